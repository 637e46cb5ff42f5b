/*
 * Shows the signed-in PSR's header details and a list of distributors, all read from the local
 * database when the view is created. onCreateView fills the header from three cursors, then
 * GetCursourView binds the distributor rows to the list.
 */
package com.beltavex.sc.Fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;

public class PSRDetail extends Fragment {
    private View rootView;
    private TextView psr, address, state, noOfDistributor, noOfRetailer, siteID;
    private ListView psr_DetailList;
    private DatabaseConnection databaseConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.psr_detail, container, false);
        databaseConnection = new DatabaseConnection(getContext());
        psr = (TextView) rootView.findViewById(R.id.psrDetail);
        address = (TextView) rootView.findViewById(R.id.addressDetail);
        state = (TextView) rootView.findViewById(R.id.stateDetail);
        noOfDistributor = (TextView) rootView.findViewById(R.id.disributorDetail);
        noOfRetailer = (TextView) rootView.findViewById(R.id.noOfRetailer);
        psr_DetailList = (ListView) rootView.findViewById(R.id.psrDetailList);
        Cursor cursorPsr = databaseConnection.getPsrMaster();

        Cursor cursorDistributor = databaseConnection.fetchDistrubtorList();
        Cursor cursorRetailers = databaseConnection.fetchNoOfRetailers();

        // The header is filled only when both the PSR cursor and the retailer cursor have a first
        // row; otherwise the text views keep their layout values. Name, address and state come
        // from columns 0, 2 and 5 of the PSR row, and the retailer count comes from column 1 of
        // the retailer row.
        if (cursorPsr != null && cursorPsr.moveToFirst() && cursorRetailers.moveToFirst()) {
            psr.setText(cursorPsr.getString(0));
            address.setText(cursorPsr.getString(2));
            state.setText(cursorPsr.getString(5));
            noOfRetailer.setText(cursorRetailers.getString(1));

            // The distributor count is the number of rows in the distributor cursor, not a value
            // read from a column; three rows, for example, shows 3.
            String distributorCount = String.valueOf(cursorDistributor.getCount());
            noOfDistributor.setText(distributorCount);
        }
        GetCursourView();
        return rootView;
    }

    /**
     * Fetches a fresh cursor rather than reusing cursorDistributor. An empty result sets no
     * adapter, which leaves the list blank.
     */
    public void GetCursourView() {
        DatabaseConnection myDbHelper = new DatabaseConnection(getContext());
        try {
            Cursor cursor = myDbHelper.fetchDistrubtorList();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String[] from = new String[]{"CustomerCode", "CustomerName"};
                int[] to = new int[]{R.id.customerCode, R.id.customerName};
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), R.layout.psr_detaillist_single_list, cursor, from, to);
                psr_DetailList.setAdapter(adapter);
            }
        } catch (Exception e) {
            String exception = e.getMessage();
        }
    }
}
