/*
 * Fetches the line items of one sale invoice from a web service, caches them in the local database
 * and lists them. onCreate reads the invoice number from the intent and starts
 * GetPSRInvoiceDetail. That task's constructor shows a non-cancelable progress dialog, and
 * doInBackground replaces the stored invoice lines with the downloaded ones and writes one log
 * row. onPostExecute then dismisses the dialog and calls GetCursourView to bind whatever the table
 * now holds.
 */
package com.beltavex.sc.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PsrInvoiceDetailActivity extends AppCompatActivity {

	private ProgressDialog progressDialog;
	private DatabaseConnection myDbHelper;
	ListView listItem;
	String fromdate, todate, saleinvoiceno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.psr_invoice_detail);
		listItem = (ListView) findViewById(R.id.invoiceDetailList);

		myDbHelper = new DatabaseConnection(this.getApplicationContext());
		Intent i = getIntent();
		fromdate = i.getStringExtra("fromDATE");
		todate = i.getStringExtra("toDATE");
		saleinvoiceno = i.getStringExtra("saleinvoiceno");

		myDbHelper = new DatabaseConnection(getApplication());

		new GetPSRInvoiceDetail().execute();

	}

	/**
	 * logid and currdates are set when the task object is created, so the log row records the
	 * start time, not the finish time.
	 */
	class GetPSRInvoiceDetail extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "GetFeedBackTask";
		private byte[] response;
		String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
		String manufacturer = Build.MANUFACTURER;
		String osversion = Splash.getAndroidVersion();
		String model = Splash.getDeviceName();
		String logstat = null;

		/**
		 * Runs on the UI thread because the task is built in onCreate. setCancelable(false) keeps
		 * the dialog up until onPostExecute dismisses it.
		 */
		public GetPSRInvoiceDetail() {
			progressDialog = new ProgressDialog(PsrInvoiceDetailActivity.this);
			progressDialog.show();
			progressDialog.setTitle("Loading");
			progressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// Missing preference keys fall back to empty strings, and an empty userType takes
				// the else branch.
				SharedPreferences logindata = getSharedPreferences("Myprefs", MODE_PRIVATE);
				String psrId = logindata.getString("userid", "");
				String userType = logindata.getString("userType", "");

				SharedPreferences mydata = getSharedPreferences("PSrSelected", MODE_PRIVATE);
				String srmCode = mydata.getString("psrcode", "");
				String code = "";
				// supervisor user types report for the selected PSR instead of themselves
				if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
					code = srmCode;
				} else {
					code = psrId;
				}

				// Site and customer codes are read from static fields of BeatDetails at this
				// moment. Every parameter passes through encodeParam.
				String url = "https://www.api-server.example:4807/api/PsrInvoiceLineReport?psrcode=" + encodeParam(code)
						+ "&sitecode=" + encodeParam(BeatDetails.siteCode) + "&saleinvno=" + encodeParam(saleinvoiceno)
						+ "&custcode=" + encodeParam(BeatDetails.retailerCode);

				response = HttpRequest.getPage(url);

				// The body must be a JSON array. Anything else throws, skips the delete below and
				// is logged by the generic catch.
				JSONArray r = new JSONArray(new String(response));
				// logstat becomes "DONE" whenever the array parses, empty or not. The error paths
				// log the exception text instead.
				if (r.length() == 0) {
					logstat = "DONE";
				}
				// Old lines are cleared only after a successful parse, so a failed request leaves
				// the previous lines in the table.
				myDbHelper.deleteInvoiceLinePsrSummary();
				Log.d(TAG, "Response===" + r + "=====Current time : -" + System.currentTimeMillis());

				if (r.length() > 0) {
					logstat = "DONE";
				}

				for (int i = 0; i < r.length(); i++) {
					// Each element needs all five keys. A missing key throws JSONException, which
					// keeps the rows inserted so far and logs the error.
					JSONObject jsonObject = (JSONObject) r.get(i);

					String subCategory = jsonObject.getString("producT_SUBCATEGORY");
					String nickName = jsonObject.getString("producT_NICKNAME");
					String qty = jsonObject.getString("qty");
					String ltr = jsonObject.getString("ltr");
					String amount = jsonObject.getString("amount");

					myDbHelper.insertPSRInvoiceDetail(subCategory, nickName, qty, ltr, amount);

				}
				myDbHelper.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, logstat,
						"GET_PSR_INVOICE_DETAIL", "0");
			} catch (IOException e) {
				e.printStackTrace();

				myDbHelper.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString(),
						"GET_PSR_INVOICE_DETAIL", "0");

			} catch (Exception e) {
				e.printStackTrace();

				myDbHelper.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString(),
						"GET_PSR_INVOICE_DETAIL", "0");

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			progressDialog.dismiss();
			GetCursourView();
		}
	}

	/**
	 * String.valueOf turns null into the text "null", so a missing value is sent as that word.
	 */
	private static String encodeParam(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	public void GetCursourView() {
		DatabaseConnection psrDbHelper = new DatabaseConnection(this);
		try {
			Cursor cursor = psrDbHelper.getPSRInvoiceDetail();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				// Columns map to views by position: the nickname fills prodGR, the subcategory
				// fills subcat, then qty, ltr and amount follow.
				String[] columns = new String[] { "producT_NICKNAME", "producT_SUBCATEGORY", "qty", "ltr", "amount" };

				int[] to = new int[] { R.id.prodGR, R.id.subcat, R.id.qtyy, R.id.ltrr, R.id.amtt };

				SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.invoice_summary_detail_single_item,
						cursor, columns, to);

				listItem.setAdapter(adapter);

			}
		} catch (Exception e) {
			e.getMessage();
		}

	}
}
