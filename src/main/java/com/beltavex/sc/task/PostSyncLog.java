/*
 * Uploads locally stored sync log rows to a server from a background thread, sending one
 * form-encoded POST per row. doInBackground reads the rows from the database helper's getlog
 * cursor. It builds each form from the user code, user type and data area passed to the
 * constructor plus that row's columns, and posts the rows one after another. A reply containing
 * "SUCCESS" marks the row through updateSyncLog. Every outcome, whether reply text or exception
 * text, is written back through insertlognew under this class's simple name.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.content.SharedPreferences;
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

public class PostSyncLog extends AsyncTask<Void, Void, Void> {
    private Context ctx;
    String logstat = null;
    public String[] arr;
    private static final String TAG = PostSyncLog.class.getSimpleName();
    private byte[] response;
    private String responseBody;
    private DatabaseConnection myDbHelper;
    private SharedPreferences pref;
    private String userid, dataareaid;
    private String usertype;

    /**
     * Stores the identity values sent with every row and takes the shared database helper from
     * getInstance, so a valid Context must be supplied before execute is called.
     */
    public PostSyncLog(Context context, String userid, String dataareaid, String usertype) {
        myDbHelper = DatabaseConnection.getInstance(context);
        this.ctx = context;
        this.pref = pref;
        this.userid = userid;
        this.dataareaid = dataareaid;
        this.usertype = usertype;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A single client and a single HttpPost are reused for all rows; the entity is replaced
        // before each execute, so requests go out strictly in cursor order, never in parallel.
        HttpClient client = new DefaultHttpClient();
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpPost httppost = new HttpPost("https://api.fieldsales.example:4807/api/SyncLogTable");

        Cursor  cursor = myDbHelper.getlog();

        // A null or empty cursor skips the loop, and the task ends without sending any request.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String responseText = "";
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("Usercode", userid));
                nameValuePairs.add(new BasicNameValuePair("UserType", usertype));
                nameValuePairs.add(new BasicNameValuePair("DATAAREAID", dataareaid));
                // Columns are looked up by name with getColumnIndexOrThrow, so the form fields do
                // not depend on the column order of the getlog query.
                nameValuePairs.add(new BasicNameValuePair("SyncLogId", cursor.getString(cursor.getColumnIndexOrThrow("logid"))));
                // Every ".-" in the stored sync time is collapsed to "-" before sending, for
                // example "a.-b" becomes "a-b".
                nameValuePairs.add(new BasicNameValuePair("SyncDateTime", cursor.getString(cursor.getColumnIndexOrThrow("syncdate")).replace(".-","-")));
                nameValuePairs.add(new BasicNameValuePair("SyncVersion", cursor.getString(cursor.getColumnIndexOrThrow("syncvrsn"))));
                nameValuePairs.add(new BasicNameValuePair("Model", cursor.getString(cursor.getColumnIndexOrThrow("model"))));
                nameValuePairs.add(new BasicNameValuePair("Manufacturer", cursor.getString(cursor.getColumnIndexOrThrow("manufacturer"))));
                nameValuePairs.add(new BasicNameValuePair("Version", cursor.getString(cursor.getColumnIndexOrThrow("osversion"))));
                nameValuePairs.add(new BasicNameValuePair("LogMsg", cursor.getString(cursor.getColumnIndexOrThrow("logstat"))));
                nameValuePairs.add(new BasicNameValuePair("TABLENAME", cursor.getString(cursor.getColumnIndexOrThrow("tablename"))));

                try {
                    // An encoding failure is only printed, and the request below still runs with
                    // whatever entity the post object currently holds.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {

                    HttpResponse response = client.execute(httppost);
                    responseText = EntityUtils.toString(response.getEntity());
                    String status = responseText.toString();

                    // The check is a case-sensitive substring match. On a match the row is flagged
                    // by the value in the cursor's first column, and the logged status becomes
                    // "DONE" instead of the raw reply.
                    if (responseText.contains("SUCCESS")){
                        status = "DONE";
                        myDbHelper.updateSyncLog(cursor.getString(0));
                    }
                    myDbHelper.insertlognew(status,TAG);
                    Log.d("Http Response:", response.toString());
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(),TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                    myDbHelper.insertlognew(e.toString(),TAG);
                }
                // The cursor advances once per pass, after both try blocks, so its position stays
                // in step with i whether the request succeeded or threw.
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
