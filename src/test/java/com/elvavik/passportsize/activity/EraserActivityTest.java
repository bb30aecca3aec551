/*
 * Drives EraserActivity with a drawn photo whose regions are known in editor pixels, as set out in
 * the class comment. open stores the photo in EnhanceActivity.bitmap, builds the activity and
 * waits until its editor exists, skipping the tutorial unless asked for it. touch, pinch and drag
 * send MotionEvents to the editor, the main layout and the seek bars; await waits for threshold
 * work and any dialog to end; px and alpha read the editor's final bitmap. Each test picks a mode
 * from the upper panel, acts on known regions and checks the pixels, counters, icons or the next
 * activity.
 */
package com.elvavik.passportsize.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvavik.passportsize.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/**
 * The 200x250 photo (white, grey rows 0-39, a blue block 60-139 x 80-169) is fitted to 280x350,
 * given a 42 px border and shown at 294x350: in editor pixels the photo spans 34-260 x 34-316,
 * the grey y 34-79, the block 102-192 x 124-226.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserActivityTest {
    /**
     * This grey lies 55 from white, which the threshold test uses.
     */
    private static final int GREY = Color.rgb(200, 200, 200);
    private EraserActivity a;

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private void idle(long ms) {
        // idleFor advances the looper's clock, so delayed posts and animations due within ms have
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void open(boolean tutorial) throws InterruptedException {
        // commit writes needForTut before the activity is built, so it starts without the
        // tutorial.
        if (!tutorial)
            prefs().edit().putBoolean("needForTut", false).commit();
        Bitmap photo = Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int y = 0; y < 250; y++)
            for (int x = 0; x < 200; x++)
                if (y < 40) photo.setPixel(x, y, GREY);
                else if (x >= 60 && x < 140 && y >= 80 && y < 170) photo.setPixel(x, y, Color.BLUE);
        EnhanceActivity.bitmap = photo;
        a = Robolectric.buildActivity(EraserActivity.class).setup().get();
        // The editor appears only after a delay; sleeping in real time as well as idling lets work
        // that the looper does not drive finish, for up to 100 rounds of 50 ms.
        idle(1000);
        for (int i = 0; i < 100 && a.editor == null; i++, idle(0))
            Thread.sleep(50);
        idle(0);
    }

    private void click(int id) {
        // clickOn fails for a view that is not shown, so each click also checks the button is on
        // screen.
        assertTrue(ShadowView.clickOn(a.findViewById(id)));
    }

    /** Picks a mode from its button in the upper panel, opened with the arrow. */
    private void pick(int id) {
        // The arrow toggles the panel, so it is pressed only while the panel is hidden; the 400 ms
        // idles let its animation finish before and after the click.
        if (a.upBtnsPanel.getVisibility() != View.VISIBLE)
            click(R.id.btn_up);
        idle(400);
        click(id);
        idle(400);
    }

    private void send(View v, int action, float x, float y) {
        // A one-pointer event with zero times and no meta state.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Finger path on the editor; the brush lies offset px above the finger, so it is added. */
    private void touch(float... xy) {
        int off = a.editor.getOffset();
        for (int i = 0; i < xy.length; i += 2)
            send(a.editor, i == 0 ? ACTION_DOWN : ACTION_MOVE, xy[i], xy[i + 1] + off);
        // The lift repeats the last point, so a one-point path is a single tap.
        send(a.editor, ACTION_UP, xy[xy.length - 2], xy[xy.length - 1] + off);
    }

    private void await() throws InterruptedException {
        // Waits up to 200 rounds of 20 ms while the threshold still runs or the latest dialog
        // still shows.
        for (int i = 0; i < 200 && (a.editor.isThresholdRunning || ShadowDialog.getLatestDialog().isShowing()); i++, idle(0))
            Thread.sleep(20);
        idle(0);
    }

    private int px(int x, int y) {
        return a.editor.getFinalBitmap().getPixel(x, y);
    }

    private int alpha(int x, int y) {
        return Color.alpha(px(x, y));
    }

    private int progress(int id) {
        return ((SeekBar) a.findViewById(id)).getProgress();
    }

    private void drag(int id, float fraction) {
        SeekBar bar = a.findViewById(id);
        // x is that fraction of the track inside the padding, so 0 puts the thumb at the start and
        // 1 at the end.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        for (int action : new int[] {ACTION_DOWN, ACTION_MOVE, ACTION_UP})
            send(bar, action, x, bar.getHeight() / 2f);
    }

    /** Two fingers on mainLayout spread from `from` to `to` px apart, then the second lifts. */
    private void pinch(float from, float to) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = 1;
        // Both fingers sit on y 170, mirrored about x 150, so their midpoint stays fixed and only
        // their spacing changes.
        pc[0].y = pc[1].y = 170;
        // OR-ing 0x100 puts pointer index 1 in the action, so the second finger is the one going
        // down and lifting.
        int[] actions = {ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 0x100, ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 0x100};
        for (int i = 0; i < 4; i++) {
            // pinch(100, 200) puts the fingers at x 100 and 200, then at 50 and 250, so the
            // spacing and the scale double.
            pc[0].x = 150 - (i < 2 ? from : to) / 2;
            pc[1].x = 300 - pc[0].x;
            // The first event carries one pointer and the rest two.
            MotionEvent e = MotionEvent.obtain(0, 0, actions[i], i == 0 ? 1 : 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
            a.mainLayout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private Button positive() {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void desc(int res) {
        assertEquals(a.getString(res), text(R.id.txt_desc));
    }

    private void vis(int visibility, View... views) {
        for (View v : views)
            assertEquals(visibility, v.getVisibility());
    }

    private int bgRes(View v) {
        // The resource the background was made from tells which icon a button shows.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void eraseRestoreAndAutoChangeTheTouchedPixels() throws Exception {
        open(false);
        pick(R.id.erase_btn);
        // The stroke runs along y 175 from white into the block; both ends come out transparent.
        touch(60, 175, 150, 175);
        assertEquals(0, alpha(60, 175) + alpha(147, 175));

        pick(R.id.restore_btn);
        vis(View.VISIBLE, a.resultView);
        // Restoring at 147 brings the block's blue back, while the other end of the stroke stays
        // erased.
        touch(147, 175);
        assertEquals(Color.BLUE, px(147, 175));
        assertEquals(0, alpha(60, 175));

        pick(R.id.auto_btn);
        // 60, 110 is white below the grey and left of the block, so auto clears the connected
        // white as far as 240, 300 and leaves the block blue.
        touch(60, 110);
        await();
        assertEquals(0, alpha(240, 300));
        assertEquals(Color.BLUE, px(147, 175));
    }

    @Test
    public void lassoCutsInsideOrOutside() throws Exception {
        open(false);
        pick(R.id.lasso_btn);
        // A lasso square inside the block; the offset bar is hidden in lasso mode.
        touch(130, 160, 165, 160, 165, 190, 130, 190);
        vis(View.GONE, a.offsetSeekLayout);
        click(R.id.inside_cut_lay);
        // Inside cut clears only inside the loop, leaving the rest of the block and the white.
        assertEquals(0, alpha(147, 175));
        assertEquals(Color.BLUE, px(110, 130));
        assertEquals(Color.WHITE, px(60, 150));

        // This loop surrounds the whole block, so an outside cut clears the white and the grey
        // while the block stays.
        touch(95, 117, 200, 117, 200, 233, 95, 233);
        click(R.id.outside_cut_lay);
        assertEquals(0, alpha(60, 150) + alpha(100, 50));
        assertEquals(Color.BLUE, px(110, 130));
    }

    @Test
    public void zoomPinchesTheLayoutWhileTheEditorIgnoresTouches() throws Exception {
        open(false);
        pick(R.id.zoom_btn);
        touch(60, 175, 150, 175);
        // In zoom mode the editor ignores the stroke, and the pinch scales mainLayout by 200 /
        // 100.
        assertEquals(Color.WHITE, px(60, 175));
        pinch(100, 200);
        assertEquals(2f, a.mainLayout.getScaleX(), 0.01f);
    }

    @Test
    public void barsSetOffsetRadiusAndThreshold() throws Exception {
        open(false);
        pick(R.id.erase_btn);
        drag(R.id.offset_seekbar, 0.5f);
        assertEquals(150, progress(R.id.offset_seekbar));
        // Offset is progress minus 150, so the middle of the bar gives 0.
        assertEquals(0, a.editor.getOffset());
        // The radius bar runs to 60, so 28 / 60 of the track gives 28.
        drag(R.id.radius_seekbar, 28 / 60f);
        assertEquals(28, progress(R.id.radius_seekbar));
        // With offset 0 the dot of radius 28 + 2 lies right under the finger.
        send(a.editor, ACTION_DOWN, 147, 271);
        send(a.editor, ACTION_UP, 147, 271);
        // 27 px to the right is erased and 33 px is still white, as the dot's radius is 28 + 2.
        assertEquals(0, alpha(147 + 27, 271));
        assertEquals(Color.WHITE, px(147 + 33, 271));

        pick(R.id.auto_btn);
        // Auto mode has its own offset bar, also starting at 150 and read as progress minus 150.
        assertEquals(150, progress(R.id.offset_seekbar1));
        drag(R.id.offset_seekbar1, 0.75f);
        assertEquals(progress(R.id.offset_seekbar1) - 150, a.editor.getOffset());
        touch(60, 110);
        await();
        assertEquals(0, alpha(60, 110));
        // At the default threshold the white goes but the grey stays.
        assertEquals(GREY, px(100, 50));
        // Threshold 50 + 10 reaches the grey's distance of 55 from white; 50 alone would not.
        drag(R.id.threshold_seekbar, 50 / 90f);
        assertEquals(50, progress(R.id.threshold_seekbar));
        await();
        assertEquals(0, alpha(100, 50));
        // The threshold change re-runs the fill on the same spot, now taking the grey but still
        // not the block.
        assertEquals(Color.BLUE, px(147, 175));
        assertEquals("2", text(R.id.txt_undo));

        pick(R.id.lasso_btn);
        // Switching to lasso carries the auto bar's value over; dragging it to 0 gives -150, which
        // erase's bar then shows as 0, so all three bars share one offset.
        assertEquals(progress(R.id.offset_seekbar1), progress(R.id.offset_seekbar2));
        drag(R.id.offset_seekbar2, 0f);
        assertEquals(-150, a.editor.getOffset());
        pick(R.id.erase_btn);
        assertEquals(0, progress(R.id.offset_seekbar));
    }

    @Test
    public void undoAndRedoReplayTheStrokes() throws Exception {
        open(false);
        pick(R.id.erase_btn);
        // Two separate taps on the lowest white row, left and right of the block.
        touch(60, 271);
        touch(230, 271);
        assertEquals("2 0", text(R.id.txt_undo) + " " + text(R.id.txt_redo));
        // After fresh strokes there is nothing to redo, so redo is disabled.
        assertFalse(a.redoButton.isEnabled());
        // undo, undo, redo, redo: the undo count goes 1, 0, 1, 2 and the redo count is 2 minus it.
        for (int i = 0; i < 4; i++) {
            click(i < 2 ? R.id.btn_undo : R.id.btn_redo);
            // Each undo or redo shows a dialog while the strokes are replayed; await waits until
            // it closes.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            await();
            int undo = i == 1 ? 0 : i == 3 ? 2 : 1;
            assertEquals(undo + " " + (2 - undo), text(R.id.txt_undo) + " " + text(R.id.txt_redo));
            assertEquals(undo > 0, a.undoButton.isEnabled());
            assertEquals(undo < 2, a.redoButton.isEnabled());
            // A disabled button shows the _1 icon instead of its normal one.
            assertEquals(undo > 0 ? R.drawable.ic_undo : R.drawable.ic_undo_1, bgRes(a.undoButton));
            assertEquals(undo < 2 ? R.drawable.ic_redo : R.drawable.ic_redo_1, bgRes(a.redoButton));
            assertEquals(undo > 0, alpha(60, 271) == 0);
            assertEquals(undo > 1, alpha(230, 271) == 0);
        }
    }

    @Test
    public void backgroundButtonCyclesSixBackgrounds() throws Exception {
        open(false);
        int[] next = {R.drawable.tbg2, R.drawable.tbg3, R.drawable.tbg4, R.drawable.tbg5, R.drawable.tbg, R.drawable.tbg1};
        Bitmap first = ((BitmapDrawable) a.bgImage.getDrawable()).getBitmap(), last = first;
        for (int i = 0; i < 6; i++) {
            click(R.id.btn_bg);
            // backgroundIndex runs 2 to 6 and wraps to 1, so six presses bring back the first
            // background.
            assertEquals(i == 5 ? 1 : i + 2, EraserActivity.backgroundIndex);
            Bitmap shown = ((BitmapDrawable) a.bgImage.getDrawable()).getBitmap();
            assertFalse(shown.sameAs(last));
            // The button previews the next background.
            assertEquals(next[i], bgRes(a.findViewById(R.id.btn_bg)));
            last = shown;
        }
        assertTrue(last.sameAs(first));
    }

    @Test
    public void saveGoesOnToFeatherAndItsOkFinishes() throws Exception {
        open(false);
        pick(R.id.erase_btn);
        // A tap on the block's middle before saving.
        touch(147, 175);
        click(R.id.save_image_btn);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FeatherActivity.class.getName(), next.intent.getComponent().getClassName());
        // Save starts FeatherActivity for a result under request code 224, without finishing the
        // eraser.
        assertEquals(224, next.requestCode);
        Bitmap result = EraserActivity.resultBitmap;
        assertEquals(EraserActivity.imageWidth, result.getWidth());
        assertEquals(EraserActivity.imageHeight, result.getHeight());
        // resultBitmap is read in its own pixels, sized imageWidth x imageHeight, not in editor
        // pixels.
        assertEquals(0, Color.alpha(result.getPixel(140, 175)));
        assertEquals(Color.BLUE, result.getPixel(94, 119));
        assertEquals(Color.WHITE, result.getPixel(20, 300));
        assertFalse(a.isFinishing());

        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
        // RESULT_OK from that screen finishes the eraser with RESULT_OK as well.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void tutorialLeadsStepByStepToItsEndDialog() throws Exception {
        open(true);
        // The tutorial opens with a dialog; its positive button starts the steps, each naming its
        // action in txt_desc and opening the next panel when done.
        positive().performClick();
        idle(0);
        vis(View.VISIBLE, a.arrowUpLayout);
        // The auto button stays disabled until its panel is opened through the arrow.
        assertFalse(a.autoButton.isEnabled());
        click(R.id.btn_up);
        idle(400);
        vis(View.GONE, a.arrowUpLayout);
        vis(View.VISIBLE, a.autoPanel);

        click(R.id.auto_btn);
        vis(View.GONE, a.autoPanel);
        desc(R.string.targate_drag);
        touch(140, 175);
        await();
        vis(View.GONE, a.descPanel);
        vis(View.VISIBLE, a.lassoPanel);

        click(R.id.lasso_btn);
        desc(R.string.draw_lasso);
        touch(100, 100, 200, 100, 200, 250, 100, 250);
        vis(View.VISIBLE, a.instrPanel);
        click(R.id.inside_cut_lay);
        vis(View.GONE, a.instrPanel);
        vis(View.VISIBLE, a.colorPanel);

        click(R.id.erase_btn);
        desc(R.string.drag_color);
        touch(60, 60, 80, 60);
        vis(View.VISIBLE, a.bwPanel);

        click(R.id.restore_btn);
        desc(R.string.drag_bw);
        touch(60, 60);
        vis(View.VISIBLE, a.zoomPanel);

        click(R.id.zoom_btn);
        desc(R.string.zoom_pinch);
        pinch(100, 150);
        // clickOn fails unless the end dialog is showing.
        assertTrue(ShadowView.clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.ok)));
        // The end dialog's ok clears needForTut and closes the activity.
        assertFalse(prefs().getBoolean("needForTut", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backDuringTutorialOffersSkip() throws Exception {
        open(true);
        a.onBackPressed();
        // Back during the tutorial offers skip; taking it clears needForTut and closes the
        // activity, as the tutorial's end does.
        assertEquals(a.getString(R.string.skip), positive().getText().toString());
        positive().performClick();
        idle(0);
        assertFalse(prefs().getBoolean("needForTut", true));
        assertTrue(a.isFinishing());
    }
}
