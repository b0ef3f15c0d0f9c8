// Stand-in for the UnionPay payment plugin's entry class: no plugin is installed on this device,
// so startPay answers PLUGIN_NOT_FOUND and installUPPayPlugin records that the install was asked for.
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {
	public static final int PLUGIN_NOT_FOUND = -1;
	public static int installRequests = 0;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		return PLUGIN_NOT_FOUND;
	}

	public static boolean installUPPayPlugin(Activity activity) {
		installRequests++;
		return true;
	}
}
