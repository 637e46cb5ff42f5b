/*
 * Sends each locally stored attendance row to the attendance endpoint as a form-encoded POST and
 * marks the rows the server accepts. The constructor keeps the context and database singleton.
 * doInBackground reads the cursor from getAttendance, builds the form from fixed column positions
 * plus the static site code, posts it and calls updateAttendance when the reply contains
 * "SUCCESS". Every attempt writes a log entry through insertlognew, and nothing happens after
 * completion.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.Constant;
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

public class PostAttendance extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "PostAttendance";
    String logstat = null;
    Context ctx;
    String datareaidVal;
    String usertype;
    String username;
    String dataareaid;
    DatabaseConnection databaseConnection;
    private byte[] response;

    public PostAttendance(Context ctx) {

        this.ctx = ctx;
        databaseConnection = DatabaseConnection.getInstance(ctx);
        this.dataareaid = dataareaid;

    }

    @Override
    protected Void doInBackground(Void... arg) {
        // A single client and request object are reused across rows, and only the entity changes
        // per row.
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpPost httppost = new HttpPost("https://www.fieldsales.example:4807/api/AttendanceEntry");

        Cursor cur_post_att = databaseConnection.getAttendance();
        // With a null or empty cursor no request is made and the task simply returns.
        if (cur_post_att != null && cur_post_att.getCount() > 0) {
            cur_post_att.moveToFirst();
            for (int i = 0; i < cur_post_att.getCount(); i++) {
                // These fields are overwritten on every row, so after the loop they hold the last
                // row's values.
                username = cur_post_att.getString(0);
                datareaidVal = cur_post_att.getString(7);
                usertype = cur_post_att.getString(6);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Positions 0 to 4, 6, 7, 9 and 10 are read directly, so they must match the
                // column order of getAttendance. The attendance date alone is looked up by its
                // column name, datetime.
                nameValuePairs.add(new BasicNameValuePair("ATTENDANCECODE", cur_post_att.getString(1)));
                nameValuePairs.add(new BasicNameValuePair("USERCODE", cur_post_att.getString(0)));
                nameValuePairs.add(new BasicNameValuePair("UserType", cur_post_att.getString(6)));
                nameValuePairs.add(new BasicNameValuePair("ATTENDANCEDATE", cur_post_att.getString(cur_post_att.getColumnIndexOrThrow("datetime"))));
                nameValuePairs.add(new BasicNameValuePair("Lat", cur_post_att.getString(2)));
                nameValuePairs.add(new BasicNameValuePair("Long", cur_post_att.getString(3)));
                // Appends the fixed time " 00:00:01" to column 4, so a date-only value becomes one
                // second past midnight of that day.
                nameValuePairs.add(new BasicNameValuePair("CreatedDate", cur_post_att.getString(4).concat(" 00:00:01")));
                nameValuePairs.add(new BasicNameValuePair("RECID", "1"));
                nameValuePairs.add(new BasicNameValuePair("DATAAREAID", cur_post_att.getString(7)));
                // Taken from the static Constant.SiteCode when the request is sent, not from the
                // stored row.
                nameValuePairs.add(new BasicNameValuePair("SITECODE", Constant.SiteCode));
                nameValuePairs.add(new BasicNameValuePair("HighAccuracy", cur_post_att.getString(9)));
                nameValuePairs.add(new BasicNameValuePair("GPSProvider", cur_post_att.getString(10)));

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
                    logstat = responseString.toString();
                    // A body containing "SUCCESS" marks the row using its date, attendance code
                    // and user code. Any other reply leaves the row to be sent again on a later
                    // run and logs the raw body.
                    if (responseString.contains("SUCCESS")) {

                        logstat = "DONE";
                        databaseConnection.updateAttendance(cur_post_att.getString(4), cur_post_att.getString(1), cur_post_att.getString(0));
                    }
                    databaseConnection.insertlognew(logstat, "PostAttendance");
                    Log.d("Http Response:", httpResponse.toString());

                } catch (ClientProtocolException e) {
                    // writing exception to log
                    e.printStackTrace();
                    databaseConnection.insertlognew(e.toString(), "PostAttendance");
                } catch (IOException e) {
                    e.printStackTrace();
                    databaseConnection.insertlognew(e.toString(), "PostAttendance");
                } catch (Exception e) {
                    e.printStackTrace();
                    databaseConnection.insertlognew(e.toString(), "PostAttendance");
                }
                // Advancing sits outside the try blocks, so a failed post still moves on to the
                // next row.
                cur_post_att.moveToNext();
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

    }

}
