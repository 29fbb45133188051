/*
 * Runs a fullscreen guide pager of two background-image pages followed by an inflated page holding
 * a start button. The start button opens MainActivity, stores "is_start" as true in SPUtil and
 * closes the guide.
 */
package com.velderel.mbtt_user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.GuidePager;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.ArrayList;

public class GuideActivity extends Activity
{

	private ViewPager mViewPager;
	private ArrayList<View> mbglv;
	private Button mbtnStart ;
	private View guide3view;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		                // The fullscreen flag is set before setContentView so the first layout is
		                // already fullscreen.
		                getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		initview();

		initdata();
	}

	private void initview()
	{
		mViewPager = (ViewPager)findViewById(R.id.guide_vp);
	}

	private void initdata()
	{
		int[] ids = { R.drawable.bg_guide1, R.drawable.bg_guide2 };
		mbglv = new ArrayList<View>();
		for (int i = 0; i < ids.length; i++)
		{
			ImageView iv = new ImageView(getApplicationContext());
			iv.setBackgroundResource(ids[i]);
			mbglv.add(iv);
		}
		// The last page is inflated here, and startlogin depends on it, since the start button is
		// looked up inside guide3view.
		guide3view = View.inflate(getApplicationContext(), R.layout.layout_guide, null);
		mbglv.add(guide3view);
		startlogin();
		mViewPager.setAdapter(new GuidePager(getApplicationContext(), mbglv));
	}

	private void startlogin(){
		mbtnStart = (Button)guide3view.findViewById(R.id.guide_start);
		mbtnStart.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(),MainActivity.class);
				startActivity(intent);
				// Stores "is_start" as true when the user leaves the guide through the start
				// button.
				SPUtil.getInstance(getApplicationContext()).save("is_start", true);
				// Finishing removes the guide from the back stack, so Back in MainActivity does
				// not return here.
				finish();
			}
		});
	}
}
