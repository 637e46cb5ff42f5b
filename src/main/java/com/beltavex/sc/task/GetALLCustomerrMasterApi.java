/*
 * Downloads the customer master list for the given PSR codes on a background thread and replaces
 * the local customer master table with it. doInBackground fetches the response bytes and parses
 * them as a JSON array. It then clears the table, inserts one row per element and finally writes a
 * status row tagged with TAG to the log table. Any Exception thrown inside the try block is
 * caught, and its text is written to that same log table in place of the status. onPostExecute
 * adds nothing to the base class.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetALLCustomerrMasterApi extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetCustomerrMasterApi";
    private Context ctx;
    public DatabaseConnection databaseConnection;
    private byte[] response;
    String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String logstat = null;
    /**
     * Appended to the query string exactly as given, with no trimming or encoding.
     */
    private String psrcodes;

    public GetALLCustomerrMasterApi(Context ctx, String psrcodes) {
        this.ctx = ctx;
        this.psrcodes = psrcodes;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Assigned before the try block so that both catch handlers have a connection for writing
        // the failure log row.
        databaseConnection = DatabaseConnection.getInstance(ctx);
        try {
            response = HttpRequest.getPage("https://www.fieldsales.example:4807/api/SyncCustomerMaster?psrcode=" + psrcodes);
            // The body is decoded with the platform default charset and must be a JSON array at
            // top level. Anything else throws JSONException before the delete below, so the rows
            // already stored are kept.
            JSONArray jsonarray = new JSONArray(new String(response));
            Log.d(TAG, "Response===" + jsonarray + "=====Current time : -"
                    + System.currentTimeMillis());
            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }
            // Any array that parses, empty or not, ends with logstat set to "DONE", which is the
            // text logged on success.
            logstat = "DONE";
            // Clearing happens only after a successful fetch and parse. An exception inside the
            // loop, though, leaves the table holding just the rows inserted before it.
            databaseConnection.deleteCustomerMasterALL();
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject c = null;
                c = jsonarray.getJSONObject(i);
                // getString throws JSONException when a key is absent. A JSON null comes back as
                // the text "null", and it is stored unchanged here.
                String statecode = c.getString("statecode");
                String name = c.getString("name");
                String gstinno = c.getString("gstinno");
                String compositionscheme = c.getString("compositionscheme");
                String siteid = c.getString("siteid");
                String gstregistrationdate = c.getString("gstregistrationdate");

                databaseConnection.insertCustomerMasterALL(
                        statecode,
                        name,
                        gstinno,
                        compositionscheme,
                        siteid,
                        gstregistrationdate);
            }
            // Reached only when every element was inserted without an exception.
            databaseConnection.insertlognew(
                    logstat,
                    TAG);
        } catch (JSONException e) {
            // The exception text takes the place of "DONE" as the logged status.
            Log.e("TAG", "JSONException" + e.toString());

            databaseConnection.insertlognew(
                    e.toString(),
                    TAG);
        } catch (Exception e) {
            Log.e("TAG", "IOException" + e.toString());

            databaseConnection.insertlognew(
                    e.toString(),
                    TAG);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
