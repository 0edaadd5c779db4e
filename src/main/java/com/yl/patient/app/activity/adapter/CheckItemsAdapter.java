/*
 * Lists check items. Each row shows a report image loaded by FinalBitmap, plus the item's name and
 * description. Rows are recycled through a ViewHolder kept in the view tag, so getView writes
 * every field on each call. The constructor's isUpdate flag picks the load-fail image:
 * icon_add_photo_normal when true, no_pic when false.
 */
package com.yl.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.CheckItemsBean;
import com.zuoyi.afinal.FinalBitmap;

import java.util.List;

public class CheckItemsAdapter extends BaseAdapter {


    private List<CheckItemsBean> list;
    private Context context;
    private FinalBitmap finalBitmap;
    public CheckItemsAdapter(Context context, List<CheckItemsBean> list,boolean isUpdate){
        this.context = context;
        this.list = list;
        finalBitmap = FinalBitmap.create(context);
        if(isUpdate){
            finalBitmap.configLoadfailImage(R.drawable.icon_add_photo_normal);

        }else {
            finalBitmap.configLoadfailImage(R.drawable.no_pic);
        }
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

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row is inflated and looked up. A recycled row brings its ViewHolder through
        // the tag set below, so findViewById runs once per row view.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_checkitems_list, null);
            viewHolder.check_items_img = (TextView) convertView.findViewById(R.id.check_items_img);
            viewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            viewHolder.des_text = (TextView) convertView.findViewById(R.id.des_text);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image is requested for every row, including a recycled one, so the loader is always
        // asked for this row's report URL rather than keeping the previous picture.
        CheckItemsBean check = list.get(position);
        //显示图片
        finalBitmap.display(viewHolder.check_items_img,check.getReport_url());
        viewHolder.name_text.setText(check.getName());
        // Set every time (a null description as ""), so a recycled row shows no stale text.
        viewHolder.des_text.setText(check.getDes() == null ? "" : check.getDes());

        return convertView;
    }
    static class ViewHolder{
        TextView check_items_img;
        TextView name_text;
        TextView des_text;
    }
}
