/*
 * Shows a date-range summary of one PSR's sales. Two date views open a DateDialog, and the button
 * starts a GetPsrSummaryTask when both dates are set and the network is available. In the
 * background the task clears the local PSR summary table, fetches a JSON array for the range and
 * stores each element as a row. It also writes one log row for the run. Then, on the UI thread, it
 * hides the progress layout and binds that table to the ListView. The task reads the date fields
 * the click handler filled, so each run uses the dates shown at the moment of the click.
 */
package com.beltavex.sc.Fragments;

import android.app.FragmentManager;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

public class PSRSummary extends Fragment {

    private TextView fromDate, toDate;
    /**
     * fromdateData and todateData are set on every button click and read by the background task to
     * build the query; createdby is filled inside the task from preferences.
     */
    private String fromdateData, todateData, createdby;
    ListView psr_summarList;
    DatabaseConnection databaseConnection;
    /**
     * Acts as the busy indicator: made visible when a task is constructed and hidden again in
     * onPostExecute.
     */
    public LinearLayout progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View PSRViewLayout = inflater.inflate(R.layout.psr_summary, container, false);

        psr_summarList = (ListView) PSRViewLayout.findViewById(R.id.psr_summary_list);
        databaseConnection = new DatabaseConnection(getContext());
        fromDate = (TextView) PSRViewLayout.findViewById(R.id.fromDateButton);
        toDate = (TextView) PSRViewLayout.findViewById(R.id.toDateButton);
        progressDialog = (LinearLayout) PSRViewLayout.findViewById(R.id.progressBar);
        // Each date view hands itself to the DateDialog; the button handler later reads the range
        // only from these views' text.
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Util.hideKeyBoard(getActivity());
                // Uses the framework android.app FragmentManager of the activity, not the support
                // manager of this support Fragment, matching the imported type.
                FragmentManager fm = getActivity().getFragmentManager();

                //creating the date dialog
                DateDialog dialog = new DateDialog(v);
                dialog.show(fm, "");
            }
        });
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Util.hideKeyBoard(getActivity());
                FragmentManager fm = getActivity().getFragmentManager();

                //creating the date dialog
                DateDialog dialog = new DateDialog(v);
                dialog.show(fm, "");
            }
        });
        PSRViewLayout.findViewById(R.id.buttonView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is read at click time; if either view is empty a toast is shown and no
                // request starts, and if Util.isNetworkAvailable returns false the click does
                // nothing further.
                fromdateData = fromDate.getText().toString();
                todateData = toDate.getText().toString();
                if (fromdateData.equals("") || todateData.equals(""))
                    Toast.makeText(getActivity(), "Please Enter FromDate and ToDate", Toast.LENGTH_LONG).show();
                else {
                    if(Util.isNetworkAvailable(getActivity())){
                        // A new task is built per click because an AsyncTask instance can be
                        // executed only once; its constructor already shows the progress layout.
                        GetPsrSummaryTask mAuthTask = new GetPsrSummaryTask();
                        mAuthTask.execute();
                    }
                }

            }
        });

        return PSRViewLayout;
    }

    /**
     * Inner, non-static class, so it can reach the fragment's views, date fields and database
     * connection.
     */
    class GetPsrSummaryTask extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "GetPsrSummaryTask";
        /**
         * Gives 14 digits from year to second, used as the id of this run's log row; initializers
         * run at construction, so both stamps record when the click happened.
         */
        String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        /**
         * kk is the hour in the range 1 to 24 and MMM the short month name, e.g. 5 past midnight
         * prints as 24:05:00.
         */
        String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
        String manufacturer = Build.MANUFACTURER;
        String osversion = Splash.getAndroidVersion();
        String model = Splash.getDeviceName();
        private byte[] response;
        String logstat = null;

        /**
         * Runs on the thread that creates the task, here the click handler on the UI thread, so
         * changing the view is allowed.
         */
        public GetPsrSummaryTask() {
            progressDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Clearing first means the list shows only this request's rows; if the request or
                // parse fails, the table stays empty.
                databaseConnection.deletePsrSummary();
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
                // Each missing preference key yields an empty string.
                String reportPsrCode = sharedpreferences.getString("usercode", "");
                String udertype = sharedpreferences.getString("userType", "");
                createdby = sharedpreferences.getString("userid", "");
                SharedPreferences psrDet = getActivity().getSharedPreferences("PSrSelected", Context.MODE_PRIVATE);
                String Psrcode = psrDet.getString("psrcode", "");
                // these user types report for the selected PSR instead of themselves
                if (udertype.equals("11") || udertype.equals("12") || udertype.equals("13") || udertype.equals("14"))
                    reportPsrCode = Psrcode;
                // Query values are inserted exactly as read, including the date text shown in the
                // views.
                String url = "https://www.service.example:4807/api/PsrSummaryBeatWise?PSRCODE=" + reportPsrCode + "&fromdate=" + fromdateData + "&todate=" + todateData + "&usercode=" + createdby;

                // The body must be a JSON array; an object or non-JSON text throws JSONException,
                // which the first catch logs.
                response = HttpRequest.getPage(url);
                JSONArray jArr = new JSONArray(new String(response));
                Log.d(TAG, "Response===" + jArr + "=====Current time : -" + System.currentTimeMillis());

                // Reached only after parsing succeeds, so DONE marks a usable response even when
                // the array is empty.
                logstat = "DONE";


                if (jArr.length( ) > 0) {
                    for (int i = 0; i < jArr.length( ); i++) {
                        // getString throws if any key is absent, so rows inserted before the bad
                        // element stay and later elements are skipped.
                        JSONObject jsonObject = jArr.getJSONObject(i);
                        String psrCode = jsonObject.getString("psR_CODE");
                        String customeR_CODE = jsonObject.getString("customeR_CODE");
                        String customerName = jsonObject.getString("customeR_NAME");
                        String beatCode = jsonObject.getString("beatName");
                        String beatName = jsonObject.getString("beatName");
                        String itemValue = jsonObject.getString("ltr");
                        String date = jsonObject.getString("sO_APPROVEDATE");
                        String tls = jsonObject.getString("tls");


                        databaseConnection.insertPsrSummary(psrCode, customeR_CODE, customerName, beatCode, beatName, date, tls, itemValue);

                    }
                }

                // One log row per run, tagged GetPSRSummaryReport, with the status DONE.
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, logstat, "GetPSRSummaryReport", "0");
            } catch (JSONException e) {
                e.printStackTrace( );
                // Both catch blocks store the exception text where the success path stores DONE.
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString( ), "GetPSRSummaryReport", "0");
            } catch (Exception e) {
                e.printStackTrace( );
                databaseConnection.insertlog(logid, currdates, Splash.versionstr, manufacturer, model, osversion, e.toString( ), "GetPSRSummaryReport", "0");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread even after a failure, because doInBackground swallows every
            // exception and returns null.
            progressDialog.setVisibility(View.GONE);
            GetCursourView();

        }

        public void GetCursourView() {
            try {
                // Reads back from the local table rather than the JSON, so the list shows whatever
                // insertPsrSummary stored.
                Cursor c = databaseConnection.getPsrSummaryData();
                if (c != null) {
                    c.moveToFirst( );
                    // Columns and view ids pair by position: the i-th column is written into the
                    // i-th id of psr_summary_single_list.
                    String[] fromColumns = {"CustomerName", "SO_APPROVEDATE", "BoxQty", "LTR", "TLS"};
                    int[] toIds = {R.id.Qty, R.id.date, R.id.customerName, R.id.ltr, R.id.value};
                    SimpleCursorAdapter sp = new SimpleCursorAdapter(getContext( ), R.layout.psr_summary_single_list, c, fromColumns, toIds);
                    psr_summarList.setAdapter(sp);
                }
            } catch (Exception e) {
                // Any exception is dropped and the list keeps its previous adapter.
                e.getMessage( );
            }
        }
    }
}
