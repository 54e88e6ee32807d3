/*
 * Runs the whole app under Robolectric against the local server and prints what it does. run reads
 * the call file first, starts the server and puts its address into the wccyr.server property
 * before the activity is started, and grants permissions and sets up GPS before start as well. It
 * then calls settle once after start and once after every call. settle pumps the main looper and
 * feeds the GPS fix, calling report after each step. report compares against the last-seen fields
 * (lastUrl, toasts, logs, dialogs), so each event prints once, and texts collects a dialog's
 * visible text for report.
 */
package com.pelmelix.zy.wccyr;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.zy.wccyr.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android does (the manifest's Application, then MainActivity)
 * with the platform's stand-in server on 127.0.0.1, and plays the web page: each line of the file
 * named by -Dcalls is a bridge call "action pluginId json" (exitApp calls the bridge's exitApp).
 * The app gets its permissions and a GPS position (-Dlat, -Dlon); the server's data folder is
 * -Ddata. It prints what the app answers the page, the activities it starts, the dialogs and
 * toasts it shows and what the stand-in SDKs log. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * report echoes only log entries whose tag equals one of these exactly; entries under any
     * other tag are skipped.
     */
    private static final String[] STAND_IN_TAGS = {"MDP", "LocationOpenApi"};

    private MainActivity activity;
    /**
     * Last page address printed; a URL prints only when it differs from this, so a page that stays
     * loaded shows once.
     */
    private String lastUrl;
    /**
     * Count of toasts already printed; if the shown count jumps from 1 to 3 between two reports,
     * only the latest text prints, so two toasts can show as one line.
     */
    private int toasts;
    /**
     * Index of the next ShadowLog entry to examine; it only grows, so each entry is checked once.
     */
    private int logs;
    /**
     * Last isShowing value printed for each dialog; a dialog prints again only when it switches
     * between shown and hidden.
     */
    private Map<Dialog, Boolean> dialogs = new HashMap<>();
    /**
     * One fixed GPS fix; settle restamps its time and feeds it again on every pass.
     */
    private Location position;

    @Test
    public void run() throws Exception {
        // Read before the server is made, so a missing calls file fails before anything starts.
        List<String> calls = Files.readAllLines(new File(System.getProperty("calls", "calls.txt")).toPath(), StandardCharsets.UTF_8);
        PlatformServer server = new PlatformServer(new File(System.getProperty("data", "stubs/platform/data")));
        System.setProperty("wccyr.server", server.start());
        AppTestSupport.trapExit();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity starts, so the app's permission checks report these
        // permissions as granted from the first call.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        position = new Location(LocationManager.GPS_PROVIDER);
        // Defaults give 39.9087,116.3975 when -Dlat or -Dlon is absent; a non-numeric value throws
        // NumberFormatException before the app starts.
        position.setLatitude(Double.parseDouble(System.getProperty("lat", "39.9087")));
        position.setLongitude(Double.parseDouble(System.getProperty("lon", "116.3975")));
        position.setAccuracy(5);
        System.out.println("[start] server " + System.getProperty("wccyr.server") + ", host GPS " + position.getLatitude() + "," + position.getLongitude());
        try {
            activity = AppTestSupport.start();
            // This first settle lets start-up work and page loading run before any call is sent.
            settle(locationManager);
            for (String line : calls) {
                // The limit of 3 keeps the JSON whole: "upload p1 {\"a\": 1}" splits into
                // "upload", "p1" and "{\"a\": 1}", spaces included.
                String[] parts = line.trim().split("\\s+", 3);
                // A blank line trims to "" and splits to a single empty part, so it is skipped
                // like a line starting with #.
                if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                // Fetched for each call as the object registered under the name wccyr on the
                // activity's WebView, cast to MainActivity.
                MainActivity bridge = (MainActivity) shadowOf(AppTestSupport.webView(activity)).getJavascriptInterface("wccyr");
                if ("exitApp".equals(parts[0])) {
                    bridge.exitApp();
                } else {
                    // A missing plugin id or JSON becomes ""; JSON is sent as NO_WRAP Base64 of
                    // its UTF-8 bytes, so {} goes as e30=, and empty JSON stays "" rather than
                    // being encoded.
                    String json = parts.length > 2 ? parts[2] : "";
                    bridge.execute(parts[0], parts.length > 1 ? parts[1] : "",
                            json.isEmpty() ? "" : Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                }
                // Settling after each call prints its effects before the next call is sent.
                settle(locationManager);
            }
        } catch (SecurityException e) {
            report();
            System.out.println("[app] finished: " + activity.isFinishing() + ", System.exit(" + AppTestSupport.exitStatus + ")");
        } finally {
            // Runs on every exit path, so the server stops and any installed SecurityManager is
            // removed even when a call throws something else.
            server.stop();
            System.setSecurityManager(null);
        }
    }

    /**
     * Lets the app run for -Didle milliseconds, printing what it does.
     */
    private void settle(LocationManager locationManager) throws InterruptedException {
        // With the default idle of 2000 ms the deadline is 2,000,000,000 ns ahead; each pass
        // sleeps 50 ms, so there are at most about 40 passes.
        long end = System.nanoTime() + Long.getLong("idle", 2000) * 1000000L;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.nanoTime() < end) {
            // Restamped with the wall-clock time each pass, so every simulated fix carries a fresh
            // time.
            position.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(position);
            // Queued tasks run one at a time with a report after each, so printed lines follow the
            // order the tasks ran.
            while (!looper.isIdle()) {
                looper.runOneTask();
                report();
            }
            // Advances the looper's clock by 100 ms so delayed posts due in that span run; the
            // real 50 ms sleep then gives other threads time.
            looper.idleFor(java.time.Duration.ofMillis(100));
            report();
            Thread.sleep(50);
        }
    }

    private void report() {
        String url = AppTestSupport.lastUrl(activity);
        if (url != null && !url.equals(lastUrl)) {
            System.out.println("[page] " + url);
            lastUrl = url;
        }
        ShadowActivity shadowActivity = shadowOf(activity);
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so every start prints once; a
        // missing component, data or type prints as empty, but a null action prints as null.
        while ((intent = shadowActivity.getNextStartedActivity()) != null) {
            System.out.println("[activity] " + intent.getAction() + " " + (intent.getComponent() == null ? "" : intent.getComponent().getClassName())
                    + " " + (intent.getData() == null ? "" : intent.getData()) + " " + (intent.getType() == null ? "" : intent.getType()));
        }
        // Every dialog ever shown stays in this list, so the map decides which ones changed; one
        // printed as shown and then dismissed compares true against false and prints as hidden.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Boolean showing = dialogs.get(dialog);
            if (showing == null || showing != dialog.isShowing()) {
                dialogs.put(dialog, dialog.isShowing());
                StringBuilder texts = new StringBuilder();
                if (dialog.getWindow() != null) {
                    texts(dialog.getWindow().getDecorView(), texts);
                }
                System.out.println("[dialog " + (dialog.isShowing() ? "shown" : "hidden") + "]" + texts);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            for (String tag : STAND_IN_TAGS) {
                if (tag.equals(items.get(logs).tag)) {
                    System.out.println("[" + tag + "] " + items.get(logs).msg);
                }
            }
        }
    }

    /**
     * Walks the view tree depth first and appends " | text" for each visible TextView with
     * non-empty text; buttons are TextViews, so their labels are included in tree order.
     */
    private static void texts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
