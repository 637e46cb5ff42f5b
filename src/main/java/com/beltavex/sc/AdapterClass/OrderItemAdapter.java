/*
 * Shows one OrderModel per row, copying twenty of its fields into matching text views. After
 * binding, getView looks up the row's item code and old subcategory with fetchFocusedItem on the
 * DatabaseConnection given to the constructor, sets the row background and closes the returned
 * cursor. Because a new row is inflated on every call, that lookup runs each time a row is drawn,
 * including while scrolling.
 */
package com.beltavex.sc.AdapterClass;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.model.OrderModel;

import java.util.ArrayList;

public class OrderItemAdapter extends ArrayAdapter<OrderModel> {

    private LayoutInflater mInflater;
    private ArrayList<OrderModel> users;
    private int mViewResourceId;
    /**
     * Used only for the per-row fetchFocusedItem lookup; this adapter neither opens nor closes the
     * connection itself.
     */
    private DatabaseConnection databaseConnection;
    public OrderItemAdapter(Context ctx, int viewResourceId, ArrayList<OrderModel> users, DatabaseConnection databaseConnection) {
        super(ctx, viewResourceId, users);
        this.users = users;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = viewResourceId;
        this.databaseConnection=databaseConnection;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled convertView is ignored, so every call inflates a new row and repeats the
        // database lookup.
        convertView = mInflater.inflate(mViewResourceId, null);

        OrderModel user = users.get(position);

        if (user != null) {
            TextView itemCode=(TextView) convertView.findViewById(R.id.ItemCode);
            TextView itemName=(TextView) convertView.findViewById(R.id.itemName);
            TextView orderId=(TextView) convertView.findViewById(R.id.OrderId);
            TextView id=convertView.findViewById(R.id.Id);
            TextView qtyD=convertView.findViewById(R.id.QtyD);
            TextView qtyDisp=convertView.findViewById(R.id.QtyDisp);
            TextView pcb=convertView.findViewById(R.id.Pcb);
            TextView rate=convertView.findViewById(R.id.rate);
            TextView amount=convertView.findViewById(R.id.Amount);
            TextView schemeCode=convertView.findViewById(R.id.SchemeCode);
            TextView mRP=convertView.findViewById(R.id.MRP);
            TextView hSNCODE=convertView.findViewById(R.id.HSNCODE);
            TextView eXEMPT=convertView.findViewById(R.id.EXEMPT);
            TextView schemePercent=convertView.findViewById(R.id.SchemePercent);
            TextView bq=convertView.findViewById(R.id.bq);
            TextView pq=convertView.findViewById(R.id.pq);
            TextView packSize=convertView.findViewById(R.id.packSize);
            TextView packLtr=convertView.findViewById(R.id.packLtr);
            TextView pCSBillingApplicable=convertView.findViewById(R.id.PCSBillingApplicable);
            TextView old_subcategory=convertView.findViewById(R.id.oldsubcategory);


            itemCode.setText(user.getItemCode());
            // The view named itemName shows the item sub-group, not a separate name field.
            itemName.setText(user.getItemSubGroup());
            orderId.setText(user.getOrderId());
            id.setText(user.getId());
            qtyD.setText(user.getQty());
            qtyDisp.setText(user.getQtyDisp());
            pcb.setText(user.getPcb());
            rate.setText(user.getRate());
            amount.setText(user.getAmount());
            schemeCode.setText(user.getSchemeCode());
            mRP.setText(user.getMRP());
            hSNCODE.setText(user.getHSNCODE());
            eXEMPT.setText(user.getEXEMPT());
            schemePercent.setText(user.getSchemePercent());
            bq.setText(user.getBq());
            pq.setText(user.getPq());
            packSize.setText(user.getPackSize());
            packLtr.setText(user.getPackLtr());
            pCSBillingApplicable.setText(user.getPCSBillingApplicable());
            old_subcategory.setText(user.getOldsubcategory());

            // The lookup keys are read back from the views just set, so they are the text of
            // user.getItemCode() and user.getOldsubcategory().
            String Itemcode=itemCode.getText().toString();
            String subcategory=old_subcategory.getText().toString();
            Cursor myCursor= databaseConnection.fetchFocusedItem(Itemcode,subcategory);
            // Each branch closes the cursor when there is one, so no cursor from this lookup stays
            // open; a null result is only skipped.
            if(myCursor!=null && myCursor.getCount()>0){
                myCursor.moveToFirst();
                convertView.setBackgroundResource(R.color.colorwhite);
                myCursor.close();
            }else {
                convertView.setBackgroundResource(R.color.colorwhite);
                if (myCursor != null) myCursor.close();
            }
        }

        return convertView;
    }
}
