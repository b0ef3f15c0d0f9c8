// Stand-in for the Cocos2d-x engine's activity (the engine and its GL view can't be had here):
// init() shows a plain content view in place of the game's GL surface.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public void init() {
		Cocos2dxHelper.init(this);
		setContentView(new FrameLayout(this));
	}

	public static Context getContext() {
		return sContext;
	}
}
