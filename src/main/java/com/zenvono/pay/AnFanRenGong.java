/*
 * Shows the manual recharge instructions screen without a title bar, finding its layout and back
 * view by name; the back view finishes the activity.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 人工充值说明页面
 */
public class AnFanRenGong extends Activity {
	TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_rengong"));
		back = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_rengong_back"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
