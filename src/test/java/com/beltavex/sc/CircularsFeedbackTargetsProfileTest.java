/*
 * Robolectric tests drive a signed-in user through the circulars list, feedback, monthly target
 * planning and the profile screen, and check both what each screen shows and what reaches the
 * server. Each test clicks through the UI, moves to the next screen with AppDriver.next or the
 * local open helper, and then reads the server's side back through AppDriver.api. Feedback and
 * target plans are only checked after an upload or submit, by polling with AppDriver.until until
 * posted() or the report finds the new data. The open helper builds each follow-on activity from
 * the intent the previous screen started and returns its controller, so a test can pause, resume
 * or destroy that screen itself.
 */
package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltavex.sc.Activities.AddTarget;
import com.beltavex.sc.Activities.CircularList;
import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.FeedbackActivity;
import com.beltavex.sc.Activities.MyProfile;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Activities.TargetPlan;
import com.beltavex.sc.Activities.asmSoLogin.TargetShowList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Issue 11, jobs 5-9: circulars, feedback, target planning, my profile and the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class CircularsFeedbackTargetsProfileTest {
    /**
     * Runs before every test, so each test starts from whatever state AppDriver.setUp prepares
     * rather than from what an earlier test left.
     */
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void circularTileListsTheDownloadedCirculars() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        // The dashboard's circular tile is expected to start CircularList, which AppDriver.next
        // picks up from the started intent.
        d.findViewById(R.id.Circular).performClick();
        CircularList c = AppDriver.next(d, CircularList.class);
        ListView list = c.findViewById(R.id.circularList);
        // Two circulars are expected; each row is compared as its visible texts in order: number,
        // circular name, file type.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("1", "PRICE_LIST_2024", "pdf"), row(list, 0));
        assertEquals(Arrays.asList("2", "FLOOR_CLEANER_SCHEME", "jpg"), row(list, 1));
    }

    @Test
    public void feedbackNeedsATypeAndATextAndIsPostedOnUpload() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        ((NavigationView) d.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        FeedbackActivity f = AppDriver.next(d, FeedbackActivity.class);
        Spinner type = f.findViewById(R.id.feedbackType);
        // The nanoTime suffix makes the text unique, so posted() finds this run's feedback and not
        // one left on the server by an earlier run.
        final String text = "Late delivery on MG Road " + System.nanoTime();
        ((EditText) f.findViewById(R.id.feedbackText)).setText(text);
        // The first submit has text but no type, so the type check must come before the text check
        // for this toast to appear.
        f.findViewById(R.id.feedbackSubmit).performClick();
        assertEquals("Please select Type", ShadowToast.getTextOfLatestToast());
        // The type is chosen by its label through position(), which fails the test if the spinner
        // does not offer it.
        type.setSelection(position(type, "Delivery"));
        ((EditText) f.findViewById(R.id.feedbackText)).setText("  ");
        // With only spaces in the text field, the screen must treat the feedback as empty and
        // refuse it.
        f.findViewById(R.id.feedbackSubmit).performClick();
        assertEquals("Please enter Feedback", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the feedback screen open for correction.
        assertTrue(!f.isFinishing());

        ((EditText) f.findViewById(R.id.feedbackText)).setText(text);
        f.findViewById(R.id.feedbackSubmit).performClick();
        // A valid submit only stores the feedback locally; nothing is sent until Upload is pressed
        // on the dashboard.
        assertEquals("Feedback saved, it is sent on Upload", ShadowToast.getTextOfLatestToast());
        // After saving, the feedback screen hands control back to the dashboard, whose Upload
        // button is pressed next.
        DashboardActivity back = AppDriver.next(f, DashboardActivity.class);
        back.findViewById(R.id.upload).performClick();
        // Upload runs asynchronously, so this polls until the server's feedback posts include one
        // with this exact text.
        AppDriver.until("feedback on the server", () -> posted("feedback", "FEEDBACK_TEXT", text) != null);
        Map<String, String> sent = posted("feedback", "FEEDBACK_TEXT", text);
        assertEquals("Delivery", sent.get("FEEDBACK_TYPE"));
        // The poster's user code travels with each feedback, here the signed-in PSR.
        assertEquals("PSR1", sent.get("UserCode"));
    }

    @Test
    public void targetPlanIsMadePerDealerBeatAndPsrAndPostedOnSubmit() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        d.findViewById(R.id.targetPlanning).performClick();
        TargetPlan plan = AppDriver.next(d, TargetPlan.class);
        // The plan is made for next month, so the report month and the post date below are both
        // built from nextMonthDay.
        plan.findViewById(R.id.planNextMonth).performClick();
        // The month is written as "01-" plus next month's "MMM-yyyy", e.g. "01-Apr-2024" when run
        // in March 2024.
        String report = "GetMasterData/GetSecondaryTargetAchievementReport?psrcode=PSR1&dealercode=s101&month=01-"
                + new SimpleDateFormat("MMM-yyyy").format(nextMonthDay(10));
        // The quantity already on the server is read first, so the later check asks for exactly 7
        // more and holds even if earlier runs added plans; qty gives 0 when the item is absent.
        final double before = qty(AppDriver.api(report), "FLOOR CLEANER 500ML");

        // Location is allowed; the screen's first fix comes while it is open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) d.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The listener count before the add screen opens lets the test check that the screen
        // unregisters the listener it adds.
        int listening = gps.getLocationUpdateListeners().size();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        fix.setTime(System.currentTimeMillis());

        // Position 9 is the 10th of the month, the same day nextMonthDay(10) produces for the post
        // date checked below.
        ActivityController<TargetShowList> day = openDay(plan, 9);
        ActivityController<AddTarget> add = addTarget(day, "SHREE DISTRIBUTORS", "RAVI KUMAR", "MG ROAD");
        ListView items = add.get().findViewById(R.id.getaddtargetlist);
        // The add screen lists one row per item group, each starting at quantity 0 and status
        // OPEN.
        assertEquals("one row per item group", 5, items.getAdapter().getCount());
        assertEquals(Arrays.asList("FLOOR CLEANER", "0", "OPEN"), row(items, 0));
        // The fix is delivered while AddTarget is open, and idling the main looper lets the
        // screen's location callback run before a row is edited.
        gps.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a row opens the quantity dialog for that item group; the dialog is then found as
        // the latest dialog.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        android.app.Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.quantityaddtargetdialog)).setText("7");
        qty.findViewById(R.id.updateBtn).performClick();
        // Only the quantity column of the edited row changes; its status stays OPEN until the plan
        // is submitted.
        assertEquals(Arrays.asList("FLOOR CLEANER", "7", "OPEN"), row(items, 0));
        // Destroying AddTarget must remove its location listener, bringing the count back to what
        // it was before the screen opened.
        add.pause().stop().destroy();
        assertEquals("no location updates for the closed screen", listening, gps.getLocationUpdateListeners().size());

        // Pausing and resuming the day screen makes it show the row AddTarget stored.
        day.pause().resume();
        ListView planned = day.get().findViewById(R.id.showlist);
        assertEquals(1, planned.getAdapter().getCount());
        // Each planned row shows label and value pairs, so the status value sits at index 9 of the
        // row's texts.
        assertEquals(Arrays.asList("Dealer: ", "SHREE DISTRIBUTORS", "PSR: ", "RAVI KUMAR", "Beat: ", "MG ROAD", "Qty: ", "7", "Status: ", "OPEN"),
                row(planned, 0));
        day.get().findViewById(R.id.Submitbtn).performClick();
        assertEquals("Targets Submitted", ShadowToast.getTextOfLatestToast());
        // After submit the same row reads CLOSE, taken from index 9 of the label and value pairs.
        assertEquals("CLOSE", row(planned, 0).get(9));
        // The post reaches the server asynchronously; the report total must grow by exactly the 7
        // entered.
        AppDriver.until("plan on the server", () -> qty(AppDriver.api(report), "FLOOR CLEANER 500ML") == before + 7);
        // The post date uses the "dd MMM yyyy" form of the 10th of next month, e.g. "10 Apr 2024".
        String date = new SimpleDateFormat("dd MMM yyyy").format(nextMonthDay(10));
        Map<String, String> sent = posted("targetplan", "itemName", "FLOOR CLEANER", "mDate", date);
        // The dealer, beat and PSR codes are those of the names chosen in addTarget.
        assertEquals("s101", sent.get("DealerCode"));
        assertEquals("B01", sent.get("BeatCode"));
        assertEquals("PSR1", sent.get("PSRCode"));
        // The latitude and longitude posted are those of the simulated fix given while AddTarget
        // was open.
        assertEquals("18.52|73.85", sent.get("lat") + "|" + sent.get("long"));
    }

    @Test
    public void targetPlanMarksLeaveAndHolidayAlsoOnAPlannedDay() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        d.findViewById(R.id.targetPlanning).performClick();
        TargetPlan plan = AppDriver.next(d, TargetPlan.class);
        plan.findViewById(R.id.planNextMonth).performClick();
        // Position 4 is the 5th of the month; marking it through the long-press dialog must show
        // LEAVE in its status column.
        mark(plan, 4, "Leave");
        assertEquals("LEAVE", dayStatus(plan, 4));

        // A day with an open (unsubmitted) plan becomes a holiday and keeps no plan rows.
        ActivityController<TargetShowList> day = openDay(plan, 11);
        // The plan row for the 12th is added but not submitted, so the day stays OPEN.
        addTarget(day, "SHREE DISTRIBUTORS", "RAVI KUMAR", "STATION ROAD");
        // Back on the day screen starts TargetPlan again, and open() builds that new instance from
        // the intent.
        day.get().onBackPressed();
        plan = open(day.get(), TargetPlan.class).get();
        // The new TargetPlan opens on the current month again, so next month has to be picked a
        // second time.
        plan.findViewById(R.id.planNextMonth).performClick();
        assertEquals("OPEN", dayStatus(plan, 11));
        mark(plan, 11, "Holiday");
        // Marking an OPEN day as a holiday overrides its open plan rather than being refused.
        assertEquals("HOLIDAY", dayStatus(plan, 11));
        // Marking one day leaves the status of another day unchanged.
        assertEquals("LEAVE", dayStatus(plan, 4));
    }

    @Test
    public void myProfileOpensFromTheDrawerShowsThePsrAndItsDrawerItemsWork() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        AppDriver.drawer(d, R.id.nav_profile);
        MyProfile p = AppDriver.next(d, MyProfile.class);
        // The profile screen's drawer menu offers three entries.
        assertEquals(3, ((NavigationView) p.findViewById(R.id.nav_view)).getMenu().size());
        assertEquals("PSR1", text(p, R.id.psrDetail));
        assertEquals("12 Shivaji Nagar, Pune", text(p, R.id.addressDetail));
        assertEquals("Maharashtra", text(p, R.id.stateDetail));
        // The retailer count equals the number of distinct customer codes in the server's retailer
        // master for PSR1, since rows there can repeat a customer.
        assertEquals(String.valueOf(distinct(new JSONArray(AppDriver.api("PsrRetailerMaster?psrcode=PSR1")), "customerCode")), text(p, R.id.retailerDetail));
        // PSR1 is tied to one distributor, which is also the first row of the list below.
        assertEquals("1", text(p, R.id.disributorDetail));
        ListView distributors = p.findViewById(R.id.psrDetailList);
        assertEquals(Arrays.asList("s101", "SHREE DISTRIBUTORS"), row(distributors, 0));

        // Home in the profile drawer starts the dashboard and finishes the profile screen.
        AppDriver.drawer(p, R.id.nav_home);
        d = AppDriver.next(p, DashboardActivity.class);
        assertTrue(p.isFinishing());
        AppDriver.drawer(d, R.id.nav_profile);
        p = AppDriver.next(d, MyProfile.class);
        // Feedback is also reachable from the profile drawer, not only from the dashboard's.
        AppDriver.drawer(p, R.id.nav_feedback);
        AppDriver.next(p, FeedbackActivity.class);
        // Logout asks for confirmation first; the positive button confirms it, after which Splash
        // starts and the profile screen finishes.
        AppDriver.drawer(p, R.id.logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.next(p, Splash.class);
        assertTrue(p.isFinishing());

        // An SO sign-in hides the profile entry in the drawer.
        d = AppDriver.signIn("SO1", "1234");
        assertFalse(((NavigationView) d.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_profile).isVisible());
    }

    // ---- helpers ----

    /** Taps the day at position (0 = the 1st) of TargetPlan's month: TargetShowList opens and TargetPlan finishes. */
    private static ActivityController<TargetShowList> openDay(TargetPlan plan, int position) {
        ListView days = plan.findViewById(R.id.planDayList);
        // The row view is built fresh from the adapter, and the position doubles as the row id.
        days.performItemClick(days.getAdapter().getView(position, null, days), position, position);
        // Picking a day finishes TargetPlan, so a test must open it again to see changed day
        // statuses.
        assertTrue(plan.isFinishing());
        return open(plan, TargetShowList.class);
    }

    /** Add Target, the three choices and Go, then Back: returns the AddTarget screen. */
    private static ActivityController<AddTarget> addTarget(ActivityController<TargetShowList> day, String dealer, String psr, String beat) {
        day.get().findViewById(R.id.addtarget).performClick();
        ActivityController<AddTarget> screen = open(day.get(), AddTarget.class);
        AddTarget add = screen.get();
        choose(add.findViewById(R.id.dealernamespinner), dealer);
        choose(add.findViewById(R.id.psrnameSpinner), psr);
        choose(add.findViewById(R.id.beatNameSpinner), beat);
        add.findViewById(R.id.go).performClick();
        // Back is pressed on AddTarget but the controller is still returned undestroyed, so the
        // caller can read its list and tear it down itself.
        add.onBackPressed();
        return screen;
    }

    /** Long-presses the day and picks the option in the dialog. */
    private static void mark(TargetPlan plan, int position, String option) {
        ListView days = plan.findViewById(R.id.planDayList);
        View v = days.getAdapter().getView(position, null, days);
        // The long-click listener is called directly with a freshly built row view for that
        // position.
        days.getOnItemLongClickListener().onItemLongClick(days, v, position, position);
        // The options dialog is the support-library AlertDialog; a dialog of another type here
        // makes the cast throw.
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Options are matched by their text; if none matches, nothing is clicked and the caller's
        // status check is what fails.
        for (int i = 0; i < options.getAdapter().getCount(); i++)
            if (option.equals(options.getAdapter().getItem(i).toString())) options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
        // Idling lets the work posted by the option click finish before the caller reads the day's
        // status.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh row view for the day, so the status reflects the adapter's current data.
     */
    private static String dayStatus(TargetPlan plan, int position) {
        ListView days = plan.findViewById(R.id.planDayList);
        return ((TextView) days.getAdapter().getView(position, null, days).findViewById(R.id.planStatus)).getText().toString();
    }

    /**
     * Moving to the 1st before adding a month makes the step independent of today's day; e.g. on
     * 31 Jan it gives 1 Feb, then day 10 gives 10 Feb.
     */
    private static java.util.Date nextMonthDay(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTime();
    }

    /**
     * Idling the main looper lets the spinner's selection listener run, since a selection change
     * reaches it through the looper.
     */
    private static void choose(Spinner s, String value) {
        s.setSelection(position(s, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the item by its text and throws an AssertionError naming the value when the spinner
     * does not offer it.
     */
    private static int position(Spinner s, String value) {
        for (int i = 0; i < s.getAdapter().getCount(); i++) if (value.equals(s.getAdapter().getItem(i).toString())) return i;
        throw new AssertionError(value + " not offered");
    }

    /**
     * The row's visible texts come from a freshly built view, so rows scrolled out of sight can be
     * read too.
     */
    private static List<String> row(ListView list, int position) {
        return AppDriver.texts(list.getAdapter().getView(position, null, list));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling first lets a pending startActivity run; getNextStartedActivity then takes that intent
     * off the queue, so a second call sees the next start, not this one.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test when nothing started or a different activity started, naming the intent
        // that was found.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        // setup() takes the new activity through creation to resumed, and the controller is
        // returned so the test controls the rest of its lifecycle.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Returns the quantity of the first report row with that item name, parsed from its string
     * field, or 0 when no row has the item.
     */
    private static double qty(String report, String item) throws Exception {
        JSONArray rows = new JSONArray(report);
        for (int i = 0; i < rows.length(); i++)
            if (item.equals(rows.getJSONObject(i).getString("itemName"))) return Double.parseDouble(rows.getJSONObject(i).getString("qty"));
        return 0;
    }

    /**
     * Counts each value of the field once, in order of first appearance; e.g. codes A, B, A give
     * 2.
     */
    private static int distinct(JSONArray rows, String field) throws Exception {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            String v = ((JSONObject) rows.get(i)).getString(field);
            if (!seen.contains(v)) seen.add(v);
        }
        return seen.size();
    }

    /** The row the server holds in its posts of that kind (feedback, targetplan, ...) with these field values, or null. */
    private static Map<String, String> posted(String kind, String... fieldsAndValues) throws Exception {
        // The posts come back as a JSON list of string maps, one map per posted row.
        List<Map<String, String>> posts = new Gson().fromJson(AppDriver.api("Posted?kind=" + kind), new TypeToken<List<Map<String, String>>>() { }.getType());
        // The label lets a mismatch in the inner loop skip straight to the next post.
        rows:
        for (Map<String, String> row : posts) {
            // Field names and expected values alternate; an odd count of arguments throws on the
            // missing last value.
            for (int i = 0; i < fieldsAndValues.length; i += 2)
                if (!fieldsAndValues[i + 1].equals(row.get(fieldsAndValues[i]))) continue rows;
            return row;
        }
        // Null when no post matches, which the callers' polling treats as not yet sent.
        return null;
    }
}
