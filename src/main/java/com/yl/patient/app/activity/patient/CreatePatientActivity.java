/*
 * A form for creating or editing a patient, with a grid of check reports. onCreate fills the
 * fields from the optional PatientBean, then builds the report list from that patient's reports
 * plus one trailing blank item. Tapping any cell opens UploadImgActivity with the cell's position,
 * image path and description. The result is written back into that item, and a new blank item is
 * appended when the blank cell was the one filled. savePatient posts the fields and every report
 * except the trailing blank: to SAVE_PATIENT for a new patient, or to UPDATE_PATIENT with patienId
 * for an existing one. It then broadcasts a refresh and finishes with RESULT_OK.
 */
package com.yl.patient.app.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.CheckItemsAdapter;
import com.yl.patient.app.activity.bean.CheckItemsBean;
import com.yl.patient.app.activity.bean.PatientBean;
import com.yl.patient.app.activity.findexperts.BookingActivity;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.app.utils.ToastUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/修改就诊人. With a "patient" extra the screen edits that patient, otherwise it creates one.
 * The report grid always ends with one empty item, the cell that adds a new report.
 */
public class CreatePatientActivity extends FinalActivity {
	/**
	 * Request code that ties onActivityResult back to the UploadImgActivity launch from the grid.
	 */
	private static final int UPLOAD_IMG = 1;

	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	@ViewInject(id = R.id.title_text)
	TextView title_text;

	@ViewInject(id = R.id.name_edit)
	EditText name_edit;
	@ViewInject(id = R.id.gender_group)
	RadioGroup gender_group;
	@ViewInject(id = R.id.male_radio)
	RadioButton male_radio;
	@ViewInject(id = R.id.female_radio)
	RadioButton female_radio;
	@ViewInject(id = R.id.age_edit)
	EditText age_edit;
	@ViewInject(id = R.id.mobile_edit)
	EditText mobile_edit;
	@ViewInject(id = R.id.address_edit)
	EditText address_edit;
	@ViewInject(id = R.id.agent_mobile_edit)
	EditText agent_mobile_edit;
	@ViewInject(id = R.id.disease_edit)
	EditText disease_edit;
	@ViewInject(id = R.id.disease_des_edit)
	EditText disease_des_edit;
	@ViewInject(id = R.id.gridView)
	GridView gridView;
	@ViewInject(click = "onClick", id = R.id.submit_btn)
	Button submit_btn;

	/**
	 * Null means create mode. It is set from the intent and never replaced, so the title, the form
	 * contents and the save URL all follow it.
	 */
	private PatientBean patient;
	/**
	 * Invariant: the last element is always the blank add cell. The list is therefore never empty,
	 * and size()-1 is always a valid index.
	 */
	private List<CheckItemsBean> checkItemsList = new ArrayList<CheckItemsBean>();
	private CheckItemsAdapter checkItemsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView: initTitleView runs inside it and picks the title from patient.
		patient = (PatientBean) getIntent().getSerializableExtra("patient");
		setContentView(R.layout.activity_create_patient);
		initView();
		initAdapter();
	}

	private void initView() {
		if (patient == null) {
			return;
		}
		name_edit.setText(patient.getFullName());
		// Gender "1" checks female; any other value, null included, checks male. savePatient
		// writes the same codes back.
		if ("1".equals(patient.getGender())) {
			female_radio.setChecked(true);
		} else {
			male_radio.setChecked(true);
		}
		age_edit.setText(patient.getAge());
		mobile_edit.setText(patient.getMobile());
		address_edit.setText(patient.getResidenceAddress());
		agent_mobile_edit.setText(patient.getAgentMoble());
		disease_edit.setText(patient.getDiseaseName());
		disease_des_edit.setText(patient.getDiseaseDes());
	}

	private void initAdapter() {
		if (patient != null && patient.getPatientReports() != null) {
			checkItemsList.addAll(patient.getPatientReports());
		}
		// 最后一项为添加按钮
		checkItemsList.add(new CheckItemsBean());
		checkItemsAdapter = new CheckItemsAdapter(this, checkItemsList, true);
		gridView.setAdapter(checkItemsAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The trailing add cell goes through this same path, so an upload from it comes
				// back at the last position.
				CheckItemsBean item = checkItemsList.get(position);
				Intent intent = new Intent(CreatePatientActivity.this, UploadImgActivity.class);
				// The position leaves under the key "potion" and must come back under the same key
				// for onActivityResult to find the item.
				intent.putExtra("potion", position);
				intent.putExtra("path", item.getReport_url());
				intent.putExtra("desc", item.getDes());
				startActivityForResult(intent, UPLOAD_IMG);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or unrelated results change nothing.
		if (requestCode != UPLOAD_IMG || resultCode != RESULT_OK || data == null) {
			return;
		}
		int potion = data.getIntExtra("potion", -1);
		// Rejects a missing extra (default -1) and any position outside the current list.
		if (potion < 0 || potion >= checkItemsList.size()) {
			return;
		}
		CheckItemsBean item = checkItemsList.get(potion);
		item.setName("检查报告");
		item.setReport_url(data.getStringExtra("path"));
		item.setDes(data.getStringExtra("desc"));
		// 添加按钮被填充后,再补一个新的添加按钮
		if (potion == checkItemsList.size() - 1) {
			// Example: with the list [report, add] of size 2, a result for potion 1 fills the add
			// cell; 1 == 2-1, so a fresh add cell is appended and the size becomes 3. A result for
			// potion 0 only edits that report.
			checkItemsList.add(new CheckItemsBean());
		}
		checkItemsAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			savePatient();
			break;
		}
	}

	private void savePatient() {
		String name = name_edit.getText().toString().trim();
		// Only the name is required. All other fields are sent trimmed, possibly empty.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.ToastShort(this, "请输入姓名");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("fullName", name);
		params.put("gender", female_radio.isChecked() ? "1" : "0");
		params.put("age", age_edit.getText().toString().trim());
		params.put("mobile", mobile_edit.getText().toString().trim());
		params.put("residenceAddress", address_edit.getText().toString().trim());
		params.put("agentMoble", agent_mobile_edit.getText().toString().trim());
		params.put("diseaseName", disease_edit.getText().toString().trim());
		params.put("diseaseDes", disease_des_edit.getText().toString().trim());
		// 去掉最后的添加按钮,只提交已上传的报告
		List<CheckItemsBean> reports = new ArrayList<CheckItemsBean>(
				checkItemsList.subList(0, checkItemsList.size() - 1));
		// Relies on the trailing add cell: with [r1, r2, add], only r1 and r2 are sent, as one
		// JSON array string in a single form field.
		params.put("patientReports", JSON.toJSONString(reports));
		String url;
		if (patient == null) {
			url = HttpConfig.getinstance().SAVE_PATIENT;
		} else {
			url = HttpConfig.getinstance().UPDATE_PATIENT;
			params.put("patienId", patient.getPatienId() + "");
		}
		NetUtils.getIntence(this).getResultWithKey(url, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						ToastUtils.ToastShort(CreatePatientActivity.this, "保存成功");
						// 通知就诊人列表和预约页面刷新
						sendBroadcast(new Intent(PatientActivity.MAIN_BROADCASTRECEIVER_ACTION));
						sendBroadcast(new Intent(BookingActivity.MAIN_BROADCASTRECEIVER_ACTION));
						// RESULT_OK lets a caller that started this screen for a result know the
						// save went through.
						setResult(RESULT_OK);
						finish();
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
		title_text.setText(patient == null ? "添加就诊人" : "修改就诊人");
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
