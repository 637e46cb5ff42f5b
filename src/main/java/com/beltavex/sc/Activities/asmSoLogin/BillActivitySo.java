/*
 * Shows the bill for the current order: one totals row fills the header text views and the order
 * lines fill a list, both read through the overridable orderTotals and orderLines queries. The
 * print button hands the bill layout to the system print service through ViewPrintAdapter, which
 * draws the on-screen view into a single PDF page. The current order number is taken from the
 * static field in OrderListFrag at the time onCreate runs.
 */
package com.beltavex.sc.Activities.asmSoLogin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beltavex.sc.Fragments.OrderListFrag;
import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;

import java.io.FileOutputStream;
import java.io.IOException;

public class BillActivitySo extends AppCompatActivity {

    DatabaseConnection databaseConnection;
    ListView list;
    TextView orderQty, orderValue, ltr, totalValue, discontValue;
    Button print;
    LinearLayout dd;
    public String TAG = "permission status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        databaseConnection = new DatabaseConnection(this);
        list = (ListView) findViewById(R.id.list);
        orderQty = (TextView) findViewById(R.id.orderQty);
        orderValue = (TextView) findViewById(R.id.orderValue);
        ltr = (TextView) findViewById(R.id.totalLtr);
        totalValue = (TextView) findViewById(R.id.toval);

        print = (Button) findViewById(R.id.print);
        dd = (LinearLayout) findViewById(R.id.dd);
        // The dd section and the discount line are hidden, though the discount text is still
        // filled from the totals.
        dd.setVisibility(View.GONE);
        discontValue = (TextView) findViewById(R.id.discVal);

        // Totals cursor columns by position are: 0 amount, 1 pieces or cartons, 2 kilograms or
        // litres, 3 discount value.
        Cursor orderDetails = orderTotals(databaseConnection);
        if (orderDetails != null) {
            orderDetails.moveToFirst();
            orderQty.setText("PCS/CTN: " + orderDetails.getString(1));
            orderValue.setText("AMOUNT: " + orderDetails.getString(0));
            ltr.setText("KG/LTR: " + orderDetails.getString(2));
            discontValue.setText("Disc Value: " + orderDetails.getString(3));
            discontValue.setVisibility(View.GONE);

        }
        loadList();
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    // The whole relativeLayout view is printed as currently drawn on screen, not
                    // rebuilt from the data.
                    final View view = findViewById(R.id.relativeLayout);
                    String jobName = "print_any_view_job_name";
                    printManager.print(jobName, new BillActivitySo.ViewPrintAdapter(BillActivitySo.this, view), null);
            }
        });
    }

    /**
     * Binds the current order lines. With a null or empty cursor no adapter is set, and exceptions
     * are logged under the tag bill.
     */
    private void loadList() {
        try {
            Cursor currentOrders = orderLines(databaseConnection);
            if (currentOrders != null && currentOrders.getCount() > 0) {
                currentOrders.moveToFirst();
                // Columns pair with view ids by index, for example Qty goes to R.id.qty and Amount
                // to R.id.amt.
                String[] filds = new String[]{"ItemGroup", "ItemSubGroup", "Qty", "Rate", "Amount"};
                int[] xmlId = new int[]{R.id.group, R.id.subCat, R.id.qty, R.id.rate, R.id.amt};
                SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(
                        getApplicationContext(), R.layout.bill_single,
                        currentOrders, filds, xmlId);
                list.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.getMessage();
            Log.e("bill", e.getMessage());
        }
    }

    /** The current order's totals; the PSR bill (Activities.BillActivity) reads its own. */
    protected Cursor orderTotals(DatabaseConnection db) {
        // Protected so a subclass can return a different totals cursor; its columns must keep the
        // positions read in onCreate.
        return db.fetchOrderDetailsSo(OrderListFrag.strCurrentOrderNo);
    }

    /** The current order's lines; the PSR bill (Activities.BillActivity) reads its own. */
    protected Cursor orderLines(DatabaseConnection db) {
        // A replacement must still return ItemGroup, ItemSubGroup, Qty, Rate and Amount columns,
        // which loadList binds by name.
        return db.getCurrentOrdersSo();
    }

    /**
     * On API 23 and later this checks the runtime permission. When it is missing, it asks for it
     * with request code 1 and returns false at once, since the user's answer arrives later. Older
     * versions grant it at install, so true is returned.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    private static final String LOG_TAG = "Error";

    /**
     * onLayout creates a new PrintedPdfDocument for the chosen attributes and reports one page.
     * onWrite draws mView into that document and closes it, so every onWrite needs a preceding
     * onLayout.
     */
    public class ViewPrintAdapter extends PrintDocumentAdapter {
        private Context mContext;
        private PrintedPdfDocument mDocument;
        private View mView;

        public ViewPrintAdapter(Context context, View view) {
            mContext = context;
            mView = view;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes,
                             PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal,
                             LayoutResultCallback callback,
                             Bundle bundle) {
            // The document is created before the cancellation check, so a cancelled layout still
            // replaces the previous document.
            mDocument = new PrintedPdfDocument(mContext, newAttributes);
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("print_output.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(1)
                    .build();
            // Passing true marks the content as changed on every layout, so the framework asks for
            // a fresh write.
            callback.onLayoutFinished(pdi, true);
        }

        @Override
        public void onWrite(PageRange[] pages,
                            ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            PdfDocument.Page page = mDocument.startPage(0);
            // The bitmap takes the view's current size, so the view must already be laid out; a
            // zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            mView.draw(c);
            Rect sourceRect = new Rect(0, 0, mView.getWidth(), mView.getHeight());
            Canvas pdfCanvas = page.getCanvas();
            // The smaller ratio makes the whole view fit the page while keeping its aspect. For a
            // 1080x1920 view on a 612x792 canvas, scale = min(0.567, 0.4125) = 0.4125, giving a
            // 445.5x792 image centred from left 83.25, top 0.
            float scale = Math.min((float) pdfCanvas.getWidth() / sourceRect.width(), (float) pdfCanvas.getHeight() / sourceRect.height());
            float left = pdfCanvas.getWidth() / 2f - sourceRect.width() * scale / 2;
            float top = pdfCanvas.getHeight() / 2f - sourceRect.height() * scale / 2;
            float right = pdfCanvas.getWidth() / 2f + sourceRect.width() * scale / 2;
            float bottom = pdfCanvas.getHeight() / 2f + sourceRect.height() * scale / 2;
            RectF scaledDestinationRect = new RectF(left, top, right, bottom);
            pdfCanvas.drawBitmap(bitmap, sourceRect, scaledDestinationRect, null);
            mDocument.finishPage(page);
            // On an IOException the failure is reported and onWriteFinished is skipped; finally
            // still closes the document and clears the field in either case.
            try {
                mDocument.writeTo(new FileOutputStream(
                        destination.getFileDescriptor()));
            } catch (IOException e) {
                callback.onWriteFailed(e.toString());
                return;
            } finally {
                mDocument.close();
                mDocument = null;
            }
            // Reports page 0 as the only page written.
            callback.onWriteFinished(new PageRange[]{new PageRange(0, 0)});
        }
    }

}
