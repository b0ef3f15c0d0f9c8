/*
 * Runs the account login screen: onCreate looks for an account marked as logged in through a
 * content provider and offers to reuse it; otherwise login() signs in with credentials remembered
 * in shared preferences. Each server call runs ZenvonoServerAPI.UserLogin on a new thread and
 * reports back through MyHandler, which chains login, then remembering the credentials, then
 * fetching the user info, then the callback. The userName and password fields are written on the
 * UI thread before each thread starts, and the threads read them. The static OnLoginSuc listener
 * must be set with setOnLoginSuc before a login completes, because the final step calls it.
 */
package com.zenvono.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class AnFanLogin extends Activity {
	EditText ed1,ed2;
	Button loginbtn;
	private CheckBox cb;
	private SharedPreferences sp;
	private String isMemory="";
	private String FILE = "saveUserNamePwd";
	private  ProgressDialog  prodia;
	TextView regist,misspwd,protocol;
	private MyHandler handler;
	DisplayMetrics dm=new DisplayMetrics();
	Uri uri=Uri.parse("content://com.zenvono.logincon/login/1");
	String userName;
	String password;
	String uuid;
	String uid;
	String ucid;
	String zhuangtai;
	String phoneNumber;
	String loginTime;
	static String YES = "yes";//用这个标记记住密码和自动登录
	static String NO = "no";
	/**
	 * Static, so one listener is shared by every instance of this screen and outlives it.
	 */
	private static OnLoginSuc logsuc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_login"));
		sp=getSharedPreferences(FILE, MODE_PRIVATE);//获取另一个activity中存储的数据
		prodia=new ProgressDialog(this);
		prodia.setMessage("提交数据中...");
		prodia.setCancelable(false);
		handler = new MyHandler();

		cb = (CheckBox) findViewById(AnFanResourceUtil.getId(this, "anfan_login_status"));
		ed1 = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_login_name"));
		ed2 = (EditText) findViewById(AnFanResourceUtil.getId(this, "anfan_login_pass"));
		loginbtn = (Button) findViewById(AnFanResourceUtil.getId(this, "anfan_login_loginbtn"));
		regist = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_login_regist"));
		protocol = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_protocol"));
		misspwd = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_login_misspass"));

		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Defaults to YES when nothing is stored yet, so on first run login() ticks the box and
		// tries the saved (empty) credentials.
		isMemory = sp.getString("isMemory",
				YES);
		try {
		//内容提供者
		ContentResolver cr=getContentResolver();
		// Any exception here falls through to login() in the catch below, including a null cursor
		// when no provider answers the uri.
		final Cursor c=cr.query(uri, new String[]{"username","password","islogin"}, null, null, null);
		if (c.getCount()>0) {
			while(c.moveToNext()){
			String	denglu = c.getString(c.getColumnIndex("islogin"));
				// Only a row whose islogin column is "1" triggers the prompt; the break below
				// stops at the first such row and leaves the cursor on it.
				if (denglu.equals("1")) {
					userName = c.getString(c.getColumnIndex("username"));
					password = c.getString(c.getColumnIndex("password"));
					if (denglu.equals("1")){
				new AlertDialog.Builder(
						AnFanLogin.this)
						.setMessage(
								"检测到您已登录安锋抢号助手，是否使用安锋账号登录")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Rereads from the cursor, which still sits on the
										// matching row, so the dialog logs in with that row's
										// account.
										userName = c.getString(c.getColumnIndex("username"));
										password = c.getString(c.getColumnIndex("password"));
										ed1.setText(userName);
										ed2.setText(password);
										prodia.show();
										new Thread(new Runnable() {
											public void run() {
												ZenvonoServerAPI.UserLogin(
														handler,userName, password);
											}
										}).start();
										// The cursor stays open while the dialog is up and is
										// closed only after either button is pressed.
										c.close();
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										login();
										c.close();
									}
								}).show();
				break;
					}else{
						login();
					}
				}
			}
		}else{
			login();
		}
		} catch (Exception e) {
			login();
		}
		
		loginbtn.setOnClickListener(new login());
		protocol.setOnClickListener(new protocol());
		regist.setOnClickListener(new regist());
		misspwd.setOnClickListener(new misspwd());
	}
	//判断是否需要自动登录并登录
	private void login(){
		// Auto-login needs both the remember flag and a non-empty saved name and password;
		// otherwise only the fields and the checkbox are filled.
		if (isMemory.equals(YES)) {
			userName = sp.getString("name", "");
			password = sp.getString("password","");
			ed1.setText(userName);
			ed2.setText(password);
			cb.setChecked(true);
		
			if (!userName.equals("")&&!password.equals("")) {
			// Guards against showing the progress dialog twice when the provider dialog's path has
			// already shown it.
			if (!prodia.isShowing()) {
				prodia.show();
			}
			new Thread(new Runnable() {
				public void run() {
					ZenvonoServerAPI.UserLogin(handler, userName, password);
				}
			}).start();
		}
		}else {
			cb.setChecked(false);
		}
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(userName, ed1.getText().toString().trim());
		editor.putString(password, ed2.getText().toString().trim());
		editor.commit();
	}
	private void initToast() {
		// Builds a custom long toast with the logged-in name, placed 240 pixels below the top of
		// the screen.
		View v= getLayoutInflater().inflate(AnFanResourceUtil.getLayoutId(this, "anfan_login_toast"),null);
		TextView nameshow=(TextView)v.findViewById(AnFanResourceUtil.getId(this, "anfan_login_toast_nametv"));
		nameshow.setText(userName);
        final Toast toastStart = new Toast(this);  
        toastStart.setGravity(Gravity.TOP, 0, 240);  
        toastStart.setDuration(Toast.LENGTH_LONG);  
        toastStart.setView(v);  
        toastStart.show();
	}
	/**
	 * Created in onCreate on the main thread, so every result posted by the background login
	 * threads is handled on the UI thread; the server reply arrives as a string under the bundle
	 * key "data".
	 */
	private class MyHandler extends Handler {
		
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String s = msg.getData().getString("data");
				switch (msg.what) {
				case ZenvonoServerAPI.LOGIN_SUC:
					//登录
					JSONObject jo = new JSONObject(s);
					uuid = jo.getString("uuid");
					uid = jo.getString("uid");
					ucid = jo.getString("ucid");
					loginTime = jo.getString("loginTime");
					phoneNumber = jo.getString("phoneNumber");
					AnFanUserInfo.getInstance().setDL(true);
					AnFanUserInfo.getInstance().setUserName(userName);
					AnFanUserInfo.getInstance().setUid(uid);
					AnFanUserInfo.getInstance().setPhoneNum(phoneNumber);
					
					// Saves the credentials before the user-info request, reading them from the
					// input fields at this moment.
					remenber();
					new Thread(new Runnable() {
						public void run() {
							ZenvonoServerAPI.GetUserInfo(handler);
						}
					}).start();
					break;
				case ZenvonoServerAPI.GET_USERINFO_SUC:
					// The progress dialog stays up from the login request until this second reply
					// arrives.
					prodia.dismiss();
					//通过uid来获取用户信息
					JSONObject ja = new JSONObject(s);
					String Balance = ja.getString("balance");
					String picurl=ja.getString("avatar");
					AnFanUserInfo.getInstance().setMoney(Balance);
					sp.edit().putString("balance", Balance).commit();
					AnFanUserInfo.getInstance().setPicurl(picurl);
					initToast();
					// Hands uid, uuid and ucid from the LOGIN_SUC reply to the registered
					// listener, then closes the screen.
					AnFanLogin.logsuc.onLoginSuc(uid,uuid,ucid);
					finish();
					break;
				case ZenvonoServerAPI.REGISTER_SUC:
					JSONObject jo2 = new JSONObject(s);
					// A registration reply carries a generated uid and pwd, which are logged in
					// straight away and marked to be remembered.
					userName=	jo2.getString("uid");
					password=	jo2.getString("pwd");
					ed1.setText(userName);
					ed2.setText(password);
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("isMemory", "yes");
					ed.commit();
					prodia.show();
					new Thread(new Runnable() {
						public void run() {
							ZenvonoServerAPI.UserLogin(handler, userName, password);
						}
					}).start();
					break;
					case ZenvonoServerAPI.EXISTED_USERNAME:
						prodia.dismiss();
						Toast.makeText(AnFanLogin.this, s, Toast.LENGTH_LONG).show();
						break;
					case ZenvonoServerAPI.NET_ERROR:
						// Retries the login on a network error: starting from 0, errors one to
						// three each retry and raise count to 1, 2, 3; the fourth error sees 3,
						// resets count and opens the failure screen.
						if (count ==3) {
						count = 0;
						AnFanLogin.this.prodia.dismiss();
						Intent inten = new Intent(AnFanLogin.this, AnFanLoginFail.class);
						inten.putExtra("rea", "网络连接错误,请检查您的网络");
						AnFanLogin.this.startActivity(inten);
						} else {
							// Retries through the button's listener, so it uses whatever is
							// currently typed in the two fields.
							new login().onClick(loginbtn);
							count = count + 1;
						}
						break;
					default:
						//操作失败
						prodia.dismiss();
						// Any other message code is treated as a failure: the server text is shown
						// on the failure screen and the password field is cleared.
						Intent inten = new Intent(AnFanLogin.this, AnFanLoginFail.class);
						inten.putExtra("rea", "操作失败："+s);
						AnFanLogin.this.startActivity(inten);
						ed2.setText("");
						break;
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				prodia.dismiss();
				Toast.makeText(AnFanLogin.this, "服务器连接失败", Toast.LENGTH_LONG).show();
			}
		};
	}
	/**
	 * Number of network-error retries made so far; see the NET_ERROR case.
	 */
	private int count = 0;
	public class login implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Checks the untrimmed text for emptiness, then stores the trimmed values that the
			// background thread sends.
			if (!ed1.getText().toString().equals("") && !ed2.getText().toString().equals("")) {
				prodia.show();
				userName = ed1.getText().toString().trim();
				password =ed2.getText().toString().trim();
				new Thread(new Runnable() {
					public void run() {
						ZenvonoServerAPI.UserLogin(handler,userName, password);
					}
				}).start();
				
			}else {
				Toast.makeText(AnFanLogin.this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			}
		}

	}
	public class regist implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent  intent=new Intent(AnFanLogin.this,AnFanRegistPhone.class);
			// Request code 1 is matched in onActivityResult.
			startActivityForResult(intent, 1);
		}
	}
	public class protocol implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(AnFanLogin.this,AnFanProtocolActivity.class));
		}
	}
	public class misspwd implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent  intent=new Intent(AnFanLogin.this,AnFanMissPass.class);
			startActivity(intent);
		}

	}
	public void remenber(){
		// When the box is checked the name, password and phone number are stored with isMemory
		// YES; unchecked keeps the name but removes the password and sets NO, so the next onCreate
		// does not auto-login.
		if(cb.isChecked()){
			//记住账号密码
			
			if(sp==null){
				sp=getSharedPreferences(FILE, MODE_PRIVATE);
			}
			SharedPreferences.Editor edit=sp.edit();
			edit.putString("name", ed1.getText().toString().trim());
			edit.putString("password", ed2.getText().toString().trim());
			edit.putString("phoneNumber", phoneNumber);
			edit.putString("isMemory",YES);
			edit.commit();
		}else if(!cb.isChecked()){
	
			if(sp==null){
				sp=getSharedPreferences(FILE, MODE_PRIVATE);
			}
			SharedPreferences.Editor edit=sp.edit();
			edit.putString("name", ed1.getText().toString().trim());
			edit.remove("password");
			edit.putString("phoneNumber", phoneNumber);
			edit.putString("isMemory",NO);
	
			edit.commit();
		}
	}

	public interface OnLoginSuc{
		public void onLoginSuc(String uid, String uuid, String ucid);
	}

	public static void setOnLoginSuc(OnLoginSuc l) {
		AnFanLogin.logsuc = l;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The two result codes from the registration screen carry the credentials under
			// different extra keys: "phone"/"pwd" here and "username"/"password" below.
			if (resultCode ==AnFanRegistPhone.phoneback) {
				prodia.show();
				userName = data.getStringExtra("phone");
				password =  data.getStringExtra("pwd");
				ed1.setText(userName);
				// Shows the new password as plain text so the user can see what was generated or
				// entered.
				ed2.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
				ed2.setText(password);
				new Thread(new Runnable() {
					public void run() {
						ZenvonoServerAPI.UserLogin(handler, userName, password);
					}
				}).start();
			}
			if (resultCode== AnFanRegistPhone.phoneback2) {
				userName = data.getStringExtra("username");
				password =   data.getStringExtra("password");
				ed1.setText(userName);
				ed2.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
				ed2.setText(password);
				//显示用户名和密码后，要进行登录操作
				prodia.show();
				new Thread(new Runnable() {
					public void run() {
						ZenvonoServerAPI.UserLogin(handler,userName, password);
					}
				}).start();
			}
			break;

		default:
			break;
		}
	}
}
