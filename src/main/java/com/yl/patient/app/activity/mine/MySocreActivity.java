/*
 * Score screen that shows the number passed in the "score" extra, or 0 when it is absent. Sharing
 * goes through ShareUtils, and a post reported with code 200 calls ADD_MYSCORE. After that it
 * re-fetches the profile to show the new score, broadcasts MineActivity's action so that screen
 * reloads too, and shows a success toast. The rules row opens SocreGuiZeActivity.
 */
package com.yl.patient.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.UserInfoBean;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.app.utils.ToastUtils;
import com.yl.patient.share.ShareUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

/**   
 * @Description: 我的积分页面
 */
public class MySocreActivity extends FinalActivity {

	@ViewInject(id = R.id.title_text)
	TextView title_text;
	
	@ViewInject(id = R.id.left_text,click = "titlleOnClick")
	TextView left_text;
	
	@ViewInject(click = "onClick",id = R.id.score_text)
	TextView score_text;
	
	@ViewInject(click = "onClick",id = R.id.score_guize_layout)
	LinearLayout score_guize_layout;
	@ViewInject(click = "onClick",id = R.id.share_layout)
	RelativeLayout share_layout;
	/**
	 * Only read from the intent; later updates write the text view directly.
	 */
	private int score;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score);
		score=getIntent().getIntExtra("score", 0);
		// Appending an empty string turns the int into text, for example 35 becomes "35".
		score_text.setText(score+"");
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.score_guize_layout:
			goScoreGuize();
			break;
		case R.id.share_layout:
			doShare();
			break;
		}
	}
	private void goScoreGuize() {
		Intent intent=new Intent(this,SocreGuiZeActivity.class);
		startActivity(intent);
	}   
	
	private void doShare() {
		ShareUtils share=new ShareUtils(this);
		share.setSnsPostListener(new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				
				
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform,int eCode, SocializeEntity entity) {
				// Code 200 adds points, -101 shows a not-authorized toast, and any other code does
				// nothing.
				if (eCode == 200) {  
					addMyScore();
	            } else if (eCode == -101){  
	            	ToastUtils.ToastShort(MySocreActivity.this, "没有授权");
	            }  
				
			}
		});
		share.openShare();
	}
	/**
	 * @Title: addMyScore
	 * @Description: 分享成功后增加积分
	 */
	private void addMyScore() {
		NetUtils.getIntence(MySocreActivity.this).getResultWithKey(HttpConfig.getinstance().ADD_MYSCORE,new AjaxParams(),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// Each step waits for the previous answer: add the points, then reload the
						// profile.
						getUserInfoData();
					}
				});
	}
	
	/**
	 * @Title: getUserInfoData
	 * @Description: 获取我的积分
	 */
	private void getUserInfoData() {
		NetUtils.getIntence(MySocreActivity.this).getResultWithKey(HttpConfig.getinstance().GET_USERINFO,new AjaxParams(),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						UserInfoBean userInfo = JSON.parseObject(t, UserInfoBean.class);
						// Shows the score as the server now reports it rather than adding to the
						// local value.
						score_text.setText(userInfo.getSorce()+"");
						// Lets MineActivity's receiver reload its profile, if that activity is
						// still registered.
						sendToMe();
						// The success toast appears only after both the add and the reload have
						// answered.
						ToastUtils.ToastShort(MySocreActivity.this, "分享成功");
					}
				});
	}
	private void sendToMe() {
		Intent intent = new Intent(MineActivity.MAIN_BROADCASTRECEIVER_ACTION);
		sendBroadcast(intent);
	}
	@Override
	public void initTitleView() {
		title_text.setText("我的积分");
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
