/*
 * Sends the rows from getBrandingFrag to the market-assets endpoint, one form-encoded POST per
 * row, on a background thread. Each request is built from fixed cursor columns, the asset value
 * column read by name, the current time and the user code given to the constructor. A reply body
 * containing "SUCCESS" marks the row through updateMarketAssests, keyed by column 0, and logs
 * "DONE". Otherwise the raw reply is logged, and exceptions are logged by their text under the
 * class tag. Nothing further runs after completion.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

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

public class PostBranding extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "PostBranding";
    public String[] arr;
    String logstat = null;
    private byte[] response;
    private DatabaseConnection myDbHelper;
    private Context ctx;
    private String usercode;

    public PostBranding(Context context, String usercode) {
        // The shared helper from getInstance supplies the rows and also receives every mark and
        // log entry.
        myDbHelper = DatabaseConnection.getInstance(context);
        this.ctx = context;
        this.usercode = usercode;
    }



    @Override
    protected Void doInBackground(Void... arg0) {

        HttpClient httpClient = null;
        HttpPost httpPost = null;
        httpClient = new DefaultHttpClient();
        HttpParams my_httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(my_httpParams, 3000);
        httpPost = new HttpPost("https://www.server.example:4807/api/PsrMarketAssets");
        // With a null or empty cursor no request is made.
        Cursor cursor = myDbHelper.getBrandingFrag();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int m = 0; m < cursor.getCount(); m++) {
                HttpResponse httpResponse = null;
                List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();
                namevaluepairs.add(new BasicNameValuePair("AssetsId", cursor.getString(0)));
                namevaluepairs.add(new BasicNameValuePair("Id", cursor.getString(1)));
                namevaluepairs.add(new BasicNameValuePair("AssetsName", cursor.getString(2)));
                // The value column is looked up under the spelling "AssstsVal"; if the query lacks
                // it, getColumnIndexOrThrow throws before the try and ends the task.
                namevaluepairs.add(new BasicNameValuePair("AssetsVal", cursor.getString(cursor.getColumnIndexOrThrow("AssstsVal"))));
                // SubmittedDate is the device time at sending, not a stored value; the kk pattern
                // gives hours 1 to 24, so 00:05:09 is written as 24:05:09.
                namevaluepairs.add(new BasicNameValuePair("SubmittedDate", new SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
                        .format(new Date())));
                namevaluepairs.add(new BasicNameValuePair("CustomerCode", cursor.getString(5)));
                namevaluepairs.add(new BasicNameValuePair("PSRCode", cursor.getString(6)));
                // Post is always sent as "1" for every row.
                namevaluepairs.add(new BasicNameValuePair("Post",String.valueOf(1)));
                namevaluepairs.add(new BasicNameValuePair("UserCode", usercode));


                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(namevaluepairs));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    httpResponse = httpClient.execute(httpPost);
                    String responseString = EntityUtils.toString(httpResponse.getEntity());


                    logstat = responseString.toString();
                    // Only a body containing the exact upper-case text marks the row; a reply of
                    // "success" leaves it unmarked and only logs the text.
                    if (responseString.contains("SUCCESS")) {
                        logstat = "DONE";
                        // Column 0, sent above as AssetsId, is the key for the update.
                        myDbHelper.updateMarketAssests(cursor.getString(0));
                    }
                   myDbHelper.insertlognew(logstat,TAG);
                    Log.d("Http Response:", httpResponse.toString());
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(),TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(),TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(),TAG);
                }

                 // Advancing after the try/catch keeps one failed row from stopping the rest.
                 cursor.moveToNext();

            }
        }
        return null;
    }


    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
