package com.beltavex.sc.event;

/**
 * Carries one int, fixed at construction and read through getJsonArray.
 */
public class BusEventRefreshPSRBeat {

    public int getJsonArray() {
        return jsonArray;
    }

    private int jsonArray;

    public BusEventRefreshPSRBeat(int jsonArray) {

        this.jsonArray = jsonArray;
    }
}
