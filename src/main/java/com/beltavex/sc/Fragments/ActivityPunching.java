/*
 * Lists activity punches for a date typed into one field, from the server when a network is
 * available and from the local table otherwise. onCreate builds the view through its own onCreate
 * overload, fills the spinner from local rows and wires the date field and the view button.
 * Online, GetPsrSummaryTask clears posted rows in its constructor, downloads that date's punches
 * for the stored user id, inserts them locally, and onPostExecute shows the local table through a
 * SimpleCursorAdapter. Offline, the button reads the same table into PsrSummaryPogo objects for
 * PSRSummaryList_Adapter. The task and the handlers share the activity's fields, above all
 * fromdateData, databaseConnection, progressDialog and the list view.
 */
package com.beltavex.sc.Fragments;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltavex.sc.AdapterClass.PSRSummaryList_Adapter;
import com.beltavex.sc.PojoClasses.PsrSummaryPogo;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.DateDialog;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.net.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPunching extends AppCompatActivity {
    ListView psr_summarList;
    String[] dealerArray;
    String[] soArray;
    ProgressDialog progressDialog;
    DatabaseConnection databaseConnection;
    Spinner spinnerselect;
    String[] dealercode;
    /**
     * Filled from the date views on each view-button click, before the task starts; the background
     * thread reads fromdateData into the request URL, while todateData is not sent.
     */
    private String fromdateData, todateData;
    private TextView fromDate;

    private TextView toDate;
    Button viewButton;
    String[] socode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overload returns a detached view (null container, attach false), which then becomes
        // the whole content view.
        setContentView(onCreate(getLayoutInflater(), null, savedInstanceState));
    }

    /**
     * Named like the lifecycle method but called only from onCreate(Bundle) above; it finds the
     * widgets, fills the spinner and registers both click handlers before returning the root view.
     */
    public View onCreate(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {

        View view = inflater.inflate(com.beltavex.sc.R.layout.activity_punching, container,
                false);

        psr_summarList = (ListView) view.findViewById(com.beltavex.sc.R.id.punchingsummarlist);
        spinnerselect = (Spinner) view.findViewById(R.id.spinnerselect);
        databaseConnection =  new DatabaseConnection(getApplicationContext());


        // The layout has one date field: the punches of that date are fetched.
        fromDate = (TextView) view.findViewById(com.beltavex.sc.R.id.editTextdate);
        toDate = (TextView) view.findViewById(com.beltavex.sc.R.id.editTextdate);
        viewButton = (Button) view.findViewById(R.id.View);
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.FragmentManager fr = getFragmentManager();
                // The dialog receives the tapped view, which is the same TextView whose text the
                // view button later reads as the date.
                DateDialog da = new DateDialog(v);
                da.show(fr, "");
            }
        });

        // Spinner entries come from column 0 of each row; column 1 goes into dealercode at the
        // same index, so dealercode[i] belongs to spinner position i. A null or empty cursor
        // leaves the spinner with no adapter.
        Cursor cursor = databaseConnection.getActivityPunchingSpinner();
        if (cursor !=null && cursor.getCount()>0){
            cursor.moveToFirst();

            final String psrArray[] = new String[cursor.getCount()];
            final String psrcode[] = new String[cursor.getCount()];
            dealercode = new String[cursor.getCount()];

            if (cursor != null && (cursor.getCount() > 0)) {
                // Reads the current row, then advances; moveToFirst above puts the cursor on row
                // 0, so the loop covers rows 0 to count minus 1.
                for (int t = 0; t < cursor.getCount(); t++) {
                    dealercode[t] = cursor.getString(1);
                    psrcode[t] = cursor.getString(0);
                    cursor.moveToNext();
                }
                fillSpinner(psrcode, spinnerselect);
            }
        }

        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fromdateData = fromDate.getText().toString();
                todateData = toDate.getText().toString();

                // Connected runs the task, which first clears the posted rows of the local table.
                // Offline falls back to the local table instead.
                boolean connected = Util.isNetworkAvailable(getApplicationContext());
                if (connected) {
                    // Creating the task already runs its constructor on the UI thread, so the
                    // dialog shows and the local rows are deleted before execute hands the work to
                    // the background thread.
                    new ActivityPunching.GetPsrSummaryTask().execute();
                }else {

                    Cursor cursor = databaseConnection.getActivityPunchingorder();
                    cursor.moveToFirst();

                    int rowcount = cursor.getCount();
                    ArrayList<PsrSummaryPogo> task = new ArrayList<PsrSummaryPogo>();

                    for (int i = 0; i < rowcount; i++) {
                        // remark as the name, the activity code as the quantity and the punch date
                        task.add(new PsrSummaryPogo(null, null, cursor.getString(2), null, cursor.getString(1), null, cursor.getString(3), null));
                        cursor.moveToNext();
                    }
                    // A new adapter on each offline click replaces any adapter set by an earlier
                    // click or by the task.
                    final PSRSummaryList_Adapter adapter = new PSRSummaryList_Adapter(ActivityPunching.this,
                            R.layout.activity_punching_list, task);
                    psr_summarList.setAdapter(adapter);
                }

            }
        });


        return view;
    }
    /**
     * Binds the given array as spinner items with the platform's simple item and dropdown layouts;
     * position i shows list[i].
     */
    public void fillSpinner(String list[], Spinner s) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Inner class, so it works on the activity's fields: it creates progressDialog, reads
     * fromdateData and fills psr_summarList from the local table once the download ends.
     */
    class GetPsrSummaryTask extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "GetPsrSummaryTask";
        private byte[] response;

        public GetPsrSummaryTask() {
            // These steps run on the thread that creates the task; the user cannot cancel the
            // dialog, and it stays up until onPostExecute dismisses it, which also happens after a
            // failed request.
            progressDialog = new ProgressDialog(ActivityPunching.this);
            progressDialog.show();
            progressDialog.setTitle("Loading");
            progressDialog.setCancelable(false);

            // Local rows already posted are removed before the request is sent; punches not yet
            // posted (post 0) stay for the upload.
            databaseConnection.deleteActivityPunching();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // Of the preference values read here, only userid reaches the request.
                SharedPreferences myPrefs = getApplicationContext().getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
                String usercode = myPrefs.getString("usercode", "");
                String userType = myPrefs.getString("userType", "");
                String userid = myPrefs.getString("userid", "");

                SharedPreferences myPrefs1 = getApplicationContext().getSharedPreferences("PSrSelected", Context.MODE_PRIVATE);
                String codePsr = myPrefs1.getString("psrcode", "");
                if (userType.equals("11")){

                } else if (userType.equals("12")){

                }

                // Date and user id are appended as they are, without URL encoding, so the date
                // text must already be in the form the service expects.
                final String API = "https://www.api-host.example:4807/api/GetActivityPunch?ActivityPuchDate=" + fromdateData + "&UserCode=" + userid;

                response = HttpRequest.getPage(API);

                // new String(byte[]) decodes with the platform default charset. A body that is not
                // a JSON array throws JSONException, caught below, so nothing is inserted and the
                // table keeps only the rows the constructor left.
                JSONArray jsonArray = new JSONArray(new String(response));

                Log.d("GetPsrSummaryTask", "Response===" + API + jsonArray
                        + "=====Current time : -" + System.currentTimeMillis());

                int len = jsonArray.length();
                // A missing key makes getString throw and ends the loop; objects handled before
                // the failing one stay inserted.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String activityId = jsonObject.getString("activityId");
                        String activityCode = jsonObject.getString("activityCode");
                        String userCode = jsonObject.getString("userCode");
                        String activityPuchDate = jsonObject.getString("activityPuchDate");
                        String dataareaid = jsonObject.getString("dataareaid");
                        String lat = jsonObject.getString("lat");
                        String aLong = jsonObject.getString("aLong");
                        String recid = jsonObject.getString("recid");
                        String transactionid = jsonObject.getString("transactionid");
                        String modifieddatetime = jsonObject.getString("modifieddatetime");
                        String createddatetime = jsonObject.getString("createddatetime");
                        // Server rows are stored with 2 as the last argument, a different value
                        // from the 0 of unposted punches, and with the remark read straight from
                        // the JSON object.
                        databaseConnection.insertActivityPunching(activityPuchDate, activityCode, activityId, jsonObject.getString("remark"), lat, aLong, "2");

                }


            } catch (JSONException e) {
                // Errors are only printed; doInBackground still returns null, so onPostExecute
                // runs and shows whatever the table holds.
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }


            return null;

        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before the list is read, so the dialog closes even when GetCursourView
            // finds no rows.
            progressDialog.dismiss();

            GetCursourView();
        }
        /**
         * Binds three columns of the local table to the row layout's views. SimpleCursorAdapter
         * needs an _id column in the cursor, as CursorAdapter does, or it throws; the catch below
         * then leaves the list as it was.
         */
        public void GetCursourView() {
            try{
                Cursor cursor = databaseConnection.getActivityPunchingorder();
                // With no rows no adapter is set, so the list keeps whatever it showed before.
                if (cursor == null || cursor.getCount() == 0) {
                } else {
                    cursor.moveToFirst();

                    String[] columns = new String[]{"ActivityCode", "remark","ActivityPuchDate"};
                    int[] to = new int[]{R.id.activityCode, R.id.remark, R.id.activityPuchDate};
                    SimpleCursorAdapter myWrapperAdapter = new SimpleCursorAdapter(getApplicationContext(),R.layout.activitypunchinglist, cursor, columns, to);
                    psr_summarList.setAdapter(myWrapperAdapter);
                }

            }catch(Exception e){
                String message = e.getMessage();
            }


        }
    }
}
