/*
 * Lists the entries in SaveImageActivity's work folder, sorts them newest first by last-modified
 * time and shows each in a grid as a 120 dp tall, centre-cropped thumbnail. The adapter reads the
 * list built once in onCreate, so files saved while the screen is open appear only after it is
 * created again. onClick closes the screen whatever view was clicked.
 */
package com.elvavik.passportsize.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.BitmapProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * My Work: the photos in SaveImageActivity's work folder, newest first.
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        // listFiles gives null while the folder does not exist yet.
        File[] files = SaveImageActivity.getWorkFolder().listFiles();
        final List<File> photos = new ArrayList<>();
        if (files != null) {
            // Every entry of the folder goes in, whatever its type; one that BitmapFactory cannot
            // decode yields null and an empty cell.
            photos.addAll(Arrays.asList(files));
        }
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives descending order: a file modified at 2000 ms sorts
                // ahead of one modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // dp times screen density, rounded: at density 2.0 this is 240 px.
        final int thumbHeight = BitmapProcessor.dpToPx(this, 120);
        ((GridView) findViewById(R.id.grid)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Any recycled view came from this adapter, and getView only returns ImageViews,
                // so the cast holds.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(GalleryActivity.this);
                    imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbHeight));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes a quarter of the width and height, a sixteenth of the
                // pixels: a 2000x3000 photo arrives as 500x750.
                options.inSampleSize = 4;
                // The file is decoded again, on the UI thread, each time a cell is bound; nothing
                // is cached between scrolls.
                imageView.setImageBitmap(BitmapFactory.decodeFile(photos.get(position).getPath(), options));
                return imageView;
            }
        });
    }
}
