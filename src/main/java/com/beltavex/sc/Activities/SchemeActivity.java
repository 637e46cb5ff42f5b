/*
 * Lists every scheme from the local database in a multiple-choice list and applies the ticked ones
 * to the current order. GetCursourView loads the schemes, fills codearr with each row's scheme
 * code and resets codelist so no row is chosen, then binds the rows to the list. Each tap copies
 * the row's code into codelist or clears it. The button then looks up each chosen code, passes
 * every matching scheme row to applyScheme, marks the current order in OrderListFrag's shared map
 * and closes the screen.
 */
package com.beltavex.sc.Activities;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.beltavex.sc.AdapterClass.SchemeAdapter;
import com.beltavex.sc.Fragments.OrderListFrag;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;

import es.dmoral.toasty.Toasty;

public class SchemeActivity extends AppCompatActivity {
    ListView listView;
    Button addScheme;
    /**
     * Runs parallel to codearr by list position: holds the row's scheme code when the row is
     * chosen, or "" when it is unticked (every row starts unticked).
     */
    private String[] codelist;
    /**
     * Scheme code of each list row, by position, filled once from the fetched cursor in
     * getcodearray.
     */
    private String[] codearr;
    /**
     * Counts the codes chosen in the latest button press; it is reset to 0 at the start of each
     * press.
     */
    private Integer flag = 0;
    private Toolbar toolbar;
    DatabaseConnection databaseConnection;
    public CheckedTextView checkedTextView;
    Cursor cursor = null;
    int i;
    View selectedSchemeView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);
        listView = (ListView) findViewById(R.id.list);
        addScheme = findViewById(R.id.addScheme);
        // Sets OrderListFrag's static Schemecheck as soon as the screen is created, before any
        // scheme is chosen.
        OrderListFrag.Schemecheck = true;
        // Setting up the toolbar
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Scheme");
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        databaseConnection = new DatabaseConnection(this);
        Log.d("SchemeActivity","data======================"+BeatDetails.siteCode+"\n"+BeatDetails.retailerCode+"\n"+BeatDetails.customergroupname+"\n"+BeatDetails.currentRetailerState);
        //updating the listview here
        GetCursourView();
        addScheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Toasty.success(getApplicationContext(), "Scheme Applied").show();
                    // The current order number is marked true before the loop, so it is marked
                    // even when no row is ticked and the loop applies nothing.
                    OrderListFrag.schemecheckstatus.put(OrderListFrag.strCurrentOrderNo, true);
                    flag = 0;
                    for (i = 0; i < codelist.length; i++) {
                        String code = "";
                        // A code of "" means the row is unticked.
                        if (codelist[i].equals(code)) {
                            // unselected scheme, skip it
                        } else {
                            flag++;
                            // One code can match several scheme rows, and every matching row is
                            // applied.
                            Cursor getschemecursor = databaseConnection.getSchemeUsingCode(codelist[i]);
                            if (getschemecursor != null) {
                                if (getschemecursor.getCount() > 0) {
                                    getschemecursor.moveToFirst();
                                    String mscode = getschemecursor.getString(getschemecursor.getColumnIndexOrThrow("SchemeCode"));
                                    for (int i = 0; i < getschemecursor.getCount(); i++) {
                                        // Columns 7, 6 and 9 are read by position from the current
                                        // row, together with the fixed value "2" and the code
                                        // taken from the first row.
                                        databaseConnection.applyScheme(getschemecursor.getString(7), getschemecursor.getString(6), "2", mscode, getschemecursor.getString(9));
                                        getschemecursor.moveToNext();
                                    }
                                }
                            }
                        }
                    }
                    finish();
                } catch (NullPointerException e) {
                    // Reached when codelist is still null, for example when fetchList gave no rows
                    // and getcodearray never ran; the screen then stays open.
                    Toasty.error(getApplicationContext(), "Scheme Selected").show();
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list has already toggled the row's checked state by the time this runs; the
                // row's check mark is set to it.
                checkedTextView = view.findViewById(R.id.txt_lan);
                checkedTextView.setChecked(listView.isItemChecked(i));
                // when selecting the CheckBox
                if (checkedTextView.isChecked()) {
                    // Ticking row 2 stores codearr[2] here, and unticking it again puts back "",
                    // so the button skips it.
                    codelist[i] = codearr[i];
                } else {
                    codelist[i] = "";
                }

            }
        });
    }

    /**
     * On a null or empty cursor no adapter is set and both code arrays stay null. Any exception is
     * only logged.
     */
    public void GetCursourView() {
        try {
            cursor = databaseConnection.fetchList();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    codearr = new String[cursor.getCount()];
                    getcodearray(cursor);
                    // from and to pair up by index: SchemeDescription fills four views and
                    // SchemeCode fills two.
                    String[] from = new String[]{"SchemeCode", "SchemeDescription", "SchemeDescription", "SchemeDescription", "SchemeDescription", "SchemeType", "SchemeCode"};
                    int[] to = new int[]{R.id.schemecode, R.id.scheme, R.id.group, R.id.schemeOn, R.id.minimum, R.id.schemeType, R.id.qty};
                    SchemeAdapter dataAdapter = new SchemeAdapter(this, R.layout.scheme_single, cursor, from, to);
                    listView.setAdapter(dataAdapter);
                }
            }
        } catch (Exception es) {
            es.getMessage();
            Log.e("scheme", es.toString());
        }
    }

    /**
     * codearr must already be sized to the cursor's row count. Each row's code is copied into it,
     * and each selection starts as "".
     */
    private void getcodearray(Cursor cursor) {
        cursor.moveToFirst();
        codelist = new String[cursor.getCount()];
        for (int i = 0; i < cursor.getCount(); i++) {
            codearr[i] = cursor.getString(cursor.getColumnIndexOrThrow("SchemeCode"));
            codelist[i] = "";
            cursor.moveToNext();
        }
    }
}
