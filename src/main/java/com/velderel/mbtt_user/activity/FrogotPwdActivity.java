/*
 * Resets a password by phone number in two server calls: getcode sends an SMS code, then reset.pwd
 * submits the phone, code and new password twice. Both actions first pass isnumber, which checks
 * the phone format and the password rules and shows a toast for the first failure. Requesting a
 * code also starts a 60-second countdown on the send button, cancelled when the screen is
 * destroyed. After a successful reset the login screen opens and this one closes. The title comes
 * from the "info" extra, or a default string when it is absent.
 */
package com.velderel.mbtt_user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.common.util.TimeCountUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.utils.PopBase;

public class FrogotPwdActivity extends Activity
{
	/**
	 * Not annotated, so initview looks it up by hand before the injection runs.
	 */
	private TextView mtitle;
	@ViewInject(R.id.iv_back)
	private ImageView mback;
	@ViewInject(R.id.edt_frogot_number)
	private EditText mnumber;
	@ViewInject(R.id.bt_send_verification_code)
	private Button msend_verification_code;
	@ViewInject(R.id.edt_register_verification_code)
	private EditText mverification_code;

	/**
	 * A new countdown is made on each code request; only the latest is kept for cancelling in
	 * onDestroy.
	 */
	private TimeCountUtil mTime;
	@ViewInject(R.id.iv_arrow)
	private ImageView marrow;
	@ViewInject(R.id.edt_pwd)
	private EditText mpwd;
	@ViewInject(R.id.edt_reinstall_password)
	private EditText mreinstall_pwd;

	@ViewInject(R.id.bt_confirm)
	private Button mconfirm;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frogot_pwd);
		initview();
	}
	private void initview()
	{
		mtitle = (TextView)findViewById(R.id.title_tv);
		String info = getIntent().getStringExtra("info");
		if(info != null){
			mtitle.setText(info);
		}else{
			mtitle.setText(R.string.modify_binding_phone);
		}
		// Fills the annotated fields and binds the @OnClick methods; mback is usable only after
		// this call.
		ViewUtils.inject(this);
		mback.setVisibility(View.VISIBLE);

	}

	@OnClick(R.id.bt_send_verification_code)
	private void send_verification_code(View v){
		// Requesting a code also validates both passwords, so they must be filled in first.
		String number = mnumber.getEditableText().toString().trim();
		String pwd = mpwd.getEditableText().toString().trim();
		String reinstall_pwd = mreinstall_pwd.getEditableText().toString().trim();
		boolean isnumber = isnumber(number,pwd,reinstall_pwd);
		if(isnumber){
			// Counts 60000 ms in 1000 ms ticks on the send button, starting before the request, so
			// it runs even if sending fails.
			mTime = new TimeCountUtil(this,60000, 1000,msend_verification_code);
			mTime.start();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile", number);
			params.addQueryStringParameter("type","find");
			new HttpPost<GsonObjModel<String>>(
					"/service/index.php?controller=getcode", params, this)
			{

				@Override
				public void onParseSuccess(GsonObjModel<String> result, String infostr)
				{
					// A parsed reply with any code other than "10000" shows no message.
					if ("10000".equalsIgnoreCase(result.code))
					{
						DlgUtil.showToastMessage(getApplicationContext(), "验证码已发送");
					}
				}

				@Override
				public void onParseError(GsonObjModel<String> result, String infostr)
				{
					super.onParseError(result, infostr);
					Log.e("TAG", String.valueOf(result.message));
					DlgUtil.showToastMessage(getApplicationContext(), "验证码发送失败，错误信息:"+result.message);
				}


			};
		}
	}

	/**
	 * Returns true when number or pwd is null; both callers pass trimmed text, so all three checks
	 * always run and stop at the first failure.
	 */
	private boolean isnumber(String number, String pwd, String reinstall_pwd)
	{
		if (null != number && null != pwd){
			if (!StringUtils.CheckIsPhone(number))
			{
				Toast.makeText(getApplicationContext(), "输入的手机号不正确，请检查！", Toast.LENGTH_LONG).show();
				return false;
			}
			if (!StringUtils.CheckIsPwd(pwd))
			{
				Toast.makeText(getApplicationContext(), "密码要求6到20位数字或字母，请重新输入", Toast.LENGTH_LONG).show();
				return false;
			}
			if (!StringUtils.CheckIsPwd(reinstall_pwd))
			{
				// The confirmation is held to the same CheckIsPwd rule as the password.
				Toast.makeText(getApplicationContext(), "重设密码不能为空", Toast.LENGTH_LONG).show();
				return false;
			}

		}
		return true;
	}

	@OnClick(R.id.iv_arrow)
	private void showpopwindow(View v){
		// Opens PopBase's popup anchored to the phone field.
		PopBase.showpopwindow(getApplicationContext(), mnumber);
	}

	@OnClick(R.id.bt_confirm)
	private void Retrieve_password(View v){
		String number = mnumber.getEditableText().toString().trim();
		String pwd = mpwd.getEditableText().toString().trim();
		String reinstall_pwd = mreinstall_pwd.getEditableText().toString().trim();
		String verification_code =mverification_code.getEditableText().toString().trim();

		if(verification_code!= null) {
			// An empty code stops before any validation or request.
			if (TextUtils.isEmpty(verification_code)) {
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_LONG).show();
			} else {
				boolean isnumber = isnumber(number, pwd, reinstall_pwd);
				if (isnumber) {
					RequestParams params = new RequestParams();
					// Phone and code go in the query string, and both passwords go in the body.
					params.addQueryStringParameter("mobile", number);
					params.addQueryStringParameter("code", verification_code);
					params.addBodyParameter("newpass", pwd);
					params.addBodyParameter("anewpass", reinstall_pwd);
					new HttpPost<GsonObjModel<String>>(
							"/service/index.php?controller=reset.pwd", params, this) {

						@Override
						public void onParseSuccess(GsonObjModel<String> result, String infostr) {
							if ("10000".equalsIgnoreCase(result.code)) {
								DlgUtil.showToastMessage(getApplicationContext(), "密码修改成功");
								Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.fade, R.anim.hold);
								// Finishing after opening login keeps Back from returning to this
								// screen.
								finish();
							}
						}

						@Override
						public void onParseError(GsonObjModel<String> result, String infostr) {
							super.onParseError(result, infostr);
							DlgUtil.showToastMessage(getApplicationContext(), "密码修改失败，错误信息:" + result.message);
						}
					};
				}

			}
		}
	}

	@OnClick(R.id.iv_back)
	private void back(View v){
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown holds this screen's button; it ends with the screen.
		if (mTime != null) {
			// Stops the countdown so it no longer updates the button after the screen is gone.
			mTime.cancel();
		}
	}
}
