/*
 * Downloads the full retailer master for one PSR user and replaces the local PSR retailer table
 * with it on a background thread. The response must be a top-level JSON array. Each element is
 * read field by field, and most values pass through a mapping that turns the JSON null text "null"
 * into an empty string. The table is cleared only after parsing succeeds. A "DONE" row or the
 * exception text is then written to the log table under TAG.
 */
package com.beltavex.sc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.net.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetALLPsrRetailMasterApi extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetALLPsrRetailMaster";
    private Context ctx;
    public DatabaseConnection databaseConnection;
    private String psrcodes;
    private byte[] response;
    String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String currdates=new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
    String manufacturer =  Build.MANUFACTURER;
    String osversion= Splash.getAndroidVersion();
    String model= Splash.getDeviceName();

    String logstat=null;

    public GetALLPsrRetailMasterApi(Context ctx, String psrcodes) {
        this.ctx = ctx;
        this.psrcodes = psrcodes;
    }

    @Override
    protected Void doInBackground(Void... params) {
        databaseConnection = DatabaseConnection.getInstance(ctx);
        try {
            // The PSR code passed to the constructor is sent as the usercode query value.
            final String usercode = psrcodes;
            // The two fixed parameters Createdid=0 and Modifiedid=0 go with every request.
            response = HttpRequest.getPage("https://www.fieldsales.example:4807/api/GetAllPsrRetailerMaster?usercode=" + usercode + "" +
                    "&Createdid=0&Modifiedid=0");
            JSONArray jsonarray = new JSONArray(new String(response));
            Log.d(TAG, "GET_PSR_RETAIL_MASTER_API===" + jsonarray + "=====Current time : -"
                    + System.currentTimeMillis());
            if (jsonarray.length() == 0) {
                logstat="DONE";
            }
            logstat="DONE";
            // Deleting after a successful parse keeps the old retailers if the fetch or parse
            // fails. A failure in the loop leaves only the rows inserted so far.
            databaseConnection.deletePsrRetailerMasterALL();

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject c = null;
                c = jsonarray.getJSONObject(i);
                final String customerCode = c.getString("customerCode");
                final String customerName = c.getString("customerName");
                final String address = c.getString("address");
                final String area = c.getString("area");
                final String beatCode = c.getString("beatCode");
                // The case change happens before the "null" check at insert. A JSON null psrCode
                // therefore becomes "NULL", misses the check and is stored as that text. A null
                // siteCode lower-cases to "null" and is blanked.
                final String psrCode = c.getString("psrCode").toUpperCase();
                final String siteCode = c.getString("site_Code").toLowerCase();
                final String outStanding = c.getString("outStanding");
                final String priceGroup = c.getString("pricegroup");
                // org.json keys are case-sensitive, so mixed-case names such as "mobilE_NO",
                // "channeL_TYPE", "contacT_NAME" and "cusT_GROUP1" must match the server exactly.
                // Any key that is absent throws JSONException and ends the loop.
                final String mobileno = c.getString("mobilE_NO");
                final String applicableschemediscount = c.getString("applicableschemediscount");
                final String blocked = c.getString("blocked");
                final String vat = c.getString("vat");
                final String state = c.getString("state");
                final String compositionscheme = c.getString("compositionscheme");
                final String channeltype = c.getString("channeL_TYPE");
                final String channelgroup = c.getString("channelgroup");
                final String city = c.getString("city");
                final String zipcode = c.getString("zipcode");
                final String contactname = c.getString("contacT_NAME");
                final String emailid = c.getString("emailid");
                final String gstinno = c.getString("gstinno");
                final String latitude = c.getString("latitude");
                final String custgroup1 = c.getString("cusT_GROUP1");
                final String longitude = c.getString("longitude");
                final String createdtransactionid = c.getString("createdtransactionid");
                final String modifiedtransactionid = c.getString("modifiedtransactionid");
                final String ut = c.getString("ut");
                final String gstregistrationdate = c.getString("gstregistrationdate");
                // Arguments are positional and appear in a different order from the reads above,
                // with city first and customerCode sixth. A new column must be placed to match the
                // insert method's parameter order. Every value except customerCode goes through
                // the same test: "null" becomes "" and anything else passes through. For example,
                // a null city becomes "" and a zipcode of "560001" is kept. customerName is
                // upper-cased only when it is not "null".
                databaseConnection.insertPSRRetailMasterALL(

                        city.equals("null") ? "" : city,
                        channeltype.equals("null") ? "" : channeltype,
                        emailid.equals("null") ? "" : emailid,
                        contactname.equals("null") ? "" : contactname,
                        zipcode.equals("null") ? "" : zipcode,
                        customerCode,
                        customerName.equals("null") ? "" : customerName.toUpperCase(),
                        mobileno.equals("null") ? "" : mobileno,
                        address.equals("null") ? "" : address,
                        area.equals("null") ? "" : area,
                        psrCode.equals("null") ? "" : psrCode,
                        beatCode.equals("null") ? "" : beatCode,
                        latitude.equals("null") ? "" : latitude,
                        longitude.equals("null") ? "" : longitude,
                        outStanding.equals("null") ? "" : outStanding,
                        siteCode.equals("null") ? "" : siteCode,
                        priceGroup.equals("null") ? "" : priceGroup,
                        applicableschemediscount.equals("null") ? "" : applicableschemediscount,
                        blocked.equals("null") ? "" : blocked,
                        state.equals("null") ? "" : state,
                        compositionscheme.equals("null") ? "" : compositionscheme,
                        ut.equals("null") ? "" : ut,
                        gstinno.equals("null") ? "" : gstinno,
                        custgroup1.equals("null") ? "" : custgroup1,
                        channelgroup.equals("null") ? "" : channelgroup,
                        gstregistrationdate.equals("null") ? "":gstregistrationdate);
            }
            // Written only after every retailer row was inserted.
            databaseConnection.insertlognew(
                    logstat,
                    TAG);
        } catch (JSONException e) {
            // A malformed body or a missing key ends up here. The exception text is logged instead
            // of "DONE".
            Log.e("TAG", "JSONException" + e.toString());

            databaseConnection.insertlognew(
                    e.toString(),
                    TAG);
        } catch (Exception e) {
            // Network failures and any other non-JSON Exception are handled here.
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
