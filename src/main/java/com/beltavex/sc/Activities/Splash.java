package com.beltavex.sc.Activities;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.Constant;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher, and the screen logout returns to. After the splash time it asks for the user id
 * and password and signs in through the Login request. A known user's answer is stored in the
 * "Myprefs" keys the rest of the app reads, then the Dashboard opens. The statics keep the
 * credentials (the Dashboard's Download signs in again with them) and the values the tasks log.
 */
public class Splash extends AppCompatActivity {
    public static String sharedUserId, sharedUserPassword, usercode, dataareaidval, versionstr;
    public static String manufacturer = Build.MANUFACTURER;

    // The Login answer's keys, named as the "Myprefs" keys they are stored under.
    private static final String[] LOGIN_KEYS = {"userid", "userType", "usercode", "dataareaid", "state",
            "name", "iseditable", "block", "totalamount", "notDueAmount", "overDueAmount",
            "availablenormalcreditlimit", "paymentcytd", "paymentlytd", "storedate"};

    private EditText userIdText, passwordText;
    private Button loginButton;
    private RequestQueue requestQueue;

    public static String getDeviceName() {
        return DashboardActivity.getDeviceName();
    }

    public static String getAndroidVersion() {
        return DashboardActivity.getAndroidVersion();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Creates the fixed tables that onCreate of the database does not (every statement is
        // IF NOT EXISTS, so existing rows stay).
        new DatabaseConnection(this).CreateConfig();
        try {
            versionstr = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionstr = "";
        }
        requestQueue = Volley.newRequestQueue(this);
        userIdText = (EditText) findViewById(R.id.loginUserId);
        passwordText = (EditText) findViewById(R.id.loginPassword);
        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.splashTitle).setVisibility(View.GONE);
                findViewById(R.id.loginForm).setVisibility(View.VISIBLE);
            }
        }, Constant.SLPASH_DURATION);
    }

    private void login() {
        final String userId = userIdText.getText().toString().trim();
        final String password = passwordText.getText().toString();
        if (userId.isEmpty()) {
            Toast.makeText(this, "Please enter User Id", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "Please enter Password", Toast.LENGTH_SHORT).show();
            return;
        }
        Util.hideKeyBoard(this);
        loginButton.setEnabled(false);
        String url = Constant.BASE_URL + Constant.GET_LOGIN_API + Uri.encode(userId)
                + "&userpassword=" + Uri.encode(password);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                loginButton.setEnabled(true);
                // An unknown user or a wrong password answers an empty array.
                if (response.length() == 0) {
                    Toast.makeText(Splash.this, "Invalid User Id or Password", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    signedIn(userId, password, response.getJSONObject(0));
                } catch (JSONException e) {
                    Toast.makeText(Splash.this, "Login failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginButton.setEnabled(true);
                Toast.makeText(Splash.this, "Login failed. Please check Internet Connection!", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(request);
    }

    private void signedIn(String userId, String password, JSONObject user) throws JSONException {
        SharedPreferences prefs = getSharedPreferences("Myprefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Another user's sign-in downloads that user's data at once (the Dashboard syncs when current_date changes).
        if (!user.getString("userid").equals(prefs.getString("userid", ""))) editor.remove("current_date");
        for (String key : LOGIN_KEYS) {
            editor.putString(key, user.getString(key));
        }
        editor.apply();

        sharedUserId = userId;
        sharedUserPassword = password;
        usercode = user.getString("usercode");
        dataareaidval = user.getString("dataareaid");

        Util.pushNext(this, DashboardActivity.class);
        finish();
    }
}
