/*
 * Shows a dropdown under a phone-number EditText listing numbers from SPUtil.readHistory, newest
 * first. Picking an item copies it into the field and dismisses the popup. The window and list
 * live in static fields shared between showpopwindow and its click listener.
 */
package com.velderel.mbtt_user.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velderel.mbtt_user.R;

import java.util.List;

public class PopBase {
	/**
	 * Static, so the click listener and later calls see the same window; each call replaces it.
	 */
	private static PopupWindow marrowPop;
	private static ListView mhistory_list;

	// 显示popwindow
	public static void showpopwindow(Context context, final EditText mnumber) {
		mhistory_list = new ListView(context);
		final List<String> readHistory = SPUtil.getInstance(context)
				.readHistory();
		
		// An empty history gets a placeholder string and the list is disabled, so the placeholder
		// cannot be picked.
		if (readHistory.size()==0) {
			readHistory.add(context.getResources().getString(R.string.history_number));
			mhistory_list.setEnabled(false);
		}else{
			mhistory_list.setEnabled(true);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.layout_pop_item, readHistory);
		mhistory_list.setAdapter(adapter);
		mhistory_list.setCacheColorHint(android.R.color.transparent);
		// The field is cleared just before the check, so a new window is built on every call.
		marrowPop = null;
		if (marrowPop == null) {
			marrowPop = new PopupWindow(context);
			// Matches the input field's width so the list lines up under it.
			marrowPop.setWidth(mnumber.getWidth());
			marrowPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			marrowPop.setContentView(mhistory_list);
			marrowPop.setFocusable(true);
			marrowPop.setBackgroundDrawable(new BitmapDrawable());
		}
		marrowPop.showAsDropDown(mnumber, 0, 0); // 显示在输入框下方

		mhistory_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击list_item的响应事件
				String numberHistory = readHistory.get(position);
				mnumber.setText(numberHistory);
				if (marrowPop != null && marrowPop.isShowing()) {
					marrowPop.dismiss();
					marrowPop = null;
				}
			}
		});
	}
}
