/*
 * Prompts the user to bind a phone now or later. The first button opens AnFanBoundPhone and the
 * second opens AnFanManager. Neither button finishes this screen, so it stays on the back stack.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * 类描述：绑定手机提示页面
 */
public class AnFanBindingHints extends Activity{
	private Button nowbtn;
	private Button afterbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_bound"));
		
		nowbtn=(Button) findViewById(AnFanResourceUtil.getId(this, "anfan_bound_now"));
		afterbtn=(Button) findViewById(AnFanResourceUtil.getId(this, "anfan_bound_after"));
		
		nowbtn.setOnClickListener(new now());
		afterbtn.setOnClickListener(new after());
	}
	
	/**
	 * 现在就去绑定
	 */
	public class now implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Started with startActivity rather than for a result, so the result code
			// AnFanBoundPhone sets on success is not delivered here.
			Intent i=new Intent(AnFanBindingHints.this, AnFanBoundPhone.class);
			AnFanBindingHints.this.startActivity(i);
			return;
		}
	}
	
	/**
	 *以后再说 
	 */
	public class after implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent i=new Intent(AnFanBindingHints.this, AnFanManager.class);
			AnFanBindingHints.this.startActivity(i);
			return;
		}
	}

}
