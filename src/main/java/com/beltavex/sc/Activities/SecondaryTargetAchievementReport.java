/*
 * Builds a monthly secondary target achievement report screen from a chain of Spinner filters: SO,
 * dealer, PSR and beat. Choosing an SO fills the dealer list from the local database, choosing a
 * dealer fills the PSR list, and choosing a PSR fills the beat list. Each spinner keeps a parallel
 * array of codes whose indexes match the spinner positions. When the user taps View with a month
 * entered, a background task fetches the report over HTTP, replaces the rows of a local report
 * table and then shows them in the ListView. Without a network, the same local table is shown as
 * it stands, so it also serves as the offline copy of the last fetched report.
 */
package com.beltavex.sc.Activities;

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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.net.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the only owner of the filter state: the code arrays and the chosen codes are
 * fields shared by the listeners and the inner task, which reads them on its worker thread.
 */
public class SecondaryTargetAchievementReport extends AppCompatActivity {
    private Toolbar toolbar;
    Toolbar toolbar1;
    private LinearLayout progressDialog;
    EditText month;
    Spinner SO, Dealer, Psr, Beat;
    String[] dealerArray, PsrArray, beatArray;
    Button view;
    DatabaseConnection databaseConnection;
    /**
     * dealercode, psrcode, beatcode and socode run parallel to the display arrays, with index i
     * matching spinner position i. socode is only filled when userType is outside 11 to 14, and it
     * stays null otherwise.
     */
    String userType,dealerCodeStr, dealercode[], beatcode[], beatCodeStr, psrcode[], psrCodeStr, socode[];
    ListView lv;
    Cursor cursor1, cursor3;
    
    @Override
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_target_achievement_report);
        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar1);
        setTitleColor(Color.WHITE);
        setTitle("Secondary Target Achievement");
    toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
    toolbar1.setTitleTextColor(Color.WHITE);
        // userType comes from the same "Myprefs" file the task reads "userid" from. An empty
        // default matches none of the codes, so it takes the else branches below.
        SharedPreferences sh = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        userType = sh.getString("userType", "");
    setSupportActionBar(toolbar1);

        month=(EditText)findViewById(R.id.monthButton);
        SO=(Spinner)findViewById(R.id.soButton);
        view=(Button)findViewById(R.id.buttonView);
        Dealer=(Spinner)findViewById(R.id.dealerButton);
        Psr=(Spinner)findViewById(R.id.psrButton);
        Beat=(Spinner)findViewById(R.id.beatButton);
    lv = (ListView) findViewById(R.id.report);

        progressDialog = (LinearLayout) findViewById(R.id.progressBar);
        databaseConnection = new DatabaseConnection(this);

    // Goes to the dashboard and finishes this screen, unlike the menu home item, which leaves this
    // activity on the back stack.
    findViewById(R.id.homeButton).setOnClickListener(new OnClickListener() {
        

        public void onClick(View arg0) {
            Util.pushNext(SecondaryTargetAchievementReport.this, DashboardActivity.class);
            finish();
        }
    });
        // The month field is filled through a DatePicker dialog instead of typed input. Its text
        // is sent as the month parameter.
        month.setOnClickListener(new OnClickListener() {
            

            public void onClick(View v) {
                                    new DatePicker(v).show(getFragmentManager().beginTransaction(), "Month");
                }
        });
    // For userType 11, 12, 13 or 14 the SO list holds names only and socode stays null. Later code
    // depends on that null to pick which value is sent as socode.
    if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
        Cursor cursor = databaseConnection.getSoAll();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                    String[] soArray = new String[cursor.getCount()];
                    for (int i = 0; i < cursor.getCount(); i++) {
                    soArray[i] = cursor.getString(0);
                        cursor.moveToNext();
                    }
                    fillSpinner(soArray, SO);
                }
            }
        } else {
            // For any other userType, column 0 gives the SO display name and column 1 gives its
            // code, read into two arrays of the same length.
            Cursor cursor = databaseConnection.getSoAll2();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String[] soArray1 = new String[cursor.getCount()];
                    socode = new String[cursor.getCount()];
                    for (int i = 0; i <   cursor.getCount() ; i++) {
                        soArray1[i] =cursor.getString(0);
                        socode[i] = cursor.getString(1);
                        cursor.moveToNext();
                    }
                    fillSpinner(soArray1, SO);
                }
            }

        }
    // Checks run in order: month, then network. Only the online path resolves the selected dealer,
    // PSR and beat codes. The offline path shows cached rows without looking at the filters.
    view.findViewById(R.id.buttonView).setOnClickListener(new OnClickListener() {
        

        public void onClick(View v) {
            if (!month.getText().toString().equals("")) {
                if (Util.isNetworkAvailable(SecondaryTargetAchievementReport.this)) {
                    // A spinner entry whose text is exactly "ALL" is sent as the literal "ALL".
                    // Any other entry is mapped to its code by position. For example, dealer
                    // position 2 sends dealercode[2].
                    if (Dealer.getSelectedItem().toString().equals("ALL")) {
                        dealerCodeStr = Dealer.getSelectedItem().toString();
                    } else {
                        dealerCodeStr = dealercode[Dealer.getSelectedItemPosition()];
                    }
                    if (Psr.getSelectedItem().toString().equals("ALL")) {
                        psrCodeStr = Psr.getSelectedItem().toString();
                    } else {
                        psrCodeStr = psrcode[Psr.getSelectedItemPosition()];
                    }
                    if (Beat.getSelectedItem().toString().equals("ALL")) {
                        beatCodeStr = Beat.getSelectedItem().toString();
                    } else {
                        beatCodeStr = beatcode[Beat.getSelectedItemPosition()];
                    }
                    // The codes must be resolved here, on the UI thread, before execute(), because
                    // the task reads these fields from a background thread.
                    new GetSeconndaryTargetAchievementReport().execute();
                } else {
                    // Offline, shows whatever the last successful fetch stored in the local report
                    // table, which may belong to other filters or another month.
                    GetCursourView();
                }
            } else {
                Toast.makeText(SecondaryTargetAchievementReport.this, "Please Enter month", Toast.LENGTH_LONG).show();
            }
        }
    });
    // First link of the filter cascade. Filling Dealer here changes its selection, which makes the
    // Dealer listener refill Psr, and that in turn refills Beat.
    SO.setOnItemSelectedListener(new OnItemSelectedListener() {
        

        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The "SELF" entry loads every dealer, whatever the userType. When a query returns no
        // rows, the Dealer spinner and dealercode keep their previous contents.
        if (SO.getSelectedItem().toString().equals("SELF")) {
            cursor1 = databaseConnection.getDealerSpinnerReportAll();
            if (cursor1 != null) {
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    dealerArray = new String[cursor1.getCount()];
                    dealercode = new String[cursor1.getCount()];
                    for (int i = 0; i < cursor1.getCount(); i++) {
                        dealercode[i] = cursor1.getString(1);
                        dealerArray[i] = cursor1.getString(0);
                        cursor1.moveToNext();
                    }
                    fillSpinner(dealerArray, Dealer);
                }
            }
        } else {
            // SOs other than SELF: for userType 11 to 14 the dealer query takes no SO argument.
            // For other userTypes it takes the SO code at the selected position.
            if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                cursor1 = databaseConnection.getDealerSpinnerReport();
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        dealerArray = new String[cursor1.getCount()];
                        dealercode = new String[cursor1.getCount()];
                        for (int i = 0; i < cursor1.getCount(); i++) {
                            dealercode[i] = cursor1.getString(1);
                            dealerArray[i] = cursor1.getString(0);
                            cursor1.moveToNext();
                        }
                        fillSpinner(dealerArray, Dealer);
                    }
                }
            } else {
                // Relies on socode being filled in onCreate for these user types, with its indexes
                // matching the SO spinner positions.
                cursor1 = databaseConnection.getDealerSpinnerReport1(socode[SO.getSelectedItemPosition()]);
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        dealerArray = new String[cursor1.getCount()];
                        dealercode = new String[cursor1.getCount()];
                        for (int i = 0; i < cursor1.getCount(); i++) {
                            dealercode[i] = cursor1.getString(1);
                            dealerArray[i] = cursor1.getString(0);
                            cursor1.moveToNext();
                        }
                        fillSpinner(dealerArray, Dealer);
                    }
                }
            }
        }
        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }
    });
        // Refills the PSR list for the dealer at the selected position. The dealer code comes from
        // dealercode, so it must have been filled by the SO listener first.
        Dealer.setOnItemSelectedListener(new OnItemSelectedListener() {
            

            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                    // Column 0 of the cursor is the PSR display name and column 1 its code. Both
                    // arrays are rebuilt together so their indexes stay aligned with the Psr
                    // spinner.
                    cursor3 = databaseConnection.getPsrNameSpinnerReport(dealercode[Dealer.getSelectedItemPosition()]);
                    if (cursor3 != null) {
                        if (cursor3.getCount() > 0) {
                            cursor3.moveToFirst();
                            PsrArray = new String[cursor3.getCount()];
                            psrcode = new String[cursor3.getCount()];
                            for (int i = 0; i < cursor3.getCount(); i++) {
                                PsrArray[i] = cursor3.getString(0);
                                psrcode[i] = cursor3.getString(1);
                                cursor3.moveToNext();
                            }
                            fillSpinner(PsrArray, Psr);
                        }
                    }
                } else {
                    String daelrID = dealercode[Dealer.getSelectedItemPosition()];
                    cursor3 = databaseConnection.getPsrNameSpinnerReport1(daelrID);
                    if (cursor3 != null) {
                        if (cursor3.getCount() > 0) {
                            cursor3.moveToFirst();
                            PsrArray = new String[cursor3.getCount()];
                            psrcode = new String[cursor3.getCount()];
                            for (int i = 0; i < cursor3.getCount(); i++) {
                                PsrArray[i] = cursor3.getString(0);
                                psrcode[i] = cursor3.getString(1);
                                cursor3.moveToNext();
                            }
                            fillSpinner(PsrArray, Psr);
                        }
                    }

                }

            }
        public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Last link of the cascade: fills Beat from the selected dealer's display text, the
        // selected PSR's code and the selected dealer's code.
        Psr.setOnItemSelectedListener(new OnItemSelectedListener() {
            

            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                // The beat query receives both the dealer's display text and its code. Column 0 of
                // the result becomes the beat name and column 1 the beat code.
                Cursor cursor4 = databaseConnection.getBeatNameSpinnerReport(Dealer.getSelectedItem().toString(), psrcode[Psr.getSelectedItemPosition()], dealercode[Dealer.getSelectedItemPosition()]);
                if (cursor4.getCount() > 0) {
                    cursor4.moveToFirst();
                    beatcode = new String[cursor4.getCount()];
                    beatArray = new String[cursor4.getCount()];

                    for (int i = 0; i < cursor4.getCount(); i++) {
                        beatcode[i] = cursor4.getString(1);
                        beatArray[i] = cursor4.getString(0);
                        cursor4.moveToNext();
                    }
                    fillSpinner(beatArray, Beat);
                }
            } else {
                Cursor cursor4 = databaseConnection.getBeatNameSpinnerReport1(Dealer.getSelectedItem().toString(), psrcode[Psr.getSelectedItemPosition()], dealercode[Dealer.getSelectedItemPosition()]);
                if (cursor4.getCount() > 0) {
                    cursor4.moveToFirst();
                    beatcode = new String[cursor4.getCount()];
                    beatArray = new String[cursor4.getCount()];
                    for (int i = 0; i < cursor4.getCount(); i++) {
                        beatcode[i] = cursor4.getString(1);
                        beatArray[i] = cursor4.getString(0);
                        cursor4.moveToNext();
                    }
                    fillSpinner(beatArray, Beat);
                }
            }

            }
        public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
    /**
     * Binds the array in order to the spinner with the platform's stock spinner layouts. Because
     * array index equals spinner position, getSelectedItemPosition() can index the matching code
     * array.
     */
    public void fillSpinner(String[] array, Spinner spinner) {
        ArrayAdapter<String> dataArrayAdapter1=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array);
        dataArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataArrayAdapter1);
    }
    /**
     * Loads the report table into the ListView, mapping itemName, qty and achievment to the sku,
     * target and value views of each row.
     */
    public void GetCursourView() {
        try {
            Cursor cursor = databaseConnection.getSecondaryTargetReport();

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String[] from = {"itemName", "qty", "achievment"};
                    int[] to = {R.id.sku, R.id.target, R.id.value};
                    SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this, R.layout.secondary_target_achievment_report_list, cursor, from, to);
                    lv.setAdapter(cursorAdapter);
                } else {
                    // An empty table clears the list, so a fetch that returned no rows shows an
                    // empty report.
                    lv.setAdapter(null);
                }
            }
        } catch (Exception e) {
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
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Opens the dashboard without calling finish, so Back returns to this report.
        if(id == R.id.action_home) {
            startActivity(new Intent(getApplicationContext(),DashboardActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Fetches the report for the chosen filters, rewrites the local report table, records a log
     * row, and then refreshes the list on the UI thread.
     */
    class GetSeconndaryTargetAchievementReport extends AsyncTask<Void, Void, Void> {
        private byte[] response;
        /**
         * These field initializers run when the task object is created on the UI thread. logid is
         * 14 digits down to the second, and currdates uses a month abbreviation and a 24-hour
         * clock that runs 1 to 24.
         */
        String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String logstat;
        String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
        String manufacturer = Build.MANUFACTURER;
        String osversion = Splash.getAndroidVersion();
        String model = Splash.getDeviceName();
        private static final String TAG = "GetPsrSummaryTask";
        /**
         * Runs on the UI thread before execute(), so the progress bar appears as soon as View is
         * tapped. onPostExecute hides it again.
         */
        public GetSeconndaryTargetAchievementReport() {
            logstat = null;
            progressDialog.setVisibility(View.VISIBLE);
        }

        @Override
        
        protected Void doInBackground(Void... arg0) {
            try {
                SharedPreferences sh = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
                String usercode = sh.getString("userid", "");
                // Every value goes through encodeParam. socode is the code at the selected SO
                // position when socode exists, and the SO display text otherwise. The literal
                // "01-" is placed before the encoded month text.
                response = HttpRequest.getPage("https://www.reports.example:4807/api/GetMasterData/GetSecondaryTargetAchievementReport?usercode=" + encodeParam(usercode) + "&dealercode=" + encodeParam(dealerCodeStr) + "&socode=" + encodeParam(socode != null ? socode[SO.getSelectedItemPosition()] : String.valueOf(SO.getSelectedItem())) + "&psrcode=" + encodeParam(psrCodeStr) + "&beatcode=" + encodeParam(beatCodeStr) + "&month=01-" + encodeParam(month.getText().toString()));
                JSONArray jsonarray = new JSONArray(new String(response));
                Log.d(TAG, "Response===" + jsonarray + "=====Current time : -" + System.currentTimeMillis());
                // logstat ends up as "DONE" whether or not the array has any entries.
                if (jsonarray.length() == 0) {
                    logstat = "DONE";
                } else {
                    logstat = "DONE";
                }
                // The old rows are deleted only after the response has parsed as a JSON array. If
                // the request or the parse fails, the previous report stays in the table. If an
                // object fails partway through the loop, the rows inserted before it remain.
                databaseConnection.deleteSecondaryReport();
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject;
                    jsonobject = jsonarray.getJSONObject(i);
                    String itemName = jsonobject.getString("itemName");
                    String qty = jsonobject.getString("qty");
                    String achievement = jsonobject.getString("achievment");
                    databaseConnection.insertSecondaryReport(itemName, qty, achievement);
                }
                // One log row is written per run. On success it carries logstat, and in the catch
                // blocks below it carries the exception text instead, under the same operation
                // name.
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, logstat, "GET_Secondary_target_report", "0");
            } catch (JSONException e) {
                e.printStackTrace();
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString(), "GET_Secondary_target_report", "0");
            } catch (Exception e) {
                e.printStackTrace();
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString(), "GET_Secondary_target_report", "0");
            }
            return null;
        }

        /**
         * String.valueOf turns a null value into the four letters "null" before encoding. UTF-8 is
         * always supported, so the declared exception is not thrown in practice.
         */
        private String encodeParam(String value) throws UnsupportedEncodingException {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }

        @Override
        
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground, including after a failed fetch. In that
            // case the list shows whatever the table still holds.
            progressDialog.setVisibility(View.GONE);
            GetCursourView();
        }

    }
}
