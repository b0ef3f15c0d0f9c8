/*
 * Activity where the player picks how to pay for an order. It also creates that order on the
 * server as soon as it opens. onCreate reads the user and order fields from the AnFanUserInfo
 * singleton and the intent extras, wires a click listener to each payment row, then calls toPay.
 * Every server request is signed the same way: the parameters are sorted by key, joined as
 * key=value pairs with &, and signed with Rsa1 using the stored private key. ZenvonoServerAPI
 * posts each result to MyHandler on the main thread. MyHandler updates the shared singleton, the
 * sn field and the labels, or launches the next payment screen. Results from screens started for a
 * result come back through onActivityResult.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.lib.AnFanSetAli;
import com.zenvono.listview.Rsa1;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

//支付选择页面
public class AnFanPayTypeAct extends Activity {
	/**
	 * zz is an overlay shown while an F-coin payment runs; MyHandler and the popup's dismiss
	 * listener hide it again. The other layouts are the tappable payment rows.
	 */
	RelativeLayout zz, zfb, pcard, yhkqjcard, gcard, fpay, m9pay,rengong;
	TextView paytitle, nametv, paynum, moneytv, moneyrtv, back;
	/**
	 * Shown before each background request; MyHandler dismisses it at the start of every message
	 * it handles.
	 */
	private ProgressDialog prodialog; // 进度条对话框
	/**
	 * Created during construction on the main thread, so messages posted from worker threads are
	 * handled on the main thread, where touching views is allowed.
	 */
	private MyHandler handler = new MyHandler();
	int width, height;
	/**
	 * Filled in onCreate; width and height then size the F-coin shortfall popup.
	 */
	DisplayMetrics dm = new DisplayMetrics();
	PopupWindow pop;
	String num, etnum;
	/**
	 * Shortfall between the order fee and the F-coin balance, computed in ShowD and shown in the
	 * popup.
	 */
	private double moneys;
	/**
	 * sn holds the order id and is replaced once the server confirms order creation. FMoney is the
	 * balance string captured in onCreate. The other fields come from intent extras and are sent
	 * by toPay.
	 */
	private String sn, uid, subject, fee, body, notify_url, vid, vorderid, FMoney;
	/**
	 * Shared Alipay library settings, filled in by setAli before the order request goes out.
	 */
	private AnFanSetAli ali = AnFanSetAli.getInstance();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 处理返回值 "success" - 支付成功 "fail" - 支付失败 "cancel" - 取消支付
		 */
		if (data == null) {
			return;
		} else {
			String msg = "";
			// The returned screen reports success, fail or cancel in the pay_result extra. On
			// success the activity finishes and AnFanPunF.paySucService runs.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付已提交！";
				finish();
				AnFanPunF.paySucService(AnFanPayTypeAct.this);
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			Toast.makeText(AnFanPayTypeAct.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AnFanResourceUtil.getLayoutId(AnFanPayTypeAct.this, "anfan_pay_type"));
		// Initial order id from the singleton; MyHandler overwrites it when the CREATE_ORDER_SUC
		// message arrives.
		sn = AnFanUserInfo.getInstance().getZenvono_order_id();
		uid = AnFanUserInfo.getInstance().getUid();
		prodialog = new ProgressDialog(AnFanPayTypeAct.this);
		prodialog.setMessage("加载中...");
		prodialog.setCancelable(false);
		zz = (RelativeLayout) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "type_zz"));
		paytitle = (TextView) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_productname"));
		paytitle.setText(AnFanUserInfo.getInstance().getSubject());
		paynum = (TextView) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_moneys"));
		paynum.setText(AnFanUserInfo.getInstance().getFee());
		nametv = (TextView) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_username"));
		nametv.setText(AnFanUserInfo.getInstance().getUid());
		moneytv = (TextView) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_money"));
		moneytv.setText("您有" + AnFanUserInfo.getInstance().getMoney() + "F币可用");
		moneyrtv = (TextView) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_moneyr"));
		// Snapshot of the balance that ShowD compares against the fee and passes on to
		// AnFanPayFAct.
		FMoney = AnFanUserInfo.getInstance().getMoney();
		moneyrtv.setText(AnFanUserInfo.getInstance().getMoney());
		zfb = (RelativeLayout) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_zhifubao"));
		yhkqjcard = (RelativeLayout) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_yinhangka"));
		pcard = (RelativeLayout) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_phone"));
		gcard = (RelativeLayout) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_gamecard"));
		fpay = (RelativeLayout) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_F"));
		back = (TextView) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_back"));
		m9pay = (RelativeLayout) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_m9"));
		rengong = (RelativeLayout) findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_pay_type_rengong"));
		back.setOnClickListener(new back());
		zfb.setOnClickListener(new zfb());
		yhkqjcard.setOnClickListener(new YinLian());
		pcard.setOnClickListener(new pcard());
		gcard.setOnClickListener(new gcard());
		fpay.setOnClickListener(new fpay());
		rengong.setOnClickListener(new RengongCilick());
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// The extras must be read before toPay runs, because toPay puts them into the signed
		// request.
		Intent i = getIntent();
		subject = i.getStringExtra("subject");
		fee = i.getStringExtra("fee");
		body = i.getStringExtra("body");
		notify_url = i.getStringExtra("notify_url");
		vid = i.getStringExtra("vid");
		vorderid = i.getStringExtra("vorderid");
		m9pay.setOnClickListener(new M9pay());
		toPay();
	}

	private class RengongCilick implements OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(AnFanPayTypeAct.this, AnFanRenGong.class));
		}
	}

	/**
	 * Signs the seven order parameters and creates the order on a worker thread. The TreeMap
	 * orders keys alphabetically, so the signed text is
	 * body=…&fee=…&notify_url=…&subject=…&uid=…&vid=…&vorderid=…. A missing extra is null, and
	 * string concatenation writes it as the text "null". The sign is added to m only after
	 * signing, so it is never part of its own input.
	 */
	private void toPay() {
		prodialog.show();// 开始等待进度框
		final HashMap<String, String> m = new HashMap<String, String>();
		m.put("uid", uid);
		m.put("vid", vid);
		m.put("notify_url", notify_url);
		m.put("vorderid", vorderid);
		m.put("subject", subject);
		m.put("body", body);
		m.put("fee", fee);
		TreeMap<String, String> map = new TreeMap<String, String>(m);
		StringBuffer content = new StringBuffer();
		for (String key : map.keySet()) {
			content.append(key + "=" + map.get(key) + "&");
		}
		// The loop leaves one & after the last pair. The map always has entries here, so the
		// buffer is never empty when this runs.
		content.deleteCharAt(content.length() - 1);// 需要去除最末位的&
		final String sign = Rsa1.sign(content.toString(), AnFanUserInfo.getInstance().getPrivateKey());
		m.put("sign", sign);
		// The network call must run off the main thread. setAli runs first so the Alipay library
		// is configured before any order result arrives.
		new Thread(new Runnable() {

			@Override
			public void run() {
				setAli();
				ZenvonoServerAPI.CreateOrder(handler, m);
			}
		}).start();
	}

	public class back implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}

	}

	/**
	 * Signs sn, uid and vid, sorted as sn=…&uid=…&vid=…, then calls AliPay from the click thread
	 * with the current sn. The ALIPAY_SYNC messages in MyHandler report the outcome.
	 */
	public class zfb implements OnClickListener {
		@Override
		public void onClick(View v) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("vid", vid);
			m.put("sn", sn);
			m.put("uid", uid);
			TreeMap<String, String> map = new TreeMap<String, String>(m);
			StringBuffer content = new StringBuffer();
			for (String key : map.keySet()) {
				content.append(key + "=" + map.get(key) + "&");
			}
			content.deleteCharAt(content.length() - 1);// 需要去除最末位的&
			String sign = Rsa1.sign(content.toString(), AnFanUserInfo.getInstance().getPrivateKey());
			m.put("sign", sign);
			ZenvonoServerAPI.AliPay(AnFanPayTypeAct.this, handler, sn, vid, uid, sign);
		}

	}

	public class pcard implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AnFanPayTypeAct.this, AnFanPhoneCardPay.class);
			startActivity(intent);
		}

	}

	/**
	 * Uses the same three-field signature as the Alipay row, but calls UnionPay on a worker
	 * thread. MyHandler's case 9999 hands returned data to the UnionPay plugin.
	 */
	private class YinLian implements OnClickListener {
		@Override
		public void onClick(View v) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("vid", vid);
			m.put("sn", sn);
			m.put("uid", uid);
			TreeMap<String, String> map = new TreeMap<String, String>(m);
			StringBuffer content = new StringBuffer();
			for (String key : map.keySet()) {
				content.append(key + "=" + map.get(key) + "&");
			}
			content.deleteCharAt(content.length() - 1);// 需要去除最末位的&
			final String sign = Rsa1.sign(content.toString(), AnFanUserInfo.getInstance().getPrivateKey());
			m.put("sign", sign);
			new Thread() {
				@Override
				public void run() {
					ZenvonoServerAPI.UnionPay(AnFanPayTypeAct.this, handler, sn, vid, uid, sign);
				}
			}.start();
		}
	}

	public class gcard implements OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(AnFanPayTypeAct.this, AnFanGameCardPay.class));
		}

	}

	/**
	 * Shows the overlay after ShowD so the screen stays covered until MyHandler answers or the
	 * popup is dismissed.
	 */
	public class fpay implements OnClickListener {
		@Override
		public void onClick(View v) {
			ShowD();
			zz.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Compares the captured F-coin balance with the fee currently shown, so both strings must
	 * parse as doubles. If the balance is short, a popup shows the gap. For example, FMoney "3.00"
	 * and a fee of "10.00" give moneys = 7.0, shown as "7.0". Otherwise it signs vid and sn and
	 * pays the full fee with F-coins on a worker thread.
	 */
	public void ShowD() {
		if (Double.parseDouble(FMoney) < Double.parseDouble(paynum.getText().toString())) {
			moneys = Double.parseDouble(AnFanUserInfo.getInstance().getFee()) - Double.parseDouble(FMoney);
			View v = getLayoutInflater().inflate(AnFanResourceUtil.getLayoutId(AnFanPayTypeAct.this, "anfan_pop_fpay"), null, false);
			// Sized from the screen: a 1080×1920 display gives 1080*6/7 = 925 by 1920/3 = 640
			// pixels.
			pop = new PopupWindow(v, width * 6 / 7, height / 3);
			ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
			pop.setBackgroundDrawable(cd);
			pop.setOutsideTouchable(false);
			pop.setFocusable(true);
			pop.showAtLocation(v, Gravity.CENTER, 0, 0);
			TextView fnum = (TextView) v.findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "pop_fpay_fnum"));
			fnum.setText(AnFanUserInfo.getInstance().getFee());
			TextView fname = (TextView) v.findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "pop_fpay_fname"));
			fname.setText(AnFanUserInfo.getInstance().getUid());
			TextView fy = (TextView) v.findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "pop_fpay_fy"));
			fy.setText(AnFanUserInfo.getInstance().getMoney());
			TextView fsum = (TextView) v.findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "pop_fpay_fsum"));
			fsum.setText(moneys + "");
			Button fbtn = (Button) v.findViewById(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "pop_fpay_btn"));
			// Opens the F-coin top-up screen with the current balance as the double extra "sad".
			fbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AnFanPayTypeAct.this, AnFanPayFAct.class);
					intent.putExtra("sad", Double.parseDouble(FMoney));
					startActivity(intent);
				}
			});
			// Hides the zz overlay that the fpay listener showed.
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					zz.setVisibility(View.GONE);
				}
			});
		} else {
			prodialog.show();// 开始等待进度框
			final HashMap<String, String> m = new HashMap<String, String>();
			// Unlike the other channels, vid here comes from AnFanPunF.getVid rather than the
			// intent extra. The signed text is sn=…&vid=….
			m.put("vid", AnFanPunF.getVid(AnFanPayTypeAct.this));
			m.put("sn", sn);
			TreeMap<String, String> map = new TreeMap<String, String>(m);
			StringBuffer content = new StringBuffer();
			for (String key : map.keySet()) {
				content.append(key + "=" + map.get(key) + "&");
			}
			content.deleteCharAt(content.length() - 1);// 需要去除最末位的&
			String sign = Rsa1.sign(content.toString(), AnFanUserInfo.getInstance().getPrivateKey());
			m.put("sign", sign);
			new Thread(new Runnable() {
				@Override
				public void run() {
					ZenvonoServerAPI.AnfanPay(handler, m);
				}
			}).start();
		}
	}

	/**
	 * Adds usef "0.00" to the signed fields, giving the order sn, uid, usef, vid. On
	 * MO9PAY_SIGN_SUC, MyHandler opens AnFanM9Act with the returned URL for a result, which
	 * onActivityResult then handles.
	 */
	private class M9pay implements OnClickListener {
		@Override
		public void onClick(View v) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("vid", vid);
			m.put("sn", sn);
			m.put("uid", uid);
			m.put("usef", "0.00");
			TreeMap<String, String> map = new TreeMap<String, String>(m);
			StringBuffer content = new StringBuffer();
			for (String key : map.keySet()) {
				content.append(key + "=" + map.get(key) + "&");
			}
			content.deleteCharAt(content.length() - 1);// 需要去除最末位的&
			String sign = Rsa1.sign(content.toString(), AnFanUserInfo.getInstance().getPrivateKey());
			m.put("sign", sign);
			ZenvonoServerAPI.Mo9Sign(AnFanPayTypeAct.this, handler, m);
		}
	}

	/**
	 * Each message carries its payload in the "data" string. Before switching on msg.what, the
	 * handler closes the progress dialog and hides the overlay.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String s = msg.getData().getString("data");
			prodialog.dismiss();// 关闭进度对话框
			zz.setVisibility(View.GONE);
			switch (msg.what) {
			case ZenvonoServerAPI.REFUSE_SERVER:
				Toast.makeText(AnFanPayTypeAct.this, "拒绝服务：" + msg.getData().getString("data"), Toast.LENGTH_SHORT).show();
				break;
			// Copies the server's order fields into the singleton and refreshes sn and the labels.
			// A missing key throws JSONException, which is caught, so the setters after that key
			// are skipped.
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
					paytitle.setText(AnFanUserInfo.getInstance().getSubject());
					paynum.setText(AnFanUserInfo.getInstance().getFee());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ZenvonoServerAPI.ALIPAY_SYNC_SUC:
				Toast.makeText(AnFanPayTypeAct.this, "支付已提交", Toast.LENGTH_SHORT).show();
				AnFanPunF.paySucService(AnFanPayTypeAct.this);
				finish();
				break;
			case ZenvonoServerAPI.ALIPAY_SYNC_FAILURE:
				Toast.makeText(AnFanPayTypeAct.this, "支付失败", Toast.LENGTH_SHORT).show();
				break;
			case ZenvonoServerAPI.ALIPAY_SYNC_USER_CANCEL:
				Toast.makeText(AnFanPayTypeAct.this, "用户放弃", Toast.LENGTH_SHORT).show();
				break;
			case ZenvonoServerAPI.ALIPAY_SYNC_NET_ERROR:
				Toast.makeText(AnFanPayTypeAct.this, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			case 9999:
				// The returned data is passed to the UnionPay plugin as its transaction. If the
				// plugin is absent, the user is told and its installer is started.
				int ret = UPPayAssistEx.startPay(AnFanPayTypeAct.this, null, null, s, "00");
				if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND) {
					Toast.makeText(AnFanPayTypeAct.this, "您需要安装银联控件才能使用银联支付", Toast.LENGTH_LONG).show();
					UPPayAssistEx.installUPPayPlugin(AnFanPayTypeAct.this);
				}
				break;
			case ZenvonoServerAPI.MO9PAY_SIGN_SUC:
				Intent in = new Intent(AnFanPayTypeAct.this, AnFanM9Act.class);
				in.putExtra("url", s);
				startActivityForResult(in, 0);
				break;
			case ZenvonoServerAPI.ANFAN_RET_PAY_SUCCESS:
				prodialog.dismiss();// 关闭进度对话框
				// Deducts the fee locally and formats the result with two decimals. Locale.US
				// keeps a dot as the separator. For example, 12.5 − 10 = 2.5 becomes "2.50", and
				// floating-point noise such as 0.30000000000000004 becomes "0.30".
				double balance = Double.parseDouble(AnFanUserInfo.getInstance().getMoney()) - Double.parseDouble(AnFanUserInfo.getInstance().getFee());
				AnFanUserInfo.getInstance().setMoney(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(balance));
				moneyrtv.setText(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(balance));
				Toast.makeText(AnFanPayTypeAct.this, "支付已提交", Toast.LENGTH_SHORT).show();
				AnFanPunF.paySucService(AnFanPayTypeAct.this);
				finish();
				break;
			case ZenvonoServerAPI.UNKOWN_ERROR:
				Toast.makeText(AnFanPayTypeAct.this, s, Toast.LENGTH_LONG).show();
				break;
			// Any other code shows the server text and closes the chooser.
			default:
				Toast.makeText(AnFanPayTypeAct.this, s, Toast.LENGTH_LONG).show();
				finish();
				break;
			}
		}
	}
	/**
	 * Looks up resource ids by name at runtime and gives them to the Alipay library singleton, so
	 * its screens and dialogs use this app's layouts, strings, styles and views. It runs on
	 * toPay's worker thread before CreateOrder.
	 */
	private void setAli() {
		ali.setString_confirm_title(AnFanResourceUtil.getStringId(AnFanPayTypeAct.this, "anfan_confirm_title"));
		ali.setString_ensure(AnFanResourceUtil.getStringId(AnFanPayTypeAct.this, "anfan_ensure"));
		ali.setString_cancel(AnFanResourceUtil.getStringId(AnFanPayTypeAct.this, "anfan_cancel"));
		ali.setString_processing(AnFanResourceUtil.getStringId(AnFanPayTypeAct.this, "anfan_processing"));
		ali.setString_download(AnFanResourceUtil.getStringId(AnFanPayTypeAct.this, "anfan_download"));
		ali.setString_cancelInstallTips(AnFanResourceUtil.getStringId(AnFanPayTypeAct.this, "anfan_cancel_install_msp"));
		ali.setString_cancelInstallAlipayTips(AnFanResourceUtil.getStringId(AnFanPayTypeAct.this, "anfan_cancel_install_alipay"));
		ali.setString_download_fail(AnFanResourceUtil.getStringId(AnFanPayTypeAct.this, "anfan_download_fail"));
		ali.setString_redo(AnFanResourceUtil.getStringId(AnFanPayTypeAct.this, "anfan_redo"));
		ali.setString_install_msp(AnFanResourceUtil.getStringId(AnFanPayTypeAct.this, "anfan_install_msp"));
		ali.setString_install_alipay(AnFanResourceUtil.getStringId(AnFanPayTypeAct.this, "anfan_install_alipay"));
		ali.setLayout_pay_main(AnFanResourceUtil.getLayoutId(AnFanPayTypeAct.this, "anfan_alipay"));
		ali.setLayout_alert_dialog(AnFanResourceUtil.getLayoutId(AnFanPayTypeAct.this, "anfan_dialog_alert"));
		ali.setStyle_alert_dialog(AnFanResourceUtil.getStyleId(AnFanPayTypeAct.this, "anfan_AlertDialog"));
		ali.setImage_title(AnFanResourceUtil.getDrawableId(AnFanPayTypeAct.this, "anfan_title"));
		ali.setImage_title_background(AnFanResourceUtil.getDrawableId(AnFanPayTypeAct.this, "anfan_title_background"));
		ali.setId_mainView(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_mainView"));
		ali.setId_webView(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_webView"));
		ali.setId_btn_refresh(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_btn_refresh"));
		ali.setId_left_button(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_left_button"));
		ali.setId_right_button(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_right_button"));
		ali.setId_dialog_split_v(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_dialog_split_v"));
		ali.setId_dialog_title(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_dialog_title"));
		ali.setId_dialog_message(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_dialog_message"));
		ali.setId_dialog_divider(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_dialog_divider"));
		ali.setId_dialog_content_view(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_dialog_content_view"));
		ali.setId_dialog_button_group(AnFanResourceUtil.getId(AnFanPayTypeAct.this, "anfan_dialog_button_group"));
	}

}
