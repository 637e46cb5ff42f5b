/*
 * Date picker fragment that opens on today's date; on a pick it formats the day as 'yyyy-MM-dd'
 * and publishes it on the default EventBus as an UsynchedDateEventBus.
 */
package com.beltavex.sc.Utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.beltavex.sc.event.UsynchedDateEventBus;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class DateDialogUnsynchedData extends DialogFragment implements DatePickerDialog.OnDateSetListener {


    TextView txtData;
    /**
     * The array is indexed by the 0-based monthOfYear, so index 0 yields '01' and every month
     * comes out as two digits.
     */
    String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    static String monthyear;
    private String dsrDate;


    public String getDsrDate() {
        return dsrDate;
    }

    public DateDialogUnsynchedData() {

    }

    public DateDialogUnsynchedData(View frmDate) {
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

        // The day is padded by hand: year Y, monthOfYear 0 and day 7 give 'Y-01-07', while day 12
        // gives 'Y-01-12', which keeps the strings sortable as text.
        dsrDate = year + "-" + months[monthOfYear] + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
        monthyear = (monthOfYear + 1) + "-" + year;
        view.setMaxDate(System.currentTimeMillis());
        EventBus.getDefault().post(new UsynchedDateEventBus(dsrDate));
    }
}
