/*
 * Shows the RTGS entries stored locally for one date, lets the user change the amount of each
 * entry not marked CLOSE, and submits them. The date comes from the launching intent and is cut
 * down to a day-month-year key that every database call here uses. After each amount edit,
 * getCursourView rebuilds the list and getTotalsum is queried again for the total. The submit
 * button calls deleteRtgsList for the date, refreshes the list and starts PostRtgs once a
 * connection check succeeds.
 */
package com.beltavex.sc.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.task.PostRtgs;

public class AddRtgs extends AppCompatActivity {
    private DatabaseConnection databaseConnection;
    private Toolbar toolbar;
    /**
     * SelectedDate is the raw intent extra; MainDate is the key passed to every query and update
     * here.
     */
    String SelectedDate,MainDate;
    ListView getartgstargetlist;
    SimpleCursorAdapter sqldb_adapter;
    Button submit;
    TextView totalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rtgs);
        databaseConnection=new DatabaseConnection(this);
        getartgstargetlist=(ListView)findViewById(R.id.getrtgstargetlist);
        totalAmount=(TextView)findViewById(R.id.amount);
        submit=(Button)findViewById(R.id.Submit);
        Intent intent=getIntent();
        SelectedDate=intent.getStringExtra("selecteddate");
        // The extra is split on single spaces, and tokens 2, 1 and 5 become day, month and year.
        // It must therefore hold at least six tokens, or ArrayIndexOutOfBoundsException is thrown;
        // for tokens "A B C D E F" MainDate is "C B F".
        String[] splitDate=SelectedDate.split(" ");
        String day=splitDate[2];
        String month=splitDate[1];
        String year=splitDate[5];
        MainDate=day+" "+month+" "+year;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(MainDate);
        getCursourView(MainDate);
        // The first column of the first row is shown as the total; when the query returns no rows
        // the text view keeps its layout value.
        Cursor totalCursor=databaseConnection.getTotalsum(MainDate);
        if(totalCursor!=null&&totalCursor.getCount()>0){
            totalCursor.moveToFirst();
            String totalspent=totalCursor.getString(0);

            totalAmount.setText(totalspent);

        }

        getartgstargetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dealer name, amount and status are read back from the row's views, as bound by
                // getCursourView, rather than from the cursor.
                TextView dealerNAme=(TextView)view.findViewById(R.id.dealerName);
                TextView amount=(TextView)view.findViewById(R.id.Amounts);
                TextView status=(TextView)view.findViewById(R.id.status);
                final String textDealerName=dealerNAme.getText().toString();
                String TextAmount=amount.getText().toString();
                String statusList=status.getText().toString();
                // Rows whose status is CLOSE cannot be edited.
                if(statusList.equals("CLOSE")){
                    Toast.makeText(AddRtgs.this, "Already Submitted", Toast.LENGTH_SHORT).show();
                }
                else{
                    Util.showKeyboard(AddRtgs.this);
                    AlertDialog.Builder itemEntry=new AlertDialog.Builder(AddRtgs.this);
                    View mView = getLayoutInflater().inflate(R.layout.add_rtgs_amount, null);
                    itemEntry.setView(mView);
                    final Button updateBtn = (Button) mView.findViewById(R.id.updateBtn);
                    TextView skuname = (TextView) mView.findViewById(R.id.itemaddtarget);
                    skuname.setText(textDealerName);
                    final EditText qty = (EditText) mView.findViewById(R.id.quantityaddtargetdialog);
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(qty, InputMethodManager.SHOW_IMPLICIT);
                    final AlertDialog dialog = itemEntry.create();
                    updateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.hideKeyBoard(AddRtgs.this);
                            // An empty field is stored as "0"; any other text goes to UpdateRtgs
                            // as typed, with no numeric check here.
                            String Qtys=null;
                            if(!qty.getText().toString().equals("")){
                                Qtys=qty.getText().toString();
                            }
                            else{
                                Qtys="0";
                            }
                            // The row is addressed by dealer name and date, the two values this
                            // screen has for it.
                            databaseConnection.UpdateRtgs(Qtys, textDealerName, MainDate);
                            dialog.dismiss();
                            // The list and the total are rebuilt after the update so both show the
                            // new amount.
                            getCursourView(MainDate);
                            Cursor totalCursor=databaseConnection.getTotalsum(MainDate);
                            if(totalCursor!=null&&totalCursor.getCount()>0){
                                totalCursor.moveToFirst();
                                String totalspent=totalCursor.getString(0);
                                totalAmount.setText(totalspent);

                            }
                        }
                    });
                    Button cancelBtn = (Button) mView.findViewById(R.id.cancelBtn);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.hideKeyBoard(AddRtgs.this);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }


            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // deleteRtgsList runs for the date before the list refresh and before the
                // connection check, so it also runs when PostRtgs never starts.
                databaseConnection.deleteRtgsList(MainDate);


                Toast.makeText(AddRtgs.this,"Targets Submitted",Toast.LENGTH_SHORT).show();
                getCursourView(MainDate);
                // The connection check waits up to 5 s, so it runs off the main thread.
                new Util.ConnectionCheck(5000) {
                    @Override
                    protected void onPostExecute(Boolean available) {
                        if (available) {
                            // PostRtgs starts only when the check reports a connection; otherwise
                            // nothing is sent and no message is shown.
                            new PostRtgs(AddRtgs.this).execute();
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * Queries getAddRtgsList through a fresh DatabaseConnection and binds dealername, amount and
     * Status to the row views of record_rtgs_add_list. When the query returns no rows the existing
     * adapter stays in place, so the list keeps showing its previous rows. Any exception is caught
     * and leaves the list unchanged.
     */
    public void getCursourView( String MainDate){
        DatabaseConnection databaseConnection=new DatabaseConnection(this);
        try{
            Cursor cursor=databaseConnection.getAddRtgsList(MainDate);
            if(cursor!=null&&cursor.getCount()>0){
                cursor.moveToFirst();
                String[] columns = new String[] { "dealername", "amount", "Status" };
                int[] to = new int[] { R.id.dealerName,R.id.Amounts,R.id.status};
                sqldb_adapter = new SimpleCursorAdapter(AddRtgs.this,
                        R.layout.record_rtgs_add_list, cursor, columns, to);
                getartgstargetlist.setAdapter(sqldb_adapter);


            }

        }catch (Exception ex){
            ex.getMessage();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The home item starts DashboardActivity without finishing this one; every other item goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent tologin = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(tologin);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
