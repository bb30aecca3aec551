// Stand-in for GPUImage's GPUImageView (a GL renderer) with just what EnhanceActivity uses: it
// draws its image itself, without GL, and capture() reads back the frame as the surface shows it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class GPUImageView extends FrameLayout {

    /** The surface the frame is shown on. */
    private final Surface surfaceView;
    private Bitmap image;
    private float ratio;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new Surface(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Keeps width / height at this ratio, inside the size the view is given. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void requestRender() {
        surfaceView.postInvalidate();
    }

    /** The frame as the surface shows it, at the surface's measured size. */
    public Bitmap capture() throws InterruptedException {
        int width = surfaceView.getMeasuredWidth();
        int height = surfaceView.getMeasuredHeight();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(frame), width, height);
        return frame;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (width / ratio > height) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Draws the image scaled to the given size, as the surface shows it at that size. */
    private void drawFrame(Canvas canvas, int width, int height) {
        if (image != null) {
            canvas.drawBitmap(image, null, new Rect(0, 0, width, height), null);
        }
    }

    private class Surface extends View {
        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawFrame(canvas, getWidth(), getHeight());
        }
    }
}
