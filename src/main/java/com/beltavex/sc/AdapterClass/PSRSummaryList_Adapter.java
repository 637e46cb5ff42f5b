/*
 * Shows PsrSummaryPogo records, one per row, with customer name, approval date, box quantity,
 * litres and a value column. getView inflates a new row from the constructor's layout id on every
 * call, logs the customer and box quantity at debug level and then fills the views.
 */
package com.beltavex.sc.AdapterClass;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltavex.sc.PojoClasses.PsrSummaryPogo;
import com.beltavex.sc.R;

import java.util.ArrayList;

public class PSRSummaryList_Adapter extends ArrayAdapter<PsrSummaryPogo> {
    private ArrayList<PsrSummaryPogo> psrSummaryPogoArrayList;

    private LayoutInflater mInflater;

    private int mViewResourceId;

    public PSRSummaryList_Adapter(Context ctx, int viewResourceId, ArrayList<PsrSummaryPogo> users) {
        super(ctx, viewResourceId, users);
        this.psrSummaryPogoArrayList = users;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = viewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(mViewResourceId, null);

        // A null entry in the list produces a blank inflated row rather than an exception.
        PsrSummaryPogo user = psrSummaryPogoArrayList.get(position);
        if (user != null) {
            TextView customernameTv=(TextView)convertView.findViewById(R.id.customerName);
            TextView dateTv=(TextView)convertView.findViewById(R.id.date);
            TextView qtyTv=(TextView)convertView.findViewById(R.id.Qty);
            TextView ltrTv=(TextView)convertView.findViewById(R.id.ltr);
            Log.d("Adapter","data" + user.getCustomeR_NAME()+"==="+user.getBoxqty());
            customernameTv.setText(user.getCustomeR_NAME());
            TextView valueTv=(TextView)convertView.findViewById(R.id.value);
            dateTv.setText(user.getsO_APPROVEDATE());
            qtyTv.setText(user.getBoxqty());
            ltrTv.setText(user.getLtr());
            valueTv.setText(user.getAmount());
            valueTv.setText(user.getTls());
        }

        return convertView;
    }
}
