/*
 * Entry screen for paying from the balance, sharing the anfan_pay_info1 layout and view ids with
 * AnFanPayInfoOne. onCreate fills the user name from the "saveUserNamePwd" preferences and shows
 * the balance in two views. Clicking the balance option compares the amount with the balance,
 * passes the amount as "num" to AnFanPayInfoThree or AnFanPayInfoTwo, and closes this screen. The
 * phone option opens AnFanPayTypeAct and leaves this screen open.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 根据余额选择界面的主ACT
 */
public class AnFanPayMainAct extends Activity {
	private RelativeLayout rl1,rl2;
	private TextView uidVIew;
	private SharedPreferences sp;
	private TextView anfannum,yu_e,paynum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_pay_info1"));
		sp=this.getSharedPreferences("saveUserNamePwd", Context.MODE_PRIVATE);
		//用户名
		uidVIew=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_username"));
		rl1=(RelativeLayout)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_anfanbtn"));
		
		//话费支付按钮
		rl2=(RelativeLayout)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_phonebtn"));
		
		//余额
		anfannum=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_num3"));
		yu_e=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_num2"));
		uidVIew.setText(sp.getString("name", ""));
		// The balance is kept as text in the preferences and is parsed only when the balance
		// option is clicked.
		anfannum.setText(sp.getString("balance", ""));
		yu_e.setText(sp.getString("balance", ""));
		//支付金额
		paynum=(TextView)this.findViewById(AnFanResourceUtil.getId(this, "anfan_pay_info1_tv2"));
		
		// onCreate never sets paynum's text, so the amount compared is the text the layout itself
		// gives that view.
		rl1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An amount the balance covers goes to AnFanPayInfoThree and one above it goes to
				// AnFanPayInfoTwo, each receiving the amount as "num".
				// Non-numeric text throws NumberFormatException.
				if(Float.parseFloat(paynum.getText().toString())<=Float.parseFloat(anfannum.getText().toString()))
				{
					// For example, with amount "30" and balance "50.5", 30.0 <= 50.5, so this
					// branch runs and "30" is passed on as text.
					Intent in=new Intent(AnFanPayMainAct.this, AnFanPayInfoThree.class);
					in.putExtra("num", paynum.getText().toString());
					AnFanPayMainAct.this.startActivity(in);
					AnFanPayMainAct.this.finish();
				}else
				{
					// Both tests are false only when a value is NaN, and then no screen opens.
					if(Float.parseFloat(paynum.getText().toString())>Float.parseFloat(anfannum.getText().toString()))
					{
						Intent in=new Intent(AnFanPayMainAct.this,AnFanPayInfoTwo.class);
						in.putExtra("num", paynum.getText().toString());
						AnFanPayMainAct.this.startActivity(in);
						AnFanPayMainAct.this.finish();
					}
				}
			}
		});
		rl2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There is no finish here, so Back from the payment type screen returns to this
				// one.
				AnFanPayMainAct.this.startActivity(new Intent(AnFanPayMainAct.this,AnFanPayTypeAct.class));
			}
		});
	}
}
