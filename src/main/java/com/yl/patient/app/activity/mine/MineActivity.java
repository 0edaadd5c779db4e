/*
 * Personal-centre screen that loads the signed-in user's profile from the server and routes taps
 * on its rows to other screens. onCreate registers a broadcast receiver, loads the profile and
 * shows the coupon red dot from the "config" preferences. It also asks the server whether a free
 * coupon can be claimed and stores the answer in the static isShow flag, which MyCouponActivity
 * reads and rewrites. Any broadcast with MAIN_BROADCASTRECEIVER_ACTION, such as the one
 * MySocreActivity sends after a score change, reloads the profile. The receiver is unregistered in
 * onDestroy, and the back key asks for confirmation before finishing.
 */
package com.yl.patient.app.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.UserInfoConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.UserInfoBean;
import com.yl.patient.app.activity.findexperts.AttentionActivity;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.app.utils.MidHander;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.FinalBitmap;
import com.zuoyi.afinal.FinalDialog;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

/**
 * 
 *个人中心
 */
public class MineActivity extends FinalActivity {
	/**
	 * Target of the avatar that finalBitmap loads once the profile holds an http address.
	 */
	@ViewInject(id = R.id.user_icon_img)
	TextView user_icon_img;

	@ViewInject(id = R.id.no_text)
	TextView no_text;

	@ViewInject(id = R.id.name_text)
	TextView name_text;
	@ViewInject(id = R.id.count_text)
	TextView count_text;

	@ViewInject(id = R.id.message_layout)
	RelativeLayout message_layout;
	/**
	 * The click attribute names the method that receives taps, so every view tagged this way is
	 * routed through onClick by its id.
	 */
	@ViewInject(click = "onClick", id = R.id.my_info_layout)
	RelativeLayout my_info_layout;
	@ViewInject(click = "onClick", id = R.id.attention_dictor_layout)
	RelativeLayout attention_dictor_layout;
	@ViewInject(click = "onClick", id = R.id.history_book_layout)
	RelativeLayout history_book_layout;
	@ViewInject(click = "onClick", id = R.id.my_score_layout)
	RelativeLayout my_score_layout;
	@ViewInject(click = "onClick", id = R.id.xiaofei_layout)
	RelativeLayout xiaofei_layout;
	@ViewInject(click = "onClick", id = R.id.jiankang_layout)
	RelativeLayout jiankang_layout;
	@ViewInject(click = "onClick", id = R.id.setting_layout)
	RelativeLayout setting_layout;

	@ViewInject(click = "onClick", id = R.id.exit_btn)
	Button exit_btn;

	@ViewInject(click = "onClick", id = R.id.coupon_layout)
	RelativeLayout coupon_layout;
	@ViewInject(id = R.id.coupon_red_text)
	TextView coupon_red_text;
	
	/**
	 * Created in onCreate and set to show the default icon both while loading and when loading
	 * fails.
	 */
	private FinalBitmap finalBitmap;

	/**
	 * Null until the first GET_USERINFO answer and replaced on each reload; goUserInfo passes it
	 * on and myScore reads the score from it.
	 */
	private UserInfoBean userInfo;
	/**
	 * Same action string that MySocreActivity.sendToMe broadcasts, so a score change there reloads
	 * the profile here.
	 */
	public final static String MAIN_BROADCASTRECEIVER_ACTION = "com.zuoyi.patient.app.activity.MineActivity";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getUserInfoData();
		}
	};
	/**
	 * Preference key whose missing value reads as true, so the red dot shows until the coupon
	 * screen has been opened once.
	 */
	private static final String is_frist_coupon="is_frist_coupon";
	private SharedPreferences sharhPreferences;
	/**
	 * Static and shared with MyCouponActivity, which reads it in initGetBtn and rewrites it; it
	 * stays false until a status answer arrives.
	 */
	public static boolean isShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		finalBitmap = FinalBitmap.create(this);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		registerBroadcastReceiver();
		// Both placeholder images are set before getUserInfoData can call display.
		finalBitmap
				.configLoadfailImage(R.drawable.user_default_icon);
		finalBitmap.configLoadingImage(R.drawable.user_default_icon);

		getUserInfoData();
		
		// The red dot comes from local preferences at once, while the claim status arrives
		// asynchronously.
		initCouponRedPoint();
		getCanGetCouponStatus();//是否免费领劵
	}
	
	/**
	 * 初始化小红点
	 */
	private void initCouponRedPoint() {
		sharhPreferences = getSharedPreferences("config", MODE_PRIVATE);
		// On a fresh install the key is absent and the default true makes the dot visible.
		boolean isFirst = sharhPreferences.getBoolean(is_frist_coupon, true);
		if(isFirst){
			coupon_red_text.setVisibility(View.VISIBLE);
		}else{
			coupon_red_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets the name label to its bare prefix first, so a reload whose answer has no name does
	 * not keep an old name.
	 */
	private void getUserInfoData() {
		name_text.setText("姓名:");
		AjaxParams params = new AjaxParams();
		NetUtils.getIntence(this).getResultWithKey(
				HttpConfig.getinstance().GET_USERINFO, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						userInfo = JSON.parseObject(t, UserInfoBean.class);
						// The avatar is only requested for values starting with "http"; otherwise
						// the image view is left as it is.
						if (userInfo.getUserIcon() != null
								&& userInfo.getUserIcon().startsWith("http")) {
							finalBitmap.display(user_icon_img,
									userInfo.getUserIcon());
						}
						if (userInfo.getName() != null) {
							name_text.setText("姓名:" + userInfo.getName());
						}
						// The number comes from the user bean stored through UserInfoConfig, not
						// from this response.
						no_text.setText("编号:"
								+ UserInfoConfig.getUserBean(MineActivity.this)
										.getUid());
					}
				});
	}

	public void onClick(View v) {
		// Ids without a case fall through and do nothing.
		switch (v.getId()) {

		case R.id.coupon_layout:
			goMyCouponActivity();
			break;	
		case R.id.my_info_layout:
			goUserInfo();
			break;
		case R.id.attention_dictor_layout:
			goAttentionActivity();
			break;
		case R.id.history_book_layout:
			historyBooking();
			break;
		case R.id.my_score_layout:
			myScore();
			break;
		case R.id.xiaofei_layout:
			xiaofei();
			break;
		case R.id.jiankang_layout:
			goHP();
			break;
		case R.id.setting_layout:
			goSetting();
			break;
		case R.id.exit_btn:
			MidHander.exitLogin(this);
			break;
		}
	}

	/**
	 * @Title: getCanGetCouponStatus
	 * @Description: 是否可以免费领劵
	 */
	private void getCanGetCouponStatus() {
		String url = HttpConfig.getinstance().GET_COUPON_STATUS;
		NetUtils.getIntence(this).getResultWithKey(url, new AjaxParams(),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// A null or empty answer counts as false; otherwise Boolean.parseBoolean
						// is true only for "true" in any case, so "1" also gives false.
						if(t != null && !("").equals(t)){
							isShow = Boolean.parseBoolean(t);
						}else{
							isShow = false;
						}
					}
				});
	}
	/**
	 * @Title: goMyCouponActivity
	 * @Description: 我的优惠券
	 */
	private void goMyCouponActivity() {
		// Writing false makes initCouponRedPoint hide the dot on later launches, and the dot is
		// hidden now as well.
		sharhPreferences.edit().putBoolean(is_frist_coupon, false).commit();
		coupon_red_text.setVisibility(View.GONE);
		Intent intent = new Intent(this, MyCouponActivity.class);
		startActivity(intent);
	}

	/**
	 * 个人资料
	 * 
	 */

	private void goUserInfo() {
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("userinfo", userInfo);
		// The profile travels as the "userinfo" extra with request code 1.
		startActivityForResult(intent, 1);
	}

	/**
	 * 个人设置
	 */
	private void goSetting() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 关注医生
	 */
	private void goAttentionActivity() {
		Intent intent = new Intent(this, AttentionActivity.class);
		startActivity(intent);
	}

	/**
	 * 历史预约
	 */
	private void historyBooking() {
		Intent intent = new Intent(this, HistoryMakeListActivity.class);
		startActivity(intent);
	}

	/**
	 * 我的积分
	 */
	private void myScore() {
		Intent intent = new Intent(this, MySocreActivity.class);
		// Before the user info has answered the extra is left out, and the score shows 0.
		if (userInfo != null) {
			intent.putExtra("score", userInfo.getSorce());
		}
		startActivity(intent);
	}

	/**
	 * 我的消费--就诊卡
	 */
	private void xiaofei() {
		Intent intent = new Intent(this, XiaoFeiActivity.class);
		startActivity(intent);
	}

	/**
	 * 健康套卡
	 */
	private void goHP() {
		Intent intent = new Intent(this, HealthyPackageActivity.class);
		startActivity(intent);
	}

	private void registerBroadcastReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(MAIN_BROADCASTRECEIVER_ACTION);
		registerReceiver(mBroadcastReceiver, intentfilter);
	}

	private void unRegisterBroadcastReceiver() {
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate before the activity is torn down.
		unRegisterBroadcastReceiver();
		super.onDestroy();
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
	public boolean onKeyDown(int keyCode,KeyEvent event){  

        boolean flag = false;  

        // Returning true stops the default back handling, so the activity only finishes through
        // the dialog listener.
        if(keyCode == KeyEvent.KEYCODE_BACK){  
        	 FinalDialog.getInstance(MineActivity.this).showDialog("退出提示", "是否退出程序?", "确定", "取消",
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                        	 finish();
                         }
                     });

            flag = true;  

        }else{  

            // Other keys keep their default behaviour.
            flag = super.onKeyDown(keyCode, event);  

        }  

        return flag;  

    } 
}
