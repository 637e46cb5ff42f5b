/*
 * Lets the user create a beat: it shows a new beat code from the local database, collects a name,
 * a weekday and a site, stores the beat locally and starts PostBeat to send it. onCreate reads
 * user details from the "Myprefs" and "PSrSelected" preferences, builds both spinners and wires
 * the save button. The click handler checks the input and the network before it does the insert
 * and the upload. The activity is registered on the default EventBus only between onResume and
 * onPause, and onEvent closes the screen once a BusEventTaskComplete1 arrives.
 */
package com.beltavex.sc.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.Activities.asmSoLogin.AsmSoActivity;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.event.BusEventTaskComplete1;
import com.beltavex.sc.task.PostBeat;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddBeatActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Weekday number stored with the beat, set again from the spinner position on each save click.
     */
    int dayNo;
    private Spinner week,spinnersite;
    private LinearLayout linearLayout5;
    /**
     * beatCodeData holds the code shown on screen and inserted with the beat; beatNameData is read
     * from the name field on each save click.
     */
    private String beatCodeData = "", beatNameData = "";
    /**
     * Both strings are formatted once, when the activity object is built, so the insert records
     * when the screen opened, not when save was clicked; the kk pattern gives hours from 1 to 24.
     */
    private String datetime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(new Date()),dates = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private DatabaseConnection databaseConnection;
    private TextView beatCode;
    private EditText beatName;
    private Button savebtn;
    private String siteid, CreatedDate, usercode, createdby, datareaid;
    private LinearLayout progressDialog;
    private String strBeacode;
    /**
     * Parallel arrays filled from the distributor cursor: index i holds the code and the name of
     * the same row, so the site spinner's position picks the matching code. They stay null when
     * the query returns no rows.
     */
    String[] customercode, customername;
    private ArrayAdapter<String> statusAdapter;
    String userType;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beat);
        linearLayout5 = (LinearLayout) findViewById(R.id.linearLayout5);
        week = (Spinner) findViewById(R.id.dayOfWeekDeatil);
        spinnersite = (Spinner) findViewById(R.id.spinnersite);
        savebtn = (Button) findViewById(R.id.savebtn);
        progressDialog = (LinearLayout) findViewById(R.id.progressBar);

       beatCode = (TextView) findViewById(R.id.beatCodeDetail);
        beatName = (EditText) findViewById(R.id.beatNameDetail);

        // Permitting everything lets disk and network calls on the main thread run without
        // StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        SharedPreferences sharedPreferences = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        usercode = sharedPreferences.getString("usercode", "");
        createdby = sharedPreferences.getString("userid", "");
        userType = sharedPreferences.getString("userType", "");
        datareaid = sharedPreferences.getString("dataareaid", "");
        SharedPreferences PSrSelectedSharedPreferences = getSharedPreferences("PSrSelected", Context.MODE_PRIVATE);
        String psrCode = PSrSelectedSharedPreferences.getString("psrcode", "");

        // Types 11 and 12 hide the site picker and act for the PSR chosen earlier, so usercode is
        // replaced by the stored psrcode, and that code is what PostBeat later receives.
        if ((userType.equals("11") || userType.equals("12"))) {
            spinnersite.setVisibility(View.GONE);
            linearLayout5.setVisibility(View.GONE);
            usercode=psrCode;
        } else {

            spinnersite.setVisibility(View.VISIBLE);
            linearLayout5.setVisibility(View.VISIBLE);
        }
        databaseConnection = DatabaseConnection.getInstance(this);
        // The beat code depends on userType and is fetched only once, so every save from this
        // screen uses the same code.
        beatCodeData = databaseConnection.fetchNewPsrBeatList(userType);
        beatCode.setText(beatCodeData);

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 11–14 take the site from the static AsmSoActivity.siteid. All other types
                // index customercode by spinner position, and customercode is filled only when the
                // distributor query returns rows; without one there is no site to add the beat to.
                if ((userType.equals("11") || userType.equals("12")|| userType.equals("13") || userType.equals("14"))) {
                    siteid = AsmSoActivity.siteid;
                } else if (customercode == null) {
                    Toast.makeText(AddBeatActivity.this, "No distributor to add the beat to", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    siteid = customercode[spinnersite.getSelectedItemPosition()];
                }
                // Spinner positions start at 0, so the first entry of R.array.day is stored as 1
                // and the second as 2.
                dayNo = week.getSelectedItemPosition() + 1;
                beatNameData = beatName.getText().toString();
                // Only an empty name is rejected; a name made only of spaces passes.
                if (beatNameData.equals("")) {
                    Toast.makeText(AddBeatActivity.this, "Enter BeatCode and BeatName", Toast.LENGTH_SHORT).show();
                } else {
                    // The connection check waits up to 10 s, so it runs off the main thread.
                    new Util.ConnectionCheck(10000) {
                        @Override
                        protected void onPostExecute(Boolean available) {
                            if (available) {
                                // The beat is written locally, with 0 as the fourth argument, only
                                // after the network check succeeds and before PostBeat starts;
                                // with no connection nothing is stored.
                                databaseConnection.insertNewBeat(beatCodeData,beatNameData, dayNo, 0, siteid,datetime, createdby);
                                progressDialog.setVisibility(View.VISIBLE);
                                // The progress view stays visible until onEvent hides it.
                                new PostBeat(AddBeatActivity.this, usercode,datareaid,userType,siteid).execute();
                            } else {
                                Toast.makeText(AddBeatActivity.this, "Internet is not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();

                }
            }
        });

        // Column 0 of each row is taken as the code and column 1 as the name.
        Cursor cursor2 = databaseConnection.fetchDistrubtorList1();
        if (cursor2 != null && cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            customercode = new String[cursor2.getCount()];
            customername = new String[cursor2.getCount()];
            for (int a = 0; a < cursor2.getCount(); a++) {
                customercode[a] = cursor2.getString(0);
                customername[a] = cursor2.getString(1);
                cursor2.moveToNext();
            }
            statusAdapter = new ArrayAdapter<String>(AddBeatActivity.this, android.R.layout.simple_spinner_item, customername);
            statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnersite.setAdapter(statusAdapter);
        }

        addItemsOnSpinner();
        initToolBar();
    }


    /**
     * Runs when a BusEventTaskComplete1 is posted on the default EventBus while this activity is
     * registered; it hides the progress view, confirms the save and closes the screen.
     */
    public void onEvent(BusEventTaskComplete1 event) {
        Log.d("Dashboard", "So Refresh complete=============");
        progressDialog.setVisibility(View.GONE);
        Toast.makeText(AddBeatActivity.this, "Beat is added succcessfully", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the two calls paired, so the bus
        // holds no reference to this activity while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the weekday spinner from R.array.day; the order of that array decides the dayNo
     * values.
     */
    private void addItemsOnSpinner() {
        ArrayAdapter<CharSequence> weekday = ArrayAdapter.createFromResource(this, R.array.day, android.R.layout.simple_spinner_item);
        weekday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        week.setAdapter(weekday);
    }


    /**
     * Needs R.id.toolbar in the layout; getSupportActionBar returns this toolbar only after
     * setSupportActionBar has run.
     */
    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Add Beat");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
