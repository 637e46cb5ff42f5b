package com.beltavex.sc.event;

/**
 * Carries one boolean, fixed at construction and read through isComplete.
 */
public class BusEventHideProgress {

    public boolean isComplete() {
        return complete;
    }

    private boolean complete;

    public BusEventHideProgress(boolean complete) {

        this.complete = complete;
    }
}
