/*
 * Lets the user page through images whose names come from mYyAssetsUtil, one at a time in a
 * preview, wrapping around at both ends. A popup menu at the bottom, opened by the settings button
 * or the MENU key, offers live wallpaper, settings, still wallpaper, save to SD, rating and
 * sharing. The current index and bitmap are shared state, read by the button listener, the menu
 * handler and the wallpaper runnable. Setting a still wallpaper runs on a new thread and reports
 * back to the main-thread Handler with message codes 1 or -1. Across configuration changes the
 * index and bitmap travel in a map retained by onRetainNonConfigurationInstance and read back in
 * onCreate.
 */
package com.LantaNo.sever;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbeno.yyphotolwp.beans.YyMenuBean;
import com.ixbeno.yyphotolwp.beans.factory.YyMenuBeanFactory;
import com.ixbeno.yyphotolwp.dao.YyConfig;
import com.ixbeno.yyphotolwp.utils.YyAssetsUtil;
import com.ixbeno.yyphotolwp.utils.YyFileUtil;

import java.util.HashMap;
import java.util.List;

public class YyViewsActivity extends Activity {

	/**
	 * Set to this in onCreate, so the anonymous listeners, the Handler and the runnable all reach
	 * the activity through it.
	 */
	private Activity mActivity;

	/* 资源工具 */
	private YyAssetsUtil mYyAssetsUtil;

	/* 图片所在文件夹所有图片名称 */
	private String[] mImageNames;

	/* 记录当前查看到的图片 */
	private int mImageIndex = 0;

	/**
	 * Bitmap currently shown in the preview. Saving to SD and the wallpaper runnable both read it,
	 * the runnable from its own thread.
	 */
	private Bitmap mImageBitmap;

	/* 预览图片 */
	private ImageView mPreviewImageView;

	private Button mPreButton;
	private Button mNextButton;
	private ImageView mSettingsButton;

	/**
	 * Created on the first executeToolsWindow call and null until then, which is why onKeyDown
	 * checks it before use.
	 */
	private PopupWindow mToolsWindow;

	/**
	 * mPreviewLayout anchors the popup; mToolsLayout is hidden while the popup is showing and made
	 * visible again by its dismiss listener.
	 */
	private View mPreviewLayout;
	private View mToolsLayout;

	/* 菜单列表 */

	class YyListAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * Holds the list reference it was given, so clearing mMenuBeans in onDestroy empties this
		 * adapter's data too.
		 */
		private List<YyMenuBean> mBeans;

		public List<YyMenuBean> getBeans() {
			return mBeans;
		}

		public YyListAdapter(Context mContext, List<YyMenuBean> mBeans) {
			this.mContext = mContext;
			this.mBeans = mBeans;
		}

		@Override
		public int getCount() {
			return mBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is offered; the ViewHolder kept in the tag
		 * saves a findViewById on every reuse.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.popupmenu_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.mNameText = (TextView) convertView.findViewById(R.id.popupmenu_item_name);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.mNameText.setText(mBeans.get(position).getMenuName());

			return convertView;
		}

		class ViewHolder {

			TextView mNameText;

		}
	}

	private ListView mMenusListView;

	private YyListAdapter mMenusAdapter;

	private List<YyMenuBean> mMenuBeans;

	/**
	 * One listener serves the previous, next and settings buttons, choosing by view id.
	 */
	private View.OnClickListener mYyOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.pre_button:

				// With a null or empty name list the previous and next buttons do nothing.
				if (mImageNames != null && mImageNames.length > 0) {

					// Wraps backwards: with 5 names, index 0 becomes -1 and is reset to 4.
					mImageIndex--;

					if (mImageIndex < 0) {
						mImageIndex = mImageNames.length - 1;
					}

					mImageBitmap = mYyAssetsUtil.getImage(mImageNames[mImageIndex]);
					mPreviewImageView.setImageBitmap(mImageBitmap);

				}

				break;

			case R.id.next_button:

				if (mImageNames != null && mImageNames.length > 0) {

					// Wraps forwards: with 5 names, index 4 becomes 5 and is reset to 0.
					mImageIndex++;

					if (mImageIndex >= mImageNames.length) {
						mImageIndex = 0;
					}

					mImageBitmap = mYyAssetsUtil.getImage(mImageNames[mImageIndex]);

					mPreviewImageView.setImageBitmap(mImageBitmap);

				}

				break;

			case R.id.settings_button:

				executeToolsWindow();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Toggles the menu popup, building the window, list and adapter once on first use.
	 */
	private void executeToolsWindow() {
		if (null == mToolsWindow) {
			mToolsWindow = new PopupWindow(mActivity);
			// Popup width is 9/11 of the screen in integer math, e.g. 1080 * 9 / 11 = 883 px.
			mToolsWindow.setWidth(mActivity.getResources().getDisplayMetrics().widthPixels * 9 / 11);
			mToolsWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			View v = LayoutInflater.from(mActivity).inflate(R.layout.popupmenu_layout, null);
			mToolsWindow.setContentView(v);
			mToolsWindow.setOutsideTouchable(true);
			// The listener runs for any dismiss, including a touch outside the popup, so the tools
			// bar always comes back.
			mToolsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {

					mToolsLayout.setVisibility(View.VISIBLE);

				}
			});

			// Menu rows come from YyMenuBeanFactory, and the item listener below acts on each
			// row's position.
			mMenusListView = (ListView) mToolsWindow.getContentView().findViewById(R.id.menus_list);
			mMenuBeans = YyMenuBeanFactory.getYyMenuBeans(mActivity);
			mMenusAdapter = new YyListAdapter(mActivity, mMenuBeans);
			mMenusListView.setAdapter(mMenusAdapter);

			mMenusListView.setOnItemClickListener(mYyMenusItemClickListener);

		}
		if (mToolsWindow.isShowing()) {
			mToolsWindow.dismiss();
		} else {
			mToolsWindow.showAtLocation(mPreviewLayout, Gravity.BOTTOM, 0, 0);
			// Focus is set after the popup is shown, so update() is called to apply the changed
			// state to the visible window.
			mToolsWindow.setFocusable(true);
			mToolsWindow.update();

			mToolsLayout.setVisibility(View.INVISIBLE);
		}
	}

	private AdapterView.OnItemClickListener mYyMenusItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Cases are picked by row position, so they depend on the order of the list returned
			// by YyMenuBeanFactory.
			switch (position) {
			case 0:// 设置动态壁纸
				// From Jelly Bean on, the intent opens this app's YyWallpaperService live
				// wallpaper directly; older versions open the general chooser and show a toast
				// naming the app. Both paths then finish the activity.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					try {
						Intent mIntent = new Intent();
						ComponentName mComponentName = new ComponentName(mActivity, YyWallpaperService.class);
						mIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						mIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, mComponentName);
						mActivity.startActivity(mIntent);
						mActivity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						Intent mIntent = new Intent();
						mIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						mActivity.startActivity(mIntent);
						String mToastContent = mActivity.getResources().getString(R.string.toast_choose);
						mToastContent = mToastContent
								+ mActivity.getResources().getString(R.string.app_name);
						Toast.makeText(mActivity, mToastContent, Toast.LENGTH_LONG).show();
						mActivity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;
			case 1:// 更多设置
				mActivity.startActivity(new Intent().setClass(mActivity, YySettingsActivity.class));
				break;
			case 2:// 设为壁纸

				/* 在子线程中设置壁纸 */
				new Thread(mSetWallpaperRunnable).start();
				break;
			case 3:// 保存到SD卡

				// The current image name doubles as the saved file name, and the success toast
				// shows the app name and that file name joined by a slash.
				boolean result = YyFileUtil.saveImgToSd(mActivity, mImageBitmap,
						mImageNames[mImageIndex]);

				if (result) {
					String mText = mActivity.getResources().getString(R.string.save_to_sd_sucess);
					mText = mText + " " + mActivity.getResources().getString(R.string.app_name)
							+ "/" + mImageNames[mImageIndex];
					Toast.makeText(mActivity, mText, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, R.string.save_to_sd_error, Toast.LENGTH_LONG)
							.show();
				}

				break;
			case 4:// 评价

				try {
					// The market URI may have no matching app, so the exception from startActivity
					// is caught.
					Uri uri = Uri
							.parse("market://details?id=" + mActivity.getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 5:// 分享

				try {
					// Shares a plain-text store link built from this package name through a
					// chooser titled with content_share.
					Intent mIntent = new Intent(Intent.ACTION_SEND);
					mIntent.setType("text/plain");
					mIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
					mIntent.putExtra(
							Intent.EXTRA_TEXT,
							"https://play.google.com/store/apps/details?id="
									+ mActivity.getPackageName());
					String mShareTitle = mActivity.getResources()
							.getString(R.string.content_share);
					mActivity.startActivity(Intent.createChooser(mIntent, mShareTitle));
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}

			// Whichever row was tapped, the popup is closed afterwards.
			if (mToolsWindow != null && mToolsWindow.isShowing()) {
				mToolsWindow.dismiss();
			}

		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, the
	 * main thread, so toasts from the wallpaper thread are shown from here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(mActivity, "Done.", Toast.LENGTH_LONG).show();
				break;

			case -1:
				Toast.makeText(
						mActivity,
						"Fail to set the picture as a wallpaper, please try the another one.",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	private Runnable mSetWallpaperRunnable = new Runnable() {
		@Override
		public void run() {

			final WallpaperManager mWallpaperManager = WallpaperManager
					.getInstance(mActivity);
			// The message is taken before the try so both paths use it: what = -1 on any
			// exception, 1 on success.
			final Message mResultMessage = mHandler.obtainMessage();

			try {
				final int desiredWidth = mWallpaperManager.getDesiredMinimumWidth();
				final int desiredHeight = mWallpaperManager.getDesiredMinimumHeight();
				mWallpaperManager.setBitmap(cutFromCenter(mImageBitmap, desiredWidth,
						desiredHeight));
			} catch (Exception e) {
				e.printStackTrace();
				mResultMessage.what = -1;
				mResultMessage.sendToTarget();
				return;
			}
			mResultMessage.what = 1;
			mResultMessage.sendToTarget();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.views_layout);

		mActivity = this;

		mYyAssetsUtil = new YyAssetsUtil(mActivity);

		/* 初始化前一张后一张按钮 */
		mPreButton = (Button) findViewById(R.id.pre_button);
		mNextButton = (Button) findViewById(R.id.next_button);
		mSettingsButton = (ImageView) findViewById(R.id.settings_button);
		mPreButton.setOnClickListener(mYyOnClickListener);
		mNextButton.setOnClickListener(mYyOnClickListener);
		mSettingsButton.setOnClickListener(mYyOnClickListener);

		mPreviewLayout = findViewById(R.id.preview_layout);
		mToolsLayout = findViewById(R.id.tools_layout);

		/* 初始化预览图片 */
		mPreviewImageView = (ImageView) findViewById(R.id.preview_img);

		/* 初始化图片名称 */
		mImageNames = mYyAssetsUtil.getImageNames();

		// Holds the map from onRetainNonConfigurationInstance of the previous instance; its keys
		// "bitmap" and "indext" must match the ones written there.
		Object mObject = getLastNonConfigurationInstance();

		if (null != mObject) {
			HashMap<String, Object> mHash = (HashMap<String, Object>) mObject;
			mImageBitmap = (Bitmap) mHash.get("bitmap");
			mImageIndex = (Integer) mHash.get("indext");
			mPreviewImageView.setImageBitmap(mImageBitmap);
		} else if (mImageNames != null && mImageNames.length > 0) {
			// A fresh start with at least one image shows the image at index 0.
			mImageBitmap = mYyAssetsUtil.getImage(mImageNames[mImageIndex]);
			mPreviewImageView.setImageBitmap(mImageBitmap);
		}

	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("indext", mImageIndex);
		map.put("bitmap", mImageBitmap);

		// With no bitmap, the value from super is returned, which Activity leaves null, so the
		// next onCreate reloads from index 0 instead of restoring.
		return mImageBitmap == null ? super.onRetainNonConfigurationInstance()
				: map;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the asset helper and drops references so the destroyed activity keeps no images
		// or menu data.
		if (mYyAssetsUtil != null) {
			mYyAssetsUtil.recycle();
			mYyAssetsUtil = null;
		}

		mImageBitmap = null;
		if (mMenuBeans != null) {
			mMenuBeans.clear();
			mMenuBeans = null;
		}
		if (mImageNames != null) {
			mImageNames = null;
		}

	}

	/**
	 * 裁剪壁纸函数
	 * 
	 * @param b
	 * @param desiredWidth
	 * @param desiredHeight
	 * @return
	 */
	private Bitmap cutFromCenter(Bitmap b, int desiredWidth, int desiredHeight) {
		// 初始化一个操作对象opts
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;// 设置为32位位图
		opts.inPurgeable = true;// 使垃圾回收器可以清除
		opts.inInputShareable = true;// 与输入数据共享引用

		// Crops the middle of b to the wallpaper's aspect ratio, then scales it to desiredWidth. E.g.
		// a 1000x1000 image for a 1080x1920 wallpaper: 0.5625 < 1.0, so the width is cut to 1080 *
		// 1000 / 1920 = 562 starting at x = (1000 - 562) / 2 = 219, then scaled by 1080 / 562,
		// about 1.92. Equal ratios skip the crop.
		float wallpaperRatio = (float) desiredWidth / desiredHeight;// 壁纸长宽比
		float bitmapRatio = (float) b.getWidth() / b.getHeight();// 长宽比
		if (wallpaperRatio < bitmapRatio) {// 如果壁纸长宽比较小
			// 确定裁剪图片宽
			int newWidth = (int) ((float) (desiredWidth * b.getHeight()) / desiredHeight);// 裁剪宽度
			b = Bitmap.createBitmap(b, (b.getWidth() - newWidth) / 2, 0, newWidth, b.getHeight(),
					null, true);// 裁剪旧图片数据
		} else if (wallpaperRatio > bitmapRatio) {// 如果图片长宽比较小
			// 确定裁剪图片高
			int newHeight = (int) ((float) (b.getWidth() * desiredHeight) / desiredWidth);// 裁剪高度
			b = Bitmap.createBitmap(b, 0, (b.getHeight() - newHeight) / 2, b.getWidth(),
					newHeight, null, true);// 裁剪旧图片数据
		}

		// After the crop the aspect ratio matches the wallpaper, so scaling width to desiredWidth
		// also brings height to about desiredHeight.
		float scale = (float) desiredWidth / b.getWidth();

		return YyBitmapHelper.doScale(b, scale);
	}

	/**
	 * Does the same crop and set as mSetWallpaperRunnable, but in the calling thread, showing
	 * toasts directly and returning the outcome.
	 */
	private boolean setWallpaper() {
		final WallpaperManager mWallpaperManager = WallpaperManager.getInstance(mActivity);

		try {
			final int desiredWidth = mWallpaperManager.getDesiredMinimumWidth();
			final int desiredHeight = mWallpaperManager.getDesiredMinimumHeight();

			mWallpaperManager.setBitmap(cutFromCenter(mImageBitmap, desiredWidth,
					desiredHeight));

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					mActivity,
					"Fail to set the picture as a wallpaper, please try the another one.",
					Toast.LENGTH_LONG).show();
			return false;
		}

		Toast.makeText(mActivity, "Done.", Toast.LENGTH_LONG).show();

		return true;
	}

	/**
	 * MENU键打开菜单，BACK键关闭菜单或退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// MENU and BACK are always consumed here; other keys take the superclass result.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_MENU) {// 响应MENU按钮
			executeToolsWindow();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {// 响应BACK按钮

			// BACK first closes an open popup and only finishes the activity when no popup is
			// showing.
			if (mToolsWindow != null) {
				if (mToolsWindow.isShowing()) {
					mToolsWindow.dismiss();
				} else {
					mActivity.finish();
				}
			} else {
				mActivity.finish();
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Sends a broadcast whose action is the package name, at most once per two hours: the gap is 2
	 * * 60 * 60 * 1000 = 7,200,000 ms since the time stored in YyConfig.
	 */
	private void sendPushMessage() {

		long mCurTime = System.currentTimeMillis();
		long mPushTime = YyConfig.getPushTime(getApplicationContext());

		long mPushChangeGap = 2 * 60 * 60 * 1000;

		if (mCurTime - mPushTime >= mPushChangeGap) {

			// The new time is stored before the broadcast is sent, so the next call within the gap
			// sends nothing.
			YyConfig.setPushTime(getApplicationContext(), mCurTime);

			Intent mIntent = new Intent();
			mIntent.setAction(mActivity.getPackageName());
			mActivity.sendBroadcast(mIntent);

		}

	}

}
