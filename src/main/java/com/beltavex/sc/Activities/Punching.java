/*
 * Records field activities ("punches") for the signed-in user and shows the ones the server holds
 * for a chosen date. On submit, the spinner choice, remark and latest coordinates are saved to the
 * local database with status "0", and PostActivityPunching is started when the network is up.
 * Network and GPS listeners keep overwriting the shared latDetail/longDetail fields until
 * onDestroy removes them. The View button runs GetActivityPunching, which refills the local rows
 * from the server with status "2" and then binds them to the list. A BusEventPostPunching arriving
 * between onResume and onPause clears the form.
 */
package com.beltavex.sc.Activities;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.DateDialog;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.event.BusEventPostPunching;
import com.beltavex.sc.net.HttpRequest;
import com.beltavex.sc.task.PostActivityPunching;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Punching extends AppCompatActivity {
    DatabaseConnection databaseConnection;
    LinearLayout progressDialog;
    Spinner spinnerselect;
    ListView punchingsummarlist;
    /**
     * Submit only accepts a record when the date field's text equals this exact string, so the
     * date picker must write the same d-MMM-yyyy, US-locale form.
     */
    String todaydate = (new SimpleDateFormat("d-MMM-yyyy", Locale.US).format(new Date()));
    /**
     * Parallel to dealercode: index i of both arrays comes from the same cursor row, so the
     * spinner position maps a shown code to its stored value.
     */
    String[] dealerArray;
    String[]  dealercode;
    String[] soArray;
    String[] socode;
    private TextView editTextdate;
    EditText edittextremark;
    /**
     * Both stay null until the first fix arrives or a last-known location is found, and are saved
     * as they are at submit time.
     */
    String latDetail;
    String longDetail;
    // The network and GPS listeners, kept so onDestroy can stop their updates.
    private final Listener networkListener = new Listener(), gpsListener = new Listener();

    private String userCode;
    private String datetime = (new SimpleDateFormat("ddMMyyyykkmmss").format(new Date()));


    private static final String[] INITIAL_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS
    };


    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, which ignores
     * any other request code.
     */
    private static final int INITIAL_REQUEST=1337;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punching);

        spinnerselect = (Spinner) findViewById(R.id.spinnerselect);
        punchingsummarlist = (ListView) findViewById(R.id.punchingsummarlist);

        TextView textselect= (TextView) findViewById(R.id.textselect);
        editTextdate= (TextView) findViewById(R.id.editTextdate);
        Spinner spinner = (Spinner) findViewById(R.id.soButton);
        edittextremark = (EditText) findViewById(R.id.edittextremark);
        SharedPreferences settings= getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        // Falls back to an empty string when no "userid" was saved, which then prefixes every
        // punch code and fills the UserCode query parameter.
        userCode = settings.getString("userid", "");
        progressDialog= (LinearLayout) findViewById(R.id.progressBar);

        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() drops this activity after the dashboard is opened, unlike the menu's
                // home action, which leaves it on the back stack.
                Util.pushNext(Punching.this, DashboardActivity.class);
                finish();
            }
        });

        Button Submit=(Button)findViewById(R.id.Submit);
        checkLocation();

        databaseConnection=new DatabaseConnection(this);
        editTextdate.setText(todaydate);
        editTextdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyBoard(Punching.this);
                FragmentManager manager=getFragmentManager();
                DateDialog dialog=new DateDialog(editTextdate);
                dialog.show(manager,"");
            }
        });

        // Column 1 is what the spinner shows and column 0 is what Submit stores. With no rows, the
        // arrays stay null, the spinner gets no adapter, and Submit always answers "Please Select
        // all fields".
        Cursor cursor = databaseConnection.getActivityPunchingSpinner();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            dealerArray = new String[cursor.getCount()];
            dealercode = new String[cursor.getCount()];

            for (int i = 0; i < cursor.getCount(); i++) {
                dealercode[i] = cursor.getString(1);
                dealerArray[i] = cursor.getString(0);

                cursor.moveToNext();
            }
            fillSpinner(dealercode,spinnerselect);
        }

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // kk is the 1–24 hour, so punchcode is userCode followed by 14 digits of day,
                // month, year, hour, minute and second.
                String datetime = (new SimpleDateFormat("ddMMyyyykkmmss").format(new Date()));
                String todaydatetime = (new SimpleDateFormat("dd-MMM-yyyy kk:mm:ss", Locale.US).format(new Date()));
                String punchcode = userCode+datetime;
                Util.hideKeyBoard(Punching.this);

                // All three must hold: some item is selected, it is not the "SELECT" entry, and
                // the remark is non-empty.
                if (spinnerselect.getSelectedItem() != null && !spinnerselect.getSelectedItem().toString()
                        .equals("SELECT") && !edittextremark.getText().toString().equals("")) {
                    if (todaydate.equals(editTextdate.getText().toString())) {

                        // The row is written locally with status "0" before any network attempt,
                        // so the record persists whether or not posting happens.
                        databaseConnection.insertActivityPunching(todaydatetime,dealerArray[spinnerselect.getSelectedItemPosition()],punchcode,
                                edittextremark.getText().toString(),latDetail,longDetail,"0");

                        // Both branches show the same toast. Only the online branch starts the
                        // upload task for records saved locally.
                        if (Util.isNetworkAvailable(getApplicationContext())) {
                            new PostActivityPunching(Punching.this,userCode).execute();
                            Toast.makeText(getApplicationContext(), "Record Submitted", Toast.LENGTH_LONG)
                                    .show();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Record Submitted", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),  "Please Choose Todays Date",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select all fields",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        findViewById(R.id.View).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("Punching","Usercode -============" + userCode);
                new GetActivityPunching(userCode).execute();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means onEvent only runs while the screen
        // is in the foreground. A BusEventPostPunching posted while paused is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are removed here because they hold a reference to this activity through
        // the inner class.
        LocationManager mgr= (LocationManager) getSystemService(LOCATION_SERVICE);
        mgr.removeUpdates(networkListener);
        mgr.removeUpdates(gpsListener);
    }

    /**
     * With this EventBus, onEvent runs on the posting thread, so the event must be posted on the
     * main thread because this method changes views. Rebuilding the adapter also resets the
     * spinner to its first item.
     */
    public void onEvent(BusEventPostPunching busEvent) {
        Log.d("Dashboard", "complete=============");
        edittextremark.setText("");
        fillSpinner(dealercode,spinnerselect);

    }

    /**
     * Each call builds a fresh adapter over the given array. Passing a null array leaves the
     * spinner with no rows.
     */
    public void fillSpinner(String[] newarray,Spinner spin) {

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.simple_spinner_item1,
                newarray);
        adapter2.setDropDownViewResource(R.layout.simple_spinner_item1);
        spin.setAdapter(adapter2);

    }

    private boolean canAccessLocation() {
        return(hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==ContextCompat.checkSelfPermission(this, perm));
    }

    private void showLocationDisabledMessage() {
        Toast
                .makeText(this, "Please enable your location!",
                        Toast.LENGTH_LONG).show();
    }

    /**
     * Repeats checkLocation's setup once permission is granted. It tests the fine-location
     * permission again rather than reading grantResults, and READ_CONTACTS is never checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case INITIAL_REQUEST:
                if (canAccessLocation()) {

                    LocationManager mgr= (LocationManager) getSystemService(LOCATION_SERVICE);
                    // Updates come at most every 1000 ms and only after a move of 10 m or more.
                    // Both providers feed the same fields, so whichever reports last wins.
                    mgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,1000,10,networkListener);
                    mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,1000,10,gpsListener);
                    // The network provider's cached fix is preferred and GPS is the fallback. If
                    // both are null, the coordinates stay unset until a listener fires.
                    Location location=mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if(location == null){
                        location=mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                    if(location != null){
                        handleLatLng(location.getLatitude(),location.getLongitude());
                    }

                    Toast.makeText(getApplicationContext(), "Trying to obtain GPS coordinates.Make sure you have location services on.", Toast.LENGTH_SHORT).show();

                }
                else {
                    showLocationDisabledMessage();
                }
                break;
        }

    }

    /**
     * Only onLocationChanged does work; the status and provider callbacks are empty.
     */
    private class Listener implements LocationListener{
        @Override
        public void onLocationChanged(Location location) {
            double lng=location.getLongitude();
            double lat=location.getLatitude();
            handleLatLng(lat, lng);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private void checkLocation() {

        if (!canAccessLocation()) {
            // Only asks for permission; the listeners are registered later in
            // onRequestPermissionsResult if the user grants it.
            this.requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
        }
        else {
            LocationManager mgr= (LocationManager) getSystemService(LOCATION_SERVICE);
            mgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,1000,10,networkListener);
            mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,1000,10,gpsListener);
            Location location=mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(location == null){
                location=mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if(location != null){
                handleLatLng(location.getLatitude(),location.getLongitude());
            }
        }

    }

    /**
     * String.valueOf keeps the full double text, so 12.5 is stored as "12.5".
     */
    private void handleLatLng(double lat, double lng) {
        Log.v("TAG", "(" + lat + "," + lng + ")");
        latDetail = String.valueOf(lat);
        longDetail = String.valueOf(lng);
    }


    /**
     * The constructor runs on the calling (main) thread and shows the progress bar there. The
     * field initializers fix the log id and timestamp at the moment the task is created.
     */
    public class GetActivityPunching extends AsyncTask<Void, Void, Void> {
        private String userCode1;
        private byte[] response;
        String logid = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss")
                .format(new Date());
        String manufacturer= android.os.Build.MANUFACTURER;
        String osversion= Splash.getAndroidVersion();
        String model= Splash.getDeviceName();
        String logstat=null;
        public GetActivityPunching(String userCode) {
            progressDialog.setVisibility(View.VISIBLE);
            this.userCode1=userCode;

        }

        protected Void doInBackground(Void... param) {
            try {
                // The query uses whatever the date field shows at that moment and the user code,
                // appended to the URL without encoding.
                response = HttpRequest.getPage("https://www.punchserver.example:4807/api/GetActivityPunch?ActivityPuchDate="+ editTextdate.getText().toString() +"&UserCode=" + userCode1 );
                JSONArray jsonArr = new JSONArray(new String(response));
                // Deletion happens only after the response parses as a JSON array. A failed
                // request or bad JSON therefore leaves the local rows untouched, but an error
                // part-way through the loop leaves only the rows inserted so far.
                databaseConnection.deletePunchingMaster();
                // Any parsed array, empty or not, ends with logstat "DONE". The catch blocks log
                // the exception text instead.
                if (jsonArr.length() == 0) {
                    logstat = "DONE";
                }

                if (jsonArr.length() > 0) {
                    logstat = "DONE";
                }

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject obj = jsonArr.getJSONObject(i);
                    String activityId = obj.getString("activityId");
                    String activityCode = obj.getString("activityCode");
                    String userCode = obj.getString("userCode");
                    // substring(11, 19) keeps characters 11 to 18. A value shaped like
                    // yyyy-MM-ddTHH:mm:ss gives the eight-character HH:mm:ss, and a shorter string
                    // throws, which the general catch logs.
                    String ActivityPuchDate = obj.getString("activityPuchDate").substring(11, 19);
                    String dataareaid = obj.getString("dataareaid");
                    String lat = obj.getString("lat");
                    String lon = obj.getString("long");
                    String recid = obj.getString("recid");
                    String transactionid = obj.getString("transactionid");
                    String modifieddatetime = obj.getString("modifieddatetime");
                    String createddatetime = obj.getString("createddatetime");
                    String remark = obj.getString("remark");
                    // Server rows reuse the local insert. activityCode takes the slot Submit fills
                    // from dealerArray, activityId takes the punch-code slot, and status "2" marks
                    // the row as fetched.
                    databaseConnection.insertActivityPunching(ActivityPuchDate,activityCode,activityId,remark,lat,lon,"2");
                }
                // Each run writes one log row tagged "GetPunching", either with "DONE" or with the
                // exception text.
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, logstat, "GetPunching", "0");
            } catch (IOException e) {
                Log.e("TAG", "IOException" + e.toString());
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString(), "GetPunching", "0");
            } catch (Exception e) {
                Log.e("TAG", "JSONException" + e.toString());
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString(), "GetPunching", "0");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.setVisibility(View.GONE);
            GetCursourView();
        }
    }

    /**
     * Binds the remark, ActivityPuchDate and description columns to the row views.
     * SimpleCursorAdapter also requires an _id column in the cursor, and any exception here leaves
     * the list without a new adapter.
     */
    public void GetCursourView()
    {
        punchingsummarlist.setVisibility(View.VISIBLE);
        try {
            Cursor cursor1 = databaseConnection.getActivityPunching1();

            if (cursor1 != null)
            {
                cursor1.moveToFirst();

                String[] from1 = new String[] { "remark", "ActivityPuchDate" ,"description"};
                int[] to1 = new int[] { R.id.remark,R.id.activityPuchDate,R.id.activityCode };
                SimpleCursorAdapter listViewAdapter = new SimpleCursorAdapter(
                        getApplicationContext(), R.layout.activitypunchinglist,cursor1, from1, to1);
                punchingsummarlist.setAdapter(listViewAdapter);
            }
        } catch (Exception ex) {

            ex.getMessage();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Only action_home is handled; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent intent=new Intent(getApplicationContext(),DashboardActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
