/*
 * Gives each PatientBean one row showing its name. The list is held by reference, so changes made
 * by its owner show after notifyDataSetChanged.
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

/**
 * Spinner of the user's patients on the booking form: each row shows the full name.
 */
public class BookPatientAdapter extends BaseAdapter {
	private Context context;
	private List<PatientBean> list;

	public BookPatientAdapter(Context context, List<PatientBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the PatientBean itself, so the spinner's selected item can be cast back to it.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_book_patient, null);
		}
		// Looked up again on every bind, recycled rows included, because no holder is kept.
		TextView name_text = (TextView) convertView.findViewById(R.id.name_text);
		name_text.setText(list.get(position).getFullName());
		return convertView;
	}
}
