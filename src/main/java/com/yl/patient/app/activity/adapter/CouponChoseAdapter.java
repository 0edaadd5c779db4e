/*
 * Shows coupons for the user to pick one. Each coupon is orange before its end time and grey
 * after, and the chosen row is marked. The host calls setSelectItem with a row index, which stores
 * it and redraws the list; getView then shows can_use_text only on that row. currTime is taken
 * once at construction, so all rows are judged against the same instant. Rows are recycled through
 * a ViewHolder in the view tag, and every styled view is set on each call.
 */
package com.yl.patient.app.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.Coupon;
import com.yl.patient.app.utils.DateUtils;

import java.util.List;

public class CouponChoseAdapter extends BaseAdapter {
    private List<Coupon> list;
    private Context context;
    /**
     * The chosen index of this adapter's list. -1 means nothing is chosen.
     */
    private int selectedItem = -1;
    public CouponChoseAdapter(Context context, List<Coupon> list){
        this.context = context;
        this.list = list;
        currTime = System.currentTimeMillis();
        gray = Color.parseColor("#969696");
        orange = Color.parseColor("#ff7228");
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
    /**
     * Any int is accepted. An index outside the list, such as -1, leaves every row unmarked, and
     * selecting the same index again just redraws.
     */
    public void setSelectItem(int i){
        selectedItem = i;
        // Redraws the visible rows so the marker moves from the old row to the new one without the
        // caller refreshing.
        notifyDataSetChanged();
    }
    private int orange;
    private int gray;
    private long currTime;//当前时间
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coupon_list_chose, null);
            viewHolder.money_text = (TextView) convertView.findViewById(R.id.money_text);
            viewHolder.img_text = (TextView) convertView.findViewById(R.id.img_text);
            viewHolder.line_text = (TextView) convertView.findViewById(R.id.line_text);
            viewHolder.coupon_name_text = (TextView) convertView.findViewById(R.id.coupon_name_text);
            viewHolder.end_time_text = (TextView) convertView.findViewById(R.id.end_time_text);
            //已使用,已过期 can_use_text
            viewHolder.can_use_text = (TextView) convertView.findViewById(R.id.can_use_text);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For example, with the adapter built at 12:00, a coupon ending at 11:59 that day is grey
        // and one ending at 12:01 is orange, however long the list stays open.
        Coupon coupon = list.get(position);
        // Used status is not checked here. Past the end time the row is grey, as in CouponAdapter.
        long endTime = coupon.getEndTime().getTime();
        //如果当前的时间小于结束时间,则将抵用劵设置为橘色,否则为灰色
        if(currTime < endTime){

            viewHolder.img_text.setBackgroundResource(R.drawable.icon_coupon);
            viewHolder.money_text.setTextColor(orange);
            viewHolder.line_text.setBackgroundResource(R.drawable.icon_coupon_line);
            viewHolder.coupon_name_text.setTextColor(orange);
            viewHolder.end_time_text.setTextColor(orange);

        }else{
            viewHolder.img_text.setBackgroundResource(R.drawable.icon_coupon1);
            viewHolder.money_text.setTextColor(gray);
            viewHolder.line_text.setBackgroundResource(R.drawable.icon_coupon_line1);
            viewHolder.coupon_name_text.setTextColor(gray);
            viewHolder.end_time_text.setTextColor(gray);
        }
        // intValue drops the fraction, so an amount of 9.9 shows as 9元.
        int m = coupon.getAmount().intValue();
        viewHolder.money_text.setText(m+"元");
        viewHolder.coupon_name_text.setText(coupon.getName());
        String time = DateUtils.getStringDate(coupon.getEndTime());
        viewHolder.end_time_text.setText("有效期至"+time);
        // Both branches set the visibility, so a recycled view that was the marked row loses its
        // marker when reused for another position.
        if(selectedItem == position){
            viewHolder.can_use_text.setVisibility(View.VISIBLE);
        }else{
            viewHolder.can_use_text.setVisibility(View.GONE);
        }




        return convertView;
    }

    static class ViewHolder{
        TextView money_text;
        TextView img_text;
        TextView line_text;
        TextView coupon_name_text;
        TextView end_time_text;
        TextView can_use_text;
    }
}
