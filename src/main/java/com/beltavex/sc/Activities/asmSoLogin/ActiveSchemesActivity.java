/*
 * Shows the scheme master rows from the local database as a read-only list, binding each row's
 * scheme columns into a row layout through a cursor adapter. onCreate sets up the toolbar, reads
 * the user type from the shared preferences and fills the list once; the home button and the home
 * menu item both lead to the dashboard.
 */
package com.beltavex.sc.Activities.asmSoLogin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;

public class ActiveSchemesActivity extends AppCompatActivity {
    DatabaseConnection databaseConnection;
    ListView listView;
    Toolbar toolbar1;
    String userType;
    Button view;

    private LinearLayout progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activeschemes);
        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar1);
        setTitleColor(Color.WHITE);

        toolbar1.setTitleTextColor(Color.WHITE);
        setTitle("Active Schemes");
        // Defaults to an empty string when no user type has been stored.
        userType = getSharedPreferences("Myprefs", Context.MODE_PRIVATE).getString("userType","");
        view = (Button) findViewById(R.id.buttonView);

        listView = (ListView) findViewById(R.id.report);
        progressDialog = (LinearLayout) findViewById(R.id.progressBar);

        databaseConnection = new DatabaseConnection(this);
        // finish() after pushing the dashboard removes this screen, so Back from the dashboard
        // does not return here.
        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.pushNext(ActiveSchemesActivity.this, DashboardActivity.class);
                finish();

            }
        });
        GetCursourView();
    }
    /**
     * Binds the result of fetchSchemeMaster to the list. When the cursor is null or has no rows,
     * no adapter is set and the list stays as it was. Any exception is only logged under the tag
     * scheme.
     */
    public void GetCursourView() {

        try {
            Cursor cursor = databaseConnection.fetchSchemeMaster();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Columns and view ids pair by index, for example SchemeItemGroup fills
                // R.id.schemeOn, so both arrays must keep the same length and order; the cursor
                // adapter also needs an _id column in the cursor.
                String[] filds = new String[]{"Type", "SchemeItemGroup", "Minimum", "SchemeType", "FreeItemName", "FreeQtyPcs"};
                int[] xmlId = new int[]{R.id.group, R.id.schemeOn, R.id.minimum, R.id.schemeType, R.id.freeItemName, R.id.freeQty};
                SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(ActiveSchemesActivity.this, R.layout.active_scheme_single, cursor, filds, xmlId);
                listView.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.getMessage();
            Log.e("scheme", e.toString());
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            // Unlike the home button, this path keeps this screen on the back stack.
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
