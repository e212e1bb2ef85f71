/*
 * Drives the photo viewer under Robolectric with native graphics, so decoded bitmaps hold real
 * pixels that can be compared with sameAs and encoded as JPEG. Expected photos are decoded again
 * through YyAssetsUtil in the order getImageNames lists them, which is the order the viewer steps
 * through. Helpers open the tools popup from the settings button and click a row by position, and
 * the tests then check the started intents, toasts, saved files and preview image that result.
 */
package com.LantaNo.sever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.LantaNo.sever.shadows.ShadowWallpaperManager;
import com.ixbeno.yyphotolwp.utils.YyAssetsUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts YyViewsActivity as the launcher does and uses it through its buttons, keys and popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YyViewsActivityTest {

	/**
	 * Kept so recreate() can rebuild the activity; afterwards mActivity still points at the old
	 * instance and mController.get() at the new one, which is why shown() uses the controller.
	 */
	private ActivityController<YyViewsActivity> mController;
	private YyViewsActivity mActivity;
	private YyAssetsUtil mAssets;
	private String[] mNames;

	@Before
	public void launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.LantaNo.sever");
		// Robolectric reads the launcher entry from the manifest, so the activity starts with the
		// intent the home screen would send.
		mController = Robolectric.buildActivity(YyViewsActivity.class, launch).setup();
		mActivity = mController.get();
		mAssets = new YyAssetsUtil(mActivity);
		// getImage decodes a fresh bitmap on every call, so the checks below compare pixels, never
		// identity.
		mNames = mAssets.getImageNames();
	}

	private Bitmap shown() {
		ImageView preview = mController.get().findViewById(R.id.preview_img);
		// The cast throws if the preview holds any drawable other than a BitmapDrawable.
		return ((BitmapDrawable) preview.getDrawable()).getBitmap();
	}

	private void assertShows(int index) {
		// sameAs compares size, config and pixels, so the same photo shown rescaled would fail
		// this check.
		assertTrue(shown().sameAs(mAssets.getImage(mNames[index])));
	}

	private PopupWindow popup() {
		// Asked again after each action, so each check reads the most recently shown popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void pickMenuItem(int position) {
		mActivity.findViewById(R.id.settings_button).performClick();
		ListView list = popup().getContentView().findViewById(R.id.menus_list);
		// With a null view this still reaches the list's OnItemClickListener with that position
		// and id.
		list.performItemClick(null, position, position);
		// Picking any row must also dismiss the popup.
		assertFalse(popup().isShowing());
	}

	private Intent nextStarted() {
		// Each call removes and returns the oldest recorded startActivity, or null when there is
		// none, so successive calls check the starts in order.
		return shadowOf(mActivity).getNextStartedActivity();
	}

	@Test
	public void launcherShowsFirstPhoto() {
		assertShows(0);
	}

	@Test
	public void previousAndNextWrapAround() {
		// With at least three photos the wrap is visible: with 5, previous from 0 shows 4, next
		// shows 0, and next again shows 1, which differs from the last.
		assertTrue(mNames.length > 2);
		mActivity.findViewById(R.id.pre_button).performClick();
		assertShows(mNames.length - 1);
		mActivity.findViewById(R.id.next_button).performClick();
		assertShows(0);
		mActivity.findViewById(R.id.next_button).performClick();
		assertShows(1);
	}

	@Test
	public void configurationChangeKeepsIndexAndBitmap() {
		mActivity.findViewById(R.id.next_button).performClick();
		Bitmap before = shown();
		// recreate destroys and rebuilds the activity as on rotation; assertSame rather than
		// sameAs demands that the very bitmap object is kept, not decoded again.
		mController.recreate();
		assertSame(before, shown());
		mController.get().findViewById(R.id.next_button).performClick();
		// Index 1 survived the rebuild, so one more next lands on 2.
		assertShows(2);
	}

	@Test
	public void settingsButtonTogglesToolsPopup() {
		View tools = mActivity.findViewById(R.id.tools_layout);
		mActivity.findViewById(R.id.settings_button).performClick();
		assertTrue(popup().isShowing());
		// The tools bar hides while the popup is open and becomes visible again when it closes.
		assertEquals(View.INVISIBLE, tools.getVisibility());
		ListView list = popup().getContentView().findViewById(R.id.menus_list);
		String[] names = mActivity.getResources().getStringArray(R.array.menu_names);
		// Six rows from menu_names; the tests below use positions 0 to 5 as live wallpaper,
		// settings, set as wallpaper, save to SD, rate and share.
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			// A null convertView makes the adapter build each row anew, so every name is checked
			// as inflated.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.popupmenu_item_name)).getText());
		}
		mActivity.findViewById(R.id.settings_button).performClick();
		assertFalse(popup().isShowing());
		assertEquals(View.VISIBLE, tools.getVisibility());
	}

	@Test
	public void backWithoutPopupFinishes() {
		// onKeyDown is called directly, without dispatch, so only the activity's own key handling
		// is tested.
		mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void menuKeyOpensAndBackClosesThenFinishes() {
		mActivity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(popup().isShowing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only closes the popup and keeps the activity; the same event again then
		// finishes it.
		mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(popup().isShowing());
		assertFalse(mActivity.isFinishing());
		mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void setLiveWallpaperOpensChooserForServiceAndFinishes() {
		pickMenuItem(0);
		Intent intent = nextStarted();
		// The picker intent must name YyWallpaperService as the preselected live wallpaper, and
		// the viewer finishes after starting it.
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		assertEquals(new ComponentName(mActivity, YyWallpaperService.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void setLiveWallpaperWithoutPickerKeepsViewerWorking() {
		// checkActivities(true) makes startActivity throw ActivityNotFoundException for intents no
		// installed activity handles, as the live wallpaper picker here; the viewer must stay open
		// and keep stepping.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		pickMenuItem(0);
		assertFalse(mActivity.isFinishing());
		mActivity.findViewById(R.id.next_button).performClick();
		assertShows(1);
	}

	@Test
	public void settingsItemStartsSettings() {
		pickMenuItem(1);
		assertEquals(YySettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void setAsWallpaperCropsPhotoToDesiredSize() throws Exception {
		pickMenuItem(2);
		// The wallpaper is set off the main thread and reports by toast; this polls up to 100 × 20
		// ms = 2 s, idling the main looper so posted results run.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Done.", ShadowToast.getTextOfLatestToast());
		WallpaperManager manager = WallpaperManager.getInstance(mActivity);
		Bitmap wallpaper = ShadowWallpaperManager.getBitmap();
		assertEquals(manager.getDesiredMinimumWidth(), wallpaper.getWidth());
		// Width must match the desired width exactly while height may differ by 1, allowing for
		// rounding when the photo is scaled.
		assertEquals(manager.getDesiredMinimumHeight(), wallpaper.getHeight(), 1);
	}

	@Test
	public void saveToSdWritesJpegUnderAppName() throws Exception {
		// Marks external storage as mounted; the next test leaves it unmounted to see the error
		// path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pickMenuItem(3);
		String appName = mActivity.getString(R.string.app_name);
		// The file sits at external storage, then the app name, then the asset's own name; nothing
		// was stepped, so this is the first photo.
		File saved = new File(Environment.getExternalStorageDirectory(), appName + "/" + mNames[0]);
		BitmapFactory.Options options = new BitmapFactory.Options();
		byte[] jpeg = Files.readAllBytes(saved.toPath());
		// Default options decode the whole image and also fill outMimeType and outWidth, so both
		// format and size can be checked.
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
		assertEquals("image/jpeg", options.outMimeType);
		// Matching the preview's width shows that the saved image is the shown bitmap, not
		// rescaled.
		assertEquals(shown().getWidth(), options.outWidth);
		// The toast joins the success text, a space and the relative path "app name/photo name".
		assertEquals(mActivity.getString(R.string.save_to_sd_sucess) + " " + appName + "/" + mNames[0],
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveToSdWithoutStorageShowsError() {
		pickMenuItem(3);
		// With storage left unmounted, saving must show the error toast and create no app-named
		// folder.
		assertEquals(mActivity.getString(R.string.save_to_sd_error), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(),
				mActivity.getString(R.string.app_name)).exists());
	}

	@Test
	public void rateOpensMarketPage() {
		pickMenuItem(4);
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The rating page is a market URI built from the package name.
		assertEquals("market://details?id=com.LantaNo.sever", intent.getDataString());
	}

	@Test
	public void shareSendsStoreLinkInChooser() {
		pickMenuItem(5);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(mActivity.getString(R.string.content_share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Only the end of the shared text is fixed: it must close with the store query for this
		// package.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.LantaNo.sever"));
	}
}
