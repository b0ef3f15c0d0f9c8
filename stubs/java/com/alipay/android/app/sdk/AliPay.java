// Stand-in for the Alipay SDK's payment call (the Alipay app and its SDK can't be had here).
// Billing answers unpaid: pay() returns the user-cancelled status unless a test sets the next answer.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static String nextAnswer;

	public AliPay(Activity activity, Handler handler) {
	}

	/** Set by a test: the answer of the next pay() call. */
	public static void setNextAnswer(String answer) {
		nextAnswer = answer;
	}

	public String pay(String orderInfo) {
		String answer = nextAnswer;
		nextAnswer = null;
		if (answer != null) {
			return answer;
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
