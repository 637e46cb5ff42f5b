/*
 * Downloads every customer address record and inserts each one locally through
 * insertCustomerAddress. It then writes a detailed log row carrying the timestamps, app version,
 * device details and outcome. No clearing of existing addresses happens in this task, and
 * onPostExecute adds nothing.
 */
package com.beltavex.sc.task;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCustomerAddress extends AsyncTask<Void, Void, Void> {

    public DatabaseConnection databaseConnection;
    private DashboardActivity dashboard;
    private static final String TAG = "GetCustomerAddress";
    private byte[] response;

    /**
     * logid and currdates record when the task object was created, not when it ran.
     */
    String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
    String manufacturer = Build.MANUFACTURER;
    String osversion = Splash.getAndroidVersion();
    String model = Splash.getDeviceName();
    String logstat = null;

    public GetCustomerAddress(DashboardActivity dashboardActivity) {
        dashboard = dashboardActivity;
        // A new connection is built here rather than fetching the shared instance.
        databaseConnection = new DatabaseConnection(dashboard);
    }

    @Override
    protected Void doInBackground(Void... arg0) {



        try {
            // get response byte array from url
            response = HttpRequest
                    .getPage("https://www.sync-server.example:4807/api/VW_CUSTADDRES");

            // create json object from byte array
            JSONArray jsonArray = new JSONArray(new String(response));

            Log.d(TAG, "Response pricegroup ===" + jsonArray	+ "=====Current time : -"
                    + (System.currentTimeMillis()));
            if(jsonArray.length()==0)
            {
                logstat = "DONE";
            }
            logstat = "DONE";
            // getString throws on a missing key, which stops the loop. Rows inserted before that
            // point stay stored.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jo = jsonArray.getJSONObject(i);
                String customercode = jo.getString("customeR_CODE");
                String addresstype = jo.getString("addresstype");
                String state = jo.getString("state");
                String address = jo.getString("address");

                databaseConnection.insertCustomerAddress(customercode,addresstype,state,address);



            }

            // The outcome text is passed after the device fields, followed by the operation label
            // and "0". The failure paths below keep this argument order and substitute the
            // exception text.
            databaseConnection.insertlog(logid,currdates, Splash.versionstr, manufacturer, model, osversion, logstat, "GET_CUSTOMER_ADDRESS", "0");
        } catch (IOException excption_IO)
        {
            Log.e("TAG", "IOException" + excption_IO.toString());

            databaseConnection.insertlog(logid,currdates, Splash.versionstr, manufacturer, model, osversion, excption_IO.toString(),
                    "GET_CUSTOMER_ADDRESS", "0");
        }
        catch (Exception excptions)
        {
            Log.e("TAG", "JSONException" + excptions.toString());
            databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, excptions.toString(),
                    "GET_CUSTOMER_ADDRESS", "0");
        }

        return null;
    }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

        }



}
