/*
 * Shows a list of Address records, one layout_address_item row each, and recycles rows through a
 * holder kept in the view's tag. Each row gets a region line built from province, city and area,
 * and a detailed-address line. The record's mark sets the color of both lines.
 */
package com.velderel.mbtt_user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Address;

import java.util.List;

/**
 * 地址管理适配器
 */
public class AddressPager extends BaseAdapter {

	/**
	 * Assigned by reference, so changes to the caller's list show up when the list view next
	 * redraws.
	 */
	private  List<Address> mAddress;
	private  Context mContext;
	public AddressPager(Context mContext,List<Address> address) {
		this.mContext = mContext;
		this.mAddress = address;
	}

	@Override
	public int getCount() {
		return mAddress.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder;
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = View.inflate(mContext, R.layout.layout_address_item, null);
			viewHoder.tv_address = (TextView) convertView.findViewById(R.id.tv_location);
			viewHoder.tv_region = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		Address user_address = mAddress.get(position);
		String detailAddress = user_address.address;
		String mark = user_address.mark;
		// Only a mark equal to "1" turns both lines orange, and null or any other value gives
		// black. Both branches set the color, so a recycled row never keeps the previous row's
		// color.
		if("1".equals(mark)){
			viewHoder.tv_address.setTextColor(mContext.getResources().getColor(R.color.orange));
			viewHoder.tv_region.setTextColor(mContext.getResources().getColor(R.color.orange));
		}else{
			viewHoder.tv_address.setTextColor(mContext.getResources().getColor(R.color.black));
			viewHoder.tv_region.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		// For province A, city B and area C the line reads "地区：A-B-C", and a null part prints as
		// "null".
		viewHoder.tv_address.setText("地区：" + user_address.province + "-" + user_address.city + "-" + user_address.area);
		viewHoder.tv_region.setText("详细地址：" + detailAddress);
		return convertView;
	}

	static class ViewHoder {
		TextView tv_address;
		TextView tv_region;
		Button bt_remove;
		Button bt_default;
	}

}
