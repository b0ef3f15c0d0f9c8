/*
 * Java front for a native library: the static block loads it, and every native method is declared
 * here. AliPay and Mo9Sign each call their native signer on a new thread and post the outcome as a
 * Message whose Bundle holds a "data" string. UnionPay does the same on the calling thread. The
 * constants form one shared space of Message.what values that callers' handlers switch on.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZenvonoServerAPI {
	static {
		// This runs once, when the class is first used and before any native method can be called.
		// If the library can't be loaded, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("anfengpay");
	}
/********************msg************************** */
	public final static int SUC = 0;
	/**
	 * These are what codes for account, order and signing replies. AnFanUpPass, for one, treats
	 * INIT_PWD_SUC as success and any other code as an error that carries a "data" message.
	 */
	public final static int NET_ERROR = 1;
	public final static int LICENSE_SUC = 2;
	public final static int DEFUSER_SERVICE = 3;
	public final static int EXISTED_USERNAME = 4;
	public final static int INVALIDATE_USERNAME = 5;
	public final static int INVALIDATE_PASSWORD = 6;
	public final static int REGISTER_SUC = 7;	
	public final static int INVALIDATE_VERSION = 8;
	public final static int OLD_VERSION = 9;
	public final static int CHECK_SUC = 10;
	public final static int REFUSE_SIGN = 11;	
	public final static int INVALIDATE_PHONENUMBER = 12;
	public final static int INIT_PWD_SUC = 13;	
	public final static int GET_USERINFO_SUC = 14;	
	public final static int UNKOWN_ERROR = 15;
	public final static int INVALIDATE_OLD_PWD = 16;
	public final static int SEND_AUTHCODE_SUC = 17;
	public final static int BIND_PHONE_SUC = 18;
	public final static int PAY_LOG_SUC = 19;
	public final static int PHONE_REGISTER_SUC = 20;
	public final static int SMS_FAIL = 21;
	public final static int ALIPAY_SIGN_SUC = 22;
	public final static int LOGIN_SUC = 23;
	public final static int NOT_EXISTED_USERNAME = 24;
	public final static int ERROR_PWD = 25;
	public final static int UNREGISTER_UID = 26;
	public final static int UNREGISTER_PHONE = 27;
	public final static int RESET_PWD_SUC = 28;
	public final static int UNBIND_PHONE = 29;
	public final static int REFUSE_SERVER = 30;
	public final static int SEND_AUTHCODE_TOO_OFTEN = 31;
	public final static int INVALIDATE_AUTHCODE = 32;
	public final static int PLEASE_SELECT_UID = 33;
	public final static int CREATE_ORDER_SUC = 34;
	public final static int BIND_PHONE_TANTO = 35;
	public final static int REG_USED_EMAIL = 36;
	
	/********************alipay-sign**************************/
	public final static int ALIPAY_SYNC_SUC = 9000;
	/**
	 * These match the numeric resultStatus that the AliPay thread parses from the payment result
	 * and puts straight into msg.what; for example, 6001 arrives as ALIPAY_SYNC_USER_CANCEL.
	 */
	public final static int ALIPAY_SYNC_FAILURE = 4000;
	public final static int ALIPAY_SYNC_PROCESSING = 8000;
	public final static int ALIPAY_SYNC_USER_CANCEL = 6001;
	public final static int ALIPAY_SYNC_NET_ERROR = 6002;
	
	/********************mo9pay-sign**************************/
	public final static int MO9PAY_SIGN_SUC = 50;
	
	/********************unionpay-sign**************************/
	public final static int UNIONPAY_SIGN_SUC = 40;
	
	/********************anfen-pay********************/
	public final static int HEEPAY_RET_PROCESSING = 98;
	public final static int HEEPAY_RET_SUCCESS = 100;
	public final static int HEEPAY_RET_INVALIDATE_PARAMS = 101;
	public final static int HEEPAY_RET_VENDOR_ERROR = 102;
	public final static int HEEPAY_RET_INVALIDATE_IP = 103;
	public final static int HEEPAY_RET_INVALIDATE_SIGN = 104;
	public final static int HEEPAY_RET_REPETITIVE_ORDER = 105;
	public final static int HEEPAY_RET_TRIPLE_DES= 106;
	public final static int HEEPAY_RET_INVALIDATE_CARD= 107;
	public final static int HEEPAY_RET_NOTEXISTED_ORDER= 108;
	public final static int HEEPAY_RET_INVALIDATE_PWD= 109;
	public final static int HEEPAY_RET_CARD_BALANCE= 110;
	public final static int HEEPAY_RET_CARD_ERROR = 122;
	public final static int HEEPAY_RET_FAILURE =99;
	public final static int HEEPAY_RET_MAINTAINING= 198;
	public final static int HEEPAY_RET_UNKNOW_ERR= 199;
	public final static int ANFAN_RET_PAY_BALANCE= 301;
	public final static int ANFAN_RET_PAY_SUCCESS= 300;
	

	/********************order********************/
	public final static int ORDER_STATUS_PROCESSING= 1000;
	public final static int ORDER_STATUS_SUCCESS= 1001;
	public final static int ORDER_STATUS_FAILURE= 999;
	
	
	public final static int MAX_FAIL = 65000;
	/**
	 * Convenience overload that passes a money of 0, so usef goes out as "0.00".
	 */
	public	static  void AliPay(Activity activity , Handler handler,String anfen_order_id,String Vname, String VUid, String Vorderinfo){
		AliPay(activity, handler, anfen_order_id, Vname, VUid, Vorderinfo, 0);
	}
	/**
	 * Returns at once. All the work runs on Alipaythread, and the caller learns the outcome only
	 * through the handler.
	 */
	public	static  void AliPay(final Activity activity , final Handler handler,final String anfen_order_id,final String Vname, final String VUid, final String Vorderinfo,final double money){
		class Alipaythread extends Thread {
			private Activity activity;
			private Handler handler;
			private String orderid;
			private String vid;
			private String uid;
			private String sign;
			private double usef;
			Alipaythread(Activity _activity,Handler _handler,String _orderid,String _vid,String _uid,String _sign,double _money){
				activity = _activity;
				handler = _handler;
				orderid = _orderid;
				vid = _vid;
				uid = _uid;
				sign = _sign;
				usef = _money;
			}
			@Override
			public void run() {
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("sn", orderid);
				params.put("vid", vid);
				params.put("uid", uid);
				params.put("sign", sign);
				// Two decimals, e.g. 12.5 becomes "12.50", with a dot in every locale.
				params.put("usef", new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(usef));
				// Signs params natively. A reply starting with "error:" is posted as UNKOWN_ERROR
				// with the text in "data"; any other reply is handed to the payment SDK as the
				// order info.
				String orderinfo = AlipaySign(params);
				if(orderinfo.startsWith("error:")){
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("data", orderinfo);
					msg.setData(data);
					msg.what = ZenvonoServerAPI.UNKOWN_ERROR;
					handler.sendMessage(msg);
				}else{
					AliPay alipay = new AliPay(activity, handler);
					// pay returns its outcome as a string, which is parsed below on this worker
					// thread.
					String result = alipay.pay(orderinfo);
					// Expects the whole string to read
					// resultStatus={digits};memo={text};result={text}. A string of any other shape
					// matches nothing, and then no message is posted.
					String reg = "^resultStatus=\\{(\\d+)\\};memo=\\{(.*)\\};result=\\{(.*)\\}$";
					Pattern pat = Pattern.compile(reg);
					Matcher mat = pat.matcher(result);
					if(mat.find()){
						if(mat.groupCount()==3){
							String resultStatus = mat.group(1);
							String aliresult = mat.group(3);
							// For example, "resultStatus={6001};memo={cancelled};result={}" has an
							// empty result, so the memo "cancelled" is sent instead, with what set
							// to 6001.
							if(aliresult.isEmpty()){
								aliresult = mat.group(2);
							}
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("data", aliresult);
							msg.setData(data);
							// The pattern admits only digits here, so parseInt succeeds unless the
							// number exceeds int range, in which case it throws
							// NumberFormatException on this thread.
							msg.what = Integer.parseInt(resultStatus);
							handler.sendMessage(msg);
						}
					}
				}
			}			
			}
		// The thread stores the outer arguments under its own field names: Vname becomes vid, VUid
		// becomes uid and Vorderinfo becomes sign.
		Alipaythread thread = new Alipaythread(activity,handler,anfen_order_id,Vname,VUid,Vorderinfo,money);
		thread.start();
	}
	private static native String AlipaySign(HashMap<String,String> params);
	
	public	static  void UnionPay(Activity activity , Handler handler,String anfen_order_id,String Vname, String VUid, String Vorderinfo){
		UnionPay(activity, handler, anfen_order_id, Vname, VUid, Vorderinfo, 0);
	}
	/**
	 * Unlike AliPay, this signs on the calling thread. On failure it shows a Toast, which needs a
	 * thread with a Looper, such as the main thread.
	 */
	public	static  void UnionPay(final Activity activity , final Handler handler,final String anfen_order_id,final String Vname, final String VUid, final String Vorderinfo,  final double money){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("sn", anfen_order_id);
		params.put("vid", Vname);
		params.put("uid", VUid);
		params.put("sign", Vorderinfo);
		// Uses the same two-decimal amount with a dot separator as AliPay, so 3 becomes "3.00".
		params.put("usef", new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(money));
		String tn = UnionPaySign(params);
		// Any reply beginning with "error" counts as failure and is only toasted; the handler gets
		// no message in that case.
		if(tn.startsWith("error")){
			Toast.makeText(activity, "操作失败"+tn, Toast.LENGTH_SHORT).show();
		}else{
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putString("data", tn);
			msg.setData(data);
			// Success is posted with what 9999, a value no constant above shares, so the handler
			// has to check for 9999 itself.
			msg.what = 9999;
			handler.sendMessage(msg);
		}
	}
	private static native String UnionPaySign(HashMap<String,String> params);
	
	/**
	 * Signs on a new thread and posts either UNKOWN_ERROR with the error text or MO9PAY_SIGN_SUC with
	 * the order string. The map is used as given, so the caller should not change it while the
	 * thread runs.
	 */
	public	static  void Mo9Sign(final Activity activity , final Handler handler,final HashMap<String,String> params){
		class Mo9thread extends Thread {
			private Activity activity;
			private Handler handler;
			private HashMap<String,String> params;
			Mo9thread(Activity _activity,Handler _handler,HashMap<String,String> _params){
				activity = _activity;
				handler = _handler;
				params = _params;
			};
			@Override
			public void run() {
				// This runs on Mo9thread, so Mo9Sign has already returned to its caller by now,
				// and the reply is split only by its "error:" prefix.
				String orderinfo = Mo9PaySign(params);
				if(orderinfo.startsWith("error:")){
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("data", orderinfo);
					msg.setData(data);
					msg.what = ZenvonoServerAPI.UNKOWN_ERROR;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("data", orderinfo);
					msg.setData(data);
					msg.what = ZenvonoServerAPI.MO9PAY_SIGN_SUC;
					handler.sendMessage(msg);
				}
			}			
		}
		Mo9thread mt = new Mo9thread(activity,handler, params);
		mt.start();
	}
	private static native String Mo9PaySign(HashMap<String,String> params);
	
	public native static void BindPhone(Handler handler,String phoneNum,String authCode);
	
	public native static void PhoneResetPwd(Handler handler,String phoneNum,String authCode,String newPwd);
	
	public native static void PhoneResetPwd2(Handler handler,String phoneNum,String authCode,String newPwd,String confirm_pwd);
	
	public native static void PhoneRegister(Handler handler,String phoneNum);
	
	public native static void GetAuthCode(Handler handler,String phoneNum);
	
	public native static void GetAuthCode2(Handler handler,String phoneNum);
	
	public native static void	GetUserInfo(Handler handler);
	
	/**
	 * Returns nothing. AnFanUpPass calls it on a worker thread and waits for the reply on its
	 * Handler, passing the new password first.
	 */
	public native static void	ChangePwd(Handler handler,String NewPwd,String Oldpwd);
	
	/*
	 * 用户登陆
	 * param : username,密码
	 * */
	public native static void		UserLogin(Handler handler,String username,String pwd);
	/*
	 * 用户注册
	 * param : username,密码
	 * */
	public native static void		UserRegister(Handler handler,String username,String pwd);
	
	public native static void	HeepayCard(Handler handler,HashMap<String,String> params);
	public native static void	AnfanPay(Handler handler,HashMap<String,String> params);
	
	/*
	 * 订单记录生成接口
	 * */
	public native static void		CreateOrder(Handler handler,HashMap<String,String> params);
	/*
	 * 订单列表查询
	 * */
	public native static void		OrderList(Handler handler,HashMap<String,String> params);
	
	public native static void		OrderInfo(Handler handler,HashMap<String,String> params);
}
