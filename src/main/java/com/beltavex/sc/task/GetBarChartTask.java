/*
 * Downloads target and achievement figures for the logged-in user and replaces the local bar chart
 * table with them on a background thread. It then starts GetUserData when done. Both the user code
 * and user type come from SharedPreferences. The array is parsed, the table cleared, and seven
 * string fields stored per element. Failures are written to the log table under TAG. A successful
 * run adds no log row.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.TaskAsmSo.GetUserData;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBarChartTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GetBarChartTask";
    private Context dashboard;
    public DatabaseConnection databaseConnection;
    private byte[] response;
    String logstat = null;
    private SharedPreferences pref;
    public GetBarChartTask(Context dashboard, SharedPreferences pref) {
        this.dashboard = dashboard;
        this.pref = pref;
    }
    @Override
    protected Void doInBackground(Void... params) {
        databaseConnection = DatabaseConnection.getInstance(dashboard);
        try {
            // A missing preference defaults to "". userCode is trimmed before use but userType is
            // sent as stored.
            final String userCode = pref.getString("userid", "");
            final String userType = pref.getString("userType", "");
            response = HttpRequest.getPage("https://www.fieldsales.example:4807/api/TargetAchievement?usercode=" + userCode.trim() + "&usertype=" + userType);
            JSONArray jsonarray = new JSONArray(new String(response));

            Log.d(TAG, "Response===" + jsonarray + "=====Current time : -"
                    + System.currentTimeMillis());

            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }
            logstat="DONE";
            // Cleared only after the response parses, so a failed fetch leaves the previous chart
            // rows.
            databaseConnection.deleteBarChart();
            for (int i = 0; i < jsonarray.length(); i++) {

                JSONObject c = null;
                c = jsonarray.getJSONObject(i);

                // Every figure is read as text and stored unconverted. A missing key throws
                // JSONException and stops the loop partway.
                final String so = c.getString("so");
                final String cmtarget = c.getString("cmtarget");
                final String cmachivement = c.getString("cmachivement");
                final String lmachivement = c.getString("lmachivement");
                final String lmtarget = c.getString("lmtarget");
                final String llmachivement = c.getString("llmachivement");
                final String llmtarget = c.getString("llmtarget");



                // Arguments are positional, in the order so, cmtarget, cmachivement, lmachivement,
                // lmtarget, llmachivement, llmtarget.
                databaseConnection.insertBarChart(
                        so,cmtarget,cmachivement, lmachivement,
                        lmtarget,llmachivement,llmtarget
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
        // Runs on the main thread after doInBackground whether or not it succeeded, so the user
        // data task always follows.
        new GetUserData(dashboard).execute();

    }

}
