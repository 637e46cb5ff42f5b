/*
 * Shows the indend_details layout and adds no behaviour of its own.
 */
package com.beltavex.sc.Activities;

import android.app.Activity;
import android.os.Bundle;

import com.beltavex.sc.R;

public class IndendDetails extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indend_details);
    }
}
