/*
 * Drives the find-experts flow under Robolectric: the search form with its department and hospital
 * pickers, the paged doctor list with its pull modes and tick boxes, booking, search and the
 * followed-doctors list. Robolectric records started activities without running them, so each test
 * reads the started intent and starts the next screen itself. Results are fed back through the
 * shadow's receiveResult. The row helpers read through rows(), which unwraps the header adapter so
 * indexes count only doctors, while tap() uses the raw adapter, where position 0 is the header.
 * Network-backed steps are awaited with waitUntil on row counts or refresh state instead of fixed
 * delays.
 */
package com.yl.patient.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yl.patient.app.activity.AreaListActivity;
import com.yl.patient.app.activity.DateActivity;
import com.yl.patient.app.activity.DepartmentActivity;
import com.yl.patient.app.activity.HospitalActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.DictorInfoBean;
import com.yl.patient.app.activity.findexperts.AttentionActivity;
import com.yl.patient.app.activity.findexperts.BookingActivity;
import com.yl.patient.app.activity.findexperts.DictorInfoActivity;
import com.yl.patient.app.activity.findexperts.DictorListActivity;
import com.yl.patient.app.activity.findexperts.FindExpertsFragment;
import com.yl.patient.app.activity.findexperts.SearchDictorActivity;
import com.yl.patient.app.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;


public class FindExpertsTest extends AppTestBase {

	/**
	 * Both the doctor list and the followed-doctors list use this id, so one helper serves both
	 * screens.
	 */
	private static PullToRefreshListView pullView(Activity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView);
	}

	/** The app's adapter (a pull-to-refresh list wraps it). */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Once headers or footers are added, the ListView wraps the app's adapter in a
		// HeaderViewListAdapter; unwrapping keeps getCount and getItem counting doctors only, so
		// ten doctors give a count of 10 whatever the list adds around them.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(ListView list, int index) {
		// Inflates a fresh row from the adapter instead of reading laid-out children, so
		// unlaid-out rows can still be checked; each call builds a new view, so a box clicked on
		// one returned view only shows up later if the click changed the adapter's data.
		return rows(list).getView(index, null, list);
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows(list).getCount(); i++) {
			// Names are joined by single spaces and the trailing one is trimmed, so three doctors
			// compare against one space-separated string.
			names.append(((TextView) row(list, i).findViewById(R.id.name_text)).getText()).append(' ');
		}
		return names.toString().trim();
	}

	/** The ids of the doctors whose rows show a ticked box. */
	private static String ticked(ListView list) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < rows(list).getCount(); i++) {
			if (((CheckBox) row(list, i).findViewById(R.id.checkBox)).isChecked()) {
				// The id comes from the adapter's item, not the view, and each id is followed by a
				// comma: ticking ids 2 and 7 gives "2,7," and ticking none gives the empty string,
				// the same format booking receives in dicIds.
				ids.append(((DictorInfoBean) rows(list).getItem(i)).getDictorinfoId()).append(',');
			}
		}
		return ids.toString();
	}

	private static void waitRows(ListView list, int count) throws Exception {
		// The count must match exactly, so a page appended twice, or stale rows kept after a
		// reload, make the wait time out instead of passing.
		waitUntil(() -> rows(list).getCount() == count);
	}

	/** Taps the row at that position (a pull-to-refresh list's header is position 0). */
	private static void tap(ListView list, int position) {
		// Position and id are given the same value; on a pull-to-refresh list position 3 is the
		// third doctor, while on a picker's plain list the position is the row index.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens a picker from that row, taps its row index and hands its answer back. */
	private static void pick(FindExpertsFragment find, int rowId, Class<? extends Activity> picker, int index, int count)
			throws Exception {
		click(find, rowId);
		// The fragment asks for a result, so the request is read from the shadow instead of
		// through next(); its intent both starts the picker and keys the result handed back below.
		IntentForResult asked = shadowOf(find).getNextStartedActivityForResult();
		assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
		Activity opened = start(picker, asked.intent);
		ListView list = (ListView) opened.findViewById(R.id.listView);
		// The picker loads its rows asynchronously, and count is how many it must show before
		// index can be tapped.
		waitRows(list, count);
		tap(list, index);
		// A tap must both set the result and finish the picker; its result code and intent then
		// reach the fragment as a real onActivityResult would deliver them.
		assertTrue(opened.isFinishing());
		shadowOf(find).receiveResult(asked.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
	}

	/** The doctor list find experts opens with nothing chosen: all doctors, page 1. */
	private static DictorListActivity doctorList() throws Exception {
		FindExpertsFragment find = start(FindExpertsFragment.class);
		click(find, R.id.submit_btn);
		DictorListActivity doctors = start(DictorListActivity.class, next(find));
		// Ten rows make a full first page; the tests that pull from the end expect two more,
		// twelve in all.
		waitRows(pullView(doctors).getRefreshableView(), 10);
		return doctors;
	}

	private static Intent book(DictorListActivity doctors) {
		// Passes only for a logged-in user, because without a login the same click opens
		// LoginActivity instead, as bookingAsksForLoginThenForADoctor checks.
		click(doctors, R.id.step_btn);
		Intent intent = next(doctors);
		assertEquals(BookingActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void findExpertsPicksDepartmentAndHospitalAndListsTheirDoctors() throws Exception {
		FindExpertsFragment find = start(FindExpertsFragment.class);
		SharedPreferences config = find.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The area list is cached in the "config" preferences once the screen has fetched it; the
		// area picker test waits on the same key before it opens AreaListActivity.
		waitUntil(() -> config.getString("area", null) != null);
		String areas = config.getString("area", null);
		// Only substrings are checked, so the cached value's exact format is not fixed here.
		assertTrue(areas, areas.contains("110000") && areas.contains("北京市"));
		// Picks index 5 of 8 departments, then index 0 of 6 hospitals; the picked names show on
		// the form and travel as the "department" and "hospital" extras.
		pick(find, R.id.jibing_layout, DepartmentActivity.class, 5, 8);
		assertEquals("心血管内科", text(find, R.id.jibing_text).getText().toString());
		pick(find, R.id.area_layout, HospitalActivity.class, 0, 6);
		assertEquals("北京协和医院", text(find, R.id.area_text).getText().toString());
		click(find, R.id.submit_btn);
		Intent intent = next(find);
		assertEquals("心血管内科", intent.getStringExtra("department"));
		assertEquals("北京协和医院", intent.getStringExtra("hospital"));
		DictorListActivity doctors = start(DictorListActivity.class, intent);
		ListView list = pullView(doctors).getRefreshableView();
		// The two filters narrow the list to three doctors, fewer than a page of ten, so only
		// pulling from the start stays enabled: there is no next page to load.
		waitRows(list, 3);
		assertEquals("王建国 李秀英 张伟", names(list));
		assertEquals(Mode.PULL_FROM_START, pullView(doctors).getMode());
	}

	@Test
	public void areaPickerTicksTheGivenAreaOfTheKeptOnesAndReturnsTheTappedOne() throws Exception {
		FindExpertsFragment find = start(FindExpertsFragment.class);
		waitUntil(() -> find.getSharedPreferences("config", Context.MODE_PRIVATE).getString("area", null) != null);
		// The "items" extra names the current area, which the picker must show as checked, here at
		// position 2.
		AreaListActivity areas = start(AreaListActivity.class, new Intent().putExtra("items", "广东省"));
		ListView list = (ListView) areas.findViewById(R.id.listView);
		assertEquals(2, list.getCheckedItemPosition());
		// The tapped area's name comes back in the "hospital" extra with RESULT_OK.
		tap(list, 3);
		assertEquals(Activity.RESULT_OK, shadowOf(areas).getResultCode());
		assertEquals("四川省", shadowOf(areas).getResultIntent().getStringExtra("hospital"));
	}

	@Test
	public void datePickerReturnsTheTwoPickedDays() throws Exception {
		DateActivity date = start(DateActivity.class);
		((DatePicker) date.findViewById(R.id.start_picker)).updateDate(2026, 0, 5);
		((DatePicker) date.findViewById(R.id.end_picker)).updateDate(2026, 11, 31);
		// DatePicker months are zero-based, so the month values 0 and 11 set above come back as
		// months 01 and 12 in the "start" and "end" extras.
		click(date, R.id.sure_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(date).getResultCode());
		Intent days = shadowOf(date).getResultIntent();
		assertEquals("2026-01-05 2026-12-31", days.getStringExtra("start") + " " + days.getStringExtra("end"));
	}

	@Test
	public void backAsksBeforeLeavingFindExperts() throws Exception {
		FindExpertsFragment find = start(FindExpertsFragment.class);
		// A full press, down and then up, is sent so the test holds whichever half of the key the
		// screen reacts to.
		find.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		find.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = dialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否退出程序?", shadowOf(dialog).getMessage().toString());
		// Showing the dialog must not finish the screen; only its positive button does, once the
		// looper has settled.
		assertFalse(find.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(find.isFinishing());
	}

	@Test
	public void pullFromTheEndAppendsPage2AndFromTheStartReloadsPage1() throws Exception {
		DictorListActivity doctors = doctorList();
		PullToRefreshListView view = pullView(doctors);
		ListView list = view.getRefreshableView();
		// A full first page enables pulling both ways.
		assertEquals(Mode.BOTH, view.getMode());
		// Pulling from the end appends page 2, two doctors, after the first ten rather than
		// replacing them.
		pull(view, true);
		waitRows(list, 12);
		assertEquals("王建国 李秀英 张伟 刘洋 陈静 杨帆 赵强 黄丽 周敏 吴磊 徐娜 孙鹏", names(list));
		assertFalse(view.isRefreshing());
		// A page of two, shorter than ten, turns pulling from the end off.
		assertEquals(Mode.PULL_FROM_START, view.getMode());
		// Pulling from the start drops page 2, reloads page 1 and enables both directions again.
		pull(view, false);
		waitRows(list, 10);
		assertEquals("王建国 李秀英 张伟 刘洋 陈静 杨帆 赵强 黄丽 周敏 吴磊", names(list));
		assertEquals(Mode.BOTH, view.getMode());
	}

	@Test
	public void failedPullsEndTheirRefreshKeepTheRowsAndTheNextPage() throws Exception {
		DictorListActivity doctors = doctorList();
		PullToRefreshListView view = pullView(doctors);
		// The address lives on the shared HttpConfig singleton, so it is saved here and put back
		// before the final pull.
		String address = HttpConfig.getinstance().DICTORLIST;
		HttpConfig.getinstance().DICTORLIST = nowhere();
		// A failed reload from the start and a failed page load from the end must each stop the
		// refresh and keep the ten rows.
		for (boolean fromEnd : new boolean[] {false, true}) {
			pull(view, fromEnd);
			waitUntil(() -> !view.isRefreshing());
			assertEquals(10, rows(view.getRefreshableView()).getCount());
		}
		HttpConfig.getinstance().DICTORLIST = address;
		// With the address back, pulling from the end still reaches twelve rows, so the failed
		// load did not move on the page counter.
		pull(view, true);
		waitRows(view.getRefreshableView(), 12);
	}

	@Test
	public void selectAllUnticksThenReticksEveryLoadedDoctor() throws Exception {
		DictorListActivity doctors = doctorList();
		ListView list = pullView(doctors).getRefreshableView();
		// Every loaded doctor starts ticked, ids 1 to 10 in list order.
		assertEquals("1,2,3,4,5,6,7,8,9,10,", ticked(list));
		// Clicking the fourth row's box unticks id 4; ticked() inflates new rows, so the change
		// must be stored in the data, not only drawn.
		row(list, 3).findViewById(R.id.checkBox).performClick();
		assertEquals("1,2,3,5,6,7,8,9,10,", ticked(list));
		// The title's right text toggles all: the first press unticks every box even though nine
		// were ticked, and the second ticks all ten again.
		click(doctors, R.id.right_text);
		assertEquals("", ticked(list));
		click(doctors, R.id.right_text);
		assertEquals("1,2,3,4,5,6,7,8,9,10,", ticked(list));
	}

	@Test
	public void bookingAsksForLoginThenForADoctor() throws Exception {
		DictorListActivity doctors = doctorList();
		// Without a login the step button opens LoginActivity with "showTitle" set to true instead
		// of booking.
		click(doctors, R.id.step_btn);
		Intent intent = next(doctors);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("showTitle", false));
		login();
		// After logging in, the toggle clears every box, so booking with none ticked must show a
		// toast and start nothing.
		click(doctors, R.id.right_text);
		click(doctors, R.id.step_btn);
		assertEquals("尚未选择医生", toast());
		assertNull(next(doctors));
	}

	@Test
	public void bookingGetsExactlyTheTickedDoctors() throws Exception {
		login();
		DictorListActivity doctors = doctorList();
		ListView list = pullView(doctors).getRefreshableView();
		// Clearing all first leaves only the two boxes clicked next: rows 1 and 6 hold ids 2 and
		// 7.
		click(doctors, R.id.right_text);
		row(list, 1).findViewById(R.id.checkBox).performClick();
		row(list, 6).findViewById(R.id.checkBox).performClick();
		Intent booking = book(doctors);
		assertEquals("2,7,", booking.getStringExtra("dicIds"));
		// One amount per ticked doctor, in the same comma-terminated format; both of these doctors
		// give 0.
		assertEquals("0,0,", booking.getStringExtra("moneys"));
	}

	@Test
	public void tappedDoctorOpensItsPageWhoseConfirmTicksIt() throws Exception {
		login();
		DictorListActivity doctors = doctorList();
		ListView list = pullView(doctors).getRefreshableView();
		// Boxes are cleared first, so only a doctor confirmed on its page ends up ticked.
		click(doctors, R.id.right_text);
		// Position 3 is the third doctor, after the header; its page is started for a result and
		// receives the doctor as a serialized bean.
		tap(list, 3);
		IntentForResult page = shadowOf(doctors).getNextStartedActivityForResult();
		assertEquals(DictorInfoActivity.class.getName(), page.intent.getComponent().getClassName());
		assertEquals("张伟", ((DictorInfoBean) page.intent.getSerializableExtra("dictorInfoBean"))
				.getDictorUserInfo().getFullName());
		// RESULT_OK from the doctor's page ticks that doctor, id 3.
		shadowOf(doctors).receiveResult(page.intent, Activity.RESULT_OK, new Intent());
		tap(list, 5);
		IntentForResult backed = shadowOf(doctors).getNextStartedActivityForResult();
		// Cancelling another doctor's page, with no result intent, must leave that doctor
		// unticked, so only "3," remains and reaches booking.
		shadowOf(doctors).receiveResult(backed.intent, Activity.RESULT_CANCELED, null);
		assertEquals("3,", ticked(list));
		assertEquals("3,", book(doctors).getStringExtra("dicIds"));
	}

	@Test
	public void searchFromTheFindExpertsTitleListsTheMatchingDoctors() throws Exception {
		FindExpertsFragment find = start(FindExpertsFragment.class);
		// The search field in the find-experts title opens SearchDictorActivity with a plain
		// start, read with next().
		click(find, R.id.search_text);
		Intent intent = next(find);
		assertEquals(SearchDictorActivity.class.getName(), intent.getComponent().getClassName());
		SearchDictorActivity search = start(SearchDictorActivity.class, intent);
		// The key goes into the edit box and is sent by the search icon; this key matches two
		// doctors.
		text(search, R.id.search_content_edit).setText("儿科");
		click(search, R.id.search_img);
		ListView list = (ListView) search.findViewById(R.id.listView);
		waitRows(list, 2);
		assertEquals("陈静 杨帆", names(list));
	}

	@Test
	public void searchWithoutMatchSaysSoAndABlankKeySendsNothing() throws Exception {
		SearchDictorActivity search = start(SearchDictorActivity.class);
		ListView list = (ListView) search.findViewById(R.id.listView);
		text(search, R.id.search_content_edit).setText("牙科");
		// A key with no match must show a toast and leave the list empty.
		click(search, R.id.search_img);
		waitUntil(() -> "未找到该类型专家".equals(toast()));
		assertEquals(0, rows(list).getCount());
		text(search, R.id.search_content_edit).setText("儿科");
		click(search, R.id.search_img);
		waitRows(list, 2);
		// Toasts are cleared so the blank search can be checked for showing none.
		ShadowToast.reset();
		text(search, R.id.search_content_edit).setText("");
		click(search, R.id.search_img);
		// settle() replaces a wait here because nothing is expected to arrive: the blank key must
		// clear the two earlier rows and show no toast at all, not even the no-match one.
		settle();
		assertEquals(0, rows(list).getCount());
		assertNull(toast());
	}

	@Test
	public void followedDoctorsListWithoutBoxesOpenAndReloadOnPull() throws Exception {
		login();
		AttentionActivity attention = start(AttentionActivity.class);
		PullToRefreshListView view = pullView(attention);
		ListView list = view.getRefreshableView();
		// The followed list holds one doctor, and its rows hide the tick box that the doctor list
		// shows.
		waitRows(list, 1);
		assertEquals("李秀英", names(list));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.checkBox).getVisibility());
		// Position 1 is that doctor, after the header; unlike the doctor list, this screen starts
		// the doctor's page with a plain start.
		tap(list, 1);
		Intent intent = next(attention);
		assertEquals(DictorInfoActivity.class.getName(), intent.getComponent().getClassName());
		DictorInfoActivity page = start(DictorInfoActivity.class, intent);
		assertEquals("李秀英的主页", text(page, R.id.title_text).getText().toString());
		// The wait ends once the icon's drawable comes from icon_like; the pull that follows must
		// show an empty list, so the click removed the doctor from the followed list.
		click(page, R.id.attention_text);
		ImageView icon = (ImageView) page.findViewById(R.id.attention_text);
		waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_like);
		pull(view, false);
		waitUntil(() -> !view.isRefreshing());
		assertEquals(0, rows(list).getCount());
		// With the list address pointing where requests fail, a pull must still end its refresh.
		HttpConfig.getinstance().ATTENTION_DICTOR_LIST = nowhere();
		pull(view, false);
		waitUntil(() -> !view.isRefreshing());
	}
}
