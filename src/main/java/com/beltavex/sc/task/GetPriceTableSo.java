/*
 * Performs the same download as GetPriceTable, calling the same endpoint with the same user code
 * and type. Each entry goes through insertPriceTableso instead, and the status is logged under
 * GetPriceTableSo. Fields are read in the order itemrelation, accountrelation, unitid and amount,
 * and passed as brand, group code, outlet type and price. No table is cleared first and no event
 * is posted, so completion shows only in the log.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPriceTableSo extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "GetPriceTableSo";
	private Context ctx;
	private byte[] response;
	private String psrcodes,usertype;
	public DatabaseConnection databaseConnection;
	String logstat = null;
	String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
	String manufacturer = Build.MANUFACTURER;
	String osversion = Splash.getAndroidVersion();
	String model = Splash.getDeviceName();

	public GetPriceTableSo(Context ctx, String psrcodes, String usertype) {
		this.ctx = ctx;
		 // Set in the constructor so the field is ready before execute runs doInBackground.
		 databaseConnection = DatabaseConnection.getInstance(ctx);
		this.psrcodes = psrcodes;
		this.usertype = usertype;


	}



	@Override
	protected Void doInBackground(Void... params) {


		try {
			response = HttpRequest
					.getPage("https://www.sales-api.example:4807/api/AcxGetPriceListNew?usercode="+psrcodes+"&usertype="+usertype);

			// Decoded with the platform default charset; a null response throws here and ends in
			// the generic catch.
			String result = new String(response);
			JSONArray jsonArray = new JSONArray(result);
			Log.d(TAG, "Response pricegroup ===" + jsonArray + "=====Current time : -"
					+ System.currentTimeMillis());
			if (jsonArray.length() == 0) {
				logstat = "DONE";
			}
			{

				logstat = "DONE";

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject obj = jsonArray.getJSONObject(i);

					String brand = obj.getString("itemrelation");
					String group_code = obj.getString("accountrelation");
					String outlettype = obj.getString("unitid");
					String price = obj.getString("amount");



					databaseConnection.insertPriceTableso(brand, group_code, outlettype, price);

				}

				databaseConnection.insertlognew(  logstat, "GetPriceTableSo");
			}

		} catch (IOException e) {
			Log.e("TAG", "IOException" + e.toString());
			databaseConnection.insertlognew(  e.toString(), "GetPriceTableSo");
		} catch (Exception e) {
			// Any JSON error, including a missing key for getString, stops the loop and keeps the
			// earlier rows.
			Log.e("TAG", "JSONException" + e.toString());
			databaseConnection.insertlognew(  e.toString(), "GetPriceTableSo");
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

	}
}
