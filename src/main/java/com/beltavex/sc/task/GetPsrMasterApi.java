/*
 * Downloads the PSR master list for the given code on a background thread and replaces the local
 * PSR master table with it. doInBackground fetches a JSON array over HTTPS, clears the table
 * through the shared DatabaseConnection and inserts one row per element. It then records DONE with
 * insertlognew under the name GetPsrMasterApi; a network or parse failure is written to that same
 * log instead. Nothing is returned to the caller, so the table and the log row are the only
 * results.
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

public class GetPsrMasterApi extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetPsrMasterApi";
    private Context ctx;
    private byte[] response;
    public DatabaseConnection databaseConnection;
    String logstat = null;
    private String psrcodes;


    /**
     * psrcodes is appended to the query string exactly as given, with no URL encoding.
     */
    public GetPsrMasterApi(Context ctx, String psrcodes) {
        this.ctx = ctx;
        this.psrcodes=psrcodes;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        databaseConnection = DatabaseConnection.getInstance(ctx);
        try {
            response = HttpRequest.getPage("https://www.distributor.example:4807/api/PsrMaster?psrcode=" + psrcodes);
        JSONArray jsonarray = new JSONArray(new String(response));
        Log.d(TAG, "Response===" + jsonarray + "=====Current time : -" + System.currentTimeMillis());
        if (jsonarray.length() == 0) {
            logstat = "DONE";
        }
        logstat = "DONE";
        // The delete runs before any insert, so an empty array leaves the table empty, and a
        // failure on a later element leaves only the rows inserted before it.
        databaseConnection.deletePsrMaster();

        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonobject = jsonarray.getJSONObject(i);
            String psrCode = jsonobject.getString("psR_Code");
            String psrName = jsonobject.getString("psR_Name");
            String address = jsonobject.getString("address");
            String contactNo = jsonobject.getString("contactNo");
            String dlNo = jsonobject.getString("dlNo");
            String statename = jsonobject.getString("statename");

            databaseConnection.insertPSRMaster(psrCode, psrName, address, contactNo, dlNo, statename);
        }
            databaseConnection.insertlognew(logstat,"GetPsrMasterApi");
        } catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(),"GetPsrMasterApi");
        } catch (Exception je) {
            Log.e("TAG", "JSONException" + je.toString());
            databaseConnection.insertlognew(je.toString(),"GetPsrMasterApi");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
