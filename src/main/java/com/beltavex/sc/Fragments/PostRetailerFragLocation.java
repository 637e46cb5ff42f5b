/*
 * Uploads locally stored retailer locations in the background. It walks every row of the local
 * location cursor and posts that row's customer code, latitude and longitude as a form to the
 * UpdateLatLong endpoint. On a 200 status it marks the row as sent by the id in column 4, and for
 * each row it writes a log entry of DONE or the exception text. A failing row is logged and left
 * unmarked, and the loop carries on to the next row. The constructor's context is needed only to
 * open the database.
 */
package com.beltavex.sc.Fragments;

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

class PostRetailerFragLocation extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "PostRetailerFragLocation";
    private byte[] response;
    private DatabaseConnection myDbHelper;
    private Context ctx;
    public String []arr;
    public PostRetailerFragLocation(Context ctx) {
        myDbHelper = new DatabaseConnection(ctx);
        this.ctx= ctx;
    }

    String logstat=null;
    @Override
    protected Void doInBackground(Void... voids) {


        // One client and one HttpPost serve all rows; each iteration replaces the form entity
        // before executing.
        HttpClient httpClient = new DefaultHttpClient( );
        HttpParams httpParameters = new BasicHttpParams( );
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpPost httpPost = new HttpPost("https://www.service.example:4807/api/UpdateLatLong");
        Cursor cursor=   myDbHelper.getLocation( );
        // A null or empty cursor means nothing is sent and the task ends at once.
        if (cursor!=null&&cursor.getCount()>0){
            cursor.moveToFirst();
        for(int i=0;i< cursor.getCount();i++)
        {

        List< NameValuePair > params = new ArrayList< NameValuePair >( );

        // Columns 0, 1 and 2 hold the code, latitude and longitude; column 4 holds the row id used
        // below.
        params.add(new BasicNameValuePair("CUSTOMERCODE",cursor.getString(0)));
        params.add(new BasicNameValuePair("LATITUDE", cursor.getString(1)));
        params.add(new BasicNameValuePair("LONGITUDE",  cursor.getString(2)));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace( );
        }
        //Execute and get the response.
        HttpResponse response = null;
        try {
            response = httpClient.execute(httpPost);

            // The body is consumed before the status check; logstat briefly holds it and is then
            // overwritten by DONE or left as it is when the status check throws.
            logstat= EntityUtils.toString(response.getEntity( )).toString( );
            // A status other than 200 throws an IOException whose message is the code, e.g. "500",
            // so that text is logged and the row stays unmarked.
            if (response.getStatusLine( ).getStatusCode( ) != 200) {
                throw new IOException("" + response.getStatusLine( ).getStatusCode( ));
            }
            // Location column 4 is ids
            myDbHelper.updateLocation(cursor.getString(4));

            logstat="DONE";
            myDbHelper.insertlognew(logstat, "PostRetailerFragLocation");
            Log.d("Http Response:", response.toString( ));
        } catch (ClientProtocolException e) {
            e.printStackTrace( );
            myDbHelper.insertlognew(e.toString( ), "PostRetailerFragLocation");
        } catch (IOException e) {
            e.printStackTrace( );
            myDbHelper.insertlognew(e.toString( ), "PostRetailerFragLocation");
        } catch (Exception ex) {
            ex.printStackTrace( );
            myDbHelper.insertlognew(ex.toString( ), "PostRetailerFragLocation");
        }
        // Advancing after the try/catch lets later rows still be sent when one fails.
        cursor.moveToNext();
        }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Nothing is reported to the UI; results exist only in the database log rows.
        super.onPostExecute(aVoid);

    }
}
