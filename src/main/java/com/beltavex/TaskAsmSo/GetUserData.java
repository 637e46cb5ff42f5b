/*
 * Refreshes the locally stored user data for the user id and user type saved in the "Myprefs"
 * preferences, then tells the dashboard to refresh through the default EventBus. The background
 * step downloads a JSON array, clears the stored user data and inserts one fourteen-field record
 * per element. onPostExecute posts BusEventRefreshDashboard whether or not that step succeeded.
 */
package com.beltavex.TaskAsmSo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventRefreshDashboard;
import com.beltavex.sc.net.HttpRequest;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserData extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetUserData";

    public DatabaseConnection databaseConnection;
    private byte[] response;
    private Context dashboard;
    String logstat = null;
    private String userid,sharedUserId;
    private String sharedUserType;
    private android.content.SharedPreferences pref;

    /**
     * Any Context works here. The shared DatabaseConnection and the preferences are fetched once,
     * but the ids are read later in doInBackground, so values saved after construction are the
     * ones used.
     */
    public GetUserData(Context dashboard) {
        this.dashboard = dashboard;
        databaseConnection=DatabaseConnection.getInstance(dashboard);
        pref = dashboard.getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        userid=pref.getString("userid", "");
        sharedUserType=pref.getString("userType", "");
        try {
            // Both ids default to empty, so missing preferences give empty usercode and usertype
            // parameters rather than an exception.
            String url = "https://sync.example:4807/api/GetUserData?usercode=" + userid + "&usertype=" + sharedUserType;
            response = HttpRequest.getPage(url);
            JSONArray jsonArray = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + jsonArray +
                    "=====Current time : -" + System.currentTimeMillis());

            // logstat ends as DONE in every case, yet on this path it is never written. Only the
            // catch blocks call insertlognew, with the exception text.
            if (jsonArray.length() == 0){
                logstat = "DONE";
            }
            logstat = "DONE";

            // The table is cleared only after the response has parsed as an array, so a failed
            // download leaves the old data. A row missing any key throws mid-loop, and only the
            // rows inserted before it are kept.
            databaseConnection.deleteUserData();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String siteid = jsonObject.getString("siteid");
                String name = jsonObject.getString("name");
                String psrcode = jsonObject.getString("psrcode");
                String psR_Name = jsonObject.getString("psR_Name");
                String salesPersonCode = jsonObject.getString("salesPersonCode");
                String beatCode = jsonObject.getString("beatCode");
                String beatName = jsonObject.getString("beatName");
                String outlet = jsonObject.getString("outlet");
                String pricegroup = jsonObject.getString("pricegroup");
                String acxplantcode = jsonObject.getString("acxplantcode");
                String gstregistrationdate = jsonObject.getString("gstregistrationdate");
                String gstinno = jsonObject.getString("gstinno");
                String compositionscheme = jsonObject.getString("compositionscheme");
                String statecode = jsonObject.getString("statecode");
                databaseConnection.insertUserData(siteid,name,psrcode,psR_Name,salesPersonCode,beatCode,beatName,outlet,pricegroup,acxplantcode,gstregistrationdate,gstinno,compositionscheme,statecode);

            }

        } catch (JSONException e) {
            android.util.Log.e("TAG", "JSONException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetUserData");
        } catch (Exception e) {
            android.util.Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetUserData");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        EventBus.getDefault().post(new BusEventRefreshDashboard());
    }
}
