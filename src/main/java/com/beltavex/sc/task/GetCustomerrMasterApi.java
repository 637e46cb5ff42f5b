/*
 * Downloads customer master records for one code and replaces the local customer master table with
 * them. doInBackground fetches the shared database instance, parses the array, clears the table,
 * and inserts one row per element. It then logs DONE; on failure it logs the exception text
 * instead.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerrMasterApi extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "GetCustomerrMasterApi";
	private byte[] response;
    private Context ctx;
    String logstat = null;
    public  DatabaseConnection databaseConnection;
	private String psrcodes;

    public GetCustomerrMasterApi(Context ctx, String psrcode) {

        this.ctx = ctx;
        psrcodes = psrcode;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
    	// Obtained before the try block, so both catch blocks can log through it.
    	databaseConnection= DatabaseConnection.getInstance(ctx);
		try {
			// get response byte array from url
			response = HttpRequest
					.getPage("https://www.sync-server.example:4807/api/SyncCustomerMaster?psrcode="
							+ psrcodes);

			// create json object from byte array
			JSONArray jsonArray = new JSONArray(new String(response));

			Log.d(TAG, "Response===" + jsonArray + "=====Current time : -"
					+ (System.currentTimeMillis()));

			if (jsonArray.length() == 0) {
				logstat = "DONE";

			}
			{
				logstat = "DONE";

				// Deleting before inserting means success leaves only this response stored. A
				// parse error mid-loop leaves a partial table and no DONE entry.
				databaseConnection.deleteCustomerMaster();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);

					String statecode= jo.getString("statecode");
					String name = jo.getString("name");
					String gstinno = jo.getString("gstinno");
					String compositionscheme = jo.getString("compositionscheme");
					String siteid = jo.getString("siteid");
					String gstregistrationdate = jo.getString("gstregistrationdate");


					databaseConnection.insertCustomerMaster(statecode, name, gstinno, compositionscheme, siteid, gstregistrationdate);

					}
				databaseConnection.insertlognew(logstat,TAG);

			}
        } catch (JSONException excption_jsonException) {
            Log.e("TAG", "JSONException" + excption_jsonException.toString());
            databaseConnection.insertlognew(excption_jsonException.toString(),TAG);

        } catch (Exception excptions) {
            Log.e("TAG", "IOException" + excptions.toString());
            databaseConnection.insertlognew(excptions.toString(),TAG);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }
}
