package com.zenvono.pay;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide holder for the logged-in user and the current order, shared through one static
 * instance. The fields are plain, with no locking, but for list.
 */
public class AnFanUserInfo {
	/**
	 * Public and static, so it lives as long as the process and any class can change it. The pay
	 * service's polling thread reads it while the main thread adds and removes orders, so it is
	 * synchronized.
	 */
	public static List<HashMap<String, String>> list = Collections.synchronizedList(new ArrayList<HashMap<String, String>>());
	/**
	 * Built eagerly when the class loads. getInstance returns this same object, and the private
	 * constructor stops others being made.
	 */
	public static AnFanUserInfo userinfo = new AnFanUserInfo();

	private AnFanUserInfo() {

	}

	private String Uid;
	private String money;
	private String userName;
	private String vorderid;
	private String zenvono_order_id;
	private String subject;
	private String body;
	private String fee;
	private String phoneNum;
	private boolean isDL=false;
	private boolean isSend = false;
	/**
	 * Public as well as behind getSec/setSec, so it can be changed either way.
	 */
	public int sec;
	private TextView textView;
	private String picurl;
	private String privateKey;
	
	public String getPrivateKey() {
		return privateKey;
	}
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public int getSec() {
		return sec;
	}
	public void setSec(int sec) {
		this.sec = sec;
	}
	public boolean isSend() {
		return isSend;
	}
	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}
	public TextView getTextView() {
		return textView;
	}
	public void setTextView(TextView textView) {
		this.textView = textView;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getZenvono_order_id() {
		return zenvono_order_id;
	}
	public void setZenvono_order_id(String zenvono_order_id) {
		this.zenvono_order_id = zenvono_order_id;
	}
	public String getVorderid() {
		return vorderid;
	}
	public void setVorderid(String vorderid) {
		this.vorderid = vorderid;
	}
	public static AnFanUserInfo getInstance() {
		return userinfo;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public boolean isDL() {
		return isDL;
	}
	public void setDL(boolean isDL) {
		this.isDL = isDL;
	}
	public String getUid() {
		return Uid;
	}
	public void setUid(String uid) {
		Uid = uid;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}

}
