/*
 * Shows contacts as rows of name, number and a check box. The list is held by reference, and rows
 * are recycled through a ViewHolder kept in each row's tag.
 */
package com.velderel.mbtt_user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.menu.ContactList;

import java.util.List;

/**
 * 联系人列表适配器；勾选状态取自每个联系人的 ischeck
 */
public class ContactAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The adapter reads this list on every call, so changes to it show after notifyDataSetChanged.
	 */
	private List<ContactList.Contacts> mData;

	public ContactAdapter(Context context, List<ContactList.Contacts> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ContactList.Contacts getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; its child views are looked up
		// once and kept in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_contact_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_item_number);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactList.Contacts contact = getItem(position);
		holder.tv_name.setText(contact.name);
		holder.tv_number.setText(contact.number);
		// The check state is set on every bind, because a recycled row still shows the previous
		// contact's state.
		holder.cb_select.setChecked(contact.ischeck);
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_name;
		public TextView tv_number;
		public CheckBox cb_select;
	}
}
