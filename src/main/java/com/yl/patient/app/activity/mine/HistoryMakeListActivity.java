/*
 * Lists the user's past orders in a pull-to-refresh list. The list loads at creation and again on
 * each pull. Tapping a row opens OrderInfoActivity with that order. Each answer replaces the rows,
 * and both the success and the failure paths end the pull indicator.
 */
package com.yl.patient.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.HistoryMakeListAdapter;
import com.yl.patient.app.activity.bean.OrderInfoBean;
import com.yl.patient.app.net.NetUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class HistoryMakeListActivity extends FinalActivity {

	@ViewInject(click="titlleOnClick",id=R.id.left_text) TextView left_text;
	@ViewInject(id=R.id.title_text) TextView title_text;
	@ViewInject(id=R.id.pullToRefreshListView) PullToRefreshListView pullToRefreshListView;
	private HistoryMakeListAdapter historyMakeListAdapter;
	/**
	 * Backing data of historyMakeListAdapter.
	 */
	private List<OrderInfoBean> list = new ArrayList<OrderInfoBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_make_list);
		ListView listview = pullToRefreshListView.getRefreshableView();
		historyMakeListAdapter = new HistoryMakeListAdapter(this, list);
		listview.setAdapter(historyMakeListAdapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(HistoryMakeListActivity.this, OrderInfoActivity.class);
				// The pull-to-refresh header sits at position 0, so position 1 is the first order,
				// at index 0. Unlike the booking list, no "type" extra is sent here.
				intent.putExtra("booking", list.get(position-1));
				startActivity(intent);
			}
		});
		getData();
	}

	private void getData() {

		// No parameters are added, so the endpoint alone decides which orders come back.
		AjaxParams params = new AjaxParams();
		NetUtils.getIntence(HistoryMakeListActivity.this).getResultWithKey(HttpConfig.getinstance().HISTORY_ORDER_LIST,params, new AjaxCallBack<String>(){
			
			@Override
			public void onSuccess(String t) {
				List<OrderInfoBean> opbs = JSON.parseArray(t, OrderInfoBean.class);
				// Each answer replaces the list, which changes only together with the adapter.
				list.clear();
				list.addAll(opbs);
				historyMakeListAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Stops the pull indicator even when the request fails, so a failed pull does not
				// spin forever.
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void initTitleView() {
		// Sets the screen title text.
		title_text.setText("历史预约");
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
