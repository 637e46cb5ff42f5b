/*
 * Replaces the local outlet-type table with the list from a fixed HTTPS endpoint, on a background
 * thread started with a DashboardActivity. After clearing the table it calls
 * insertOutetTypefirstvlaue, then inserts one row per outleT_TYPE value in server order. It writes
 * DONE or the exception text to the log through insertlognew. onPostExecute adds no work, so
 * nothing is notified when the task finishes.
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

public class GetOutLetType extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "OutLetType";
    private DashboardActivity dashboard;
    private byte[] response;
    public DatabaseConnection databaseConnection;
    String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());

    String manufacturer = Build.MANUFACTURER;
    String osversion = Splash.getAndroidVersion();
    String model = Splash.getDeviceName();

    String logstat = null;


    public GetOutLetType(DashboardActivity ctx) {
        this.dashboard = ctx;


    }


    @Override
    protected Void doInBackground(Void... params) {

        // Obtained before the try so it is set for both catch blocks.
        databaseConnection = DatabaseConnection.getInstance(dashboard);
        try {
            response = HttpRequest.getPage("https://www.sales-api.example:4807/api/GetOutletType");

            String result = new String(response);
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() == 0) {
                logstat = "DONE";
            }
            {

                // This block runs unconditionally after the if, so an empty response still clears
                // the table and leaves only the insertOutetTypefirstvlaue row.
                logstat = "DONE";
                databaseConnection.deleteOutLetType();
                Log.d(TAG, "Response===" + jsonArray + "=====Current time : -"
                        + System.currentTimeMillis());
                // Called after the delete and before the loop, so its row goes in ahead of every
                // fetched type.
                databaseConnection.insertOutetTypefirstvlaue();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);

                    String type = obj.getString("outleT_TYPE");

                    databaseConnection.insertOutLetType(type);

                }

                databaseConnection.insertlognew(logstat,"OutLetType");

            }


        } catch (IOException e) {

            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(),"OutLetType");

        } catch (Exception e) {
            // getString throws when an entry lacks outleT_TYPE; the types inserted before it stay
            // in the table.
            Log.e("TAG", "JSONException" + e.toString());

            databaseConnection.insertlognew(e.toString(),"OutLetType");

        }


        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);


    }


}
