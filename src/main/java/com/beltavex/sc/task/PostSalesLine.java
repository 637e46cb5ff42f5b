/*
 * Uploads locally stored sales-order lines to the InsertSalesLine endpoint, sending one
 * form-encoded POST per row on an AsyncTask worker thread. Rows come from getSalesLine and are
 * numbered per order: LINE_NO counts up from 1 and restarts whenever the order number in column 0
 * changes. That numbering relies on the lines of one order arriving next to each other. Most
 * fields are copied straight from columns, several are fixed literals, and two are computed. An
 * HTTP 200 response marks the line as sent through updateOrderLine, and each attempt is logged.
 * PostSalesHeader launches this task once headers are done, and nothing runs after it.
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

public class PostSalesLine extends AsyncTask<Void, Void, Void> {
    public String[] arr;
    String SoNo = "";
    String orderid;
    String dataareaid;
    /**
     * datareaid, not dataareaid, receives the constructor value, and it is the field sent as
     * DATAAREAID.
     */
    String datareaid;
    private DatabaseConnection myDbHelper;
    private byte[] response;
    private Context ctx;


    public PostSalesLine(Context context, String datareaid) {
        myDbHelper = new DatabaseConnection(context);
        this.datareaid = datareaid;
        ctx = context;
    }


    @Override
    protected Void doInBackground(Void... arg0) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = new BasicHttpParams();
        int connectionTimeout = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        // As in the header task, one HttpPost is reused and its entity is replaced on each row, so
        // lines are sent one at a time.
        HttpPost httpPost = new HttpPost("https://www.orders-backend.example:4807/api/InsertSalesLine");


        Cursor cursor = myDbHelper.getSalesLine();
        // When there is no cursor or no rows, the whole upload is skipped and the task returns at
        // once.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();


            // socode tracks the current order and count the line within it. For example, rows with
            // orders A, A, B get LINE_NO 1, 2 and 1.
            String socode = cursor.getString(0);
            int count = 1;
            for (int i = 0; i < cursor.getCount(); i++) {

                // line numbers restart for every new sales order
                if (!socode.equals(cursor.getString(0))) {
                    socode = cursor.getString(0);
                    count = 1;
                }

                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();


                // SO_NO is column 0, the same value that drives the line numbering and the success
                // update below.
                nameValuePair.add(new BasicNameValuePair("SO_NO", cursor
                        .getString(0)));


                nameValuePair.add(new BasicNameValuePair("CUSTOMER_CODE", cursor
                        .getString(2)));


                nameValuePair.add(new BasicNameValuePair("LINE_NO", Integer.toString(count)));

                nameValuePair.add(new BasicNameValuePair("SITEID", cursor
                        .getString(3)));

                nameValuePair.add(new BasicNameValuePair("PRODUCT_CODE", cursor
                        .getString(6)));


                nameValuePair.add(new BasicNameValuePair("BOX", cursor
                        .getString(10)));

                // CRATES, RECID, DiscType, Disc, DiscVal, ADDITIONALTAXBASIS and COMPOSITIONSCHEME
                // are fixed literals, the same on every line.
                nameValuePair.add(new BasicNameValuePair("CRATES", "1.0"));


                nameValuePair.add(new BasicNameValuePair("LTR", cursor
                        .getString(12)));

                nameValuePair.add(new BasicNameValuePair("AMOUNT", cursor
                        .getString(14)));


                nameValuePair.add(new BasicNameValuePair("RATE", cursor
                        .getString(13)));

                nameValuePair.add(new BasicNameValuePair("RECID", "0"));


                nameValuePair.add(new BasicNameValuePair("UOM", cursor
                        .getString(7)));

                nameValuePair.add(new BasicNameValuePair("DATAAREAID", datareaid));


                nameValuePair.add(new BasicNameValuePair("SchemeCode", cursor
                        .getString(15)));

                nameValuePair.add(new BasicNameValuePair("Slab", cursor
                        .getString(16)));

                nameValuePair.add(new BasicNameValuePair("DiscType", "2"));

                nameValuePair.add(new BasicNameValuePair("Disc", "0"));

                nameValuePair.add(new BasicNameValuePair("DiscVal", "0"));

                nameValuePair.add(new BasicNameValuePair("TAX_CODE", cursor
                        .getString(20)));

                nameValuePair.add(new BasicNameValuePair("TAX_AMOUNT", cursor
                        .getString(21)));

                nameValuePair.add(new BasicNameValuePair("ADDTAX_CODE", cursor
                        .getString(22)));

                nameValuePair.add(new BasicNameValuePair("ADDTAX_AMOUNT", cursor
                        .getString(23)));

                nameValuePair.add(new BasicNameValuePair("LINEAMOUNT", cursor
                        .getString(24)));


                nameValuePair.add(new BasicNameValuePair("DiscCalculationBase", cursor
                        .getString(25)));

                nameValuePair.add(new BasicNameValuePair("ADDITIONALTAXBASIS", "0"));

                nameValuePair.add(new BasicNameValuePair("PackSize", cursor
                        .getString(26)));

                nameValuePair.add(new BasicNameValuePair("BoxQty", cursor
                        .getString(27)));

                nameValuePair.add(new BasicNameValuePair("PCSQty", cursor
                        .getString(28)));

                // Packs the box and piece counts into one number, with pieces as thousandths: 3
                // boxes and 12 pieces give 3 + 12/1000 = 3.012. getInt drops any fraction stored
                // in those columns.
                nameValuePair.add(new BasicNameValuePair("BOXPCS", Float.toString(cursor.getInt(27) + (cursor.getInt(28) / 1000f))));

                // BasePrice repeats column 13, the same value already sent as RATE.
                nameValuePair.add(new BasicNameValuePair("BasePrice", cursor.getString(13))); //13

                // The taxable amount is the line amount in column 24 minus the scheme discount
                // value in column 18, computed in float. For example, 500 - 25 gives "475.0".
                nameValuePair.add(new BasicNameValuePair("TaxableAmount", Float.toString(cursor.getFloat(24) - cursor.getFloat(18))));

                nameValuePair.add(new BasicNameValuePair("HSNCODE", cursor.getString(8)));

                nameValuePair.add(new BasicNameValuePair("COMPOSITIONSCHEME", "0"));

                nameValuePair.add(new BasicNameValuePair("SCHEMEDISCPER", cursor.getString(19)));

                nameValuePair.add(new BasicNameValuePair("SCHEMEDISCVALUE", cursor.getString(18)));

                nameValuePair.add(new BasicNameValuePair("TAXCOMPONENT", cursor.getString(32)));

                nameValuePair.add(new BasicNameValuePair("ADDTAXCOMPONENT", cursor.getString(33)));


                try {
                    // An encoding failure is only printed, and control still moves on to the send
                    // below.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // These start as null so the catch blocks can log them. If execute throws, they
                // are still null in that log row.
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

                    responseString.toString();

                    // Success here is decided by HTTP status 200, not by the body. updateOrderLine
                    // is keyed by columns 0 and 1, and the logged text becomes DONE.
                    if (mHttpresponse.getStatusLine().getStatusCode() == 200) {
                        myDbHelper.updateOrderLine(cursor.getString(0), cursor.getString(1));
                        responseString = "DONE";
                    }

                    // On non-200 responses the raw body is logged under the
                    // POST_Sales_Order_Line_API tag.
                    myDbHelper.insertlog(strDate, strTime, Splash.versionstr, manufactName, deviceName, androidVersion, responseString, "POST_Sales_Order_Line_API", "0");

                    Log.d("Http Response:", mHttpresponse.toString());

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Failure rows log the exception text and take the manufacturer from
                    // DashboardActivity rather than Splash.
                    myDbHelper.insertlog(strDate, strTime, Splash.versionstr, DashboardActivity.manufacturer, deviceName, androidVersion, e.toString(), "POST_Sales_Order_Line_API", "0");

                } catch (IOException e) {
                    e.printStackTrace();
                    myDbHelper.insertlog(strDate, strTime, Splash.versionstr, DashboardActivity.manufacturer, deviceName, androidVersion, e.toString(), "POST_Sales_Order_Line_API", "0");

                } catch (Exception e) {
                    e.printStackTrace();
                    myDbHelper.insertlog(strDate, strTime, Splash.versionstr, DashboardActivity.manufacturer, deviceName, androidVersion, e.toString(), "POST_Sales_Order_Line_API", "0");

                }

                // Both the cursor advance and count++ run after every attempt, failed or not, so
                // numbering continues across failed lines of the same order.
                cursor.moveToNext();
                count++;


            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void param) {
        // No follow-up task is started, so this ends the chain begun by PostSalesHeader.
        super.onPostExecute(param);

    }
}
