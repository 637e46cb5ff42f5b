/*
 * Uploads each locally stored sales-order header to the backend's InsertSalesHeader endpoint,
 * sending one form-encoded POST per row on an AsyncTask worker thread. For each header row it also
 * looks up the distributor's GST details by site id and the retailer's GST details by customer
 * code, and adds both to the request. A response body containing "SO" marks the local order as
 * sent and writes the returned number into its lines. Every attempt, whether it succeeds or fails,
 * is written to the local log table. When the loop ends, onPostExecute starts PostSalesLine with
 * the same context and data-area id, so lines are posted only after all headers have been tried.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PostSalesHeader extends AsyncTask<Void, Void, Void> {
    public String[] arr;
    private DatabaseConnection myDbHelper;
    private Context ctx;
    private byte[] response;
    private String dataareaid;

    /**
     * The context is kept so onPostExecute can pass it to PostSalesLine. dataareaid is sent as
     * DATAAREAID on every header and is passed along the same way.
     */
    public PostSalesHeader(Context context, String dataareaid) {
        myDbHelper = new DatabaseConnection(context);
        ctx = context;
        this.dataareaid = dataareaid;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = new BasicHttpParams();
        int connectionTimeout = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        // One HttpPost is reused for all rows. Each pass replaces its entity before executing, so
        // requests go out strictly one after another.
        HttpPost httpPost = new HttpPost("https://www.orders-backend.example:4807/api/InsertSalesHeader");


        Cursor cursor = myDbHelper.getSalesHeader();

        // Custcode and siteid are overwritten on each row from columns 1 and 4, and they drive the
        // two lookups below.
        String Custcode = "";
        String siteid = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
        }


        // The loop runs getCount() times and calls moveToNext at the end of every pass, so each
        // row is attempted exactly once, even when its request fails.
        for (int i = 0; i < cursor.getCount(); i++) {
            Custcode = cursor.getString(1);
            siteid = cursor.getString(4);

            Cursor distributorCursor = myDbHelper.getCustomerMasterSalesHeader(siteid);
            // The distributor GST fields default to "0" and keep that value when no
            // customer-master row matches the site id. Otherwise the first match supplies columns
            // 4, 3 and 5.
            String distGstinNo = "0";
            String distCompositionScheme = "0";
            String distGstinRegDate = "0";

            if (distributorCursor != null && distributorCursor.getCount() > 0) {
                distributorCursor.moveToFirst();
                distGstinNo = distributorCursor.getString(4);
                distCompositionScheme = distributorCursor.getString(3);
                distGstinRegDate = distributorCursor.getString(5);
            }

            // The retailer lookup is not read here. The three CUST GST fields below test its count
            // and fall back to "0" when it has no rows.
            Cursor cursorpsr = myDbHelper.getAllPSRRetailerSalesHeaderData(Custcode);
            if (cursorpsr != null && cursorpsr.getCount() > 0) {
                cursorpsr.moveToFirst();
            }

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();


            // An empty remark is sent as the literal three characters %20 rather than as an empty
            // value, and refschemecode below is handled the same way.
            String remarks = cursor.getString(20);    //20
            if (remarks.equals("")) {
                remarks = "%20";
            }

            // The scheme record id is stored with a decimal part and is cut at the first dot, so
            // "12.0" becomes "12". An empty value is sent as "0".
            String schrecid = cursor.getString(19);
            if (schrecid.equals("")) {
                schrecid = "0";
            } else {
                schrecid = schrecid.substring(0, schrecid.indexOf("."));
            }
            String refschemecode = cursor.getString(17);  //17
            if (refschemecode.equals("")) {
                refschemecode = "%20";
            }


            nameValuePair.add(new BasicNameValuePair("CUSTOMER_CODE", cursor
                    .getString(1)));

            // Column 6 is sent four times, as APP_SO_DATE, SO_DATE, DELIVERY_DATE and
            // SO_APPROVEDATE.
            nameValuePair.add(new BasicNameValuePair("APP_SO_DATE", cursor
                    .getString(6)));

            nameValuePair.add(new BasicNameValuePair("APP_SO_NO", cursor
                    .getString(0)));

            nameValuePair.add(new BasicNameValuePair("PSR_CODE", cursor
                    .getString(2)));


            nameValuePair.add(new BasicNameValuePair("PSR_BEAT", cursor
                    .getString(3)));


            nameValuePair.add(new BasicNameValuePair("SITEID", cursor
                    .getString(4)));

            nameValuePair.add(new BasicNameValuePair("SO_DATE", cursor
                    .getString(6)));


            nameValuePair.add(new BasicNameValuePair("SO_VALUE", cursor
                    .getString(7)));

            nameValuePair.add(new BasicNameValuePair("DELIVERY_DATE", cursor
                    .getString(6)));


            nameValuePair.add(new BasicNameValuePair("LAT", cursor
                    .getString(10)));

            nameValuePair.add(new BasicNameValuePair("LONG", cursor
                    .getString(11)));

            nameValuePair.add(new BasicNameValuePair("BILLTOADDRESS", cursor
                    .getString(15)));


            nameValuePair.add(new BasicNameValuePair("SHIPTOADDRESS", cursor
                    .getString(16)));

            nameValuePair.add(new BasicNameValuePair("SCHEMETYPE", cursor
                    .getString(18)));

            nameValuePair.add(new BasicNameValuePair("REMARK", remarks));

            // RECID, SO_NO, NumSeq, STATUS and CUST_REF_NO are fixed literals, the same on every
            // header.
            nameValuePair.add(new BasicNameValuePair("RECID", ""));


            nameValuePair.add(new BasicNameValuePair("SO_NO", "57"));

            nameValuePair.add(new BasicNameValuePair("DATAAREAID", dataareaid));

            nameValuePair.add(new BasicNameValuePair("NumSeq", ""));

            nameValuePair.add(new BasicNameValuePair("STATUS", "1"));

            nameValuePair.add(new BasicNameValuePair("SCHREFRECID", schrecid));

            nameValuePair.add(new BasicNameValuePair("REFSCHEMECODE", refschemecode));

            nameValuePair.add(new BasicNameValuePair("CUST_REF_NO", "bt"));

            nameValuePair.add(new BasicNameValuePair("SO_APPROVEDATE", cursor.getString(6)));

            nameValuePair.add(new BasicNameValuePair("DISTGSTINNO", distGstinNo));

            nameValuePair.add(new BasicNameValuePair("DISTCOMPOSITIONSCHEME", distCompositionScheme));

            nameValuePair.add(new BasicNameValuePair("CUSTGSTINNO", cursorpsr.getCount() > 0 ? cursorpsr.getString(1) : "0"));

            nameValuePair.add(new BasicNameValuePair("CUSTCOMPOSITIONSCHEME", cursorpsr.getCount() > 0 ? cursorpsr.getString(0) : "0"));

            nameValuePair.add(new BasicNameValuePair("CUSTGSTINREGDATE", cursorpsr.getCount() > 0 ? cursorpsr.getString(2) : "0"));

            nameValuePair.add(new BasicNameValuePair("DISTGSTINREGDATE", distGstinRegDate));


            try {
                // An encoding failure is only printed, and control still moves on to the send
                // below.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // These start as null so the catch blocks can log them. If execute throws, the date,
            // time and device fields are still null in that log row.
            String strDate = null;
            String strTime = null;
            String manufactName = null;
            String deviceName = null;
            String androidVersion = null;

            try {
                HttpResponse mHttpresponse = httpClient.execute(httpPost);
                org.apache.http.HttpEntity entity = mHttpresponse.getEntity();

                String responseString = EntityUtils.toString(entity);


                strDate = new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date()).toString();

                strTime = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss")
                        .format(new Date()).toString();
                deviceName = Splash.getDeviceName();
                manufactName = Splash.manufacturer;
                androidVersion = Splash.getAndroidVersion();

                String logstatus = responseString.toString();

                // Drops the first and last character of the body, so a body of "SO123" wrapped in
                // quotes becomes SO123. A body shorter than two characters throws here and is
                // logged by the generic catch.
                String so = responseString.substring(1, responseString.length() - 1);


                Log.d("Http Response:", responseString.toString());

                // Success is recognised only by "SO" appearing in the trimmed body. On success the
                // header is flagged through UpdateOrder, and its lines receive the returned number
                // through UpdateLineOrder; both are keyed by the app order number in column 0.
                // Otherwise nothing local is updated and the raw body is logged.
                if (so.contains("SO")) {
                    myDbHelper.UpdateOrder(cursor.getString(0));
                    myDbHelper.UpdateLineOrder(cursor.getString(0), so);
                    logstatus = "DONE";
                }


                // Each attempt writes one log row tagged POST_Sales_HEADER, holding DONE on
                // success or the raw response otherwise.
                myDbHelper.insertlog(strDate, strTime, Splash.versionstr, manufactName, deviceName, androidVersion, logstatus, "POST_Sales_HEADER", "0");

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // Failure rows log the exception text and take the manufacturer from
                // DashboardActivity rather than Splash.
                myDbHelper.insertlog(strDate, strTime, Splash.versionstr, DashboardActivity.manufacturer, deviceName, androidVersion, e.toString(), "POST_Sales_HEADER", "0");

            } catch (IOException e) {
                e.printStackTrace();
                myDbHelper.insertlog(strDate, strTime, Splash.versionstr, DashboardActivity.manufacturer, deviceName, androidVersion, e.toString(), "POST_Sales_HEADER", "0");

            } catch (Exception e) {
                e.printStackTrace();
                myDbHelper.insertlog(strDate, strTime, Splash.versionstr, DashboardActivity.manufacturer, deviceName, androidVersion, e.toString(), "POST_Sales_HEADER", "0");

            }

            cursor.moveToNext();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        // This runs on the UI thread after doInBackground returns, so PostSalesLine reads lines
        // only after every header update, including the numbers written by UpdateLineOrder.
        new PostSalesLine(ctx, dataareaid).execute();
    }
}
