/*
 * Shows circle members, each row with picture, name, mobile number and an owner badge. A tapped
 * member opens a Circle_Personal screen. The adapter owns its list: setnewdata replaces the
 * contents and refreshes the view, so callers pass data in rather than sharing a list. onItemClick
 * runs only once a list view registers this adapter as its click listener.
 */
package com.velderel.mbtt_user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Circle_Member_Bean;
import com.velderel.mbtt_user.circle.Circle_Personal;

import java.util.ArrayList;
import java.util.List;

public class Circle_Member_Adapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context mcontext;
    private List<Circle_Member_Bean> mMember_Bean;

    public Circle_Member_Adapter(Context mcontext) {
        this.mcontext = mcontext;
        // Starts empty, so the list shows nothing until setnewdata is called.
        mMember_Bean = new ArrayList<Circle_Member_Bean>();
    }

    public void setnewdata(List<Circle_Member_Bean> Member_Bean) {
        // Clears before copying, so each call replaces rather than appends. The argument must not
        // be null, and later changes to it do not reach the adapter.
        mMember_Bean.clear();
        mMember_Bean.addAll(Member_Bean);
        // Needed so the attached list view redraws with the new rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMember_Bean.size();
    }

    @Override
    public Circle_Member_Bean getItem(int position) {
        return mMember_Bean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mcontext,
                    R.layout.layout_member_item, null);
            holder.user_pic = (ImageView) convertView.findViewById(R.id.iv_user_pic);
            holder.user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.user_owner = (TextView) convertView.findViewById(R.id.tv_user_is_owner);
            holder.user_mobile = (TextView) convertView.findViewById(R.id.tv_user_mobile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Circle_Member_Bean circle_Bean = getItem(position);
        BitmapHelp.displayOnImageView(mcontext,
                holder.user_pic, circle_Bean.userpic,
                R.drawable.ic_user_pic);
        // The name and mobile come straight from the bean.
        holder.user_name.setText(circle_Bean.username);
        // 判断是不是此圈子的所有者
        if (circle_Bean.is_owner == 1) {
            // Only is_owner == 1 shows the "圈主" badge. The GONE branch hides it again on recycled
            // rows that showed it before.
            holder.user_owner.setVisibility(View.VISIBLE);
            holder.user_owner.setText("圈主");
        }else {
            // 设置圈主不可见
            holder.user_owner.setVisibility(View.GONE);
        }
        holder.user_mobile.setText(circle_Bean.mobile);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击列表条目进入详情页面
        Intent members = new Intent(mcontext, Circle_Personal.class);
        Bundle infobean = new Bundle();
        // 传递这个对象过去
        Circle_Member_Bean item = getItem(position);
        // The whole member bean travels under the key "circle", and putSerializable accepts it
        // only because the bean type is Serializable.
        infobean.putSerializable("circle", item);
        // 测试是否传递成功
        Log.e("TAG",item.username);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing Circle_Personal to the top and closes the
        // activities above it, instead of stacking another.
        members.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        members.putExtras(infobean);
        mcontext.startActivity(members);
    }

    class ViewHolder {
        private ImageView user_pic;
        private TextView user_name;
        private TextView user_owner;
        private TextView user_mobile;
    }
}
