/*
 * Shows one circle member's avatar and the messages that member left in the circle, and links to
 * that member's full profile. The Circle_Member_Bean passed under "circle" supplies the avatar,
 * delivery_id and circle_id. initview must run before initdata because the request reads that
 * record. Messages come from circle.searchmessage and are handed to CircleMessageAdapter in the
 * server's order, without reversing. A loading bar stays up until a reply or a failure arrives.
 */
package com.velderel.mbtt_user.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.CircleMessageAdapter;
import com.velderel.mbtt_user.bean.Circle_Member_Bean;
import com.velderel.mbtt_user.bean.Circle_Message_Bean;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.List;

/**
 * 普通成员个人资料
 */
public class Circle_Personal extends Activity implements View.OnClickListener {

	private ImageView mback;
	private TextView mtitle;
	private TextView mpersonal_data;
	private ListView mmessage;
	private ImageView muserpic;
	/**
	 * The member record from the intent. Its delivery_id and circle_id key the message search, and
	 * onClick forwards it unchanged to Circle_Personal_Data under the same "circle" key.
	 */
	private Circle_Member_Bean circle_Bean;
	private ProgressBar mloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_personal);
		initview();
		initdata();
	}
	
	private void initview() {
		circle_Bean = (Circle_Member_Bean) getIntent().getSerializableExtra("circle");
		mmessage = (ListView) findViewById(R.id.lv_message);
		muserpic=(ImageView) findViewById(R.id.iv_userpic);
		BitmapHelp.displayOnImageView(getApplicationContext(),
				muserpic, circle_Bean.userpic,
				R.drawable.ic_user_pic);
		mloading = (ProgressBar) findViewById(R.id.pb_loading);
		mpersonal_data = (TextView) findViewById(R.id.tv_personal_data);
		mpersonal_data.setOnClickListener(this);
		mback = (ImageView) findViewById(R.id.iv_back);
		mback.setVisibility(View.VISIBLE);
		// The back arrow only finishes this screen and returns to whatever launched it.
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText("个人资料");
	}

	/**
	 * 初始化成员留言数据
	 */
	private void initdata() {
		RequestParams params = new RequestParams();
		String _token = SPUtil.getInstance(Circle_Personal.this).ReadToken();
		params.addBodyParameter("token", _token);
		// Both ids come from the member record, so the search covers this one member within this
		// one circle.
		params.addBodyParameter("delivery_id", circle_Bean.delivery_id);
		params.addBodyParameter("circle_id", circle_Bean.circle_id);
		params.addBodyParameter("circle", "user");
		new HttpPost<GsonObjModel<List<Circle_Message_Bean>>>("/service/index.php?controller=circle.searchmessage",
				params, Circle_Personal.this) {
			public void onParseSuccess(
					GsonObjModel<List<Circle_Message_Bean>> response,
					String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					processData(response.resultCode);
				} else {
					Toast.makeText(getApplicationContext(), response.message,
							Toast.LENGTH_SHORT).show();
					mloading.setVisibility(View.GONE);
				}
			};

			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				mloading.setVisibility(View.GONE);
			};

			// A reply that fails to parse also shows the server message and hides the loading bar.
			// This way the bar is removed on every callback path.
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
				Toast.makeText(getApplicationContext(), response.message,
						Toast.LENGTH_SHORT).show();
				mloading.setVisibility(View.GONE);
			};
		};
	}

	/**
	 * 显示留言列表
	 * 
	 * @param resultCode
	 */
	private void processData(List<Circle_Message_Bean> resultCode) {
		// The list is shown only on success; after an error code or network failure only the
		// loading bar goes.
		mloading.setVisibility(View.GONE);
		mmessage.setVisibility(View.VISIBLE);
		CircleMessageAdapter adapter = new CircleMessageAdapter(resultCode,
				Circle_Personal.this);
		mmessage.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_personal_data: //普通成员个人资料
			Intent members = new Intent(getApplicationContext(),Circle_Personal_Data.class);
			Bundle infobean = new Bundle();
			infobean.putSerializable("circle", circle_Bean);
			members.putExtras(infobean);
			// If Circle_Personal_Data is already on the back stack, this flag clears the screens
			// above it and reuses that instance.
			members.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(members);
			break;

		default:
			break;
		}
	}

}
