/*
 * Shows a login failure message passed under the "rea" extra, with the text sized to 11/16 of the
 * screen width, e.g. 1080 pixels gives 1080*11/16 = 742 by integer division. One button opens
 * password recovery and closes this screen; the other just closes it, returning to the login
 * screen beneath.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

public class AnFanLoginFail extends Activity {
	TextView textView;
	DisplayMetrics dm=new DisplayMetrics();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Transparent window background so the screen below shows through around the layout.
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_loginfail"));
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width =dm.widthPixels;
		textView = (TextView) findViewById(AnFanResourceUtil.getId(this, "loginfail_status"));
		textView.setText(getIntent().getStringExtra("rea"));
		textView.setWidth(width*11/16);
		findViewById(AnFanResourceUtil.getId(this, "loginfail_find")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnFanLoginFail.this.startActivity(new Intent(AnFanLoginFail.this, AnFanMissPass.class));
				AnFanLoginFail.this.finish();
			}
		});
		findViewById(AnFanResourceUtil.getId(this, "loginfail_input")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnFanLoginFail.this.finish();
			}
		});
	}

}
