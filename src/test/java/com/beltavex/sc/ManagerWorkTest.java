/*
 * Robolectric tests check an SO's dashboard, working as a PSR, joint working and the target
 * screens against what the server holds. Several tests first post sales and indents straight to
 * the server with sellThisMonth, read the server's expected figures, and only then sign in, so the
 * synced data includes the new figures. signInWithHierarchy waits until the synced hierarchy fills
 * the dealer spinner; jointWorking drives the market screen's dealer and working-type dialogs;
 * row, one and chartData read the server's answers, the local database and chart data for the
 * assertions.
 */
package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.HierarchyList;
import com.beltavex.sc.Activities.MainActivity;
import com.beltavex.sc.Activities.SecondaryTaragetAchievment;
import com.beltavex.sc.Activities.asmSoLogin.AsmSoActivity;
import com.beltavex.sc.Activities.asmSoLogin.PsrDealerActivity;
import com.beltavex.sc.Activities.asmSoLogin.TargetAchievementActivity;
import com.beltavex.sc.Utils.Constant;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Issue 10, jobs 1-4: the manager's (SO) dashboard, working as a PSR, joint working and the target screens. */
@RunWith(RobolectricTestRunner.class)
public class ManagerWorkTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from whatever state AppDriver.setUp
        // prepares.
        AppDriver.setUp();
    }

    @Test
    public void dashboardFillsFromTheSyncedHierarchyAndFollowsThePickedDealer() throws Exception {
        // Adds 6 sold boxes and an indent of 7 this month for s101, so the figures below cannot be
        // all zero.
        sellThisMonth("s101", 6, 7);
        // The server's bar figures for SO1 are read before sign-in, after the sale above, so they
        // include it.
        JSONObject bar = row(AppDriver.api("TargetAchievement?usercode=SO1&usertype=11"), "so", "SO1");
        JSONArray figures = new JSONArray(AppDriver.api("UserProfile?usercode=SO1&usertype=11"));

        DashboardActivity d = signInWithHierarchy();
        Spinner so = d.findViewById(R.id.sospinner), dealer = d.findViewById(R.id.dealerspinner);
        // The SO spinner holds only the signed-in SO, and the dealer spinner offers ALL plus the
        // two dealers.
        assertEquals("[SO1]", items(so).toString());
        assertEquals("[ALL, GANESH AGENCIES, SHREE DISTRIBUTORS]", items(dealer).toString());
        // The first data set is the target; entry 0 is this month and entry 1 last month.
        List<IBarDataSet> bars = ((BarData) chartData(d, R.id.barchart)).getDataSets();
        assertEquals("TARGET", bars.get(0).getLabel());
        assertEquals(bar.getDouble("cmtarget"), bars.get(0).getEntries().get(0).getY(), 0.01);
        assertEquals(bar.getDouble("lmtarget"), bars.get(0).getEntries().get(1).getY(), 0.01);
        // At least the 6 boxes sold above, more if earlier runs also sold this month.
        assertTrue(bar.getDouble("cmachivement") >= 6);
        assertEquals(bar.getDouble("cmachivement"), bars.get(1).getEntries().get(0).getY(), 0.01);

        pick(dealer, "SHREE DISTRIBUTORS");
        JSONObject primary = null, secondary = null;
        for (int i = 0; i < figures.length(); i++) {
            JSONObject f = figures.getJSONObject(i);
            // Picks s101's rows; any datatype other than Primary is taken as its secondary row.
            if (f.getString("siteid").equals("s101")) {
                if (f.getString("datatype").equals("Primary")) primary = f;
                else secondary = f;
            }
        }
        // The sales text fields show the chosen dealer's secondary figures as the server sent
        // them.
        assertEquals(secondary.getString("cytd"), text(d, R.id.cytdtext));
        assertEquals(secondary.getString("cmtd"), text(d, R.id.salescmtext));
        assertEquals(secondary.getString("lytd"), text(d, R.id.saleslytdtext));
        // At least the indent of 7 posted above; the two pie charts show primary this-month and
        // year-to-date values.
        assertTrue(primary.getDouble("cmtd") >= 7);
        assertEquals(primary.getDouble("cmtd"), ((PieData) chartData(d, R.id.pie)).getDataSet().getEntries().get(0).getValue(), 0.01);
        assertEquals(primary.getDouble("cytd"), ((PieData) chartData(d, R.id.pie2)).getDataSet().getEntries().get(0).getValue(), 0.01);
        assertEquals("1", text(d, R.id.dealercount));
        assertEquals("3", text(d, R.id.psrcount));

        // A second download replaces the figures instead of adding a second copy of them.
        d.findViewById(R.id.download).performClick();
        AppDriver.drainTasks();
        AppDriver.until("download", () -> d.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE
                && items((Spinner) d.findViewById(R.id.dealerspinner)).size() == 3);
        pick(dealer, "ALL");
        double all = 0;
        for (int i = 0; i < figures.length(); i++)
            if (figures.getJSONObject(i).getString("datatype").equals("Secondary")) all += figures.getJSONObject(i).getDouble("cytd");
        assertEquals(all, Double.parseDouble(text(d, R.id.cytdtext)), 0.01);
    }

    @Test
    public void workingAsAPsrUploadsDownloadsThatPsrAndOpensTheMarketAsThem() throws Exception {
        DashboardActivity d = signInWithHierarchy();
        DatabaseConnection db = new DatabaseConnection(d);
        // The post flag for this table in userlog starts at 0 and is checked again after PSR1's
        // data is fetched.
        assertEquals("0", one(db, "select post from userlog where tablename='GetFreeItemGroup'"));
        AsmSoActivity market = openMarket(d);
        // Individual working leads to the list of the dealer's PSRs.
        PsrDealerActivity psrs = jointWorking(market, "SHREE DISTRIBUTORS", Constant.WORKING.INDIVIDUAL, PsrDealerActivity.class);
        ListView list = psrs.findViewById(R.id.psrDealer_list);
        // The texts of every row, flattened in order: name, label, code, label, dealer.
        assertEquals("[RAVI KUMAR, PSR code: , PSR1, Dealer: , SHREE DISTRIBUTORS, AMIT SHAH, PSR code: , PSR2, Dealer: , SHREE DISTRIBUTORS, "
                + "BLOCKED PSR, PSR code: , PSR9, Dealer: , SHREE DISTRIBUTORS]", AppDriver.texts(list).toString());

        // PSR9 has no beats: its download is left at the prompt, so PSR9 is not kept as downloaded
        ShadowAlertDialog.reset();
        // Position 2 is PSR9, which has no beats and so gets a prompt instead of a download.
        shadowOf(list).performItemClick(2);
        AppDriver.until("no beat prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No Beat Available Do you want to proceed?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Declining the prompt saves no PSR code, so PSR9 is not kept as the selected PSR.
        assertEquals("", psrs.getSharedPreferences("PSrSelected", 0).getString("psrcode", ""));

        shadowOf(list).performItemClick(0);
        // The next screen starts only after PSR1's data has been fetched, so the wait is on a
        // started activity.
        AppDriver.until("PSR1's data", () -> shadowOf(psrs).peekNextStartedActivity() != null);
        MainActivity main = AppDriver.next(psrs, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> beats = AppDriver.texts(main.findViewById(R.id.psr_beatlist));
        // The beat list holds PSR1's beats and not a beat of another PSR.
        assertTrue(beats.toString(), beats.contains("MG ROAD") && beats.contains("STATION ROAD") && !beats.contains("MARKET YARD"));
        assertEquals("PSR1", psrs.getSharedPreferences("PSrSelected", 0).getString("psrcode", ""));
        assertEquals("s101", psrs.getSharedPreferences("PSrSelected", 0).getString("siteid", ""));
        // After PSR1's download the userlog post flag for this table reads 1.
        assertEquals("1", one(db, "select post from userlog where tablename='GetFreeItemGroup'"));
        // The retailer table holds only PSR1's four retailers, so data of other PSRs is not kept
        // alongside.
        assertEquals("4", one(db, "select count(*) from PSRRetailerMaster where PSRCode='PSR1'"));
        assertEquals("0", one(db, "select count(*) from PSRRetailerMaster where PSRCode<>'PSR1'"));

        // the network drops before the upload ends: the wait ends and Back works
        ConnectivityManager cm = (ConnectivityManager) d.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the drop.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(list).performItemClick(1);
        // The network goes away right after PSR2 is tapped, before the queued tasks run.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.drainTasks();
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the tasks drained the progress bar is gone, so the screen is no longer waiting.
        assertEquals(View.GONE, psrs.findViewById(R.id.progressBar).getVisibility());
        psrs.onBackPressed();
        assertTrue(psrs.isFinishing());
    }

    @Test
    public void jointWorkingIsStoredPostedAndItsEndTimeComesBackOnDownload() throws Exception {
        DashboardActivity d = signInWithHierarchy();
        AsmSoActivity market = openMarket(d);
        HierarchyList team = jointWorking(market, "SHREE DISTRIBUTORS", Constant.WORKING.JOINT, HierarchyList.class);
        ListView users = team.findViewById(R.id.hospitalId);
        // The team list offers PSRs and managers together.
        assertEquals("[RAVI KUMAR, AMIT SHAH, BLOCKED PSR, VIJAY DESAI, ANIL MEHTA]", AppDriver.texts(users).toString());
        // Positions 1 and 3 are the two team members chosen to work with.
        shadowOf(users).performItemClick(1);
        shadowOf(users).performItemClick(3);
        team.findViewById(R.id.attach).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The screen finishes once the joint working has been posted.
        AppDriver.until("joint work posted", team::isFinishing);
        assertEquals("Data Posted Successfully", ShadowToast.getTextOfLatestToast());
        DatabaseConnection db = new DatabaseConnection(d);
        // The local id of the still open joint call with PSR2, which has an empty end time.
        String id = one(db, "select jointid from JOINTWORKING where workingwith='PSR2' and endtime=''");
        JSONObject withPsr2 = row(AppDriver.api("GETJOINTWORKENDTIME?USERID=SO1"), "jointid", id, "jointuserid", "PSR2");
        // While the call is open the server's end time for PSR2 is null.
        assertTrue(withPsr2.isNull("endtime"));
        // row() throws when no row matches, so this asserts the same joint id also holds ASM1.
        row(AppDriver.api("GETJOINTWORKENDTIME?USERID=SO1"), "jointid", id, "jointuserid", "ASM1");

        // The next joint call ends the open one; GANESH AGENCIES has nobody to work with.
        HierarchyList none = jointWorking(market, "GANESH AGENCIES", Constant.WORKING.JOINT, HierarchyList.class);
        assertEquals("No Record Exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // OK on the "No Record Exists" dialog closes the empty team screen.
        assertTrue(none.isFinishing());
        String end = row(AppDriver.api("GETJOINTWORKENDTIME?USERID=SO1"), "jointid", id, "jointuserid", "PSR2").getString("endtime");
        // The server's end time starts with today's date in yyyy-MM-dd form.
        assertTrue(end, end.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        db.getWritableDatabase().execSQL("delete from JOINTWORKING");  // as on another phone
        d.findViewById(R.id.download).performClick();
        AppDriver.drainTasks();
        AppDriver.until("download", () -> d.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        // The download brings back the server's end time for the call deleted locally.
        assertEquals(end, one(db, "select endtime from JOINTWORKING where jointid=? and workingwith='PSR2'", id));
        // Every downloaded joint row has an end time and is marked posted.
        assertEquals("0", one(db, "select count(*) from JOINTWORKING where endtime='' or post<>'1'"));
    }

    @Test
    public void targetTilesShowTheSyncedFiguresOfTheChosenSoAndDealer() throws Exception {
        // Adds 4 sold boxes and an indent of 5 for s101 this month.
        sellThisMonth("s101", 4, 5);
        // Today's date in yyyy-MM-dd form serves as the month for the target requests.
        String month = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject line = row(AppDriver.api("GetTargetLine?usercode=SO1&month=" + month), "dealerCode", "s101", "productgroup", "HOMECARE");
        JSONArray items = new JSONArray(AppDriver.api("SecondaryTargetAchievement?usercode=SO1&month=" + month));

        DashboardActivity d = signInWithHierarchy();
        // with dealer ALL, a group's row sums the MT of every dealer's line
        JSONArray lines = new JSONArray(AppDriver.api("GetTargetLine?usercode=SO1&month=" + month));
        double allMt = 0;
        // Sums the MT target of every HOMECARE line across all dealers, the figure expected while
        // the dealer is ALL.
        for (int i = 0; i < lines.length(); i++) if ("HOMECARE".equals(lines.getJSONObject(i).getString("productgroup"))) allMt += lines.getJSONObject(i).getDouble("targetmt");
        d.findViewById(R.id.targetAchievement).performClick();
        List<String> all = AppDriver.texts(AppDriver.next(d, TargetAchievementActivity.class).findViewById(R.id.list));
        // In the flattened list the group name is followed by target qty, achieved qty, target MT
        // and achieved MT, so +3 is the target MT.
        assertEquals(allMt, Double.parseDouble(all.get(all.indexOf("HOMECARE") + 3)), 0.0001);
        pick((Spinner) d.findViewById(R.id.dealerspinner), "SHREE DISTRIBUTORS");
        d.findViewById(R.id.targetAchievement).performClick();
        TargetAchievementActivity t = AppDriver.next(d, TargetAchievementActivity.class);
        // The SO code is the name shown on the target screen.
        assertEquals("SO1", text(t, R.id.Name));
        List<String> rows = AppDriver.texts(t.findViewById(R.id.list));
        int at = rows.indexOf("HOMECARE");
        // With the dealer chosen, the HOMECARE row shows that dealer's server line field by field.
        assertEquals(line.getString("targetqty"), rows.get(at + 1));
        assertEquals(line.getString("achqty"), rows.get(at + 2));
        assertEquals(line.getString("targetmt"), rows.get(at + 3));
        assertEquals(line.getString("achmt"), rows.get(at + 4));

        d.findViewById(R.id.secondarytargetAchievement).performClick();
        SecondaryTaragetAchievment s = AppDriver.next(d, SecondaryTaragetAchievment.class);
        double target = 0, ach = 0, achMt = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject x = items.getJSONObject(i);
            // Only s101's item rows count toward the tile totals on the secondary target screen.
            if (!x.getString("dealerCode").equals("s101")) continue;
            target += x.getDouble("qty");
            ach += x.getDouble("achievment");
            achMt += x.getDouble("achMT");
        }
        // At least the 4 boxes sold above count as achievement.
        assertTrue(ach >= 4);
        assertEquals(target, Double.parseDouble(text(s, R.id.targetctn)), 0.01);
        assertEquals(ach, Double.parseDouble(text(s, R.id.achctn)), 0.01);
        assertEquals(achMt, Double.parseDouble(text(s, R.id.achmt)), 0.0001);
        List<String> list = AppDriver.texts(s.findViewById(R.id.list));
        // The item list names the 500ML item but not the 1L one.
        assertTrue(list.toString(), list.contains("FLOOR CLEANER 500ML"));
        assertTrue(list.toString(), !list.contains("FLOOR CLEANER 1L"));
    }

    // ---- helpers ----

    private static AsmSoActivity openMarket(DashboardActivity d) {
        d.findViewById(R.id.Market).performClick();
        return AppDriver.next(d, AsmSoActivity.class);
    }

    /** Taps the dealer, then "Secondary" (joint working) and the working type; returns the screen that opens. */
    private static <T extends android.app.Activity> T jointWorking(AsmSoActivity market, String dealer, int workingType, Class<T> next) throws Exception {
        ListView dealers = market.findViewById(R.id.asm_so_list);
        List<String> names = new ArrayList<>();
        // Names are read from the laid-out child views, so the dealer must be among the rows on
        // screen.
        for (int i = 0; i < dealers.getChildCount(); i++) names.add(((TextView) dealers.getChildAt(i).findViewById(R.id.name)).getText().toString());
        // An absent dealer gives index -1 and the click fails.
        shadowOf(dealers).performItemClick(names.indexOf(dealer));
        // The dealer dialog's SECONDRY constant is passed as the button to press, followed by the
        // working-type button.
        press(Constant.ASMSO.SECONDRY);
        press(workingType);
        AlertDialog end = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // If a joint call is still open, the screen first asks to end it, and this confirms.
        if (end.isShowing() && "Are you sure to end joint Call".equals(shadowOf(end).getMessage())) press(DialogInterface.BUTTON_POSITIVE);
        // Waits until the market screen has started the next activity.
        AppDriver.until(next.getSimpleName(), () -> shadowOf(market).peekNextStartedActivity() != null);
        return AppDriver.next(market, next);
    }

    /**
     * Returns the first column of the first row as text; the assertion fails when the query finds
     * no row, and the cursor is closed either way.
     */
    static String one(DatabaseConnection db, String sql, String... args) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            assertTrue(sql, c.moveToFirst());
            return c.getString(0);
        }
    }

    /** Signs in as SO1 and waits until the synced hierarchy has filled the dealer spinner. */
    private static DashboardActivity signInWithHierarchy() throws Exception {
        final DashboardActivity d = AppDriver.signIn("SO1", "1234");
        // Waits until the dealer spinner holds its three entries, which come from the synced
        // hierarchy.
        AppDriver.until("hierarchy", () -> items((Spinner) d.findViewById(R.id.dealerspinner)).size() == 3);
        return d;
    }

    /** What the field did this month, as the server gets it: PSR1 sells `boxes` of HC01 at the site, and the site indents for `indent`. */
    private static void sellThisMonth(String site, int boxes, int indent) throws Exception {
        // The nanoTime id keeps each order and indent distinct from earlier ones on the server.
        String id = "T" + System.nanoTime(), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Litres are 6 per box and the amount 100 per box; e.g. 6 boxes give Ltr 36 and Amount
        // 600.
        AppDriver.api("JsonHeaderLineOrder_V2", "[{\"Header\":[{\"OrderId\":\"" + id + "\",\"CustomerCode\":\"R0001\",\"PSRCode\":\"PSR1\",\"SiteId\":\"" + site
                + "\",\"BeatCode\":\"B01\",\"SODate\":\"" + today + "\",\"USERCODE\":\"PSR1\"}]},{\"Line\":[{\"ItemCode\":\"HC01\",\"Qty\":\"" + boxes
                + "\",\"Ltr\":\"" + boxes * 6 + "\",\"Amount\":\"" + boxes * 100 + "\"}]}]");
        // The indent is posted with an empty line list; only its header amount is set.
        AppDriver.api("PurchIndentHeader_V1", "[{\"Header\":[{\"INDENT_NO\":\"" + id + "\",\"SITEID\":\"" + site + "\",\"INDENT_DATE\":\"" + today
                + "\",\"ORDERAMOUNT\":\"" + indent + "\",\"usercode\":\"SO1\"}]},{\"Line\":[]}]");
    }

    /** The first element of a JSON array answer whose fields have the given values. */
    static JSONObject row(String array, String... kv) throws Exception {
        JSONArray a = new JSONArray(array);
        next:
        for (int i = 0; i < a.length(); i++) {
            // Keys and values alternate; a field missing from an element makes getString throw
            // instead of skipping it.
            for (int k = 0; k < kv.length; k += 2) if (!a.getJSONObject(i).getString(kv[k]).equals(kv[k + 1])) continue next;
            return a.getJSONObject(i);
        }
        // No match fails the test, printing the pairs and the whole answer.
        throw new AssertionError("no row " + java.util.Arrays.toString(kv) + " in " + array);
    }

    static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        // A spinner without an adapter gives an empty list.
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) out.add(String.valueOf(s.getAdapter().getItem(i)));
        return out;
    }

    /** Picks the spinner item as a user would from its drop-down. */
    static void pick(Spinner s, String item) {
        s.setSelection(items(s).indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
        // Fails when the item is not offered, since indexOf then gives -1 and the selection does
        // not change to it.
        assertEquals(item, s.getSelectedItem());
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The data a chart (the charting stand-in) was given to draw. */
    static Object chartData(android.app.Activity a, int id) throws Exception {
        // Reads Chart's private data field by reflection, which works for each chart type that
        // extends Chart.
        Field f = Chart.class.getDeclaredField("data");
        f.setAccessible(true);
        return f.get(a.findViewById(id));
    }

    /** Presses a button of the dialog on top. */
    static void press(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        // Idling lets the work posted by the button's handler finish before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
