/*
 * Shows the targets stored for one day and lets the user open, add, delete or submit them.
 * onCreate reduces the incoming date extra to MainDate, which keys every database read and delete,
 * while the full original string is forwarded to AddTarget unchanged. getCursourView re-queries
 * and rebinds the list after each delete or submit and on every resume, so changes made in
 * AddTarget appear on return. A row whose status is CLOSE cannot be deleted; submitting clears the
 * day's rows locally and, when a network is available, starts PostTargetPlan.
 */
package com.beltavex.sc.Activities.asmSoLogin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.Toast;

import com.beltavex.sc.Activities.AddTarget;
import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.TargetPlan;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.task.PostTargetPlan;

public class TargetShowList extends AppCompatActivity {

    Button addTargetButton, Submitbtn;
    ListView showlist;
    SimpleCursorAdapter sqldb_adapter;
    DatabaseConnection databaseConnection;
    /**
     * Full date string from the launching intent's "dateSelected" extra; passed on unchanged to
     * AddTarget from both the add button and a row tap.
     */
    String selectedDate;
    /**
     * Names of the long-pressed row, kept in fields because the Yes button's callback runs after
     * the long-click handler has already returned.
     */
    String dealerNameforDelete, psrNameforDelete, beatNameforDelete;
    /**
     * Short "day month year" form of selectedDate; it is the key used for listing, deleting one
     * row and submitting the day.
     */
    String MainDate;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_show_list);
        showlist = (ListView) findViewById(R.id.showlist);
        addTargetButton = (Button) findViewById(R.id.addtarget);
        Submitbtn =(Button)findViewById(R.id.Submitbtn);

        // A missing extra leaves this null and the split below throws; the string also needs at
        // least six space-separated tokens, since token 5 is read. Tokens 2, 1 and 5 are taken in
        // that order, so "w m d t z y" becomes "d m y".
        selectedDate = getIntent().getStringExtra("dateSelected");
        // Builds "day month year" from the space-separated date string
        String[] dateParts = selectedDate.split(" ");
        String day = dateParts[2];
        String month = dateParts[1];
        String year = dateParts[5];
        MainDate = day + " " + month + " " + year;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(MainDate);
        // Connection used by the click handlers; getCursourView creates its own separate instance
        // for each query.
        databaseConnection = new DatabaseConnection(this);


        addTargetButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                  public void onClick(View v) {
                    Intent intent = new Intent(TargetShowList.this, AddTarget.class);
                    // Opens AddTarget with isListClick false and only the date, unlike a row tap,
                    // which also sends the row's names, codes and status.
                    intent.putExtra("isListClick", false);
                    intent.putExtra("selecteddate", selectedDate);
                    startActivity(intent);
                 }
             });
        // Fills the list once here; onResume calls it again, so the first start queries twice.
        getCursourView();

        showlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Values are read back from the row's views rather than from the cursor; the three
                // code views are filled only when the cursor had rows, which is the only case in
                // which a row can be tapped.
                TextView dealerName, psrName, beatName, status, psrCode, beatCode, dealerCode;
                dealerName = (TextView) view.findViewById(R.id.Beat);
                psrName = (TextView) view.findViewById(R.id.day);
                beatName = (TextView) view.findViewById(R.id.disributor);
                status = (TextView) view.findViewById(R.id.status);
                psrCode = (TextView) view.findViewById(R.id.psrcodee);
                beatCode = (TextView) view.findViewById(R.id.beatcodee);
                dealerCode = (TextView) view.findViewById(R.id.dealercodee);
                String dealerNam = dealerName.getText().toString();
                String psrNam = psrName.getText().toString();
                String beatNam = beatName.getText().toString();
                String statusType = status.getText().toString();
                String psrCod = psrCode.getText().toString();
                String beatCod = beatCode.getText().toString();
                String dealerCod = dealerCode.getText().toString();
                Intent intent = new Intent(TargetShowList.this, AddTarget.class);
                intent.putExtra("dealerName", dealerNam);
                intent.putExtra("psrName", psrNam);
                intent.putExtra("beatName", beatNam);
                intent.putExtra("status", statusType);
                intent.putExtra("selecteddate", selectedDate);
                intent.putExtra("isListClick", true);
                intent.putExtra("dealercode", dealerCod);
                intent.putExtra("psrcode", psrCod);
                intent.putExtra("beatcode", beatCod);
                startActivity(intent);
            }
        });

        showlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TextView dealerName, psrName, beatName, status;
                dealerName = (TextView) view.findViewById(R.id.Beat);
                psrName = (TextView) view.findViewById(R.id.day);
                beatName = (TextView) view.findViewById(R.id.disributor);
                status = (TextView) view.findViewById(R.id.status);
                dealerNameforDelete = dealerName.getText().toString();
                psrNameforDelete = psrName.getText().toString();
                beatNameforDelete = beatName.getText().toString();
                // Only a status text of exactly "CLOSE" blocks deletion; any other value,
                // including an empty one, shows the confirm dialog.
                if (status.getText().toString().equals("CLOSE")) {
                    Toast.makeText(TargetShowList.this, "Target has already been Confiremd", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(TargetShowList.this, R.style.todoDialogLight).setMessage("Delete ?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes by dealer, PSR and beat names together with MainDate, then
                            // re-queries so the list reflects the removal.
                            databaseConnection.deleteParticularShowlistItem(dealerNameforDelete, psrNameforDelete, beatNameforDelete, MainDate);
                            getCursourView();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
                // Returning true consumes the long press, so the item-click handler does not also
                // open AddTarget.
                return true;
            }
        });
Submitbtn.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Removes every row for MainDate before the upload is started; the toast and the refresh
        // run whether or not a network was found.
        databaseConnection.deleteShowTargetList(MainDate);
        if(Util.isNetworkAvailable(getApplicationContext())){
            new PostTargetPlan(getApplicationContext()).execute();
        }
        Toast.makeText(TargetShowList.this, "Targets Submitted", Toast.LENGTH_SHORT).show();
        getCursourView();
    }
});

    }

    /**
     * Queries the targets for MainDate and binds them with a new SimpleCursorAdapter. A null
     * cursor leaves the list as it was; an empty cursor still gets an adapter, so rows left over
     * from an earlier query disappear. Any exception is swallowed, and if it is thrown before
     * setAdapter the previous adapter stays in place.
     */
    public void getCursourView() {
        DatabaseConnection databaseConnection = new DatabaseConnection(this);
        try {
            Cursor cursor = databaseConnection.getTargetShowlist(MainDate);
            if(cursor!=null){
                if(cursor.getCount()>0){
                    cursor.moveToFirst();
                    // Column names and view ids pair by position, so DealerName goes to R.id.Beat
                    // and PSR to R.id.day; both arrays must keep the same order and length.
                    String[] columns = new String[]{
                            "DealerName", "PSR",
                            "BeatName", "Qty",
                            "Status", "DealerCode",
                            "PsrCode", "BeatCode"
                    };
                    int[] to = new int[]{
                            R.id.Beat,
                            R.id.day,
                            R.id.disributor,
                            R.id.noOfRetailer,
                            R.id.status,
                            R.id.dealercodee,
                            R.id.psrcodee,
                            R.id.beatcodee
                    };
                    sqldb_adapter = new SimpleCursorAdapter(this, R.layout.record_target_show_list, cursor, columns, to);
                    showlist.setAdapter(sqldb_adapter);
                }else {
                    // With no rows only the five visible columns are mapped; the code views need
                    // no mapping because no row is drawn.
                    String[] columns = new String[]{
                            "DealerName", "PSR",
                            "BeatName", "Qty",
                            "Status"
                    };
                    int[] to = new int[]{
                            R.id.Beat,
                            R.id.day,
                            R.id.disributor,
                            R.id.noOfRetailer,
                            R.id.status
                    };
                    sqldb_adapter = new SimpleCursorAdapter(this, R.layout.record_target_show_list, cursor, columns, to);
                    showlist.setAdapter(sqldb_adapter);
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen; TargetPlan is then started explicitly so back
        // always leads there.
        super.onBackPressed();
        Intent intent = new Intent(this, TargetPlan.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        getCursourView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only action_home is handled here, opening DashboardActivity without finishing this
        // screen; any other item falls through to the default handling.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
