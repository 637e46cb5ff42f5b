/*
 * Downloads the week master list of day codes with descriptions and inserts each pair through
 * insertWeekMaster, then logs the result with insertlognew. The other master downloads delete
 * their table first; this task does not, so each run inserts the same day codes again. Failures
 * are logged rather than thrown, and onPostExecute adds nothing.
 */
package com.beltavex.sc.task;

import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeekMasterApi extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GetWeekMasterApi";
    public DatabaseConnection databaseConnection;
    String logstat = null;
    private byte[] response;
    private DashboardActivity dashboard;

    public GetWeekMasterApi(DashboardActivity dashboard) {
        this.dashboard = dashboard;

    }

    @Override
    protected Void doInBackground(Void... arg) {
        databaseConnection = DatabaseConnection.getInstance(dashboard);

        try {
            response = HttpRequest
                    .getPage("https://www.fieldsales.example:4807/api/AcxWeekMaster");
            JSONArray partarr = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + partarr + "=====Current time : -"
                    + String.valueOf(System.currentTimeMillis()));

            // Covers the empty response, where the loop below never runs to set logstat.
            if (partarr.length() == 0) {
                logstat = "DONE";
            }

            for (int i = 0; i < partarr.length(); i++) {
                // Set on every pass, so a non-empty array that parses fully is logged as "DONE".
                logstat = "DONE";
                JSONObject obj = partarr.getJSONObject(i);

                String dayCode = obj.getString("dayCode");
                String discription = obj.getString("discription");
                // An element without dayCode or discription throws before this insert. Earlier
                // pairs stay stored and the exception text is logged.
                databaseConnection.insertWeekMaster(dayCode, discription);
            }
            databaseConnection.insertlognew(logstat, "GetWeekMasterApi");
        } catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetWeekMasterApi");
        } catch (Exception e) {
            Log.e("TAG", "JSONException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetWeekMasterApi");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

    }

}
