/*
 * Keeps DepartmentActivity's plain rows and result name and changes only the title and the list
 * address.
 */
package com.yl.patient.app.activity;

import com.yl.patient.app.HttpConfig;

/**
 * 疾病选择: lists DISEASELIST and returns the tapped name as "department" (the caller's request code 1 reads it).
 */
public class JibingListActivity extends DepartmentActivity {
	{
		title = "选择疾病";
	}

	@Override
	protected String getUrl() {
		return HttpConfig.getinstance().DISEASELIST;
	}
}
