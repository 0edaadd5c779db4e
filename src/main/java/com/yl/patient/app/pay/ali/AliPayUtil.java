/*
 * Builds an Alipay order string and runs PayTask on a new thread, because pay blocks until the
 * payment flow ends. The raw result string reaches the caller's handler for PayResult to parse.
 */
package com.yl.patient.app.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: 拼订单信息, 在子线程调用PayTask, 结果发给handler (what = 1)
 * 订单信息不做签名
 */
public class AliPayUtil {
	public static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private Handler handler;

	public AliPayUtil(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void pay(String orderNo, float price, Map<String, String> params) {
		final String orderInfo = getOrderInfo(orderNo, price, params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The handler's own looper decides which thread handles the result.
				handler.sendMessage(msg);
			}
		}).start();
	}

	private String getOrderInfo(String orderNo, float price, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("out_trade_no=\"").append(orderNo).append("\"");
		sb.append("&subject=\"预约费用\"");
		sb.append("&body=\"订单").append(orderNo).append("\"");
		// Float.toString formats the price, e.g. 100f gives "100.0" and 0.5f gives "0.5".
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		// Passback data is added only for a non-empty map, as that map's JSON text.
		if (params != null && !params.isEmpty()) {
			sb.append("&passback_params=\"").append(JSON.toJSONString(params)).append("\"");
		}
		return sb.toString();
	}
}
