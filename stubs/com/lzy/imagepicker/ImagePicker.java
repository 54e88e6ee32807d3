package com.lzy.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the image picker library (not served): takes a photo with the camera app into a
 * file; the grid of pictures is ImageGridActivity.
 */
public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 100;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    private File takeImageFile;

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void takePicture(Activity activity, int requestCode) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        takeImageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takeImageFile));
        activity.startActivityForResult(intent, requestCode);
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }
}
