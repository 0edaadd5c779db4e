/*
 * A phone-and-password login screen. doLogin checks both fields, then posts them through
 * NetUtils.getResult with a loading dialog; getResult does not add the uid and ukey that
 * getResultWithKey adds. On success it stores the returned UserBean through UserInfoConfig, sets
 * the logged-in flag, reopens MainActivity when started with from = FROM_EXIT, and finishes. On
 * failure NetUtils shows the toast and the screen stays open. LoginDialogActivity inherits all of
 * this.
 */
package com.yl.patient.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.UserInfoConfig;
import com.yl.patient.app.activity.MainActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.UserBean;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.app.utils.ToastUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

/**
 * 登录. Extra "showTitle" true shows the back button. MidHander.exitLogin opens this screen with
 * "from" = FROM_EXIT after closing the main screen, so a login then opens MainActivity again.
 */
public class LoginActivity extends FinalActivity {
	/**
	 * Value of the "from" extra that makes a successful login start MainActivity before finishing.
	 */
	public static final String FROM_EXIT = "exit";

	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;
	@ViewInject(id = R.id.mobile_edit)
	EditText mobile_edit;
	@ViewInject(id = R.id.password_edit)
	EditText password_edit;
	@ViewInject(id = R.id.login_btn, click = "onClick")
	Button login_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initTitleView() {
		title_text.setText("登录");
		// Defaults to false, so a caller that passes nothing gets a screen without the back
		// button.
		boolean showTitle = getIntent().getBooleanExtra("showTitle", false);
		left_text.setVisibility(showTitle ? View.VISIBLE : View.GONE);
	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			doLogin();
			break;
		}
	}

	private void doLogin() {
		// Both fields are trimmed, so input of only spaces counts as empty.
		String mobile = mobile_edit.getText().toString().trim();
		String password = password_edit.getText().toString().trim();
		if ("".equals(mobile)) {
			ToastUtils.ToastShort(this, "请输入手机号");
			return;
		}
		if ("".equals(password)) {
			ToastUtils.ToastShort(this, "请输入密码");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		params.put("password", password);
		NetUtils net = NetUtils.getIntence(this);
		// getIntence returns a fresh NetUtils, so this dialog setting applies to this request
		// alone.
		net.setShowDialog(true);
		net.getResult(HttpConfig.getinstance().LOGIN, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				UserBean user = JSON.parseObject(t, UserBean.class);
				UserInfoConfig.commitUserInfo(user, LoginActivity.this);
				UserInfoConfig.isLogined = true;
				// Any other or missing "from" value only finishes, which returns to whatever
				// screen opened login.
				if (FROM_EXIT.equals(getIntent().getStringExtra("from"))) {
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
				}
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
