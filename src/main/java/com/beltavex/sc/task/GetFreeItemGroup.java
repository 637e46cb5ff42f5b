/*
 * Downloads the free-item group table and replaces the local copy. onPostExecute then posts a
 * BusEventOrderComplete on the default EventBus so subscribers learn the task has ended. The event
 * is posted whether the download succeeded or failed, because doInBackground catches every
 * exception and logs its text under the class tag.
 */
package com.beltavex.sc.task;

import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventOrderComplete;
import com.beltavex.sc.net.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFreeItemGroup extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetFreeItemGroup";
    private byte[] response;
    private DashboardActivity dashboard;
    public DatabaseConnection databaseConnection;
    String logstat=null;


    /**
     * Binds the shared database instance at construction, using the dashboard as the context.
     */
    public GetFreeItemGroup(DashboardActivity dashboard) {
        this.dashboard = dashboard;
        this.databaseConnection=DatabaseConnection.getInstance(dashboard);
    }
    @Override
    protected Void doInBackground(Void... params) {
        try {

            response = HttpRequest.getPage("https://www.server.example:4807/api/ACXFREEITEMGROUPTABLE");
            JSONArray geolist = new JSONArray(new String(response));

            Log.d(TAG, "Response Schemeview ===" + geolist + "=====Current time : -" + System.currentTimeMillis());
            // The table is cleared before the length check, so an empty array empties the local
            // table.
            databaseConnection.deleteFreeItemGroup();
            if (geolist.length() == 0) {
                logstat = "DONE";

            }
            if (geolist.length() > 0) {
                logstat = "DONE";
                for (int i = 0; i < geolist.length(); i++) {
                    JSONObject tparams = geolist.getJSONObject(i);
                    String itemid = tparams.getString("itemid");
                    String group = tparams.getString("group");
                    String groupname = tparams.getString("groupname");
                    String itemname = tparams.getString("itemname");

                    // The argument order is itemname before groupname, which is the reverse of the
                    // order the fields are read from JSON.
                    databaseConnection.insertFreeItemGroup(itemid, group, itemname, groupname);

                }
                // The success log is written only inside the non-empty branch, so an empty
                // response clears the table and records no log row.
                databaseConnection.insertlognew(logstat,TAG);

            }

        }catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(),TAG);

        } catch (Exception e) {
            Log.e("TAG", "JSONException" + e.toString());
        databaseConnection.insertlognew(e.toString(),TAG);

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        EventBus.getDefault().post(new BusEventOrderComplete());
    }
}
