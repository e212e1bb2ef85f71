/*
 * Drives the live wallpaper engine through the same binder calls the system makes, then checks its
 * private fields by reflection. attach must run first in every test: it switches the default
 * display on, binds the service, attaches a connection that records the engine binder, and idles
 * the main looper so the posted attach completes. Visibility and destroy then go through the
 * engine binder, settings changes through YyConfig writes that the engine hears, and each step is
 * followed by idling or timed idling of the main looper. The push service is checked only by the
 * lines it prints.
 */
package com.LantaNo.sever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperColors;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.hardware.display.DisplayManagerGlobal;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.WindowManager;

import com.ixbeno.yyphotolwp.dao.YyConfig;
import com.ixbeno.yyphotolwp.utils.YyAssetsUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Attaches the engine as Android's wallpaper system does: through the binder of onBind, with a
 * requested size of 640x480, and with the display on.
 */
@RunWith(RobolectricTestRunner.class)
public class YyWallpaperServiceTest {

    private final Application mContext = RuntimeEnvironment.getApplication();

    /**
     * Binder proxy to the engine, used for visibility and destroy calls as the system sends them.
     */
    private IWallpaperEngine mEngineBinder;

    /**
     * The engine object itself, used for direct calls such as onOffsetsChanged and for field
     * reads.
     */
    private YyWallpaperService.YyEngine mEngine;

    private void attach() throws Exception {
        // Robolectric's display never reports itself on, which the engine needs to become visible.
        DisplayInfo info = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY);
        info.committedState = Display.STATE_ON;
        // changeDisplay on DisplayManagerGlobal's shadow stores the edited DisplayInfo, so the
        // default display is then seen as on.
        ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
                ClassParameter.from(int.class, Display.DEFAULT_DISPLAY), ClassParameter.from(DisplayInfo.class, info));
        YyWallpaperService service = Robolectric.setupService(YyWallpaperService.class);
        // Arguments after the connection: a window token, TYPE_WALLPAPER, not a preview, a
        // requested 640x480, empty padding, the default display, which flag 1 and no
        // WallpaperInfo.
        IWallpaperService.Stub.asInterface(service.onBind(new Intent())).attach(new IWallpaperConnection.Stub() {
            // The only callback used; the others are empty because no test checks them.
            public void attachEngine(IWallpaperEngine engine, int displayId) {
                mEngineBinder = engine;
            }

            public void engineShown(IWallpaperEngine engine) {
            }

            public ParcelFileDescriptor setWallpaper(String name) {
                return null;
            }

            public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
            }

            public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
            }
        }, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, 640, 480, new Rect(), 0, 1, null);
        // Attaching is posted to the main looper, so attachEngine has run and mEngineBinder is set
        // only after this idle.
        idle();
        // mEngine is the private field of the framework's engine wrapper that holds the created
        // YyEngine.
        mEngine = ReflectionHelpers.getField(mEngineBinder, "mEngine");
    }

    private void setVisible(boolean visible) throws Exception {
        // The visibility change is also posted to the main looper, hence the idle after it.
        mEngineBinder.setVisibility(visible);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Engine fields currentBitmap, imageName, xPixelOffset, handler, animate and mYyAssetsUtil are
     * read by name, so renaming any of them breaks these tests.
     */
    private Bitmap current() {
        return ReflectionHelpers.getField(mEngine, "currentBitmap");
    }

    @Test
    public void attachDrawsPhotoCroppedToDesiredSize() throws Exception {
        attach();
        // With stretching off by default the photo is cut to exactly 640 wide and about 480 high,
        // height within 1 for rounding.
        assertEquals(640, current().getWidth());
        assertEquals(480, current().getHeight(), 1);
    }

    @Test
    public void stretchSettingReloadsPhotoScaledBySmallerGap() throws Exception {
        attach();
        setVisible(true);
        Bitmap before = current();
        // Writing the preference is enough: on idle the engine reacts to the change, recycles the
        // old bitmap and loads a scaled one.
        YyConfig.setStretch(mContext, true);
        idle();
        assertTrue(before.isRecycled());
        // Decodes the photo the engine shows, by the name it keeps in imageName, to compute the
        // expected size.
        Bitmap photo = new YyAssetsUtil(mContext).getImage((String) ReflectionHelpers.getField(mEngine, "imageName"));
        // The side with the smaller gap to the target decides the scale: a 320x400 photo has gaps
        // 480 − 400 = 80 and 640 − 320 = 320, so it scales by 480/400 = 1.2 to 384x480.
        float scale = 480 - photo.getHeight() < 640 - photo.getWidth() ? 480f / photo.getHeight() : 640f / photo.getWidth();
        // Math.round matches how createBitmap rounds the scaled size.
        assertEquals(Math.round(photo.getWidth() * scale), current().getWidth());
        assertEquals(Math.round(photo.getHeight() * scale), current().getHeight());
    }

    @Test
    public void swapsPhotoEachTimerPeriodWhileVisible() throws Exception {
        // Set before attach so the engine reads 2000 ms when it starts, instead of the 5000 ms
        // default.
        YyConfig.setTimer(mContext, 2000);
        attach();
        setVisible(true);
        Bitmap first = current();
        // At 1900 ms the period has not elapsed, so the same object must still be shown; 100 ms
        // more reaches 2000 ms, and the swap must recycle the old bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertSame(first, current());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotSame(first, current());
        assertTrue(first.isRecycled());
    }

    @Test
    public void hiddenStopsSwapsAndResumesSamePhoto() throws Exception {
        attach();
        setVisible(true);
        Bitmap shown = current();
        setVisible(false);
        // Sixty seconds is 12 periods of the default 5000 ms, yet no swap may run while hidden,
        // and showing again must keep the same bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertSame(shown, current());
        setVisible(true);
        assertSame(shown, current());
    }

    @Test
    public void offsetsMoveWindowOnlyWhenScrolling() throws Exception {
        attach();
        // Arguments are xOffset 0.5, yOffset 0, xOffsetStep 0.25, yOffsetStep 0, xPixels −160 and
        // yPixels 0; the engine must store the negated xPixels, 160.
        mEngine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -160, 0);
        assertEquals(160, (int) ReflectionHelpers.getField(mEngine, "xPixelOffset"));
        YyConfig.setScrolling(mContext, false);
        idle();
        // With scrolling off, even −320 must leave the stored offset at 0.
        mEngine.onOffsetsChanged(1f, 0, 0.25f, 0, -320, 0);
        assertEquals(0, (int) ReflectionHelpers.getField(mEngine, "xPixelOffset"));
    }

    @Test
    public void destroyStopsSwapsAndReleasesAssets() throws Exception {
        attach();
        setVisible(true);
        Handler handler = ReflectionHelpers.getField(mEngine, "handler");
        Runnable animate = ReflectionHelpers.getField(mEngine, "animate");
        // While visible, the animate runnable must be pending on the engine's handler; destroy
        // must remove it and drop the asset reader.
        assertTrue(handler.hasCallbacks(animate));
        mEngineBinder.destroy();
        idle();
        assertFalse(handler.hasCallbacks(animate));
        assertNull(ReflectionHelpers.getField(mEngine, "mYyAssetsUtil"));
    }

    @Test
    public void visibilityBroadcastStartsPushServiceOncePerTwoHours() throws Exception {
        attach();
        setVisible(true);
        // Becoming visible starts YyPushService and stores a push time; the immediate hide and
        // show falls inside the interval the test name gives as two hours, so no second start may
        // be recorded.
        Intent started = shadowOf(mContext).getNextStartedService();
        assertEquals(YyPushService.class.getName(), started.getComponent().getClassName());
        assertTrue(YyConfig.getPushTime(mContext) > 0);
        setVisible(false);
        setVisible(true);
        // getNextStartedService removes each start it returns, so null here means that no new
        // start was recorded.
        assertNull(shadowOf(mContext).getNextStartedService());
    }

    @Test
    public void pushServiceStartsAdPush() throws Exception {
        // The push start is seen only as printed lines, so stdout is swapped for a buffer and
        // restored in finally, even if the service throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            // Runs create, then onStartCommand with flags 0 and start id 1.
            Robolectric.buildService(YyPushService.class).create().startCommand(0, 1);
            // Polls up to 100 × 20 ms = 2 s for the finish line; the sleep lets other threads
            // advance and the idle runs posted work.
            for (int i = 0; i < 100 && !out.toString().contains("pushnotigication ---> finish"); i++) {
                Thread.sleep(20);
                idle();
            }
        } finally {
            System.setOut(stdout);
        }
        // The push must be started with false, outside test mode.
        assertTrue(out.toString().contains("startPushNotification(false)"));
        assertTrue(out.toString().contains("pushnotigication ---> finish"));
    }
}
