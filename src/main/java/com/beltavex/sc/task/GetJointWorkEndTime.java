/*
 * Fetches the joint-work records of the signed-in user, read from Myprefs under userid, and stores
 * each record through insertJointdataByApi, normalising its start and end times on the way. No
 * local rows are cleared first. Each run writes one log row: DONE after the loop, or the exception
 * text on failure.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJointWorkEndTime extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetJointWorkEndTime";
    private byte[] response;
    String logstat = null;
    public DatabaseConnection databaseConnection;
    private Context ctx;
    public SharedPreferences pref;



    public GetJointWorkEndTime(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected Void doInBackground(Void... strings) {
        databaseConnection = DatabaseConnection.getInstance(ctx);
        try {

            pref = ctx.getSharedPreferences("Myprefs",Context.MODE_PRIVATE);
            // A missing userid gives an empty string, so the request is sent with an empty USERID
            // parameter.
            String uid = pref.getString("userid", "");
            String url = "https://www.server.example:4807/api/GETJOINTWORKENDTIME?USERID=" + uid;

            response = HttpRequest.getPage(url);
            JSONArray geolist = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + geolist + "=====Current time : -" + System.currentTimeMillis());
            if (geolist.length() == 0) {
                logstat = "DONE";

            }
            // logstat is DONE whenever parsing succeeds, including for an empty array.
            logstat = "DONE";

            for (int i = 0; i < geolist.length(); i++) {


                JSONObject tparams = geolist.getJSONObject(i);
                String jointid = tparams.getString("jointid");
                String userid = tparams.getString("userid");
                String jointuserid = tparams.getString("jointuserid");
                String starttime = tparams.getString("starttime");
                // Replaces the T separator of an ISO-style timestamp with a space, so a value of
                // the form "…T10:15:00" is stored as "… 10:15:00".
                starttime = starttime.replace("T"," ");
                String endtime = tparams.getString("endtime");


                // getString returns the text "null" for a JSON null; that value and an empty one
                // are both stored as an empty string.
                if (endtime.equals("null") || endtime.isEmpty() || endtime == null) {
                    endtime = "";
                }

                databaseConnection.insertJointdataByApi(jointid,userid,jointuserid,starttime,endtime);

            }
            databaseConnection.insertlognew(logstat, TAG);

        } catch (JSONException e) {
            Log.e("TAG", "JSONException" + e.toString());
            databaseConnection.insertlognew(e.toString(),TAG);
        } catch (Exception e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(),TAG);

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
