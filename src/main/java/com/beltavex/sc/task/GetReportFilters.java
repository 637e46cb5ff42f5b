/*
 * Fetches the report filter rows for a user code and stores them locally, replacing whatever
 * filter data was there. Each JSON element carries a dealer, SO, PSR and beat, each as a code and
 * name pair, and is inserted as one row through insertReportFilter. The task runs on a background
 * thread and returns nothing. It leaves a log row named GetReportFilters holding DONE or the
 * exception text.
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

public class GetReportFilters extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetReportFilters";
    private Context dashboard;
    private byte[] response;
    public DatabaseConnection databaseConnection;

    String logstat = null;
    String psrcode;

    private SharedPreferences pref;

    /**
     * psrcode is sent as the usercode query parameter, appended without encoding.
     */
    public GetReportFilters(Context dashboard, String psrcode) {
        this.dashboard = dashboard;
        this.psrcode = psrcode;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        databaseConnection = DatabaseConnection.getInstance(dashboard);
        try {

            response = HttpRequest.getPage("https://www.distributor.example:4807/api/GetMasterData/Getreportfilters?usercode=" + psrcode);
            JSONArray jsonarray = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + jsonarray + "=====Current time : -" + System.currentTimeMillis());

            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }
            if (jsonarray.length() > 0) {
                logstat = "DONE";
            }
            // Clearing runs only after the response has parsed, so a network or JSON error before
            // this point keeps the previous filters; an error inside the loop leaves a partial
            // set.
            databaseConnection.deleteFilterMaster();

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                // Keys are read in mixed case (dealercode but psrCode) and must match the server's
                // spelling exactly, since getString throws on a missing key.
                String dealerCode = jsonobject.getString("dealercode");
                String dealerName = jsonobject.getString("dealername");
                String soCode = jsonobject.getString("socode");
                String soName = jsonobject.getString("soname");
                String psrCode = jsonobject.getString("psrCode");
                String psrName = jsonobject.getString("psrName");
                String beatCode = jsonobject.getString("beatCode");
                String beatName = jsonobject.getString("beatName");

                databaseConnection.insertReportFilter(dealerCode, dealerName, soCode, soName,
                        psrCode, psrName, beatCode, beatName);

            }
            databaseConnection.insertlognew(logstat, "GetReportFilters");
        } catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetReportFilters");
        } catch (Exception je) {
            Log.e("TAG", "JSONException" + je.toString());
            databaseConnection.insertlognew(je.toString(), "GetReportFilters");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
