/*
 * Fetches the daily report for a date, a user code and the dashboard's distributor code, and
 * replaces the local DPR table with it. The constructor shows the dashboard's static progress
 * view, so it must run on the UI thread. doInBackground clears and refills the table and records
 * the outcome in logstat. onPostExecute hides the view and shows a toast chosen from logstat.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDPRData extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "AxeCustomerGroupMaster";
    private byte[] response;
    public DatabaseConnection databaseConnection;
    String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
    String manufacturer = Build.MANUFACTURER;
    String osversion = Splash.getAndroidVersion();
    String model = Splash.getDeviceName();
    String logstat = null;
    String usercode, usertype;
    private Context ctx;
    /**
     * Holds the requested date string that is placed in the query.
     */
    private String Date;

    /**
     * The connection made here is replaced in doInBackground.
     */
    public GetDPRData(Context dash, String code, String date) {
        databaseConnection = new DatabaseConnection(dash);
        this.ctx=dash;
        usercode=code;
        Date=date;

	    	DashboardActivity.progressDialog.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        // A fresh connection is opened for the worker thread, replacing the constructor's one.
        databaseConnection = new DatabaseConnection(ctx);

        try {
            // get response byte array from url
            response = HttpRequest
                    .getPage("https://www.sync-server.example:4807/api/DprReport?" +
                            "Date=" + Date + "&UserCode=" + usercode +
                            "&DistCode=" + DashboardActivity.distributorcode);


            // create json object from byte array
            JSONArray jsonArray = new JSONArray(new String(response));

            Log.d(TAG, "Response===" + jsonArray + "=====Current time : -"
                    + (System.currentTimeMillis()));

            // Clearing happens before the length check, so an empty response still empties the
            // table.
            databaseConnection.deleteDPRReport();

            if (jsonArray.length() == 0) {

                logstat = "DONE";
            }
            for (int i = 0; i < jsonArray.length(); i++) {

                // logstat becomes DONE on the first row, or above for an empty array. The catch
                // blocks overwrite it with the exception text, so a failure at row 3 shows "Data
                // Sync Failed" even though rows 1 and 2 were stored.
                logstat = "DONE";

                JSONObject jo = jsonArray.getJSONObject(i);

                String distributor = jo.getString("distributor");
                String so = jo.getString("so");
                String beatname = jo.getString("beatname");
                String customername = jo.getString("customeR_NAME");
                String productname = jo.getString("productname");
                String qty = jo.getString("qty");
                // This key contains a space and must match exactly.
                String shopstatus = jo.getString("shop Status");
                String totalcall = jo.getString("totalcall");
                String productivecalls = jo.getString("productivecalls");
                String tls = jo.getString("tls");
                String tlsd = jo.getString("tlsd");
                String remark = jo.getString("remark");
                String ltr = jo.getString("ltr");
                String date = jo.getString("date");

                // Only distributor, so and beatname have the text "null" turned into an empty
                // string. Other fields, for example remark, are stored as "null".
                if (distributor.equals("null")) {
                    distributor = "";
                }

                if (so.equals("null")) {
                    so = "";
                }

                if (beatname.equals("null")) {
                    beatname = "";
                }



                databaseConnection.insertDprReport(distributor, so, beatname, customername, productname,
                        qty, shopstatus, totalcall, productivecalls, tls,tlsd,remark,ltr,date);

            }

            databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, logstat, "DprReport?", "0");

        } catch (IOException excption_IO) {
            Log.e("TAG", "IOException" + excption_IO.toString());
            logstat = excption_IO.toString();
            databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, excption_IO.toString(),
                    "DprReport?", "0");
        } catch (Exception excptions) {
            Log.e("TAG", "JSONException" + excptions.toString());
            logstat = excptions.toString();
            databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, excptions.toString(),
                    "DprReport?", "0");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
		    	 DashboardActivity.progressDialog.setVisibility(View.GONE);
		    	 // The constant is compared first, so the check also works when logstat is null.
		    	 Toast.makeText(ctx, "DONE".equals(logstat) ? "Data Sync Successful" : "Data Sync Failed", Toast.LENGTH_SHORT).show();
    }

}
