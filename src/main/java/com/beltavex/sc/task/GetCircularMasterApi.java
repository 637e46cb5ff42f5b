/*
 * Downloads the list of circular file names for one state and replaces the locally stored circular
 * list with them. doInBackground fetches and parses the JSON array, clears the circular table
 * through a fresh DatabaseConnection, then inserts each entry tagged by file type. The outcome, or
 * any exception text, is logged through the shared instance obtained in the constructor.
 * onPostExecute adds nothing, so callers read the stored rows afterwards.
 */
package com.beltavex.sc.task;

import android.content.Context;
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

public class GetCircularMasterApi extends AsyncTask<Void, Void, Void> {
    /**
     * These timestamp and device fields are evaluated once, when the task object is constructed,
     * not when it executes.
     */
    String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
    String manufacturer = Build.MANUFACTURER;
    String osversion = Splash.getAndroidVersion();
    String model = Splash.getDeviceName();
    String logstat = null;
    private static final String TAG = "GetCircularMasterApi";
    private byte[] response;
    private DashboardActivity dashboard;
    DatabaseConnection databaseConnection;
    Context ctx;
    String state;

    /**
     * The state value is concatenated into the query string exactly as passed.
     */
    public GetCircularMasterApi(Context ctx, String state)
    {
        this.state = state;
        this.ctx = ctx;
        databaseConnection = DatabaseConnection.getInstance(ctx);

    }

    @Override
    protected Void doInBackground(Void... arg0)
    {
        try {
            // get response byte array from url
            response = HttpRequest
                    .getPage("https://www.sync-server.example:4807/api/Circular?state=" + state);

            // create json object from byte array
            JSONArray jsonArray = new JSONArray(new String(response));

            Log.d(TAG, "Response===" + jsonArray + "=====Current time : -"
                    + (System.currentTimeMillis()));
            if (jsonArray.length() == 0) {
                logstat = "DONE";
            }
            // Once parsing succeeds, logstat is DONE whatever the array length.
            logstat = "DONE";

            // Clearing comes before inserting, so on success the table holds only this response.
            // If a later getString throws, the rows inserted so far remain and the log records the
            // exception instead of DONE.
            DatabaseConnection _circularSql = new DatabaseConnection(ctx);
            _circularSql.deleteCircular();


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);

                String filename = jo.getString("filename");

                // Matching is by substring and pdf is tested first: "a.pdf" is stored as pdf,
                // "b.jpeg" as jpg, and "c.docx" is not stored.
                if(filename.contains("pdf"))
                {
                    _circularSql.insertCircular(filename,"pdf");
                }
                else if(filename.contains("jpg")||filename.contains("jpeg"))
                {
                    _circularSql.insertCircular(filename,"jpg");
                }

            }
            databaseConnection.insertlognew(logstat,"GetCircularMasterApi");
        } catch (IOException excption_IO) {
            Log.e("TAG", "IOException" + excption_IO.toString());
            databaseConnection.insertlognew(excption_IO.toString(),"GetCircularMasterApi");
        }
        catch (Exception excptions) {
            // JSON parse errors and a missing "filename" key land here and are logged with their
            // message.
            databaseConnection.insertlognew(excptions.toString(),"GetCircularMasterApi");
        }

        return null;
    }
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }
}
