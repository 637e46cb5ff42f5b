/*
 * Shows one retailer's stored record on an editable screen, lets the user change it, and sends the
 * change to a remote endpoint. onCreate reads the retailer code from the launching intent.
 * initData then fills the text fields and three spinners from the local database and starts the
 * location lookup. On save, the button handler runs getdata, isValidate and validation in that
 * order, stores a pending row, and starts uploadEditRetailer on a new thread. The upload reads
 * pending rows back, posts each one as a form, updates the local retailer record when the reply
 * matches, and logs every attempt. Network and GPS listeners write their fixes into the latitude
 * and longitude fields until onDestroy removes them.
 */
package com.beltavex.sc.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class EditRetailerInfo extends AppCompatActivity {

    Button saveBtn;
    TextView retailerCodeText, reatailerName, mobile, priceGroup, distributorname, beatname, representative, retaileraddress,
            city, state, pincode, contactperson, email, gstin, lat, longit;
    Spinner sp, custgroup, outletType;
    /**
     * Code taken from the launching intent's extras. It is the key for the local lookup in
     * initData and the custcode query parameter of the upload URL.
     */
    private String retailderCode;
    String channelArray[], customerGroupArray[], outletTypearray[];
    DatabaseConnection databaseConnection;
    /**
     * Snapshot of the form that getdata takes on save. validation replaces empty entries with a
     * placeholder. The pending insert and, after a matching reply, updateRetailerName both read
     * these fields, the latter from the upload thread.
     */
    private String retailercodeVal, retailernameVal, mobileVal, channelgroupVal, retaileraddressVal, emailVal,
            contactpersonVal, gstinVAl, customergroupst, outlettypest;
    ArrayAdapter<String> spinnerArrayAdapter;
    /**
     * Request code that links requestPermissions in checkLocation to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int INITIAL_REQUEST = 1337;
    /**
     * Both permissions are requested together, but canAccessLocation checks only fine location.
     */
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS
    };
    Toolbar toolbar1;
    /**
     * Each provider gets its own listener instance so onDestroy can unregister both. Both forward
     * their fixes to handleLatLng.
     */
    private final Listener networkListener = new Listener(), gpsListener = new Listener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_retailer_info);

        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen has to be
        // started with a retailderCode extra.
        retailderCode = extras.getString("retailderCode");
        // Seeds the snapshot with the intent's code, though getdata later overwrites it with the
        // text of the code field.
        retailercodeVal = retailderCode;

        sp = (Spinner) findViewById(R.id.channelGroupeditinfo);
        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar1);
        setTitleColor(Color.WHITE);
        setTitle("Retailer Card");
        toolbar1.setTitleTextColor(Color.WHITE);

        // Permits every operation on the main thread under StrictMode, so disk or network calls
        // made from here raise no policy violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        databaseConnection = new DatabaseConnection(getApplicationContext());
        // initData needs databaseConnection created and sp already bound, so it has to run after
        // both.
        initData();

        saveBtn = (Button) findViewById(R.id.savebtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the form is read; without it, nothing is stored
                // or sent.
                if (Util.isNetworkAvailable(getApplicationContext())) {
                    getdata();
                    // getdata has to run first, since isValidate reads retailernameVal.
                    if (isValidate()){
                        // Placeholders are applied only after the checks pass, so an empty name is
                        // rejected instead of being quietly replaced.
                        validation();
                        databaseConnection.insertPostRetailerInfo(retailercodeVal, retailernameVal, mobileVal, channelgroupVal,
                                retaileraddressVal, emailVal, contactpersonVal, gstinVAl, customergroupst, outlettypest);

                        // The HTTP call runs off the main thread, and finish() closes the screen
                        // at once, so the user sees the outcome only through showToast.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadEditRetailer();
                            }
                        }).start();
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your Internet Connection and try again later", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns false and shows the message of the first rule that fails. Position 0 of each spinner
     * counts as no choice, so the first row loaded from each master table cannot be submitted.
     * Example: the name "1 Stop Shop" fails because '1' is not a letter. An empty name fails on
     * isEmpty before charAt(0) is reached.
     */
    private boolean isValidate(){
        if (retailernameVal.isEmpty() || !Character.isLetter(retailernameVal.charAt(0))){
            Toast.makeText(getApplicationContext(),"Please Enter Valid Retailer Name ",Toast.LENGTH_LONG).show();
            return false;
        }
        else if (outletType.getSelectedItemPosition()==0){
            Toast.makeText(this, "Please select outlet type", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (custgroup.getSelectedItemPosition()==0){
            Toast.makeText(this, "Please select customer group", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (sp.getSelectedItemPosition()==0){
            Toast.makeText(this, "Please select channel type", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * Binds the views and fills them from the retailer's local row. The cursor from
     * getRetailetrInfo stays on its first row and is read again after the spinners are built.
     * Reads mix fixed column positions (1, 2, 3, 5, 7 and 18) with lookups by name, so they depend
     * on the column order that query returns.
     */
    private void initData() {
        retailerCodeText = (TextView) findViewById(R.id.retailerCodeDetail);
        reatailerName = (TextView) findViewById(R.id.retailerNameDetail);
        mobile = (TextView) findViewById(R.id.mobileDetail);
        priceGroup = (TextView) findViewById(R.id.priceGroupDetail);
        distributorname = (TextView) findViewById(R.id.distributorNameDetail);
        beatname = (TextView) findViewById(R.id.beatNameDetail);
        representative = (TextView) findViewById(R.id.representative);
        retaileraddress = (TextView) findViewById(R.id.addressDetail);
        city = (TextView) findViewById(R.id.cityDetail);
        state = (TextView) findViewById(R.id.stateDetail);
        pincode = (TextView) findViewById(R.id.pinDetail);
        contactperson = (TextView) findViewById(R.id.contactPersonDetail);
        email = (TextView) findViewById(R.id.emailDetail);
        gstin = (TextView) findViewById(R.id.gstDetail);
        lat = (TextView) findViewById(R.id.latDetail);
        longit = (TextView) findViewById(R.id.longDetail);

        custgroup = (Spinner) findViewById(R.id.customerGroupDetailSpinner);
        outletType = (Spinner) findViewById(R.id.outletTypeSpinner);
        Cursor retailetrInfo = databaseConnection.getRetailetrInfo(retailderCode);
        // If no row is found there is nothing to edit. The activity finishes, and initData returns
        // before any spinner is filled or checkLocation runs.
        if (retailetrInfo != null && retailetrInfo.getCount() > 0) {
            retailetrInfo.moveToFirst();
            representative.setText(retailetrInfo.getString(7));
        } else {
            Toast.makeText(this, "Retailer details not found", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Column 1 of each channel row becomes one spinner entry, in cursor order.
        Cursor c = databaseConnection.getChannelType();
        if (c != null || c.getCount() > 0) {
            c.moveToFirst();
            channelArray = new String[c.getCount()];
            for (int i = 0; i < c.getCount(); i++) {
                channelArray[i] = c.getString(1);
                c.moveToNext();
            }
            String channelType = retailetrInfo.getString(retailetrInfo.getColumnIndexOrThrow("channelgroupname"));
            spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, channelArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp.setAdapter(spinnerArrayAdapter);

            // Preselects the first entry that matches the stored channel name. matches applies the
            // stored value as a regular expression to the whole entry; plain text without regex
            // symbols matches only an equal string. If nothing matches, the spinner stays at
            // position 0, which isValidate rejects.
            for (int j = 0; j < channelArray.length; j++) {
                if (channelArray[j].matches(channelType)) {
                    sp.setSelection(j);
                    break;
                }
            }
        }


        // Same fill-and-preselect steps for customer groups, matched against the stored CUST_GROUP
        // value.
        c = databaseConnection.getCustomerGroupMaster();
        if (c != null || c.getCount() > 0) {
            c.moveToFirst();
            customerGroupArray = new String[c.getCount()];
            for (int i = 0; i < c.getCount(); i++) {
                customerGroupArray[i] = c.getString(1);
                c.moveToNext();
            }
            String customerGropu = retailetrInfo.getString(retailetrInfo.getColumnIndexOrThrow("CUST_GROUP"));
            spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, customerGroupArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            custgroup.setAdapter(spinnerArrayAdapter);

            for (int j = 0; j < customerGroupArray.length; j++) {
                if (customerGroupArray[j].matches(customerGropu)) {
                    custgroup.setSelection(j);
                    break;
                }
            }
        }

        // Outlet types are taken from column 0 of their rows, not column 1 as for the other two
        // spinners.
        c = databaseConnection.getOutletType();
        if (c != null || c.getCount() > 0) {
            c.moveToFirst();
            outletTypearray = new String[c.getCount()];
            for (int i = 0; i < c.getCount(); i++) {
                outletTypearray[i] = c.getString(0);
                c.moveToNext();
            }
            String outletTypeString = retailetrInfo.getString(retailetrInfo.getColumnIndexOrThrow("OUTLET_TYPE"));
            spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, outletTypearray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            outletType.setAdapter(spinnerArrayAdapter);

            for (int j = 0; j < outletTypearray.length; j++) {
                if (outletTypearray[j].matches(outletTypeString)) {
                    outletType.setSelection(j);
                    break;
                }
            }
        }


        retailerCodeText.setText(retailetrInfo.getString(1));
        reatailerName.setText(retailetrInfo.getString(2));
        mobile.setText(retailetrInfo.getString(3));
        priceGroup.setText(retailetrInfo.getString(retailetrInfo.getColumnIndexOrThrow("PriceGroup")));
        retaileraddress.setText(retailetrInfo.getString(5));
        state.setText(retailetrInfo.getString(18));
        // Distributor and beat names come from static fields of BeatDetails, not from this
        // retailer's row.
        distributorname.setText(BeatDetails.distributor);
        beatname.setText(BeatDetails.beat);

        city.setText(retailetrInfo.getString(retailetrInfo.getColumnIndexOrThrow("City")));
        pincode.setText(retailetrInfo.getString(retailetrInfo.getColumnIndexOrThrow("PinCode")));
        contactperson.setText(retailetrInfo.getString(retailetrInfo.getColumnIndexOrThrow("ContactPersonName")));
        email.setText(retailetrInfo.getString(retailetrInfo.getColumnIndexOrThrow("Email")));
        gstin.setText(retailetrInfo.getString(retailetrInfo.getColumnIndexOrThrow("GSTINNo")));

        // The location lookup starts only after a retailer row has been found.
        checkLocation();


    }

    /**
     * Runs on the worker thread that the save button starts. Every row in the pending-post table
     * is sent with the same HttpPost, whose URL carries this activity's retailer code. Each row's
     * form body replaces the one before it on that request.
     */
    public void uploadEditRetailer() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams connectionParams = new BasicHttpParams();
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(connectionParams, timeoutConnection);

        HttpPost httpPost = null;
        // Uri.encode escapes the code, so characters such as a space or '&' cannot break the query
        // string.
        httpPost = new HttpPost("https://www.retail-api.example:4807/api/PsrBeatMasterPut?custcode=" + Uri.encode(retailderCode));

        Cursor cur = databaseConnection.getPostRetailerInfo();
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            for (int i = 0; i < cur.getCount(); i++) {
                // Field names and cursor column order (0 to 9) follow the order of the arguments
                // given to insertPostRetailerInfo.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("CUSTOMER_CODE", cur.getString(0)));
                nameValuePairs.add(new BasicNameValuePair("CUSTOMER_NAME", cur.getString(1)));
                nameValuePairs.add(new BasicNameValuePair("MOBILE_NO", cur.getString(2)));
                nameValuePairs.add(new BasicNameValuePair("CHANNELGROUP", cur.getString(3)));
                nameValuePairs.add(new BasicNameValuePair("ADDRESS1", cur.getString(4)));
                nameValuePairs.add(new BasicNameValuePair("EMAILID", cur.getString(5)));
                nameValuePairs.add(new BasicNameValuePair("CONTACT_NAME", cur.getString(6)));
                nameValuePairs.add(new BasicNameValuePair("GSTINNo", cur.getString(7)));
                // Spaces are stripped from customer group and outlet type before sending; for
                // example, "Key Account" is sent as "KeyAccount".
                nameValuePairs.add(new BasicNameValuePair("CUST_GROUP", cur.getString(8).replaceAll(" ", "")));
                nameValuePairs.add(new BasicNameValuePair("OUTLET_TYPE", (cur.getString(9)).replaceAll(" ", "")));
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Declared outside the try so the catch blocks can log them. If execute throws,
                // they are still null when logged.
                String formattedDate = null, formattedDate1 = null, deviceName = null, manufacturer = null, androidVersion = null;
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    String serverResponse = EntityUtils.toString(response.getEntity());

                    // Two renderings of the same moment: a digits-only form (yyyyMMddHHmmss) and a
                    // readable one with the month abbreviation. kk prints hours 1 to 24.
                    formattedDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    formattedDate1 = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
                    deviceName = Splash.getDeviceName();
                    manufacturer = Splash.manufacturer;
                    androidVersion = Splash.getAndroidVersion();

                    // a reply containing "R" marks a successful update
                    if (serverResponse.contains("R")) {
                        databaseConnection.updateRetailerName(retailercodeVal, retailernameVal, mobileVal, channelgroupVal, retaileraddressVal,
                                emailVal, contactpersonVal, gstinVAl, outlettypest, customergroupst);
                        showToast("Retailer Details Updated Successfully");
                        // On success, the logged response is replaced by "DONE", so the log keeps
                        // the full server text only for replies that did not match.
                        serverResponse = "DONE";
                    } else {
                        showToast("Error While Updating Retailer Details !! Please check your Internet Connection and Try Again Later");
                    }
                    // Runs for every request that got a reply, whether it matched or not, under
                    // the same log tag.
                    databaseConnection.insertlog(formattedDate, formattedDate1, Splash.versionstr, manufacturer, deviceName, androidVersion,
                            serverResponse, "POST_Edit_RetailerInfo", "0");
                    Log.d("Http Response:", response.toString());
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Failures are logged with the exception text, and the loop goes on to the
                    // next pending row.
                    databaseConnection.insertlog(formattedDate, formattedDate1, Splash.versionstr, DashboardActivity.manufacturer, deviceName, androidVersion, e.toString(), "POST_Edit_RetailerInfo", "0");
                } catch (Exception e) {
                    e.printStackTrace();
                    databaseConnection.insertlog(formattedDate, formattedDate1, Splash.versionstr, DashboardActivity.manufacturer, deviceName, androidVersion, e.toString(), "POST_Edit_RetailerInfo", "0");
                }
                // Advances to the next pending row whether the request succeeded or failed.
                cur.moveToNext();
            }

        }

    }

    // The upload runs on its own thread; its messages are shown from the main thread.
    private void showToast(final String text) {
        // The upload thread cannot show a Toast directly, so the call is posted to the main
        // thread. That works even after finish(), because it uses the application context.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Location access is judged by fine location alone.
     */
    private boolean canAccessLocation() {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, perm));
    }

    private void showLocationDisabledMessage() {
        Toast.makeText(this,
                "Please enable your location!",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Handles only the request made by checkLocation. After a grant, it repeats the same
        // listener registration and cached-fix lookup that checkLocation does.
        if (requestCode == INITIAL_REQUEST) {
            if (canAccessLocation()) {
                LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Asks each provider for updates at most every 1000 ms and only after a move of at
                // least 10 m.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, networkListener);
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, gpsListener);

                // The network provider's cached fix is preferred; GPS is consulted only when
                // network has none. With neither, the fields stay empty until a listener fires.
                Location lastLocationNetwork = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                Location lastLocation = lastLocationNetwork;

                if (lastLocation == null) {
                    Location lastLocationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    lastLocation = lastLocationGPS;
                }

                if (lastLocation != null) {
                    double lat = lastLocation.getLatitude();
                    double lng = lastLocation.getLongitude();

                    handleLatLng(lat, lng);
                }

            } else {
                showLocationDisabledMessage();
            }
        }
    }

    /**
     * If permission is missing, it asks for it and leaves the rest to onRequestPermissionsResult.
     * Otherwise it registers both listeners and shows the best cached fix at once.
     */
    private void checkLocation() {
        if (!canAccessLocation()) {
            requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
        } else {
            LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, networkListener);
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, gpsListener);

            Location lastLocationNetwork = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            Location lastLocation = lastLocationNetwork;

            if (lastLocation == null) {
                Location lastLocationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                lastLocation = lastLocationGPS;
            }

            if (lastLocation != null) {
                double lat = lastLocation.getLatitude();
                double lng = lastLocation.getLongitude();

                handleLatLng(lat, lng);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are removed so the location service stops calling into this destroyed
        // activity.
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationManager.removeUpdates(networkListener);
        mLocationManager.removeUpdates(gpsListener);
    }

    /**
     * Shared by checkLocation, the permission callback and both listeners. Coordinates are written
     * as plain double text; for example, a latitude of 12.5 shows as "12.5".
     */
    private void handleLatLng(double latitude, double longitude) {

        Log.v("TAG", "(" + latitude + "," + longitude + ")");
        lat.setText("" + latitude);
        longit.setText("" + longitude);

    }

    /**
     * Forwards each new fix to handleLatLng. Provider state changes are ignored.
     */
    private class Listener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            double lng = location.getLongitude();
            double lat = location.getLatitude();

            handleLatLng(lat, lng);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Replaces every null or empty snapshot value with the same placeholder string, so each column
     * of the pending row holds text.
     */
    public void validation() {
        if (TextUtils.isEmpty(retailercodeVal))
            retailercodeVal = "notAavailable";
        if (TextUtils.isEmpty(retailernameVal))
            retailernameVal = "notAavailable";
        if (TextUtils.isEmpty(mobileVal))
            mobileVal = "notAavailable";
        if (TextUtils.isEmpty(channelgroupVal))
            channelgroupVal = "notAavailable";
        if (TextUtils.isEmpty(retaileraddressVal))
            retaileraddressVal = "notAavailable";
        if (TextUtils.isEmpty(emailVal))
            emailVal = "notAavailable";
        if (TextUtils.isEmpty(contactpersonVal))
            contactpersonVal = "notAavailable";
        if (TextUtils.isEmpty(gstinVAl))
            gstinVAl = "notAavailable";
        if (TextUtils.isEmpty(customergroupst))
            customergroupst = "notAavailable";
        if (TextUtils.isEmpty(outlettypest))
            outlettypest = "notAavailable";

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home action opens the dashboard without finishing this screen.
        if (id == R.id.action_home) {
            Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Copies the current form into the snapshot fields. Spinner values are taken as their
     * displayed strings, so names are stored and sent, not positions.
     */
    private void getdata() {
        retailercodeVal = retailerCodeText.getText().toString();
        retailernameVal = reatailerName.getText().toString();
        mobileVal = mobile.getText().toString();
        channelgroupVal = sp.getSelectedItem().toString();
        retaileraddressVal = retaileraddress.getText().toString();
        emailVal = email.getText().toString();
        contactpersonVal = contactperson.getText().toString();
        gstinVAl = gstin.getText().toString();
        customergroupst = custgroup.getSelectedItem().toString();
        outlettypest = outletType.getSelectedItem().toString();
    }

}
