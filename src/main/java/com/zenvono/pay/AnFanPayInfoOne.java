/*
 * Shows the choice between paying from the account balance and paying by phone bill, using the
 * anfan_pay_info1 layout. onCreate looks up the views by resource name and attaches a listener to
 * each option. The balance option compares the amount text with the balance text and replaces this
 * screen with AnFanPayInfoThree or AnFanPayInfoTwo. The phone option shows a toast and closes the
 * screen.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 根据余额选择充值方式
 */
public class AnFanPayInfoOne extends Activity {
	/**
	 * paynum holds the amount to pay and anfannum holds the balance; only these two texts decide
	 * where anfanpay sends the user.
	 */
	TextView paynum,num,anfannum,name;
	RelativeLayout anfanpay,phonepay;
	
	ImageView img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ids are looked up by name through AnFanResourceUtil at runtime, so if a layout resource
		// is renamed, these strings must be renamed as well.
		this.setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_pay_info1"));
		
		name=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_username"));
		num=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_num3"));
		anfannum=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_num2"));
		paynum=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_tv2"));
		img=(ImageView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_img"));
		anfanpay=(RelativeLayout)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_anfanbtn"));
		phonepay=(RelativeLayout)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_phonebtn"));
		anfanpay.setOnClickListener(new anfanpay());
		phonepay.setOnClickListener(new phonepay());
	}
	public class anfanpay implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// An amount the balance covers goes to AnFanPayInfoThree and one above it goes to
			// AnFanPayInfoTwo. Empty or non-numeric text throws NumberFormatException.
			if(Float.parseFloat(paynum.getText().toString())<=Float.parseFloat(anfannum.getText().toString()))
			{
				AnFanPayInfoOne.this.startActivity(new Intent(AnFanPayInfoOne.this,AnFanPayInfoThree.class));
				// Finishing here keeps this screen off the back stack, so Back from the next
				// screen does not return to it.
				AnFanPayInfoOne.this.finish();
			}else
			{
				// This second test is false only for NaN. Text "NaN" parses to NaN, both
				// comparisons are false, and the click does nothing.
				if(Float.parseFloat(paynum.getText().toString())>Float.parseFloat(anfannum.getText().toString()))
				{
					AnFanPayInfoOne.this.startActivity(new Intent(AnFanPayInfoOne.this,AnFanPayInfoTwo.class));
					AnFanPayInfoOne.this.finish();
				}
			}
		}
		
	}
	public class phonepay implements View.OnClickListener
	{
		
		@Override
		public void onClick(View v) {
			// This option only reports that it is unavailable and then closes the screen.
			Toast.makeText(AnFanPayInfoOne.this, "暂时无法交易", Toast.LENGTH_SHORT).show();
			AnFanPayInfoOne.this.finish();
		}
		
	}
}
