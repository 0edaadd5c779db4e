/*
 * Shared helpers: order status text, logout, and the request for the accompaniment fee.
 */
package com.yl.patient.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.yl.patient.app.ActivityUtils;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.UserInfoConfig;
import com.yl.patient.app.activity.user.LoginActivity;
import com.yl.patient.app.net.NetUtils;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

public class MidHander {

	/**
	 * 订单状态文字
	 */
	public static String getOrderStatus(Integer status) {
		if (status == null) {
			return "未知";
		}
		// Codes 0 to 9 map to fixed labels; null and any other value give 未知.
		switch (status) {
		case 0:
			return "待审核";
		case 1:
			return "已拒绝";
		case 2:
			return "待支付";
		case 3:
			return "已支付";
		case 4:
			return "已确认";
		case 5:
			return "已评价";
		case 6:
			return "已忽略";
		case 7:
			return "已过期";
		case 8:
			return "已取消";
		case 9:
			return "已退款";
		default:
			return "未知";
		}
	}

	/**
	 * 退出登录: 清除用户信息, 关闭主页面, 打开登录页
	 */
	public static void exitLogin(Activity activity) {
		// Because the main screens are finished here, the FROM_EXIT extra is what makes
		// LoginActivity start MainActivity again after a successful login.
		UserInfoConfig.clearUserInfo(activity);
		UserInfoConfig.isLogined = false;
		ActivityUtils.finshMainActivitys();
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("from", LoginActivity.FROM_EXIT);
		activity.startActivity(intent);
	}

	/**
	 * 获取陪诊费用
	 */
	public static void getWithDiawithDiagnosisMoney(Activity activity, AjaxCallBack<String> callBack) {
		// getResultWithKey adds uid and ukey to the empty params; the callback receives the data
		// field as text.
		NetUtils.getIntence(activity).getResultWithKey(HttpConfig.getinstance().WITH_DIAGNOSIS_MONEY,
				new AjaxParams(), callBack);
	}
}
