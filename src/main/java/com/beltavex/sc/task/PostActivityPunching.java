/*
 * Uploads locally stored activity punch records one at a time as form-encoded POST requests and
 * marks each record the server accepts. The constructor takes the database singleton.
 * doInBackground walks the cursor from getActivityPunching, builds a form per row, posts it and
 * calls updatePunchingActivity when the reply contains "SUCCESS". Every attempt is logged through
 * insertlognew. onPostExecute then posts BusEventPostPunching on the default EventBus after any
 * outcome, so a subscriber learns only that the pass ended, not how it went.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventPostPunching;

import de.greenrobot.event.EventBus;

import java.io.IOException;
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

public class PostActivityPunching extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "PostActivityPunching";
    public String[] arr;
    String logstat = null;
    private DatabaseConnection myDbHelper;
    private byte[] response;
    private Context ctx;
    private String usercode;

    public PostActivityPunching(Context ctx, String usercode) {
        myDbHelper = DatabaseConnection.getInstance(ctx);
        this.ctx = ctx;
        this.usercode = usercode;
    }

    @Override
    protected Void doInBackground(Void... arg) {
        // One client and one HttpPost serve every record. Each iteration replaces the request
        // entity before executing.
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpPost httppost = new HttpPost(
                "https://www.fieldsales.example:4807/api/ActivityPunchingPost");

        Cursor cur_post_punching = myDbHelper.getActivityPunching();
        // A null or empty cursor skips the loop, so no request is sent, but the event is still
        // posted.
        if (cur_post_punching != null && cur_post_punching.getCount() > 0) {
            cur_post_punching.moveToFirst();
            // moveToNext runs after every pass, including failed ones, so one failing record does
            // not stop the rest.
            for (int i = 0; i < cur_post_punching.getCount(); i++) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // Cursor positions 0 to 4 and 6 map to id, code, date, latitude, longitude and
                // remark. Position 5 is not sent, and these indices must match the column order
                // returned by getActivityPunching.
                nameValuePairs.add(new BasicNameValuePair("ActivityId",
                        cur_post_punching.getString(0)));
                nameValuePairs.add(new BasicNameValuePair("ActivityCode",
                        cur_post_punching.getString(1)));
                nameValuePairs.add(new BasicNameValuePair("ActivityPuchDate",
                        cur_post_punching.getString(2)));
                nameValuePairs.add(new BasicNameValuePair("LAT",
                        cur_post_punching.getString(3)));
                nameValuePairs.add(new BasicNameValuePair("LONG",
                        cur_post_punching.getString(4)));
                nameValuePairs.add(new BasicNameValuePair("Remark",
                        cur_post_punching.getString(6)));

                // RECID and DATAAREAID are fixed literals, and the transaction id and both
                // timestamps are sent as empty strings.
                nameValuePairs.add(new BasicNameValuePair("RECID", "0"));
                nameValuePairs.add(new BasicNameValuePair("TRANSACTIONID",
                        ""));
                nameValuePairs.add(new BasicNameValuePair("MODIFIEDDATETIME",
                        ""));
                nameValuePairs.add(new BasicNameValuePair("CREATEDDATETIME",
                        ""));
                nameValuePairs.add(new BasicNameValuePair("DATAAREAID", "6000"));
                nameValuePairs.add(new BasicNameValuePair("UserCode", usercode));

                try {
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // making POST request.
                try {
                    HttpResponse httpResponse = httpclient.execute(httppost);
                    String responseString = EntityUtils.toString(httpResponse
                            .getEntity());
                    // The raw body becomes the logged status unless it is replaced by "DONE"
                    // below.
                    logstat = responseString.toString();
                    // Acceptance is a substring test, so any body containing "SUCCESS" marks the
                    // row by its ActivityId. Rows not marked stay pending for a later run.
                    if (responseString.contains("SUCCESS")) {

                        logstat = "DONE";
                        myDbHelper.updatePunchingActivity(cur_post_punching
                                .getString(0));
                    }

                    myDbHelper.insertlognew(logstat,
                            "PostActivityPunching");
                    Log.d("Http Response:", httpResponse.toString());

                } catch (ClientProtocolException e) {
                    // writing exception to log
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(),
                            "PostActivityPunching");
                } catch (IOException e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(),
                            "PostActivityPunching");
                } catch (Exception e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(),
                            "PostActivityPunching");
                }
                cur_post_punching.moveToNext();
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // Delivered on the main thread after doInBackground returns, whether or not any record was
        // accepted.
        EventBus.getDefault().post(new BusEventPostPunching());
    }

}
