/*
 * Holds one String, fixed at construction and returned by getDrsDate.
 */
package com.beltavex.sc.event;

public class UsynchedDateEventBus {

    public String getDrsDate() {
        return drsDate;
    }

    private String drsDate;

    public UsynchedDateEventBus(String drsDate) {

        this.drsDate = drsDate;
    }
}
