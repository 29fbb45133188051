/*
 * Collects the text of a notice for an existing circle, which arrives as a Cicle_Info_Bean in the
 * "circle" intent extra, and posts it with the user token and circle id. onCreate calls initview,
 * which reads the bean and binds the views. The finish button calls request, which rejects empty
 * text and otherwise sends the notice. The screen closes when the server replies with code
 * "10000".
 */
package com.velderel.mbtt_user.circle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Cicle_Info_Bean;
import com.velderel.mbtt_user.utils.SPUtil;

/**
 * 添加公告
 * 
 */

public class Circle_AddNotice extends Activity implements View.OnClickListener{

	private Cicle_Info_Bean circle_Bean;
	/** 返回键 */
	private ImageView mback;

	/** 输入公告内容 */
	private EditText mnotice;

	/** 完成 */
	private Button mfinish;

	/** 标题栏标题 */
	private TextView mtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cicle_addnotice);
		initview();
	}

	public void initview() {
		// request later reads circle_Bean.id, so whoever starts this activity must put the
		// "circle" extra in the intent.
		circle_Bean = (Cicle_Info_Bean) getIntent().getSerializableExtra("circle");
		mnotice = (EditText) findViewById(R.id.et_notice);
		mfinish = (Button) findViewById(R.id.bt_finish);
		mfinish.setOnClickListener(this);
		mback = (ImageView) findViewById(R.id.iv_back);
		mback.setVisibility(View.VISIBLE);
		mback.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText("公告编辑");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_finish:
			// 完成按钮
			this.request();
			break;
		case R.id.iv_back:
			// 返回
			finish();
			break;
		}
	}
	private void request() {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		//公告
		String notice = mnotice.getText().toString().trim();
		// Text that is empty or only whitespace gets a toast and a shake, and returns before any
		// parameters are built.
		if(TextUtils.isEmpty(notice)){
			Toast.makeText(getApplicationContext(), "请输入公告！", Toast.LENGTH_SHORT)
			.show();
			mnotice.startAnimation(shake);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SPUtil.getInstance(this).ReadToken());
		//圈子ID
		params.addBodyParameter("id", circle_Bean.id);
		//公告
		params.addBodyParameter("circlenotice", notice);
		// Same fixed "circle" value of "user" that AddCircle sends.
		params.addBodyParameter("circle", "user");

		new HttpPost<GsonObjModel<String>>(
				"/service/index.php?controller=circle.addnotice", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response,String result) {
				// Success closes the editor; any other code shows the server message and keeps the
				// text for another try.
				if("10000".equalsIgnoreCase(response.code)){
					finish();
				}else{
					Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				super.onFailure(exception, message);

			}
		};

	}
}
