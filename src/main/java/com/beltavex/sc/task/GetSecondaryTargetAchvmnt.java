/*
 * Downloads one user's secondary target and achievement rows for the current date from the field
 * sales service and replaces the local copy with them. The constructor only stores the context and
 * user code. doInBackground fetches a JSON array, clears the secondary target table, inserts one
 * row per element and then writes a status entry through insertlognew. Network and parsing
 * failures are written to that same log instead of being thrown, and onPostExecute adds nothing.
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

public class GetSecondaryTargetAchvmnt extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GetSecondaryTargetAchvmnt";
    public DatabaseConnection databaseConnection;
    /**
     * Formatted once, when the task object is built, in the device's default time zone as a
     * ten-character yyyy-MM-dd string that is sent as the month parameter.
     */
    String todaydate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private SharedPreferences pref;
    String logstat = null;
    private byte[] response;
    private Context dashboard;
    String psrcode;
    public GetSecondaryTargetAchvmnt(Context dashboard, String psrcode) {

        this.dashboard = dashboard;
        this.psrcode = psrcode;

    }

    @Override
    protected Void doInBackground(Void... arg) {
        // The singleton is fetched before the try block, so every catch branch below can use it to
        // log.
        databaseConnection = DatabaseConnection.getInstance(dashboard);

        try {
            response = HttpRequest
                    .getPage("https://www.fieldsales.example:4807/api/SecondaryTargetAchievement?usercode=" + psrcode  + "&month=" +todaydate);

            JSONArray partarr = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + partarr + "=====Current time : -"
                    + String.valueOf(System.currentTimeMillis()));

            // logstat becomes "DONE" whenever the body parses as an array, whether empty or not.
            // If an exception comes first, the catch logs the exception text instead.
            if (partarr.length() == 0) {
                logstat = "DONE";
            }
            if (partarr.length() > 0) {
                logstat = "DONE";

            }
            // Rows are cleared before inserting, so an empty array leaves the table empty. A parse
            // failure on a later element keeps only the rows inserted before it.
            databaseConnection.deleteSecondaryTarget();
            for (int i = 0; i < partarr.length(); i++) {
                JSONObject obj = partarr.getJSONObject(i);

                String dealerCode = obj.getString("dealerCode");
                String itemName = obj.getString("itemName");
                String qty =obj.getString("qty");
                String achievment = obj.getString("achievment");
                String so = obj.getString("so");
                String mDate = obj.getString("mDate");
                // Keeps characters 3 through 10 of mDate. For example, "abcdefghijkl" gives
                // "defghijk". A value shorter than 11 characters throws
                // StringIndexOutOfBoundsException, which the generic catch logs.
                String date = mDate.substring(3, 11);

                String targetMT = obj.getString("targetMT");
                String achMT = obj.getString("achMT");
                // The same dealerCode key is read a second time and passed as the final insert
                // argument.
                String dealerCODE = obj.getString("dealerCode");

                databaseConnection.insertSecondaryTarget(dealerCode,itemName,qty,achievment,so,date,targetMT,achMT,dealerCODE);
            }
            databaseConnection.insertlognew(logstat, "GetSecondaryTargetAchvmnt");
        } catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetSecondaryTargetAchvmnt");
        } catch (Exception e) {
            Log.e("TAG", "JSONException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetSecondaryTargetAchvmnt");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

    }

}
