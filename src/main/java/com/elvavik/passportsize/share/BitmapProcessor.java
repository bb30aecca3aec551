package com.elvavik.passportsize.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers shared by the editing screens.
 */
public final class BitmapProcessor {

    /**
     * Decodes the image behind uri, subsampled by powers of two while it stays at least maxWidth
     * wide.
     */
    public static Bitmap decodeBitmap(Uri uri, Context context, int maxWidth) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the header into outWidth. The stream cannot be rewound, so the uri
        // is opened again for the real decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles only while the halved width still reaches maxWidth. With outWidth 4000 and
        // maxWidth 900, 2000 and 1000 pass, so inSampleSize ends at 4 and the result is 1000 wide.
        // maxWidth must be above 0.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Scales up or down to the largest size that fits maxWidth x maxHeight, keeping the aspect
     * ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio wins, so both sides fit. 400 x 300 into 200 x 200 gives min(0.5,
        // 0.667) = 0.5, which is 200 x 150.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 120 dp at density 2.75 is 330 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Decodes a drawable resource scaled to fit width x height. */
    public static Bitmap loadScaledDrawable(Context context, int resId, int width, int height) {
        return scaleBitmap(BitmapFactory.decodeResource(context.getResources(), resId), width, height);
    }

    /**
     * The photo's own pixels, kept only where the same-sized cut-out has alpha: erased parts stay
     * transparent.
     */
    public static Bitmap overlayBitmaps(Bitmap photo, Bitmap cutOut) {
        Bitmap result = Bitmap.createBitmap(cutOut.getWidth(), cutOut.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // SRC_IN keeps the photo's colour only where this cut-out already has alpha, scaled by
        // that alpha. The photo is drawn unscaled at 0,0, so both bitmaps must be the same size.
        canvas.drawBitmap(cutOut, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, 0, 0, paint);
        return result;
    }

    /**
     * Automatic levels: each colour channel's darkest and brightest values are stretched to 0 and
     * 255. Returns a new bitmap.
     */
    public static Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // min starts at the top and max at the bottom, so the first pixel sets both.
        int[] min = {255, 255, 255};
        int[] max = {0, 0, 0};
        for (int pixel : pixels) {
            for (int c = 0; c < 3; c++) {
                // c = 0, 1, 2 picks red (shift 16), green (8) and blue (0). Alpha is never
                // measured.
                int value = (pixel >> (16 - 8 * c)) & 0xff;
                min[c] = Math.min(min[c], value);
                max[c] = Math.max(max[c], value);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is carried over unchanged.
            int result = pixels[i] & 0xff000000;
            for (int c = 0; c < 3; c++) {
                int shift = 16 - 8 * c;
                int value = (pixels[i] >> shift) & 0xff;
                // A flat channel (max equal to min) is left as it is, which avoids dividing by
                // zero.
                if (max[c] > min[c]) {
                    // With min 20 and max 220, a value of 120 becomes 100 * 255 / 200 = 127.
                    value = (value - min[c]) * 255 / (max[c] - min[c]);
                }
                result |= value << shift;
            }
            pixels[i] = result;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
