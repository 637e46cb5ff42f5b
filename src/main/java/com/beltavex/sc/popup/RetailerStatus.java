package com.beltavex.sc.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltavex.sc.R;

/**
 * BeatDetails' visit-status popup for one retailer: its name and status line, and one button per
 * option. A press dismisses the popup and reports the option's index with the name and code the
 * popup was made with. The indices are the ones BeatDetails.onButtonPressed reads: 0 Shop Closed,
 * 1 No Order, 2 Owner Not Present, 3 Outstanding, 4 Working, 5 Tele Order, 6 Last Visit.
 */
public class RetailerStatus {

    public interface IAlertListener {
        void onButtonPressed(int option, String retailerName, String retailerCode);
    }

    private static final int[] OPTION_BUTTONS = {R.id.statusShopClosed, R.id.statusNoOrder,
            R.id.statusOwnerNotPresent, R.id.statusOutstanding, R.id.statusWorking,
            R.id.statusTeleOrder, R.id.statusLastVisit};

    private final Context context;
    private final String retailerName;
    private final String retailerCode;
    private final String statusText;
    private IAlertListener listener;
    private PopupWindow popupWindow;

    public RetailerStatus(Context context, String retailerName, String retailerCode, String statusText) {
        this.context = context;
        this.retailerName = retailerName;
        this.retailerCode = retailerCode;
        this.statusText = statusText;
    }

    public void setListener(IAlertListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup in the middle of the window that holds the anchor view (the tapped row).
     */
    public void show(View anchor) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_retailer_status, null);
        ((TextView) view.findViewById(R.id.statusRetailerName)).setText(retailerName);
        ((TextView) view.findViewById(R.id.statusText)).setText(statusText);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        for (int i = 0; i < OPTION_BUTTONS.length; i++) {
            setButton(view, OPTION_BUTTONS[i], i);
        }
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void setButton(View root, int id, final int option) {
        root.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.onButtonPressed(option, retailerName, retailerCode);
            }
        });
    }
}
