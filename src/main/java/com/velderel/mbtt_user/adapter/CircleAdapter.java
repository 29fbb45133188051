/*
 * Shows two groups of circles in one list, each group under a text header row: the "我的圈子" header
 * sits at position 0, the my_circle entries follow, then come the "加入圈子" header and the circle
 * entries. getCount, getItem, getItemViewType and isEnabled all treat 0 and my_circle.size() + 1
 * as header positions, so they must change together. The constructor registers the adapter as the
 * ListView's click listener: tapping a circle opens Circle_Message, and tapping a row's location
 * view opens Member_Position.
 */
package com.velderel.mbtt_user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.common.util.CircleImageView;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Circle_Bean;
import com.velderel.mbtt_user.circle.Circle_Message;
import com.velderel.mbtt_user.circle.Member_Position;

import java.util.List;

/**
 * 圈子列表适配器
 */
public class CircleAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<Circle_Bean> my_circle;
	private List<Circle_Bean> circle;
	private Context mcontext;
	private ListView lv;


	public CircleAdapter(Context mcontext, List<Circle_Bean> my_circle,List<Circle_Bean> circle,ListView mfound) {
		this.mcontext = mcontext;
		this.my_circle = my_circle;
		this.circle = circle;
		this.lv = mfound;
		// Building the adapter is what wires item clicks, so the caller needs no separate
		// registration.
		lv.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		// 多两种类型头结点的Item
		return my_circle.size() + circle.size() + 2;
	}

	/**
	 * With 2 own circles and 3 joined ones, positions 1–2 map to my_circle.get(0..1) and 3 is the
	 * second header. Positions 4–6 map to circle.get(position - 2 - 2), that is circle.get(0..2).
	 * When my_circle is empty, the middle branch gives the same index as the last one.
	 */
	@Override
	public Circle_Bean getItem(int position) {
		// 如果是头结点，返回null--否则返回相应的列表数据
		return (position == 0 || position == my_circle.size() + 1) ? null
				: (position <= my_circle.size() ? my_circle.get(position - 1)
				: (my_circle.size() == 0 ? circle.get(position - 1 - 1)
				: circle.get(position - my_circle.size() - 2)));
	}

	/**
	 * BaseAdapter reports one type, so this gives two: 0 for circle rows and 1 for headers. This
	 * keeps recycled header TextViews away from circle rows, and the reverse.
	 */
	@Override
	public int getViewTypeCount() {
		// 这里需要多返回一个类型，因为增加了两个头结点Item
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// 如果 position 是 0 或者 my_circle.size() + 1 的话，它是头结点的Item类型
		return (position == 0 || position == my_circle.size() + 1) ? 1
				: super.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		// 如果 position 是 0 或者 my_circle.size() + 1 的话，它是头结点Item类型,设置为false，
		// 表示不能被选择或者不可以响应OnItemClick()
		return (position == 0 || position == my_circle.size() + 1) ? false
				: super.isEnabled(position);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		switch (getItemViewType(position)) {
			case 0:
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(mcontext,R.layout.layout_my_circle_item, null);
					holder.circle_pic = (CircleImageView) convertView.findViewById(R.id.iv_circle_pic);
					holder.circle_title = (TextView) convertView.findViewById(R.id.tv_circle_title);
					holder._location = (TextView) convertView.findViewById(R.id.tv_location);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				Circle_Bean circle_Bean = getItem(position);
				BitmapHelp.displayOnImageView(mcontext,
						holder.circle_pic, circle_Bean.circlepic,
						R.drawable.ic_user_pic);
				holder.circle_title.setText(circle_Bean.circlename);
				holder._location.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getItem is read when the tap happens, so it uses the list contents at
						// that moment.
						Intent intent = new Intent(mcontext, Member_Position.class);
						// 把circle_id传过去
						intent.putExtra("circleid",getItem(position).circle_id);
						mcontext.startActivity(intent);
					}
				});
				view = convertView;
				break;
			// A recycled header keeps the size and padding set when it was created, and only its
			// text is reset below.
			case 1:
				// 头结点Item
				if (convertView != null) {
					view = convertView;
				} else {
					view = new TextView(mcontext);
					((TextView) view).setTextSize(20);
					((TextView) view).setPadding(10, 10, 10, 10);
				}
				if(position==0){
					((TextView) view).setText("我的圈子");
				}else {
					((TextView) view).setText("加入圈子");
				}
				break;

		}
		return view;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		private CircleImageView circle_pic;
		private TextView circle_title;
		private TextView _location;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Circle_Bean item = getItem(position);
		// Headers return null from getItem, so this check ignores taps on them.
		if (item != null) {
			Intent intent = new Intent(mcontext, Circle_Message.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("circle",item);
			intent.putExtras(bundle);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing Circle_Message in the task comes to the
			// top and the activities above it close, instead of another copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mcontext.startActivity(intent);
		}
	}

}
