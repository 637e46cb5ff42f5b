/*
 * Drives the PSR's working day through the app under Robolectric and checks each step against the
 * server, which it reads through AppDriver.api and parses as JSON in get. Each test signs a user
 * in, opens a Dashboard tile, works the screen through its widgets, then polls with
 * AppDriver.until until the server's rows show the effect. The helpers open and home turn started
 * intents into live activities. location fakes the LocationManager's enabled state and last fix.
 * items, choose, rows, row and names read Spinner and ListView adapters by drawing their views.
 * Server queries use today's date in English, so the checks also hold on a device set to another
 * language.
 */
package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltavex.sc.Activities.Attendance;
import com.beltavex.sc.Activities.BeatDetails;
import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.LastVisitRetailer;
import com.beltavex.sc.Activities.MainActivity;
import com.beltavex.sc.Activities.Punching;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Issue 8 jobs 1-4: attendance, activity punching, the market for a PSR and visit statuses. */
@RunWith(RobolectricTestRunner.class)
public class PsrDayTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test method, so each test starts from the state AppDriver.setUp
        // establishes rather than from an earlier test's screens.
        AppDriver.setUp();
    }

    /** Job 1: location off gives the prompt; Day Start, a refused leave, Day End (PSR2); each leave type (PSR9). */
    @Test
    public void attendanceIsPostedWithTheLocationAndDecidesTheSpinnerAndTiles() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR2", "1234");
        // Random coordinates in 18..19 and 73..74 make the posted lat/long unique to this run, so
        // an attendance row left by an earlier run cannot satisfy the checks below.
        double lat = 18 + Math.random(), lng = 73 + Math.random();
        // Location starts switched off so that the first Day Start submit meets the GPS prompt
        // instead of posting.
        location(false, lat, lng);
        Attendance a = open(d, R.id.Attendance, Attendance.class);
        Spinner status = a.findViewById(R.id.statusSpinner);
        // With no attendance for today, index 1 offers Day Start; after a Day Start the same slot
        // must read Day End.
        assertEquals(Arrays.asList("Select", "Day Start", "Privilege Leave", "Sick Leave", "Casual Leave", "Holiday", "Weekly Off"), items(status));
        choose(status, "Day Start");
        a.findViewById(R.id.submit).performClick();
        // The GPS prompt is a MaterialDialog, not an AlertDialog, so it is taken from
        // ShadowDialog.getLatestDialog.
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enable high accuracy GPS", prompt.getTitleView().getText().toString());
        // The negative action is the one expected to open the system location settings, as the
        // next assertion checks through the started intent.
        prompt.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        location(true, lat, lng);
        a.findViewById(R.id.getLocation).performClick();
        // Compared as one joined string, so both fields must show the doubles exactly as
        // Double.toString renders them.
        assertEquals(lat + "|" + lng, ((TextView) a.findViewById(R.id.latDetail)).getText() + "|" + ((TextView) a.findViewById(R.id.longDetail)).getText());
        a.findViewById(R.id.submit).performClick();
        assertEquals("Attendance submitted successfully", ShadowToast.getTextOfLatestToast());
        d = home(a);
        // The test expects Day Start under attendance code "1" and Day End under "2"; held polls
        // until the server's row for PSR2 today carries the code.
        JsonObject start = held("PSR2", "1");
        // A 1e-9 tolerance allows for the round trip of the coordinates through text and JSON.
        assertEquals(lat, start.get("lat").getAsDouble(), 1e-9);
        assertEquals(lng, start.get("long").getAsDouble(), 1e-9);
        // Market and activity punching only appear once the day has started.
        assertEquals(View.VISIBLE, d.findViewById(R.id.Market).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.activitypunching).getVisibility());

        a = open(d, R.id.Attendance, Attendance.class);
        status = a.findViewById(R.id.statusSpinner);
        assertEquals("Day End", items(status).get(1));
        choose(status, "Sick Leave");
        a.findViewById(R.id.submit).performClick();
        // A leave is refused while the day is started and not yet ended, and the screen stays open
        // because no activity was started.
        assertEquals("Please select day end first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        choose(status, "Day End");
        a.findViewById(R.id.submit).performClick();
        // Day End needs a confirmation; press clicks its positive button and runs the main looper
        // so the listener fires.
        press(ShadowAlertDialog.getLatestAlertDialog());
        d = home(a);
        held("PSR2", "2");
        // Code "4" is what Sick Leave is posted as in the PSR9 loop (index 1 plus 3), so this
        // shows the refused Sick Leave never reached the server.
        assertFalse(attendance("PSR2").containsKey("4"));
        assertEquals(View.GONE, d.findViewById(R.id.Market).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.activitypunching).getVisibility());
        // After Day End the spinner offers Day Start again, and the two tiles above are hidden.
        assertEquals("Day Start", items((Spinner) open(d, R.id.Attendance, Attendance.class).findViewById(R.id.statusSpinner)).get(1));

        // A second user takes the leaves, so PSR2's started and ended day does not interfere.
        d = AppDriver.signIn("PSR9", "1234");
        location(true, lat, lng);
        String[] leaves = {"Privilege Leave", "Sick Leave", "Casual Leave", "Holiday", "Weekly Off"};
        for (int i = 0; i < leaves.length; i++) {
            a = open(d, R.id.Attendance, Attendance.class);
            choose((Spinner) a.findViewById(R.id.statusSpinner), leaves[i]);
            a.findViewById(R.id.submit).performClick();
            assertEquals("Attendance submitted successfully", ShadowToast.getTextOfLatestToast());
            d = home(a);
            // Leaves are expected under codes 3 to 7 in array order: Privilege Leave is 3, Sick
            // Leave 4, Casual Leave 5, Holiday 6 and Weekly Off 7.
            held("PSR9", String.valueOf(i + 3));
        }
        // Each leave is stored and posted once, however many rows the day already has.
        AppDriver.drainTasks();
        // Passing e.toString() as the message names the offending row when a PSR9 entry was posted
        // more than once.
        for (JsonElement e : get("Posted?kind=attendance").getAsJsonArray())
            if ("PSR9".equals(e.getAsJsonObject().get("USERCODE").getAsString())) assertEquals(e.toString(), "1", e.getAsJsonObject().get("_posts").getAsString());
        AppDriver.cursorsClosed("getAttendanceCode");

        // Without a last fix, GET LOCATION asks for updates, and they end with the screen.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last known GPS fix means GET LOCATION has nothing to read and must ask for
        // updates.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // The baseline counts requests on both the GPS and the network provider, so only the ones
        // this screen adds are measured.
        int listening = PsrOrderTest.locationRequests();
        d.findViewById(R.id.Attendance).performClick();
        // PsrOrderTest.next returns the controller rather than the activity, so the screen can be
        // paused, stopped and destroyed below.
        ActivityController<Attendance> noFix = PsrOrderTest.next(d, Attendance.class);
        noFix.get().findViewById(R.id.getLocation).performClick();
        assertTrue(PsrOrderTest.locationRequests() > listening);
        noFix.pause().stop().destroy();
        // Back to the baseline means that destroying the screen removed every request it had
        // added.
        assertEquals("the closed screen's location updates stop", listening, PsrOrderTest.locationRequests());
    }

    /** A device in another language: the day's attendance read back after Day Start is found, so Day End is offered; a punch for today picked in the date field is taken and reaches the server dated today. */
    @Test
    @Config(qualifiers = "ru")
    public void attendanceIsReadBackOnADeviceInAnotherLanguage() throws Exception {
        // Under the "ru" qualifier the device locale is Russian, while today() still formats the
        // date in English.
        DashboardActivity d = AppDriver.signIn("PSR2", "1234");
        location(true, 18.5, 73.8);
        Attendance a = open(d, R.id.Attendance, Attendance.class);
        choose((Spinner) a.findViewById(R.id.statusSpinner), "Day Start");
        a.findViewById(R.id.submit).performClick();
        d = home(a);
        // Draining the tasks lets the background read-back of today's attendance finish before the
        // spinner is inspected.
        AppDriver.drainTasks();
        assertEquals("Day End", items((Spinner) open(d, R.id.Attendance, Attendance.class).findViewById(R.id.statusSpinner)).get(1));

        Punching p = open(d, R.id.activitypunching, Punching.class);
        choose((Spinner) p.findViewById(R.id.spinnerselect), "Travel");
        ((TextView) p.findViewById(R.id.edittextremark)).setText("trip in Russian");
        // The date field opens a DatePickerDialog, which is only shown after the main looper runs.
        p.findViewById(R.id.editTextdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is accepted as it opens, with the date it was preset to, which the test takes
        // to be today.
        press((DatePickerDialog) ShadowDialog.getLatestDialog());
        p.findViewById(R.id.Submit).performClick();
        assertEquals("Record Submitted", ShadowToast.getTextOfLatestToast());
        // The server is asked for PSR2's punches on the English-formatted day, and the remark
        // identifies this punch among them.
        AppDriver.until("the punch on the server", () -> get("GetActivityPunch?ActivityPuchDate=" + today() + "&UserCode=PSR2").toString().contains("trip in Russian"));
    }

    /** Job 2: a punch for today is stored and posted, View lists the server's punches; an empty remark or a past date is refused; the closed screen stops its location updates. */
    @Test
    public void punchingPostsTodaysPunchAndViewListsThem() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        location(true, 18.52, 73.85);
        // The baseline is taken before the screen opens so the final check can show that every
        // request it made is removed.
        int listening = PsrOrderTest.locationRequests();
        d.findViewById(R.id.activitypunching).performClick();
        // The controller is kept for the rotation and the destruction at the end of the test.
        ActivityController<Punching> opened = PsrOrderTest.next(d, Punching.class);
        final Punching p = opened.get();
        Spinner activity = p.findViewById(R.id.spinnerselect);
        // "SELECT" at index 0 is the placeholder entry, and the four activities follow it in this
        // order.
        assertEquals(Arrays.asList("SELECT", "Market Visit", "Distributor Meeting", "Travel", "Office Work"), items(activity));
        // The timestamp makes the remark unique to this run, so punch() finds this punch and not
        // one from an earlier run.
        final String remark = "met the dealer " + System.currentTimeMillis();
        choose(activity, "Distributor Meeting");
        ((TextView) p.findViewById(R.id.edittextremark)).setText(remark);
        p.findViewById(R.id.Submit).performClick();
        assertEquals("Record Submitted", ShadowToast.getTextOfLatestToast());
        // Posting runs in the background, so the server is polled rather than read once.
        AppDriver.until("the punch on the server", () -> punch(remark) != null);
        // The test expects Distributor Meeting to be posted under activity code A02.
        assertEquals("A02", punch(remark).get("activityCode").getAsString());
        // A successful submit clears the remark, but not synchronously, so the field is polled.
        AppDriver.until("the remark cleared", () -> ((TextView) p.findViewById(R.id.edittextremark)).getText().length() == 0);

        // View asks the server for the day's punches and fills the summary list once they arrive.
        p.findViewById(R.id.View).performClick();
        final ListView list = p.findViewById(R.id.punchingsummarlist);
        AppDriver.until("the day's punches", () -> rows(list).toString().contains(remark));
        for (List<String> row : rows(list))
            if (row.contains(remark)) assertTrue(row.toString(), row.contains("Distributor Meeting") && row.get(1).matches("\\d\\d:\\d\\d:\\d\\d"));

        // A punch made offline is kept for the upload when View refreshes the list from the server.
        ConnectivityManager cm = (ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so that connectivity can be restored after the offline
        // submit.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the app is made to see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        choose(activity, "Travel");
        ((TextView) p.findViewById(R.id.edittextremark)).setText("offline " + remark);
        p.findViewById(R.id.Submit).performClick();
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, View reloads the list from the server, and draining the tasks
        // lets that load and the punch's upload finish before the check.
        p.findViewById(R.id.View).performClick();
        AppDriver.drainTasks();
        assertTrue(rows(list).toString(), rows(list).toString().contains("offline " + remark));
        ((TextView) p.findViewById(R.id.edittextremark)).setText("");

        // The remark was emptied just above, so this submit lacks a field and is refused.
        choose(activity, "Travel");
        p.findViewById(R.id.Submit).performClick();
        assertEquals("Please Select all fields", ShadowToast.getTextOfLatestToast());
        ((TextView) p.findViewById(R.id.edittextremark)).setText("yesterday's trip");
        p.findViewById(R.id.editTextdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.add rolls over month and year boundaries, so on the 1st of a month yesterday is
        // the previous month's last day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        press(picker);
        p.findViewById(R.id.Submit).performClick();
        assertEquals("Please Choose Todays Date", ShadowToast.getTextOfLatestToast());
        // The refused past-dated punch must not appear on the server.
        assertNull(punch("yesterday's trip"));

        // The date picker survives a rotation, and the date picked after it fills the date field.
        p.findViewById(R.id.editTextdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate stands in for a rotation while the picker is open; idling afterwards lets the
        // restored dialog be shown.
        opened.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        press(picker);
        // The restored picker's context wraps the recreated activity, whose date field is read
        // here because p is the destroyed instance.
        Activity rotated = (Activity) ((ContextWrapper) picker.getContext()).getBaseContext();
        // The field shows d-MMM-yyyy in the default locale, so a single-digit day has no leading
        // zero.
        assertEquals(new SimpleDateFormat("d-MMM-yyyy").format(yesterday.getTime()), ((TextView) rotated.findViewById(R.id.editTextdate)).getText().toString());
        opened.pause().stop().destroy();
        assertEquals("the closed screen's location updates stop", listening, PsrOrderTest.locationRequests());
    }

    /** Job 3: the PSR's beats and details; a beat opens its retailers, search narrows them, a blocked one warns first. */
    @Test
    public void marketShowsThePsrsBeatsAndABeatsRetailers() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        MainActivity m = open(d, R.id.Market, MainActivity.class);
        // texts collects every TextView under the Beats tab's container, in layout order.
        List<String> beats = AppDriver.texts(m.findViewById(R.id.fragmentContainer));
        // The first text of the Beats tab is the signed-in PSR's code.
        assertEquals("PSR1", beats.get(0));
        assertTrue(beats.toString(), beats.containsAll(Arrays.asList("MG ROAD", "Monday", "STATION ROAD", "Wednesday", "SHREE DISTRIBUTORS")));
        // MARKET YARD is a beat that must not be listed for PSR1.
        assertFalse(beats.contains("MARKET YARD"));
        TabLayout tabs = m.findViewById(R.id.tabs);
        // Selecting a tab swaps the fragment, which only happens once the main looper runs.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> details = AppDriver.texts(m.findViewById(R.id.fragmentContainer));
        assertTrue(details.toString(), details.containsAll(Arrays.asList("PSR1", "12 Shivaji Nagar, Pune", "Maharashtra", "SHREE DISTRIBUTORS")));
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The third tab is only checked for the presence of its summary list.
        assertNotNull(m.findViewById(R.id.fragmentContainer).findViewById(R.id.psr_summary_list));

        BeatDetails b = beat(m, "MG ROAD");
        assertEquals("Beat Details: MG ROAD", ((TextView) b.findViewById(R.id.beatDetailHeader)).getText().toString());
        ListView retailers = b.findViewById(R.id.psr_beatlist);
        List<String> all = names(retailers);
        assertTrue(all.toString(), all.containsAll(Arrays.asList("GANESH STORES", "LAXMI TRADERS")) && !all.contains("SAI MEDICAL"));
        ((TextView) b.findViewById(R.id.search)).setText("laxmi");
        assertTrue(names(retailers).contains("LAXMI TRADERS") && !names(retailers).contains("GANESH STORES"));
        ((TextView) b.findViewById(R.id.search)).setText("");
        // Clearing the search restores the full list, in the same order.
        assertEquals(all, names(retailers));

        b = beat(m, "STATION ROAD");
        retailers = b.findViewById(R.id.psr_beatlist);
        assertTrue(names(retailers).containsAll(Arrays.asList("OM KIRANA", "SAI MEDICAL")) && !names(retailers).contains("GANESH STORES"));
        // SAI MEDICAL is blocked: tapping it shows a warning first, and the status popup is not
        // opened yet.
        tap(retailers, "SAI MEDICAL");
        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This Retailer is Blocked", shadowOf(blocked).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Only acknowledging the warning opens the popup, whose first two texts are the name and
        // the retailer status.
        press(blocked);
        List<String> popup = AppDriver.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertEquals(Arrays.asList("SAI MEDICAL", "Retailer Status: 4200"), popup.subList(0, 2));
        AppDriver.cursorsClosed("getRetailerStatus");
    }

    /** Job 4: each visit status is recorded, posted (ShopStatusEntry) and relabels the retailer; Last Visit shows the server's visits. */
    @Test
    public void visitStatusesArePostedRelabelTheRetailerAndShowInLastVisit() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        MainActivity m = open(d, R.id.Market, MainActivity.class);
        BeatDetails b = beat(m, "MG ROAD");
        ListView retailers = b.findViewById(R.id.psr_beatlist);
        // Before the loop LAXMI TRADERS shows no Shop Closed label, so the label seen later comes
        // from this test.
        assertFalse(row(retailers, "LAXMI TRADERS").contains("Shop Closed"));
        int[] options = {R.id.statusShopClosed, R.id.statusNoOrder, R.id.statusOwnerNotPresent, R.id.statusOutstanding};
        String[] labels = {"Shop Closed", "No Order", "Owner Not Present", "Outstanding"};
        for (int i = 0; i < options.length; i++) {
            final String label = labels[i];
            // The server keeps visits from earlier runs, so each status is checked as an increase
            // of exactly one over this count.
            final int before = visits("R0002", label);
            // the app keys a status by the user and the time to the second
            long second = System.currentTimeMillis() / 1000;
            // Waiting for the clock's second to change keeps two statuses set in consecutive
            // iterations from sharing a key.
            AppDriver.until("the next second", () -> System.currentTimeMillis() / 1000 > second);
            tap(retailers, "LAXMI TRADERS");
            // The popup's option for this iteration's status is clicked, and press then confirms
            // the dialog that follows.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(options[i]).performClick();
            press(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(row(retailers, "LAXMI TRADERS").toString(), row(retailers, "LAXMI TRADERS").contains(label));
            // Posting is asynchronous, so the server count is polled until it rises by one.
            AppDriver.until(label + " on the server", () -> visits("R0002", label) == before + 1);
        }
        // Setting a status relabels only the retailer it was set for.
        assertFalse(row(retailers, "GANESH STORES").contains("Outstanding"));

        tap(retailers, "LAXMI TRADERS");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.statusLastVisit).performClick();
        // Last Visit is started from the beat screen, so the started intent is looked for on b.
        LastVisitRetailer last = AppDriver.next(b, LastVisitRetailer.class);
        final ListView visits = last.findViewById(R.id.psr_summary_list);
        AppDriver.until("the visits", () -> visits.getAdapter() != null);
        // The server's visits for R0002 are the reference that the list on the screen is compared
        // against.
        JsonArray held = get("GetLastVisitRetailer?CUSTOMERCODE=R0002").getAsJsonObject().getAsJsonArray("table");
        assertEquals(held.size(), visits.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        // The first three texts of a row are compared: the date, the status and the user name.
        for (List<String> row : rows(visits)) shown.add(row.subList(0, 3).toString());
        for (JsonElement e : held) {
            JsonObject v = e.getAsJsonObject();
            // The keys keep the server's mixed casing, and substring(0, 10) keeps the yyyy-MM-dd
            // part of the visit timestamp.
            assertTrue(shown.contains(Arrays.asList(v.get("lasT VISIT").getAsString().substring(0, 10), v.get("status").getAsString(),
                    v.get("useR NAME").getAsString()).toString()));
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Every status set in the loop must be listed today under the user name the server gives
        // for PSR1.
        for (String label : labels) assertTrue(shown.contains(Arrays.asList(day, label, "RAVI KUMAR").toString()));

        // an order of an earlier day still on the phone (the Market tile clears it when next tapped): Working today stays Working
        new DatabaseConnection(b).getWritableDatabase().execSQL("insert into SalesOrderHeader(OrderId,CustomerCode,SODate,Approved,Post) values('02012024101500','R0001','02-Jan-2024',1,1)");
        tap(retailers, "GANESH STORES");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.statusWorking).performClick();
        // Opening the beat again rebuilds the retailer list, so the label read next is the stored
        // status and not a row that was edited in place.
        b = beat(m, "MG ROAD");
        retailers = b.findViewById(R.id.psr_beatlist);
        assertTrue(row(retailers, "GANESH STORES").contains("Working"));

        // Without the server, another retailer's Last Visit says so instead of showing LAXMI TRADERS' visits.
        AppDriver.stopServer();
        tap(retailers, "GANESH STORES");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.statusLastVisit).performClick();
        LastVisitRetailer offline = AppDriver.next(b, LastVisitRetailer.class);
        AppDriver.until("the failure", () -> "Please check your internet connection and try again later".equals(ShadowToast.getTextOfLatestToast()));
        // The list keeps no adapter, so nothing from the earlier LAXMI TRADERS visits is shown.
        assertNull(((ListView) offline.findViewById(R.id.psr_summary_list)).getAdapter());
    }

    // ---- helpers ----

    /** Taps a Dashboard tile and returns the screen it opens. */
    private static <T extends Activity> T open(DashboardActivity d, int tile, Class<T> type) {
        // AppDriver.next builds the activity that the tile click started, failing if it is not of
        // the given type.
        d.findViewById(tile).performClick();
        return AppDriver.next(d, type);
    }

    /** The Dashboard an attendance submit went back to (the last one started), once its day check has run. */
    private static DashboardActivity home(Activity from) throws Exception {
        // The dashboard may be started from a background callback, so the intent queue is polled
        // before it is read.
        AppDriver.until("a dashboard", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent last = null;
        // The loop empties the queue of started intents, keeping only the last one, so later peeks
        // on this activity start empty.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) last = i;
        assertEquals(DashboardActivity.class.getName(), last.getComponent().getClassName());
        // The dashboard is built from the captured intent, so any extras the attendance screen put
        // on it reach the new instance.
        final DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, last).setup().get();
        // The dashboard's progress bar is expected to hide once the day check has finished, and
        // the tiles are only read after that.
        AppDriver.until("the day check", () -> d.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        return d;
    }

    /** From MainActivity's Beats tab, taps the beat and returns the BeatDetails it opens. */
    private static BeatDetails beat(MainActivity m, String name) {
        ((TabLayout) m.findViewById(R.id.tabs)).getTabAt(0).select();
        // Switching to the Beats tab replaces the fragment, so the looper is run before the list
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView beats = m.findViewById(R.id.psr_beatlist);
        for (int i = 0; i < beats.getAdapter().getCount(); i++) {
            // getView with a null convertView draws a fresh row for each position, so no recycled
            // view carries another row's text.
            View row = beats.getAdapter().getView(i, null, beats);
            if (AppDriver.texts(row).contains(name)) {
                beats.performItemClick(row, i, beats.getAdapter().getItemId(i));
                // The beat row's click starts BeatDetails, which AppDriver.next builds from the
                // intent.
                return AppDriver.next(m, BeatDetails.class);
            }
        }
        // Reached only when no row of the Beats list shows the name.
        throw new AssertionError("no beat " + name);
    }

    /** Presses the dialog's positive button (its listener runs from the main looper). */
    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click listener runs from the main looper, so the looper is idled before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list row that shows the text. */
    private static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                // Idling lets the dialog or popup that the click opens be shown before the caller
                // reads it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> row(ListView list, String text) {
        // Returns the first row whose texts contain the text; a missing row fails the test instead
        // of returning null.
        for (List<String> row : rows(list)) if (row.contains(text)) return row;
        throw new AssertionError("no row " + text);
    }

    /** The first text of each row (the retailer names of BeatDetails). */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Takes the first text of each row, which assumes every row draws at least one TextView.
        for (List<String> row : rows(list)) out.add(row.get(0));
        return out;
    }

    /** How many visits with that status the server holds for the retailer (GetLastVisitRetailer). */
    private static int visits(String retailer, String status) throws Exception {
        int n = 0;
        // Counts every visit the server lists for the retailer with exactly that status, earlier
        // runs included.
        for (JsonElement e : get("GetLastVisitRetailer?CUSTOMERCODE=" + retailer).getAsJsonObject().getAsJsonArray("table"))
            if (status.equals(e.getAsJsonObject().get("status").getAsString())) n++;
        return n;
    }

    /** The punch of PSR1 today with that remark, as the server lists it (GetActivityPunch), or null. */
    private static JsonObject punch(String remark) throws Exception {
        // Only PSR1's punches for today are searched; the first with an equal remark is returned.
        for (JsonElement e : get("GetActivityPunch?ActivityPuchDate=" + today() + "&UserCode=PSR1").getAsJsonArray())
            if (remark.equals(e.getAsJsonObject().get("remark").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** The user's attendance row of today with that code, once the server holds it. */
    private static JsonObject held(String user, String code) throws Exception {
        // Polls until the code appears, then reads the server again, so the returned row is the
        // current one.
        AppDriver.until(user + " attendance " + code, () -> attendance(user).containsKey(code));
        return attendance(user).get(code);
    }

    /** Today's attendance the server holds for the user, by code (AttendanceMaster, as the app reads it back). */
    private static Map<String, JsonObject> attendance(String user) throws Exception {
        // Rows are keyed by attendancecode, so if the server lists two rows with the same code,
        // the later one replaces the earlier.
        Map<String, JsonObject> out = new HashMap<>();
        for (JsonElement e : get("AttendanceMaster?usercode=" + user + "&date=" + today()).getAsJsonArray())
            out.put(e.getAsJsonObject().get("attendancecode").getAsString(), e.getAsJsonObject());
        return out;
    }

    private static void location(boolean on, double lat, double lng) {
        // Grants both location permissions, switches location and both providers on or off, and
        // leaves a GPS fix at the given point as the last known location.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current time, so it is as fresh as the test itself.
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * Each item is turned into text with String.valueOf, and a spinner with no adapter gives an
     * empty list.
     */
    private static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        Adapter a = s.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(String.valueOf(a.getItem(i)));
        return out;
    }

    private static void choose(Spinner s, String label) {
        int i = items(s).indexOf(label);
        // The failure message lists what the spinner offered when the label is missing.
        assertTrue(label + " offered in " + items(s), i >= 0);
        s.setSelection(i);
    }

    /** The texts of each row of a list, as its adapter draws them. */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        // As in items, a list with no adapter gives an empty result instead of failing.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(AppDriver.texts(a.getView(i, null, list)));
        return out;
    }

    private static String today() {
        // The English locale keeps the month abbreviation in the same form on a device in any
        // language, for example two-digit day, English month and four-digit year.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
    }

    private static JsonElement get(String path) throws Exception {
        // Parses whatever text AppDriver.api returns; callers then take an array or an object
        // depending on the endpoint.
        return JsonParser.parseString(AppDriver.api(path));
    }
}
