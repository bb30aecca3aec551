/*
 * Keeps two copies of the image: originalBitmap, untouched, and bitmap, the working copy that
 * canvas draws into. Touches act by mode (1 erase stroke, 2 auto target, 3 lasso, 4 restore
 * stroke) straight on the working copy, and each finished action is recorded as its mode in
 * actionList and an Entry in historyList, with currentIndex on the last applied one.
 * setImageBitmap with isNewAction false keeps originalBitmap and the history, so redrawHistory can
 * replay entries 0..currentIndex over the reset image. Auto passes run in ThresholdTask off the UI
 * thread and swap in a new working bitmap when done.
 */
package com.elvavik.passportsize.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elvavik.passportsize.R;

import java.util.ArrayList;

/**
 * Editable copy of an image: erase, restore, auto (colour flood) and lasso cuts, with undo and
 * redo by replaying the recorded actions over originalBitmap. The view is exactly as large as
 * its bitmap, so a touch at (x, y) falls on pixel (x, y).
 */
public class EraserView extends ImageView {

    /**
     * After each recorded action undo is reported enabled with count currentIndex + 1, and redo
     * disabled with count 0.
     */
    public interface UndoRedoListener {
        void onUndoChanged(boolean enabled, int count);

        void onRedoChanged(boolean enabled, int count);
    }

    /**
     * onModeChanged gets the recorded action's mode, or 5 once a lasso closes and waits for
     * setCutInside; onPanelChanged gets 0 on touch down and 1 on release.
     */
    public interface ActionListener {
        void onModeChanged(int mode);

        void onPanelChanged(int state);
    }

    /** What an action needs to be replayed; its mode is the matching entry of actionList. */
    private static final class Entry {
        Path path;      // stroke or lasso path, offset already applied
        float radius;   // stroke radius in image pixels
        Point target;   // auto target
        int threshold;  // auto colour tolerance
    }

    /** The image an auto pass starts from, taken when the target is released. */
    public static Bitmap baseImage;

    /**
     * Restore strokes paint from this through a BitmapShader, so restoring brings back the image
     * as the last fresh setImageBitmap gave it.
     */
    public Bitmap originalBitmap;
    /** False while undo or redo resets the image, so the reset keeps originalBitmap and history. */
    public boolean isNewAction = true;
    /**
     * Created anew on each mode 2 touch down; ThresholdTask keeps this same object, and
     * onPostExecute compares by identity to tell a rerun from a new target.
     */
    public Point targetPoint;
    public boolean isThresholdRunning = false;
    public ProgressDialog progressDialog;

    /**
     * actionList and historyList always change together, so index i in each describes the same
     * action.
     */
    public final ArrayList<Integer> actionList = new ArrayList<Integer>();
    public final ArrayList<Entry> historyList = new ArrayList<Entry>();
    /**
     * -1 means no action is applied.
     */
    public int currentIndex = -1;
    public UndoRedoListener undoRedoListener;
    private ActionListener actionListener;

    /**
     * The view's drawable and getFinalBitmap's result; canvas always draws into whichever bitmap
     * is current here.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private int mode = 0;
    private boolean editable = false;
    /**
     * Screen sizes are divided by this to get image pixels: at zoom 2 a radius of 20 gives a 10 px
     * brush.
     */
    private float zoomScale = 1f;
    // Defaults match the bars as the import sets them: offset 75, radius 20, threshold 30.
    private int offset = 75;
    private int radius = 20;
    private int threshold = 30;

    private boolean touching = false;
    /**
     * fingerX/fingerY are the raw touch for the markers; lastX/lastY are the previous brush point,
     * where the next segment starts.
     */
    private float fingerX, fingerY, lastX, lastY;
    private Path strokePath, lassoPath;
    private Paint strokePaint;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserView(Context context) {
        super(context);
        // FIT_XY together with onMeasure's exact sizing keeps one view pixel per image pixel.
        setScaleType(ScaleType.FIT_XY);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (isNewAction) {
            // A mutable ARGB_8888 copy, separate from the working copy, so nothing drawn later
            // reaches it.
            originalBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
            actionList.clear();
            historyList.clear();
            currentIndex = -1;
        }
        // A second copy, so erasing never touches originalBitmap.
        setWorkBitmap(bm.copy(Bitmap.Config.ARGB_8888, true));
    }

    private void setWorkBitmap(Bitmap bm) {
        bitmap = bm;
        // The canvas is rebuilt for each bitmap; keeping the old one would draw into an image no
        // longer shown.
        canvas = new Canvas(bm);
        super.setImageBitmap(bm);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a bitmap is set, normal measurement; after that the view takes the bitmap's size
        // whatever the parent allows.
        if (bitmap == null)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else
            setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setZoomScale(float scale) {
        zoomScale = scale;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so it goes on to the parent views.
        if (!editable || mode == 0)
            return false;
        fingerX = event.getX();
        fingerY = event.getY();
        // The brush point lies offset screen pixels above the finger.
        float x = fingerX;
        // The offset is in screen pixels: offset 75 at zoom 1.5 puts the brush 50 image pixels
        // above the finger.
        float y = fingerY - offset / zoomScale;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touching = true;
            if (actionListener != null)
                actionListener.onPanelChanged(0);
            if (mode == 1 || mode == 4) {
                // The brush radius is fixed in image pixels when the stroke starts.
                strokePaint = brushPaint(mode, radius / zoomScale);
                strokePath = new Path();
                strokePath.moveTo(x, y);
                // A tap alone still marks one round dot.
                strokePath.lineTo(x, y + 0.1f);
                canvas.drawPath(strokePath, strokePaint);
            } else if (mode == 2) {
                // The target is truncated to a whole pixel.
                targetPoint = new Point((int) x, (int) y);
            } else if (mode == 3) {
                lassoPath = new Path();
                lassoPath.moveTo(x, y);
            }
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == 1 || mode == 4) {
                // Only the newest segment is drawn, so earlier ones are not painted again;
                // strokePath still collects the whole stroke for replay.
                Path segment = new Path();
                segment.moveTo(lastX, lastY);
                segment.lineTo(x, y);
                canvas.drawPath(segment, strokePaint);
                strokePath.lineTo(x, y);
            } else if (mode == 2) {
                targetPoint.set((int) x, (int) y);
            } else if (mode == 3) {
                lassoPath.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touching = false;
            if (mode == 1 || mode == 4) {
                Entry entry = new Entry();
                entry.path = strokePath;
                // Stores radius / zoomScale from the stroke's start, so a replay draws the same
                // width whatever the zoom is later.
                entry.radius = strokePaint.getStrokeWidth() / 2;
                addAction(mode, entry);
            } else if (mode == 2) {
                // Snapshot of the image at release; ThresholdTask copies it before clearing, so
                // baseImage itself stays uncleared for reruns.
                baseImage = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                isThresholdRunning = true;
                new ThresholdTask(baseImage).execute();
            } else if (mode == 3) {
                // Nothing is cut yet: mode 5 tells the listener to ask for inside or outside, and
                // setCutInside finishes the cut.
                lassoPath.close();
                if (actionListener != null)
                    actionListener.onModeChanged(5);
            }
            if (actionListener != null)
                actionListener.onPanelChanged(1);
            break;
        }
        invalidate();
        return true;
    }

    /** Clears the inside or the outside of the closed lasso path. */
    public void setCutInside(boolean inside) {
        // With no closed lasso waiting there is nothing to cut.
        if (lassoPath == null)
            return;
        Entry entry = new Entry();
        entry.path = new Path(lassoPath);
        // EVEN_ODD clears what the lasso encloses; INVERSE_EVEN_ODD clears everything outside it.
        // Where the path crosses itself, regions alternate.
        entry.path.setFillType(inside ? Path.FillType.EVEN_ODD : Path.FillType.INVERSE_EVEN_ODD);
        // Clearing the lasso removes its marker and stops a second cut from the same path.
        lassoPath = null;
        canvas.drawPath(entry.path, cutPaint());
        addAction(3, entry);
        invalidate();
    }

    /** Replays actions 0..currentIndex over the image, which undo or redo has just reset. */
    public void redrawHistory() {
        // With currentIndex -1 nothing is replayed.
        for (int i = 0; i <= currentIndex; i++) {
            int m = actionList.get(i);
            Entry entry = historyList.get(i);
            // Paints are rebuilt from the entry, so restore replays read the current
            // originalBitmap.
            if (m == 1 || m == 4)
                canvas.drawPath(entry.path, brushPaint(m, entry.radius));
            else if (m == 3)
                canvas.drawPath(entry.path, cutPaint());
            else if (m == 2)
                floodClear(bitmap, entry.target, entry.threshold);
        }
        // baseImage no longer lies under the image, so the threshold bar must not rerun on it.
        targetPoint = null;
        invalidate();
    }

    /** Records a new action, dropping any undone ones, and tells both listeners. */
    private void addAction(int m, Entry entry) {
        // Drops undone actions: with five recorded and currentIndex 2, entries 4 and 3 go and the
        // new action lands at index 3.
        while (actionList.size() > currentIndex + 1) {
            actionList.remove(actionList.size() - 1);
            historyList.remove(historyList.size() - 1);
        }
        actionList.add(m);
        historyList.add(entry);
        currentIndex++;
        // A later setImageBitmap that is not undo or redo will then start a fresh history.
        isNewAction = true;
        // Any non-auto action removes the crosshair and ends reruns for the old target.
        if (m != 2)
            targetPoint = null;
        notifyAction(m);
    }

    private void notifyAction(int m) {
        if (undoRedoListener != null) {
            undoRedoListener.onUndoChanged(true, currentIndex + 1);
            undoRedoListener.onRedoChanged(false, 0);
        }
        if (actionListener != null)
            actionListener.onModeChanged(m);
    }

    private Paint brushPaint(int m, float r) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Stroke width is the diameter, hence twice the radius.
        paint.setStrokeWidth(r * 2);
        if (m == 1)
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        else
            paint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        return paint;
    }

    private static Paint cutPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    /**
     * Makes transparent the 4-connected pixels from target whose every ARGB channel lies within
     * threshold of the target's.
     */
    private static void floodClear(Bitmap bm, Point target, int threshold) {
        int w = bm.getWidth(), h = bm.getHeight();
        // The brush offset can put the target off the image, for instance above the top edge; then
        // nothing is cleared.
        if (target.x < 0 || target.y < 0 || target.x >= w || target.y >= h)
            return;
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        // Every pixel is compared with this target colour, not with its neighbour.
        int c = px[target.y * w + target.x];
        // seen marks each pixel when pushed, so each is pushed at most once and the stack never
        // exceeds w * h.
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = target.y * w + target.x;
        seen[target.y * w + target.x] = true;
        while (top > 0) {
            int i = stack[--top];
            int p = px[i];
            // All four channels must lie within threshold: with threshold 30 and target red 200,
            // red 225 passes and 231 fails, stopping the spread there.
            if (Math.abs(Color.alpha(p) - Color.alpha(c)) > threshold
                    || Math.abs(Color.red(p) - Color.red(c)) > threshold
                    || Math.abs(Color.green(p) - Color.green(c)) > threshold
                    || Math.abs(Color.blue(p) - Color.blue(c)) > threshold)
                continue;
            px[i] = Color.TRANSPARENT;
            int x = i % w, y = i / w;
            // -1 marks a neighbour off the image; the x checks keep left and right from wrapping
            // onto the next row.
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n]) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        bm.setPixels(px, 0, w, 0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Marker lines stay 2 screen pixels thick at any zoom.
        markerPaint.setStrokeWidth(2 / zoomScale);
        if (lassoPath != null)
            c.drawPath(lassoPath, markerPaint);
        if (targetPoint != null && mode == 2) {
            float r = 12 / zoomScale;
            c.drawCircle(targetPoint.x, targetPoint.y, r, markerPaint);
            c.drawLine(targetPoint.x - r, targetPoint.y, targetPoint.x + r, targetPoint.y, markerPaint);
            c.drawLine(targetPoint.x, targetPoint.y - r, targetPoint.x, targetPoint.y + r, markerPaint);
        }
        // The brush circle sits at the offset point with a line back to the finger; the lasso
        // shows a 4 px dot instead.
        if (touching && (mode == 1 || mode == 3 || mode == 4)) {
            float y = fingerY - offset / zoomScale;
            c.drawCircle(fingerX, y, mode == 3 ? 4 / zoomScale : radius / zoomScale, markerPaint);
            c.drawLine(fingerX, fingerY, fingerX, y, markerPaint);
        }
    }

    /**
     * Auto pass: clears the region around targetPoint in a copy of source, off the UI thread,
     * then shows it. A rerun for the same target (threshold change) replaces that action.
     */
    public class ThresholdTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * target and tolerance are fixed at construction, so later touches or bar changes do not
         * affect a pass already running.
         */
        private final Bitmap source;
        private final Point target;
        private final int tolerance;

        public ThresholdTask(Bitmap source) {
            this.source = source;
            target = targetPoint;
            tolerance = threshold;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.processing_image), true);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Clears a copy, leaving source whole for the next rerun.
            Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
            floodClear(result, target, tolerance);
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            setWorkBitmap(result);
            Entry entry = new Entry();
            entry.target = target;
            entry.threshold = tolerance;
            // The same Point object means a rerun for that target, which replaces the last auto
            // entry instead of stacking another.
            if (currentIndex >= 0 && actionList.get(currentIndex) == 2 && historyList.get(currentIndex).target == target) {
                historyList.set(currentIndex, entry);
                notifyAction(2);
            } else {
                addAction(2, entry);
            }
            invalidate();
            progressDialog.dismiss();
            // Reset only after the new bitmap and entry are in place.
            isThresholdRunning = false;
        }
    }
}
