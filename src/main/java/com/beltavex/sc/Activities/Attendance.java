/*
 * Records a user's daily attendance status chosen from a spinner. Each choice is stored locally
 * with coordinates, and then, if the network is up, PostAttendance and GetAttendance are started
 * before Util.pushNext moves to DashboardActivity. onCreate reads the user's identity from shared
 * preferences, asks for fine location permission and builds the spinner list from today's stored
 * rows, keeping that cursor for the later Day End check. onClick drives the rest: the location
 * button calls initLocation and shows coordinates, while submit checks the choice and the location
 * mode before any insert. DashboardActivity.progressDialog is a static view that this screen
 * assigns and toggles around the uploads.
 */
package com.beltavex.sc.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.Constant;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.task.GetAttendance;
import com.beltavex.sc.task.PostAttendance;
import com.beltavex.sc.task.UploadNewPSRRetailerMaster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the state passed from onCreate to onClick: the user fields from prefs, today's status
 * cursor c, and the location-mode flags that onClick sets before every insert.
 */
public class Attendance extends BaseActivity implements View.OnClickListener {


    private Toolbar toolbar, toolbar1;
    private TextView latDetail, longDetail, attendenceDate, userDetail;
    private Spinner statusSpinner;
    private ArrayAdapter<String> statusAdapter;
    private Button submit,getLocation;
    private SharedPreferences pref;
    String usernameName;
    String name, usertype, datareaid;
    private Cursor c;
    private DatabaseConnection connection;
    /**
     * highAccuracy and showGPS go as strings into every insertAttendance call; highAccuracy
     * becomes "1" or "0" from checkLocationSettings on each submit, while showGPS is private and
     * keeps "0" throughout this class.
     */
    private String todaydate, highAccuracy = "0", showGPS = "0";
    private boolean isHighAccuracy,isShowSearchingGPS;
    /**
     * Static, so shared by all instances; the Day End path uses them only when lat is non-zero,
     * otherwise it falls back to Constant.Latitude and Constant.Longitude.
     */
    static double lat, lng;


    boolean gpsTagSet = false;
    int count = 0;


    /**
     * Both strings are formatted once, when the activity object is created, so a submit records
     * that moment rather than the click time; dates uses the default locale for the month name,
     * while datetime pins Locale.US and uses kk, which counts hours 1 to 24, so midnight prints as
     * 24.
     */
    private String dates = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
    private String datetime = new SimpleDateFormat("dd-MMM-yyyy kk:mm:ss", Locale.US).format(new Date());

    private GoogleApiClient mGoogleApiClient = null;
    private Location mLocation = null;
    private LocationRequest mLocationRequest = null;
    private long UPDATE_INTERVAL = 2000;
    private long FASTEST_INTERVAL = 2000;
    private static final int REQUEST_LOCATION_CODE = 101;
    private static final int INITIAL_REQUEST = 1337;
    private static final String[] INITIAL_PERMS={
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_CONTACTS
    };

    // From KitKat on, only high accuracy mode counts; before that any allowed provider does.
    public static boolean checkLocationSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // If the setting lookup throws, locationMode stays 0, which equals LOCATION_MODE_OFF,
            // so the method returns false.
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF && locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } else {
            // TextUtils.isEmpty treats null as empty, so a missing setting counts as location
            // disabled.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance);
        buildGoogleApiClient();

        // Missing keys read as empty strings, so on a fresh install nothing here fails; the empty
        // id simply flows into getStatus and every insert.
        pref = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        usernameName = pref.getString("userid", "");
        name = pref.getString("name", "");
        usertype = pref.getString("userType", "");
        datareaid = pref.getString("dataareaid", "");

        connection = new DatabaseConnection(this);

        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        // The progress view belongs to this layout but is stored in DashboardActivity's static
        // field, which onClick toggles; whichever screen assigned it last is the one that gets
        // shown.
        DashboardActivity.progressDialog = (LinearLayout) findViewById(R.id.progressBar);
        setSupportActionBar(toolbar1);
        setTitleColor(Color.WHITE);
        setTitle("Attendance");

        statusSpinner = (Spinner) findViewById(R.id.statusSpinner);

        try {
            // Only fine location is requested, with code REQUEST_LOCATION_CODE; setup continues
            // while the system dialog is pending, so the first location reads can run before the
            // user answers.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_LOCATION_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        latDetail = (TextView) findViewById(R.id.latDetail);
        longDetail = (TextView) findViewById(R.id.longDetail);
        attendenceDate = (TextView) findViewById(R.id.dateDetail);

        attendenceDate.setText(dates);
        userDetail = (TextView) findViewById(R.id.userDetail);
        // The name from prefs is shown as stored; an empty value leaves the field blank.
        userDetail.setText(name);
        submit = (Button) findViewById(R.id.submit);
        getLocation=(Button)findViewById(R.id.getLocation);
        submit.setOnClickListener(this);
        getLocation.setOnClickListener(this);

        // todaydate uses yyyy-MM-dd, the same pattern onClick uses for the date it inserts, so
        // getStatus with this value finds today's stored rows.
        todaydate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The cursor stays open in field c; onClick's Day End path reuses it with moveToLast, so
        // it reflects today's rows as of onCreate, not rows inserted later.
        c = connection.getStatus(usernameName,todaydate);
        if (c != null) {
            // The default list offers Day Start; statuses 2 to 7 rebuild the same list below.
            String[] spinnerDefault = {"Select", "Day Start", "Privilege Leave", "Sick Leave", "Casual Leave",
                    "Holiday", "Weekly Off",};
            // No row for today means nothing has been submitted yet, so the list starts with Day
            // Start.
            if (c.getCount() == 0) {

                fillSpinner(spinnerDefault);
            }else{
                c.moveToFirst();
                // Every recognised row calls fillSpinner again, replacing the adapter, so the last
                // such row decides the list: rows with statuses 1 then 2 end on the Day Start
                // list, rows 2 then 1 on the Day End list. Each row with status 3 to 7 shows its
                // own toast.
                for(int i = 0; i < c.getCount(); i++){
                    if(c.getString(1).equals("1")){
                        fillSpinner(new String[] {"Select", "Day End", "Privilege Leave", "Sick Leave", "Casual Leave",
                                "Holiday", "Weekly Off",});
                    }
                    // These statuses rebuild the Day Start list and add a toast; they do not
                    // disable the submit button.
                    if(c.getString(1).equals("3") || c.getString(1).equals("4") || c.getString(1).equals("5") ||
                            c.getString(1).equals("6") || c.getString(1).equals("7")){
                        fillSpinner(new String[] {"Select", "Day Start", "Privilege Leave", "Sick Leave", "Casual Leave",
                                "Holiday", "Weekly Off",});
                        Toast.makeText(this, "Attendance is already submitted for today", Toast.LENGTH_SHORT).show();
                    }
                    if(c.getString(1).equals("2")){
                        fillSpinner(new String[] {"Select", "Day Start", "Privilege Leave", "Sick Leave", "Casual Leave",
                                "Holiday", "Weekly Off",});

                    }
                    // The loop is bounded by getCount, not by the result of moveToNext.
                    c.moveToNext();
                }
            }
        }
    }

    /**
     * Narrows hasPermission to fine location, the permission onCreate requests.
     */
    private boolean canAccessLocation() {
        return (hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /**
     * Compares against PERMISSION_GRANTED, so a denied or still unanswered request returns false.
     */
    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
                perm));
    }

    private void showLocationDisabledMessage() {
        Toast.makeText(this, "Please enable your location!", Toast.LENGTH_LONG).show();
    }

    /**
     * Writes the raw doubles through string concatenation, giving forms such as 0.0; the log line
     * uses tag TAG at verbose level.
     */
    private void handleLatLng(double latitude, double longitude) {
        Log.v("TAG", "(" + latitude + "," + longitude + ")");
        latDetail.setText("" + latitude);
        longDetail.setText("" + longitude);
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onClick(View v) {
        // initLocation runs first, then the display shows whatever Constant.Latitude and
        // Constant.Longitude hold at that moment; this button stores nothing.
        if(v.getId()==R.id.getLocation){
            initLocation();
            handleLatLng(Constant.Latitude, Constant.Longitude);
        }
        if(v.getId()==R.id.submit){

            // Every list built in this class starts with the placeholder Select at position 0, so
            // this check blocks a submit until a real status is chosen.
            if (!(statusSpinner.getSelectedItem().toString().equals("Select"))) {

                initLocation();
                // date is computed at click time in the same pattern as todaydate, while datetime
                // was fixed at construction, so the two can differ if the screen stays open past
                // midnight.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                if(statusSpinner.getSelectedItem().toString().equals("Day End")){
                    // Day End is accepted only when the last of today's rows, read from the cursor
                    // opened in onCreate, has status 1; on an empty cursor moveToLast fails, the
                    // count check short-circuits and the toast below is shown.
                    c.moveToLast();
                    if(c.getCount() > 0 && c.getString(1).equals("1")){
                        String selectedText = statusSpinner.getSelectedItem().toString();
                        String comment = statusSpinner.getSelectedItem().toString();
                        // The spinner text is passed as both the label and the comment argument,
                        // so the code looked up depends only on the chosen item.
                        String code = connection.getAttendanceCode(selectedText, comment);
                        // Every insert below sits under isHighAccuracy, so when the mode is not
                        // high accuracy the dialog only offers location settings and nothing is
                        // stored; the user must submit again after changing the mode.
                        if (checkLocationSettings(Attendance.this)) {
                            isHighAccuracy=true;
                            highAccuracy="1";

                        }else
                        {
                            isHighAccuracy=false;
                            highAccuracy="0";
                            showMoreDialog(Attendance.this, "Please enable high accuracy GPS", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(i);
                                }
                            });
                        }

                        String Latitude;
                        String Longitude;

                        // A zero lat is taken to mean no reading; lng is not checked separately,
                        // so the pair is chosen on lat alone.
                        if (Attendance.lat != 0) {
                            Latitude = String.valueOf(Attendance.lat);
                            Longitude = String.valueOf(Attendance.lng);
                        }
                        else {
                            Latitude = String.valueOf(Constant.Latitude);
                            Longitude = String.valueOf(Constant.Longitude);
                        }
                        if (isHighAccuracy == true)
                        {
                            if (selectedText == "Day End") {
                                if (Util.isNetworkAvailable(getApplicationContext())) {
                                    // The network is checked before showing the confirmation and
                                    // again inside it, since the connection can drop while the
                                    // dialog is open.
                                    Util.showAlert(Attendance.this, "Do you really want to End your today's work ", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The row is written before the second network check,
                                            // so confirming while offline still stores the Day End
                                            // and skips only the tasks and navigation.
                                            connection.insertAttendance(usernameName, code, Latitude, Longitude, date, usertype, datareaid, "0",datetime,highAccuracy,showGPS);
                                            if (Util.isNetworkAvailable(getApplicationContext())) {
                                                new PostAttendance(getApplicationContext()).execute();
                                                DashboardActivity.progressDialog.setVisibility(View.VISIBLE);
                                                // Only the Day End path also starts
                                                // UploadNewPSRRetailerMaster, between PostAttendance
                                                // and apiCall.
                                                new UploadNewPSRRetailerMaster(Attendance.this, pref).execute();
                                                apiCall();
                                                DashboardActivity.progressDialog.setVisibility(View.GONE);
                                                Toast.makeText(Attendance.this, "Attendance submitted successfully", Toast.LENGTH_SHORT).show();

                                                Util.pushNext(Attendance.this, DashboardActivity.class);
                                            } else {
                                                Toast.makeText(Attendance.this, "Please check your internet", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    Toast.makeText(Attendance.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                }
                            } else if (selectedText == "Day Start") {
                                if (Util.isNetworkAvailable(getApplicationContext())) {
                                    connection.insertAttendance(usernameName, code, Latitude, Longitude, date, usertype, datareaid, "0", datetime, highAccuracy, showGPS);
                                    if (Util.isNetworkAvailable(getApplicationContext())) {
                                        new PostAttendance(getApplicationContext()).execute();
                                        DashboardActivity.progressDialog.setVisibility(View.VISIBLE);
                                        apiCall();
                                        DashboardActivity.progressDialog.setVisibility(View.GONE);
                                        Toast.makeText(Attendance.this, "Attendance submitted successfully", Toast.LENGTH_SHORT).show();

                                        Util.pushNext(Attendance.this, DashboardActivity.class);
                                    }
                                } else {
                                    Toast.makeText(Attendance.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (Util.isNetworkAvailable(getApplicationContext())) {
                                    // Re-queries today's rows so entries stored after onCreate
                                    // count; a row with status 1 blocks other statuses until a Day
                                    // End is stored.
                                    Cursor c = connection.getStatus(usernameName, todaydate);
                                    if (c != null && c.getCount() > 0) {
                                        c.moveToFirst();
                                        for (int i = 0; i < c.getCount(); i++) {
                                            if (c.getString(1).equals("1")) {
                                                Toast.makeText(Attendance.this, "Please select day end first", Toast.LENGTH_SHORT).show();
                                            } else {
                                                connection.insertAttendance(usernameName, code, Latitude, Longitude, date, usertype, datareaid, "0", datetime, highAccuracy, showGPS);
                                                if (Util.isNetworkAvailable(getApplicationContext())) {
                                                    new PostAttendance(getApplicationContext()).execute();
                                                    DashboardActivity.progressDialog.setVisibility(View.VISIBLE);
                                                    apiCall();
                                                    DashboardActivity.progressDialog.setVisibility(View.GONE);
                                                    Toast.makeText(Attendance.this, "Attendance submitted successfully", Toast.LENGTH_SHORT).show();

                                                    Util.pushNext(Attendance.this, DashboardActivity.class);
                                                }
                                            }
                                        }
                                    } else {
                                        connection.insertAttendance(usernameName, code, Latitude, Longitude, date, usertype, datareaid, "0", datetime, highAccuracy, showGPS);
                                        if (Util.isNetworkAvailable(getApplicationContext())) {
                                            new PostAttendance(getApplicationContext()).execute();
                                            DashboardActivity.progressDialog.setVisibility(View.VISIBLE);
                                            apiCall();
                                            DashboardActivity.progressDialog.setVisibility(View.GONE);
                                            Toast.makeText(Attendance.this, "Attendance submitted successfully", Toast.LENGTH_SHORT).show();

                                            Util.pushNext(Attendance.this, DashboardActivity.class);
                                        }
                                    }
                                } else {
                                    Toast.makeText(Attendance.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }


                    }else{
                        // Reached when Day End is chosen but today's last stored row is not status
                        // 1, including when no row exists.
                        Toast.makeText(this, "please select day start first", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    String selectedText = statusSpinner.getSelectedItem().toString();
                    String comment = statusSpinner.getSelectedItem().toString();
                    String code = connection.getAttendanceCode(selectedText, comment);

                    if (checkLocationSettings(Attendance.this)) {
                        isHighAccuracy=true;
                        highAccuracy="1";

                    }else
                    {
                        isHighAccuracy=false;
                        highAccuracy="0";
                        showMoreDialog(Attendance.this, "Please enable high accuracy GPS", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(i);
                            }
                        });
                    }
                    // Outside Day End the coordinates always come from Constant, without the
                    // static lat/lng choice used in the Day End path.
                    String Latitude = String.valueOf(Constant.Latitude);
                    String Longitude = String.valueOf(Constant.Longitude);

                    if (isHighAccuracy == true)
                    {
                        if (selectedText == "Day End") {
                            if (Util.isNetworkAvailable(getApplicationContext())) {
                                Util.showAlert(Attendance.this, "Do you really want to End you today's work", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        connection.insertAttendance(usernameName, code, Latitude, Longitude, date, usertype, datareaid, "0", datetime, highAccuracy, showGPS);
                                        if (Util.isNetworkAvailable(getApplicationContext())) {
                                            new PostAttendance(getApplicationContext()).execute();
                                            DashboardActivity.progressDialog.setVisibility(View.VISIBLE);
                                            new UploadNewPSRRetailerMaster(Attendance.this, pref).execute();
                                            apiCall();
                                            DashboardActivity.progressDialog.setVisibility(View.GONE);
                                            Toast.makeText(Attendance.this, "Attendance submitted successfully", Toast.LENGTH_SHORT).show();

                                            Util.pushNext(Attendance.this, DashboardActivity.class);
                                        } else {
                                            Toast.makeText(Attendance.this, "Please check your internet", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            } else {
                                Toast.makeText(Attendance.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }

                        } else if (selectedText == "Day Start") {
                            if (Util.isNetworkAvailable(getApplicationContext())) {
                                connection.insertAttendance(usernameName, code, Latitude, Longitude, date, usertype, datareaid, "0",datetime,highAccuracy,showGPS);
                                // Only PostAttendance sits under this second network check;
                                // apiCall, the success toast and Util.pushNext run whenever the
                                // first check passed.
                                if (Util.isNetworkAvailable(getApplicationContext())) {
                                    new PostAttendance(getApplicationContext()).execute();
                                }

                                DashboardActivity.progressDialog.setVisibility(View.VISIBLE);
                                apiCall();
                                DashboardActivity.progressDialog.setVisibility(View.GONE);
                                Toast.makeText(Attendance.this, "Attendance submitted successfully", Toast.LENGTH_SHORT).show();

                                Util.pushNext(Attendance.this, DashboardActivity.class);

                            } else {
                                Toast.makeText(Attendance.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (Util.isNetworkAvailable(getApplicationContext())) {
                                // A fresh local query that shadows field c, so rows inserted since
                                // onCreate are seen.
                                Cursor c = connection.getStatus(usernameName,todaydate);
                                if(c != null && c.getCount() > 0){
                                    // As in onCreate, the last row of today is the day's state: it
                                    // alone decides, and the status is stored once.
                                    c.moveToLast();
                                    if(c.getString(1).equals("1")){
                                        Toast.makeText(Attendance.this, "Please select day end first", Toast.LENGTH_SHORT).show();
                                    }else{
                                        connection.insertAttendance(usernameName, code, Latitude, Longitude, date, usertype, datareaid, "0",datetime,highAccuracy,showGPS);
                                        if (Util.isNetworkAvailable(getApplicationContext())) {
                                            new PostAttendance(getApplicationContext()).execute();

                                            DashboardActivity.progressDialog.setVisibility(View.VISIBLE);
                                            apiCall();
                                            DashboardActivity.progressDialog.setVisibility(View.GONE);
                                            Toast.makeText(Attendance.this, "Attendance submitted successfully", Toast.LENGTH_SHORT).show();

                                            Util.pushNext(Attendance.this, DashboardActivity.class);
                                        }
                                    }
                                }else{
                                    // No row yet today, so a leave or holiday status is stored
                                    // directly without the Day End rule.
                                    connection.insertAttendance(usernameName, code, Latitude, Longitude, date, usertype, datareaid, "0",datetime,highAccuracy,showGPS);
                                    if (Util.isNetworkAvailable(getApplicationContext())) {
                                        new PostAttendance(getApplicationContext()).execute();

                                        DashboardActivity.progressDialog.setVisibility(View.VISIBLE);
                                        apiCall();
                                        DashboardActivity.progressDialog.setVisibility(View.GONE);
                                        Toast.makeText(Attendance.this, "Attendance submitted successfully", Toast.LENGTH_SHORT).show();

                                        Util.pushNext(Attendance.this, DashboardActivity.class);
                                    }
                                }
                            } else {
                                Toast.makeText(Attendance.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }else {
                Toast.makeText(this, "please select status", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a new adapter on each call, so the selection resets to position 0; items appear in
     * the order given.
     */
    public void fillSpinner(String[] arr){
        statusAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflates menu_main, whose action_home item is handled in onOptionsItemSelected;
        // returning true lets the menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Starts DashboardActivity without finishing this activity, so it stays on the back stack
        // with its cursor and spinner state.
        if (id == R.id.action_home) {

            startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Only a negative button labelled OK is set, so the callback runs on that press alone; the
     * dialog is shown at once and also returned, which the callers here ignore.
     */
    public MaterialDialog showMoreDialog(Context context, String title1, MaterialDialog.SingleButtonCallback singleButtonCallback) {

        MaterialDialog.Builder builder1 = new MaterialDialog.Builder(context);
        builder1.title(title1);
        builder1.titleColor(Color.BLACK);
        builder1.negativeText("OK");
        builder1.negativeColor(Color.BLACK);
        builder1.onNegative(singleButtonCallback);
        return builder1.show();
    }

    /**
     * Starts GetAttendance with the current user id and prefs; the submit paths call it right
     * after the PostAttendance step.
     */
    private void apiCall(){
        new GetAttendance(this,usernameName, pref).execute();

    }

}
