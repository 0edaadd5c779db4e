/*
 * Base picker for the other list screens. Subclasses change the protected fields in instance
 * initializers, which run before onCreate, and override getUrl, getData or onLoaded. onCreate
 * builds an ArrayAdapter over list with itemLayout and choiceMode, then calls getData. The default
 * getData posts empty params to getUrl, replaces list with the JSON string array it gets back and
 * calls onLoaded. A tap returns list.get(position) under resultName with RESULT_OK and closes the
 * screen.
 */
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
 * 科室选择: lists DEPARTMENTLIST and returns the tapped name as "department". The other pickers
 * (hospital, disease, area) are this screen with another title, list and result name.
 */
public class DepartmentActivity extends FinalActivity {
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;
	@ViewInject(id = R.id.listView)
	ListView listView;

	/**
	 * Shared with the adapter and only changed in place before notifyDataSetChanged. Assigning a
	 * new list would leave the adapter showing the old one.
	 */
	protected List<String> list = new ArrayList<String>();
	protected ArrayAdapter<String> adapter;
	protected String title = "选择科室";
	protected String resultName = "department";
	protected int itemLayout = android.R.layout.simple_list_item_1;
	protected int choiceMode = ListView.CHOICE_MODE_NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Built after setContentView and before getData, because getData and onLoaded use adapter
		// and listView.
		adapter = new ArrayAdapter<String>(this, itemLayout, list);
		listView.setAdapter(adapter);
		listView.setChoiceMode(choiceMode);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(resultName, list.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getData();
	}

	@Override
	public void initTitleView() {
		title_text.setText(title);
	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
	}

	protected String getUrl() {
		return HttpConfig.getinstance().DEPARTMENTLIST;
	}

	protected void getData() {
		AjaxParams params = new AjaxParams();
		NetUtils.getIntence(this).getResult(getUrl(), params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// Cleared first, so a second load replaces the rows instead of appending to them.
				list.clear();
				list.addAll(JSON.parseArray(t, String.class));
				adapter.notifyDataSetChanged();
				// Runs after the adapter is notified, so a subclass sees the new rows when it
				// checks one.
				onLoaded();
			}
		});
	}

	/**
	 * Hook that runs once the list is filled; it does nothing here.
	 */
	protected void onLoaded() {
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
