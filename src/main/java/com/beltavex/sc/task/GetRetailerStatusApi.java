/*
 * Fetches the outstanding balance of each retailer for a PSR code and replaces the local retailer
 * status table with it. doInBackground reads a JSON array from the Outstanding endpoint, clears
 * the table and inserts a customer code and balance for each element. It then logs the outcome
 * under GET_RETAILERSTATUS_API. Balances are stored as the strings the server sent, with no
 * numeric parsing.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRetailerStatusApi extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GET_RETAILERSTATUS_API";
    private Context ctx;
    private byte[] response;
    public DatabaseConnection databaseConnection;
    /**
     * logid and currdates are formatted once, when the task object is built, not when it runs.
     */
    String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
    String manufacturer = Build.MANUFACTURER;
    String osversion = Splash.getAndroidVersion();
    String model = Splash.getDeviceName();
    String logstat = null;

    private String psrcodes;

    public GetRetailerStatusApi(Context ctx, String psrcode) {
        this.ctx = ctx;
        this.psrcodes = psrcode;

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // The connection is obtained before the try so the catch branches can log failures with
        // it.
        databaseConnection = DatabaseConnection.getInstance(ctx);

        try {
            response = HttpRequest.getPage("https://www.distributor.example:4807/api/Outstanding?psrcode=" + psrcodes);
            JSONArray jsonarray = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + jsonarray + "=====Current time : -" + System.currentTimeMillis());
            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }
            logstat = "DONE";
            // An empty array still clears the table, so no retailer has a stored status
            // afterwards; a failure mid-loop keeps only the rows inserted so far.
            databaseConnection.deleteRetailerstatus();

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String customerCode = jsonobject.getString("customerCode");
                String balance = jsonobject.getString("balance");

                databaseConnection.insertRetailerStatus(customerCode, balance);
            }
            databaseConnection.insertlognew(logstat, "GET_RETAILERSTATUS_API");
        } catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GET_RETAILERSTATUS_API");
        } catch (Exception je) {
            Log.e("TAG", "JSONException" + je.toString());
            databaseConnection.insertlognew(je.toString(), "GET_RETAILERSTATUS_API");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
