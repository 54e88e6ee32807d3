/*
 * Covers the picture and QR flows the page reaches in MainActivity: the web file chooser routed to
 * ImagePicker's grid or to the camera, the CAMERA permission requests with codes 5 and 6, and the
 * scanner's result. Each test plays both sides. It triggers the chooser or a bridge call, takes
 * the started intent from the shadow activity, and builds or feeds the target activity. It then
 * hands that activity's result back with receiveResult. Uris the chooser delivers to the page are
 * collected in chosen, one entry per answer.
 */
package com.pelmelix.zy.wccyr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pelmelix.zy.wccyr.activity.MainActivity;
import com.pelmelix.zy.wccyr.activity.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadScanTest {

    /**
     * Toast text expected whenever CAMERA is denied, compared literally.
     */
    private static final String DENIED = "权限被禁止或拒绝,app将无法正常使用";

    /**
     * One entry per onReceiveValue call, in order; JUnit makes a new instance for each test
     * method, so every test starts with an empty list.
     */
    private final List<Uri[]> chosen = new ArrayList<>();

    /** Plays the page opening its file chooser. */
    private void openChooser(MainActivity activity) {
        WebView web = AppTestSupport.webView(activity);
        // File chooser params are passed as null, so which flow opens depends on earlier bridge
        // calls such as choosePicType, not on the params.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, null);
    }

    private static Intent nextStarted(Activity activity) {
        // The shadow removes the intent it returns from its queue, so each call yields the next
        // activity started for result.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Creates an empty file, making parent directories first; an existing file is truncated to
     * zero length.
     */
    private static File newFile(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        new FileOutputStream(file).close();
        return file;
    }

    @Test
    public void tappedPictureReachesChooserAndNothingPickedAnswersEmpty() throws Exception {
        MainActivity activity = AppTestSupport.start();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        newFile(pictures, "a.jpg");
        // b.jpg is the picture the tap at grid position 1 must resolve to, as the first assertion
        // on chosen checks.
        File picture = newFile(pictures, "b.jpg");
        openChooser(activity);
        Intent intent = nextStarted(activity);
        assertEquals(ImageGridActivity.class.getName(), intent.getComponent().getClassName());
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
        // The picker's grid is taken as the first child of its window content view.
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to MainActivity as the answer to the
        // request it started.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertArrayEquals(new Uri[]{Uri.fromFile(picture)}, chosen.get(0));

        openChooser(activity);
        // A cancelled chooser must answer the page with an empty array, not null, so length 0 can
        // be read.
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_CANCELED, null);
        assertEquals(0, chosen.get(1).length);
    }

    @Test
    public void photoAfterCameraGrantedReachesChooser() throws Exception {
        MainActivity activity = AppTestSupport.start();
        // the permission dialog shown at start has been answered, so the camera's can show
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, null);
        // Type 1 sends the next chooser to the camera instead of the grid; since CAMERA is not
        // granted yet, the chooser first requests it with code 6.
        AppTestSupport.call(activity, "choosePicType", "p1", "{'type':1}");
        openChooser(activity);
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted in the shadow application before the result is delivered, so
        // any check the activity makes afterwards also sees it granted.
        activity.onRequestPermissionsResult(6, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        // The capture intent must target ImagePicker's take-image file. The test creates that file
        // empty, because nothing captures here, and only then returns RESULT_OK with no data
        // intent.
        File photo = ImagePicker.getInstance().getTakeImageFile();
        assertEquals(Uri.fromFile(photo), intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        newFile(photo.getParentFile(), photo.getName());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, chosen.get(0));
    }

    @Test
    public void qrCodeFrameAnswersItsTextEmptyResultStatusOneLeavingNothing() throws Exception {
        // Granted before start, so startQRCode opens the scanner directly instead of requesting
        // CAMERA as in the last test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = AppTestSupport.start();
        String text = "Driver's copy WB-2026-001";
        AppTestSupport.call(activity, "startQRCode", "q1", "{}");
        AppTestSupport.call(activity, "checkFirstTimeLogin", "p2", "{}"); // the page calls again while the scanner is open
        Intent intent = nextStarted(activity);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
        // The scanner's private mCamera is read by reflection to reach its shadow camera and
        // preview size.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 preview frame holds width*height luminance bytes plus half as many chroma
        // bytes, so 3/2 of the pixel count: a 640x480 preview gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 255 throughout makes the luminance plane white; only the first width*height bytes are
        // luminance.
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Each dark module becomes luminance 0 at row y, column x, using size.width as
                    // the row stride; the code is a square of side size.height in the top-left
                    // corner.
                    frame[y * size.width + x] = 0;
                }
            }
        }
        // Delivers the frame to the scanner's preview callback; a successful decode finishes the
        // scanner with the decoded text.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        shadowOf(activity).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertTrue(AppTestSupport.lastUrl(activity).contains("nativeCallback('q1',"));
        assertEquals(text, AppTestSupport.lastAnswerJson(activity).getString("result"));

        AppTestSupport.call(activity, "startQRCode", "q2", "{}");
        // RESULT_OK with an intent that carries no result answers q2 with status 1.
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent());
        String statusOne = AppTestSupport.answer("q2", "{'status':'1'}");
        assertEquals(statusOne, AppTestSupport.lastUrl(activity));
        AppTestSupport.call(activity, "startQRCode", "q3", "{}");
        // A cancelled scan answers nothing, so the last URL is still q2's answer.
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_CANCELED, null);
        assertEquals(statusOne, AppTestSupport.lastUrl(activity));
    }

    @Test
    public void cameraDeniedShowsToastForScannerAndPhoto() {
        MainActivity activity = AppTestSupport.start();
        AppTestSupport.call(activity, "startQRCode", "q1", "{}");
        // CAMERA was never granted in this test, so startQRCode requests it with code 5.
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Cleared so the toast checked next can only come from the denial.
        ShadowToast.reset();
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());

        AppTestSupport.call(activity, "choosePicType", "p1", "{'type':1}");
        openChooser(activity);
        ShadowToast.reset();
        activity.onRequestPermissionsResult(6, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
        // After the denial the camera capture must not be started.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(activity).getAction());
    }
}
