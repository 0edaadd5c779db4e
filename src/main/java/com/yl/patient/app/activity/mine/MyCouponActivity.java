/*
 * Coupon list screen. onCreate shows or hides the free-claim area from MineActivity.isShow, binds
 * the adapter to the list field and loads the user's coupons. Tapping the claim button calls
 * GET_COUPON. On success it clears isShow, reloads the list and asks the server for the claim
 * status again, which rewrites isShow and re-runs initGetBtn.
 */
package com.yl.patient.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.CouponAdapter;
import com.yl.patient.app.activity.bean.Coupon;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.app.utils.ToastUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**   
 * @Description: 我的优惠券
 */
public class MyCouponActivity extends FinalActivity {
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	
	@ViewInject(id = R.id.left_text,click = "titlleOnClick")
	TextView left_text;
	
	@ViewInject(id = R.id.right_text,click = "titlleOnClick")
	TextView right_text;
	
	@ViewInject(id = R.id.listView)
	ListView listView;
	
    /**
     * Visible only while MineActivity.isShow is true.
     */
    @ViewInject(id = R.id.get_coupon_layout)
    RelativeLayout get_coupon_layout;
    
	@ViewInject(click="onClick",id = R.id.get_coupon_button)
	Button get_coupon_button;
	
	/**
	 * The same list object is handed to the adapter, so it has to be changed in place; assigning a
	 * new list would leave the adapter on the old one.
	 */
	private List<Coupon> list;
	private CouponAdapter couponAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		// Runs before any request, so it uses whatever status MineActivity last stored.
		initGetBtn();
		initListView();
		getUserCoupon();
	}

	/**
	 * @Title: initGetBtn
	 * @Description: 初始化免费领用按钮，是否显示
	 */
	private void initGetBtn() {
		if(MineActivity.isShow){
			get_coupon_layout.setVisibility(View.VISIBLE);
		}else{
			get_coupon_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * @Title: initListView
	 * @Description: 初始化ListView
	 */
	private void initListView() {
		list = new ArrayList<Coupon>();
		couponAdapter = new CouponAdapter(this, list);
		listView.setAdapter(couponAdapter);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_coupon_button:
			doGetCoupon();
			break;
		}
	}

	/**
	 * @Title: getUserCoupon
	 * @Description: 我的优惠卷
	 */
	private void getUserCoupon() {
		String url = HttpConfig.getinstance().GET_COUPON_LIST;
		NetUtils.getIntence(this).getResultWithKey(url, new AjaxParams(),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// A null answer leaves the current list untouched.
						if(t != null){
							List<Coupon> mList = JSON.parseArray(t, Coupon.class);
							// Each answer replaces the list, so the reload after claiming a coupon
							// does not show duplicates, and an empty answer empties it.
							list.clear();
							if(mList != null && mList.size() > 0){
								list.addAll(mList);
							}
							couponAdapter.notifyDataSetChanged();
						}
					}
				});
	}
	/**
	 * @Title: doGetCoupon
	 * @Description: 免费领用
	 */
	private void doGetCoupon() {
		String url = HttpConfig.getinstance().GET_COUPON;
		NetUtils.getIntence(this).getResultWithKey(url, new AjaxParams(),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// The flag is cleared at once, but the claim area only hides when the
						// status answer below calls initGetBtn.
						MineActivity.isShow = false;
						ToastUtils.ToastShort(MyCouponActivity.this, "成功抢到优惠劵");
						getUserCoupon();
						getCanGetCouponStatus();
					}
				});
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
						// Same parsing as in MineActivity: null or empty gives false, otherwise
						// only "true" in any case gives true, and either way initGetBtn updates
						// the claim area.
						if(t != null && !("").equals(t)){
							MineActivity.isShow = Boolean.parseBoolean(t);
							initGetBtn();
						}else{
							MineActivity.isShow = false;
							initGetBtn();
						}
					}
				});
	}

	@Override
	public void initTitleView() {
		title_text.setText("我的优惠劵");
		right_text.setVisibility(View.VISIBLE);
		// Passing 0 removes the background, so the right title item shows as plain gray text.
		right_text.setBackgroundResource(0);
		right_text.setText("说明");
		right_text.setTextColor(getResources().getColor(R.color.gray));
	}
	
	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		// Only the left title item is handled, which closes the screen.
		case R.id.left_text:
			finish();
			break;
		}
	}
}
