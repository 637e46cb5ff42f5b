package com.beltavex.sc.event;

/**
 * Carries one boolean, fixed at construction and read through isComplete.
 */
public class BusEventNewRetailer {

    public boolean isComplete() {
        return complete;
    }

    private boolean complete;

    public BusEventNewRetailer(boolean complete) {

        this.complete = complete;
    }
}
