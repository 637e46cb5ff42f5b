/*
 * Downloads today's attendance records for the logged-in user and replaces the local attendance
 * table with them. It then chains straight into GetBarChartTask once the background work ends. The
 * user code in the query comes from the "userid" preference, and the date is fixed when the task
 * object is built. Failures are logged to the log table under TAG. A successful run writes no log
 * row.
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAttendance extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GetWeekMasterApi";
    /**
     * Locale.US keeps the month abbreviation in English whatever the device language. The value is
     * computed when the object is constructed, not when the task runs.
     */
    String todaydate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
    private Context dashboard;
    public DatabaseConnection databaseConnection;
    private byte[] response;
    String logstat = null;
    String psrcode;
    String datetime;
    private SharedPreferences pref;
    public GetAttendance(Context dashboard, String psrcode, SharedPreferences pref) {
        this.dashboard = dashboard;
        this.psrcode = psrcode;
        this.pref = pref;
    }
    @Override
    protected Void doInBackground(Void... params) {
        // Creates its own DatabaseConnection instead of using the shared one from getInstance that
        // the other tasks use.
        databaseConnection = new DatabaseConnection(dashboard);
        try {
            // A missing "userid" preference defaults to "", so the request is still sent, with an
            // empty usercode.
            response = HttpRequest.getPage("https://www.fieldsales.example:4807/api/AttendanceMaster?usercode=" + pref.getString("userid", "").trim() + "&date=" + todaydate
            );
                JSONArray jsonarray = new JSONArray(new String(response));

                Log.d(TAG, "Response===" + jsonarray + "=====Current time : -"
                        + System.currentTimeMillis());

                if (jsonarray.length() == 0) {
                    logstat = "DONE";
                }
                if(jsonarray.length() > 0) {
                    logstat = "DONE";
                }
                // The table is cleared only after the array parses, so a network or JSON failure
                // keeps the earlier attendance rows.
                databaseConnection.deleteAttendance();
                for (int i = 0; i < jsonarray.length(); i++) {

                    JSONObject c = null;
                    c = jsonarray.getJSONObject(i);

                    final String attendancecode = c.getString("attendancecode");
                    final String usercode = c.getString("usercode").trim();
                    final String userType = c.getString("userType");
                    final String lat = c.getString("lat");
                    final String longi = c.getString("long");
                    // Keeps only the first 10 characters, the leading date part of the timestamp
                    // text. A value shorter than 10 characters throws
                    // StringIndexOutOfBoundsException, and the generic handler catches it.
                    final String createdDate = c.getString("createdDate").substring(0,10);
                    final String dataareaid = c.getString("dataareaid");

                    // Besides the server fields, each row gets the constant "2" and two empty
                    // strings in its last columns.
                    databaseConnection.insertAttendance(
                            usercode,attendancecode,lat,longi,createdDate,userType,dataareaid,"2",datetime,"",""
                    );
                }

        } catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());

            databaseConnection.insertlognew(
                    e.toString(),
                    TAG);

        } catch (Exception e) {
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
        // Runs on the main thread whether doInBackground succeeded or failed, so the bar chart
        // refresh always follows the attendance sync.
        new GetBarChartTask(dashboard, pref).execute();

    }

}
