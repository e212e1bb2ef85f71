// Stand-in for the ad SDK, which is not to be had here (see README.md, stubs/).
package com.cguppcqako.uvhhwvfleq150253;

import android.content.Context;

/**
 * The ad SDK's push entry point: it only logs a push start. No ads, no notifications, no network.
 */
public class Airpush {

	private Context mContext;

	public Airpush(Context mContext, AdCallbackListener mAdCallbackListener) {
		this.mContext = mContext;
	}

	public void startPushNotification(boolean testMode) {
		System.out.println("Airpush stand-in ---> startPushNotification(" + testMode + ") for "
				+ mContext.getPackageName());
	}
}
