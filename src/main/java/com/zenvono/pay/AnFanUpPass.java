/*
 * Handles a password change screen. upsave checks the three fields on the main thread, shows the
 * progress dialog and calls ZenvonoServerAPI.ChangePwd on a new thread. MyHandler takes the reply
 * back on the main thread and dismisses the dialog. On INIT_PWD_SUC it closes the screen; for any
 * other code it toasts the "data" string from the message bundle.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AnFanUpPass extends Activity {

	Button savebtn;
	EditText oldpass;
	EditText newpass1;
	EditText newpass2;
	TextView back;
	private MyHandler handler;
	private ProgressDialog prodia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_updatepass"));
		prodia = new ProgressDialog(this);
		prodia.setMessage("加载中...");
		// The Handler is created here on the main thread, so it is tied to the main Looper. That
		// lets handleMessage touch the dialog and show toasts even though ChangePwd is called from
		// a worker thread.
		handler=new MyHandler();
		savebtn = (Button) findViewById(AnFanResourceUtil.getId(this, "anfan_uppass_updatebtn"));
		oldpass = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_uppassa_old"));
		newpass1 = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_uppassa_new_1"));
		newpass2 = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_uppassa_new_2"));
		back = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_uppass_back"));

		savebtn.setOnClickListener(new upsave());
		back.setOnClickListener(new back());
	}

	public class upsave implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only exactly empty strings are rejected, so a field holding only spaces passes this
			// check and goes on to the comparisons below.
			if (oldpass.getText().toString().equals("") || newpass1.getText().toString().equals("") || newpass2.getText().toString().equals("")) {
				Toast.makeText(AnFanUpPass.this, "请输入完整的密码信息", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!newpass1.getText().toString().equals(newpass2.getText().toString())) {
				Toast.makeText(AnFanUpPass.this, "两次新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			} else if (newpass1.getText().toString().equals(oldpass.getText().toString()) && newpass2.getText().toString().equals(oldpass.getText().toString())) {
				Toast.makeText(AnFanUpPass.this, "新密码不能与原密码一致，请重新输入", Toast.LENGTH_SHORT).show();
			} else {
				prodia.show();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The new password comes first and the old one second, the reverse of the
						// order the fields appear in on screen.
						ZenvonoServerAPI.ChangePwd(handler, newpass1.getText().toString(), oldpass.getText().toString());
					}
				}).start();
			}
		}

	}

	public class back implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every reply, success or not, because show() was called
			// before the request thread started and nothing else hides it.
			prodia.dismiss();
			if(msg.what==ZenvonoServerAPI.INIT_PWD_SUC){
				Toast.makeText(AnFanUpPass.this, "修改成功", Toast.LENGTH_LONG).show();
				finish();
			}else{
				Bundle data=msg.getData();
				Toast.makeText(AnFanUpPass.this, data.getString("data"), Toast.LENGTH_LONG).show();
			}
		}
	};
}
