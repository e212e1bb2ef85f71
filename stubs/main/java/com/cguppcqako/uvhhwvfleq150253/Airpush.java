package com.cguppcqako.uvhhwvfleq150253;

import android.content.Context;

/**
 * Stand-in for the ad SDK's push entry point (the SDK itself is not to be had here): it only logs
 * a push start. No ads, no notifications, no network.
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
