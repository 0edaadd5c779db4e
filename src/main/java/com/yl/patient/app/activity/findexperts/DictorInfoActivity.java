/*
 * Shows one doctor's profile from the DictorInfoBean passed in the launching Intent: a header plus
 * four pages (base info, articles, album, patient comments) in a ViewPager kept in step with four
 * tab buttons. onCreate reads the extras, fills the header, fills the buttons array and then
 * builds the pages. The buttons array and the page list share indexes 0 to 3, and selectItem
 * highlights a tab by that index whether the change came from a tap or a swipe. The like icon
 * follows the bean's attention flag, which a server call toggles, and the bottom button either
 * books the doctor or returns RESULT_OK to the caller.
 */
package com.yl.patient.app.activity.findexperts;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.UserInfoConfig;
import com.yl.patient.app.activity.ArticleActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.ShowImageActivity;
import com.yl.patient.app.activity.adapter.AlbumAdapter;
import com.yl.patient.app.activity.adapter.ArticleAdapter;
import com.yl.patient.app.activity.adapter.CommentAdapter;
import com.yl.patient.app.activity.adapter.MViewPagerAdapter;
import com.yl.patient.app.activity.bean.Album;
import com.yl.patient.app.activity.bean.Article;
import com.yl.patient.app.activity.bean.Comment;
import com.yl.patient.app.activity.bean.DictorInfoBean;
import com.yl.patient.app.activity.user.LoginDialogActivity;
import com.yl.patient.app.net.NetUtils;
import com.yl.patient.share.ShareUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.FinalBitmap;
import com.zuoyi.afinal.annotation.view.ViewInject;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家信息
 * 
 */
public class DictorInfoActivity extends FinalActivity {
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.user_icon_img)
	TextView user_icon_img;
	@ViewInject(id = R.id.name_text)
	TextView nameText;
	@ViewInject(click = "onClick", id = R.id.share_text)
	ImageView share_text;
	@ViewInject(click = "onClick", id = R.id.attention_text)
	ImageView attention_text;
	@ViewInject(id = R.id.good_at_text)
	TextView goodAtText;
	@ViewInject(id = R.id.ratingBar)
	RatingBar ratingBar;
	@ViewInject(id = R.id.tuijian_count_text)
	TextView tuijian_count_text;
	@ViewInject(id = R.id.sucess_count_text)
	TextView sucess_count_text;
	@ViewInject(id = R.id.redmind_count_text)
	TextView redmind_count_text;
	@ViewInject(click = "titleOnClick", id = R.id.left_text)
	TextView left_text;

	@ViewInject(id = R.id.viewPager)
	ViewPager viewPager;

	@ViewInject(click = "onClick", id = R.id.baseInfo_btn)
	Button baseInfo_btn;
	@ViewInject(click = "onClick", id = R.id.experts_article_btn)
	Button experts_article_btn;
	@ViewInject(click = "onClick", id = R.id.experts_style_btn)
	Button experts_style_btn;
	@ViewInject(click = "onClick", id = R.id.patient_share_btn)
	Button patient_share_btn;

	/**
	 * Tab buttons in page order, filled by initButtons; selectItem walks all four, so every slot
	 * must be set before the first page change.
	 */
	private Button[] buttons = new Button[4];
	/**
	 * The four page views handed to MViewPagerAdapter, rebuilt by initViewPager.
	 */
	private List<View> list = new ArrayList<View>();

	/**
	 * The adapters keep a reference to these lists, so initViewPager clears and refills them in
	 * place instead of assigning new lists.
	 */
	private List<Article> articleList = new ArrayList<Article>();
	private List<Album> dictorStyleList = new ArrayList<Album>();
	/**
	 * Required Intent extra; the methods below read it without a null check.
	 */
	private DictorInfoBean dictorInfoBean;

	private ArticleAdapter dictorExpertsArticleAdapter;
	private AlbumAdapter dictorExpertsStyleAdapter;
	private CommentAdapter dictorPatientShareAdapter;
	private List<Comment> shareList = new ArrayList<Comment>();

	@ViewInject(click = "onClick", id = R.id.sure_btn)
	Button sure_btn;

	private FinalBitmap finalBitmap;

	/**
	 * When this is "attention", the bottom button books the doctor; any other value, or no extra,
	 * makes it return RESULT_OK and close.
	 */
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dictor_info);
		dictorInfoBean = (DictorInfoBean) getIntent().getSerializableExtra(
				"dictorInfoBean");
		from = getIntent().getStringExtra("from");
		// initButtons must run before the pager exists, because a page change calls selectItem,
		// which reads the buttons array.
		initView();
		initButtons();
		initViewPager();
	}

	private void initButtons() {
		buttons[0] = baseInfo_btn;
		buttons[1] = experts_article_btn;
		buttons[2] = experts_style_btn;
		buttons[3] = patient_share_btn;
	}

	private void initView() {
		finalBitmap = FinalBitmap.create(this);
		nameText.setText(dictorInfoBean.getDictorUserInfo().getFullName());
		goodAtText.setText("擅长：" + dictorInfoBean.getGoodAt());
		tuijian_count_text.setText("" + dictorInfoBean.getDictorOther()
				.getRecommendeCount());
		sucess_count_text.setText("" + dictorInfoBean.getDictorOther()
				.getSucessCount());
		redmind_count_text.setText("" + dictorInfoBean.getDictorOther()
				.getSucessCount());
		ratingBar.setRating(dictorInfoBean.getDictorOther()
				.getRecommendeCount().intValue());
		// Only an empty string skips the image load; a null icon URL still reaches display.
		if (!"".equals(dictorInfoBean.getDictorUserInfo().getUserIcon()))
			finalBitmap.display(user_icon_img, dictorInfoBean
					.getDictorUserInfo().getUserIcon());
		// Sets the like icon from the bean's flag before any toggle happens.
		setAttentionView();
		title_text.setText(dictorInfoBean.getDictorUserInfo().getFullName()
				+ "的主页");

		if ("attention".equals(from))
			sure_btn.setText("申请预约");
	}

	private void setAttentionView() {
		if (dictorInfoBean.isAttentioned()) {
			attention_text.setImageResource(R.drawable.icon_like_red);
		} else {
			attention_text.setImageResource(R.drawable.icon_like);
		}
	}

	/**
	 * Pages are added as base info, articles, album, comments, which are indexes 0 to 3. These
	 * must match the tab indexes used in onClick and selectItem.
	 */
	public void initViewPager() {
		// Clearing first means a second call still yields exactly four pages instead of eight.
		list.clear();

		View view1 = LayoutInflater.from(this).inflate(
				R.layout.view_dictor_base_info, null);

		TextView title1_text = (TextView) view1.findViewById(R.id.title1_text);
		title1_text.setText(dictorInfoBean.getTitle1());

		TextView title2_text = (TextView) view1.findViewById(R.id.title2_text);
		title2_text.setText(dictorInfoBean.getTitle2());

		TextView title3_text = (TextView) view1.findViewById(R.id.title3_text);
		title3_text.setText(dictorInfoBean.getTitle3());

		TextView position_text = (TextView) view1
				.findViewById(R.id.position_text);
		position_text.setText(dictorInfoBean.getPosition());

		TextView department_text = (TextView) view1
				.findViewById(R.id.department_text);
		department_text.setText(dictorInfoBean.getDepartment());

		TextView hospital_text = (TextView) view1
				.findViewById(R.id.hospital_text);
		hospital_text.setText(dictorInfoBean.getHospital());

		TextView introduction_text = (TextView) view1
				.findViewById(R.id.introduction_text);
		introduction_text.setText(dictorInfoBean.getIntroduction());

		TextView achievement_text = (TextView) view1
				.findViewById(R.id.achievement_text);
		achievement_text.setText(dictorInfoBean.getAchievement());

		View view2 = LayoutInflater.from(this).inflate(
				R.layout.view_dictor_experts_article, null);
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) view2
				.findViewById(R.id.pullToRefreshListView);
		// The adapter and click listener go on the inner ListView, not on the pull-to-refresh
		// wrapper.
		ListView listview = pullToRefreshListView.getRefreshableView();

		articleList.clear();
		if (dictorInfoBean.getArticles() != null)
			articleList.addAll(dictorInfoBean.getArticles());
		dictorExpertsArticleAdapter = new ArticleAdapter(this, articleList);
		listview.setAdapter(dictorExpertsArticleAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(DictorInfoActivity.this,
						ArticleActivity.class);
				// The pull-to-refresh list counts its header row as position 0, so tapped row n
				// maps to articleList index n - 1.
				intent.putExtra("article", articleList.get(position - 1));
				startActivity(intent);
			}
		});

		View view3 = LayoutInflater.from(this).inflate(
				R.layout.view_dictor_experts_style, null);
		PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) view3
				.findViewById(R.id.pullToRefreshGridView);
		GridView gridView = pullToRefreshGridView.getRefreshableView();
		// A transparent selector stops a tapped cell from showing the default highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The grid has no header row, so the click listener below uses position unchanged.
		gridView.setNumColumns(3);

		dictorStyleList.clear();
		if (dictorInfoBean.getAlbums() != null)
			dictorStyleList.addAll(dictorInfoBean.getAlbums());
		dictorExpertsStyleAdapter = new AlbumAdapter(this, dictorStyleList);
		gridView.setAdapter(dictorExpertsStyleAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Cells with a null or empty image URL do nothing when tapped.
				if (dictorStyleList.get(position).getImageUrl() == null || ""
						.equals(dictorStyleList.get(position).getImageUrl()))
					return;
				Intent intent = new Intent(DictorInfoActivity.this,
						ShowImageActivity.class);
				intent.putExtra("url", dictorStyleList.get(position)
						.getImageUrl());
				startActivity(intent);
			}
		});

		View view4 = LayoutInflater.from(this).inflate(
				R.layout.view_dictor_patient_share, null);
		PullToRefreshListView shareListView = (PullToRefreshListView) view4
				.findViewById(R.id.pullToRefreshListView);
		shareList.clear();
		if (dictorInfoBean.getComments() != null)
			shareList.addAll(dictorInfoBean.getComments());
		dictorPatientShareAdapter = new CommentAdapter(this, shareList);
		shareListView.getRefreshableView().setAdapter(dictorPatientShareAdapter);

		// The add order fixes the page indexes that onClick and selectItem rely on: 0 base info, 1
		// articles, 2 album, 3 comments.
		list.add(view1);
		list.add(view2);
		list.add(view3);
		list.add(view4);
		MViewPagerAdapter mViewPagerAdapter = new MViewPagerAdapter(list);
		viewPager.setAdapter(mViewPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				selectItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 选中tab
	 */
	private void selectItem(int p) {
		// Exactly one button gets the selected background when p is 0 to 3; any other p leaves all
		// four unselected.
		for (int i = 0; i < buttons.length; i++) {
			if (i == p)
				buttons[i].setBackgroundResource(R.drawable.tab_item_ed);
			else
				buttons[i].setBackgroundResource(R.drawable.tab_item);
		}
	}

	@Override
	public void initTitleView() {

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sure_btn:
			doSure();
			break;
		case R.id.baseInfo_btn:
			// setCurrentItem fires onPageSelected only when the page actually changes; the direct
			// selectItem call also covers tapping the tab of the page already shown.
			viewPager.setCurrentItem(0);
			selectItem(0);
			break;
		case R.id.experts_article_btn:
			viewPager.setCurrentItem(1);
			selectItem(1);
			break;
		case R.id.experts_style_btn:
			viewPager.setCurrentItem(2);
			selectItem(2);
			break;
		case R.id.patient_share_btn:
			viewPager.setCurrentItem(3);
			selectItem(3);
			break;
		case R.id.share_text:
			doShare();
			break;
		case R.id.attention_text:
			doAttention();
			break;
		}
	}

	/**
	 * 分享
	 */
	private void doShare() {
		ShareUtils share = new ShareUtils(this, dictorInfoBean
				.getDictorUserInfo().getUserIcon(), dictorInfoBean
				.getDictorUserInfo().getFullName(), dictorInfoBean
				.getHospital());
		share.openShare();
	}

	/**
	 * 关注
	 */
	private void doAttention() {
		AjaxParams params = new AjaxParams();
		params.put("dicId", "" + dictorInfoBean.getDictorinfoId());
		String url;
		// Picks the endpoint from the current flag: already followed sends the delete request,
		// otherwise the save request.
		if (dictorInfoBean.isAttentioned()) {
			url = HttpConfig.getinstance().DELETE_ATTENTION_DICTOR;
		} else {
			url = HttpConfig.getinstance().SAVE_ATTENTION_DICTOR;
		}
		NetUtils.getIntence(this).getResultWithKey(
				url, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						// The flag and icon flip only on success, so a failed request leaves both
						// as they were.
						dictorInfoBean.setAttentioned(!dictorInfoBean
								.isAttentioned());
						setAttentionView();
					}
				});
	}

	/**
	 * 确定
	 */
	private void doSure() {
		// Books the doctor when opened from a list with from set to "attention"; otherwise the
		// caller gets RESULT_OK with an empty Intent.
		if ("attention".equals(from)) {
			goBookingActivity();
		} else {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 去预约界面
	 */
	private void goBookingActivity() {
		// When not logged in, only the login dialog opens; this method does not go on to booking
		// afterwards.
		if (!UserInfoConfig.isLogined) {
			Intent intent = new Intent(this, LoginDialogActivity.class);
			intent.putExtra("showTitle", true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, BookingActivity.class);
			intent.putExtra("dicIds", "" + dictorInfoBean.getDictorinfoId());
			intent.putExtra("orderAddress", dictorInfoBean.getArea());
			// A single "0" with no trailing comma, whereas the doctor list sends one "0," per
			// checked doctor.
			intent.putExtra("moneys", "0");
			intent.putExtra("area_code", dictorInfoBean.getAreaCode());
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking starts here and is closed by the matching calls in onPause.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * Wired to left_text through ViewInject; the back control just closes the page.
	 */
	public void titleOnClick(View view) {
		switch (view.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
	}

}
