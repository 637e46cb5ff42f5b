/*
 * Fetches every beat assigned to the given PSR codes and rebuilds the local PSR beat table from
 * the result on a background thread. The response is parsed as a JSON array, the table is cleared,
 * and one row is inserted per element with the beat name upper-cased and the site code
 * lower-cased. A final log row records "DONE" on success. On failure the handlers log the
 * exception text under TAG instead.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetALLPSRBeatMasterApi extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetALLPSRBeatMasterApi";
    private Context ctx;
    public DatabaseConnection databaseConnection;
    private String psrcodes;
    private byte[] response;
    private Context dashboard;
    String logstat = null;
    private SharedPreferences pref;
    private String siteid;

    public GetALLPSRBeatMasterApi(Context ctx, String psrcodes) {
        this.ctx = ctx;
        this.psrcodes = psrcodes;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        databaseConnection = DatabaseConnection.getInstance(ctx);
        try {
            // The codes are trimmed before they are appended, so surrounding whitespace never
            // reaches the query. A null psrcodes throws NullPointerException here, and the generic
            // handler logs it.
            response = HttpRequest.getPage("https://www.fieldsales.example:4807/api/GetAllPsrBeatMaster?psrcode=" + psrcodes.trim());
            JSONArray jsonarray = new JSONArray(new String(response));
            Log.d(TAG, "GetAllPsrBeatMaster==============" + jsonarray + "=====Current time : -"
                    + System.currentTimeMillis());
            // This runs only after the parse succeeds, so a network or JSON failure leaves the
            // previous beats in place.
            databaseConnection.deleteALLPsrBeat();
            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }
            logstat = "DONE";
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject c = null;
                c = jsonarray.getJSONObject(i);
                // getString throws if any of these keys is missing. That aborts the loop and
                // leaves the table partly refilled.
                final String psrCode = c.getString("psrCode");
                final String beatCode = c.getString("beatCode");
                final String beatName = c.getString("beatName");
                final String beatDay = c.getString("beatDay");
                final String noOfRetailer = c.getString("noOfRetailer");
                // Case is normalised before insert, so a site code of "ABC01" is stored as "abc01"
                // and a beat name of "north" as "NORTH".
                final String siteCode = c.getString("site_Code").toLowerCase();
                databaseConnection.insertPSRBeatMasterALL(
                        psrCode,
                        beatCode,
                        beatName.toUpperCase(),
                        beatDay,
                        noOfRetailer,siteCode);
            }
            databaseConnection.insertlognew(
                    logstat,
                    TAG);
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
    }
}
