// Stand-in for GPUImage's GPUImageView (a GL renderer) with just what EnhanceActivity uses: it
// draws its image itself, without GL, and runs the queued render tasks when a render is asked for.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GPUImageView extends FrameLayout {

    /** The surface the frame is shown on. */
    public final Surface a;
    /** The render side: tasks queued with b.a(task) run at the next render. */
    public final Renderer b = new Renderer();
    Bitmap image;
    private float ratio;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new Surface(context);
        addView(a, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Keeps width / height at this ratio, inside the size the view is given. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        a.requestRender();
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
    void drawFrame(Canvas canvas, int width, int height) {
        if (image != null) {
            canvas.drawBitmap(image, null, new Rect(0, 0, width, height), null);
        }
    }

    public class Surface extends View {
        Surface(Context context) {
            super(context);
        }

        /** Runs the queued tasks on the calling thread, then redraws. */
        public void requestRender() {
            b.run();
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawFrame(canvas, getWidth(), getHeight());
        }
    }

    public static class Renderer {
        private final List<Runnable> queue = new ArrayList<>();

        public synchronized void a(Runnable task) {
            queue.add(task);
        }

        synchronized void run() {
            for (Runnable task : queue) {
                task.run();
            }
            queue.clear();
        }
    }
}
