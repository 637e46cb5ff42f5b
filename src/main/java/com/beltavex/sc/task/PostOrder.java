/*
 * Uploads every pending sales order as one JSON request per order. Each request combines the
 * order's header row, GST details looked up for the distributor site and the retailer, and all of
 * the order's line rows. doInBackground walks the sales-header cursor, resets and refills the GST
 * and scheme fields for the current order, and builds a two-element array of a Header object and a
 * Line object. It hands that array to execute, which queues a Volley POST and then sleeps. The
 * Volley callbacks run later, on the main thread, and mark an order uploaded when the reply
 * contains SO. onPostExecute hides the progress indicator and resets the shared
 * Constant.countResponse counter, which the reply listener increments.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.beltavex.sc.Utils.Constant;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.event.BusEventHideProgress;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostOrder extends AsyncTask<Void, Void, Void> {


    private DatabaseConnection myDbHelper;
    public String[] arr;
    private byte[] response;
    private Context ctx;
    private RequestQueue queue;
    private String datareaid;
    /**
     * statusId is filled in for each order by doInBackground before getSalesHeaderJson reads it.
     */
    private String userid, orderid, statusId, dataareaid;

    String logid = null;
    String currdates = null;
    String model = null;
    String osversion = null;
    /**
     * logstat is shared by all queued requests. execute sets it to the request body, and a
     * successful reply replaces it with DONE before it is written to the log table.
     */
    String logstat = null;
    private String SoNo = "";
    private String schrefrecid = "";

    /**
     * These starting values are also the fallbacks that doInBackground restores before each
     * order's lookups: 0 for numbers and composition flags, and a 1900-01-01 midnight timestamp
     * for dates.
     */
    private String DISTGSTINNO = "0";
    private String DISTCOMPOSITIONSCHEME = "0";
    private String DISTGSTINREGDATE = "1900-01-01T00:00:00";
    private String CUSTGSTINNO = "0";
    private String CUSTCOMPOSITIONSCHEME = "0";
    private String CUSTGSTINREGDATE = "1900-01-01T00:00:00";
    /**
     * getSalesHeaderJson reads these fields instead of taking parameters, so doInBackground must
     * assign them for the current order before calling it.
     */
    private String refschemecode = "0";
    private String remark = "0";
    /**
     * countHit is used only in the log line of onPostExecute.
     */
    private int countHit;
    public String TAG = "PostOrder";

    public PostOrder(Context context, String datareaid, String userid, int countHit) {
        this.myDbHelper = DatabaseConnection.getInstance(context);
        this.datareaid = datareaid;
        this.ctx = context;
        this.userid = userid;
        this.countHit = countHit;
        // Each task instance creates its own Volley request queue from the context.
        queue = Volley.newRequestQueue(ctx);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        JSONArray jsonArray = new JSONArray();
        String orderid = "";
        String customerCode = "";
        String siteId = "";
        Cursor cursor = myDbHelper.getSalesHeader();
        Log.d("UploadNewPSRRetailer", "Order.......cursor for sales order");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    try {
                        if (cursor != null) {
                            orderid = cursor.getString(cursor.getColumnIndexOrThrow("OrderId"));
                            customerCode = cursor.getString(cursor.getColumnIndexOrThrow("CustomerCode"));
                            siteId = cursor.getString(cursor.getColumnIndexOrThrow("SIteId"));
                        } else {
                            orderid = "";
                        }

                        // Distributor values come from fixed positions of the site lookup: column
                        // 4 fills DISTGSTINNO, column 3 DISTCOMPOSITIONSCHEME and column 5
                        // DISTGSTINREGDATE.
                        Cursor distributorCursor = myDbHelper.getCustomerMasterSalesHeader(siteId);
                        // Resetting before the lookup keeps the previous order's values out when
                        // this site has no row.
                        DISTGSTINNO = DISTCOMPOSITIONSCHEME = "0";
                        DISTGSTINREGDATE = "1900-01-01T00:00:00";
                        if (distributorCursor != null) {
                            if (distributorCursor.getCount() > 0) {
                                distributorCursor.moveToFirst();
                                DISTGSTINNO = distributorCursor.getString(4);
                                DISTCOMPOSITIONSCHEME = distributorCursor.getString(3);
                                DISTGSTINREGDATE = distributorCursor.getString(5);
                            }
                        }
                        Cursor retailerCursor = myDbHelper.getAllPSRRetailerSalesHeaderData(customerCode);
                        CUSTGSTINNO = CUSTCOMPOSITIONSCHEME = "0";
                        CUSTGSTINREGDATE = "1900-01-01T00:00:00";
                        if (retailerCursor != null) {
                            if (retailerCursor.getCount() > 0) {
                                retailerCursor.moveToFirst();
                                // Retailer values come from column 1 for the GSTIN number and
                                // column 0 for the composition flag.
                                CUSTGSTINNO = retailerCursor.getString(1);
                                CUSTCOMPOSITIONSCHEME = retailerCursor.getString(0);
                                // Only the retailer date is null-checked; a null date keeps the
                                // 1900-01-01 default.
                                if (retailerCursor.getString(2) != null)
                                    CUSTGSTINREGDATE = retailerCursor.getString(2);
                            }
                        }


                        remark = cursor.getString(cursor.getColumnIndexOrThrow("Remark"));

                        if (remark == null) {
                            remark = "%20";
                        } else if (remark.equals("")) {
                            remark = "%20";
                        }
                        statusId = cursor.getString(cursor.getColumnIndexOrThrow("STATUSID"));
                        // A null STATUSID is sent in the header as %20.
                        if (statusId == null) {
                            statusId = "%20";
                        }

                        schrefrecid = cursor.getString(cursor.getColumnIndexOrThrow("SchemeRecId"));

                        // An empty SchemeRecId is sent as 0. A non-empty one is cut at its first
                        // dot, so 5012.0 becomes 5012.
                        if (schrefrecid.equals("")) {
                            schrefrecid = "0";
                        } else {
                            schrefrecid = schrefrecid.substring(0, schrefrecid.indexOf("."));
                        }
                        refschemecode = cursor.getString(cursor.getColumnIndexOrThrow("SchemeCode"));
                        // An empty SchemeCode is sent as %20.
                        if (refschemecode.equals("")) {
                            refschemecode = "%20";
                        }

                        // The body is an array whose first element is the Header object and whose
                        // second is the Line object.
                        jsonArray.put(getSalesHeaderJson(cursor));
                        jsonArray.put(getSalesLineJson(orderid));
                        // execute only queues the request and returns after a pause; UpdateOrder
                        // runs later, in the reply callback.
                        execute(jsonArray, orderid);
                        Log.d(TAG, jsonArray.toString());
                        cursor.moveToNext();
                        // A fresh array per order keeps earlier orders out of the next body.
                        // Replacing it is harmless because execute has already turned the previous
                        // array into a string.
                        jsonArray = new JSONArray();
                    } catch (Exception e1) {
                        // Any exception while building this order, such as a missing column, is
                        // logged under HeaderLineInsertion.
                        myDbHelper.insertlognew(e1.toString(), "HeaderLineInsertion");
                        // skip the failed order so the remaining ones are still posted
                        cursor.moveToNext();
                        jsonArray = new JSONArray();
                    }
                }

            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.e(TAG, "Acme post order Post Execute cont====" + countHit + "====" + Constant.countResponse);
        EventBus.getDefault().post(new BusEventHideProgress(true));
        // Resetting here makes the next run count replies from zero.
        Constant.countResponse = 0;

    }

    /**
     * Turns the array into requestBody right away, so later changes to jsonArray do not alter what
     * is sent. It then queues a UTF-8 JSON POST and pauses for one second.
     */
    private void execute(final JSONArray jsonArray, final String currentOrderid) {
        try {

            final String requestBody = jsonArray.toString();
            logstat = requestBody.toString();
            final StringRequest stringRequest;
            stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://www.sales-server.example:4807/api/JsonHeaderLineOrder_V2",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Counts every successful HTTP reply, whatever its body says.
                            Constant.countResponse++;

                            String orders = response.toString();
                            // Only a reply containing SO counts as acceptance, and only then does
                            // UpdateOrder mark this order.
                            if (orders.contains("SO")) {
                                logstat = "DONE";
                                myDbHelper.UpdateOrder(currentOrderid);
                            }
                            myDbHelper.insertlognew(logstat.toString(), TAG);
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(final VolleyError error) {
                    final NetworkResponse response = error.networkResponse;
                    // Only a ServerError that carries a network response is logged; other error
                    // kinds fall through without logging.
                    if (error instanceof ServerError && response != null) {
                        try {
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                            myDbHelper.insertlognew(error.toString(), TAG);
                        } catch (Exception e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                            myDbHelper.insertlognew(e1.toString(), TAG);

                            // When the response data cannot be decoded, the progress indicator is
                            // hidden for any status except 400.
                            if (response.statusCode != 400) {
                                EventBus.getDefault().post(new BusEventHideProgress(true));
                            }
                        }
                    }


                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 JSON so that it is not sent as form data.
                    return String.format("application/json; charset=utf-8");
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body bytes are the UTF-8 encoding of the JSON text captured when the
                        // request was built.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }


            };
            // Sets an initial timeout of 0 ms, at most one retry and a backoff multiplier of 1.0.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

            queue.add(stringRequest);

            // Runs on the background thread, so every queued order delays the next one by a
            // second. An interrupt lands in the catch below and is only logged.
            Thread.sleep(1000);
        } catch (Exception e1) {
            myDbHelper.insertlognew(e1.toString(), TAG);
        }
    }

    /**
     * Builds an object of the form Line: [rows], with one row object per sales line of the order.
     * Each row copies every column by name except the skipped ones, then adds fixed and recomputed
     * fields.
     */
    private JSONObject getSalesLineJson(String orderId) throws JSONException {
        Cursor cursor = myDbHelper.getSalesLine(orderId);
        JSONObject jsonObjectLine = new JSONObject();
        JSONArray mJSONArray = new JSONArray();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        // These columns are left out of the copy, and only their names are logged.
                        // TaxableAmount and LineAmount1 are added back below from fixed positions.
                        if (cursor.getColumnName(i).equals("BoxPcs") || cursor.getColumnName(i).equals("TaxableAmount") ||
                                cursor.getColumnName(i).equals("DisType") || cursor.getColumnName(i).equals("DisVal") ||
                                cursor.getColumnName(i).equals("DisAmount") || cursor.getColumnName(i).equals("LineAmount1")) {
                            myDbHelper.insertlognew(cursor.getColumnName(i), "getSalesLineJson..cursor");

                        } else {

                            // A null cell becomes an empty string, so every copied column still
                            // appears as a key.
                            if (cursor.getString(i) != null) {
                                rowObject.put(cursor.getColumnName(i), cursor.getString(i));

                            } else {
                                rowObject.put(cursor.getColumnName(i), "");
                            }

                        }
                    } catch (Exception e) {

                        myDbHelper.insertlognew(e.toString(), "getSalesLineJson");
                    }
                }


            }
            // These keys are put after the copy, so they overwrite any copied column with the same
            // name.
            rowObject.put("DATAAREAID", datareaid);
            rowObject.put("DiscType", "2");
            rowObject.put("Disc", "0");
            rowObject.put("DiscVal", "0");
            rowObject.put("COMPOSITIONSCHEME", "0");
            // TaxableAmount comes from position 39 and LineAmount1 from position 38, not from
            // their names.
            rowObject.put("TaxableAmount", cursor.getString(39));
            // quantity as "box.pieces" with pieces padded to three digits
            rowObject.put("BOXPCS", cursor.getString(27) + "." + (cursor.getString(28).length() == 2 ? "0" + cursor.getString(28) : (cursor.getString(28).length() == 1 ? "00" + cursor.getString(28) : cursor.getString(28))));
            // Column 19 is sent as SCHEMEDISCPER and column 18 as SCHEMEDISCVALUE.
            rowObject.put("SCHEMEDISCPER", cursor.getString(19));
            rowObject.put("SCHEMEDISCVALUE", cursor.getString(18));
            rowObject.put("LineAmount1", cursor.getString(38));
            mJSONArray.put(rowObject);
            cursor.moveToNext();
        }
        try {
            jsonObjectLine.put("Line", mJSONArray);
            Log.d(TAG, mJSONArray.toString());
        } catch (Exception e) {
            myDbHelper.insertlognew(e.toString(), "getSalesLineJson..." + orderId);
        }

        return jsonObjectLine;
    }

    /**
     * Builds an object of the form Header: [row] from the cursor's current row only, without
     * moving the cursor. It relies on the GST, scheme and status fields that doInBackground set
     * for this order.
     */
    private JSONObject getSalesHeaderJson(Cursor cursor) throws JSONException {
        JSONObject jsonObjectHeader = new JSONObject();
        JSONArray mJSONArray = new JSONArray();

        int totalColumn = cursor.getColumnCount();
        JSONObject rowObject = new JSONObject();
        for (int i = 0; i < totalColumn; i++) {
            if (cursor.getColumnName(i) != null) {
                try {

                    // Excluded columns are logged by name and left out of the copy. SchemeType is
                    // added back by name after the loop, and SO_Amount is read from position 25.
                    if (cursor.getColumnName(i).equals("DistributorGSTINNO") || cursor.getColumnName(i).equals("CustomerRegistrationdate") ||
                            cursor.getColumnName(i).equals("DistributorRegistrationDate") || cursor.getColumnName(i).equals("SchemeRefrenceNo") ||
                            cursor.getColumnName(i).equals("SchemeRecId") || cursor.getColumnName(i).equals("SchemeType") || cursor.getColumnName(i).equals("TotalAmount")) {
                        myDbHelper.insertlognew(cursor.getColumnName(i), "getSalesHeaderJson..cursor");

                    } else {
                        if (cursor.getString(i) != null) {
                            Log.d("PostOrder", cursor.getString(i));
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            // A null cell becomes an empty string, so the key is still present.
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    }
                } catch (Exception e) {
                    myDbHelper.insertlognew(e.toString(), "getSalesHeaderJson");
                }
            }
        }
        rowObject.put("DATAAREAID", datareaid);
        // SO_NO, RECID, NumSeq, STATUS and CUST_REF_NO are the same literals for every order.
        rowObject.put("SO_NO", "57");
        rowObject.put("RECID", "0");
        rowObject.put("NumSeq", "");
        rowObject.put("STATUS", "1");
        rowObject.put("CUST_REF_NO", "bt");
        rowObject.put("DISTGSTINNO", DISTGSTINNO);
        rowObject.put("DISTCOMPOSITIONSCHEME", DISTCOMPOSITIONSCHEME);
        rowObject.put("CUSTCOMPOSITIONSCHEME", CUSTCOMPOSITIONSCHEME);
        rowObject.put("CUSTGSTINREGDATE", CUSTGSTINREGDATE);
        rowObject.put("CUSTGSTINNO", CUSTGSTINNO);
        rowObject.put("DISTGSTINREGDATE", DISTGSTINREGDATE);
        // SCHREFRECID and REFSCHEMECODE carry the values doInBackground normalised for this order.
        rowObject.put("SCHREFRECID", schrefrecid);
        rowObject.put("REFSCHEMECODE", refschemecode);
        // SchemeType is sent under the upper-case key SCHEMETYPE even though the loop excluded it.
        rowObject.put("SCHEMETYPE", cursor.getString(cursor.getColumnIndexOrThrow("SchemeType")));
        rowObject.put("SO_Amount", cursor.getString(25));
        rowObject.put("USERCODE", userid);
        rowObject.put("STATUSID", statusId);

        mJSONArray.put(rowObject);
        try {
            jsonObjectHeader.put("Header", mJSONArray);
        } catch (Exception e) {
            myDbHelper.insertlognew(e.toString(), "resultSet...header");
        }
        return jsonObjectHeader;
    }
}
