/*
 * Robolectric checks of BitmapProcessor's box scaling, its per-channel contrast stretch and its
 * overlay of a photo through a cut-out mask, using tiny bitmaps whose expected pixels follow by
 * hand.
 */
package com.elvavik.passportsize.share;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives real pixel values for the exact colour checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapProcessorTest {

    @Test
    public void scaleBitmapFillsTheBoxKeepingTheRatio() {
        // For 100x50 in a 40x40 box, the scale is min(40/100, 40/50) = 0.4, which gives 40x20.
        Bitmap wide = BitmapProcessor.scaleBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 40, 40);
        assertEquals(40, wide.getWidth());
        assertEquals(20, wide.getHeight());
        // For 10x20, the scale is min(4, 2) = 2, so small images are scaled up to 20x40.
        Bitmap tall = BitmapProcessor.scaleBitmap(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888), 40, 40);
        assertEquals(20, tall.getWidth());
        assertEquals(40, tall.getHeight());
    }

    @Test
    public void processStretchesEachChannelOnItsOwn() {
        // Red runs from 50 to 100 and stretches to 0 to 255, so 75 becomes 25*255/50 = 127.5,
        // truncated to 127. Green already spans the full range, and blue is constant at 80 and
        // stays unchanged.
        Bitmap photo = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        photo.setPixel(0, 0, Color.rgb(50, 0, 80));
        photo.setPixel(1, 0, Color.rgb(75, 128, 80));
        photo.setPixel(2, 0, Color.rgb(100, 255, 80));
        Bitmap result = BitmapProcessor.process(photo);
        assertEquals(Color.rgb(0, 0, 80), result.getPixel(0, 0));
        assertEquals(Color.rgb(127, 128, 80), result.getPixel(1, 0));
        assertEquals(Color.rgb(255, 255, 80), result.getPixel(2, 0));
    }

    @Test
    public void overlayKeepsThePhotoOnlyWhereTheCutOutIsLeft() {
        Bitmap photo = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // A new bitmap starts fully transparent, so only pixel 1 is set. The result keeps the
        // photo's red there, whatever colour the cut-out holds.
        Bitmap cutOut = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        cutOut.setPixel(1, 0, Color.GREEN);
        Bitmap result = BitmapProcessor.overlayBitmaps(photo, cutOut);
        assertEquals(Color.TRANSPARENT, result.getPixel(0, 0));
        assertEquals(Color.RED, result.getPixel(1, 0));
    }
}
