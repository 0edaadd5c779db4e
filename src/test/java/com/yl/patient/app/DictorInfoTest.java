/*
 * Tests the doctor page reached from the first row of the doctor list: the header and base info,
 * the four tabs and their pages, following, sharing, booking and comments. `firstDoctor` taps the
 * list as a user would and returns the intent it records, so every test opens the page with the
 * same extras. The pager keeps the pages beside the current one attached. `page` therefore clicks
 * the tab and then picks the list by its kind rather than by its place. Images are checked through
 * the resource id Robolectric records for each drawable.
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
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yl.patient.app.activity.ArticleActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.ShowImageActivity;
import com.yl.patient.app.activity.adapter.CommentAdapter;
import com.yl.patient.app.activity.bean.Article;
import com.yl.patient.app.activity.findexperts.AttentionActivity;
import com.yl.patient.app.activity.findexperts.BookingActivity;
import com.yl.patient.app.activity.findexperts.DictorInfoActivity;
import com.yl.patient.app.activity.findexperts.DictorListActivity;
import com.yl.patient.app.activity.mine.ScoringActivity;
import com.yl.patient.app.activity.user.LoginDialogActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class DictorInfoTest extends AppTestBase {
	/**
	 * Tab buttons in page order, so an index into this array is also the pager's page number.
	 */
	private static final int[] TABS = {R.id.baseInfo_btn, R.id.experts_article_btn, R.id.experts_style_btn,
			R.id.patient_share_btn};

	/** The intent the doctor list gives its first row (王建国), as a tap on it makes it. */
	private static Intent firstDoctor() throws Exception {
		final DictorListActivity doctors = start(DictorListActivity.class);
		final AbsListView list = ((PullToRefreshListView) doctors.findViewById(R.id.pullToRefreshListView))
				.getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The count includes header and footer, so more than 2 means at least one doctor
				// row has loaded.
				return list.getAdapter().getCount() > 2;
			}
		});
		// Position 1 is the first doctor, just after the header.
		list.performItemClick(null, 1, 1);
		Intent intent = next(doctors);
		assertEquals(DictorInfoActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static DictorInfoActivity open() throws Exception {
		return start(DictorInfoActivity.class, firstDoctor());
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static int image(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The list or grid of the page the tab shows (the pager also holds the pages beside it). */
	private static AbsListView page(DictorInfoActivity info, int tab) {
		click(info, TABS[tab]);
		ViewGroup pager = (ViewGroup) info.findViewById(R.id.viewPager);
		// Only the album page, tab 2, is a grid, and there is one grid in the pager.
		if (tab == 2) {
			return ((PullToRefreshGridView) pager.findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			View view = pager.getChildAt(i).findViewById(R.id.pullToRefreshListView);
			AbsListView list = view == null ? null : ((PullToRefreshListView) view).getRefreshableView();
			// The comment page is the list whose adapter is a `CommentAdapter`; for tab 1 the
			// article list is the one that is not.
			if (list != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
					instanceof CommentAdapter == (tab == 3)) {
				return list;
			}
		}
		throw new AssertionError("page " + tab + " not shown");
	}

	/** The rows of a pull-to-refresh list, without its header and footer. */
	private static int count(AbsListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(AbsListView list, int position) {
		// Uses the full adapter, so position 0 is the header and data rows start at 1.
		return list.getAdapter().getView(position, null, list);
	}

	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheDoctorAndHisBaseInfo() throws Exception {
		View info = open().getWindow().getDecorView();
		assertEquals("王建国", shown(info, R.id.name_text));
		assertEquals("擅长：冠心病、心脏衰竭的诊断与治疗", shown(info, R.id.good_at_text));
		// Recommendation count and success count as the seed data gives them for this doctor.
		assertEquals("5", shown(info, R.id.tuijian_count_text));
		assertEquals("120", shown(info, R.id.sucess_count_text));
		assertEquals(5f, ((RatingBar) info.findViewById(R.id.ratingBar)).getRating(), 0f);
		assertEquals("王建国的主页", shown(info, R.id.title_text));
		// Eight base-info fields in the same order as the ids below, so both arrays must change
		// together.
		String[] base = {"科室主任", "主任医师", "教授", "主任医师", "心血管内科", "北京协和医院",
				"王建国，北京协和医院心血管内科主任医师，从事临床工作二十余年。", "发表论文11篇，主持省部级课题2项。"};
		int[] ids = {R.id.title1_text, R.id.title2_text, R.id.title3_text, R.id.position_text,
				R.id.department_text, R.id.hospital_text, R.id.introduction_text, R.id.achievement_text};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(base[i], shown(info, ids[i]));
		}
	}

	@Test
	public void tabButtonsAndSwipesShowTheirPageAndHighlightTheirButton() throws Exception {
		DictorInfoActivity info = open();
		ViewPager pager = (ViewPager) info.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// Tabs are clicked from last to first, so each click moves the pager away from the page
		// before.
		for (int tab = 3; tab >= 0; tab--) {
			click(info, TABS[tab]);
			assertEquals(tab, pager.getCurrentItem());
			for (int i = 0; i < TABS.length; i++) {
				assertEquals(i == tab ? R.drawable.tab_item_ed : R.drawable.tab_item,
						background(info.findViewById(TABS[i])));
			}
		}
		// Swiping by setting the page also moves the highlight, not only tab clicks.
		for (int swipe : new int[] {2, 1}) {
			pager.setCurrentItem(swipe);
			for (int i = 0; i < TABS.length; i++) {
				assertEquals(i == swipe ? R.drawable.tab_item_ed : R.drawable.tab_item,
						background(info.findViewById(TABS[i])));
			}
		}
	}

	@Test
	public void articleRowsOpenTheirArticleAndAlbumImagesTheirUrl() throws Exception {
		DictorInfoActivity info = open();
		AbsListView articles = page(info, 1);
		assertEquals(2, count(articles));
		assertEquals("王建国谈冠心病", shown(row(articles, 1), R.id.title_text));
		assertEquals("就诊前需要准备的资料", shown(row(articles, 2), R.id.desc_text));
		for (int position = 1; position <= 2; position++) {
			articles.performItemClick(null, position, position);
			Intent intent = next(info);
			assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
			// The article ids are 11 and 12 for the rows at positions 1 and 2.
			assertEquals(10 + position, ((Article) intent.getSerializableExtra("article")).getArticeId().intValue());
		}
		AbsListView album = page(info, 2);
		assertEquals(2, album.getAdapter().getCount());
		album.performItemClick(null, 0, 0);
		Intent intent = next(info);
		assertEquals(ShowImageActivity.class.getName(), intent.getComponent().getClassName());
		// The album image URL is built from the server address and a files path.
		assertEquals(server.address() + "files/album1_1.png", intent.getStringExtra("url"));
		album.performItemClick(null, 1, 1);
		// The second album image starts nothing.
		assertNull(next(info));
	}

	@Test
	public void heartFollowsAndUnfollowsAndTheFollowedListFollows() throws Exception {
		login();
		final DictorInfoActivity info = open();
		assertEquals(R.drawable.icon_like, image(info, R.id.attention_text));
		// The heart is pressed twice: first it turns red and the doctor is followed, then it turns
		// back and he is unfollowed.
		for (final int heart : new int[] {R.drawable.icon_like_red, R.drawable.icon_like}) {
			click(info, R.id.attention_text);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return image(info, R.id.attention_text) == heart;
				}
			});
			AttentionActivity followed = start(AttentionActivity.class);
			AbsListView rows = ((PullToRefreshListView) followed.findViewById(R.id.pullToRefreshListView))
					.getRefreshableView();
			boolean listed = false;
			for (int i = 1; i <= count(rows); i++) {
				// Rows run from 1 to the data count because `row` counts the header as 0.
				listed |= "王建国".equals(shown(row(rows, i), R.id.name_text));
			}
			assertEquals(heart == R.drawable.icon_like_red, listed);
		}
	}

	@Test
	public void shareOpensTheChooserWithNameAndHospital() throws Exception {
		DictorInfoActivity info = open();
		click(info, R.id.share_text);
		Intent chooser = next(info);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent as its `EXTRA_INTENT`.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("王建国") && text.contains("北京协和医院"));
	}

	@Test
	public void bookingButtonOpensBookingWithThisDoctor() throws Exception {
		login();
		DictorInfoActivity info = open();
		assertEquals("申请预约", text(info, R.id.sure_btn).getText().toString());
		click(info, R.id.sure_btn);
		Intent intent = next(info);
		assertEquals(BookingActivity.class.getName(), intent.getComponent().getClassName());
		// The booking intent carries this doctor's id, city, fee and area code as strings.
		assertEquals("1", intent.getStringExtra("dicIds"));
		assertEquals("北京市", intent.getStringExtra("orderAddress"));
		assertEquals("0", intent.getStringExtra("moneys"));
		assertEquals("110000", intent.getStringExtra("area_code"));
	}

	@Test
	public void bookingButtonLoggedOutOpensLoginAndOtherwiseReturnsOk() throws Exception {
		Intent intent = firstDoctor();
		DictorInfoActivity info = start(DictorInfoActivity.class, intent);
		click(info, R.id.sure_btn);
		// Logged out, the button opens the login dialog and leaves the page open.
		assertEquals(LoginDialogActivity.class.getName(), next(info).getComponent().getClassName());
		assertFalse(info.isFinishing());
		// Without the "from" extra the page is not in its booking mode: the button shows other
		// text and hands a result back instead of starting anything.
		intent.removeExtra("from");
		info = start(DictorInfoActivity.class, intent);
		assertFalse("申请预约".equals(text(info, R.id.sure_btn).getText().toString()));
		click(info, R.id.sure_btn);
		assertNull(next(info));
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertNotNull(shadowOf(info).getResultIntent());
		assertTrue(info.isFinishing());
	}

	@Test
	public void commentsTabListsTheDoctorsComments() throws Exception {
		AbsListView comments = page(open(), 3);
		assertEquals(2, count(comments));
		// The second comment has no avatar: a row recycled from the first, its avatar still loading,
		// shows the default one.
		View second = comments.getAdapter().getView(2, row(comments, 1), comments);
		// A fresh first row is built for its own checks; the row passed in above is now the second
		// comment's.
		final View first = row(comments, 1);
		assertEquals(5f, ((RatingBar) first.findViewById(R.id.ratingBar)).getRating(), 0f);
		assertEquals("王医生非常耐心，讲解很清楚。", shown(first, R.id.content_text));
		assertEquals("张三", shown(first, R.id.comment_name_text));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends when the first avatar has replaced the default icon.
				return background(first.findViewById(R.id.user_icon_img)) != R.drawable.user_default_icon;
			}
		});
		// Settling lets any late avatar load run, so the check below shows the second row kept the
		// default icon.
		settle();
		assertEquals(4f, ((RatingBar) second.findViewById(R.id.ratingBar)).getRating(), 0f);
		assertEquals("挂号方便，医生专业。", shown(second, R.id.content_text));
		assertEquals("李四", shown(second, R.id.comment_name_text));
		assertEquals(R.drawable.user_default_icon, background(second.findViewById(R.id.user_icon_img)));
	}

	@Test
	public void commentFromScoringShowsWhenTheDoctorIsLoadedAgain() throws Exception {
		login();
		Intent intent = new Intent();
		intent.putExtra("dic_id", "1");
		// The score is sent for doctor 1, the doctor `open` shows.
		ScoringActivity scoring = start(ScoringActivity.class, intent);
		text(scoring, R.id.content_edit).setText("复诊很顺利");
		((RatingBar) scoring.findViewById(R.id.ratingBar)).setRating(3);
		click(scoring, R.id.submit_btn);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "评论成功".equals(toast());
			}
		});
		AbsListView comments = page(open(), 3);
		// The new comment is added after the two seed comments, at row 3.
		assertEquals(3, count(comments));
		View added = row(comments, 3);
		assertEquals("复诊很顺利", shown(added, R.id.content_text));
		assertEquals("张三", shown(added, R.id.comment_name_text));
		assertEquals(3f, ((RatingBar) added.findViewById(R.id.ratingBar)).getRating(), 0f);
	}
}
