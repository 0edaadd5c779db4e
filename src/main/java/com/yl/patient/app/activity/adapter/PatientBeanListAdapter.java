/*
 * Binds each patient in the list to an adapter_treatment row showing name, gender, age, residence
 * address and disease name. The first inflation of a row caches its five TextViews in a ViewHolder
 * tag. Later calls for a recycled row reuse that holder and overwrite all five fields
 * unconditionally, so no text from the previous patient remains.
 */
package com.yl.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.PatientBean;

import java.util.List;

public class PatientBeanListAdapter extends BaseAdapter{
    private Context context;
	
	/**
	 * Read directly with no copy; it must be non-null.
	 */
	private List<PatientBean> list ;
	public PatientBeanListAdapter(Context context, List<PatientBean> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_treatment, null);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.gender_text = (TextView) convertView.findViewById(R.id.gender_text);
			holder.age_text = (TextView) convertView.findViewById(R.id.age_text);
			holder.address_text = (TextView) convertView.findViewById(R.id.address_text);
			holder.disease_text = (TextView) convertView.findViewById(R.id.disease_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// There is no null check here: every list entry must be non-null or binding throws
		// NullPointerException.
		PatientBean patient = list.get(position);
		  holder.name_text.setText(patient.getFullName());
		  // Gender "0" maps to 男; anything else, null included, maps to 女.
		  holder.gender_text.setText("0".equals(patient.getGender())?"男":"女");
		  holder.age_text.setText(patient.getAge());
		  holder.address_text.setText(patient.getResidenceAddress());
		  // A missing disease shows as empty text.
		  holder.disease_text.setText(patient.getDiseaseName());
		return convertView;
	}
	
	static class ViewHolder {
		public TextView name_text; //姓名
		public TextView gender_text; //性别
		public TextView age_text; //年龄
		public TextView address_text; //地址
		public TextView disease_text; //疾病
	}

}
