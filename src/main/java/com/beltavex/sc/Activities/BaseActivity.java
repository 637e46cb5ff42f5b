/*
 * Activity supplying location lookup, runtime permission handling and the sharing of daily reports
 * by WhatsApp or email. A chosen date arrives as an EventBus event while the activity is resumed.
 * For synced reports, DistApiCall clears and refetches distributors through GetDPRDistributor,
 * then openDistList picks a WhatsApp or email distributor dialog by the static app value. A list
 * click then refetches the day's data with GetDPRData before sendDPRReport turns the stored rows
 * into text; for unsynced data the date goes straight to openDistListUnsynched and
 * sendUnsynchedReport, which read local rows only. Location goes through a GoogleApiClient that
 * buildGoogleApiClient must create before initLocation can copy the last known position into
 * Constant.
 */
package com.beltavex.sc.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.Constant;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.DateDialog1;
import com.beltavex.sc.Utils.DateDialogUnsynchedData;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.event.DSRDateEventBus;
import com.beltavex.sc.event.UsynchedDateEventBus;
import com.beltavex.sc.task.GetDPRData;
import com.beltavex.sc.task.GetDPRDistributor;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the Play services LocationListener so startLocationUpdates can pass this activity as
 * the receiver of updates; the EventBus handlers further down are found by their onEvent name and
 * parameter type, so their signatures must stay as they are.
 */
public class BaseActivity extends AppCompatActivity implements LocationListener {

    private static final int PHOTO_REQUEST_CODE = 1001;
    /**
     * Selects the sharing channel in openDistList and openDistListUnsynched: exactly "whatsapp"
     * picks the WhatsApp dialog, and any other value picks email. It must be set before a date
     * event arrives, since app.equals is called on it.
     */
    public static String app;
    /**
     * When true, the email distributor dialog builds an order mail from the refetched DPR report;
     * when false, it hands the user id and date to Util.DPREmailAlert instead.
     */
    public static boolean isOrderReport = false;
    /**
     * Static, so it keeps the last distributor code clicked in any of the list dialogs across
     * instances; it holds "All" until a row is chosen.
     */
    public static String distributorcode = "All";
    /**
     * Passed with the location permission request in checkLocationPermission;
     * onRequestPermissionsResult only has a case for 100, so a result with this code gets no
     * action beyond the log line.
     */
    private static final int REQUEST_LOCATION_CODE = 101;
    /**
     * Must equal the authority of the FileProvider declared in the manifest, and that provider's
     * paths must cover the Download/Client and Notes folders, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "net.mobile.safechem.provider";

    /**
     * Stays null until buildGoogleApiClient creates it; getLocation and startLocationUpdates both
     * pass it to the fused location API, so initLocation is only meaningful once the client exists
     * and has connected.
     */
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Holds the last known fix read in getLocation; only a non-null fix is copied into
     * Constant.Latitude and Constant.Longitude.
     */
    private Location mLocation = null;
    /**
     * Created fresh each time startLocationUpdates runs, with high accuracy priority and the two
     * intervals here.
     */
    private LocationRequest mLocationRequest = null;

    // Assign final static variables to set the time intervals for fetching the current location
    private long UPDATE_INTERVAL = 2 * 1000;  /* 2 sec */
    /**
     * Both intervals are 2000 ms, so the fused provider is asked for a fix every two seconds and
     * never faster than that.
     */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */
    /**
     * Singleton obtained in onCreate from the application context. Every cursor used for
     * distributor lists, reports and the joint working check comes from it, so those methods rely
     * on onCreate having run.
     */
    public DatabaseConnection databaseConnection;
    /**
     * User id read from the Myprefs preferences in onCreate, an empty string when the key is
     * absent. It is sent with the DPR and distributor fetches, printed as SO/PSR in the unsynced
     * report and used as the prefix of the shared file name.
     */
    private String usernameName;
    /**
     * Reassigned by each list dialog to the ListView inside its newly inflated custom_dialog
     * layout.
     */
    private ListView listViewDistributor;
    /**
     * Only the most recently created list dialog is held here, and dismissDialog closes that one.
     * The two email dialogs dismiss it on a row click, while the two WhatsApp dialogs leave it
     * open.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseConnection = DatabaseConnection.getInstance(getApplicationContext());
        SharedPreferences pref = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        usernameName = pref.getString("userid", "");
    }

    @Override
    public void onPause() {
        // Paired with the register call in onResume, so each resume registers once and each pause
        // removes the registration; date events posted while paused are not delivered here.
        super.onPause();
        // Unregister the Event Bus to stop listening for any other EventBus events
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {


        // Until buildGoogleApiClient has run the client is null, and starting the activity does
        // nothing for location.
        super.onStart();

        // if the client has been built then connect it
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the location updates that startLocationUpdates requested through the client.
        disconnectClient();
    }

    /**
     * Disconnects only a client that has been built and is connected, so calling it before
     * buildGoogleApiClient, or a second time, has no effect.
     */
    public void disconnectClient() {

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

    }

    /**
     * On KitKat and later this returns true only when the system location mode is high accuracy;
     * if the setting cannot be read, locationMode stays 0 and the result is false. Older releases
     * have no mode, so any non-empty list of allowed providers counts as enabled. Example: a
     * device set to battery saving mode gives false even though network location works.
     */
    public boolean checkLocationSettings() {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;


        } else {
            locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Reads the location right away when fine location is already granted, or on releases before
     * M, where it is granted at install. Otherwise it only starts the permission request, and no
     * code in this class calls getLocation again once the user answers.
     */
    public void initLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                checkLocationPermission();
            }
        } else {
            getLocation();
        }
    }

    /**
     * Copies the fused provider's last known fix into Constant.Latitude and Constant.Longitude.
     * When there is none, it starts periodic updates, but mLocation is still null at the next
     * check, so the same call also shows the Location not Detected toast and Constant keeps its
     * previous values.
     */
    private void getLocation() {


        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation == null) {
            startLocationUpdates();
        }
        if (mLocation != null) {
            Constant.Latitude=mLocation.getLatitude();
            Constant.Longitude=mLocation.getLongitude();
        } else {
            Toast.makeText(this, "Location not Detected", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Takes a package name, despite the parameter name uri, and returns true when the package
     * manager knows that package; NameNotFoundException is the not-installed answer, so an absent
     * package gives false.
     */
    public boolean appInstalledOrNot(String uri)
    {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Requests updates only when fine or coarse location is granted. With neither, it returns
     * silently after building the request, so no updates start and no prompt is shown. Updates are
     * delivered to this activity as the LocationListener.
     */
    private void startLocationUpdates() {

        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Synchronized and guarded by the null check, so the client is created and connected at most
     * once per activity instance even if this is called repeatedly; later starts reconnect it in
     * onStart.
     */
    synchronized public void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .build();

            mGoogleApiClient.connect();

        }

    }


    private boolean checkGPSEnabled() {

        if (!isLocationEnabled())
            showAlert();
        return isLocationEnabled();

    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * The OK listener dismisses the alert before opening the system location settings; nothing
     * checks the setting again when the user returns.
     */
    public void showAlert() {

        Util.showAlert(this, "Please enable high accuracy GPS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
            }
        });
    }

    /**
     * Opens the date settings with request code 0, which onActivityResult passes over because it
     * only reacts to 2296.
     */
    public void showDateTimeAlert() {

        Util.showDateTimeAlert(this, "Please Enable Automatic Date & Time in Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
            }
        });
    }

    /**
     * True when either the GPS or the network provider is enabled, so network-only location counts
     * here, unlike in checkLocationSettings on KitKat and later.
     */
    private boolean isLocationEnabled() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(locationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(locationManager.NETWORK_PROVIDER))
            return true;
        else
            return false;

    }

    /**
     * Only acts while fine location is still missing. If the system says a rationale should be
     * shown, the request waits until the user taps the alert; otherwise it is made at once. Both
     * paths ask for fine and coarse location together under REQUEST_LOCATION_CODE.
     */
    private void checkLocationPermission() {

        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Util.showAlert(this, "This app needs the Location permission, please accept to use location functionality", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        ActivityCompat.requestPermissions(BaseActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                REQUEST_LOCATION_CODE);


                    }

                });
            } else {
                ActivityCompat.requestPermissions(BaseActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_LOCATION_CODE);

            }
        }
    }


    /**
     * Shows the DSR date picker only while the network is available; offline, the user only gets a
     * toast.
     */
    public void openDatePicker() {
        if (Util.isNetworkAvailable(BaseActivity.this)) {
            DatePicker();
        } else {
            Toast.makeText(BaseActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the WhatsApp distributor dialog from the distinct site cursor, binding the SIteId and
     * sitename columns to the code and name views of each row. If the cursor is null or empty, the
     * dialog is built but never shown, and no message appears. A row click refetches the day's DPR
     * data for the chosen date; once GetDPRData finishes, the report is written to a text file and
     * shared through SharetoWhatsapp.
     */
    public void showListDialog(final String Date) {
        // custom dialog

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("Title...");
        // set the custom dialog components - text, image and button
        listViewDistributor = (ListView) dialog.findViewById(R.id.listview);
        Cursor distinctSites = databaseConnection.getDistinctSitedIdfordsr();
        if (distinctSites != null && distinctSites.getCount() > 0) {
            distinctSites.moveToFirst();
            final String[] columns = new String[]{"SIteId", "sitename"};
            final int[] viewIds = new int[]{R.id.distributorCode, R.id.distributorName};
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.distributor_ltemview, distinctSites, columns, viewIds);
            listViewDistributor.setAdapter(adapter);

            // ListView Item Click Listener
            listViewDistributor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // From Android 11 on, a row click first asks for any missing storage
                    // permissions. The request is not waited for, so the fetch and the file write
                    // go on straight away in both branches.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        checkAndRequestPermissions();
                        TextView textView = (TextView) view.findViewById(R.id.distributorCode);
                        // The code shown in the clicked row becomes the static distributorcode.
                        distributorcode = textView.getText().toString();
                        // ListView Clicked item value
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("text/plain");
                        if (Util.isNetworkAvailable(BaseActivity.this)) {
                                // fetch the DPR data for the selected date; the report is read
                                // from the database once GetDPRData has stored it
                                new GetDPRData(BaseActivity.this, usernameName, Date) {
                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        // write the report to a file and share it on WhatsApp
                                        final String fileName = usernameName + Util.getTodayDateTimeTxtName() + ".txt";
                                        // sendDPRReport reads the rows GetDPRData has just stored,
                                        // so it runs here in onPostExecute, after the task
                                        // finishes. The file name is usernameName followed by
                                        // Util.getTodayDateTimeTxtName and .txt.
                                        final String output = sendDPRReport();
                                        // The arguments go in file name, body order to match the
                                        // SharetoWhatsapp constructor.
                                        final SharetoWhatsapp s = new SharetoWhatsapp(fileName, output);
                                        s.execute();
                                    }
                                }.execute();

                        } else {
                            Toast.makeText(BaseActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                        {
                        // Below Android 11 the same flow runs without the storage permission
                        // check.
                        TextView textView = (TextView) view.findViewById(R.id.distributorCode);
                        distributorcode = textView.getText().toString();
                        // ListView Clicked item value
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("text/plain");
                        if (Util.isNetworkAvailable(BaseActivity.this)) {
                                // fetch the DPR data for the selected date
                                new GetDPRData(BaseActivity.this, usernameName, Date) {
                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        // write the report to a file and share it on WhatsApp
                                        final String fileName = usernameName + Util.getTodayDateTimeTxtName() + ".txt";
                                        final String output = sendDPRReport();
                                        final SharetoWhatsapp s = new SharetoWhatsapp(fileName, output);
                                        s.execute();
                                    }
                                }.execute();

                        } else {
                            Toast.makeText(BaseActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            dialog.show();
        }

    }

        /**
         * Writes the report text to Download/Client/<sFileName> in public external storage off the
         * main thread, then, on the main thread, shares that file with WhatsApp through the
         * FileProvider. An AsyncTask can only be executed once, so a new instance is built for
         * every share.
         */
        public class SharetoWhatsapp extends AsyncTask<Void, Void, Void> {
            /**
             * Set in doInBackground and read in onPostExecute; AsyncTask runs those two calls in
             * that order, so the field needs no other synchronisation.
             */
            File gpxfile = null;
            String sBody, sFileName;

            public SharetoWhatsapp(String sFileName, String sBody) {
                this.sFileName = sFileName;
                this.sBody = sBody;
            }


            @Override
            protected Void doInBackground(Void... voids) {


                try {

                    // mkdirs creates Download/Client and any missing parent folders; FileWriter
                    // below creates the file, or truncates it if a file with that name already
                    // exists.
                    File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Client/");
                    root.mkdirs();
                    root.createNewFile();
                    gpxfile = new File(root, sFileName);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        FileWriter writer = null;

                        writer = new FileWriter(gpxfile);
                        writer.append(sBody);
                        writer.flush();
                        writer.close();
                    } else {
                        FileWriter writer = new FileWriter(gpxfile);
                        writer.append(sBody);
                        writer.flush();
                        writer.close();
                    }

                } catch (IOException e) {
                    // An IOException is only logged; gpxfile is already set by then, so
                    // onPostExecute still shares the path.
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void s) {
                super.onPostExecute(s);

                // The content URI lets the receiving app read the file only through the read grant
                // added below.
                Uri path = FileProvider.getUriForFile(BaseActivity.this, FILE_PROVIDER_AUTHORITY, gpxfile);
                Intent waIntent = new Intent();
                waIntent.setAction(Intent.ACTION_SEND);
                waIntent.setType("application/pdf");
                waIntent.putExtra(Intent.EXTRA_STREAM, path);
                waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // NEW_TASK is required because the share is started from the application context
                // rather than from the activity.
                waIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Restricting the intent to the WhatsApp package skips the chooser; when that
                // package is not installed, startActivity throws ActivityNotFoundException.
                waIntent.setPackage("com.whatsapp");

                getApplicationContext().startActivity(waIntent);
            }
        }

        // Sending DPR report
        public String sendDPRReport() {
            // Turns the stored DPR rows into plain text: a header from the first row, one numbered
            // entry per retailer, and a totals line, again taken from the first row. Rows must
            // arrive grouped by retailer, since product lines are merged only while the retailer
            // name matches the last Working row that had a product. A null or empty cursor returns
            // a single newline.
            String date = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
            String output = "\n";

            Cursor dprdailyreport = databaseConnection.getDPRReportData();
            String customerName = null;
            if (dprdailyreport != null && dprdailyreport.getCount() > 0) {
                dprdailyreport.moveToFirst();
                output = "\n\n Distributor :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("distributor")) + " \n  Beat:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("beatname")) + " \n  SO/PSR:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("so")) + " \n  Date  :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("date")) + "\n ";
                // i numbers retailers, not rows, and only rises when a new numbered entry starts.
                int i = 1;
                // Each of the three branches below moves the cursor exactly once, so the loop
                // visits every row once, in order.
                for (int r = 0; r < dprdailyreport.getCount(); r++) {

                    String status = dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("status"));
                    String customer_name = dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("customeR_NAME"));
                    String productname = dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("productname"));

                    // Example with rows (A, Working, P1), (A, Working, P2), (B, Closed): the first
                    // row gives entry 1 for A with P1, since customerName is still null and
                    // equalsIgnoreCase(null) is false. The second row matches A and appends only
                    // P2's product, Bag/Pcs and Kg/Ltr lines. The third gives entry 2 for B with
                    // its status.
                    if (status.equals("Working")) {
                        // A Working row whose product is "-" is printed as its own numbered entry
                        // with status only, and it does not update customerName.
                        if (productname.equals("-")) {
                            output += "\n " + i + ". Retailer Name :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("customeR_NAME")) + " \n  Status:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("status")) + "\n";
                            i++;
                            dprdailyreport.moveToNext();

                        } else {

                            // The comparison ignores case, so "a" and "A" are treated as the same
                            // retailer.
                            if (customer_name.equalsIgnoreCase(customerName)) {
                                output += " \n  Product:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("productname")) + " \n  Bag/Pcs:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("qty")) + " \n  Kg/Ltr:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("ltr")) + "\n";

                                dprdailyreport.moveToNext();

                            } else {
                                customerName = dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("customeR_NAME"));
                                output += "\n " + i + ". Retailer Name :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("customeR_NAME")) + " \n  Status :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("status")) + " \n  Remark :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("remark")) + " \n  Product :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("productname")) + " \n  Bag/Pcs:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("qty")) + " \n  Kg/Ltr:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("ltr")) + "\n";
                                i++;
                                dprdailyreport.moveToNext();

                            }
                        }
                    } else {
                        output += "\n " + i + ". Retailer Name :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("customeR_NAME")) + " \n  Status:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("status")) + "\n";
                        i++;
                        dprdailyreport.moveToNext();
                    }
                }
                // The totals come from the first row only, so tc, pd, tls and tlsd are read as
                // single values for the whole report.
                dprdailyreport.moveToFirst();
                if (dprdailyreport != null && dprdailyreport.getCount() > 0) {
                    // PC is filled from the pd column and TKGS from the tlsd column.
                    output += "\n TC :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("tc")) + " \t  PC:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("pd")) + " \t  TLS:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("tls")) + " \t  TKGS:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("tlsd"));
                }

            }


            return output;
        }


        // this method is used to show list of distributor on email button click on dsr screen
        public void showListDialogEmail(final String Date) {


            // custom dialog
            dialog = new Dialog(this);
            // Same dialog setup as showListDialog, but a row click closes the dialog first, then
            // either builds an order mail or hands off to Util.DPREmailAlert, depending on
            // isOrderReport. A null or empty distributor cursor leaves the dialog unshown.
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setTitle("Title...");
            // set the custom dialog components - text, image and button
            listViewDistributor = (ListView) dialog.findViewById(R.id.listview);
            Cursor distinctSites = databaseConnection.getDistinctSitedIdfordsr();
            if (distinctSites != null && distinctSites.getCount() > 0) {
                distinctSites.moveToFirst();
                final String[] columns = new String[]{"SIteId", "sitename"};
                final int[] viewIds = new int[]{R.id.distributorCode, R.id.distributorName};
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.distributor_ltemview, distinctSites, columns, viewIds);
                listViewDistributor.setAdapter(adapter);

                // ListView Item Click Listener
                listViewDistributor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        dismissDialog();
                        TextView textView = (TextView) view.findViewById(R.id.distributorCode);
                        distributorcode = textView.getText().toString();
                        // ListView Clicked item value

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        // The order mail offers only apps that handle message/rfc822, with an
                        // empty recipient so the user fills in the address.
                        if (isOrderReport) {
                            Intent emailIntenOrder = new Intent(Intent.ACTION_SEND);

                            emailIntenOrder.setType("message/rfc822");
                            emailIntenOrder.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                            emailIntenOrder.putExtra(Intent.EXTRA_SUBJECT, "Order Details");
                            //sending the report to mail
                            if (Util.isNetworkAvailable(BaseActivity.this)) {
                                // The mail is built once GetDPRData has stored the day's report.
                                new GetDPRData(BaseActivity.this, usernameName, Date) {
                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        emailIntenOrder.putExtra(Intent.EXTRA_TEXT, sendDPRReport());
                                        startActivity(Intent.createChooser(emailIntenOrder, "Send mail..."));
                                    }
                                }.execute();
                                // Online, the handler ends here and the mail goes out from
                                // onPostExecute after the refetch.
                                return;
                            } else {
                                Toast.makeText(BaseActivity.this, "Please check your internet connection and try again later.", Toast.LENGTH_SHORT).show();
                            }
                            // Offline, after the toast, this still mails whatever DPR report is
                            // already in the database, without refetching.
                            emailIntenOrder.putExtra(Intent.EXTRA_TEXT, sendDPRReport());
                            try {
                                // If no app can handle the mail, starting the chooser fails and a
                                // toast says so instead.
                                startActivity(Intent.createChooser(emailIntenOrder, "Send mail..."));

                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(BaseActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Without isOrderReport, the mail is left to Util.DPREmailAlert, which
                            // receives the user id and the date.
                            Util.DPREmailAlert(BaseActivity.this, usernameName, Date);
                        }
                    }
                });
                dialog.show();
            }

        }

        /**
         * Does nothing before any list dialog has been created.
         */
        public void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        // this method is used to send usecode and date to api to get dist data on basis of usecode and date
        public void DistApiCall(final String drsDate) {
            // to delete the data from the db before calling api
            databaseConnection.deleteDPRReport_DIST();
            // The DIST report table is cleared before this connectivity check, so offline the old
            // distributor rows are gone and only a toast appears.
            if (Util.isNetworkAvailable(this)) {
                // openDistList runs when GetDPRDistributor has stored the day's distributors.
                new GetDPRDistributor(this, usernameName, drsDate) {
                    @Override
                    protected void onPostExecute(Void v) {
                        super.onPostExecute(v);
                        openDistList(drsDate);
                    }
                }.execute();

            } else {
                Toast.makeText(this, "Please check your internet connection and try again later", Toast.LENGTH_SHORT).show();
            }
        }

        // this method is used to show fragment dialog for date selection for DSR screen
        public void DatePicker() {
            // Hides the soft keyboard, then shows DateDialog1 with an empty tag.
            Util.hideKeyBoard(BaseActivity.this);
            FragmentManager manager = getFragmentManager();
            DateDialog1 dialog = new DateDialog1();
            dialog.show(manager, "");

        }

        // this is callback to make api call to get dist list and send mail and share on whatsapp
        public void onEvent(DSRDateEventBus bus) {
            // EventBus calls this for each DSRDateEventBus posted while the activity is
            // registered, between onResume and onPause; the date string drives the distributor
            // fetch.
            Log.d("Dashboard", bus.getDrsDate());
            DistApiCall(bus.getDrsDate());
        }

        // this method is used to check if distlist have more than one distributor then it will open a dialog with dist list else it shows a no data message
        public void openDistList(String date) {
            // Needs at least two distinct site rows: with one row, with none or with a null
            // cursor, only the No Data Available toast appears. Example: a cursor of 3 rows with
            // app set to "whatsapp" opens showListDialog.
            Cursor distCursor = databaseConnection.getDistinctSitedIdfordsr();
            if (distCursor != null && distCursor.getCount() > 1) {
                if (app.equals("whatsapp")) {
                    showListDialog(date);
                } else {
                    showListDialogEmail(date);
                }
            } else {
                Toast.makeText(this, "No Data Available ", Toast.LENGTH_SHORT).show();

            }


        }

        @Override
        protected void onResume() {

            super.onResume();
            // This registration is matched by the unregister in onPause, so the onEvent handlers
            // only receive dates while the activity is in the foreground.
            EventBus.getDefault().register(this);


        }


        //this method is used to send unsynced data on whatsapp custom message send and share on email on email button click
        public String sendUnsynchedReport(String date) {

            // Builds the unsynced report for one date from local rows only, in the layout of
            // sendDPRReport but with different column names. SO/PSR comes from usernameName, the
            // header has no trailing newline, and the totals line has TC, PC and TLS but no TKGS.
            // A null or empty cursor returns a single newline.
            String output = "\n";

            Cursor dprdailyreport = databaseConnection.getUnsynchedDataReport(date);
            String customerName = null;
            if (dprdailyreport != null && dprdailyreport.getCount() > 0) {
                dprdailyreport.moveToFirst();
                output = "\n\n Distributor :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("distributor")) + " \n  Beat:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("BeatName")) + " \n  SO/PSR:  " + usernameName + " \n  Date  :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("StatusDate"));
                int i = 1;
                for (int r = 0; r < dprdailyreport.getCount(); r++) {

                    String status = dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("ShopStatusName"));
                    String customer_name = dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("RetailerName"));
                    // productname holds the BeatName column, so the branch below depends on the
                    // beat name, while the product printed in an entry comes from ItemName.
                    String productname = dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("BeatName"));

                    // if shop status is working then
                    if (status.equals("Working")) {
                        // check that Beat name is not null, blank or "-"
                        if (productname != null && !productname.equals("") && !productname.equals("-")) {

                            // here check retailer name is same as retailer name of previous object
                            if (customer_name.equalsIgnoreCase(customerName)) {
                                // if yes then add product name, quantity and ltr
                                output += " \n  Product:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("ItemName")) + " \n  Bag/Pcs:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("Qty")) + " \n  Kg/Ltr:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("Ltr"));
                                // go to next object cursor
                                dprdailyreport.moveToNext();
                            } else {
                                // A Working row is merged into the previous entry whenever its
                                // RetailerName matches, ignoring case, and its BeatName is set.
                                // Example: rows (R1, Working, beat X, item I1) then (R1, Working,
                                // beat X, item I2) give entry 1 with I1, followed by a product
                                // line for I2.
                                customerName = dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("RetailerName"));
                                // if no then add some details and product details
                                output += " \n  " + i + ". Retailer Name :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("RetailerName")) + " \n  Status :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("ShopStatusName")) + " \n  Remark :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("Remark")) + " \n  Product :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("ItemName")) + " \n  Bag/Pcs:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("Qty")) + " \n  Kg/Ltr:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("Ltr"));
                                i++;
                                dprdailyreport.moveToNext();
                            }
                        } else {

                            // A Working row with a null, empty or "-" BeatName gets a numbered
                            // entry with status only and leaves customerName as it was.
                            output += "\n  \n  " + i + ". Retailer Name :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("RetailerName")) + " \n  Status:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("ShopStatusName"));
                            i++;
                            dprdailyreport.moveToNext();
                        }
                    } else {
                        output += "\n  \n  " + i + ". Retailer Name :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("RetailerName")) + " \n  Status:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("ShopStatusName"));
                        i++;
                        dprdailyreport.moveToNext();
                    }
                }
                // The totals again come from the first row's TC, PC and TLS columns.
                dprdailyreport.moveToFirst();
                if (dprdailyreport != null && dprdailyreport.getCount() > 0) {
                    output += "\n TC :  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("TC")) + " \t  PC:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("PC")) + " \t  TLS:  " + dprdailyreport.getString(dprdailyreport.getColumnIndexOrThrow("TLS"));
                }

            }

            return output;
        }


        // this method is used to check if distlist have more than one distributor then it will open a dialog with dist list else it shows a no data message
        public void openDistListUnsynched(String date) {
            // Same two-row minimum as openDistList, but the distributors come from the unsynced
            // data for the given date.
            Cursor distCursor = databaseConnection.getDistinctSitedIdforUnsyncheddata(date);
            if (distCursor != null && distCursor.getCount() > 1) {
                if (app.equals("whatsapp")) {

                    showListDialogUnsynchedDate(date);
                } else {
                    showListDialogEmailUnsynchedData(date);
                }
            } else {
                Toast.makeText(this, "No Data Available ", Toast.LENGTH_SHORT).show();

            }


        }


        public void showListDialogUnsynchedDate(final String Date) {


            // custom dialog
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setTitle("Title...");
            // set the custom dialog components - text, image and button
            listViewDistributor = (ListView) dialog.findViewById(R.id.listview);
            Cursor distinctSites = databaseConnection.getDistinctSitedIdforUnsyncheddata(Date);
            if (distinctSites != null && distinctSites.getCount() > 0) {
                distinctSites.moveToFirst();
                final String[] columns = new String[]{"SIteId", "sitename"};
                final int[] viewIds = new int[]{R.id.distributorCode, R.id.distributorName};
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.distributor_ltemview, distinctSites, columns, viewIds);
                listViewDistributor.setAdapter(adapter);

                // ListView Item Click Listener
                listViewDistributor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        TextView textView = (TextView) view.findViewById(R.id.distributorCode);
                        distributorcode = textView.getText().toString();
                        // ListView Clicked item value

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        if (Util.isNetworkAvailable(BaseActivity.this)) {

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            String toNumber = "";

                            // sendUnsynchedReport reads local rows for Date, so the link text
                            // needs no refetch.
                            Uri uri = Uri.parse("whatsapp://send?text=" + sendUnsynchedReport(Date));
                            intent.putExtra(Intent.EXTRA_TEXT, sendUnsynchedReport(Date));
                            intent.putExtra("jid", toNumber + "@s.whatsapp.net"); //phone number without "+" prefix
                            intent.setPackage("com.whatsapp");
                            Intent startWHatsaoo = new Intent(Intent.ACTION_VIEW, uri);

                            // Started from the activity itself, so no NEW_TASK flag is needed; if
                            // no app handles the whatsapp scheme, this throws
                            // ActivityNotFoundException.
                            startActivity(startWHatsaoo);
                        } else {
                            Toast.makeText(BaseActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            }

        }

        /**
         * Email version of the unsynced share: a row click closes the dialog and builds an order
         * mail whose body is the unsynced report for the date. The mail chooser opens only while
         * the network is available; offline, only a toast appears.
         */
        public void showListDialogEmailUnsynchedData(final String Date) {


            // custom dialog
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_dialog);

            dialog.setTitle("Title...");
            // set the custom dialog components - text, image and button
            listViewDistributor = (ListView) dialog.findViewById(R.id.listview);
            Cursor distinctSites = databaseConnection.getDistinctSitedIdforUnsyncheddata(Date);
            if (distinctSites != null && distinctSites.getCount() > 0) {
                distinctSites.moveToFirst();
                final String[] columns = new String[]{"SIteId", "sitename"};
                final int[] viewIds = new int[]{R.id.distributorCode, R.id.distributorName};
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.distributor_ltemview, distinctSites, columns, viewIds);
                listViewDistributor.setAdapter(adapter);

                // ListView Item Click Listener
                listViewDistributor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        dismissDialog();
                        TextView textView = (TextView) view.findViewById(R.id.distributorCode);
                        distributorcode = textView.getText().toString();
                        // ListView Clicked item value

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        Intent emailIntenOrder = new Intent(Intent.ACTION_SEND);

                        emailIntenOrder.setType("message/rfc822");
                        emailIntenOrder.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                        emailIntenOrder.putExtra(Intent.EXTRA_SUBJECT, "Order Details");
                        // The body is built from local rows before the connectivity check, so it
                        // is computed even when nothing is sent.
                        emailIntenOrder.putExtra(Intent.EXTRA_TEXT, sendUnsynchedReport(Date));
                        //sending the report to mail
                        if (Util.isNetworkAvailable(BaseActivity.this)) {

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            try {
                                startActivity(Intent.createChooser(emailIntenOrder, "Send mail..."));

                            } catch (ActivityNotFoundException ex) {
                                // A device with no mail app reaches this catch and gets a toast
                                // instead of an uncaught exception.
                                Toast.makeText(BaseActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(BaseActivity.this, "Please check your internet connection and try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            }

        }

        //this method is used to check if date picker function can open or not
        public void openEmailUnsycnhed() {
            // Same gate as OpenDatePickerSyunchedData: both open DateDialogUnsynchedData only
            // while the network is available.
            if (Util.isNetworkAvailable(BaseActivity.this)) {
                DateDialogUnsynchedData();
            } else {
                Toast.makeText(BaseActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        public void DateDialogUnsynchedData() {
            // Hides the soft keyboard, then shows DateDialogUnsynchedData with an empty tag.
            Util.hideKeyBoard(BaseActivity.this);
            FragmentManager manager = getFragmentManager();
            DateDialogUnsynchedData dialog = new DateDialogUnsynchedData();
            dialog.show(manager, "");

        }

        //this method is used to check if date picker function can open or not
        public void OpenDatePickerSyunchedData() {
            if (Util.isNetworkAvailable(BaseActivity.this)) {
                DateDialogUnsynchedData();
            } else {
                Toast.makeText(BaseActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Received while registered; the date skips any network fetch and goes straight to the
         * local distributor list in openDistListUnsynched.
         */
        public void onEvent(UsynchedDateEventBus bus) {
            Log.d("Dashboard", bus.getDrsDate());
            openDistListUnsynched(bus.getDrsDate());
        }


        /**
         * Returns true only when write storage is already granted or the release is before M.
         * Otherwise it starts a request with code 1 and returns false at once, without waiting;
         * onRequestPermissionsResult has no case for code 1, so that answer gets no action beyond
         * the log line.
         */
        public boolean isStoragePermissionGranted() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            } else { //permission is automatically granted on sdk<23 upon installation
                return true;
            }
        }

        /**
         * Writes sBody to Notes/<sFileName> under the external storage root, creating the folder
         * when missing and overwriting any file with that name. It then shares the file with
         * WhatsApp through the FileProvider, using the application context. An IOException is only
         * logged, and the share is still attempted.
         */
        public void generateNoteOnSD(String sFileName, String sBody) {
            File gpxfile = null;
            try {
                File root = new File(Environment.getExternalStorageDirectory(), "Notes");
                if (!root.exists()) {
                    root.mkdirs();
                }
                gpxfile = new File(root, sFileName);
                FileWriter writer = new FileWriter(gpxfile);
                writer.append(sBody);
                writer.flush();
                writer.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            Uri path = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, gpxfile);
            Intent waIntent = new Intent();
            waIntent.setAction(Intent.ACTION_SEND);
             waIntent.setType("application/pdf");
            waIntent.putExtra(Intent.EXTRA_STREAM, path);
            waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            waIntent.setPackage("com.whatsapp");

            getApplicationContext().startActivity(waIntent);
        }

        /**
         * On Android 11 and later, opens the all-files-access settings page for this package,
         * falling back to the general all-files settings screen if that intent fails. Both use
         * request code 2296, which onActivityResult checks. Earlier releases get a runtime write
         * storage request with code 1.
         */
        private void requestPermission() {

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(String.format("package:%s",getApplicationContext().getPackageName())));
                    startActivityForResult(intent, 2296);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 2296);
                }
            } else {
                //below android 11

                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only request code 2296 from requestPermission is handled: on Android 11 and later, a
            // toast asks again if the user came back without granting all-files access. Other
            // codes, and earlier releases, do nothing here.
            if (requestCode == 2296) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // permission granted, nothing else to do

                    } else {

                        Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }

    /**
     * Asks for whichever of write and read external storage are missing, in one request with code
     * 100, and returns false right after asking; true means both were already granted. Example:
     * with write granted and read denied, it requests only READ_EXTERNAL_STORAGE and returns
     * false. The answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int externalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int writeExternalPermissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();


        if (externalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (writeExternalPermissionRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 100 from checkAndRequestPermissions is handled; codes 1 and 101 leave the
        // switch with only this log line.
        Log.d("in fragment on request", "Permission callback called-------");
        switch (requestCode) {

            case 100: {

                // Both permissions start as granted and are overwritten with the returned results,
                // so a permission left out of the request because it was already granted still
                // counts as granted. Example: a request for READ alone that is denied leaves WRITE
                // granted and READ denied, which takes the else branch.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // An empty result array, which the system returns when the request is interrupted,
                // skips every check.
                if (grantResults.length > 0) {

                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if ( perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        Log.d("in fragment on request", "CAMERA & WRITE_EXTERNAL_STORAGE READ_EXTERNAL_STORAGE permission granted");

                    } else {
                        Log.d("in fragment on request", "Some permissions are not granted ask again ");
                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        // shouldShowRequestPermissionRationale will return true
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // OK re-runs checkAndRequestPermissions, which requests only what is
                            // still missing; Cancel does nothing.
                            showDialogOK("Camera and Storage Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
        }

    }

    /**
     * Both buttons share one listener, so the listener has to tell them apart by its which
     * argument, as the caller in onRequestPermissionsResult does.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }


    //this method is used to check whether any joint working call has not been ended
    public boolean isCallEnded() {
        // True when the joint working query returns at least one row; false for a null or empty
        // cursor.
        Cursor cursor = databaseConnection.getNotEndedJointWorkingData();
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

}
