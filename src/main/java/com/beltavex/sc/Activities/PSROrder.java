/*
 * Lets a sales user build an order for one retailer. Items are picked by group from a spinner, and
 * quantities are set or zeroed through dialogs on the list. Running totals are re-read from the
 * local database after each change. The order number, retailer code and scheme flags come from
 * static state on OrderListFrag and BeatDetails, and every quantity change resets the current
 * order's scheme flag and deletes scheme data, so schemes must be checked again. Approval runs
 * scheme validation in the background and decides whether a scheme must be applied first. It then
 * shows a remarks dialog that saves the approval with delivery date and coordinates, starts an
 * upload when online, and finishes with RESULT_OK.
 */
package com.beltavex.sc.Activities;

import android.Manifest;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import android.widget.Toast;

import com.beltavex.sc.AdapterClass.OrderItemAdapter;
import com.beltavex.sc.Fragments.OrderListFrag;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.Constant;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.DateDialog;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.event.BusEventHideProgress;
import com.beltavex.sc.model.OrderModel;
import com.beltavex.sc.task.UploadNewPSRRetailerMaster;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own spinner, list-click and location listener, so onCreate and getLocation register
 * this same instance for each of those callbacks.
 */
public class PSROrder extends BaseActivity
        implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, LocationListener {

    private SimpleCursorAdapter sqldb_adapter;

    TextView orderQty,orderValue,value,ltr,discontValue,totalValue,quantity,deliveryDate;

    private Spinner spinner;
    private ListView list;
    /**
     * Group names in spinner order; onItemSelected indexes this array by spinner position, so it
     * must be the same array the spinner adapter was built from in loadSpinnerData.
     */
    private String[] ItemGroup;
    private String[] ItemSubGroup;
    private String OrderID;
    private Button Scheme, Free;
    private DatabaseConnection databaseConnection;
    LocationManager locationManager;
    SharedPreferences pref;
    private Button approve;
    /**
     * Status read from the starting intent and handed unchanged to approveOrder when the order is
     * approved.
     */
    private String statusId;
    private String DELIVERYDATE;
    private String REMARKS;
    private String RemarkHeader;
    private String retailerName;
    /**
     * Copies of the row and dialog values taken when Update is pressed in the quantity dialog,
     * read by the runnable that writes the new quantity.
     */
    private String orderIdVal;
    private String customerCodeVal;
    private String packSizeVal;
    private String packLtrVal;
    private String pcsqtyVal;
    private String bqtyVal;
    private String userType;
    /**
     * Column 0 of fetchOrderDetails, shown as the amount in the approval dialog; orderValueString
     * holds the same column and drives the empty-order check in ApproveClickTask.
     */
    private String finalValue;
    String updateSpinner;
    private ProgressDialog progressDialog;
    private LinearLayout progressDialog1;
    private String orderValueString;
    private String IdVal;
    private String hsncodeVal;
    /**
     * Holds only the approval dialog; the quantity dialog in onItemClick is a local variable of
     * the same name, so onDestroy dismisses only the approval one.
     */
    private AlertDialog dialog;


    /**
     * Coordinates are kept as strings starting at "0"; onLocationChanged fills them, but the OK
     * handler in approval overwrites them with the Constant values before saving.
     */
    Boolean islocationavailable = false;
    String lat = "0";
    String longi = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psrorder);
        // The retailer name is shown in the title and passed on unchanged to FreeItemActivity.
        retailerName = getIntent().getExtras().getString("retailer");
        TextView retailerNames = findViewById(R.id.Name);
        retailerNames.setText("Order: " + retailerName);
        buildGoogleApiClient();
        databaseConnection = DatabaseConnection.getInstance(getApplicationContext());
        spinner = (Spinner) findViewById(R.id.itemSpinner);
        Intent g = getIntent();
        Bundle extras_status = g.getExtras();
        statusId = extras_status.getString("statusId");
        progressDialog1 = findViewById(R.id.progressBar);
        list = findViewById(R.id.list);
        Scheme = findViewById(R.id.Scheme);
        orderQty = findViewById(R.id.odrQty);
        orderValue = findViewById(R.id.odrVal);
        ltr = findViewById(R.id.ltr);
        totalValue = findViewById(R.id.toval);
        quantity = findViewById(R.id.Qty);
        discontValue = findViewById(R.id.discVal);
        value = findViewById(R.id.Val);
        deliveryDate = findViewById(R.id.deliveryDateDetail);
        Free = findViewById(R.id.Free);
        pref = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        userType = pref.getString("userType", "");
        // Fills the spinner before its listener is attached; the list for the chosen group is then
        // bound in onItemSelected and again in onResume.
        loadSpinnerData();
        approve = (Button) findViewById(R.id.Approve);
        spinner.setOnItemSelectedListener(this);
        list.setOnItemClickListener(this);
        deliveryDate.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The picker is handed the clicked TextView;
                                                // setOrderDetails writes its tomorrow default only
                                                // while that view is empty, so a picked date
                                                // survives later refreshes.
                                                DialogFragment newFragment = new DateDialog(v);
                                                FragmentManager fragmentManager = getFragmentManager();
                                                newFragment.show(fragmentManager, "");
                                            }
                                        });

        // Asks for both location permissions only when neither is granted, with request code 101;
        // getLocation catches the SecurityException thrown if updates are requested without them.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    101);
        }

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item keys needed for the update are read back from views inside the
                // long-pressed row, not from the adapter's model list.
                final String hsncode =  ((TextView) view.findViewById(R.id.HSNCODE)).getText().toString();
                final String packLtr = ((TextView) view.findViewById(R.id.packLtr)).getText().toString();
                final String packSize = ((TextView) view.findViewById(R.id.packSize)).getText().toString();
                final String Id = ((TextView) view.findViewById(R.id.Id)).getText().toString();
                String qtyD = ((TextView) view.findViewById(R.id.QtyD)).getText().toString();
                // Only rows with a non-zero displayed quantity can be deleted; "0", "0.0" and
                // "0.00" all count as zero, so a row showing "2.5" opens the prompt while one
                // showing "0.00" does nothing.
                if (!qtyD.equals("0") && !qtyD.equals("0.0") && !qtyD.equals("0.00")){


                    android.app.AlertDialog.Builder theDialog = new android.app.AlertDialog.Builder(PSROrder.this, R.style.todoDialogLight)
                            .setMessage("Delete ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    TextView ID = (TextView) view.findViewById(R.id.OrderId);
                                    String orderId = OrderListFrag.strCurrentOrderNo;
                                    String customerCode = BeatDetails.retailerCode;
                                    // Deleting writes zero pieces and zero boxes for the item
                                    // rather than removing it, using the current order number and
                                    // retailer code from static state.
                                    databaseConnection.updateQuantity(orderId,Id, customerCode, "0", "0",packSize,packLtr, "", hsncode);
                                    updateSpinner = spinner.getSelectedItem().toString();
                                    bindList(spinner.getSelectedItem().toString());
                                    // A changed quantity invalidates any applied scheme: this
                                    // order's flag goes false and scheme rows are deleted, which
                                    // ApproveClickTask checks before allowing approval.
                                    OrderListFrag.schemecheckstatus.put(OrderListFrag.strCurrentOrderNo,false);
                                    databaseConnection.deleteScheme();
                                    setOrderDetails();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    theDialog.show();
                }
                // Returns true even when no prompt was shown, which consumes the long press so the
                // normal item click does not also open the quantity dialog.
                return true;
            }
        });

        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval is blocked behind the location settings check; when it fails, only the
                // alert is shown and no task starts.
                boolean gps_enabled = checkLocationSettings();
                if (!gps_enabled) {
                    showAlert();
                } else {
                    // The task's constructor shows the progress bar at once, and its onPostExecute
                    // hides it again.
                    new ApproveClickTask(progressDialog1).execute();
                }
            }

        });
       Scheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Scheme lookup runs off the UI thread; the progress bar stays visible until the
               // task's onPostExecute.
               new SchemeTask(progressDialog1).execute();
            }
        });



        Free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free items are handled by a separate screen, which only receives the retailer
                // name.
                Intent i = new Intent(getApplicationContext(), FreeItemActivity.class);
                i.putExtra("retailer", retailerName);
                startActivity(i);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Totals and the list are recomputed each time the screen comes back to the front, for
        // example after SchemeActivity or FreeItemActivity closes.
        setOrderDetails();
        bindList(spinner.getSelectedItem().toString());
    }

    /**
     * Checks off the UI thread whether any scheme applies to the current order, then opens
     * SchemeActivity or shows a toast.
     */
    private class SchemeTask extends AsyncTask<Void, Void, Boolean> {
        private boolean isSchemeAvil = false;
        private LinearLayout progressDialog1;

        /**
         * The constructor runs on the thread that creates the task, here the UI thread, which is
         * why it can change the progress bar's visibility directly.
         */
        public SchemeTask(LinearLayout progressDialog) {
            this.progressDialog1 = progressDialog;
            progressDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean isSchemeAvil) {
            progressDialog1.setVisibility(View.GONE);
            if (isSchemeAvil) {
                Intent i = new Intent(getApplicationContext(), SchemeActivity.class);
                startActivity(i);
            } else {
                Toast.makeText(PSROrder.this, "No Scheme Available", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(isSchemeAvil);
        }


        @Override
        protected Boolean doInBackground(Void... voids) {
            // fetchList is read straight after SchemeValidation for the same order, site, state,
            // retailer, customer group and user type; any row at all counts as a scheme being
            // available.
            databaseConnection.SchemeValidation(OrderListFrag.strCurrentOrderNo, BeatDetails.siteCode, BeatDetails.currentRetailerState,
                    BeatDetails.retailerCode, BeatDetails.customergroupname, userType);
            if (databaseConnection.fetchList().getCount() > 0) {
                isSchemeAvil = true;
            } else {
                isSchemeAvil = false;
            }
            return isSchemeAvil;
        }

    }

    private void loadSpinnerData() {
        // The local cursor named ItemGroup shadows the array field, which is why the array is
        // reached through this.ItemGroup below.
        Cursor ItemGroup = databaseConnection.getSpinnerPsrOrder();
        if (ItemGroup != null) {
            if (ItemGroup.getCount() > 0) {
                this.ItemGroup = new String[ItemGroup.getCount()];
                int i = 0;
                ItemGroup.moveToFirst();
                do {
                    // Copies the ItemGroup column row by row, so the array has exactly one entry
                    // per cursor row, in cursor order.
                    this.ItemGroup[i] = ItemGroup.getString(ItemGroup.getColumnIndexOrThrow("ItemGroup"));
                    i++;
                } while (ItemGroup.moveToNext());
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, this.ItemGroup);

            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner.setAdapter(dataAdapter);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Spinner position i indexes the same array the adapter was built from, so ItemGroup[i] is
        // the selected group's name; the totals are refreshed after the list.
        bindList(ItemGroup[i]);
        setOrderDetails();
    }

    /**
     * Rebuilds the item list for one group: every row of fetchOrderItemList becomes an OrderModel,
     * and the whole list gets a new OrderItemAdapter.
     */
    private void bindList(String itemGroup) {
        try {
            ArrayList<OrderModel> itemList = new ArrayList<>();
            Cursor cursor = databaseConnection.fetchOrderItemList(itemGroup,"");
            // With no rows the adapter is not replaced, so the list keeps showing the previous
            // group's items.
            if (cursor != null && cursor.getCount() > 0) {
                int nCount = cursor.getCount();
                cursor.moveToFirst();

                // Loops by the row count and steps the cursor once per pass, so each row is read
                // exactly once, starting from the first.
                for (int i = 0; i < cursor.getCount(); i++) {
                    OrderModel order = new OrderModel(
                            cursor.getString(cursor.getColumnIndexOrThrow("ItemCode")),
                            cursor.getString(cursor.getColumnIndexOrThrow("ItemSubGroup")),
                            cursor.getString(cursor.getColumnIndexOrThrow("OrderId")),
                            cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("Qty")),
                            cursor.getString(cursor.getColumnIndexOrThrow("QtyDisp")),
                            cursor.getString(cursor.getColumnIndexOrThrow("Pcb")),
                            cursor.getString(cursor.getColumnIndexOrThrow("Rate")),
                            cursor.getString(cursor.getColumnIndexOrThrow("Amount")),
                            cursor.getString(cursor.getColumnIndexOrThrow("SchemeCode")),
                            cursor.getString(cursor.getColumnIndexOrThrow("MRP")),
                            cursor.getString(cursor.getColumnIndexOrThrow("HSNCODE")),
                            cursor.getString(cursor.getColumnIndexOrThrow("EXEMPT")),
                            cursor.getString(cursor.getColumnIndexOrThrow("SchemePercent")),
                            cursor.getString(cursor.getColumnIndexOrThrow("bq")),
                            cursor.getString(cursor.getColumnIndexOrThrow("pq")),
                            cursor.getString(cursor.getColumnIndexOrThrow("PackSize")),
                            cursor.getString(cursor.getColumnIndexOrThrow("PackLtr")),
                            cursor.getString(cursor.getColumnIndexOrThrow("oldsubcategory")),
                            cursor.getString(cursor.getColumnIndexOrThrow("PCSBillingApplicable"))
                    );
                    itemList.add(order);
                    cursor.moveToNext();
                }
                // The adapter is given the database connection along with the models, so rows can
                // reach stored data themselves.
                OrderItemAdapter adapter = new OrderItemAdapter(getApplicationContext(), R.layout.psrorder_single, itemList,databaseConnection);

                list.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.getMessage();
            // Any failure while reading columns is only logged under the tag "order", and the list
            // is left as it was.
            Log.e("order", e.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
        // Opens the quantity dialog for the tapped row; the box and piece quantities typed there
        // replace the stored ones when Update is pressed.
        Util.showKeyboard(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.order_quantity, null);
        builder.setView(view);
        final TextView orderNo = view.findViewById(R.id.orderNo);
        final Button button = view.findViewById(R.id.updateBtn);
        final EditText bqty = view.findViewById(R.id.boxQtyDetail);
        final TextView packSize = view.findViewById(R.id.packSize);
        final EditText pcsqty = view.findViewById(R.id.pcsQtyDetails);
        final TextView product = view.findViewById(R.id.product);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(bqty, InputMethodManager.SHOW_IMPLICIT);
        product.setText(((TextView) v.findViewById(R.id.itemName)).getText().toString());
        // A non-zero box quantity is prefilled as editable text, while "0" or "0.0" becomes only a
        // hint, so the user types into an empty field.
        if (!((TextView) v.findViewById(R.id.bq)).getText().toString().equals("0") && !((TextView) v.findViewById(R.id.bq)).getText().toString().equals("0.0"))
            bqty.setText(((TextView) v.findViewById(R.id.bq)).getText().toString());
        else {
            bqty.setHint(((TextView) v.findViewById(R.id.bq)).getText().toString());
        }
        // Piece quantity follows the same rule as the box quantity: non-zero values become text,
        // zero values only a hint.
        if (!((TextView) v.findViewById(R.id.pq)).getText().toString().equals("0") && !((TextView) v.findViewById(R.id.pq)).getText().toString().equals("0.0"))
            pcsqty.setText(((TextView) v.findViewById(R.id.pq)).getText().toString());
        else {
            pcsqty.setHint(((TextView) v.findViewById(R.id.pq)).getText().toString());
        }
        final String Id = ((TextView) v.findViewById(R.id.Id)).getText().toString();
        String pcb = ((TextView) v.findViewById(R.id.Pcb)).getText().toString();
        Log.i("PCB", pcb);
        // A Pcb value of "N" disables the pieces field, so only a box quantity can be entered for
        // that item.
        if (pcb.equals("N")) {
            pcsqty.setEnabled(false);
        } else {
            pcsqty.setEnabled(true);
        }

        final AlertDialog dialog = builder.create();
        final String packSize1 = ((TextView) v.findViewById(R.id.packSize)).getText().toString();
        final String packLtr = ((TextView) v.findViewById(R.id.packLtr)).getText().toString();
        final String hsncode = ((TextView) v.findViewById(R.id.HSNCODE)).getText().toString();
        packSize.setText("" + packSize1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                Util.hideKeyBoard(PSROrder.this);
                // Reads OrderId from the tapped row v captured from onItemClick, not from v1,
                // which is the Update button.
                final String orderId = ((TextView) v.findViewById(R.id.OrderId)).getText().toString();
                final String customerCode = BeatDetails.retailerCode;

                // The values are copied into fields so the runnable below can read them.
                IdVal = Id;
                packSizeVal = packSize1;
                packLtrVal = packLtr;
                hsncodeVal = hsncode;
                pcsqtyVal = pcsqty.getText().toString();
                bqtyVal = bqty.getText().toString();
                orderIdVal = orderId;
                customerCodeVal = customerCode;
                // This click handler already runs on the UI thread, so runOnUiThread runs the
                // write at once, and the update is stored before bindList below re-reads the rows.
                PSROrder.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        databaseConnection.updateQuantity(orderIdVal,IdVal, customerCodeVal, pcsqtyVal, bqtyVal,packSizeVal,packLtrVal, "", hsncodeVal);
                    }
                });
                bindList(spinner.getSelectedItem().toString());
                dialog.dismiss();
                // As with delete, editing a quantity marks this order's scheme as unchecked and
                // clears scheme rows, so a scheme must be applied again before approval.
                OrderListFrag.schemecheckstatus.put(OrderListFrag.strCurrentOrderNo,false);
                databaseConnection.deleteScheme();
                setOrderDetails();
            }
        });
        // The dialog shows the current order number from OrderListFrag's static state.
        orderNo.setText("" + OrderListFrag.strCurrentOrderNo);
        ((Button) view.findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyBoard(PSROrder.this);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Fills the summary bar: order-wide quantity, value, Kg/Ltr and discount from
     * fetchOrderDetails, plus Value and Qty for either the selected group or the whole order.
     */
    public void setOrderDetails() {
        // Delivery date defaults to tomorrow, shown as dd-Mon-yyyy, until the user picks one
        Date c = new Date();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(c);
        cal.add(java.util.Calendar.DATE, 1);
        c = cal.getTime();
        // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so splitting on spaces gives
        // the day at index 2, the month at index 1 and the year at index 5.
        String[] splitter = c.toString().split(" ");
        if (deliveryDate.getText().length() == 0)
            deliveryDate.setText(splitter[2] + "-" + splitter[1] + "-" + splitter[5]);
        // Columns read from this cursor are 0 for order value, 1 for quantity, 2 for Kg/Ltr and 3
        // for discount; null value and quantity are shown as 0.0.
        Cursor cursor = databaseConnection.fetchOrderDetails(OrderListFrag.strCurrentOrderNo);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getString(1) != null)
                orderQty.setText("Or. Qty: " + cursor.getString(1));
            else
                orderQty.setText("Or. Qty: " + 0.0);
            if (cursor.getString(0) != null)
                orderValue.setText("Or. Value: " + cursor.getString(0));
            else
                orderValue.setText("Or. Value: " + 0.0);
            ltr.setText("Kg/Ltr: " + cursor.getString(2));
            // Both fields keep the raw column 0, which may be null; ApproveClickTask treats null
            // as an empty order.
            orderValueString = cursor.getString(0);
            discontValue.setText("Disc Value: " + cursor.getString(3));
            finalValue = cursor.getString(0);
            value.setText("Total value : " + finalValue);
        }
        // With a real group selected, Value and Qty show that group's totals from
        // getCurrentItemDetail (column 0 value, column 1 quantity).
        if (!spinner.getSelectedItem().toString().equals("-Select-")) {
            // Every caller of setOrderDetails runs on the UI thread, so this runnable runs
            // immediately rather than later.
            PSROrder.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Cursor current = databaseConnection.getCurrentItemDetail(spinner.getSelectedItem().toString());
                    current.moveToFirst();
                    if (current.getString(0) != null)
                        totalValue.setText("Value: " + current.getString(0));
                    else
                        totalValue.setText("Value: " + 0.0);
                    if (current.getString(1) != null)
                        quantity.setText("Qty: " + current.getString(1));
                    else
                        quantity.setText("Qty: " + 0.0);
                }
            });
        } else {
            // With "-Select-" chosen, Value and Qty reuse the order cursor, so they match the
            // order-wide figures shown above.
            if (cursor.getString(0) != null)
                totalValue.setText("Value: " + cursor.getString(0));
            else
                totalValue.setText("Value: " + 0.0);
            if (cursor.getString(1) != null)
                quantity.setText("Qty: " + cursor.getString(1));
            else
                quantity.setText("Qty: " + 0.0);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Clears the availability flag and asks the user to turn on GPS and the network when a
        // provider is switched off.
        islocationavailable = false;
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Starts network-based location updates to this activity; onDestroy removes them.
     */
    void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Updates arrive at most every 5000 ms and only after moving at least 5 metres.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            Geocoder gc = new Geocoder(this, Locale.getDefault());
            // Stores each new fix as strings and marks location as available; any exception here
            // is swallowed.
            lat = Double.toString(location.getLatitude());
            longi = Double.toString(location.getLongitude());
            islocationavailable = true;
            if (lat.equalsIgnoreCase("0")) {
                lat = Double.toString(Constant.Latitude);
                longi = Double.toString(Constant.Longitude);
                islocationavailable = true;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is dismissed first, which avoids a
        // leaked window, and the keyboard is hidden with it.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                Util.hideKeyBoard(this);
            }
        }
        // Stops the network updates that getLocation started for the approval.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Hides the progress bar shown during approval once an event reports completion; runOnUiThread
     * lets the event arrive on any thread.
     */
    public void onEvent(BusEventHideProgress event) {
        if (event.isComplete()) {
            PSROrder.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog1.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Shows the approval dialog for the current order, prefilled with the saved header remark and
     * showing the order number and value.
     */
    public void approval() {
        Util.showKeyboard(this);
        // Location updates start here, so a fix may arrive while the dialog is open.
        getLocation();
        databaseConnection.postValueUpdate();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.approve_order_dialog, null);
        builder.setView(dialogLayout);
        // Kept in the field so onDestroy can dismiss it if the activity closes while it is
        // showing.
        dialog = builder.create();
        final Button cancel = (Button) dialogLayout.findViewById(R.id.cancelBtn);
        final Button ok = (Button) dialogLayout.findViewById(R.id.okBtn);
        final EditText remarkDetails = (EditText) dialogLayout.findViewById(R.id.remarkDetails);
        // Remarks default to column 0 of the sales header; a null value or no header row leaves
        // the field empty.
        Cursor header = databaseConnection.getSalesHeaderRemark(OrderListFrag.strCurrentOrderNo);
        if (header != null) {
            if (header.getCount() > 0) {
                header.moveToFirst();
                if (header.getString(0) != null)
                    remarkDetails.setText("" + header.getString(0));
                else
                    remarkDetails.setText("");
            }
        }
        remarkDetails.setFocusable(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyBoard(PSROrder.this);
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval needs at least one order line; otherwise the dialog stays open and a
                // toast is shown.
                Cursor cursor = databaseConnection.fetchorderlinenos(OrderListFrag.strCurrentOrderNo);
                if (cursor != null && cursor.getCount() > 0) {
                    initLocation();
                    Util.hideKeyBoard(PSROrder.this);
                    // Saved coordinates always come from Constant.Latitude and Constant.Longitude
                    // at this point, replacing any values set by onLocationChanged.
                    lat = String.valueOf(Constant.Latitude);
                    longi = String.valueOf(Constant.Longitude);
                    REMARKS = remarkDetails.getText().toString();
                    DELIVERYDATE = deliveryDate.getText().toString();
                    // The delivery date is saved exactly as displayed, in the dd-Mon-yyyy form
                    // from setOrderDetails or whatever DateDialog wrote into that view.
                    databaseConnection.approveOrder(REMARKS, DELIVERYDATE, lat, longi, statusId);
                    dialog.dismiss();
                    SharedPreferences pref = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
                    // The upload starts only when a network is available, and the screen finishes
                    // in both cases without waiting for the upload to end.
                    if (Util.isNetworkAvailable(getApplicationContext())) {
                        progressDialog1.setVisibility(View.VISIBLE);
                        new UploadNewPSRRetailerMaster(getApplicationContext(), pref).execute();
                        finishWithResult();
                    } else {
                        finishWithResult();
                    }
                } else {
                    Toast.makeText(PSROrder.this, "Line can't be Empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((TextView) dialogLayout.findViewById(R.id.orderNoApprove)).setText("" + OrderListFrag.strCurrentOrderNo);
        ((TextView) dialogLayout.findViewById(R.id.amountDetail)).setText("" + finalValue);
        dialog.show();
    }

    /**
     * Returns RESULT_OK with an empty intent carrying FLAG_ACTIVITY_CLEAR_TOP to the starting
     * activity, then closes this screen.
     */
    public void finishWithResult() {
        if (PSROrder.this instanceof PSROrder) {
           Util.hideKeyBoard(PSROrder.this);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PSROrder.this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Runs scheme validation off the UI thread, then decides on the UI thread whether the approval
     * dialog may open.
     */
    public class ApproveClickTask extends AsyncTask<Void, Void, Void> {
        private LinearLayout progressDialog1;

        public ApproveClickTask(LinearLayout progressDialog) {
            this.progressDialog1 = progressDialog;
            progressDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Validation runs again here so that fetchList in onPostExecute reflects the
            // quantities as they are now.
            databaseConnection.SchemeValidation(OrderListFrag.strCurrentOrderNo, BeatDetails.siteCode, BeatDetails.currentRetailerState,
                    BeatDetails.retailerCode, BeatDetails.customergroupname, userType);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog1.setVisibility(View.GONE);
            // A missing order value means the order has no lines yet
            double orderAmount = orderValueString == null ? 0.0 : Double.parseDouble(orderValueString);
            Cursor cursor = databaseConnection.fetchList();
            // Decision order: zero value gives "Order Empty"; else if this order's scheme flag is
            // true, approve; else if fetchList has rows, "Add Scheme First"; otherwise approve.
            // For example, value 250.0, flag false after an edit, 2 scheme rows gives the toast.
            if (orderAmount == 0) {
                Toast.makeText(getApplicationContext(),
                        "Order Empty", Toast.LENGTH_SHORT).show();
            }
            else if(OrderListFrag.schemecheckstatus.size()>0){
                // Boolean.TRUE.equals treats a missing entry for this order, which returns null,
                // the same as false.
                if(Boolean.TRUE.equals(OrderListFrag.schemecheckstatus.get(OrderListFrag.strCurrentOrderNo))){
                    approval();
                }
                else if(cursor.getCount()>0) {

                    Toast.makeText(getApplicationContext(),
                            "Add Scheme First", Toast.LENGTH_SHORT).show();
                }
                else
                    approval();
            }
            else
                approval();
        }
    }

}
