/*
 * Walks a primary order (indent) for dealer s101 through the app under Robolectric. The path runs
 * from sign-in and the Market dealer list through IndentActivity and item entry in SoOrder to
 * approval, the server's posted totals, and finally the bill and its print layout. newIndentOfS101
 * leaves IndentActivity paused behind SoOrder, and each test resumes it after approving so the new
 * indent can be found in its list and tapped. ShadowPrint stands in for PrintManager.print and
 * keeps the adapter the bill screen hands over, which the first test lays out on A4 to count
 * pages. The other helpers find rows, spinner items and buttons by their text and idle the main
 * looper after clicks.
 */
package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.asmSoLogin.AsmSoActivity;
import com.beltavex.sc.Activities.asmSoLogin.BillActivitySo;
import com.beltavex.sc.Activities.asmSoLogin.IndentActivity;
import com.beltavex.sc.Activities.asmSoLogin.SoOrder;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Issue 9 job 6: the manager's primary order (indent), from the Market tile to the printed bill. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrimaryOrderTest.ShadowPrint.class)
public class PrimaryOrderTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        // The captured adapter is static and outlives a test, so it is cleared here; otherwise an
        // earlier print could satisfy a later assertNotNull.
        ShadowPrint.adapter = null;
    }

    /**
     * ASM1, a manager whose approved indents are not editable, so tapping one opens its bill (SO1's are editable and
     * reopen in SoOrder until the day is ended).
     */
    @Test
    public void managerOrdersAtTheDealersPricesPostsOnceAndPrintsTheBill() throws Exception {
        // Read before ordering, so the later check compares a difference instead of an absolute
        // server figure.
        double before = primaryThisMonth("ASM1", "s101");
        ActivityController<IndentActivity> indentScreen = newIndentOfS101("ASM1");
        IndentActivity indent = indentScreen.get();
        SoOrder order = AppDriver.next(indent, SoOrder.class);
        Spinner groups = order.findViewById(R.id.itemSpinner);
        groups.setSelection(index(groups, "HOMECARE"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView lines = order.findViewById(R.id.list);
        // s101 has its own rate for HC01 (900); HC02 comes at its price group's rate (DPG 760)
        quantity(lines, row(lines, R.id.ItemCode, "HC01"), "2", "6");
        // HC02 gets one box and no pieces, and HC03 gets six pieces and no boxes.
        quantity(lines, row(lines, R.id.ItemCode, "HC02"), "1", "");
        quantity(lines, row(lines, R.id.ItemCode, "HC03"), "0", "6");
        List<String> hc01 = AppDriver.texts(lines.getAdapter().getView(row(lines, R.id.ItemCode, "HC01"), null, lines));
        // HC01's 2 boxes and 6 pieces show as 2.50 boxes, and 2.50 × 900 = 2250.00.
        assertTrue(hc01.toString(), hc01.containsAll(Arrays.asList("900", "2.50", "2250.00")));
        // 3370.00 = 2250.00 for HC01 + 760.00 for HC02 + 360.00 for HC03, the bill's three line
        // amounts.
        assertTrue(AppDriver.texts(order.getWindow().getDecorView()).contains("Or. Value: 3370.00"));

        order.findViewById(R.id.Approve).performClick();
        Dialog approve = ShadowDialog.getLatestDialog();
        // The approval dialog shows the new indent's number, which is later used to find it in the
        // database and in the list.
        String indentNo = ((TextView) approve.findViewById(R.id.orderNoApprove)).getText().toString();
        assertEquals("3370.00", ((TextView) approve.findViewById(R.id.amountDetail)).getText().toString());
        ((EditText) approve.findViewById(R.id.remarkDetails)).setText("urgent");
        approve.findViewById(R.id.okBtn).performClick();
        assertTrue(order.isFinishing());
        final DatabaseConnection db = new DatabaseConnection(order);
        // Waits until exactly one local header row with this indent number has Post=1.
        AppDriver.until("indent posted", () -> db.getReadableDatabase()
                .rawQuery("select * from ACXPURCHINDENTHEADER where INDENT_NO=? and Post=1", new String[]{indentNo}).getCount() == 1);
        // The server's Primary figure for s101 must rise by exactly the order value.
        assertEquals(3370.00, primaryThisMonth("ASM1", "s101") - before, 0.001);
        // The server holds three posted indent lines, one each for HC01, HC02 and HC03.
        assertEquals(3, JsonParser.parseString(AppDriver.api("Posted?kind=indentline")).getAsJsonArray().size());

        // Resuming after SoOrder has finished puts IndentActivity through onResume again before
        // its order list is read.
        indentScreen.resume();
        ListView orders = indent.findViewById(R.id.orderlist);
        int pos = row(orders, R.id.OrderNo, indentNo);
        // APPR marks the indent as approved.
        assertTrue(AppDriver.texts(orders.getAdapter().getView(pos, null, orders)).contains("APPR"));
        tap(orders, pos);
        BillActivitySo bill = AppDriver.next(indent, BillActivitySo.class);
        List<String> shown = AppDriver.texts(bill.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("AMOUNT: 3370.00", "2250.00", "760.00", "360.00")));
        bill.findViewById(R.id.print).performClick();
        assertNotNull("nothing handed to the print manager", ShadowPrint.adapter);
        // A4 at 300 dpi with no margins. The null old attributes and extras passed to onLayout
        // mean there is no earlier layout.
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // A one-element array lets the anonymous callback hand the layout result back to the test.
        final PrintDocumentInfo[] doc = new PrintDocumentInfo[1];
        ShadowPrint.adapter.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                doc[0] = info;
            }
        }, null);
        // The three-line bill must fit on a single A4 page.
        assertEquals(1, doc[0].getPageCount());
        AppDriver.cursorsClosed("insertOrderDetailSo", "getAttendanceValidation");
    }

    /** SO1 may edit an approved indent: tapping it reopens it in SoOrder with its lines. */
    @Test
    public void approvedIndentOfSo1ReopensForEditing() throws Exception {
        ActivityController<IndentActivity> indentScreen = newIndentOfS101("SO1");
        IndentActivity indent = indentScreen.get();
        SoOrder order = AppDriver.next(indent, SoOrder.class);
        Spinner groups = order.findViewById(R.id.itemSpinner);
        groups.setSelection(index(groups, "HOMECARE"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView lines = order.findViewById(R.id.list);
        // Only HC02 is ordered, one box at 760, so the reopened order must show 760.00.
        quantity(lines, row(lines, R.id.ItemCode, "HC02"), "1", "");
        order.findViewById(R.id.Approve).performClick();
        String indentNo = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.orderNoApprove)).getText().toString();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();

        indentScreen.resume();
        ListView orders = indent.findViewById(R.id.orderlist);
        tap(orders, row(orders, R.id.OrderNo, indentNo));
        // For SO1 the same tap opens SoOrder again instead of BillActivitySo.
        SoOrder again = AppDriver.next(indent, SoOrder.class);
        assertTrue(AppDriver.texts(again.getWindow().getDecorView()).contains("Or. Value: 760.00"));
        AppDriver.cursorsClosed("insertEditOrderDetailSo");
    }

    /** Signs in, picks the dealer s101 in the Market and taps Add order on its indents (the indent screen is left paused). */
    private static ActivityController<IndentActivity> newIndentOfS101(String user) throws Exception {
        DashboardActivity d = AppDriver.signIn(user, "1234");
        d.findViewById(R.id.Market).performClick();
        AsmSoActivity dealers = AppDriver.next(d, AsmSoActivity.class);
        ListView dealerList = dealers.findViewById(R.id.asm_so_list);
        tap(dealerList, row(dealerList, R.id.dealerCode, "s101"));
        // Confirms the dialog that picking a dealer shows; the activity start it triggers is the
        // one start turns into IndentActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ActivityController<IndentActivity> indentScreen = start(dealers, IndentActivity.class);
        button(indentScreen.get().getWindow().getDecorView(), "Add order").performClick();
        // Pausing stands for SoOrder coming to the front. The controller is returned so the caller
        // can resume the screen later.
        indentScreen.pause();
        return indentScreen;
    }

    /** The Primary figure this month for a distributor, as the server computes it from the posted indents. */
    static double primaryThisMonth(String user, String site) throws Exception {
        for (JsonElement e : JsonParser.parseString(AppDriver.api("UserProfile?usercode=" + user)).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            // Only the row whose datatype is Primary and whose siteid matches counts, and its cmtd
            // value is the figure.
            if ("Primary".equals(o.get("datatype").getAsString()) && site.equals(o.get("siteid").getAsString())) return o.get("cmtd").getAsDouble();
        }
        throw new AssertionError("no Primary row for " + site);
    }

    /** Records what the app hands to Android's print manager (the print spooler is not there under Robolectric). */
    @Implements(PrintManager.class)
    public static class ShadowPrint {
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            // No print job is created; only the adapter is kept for the test.
            return null;
        }
    }

    static void quantity(ListView lines, int pos, String box, String pcs) {
        tap(lines, pos);
        // Tapping a line opens its quantity dialog. An empty string is entered as given, as for
        // HC02's pieces.
        Dialog q = ShadowDialog.getLatestDialog();
        ((EditText) q.findViewById(R.id.boxQtyDetail)).setText(box);
        ((EditText) q.findViewById(R.id.pcsQtyDetails)).setText(pcs);
        q.findViewById(R.id.updateBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As AppDriver.next, keeping the controller so the screen can be paused and resumed around the next one. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent the previous activity started and asserts that it targets the expected
        // class. setup on the built activity then runs create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static int row(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Each row is built fresh and matched on the text of the view with the given id. The
            // first match wins, and no match fails the test.
            if (text.equals(((TextView) v.findViewById(id)).getText().toString())) return i;
        }
        throw new AssertionError("no row " + text);
    }

    static void tap(ListView list, int pos) {
        View v = list.getAdapter().getView(pos, null, list);
        // Passes a freshly built row and the adapter's own item id, so the list's item listener
        // runs without a laid-out child.
        list.performItemClick(v, pos, list.getAdapter().getItemId(pos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int index(Spinner s, String item) {
        // Items are compared through String.valueOf, so an item matches by its string form
        // whatever its type.
        for (int i = 0; i < s.getCount(); i++) if (item.equals(String.valueOf(s.getItemAtPosition(i)))) return i;
        throw new AssertionError("no item " + item);
    }

    static Button button(View v, String text) {
        // Searches the view tree depth-first for the first Button whose text equals the given
        // text, and returns null when none matches.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }
}
