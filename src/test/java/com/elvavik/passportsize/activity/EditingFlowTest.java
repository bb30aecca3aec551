/*
 * Follows the photo through orientation, straightening and enhancing, handing it from screen to
 * screen in the static bitmap fields each one reads. OrientationActivity decodes the file named by
 * the intent's data into currentBitmap; StraightenActivity is built after currentBitmap is set and
 * leaves its result in its own bitmap; EnhanceActivity shows CropPhotoActivity.bitmap and writes
 * EnhanceActivity.bitmap. The red and blue halves show by their place where a flip or turn has
 * moved the picture.
 */
package com.elvavik.passportsize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elvavik.passportsize.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The photo's way from the picked image through orientation, straightening and enhancing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingFlowTest {

    /** A bitmap whose left half is red and right half blue. */
    private static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns from width / 2 turn blue, so for 800 px columns 0-399 stay red and 400-799 turn
        // blue.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs work the click posted, so the new currentBitmap or started activity is there
        // for the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void orientationDecodesFlipsTurnsAndGoesOn() throws Exception {
        // A real PNG file in the cache dir is handed over as a file URI in the intent's data, as a
        // picked image would be.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            halves(800, 400).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OrientationActivity screen = Robolectric.buildActivity(OrientationActivity.class,
                new Intent().setData(Uri.fromFile(picked))).setup().get();
        // The photo is scaled to 90% of the display width, keeping its 2:1 shape: 800 x 400
        // becomes box x box / 2.
        int box = (int) (screen.getResources().getDisplayMetrics().widthPixels * 0.9);
        Bitmap shown = OrientationActivity.currentBitmap;
        assertEquals(box, shown.getWidth());
        assertEquals(box / 2, shown.getHeight());
        assertSame(shown, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image)).getDrawable()).getBitmap());

        click(screen, R.id.horizontalflip);
        // After the horizontal flip the blue half is on the left.
        assertEquals(Color.BLUE, OrientationActivity.currentBitmap.getPixel(0, 0));
        click(screen, R.id.verticalflip);
        // A vertical flip keeps every column in place, so the right end stays red.
        assertEquals(Color.RED, OrientationActivity.currentBitmap.getPixel(box - 1, 0));
        click(screen, R.id.leftrotate);
        Bitmap turned = OrientationActivity.currentBitmap;
        // A quarter turn swaps width and height.
        assertEquals(box / 2, turned.getWidth());
        assertEquals(box, turned.getHeight());
        // flipped both ways the left half is blue; a quarter turn to the left puts it at the bottom
        assertEquals(Color.BLUE, turned.getPixel(0, turned.getHeight() - 1));
        click(screen, R.id.rightrotate);
        // Turning right undoes the left turn, leaving blue at the top left again.
        assertEquals(Color.BLUE, OrientationActivity.currentBitmap.getPixel(0, 0));

        LoadedAd.assertEveryTapGoesOn(screen, R.id.done, StraightenActivity.class.getName());

        File notAnImage = new File(picked.getParent(), "notes.txt");
        Files.write(notAnImage.toPath(), "no picture".getBytes());
        screen = Robolectric.buildActivity(OrientationActivity.class,
                new Intent().setData(Uri.fromFile(notAnImage))).setup().get();
        // An unreadable file makes the screen finish at once, with the import_error toast.
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void straightenTurnsBySmallAngleAndGoesOn() {
        OrientationActivity.currentBitmap = halves(200, 100);
        StraightenActivity screen = Robolectric.buildActivity(StraightenActivity.class).setup().get();
        SeekBar bar = screen.findViewById(R.id.seekbar);
        // The bar's progress minus 45 is the angle, so 75 gives 30 degrees.
        bar.setProgress(45 + 30);
        assertEquals(30f, screen.findViewById(R.id.image).getRotation(), 0f);
        click(screen, R.id.done);
        // 200 x 100 turned by 30 degrees: 200 cos 30 + 100 sin 30 = 223 wide
        assertEquals(223, StraightenActivity.bitmap.getWidth(), 1);
        // Corners the turned photo does not cover are left transparent.
        assertEquals(Color.TRANSPARENT, StraightenActivity.bitmap.getPixel(0, 0));
        assertOpens(CropPhotoActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void enhanceShowsTheCropEnhancesCancelsAndGoesOn() throws Exception {
        // Larger than the default screen's photo area, so the view fits it at its ratio
        Bitmap crop = Bitmap.createBitmap(420, 540, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.rgb(100, 100, 100));
        Canvas corner = new Canvas(crop);
        // The bottom right quarter is grey 150 on a grey 100 rest, giving two levels for enhancing
        // to spread apart.
        corner.clipRect(210, 270, 420, 540);
        corner.drawColor(Color.rgb(150, 150, 150));
        CropPhotoActivity.bitmap = crop;
        EnhanceActivity screen = Robolectric.buildActivity(EnhanceActivity.class).setup().get();
        ImageView shown = screen.findViewById(R.id.imageView);
        assertSame(crop, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.seekbar_lay).getVisibility());
        // At first the enhance bars show and done is hidden until the edit is accepted or
        // cancelled.
        assertEquals(View.GONE, screen.findViewById(R.id.done).getVisibility());

        click(screen, R.id.btn_cancel);
        // After cancel and one second of idling, the stored bitmap is still the untouched crop,
        // the bars are gone and the buttons and done are back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(crop, EnhanceActivity.bitmap);
        assertEquals(View.GONE, screen.findViewById(R.id.seekbar_lay).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttons_lay).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.done).getVisibility());

        click(screen, R.id.btn_ok);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The enhance runs behind a progress dialog; this waits up to 100 rounds of 20 ms, idling
        // the looper so the result can be posted back.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap enhanced = EnhanceActivity.bitmap;
        assertNotSame(crop, enhanced);
        // A new bitmap keeping the crop's shape within 1%, whose darker grey became black and
        // lighter grey white, so the two levels are stretched to the full range.
        assertEquals(420f / 540, (float) enhanced.getWidth() / enhanced.getHeight(), 0.01f * 420 / 540);
        assertEquals(Color.BLACK, enhanced.getPixel(0, 0));
        assertEquals(Color.WHITE, enhanced.getPixel(enhanced.getWidth() - 1, enhanced.getHeight() - 1));
        assertSame(enhanced, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        LoadedAd.assertEveryTapGoesOn(screen, R.id.done, SaveImageActivity.class.getName());
        click(screen, R.id.btn_removebg);
        ShadowActivity.IntentForResult eraser = shadowOf(screen).getNextStartedActivityForResult();
        assertOpens(EraserActivity.class, eraser.intent);
        // Remove background starts EraserActivity for a result under request code 223.
        assertEquals(223, eraser.requestCode);
    }
}
