/*
 * Activity that shows order summary lines for one salesperson code, date and customer code
 * received as intent extras. When the network is available, onCreate starts OrderSummaryTask,
 * which shows the progress bar, downloads the lines and stores them in the local order line
 * summary table. Back on the UI thread the task hides the bar and calls GetCursourView to bind the
 * stored rows to the list. Without network no download happens and GetCursourView is never called,
 * so the list stays without an adapter.
 */
package com.beltavex.sc;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ordersummaryexpand extends AppCompatActivity {

    ListView psr_summarList;
    String logstat = null;
    private LinearLayout progressDialog;
    private String customercode;
    private String dates;
    private String psrcode;
    DatabaseConnection databaseConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersummaryexpand);

        progressDialog = (LinearLayout) findViewById(R.id.progressBar);
        // Missing extras fall back to the literal "defaultKey", which is then sent to the server
        // unchanged.
        dates = getIntent().getExtras().getString("dates", "defaultKey");
        customercode = getIntent().getExtras().getString("customercode", "defaultKey");
        psrcode = getIntent().getExtras().getString("psR_code", "defaultKey");
        psr_summarList = (ListView) findViewById(R.id.psr_summary_list);

        databaseConnection = new DatabaseConnection(this);

        if (Util.isNetworkAvailable(this))
        {
            new OrderSummaryTask().execute();
        }
    }

    /**
     * The list shows whatever the local table holds, not just the latest download, so an empty
     * response redisplays the old lines. Nothing is bound when the cursor is null or empty, and
     * any exception is swallowed, leaving the list unchanged.
     */
    public void GetCursourView()
    {
        try
        {
            Cursor crs = databaseConnection.getOrderSummaryLineReport();
            if (crs != null && crs.getCount() !=0) {
                crs.moveToFirst();
                // FROM[i] fills the view TO[i], so the two arrays must keep the same length and
                // order. For example, the box column goes to R.id.Qty and ltr goes to R.id.date.
                String[] FROM ={ "customeR_code","producT_subcategory","box","ltr", "amount" };
                int[] TO = {R.id.customerName,R.id.value,R.id.Qty,R.id.date,R.id.ltr};

                SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.ordersummarylinelist, crs, FROM, TO);
                psr_summarList.setAdapter(adapter);
            }
        }catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * This is an inner class so it can read psrcode, dates and customercode and reach the
     * activity's progress bar and databaseConnection.
     */
    class OrderSummaryTask extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "GetOrderSummary";
        private byte[] response;

        public OrderSummaryTask() {
            // This runs on the thread that creates the task, here the UI thread in onCreate, so
            // the bar is visible before the request starts.
            progressDialog.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String site = "https://sync.example:4807/api/PsrSummaryLine?psrcode=" + psrcode + "&date=" + dates + "&customercode=" + customercode;
                // Only spaces are escaped; for example, a customer code "A B" is sent as "A%20B".
                response = HttpRequest.getPage(site.replace(" ", "%20"));
                JSONArray jsonArray = new JSONArray(new String(response));
                if (jsonArray.length() == 0) {
                    logstat = "DONE";
                }
                logstat = "DONE";

                // Keep the old summary lines unless new ones arrived
                if (jsonArray.length() > 0)
                {
                    databaseConnection.deleteOrderLineSummary();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String customeR_CODE = jsonObject.getString("customeR_CODE");
                    String producT_SUBCATEGORY = jsonObject.getString("producT_SUBCATEGORY");
                    String box = jsonObject.getString("box");
                    String ltr = jsonObject.getString("ltr");
                    String amount = jsonObject.getString("amount");
                    databaseConnection.insertOrderLineSummary(customeR_CODE,producT_SUBCATEGORY,box,ltr,amount);

                }
                databaseConnection.insertlognew(logstat, TAG);

            } catch (JSONException e) {
                e.printStackTrace();
                databaseConnection.insertlognew(e.toString(), TAG);
            } catch (IOException e) {
                e.printStackTrace();
                databaseConnection.insertlognew(e.toString(), TAG);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.setVisibility(View.GONE);
            GetCursourView();
        }
    }
}
