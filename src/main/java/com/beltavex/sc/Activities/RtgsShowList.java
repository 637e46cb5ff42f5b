package com.beltavex.sc.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;

public class RtgsShowList extends AppCompatActivity {
    Button add, submit;
    String usernameName, selectedDate, MainDate;
    ListView rtgsShowList;
    SharedPreferences pref;
    DatabaseConnection databaseConnection;
    SimpleCursorAdapter sqldb_adapter;
    @Override
    /**
     * In this class,rtgs list will be up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtgs_show_list);
        rtgsShowList = (ListView) findViewById(R.id.rtgsShowList);
        add = (Button) findViewById(R.id.addAmount);
        submit = (Button) findViewById(R.id.Submit);
        databaseConnection = new DatabaseConnection(this);
        usernameName = getSharedPreferences("Myprefs", Context.MODE_PRIVATE).getString("userid", "");
        //taking the date passed by the caller
        Intent in = getIntent();
        selectedDate = in.getStringExtra("dateSelected");
        // The extra must hold at least six space-separated tokens, or this throws. A missing extra
        // throws on split.
        String[] tokenOfDate = selectedDate.split(" ");
        // Tokens 2, 1 and 5 form the key in that order, e.g. "a b c d e f" becomes "c b f".
        MainDate = tokenOfDate[2] + " " + tokenOfDate[1] + " " + tokenOfDate[5];

        /**
         * On click of add amount button, if no rtgs rows exist for the date, copy the rtgs data into the list,
         * and then switching to addrtgs activity
         */
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The master rows are copied only once per date key, so pressing add again does
                // not duplicate them.
                if(databaseConnection.getRtgsTableData(MainDate).getCount() == 0) {
                    Cursor cur = databaseConnection.getRtgsdata();
                    cur.moveToFirst();
                    for (int i = 0; i < cur.getCount(); i++) {
                        // Each master row is inserted with its columns 1 and 0 in two different
                        // argument orders.
                        databaseConnection.insertRtgsList(usernameName, cur.getString(1), cur.getString(0), MainDate, cur.getString(0), cur.getString(1));
                        cur.moveToNext();
                    }
                }
                Intent i = new Intent(RtgsShowList.this, AddRtgs.class);

                // AddRtgs receives the full original date string, not the shortened key.
                i.putExtra("isListClick", false);
                i.putExtra("selecteddate", selectedDate);
                startActivity(i);
            }
        });

        getCursourView();
    }

    /**
     * loads the rtgs list for the selected date into the list view.
     */
    public void getCursourView() {

        // Each load opens its own connection rather than the databaseConnection field.
        DatabaseConnection conn = new DatabaseConnection(this);
        try {
            Cursor cur = conn.getRtgsShowList(MainDate);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();

                    // Column names and view ids are paired by position, so both arrays must keep
                    // the same order.
                    String[] columns = new String[]{"soname", "dealername", "amount", "Status"};
                    // the XML defined views which the data will be bound to
                    int[] to = new int[]{
                            R.id.soName,
                            R.id.dealerName,
                            R.id.rtgsAmount,
                            R.id.Status,
                    };
                    sqldb_adapter = new SimpleCursorAdapter(RtgsShowList.this, R.layout.record_rtgs_show_list, cur, columns, to);
                    rtgsShowList.setAdapter(sqldb_adapter);
                } else {
                    // An empty cursor is bound with another row layout and column set.
                    // SimpleCursorAdapter looks these names up when it is built, so a missing
                    // column throws and is caught below.
                    String[] columns = new String[]{"DealerName", "PSR", "BeatName", "Qty", "Status"};
                    // the XML defined views which the data will be bound to
                    int[] to = new int[]{
                            R.id.Beat,
                            R.id.day,
                            R.id.disributor,
                            R.id.noOfRetailer,
                            R.id.status,
                    };
                    sqldb_adapter = new SimpleCursorAdapter(RtgsShowList.this, R.layout.record_target_show_list, cur, columns, to);
                    rtgsShowList.setAdapter(sqldb_adapter);
                }
            }
        } catch (Exception e) {
            // Any failure is swallowed and the list keeps whatever adapter it had before.
            String q = e.getMessage();
        }
    }

//on resume function for reloading a list of rtgs amount list.
    protected void onResume() {
        super.onResume();
        getCursourView();
    }

}
