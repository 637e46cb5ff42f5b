/*
 * Shows a retailer's past visits and, for a chosen visit, the product lines recorded on it. On
 * creation the activity reads the retailer code from the launching intent and starts a background
 * task. That task fetches both lists in one web response, calls the helper's delete method,
 * inserts each fetched row into the local database and writes a log entry. Only after a complete
 * fetch is the visit list bound from the local table. Tapping a visit whose status reads "Working"
 * reveals a second list of that visit's product rows, matched by status id.
 */
package com.beltavex.sc.Activities;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastVisitRetailer extends AppCompatActivity {
    /**
     * psr_summarList shows one row per visit; retailerexpand shows the product rows of the visit
     * last tapped.
     */
    ListView psr_summarList,retailerexpand;
    String code;
    DatabaseConnection databaseConnection;
    /**
     * progressDialog is a layout made visible while the fetch runs; linearLayout5 is revealed
     * together with the product list.
     */
    public LinearLayout progressDialog,linearLayout5;
    Toolbar toolbar1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last_visit_retailer);
        psr_summarList=(ListView)findViewById(R.id.psr_summary_list);
        databaseConnection = new DatabaseConnection(getApplicationContext());
        progressDialog=(LinearLayout)findViewById(R.id.progressBar);
        retailerexpand=(ListView) findViewById(R.id.retailerexpand);
        linearLayout5=(LinearLayout) findViewById(R.id.linearLayout5);

        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar1);

        // The launching intent must carry a "retailerCode" extra, since getExtras returns null
        // when no extras were passed.
        Bundle b = getIntent().getExtras();
        code = b.getString("retailerCode");

        setTitleColor(Color.WHITE);
        setTitle("Last Visit Retailer");
        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        toolbar1.setTitleTextColor(Color.WHITE);

        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Util.pushNext(LastVisitRetailer.this, DashboardActivity.class);
                finish();
            }
        });
        // The visit list has no adapter until the task finishes, so no item click can reach the
        // listener below before data exists.
        new GetLastVisitRetailerTask(getApplicationContext(), code).execute();
        psr_summarList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {

                // Both views were filled by the visit adapter from the shopStatus and statusid
                // columns; statusid is the key used to look up product rows.
                TextView status = (TextView) v.findViewById(R.id.status);
                TextView statusid = (TextView) v.findViewById(R.id.statusid);
                String status1 = status.getText().toString();

                // Details are only available for visits where the shop was working
                if(status1.equals("Working")){
                    retailerexpand.setVisibility(View.VISIBLE);
                    linearLayout5.setVisibility(View.VISIBLE);
                    GetCursourViewLastVisitExpand(statusid.getText().toString());
                }
                else{
                    Toast.makeText(LastVisitRetailer.this,"Status Must be Working",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Runs the network fetch and database writes off the UI thread, then hands control back to the
     * activity to bind or warn.
     */
    public class GetLastVisitRetailerTask extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "GetLastVisitRetailer";
        private Context ctx;
        String retailercode;
        public DatabaseConnection databaseConnection;
        String psrcode;
        private byte[] response;
        /**
         * Both timestamps are taken when the task object is built, so the log records the start
         * time, not the finish; logid has fourteen digits from year to second.
         */
        String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
        String manufacturer = Build.MANUFACTURER;
        String osversion = Splash.getAndroidVersion();
        String model = Splash.getDeviceName();
        String logstat = null;
        /**
         * Stays false unless every step of the try block completes, and onPostExecute relies on it
         * to decide whether to show the list.
         */
        boolean fetched;
        private SharedPreferences pref;

        /**
         * Called from onCreate on the UI thread, so changing the progress view's visibility here
         * is allowed.
         */
        public GetLastVisitRetailerTask(Context ctx, String code) {
            progressDialog.setVisibility(View.VISIBLE);
            this.ctx = ctx;
            this.retailercode = code;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            databaseConnection = new DatabaseConnection(ctx);
            try {
                // The code is URL-encoded so characters such as spaces or '&' cannot break the
                // query string.
                String link = "https://www.api-host.example:4807/api/GetLastVisitRetailer?CUSTOMERCODE=" + URLEncoder.encode(retailercode, "UTF-8");
                response = HttpRequest.getPage(link);
                JSONObject jsonObject = new JSONObject(new String(response));
                // The response must be a JSON object holding a "table" array of visits and a
                // "table1" array of product rows; a missing key throws, is caught below, and
                // leaves fetched false.
                JSONArray visits = jsonObject.getJSONArray("table");
                Log.d(TAG, "Response===" + visits + "=====Current time : -" + System.currentTimeMillis());
                // This runs after the response is parsed but before any insert, so a failure
                // partway through the loop leaves only some rows stored.
                databaseConnection.deleteLastVisitRetailer();
                if (visits.length() == 0) {
                    logstat = "DONE";
                }
                if (visits != null && visits.length() > 0) {
                    logstat = "DONE";
                }
                for (int i = 0; i < visits.length(); i++) {
                    JSONObject visit = visits.getJSONObject(i);
                    String status = visit.getString("status").trim();
                    String statusid = visit.getString("statusid");
                    // Key lookups are case-sensitive and must match these mixed-case names
                    // exactly; substring keeps the first ten characters, and a shorter value
                    // throws, ending the fetch through the general catch.
                    String lastvisit = visit.getString("lasT VISIT").substring(0, 10);
                    String username = visit.getString("useR NAME");
                    databaseConnection.insertLastVisitretailer(status, statusid, lastvisit, username);
                }
                // Product rows arrive separately from visits and are linked back to them only
                // through the statusid field.
                JSONArray expand = jsonObject.getJSONArray("table1");

                if (expand.length() == 0) {
                    logstat = "DONE";
                }
                if (expand != null && expand.length() > 0) {
                    logstat = "DONE";
                }
                for (int i = 0; i < expand.length(); i++) {
                    JSONObject product = expand.getJSONObject(i);
                    String boxpcs = product.getString("boX/PCS").trim();
                    String statusid = product.getString("statusid");
                    String vistdate = product.getString("visiT DATE").substring(0, 10);
                    String subcategory = product.getString("producT SUBCATEGORY");
                    String remark = product.getString("remark");

                    databaseConnection.insertLastVisitretailerExpand(boxpcs, statusid, vistdate, subcategory, remark);
                }
                // Reached only when both arrays were stored, so the logged status is the "DONE"
                // set above.
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, logstat, "GET_LAST_VISIT_REATILER", "0");
                fetched = true;
            } catch (IOException e) {
                // Network failures are logged with the exception text in place of the status.
                Log.e("TAG", "IOException" + e.toString());
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString(), "GET_LAST_VISIT_REATILER", "0");
            } catch (Exception e) {
                // Covers JSON errors, short date strings and any other runtime failure in the try
                // block.
                Log.e("TAG", "JSONException" + e.toString());
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString(), "GET_LAST_VISIT_REATILER", "0");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.setVisibility(View.GONE);
            // A failed fetch leaves another retailer's or a partial list in the table, so it is not shown.
            if (fetched) {
                GetCursourView();
            } else {
                Toast.makeText(LastVisitRetailer.this, "Please check your internet connection and try again later", Toast.LENGTH_LONG).show();
            }

        }
    }
    /**
     * Binds the stored visits to the summary list; each name in params fills the view at the same
     * index in views_def, so both arrays must stay in step.
     */
    public void GetCursourView() {
        try {
            Cursor c = databaseConnection.getlastVisitRetailer();
            if (c != null) {
                c.moveToFirst();
                String[] params = new String[]{"statusDate", "shopStatus", "createdby", "statusid"};
                int[] views_def = new int[]{R.id.visitdate, R.id.status, R.id.username, R.id.statusid};
                SimpleCursorAdapter cursourAdapter = new SimpleCursorAdapter(this.getApplicationContext(), R.layout.retailerlastvisit, c, params, views_def);
                psr_summarList.setAdapter(cursourAdapter);
            }
            // An empty result shows an alert whose OK button closes the activity, because there is
            // nothing to pick from.
            if (c.getCount() == 0)
            {
                Util.showAlertOKButton(this, "No Last Visits Exist", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Shows the product rows recorded for the tapped visit, filtered by its status id, using the
     * same column-to-view pairing as the visit list.
     */
    public void GetCursourViewLastVisitExpand(String statusid) {
        try
        {
            Cursor c = databaseConnection.getlastVisitRetailerExpand(statusid);
            if (c != null) {
                c.moveToFirst();
                String[] params = new String[]{"statusDate", "productname", "qty", "remark"};
                int[] views_def = new int[]{R.id.visitdate, R.id.subcategorys, R.id.bag,R.id.remark};
                SimpleCursorAdapter cursourAdapter = new SimpleCursorAdapter(this.getApplicationContext(), R.layout.last_visit_retailer_expand, c, params, views_def);
                retailerexpand.setAdapter(cursourAdapter);
            }
            // The adapter is still set, so the list area stays visible but empty alongside this
            // message.
            if(c.getCount()==0)
            {
                Toast.makeText(LastVisitRetailer.this,"No Record Exists",Toast.LENGTH_LONG).show();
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
        int id = item.getItemId();
        // Opens the dashboard without finishing this activity, unlike the home button, which
        // finishes it.
        if (id == R.id.action_home) {
            Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
