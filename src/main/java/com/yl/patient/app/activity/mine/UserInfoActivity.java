/*
 * Shows the signed-in user's name and avatar from the UserInfoBean passed in the intent. onCreate
 * reads the extra before initView. initView fills the views only when a bean arrived, and loads
 * the avatar through FinalBitmap only when an icon address is set. onResume and onPause report
 * page start and end to MobclickAgent under the class name, and the back text finishes the screen.
 */
package com.yl.patient.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.UserInfoBean;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.FinalBitmap;
import com.zuoyi.afinal.annotation.view.ViewInject;

/**
 * 个人资料. Shows the "userinfo" extra from MineActivity, which is null when MineActivity's
 * request has not answered yet.
 */
public class UserInfoActivity extends FinalActivity {
	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.user_icon_img)
	TextView user_icon_img;
	@ViewInject(id = R.id.name_text)
	TextView name_text;

	private UserInfoBean userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		userInfo = (UserInfoBean) getIntent().getSerializableExtra("userinfo");
		initView();
	}

	private void initView() {
		// With no bean, every view keeps its layout default.
		if (userInfo == null) {
			return;
		}
		if (userInfo.getUserIcon() != null) {
			FinalBitmap finalBitmap = FinalBitmap.create(this);
			// If loading fails, the default avatar drawable is shown instead.
			finalBitmap.configLoadfailImage(R.drawable.user_default_icon);
			finalBitmap.display(user_icon_img, userInfo.getUserIcon());
		}
		name_text.setText(userInfo.getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same class name.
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
		title_text.setText("个人资料");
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
