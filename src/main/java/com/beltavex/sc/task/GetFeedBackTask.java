/*
 * Fetches the list of feedback types and stores each one locally, then logs DONE or the exception
 * text under the class tag. All the work happens in doInBackground, and onPostExecute adds nothing
 * to the base call.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFeedBackTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetFeedBackTask";
    private byte[] response;
    private DatabaseConnection databaseConnection;
    String logstat=null;
    Context ctx;

    public GetFeedBackTask(Context ctx) {
        this.ctx=ctx;
    }
    @Override
    protected Void doInBackground(Void... params) {

        try {

            // Uses the shared instance from getInstance instead of opening a new connection.
            databaseConnection=DatabaseConnection.getInstance(ctx);
            response = HttpRequest.getPage("https://www.server.example:4807/api/FeedbackDum");
            JSONArray geolist = new JSONArray(new String(response));

            Log.d(TAG, "Response===" + geolist + "=====Current time : -" + System.currentTimeMillis());
            if (geolist.length() == 0) {
                logstat = "DONE";

            }
                // Existing types are deleted only when the server returned at least one, so an
                // empty response keeps the old list and the loop below runs zero times.
                if (geolist.length() > 0) {
                    logstat = "DONE";
                    databaseConnection.deleteFeedbacktype();

                }

                    for (int i = 0; i < geolist.length(); i++) {

                    JSONObject tparams = (JSONObject) geolist.get(i);
                    String feedback_type = tparams.getString("feedback_Type");
                    databaseConnection.insertType(feedback_type);

                    }

                    // Runs after the loop for both empty and non-empty arrays, so the status
                    // logged here is always DONE.
                    databaseConnection.insertlognew(logstat,TAG);


        } catch (IOException e) {
            e.printStackTrace();
            databaseConnection.insertlognew(e.toString(),TAG);
        } catch (Exception e) {
            e.printStackTrace();
            databaseConnection.insertlognew(e.toString(),TAG);

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

    }
}
