/*
 * Uploads pending feedback entries, each with an image, one POST per row from getFeedbackPurpose.
 * All columns are read by name, the image blob is Base64-encoded, and the user code and data area
 * come from the constructor. A body containing "SUCCESS" marks the entry through
 * updateFeedbackPurpose by its Feedback_ID and logs "DONE". Other replies and exception texts are
 * logged under the class tag.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;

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

public class PostFeedback extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "PostFeedback";
    Context ctx;
    DatabaseConnection databaseConnection;
    String username,dataareaid;
    String logstat = null;
    private byte[] response;
    private Cursor cursor;
    /**
     * The username argument is sent as UserCode for every row.
     */
    public PostFeedback(Context ctx, String username, String datarea) {
        this.ctx = ctx;
        databaseConnection = DatabaseConnection.getInstance(ctx);
        this.username = username;
        this.dataareaid = datarea;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        HttpClient httpClient = null;
        HttpPost httpPost = null;
        httpClient = new DefaultHttpClient();
        HttpParams my_httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(my_httpParams, 3000);
        httpPost = new HttpPost("https://www.server.example:4807/api/Feedback");

        // A null or empty cursor means no request is made.
        cursor = databaseConnection.getFeedbackPurpose();
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            for (int m = 0; m < cursor.getCount(); m++) {

                HttpResponse httpResponse = null;
                List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();

                namevaluepairs.add(new BasicNameValuePair("FEEDBACK_TEXT",cursor.getString(cursor.getColumnIndexOrThrow("Feedback"))));

                namevaluepairs.add(new BasicNameValuePair("FEEDBACK_TYPE",cursor.getString(cursor.getColumnIndexOrThrow("Feedback_Type"))));
                // The blob is read and encoded before the try, so a failure here ends the task
                // instead of skipping the row.
                byte[] imag=cursor.getBlob(cursor.getColumnIndexOrThrow("Image"));
                String Image=Base64.encodeToString(imag, Base64.DEFAULT);

                namevaluepairs.add(new BasicNameValuePair("IMAGEURL",Image));

                namevaluepairs.add(new BasicNameValuePair("FEEDBACK_ID", cursor.getString(cursor.getColumnIndexOrThrow("Feedback_ID"))));

                namevaluepairs.add(new BasicNameValuePair("UserCode", username));

                // CreatedDate and SubmittedDate come from two separate Date objects, so across a
                // second boundary they can differ, e.g. 10:15:59 and 10:16:00; the kk hours run 1
                // to 24.
                namevaluepairs.add(new BasicNameValuePair("CreatedDate", new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(new Date())));

                namevaluepairs.add(new BasicNameValuePair("SubmittedDate", new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(new Date())));

                namevaluepairs.add(new BasicNameValuePair("Dataareaid", dataareaid));

                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(namevaluepairs));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    httpResponse = httpClient.execute(httpPost);
                    String responseString = EntityUtils.toString(httpResponse.getEntity());


                    logstat = responseString.toString();
                    if (responseString.contains("SUCCESS")){
                        logstat = "DONE";
                        // Feedback_ID, sent above as FEEDBACK_ID, identifies the row to mark.
                        databaseConnection.updateFeedbackPurpose(cursor.getString(cursor.getColumnIndexOrThrow("Feedback_ID")));
                    }
                   databaseConnection.insertlognew(logstat,TAG);                       Log.d("Http Response:", httpResponse.toString());
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    databaseConnection.insertlognew(e.toString(),TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                    databaseConnection.insertlognew(e.toString(),TAG);
                }
                // The cursor advances whatever happened, so each row is tried once per run.
                cursor.moveToNext();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }
}
