/*
 * Holds one payment record, set once in the constructor and read through getters, with no setters.
 * The status is an int whose three values the class comment lists, and every other field is kept
 * as text.
 */
package com.zenvono.pay;

/**
 * 一条支付记录：商品、支付方式、时间、安锋订单号、状态(0支付中 1失败 2成功)、游戏订单号
 */
public class UserInfo {
	private String name;
	private String resouce;
	private String time;
	private String anfannum;
	private int status;
	private String anfangamenum;

	public UserInfo(String name, String resouce, String time, String anfannum, int status, String anfangamenum) {
		this.name = name;
		this.resouce = resouce;
		this.time = time;
		this.anfannum = anfannum;
		this.status = status;
		this.anfangamenum = anfangamenum;
	}

	public String getName() {
		return name;
	}

	public String getResouce() {
		return resouce;
	}

	public String getTime() {
		return time;
	}

	public String getAnfannum() {
		return anfannum;
	}

	public int getStatus() {
		return status;
	}

	public String getAnfangamenum() {
		return anfangamenum;
	}
}
