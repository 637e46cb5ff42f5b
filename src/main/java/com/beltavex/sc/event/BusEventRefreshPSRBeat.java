package com.beltavex.sc.event;

/**
 * Carries one int, fixed at construction and read through getBeatCount.
 */
public class BusEventRefreshPSRBeat {

    public int getBeatCount() {
        return beatCount;
    }

    private int beatCount;

    public BusEventRefreshPSRBeat(int beatCount) {

        this.beatCount = beatCount;
    }
}
