/*
 * Shows the wallpaper settings screen and writes each change straight to YyConfig. Tapping the
 * stretch or scrolling row flips the stored flag, then both check boxes are redrawn from YyConfig.
 * The seek bar maps progress 0 to 59 onto a timer of 1 to 60 seconds, stored in milliseconds, and
 * saves only while the user drags it.
 */
package com.LantaNo.sever;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbeno.yyphotolwp.dao.YyConfig;

/**
 * 设置界面
 */
public class YySettingsActivity extends Activity {
	public static final String TIMER_KEY = "timer";
	public static final String STRETCHING_KEY = "isStretch";
	public static final String ROTATE_KEY = "isRotate";
	public static final String TRIM_KEY = "isTrim";
	public static final String SCROLLING_KEY = "isScrolling";

	private Activity mActivity;

	private View mStretchRoot;
	private View mScrollingRoot;
	private CheckBox mStretchCheckBox;
	private CheckBox mScrollingCheckBox;
	private TextView mSpeedValue;
	private SeekBar mSpeedSeekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		mActivity = this;
		mStretchRoot = findViewById(R.id.setting_stretch_root);
		mScrollingRoot = findViewById(R.id.setting_scrolling_root);
		mStretchRoot.setOnClickListener(mYyOnClickListener);
		mScrollingRoot.setOnClickListener(mYyOnClickListener);

		mScrollingCheckBox = (CheckBox) findViewById(R.id.setting_scrolling_checkbox);
		mStretchCheckBox = (CheckBox) findViewById(R.id.setting_stretch_checkbox);

		mSpeedValue = (TextView) findViewById(R.id.setting_speed_value);
		mSpeedSeekBar = (SeekBar) findViewById(R.id.setting_speed_seekbar);
		mSpeedSeekBar.setOnSeekBarChangeListener(mYyOnSeekBarChangeListener);
		// max value is 60 seconds
		mSpeedSeekBar.setMax(59);
		// The stored milliseconds become progress: 5000 ms gives 5000 / 1000 - 1 = 4, and the
		// label reads 5s.
		mSpeedSeekBar.setProgress((int) (YyConfig.getTimer(mActivity) / 1000 - 1));
		mSpeedValue.setText(YyConfig.getTimer(mActivity) / 1000 + "s");

		initCheckBoxes();
	}

	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch, so the setProgress call in
	 * onCreate does not write the timer back.
	 */
	private boolean isSeekBarTouched;

	private SeekBar.OnSeekBarChangeListener mYyOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isSeekBarTouched = false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isSeekBarTouched = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.setting_speed_seekbar:
				if (isSeekBarTouched) {
					// speed must more than 1 suppose the data error
					YyConfig.setTimer(mActivity, (progress + 1) * 1000);
					mSpeedValue.setText(YyConfig.getTimer(mActivity) + "s");
				}
				break;
			default:
				break;
			}
			// On every change the label is recomputed in whole seconds, replacing whatever the
			// branch above wrote.
			mSpeedValue.setText(YyConfig.getTimer(mActivity) / 1000 + "s");
		}
	};

	private View.OnClickListener mYyOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_scrolling_root:
				YyConfig.setScrolling(mActivity, !YyConfig.isScrolling(mActivity));
				break;
			case R.id.setting_stretch_root:
				YyConfig.setStretch(mActivity, !YyConfig.isStretch(mActivity));
				break;
			default:
				break;
			}
			// Both boxes are redrawn from the stored values rather than toggled locally, so the
			// screen shows what was saved.
			initCheckBoxes();
		}
	};

	private void initCheckBoxes() {
		mScrollingCheckBox.setChecked(YyConfig.isScrolling(mActivity));
		mStretchCheckBox.setChecked(YyConfig.isStretch(mActivity));
	}
}
