/*
 * Shows the phone-and-password login form, checks both fields locally, and posts them to the login
 * controller. On a "10000" reply it stores the "is_login" flag and the returned user record
 * through SPUtil, then closes itself; MainActivity reads that flag and record in is_login and
 * set_user_menu. The title arrow opens a PopBase popup anchored to the number field, and the
 * register and forgot-password links open their screens with a fade transition.
 */
package com.velderel.mbtt_user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.UserInfo;
import com.velderel.mbtt_user.utils.PopBase;
import com.velderel.mbtt_user.utils.SPUtil;

public class LoginActivity extends Activity implements View.OnClickListener {
	
	private EditText mnumber;
	private EditText mpassword;
	
	private Button mlogin;
	private TextView mregister;
	private TextView mforget_password;
	private TextView mtitle;
	
	private ImageView marrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logins);
		initview();
	}

	/**
	 * All four clickable views use this activity as their listener, so every tap is routed through
	 * the single onClick switch.
	 */
	private void initview() {
		mnumber = (EditText) findViewById(R.id.edt_login_number);
		mpassword = (EditText) findViewById(R.id.edt_login_password);
		mlogin = (Button) findViewById(R.id.bt_user_login);
		mregister = (TextView) findViewById(R.id.tv_register);
		mforget_password = (TextView) findViewById(R.id.tv_forget_the_password);
		mlogin.setOnClickListener(this);
		mregister.setOnClickListener(this);
		mforget_password.setOnClickListener(this);
				
		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText(getString(R.string.login_title));
		marrow = (ImageView) findViewById(R.id.iv_arrow);
		marrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 上图标点击事件
		case R.id.iv_arrow:
			// The popup is anchored to the phone number field and built with the application
			// context rather than the activity.
			PopBase.showpopwindow(getApplicationContext(), mnumber);
			break;
			
		// 登陆按钮点击事件
		case R.id.bt_user_login:
			login();
			break;
			
		// 注册按钮点击事件
		case R.id.tv_register:
			Intent register = new Intent(getApplicationContext(),RegisterActivity.class);
			startActivity(register);
			// The transition must be set right after startActivity: fade animates the screen
			// coming in and hold keeps this one in place underneath.
			this.overridePendingTransition(R.anim.fade, R.anim.hold);

			break;
			
		// 忘记密码点击事件
		case R.id.tv_forget_the_password:
			Intent frogot = new Intent(getApplicationContext(),FrogotPwdActivity.class);
			startActivity(frogot);
			this.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		default:
			break;
		}
	}

	/**
	 * Both values are trimmed first. The phone check runs before the password check, so a bad
	 * number is reported alone, and either failure returns with a toast before any request is
	 * built.
	 */
	private void login() {
		String number = mnumber.getEditableText().toString().trim();
		String password = mpassword.getEditableText().toString().trim();
		// 验证手机 密码
		if(number != null && password != null){
			if(!StringUtils.CheckIsPhone(number)){
				Toast.makeText(this, "输入的手机号不正确，请检查！", Toast.LENGTH_LONG).show();
				return;
			}
			
			if(!StringUtils.CheckIsPwd(password)){
				Toast.makeText(this, "密码要求6到20位数字或字母，请重新输入", Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		// The phone number goes into the query string and the password into the request body of
		// the same post.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", number);
		params.addBodyParameter("userpass",password);
		new HttpPost<GsonObjModel<UserInfo>>("/service/index.php?controller=login",params,this){
			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> response,String result) {
				// Only code "10000" counts as success; any other code that still parses leaves the
				// screen open with no message.
				if ("10000".equalsIgnoreCase(response.code)) {
					DlgUtil.showToastMessage(LoginActivity.this,"登陆成功");
					UserInfo resultCode = response.resultCode;
					// The login flag and the user record are both saved before finish, so the
					// screen that resumes next can already see the logged-in state.
					SPUtil.getInstance(LoginActivity.this.getApplicationContext()).save("is_login",true);
					SPUtil.getInstance(LoginActivity.this.getApplicationContext()).SaveLoginInfo(resultCode);
					LoginActivity.this.finish();
				}
			}
			@Override
			public void onParseError(GsonObjModel<String> response,String result) {
				// The base handler runs first, then the server's message is logged and shown in a
				// toast.
				super.onParseError(response, result);
				Log.e("TAG", String.valueOf(response.message));
				DlgUtil.showToastMessage(LoginActivity.this,"登录失败，错误信信息:"+response.message);
			}
		};
		
	}

}
