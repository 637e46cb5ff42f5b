/*
 * Shows the new-product list. On create it checks for an active network: if there is one, it shows
 * a progress dialog and starts GetNewLaunchmob; if not, it goes straight to reading the local
 * database. The task's completion arrives as a BusEventNewLaunch on the default EventBus, and
 * onEvent then dismisses the dialog and calls setData. The adapter is set only in setData, so the
 * list is always built from database rows. The activity is registered on the bus only between
 * onResume and onPause.
 */
package com.beltavex.sc.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.ThreeColumn_ListAdapter;
import com.beltavex.sc.Utils.User;
import com.beltavex.sc.event.BusEventNewLaunch;
import com.beltavex.sc.task.GetNewLaunchmob;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NewLaunch extends AppCompatActivity {
    /**
     * Created during field initialization with the activity as its context, and reused for every
     * database read on this screen.
     */
    DatabaseConnection databaseConnection = new DatabaseConnection(this);
    ListView ls;
    ArrayList<User> userList;
    User user;
    private ProgressDialog progressDialog;
    ImageView home;
    private Toolbar toolbar;
    Toolbar toolbar1;
    SimpleCursorAdapter dataAdapter;
    /**
     * Stays null when the device was offline at creation. onResume reads it only after
     * progressDialog.isShowing() is true, which happens only on the online path, so the &&
     * short-circuit keeps it from being dereferenced while null.
     */
    AsyncTask<Void, Void, Void> newLaunchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_launch);
        toolbar1 = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar1);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        ls = (ListView) findViewById(R.id.listview);

        setTitle("New Products");
        toolbar1.setTitleTextColor(Color.WHITE);
        databaseConnection.getNewLaunchData();
        if (isNetworkAvailable()) {
            progressDialog.show();
            newLaunchTask = new GetNewLaunchmob(this).execute();
        } else {
            setData();
        }
    }

    private void setData() {
        Cursor res = databaseConnection.getNewLaunchData();
        userList = new ArrayList<User>();
        // An empty table ends with only a toast. The list view keeps whatever adapter it had, and
        // on the first load that is none.
        if (res.getCount() == 0) {
            Toast.makeText(getApplicationContext(), "No products Available", Toast.LENGTH_LONG).show();
        } else {

            while (res.moveToNext()) {
                try {
                    // Column 3 holds the image as a blob, while columns 0 to 2 are passed to User
                    // as strings in the order they are read.
                    byte[] convertedStringArray = res.getBlob(3);
                    Bitmap pic = BitmapFactory.decodeByteArray(
                            convertedStringArray, 0, convertedStringArray.length);
                    user = new User(res.getString(0), res.getString(1), res.getString(2), pic);
                    userList.add(user);
                } catch (OutOfMemoryError e) {
                    Toast.makeText(this, "Memory Not Available", Toast.LENGTH_LONG).show();

                    NewLaunch.this.finish();
                }
            }
            ThreeColumn_ListAdapter adapter = new ThreeColumn_ListAdapter(this, R.layout.new_launch_list, userList);
            ls.setAdapter(adapter);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only checks that an active network exists; whether it is connected is not read.
        return activeNetworkInfo != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // A download that ended while the screen was paused posted its event to no one.
        if (progressDialog.isShowing() && newLaunchTask.getStatus() == AsyncTask.Status.FINISHED) {
            onEvent(new BusEventNewLaunch());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus when the completion event is delivered, and directly from onResume. Each
     * call rebuilds userList and a new adapter from the database.
     */
    public void onEvent(BusEventNewLaunch event) {
        Log.d("Dashboard", "complete=============");
        progressDialog.dismiss();
        setData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item opens DashboardActivity without finishing this screen. Any other item goes
        // to the default handling.
        if (id == R.id.action_home) {
            Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
