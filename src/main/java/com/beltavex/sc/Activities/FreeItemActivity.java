/*
 * Lets the user enter or clear quantities for an open order's items under the "Scheme" type, one
 * item group at a time. The spinner's chosen group drives bindList, which fills the list from the
 * local database; tapping a row opens a box and pieces quantity dialog, and long-pressing asks to
 * zero the row. Each write goes through updateQuantity with the order number and retailer code
 * read from static fields of OrderListFrag and BeatDetails, then the list and the order totals
 * header are rebuilt so the screen matches the stored order.
 */
package com.beltavex.sc.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltavex.sc.Fragments.OrderListFrag;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;

import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself as both the spinner's selection listener and the list's tap listener, so one
 * instance handles group changes and item edits.
 */
public class FreeItemActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {


    ProgressDialog progressDialog;
    private DatabaseConnection databaseConnection;
    /**
     * Rebuilt on every bindList call, so it always wraps the cursor of the group currently shown.
     */
    private SimpleCursorAdapter sqldb_adapter;
    private Spinner spinner;
    private ListView list;
    /**
     * ItemGroup is filled by loadSpinnerData and indexed by spinner position in onItemSelected, so
     * its order must match the spinner adapter.
     */
    private String[] ItemGroup, ItemSubGroup;
    private Button Scheme, Free, approve;
    /**
     * Holds the raw order value text from the last setOrderDetails call, without the label prefix
     * the header shows.
     */
    private String orderValueString;
    private String retailerName;
    private LinearLayout header, linearLayout2, linearLayout3, linearLayout4, linearLayout6, linearLayout7;
    TextView orderValue, totalValue, deliveryDate, value, discontValue, quantity, ltr, orderQty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psrorder);

        // The launching intent must carry extras with a "retailer" string; the value is used only
        // for the title.
        retailerName = getIntent().getExtras().getString("retailer");
        TextView Title = (TextView) findViewById(R.id.Name);
        Title.setText("Order: " + retailerName);

        databaseConnection = new DatabaseConnection(getApplicationContext());
        spinner = (Spinner) findViewById(R.id.itemSpinner);
        list = (ListView) findViewById(R.id.list);
        Scheme = (Button) findViewById(R.id.Scheme);
        orderQty = (TextView) findViewById(R.id.odrQty);
        orderValue = (TextView) findViewById(R.id.odrVal);
        ltr = (TextView) findViewById(R.id.ltr);
        totalValue = (TextView) findViewById(R.id.toval);
        quantity = (TextView) findViewById(R.id.Qty);
        discontValue = (TextView) findViewById(R.id.discVal);
        value = (TextView) findViewById(R.id.Val);
        deliveryDate = (TextView) findViewById(R.id.deliveryDateDetail);
        // Populating the spinner adapter here makes the spinner report a first selection, which
        // triggers the first bindList.
        loadSpinnerData();

        approve = (Button) findViewById(R.id.Approve);
        Free = (Button) findViewById(R.id.Free);
        spinner.setOnItemSelectedListener(this);
        list.setOnItemClickListener(this);
        // Scheme, Free and later Approve are hidden, so this screen offers only quantity entry and
        // deletion.
        Scheme.setVisibility(View.GONE);
        Free.setVisibility(View.GONE);

        header = (LinearLayout) findViewById(R.id.header);
        linearLayout6 = (LinearLayout) findViewById(R.id.linearLayout6);
        linearLayout7 = (LinearLayout) findViewById(R.id.linearLayout7);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        linearLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);

        // The ARGB colour has alpha 0x60, giving a semi-transparent tint shared by the headers,
        // dialog title and dialog buttons.
        header.setBackgroundColor(Color.parseColor("#603F51B5"));
        linearLayout6.setBackgroundColor(Color.parseColor("#603F51B5"));
        linearLayout2.setBackgroundColor(Color.parseColor("#603F51B5"));
        linearLayout3.setBackgroundColor(Color.parseColor("#603F51B5"));
        linearLayout4.setBackgroundColor(Color.parseColor("#603F51B5"));

        linearLayout7.setVisibility(View.INVISIBLE);

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // Reads the row's hidden fields that bindList mapped into the row layout; these
                // carry the keys updateQuantity needs.
                final String hsncode = ((TextView) view.findViewById(R.id.HSNCODE)).getText().toString();
                final String packLtr = ((TextView) view.findViewById(R.id.packLtr)).getText().toString();
                final String packSize = ((TextView) view.findViewById(R.id.packSize)).getText().toString();
                final String Id = ((TextView) view.findViewById(R.id.Id)).getText().toString();

                AlertDialog.Builder alert = (new AlertDialog.Builder(FreeItemActivity.this, R.style.todoDialogLight))
                        .setMessage("Delete ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TextView orderIdtxt = (TextView) view.findViewById(R.id.OrderId);
                                String retailerCode = BeatDetails.retailerCode;

                                // Writes "0" for both pieces and boxes, which is how a row is
                                // removed from the scheme quantities.
                                databaseConnection.updateQuantity(OrderListFrag.strCurrentOrderNo, Id, retailerCode, "0",
                                        "0", packSize, packLtr, "Scheme", hsncode);
                                // Rebinds the list with the spinner's current group text, the same
                                // string that onItemSelected passed from ItemGroup.
                                bindList(spinner.getSelectedItem().toString());

                                // Refreshes the totals header because the stored order values
                                // change after the quantity update.
                                setOrderDetails();

                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });

                alert.show();
                return true;
            }

        });

        approve.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the header on each resume so totals stay current after returning from another
        // screen.
        setOrderDetails();
    }

    /**
     * Builds ItemGroup from the "ItemGroup" column, one entry per cursor row in cursor order, and
     * attaches it to the spinner.
     */
    private void loadSpinnerData() {
        Cursor cr = databaseConnection.getSpinnerPsrOrder();
        if (cr != null) {
            if (cr.getCount() > 0) {
                int count = 0;
                ItemGroup = new String[cr.getCount()];
                cr.moveToFirst();
                do {
                    ItemGroup[count] = cr.getString(cr.getColumnIndexOrThrow("ItemGroup"));
                    count++;
                } while (cr.moveToNext());

            }
            ArrayAdapter rAdapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ItemGroup);
            rAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(rAdapter1);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position maps directly into ItemGroup because the spinner adapter was built from that
        // array.
        bindList(ItemGroup[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Queries the group's "Scheme" rows and maps columns to row views; exceptions are caught and
     * logged under the "order" tag.
     */
    private void bindList(String itemGroup) {

        try {
            list.setVisibility(View.VISIBLE);
            Cursor cursor = databaseConnection.fetchOrderItemList(itemGroup, "Scheme");
            if (cursor != null) {
                cursor.moveToFirst();
                // Must stay the same length and order as the view id array below, since each
                // column binds to the id at the same index.
                String[] columns = new String[]{"ItemCode", "ItemSubGroup", "OrderId", "Id", "Qty",
                        "QtyDisp", "Pcb", "Rate", "Amount", "SchemeCode", "MRP", "HSNCODE", "EXEMPT", "SchemePercent", "bq", "pq",
                        "PackSize", "PackLtr"};
                int[] values = new int[]{R.id.ItemCode, R.id.itemName, R.id.OrderId, R.id.Id, R.id.QtyD, R.id.QtyDisp,
                        R.id.Pcb, R.id.rate, R.id.Amount, R.id.SchemeCode, R.id.MRP, R.id.HSNCODE, R.id.EXEMPT, R.id.SchemePercent,
                        R.id.bq, R.id.pq, R.id.packSize, R.id.packLtr};
                sqldb_adapter = new SimpleCursorAdapter(getApplicationContext(),
                        R.layout.psrorder_single, cursor,
                        columns, values);
                list.setAdapter(sqldb_adapter);
                // An empty result hides the list, so no stale rows show for a group without items.
                if (cursor.getCount() == 0)
                    list.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.getMessage();
            Log.e("order", e.getMessage());
        }

    }

    /**
     * Opens a quantity dialog prefilled from the tapped row and saves box and pieces counts
     * through updateQuantity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


        Util.showKeyboard(this);
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogview = inflater.inflate(R.layout.order_quantity, null);
        builder.setView(dialogview);
        final TextView orderNo = (TextView) dialogview.findViewById(R.id.orderNo);
        Button updateBtn = (Button) dialogview.findViewById(R.id.updateBtn);
        final EditText boxQty = (EditText) dialogview.findViewById(R.id.boxQtyDetail);
        final TextView packSize = (TextView) dialogview.findViewById(R.id.packSize);
        final EditText pcsqty = (EditText) dialogview.findViewById(R.id.pcsQtyDetails);
        TextView product = (TextView) dialogview.findViewById(R.id.product);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(boxQty, InputMethodManager.SHOW_IMPLICIT);
        product.setText(((TextView) view.findViewById(R.id.itemName)).getText().toString());
        product.setBackgroundColor(Color.parseColor("#603F51B5"));
        final String hsncode = ((TextView) view.findViewById(R.id.HSNCODE)).getText().toString();
        final String packsize = ((TextView) view.findViewById(R.id.packSize)).getText().toString();
        final String packLtr = ((TextView) view.findViewById(R.id.packLtr)).getText().toString();
        final String Id = ((TextView) view.findViewById(R.id.Id)).getText().toString();

        // A stored box count of "0" or "0.0" becomes a hint, leaving the field empty; any other
        // value is put in as editable text.
        if (!((TextView) view.findViewById(R.id.bq)).getText().toString().equals("0") && !((TextView) view.findViewById(R.id.bq)).getText().toString().equals("0.0"))
            boxQty.setText(((TextView) view.findViewById(R.id.bq)).getText().toString());
        else
            boxQty.setHint(((TextView) view.findViewById(R.id.bq)).getText().toString());

        // The pieces count follows the same rule as the box count: zero shows only as a hint.
        if (!((TextView) view.findViewById(R.id.pq)).getText().toString().equals("0") && !((TextView) view.findViewById(R.id.pq)).getText().toString().equals("0.0"))
            pcsqty.setText(((TextView) view.findViewById(R.id.pq)).getText().toString());
        else
            pcsqty.setHint(((TextView) view.findViewById(R.id.pq)).getText().toString());

        String pcbVal = ((TextView) view.findViewById(R.id.Pcb)).getText().toString();
        Log.i("PCB", pcbVal);
        // A Pcb value of "N" disables the pieces field, so only boxes can be entered; any other
        // value enables it.
        if (pcbVal.equals("N"))
            pcsqty.setEnabled(false);
        else
            pcsqty.setEnabled(true);

        // The dialog is created before the button listeners so they can capture and dismiss it.
        final android.support.v7.app.AlertDialog dialog = builder.create();

        packSize.setText(packsize);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView orderIdtxt = (TextView) view.findViewById(R.id.OrderId);
                Util.hideKeyBoard(FreeItemActivity.this);
                String retailerCode = BeatDetails.retailerCode;
                // Passes pieces before boxes, matching the argument order used by the long-press
                // delete.
                databaseConnection.updateQuantity(OrderListFrag.strCurrentOrderNo, Id, retailerCode,
                        pcsqty.getText().toString(), boxQty.getText().toString(), packsize, packLtr, "Scheme", hsncode);
                dialog.dismiss();
                // Rebind and header refresh run after the dialog closes so the row and totals show
                // the saved values.
                bindList(spinner.getSelectedItem().toString());
                setOrderDetails();
            }
        });
        orderNo.setText(OrderListFrag.strCurrentOrderNo);
        final Button cancelbtn = (Button) dialogview.findViewById(R.id.cancelBtn);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyBoard(FreeItemActivity.this);
                dialog.dismiss();
            }
        });
        updateBtn.setBackgroundColor(Color.parseColor("#603F51B5"));
        cancelbtn.setBackgroundColor(Color.parseColor("#603F51B5"));

        dialog.show();
    }

    /**
     * Shows tomorrow as the delivery date and fills the totals header from fetchOrderDetails:
     * column 0 value, 1 quantity, 2 kg or litre total, 3 discount.
     */
    public void setOrderDetails() {
        Date myDate = new Date();

        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(myDate);
        // Adds one calendar day; Calendar rolls month and year over when needed.
        c.add(java.util.Calendar.DATE, 1);
        String tempDeliveryDate = c.getTime().toString();
        // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy", so after splitting on spaces index 2
        // is the day, 1 the month name and 5 the year.
        String deldate[] = tempDeliveryDate.split(" ");
        tempDeliveryDate = deldate[2] + "-" + deldate[1] + "-" + deldate[5];
        deliveryDate.setText(tempDeliveryDate);

        Cursor cursor = databaseConnection.fetchOrderDetails(OrderListFrag.strCurrentOrderNo);
        if (cursor != null) {
            // Only the first row is read, so fetchOrderDetails is expected to return one
            // aggregated row.
            cursor.moveToFirst();
            orderQty.setText("Or. Qty: " + cursor.getString(1));
            orderValue.setText("Or. Value: " + cursor.getString(0));
            ltr.setText("Kg/Ltr: " + cursor.getString(2));
            orderValueString = cursor.getString(0);
            discontValue.setText("Disc Value: " + cursor.getString(3));
        }

    }

    @Override
    public void onBackPressed() {
        // The keyboard may still be up from the quantity dialog, so it is hidden when leaving.
        super.onBackPressed();
        Util.hideKeyBoard(FreeItemActivity.this);
    }
}
