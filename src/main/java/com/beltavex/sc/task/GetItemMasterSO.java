/*
 * Rebuilds the local SO item master table from the ItemMasterNewPri endpoint for a given state,
 * user and user type. Each item is stored with a Y/N flag that marks whether it has a product
 * group. The constructor only stores the query values. doInBackground parses the response, clears
 * the SO table, inserts the rows and writes one log row, or logs the exception text under the
 * class tag.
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

public class GetItemMasterSO extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetItemMasterSO";
    private byte[] response;
    private String psrcode;
    private DashboardActivity dashboard;
    public DatabaseConnection databaseConnection;
    String logstat=null;


    String statecode;
    String usercode;
    String usertype;
    public GetItemMasterSO(DashboardActivity dashboard,String statecode,String usercode,String usertype) {
        this.dashboard = dashboard;
            this.statecode=statecode;
            this.usercode=usercode;
            this.usertype=usertype;

    }
    @Override
    protected Void doInBackground(Void... params) {
        // The shared database instance is fetched on the worker thread, with the dashboard as its
        // context.
        databaseConnection=DatabaseConnection.getInstance(dashboard);
        try {

            // The query values are concatenated without encoding, in the same order as for the
            // general item master.
            response = HttpRequest.getPage("https://www.server.example:4807/api/ItemMasterNewPri?statecode="+statecode+"&usercode="+usercode+"&usertype="+usertype);
            JSONArray geolist = new JSONArray(new String(response));

            Log.d(TAG, "Response===" + geolist + "=====Current time : -" + System.currentTimeMillis());
            // The SO table is emptied only after the body parses, so a failed fetch keeps the old
            // rows, while an empty array or a failure mid-loop leaves the table empty or partial.
            databaseConnection.deleteItemMasterSO();
            if (geolist.length()==0){
                logstat="DONE";
            }
            for (int i = 0; i < geolist.length(); i++) {
                logstat = "DONE";
                JSONObject tparams = geolist.getJSONObject(i);
                String itemId = tparams.getString("itemId");
                String productName = tparams.getString("product_Name");
                String productMrp = tparams.getString("product_Mrp");
                String productPacksize = tparams.getString("product_Packsize");
                String productCratePacksize = tparams.getString("producT_CRATE_PACKSIZE");
                String ltr = tparams.getString("ltr");
                String uom = tparams.getString("uom");
                String productSubcategory = tparams.getString("producT_SUBCATEGORY");
                String productGroup = tparams.getString("product_Group");
                String hsncode = tparams.getString("hsncode");
                String exemptnew = tparams.getString("exemptnew");
                // This record set has no oldsubcategory field, so the SO insert takes one value
                // fewer than the general item master insert.
                String block = tparams.getString("block");

                String Flag ="";

                // A JSON null reaches this point as the text "null", so it maps to N along with an
                // empty group, and any other text maps to Y.
                if (!productGroup.equals("null")  && !productGroup.isEmpty()  && productGroup != null){

                    Flag = "Y" ;

                }
                else {

                    Flag = "N" ;
                }

                String productNature = tparams.getString("producT_NATURE");
                // The argument order places productNature after productGroup, followed by the
                // derived Flag and then hsncode, exemptnew and block.
                databaseConnection.insertItemMasterSO(itemId, productName, productMrp, productPacksize, productCratePacksize, ltr, uom, productSubcategory, productGroup, productNature,Flag,hsncode,exemptnew,block);

            }databaseConnection.insertlognew(logstat,TAG);

        }catch (IOException e) {
            Log.e("TAG", "IOException" + e.toString());
            databaseConnection.insertlognew(e.toString(),TAG);

        } catch (Exception e) {
            Log.e("TAG", "JSONException" + e.toString());
        databaseConnection.insertlognew(e.toString(),TAG);

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
    }
}
