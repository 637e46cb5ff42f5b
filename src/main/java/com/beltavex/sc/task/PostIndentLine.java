/*
 * Uploads locally stored indent lines to the server, sending one HTTP form POST per row on a
 * background thread. doInBackground reads the indent-line cursor from DatabaseConnection and
 * numbers the lines within each indent. It builds the form fields from fixed column positions and
 * asks the database helper to mark a row when the server replies with status 200. onPostExecute
 * runs on the UI thread after every row has been tried and posts BusEventTaskComplete, whatever
 * the outcome of the uploads.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventTaskComplete;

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

/**
 * Takes no AsyncTask parameters; the constructor supplies the context for the database helper and
 * the area id that goes into every request.
 */
public class PostIndentLine extends AsyncTask<Void, Void, Void> {

    private DatabaseConnection myDbHelper;
    public String[] arr;
    private byte[] response;
    private Context ctx;
    String datareaid;

    /**
     * datareaid is sent unchanged as DATAAREAID on every row; the context is used only to build
     * the DatabaseConnection.
     */
    public PostIndentLine(Context context, String datareaid) {
        this.myDbHelper = new DatabaseConnection(context);
        this.datareaid = datareaid;
        this.ctx = context;
    }

    @Override
    protected Void doInBackground(Void... params) {

        String url = "https://www.sales-server.example:4807/api/INDENTLINE";
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        // One HttpPost object is reused for every row, and its entity is replaced before each
        // execute.
        HttpPost httppost = new HttpPost(url);

        Cursor cursor = myDbHelper.getIndentLine();
        String old_order;
        // line_num is reset only when the indent number in column 4 changes, so rows must arrive
        // grouped by indent. Example: indents A, A, B, A give LINE_NO 1, 2, 1, 1.
        int line_num = 1;
        cursor.moveToFirst();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The first row's indent number seeds old_order, so the first row keeps LINE_NO 1.
                old_order = cursor.getString(4);

                for (int i = 0; i < cursor.getCount(); i++) {
                    // line numbers restart for each indent
                    if (!old_order.equals(cursor.getString(4))) {
                        old_order = cursor.getString(4);
                        line_num = 1;
                    }

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("DATAAREAID", datareaid));
                    // RECID is the same literal 100 for every row.
                    nameValuePairs.add(new BasicNameValuePair("RECID", "100"));
                    nameValuePairs.add(new BasicNameValuePair("INDENT_NO", cursor.getString(4)));
                    nameValuePairs.add(new BasicNameValuePair("SITEID", cursor.getString(5)));
                    nameValuePairs.add(new BasicNameValuePair("LINE_NO", Integer.toString(line_num)));
                    nameValuePairs.add(new BasicNameValuePair("PRODUCT_GROUP", cursor.getString(19)));
                    nameValuePairs.add(new BasicNameValuePair("PRODUCT_CODE", cursor.getString(21)));
                    nameValuePairs.add(new BasicNameValuePair("CRATES", cursor.getString(22)));
                    nameValuePairs.add(new BasicNameValuePair("BOX", cursor.getString(23)));
                    nameValuePairs.add(new BasicNameValuePair("LTR", cursor.getString(24)));
                    nameValuePairs.add(new BasicNameValuePair("UOM", cursor.getString(27)));
                    nameValuePairs.add(new BasicNameValuePair("PACKSIZE", cursor.getString(28)));
                    nameValuePairs.add(new BasicNameValuePair("PRICE", cursor.getString(29)));
                    nameValuePairs.add(new BasicNameValuePair("TOTALVALUE", cursor.getString(30)));


                    try {
                        // An encoding failure is only printed, and the loop goes on to the
                        // request.
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        HttpResponse response = httpClient.execute(httppost);
                        // Reading the whole body into the log also consumes the entity, which lets
                        // the shared client reuse its connection for the next row.
                        Log.d("Http Response:", EntityUtils.toString(response.getEntity()));
                        // Only an exact 200 status marks the row, using columns 4 and 8; any other
                        // status or an exception leaves the row unmarked.
                        if (response.getStatusLine().getStatusCode() == 200)
                            myDbHelper.updateOrderLineSo(cursor.getString(4), cursor.getString(8));
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The cursor advances after the try blocks, so a failed row does not stop the
                    // rows after it from being sent.
                    cursor.moveToNext();
                    line_num++;
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Posted whether or not the cursor held any rows.
        EventBus.getDefault().post(new BusEventTaskComplete());

    }
}
