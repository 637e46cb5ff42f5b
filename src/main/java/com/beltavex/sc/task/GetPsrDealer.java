/*
 * Fetches the PSR-to-dealer links for one site code while a non-cancelable progress dialog covers
 * the screen, and replaces the local PSR dealer table with them. The dialog is shown in the
 * constructor and dismissed in onPostExecute. The task must therefore be constructed on the main
 * thread and then executed, or the dialog stays up. Each entry's dealername and psR_Name form one
 * row, and a full log row with device details goes through insertlog.
 */
package com.beltavex.sc.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventRefresh;
import com.beltavex.sc.net.HttpRequest;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPsrDealer extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "GetPSrDealer";
	private Context asmSoActivity;
	private byte[] response;
	public DatabaseConnection databaseConnection;
	private String siteid;
	/**
	 * The log row id and timestamp are fixed when the task is constructed.
	 */
	String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
	String manufacturer = Build.MANUFACTURER;
	String osversion = Splash.getAndroidVersion();
	String model = Splash.getDeviceName();
	String logstat = null;
	ProgressDialog progressDialog ;

	public GetPsrDealer(Context asmSoActivity, String siteid) {
		this.asmSoActivity = asmSoActivity;
		this.siteid = siteid;
		// ProgressDialog needs a Context that can show windows, normally an Activity.
		progressDialog = new ProgressDialog(asmSoActivity);
		progressDialog.setCancelable(false);
		progressDialog.show();

	}



	@Override
	protected Void doInBackground(Void... params) {

		databaseConnection = new DatabaseConnection(asmSoActivity);

		try {
			response = HttpRequest
					.getPage("https://www.sales-api.example:4807/api/PSRDISTRIBUTORLINK?sitecode="+siteid);

			String result = new String(response);
			JSONArray jsonArray = new JSONArray(result);
			Log.d(TAG, "Response===" + jsonArray + "=====Current time : -"
					+ System.currentTimeMillis());

			if (jsonArray.length() == 0) {
				logstat = "DONE";
			}
			{

				// Runs even for an empty array, which clears all stored dealer links.
				logstat = "DONE";
				databaseConnection.deletePSrdealerName();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);

					String name = obj.getString("dealername");
					String psr = obj.getString("psR_Name");


					databaseConnection.insertPsrDealer(name, psr);

				}
				databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,logstat,"GetPsrDealer","0");
			}

		} catch (JSONException e) {

			// JSON errors are caught here first; every other exception, I/O included, falls to the
			// next catch and writes the same kind of log row.
			Log.e("TAG", "JSONException"+e.toString());
			databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,e.toString(),"GetPsrDealer","0");

		} catch (Exception e){

			Log.e("TAG", "IOException"+e.toString());
			databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,e.toString(),"GetPsrDealer","0");
		}

		return null;
	}

	@Override
	protected void onPostExecute( Void result) {
		super.onPostExecute( result);
		progressDialog.dismiss();
		// Dismissed and posted on the main thread after both success and failure, so the event
		// alone does not mean data arrived.
		EventBus.getDefault().post(new BusEventRefresh());
	}
}
