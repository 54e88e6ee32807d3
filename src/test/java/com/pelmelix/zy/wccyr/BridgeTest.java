/*
 * Robolectric tests that drive MainActivity only through its page bridge. They check the answer
 * string the app loads into the web view, the dialogs it shows, the activity it starts or the
 * WeChat SDK's log. Answers are compared as exact strings, so quoting and spacing in the app's
 * JSON replies must not change. Tests that reach System.exit trap it first and always restore the
 * security manager afterwards.
 */
package com.pelmelix.zy.wccyr;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pelmelix.zy.wccyr.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static com.pelmelix.zy.wccyr.AppTestSupport.answer;
import static com.pelmelix.zy.wccyr.AppTestSupport.call;
import static com.pelmelix.zy.wccyr.AppTestSupport.lastUrl;
import static com.pelmelix.zy.wccyr.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * The WeChat SDK logs this under Robolectric when it refuses a request, which proves the
     * request reached it.
     */
    private static final String WECHAT_DECLINES = "sendReq failed for wechat app signature check failed";

    @Test
    public void waitDialogShowsThenGoes() {
        MainActivity activity = start();
        // Hiding first makes the latest dialog the wait dialog; the test then expects that same
        // object to be shown and hidden again.
        call(activity, "hideWaitDialog", "p", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        call(activity, "showWaitDialog", "p", "{}");
        assertTrue(dialog.isShowing());
        call(activity, "hideWaitDialog", "p", "{}");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstLoginIsOneUntilSet() {
        MainActivity activity = start();
        call(activity, "checkFirstTimeLogin", "p1", "{}");
        // First-login state starts at '1', and once it is set, later checks answer '0'; each
        // answer carries the pluginId of its call.
        assertEquals(answer("p1", "{'status':'0','isFirstLogin':'1'}"), lastUrl(activity));
        call(activity, "setFirstTimeLogin", "p2", "{}");
        assertEquals(answer("p2", "{'status':'0','updated':'1'}"), lastUrl(activity));
        call(activity, "checkFirstTimeLogin", "p3", "{}");
        assertEquals(answer("p3", "{'status':'0','isFirstLogin':'0'}"), lastUrl(activity));
    }

    /** Opens the page's file chooser and returns the activity the app started for it. */
    private static Intent chooseFile(MainActivity activity) {
        android.webkit.WebView web = AppTestSupport.webView(activity);
        // Null callback and params are enough here; only the activity that gets started is
        // checked.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, null, null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void picTypeOneTakesPhoto() {
        MainActivity activity = start();
        // Camera permission is granted first, so type 1 switches the chooser to photo capture.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call(activity, "choosePicType", "p", "{\"type\":1}");
        assertEquals(answer("p", "{'status':'0', 'msg':'成功'}"), lastUrl(activity));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, chooseFile(activity).getAction());
    }

    @Test
    public void picTypeZeroOrNoJsonKeepsGrid() {
        MainActivity activity = start();
        // Null JSON reaches the bridge as an empty string; the chooser still opens the image grid.
        call(activity, "choosePicType", "p", null);
        assertEquals(ImageGridActivity.class.getName(), chooseFile(activity).getComponent().getClassName());
        // Setting type 1 and then 0 proves that 0 switches the chooser back to the grid.
        call(activity, "choosePicType", "p", "{\"type\":1}");
        call(activity, "choosePicType", "p", "{\"type\":0}");
        assertEquals(ImageGridActivity.class.getName(), chooseFile(activity).getComponent().getClassName());
    }

    @Test
    public void exitAsksThenFinishesOnConfirm() {
        MainActivity activity = start();
        AppTestSupport.trapExit();
        try {
            call(activity, "exit", "p", "{}");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定要退出？", shadowOf(dialog).getMessage());
            assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
            // Cancel must leave the activity running.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());
            call(activity, "exit", "p", "{}");
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The confirm path reaches System.exit inside a posted task, so the trapped exit
            // surfaces while the looper idles.
            assertThrows(SecurityException.class, new org.junit.function.ThrowingRunnable() {
                public void run() {
                    shadowOf(Looper.getMainLooper()).idle();
                }
            });
            assertTrue(activity.isFinishing());
        } finally {
            // Removing the trap keeps it from affecting later tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void exitAppFinishes() {
        final MainActivity activity = start();
        AppTestSupport.trapExit();
        try {
            assertThrows(SecurityException.class, new org.junit.function.ThrowingRunnable() {
                public void run() {
                    // exitApp exits synchronously, so the trapped exit is thrown from the call
                    // itself, after finish has run.
                    activity.exitApp();
                }
            });
            assertTrue(activity.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void personalAuthAnswersSdkCode() {
        MainActivity activity = start();
        call(activity, "personalAuth", "p", "{\"token\":\"t1\"}");
        // With a token, the test expects status '-1' from the auth call under Robolectric.
        assertEquals(answer("p", "{'status':'-1'}"), lastUrl(activity));
    }

    @Test
    public void withoutJsonMiniProgramSendsNothingAndAuthAnswersZero() {
        MainActivity activity = start();
        // Without JSON, no request reaches the WeChat SDK, and auth answers '0'.
        call(activity, "startMiniProgram", "p1", null);
        assertNull(weChatSaid());
        call(activity, "personalAuth", "p2", null);
        assertEquals(answer("p2", "{'status':'0'}"), lastUrl(activity));
    }

    /** The WeChat SDK's last log line: why it declined the request. */
    private static String weChatSaid() {
        // Returns null when the SDK has logged nothing.
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startMiniProgramGoesToWeChatSdk() {
        MainActivity activity = start();
        call(activity, "startMiniProgram", "p", "{\"originalId\":\"gh_1\",\"path\":\"pages/index\",\"type\":\"0\"}");
        assertEquals(WECHAT_DECLINES, weChatSaid());
        // The last loaded URL is still a page address, so no javascript answer was loaded for this
        // call.
        assertTrue(lastUrl(activity).startsWith("https:"));
    }

    @Test
    public void miniProgramWithEmptyTypeIsStillSent() {
        MainActivity activity = start();
        // An empty type string does not stop the request from reaching the SDK.
        call(activity, "startMiniProgram", "p", "{\"originalId\":\"gh_1\",\"path\":\"pages/index\",\"type\":\"\"}");
        assertEquals(WECHAT_DECLINES, weChatSaid());
    }
}
