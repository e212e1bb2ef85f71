/*
 * Checks the settings screen under Robolectric against the preferences it writes. It checks that
 * the wallpaper's manifest entry names this activity, that a fresh screen shows the defaults, that
 * clicking a row flips the stored flag and its checkbox, and that a seekbar drag stores the
 * interval. Each test reopens the activity over the same application preferences to prove that
 * values persist rather than live only in the views.
 */
package com.LantaNo.sever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.wallpaper.WallpaperService;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbeno.yyphotolwp.dao.YyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YySettingsActivityTest {

	/**
	 * The same application context the activity and YyConfig use, so values written through either
	 * are read back here.
	 */
	private final Application mContext = RuntimeEnvironment.getApplication();

	/**
	 * setup() runs create, start, postCreate, resume and visible, so views exist and are bound to
	 * stored settings; each call builds a new activity over the same preferences.
	 */
	private YySettingsActivity open() {
		return Robolectric.buildActivity(YySettingsActivity.class).setup().get();
	}

	private static boolean checked(YySettingsActivity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	@Test
	public void wallpaperSettingsEntryOpensDefaults() throws Exception {
		// Resolves the app's wallpaper service from the manifest and parses its wallpaper
		// meta-data; get(0) throws if no such service is declared.
		WallpaperInfo info = new WallpaperInfo(mContext, mContext.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
		assertEquals(YySettingsActivity.class.getName(), info.getSettingsActivity());
		YySettingsActivity activity = open();
		assertTrue(checked(activity, R.id.setting_scrolling_checkbox));
		assertFalse(checked(activity, R.id.setting_stretch_checkbox));
		// Progress 4 pairs with the default 5000 ms shown as "5s", and the drag test's progress 9
		// with 10000 ms, so both fit timer = (progress + 1) × 1000 ms.
		assertEquals(4, ((SeekBar) activity.findViewById(R.id.setting_speed_seekbar)).getProgress());
		assertEquals("5s", ((TextView) activity.findViewById(R.id.setting_speed_value)).getText().toString());
	}

	@Test
	public void rowsFlipStoredSettings() {
		YySettingsActivity activity = open();
		// Clicking the whole row must flip the setting; scrolling starts true and stretch false,
		// so one click each inverts both.
		activity.findViewById(R.id.setting_scrolling_root).performClick();
		activity.findViewById(R.id.setting_stretch_root).performClick();
		assertFalse(YyConfig.isScrolling(mContext));
		assertTrue(YyConfig.isStretch(mContext));
		assertFalse(checked(activity, R.id.setting_scrolling_checkbox));
		assertTrue(checked(activity, R.id.setting_stretch_checkbox));
		// A new activity must read the flipped values back from preferences rather than show the
		// defaults.
		activity = open();
		assertFalse(checked(activity, R.id.setting_scrolling_checkbox));
		assertTrue(checked(activity, R.id.setting_stretch_checkbox));
		// A second click turns stretch off again, so the row toggles rather than only setting
		// true.
		activity.findViewById(R.id.setting_stretch_root).performClick();
		assertFalse(YyConfig.isStretch(mContext));
	}

	@Test
	public void speedDragStoresTimerAndShowsSeconds() {
		YySettingsActivity activity = open();
		SeekBar bar = activity.findViewById(R.id.setting_speed_seekbar);
		// setProgress alone reports only onProgressChanged with fromUser false, so the start and
		// stop tracking calls around it imitate a real drag.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(9);
		listener.onStopTrackingTouch(bar);
		assertEquals(10000, YyConfig.getTimer(mContext));
		assertEquals("10s", ((TextView) activity.findViewById(R.id.setting_speed_value)).getText().toString());
		// Reopening shows progress 9 again, so the stored 10000 ms maps back to the same position.
		assertEquals(9, ((SeekBar) open().findViewById(R.id.setting_speed_seekbar)).getProgress());
	}
}
