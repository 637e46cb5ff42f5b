package com.beltavex.sc.Activities;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavex.sc.Activities.asmSoLogin.BillActivitySo;
import com.beltavex.sc.Fragments.OrderListFrag;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;

/**
 * The PSR order's bill, opened from OrderListFrag for an approved order (the order number is in
 * OrderListFrag.strCurrentOrderNo). It is BillActivitySo's bill and print over the PSR tables:
 * the lines of SalesOrderLine, the totals of the order, and the retailer's name above the lines.
 */
public class BillActivity extends BillActivitySo {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView billName = new TextView(this);
        billName.setPadding(16, 16, 16, 16);
        billName.setText("Retailer: " + new DatabaseConnection(this).fetchBillName());
        ((ListView) findViewById(R.id.list)).addHeaderView(billName, null, false);
    }

    @Override
    protected Cursor orderTotals(DatabaseConnection db) {
        // Columns 0 amount, 1 quantity, 2 litres, 3 discount, as the bill reads them.
        return db.fetchOrderDetails(OrderListFrag.strCurrentOrderNo);
    }

    @Override
    protected Cursor orderLines(DatabaseConnection db) {
        return db.getCurrentOrders();
    }
}
