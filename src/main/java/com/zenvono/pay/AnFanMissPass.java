/*
 * Runs the password-reset screen: the user enters a phone number, requests an SMS code, then
 * submits the code with a new password. Both requests run on background threads through
 * ZenvonoServerAPI, which reports back to MyHandler on the UI thread by message code. After a code
 * is sent, MyThread2 posts one tick per second so MyHandler can show the remaining seconds on the
 * code button and re-enable it at zero. The countdown reads and clears the shared AnFanUserInfo
 * send flag and seconds, so it can resume when the screen is reopened.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AnFanMissPass extends Activity {
	TextView back;
	Button findbtn;
	Button codebtn;
	private MyHandler handler;
	private AnFanSendHandler hand;
	EditText phone;
	EditText code;
	EditText pwd;
	/**
	 * Loop guard for MyThread2; cleared in onDestroy so the countdown stops posting ticks to a
	 * finished activity.
	 */
	private boolean isAlive=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_findpass"));
		handler=new MyHandler();
		hand=new AnFanSendHandler();
		back=(TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_findpass_back"));
		findbtn=(Button) findViewById(AnFanResourceUtil.getId(this, "anfan_findpass_findbtn"));
		codebtn=(Button) findViewById(AnFanResourceUtil.getId(this, "anfan_findpass_atoncebtn"));
		phone=(EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_findpass_phone"));
		code=(EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_findpass_code"));
		pwd=(EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_findpass_pwd"));
		// Shown before each server request and dismissed at the top of MyHandler.handleMessage.
		prodialog=new ProgressDialog(AnFanMissPass.this);
		prodialog.setMessage("加载中...");
		back.setOnClickListener(new back());
		findbtn.setOnClickListener(new change());
		codebtn.setOnClickListener(new atoncebtn());
		
		// A code was already sent while the shared send flag is set, so the button starts disabled
		// at the stored seconds and the countdown resumes from there instead of from 59.
		if (AnFanUserInfo.getInstance().isSend()) {
			codebtn.setTextColor(Color.rgb(85, 85, 85));
			codebtn.setText(AnFanUserInfo.getInstance().getSec() + "秒后重新获取");
			codebtn.setBackgroundColor(Color.rgb(237, 239, 241));
			codebtn.setClickable(false);
			new MyThread2().start();
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MyThread2 checks this flag before each tick, so its loop ends within about one second of
		// this.
		isAlive=false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isAlive=true;
	}

	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for every message, including the once-a-second countdown ticks; dismissing
			// a dialog that is not showing has no effect.
			prodialog.dismiss();
			// Only the SMS_FAIL case below uses this text; for countdown ticks the bundle carries
			// no "data" entry.
			String s=msg.getData().getString("data");		
			switch (msg.what) {			
			case ZenvonoServerAPI.SEND_AUTHCODE_SUC:
				codebtn.setText("60秒后重新获取");
				codebtn.setTextColor(Color.rgb(85, 85, 85));
				// MyThread starts MyThread2 after its first one-second sleep, and MyThread2 drives
				// the button text from then on.
				new MyThread().start();
				Toast.makeText(AnFanMissPass.this,
						"您的手机将在3分钟内收到短信通知", Toast.LENGTH_LONG)
						.show();
				codebtn.setBackgroundColor(Color.rgb(237, 239, 241));
				codebtn.setClickable(false);
				break;
			case ZenvonoServerAPI.INVALIDATE_PHONENUMBER:
				Toast.makeText(AnFanMissPass.this, "不合法的手机号", Toast.LENGTH_LONG).show();
				break;
			case ZenvonoServerAPI.SMS_FAIL:
				Toast.makeText(AnFanMissPass.this, "向您的手机发送短信失败"+s, Toast.LENGTH_LONG)
				.show();
				break;
			case ZenvonoServerAPI.SEND_AUTHCODE_TOO_OFTEN:
				Toast.makeText(AnFanMissPass.this, "10分钟内不能超过三次", Toast.LENGTH_LONG).show();
				break;			
			case ZenvonoServerAPI.RESET_PWD_SUC:
				Toast.makeText(AnFanMissPass.this, "密码重置成功", Toast.LENGTH_LONG).show();
				finish();
				break;
			// Countdown tick from MyThread2, with arg1 holding the seconds left.
			case 314159:
				// Zero ends the countdown: the button becomes clickable again and the shared send
				// flag is cleared, so a reopened screen does not resume a stale countdown.
				if (msg.arg1 == 0) {
					codebtn.setText("获取验证码");
					codebtn.setTextColor(Color.WHITE);
					codebtn.setBackgroundColor(Color.rgb(237, 239, 241));
					codebtn.setClickable(true);
					AnFanUserInfo.getInstance().setSend(false);
				} else {
					codebtn.setTextColor(Color.rgb(85, 85, 85));
					codebtn.setText(msg.arg1 + "秒后重新获取");
					codebtn.setBackgroundColor(Color.rgb(237, 239, 241));
				}

				break;
				
				
				
			}
			
		}
	}
	/**
	 * Posts arg1 values 60 down to 0 to the AnFanSendHandler, sleeping one second between posts
	 * and stopping right after posting 0.
	 */
	private class MyThread extends Thread {
		public void run() {
			super.run();
			Looper.prepare();
			for (int i = 60; i >= 0; i--) {
				Message msg = hand.obtainMessage();
				msg.arg1 = i;
				hand.sendMessage(msg);
				if (i == 0)
					break;
				try {
					Thread.sleep(1000);
					// Runs only once, after the first sleep, so MyThread2 starts one second after
					// the code was sent and counts from 59.
					if (i == 60) {
						new MyThread2().start();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Button countdown: starts at 59, or at the stored seconds when the shared send flag is set;
	 * for a stored 30 it posts 30, 29, …, 0, one per second.
	 */
	private class MyThread2 extends Thread {
		public void run() {
			super.run();
			int second = 59;
			if (AnFanUserInfo.getInstance().isSend()) {
				second = AnFanUserInfo.getInstance().getSec();
			}
			// The loop also ends as soon as isAlive is false, so no zero tick is posted and the
			// send flag stays set for the next visit.
			for (int i = second; i >= 0&&isAlive; i--) {
				Message msg = handler.obtainMessage();
				msg.arg1 = i;
				msg.what = 314159;
				handler.sendMessage(msg);
				if (i == 0)
					break;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

		
	
	private ProgressDialog prodialog;
	public class back implements OnClickListener {		
		@Override
		public void onClick(View v) {
			finish();			
		}	
	}
	public class atoncebtn implements OnClickListener{
		@Override
		public void onClick(View v) {
			// An empty phone field stops the request before the progress dialog appears; no other
			// format check is made here.
			if (phone.getText().toString().equals("")) {
				Toast.makeText(AnFanMissPass.this, "请输入手机号", Toast.LENGTH_LONG)
				.show();
				return;
			}
			prodialog.show();
			new Thread(new Runnable() {			
				@Override
				public void run() {
					// Network call off the UI thread; its result comes back through handler as one
					// of the codes handled in MyHandler.
					ZenvonoServerAPI.GetAuthCode2(handler, phone.getText().toString());					
				}
			}).start();
						
		}	
	}
	public class change implements OnClickListener {
		@Override
		public void onClick(View v) {
			// All three fields must be non-empty before the progress dialog is shown and the
			// request sent.
			if (phone.getText().toString().equals("")||code.getText().toString().equals("")||pwd.getText().toString().equals("")) {				Toast.makeText(AnFanMissPass.this, "请输入完整的数据", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			prodialog.show();
			// The phone number is read here on the UI thread, while the code and password are read
			// inside the worker thread.
			final String uid=phone.getText().toString();
			new Thread(new Runnable() {

				@Override
				public void run() {
					ZenvonoServerAPI.PhoneResetPwd(handler, uid, code.getText().toString(), pwd.getText().toString());
					
				}
			}).start();	
		}
	}

}
