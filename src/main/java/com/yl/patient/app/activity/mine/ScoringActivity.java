/*
 * Rating screen that sends a comment, the star rating and the "dic_id" extra to SUBMIT_COMMENT.
 * onCreate registers the activity with ActivityUtils.addOrderActivity. After a successful submit,
 * ActivityUtils.finshOrderActivitys is called on that group instead of finishing only this screen.
 */
package com.yl.patient.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.ActivityUtils;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.app.utils.ToastUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

/**   
 * @Description: 评分界面
 */
public class ScoringActivity extends FinalActivity {

	@ViewInject(id = R.id.title_text)
	TextView title_text;
	
	@ViewInject(id = R.id.left_text,click = "titlleOnClick")
	TextView left_text;
	
	@ViewInject(id = R.id.ratingBar)
	RatingBar ratingBar;
	
	@ViewInject(id = R.id.content_edit)
	EditText content_edit;
	
	@ViewInject(click = "onClick",id = R.id.submit_btn)
	Button submit_btn;
	/**
	 * Read from the "dic_id" extra and sent unchanged; null when the extra is absent.
	 */
	private String dicId;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the group that finshOrderActivitys acts on after a successful
		// submit.
		ActivityUtils.addOrderActivity(this);
		setContentView(R.layout.activity_scoring);
		dicId = getIntent().getStringExtra("dic_id");
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			submitComment();
			break;
		}
	}
	
	private void submitComment() {
		// Sent as typed, even when empty.
		String content = content_edit.getText().toString();
		float score = ratingBar.getRating();
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		// The float rating becomes text, for example four stars gives "4.0" and four and a half
		// gives "4.5".
		params.put("score", score +"");
		params.put("dic_id", dicId);
		NetUtils.getIntence(this).getResultWithKey(
				HttpConfig.getinstance().SUBMIT_COMMENT, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						ToastUtils.ToastShort(ScoringActivity.this, "评论成功");
						// Acts on the activities registered through addOrderActivity, which
						// include this one.
						ActivityUtils.finshOrderActivitys();
					}
					
				});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking, started here and ended in onPause.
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
		title_text.setText("评分");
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
