/*
 * Starts YyPushService each time any broadcast reaches this receiver, then logs to standard
 * output; the intent's action and extras are never examined.
 */
package com.LantaNo.sever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * 广播接收器 启动push service 的server
 *  
 */
public class YyPullReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mServiceIntent = new Intent();
		mServiceIntent.setClass(context, YyPushService.class);
		context.startService(mServiceIntent);
		System.out.println("YyPullReceiver ---> onReceive");
	}
}
