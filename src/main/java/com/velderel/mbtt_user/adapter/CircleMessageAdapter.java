/*
 * Feeds a list view one row per Circle_Message_Bean, showing the sender's picture, name, time and
 * message text in a layout_circle_message_item row. A new row's views are looked up once and kept
 * in a ViewHolder tag. After that, each getView call only rebinds the data.
 */
package com.velderel.mbtt_user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Circle_Message_Bean;

import java.util.List;

public class CircleMessageAdapter extends BaseAdapter{
    /**
     * Public and held by reference, so callers can change the list directly, but must call
     * notifyDataSetChanged for the view to follow.
     */
    public List<Circle_Message_Bean> message_bean;
    public Context mcontext;

    public CircleMessageAdapter(List<Circle_Message_Bean> message_bean,Context mcontext) {
        this.message_bean=message_bean;
        this.mcontext=mcontext;
    }
    @Override
    public int getCount() {
        return message_bean.size();
    }

    @Override
    public Circle_Message_Bean getItem(int position) {
        return message_bean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mcontext,
                    R.layout.layout_circle_message_item, null);
            holder.circle_pic = (ImageView) convertView.findViewById(R.id.iv_circle_pic);
            holder.circle_title = (TextView) convertView.findViewById(R.id.tv_circle_title);
            holder.circle_time = (TextView) convertView.findViewById(R.id.tv_circle_time);
            holder.circle_content = (TextView) convertView.findViewById(R.id.tv_citcle_content);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the views found when the row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        Circle_Message_Bean circle_Bean = getItem(position);
        // BitmapHelp fills the recycled image view from userpic, with ic_user_pic passed as its
        // drawable resource.
        BitmapHelp.displayOnImageView(mcontext,
                holder.circle_pic, circle_Bean.userpic,
                R.drawable.ic_user_pic);
        holder.circle_title.setText(circle_Bean.delivery_username);
        holder.circle_time.setText(circle_Bean.addtime);
        holder.circle_content.setText(circle_Bean.content);
        return convertView;
    }
    class ViewHolder {
        private ImageView circle_pic;
        private TextView circle_title;
        private TextView circle_time;
        private TextView circle_content;
    }
}
