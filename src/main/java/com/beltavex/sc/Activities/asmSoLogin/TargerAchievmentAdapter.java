/*
 * Turns each TargetAchievmentModel in a list into a row built from the given layout resource,
 * writing its month, product group, target quantity and achievement quantity into four text views.
 * Every getView call inflates a fresh row, so convertView is never reused. A null entry leaves its
 * row blank.
 */
package com.beltavex.sc.Activities.asmSoLogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltavex.sc.R;

import java.util.ArrayList;

public class TargerAchievmentAdapter extends ArrayAdapter<TargetAchievmentModel> {
    private ArrayList<TargetAchievmentModel> users;
    private int mViewResourceId;
    private LayoutInflater mInflater;

    /**
     * Keeps the layout id for inflation, and keeps the same list passed to the superclass for
     * lookups by position.
     */
    public TargerAchievmentAdapter ( Context ctx, int textViewResourceId,  ArrayList<TargetAchievmentModel> users) {
        super(ctx, textViewResourceId, users);

        this.users = users;
        mInflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView ( int position, View convertView, ViewGroup parent)
    {

        convertView = mInflater.inflate(mViewResourceId, null);
        TargetAchievmentModel user = users.get(position);

        if (user != null)
        {
            TextView tmonth, sku, qty, achqty;
            tmonth = (TextView)convertView.findViewById(R.id.month);
            sku = (TextView)convertView.findViewById(R.id.sku);
            qty = (TextView)convertView.findViewById(R.id.target);
            achqty = (TextView)convertView.findViewById(R.id.achivement);


            // Each view is null-checked, so a layout that lacks one of these ids just skips that
            // field instead of failing.
            if (tmonth != null) {
                tmonth.setText(user.getTargetMonth());
            }
            if (sku != null) {
                sku.setText(user.getProductgroup());
            }
            if (qty != null) {
                qty.setText(user.getTargetQty());
            }
            if (achqty != null) {
                achqty.setText(user.getAchievmentQty());
            }
        }

        return convertView;
    }
}
