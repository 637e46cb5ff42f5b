package com.beltavex.sc.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Month picker for SecondaryTargetAchievementReport. The chosen month is written into the given
 * view as MMM-yyyy (e.g. "Mar-2024"); the report sends it as "01-" + that text.
 */
public class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    TextView txtMonth;
    String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public DatePicker() {
    }

    public DatePicker(View monthView) {
        txtMonth = (TextView) monthView;
        Bundle args = new Bundle();
        args.putInt("view", monthView.getId());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                android.R.style.Theme_DeviceDefault_Light_Dialog, this, y, m, 1);
        dialog.setTitle("Select Month");
        return dialog;
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the month and year are kept; the day picked does not matter.
        // A dialog the system recreated (after a rotation) finds its field again by id.
        if (txtMonth == null) txtMonth = (TextView) getActivity().findViewById(getArguments().getInt("view"));
        txtMonth.setText(months[monthOfYear] + "-" + year);
    }
}
