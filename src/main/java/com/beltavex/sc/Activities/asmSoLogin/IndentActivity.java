/*
 * Shows one dealer's SO orders from the local database and sends each order to the right screen.
 * initList builds a cursor adapter over getOrderAllListSo, and it runs on create, on each resume
 * and after a deletion. A tap stores the order number in the static
 * OrderListFrag.strCurrentOrderNo before any database call or screen change. Only the dealer name
 * travels as an intent extra. A long press deletes an OPEN order after confirmation, and addOrder
 * creates a new order before opening SoOrder.
 */
package com.beltavex.sc.Activities.asmSoLogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Fragments.OrderListFrag;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;

public class IndentActivity extends Activity {
    ListView listView;
    private String dealerName;
    DatabaseConnection databaseConnection;
    /**
     * Kept as text, and only a case-insensitive "true" counts as editable in the tap handler, so
     * the empty default means not editable.
     */
    private String iseditable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_indent);

        // Requires an extras bundle with "dealerName", since getExtras() returning null would make
        // this line throw. The same name is later passed to SoOrder under the key "name".
        dealerName = getIntent().getExtras().getString("dealerName");
        ((TextView)findViewById(R.id.Name)).setText("Indent: "+dealerName);
        listView=(ListView)findViewById(R.id.orderlist);
        databaseConnection= new DatabaseConnection(this);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("Myprefs", MODE_PRIVATE);
        Splash.usercode = pref.getString("userid", "");
        iseditable = pref.getString("iseditable","");
        // Needs listView and databaseConnection set above. onResume also calls initList, so the
        // list is built twice when the screen first appears.
        initList();
        /**
         * Long click listener for orderlist: open orders can be deleted
         */
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View row, int position, long id) {

                TextView status=(TextView) row.findViewById(R.id.status);
                // initList binds the status view to the ApprovedStatus column, so this reads that
                // column's value, not STATUS.
                String status_text=status.getText().toString();

                // Only an exact, case-sensitive "OPEN" offers deletion, and other rows get no
                // dialog.
                if(status_text.equals("OPEN"))
                {
                    final String orderid=((TextView) row.findViewById(R.id.OrderNo)).getText().toString();

                    new AlertDialog.Builder(IndentActivity.this, R.style.todoDialogLight)
                            .setMessage("Are you sure to delete the order?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    databaseConnection.deleteOrderSo(orderid);

                                    // A fresh cursor and adapter are built so the deleted row
                                    // drops out of the list.
                                    initList();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                // Returning true consumes every long press, even on rows that are not OPEN, so no
                // ordinary click follows it.
                return true;
            }
        });
        /**
         * Open the order screen or the bill screen depending on the order status
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                OrderListFrag.strCurrentOrderNo = ((TextView) row.findViewById(R.id.OrderNo)).getText().toString();
                String status = ((TextView) row.findViewById(R.id.status)).getText().toString();
                String attendanceType = databaseConnection.getAttendanceValidation();
                /*
                 *  Orders that are not approved open in the order screen
                 */
                if (!status.equals("APPR")) {
                    Intent intent = new Intent(IndentActivity.this, SoOrder.class);
                    intent.putExtra("name", dealerName);
                    startActivity(intent);
                    return;
                }
                // For approved orders with attendance type "2", the order's bill list is cleared
                // before the bill screen opens, whatever iseditable holds.
                if(attendanceType.equalsIgnoreCase("2")){

                    databaseConnection.deleteOrderSoBillList(OrderListFrag.strCurrentOrderNo);
                    Util.pushNext(IndentActivity.this, com.beltavex.sc.Activities.asmSoLogin.BillActivitySo.class);

                    return;
                }


                // Reached only for approved orders whose attendance type is not "2".
                if (iseditable.equalsIgnoreCase("true")) {

                    if (attendanceType.equalsIgnoreCase("2")) {

                        Util.pushNext(IndentActivity.this, BillActivitySo.class);
                    } else {
                        // Editable approved orders go back to SoOrder after
                        // insertEditOrderDetailSo runs for the stored order number.
                        databaseConnection.insertEditOrderDetailSo(OrderListFrag.strCurrentOrderNo);
                        Intent intentNew = new Intent(IndentActivity.this, SoOrder.class);
                        intentNew.putExtra("name", dealerName);
                        startActivity(intentNew);

                    }
                } else {
                    // Non-editable approved orders open the bill screen without the bill-list
                    // clearing done for attendance type "2".
                    Util.pushNext(IndentActivity.this, com.beltavex.sc.Activities.asmSoLogin.BillActivitySo.class);

                }
            }

        });
        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.pushNext(IndentActivity.this, DashboardActivity.class);
                // Finishing keeps this screen off the back stack once the dashboard is opened.
                finish();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        initList();
    }
    /**
     * Show the list of orders
     */
    private void initList() {
        // Reset first so that a list hidden while empty reappears once orders exist.
        listView.setVisibility(View.VISIBLE);
        try {
            Cursor cursor=databaseConnection.getOrderAllListSo();
            if (cursor != null ) {

                cursor.moveToFirst();

                // Fields and ids pair by position: INDENT_NO goes to OrderNo, ApprovedStatus goes
                // to status, and STATUS goes to Approved. The handlers read OrderNo and status.
                String[] Fields = new String[]{"INDENT_NO", "OrderDate", "OrderAmount", "LtrQty", "BoxQty", "ApprovedStatus","STATUS"};

                int[] ids = new int[]{
                        R.id.OrderNo,
                        R.id.date,
                        R.id.amount,
                        R.id.ltr,
                        R.id.box,
                        R.id.status,
                        R.id.Approved
                };
                SimpleCursorAdapter curAdapter = new SimpleCursorAdapter(getApplicationContext(),
                        R.layout.psr_orderlist_single, cursor, Fields, ids);
                listView.setAdapter(curAdapter);
                if(cursor.getCount()==0)
                {
                    // INVISIBLE rather than GONE, so the list keeps its space in the layout while
                    // empty.
                    listView.setVisibility(View.INVISIBLE);
                }

            }
        }
        catch(Exception e){
            // Any exception while querying or binding is caught here, which leaves the previous
            // adapter in place.
            String msg = e.getMessage();
        }

    }
    public void addOrder(View v)
    {
        // An empty string means the order was created and SoOrder opens. Any other text is the
        // message shown in a toast.
        String error = databaseConnection.insertOrderDetailSo();
        if (error.equals("")) {

            Intent intent=new Intent(this,SoOrder.class);
            intent.putExtra("name",dealerName);
            startActivity(intent);
        }
        else {
            Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
        }


    }


}
