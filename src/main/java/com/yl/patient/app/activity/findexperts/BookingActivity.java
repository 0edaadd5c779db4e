/*
 * Appointment form that books one of the account's patients with the experts whose ids arrive in
 * the intent. onCreate reads the intent extras and fills two spinners, one with fixed booking
 * types and one with the patient list. It then loads patients and registers a receiver, so a
 * broadcast with MAIN_BROADCASTRECEIVER_ACTION reloads the patients and selects the last one.
 * Submitting runs doBook, which posts the selected patient, expert ids, address, type and amounts.
 * On success the screen shows how many experts were asked, and its confirm button closes the
 * booking screens through ActivityUtils; on failure it offers to resend. The receiver registered
 * in onCreate is removed in onDestroy.
 */
package com.yl.patient.app.activity.findexperts;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.ActivityUtils;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.DateActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.BookPatientAdapter;
import com.yl.patient.app.activity.bean.PatientBean;
import com.yl.patient.app.activity.patient.CreatePatientActivity;
import com.yl.patient.app.net.NetUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.FinalDialog;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class BookingActivity extends FinalActivity{
	
	/**
	 * Any component that broadcasts this action makes an open booking screen reload its patient
	 * list.
	 */
	public static final String MAIN_BROADCASTRECEIVER_ACTION = "com.zuoyi.patient.app.activity.BookActivity";
	
	@ViewInject(id = R.id.title_text)
	TextView title_text;

	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;

	@ViewInject(id=R.id.booking_type_spinner)
	Spinner booking_type_spinner;
	@ViewInject(id=R.id.patient_message_edit)
	EditText patient_message_edit;
	@ViewInject(id=R.id.booking_person_spinner)
	Spinner booking_person_spinner;
	@ViewInject(id=R.id.submit_btn,click="onClick")
	Button submit_btn;
	private BookPatientAdapter bookPatientAdapter;
	private List<PatientBean> patientList = new ArrayList<PatientBean>();
	/**
	 * doBook sends the text at the type spinner's selected index as patientMessage, so the order
	 * here maps each index to a type.
	 */
	private String[] bookTypes = new String[]{"住院","手术","看片"};
	/**
	 * Comma-separated expert ids; the success message counts the experts by splitting on commas,
	 * e.g. "3,7,9" gives 3.
	 */
	private String dicIds;
	private String orderAddress;
	private String moneys;
	private String areaCode;
	private String[] moneyss;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent that matches the filter reloads with isAdd true, which selects the last
			// patient.
			if (intent != null) {
				getPatientListData(true);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking);
		// Registers this screen with ActivityUtils, so the confirmation after booking can finish
		// it together with the other booking screens.
		ActivityUtils.addBookActivity(this);
		dicIds = getIntent().getStringExtra("dicIds");
		orderAddress = getIntent().getStringExtra("orderAddress");
		moneys = getIntent().getStringExtra("moneys");
		areaCode = getIntent().getStringExtra("area_code");
		initSpinner();
		// false keeps the spinner's default selection on the first load.
		getPatientListData(false);
		registerBroadcastReceiver();
	}

	@Override
	public void initTitleView() {
		title_text.setText("预约表单");
	}
	/**
	 * 头监听
	 */
	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		case R.id.title_text:
			break;
		}
	}
	
	private void initSpinner(){
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, bookTypes);
		booking_type_spinner.setAdapter(adapter);
		bookPatientAdapter = new BookPatientAdapter(this, patientList);
		booking_person_spinner.setAdapter(bookPatientAdapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_time_layout://预约时间
			Intent intent = new Intent(this, DateActivity.class);
			// Request code 1 is the one that onActivityResult checks.
			startActivityForResult(intent, 1);
	    	break;
		case R.id.submit_btn:
			doBook();
	    	break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!(data == null)) {
			if (requestCode ==1) {
				data.getStringExtra("start");
				data.getStringExtra("end");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void getPatientListData(final boolean isAdd){
		AjaxParams params = new AjaxParams();
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().PATIENT_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t){
				List<PatientBean> patients = JSON.parseArray(t, PatientBean.class);
				// Each answer replaces the spinner entries, so a reload does not duplicate them.
				patientList.clear();
				// An empty answer leaves patientList empty and asks whether to add a patient;
				// doBook then submits nothing, because no position is valid.
				if(patients.size() == 0){
					showIsAddPatientDialog();
				}else{
					patientList.addAll(patients);
					if(isAdd){
						// Selects the last entry; e.g. with 4 patients, index 3 is selected.
						booking_person_spinner.setSelection(patients.size() - 1);
					}
					bookPatientAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void showIsAddPatientDialog(){
		FinalDialog dialog = FinalDialog.getInstance(BookingActivity.this);
		// Only the confirm button has a listener, which opens CreatePatientActivity; cancel just
		// closes the dialog.
		dialog.showDialog("系统提示", "未检测到有就诊人,是否添加就诊人", "确定", "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(BookingActivity.this, CreatePatientActivity.class);
				startActivity(intent);
			}
		});
	}
	
	//预约
	private void doBook(){
		int position = booking_person_spinner.getSelectedItemPosition();
		// 没有选中的就诊人时不提交
		if (position < 0 || position >= patientList.size()) {
			return;
		}
		NetUtils net = NetUtils.getIntence(BookingActivity.this);
		// Turns on the NetUtils progress dialog for this request.
		net.setShowDialog(true);
		AjaxParams params = new AjaxParams();
		// Appending "" sends the id as a string parameter.
		params.put("patientId", patientList.get(position).getPatienId() + "");//patientId 就诊人id
		params.put("dicIds", dicIds);
		params.put("orderAddress", orderAddress);
		params.put("patientMessage", bookTypes[booking_type_spinner.getSelectedItemPosition()]);//预约类型
		params.put("moneys", moneys);
		net.getResultWithKey(HttpConfig.getinstance().MAKE_APPOINTMENT, params, new AjaxCallBack<String>() {
			// Created along with the callback object and used only by onFailure.
			FinalDialog dialog = FinalDialog.getInstance(BookingActivity.this);

			@Override
			public void onSuccess(String t) {
				AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);
				// Not cancelable, so the user has to press confirm, which finishes the booking
				// screens.
				builder.setCancelable(false);
				builder.setTitle("预约提示");
				String message = "您已向count位专家成功发出会诊请求，敬请等待专家确认";
				// e.g. dicIds "3,7" gives 2, so the message names 2 experts.
				int count = dicIds.split(",").length;//多个专家
				message = message.replace("count", count +"");
				builder.setMessage(message);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtils.finshBookActivitys();
					}
				});
				builder.create().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.showDialog("预约提示", strMsg, "重新发送", "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resending runs doBook again, rebuilding the parameters from the current
						// spinner selections.
						doBook();
					}
				});
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page that onResume started, before the pause call.
		MobclickAgent.onPageEnd(this.getClass().getName());// 保证 onPageEnd
															// 在onPause
															// 之前调用,因为
															// onPause
															// 中会保存信息
		MobclickAgent.onPause(this);
	}
	
	/** 注册广播接收 */
	private void registerBroadcastReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(MAIN_BROADCASTRECEIVER_ACTION);
		registerReceiver(mBroadcastReceiver, intentfilter);
	}

	/** 取消广播注册 */
	private void unRegisterBroadcastReceiver() {
		unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	public void onDestroy() {
		// Removes the receiver registered in onCreate before the activity is destroyed.
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}
}
