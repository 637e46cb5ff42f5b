/*
 * Pushes every locally stored target plan row to a server from a background thread, sending one
 * form-encoded POST per row. doInBackground reads the rows from getAllTargetPlanTable and maps
 * cursor columns by position onto form fields. A reply containing "Success" marks the row as sent
 * through updateTargetShowList, keyed by five of its columns. Each reply or exception text is
 * logged through insertlognew under this class's simple name.
 */
package com.beltavex.sc.task;

import android.content.Context;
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

public class PostTargetPlan extends AsyncTask<Void, Void, Void> {
    private static final String TAG = PostTargetPlan.class.getSimpleName();
    Context ctx;
    DatabaseConnection databaseConnection;
    private byte[] response;
    String username, dataareaid;

    /**
     * Builds a new DatabaseConnection through its constructor rather than through the shared
     * getInstance the other upload tasks use.
     */
    public PostTargetPlan(Context context) {
        this.ctx = context;
        databaseConnection = new DatabaseConnection(context);
        this.dataareaid = dataareaid;
    }

    @Override
    protected Void doInBackground(Void... params) {

        HttpClient client = new DefaultHttpClient();
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpPost httppost = new HttpPost("https://api.fieldsales.example:4807/api/TargetAchievmentPost");

        // Declared once outside the loop, so it is overwritten by each successful reply and keeps
        // its last value when a request throws.
        String responseText = "";

        // Fields below are read by column index, so the column order of this query must match the
        // indexes used in the loop.
        Cursor tPlanTableData = databaseConnection.getAllTargetPlanTable();

        // A null or empty result sends nothing.
        if(tPlanTableData != null && tPlanTableData.getCount() > 0) {
            tPlanTableData.moveToFirst();

             for (int i = 0; i < tPlanTableData.getCount(); i++)
            {
                List<NameValuePair> data = new ArrayList<>();
                // The id joins the dealer name from column 0 with the date value from column 4
                // with no separator, for example "D1" and "X" give "D1X".
                data.add(new BasicNameValuePair("id", tPlanTableData.getString(0).concat(tPlanTableData.getString(4))));
                data.add(new BasicNameValuePair("dealerName", tPlanTableData.getString(0)));
                data.add(new BasicNameValuePair("beatName", tPlanTableData.getString(1)));
                data.add(new BasicNameValuePair("itemName", tPlanTableData.getString(2)));
                data.add(new BasicNameValuePair("qty", tPlanTableData.getString(3)));
                data.add(new BasicNameValuePair("mDate", tPlanTableData.getString(4)));
                data.add(new BasicNameValuePair("psrName", tPlanTableData.getString(5)));
                data.add(new BasicNameValuePair("status", tPlanTableData.getString(6)));
                data.add(new BasicNameValuePair("userCode", tPlanTableData.getString(7)));
                data.add(new BasicNameValuePair("lat", tPlanTableData.getString(8)));
                data.add(new BasicNameValuePair("long", tPlanTableData.getString(9)));
                // Column 10 is never sent; the code fields come from columns 11 to 13.
                data.add(new BasicNameValuePair("DealerCode", tPlanTableData.getString(11)));
                data.add(new BasicNameValuePair("PSRCode", tPlanTableData.getString(12)));
                data.add(new BasicNameValuePair("BeatCode", tPlanTableData.getString(13)));

                try {
                        // An encoding failure is only printed, and the request below then runs
                        // with the entity left over from the previous pass.
                        httppost.setEntity(new UrlEncodedFormEntity(data));
                    }
                catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                    }
                try {

                    HttpResponse response = client.execute(httppost);
                    responseText = EntityUtils.toString(response.getEntity());

                    String status = responseText.toString();
                    // This success marker is matched case-sensitively and differs in case from the
                    // "SUCCESS" marker PostSyncLog checks for.
                    if (responseText.contains("Success")){
                        status = "DONE";
                        // The row is identified to the update by dealer (column 0), PSR name (5),
                        // beat (1), date (4) and item (2), passed in that argument order.
                        databaseConnection.updateTargetShowList(tPlanTableData.getString(0), tPlanTableData.getString(5),tPlanTableData.getString(1),tPlanTableData.getString(4),tPlanTableData.getString(2));

                    }
                    databaseConnection.insertlognew(status,TAG);
                    Log.d("Http Response:", response.toString());
                }
                catch (ClientProtocolException e) {
                    e.printStackTrace();
                    databaseConnection.insertlognew(e.toString(),TAG);

                } catch (Exception e) {
                    e.printStackTrace();
                    databaseConnection.insertlognew(e.toString(),TAG);
                }
                // The cursor advances at the end of every pass, after both try blocks, so it stays
                // aligned with i.
                tPlanTableData.moveToNext();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

    }
}
