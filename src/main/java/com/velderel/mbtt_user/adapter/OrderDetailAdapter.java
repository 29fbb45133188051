/*
 * Shows the tracking records of a waybill, one row per record with its time and text. A recycled
 * row is reused when there is one, and its two text views are looked up again on each bind.
 */
package com.velderel.mbtt_user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.OrderDetail;

import java.util.List;

/**
 * 物流跟踪记录适配器
 */
public class OrderDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderDetail.wuliu> mList;

	public OrderDetailAdapter(Context context, List<OrderDetail.wuliu> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public OrderDetail.wuliu getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled row already has the layout, and its text is
		// overwritten below.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.orderdetail_item, null);
		}
		// Both fields are set on every bind, so no text from a recycled row remains.
		OrderDetail.wuliu record = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(record.time);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(record.context);
		return convertView;
	}
}
