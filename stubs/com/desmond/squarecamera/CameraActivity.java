// Stand-in for the square camera library's CameraActivity (the camera device): instead of a
// shot it writes one plain grey frame to the cache folder and returns RESULT_OK with its Uri.
package com.desmond.squarecamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the library, finishes at once, with no camera preview.
        Bitmap frame = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        File file = new File(getCacheDir(), "camera_frame.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
