/*
 * Builds scheme rows from a cursor by hand rather than through SimpleCursorAdapter's column
 * mapping. getView moves the stored cursor to the row's position, copies six named columns plus
 * column 1 into the scheme_single layout, tags the row with its position and takes the tick from
 * the parent ListView's checked state. The parent passed to getView must be a ListView, and the
 * cursor must stay open and contain those columns.
 */
package com.beltavex.sc.AdapterClass;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beltavex.sc.R;

/**
 * Shows one scheme per cursor row. Each row is drawn ticked as the list has it checked, with
 * selectedValue set to "0".
 */
public class SchemeAdapter extends SimpleCursorAdapter {
    Context context;
    /**
     * The same cursor given to super; kept so getView can move it to each row's position.
     */
    Cursor schemeCursor;
    public SchemeAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.context=context;
        this.schemeCursor = c;

    }
    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused; the from and to
        // mappings passed to the constructor play no part in what is shown.
        View singleChooseItem = layoutInflater.inflate(R.layout.scheme_single,parent,false);
        TextView selectedValue=singleChooseItem.findViewById(R.id.selectedValue);
        selectedValue.setText("0");
        // Tagging the row with its position lets code that holds only the view find the matching
        // cursor row.
        singleChooseItem.setTag(position);
        // This move must come before the reads below, otherwise they would return whichever row
        // the cursor was left on.
        schemeCursor.moveToPosition(position);

        TextView scheme=singleChooseItem.findViewById(R.id.scheme);
        TextView group=singleChooseItem.findViewById(R.id.group);
        TextView schemeOn=singleChooseItem.findViewById(R.id.schemeOn);
        TextView minimum=singleChooseItem.findViewById(R.id.minimum);
        TextView schemeType=singleChooseItem.findViewById(R.id.schemeType);
        TextView qty=singleChooseItem.findViewById(R.id.qty);
        CheckedTextView checkBox=singleChooseItem.findViewById(R.id.txt_lan);

        // getColumnIndexOrThrow throws IllegalArgumentException if a named column is missing from
        // the query.
        scheme.setText(schemeCursor.getString(schemeCursor.getColumnIndexOrThrow("SchemeDescription")));
        group.setText(schemeCursor.getString(schemeCursor.getColumnIndexOrThrow("SchemeItemType")));
        schemeOn.setText(schemeCursor.getString(schemeCursor.getColumnIndexOrThrow("SchemeItemGroup")));
        minimum.setText(schemeCursor.getString(schemeCursor.getColumnIndexOrThrow("Minimum")));
        schemeType.setText(schemeCursor.getString(schemeCursor.getColumnIndexOrThrow("SchemeType")));
        qty.setText(schemeCursor.getString(schemeCursor.getColumnIndexOrThrow("Qty")));
        TextView schemeCode=singleChooseItem.findViewById(R.id.schemecode);
        // The scheme code is read by index 1, not by name, so the query's column order matters
        // here.
        schemeCode.setText(schemeCursor.getString(1));
        // Every bind redraws the row from the list's check state, so it survives scrolling.
        checkBox.setChecked(((ListView) parent).isItemChecked(position));

        return singleChooseItem;
    }
}
