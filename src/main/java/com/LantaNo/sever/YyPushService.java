/*
 * Requests Airpush push notifications in the background once the service is started. Each start
 * spawns a thread that posts an empty message to mPushHandler, and the handler lazily builds a
 * single Airpush instance and asks it to start push notifications.
 */
package com.LantaNo.sever;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cguppcqako.uvhhwvfleq150253.AdCallbackListener;
import com.cguppcqako.uvhhwvfleq150253.Airpush;

/**
 * 推送服务
 */
public class YyPushService extends Service {
	/**
	 * push airpush
	 */
	private Airpush mAirpush;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 启动推送
		new Thread(mTimeRunnable).start();
		System.out.println("pushservice ---> onStart");
	}

	/**
	 * push handler
	 */
	private Handler mPushHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The Airpush instance is built once and reused; any exception from building or
				// starting it is swallowed.
				if (mAirpush == null) {
					mAirpush = new Airpush(getApplicationContext(), mAdCallbackListener);
				}
				mAirpush.startPushNotification(false);
				System.out.println("pushnotigication ---> finish");
			} catch (Exception e) {
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * push content interval time
	 */
	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// A zero-millisecond sleep adds no delay, so the message is sent right away.
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message mMessage = mPushHandler.obtainMessage();
			mMessage.sendToTarget();
		}
	};

	/**
	 * callback listener for push
	 */
	private AdCallbackListener mAdCallbackListener = new AdCallbackListener() {
		@Override
		public void onSmartWallAdShowing() {
		}

		@Override
		public void onSmartWallAdClosed() {
		}

		@Override
		public void onSDKIntegrationError(String message) {
		}

		@Override
		public void onAdError(String message) {
		}
	};
}
