/*
 * Shows the user's paid appointment reminders in a pull-to-refresh list. The list loads at
 * creation, on each pull, and whenever a broadcast on BROADCASTRECEIVER_ACTION carries the type
 * "topay". After each successful load the number of rows is broadcast to MainActivity with the
 * type "me". The receiver is registered in onCreate and unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package com.yl.patient.app.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.MainActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.BookingListAdapter;
import com.yl.patient.app.activity.bean.OrderInfoBean;
import com.yl.patient.app.net.NetUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.FinalDialog;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class BookingMessageListActivity extends FinalActivity{

	private PullToRefreshListView payedPullToRefreshListView;

	private BookingListAdapter payedBookingListAdapter;
	/**
	 * Action other screens broadcast to make this list reload; it is heard only between onCreate
	 * and onDestroy.
	 */
	public static final  String BROADCASTRECEIVER_ACTION="com.zuoyi.patient.app.activity.mine.BookingMessageListActivity";
	/**
	 * Backing data of payedBookingListAdapter; every load replaces its contents.
	 */
	private List<OrderInfoBean> payedList = new ArrayList<OrderInfoBean>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_list);
		registerBroadcastReceiver();
		// initViewPage must run before setAdapter, which reads the list view it finds.
		// getPayedData comes last because its answer uses the adapter.
		initViewPage();
		setAdapter();
		
		getPayedData();
	}

	

	private void initViewPage() {
		

		payedPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		payedPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getPayedData();
			}
		});
	}

	private void setAdapter() {

		ListView processedListview = payedPullToRefreshListView.getRefreshableView();
		payedBookingListAdapter = new BookingListAdapter(this, payedList,2);
		processedListview.setAdapter(payedBookingListAdapter);
		processedListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BookingMessageListActivity.this, OrderInfoActivity.class);
				intent.putExtra("type", "payed");
				// The pull-to-refresh list puts its header view at position 0 of the inner
				// ListView, so a tap on the first order gives position 1, which maps to index 0.
				intent.putExtra("booking", payedList.get(position-1));
				startActivity(intent);
			}
		});
	}

	private void getPayedData() {
		AjaxParams payedparams = new AjaxParams();
		// The request asks only for orders of type "payed".
		payedparams.put("type", "payed");
		NetUtils.getIntence(BookingMessageListActivity.this).getResultWithKey(HttpConfig.getinstance().APPOINTMENT_REMINDER_LIST, payedparams,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						List<OrderInfoBean> orderInfos = JSON.parseArray(t, OrderInfoBean.class);
						// Each answer replaces the list, so two loads do not add up.
						payedList.clear();
						payedList.addAll(orderInfos);
						payedBookingListAdapter.notifyDataSetChanged();
						// Ends the pull indicator, as onFailure does.
						payedPullToRefreshListView.onRefreshComplete();
						showMessage();
						
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						payedPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * The count is taken after the list was replaced, so it reflects the latest load; for example,
	 * 3 orders send count 3 and an empty answer sends 0.
	 */
	private void showMessage() {
		int count = payedList.size();
		
		Intent intent = new Intent(MainActivity.MAIN_BROADCASTRECEIVER_ACTION);
		intent.putExtra("type", "me");
		intent.putExtra("count", count);
		sendBroadcast(intent);
	}
	
	
	
	private void registerBroadcastReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(BROADCASTRECEIVER_ACTION);
		registerReceiver(mBroadcastReceiver, intentfilter);  
	}  

	private void  unRegisterBroadcastReceiver() { 
		unregisterReceiver(mBroadcastReceiver);  
	}

	/**
	 * Only the type "topay" reloads the list; "tosure", any other type and a missing type do
	 * nothing.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String type = intent.getStringExtra("type");
				if("tosure".equals(type)){
				}else if("topay".equals(type)){
					getPayedData();
				}
			}
		}
	};

	@Override
	public void onDestroy(){
		// Undoes the registration from onCreate; Android throws if a receiver is unregistered
		// without a matching register call.
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed and only the dialog's listener can finish the screen; other keys go to
		// the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			FinalDialog.getInstance(BookingMessageListActivity.this).showDialog("退出提示", "是否退出程序?", "确定", "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			flag = true;
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
