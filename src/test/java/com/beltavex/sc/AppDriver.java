package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.Constant;
import com.beltavex.sc.Utils.DatabaseConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import apistub.ApiServer;
import de.greenrobot.event.EventBus;

/** Drives the app as a user would, against the replacement web API (stubs/server) on port 4807. */
public final class AppDriver {
    private static ApiServer server;

    private AppDriver() {
    }

    /** Starts the replacement server anew from its seed, and clears what the app keeps in statics between tests. */
    public static void setUp() throws Exception {
        if (server != null) server.stop();
        server = ApiServer.start(4807);
        setStatic(DatabaseConnection.class, "mInstance", null);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    /** Stops the replacement server, as when the app cannot reach it (setUp starts a new one). */
    public static void stopServer() {
        server.stop();
        server = null;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** GETs api/{@code path} from the replacement server and returns the answer's body. */
    public static String api(String path) throws Exception {
        return body((HttpURLConnection) new URL("https://www.fieldsales.example:4807/api/" + path).openConnection());
    }

    /** POSTs the JSON to api/{@code path} of the replacement server, as the app's uploads do, and returns the answer's body. */
    public static String api(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.fieldsales.example:4807/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return body(c);
    }

    private static String body(HttpURLConnection c) throws Exception {
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Runs the main looper, and waits for background work, until the condition holds (or fails after 30 s). */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Taps the item of the activity's drawer. */
    public static void drawer(Activity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /** Waits until the app's AsyncTasks queued so far (they run one after another) have ended. */
    public static void drainTasks() throws Exception {
        final boolean[] done = {false};
        new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        until("queued tasks", () -> done[0]);
    }

    /** The activity that {@code from} started last, created and resumed as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the launcher, waits out the splash time and types the user id and password. */
    public static Splash typeCredentials(String user, String password) {
        ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
        ShadowLooper.idleMainLooper(Constant.SLPASH_DURATION, java.util.concurrent.TimeUnit.MILLISECONDS);
        Splash splash = c.get();
        ((TextView) splash.findViewById(R.id.loginUserId)).setText(user);
        ((TextView) splash.findViewById(R.id.loginPassword)).setText(password);
        splash.findViewById(R.id.loginButton).performClick();
        return splash;
    }

    /** Signs in through Splash and returns the Dashboard, once its first (daily) download has ended. */
    public static DashboardActivity signIn(String user, String password) throws Exception {
        final Splash splash = typeCredentials(user, password);
        until("sign-in of " + user, splash::isFinishing);
        final DashboardActivity d = next(splash, DashboardActivity.class);
        drainTasks();
        until("first download", () -> d.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        drainTasks();  // a manager's hierarchy (GetUserData) is fetched after the wait ends
        return d;
    }

    /** Fails if a cursor that one of these DatabaseConnection methods opened is still open (Robolectric keeps a CloseGuard per unclosed cursor). */
    public static void cursorsClosed(String... methods) {
        for (Throwable open : ShadowCloseGuard.getErrors())
            for (StackTraceElement e : open.getStackTrace())
                if (String.valueOf(open.getMessage()).contains("Cursor.close") && e.getClassName().equals(DatabaseConnection.class.getName()) && Arrays.asList(methods).contains(e.getMethodName()))
                    throw new AssertionError("a cursor of " + e.getMethodName() + " is left open", open);
    }

    /** Every text a user can see in the view tree below {@code v}, in screen order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

}
