/*
 * Lets the user bind a phone number with an SMS code. getcode and boundphone call
 * ZenvonoServerAPI.GetAuthCode and BindPhone on worker threads, pass MyHandler as the reply
 * target, and show prodialog until a message arrives. MyHandler runs on the main thread. On a bind
 * success it returns phoneback and the number to the caller and finishes; on a send success it
 * disables the code button and starts the countdown threads; on tick messages from MyThread2 it
 * updates the button label. AnFanUserInfo's send flag and sec carry a running countdown across
 * visits, and isAlive stops the ticks.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 类描述：绑定手机页面
 */
public class AnFanBoundPhone extends Activity {
	
	/**
	 * Result code passed to setResult after a successful bind, with the entered number as the
	 * phone extra.
	 */
	static int phoneback = 2;//表示绑定手机返回码
	EditText pet,cet;
	Button bbtn,cbtn;
	TextView back;
	String phone="";
	String number="";
	String userName="";
	private AnFanSendHandler hand;
	private MyHandler handler;//接收服务器消息
	private boolean isAlive=true;//当前页面是否活着
	private ProgressDialog prodialog;//加载圈

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_bound_phone"));
		handler=new MyHandler();
		hand = new AnFanSendHandler();
		back=(TextView) findViewById(AnFanResourceUtil.getId(this,"anfan_bound_phone_back"));
		pet=(EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_bound_phone_phone"));
		cet=(EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_bound_phone_code"));
		cbtn=(Button) findViewById(AnFanResourceUtil.getId(this, "anfan_bound_phone_button1"));
		bbtn=(Button) findViewById(AnFanResourceUtil.getId(this, "anfan_bound_phone_boundbtn"));
		prodialog = new ProgressDialog(this);
		prodialog.setMessage("加载中...");//加载圈
		
		back.setOnClickListener(new back());
		cbtn.setOnClickListener(new getcode());
		bbtn.setOnClickListener(new boundphone());
		
		// A countdown from an earlier visit is still flagged, so the button stays disabled, shows
		// the stored seconds, and MyThread2 resumes ticking from AnFanUserInfo's sec.
		if(AnFanUserInfo.getInstance().isSend()){//60秒不可重新获取验证码
			cbtn.setTextColor(Color.rgb(85, 85, 85));
			cbtn.setText(AnFanUserInfo.getInstance().getSec()+"秒后重新获取");
			cbtn.setBackgroundColor(Color.rgb(237, 239, 241));
			cbtn.setClickable(false);
			(new MyThread2()).start();
		}
		
	}
	
	/**
	 * 页面销毁时停止倒计时
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing this ends MyThread2's loop on its next tick. While the page is only paused the
		// countdown goes on.
		isAlive=false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isAlive=true;
	}
	
	/**
	 *返回键事件 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();

		}
		return false;
	}
	
	
	/*
	 * 点击事件，activity finish
	 */
	public class back implements android.view.View.OnClickListener
	{	
		public void onClick(View v) {
			AnFanBoundPhone.this.finish();
			return;
		}
	}
	
	
	/*
	 * 处理handler信息
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			prodialog.dismiss();
			
			if(msg.what==ZenvonoServerAPI.BIND_PHONE_SUC)
			{//绑定成功，activity finish
				Intent intent = new Intent(AnFanBoundPhone.this, AnFanManager.class);
				intent.putExtra("phone", pet.getText().toString()); 
				setResult(phoneback, intent); 
				AnFanBoundPhone.this.finish();
			}
			
			// Starts MyThread; after one second MyThread starts MyThread2, which drives the
			// visible label through this handler.
			if(msg.what==ZenvonoServerAPI.SEND_AUTHCODE_SUC)
			{//发送验证码成功
				cbtn.setText("60秒后重新获取");
				cbtn.setTextColor(Color.rgb(85, 85, 85));
				new MyThread().start();
				Toast.makeText(AnFanBoundPhone.this,"您的手机将在3分钟内收到短信通知",Toast.LENGTH_LONG).show();
				cbtn.setBackgroundColor(Color.rgb(237, 239, 241));
				cbtn.setClickable(false);
			}
			
			if(msg.what==314159){//倒计时
				// arg1 is the seconds left. At 0 the button is re-enabled and the shared send flag
				// is cleared so a new code can be requested; at 45 the label reads "45秒后重新获取".
				if(msg.arg1==0){
					cbtn.setText("获取验证码");
					cbtn.setTextColor(Color.WHITE);
					cbtn.setBackgroundColor(Color.rgb(237, 239, 241));
					cbtn.setClickable(true);
					AnFanUserInfo.getInstance().setSend(false);
				}else{
					cbtn.setTextColor(Color.rgb(85, 85, 85));
					cbtn.setText(msg.arg1+"秒后重新获取");
					cbtn.setBackgroundColor(Color.rgb(237, 239, 241));
				}
			}else{
				// Every code other than a tick, including SEND_AUTHCODE_SUC and BIND_PHONE_SUC, also
				// toasts the server's data text.
				String s = msg.getData().getString("data");
				Toast.makeText(AnFanBoundPhone.this, s, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/*
	 * handler线程，倒计时，1s以便更新ui
	 */
	private class MyThread extends Thread{
		@Override
		public void run() {
			super.run();
			Looper.prepare();
			// Counts from 60 down to 0 and posts each value to hand. After the first one-second
			// sleep it starts MyThread2, which counts from sec when the send flag is set and from
			// 59 otherwise.
			for(int i=60;i>=0;i--){
				Message msg = hand.obtainMessage();
				msg.arg1 = i;
				hand.sendMessage(msg);
				if(i==0) break;
				try {
					Thread.sleep(1000);
					if(i==60) (new MyThread2()).start();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/*
	 * 上次倒计时的子线程，以便更新ui
	 */
	private class MyThread2 extends Thread{
		@Override
		public void run() {
			super.run();
			int s;
			if(AnFanUserInfo.getInstance().isSend()) s = AnFanUserInfo.getInstance().sec;
			else s = 59;
			// The loop ends at 0 or as soon as isAlive is false. If it ends early, no 0 tick is
			// sent, the send flag stays set, and the next onCreate resumes the countdown from sec.
			for(int i=s;i>=0&&isAlive;i--){
				Message msg = handler.obtainMessage();
				msg.arg1 = i;
				msg.what = 314159;
				handler.sendMessage(msg);
				if(i==0) break;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/*
	 *获取短信验证码，并处理ui更新
	 */
	public class getcode implements android.view.View.OnClickListener{
		
		public void onClick(View v) {
			// A blank or whitespace-only number is rejected before the dialog is shown, so no
			// request starts.
			if(pet.getText().toString().trim().equals("")){
				Toast.makeText(AnFanBoundPhone.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			prodialog.show();
			// The trimmed number is copied into the field before the thread starts, and the worker
			// reads that field.
			number=pet.getText().toString().trim();
			new Thread(new Runnable() {
				@Override
				public void run() {
					ZenvonoServerAPI.GetAuthCode(handler, number);
				}
			}).start();
		}
		
	}
	
	/*
	 * 绑定手机号接口
	 */
	public class boundphone implements android.view.View.OnClickListener{

		public void onClick(View v) {
			// Only the code field is checked for blank; the phone number is sent trimmed as typed.
			if("".equals(cet.getText().toString().trim()))
			{
				Toast.makeText(AnFanBoundPhone.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			prodialog.show();
			number = pet.getText().toString().trim();
			new Thread(new Runnable() {
				@Override
				public void run() {
					ZenvonoServerAPI.BindPhone(handler, number, cet.getText().toString().trim());
				}
			}).start();
			return;
		}
	}
}
