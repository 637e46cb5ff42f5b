/*
 * Shows one user's targets against achievements: header totals for the site code from the
 * dealercode extra, and a list of lines by month and product group below. onCreate fills the
 * header from getGetTargetText and binds the views. onResume fills the list and attaches a search
 * listener. Each setList overload queries DatabaseConnection and swaps in a new
 * SimpleCursorAdapter only when rows come back.
 */
package com.beltavex.sc.Activities.asmSoLogin;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;

import java.util.ArrayList;

public class TargetAchievementActivity extends AppCompatActivity {

    SimpleCursorAdapter dataAdapter;
    private ArrayList<TargetAchievmentModel> targetAchievmentModelArrayList;
private String so,usercode,sitecode;
    ListView listView;

    TextView targetctn, mttarget, achctn, achmt;

    private DatabaseConnection databaseConnection;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        databaseConnection = new DatabaseConnection(getApplicationContext());
        setContentView(R.layout.layout_target_achievement);
        sitecode= getIntent().getStringExtra("dealercode");

        // Header columns are read by position: 0 into targetctn, 1 into mttarget, 2 into achctn
        // and 3 into achmt; a null column shows as 0.
        Cursor cursor=databaseConnection.getGetTargetText(sitecode);
        if(cursor!=null){

            // The header views are bound only when the cursor is non-null.
            targetctn = (TextView) findViewById(R.id.targetctn);
            mttarget= (TextView)findViewById(R.id.mttarget);
            achctn=(TextView)findViewById(R.id.achctn);
            achmt=(TextView)findViewById(R.id.achmt);

            if (cursor.getCount()>0){

               cursor.moveToFirst();

                String tctn=cursor.getString(0);
                String tmt=cursor.getString(1);
                String actn=cursor.getString(2);
                String amt=cursor.getString(3);
if(tctn==null){
    targetctn.setText("0");
}else {

    targetctn.setText(cursor.getString(0));
}

                if(tmt==null){
                    mttarget.setText("0");
                }else {

                    mttarget.setText(cursor.getString(1));
                }if(actn==null){
                    achctn.setText("0");
                }else {

                    achctn.setText(cursor.getString(2));
                }if(amt==null){
                    achmt.setText("0");
                }else {

                    achmt.setText(cursor.getString(3));
                }
            }
        }



        // getExtras is dereferenced directly, so the intent must carry extras; so and usercode
        // must be set here because onResume's setList calls read them.
        so = getIntent().getExtras().getString( "so" );
        usercode=getIntent().getExtras().getString( "usercode" );
        // Displaying Received data
        TextView name = (TextView) findViewById(R.id.Name);
        name.setText(so);
        targetAchievmentModelArrayList = new ArrayList<TargetAchievmentModel>();
        search = (EditText) findViewById(R.id.search);
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    public void onResume () {
        super.onResume();
        // sitecode is a String, so this picks the String overload, which queries getTargetLine2
        // with so, usercode and the site code.
        setList(sitecode);
        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged ( Editable s ) {

            }

            public void beforeTextChanged ( CharSequence s, int start, int count, int after ) {

            }

            public void onTextChanged ( CharSequence s, int start, int before, int count ) {

                // s is a CharSequence, so typing picks the other overload, which queries
                // getTargetLine with so, the typed text and usercode.
                setList(s);

            }

        });
    }

    /**
     * Declared below the methods, but it is still bound in onCreate before onResume uses it.
     */
    private EditText search;

    /**
     * Filters the list by the search text. When no rows match, the previous adapter stays, so the
     * list does not empty; exceptions are swallowed and the list is left unchanged.
     */
    private void setList ( CharSequence s ) {
        try {

            Cursor cursor = databaseConnection.getTargetLine(so,s, usercode);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                // Six columns map to six row views in the same order.
                android.widget.SimpleCursorAdapter itemAdapter = new android.widget.SimpleCursorAdapter(this, R.layout.item_target_achivement, cursor, new String[]{"targetmonth","productgroup","targetqty","achqty","targetmt","achmt"},
                        new int[]{ R.id.month,R.id.sku,  R.id.target,R.id.achivement,R.id.targetmt,R.id.ach});
listView.setAdapter(itemAdapter);

            }
        }catch ( Exception e ) {
            e.getMessage();
        }
    }
    /**
     * Loads lines for the given site code through getTargetLine2, with the same column mapping and
     * the same rule for empty results as the other overload.
     */
    private void setList ( String s ) {
        try {

            Cursor cursor = databaseConnection.getTargetLine2(so, usercode,s);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                android.widget.SimpleCursorAdapter itemAdapter = new android.widget.SimpleCursorAdapter(this, R.layout.item_target_achivement, cursor, new String[]{"targetmonth","productgroup","targetqty","achqty","targetmt","achmt"},
                        new int[]{ R.id.month,R.id.sku,  R.id.target,R.id.achivement,R.id.targetmt,R.id.ach});
                listView.setAdapter(itemAdapter);

            }


        }catch ( Exception e ) {
            e.getMessage();
        }
    }

}
