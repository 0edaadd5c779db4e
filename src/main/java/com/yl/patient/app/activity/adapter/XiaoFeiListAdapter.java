/*
 * Lists orders as rows showing the paid amount, the doctor's full name and the payment date.
 * getView inflates adapter_xiaofei_list anew on every call and ignores the recycled view. A field
 * skipped for missing data therefore keeps the layout's default text rather than a previous row's.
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

import java.util.List;

public class XiaoFeiListAdapter extends BaseAdapter{
	    private Context context;
		
		private List<OrderInfoBean> list ;
		public XiaoFeiListAdapter(Context context, List<OrderInfoBean> list) {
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
			return position;
		}

		@Override
		public View getView(int position, View oldView, ViewGroup parent) {
				View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_xiaofei_list, null);
			OrderInfoBean opb = list.get(position);
			  TextView amount_money = (TextView) convertView.findViewById(R.id.amount_money);
			  TextView full_name = (TextView) convertView.findViewById(R.id.full_name);
			  TextView pay_time = (TextView) convertView.findViewById(R.id.pay_time);
			  if(opb!=null) {
				  if(opb.getOrderPay()!=null) {
					  // Appending "" makes the String overload of setText run, whatever numeric
					  // type the amount has.
					  amount_money.setText(opb.getOrderPay().getAmountMoney()+"");
				  }
				  // The name needs both dictorInfo and its dictorUserInfo to be present.
				  if(opb.getDictorInfo()!=null && opb.getDictorInfo().getDictorUserInfo()!=null) {
					  full_name.setText(opb.getDictorInfo().getDictorUserInfo().getFullName());
				  }
				  // Both orderPay and its pay time must be present before the date is formatted.
				  if(opb.getOrderPay()!=null && opb.getOrderPay().getPayTime()!=null) {
					  pay_time.setText(DateUtils.getStringDate(opb.getOrderPay().getPayTime())+"");
				  }
			   }
			
			return convertView;
		}
}
