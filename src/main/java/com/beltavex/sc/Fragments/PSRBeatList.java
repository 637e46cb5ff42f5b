/*
 * Shows the PSR's beats in a list filled from the local database, with a search box that
 * re-queries the list on each text change. onCreateView reads the user id and PSR name, then wires
 * the search box, the add and edit buttons and the row click before binding the list. onResume
 * binds the list again each time the fragment returns. A row click copies the texts shown in that
 * row into intent extras for BeatDetails, and also keeps the beat code and customer code in public
 * static fields. GetCursourView and GetCursourViewForSearch differ only in the query they call,
 * and each replaces the list's adapter with a new one.
 */
package com.beltavex.sc.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beltavex.sc.Activities.AddBeatActivity;
import com.beltavex.sc.Activities.BeatDetails;
import com.beltavex.sc.Activities.PsrBeatListDetailActivity;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;

public class PSRBeatList extends Fragment {
    private DatabaseConnection databaseConnection;
    /**
     * These fields are static, so the values are shared by every instance and outlive the
     * fragment. Only customerCodeText starts as an empty string; userId and beatCodeText stay null
     * until onCreateView and a row click set them.
     */
    public static String userId, beatCodeText, customerCodeText = "";
    ListView psr_beatList;
    String[] beat, day, distributor, noOfRetailter;
    private SharedPreferences pref;
    private Button addbtn;
    private Button editbtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetCursourView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.psr_beatlist, container, false);
        pref = getActivity().getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        TextView name = (TextView) view.findViewById(R.id.psrName);
        final EditText serach = (EditText) view.findViewById(R.id.pstbeatedit);
        // Each text change, including the clear done by a row click, runs GetCursourViewForSearch
        // with the whole current text, so the list matches the full query rather than the last
        // typed character.
        serach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                GetCursourViewForSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Falls back to an empty string when no user id has been saved.
        userId = pref.getString("userid", "");
        databaseConnection = new DatabaseConnection(getActivity());
        Cursor psrCursor = databaseConnection.getPsrMaster();
        // Only the first column of the first row is used as the PSR name; with no rows the name
        // view keeps its layout text.
        if (psrCursor != null && psrCursor.getCount() > 0) {
            psrCursor.moveToFirst();
            name.setText(psrCursor.getString(0));
        }

        Resources res = view.getResources();
        beat = res.getStringArray(R.array.beat);
        day = res.getStringArray(R.array.day);
        distributor = res.getStringArray(R.array.distributor);
        noOfRetailter = res.getStringArray(R.array.noOfRetailter);

        psr_beatList = (ListView) view.findViewById(R.id.psr_beatlist);
        addbtn = (Button) view.findViewById(R.id.addBeat);
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.pushNext(getContext(), AddBeatActivity.class);
            }
        });

        editbtn = (Button) view.findViewById(R.id.editBeat);
        editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.pushNext(getContext(), PsrBeatListDetailActivity.class);
            }
        });

        // Binds the list now that psr_beatList has been found in the inflated view.
        GetCursourView();

        psr_beatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the search box fires onTextChanged, which reloads the unfiltered list
                // before this row's texts are read.
                serach.setText("");
                // Every value comes from the clicked row's TextViews rather than from the cursor,
                // so each extra is the text as displayed. retailerName and retailerCode are not in
                // the adapter's to array, so they carry whatever text the row layout gives them.
                TextView bt = (TextView) view.findViewById(R.id.beat);
                TextView dy = (TextView) view.findViewById(R.id.day);
                TextView dis = (TextView) view.findViewById(R.id.disributor);
                TextView noOF = (TextView) view.findViewById(R.id.noOfRetailer);
                TextView beatcd = (TextView) view.findViewById(R.id.beatCode);
                TextView retailerName = (TextView) view.findViewById(R.id.retailerName);
                TextView retailerStateCode = (TextView) view.findViewById(R.id.retailerStateCode);
                TextView compositScheme = (TextView) view.findViewById(R.id.compositScheme);
                TextView customerGstNo = (TextView) view.findViewById(R.id.customerGstNo);
                TextView retailerCode = (TextView) view.findViewById(R.id.retailerCode);
                TextView customerCode = (TextView) view.findViewById(R.id.customerCode);

                String beatname = bt.getText().toString();
                String day = dy.getText().toString();
                String distributor = dis.getText().toString();
                String noOfRetailer = noOF.getText().toString();
                // Also stored statically, along with customerCodeText below, so the latest
                // selection stays readable through the class after BeatDetails starts.
                beatCodeText = beatcd.getText().toString();
                String retailerName1 = retailerName.getText().toString();
                String retailerState1 = retailerStateCode.getText().toString();
                String compositScheme1 = compositScheme.getText().toString();
                String customerGstNo1 = customerGstNo.getText().toString();
                String retailerCode1 = retailerCode.getText().toString();
                customerCodeText = customerCode.getText().toString();

                Intent intent = new Intent(getActivity(), BeatDetails.class);
                intent.putExtra("beatName", beatname);
                intent.putExtra("day", day);
                intent.putExtra("distributor", distributor);
                intent.putExtra("noRetailer", noOfRetailer);
                intent.putExtra("beatCode", beatCodeText);
                intent.putExtra("retailerName", retailerName1);
                intent.putExtra("retailerStateCode", retailerState1);
                intent.putExtra("compositScheme", compositScheme1);
                intent.putExtra("customerGstNo", customerGstNo1);
                intent.putExtra("retailerCode", retailerCode1);
                intent.putExtra("customerCode", customerCodeText);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds on every return to the fragment, so the list reflects any database change made
        // while another screen was in front.
        GetCursourView();
    }

    /**
     * Binds every beat returned by fetchPsrBeatList to the row layout. A null cursor leaves the
     * current adapter in place, and because any exception is caught, a failed query also leaves
     * the list as it was.
     */
    public void GetCursourView() {
        DatabaseConnection myDbHelper = new DatabaseConnection(getContext());
        try {
            Cursor cursor = myDbHelper.fetchPsrBeatList();
            if(cursor!=null) {
                cursor.moveToFirst();
                // Columns map to views by position: BeatCode to beatCode, BeatDayName to day,
                // BeatName to beat, CustomerName to disributor, and so on through GSTNO to
                // customerGstNo. Both arrays must therefore keep the same length and order.
                String[] from = new String[]{"BeatCode", "BeatDayName", "BeatName", "CustomerName", "NoOfRetailer", "Customer_Code", "STATECODE", "COMPOSITESCHEME", "GSTNO"};
                int[] to = new int[]{R.id.beatCode, R.id.day, R.id.beat, R.id.disributor, R.id.noOfRetailer, R.id.customerCode, R.id.retailerStateCode, R.id.compositScheme, R.id.customerGstNo};
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), R.layout.psr_beatlist_single_list, cursor, from, to);
                psr_beatList.setAdapter(adapter);
            }
        } catch (Exception e) {
            String exception = e.getMessage();
        }
    }

    /**
     * Does the same binding as GetCursourView, but the rows come from the fetchPsrBeatList
     * overload that takes the search text. An empty string from a cleared box is passed through
     * unchanged.
     */
    public void GetCursourViewForSearch(String text) {
        DatabaseConnection myDbHelper = new DatabaseConnection(getContext());
        try {
            Cursor cursor = myDbHelper.fetchPsrBeatList(text);
            if (cursor != null) {
                cursor.moveToFirst();
                String[] from = new String[]{"BeatCode", "BeatDayName", "BeatName", "CustomerName", "NoOfRetailer", "Customer_Code", "STATECODE", "COMPOSITESCHEME", "GSTNO"};
                int[] to = new int[]{R.id.beatCode, R.id.day, R.id.beat, R.id.disributor, R.id.noOfRetailer, R.id.customerCode, R.id.retailerStateCode, R.id.compositScheme, R.id.customerGstNo};
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), R.layout.psr_beatlist_single_list, cursor, from, to);
                psr_beatList.setAdapter(adapter);
            }
        } catch (Exception e) {
            String s = e.getMessage();
        }
    }
}
