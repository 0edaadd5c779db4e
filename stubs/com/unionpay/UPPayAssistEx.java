// Billing stand-in for the UnionPay payment plugin: starts the stand-in PayActivity,
// which answers pay_result "cancel" unless a test set another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;
	/** For tests only: the pay_result the stand-in answers ("success", "fail" or "cancel"). */
	public static volatile String answer = "cancel";

	public static void setAnswer(String value) {
		answer = value == null ? "cancel" : value;
	}

	/**
	 * Ignores spId and sysProvider and always returns 0, where UnionPay's returns -1 when its
	 * plugin is missing.
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
