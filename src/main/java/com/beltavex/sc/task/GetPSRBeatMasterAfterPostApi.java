/*
 * Fetches the beat master for one PSR code and site code, replaces the local PSR beat table with
 * it, and posts BusEventTaskComplete1 when finished. Both parameters are concatenated into the
 * query string as given, without encoding. Each JSON entry is read with optString, so missing
 * fields become empty strings instead of failing. Names and site codes are normalised before
 * insertion.
 */
package com.beltavex.sc.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventTaskComplete1;
import com.beltavex.sc.net.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPSRBeatMasterAfterPostApi extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "GetBeatMasterAfterPost";
	private Context ctx;
	private byte[] response;
	public DatabaseConnection databaseConnection;
	private String psrcodes,siteid;
	private ProgressDialog dialog;

	String logstat = null;
	public GetPSRBeatMasterAfterPostApi(Context ctx, String psrcodes, String siteid) {
		this.ctx = ctx;
		this.psrcodes = psrcodes;
		this.siteid = siteid;

	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(Void... params) {

		// A new DatabaseConnection is created for each run, before the try so the catch blocks can
		// log.
		databaseConnection = new DatabaseConnection(ctx);

		try {
			response = HttpRequest
					.getPage("https://www.sales-api.example:4807/api/PsrBeatMaster?psrcode="+psrcodes+"&Site_code="+siteid);

			String result = new String(response);
			JSONArray jsonArray = new JSONArray(result);
			Log.d(TAG, "Response===" + jsonArray + "=====Current time : -"
					+ System.currentTimeMillis());

			if (jsonArray.length() == 0) {
				logstat = "DONE";
			}
			{

				// Runs whether or not the array was empty, so an empty response still empties the
				// beat table.
				logstat = "DONE";
				databaseConnection.deletePsrBeat();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);

					String psrCode = obj.optString("psrCode");
					String beatCode = obj.optString("beatCode");
					String beatName = obj.optString("beatName");
					String beatDay = obj.optString("beatDay");
					String noOfRetailer = obj.optString("noOfRetailer");
					// The site code is stored lower-case and the beat name upper-case, e.g. "Ab12"
					// becomes "ab12"; both calls use the default locale.
					String site_Code = obj.optString("site_Code").toLowerCase();
					
					
					
					databaseConnection.insertPSRBeatMaster(psrCode, beatCode, beatName.toUpperCase(), beatDay,
							 noOfRetailer,site_Code);

				}
				databaseConnection.insertlognew(logstat, "GetBeatMasterAfterPost");
			}

		} catch (IOException e) {
			databaseConnection.insertlognew(e.toString(), "GetBeatMasterAfterPost");

			Log.e("TAG", "IOException"+e.toString());

		} catch (Exception e){

			databaseConnection.insertlognew( e.toString(), "GetBeatMasterAfterPost");

			Log.e("TAG", "JSONException"+e.toString());

		}

		return null;
	}

	@Override
	protected void onPostExecute( Void result) {
		super.onPostExecute( result);
		// Posted whether the fetch succeeded or failed; the event carries no result.
		EventBus.getDefault().post(new BusEventTaskComplete1());

	}
}
