/*
 * Settings screen whose only action row, guide_layout, starts the intro pages, while the back text
 * finishes the screen. Both taps arrive through methods named in ViewInject click attributes.
 */
package com.yl.patient.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.activity.R;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;

/**
 * 设置. Opens the intro pages again; with a "from" extra DaoHangActivity only closes at the end.
 */
public class SettingActivity extends FinalActivity {
	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(click = "onClick", id = R.id.guide_layout)
	RelativeLayout guide_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	/**
	 * Only guide_layout is handled; any other view id routed here is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_layout:
			Intent intent = new Intent(this, DaoHangActivity.class);
			// Marks this start as a revisit from settings. This screen stays underneath on the
			// back stack and shows again once the intro closes.
			intent.putExtra("from", "setting");
			startActivity(intent);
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

	@Override
	public void initTitleView() {
		title_text.setText("设置");
	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
	}
}
