/*
 * Refreshes the locally stored scheme list for the dashboard, for a given user code and user type.
 * The task downloads a JSON array of scheme lines, clears the scheme table and inserts one row per
 * element. Each row has 27 fields covering scheme dates, sales target, item, minimum quantity or
 * value, free item and discount. The database handle is taken in the constructor, on the calling
 * thread, rather than in doInBackground. A DONE log row is written only when at least one scheme
 * line arrived.
 */
package com.beltavex.sc.task;

import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSchemeView extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetSchemeView";
    private DashboardActivity dashboard;
    private byte[] response;
    public DatabaseConnection databaseConnection;

    String logstat = null;
    String usercode;
    String usertype;

    /**
     * The DashboardActivity serves only as the context for DatabaseConnection.getInstance;
     * usercode and usertype go into the query string unencoded.
     */
    public GetSchemeView(DashboardActivity dashboard, String usercode, String usertype) {
        this.dashboard = dashboard;
        this.databaseConnection = DatabaseConnection.getInstance(dashboard);
        this.usercode = usercode;
        this.usertype = usertype;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            response = HttpRequest.getPage("https://www.distributor.example:4807/api/GetSchemeForDashboard?usercode=" + usercode + "&usertype=" + usertype);
            JSONArray jsonarray = new JSONArray(new String(response));
            Log.d(TAG, "Response Schemeview ===" + jsonarray + "=====Current time : -" + System.currentTimeMillis());
            // The table is cleared before the length check, so an empty array removes all schemes.
            // In that case no log row is written, because the insertlognew call sits inside the
            // non-empty branch.
            databaseConnection.deleteSchemeMaster();
            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }
            if (jsonarray.length() > 0) {
                logstat = "DONE";
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    String schemeCode = jsonobject.getString("schemecode");
                    // Several keys contain spaces and mixed case, such as "scheme Description" and
                    // "scheme Item group". They must match the server's JSON exactly, since
                    // getString throws JSONException on a missing key and the rest of the array is
                    // then skipped.
                    String schemeProDescription = jsonobject.getString("scheme Description");
                    String fromDate = jsonobject.getString("schemefromdate");
                    String toDate = jsonobject.getString("schemetodate");
                    String schemeType = jsonobject.getString("scheme Type");
                    String billFromDate = jsonobject.getString("startingdate");
                    String billToDate = jsonobject.getString("endingdate");
                    String salesType = jsonobject.getString("sales Type");
                    String salesCode = jsonobject.getString("salescode");
                    String salesDescription = jsonobject.getString("salesdescription");
                    String type = jsonobject.getString("type");
                    String code = jsonobject.getString("code");
                    String schemeItemType = jsonobject.getString("scheme Item Type");
                    String schemeItemGroup = jsonobject.getString("scheme Item group");
                    String minimumQuantity = jsonobject.getString("minimumquantity");
                    String minimumValue = jsonobject.getString("minimumvalue");
                    String freeQtyCode = jsonobject.getString("free Item Code");
                    String freeQtyName = jsonobject.getString("free Item Name");
                    // Quantities, values and dates are kept as the strings received, with no
                    // parsing or null replacement, so a JSON null is passed on as the text null.
                    String freeQty = jsonobject.getString("freeqty");
                    String minimumQuantitypcs = jsonobject.getString("minimumquantitypcs");
                    String freeQtypcs = jsonobject.getString("freeqtypcs");
                    String freeItemType = jsonobject.getString("acxfreeitemtype");
                    String setNo = jsonobject.getString("setno");
                    String schemeLineNo = jsonobject.getString("schemeLineNo");
                    String percentageSchemeDiscount = jsonobject.getString("percentscheme");
                    String valueOFF = jsonobject.getString("schemevalueoff");
                    String schemeGroup = jsonobject.getString("item Group Name");
                    // Arguments follow the read order, ending with the item group name as
                    // schemeGroup; the parameter order of insertSchemeView must stay in step with
                    // it.
                    databaseConnection.insertSchemeView(schemeCode, schemeProDescription, fromDate, toDate, schemeType, billFromDate, billToDate, salesType, salesCode,
                            salesDescription, type, code, schemeItemType, schemeItemGroup, minimumQuantity, minimumValue, freeQtyCode, freeQtyName, freeQty, minimumQuantitypcs, freeQtypcs, freeItemType,
                            setNo, schemeLineNo, percentageSchemeDiscount, valueOFF, schemeGroup);
                }
                databaseConnection.insertlognew(logstat, "GetSchemeView");
            }
        } catch (IOException e) {
            // Failures are logged with the exception text whether they happen before or after the
            // table was cleared, so a failed run can leave the table as it was, empty or partly
            // filled.
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetSchemeView");
        } catch (Exception je) {
            Log.e("TAG", "JSONException" + je.toString());
            databaseConnection.insertlognew(je.toString(), "GetSchemeView");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
