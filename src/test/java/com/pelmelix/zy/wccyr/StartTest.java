/*
 * Builds MainActivity through its full lifecycle and checks the state it starts in: the
 * application class, the login page loaded into wv_main, the user agent suffix, the wccyr
 * JavaScript interface bound to the activity itself, and a dialog left showing.
 */
package com.pelmelix.zy.wccyr;

import android.app.Dialog;
import android.webkit.WebView;

import com.pelmelix.zy.wccyr.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsLoginPageWithBridgeAndWaitDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof ApplicationContext);
        // wv_main holds a com.tencent.smtt.sdk.WebView; its getView() is cast to the platform
        // WebView so Robolectric's ShadowWebView can inspect it.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.wv_main)).getView();
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://portal.example/loginForApp.html?orgId="));
        assertTrue(web.getSettings().getUserAgentString().endsWith(";wccyr/1.0.0"));
        assertEquals(activity, shadow.getJavascriptInterface("wccyr"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
