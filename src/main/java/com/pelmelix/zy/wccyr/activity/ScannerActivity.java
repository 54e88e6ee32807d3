/*
 * Scans a QR code from the camera preview: the camera is opened in onResume and released in
 * onPause, the preview starts once the surface exists, and every preview frame is tried with one
 * QRCodeReader. The first frame that decodes is returned to the caller as the result extra with
 * RESULT_OK, and the activity finishes; frames without a code are dropped.
 */
package com.pelmelix.zy.wccyr.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫码：相机预览帧用ZXing解码，二维码内容以 result 返回
 */
public class ScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ScannerActivity";

    private SurfaceView mSurfaceView;

    private Camera mCamera;

    private QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView = new SurfaceView(this);
        mSurfaceView.getHolder().addCallback(this);
        setContentView(mSurfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // When opening fails mCamera stays null, so surfaceCreated and onPause skip their
            // camera work.
            mCamera = Camera.open();
            mCamera.setPreviewCallback(this);
        } catch (Exception e) {
            Log.e(TAG, "打开相机失败", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            Log.e(TAG, "相机预览失败", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive after finish() must not set a second result.
        if (isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The preview bytes start with the full luminance plane, so the whole width by height
            // area is read as the image, unmirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (Exception e) {
            // 本帧没有二维码，等下一帧
        } finally {
            // Resets the reader after each frame, decoded or not, so no state carries into the
            // next attempt.
            mReader.reset();
        }
    }
}
