/*
 * Shows a circle's message board. It loads the circle's messages into a list, posts new messages
 * from the text box, opens the circle's details page and pops up the circle's notice. The
 * Circle_Bean passed under the "circle" extra supplies the circle_id for every request. Each
 * request also sends the stored token and the fixed field circle=user. A reply counts as success
 * only when its code is "10000"; otherwise the server's message is shown in a toast. A successful
 * post calls initdata again, so the list is rebuilt from the server rather than extended locally.
 */
package com.velderel.mbtt_user.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.CircleMessageAdapter;
import com.velderel.mbtt_user.bean.Circle_Bean;
import com.velderel.mbtt_user.bean.Circle_Message_Bean;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.Collections;
import java.util.List;

/**
 * 圈子主页---聊天
 */
public class Circle_Message extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView mback;
	@ViewInject(R.id.iv_notice)
	private ImageView mnotice;
	@ViewInject(R.id.iv_circleinfo)
	private ImageView mcircle_info;
	private TextView mtitle;
	private EditText medit_message;
	private TextView msend;
	private ListView mmessage;
	/**
	 * Read once from the intent in initview. initdata, showNotice, send_message and the jump to
	 * Circle_Info all read it.
	 */
	private Circle_Bean circle_Bean;

	/**
	 * The title bar that showPopwindows measures and anchors the notice window to, so it must
	 * already be laid out when the notice opens.
	 */
	private RelativeLayout mtitle2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_message);
		// initview must run first because initdata reads circle_Bean, which only initview fills
		// in.
		initview();
		initdata();
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		circle_Bean = (Circle_Bean) getIntent().getSerializableExtra("circle");
		mmessage = (ListView) findViewById(R.id.lv_message);
		medit_message = (EditText) findViewById(R.id.et_edit_message);
		msend = (TextView) findViewById(R.id.tv_send);
		msend.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText("圈子主页");
		// ViewUtils.inject fills the @ViewInject fields and binds the @OnClick methods, so mback,
		// mnotice and mcircle_info stay null until this line runs and must not be touched above
		// it.
		ViewUtils.inject(this);
		mback.setVisibility(View.VISIBLE);
		mnotice.setVisibility(View.VISIBLE);
		mcircle_info.setVisibility(View.VISIBLE);

		mtitle2 = (RelativeLayout) findViewById(R.id.rl_title);
	}

	/**
	 * 初始数据
	 */
	private void initdata() {
		RequestParams params = new RequestParams();
		String _token = SPUtil.getInstance(Circle_Message.this).ReadToken();
		params.addBodyParameter("token", _token);
		params.addBodyParameter("circle_id", circle_Bean.circle_id);
		params.addBodyParameter("circle", "user");
		// The request starts from the constructor itself. Results come back through the overridden
		// callbacks, and on success processData replaces the whole list.
		new HttpPost<GsonObjModel<List<Circle_Message_Bean>>>(
				"/service/index.php?controller=delivery.showmessage.circle", params, Circle_Message.this) {
			public void onParseSuccess(
					GsonObjModel<List<Circle_Message_Bean>> response,
					String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					processData(response.resultCode);
				} else {
					Toast.makeText(getApplicationContext(), response.message,
							Toast.LENGTH_SHORT).show();
				}
			};

			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			};
		};

	}

	@Override
	public void onClick(View v) {

		// Only the send button is registered with this listener. The other buttons are bound
		// through @OnClick instead.
		switch (v.getId()) {
		case R.id.tv_send:// 发送留言
			send_message();
			break;

		default:
			break;
		}
	}

	/**
	 * 圈子主页跳转
	 */
	@OnClick({ R.id.iv_circleinfo, R.id.iv_notice })
	private void onCircle_Click(View v) {
		switch (v.getId()) {
		case R.id.iv_circleinfo:
			Intent intent = new Intent(Circle_Message.this, Circle_Info.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("circle", circle_Bean);
			intent.putExtras(bundle);
			// If Circle_Info is already on the back stack, this flag closes the screens above it
			// and brings that instance forward instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);// 圈子详情
			break;
		case R.id.iv_notice:
			showNotice();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示公告信息
	 */
	private void showNotice() {
		RequestParams params = new RequestParams();
		String _token = SPUtil.getInstance(Circle_Message.this).ReadToken();
		params.addBodyParameter("token", _token);
		params.addBodyParameter("circle_id", circle_Bean.circle_id);
		params.addBodyParameter("circle", "user");
		// Sends the same token, circle_id and circle=user fields as the message list request. The
		// reply's resultCode is parsed into CircleNotice.
		new HttpPost<GsonObjModel<CircleNotice>>("/service/index.php?controller=show.circlenotice",
				params, Circle_Message.this) {
			public void onParseSuccess(GsonObjModel<CircleNotice> response,
					String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					showPopwindows(response.resultCode);
				} else {
					Toast.makeText(getApplicationContext(), response.message,
							Toast.LENGTH_SHORT).show();
				}
			};

			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			};
		};

	}

	/**
	 * 显示所有公告
	 */
	private void showPopwindows(CircleNotice noticeBean) {
		View view = View
				.inflate(Circle_Message.this, R.layout.layout_notice_popwindows, null);
		TextView notice = (TextView) view.findViewById(R.id.tv_notice);
		// Only an exactly empty notice gets the placeholder text. Any other string is shown
		// unchanged, including whitespace.
		if("".equals(noticeBean.circlenotice)){
			notice.setText("暂无公告");
		}else{
		notice.setText(noticeBean.circlenotice);
		}
		// The popup is 42 px narrower than the title bar and 200 px tall. For example, with a 1080
		// px title bar it is 1038 px wide. Shifted 20 px right and 20 px down from the bar, it
		// spans 20 to 1058 and leaves 22 px free on the right.
		PopupWindow mnotice = new PopupWindow(view, mtitle2.getWidth()-42, 200,
				false);
		// Gives the window a background. On older Android versions PopupWindow needs one to close
		// on an outside touch or the back key.
		mnotice.setBackgroundDrawable(new BitmapDrawable());
		mnotice.setFocusable(true);// 设置PopupWindow弹出窗体可点击

		mnotice.setFocusable(true);
		mnotice.showAsDropDown(mtitle2, 20, 20);
	}

	/**
	 * 返回
	 */
	@OnClick(R.id.iv_back)
	private void back(View v) {
		finish();
	}

	/**
	 * 发送留言信息
	 */
	private void send_message() {
		String message = medit_message.getText().toString();
		Animation shake = AnimationUtils.loadAnimation(Circle_Message.this,
				R.anim.shake);
		if (TextUtils.isEmpty(message)) {
			medit_message.startAnimation(shake);
			Toast.makeText(Circle_Message.this, "请输入圈子简介",
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			String _token = SPUtil.getInstance(Circle_Message.this)
					.ReadToken();
			params.addBodyParameter("token", _token);
			params.addBodyParameter("circle_id", circle_Bean.circle_id);
			params.addBodyParameter("content", message);
			params.addBodyParameter("circle", "user");
			new HttpPost<GsonObjModel<String>>(
					"/service/index.php?controller=delivery.addmessage.circle", params,
					Circle_Message.this) {
				public void onParseSuccess(GsonObjModel<String> response,
						String result) {
					if ("10000".equalsIgnoreCase(response.code)) {
						Toast.makeText(getApplicationContext(), "添加留言成功！",
								Toast.LENGTH_SHORT).show();
						// Reloads the list from the server so the new message appears in the
						// server's own order. The text box is then cleared.
						initdata();
						medit_message.setText("");
					} else {
						Toast.makeText(getApplicationContext(),
								response.message, Toast.LENGTH_SHORT).show();
					}
				};
			};
		}
	}

	/**
	 * 留言列表
	 * 
	 * @param bean
	 */
	private void processData(List<Circle_Message_Bean> bean) {

		// Reverses the server's list in place before showing it. For example, a reply of a, b, c
		// is displayed as c, b, a.
		Collections.reverse(bean);
		CircleMessageAdapter adapter = new CircleMessageAdapter(bean,
				Circle_Message.this);
		mmessage.setAdapter(adapter);

	}

	/**
	 * The type the notice reply's resultCode is parsed into. Its circlenotice text is what
	 * showPopwindows displays.
	 */
	class CircleNotice {
		public String circlenotice;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list each time the screen returns to the foreground, for example after
		// coming back from Circle_Info.
		initdata();
	}
}
