/*
 * Downloads the activity list used for punching and rebuilds the local activity spinner table from
 * it. doInBackground requests the ActivityMaster endpoint, clears the table, inserts a code and
 * description for each JSON element and logs DONE under GetPunching. Any exception is logged under
 * the same name in place of DONE. The request carries no user parameter, unlike the other tasks
 * here.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPunching extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetPunching";
    private Context dashboard;
    private byte[] response;
    public DatabaseConnection databaseConnection;
    String todaydate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
    String logstat = null;

    String psrcode;

    private SharedPreferences pref;

    String datetime;

    /**
     * Only the context is kept; it is used to obtain the shared DatabaseConnection when the task
     * runs.
     */
    public GetPunching(Context dashboard) {
        this.dashboard = dashboard;

    }

    @Override
    protected Void doInBackground(Void... arg0) {

        databaseConnection = DatabaseConnection.getInstance(dashboard);

        try {
            response = HttpRequest.getPage("https://www.distributor.example:4807/api/ActivityMaster");
            JSONArray jsonarray = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + jsonarray + "=====Current time : -" + System.currentTimeMillis());
            // Both branches set DONE, so logstat is DONE whenever the body parses as an array,
            // empty or not.
            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }
            if (jsonarray.length() > 0) {
                logstat = "DONE";
            }
            // The spinner table is cleared before inserting, so an empty response leaves it with
            // no activities.
            databaseConnection.deleteActivityPunchingSpinner();
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String code = jsonobject.getString("code");
                String description = jsonobject.getString("description");
                databaseConnection.insertActivityPunchingSpinner(code, description);


            }
            databaseConnection.insertlognew(logstat, "GetPunching");
            } catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetPunching");
        } catch (Exception je) {
            Log.e("TAG", "JSONException" + je.toString());
            databaseConnection.insertlognew(je.toString(), "GetPunching");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
