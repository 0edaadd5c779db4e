/*
 * Lets the user pick a department and a hospital on two picker screens, shows each choice in its
 * label and opens the doctor list with both. Each pick comes back through onActivityResult under
 * the request code it was opened with: 1 for department, 2 for hospital. onActivityResult stores
 * the picks in fields that goDictorList later reads. At creation the screen also fetches the
 * nationwide area list and keeps the raw JSON under "area" in the "config" preferences. The back
 * key asks before closing the screen.
 */
package com.yl.patient.app.activity.findexperts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.yl.patient.app.activity.AreaListActivity;
import com.yl.patient.app.activity.DateActivity;
import com.yl.patient.app.activity.DepartmentActivity;
import com.yl.patient.app.activity.HospitalActivity;
import com.yl.patient.app.activity.JibingListActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.AreaBean;
import com.yl.patient.app.net.NetUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.FinalDialog;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

public class FindExpertsFragment extends FinalActivity{


	@ViewInject(id = R.id.jibing_text) TextView jibing_text;
	@ViewInject(id = R.id.area_text) TextView area_text;
	@ViewInject(click = "onClick", id = R.id.jibing_layout) RelativeLayout jibing_layout;
	@ViewInject(click = "onClick", id = R.id.area_layout) RelativeLayout area_layout;
	@ViewInject(click = "onClick", id = R.id.submit_btn) Button submit_btn;

	/**
	 * Static label texts that setText copies into the views at creation when they are not null; no
	 * code in this class assigns them.
	 */
	public static String AREA;
	public static String JIBING;
	/**
	 * Stays null until a department pick arrives, and goDictorList then sends "" in its place.
	 */
	private String department;
	private String hospital;
	
	private SharedPreferences share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_find_expert);
		// setText writes into the text views, so it runs after setContentView has set up the
		// layout.
		setText();
		// share is assigned before the area request is sent, because the request's onSuccess
		// writes through it.
		share = getSharedPreferences("config", Context.MODE_PRIVATE);
		getAreaList();
	}

	public void titleOnlick(View v) {
		switch (v.getId()) {
		case R.id.search_text:
			startActivity(new Intent(this, SearchDictorActivity.class));
			break;
		}
	}

	/**
	 * When data is null, as when a picker closes without a result, neither the field nor the label
	 * changes; result_code is not checked. Request code 1 is used by goDepartmentActivity and
	 * goJiBingList, and 2 by goHospitalList and goAreaList.
	 */
	@Override
	protected void onActivityResult(int request_code, int result_code,
			Intent data) {
		if (data != null) {
			if (request_code == 1) {
				String department = data.getStringExtra("department");
				this.department = department;
				jibing_text.setText(department);
			} else if (request_code == 2) {
				String hospital = data.getStringExtra("hospital");
				area_text.setText(hospital);
				this.hospital = hospital;
			}
		}
		super.onActivityResult(request_code, result_code, data);
	}

	private void setText() {
		if (JIBING != null) {
			jibing_text.setText(JIBING);
		}
		if (AREA != null) {
			area_text.setText(AREA);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			goDictorList();
			break;
		case R.id.area_layout:
			goHospitalList();
			break;
		case R.id.jibing_layout:
			goDepartmentActivity();
			break;
		}
	}
	private void getAreaList(){
		AjaxParams params = new AjaxParams();
		params.put("type", "china");
		NetUtils.getIntence(FindExpertsFragment.this).getResultWithKey(HttpConfig.getinstance().AREALIST, params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				// The raw string is stored, not a parsed list, so any reader of "area" has to
				// parse it again; a body fastjson cannot parse throws here, before the commit
				// runs.
				JSON.parseArray(t, AreaBean.class);
				share.edit().putString("area", t).commit();
			}
		});
	}
	private void goAreaList() {
		Intent intent = new Intent(this, AreaListActivity.class);
		// The current label is passed as "items" only when it no longer contains the prompt text
		// "请选择", which is once onActivityResult has set a chosen name.
		if (area_text.getText().toString().indexOf("请选择") == -1)
			intent.putExtra("items", area_text.getText().toString());
		startActivityForResult(intent, 2);
	}
	private void goHospitalList() {
		Intent intent = new Intent(this, HospitalActivity.class);
		// Same rule as goAreaList: the label is sent only after a choice replaced the prompt.
		if (area_text.getText().toString().indexOf("请选择") == -1)
			intent.putExtra("items", area_text.getText().toString());
		startActivityForResult(intent, 2);
	}
	private void goDictorList() {
		Intent intent = new Intent(this, DictorListActivity.class);
		// A missing choice is sent as an empty string, so the list screen always gets both extras;
		// for example, with only a department picked, "hospital" goes as "".
		intent.putExtra("department", department == null ? "" : department);
		intent.putExtra("hospital", hospital == null ? "" : hospital);
		startActivity(intent);
	}

	private void goJiBingList() {
		Intent intent = new Intent(this, JibingListActivity.class);
		startActivityForResult(intent,1);
	}

	private void goDepartmentActivity() {
		Intent intent = new Intent(this, DepartmentActivity.class);
		startActivityForResult(intent, 1);
	}
	
	private void goDate() {
		Intent intent = new Intent(this, DateActivity.class);
		startActivityForResult(intent, 3);
	}

	public void onResume() {
		super.onResume();
		// The page start and end calls are paired by class name with onPause.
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
		if(keyCode==KeyEvent.KEYCODE_BACK){
			FinalDialog.getInstance(FindExpertsFragment.this).showDialog("退出提示", "是否退出程序?", "确定", "取消", new DialogInterface.OnClickListener() {
				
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
