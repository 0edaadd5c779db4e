/*
 * Lists the user's orders from RECORDS_OF_CONSUME_LIST. onCreate binds XiaoFeiListAdapter to the
 * list field and then calls getData. getData posts through getResultWithKey, which adds uid and
 * ukey, and on success replaces the list's contents and notifies the adapter. The adapter and the
 * callback share one list instance, so the list is changed in place and never reassigned. The
 * request runs only once, on create.
 */
package com.yl.patient.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.XiaoFeiListAdapter;
import com.yl.patient.app.activity.bean.OrderInfoBean;
import com.yl.patient.app.net.NetUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消费: the user's paid orders.
 */
public class XiaoFeiActivity extends FinalActivity {
	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.listView)
	ListView listView;

	private List<OrderInfoBean> list = new ArrayList<OrderInfoBean>();
	private XiaoFeiListAdapter xiaoFeiListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaofei);
		// The adapter must exist before getData, because onSuccess calls notifyDataSetChanged on
		// it.
		xiaoFeiListAdapter = new XiaoFeiListAdapter(this, list);
		listView.setAdapter(xiaoFeiListAdapter);
		getData();
	}

	private void getData() {
		NetUtils.getIntence(this).getResultWithKey(
				HttpConfig.getinstance().RECORDS_OF_CONSUME_LIST, new AjaxParams(),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// Clearing first makes the list mirror the latest answer. A null body or a
						// null parse result leaves the list empty, and the adapter is still
						// notified.
						list.clear();
						if (t != null) {
							List<OrderInfoBean> orders = JSON.parseArray(t, OrderInfoBean.class);
							if (orders != null) {
								list.addAll(orders);
							}
						}
						xiaoFeiListAdapter.notifyDataSetChanged();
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

	@Override
	public void initTitleView() {
		title_text.setText("我的消费");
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
