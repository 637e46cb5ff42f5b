/*
 * Performs the same beat-master refresh as GetPSRBeatMasterAfterPostApi, but gets its database
 * through DatabaseConnection.getInstance and reports how many rows arrived. The parsed array is
 * kept in a field so onPostExecute, on the main thread, can put its length into
 * BusEventRefreshPSRBeat. A failure after parsing, such as a database error, still reports the
 * full count.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventRefreshPSRBeat;
import com.beltavex.sc.net.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPSRBeatMasterApi extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "GetPSRBeatMasterApi";
	private Context ctx;
	private byte[] response;
	public DatabaseConnection databaseConnection;
	private String psrcodes,siteid;
	/**
	 * Written on the background thread and read in onPostExecute; AsyncTask orders those two
	 * steps, so no extra locking is used.
	 */
	JSONArray jsonArray;
	String logstat = null;
	public GetPSRBeatMasterApi(Context ctx, String psrcodes, String siteid) {
		this.ctx = ctx;
		this.psrcodes = psrcodes;
		this.siteid = siteid;

	}

	@Override
	protected Void doInBackground(Void... params) {

		databaseConnection = DatabaseConnection.getInstance(ctx);

		try {
			response = HttpRequest
					.getPage("https://www.sales-api.example:4807/api/PsrBeatMaster?psrcode="+psrcodes+"&Site_code="+siteid);

			String result = new String(response);
			jsonArray = new JSONArray(result);
			Log.d(TAG, "Response===" + jsonArray + "=====Current time : -"
					+ System.currentTimeMillis());

			if (jsonArray.length() == 0) {
				logstat = "DONE";
			}
			if (jsonArray != null)
			{

				// Reached for every parsed array, empty or not, so the beat table is always
				// cleared after a successful parse.
				logstat = "DONE";
				databaseConnection.deletePsrBeat();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);

					String psrCode = obj.optString("psrCode");
					String beatCode = obj.optString("beatCode");
					String beatName = obj.optString("beatName");
					String beatDay = obj.optString("beatDay");
					String noOfRetailer = obj.optString("noOfRetailer");
					// optString returns an empty string for a missing key, so these reads never
					// throw and toLowerCase always has a value.
					String site_Code = obj.optString("site_Code").toLowerCase();

					databaseConnection.insertPSRBeatMaster(psrCode, beatCode, beatName.toUpperCase(), beatDay,
							 noOfRetailer,site_Code);

				}
				databaseConnection.insertlognew(logstat, "GetPSRBeatMasterApi");
			}

		} catch (IOException e) {

			Log.e("TAG", "IOException"+e.toString());
			databaseConnection.insertlognew(e.toString(), "GetPSRBeatMasterApi");

		} catch (Exception e){

			Log.e("TAG", "JSONException"+e.toString());
			databaseConnection.insertlognew( e.toString(), "GetPSRBeatMasterApi");

		}


		return null;
	}

	@Override
	protected void onPostExecute( Void result) {
		super.onPostExecute( result);
		// jsonArray stays null when the request or parsing failed
		EventBus.getDefault().post(new BusEventRefreshPSRBeat(jsonArray != null ? jsonArray.length() : 0));
		Log.d("GetPSRBeatMaster","result"+result);
	}
}
