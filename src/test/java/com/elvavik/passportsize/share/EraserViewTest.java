/*
 * Robolectric tests of EraserView's erase and restore strokes, its threshold auto mode, its lasso
 * cut and its undo and redo history. The image is 40x40 red, split by a blue column at x = 20,
 * with two near-red pixels at (5,5) and (6,6) to probe the threshold. The listeners write every
 * undo, redo and mode callback into heard as text, so tests can assert their exact order. The
 * tests use modes 1 for erase, 2 for auto, 3 for lasso and 4 for restore, with offset 0 and radius
 * 3 unless a test changes them.
 */
package com.elvavik.passportsize.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode is needed so the view's drawing and getPixel work on real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserViewTest {
    /**
     * Pixels that differ from this red by small amounts test how wide the threshold reaches.
     */
    private static final int RED = Color.rgb(200, 0, 0);
    private EraserView view;
    /**
     * Filled by the listeners in callback order and compared as one string.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        // A plain resumed Activity serves only as the view's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new EraserView(activity);
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(RED);
        // A blue wall at x = 20 parts a left and a right red region.
        for (int y = 0; y < 40; y++)
            image.setPixel(20, y, Color.BLUE);
        // (220,10,0) is within 20 of RED in each channel and is cleared at the default threshold.
        // (250,50,0) differs by 50 and needs the threshold raised to 60.
        image.setPixel(5, 5, Color.rgb(220, 10, 0));
        image.setPixel(6, 6, Color.rgb(250, 50, 0));
        view.setImageBitmap(image);
        image.recycle();
        // Offset 0 puts the brush exactly at the touch point.
        view.setOffset(0);
        // A radius of 3 reaches (10,30) from the stroke but not (10,36), which is 6 px away.
        view.setRadius(3);
        view.setEditable(true);
        view.setUndoRedoListener(new EraserView.UndoRedoListener() {
            public void onUndoChanged(boolean enabled, int count) { heard.add("undo " + enabled + " " + count); }
            public void onRedoChanged(boolean enabled, int count) { heard.add("redo " + enabled + " " + count); }
        });
        view.setActionListener(new EraserView.ActionListener() {
            public void onModeChanged(int mode) { heard.add("mode " + mode); }
            public void onPanelChanged(int state) { }
        });
    }

    /** Touches down on the first point, moves through the others and lifts on the last. */
    private void touch(float... xy) {
        // Coordinates come in x, y pairs. The first pair is a down, the last an up, and any
        // between are moves, so two identical pairs make a tap.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Polls for up to about five seconds until the background threshold task clears its running
     * flag.
     */
    private void awaitAuto() throws InterruptedException {
        for (int i = 0; i < 500 && view.isThresholdRunning; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What EraserActivity's undo (step -1) and redo (step 1) buttons do. */
    private void replay(int step) {
        // Cleared so the replay does not count as a new action. The view then resets to the
        // original and redraws the history up to currentIndex.
        view.isNewAction = false;
        view.setImageBitmap(view.originalBitmap);
        view.currentIndex += step;
        view.redrawHistory();
    }

    /**
     * Reads from the final bitmap that the view's edits produce.
     */
    private int pixel(int x, int y) {
        return view.getFinalBitmap().getPixel(x, y);
    }

    private void lasso(boolean inside) {
        view.setMode(3);
        // A closed square from (10,10) to (30,30) whose last point repeats as the lift.
        // setCutInside afterwards picks which side is removed, and the mode 5 callback fires
        // before the cut is recorded.
        touch(10, 10, 30, 10, 30, 30, 10, 30, 10, 30);
        view.setCutInside(inside);
    }

    @Test
    public void eraseClearsUnderTheBrushAndRestorePaintsTheOriginalBack() {
        // A stroke along y = 30 from x = 5 to 15 clears (10,30) but leaves (10,36) red.
        view.setMode(1);
        touch(5, 30, 15, 30, 15, 30);
        assertEquals(Color.TRANSPARENT, pixel(10, 30));
        assertEquals(RED, pixel(10, 36));
        // The brush point lies offset pixels above the finger.
        view.setOffset(10);
        // With offset 10, a finger at (30,30) erases (30,20) and leaves (30,30) untouched.
        touch(30, 30, 30, 30);
        assertEquals(Color.TRANSPARENT, pixel(30, 20));
        assertEquals(RED, pixel(30, 30));

        // Restore paints the original back only under its own stroke, so the earlier cut at
        // (30,20) remains.
        view.setMode(4);
        view.setOffset(0);
        touch(5, 30, 15, 30, 15, 30);
        assertEquals(RED, pixel(10, 30));
        assertEquals(Color.TRANSPARENT, pixel(30, 20));
        // Each stroke adds one action, so the undo count rises 1, 2, 3 while redo stays off.
        assertEquals("[undo true 1, redo false 0, mode 1, undo true 2, redo false 0, mode 1, undo true 3, redo false 0, mode 4]", heard.toString());
    }

    @Test
    public void autoClearsTheConnectedColourWithinTheThresholdAndRerunReplaces() throws Exception {
        view.setMode(2);
        // Tapping (2,2) starts the fill in the left red region on a worker thread.
        touch(2, 2, 2, 2);
        awaitAuto();
        // The whole left region is cleared, including (5,5), which is within the threshold. (6,6)
        // is outside it, the blue wall stops the fill, and the right region stays red.
        assertEquals(Color.TRANSPARENT, pixel(10, 10));
        assertEquals(Color.TRANSPARENT, pixel(5, 5));
        assertEquals(Color.rgb(250, 50, 0), pixel(6, 6));
        assertEquals(Color.BLUE, pixel(20, 10));
        assertEquals(RED, pixel(30, 10));
        assertEquals("[undo true 1, redo false 0, mode 2]", heard.toString());

        // What ThresholdSeekListener does when the threshold bar is released.
        view.setThreshold(60);
        // Set by hand so awaitAuto waits for this rerun.
        view.isThresholdRunning = true;
        view.new ThresholdTask(EraserView.baseImage).execute();
        awaitAuto();
        assertEquals(Color.TRANSPARENT, pixel(6, 6));
        assertEquals(RED, pixel(30, 10));
        // Rerunning replaces the auto action instead of adding one, so there is still one action
        // at index 0.
        assertEquals(1, view.actionList.size());
        assertEquals(0, view.currentIndex);
    }

    @Test
    public void lassoCutsInsideOrOutsideThePath() {
        lasso(true);
        // Cutting inside clears the centre and keeps (2,2) outside the square.
        assertEquals(Color.TRANSPARENT, pixel(20, 20));
        assertEquals(RED, pixel(2, 2));
        assertEquals("[mode 5, undo true 1, redo false 0, mode 3]", heard.toString());

        // After the lasso is undone, a new lasso cut outside replaces it. The centre keeps the
        // blue wall, the border clears, and only one action remains.
        replay(-1);
        lasso(false);
        assertEquals(Color.BLUE, pixel(20, 20));
        assertEquals(Color.TRANSPARENT, pixel(2, 2));
        assertEquals(1, view.actionList.size());
    }

    @Test
    public void undoAndRedoReplayTheHistory() {
        view.setMode(1);
        touch(5, 30, 15, 30, 15, 30);
        lasso(true);
        // Each committed action adds one entry to the history.
        assertEquals(2, view.historyList.size());

        replay(-1);
        // Undoing the lasso brings (25,25) back while the earlier stroke stays erased.
        assertEquals(RED, pixel(25, 25));
        assertEquals(Color.TRANSPARENT, pixel(10, 30));
        replay(-1);
        assertEquals(RED, pixel(10, 30));
        // An index of -1 means no action is applied.
        assertEquals(-1, view.currentIndex);
        // Redo reapplies only the stroke, because the lasso is still undone.
        replay(1);
        assertEquals(Color.TRANSPARENT, pixel(10, 30));
        assertEquals(RED, pixel(25, 25));

        // A new action after an undo drops the undone one.
        heard.clear();
        view.setMode(1);
        touch(30, 5, 30, 5);
        // The stroke plus the new tap make two actions, since the undone lasso was dropped, so
        // (25,25) stays red.
        assertEquals(2, view.actionList.size());
        assertEquals(RED, pixel(25, 25));
        assertEquals("[undo true 2, redo false 0, mode 1]", heard.toString());
    }
}
