/*
 * On creation, shows the bitmap EnhanceActivity left in its static field, writes it as a new JPEG
 * into the work folder and reports the saved path or a failure. getWorkFolder is the same folder
 * GalleryActivity lists. Each onCreate writes another file.
 */
package com.elvavik.passportsize.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavik.passportsize.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the finished photo (EnhanceActivity.bitmap) as a JPEG into the work folder, shows it and
 * says where it went.
 */
public class SaveImageActivity extends Activity implements View.OnClickListener {

    /**
     * The app's folder under the shared Pictures directory; My Work shows the photos in it.
     */
    public static File getWorkFolder() {
        // Only builds the path; onCreate creates the folder before writing.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PassportSizePhoto");
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_save_image);
        // EnhanceActivity.bitmap has to be set before this screen starts; both the preview and the
        // saved file use it.
        Bitmap bitmap = EnhanceActivity.bitmap;
        ((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
        TextView pathText = findViewById(R.id.txt_path);
        File folder = getWorkFolder();
        // The result is ignored: an existing folder returns false harmlessly, and a folder that
        // cannot be made surfaces as an IOException when the stream opens.
        folder.mkdirs();
        // A millisecond timestamp keeps names apart, as photo_<millis>.jpg.
        File file = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 95 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            pathText.setText(getString(R.string.saved_to, file.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
            // Reached when opening, writing or closing the stream fails; the try-with-resources
            // has already closed it.
            pathText.setText(R.string.save_failed);
        }
    }
}
