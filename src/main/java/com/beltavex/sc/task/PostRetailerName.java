/*
 * Pushes retailer names to the server. doInBackground reads each row from getPostRetailerInfo and
 * sends it as a form POST, with the customer code in the query and both code and name in the body.
 * The requests are sent one after another on the background thread through a single HttpClient.
 * Each response's text overwrites logstat, so only the last one survives. Failures are printed and
 * the loop moves on to the next row.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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
import org.apache.http.util.EntityUtils;

public class PostRetailerName extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "PostRetailerName";
    private DatabaseConnection myDbHelper;
    public String[] arr;
    private Context ctx;
    private byte response[];
    String logstat = null;

    public PostRetailerName(Context ctx) {

        this.myDbHelper = DatabaseConnection.getInstance(ctx);
        this.ctx = ctx;
    }

    @Override
    protected Void doInBackground(Void... param) {

        // One client serves every row, and each execute blocks until its response is read.
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(new BasicHttpParams(), 3000);
        Cursor cursor = myDbHelper.getPostRetailerInfo();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String customercode = cursor.getString(0);
                // Column 0 is the customer code; it goes in the query string here and again in the
                // form body below.
                HttpPost httpPost = new HttpPost("https://www.orders-api.example:4807/api/PsrBeatMasterPut?custcode=" + customercode);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("CUSTOMER_CODE", cursor.getString(0)));
                nameValuePairs.add(new BasicNameValuePair("CUSTOMER_NAME", cursor.getString(1)));
                try {
                    // If encoding fails, no entity is set, and the request is still sent without
                    // the form fields.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    String responsStr = EntityUtils.toString(response.getEntity());
                    // Overwritten on every row, so after the loop it holds only the final response
                    // text.
                    logstat = responsStr.toString();
                    Log.d("Http Response:", response.toString());

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();

            }
        }
        return null;
    }
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
