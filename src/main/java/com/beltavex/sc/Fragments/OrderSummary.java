/*
 * Shows a PSR order summary for a date range, downloaded from a web API when the network is
 * available and read from the local database otherwise. The two date fields open a DateDialog
 * bound to the tapped view, and the view button takes the range from their text. Online,
 * GetPsrSummaryTask clears the stored summary, downloads a JSON array, stores each entry through
 * insertOrderSummary and writes a log row, then GetCursourView binds the stored report to the
 * list. Offline, rows from getPsrSummaryData are wrapped in PsrSummaryPogo objects for a custom
 * adapter. Tapping a row opens ordersummaryexpand with that row's PSR code, customer code and
 * date.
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

import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.AdapterClass.PSRSummaryList_Adapter;
import com.beltavex.sc.PojoClasses.PsrSummaryPogo;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.DateDialog;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.net.HttpRequest;
import com.beltavex.sc.ordersummaryexpand;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSummary extends Fragment{
    ListView psr_summarList;
    DatabaseConnection databaseConnection;
    public LinearLayout progressDialog;
    private TextView fromDate;
    private TextView toDate;
    private String fromdateData;
    private String todateData;
    private String createdby;

    public OrderSummary() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_order_summary, container, false);
        psr_summarList = (ListView) view.findViewById(R.id.psr_summary_list);
        databaseConnection = new DatabaseConnection(getContext());
        progressDialog = (LinearLayout) view.findViewById(R.id.progressBar);
        fromDate = (TextView) view.findViewById(R.id.fromDateButton);
        toDate = (TextView) view.findViewById(R.id.toDateButton);

        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyBoard(getActivity());

                FragmentManager fm = getActivity().getFragmentManager();
                // The dialog gets the tapped TextView; the view button later reads the range from
                // these TextViews' text.
                DateDialog dateDialog = new DateDialog(v);
                dateDialog.show(fm, "");

            }
        });

        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Util.hideKeyBoard(getActivity());

                FragmentManager fm = getActivity().getFragmentManager();
                DateDialog dateDialog = new DateDialog(v);
                dateDialog.show(fm, "");
            }
        });

        psr_summarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // GetCursourView maps customeR_CODE, sO_APPROVEDATE and psR_CODE into these ids,
                // and their shown text is what gets passed on.
                TextView customercode = (TextView) view.findViewById(R.id.customerCode);
                TextView dates = (TextView) view.findViewById(R.id.date);
                TextView psrcode = (TextView) view.findViewById(R.id.psR_code);
                Intent intent = new Intent(getActivity(), ordersummaryexpand.class);
                intent.putExtra("psR_code", psrcode.getText().toString());
                intent.putExtra("customercode", customercode.getText().toString());
                intent.putExtra("dates", dates.getText().toString());

                startActivity(intent);
            }
        });
        view.findViewById(R.id.buttonView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is copied into fields on the UI thread before the task starts, because
                // doInBackground builds its request from these fields.
                fromdateData=fromDate.getText().toString();
                todateData=toDate.getText().toString();

                if (Util.isNetworkAvailable(getActivity())) {
                    GetPsrSummaryTask task=new GetPsrSummaryTask();
                    task.execute();
                }else{

                    // The offline path lists everything getPsrSummaryData returns; the chosen
                    // dates are not passed to it.
                    Cursor csr=databaseConnection.getPsrSummaryData();
                    csr.moveToFirst();
                    int cou=csr.getCount();
                    ArrayList<PsrSummaryPogo> psrList = new ArrayList<PsrSummaryPogo>();
                    // The cursor starts on the first row and moves on once per pass, so cou rows
                    // are read; an empty cursor skips the loop and leaves the list empty.
                    for (int i=0;i<cou;i++){
                        // columns of getPsrSummaryData: 1 PSRCODE, 2 CustomerCode, 3 CustomerName, 4 amount, 5 BoxQty, 7 SO_APPROVEDATE, 8 TLS, 9 LTR
                        psrList.add(new PsrSummaryPogo(csr.getString(1), csr.getString(2), csr.getString(3), csr.getString(4), csr.getString(5), csr.getString(9), csr.getString(7), csr.getString(8)));
                        csr.moveToNext();

                    }

                    PSRSummaryList_Adapter adapters = new PSRSummaryList_Adapter(getContext(), R.layout.psr_summary_single_list, psrList);
                    psr_summarList.setAdapter(adapters);
                }
            }
        });

        return view;
    }
    /**
     * Binds the rows stored by GetPsrSummaryTask; the cursor needs an "_id" column for
     * SimpleCursorAdapter.
     */
    public void GetCursourView() {


        try {
            Cursor cursor = databaseConnection.getOrderSummaryReport();
            if (cursor != null) {

                cursor.moveToFirst();
                // The mixed-case column names match the JSON keys the task reads, and each one
                // fills the view at the same index below.
                String[] columns = {"customeR_NAME", "amount", "boxqty", "ltr", "sO_APPROVEDATE", "customeR_CODE", "psR_CODE"};
                int[] views = {R.id.customerName, R.id.value, R.id.Qty, R.id.ltr, R.id.date, R.id.customerCode, R.id.psR_code};
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), R.layout.ordersummarylist, cursor, columns, views);
                psr_summarList.setAdapter(adapter);
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }
    class GetPsrSummaryTask extends AsyncTask<Void,Void,Void> {
        private byte[] response;
        /**
         * Both timestamps and the device fields are taken when the task is constructed on the UI
         * thread; logid is 14 digits running from the year down to the seconds.
         */
        String logid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String currdates = new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date());
        String manufacturer = Build.MANUFACTURER;
        String osversion = Splash.getAndroidVersion();
        String model = Splash.getDeviceName();
        private static final String TAG = "GetPsrSummaryTask";
        String logstat = null;

        public GetPsrSummaryTask() {
            progressDialog.setVisibility(View.VISIBLE);
            // The stored summary is cleared before the download, so a failed request leaves the
            // table empty and GetCursourView shows no rows.
            databaseConnection.deleteOrderSummary();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
                // The PSR code sent defaults to the "usercode" preference; for user types "11" to
                // "14" it is replaced by the PSR chosen in PSrSelected.
                String token = sharedPreferences.getString("usercode", "");
                String usertype = sharedPreferences.getString("userType", "");
                String userid = sharedPreferences.getString("userid", "");
                SharedPreferences preferences = getActivity().getSharedPreferences("PSrSelected", Context.MODE_PRIVATE);
                String psrcode = preferences.getString("psrcode", "");
                if (usertype.equals("11") || usertype.equals("12") || usertype.equals("13") || usertype.equals("14")) {
                    token = psrcode;
                }

                // The dates are sent as the exact text shown in the two date fields.
                String url="https://www.orders.example:4807/api/PsrSummary?fromdate="+fromdateData+"&todate="+todateData+"&psrcode="+token+"&usercode="+userid;
                response = HttpRequest.getPage(url);
                // The body must be a JSON array; any other body throws JSONException, which is
                // logged with its message as the status.
                JSONArray jsonarray = new JSONArray(new String(response));
                Log.d(TAG, "Response===" + url + jsonarray + "=====Current time : -" + System.currentTimeMillis());
                if(jsonarray.length()==0){
                    logstat = "DONE";}
                // Any array that parses, empty or not, is logged with status "DONE".
                logstat="DONE";
                int cou=jsonarray.length();
                for(int i=0;i<jsonarray.length();i++) {
                    JSONObject jsonobj = jsonarray.getJSONObject(i);
                    String summaryPsrcode = jsonobj.getString("psR_CODE");
                    String customercode = jsonobj.getString("customeR_CODE");
                    String customername = jsonobj.getString("customeR_NAME");
                    String amount = jsonobj.getString("amount");
                    String boxqty = jsonobj.getString("boxqty");
                    String ltr = jsonobj.getString("ltr");
                    String so_approvedate = jsonobj.getString("sO_APPROVEDATE");

                    // getString throws if any of the seven keys is missing, which stops the loop;
                    // entries already inserted stay in the table.
                    databaseConnection.insertOrderSummary(summaryPsrcode, customername, amount, boxqty, ltr, so_approvedate, customercode);
                }
                // Each run writes exactly one log row under "OrderSummary", either here or in one
                // of the catch blocks below.
                databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,logstat,"OrderSummary","0");
            } catch (JSONException e) {
                e.printStackTrace();
                databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,e.toString(),"OrderSummary","0");
            } catch (Exception e) {
                e.printStackTrace();
                databaseConnection.insertlog(logid,currdates,Splash.versionstr,manufacturer,model,osversion,e.toString(),"OrderSummary","0");
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after every outcome, so the list is rebuilt from the table
            // even when the download failed.
            progressDialog.setVisibility(View.GONE);
            GetCursourView();
        }
    }
}
