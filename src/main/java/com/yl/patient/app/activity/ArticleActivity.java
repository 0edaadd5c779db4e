/*
 * Chooses between two views in one layout: a scrolling text view for inline content, or a WebView
 * for the article's address. The Article arrives as a Serializable extra and is kept in a field so
 * initTitleView can read its title. Analytics page tracking brackets each period the screen is
 * visible.
 */
package com.yl.patient.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.activity.bean.Article;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;

/**
 * 文章: shows the "article" extra. Its text content when it has one, otherwise the page at
 * contentUrl.
 */
public class ArticleActivity extends FinalActivity {
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;
	@ViewInject(id = R.id.content_layout)
	ScrollView content_layout;
	@ViewInject(id = R.id.content_text)
	TextView content_text;
	@ViewInject(id = R.id.webView)
	WebView webView;

	private Article article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView, which calls initTitleView.
		article = (Article) getIntent().getSerializableExtra("article");
		setContentView(R.layout.activity_article);
		// Null and empty content both fall through to the web page; text made only of spaces still
		// counts as content.
		String content = article.getContent();
		if (content != null && !"".equals(content)) {
			content_text.setText(content);
		} else {
			content_layout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			// Links open inside this screen, not in a browser.
			webView.setWebViewClient(new WebViewClient());
			// With no address either, the WebView is shown but stays blank.
			if (article.getContentUrl() != null) {
				webView.loadUrl(article.getContentUrl());
			}
		}
	}

	@Override
	public void initTitleView() {
		title_text.setText(article.getTile());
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
		// onPageStart and onPageEnd are paired by class name, so each screen counts as its own
		// page in MobclickAgent.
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
