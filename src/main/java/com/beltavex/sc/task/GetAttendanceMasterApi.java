/*
 * Fetches the day start and end attendance code list and rebuilds the local attendance master
 * table from it on a background thread. The request takes no parameters. The JSON array is parsed
 * and the table cleared, then one code and name pair is inserted per element. A closing log row
 * records "DONE", or the exception text if anything in the try block throws.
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

public class GetAttendanceMasterApi extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GetAttendanceMasterApi";
    private DashboardActivity dashboard;
    public DatabaseConnection databaseConnection;
    private byte[] response;
    String logstat = null;


    public GetAttendanceMasterApi(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Fetched before the try block so the catch handlers can log through it.
        databaseConnection = DatabaseConnection.getInstance(dashboard);
        try {
            response = HttpRequest.getPage("https://www.fieldsales.example:4807/api/DayStart_End");
            JSONArray jsonarray = new JSONArray(new String(response));

            Log.d(TAG, "Response===" + jsonarray + "=====Current time : -"
                    + System.currentTimeMillis());
            // Clearing follows a successful parse, so a fetch or parse failure leaves the previous
            // codes intact.
            databaseConnection.deleteAttendanceMaster();
            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }
            for (int i = 0; i < jsonarray.length(); i++) {
                // Between this line and the empty-array branch above, any array that parses leaves
                // logstat as "DONE".
                logstat = "DONE";

                JSONObject c = null;
                c = jsonarray.getJSONObject(i);

                final String attendancecode = c.getString("attendancecode");
                // All spaces are stripped from the name, so "Day Start" is stored as "DayStart".
                final String attendancename = c.getString("attendancename").replace(" ", "");



                databaseConnection.insertAttendanceMaster(
                        attendancecode,
                        attendancename);
            }

            // Reached only if every element was inserted.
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
