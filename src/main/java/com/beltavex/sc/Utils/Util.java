/*
 * Static helpers for the app's screens, with no shared state between calls. They cover two network
 * checks, starting an activity, the soft keyboard, a set of AlertDialog variants, a prompt that
 * mails the DSR report, local-time date strings and a menu-title typeface. The local check reads
 * only the device's active link, while internetConnectionAvailable opens a socket to the API host
 * and blocks until it answers or times out, which is why ConnectionCheck wraps it. Most confirm
 * dialogs differ only in their labels and funnel into showConfirm.
 */
package com.beltavex.sc.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.beltavex.sc.task.PostDPR;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Util {

    /**
     * Returns false when there is no active network (the manager gives null) or when it is not
     * connected; it says nothing about whether the API host answers.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the web API's host (Constant.BASE_URL) accepts a connection within timeoutMs.
     * The lookup and connect run on a worker and this waits for them; ConnectionCheck calls it off
     * the UI thread.
     */
    public static boolean internetConnectionAvailable(final int timeoutMs) {
        // Each call gets its own one-thread executor, and the shutdown in finally lets that thread
        // end once the task is done or cancelled.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> reachable = executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                URL url = new URL(Constant.BASE_URL);
                // A URL with no explicit port reports -1, so the scheme's default is used, for
                // example 443 for https.
                int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
                Socket socket = new Socket();
                try {
                    // The host name is resolved when the InetSocketAddress is built, before
                    // connect starts. A connect failure propagates out of call and reaches get
                    // wrapped in an ExecutionException, and the socket is closed on both paths.
                    socket.connect(new InetSocketAddress(url.getHost(), port), timeoutMs);
                    return true;
                } finally {
                    socket.close();
                }
            }
        });
        try {
            // The wait is capped at the same timeoutMs, so lookup plus connect share one budget.
            // With 3000, a host that has not answered after about 3 s yields a TimeoutException
            // and false.
            return reachable.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Timeout, interruption and a failed connect all count as unreachable, and
            // cancel(true) interrupts a worker that is still running.
            reachable.cancel(true);
            return false;
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Runs internetConnectionAvailable off the UI thread; onPostExecute gets its answer on the UI
     * thread.
     */
    public abstract static class ConnectionCheck extends AsyncTask<Void, Void, Boolean> {
        private final int timeoutMs;

        public ConnectionCheck(int timeoutMs) {
            this.timeoutMs = timeoutMs;
        }

        /**
         * Runs on AsyncTask's worker thread, so the blocking probe never holds the UI thread.
         */
        @Override
        protected Boolean doInBackground(Void... none) {
            return internetConnectionAvailable(timeoutMs);
        }
    }

    /**
     * Uses a plain explicit Intent with no extras or flags, so the calling activity stays on the
     * back stack.
     */
    public static void pushNext(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies this window's token, so the hide
        // request targets the right window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the soft keyboard before a dialog with an input field opens; hideKeyBoard closes it.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so it shows the keyboard only if the keyboard
        // is hidden at the time of the call.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Confirm: the listener runs on OK; Cancel or Back only closes the alert.
     */
    public static void showAlert(Context context, String message, DialogInterface.OnClickListener listener) {
        showConfirm(context, message, "OK", "Cancel", listener);
    }

    /**
     * A null listener on OK means the press only dismisses the dialog.
     */
    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Acknowledge: the listener runs on OK, the only button.
     */
    public static void showAlert1(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .show();
    }

    /**
     * Like showAlert1, but not cancelable: OK is the only way out.
     */
    public static void showAlertOKButton(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", listener)
                .show();
    }

    /**
     * This and the next three methods are showConfirm with other labels, so their listener only
     * ever sees the positive button.
     */
    public static void showAlertHierrarchyList(Context context, String message, DialogInterface.OnClickListener listener) {
        showConfirm(context, message, "Yes", "No", listener);
    }

    public static void showLogoutAlert(Context context, String message, DialogInterface.OnClickListener listener) {
        showConfirm(context, message, "Yes", "No", listener);
    }

    public static void showExitAlert(Context context, DialogInterface.OnClickListener listener) {
        showConfirm(context, "Are you sure you want to exit the application", "Yes", "No", listener);
    }

    public static void showDateTimeAlert(Context context, String message, DialogInterface.OnClickListener listener) {
        showConfirm(context, message, "Settings", "Cancel", listener);
    }

    /**
     * Order type for the tapped dealer. The listener gets every button, with the roles of
     * Constant.ASMSO (Primary, Secondary) and NEGATIVE for Cancel.
     */
    public static void showAsmSoAlert(Context context, DialogInterface.OnClickListener listener) {
        // The dialog is created rather than shown from the builder so each button can be given its
        // own which value. The two Constant values must be distinct from each other and from
        // BUTTON_NEGATIVE, or a later setButton replaces an earlier one.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage("Select order type").create();
        dialog.setButton(Constant.ASMSO.PRIMARY, "Primary", listener);
        dialog.setButton(Constant.ASMSO.SECONDRY, "Secondary", listener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", listener);
        dialog.show();
    }

    /**
     * Working type. The listener gets every button, with the roles of Constant.WORKING
     * (Individual, Joint) and NEGATIVE for Cancel.
     */
    public static void showWWorkingAlert(Context context, DialogInterface.OnClickListener listener) {
        // The listener must switch on which, as in showAsmSoAlert, because Cancel reaches it too.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage("Select working type").create();
        dialog.setButton(Constant.WORKING.INDIVIDUAL, "Individual", listener);
        dialog.setButton(Constant.WORKING.JOINT, "Joint", listener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", listener);
        dialog.show();
    }

    /**
     * Only the positive button carries the listener; the negative button and Back just dismiss the
     * dialog.
     */
    private static void showConfirm(Context context, String message, String yes, String no, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(yes, listener)
                .setNegativeButton(no, null)
                .show();
    }

    /**
     * Asks for the address the DSR report of userId for date goes to, then posts it with PostDPR.
     */
    public static void DPREmailAlert(final Context context, final String userId, final String date) {
        final EditText email = new EditText(context);
        // The e-mail variation brings up a keyboard suited to addresses.
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email.setHint("Email Id");
        new AlertDialog.Builder(context)
                .setTitle("Send DSR Report")
                .setView(email)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming lets a pasted address with stray spaces pass validation. An
                        // empty field fails the pattern and gets the Toast; in either case the
                        // dialog closes on Send, so the user must reopen it to retry.
                        String address = email.getText().toString().trim();
                        if (isValidEmail(address)) {
                            // PostDPR runs asynchronously, so the click handler returns at once.
                            new PostDPR(context, address, userId, date).execute();
                        } else {
                            Toast.makeText(context, "Enter Valid Email Id", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * yyyy-MM-dd, the date part of JOINTWORKING.starttime.
     */
    public static String getTodayDate() {
        // Locale.US keeps ASCII digits whatever the device language, and the device's default time
        // zone applies. A formatter is built per call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getTodayDateTime() {
        // HH gives a 24-hour clock, so these strings sort in time order.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * A timestamp for file names, so without '/' or ':'.
     */
    public static String getTodayDateTimeTxtName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Sets the item's title in the app's Helvetica Neue Light. The span is written here because
     * TypefaceSpan(Typeface) needs API 28.
     */
    public static void applyFontToMenuItem(Context context, MenuItem item) {
        // The font is loaded from assets anew on every call.
        final Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light.otf");
        SpannableString title = new SpannableString(item.getTitle());
        // Setting the typeface in both measure and draw makes the title's width measured with the
        // same font it is drawn in.
        title.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(font);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(font);
            }
        }, 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }
}
