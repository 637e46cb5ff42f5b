/*
 * Downloads one user's target line rows for the current date and rebuilds the local target line
 * table from them. The constructor stores the context and user code. doInBackground requests the
 * JSON array, deletes the stored rows, inserts one row per element and logs "DONE" through
 * insertlognew. Any exception is logged with the same tag and not rethrown, and onPostExecute does
 * no extra work.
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

public class GetTargetLine extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GetTargetLine";
    public DatabaseConnection databaseConnection;
    /**
     * Computed once, when the object is created, using the default time zone. It is sent as the
     * month query value in yyyy-MM-dd form.
     */
    String todaydate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private SharedPreferences pref;
    String logstat = null;
    private byte[] response;
    private Context dashboard;
    String psrcode;
    public GetTargetLine(Context dashboard, String psrcode) {

        this.dashboard = dashboard;
        this.psrcode = psrcode;

    }

    @Override
    protected Void doInBackground(Void... arg) {
        databaseConnection = DatabaseConnection.getInstance(dashboard);

        try {
            response = HttpRequest
                    .getPage("https://www.fieldsales.example:4807/api/GetTargetLine?usercode=" + psrcode  + "&month=" +todaydate);

            JSONArray partarr = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + partarr + "=====Current time : -"
                    + String.valueOf(System.currentTimeMillis()));

            // Both branches set "DONE", so any parsed array, empty or not, is logged as done.
            // logstat stays null only when an exception skips this point.
            if (partarr.length() == 0) {
                logstat = "DONE";
            }
            if (partarr.length() > 0) {
                logstat = "DONE";

            }
            // Clearing first means an empty response leaves no target lines. An element that fails
            // later leaves only the earlier rows.
            databaseConnection.deleteTargetLine();
            for (int i = 0; i < partarr.length(); i++) {
                JSONObject obj = partarr.getJSONObject(i);

                String usercode = obj.getString("usercode");
                String targetmonth = obj.getString("targetmonth");
                // Keeps characters 2 through 10, nine in all. For example, "abcdefghijkl" becomes
                // "cdefghijk". A targetmonth shorter than 11 characters throws and is logged by
                // the generic catch.
                String date = targetmonth.substring(2, 11);
                String productgroup = obj.getString("productgroup");
                String targetqty = obj.getString("targetqty");
                String achqty = obj.getString("achqty");
                String targetmt = obj.getString("targetmt");
                String achmt = obj.getString("achmt");
                String dealerCode = obj.getString("dealerCode");

                databaseConnection.insertTargetLine(usercode,date,productgroup,targetqty,achqty,targetmt,achmt,dealerCode);
            }
            // Written only after the whole array is stored, so a logged "DONE" means every element
            // was inserted.
            databaseConnection.insertlognew(logstat, "GetTargetLine");
        } catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetTargetLine");
        } catch (Exception e) {
            Log.e("TAG", "JSONException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetTargetLine");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

    }

}
