/*
 * Lists WorkshopModel entries, each row showing a 1-based serial number, the full file name, a
 * trimmed file name and the format. getView inflates a fresh row on every call and fills it from
 * the list given to the constructor.
 */
package com.beltavex.sc.AdapterClass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltavex.sc.R;
import com.beltavex.sc.model.WorkshopModel;

import java.util.ArrayList;

public class MyCursorAdapter extends ArrayAdapter<WorkshopModel> {

    private LayoutInflater mInflater;
    private ArrayList<WorkshopModel> users;
    private int mViewResourceId;

    public MyCursorAdapter(Context ctx, int viewResourceId, ArrayList<WorkshopModel> users) {
        super(ctx, viewResourceId, users);
        this.users = users;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = viewResourceId;
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(mViewResourceId, null);

        // Serial numbers start at 1, so position 0 shows 1.
        int count = position+1;
        WorkshopModel user = users.get(position);

        if (user != null) {

            TextView srno=(TextView) convertView.findViewById(R.id.a);
            TextView filename=(TextView) convertView.findViewById(R.id.filename);
            TextView filename1=(TextView) convertView.findViewById(R.id.filename1);
            TextView format=convertView.findViewById(R.id.format);


            srno.setText(String.valueOf(count));
            filename1.setText(user.getfilename());
            // Drops the first 14 and last 4 characters: a 20-character name shows only characters
            // 14 and 15. A name shorter than 18 characters makes substring throw.
            filename.setText(user.getfilename().substring(14, user.getfilename().length()-4));
            format.setText(user.getformat());
        }

        return convertView;
    }
}
