/*
 * Loads the hierarchy list for the signed-in user, whose code is read from the Myprefs shared
 * preferences under userid, and replaces the local hierarchy table with the returned rows. The
 * database and the preferences are both resolved inside doInBackground on the worker thread. The
 * table is replaced and a DONE row logged only for a non-empty array, so an empty response keeps
 * the old rows and writes no log.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHierarchyListApi extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetHierarchyListApi";
    private byte[] response;
    public DatabaseConnection databaseConnection;
    private String logstat = null;
    private Context ctx;
    public SharedPreferences pref;
    private String psrcodes;


    public GetHierarchyListApi(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected Void doInBackground(Void... params) {

        databaseConnection=DatabaseConnection.getInstance(ctx);

        pref = ctx.getSharedPreferences("Myprefs",Context.MODE_PRIVATE);
        // A missing userid yields an empty string, so the request is sent with an empty UserCode.
        String usercode = pref.getString("userid", "");
        try {

            response = HttpRequest.getPage("https://www.server.example:4807/api/HierarchyList?UserCode=" + usercode);

            JSONArray geolist = new JSONArray(new String(response));
            // The delete and the inserts both sit inside this branch, so an empty array preserves
            // the previous hierarchy.
            if (geolist.length() > 0) {
                logstat = "DONE";

                databaseConnection.deleteHierarchyList();
                for (int i = 0; i < geolist.length(); i++) {
                    JSONObject tparams = geolist.getJSONObject(i);
                    String userCode = tparams.getString("usercode");
                    String userName = tparams.getString("username");
                    String siteid = tparams.getString("siteid");

                    databaseConnection.insertHierarchyList(userCode,userName,siteid);

                }
                databaseConnection.insertlognew(logstat,TAG);

            }

        }catch (JSONException e) {
            Log.e("TAG", "JSONException" + e.toString());
            databaseConnection.insertlognew(e.toString(),TAG);

        } catch (Exception e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(),TAG);

        }
        return null;
    }
    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
    }
}
