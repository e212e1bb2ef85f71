/*
 * Scales a bitmap by one factor on both axes through a Matrix handed to Bitmap.createBitmap.
 */
package com.LantaNo.sever;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the wallpaper code.
 */
public class YyBitmapHelper {

    /**
     * @return a copy of b scaled by scale on both sides; b itself is left as it is
     */
    public static Bitmap doScale(Bitmap b, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The true flag asks for filtering; at scale 0.5 an 800x600 bitmap gives 400x300.
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }
}
