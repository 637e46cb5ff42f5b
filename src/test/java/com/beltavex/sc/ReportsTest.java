/*
 * Robolectric tests drive the app's report screens, the dashboard drawer's report sharing and the
 * new-launch list through AppDriver. Each test signs in, clicks dashboard views, moves to the next
 * activity, picks a date in the picker and polls with AppDriver.until until a ListView fills. It
 * then checks each row against the JSON the server returns for the same endpoint and day. rows
 * renders every adapter row as a bracketed text list, and fields renders chosen JSON keys in that
 * same "[a, b]" form, so a match checks both the values and their order. recordShopClosed and
 * postOrder put data on the server before the reports are read, and the sharing checks read the
 * intents the app starts.
 */
package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltavex.sc.Activities.BeatDetails;
import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.MainActivity;
import com.beltavex.sc.Activities.MarketSummmaryReportPSR;
import com.beltavex.sc.Activities.NewLaunch;
import com.beltavex.sc.Activities.ShopStatus;
import com.beltavex.sc.Activities.ShopStatusPSR;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/** Issue 11, jobs 1-4: the shop-status and market reports, the drawer's report sharing, new launches. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Runs before every test, so each sign-in and api call below happens after AppDriver's setup.
     */
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /**
     * The PSR's own report is compared with the server's rows for today. The ASM's report for the
     * second team entry is then compared the same way and must contain every row the PSR saw.
     */
    @Test
    public void shopStatusReportsListTheServersVisitStatusesOfTheDay() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        String retailer = recordShopClosed(d);
        // Fetched after recordShopClosed, so the count the wait below relies on already includes
        // the new Shop Closed entry.
        JSONArray held = new JSONArray(AppDriver.api("ShopStatusEntryReport?DATE=" + today() + "&usercode=PSR1"));

        d.findViewById(R.id.shopstatus).performClick();
        ShopStatusPSR psr = AppDriver.next(d, ShopStatusPSR.class);
        pickDate(psr.findViewById(R.id.monthButton), Calendar.getInstance());
        psr.findViewById(R.id.buttonView).performClick();
        ListView list = psr.findViewById(R.id.report);
        AppDriver.until("PSR's report", () -> rows(list).size() == held.length());
        for (int i = 0; i < held.length(); i++) assertEquals(fields(held.getJSONObject(i), "customeR_NAME beatName shopStatus_Name time"), rows(list).get(i));
        assertTrue(rows(list).toString().contains(retailer + ", MG ROAD, Shop Closed"));

        DashboardActivity m = AppDriver.signIn("ASM1", "1234");
        m.findViewById(R.id.shopstatus).performClick();
        ShopStatus so = AppDriver.next(m, ShopStatus.class);
        Spinner soFilter = so.findViewById(R.id.soButton);
        assertEquals("SELF", soFilter.getItemAtPosition(0));
        // Position 0 is SELF, so position 1 is the first team member the spinner offers.
        soFilter.setSelection(1);
        assertEquals("SURESH RAO", soFilter.getSelectedItem());
        so.findViewById(R.id.buttonView).performClick();
        ListView list2 = so.findViewById(R.id.report);
        JSONArray team = new JSONArray(AppDriver.api("ShopStatusEntryReport?DATE=" + today() + "&usercode=SO1"));
        AppDriver.until("SO1's report", () -> rows(list2).size() == team.length());
        for (int i = 0; i < team.length(); i++) assertEquals(fields(team.getJSONObject(i), "customeR_NAME beatName shopStatus_Name time"), rows(list2).get(i));
        // Passes only if the SO1 report holds every row of the PSR1 report, so PSR1's entries must
        // show up under SO1.
        assertTrue(rows(list2).containsAll(rows(list)));
    }

    @Test
    public void marketSummaryAndBeatWiseSummaryShowTheServersFigures() throws Exception {
        // Seeds one order of 2.5 litres for today, so the summaries below have a nonzero tls to
        // show.
        postOrder("PSR1", "R0003", "s101", "B02", "HC01", 2.5, 1824);
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        d.findViewById(R.id.marketSummaryreports).performClick();
        MarketSummmaryReportPSR ms = AppDriver.next(d, MarketSummmaryReportPSR.class);
        pickDate(ms.findViewById(R.id.monthButton), Calendar.getInstance());
        ms.findViewById(R.id.buttonView).performClick();
        ListView list = ms.findViewById(R.id.report);
        AppDriver.until("market summary", () -> rows(list).size() > 0);
        JSONObject figures = new JSONArray(AppDriver.api("PSRMarketSummary?FILTERCODE=PSR1&FILTERDATE=" + today() + "&usercode=PSR1")).getJSONObject(0);
        assertEquals(fields(figures, "psR_NAME plannedcalls tls productivecalls ltr totalcall"), rows(list).get(0));
        // Guards against both sides being empty or zero, which would make the row comparison above
        // pass trivially.
        assertTrue(Integer.parseInt(figures.getString("tls")) > 0);

        d.findViewById(R.id.Market).performClick();
        MainActivity market = AppDriver.next(d, MainActivity.class);
        ((TabLayout) market.findViewById(R.id.tabs)).getTabAt(2).select();
        // Lets the work posted by the tab switch run before the tab's date buttons are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        pickDate(market.findViewById(R.id.fromDateButton), Calendar.getInstance());
        pickDate(market.findViewById(R.id.toDateButton), Calendar.getInstance());
        market.findViewById(R.id.buttonView).performClick();
        ListView list2 = market.findViewById(R.id.psr_summary_list);
        AppDriver.until("beat-wise summary", () -> rows(list2).size() > 0);
        JSONArray beatWise = new JSONArray(AppDriver.api("PsrSummaryBeatWise?PSRCODE=PSR1&fromdate=" + today() + "&todate=" + today() + "&usercode=PSR1"));
        assertEquals(beatWise.length(), rows(list2).size());
        for (int i = 0; i < beatWise.length(); i++) assertEquals(fields(beatWise.getJSONObject(i), "beatName sO_APPROVEDATE customeR_NAME ltr tls"), rows(list2).get(i));
        // The posted order must appear as a row for its beat with today's date, not only as a
        // count.
        assertTrue(rows(list2).toString().contains("[STATION ROAD, " + today() + ", SAI MEDICAL, "));

        // Offline, the Orders tab lists the summary rows stored above.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((TabLayout) market.findViewById(R.id.tabs)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        market.findViewById(R.id.buttonView).performClick();
        ListView stored = market.findViewById(R.id.psr_summary_list);
        // No wait is used here, so the stored rows must already be in the list once the click
        // returns. The field order differs from the online tab, with the customer name first.
        assertEquals(beatWise.length(), rows(stored).size());
        for (int i = 0; i < beatWise.length(); i++) assertEquals(fields(beatWise.getJSONObject(i), "customeR_NAME sO_APPROVEDATE beatName ltr tls"), rows(stored).get(i));
    }

    /**
     * Records a Shop Closed entry and posts an order, then runs four drawer actions in turn: order
     * report by e-mail, DSR to com.whatsapp as a file, DSR by e-mail, and unsynched report as a
     * com.whatsapp link.
     */
    @Test
    public void drawerReportsBuildTheDaysReportAndHandItOn() throws Exception {
        // Installing a com.whatsapp package lets the sharing paths go ahead. The next test skips
        // this and expects the "App not install" toast.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        // As on a device, the public folders (Download) lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        String closed = recordShopClosed(d);
        postOrder("PSR1", "R0002", "s101", "B01", "HC01", 1.5, 2736);

        // Send Order Report by e-mail: the list of the day's distributors, then the chooser with the report.
        drawer(d, R.id.sendReport, R.id.dprEmail);
        // The drawer button opens the picker itself, so no date field is passed and pickDate takes
        // the latest dialog.
        pickDate(null, Calendar.getInstance());
        ListView dists = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Row 0 is the "All" choice and row 1 is the one distributor that has data today. Clicking
        // row 1 limits the report to s101.
        assertEquals(Arrays.asList("[All, ALL]", "[s101, SHREE DISTRIBUTORS]"), rows(dists));
        click(dists, 1);
        // Runs the background work that builds the report, so the chooser intent has been started
        // before it is read.
        AppDriver.drainTasks();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the report body is its
        // EXTRA_TEXT. The double spaces and " \n  " below are part of the report's layout.
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mail, mail.contains("Distributor :  SHREE DISTRIBUTORS") && mail.contains("Retailer Name :  " + closed + " \n  Status:  Shop Closed"));
        assertTrue(mail, mail.contains("Retailer Name :  LAXMI TRADERS") && mail.contains("Product :  FLOOR CLEANER 500ML"));

        // Send DSR Report on WhatsApp: the report goes as a file to com.whatsapp.
        drawer(d, R.id.dprreport, R.id.dprWhatsapp);
        pickDate(null, Calendar.getInstance());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.listview), 0);
        // A one-slot array, because the lambda can only capture effectively final locals but must
        // keep the intent it finds.
        Intent[] share = new Intent[1];
        AppDriver.until("share to WhatsApp", () -> {
            // Drains the application's started activities one by one and keeps the first one
            // addressed to com.whatsapp. Activities started for other targets are consumed and
            // skipped.
            for (Intent i; share[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if ("com.whatsapp".equals(i.getPackage())) share[0] = i;
            return share[0] != null;
        });
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        Uri file = share[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", file.getScheme());
        // read as WhatsApp does, through the app's provider (closing the stream needs java.io opened to Robolectric)
        String sent = new Scanner(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(file), "UTF-8").useDelimiter("\\A").next();
        assertTrue(sent, sent.contains("Retailer Name :  " + closed) && sent.contains("LAXMI TRADERS") && sent.contains("TC :  "));

        // Send DSR Report by e-mail: asks for the address and posts the request to the server.
        drawer(d, R.id.dprreport, R.id.dprEmail);
        pickDate(null, Calendar.getInstance());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.listview), 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // nanoTime makes the address unique, so the match below finds this run's request and not
        // an older one kept by the server.
        String address = "psr1." + System.nanoTime() + "@mail.example";
        ((EditText) findEditText(ask.getWindow().getDecorView())).setText(address);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.until("DprReportPost", () -> {
            for (Map<String, String> x : serverPosts("dprrequest"))
                if (address.equals(x.get("EmailId"))) return "PSR1".equals(x.get("UserCode")) && today().equals(x.get("Date")) && "All".equals(x.get("DistCode"));
            return false;
        });

        // Send Unsynched Report on WhatsApp, after another download: the day's local entries, once each.
        ShadowToast.reset();
        d.findViewById(R.id.download).performClick();
        AppDriver.until("download", () -> "Data Sync Successful".equals(ShadowToast.getTextOfLatestToast()));
        drawer(d, R.id.unsynchedreport, R.id.dprWhatsapp);
        pickDate(null, Calendar.getInstance());
        ListView local = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(Arrays.asList("[All, ALL]", "[s101, SHREE DISTRIBUTORS]"), rows(local));
        click(local, 1);
        Intent unsynched = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, unsynched.getAction());
        String text = unsynched.getData().toString();
        // The unsynched text uses the yyyy-MM-dd date, not the dd-MMM-yyyy form of today(). A "2.
        // Retailer" entry would mean the extra download listed the day's single local entry twice.
        assertTrue(text, text.startsWith("whatsapp://send?text=") && text.contains("Distributor :  SHREE DISTRIBUTORS")
                && text.contains("Date  :  " + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()))
                && text.contains("1. Retailer Name :  " + closed + " \n  Status:  Shop Closed") && !text.contains("2. Retailer"));
    }

    @Test
    public void drawerReportsRefuseADateWithoutDataAndAMissingWhatsApp() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        drawer(d, R.id.sendReport, R.id.dprWhatsapp);
        assertEquals("App not install", ShadowToast.getTextOfLatestToast());

        // Second of January of the previous year, a day the test expects to hold no report data,
        // local or on the server.
        Calendar empty = Calendar.getInstance();
        empty.add(Calendar.YEAR, -1);
        empty.set(Calendar.MONTH, Calendar.JANUARY);
        empty.set(Calendar.DAY_OF_MONTH, 2);
        drawer(d, R.id.sendReport, R.id.dprEmail);
        pickDate(null, empty);
        assertEquals("No Data Available ", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        drawer(d, R.id.unsynchedreport, R.id.dprEmail);
        pickDate(null, empty);
        assertEquals("No Data Available ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newLaunchListsTheServersProductsOnlineAndTheLocalCopyOffline() throws Exception {
        // Holds back the screen's download, lets it finish while the activity is paused, and
        // expects the list to be filled after resume. Offline, a second open must show the same
        // rows from the local copy.
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        // the download ends while the screen is paused: the list is filled on return
        List<Runnable> download = new ArrayList<>();
        // AsyncTask work is collected in the list instead of being run, so the download only runs
        // when the test calls it.
        ShadowPausedAsyncTask.overrideExecutor(download::add);
        d.findViewById(R.id.newlaunch).performClick();
        // PsrOrderTest.next returns the ActivityController, which the pause and resume steps below
        // need.
        ActivityController<NewLaunch> shown = PsrOrderTest.next(d, NewLaunch.class);
        ListView list = shown.get().findViewById(R.id.listview);
        // Restores the default executor once the screen's task is captured, so later tasks run
        // normally.
        ShadowPausedAsyncTask.reset();
        shown.pause();
        download.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        shown.resume();
        AppDriver.until("new launches", () -> rows(list).size() > 0);
        JSONArray offered = new JSONArray(AppDriver.api("NewLaunch"));
        assertEquals(offered.length(), rows(list).size());
        for (int i = 0; i < offered.length(); i++) assertEquals(fields(offered.getJSONObject(i), "brandName moleculename category"), rows(list).get(i));
        // Builds a fresh first row and checks that its image view got a drawable.
        assertNotNull(((android.widget.ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imagenewlaunch)).getDrawable());

        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        d.findViewById(R.id.newlaunch).performClick();
        NewLaunch offline = AppDriver.next(d, NewLaunch.class);
        assertEquals(rows(list), rows((ListView) offline.findViewById(R.id.listview)));
    }

    // ---- helpers ----

    /** Market -> first beat -> first retailer -> Shop Closed -> OK, which uploads it; returns the retailer's name. */
    static String recordShopClosed(DashboardActivity d) throws Exception {
        d.findViewById(R.id.Market).performClick();
        MainActivity market = AppDriver.next(d, MainActivity.class);
        ListView beats = market.findViewById(R.id.psr_beatlist);
        AppDriver.until("beats", () -> beats.getAdapter() != null && beats.getAdapter().getCount() > 0);
        click(beats, 0);
        BeatDetails visit = AppDriver.next(market, BeatDetails.class);
        ListView retailers = visit.findViewById(R.id.psr_beatlist);
        AppDriver.until("retailers", () -> retailers.getAdapter() != null && retailers.getAdapter().getCount() > 0);
        // click returns the row view it built, so the retailer's name is read from the same view
        // that was tapped.
        String name = ((TextView) click(retailers, 0).findViewById(R.id.retailerName)).getText().toString();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.statusShopClosed).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.until("status upload", () -> AppDriver.api("ShopStatusEntryReport?DATE=" + today() + "&usercode=PSR1").contains(name));
        return name;
    }

    /** Opens a drawer item of the Dashboard and presses a button of the popup it shows. */
    static void drawer(DashboardActivity d, int item, int button) {
        AppDriver.drawer(d, item);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the date field (if any), sets the date in the picker it opens and waits for the work that starts. */
    static void pickDate(View dateField, Calendar c) throws Exception {
        if (dateField != null) dateField.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dlg.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.drainTasks();
    }

    /**
     * The row is built fresh from the adapter. performItemClick is given that row, its position
     * and the adapter's id, so the listener receives the same values a tap would.
     */
    static View click(ListView list, int pos) {
        View row = list.getAdapter().getView(pos, null, list);
        list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /**
     * Returns an empty list while no adapter is set, so wait conditions can poll before the screen
     * has loaded. Each row becomes the toString of AppDriver.texts for its view.
     */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(AppDriver.texts(list.getAdapter().getView(i, null, list)).toString());
        return out;
    }

    /**
     * Keys are split on single spaces. getString throws on a missing key, which fails the test.
     * For example, {"tls":"3","ltr":"2.5"} with "tls ltr" gives "[3, 2.5]".
     */
    static String fields(JSONObject o, String names) throws Exception {
        List<String> out = new ArrayList<>();
        for (String n : names.split(" ")) out.add(o.getString(n));
        return out.toString();
    }

    /**
     * Depth-first search that returns the first EditText under v, or null when there is none.
     */
    static View findEditText(View v) {
        if (v instanceof EditText) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /**
     * Two-digit day, English short month name and four-digit year. This is the form used for the
     * API date parameters and for the dates shown in the beat-wise rows.
     */
    static String today() {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
    }

    /** What the server holds of a store-only post (nothing reads DprReportPost back), through its Posted read-back. */
    static Collection<Map<String, String>> serverPosts(String kind) throws Exception {
        return new Gson().fromJson(AppDriver.api("Posted?kind=" + kind), new TypeToken<List<Map<String, String>>>() { }.getType());
    }

    /** Posts an order of today to the server, as the app's upload does (JsonHeaderLineOrder_V2). */
    static void postOrder(String psr, String retailer, String site, String beat, String item, double ltr, double amount) throws Exception {
        String id = psr + System.nanoTime(), day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        JSONObject head = new JSONObject().put("OrderId", id).put("CustomerCode", retailer).put("PSRCode", psr).put("USERCODE", psr).put("SiteId", site)
                .put("BeatCode", beat).put("SODate", day).put("STATUSID", id);
        JSONObject line = new JSONObject().put("ItemCode", item).put("Qty", "1").put("BoxQty", "1").put("PCSQty", "0").put("Ltr", String.valueOf(ltr))
                .put("Amount", String.valueOf(amount));
        String body = new JSONArray().put(new JSONObject().put("Header", new JSONArray().put(head))).put(new JSONObject().put("Line", new JSONArray().put(line))).toString();
        AppDriver.api("JsonHeaderLineOrder_V2", body);
    }
}
