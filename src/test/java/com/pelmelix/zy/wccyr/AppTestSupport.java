package com.pelmelix.zy.wccyr;

import android.os.Looper;
import android.util.Base64;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmelix.zy.wccyr.activity.MainActivity;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.security.Permission;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers (AppTestSupport): start the app, call its bridge as the page does, read what reaches the page.
 */
public class AppTestSupport {

    /** Starts the app; its first page has loaded, as the web view reports on a device. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(webView(activity)).getWebChromeClient().onProgressChanged(webView(activity), 100);
        return activity;
    }

    /** The system web view under the X5 view that is now first in fl_webview_parent. */
    public static android.webkit.WebView webView(MainActivity activity) {
        FrameLayout parent = (FrameLayout) activity.findViewById(R.id.fl_webview_parent);
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) parent.getChildAt(0)).getView();
    }

    /** Calls the page's bridge wccyr.execute with the JSON Base64-encoded, then runs the main looper. */
    public static void call(MainActivity activity, String action, String pluginId, String json) {
        MainActivity bridge = (MainActivity) shadowOf(webView(activity)).getJavascriptInterface("wccyr");
        bridge.execute(action, pluginId, json == null ? "" : Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastUrl(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** The JSON the page got with the last answer. */
    public static JSONObject lastAnswerJson(MainActivity activity) {
        String url = lastUrl(activity);
        return JSON.parseObject(url.substring(url.indexOf(",{") + 1, url.length() - 1));
    }

    /** The answer the page got last, as the JS call the app loaded. */
    public static String answer(String pluginId, String json) {
        return "javascript:window.h5_native.nativeCallback('" + pluginId + "'," + json + ")";
    }

    /** The status of the last trapped System.exit, -1 before one. */
    public static int exitStatus = -1;

    /** Makes System.exit throw SecurityException instead of ending the JVM; undo with setSecurityManager(null). */
    public static void trapExit() {
        exitStatus = -1;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
    }
}
