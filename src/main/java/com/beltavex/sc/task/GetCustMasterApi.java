/*
 * Requests a user profile array and reads the fields of its first element into local variables.
 * None of these values leave doInBackground, and neither the database nor the dashboard is
 * written. The task's observable effects are therefore the network request and the log output.
 */
package com.beltavex.sc.task;

import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustMasterApi extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GetCustMasterApi";
    private byte[] response;
    private DashboardActivity dashboard;

    public GetCustMasterApi(DashboardActivity dashboardActivity) {
        dashboard = dashboardActivity;
    }

    @Override
    protected Void doInBackground(Void... arg0) {


        try {
            // get response byte array from url
            response = HttpRequest
                    .getPage("https://www.sync-server.example:4807/api/UserProfile?usercode=");

            // create json object from byte array
            JSONArray jsonArray = new JSONArray(new String(response));

            Log.d(TAG, "Response===" + jsonArray + "=====Current time : -"
                    + (System.currentTimeMillis()));

            // An empty array makes getJSONObject(0) throw JSONException, which is caught below.
            JSONObject jo = jsonArray.getJSONObject(0);

            // Keys are matched case-sensitively, so the mixed casing must equal the server's field
            // names. getString throws on the first absent key, and the remaining fields are then
            // never read.
            String add = jo.getString("addresS1");
            String asm = jo.getString("asm");
            String createdtransactionid = jo.getString("createdtransactionid");
            String customer_code = jo.getString("customeR_CODE");
            String customer_name = jo.getString("customeR_NAME");
            String finance_location = jo.getString("financelocation");
            String mandi = jo.getString("mandi");
            String mobileno = jo.getString("mobileno");
            String saleresponsible = jo.getString("saleresponsiblE2");
            String saleresponsiblE2 = jo.getString("saleresponsiblE2");
            String contactPersonName = jo.getString("contactPersonName");
            String dataareaid = jo.getString("dataareaid");
            String dueamount = jo.getString("dueamount");
            String creditlimit = jo.getString("creditlimit");
            String blocked = jo.getString("blocked");
            String availablenormalcreditlimit = jo.getString("availablenormalcreditlimit");
            String salesrepmobileno = jo.getString("salesrepmobileno");
            String asmmobileno = jo.getString("asmmobileno");
            String emailid = jo.getString("emailid");
            String gsgtin = jo.getString("gsgtin");
            String panno = jo.getString("panno");
            String sh = jo.getString("sh");
            String sm = jo.getString("sm");
            String state = jo.getString("state");
            String stopped = jo.getString("stopped");
        } catch (IOException excption_IO) {
            Log.e("TAG", "IOException" + excption_IO.toString());
        } catch (JSONException excption_jsonException) {
            Log.e("TAG", "JSONException" + excption_jsonException.toString());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
