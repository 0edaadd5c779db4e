/*
 * Lists the account's patients in a grid and keeps that grid in step with the server. getData
 * fetches PATIENT_LIST and replaces the shared list, and the adapter redraws from it. A tap opens
 * PatientInfoActivity for that patient. A confirmed long press sends DELETE_PATIENT and then
 * reloads. The add button and the adapter's success callback both open CreatePatientActivity. The
 * receiver is registered in onCreate and removed in onDestroy, and any broadcast with
 * MAIN_BROADCASTRECEIVER_ACTION it gets while registered triggers another reload.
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
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.PatientBeanList1Adapter;
import com.yl.patient.app.activity.bean.PatientBean;
import com.yl.patient.app.net.CallBack;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.app.utils.ToastUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.FinalDialog;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class Patient1Activity extends FinalActivity {
	/**
	 * Shared by the adapter, the click handlers and deletePatient; grid positions index straight
	 * into it, with no header offset.
	 */
	private List<PatientBean> list = new ArrayList<>();
	@ViewInject(click="onClick",id = R.id.add_btn)
	Button add_btn;
	private  PatientBeanList1Adapter adapter;
	@ViewInject (id = R.id.gridView)
	GridView gridView;
	/**
	 * Same string as PatientActivity.MAIN_BROADCASTRECEIVER_ACTION, so one such broadcast reloads
	 * both screens while both are registered.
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
		// Registered before the first load; onDestroy must unregister this same instance.
		registerBroadcastReceiver();
		// When the adapter reports success, the create screen opens; a failure report does
		// nothing.
		adapter =new PatientBeanList1Adapter(this, list,new CallBack() {
			
			@Override
			public void scuess(String result) {
				goCreateTreatment();
			}
			
			@Override
			public void faile() {
				
			}
		});
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Patient1Activity.this,PatientInfoActivity.class);
				// PatientInfoActivity reads this extra back with getSerializableExtra under the
				// same "patient" key.
				intent.putExtra("patient", list.get(position));
				startActivity(intent);

			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The last cell is the add cell, not a patient.
				if (position >= list.size())
					return false;
				// The dialog listener runs deletePatient with the long-pressed position, which is
				// why position is final.
				FinalDialog.getInstance(Patient1Activity.this).showDialog("删除提示", "是否删除该就诊人", "确定",
						"取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deletePatient(position);
							}
						});
				// Returning true consumes the long press, so the same touch does not also fire the
				// item click.
				return true;
			}
		});
		getData();
	}
	/**
	 * Sends no parameters and defines only onSuccess, so a failed request leaves the grid
	 * unchanged.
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
								// Each reply replaces the list, so the grid keeps its cells until
								// then and two reloads do not add up.
								list.clear();
								list.addAll(patients);
								adapter.notifyDataSetChanged();
							}
						});
	}
	private void deletePatient(int position){
		AjaxParams params = new AjaxParams();
		// The server key is spelled "patienId"; the id is turned into text by concatenation, so a
		// value of 7 is sent as "7".
		params.put("patienId", list.get(position).getPatienId()+"");
		NetUtils.getIntence(this)
				.getResultWithKey(HttpConfig.getinstance().DELETE_PATIENT,
						params, new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								ToastUtils.ToastShort(Patient1Activity.this, "删除成功");
								// Reloading from the server, not removing locally, keeps the grid
								// equal to the server's list.
								getData();
							}
						});
	}
	/**
	 * Bound to add_btn through the ViewInject click attribute; other ids fall through and do
	 * nothing.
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
		// Page tracking: onPageStart here is paired with onPageEnd in onPause, under the class
		// name.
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
		// Unregisters before super.onDestroy, matching the registration in onCreate.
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
