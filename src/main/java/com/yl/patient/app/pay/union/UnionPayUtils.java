/*
 * Starts the UnionPay payment plugin for a transaction number.
 */
package com.yl.patient.app.pay.union;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付: 启动支付控件, 结果在onActivityResult的pay_result中返回
 */
public class UnionPayUtils {

	/**
	 * @param mode "00" 正式环境, "01" 测试环境
	 */
	public static void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// tn and mode reach the plugin unchanged; the two middle arguments are null.
		UPPayAssistEx.startPay(activity, null, null, tn, mode);
	}
}
