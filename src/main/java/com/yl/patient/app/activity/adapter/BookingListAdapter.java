/*
 * Shows a list of booking orders, one row per OrderInfoBean, laid out by the list type passed to
 * the constructor (1, 2 or 3). Each getView call inflates a fresh row, fills the doctor, patient,
 * time and address fields, and picks a status message and button state for that type. The row's
 * button reports its position through the CallBack given to setOnclick. Tapping the avatar opens
 * DictorInfoActivity for that order's doctor. FinalBitmap loads avatars and falls back to
 * user_default_icon.
 */
package com.yl.patient.app.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.OrderInfoBean;
import com.yl.patient.app.activity.findexperts.DictorInfoActivity;
import com.yl.patient.app.activity.mine.CallBack;
import com.yl.patient.app.utils.DateUtils;
import com.yl.patient.app.utils.StringUtils;
import com.zuoyi.afinal.FinalBitmap;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookingListAdapter extends BaseAdapter {
    /**
     * Receives the row position when a row's sure_btn is tapped. setOnclick must be called before
     * any button is tapped, because onClick invokes it directly.
     */
    private CallBack call;
    public BookingListAdapter(Context context, List<OrderInfoBean> bookings, int type) {
        super();
        this.context = context;
        this.bookings = bookings;
        this.type = type;

        finalBitmap = FinalBitmap.create(context);
        finalBitmap.configLoadfailImage(R.drawable.user_default_icon);

    }

    private List<OrderInfoBean> bookings;
    /**
     * Chooses the branch in getView: 1, 2 or 3. Any other value leaves time, address, message and
     * button as the layout inflates them.
     */
    private int type;
    private Context context;
    private FinalBitmap finalBitmap;
    @Override
    public int getCount() {
        return bookings.size();
    }

    @Override
    public Object getItem(int position) {
        return bookings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setOnclick(CallBack call){
        this.call = call;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so nothing from an
        // earlier row carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_booking, null);

        TextView dicName = (TextView) convertView.findViewById(R.id.dic_name_text);//医生名
        TextView postion_text = (TextView) convertView.findViewById(R.id.postion_text);//职称
        TextView patient_text = (TextView) convertView.findViewById(R.id.patient_text);//患者姓名
        TextView messTextView = (TextView) convertView.findViewById(R.id.message_text);//消息
        TextView order_time_text = (TextView) convertView.findViewById(R.id.order_time_text);//预约时间
        TextView address_text = (TextView) convertView.findViewById(R.id.address_text);//地址
        TextView dic_icon_img = (TextView) convertView.findViewById(R.id.dic_icon_img);//头像
        Button sure_btn = (Button) convertView.findViewById(R.id.sure_btn);
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // position is captured as final, so each button reports the index this row was
                // built for.
                call.onclick(position);}});

        final OrderInfoBean order = bookings.get(position);

        dic_icon_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        DictorInfoActivity.class);
                // The listener is attached before the null check below, so the detail screen can
                // receive a null doctor bean when the order has none.
                intent.putExtra("dictorInfoBean",order.getDictorInfo());
                intent.putExtra("from", "attention");
                context.startActivity(intent);
            }
        });

        if(order.getDictorInfo()!=null){
            // A non-null doctor info is expected to carry non-null user info.
            dicName.setText(order.getDictorInfo().getDictorUserInfo().getFullName());

            postion_text.setText(order.getDictorInfo().getPosition());
        }
        if(order.getPatient() != null) {
            patient_text.setText(order.getPatient().getFullName());//患者姓名
        }

        if(type == 1){//预约中

            // Type 1 formats the time from its millisecond value with getStringDate and passes the
            // address through StringUtils.replaceRar. Types 2 and 3 show the raw address and use
            // getStringTime.
            if(order.getArrangementTime() != null) {
                order_time_text.setText(DateUtils.getStringDate(order.getArrangementTime().getTime()));
            }

            if(order.getArrangementAddress() != null) {
                address_text.setText(StringUtils.replaceRar(order.getArrangementAddress()));
            }

            // A null arrangement time makes Calendar.setTime throw. The catch only prints it,
            // leaving the message text and the button as inflated.
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(order.getArrangementTime());
                Date arrtime = c.getTime();
                Date date = new Date();
                // An order is expired when its arrangement instant is before now. For example,
                // arranged for 10:00 and viewed at 10:05, the row shows the expired message and
                // hides the button. Viewed at 9:55, it shows the pay-soon message and the button
                // stays for the callback. This is the only branch that can leave the button
                // visible.
                if(arrtime.getTime() < date.getTime()){
                    messTextView.setText("该订单已过期,请重新预约");
                    sure_btn.setVisibility(View.GONE);
                }else {
                    messTextView.setText("该专家已同意预约啦!,请尽快支付");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(type == 3){//已经完成
            if(order.getArrangementTime() != null) {
                order_time_text.setText(DateUtils.getStringTime(order.getArrangementTime()));
            }

            if(order.getArrangementAddress() != null) {
                address_text.setText(order.getArrangementAddress());
            }

            // This success message is replaced further down: status id 4 shows 已确认, and any other
            // status shows 确认并反馈意见.
            messTextView.setText("您的预约已成功请务必准时就诊");

            sure_btn.setVisibility(View.GONE);

            if(order.getArrangementTime() != null) {
                order_time_text.setText(DateUtils.getStringTime(order.getArrangementTime()));
            }

            if(order.getArrangementAddress() != null) {
                address_text.setText(order.getArrangementAddress());
            }

            //4.已确认
            if(order.getOrderStatusId() == 4){
                messTextView.setText("已确认");
            }else{
                messTextView.setText("确认并反馈意见");
            }
            sure_btn.setVisibility(View.GONE);
            sure_btn.setText("确认");

        }else if(type == 2){
            if(order.getArrangementTime() != null) {
                order_time_text.setText(DateUtils.getStringTime(order.getArrangementTime()));
            }

            if(order.getArrangementAddress() != null) {
                address_text.setText(order.getArrangementAddress());
            }

            messTextView.setText("您的预约已成功请务必准时就诊");

            sure_btn.setVisibility(View.GONE);

            if(order.getArrangementTime() != null) {
                order_time_text.setText(DateUtils.getStringTime(order.getArrangementTime()));
            }

            if(order.getArrangementAddress() != null) {
                address_text.setText(order.getArrangementAddress());
            }

            // Type 2 keeps the success message visible and the button hidden.
            messTextView.setVisibility(View.VISIBLE);
            sure_btn.setVisibility(View.GONE);

        }

        if(order.getDictorInfo() != null){
            // The avatar load runs after all text is set. With no doctor info, the avatar view
            // keeps its layout default.
            finalBitmap.display(dic_icon_img, order.getDictorInfo().getDictorUserInfo().getUserIcon());
        }


        return convertView;
    }

}
