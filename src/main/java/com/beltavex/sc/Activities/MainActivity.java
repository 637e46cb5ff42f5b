package com.beltavex.sc.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.beltavex.sc.Fragments.OrderSummary;
import com.beltavex.sc.Fragments.PSRBeatList;
import com.beltavex.sc.Fragments.PSRDetail;
import com.beltavex.sc.Fragments.PSRSummary;
import com.beltavex.sc.R;

/**
 * The PSR market screen: tabs for the PSR's beats (the way to BeatDetails and the retailers), the
 * PSR's details, the PSR summary and the order summary. Opened with no extras from the Dashboard's
 * Market tile (a PSR) and from PsrDealerActivity (a manager working as the chosen PSR); the
 * fragments read everything from the database and the "Myprefs" / "PSrSelected" preferences.
 */
public class MainActivity extends AppCompatActivity {
    private static final String[] TABS = {"Beats", "PSR", "Summary", "Orders"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Market");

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
                fragment = new PSRBeatList();
                break;
            case 1:
                fragment = new PSRDetail();
                break;
            case 2:
                fragment = new PSRSummary();
                break;
            default:
                fragment = new OrderSummary();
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
