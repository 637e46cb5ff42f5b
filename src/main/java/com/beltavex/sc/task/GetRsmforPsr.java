/*
 * Loads the list of RSM values linked to a user code and replaces the local PSR-RSM table with it.
 * The task downloads a JSON array from GetUserByRSM, deletes the old rows, inserts one row for
 * each element's rsm field and logs DONE or the exception under GetRsmforPsr.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRsmforPsr extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetRsmforPsr";
    private Context ctx;
    private byte[] response;
    public DatabaseConnection databaseConnection;
    String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String logstat = null;

    private String psrcodes;

    /**
     * psrcodes is sent as the USERCODE parameter, unencoded.
     */
    public GetRsmforPsr(Context ctx, String psrcodes) {
        this.ctx = ctx;
        this.psrcodes = psrcodes;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        databaseConnection = DatabaseConnection.getInstance(ctx);

        try {
            response = HttpRequest.getPage("https://www.distributor.example:4807/api/GetUserByRSM?USERCODE=" + psrcodes);
            JSONArray jsonarray = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + jsonarray + "=====Current time : -" + System.currentTimeMillis());
            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }
            logstat = "DONE";
            // Deletion precedes the inserts, so an empty array leaves the table empty.
            databaseConnection.deletePSRRSM();

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String rsm = jsonobject.getString("rsm");
                databaseConnection.insertPSRRSM(rsm);
            }
            databaseConnection.insertlognew(logstat, "GetRsmforPsr");
        } catch (JSONException je) {
            Log.e("TAG", "JSONException" + je.toString());
            databaseConnection.insertlognew(je.toString(), "GetRsmforPsr");
        } catch (Exception e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetRsmforPsr");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
