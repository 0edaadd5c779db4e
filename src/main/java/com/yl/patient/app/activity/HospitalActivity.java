package com.yl.patient.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.net.NetUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院选择: lists HOSPITAL_LIST and returns the tapped name as "hospital". The current choice
 * comes in as "items" and is shown checked.
 */
public class HospitalActivity extends FinalActivity {
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;
	@ViewInject(id = R.id.listView)
	ListView listView;

	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		items = getIntent().getStringExtra("items");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("hospital", list.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getData();
	}

	@Override
	public void initTitleView() {
		title_text.setText("选择医院");
	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		NetUtils.getIntence(this).getResult(HttpConfig.getinstance().HOSPITAL_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				list.clear();
				list.addAll(JSON.parseArray(t, String.class));
				adapter.notifyDataSetChanged();
				// indexOf is -1 when there is no current choice or it is not listed.
				int checked = list.indexOf(items);
				if (checked != -1) {
					listView.setItemChecked(checked, true);
				}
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
}
