/*
 * Walks a PSR through a secondary order: newOrder signs in and goes from the Dashboard through
 * Market, the beat, the retailer and a status option to the visit screen and then PSROrder. It
 * keeps the visit and order controllers in fields so tests can bring them back to the front with
 * backTo, or destroy them. Quantities are typed key by key into the item dialog, totals are read
 * back as screen texts, and after approval the server's invoice report is polled and its SO
 * numbers extracted by regex. The static helpers are also used by PsrDayTest, and each test ends
 * by draining the looper and AppDriver's tasks.
 */
package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.print.PrintAttributes;
import android.os.CancellationSignal;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltavex.sc.Activities.BeatDetails;
import com.beltavex.sc.Activities.BillActivity;
import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.FreeItemActivity;
import com.beltavex.sc.Activities.MainActivity;
import com.beltavex.sc.Activities.PSROrder;
import com.beltavex.sc.Activities.RetailerInfo;
import com.beltavex.sc.Activities.RetailerInfoTeleOrder;
import com.beltavex.sc.Activities.SchemeActivity;
import com.beltavex.sc.Fragments.OrderListFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 9, jobs 1-5: the PSR's secondary order, its schemes and free items, approval and upload, the bill, the tele order. */
@RunWith(RobolectricTestRunner.class)
public class PsrOrderTest {
    /**
     * Controller of the retailer visit screen set by newOrder; it is a RetailerInfoTeleOrder when
     * the tele order option was picked.
     */
    private ActivityController<RetailerInfo> visit;
    /**
     * Controller of the order screen currently in use, reassigned when an approved order is
     * reopened for editing.
     */
    private ActivityController<PSROrder> order;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /** Lets the uploads a visit starts (and their delayed order posts) end here, not in the next test. */
    @After
    public void drain() throws Exception {
        // Three rounds, each advancing the main looper three seconds and then draining the tasks,
        // so that work started by one round gets a chance to finish in the next.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            AppDriver.drainTasks();
        }
    }

    /** Job 1: boxes and pieces for two items, line and order totals with tax, a new delivery date, a cleared line. */
    @Test
    public void takeAnOrder() throws Exception {
        PSROrder o = newOrder("PSR1", "MG ROAD", "GANESH STORES", R.id.statusWorking);
        pickGroup(o, "HOMECARE");
        // "2." is typed key by key, and the period is expected to be refused by the field.
        Dialog q = enterQuantity(o, "HC01", "2.", "6");
        assertEquals("the '.' key is refused", "2", ((EditText) q.findViewById(R.id.boxQtyDetail)).getText().toString());
        enterQuantity(o, "HC03", "1", "");
        ListView list = o.findViewById(R.id.list);
        // HC01: 2 boxes 6 pieces of 12 at 900 = 2250 + 18% tax; HC03: 1 box at 816 + 18%
        assertTrue(texts(rowOf(list, "HC01")).contains("2655.00"));
        // 1 box at 816 is 816, plus 18% tax gives 962.88.
        assertTrue(texts(rowOf(list, "HC03")).contains("962.88"));
        // Quantities are in boxes: 2.5 + 1 = 3.50; value 2655.00 + 962.88 = 3617.88.
        assertTrue(screen(o).containsAll(list("Or. Qty: 3.50", "Qty: 3.50", "Or. Value: 3617.88", "Kg/Ltr: 1.75")));

        // Calendar months are zero-based, so month 0 picks January.
        pickDeliveryDate(o, 2031, 0, 15);
        // The long-click listener is called directly with the HC03 row; the AlertDialog that
        // follows is confirmed so the line is cleared.
        list.getOnItemLongClickListener().onItemLongClick(list, rowOf(list, "HC03"), 2, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The cleared line shows 0.00, and the order value falls to HC01's line alone.
        assertTrue(texts(rowOf(list, "HC03")).contains("0.00"));
        assertTrue(screen(o).containsAll(list("Or. Value: 2655.00", "15-Jan-2031")));
    }

    /** Job 2: the schemes that apply are offered, adding one ticked (not unticked) applies its discount, a free line is added, and the order posts; the closed order stops its location updates. */
    @Test
    public void schemesAndFreeItems() throws Exception {
        // The report spans a wide date range, so every invoice of PSR1 for R0001 is counted.
        String invoices = "PsrInvoiceHeaderReaport?PSRCODE=PSR1&FROM=2000-01-01&to=2100-12-31&SITECODE=s101&CUSTCODE=R0001";
        int before = soNumbers(AppDriver.api(invoices)).size();
        allowLocation();
        PSROrder o = newOrder("PSR1", "MG ROAD", "GANESH STORES", R.id.statusWorking);
        pickGroup(o, "HOMECARE");
        enterQuantity(o, "HC03", "1", "");
        enterQuantity(o, "HC01", "2", "");
        // added with no row ticked, no scheme is applied
        o.findViewById(R.id.Scheme).performClick();
        // The scheme screen starts after a background step, so the application's started intents
        // are polled.
        AppDriver.until("schemes", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AppDriver.next(o, SchemeActivity.class).findViewById(R.id.addScheme).performClick();
        backTo(order);
        // No scheme was applied: 962.88 for HC03 plus 2 boxes of HC01 at 900 with tax (2124.00)
        // gives 3086.88.
        assertTrue(screen(o).contains("Or. Value: 3086.88"));
        o.findViewById(R.id.Scheme).performClick();
        AppDriver.until("schemes", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        SchemeActivity schemes = AppDriver.next(o, SchemeActivity.class);
        List<String> offered = AppDriver.texts(schemes.findViewById(R.id.list));
        assertTrue(offered.toString(), offered.contains("5% OFF ON FLOOR CLEANERS"));
        // A hand-wash scheme must not be offered for these lines.
        assertTrue(offered.toString(), !offered.contains("BUY 10 HAND WASH GET 2 PCS FREE"));
        tapRow(schemes.findViewById(R.id.list), "5% OFF ON FLOOR CLEANERS");
        schemes.findViewById(R.id.addScheme).performClick();
        // Adding a ticked scheme finishes the scheme screen, so the order comes back to the front.
        assertTrue(schemes.isFinishing());
        backTo(order);
        // 5% of 1800 off HC01, tax on the rest: 1800 - 90 + 307.80
        ListView list = o.findViewById(R.id.list);
        assertTrue(texts(rowOf(list, "HC01")).contains("2017.80"));
        // 2017.80 for HC01 plus 962.88 for HC03 gives 2980.68, and the discount shown is 5% of
        // 1800.
        assertTrue(screen(o).containsAll(list("Disc Value: 90.00", "Or. Value: 2980.68")));

        o.findViewById(R.id.Free).performClick();
        // The explicit type argument makes next return a controller of FreeItemActivity, whose
        // activity is taken at once.
        FreeItemActivity free = PsrOrderTest.<FreeItemActivity>next(o, FreeItemActivity.class).get();
        pickGroup(free, "HOMECARE");
        enterQuantity(free, "HC01", "", "2");
        List<String> freeLine = texts(rowOf(free.findViewById(R.id.list), "HC01"));
        // The free line shows 2 pieces at 0.00, so the order value stays unchanged.
        assertTrue(freeLine.toString(), freeLine.contains("2") && freeLine.contains("0.00"));
        assertTrue(screen(free).contains("Or. Value: 2980.68"));
        free.onBackPressed();
        backTo(order);
        // The baseline is taken before approval so the last check isolates the requests of the
        // order screen.
        int listening = locationRequests();
        approve(o, "with scheme");
        // Upload is polled until the report holds one more SO number than before.
        AppDriver.until("upload", () -> soNumbers(AppDriver.api(invoices)).size() == before + 1);
        // The posted amount is the scheme-adjusted total.
        assertTrue(AppDriver.api(invoices), AppDriver.api(invoices).contains("\"amount\":\"2980.68\""));
        AppDriver.cursorsClosed("insertOrderDetail", "SchemeValidation");
        // Destroying the order must remove the location requests it added.
        order.pause().stop().destroy();
        assertEquals("the closed order's location updates stop", listening, locationRequests());
    }

    /** Job 2, refusals: an empty order, no scheme for the lines, schemes offered but not added (also for an order reopened after a restart). */
    @Test
    public void approvalRefusesEmptyOrdersAndSchemesNotAdded() throws Exception {
        allowLocation();
        PSROrder o = newOrder("PSR1", "MG ROAD", "GANESH STORES", R.id.statusWorking);
        o.findViewById(R.id.Approve).performClick();
        // toast waits for the text and then resets the toasts, so a later check cannot be met by
        // this one.
        toast("Order Empty");
        pickGroup(o, "HOMECARE");
        enterQuantity(o, "HC03", "1", "");
        o.findViewById(R.id.Scheme).performClick();
        // HC03 alone has no scheme, so Scheme reports that none is available.
        toast("No Scheme Available");
        enterQuantity(o, "HC01", "2", "");
        o.findViewById(R.id.Approve).performClick();
        // HC01 has an offered scheme, so approval is refused until a scheme is added.
        toast("Add Scheme First");

        // the app is closed with the order open (its statics are gone), then another order is begun and left
        o.onBackPressed();
        backTo(visit);
        OrderListFrag.schemecheckstatus.clear();
        // Two seconds of main-looper time let delayed work queued by the visit screen run before
        // the next order is begun.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        visit.get().findViewById(R.id.addorder).performClick();
        PsrOrderTest.<PSROrder>next(visit.get(), PSROrder.class).get().onBackPressed();
        backTo(visit);
        // The first order appears in the visit's order list with its value 3086.88, and tapping
        // that row reopens it.
        tapRow(visit.get().findViewById(R.id.orderlist), "3086.88");
        PSROrder reopened = PsrOrderTest.<PSROrder>next(visit.get(), PSROrder.class).get();
        reopened.findViewById(R.id.Approve).performClick();
        // The reopened order must still be refused, even though the static scheme map was emptied.
        toast("Add Scheme First");
    }

    /** Job 3: the approved order is posted on upload, gets its SO number and shows as approved; a re-post adds nothing. */
    @Test
    public void approvedOrderIsPostedOnce() throws Exception {
        // The report is for R0002, the retailer this order is taken for.
        String invoices = "PsrInvoiceHeaderReaport?PSRCODE=PSR1&FROM=2000-01-01&to=2100-12-31&SITECODE=s101&CUSTCODE=R0002";
        int before = soNumbers(AppDriver.api(invoices)).size();
        allowLocation();
        PSROrder o = newOrder("PSR1", "MG ROAD", "LAXMI TRADERS", R.id.statusWorking);
        pickGroup(o, "HOMECARE");
        enterQuantity(o, "HC03", "1", "");
        // Month 1 is February, given zero-based months.
        pickDeliveryDate(o, 2031, 1, 20);
        approve(o, "first visit");
        AppDriver.until("upload", () -> soNumbers(AppDriver.api(invoices)).size() == before + 1);
        String report = AppDriver.api(invoices);
        assertTrue(report, report.contains("\"amount\":\"962.88\""));
        // The new SO number is taken at index before, which relies on the report listing earlier
        // invoices first.
        String so = soNumbers(report).get(before);
        backTo(visit);
        ListView orders = visit.get().findViewById(R.id.orderlist);
        // Exactly one order of the visit is marked APPR after approval.
        assertEquals(1, count(AppDriver.texts(orders), "APPR"));

        // PSR1 may edit an approved order: two boxes now, approved again and posted again
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        tapRow(orders, "APPR");
        // The edit screen is started asynchronously, so the visit's started intents are polled.
        AppDriver.until("edit", () -> shadowOf(visit.get()).peekNextStartedActivity() != null);
        order = next(visit.get(), PSROrder.class);
        pickGroup(order.get(), "HOMECARE");
        enterQuantity(order.get(), "HC03", "2", "");
        approve(order.get(), "second visit");
        // 2 boxes at 816 is 1632, plus 18% gives 1925.76.
        AppDriver.until("re-post", () -> AppDriver.api(invoices).contains("\"amount\":\"1925.76\""));
        // The re-post keeps the same SO number, and the count below shows that no new invoice was
        // created.
        assertEquals(AppDriver.api(invoices), so, soNumbers(AppDriver.api(invoices)).get(before));
        assertEquals(before + 1, soNumbers(AppDriver.api(invoices)).size());
        // The second approval's remark is recorded among the retailer's visits.
        assertTrue(AppDriver.api("GetLastVisitRetailer?CUSTOMERCODE=R0002").contains("second visit"));
        AppDriver.cursorsClosed("insertEditOrderDetail");
    }

    /** Job 4: an approved order opens the bill with its lines and totals, and Print hands it to the print manager. */
    @Test
    @Config(shadows = RecordingPrintManager.class)
    public void billOfAnApprovedOrderPrints() throws Exception {
        // PSR2 may not edit approved orders, so an approved order opens its bill
        allowLocation();
        // PSR2 and the MARKET YARD beat are used because this user's approved orders open the
        // bill.
        PSROrder o = newOrder("PSR2", "MARKET YARD", "NEW BHARAT STORES", R.id.statusWorking);
        pickGroup(o, "HOMECARE");
        enterQuantity(o, "HC03", "1", "6");
        enterQuantity(o, "HC02", "2", "");
        enterQuantity(o, "HC01", "0", "6");
        approve(o, "bill me");
        backTo(visit);
        tapRow(visit.get().findViewById(R.id.orderlist), "APPR");
        BillActivity bill = PsrOrderTest.<BillActivity>next(visit.get(), BillActivity.class).get();
        List<String> shown = screen(bill);
        // 1444.32 + 2039.04 + 538.08 = 4021.44; boxes 1.5 + 2 + 0.5 = 4.00.
        assertTrue(shown.toString(), shown.containsAll(list("Retailer: NEW BHARAT STORES", "AMOUNT: 4021.44", "PCS/CTN: 4.00", "KG/LTR: 3.00")));
        AppDriver.cursorsClosed("getAttendanceValidation", "fetchBillName");
        // 1 box 6 pieces of 12 at 816, 2 boxes at 864 and 6 pieces of 12 at 912, with 18% tax
        String lines = rows((ListView) bill.findViewById(R.id.list));
        // 1.5 × 816 = 1224, plus tax 1444.32; 2 × 864 = 1728, plus tax 2039.04; 0.5 × 912 = 456,
        // plus tax 538.08.
        for (String line : list("TOILET CLEANER, 1.50, 816, 1444.32", "FLOOR CLEANER, 2.00, 864, 2039.04", "FLOOR CLEANER, 0.50, 912, 538.08"))
            assertTrue(lines, lines.contains(line));

        bill.findViewById(R.id.print).performClick();
        // The job name is the one the bill passed to PrintManager.print, captured by the shadow.
        assertEquals("print_any_view_job_name", RecordingPrintManager.job);
        final PrintDocumentInfo[] laidOut = new PrintDocumentInfo[1];
        // The captured adapter is laid out for A4 at 300 dpi without margins, and the callback
        // keeps the resulting document info.
        RecordingPrintManager.adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(),
                new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        laidOut[0] = info;
                    }
                }, null);
        // The whole bill must fit on a single A4 page.
        assertEquals(1, laidOut[0].getPageCount());
    }

    /** Job 5: Tele Order opens the tele-order visit, where the same order is taken and posted. */
    @Test
    public void teleOrder() throws Exception {
        String invoices = "PsrInvoiceHeaderReaport?PSRCODE=PSR1&FROM=2000-01-01&to=2100-12-31&SITECODE=s101&CUSTCODE=R0001";
        int before = soNumbers(AppDriver.api(invoices)).size();
        allowLocation();
        PSROrder o = newOrder("PSR1", "MG ROAD", "GANESH STORES", R.id.statusTeleOrder);
        // The tele order option opens RetailerInfoTeleOrder, whose controller fits in visit.
        assertTrue(visit.get() instanceof RetailerInfoTeleOrder);
        assertEquals("Tele Order: GANESH STORES", visit.get().getSupportActionBar().getTitle().toString());
        pickGroup(o, "HOMECARE");
        enterQuantity(o, "HC03", "3", "");
        approve(o, "by phone");
        AppDriver.until("upload", () -> soNumbers(AppDriver.api(invoices)).size() == before + 1);
        // 3 boxes at 816 is 2448, plus 18% gives 2888.64.
        assertTrue(AppDriver.api(invoices).contains("\"amount\":\"2888.64\""));
    }

    // ---- helpers ----

    /** Records what the bill hands to the print manager. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static, so they hold the last print call's values, which stay set until the next call
         * replaces them.
         */
        static String job;
        /**
         * The adapter is kept so the test can run its layout itself.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            job = printJobName;
            adapter = documentAdapter;
            return null;
        }
    }

    /** Signs in, opens the beat and the retailer, picks the status option and taps new order. */
    PSROrder newOrder(String user, String beat, String retailer, int option) throws Exception {
        // Every step waits for the started activity before the next tap, so the visit and order
        // controllers end up pointing at live screens.
        DashboardActivity d = AppDriver.signIn(user, "1234");
        d.findViewById(R.id.Market).performClick();
        MainActivity market = AppDriver.next(d, MainActivity.class);
        tapRow(market.findViewById(R.id.psr_beatlist), beat);
        BeatDetails beatDetails = AppDriver.next(market, BeatDetails.class);
        tapRow(beatDetails.findViewById(R.id.psr_beatlist), retailer);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(option).performClick();
        // The tele order option opens a different visit screen, and the controller kept in visit
        // follows that.
        visit = next(beatDetails, option == R.id.statusTeleOrder ? RetailerInfoTeleOrder.class : RetailerInfo.class);
        visit.get().findViewById(R.id.addorder).performClick();
        order = next(visit.get(), PSROrder.class);
        return order.get();
    }

    /** The activity {@code from} started, created as Android would, with its controller for the way back. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from, Class<? extends T> type) {
        // Idling first lets intents started from posted callbacks reach the queue, and the
        // application's queue is checked when the activity's is empty.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A mismatch fails with the intent and its extras, to show what was started instead.
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent + (intent == null ? "" : " " + intent.getExtras()));
        }
        // setup runs create, start and resume on the new activity.
        return (ActivityController<T>) Robolectric.buildActivity(type, intent).setup();
    }

    /** The screen in front finished: this one comes back to the front. */
    static void backTo(ActivityController<?> c) {
        // The lifecycle calls Android makes when a covering screen finishes, then idling for the
        // work they post.
        c.pause().stop().restart().start().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickGroup(Activity a, String group) throws Exception {
        Spinner s = a.findViewById(R.id.itemSpinner);
        for (int i = 0; i < s.getCount(); i++)
            if (group.equals(s.getItemAtPosition(i))) s.setSelection(i);
        idle();
    }

    /** Taps the item's line and types boxes and pieces into the quantity dialog, then Update. */
    static Dialog enterQuantity(Activity a, String item, String box, String pcs) {
        tapRow(a.findViewById(R.id.list), item);
        // The quantity dialog is the latest dialog after the row tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type((EditText) dialog.findViewById(R.id.boxQtyDetail), box);
        type((EditText) dialog.findViewById(R.id.pcsQtyDetails), pcs);
        dialog.findViewById(R.id.updateBtn).performClick();
        idle();
        return dialog;
    }

    static void pickDeliveryDate(Activity a, int year, int month, int day) throws Exception {
        a.findViewById(R.id.deliveryDateDetail).performClick();
        // The picker is shown asynchronously, so the latest dialog is polled until it is a
        // DatePickerDialog.
        AppDriver.until("date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** High-accuracy location mode and a GPS fix, as approval asks for. */
    static void allowLocation() {
        Context a = RuntimeEnvironment.getApplication();
        // Location mode is set to high accuracy in the secure settings, as the approval check
        // reads it.
        Settings.Secure.putInt(a.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** How many location update requests the GPS and network providers hold. */
    static int locationRequests() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The sum over both providers, so a screen that listens on either one is counted.
        return shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size() + shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).size();
    }

    /** Approve, the remark in the approval dialog, OK: the order screen closes. */
    static void approve(final PSROrder o, String remark) throws Exception {
        o.findViewById(R.id.Approve).performClick();
        // The approval dialog is recognised by its okBtn, which other dialogs lack.
        AppDriver.until("approval dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.remarkDetails)).setText(remark);
        d.findViewById(R.id.okBtn).performClick();
        // Approval is asynchronous, so the order screen is polled until it is finishing.
        AppDriver.until("approved", o::isFinishing);
    }

    static void toast(String text) throws Exception {
        AppDriver.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting means a repeat of the same text needs a new toast.
        ShadowToast.reset();
    }

    static List<String> soNumbers(String report) {
        List<String> out = new ArrayList<>();
        // The captures follow the order of the report, under the key casing the server uses.
        Matcher m = Pattern.compile("\"invoicE_NO\":\"([^\"]*)\"").matcher(report);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    static int count(List<String> texts, String text) {
        int n = 0;
        // Only exact matches count, so "APPR" inside a longer text does not.
        for (String t : texts) if (t.equals(text)) n++;
        return n;
    }

    static List<String> list(String... s) {
        return java.util.Arrays.asList(s);
    }

    static List<String> screen(Activity a) {
        // Reads every text in the window's decor view, including hidden views.
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    /** Taps the first row of the list that holds the text (shown or kept in a hidden view). */
    static void tapRow(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            // Hidden views count too, so a row can be matched by a code that it does not display.
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, a.getItemId(i));
                return;
            }
        }
        // The failure message lists every row's texts.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    static View rowOf(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) sb.append(texts(a.getView(i, null, list))).append('\n');
        return sb.toString();
    }

    /** All texts of a row, hidden ones too (the app keeps codes and ids in hidden views). */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // EditText and Button are TextView subclasses, so their texts are collected too.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Types the text key by key, as the soft keyboard does. */
    static void type(EditText e, String text) {
        // Focus makes the key events reach the field, and the old text is cleared first.
        e.requestFocus();
        e.setText("");
        for (char ch : text.toCharArray()) {
            // Digits map by offset from KEYCODE_0, so '7' gives KEYCODE_7; the callers pass only
            // digits and '.'.
            int code = ch == '.' ? KeyEvent.KEYCODE_PERIOD : KeyEvent.KEYCODE_0 + (ch - '0');
            // Each key is sent as a down and an up event, like a keyboard, so the field's key
            // handling can accept or refuse each character.
            e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }
}
