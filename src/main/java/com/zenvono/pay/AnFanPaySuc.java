/*
 * Shows the payment-success screen without a title bar; tapping either the title text or the back
 * button closes it.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 充值成功页面
 */
public class AnFanPaySuc extends Activity{
	TextView tv,numtv,back;
	Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_pay_suc"));
		back=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_suc_title"));
		tv=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_suc_showtv"));
		numtv=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_suc_num"));
		btn=(Button)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_suc_back"));
		// Each view gets its own instance of the same listener class, and finish returns the user
		// to the screen below in the back stack.
		btn.setOnClickListener(new back());
		back.setOnClickListener(new back());
	}
	public class back implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			AnFanPaySuc.this.finish();
		}
		
	}
}
