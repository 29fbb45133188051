/*
 * Sends one recommendation request for the number in the phone field. The number is either typed
 * in or filled from ContactList, which is started with request code 1 and must answer with result
 * code 2 and a number extra. The confirm button and the contact icon share onClick. The confirm
 * path reads the saved token, posts it with fixed type, source and mark fields, and then shows the
 * server message as a toast.
 */
package com.velderel.mbtt_user.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.utils.SPUtil;

/**
 * Sends a phone number, or several comma-separated, to the server as a recommendation; the numbers are typed
 * in or picked from ContactList.
 */
public class Recommend_Friends extends Activity implements View.OnClickListener{

	@ViewInject(R.id.title_tv)
	private TextView mtitle;
	private EditText mev_phone;
	private Button mpositive;
	@ViewInject(R.id.iv_back)
	private ImageView mback;
	@ViewInject(R.id.iv_phone)
	private ImageView mphone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend__friends);
		initview();
	}
	private void initview() {
		mpositive = (Button) findViewById(R.id.bt_positive);
		mev_phone= (EditText) findViewById(R.id.et_phone);
		mpositive.setOnClickListener(this);
		// Injection runs after the two manual lookups, and mtitle, mback and mphone are only
		// usable once it has finished.
		ViewUtils.inject(this);
		mtitle.setText("推荐好友");
		mback.setVisibility(View.VISIBLE);
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mphone.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_positive:
			start_recommend();
			break;
		case R.id.iv_phone:
			// 从联系人列表选择号码
			Intent intent = new Intent(this, ContactList.class);
			this.startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}
	/**
	 * Input of only whitespace, such as three spaces, trims to empty and is rejected with a toast,
	 * so no request is sent. Any other text, including several comma-separated numbers, is sent
	 * unchanged as mobile.
	 */
	private void start_recommend() {
		
		String phone = mev_phone.getEditableText().toString().trim();
		if(phone!=null&&TextUtils.isEmpty(phone)){
			Toast.makeText(this, "输入无效!", Toast.LENGTH_SHORT).show();
		}else{
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SPUtil.getInstance(this).ReadToken());
		//type为类型,此处为1
		params.addBodyParameter("type","1");
		//需要推荐的手机号码
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("source", "android");
		//标识,此处为1
		params.addBodyParameter("mark", "1");
		// The handler shows its toasts through the HttpPost's mContext. Code 10000 and every other
		// code both show response.message, so the user sees the server's text in either case.
		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=recommend",params,getApplicationContext()){

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if("10000".equalsIgnoreCase(response.code)){
					Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
				}
				
				
			}
			
		};
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the reply from the contact picker passes this check. The returned number replaces
		// whatever was typed in the field.
		if (requestCode ==1 && resultCode ==2) {
			String number = data.getStringExtra("number");
			mev_phone.setText(number);
		}
		
	}
}
