/*
 * Uploads locally stored purchase indents, one order at a time, in a background task.
 * doInBackground walks the indent header cursor and builds a two-part JSON body per order: the
 * header row from getSalesHeaderJson and that order's line rows from getSalesLineJson. It hands
 * the body to execute, which queues a Volley POST. The Volley callbacks later update the database
 * and write a log row. The remark and currentOrderid fields carry the current row's values between
 * the loop and the helpers, and logstat and isresponse carry the callbacks' results.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventTaskComplete;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPrimaryOrder extends AsyncTask<Void, Void, Void> {
    private DatabaseConnection myDbHelper;
    public String[] arr;
    private Context ctx;
    String dataareaid, userType, userCode;
    private RequestQueue queue;
    String isresponse = "";
    /**
     * The log id is the construction time as 14 digits (year through seconds), so every log row
     * written by one task instance shares the same id and date.
     */
    String logid = String.valueOf(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
    String manufacturer = Build.MANUFACTURER;
    String osversion = Splash.getAndroidVersion();
    String model = Splash.getDeviceName();
    /**
     * Both fields are reset for each header row, and remark must be set before getSalesHeaderJson
     * runs because that method copies it into the header.
     */
    String currentOrderid, remark;
    /**
     * Set only by the response callback: the raw response text, or "DONE" on success.
     */
    String logstat = null;


    public PostPrimaryOrder(Context ctx, String dataareaid, String userType, String userCode) {

        this.myDbHelper = DatabaseConnection.getInstance(ctx);
        this.dataareaid = dataareaid;
        this.ctx = ctx;
        this.userType = userType;
        this.userCode = userCode;
        // Each task instance creates its own request queue, which Volley uses to send requests off
        // this thread.
        queue = Volley.newRequestQueue(ctx);


    }

    @Override
    protected Void doInBackground(Void... param) {
        Cursor cursor = myDbHelper.getIndentHeader();
        // A null or empty cursor skips the loop entirely, so nothing is posted and only the
        // completion event fires.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                try {
                    // Column 1 holds the order id, which is used both to fetch the order's lines
                    // and, on success, to mark the order in the database.
                    currentOrderid = cursor.getString(1);
                    // getColumnIndexOrThrow throws IllegalArgumentException if there is no Remark
                    // column, which the catch below turns into a skipped order.
                    remark = cursor.getString(cursor.getColumnIndexOrThrow("Remark"));
                    JSONArray jsonArray = new JSONArray();
                    JSONObject salesheaderJson = getSalesHeaderJson(cursor);
                    JSONObject salesLineJson = getSalesLineJson(currentOrderid);

                    jsonArray.put(salesheaderJson);
                    jsonArray.put(salesLineJson);

                    // The body has the shape [{"Header":[{...}]},{"Line":[{...},...]}], an array
                    // of two objects each wrapping its own array.
                    String requestBody = jsonArray.toString();
                    Log.d("JsonResponse",requestBody);
                    // This only queues the request; the response arrives later through the Volley
                    // listeners, after this loop has moved on.
                    execute(currentOrderid, requestBody);
                    // Pauses two seconds after queuing each order, so three orders keep
                    // doInBackground busy for at least six seconds.
                    Thread.sleep(2000);
                    Log.d("PostPrimaryOrder", "Execute post api======" + i);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("PostPrimaryOrder", "Exception====" + e.toString());
                }
                cursor.moveToNext();
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // This fires as soon as all requests are queued, and Volley answers asynchronously, so
        // subscribers may receive it before some responses have been handled.
        EventBus.getDefault().post(new BusEventTaskComplete());

    }
    /**
     * Turns every line row of the order into an object keyed by column name, with a null value
     * sent as "", and wraps the rows under "Line". With two lines the rows get LINE_NO 1 and 2;
     * with no lines the result is {"Line":[]}.
     */
    private JSONObject getSalesLineJson(String orderId) throws JSONException {

        Cursor line_cursor = myDbHelper.getIndentLine(orderId);
        JSONObject obj = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        int i = 1;
        line_cursor.moveToFirst();
        while (line_cursor.isAfterLast() == false) {
            int totalColumn = line_cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int m = 0; m < totalColumn; m++) {

                if (line_cursor.getColumnName(m) != null) {
                    try {
                        if (line_cursor.getString(m) != null) {
                            Log.d("TAG_NAME", line_cursor.getString(m));
                            rowObject.put(line_cursor.getColumnName(m), line_cursor.getString(m));
                        } else {
                            rowObject.put(line_cursor.getColumnName(m), "");
                        }
                    } catch (Exception e) {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            // These keys are put after the column copy, so they overwrite any columns with the
            // same names.
            rowObject.put("DATAAREAID",dataareaid);
            rowObject.put("RECID", "");
            rowObject.put("LINE_NO", i);
            jsonarray.put(rowObject);
            line_cursor.moveToNext();
            i++;

        }
        try {
            obj.put("Line", jsonarray);
        } catch (Exception e) {
            Log.d("Tag Name", e.getMessage());
        }
        Log.d("TAG_NAME", obj.toString());
        return obj;
    }

    /**
     * Reads only the cursor's current row and leaves its position unchanged, so the caller's loop
     * controls which order is serialized.
     */
    private JSONObject getSalesHeaderJson(Cursor cursor) throws JSONException {

        JSONObject obj = new JSONObject();
        JSONArray jsonarray = new JSONArray();
                int totalColumn = cursor.getColumnCount();
                JSONObject jsonObject = new JSONObject();
                for (int m = 0; m < totalColumn; m++) {

                    if (cursor.getColumnName(m) != null) {
                        try {
                            if (cursor.getString(m) != null) {
                                Log.d("TAG_NAME", cursor.getString(m));
                                jsonObject.put(cursor.getColumnName(m), cursor.getString(m));

                            } else {
                                jsonObject.put(cursor.getColumnName(m), "");
                            }
                        } catch (Exception e) {
                            Log.d("TAG_NAME", e.getMessage());

                        }
                    }
                }
                // Put after the column copy, so these fixed values replace same-named columns; for
                // example, the Remark column takes the value read earlier in doInBackground.
                jsonObject.put("DATAAREAID", dataareaid);
                jsonObject.put("NumSeq", "1");
                jsonObject.put("RECID", "");
                jsonObject.put("usercode", userCode);
                jsonObject.put("Remark", remark);
                jsonarray.put(jsonObject);


        try {
            obj.put("Header", jsonarray);
        } catch (Exception e) {
            Log.d("Tag Name", e.getMessage());
        }
        Log.d("TAG_NAME", obj.toString());
        return obj;
    }

    /**
     * Order id and body are final because the anonymous listeners and the getBody override capture
     * them.
     */
    private void execute(final String orderId,   final String requestBody) {

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://www.orders-api.example:4807/api/PurchIndentHeader_V1?userType=" + userType + "&dataareaid=" + dataareaid + "&usercode=" + userCode,
                    new Response.Listener<String>() {
                        @Override

                        public void onResponse(String response) {

                            logstat = response.toString();
                            // Success is detected by the substring "0000" anywhere in the
                            // response; only then is the order passed to UpdateOrderSo and the log
                            // status set to "DONE".
                            if (response.toString().contains("0000")) {
                                logstat = "DONE";
                                myDbHelper.UpdateOrderSo(orderId);
                            }
                            isresponse = response.toString();

                            // A log row is written for every response, with the raw response as
                            // status when "0000" is absent.
                            myDbHelper.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, logstat, "POST_PRIMARY_ORDER", "0");

                            Log.e("PostPrimaryOrder", "onResponse====");
                           Log.d("response ",response.toString());
                        }

                    },

                    new Response.ErrorListener() {
                        @Override

                        public void onErrorResponse(VolleyError error) {

                            NetworkResponse networkResponse = error.networkResponse;
                            {
                                // The error body is decoded only for server errors that carry a
                                // network response.
                                if (error instanceof ServerError && networkResponse != null) {
                                    try {
                                        String res = new String(networkResponse.data,
                                                HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));

                                        JSONObject obj = new JSONObject(res);
                                    } catch (UnsupportedEncodingException e1) {
                                        // Couldn't properly decode data to string
                                        e1.printStackTrace();
                                    } catch (JSONException e2) {
                                        // returned data is not JSONObject?
                                        e2.printStackTrace();
                                    }
                                }
                            }
                            // Every error, decoded or not, is logged with the error's text as its
                            // status.
                            myDbHelper.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, error.toString(), "POST_PRIMARY_ORDER", "0");

                        }
                    }) {
                @Override
                public String getBodyContentType() {
                    return String.format("application/json; charset=utf-8");
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is sent as UTF-8 bytes, and a null body sends no content.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
            };

            queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
