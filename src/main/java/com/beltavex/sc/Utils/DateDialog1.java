/*
 * Date picker fragment that opens on today's date; on a pick it formats the day as 'd-Mon-yyyy'
 * and publishes it on the default EventBus as a DSRDateEventBus rather than writing to a view.
 */
package com.beltavex.sc.Utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.beltavex.sc.event.DSRDateEventBus;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class DateDialog1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {


    TextView txtData;
    String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    static String monthyear;
    private String dsrDate;


    /**
     * Returns null until onDateSet has run for this instance.
     */
    public String getDsrDate() {
        return dsrDate;
    }

    public DateDialog1() {

    }

    public DateDialog1(View frmDate) {
        txtData = (TextView) frmDate;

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

        dsrDate = dayOfMonth + "-" + months[monthOfYear] + "-" + year;
        // This static is separate from DateDialog's monthyear, because each class keeps its own;
        // it holds a 1-based month.
        monthyear = (monthOfYear + 1) + "-" + year;
        view.setMaxDate(System.currentTimeMillis());
        // The event is posted after dsrDate is set, so the event and getDsrDate agree; every
        // subscriber registered on the default bus receives it.
        EventBus.getDefault().post(new DSRDateEventBus(dsrDate));
    }
}
