/*
 * Posts indent headers one row at a time, writes the returned SO number back into the local order
 * data, then starts the indent-line upload. For each row from getIndentHeader, the request sends
 * site, indent number, date, plant name and order amount, with fixed RECID and NumSeq values. On
 * an HTTP 200 reply, the header is updated through UpdateOrderSo and its lines get the SO number
 * through UpdateLineOrderSo, both keyed by the indent number in column 1. onPostExecute then runs
 * PostIndentLine with the same data area.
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PostIndentHeader extends AsyncTask<Void, Void, Void> {
    public String[] arr;
    String datareaid;
    private byte[] response;
    private DatabaseConnection myDbHelper;
    private Context ctx;


    public PostIndentHeader(Context context, String datareaid) {
        myDbHelper=new DatabaseConnection(context);
        this.datareaid = datareaid;
        this.ctx=context;

    }



    @Override
    protected Void doInBackground(Void... arg0) {

        HttpClient httpClient = null;
        HttpPost httpPost = null;
        httpClient = new DefaultHttpClient();
        HttpParams my_httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(my_httpParams, 3000);
        httpPost = new HttpPost("https://www.server.example:4807/api/INDENTHEADER");
        Cursor cursor = myDbHelper.getIndentHeader();
        // There is no count check: on an empty cursor moveToFirst returns false and the loop runs
        // zero times.
        cursor.moveToFirst();
        for (int m = 0; m < cursor.getCount(); m++) {

            HttpResponse httpResponse = null;
            List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>();

            namevaluepairs.add(new BasicNameValuePair("SITEID", cursor.getString(0)));
            namevaluepairs.add(new BasicNameValuePair("INDENT_NO", cursor.getString(1)));
            namevaluepairs.add(new BasicNameValuePair("INDENT_DATE", cursor.getString(2)));
            namevaluepairs.add(new BasicNameValuePair("DATAAREAID", datareaid));
            namevaluepairs.add(new BasicNameValuePair("RECID", "1"));
            namevaluepairs.add(new BasicNameValuePair("NumSeq", "1"));
            // Columns 26 and 31 are read, so the header query must return at least 32 columns.
            namevaluepairs.add(new BasicNameValuePair("ACXPLANTNAME", cursor.getString(26)));
            namevaluepairs.add(new BasicNameValuePair("ORDERAMOUNT", cursor.getString(31)));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(namevaluepairs));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }

            try {

                    httpResponse = httpClient.execute(httpPost);

                    String responseString = EntityUtils.toString(httpResponse.getEntity());
                    // For example, a body of "12345" in quotes, 7 characters, becomes 12345; a
                    // body shorter than two characters makes substring throw, which is caught
                    // below, so neither update runs for that row.
                    String SONumberString = responseString;
                // drop the first and last character around the returned SO number
                SONumberString= SONumberString.substring(1, SONumberString.length() - 1);

                    Log.d("Http Response:", responseString.toString());
                // Success is decided by the status code rather than the body text, but the
                // stripping happens first, so a 200 reply with a too-short body still skips both
                // updates.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    myDbHelper.UpdateOrderSo(cursor.getString(1));
                    myDbHelper.UpdateLineOrderSo(cursor.getString(1), SONumberString);
                }

                    Log.d("Http Response:", httpResponse.toString());



            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            }
            cursor.moveToNext();

        }
        return null;
    }


    /**
     * Runs on the UI thread once every header row has been tried, so lines are posted only after
     * the header updates.
     */
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        new PostIndentLine(ctx,datareaid).execute();
    }

}
