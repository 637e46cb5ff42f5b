package com.beltavex.sc.Activities;

import android.os.Bundle;

/**
 * The retailer visit for an order taken by phone: BeatDetails' Tele Order option opens it with the
 * extras retailerName, retailerCode and teleorder, and no statusId. It is RetailerInfo's screen
 * under a title that marks the order as a tele order.
 */
public class RetailerInfoTeleOrder extends RetailerInfo {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Tele Order: " + retailerName);
    }
}
