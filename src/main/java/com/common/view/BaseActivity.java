/*
 * Wraps every page in a common frame with a back arrow and title: setContentView inflates the
 * frame and puts the page layout into its lin_base container. setTitle only works after
 * setContentView(int), because mTitle is found there.
 */
package com.common.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.R;

/**
 * 描述:带通用标题栏(返回箭头+标题)的Activity，页面内容放在 lin_base 中；子类的 onClick 需调用 super.onClick
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    private TextView mTitle;

    @Override
    public void setContentView(int layoutResID) {
        // The frame replaces the page layout as the content view; the page is added as a child of
        // lin_base below.
        super.setContentView(R.layout.common_base);
        mTitle = (TextView) findViewById(R.id.tv_titles);
        // The back arrow reports to this activity's onClick, so subclasses that override onClick
        // must call super for the arrow to finish the page.
        findViewById(R.id.iv_back).setOnClickListener(this);
        LinearLayout body = (LinearLayout) findViewById(R.id.lin_base);
        getLayoutInflater().inflate(layoutResID, body, true);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
