/*
 * Static entry points for a host app. They start or stop the floating window service, open the
 * payment screen with the order details as extras, open the login screen, and log out by clearing
 * the saved credentials.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AnFanPayMainFx{
	/**悬浮窗最小化iInterface
	 */
	static Intent anfanWindowIntent = new Intent();
	/**
	 * startWindow sets the component on the shared static intent, and stopWindow stops whatever
	 * that intent names, so stopWindow depends on an earlier startWindow.
	 */
	public static void startWindow(Activity act) {
		AnFanActNow.getInstance().setActivity(act);
		anfanWindowIntent.setClass(act, AnFanFxService.class);
		act.startService(anfanWindowIntent);
	}
	public static void stopWindow(Activity act) {

		act.stopService(anfanWindowIntent);

	}
	/**
	 * 唤起支付窗口
	 * @param fee 支付金额
	 * @param notify_url 回调地址
	 * @param vorderid 商户订单流水号
	 * @param subject 商品名称
	 * @param body 商品描述
	 */
	public static void toAnFanPay(Activity act,String fee,String notify_url,String vorderid,String subject,String body)
	{
		Intent i=new Intent(act,AnFanPayTypeAct.class);
		i.putExtra("subject", subject);
		i.putExtra("fee", fee);
		i.putExtra("body", body);
		i.putExtra("vid", AnFanPunF.getVid(act));
		i.putExtra("vorderid", vorderid);
		i.putExtra("notify_url", notify_url);
		act.startActivity(i);
	}
	public static void anfanLogin(Activity act)
	{
		Intent i=new Intent(act,AnFanLogin.class);
		act.startActivity(i);
	}
	public static void anfanChange(Activity act)
	{
		SharedPreferences sp=act.getSharedPreferences("saveUserNamePwd", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed=sp.edit();
		ed.putString("isMemory", "no");
		ed.putString("name", "");
		ed.putString("password", "");
		// commit writes the preferences synchronously before setDL(false) is called on
		// AnFanUserInfo.
		ed.commit();
		AnFanUserInfo.getInstance().setDL(false);
	}
}
