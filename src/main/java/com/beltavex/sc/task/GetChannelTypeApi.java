/*
 * Downloads the channel type list and rebuilds the local channel type table from it on a
 * background thread. Once the JSON array parses, the table is cleared and a fixed first row
 * inserted. One code and name row follows per element, then a status row is logged under TAG. Any
 * Exception in the try block is caught, and its text is logged instead of "DONE".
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

public class GetChannelTypeApi extends AsyncTask<Void, Void, Void> {


    private static final String TAG = "GetChannelTypeApi";
    private DashboardActivity dashboard;
    public DatabaseConnection databaseConnection;
    private byte[] response;
    String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String currdates=new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
    String manufacturer =  Build.MANUFACTURER;
    String osversion= Splash.getAndroidVersion();
    String model= Splash.getDeviceName();
    String logstat=null;

    public GetChannelTypeApi(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Obtained before the try so both catch handlers can log through it.
        databaseConnection = DatabaseConnection.getInstance(dashboard);
        try {
            response = HttpRequest.getPage("https://www.fieldsales.example:4807/api/AcxChannelType");
            JSONArray jsonarray = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + jsonarray + "=====Current time : -"
                    + System.currentTimeMillis());
            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }
            // Any array that parses, even an empty one, results in "DONE".
            logstat = "DONE";

            // The delete follows a successful parse, so network or JSON failures keep the earlier
            // channel types.
            databaseConnection.deleteChannelType();
            // The fixed row is inserted first, so it precedes the server rows and exists even when
            // the array is empty.
            databaseConnection.insertChannelTypeFirstValue();
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject c = null;
                c = jsonarray.getJSONObject(i);
                final String channeltypE_NAME = c.getString("channeltypE_NAME");
                final String channeltypE_CODE = c.getString("channeltypE_CODE");
                // Code is passed before name, the reverse of the order the two are read above.
                databaseConnection.insertChannelType(
                        channeltypE_CODE,
                        channeltypE_NAME);
            }
            // Logged only after every channel type row was inserted.
            databaseConnection.insertlognew(
                    logstat,
                    TAG);

        } catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());

            databaseConnection.insertlognew(
                    e.toString(),
                    TAG);

        } catch (Exception e) {
            // JSON errors and any other non-IO Exception are logged here.
            Log.e("TAG", "JSONException" + e.toString());

            databaseConnection.insertlognew(
                    e.toString(),
                    TAG);

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
