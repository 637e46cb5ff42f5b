/*
 * Sends one report request for a user, email and date to the DPR endpoint on a background thread.
 * The constructor stores those values. doInBackground adds the distributor code read from
 * DashboardActivity at send time, posts the form, and writes "DONE", the raw reply or the
 * exception text to the helper's log table. No local data changes on success, and onPostExecute
 * does nothing further.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Activities.DashboardActivity;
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

public class PostDPR extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "PostDPR";
    Context ctx;
    DatabaseConnection databaseConnection;
    String dataareaid;
    String username,Email,userCode,Date;
    String logstat = null;
    private byte[] response;
    private Cursor cursor;
    private DatabaseConnection myDbHelper;

    /**
     * No database rows drive this request; the helper is used only to write the log entry.
     */
    public PostDPR(Context context, String email, String usercode,String date) {
        myDbHelper = new DatabaseConnection(context);
        this.ctx = context;
Email = email;
        userCode=usercode;
        Date=date;

    }

    @Override
    protected Void doInBackground(Void... arg0) {

        HttpClient httpClient = null;
        HttpPost httpPost = null;
        httpClient = new DefaultHttpClient();
        HttpParams my_httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(my_httpParams, 3000);
        httpPost = new HttpPost("https://www.server.example:4807/api/DprReportPost");

                // A single request with four fields is built, so there is no cursor or loop.
                List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();

                namevaluepairs.add(new BasicNameValuePair("UserCode", userCode));

                namevaluepairs.add(new BasicNameValuePair("EmailId", Email));

                namevaluepairs.add(new BasicNameValuePair("Date", Date));
                // The static distributor code is read when the task runs, so it carries whatever
                // value was set before execute was called.
                namevaluepairs.add(new BasicNameValuePair("DistCode", DashboardActivity.distributorcode));

                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(namevaluepairs));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    String responseString = EntityUtils.toString(httpResponse.getEntity());


                    logstat = responseString.toString();
                    // Success only changes what is logged; there is no row to mark.
                    if (responseString.contains("SUCCESS")){
                        logstat = "DONE";

                    }
                    myDbHelper.insertlognew(logstat,TAG);                       Log.d("Http Response:", httpResponse.toString());
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(),TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(),TAG);
                }
                return null;
            }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }
}
