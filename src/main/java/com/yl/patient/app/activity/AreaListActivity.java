/*
 * Fills the inherited single-choice list from a JSON array kept in preferences rather than from
 * the server, then lets HospitalActivity's onLoaded tick the incoming choice.
 */
package com.yl.patient.app.activity;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.yl.patient.app.activity.bean.AreaBean;

/**
 * 地区选择: lists the areas FindExpertsFragment keeps under "area" in the "config" preferences and
 * returns the tapped name as "hospital" (what the caller reads for request code 2). The current
 * choice comes in as "items" and is shown checked.
 */
public class AreaListActivity extends HospitalActivity {
	{
		title = "选择地区";
	}

	@Override
	protected void getData() {
		String area = getSharedPreferences("config", Context.MODE_PRIVATE).getString("area", null);
		// Nothing is kept until FindExpertsFragment's area request has answered once.
		if (area == null) {
			return;
		}
		// Only each entry's name is listed and returned and the code is dropped, so two areas with
		// one name look alike and indexOf ticks the first.
		for (AreaBean bean : JSON.parseArray(area, AreaBean.class)) {
			list.add(bean.getName());
		}
		adapter.notifyDataSetChanged();
		onLoaded();
	}
}
