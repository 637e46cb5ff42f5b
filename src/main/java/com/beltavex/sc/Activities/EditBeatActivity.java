package com.beltavex.sc.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.task.PostEditBeat;

/**
 * Edits a beat's name and day (extras beatName, beatCode, beatDay from PsrBeatListDetailActivity).
 * Save renames the beat in PSRBeatMaster, records the edit in EditBeat (post 0) and sends it with
 * PostEditBeat, then reopens the beat list, which closed itself when it opened this screen.
 */
public class EditBeatActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView beatCode;
    private EditText beatName;
    private Spinner beatDay;
    private Button save;
    private String beatCodeData;
    private DatabaseConnection databaseConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_beat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Beat");
        beatCode = (TextView) findViewById(R.id.editBeatCode);
        beatName = (EditText) findViewById(R.id.editBeatName);
        beatDay = (Spinner) findViewById(R.id.editBeatDay);
        save = (Button) findViewById(R.id.editBeatSave);
        databaseConnection = new DatabaseConnection(this);

        beatCodeData = getIntent().getStringExtra("beatCode");
        String dayName = getIntent().getStringExtra("beatDay");
        beatCode.setText(beatCodeData);
        beatName.setText(getIntent().getStringExtra("beatName"));

        // Same day list as AddBeatActivity: position + 1 is the stored day number.
        ArrayAdapter<CharSequence> dayAdapter = ArrayAdapter.createFromResource(this, R.array.day,
                android.R.layout.simple_spinner_item);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        beatDay.setAdapter(dayAdapter);
        // beatDay is the day name shown in the beat list (WeekMaster.Discription).
        for (int i = 0; i < dayAdapter.getCount(); i++) {
            if (dayAdapter.getItem(i).toString().equalsIgnoreCase(dayName)) {
                beatDay.setSelection(i);
            }
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = beatName.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(EditBeatActivity.this, "Enter BeatName", Toast.LENGTH_SHORT).show();
                } else {
                    Util.hideKeyBoard(EditBeatActivity.this);
                    databaseConnection.updatePsrBeat(beatCodeData, name);
                    databaseConnection.insertEditBeat(beatCodeData, name, beatDay.getSelectedItemPosition() + 1, 0);
                    new PostEditBeat(EditBeatActivity.this).execute();
                    Toast.makeText(EditBeatActivity.this, "Beat is updated successfully", Toast.LENGTH_SHORT).show();
                    Util.pushNext(EditBeatActivity.this, PsrBeatListDetailActivity.class);
                    finish();
                }
            }
        });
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
