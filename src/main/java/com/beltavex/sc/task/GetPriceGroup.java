/*
 * Replaces the local price-group table with the groups returned for one PSR code, on a background
 * thread. Each entry's name, groupid and isDefault are read with getString, so a missing key
 * aborts the loop and logs the exception instead. When the task finishes, a BusEventSoRefresh is
 * posted, but only for a few user types.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventSoRefresh;
import com.beltavex.sc.net.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPriceGroup extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "GetPriceGroup";
	private Context ctx;
	private byte[] response;
	private String psrcodes,userType;
	String logstat = null;
	public DatabaseConnection databaseConnection ;
	private SharedPreferences pref;

	public GetPriceGroup(Context ctx, String psrcodes, String userType) {
		this.ctx = ctx;
		this.psrcodes = psrcodes;
		this.userType = userType;

		// Obtained in the constructor, on the calling thread, so doInBackground and both catch
		// blocks can use it.
		databaseConnection = DatabaseConnection.getInstance(ctx);

	
	}



	@Override
	protected Void doInBackground(Void... params) {

		try {
			response = HttpRequest
					.getPage("https://www.sales-api.example:4807/api/PriceGroup?psrcode=" +psrcodes);

			String result = new String(response);
			JSONArray jsonArray = new JSONArray(result);
			Log.d(TAG, "Response pricegroup ===" + jsonArray + "=====Current time : -"
					+ System.currentTimeMillis());
			if (jsonArray.length() == 0) {
				logstat = "DONE";
			}
			{

				// Runs even for an empty array, which clears every stored price group.
				logstat = "DONE";
				databaseConnection.deletePriceGroup();
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject obj = jsonArray.getJSONObject(i);

					String name = obj.getString("name");
					String grouId = obj.getString("groupid");
					String isDefault = obj.getString("isDefault");

					// The group id is passed first, then the name, which differs from the order
					// the JSON fields are read.
					databaseConnection.insertPriceGroup(grouId, name, isDefault);

				}

				databaseConnection.insertlognew( logstat, "GetPriceGroup");
			}

		} catch (IOException e) {
			Log.e("TAG", "IOException" + e.toString());
			databaseConnection.insertlognew( e.toString(), "GetPriceGroup");
		} catch (Exception e) {
			Log.e("TAG", "JSONException" + e.toString());
			databaseConnection.insertlognew( e.toString(), "GetPriceGroup");
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Only userType values 11 to 14 trigger the refresh, and userType must be non-null or
		// equals throws here.
		if(userType.equals("11") || userType.equals("12") || userType.equals("13") ||userType.equals("14") ){
			EventBus.getDefault().post(new BusEventSoRefresh());
		}
	}
}
