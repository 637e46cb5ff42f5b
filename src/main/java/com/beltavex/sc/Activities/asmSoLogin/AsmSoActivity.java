/*
 * Lists dealers from the local database with their area, SO, ASM and mobile number, and refilters
 * the list on every change in the search box. Tapping a dealer opens a dialog. The positive button
 * looks up the dealer's price group and plant and opens the indent screen. The neutral button
 * opens a second dialog that picks the working mode, closes open call times through UpdateEndTime,
 * and then moves to the dealer or hierarchy screen. The chosen dealer's values are kept in public
 * static fields, so later screens can read them without intent extras.
 */
package com.beltavex.sc.Activities.asmSoLogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.Activities.BaseActivity;
import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.HierarchyList;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.task.PostJointWork;

public class AsmSoActivity extends BaseActivity {

    private Context context;
    private ListView asmSoList;

    private EditText search;
    private TextView userDetail;
    private String name, dealerName, usernameName;
    /**
     * Set when a dealer is chosen and kept until the next choice, shared across activity
     * instances; siteid is written by both dialog paths, the other three only by the positive
     * path.
     */
    public static String siteid, customercode, pricegroup, plantcode;
    TextView siteId;

    private LinearLayout progressDialog;
    DatabaseConnection databaseConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getParent();
        setContentView(R.layout.layout_so_asm);
        search = (EditText) findViewById(R.id.search);
        userDetail = (TextView) findViewById(R.id.AsmSoDetailHeader);
        progressDialog = (LinearLayout) findViewById(R.id.progressBar);
        // initList runs before databaseConnection is assigned. This works because GetCursourView
        // opens its own DatabaseConnection, and the field is only used later, inside click
        // handlers.
        initList();
        SharedPreferences MyPref = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        usernameName = MyPref.getString("userid", "");
        name = MyPref.getString("name", "");

        userDetail.setText("User :" + name);
        databaseConnection = new DatabaseConnection(this);
        // Each character typed or deleted triggers a new query, so the list follows the text
        // without a submit step.
        search.addTextChangedListener(new TextWatcher() {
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
        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.pushNext(AsmSoActivity.this, DashboardActivity.class);
                finish();

            }
        });

    }

    /**
     * Same binding as GetCursourView but filtered by fetchAsmSoList(searchText). When nothing
     * matches, the adapter is not replaced, so the list keeps its previous rows instead of
     * emptying.
     */
    private void GetCursourViewForSearch(String searchText) {
        DatabaseConnection db = new DatabaseConnection(this);
        try {
            Cursor cursor = db.fetchAsmSoList(searchText);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The click handler reads dealerCode, name and customerCode back from the row
                // views, so those three bindings must stay in place.
                String[] filds = new String[]{"dealerid", "dealername", "area", "so", "asm", "mobileNo", "customercode"};
                int[] xmlId = new int[]{R.id.dealerCode, R.id.name, R.id.area, R.id.soName, R.id.asmName, R.id.mobilenos, R.id.customerCode};
                SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(AsmSoActivity.this, R.layout.listitem_so_asm, cursor, filds, xmlId);
                asmSoList.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void initList() {
        asmSoList = (ListView) findViewById(R.id.asm_so_list);
        GetCursourView();
        asmSoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Util.showAsmSoAlert(AsmSoActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        switch (i) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The values are taken from the tapped row's TextViews, not from
                                // the cursor, so they are exactly what the row displays.
                                TextView customerCodeView = (TextView) view.findViewById(R.id.customerCode);

                                siteid = ((TextView) view.findViewById(R.id.dealerCode)).getText().toString();
                                customercode = customerCodeView.getText().toString();
                                // Column 0 of this cursor is the price group and column 1 the
                                // plant code; no rows gives the "No invent Available" toast.
                                Cursor cursor = databaseConnection.getpriceandplant(siteid);
                                cursor.moveToFirst();
                                if (cursor.getCount() == 0) {
                                    Toast.makeText(getApplicationContext(), "No invent Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A price group is accepted only when it is not null, not the
                                    // text "null" and not empty. Only then are pricegroup and
                                    // plantcode stored and the indent screen opened, so a rejected
                                    // dealer leaves the previous values in those fields.
                                    if (cursor.getString(0) != null && !cursor.getString(0).equals("null") && !cursor.getString(0).equals("")) {
                                        pricegroup = cursor.getString(0);
                                        plantcode = cursor.getString(1);
                                        String selectedDealer = ((TextView) view.findViewById(R.id.name)).getText().toString();
                                        // Only the dealer name goes in the intent; the site,
                                        // customer code, price group and plant are left in the
                                        // static fields instead.
                                        Intent intent = new Intent(AsmSoActivity.this, IndentActivity.class);
                                        intent.putExtra("dealerName", selectedDealer);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Price group not available", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                // The neutral path records the site in both the siteId view field
                                // and the static siteid before checking it, so siteid changes even
                                // when the code turns out empty.
                                siteId = (TextView) view.findViewById(R.id.dealerCode);
                                final String dealerName = ((TextView) view.findViewById(R.id.name)).getText().toString();
                                siteid = siteId.getText().toString();
                                final String siteCode = siteId.getText().toString();
                                if (!siteCode.equals("")) {
                                    // In the second dialog, neutral means PSR mode and leads to
                                    // the dealer screen, positive leads to the hierarchy list, and
                                    // negative does nothing.
                                    Util.showWWorkingAlert(AsmSoActivity.this, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialoginterface, int i) {
                                            switch (i) {
                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    checkCallEnded(true, dealerName, siteCode);
                                                    break;
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkCallEnded(false, dealerName, siteCode);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                                } else {
                                    Toast.makeText(getApplicationContext(), "SiteCode is not available", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        // Dismissed after every button, including the ones that only break out of
                        // the switch.
                        dialoginterface.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Unfiltered list used at startup. Like the search version, it leaves the list untouched when
     * the query returns no rows.
     */
    public void GetCursourView() {
        DatabaseConnection db = new DatabaseConnection(this);
        try {
            Cursor cursor = db.fetchAsmSoList();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String[] filds = new String[]{"dealerid", "dealername", "area", "so", "asm", "mobileNo", "customercode"};
                int[] xmlId = new int[]{R.id.dealerCode, R.id.name, R.id.area, R.id.soName, R.id.asmName, R.id.mobilenos, R.id.customerCode};
                SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(AsmSoActivity.this, R.layout.listitem_so_asm, cursor, filds, xmlId);
                asmSoList.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * When isCallEnded() is true, the user must confirm before end times are written; otherwise
     * UpdateEndTime starts at once. The confirmation listener does not check which button was
     * pressed.
     */
    private void checkCallEnded(final Boolean psr, final String dealerName, final String siteId) {
        if (isCallEnded()) {
            Util.showAlert(this, "Are you sure to end joint Call", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialoginterface, int i) {
                    // Keeps construction and execute() on the main thread, where AsyncTask.execute
                    // must be called and where the constructor changes the progress view's
                    // visibility.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new UpdateEndTime(progressDialog, psr, dealerName, siteId).execute();
                        }
                    });
                }
            });

        } else {
            new UpdateEndTime(progressDialog, psr, dealerName, siteId).execute();
        }
    }

    /**
     * psr true opens PsrDealerActivity with siteid and dealername extras; false opens
     * HierarchyList with only siteid.
     */
    private void IntentData(String siteId, String dealerName, Boolean psr) {
        if (psr) {
            Intent i = new Intent(AsmSoActivity.this, PsrDealerActivity.class);
            i.putExtra("siteid", siteId);
            i.putExtra("dealername", dealerName);
            startActivity(i);
        } else {
            Intent i = new Intent(AsmSoActivity.this, HierarchyList.class);
            i.putExtra("siteid", siteId);
            startActivity(i);
        }

    }

    /**
     * Runs in three steps. The constructor shows the progress view on the calling thread,
     * doInBackground writes end times through databaseConnection off the main thread, and
     * onPostExecute on the main thread starts the upload, hides the progress view and navigates.
     * It must therefore be created on the main thread.
     */
    public class UpdateEndTime extends AsyncTask<Void, Void, Void> {
        private LinearLayout progressDialog;
        private Boolean psr;
        private String dealerName, siteId;

        public UpdateEndTime(LinearLayout progressDialog, Boolean psr, String dealerName, String siteId) {
            this.progressDialog = progressDialog;
            this.psr = psr;
            this.dealerName = dealerName;
            this.siteId = siteId;
            progressDialog.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            databaseConnection.updateAllEndTime();
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The upload is only started when a network is available; it runs on its own, and
            // navigation below does not wait for it.
            if (Util.isNetworkAvailable(getApplicationContext())) {
                new PostJointWork(getApplicationContext(), false).execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
            // Navigation follows whether or not the upload started, so the next screen opens even
            // without a connection.
            progressDialog.setVisibility(View.GONE);
            if (psr) {
                IntentData(siteId, dealerName, psr);
            } else {
                IntentData(siteId, dealerName, psr);
            }

        }
    }


}
