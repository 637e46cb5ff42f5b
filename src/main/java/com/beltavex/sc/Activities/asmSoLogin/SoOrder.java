/*
 * Lets a user edit and approve the lines of one order for the dealer named in the intent extra
 * "name". The order number comes from OrderListFrag.strCurrentOrderNo and the site from
 * AsmSoActivity.siteid. A spinner of item groups drives loadList, which shows that group's order
 * lines from DatabaseConnection. Tapping a line opens a quantity dialog and long-pressing zeroes
 * it; both write through updateQuantitySO and then reload the list. Each reload calls
 * setOrderDetails, which recomputes the summary figures and the next-day delivery date at the top.
 * Approving stores a remark, marks the order approved, starts PostPrimaryOrder when a network is
 * available, and then closes the screen.
 */
package com.beltavex.sc.Activities.asmSoLogin;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltavex.sc.Fragments.OrderListFrag;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.DateDialog;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.task.PostPrimaryOrder;

import java.util.Calendar;
import java.util.Date;

public class SoOrder extends AppCompatActivity {
    Spinner orderGroupSpinner;
    /**
     * Item group names in spinner order, filled by loadSpinnerData; a spinner position indexes
     * straight into this array.
     */
    String[] ItemGroup;
    ListView list;
    Button Approve;
    TextView discontValue, orderQty, orderValue, ltr, value, deliveryDateDetail, totalValue, quantity;

    DatabaseConnection databaseConnection;
    SharedPreferences pref;
    /**
     * orderValueString holds the raw order value from the last setOrderDetails call and is shown
     * in the approve dialog; userType and usercode are read from preferences each time that dialog
     * opens.
     */
    String orderValueString,userType,usercode;

    private String dealerName;

    /**
     * Order value minus discount from the last setOrderDetails call, e.g. 1200 and 200 give
     * 1000.0.
     */
    private double finalValue;


    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_order);

        // getExtras() is dereferenced directly, so the activity must be started with an extras
        // bundle.
        dealerName = getIntent().getExtras().getString("name");

        TextView Name = (TextView) findViewById(R.id.Name);
        Name.setText("Order: "+dealerName);

        orderGroupSpinner = (Spinner) findViewById(R.id.itemSpinner);
        list = (ListView) findViewById(R.id.list);
        Approve = (Button) findViewById(R.id.Approve);

        discontValue = (TextView) findViewById(R.id.discVal);
        orderQty = (TextView) findViewById(R.id.odrQty);
        orderValue = (TextView) findViewById(R.id.odrVal);
        ltr = (TextView) findViewById(R.id.ltr);
        value = (TextView) findViewById(R.id.Val);
        deliveryDateDetail = (TextView) findViewById(R.id.deliveryDateDetail);
        totalValue = (TextView) findViewById(R.id.toval);
        quantity = (TextView) findViewById(R.id.Qty);

        databaseConnection = new DatabaseConnection(this);
        pref = getSharedPreferences("Myprefs", MODE_PRIVATE);

        // Must run after list and orderGroupSpinner are bound, since it sets the spinner adapter
        // and the list's tap handler.
        loadSpinnerData();

        // The discount view stays hidden, but setOrderDetails still updates its text.
        discontValue.setVisibility(View.INVISIBLE);

        deliveryDateDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                Util.hideKeyBoard(SoOrder.this);
                FragmentManager fm = SoOrder.this.getFragmentManager();
                // DateDialog receives the tapped view; the text it starts from is the next-day
                // date written by setOrderDetails.
                new DateDialog(v).show(fm, "");
            }
        });

        orderGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected ( AdapterView<?> parent, View view, int position, long id ) {

                // The position maps straight into ItemGroup because the spinner adapter was built
                // from that array in the same order.
                String sItemGroup = ItemGroup[position];
                loadList(sItemGroup);

                setOrderDetails();

            }

            @Override
            public void onNothingSelected ( AdapterView<?> parent ) {

            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick ( final AdapterView<?> parent, final View view, int position, long id ) {

                // QtyD is bound to the QtyDisp column by loadList; a line showing 0 or 0.0 has
                // nothing to delete, so no dialog is offered.
                String qty = ((TextView) view.findViewById(R.id.QtyD)).getText().toString();

                if (!(qty.equals("0") || qty.equals("0.0"))) {
                    new AlertDialog.Builder(SoOrder.this, R.style.todoDialogLight).setMessage("Delete ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick ( DialogInterface dialoginterface, int i ) {
                                    TextView orderId = (TextView) view.findViewById(R.id.OrderId);
                                    String sOrderId = OrderListFrag.strCurrentOrderNo;
                                    String sLINENUM = ((TextView) view.findViewById(R.id.Id)).getText().toString();
                                    String siteid = AsmSoActivity.siteid;
                                    String packsize = ((TextView) view.findViewById(R.id.packSize)).getText().toString();
                                    // Deleting writes zero for pieces, boxes and pack litres but
                                    // keeps the pack size, then reloads the selected group so the
                                    // list and totals refresh.
                                    databaseConnection.updateQuantitySO(sOrderId, sLINENUM, siteid, "0", "0", packsize, "0");
                                    loadList(orderGroupSpinner.getSelectedItem().toString());
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick ( DialogInterface dialoginterface, int i ) {
                        }
                    }).show();

                }

                // Returning true consumes the long press, so the tap handler's quantity dialog
                // does not also open.
                return true;
            }
        });

        Approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {

                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SoOrder.this);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.approve_order_dialog, null);
                builder.setView(dialogView);

                final android.support.v7.app.AlertDialog dialog = builder.create();

                Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
                Button okBtn = (Button) dialogView.findViewById(R.id.okBtn);
final EditText remarkDetails  = (EditText) dialogView.findViewById(R.id.remarkDetails);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT only asks for the keyboard on the remark field, and the system may
                // decline.
                imm.showSoftInput(remarkDetails, InputMethodManager.SHOW_IMPLICIT);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        dialog.dismiss();
                    }
                });
                userType= pref.getString("userType", "");
                usercode= pref.getString("userid","");
                String dataareaid= pref.getString("dataareaid", "");

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        // The local updates run first, in this order, and the upload starts only
                        // when a network is available; the screen closes in either case.
                        databaseConnection.updatePostValue();
                        databaseConnection.approveOrderSo(remarkDetails.getText().toString());
                        if(Util.isNetworkAvailable(getApplicationContext())){
                            new PostPrimaryOrder(getApplicationContext(),  pref.getString( "dataareaid", ""),userType,usercode).execute();
                        }
                        finish();

                    }
                });

                TextView orderNo = (TextView) dialogView.findViewById(R.id.orderNoApprove);
                // Shows the current order number and the value cached by the last setOrderDetails
                // call.
                orderNo.setText(OrderListFrag.strCurrentOrderNo);

                TextView amount = (TextView) dialogView.findViewById(R.id.amountDetail);
                amount.setText(orderValueString);

                dialog.show();

            }
        });



        // Fills the summary once more after setup, so the header shows figures even before a group
        // is picked.
        setOrderDetails();
    }

    /**
     * Builds ItemGroup from the ItemGroup column of getSpinnerSOOrder, one entry per row, and
     * installs it as the spinner adapter. It also registers the list's tap handler, which edits
     * one line's box and piece quantities in a dialog.
     */
    private void loadSpinnerData () {
        Cursor cursor = databaseConnection.getSpinnerSOOrder();

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                // Sized from getCount, so each row fills exactly one slot in cursor order.
                ItemGroup = new String[cursor.getCount()];

                cursor.moveToFirst();
                int i = 0;

                do {
                    ItemGroup[i] = cursor.getString(cursor.getColumnIndexOrThrow("ItemGroup"));
                    i++;
                } while (cursor.moveToNext());

            }

            ArrayAdapter<String> itemList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ItemGroup);
            itemList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            orderGroupSpinner.setAdapter(itemList);

        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick ( AdapterView<?> parent, final View view, int position, long id ) {

                Util.showKeyboard(SoOrder.this);

                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SoOrder.this);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.order_quantity, null);
                builder.setView(dialogView);

                TextView orderNo = (TextView) dialogView.findViewById(R.id.orderNo);
                Button updateBtn = (Button) dialogView.findViewById(R.id.updateBtn);

                final EditText bqty = (EditText) dialogView.findViewById(R.id.boxQtyDetail);
                final TextView packSize= (TextView)dialogView.findViewById(R.id.packSize) ;


                final EditText pcsqty = (EditText) dialogView.findViewById(R.id.pcsQtyDetails);

                TextView pname = (TextView) dialogView.findViewById(R.id.product);

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(bqty, InputMethodManager.SHOW_IMPLICIT);


                // A stored zero is shown as a hint rather than as text, so the box field starts
                // empty and nothing has to be erased; e.g. bq showing 0.0 leaves bqty empty with
                // the hint 0.0.
                if (!(((TextView) view.findViewById(R.id.bq)).getText().toString().equals("0") || ((TextView) view.findViewById(R.id.bq)).getText().toString().equals("0.0"))) {

                    bqty.setText(((TextView) view.findViewById(R.id.bq)).getText().toString());
                } else {

                    bqty.setHint(((TextView) view.findViewById(R.id.bq)).getText().toString());
                }
                // Pieces follow the same rule as boxes: a real value is pre-filled, and a zero
                // becomes the hint.
                if (!(((TextView) view.findViewById(R.id.pq)).getText().toString().equals("0") || ((TextView) view.findViewById(R.id.pq)).getText().toString().equals("0.0"))) {

                    pcsqty.setText(((TextView) view.findViewById(R.id.pq)).getText().toString());
                } else {

                    pcsqty.setHint(((TextView) view.findViewById(R.id.pq)).getText().toString());
                }
                pname.setText(((TextView) view.findViewById(R.id.itemName)).getText().toString());


                final android.support.v7.app.AlertDialog dialog = builder.create();
               // Pack size, pack litres and line number are captured as final locals now, because
               // the update button's listener runs later and reads them.
               final String packSize1=   ((TextView) view.findViewById(R.id.packSize)).getText().toString();
                final String packLtr=   ((TextView) view.findViewById(R.id.packLtr)).getText().toString();
                final String itemId = (((TextView) view.findViewById(R.id.Id)).getText().toString());
packSize.setText(packSize1);
                updateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        Util.hideKeyBoard(SoOrder.this);
                        TextView orderId = (TextView) view.findViewById(R.id.OrderId);
                        String sOrderId = OrderListFrag.strCurrentOrderNo;

                        // Arguments run: order number, line number, site, piece quantity, box
                        // quantity, pack size, pack litres. The quantity text goes in exactly as
                        // typed, including when it is empty.
                        databaseConnection.updateQuantitySO(sOrderId, itemId, AsmSoActivity.siteid, pcsqty.getText().toString(), bqty.getText().toString(),packSize1,packLtr);
                        dialog.dismiss();
                        // Reloading the selected group refreshes the list and, through loadList,
                        // the summary totals.
                        loadList(orderGroupSpinner.getSelectedItem().toString());
                    }
                });

                orderNo.setText(OrderListFrag.strCurrentOrderNo);
                Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        Util.hideKeyBoard(SoOrder.this);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });


    }

    /**
     * Shows the order lines of one item group and refreshes the summary. Any exception is logged
     * under the tag order, and the screen keeps whatever state it had reached.
     */
    void loadList ( String sItemGroup ) {

        try {

            list.setVisibility(View.VISIBLE);

            Cursor cursor = databaseConnection.fetchOrderItemListSo(sItemGroup);
            if (cursor != null) {
                cursor.moveToFirst();
                // Maps thirteen column entries to row views. QtyDisp fills both QtyD, which the
                // long press reads, and QtyDisp. TRANSTIME and TRANSDATE fill the bq and pq views,
                // which the quantity dialog reads as box and piece counts.
                SimpleCursorAdapter itemAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.psrorder_single, cursor, new String[]{"PRODUCT_CODE", "PRODUCT_SUBGROUP", "INDENT_NO", "LINENUM", "QtyDisp", "QtyDisp", "Price", "TotalValue", "MRP", "PackSize", "PackLtr", "TRANSTIME", "TRANSDATE"}, new int[]{R.id.ItemCode, R.id.itemName, R.id.OrderId, R.id.Id, R.id.QtyD, R.id.QtyDisp, R.id.rate, R.id.Amount, R.id.MRP, R.id.packSize, R.id.packLtr, R.id.bq, R.id.pq});
                list.setAdapter(itemAdapter);

                // For an empty group the adapter is still set, so old rows do not linger, and the
                // list is then hidden.
                if(cursor.getCount()==0){
                    list.setVisibility(View.INVISIBLE);
                }

            }


            setOrderDetails();

        } catch ( Exception e ) {
            e.getMessage();
            Log.e("order", e.getMessage());
        }
    }


    /**
     * Recomputes the header: a delivery date one day ahead and the order totals from
     * fetchOrderDetailsSo. It then shows the value and quantity of the selected group or, when the
     * spinner shows -Select-, of the whole order.
     */
    public void setOrderDetails () {

        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        // Adding to DAY_OF_MONTH rolls over into the next month or year when needed.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date orderDate = calendar.getTime();
        String date = orderDate.toString();
        // Date.toString uses the pattern EEE MMM dd HH:mm:ss zzz yyyy, so after splitting on
        // spaces index 2 is the day, 1 the month abbreviation and 5 the year, giving
        // day-month-year text.
        String arr[] = date.split(" ");

        deliveryDateDetail.setText(( arr[2] + "-" + arr[1] + "-" + arr[5] ));

        Cursor cursor = databaseConnection.fetchOrderDetailsSo(OrderListFrag.strCurrentOrderNo);
        if (cursor != null) {
            // Columns are read by position: 0 order value, 1 bag/carton count, 2 kg/litre amount,
            // 3 discount.
            cursor.moveToFirst();
            orderQty.setText("Bag/Ctn : " + String.valueOf(cursor.getString(1)));
            orderValue.setText("Or. Value: " + (cursor.getString(0)));
            orderValueString=cursor.getString(0);
            ltr.setText("Kg/Ltr: " + (cursor.getString(2)));
            discontValue.setText("Disc Value: " + (cursor.getString(3)));
            // The net value is the order value minus the discount, e.g. 1200 and 200 display as
            // Total value: 1000.0.
            value.setText("Total value: " + (cursor.getDouble(0) - cursor.getDouble(3)));

            finalValue = cursor.getDouble(0) - cursor.getDouble(3);
        }
        // The selected item is compared as text, so the placeholder entry must read exactly
        // -Select-.
        if (!(orderGroupSpinner.getSelectedItem().toString().equals("-Select-"))) {

            Cursor cursor2= databaseConnection.getCurrentItemDetailSo(orderGroupSpinner.getSelectedItem().toString());
            cursor2.moveToFirst();
            // A null group total shows as 0.0 rather than the word null.
            if (cursor2.getString(0) != null) {
                totalValue.setText("Value: " + cursor2.getString(0));
            } else {
                totalValue.setText("Value: 0.0");
            }

            if (cursor2.getString(1) != null) {
                quantity.setText("Qty: " +  cursor2.getString(1));
            } else {
                quantity.setText("Qty: 0.0");
            }

        } else {

            // Without a selected group, the header repeats the whole order's value and quantity
            // from the first cursor.
            if (cursor.getString(0) != null) {
                totalValue.setText("Value: "+ cursor.getString(0));
            } else {
                totalValue.setText("Value: 0.0");
            }

            if (cursor.getString(1) != null) {
                quantity.setText("Qty: " +  cursor.getString(1));
            } else {
                quantity.setText("Qty: 0.0");
            }

        }
    }

    @Override
    public void onBackPressed () {
        // The keyboard is hidden after the default back handling has run.
        super.onBackPressed();
        Util.hideKeyBoard(this);

    }
}
