/*
 * Reuses DepartmentActivity's list flow with single-choice rows and a different list address.
 * After loading, it ticks the row that equals the name passed in.
 */
package com.yl.patient.app.activity;

import android.widget.ListView;

import com.yl.patient.app.HttpConfig;

/**
 * 医院选择: lists HOSPITAL_LIST and returns the tapped name as "hospital". The current choice
 * comes in as "items" and is shown checked.
 */
public class HospitalActivity extends DepartmentActivity {
	{
		title = "选择医院";
		resultName = "hospital";
		itemLayout = android.R.layout.simple_list_item_single_choice;
		choiceMode = ListView.CHOICE_MODE_SINGLE;
	}

	@Override
	protected String getUrl() {
		return HttpConfig.getinstance().HOSPITAL_LIST;
	}

	@Override
	protected void onLoaded() {
		// indexOf is -1 when there is no current choice or it is not listed.
		int checked = list.indexOf(getIntent().getStringExtra("items"));
		if (checked != -1) {
			listView.setItemChecked(checked, true);
		}
	}
}
