package com.beltavex.sc.Activities;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.beltavex.sc.AdapterClass.MyCursorAdapter;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.model.WorkshopModel;

import java.util.ArrayList;

/**
 * Lists the circulars that the Dashboard's Download stored (file name and format).
 */
public class CircularList extends AppCompatActivity {
    private Toolbar toolbar;
    ListView circularList;
    DatabaseConnection databaseConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Circulars");
        circularList = (ListView) findViewById(R.id.circularList);
        databaseConnection = new DatabaseConnection(this);
        setData();
    }

    private void setData() {
        // Columns: _id, fIleName, Format.
        Cursor cursor = databaseConnection.getCircular();
        ArrayList<WorkshopModel> circulars = new ArrayList<WorkshopModel>();
        while (cursor.moveToNext()) {
            circulars.add(new WorkshopModel(cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        if (circulars.isEmpty()) {
            Toast.makeText(this, "No Circulars Available", Toast.LENGTH_LONG).show();
        }
        circularList.setAdapter(new MyCursorAdapter(this, R.layout.circular_list_single, circulars));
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
