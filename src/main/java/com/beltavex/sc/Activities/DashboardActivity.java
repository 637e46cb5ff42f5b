/*
 * Runs the home screen after login. It reads the user id, user type and state from the "Myprefs"
 * preferences, picks a layout by user type, and fills tiles, counts, a target bar chart and two
 * sales pie charts from the local DatabaseConnection. For user types 11 to 14 the SO spinner
 * drives the screen: choosing an SO reloads the dealers, the bar chart and the pies, and choosing
 * a dealer reloads the PSR, outlet and table figures, with siteArray kept at the same index as the
 * dealer spinner. Once per calendar day, and again from the Download tile, it starts a background
 * master sync; the Upload tile starts an upload. The onEvent handlers hide the shared progress bar
 * and report the result, and a login request stores the "block" flag that Download checks.
 */
package com.beltavex.sc.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.beltavex.TaskAsmSo.GetSyncMastermobSO;
import com.beltavex.sc.Activities.asmSoLogin.ActiveSchemesActivity;
import com.beltavex.sc.Activities.asmSoLogin.AsmSoActivity;
import com.beltavex.sc.Activities.asmSoLogin.TargetAchievementActivity;
import com.beltavex.sc.Activities.asmSoLogin.TargetAchievmentModel;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.event.BusEventAttendenceError;
import com.beltavex.sc.event.BusEventHideProgress;
import com.beltavex.sc.event.BusEventOrderComplete;
import com.beltavex.sc.event.BusEventRefreshDashboard;
import com.beltavex.sc.popup.SendOrderDPR;
import com.beltavex.sc.task.GetSyncMastermob;
import com.beltavex.sc.task.UploadNewPSRRetailerMaster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves three roles: drawer item listener, click listener for the tiles wired in initPieChart,
 * and listener for the SendOrderDPR report dialog through onButtonPressed.
 */
public class DashboardActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, SendOrderDPR.IAlertListener {
    /**
     * Static, so it outlives any single activity instance; onCreate replaces it with a new empty
     * list each time.
     */
    public static ArrayList<TargetAchievmentModel> targetAchievmentModelArrayList;
    /**
     * Static progress bar shared by the sync and upload paths: executeApis, executeSoAsmApi and
     * the Upload tile look it up by id and show it, and the onEvent handlers hide it again.
     */
    public static LinearLayout progressDialog;
    public static ArrayList<String> TableString, TableNames, TableVerions, TableIds, VersionNos;
    public static String manufacturer, version;
    public static ArrayList<byte[]> imageArray;
    private static final int WHATSAPP = 0;
    private static final int EMAIL = 1;
    private static final int CANCELVIEW = 2;
    /**
     * Indexed by monthnumeric - 1, so month 1 maps to "Jan" and month 12 maps to "Dec".
     */
    String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public SharedPreferences pref;
    public DatabaseConnection databaseConnection;
    public String state;
    /**
     * Set to true once the Download tile has started a sync.
     */
    public boolean isdownloaded = false;
    /**
     * Holds nine x-axis labels, one for each bar-chart x position from 0 to 8. onCreate fills
     * positions 0, 4 and 6 and leaves the others empty, so only those positions show a month under
     * them.
     */
    String[] dates = new String[3];
    /**
     * dealerArray holds the dealer names shown in the dealer spinner; setDealer fills it row by
     * row from the same cursor as siteArray.
     */
    String[] dealerArray;
    /**
     * These start from the "BarChart" preferences in initPrefrences and are overwritten from the
     * database each time getDataSet runs.
     */
    String prevmonthachv, prevmonthtarget;
    /**
     * SO names for the SO spinner, built in setSo; a cursor value of the literal string "null" is
     * replaced by the user's own id.
     */
    String[] soArray;
    /**
     * Site codes matched by index to dealerArray, so
     * siteArray[dealerspinner.getSelectedItemPosition()] is the code of the selected dealer.
     */
    String[] siteArray;
    public String[] arrx;
    String currentdate;
    String currmonthachv, currmonthtarget;
    String lastyearcurrmonthachv, lastyearcurrmonthtarget, lastyearprevmonthachv, lastyearprevmonthtarget;
    /**
     * The last BarData built by setBarChartData and handed to the chart.
     */
    BarData data;
    TextView saleslsm, saleslytdtext, salescmtext, cytdtext;
    /**
     * The day, month and year numbers are derived in the constructor from datenumeric.
     */
    int yearnumeric;
    int daynumeric;
    int monthnumeric;
    /**
     * Four-digit year strings; onCreate uses substring(2, 4) of them for the two-digit year in the
     * axis labels.
     */
    String yearnumstr, prevyearnumstr;
    private DrawerLayout drawer;
    private ListView listViewDistributor;
    private PieChart pieChart, pieChart2;
    private String todaydate;
    private BarChart chart;
    private String userType;
    private String dataareaid;
    /**
     * Raw sales strings from the pie query; savedData parses them with Float.parseFloat into yData
     * and yData2.
     */
    private String salesCytd, salescm, saleslytd, saleslysm;
    /**
     * Credit and outstanding figures read from preferences, with defaults such as "0.0", and shown
     * by savedData.
     */
    private String notDueAmount, overDueAmount, totalamount, paymentcytd, paymentlytd, availablenormalcreditlimit;
    private TextView totalAmount, notDue, overdueAmount, cl;
    private Spinner dealerspinner, soSpinner;
    private TextView psrCount, outletCount;
    private String currentmonth = new SimpleDateFormat("dd-mmm-yyyy").format(new Date()).substring(2, 5);
    /**
     * Slice names for the year-to-date pie, in the same order as yData2.
     */
    private String[] xData = {"CYTD", "LYTD"};
    /**
     * Today as "dd-MM-yyyy". Field initializers run before the constructor body, so datenumeric is
     * ready when the constructor parses it.
     */
    private String date1 = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    private String[] datenumeric = date1.split("-");
    /**
     * Values for the first pie. Index 0 is the current-month figure (column 3 of the pie query)
     * and index 1 is the column-1 figure; savedData writes both before initPieChart draws them.
     */
    private float[] yData = new float[2];
    /**
     * Values for the second pie: index 0 is CYTD (column 0) and index 1 is LYTD (column 2).
     */
    private float[] yData2 = new float[2];
    private Dialog dialog;
    /**
     * Checked once in onCreate. It gates the WhatsApp choice in onButtonPressed, so an app
     * installed later is seen only after the activity is recreated.
     */
    private boolean isAppInstalled;
    private NavigationView navigationView;
    private RelativeLayout targetAchievement, attendance, market, newlaunch,
            targetPlanning, download, upload, circular, activeSchemes, marketsummary;
    private ViewGroup mainLayout;
    private TextView soCount, dealerCount;
    private RequestQueue requestQueue;
    /**
     * Set by the Upload tile so that the next BusEventHideProgress shows the upload summary; the
     * handler then clears it, so the alert appears once per upload.
     */
    private boolean isShowAlert = false;
    private RelativeLayout activitypunching;
    private RelativeLayout shopstatus;
    /**
     * Separate progress bar that covers the three-second delay in checkDayEnd.
     */
    private LinearLayout progressDialog2;
    private String usernameName;
    /**
     * Read from preferences in onResume and set to "api" when the daily sync starts.
     */
    String apiHit = "";
    /**
     * The last date, in "yyyy-MM-dd" form, on which the daily sync was started.
     */
    private String storedDate;
    private RelativeLayout secondarytargetAchievement;
    private ArrayAdapter<String> spinnerSoAdapter;
    private ArrayAdapter<String> spinnerDealerAdapter;
    /**
     * Number of sales header rows still in the local database, set by isOrderUploaded and shown in
     * the upload alert.
     */
    private int orderRemaining;

    /**
     * Runs after the field initializers. For a month string of "03", parseInt gives 3, so the
     * leading zero has no effect on the month lookups.
     */
    public DashboardActivity() {
        // today's date split into day, month and year ("dd-MM-yyyy")
        yearnumeric = Integer.parseInt(datenumeric[2]);
        daynumeric = Integer.parseInt(datenumeric[0]);
        monthnumeric = Integer.parseInt(datenumeric[1]);
        yearnumstr = String.valueOf(yearnumeric);
        // Used for the axis labels that fall in the previous year when the current month is
        // January or February.
        prevyearnumstr = String.valueOf(yearnumeric - 1);
    }

    /**
     * Combines the SDK level with the release name: SDK level N and release R give "Android N
     * (R)".
     */
    public static String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "Android " + sdkVersion + " (" + release + ")";
    }

    /**
     * Also stores the manufacturer in the static field as a side effect. When the model already
     * begins with the manufacturer name, only the model is returned, which avoids repeating the
     * name.
     */
    public static String getDeviceName() {
        manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            // Only the manufacturer part goes through capitalize; the model is appended exactly as
            // the platform reports it.
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after the start of the string or after any whitespace and
     * leaves every other character as it is. Empty or null input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            // The flag is cleared only by a letter, so leading digits keep it set: "1abc x"
            // becomes "1Abc X".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Builds the axis labels, reads the user's details from preferences, picks a layout, wires the
     * tiles, and, when a network is present, asks the server for the block flag. The spinners and
     * charts are filled later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bar chart x-axis labels: current month, previous month and the month before it
        if (monthnumeric == 1) {

            // In January both earlier months fall in the previous year, so positions 4 and 6 use
            // Dec and Nov with prevyearnumstr's two-digit year, while position 0 uses Jan with the
            // current year.
            dates = new String[]{months[monthnumeric - 1] + "'" + yearnumstr.substring(2, 4), "", "", "", months[11] + "'" + prevyearnumstr.substring(2, 4), "",
                    months[10] + "'" + prevyearnumstr.substring(2, 4), "", ""
            };


        } else if (monthnumeric == 2) {
            // In February only the month two back (Dec) falls in the previous year; Jan at
            // position 4 still uses the current year.
            dates = new String[]{months[monthnumeric - 1] + "'" + yearnumstr.substring(2, 4), "", "", "", months[0] + "'" + yearnumstr.substring(2, 4), "", months[11] + "'" + prevyearnumstr.substring(2, 4), "", ""};

        } else {
            // From March on all three months share the year. For monthnumeric 5, positions 0, 4
            // and 6 read May, Apr and Mar.
            dates = new String[]{months[monthnumeric - 1] + "'" + yearnumstr.substring(2, 4), "", "", "", months[monthnumeric - 2] + "'" + yearnumstr.substring(2, 4), "", months[monthnumeric - 3] + "'" + yearnumstr.substring(2, 4), "", ""};

        }
        setTitle("Sdpl");
        // Every value below defaults to an empty string, so a missing userType matches none of the
        // "11"–"14" checks and the user gets the PSR layout and behaviour.
        pref = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        usernameName = pref.getString("userid", "");
        userType = pref.getString("userType", "");
        dataareaid = pref.getString("dataareaid", "");
        state = pref.getString("state", "");

        // In "yyyy-MM-dd" form; checkDayEnd passes it to getStatus to look up today's status row.
        todaydate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        isAppInstalled = appInstalledOrNot("com.whatsapp");

        // The layout depends on user type, and every findViewById below must exist in whichever
        // layout was chosen.
        if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
            setContentView(R.layout.new_dashboard_ui);
        } else {
            setContentView(R.layout.dhashboard_psr);
        }
        // Compared in onResume against the stored "current_date" to decide whether the daily sync
        // is due.
        currentdate = String.valueOf(DateFormat.format("yyyy-MM-dd", new Date()));

        mainLayout = findViewById(R.id.mainLayout);

        soCount = findViewById(R.id.Socount);
        dealerCount = findViewById(R.id.dealercount);
        targetAchievement = (RelativeLayout) findViewById(R.id.targetAchievement);
        secondarytargetAchievement = (RelativeLayout) findViewById(R.id.targetAchievement);
        marketsummary = findViewById(R.id.marketSummaryreports);

        // Both branches make the market summary tile visible; the other user types also have
        // detailLyout1 hidden.
        if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
            marketsummary.setVisibility(View.VISIBLE);

        } else {

            findViewById(R.id.detailLyout1).setVisibility(View.GONE);
            marketsummary.setVisibility(View.VISIBLE);

        }
        // This must be looked up before checkDayEnd, which shows it at once. The delayed part of
        // checkDayEnd uses market, activitypunching and databaseConnection, which are assigned
        // further down in onCreate but before the three-second delay runs out.
        progressDialog2 = (LinearLayout) findViewById(R.id.progressBar2);
        checkDayEnd();

        marketsummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a different report screen for user types 11–14 than for every other type.
                if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                    Intent intent = new Intent(DashboardActivity.this, MarketSummmaryReport.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DashboardActivity.this, MarketSummmaryReportPSR.class);
                    startActivity(intent);
                }
            }
        });

        if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
            targetAchievement.setVisibility(View.VISIBLE);
        } else {
            targetAchievement.setVisibility(View.GONE);
        }
        // Types 11–14 lose the profile entry in the drawer; every other type loses the RTGS entry
        // instead.
        if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
            findViewById(R.id.secondarytargetAchievement).setVisibility(View.VISIBLE);
            ((NavigationView) findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_profile).setVisible(false);
        } else {
            findViewById(R.id.secondarytargetAchievement).setVisibility(View.GONE);
            ((NavigationView) findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_rtgs).setVisible(false);
        }
        activitypunching = (RelativeLayout) findViewById(R.id.activitypunching);
        // The click listener is attached here, while the tile itself is looked up again and hidden
        // further down until checkDayEnd reports status "1".
        activitypunching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, Punching.class);
                startActivity(intent);
            }
        });
        shopstatus = (RelativeLayout) findViewById(R.id.shopstatus);
        // Both branches give the same result, so the shop status tile is visible for every user
        // type; only its click target differs.
        if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
            shopstatus.setVisibility(View.VISIBLE);
        } else {
            shopstatus.setVisibility(View.VISIBLE);
        }
        shopstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                    Intent intent = new Intent(DashboardActivity.this, ShopStatus.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DashboardActivity.this, ShopStatusPSR.class);
                    startActivity(intent);
                }
            }
        });
        psrCount = findViewById(R.id.psrcount);
        outletCount = findViewById(R.id.outletcount);
        dealerspinner = findViewById(R.id.dealerspinner);
        soSpinner = findViewById(R.id.sospinner);
        progressDialog = findViewById(R.id.progressBar);
        attendance = findViewById(R.id.Attendance);
        market = findViewById(R.id.Market);
        activitypunching = (RelativeLayout) findViewById(R.id.activitypunching);
        // Hidden by default. checkDayEnd shows these two tiles when today's status row reads "1".
        market.setVisibility(View.GONE);
        activitypunching.setVisibility(View.GONE);
        newlaunch = findViewById(R.id.newlaunch);
        targetPlanning = findViewById(R.id.targetPlanning);
        download = findViewById(R.id.download);
        upload = findViewById(R.id.upload);
        circular = findViewById(R.id.Circular);
        activeSchemes = findViewById(R.id.activeSchemes);
        // Loads the cached credit figures and bar-chart values so that something is shown before
        // any database query runs.
        initPrefrences();


        targetAchievmentModelArrayList = new ArrayList<>();
        // Shared instance; savedData later swaps this field for a newly constructed
        // DatabaseConnection, and calls made after that use the new one.
        databaseConnection = DatabaseConnection.getInstance(getApplicationContext());
        chart = findViewById(R.id.barchart);
        targetAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, TargetAchievementActivity.class);
                // Takes the SO spinner text and the site code at the dealer spinner's position,
                // which depends on setDealer having filled siteArray in the same order as the
                // spinner.
                intent.putExtra("so", soSpinner.getSelectedItem().toString());
                intent.putExtra("dealercode", siteArray[dealerspinner.getSelectedItemPosition()]);
                intent.putExtra("usercode", usernameName);
                startActivity(intent);
            }
        });
        findViewById(R.id.secondarytargetAchievement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same as the target tile, but also passes the dealer's display name next to its
                // site code.
                Intent intent = new Intent(DashboardActivity.this, SecondaryTaragetAchievment.class);
                intent.putExtra("so", soSpinner.getSelectedItem().toString());
                intent.putExtra("usercode", usernameName);
                intent.putExtra("dealer", dealerspinner.getSelectedItem().toString());
                intent.putExtra("dealercode", siteArray[dealerspinner.getSelectedItemPosition()]);
                startActivity(intent);
            }
        });


        // The queue must exist before sendJsonRequestAuthentication, which adds its request to it.
        requestQueue = Volley.newRequestQueue(this);

        // The block flag is refreshed only when the device reports a network; otherwise the last
        // stored value stays in preferences.
        if (Util.isNetworkAvailable(getApplicationContext())) {
            sendJsonRequestAuthentication();
        }
    }

    /**
     * Shows the shared progress bar and starts the SO/ASM variant of the master sync. The bar
     * stays visible until an onEvent handler hides it.
     */
    private void executeSoAsmApi() {
        progressDialog = findViewById(R.id.progressBar);
        progressDialog.setVisibility(View.VISIBLE);
        new GetSyncMastermobSO(DashboardActivity.this, state, usernameName, userType).execute();
    }

    /**
     * Refreshes the screen on every return to it. Types 11–14 get the spinners, the chart and the
     * target tiles; all other types get those views hidden. After that it starts the daily sync if
     * one is due.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Called again on each resume so that a status changed on another screen shows up in the
        // market and punching tiles.
        checkDayEnd();
        // Hidden first; only the 11–14 branch shows it again.
        chart.setVisibility(View.GONE);
        if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
            findViewById(R.id.dropDownLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.spinnerdropDownLayout).setVisibility(View.VISIBLE);
            targetAchievement.setVisibility(View.VISIBLE);
            findViewById(R.id.secondarytargetAchievement).setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            // The SO adapter is set before the listener is attached, and the listener then handles
            // the selection that the new adapter produces.
            setSo();
            soSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // For "ALL" or "SELF" the SO count is the first column of setSOAll's first
                    // row; any single SO shows "1".
                    if (soSpinner.getSelectedItem().toString().equals("ALL") || soSpinner.getSelectedItem().toString().equals("SELF")) {
                        Cursor soCount = databaseConnection.setSOAll();
                        soCount.moveToFirst();

                        String cursorCount = soCount.getString(0);
                        DashboardActivity.this.soCount.setText(cursorCount);
                        // setDealer runs first so that siteArray and the dealer spinner are
                        // rebuilt before savedData reads siteArray at the selected position.
                        setDealer();
                        setBarChartData();
                        savedData();
                        initPieChart();

                    } else {
                        soCount.setText("1");
                        setDealer();
                        setBarChartData();
                        savedData();
                        initPieChart();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            dealerspinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // For the "ALL" dealer the PSR and outlet figures come from the SO-wide
                    // queries, and the dealer count is one less than the number of dealer rows.
                    if (dealerspinner.getSelectedItem().toString().equals("ALL")) {
                        setTableData(dealerspinner.getSelectedItem().toString());
                        Cursor dealerCount = databaseConnection.getDealer(soSpinner.getSelectedItem().toString(), usernameName);
                        if (dealerCount != null) {
                            // Five dealer rows give a count of "4".
                            DashboardActivity.this.dealerCount.setText(String.valueOf((dealerCount.getCount() - 1)));
                        }

                        setPSRAll();
                    } else {
                        // Both branches set "1", so any single dealer shows a count of one
                        // whatever the SO selection is.
                        if ((dealerspinner.getSelectedItem() != null && !dealerspinner.getSelectedItem().toString().equals("ALL")) && !soSpinner.getSelectedItem().toString().equals("ALL")) {
                            dealerCount.setText("1");
                        } else if ((dealerspinner.getSelectedItem() != null && !dealerspinner.getSelectedItem().toString().equals("ALL")) && soSpinner.getSelectedItem().toString().equals("ALL")) {

                            dealerCount.setText("1");
                        }
                        setPSR();
                        setTableData(dealerspinner.getSelectedItem().toString());
                    }

                    // The pies are rebuilt on every dealer change, because savedData filters the
                    // pie query by the selected dealer and site.
                    savedData();
                    initPieChart();

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            // Other user types have no hierarchy to choose from, so the spinners and their counts
            // are hidden.
            findViewById(R.id.dropDownLayout).setVisibility(View.GONE);
            findViewById(R.id.spinnerdropDownLayout).setVisibility(View.GONE);
            targetAchievement.setVisibility(View.GONE);
            findViewById(R.id.secondarytargetAchievement).setVisibility(View.GONE);
            outletCount.setVisibility(View.GONE);
            soSpinner.setVisibility(View.GONE);
            dealerspinner.setVisibility(View.GONE);
            dealerCount.setVisibility(View.GONE);
            psrCount.setVisibility(View.GONE);
            soCount.setVisibility(View.GONE);
        }
        apiHit = pref.getString("apihit", "");
        currentdate = String.valueOf(DateFormat.format("yyyy-MM-dd", new Date()));
        storedDate = pref.getString("current_date", "");
        // The daily sync runs on the first resume of each calendar day: if "current_date" holds
        // yesterday's date it differs from today's, so the sync starts and today's date is stored.
        if (!currentdate.equals(storedDate)) {
            // The connection check waits up to 5 s, so it runs off the main thread.
            new Util.ConnectionCheck(5000) {
                @Override
                protected void onPostExecute(Boolean available) {
                    if (available) {
                        // The date is saved only once a connection is confirmed, so a resume
                        // without a network leaves it unchanged and the next resume tries again.
                        SharedPreferences.Editor editor = getSharedPreferences("Myprefs", MODE_PRIVATE).edit();

                        apiHit = "api";
                        editor.putString("current_date", currentdate);
                        editor.apply();

                        // Types 11–14 run the SO/ASM sync task; every other type runs
                        // GetSyncMastermob.
                        if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                            executeSoAsmApi();
                        } else {
                            executeApis();
                        }
                    }
                }
            }.execute();
        }

        // Builds the toolbar, the drawer toggle and the menu fonts again on each resume.
        initListener();
        // Must run before savedData, which writes into the four TextViews this method looks up.
        setUpData();
        // User type "0" has no spinners to trigger the pies, so they are filled directly here.
        if (userType.equals("0")) {
            savedData();
            initPieChart();
        }
        // Called on every resume.
        databaseConnection.deleteuserlog();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Runs when a sync or upload finishes. It hides the shared progress bar and, only after an
     * Upload tile press, shows a time-stamped summary.
     */
    public void onEvent(BusEventHideProgress event) {
        Log.d("Dashboard", "complete=============");

        if (event.isComplete()) {

            progressDialog.setVisibility(View.GONE);
            String myFormat = "dd-MMM-yyyy kk:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            String date = sdf.format(new Date());
            if (isShowAlert) {
                // isOrderUploaded also updates orderRemaining, so the count in either message is
                // the current number of unsent sales headers.
                if (isOrderUploaded()) {
                    Util.showAlert(this, date + "\n" + "UnSynced Data  - " + orderRemaining + "\n" + "Data Uploaded Successfully\n");
                } else {
                    Util.showAlert(this, date + "\n" + "UnSynced Data  - " + orderRemaining + "\n" + "Please check your network connection & try again later.");
                }
                isShowAlert = false;
            }
        }
    }

    /**
     * Shows the shared progress bar and starts the master sync for user types other than 11–14.
     */
    private void executeApis() {
        progressDialog = findViewById(R.id.progressBar);
        progressDialog.setVisibility(View.VISIBLE);
        new GetSyncMastermob(DashboardActivity.this, usernameName, userType, state).execute();


    }

    /**
     * Hides the progress bar and tells the user to check the connection; the dialog only closes
     * itself.
     */
    public void onEvent(BusEventAttendenceError event) {
        progressDialog.setVisibility(View.GONE);
        Util.showAlert(this, "Please check internet", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only looks up the credit TextViews; savedData fills them.
     */
    private void setUpData() {
        totalAmount = findViewById(R.id.totalAmount);
        notDue = findViewById(R.id.notDue);
        overdueAmount = findViewById(R.id.amountOverdue);
        cl = findViewById(R.id.creditlimit);


    }

    /**
     * Every value falls back to a string default when the key is missing, so parseFloat later
     * receives "0.0" instead of null on a first run.
     */
    private void initPrefrences() {
        pref = getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
        String getStoredDate = pref.getString("storedate", "");
        notDueAmount = pref.getString("notDueAmount", "0.0");
        overDueAmount = pref.getString("overDueAmount", "0.0");
        totalamount = pref.getString("totalamount", "0");
        paymentcytd = pref.getString("paymentcytd", "0");
        paymentlytd = pref.getString("paymentlytd", "0");
        availablenormalcreditlimit = pref.getString("availablenormalcreditlimit", "0.00");

        // The bar-chart values live in their own "BarChart" preference file, separate from
        // "Myprefs".
        SharedPreferences prefs1 = getSharedPreferences("BarChart", Context.MODE_PRIVATE);
        currmonthtarget = prefs1.getString("currmonthtarget", "0.0");
        currmonthachv = prefs1.getString("currmonthachv", "0.0");
        prevmonthtarget = prefs1.getString("prevmonthtarget", "0.0");
        prevmonthachv = prefs1.getString("prevmonthachv", "0.0");
        lastyearcurrmonthtarget = prefs1.getString("lastyearcurrmonthtarget", "0.0");
        lastyearcurrmonthachv = prefs1.getString("lastyearcurrmonthachv", "0.0");
        lastyearprevmonthtarget = prefs1.getString("lastyearprevmonthtarget", "0.0");
        lastyearprevmonthachv = prefs1.getString("lastyearprevmonthachv", "0.0");
    }

    /**
     * Loads the four sales figures into yData and yData2 for the pies and shows the cached credit
     * figures. Types 11–14 filter the query by SO, site, dealer and user; other types use an
     * unfiltered query.
     */
    private void savedData() {


        databaseConnection = new DatabaseConnection(getApplicationContext());
        if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
            String dealerName = databaseConnection.getDealerName(dealerspinner.getSelectedItem().toString());
            // The site code is taken at the dealer spinner's position, so siteArray must already
            // match the dealer list built by setDealer.
            Cursor piechartData = databaseConnection.getPieChartData(soSpinner.getSelectedItem().toString(), siteArray[dealerspinner.getSelectedItemPosition()], dealerspinner.getSelectedItem().toString(), usernameName);

            if (piechartData != null && piechartData.getCount() > 0) {
                piechartData.moveToFirst();
                // Column order is 0 CYTD, 1 LYSM, 2 LYTD and 3 current month; the code reads them
                // out of that order on purpose.
                salesCytd = piechartData.getString(0);
                saleslytd = piechartData.getString(2);
                salescm = piechartData.getString( 3);
                saleslysm = piechartData.getString(1);
                // SQL NULL columns come back as null, and Float.parseFloat(null) throws, so each
                // null becomes "0.0".
                if (salesCytd == null) {
                    salesCytd = "0.0";
                }
                if (saleslytd == null) {
                    saleslytd = "0.0";
                }
                if (salescm == null) {
                    salescm = "0.0";
                }
                if (saleslysm == null) {
                    saleslysm = "0.0";
                }
            } else {
                salesCytd = "0.0";
                saleslytd = "0.0";
                salescm = "0.0";
                saleslysm = "0.0";

            }
            float a = Float.parseFloat(salesCytd);
            float b = Float.parseFloat(saleslytd);
            float c = Float.parseFloat(salescm);
            float d = Float.parseFloat(saleslysm);
            // The first pie gets the current-month and column-1 figures, and the second pie gets
            // the CYTD and LYTD figures.
            yData[0] = c;
            yData[1] = d;
            yData2[0] = a;
            yData2[1] = b;

            // These four figures come from preferences loaded in initPrefrences, not from the pie
            // query.
            totalAmount.setText(totalamount);
            notDue.setText(notDueAmount);
            overdueAmount.setText(overDueAmount);
            cl.setText(availablenormalcreditlimit);
        } else {
            // Same column mapping and null handling as above, but taken from the unfiltered query.
            Cursor piechartData = databaseConnection.getPieChartData1();

            if (piechartData != null && piechartData.getCount() > 0) {
                piechartData.moveToFirst();
                salesCytd = piechartData.getString(0);
                saleslytd = piechartData.getString(2);
                salescm = piechartData.getString(3);
                saleslysm = piechartData.getString(1);
                if (salesCytd == null) {
                    salesCytd = "0.0";
                }
                if (saleslytd == null) {
                    saleslytd = "0.0";
                }
                if (salescm == null) {
                    salescm = "0.0";
                }
                if (saleslysm == null) {
                    saleslysm = "0.0";
                }
            } else {
                salesCytd = "0.0";
                saleslytd = "0.0";
                salescm = "0.0";
                saleslysm = "0.0";

            }
            float a = Float.parseFloat(salesCytd);
            float b = Float.parseFloat(saleslytd);
            float c = Float.parseFloat(salescm);
            float d = Float.parseFloat(saleslysm);
            yData[0] = c;
            yData[1] = d;
            yData2[0] = a;
            yData2[1] = b;

            totalAmount.setText(totalamount);
            notDue.setText(notDueAmount);
            overdueAmount.setText(overDueAmount);
            cl.setText(availablenormalcreditlimit);
        }
    }


    /**
     * Scales every title to 1.5 times its size. Returning false tells Android not to show this
     * options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_dashboard_drawer, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            SpannableString s = new SpannableString(menu.getItem(i).getTitle().toString());
            int l = s.length();
            s.setSpan(new RelativeSizeSpan(1.5f), 0, l, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(s);

        }
        return false;
    }


    /**
     * Sets the toolbar as the action bar, connects the drawer toggle, and applies the menu font to
     * each drawer item and its sub-items.
     */
    private void initListener() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setSupportActionBar(toolbar);
        // Clears the "Sdpl" title set in onCreate, so the toolbar shows no title.
        setTitle("");
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar icon match whether the drawer is currently open or closed.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu m = navigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    Util.applyFontToMenuItem(DashboardActivity.this, subMenuItem);
                }
            }

            Util.applyFontToMenuItem(DashboardActivity.this, mi);
        }


    }

    /**
     * Styles both pies, draws them from the values savedData left in yData and yData2, and then
     * wires the tile click listeners. The tiles therefore respond only after this method has run
     * once.
     */
    private void initPieChart() {


        pieChart = (PieChart) findViewById(R.id.pie);
        pieChart2 = (PieChart) findViewById(R.id.pie2);

        pieChart.setRotationEnabled(true);


        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setHoleRadius(50f);
        pieChart.setTransparentCircleAlpha(150);

        pieChart.setCenterText("Sales Month Qty MT");
        pieChart.setCenterTextSize(10f);


        pieChart.setDrawEntryLabels(true);
        pieChart.animateX(2000);
        pieChart.animateY(2000);

        pieChart.getDescription().setEnabled(false);

        // Custom legend entries are listed in yData order: CMTD describes index 0 and LYSM index
        // 1, with colours close to the slice colours set in addDataSet.
        LegendEntry legendEntry1 = new LegendEntry("CMTD", Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, ColorTemplate.rgb("#66bb6a")); // the last parameter is for the color of the form, pass Color.TRANSPARENT to ignore the drawing the form
        LegendEntry legendEntry2 = new LegendEntry("LYSM", Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, ColorTemplate.rgb("#ffc107"));
        LegendEntry[] legends = {legendEntry1, legendEntry2};
        Legend l = pieChart.getLegend();
        l.setCustom(legends);
        l.setTextColor(Color.parseColor("#ffffff"));


        pieChart2.setRotationEnabled(true);
        pieChart2.setDragDecelerationFrictionCoef(0.95f);

        pieChart2.setHoleRadius(50f);
        pieChart2.setTransparentCircleAlpha(150);

        pieChart2.setCenterText("Sale YTD Qty MT");
        pieChart2.setCenterTextSize(10f);
        pieChart2.setDrawEntryLabels(true);
        pieChart2.animateX(2000);
        pieChart2.animateY(2000);
        pieChart2.getDescription().setEnabled(false);
        // CYTD and LYTD describe yData2 indexes 0 and 1; the circle form is set before setCustom.
        LegendEntry legendEntry3 = new LegendEntry("CYTD", Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, ColorTemplate.rgb("7bf6fb")); // the last parameter is for the color of the form, pass Color.TRANSPARENT to ignore the drawing the form
        LegendEntry legendEntry4 = new LegendEntry("LYTD", Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, ColorTemplate.rgb("#ff6262"));
        LegendEntry[] legends1 = {legendEntry3, legendEntry4};
        Legend l2 = pieChart2.getLegend();
        l2.setForm(Legend.LegendForm.CIRCLE);
        l2.setCustom(legends1);
        l2.setTextColor(Color.parseColor("#ffffff"));


        // Until savedData has run, yData and yData2 hold their default zeros and both pies draw
        // empty.
        addDataSet();
        addDataSet2();
        // All these tiles go to onClick in this class, which switches on the view id.
        attendance.setOnClickListener(this);
        market.setOnClickListener(this);
        newlaunch.setOnClickListener(this);
        targetPlanning.setOnClickListener(this);
        download.setOnClickListener(this);
        upload.setOnClickListener(this);
        circular.setOnClickListener(this);
        activeSchemes.setOnClickListener(this);
    }

    /**
     * Closes the drawer first and then acts on the item. Profile and feedback finish this activity
     * after opening their screen.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        switch (item.getItemId()) {
            case R.id.sendReport:
                // isOrderReport is true only for the order report; the unsynched and DSR entries
                // clear it before opening their dialogs.
                isOrderReport = true;
                // The dialog title doubles as a key: onButtonPressed receives it back and checks
                // it against "Send Unsynched Report".
                SendOrderDPR orderDPR = new SendOrderDPR(this, "Send Order Report");
                orderDPR.setListener(this);
                orderDPR.show(totalAmount);
                break;
            case R.id.unsynchedreport:
                isOrderReport = false;
                SendOrderDPR sendOrderDPR = new SendOrderDPR(this, "Send Unsynched Report");
                sendOrderDPR.setListener(this);
                sendOrderDPR.show(totalAmount);
                break;
            case R.id.dprreport:
                isOrderReport = false;
                SendOrderDPR sendOrderDPR1 = new SendOrderDPR(this, "Send DSR Report");
                sendOrderDPR1.setListener(this);
                sendOrderDPR1.show(totalAmount);
                break;
            case R.id.nav_profile:
                Util.pushNext(this, MyProfile.class);
                finish();
                return true;
            case R.id.nav_rtgs:
                // Passes the current time as Date.toString() text under "dateSelected".
                startActivity(new Intent(this, RtgsShowList.class).putExtra("dateSelected", new Date().toString()));
                return true;
            case R.id.nav_secondary_report:
                Util.pushNext(this, SecondaryTargetAchievementReport.class);
                return true;
            case R.id.nav_feedback:
                Util.pushNext(this, FeedbackActivity.class);
                finish();
                return true;
            case R.id.logout:
                // Leaving for Splash happens only after the user confirms in the logout dialog.
                Util.showLogoutAlert(DashboardActivity.this, "Are you sure you want to logout the application", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Util.pushNext(DashboardActivity.this, Splash.class);
                        finish();
                    }
                });
                return true;
        }
        // Returning true marks the chosen item as selected in the drawer.
        return true;
    }

    /**
     * Replaces the default back action with a confirmation; on confirm it disconnects the client
     * and closes every activity in the task.
     */
    @Override
    public void onBackPressed() {
        Util.showExitAlert(DashboardActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disconnectClient();
                finishAffinity();
            }
        });
    }

    /**
     * Turns yData into the first pie's data set: two slices in yData order, coloured green and
     * amber.
     */
    private void addDataSet() {
        ArrayList<PieEntry> yEntrys = new ArrayList<>();
        ArrayList<String> xEntrys = new ArrayList<>();

        for (int i = 0; i < yData.length; i++) {
            // The second argument, the index, is stored as the entry's data object and is not
            // drawn.
            yEntrys.add(new PieEntry(yData[i], i));
        }
        for (int i = 0; i < xData.length; i++) {
            xEntrys.add(xData[i]);
        }
        PieDataSet pieDataSet = new PieDataSet(yEntrys, "");
        pieDataSet.setSliceSpace(0);

        pieDataSet.setValueTextSize(12);
        pieDataSet.setSelectionShift(16f);

        //add Color

        ArrayList<Integer> colors = new ArrayList<>();
        // Colours are applied to the slices in order, so index 0 gets the first colour.
        colors.add(Color.parseColor("#00e676"));
        colors.add(Color.parseColor("#ffc107"));
        pieDataSet.setColors(colors);
        Color.parseColor("#00e676");
        Color.parseColor("#ffc107");


        // Adjusts the legend set up in initPieChart without replacing its custom entries.
        Legend legend = pieChart.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setTextColor(Color.WHITE);

        //create pie Data Object
        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        // invalidate forces a redraw with the new data.
        pieChart.invalidate();
    }

    /**
     * Same as addDataSet but for yData2 on the second pie, with cyan and red slices.
     */
    private void addDataSet2() {
        ArrayList<PieEntry> yEntrys = new ArrayList<>();
        ArrayList<String> xEntrys = new ArrayList<>();

        for (int i = 0; i < yData2.length; i++) {
            yEntrys.add(new PieEntry(yData2[i], i));
        }
        for (int i = 0; i < xData.length; i++) {
            xEntrys.add(xData[i]);
        }
        PieDataSet pieDataSet = new PieDataSet(yEntrys, "");
        pieDataSet.setSliceSpace(0);
        pieDataSet.setValueTextSize(12);
        pieDataSet.setSelectionShift(16f);

        //add Color

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#7bf6fb"));
        colors.add(Color.parseColor("#ff6262"));
        pieDataSet.setColors(colors);

        //create pie Data Object
        PieData pieData = new PieData(pieDataSet);
        pieChart2.setData(pieData);
        pieChart2.invalidate();
    }

    /**
     * Handles the tiles wired in initPieChart, each by its view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Attendance:
                startActivity(new Intent(this, Attendance.class));
                break;
            case R.id.Market:
                // The market screen opens only when the sync count query returns more than 40 rows
                // and at least one free item group exists; exactly 40 rows shows "Please Download
                // Again".
                Cursor counts = databaseConnection.getSynccount();
                if (counts != null && counts.getCount() > 40) {
                    String date = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());

                    databaseConnection.getOrderListByDate(date);
                    Cursor freeItemGroups = databaseConnection.getFreeitemgroupCount();
                    // User type is read again from preferences here and compared
                    // case-insensitively; types 11–14 go to AsmSoActivity and the rest to
                    // MainActivity.
                    if (pref.getString("userType", "").equalsIgnoreCase("11") || pref.getString("userType", "").equalsIgnoreCase("12")
                            || pref.getString("userType", "").equalsIgnoreCase("13") || pref.getString("userType", "").equalsIgnoreCase("14")) {

                        if (freeItemGroups.getCount() > 0) {
                            Util.pushNext(this, AsmSoActivity.class);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Download Again", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        if (freeItemGroups.getCount() > 0) {
                            Util.pushNext(this, MainActivity.class);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Download Again", Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Please Download Again", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.Circular:
                Util.pushNext(this, CircularList.class);
                break;
            case R.id.activeSchemes:
                Util.pushNext(this, ActiveSchemesActivity.class);
                break;
            case R.id.download:
                final SharedPreferences.Editor editor = getSharedPreferences("Myprefs", MODE_PRIVATE).edit();


                // The five-second connectivity check runs in the background, and its result
                // arrives in onPostExecute on the main thread.
                new Util.ConnectionCheck(5000) {
                    @Override
                    protected void onPostExecute(Boolean available) {
                        if (available) {
                            // The login request is asynchronous, so the "block" value read next is
                            // whatever an earlier response stored.
                            sendJsonRequestAuthentication();
                            SharedPreferences pref = getSharedPreferences("Myprefs", MODE_PRIVATE);
                            String block = pref.getString("block", "");
                            // "0" lets the sync start. Any other value, including a missing key
                            // read as "", clears every "Myprefs" entry and closes all activities.
                            if (block.equals("0")) {
                                Toast.makeText(DashboardActivity.this, "Data is Downloading", Toast.LENGTH_LONG).show();
                                if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                                    executeSoAsmApi();
                                } else {
                                    executeApis();
                                }

                                isdownloaded = true;
                            } else {
                                Toast.makeText(DashboardActivity.this, "You are Blocked", Toast.LENGTH_LONG).show();
                                editor.clear().apply();
                                finishAffinity();

                            }

                        } else {
                            Toast.makeText(DashboardActivity.this, "Please check Internet Connection!", Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute();

                break;
            case R.id.upload:

                // Upload waits up to ten seconds for the connection check, twice the time Download
                // allows.
                new Util.ConnectionCheck(10000) {
                    @Override
                    protected void onPostExecute(Boolean available) {
                        if (available) {
                            // Set before the upload task starts, so the completion event knows to
                            // show the upload summary.
                            isShowAlert = true;
                            progressDialog = findViewById(R.id.progressBar);
                            progressDialog.setVisibility(View.VISIBLE);
                            new UploadNewPSRRetailerMaster(DashboardActivity.this, pref).execute();

                        } else {
                            Toast.makeText(DashboardActivity.this, "Please check Internet Connection!", Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute();
                break;
            case R.id.newlaunch:
                Util.pushNext(this, NewLaunch.class);
                break;
            case R.id.targetPlanning:
                Util.pushNext(this, TargetPlan.class);
                break;


        }
    }

    /**
     * Receives the button the user chose in the report dialog along with that dialog's title.
     * Index 0 means WhatsApp and index 1 means email; any other index does nothing.
     */
    @Override
    public void onButtonPressed(int index, String reportTitle, String emailSubject) {

        if (index == 0) {
            // WhatsApp is offered only if it was installed when onCreate ran; otherwise the user
            // just sees a toast.
            if (isAppInstalled) {
                app = "whatsapp";
                // The unsynched report opens its own date picker; the order and DSR reports share
                // openDatePicker.
                if (reportTitle.equalsIgnoreCase("Send Unsynched Report")) {
                    OpenDatePickerSyunchedData();
                } else {
                    openDatePicker();
                }
            } else {
                Toast.makeText(getApplicationContext(), "App not install", Toast.LENGTH_LONG).show();
            }
        } else if (index == 1) {
            app = "email";
            if (reportTitle.equalsIgnoreCase("Send Unsynched Report")) {
                OpenDatePickerSyunchedData();
            } else {
                openDatePicker();
            }
        }
    }

    /**
     * Reads this SO's target row and builds two bar data sets of three bars each; missing values
     * become "0.0".
     */
    private ArrayList<IBarDataSet> getDataSet(String so) {

        Cursor barChartData = databaseConnection.getBarChartData(so, usernameName);
        if (barChartData != null && barChartData.getCount() > 0) {

            barChartData.moveToFirst();
            // Columns 0 and 1 are stored as targets, 3 and 2 as achievements, and 4 and 5 as the
            // last-year figures.
            currmonthtarget = barChartData.getString(0);
            prevmonthtarget = barChartData.getString(1);
            lastyearprevmonthtarget = barChartData.getString(4);
            currmonthachv = barChartData.getString(3);
            prevmonthachv = barChartData.getString(2);

            lastyearcurrmonthtarget = barChartData.getString(5);

            // Float.parseFloat throws on null, so every null column is replaced by "0.0" before
            // the bars are built.
            if (currmonthtarget == null) {
                currmonthtarget = "0.0";
            }
            if (prevmonthtarget == null) {
                prevmonthtarget = "0.0";
            }
            if (lastyearprevmonthtarget == null) {
                lastyearprevmonthtarget = "0.0";
            }
            if (currmonthachv == null) {
                currmonthachv = "0.0";
            }
            if (prevmonthachv == null) {
                prevmonthachv = "0.0";
            }
            if (lastyearcurrmonthtarget == null) {
                lastyearcurrmonthtarget = "0.0";
            }
        } else {
            currmonthtarget = "0.0";
            prevmonthtarget = "0.0";
            lastyearprevmonthtarget = "0.0";
            currmonthachv = "0.0";
            prevmonthachv = "0.0";
            lastyearcurrmonthtarget = "0.0";
        }


        // The first set places its bars at x = 0, 3 and 6; the second set uses 1, 4 and 7, so each
        // pair sits side by side and dates[x] gives the label at each position.
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        if (currmonthtarget != null)
            yVals1.add(new BarEntry(0, Float.parseFloat(currmonthtarget)));
        if (currmonthachv != null)
            yVals1.add(new BarEntry(3, Float.parseFloat(currmonthachv)));
        if (lastyearcurrmonthtarget != null)
            yVals1.add(new BarEntry(6, Float.parseFloat(lastyearcurrmonthtarget)));


        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();

        yVals2.add(new BarEntry(1, Float.parseFloat(prevmonthtarget)));
        yVals2.add(new BarEntry(4, Float.parseFloat(prevmonthachv)));
        yVals2.add(new BarEntry(7, Float.parseFloat(lastyearprevmonthtarget)));


        BarDataSet set1, set2;

        // The first set is drawn in white and the second in green, both with white value text to
        // stand out on the dark background.
        set1 = new BarDataSet(yVals1, "TARGET");
        set1.setColor(Color.WHITE);
        set1.setValueTextColor(Color.WHITE);

        set2 = new BarDataSet(yVals2, "ACHIEVEMENT");
        set2.setColors(new int[]{Color.GREEN});
        set2.setValueTextColor(Color.WHITE);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);

        return dataSets;
    }

    /**
     * Fills the dealer spinner for the selected SO. Names and site codes are copied row by row
     * into two arrays of the same length, so a spinner position indexes both.
     */
    public void setDealer() {
        Cursor dealer = databaseConnection.getDealer(soSpinner.getSelectedItem().toString(), usernameName);
        if (dealer.getCount() > 0) {
            dealer.moveToFirst();
            siteArray = new String[dealer.getCount()];
            dealerArray = new String[dealer.getCount()];
            // The cursor is moved once per row, which keeps dealerArray[i] and siteArray[i] from
            // the same row.
            for (int i = 0; i < dealer.getCount(); i++) {
                dealerArray[i] = dealer.getString(0);
                siteArray[i] = dealer.getString(1);
                dealer.moveToNext();
            }

            spinnerDealerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, dealerArray);
            spinnerDealerAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
            dealerspinner.setAdapter(spinnerDealerAdapter);
        } else {
            // With no rows the spinner shows a single "No Dealer" entry.
            String[] dealerArray = {"No Dealer"};
            spinnerDealerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, dealerArray);
            spinnerDealerAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
            dealerspinner.setAdapter(spinnerDealerAdapter);
        }

        // A single dealer under a single SO counts as one; otherwise the count is rows - 1, so six
        // rows show "5" and no rows show "-1".
        if ((dealerspinner.getSelectedItem() != null && !dealerspinner.getSelectedItem().toString().equals("ALL")) && !soSpinner.getSelectedItem().toString().equals("ALL")) {
            dealerCount.setText("1");
        } else {
            dealerCount.setText(String.valueOf((dealer.getCount() - 1)));
        }
    }

    /**
     * Counts the PSRs and outlets for the selected SO, dealer and site. The PSR count is the
     * number of rows, while the outlet count is the first column of the first row.
     */
    public void setPSR() {
        Cursor PSR = databaseConnection.getPsr(soSpinner.getSelectedItem().toString(), dealerspinner.getSelectedItem().toString(), usernameName, siteArray[dealerspinner.getSelectedItemPosition()]);
        if (PSR != null) {
            if (PSR.getCount() > 0) {
                psrCount.setText(String.valueOf((PSR.getCount())));
            } else {
                psrCount.setText("0");
            }
        } else {
            psrCount.setText("0");
        }

        Cursor Outlet = databaseConnection.fetchOutlet(soSpinner.getSelectedItem().toString(), dealerspinner.getSelectedItem().toString(), usernameName, siteArray[dealerspinner.getSelectedItemPosition()]);
        if (Outlet != null && Outlet.getCount() > 0) {
            Outlet.moveToFirst();
            String cursorCount = Outlet.getString(0);


            // An empty string is shown as "0"; any other value is shown as the query returned it.
            if (cursorCount != null && cursorCount.equals("")) {
                outletCount.setText("0");
            } else {
                outletCount.setText(cursorCount);
            }

        } else {
            outletCount.setText("0");
        }
    }

    /**
     * Same as setPSR but across all dealers of the selected SO; a null or empty outlet value shows
     * "0".
     */
    public void setPSRAll() {
        Cursor PSR = databaseConnection.getPsr(soSpinner.getSelectedItem().toString(), usernameName);
        if (PSR != null) {
            if (PSR.getCount() > 0) {
                psrCount.setText(String.valueOf((PSR.getCount())));
            } else {
                psrCount.setText("0");
            }
        } else {
            psrCount.setText("0");
        }

        Cursor Outlet = databaseConnection.fetchOutlet(soSpinner.getSelectedItem().toString(), usernameName);
        if (Outlet != null && Outlet.getCount() > 0) {
            Outlet.moveToFirst();
            String cursorCount = Outlet.getString(0);
            if (cursorCount != null && !cursorCount.equals("")) {
                outletCount.setText(cursorCount);
            } else {
                outletCount.setText("0");
            }
        } else {
            outletCount.setText("0");
        }
    }

    /**
     * Fills the four sales figures in the table from the row for the selected dealer's site code,
     * taken from siteArray and not from the dealer argument; with no row every cell shows "0".
     */
    public void setTableData(String dealer) {
        cytdtext = findViewById(R.id.cytdtext);
        saleslsm = findViewById(R.id.saleslsm);
        saleslytdtext = findViewById(R.id.saleslytdtext);
        salescmtext = findViewById(R.id.salescmtext);


        Cursor tableDataReport = databaseConnection.getTableDataReport(siteArray[dealerspinner.getSelectedItemPosition()]);
        if (tableDataReport != null && tableDataReport.getCount() > 0) {
            tableDataReport.moveToFirst();

            String cytdValue = tableDataReport.getString(0);
            String lsmValue = tableDataReport.getString(1);
            String lytdValue = tableDataReport.getString(2);
            // Column order is CYTD, last-month, LYTD, current month, and each value is shown as
            // the query returned it.
            String cmValue = tableDataReport.getString(3);

            cytdtext.setText(cytdValue);
            saleslsm.setText(lsmValue);
            saleslytdtext.setText(lytdValue);
            salescmtext.setText(cmValue);
        } else {

            cytdtext.setText("0");
            saleslsm.setText("0");
            saleslytdtext.setText("0");
            salescmtext.setText("0");
        }

    }


    /**
     * Fills the SO spinner. Type 12 uses getSoAll and every other type uses getSo; with no rows
     * the spinner holds only the user's own id.
     */
    public void setSo() {
        if (userType.equals("12")) {
            Cursor soCount = databaseConnection.getSoAll();
            if (soCount.getCount() > 0) {
                // For type 12 the shown count is rows - 2, so six rows show "4". The other branch
                // shows the full row count.
                DashboardActivity.this.soCount.setText(String.valueOf((soCount.getCount() - 2)));
                soCount.moveToFirst();
                soArray = new String[soCount.getCount()];
                for (int i = 0; i < soCount.getCount(); i++) {
                    soArray[i] = soCount.getString(0);
                    // Compares against the literal text "null", not a Java null, and shows the
                    // user's id in its place.
                    if (soArray[i].equals("null")) {
                        soArray[i] = usernameName;
                    }
                    soCount.moveToNext();
                }

                spinnerSoAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, soArray);
                spinnerSoAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                soSpinner.setAdapter(spinnerSoAdapter);
            } else {
                String[] soArray = {usernameName};
                spinnerSoAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, soArray);
                spinnerSoAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                soSpinner.setAdapter(spinnerSoAdapter);
            }
        } else {

            Cursor soCount = databaseConnection.getSo();
            if (soCount.getCount() > 0) {
                DashboardActivity.this.soCount.setText(String.valueOf((soCount.getCount())));
                soCount.moveToFirst();
                soArray = new String[soCount.getCount()];
                for (int i = 0; i < soCount.getCount(); i++) {
                    soArray[i] = soCount.getString(0);
                    if (soArray[i].equals("null")) {
                        soArray[i] = usernameName;
                    }
                    soCount.moveToNext();
                }

                spinnerSoAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, soArray);
                spinnerSoAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                soSpinner.setAdapter(spinnerSoAdapter);
            } else {
                String[] soArray = {usernameName};
                spinnerSoAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, soArray);
                spinnerSoAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                soSpinner.setAdapter(spinnerSoAdapter);
            }
        }
    }


    /**
     * Rebuilds the bar chart for the selected SO and styles it. Touch and zoom are off, so the
     * chart can only be viewed, not explored.
     */
    public void setBarChartData() {
        data = new BarData(getDataSet(soSpinner.getSelectedItem().toString()));
        chart.setData(data);
        chart.animateXY(2000, 2000);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(false);
        // These shorter animations are set after animateXY(2000, 2000).
        chart.animateX(1500);
        chart.animateY(1500);

        chart.setDrawGridBackground(false);
        chart.setFitBars(true);

        XAxis xAxis = chart.getXAxis();
        // The formatter looks up dates by x position, so every bar position must fall within
        // dates' nine slots.
        xAxis.setValueFormatter(new MyXValueFormatter(dates));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextSize(10f);
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setTextSize(13f);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setTextColor(Color.WHITE);
        YAxis rightAxis = chart.getAxisRight();
        // Right-axis labels are hidden, so the left axis carries the only value scale.
        rightAxis.setDrawLabels(false);

        chart.getLegend().setTextColor(Color.WHITE);
        chart.getLegend().setTextSize(10f);
        chart.invalidate();

    }

    /**
     * Sends the stored credentials to the login endpoint and saves the "block" field of the first
     * array element in preferences for the Download tile to read.
     */
    private void sendJsonRequestAuthentication() {

        // Uri.encode percent-encodes the id and password, so characters such as "&" or spaces do
        // not break the query string.
        String url = "https://www.sales-portal.example:4807/api/Login" + "?userid=" + Uri.encode(Splash.sharedUserId) + "&userpassword=" + Uri.encode(Splash.sharedUserPassword);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    SharedPreferences.Editor editor = getSharedPreferences("Myprefs", MODE_PRIVATE).edit();
                    // An empty array or a missing "block" key throws JSONException, which is only
                    // printed, so the stored flag stays unchanged.
                    JSONObject jsonObject = response.getJSONObject(0);
                    String block = jsonObject.getString("block");
                    editor.putString("block", block);
                    editor.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(request);

    }

    /**
     * Runs when an order sync finishes: hides the shared progress bar and confirms the sync with a
     * short toast.
     */
    public void onEvent(BusEventOrderComplete event) {
        Log.d("Dashboard", "complete=============");
        progressDialog.setVisibility(View.GONE);
        Toast.makeText(this, "Data Sync Successful", Toast.LENGTH_SHORT).show();
        String currentdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences pref = getSharedPreferences("Myprefs", MODE_PRIVATE);
        String userId = pref.getString("userid", "");
    }

    // GetUserData posts this once the hierarchy (UserData) is synced: refill the SO spinner, whose
    // selection then refills the dealers, the bar chart, the pies and the figures.
    public void onEvent(BusEventRefreshDashboard event) {
        // Other user types have no SO spinner to refill.
        if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
            setSo();
        }
    }

    /**
     * Counts the sales headers still stored locally. It returns true only when there are none and
     * records the count in orderRemaining for the upload alert.
     */
    public boolean isOrderUploaded() {
        Cursor cursor = databaseConnection.getSalesHeader();
        if (cursor != null && cursor.getCount() > 0) {
            orderRemaining = cursor.getCount();
            return false;

        } else {
            orderRemaining = 0;
            return true;
        }
    }

    // after a short delay, shows the market and punching tiles only when today's status is "1"
    private void checkDayEnd() {
        // The spinner is shown at once and stays until the delayed status check hides it.
        progressDialog2.setVisibility(View.VISIBLE);
        // The handler is created on the main thread, so the delayed code can change views
        // directly; it runs three seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Cursor CursordayEnd = databaseConnection.getStatus(usernameName, todaydate);
                if (CursordayEnd != null && CursordayEnd.getCount() > 0) {
                    CursordayEnd.moveToFirst();
                    // Each row sets the tiles again, so the last row's status decides the final
                    // visibility.
                    for (int i = 0; i < CursordayEnd.getCount(); i++) {
                        String status = CursordayEnd.getString(1);
                        if (status.equals("1")) {
                            market.setVisibility(View.VISIBLE);
                            activitypunching.setVisibility(View.VISIBLE);
                            progressDialog2.setVisibility(View.GONE);
                        } else {
                            market.setVisibility(View.GONE);
                            activitypunching.setVisibility(View.GONE);
                            progressDialog2.setVisibility(View.GONE);
                        }
                        CursordayEnd.moveToNext();
                    }
                } else {
                    // With no status row for today the tiles keep whatever visibility they already
                    // had.
                    progressDialog2.setVisibility(View.GONE);
                }

            }
        }, 3000);

    }


    /**
     * Maps a bar-chart x value to its label by truncating it to an int index into the given array.
     */
    public class MyXValueFormatter implements IAxisValueFormatter {
        private String[] values;

        public MyXValueFormatter(String[] values) {
            this.values = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast truncates, so 4.0 gives dates[4], the previous-month label; a value of 9 or
            // more would be past the end of the nine-slot array.
            return values[(int) value];
        }
    }

}
