/*
 * Binds a list of User objects to ListView rows, filling three text views and one image view per
 * row from the layout id given at construction. The same list is passed to ArrayAdapter and kept
 * in users, so getView reads items straight from it.
 */
package com.beltavex.sc.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavex.sc.R;

import java.util.ArrayList;

public class ThreeColumn_ListAdapter extends ArrayAdapter<User> {

    private LayoutInflater mInflater;
    private ArrayList<User> users;
    private int mViewResourceId;

    public ThreeColumn_ListAdapter(Context context, int textViewResourceId, ArrayList<User> users) {
        super(context, textViewResourceId, users);
        this.users = users;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from mViewResourceId, replacing the convertView passed in.
        convertView = mInflater.inflate(mViewResourceId, null);

        User user = users.get(position);

        // A null item leaves the freshly inflated row with its layout defaults.
        if (user != null) {
            TextView Brandname = (TextView) convertView.findViewById(R.id.brandname);
            TextView moleculname = (TextView) convertView.findViewById(R.id.moleculename);
            TextView category = (TextView) convertView.findViewById(R.id.category);
            ImageView img=(ImageView)convertView.findViewById(R.id.imagenewlaunch);
            // The text views are null-checked, so a layout may omit any of them; the image view is
            // not, so the layout must contain imagenewlaunch.
            if (Brandname != null) {
                Brandname.setText(user.getBrandname());
            }

            if(moleculname != null) {
                moleculname.setText(user.getMoleculename());
            }

            if (category != null) {
                category.setText(user.getCategory());
            }

            img.setImageBitmap(user.getImage());

        }
        return convertView;
    }

}
