/*
 * Robolectric tests check the manager report screens: the secondary target achievement report,
 * RTGS entry, active schemes and the market summary. Most tests set the screen's filters, press
 * View and compare the rows shown with the server's own answer for the same filters, fetched
 * directly through get(). pickDate, select and view each wait with AppDriver.until because the
 * screens load spinners and reports asynchronously. rows() turns each list row into its visible
 * texts joined with "|", the same form the expected lists are built in.
 */
package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltavex.sc.Activities.AddRtgs;
import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.MarketSummmaryReport;
import com.beltavex.sc.Activities.RtgsShowList;
import com.beltavex.sc.Activities.SecondaryTargetAchievementReport;
import com.beltavex.sc.Activities.asmSoLogin.ActiveSchemesActivity;
import com.beltavex.sc.Utils.DatabaseConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/** Issue 10, jobs 5-8: the secondary target achievement report, RTGS, active schemes and the manager's market summary. */
@RunWith(RobolectricTestRunner.class)
public class ManagerReportsTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from whatever state AppDriver.setUp
        // prepares.
        AppDriver.setUp();
    }

    @Test
    public void secondaryTargetAchievementReportListsWhatTheServerComputedForTheFilters() throws Exception {
        DashboardActivity d = AppDriver.signIn("SO1", "1234");
        AppDriver.drawer(d, R.id.nav_secondary_report);
        SecondaryTargetAchievementReport r = AppDriver.next(d, SecondaryTargetAchievementReport.class);
        LocalDate today = LocalDate.now();
        String month = pickDate(r, today);
        // The month field shows an English "MMM-yyyy", e.g. "Mar-2024", and this same text goes
        // into the request month below after "01-".
        assertEquals(today.format(java.time.format.DateTimeFormatter.ofPattern("MMM-yyyy", java.util.Locale.ENGLISH)), month);
        select(r, R.id.soButton, "SO1");
        select(r, R.id.dealerButton, "SHREE DISTRIBUTORS");
        select(r, R.id.psrButton, "RAVI KUMAR");
        select(r, R.id.beatButton, "ALL");
        List<String> shown = view(r);

        // The request mirrors the chosen filters by code: s101 for the dealer, PSR1 for the PSR,
        // ALL for the beat.
        JSONArray server = get("GetMasterData/GetSecondaryTargetAchievementReport?usercode=SO1&dealercode=s101&socode=SO1&psrcode=PSR1&beatcode=ALL&month=01-" + month);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < server.length(); i++) {
            JSONObject o = server.getJSONObject(i);
            // Built in the same "item|target qty|achievement" form rows() produces, so whole lists
            // can be compared in order.
            expected.add(o.getString("itemName") + "|" + o.getString("qty") + "|" + o.getString("achievment"));
        }
        assertEquals(expected, shown);
        // Requiring a known item keeps the equality from passing on two empty lists.
        assertTrue(shown.toString(), shown.toString().contains("FLOOR CLEANER 500ML|"));

        // a later request with no rows (nothing sold on the beat) empties the list
        select(r, R.id.beatButton, "MG ROAD");
        // View is pressed directly instead of through view(), and the wait is on the progress bar,
        // because rows() gives an empty list whether the adapter is empty or absent.
        r.findViewById(R.id.buttonView).performClick();
        AppDriver.until("report", () -> r.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals(new ArrayList<String>(), rows(r.findViewById(R.id.report)));
    }

    @Test
    public void secondaryTargetAchievementReportOfAPsrFiltersByTheSoCode() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        // The RTGS drawer entry is hidden for a PSR user.
        assertFalse(((NavigationView) d.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_rtgs).isVisible());
        AppDriver.drawer(d, R.id.nav_secondary_report);
        SecondaryTargetAchievementReport r = AppDriver.next(d, SecondaryTargetAchievementReport.class);
        String month = pickDate(r, LocalDate.now());
        // The PSR picks the SO by name, while the request below carries that SO's code, SO1.
        select(r, R.id.soButton, "SURESH RAO");
        select(r, R.id.dealerButton, "SHREE DISTRIBUTORS");
        List<String> shown = view(r);

        // The PSR and beat spinners are left at their defaults, so the request sends ALL for both.
        JSONArray server = get("GetMasterData/GetSecondaryTargetAchievementReport?usercode=PSR1&dealercode=s101&socode=SO1&psrcode=ALL&beatcode=ALL&month=01-" + month);
        // Only the row count is compared here, plus the presence of one known item.
        assertEquals(server.length(), shown.size());
        assertTrue(shown.toString(), shown.toString().contains("FLOOR CLEANER 500ML|"));

        // with no report filters (a PSR without beats) every spinner still offers ALL
        new DatabaseConnection(d).deleteFilterMaster();
        AppDriver.drawer(d, R.id.nav_secondary_report);
        r = AppDriver.next(d, SecondaryTargetAchievementReport.class);
        pickDate(r, LocalDate.now());
        select(r, R.id.beatButton, "ALL");
        server = get("GetMasterData/GetSecondaryTargetAchievementReport?usercode=PSR1&dealercode=ALL&socode=ALL&psrcode=ALL&beatcode=ALL&month=01-" + month);
        assertEquals(server.length(), view(r).size());

        // The month picker survives a rotation, and the month picked after it fills the month field.
        AppDriver.drawer(d, R.id.nav_secondary_report);
        // The controller comes from PsrOrderTest.next so the activity can be recreated as on a
        // rotation.
        ActivityController<SecondaryTargetAchievementReport> turned = PsrOrderTest.next(d, SecondaryTargetAchievementReport.class);
        turned.get().findViewById(R.id.monthButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is recreated while its month picker is open; the picker found afterwards must
        // still write into the new screen's month field.
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The month written after recreation is expected to equal the one picked from today's date
        // earlier in the test.
        assertEquals(month, ((TextView) turned.get().findViewById(R.id.monthButton)).getText().toString());
    }

    @Test
    public void rtgsEntryIsStoredListedAndPostedOnce() throws Exception {
        DashboardActivity d = AppDriver.signIn("SO1", "1234");
        // The server's year-to-date payment is read first, so the later check isolates this
        // entry's amount.
        double paidBefore = paidThisYear();

        AppDriver.drawer(d, R.id.nav_rtgs);
        RtgsShowList show = AppDriver.next(d, RtgsShowList.class);
        // No RTGS entries are stored locally yet for this user.
        assertEquals(0, rows((ListView) show.findViewById(R.id.rtgsShowList)).size());
        show.findViewById(R.id.addAmount).performClick();
        AddRtgs add = AppDriver.next(show, AddRtgs.class);
        ListView list = add.findViewById(R.id.getrtgstargetlist);
        // One row per dealer, each with amount 0 and status OPEN.
        assertEquals("[s101|0|OPEN, s102|0|OPEN]", rows(list).toString());

        enterAmount(list, 0, "2500");
        // An empty amount leaves that row at 0 rather than being stored as blank.
        enterAmount(list, 1, "");
        assertEquals("[s101|2500|OPEN, s102|0|OPEN]", rows(list).toString());
        // The total field sums the entered amounts: 2500 + 0 = 2500.
        assertEquals("2500", ((TextView) add.findViewById(R.id.amount)).getText().toString());

        add.findViewById(R.id.Submit).performClick();
        assertEquals("Targets Submitted", ShadowToast.getTextOfLatestToast());
        final DatabaseConnection db = new DatabaseConnection(add);
        // Waits until the local RTGS table is empty after the post runs.
        AppDriver.until("RTGS post", () -> db.getAllRtgsTable().getCount() == 0);
        // After posting only the row with an amount remains, now CLOSE; the zero row is dropped.
        assertEquals("[s101|2500|CLOSE]", rows(list).toString());
        // The server total rose by exactly 2500, so the entry was posted once and not twice.
        assertEquals(2500, paidThisYear() - paidBefore, 0.001);

        AppDriver.drawer(d, R.id.nav_rtgs);
        show = AppDriver.next(d, RtgsShowList.class);
        // The reopened list shows the submitted entry as label and value pairs with status CLOSE.
        assertEquals("[SO: |SURESH RAO|Dealer: |s101|Amount: |2500|Status: |CLOSE]", rows((ListView) show.findViewById(R.id.rtgsShowList)).toString());
    }

    @Test
    public void activeSchemesListsTheSchemesValidForTheUser() throws Exception {
        DashboardActivity d = AppDriver.signIn("SO1", "1234");
        d.findViewById(R.id.activeSchemes).performClick();
        ActiveSchemesActivity a = AppDriver.next(d, ActiveSchemesActivity.class);
        List<String> shown = rows((ListView) a.findViewById(R.id.report));

        JSONArray server = get("GetSchemeForDashboard?usercode=SO1&usertype=11");
        assertTrue(server.length() > 0);
        // One row per scheme the server returns, in the same order, since row i is checked against
        // element i.
        assertEquals(server.length(), shown.size());
        for (int i = 0; i < server.length(); i++) {
            JSONObject o = server.getJSONObject(i);
            // A scheme of item type "Group" is shown by its scheme item group; any other type is
            // shown by its item group name.
            String on = "Group".equals(o.getString("scheme Item Type")) ? o.getString("scheme Item group") : o.getString("item Group Name");
            assertTrue(shown.get(i), shown.get(i).contains("Scheme on: |" + on + "|"));
            assertTrue(shown.get(i), shown.get(i).contains("Free item: |" + o.getString("free Item Name") + "|"));
        }
    }

    @Test
    public void marketSummaryOfAManagerFiltersBySoDealerAndPsr() throws Exception {
        DashboardActivity d = AppDriver.signIn("SO1", "1234");
        d.findViewById(R.id.marketSummaryreports).performClick();
        MarketSummmaryReport m = AppDriver.next(d, MarketSummmaryReport.class);
        // A Monday: PSR1's beat B01 (two retailers) is planned on Mondays.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previous(DayOfWeek.MONDAY));
        String date = pickDate(m, monday);
        // The date field shows the day without a leading zero, then "-MMM-yyyy" in English; e.g.
        // day 3 gives "3-" followed by month and year.
        assertEquals(monday.getDayOfMonth() + monday.format(java.time.format.DateTimeFormatter.ofPattern("-MMM-yyyy", java.util.Locale.ENGLISH)), date);

        // The SO spinner starts at SELF, and the summary for SELF is the one filtered by the
        // signed-in SO's own code.
        assertEquals("SELF", ((Spinner) m.findViewById(R.id.soButton)).getSelectedItem());
        assertEquals(summary("SO1", date), view(m));

        select(m, R.id.soButton, "SO1");
        select(m, R.id.dealerButton, "SHREE DISTRIBUTORS");
        List<String> byDealer = view(m);
        // With a dealer chosen, the summary is filtered by the dealer's code s101.
        assertEquals(summary("s101", date), byDealer);
        assertTrue(byDealer.toString(), byDealer.toString().contains("AMIT SHAH|"));

        select(m, R.id.psrButton, "RAVI KUMAR");
        List<String> byPsr = view(m);
        // With a PSR chosen, the summary is filtered by PSR1 and holds that PSR's single row.
        assertEquals(summary("PSR1", date), byPsr);
        assertEquals(1, byPsr.size());
        assertTrue(byPsr.get(0), byPsr.get(0).startsWith("RAVI KUMAR|"));
    }

    // ---- helpers ----

    /** Taps the date field, sets the day in the picker the screen opens and presses OK; returns the field's text. */
    private static String pickDate(Activity a, LocalDate day) throws Exception {
        a.findViewById(R.id.monthButton).performClick();
        // The picker opens asynchronously, so this waits until the latest dialog is a showing
        // DatePickerDialog.
        AppDriver.until("date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so March (3) is passed as 2.
        p.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the field has text, since it is filled after OK is pressed.
        AppDriver.until("date", () -> ((TextView) a.findViewById(R.id.monthButton)).getText().length() > 0);
        return ((TextView) a.findViewById(R.id.monthButton)).getText().toString();
    }

    /** Picks the spinner item with that text and lets the screen react. */
    private static void select(Activity a, int spinner, String item) throws Exception {
        Spinner s = a.findViewById(spinner);
        // The spinner is filled asynchronously, so this waits until it has items.
        AppDriver.until("spinner items", () -> s.getCount() > 0);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) items.add(String.valueOf(s.getItemAtPosition(i)));
        // The failure message lists what the spinner did offer.
        assertTrue(item + " in " + items, items.contains(item));
        s.setSelection(items.indexOf(item));
        // Idling lets the screen react to the new selection before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses View and returns the report's rows once the request has ended. */
    private static List<String> view(Activity a) throws Exception {
        ListView lv = a.findViewById(R.id.report);
        // Clearing the adapter first makes the wait below see the adapter set by this request and
        // not one left from an earlier View.
        lv.setAdapter(null);
        a.findViewById(R.id.buttonView).performClick();
        AppDriver.until("report", () -> lv.getAdapter() != null);
        return rows(lv);
    }

    private static void enterAmount(ListView list, int row, String amount) {
        // Tapping a row opens the amount dialog, which reuses the quantity field and update button
        // ids of the target dialog.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((TextView) dlg.findViewById(R.id.quantityaddtargetdialog)).setText(amount);
        dlg.findViewById(R.id.updateBtn).performClick();
    }

    /** The visible texts of each row of the list, joined with "|". */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yields an empty list rather than failing.
        if (lv.getAdapter() == null) return out;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(String.join("|", AppDriver.texts(lv.getAdapter().getView(i, null, lv))));
        return out;
    }

    /** The server's market summary rows, as the screen lays them out: PSR, planned, TLS, productive, ltr, total calls. */
    private static List<String> summary(String filter, String date) throws Exception {
        // The request always names SO1 as the user, so this helper fits only tests signed in as
        // SO1.
        JSONArray a = get("PSRMarketSummary?FILTERCODE=" + filter + "&FILTERDATE=" + date + "&usercode=SO1");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            // Fields are joined in the screen's column order so the result compares directly with
            // rows().
            out.add(o.getString("psR_NAME") + "|" + o.getString("plannedcalls") + "|" + o.getString("tls") + "|" + o.getString("productivecalls")
                    + "|" + o.getString("ltr") + "|" + o.getString("totalcall"));
        }
        return out;
    }

    private static double paidThisYear() throws Exception {
        // The year-to-date payment comes from the first element of the server's login answer for
        // SO1.
        return Double.parseDouble(get("Login?userid=SO1&userpassword=1234").getJSONObject(0).getString("paymentcytd"));
    }

    private static JSONArray get(String path) throws Exception {
        // Parses the server's answer as a JSON array, so only paths that answer with an array can
        // be used here.
        return new JSONArray(AppDriver.api(path));
    }
}
