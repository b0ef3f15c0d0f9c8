/*
 * Shown when the amount is larger than the balance, using the anfan_pay_info2 layout. It fills the
 * amount from the "num" extra, and the user name and balance from the "saveUserNamePwd"
 * preferences, which is the same file AnFanPayMainAct reads. Its button sends the user to
 * AnFanRechargeActivity and finishes this screen.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 余额小于充值金额的时候显示
 */
public class AnFanPayInfoTwo extends Activity {
	TextView tv1,tv2,tv3,tv4;
	Button btn;
	ImageView img;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request comes before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_pay_info2"));
		sp=this.getSharedPreferences("saveUserNamePwd", Context.MODE_PRIVATE);
		tv1=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info2_num1"));
		tv2=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info2_num"));
		//用户名
		tv3=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info2_username"));
		tv4=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info2_num3"));
		tv1.setText(AnFanPayInfoTwo.this.getIntent().getStringExtra("num"));
		tv2.setText(AnFanPayInfoTwo.this.getIntent().getStringExtra("num"));
		tv3.setText(sp.getString("name", ""));
		// The balance is shown as stored text; this screen never parses it.
		tv4.setText(sp.getString("balance", ""));
		
		img=(ImageView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info2_img"));
		
		btn=(Button)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info2_pay"));
		btn.setOnClickListener(new chongzhi());
	}
	public class chongzhi implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// Finishing right after startActivity drops this screen from the back stack.
			AnFanPayInfoTwo.this.startActivity(new Intent(AnFanPayInfoTwo.this,AnFanRechargeActivity.class));
			AnFanPayInfoTwo.this.finish();
		}
		
	}
}
