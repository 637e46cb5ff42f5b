/*
 * Carries one String, set by the constructor and read through getDrsDate.
 */
package com.beltavex.sc.event;

public class DSRDateEventBus {

    public String getDrsDate() {
        return drsDate;
    }

    private String drsDate;

    public DSRDateEventBus(String drsDate) {

        this.drsDate = drsDate;
    }
}
