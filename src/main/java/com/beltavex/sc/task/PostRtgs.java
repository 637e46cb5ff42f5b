/*
 * Sends locally recorded RTGS entries to the server. doInBackground walks every row of the RTGS
 * table and POSTs nine of its columns as form fields, one blocking request per row through a
 * shared client and request object. When a response contains "Success", it calls
 * updateRTGSShowList with the row's first five columns. Each response or caught exception is
 * written with insertlognew, so the log holds one entry per attempted row.
 */
package com.beltavex.sc.task;

import android.content.Context;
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
import org.apache.http.util.EntityUtils;

public class PostRtgs extends AsyncTask<Void,Void,Void> {
    private static final String TAG = "PostRtgs";
    Context ctx;
    String username;
    String dataareaid;
    DatabaseConnection databaseConnection;
    private byte response[];

    public  PostRtgs(Context ctx){
        this.ctx = ctx;
        databaseConnection =DatabaseConnection.getInstance(this.ctx);
        this.dataareaid = dataareaid;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(new BasicHttpParams(), 3000);
        // One HttpPost object is reused for all rows; each iteration replaces its entity before
        // sending.
        HttpPost httpPost = new HttpPost("https://www.orders-api.example:4807/api/RTGS");
        Cursor cursor = databaseConnection.getAllRtgsTable();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Columns 1 and 6 are not sent, and column 10 maps to sitecode while column 9 maps
                // to socode.
                nameValuePairs.add(new BasicNameValuePair("usercode", cursor.getString(0)));//usercode
                nameValuePairs.add(new BasicNameValuePair("dealercode", cursor.getString(2)));//dealercode
                nameValuePairs.add(new BasicNameValuePair("amount", cursor.getString(3)));//amount
                nameValuePairs.add(new BasicNameValuePair("mDate", cursor.getString(4)));//mDate
                nameValuePairs.add(new BasicNameValuePair("Status", cursor.getString(5)));//status
                nameValuePairs.add(new BasicNameValuePair("latitude", cursor.getString(7)));//latitude
                nameValuePairs.add(new BasicNameValuePair("longitude", cursor.getString(8)));//longitude
                nameValuePairs.add(new BasicNameValuePair("sitecode", cursor.getString(10)));//sitecode
                nameValuePairs.add(new BasicNameValuePair("socode", cursor.getString(9)));//socode

                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    String responsStr = EntityUtils.toString(response.getEntity());
                    String logstat = responsStr.toString();
                    // The check is a case-sensitive substring match, so "Successful" counts but
                    // "success" does not.
                    if(logstat.contains("Success")){
                        // Columns 0 to 4 (usercode, column 1, dealercode, amount, mDate) are
                        // passed to updateRTGSShowList for this row.
                        databaseConnection.updateRTGSShowList(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4));
                    }

                    // The response is logged whether or not it matched, so failed uploads leave
                    // the server's reply in the log.
                    databaseConnection.insertlognew(logstat,"PostRtgs");
                    Log.d("Http Response:", response.toString());
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    databaseConnection.insertlognew(e.toString(),"PostRtgs");
                } catch (IOException e) {
                    e.printStackTrace();
                    databaseConnection.insertlognew(e.toString(), "PostRtgs");
                }

                // Advancing here, after both try blocks, keeps the loop going even when a request
                // fails with an IOException.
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
