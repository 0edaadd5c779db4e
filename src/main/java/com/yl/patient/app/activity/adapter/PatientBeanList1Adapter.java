/*
 * Shows one row per patient followed by one extra row that reports a click through the supplied
 * callback. getCount adds one to the list size. getView uses position < list.size() to choose
 * between a patient row (adapter_treatment1) and the add row (view_add_img). Each call inflates a
 * fresh view instead of reusing convertView, so a recycled add row is never filled in as a patient
 * row.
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
import com.yl.patient.app.net.CallBack;

import java.util.List;

public class PatientBeanList1Adapter extends BaseAdapter {
    private Context                 context;

    private List<PatientBean>       list;
    private CallBack               callBack;
    public PatientBeanList1Adapter(Context context, List<PatientBean> list,CallBack callBack) {
        this.context = context;
        this.list = list;
        this.callBack=callBack;
    }

    // 末尾多一项用于"添加"按钮
    @Override
    public int getCount() {
        return list.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only below list.size(). The trailing add row at position list.size() has no
        // backing entry, so asking for it throws IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position<list.size()) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_treatment1, null);
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            holder.gender_text = (TextView) convertView.findViewById(R.id.gender_text);
            holder.age_text = (TextView) convertView.findViewById(R.id.age_text);
            holder.address_text = (TextView) convertView.findViewById(R.id.address_text);
            holder.disease_text = (TextView) convertView.findViewById(R.id.disease_text);
            convertView.setTag(holder);
            
            
            PatientBean patient = list.get(position);
            if(patient!=null) {
	            holder.name_text.setText(patient.getFullName());
	            // Gender "0" shows 男; any other value, null included, shows 女.
	            holder.gender_text.setText("0".equals(patient.getGender()) ? "男" : "女");
	            holder.age_text.setText(patient.getAge());
	            holder.address_text.setText(patient.getResidenceAddress());
	            // A missing disease shows as empty text.
	            holder.disease_text.setText(patient.getDiseaseName());
            }
        } else {
        	// With 3 patients, positions 0 to 2 take the branch above and position 3 lands here.
        	convertView = LayoutInflater.from(context).inflate(R.layout.view_add_img, null);
        	convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// callBack must be non-null by the time the add row is clicked; it receives an
					// empty string.
					callBack.scuess("");
				}
			});
        }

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
