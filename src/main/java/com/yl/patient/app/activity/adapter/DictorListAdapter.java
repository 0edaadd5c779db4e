/*
 * Lists doctors with name, titles, specialty, hospital, department, a rating taken from the
 * recommend count, and an avatar, optionally with a checkbox per row for picking several. Each
 * getView call inflates a fresh row. Checking a box writes the choice into the bean through
 * setChecked and redraws the list. getCheckedDictors later collects every checked bean, in list
 * order. setShowCheck turns the checkboxes off or on for rows built after the call.
 */
package com.yl.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.DictorInfoBean;
import com.zuoyi.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.List;

public class DictorListAdapter extends BaseAdapter {

    private Context context;
    private List<DictorInfoBean> list;

    public DictorListAdapter(Context context, List<DictorInfoBean> list) {
        super();
        this.context = context;
        this.list = list;

        finalBitmap = FinalBitmap.create(context);
        finalBitmap.configLoadfailImage(R.drawable.user_default_icon);

    }

    private FinalBitmap finalBitmap;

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
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new ViewHolder and row are built on every call. convertView is never reused, so the
        // tag set below is not read back here.
        ViewHolder viewHolder = new ViewHolder();

        convertView = LayoutInflater.from(context).inflate(
                R.layout.adapter_dictor_list, null);
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        viewHolder.userIcon = (TextView) convertView.findViewById(R.id.imageView);
        viewHolder.name = (TextView) convertView.findViewById(R.id.name_text);
        viewHolder.title1 = (TextView) convertView.findViewById(R.id.title1_text);
        viewHolder.title2 = (TextView) convertView.findViewById(R.id.title2_text);
        viewHolder.good_at = (TextView) convertView.findViewById(R.id.good_at_text);
        viewHolder.hospital_text = (TextView) convertView.findViewById(R.id.hospital_text);
        viewHolder.fee_text = (TextView) convertView.findViewById(R.id.fee_text);
        viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar1);
        viewHolder.department_text = (TextView) convertView.findViewById(R.id.department_text);
        convertView.setTag(viewHolder);

        // Only hiding is needed. Otherwise a freshly inflated checkbox keeps the visibility the
        // layout gives it.
        if (!isShowCheck) {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        final DictorInfoBean dic = list.get(position);
        // A null entry gets a row with layout defaults and no checkbox listener.
        if (dic != null) {
            viewHolder.name.setText(dic.getDictorUserInfo().getFullName());
            viewHolder.title1.setText(dic.getTitle1());
            viewHolder.title2.setText(dic.getTitle2());
            viewHolder.good_at.setText(dic.getGoodAt());
            viewHolder.hospital_text.setText(dic.getHospital());

            viewHolder.department_text.setText(dic.getDepartment());
            if(dic.getDictorOther() != null) {
                // intValue drops any fraction of the recommend count before it becomes the rating.
                // With no dictorOther, the bar keeps its layout value.
                viewHolder.ratingBar.setRating(dic.getDictorOther().getRecommendeCount().intValue());//推荐数
            }

            // Only an empty icon string skips the load; a null icon is still passed to display.
            if(!"".equals(dic.getDictorUserInfo().getUserIcon())) {
                finalBitmap.display(viewHolder.userIcon, dic.getDictorUserInfo().getUserIcon());
            }

            // The saved state is applied before the listener is attached, so building the row does
            // not trigger onCheckedChanged.
            viewHolder.checkBox.setChecked(dic.isChecked());
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The bean holds the choice, not the view, so it survives rows being rebuilt.
                    // The redraw rebuilds every visible row from the beans.
                    dic.setChecked(isChecked);
                    notifyDataSetChanged();
                }

            });

        }

        return convertView;
    }

    class ViewHolder {
        RatingBar ratingBar;
        TextView name, title1, title2, good_at, department_text, fee_text, hospital_text;
        TextView userIcon;//专家头像
        CheckBox checkBox;
    }

    // 是否显示复选框
    private boolean isShowCheck = false;

    public boolean isShowCheck() {
        return isShowCheck;
    }

    /**
     * Does not redraw. Rows already on screen keep their checkbox visibility until the list is
     * refreshed.
     */
    public void setShowCheck(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;
    }

    // 获取被选择的专家
    public List<DictorInfoBean> getCheckedDictors() {

        List<DictorInfoBean> dictors = new ArrayList<DictorInfoBean>();
        // Walks the whole list on each call and returns a new list. An empty result means no
        // doctor is checked.
        for (int i = 0; i < list.size(); i++) {
            DictorInfoBean dic = list.get(i);
            if (dic.isChecked()) {
                dictors.add(dic);
            }

        }
        return dictors;
    }

}
