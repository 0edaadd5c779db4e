/*
 * Two DatePickers share one layout. The sure button formats both and finishes with RESULT_OK. The
 * back text finishes with no result set, so the caller receives RESULT_CANCELED.
 */
package com.yl.patient.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;

/**
 * 选择时间: a start and an end day, returned as "start" and "end" in the form yyyy-MM-dd.
 */
public class DateActivity extends FinalActivity {
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;
	@ViewInject(id = R.id.start_picker)
	DatePicker start_picker;
	@ViewInject(id = R.id.end_picker)
	DatePicker end_picker;
	@ViewInject(id = R.id.sure_btn, click = "onClick")
	Button sure_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date);
	}

	@Override
	public void initTitleView() {
		title_text.setText("选择时间");
	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
	}

	/**
	 * Bound by name through sure_btn's ViewInject click attribute, so a rename here must be
	 * matched there.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			// Both pickers are read at the moment of the tap, so whatever they show then is what
			// is returned.
			String start = getDate(start_picker);
			String end = getDate(end_picker);
			Intent intent = new Intent();
			intent.putExtra("start", start);
			intent.putExtra("end", end);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	private String getDate(DatePicker picker) {
		// DatePicker months run 0 to 11, hence the +1. Month index 0 with day 9 becomes "01" and
		// "09", and the zero padding keeps the strings in order when compared as text.
		return String.format("%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1,
				picker.getDayOfMonth());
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
