/*
 * Refreshes the local new-launch product table from a fixed HTTPS endpoint on a background thread,
 * then posts a BusEventNewLaunch. doInBackground parses the JSON array and clears the table. It
 * then downloads each entry's image through getBitMapFromUrl and stores it as JPEG bytes with the
 * text fields. Finally it writes a status row to the log table, or the exception text if anything
 * throws.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventNewLaunch;
import com.beltavex.sc.net.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewLaunchmob extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "New Launch Products";
	private Context ctx;
	private byte[] response;
	private DatabaseConnection databaseConnection;
	/**
	 * Captured when the task is constructed, not when it runs: fourteen digits from year down to
	 * seconds, used as the log row id.
	 */
	String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
	String manufacturer = Build.MANUFACTURER;
	String osversion = Splash.getAndroidVersion();
	String model = Splash.getDeviceName();
	String logstat = null;

	public GetNewLaunchmob(Context ctx) {
		this.ctx = ctx;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Void doInBackground(Void... params) {

		// Created before the try so both catch blocks can write their log row.
		databaseConnection = new DatabaseConnection(ctx);

		try {
			response = HttpRequest
					.getPage("https://www.sales-api.example:4807/api/NewLaunch");

			String result = new String(response);
			JSONArray jsonArray = new JSONArray(result);
			Log.d(TAG, "Response===" + jsonArray + "=====Current time : -"
					+ System.currentTimeMillis());

			if (jsonArray.length() == 0) {
				logstat = "DONE";
			}
			{

				// This is not an else branch: the block runs for every parsed array, so the table
				// is cleared and logstat is DONE even when the list is empty.
				logstat = "DONE";
				databaseConnection.deleteNewLaunch();

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject obj = jsonArray.getJSONObject(i);

					String brandname = obj.getString("brandName");
					String molecule = obj.getString("moleculename");
					String category = obj.getString("category");
					String pathimg = obj.getString("imageurl");

					Bitmap map = getBitMapFromUrl(pathimg);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Quality 0 is the strongest JPEG compression; a failed download leaves map
					// null, and an empty byte array is stored for that row.
					if (map != null) map.compress(Bitmap.CompressFormat.JPEG, 0, baos);
					byte[] imgpath = baos.toByteArray();

					databaseConnection.insertNEwLaunchDetail(brandname, molecule, category ,imgpath);
				}

				databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,logstat,"NewLaunch","0");

			}

		} catch (IOException e) {

			Log.e("TAG", "IOException" + e.toString());

			databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,e.toString(),"NewLaunch","0");

		} catch (Exception e) {
			// Malformed JSON or a key missing for getString lands here, which stops the loop and
			// keeps the rows inserted so far.
			Log.e("TAG", "JSONException" + e.toString());

			databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,e.toString(),"NewLaunch","0");

		}


		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Posted on the main thread whether the refresh succeeded or failed.
		EventBus.getDefault().post(new BusEventNewLaunch());

	}

	/**
	 * Blocking download that returns null when decoding fails or any exception is thrown, so
	 * callers must handle a null bitmap.
	 */
	public Bitmap getBitMapFromUrl(String imgurl) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(imgurl).openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


}
