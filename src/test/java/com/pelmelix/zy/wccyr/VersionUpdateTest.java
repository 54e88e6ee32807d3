/*
 * Checks the update prompt shown at startup against a version file served by this class's own
 * PlatformServer from a temporary directory. offer writes that file, updateDialog polls the main
 * looper in real time until a dialog other than a ProgressDialog appears, and texts reads the
 * dialog's text views in layout order. The tests cover a newer version whose first button
 * downloads and installs the apk, the installed version or an absent version file showing no
 * prompt, and a forced update that offers no cancel button.
 */
package com.pelmelix.zy.wccyr;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.zy.wccyr.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import platform.PlatformServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /**
     * Directory the server reads from; offer rewrites version.json in it, so the latest offer
     * decides what the next app start sees.
     */
    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("version").toFile();
        // Set in @BeforeClass so the address is in place before any test starts the app.
        System.setProperty("wccyr.server", new PlatformServer(data).start());
    }

    /**
     * Writes version.json with the given version and forceUpdate flag; downloadUrl names
     * wccyr.apk, the file the first test writes into the same directory. For example,
     * offer("9.9.9", 1) writes "forceUpdate":1.
     */
    private static void offer(String version, int forceUpdate) throws Exception {
        Files.write(new File(data, "version.json").toPath(), ("{\"version\":\"" + version
                + "\",\"downloadUrl\":\"wccyr.apk\",\"versionDesc\":\"修复定位\",\"forceUpdate\":" + forceUpdate + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper with real waiting until the update dialog shows; null after the timeout. */
    private static Dialog updateDialog(long millis) throws Exception {
        // Sleeps in real time between idles so work on other threads can progress, then checks the
        // latest dialog after each 50 ms round until millis have passed.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // ProgressDialogs are skipped, so only another kind of dialog ends the wait.
            if (dialog != null && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
        }
        return null;
    }

    private static ViewGroup content(Dialog dialog) {
        // The dialog's own layout root is the first child of its window content view; texts and
        // the tests index its children.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Keeps only direct children that are TextViews, so the image at index 0 is skipped and the
     * list holds title, description and buttons.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < content(dialog).getChildCount(); i++) {
            if (content(dialog).getChildAt(i) instanceof TextView) {
                texts.add(((TextView) content(dialog).getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void newerVersionShowsDialogAndUpdateInstallsTheDownloadedApk() throws Exception {
        offer("9.9.9", 0);
        // 6000 bytes from a fixed seed, so the installed file can be compared byte for byte with
        // what was served.
        byte[] apk = new byte[6000];
        new Random(7).nextBytes(apk);
        Files.write(new File(data, "wccyr.apk").toPath(), apk);
        MainActivity activity = AppTestSupport.start();
        Dialog dialog = updateDialog(10000);
        assertEquals(Arrays.asList("是否升级到9.9.9版本？", "修复定位", "升级", "取消"), texts(dialog));
        assertEquals(R.drawable.version_update_bg, shadowOf(((ImageView) content(dialog).getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(0xff4381e6, ((TextView) content(dialog).getChildAt(1)).getCurrentTextColor());
        // Child 3 is the first button, the third entry of texts.
        content(dialog).getChildAt(3).performClick();
        Intent install = new Intent();
        // Keeps the last started intent until one has ACTION_VIEW, for up to 200 rounds of about
        // 50 ms, since the install intent only comes after the download.
        for (int i = 0; i < 200 && !Intent.ACTION_VIEW.equals(install.getAction()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            install = started == null ? install : started;
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        // The apk must be saved directly in the app's files directory, and its bytes must match
        // the served file.
        assertEquals(activity.getFilesDir(), file.getParentFile());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void installedVersionOrFailedCheckShowsNoDialog() throws Exception {
        offer("1.0.0", 0);
        AppTestSupport.start();
        // Waits until something is logged under TbsReaderView; its first message must contain the
        // quoted version from the reply before the absence of a dialog means anything.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("TbsReaderView").isEmpty(); i++) {
            updateDialog(50);
        }
        assertTrue(ShadowLog.getLogsForTag("TbsReaderView").get(0).msg.contains("\"1.0.0\""));
        assertNull(updateDialog(500));
        // With version.json deleted the check has nothing to read, and a new start must show no
        // dialog for 3 s.
        new File(data, "version.json").delete();
        AppTestSupport.start();
        assertNull(updateDialog(3000));
    }

    @Test
    public void forcedUpdateDialogCannotBeCancelled() throws Exception {
        offer("9.9.9", 1);
        AppTestSupport.start();
        Dialog dialog = updateDialog(10000);
        // With forceUpdate 1 only three texts appear, so there is no cancel button.
        assertEquals(Arrays.asList("是否升级到9.9.9版本？", "修复定位", "升级"), texts(dialog));
        // Back is ignored: the dialog keeps showing and is not cancelable.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
