/*
 * Fetches GST tax rows for one HSN code and inserts each row into the local tax table, then writes
 * one log row. The task deletes no rows before it inserts. The constructor resolves the shared
 * database instance, and doInBackground does the network, parsing and insert work.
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

public class GetGstTax extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetGstTax";
    private byte[] response;
    private String psrcode;
    private Context ctx;
    public DatabaseConnection databaseConnection;
    String logstat = null;


    /**
     * The value stored as psrcode is sent as the hsncode query parameter.
     */
    public GetGstTax(Context ctx, String psrcode) {
        this.ctx = ctx;
          this.psrcode = psrcode;
        databaseConnection=DatabaseConnection.getInstance(ctx);

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {


                    response = HttpRequest.getPage("https://www.server.example:4807/api/VW_GSTTAX?hsncode=" + psrcode);

            JSONArray geolist = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + geolist + "=====Current time : -" + System.currentTimeMillis());
            if (geolist.length() == 0) {
                logstat = "DONE";

            }
            // logstat becomes DONE on every response that parses, whether the array is empty or
            // not.
            logstat = "DONE";

            for (int i = 0; i < geolist.length(); i++) {


                JSONObject tparams = geolist.getJSONObject(i);
                String hsncode = tparams.getString("hsncode");
                String statecode = tparams.getString("statecode");
                String taxcode = tparams.getString("taxcode");
                // The taxvalue field is carried in the variable named taxvaltypw.
                String taxvaltypw = tparams.getString("taxvalue");
                String addtaxcode = tparams.getString("addtaxcode");
                String addtaxvalue = tparams.getString("addtaxvalue");

                databaseConnection.insertGstTax(hsncode, statecode, taxcode, taxvaltypw, addtaxcode, addtaxvalue);

            }
            databaseConnection.insertlognew(logstat, TAG);

        } catch (IOException e) {
            // On failure the log row receives the current logstat rather than the exception text:
            // null if the fetch or parse failed, DONE if an insert failed.
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(logstat, TAG);

        } catch (Exception e) {
            Log.e("TAG", "JSONException" + e.toString());
            databaseConnection.insertlognew(logstat, TAG);

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
    }
}
