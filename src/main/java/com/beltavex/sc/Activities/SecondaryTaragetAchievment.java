/*
 * Shows a dealer's secondary target and achievement totals above a list of item-level targets,
 * with a search box that filters the list. onCreate reads the four totals by column position and
 * shows "0" for any null. It reads the intent extras and finds the views only when the totals
 * cursor is not null. onResume then fills the list through one setList overload, and typing in the
 * search box refills it through the other. Both list queries depend on the so, usercode,
 * dealercode and dealer values read in onCreate.
 */
package com.beltavex.sc.Activities;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavex.sc.Activities.asmSoLogin.TargetAchievmentModel;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;

import java.util.ArrayList;

public class SecondaryTaragetAchievment extends AppCompatActivity {
    ListView listView;
    private EditText search;
    SimpleCursorAdapter dataAdapter;
    private ArrayList<TargetAchievmentModel> targetAchievmentModelArrayList;
    private String usercode, so;
    /**
     * sitecode and dealercode are both taken from the same "dealercode" extra.
     */
    private String sitecode, dealer, dealercode;
    private DatabaseConnection databaseConnection;
    TextView targetctn, mttarget, achctn, achmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_taraget_achievment);
        sitecode = getIntent().getStringExtra("dealercode");
        databaseConnection = new DatabaseConnection(getApplicationContext());
        targetctn = findViewById(R.id.targetctn);
        mttarget = findViewById(R.id.mttarget);
        achctn = findViewById(R.id.achctn);
        achmt = findViewById(R.id.achmt);

        // Columns come back by position: target cartons, target MT, achieved cartons, achieved MT.
        Cursor cursor = databaseConnection.getSecondaryTargetText(sitecode);

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                String targetCtnValue = cursor.getString(0);
                String targetMtValue = cursor.getString(1);
                String achCtnValue = cursor.getString(2);
                String achMtValue = cursor.getString(3);

                // A null total is shown as "0", and any other value is shown as the stored string.
                if (targetCtnValue == null) {
                    targetctn.setText("0");
                } else
                    targetctn.setText(cursor.getString(0));
                if (targetMtValue == null) {
                    mttarget.setText("0");
                } else
                    mttarget.setText(cursor.getString(1));
                if (achCtnValue == null) {
                    achctn.setText("0");
                } else
                    achctn.setText(cursor.getString(2));
                if (achMtValue == null) {
                    achmt.setText("0");
                } else
                    achmt.setText(cursor.getString(3));
            }

            // These extras, the search box and the list view are read only inside the non-null
            // cursor branch, so a null cursor leaves them null.
            so = getIntent().getExtras().getString("so");
            usercode = getIntent().getExtras().getString("usercode");
            dealer = getIntent().getExtras().getString("dealer");
            dealercode = getIntent().getExtras().getString("dealercode");
            TextView name = findViewById(R.id.Name);
            // If only one of so or dealer is given, the other shows as "null". With so "A" and
            // dealer "B" the title reads "SO: A:   DealerB".
            if (so == null && dealer == null) {
                name.setText("Sec. Target Achm");
            } else {
                name.setText("SO: " + so + ":" + "   Dealer" + dealer);
            }
            search = findViewById(R.id.search);
            listView = findViewById(R.id.list);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // sitecode is a String, so Java picks setList(String), which ignores its argument and
        // loads the full list with the MT columns.
        setList(sitecode);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is a CharSequence, so this calls the filtering overload with the typed text
                // and shows the shorter column set.
                setList(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The typed text goes to getSecondaryTarget2 as a filter. A null or empty result leaves the
     * adapter already on the list unchanged, and exceptions are swallowed.
     */
    private void setList(CharSequence s) {
        try {
            Cursor cursor = databaseConnection.getSecondaryTarget2(so, usercode, s.toString(),dealercode,dealer );
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // from and to pair up by index, so each column fills the view at the same
                    // position.
                    String[] from = new String[]{"itemname", "qty", "achievment","mdate"};
                    int[] to = new int[]{R.id.sku, R.id.target, R.id.achivement,R.id.month};
                    android.widget.SimpleCursorAdapter dataAdapter = new android.widget.SimpleCursorAdapter(this, R.layout.item_target_achivement, cursor, from, to);
                    listView.setAdapter(dataAdapter);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
        /**
         * Loads the unfiltered list and binds the MT target and achievement columns as well; the
         * argument is never used.
         */
        private void setList (String s){
            try {
                Cursor cursor = databaseConnection.getSecondaryTarget(so, usercode, dealercode, dealer);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Six columns map to six views; the layout must contain targetMT and
                        // achMT.
                        String[] from = new String[]{"itemname", "qty", "achievment", "mdate", "targetmt", "achmt"};
                        int[] to = new int[]{R.id.sku, R.id.target, R.id.achivement, R.id.month, R.id.targetMT, R.id.achMT};
                        android.widget.SimpleCursorAdapter dataAdapter1 = new android.widget.SimpleCursorAdapter(this, R.layout.item_secondarytarget, cursor, from, to);
                        listView.setAdapter(dataAdapter1);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
