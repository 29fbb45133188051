/*
 * Lists push messages for the app in a list view. onCreate injects the views, initview sets the
 * header and warns when the user is not logged in, and initdata requests the messages. When the
 * reply code is "10000", processData stores the list and only then attaches MyMessageAdapter,
 * which builds each row from that list.
 */
package com.velderel.mbtt_user.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Message_Bean;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.List;

/**
 * 消息中心
 * 
 * 
 */
public class Message_Center extends Activity {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.message_lv)
	private ListView message_lv;// 消息中心
	@ViewInject(R.id.title_tv)
	private TextView tv_title;
	private List<Message_Bean.MessageList> messageList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_message);
		ViewUtils.inject(this);
		initview();
		// The request is made whether or not the user is logged in; the login check in initview
		// only shows a toast.
		initdata();
	}

	private void initdata() {
		// 请求消息列表数据
		RequestParams params = new RequestParams();
		// No token is sent; the query only carries the source and mark values.
		params.addQueryStringParameter("source", "android");
		params.addQueryStringParameter("mark", "1");
		 new HttpPost<GsonObjModel<Message_Bean>>("/service/index.php?controller=push.message",
					params, this) {
				 @Override
				public void onParseSuccess(GsonObjModel<Message_Bean> response, String result) {
						// Any other code is ignored, leaving the list empty with no message shown.
						if("10000".equalsIgnoreCase(response.code)){
							Message_Bean resultCode = response.resultCode;
							processData(resultCode);
						}
				}
			};
	}

	private void initAdapter() {
		message_lv.setAdapter(new MyMessageAdapter());
	}

	private void initview() {
		iv_back.setVisibility(View.VISIBLE);
		tv_title.setText("消息中心");
		if (!islogin()) {
			Toast t = Toast.makeText(this, "请先登陆!", Toast.LENGTH_SHORT);
			t.show();
		}
	}

	/**
	 * 获取是否登录
	 * 
	 * @return
	 */
	private boolean islogin() {
		// Reads the stored "is_login" flag, with false passed as the default.
		return SPUtil.getInstance(this).read("is_login", false);
	}

	@OnClick(R.id.iv_back)
	private void back(View v) {
		finish();
	}
	
	
	/**
	 * 处理数据
	 * @param resultCode
	 */
	private void processData(Message_Bean resultCode) {
		messageList = resultCode.messageList;
		// The adapter is created only here, after messageList is set, so getCount never runs
		// before the list exists.
		initAdapter();
	}

	class MyMessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are addressed by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// Inflates and caches the three text views once per new row; recycled rows reuse them
			// through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.message_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.messager_title);
				holder.time = (TextView) convertView.findViewById(R.id.messager_item_time);
				holder.messager = (TextView) convertView.findViewById(R.id.messager_item_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position indexes messageList directly, in the order the server returned it.
			Message_Bean.MessageList messageList2 = messageList.get(position);
			holder.title.setText(messageList2.title);
			holder.time.setText(messageList2.createtime);
			holder.messager.setText(messageList2.message);
			return convertView;
		}

		class ViewHolder {

			TextView title;
			TextView time;
			TextView messager;
		}
	}
}
