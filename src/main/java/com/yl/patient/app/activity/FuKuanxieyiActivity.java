/*
 * Loads one fixed page into a WebView and keeps links inside it. The back text finishes the
 * screen, and analytics tracks the page while it is visible.
 */
package com.yl.patient.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.HttpConfig;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;

/**
 * 服务协议: the agreement page at HttpConfig's FUWUXIEYI, opened from the order's pay step.
 */
public class FuKuanxieyiActivity extends FinalActivity {
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;
	@ViewInject(id = R.id.webView)
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fukuanxieyi);
		// Set before loadUrl, so the first page and any redirect from it already stay inside the
		// WebView.
		webView.setWebViewClient(new WebViewClient());
		// The address is read from the HttpConfig singleton on each creation, so whatever it holds
		// at that moment is what loads.
		webView.loadUrl(HttpConfig.getinstance().FUWUXIEYI);
	}

	@Override
	public void initTitleView() {
		title_text.setText("服务协议");
	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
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
