// Stand-in for GPUImage's frame capture task (see GPUImageView): fills pixels with the frame as
// shown at width x height, in the layout Bitmap.copyPixelsFromBuffer reads, then releases the
// semaphore.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.IntBuffer;
import java.util.concurrent.Semaphore;

public class GPUImageView$1 implements Runnable {
    private final GPUImageView view;
    private final int width;
    private final int height;
    private final int[] pixels;
    private final Semaphore semaphore;

    public GPUImageView$1(GPUImageView view, int width, int height, int[] pixels, Semaphore semaphore) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.drawFrame(new Canvas(frame), width, height);
        frame.copyPixelsToBuffer(IntBuffer.wrap(pixels));
        semaphore.release();
    }
}
