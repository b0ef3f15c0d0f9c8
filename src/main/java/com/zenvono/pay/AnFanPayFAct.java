/*
 * Runs the payment-method screen for the current order held in AnFanUserInfo, offering Alipay,
 * UnionPay, phone card, game card, Mo9 and manual options. For the Alipay, UnionPay and Mo9 paths
 * it builds a signature over sorted key=value pairs with Rsa1 and the stored private key, then
 * calls ZenvonoServerAPI. Results come back to MyHandler by message code, which may store order
 * data, launch the UnionPay plugin or the Mo9 web screen, or close the activity. Results of
 * started activities arrive in onActivityResult, which reads the "pay_result" extra.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.listview.Rsa1;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnFanPayFAct extends Activity {

	TextView moneystv;
	TextView titletv;
	TextView nametv;
	TextView moneytv;
	TextView moneyrtv;
	RelativeLayout zfb;
	RelativeLayout yhkqjcard;
	RelativeLayout pcard;
	RelativeLayout gcard;
	RelativeLayout fpay;
	RelativeLayout m9pay;
	RelativeLayout rengong;
	TextView back;
	String num;
	String etnum;
	View line;

	Intent intent2;
	Intent intent3;
	Intent intent4;
	private String vid;
	private String uid;
	private String sn;
	/**
	 * Read from the launching intent's "sad" extra (0.0 when absent) and passed only to the Alipay
	 * call.
	 */
	private double moneys;
	private MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil
				.getLayoutId(this, "anfan_pay_type"));		
		sn=AnFanUserInfo.getInstance().getZenvono_order_id();
		uid=AnFanUserInfo.getInstance().getUid();
		handler = new MyHandler();
		intent4 = getIntent();
		moneys = intent4.getDoubleExtra("sad", 0.0);		
		moneystv = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_moneys"));
		// The shown fee comes from the shared AnFanUserInfo, not from the moneys extra.
		moneystv.setText(AnFanUserInfo.getInstance().getFee());
		
		titletv =(TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_productname"));
		titletv.setText(AnFanUserInfo.getInstance().getSubject());
		
		nametv = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_username"));
		nametv.setText(AnFanUserInfo.getInstance().getUid());
		
		moneytv =(TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_money"));
		moneytv.setText(AnFanUserInfo.getInstance().getMoney());
				
		moneyrtv = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_moneyr"));
		moneyrtv.setText(AnFanUserInfo.getInstance().getMoney());
		
		zfb = (RelativeLayout) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_zhifubao"));
		yhkqjcard =(RelativeLayout) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_yinhangka"));
		pcard =(RelativeLayout) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_phone"));
		gcard =(RelativeLayout) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_gamecard"));
		fpay =(RelativeLayout) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_F"));	
		// The F option and the divider line are hidden and get no click listener.
		fpay.setVisibility(View.GONE);
		m9pay =(RelativeLayout) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_m9"));
		
		rengong = (RelativeLayout) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_rengong"));
		
		vid=AnFanPunF.getVid(this);
		
		line=findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_line"));
		line.setVisibility(View.GONE);
		
		back = (TextView) findViewById(AnFanResourceUtil.getId(this, "anfan_pay_type_back"));
		back.setOnClickListener(new back());
		zfb.setOnClickListener(new zfb());	
		yhkqjcard.setOnClickListener(new YinLian());
		// Both card intents capture sn and fee once here, so a later change to sn does not reach
		// them.
		intent2 = new Intent(AnFanPayFAct.this, AnFanPhoneCardPay.class);
		intent2.putExtra("sn", sn);
		intent2.putExtra("fee", AnFanUserInfo.getInstance().getFee());
		intent3 = new Intent(AnFanPayFAct.this, AnFanGameCardPay.class);
		intent3.putExtra("sn", sn);
		intent3.putExtra("fee", AnFanUserInfo.getInstance().getFee());
		pcard.setOnClickListener(new pcard());
		gcard.setOnClickListener(new gcard());
		m9pay.setOnClickListener(new M9pay());
		rengong.setOnClickListener(new RengongCilick());
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, such as one from a screen that set no result, is ignored with no
		// toast.
		if (data == null) {
			return;
		}

		String msg = "";
		/**
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// On success the screen closes and AnFanPunF.paySucService is notified; any other value
		// than the three listed leaves msg empty.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付已提交！";	
			finish();
			AnFanPunF.paySucService(this);

		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";

		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "支付已取消";
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private class M9pay implements OnClickListener {
		@Override
		public void onClick(View v) {

			// Mo9 request parameters include usef fixed at "0.00" in the signed content.
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("vid", vid);
			m.put("sn",sn);
			m.put("uid", uid);
			m.put("usef", "0.00");
			// TreeMap orders the keys, so the signed text here is "sn=…&uid=…&usef=…&vid=…" ("uid"
			// sorts before "usef"); the last loop adds a trailing '&' that the next step removes.
			TreeMap<String,String> map=new TreeMap<String, String>(m);
			StringBuffer content=new StringBuffer();
			for (String key : map.keySet()) {
				content.append(key+"="+map.get(key)+"&");
			}
			content.deleteCharAt(content.length()-1);
			String sign = Rsa1.sign(content.toString(), AnFanUserInfo.getInstance().getPrivateKey());
			// The signature is added after signing, so it is never part of the signed content.
			m.put("sign", sign);
			ZenvonoServerAPI.Mo9Sign(AnFanPayFAct.this, handler, m);
		}

	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String s = msg.getData().getString("data");
			switch (msg.what) {
			// Order details from the JSON reply are stored in the shared AnFanUserInfo and sn is
			// refreshed before the screen closes; a missing key throws JSONException, which skips
			// the rest and keeps the screen open.
			case ZenvonoServerAPI.CREATE_ORDER_SUC:
				try {
					JSONObject jo = new JSONObject(s);
					AnFanUserInfo.getInstance().setUid(jo.getString("uid"));
					AnFanUserInfo.getInstance().setFee(jo.getString("fee"));
					AnFanUserInfo.getInstance().setBody(jo.getString("body"));
					AnFanUserInfo.getInstance().setZenvono_order_id(jo.getString("zenvono_order_id"));
					AnFanUserInfo.getInstance().setVorderid(jo.getString("vorderid"));
					AnFanUserInfo.getInstance().setSubject(jo.getString("subject"));
					 sn = AnFanUserInfo.getInstance().getZenvono_order_id();
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				break;
			// s is passed to the UnionPay plugin as its order data; when the plugin is missing,
			// the user is prompted to install it and this screen closes.
			case 9999:
				if (UPPayAssistEx.startPay(AnFanPayFAct.this, null, null, s, "00") == UPPayAssistEx.PLUGIN_NOT_FOUND) {
					Toast.makeText(AnFanPayFAct.this, "您需要安装银联控件才能使用银联支付", Toast.LENGTH_LONG).show();
					UPPayAssistEx.installUPPayPlugin(AnFanPayFAct.this);
					finish();
				}
				break;
	
			case ZenvonoServerAPI.ALIPAY_SYNC_SUC:
				Toast.makeText(AnFanPayFAct.this, "支付已提交", Toast.LENGTH_SHORT).show();
				AnFanPunF.paySucService(AnFanPayFAct.this);
				finish();
				break;
			case ZenvonoServerAPI.ALIPAY_SYNC_FAILURE:
				Toast.makeText(AnFanPayFAct.this, "支付失败", Toast.LENGTH_SHORT).show();
				break;
			case ZenvonoServerAPI.ALIPAY_SYNC_USER_CANCEL:
				Toast.makeText(AnFanPayFAct.this, "用户放弃", Toast.LENGTH_SHORT).show();
				break;
			case ZenvonoServerAPI.ALIPAY_SYNC_NET_ERROR:
				Toast.makeText(AnFanPayFAct.this, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			case ZenvonoServerAPI.REFUSE_SERVER:
				Toast.makeText(AnFanPayFAct.this, "拒绝服务："+msg.getData().getString("data"), Toast.LENGTH_SHORT).show();
				break;
			case ZenvonoServerAPI.UNKOWN_ERROR:
				Toast.makeText(AnFanPayFAct.this, s, Toast.LENGTH_LONG).show();
				break;
			// Mo9 signing succeeded and s is a URL; requestCode 0 means the Mo9 screen's result
			// also arrives in onActivityResult.
			case ZenvonoServerAPI.MO9PAY_SIGN_SUC:

				Intent in = new Intent(AnFanPayFAct.this, AnFanM9Act.class);
				in.putExtra("url", s);
				startActivityForResult(in, 0);
	
				break;		
			// Any unlisted code shows s and closes the screen.
			default:
				Toast.makeText(AnFanPayFAct.this, s, Toast.LENGTH_LONG).show();
				finish();
				break;

			}

		}

	}

	private class RengongCilick implements OnClickListener {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(AnFanPayFAct.this,AnFanRenGong.class));	
		}
		
	}
	private class YinLian implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Same signing steps as Mo9 without usef, giving "sn=…&uid=…&vid=…" before the RSA
			// signature.
			final HashMap<String, String> m = new HashMap<String, String>();				
			m.put("vid", vid);
			m.put("sn",sn);
			m.put("uid", uid);			
			TreeMap<String,String> map=new TreeMap<String, String>(m);
			StringBuffer content=new StringBuffer();
			for (String key : map.keySet()) {
				content.append(key+"="+map.get(key)+"&");
			}
			content.deleteCharAt(content.length()-1);
			final String sign = Rsa1.sign(content.toString(), AnFanUserInfo.getInstance().getPrivateKey());
			m.put("sign", sign);

			// UnionPay's server call runs on a new thread, while the Alipay and Mo9 calls are made
			// directly from the click handler.
			new Thread() {
				@Override
				public void run() {
					ZenvonoServerAPI.UnionPay(AnFanPayFAct.this, handler, sn, vid, uid, sign);
				}
				
			}.start();
			
		}
	}

	public class back implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	public class pcard implements OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(intent2);

		}
	}
	public class gcard implements OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(intent3);
		}
	}
	
	public class zfb implements OnClickListener {
		@Override				
		public void onClick(View v) {
			HashMap<String, String> m = new HashMap<String, String>();
			// The vid is fetched again from AnFanPunF here instead of using the field set in
			// onCreate.
			m.put("vid", AnFanPunF.getVid(AnFanPayFAct.this));
			m.put("sn",sn);
			m.put("uid", uid);
			TreeMap<String,String> map=new TreeMap<String, String>(m);
			StringBuffer content=new StringBuffer();
			for (String key : map.keySet()) {
				content.append(key+"="+map.get(key)+"&");
			}
			content.deleteCharAt(content.length()-1);
			final String sign = Rsa1.sign(content.toString(), AnFanUserInfo.getInstance().getPrivateKey());
			m.put("sign", sign);
			// moneys is passed only to this call.
			ZenvonoServerAPI.AliPay(AnFanPayFAct.this, handler,sn, AnFanPunF.getVid(AnFanPayFAct.this), uid, sign,moneys);

		}
	}

}
