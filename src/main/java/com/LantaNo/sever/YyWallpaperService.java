/*
 * Runs a live wallpaper that shows random images from the app's assets, replacing them on a timer
 * and panning them with the launcher's scroll offset. `YyEngine` loads a name from `YyAssetsUtil`,
 * crops or scales the bitmap once for the target size, and draws it on the wallpaper surface. A
 * `Handler` repeats `showNewImage` every `timer` ms while the wallpaper is visible. Settings come
 * from the "yyconfig" shared preferences and reload on any change. Each visibility change also
 * tries to send a broadcast, limited to one per two hours.
 */
package com.LantaNo.sever;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.ixbeno.yyphotolwp.dao.YyConfig;
import com.ixbeno.yyphotolwp.utils.YyAssetsUtil;

import java.util.Random;

/**
 * Image wallpaper service.
 */
public class YyWallpaperService extends WallpaperService {

    /**
     * Set in `onCreateEngine` and read by `sendPushMessage` for the package name and broadcast, so
     * it must be assigned before any engine callback reaches that method.
     */
    private Context mContext;

    @Override
    public Engine onCreateEngine() {
        mContext = getApplicationContext();
        return new YyEngine();
    }
    
    // Broadcasts a push message at most once every two hours
    private void sendPushMessage(){
    	System.out.println("sendPushMessage is called-------------");
    	long time = System.currentTimeMillis();
    	// 7200000 ms is two hours. The new time is stored before the broadcast, so a failing send
    	// still blocks resends for that period.
    	if(time - YyConfig.getPushTime(getApplicationContext()) >= 7200000L){
    		System.out.println("Send Message -------------");
    		YyConfig.setPushTime(getApplicationContext(), time);
    		Intent mIntent = new Intent();
    		// The action string is the package name, so a receiver must filter on that exact
    		// action to get this broadcast.
    		mIntent.setAction(mContext.getPackageName());
    		mContext.sendBroadcast(mIntent);
    	}else{
    		System.out.println("Message was not sended-------------");
    	}
    	
    }
    

    /**
     * Holds one current bitmap at a time and marks with `imageIsSetup` whether it has already been
     * cropped or scaled for the surface. Display timing comes from the handler, `timer` and
     * `timeStarted`.
     */
    class YyEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        public static final String TAG = "YyEngine";

        /**
         * Created on the thread that builds the engine, and that thread runs `animate`.
         * `showNewImage` and `onVisibilityChanged` post and remove it.
         */
        private final Handler handler = new Handler();
        private final Random randGen = new Random();
        /**
         * `timer` is the display period in ms, from preference "timer" (default 5000).
         * `timeStarted` is the `systemTime` at which the current period began, used to resume the
         * rest of a period.
         */
        private long timer;
        private long timeStarted = 0;
        private boolean isScrolling;
        private boolean isStretch;

        /**
         * Stored as the negated launcher pixel offset, so it can be added straight to the left
         * edge of the source rectangle.
         */
        private int xPixelOffset;
        private float xOffset;
        private float xOffsetStep;
        private int screenWidth;

        private final Paint imagePaint;
        private final Paint noImagesPaint;

        private Bitmap currentBitmap;

        /**
         * Captured once in the constructor and not refreshed. Every draw uses it as the
         * destination, and its `right` edge sets the source width.
         */
        private Rect surfaceFrame;
        private boolean imageIsSetup = false;
        private String imageName;
        /**
         * Both stay zero until the first `onSurfaceChanged`. In scrolling mode `drawBitmap` then
         * sees a zero width and returns without drawing.
         */
        private int desiredMinimumWidth;
        private int desiredMinimumHeight;

        private final Runnable animate = new Runnable() {
            @Override
            public void run() {
                showNewImage();
            }
        };

        /**
         * Field initializers run before the constructor body, so the image name list is read once
         * per engine and is fixed after that.
         */
        private YyAssetsUtil mYyAssetsUtil = new YyAssetsUtil(getApplicationContext());

        private String[] imageNames = mYyAssetsUtil.getImageNames();

        public YyEngine() {
            imagePaint = new Paint();
            imagePaint.setAlpha(255);

            noImagesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            noImagesPaint.setTextAlign(Paint.Align.CENTER);
            noImagesPaint.setColor(Color.GRAY);
            noImagesPaint.setTextSize(24);

            surfaceFrame = getSurfaceHolder().getSurfaceFrame();

            SharedPreferences sharedPreferences = getSharedPreferences("yyconfig", Context.MODE_PRIVATE);
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            // A null key loads the first settings and calls `showNewImage`. Both widths are still
            // zero here, because `getScreenSize` runs below, so that first load is not drawn.
            onSharedPreferenceChanged(sharedPreferences, null);

            setTouchEventsEnabled(true);

            getScreenSize();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

            // Skips a redraw when the launcher reports the same offsets again. For example, a
            // pixel offset of -240 is stored as 240 and compared in that negated form.
            if (this.xPixelOffset == xPixelOffset * -1 && this.xOffset == xOffset && this.xOffsetStep == xOffsetStep)
                return;

            this.xPixelOffset = xPixelOffset * -1;
            this.xOffset = xOffset;
            this.xOffsetStep = xOffsetStep;

            drawBitmap(currentBitmap);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // In landscape the surface height is used instead of the desired minimum height. The
            // width always comes from `getDesiredMinimumWidth`.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                desiredMinimumWidth = getDesiredMinimumWidth();
                desiredMinimumHeight = height;
            } else {
                desiredMinimumWidth = getDesiredMinimumWidth();
                desiredMinimumHeight = getDesiredMinimumHeight();
            }
            // A surface change always loads a new random image, so cropping runs against the new
            // desired size.
            showNewImage();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);

            handler.removeCallbacks(animate);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(animate);
            getSharedPreferences("yyconfig", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
            // After this `imageNames` is null, so any later `showNewImage` call only handles the
            // timer and loads nothing.
            if (mYyAssetsUtil != null) {
                mYyAssetsUtil.recycle();
                mYyAssetsUtil = null;
                currentBitmap = null;
                imageNames = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            getScreenSize();

            if (visible) {
                // Resumes the current image when more than 100 ms of its period is left. Example:
                // timer 5000, shown 3000 ms ago, so 3100 < 5000 and the handler posts after the
                // remaining 2000 ms. `timeStarted` is not reset, so the remainder counts from the
                // original start.
                if (imageName != null && (systemTime() - timeStarted + 100) < timer) {
                    // A recycled current bitmap is reloaded by name and marked unprepared, so
                    // `drawBitmap` crops or scales it again.
                    if (currentBitmap.isRecycled()) {
                        currentBitmap = mYyAssetsUtil.getImage(imageName);
                        imageIsSetup = false;
                    }
                    drawBitmap(currentBitmap);
                    handler.postDelayed(animate, timer - (systemTime() - timeStarted));
                } else
                    showNewImage();
            } else {
                handler.removeCallbacks(animate);
            }
            
            // Runs on every visibility change, shown or hidden. Exceptions are printed so the
            // engine keeps running.
            try {
				sendPushMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        /**
         * Fills `screenWidth`, which `drawBitmap` and `cutFromCenter` use in place of the desired
         * width when scrolling is off.
         */
        private void getScreenSize() {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(metrics);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                screenWidth = metrics.heightPixels;

            screenWidth = metrics.widthPixels;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any preference change, whatever the key, rereads all three values and loads a new
            // image. This also restarts the timer.
            timer = sharedPreferences.getLong("timer", 5000);
            isScrolling = sharedPreferences.getBoolean("isScrolling", true);
            isStretch = sharedPreferences.getBoolean("isStretch", false);

            showNewImage();
        }

        /**
         * Get the current system time
         * 
         * @return The current time in ms
         */
        private long systemTime() {
            // `nanoTime` is monotonic, so only differences of these values make sense, and they do
            // not shift when the wall clock changes.
            return System.nanoTime() / 1000000;
        }

        /**
         * Recycles the old bitmap, loads a random image, and draws it. After that it always
         * reschedules, even with no images or after an out-of-memory error, and posts only while
         * visible.
         */
        protected void showNewImage() {
            if (imageNames != null && imageNames.length > 0) {
                // If bitmap is set then recycle it
                if (currentBitmap != null) {
                    currentBitmap.recycle();
                }
                currentBitmap = null;
                System.gc();
                try {
                    // `nextInt(length)` returns 0 to length-1, so the same image can be picked
                    // twice in a row.
                    imageName = imageNames[randGen.nextInt(imageNames.length)];
                    currentBitmap = mYyAssetsUtil.getImage(imageName);
                    imageIsSetup = false;
                    drawBitmap(currentBitmap);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    // The next timer period, or showing the wallpaper again, loads a new photo.
                    imageName = null;
                }
            }
            // Removes any pending run before posting, so two callbacks never queue at once, which
            // would shorten the period.
            handler.removeCallbacks(animate);
            if (isVisible()) {
                handler.postDelayed(animate, timer);
                timeStarted = systemTime();
            }
        }

        /**
         * Crops to the target aspect ratio around the center, then scales to the target width.
         * Example: target 1440x1280 (1.125) and image 2000x1000 (2.0) gives newWidth =
         * 1000*1440/1280 = 1125, cropped from x = 437. Scale is then 1440/1125 = 1.28, giving
         * 1440x1280.
         */
        private Bitmap cutFromCenter(Bitmap b) {
            float screenAspectRatio = (float) desiredMinimumWidth / desiredMinimumHeight;
            float imageAspectRatio = (float) b.getWidth() / b.getHeight();

            if (screenAspectRatio < imageAspectRatio) {
                int newWidth = (int) ((float) (b.getHeight() * desiredMinimumWidth) / desiredMinimumHeight);
                b = Bitmap.createBitmap(b, (b.getWidth() - newWidth) / 2, 0, newWidth, b.getHeight(), null, true);
            } else if (screenAspectRatio > imageAspectRatio) {
                int newHeight = (int) ((float) (b.getWidth() * desiredMinimumHeight) / desiredMinimumWidth);
                b = Bitmap.createBitmap(b, 0, (b.getHeight() - newHeight) / 2, b.getWidth(), newHeight, null, true);
            }

            // Scrolling scales to the wider desired width so there is room to pan. Otherwise it
            // scales to the screen width.
            float scale = (float) (isScrolling ? desiredMinimumWidth : screenWidth) / b.getWidth();
            return YyBitmapHelper.doScale(b, scale);
        }

        private void drawBitmap(Bitmap b) {
            if (b == null) {
                return;
            }

            final SurfaceHolder holder = getSurfaceHolder();
            // Shadows the field. In scrolling mode the target is the desired wallpaper size, and
            // otherwise it is the screen width with the desired height.
            int screenWidth = desiredMinimumWidth;
            int screenHeight = desiredMinimumHeight;
            Rect dest = surfaceFrame;

            if (!isScrolling) {
                screenWidth = this.screenWidth;
                // Without scrolling the offset is forced to zero, so the image stays centered
                // whatever the launcher reports.
                xPixelOffset = 0;
            }

            if (screenWidth == 0)
                return;

            // Only an unprepared current bitmap is transformed. The result replaces
            // `currentBitmap`, so later draws reuse it and `showNewImage` recycles the prepared
            // copy.
            if ((b == currentBitmap) && !imageIsSetup) {
                System.gc();

                if (isStretch) {
                    Log.d(TAG, "pic dimensions: " + b.getWidth() + "x" + b.getHeight());
                    // Scales by the side with the smaller gap to the target. Example: target
                    // 1080x1920, image 800x1000. The height gap of 920 is not below the width gap
                    // of 280, so the scale is 1080/800 = 1.35, giving 1080x1350.
                    float scale = (screenHeight - b.getHeight()) < (screenWidth - b.getWidth()) ? (float) screenHeight
                            / b.getHeight() : (float) screenWidth / b.getWidth();
                    b = YyBitmapHelper.doScale(b, scale);
                } else {
                    b = cutFromCenter(b);
                }

                imageIsSetup = true;
                // remove the reference to the old bitmap
                currentBitmap = b;
                System.gc();
            }

            int left, top, bottom;

            // Half the vertical excess. It is negative when the image is shorter than the target,
            // and `bottom` mirrors it so the window is symmetric.
            top = ((b.getHeight() - screenHeight) / 2);
            bottom = top;

            if (b.getWidth() >= screenWidth && b.getHeight() >= screenHeight) {
                // the image is larger than the display
                // we need to fill the display

                left = ((b.getWidth() - screenWidth) / 2) + xPixelOffset;
                // The source window is as wide as the surface and starts at the center plus the
                // pan offset. Example: bitmap 2160 wide, target 2160, surface 1080, offset 540
                // selects columns 540 to 1620.
                Rect source = new Rect(left, top, left + surfaceFrame.right, b.getHeight() - bottom);

                Canvas c = null;
                try {
                    c = holder.lockCanvas();
                    if ((c != null) && (b != null)) {
                        c.drawColor(Color.BLACK);
                        c.drawBitmap(b, source, dest, imagePaint);
                    }
                } finally {
                    // Unlocks only a canvas that was actually locked. Being in `finally`, it
                    // releases the surface even if drawing throws.
                    if (c != null)
                        holder.unlockCanvasAndPost(c);
                }
            } else {
                // the image is smaller or the same size
                // the screen, we will center it
                int xPos = xPixelOffset + (b.getWidth() - screenWidth) / 2;

                dest = new Rect(surfaceFrame);
                dest.top = -top;
                dest.bottom = b.getHeight() - bottom;
                dest.left = -xPos;
                dest.right = -xPos + b.getWidth();

                Canvas c = null;
                try {
                    c = holder.lockCanvas();
                    if ((c != null) && (b != null)) {
                        // Clears first so the strips around a smaller image are black instead of
                        // the previous frame.
                        c.drawColor(Color.BLACK);
                        c.drawBitmap(b, null, dest, imagePaint);
                    }
                } finally {
                    if (c != null)
                        holder.unlockCanvasAndPost(c);
                }
            }
        }
    }
}
