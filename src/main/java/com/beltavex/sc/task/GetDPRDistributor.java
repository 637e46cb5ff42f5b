/*
 * Downloads the distributor report rows for one user and date and replaces the local distributor
 * report table with them, showing the dashboard progress indicator while the task runs. The
 * constructor shows the indicator, doInBackground fetches, parses and stores on a worker thread,
 * and onPostExecute hides the indicator on the UI thread. Each run ends with one log row: DONE
 * when the whole array was parsed and stored, or the exception text when fetching, parsing or
 * storing failed.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDPRDistributor extends AsyncTask<Void, Void, Void> {

    private byte[] response;
    public DatabaseConnection databaseConnection;
    private Context ctx;
    private DashboardActivity dashboard;
    String usercode, dsrdate;
    String DisCode, usertype;



    /**
     * Both timestamps are taken once, when the task object is built, so the log row carries
     * construction time rather than completion time; logid is a 14-digit string running from year
     * down to second.
     */
    String  logid=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String  currdates=new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
    String manufacturer = Build.MANUFACTURER;
    String osversion = Splash.getAndroidVersion();
    String model = Splash.getDeviceName();
    String logstat = null;


    public GetDPRDistributor(Context ctx,String usercodes, String dsrdates) {
        this.databaseConnection = new  DatabaseConnection(ctx);
        this.ctx = ctx;
        usercode=usercodes;
        dsrdate=dsrdates;

        // Shown from the constructor, so the task must be created on the UI thread; onPostExecute
        // hides it again even after a failure.
        DashboardActivity.progressDialog.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        databaseConnection = new  DatabaseConnection(ctx);
        try {


            // The user code and date are appended to the query string without encoding.
            response = HttpRequest.getPage("https://www.server.example:4807/api/GetDsrReport?&UserCode="+usercode+"&Date="+dsrdate);

            JSONArray geolist = new JSONArray(new String(response));
            Log.d("GetDPRDistributor", "Response===" + geolist + "=====Current time : -" + System.currentTimeMillis());
            // Old rows are cleared only after the body has parsed as a JSON array, so a network or
            // parse failure keeps the previous report, while a failure inside the loop leaves a
            // partly filled table.
            databaseConnection.deleteDPRReport_DIST();
            // An empty array still counts as a successful sync and leaves the table empty.
            if (geolist.length()==0){
                logstat="DONE";
            }
            for (int i = 0; i < geolist.length(); i++) {
                logstat="DONE";
                JSONObject tparams = geolist.getJSONObject(i);
                String siteid = tparams.getString("siteid");
                String sitename = tparams.getString("name");

                databaseConnection.insertDprReport_dsitributor(siteid,sitename);
            }

            // Reached only after every row was inserted, and logstat is DONE here on both the
            // empty and the non-empty path.
            databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,logstat,"GetDprReportDistributor?","0");


        } catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,e.toString(),"GetDprReportDistributor?","0");

        } catch (Exception e) {
            Log.e("TAG", "JSONException" + e.toString());
            databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,e.toString(),"GetDprReportDistributor?","0");


        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        DashboardActivity.progressDialog.setVisibility(View.GONE);

    }
}
