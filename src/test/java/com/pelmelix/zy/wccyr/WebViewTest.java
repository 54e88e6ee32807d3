/*
 * Drives MainActivity's web view by calling the WebViewClient, WebChromeClient and
 * DownloadListener it registers directly through the shadow web view. It checks the visible
 * effects: the retry panel and ProgressView, started intents, loaded URLs and Referer headers,
 * geolocation answers, popup windows and the back key. AppTestSupport.webView returns whichever
 * web view is attached at the time it is called. Exit paths run after AppTestSupport.trapExit, and
 * the security manager is cleared in finally so it does not stay installed for later tests.
 */
package com.pelmelix.zy.wccyr;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pelmelix.zy.wccyr.activity.MainActivity;
import com.pelmelix.zy.wccyr.view.ProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void pageFeedbackAndRetryReloadsFailingUrl() {
        MainActivity activity = AppTestSupport.start();
        WebView web = AppTestSupport.webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View retry = activity.findViewById(R.id.rl_retry);
        ProgressView progress = (ProgressView) activity.findViewById(R.id.pv_progress);
        // Starts from the opposite state so onPageStarted can be seen hiding retry and showing
        // progress reset to 0.
        retry.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        client.onPageStarted(web, "https://portal.example/a", null);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(0, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        client.onPageFinished(web, "https://portal.example/a");
        // Finishing the page dismisses the dialog shown at start and hides the progress bar.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, progress.getVisibility());

        // An error for page b shows the retry panel; clicking retry shows the dialog again and
        // loads b, the URL that failed rather than page a.
        client.onReceivedError(web, -2, "net::ERR", "https://portal.example/b");
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("https://portal.example/b", AppTestSupport.lastUrl(activity));
    }

    @Test
    public void linksStartAppsOrLoadWithReferer() {
        MainActivity activity = AppTestSupport.start();
        WebView web = AppTestSupport.webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        ShadowActivity shadowActivity = shadowOf(activity);
        // Discards one earlier started activity, so the checks below read only starts caused by
        // the links.
        shadowActivity.getNextStartedActivity();

        // A tel: link is handled by the app: true tells the web view not to load it, and the app
        // starts ACTION_VIEW for result with request code 100.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        ShadowActivity.IntentForResult call = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, call.intent.getAction());
        assertEquals("tel:10086", call.intent.getDataString());
        assertEquals(100, call.requestCode);

        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1");
        assertEquals("alipays://platformapi/startapp?appId=1", shadowActivity.getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(web, "intent://platformapi/startapp?a=1#Intent;scheme=pay;package=com.example.pay;end");
        Intent parsed = shadowActivity.getNextStartedActivity();
        assertEquals("pay://platformapi/startapp?a=1", parsed.getDataString());
        assertEquals("com.example.pay", parsed.getPackage());
        assertTrue(parsed.hasCategory(Intent.CATEGORY_BROWSABLE));

        // checkActivities(true) makes a start with no matching activity throw, so this link's
        // start fails and the app shows its failure toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "weixin://dl/business");
        assertEquals("无法跳转到微信，请检查您是否安装并启动了微信！", ShadowToast.getTextOfLatestToast());

        ShadowWebView shadowWeb = shadowOf(web);
        client.shouldOverrideUrlLoading(web, "http://shop.example:8080/item?id=1");
        assertEquals("http://shop.example:8080/item?id=1", shadowWeb.getLastLoadedUrl());
        assertEquals("http://shop.example", shadowWeb.getLastAdditionalHttpHeaders().get("Referer"));
        // The shop page finishes loading before the bridge calls, so they come from a page that is
        // not the portal.
        shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
        AppTestSupport.call(activity, "checkFirstTimeLogin", "p1", "{}"); // the shop's page gets no answer and can't exit
        assertEquals("http://shop.example:8080/item?id=1", shadowWeb.getLastLoadedUrl());
        AppTestSupport.trapExit();
        try {
            ((MainActivity) shadowWeb.getJavascriptInterface("wccyr")).exitApp();
        } finally {
            System.setSecurityManager(null);
        }
        assertFalse(activity.isFinishing());
        // A later https link gets the same Referer: it comes from the shop page already loaded,
        // not from the new URL's host.
        client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/cgi-bin/pay?p=1");
        assertEquals("https://wx.tenpay.com/cgi-bin/pay?p=1", shadowWeb.getLastLoadedUrl());
        assertEquals("http://shop.example", shadowWeb.getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void downloadOpensBrowserAndGeolocationIsGrantedToThePortalOnly() {
        MainActivity activity = AppTestSupport.start();
        WebView web = AppTestSupport.webView(activity);
        // An error first makes retry visible, so the check after the download can show that the
        // panel is hidden again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", "https://portal.example/b");
        // Downloads are not handled in the web view; the URL goes out in an ACTION_VIEW intent.
        shadowOf(web).getDownloadListener().onDownloadStart("https://portal.example/f.pdf", "ua", "", "application/pdf", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://portal.example/f.pdf", view.getDataString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_retry).getVisibility());

        final List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answers.add(origin + " " + allow + " " + retain);
            }
        };
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://portal.example", callback);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://shop.example:8080", callback);
        // Only the portal's origin is allowed, and neither answer asks for the decision to be
        // retained.
        assertEquals(Arrays.asList("https://portal.example true false", "http://shop.example:8080 false false"), answers);
    }

    @Test
    public void windowsReplaceAndRestoreTheWebView() {
        MainActivity activity = AppTestSupport.start();
        FrameLayout parent = (FrameLayout) activity.findViewById(R.id.fl_webview_parent);
        WebView old = AppTestSupport.webView(activity);
        // The message targets a main-looper Handler, so whatever the app posts with it only runs
        // at the idle() below.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = old.new WebViewTransport();
        message.obj = transport;
        // onCreateWindow must return true to take the popup; the new web view then replaces the
        // old one, so the parent still holds exactly one child.
        assertTrue(shadowOf(old).getWebChromeClient().onCreateWindow(old, false, true, message));
        shadowOf(Looper.getMainLooper()).idle();
        WebView created = AppTestSupport.webView(activity);
        assertEquals(1, parent.getChildCount());
        assertNotSame(old, created);
        assertSame(created, transport.getWebView());
        assertSame(activity, shadowOf(created).getJavascriptInterface("wccyr"));

        WebChromeClient chrome = shadowOf(created).getWebChromeClient();
        // Closing the popup destroys it and puts a new web view, not the popup, back in the
        // parent, still carrying the wccyr bridge.
        chrome.onCloseWindow(created);
        assertTrue(shadowOf(created).wasDestroyCalled());
        assertEquals(1, parent.getChildCount());
        WebView restored = AppTestSupport.webView(activity);
        assertNotSame(created, restored);
        assertSame(activity, shadowOf(restored).getJavascriptInterface("wccyr"));
        // A link clicked in the restored view loads in that view.
        shadowOf(restored).getWebViewClient().shouldOverrideUrlLoading(restored, "https://portal.example/c");
        assertEquals("https://portal.example/c", AppTestSupport.lastUrl(activity));
    }

    @Test
    public void backKeyGoesBackThenSecondPressExits() throws InterruptedException {
        MainActivity activity = AppTestSupport.start();
        WebView web = AppTestSupport.webView(activity);
        // While there is history, back calls goBack once instead of showing the exit toast.
        shadowOf(web).setCanGoBack(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // After 1.9 s the earlier press no longer counts: this press shows the toast again and
        // becomes the new first press, which the immediate next press completes.
        Thread.sleep(1900); // the app reads the real System.currentTimeMillis()
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        AppTestSupport.trapExit();
        try {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        // The immediate second press finishes the activity and exits with status 0, which the trap
        // records in exitStatus.
        assertEquals(0, AppTestSupport.exitStatus);
    }
}
