/*
 * Shows four parallel string arrays as list rows, one array per column: beat, day, distributor and
 * retailer count. The row count comes from titleArray, the array passed to the super constructor,
 * so the other three must be at least as long or getView throws.
 */
package com.beltavex.sc.AdapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltavex.sc.R;

public class PSRBeatList_Adapter extends ArrayAdapter<String> {
    Context context;
    /**
     * Parallel arrays read at the same position; titleArray alone decides how many rows the list
     * has.
     */
    String[] titleArray, titleArray1, titleArray2, titleArray3;

    public PSRBeatList_Adapter(Context c, String[] titleArray, String[] titleArray1, String[] titleArray2, String[] titleArray3) {
        super(c, R.layout.psr_beatlist_single_list, R.id.day, titleArray);
        this.context = c;
        this.titleArray = titleArray;
        this.titleArray1 = titleArray1;
        this.titleArray2 = titleArray2;
        this.titleArray3 = titleArray3;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params without adding it twice.
        View singleChooseItem = layoutInflater.inflate(R.layout.psr_beatlist_single_list, parent, false);
        TextView beat = singleChooseItem.findViewById(R.id.beat);
        TextView day = singleChooseItem.findViewById(R.id.day);
        TextView distributor = singleChooseItem.findViewById(R.id.disributor);
        TextView noOfRetailer = singleChooseItem.findViewById(R.id.noOfRetailer);
        beat.setText(titleArray[position]);
        day.setText(titleArray1[position]);
        distributor.setText(titleArray2[position]);
        noOfRetailer.setText(titleArray3[position]);

        return singleChooseItem;
    }
}
