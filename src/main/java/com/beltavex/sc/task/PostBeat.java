/*
 * Uploads local beats that the database helper reports as new, one form-encoded POST per row, then
 * refreshes the beat master from the server. doInBackground walks the cursor from getNewBeat and
 * builds each request from the row plus the user id and data area given to the constructor. A row
 * is marked through UpdateBeat only when the reply body contains "SUCCESS". Each reply or
 * exception text is written to the helper's log table under the class tag. onPostExecute then
 * starts GetPSRBeatMasterAfterPostApi, so the download always follows the upload pass, whether or
 * not any row succeeded.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;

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

public class PostBeat extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "PostBeat";
    public String[] arr;
    String sitecode;
String siteid;
    String logstat = null;
    private byte[] response;
    private DatabaseConnection myDbHelper;
    private SharedPreferences pref;
    private Context ctx;
    private String userid, datareaid,usertype;

    /**
     * The site id is kept only for the follow-up download; usertype must be non-null because
     * onPostExecute calls equals on it.
     */
    public PostBeat(Context context, String userid, String datareaid, String usertype, String siteid) {
        myDbHelper=new DatabaseConnection(context);
        this.ctx = context;
        this.pref = pref;
        this.datareaid = datareaid;
        this.userid = userid;
        this.usertype= usertype;
        this.siteid = siteid;
    }



    @Override
    protected Void doInBackground(Void... arg0) {

        HttpClient httpClient = null;
        HttpPost httpPost = null;
        httpClient = new DefaultHttpClient();
        HttpParams my_httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(my_httpParams, 3000);
        httpPost = new HttpPost("https://www.server.example:4807/api/Dummy");
        // A null or empty cursor skips the loop, and the task goes straight to the follow-up
        // download.
        Cursor cursor = myDbHelper.getNewBeat();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The loop runs getCount times and advances with moveToNext at the end of each pass,
            // so each row is visited once even when its request fails.
            for (int m = 0; m < cursor.getCount(); m++) {
                HttpResponse httpResponse = null;
                // A fresh field list is built for each row, while the single HttpPost is reused
                // and gets a new entity each pass.
                List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();

                namevaluepairs.add(new BasicNameValuePair("PSRCode",userid));
                namevaluepairs.add(new BasicNameValuePair("BeatDay", cursor.getString(2)));
                namevaluepairs.add(new BasicNameValuePair("BeatName", cursor.getString(1)));
                // Column 0 is the beat code; the same value is the key passed to UpdateBeat after
                // a success.
                namevaluepairs.add(new BasicNameValuePair("BeatCode", cursor.getString(0)));
                namevaluepairs.add(new BasicNameValuePair("Site_code",  cursor.getString(4)));
                // NoOfRetailer, RECID, PARTITION, RECVERSION and Blocked are sent as fixed values
                // for every row.
                namevaluepairs.add(new BasicNameValuePair("NoOfRetailer", "0"));
                namevaluepairs.add(new BasicNameValuePair("DATAAREAID", datareaid));
                namevaluepairs.add(new BasicNameValuePair("RECID",  "7200"));
                namevaluepairs.add(new BasicNameValuePair("PARTITION", "0"));
                namevaluepairs.add(new BasicNameValuePair("RECVERSION", "1"));
                namevaluepairs.add(new BasicNameValuePair("Blocked","0"));
                // The creation time is found by column name; if "datetime" is absent, the
                // exception is raised outside the try blocks and ends the task.
                namevaluepairs.add(new BasicNameValuePair("CreatedDate", cursor.getString(cursor.getColumnIndexOrThrow("datetime"))));
                namevaluepairs.add(new BasicNameValuePair("CreatedBy", cursor.getString(6)));

                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(namevaluepairs));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    httpResponse = httpClient.execute(httpPost);
                    String responseString = EntityUtils.toString(httpResponse.getEntity());


                    // The raw reply is what gets logged unless it matches, so a row that was not
                    // accepted leaves the server's text in the log.
                    logstat = responseString.toString();
                    // This is a case-sensitive substring test: any body containing "SUCCESS"
                    // counts, and a row whose reply lacks it stays unmarked.
                    if (responseString.contains("SUCCESS")){
                        logstat = "DONE";
                        myDbHelper.UpdateBeat(cursor.getString(0));
                    }
                    myDbHelper.insertlognew(logstat,TAG);                       Log.d("Http Response:", httpResponse.toString());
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
                cursor.moveToNext();
            }

        }
        return null;
    }


    /**
     * Runs on the UI thread after doInBackground returns, whatever the upload results were.
     */
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A PSR's beats of every site come back, as its download gets them; a manager's of the picked site.
        new GetPSRBeatMasterAfterPostApi(ctx,userid,usertype.equals("0") ? null : siteid).execute();
    }

}
