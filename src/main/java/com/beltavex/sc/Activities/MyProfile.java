/*
 * Displays the signed-in user's profile next to a navigation drawer. On create it reads the PSR
 * master row, the distributor list and the retailer count from the local database, fills the
 * detail labels and lists the distributors by code and name. The drawer leads to the dashboard or
 * feedback screen, or, after a confirmation, back to the splash screen. The back key is ignored.
 */
package com.beltavex.sc.Activities;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;

public class MyProfile extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private TextView state;
    private TextView address;
    private TextView psr;
    private TextView noOfDistributor;
    private TextView noOfRetailer;
    private ListView psr_DetailList;
    private DatabaseConnection databaseConnection;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        initToolBar();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar icon, and syncState makes that icon match the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        this.setTitle("My Profile");
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        initData();
    }

    /**Load profile details and distributor list*/
    private void initData() {
        this.psr=(TextView)findViewById(R.id.psrDetail);
        this.address=(TextView)findViewById(R.id.addressDetail);
        this.state=(TextView)findViewById(R.id.stateDetail);
        this.noOfDistributor=(TextView)findViewById(R.id.disributorDetail);
        this.noOfRetailer=(TextView)findViewById(R.id.retailerDetail);
        this.psr_DetailList=(ListView)findViewById(R.id.psrDetailList);
        this.databaseConnection=new DatabaseConnection(this);
        // These three queries run together; the labels below are set only when the master and
        // retailer cursors both have a first row.
        Cursor cursor1 = databaseConnection.getPsrMaster();
        Cursor cursor2=databaseConnection.fetchDistrubtorList();
        Cursor cursor3=databaseConnection.fetchNoOfRetailers();
        if(cursor1 != null && cursor1.moveToFirst()&&cursor3.moveToFirst())
        {
            // From the master row, column 0 goes to the PSR label, column 2 to the address and
            // column 5 to the state; the retailer count comes from column 1 of its cursor.
            psr.setText((cursor1.getString(0)));
            address.setText(cursor1.getString(2));
            state.setText(cursor1.getString(5));
            noOfRetailer.setText(cursor3.getString(1));
            // The distributor count shown is the number of rows in the distributor cursor.
            String count = String.valueOf(cursor2.getCount());
            noOfDistributor.setText(count);


        }GetCursourView();

    }
    private void initToolBar() {
        // Initializing Toolbar and setting it as the actionbar
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("My Profile");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitleTextColor(Color.WHITE);
        // The back arrow is tinted white and set as the up indicator, but setNavigationIcon at the
        // end replaces the toolbar icon with the menu drawable.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        upArrow.setColorFilter(getResources().getColor(R.color.colorwhite), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationIcon(R.drawable.menu);

    }

    @Override
    public void onBackPressed() {

    }

    public void GetCursourView()
    {
         // Opens a separate DatabaseConnection instead of the field, and reruns the distributor
         // query to bind the list.
         DatabaseConnection databaseConnection = new DatabaseConnection(this);
        try
        {
            String from[] = { "CustomerCode","CustomerName"};
            int to[] = {R.id.customerCode, R.id.customerName};
            Cursor cursor2 = databaseConnection.fetchDistrubtorList();
            // With no distributors the list gets no adapter and stays empty; exceptions are caught
            // and ignored.
            if (cursor2 != null && cursor2.getCount() > 0)
            {
                cursor2.moveToFirst();
                SimpleCursorAdapter simpleCursorAdapter = new SimpleCursorAdapter(this, R.layout.psr_detaillist_single_list, cursor2, from, to);
                this.psr_DetailList.setAdapter(simpleCursorAdapter);

            }

        } catch (Exception e)
        {
            e.getMessage();

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // The drawer closes before any item is handled, and the method returns true for every
        // item, including ones the switch does not match.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_home:
                Util.pushNext(this,DashboardActivity.class);
                finish();
                return true;
            case R.id.nav_feedback:
                Util.pushNext(this,FeedbackActivity.class);
                finish();
                return true;
            case R.id.logout:
                // Logout goes to the splash screen only after the user confirms in the alert;
                // without confirming, this screen stays open.
                Util.showLogoutAlert(MyProfile.this, "Are you sure you want to logout the application", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        Util.pushNext(MyProfile.this,Splash.class);
                        finish();
                    }
                });


        }

        return true;
    }
}
