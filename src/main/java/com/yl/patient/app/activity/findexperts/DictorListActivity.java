/*
 * Lists doctors from a paged server search filtered by the hospital and department extras, lets
 * the user check several, and opens booking for the checked ones with the date extra. Rows live in
 * list, which the adapter shares; getData fetches page currPage and either replaces the rows, on
 * page 1, or appends them. The pull-to-refresh mode set after each answer decides whether another
 * page can be pulled from the footer. Tapping a row opens DictorInfoActivity with the row index as
 * request code, and a RESULT_OK reply marks that row checked.
 */
package com.yl.patient.app.activity.findexperts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.ActivityUtils;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.UserInfoConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.DictorListAdapter;
import com.yl.patient.app.activity.bean.DictorInfoBean;
import com.yl.patient.app.activity.bean.PageBean;
import com.yl.patient.app.activity.user.LoginActivity;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.app.utils.ToastUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家搜索结果列表
 * 
 */
public class DictorListActivity extends FinalActivity {
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	@ViewInject(click = "titlleOnClick", id = R.id.right_text)
	TextView right_text;

	@ViewInject(id = R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;
	private DictorListAdapter dictorListAdapter;

	/**
	 * Shared with DictorListAdapter, so changes here show after notifyDataSetChanged.
	 */
	private List<DictorInfoBean> list = new ArrayList<DictorInfoBean>();
	/**
	 * One-based page number sent to the server, moved by the refresh listener and corrected on
	 * failure.
	 */
	private int currPage = 1;

	@ViewInject(click = "onClick", id = R.id.step_btn)
	Button stepBtn;

	private String hospital;
	private String department;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstancesState) {
		super.onCreate(savedInstancesState);
		setContentView(R.layout.activity_dictor_list);
		ActivityUtils.addBookActivity(this);

		hospital = getIntent().getStringExtra("hospital");
		department = getIntent().getStringExtra("department");
		date = getIntent().getStringExtra("date");
		ListView listview = pullToRefreshListView.getRefreshableView();
		dictorListAdapter = new DictorListAdapter(this, list);
		// Turns on the row checkboxes that getCheckedDictors reads at booking time.
		dictorListAdapter.setShowCheck(true);
		listview.setAdapter(dictorListAdapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling from the footer appends the next page. Pulling from the header reloads
				// from page 1, whose answer replaces the loaded rows.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					currPage++;
				} else {
					currPage = 1;
				}
				getData();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(DictorListActivity.this,
						DictorInfoActivity.class);
				intent.putExtra("from", "attention");
				// The list header row takes position 0, so tapped row n is list index n - 1.
				intent.putExtra("dictorInfoBean",
						list.get(position - 1));
				// The row index doubles as the request code so onActivityResult knows which row to
				// check.
				startActivityForResult(intent, position - 1);
			}
		});

		getData();

		// 重置地域和疾病条件
		FindExpertsFragment.AREA = null;
		FindExpertsFragment.JIBING = null;
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		// date is not sent with the search; it is used only when booking.
		params.put("hospital", hospital);
		params.put("department", department);
		params.put("currPage", "" + currPage);

		NetUtils.getIntence(this).getResultWithKey(
				HttpConfig.getinstance().DICTORLIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						PageBean page = JSONObject.parseObject(response,
								PageBean.class);
						List<DictorInfoBean> dics = JSONObject.parseArray(page
								.getResultList().toString(),
								DictorInfoBean.class);
						// Exactly 10 rows is taken as a full page, so footer pulls are enabled;
						// for example 7 rows means the last page, and only a header pull stays.
						if (dics != null && dics.size() == 10) {
							pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						// Page 1 replaces the rows, covering both the first load and a header
						// pull.
						if (currPage == 1) {
							list.clear();
						}
						list.addAll(dics);
						dictorListAdapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// The rows stay, so the page counter goes back to the last page they hold.
						currPage = (list.size() + 9) / 10;
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void initTitleView() {
		title_text.setText("专家列表");
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("全选");
	}

	/**
	 * Starts true, so the first tap on the right title button applies false and unchecks every
	 * loaded row; each tap after that flips it.
	 */
	private boolean checkEd = true;

	@Override
	public void titlleOnClick(View view) {
		switch (view.getId()) {
		case R.id.right_text:
			checkEd = !checkEd;
			doSelectAll();
			break;
		case R.id.left_text:
			finish();
			break;
		}
	}

	/**
	 * 全选
	 */
	private void doSelectAll() {
		// Only rows already loaded are changed; rows from later pages come in with whatever
		// checked state the server bean carries.
		for (DictorInfoBean bean : list) {
			bean.setChecked(checkEd);
		}
		dictorListAdapter.notifyDataSetChanged();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.step_btn:
			doBookIng();
			break;
		default:
			break;
		}
	}

	/**
	 * 挂号预约
	 */
	private void doBookIng() {
		// Unlike the detail page, this opens the full LoginActivity and does not book afterwards.
		if (!UserInfoConfig.isLogined) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("showTitle", true);
			startActivity(intent);
		} else {
			List<DictorInfoBean> dictors = dictorListAdapter
					.getCheckedDictors();
			if (dictors.size() == 0) {
				ToastUtils.ToastShort(this, "尚未选择医生");
			} else {
				String dicIds = "";
				String moneys = "";
				// Each doctor adds its id and a "0" amount with a trailing comma; ids 5 and 8 give
				// "5,8," and "0,0,".
				for (DictorInfoBean dic : dictors) {
					dicIds += dic.getDictorinfoId() + ",";
					moneys += "0,";
				}

				Intent intent = new Intent(this, BookingActivity.class);
				intent.putExtra("orderTime", date);
				intent.putExtra("dicIds", dicIds);
				intent.putExtra("moneys", moneys);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null reply with RESULT_OK marks a row; requestCode is the row index set when
		// the detail page was opened.
		if(data != null){
			if(resultCode == RESULT_OK){
				DictorInfoBean dic = list.get(requestCode);
				dic.setChecked(true);
				list.set(requestCode, dic);
				dictorListAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, ended by the matching calls in onPause.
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
