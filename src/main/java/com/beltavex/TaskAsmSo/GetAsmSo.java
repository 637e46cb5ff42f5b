/*
 * Downloads the manager hierarchy for the user id kept in the "Myprefs" preferences and mirrors it
 * into the local AsmSo list. All the work runs in doInBackground. It fetches the JSON array,
 * clears the old rows, inserts one row per element and then writes a log entry tagged "GetAsmSo".
 * On any failure the exception text is logged in place of that entry, and onPostExecute adds
 * nothing beyond the base call.
 */
package com.beltavex.TaskAsmSo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAsmSo extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GetAsmSo";
    private final DashboardActivity dashboard;
    private byte[] response;
    public DatabaseConnection databaseConnection;
    String logstat = null;

    public GetAsmSo(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // The handle is obtained before the try block, so it is already assigned when either catch
        // block uses it for logging.
        databaseConnection = DatabaseConnection.getInstance(dashboard);
        SharedPreferences sharedPreferences = dashboard.getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        // Because the default is empty, the request goes out with an empty name parameter when no
        // user id has been saved.
        String psrcode = sharedPreferences.getString("userid","");

        try {
            String url ="https://sync.example:4807/api/GetManagerHiearchy?name=" + psrcode;
            response = HttpRequest.getPage(url);
            JSONArray jsonArray = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + jsonArray +
                    "=====Current time : -" + System.currentTimeMillis());
            if (jsonArray.length() == 0){
                logstat = "DONE";
            }
            logstat = "DONE";
            // Deletion comes only after the response has parsed as an array, so a failed download
            // keeps the previous rows. A row missing any of the eight keys throws from getString
            // mid-loop, which leaves only the rows inserted before it.
            databaseConnection.deleteAsmSoList();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String siteId = jsonObject.getString("siteid");
                String sO_NAME = jsonObject.getString("sO_NAME");
                String stateName = jsonObject.getString("stateName");
                String siteName = jsonObject.getString("siteName");
                String asm = jsonObject.getString("asm");
                String customeR_CODE = jsonObject.getString("customeR_CODE");
                String mobileNo = jsonObject.getString("mobileNo");
                String rsm = jsonObject.getString("rsm");
                databaseConnection.insertAsmSo(siteId,sO_NAME,stateName,siteName,asm,customeR_CODE,mobileNo,rsm);
            }
            databaseConnection.insertlognew(logstat, "GetAsmSo");
        } catch (JSONException e) {
            android.util.Log.e("TAG", "JSONException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetAsmSo");
        } catch (Exception e) {
            android.util.Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetAsmSo");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }
}
