/*
 * Lists the account's patients in a pull-to-refresh list. The initial load, each pull and each
 * broadcast with MAIN_BROADCASTRECEIVER_ACTION call getData, which fetches PATIENT_LIST, replaces
 * the shared list, redraws the adapter and ends the refresh indicator on success or failure. A row
 * tap opens PatientInfoActivity with that patient, and the add button opens CreatePatientActivity.
 * The receiver is registered in onCreate and removed in onDestroy, and the back key asks before
 * finishing.
 */
package com.yl.patient.app.activity.patient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.PatientBeanListAdapter;
import com.yl.patient.app.activity.bean.PatientBean;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.app.utils.ToastUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.FinalDialog;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class PatientActivity extends FinalActivity {
	/**
	 * Backs the adapter; list positions are one higher than the indexes used here, so list index n
	 * is position n+1.
	 */
	private List<PatientBean> list = new ArrayList<>();
	@ViewInject(click="onClick",id = R.id.add_btn)
	Button add_btn;
	private  PatientBeanListAdapter adapter;
	@ViewInject (id = R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;
	/**
	 * Same string as Patient1Activity.MAIN_BROADCASTRECEIVER_ACTION, so a single broadcast reloads
	 * both screens.
	 */
	public static final String MAIN_BROADCASTRECEIVER_ACTION = 
		   "com.zuoyi.patient.app.activity.PatientActivity";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient);
		registerBroadcastReceiver();
		// The adapter and the item listener go on the inner ListView, so its header row takes
		// position 0.
		ListView listView = pullToRefreshListView.getRefreshableView();
		adapter =new PatientBeanListAdapter(this, list);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PatientActivity.this,PatientInfoActivity.class);
				// position-1 skips that header row; for example, the first patient arrives as
				// position 1 and reads list.get(0).
				intent.putExtra("patient", list.get(position-1));
				startActivity(intent);

			}
		});
		// A pull starts a full reload rather than paging, and the reply replaces the list.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// getData's answer, or its failure, ends the refresh indicator.
				getData();
			}
		});
		// Removes the line drawn between rows.
		listView.setDivider(null);
		getData();
	}
	/**
	 * Also finishes the pull-to-refresh started by a pull; calling onRefreshComplete when no pull
	 * is active is how the first load ends.
	 */
	private void getData(){
		AjaxParams params = new AjaxParams();
		NetUtils.getIntence(this)
				.getResultWithKey(HttpConfig.getinstance().PATIENT_LIST,
						params, new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								List<PatientBean> patients = JSON.parseArray(t,
										PatientBean.class);
								// Each reply replaces the list, so two loads do not add up.
								list.clear();
								list.addAll(patients);
								adapter.notifyDataSetChanged();
								pullToRefreshListView.onRefreshComplete();
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								// Without this, a failed request would leave the refresh spinner
								// showing.
								pullToRefreshListView.onRefreshComplete();
							}
						});
	}
	/**
	 * Takes a ListView position like the click listener does, hence position-1. The server key is
	 * spelled "patienId".
	 */
	private void deletePatient(int position){
		AjaxParams params = new AjaxParams();
		params.put("patienId", list.get(position-1).getPatienId()+"");
		NetUtils.getIntence(this)
				.getResultWithKey(HttpConfig.getinstance().DELETE_PATIENT,
						params, new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								ToastUtils.ToastShort(PatientActivity.this, "删除成功");
								// Reloads from the server so the deleted row drops out.
								getData();
							}
						});
	}
	/**
	 * Bound to add_btn through the ViewInject click attribute.
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.add_btn:
			goCreateTreatment();
			break;
		}
	}
	private void goCreateTreatment(){
		Intent intent = new Intent(this,CreatePatientActivity.class);
		startActivity(intent);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	private void registerBroadcastReceiver(){
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(MAIN_BROADCASTRECEIVER_ACTION);
		registerReceiver(mBroadcastReceiver, intentfilter);
	}
	
	private void unRegisterBroadcastReceiver(){
		unregisterReceiver(mBroadcastReceiver);
	}
	@Override
	public void onDestroy(){
		// Unregisters the receiver that onCreate registered, before super.onDestroy.
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			FinalDialog.getInstance(this).showDialog("退出提示", "是否退出程序?", "确定",
					"取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
