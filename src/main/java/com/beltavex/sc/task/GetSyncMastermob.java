/*
 * Fetches the server's list of tables and then starts the master-data downloads. doInBackground
 * replaces the static lists on DashboardActivity and fills four of them in step from each
 * element's id, name, version and string fields. onPostExecute runs on the main thread after any
 * outcome, including a failed fetch. It calls createTable on a new DatabaseConnection and then
 * starts 32 download tasks with the stored user code, user type and state.
 */
package com.beltavex.sc.task;

import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.TaskAsmSo.GetAsmSo;
import com.beltavex.TaskAsmSo.GetUserData;
import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSyncMastermob extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetSyncMastermob";
    DatabaseConnection databaseConnection;
    String logstat = null;
    private DashboardActivity dashboard;
    private String psrcodes;
    private String siteid;
    private String userType;
    private String state;

    private byte[] response;

    public GetSyncMastermob(DashboardActivity dashboard, String psrcode, String userType, String state) {
        this.dashboard = dashboard;
        this.psrcodes = psrcode;
        this.userType = userType;
        this.state = state;
        // The singleton is obtained on the constructing thread, so it is ready before
        // doInBackground and its catch branches run.
        databaseConnection = DatabaseConnection.getInstance(dashboard);
    }

    @Override
    protected Void doInBackground(Void... arg) {

        try {
            response = HttpRequest
                    .getPage("https://www.fieldsales.example:4807/api/ACXAndroidSyncMob");
            JSONArray partarr = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + partarr + "=====Current time : -"
                    + String.valueOf(System.currentTimeMillis()));
            // The lists are swapped only after the body parses. If the request or parsing fails
            // first, DashboardActivity keeps whatever lists it held before.
            DashboardActivity.TableIds = new ArrayList<String>();
            DashboardActivity.VersionNos = new ArrayList<String>();
            DashboardActivity.TableNames = new ArrayList<String>();
            DashboardActivity.TableVerions = new ArrayList<String>();
            // VersionNos and imageArray are reset here, but this task adds nothing to them.
            DashboardActivity.imageArray = new ArrayList<byte[]>();
            DashboardActivity.TableString = new ArrayList<String>();

            if (partarr.length() == 0) {
                logstat = "DONE";
            }
            logstat = "DONE";
            for (int i = 0; i < partarr.length(); i++) {

                // All four fields are read before any list is appended. A missing key therefore
                // stops the loop with the lists still of equal length, and index i refers to the
                // same table in each list.
                JSONObject obj = partarr.getJSONObject(i);

                String tableId = obj.getString("tableId");
                String tableName = obj.getString("tableName");
                String tableVersion = obj.getString("tableVersion");
                String tableString = obj.getString("tableString");

                DashboardActivity.TableIds.add(tableId);
                DashboardActivity.TableNames.add(tableName);
                DashboardActivity.TableVerions.add(tableVersion);
                DashboardActivity.TableString.add(tableString);

            }
            databaseConnection.insertlognew(logstat,
                    "GetSyncMastermob");

        } catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetSyncMastermob");
        } catch (Exception e) {
            Log.e("TAG", "JSONException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetSyncMastermob");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        // A separate instance is built with the constructor rather than getInstance. It is used
        // only to run createTable before any download starts.
        DatabaseConnection myDb = new DatabaseConnection(dashboard);
        myDb.createTable();


        // Since Android 3.0, execute() queues work on one serial executor. These tasks therefore
        // run one at a time, in the order started here, after this task finishes.
        new GetPsrRetailMasterApi(dashboard, psrcodes).execute();
        new GetCustomerrMasterApi(dashboard, psrcodes).execute();
        new GetPsrMasterApi(dashboard, psrcodes).execute();
        new GetRetailerStatusApi(dashboard, psrcodes).execute();
        new GetPSRBeatMasterApi(dashboard, psrcodes, siteid).execute();
        new GetALLPsrRetailMasterApi(dashboard, psrcodes).execute();
        new GetALLCustomerrMasterApi(dashboard, psrcodes).execute();
        new GetALLPSRBeatMasterApi(dashboard, psrcodes).execute();


        new GetWeekMasterApi(dashboard).execute();
       new GetFeedBackTask(dashboard).execute();
        new GetPriceGroup(dashboard, psrcodes, userType).execute();
        // This call passes the dashboard's own state field. GetItemMaster and GetItemMasterSO
        // below use the state given to this task's constructor.
        new GetCircularMasterApi(dashboard, dashboard.state).execute();
        new GetChannelTypeApi(dashboard).execute();

        new GetAxeCustomerGroupMasterApi(dashboard).execute();
        new GetOutLetType(dashboard).execute();
        new GetCompDetailTask(dashboard).execute();
        new GetPriceTable(dashboard, psrcodes, userType).execute();
        new GetAttendanceMasterApi(dashboard).execute();
        new GetItemMaster(dashboard, state, psrcodes, userType).execute();
        new GetItemMasterSO(dashboard, state, psrcodes, userType).execute();
        new GetRsmforPsr(dashboard, psrcodes).execute();
        new GetPunching(dashboard).execute();
        new GetUserData(dashboard).execute();
        new GetCustMasterTask1(dashboard, psrcodes, userType).execute();
        new GetGstTax(dashboard, psrcodes).execute();
       new GetSchemeView(dashboard, psrcodes, userType).execute();
        new GetAsmSo(dashboard).execute();
        new GetReportFilters(dashboard, psrcodes).execute();
        new GetJointWorkEndTime(dashboard).execute();
        new GetShopStatusMaster(dashboard).execute();
        new GetHierarchyListApi(dashboard).execute();
        new GetFreeItemGroup(dashboard).execute();

    }

}
