/*
 * Shows the user's followed experts in a pull-to-refresh list and opens an expert's detail screen
 * when a row is tapped. onCreate binds the adapter to the list field, then getData asks the server
 * for the list. Its callback replaces the list contents, notifies the adapter and ends the refresh
 * indicator. A pull gesture reruns getData. The adapter and the click handler read the same list,
 * so a tapped position indexes straight into it.
 */
package com.yl.patient.app.activity.findexperts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.DictorListAdapter;
import com.yl.patient.app.activity.bean.DictorInfoBean;
import com.yl.patient.app.net.NetUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/***
 * 关注列表
 */
public class AttentionActivity extends FinalActivity {

	@ViewInject(id=R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;
	
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;
	
	@ViewInject(id = R.id.step_btn, click = "onClick")
	Button stepBtn;
	
	/**
	 * Shared by the adapter and the click handler; only the success callback in getData changes
	 * its contents.
	 */
	private List<DictorInfoBean> list = new ArrayList<DictorInfoBean>();
	private DictorListAdapter dictorListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstancesState){
		super.onCreate(savedInstancesState);
		setContentView(R.layout.activity_dictor_list);
		ListView listview = pullToRefreshListView.getRefreshableView();
		dictorListAdapter = new DictorListAdapter(this, list);
		dictorListAdapter.setShowCheck(false);
		listview.setAdapter(dictorListAdapter);
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 重新加载列表
				getData();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AttentionActivity.this, DictorInfoActivity.class);
				// Marks the detail screen as opened from this list; e.g. tapping the first data
				// row gives position 1, which reads list.get(0).
				intent.putExtra("from", "attention");
				// 列表带有刷新头部，位置需减一
				intent.putExtra("dictorInfoBean", list.get(position - 1));
				startActivity(intent);
			}
		});
		// The first load runs once at creation; later loads come only from the pull gesture.
		getData();
		stepBtn.setVisibility(View.GONE);
	}

	// 获取列表
	private void getData(){
		AjaxParams params = new AjaxParams();
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().ATTENTION_DICTOR_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t){
				System.out.println(t);
				// The response body is read as a JSON array of DictorInfoBean objects.
				List<DictorInfoBean> dictorInfos = JSON.parseArray(t, DictorInfoBean.class);
				// Each answer replaces the rows, so a pull-to-refresh does not append to them.
				list.clear();
				list.addAll(dictorInfos);
				dictorListAdapter.notifyDataSetChanged();
				// Ends the pull indicator only after the adapter has the new rows.
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the earlier rows stay on screen unchanged; only the refresh indicator
				// is stopped, so the list can be pulled again.
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	public void onClick(View v) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the page-end and pause calls in onPause, so each visit is tracked from
		// resume to pause.
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());// 保证 onPageEnd
															// 在onPause
															// 之前调用,因为
															// onPause
															// 中会保存信息
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化头
	 */
	@Override
	public void initTitleView() {
		title_text.setText("关注专家");
	}

	/**
	 * 头监听
	 */
	@Override
	public void titlleOnClick(View v) {
		// Of the two title views, only left_text is bound to this handler here; its tap closes the
		// screen.
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		case R.id.title_text:
			break;
		}
	}

}
