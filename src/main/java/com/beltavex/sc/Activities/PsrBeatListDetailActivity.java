/*
 * Lists the logged-in user's beats from the local database and opens EditBeatActivity for the
 * tapped row. onCreate shows the stored user id, loads four string arrays from resources and fills
 * the list through GetCursourView. It then installs a click listener that reads the beat name,
 * code and day back from the tapped row's text views and passes them on as intent extras.
 */
package com.beltavex.sc.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;

public class PsrBeatListDetailActivity extends Activity {
	ListView psr_beatList;
	String[] beat;
	String[] distributor;
	String[] day;
	String[] noOfRetailter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_psr_beat_list);

		// Reads the same "Myprefs" file that holds the login data. An empty string is shown when
		// no user id was saved.
		SharedPreferences logindata = getSharedPreferences("Myprefs", MODE_PRIVATE);
		// show the logged-in user id
		TextView psrName = (TextView) findViewById(R.id.psrName);
		psrName.setText(logindata.getString("userid", ""));

		Resources res = getResources();

		beat = res.getStringArray(R.array.beat);
		day = res.getStringArray(R.array.day);
		distributor = res.getStringArray(R.array.distributor);
		noOfRetailter = res.getStringArray(R.array.noOfRetailter);

		psr_beatList = (ListView) findViewById(R.id.psr_beatlist);
		GetCursourView();
		psr_beatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The values come from the row's views, which the adapter filled from the cursor.
				// Editing therefore depends on beatCode, day and beat staying in the adapter's
				// mapping below.
				TextView beatcodeText = (TextView) view.findViewById(R.id.beatCode);
				TextView dayText = (TextView) view.findViewById(R.id.day);
				TextView beatText = (TextView) view.findViewById(R.id.beat);

				String beatName = beatText.getText().toString();
				String beatCode = beatcodeText.getText().toString();
				String beatDay = dayText.getText().toString();

				Intent i = new Intent(getApplicationContext(), EditBeatActivity.class);
				i.putExtra("beatName", beatName);
				i.putExtra("beatCode", beatCode);
				i.putExtra("beatDay", beatDay);
				startActivity(i);
				// This screen closes after starting the editor, so going back from the editor does
				// not return here.
				finish();
			}
		});
	}

	public void GetCursourView() {
		DatabaseConnection psrDbHelper = new DatabaseConnection(this);
		try {
			Cursor cursor = psrDbHelper.fetchPsrBeatList();
			// With a null or empty cursor no adapter is set and the list stays empty.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				// columns and to pair by position, so each column name fills the view at the same
				// index. "CustomerName" appears twice and fills both the disributor and
				// retailerName views.
				String[] columns = new String[] { "BeatName", "BeatDayName",
						"CustomerName", "NoOfRetailer", "BeatCode",
						"CustomerName", "Customer_Code", "STATECODE",
						"COMPOSITESCHEME", "GSTNO"

				};

				int[] to = new int[] { R.id.beat, R.id.day, R.id.disributor,
						R.id.noOfRetailer, R.id.beatCode, R.id.retailerName,
						R.id.retailerCode, R.id.retailerStateCode,
						R.id.compositScheme, R.id.customerGstNo };

				SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
						R.layout.psr_beatlist_single_list, cursor, columns, to);

				psr_beatList.setAdapter(adapter);

			}
		} catch (Exception e) {
			e.getMessage();
		}

	}

}
