/*
 * Robolectric tests of the app's first screens: the two-page guide, the settings entry that
 * reopens it, the four-tab main screen with its booking-message badge, and login, with wrong or
 * missing input and logout. Each test builds activities with start(...) and acts on views by id.
 * It then checks the intent that next(...) reports, whether the activity is finishing, the toast
 * text and the static UserInfoConfig login state. Tests that need a signed-in user call login()
 * first. Tests whose result comes later pass a Callable to waitUntil instead of asserting at once.
 */
package com.yl.patient.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.yl.patient.app.activity.MainActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.UserBean;
import com.yl.patient.app.activity.findexperts.FindExpertsFragment;
import com.yl.patient.app.activity.mine.BookingMessageListActivity;
import com.yl.patient.app.activity.mine.DaoHangActivity;
import com.yl.patient.app.activity.mine.MineActivity;
import com.yl.patient.app.activity.mine.SettingActivity;
import com.yl.patient.app.activity.patient.Patient1Activity;
import com.yl.patient.app.activity.user.LoginActivity;
import com.yl.patient.app.activity.user.LoginDialogActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class StartAndLoginTest extends AppTestBase {

	/**
	 * Gives the drawable resource id that Robolectric's shadow records the view's background was
	 * built from, so a test can compare it with an R.drawable id.
	 */
	private static int background(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The start button of the guide's last page (both pages carry one, only the last shows it). */
	static View startButton(ViewPager pager) {
		// Searches every child page for the visible button; if none is visible, the AssertionError
		// below fails the test with a clear message instead of clicking a hidden view.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.start_use_btn);
			if (button.getVisibility() == View.VISIBLE) {
				return button;
			}
		}
		throw new AssertionError("no start button");
	}

	@Test
	public void guideDotsFollowThePagesAndStartOpensTheMainScreen() throws Exception {
		DaoHangActivity guide = start(DaoHangActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// On the first page, point1 carries page_select_icon and point2 page_selected_icon; after
		// the move to page 1 the two drawables must swap.
		assertEquals(R.drawable.page_select_icon, background(guide, R.id.point1_img));
		assertEquals(R.drawable.page_selected_icon, background(guide, R.id.point2_img));
		pager.setCurrentItem(1);
		assertEquals(R.drawable.page_selected_icon, background(guide, R.id.point1_img));
		assertEquals(R.drawable.page_select_icon, background(guide, R.id.point2_img));
		// Without the "from" extra, the start button must open MainActivity and finish the guide.
		startButton(pager).performClick();
		Intent intent = next(guide);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// Starting MainActivity with the very intent the guide produced and finding the "mine" tab
		// shows that the intent yields a working main screen.
		TabHost tabs = (TabHost) start(MainActivity.class, intent).findViewById(android.R.id.tabhost);
		assertNotNull(shadowOf(tabs).getSpecByTag("mine"));
	}

	@Test
	public void settingsReopenTheGuideWhichThenOnlyCloses() throws Exception {
		login();
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.guide_layout);
		Intent intent = next(setting);
		assertEquals(DaoHangActivity.class.getName(), intent.getComponent().getClassName());
		// The guide opened from settings carries a "from" extra; with it, the same start button
		// must open nothing (next gives null) and only finish the guide, unlike the first test.
		assertNotNull(intent.getStringExtra("from"));
		DaoHangActivity guide = start(DaoHangActivity.class, intent);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		startButton(pager).performClick();
		assertNull(next(guide));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void mainScreenHasFourTabsAndShowsThePaidOrderCount() throws Exception {
		login();
		MainActivity main = start(MainActivity.class);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// screens and tags are parallel arrays: tag i's content intent must name screens[i], so
		// "find" goes with FindExpertsFragment and "mine" with MineActivity.
		Class<?>[] screens = {FindExpertsFragment.class, BookingMessageListActivity.class,
				Patient1Activity.class, MineActivity.class};
		String[] tags = {"find", "message", "patient", "mine"};
		for (int i = 0; i < tags.length; i++) {
			Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
		// final so that the anonymous Callable below can read it. The badge must be GONE until the
		// booking message list has been opened, then visible with the text "2".
		final View badge = findBadge(tabs);
		assertEquals(View.GONE, badge.getVisibility());
		start(BookingMessageListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("2", ((android.widget.TextView) badge).getText().toString());
	}

	/**
	 * Looks only at the group's direct children, then searches each child's own views for a
	 * tab_text that reads "预约消息" (booking messages), and returns that child's tab_count view;
	 * fails the test if no tab matches.
	 */
	private static View findBadge(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			View text = child.findViewById(R.id.tab_text);
			if (text != null && "预约消息".equals(((android.widget.TextView) text).getText().toString())) {
				return child.findViewById(R.id.tab_count);
			}
		}
		throw new AssertionError("no booking messages tab");
	}

	@Test
	public void loginStoresTheUserAndCloses() throws Exception {
		login();
		forgetUserInfo(); // another screen reads it first after a restart
		// After the saved info is forgotten, the user is read back through MineActivity's context:
		// it must have uid "1" and some ukey.
		UserBean user = UserInfoConfig.getUserBean(start(MineActivity.class));
		assertEquals("1", user.getUid());
		assertNotNull(user.getUkey());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageInTheDialogScreen() throws Exception {
		// Compiles only because LoginDialogActivity is a LoginActivity, so the dialog screen is
		// driven through the same field and button ids.
		LoginActivity login = start(LoginDialogActivity.class);
		text(login, R.id.mobile_edit).setText("13800000000");
		text(login, R.id.password_edit).setText("000000");
		click(login, R.id.login_btn);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the toast reads "密码错误" (wrong password); afterwards nobody is logged
				// in and the dialog screen stays open.
				return "密码错误".equals(toast());
			}
		});
		assertFalse(UserInfoConfig.isLogined);
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldsAskForThemWithoutLoggingIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// With both fields empty, the toast asks for the phone number ("请输入手机号"); with only the
		// number filled in, it asks for the password ("请输入密码").
		click(login, R.id.login_btn);
		assertEquals("请输入手机号", toast());
		text(login, R.id.mobile_edit).setText("13800000000");
		click(login, R.id.login_btn);
		assertEquals("请输入密码", toast());
		settle();
		assertFalse(UserInfoConfig.isLogined);
	}

	@Test
	public void logoutClearsTheUserAndLoginReturnsToTheMainScreen() throws Exception {
		login();
		MainActivity main = start(MainActivity.class);
		MineActivity mine = start(MineActivity.class);
		// Logging out must clear isLogined and the stored uid, finish the main screen and open
		// LoginActivity.
		click(mine, R.id.exit_btn);
		assertFalse(UserInfoConfig.isLogined);
		assertNull(UserInfoConfig.getUserBean(mine).getUid());
		assertTrue(main.isFinishing());
		Intent intent = next(mine);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = start(LoginActivity.class, intent);
		// Logging in again with password 123456 must, once isLogined turns true, open MainActivity
		// and finish the login screen.
		text(login, R.id.mobile_edit).setText("13800000000");
		text(login, R.id.password_edit).setText("123456");
		click(login, R.id.login_btn);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return UserInfoConfig.isLogined;
			}
		});
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
