/*
 * Pager adapter that never creates views: it only adds the caller's prebuilt views to the pager
 * and removes them again.
 */
package com.yl.patient.app.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager of ready-made views: page i is views.get(i).
 */
public class MViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public MViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so a match is plain identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached from the container and stays in the list, ready to be added
		// again when its page returns.
		container.removeView((View) object);
	}
}
