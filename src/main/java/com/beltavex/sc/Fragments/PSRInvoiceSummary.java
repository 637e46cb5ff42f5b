/*
 * Fetches a PSR's invoice summary for a chosen date range and lists it from a local table. The
 * View button checks both date fields, then either runs GetPsrSummaryTask, or with no network
 * lists whatever that table already holds. GetPsrSummaryTask downloads the rows, replaces the
 * local table and reloads the list. The fromdateData and todateData fields are set by that button
 * and read both by the task and by the row click. The row click opens PsrInvoiceDetailActivity
 * with the date range and the tapped invoice number.
 */
package com.beltavex.sc.Fragments;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.Activities.BeatDetails;
import com.beltavex.sc.Activities.PsrInvoiceDetailActivity;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.DateDialog;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.net.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PSRInvoiceSummary extends Fragment {
    ListView psr_summarList;
    private LinearLayout progressDialog;
    private String fromdateData, todateData;
    private TextView fromDate, toDate;
    private DatabaseConnection databaseConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.psr_invoice_summary, container, false);
        psr_summarList = (ListView) view.findViewById(R.id.psr_summar_list);
        databaseConnection = new DatabaseConnection(getContext());
        fromDate = view.findViewById(R.id.fromDateButton);
        toDate = view.findViewById(R.id.toDateButton);
        progressDialog = (LinearLayout) view.findViewById(R.id.progressBar);

        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then shows a DateDialog built with the tapped field; that
                // field's text is later read as the start of the range.
                Util.hideKeyBoard(getActivity());
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                DateDialog dateDialog = new DateDialog(v);
                dateDialog.show(fragmentManager, "");
            }
        });

        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyBoard(getActivity());
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                DateDialog dateDialog = new DateDialog(v);
                dateDialog.show(fragmentManager, "");
            }
        });

        view.findViewById(R.id.buttonView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromdateData = fromDate.getText().toString();
                todateData = toDate.getText().toString();

                // Both fields must be non-empty. Their format is not checked here, and the values
                // are passed on as they appear.
                if (fromdateData.equals("") || todateData.equals("")) {
                    Toast.makeText(getActivity(), "Please Enter FromDate and ToDate", Toast.LENGTH_LONG).show();
                } else {
                    if (Util.isNetworkAvailable(getActivity())) {
                        new GetPsrSummaryTask().execute();
                    } else {
                        // Offline, the list shows the rows saved by the last successful download,
                        // which may be for a different date range than the one entered.
                        GetCursourView();
                    }
                }
            }
        });

        psr_summarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The invoice number is read from the row's invoiceNo view, which GetCursourView
                // fills from the invoiceNo column. The dates sent along are the ones captured at
                // the last View press, not the fields' current text.
                String invoiceNo = null;
                TextView invoiceNoText = (TextView) view.findViewById(R.id.invoiceNo);
                invoiceNo = invoiceNoText.getText().toString();

                Intent intent = new Intent(getContext(), PsrInvoiceDetailActivity.class);
                intent.putExtra("fromDATE", fromdateData);
                intent.putExtra("toDATE", todateData);
                intent.putExtra("saleinvoiceno", invoiceNo);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Binds all rows of the local summary table; with no rows no adapter is set, so an earlier
     * result stays visible. Columns map to views by position, so the amount column is shown in the
     * R.id.ltr view.
     */
    public void GetCursourView() {
        DatabaseConnection myDbHelper = new DatabaseConnection(getContext());
        try {
            Cursor cursor = myDbHelper.getPsrInvoiceSummaryData();

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String[] from = new String[]{"CustomerName", "invoiceApprovedate", "Box", "amount", "CustomerCode", "invoiceNo"};
                int[] to = new int[]{R.id.CustomerName, R.id.invoiceApprovedate, R.id.Box, R.id.ltr, R.id.CustomerCode, R.id.invoiceNo};
                SimpleCursorAdapter simpleCursorAdapter = new SimpleCursorAdapter(getContext(), R.layout.psr_invoice_summary_single, cursor, from, to);
                psr_summarList.setAdapter(simpleCursorAdapter);
            }
        } catch (Exception e) {
            String s = e.getMessage();
        }
    }

    /**
     * The field initialisers run when the task is created inside the click handler. So logid, a
     * 14-digit stamp from year down to second, and currdates both record the request time, and the
     * constructor shows the progress bar on the UI thread before execute.
     */
    class GetPsrSummaryTask extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "GetPsrSummaryTask";
        private byte[] response;
        String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
        String manufacturer = Build.MANUFACTURER;
        String osversion = Splash.getAndroidVersion();
        String model = Splash.getDeviceName();
        String logstat = null;

        public GetPsrSummaryTask() {
            progressDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SharedPreferences prefs = getActivity().getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
                String userId = prefs.getString("userid", "");
                String userType = prefs.getString("userType", "");
                // psrCode starts as the user's own id and changes only when the user type check
                // below matches.
                String psrCode = userId;

                SharedPreferences prefs1 = getActivity().getSharedPreferences("PSrSelected", Context.MODE_PRIVATE);
                String psr = prefs1.getString("psrcode", "");

                // These user types report on the PSR selected in preferences instead of their own id
                if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                    psrCode = psr;
                }
                // The customer and site codes come from static fields of BeatDetails, so they
                // reflect whichever beat was opened last.
                String CUSTCODE = BeatDetails.retailerCode;
                String SITECODE = BeatDetails.siteCode;
                String FROM = fromdateData;
                String TO = todateData;
                String url = "https://service.example:4807/api/PsrInvoiceHeaderReaport?" + "PSRCODE=" + psrCode + "&CUSTCODE=" + CUSTCODE + "&SITECODE=" + SITECODE + "&FROM=" + FROM + "&to=" + TO;
                response = HttpRequest.getPage(url);
                // The body must be a JSON array. An object or a non-JSON body throws
                // JSONException, which is logged below and skips the delete, so the previous rows
                // stay.
                JSONArray arrOne = new JSONArray(new String(response));
                Log.d(TAG, "Response===" + arrOne + "=====Current time : -" + System.currentTimeMillis());
                // logstat becomes DONE whether or not the array is empty.
                if (arrOne.length() == 0) {
                    logstat = "DONE";
                } else {
                    logstat = "DONE";
                }
                // Clearing before inserting makes the table hold only this response. If a record
                // below lacks a key, getString throws, and the table keeps only the rows inserted
                // before that record.
                databaseConnection.deleteInvoicePsrSummary();
                for (int i = 0; i < arrOne.length(); i++) {
                    JSONObject jsonobject = arrOne.getJSONObject(i);
                    String psrCODE = jsonobject.getString("psR_CODE");
                    String cUSTOMER_CODE = jsonobject.getString("customeR_CODE");
                    String cUSTOMER_NAME = jsonobject.getString("customeR_NAME");
                    String iNVOICE_NO = jsonobject.getString("invoicE_NO");
                    String iNVOICE_APPROVEDATE = jsonobject.getString("invoicE_APPROVEDATE");
                    String AMOUNT = jsonobject.getString("amount");
                    String BOX = jsonobject.getString("box");
                    String LTR = jsonobject.getString("ltr");
                    databaseConnection.insertPsrInVoiceSummary(psrCODE, cUSTOMER_CODE, cUSTOMER_NAME, iNVOICE_NO, iNVOICE_APPROVEDATE, AMOUNT, BOX, LTR);
                }
                // Writes one log row per request, tagged GetPSRINVOICESummaryReport. The status is
                // DONE on success, or the exception text when one of the catch blocks below runs.
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, logstat, "GetPSRINVOICESummaryReport", "0");
            } catch (JSONException e) {
                e.printStackTrace();
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString(), "GetPSRINVOICESummaryReport", "0");
            } catch (Exception e) {
                e.printStackTrace();
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString(), "GetPSRINVOICESummaryReport", "0");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.setVisibility(View.GONE);
            GetCursourView();
        }
    }
}
