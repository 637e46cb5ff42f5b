/*
 * Sends each locally recorded shop-status entry to the ShopStatusEntry endpoint as a form-encoded
 * POST, one row at a time on an AsyncTask worker thread. Status, customer, PSR, site and date come
 * from fixed column positions, while latitude, longitude and the success key are looked up by
 * column name. The user code comes from the constructor, and RECID and DATAAREAID are fixed
 * literals. A response body containing "SUCCESS" marks the entry as sent through
 * updateShopstatusPurpose. Every outcome is written through insertlognew, tagged with the task
 * name.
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PostStatusShopEntry extends AsyncTask<Void, Void, Void> {
    public String[] arr;
    /**
     * Holds the text logged for the current row: the raw response, replaced by DONE on success.
     */
    String logstat=null;
    private DatabaseConnection myDbHelper;
    private byte[] response;
    private Context ctx;
    private String usercode;
    private static final String TAG = "PostStatusShopEntry";

    public PostStatusShopEntry(Context context, String usercode) {
        // Takes the database helper from getInstance, unlike the two sales tasks, which construct
        // their own.
        myDbHelper = DatabaseConnection.getInstance(context);
        ctx = context;
        this.usercode = usercode;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = new BasicHttpParams();
        int connectionTimeout = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        HttpPost httpPost = new HttpPost("https://www.orders-backend.example:4807/api/ShopStatusEntry");

        Cursor cursor = myDbHelper.getstatusShopEntry();
        // When there is no cursor or no rows, nothing is sent and the task returns at once.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

                nameValuePair.add(new BasicNameValuePair("StatusId", cursor
                        .getString(0)));

                nameValuePair.add(new BasicNameValuePair("StatusCode", cursor
                        .getString(1)));

                nameValuePair.add(new BasicNameValuePair("CustomerCode", cursor
                        .getString(2)));


                nameValuePair.add(new BasicNameValuePair("PSRCode", cursor
                        .getString(3)));

                nameValuePair.add(new BasicNameValuePair("SiteCode", cursor
                        .getString(4)));

                nameValuePair.add(new BasicNameValuePair("StatusDate", cursor
                        .getString(6)));

                // RECID and DATAAREAID are the same literals for every entry. usercode is the only
                // constructor value sent.
                nameValuePair.add(new BasicNameValuePair("RECID", "50"));

                nameValuePair.add(new BasicNameValuePair("DATAAREAID", "7200"));

                nameValuePair.add(new BasicNameValuePair("UserCode", usercode));

                // Coordinates are found by column name rather than position, and an empty value is
                // sent as "0.0".
                String lat = cursor.getString(cursor.getColumnIndexOrThrow("latitude")).equals("") ? "0.0" : cursor.getString(cursor.getColumnIndexOrThrow("latitude"));
                String longi = cursor.getString(cursor.getColumnIndexOrThrow("longitude")).equals("") ? "0.0" : cursor.getString(cursor.getColumnIndexOrThrow("longitude"));

                nameValuePair.add(new BasicNameValuePair("LAT", lat));

                nameValuePair.add(new BasicNameValuePair("LONG", longi));

                try {
                    // Here setEntity is inside the same try as the send, so an encoding failure
                    // skips the request for that row and is logged.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

                    HttpResponse mHttpresponse = httpClient.execute(httpPost);
                    org.apache.http.HttpEntity entity = mHttpresponse.getEntity();
                    // This local String shadows the byte[] field of the same name.
                    String response = EntityUtils.toString(entity);


                    logstat = response.toString();

                    // Success is judged only by "SUCCESS" appearing in the body. The local entry
                    // is then updated by the StatusId column, found by name.
                    if (response.contains("SUCCESS")) {

                        logstat = "DONE";
                        myDbHelper.updateShopstatusPurpose(cursor.getString(cursor.getColumnIndexOrThrow("StatusId")));
                    }

                    // One log row is written per entry, holding DONE or the raw response.
                    myDbHelper.insertlognew(logstat, "PostStatusShopEntry");

                    Log.d(TAG, "Response==================" + mHttpresponse.toString());

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(), "PostStatusShopEntry");
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(), "PostStatusShopEntry");
                } catch (Exception e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(), "PostStatusShopEntry");
                }
                // The cursor advances after every attempt, so a failed entry is not retried within
                // this run.
                cursor.moveToNext();

            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void param) {
        // Nothing further happens once all entries have been tried.
        super.onPostExecute(param);

    }
}
