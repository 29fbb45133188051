/*
 * Fills a list view with express-company entries. Each row shows a round head picture, a line
 * "[company]name    mobile", a checkbox that mirrors the entry's isselect flag, and a group title
 * over the first row of each run of entries with the same expressname. getView reuses rows through
 * a ViewHolder kept in the row's tag. It asks needTitle, which compares each entry's company with
 * the one before it, so entries must arrive grouped by company for each company to get a single
 * title.
 */
package com.velderel.mbtt_user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.common.util.CircleImageView;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.activity.Send_Express;

import java.util.List;

public class Send_ExpressAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the caller's list itself, not a copy, and getCount and getItem read it on every
	 * call.
	 */
	private List<Send_Express.Send_ExpressBean> mAddress;

	public Send_ExpressAdapter(Context mContext, List<Send_Express.Send_ExpressBean> resultCode) {
		this.mContext = mContext;
		mAddress = resultCode;
	}

	@Override
	public int getCount() {
		return mAddress.size();
	}

	@Override
	public Send_Express.Send_ExpressBean getItem(int position) {
		return mAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Only new rows are inflated and searched with findViewById; recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.send_express_item, null);
			viewholder._title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewholder.tv_express = (TextView) convertView
					.findViewById(R.id.tv_express);
			viewholder.cv_head=(CircleImageView) convertView.findViewById(R.id.cv_head);
			viewholder.cb_select=(CheckBox) convertView.findViewById(R.id.cb_select);
			convertView.setTag(viewholder);
		} else {

			viewholder = (ViewHolder) convertView.getTag();
		}
		BitmapHelp.displayOnImageView(mContext, viewholder.cv_head, getItem(position).pic, R.drawable.ic_user_pic);
		// For expressname A, username B and mobile C, this shows "[A]B    C", with four spaces
		// before the mobile.
		viewholder.tv_express.setText("[" + mAddress.get(position).expressname + "]"
				+ mAddress.get(position).username + "    "
				+ mAddress.get(position).mobile);
		viewholder.cv_head.setSelected(getItem(position).isselect);
		// Both branches are needed because a recycled row keeps the check state of the item it
		// showed before.
		if(mAddress.get(position).isselect){
			viewholder.cb_select.setChecked(true);
		}else{
			viewholder.cb_select.setChecked(false);
		}
		// The first row of each company shows the company as its group title.
		if (!needTitle(position)) {
			// GONE, not INVISIBLE, so a row without a title takes no space for it.
			viewholder._title.setVisibility(View.GONE);
		} else {
			viewholder._title.setVisibility(View.VISIBLE);
			viewholder._title.setText(getItem(position).expressname);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView _title;
		public TextView tv_express;
		public CircleImageView cv_head;
		public CheckBox cb_select;
	}

	// A title is needed only where the express company differs from the previous item's
	private boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}

		Send_Express.Send_ExpressBean currentEntity = getItem(position);
		Send_Express.Send_ExpressBean previousEntity = getItem(position - 1);
		if ((null == currentEntity) || (null == previousEntity)) {
			return false;
		}

		String currentTitle = currentEntity.expressname;
		String previousTitle = previousEntity.expressname;

		if ((null == previousTitle) || (null == currentTitle)) {
			return false;
		}

		// The comparison is case-sensitive; for companies [A, A, B], titles appear at positions 0
		// and 2.
		return currentTitle.equals(previousTitle) ? false : true;
	}
}
