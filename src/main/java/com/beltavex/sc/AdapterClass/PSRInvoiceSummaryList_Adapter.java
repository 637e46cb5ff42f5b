/*
 * Shows five parallel string arrays as summary rows: customer name, date, quantity, litres and
 * value. The row count is the length of titleArray1, the array handed to the super constructor, so
 * every other array needs at least that many entries. getView inflates psr_summary_single_list for
 * each row and ignores convertView.
 */
package com.beltavex.sc.AdapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltavex.sc.R;

public class PSRInvoiceSummaryList_Adapter extends ArrayAdapter<String> {
    Context context;
    String[] titleArray, titleArray1, titleArray2, titleArray3,titleArray4;

    public PSRInvoiceSummaryList_Adapter(Context c, String[] titleArray, String[] titleArray1, String[] titleArray2, String[] titleArray3,String[] titleArray4) {
        // Passing titleArray1 here makes its length the item count, even though titleArray is the
        // one shown in the customer name column.
        super(c, R.layout.psr_beatlist_single_list, R.id.customerName, titleArray1);
        this.context = c;
        this.titleArray = titleArray;
        this.titleArray1 = titleArray1;
        this.titleArray2 = titleArray2;
        this.titleArray3 = titleArray3;
        this.titleArray4 = titleArray4;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View singleChooseItem = layoutInflater.inflate(R.layout.psr_summary_single_list, parent, false);
        TextView customerName = singleChooseItem.findViewById(R.id.customerName);
        TextView date = singleChooseItem.findViewById(R.id.date);
        TextView qty = singleChooseItem.findViewById(R.id.Qty);
        TextView ltr = singleChooseItem.findViewById(R.id.ltr);
        TextView value = singleChooseItem.findViewById(R.id.value);
        customerName.setText(titleArray[position]);
        date.setText(titleArray1[position]);
        qty.setText(titleArray2[position]);
        ltr.setText(titleArray3[position]);
        value.setText(titleArray4[position]);

        return singleChooseItem;
    }
}
