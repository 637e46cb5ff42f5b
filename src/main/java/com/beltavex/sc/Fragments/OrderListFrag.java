/*
 * Lists a retailer's orders from the local database and sends each tap either to order entry or to
 * billing. onCreateView reads the retailer and status from the fragment arguments, binds the list
 * through loadList, and wires the add button, row taps and long-press deletion. onResume reloads
 * the list so changes made in other screens appear when the fragment returns. Adding an order asks
 * DatabaseConnection.insertOrderDetail for a new order and opens PSROrder only when that call
 * returns an empty string. Tapping a row stores its number in the public static strCurrentOrderNo,
 * which insertEditOrderTask reads later, so it is set before any branch starts that task.
 */
package com.beltavex.sc.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.Activities.BillActivity;
import com.beltavex.sc.Activities.PSROrder;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;

import java.util.Hashtable;

public class OrderListFrag extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button addorder;
    private ListView listView;
    private DatabaseConnection databaseConnection;
    /**
     * Public and static, so the order number from the last row tap outlives this fragment instance
     * and can be read by other classes; it is "" until a row is tapped.
     */
    public static String strCurrentOrderNo = "";
    private String retailerName;
    private String statusId;

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public static Boolean Schemecheck = false;
    /**
     * Keyed by order number; addOrderClickTask stores false under strCurrentOrderNo each time a
     * new order is started.
     */
    public static Hashtable<String, Boolean> schemecheckstatus = new Hashtable<String, Boolean>();
    private String usercode;
    private LinearLayout progressDialog1;
    private String iseditable;
    private LinearLayout progressDialognew;
    /**
     * Time of the last accepted add tap, in elapsedRealtime milliseconds; starting at 0 lets the
     * first tap through.
     */
    private long mLastClickTime = 0;

    public OrderListFrag() {
    }

    /**
     * The values are also put in the arguments Bundle because onCreateView reads them back from
     * getArguments, so they survive when the system re-creates the fragment through the
     * no-argument constructor.
     */
    public OrderListFrag(String retailerName, String statusId) {
        this.retailerName = retailerName;
        this.statusId = statusId;
        Bundle args = new Bundle();
        args.putString("retailerName", retailerName);
        args.putString("statusId", statusId);
        setArguments(args);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list_frag, container, false);
        // Keeps this fragment instance, and with it the retailer fields and click time, across
        // configuration changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            retailerName = getArguments().getString("retailerName");
            statusId = getArguments().getString("statusId");
        }
        // Init Views
        addorder = (Button) view.findViewById(R.id.addorder);
        listView = (ListView) view.findViewById(R.id.orderlist);
        // Must be assigned before loadList, which queries through it.
        databaseConnection = DatabaseConnection.getInstance(getActivity());

        loadList();

        progressDialog1 = (LinearLayout) view.findViewById(R.id.progressBar);
        progressDialognew = (LinearLayout) view.findViewById(R.id.progressBarnew);

        SharedPreferences preferences = getActivity().getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        usercode = preferences.getString("userid", "");
        // Compared case-insensitively with "true" in onItemClick; the empty default means approved
        // orders are not editable.
        iseditable = preferences.getString("iseditable", "");


        addorder.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TextView status = (TextView) view.findViewById(R.id.status);

                // The status text comes from the ApprovedStatus column bound in loadList; only
                // rows showing "OPEN" can be deleted.
                if (status.getText().toString().equals("OPEN")) {

                    final String orderid = ((TextView) view.findViewById(R.id.OrderNo)).getText().toString();

                    new AlertDialog.Builder(getActivity(), R.style.todoDialogLight)
                            .setMessage("Are you sure to delete the order?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    databaseConnection.deleteOrder(orderid);
                                    // Reloads so the deleted order disappears from the list at
                                    // once.
                                    loadList();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();

                } else {
                    Toast.makeText(getActivity(), "Approved order cannot be deleted", Toast.LENGTH_SHORT).show();
                }


                // Returning true consumes the long press, so onItemClick does not also fire for
                // the same gesture.
                return true;

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView also calls loadList, so on the first display the query runs twice; this
        // call picks up orders added or changed in PSROrder.
        loadList();
    }

    private void addOrderClickTask() {
        // Ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        try {
            addorder.setEnabled(false);
            Log.e("OrderListFrag", "Add Order Button Click");
            SharedPreferences prf = getActivity().getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
            usercode = prf.getString("userid", "");
            String usertype = prf.getString("userType", "");
            SharedPreferences preferences = getActivity().getSharedPreferences("PSrSelected", Context.MODE_PRIVATE);
            String psrcode = preferences.getString("psrcode", "");
            // User types "11" to "14" act for the PSR chosen in the PSrSelected preferences, so
            // that PSR code replaces the user's own id as the order owner.
            if (usertype.equals("11") || usertype.equals("12") || usertype.equals("13") || usertype.equals("14")) {
                usercode = psrcode;
            }
            // An empty string means the order row was created; any other string is an error
            // message and is shown as a toast.
            String occurredException =databaseConnection.insertOrderDetail(usercode);
            if (occurredException.equals("")) {
                addorder.setEnabled(true);
                Intent intent = new Intent(getActivity(),PSROrder.class);
                // Marks the scheme check as not done for the current order number, which is the
                // last tapped row's number, or "" if none was tapped.
                schemecheckstatus.put(strCurrentOrderNo, false);
                intent.putExtra("retailer", retailerName);
                intent.putExtra("statusId", statusId);
                startActivity(intent);
            } else {
                addorder.setEnabled(true);
                Toast.makeText(getActivity(), occurredException, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Log.e("OrderListFrag", "Add Order click Exception" + e.toString());
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addorder)
            addOrderClickTask();
    }


    private void loadList() {
        listView.setVisibility(View.VISIBLE);
        try {
            // SimpleCursorAdapter needs an "_id" column in this cursor besides the mapped columns
            // below.
            Cursor cursor = databaseConnection.getOrderAllList();
            if (cursor != null) {
                cursor.moveToFirst();
                String[] columns = {"OrderNo", "OrderDate", "OrderAmount",
                        "LtrQty", "BoxQty", "ApprovedStatus", "Approved"};
                // Each column in the array above is shown in the view at the same index, so both
                // arrays must keep the same order and length.
                int[] views = {R.id.OrderNo, R.id.date, R.id.amount, R.id.ltr, R.id.box, R.id.status, R.id.Approved};
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), R.layout.psr_orderlist_single, cursor, columns, views);
                listView.setAdapter(adapter);
                if (cursor.getCount() == 0) {
                    // INVISIBLE hides an empty list while keeping its space; the first line of
                    // this method makes it visible again on the next load.
                    listView.setVisibility(View.INVISIBLE);
                }
            }

        } catch (Exception e) {
            // Any query or binding error is ignored and the list keeps whatever adapter it had.
            e.getMessage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences prf = getActivity().getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        usercode = prf.getString("userid", "");

        // Set before branching so that insertEditOrderTask and PSROrder both work on the tapped
        // order.
        strCurrentOrderNo = ((TextView) view.findViewById(R.id.OrderNo)).getText().toString();
        String OrderNo = ((TextView) view.findViewById(R.id.OrderNo)).getText().toString();
        String status = ((TextView) view.findViewById(R.id.status)).getText().toString();
        String attendance = databaseConnection.getAttendanceValidation();
        // Cases: APPR with attendance "2" clears the order's local sales lines and opens billing;
        // APPR with editing allowed runs insertEditOrderTask, which then opens PSROrder; APPR
        // otherwise opens billing; any other status opens PSROrder directly.
        if (status.equals("APPR")) {

            if (attendance.equalsIgnoreCase("2")) {
                databaseConnection.deleteSalesOrderLine(strCurrentOrderNo);
                Util.pushNext(getContext(), BillActivity.class);
            } else {
                if (iseditable.equalsIgnoreCase("true")) {
                    if (attendance.equalsIgnoreCase("2")) {
                        Util.pushNext(getContext(), BillActivity.class);
                    } else {

                        // The constructor shows the progress bar, so the task must be created on
                        // the UI thread.
                        insertEditOrderTask task = new insertEditOrderTask(progressDialog1);
                      task.execute();

                    }
                } else
                    Util.pushNext(getContext(), BillActivity.class);
            }
        } else {
        Intent intent = new Intent(getContext(), PSROrder.class);
        intent.putExtra("retailer", retailerName);
        intent.putExtra("statusId", statusId);
        startActivity(intent);
    }
    }

    /**
     * Shows the progress bar when created, calls insertEditOrderDetail off the UI thread, then
     * hides the bar and opens PSROrder for the same retailer and status.
     */
    public class insertEditOrderTask extends AsyncTask<Void, Void, Void> {
        private LinearLayout progressDialog1;

        public insertEditOrderTask(LinearLayout progressDialog1) {
            this.progressDialog1 = progressDialog1;
            progressDialog1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog1.setVisibility(View.GONE);
            Intent intent = new Intent(getContext(), PSROrder.class);
            intent.putExtra("retailer", retailerName);
            intent.putExtra("statusId", statusId);
            startActivity(intent);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads usercode and strCurrentOrderNo when it runs, so they hold the values set by
            // the row tap that started it unless another tap changes them first.
            databaseConnection.insertEditOrderDetail(usercode, strCurrentOrderNo);

            return null;

        }
    }
}
