/*
 * Checks the personal centre and the screens it opens: the user header and icon, the navigation
 * rows, the coupon dot and list, score sharing, the consumption list and the user info page. Tests
 * log in through the base class, start screens directly and follow the intents they send with
 * next(), starting a target by hand when its content matters. Server answers are awaited with
 * waitUntil; one test holds the server's lock so the screen acts before any answer arrives. The
 * colour constants and cell() let coupon rows be checked for text, colour and label at once.
 */
package com.yl.patient.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.UserInfoBean;
import com.yl.patient.app.activity.findexperts.AttentionActivity;
import com.yl.patient.app.activity.mine.HealthyPackageActivity;
import com.yl.patient.app.activity.mine.HistoryMakeListActivity;
import com.yl.patient.app.activity.mine.MineActivity;
import com.yl.patient.app.activity.mine.MyCouponActivity;
import com.yl.patient.app.activity.mine.MySocreActivity;
import com.yl.patient.app.activity.mine.SettingActivity;
import com.yl.patient.app.activity.mine.SocreGuiZeActivity;
import com.yl.patient.app.activity.mine.UserInfoActivity;
import com.yl.patient.app.activity.mine.XiaoFeiActivity;
import com.yl.patient.app.net.NetUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MineTest extends AppTestBase {
	/**
	 * Text colour of a usable coupon; GREY marks used or expired ones.
	 */
	private static final int ORANGE = Color.parseColor("#ff7228");
	private static final int GREY = Color.parseColor("#969696");
	/**
	 * One day in milliseconds, used to rebuild the expected payment times from the current clock.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	/** The picture FinalBitmap loaded, not the placeholder it shows meanwhile. */
	private static boolean iconLoaded(View view) {
		Drawable d = view.getBackground();
		// The placeholder is a BitmapDrawable too, so only the resource id tells it apart from the
		// loaded picture.
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.drawable.user_default_icon;
	}

	private static TextView cell(ListView list, int row, int id) {
		// Each call inflates a new row, so the values come from the adapter's data rather than
		// from laid-out views.
		return (TextView) list.getAdapter().getView(row, null, list).findViewById(id);
	}

	private static void assertCoupon(ListView list, int row, String name, int colour, String label) {
		assertEquals(name, cell(list, row, R.id.coupon_name_text).getText().toString());
		assertEquals(colour, cell(list, row, R.id.coupon_name_text).getCurrentTextColor());
		assertEquals(colour, cell(list, row, R.id.money_text).getCurrentTextColor());
		TextView can = cell(list, row, R.id.can_use_text);
		// A null label means a usable coupon, whose state text must be hidden, not merely empty.
		assertEquals(label == null ? View.GONE : View.VISIBLE, can.getVisibility());
		if (label != null) {
			assertEquals(label, can.getText().toString());
		}
	}

	/** Logs in, opens the coupon screen from the personal centre and waits for the seed's three coupons. */
	private static MyCouponActivity openCoupons() throws Exception {
		login();
		MineActivity mine = start(MineActivity.class);
		waitUntil(() -> MineActivity.isShow);
		click(mine, R.id.coupon_layout);
		MyCouponActivity coupons = start(MyCouponActivity.class, next(mine));
		ListView list = (ListView) coupons.findViewById(R.id.listView);
		// The list has three coupons; the claim test then expects a fourth.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		return coupons;
	}

	@Test
	public void mineShowsTheUserAndEachRowOpensItsScreen() throws Exception {
		login();
		MineActivity mine = start(MineActivity.class);
		waitUntil(() -> iconLoaded(mine.findViewById(R.id.user_icon_img)));
		assertEquals("姓名:张三", text(mine, R.id.name_text).getText().toString());
		assertEquals("编号:1", text(mine, R.id.no_text).getText().toString());
		// rows[i] must open screens[i]; each click's started intent is taken with next() in turn,
		// all from the same MineActivity.
		int[] rows = {R.id.my_info_layout, R.id.attention_dictor_layout, R.id.history_book_layout,
				R.id.my_score_layout, R.id.xiaofei_layout, R.id.jiankang_layout, R.id.setting_layout,
				R.id.coupon_layout};
		Class<?>[] screens = {UserInfoActivity.class, AttentionActivity.class, HistoryMakeListActivity.class,
				MySocreActivity.class, XiaoFeiActivity.class, HealthyPackageActivity.class, SettingActivity.class,
				MyCouponActivity.class};
		Intent[] opened = new Intent[rows.length];
		for (int i = 0; i < rows.length; i++) {
			click(mine, rows[i]);
			opened[i] = next(mine);
			assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
		}
		// The info row passes the loaded user as "userinfo", and the score row passes the score,
		// 100 before any sharing.
		assertEquals("张三", ((UserInfoBean) opened[0].getSerializableExtra("userinfo")).getName());
		assertEquals(100, opened[3].getIntExtra("score", 0));
	}

	@Test
	public void scoreRowOpensTheScoreScreenBeforeTheUserAnswers() throws Exception {
		login();
		synchronized (server) { // the user info waits for the server
			MineActivity mine = start(MineActivity.class);
			// The score row must open its screen before the user info has arrived, so it cannot
			// depend on loaded data.
			click(mine, R.id.my_score_layout);
			assertEquals(MySocreActivity.class.getName(), next(mine).getComponent().getClassName());
		}
	}

	@Test
	public void couponDotShowsUntilTheCouponScreenIsOpenedAlsoAfterARestart() throws Exception {
		login();
		MineActivity mine = start(MineActivity.class);
		// The red dot shows until the coupon screen has been opened once.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.coupon_red_text).getVisibility());
		click(mine, R.id.coupon_layout);
		assertEquals(MyCouponActivity.class.getName(), next(mine).getComponent().getClassName());
		assertEquals(View.GONE, mine.findViewById(R.id.coupon_red_text).getVisibility());
		// A new MineActivity must keep the dot hidden, so the seen state outlives the first
		// instance.
		MineActivity restarted = start(MineActivity.class);
		assertEquals(View.GONE, restarted.findViewById(R.id.coupon_red_text).getVisibility());
	}

	@Test
	public void couponsShowUsableInOrangeAndUsedOrExpiredInGrey() throws Exception {
		MyCouponActivity coupons = openCoupons();
		ListView list = (ListView) coupons.findViewById(R.id.listView);
		// Rows follow the server's order: usable, used, expired; the usable one hides its state
		// label and shows its amount with a currency suffix.
		assertCoupon(list, 0, "满100减10元优惠劵", ORANGE, null);
		assertEquals("10元", cell(list, 0, R.id.money_text).getText().toString());
		assertCoupon(list, 1, "预约立减优惠劵", GREY, "已使用");
		assertCoupon(list, 2, "春节专享优惠劵", GREY, "已过期");
		// The claim button is shown while the free coupon has not been taken.
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.get_coupon_layout).getVisibility());
	}

	@Test
	public void claimingTheFreeCouponAddsItAndHidesTheButton() throws Exception {
		MyCouponActivity coupons = openCoupons();
		ListView list = (ListView) coupons.findViewById(R.id.listView);
		View button = coupons.findViewById(R.id.get_coupon_layout);
		click(coupons, R.id.get_coupon_button);
		// The wait needs both the fourth row and the hidden button, because the list and the
		// button may update at different times.
		waitUntil(() -> list.getAdapter().getCount() == 4 && button.getVisibility() == View.GONE);
		assertEquals("成功抢到优惠劵", toast());
		assertCoupon(list, 3, "新用户优惠劵", ORANGE, null);
	}

	@Test
	public void aFailedReloadAfterClaimingKeepsTheShownCoupons() throws Exception {
		MyCouponActivity coupons = openCoupons();
		// Only the coupon list address is broken, so the claim can go through while the reload
		// after it fails; the three rows shown must stay.
		HttpConfig.getinstance().GET_COUPON_LIST = nowhere();
		click(coupons, R.id.get_coupon_button);
		waitUntil(() -> NetUtils.NET_ERROR.equals(toast()));
		assertEquals(3, ((ListView) coupons.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void sharingAddsScoreAndReloadsTheMineHeader() throws Exception {
		login();
		MineActivity mine = start(MineActivity.class);
		// The name is awaited so that the centre's own user load has finished before the score
		// screen opens.
		waitUntil(() -> "姓名:张三".equals(text(mine, R.id.name_text).getText().toString()));
		click(mine, R.id.my_score_layout);
		MySocreActivity score = start(MySocreActivity.class, next(mine));
		// The score starts at 100, and one successful share raises it by 10.
		assertEquals("100", text(score, R.id.score_text).getText().toString());
		click(score, R.id.score_guize_layout);
		assertEquals(SocreGuiZeActivity.class.getName(), next(score).getComponent().getClassName());
		click(score, R.id.share_layout);
		// Sharing starts a chooser; the score text rises to 110 once the server answers, without
		// the chooser being answered.
		assertEquals(Intent.ACTION_CHOOSER, next(score).getAction());
		waitUntil(() -> "110".equals(text(score, R.id.score_text).getText().toString()));
		assertEquals("分享成功", toast());
		// The broadcast made the personal centre load the user again: its score row now passes 110.
		waitUntil(() -> {
			// The centre's score is only visible through the intent its row sends, so the row is
			// clicked on each poll until the "score" extra reaches 110.
			click(mine, R.id.my_score_layout);
			return next(mine).getIntExtra("score", 0) == 110;
		});
		// Loading the user again keeps the header's name.
		assertEquals("姓名:张三", text(mine, R.id.name_text).getText().toString());
	}

	@Test
	public void consumptionListsThePaidOrdersNewestFirst() throws Exception {
		login();
		XiaoFeiActivity xiaofei = start(XiaoFeiActivity.class);
		ListView list = (ListView) xiaofei.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		String[] doctors = {"李秀英", "陈静"};
		String[] amounts = {"200.0", "190.0"};
		// Expected payment times are six and ten days before now, with the newer payment listed
		// first.
		long[] paid = {System.currentTimeMillis() - 6 * DAY, System.currentTimeMillis() - 10 * DAY};
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		for (int i = 0; i < 2; i++) {
			assertEquals(doctors[i], cell(list, i, R.id.full_name).getText().toString());
			assertEquals(amounts[i], cell(list, i, R.id.amount_money).getText().toString());
			// Times are shown to the minute and the clock moves between the server setting them
			// and this check, so a gap of up to two minutes (120000 ms) is accepted.
			long shown = format.parse(cell(list, i, R.id.pay_time).getText().toString()).getTime();
			assertTrue(Math.abs(shown - paid[i]) < 120000);
		}
	}

	@Test
	public void userInfoShowsTheUserItWasGiven() throws Exception {
		UserInfoBean user = new UserInfoBean();
		user.setName("李四");
		// The icon is a file on the test server, and no login happens, so the loaded-icon wait
		// shows that the page draws the picture of the user it was given.
		user.setUserIcon(server.address() + "files/user1.png");
		UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("userinfo", user));
		assertEquals("李四", text(info, R.id.name_text).getText().toString());
		waitUntil(() -> iconLoaded(info.findViewById(R.id.user_icon_img)));
	}
}
