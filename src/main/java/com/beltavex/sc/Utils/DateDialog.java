/*
 * Date picker fragment that opens on today's date; when the user picks a day, it writes that day
 * as 'd-Mon-yyyy' into the TextView it was built with.
 */
package com.beltavex.sc.Utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {


    TextView txtData;
    String[] months={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

    /**
     * This field is static, so the last pick made through any DateDialog overwrites it; the month
     * stored in it is 1-based.
     */
    static String monthyear;
    private String dsrDate;

    public DateDialog() {
    }

    /**
     * The id goes into the arguments because arguments survive recreation while txtData does not:
     * the system rebuilds the fragment through the empty constructor.
     */
    public DateDialog(View frmDate) {
        txtData = (TextView) frmDate;
        Bundle args = new Bundle();
        args.putInt("view", frmDate.getId());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(),
                android.R.style.Theme_DeviceDefault_Light_Dialog, this, y, m, d);
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is 0-based, so day 5 with monthOfYear 2 gives '5-Mar-' plus the year, and
        // monthyear becomes '3-' plus the year; the day is not zero-padded.
        dsrDate=dayOfMonth+"-"+months[monthOfYear]+"-" + year;
        monthyear=(monthOfYear+1)+"-" + year;
        // a dialog the system recreated (after a rotation) finds its field again by id
        if (txtData == null) txtData = (TextView) getActivity().findViewById(getArguments().getInt("view"));
        if (txtData != null) txtData.setText(
                dayOfMonth + "-" + months[monthOfYear] + "-" + year
        );
        view.setMaxDate(System.currentTimeMillis());
    }
}
