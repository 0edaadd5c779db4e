/*
 * Shows one patient passed in the "patient" extra: the text fields, and a grid of that patient's
 * reports. Tapping a report that has a URL opens ShowImageActivity with the URL. The "修改" title
 * action opens CreatePatientActivity with the same patient, using request code 2. When that screen
 * returns RESULT_OK, this screen finishes instead of showing the old data. The left title text
 * also closes the screen.
 */
package com.yl.patient.app.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.ShowImageActivity;
import com.yl.patient.app.activity.adapter.CheckItemsAdapter;
import com.yl.patient.app.activity.bean.CheckItemsBean;
import com.yl.patient.app.activity.bean.PatientBean;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PatientInfoActivity extends FinalActivity {
	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;

	@ViewInject(id = R.id.title_text)
	TextView title_text;
	// 右边textview
	@ViewInject(id = R.id.right_text)
	TextView right_text;

	@ViewInject(id = R.id.name_text)
	TextView name_text;
	@ViewInject(id = R.id.gender_text)
	TextView gender_text;
	@ViewInject(id = R.id.mobile_text)
	TextView mobile_text;
	@ViewInject(id = R.id.card_number_text)
	TextView card_number_text;
	@ViewInject(id = R.id.address_text)
	TextView address_text;
	@ViewInject(id = R.id.contact_type_text)
	TextView contact_type_text;
	@ViewInject(id = R.id.contact_mobile_text)
	TextView contact_mobile_text;
	@ViewInject(id = R.id.disease_text)
	TextView disease_text;
	@ViewInject(id = R.id.disease_des_text)
	TextView disease_des_text;
	@ViewInject (id = R.id.gridView)
	GridView gridView;
	/**
	 * Set once in onCreate from the intent and never replaced, so the views show the data from
	 * launch time.
	 */
	private PatientBean patient;
	private List<CheckItemsBean> checkItemsList = new ArrayList<>();
	private CheckItemsAdapter checkItemsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_info);
		// The caller must pass a PatientBean under "patient", because initView and initAdapter
		// both read fields from it.
		patient = (PatientBean) getIntent().getSerializableExtra("patient");
		initView();
		initAdapter();
	}
	
	private void initAdapter(){
		// A null report list gives an empty grid rather than an error.
		if(patient.getPatientReports()!=null){
			checkItemsList.addAll(patient.getPatientReports());
		}
		checkItemsAdapter = new CheckItemsAdapter(this, checkItemsList,false);
		gridView.setAdapter(checkItemsAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reports without a URL are shown but ignore taps.
				if(checkItemsList.get(position).getReport_url()!=null){
					Intent intent = new Intent(PatientInfoActivity.this,ShowImageActivity.class);
					intent.putExtra("url", checkItemsList.get(position).getReport_url());
					startActivity(intent);
				}
			}
		});
		}
	private void initView() {
		name_text.setText(patient.getFullName());
		// Only the exact string "0" shows 男; "1", an empty string or null all show 女.
		gender_text.setText("0".equals(patient.getGender())?"男":"女");
		mobile_text.setText(patient.getMobile());
		card_number_text.setText(patient.getAge());
		address_text.setText(patient.getResidenceAddress());
		contact_mobile_text.setText(patient.getAgentMoble());
		disease_text.setText(patient.getDiseaseName());
		// A missing or empty description gets the "暂无" placeholder.
		if(patient.getDiseaseDes() == null || "".equals(patient.getDiseaseDes())){
			disease_des_text.setText("暂无");
		}else{
			disease_des_text.setText(patient.getDiseaseDes());
		}
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("修改");
		// With a full name of "X", the title reads "X的详情".
		title_text.setText(patient.getFullName()+"的详情");
		right_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientInfoActivity.this,CreatePatientActivity.class);
				intent.putExtra("patient", patient);
				// Request code 2 is the one onActivityResult checks.
				startActivityForResult(intent, 2);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or any other request code keeps this screen open, with the data it
		// already showed.
		if(requestCode ==2&& resultCode==RESULT_OK){
			finish();
		}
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
		title_text.setText("就诊人明细");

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
