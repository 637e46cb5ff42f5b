package com.beltavex.sc.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.beltavex.sc.Fragments.BrandingFrag;
import com.beltavex.sc.Fragments.CompititorDetailFrag;
import com.beltavex.sc.Fragments.OrderListFrag;
import com.beltavex.sc.Fragments.PSRInvoiceSummary;
import com.beltavex.sc.R;

/**
 * The retailer visit screen, opened by the status popup's Working option in BeatDetails with the
 * extras retailerName, retailerCode and statusId. Tabs hold the retailer's orders, branding,
 * competitor details and invoices; Edit Retailer opens EditRetailerInfo for this retailer.
 */
public class RetailerInfo extends AppCompatActivity {
    private static final String[] TABS = {"Orders", "Branding", "Competitor", "Invoices"};

    protected String retailerName, retailerCode, statusId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_info);
        Intent intent = getIntent();
        retailerName = intent.getStringExtra("retailerName");
        retailerCode = intent.getStringExtra("retailerCode");
        statusId = intent.getStringExtra("statusId");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(retailerName);

        findViewById(R.id.editRetailer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edit = new Intent(RetailerInfo.this, EditRetailerInfo.class);
                // EditRetailerInfo reads the code under this spelling.
                edit.putExtra("retailderCode", retailerCode);
                startActivity(edit);
            }
        });

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        for (String tab : TABS) {
            tabs.addTab(tabs.newTab().setText(tab));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(0);
    }

    private void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new OrderListFrag(retailerName, statusId);
                break;
            case 1:
                fragment = new BrandingFrag(retailerCode);
                break;
            case 2:
                fragment = new CompititorDetailFrag(retailerCode);
                break;
            default:
                fragment = new PSRInvoiceSummary();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
