// Test stand-in for Android's wallpaper service under Robolectric (see README.md, stubs/).
package com.LantaNo.sever.shadows;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Test stand-in for Android's wallpaper service, registered in robolectric.properties because
 * Robolectric's own WallpaperManager shadow cannot load on SDK 35. It keeps the bitmap set last,
 * and its desired size is the default of Android's wallpaper service: a square whose side is the
 * display's longer side.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

    private static Bitmap sBitmap;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        // Only stored in this static field, whereas Android's setBitmap hands the bitmap to the
        // system wallpaper service, which saves and shows it.
        sBitmap = bitmap;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return getDisplaySide();
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return getDisplaySide();
    }

    private static int getDisplaySide() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static Bitmap getBitmap() {
        return sBitmap;
    }

    @Resetter
    public static void reset() {
        sBitmap = null;
    }
}
