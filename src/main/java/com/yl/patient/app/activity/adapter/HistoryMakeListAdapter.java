/*
 * Feeds a list view with one row per order, each showing a status text, the doctor's full name and
 * the creation time. The status text comes from MidHander.getOrderStatus and the time from
 * DateUtils.getStringTime. getView inflates adapter_history_make_list only for a new row and
 * stores its three TextViews in a ViewHolder tag. A recycled row then skips the findViewById
 * lookups and only has its texts rewritten. Counts and items are read straight from the caller's
 * list, with no copy.
 */
package com.yl.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.OrderInfoBean;
import com.yl.patient.app.utils.DateUtils;
import com.yl.patient.app.utils.MidHander;

import java.util.List;

/**
 * 预约历史列表
 */
public class HistoryMakeListAdapter extends BaseAdapter{
    private Context context;
	
	/**
	 * Must not be null, because getCount reads its size unconditionally.
	 */
	private List<OrderInfoBean> list ;
	public HistoryMakeListAdapter(Context context, List<OrderInfoBean> list) {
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
		// The position doubles as the id, so ids follow list order and shift when entries are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_history_make_list, null);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.full_name = (TextView) convertView.findViewById(R.id.full_name);
			holder.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder that was attached when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderInfoBean opb = list.get(position);
		  if(opb!=null) {
			    holder.status.setText(MidHander.getOrderStatus(opb.getOrderStatusId()));
				// The doctor name is read only when both dictorInfo and its dictorUserInfo are
				// present; otherwise it is emptied, so a recycled row drops the previous name.
				if(opb.getDictorInfo()!=null && opb.getDictorInfo().getDictorUserInfo()!=null) {
					holder.full_name.setText(opb.getDictorInfo().getDictorUserInfo().getFullName());
				} else {
					holder.full_name.setText("");
				}
				holder.pay_time.setText(DateUtils.getStringTime(opb.getCreateTime()));
			  
		   }
		
		return convertView;
	}
	
	static class ViewHolder {
		public TextView status; //订单状态
		public TextView full_name; //姓名
		public TextView pay_time; //创建时间
	}

}
