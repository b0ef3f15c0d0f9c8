/*
 * Stand-in for the native library libanfengpay and the AnFan account/payment server behind it:
 * a Robolectric shadow of com.zenvono.pay.ZenvonoServerAPI replacing each native method. It keeps
 * accounts, SMS codes and orders in memory and computes every answer from its input, posting to
 * the given Handler a Message whose what is the ZenvonoServerAPI code and whose Bundle holds the
 * reply text under "data". Order calls check the client's SHA1withRSA signature with the merchant
 * public key. Billing answers unpaid: only the test hooks markPaid/setBalance pay an order or
 * raise a balance; lastAuthCode reads the SMS code a phone would receive.
 */
package com.ljapps.host;

import static com.zenvono.pay.ZenvonoServerAPI.*;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvono.pay.ZenvonoServerAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.math.BigDecimal;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

@Implements(ZenvonoServerAPI.class)
public class ShadowZenvonoServerAPI {
	static final String MERCHANT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4oq3QExM1giVIUFTBKml/N4rHlFt6fP2LdVBS0m0/zpVDTXJOAHitF08yQ4FUrwex8LBPcucBfaVBYOdrYGTl6MyBnPH5wahEgCT3q0nbGhnGYQGypHcvPKo+7/I+c2rYuNo2J1ay0GPojGOSdr3kbZWjkX3X0pYsId2XLDVnzQIDAQAB";
	static final long TEN_MINUTES = 10 * 60 * 1000L;

	static class Account {
		int uid;
		String name, pwd, phone = "";
		BigDecimal balance = new BigDecimal("0.00");
	}

	static class Order {
		String sn, uid, vid, vorderid, subject, body, method = "", createTime;
		BigDecimal fee;
		boolean paid;
	}

	private static final SecureRandom random = new SecureRandom();
	private static Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private static Map<String, String> codes = new HashMap<String, String>();
	private static Map<String, List<Long>> sends = new HashMap<String, List<Long>>();
	private static Account current;
	private static int nextUid = 100001;
	private static int nextOrder = 1;
	/** Set by a test: the server can't be reached, every call answers NET_ERROR. */
	public static volatile boolean unreachable = false;
	/** The last card a HeepayCard request submitted, as the card gateway would receive it. */
	public static HashMap<String, String> lastCard;

	@Resetter
	public static synchronized void reset() {
		accounts.clear();
		orders.clear();
		codes.clear();
		sends.clear();
		current = null;
		nextUid = 100001;
		nextOrder = 1;
		unreachable = false;
		lastCard = null;
	}

	/** The last SMS code sent to phone, as the SMS would bring it. */
	public static synchronized String lastAuthCode(String phone) {
		return codes.get(phone);
	}

	public static synchronized void markPaid(String sn) {
		orders.get(sn).paid = true;
	}

	public static synchronized void setBalance(String loginName, String balance) {
		accounts.get(loginName).balance = new BigDecimal(balance).setScale(2);
	}

	/********************accounts********************/
	@Implementation
	protected static synchronized void UserRegister(Handler handler, String username, String pwd) {
		int code = checkNew(username, pwd);
		if (code != SUC) {
			post(handler, code, code == EXISTED_USERNAME ? "用户名已被注册" : code == INVALIDATE_USERNAME ? "用户名须为4-16位字母、数字或@._" : "密码不能少于6位");
			return;
		}
		create(username, pwd, "");
		post(handler, REGISTER_SUC, json("uid", username));
	}

	@Implementation
	protected static synchronized void PhoneRegister(Handler handler, String phoneNum) {
		if (!isPhone(phoneNum)) {
			post(handler, INVALIDATE_PHONENUMBER, "手机号不合法");
		} else if (accounts.containsKey(phoneNum) || byPhone(phoneNum) != null) {
			post(handler, EXISTED_USERNAME, "该手机号已注册");
		} else {
			String pwd = digits(6);
			create(phoneNum, pwd, phoneNum);
			post(handler, REGISTER_SUC, json("uid", phoneNum, "pwd", pwd));
		}
	}

	@Implementation
	protected static synchronized void UserLogin(Handler handler, String username, String pwd) {
		Account a = accounts.get(username);
		if (a == null) {
			post(handler, NOT_EXISTED_USERNAME, "用户名不存在");
		} else if (!a.pwd.equals(pwd)) {
			post(handler, ERROR_PWD, "密码错误");
		} else {
			current = a;
			post(handler, LOGIN_SUC, json("uuid", UUID.randomUUID().toString().replace("-", ""), "uid", "" + a.uid,
					"ucid", Integer.toHexString(a.uid), "loginTime", "" + System.currentTimeMillis() / 1000, "phoneNumber", a.phone));
		}
	}

	@Implementation
	protected static synchronized void GetUserInfo(Handler handler) {
		if (current == null) {
			post(handler, UNREGISTER_UID, "请先登录");
		} else {
			post(handler, GET_USERINFO_SUC, json("balance", current.balance.toPlainString(), "avatar", "http://avatar.paysdk.example/" + current.uid + ".png"));
		}
	}

	@Implementation
	protected static synchronized void ChangePwd(Handler handler, String newPwd, String oldPwd) {
		if (current == null) {
			post(handler, UNREGISTER_UID, "请先登录");
		} else if (!current.pwd.equals(oldPwd)) {
			post(handler, INVALIDATE_OLD_PWD, "原密码错误");
		} else {
			current.pwd = newPwd;
			post(handler, INIT_PWD_SUC, "修改成功");
		}
	}

	/********************sms********************/
	@Implementation
	protected static synchronized void GetAuthCode(Handler handler, String phoneNum) {
		if (!isPhone(phoneNum)) {
			post(handler, INVALIDATE_PHONENUMBER, "手机号不合法");
			return;
		}
		long now = System.currentTimeMillis();
		List<Long> times = sends.get(phoneNum);
		if (times == null) {
			times = new ArrayList<Long>();
			sends.put(phoneNum, times);
		}
		for (Iterator<Long> it = times.iterator(); it.hasNext();) {
			if (now - it.next() >= TEN_MINUTES) {
				it.remove();
			}
		}
		if (times.size() >= 3) {
			post(handler, SEND_AUTHCODE_TOO_OFTEN, "10分钟内不能超过三次");
			return;
		}
		times.add(now);
		codes.put(phoneNum, digits(6));
		post(handler, SEND_AUTHCODE_SUC, "验证码已发送");
	}

	@Implementation
	protected static void GetAuthCode2(Handler handler, String phoneNum) {
		GetAuthCode(handler, phoneNum);
	}

	@Implementation
	protected static synchronized void BindPhone(Handler handler, String phoneNum, String authCode) {
		if (current == null) {
			post(handler, UNREGISTER_UID, "请先登录");
		} else if (!useCode(phoneNum, authCode)) {
			post(handler, INVALIDATE_AUTHCODE, "验证码错误");
		} else {
			current.phone = phoneNum;
			post(handler, BIND_PHONE_SUC, phoneNum);
		}
	}

	@Implementation
	protected static synchronized void PhoneResetPwd(Handler handler, String phoneNum, String authCode, String newPwd) {
		Account a = byPhone(phoneNum);
		if (a == null) {
			post(handler, UNREGISTER_PHONE, "该手机号未注册");
		} else if (!useCode(phoneNum, authCode)) {
			post(handler, INVALIDATE_AUTHCODE, "验证码错误");
		} else {
			a.pwd = newPwd;
			post(handler, RESET_PWD_SUC, "密码重置成功");
		}
	}

	@Implementation
	protected static synchronized void PhoneResetPwd2(Handler handler, String phoneNum, String authCode, String newPwd, String confirmPwd) {
		if (!newPwd.equals(confirmPwd)) {
			post(handler, INVALIDATE_PASSWORD, "两次输入的密码不一致");
		} else {
			PhoneResetPwd(handler, phoneNum, authCode, newPwd);
		}
	}

	/********************orders********************/
	@Implementation
	protected static synchronized void CreateOrder(Handler handler, HashMap<String, String> params) {
		if (!signed(params)) {
			post(handler, REFUSE_SIGN, "签名错误");
			return;
		}
		Order o = new Order();
		try {
			o.fee = new BigDecimal(params.get("fee")).setScale(2, java.math.RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			post(handler, UNKOWN_ERROR, "金额错误");
			return;
		}
		o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
		o.uid = params.get("uid");
		o.vid = params.get("vid");
		o.vorderid = params.get("vorderid");
		o.subject = params.get("subject");
		o.body = params.get("body");
		o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		orders.put(o.sn, o);
		post(handler, CREATE_ORDER_SUC, json("uid", o.uid, "fee", o.fee.toPlainString(), "body", o.body, "zenvono_order_id", o.sn,
				"vorderid", o.vorderid, "subject", o.subject));
	}

	@Implementation
	protected static synchronized void OrderList(Handler handler, HashMap<String, String> params) {
		if (!signed(params)) {
			post(handler, REFUSE_SIGN, "签名错误");
			return;
		}
		JSONArray list = new JSONArray();
		for (Order o : orders.values()) {
			if (o.uid != null && o.uid.equals(params.get("uid"))) {
				list.put(jsonObject("subject", o.subject, "fee", o.fee.toPlainString(), "status", o.paid ? "1" : "0",
						"order_id", o.sn, "createTime", o.createTime, "paymentMethod", o.method));
			}
		}
		post(handler, PAY_LOG_SUC, list.toString());
	}

	@Implementation
	protected static synchronized void OrderInfo(Handler handler, HashMap<String, String> params) {
		String sn = params.get("sn");
		if (!signed(params, "count")) {
			post(handler, REFUSE_SIGN, "签名错误");
		} else if (orders.containsKey(sn) && orders.get(sn).paid) {
			post(handler, ORDER_STATUS_SUCCESS, json("sn", sn));
		} else {
			post(handler, ORDER_STATUS_PROCESSING, sn);
		}
	}

	@Implementation
	protected static synchronized void HeepayCard(Handler handler, HashMap<String, String> params) {
		Order o = orders.get(params.get("sn"));
		if (!signed(params)) {
			post(handler, REFUSE_SIGN, "签名错误");
		} else if (empty(params.get("cardSN")) || empty(params.get("cardPwd"))) {
			post(handler, HEEPAY_RET_INVALIDATE_PARAMS, "卡号或密码不能为空");
		} else if (o == null) {
			post(handler, HEEPAY_RET_NOTEXISTED_ORDER, "订单不存在");
		} else {
			o.method = "充值卡";
			lastCard = params;
			post(handler, HEEPAY_RET_SUCCESS, o.sn);
		}
	}

	@Implementation
	protected static synchronized void AnfanPay(Handler handler, HashMap<String, String> params) {
		Order o = orders.get(params.get("sn"));
		Account a = o == null ? null : byUid(o.uid);
		if (!signed(params)) {
			post(handler, REFUSE_SIGN, "签名错误");
		} else if (a == null) {
			post(handler, HEEPAY_RET_NOTEXISTED_ORDER, "订单不存在");
		} else if (a.balance.compareTo(o.fee) < 0) {
			post(handler, ANFAN_RET_PAY_BALANCE, "余额不足");
		} else {
			a.balance = a.balance.subtract(o.fee);
			o.paid = true;
			o.method = "F币";
			post(handler, ANFAN_RET_PAY_SUCCESS, a.balance.toPlainString());
		}
	}

	@Implementation
	protected static synchronized String AlipaySign(HashMap<String, String> params) {
		if (badAmount(params)) {
			return "error:金额格式错误";
		}
		Order o = payable(params, "usef", "支付宝");
		if (o == null) {
			return signed(params, "usef") ? "error:订单不存在" : "error:签名错误";
		}
		return "out_trade_no=\"" + o.sn + "\"&subject=\"" + o.subject + "\"&body=\"" + o.body + "\"&total_fee=\""
				+ amount(o, params) + "\"";
	}

	@Implementation
	protected static synchronized String UnionPaySign(HashMap<String, String> params) {
		if (badAmount(params)) {
			return "error:金额格式错误";
		}
		Order o = payable(params, "usef", "银联");
		if (o == null) {
			return signed(params, "usef") ? "error:订单不存在" : "error:签名错误";
		}
		return o.sn + String.format("%08d", new BigDecimal(amount(o, params)).movePointRight(2).intValue());
	}

	@Implementation
	protected static synchronized String Mo9PaySign(HashMap<String, String> params) {
		Order o = payable(params, null, "Mo9");
		if (o == null) {
			return signed(params) ? "error:订单不存在" : "error:签名错误";
		}
		return "http://pay.mo9.example/pay?order=" + o.sn + "&amount=" + amount(o, params);
	}

	/********************helpers********************/
	private static Order payable(HashMap<String, String> params, String unsigned, String method) {
		Order o = orders.get(params.get("sn"));
		if (o == null || !signed(params, unsigned)) {
			return null;
		}
		o.method = method;
		return o;
	}

	private static String amount(Order o, HashMap<String, String> params) {
		String usef = params.get("usef");
		return o.fee.subtract(new BigDecimal(empty(usef) ? "0" : usef)).setScale(2).toPlainString();
	}

	/** usef, when given, must be a plain decimal number such as 0.00. */
	private static boolean badAmount(HashMap<String, String> params) {
		String usef = params.get("usef");
		return !empty(usef) && !usef.matches("\\d+(\\.\\d+)?");
	}

	/** The sign field must be the merchant's SHA1withRSA signature of the sorted k=v&k=v of the other fields. */
	private static boolean signed(HashMap<String, String> params, String... unsigned) {
		TreeMap<String, String> map = new TreeMap<String, String>(params);
		map.remove("sign");
		for (String k : unsigned) {
			if (k != null) {
				map.remove(k);
			}
		}
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(MERCHANT_PUBLIC_KEY)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(content.toString().getBytes("UTF-8"));
			return sig.verify(Base64.getMimeDecoder().decode(params.get("sign")));
		} catch (Exception e) {
			return false;
		}
	}

	private static int checkNew(String name, String pwd) {
		if (accounts.containsKey(name)) {
			return EXISTED_USERNAME;
		}
		if (name == null || !name.matches("[A-Za-z0-9@._]{4,16}")) {
			return INVALIDATE_USERNAME;
		}
		return pwd == null || pwd.length() < 6 ? INVALIDATE_PASSWORD : SUC;
	}

	private static void create(String name, String pwd, String phone) {
		Account a = new Account();
		a.uid = nextUid++;
		a.name = name;
		a.pwd = pwd;
		a.phone = phone;
		accounts.put(name, a);
	}

	private static Account byPhone(String phone) {
		for (Account a : accounts.values()) {
			if (a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	private static Account byUid(String uid) {
		for (Account a : accounts.values()) {
			if (("" + a.uid).equals(uid)) {
				return a;
			}
		}
		return null;
	}

	private static boolean useCode(String phone, String code) {
		if (code == null || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("\\d{11}");
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private static JSONObject jsonObject(String... kv) {
		JSONObject jo = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				jo.put(kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return jo;
	}

	private static String json(String... kv) {
		return jsonObject(kv).toString();
	}

	private static void post(Handler handler, int code, String text) {
		if (unreachable) {
			code = NET_ERROR;
			text = "网络连接失败";
		}
		Message m = handler.obtainMessage(code);
		Bundle b = new Bundle();
		b.putString("data", text);
		m.setData(b);
		handler.sendMessage(m);
	}
}
