/*
 * Shows the image from CropPhotoActivity.bitmap in a GPUImageView and a plain ImageView, and lets
 * the user apply or discard a slider adjustment before saving. The static bitmap field holds the
 * working image. onCreate reads it, the OK path replaces it with a processed capture of the GL
 * view, and a successful eraser result replaces it with FeatherActivity.new_bmp. displayImage then
 * pushes the current image into both views. onClick drives the flow: apply and cancel both go
 * through enhancePhoto, and the done button opens SaveImageActivity, sometimes after an
 * interstitial ad.
 */
package com.elvavik.passportsize.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.GlobalApplication;
import com.elvavik.passportsize.share.BitmapProcessor;

import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EnhanceActivity extends Activity implements View.OnClickListener {

    /**
     * The working image shared across screens. It is replaced in onCreate, after an applied
     * capture and after a successful eraser result, and it is read whenever the views are
     * refreshed.
     */
    public static Bitmap bitmap;
    /**
     * Points at the live instance from onCreate until that same instance is destroyed.
     */
    public static Activity currentActivity;
    public Animation blinkAnimation;
    public RelativeLayout buttonsLayout;
    public Button doneButton;
    public GPUImageView gpuImageView;
    public HorizontalScrollView horizontalScrollView;
    public TextView headerText;
    public ImageButton okButton;
    public SeekBar seekBar;
    public RelativeLayout seekBarLayout;
    private RelativeLayout relLayout;
    private Animation bottomDownAnimation;
    private Animation bottomUpAnimation;
    private int sliderValue1 = 50;
    private int sliderValue2 = 50;
    private int sliderValue3 = 50;
    private int sliderValue4 = 50;
    private int sliderValue5 = 50;
    private int sliderValue6 = 50;
    ImageView imageView;

    /**
     * Sizes the GL view to the bitmap before drawing it. The ratio is width over height, so a 600
     * by 800 bitmap gives 0.75. The layout params are set to the raw pixel size, here 600 by 800,
     * and a relayout is requested so the new size takes effect. The same bitmap goes into the
     * plain ImageView so both views show it.
     */
    private void displayImage(final Bitmap sourceBitmap) {
        float imageWidth = sourceBitmap.getWidth();
        float imageHeight = sourceBitmap.getHeight();
        Log.i("Input Size: ", imageWidth + " " + imageHeight);
        gpuImageView.setRatio(imageWidth / imageHeight);

        gpuImageView.setImage(sourceBitmap);
        gpuImageView.getLayoutParams().width = sourceBitmap.getWidth();
        gpuImageView.getLayoutParams().height = sourceBitmap.getHeight();
        gpuImageView.postInvalidate();
        gpuImageView.requestLayout();

        imageView.setImageBitmap(sourceBitmap);
    }

    /**
     * Ends an adjustment session. With isSaved true, the current GL frame is captured off the UI
     * thread behind a non-cancelable dialog and becomes the new working bitmap. With false, only
     * the slider is reset. In both cases the seek bar panel then slides down and the done button
     * comes back.
     */
    private void enhancePhoto(boolean isSaved) {

        if (isSaved) {

            final ProgressDialog progressDialog = ProgressDialog.show(EnhanceActivity.this, "",
                    getResources().getString(R.string.allpying_change), true);
            progressDialog.setCancelable(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    {
                        // If the capture is interrupted, bitmap keeps its earlier value and the
                        // dialog is still dismissed, so the dismiss handler below redisplays that
                        // earlier image.
                        try {
                            // Read back the rendered frame from the GL surface; capture blocks
                            // this worker thread until the frame has been read.
                            bitmap = BitmapProcessor.process(gpuImageView.capture());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }
            }).start();
            // Dialog dismiss callbacks are delivered on the thread that created the dialog, here
            // the UI thread, so the view updates for the new bitmap happen here rather than on the
            // worker thread.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    float imageWidth = bitmap.getWidth();
                    float imageHeight = bitmap.getHeight();
                    Log.i("Output Size: ", imageWidth + " " + imageHeight);
                    gpuImageView.setRatio(imageWidth / imageHeight);
                    gpuImageView.setImage(bitmap);
                    gpuImageView.requestRender();
                    gpuImageView.getLayoutParams().width = (int) imageWidth;
                    gpuImageView.getLayoutParams().height = (int) imageHeight;
                    gpuImageView.postInvalidate();
                    gpuImageView.requestLayout();

                    imageView.setImageBitmap(bitmap);

                    // Removing the listener first means the reset to 50 fires no progress
                    // callback.
                    seekBar.setOnSeekBarChangeListener(null);
                    seekBar.setProgress(50);
                }
            });
        } else {
            // Cancel discards the slider position by returning it to 50, the same value the slider
            // fields start at.
            seekBar.setProgress(50);
        }

        seekBarLayout.startAnimation(bottomDownAnimation);
        // onAnimationStart restores the button row and the header text as the panel begins to
        // leave. onAnimationEnd removes the panel from layout and moves the blink effect from the
        // OK button to the done button.
        bottomDownAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                seekBarLayout.setVisibility(View.GONE);
                okButton.clearAnimation();
                doneButton.setVisibility(View.VISIBLE);
                doneButton.startAnimation(blinkAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                buttonsLayout.setVisibility(View.VISIBLE);
                headerText.setText(getResources().getString(R.string.enhance_photo));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result relaunches the eraser only while its tutorial flag is set. An OK result
        // matters only for request 223, the eraser request code used in this class; other OK
        // results are ignored.
        if (resultCode != Activity.RESULT_OK) {

            if (EraserActivity.showTutorial) {
                startActivityForResult(new Intent(this, EraserActivity.class), 223);
            }
        } else if (requestCode == 223) {
            // The eraser flow returns its image through FeatherActivity's static field rather than
            // through the Intent, so data is not read here.
            bitmap = FeatherActivity.new_bmp;
            displayImage(bitmap);
            return;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                enhancePhoto(false);
                return;
            case R.id.btn_ok:
                enhancePhoto(true);
                return;
            case R.id.done:

                // nextInt(5) yields 0 to 4, so an ad is tried on about one press in five, and only
                // if one is already loaded. Every other case opens the save screen at once.
                Random rand = new Random();
                int randomNum = rand.nextInt(5);
                if (randomNum == 0) {
                    if (GlobalApplication.getInstance().isAdLoaded()){

                        GlobalApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // The ad and request are cleared before loadNextAd so the
                                // application can load a fresh ad. Only after that does the save
                                // screen open, so saving follows the ad being closed.
                                GlobalApplication.getInstance().interstitialAd.setAdListener(null);
                                GlobalApplication.getInstance().interstitialAd = null;
                                GlobalApplication.getInstance().adRequest = null;
                                GlobalApplication.getInstance().loadNextAd();
                                try {
                                    startActivity(new Intent(EnhanceActivity.this, SaveImageActivity.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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
                        try {
                            // On this path the ad is shown, and its close listener opens saving.
                            GlobalApplication.getInstance().interstitialAd.show();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                    } else {
                        try {
                            startActivity(new Intent(this, SaveImageActivity.class));
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    }
                } else {
                    try {
                        startActivity(new Intent(this, SaveImageActivity.class));
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
            case R.id.btn_back:

                finish();
                return;
            case R.id.btn_removebg:
                try {
                    // Uses request code 223 so that onActivityResult picks up the erased image.
                    startActivityForResult(new Intent(this, EraserActivity.class), 223);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_enhance);
        currentActivity = this;

        // The cropped image becomes the starting working bitmap. It must be non-null, because
        // displayImage reads its width straight away.
        bitmap = CropPhotoActivity.bitmap;

        this.headerText = findViewById(R.id.headertext);

        this.gpuImageView = findViewById(R.id.gpuimage);

        this.imageView = findViewById(R.id.imageView);

        this.okButton = findViewById(R.id.btn_ok);
        this.doneButton = findViewById(R.id.done);

        this.seekBar = findViewById(R.id.seekbar);
        this.relLayout = findViewById(R.id.rel);
        this.seekBarLayout = findViewById(R.id.seekbar_lay);
        this.buttonsLayout = findViewById(R.id.buttons_lay);


        displayImage(bitmap);

        this.horizontalScrollView = findViewById(R.id.horizontalscrollview);
        // Starts the hint animation on the scroll view's first child 500 ms after creation, so it
        // plays once the screen is showing.
        this.horizontalScrollView.postDelayed(new Runnable() {
            public void run() {
                EnhanceActivity.this.horizontalScrollView.getChildAt(0).startAnimation(AnimationUtils.loadAnimation(EnhanceActivity.this.getApplicationContext(), R.anim.anim_test));
            }
        }, 500);

        this.blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_blink);
        // The done button blinks from the start, and enhancePhoto restarts this same animation on
        // it later.
        findViewById(R.id.done).startAnimation(this.blinkAnimation);

        this.bottomUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_bottom_up);
        this.bottomDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_bottom_down);
    }

    @Override
    public void onDestroy() {
        // Cleared only when it still points here, so a newer instance created before this one is
        // destroyed keeps its reference.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
