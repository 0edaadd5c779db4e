/*
 * Shows one booking order passed in through the "booking" extra, lets the patient add the extra
 * diagnosis and a coupon, and pays through AliPayUtil or the UnionPayUtils plugin. onCreate reads
 * the extras and fetches the add-on price first; only when that arrives does initView fill the
 * fields and choose which sections show, from the order status and the "type" extra. The add-on
 * checkbox and coupon controls update withMoney and couponMoney, and GetSumMoney writes the total
 * into pay_money_text, which doPay later parses as the amount to charge. A successful payment on
 * either path calls submitOrderinfo and broadcasts to the booking list so it refreshes.
 */
package com.yl.patient.app.activity.mine;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.yl.patient.app.ActivityUtils;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.FuKuanxieyiActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.CouponChoseAdapter;
import com.yl.patient.app.activity.bean.Coupon;
import com.yl.patient.app.activity.bean.OrderInfoBean;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.app.pay.ali.AliPayUtil;
import com.yl.patient.app.pay.ali.PayResult;
import com.yl.patient.app.pay.union.UnionPayUtils;
import com.yl.patient.app.utils.DateUtils;
import com.yl.patient.app.utils.JIsuan;
import com.yl.patient.app.utils.MidHander;
import com.yl.patient.app.utils.StringUtils;
import com.yl.patient.app.utils.ToastUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.FinalDialog;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInfoActivity extends FinalActivity {

	/**
	 * The msg.what values that mHandler switches on for messages coming back from the AliPayUtil
	 * payment.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@ViewInject(id = R.id.order_no_text)
	TextView order_no_text;
	@ViewInject(id = R.id.oder_create_time_text)
	TextView oder_create_time_text;
	@ViewInject(id = R.id.is_used_coupon_text)
	TextView is_used_coupon_text;
	@ViewInject(id = R.id.coupon_money_text)
	TextView coupon_money_text;
	@ViewInject(id = R.id.tran_time_text)
	TextView tran_time_text;
	@ViewInject(id = R.id.pay_status_text)
	TextView pay_status_text;
	@ViewInject(id = R.id.is_with_text)
	TextView is_with_text;
	@ViewInject(id = R.id.with_money_text)
	TextView with_money_text;
	@ViewInject(id = R.id.oder_time_text)
	TextView oder_time_text;
	@ViewInject(id = R.id.arrangement_time_text)
	TextView arrangement_time_text;

	@ViewInject(id = R.id.order_address_text)
	TextView order_address_text;
	@ViewInject(id = R.id.arrangement_address_text)
	TextView arrangement_address_text;
	@ViewInject(id = R.id.des_text)
	TextView des_text;
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.yuyue_money_text)
	TextView yuyue_money_text;
	@ViewInject(id = R.id.pay_money_text)
	TextView pay_money_text;
	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	@ViewInject(click = "onClick", id = R.id.chose_coupon_btn)
	Button chose_coupon_btn;
	@ViewInject(id = R.id.is_use_coupon_checkBox)
	CheckBox is_use_coupon_checkBox;
	/**
	 * The order on screen, read from the "booking" extra in onCreate; nearly every method uses it
	 * without a null check, so the extra must be present.
	 */
	private OrderInfoBean bookingBean;
	/**
	 * Taken from the "type" extra; it picks the status-3 layout in initView and is sent with the
	 * ignore request and the refresh broadcast.
	 */
	private String type;
	/**
	 * The chosen coupon, or null; together with is_use_coupon_checkBox it decides the isUseCoupon
	 * flag and whether couponId is sent.
	 */
	private Coupon coupon;

	/**
	 * The list behind couponChoseAdapter; showCouponListDialog creates a new one each time the
	 * dialog opens, and getUserCoupon fills it.
	 */
	private List<Coupon> list;

	@ViewInject(id = R.id.tran_time_layout)
	LinearLayout tran_time_layout;
	@ViewInject(id = R.id.is_with_layout)
	LinearLayout is_with_layout;
	@ViewInject(id = R.id.with_money_layout)
	LinearLayout with_money_layout;
	@ViewInject(id = R.id.arrangement_time_layout)
	LinearLayout arrangement_time_layout;
	@ViewInject(id = R.id.arrangement_address_layout)
	LinearLayout arrangement_address_layout;
	@ViewInject(id = R.id.pay_layout)
	LinearLayout pay_layout;
	@ViewInject(id = R.id.zfb_radio)
	RadioButton zfb_radio;
	@ViewInject(id = R.id.yinlian_radio)
	RadioButton yinlian_radio;
	@ViewInject(id = R.id.use_coupon_layout)
	LinearLayout use_coupon_layout;
	@ViewInject(id = R.id.sure_layout)
	LinearLayout sure_layout;
	@ViewInject(click = "onClick", id = R.id.zfb_layout)
	RelativeLayout zfb_layout;
	@ViewInject(click = "onClick", id = R.id.yinlian_layout)
	RelativeLayout yinlian_layout;
	@ViewInject(click = "onClick", id = R.id.sure_btn)
	Button sure_btn;
	@ViewInject(click = "onClick", id = R.id.ignore_btn)
	Button ignore_btn;
	@ViewInject(click = "onClick", id = R.id.lianxikefu_btn)
	TextView lianxikefu_btn;
	@ViewInject(click = "onClick", id = R.id.go_pay_btn)
	Button go_pay_btn;
	@ViewInject(click = "titlleOnClick", id = R.id.right_text)
	TextView right_text;
	@ViewInject(id = R.id.order_status_text)
	TextView order_status_text;
	@ViewInject(id = R.id.type_text)
	TextView type_text;
	@ViewInject(id = R.id.dictor_des_text)
	TextView dictor_des_text;
	@ViewInject(id = R.id.is_with_dianossid_layout)
	LinearLayout is_with_dianossid_layout;

	@ViewInject(id = R.id.is_with_dianossid_check)
	CheckBox is_with_dianossid_check;
	@ViewInject(id = R.id.with_dianossid_layout)
	LinearLayout with_dianossid_layout;
	@ViewInject(id = R.id.coupon_layout)
	LinearLayout coupon_layout;
	@ViewInject(id = R.id.with_dianossid_money_text)
	TextView with_dianossid_money_text;

	@ViewInject(id = R.id.fuwuxieyi_check)
	CheckBox fuwuxieyi_check;

	@ViewInject(id = R.id.fuwuxieyi_text)
	TextView fuwuxieyi_text;

	/**
	 * The extra-diagnosis price from the server, set before initView runs; it stays 0 until that
	 * response arrives.
	 */
	public static float WITHDIANOSSID = 0;

	private CouponChoseAdapter couponChoseAdapter;
	/**
	 * The amount GetSumMoney subtracts from the total; it is 0 whenever no coupon is chosen.
	 */
	private float couponMoney;
	/**
	 * The mode string passed with the payment number to UnionPayUtils.doStartUnionPayPlugin.
	 */
	private final String mMode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_book_info);
		ActivityUtils.addOrderActivity(this);
		bookingBean = (OrderInfoBean) getIntent().getSerializableExtra(
				"booking");
		type = getIntent().getStringExtra("type");
		// initView runs only from this request's success callback, so the fields are filled once
		// the add-on price is known.
		getWithMoney();
	}

	private void getWithMoney() {
		MidHander.getWithDiawithDiagnosisMoney(OrderInfoActivity.this,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {

						// The response body is parsed directly, so it must be a bare number such
						// as "50".
						WITHDIANOSSID = Float.parseFloat(t);
						initView();

					}

				});
	}

	private void initView() {

		order_no_text.setText(bookingBean.getOderNo());
		oder_create_time_text
				.setText(DateUtils.getStringDate1(bookingBean.getCreateTime()
						.getTime()));
		int isUsed = bookingBean.getIsUseCoupon();

		// A coupon flag of 0 shows as not used; any other value shows as used.
		is_used_coupon_text.setText(isUsed == 0 ? "未使用" : "使用");
		coupon_money_text
				.setText(bookingBean.getCouponMoney() + "");
		type_text.setText(bookingBean.getPatientMessage());

		// For statuses up to 2 the transaction time and add-on rows are hidden; from status 3 on
		// they are filled from the order's payment record.
		if (bookingBean.getOrderStatusId() <= 2) {
			tran_time_layout.setVisibility(View.GONE);
			is_with_layout.setVisibility(View.GONE);
			with_money_layout.setVisibility(View.GONE);
		} else {
			if (bookingBean.getOrderPay() != null
					&& bookingBean.getOrderPay().getPayTime() != null)
				tran_time_text.setText(DateUtils.getStringDate(bookingBean
						.getOrderPay().getPayTime()));

			is_with_text.setText(bookingBean.getWithDiagnosisId() == 0 ? "否"
					: "是");
			with_money_text
					.setText(""
							+ bookingBean.getOrderPay().getDiagnosisMoney());

		}
		// A payment record with pay status 1 shows as paid in green; a missing record or any other
		// status shows as unpaid in red.
		if (bookingBean.getOrderPay() != null
				&& bookingBean.getOrderPay().getPayStatus() == 1) {
			pay_status_text.setText("支付成功");
			pay_status_text.setTextColor(getResources().getColor(R.color.green));

			tran_time_text.setText(DateUtils.getStringDate1(bookingBean
					.getOrderPay().getPayTime().getTime()));
		} else {
			pay_status_text.setText("未支付");
			pay_status_text.setTextColor(getResources().getColor(R.color.red));
		}

		// Statuses 0, 1 and 4 to 9 hide the pay, add-on and confirm sections. Status 2 shows the
		// payment controls, the coupon row and the ignore action. For status 3 the result depends
		// on type.
		switch (bookingBean.getOrderStatusId()) {
		case 0:
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;
		case 1:
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;
		case 2:
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.VISIBLE);
			with_dianossid_layout.setVisibility(View.VISIBLE);
			sure_layout.setVisibility(View.GONE);
			right_text.setVisibility(View.VISIBLE);
			coupon_layout.setVisibility(View.VISIBLE);
			break;
		case 3:
			// With type "payed" only the status text changes; with "toSure" the confirm section
			// appears. Any other type leaves the layout's own visibility in place.
			if ("payed".equals(type)) {
				order_status_text.setText("付款完成");
				pay_layout.setVisibility(View.GONE);
				with_dianossid_layout.setVisibility(View.GONE);
				sure_layout.setVisibility(View.GONE);

				right_text.setVisibility(View.GONE);

			} else if ("toSure".equals(type)) {
				order_status_text.setText(MidHander.getOrderStatus(bookingBean
						.getOrderStatusId()));
				pay_layout.setVisibility(View.GONE);
				with_dianossid_layout.setVisibility(View.GONE);
				sure_layout.setVisibility(View.VISIBLE);
				right_text.setVisibility(View.GONE);
			}
			break;
		case 4:
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;
		case 5:
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;
		case 6:
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;
		case 7:
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;
		case 8:
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;
		case 9:
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		oder_time_text.setText(bookingBean.getOrderTime());
		order_address_text.setText(bookingBean.getOrderAddress());

		// Arrangement details are hidden for status 0. Status 2 formats the time from its millis
		// and passes the address through StringUtils.replaceRar. Other statuses use getStringTime
		// and the raw address.
		if (bookingBean.getOrderStatusId() == 0) {
			arrangement_time_layout.setVisibility(View.GONE);
			arrangement_address_layout.setVisibility(View.GONE);

		} else if (bookingBean.getOrderStatusId() == 2) {

			if (bookingBean.getArrangementTime() != null) {
				arrangement_time_text
						.setText(DateUtils.getStringDate(bookingBean
								.getArrangementTime().getTime()));

			}
			if (bookingBean.getArrangementAddress() != null) {

				String address = StringUtils.replaceRar(bookingBean
						.getArrangementAddress());
				arrangement_address_text.setText(address);
			}

		} else {
			if (bookingBean.getArrangementTime() != null) {
				arrangement_time_text.setText(DateUtils
						.getStringTime(bookingBean.getArrangementTime()));
			}
			if (bookingBean.getArrangementAddress() != null) {
				arrangement_address_text.setText(bookingBean
						.getArrangementAddress());

			}

		}
		des_text.setText(bookingBean.getPatientMessage());

		dictor_des_text.setText(bookingBean.getDictorMessage());
		// Sets the starting total. A withDiagnosisId of null or nonzero takes the else branch,
		// which checks the add-on box and adds its price.
		if (bookingBean.getOrderPay() != null) {

			yuyue_money_text.setText(""
					+ bookingBean.getOrderPay().getAppointmentMoney());
			if (bookingBean != null) {
				if (bookingBean.getWithDiagnosisId() != null
						&& bookingBean.getWithDiagnosisId() == 0) {
					is_with_dianossid_check.setChecked(false);
					String payMoney = bookingBean.getOrderPay()
							.getAppointmentMoney() + "";
					pay_money_text.setText(payMoney);

					is_with_dianossid_layout.setVisibility(View.GONE);
					pay_money_text.setText(payMoney);

				} else {
					is_with_dianossid_check.setChecked(true);
					// Example: an appointment price of 100 with WITHDIANOSSID 50 shows 150 as the
					// amount to pay.
					String pamoney = JIsuan.add(WITHDIANOSSID, bookingBean
							.getOrderPay().getAppointmentMoney().floatValue());

					is_with_dianossid_layout.setVisibility(View.VISIBLE);
					pay_money_text.setText(pamoney);

				}
			}
		}
		with_dianossid_money_text.setText(WITHDIANOSSID + "");
		// 合计从勾选的初始状态算起
		withMoney = is_with_dianossid_check.isChecked() ? WITHDIANOSSID : 0;

		// Toggling the add-on sets withMoney to the add-on price or to 0, then recomputes the
		// total so pay_money_text stays in step with the box.
		is_with_dianossid_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							withMoney = WITHDIANOSSID;
							is_with_dianossid_layout.setVisibility(View.VISIBLE);

						} else {
							withMoney = 0;
							is_with_dianossid_layout.setVisibility(View.GONE);

						}
						GetSumMoney();
					}
				});
		// Only status 2 shows the add-on section; the past-arrangement check below can still hide
		// it.
		if (bookingBean.getOrderStatusId() == 2) {
			with_dianossid_layout.setVisibility(View.VISIBLE);
		} else {
			with_dianossid_layout.setVisibility(View.GONE);

		}

		zfb_radio
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Keeps the two pay options exclusive. Setting the other radio back fires
						// its listener once, but CompoundButton does not notify again when the
						// state is unchanged, so the two listeners do not loop.
						yinlian_radio.setChecked(!isChecked);

					}
				});

		yinlian_radio
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						zfb_radio.setChecked(!isChecked);

					}
				});

		// Showing the coupon row only prompts for a choice. Unchecking clears coupon and
		// couponMoney, so both the total and the payment parameters drop the coupon.
		is_use_coupon_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {// 使用

							use_coupon_layout.setVisibility(View.VISIBLE);
							chose_coupon_btn.setText("请选择优惠劵");

						} else {/* 没有使用优惠劵 */
							use_coupon_layout.setVisibility(View.GONE);
							couponMoney = 0;
							coupon = null;

						}
						GetSumMoney();
					}

				});

		// Underlines the agreement text so it reads as a link to FuKuanxieyiActivity.
		fuwuxieyi_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fuwuxieyi_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看付款协议
				Intent intent = new Intent(OrderInfoActivity.this,
						FuKuanxieyiActivity.class);
				startActivity(intent);
			}
		});
		// 安排时间已过则不能付款
		try {
			// If the arrangement time has passed, the pay, add-on and coupon sections are hidden
			// even for status 2. A null arrangement time makes Calendar.setTime throw; the
			// exception is caught and printed, and the layout stays as set above.
			Calendar rightNow = Calendar.getInstance();
			rightNow.setTime(bookingBean.getArrangementTime());
			
			Date arrtime = rightNow.getTime();
			
			Date date = new Date();
			if (arrtime.getTime()  < date
					.getTime()) {

				pay_layout.setVisibility(View.GONE);
				with_dianossid_layout.setVisibility(View.GONE);
				coupon_layout.setVisibility(View.GONE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Static, so its value is shared by every instance of this activity. It is set in initView and
	 * by the add-on checkbox, and read by GetSumMoney and the coupon dialog.
	 */
	private static float withMoney = 0;

	/**
	 * Total = add-on amount + appointment price − couponMoney, computed through JIsuan.add and
	 * JIsuan.sub on strings. Example: 50 + 100 − 20 gives 130 in pay_money_text.
	 */
	private void GetSumMoney() {
		String pamoney = JIsuan.add(withMoney, bookingBean.getOrderPay()
				.getAppointmentMoney().floatValue());
		pamoney = JIsuan.sub(pamoney, couponMoney + "");
		pay_money_text.setText(pamoney);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			// 确认
			doSure();
			break;
		case R.id.chose_coupon_btn:
			showCouponListDialog();
			break;
		case R.id.zfb_layout:
			zfb_radio.setChecked(true);
			yinlian_radio.setChecked(false);
			break;
		case R.id.yinlian_layout:
			zfb_radio.setChecked(false);
			yinlian_radio.setChecked(true);
			break;
		case R.id.go_pay_btn:
			// 点击付款
			doPay();
			break;
		case R.id.ignore_btn:
			doIgnore();
			break;
		default:
			break;
		}
	}

	private void doPay() {
		// 未同意服务协议不能付款
		if (!fuwuxieyi_check.isChecked()) {
			ToastUtils.ToastShort(this, "请先同意服务协议");
			return;
		}
		// The amount charged is whatever GetSumMoney last displayed, so that text must parse as a
		// float.
		String text = pay_money_text.getText().toString();
		
		float price = Float.parseFloat(text);
		// UnionPay is checked first; if neither radio is checked, nothing happens.
		if(yinlian_radio.isChecked()){
			doUnionPay(price);
		}else if(zfb_radio.isChecked()){
			// mHandler is handed over so the payment result comes back to handleMessage as a
			// SDK_PAY_FLAG message; getParamMap supplies the order fields.
			new AliPayUtil(this, mHandler).pay(bookingBean.getOderNo(), price, getParamMap());

		}
		
		
	}

	/**
	 * Shown by doUnionPay and dismissed in registrUnionOrder's success callback.
	 */
	private ProgressDialog mLoadingDialog=null;
	/**
	 * 选择优惠劵添加到订单
	 * */
	private void showCouponListDialog() {
		final FinalDialog dialog = FinalDialog.getInstance(this);

		View view = LayoutInflater.from(this).inflate(
				R.layout.view_listview, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		// The adapter is bound to an empty list before the dialog opens; getUserCoupon fills it
		// afterwards, and notifyDataSetChanged shows the rows.
		list = new ArrayList<Coupon>();
		couponChoseAdapter = new CouponChoseAdapter(this, list);
		listView.setAdapter(couponChoseAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Coupon mCoupon = list.get(position);
				String pamoney = JIsuan.add(withMoney, bookingBean
						.getOrderPay().getAppointmentMoney().floatValue());
				float price = Float.parseFloat(pamoney);
				// The coupon is compared with the total before any coupon (add-on + appointment)
				// and must be strictly smaller. Example: with a total of 150, a 150 coupon is
				// refused and a 20 coupon brings the total to 130.
				if (mCoupon.getAmount() >= price) {

					// 优惠劵大于支付金额
					ToastUtil.showToast(OrderInfoActivity.this,
							"优惠劵金额大于支付金额,不能使用优惠劵");
				} else {
					// On acceptance the item is marked, the dialog closes, and coupon and
					// couponMoney are set before GetSumMoney recomputes the total.
					couponChoseAdapter.setSelectItem(position);
					dialog.closeDialog();
					coupon = mCoupon;
					chose_coupon_btn.setText(coupon.getName());
					couponMoney = coupon.getAmount();
					GetSumMoney();

				}

			}
		});

		dialog.showViewDialog(view);

		// This must run after list and couponChoseAdapter are created, because getUserCoupon
		// clears and fills that list.
		getUserCoupon();
	}

	/**
	 * 获取优惠劵列表并过滤掉已过期的
	 * */
	private void getUserCoupon() {
		list.clear();
		String url = HttpConfig.getinstance().GET_COUPON_LIST;
		AjaxParams param = new AjaxParams();
		param.put("isUse", "1");
		NetUtils.getIntence(this).getResultWithKey(url, param,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						if (t != null) {
							List<Coupon> mList = JSON
									.parseArray(t, Coupon.class);

							long currTime = System.currentTimeMillis();

							if (mList != null && mList.size() > 0) {
								// Removes expired coupons in place. After remove(i--) the loop's
								// i++ returns to the same index, which now holds the next element.
								// Example: if item 0 is expired, it is removed, i goes to -1 and
								// then back to 0 to check the former item 1.
								for (int i = 0; i < mList.size(); i++) {
									// 过滤掉超时的优惠劵
									Coupon coupon = mList.get(i);

									// 如果结束时间小于当前时间
									if (coupon.getEndTime().getTime() <= currTime) {
										mList.remove(i--);
									}

								}
								// The adapter is updated only for a non-empty result; a null or
								// empty list leaves the dialog empty.
								list.addAll(mList);
								couponChoseAdapter.notifyDataSetChanged();
							}

						}
					}
				});

	}

	/**
	 * Reached from ignore_btn and from the confirm button of showIgnoreDialog. On success it tells
	 * the list to refresh and closes this screen.
	 */
	private void doIgnore() {
		// 忽略
		AjaxParams params = new AjaxParams();
		params.put("oderNo", bookingBean.getOderNo());
		params.put("type", type);
		NetUtils.getIntence(this).getResultWithKey(
				HttpConfig.getinstance().PATIENT_IGNORE, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						sendToBookMessage();
						finish();
					}
				});
	}

	//需要发送的参数
	private Map<String,String> getParamMap(){
		// Builds the same order fields that submitOrderinfo sends, for passing to AliPayUtil.pay.
		Map<String,String> map=new HashMap<String, String>();
		map.put("needInvoice", "0");
		map.put("oderNo", bookingBean.getOderNo());
		map.put("withDiagnosisId",
				is_with_dianossid_check.isChecked() ? "1" : "0");
		map.put("diagnosisMoney", WITHDIANOSSID + "");
		// isUseCoupon is "1" only when the box is checked and a coupon was actually chosen;
		// couponId follows the same rule.
		map.put("isUseCoupon",
				is_use_coupon_checkBox.isChecked() && coupon != null ? "1" : "0");
		map.put("oderNo", bookingBean.getOderNo());
		if (is_use_coupon_checkBox
				.isChecked() && coupon != null) {
			map.put("couponId", coupon.getId() + "");
		}
		
		
		return map;
	}
	
	/**
	 * Runs after a successful payment from either path to update the order with the chosen add-on
	 * and coupon. It checks the agreement again and closes the screen when the server replies.
	 */
	private void submitOrderinfo() {
		if (!fuwuxieyi_check.isChecked()) {
			ToastUtils.ToastShort(this, "请先同意服务协议");
		} else {
			
			AjaxParams params = new AjaxParams();
			params.put("needInvoice", "0");
			params.put("oderNo", bookingBean.getOderNo());
			params.put("withDiagnosisId",
					is_with_dianossid_check.isChecked() ? "1" : "0");
			params.put("diagnosisMoney", WITHDIANOSSID + "");
			params.put("isUseCoupon",
					is_use_coupon_checkBox.isChecked() && coupon != null ? "1" : "0");

			if (is_use_coupon_checkBox
					.isChecked() && coupon != null) {
				params.put("couponId", coupon.getId() + "");
			}

			NetUtils.getIntence(this).getResultWithKey(
					HttpConfig.getinstance().ORDER_INFO_UPDATE, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							finish();

						}
					});
		}

	}

	/**
	 * On success it broadcasts the "tosure" refresh and opens ScoringActivity with the order's
	 * dic_id as a string; this screen is not finished.
	 */
	private void doSure() {

		AjaxParams params = new AjaxParams();
		params.put("oderNo", bookingBean.getOderNo());
		NetUtils.getIntence(this).getResultWithKey(
				HttpConfig.getinstance().PATIENTA_SURE, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						sendToBookMessageSure();
				
						Intent intent=new Intent(OrderInfoActivity.this, ScoringActivity.class);
						intent.putExtra("dic_id", bookingBean.getDicId()+"");
						
						startActivity(intent);
					}

				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// ------- 友盟统计 Code ------- BEGIN
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// ------- 友盟统计 Code ------- END
	}

	@Override
	public void onPause() {
		super.onPause();
		// ------- 友盟统计 Code ------- BEGIN
		MobclickAgent.onPageEnd(getClass().getName()); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
		// ------- 友盟统计 Code ------- END
	}

	/**
	 * Created in a field initializer, so it uses the looper of the thread that builds the
	 * activity. doPay passes it to AliPayUtil.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PayResult payResult;
			switch (msg.what) {
			case SDK_PAY_FLAG:
				payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only this success branch broadcasts the refresh and updates the order; the
					// "8000" result and every other result only show a toast.
					sendToBookMessage();
					submitOrderinfo();
					ToastUtils.ToastShort(OrderInfoActivity.this, "支付成功");

				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.ToastShort(OrderInfoActivity.this, "支付结果确认中");
					} else {
						// 其他值判断为支付失败
						ToastUtils.ToastShort(OrderInfoActivity.this, "支付失败");
					}
				}
				break;
			// Shows whatever object the check message carries.
			case SDK_CHECK_FLAG: {
				ToastUtils.ToastShort(OrderInfoActivity.this, "检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	// ------------银联支付-----------
	private void doUnionPay(float price) {
		// The loading dialog covers the request for the payment number; registrUnionOrder
		// dismisses it when the reply arrives.
		mLoadingDialog = ProgressDialog.show(OrderInfoActivity.this, "",
                "正在努力的获取数据中...", true);
		registrUnionOrder(price);
	}

	public void registrUnionOrder(float price) {

		AjaxParams params = new AjaxParams();
		// The price is sent multiplied by 100 and rounded, e.g. 130.5 becomes 13050.
		int money = Math.round(price * 100);
		params.put("money", String.valueOf(money));
		params.put("orderNo",bookingBean.getOderNo());
		NetUtils.getIntence(this).getResult(HttpConfig.getinstance().REGISTR_UNION_ORDER, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String tn) {
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						if (tn == null || "".equals(tn)) {

						} else {
							System.out.println(tn);
							// A non-empty reply is treated as the payment number and passed with
							// mMode to start the plugin.
							UnionPayUtils.doStartUnionPayPlugin(
									OrderInfoActivity.this, tn, mMode);
						}

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results returned to this activity, read from the "pay_result" extra. A null
		// Intent returns without a toast.
		if (data == null) {
			return;
		}
		// 支付页面返回处理
		String msg = "";
		String str = data.getExtras().getString("pay_result");
		// Only "success" (in any letter case) updates the order and broadcasts the refresh; "fail"
		// and "cancel" only set the toast text.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			submitOrderinfo();
			sendToBookMessage();
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		ToastUtils.ToastShort(OrderInfoActivity.this, msg);
	}

	/**
	 * Broadcasts BookingMessageListActivity's action with the current type so the listening page
	 * can refresh.
	 */
	private void sendToBookMessage() {
		// 通知前一个页面进行刷新
		Intent intent = new Intent(
				BookingMessageListActivity.BROADCASTRECEIVER_ACTION);
		intent.putExtra("type", type);
		sendBroadcast(intent);
	}

	private void sendToBookMessageSure() {
		// 通知前一个页面进行刷新
		Intent intent = new Intent(
				BookingMessageListActivity.BROADCASTRECEIVER_ACTION);
		intent.putExtra("type", "tosure");
		sendBroadcast(intent);
	}

	/**
	 * Shows the ignore action in the title bar; taps on it go to titlleOnClick.
	 */
	@Override
	public void initTitleView() {
		title_text.setText("订单详情");
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("忽略");

	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:

			showIgnoreDialog();
			break;
		case R.id.left_text:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Asks for confirmation before ignoring; only the listener passed here calls doIgnore.
	 */
	private void showIgnoreDialog() {

		FinalDialog dialog = FinalDialog.getInstance(this);

		dialog.showDialog("删除提示", "是否删除该信息", "确定", "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						doIgnore();
					}

				});
	}
}
