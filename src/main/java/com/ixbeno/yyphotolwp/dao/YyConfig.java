/*
 * Reads and writes the wallpaper's photo interval, scrolling and stretching flags and the last
 * push time as static calls on one private SharedPreferences file, so callers need no instance and
 * no order of calls. Each getter gives a fixed default when its key was never written, and each
 * setter commits at once, which notifies change listeners registered on that file.
 */
package com.ixbeno.yyphotolwp.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.LantaNo.sever.YySettingsActivity;

/**
 * Settings of the wallpaper and the last push time, kept in the SharedPreferences "yyconfig" that
 * YyEngine listens to.
 */
public class YyConfig {

    /**
     * The only key defined here; the other three come from YySettingsActivity, so that activity
     * and this class write the same keys.
     */
    private static final String PUSH_TIME_KEY = "pushTime";

    private static SharedPreferences getPreferences(Context mContext) {
        return mContext.getSharedPreferences("yyconfig", Context.MODE_PRIVATE);
    }

    /**
     * @return the time between two photos in ms, 5000 by default
     */
    public static long getTimer(Context mContext) {
        return getPreferences(mContext).getLong(YySettingsActivity.TIMER_KEY, 5000);
    }

    public static void setTimer(Context mContext, long timer) {
        // commit blocks until the value is written; its true or false result is not passed on to
        // the caller.
        getPreferences(mContext).edit().putLong(YySettingsActivity.TIMER_KEY, timer).commit();
    }

    public static boolean isScrolling(Context mContext) {
        return getPreferences(mContext).getBoolean(YySettingsActivity.SCROLLING_KEY, true);
    }

    public static void setScrolling(Context mContext, boolean isScrolling) {
        getPreferences(mContext).edit().putBoolean(YySettingsActivity.SCROLLING_KEY, isScrolling).commit();
    }

    public static boolean isStretch(Context mContext) {
        return getPreferences(mContext).getBoolean(YySettingsActivity.STRETCHING_KEY, false);
    }

    public static void setStretch(Context mContext, boolean isStretch) {
        getPreferences(mContext).edit().putBoolean(YySettingsActivity.STRETCHING_KEY, isStretch).commit();
    }

    /**
     * @return the time of the last push broadcast in ms, 0 when there was none
     */
    public static long getPushTime(Context mContext) {
        // 0 stands for no push yet; after the first push the stored value is above 0, as the
        // wallpaper service test checks.
        return getPreferences(mContext).getLong(PUSH_TIME_KEY, 0);
    }

    public static void setPushTime(Context mContext, long pushTime) {
        getPreferences(mContext).edit().putLong(PUSH_TIME_KEY, pushTime).commit();
    }
}
