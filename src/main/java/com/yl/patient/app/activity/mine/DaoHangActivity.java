/*
 * Shows a two-page welcome guide in a ViewPager, with one dot per page marking the current page. A
 * start button appears only on the second page. Without a "from" extra, that button opens
 * MainActivity and closes the guide; with any "from" value it only closes the guide. Each page
 * change recolors the dots through selectItem.
 */
package com.yl.patient.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.yl.patient.app.activity.MainActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.adapter.MViewPagerAdapter;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class DaoHangActivity extends FinalActivity{
	@ViewInject(id=R.id.viewPager) ViewPager viewPager;
	@ViewInject(id=R.id.point1_img) ImageView point1_img;
	@ViewInject(id=R.id.point2_img) ImageView point2_img;
	@ViewInject(id=R.id.guide_layout) RelativeLayout guide_layout;
	@ViewInject(id=R.id.foot_layout) RelativeLayout foot_layout;
	/**
	 * One dot per page: selectItem indexes this array by page position, so its length must match
	 * the number of views added in initViewPage.
	 */
	private ImageView [] pointImgs = new ImageView[2];
	
	private List<View> listViews;
	private MViewPagerAdapter mViewPagerAdapter;
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daohang);
		// A null value means the guide was opened without the extra, and the start button then
		// goes to goMain.
		from = getIntent().getStringExtra("from");
		
		initViewPage();
	}
	private void initViewPage() {
		listViews = new ArrayList<View>();
		
		View view1 = LayoutInflater.from(this).inflate(R.layout.view_load_page,null);
		view1.setBackgroundResource(R.drawable.wecome1);
		listViews.add(view1);
		
		View view2 = LayoutInflater.from(this).inflate(R.layout.view_load_page,null);
		view2.setBackgroundResource(R.drawable.wecome2);
		listViews.add(view2);
		// Both pages use the same layout, but only the second page's button is made visible and
		// given a listener.
		Button start_use_btn = (Button) view2.findViewById(R.id.start_use_btn);
		start_use_btn.setVisibility(View.VISIBLE);
		start_use_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(from==null){
					goMain();
				}else {
					finish();
				}
			}
		});
		mViewPagerAdapter = new MViewPagerAdapter(listViews);
		viewPager.setAdapter(mViewPagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				selectItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		pointImgs[0] = point1_img;
		pointImgs[1] = point2_img;
		// Sets the dots for the first page, since no page change has been selected yet.
		selectItem(0);
	}
	/**
	 * The current page gets page_select_icon and every other dot gets page_selected_icon; for
	 * example, p = 1 gives dot 0 page_selected_icon and dot 1 page_select_icon.
	 */
	private void selectItem(int p) {
		for(int i =0;i<pointImgs.length;i++){
			if(p == i){
				pointImgs[i].setBackgroundResource(R.drawable.page_select_icon);
			}else {
				pointImgs[i].setBackgroundResource(R.drawable.page_selected_icon);
			}
		}
		
	}
	private void goMain() {
		startActivity(new Intent(DaoHangActivity.this,MainActivity.class));
		// The guide closes after MainActivity starts, so back from the main screen does not lead
		// back to it.
		finish();
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
}
