package com.beltavex.sc.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltavex.sc.R;

/**
 * The Dashboard's report-sending popup: the report title with WhatsApp, Email and Cancel.
 * A press dismisses the popup and reports its index (0 WhatsApp, 1 Email, 2 Cancel) together with
 * the title the popup was made with, which the Dashboard uses to tell the reports apart.
 */
public class SendOrderDPR {

    public interface IAlertListener {
        void onButtonPressed(int index, String reportTitle, String emailSubject);
    }

    private final Activity activity;
    private final String title;
    private IAlertListener listener;
    private PopupWindow popupWindow;

    public SendOrderDPR(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void setListener(IAlertListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup in the middle of the window that holds the anchor view.
     */
    public void show(View anchor) {
        View view = activity.getLayoutInflater().inflate(R.layout.popup_send_order_dpr, null);
        TextView titleText = (TextView) view.findViewById(R.id.dprTitle);
        titleText.setText(title);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setButton(view, R.id.dprWhatsapp, 0);
        setButton(view, R.id.dprEmail, 1);
        setButton(view, R.id.dprCancel, 2);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void setButton(View root, int id, final int index) {
        root.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Nothing reads the e-mail subject; the report title is passed for it too.
                listener.onButtonPressed(index, title, title);
            }
        });
    }
}
