package com.beltavex.sc.event;

/**
 * Carries one boolean, fixed at construction and read through isComplete.
 */
public class BusEventJointWorkPostBoolean {

    public boolean isComplete() {
        return complete;
    }

    private boolean complete;

    public BusEventJointWorkPostBoolean(boolean complete) {

        this.complete = complete;
    }
}
