/*
 * Shows the account centre: user id, balance and a masked phone number, all read from the
 * AnFanUserInfo singleton. Rows open password change, the record screen and phone binding; binding
 * is offered only while the number reads "未绑定", and its result updates the masked number.
 * Switching account calls AnFanPayMainFx.anfanChange and then restarts the app's launch activity.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AnFanManager extends Activity {
	TextView uppass,phonenumber,username,balance;//玩家的用户名 以及电话号码位
	RelativeLayout amend,emailbound,anfanrecord,gamerecord,qiehuan;//修改密码，绑定邮箱
	LinearLayout back;//玩家中心，返回键
	ImageView img;
	private ProgressDialog  prodia;
	String Balance;
	private SharedPreferences sp;// 存储用户的账号密码等信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_manager"));
		prodia=new ProgressDialog(this);
		prodia.setMessage("加载中...");
		sp = getSharedPreferences("saveUserNamePwd", MODE_PRIVATE);
		username=(TextView)findViewById(AnFanResourceUtil.getId(this, "anfan_manager_username"));
		username.setText(AnFanUserInfo.getInstance().getUid());
		phonenumber=(TextView)findViewById(AnFanResourceUtil.getId(this, "anfan_manager_phone_num"));
		balance=(TextView)findViewById(AnFanResourceUtil.getId(this, "anfan_manager_gold_num"));
		balance.setText(AnFanUserInfo.getInstance().getMoney());
		uppass=(TextView)findViewById(AnFanResourceUtil.getId(this, "anfan_manager_uppass"));
		// An empty number shows "未绑定", and boundphone later uses that exact text to decide whether
		// binding is still possible.
		if (AnFanUserInfo.getInstance().getPhoneNum().equals("")) {
			phonenumber.setText("未绑定");
		}else {
			String	temp = AnFanUserInfo.getInstance().getPhoneNum();
			// Keeps the first three characters and everything from index 7 on, e.g. 12345678901
			// becomes 123****8901.
			String newStr = temp.substring(0, 3) + "****" + temp.substring(7);
			phonenumber.setText(newStr);
		}
		back=(LinearLayout)findViewById(AnFanResourceUtil.getId(this, "anfan_manager_back"));
		gamerecord=(RelativeLayout)findViewById(AnFanResourceUtil.getId(this, "anfan_manager_game_record"));
		qiehuan=(RelativeLayout)findViewById(AnFanResourceUtil.getId(this, "anfan_manager_game_change"));
		img = (ImageView) findViewById(AnFanResourceUtil.getId(this, "anfan_manager_img2"));
		back.setOnClickListener(new back());
		gamerecord.setOnClickListener(new anfanrecord());
		uppass.setOnClickListener(new uppass());
		
		phonenumber.setOnClickListener(new boundphone());
		qiehuan.setOnClickListener(new QieHuan());
		
	}
	//退出当前帐号，回到登录界面
	private class QieHuan implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			AnFanPayMainFx.anfanChange(AnFanManager.this);
            // The package's launch intent with FLAG_ACTIVITY_CLEAR_TOP removes activities above an
            // existing launch activity in the task, returning to the start after the account
            // change.
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AnFanManager.this.startActivity(intent);
		}
		
	}
	public class uppass implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent  intent=new Intent(AnFanManager.this,AnFanUpPass.class);
			AnFanManager.this.startActivity(intent);
		}
	}
	
	public class boundphone implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (phonenumber.getText().toString().equals("未绑定")) {
				Intent  intent=new Intent(AnFanManager.this,AnFanBoundPhone.class);
				// Request code 1 is matched in onActivityResult, which masks the returned number
				// the same way as onCreate.
				startActivityForResult(intent, 1);
			}else {
				Toast.makeText(AnFanManager.this, "已绑定手机", Toast.LENGTH_LONG).show();
			}
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if(resultCode == AnFanBoundPhone.phoneback){
				String temp=data.getStringExtra("phone");
				String newStr = temp.substring(0, 3) + "****" + temp.substring(7);
				phonenumber.setText(newStr);
			}
			break;

		default:
			break;
		}
	}
	public class anfanrecord implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent  intent=new Intent(AnFanManager.this,AnFanAnFanRecord.class);
			AnFanManager.this.startActivity(intent);
		}
	}
	public class back implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	public class switchingbtn implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(AnFanManager.this,AnFanLogin.class));
			AnFanManager.this.finish();
		}
		
	}
}
