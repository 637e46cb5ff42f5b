/*
 * Drives PSR1's order reports end to end under Robolectric. Three orders are posted straight to
 * the server API. The app is then signed in and walked through the Market's Orders tab and a
 * retailer's Invoices tab, with a date range that covers only two of the orders. Each report is
 * checked first on its list rows and then on the detail screen that a tapped row opens. Every
 * helper idles the main looper, or waits on the adapter, before the next step reads the screen.
 */
package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beltavex.sc.Activities.BeatDetails;
import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.MainActivity;
import com.beltavex.sc.Activities.PsrInvoiceDetailActivity;
import com.beltavex.sc.Activities.RetailerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Issue 9 job 7: the order reports read back what the server computed from the posted orders for the chosen dates. */
@RunWith(RobolectricTestRunner.class)
public class OrderReportsTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void orderSummaryAndInvoiceSummaryShowThePostedOrdersOfTheChosenDates() throws Exception {
        // PSR1's orders for LAXMI TRADERS (R0002, beat B01, distributor s101): two on 2 Jan 2024, one on 5 Jan (outside the dates chosen)
        String so = postOrder("02012024101500", "02-Jan-2024", "HC01", "HOMECARE", "FLOOR CLEANER", "2.5", "2.006", "15", "2280");
        postOrder("02012024113000", "02-Jan-2024", "PC01", "PERSONALCARE", "HAND WASH", "1", "1.000", "4.8", "1248");
        postOrder("05012024090000", "05-Jan-2024", "HC02", "HOMECARE", "FLOOR CLEANER", "3", "3.000", "18", "2592");

        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        d.findViewById(R.id.Market).performClick();
        MainActivity market = AppDriver.next(d, MainActivity.class);
        selectTab(market, "Orders");
        View orders = market.findViewById(R.id.fragmentContainer);
        // Months are zero-based in DatePickerDialog, so (2024, 0, 1) to (2024, 0, 2) means 1 to 2
        // Jan 2024, which leaves the 5 Jan order out.
        pickDates(orders, 2024, 0, 1, 2024, 0, 2);
        orders.findViewById(R.id.buttonView).performClick();
        ListView summary = shown(orders, R.id.psr_summary_list);
        // Both 2 Jan orders are for the same retailer and date, and they collapse into one summary
        // row.
        assertEquals(1, summary.getAdapter().getCount());
        // The totals are sums of the two posted orders: Qty 2.5 + 1 = 3.5, Ltr 15 + 4.8 = 19.8 and
        // Value 2280 + 1248 = 3528.0. Each label is its own text view between the values.
        assertEquals(Arrays.asList("LAXMI TRADERS", "Date: ", "02-Jan-2024", "Qty: ", "3.5", "Ltr: ", "19.8", "Value: ", "3528.0"), row(summary, 0));
        PrimaryOrderTest.tap(summary, 0);
        // The expand screen's list reuses the psr_summary_list id and holds one row per posted
        // line, here two.
        ListView lines = shown(AppDriver.next(market, com.beltavex.sc.ordersummaryexpand.class).getWindow().getDecorView(), R.id.psr_summary_list);
        assertEquals(2, lines.getAdapter().getCount());
        // Line quantities and litres come back with two decimals and amounts with one.
        assertTrue(row(lines, 0).containsAll(Arrays.asList("FLOOR CLEANER", "2.50", "15.00", "2280.0")));
        assertTrue(row(lines, 1).containsAll(Arrays.asList("HAND WASH", "1.00", "4.80", "1248.0")));

        selectTab(market, "Beats");
        ListView beats = market.findViewById(R.id.psr_beatlist);
        // The same retailer is reached by the beat route because the invoice report lives in
        // RetailerInfo.
        PrimaryOrderTest.tap(beats, PrimaryOrderTest.row(beats, R.id.beatCode, "B01"));
        BeatDetails beat = AppDriver.next(market, BeatDetails.class);
        ListView retailers = beat.findViewById(R.id.psr_beatlist);
        // Lays out the list's children so getChildAt returns a real row view, which the item click
        // below passes in.
        shadowOf(retailers).populateItems();
        int pos = PrimaryOrderTest.row(retailers, R.id.RetailerCode, "R0002");
        retailers.performItemClick(retailers.getChildAt(pos), pos, pos);
        // Tapping a retailer shows a popup rather than a dialog, so it is fetched from the
        // application shadow; choosing the working status then opens RetailerInfo.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.statusWorking).performClick();
        RetailerInfo info = AppDriver.next(beat, RetailerInfo.class);
        selectTab(info, "Invoices");
        View invoices = info.findViewById(R.id.fragmentContainer);
        pickDates(invoices, 2024, 0, 1, 2024, 0, 2);
        invoices.findViewById(R.id.buttonView).performClick();
        ListView invoiceList = shown(invoices, R.id.psr_summar_list);
        // Invoices are listed per order, so the two 2 Jan orders give two rows. The row is found
        // by the SO number returned when posting, not by its position.
        assertEquals(2, invoiceList.getAdapter().getCount());
        int first = PrimaryOrderTest.row(invoiceList, R.id.invoiceNo, so);
        // Box shows the posted Qty and Amount shows the posted SO_Amount, both to two decimals.
        assertEquals(Arrays.asList("Invoice: ", so, "02-Jan-2024", "LAXMI TRADERS", "R0002", "Box: ", "2.50", "Amount: ", "2280.00"), row(invoiceList, first));
        PrimaryOrderTest.tap(invoiceList, first);
        ListView detail = shown(AppDriver.next(info, PsrInvoiceDetailActivity.class).getWindow().getDecorView(), R.id.invoiceDetailList);
        assertEquals(1, detail.getAdapter().getCount());
        // The detail row holds an item name, the posted sub group, BOXPCS kept at three decimals,
        // the litres and the amount. The item name is not among the posted fields.
        assertEquals(Arrays.asList("FLOOR CLEANER 500ML", "FLOOR CLEANER", "2.006", "15.00", "2280.00"), row(detail, 0));
    }

    /** The list once the report's request has answered and filled it. */
    static ListView shown(View screen, int id) throws Exception {
        final ListView list = screen.findViewById(id);
        // The condition given to AppDriver.until holds only once the adapter is set and has rows,
        // so an unfilled list is never returned.
        AppDriver.until("report rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static List<String> row(ListView list, int pos) {
        // Builds a fresh row view with no convert view, so rows that are not laid out can still be
        // read.
        return AppDriver.texts(list.getAdapter().getView(pos, null, list));
    }

    static void selectTab(android.app.Activity a, String name) {
        TabLayout tabs = a.findViewById(R.id.tabs);
        // getText returns a CharSequence, hence contentEquals. Every tab with matching text is
        // selected, and the looper is idled so the tab's content is in place before the caller
        // looks it up.
        for (int i = 0; i < tabs.getTabCount(); i++) if (name.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the from and to dates in the report's date dialogs as a user would. */
    static void pickDates(View report, int y1, int m1, int d1, int y2, int m2, int d2) {
        pick(report.findViewById(R.id.fromDateButton), y1, m1, d1);
        pick(report.findViewById(R.id.toDateButton), y2, m2, d2);
    }

    static void pick(View field, int y, int m, int d) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field's click opens a DatePickerDialog, and it is taken as the latest dialog shown.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        // The positive button fires the dialog's date-set callback, the same path a user's
        // confirmation takes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts one secondary order of PSR1 the way PostOrder sends it (JsonHeaderLineOrder_V2); returns its SO number. */
    static String postOrder(String orderId, String date, String item, String group, String sub, String qty, String boxpcs, String ltr, String amount) throws Exception {
        // Builds one header and one line. SO_Amount, Amount and LineAmount all carry the same
        // amount, and SOTime always uses 10:15:00 on the given date.
        String json = "[{\"Header\":[{\"OrderId\":\"" + orderId + "\",\"CustomerCode\":\"R0002\",\"PSRCode\":\"PSR1\",\"BeatCode\":\"B01\",\"SiteId\":\"s101\","
                + "\"SODate\":\"" + date + "\",\"SOTime\":\"" + date + " 10:15:00\",\"ApproveDate\":\"" + date + "\",\"Approved\":\"1\",\"USERCODE\":\"PSR1\","
                + "\"SO_Amount\":\"" + amount + "\",\"STATUSID\":\"%20\",\"Remark\":\"\"}]},"
                + "{\"Line\":[{\"OrderId\":\"" + orderId + "\",\"Id\":\"1\",\"CustomerCode\":\"R0002\",\"SiteId\":\"s101\",\"ItemGroup\":\"" + group + "\","
                + "\"ItemSubGroup\":\"" + sub + "\",\"ItemCode\":\"" + item + "\",\"Qty\":\"" + qty + "\",\"BOXPCS\":\"" + boxpcs + "\",\"Ltr\":\"" + ltr + "\","
                + "\"Amount\":\"" + amount + "\",\"LineAmount\":\"" + amount + "\"}]}]";
        // The API answers with a JSON string, so stripping the double quotes leaves the bare SO
        // number that the invoice list shows.
        return AppDriver.api("JsonHeaderLineOrder_V2", json).replace("\"", "");
    }
}
