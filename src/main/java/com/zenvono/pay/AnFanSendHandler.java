/*
 * Records send state in the AnFanUserInfo singleton from each message: arg1 of zero marks sending
 * off, any other value marks it on, and arg1 is also stored as sec.
 */
package com.zenvono.pay;

import android.os.Handler;
import android.os.Message;

// 根据msg.arg1更新发送状态
public class AnFanSendHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		if (msg.arg1 == 0) {
			AnFanUserInfo.getInstance().setSend(false);
		}else {
		
			AnFanUserInfo.getInstance().setSend(true);
		}
		AnFanUserInfo.getInstance().sec = msg.arg1;
		
	}

}
