/*
 * Searches doctors by a typed keyword and shows the answer in a list; tapping a row opens
 * DictorInfoActivity with that doctor's bean. The list field is the adapter's backing data, so
 * each change to it is followed by notifyDataSetChanged. A new search first empties the rows, then
 * the server answer fills them or a toast reports that none were found.
 */
package com.yl.patient.app.activity.findexperts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.DictorListAdapter;
import com.yl.patient.app.activity.bean.DictorInfoBean;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.app.utils.ToastUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class SearchDictorActivity extends FinalActivity{

	@ViewInject(click="titlleOnClick",id=R.id.left_text) TextView left_text;
	@ViewInject(id=R.id.title_text) TextView title_text;
	@ViewInject(id=R.id.search_content_edit) EditText search_content_edit;
	@ViewInject(id=R.id.listView) ListView listView;
	@ViewInject(click="onClick",id=R.id.search_img) ImageView search_img;
	
	/**
	 * Backing data of dictorAdapter; change it only together with a notifyDataSetChanged call.
	 */
	private List<DictorInfoBean> list = new ArrayList<DictorInfoBean>();
	private DictorListAdapter dictorAdapter;
	@Override
	protected void onCreate(Bundle savedInstancesState) {
		super.onCreate(savedInstancesState);
		setContentView(R.layout.activity_search_dictor);
		dictorAdapter = new DictorListAdapter(this, list);
		dictorAdapter.setShowCheck(false);
		listView.setAdapter(dictorAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent=new Intent(SearchDictorActivity.this,DictorInfoActivity.class);
				intent.putExtra("from", "attention");
				// The row position is used as the index with no offset, because this plain
				// ListView gets no header row here.
				intent.putExtra("dictorInfoBean", list.get(position));
				startActivityForResult(intent,position-1);
			}
		});
	}

	public void onClick(View v){
		switch (v.getId()) {
		case R.id.search_img:
			doSearchDictor();
			break;
		}
	}

	/**
	 * The old rows are cleared at once, so earlier results disappear while the request runs. An
	 * empty field clears them and sends nothing, while text made only of spaces is not empty and
	 * is sent.
	 */
	private void doSearchDictor() {
		list.clear();
		dictorAdapter.notifyDataSetChanged();
		String content = search_content_edit.getText().toString();
		if(!content.equals("")){
			AjaxParams params = new AjaxParams();
			params.put("key", content);
			NetUtils.getIntence(SearchDictorActivity.this).getResultWithKey(HttpConfig.getinstance().SEARCH_DICTOR, params, new AjaxCallBack<String>() {
				
				
				@Override
				public void onSuccess(String t) {
					List<DictorInfoBean> dics = JSON.parseArray(t,DictorInfoBean.class);
					// Each answer replaces the rows, so a second search sent before this answer
					// does not add to them. A null or empty result shows a toast and leaves the
					// list empty.
					list.clear();
					if(dics!=null&&dics.size()>0){
						list.addAll(dics);
					}else {
						ToastUtils.ToastShort(SearchDictorActivity.this, "未找到该类型专家");
					}
					dictorAdapter.notifyDataSetChanged();
				}
				
			});
		}
	}
	@Override
	public void initTitleView() {
		// Sets the screen title text.
		title_text.setText("搜索专家");
	}



	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
			case R.id.left_text:
				// The left title button just closes the search screen.
				finish();
				break;
		}
	}
}
