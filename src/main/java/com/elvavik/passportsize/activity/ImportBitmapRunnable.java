/*
 * Prepares the imported image on a worker thread, then dismisses the progress dialog, which hands
 * off to ImportDismissListener. The source is the bundled demo image during the tutorial, or a
 * mutable copy of EnhanceActivity.bitmap otherwise. The image is fitted to screenWidth x
 * viewHeight, saved unpadded in originalBitmap with its size, given a transparent border and
 * fitted again. An exception, an out-of-memory error or a null result sets importFailed.
 */
package com.elvavik.passportsize.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.BitmapProcessor;

final class ImportBitmapRunnable implements Runnable
{

    @Override
    public final void run()
    {
        try
        {
            if(EraserActivity.showTutorial)
            {
                host.workBitmap = BitmapFactory.decodeResource(host.getResources(), R.drawable.demo_img);
                host.workBitmap = BitmapProcessor.scaleBitmap(host.workBitmap, host.screenWidth, host.viewHeight);
            } else
            {
                Bitmap source = EnhanceActivity.bitmap;
                host.workBitmap = source.copy(source.getConfig(), true);
                Log.i("texting", host.workBitmap.getWidth() + " " + host.screenWidth + " Resizing Image " + (host.workBitmap.getWidth() > host.screenWidth || host.workBitmap.getHeight() > host.viewHeight) + " " + host.workBitmap.getHeight() + " " + host.viewHeight);
                // Scales when the image exceeds either bound or falls short in both: with bounds
                // of 1080 x 1800, images of 500 x 900 and 500 x 2000 are scaled, but 1080 x 1000
                // is kept as it is.
                if(host.workBitmap.getWidth() > host.screenWidth || host.workBitmap.getHeight() > host.viewHeight || host.workBitmap.getWidth() < host.screenWidth && host.workBitmap.getHeight() < host.viewHeight)
                {
                    host.workBitmap = BitmapProcessor.scaleBitmap(host.workBitmap, host.screenWidth, host.viewHeight);
                }
            }
            if(host.workBitmap == null)
            {
                host.importFailed = true;
            } else
            {
                // The unpadded copy and its size are taken before padding; the save path and the
                // green preview built on dismiss both use them.
                EraserActivity.originalBitmap = host.workBitmap.copy(host.workBitmap.getConfig(), true);
                int padding = BitmapProcessor.dpToPx(host, 42);
                EraserActivity.imageWidth = host.workBitmap.getWidth();
                EraserActivity.imageHeight = host.workBitmap.getHeight();
                // Surround the image with a transparent border of the padding size
                Bitmap bitmap = Bitmap.createBitmap(host.workBitmap.getWidth() + padding + padding, host.workBitmap.getHeight() + padding + padding, host.workBitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(host.workBitmap, padding, padding, null);
                host.workBitmap = bitmap;
                if(host.workBitmap.getWidth() > host.screenWidth || host.workBitmap.getHeight() > host.viewHeight || host.workBitmap.getWidth() < host.screenWidth && host.workBitmap.getHeight() < host.viewHeight)
                {
                    host.workBitmap = BitmapProcessor.scaleBitmap(host.workBitmap, host.screenWidth, host.viewHeight);
                }
            }
            // The one-second pause keeps the progress dialog up at least that long before it is
            // dismissed.
            Thread.sleep(1000L);
        }
        catch(Exception | OutOfMemoryError exception)
        {
            exception.printStackTrace();
            host.importFailed = true;
        }
        // The dialog is dismissed after a success and after a caught failure alike, and that
        // dismissal is what runs ImportDismissListener.
        progress.dismiss();
    }

    final EraserActivity host;
    final ProgressDialog progress;

    ImportBitmapRunnable(EraserActivity eraseractivity, ProgressDialog progressdialog)
    {
        host = eraseractivity;
        progress = progressdialog;
    }
}
