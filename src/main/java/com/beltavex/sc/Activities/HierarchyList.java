package com.beltavex.sc.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.event.BusEventJointWorkPostBoolean;
import com.beltavex.sc.task.PostJointWork;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists the users under the current user for one site. Checked users are saved as joint-work rows
 * and then posted.
 */
public class HierarchyList extends BaseActivity implements View.OnClickListener {
    /**
     * codelist runs parallel to codearr. A slot holds that row's user code when it is checked and
     * "" when it is not.
     */
    private String[] codearr, codelist;
    String siteid, usercode, userName;
    ListView listView;
    Toolbar toolbar1;
    public LinearLayout progressDialog;
    //Button that submits the selected users
    Button attach;
    int i;
    private Integer flag = 0;
    public CheckedTextView checkedTextView;

    //At the time of first creation of this activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hierarchy_list);

        //shared preferences
        SharedPreferences pref = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        usercode = pref.getString("userid", "");
        userName = pref.getString("name", "");
        //Defining the toolbar
        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        progressDialog = (LinearLayout) findViewById(R.id.progressBar);
        setSupportActionBar(toolbar1);
        setTitleColor(Color.WHITE);
        setTitle("JOINT WORKING");
        //List of users in the hierarchy for the given site
        listView = (ListView) findViewById(R.id.hospitalId);

        //This is a button which help us for uploading data
        attach = (Button) findViewById(R.id.attach);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The launching intent must carry a "siteid" extra; it filters the hierarchy query.
        siteid = getIntent().getExtras().getString("siteid");
        new DatabaseConnection(this);
        GetCursourView();
        //Set Click Listerner
        attach.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                checkedTextView=(CheckedTextView)view.findViewById(R.id.txt_lan);
                // The check state is toggled by hand and codelist is updated in step, so the slot
                // at index i always matches row i.
                checkedTextView.setChecked(!checkedTextView.isChecked());
                // get selected items
                if (checkedTextView.isChecked())
                    codelist[i] = codearr[i];
                else
                    codelist[i] = "";

            }
        });
        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.pushNext(HierarchyList.this, DashboardActivity.class);
                finish();
            }
        });
    }

    public void onResume() {
        super.onResume();
        Util.hideKeyBoard(this);
    }

    public void onClick(View v) {

        //When we click on button which id is attach
        if (v.getId() == R.id.attach) {
            Util.showAlertHierrarchyList(this, "Are you sure you want to Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //Global id is created by user code and system date
                    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyykkmmss");
                    String dateString = sdf.format(new Date());
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String dateString1 = sdf1.format(new Date());
                    String globalid = usercode + dateString;
                    flag = 0;
                    //Insert a joint work row for each selected user
                    for (i = 0; i < codelist.length; i++) {
                        if (!codelist[i].equals("")) {

                            flag = flag + 1;

                            databaseConnection.insertJointdata(globalid, usercode, codelist[i], dateString1);
                        }
                    }
                    //check internet connection
                    if (Util.isNetworkAvailable(getApplicationContext())) {
                        //make a progress bar visible which implies the updation of data
                        progressDialog.setVisibility(View.VISIBLE);
                        PostJointWork postJointWork=new PostJointWork(getApplicationContext(),true);
                        postJointWork.execute();

                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    // This runs after the post has already started or the screen has been asked to
                    // finish.
                    if (flag == 0) {
                        Toast.makeText(HierarchyList.this, "select at least one user", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void GetCursourView() {

        try {
            //Store data in Cursor while Fitching data from database on the basis of siteid and usercode
            Cursor cursor = databaseConnection.getHierarchyListBySiteid(siteid, usercode);
            // codearr is sized here before getcodearray fills it; both arrays get the cursor's row
            // count.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                codearr = new String[cursor.getCount()];
                getcodearray(cursor);

//This array is consist of username
                String[] columns = new String[]{"username"};
                int[] values = new int[]{R.id.txt_lan};

                //Simple adapter allows you to specify how each entry in the data set being mapped to a View defined in an XML file.
                SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(
                        this, R.layout.hierarchy_list,
                        cursor,
                        columns,
                        values);

                // Assign adapter to ListView
                listView.setAdapter(mAdapter);

            }
            // With an empty result the only way out is OK, which closes the screen.
            if (cursor != null && cursor.getCount() == 0) {

                //SHow alert message when cursor contains 0 data
                Util.showAlertOKButton(this, "No Record Exists", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                });

            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Reads every row once from the first, filling codearr with "usercode" and clearing every
     * selection slot. codearr must already be sized to the cursor count.
     */
    private void getcodearray(Cursor cursor) {
        cursor.moveToFirst();
        codelist = new String[cursor.getCount()];

        for (int i = 0; i < cursor.getCount(); i++) {
            codearr[i] = cursor.getString(cursor.getColumnIndexOrThrow("usercode"));
            codelist[i] = "";
            cursor.moveToNext();
        }
    }


    /**
     * Always hides the progress bar. The screen closes only when the post reports completion; on
     * failure the user stays on it.
     */
    public void onEvent(BusEventJointWorkPostBoolean event) {

        progressDialog.setVisibility(View.GONE);
        if (event.isComplete()) {
            Toast.makeText(this, "Data Posted Successfully", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    //Called when the back button is pressed
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
