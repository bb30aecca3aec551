/*
 * Lets the user fix the orientation of an imported photo before straightening it. onCreate decodes
 * the image named by the intent's data Uri into a square box of 90% of the screen width and keeps
 * it in the static currentBitmap; each flip or rotate button replaces that bitmap with a
 * transformed copy and shows it. The done button opens StraightenActivity with no extras, so the
 * edited image is reachable only through the static fields, and one tap in five first shows the
 * shared interstitial.
 */
package com.elvavik.passportsize.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.BitmapProcessor;
import com.elvavik.passportsize.share.GlobalApplication;

import java.util.Random;

public class OrientationActivity extends Activity implements View.OnClickListener {
    /**
     * Points at the most recently created instance while it lives.
     */
    public static Activity activity;
    /**
     * Replaced, never edited in place, by each transform, and public so later screens can read the
     * current image.
     */
    public static Bitmap currentBitmap;
    private ImageView imageView;
    /**
     * Both bounds come from the screen width, making a square box: a 1080 px wide screen gives 972
     * by 972.
     */
    private int maxHeight;
    private int maxWidth;
    /**
     * Source image taken from the starting intent's data, read once in onCreate.
     */
    private Uri imageUri;

    @Override
    public void onClick(View view) {
        // Each case returns, so a tap on any other view does nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.done:
                // one time in five, show the preloaded interstitial and go on once it is closed
                if (new Random().nextInt(5) == 0) {
                    if (GlobalApplication.getInstance().isAdLoaded()){
                        GlobalApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                GlobalApplication.getInstance().interstitialAd.setAdListener(null);
                                GlobalApplication.getInstance().interstitialAd = null;
                                GlobalApplication.getInstance().adRequest = null;

                                GlobalApplication.getInstance().loadNextAd();
                                startActivity(new Intent(OrientationActivity.this, StraightenActivity.class));
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                        GlobalApplication.getInstance().interstitialAd.show();
                    } else {
                        // No ad ready, so straightening opens at once.
                        startActivity(new Intent(OrientationActivity.this, StraightenActivity.class));
                    }

                } else {
                    startActivity(new Intent(OrientationActivity.this, StraightenActivity.class));
                }
                return;
            case R.id.horizontalflip:
                Matrix matrix = new Matrix();
                // A negative x scale mirrors left to right; the size is kept, and filtering is on
                // for the resample.
                matrix.preScale(-1.0f, 1.0f);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                this.imageView.setImageBitmap(currentBitmap);
                return;
            case R.id.leftrotate:
                Matrix matrix2 = new Matrix();
                // 270 degrees clockwise is a quarter turn left; width and height swap, so 972 by
                // 729 becomes 729 by 972.
                matrix2.postRotate(270.0f);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix2, true);
                this.imageView.setImageBitmap(currentBitmap);
                return;
            case R.id.rightrotate:
                Matrix matrix3 = new Matrix();
                // A quarter turn right, again swapping width and height.
                matrix3.postRotate(90.0f);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix3, true);
                this.imageView.setImageBitmap(currentBitmap);
                return;
            case R.id.verticalflip:
                Matrix matrix4 = new Matrix();
                // A negative y scale mirrors top to bottom.
                matrix4.preScale(1.0f, -1.0f);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix4, true);
                this.imageView.setImageBitmap(currentBitmap);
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
        setContentView(R.layout.activity_orientation);
        activity = this;
        imageUri = getIntent().getData();
        this.imageView = findViewById(R.id.image);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.maxWidth = (int) (displayMetrics.widthPixels * 0.9d);
        this.maxHeight = (int) (displayMetrics.widthPixels * 0.9d);
        try {
            // maxWidth is passed to the decoder, and the size check below still decides whether to
            // rescale.
            currentBitmap = BitmapProcessor.decodeBitmap(imageUri, this, this.maxWidth);
            Log.i("texting", currentBitmap.getWidth() + " " + this.maxWidth + " Resizing Image  " + currentBitmap.getHeight() + " " + this.maxHeight);
            // Rescales when either side exceeds the box or both sides fall short of it; with a 972
            // box, 1200 by 800 and 500 by 400 are rescaled, while 972 by 500 is kept because one
            // side fits exactly.
            if (currentBitmap.getWidth() > this.maxWidth || currentBitmap.getHeight() > this.maxHeight || (currentBitmap.getWidth() < this.maxWidth && currentBitmap.getHeight() < this.maxHeight)) {
                currentBitmap = BitmapProcessor.scaleBitmap(currentBitmap, this.maxWidth, this.maxHeight);
            }
            // If scaleBitmap yields null the view is left empty.
            if (currentBitmap != null) {
                this.imageView.setImageBitmap(currentBitmap);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.import_error, Toast.LENGTH_SHORT).show();
            finish();
        }
        findViewById(R.id.done).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_blink));
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if no newer instance has replaced it, so a newer screen
        // stays reachable.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
