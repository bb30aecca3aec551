/*
 * Robolectric tests for FeatherActivity, the screen that softens the edge of the eraser's cut-out
 * and puts a colour behind it. setUp passes a 100x100 red photo and a cut-out with its left half
 * erased through EraserActivity's static fields, and these must be set before the activity is
 * built. The tests drive the soft-edge seek bar, the colour swatches and picker, back handling,
 * and the save path back through EraserActivity into EnhanceActivity. Softening and saving finish
 * on worker threads, so those tests poll with short sleeps and main-looper idles until the result
 * appears.
 */
package com.elvavik.passportsize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elvavik.passportsize.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Native graphics mode gives real pixel storage, which every getPixel and setPixel check below
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatherActivityTest {
    /**
     * The solid red source photo, kept so the save test can feed the same image to
     * CropPhotoActivity.
     */
    private Bitmap photo;
    /**
     * A fresh activity is built for each test, so panel state and the chosen colour never carry
     * over.
     */
    private FeatherActivity feather;

    /** The eraser's result: the red photo with its left half erased. */
    @Before
    public void setUp() {
        // ARGB_8888 keeps an alpha channel, which the transparent half of the cut-out needs.
        photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The copy is made mutable because setPixel throws on an immutable bitmap.
        Bitmap cutOut = photo.copy(Bitmap.Config.ARGB_8888, true);
        cutOut.eraseColor(Color.TRANSPARENT);
        // Columns 50 to 99 are repainted red, so the kept half is x >= 50 and x 0 to 49 stays
        // transparent.
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                cutOut.setPixel(x, y, Color.RED);
            }
        }
        // FeatherActivity takes its images from these statics when it is built, so they are
        // assigned first.
        EraserActivity.originalBitmap = photo;
        EraserActivity.resultBitmap = cutOut;
        feather = Robolectric.buildActivity(FeatherActivity.class).setup().get();
        // Idling runs any work the activity posted to the main thread during setup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click lets handlers that the click posted run before the test checks the
     * result.
     */
    private void click(int id) {
        feather.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast assumes the panel behind the image always has a plain ColorDrawable background.
     */
    private int background() {
        return ((ColorDrawable) feather.findViewById(R.id.main_img_bg_rel).getBackground()).getColor();
    }

    /**
     * Reads back the exact Bitmap instance that main_img displays, so assertSame can compare
     * identities.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) feather.findViewById(R.id.main_img)).getDrawable()).getBitmap();
    }

    /** Waits for a worker thread that ends by dismissing its progress dialog. */
    private static void waitFor(Activity activity) throws InterruptedException {
        // Stops once the activity is finishing, or after 100 rounds of 20 ms (about two seconds).
        // A timeout does not fail here, so the assertions that follow catch it.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void smoothPanelSoftensTheEdgeAndZeroGivesThePlainCutOut() throws Exception {
        // Before any softening, the screen shows the cut-out instance itself and not a copy.
        assertSame(EraserActivity.resultBitmap, shown());
        click(R.id.smooth_lay);
        assertEquals(View.VISIBLE, feather.findViewById(R.id.smooth_rel).getVisibility());
        SeekBar bar = feather.findViewById(R.id.seekbar);
        // setProgress alone does not fire onStopTrackingTouch, so the release is simulated by
        // calling the listener directly.
        bar.setProgress(5);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Polls for about two seconds until the background softening replaces the displayed
        // bitmap.
        for (int i = 0; i < 100 && shown() == EraserActivity.resultBitmap; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap soft = shown();
        assertNotSame(EraserActivity.resultBitmap, soft);
        // The static new_bmp holds the same softened bitmap that is on screen.
        assertSame(soft, FeatherActivity.new_bmp);
        // A width of zero restores the plain cut-out right away; it is checked without any wait.
        bar.setProgress(0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertSame(EraserActivity.resultBitmap, shown());
    }

    @Test
    public void aSoftEdgeThatFailsKeepsTheCutOut() throws Exception {
        // an edge of 20 px on each side leaves nothing of a 40 px cut-out
        Bitmap small = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // One bitmap serves as both the original and the cut-out, so assertSame can tell whether
        // the result was kept.
        EraserActivity.originalBitmap = small;
        EraserActivity.resultBitmap = small;
        feather = Robolectric.buildActivity(FeatherActivity.class).setup().get();
        SeekBar bar = feather.findViewById(R.id.seekbar);
        // A 20 px edge on a 40 px image is the failing case described above.
        bar.setProgress(20);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The latest dialog is the progress dialog shown while softening runs; its hiding marks
        // the end of the work.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After a failure, both the display and new_bmp fall back to the unchanged cut-out.
        assertSame(small, shown());
        assertSame(small, FeatherActivity.new_bmp);
    }

    @Test
    public void softEdgeKeepsTheInsideAndFadesTheEdge() {
        // Called directly on the main thread with a 5 px edge, so no waiting is needed.
        Bitmap soft = feather.setSoftEdge(EraserActivity.resultBitmap, 5);
        // x = 75 is 25 px inside the kept half, far from the edge, so it stays opaque red.
        assertEquals(Color.RED, soft.getPixel(75, 50));
        // x = 30 is in the erased half and stays fully transparent.
        assertEquals(0, Color.alpha(soft.getPixel(30, 50)));
        // x = 50 is the first kept column, right on the boundary, so its alpha must be partial.
        int edge = Color.alpha(soft.getPixel(50, 50));
        assertTrue("edge alpha " + edge, edge > 0 && edge < 255);
    }

    @Test
    public void colourPanelSwatchesAndPlateSetTheBackground() {
        click(R.id.color_lay);
        assertEquals(View.VISIBLE, feather.findViewById(R.id.color_rel).getVisibility());
        // Swatches b1 to b15 are found by resource name. Each one's tag holds its colour string,
        // which the click must copy into newColor and the background.
        for (int i = 1; i <= 15; i++) {
            View swatch = feather.findViewById(feather.getResources().getIdentifier("b" + i, "id", feather.getPackageName()));
            swatch.performClick();
            assertEquals(Color.parseColor((String) swatch.getTag()), feather.newColor);
            assertEquals(feather.newColor, background());
        }
        click(R.id.b4);
        // The plate button opens the ambilwarna colour picker as an AlertDialog.
        click(R.id.btn_color_plate);
        AlertDialog plate = ShadowAlertDialog.getLatestAlertDialog();
        // The saturation and brightness square of the picker.
        View square = plate.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long now = SystemClock.uptimeMillis();
        // A touch down at the square's right edge on its top row selects full saturation and
        // brightness; with the hue the picker opens with, the test expects pure red.
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
        // Only the positive button applies the picked colour to newColor and the background.
        plate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, feather.newColor);
        assertEquals(Color.RED, background());
    }

    @Test
    public void backClosesAnOpenPanelFirst() {
        click(R.id.color_lay);
        // The first back press only closes the open colour panel.
        feather.onBackPressed();
        // Advances the main looper by one second, so any delayed step of hiding the panel runs
        // before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, feather.findViewById(R.id.color_rel).getVisibility());
        assertTrue(!feather.isFinishing());
        // With no panel open, back finishes the screen.
        feather.onBackPressed();
        assertTrue(feather.isFinishing());
    }

    @Test
    public void saveSetsTheCutOutOnTheColourAndEnhanceShowsIt() throws Exception {
        // EnhanceActivity starts from CropPhotoActivity's static bitmap, here the red photo.
        CropPhotoActivity.bitmap = photo;
        EnhanceActivity enhance = Robolectric.buildActivity(EnhanceActivity.class).setup().get();
        // The remove-background button starts EraserActivity for a result, and its intent is used
        // to build the eraser.
        enhance.findViewById(R.id.btn_removebg).performClick();
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class,
                shadowOf(enhance).peekNextStartedActivityForResult().intent).setup().get();

        // Swatch b7 sets the colour that fills the erased half of the saved image.
        click(R.id.b7);
        click(R.id.save_image_btn);
        // Saving ends by finishing the feather screen with its result code.
        waitFor(feather);
        assertEquals(Activity.RESULT_OK, shadowOf(feather).getResultCode());
        // Activities built separately are not linked for results, so the feather result code is
        // passed to the eraser by hand, with request code 224.
        eraser.onActivityResult(224, shadowOf(feather).getResultCode(), null);
        assertTrue(eraser.isFinishing());
        // Delivers the eraser's result to EnhanceActivity for the request it started earlier.
        shadowOf(enhance).receiveResult(shadowOf(enhance).getNextStartedActivityForResult().intent,
                shadowOf(eraser).getResultCode(), null);

        Bitmap result = ((BitmapDrawable) ((ImageView) enhance.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // EnhanceActivity shows its static bitmap, which now holds the saved image.
        assertSame(EnhanceActivity.bitmap, result);
        // x = 10 lies in the erased half, so it shows b7's colour; x = 90 keeps the photo's red.
        assertEquals(Color.parseColor("#1565C0"), result.getPixel(10, 50));
        assertEquals(Color.RED, result.getPixel(90, 50));
    }
}
