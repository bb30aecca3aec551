package com.elvavik.passportsize.share;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on: one finger drags it while moveEnabled is true, two fingers pinch
 * to scale and move it. Positions are taken in the parent's space, so moving the view does not
 * feed back into the touch.
 */
public class TouchMoveListener implements View.OnTouchListener {

    public interface ZoomCallback {
        void onZoomFinished();
    }

    public boolean moveEnabled = false;
    public ZoomCallback zoomCallback;

    private boolean pinching = false;
    private float lastX, lastY;
    private float startDistance, startScale, startMidX, startMidY, startTransX, startTransY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The copy is transformed instead of the event, so the original keeps its own coordinates;
        // the view's matrix maps them into the parent's space, and the copy is recycled at the
        // end.
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastX = e.getX();
            lastY = e.getY();
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // Only the second finger starts a pinch; a third finger leaves the start values as
            // they are.
            if (e.getPointerCount() == 2) {
                pinching = true;
                startDistance = distance(e);
                startScale = view.getScaleX();
                startMidX = (e.getX(0) + e.getX(1)) / 2;
                startMidY = (e.getY(0) + e.getY(1)) / 2;
                startTransX = view.getTranslationX();
                startTransY = view.getTranslationY();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (pinching && e.getPointerCount() >= 2) {
                // The scale is relative to the pinch's start, e.g. fingers 100 px apart at start
                // and 200 px now with a start scale of 1 give 2.
                float scale = startScale * distance(e) / startDistance;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setTranslationX(startTransX + (e.getX(0) + e.getX(1)) / 2 - startMidX);
                view.setTranslationY(startTransY + (e.getY(0) + e.getY(1)) / 2 - startMidY);
            } else if (!pinching && moveEnabled) {
                view.setTranslationX(view.getTranslationX() + e.getX() - lastX);
                view.setTranslationY(view.getTranslationY() + e.getY() - lastY);
                lastX = e.getX();
                lastY = e.getY();
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            if (pinching && e.getPointerCount() == 2) {
                pinching = false;
                // The finger left on the view goes on dragging from where it is.
                int rest = 1 - e.getActionIndex();
                lastX = e.getX(rest);
                lastY = e.getY(rest);
                if (zoomCallback != null)
                    zoomCallback.onZoomFinished();
            }
            break;
        }
        e.recycle();
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
