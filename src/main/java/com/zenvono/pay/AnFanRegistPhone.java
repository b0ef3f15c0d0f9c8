/*
 * Registration screen with two panels in one layout: a phone panel shown at start and an email
 * panel swapped in by the email link. Each submit shows a progress dialog, sets registType and
 * calls ZenvonoServerAPI on a new thread. The result comes back to MyHandler, which uses
 * registType to tell the two flows apart. On success the new credentials go back to the calling
 * activity through setResult, with result code phoneback for phone or phoneback2 for email, and
 * this activity finishes.
 */
package com.zenvono.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class AnFanRegistPhone extends Activity {

	RelativeLayout emailRL;
	RelativeLayout phoneRL;
	EditText phoneet;
	EditText emailet;
	EditText emailpwd;
	Button phonebtn;
	private MyHandler handler;
	private ProgressDialog prodia;
	/**
	 * Result codes the caller uses to tell which registration produced the returned credentials: 5
	 * for phone, 6 for email.
	 */
	static int phoneback = 5,phoneback2 = 6;
	Button emailbtn;
	TextView emailphonelogin;
	TextView emailoldlogin;
	TextView phoneemailregist;
	TextView phoneoldlogin;
	TextView phoneprotocol;
	TextView emialprotocol;
	String userName;
	String password;
	String uid= "", pwd= "";
	/**
	 * Selects how MyHandler reads the reply: 1 for email and password, 2 for phone; it must be set
	 * before the request thread starts.
	 */
	int registType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_regist"));
		prodia = new ProgressDialog(this);
		prodia.setMessage("加载中...");
		// Created on the main thread, so replies sent from the worker threads are handled on the
		// UI thread, where toasts and dialog calls are allowed.
		handler = new MyHandler();
		phoneet = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_regist_phone_phone"));
		phonebtn = (Button) findViewById(AnFanResourceUtil.getId(this, "anfan_regist_phone_regisbtn"));
		phoneprotocol = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_registphone_protocol"));
		phoneoldlogin = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_regist_phone_login"));
		phoneemailregist = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_regist_phone_email"));
		phoneRL = (RelativeLayout) findViewById(AnFanResourceUtil.getId(this, "anfan_RL2"));
		emailRL = (RelativeLayout) findViewById(AnFanResourceUtil.getId(this, "anfan_RL3"));
		emailet = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_regist_email_email"));
		emailpwd = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_regist_email_pass"));
		emailbtn = (Button) findViewById(AnFanResourceUtil.getId(this, "anfan_regist_email_regisbtn"));
		emialprotocol = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_email_protocol"));
		emailoldlogin = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_regist_email_login"));
		emailphonelogin = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_regist_email_phone"));
		phoneoldlogin.setOnClickListener(new oldlogin());
		phoneemailregist.setOnClickListener(new emailregist());
		phoneprotocol.setOnClickListener(new protocol());
		// Only phone-panel views get listeners here; the email panel's listeners are attached when
		// the user switches to it.
		phonebtn.setOnClickListener(new sure());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so the dialog is not left attached to a destroyed window if the activity
		// closes while a request is pending.
		prodia.dismiss();
	}
	
	public class protocol implements OnClickListener{
		@Override
		public void onClick(View v) {
			startActivity( new Intent( AnFanRegistPhone.this, AnFanProtocolActivity.class ) );
			// Opening the agreement also closes registration, so returning from it goes back to
			// the screen before this one.
			finish();
		}
		
	}
	
	public class oldlogin implements OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	
	public class emailregist implements OnClickListener{
		@Override
		public void onClick(View v) {
			phoneRL.setVisibility(View.GONE);
			emailRL.setVisibility(View.VISIBLE);
			// New listener objects are attached each time the panel is switched; each call
			// replaces the previous listener, so only one per view stays active.
			emialprotocol.setOnClickListener(new protocol());
			emailoldlogin.setOnClickListener(new oldlogin());
			emailphonelogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					emailRL.setVisibility(View.GONE);
					phoneRL.setVisibility(View.VISIBLE);
				}
			});
			emailbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					registType=1;
					if (emailet.getText().toString().equals("") || emailpwd.getText().toString().equals("")) {
						Toast.makeText(AnFanRegistPhone.this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
					}else {
						prodia.show();
						// The entered values are kept in fields because the worker thread reads
						// them and the success branch returns them to the caller.
						userName = emailet.getText()
								.toString();
						password = emailpwd.getText()
								.toString();
						new Thread(new Runnable() {
							@Override
							public void run() {
								ZenvonoServerAPI.UserRegister(handler,
										userName, password);
							}
						}).start();
					}
				}
			});
		}
	}
	
	public class sure implements OnClickListener{
		@Override
		public void onClick(View v) {
			registType=2;
			// Only emptiness is checked here; the number's format is left to the server.
			if (phoneet.getText().toString().equals("")) {
				Toast.makeText(AnFanRegistPhone.this, "请输入完整的手机号", Toast.LENGTH_LONG).show();
			}else {
				prodia.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						ZenvonoServerAPI.PhoneRegister(handler,
								phoneet.getText().toString());
					}
				}).start();
			}
		}
	}

	private class MyHandler extends Handler {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			// Any reply, success or failure, ends the wait, so the dialog is closed first.
			prodia.dismiss();
			if (registType==1) {
				if (msg.what == ZenvonoServerAPI.REGISTER_SUC) {
					Toast.makeText(getApplication(), "注册成功，请妥善保管您的账号密码！",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(AnFanRegistPhone.this,AnFanLogin.class);
					Bundle bundle = new Bundle();
					bundle.putString("username", userName);
					bundle.putString("password", password);
					intent.putExtras(bundle);
					// The email reply is not parsed, so the credentials the user typed are
					// returned as the username and password extras.
					setResult(phoneback2, intent);
					finish();
					
				} else {
					Toast.makeText(AnFanRegistPhone.this, msg.getData().getString("data"), Toast.LENGTH_SHORT).show();
				}
			}else {
				if (msg.what == ZenvonoServerAPI.REGISTER_SUC) {
					
					String data = msg.getData().getString("data");
					try {
						// The phone reply must be JSON with uid and pwd; if either is missing the
						// raw reply is shown and the activity stays open.
						JSONObject jo = new JSONObject(data);
						uid = jo.getString("uid");
						pwd = jo.getString("pwd");
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(AnFanRegistPhone.this, data, Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(AnFanRegistPhone.this, "注册成功，请妥善保管您的账号密码！",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(AnFanRegistPhone.this,AnFanLogin.class);
					intent.putExtra("phone", uid);
					intent.putExtra("pwd", pwd);
					// Phone credentials travel under phone and pwd, with result code phoneback.
					setResult(phoneback, intent);
					finish();
					
				} else {
					// Failure text from the server is shown as it arrives.
					Toast.makeText(AnFanRegistPhone.this, msg.getData().getString("data"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
