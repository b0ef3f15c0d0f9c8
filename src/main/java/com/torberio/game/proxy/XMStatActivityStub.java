/*
 * Measures how long an activity stays visible: onResume stores the elapsed-realtime clock, and
 * onPause logs the activity class name with the difference under the XMStat tag.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

/**
 * 统计页面停留时间：onResume记下时间，onPause记录页面和显示时长
 */
public class XMStatActivityStub {
	private static final String TAG = "XMStat";
	/**
	 * Starts at 0, so an onPause with no earlier onResume logs the time since boot;
	 * elapsedRealtime is not moved by wall-clock changes.
	 */
	private long resumeTime;

	public void onResume(Activity context) {
		resumeTime = SystemClock.elapsedRealtime();
	}

	public void onPause(Activity context) {
		long shown = SystemClock.elapsedRealtime() - resumeTime;
		Log.i(TAG, context.getClass().getName() + " shown " + shown + " ms");
	}
}
