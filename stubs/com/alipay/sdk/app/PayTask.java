// Billing stand-in for the Alipay SDK's PayTask: no money moves; it answers "cancelled" (6001)
// unless a test called setPaid(true), then success (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: makes every later pay(...) answer 9000. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * Answers at once with no pay screen, unlike the Alipay SDK.
	 */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
