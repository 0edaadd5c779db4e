package com.yl.patient.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.yl.patient.app.activity.FuKuanxieyiActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.OrderInfoBean;
import com.yl.patient.app.activity.bean.UserBean;
import com.yl.patient.app.activity.findexperts.BookingActivity;
import com.yl.patient.app.activity.findexperts.DictorListActivity;
import com.yl.patient.app.activity.mine.BookingMessageListActivity;
import com.yl.patient.app.activity.mine.HistoryMakeListActivity;
import com.yl.patient.app.activity.mine.OrderInfoActivity;
import com.yl.patient.app.activity.mine.ScoringActivity;
import com.yl.patient.app.activity.patient.CreatePatientActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class BookingOrderTest extends AppTestBase {
	/**
	 * Broadcast action that `sent` matches when reading the unread-order count the messages list
	 * sends.
	 */
	private static final String MAIN = "com.zuoyi.patient.app.activity.MainActivity";

	@After
	public void resetPayStandIns() {
		PayTask.setPaid(false);
		UPPayAssistEx.setAnswer("cancel");
	}

	/** Posts to the server as the logged-in user, for state no screen reaches; returns the data. */
	private static String post(String name, String form) throws Exception {
		UserBean user = UserInfoConfig.getUserBean(null);
		HttpURLConnection c = (HttpURLConnection) new URL(server.address() + "api/" + name).openConnection();
		c.setDoOutput(true);
		// `form` is appended as is, so it must start with "&" or be empty.
		c.getOutputStream().write(("uid=" + user.getUid() + "&ukey=" + user.getUkey() + form).getBytes("UTF-8"));
		// The `\A` delimiter makes `Scanner` return the whole body as one token; only the JSON
		// "data" field is handed back, as a string.
		return JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("data");
	}

	private static List<OrderInfoBean> orders() throws Exception {
		return JSON.parseArray(post("history_order_list", ""), OrderInfoBean.class);
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	private static int count(ListView lv) {
		// The wrapped adapter leaves out the pull-to-refresh header and footer, so this is the
		// number of data rows.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(ListView lv, int i) {
		// Idling first lets the list lay out rows added by the last load.
		shadowOf(Looper.getMainLooper()).idle();
		// Position i+1 skips the header, and subtracting the first visible position turns it into
		// a child index; e.g. row 1 with nothing scrolled is child 2.
		return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
	}

	private static Intent tap(Activity a, int i) {
		// The position and id passed are both i+1, matching the header offset that `row` uses.
		list(a).performItemClick(row(list(a), i), i + 1, i + 1);
		return next(a);
	}

	private static String str(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String str(Activity a, int id) {
		return text(a, id).getText().toString();
	}

	private static Spinner patients(Activity booking) {
		return (Spinner) booking.findViewById(R.id.booking_person_spinner);
	}

	private static String name(Spinner s, int i) {
		return str(s.getAdapter().getView(i, null, s), R.id.name_text);
	}

	private static Intent started(Activity a) throws Exception {
		Intent[] got = new Intent[1];
		// The one-slot array carries the intent out of the lambda, which cannot assign a local.
		waitUntil(() -> (got[0] = next(a)) != null);
		return got[0];
	}

	/** Waits for an alert (not the load dialog) other than the one given. */
	private static AlertDialog alertAfter(AlertDialog before) throws Exception {
		// `ProgressDialog` is itself an `AlertDialog`, so it is excluded explicitly; comparing
		// with `before` skips a dialog that is still the latest one.
		waitUntil(() -> dialog() != null && dialog() != before && !(dialog() instanceof ProgressDialog));
		return dialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent sent(String action) {
		Intent last = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Every match overwrites the last, so the most recent broadcast with the action is
			// returned, or null if none was sent.
			last = action.equals(i.getAction()) ? i : last;
		}
		return last;
	}

	private static String fmt(String pattern, Date date) {
		// Formats with the default locale and time zone, the same the app uses, so dates compare
		// as shown.
		return new SimpleDateFormat(pattern).format(date);
	}

	private static OrderInfoActivity openOrder(Intent intent) throws Exception {
		OrderInfoActivity order = start(OrderInfoActivity.class, intent);
		waitUntil(() -> str(order, R.id.order_no_text).length() > 0);
		return order;
	}

	/** Logs in and opens the order awaiting payment (YL1000000001) from the history list. */
	private static OrderInfoActivity openOrderToPay() throws Exception {
		login();
		HistoryMakeListActivity history = start(HistoryMakeListActivity.class);
		// The seed user has three orders, and the first row is the one awaiting payment.
		waitUntil(() -> count(list(history)) == 3);
		return openOrder(tap(history, 0));
	}

	/** Ticks the coupon box, opens the coupon dialog and returns its loaded list. */
	private static ListView coupons(Activity order) throws Exception {
		// The coupon box must be ticked before the choose button opens the dialog.
		order.findViewById(R.id.is_use_coupon_checkBox).performClick();
		click(order, R.id.chose_coupon_btn);
		ListView coupons = (ListView) dialog().findViewById(R.id.listView);
		waitUntil(() -> coupons.getAdapter().getCount() > 0);
		// Settling after the list fills lets the rest of the dialog's load finish before a row is
		// picked.
		settle();
		return coupons;
	}

	private static void addPatient(Intent intent, String name) throws Exception {
		CreatePatientActivity create = start(CreatePatientActivity.class, intent);
		text(create, R.id.name_edit).setText(name);
		click(create, R.id.submit_btn);
		// The create screen finishing marks the patient as saved.
		waitUntil(create::isFinishing);
	}

	@Test
	public void bookingSendsAnOrderPerDoctorRetriesAfterAnErrorAndConfirmCloses() throws Exception {
		login();
		DictorListActivity doctors = start(DictorListActivity.class,
				new Intent().putExtra("hospital", "北京协和医院").putExtra("department", "心血管内科"));
		ListView lv = list(doctors);
		waitUntil(() -> count(lv) == 3);
		// Row 1 is ticked here; the success message below counts two doctors, so one more was
		// already selected.
		row(lv, 1).findViewById(R.id.checkBox).performClick();
		click(doctors, R.id.step_btn);
		BookingActivity booking = start(BookingActivity.class, next(doctors));
		Spinner patients = patients(booking);
		waitUntil(() -> patients.getCount() == 2);
		((Spinner) booking.findViewById(R.id.booking_type_spinner)).setSelection(2);
		// Deleting the first patient on the server only, with the spinner still showing it, makes
		// the first submit fail.
		post("delete_patient", "&patienId=1");
		click(booking, R.id.submit_btn);
		AlertDialog failed = alertAfter(null);
		assertEquals("就诊人不存在", message(failed));
		assertEquals("重新发送", failed.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Choosing the second patient before pressing the retry button sends the retry with a
		// patient the server still has.
		patients.setSelection(1);
		ok(failed);
		AlertDialog done = alertAfter(failed);
		assertEquals("您已向2位专家成功发出会诊请求，敬请等待专家确认", message(done));
		ok(done);
		assertTrue(booking.isFinishing() && doctors.isFinishing());
		List<OrderInfoBean> orders = orders();
		// Three seed orders plus one new order per doctor give 5.
		assertEquals(5, orders.size());
		// The two new orders come first, and their doctor ids add up to 4.
		assertEquals(4, orders.get(0).getDicId() + orders.get(1).getDicId());
		assertEquals(2, (int) orders.get(1).getPid());
		assertEquals("看片", orders.get(1).getPatientMessage());
	}

	@Test
	public void noPatientsOffersToAddOneAndEachAddedOneIsSelected() throws Exception {
		login();
		post("delete_patient", "&patienId=1");
		post("delete_patient", "&patienId=2");
		// Both seed patients are gone before the screen starts, so its first load finds none and
		// offers to add one.
		BookingActivity booking = start(BookingActivity.class, new Intent().putExtra("dicIds", "1").putExtra("moneys", "0"));
		AlertDialog offer = alertAfter(null);
		assertEquals("未检测到有就诊人,是否添加就诊人", message(offer));
		ok(offer);
		Intent create = next(booking);
		assertEquals(CreatePatientActivity.class.getName(), create.getComponent().getClassName());
		addPatient(create, "王芳");
		waitUntil(() -> patients(booking).getCount() == 1);
		// The second patient is added with an empty intent, as from any other screen, yet the
		// booking screen still picks it up.
		addPatient(new Intent(), "赵雷");
		waitUntil(() -> patients(booking).getCount() == 2);
		// The newest patient, at position 1, becomes the selected one.
		assertEquals(1, patients(booking).getSelectedItemPosition());
		assertEquals("赵雷", name(patients(booking), 1));
	}

	@Test
	public void bookingMessagesListAndCountPaidOrdersReloadOnTopayAndOpenAsPaid() throws Exception {
		login();
		BookingMessageListActivity messages = start(BookingMessageListActivity.class);
		ListView lv = list(messages);
		waitUntil(() -> count(lv) == 2);
		assertEquals("李秀英", str(row(lv, 0), R.id.dic_name_text));
		// The count broadcast to the main screen matches the two rows.
		assertEquals(2, sent(MAIN).getIntExtra("count", -1));
		// Marks the unpaid order as paid on the server, without diagnosis or coupon, so the list
		// now has three paid orders once reloaded.
		post("order_Info_update", "&oderNo=YL1000000001&withDiagnosisId=0&isUseCoupon=0");
		// A "topay" broadcast makes the list load again without any touch.
		messages.sendBroadcast(new Intent(BookingMessageListActivity.BROADCASTRECEIVER_ACTION).putExtra("type", "topay"));
		waitUntil(() -> count(lv) == 3);
		assertEquals(3, sent(MAIN).getIntExtra("count", -1));
		Intent open;
		synchronized (server) { // a pull's reload waits for the server
			pull((PullToRefreshListView) messages.findViewById(R.id.pullToRefreshListView), false);
			// Tapping inside the lock means the reload cannot answer yet, so the tap still hits
			// the rows loaded before the pull.
			open = tap(messages, 1);
		}
		assertEquals("payed", open.getStringExtra("type"));
		OrderInfoActivity order = openOrder(open);
		assertEquals("YL1000000002", str(order, R.id.order_no_text));
		assertEquals("付款完成", str(order, R.id.order_status_text));
		// A paid order hides the pay section, the diagnosis option and the ignore button.
		for (int id : new int[] {R.id.pay_layout, R.id.with_dianossid_layout, R.id.right_text}) {
			assertEquals(View.GONE, order.findViewById(id).getVisibility());
		}
	}

	@Test
	public void historyShowsEachOrdersStatusDoctorAndDateAndOpensIt() throws Exception {
		login();
		HistoryMakeListActivity history = start(HistoryMakeListActivity.class);
		ListView lv = list(history);
		waitUntil(() -> count(lv) == 3);
		List<OrderInfoBean> orders = orders();
		// Rows show the seed orders' status and doctor, in the order the server's history list
		// gives them.
		String[][] shown = {{"待支付", "王建国"}, {"已支付", "李秀英"}, {"已支付", "陈静"}};
		for (int i = 0; i < 3; i++) {
			assertEquals(shown[i][0], str(row(lv, i), R.id.status));
			assertEquals(shown[i][1], str(row(lv, i), R.id.full_name));
			// Only the date part of each order's creation time is shown.
			assertEquals(fmt("yyyy-MM-dd", orders.get(i).getCreateTime()), str(row(lv, i), R.id.pay_time));
		}
		synchronized (server) { // a pull's reload waits for the server
			pull((PullToRefreshListView) history.findViewById(R.id.pullToRefreshListView), false);
			// Tapping the third row hands its whole order bean to the next screen under "booking".
			assertEquals("YL1000000003", ((OrderInfoBean) tap(history, 2).getSerializableExtra("booking")).getOderNo());
		}
	}

	@Test
	public void orderToPayShowsDetailsAndItsSumFollowsTheBoxAndTheCoupon() throws Exception {
		OrderInfoActivity order = openOrderToPay();
		OrderInfoBean bean = (OrderInfoBean) order.getIntent().getSerializableExtra("booking");
		assertEquals("YL1000000001", str(order, R.id.order_no_text));
		assertEquals(fmt("yyyy-MM-dd HH:mm:ss", bean.getCreateTime()), str(order, R.id.oder_create_time_text));
		assertEquals(fmt("yyyy-MM-dd HH:mm", bean.getArrangementTime()), str(order, R.id.arrangement_time_text));
		assertEquals("北京市东城区**************", str(order, R.id.arrangement_address_text));
		// The appointment fee of 100 plus the diagnosis fee of 50 gives 150.
		assertEquals("100.0", str(order, R.id.yuyue_money_text));
		assertEquals("50.0", str(order, R.id.with_dianossid_money_text));
		assertEquals("150.0", str(order, R.id.pay_money_text));
		ListView coupons = coupons(order);
		// Opening the coupon list does not change the sum; only picking a coupon does.
		assertEquals("150.0", str(order, R.id.pay_money_text));
		assertEquals(1, coupons.getAdapter().getCount());
		coupons.performItemClick(null, 0, 0);
		assertEquals("满100减10元优惠劵", str(order, R.id.chose_coupon_btn));
		// The coupon takes 10 off: 150 − 10 = 140.
		assertEquals("140.0", str(order, R.id.pay_money_text));
		order.findViewById(R.id.is_with_dianossid_check).performClick();
		// Unticking the diagnosis box removes its 50: 140 − 50 = 90.
		assertEquals("90.0", str(order, R.id.pay_money_text));
		click(order, R.id.fuwuxieyi_text);
		assertEquals(FuKuanxieyiActivity.class.getName(), next(order).getComponent().getClassName());

		bean.getOrderPay().setAppointmentMoney(10f); // the seed's coupons are all below its prices
		bean.setWithDiagnosisId(0);
		// The changed bean is passed straight in, so only the screen sees the 10.0 fee; the
		// server's order is unchanged.
		OrderInfoActivity cheap = openOrder(new Intent().putExtra("booking", bean));
		coupons(cheap).performItemClick(null, 0, 0);
		assertEquals("优惠劵金额大于支付金额,不能使用优惠劵", toast());
		// With the diagnosis id at 0 only the 10.0 fee counts, and the refused coupon leaves it
		// unchanged.
		assertEquals("10.0", str(cheap, R.id.pay_money_text));
	}

	@Test
	public void alipayUnpaidToastsFailurePaidUpdatesTheOrderAndTellsTheMessages() throws Exception {
		OrderInfoActivity order = openOrderToPay();
		PayTask.setPaid(true);
		click(order, R.id.go_pay_btn);
		settle();
		assertEquals("请先同意服务协议", toast());
		assertNull(sent(BookingMessageListActivity.BROADCASTRECEIVER_ACTION));
		PayTask.setPaid(false);
		order.findViewById(R.id.fuwuxieyi_check).performClick();
		click(order, R.id.go_pay_btn);
		waitUntil(() -> "支付失败".equals(toast()));
		settle();
		// Status 2 is still awaiting payment after the failed payment.
		assertEquals(2, (int) orders().get(0).getOrderStatusId());
		PayTask.setPaid(true);
		order.findViewById(R.id.is_use_coupon_checkBox).performClick(); // ticked, but no coupon picked
		click(order, R.id.go_pay_btn);
		waitUntil(order::isFinishing);
		assertEquals("支付成功", toast());
		OrderInfoBean paid = orders().get(0);
		// Status 3 is paid.
		assertEquals(3, (int) paid.getOrderStatusId());
		// The full 150 is charged, since the coupon box alone takes nothing off.
		assertEquals(150f, paid.getOrderPay().getAmountMoney(), 0f);
		assertNotNull(sent(BookingMessageListActivity.BROADCASTRECEIVER_ACTION));
	}

	@Test
	public void unionPayStartsThePluginWithTheTnAndFollowsItsAnswer() throws Exception {
		OrderInfoBean bean = (OrderInfoBean) openOrderToPay().getIntent().getSerializableExtra("booking");
		bean.getOrderPay().setAppointmentMoney(14.2f); // 64.2f * 100 is 6419.9995
		OrderInfoActivity order = openOrder(new Intent().putExtra("booking", bean));
		// 14.2 + 50 = 64.2.
		assertEquals("64.2", str(order, R.id.pay_money_text));
		order.findViewById(R.id.fuwuxieyi_check).performClick();
		click(order, R.id.yinlian_layout);
		String[][] answers = {{"fail", "支付失败！"}, {"cancel", "用户取消了支付"}, {"success", "支付成功！"}};
		for (String[] answer : answers) {
			click(order, R.id.go_pay_btn);
			Intent plugin = started(order);
			assertEquals(PayActivity.class.getName(), plugin.getComponent().getClassName());
			// The plugin gets a 20-digit transaction number and mode "00".
			assertTrue(plugin.getStringExtra("tn").matches("\\d{20}"));
			assertEquals("00", plugin.getStringExtra("mode"));
			// The server stores 6420 hundredths for 64.2, so the float product is rounded rather
			// than cut down to 6419.
			assertEquals(6420, JSON.parseArray(post("history_order_list", "")).getJSONObject(0).getIntValue("unionMoney"));
			// The load dialog is there but already dismissed by the time the plugin starts.
			assertTrue(dialog() instanceof ProgressDialog && !dialog().isShowing());
			UPPayAssistEx.setAnswer(answer[0]);
			PayActivity pay = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
			// Hands the plugin's result code and intent back to the order screen as its activity
			// result.
			shadowOf(order).receiveResult(plugin, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
			assertEquals(answer[1], toast());
			boolean paid = answer[0].equals("success");
			// For a failed or cancelled payment the condition holds at once; only success waits
			// for the screen to close.
			waitUntil(() -> order.isFinishing() || !paid);
			settle();
			// Only the success answer moves the order to status 3; the others leave it at 2, so a
			// later round can pay again.
			assertEquals(paid ? 3 : 2, (int) orders().get(0).getOrderStatusId());
		}
	}

	@Test
	public void confirmThenScoringSendsTheCommentAndClosesTheOrderScreens() throws Exception {
		login();
		// The first paid reminder is opened as "toSure", the state in which the confirm button is
		// shown.
		OrderInfoBean paid = JSON.parseArray(post("appointment_reminder_List", "&type=payed"), OrderInfoBean.class).get(0);
		OrderInfoActivity order = openOrder(new Intent().putExtra("booking", paid).putExtra("type", "toSure"));
		click(order, R.id.sure_btn);
		Intent scoring = started(order);
		assertEquals(ScoringActivity.class.getName(), scoring.getComponent().getClassName());
		// The scoring screen is told the order's doctor, id 2.
		assertEquals("2", scoring.getStringExtra("dic_id"));
		// Confirming moves this order, second in the history list, to status 4.
		assertEquals(4, (int) orders().get(1).getOrderStatusId());
		ScoringActivity score = start(ScoringActivity.class, scoring);
		((RatingBar) score.findViewById(R.id.ratingBar)).setRating(4);
		text(score, R.id.content_edit).setText("耐心细致");
		click(score, R.id.submit_btn);
		waitUntil(score::isFinishing);
		assertEquals("评论成功", toast());
		// A successful score also finishes the order screen that started it.
		assertTrue(order.isFinishing());
		// The comment appears under the second doctor of the list's first page, with the rating in
		// the field named "socre".
		JSONObject comment = JSON.parseObject(post("dictor_list", "&currPage=1")).getJSONArray("resultList")
				.getJSONObject(1).getJSONArray("comments").getJSONObject(0);
		assertEquals("耐心细致", comment.getString("content"));
		assertEquals(4f, comment.getFloatValue("socre"), 0f);
	}

	@Test
	public void ignoreAsksThenSendsIgnoreAndCloses() throws Exception {
		OrderInfoActivity order = openOrderToPay();
		assertEquals("忽略", str(order, R.id.right_text));
		click(order, R.id.right_text);
		AlertDialog ask = dialog();
		assertEquals("是否删除该信息", message(ask));
		ok(ask);
		waitUntil(order::isFinishing);
		// Ignoring moves the order to status 6.
		assertEquals(6, (int) orders().get(0).getOrderStatusId());
	}
}
