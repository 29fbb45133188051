/*
 * Shows a courier's ratings, one row per entry with user name, star rating, comment text and
 * formatted time. Rows are recycled through a ViewHolder kept in each row's tag, and each bind
 * rewrites every field from the current item.
 */
package com.velderel.mbtt_user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.util.TimeUtil;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Evaluate_bean;

import java.util.List;

/**
 * 快递员评价列表适配器
 */
public class EvaluateAdapter extends BaseAdapter {
	private Context mContext;
	private List<Evaluate_bean.CurrentList> mList;

	public EvaluateAdapter(Context context, List<Evaluate_bean.CurrentList> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Evaluate_bean.CurrentList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its child views looked up only once; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_evaluate_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rating = (RatingBar) convertView.findViewById(R.id.rb_evaluate);
			holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Evaluate_bean.CurrentList item = getItem(position);
		holder.name.setText(item.username);
		// The star count arrives as text: null shows 0, and "4.5" shows a rating of 4.5.
		holder.rating.setRating(item.order_evaluatestar == null ? 0 : Float.parseFloat(item.order_evaluatestar));
		holder.comment.setText(item.order_evaluate);
		// A digits-only seconds stamp is shown as date and time; any other text is shown
		// unchanged, and null as empty.
		holder.time.setText(TimeUtil.timeStamp2Date(mContext, item.order_evaluatetime));
		return convertView;
	}

	class ViewHolder {
		TextView name;
		RatingBar rating;
		TextView comment;
		TextView time;
	}
}
