package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the image picker library (not served): a grid of the pictures in the device's
 * pictures folder; a tap returns that picture as an ImageItem with RESULT_CODE_ITEMS.
 */
public class ImageGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Offers only files directly in the public Pictures folder whose names end in .jpg, .jpeg
        // or .png, sorted by path; the library instead lists the images it finds in the media
        // store.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        final ArrayList<File> pictures = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    pictures.add(file);
                }
            }
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                view.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = new ImageItem();
                item.path = pictures.get(position).getAbsolutePath();
                ArrayList<ImageItem> items = new ArrayList<>();
                items.add(item);
                setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
                finish();
            }
        });
        setContentView(grid);
    }
}
