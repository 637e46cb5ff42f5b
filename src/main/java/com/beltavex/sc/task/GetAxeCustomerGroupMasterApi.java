/*
 * Downloads the customer group master and rebuilds the local customer group table on a background
 * thread. After a successful parse the table is cleared and a fixed first row is inserted. One
 * code and name row per JSON element follows. A status row is then logged under TAG. On any
 * Exception the handlers log its text instead and leave the table in whatever state it reached.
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

public class GetAxeCustomerGroupMasterApi extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "AxeCustomerGroupMaster";
    private DashboardActivity dashboard;
    public DatabaseConnection databaseConnection;
    private byte[] response;
    /**
     * These timestamp and device fields are evaluated once, when the task object is constructed.
     */
    String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
    String manufacturer = Build.MANUFACTURER;
    String osversion = Splash.getAndroidVersion();
    String model = Splash.getDeviceName();
    String logstat = null;

    public GetAxeCustomerGroupMasterApi(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    protected Void doInBackground(Void... params) {
        databaseConnection = DatabaseConnection.getInstance(dashboard);
        try {
            response = HttpRequest.getPage("https://www.fieldsales.example:4807/api/AcxCustGroupMaster");
            JSONArray jsonarray = new JSONArray(new String(response));
            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }

            // Any array that parses, including an empty one, yields "DONE".
            logstat = "DONE";
            // Runs only after the array parses, so a network or JSON failure keeps the old groups.
            databaseConnection.deleteCustomerGroup();
            // The fixed row goes in before the server rows, so the table holds it even when the
            // server returns an empty array.
            databaseConnection.insertfirstvalueInCustomerGroupMaster();
            Log.d(TAG, "Response===" + jsonarray + "=====Current time : -"
                    + System.currentTimeMillis());
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject c = null;
                c = jsonarray.getJSONObject(i);
                final String custgrouP_CODE = c.getString("custgrouP_CODE");
                final String createdtransactionid = c.getString("createdtransactionid");
                final String modifiedtransactionid = c.getString("modifiedtransactionid");
                final String custgrouP_NAME = c.getString("custgrouP_NAME");
                // Only the group code and name are stored per element. A missing key in any of the
                // four reads throws and ends the loop.
                databaseConnection.insertAxeCustomerGroupMaster(
                        custgrouP_CODE,
                        custgrouP_NAME);

            }
            // Logged only when every group row was inserted.
            databaseConnection.insertlognew(
                    logstat,
                    TAG);
        }  catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());

            databaseConnection.insertlognew(
                    e.toString(),
                    TAG);

        } catch (Exception e) {
            // JSON errors and every other non-IO Exception end up here.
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
