/*
 * Forwards the game activity's lifecycle callbacks from one shared instance reached through
 * getInstance. Resume and pause go to the stat object, and the SDK floating window is started on
 * resume and stopped on stop or destroy, so it stays up while the game is only paused. The
 * restart, activity-result and new-intent hooks do nothing.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;

import com.zenvono.pay.AnFanPayMainFx;

/**
 * 渠道代理：游戏主Activity的生命周期由这里转给统计和SDK悬浮窗
 */
public class GameProxy {
	private static GameProxy instance = new GameProxy();
	private XMActivityStubImpl stat = new XMActivityStubImpl();

	public static GameProxy getInstance() {
		return instance;
	}

	public void onResume(Activity context) {
		stat.onResume(context);
		// 游戏在前台时显示悬浮按钮
		AnFanPayMainFx.startWindow(context);
	}

	public void onPause(Activity context) {
		stat.onPause(context);
	}

	public void onStop(Activity context) {
		AnFanPayMainFx.stopWindow(context);
	}

	public void onRestart(Activity context) {
	}

	public void onDestroy(Activity context) {
		AnFanPayMainFx.stopWindow(context);
	}

	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
