package com.beltavex.sc.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beltavex.sc.Activities.asmSoLogin.TargetShowList;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Target-planning calendar: the days of a month with the status of each (OPEN, CLOSE, LEAVE,
 * HOLIDAY from AddTargetShowList). Tapping a day opens TargetShowList for it (extra
 * "dateSelected" = Date.toString()); a long press marks the day Leave or Holiday, or opens a
 * Leave/Holiday day again. Every date is keyed "dd MMM yyyy", built from Date.toString() tokens
 * 2, 1 and 5 exactly as TargetShowList and AddTarget build it.
 */
public class TargetPlan extends AppCompatActivity {
    private Toolbar toolbar;
    TextView monthTitle;
    Button prevMonth, nextMonth;
    ListView dayList;
    DatabaseConnection databaseConnection;
    Calendar shownMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_plan);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Target Planning");
        monthTitle = (TextView) findViewById(R.id.planMonth);
        prevMonth = (Button) findViewById(R.id.planPrevMonth);
        nextMonth = (Button) findViewById(R.id.planNextMonth);
        dayList = (ListView) findViewById(R.id.planDayList);
        databaseConnection = new DatabaseConnection(this);

        shownMonth = Calendar.getInstance();
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);

        prevMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, -1);
                loadMonth();
            }
        });
        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, 1);
                loadMonth();
            }
        });

        dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TargetPlan.this, TargetShowList.class);
                intent.putExtra("dateSelected", dayOf(position).toString());
                startActivity(intent);
                // Back from TargetShowList starts TargetPlan again.
                finish();
            }
        });

        dayList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                markDay(dateKey(dayOf(position)));
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMonth();
    }

    /** The date of the list row at position (row 0 is the 1st of the shown month). */
    private Date dayOf(int position) {
        Calendar day = (Calendar) shownMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, position + 1);
        return day.getTime();
    }

    /** "dd MMM yyyy" from Date.toString() ("EEE MMM dd HH:mm:ss zzz yyyy"), as TargetShowList keys it. */
    private static String dateKey(Date date) {
        String[] tokens = date.toString().split(" ");
        return tokens[2] + " " + tokens[1] + " " + tokens[5];
    }

    /**
     * Binds one row per day of the shown month with its statuses from getAllDates().
     */
    private void loadMonth() {
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy").format(shownMonth.getTime()));

        // getAllDates returns distinct (mDate, Status) pairs, so a date can carry several statuses.
        HashMap<String, String> statuses = new HashMap<String, String>();
        Cursor dates = databaseConnection.getAllDates();
        while (dates.moveToNext()) {
            String date = dates.getString(0);
            String status = dates.getString(1);
            String known = statuses.get(date);
            statuses.put(date, known == null ? status : known + ", " + status);
        }
        dates.close();

        MatrixCursor days = new MatrixCursor(new String[]{"_id", "mDate", "Day", "Status"});
        int count = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < count; i++) {
            Date date = dayOf(i);
            String key = dateKey(date);
            String status = statuses.get(key);
            days.addRow(new Object[]{i, key, date.toString().split(" ")[0], status == null ? "" : status});
        }
        String[] from = new String[]{"mDate", "Day", "Status"};
        int[] to = new int[]{R.id.planDate, R.id.planDay, R.id.planStatus};
        dayList.setAdapter(new SimpleCursorAdapter(this, R.layout.target_plan_day_row, days, from, to, 0));
    }

    /**
     * Offers Leave and Holiday for the day, and Open for a day already marked Leave or Holiday.
     * insertLeave and insertHoliday refuse a CLOSE (submitted) day.
     */
    private void markDay(final String key) {
        String status = "";
        Cursor cursor = databaseConnection.getAllDatesStatus(key);
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            status = cursor.getString(0);
        }
        cursor.close();
        final boolean marked = status.equals("LEAVE") || status.equals("HOLIDAY");
        String[] options = marked ? new String[]{"Leave", "Holiday", "Open"} : new String[]{"Leave", "Holiday"};
        new AlertDialog.Builder(this, R.style.todoDialogLight)
                .setTitle(status.equals("") ? key : key + " (" + status + ")")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            databaseConnection.insertLeave(key);
                        } else if (which == 1) {
                            databaseConnection.insertHoliday(key);
                        } else {
                            databaseConnection.updateHoliday(key);
                        }
                        loadMonth();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            Util.pushNext(this, DashboardActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
