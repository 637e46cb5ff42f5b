/*
 * Lists the PSRs of one dealer site and, when a PSR is picked, refreshes that PSR's data from the
 * server before opening MainActivity. For user types 11 to 14, a tap opens MainActivity at once if
 * the PSR and site match those saved in the "PSrSelected" preferences. Otherwise it starts
 * UploadNewPSRRetailerMaster. The rest of the chain runs through the onEvent handlers:
 * BusEventHideProgress starts the customer and beat downloads, BusEventRefreshPSRBeat starts the
 * remaining downloads or asks whether to go on without beats, and BusEventSoRefresh saves the PSR
 * and opens MainActivity. isDownloadComplete is false while the chain runs and blocks the back
 * button.
 */
package com.beltavex.sc.Activities.asmSoLogin;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.Activities.BaseActivity;
import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.MainActivity;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.event.BusEventHideProgress;
import com.beltavex.sc.event.BusEventRefresh;
import com.beltavex.sc.event.BusEventRefreshPSRBeat;
import com.beltavex.sc.event.BusEventSoRefresh;
import com.beltavex.sc.task.GetCustomerrMasterApi;
import com.beltavex.sc.task.GetGstTax;
import com.beltavex.sc.task.GetPSRBeatMasterApi;
import com.beltavex.sc.task.GetPriceGroup;
import com.beltavex.sc.task.GetPriceTable;
import com.beltavex.sc.task.GetPsrMasterApi;
import com.beltavex.sc.task.GetPsrRetailMasterApi;
import com.beltavex.sc.task.GetRetailerStatusApi;
import com.beltavex.sc.task.UploadNewPSRRetailerMaster;

public class PsrDealerActivity extends BaseActivity {

    private DatabaseConnection databaseConnection;
    private ListView list;
    private String psrcode;
    private TextView detail;
    private String siteid;
    private String name;
    private String userid;
    private String userType;
    /**
     * The last PSR and site saved in "PSrSelected", reloaded in onResume and compared on each tap.
     */
    String previousSelectedPsr,previousSelectedSiteid;
    private LinearLayout progressDialog;
    /**
     * Starts true. It is set false when a download step starts. It is set true again when the
     * chain ends, when a step stops for lack of network, or when the chain pauses at the no-beat
     * prompt.
     */
    private boolean isDownloadComplete = true;
    SharedPreferences pref,pref1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_psr_dealer);

        pref = getSharedPreferences("Myprefs", MODE_PRIVATE);
        userid = pref.getString("userid", "");
        userType = pref.getString("userType", "");
        detail = (TextView) findViewById(R.id.AsmSoDetailHeader);
        // Requires extras with "siteid" and "dealername". siteid filters the PSR list and is saved
        // with the selection.
        siteid = getIntent().getExtras().getString("siteid");
        name = getIntent().getExtras().getString("dealername");
        detail.setText("Dealer Name:"+name);
        // Uses the shared instance from getInstance rather than creating a new connection.
        databaseConnection = DatabaseConnection.getInstance(getApplicationContext());
        initList();

        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.pushNext(PsrDealerActivity.this,DashboardActivity.class);
                finish();
            }
        });
    }

    /**
     * Show the list of psr according to siteid and get the selected psrcode
     */
    private void initList() {
        progressDialog = (LinearLayout)findViewById(R.id.progressBar);
        list = (ListView) findViewById(R.id.psrDealer_list);
        // Binds the adapter before the click listener is attached. GetCursourView runs again on
        // each BusEventRefresh.
        GetCursourView();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView psrcodeView = (TextView)view.findViewById(R.id.psrcode);
                psrcode = psrcodeView.getText().toString();
                // The psrcode view is filled from the psrcode column in GetCursourView, and an
                // empty value there means the row has no PSR.
                if(psrcode.equals("")){
                    Toast.makeText(PsrDealerActivity.this,"No PSR Available",Toast.LENGTH_SHORT).show();
                    return;
                }


                // For any other user type, a tap does nothing beyond the empty-code check.
                if((userType.equals("11") ||  userType.equals("12") || userType.equals("13") || userType.equals("14"))){

                    // Example: with "P1" and "S1" saved, tapping P1 on site S1 skips all
                    // downloads. Tapping P2, or P1 on another site, starts them.
                    if(previousSelectedPsr.equals(psrcode) && previousSelectedSiteid.equals(siteid)){
                        Util.pushNext(PsrDealerActivity.this, MainActivity.class);
                    }else {

                        if (Util.isNetworkAvailable(getApplicationContext())){
                            progressDialog = (LinearLayout) findViewById(R.id.progressBar);
                            progressDialog.setVisibility(View.VISIBLE);

                            isDownloadComplete = false;
                            // Only the upload starts here. onEvent(BusEventHideProgress), which
                            // logs the upload as complete, carries the chain on.
                            new UploadNewPSRRetailerMaster(getApplicationContext(), pref).execute();

                        }
                        else{
                            Toast.makeText(PsrDealerActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });

    }

    /**
     * The saved PSR is cleared before the downloads replace its data; BusEventSoRefresh saves the
     * new one once they have finished, so a download left unfinished is done again next time.
     */
    public void onEvent(BusEventHideProgress event) {
        Log.d("Dashboard", "Upload complete on PsrDealer Screen=============");

        if (Util.isNetworkAvailable(getApplicationContext())) {

            SharedPreferences pref = getSharedPreferences("PSrSelected", MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putString("psrcode", "");
            // The site is stored now, and the code is written only in onEvent(BusEventSoRefresh),
            // which completes the pair.
            editor.putString("siteid", siteid);
            editor.apply();
            // The in-memory copy is cleared too, because the next tap compares against it without
            // rereading the preferences.
            previousSelectedPsr = "";

            new GetCustomerrMasterApi(getApplicationContext(), psrcode).execute();
            // The beat download takes the static AsmSoActivity.siteid, not this screen's siteid
            // extra.
            new GetPSRBeatMasterApi(getApplicationContext(), psrcode, AsmSoActivity.siteid).execute();
        }else{
            Toast.makeText(PsrDealerActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
            Log.d("PSRDealerActivity", "No Internet Connection=============");
            // No download follows, so the wait ends here.
            progressDialog.setVisibility(View.GONE);
            isDownloadComplete = true;
        }
    }
    public void onEvent(BusEventRefreshPSRBeat event) {
        // Hidden on each beat result. executeRemainingApi shows it again, so it stays hidden only
        // while the no-beat prompt waits.
        progressDialog.setVisibility(View.GONE);
        // Goes on at once only when the cursor from getBeatCount has at least one row. A count of
        // zero asks the user first.
        if (databaseConnection.getBeatCount().getCount() > 0) {
            executeRemainingApi();
        }else{
            // Back is allowed while the prompt is shown, and agreeing sets the flag false again.
            isDownloadComplete = true;
            Util.showAlert(this,"No Beat Available Do you want to proceed?",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Util.isNetworkAvailable(getApplicationContext())) {

                        // Network is checked again when the user agrees, since it may have dropped
                        // while the prompt was open.
                        isDownloadComplete = false;
                        executeRemainingApi();
                    }
                    else{
                        Toast.makeText(PsrDealerActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Starts six download tasks together without waiting for any of them. The progress bar stays
     * up until onEvent(BusEventSoRefresh) hides it.
     */
    private void executeRemainingApi() {
        progressDialog.setVisibility(View.VISIBLE);
        new GetPsrRetailMasterApi(getApplicationContext(), psrcode).execute();
        new GetPsrMasterApi(getApplicationContext(), psrcode).execute();
        new GetRetailerStatusApi(getApplicationContext(), psrcode).execute();
        new GetPriceTable(getApplicationContext(), psrcode, "0").execute();
        new GetGstTax(getApplicationContext(), psrcode).execute();
        new GetPriceGroup(getApplicationContext(), psrcode, userType).execute();
    }


    public void onEvent(BusEventSoRefresh event) {
        Log.d("Dashboard", "So Refresh complete=============");
        progressDialog.setVisibility(View.GONE);
        // The code is saved only here, so a PSR counts as selected only after this event.
        getSharedPreferences("PSrSelected", MODE_PRIVATE).edit().putString("psrcode", psrcode).apply();
        // This screen is not finished, so going back from MainActivity returns here and onResume
        // reloads the saved pair.
        Util.pushNext(PsrDealerActivity.this, MainActivity.class);
        isDownloadComplete = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume, so a PSR saved during the last chain is matched on the next tap.
        pref1 = getSharedPreferences("PSrSelected", MODE_PRIVATE);

        if(pref1 != null){
            previousSelectedPsr = pref1.getString("psrcode", "");
            previousSelectedSiteid = pref1.getString("siteid", "");
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onEvent(BusEventRefresh event) {
        GetCursourView();
    }

    public void GetCursourView(){

        try {
            Cursor cursor=databaseConnection.fetchDealername(siteid);
            // A null or empty cursor leaves the current adapter untouched, so the list is not
            // cleared.
            if (cursor != null  && cursor.getCount()>0) {
                cursor.moveToFirst();

                // from and to pair by position, so psrname, dealername and psrcode fill the views
                // of the same names. The tap handler reads the psrcode view.
                String[] from = new String[]{"psrname","dealername","psrcode"};
                int[] to = new int[]{R.id.psrname,R.id.dealername,R.id.psrcode};
                SimpleCursorAdapter curAdapter = new SimpleCursorAdapter(this, R.layout.list_item_psr_dealer, cursor, from, to);
                list.setAdapter(curAdapter);

            }
        }
        catch(Exception e){
            String msg = e.getMessage();
        }
    }
    @Override
    public void onBackPressed() {
        /**
         * Restrict going to other screen when download is going on
         */
        if(isDownloadComplete) {
            super.onBackPressed();
            finish();

        } else {
            // Shown while any download step is pending, which keeps the screen in place.
            Toast.makeText(PsrDealerActivity.this,"Please wait for download to complete ",Toast.LENGTH_SHORT).show();
        }
    }
}
