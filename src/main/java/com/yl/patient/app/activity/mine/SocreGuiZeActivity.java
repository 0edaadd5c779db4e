/*
 * Static page: the layout holds the rules, initTitleView sets the heading, the left text finishes
 * through the titlleOnClick binding, and onResume and onPause bracket the visit for analytics.
 */
package com.yl.patient.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.activity.R;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;

/**
 * 积分规则. The rules are plain text in the layout.
 */
public class SocreGuiZeActivity extends FinalActivity {
	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	@ViewInject(id = R.id.title_text)
	TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_socre_guize);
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

	@Override
	public void initTitleView() {
		title_text.setText("积分规则");
	}

	/**
	 * Any view id other than left_text that reaches here is ignored, so only the back text closes
	 * the screen.
	 */
	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
	}
}
