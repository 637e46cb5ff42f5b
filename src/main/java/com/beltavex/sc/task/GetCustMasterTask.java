/*
 * Downloads sales summary rows for the user stored in shared preferences, rebuilds the local
 * pie-chart and table data from them, and keeps one set of figures in preferences. Rows are routed
 * by datatype: Primary rows go to the pie-chart data, Secondary rows to the table data.
 * doInBackground sets pref and the database connection on the worker thread. onPostExecute reads
 * pref and then starts GetAttendance, so this task always hands off to it once finished.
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

public class GetCustMasterTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GetCustMasterTask";
    private byte[] response;
    private Context dashboard;
    public DatabaseConnection databaseConnection;
    String logstat = null;
    /**
     * The request URL is built from preference values, not from these constructor arguments;
     * onPostExecute later overwrites both fields from preferences.
     */
    private String sharedUserId, sharedUserType;
    private SharedPreferences pref;
    private String userid;

    public GetCustMasterTask(Context dash, String sharedUserId,
                             String sharedUserType, String userid) {
        this.sharedUserId = sharedUserId;
        this.sharedUserType = sharedUserType;
        dashboard = dash;
        this.userid = userid;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        // pref is assigned here and read in onPostExecute; AsyncTask runs that only after
        // doInBackground returns, so it is set by then.
        pref = dashboard.getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        databaseConnection = new DatabaseConnection(dashboard);
        try {
            // get response byte array from url
            String userCode = pref.getString("userid", "");
            String userType = pref.getString("userType", "");
            response = HttpRequest
                    .getPage("https://www.sync-server.example:4807/api/UserProfile?"
                            + "usercode=" + userCode.trim() + "&usertype="
                            + userType);



            // create json object from byte array
            JSONArray jsonArray = new JSONArray(new String(response));

            Log.d(TAG, "Response===" + jsonArray + "=====Current time : -"
                    + (System.currentTimeMillis()));
            if (jsonArray.length() == 0) {
                logstat = "DONE";
            }
            logstat = "DONE";

            // Both tables are cleared first, so after success they hold only this response. A
            // failure partway through leaves only the rows stored before it.
            databaseConnection.deletePieChartData();
            databaseConnection.deleteTableData();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                String datatype = jo.getString("datatype");
                String cytd = jo.getString("cytd");
                String lysm = jo.getString("lysm");
                String lytd = jo.getString("lytd");
                String cmtd = jo.getString("cmtd");
                String salespersoncode = jo.getString("salesPersonCode");
                String siteid = jo.getString("siteid");

                SharedPreferences.Editor edit = dashboard.getSharedPreferences("Myprefs",
                        Context.MODE_PRIVATE).edit();

                // Rows whose datatype is neither value are stored in no table, but they still
                // update the preferences below.
                if (datatype.equals("Primary")) {

                    databaseConnection.insertPiechartData(cytd, lysm, lytd,
                            cmtd, salespersoncode, siteid);
                } else if (datatype.equals("Secondary")) {
                    databaseConnection.insertTableDate(cytd, lysm, lytd, cmtd,
                            salespersoncode, siteid);
                }

                // Every row writes the same four keys, so the preferences end with the last row's
                // values. For example, rows with cytd "10" then "null" leave salesCytd as "0.0". A
                // single "null" among the four fields replaces all four with zeros.
                if (!(cytd.equals("null") || lysm.equals("null")
                        || lytd.equals("null") || cmtd.equals("null"))) {

                    edit.putString("salesCytd", cytd);
                    edit.putString("saleslsm", lysm);
                    edit.putString("saleslytd", lytd);
                    edit.putString("salescm", cmtd);

                } else {

                    edit.putString("salesCytd", "0.0");
                    edit.putString("saleslsm", "0");
                    edit.putString("saleslytd", "0");
                    edit.putString("salescm", "0.0");
                }
                // Each row commits its own edit asynchronously via apply.
                edit.apply();

            }
        } catch (IOException excption_IO) {
            Log.e("TAG", "IOException" + excption_IO.toString());
            databaseConnection.insertlognew(excption_IO.toString(),TAG);
        } catch (Exception excptions) {
            Log.e("TAG", "JSONException" + excptions.toString());

            databaseConnection.insertlognew(excptions.toString(),TAG);
        }

        return null;
    }
    @Override

    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        sharedUserId = pref.getString("userid", "");
        sharedUserType = pref.getString("userType", "");
        // GetAttendance starts whether the download succeeded or failed. It receives the userid
        // given to the constructor.
        new GetAttendance(dashboard,userid,pref).execute();
    }
}
