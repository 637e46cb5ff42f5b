/*
 * Uploads each locally stored PSR retailer row to a remote endpoint on a background thread, then
 * starts a set of further upload tasks once every row has been tried. doInBackground gets a cursor
 * from the database helper and, for each row, calls validation() to copy the columns into fields,
 * build a query-string URL from them and request it. The reply is read as a JSON array, and a
 * returned customer_Code containing "R" is passed to updateRetailerCodeNew with a success log row.
 * A failing row is logged and the loop moves on.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class UploadNewPSRRetailerMasterNew extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "GetFeedBackTask";

	private Cursor cursor;
	private SharedPreferences pref; 
	private String userid;
	/**
	 * Per-row values shared between validation() and doInBackground; every iteration overwrites
	 * them, so they only hold the current row.
	 */
	private String retailerid, longitute, latitude, channelgroup, contactperson,
			blocked, siteCode, address, city, zipCode, state, mob, phone,
			email, tan, paymentTerm, retailerGroup, psrcode, beatCode,
			compositeScheme, gstin,retailercodenew;

	private byte[] response;
    /**
     * Computed once when the task is built, so every row in one run is sent with the same
     * createdDate and modifiedDate, formatted as day, short month name and four-digit year in US
     * locale.
     */
    private String getdate = new SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.US).format(new java.util.Date());
	
    public String[] arr;
    private String mSOType;
	private Context context;
	private DatabaseConnection myDbHelper;
	    /**
	     * Stay null until the first row gets a reply; if a row fails before they are set, the
	     * error log gets nulls or the previous row's values.
	     */
	    String logid=null,currdates = null, model = null ,osversion = null;

	public UploadNewPSRRetailerMasterNew(Context context, SharedPreferences pref,String SOType) {

		super();

		myDbHelper = new DatabaseConnection(context);
		this.pref = pref;
		this.context = context;
        this.mSOType = SOType;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The loop is driven by getCount, so an empty cursor sends nothing and goes straight to
		// onPostExecute.
		cursor = myDbHelper.getPSRRetailerMaster1();
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			try {
		
					// Must run before the URL is built, because it fills the fields the URL reads
					// and replaces empty ones with placeholders.
					validation();

                String URL = "https://www.retail-api.example:4807/api/PostPsrRetailerMaster";
				// Most values have spaces stripped before encoding; retailerName, contactName,
				// address, city and priceGroup keep theirs, which Uri.encode turns into %20.
				URL += "?retailerCode=" + Uri.encode(retailerid.replaceAll(" ", ""));
				URL += "&retailerName=" + Uri.encode(cursor.getString(1));
				URL += "&sITE_CODE=" + Uri.encode(siteCode.replaceAll(" ", ""));
				URL += "&contactName=" + Uri.encode(contactperson);
				URL += "&address=" + Uri.encode(address);
				URL += "&city=" + Uri.encode(city);
				URL += "&zipCode=" + Uri.encode(zipCode.replaceAll(" ", ""));
				URL += "&state=" + Uri.encode(state.replaceAll(" ", ""));
				URL += "&mobileNo=" + Uri.encode(mob.replaceAll(" ", ""));
				URL += "&phoneno=" + Uri.encode(mob.replaceAll(" ", ""));
				URL += "&emailId=" + Uri.encode(email.replaceAll(" ", ""));
				URL += "&tAN=" + Uri.encode(tan.replaceAll(" ", ""));
				URL += "&paymentterm=" + Uri.encode(paymentTerm.replaceAll(" ", ""));
				URL += "&retailerGroup=" + Uri.encode(retailerGroup.replaceAll(" ", ""));
				URL += "&pSRCode=" + Uri.encode(psrcode.replaceAll(" ", ""));
				URL += "&beatCode=" + Uri.encode(beatCode.replaceAll(" ", ""));
				URL += "&priceGroup=" + Uri.encode(retailerGroup);
				URL += "&cHANNELGROUP=" + Uri.encode(channelgroup.replaceAll(" ", ""));
				URL += "&gstinno=" + Uri.encode(gstin.replaceAll(" ", ""));
				URL += "&cOMPOSITIONSCHEME=" + Uri.encode(compositeScheme.replaceAll(" ", ""));
				URL += "&bLOCKED=" + Uri.encode(blocked.replaceAll(" ", ""));
				// A fixed value, not read from the row.
				URL += "&additionalcharge=" + "1.25";
				URL += "&createdDate=" + Uri.encode(getdate);
				URL += "&modifiedDate=" + Uri.encode(getdate);
				URL += "&lat=" + Uri.encode(latitude);
				URL += "&longi=" + Uri.encode(longitute);
				URL += "&UserCode=" + Uri.encode(userid);

				Log.i("url", URL);
				// An IOException from the request skips the rest of this row and goes to the first
				// catch.
				response = HttpRequest.getPage(URL);

				// logid is a 14-digit timestamp; currdates uses kk, so hours run 1 to 24 instead
				// of 0 to 23.
				logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
				currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new java.util.Date());
				model= Splash.getDeviceName();
				String manufacturer = Splash.manufacturer;
				osversion =  Splash.getAndroidVersion();

				// A reply that is not a JSON array, or an empty array at getJSONObject(0) below,
				// throws and is logged by the generic catch.
				JSONArray array = new JSONArray(new String(response));

				String sku = response.toString();
				int len = array.length();

				retailercodenew = array.getJSONObject(0).getString("customer_Code");

				// a code containing "R" means the server accepted the retailer
				if (retailercodenew != null && retailercodenew.contains("R")) {

					// retailerid here may be the "notAavailable" placeholder set in validation().
					myDbHelper.updateRetailerCodeNew(retailercodenew,retailerid);
					myDbHelper.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,"DONE","POST_RETAILER","0");

				}

				Log.i("response", response.toString());

			} catch (IOException e) {
				Log.e("TAG", "IOException" + e.toString());
				// The exception text is stored where a success row stores "DONE", so failed
				// uploads are told apart in the log table.
				myDbHelper.insertlog(logid,currdates,Splash.versionstr,DashboardActivity.manufacturer,model,osversion,e.toString(),"POST_RETAILER","0");
			}catch (Exception e){
				Log.e("TAG", "IOException" + e.toString());
				myDbHelper.insertlog(logid,currdates,Splash.versionstr,DashboardActivity.manufacturer,model,osversion,e.toString(),"POST_RETAILER","0");
			}
			// Sits outside the try, so a failed row still advances the cursor and the remaining
			// rows are still sent.
			cursor.moveToNext();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		String userId = pref.getString("userid", "");
		String userType = pref.getString("userType","");
		String dataAreaId = pref.getString("dataareaid", "");

		new PostCompetitorDetail(context, pref.getString("userid", "")).execute();
		new PostBranding(context, pref.getString("userid", "")).execute();
		new PostRetailerName(context).execute();
		new PostStatusShopEntry(context, userId).execute();
		new PostFeedback(context, pref.getString("userid", ""), pref.getString("dataareaid", "")).execute();
		new PostRtgs(context).execute();
		new PostActivityPunching(context, userId).execute();
		new PostSyncLog(context, userId, dataAreaId, userType).execute();
		new PostPrimaryOrder(context, pref.getString("dataareaid", ""), userType, pref.getString("userid", "")).execute();
		new PostTargetPlan(context).execute();
   }

	/**
	 * Reads columns by fixed index, so any change to the column order of getPSRRetailerMaster1
	 * shifts these values. Column 2 feeds both mob and phone.
	 */
	public void validation() {
		longitute = cursor.getString(10);
		latitude = cursor.getString(9);
		channelgroup=cursor.getString(21);
		contactperson=cursor.getString(25);
		blocked= cursor.getString(15);
		siteCode=cursor.getString(12);
		address=cursor.getString(4);
		city=cursor.getString(8);
		zipCode=cursor.getString(27);
		state=cursor.getString(17);
		mob=cursor.getString(2);
		phone=cursor.getString(2);
		email=cursor.getString(28);
		tan=cursor.getString(3);
		paymentTerm=cursor.getString(23);
		retailerGroup=cursor.getString(13);
		psrcode=cursor.getString(6);
		beatCode=cursor.getString(7);
		gstin=cursor.getString(20);
		compositeScheme=cursor.getString(18);
		retailerid=cursor.getString(0);

		// Falls back to an empty string when no user id is stored; unlike the row values, it gets
		// no placeholder.
		userid=pref.getString("userid","");
		if (TextUtils.isEmpty(retailerid)) {
			retailerid = "notAavailable";
		}
		// Missing coordinates become "0.0" and a missing blocked flag becomes "0"; every other
		// empty text field becomes "notAavailable", so the replaceAll calls in doInBackground
		// never see null for these fields.
		if (TextUtils.isEmpty(latitude)) {
			latitude = "0.0";
		}
		if (TextUtils.isEmpty(longitute)) {
			longitute = "0.0";
		}

		if (TextUtils.isEmpty(contactperson)) {
			contactperson = "notAavailable";
		}
		if (TextUtils.isEmpty(channelgroup)) {
			channelgroup = "notAavailable";
		}
		if (TextUtils.isEmpty(blocked)) {
			blocked = "0";
		}
		if (TextUtils.isEmpty(siteCode)) {
			siteCode = "notAavailable";
		}
		if (TextUtils.isEmpty(address)) {
			address = "notAavailable";
		}
		if (TextUtils.isEmpty(zipCode)) {
			zipCode = "notAavailable";
		}
		if (TextUtils.isEmpty(state)) {
			state = "notAavailable";
		}
		if (TextUtils.isEmpty(mob)) {
			mob = "notAavailable";
		}
		if (TextUtils.isEmpty(phone)) {
			phone = "notAavailable";
		}
		if (TextUtils.isEmpty(email)) {
			email = "notAavailable";
		}
		if (TextUtils.isEmpty(tan)) {
			tan = "notAavailable";
		}
		if (TextUtils.isEmpty(paymentTerm)) {
			paymentTerm = "notAavailable";
		}
		if (TextUtils.isEmpty(retailerGroup)) {
			retailerGroup = "notAavailable";
		}
		if (TextUtils.isEmpty(psrcode)) {
			psrcode = "notAavailable";
		}
		if (TextUtils.isEmpty(beatCode)) {
			beatCode = "notAavailable";
		}
		if (TextUtils.isEmpty(gstin)) {
			gstin = "notAavailable";
		}
		if (TextUtils.isEmpty(compositeScheme)) {
			compositeScheme = "notAavailable";
		}
		if (TextUtils.isEmpty(city)) {
			city = "notAavailable";
		}

	}
}
