/*
 * Builds the app's tab bar from four embedded activities and keeps the booking-messages badge in
 * step with a broadcast. onCreate registers the screen with ActivityUtils, finds the TabHost and
 * adds the tabs. Only then does it register the receiver, because the receiver writes to the badge
 * view that addTab returns. The receiver lives as long as the activity and is removed in
 * onDestroy.
 */
package com.yl.patient.app.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.ActivityUtils;
import com.yl.patient.app.activity.findexperts.FindExpertsFragment;
import com.yl.patient.app.activity.mine.BookingMessageListActivity;
import com.yl.patient.app.activity.mine.MineActivity;
import com.yl.patient.app.activity.patient.Patient1Activity;

/**
 * 主界面: four tabs, each an embedded screen. Those screens answer Back with the exit dialog,
 * and their finish() finishes this activity too, which ends the app.
 */
public class MainActivity extends TabActivity {
	/**
	 * BookingMessageListActivity sends this action with the int extra "count" after each load;
	 * the number shows on the booking messages tab.
	 */
	public static final String MAIN_BROADCASTRECEIVER_ACTION = "com.zuoyi.patient.app.activity.MainActivity";

	private TabHost tabHost;
	private TextView message_count_text;

	/**
	 * onReceive runs on the main thread, so it can touch the badge directly. A broadcast without
	 * "count" reads as 0 and hides the badge.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showMessageCount(intent.getIntExtra("count", 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// MidHander.exitLogin finishes this screen through ActivityUtils.finshMainActivitys.
		ActivityUtils.addMainActivity(this);
		// The layout's TabHost, which TabActivity set up in onContentChanged (what getTabHost()
		// returns on a device; Robolectric's getTabHost() hands out a detached one instead).
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Tabs appear in the order they are added, and the first one added is shown at start.
		addTab("find", "找专家", FindExpertsFragment.class);
		// Only this tab's badge is kept; the other tabs' tab_count views stay as the layout leaves
		// them.
		message_count_text = addTab("message", "预约消息", BookingMessageListActivity.class);
		addTab("patient", "就诊人", Patient1Activity.class);
		addTab("mine", "我的", MineActivity.class);
		registerReceiver(mBroadcastReceiver, new IntentFilter(MAIN_BROADCASTRECEIVER_ACTION));
	}

	/**
	 * Adds a tab whose indicator is view_tab_item and returns that indicator's count badge.
	 */
	private TextView addTab(String tag, String name, Class<?> cls) {
		// Inflated with no parent, because the TabHost attaches the indicator itself.
		View view = LayoutInflater.from(this).inflate(R.layout.view_tab_item, null);
		((TextView) view.findViewById(R.id.tab_text)).setText(name);
		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(view)
				.setContent(new Intent(this, cls));
		tabHost.addTab(spec);
		// The badge is looked up in this tab's own inflated view, so every tab gets a separate
		// one.
		return (TextView) view.findViewById(R.id.tab_count);
	}

	private void showMessageCount(int count) {
		if (count > 0) {
			// count + "" turns the number into text; passing the int itself would make setText
			// treat it as a string resource id.
			message_count_text.setText(count + "");
			message_count_text.setVisibility(View.VISIBLE);
		} else {
			message_count_text.setVisibility(View.GONE);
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
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
