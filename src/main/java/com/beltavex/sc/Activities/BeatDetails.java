/*
 * Lists the retailers of one beat from the local database, filters the list as the user types, and
 * opens a status popup when a row is tapped. onCreate copies the intent extras into static fields.
 * Each tap copies the tapped row's cursor-bound text views into more static fields, which are
 * public so other screens can read them. onResume and the task-complete bus event rebuild the list
 * so new status rows appear. onButtonPressed stores a shop-status row stamped with user, time and
 * coordinates, starts an upload when online, and for some options opens a follow-up screen.
 */
package com.beltavex.sc.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.Constant;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.event.BusEventTaskComplete;
import com.beltavex.sc.popup.RetailerStatus;
import com.beltavex.sc.task.UploadNewPSRRetailerMaster;
import com.beltavex.sc.task.UploadNewPSRRetailerMasterNew;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BeatDetails extends BaseActivity implements RetailerStatus.IAlertListener, LocationListener {
    /**
     * Static, so the values outlive this instance and are shared by every instance; each tap
     * overwrites the retailer-related ones, leaving them describing the last tapped row.
     */
    public static String beat, distributor, beatCode, currentCustomerState, retailerCode, retailerGroupText, utText, priceGroupString, customergroupname, currentRetailerState, siteCode, address, customerCode;

    private TextView beatHeader;
    private EditText search;
    private LinearLayout progressDialog1;
    private ListView psr_beatList;
    /**
     * retailerCodestr comes from the tapped row and keys the status rows. onButtonPressed's own
     * retailerCode parameter only goes into the intents it starts.
     */
    private String retailerCodestr, usercode, retailerstatus, day, noRetailer, retailerName;

    private Location mLocation = null;
    private LocationRequest mLocationRequest = null;
    /**
     * Both intervals are in milliseconds: 2 * 1000 and 2000, so each is two seconds.
     */
    private long UPDATE_INTERVAL = 2 * 1000;
    private long FASTEST_INTERVAL = 2000;

    private String latitudeStr, longitudeStr;
    private String longitudeStr1, latitudeStr1;
    DatabaseConnection connection;
    /**
     * dates is formatted once, when the activity object is built, as day, three-letter month and
     * four-digit year; statusId is rebuilt on every popup choice.
     */
    private String statusId, dates = new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), compositScheme, customerGstNo;
    /**
     * Starts true and only option 5 in onButtonPressed changes it, to false; nothing in this class
     * sets it back, so later tele-orders from the same instance also pass false.
     */
    public boolean teleorder = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so statuses recorded on screens opened from here
        // show up without a manual refresh.
        GetCursourView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beat_details);
        final Intent SelectedBeatDetails = getIntent();

        buildGoogleApiClient();

        progressDialog1 = (LinearLayout) findViewById(R.id.progressBar);
        connection = DatabaseConnection.getInstance(getApplicationContext());


        // Bundle.getString returns null for an absent key, so a missing extra leaves the matching
        // field null rather than failing here.
        if (SelectedBeatDetails != null) {
            beat = getIntent().getExtras().getString("beatName");
            day = getIntent().getExtras().getString("day");
            distributor = getIntent().getExtras().getString("distributor");
            noRetailer = getIntent().getExtras().getString("noRetailer");
            beatCode = getIntent().getExtras().getString("beatCode");
            retailerName = getIntent().getExtras().getString("retailerName");
            currentCustomerState = getIntent().getExtras().getString("retailerStateCode");
            compositScheme = getIntent().getExtras().getString("compositScheme");
            customerGstNo = getIntent().getExtras().getString("compositScheme");
            retailerCode = getIntent().getExtras().getString("retailerCode");
            customerCode = getIntent().getExtras().getString("customerCode");
        }

        Log.d("BeatDetail", "Data==============" + beat + "\n"
                + day + "\n" + distributor + "\n" + noRetailer + "\n" + beatCode + "\n"
                + retailerName + "\n" + currentCustomerState + "\n" + compositScheme + "\n" + customerGstNo + "\n" + retailerCode + "\n");


        search = (EditText) findViewById(R.id.search);
        beatHeader = (TextView) findViewById(R.id.beatDetailHeader);
        psr_beatList = (ListView) findViewById(R.id.psr_beatlist);
        // Values come from the row's text views, which the adapter filled from cursor columns, so
        // the click handler needs no extra query except the status lookup.
        psr_beatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                TextView text = (TextView) view.findViewById(R.id.retailerName);
                TextView retailercode = (TextView) view.findViewById(R.id.RetailerCode);
                TextView grouptext = (TextView) view.findViewById(R.id.RetailerGroup);
                TextView pricegroup = (TextView) view.findViewById(R.id.PriceGroup);
                TextView udtext = (TextView) view.findViewById(R.id.UT);
                TextView blockedretailer = (TextView) view.findViewById(R.id.blocked);

                utText = udtext.getText().toString();
                priceGroupString = pricegroup.getText().toString();
                final String Retailername = text.getText().toString();
                retailerCodestr = retailercode.getText().toString();
                // The status passed to the popup is read fresh from the database, not from the
                // row.
                retailerstatus = connection.getRetailerStatus(retailerCodestr);

                currentRetailerState = ((TextView) view.findViewById(R.id.status)).getText().toString();
                siteCode = ((TextView) view.findViewById(R.id.sitecode)).getText().toString();

                // With an empty site code only a toast shows. utText, priceGroupString,
                // retailerCodestr, currentRetailerState and siteCode are already overwritten by
                // then. address, retailerGroupText, retailerCode and customergroupname keep their
                // previous values.
                if (siteCode.equals("")) {
                    Toast.makeText(BeatDetails.this, "Sitecode is not available", Toast.LENGTH_SHORT).show();
                } else {

                    address = ((TextView) view.findViewById(R.id.Address)).getText().toString();
                    retailerGroupText = grouptext.getText().toString();
                    // Keeps the static retailerCode in step with the tapped row for other screens.
                    retailerCode = retailerCodestr;
                    Util.hideKeyBoard(BeatDetails.this);

                    // Any Blocked text containing the digit 1 counts as blocked, e.g. "1" or "10".
                    // A blocked retailer still gets the status popup, but only after the alert's
                    // button is pressed.
                    if (blockedretailer.getText().toString().contains("1")) {
                        Util.showAlert1(BeatDetails.this, "This Retailer is Blocked", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RetailerStatus statusPopup = new RetailerStatus(BeatDetails.this, Retailername, retailerCodestr, retailerstatus);
                                statusPopup.setListener(BeatDetails.this);
                                statusPopup.show(view);
                            }
                        });
                    } else {
                        RetailerStatus statusPopup = new RetailerStatus(BeatDetails.this, Retailername, retailerCodestr, retailerstatus);
                        statusPopup.setListener(BeatDetails.this);
                        statusPopup.show(view);
                    }

                    // Only reached for rows with a site code, so a row without one leaves the
                    // previous value in place.
                    customergroupname = ((TextView) view.findViewById(R.id.customergroupname)).getText().toString();
                }
            }
        });

        findViewById(R.id.btnAddRetailer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Util.pushNext(BeatDetails.this, RetailerCard.class);

            }
        });

        // If the beatName extra was missing, beat is null and the header reads "Beat Details:
        // null".
        beatHeader.setText("Beat Details: " + beat);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke runs a new filtered query and replaces the adapter, so the list
                // always matches the full current text.
                GetCursourViewForSearch(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.pushNext(BeatDetails.this, DashboardActivity.class);
                // Finishing here keeps this screen from reappearing when the user presses back on
                // the dashboard.
                BeatDetails.this.finish();

            }
        });


    }

    /**
     * Binds all retailers of beatCode to the list. The two arrays pair by index, column i to view
     * i; for example "STATE" goes to R.id.status, which the click handler reads as
     * currentRetailerState. With a null or empty cursor the existing adapter stays, so the old
     * rows remain visible. Any exception is caught and the list is left unchanged.
     */
    public void GetCursourView() {
        try {

            Cursor cursor_pending = connection.fetchPSRRetailerDetail(beatCode);

            if (cursor_pending != null && cursor_pending.getCount() > 0) {
                cursor_pending.moveToFirst();
                String[] fromFieldNames_pending = new String[]{"RetailerName", "MobileNo", "TinNo", "Outstanding", "RetailerCode", "PriceGroup", "RetailerGroup", "SchemeDiscType", "STATE", "CompositeScheme", "UT", "customergroupname", "SiteCode", "Address", "Blocked"};
                int[] toViewIDs_pending = new int[]{R.id.retailerName, R.id.retailerMobile, R.id.TinNo, R.id.Outstanding, R.id.RetailerCode, R.id.PriceGroup, R.id.RetailerGroup, R.id.SchemeDiscType, R.id.status, R.id.CompositeScheme, R.id.UT, R.id.customergroupname, R.id.sitecode, R.id.Address, R.id.blocked};
                SimpleCursorAdapter myCursorAdapter_pending = new SimpleCursorAdapter(this, R.layout.psr_beat_detail_list, cursor_pending, fromFieldNames_pending, toViewIDs_pending);
                psr_beatList.setAdapter(myCursorAdapter_pending);

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Same column-to-view binding as GetCursourView, but filtered by the search text. The adapter
     * is replaced whatever the row count, so text matching nothing empties the list, and clearing
     * the text shows the whole beat again.
     */
    public void GetCursourViewForSearch(String value) {
        try {
            Cursor cursor = connection.fetchSearchPSRRetailerDetail(beatCode, value);


            if (cursor.getCount() == 0 || cursor.getCount() > 0) {

                cursor.moveToFirst();
                String[] fromFieldNames_pending =
                        new String[]{"RetailerName", "MobileNo", "TinNo", "Outstanding", "RetailerCode", "PriceGroup", "RetailerGroup", "SchemeDiscType", "STATE", "CompositeScheme", "UT", "customergroupname", "SiteCode", "Address", "Blocked"};
                int[] toViewIDs_pending =
                        new int[]{R.id.retailerName, R.id.retailerMobile, R.id.TinNo, R.id.Outstanding, R.id.RetailerCode, R.id.PriceGroup, R.id.RetailerGroup, R.id.SchemeDiscType, R.id.status, R.id.CompositeScheme, R.id.UT, R.id.customergroupname, R.id.sitecode, R.id.Address, R.id.blocked};
                SimpleCursorAdapter myCursorAdapter_pending =
                        new SimpleCursorAdapter(
                                this,
                                R.layout.psr_beat_detail_list,
                                cursor,
                                fromFieldNames_pending,
                                toViewIDs_pending
                        );
                psr_beatList.setAdapter(myCursorAdapter_pending);

            }
        } catch (Exception e) {
            e.getMessage();

        }
    }


    /**
     * Relaunches this screen with the intent it was started with, so the extras are read again in
     * onCreate.
     */
    private void restartActivity() {
        final Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Maps the popup's option index to a status code one higher, so option 0 stores "1" and option
     * 5 stores "6". Option 6 stores nothing and only opens the last-visit screen.
     */
    @Override
    public void onButtonPressed(final int option, final String retailerName, final String retailerCode) {
        SharedPreferences prefs = getSharedPreferences("Myprefs", MODE_PRIVATE);
        usercode = prefs.getString("userid", "");
        String username1 = prefs.getString("userid", "");
        final String usertype = prefs.getString("userType", "");
        String iseditable = prefs.getString("iseditable", "");


        SharedPreferences PSrSelected = getSharedPreferences("PSrSelected", MODE_PRIVATE);
        String psrcode = PSrSelected.getString("psrcode", "");

        // For user types 11 to 14 the status rows are written under the PSR code saved in the
        // "PSrSelected" preferences instead of the logged-in user id. If no PSR was saved, that
        // code is "".
        if (usertype.equals("11") || usertype.equals("12") || usertype.equals("13") || usertype.equals("14")) {
            usercode = psrcode;
        }


        // All three stamps are taken at the press, not at confirmation. kk gives hours 1 to 24, so
        // the midnight hour is written as 24.
        String time1 = new SimpleDateFormat("ddMMyyyykkmmss").format(new Date());
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(new Date());
        // statusId joins the user code and second-level time, e.g. user "U1" pressing at 10:15:30
        // on 3 June 2024 gives "U103062024101530". Two presses by the same user within one second
        // get the same id.
        statusId = usercode + time1;

        latitudeStr = String.valueOf(Constant.Latitude);
        longitudeStr = String.valueOf(Constant.Longitude);

        // The "0.0" fallback applies only when the coordinate's string form is empty; any other
        // text is stored as it stands.
        if (latitudeStr.equals("")) {
            latitudeStr1 = "0.0";
        } else {
            latitudeStr1 = latitudeStr;
        }
        if (longitudeStr.equals("")) {

            longitudeStr1 = "0.0";
        } else {
            longitudeStr1 = longitudeStr;
        }
        switch (option) {
            case 0:
                // Options 0 to 3 write their status row only when the alert's button is pressed.
                // The values captured above are used, so the stored time is the press time.
                Util.showAlert(BeatDetails.this, "Your selected status is Shop Closed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        connection.insertShopstatusEntry(retailerCodestr, siteCode, usercode, "1", time, statusId, date, latitudeStr1, longitudeStr1);
                        if (Util.isNetworkAvailable(getApplicationContext())) {

                            // The upload runs in the background via execute(). The refresh below
                            // reads the local database, so it does not wait for the upload.
                            new UploadNewPSRRetailerMaster(getApplicationContext(), prefs).execute();
                        }

                        // Reloads the list so the new status is reflected right after the insert.
                        GetCursourView();
                    }
                });
                break;
            case 1:
                Util.showAlert(BeatDetails.this, "Your selected status is No Order", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        connection.insertShopstatusEntry(retailerCodestr, siteCode, usercode, "2", time, statusId, date, latitudeStr1, longitudeStr1);
                        if (Util.isNetworkAvailable(getApplicationContext())) {

                            new UploadNewPSRRetailerMaster(getApplicationContext(), prefs).execute();
                        }
                        GetCursourView();
                    }
                });
                break;
            case 2:
                Util.showAlert(BeatDetails.this, "Your selected status is Owner not present", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        connection.insertShopstatusEntry(retailerCodestr, siteCode, usercode, "3", time, statusId, date, latitudeStr1, longitudeStr1);
                        if (Util.isNetworkAvailable(getApplicationContext())) {

                            new UploadNewPSRRetailerMaster(getApplicationContext(), prefs).execute();
                        }
                        GetCursourView();
                    }
                });
                break;
            case 3:
                Util.showAlert(BeatDetails.this, "Your selected status is Outstanding", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        connection.insertShopstatusEntry(retailerCodestr, siteCode, usercode, "4", time, statusId, date, latitudeStr1, longitudeStr1);
                        if (Util.isNetworkAvailable(getApplicationContext())) {

                            new UploadNewPSRRetailerMaster(getApplicationContext(), prefs).execute();
                        }
                        GetCursourView();
                    }
                });
                break;
            case 4:

                // Option 4 writes status "5" with no confirmation. It passes statusId to
                // RetailerInfo so the next screen can tie its data to this status row.
                connection.insertShopstatusEntry(retailerCodestr, siteCode, usercode, "5", time, statusId, date, latitudeStr1, longitudeStr1);
                if (Util.isNetworkAvailable(getApplicationContext())) {

                    new UploadNewPSRRetailerMaster(getApplicationContext(), prefs).execute();
                }
                Intent Current = new Intent(this, RetailerInfo.class);
                Current.putExtra("retailerName", retailerName);
                Current.putExtra("retailerCode", retailerCode);
                Current.putExtra("statusId", statusId);

                startActivity(Current);

                break;
            // Option 5 writes status "6". It uses the newer upload task with the extra argument
            // "2" and opens the tele-order screen with teleorder set to false.
            case 5:
                teleorder = false;
                connection.insertShopstatusEntry(retailerCodestr, siteCode, usercode, "6", time, statusId, date, latitudeStr1, longitudeStr1);
                if (Util.isNetworkAvailable(getApplicationContext())) {

                    new UploadNewPSRRetailerMasterNew(getApplicationContext(), prefs, "2").execute();
                }
                Intent TeleOrder = new Intent(this, RetailerInfoTeleOrder.class);
                TeleOrder.putExtra("retailerName", retailerName);
                TeleOrder.putExtra("retailerCode", retailerCode);
                TeleOrder.putExtra("teleorder", teleorder);

                startActivity(TeleOrder);

                break;
            // Option 6 writes no status row and does nothing when offline.
            case 6:
                if (Util.isNetworkAvailable(getApplicationContext())) {

                    Intent LastTransaction = new Intent(this, LastVisitRetailer.class);
                    LastTransaction.putExtra("retailerCode", retailerCode);
                    startActivity(LastTransaction);
                }
                break;
        }

    }

    private static final String[] INITIAL_PERMS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_CONTACTS
    };


    private static final int INITIAL_REQUEST = 1337;

    /**
     * Tags the location permission request so onRequestPermissionsResult can recognise its reply.
     */
    private static final int REQUEST_LOCATION_CODE = 101;

    /**
     * Only fine location is checked; coarse alone does not count.
     */
    private boolean canAccessLocation() {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, perm));
    }

    private void showLocationDisabledMessage() {
        Toast.makeText(this, "Please enable your location!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Stores the given coordinates as strings; onButtonPressed overwrites these fields from
     * Constant before using them.
     */
    private void handleLatLng(double latitude, double longitude) {
        Log.v("TAG", "(" + latitude + "," + longitude + ")");
        latitudeStr = String.valueOf(latitude);
        longitudeStr = String.valueOf(longitude);
    }

    /**
     * Shows the alert when no provider is on, then queries the providers again for the return
     * value instead of reusing the first result.
     */
    private boolean checkGPSEnabled() {
        if (!isLocationEnabled())
            showAlert();
        return isLocationEnabled();
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location being on counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * Does nothing if fine location is already granted. Otherwise it requests fine and coarse
     * together, first showing an explanation when the system says one is due. The answer arrives
     * in onRequestPermissionsResult under REQUEST_LOCATION_CODE.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                Util.showAlert(this, "This app needs the Location permission, please accept to use location functionality", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(BeatDetails.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                REQUEST_LOCATION_CODE);

                    }
                });

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_LOCATION_CODE);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "permission granted", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }

        }
    }


    /**
     * Receives the task-complete bus event; it reloads the list from the database and hides the
     * progress bar.
     */
    public void onEvent(BusEventTaskComplete task) {
        GetCursourView();
        progressDialog1.setVisibility(View.GONE);
    }


}
