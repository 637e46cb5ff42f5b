/*
 * Fetches competitor names, inserts each into the local competitor table, then on the UI thread
 * rebuilds the dashboard's arrx array from that table. Because fromLocal reads the database rather
 * than the response, the dashboard still gets previously stored names when the download fails.
 */
package com.beltavex.sc.task;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCompDetailTask  extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "GetCompDetailTask";
	private DatabaseConnection myDbHelper;
	private byte[] response;
	private DashboardActivity dashboard;
	String logstat = null;
	public GetCompDetailTask(DashboardActivity dashboardActivity) {
		
		myDbHelper=DatabaseConnection.getInstance(dashboardActivity);
		dashboard=dashboardActivity;
	}
	/**
	 * arr stays null for an empty response; the loop below then does not run, so it is never
	 * indexed.
	 */
	public String [] arr;
	@Override
	protected Void doInBackground(Void... arg0) {
		try{
			//get response byte array from url
			response = HttpRequest
					.getPage("https://www.sync-server.example:4807/api/AcxCompetitor");

			// create json object from byte array
			JSONArray jsonArray = new JSONArray(new String(response));

			Log.d(TAG, "Response===" + jsonArray	+ "=====Current time : -"
					+ (System.currentTimeMillis()));
			if(jsonArray.length()==0){
				logstat = "DONE";
			}

		
			if(jsonArray.length()>0)
			{
				arr = new String [jsonArray.length()];

			}
			logstat = "DONE";
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject jo = (JSONObject) jsonArray.get(i);
				arr[i] = jo.getString("competitorName");
				// No table clearing precedes these inserts in this task.
				myDbHelper.insertCompetitorType(arr[i]);
			}

			myDbHelper.insertlognew(logstat,TAG);

		}catch (IOException excption_IO) {
			excption_IO.printStackTrace();
			myDbHelper.insertlognew(excption_IO.toString(),TAG);
		} catch (Exception e) {
			e.printStackTrace();
			myDbHelper.insertlognew(e.toString(),TAG);
		}

		return null;
	}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
            fromLocal();

		}

	/**
	 * Runs on the main thread after doInBackground. It copies the first column of every competitor
	 * row into arrx, so 3 rows give a 3-element array. Zero rows leave arrx empty and show the
	 * toast.
	 */
	private void fromLocal()
	{
		Cursor c = myDbHelper.getCompetitorType();
		// The cursor is positioned on the first row before the loop reads rows in order with
		// moveToNext.
		c.moveToFirst();

		int count = c.getCount();

		dashboard.arrx = new String [count];

		for(int i=0;i<count;i++)
		{
			dashboard.arrx[i] = c.getString(0);

			c.moveToNext();
		}

		if(count == 0)
		{

			Toast.makeText(dashboard,
					"Connect to internet to fetch details ",
					Toast.LENGTH_SHORT).show();
		}
	}
}
