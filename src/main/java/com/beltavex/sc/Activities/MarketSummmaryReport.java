/*
 * Lets the user pick a month and a chain of filters (SO, Dealer, Psr spinners) filled from the
 * local database, then shows a market summary list. With a network, a background task fetches the
 * summary from a web service, replaces the locally stored report rows and logs the outcome;
 * without one, the list shows whatever rows are already stored. Picking an SO entry refills the
 * dealer spinner, and picking a dealer refills the Psr spinner. Each label array has a parallel
 * code array, and spinner positions index both, so the two must always be rebuilt together from
 * the same cursor.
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
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.DateDialog;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.net.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketSummmaryReport extends AppCompatActivity {
    Spinner Beat,Dealer,Psr,SO;
    EditText month;
    Button view;
    /**
     * Hold the most recent dealer and Psr query results; each new spinner selection replaces them.
     */
    Cursor cursor1,cursor3;
    String beatCodeStr,dealerCodeStr,psrCodeStr;
    private Toolbar toolbar;
    Toolbar toolbar1;
    private String createdby;
    DatabaseConnection databaseConnection;
    /**
     * Code arrays parallel to the label arrays below: position k in a spinner shows dealerArray[k]
     * and stands for dealercode[k]. socode is only filled for user types other than "11" to "14",
     * so it can stay null, which doInBackground checks before using it.
     */
    String[] beatcode,socode,dealercode, psrcode;
    String[] beatArray,soArray,dealerArray, PsrArray;
    /**
     * Read from shared preferences; the values "11" to "14" switch SO, dealer and Psr loading to a
     * separate set of database queries.
     */
    String userType;
    ListView lv;

    /**
     * A layout used as a busy indicator, shown while the fetch runs and hidden afterwards.
     */
    private LinearLayout progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_summary_report);

        this.toolbar1 = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar1);
        this.setTitleColor(Color.WHITE);
        this.setTitle("Market Summary Report");
        this.toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        this.toolbar1.setTitleTextColor(Color.WHITE);

        // A missing userType defaults to "", which matches none of "11" to "14" and so takes the
        // else paths below.
        SharedPreferences sp1 = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        userType = sp1.getString("userType", "");

        setSupportActionBar(toolbar1);


        month = (EditText)  findViewById(R.id.monthButton);
        SO = (Spinner) findViewById(R.id.soButton);
        view= (Button) findViewById(R.id.buttonView);
        Dealer = (Spinner) findViewById(R.id.dealerButton);
        Psr = (Spinner) findViewById(R.id.psrButton);
        lv=(ListView) findViewById(R.id.report);
        progressDialog = (LinearLayout) findViewById(R.id.progressBar);

        databaseConnection  = new DatabaseConnection(this);

        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.pushNext(MarketSummmaryReport.this,DashboardActivity.class);
                MarketSummmaryReport.this.finish();
            }
        });

        // TYPE_NULL stops the soft keyboard from opening, so the month text is set only through
        // the DateDialog, which is given this field.
        month.setInputType(InputType.TYPE_NULL);
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyBoard(MarketSummmaryReport.this);
                FragmentManager manager = getFragmentManager();
                DateDialog dialog=new DateDialog(month);
                dialog.show(manager,"");
            }
        });


        // For these user types only column 0 (the label) is read and socode stays unset; the
        // dealer lookup later passes the shown SO label itself to getSoMarketAll.
        if(userType.equals("11")|| userType.equals("12") || userType.equals("13")|| userType.equals("14") ) {
            Cursor soCursor = databaseConnection.getSoAll();
            // A null or empty cursor leaves the SO spinner without an adapter, so no dealers or
            // Psr entries get loaded.
            if(soCursor!=null&&soCursor.getCount()>0){


                soCursor.moveToFirst();
                soArray = new String[soCursor.getCount()];
                for(int k=0;k<soCursor.getCount();k++){
                    soArray[k] = soCursor.getString(0);
                    soCursor.moveToNext();
                }
                fillSpinner(soArray, SO);
            }


        }else{
            // For other user types column 0 is the label and column 1 the code, kept at matching
            // indexes in soArray and socode.
            Cursor soCursor = databaseConnection.getSoAll2();
            if(soCursor!=null&&soCursor.getCount()>0){


                soCursor.moveToFirst();
                soArray = new String[soCursor.getCount()];
                socode = new String[soCursor.getCount()];
                for(int k=0;k<soCursor.getCount();k++){
                    soArray[k] = soCursor.getString(0);
                    socode[k] = soCursor.getString(1);
                    soCursor.moveToNext();
                }
                fillSpinner(soArray, SO);
            }

        }

        view.findViewById(R.id.buttonView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty month stops here with a toast, and nothing is fetched or shown.
                if(!month.getText().toString().equals("")){
                    if(Util.isNetworkAvailable(MarketSummmaryReport.this)) {
                        // An "ALL" label keeps the literal text; any other selection is swapped
                        // for the code at the same position in the parallel array.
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
                        // The task's constructor runs here on the UI thread, so the busy indicator
                        // appears before the background work starts.
                        new GetSeconndaryTargetAchievementReport().execute();
                    }else{
                        // Offline, the list is bound to the rows saved by the last successful
                        // fetch.
                        GetCursourView();
                    }
                }else{
                    Toast.makeText(MarketSummmaryReport.this, "Please Enter Date", Toast.LENGTH_LONG).show();
                }
            }
        });

        //SO//
        SO.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // "SELF" loads every dealer through getDealerSpinnerReportAll, whatever the user
                // type.
                if (SO.getSelectedItem().toString().equals("SELF")) {

                    cursor1 = databaseConnection.getDealerSpinnerReportAll();
                    if (cursor1 != null && cursor1.getCount() > 0) {
                        cursor1.moveToFirst();

                        dealerArray = new String[cursor1.getCount()];
                        dealercode = new String[cursor1.getCount()];
                        for (int k = 0; k < cursor1.getCount(); k++) {
                            dealercode[k] = cursor1.getString(1);
                            dealerArray[k] = cursor1.getString(0);
                            cursor1.moveToNext();


                        }

                        fillSpinner(dealerArray, Dealer);

                    }
                } else {
                    if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                        cursor1 = databaseConnection.getSoMarketAll(SO.getSelectedItem().toString());
                        if (cursor1 != null && cursor1.getCount() > 0) {
                            cursor1.moveToFirst();

                            dealerArray = new String[cursor1.getCount()];
                            dealercode = new String[cursor1.getCount()];
                            for (int k = 0; k < cursor1.getCount(); k++) {
                                dealercode[k] = cursor1.getString(1);
                                dealerArray[k] = cursor1.getString(0);
                                cursor1.moveToNext();


                            }

                            fillSpinner(dealerArray, Dealer);

                        }

                    } else {
                        // The SO position indexes socode, which was filled in the same loop as
                        // soArray, so position 2 in the spinner reads socode[2].
                        cursor1 = databaseConnection.getDealerSpinnerReport1(socode[SO.getSelectedItemPosition()]);
                        if (cursor1 != null && cursor1.getCount() > 0) {
                            cursor1.moveToFirst();

                            dealerArray = new String[cursor1.getCount()];
                            dealercode = new String[cursor1.getCount()];
                            for (int k = 0; k < cursor1.getCount(); k++) {
                                dealercode[k] = cursor1.getString(1);
                                dealerArray[k] = cursor1.getString(0);
                                cursor1.moveToNext();


                            }

                            fillSpinner(dealerArray, Dealer);

                        }
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Dealer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                    // dealercode was rebuilt by the SO listener together with the dealer spinner's
                    // adapter, so the selected position points at the matching code.
                    cursor3 = databaseConnection.getPsrNameSpinnerReport(dealercode[Dealer.getSelectedItemPosition()]);
                    if (cursor3 != null && cursor3.getCount() > 0) {
                        cursor3.moveToFirst();

                        PsrArray = new String[cursor3.getCount()];
                        psrcode = new String[cursor3.getCount()];
                        for (int k = 0; k < cursor3.getCount(); k++) {
                            PsrArray[k] = cursor3.getString(0);
                            psrcode[k] = cursor3.getString(1);
                            cursor3.moveToNext();
                        }


                        fillSpinner(PsrArray, Psr);
                    }
                } else {
                    String dealerCode = dealercode[Dealer.getSelectedItemPosition()];
                    cursor3 = databaseConnection.getPsrNameSpinnerReport1(dealerCode);
                    if (cursor3 != null && cursor3.getCount() > 0) {
                        cursor3.moveToFirst();

                        PsrArray = new String[cursor3.getCount()];
                        psrcode = new String[cursor3.getCount()];
                        for (int k = 0; k < cursor3.getCount(); k++) {
                            PsrArray[k] = cursor3.getString(0);
                            psrcode[k] = cursor3.getString(1);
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

        //psr//
        Psr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                if(!userType.equals("11")) {

                }



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // For user type "11", selecting the second SO entry at startup fires the SO listener,
        // which fills the dealers, and that in turn leads to the Psr list being filled.
        if(userType.equals("11")){
            SO.setSelection(1);
        }


    }//onCreate end ///

    /**
     * Wraps the array in an ArrayAdapter with the platform's standard spinner layouts; each call
     * replaces the spinner's adapter, so its previous entries are dropped.
     */
    public void fillSpinner(String[] beat, Spinner beats) {
        ArrayAdapter<String> adpteR = new ArrayAdapter<String>(MarketSummmaryReport.this, android.R.layout.simple_spinner_item, beat);
        adpteR.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        beats.setAdapter(adpteR);
    }

    public void GetCursourView() {

        // Column names and view ids pair up by index: "psR_name" goes to R.id.sku, "plannedcalls"
        // to R.id.target, and so on, so both arrays must keep the same order and length.
        String []spalitem={"psR_name","plannedcalls","tls","sO_approvedate","amount","boxqty"};
        int []layoutItem={R.id.sku,R.id.target,R.id.c,R.id.a,R.id.b,R.id.value};


        // Any exception from the query or binding is caught and only its message kept, leaving the
        // list with its previous adapter.
        try{

            Cursor cursor=databaseConnection.getMarketReport();
            if(cursor!=null)
            {
                cursor.moveToFirst();
                SimpleCursorAdapter simCurAdp=new SimpleCursorAdapter(this,R.layout.secondary_target_achievment_report_list,cursor,spalitem,layoutItem);
                lv.setAdapter(simCurAdp);
            }
        }catch (Exception eee){
            String s=eee.getMessage();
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
        // Starts the dashboard without finishing this activity, unlike the home button, which also
        // calls finish().
        if (id == R.id.action_home) {
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs the network fetch off the UI thread, then swaps the stored report rows for the fetched
     * ones and writes a log row for either success or failure.
     */
    class GetSeconndaryTargetAchievementReport extends AsyncTask<Void, Void, Void>{

        private static final String TAG = "GetPsrSummaryTask";
        private byte[] response;
        /**
         * Both timestamps are taken when the task object is created; "yyyyMMddHHmmss" gives a
         * 14-digit id, and "kk" is the hour in the 1 to 24 form.
         */
        String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
        String manufacturer = Build.MANUFACTURER;
        String osversion = Splash.getAndroidVersion();
        String model = Splash.getDeviceName();
        /**
         * Stays null unless the response parses as a JSON array, after which it becomes "DONE" for
         * the log row.
         */
        String logstat = null;
        public GetSeconndaryTargetAchievementReport(){
            progressDialog.setVisibility(View.VISIBLE);


        }
        @Override
        protected Void doInBackground(Void... voids) {
            try{
                SharedPreferences sp=getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
                String uC = sp.getString("userid", "");
                String ut = sp.getString("userType", "");
                // createdby and uC both hold the stored "userid".
                createdby = sp.getString("userid", "");
                // An "ALL" PSR filter is narrowed to the dealer, SO or user code
                if(psrcode[Psr.getSelectedItemPosition()].equals("ALL")) {
                    // With dealer "ALL", the filter becomes the user id when SO is "ALL" or there
                    // are no SO codes, and otherwise the selected SO code. The chosen code is
                    // written into psrcode itself, so that Psr position no longer holds "ALL" on
                    // later runs.
                    if(Dealer.getSelectedItem().toString().equals("ALL")){
                        if (SO.getSelectedItem().toString().equals("ALL")) {
                            psrcode[Psr.getSelectedItemPosition()] = uC;
                        } else if(socode==null){
                            psrcode[Psr.getSelectedItemPosition()] = uC;
                        }
                        else {
                            psrcode[Psr.getSelectedItemPosition()] = socode[SO.getSelectedItemPosition()];
                        }
                    }else{
                        // With a specific dealer, the dealer code is used as the filter.
                        psrcode[Psr.getSelectedItemPosition()] = dealercode[Dealer.getSelectedItemPosition()];
                    }
                }

                // The query carries the filter code, the month text exactly as the date dialog
                // wrote it, and the user id.
                String url = "https://www.reports-server.example:4807/api/PSRMarketSummary?FILTERCODE="+psrcode[Psr.getSelectedItemPosition()]+"&FILTERDATE="+month.getText().toString()+"&usercode="+createdby;
                // Only spaces are escaped; other characters in the query are sent as they are.
                url = url.replaceAll(" ","%20");
                response = HttpRequest.getPage(url);
                // The body is decoded with the platform default charset; a body that is not a JSON
                // array throws JSONException before any stored rows are deleted.
                JSONArray jsonArray = new JSONArray(new String(response));
                Log.d(TAG,"Response===" + jsonArray + "=====Current time : -" + System.currentTimeMillis());
                if(jsonArray.length()==0){
                    logstat="DONE";
                }
                    logstat="DONE";



            // Deletion happens only after a successful parse, so a failed request leaves the
            // earlier rows in place for the offline list to show.
            databaseConnection.deleteMarketReport();

                for(int i = 0;i<jsonArray.length();i++){

                    JSONObject object = jsonArray.getJSONObject(i);
                    // getString throws if a key is missing, ending the loop, so rows already
                    // inserted for earlier objects stay in the table.
                    String psrCode = object.getString("psR_CODE");
                    String psrName = object.getString("psR_NAME");
                    String totalCall = object.getString("totalcall");
                    String tls = object.getString("tls");
                    String ltr = object.getString("ltr");
                    String plannedCalls= object.getString("plannedcalls");
                    String productiveCalls = object.getString("productivecalls");
                    // Argument order is name, planned calls, productive calls, tls, ltr, total
                    // calls.
                    databaseConnection.insertMarketReport(psrName,plannedCalls,productiveCalls,tls,ltr,totalCall);


                }


                // Writes the success log row with the device details and the fixed tag
                // "GetMarketSummaryReport".
                databaseConnection.insertlog(logid, currdates,Splash.versionstr, manufacturer, model,osversion, logstat, "GetMarketSummaryReport","0");



                }catch(JSONException e){
                e.printStackTrace();
                // On failure the exception text takes the place of the status in the log row.
                databaseConnection.insertlog(logid, currdates,Splash.versionstr, manufacturer, model,osversion, e.toString(), "GetMarketSummaryReport","0");
            }catch(Exception e){
                e.printStackTrace();
                databaseConnection.insertlog(logid, currdates,Splash.versionstr, manufacturer, model,osversion, e.toString(), "GetMarketSummaryReport","0");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread after doInBackground, whether the fetch succeeded or not, so
            // the list is always rebound from whatever the table now holds.
            progressDialog.setVisibility(View.GONE);

            GetCursourView();

        }
    }


}
