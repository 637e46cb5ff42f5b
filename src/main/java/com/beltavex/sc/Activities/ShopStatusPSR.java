/*
 * Shows the shop-status report for the logged-in user on a chosen date, with no choice of SO code.
 * The stored user id is displayed in a text view, and the View button either downloads the report
 * for that id or, when offline, shows the rows already stored locally. The inner AsyncTask clears
 * the local status table, inserts each returned row, writes a log entry and then calls
 * GetCursourView on the UI thread. GetCursourView is the only display path, so online and offline
 * views read the same table.
 */
package com.beltavex.sc.Activities;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import com.beltavex.sc.net.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopStatusPSR extends AppCompatActivity {

    Toolbar toolbar1;

    EditText month;
    Button view;
    ListView lv;
    Spinner SO, Dealer, Beat, Psr;
    private Date selecteddate;
    private LinearLayout progressDialog;
    /**
     * Preset date; Locale.US keeps the English month abbreviation that is sent as the DATE
     * parameter.
     */
    String todaydate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
    String beatCodeStr, psrCodeStr, dealerCodeStr, userType;
    Cursor cursor1, cursor3;
    String[] soArray, beatArray, PsrArray, dealerArray, socode, beatcode, psrcode, dealercode;

    DatabaseConnection databaseConnection;
    private Toolbar toolbar;

    TextView sotextview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopstatus_report_psr);


        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar1);
        setTitleColor(Color.WHITE);
        setTitle("Shop Status Entry");

        sotextview = (TextView) findViewById(R.id.sotextview);
        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        toolbar1.setTitleTextColor(Color.WHITE);

        SharedPreferences sharedPreference = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        // Both values default to an empty string when missing; the user id is shown on screen and
        // is also what the download task sends.
        userType = sharedPreference.getString("userType", "");
        String userId = sharedPreference.getString("userid", "");
        setSupportActionBar(toolbar1);

        month = (EditText) findViewById(R.id.monthButton);
        month.setText(todaydate);
        SO = (Spinner) findViewById(R.id.soButton);
        view = (Button) findViewById(R.id.buttonView);
        Dealer = (Spinner) findViewById(R.id.dealerButton);
        Psr = (Spinner) findViewById(R.id.psrButton);
        lv = (ListView) findViewById(R.id.report);
        progressDialog = (LinearLayout) findViewById(R.id.progressBar);
        databaseConnection = new DatabaseConnection(this);
        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.pushNext(ShopStatusPSR.this, DashboardActivity.class);
                finish();

            }
        });



        // TYPE_NULL suppresses the keyboard, so the date comes only from DateDialog, which writes
        // into this field.
        month.setInputType(InputType.TYPE_NULL);
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyBoard(ShopStatusPSR.this);
                FragmentManager fm = getFragmentManager();
                DateDialog edit = new DateDialog(month);
                edit.show(fm, "");
            }
        });

        // The id shown here is read from the same preference as the one the task sends, so the
        // label matches the request.
        sotextview.setText(userId);
        view.findViewById(R.id.buttonView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty date shows a toast. Otherwise the report is downloaded when a network
                // is available, and without one the list shows the rows kept from the last
                // successful download.
                if (!month.getText().toString().equals("")) {
                    if (Util.isNetworkAvailable(ShopStatusPSR.this)) {
                        new GetSeconndaryTargetAchievementReport().execute();

                    } else {
                        GetCursourView();
                    }
                } else {
                    Toast.makeText(ShopStatusPSR.this, "Please Enter Date", Toast.LENGTH_LONG).show();
                }


            }
        });
        SO.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }


    /**
     * The adapter keeps the array order, so a spinner position indexes the array it was built
     * from.
     */
    public void fillSpinner(String[] myArray, Spinner spin) {
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, myArray);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(aa);
    }

    /**
     * Maps retailer name, beat name, status and time from the local table to the four row views;
     * both the offline branch and onPostExecute call it.
     */
    public void GetCursourView() {
        try {
            cursor1 = databaseConnection.getStatusReport();
            if (cursor1 != null) {
                cursor1.moveToFirst();
                String[] from = {"retailername", "beatname", "status", "time"};
                int[] to = {R.id.sku, R.id.target, R.id.value, R.id.a};
                final SimpleCursorAdapter myCursorAdapter = new SimpleCursorAdapter(ShopStatusPSR.this, R.layout.secondary_target_achievment_report_list3, cursor1, from, to);
                lv.setAdapter(myCursorAdapter);
            }

        } catch (Exception e) {
            // Errors while querying or binding are swallowed, and the list keeps its previous
            // adapter.
            e.getMessage();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Opens the dashboard without finishing this screen, unlike the home button, so Back
        // returns here.
        if (id == R.id.action_home) {
            startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    class GetSeconndaryTargetAchievementReport extends AsyncTask<Void, Void, Void> {

        private static final String TAG = "GetPsrSummaryTask";
        private byte[] response;
        /**
         * Set when the task is constructed, so the logged id and timestamp reflect the click time;
         * logid is a fourteen-digit timestamp.
         */
        String logstat = null, logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date()), manufacturer = Build.MANUFACTURER, osversion = Splash.getAndroidVersion(), model = Splash.getDeviceName();

        /**
         * Runs on the UI thread that creates the task, so the progress bar shows before the
         * background work begins.
         */
        public GetSeconndaryTargetAchievementReport() {
            progressDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                SharedPreferences sharedPreference = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
                String userCode = sharedPreference.getString("userid", "");

                // The usercode is always the stored user id; an empty preference sends an empty
                // usercode.
                String url = "https://www.sales-portal.example:4807/api/ShopStatusEntryReport?DATE=" + ShopStatusPSR.this.month.getText().toString() + "&usercode=" + userCode;
                // Any space in the date or id is encoded as %20 so the URL stays valid.
                url = url.replaceAll(" ", "%20");
                Log.d(TAG, "url===" + url + "=====Current time : -" + System.currentTimeMillis());
                this.response = HttpRequest.getPage(url);
                // If the body doesn't parse as a JSON array, the exception path runs before the
                // table is cleared, so the old rows are still displayed.
                JSONArray jsonarr = new JSONArray(new String(this.response));
                Log.d(TAG, "Response===" + jsonarr + "=====Current time : -" + System.currentTimeMillis());

                // The log status is DONE whether or not the report has rows.
                if (jsonarr.length() == 0) {
                    logstat = "DONE";

                } else {
                    logstat = "DONE";
                }


                // Clearing happens only after a successful parse. A row missing one of the four
                // keys stops the loop, keeps the rows already inserted and logs the exception.
                databaseConnection.deletestatusReport();
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject data = jsonarr.getJSONObject(i);


                    String customeR_NAME = data.getString("customeR_NAME");
                    String beatName = data.getString("beatName");
                    String shopStatus = data.getString("shopStatus_Name");
                    String time1 = data.getString("time");

                    databaseConnection.insertStatusReport(customeR_NAME, beatName, shopStatus, time1);

                }
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, logstat, "GetShopStatusReport", "0");

            } catch (JSONException e) {
                e.printStackTrace();
                // Failures go to the local log with the exception text as the status; the task
                // still completes and onPostExecute runs.
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, "" + e.toString(), "GetShopStatusReport", "0");
            } catch (Exception e) {
                e.printStackTrace();
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, "" + e.toString(), "GetShopStatusReport", "0");
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Always runs on the UI thread after the background work, hiding the progress bar and
            // reloading the list from the local table.
            progressDialog.setVisibility(View.GONE);
            GetCursourView();
        }

    }
}
