/*
 * Collects a new retailer's details on a form, fills its dropdowns from local database tables and
 * tracks the device position, then on save writes the record locally and starts an upload task.
 * onCreate reads the user and selected PSR codes from preferences, builds the views and spinners
 * in initData, wires the save button in initEditValue, then starts location tracking in
 * checkLocation. Location callbacks write coordinates into two text views, which the save handler
 * later reads back. While resumed, the screen is registered with EventBus and closes when a
 * BusEventNewRetailer reports the upload outcome; location updates are removed in onDestroy.
 */
package com.beltavex.sc.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.Fragments.PSRBeatList;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.event.BusEventNewRetailer;
import com.beltavex.sc.task.UploadNewPSRRetailerMaster;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_CONTACTS;
import static android.widget.Toast.LENGTH_LONG;

/**
 * Activity for filling the retailer card details
 */

public class RetailerCard extends Activity {

    /**
     * Filled in initData from the price group, channel, customer group and outlet type tables; the
     * save handler and isValidate read their selections.
     */
    Spinner priceGroupSpinner, channelSpinner, outletTypeSpinner, customerGroupspinner;
    Cursor mCursor1, mCursor2;
    public String psrcode, userType, userid;
    TextView latDetail, longDetail,representative;
    /**
     * Request code passed to requestPermissions in checkLocation and matched again in
     * onRequestPermissionsResult.
     */
    private final static int INITIAL_REQUEST = 1337;
    private ArrayAdapter<String> spinnerArrayAdapter, channelArrayAdapter, customerGroupAdapter;
    /**
     * Both permissions are requested together, but only fine location is checked afterwards to
     * decide whether tracking starts.
     */
    private static final String[] INITIAL_PERMS = {
            ACCESS_FINE_LOCATION,
            READ_CONTACTS
    };
    TextView retailerCode, distributorName, beatName, stateName, priceGroup;
    String[] arr, channelArray, customerGroupArray, outletTypearray;
    private String retailerNameDetailText;
    private String mobileDetailText;
    private String retailerAddressDetailText;
    private String cityDetailText;
    private String pinCodeDetailText;
    private String ContactDetailText;
    private String emailDetailText;
    private String GstInDetailText;
    private EditText retailerNameDetail;
    private EditText mobileDetail;
    private EditText retailerAddressDetail;
    private EditText cityDetail;
    private EditText pinCodeDetail;
    private EditText ContactDetail;
    private EditText emailDetail;
    private EditText GstInDetail;
    /**
     * retailerCodetext is the timestamp code built in initData and saved as the new retailer's
     * code; usernameName is the creator id sent with the record.
     */
    public String retailerCodetext, usernameName;
    SharedPreferences pref, pref1;
    private DatabaseConnection myDbHelper;
    private LinearLayout progressDialog1;
    /**
     * Copied from the coordinate views at save time, or "notAvailable" when no fix has arrived
     * yet.
     */
    public String latText, longText;
    // The network and GPS listeners, kept so onDestroy can stop their updates.
    private final Listener networkListener = new Listener(), gpsListener = new Listener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retailer_card);
        myDbHelper = DatabaseConnection.getInstance(getApplicationContext());
        pref = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        // usernameName and userid start from the same preference; only usernameName is replaced
        // below.
        usernameName = pref.getString("userid", "");
        userid = pref.getString("userid", "");
        userType = pref.getString("userType", "");
        pref1 = getSharedPreferences("PSrSelected", Context.MODE_PRIVATE);
        psrcode = pref1.getString("psrcode", "");

        //For Push PSR Update in Retailer Master
        if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
            // For these user types the selected PSR's code is recorded as the creator instead of
            // the logged-in id; e.g. userType "12" with psrcode "P7" saves "P7".
            usernameName = psrcode;
        }

        progressDialog1 = (LinearLayout) findViewById(R.id.progressBar);
        // Order matters: initData looks up the coordinate views that handleLatLng writes into, and
        // the save listener reads spinners that initData fills, so both must run before
        // checkLocation can deliver a fix.
        initData();
        initEditValue();
        checkLocation();
        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to the dashboard and closes this screen so it is not left on the back
                // stack.
                Util.pushNext(RetailerCard.this, DashboardActivity.class);
                finish();
            }
        });

    }

    /*
     * Define Edit Text Variables
     * set Action Handler on Save Button
     */
    private void initEditValue() {
        retailerNameDetail = (EditText) findViewById(R.id.retailerNameDetail);
        mobileDetail = (EditText) findViewById(R.id.mobileDetail);
        retailerAddressDetail = (EditText) findViewById(R.id.retailerAddressDetail);
        cityDetail = (EditText) findViewById(R.id.cityDetail);
        pinCodeDetail = (EditText) findViewById(R.id.pinCodeDetail);
        ContactDetail = (EditText) findViewById(R.id.ContactDetail);
        emailDetail = (EditText) findViewById(R.id.emailDetail);
        GstInDetail = (EditText) findViewById(R.id.GstInDetail);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Field texts are copied into fields at click time so isValidate can read
                // retailerNameDetailText without taking parameters.
                retailerNameDetailText = retailerNameDetail.getText().toString();
                mobileDetailText = mobileDetail.getText().toString();
                retailerAddressDetailText = retailerAddressDetail.getText().toString();
                cityDetailText = cityDetail.getText().toString();
                pinCodeDetailText = pinCodeDetail.getText().toString();
                ContactDetailText = ContactDetail.getText().toString();
                emailDetailText = emailDetail.getText().toString();
                GstInDetailText = GstInDetail.getText().toString();
                latText = latDetail.getText().toString();
                longText = longDetail.getText().toString();
                // An empty view means no location update has been received since the screen
                // opened.
                if (latText.equals("")) {
                    latText = "notAvailable";
                }

                if (longText.equals("")) {
                    longText = "notAvailable";
                }
                String GroupName;
                try {
                    // getSelectedItem returns null when the spinner has no adapter or no rows, so
                    // toString throws; the catch stores "NotAvailable" in that case.
                    GroupName = priceGroupSpinner.getSelectedItem().toString();
                } catch (NullPointerException e) {
                    GroupName = "NotAvailable";
                }

                // setting validations on mobile
                if (mobileDetailText.length() > 9) {

                    // Mandatory fields are name, mobile, contact, address and city, plus a
                    // customer code held statically by PSRBeatList; pin code, email and GSTIN may
                    // stay empty.
                    if (!TextUtils.isEmpty(retailerNameDetailText)
                            && !TextUtils.isEmpty(mobileDetailText)
                            && !TextUtils.isEmpty(ContactDetailText)
                            && !TextUtils.isEmpty(retailerAddressDetailText)
                            && !TextUtils.isEmpty(cityDetailText) &&
                            (PSRBeatList.customerCodeText != null && !PSRBeatList.customerCodeText.equals(""))) {
                        // Email is optional, so its format is only checked when something was
                        // typed.
                        if (!TextUtils.isEmpty(emailDetailText)) {
                            if (!Util.isValidEmail(emailDetailText)) {
                                Toast.makeText(RetailerCard.this, "Enter Valid Email Id", LENGTH_LONG).show();
                                return;
                            }
                        }

                        // Validation return from here if data is not proper for insertion
                        if (!isValidate()) return;

                        // Without a network nothing is written locally; the user gets a toast and
                        // the form keeps its values for another attempt.
                        if (Util.isNetworkAvailable(getApplicationContext())) {

                            // longText is passed ahead of latText in this call, and the state is
                            // taken from the label filled in initData.
                            myDbHelper.insertNewRetailerCard(retailerCodetext, retailerNameDetailText, mobileDetailText,
                                    retailerAddressDetailText, cityDetailText, pinCodeDetailText, ContactDetailText,
                                    emailDetailText, GstInDetailText, GroupName, channelSpinner.getSelectedItem().toString(),
                                    customerGroupspinner.getSelectedItem().toString(), stateName.getText().toString(), longText, latText,
                                    usernameName, customerGroupspinner.getSelectedItem().toString(), outletTypeSpinner.getSelectedItem().toString()
                            );

                            // The progress layout stays visible until onEvent finishes the screen.
                            progressDialog1.setVisibility(View.VISIBLE);

                            // The task gets the application context and the "Myprefs" preferences;
                            // its result comes back as a BusEventNewRetailer handled in onEvent.
                            new UploadNewPSRRetailerMaster(getApplicationContext(), pref).execute();

                        } else {
                            Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection", LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(RetailerCard.this, "Please fill mandatory data", LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RetailerCard.this, "Enter a Valid Mobile No.", LENGTH_LONG).show();
                }
            }

        });

    }

    /*
     * Define Spinners and text Boxes
     * fetch and initialize data from db
     */
    private void initData() {

        latDetail = (TextView) findViewById(R.id.latDetail);
        longDetail = (TextView) findViewById(R.id.longDetail);
        priceGroupSpinner = (Spinner) findViewById(R.id.priceGroupSpinner);
        channelSpinner = (Spinner) findViewById(R.id.channelGroupDetailSpinner);
        customerGroupspinner = (Spinner) findViewById(R.id.customerGroupDetailSpinner);
        outletTypeSpinner = (Spinner) findViewById(R.id.outletTypeSpinner);
        retailerCode = (TextView) findViewById(R.id.retailerCodeDetail);
        priceGroup = (TextView) findViewById(R.id.priceGroupDetail);
        distributorName = (TextView) findViewById(R.id.distributorNameDetail);
        beatName = (TextView) findViewById(R.id.beatNameDetail);
        representative = (TextView) findViewById(R.id.representativeDetail);
        stateName = (TextView) findViewById(R.id.stateDetail);
        // The kk pattern gives hours 1–24, so a save at 14:07:09 ends in "140709" and midnight
        // shows as 24; two screens opened in the same second get the same code.
        retailerCodetext = new SimpleDateFormat("ddMMyykkmmss").format(new Date());
        // Getting values from SharedPrefrences userId and userType and psrcode
        SharedPreferences pref = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        String userId = pref.getString("userid", "");
        String userType = pref.getString("userType", "");

        SharedPreferences pref1 = getSharedPreferences("PSrSelected", Context.MODE_PRIVATE);
        String psrcode = pref1.getString("psrcode", "");
        String representaiveText;
        // Same user-type rule as onCreate, so the label shows the id that will be saved as
        // creator.
        if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
            representaiveText = psrcode;
        }
        else {
            representaiveText = userId;
        }

        retailerCode.setText(retailerCodetext);
        // Distributor, beat and state come from static fields of BeatDetails; only the state
        // label's text is sent with the insert.
        distributorName.setText(BeatDetails.distributor);
        beatName.setText(BeatDetails.beat);
        stateName.setText(BeatDetails.currentCustomerState);
        representative.setText(representaiveText);

        mCursor2 = myDbHelper.getPriceGroup();
        //close the screen if no price group is available
        if (mCursor2.getCount() > 0) {
            mCursor2.moveToFirst();
            arr = new String[mCursor2.getCount()];

            for (int i = 0; i < mCursor2.getCount(); i++) {
                // Column 1 of each row becomes the visible label; i counts rows while the cursor
                // advances from the first.
                arr[i] = mCursor2.getString(1);

                mCursor2.moveToNext();
            }
            spinnerArrayAdapter = new ArrayAdapter<String>(RetailerCard.this, android.R.layout.simple_spinner_item, arr);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            priceGroupSpinner.setAdapter(spinnerArrayAdapter);
        } else {
            Toast.makeText(getApplicationContext(), "Price Group not Available", Toast.LENGTH_SHORT).show();
            finish();
        }


        // Iniialise the channel type and customer group type and outlet type
        mCursor1 = myDbHelper.getChannelType();
        if (mCursor1 != null || mCursor1.getCount() > 0) {
            mCursor1.moveToFirst();
            channelArray = new String[mCursor1.getCount()];
            for (int i = 0; i < mCursor1.getCount(); i++) {
                // Channel labels also come from column 1.
                channelArray[i] = mCursor1.getString(1);
                mCursor1.moveToNext();
            }
            channelArrayAdapter = new ArrayAdapter<String>(RetailerCard.this, android.R.layout.simple_spinner_item, channelArray);
            channelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            channelSpinner.setAdapter(channelArrayAdapter);
        }

        // Getting customer group values from db fillin adapter
        mCursor1 = myDbHelper.getCustomerGroupMaster();
        if (mCursor1 != null || mCursor1.getCount() > 0) {
            mCursor1.moveToFirst();
            customerGroupArray = new String[mCursor1.getCount()];
            for (int i = 0; i < mCursor1.getCount(); i++) {
                // Customer group labels come from column 1.
                customerGroupArray[i] = mCursor1.getString(1);
                mCursor1.moveToNext();
            }
            customerGroupAdapter = new ArrayAdapter<String>(RetailerCard.this, android.R.layout.simple_spinner_item, customerGroupArray);
            customerGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            customerGroupspinner.setAdapter(customerGroupAdapter);
        }
        // Getting outlet values from db
        mCursor1 = myDbHelper.getOutletType();
        if (mCursor1 != null || mCursor1.getCount() > 0) {
            mCursor1.moveToFirst();
            outletTypearray = new String[mCursor1.getCount()];
            for (int i = 0; i < mCursor1.getCount(); i++) {
                // Outlet type labels come from column 0, unlike the other three tables.
                outletTypearray[i] = mCursor1.getString(0);
                mCursor1.moveToNext();
            }
            // spinnerArrayAdapter is reused here; the price group spinner keeps the adapter
            // already set on it.
            spinnerArrayAdapter = new ArrayAdapter<String>(RetailerCard.this, android.R.layout.simple_spinner_item, outletTypearray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            outletTypeSpinner.setAdapter(spinnerArrayAdapter);
        }

    }

    /**
     * listener to value changes in location listener
     */
    private class Listener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Both the network and GPS listeners forward here, so whichever provider reports last
            // sets the shown coordinates.
            double lng = location.getLongitude(), lat = location.getLatitude();
            handleLatLng(lat, lng);
        }

        @Override
        public void onProviderDisabled(final String provider) {
        }

        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onStatusChanged(final String provider, final int status,
                                    final Bundle extras) {
        }

    }

    /**
     * check whether the fine location permission is granted
     */
    private boolean canAccessLocation() {
        return (hasPermission(ACCESS_FINE_LOCATION));
    }

    /**
     * checks whether the given permission is granted
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String perm) {
        // ContextCompat answers on every API level; below Marshmallow permissions are granted at
        // install and this returns true.
        return (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Shows error if user has not granted the required permission
     */
    private void showLocationDisabledMessage() {
        Toast.makeText(RetailerCard.this,
                "Please enable your location!", LENGTH_LONG).show();
    }

    /**
     * Called with the result of the permission request
     * When the user provides location permission location will be extracted
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The outcome is read by re-checking the permission rather than from grantResults.
        if (requestCode == INITIAL_REQUEST) {

            if (canAccessLocation()) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Each provider reports at most once a second and only after moving at least 10
                // metres.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1000, 10.0f, networkListener
                );

                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 1000, 10.0f, gpsListener
                );
                // The last known network fix is preferred, with GPS as fallback, so the fields can
                // show a position before the first update arrives.
                Location location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null)
                    location = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location != null) {
                    handleLatLng(location.getLatitude(), location.getLongitude());
                }
            } else {
                showLocationDisabledMessage();
            }
        }
    }

    private void checkLocation() {
        if (!canAccessLocation()) {
            // The answer arrives in onRequestPermissionsResult, which repeats the setup in the
            // else branch when fine location is granted.
            this.requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);

        } else {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 1000, 10.0f, networkListener
            );
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 1000, 10.0f, gpsListener
            );
            Location location = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null)
                location = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                handleLatLng(location.getLatitude(), location.getLongitude());
            }
        }
    }

    /***
     * validate the retailer card details, if fails return false
     */
    private boolean isValidate() {
        // The name must start with a letter, so "9 Mart" is rejected while "Star Mart" passes.
        if (retailerNameDetailText.isEmpty() || !Character.isLetter(retailerNameDetailText.charAt(0))) {
            Toast.makeText(getApplicationContext(), "Please Enter Valid Retailer Name ", LENGTH_LONG).show();
            return false;
        }

        boolean valid = true;
        // Position 0 counts as "nothing selected", so the first row of each of these tables can
        // never be submitted; an empty table (position -1) has nothing selected either. The price
        // group is not checked this way.
        if (outletTypeSpinner.getSelectedItemPosition() <= 0) {
            // Only the first unselected spinner, in the order outlet type, customer group,
            // channel, produces a toast.
            valid = false;
            Toast.makeText(this, "Please select outlet type", LENGTH_LONG).show();
        } else if (customerGroupspinner.getSelectedItemPosition() <= 0) {
            valid = false;
            Toast.makeText(this, "Please select customer group", LENGTH_LONG).show();
        } else if (channelSpinner.getSelectedItemPosition() <= 0) {
            valid = false;
            Toast.makeText(this, "Please select channel type", LENGTH_LONG).show();
        }
        return valid;
    }

    /***
     * Sets the latitude and longitude in the view
     */
    private void handleLatLng(double latitude, double longitude) {
        Log.v("TAG", "(" + latitude + "," + longitude + ")");
        // Coordinates are stored as Java's default double text, e.g. 28.6139, and read back
        // unchanged by the save handler.
        latDetail.setText(latitude + "");
        longDetail.setText(longitude + "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning to this screen without a customer code closes it, matching the condition the
        // save handler requires.
        if (PSRBeatList.customerCodeText == null || PSRBeatList.customerCodeText.equals("")) {
            finish();
        }
        // Registration here is paired with unregistering in onPause, so events posted while the
        // screen is paused do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * EventBus finds this handler by its onEvent name and may call it off the main thread, hence
     * runOnUiThread for the toast and finish.
     */
    public void onEvent(final BusEventNewRetailer event) {

        // Both outcomes close the screen; only the message differs.
        if (event.isComplete()) {

            this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "Retailer Saved Successfully", LENGTH_LONG).show();
                    finish();
                }
            });

        } else {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "Error while saving Record !! Please check your Internet Connection and Try again later", Toast.LENGTH_LONG).show();
                    RetailerCard.this.finish();
                }
            });

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Both listeners are removed so location updates stop once the screen is gone.
        locationManager.removeUpdates(networkListener);
        locationManager.removeUpdates(gpsListener);
    }
}
