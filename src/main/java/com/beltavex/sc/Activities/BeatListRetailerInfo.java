/*
 * Shows the beat_list_retailer_info layout as a plain activity, with no state, input handling or
 * loading.
 */
package com.beltavex.sc.Activities;

import android.app.Activity;
import android.os.Bundle;

import com.beltavex.sc.R;

public class BeatListRetailerInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beat_list_retailer_info);
    }
}
