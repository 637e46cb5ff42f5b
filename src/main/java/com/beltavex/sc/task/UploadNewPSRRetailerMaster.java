/*
 * Uploads newly created retailer records to a server one at a time, then starts the chain of
 * remaining upload tasks. doInBackground walks the getPSRRetailerMaster1 cursor. For each row it
 * calls validation to copy that row into fields and fill in placeholders, then issues a GET whose
 * query string carries those fields. It reads customer_Code from the first JSON object in the
 * reply. A code containing "R" replaces the local retailer id, while any other code deletes the
 * local record, and BusEventNewRetailer reports which case happened. On the main thread,
 * onPostExecute then starts the follow-on upload tasks. It also schedules PostOrder uploads for
 * pending sales headers, or posts BusEventHideProgress when there are none.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventHideProgress;
import com.beltavex.sc.event.BusEventNewRetailer;
import com.beltavex.sc.net.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadNewPSRRetailerMaster extends AsyncTask<Void, Void, Void> {
    /**
     * Held as a field so validation can read the row the loop is currently positioned on.
     */
    private Cursor cursor;
    private byte[] response;
    public String[] arr;
    private String retailercodenew;
    private String compositeScheme;
    private Context context;
    private String gstin;
    private String channelgroup;
    private String contactperson;
    private String blocked;
    private String siteCode;
    private String address;
    private String zipCode;
    private String state;
    private String tan;
    private String paymentTerm;
    private String retailerGroup;
    private String psrcode;
    private String beatCode;
    private String city;
    private String email;
    private String retailerid;
    private String userid;
    /**
     * Formatted once when the task is created, as day, three-letter English month and four-digit
     * year. The same value is sent as both created and modified date for every row in this run.
     */
    private String getdate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
    private static final String TAG = UploadNewPSRRetailerMaster.class.getSimpleName();
    private String longitute;
    private String latitude;
    private DatabaseConnection myDbHelper;
    private SharedPreferences pref;
    private String mob;
    private String phone;
    private String outletType;
    private String custGroup;


    /**
     * The preferences must be non-null, because validation and onPostExecute both read from them.
     */
    public UploadNewPSRRetailerMaster(Context context, SharedPreferences pref) {
        myDbHelper = DatabaseConnection.getInstance(context);
        this.pref = pref;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        cursor = myDbHelper.getPSRRetailerMaster1();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            JSONArray jsonArray = null;
            String status;
            for (int i = 0; i < cursor.getCount(); i++) {
                try {
                    // Must run before the URL is built in each pass; otherwise the fields would
                    // still hold the previous row's values, or null on the first row.
                    validation();
                    // Most values have spaces stripped before URL encoding, for example "AB 12" is
                    // sent as "AB12". Retailer name, contact, address, city, coordinates, user
                    // code and price group are encoded as they are. The price group reuses the
                    // retailer group, the additional charge is fixed at 1.25, and the retailer
                    // name comes directly from column 1 without a placeholder.
                    response = HttpRequest.getPage("https://api.fieldsales.example:4807/api/PostPsrRetailerMaster?retailerCode=" + URLEncoder.encode(retailerid.replaceAll(" ", ""), "UTF-8") + "&retailerName=" + URLEncoder.encode(cursor.getString(1), "UTF-8") +
                            "&sITE_CODE=" + URLEncoder.encode(siteCode.replaceAll(" ", ""), "UTF-8") + "&contactName=" + URLEncoder.encode(contactperson, "UTF-8") + "&address=" + URLEncoder.encode(address, "UTF-8") +
                            "&city=" + URLEncoder.encode(city, "UTF-8") + "&zipCode=" + URLEncoder.encode(zipCode.replaceAll(" ", ""), "UTF-8") + "&state=" + URLEncoder.encode(state.replaceAll(" ", ""), "UTF-8") + "&mobileNo=" + URLEncoder.encode(mob.replaceAll(" ", ""), "UTF-8") +
                            "&phoneno=" + URLEncoder.encode(mob.replaceAll(" ", ""), "UTF-8") + "&emailId=" + URLEncoder.encode(email.replaceAll(" ", ""), "UTF-8") + "&tAN=" + URLEncoder.encode(tan.replaceAll(" ", ""), "UTF-8") + "&paymentterm=" + URLEncoder.encode(paymentTerm.replaceAll(" ", ""), "UTF-8") + "&retailerGroup=" + URLEncoder.encode(retailerGroup.replaceAll(" ", ""), "UTF-8") +
                            "&pSRCode=" + URLEncoder.encode(psrcode.replaceAll(" ", ""), "UTF-8") + "&beatCode=" + URLEncoder.encode(beatCode.replaceAll(" ", ""), "UTF-8") + "&priceGroup=" + URLEncoder.encode(retailerGroup, "UTF-8") +
                            "&cHANNELGROUP=" + URLEncoder.encode(channelgroup.replaceAll(" ", ""), "UTF-8") + "&gstinno=" + URLEncoder.encode(gstin.replaceAll(" ", ""), "UTF-8") + "&cOMPOSITIONSCHEME=" + URLEncoder.encode(compositeScheme.replaceAll(" ", ""), "UTF-8") +
                            "&bLOCKED=" + URLEncoder.encode(blocked.replaceAll(" ", ""), "UTF-8") + "&additionalcharge=1.25&createdDate=" + URLEncoder.encode(getdate, "UTF-8") + "&modifiedDate=" + URLEncoder.encode(getdate, "UTF-8") + "&lat=" + URLEncoder.encode(latitude, "UTF-8") +
                            "&longi=" + URLEncoder.encode(longitute, "UTF-8") + "&UserCode=" + URLEncoder.encode(userid, "UTF-8") + "&CUST_GROUP="+URLEncoder.encode(custGroup.replaceAll(" ", ""), "UTF-8") + "&OUTLET_TYPE="+URLEncoder.encode(outletType.replaceAll(" ", ""), "UTF-8"));
                    // The reply bytes are decoded with the platform default charset and must form
                    // a JSON array; any other shape throws and is handled by the generic catch
                    // below.
                    jsonArray = new JSONArray(new String(response));
                    status = response.toString();
                    if (jsonArray.length() == 0) {
                        status = "DONE";
                    }
                    JSONObject object = jsonArray.getJSONObject(0);
                    retailercodenew = object.getString("customer_Code");
                    // Any code containing the letter "R", for example "R12", counts as accepted.
                    // The local record is re-keyed from the old id to the new code and subscribers
                    // receive true; otherwise the local record is deleted by its old id and
                    // subscribers receive false.
                    if (retailercodenew != null && retailercodenew.contains("R")) {
                        status = "DONE";
                        myDbHelper.updateRetailerCodeNew(retailercodenew, retailerid);
                        EventBus.getDefault().post(new BusEventNewRetailer(true));
                    } else {
                        myDbHelper.deleteRetailerCode(retailerid);
                        EventBus.getDefault().post(new BusEventNewRetailer(false));
                        status = response.toString();
                    }
                    myDbHelper.insertlognew(status,TAG);
                    Log.i("response", response.toString());

                } catch (IOException e) {
                    EventBus.getDefault().post(new BusEventNewRetailer(false));
                    Log.e("TAG", "IOException" + e.toString());
                    myDbHelper.insertlognew(e.toString(),TAG);

                } catch (Exception e) {
                    EventBus.getDefault().post(new BusEventNewRetailer(false));
                    Log.e("TAG", "IOException" + e.toString());
                    myDbHelper.insertlognew(e.toString(),TAG);
                }
                // Advancing after the try blocks keeps the cursor aligned with i even when a row
                // fails.
                cursor.moveToNext();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        String pref_userid = pref.getString("userid", "");
        String usertype = pref.getString("userType", "");
        String dataareaid = pref.getString("dataareaid", "");
        PostCompetitorDetail postCompetitorDetail = new PostCompetitorDetail(context, pref_userid);
        postCompetitorDetail.execute();
        PostBranding postBranding = new PostBranding(context, pref_userid);
        postBranding.execute();

        PostStatusShopEntry postStatusShopEntry = new PostStatusShopEntry(context, pref_userid);
        postStatusShopEntry.execute();

        PostFeedback postFeedback = new PostFeedback(context, pref_userid, dataareaid);
        postFeedback.execute();

        PostActivityPunching postActivityPunching = new PostActivityPunching(context, pref_userid);
        postActivityPunching.execute();

        PostSyncLog postSyncLog = new PostSyncLog(context, pref_userid, dataareaid, usertype);
        postSyncLog.execute();

        PostJointWork postJointWork = new PostJointWork(context, false);
        postJointWork.execute();

        PostPrimaryOrder orderPrimary = new PostPrimaryOrder(context, pref.getString("dataareaid", ""), usertype, pref.getString("userid", ""));
        orderPrimary.execute();

        // The cursor c is captured by each delayed runnable, which reads its count only when it
        // fires.
        final Cursor c = myDbHelper.getSalesHeader();
        if (c != null && c.getCount() > 0) {
            // Schedule one delayed order upload per pending sales header
            for (int ij = 0; ij < c.getCount(); ij++) {
                try {
                    // The Handler is created on the main thread and is bound to its looper. Every
                    // runnable uses the same 2000 ms delay, so they all fire about together; for
                    // example, three headers start three PostOrder tasks, each given the count 3.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("UploadNewPSRRetailer", "Order.......post order call in run method");
                            String pref_dataareaid = pref.getString("dataareaid", "");
                            String pref_userId = pref.getString("userid", "");
                            PostOrder postOrder = new PostOrder(context, pref_dataareaid, pref_userId, c.getCount());
                            postOrder.execute();

                        }
                    }, 2000);
                } catch (Exception e) {
                    Log.d("UploadNewPSRRetailer", "Exception" + e.toString());
                }
            }
        } else {
            // The hide-progress event is posted here only when no sales headers are pending; when
            // headers exist, this class does not post it.
            EventBus.getDefault().post(new BusEventHideProgress(true));


        }
    }

    /**
     * Copies the current cursor row into the fields by fixed column index, so these indexes must
     * match the query behind getPSRRetailerMaster1. Null or empty values, which TextUtils.isEmpty
     * treats alike, become "0.0" for coordinates, "0" for blocked, "notAvail" for state and
     * "notAavailable" for every other field. Column 1, the retailer name, is not read here.
     */
    public void validation() {
        longitute = cursor.getString(10);
        latitude = cursor.getString(9);
        channelgroup = cursor.getString(21);
        contactperson = cursor.getString(25);
        blocked = cursor.getString(15);
        siteCode = cursor.getString(12);
        address = cursor.getString(4);
        city = cursor.getString(8);
        zipCode = cursor.getString(27);
        state = cursor.getString(17);
        // Mobile and phone are both taken from column 2.
        mob = cursor.getString(2);
        phone = cursor.getString(2);
        email = cursor.getString(28);
        tan = cursor.getString(3);
        paymentTerm = cursor.getString(23);
        retailerGroup = cursor.getString(13);
        psrcode = cursor.getString(6);
        beatCode = cursor.getString(7);
        gstin = cursor.getString(20);
        compositeScheme = cursor.getString(18);
        retailerid = cursor.getString(0);
        // Comes from preferences rather than the row, so every retailer in one run is sent with
        // the same user code.
        userid = pref.getString("userid", "");
        custGroup = cursor.getString(31);
        outletType = cursor.getString(30);

        if (TextUtils.isEmpty(retailerid))
            retailerid = "notAavailable";
        if (TextUtils.isEmpty(latitude))
            latitude = "0.0";
        if (TextUtils.isEmpty(longitute))
            longitute = "0.0";
        if (TextUtils.isEmpty(contactperson))
            contactperson = "notAavailable";
        if (TextUtils.isEmpty(channelgroup))
            channelgroup = "notAavailable";
        if (TextUtils.isEmpty(blocked))
            blocked = "0";
        if (TextUtils.isEmpty(siteCode))
            siteCode = "notAavailable";
        if (TextUtils.isEmpty(address))
            address = "notAavailable";
        if (TextUtils.isEmpty(zipCode))
            zipCode = "notAavailable";
        if (TextUtils.isEmpty(state))
            state = "notAvail";
        if (TextUtils.isEmpty(mob))
            mob = "notAavailable";
        if (TextUtils.isEmpty(phone))
            phone = "notAavailable";
        if (TextUtils.isEmpty(email))
            email = "notAavailable";
        if (TextUtils.isEmpty(tan))
            tan = "notAavailable";
        if (TextUtils.isEmpty(paymentTerm))
            paymentTerm = "notAavailable";
        if (TextUtils.isEmpty(retailerGroup))
            retailerGroup = "notAavailable";
        if (TextUtils.isEmpty(psrcode))
            psrcode = "notAavailable";
        if (TextUtils.isEmpty(beatCode))
            beatCode = "notAavailable";
        if (TextUtils.isEmpty(gstin))
            gstin = "notAavailable";
        if (TextUtils.isEmpty(compositeScheme))
            compositeScheme = "notAavailable";
        if (TextUtils.isEmpty(city))
            city = "notAavailable";
        if (TextUtils.isEmpty(custGroup))
            custGroup = "notAavailable";
        if (TextUtils.isEmpty(outletType))
            outletType = "notAavailable";
    }
}
