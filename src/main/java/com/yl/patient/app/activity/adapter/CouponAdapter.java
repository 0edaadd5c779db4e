/*
 * Shows the user's coupons. A coupon still valid and unused is drawn orange; otherwise it is drawn
 * grey with a used or expired label. Validity is judged against currTime, which is taken once in
 * the constructor, so a coupon that expires while the list is open stays orange until a new
 * adapter is built. Rows are recycled through a ViewHolder in the view tag, and each branch sets
 * every styled view, so a reused row keeps no colours from its previous coupon.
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

public class CouponAdapter extends BaseAdapter {
    private List<Coupon> list;
    private Context context;
    public CouponAdapter(Context context, List<Coupon> list){
        this.context = context;
        this.list = list;
        // A single snapshot of now, shared by all rows, so every row is judged against the same
        // instant.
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
    private int orange;
    private int gray;
    private long currTime;//当前时间
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coupon_list, null);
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

        Coupon coupon = list.get(position);
        // getEndTime must not be null here. It is read again below for the date text.
        long endTime = coupon.getEndTime().getTime();
        //如果当前的时间小于结束时间,并且未使用,则奖抵用劵设置为橘色,否则为灰色
        if(currTime < endTime && coupon.getUsedStatus() != 1){
            // For example, a coupon ending an hour after construction with used status 0 lands
            // here and is orange with the label hidden. Used status 1, or an end time already
            // passed, takes the grey branch.
            viewHolder.img_text.setBackgroundResource(R.drawable.icon_coupon);
            viewHolder.money_text.setTextColor(orange);
            viewHolder.line_text.setBackgroundResource(R.drawable.icon_coupon_line);
            viewHolder.coupon_name_text.setTextColor(orange);
            viewHolder.end_time_text.setTextColor(orange);
            //已使用,已过期
            viewHolder.can_use_text.setVisibility(View.GONE);
        }else{
            viewHolder.img_text.setBackgroundResource(R.drawable.icon_coupon1);
            viewHolder.money_text.setTextColor(gray);
            viewHolder.line_text.setBackgroundResource(R.drawable.icon_coupon_line1);
            viewHolder.coupon_name_text.setTextColor(gray);
            viewHolder.end_time_text.setTextColor(gray);
            viewHolder.can_use_text.setVisibility(View.VISIBLE);
            // Used status 1 wins over expiry, so a used coupon that has also expired is labelled
            // as used.
            if(coupon.getUsedStatus() == 1){
                viewHolder.can_use_text.setText("已使用");
            }else{
                viewHolder.can_use_text.setText("已过期");
            }
        }
        // intValue drops the fraction, so an amount of 9.9 shows as 9元.
        int m = coupon.getAmount().intValue();
        viewHolder.money_text.setText(m+"元");
        viewHolder.coupon_name_text.setText(coupon.getName());
        String time = DateUtils.getStringDate(coupon.getEndTime());
        viewHolder.end_time_text.setText("有效期至"+time);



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
