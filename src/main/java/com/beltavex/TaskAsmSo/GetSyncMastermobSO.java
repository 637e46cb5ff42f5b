/*
 * Fetches the list of synchronisable tables into parallel lists on the dashboard, then on the UI
 * thread creates the local tables and starts the individual master-data download tasks.
 * doInBackground only fills TableIds, TableNames, TableVerions and TableString on
 * DashboardActivity. Every exception is caught, so onPostExecute always follows, and the table
 * creation and all 23 downloads start even when the table list could not be fetched. The state,
 * psrcode and usertype values are only passed through to the tasks that take them.
 */
package com.beltavex.TaskAsmSo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;
import com.beltavex.sc.task.GetAttendanceMasterApi;
import com.beltavex.sc.task.GetAxeCustomerGroupMasterApi;
import com.beltavex.sc.task.GetBarChartTask;
import com.beltavex.sc.task.GetChannelTypeApi;
import com.beltavex.sc.task.GetCircularMasterApi;
import com.beltavex.sc.task.GetCompDetailTask;
import com.beltavex.sc.task.GetCustMasterTask1;
import com.beltavex.sc.task.GetFeedBackTask;
import com.beltavex.sc.task.GetFreeItemGroup;
import com.beltavex.sc.task.GetHierarchyListApi;
import com.beltavex.sc.task.GetItemMaster;
import com.beltavex.sc.task.GetItemMasterSO;
import com.beltavex.sc.task.GetJointWorkEndTime;
import com.beltavex.sc.task.GetOutLetType;
import com.beltavex.sc.task.GetPriceTableSo;
import com.beltavex.sc.task.GetPunching;
import com.beltavex.sc.task.GetReportFilters;
import com.beltavex.sc.task.GetSchemeView;
import com.beltavex.sc.task.GetSecondaryTargetAchvmnt;
import com.beltavex.sc.task.GetShopStatusMaster;
import com.beltavex.sc.task.GetTargetLine;
import com.beltavex.sc.task.GetWeekMasterApi;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSyncMastermobSO extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GetSyncMastermob";
    private final DashboardActivity dashboard;
    private byte[] response;
    /**
     * The connection is created in the constructor, so it is ready for the log call in each catch
     * block.
     */
    DatabaseConnection databaseConnection;
    String logstat = null;
    String state;
    String psrcode;
    String usertype;

    public GetSyncMastermobSO(DashboardActivity dashboard, String state, String psrcode, String usertype) {
        this.dashboard = dashboard;
        this.state = state;
        this.psrcode = psrcode;
        this.usertype = usertype;
        databaseConnection=new DatabaseConnection(dashboard);
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            String url ="https://sync.example:4807/api/ACXAndroidSyncMob";
            response = HttpRequest.getPage(url);
            JSONArray jsonArray = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + jsonArray +
                    "=====Current time : -" + System.currentTimeMillis());
            // All six lists are replaced before the loop, so each run starts from empty ones. If
            // the request or the array parse fails before this point, the lists keep their
            // contents from the previous run. VersionNos and imageArray are reset here but never
            // filled.
            dashboard.TableIds = new ArrayList<>();
            dashboard.VersionNos = new ArrayList<>();
            dashboard.TableNames = new ArrayList<>();
            dashboard.TableVerions = new ArrayList<>();
            dashboard.imageArray = new ArrayList<>();
            dashboard.TableString = new ArrayList<>();
            if (jsonArray.length() == 0){
                logstat = "DONE";
            }
            logstat = "DONE";
            for (int i = 0; i < jsonArray.length(); i++) {
                // All four fields are read before anything is appended, so a row missing a key
                // throws before touching the lists. That keeps index i aligned across TableIds,
                // TableNames, TableVerions and TableString, and the rows before the bad one
                // remain.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String tableId = jsonObject.getString("tableId");
                String tableName = jsonObject.getString("tableName");
                String tableVersion = jsonObject.getString("tableVersion");
                String tableString = jsonObject.getString("tableString");
                dashboard.TableIds.add(tableId);
                dashboard.TableNames.add(tableName);
                dashboard.TableVerions.add(tableVersion);
                dashboard.TableString.add(tableString);

            }
            databaseConnection.insertlognew(logstat, "GetSyncMastermob");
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
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // createTable runs on the UI thread before any of the tasks below is started. With
        // AsyncTask.execute's default serial executor on current Android versions, those tasks
        // queue and run one at a time in the order listed.
        DatabaseConnection db= new DatabaseConnection(dashboard);
        db.createTable();

        // These preferences are read here only to be handed to GetBarChartTask.
        SharedPreferences pref = dashboard.getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        new GetItemMaster(dashboard, state,psrcode,usertype).execute();
        new GetItemMasterSO(dashboard, state,psrcode,usertype).execute();
        new GetWeekMasterApi(dashboard).execute();
        new GetSchemeView(dashboard, psrcode,usertype).execute();
        new GetChannelTypeApi(dashboard).execute();
        new GetAxeCustomerGroupMasterApi(dashboard).execute();
        new GetOutLetType(dashboard).execute();
        new GetCompDetailTask(dashboard).execute();
        new GetPriceTableSo(dashboard, psrcode,usertype).execute();
        new GetAttendanceMasterApi(dashboard).execute();
        new GetCustMasterTask1(dashboard, psrcode,usertype).execute();
        new GetFeedBackTask(dashboard).execute();
        new GetReportFilters(dashboard,psrcode).execute();
        new GetTargetLine(dashboard,psrcode).execute();
        new GetSecondaryTargetAchvmnt(dashboard, psrcode).execute();
        new GetPunching(dashboard).execute();
        new GetBarChartTask(dashboard, pref).execute();
        new GetAsmSo(dashboard).execute();
        // This task takes the dashboard's own state field, not the state passed to this task's
        // constructor.
        new GetCircularMasterApi(dashboard, dashboard.state).execute();
        new GetJointWorkEndTime(dashboard).execute();
        new GetShopStatusMaster(dashboard).execute();
        new GetHierarchyListApi(dashboard).execute();
        new GetFreeItemGroup(dashboard).execute();

    }
}
