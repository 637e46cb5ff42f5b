/*
 * Lets a user choose a dealer, a PSR and a beat from spinners filled from the local database, seed
 * a per-item target list for that trio and a date, and then edit each item's quantity in a dialog.
 * In normal mode the spinners cascade: loading dealers drives a PSR query, and choosing a PSR
 * drives a beat query. When started with isListClick, each spinner instead holds the single name
 * passed in the intent, and the cascade listeners do nothing. Display names and their codes are
 * kept in parallel arrays indexed by spinner position. A device location, from a last-known fix
 * and from two update listeners, is kept in latitude and longitude and saved with every quantity
 * update.
 */
package com.beltavex.sc.Activities;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;

public class AddTarget extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * DealerCode, PsrCode and BeatCode come from the intent. seleteddate is the raw date text, and
     * mainDate is the shorter form built from it that every database call uses.
     */
    String dealername = "", seleteddate = "", DealerCode, dealerName = "", PsrCode, BeatCode, userType, PsrName, BeatName, status = "";
    /**
     * Each name array is parallel to its code array, so a spinner's selected position indexes
     * both. For example, dealercode[dealerNameSpinner.getSelectedItemPosition()] is the code of
     * the shown dealer.
     */
    String[] dealerArray, dealercode, psrcode, PsrArray, beatArray, beatcode;
    /**
     * Single-element arrays that fill the spinners in list-click mode.
     */
    String[] passedDealer, passedPsr, passedBeat;
    String usernameName, mainDate;
    SharedPreferences pref;
    private ArrayAdapter<String> spinnerDealerAdapter;
    private ArrayAdapter<String> spinnerPsrAdapter;
    private ArrayAdapter<String> spinnerBeatNameAdapter;
    Spinner dealerNameSpinner, PsrSpinner, BeatNameSpinner;
    Button go;
    SimpleCursorAdapter sqldb_adapter;
    ListView getaddtargetlist;
    DatabaseConnection databaseConnection;
    /**
     * When true, the dealer and PSR listeners skip the cascade, so the passed-in values are not
     * replaced by database lists.
     */
    Boolean isListClick;
    private String latitude;
    private String longitude;
    /**
     * Each provider gets its own listener instance, so onDestroy can remove both registrations.
     */
    private final Listener networkListener = new Listener(), gpsListener = new Listener();
    /**
     * Request code passed with the permission request in checkLocation.
     */
    private static final int INITIAL_REQUEST = 1337;
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_target);
        dealerNameSpinner = (Spinner) findViewById(R.id.dealernamespinner);
        BeatNameSpinner = (Spinner) findViewById(R.id.beatNameSpinner);
        PsrSpinner = (Spinner) findViewById(R.id.psrnameSpinner);
        getaddtargetlist = (ListView) findViewById(R.id.getaddtargetlist);
        databaseConnection = new DatabaseConnection(this);
        SharedPreferences pref = this.getSharedPreferences("Myprefs", MODE_PRIVATE);
        usernameName = pref.getString("userid", "");
        userType = pref.getString("userType", "");
        // Defaults to false when the extra is absent, which selects the cascading mode.
        isListClick = getIntent().getBooleanExtra("isListClick", false);
        seleteddate = getIntent().getStringExtra("selecteddate");
        DealerCode = getIntent().getStringExtra("dealercode");
        PsrCode = getIntent().getStringExtra("psrcode");
        BeatCode = getIntent().getStringExtra("beatcode");
        // Runs before the spinners are filled. Without permission it only starts the request, and
        // latitude and longitude stay null.
        checkLocation();
        if (isListClick) {
            dealerName = getIntent().getExtras().getString("dealerName");
            PsrName = getIntent().getExtras().getString("psrName");
            BeatName = getIntent().getExtras().getString("beatName");
            status = getIntent().getExtras().getString("status");
            passedDealer = new String[]{dealerName};
            passedPsr = new String[]{PsrName};
            passedBeat = new String[]{BeatName};
            // Each code array gets one element, matching the single name in its spinner, so
            // position 0 looks up the passed code.
            dealercode = new String[]{DealerCode};
            psrcode = new String[]{PsrCode};
            beatcode = new String[]{BeatCode};
            // selecteddate must have at least six space-separated words. With words w0 to w5,
            // mainDate becomes "w2 w1 w5". Fewer words throw ArrayIndexOutOfBoundsException.
            String[] dateComma = seleteddate.split(" ");
            mainDate = dateComma[2] + " " + dateComma[1] + " " + dateComma[5];
            // Shows an existing list for the passed trio straight away, but only when all three
            // names are non-empty.
            if (!dealerName.equals("") && !PsrName.equals("") && !BeatName.equals("")) {
                getCursourView(dealerName, PsrName, BeatName, mainDate);
            }
            setSpinner(passedBeat, BeatNameSpinner, spinnerBeatNameAdapter);
            setSpinner(passedDealer, dealerNameSpinner, spinnerDealerAdapter);
            setSpinner(passedPsr, PsrSpinner, spinnerPsrAdapter);

        } else {
            String[] dateComma = seleteddate.split(" ");
            mainDate = dateComma[2] + " " + dateComma[1] + " " + dateComma[5];
            // Only the dealer spinner is filled here. PSR and beat lists follow through the
            // selection listeners registered below, once the dealer spinner reports its selection.
            setDealerName();
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The toolbar title is the derived date that scopes every query on this screen.
        getSupportActionBar().setTitle(mainDate);
        go = (Button) findViewById(R.id.go);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects the click if any spinner's current item is the literal "Select".
                if (dealerNameSpinner.getSelectedItem().toString().equals("Select") || PsrSpinner.getSelectedItem().toString().equals("Select") || BeatNameSpinner.getSelectedItem().toString().equals("Select")) {
                    Toast.makeText(AddTarget.this, "Please Select all fields", Toast.LENGTH_SHORT).show();
                } else {
                    // Any row that getAuthOrder returns for this dealer, PSR, beat and date blocks
                    // reseeding, so the item rows are never inserted twice for the same
                    // combination.
                    Cursor cursor = databaseConnection.getAuthOrder(dealerNameSpinner.getSelectedItem().toString(), PsrSpinner.getSelectedItem().toString(), BeatNameSpinner.getSelectedItem().toString(), mainDate);
                    if (cursor != null && cursor.getCount() > 0) {
                        Toast.makeText(AddTarget.this, "Target has already been submitted", Toast.LENGTH_SHORT).show();
                    } else {
                        // Seeds one target row per item name from getItemName. The codes come from
                        // the parallel arrays at the current spinner positions.
                        Cursor cursor1 = databaseConnection.getItemName();
                        cursor1.moveToFirst();
                        for (int i = 0; i < cursor1.getCount(); i++) {
                            String itemname = cursor1.getString(0);
                            databaseConnection.insertAddTargetShowList(itemname, dealerNameSpinner.getSelectedItem().toString(), PsrSpinner.getSelectedItem().toString(), BeatNameSpinner.getSelectedItem().toString(),
                                    mainDate, usernameName,
                                    dealercode[dealerNameSpinner.getSelectedItemPosition()], psrcode[PsrSpinner.getSelectedItemPosition()], beatcode[BeatNameSpinner.getSelectedItemPosition()]);
                            cursor1.moveToNext();
                        }
                        // Reloads the list so the newly inserted rows appear.
                        getCursourView(dealerNameSpinner.getSelectedItem().toString(), PsrSpinner.getSelectedItem().toString(), BeatNameSpinner.getSelectedItem().toString(), mainDate);
                    }
                }

            }
        });
        // Read once at creation. Later spinner changes do not update this field.
        dealername = dealerNameSpinner.getSelectedItem().toString();
        dealerNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isListClick) {
                    // Rebuilds the PSR list for the newly selected dealer. Replacing the PSR
                    // adapter then fires the PSR listener, which rebuilds the beats.
                    setPsrName(dealerNameSpinner.getSelectedItem().toString());
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        PsrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isListClick) {
                    // Rebuilds the beat list for the newly selected PSR, using the PSR and dealer
                    // codes at their current positions.
                    setBeatName(PsrSpinner.getSelectedItem().toString());
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        getaddtargetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These views are bound by getCursourView: filename shows itemName, format shows
                // Qty, and status shows Status.
                TextView name = (TextView) view.findViewById(R.id.filename);
                TextView format = (TextView) view.findViewById(R.id.format);
                TextView status = (TextView) view.findViewById(R.id.status);
                final String itemnamestr=name.getText().toString();
                format.getText().toString();
                String statusstr=status.getText().toString();
                // Rows whose Status is "CLOSE" cannot be edited. Every other status opens the
                // quantity dialog.
                if(statusstr.equals("CLOSE")){
                    Toast.makeText(AddTarget.this, "Already Submitted", Toast.LENGTH_SHORT).show();
                }else {
                    Util.showKeyboard(AddTarget.this);
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(AddTarget.this);
                    final View mView = getLayoutInflater().inflate(R.layout.add_target_quantity, null);
                    mBuilder.setView(mView);
                    final Button update = (Button) mView.findViewById(R.id.updateBtn);
                    Button cancel = (Button) mView.findViewById(R.id.cancelBtn);
                    TextView itemaddtarget = (TextView) mView.findViewById(R.id.itemaddtarget);
                    itemaddtarget.setText(itemnamestr);
                    final EditText qty = (EditText) mView.findViewById(R.id.quantityaddtargetdialog);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(qty, InputMethodManager.SHOW_IMPLICIT);
                    final AlertDialog dialog = mBuilder.create();
                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.hideKeyBoard(AddTarget.this);
                            // An empty quantity is saved as "0", and any other text is passed on
                            // unchanged.
                            String qtyStr="";
                            if (!qty.getText().toString().equals("")) {
                               qtyStr=qty.getText().toString();
                            }else {
                                qtyStr="0";
                            }
                            // latitude and longitude are still null if checkLocation asked for
                            // permission, or found no last-known fix and no update has come since.
                            databaseConnection.UpdateAddTarget(qtyStr, itemnamestr, dealerNameSpinner.getSelectedItem().toString(), PsrSpinner.getSelectedItem().toString(),
                                    BeatNameSpinner.getSelectedItem().toString(), latitude, longitude,mainDate);
                            dialog.dismiss();
                            // Reloads the list from the database so the new quantity shows in its
                            // row.
                            getCursourView(dealerNameSpinner.getSelectedItem().toString(), PsrSpinner.getSelectedItem().toString(), BeatNameSpinner.getSelectedItem().toString(),mainDate);

                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.hideKeyBoard(AddTarget.this);
                            dialog.dismiss();
                        }
                    });
                    // The dialog is shown only after both button listeners are attached. Each
                    // listener dismisses it through the captured final reference.
                    dialog.show();
                }
            }
        });
    }

    /**
     * userType "11" or "12" reads getDealerSpinner, and any other value reads getDealerSpinner1.
     * Column 0 is the name and column 1 the code. An empty cursor leaves the spinner and both
     * arrays as they were.
     */
    public void setDealerName() {
        if (userType.equals("11") || userType.equals("12")) {
            Cursor cursor3 = databaseConnection.getDealerSpinner();
            if (cursor3.getCount() > 0) {
                cursor3.moveToFirst();
                dealerArray = new String[cursor3.getCount()];
                dealercode = new String[cursor3.getCount()];
                for (int i = 0; i < cursor3.getCount(); i++) {
                    dealercode[i] = cursor3.getString(1);
                    dealerArray[i] = cursor3.getString(0);
                    cursor3.moveToNext();
                }
                setSpinner(dealerArray, dealerNameSpinner, spinnerDealerAdapter);
            }
        } else {
            Cursor cursor3 = databaseConnection.getDealerSpinner1();
            if (cursor3.getCount() > 0) {
                cursor3.moveToFirst();
                dealerArray = new String[cursor3.getCount()];
                dealercode = new String[cursor3.getCount()];
                for (int i = 0; i < cursor3.getCount(); i++) {
                    dealercode[i] = cursor3.getString(1);
                    dealerArray[i] = cursor3.getString(0);
                    cursor3.moveToNext();
                }
                setSpinner(dealerArray, dealerNameSpinner, spinnerDealerAdapter);
            }
        }
    }

    /**
     * For userType "11" or "12" the query is filtered by the code of the selected dealer. Other
     * users get getPsrNameSpinner1, which takes no argument. An empty result keeps the previous
     * PSR list and codes.
     */
    public void setPsrName(String dealer) {
        if (userType.equals("11") || userType.equals("12")) {
            Cursor cursor1 = databaseConnection.getPsrNameSpinner(dealercode[dealerNameSpinner.getSelectedItemPosition()]);
            if (cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                PsrArray = new String[cursor1.getCount()];
                psrcode = new String[cursor1.getCount()];
                for (int i = 0; i < cursor1.getCount(); i++) {
                    PsrArray[i] = cursor1.getString(0);
                    psrcode[i] = cursor1.getString(1);
                    cursor1.moveToNext();
                }
                setSpinner(PsrArray, PsrSpinner, spinnerPsrAdapter);
            }
        } else {
            Cursor cursor1 = databaseConnection.getPsrNameSpinner1();
            if (cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                PsrArray = new String[cursor1.getCount()];
                psrcode = new String[cursor1.getCount()];
                for (int i = 0; i < cursor1.getCount(); i++) {
                    PsrArray[i] = cursor1.getString(0);
                    psrcode[i] = cursor1.getString(1);
                    cursor1.moveToNext();
                }
                setSpinner(PsrArray, PsrSpinner, spinnerPsrAdapter);
            }
        }
    }

    /**
     * For userType "11" or "12" the query gets the PSR name, the PSR code and the dealer code.
     * Other users pass only the PSR code. Column 0 is the beat name and column 1 its code. An
     * empty result keeps the previous beats.
     */
    public void setBeatName(String psrName) {
        if (userType.equals("11") || userType.equals("12")) {
            Cursor cursor2 = databaseConnection.getBeatNameSpinner(psrName, psrcode[PsrSpinner.getSelectedItemPosition()], dealercode[dealerNameSpinner.getSelectedItemPosition()]);
            if (cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                beatcode = new String[cursor2.getCount()];
                beatArray = new String[cursor2.getCount()];
                for (int i = 0; i < cursor2.getCount(); i++) {
                    beatcode[i] = cursor2.getString(1);
                    beatArray[i] = cursor2.getString(0);
                    cursor2.moveToNext();
                }
                setSpinner(beatArray, BeatNameSpinner, spinnerBeatNameAdapter);
            }
        } else {
            Cursor cursor2 = databaseConnection.getBeatNameSpinner1(psrcode[PsrSpinner.getSelectedItemPosition()]);
            if (cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                beatcode = new String[cursor2.getCount()];
                beatArray = new String[cursor2.getCount()];
                for (int i = 0; i < cursor2.getCount(); i++) {
                    beatcode[i] = cursor2.getString(1);
                    beatArray[i] = cursor2.getString(0);
                    cursor2.moveToNext();
                }
                setSpinner(beatArray, BeatNameSpinner, spinnerBeatNameAdapter);
            }
        }
    }

    /**
     * Opens its own DatabaseConnection and binds the itemName, Qty and Status columns to the row
     * layout's filename, format and status views. A null or empty cursor, or any exception from
     * the query, leaves the list's current adapter in place.
     */
    public void getCursourView(String dealername, String psrCode, String beatName, String mainDate) {
        DatabaseConnection databaseConnection = new DatabaseConnection(this);
        try {
            Cursor cursor = databaseConnection.getAddCircularList(dealername, psrCode, beatName, mainDate);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String[] from = new String[]{"itemName", "Qty", "Status"};
                int[] to = new int[]{R.id.filename, R.id.format, R.id.status};
                // create simple cursor adapter
                sqldb_adapter = new SimpleCursorAdapter(this, R.layout.addtargetsinglelist, cursor, from, to);
                getaddtargetlist.setAdapter(sqldb_adapter);
            }
        } catch (Exception e) {
            String s =e.getMessage();
        }
    }


    /**
     * Builds a new adapter on every call and sets it on the spinner, replacing the old list. The
     * new adapter changes the selection, which lets the dealer and PSR listeners carry the cascade
     * forward.
     */
    public void setSpinner(String[] array, Spinner spinnerName, ArrayAdapter<String> setAdapter) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        spinnerName.setAdapter(spinnerArrayAdapter);

    }

    private boolean canAccessLocation() {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, perm));
    }

    private void showLocationDisabledMessage() {
        Toast.makeText(this, "Please enable your location!",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Without fine-location permission it only requests the permissions and returns. With
     * permission it registers both providers for updates at most every 1000 ms or 10 m of
     * movement, then seeds the coordinates from a last-known fix.
     */
    private void checkLocation() {
        if (!canAccessLocation()) {
            requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
        } else {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // Register a listener per provider with the Location Manager to receive location updates
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, networkListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, gpsListener);
            // Prefers the network fix and falls back to GPS. If neither exists, the coordinates
            // stay null until a listener fires.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners registered in checkLocation. removeUpdates is also called when
        // permission was never granted and nothing was registered.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(networkListener);
        locationManager.removeUpdates(gpsListener);
    }

    /**
     * One instance is registered per provider in checkLocation, and both are removed in onDestroy.
     */
    private class Listener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // Both provider listeners write the same two fields, so whichever provider reported
            // last supplies the coordinates saved with the next update.
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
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
    }
}
