/*
 * Sends each joint-work record returned by getPostJointWorkingData to the server as a form POST on
 * a background thread and writes every outcome to the database log through insertlognew. Fields
 * are read by column name. A reply body that contains SUCCESS makes the task call updatejointwork
 * for that row's jointid and workingwith pair. After the loop, onPostExecute broadcasts a
 * BusEventJointWorkPostBoolean carrying the flag given to the constructor.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventJointWorkPostBoolean;

import de.greenrobot.event.EventBus;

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

public class PostJointWork extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "PostJointWork";

    private DatabaseConnection myDbHelper;
    private Context ctx;
    /**
     * The upload never reads flag; it is only passed back in the completion event.
     */
    private boolean flag;

    public PostJointWork(Context context, boolean flag) {
        // Uses the shared DatabaseConnection instance returned by getInstance.
        this.myDbHelper = DatabaseConnection.getInstance(context);
        this.ctx = context;
        this.flag = flag;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        HttpPost httppost;

        List<NameValuePair> nameValuePairs;
        Cursor c = myDbHelper.getPostJointWorkingData();
        if (c != null)
            if (c.getCount() > 0) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    String url = "https://www.sales-server.example:4807/api/JointWorkPost";
                    // Each row gets a new HttpPost, while a single HttpClient serves the whole
                    // loop.
                    httppost = new HttpPost(url);
                    nameValuePairs = new ArrayList<NameValuePair>();
                    // The query must supply the usercode, starttime, endtime, jointid and
                    // workingwith columns, because getColumnIndexOrThrow throws
                    // IllegalArgumentException for a missing name.
                    nameValuePairs.add(new BasicNameValuePair("USERID", c.getString(c.getColumnIndexOrThrow("usercode"))));
                    nameValuePairs.add(new BasicNameValuePair("STARTTIME", c.getString(c.getColumnIndexOrThrow("starttime"))));
                    nameValuePairs.add(new BasicNameValuePair("ENDTIME", c.getString(c.getColumnIndexOrThrow("endtime"))));
                    nameValuePairs.add(new BasicNameValuePair("JOINTID", c.getString(c.getColumnIndexOrThrow("jointid"))));
                    nameValuePairs.add(new BasicNameValuePair("JOINTUSERID", c.getString(c.getColumnIndexOrThrow("workingwith"))));

                    try {
                        httppost.setEntity(new UrlEncodedFormEntity(
                                nameValuePairs));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                    try {
                        HttpResponse response = httpClient.execute(httppost);
                        // The body is read once into logstat. The success test is a substring
                        // match, so any reply that contains SUCCESS anywhere counts.
                        String logstat = EntityUtils.toString(response.getEntity()).toString();
                        if (logstat.contains("SUCCESS")) {
                            // On success the log records DONE instead of the raw body; any other
                            // reply is logged verbatim.
                            logstat = "DONE";
                            // mark this joint work entry as posted
                            myDbHelper.updatejointwork(c.getString(c.getColumnIndexOrThrow("jointid"))
                                    , c.getString(c.getColumnIndexOrThrow("workingwith")));
                        }
                        myDbHelper.insertlognew(logstat.toString(), TAG);
                        Log.d("Http Response:", response.toString());
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        // Failures are logged under TAG, and the loop goes on with the next row.
                        myDbHelper.insertlognew(e.toString(), TAG);
                    } catch (Exception e) {
                        e.printStackTrace();
                        myDbHelper.insertlognew(e.toString(), TAG);
                    }
                    // The cursor advances after the try blocks, so one failed row does not block
                    // the rest.
                    c.moveToNext();
                }
            }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the UI thread once the loop ends, however many rows succeeded.
        EventBus.getDefault().post(new BusEventJointWorkPostBoolean(flag));

    }

}
