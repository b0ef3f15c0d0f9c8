/*
 * Cocos2d-x game activity that loads the native "game" library, sets up the SDK and game manager
 * singletons when created, and passes each lifecycle callback on to GameProxy. GameProxy is called
 * after the framework method, except in onDestroy, where it runs first. A screen-dim wake lock is
 * held from resume to pause so the device stays awake while the game is in front. Destroying the
 * activity ends the whole process.
 */
package meltazo.guaji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import com.torberio.game.proxy.GameProxy;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GuaJi extends Cocos2dxActivity {
	
	private static final String TAG = "daota";
	
	static {
	        // Runs once when the class is loaded, so the native library is in place before
	        // onCreate reaches super.init().
	        System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init();
		sdkMger.instance().initSdk(this);
		// Must come before isNet() below, which reads this stored activity through gameMger and
		// would hit a null reference without it.
		gameMger.instance().setActivity(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The result is ignored; when offline, isNet shows a dialog whose only button finishes
		// this activity.
		gameMger.instance().isNet();
	}
	
	/**
	 * Non-null only between onResume and onPause; the null check in onResume stops a repeated
	 * resume from acquiring a second lock.
	 */
	private PowerManager.WakeLock _wakeLock = null;
	@Override
	protected void onResume() {
		if (_wakeLock == null) {
			Log.d(TAG, "Acquiring wake lock");
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			_wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());			
			_wakeLock.acquire();
		}
		super.onResume();
		GameProxy.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		// The isHeld check keeps release from being called on a lock that is no longer held.
		if (_wakeLock != null && _wakeLock.isHeld()) {
			_wakeLock.release();
			_wakeLock = null;
		}
		super.onPause();
		GameProxy.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		System.out.println("============onDestroy=============");
		GameProxy.getInstance().onDestroy(this);
		super.onDestroy();
		// Ends the process after the framework teardown, so static singletons and native state
		// start fresh on the next launch.
		System.exit(0);
	}
	
	@Override  
	public void onStop(){  
		super.onStop();
		GameProxy.getInstance().onStop(this);
	}
	
	@Override  
	public void onRestart(){  
		super.onRestart();
		GameProxy.getInstance().onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameProxy.getInstance().onActivityResult(this,requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GameProxy.getInstance().onNewIntent(intent);
	}
}
