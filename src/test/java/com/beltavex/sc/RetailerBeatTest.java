/*
 * Robolectric tests that drive the retailer card, the retailer edit screen, the branding and
 * competitor tabs, beat add and edit, and upload the way a user reaches them. Each test then
 * checks the toasts shown and the rows the server returns through AppDriver.api. The static
 * helpers at the end do the shared work: openBeat and working walk from the dashboard into a
 * visit, type and save fill fields and capture the toast a click produces, and get plus find parse
 * a server listing and pick a row by field values. Names suffixed with System.nanoTime() % 100000
 * let a test pick out its own rows among those left by earlier runs.
 */
package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltavex.sc.Activities.AddBeatActivity;
import com.beltavex.sc.Activities.BeatDetails;
import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.EditBeatActivity;
import com.beltavex.sc.Activities.EditRetailerInfo;
import com.beltavex.sc.Activities.MainActivity;
import com.beltavex.sc.Activities.PsrBeatListDetailActivity;
import com.beltavex.sc.Activities.RetailerCard;
import com.beltavex.sc.Activities.RetailerInfo;
import com.beltavex.sc.Utils.DatabaseConnection;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Issue 8, jobs 5-9: new retailer, retailer edit, competitor and branding entries, beats, upload. */
@RunWith(RobolectricTestRunner.class)
public class RetailerBeatTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /**
     * Walks the card's checks one at a time, then a good save, the server row, its return through
     * Download, and a refusal when no channel types are stored.
     */
    @Test
    public void retailerCardRefusesBadInputAndCreatesTheRetailerOnTheServer() throws Exception {
        final DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        // The permission is granted before the card opens, so the card can ask for location
        // updates; the baseline count is taken first so the later comparison shows the closed card
        // released them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int listening = PsrOrderTest.locationRequests();
        BeatDetails beat = openBeat(d, "MG ROAD");
        beat.findViewById(R.id.btnAddRetailer).performClick();
        ActivityController<RetailerCard> opened = PsrOrderTest.next(beat, RetailerCard.class);
        final RetailerCard card = opened.get();
        // The suffix is 0..99999, so the name is very likely unique and find can locate this run's
        // retailer by name.
        String name = "SHAH & SONS " + System.nanoTime() % 100000;
        type(card, R.id.retailerNameDetail, name);
        type(card, R.id.mobileDetail, "98123");
        type(card, R.id.retailerAddressDetail, "Shop #4, Gultekdi Road");
        type(card, R.id.cityDetail, "PUNE");
        ((Spinner) card.findViewById(R.id.outletTypeSpinner)).setSelection(1);
        ((Spinner) card.findViewById(R.id.customerGroupDetailSpinner)).setSelection(1);
        ((Spinner) card.findViewById(R.id.channelGroupDetailSpinner)).setSelection(1);
        // Each later step corrects only the field that was just refused, so this sequence also
        // pins the order of the checks. "98123" has five digits and is refused as a mobile number.
        assertEquals("Enter a Valid Mobile No.", save(card, R.id.save));
        type(card, R.id.mobileDetail, "9812345678");
        // The mobile number is valid now but the contact person is still empty, so the
        // mandatory-data check fires.
        assertEquals("Please fill mandatory data", save(card, R.id.save));
        type(card, R.id.ContactDetail, "RAM");
        type(card, R.id.emailDetail, "ram@shop");
        assertEquals("Enter Valid Email Id", save(card, R.id.save));
        // Clearing the email rather than correcting it shows an empty email is accepted, since the
        // later save succeeds with this field blank.
        type(card, R.id.emailDetail, "");
        type(card, R.id.retailerNameDetail, "9 STAR");
        assertEquals("Please Enter Valid Retailer Name ", save(card, R.id.save));
        // None of the refused saves closed the card.
        assertFalse(card.isFinishing());

        type(card, R.id.retailerNameDetail, name);
        card.findViewById(R.id.save).performClick();
        // The save completes after the click returns, so the test waits for the card to finish
        // instead of asserting at once.
        AppDriver.until("the card to be saved", card::isFinishing);
        assertEquals("Retailer Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The controller drives the card through pause, stop and destroy, which is where its
        // location listener has to be removed.
        opened.pause().stop().destroy();
        assertEquals("the closed card's location updates stop", listening, PsrOrderTest.locationRequests());
        // The Createdid=0&Modifiedid=0 listing returns PSR1's retailers; the new one is found by
        // its unique name.
        JsonObject created = find(get("PsrRetailerMaster?psrcode=PSR1&Createdid=0&Modifiedid=0"), "customerName", name);
        assertTrue(created.get("customerCode").getAsString().contains("R"));
        // B01 is the beat code this test expects for MG ROAD, the beat the card was opened from.
        // compositionscheme was never set on the form, so "0" is the default the server row
        // carries.
        assertEquals("B01", created.get("beatCode").getAsString());
        assertEquals("PUNE", created.get("city").getAsString());
        assertEquals("Shop #4, Gultekdi Road", created.get("address").getAsString());
        assertEquals("0", created.get("compositionscheme").getAsString());

        // Resetting first means the wait below can only be satisfied by the toast from this
        // download.
        ShadowToast.reset();
        d.findViewById(R.id.download).performClick();
        AppDriver.until("download", () -> "Data Sync Successful".equals(ShadowToast.getTextOfLatestToast()));
        // The retailer is listed only after a download, so this shows it came back from the server
        // into the local tables.
        List<String> shown = column(openBeat(d, "MG ROAD").findViewById(R.id.psr_beatlist), R.id.retailerName);
        assertTrue(shown.toString(), shown.contains(name));

        // with no channel types (their download failed) a card is refused, not saved
        new DatabaseConnection(d).deleteChannelType();
        beat = openBeat(d, "MG ROAD");
        beat.findViewById(R.id.btnAddRetailer).performClick();
        RetailerCard bare = AppDriver.next(beat, RetailerCard.class);
        // Every mandatory text field and the mobile number are valid and two spinners are set,
        // which leaves the missing channel type as the only reason for refusal.
        for (int id : new int[]{R.id.retailerNameDetail, R.id.retailerAddressDetail, R.id.cityDetail, R.id.ContactDetail}) type(bare, id, "RAM");
        type(bare, R.id.mobileDetail, "9812345678");
        ((Spinner) bare.findViewById(R.id.outletTypeSpinner)).setSelection(1);
        ((Spinner) bare.findViewById(R.id.customerGroupDetailSpinner)).setSelection(1);
        assertEquals("Please select channel type", save(bare, R.id.save));
    }

    /**
     * Edits a retailer's email and checks the edit screen's location listener, the server row and
     * the value shown when the screen is reopened.
     */
    @Test
    public void retailerEditFromTheVisitScreenReachesTheServerAndTheLocalRetailer() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        RetailerInfo visit = working(openBeat(d, "MG ROAD"), "LAXMI TRADERS");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) d.getSystemService(Context.LOCATION_SERVICE));
        int listening = gps.getLocationUpdateListeners().size();
        visit.findViewById(R.id.editRetailer).performClick();
        // The screen is built from the started intent with buildActivity, unlike the
        // AppDriver.next call used below, so the test holds a controller and can destroy the
        // screen later.
        ActivityController<EditRetailerInfo> editing = Robolectric.buildActivity(EditRetailerInfo.class, shadowOf(visit).getNextStartedActivity()).setup();
        EditRetailerInfo edit = editing.get();
        assertTrue(gps.getLocationUpdateListeners().size() > listening);
        String mail = "laxmi" + System.nanoTime() % 100000 + "@shop.in";
        type(edit, R.id.emailDetail, mail);
        edit.findViewById(R.id.savebtn).performClick();
        // The screen closes on the click while the update finishes later, hence the wait on the
        // toast.
        assertTrue(edit.isFinishing());
        AppDriver.until("the update", () -> "Retailer Details Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The closed screen stops listening for locations.
        editing.pause().stop().destroy();
        assertEquals(listening, gps.getLocationUpdateListeners().size());
        // R0002 is the customer code this test expects for LAXMI TRADERS.
        JsonObject onServer = find(get("PsrRetailerMaster?psrcode=PSR1&Createdid=0&Modifiedid=0"), "customerCode", "R0002");
        assertEquals(mail, onServer.get("emailid").getAsString());

        visit.findViewById(R.id.editRetailer).performClick();
        EditRetailerInfo again = AppDriver.next(visit, EditRetailerInfo.class);
        // The reopened form shows the new email, so the local copy of the retailer was updated as
        // well as the server's.
        assertEquals(mail, ((TextView) again.findViewById(R.id.emailDetail)).getText().toString());
    }

    @Test
    public void brandingAndCompetitorWithPhotoAreStoredAndPosted() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        RetailerInfo visit = working(openBeat(d, "MG ROAD"), "GANESH STORES");
        // The count is taken before submitting, so the wait below looks for exactly two new
        // branding rows from one submit.
        final int brandingBefore = get("Posted?kind=branding").size();
        tab(visit, 1);
        ((Spinner) visit.findViewById(R.id.sampling_required)).setSelection(1);
        visit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Data Submitted", ShadowToast.getTextOfLatestToast());
        AppDriver.until("branding posted", () -> get("Posted?kind=branding").size() == brandingBefore + 2);
        // The match on "_posts" = "1" also proves the row was posted exactly once. Id 2 with
        // AssetsVal NO is the row the test expects from the sampling spinner set to position 1.
        JsonObject sampling = find(get("Posted?kind=branding"), "_posts", "1", "Id", "2", "CustomerCode", "R0001", "AssetsVal", "NO");
        assertEquals("PSR1", sampling.get("PSRCode").getAsString());

        final String detail = "cheaper by 5% " + System.nanoTime() % 100000;
        takeCompetitorPhoto(visit, detail);
        assertEquals("Data saved Successful", ShadowToast.getTextOfLatestToast());
        // The whole listing is searched as text for the unique detail, so the wait ends once the
        // row arrives in any field.
        AppDriver.until("competitor posted", () -> get("Posted?kind=competitor").toString().contains(detail));
        JsonObject competitor = find(get("Posted?kind=competitor"), "CompetatiorDetail", detail);
        assertEquals("CLEANMAX", competitor.get("CompetitorCode").getAsString());
        assertEquals("R0001", competitor.get("Customer_Code").getAsString());
        // A length over 100 shows the photo's encoded content was sent, not an empty string.
        assertTrue(competitor.get("Image").getAsString().length() > 100);
    }

    /**
     * Adds a beat, checks its refusal, posting and listing, then renames it and moves its day, and
     * checks that the server keeps the change across a Download.
     */
    @Test
    public void beatIsAddedPostedListedAndEdited() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR2", "1234");
        d.findViewById(R.id.Market).performClick();
        MainActivity market = AppDriver.next(d, MainActivity.class);
        market.findViewById(R.id.addBeat).performClick();
        final AddBeatActivity add = AppDriver.next(market, AddBeatActivity.class);
        assertEquals("Enter BeatCode and BeatName", save(add, R.id.savebtn));
        AppDriver.cursorsClosed("fetchNewPsrBeatList");
        String name = "LAKE ROAD " + System.nanoTime() % 100000;
        type(add, R.id.beatNameDetail, name);
        ((Spinner) add.findViewById(R.id.dayOfWeekDeatil)).setSelection(4);
        Spinner site = add.findViewById(R.id.spinnersite);
        // The site is chosen by its label rather than its position; the server then records it as
        // site_Code "s101".
        for (int i = 0; i < site.getCount(); i++) if ("SHREE DISTRIBUTORS".equals(site.getItemAtPosition(i))) site.setSelection(i);
        add.findViewById(R.id.savebtn).performClick();
        AppDriver.until("the beat to be added", add::isFinishing);
        assertEquals("Beat is added succcessfully", ShadowToast.getTextOfLatestToast());
        JsonObject posted = find(get("PsrBeatMaster?psrcode=PSR2&Site_code="), "beatName", name);
        assertEquals("5", posted.get("beatDay").getAsString());
        assertEquals("s101", posted.get("site_Code").getAsString());
        d.findViewById(R.id.Market).performClick();
        List<String> beats = column(AppDriver.next(d, MainActivity.class).findViewById(R.id.psr_beatlist), R.id.beat);
        assertTrue(beats.toString(), beats.contains("MARKET YARD") && beats.contains(name));

        // The earlier Market screen is reused here to reach the edit list.
        market.findViewById(R.id.editBeat).performClick();
        PsrBeatListDetailActivity list = AppDriver.next(market, PsrBeatListDetailActivity.class);
        click(list.findViewById(R.id.psr_beatlist), R.id.beat, name);
        EditBeatActivity edit = AppDriver.next(list, EditBeatActivity.class);
        assertEquals(name, ((TextView) edit.findViewById(R.id.editBeatName)).getText().toString());
        assertEquals("Friday", ((Spinner) edit.findViewById(R.id.editBeatDay)).getSelectedItem().toString());
        type(edit, R.id.editBeatName, name + " EAST");
        ((Spinner) edit.findViewById(R.id.editBeatDay)).setSelection(5);
        edit.findViewById(R.id.editBeatSave).performClick();
        assertEquals("Beat is updated successfully", ShadowToast.getTextOfLatestToast());
        // After saving, the edit screen starts the beat list again, which must show the new name
        // and no longer the old one.
        PsrBeatListDetailActivity after = AppDriver.next(edit, PsrBeatListDetailActivity.class);
        List<String> shown = column(after.findViewById(R.id.psr_beatlist), R.id.beat);
        assertTrue(shown.toString(), shown.contains(name + " EAST") && !shown.contains(name));

        // The edit reaches the server, so a Download keeps it.
        AppDriver.drainTasks();
        assertEquals("6", find(get("PsrBeatMaster?psrcode=PSR2&Site_code="), "beatName", name + " EAST").get("beatDay").getAsString());
        ShadowToast.reset();
        d.findViewById(R.id.download).performClick();
        AppDriver.until("download", () -> "Data Sync Successful".equals(ShadowToast.getTextOfLatestToast()));
        d.findViewById(R.id.Market).performClick();
        beats = column(AppDriver.next(d, MainActivity.class).findViewById(R.id.psr_beatlist), R.id.beat);
        assertTrue(beats.toString(), beats.contains(name + " EAST") && !beats.contains(name));
    }

    /**
     * Stores a status, branding and competitor entry while offline, uploads twice, and checks that
     * each entry reaches the server exactly once.
     */
    @Test
    public void uploadSendsEveryPendingEntryOnceAndReportsTheUnsyncedCount() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the visit's entries are kept locally. The original NetworkInfo is
        // saved so the connection can be restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        RetailerInfo visit = working(openBeat(d, "STATION ROAD"), "OM KIRANA");
        // The visit's statusId is how its status row is later found on the server.
        String statusId = visit.getIntent().getStringExtra("statusId");
        tab(visit, 1);
        visit.findViewById(R.id.btnSubmit).performClick();
        String detail = "offline " + System.nanoTime() % 100000;
        takeCompetitorPhoto(visit, detail);
        AppDriver.drainTasks();
        // The offline competitor entry and status have not reached the server.
        assertFalse(get("Posted?kind=competitor").toString().contains(detail));
        assertFalse(get("Posted?kind=status").toString().contains(statusId));
        shadowOf(cm).setActiveNetworkInfo(online);

        // The second round finds nothing left to send and must still report zero unsynced entries
        // and success; the "_posts" = "1" checks afterwards show it sent no duplicates.
        for (int round = 0; round < 2; round++) {
            ShadowAlertDialog.reset();
            d.findViewById(R.id.upload).performClick();
            AppDriver.until("upload alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            String alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            assertTrue(alert, alert.contains("UnSynced Data  - 0") && alert.contains("Data Uploaded Successfully"));
        }
        AppDriver.drainTasks();
        assertEquals("1", find(get("Posted?kind=status"), "StatusId", statusId).get("_posts").getAsString());
        // StatusCode "5" is the code this test expects for the Working status chosen in the visit
        // popup.
        assertEquals("5", find(get("Posted?kind=status"), "StatusId", statusId).get("StatusCode").getAsString());
        assertEquals("1", find(get("Posted?kind=competitor"), "CompetatiorDetail", detail).get("_posts").getAsString());
        // R0004 is the customer code this test expects for OM KIRANA; its branding row with Id 1
        // must have been posted once.
        JsonObject branding = find(get("Posted?kind=branding"), "CustomerCode", "R0004", "Id", "1");
        assertEquals("1", branding.get("_posts").getAsString());
    }

    // ---- helpers: the screens as a user reaches them ----

    /** Market tile, then the beat's row in the Beats tab. */
    static BeatDetails openBeat(DashboardActivity d, String beatName) {
        // A new Market screen is opened on every call, so the beat list is read fresh.
        d.findViewById(R.id.Market).performClick();
        MainActivity market = AppDriver.next(d, MainActivity.class);
        click(market.findViewById(R.id.psr_beatlist), R.id.beat, beatName);
        return AppDriver.next(market, BeatDetails.class);
    }

    /** The retailer's row, then Working in the status popup. */
    static RetailerInfo working(BeatDetails beat, String retailer) {
        // Clicking a retailer row opens a popup window, not an activity; the latest popup's
        // Working button starts the visit screen.
        click(beat.findViewById(R.id.psr_beatlist), R.id.retailerName, retailer);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.statusWorking).performClick();
        return AppDriver.next(beat, RetailerInfo.class);
    }

    /**
     * Idling the main looper lets the selected tab's content be attached before the caller looks
     * up its views.
     */
    static void tab(RetailerInfo visit, int index) {
        ((TabLayout) visit.findViewById(R.id.tabs)).getTabAt(index).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Competitor tab: first competitor, the details, Take photo, and the camera answers with a picture. */
    static void takeCompetitorPhoto(RetailerInfo visit, String detail) throws Exception {
        // Storage is marked mounted and read permission granted before the click, so the screen
        // starts the camera request. The test then plays the camera: it writes a 64x48 JPEG into
        // the external cache and returns the file's Uri as the result.
        tab(visit, 2);
        ((Spinner) visit.findViewById(R.id.competitor_spinner)).setSelection(1);
        type(visit, R.id.details, detail);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        visit.findViewById(R.id.imagebutton).performClick();
        Intent camera = shadowOf(visit).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        File photo = new File(visit.getExternalCacheDir(), "photo" + System.nanoTime() + ".jpg");
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A solid colour gives the bitmap defined pixels to compress.
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult hands the result to the visit screen for the request the camera intent was
        // started with.
        shadowOf(visit).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }


    /**
     * The row is located by its text in the view with the given id. A missing row fails with the
     * list of texts actually present. The click uses a newly built view for that row and the
     * adapter's item id.
     */
    static void click(ListView list, int id, String text) {
        int i = column(list, id).indexOf(text);
        if (i < 0) throw new AssertionError("no row " + text + " in " + column(list, id));
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
    }

    /** The text of the view with this id in every row of the list. */
    static List<String> column(ListView list, int id) {
        // Rows are built with getView(i, null, list) instead of reading visible children, so rows
        // outside the visible area are included too. A list with no adapter gives an empty result.
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return out;
    }

    /**
     * setText changes the field directly, without key events or focus changes.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the button and returns the toast it shows. */
    static String save(Activity a, int button) {
        // Resetting first means the returned text comes from this click and not from a toast shown
        // earlier.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    static JsonArray get(String path) throws Exception {
        // The response must be a top-level JSON array; getAsJsonArray throws otherwise.
        return JsonParser.parseString(AppDriver.api(path)).getAsJsonArray();
    }

    /** The last row whose fields have the given values (name, value, ...). */
    static JsonObject find(JsonArray rows, String... kv) {
        // kv holds name, value pairs. A later matching row replaces an earlier one, so the last
        // match wins; with no pairs every row matches and the last row is returned. Values are
        // compared through getAsString, so a numeric 1 in the JSON matches "1".
        JsonObject found = null;
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            // o.has is checked before get, so a row missing a field fails the match without
            // throwing.
            for (int i = 0; i < kv.length; i += 2) all &= o.has(kv[i]) && kv[i + 1].equals(o.get(kv[i]).getAsString());
            if (all) found = o;
        }
        if (found == null) throw new AssertionError("no row with " + java.util.Arrays.toString(kv) + " in " + rows);
        return found;
    }
}
