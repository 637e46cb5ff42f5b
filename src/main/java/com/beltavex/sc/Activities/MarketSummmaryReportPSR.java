/*
 * Shows a market summary report for a month picked through a date dialog, with SO, Dealer and Psr
 * spinners filled in cascade from the local database. Selecting an SO reloads the dealers, and
 * selecting a dealer reloads the PSRs, all through shared parallel name and code arrays. When the
 * View button is pressed with a date set and the network is up, an AsyncTask downloads the report,
 * replaces the local market report table and then binds the list. Offline, the list is bound
 * straight from whatever that table already holds. The download filters by the stored user id and
 * month, not by the spinner selections.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketSummmaryReportPSR extends AppCompatActivity  {
    /**
     * SO names shown in the SO spinner; socode is filled alongside it only for user types other
     * than 11 and 12, so both are indexed by the same spinner position.
     */
    String[] soArray;
    String[] psrcode;
    String[] PsrArray;
    String psrCodeStr;
    DatabaseConnection databaseConnection;
    Cursor cursor1;
    Cursor cursor3;
    /**
     * Dealer names and codes, kept parallel so dealercode[position] is the code of the dealer
     * shown at that Dealer spinner position.
     */
    String[] dealerArray;
    String[] dealercode;
    String[] socode;
    String beatCodeStr;
    String[]beatcode;
    String[]beatArray;
    EditText month;
    Spinner SO;
    Spinner Beat;
    String dealerCodeStr;
    TextView psrButtontextview;
    TextView dealertextview;
    TextView sotextview;
    Spinner Dealer;
    Spinner Psr;
    private Toolbar toolbar;
    Toolbar toolbar1;
    ListView lv;
    /**
     * Read once in onCreate from preferences; the values "11" and "12" pick different database
     * queries for every spinner.
     */
    String userType;
     private String createdby;

    /**
     * A layout used as a busy indicator, made visible when the fetch task is built and hidden when
     * it finishes.
     */
    private LinearLayout progressDialog;
    Button view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_summary_psr_report);

        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar1);
        this.setTitleColor(Color.WHITE);
        this.setTitle("Market Summary Report");
        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        toolbar1.setTitleTextColor(Color.WHITE);
        // Both keys default to an empty string when absent, so userType never is null and equals()
        // calls on it are safe from a null dereference.
        SharedPreferences getPrefs = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        userType =getPrefs.getString("userType","");
        String psrName = getPrefs.getString("userid","");


        setSupportActionBar(toolbar1);

        psrButtontextview=(TextView)findViewById(R.id.psrButtontextview);
        dealertextview=(TextView)findViewById(R.id.dealertextview);
        sotextview=(TextView)findViewById(R.id.sotextview);
        // The same user id is written into all three labels.
        psrButtontextview.setText(psrName);
        dealertextview.setText(psrName);
        sotextview.setText(psrName);
        month = (EditText) findViewById(R.id.monthButton);
        SO=(Spinner)findViewById(R.id.soButton);

        view = (Button) findViewById(R.id.buttonView);
        Dealer = (Spinner) findViewById(R.id.dealerButton);
        Psr = (Spinner) findViewById(R.id.psrButton);
        lv = (ListView) findViewById(R.id.report);
        progressDialog = (LinearLayout)findViewById(R.id.progressBar);
        databaseConnection = new DatabaseConnection(this);

        //Home button
        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Util.pushNext(MarketSummmaryReportPSR.this,DashboardActivity.class);
                finish();
            }
        });

        //Month button
        month.setInputType(InputType.TYPE_NULL);
        // The input type is set to none just above, so tapping the field opens the DateDialog
        // instead of a keyboard; the dialog is handed the EditText and fills the date text into
        // it.
        month.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.hideKeyBoard(MarketSummmaryReportPSR.this);
                FragmentManager fm = getFragmentManager();
                // Create and show the dialog.
                DateDialog newFragment = new DateDialog(month);
                newFragment.show(fm, "");
            }
        });



        //SO Spinner
        if(userType.equals("11")||userType.equals("12"))
        {
            // For user types 11 and 12 only column 0 (the SO name) is read and socode stays unset,
            // which is why the SO listener looks dealers up by name for these users.
            Cursor cursor_SO = databaseConnection.getSoAll();

            // A null or empty cursor leaves the SO spinner without an adapter, so no SO is ever
            // selected and the Dealer and Psr spinners stay empty.
            if (cursor_SO != null && cursor_SO.getCount() > 0)
            {
                cursor_SO.moveToFirst();
                soArray = new String[cursor_SO.getCount()];
                for (int i = 0; i < cursor_SO.getCount(); i++)
                {
                    soArray[i] = cursor_SO.getString(0);
                    cursor_SO.moveToNext();
                }
                fillSpinner(soArray, SO);
            }
        }
        else
        {
            // Column 0 is the SO name and column 1 its code, copied into soArray and socode at the
            // same index.
            Cursor cursor_SO = databaseConnection.getSoAll2();
            if (cursor_SO != null && cursor_SO.getCount() > 0)
            {
                cursor_SO.moveToFirst();
                soArray = new String[cursor_SO.getCount()];
                socode=new String[cursor_SO.getCount()];
                for (int i = 0; i < cursor_SO.getCount(); i++)
                {
                    soArray[i] = cursor_SO.getString(0);
                    socode[i]=cursor_SO.getString(1);
                    cursor_SO.moveToNext();
                }
                fillSpinner(soArray, SO);

            }
        }



//View button
        view.findViewById(R.id.buttonView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty month shows a toast and nothing else; the date text is sent as-is in
                // the request.
                if (!month.getText().toString().equals("")){
                if (Util.isNetworkAvailable(MarketSummmaryReportPSR.this))
                {
                    // With a connection the report is fetched and stored first; the task itself
                    // rebinds the list when done.
                    new GetSeconndaryTargetAchievementReport().execute();
                }
                else
                {
                    // Offline, the list is bound from the rows saved by the last successful fetch,
                    // or shows nothing if none were stored.
                    GetCursourView();
                }
            }else {
                    Toast.makeText(MarketSummmaryReportPSR.this, "Please Enter Date", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Setting an adapter through fillSpinner selects its first item, which fires this
        // listener, so the dealers load as soon as the SO list is filled and again on every SO
        // change.
        SO.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //Dealer Spinner
                if (SO.getSelectedItem().toString().equals("SELF"))
                {
                    // The "SELF" entry loads every dealer rather than those of one SO.
                    cursor1 = databaseConnection.getDealerSpinnerReportAll();

                    // When the query returns no rows the Dealer spinner keeps its previous adapter
                    // and dealercode keeps its previous contents.
                    if (cursor1 != null && cursor1.getCount() > 0)
                    {

                        cursor1.moveToFirst();
                        dealerArray = new String[cursor1.getCount()];
                        dealercode = new String[cursor1.getCount()];
                        for (int i = 0; i < cursor1.getCount(); i++)
                        {
                            // Column 1 holds the dealer code and column 0 the name.
                            dealercode[i] = cursor1.getString(1);
                            dealerArray[i] = cursor1.getString(0);
                            cursor1.moveToNext();
                        }
                        fillSpinner(dealerArray, Dealer);
                    }
                }
                else if(userType.equals("11")||userType.equals("12"))
                {

                    // These user types have no SO codes loaded, so the selected SO name is the
                    // query key.
                    cursor1 = databaseConnection.getSoMarketAll(SO.getSelectedItem().toString());

                    if (cursor1 != null && cursor1.getCount() > 0)
                    {

                        cursor1.moveToFirst();
                        dealerArray = new String[cursor1.getCount()];
                        dealercode = new String[cursor1.getCount()];
                        for (int i = 0; i < cursor1.getCount(); i++)
                        {
                            dealercode[i] = cursor1.getString(1);
                            dealerArray[i] = cursor1.getString(0);
                            cursor1.moveToNext();
                        }
                        fillSpinner(dealerArray, Dealer);
                    }
                }
                else
                {
                    // socode is parallel to soArray, so the spinner position gives the code of the
                    // visible SO name.
                    cursor1 = databaseConnection.getDealerSpinnerReport1(socode[SO.getSelectedItemPosition()]);

                    if (cursor1 != null && cursor1.getCount() > 0)
                    {

                        cursor1.moveToFirst();
                        dealerArray = new String[cursor1.getCount()];
                        dealercode = new String[cursor1.getCount()];
                        for (int i = 0; i < cursor1.getCount(); i++)
                        {
                            dealercode[i] = cursor1.getString(1);
                            dealerArray[i] = cursor1.getString(0);
                            cursor1.moveToNext();
                        }
                        fillSpinner(dealerArray, Dealer);
                    }
                }


            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

//Dealer Spinner Position
        Dealer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                if(userType.equals("11")||userType.equals("12"))
                {
                    // The Dealer position indexes dealercode, which was filled in the same order
                    // as the names in the Dealer adapter.
                    cursor3 = databaseConnection.getPsrNameSpinnerReport(dealercode[Dealer.getSelectedItemPosition()]);
                    if (cursor3 != null && cursor3.getCount() > 0) {
                        cursor3.moveToFirst();
                        PsrArray = new String[cursor3.getCount()];
                        psrcode = new String[cursor3.getCount()];
                        for (int i = 0; i < cursor3.getCount(); i++)
                        {
                            PsrArray[i] = cursor3.getString(0);
                            psrcode[i] = cursor3.getString(1);
                            cursor3.moveToNext();
                        }
                        fillSpinner(PsrArray, Psr);
                    }
                }
                else
                {
                    String selectedDealerCode = dealercode[Dealer.getSelectedItemPosition()];

                    // Same lookup as above but through the query used for other user types; the
                    // rows are again name in column 0 and code in column 1.
                    cursor3 = databaseConnection.getPsrNameSpinnerReport1(selectedDealerCode);
                    if (cursor3 != null && cursor3.getCount() > 0) {
                        cursor3.moveToFirst();
                        PsrArray = new String[cursor3.getCount()];
                        psrcode = new String[cursor3.getCount()];
                        for (int i = 0; i < cursor3.getCount(); i++)
                        {
                            PsrArray[i] = cursor3.getString(0);
                            psrcode[i] = cursor3.getString(1);
                            cursor3.moveToNext();
                        }
                        fillSpinner(PsrArray, Psr);
                    }

                }


            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

//Psr Spinner Position
        Psr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    //Dynamic Spinner
    public void fillSpinner(String[] array,Spinner spin)
    {
        // Each call builds a new adapter over the given array, which resets the spinner to its
        // first item and so triggers that spinner's selection listener.
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(aa);
    }

    /**
     * Fetches the market summary and stores it locally: the constructor runs on the calling UI
     * thread and shows the busy layout, doInBackground downloads and saves rows, and onPostExecute
     * hides the layout and rebinds the list.
     */
    class GetSeconndaryTargetAchievementReport extends AsyncTask<Void, Void, Void>
    {

        private static final String TAG = "GetPsrSummaryTask";
        private byte[] response;String logstat=null;
        /**
         * Computed when the task is created; logid (year down to seconds) keys the log row and
         * currdates is the readable time stored with it.
         */
        String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
        String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new java.util.Date());
        /**
         * Device and method details written with every log row, whether the fetch succeeds or
         * fails.
         */
        String manufacturer = Build.MANUFACTURER;String osversion=Splash.getAndroidVersion();String logmethod="GetMarketSummaryReport";
        String model =Splash.getDeviceName();
        public GetSeconndaryTargetAchievementReport()
        {
            progressDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // User id and type are read again from the same preferences that onCreate used.
                SharedPreferences getPrefs = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
                String psr_code = getPrefs.getString("userid","");

                String usertype  = getPrefs.getString("userType","");
                createdby = getPrefs.getString("userid","");
                 // The stored user id is sent both as FILTERCODE and as usercode, with the month
                 // text as FILTERDATE.
                 String url = "https://www.fieldreports.example:4807/api/PSRMarketSummary?FILTERCODE="+psr_code+"&FILTERDATE="+(month.getText().toString()) +"&usercode="+createdby;
                // Only spaces are percent-encoded; every other character of the user id or date
                // goes into the URL unchanged.
                url = url.replaceAll(" ","%20");

                response = HttpRequest.getPage(url);
                // The body must be a JSON array; anything else throws JSONException and is
                // recorded in the log table instead.
                JSONArray jsonArray = new JSONArray(new String(response));
                    if (jsonArray.length() == 0)
                     {
                        logstat="DONE";
                    }logstat="DONE";
                    Log.d(TAG, "Response===" + jsonArray+"=====Current time : -"+System.currentTimeMillis());
                    // The old rows are cleared before inserting; if a later object lacks a key,
                    // getString throws and the table keeps only the rows inserted before it.
                    databaseConnection.deleteMarketReport();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            String psrCodeStr = obj.getString("psR_CODE");
                            String psrNameStr = obj.getString("psR_NAME");
                        String tCStr = obj.getString("totalcall");
                        String tlsStr = obj.getString("tls");
                        String ltrStr = obj.getString("ltr");
                        String plannedCallsStr = obj.getString("plannedcalls");
                        String productiveCallsStr = obj.getString("productivecalls");

                            // Each object becomes one row, stored in the order name, planned
                            // calls, productive calls, tls, ltr, total calls; after the loop one
                            // success log row is written.
                            databaseConnection.insertMarketReport(psrNameStr, plannedCallsStr, productiveCallsStr, tlsStr, ltrStr, tCStr);
                    }databaseConnection.insertlog(logid,currdates, Splash.versionstr, manufacturer, model, osversion, logstat, logmethod,"0");

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // On failure the exception text is written into the status field of the log row.
                databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,e.toString(),logmethod,"0");
            } catch (Exception e) {
                e.printStackTrace();
                databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,e.toString(),logmethod,"0");
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after success or failure alike, so the list always shows what
            // the table holds afterwards.
            progressDialog.setVisibility(View.GONE);
            GetCursourView();

        }


    }

    public void GetCursourView()
    {
        try
        {
            // Columns and view ids pair up by position: psR_name goes to sku, plannedcalls to
            // target, tls to c, sO_approvedate to a, amount to b and boxqty to value.
            String from[] = {"psR_name","plannedcalls","tls","sO_approvedate","amount","boxqty"};

            int to[] = {R.id.sku, R.id.target, R.id.c, R.id.a, R.id.b, R.id.value};
           Cursor cursor2=databaseConnection.getMarketReport();

            // Any exception while binding is caught and ignored, leaving the list as it was.
            if (cursor2 != null)
            {
                cursor2.moveToFirst();
                SimpleCursorAdapter simpleCursorAdapter = new SimpleCursorAdapter(this,R.layout.secondary_target_achievment_report_list,cursor2,from,to);
                lv.setAdapter(simpleCursorAdapter);
            }

        } catch (Exception e)
        {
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

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            // Unlike the home button in the layout, this opens the dashboard without finishing
            // this screen.
            Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



}
