/*
 * Holds one process-wide Activity reference that other code sets; the floating service reads it
 * for toasts and screen metrics.
 */
package com.zenvono.pay;

import android.app.Activity;

public class AnFanActNow {
	
	//单例，静态变量，获取打开窗口的activity
	private Activity act;
	private AnFanActNow(){};
	private static AnFanActNow actnow=new AnFanActNow();
	
	public static AnFanActNow getInstance() {
		return actnow;
	}
	public Activity getActivity() {
		return act;
	}
	public void setActivity(Activity act) {
		this.act = act;
	}

}
