/*
 * Serves a fixed list of views to a ViewPager, one per page. A page is added to the container when
 * it is needed and removed when it is dropped, and the page view itself is the key the pager
 * tracks.
 */
package com.velderel.mbtt_user.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器：每页一个给定的View
 */
public class GuidePager extends PagerAdapter {
	private List<View> mViews;

	public GuidePager(Context context, List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mViews.get(position);
		// A view can have only one parent, so destroyItem must remove a page before the pager adds
		// it again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
