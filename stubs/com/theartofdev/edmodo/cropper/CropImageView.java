// Thin class under the names CropPhotoActivity calls; the served com.edmodo:cropper:1.0.1 does the
// work (its view shows the bitmap with a crop window the user moves and resizes).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.edmodo.cropper.cropwindow.CropOverlayView;

public class CropImageView extends com.edmodo.cropper.CropImageView {

    /** The crop window. */
    public final CropOverlayView cropOverlayView;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropOverlayView = findViewById(com.edmodo.cropper.R.id.CropOverlayView);
    }

    /** Fixes the crop window to the aspect ratio x : y. */
    @Override
    public void setAspectRatio(int x, int y) {
        super.setAspectRatio(x, y);
        setFixedAspectRatio(true);
    }

    /** The photo under the crop window, or null when the window holds less than a pixel. */
    @Override
    public Bitmap getCroppedImage() {
        RectF window = getActualCropRect();
        // A window under one pixel would give createBitmap a zero size, which throws.
        return (int) window.width() > 0 && (int) window.height() > 0 ? super.getCroppedImage() : null;
    }
}
