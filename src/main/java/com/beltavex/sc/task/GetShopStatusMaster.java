/*
 * Refreshes the local shop status master list. doInBackground downloads a JSON array of code and
 * name pairs, deletes the stored shop statuses and inserts each pair. It then records "DONE", or
 * the exception text, in the log table through insertlognew. GetSyncMastermob starts this task
 * from its onPostExecute, and nothing runs here after completion.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopStatusMaster extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GetShopStatusMaster";
    public DatabaseConnection databaseConnection;
    String logstat = null;
    private byte[] response;
    private Context ctx;

    public GetShopStatusMaster(Context ctx) {

        this.ctx = ctx;

    }

    @Override
    protected Void doInBackground(Void... arg) {
        databaseConnection = DatabaseConnection.getInstance(ctx);

        try {
            response = HttpRequest
                    .getPage("https://www.fieldsales.example:4807/api/GetShopStatusMaster");
            JSONArray partarr = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + partarr + "=====Current time : -"
                    + String.valueOf(System.currentTimeMillis()));

            if (partarr.length() == 0) {
                logstat = "DONE";
            }
            // logstat is "DONE" for any array that parses, including an empty one.
            logstat = "DONE";
            // Deleting first makes the table mirror the server list. A JSONException on element i
            // leaves only elements 0 to i-1 stored.
            databaseConnection.deleteShopStatus();
            for (int i = 0; i < partarr.length(); i++) {
                JSONObject obj = partarr.getJSONObject(i);

                String shopstatuS_CODE = obj.getString("shopstatuS_CODE");
                String shopstatuS_NAME = obj.getString("shopstatuS_NAME");

               // Each element needs both keys spelled exactly as above. If one is missing,
               // getString throws JSONException, which the first catch logs.
               databaseConnection.insertShopStatus(shopstatuS_CODE, shopstatuS_NAME);
            }
            databaseConnection.insertlognew(logstat, "GetShopStatusMaster");
        } catch (JSONException e) {
            Log.e("TAG", "JSONException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetShopStatusMaster");
        } catch (Exception e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetShopStatusMaster");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
    }
}
