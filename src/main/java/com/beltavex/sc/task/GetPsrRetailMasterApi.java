/*
 * Refreshes the local retailer master for a PSR code from the server on a background thread.
 * doInBackground downloads a JSON array and clears the retailer table. For each element it reads a
 * fixed set of keys, turns JSON nulls into empty strings, normalises the case of a few fields and
 * inserts the row through DatabaseConnection. The run ends with a log row under
 * GetPsrRetailMasterApi, either DONE or the text of the exception that stopped it.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPsrRetailMasterApi extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetPsrRetailMasterApi";
    private Context ctx;
    private byte[] response;
    public DatabaseConnection databaseConnection;
    String logstat = null;
    private String psrcodes;


    /**
     * psrcodes is concatenated into the URL unencoded, and the Createdid and Modifiedid parameters
     * are always sent as 0.
     */
    public GetPsrRetailMasterApi(Context ctx, String psrcodes) {
        this.ctx = ctx;
        this.psrcodes = psrcodes;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // The connection is fetched before the try block so both catch branches can write their
        // log row with it.
        databaseConnection = DatabaseConnection.getInstance(ctx);
        try {
            response = HttpRequest.getPage("https://www.distributor.example:4807/api/PsrRetailerMaster?psrcode=" + psrcodes + "&Createdid=0&Modifiedid=0");
            // The body is decoded with the platform default charset and must be a top-level JSON
            // array, otherwise JSONException is thrown and handled below.
            JSONArray jsonarray = new JSONArray(new String(response));
            Log.d(TAG, "GET_PSR_RETAIL_MASTER_API===" + jsonarray + "=====Current time : -" + System.currentTimeMillis());
            if (jsonarray.length() == 0) {
                logstat = "DONE";
            }
            logstat = "DONE";
            // Clearing happens before the loop, so an empty array leaves no retailers, and a
            // failure part way through keeps only the rows already inserted.
            databaseConnection.deletePsrRetailerMaster();

            for (int i = 0; i < jsonarray.length(); i++) {
                // Every key read below must exist in each element; getString throws JSONException
                // for a missing one, which aborts all remaining rows.
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String customerCode = jsonobject.getString("customerCode");
                String customerName = jsonobject.getString("customerName");
                String address = jsonobject.getString("address");
                String area = jsonobject.getString("area");
                String beatCode = jsonobject.getString("beatCode");
                // The PSR code is upper-cased and the site code lower-cased, so a server value
                // Ab12 is stored as AB12 when it is a PSR code and as ab12 when it is a site code.
                String psrCode = jsonobject.getString("psrCode").toUpperCase();
                String siteCode = jsonobject.getString("site_Code").toLowerCase();
                String outStanding = jsonobject.getString("outStanding");
                String priceGroup = jsonobject.getString("pricegroup");
                String mobileNO = jsonobject.getString("mobilE_NO");
                String applicableschemediscount = jsonobject.getString("applicableschemediscount");
                String blocked = jsonobject.getString("blocked");
                String vat = jsonobject.getString("vat");
                String state = jsonobject.getString("state");
                String compositionscheme = jsonobject.getString("compositionscheme");
                String channelType = jsonobject.getString("channeL_TYPE");
                String channelgroup = jsonobject.getString("channelgroup");
                String city = jsonobject.getString("city");
                String zipcode = jsonobject.getString("zipcode");
                String contactName = jsonobject.getString("contacT_NAME");
                String emailId = jsonobject.getString("emailid");
                String gstinno = jsonobject.getString("gstinno");
                String latitude = jsonobject.getString("latitude");
                String custGroup1 = jsonobject.getString("cusT_GROUP1");
                String longitude = jsonobject.getString("longitude");
                String createdtransactionid = jsonobject.getString("createdtransactionid");
                String modifiedtransactionid = jsonobject.getString("modifiedtransactionid");
                String ut = jsonobject.getString("ut");
                String gstregistrationdate = jsonobject.getString("gstregistrationdate");
                String custGroup = jsonobject.getString("cusT_GROUP");
                String outletType = jsonobject.getString("outleT_TYPE");

                // With org.json, getString on a JSON null yields the text "null". Each check below
                // replaces that text with an empty string, so a retailer with no address is passed
                // on with an empty address rather than the word null.
                if (customerName.equals("null"))
                    customerName = "";
                if (address.equals("null"))
                    address = "";
                if (area.equals("null"))
                    area = "";
                if (beatCode.equals("null"))
                    beatCode = "";
                if (psrCode.equals("null"))
                    psrCode = "";
                if (siteCode.equals("null"))
                    siteCode = "";
                if (outStanding.equals("null"))
                    outStanding = "";
                if (priceGroup.equals("null"))
                    priceGroup = "";
                if (mobileNO.equals("null"))
                    mobileNO = "";
                if (applicableschemediscount.equals("null"))
                    applicableschemediscount = "";
                if (blocked.equals("null"))
                    blocked = "";
                if (state.equals("null"))
                    state = "";

                if (compositionscheme.equals("null"))
                    compositionscheme = "";
                if (channelType.equals("null"))
                    channelType = "";
                if (channelgroup.equals("null"))
                    channelgroup = "";
                if (city.equals("null"))
                    city = "";
                if (zipcode.equals("null"))
                    zipcode = "";
                if (contactName.equals("null"))
                    contactName = "";
                if (emailId.equals("null"))
                    emailId = "";
                if (gstinno.equals("null"))
                    gstinno = "";
                if (latitude.equals("null"))
                    latitude = "";
                if (longitude.equals("null"))
                    longitude = "";
                if (custGroup1.equals("null"))
                    custGroup1 = "";
                if (ut.equals("null"))
                    ut = "";
                if (gstregistrationdate.equals("null"))
                    gstregistrationdate = "";
                if (custGroup.equals("null"))
                    custGroup = "";
                if (outletType.equals("null"))
                    outletType = "";
                // The insert takes 28 values in an order that differs from the read order,
                // starting with city and channel type, so any change to insertPSRRetailMaster must
                // be matched here. The customer name is upper-cased at this point, after its null
                // check, so a missing name goes in as an empty string.
                databaseConnection.insertPSRRetailMaster(city, channelType, emailId, contactName, zipcode, customerCode, customerName.toUpperCase(), mobileNO, address, area, psrCode, beatCode, latitude, longitude, outStanding, siteCode, priceGroup, applicableschemediscount, blocked, state, compositionscheme, ut, gstinno, custGroup1, channelgroup, gstregistrationdate, custGroup, outletType);
            }
            databaseConnection.insertlognew(logstat, "GetPsrRetailMasterApi");
        } catch (JSONException je) {
            Log.e("TAG", "JSONException" + je.toString());
            databaseConnection.insertlognew(je.toString(), "GetPsrRetailMasterApi");
        } catch (Exception e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(), "GetPsrRetailMasterApi");
        }

        // Returns nothing; onPostExecute receives null and only calls the superclass.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
