package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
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
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** Issue 8 jobs 1-4: attendance, activity punching, the market for a PSR and visit statuses. */
@RunWith(RobolectricTestRunner.class)
public class PsrDayTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /** Job 1: location off gives the prompt; Day Start, a refused leave, Day End (PSR2); each leave type (PSR9). */
    @Test
    public void attendanceIsPostedWithTheLocationAndDecidesTheSpinnerAndTiles() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR2", "1234");
        double lat = 18 + Math.random(), lng = 73 + Math.random();
        location(false, lat, lng);
        Attendance a = open(d, R.id.Attendance, Attendance.class);
        Spinner status = a.findViewById(R.id.statusSpinner);
        assertEquals(Arrays.asList("Select", "Day Start", "Privilege Leave", "Sick Leave", "Casual Leave", "Holiday", "Weekly Off"), items(status));
        choose(status, "Day Start");
        a.findViewById(R.id.submit).performClick();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enable high accuracy GPS", prompt.getTitleView().getText().toString());
        prompt.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        location(true, lat, lng);
        a.findViewById(R.id.submit).performClick();
        assertEquals("Attendance submitted successfully", ShadowToast.getTextOfLatestToast());
        d = home(a);
        JsonObject start = held("PSR2", "1");
        assertEquals(lat, start.get("lat").getAsDouble(), 1e-9);
        assertEquals(lng, start.get("long").getAsDouble(), 1e-9);
        assertEquals(View.VISIBLE, d.findViewById(R.id.Market).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.activitypunching).getVisibility());

        a = open(d, R.id.Attendance, Attendance.class);
        status = a.findViewById(R.id.statusSpinner);
        assertEquals("Day End", items(status).get(1));
        choose(status, "Sick Leave");
        a.findViewById(R.id.submit).performClick();
        assertEquals("Please select day end first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        choose(status, "Day End");
        a.findViewById(R.id.submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        d = home(a);
        held("PSR2", "2");
        assertFalse(attendance("PSR2").containsKey("4"));
        assertEquals(View.GONE, d.findViewById(R.id.Market).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.activitypunching).getVisibility());
        assertEquals("Day Start", items((Spinner) open(d, R.id.Attendance, Attendance.class).findViewById(R.id.statusSpinner)).get(1));

        d = AppDriver.signIn("PSR9", "1234");
        location(true, lat, lng);
        String[] leaves = {"Privilege Leave", "Sick Leave", "Casual Leave", "Holiday", "Weekly Off"};
        for (int i = 0; i < leaves.length; i++) {
            a = open(d, R.id.Attendance, Attendance.class);
            choose((Spinner) a.findViewById(R.id.statusSpinner), leaves[i]);
            a.findViewById(R.id.submit).performClick();
            assertEquals("Attendance submitted successfully", ShadowToast.getTextOfLatestToast());
            d = home(a);
            held("PSR9", String.valueOf(i + 3));
        }
    }

    // ---- helpers ----

    /** Taps a Dashboard tile and returns the screen it opens. */
    private static <T extends Activity> T open(DashboardActivity d, int tile, Class<T> type) {
        d.findViewById(tile).performClick();
        return AppDriver.next(d, type);
    }

    /** The Dashboard an attendance submit went back to (the last one started), once its day check has run. */
    private static DashboardActivity home(Activity from) throws Exception {
        AppDriver.until("a dashboard", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent last = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) last = i;
        assertEquals(DashboardActivity.class.getName(), last.getComponent().getClassName());
        final DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, last).setup().get();
        AppDriver.until("the day check", () -> d.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        return d;
    }

    /** The user's attendance row of today with that code, once the server holds it. */
    private static JsonObject held(String user, String code) throws Exception {
        AppDriver.until(user + " attendance " + code, () -> attendance(user).containsKey(code));
        return attendance(user).get(code);
    }

    /** Today's attendance the server holds for the user, by code (AttendanceMaster, as the app reads it back). */
    private static Map<String, JsonObject> attendance(String user) throws Exception {
        Map<String, JsonObject> out = new HashMap<>();
        for (JsonElement e : get("AttendanceMaster?usercode=" + user + "&date=" + today()).getAsJsonArray())
            out.put(e.getAsJsonObject().get("attendancecode").getAsString(), e.getAsJsonObject());
        return out;
    }

    private static void location(boolean on, double lat, double lng) {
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
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        Adapter a = s.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(String.valueOf(a.getItem(i)));
        return out;
    }

    private static void choose(Spinner s, String label) {
        int i = items(s).indexOf(label);
        assertTrue(label + " offered in " + items(s), i >= 0);
        s.setSelection(i);
    }

    /** The texts of each row of a list, as its adapter draws them. */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(AppDriver.texts(a.getView(i, null, list)));
        return out;
    }

    private static String today() {
        return new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
    }

    private static JsonElement get(String path) throws Exception {
        try (InputStream in = new URL("http://www.fieldsales.example:4807/api/" + path).openStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
