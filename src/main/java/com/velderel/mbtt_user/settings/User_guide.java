/*
 * Shows the two guide images again in a ViewPager; the back arrow in the title bar closes the
 * page.
 */
package com.velderel.mbtt_user.settings;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.common.view.BaseActivity;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.GuidePager;

import java.util.ArrayList;

/**
 * 使用指南：再看一遍引导页，标题栏的返回箭头返回设置
 */
public class User_guide extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_guide);
		setTitle("使用指南");
		ArrayList<View> pages = new ArrayList<View>();
		// Each page is a new ImageView with the guide image as its background, which GuidePager
		// adds to and removes from the pager.
		for (int id : new int[] { R.drawable.bg_guide1, R.drawable.bg_guide2 }) {
			ImageView page = new ImageView(this);
			page.setBackgroundResource(id);
			pages.add(page);
		}
		((ViewPager) findViewById(R.id.guide_vp)).setAdapter(new GuidePager(this, pages));
	}
}
