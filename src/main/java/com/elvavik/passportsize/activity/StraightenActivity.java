package com.elvavik.passportsize.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elvavik.passportsize.R;

/**
 * Turns the oriented photo (OrientationActivity.currentBitmap) by a small angle before the crop.
 * The turned photo leaves through the public static bitmap, which CropPhotoActivity reads.
 */
public class StraightenActivity extends Activity implements View.OnClickListener {
    /**
     * Hand-off to CropPhotoActivity. It is set only on done, so it holds the last turned photo.
     */
    public static Bitmap bitmap;
    private ImageView imageView;
    private SeekBar seekBar;

    /**
     * The bar runs from 0 to 90 with 45 in the middle, which is -45 to 45 degrees.
     */
    private int getAngle() {
        // For example, progress 60 gives 15 degrees and progress 0 gives -45.
        return seekBar.getProgress() - 45;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.done:
                Matrix matrix = new Matrix();
                // A positive angle turns clockwise, the same way as the preview's setRotation, so
                // the result matches what was shown.
                matrix.postRotate(getAngle());
                Bitmap source = OrientationActivity.currentBitmap;
                // With a rotation, the new bitmap grows to hold the turned corners. A 100 x 100
                // photo at 45 degrees comes out about 141 x 141. Filtering smooths the resampled
                // edges.
                bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                startActivity(new Intent(StraightenActivity.this, CropPhotoActivity.class));
                return;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_straighten);
        this.imageView = findViewById(R.id.image);
        this.imageView.setImageBitmap(OrientationActivity.currentBitmap);
        this.seekBar = findViewById(R.id.seekbar);
        // The view is only turned while the bar moves; the bitmap is turned once, on done.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                imageView.setRotation(getAngle());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
