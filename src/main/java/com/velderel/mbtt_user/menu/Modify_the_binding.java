/*
 * Runs a two-stage flow that rebinds the account's phone number. The screen's own number and code
 * fields drive an unbind request through unbind_phone and next_step. When the server answers code
 * "10000", showNewNumber opens a non-cancellable dialog whose buttons go to onClick, which
 * requests a code for the new number and then calls bind_number. Both stages share
 * send_verification_code, isnumber and the stored token. A successful bind saves the new number
 * locally and closes the screen, and the countdown kept in mTime is cancelled in onDestroy.
 */
package com.velderel.mbtt_user.menu;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.velderel.mbtt_user.utils.SPUtil;

public class Modify_the_binding extends Activity implements View.OnClickListener{

	private AlertDialog.Builder mbuilder;
	private TimeCountUtil mTime;
	private TextView mtitle;
	EditText mnewNumber;
	EditText mcodeet;
	Button msend_cond;
	Button mnegative;
	Button mpositive;
	private AlertDialog mshow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modify_the_binding);
		initview();
		
	}
	
	
	private void initview() {
		// Injection must run before mback is used below, because it fills the @ViewInject fields
		// and wires the @OnClick methods to their views.
		ViewUtils.inject(this);
		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText(R.string.modify_binding_phone);
		mback.setVisibility(View.VISIBLE);

	}

	//验证码，继续按钮
	@ViewInject(R.id.et_out_number)
	private EditText mout_number;
	@ViewInject(R.id.et_code)
	private EditText mcode;

	/**
	 * Only the two buttons of the screen's own layout reach this method; the dialog's buttons get
	 * this activity as their listener and are handled in onClick instead.
	 */
	@OnClick({R.id.bt_send_code,R.id.bt_next})
	private void unbind_phone(View v) {
		switch (v.getId()) {
		case R.id.bt_send_code:
			String number = mout_number.getText().toString().trim();
			send_verification_code(number, msend_code);
			break;
		case R.id.bt_next:
			next_step();
			break;

		default:
			break;
		}
		
	}
	
	
	//获取验证码按钮
	@ViewInject(R.id.bt_send_code)
	private Button msend_code;
	
	//继续
	@ViewInject(R.id.bt_next)
	private Button mnext;

	private void next_step() {
		String number = mout_number.getText().toString().trim();
		String code = mcode.getText().toString().trim();
		boolean isnumber = isnumber(number);
		// When the check fails, isnumber has already shown its toast, so no request is sent and
		// nothing else happens.
		if (isnumber) {
			String token = SPUtil.getInstance(getApplicationContext()).ReadToken();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token",token);
			params.addQueryStringParameter("mobile",number);
			params.addQueryStringParameter("code",code);
			new HttpPost<GsonObjModel<String>>("/service/index.php?controller=unbind.phone", params , this) {
				
				@Override
				public void onParseSuccess(GsonObjModel<String> result, String listStr) {
					Log.e("TAG", result.code);
					// "10000" is the only code treated as success; any other code shows the
					// server's message and leaves the user on the first stage.
					if ("10000".equalsIgnoreCase(result.code)) {
						DlgUtil.showToastMessage(getApplicationContext(), "手机号已经解绑，请输入新手机号");
						
						showNewNumber();
					}
					else{
						DlgUtil.showToastMessage(getApplicationContext(), "操作不成功，错误信信息:"+result.message);
					}
				}
				
				@Override
				public void onParseError(GsonObjModel<String> result, String listStr) {
					super.onParseError(result, listStr);
					DlgUtil.showToastMessage(getApplicationContext(), "绑定，错误信信息:"+result.message);
				}
			};
		}
	}

	//获取验证码; the countdown runs on the send button that was tapped
	private void send_verification_code(String number, Button button) {
		boolean isnumber = isnumber(number);
		// Each valid tap replaces mTime with a fresh countdown of 60000 ms ticking every 1000 ms
		// on the given button. It starts before the request is sent, so it runs whether or not the
		// request succeeds.
		if (isnumber) {
			mTime = new TimeCountUtil(this, 60000, 1000, button);
			mTime.start();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile",number);
			// The same type "find" is sent for both the old number and the new number.
			params.addQueryStringParameter("type","find");
			new HttpPost<GsonObjModel<String>>("/service/index.php?controller=getcode", params, this) {

				@Override
				public void onParseSuccess(GsonObjModel<String> result, String listStr) {
					if ("10000".equalsIgnoreCase(result.code)) {
						DlgUtil.showToastMessage(getApplicationContext(), "验证码已发送");
					}
					else{
						DlgUtil.showToastMessage(getApplicationContext(), "验证码不正确");
					}
				}
				
				@Override
				public void onParseError(GsonObjModel<String> result, String listStr) {
					super.onParseError(result, listStr);
					Log.e("TAG", String.valueOf(result.message));
					DlgUtil.showToastMessage(getApplicationContext(), "验证码发送失败，错误信信息:"+result.message);
				}
			};
		}
	}
	
	private boolean isnumber(String number) {
		// Starts as true, so a null number passes the check. Only a non-null string that
		// StringUtils.CheckIsPhone rejects returns false, after a long toast, and an empty string
		// is handed to CheckIsPhone like any other.
		boolean isvalid = true;
		if (number != null) {
			boolean isPhone = StringUtils.CheckIsPhone(number);
			if (!isPhone) {
				Toast.makeText(this.getApplicationContext(), "输入的手机号不正确，请检查！", Toast.LENGTH_LONG).show();
				isvalid = false;
			}
		}
		return isvalid;
	}
	

	//显示对话框
	private void showNewNumber() {
		View view = View.inflate(Modify_the_binding.this, R.layout.custom_dialog_item, null);
		mnewNumber = (EditText) view.findViewById(R.id.et_new_number);
		// This reassigns mcode from the screen's code field to the dialog's field, so the code
		// read later in onClick is the one typed in the dialog.
		mcode = (EditText) view.findViewById(R.id.et_code);
		msend_cond = (Button) view.findViewById(R.id.bt_send_code);
		mpositive = (Button) view.findViewById(R.id.bt_positiveButton);
		mnegative = (Button) view.findViewById(R.id.bt_negative);
		
		msend_cond.setOnClickListener(this);
		mpositive.setOnClickListener(this);
		mnegative.setOnClickListener(this);
		
		// The builder is reused across calls, but each call sets a new view and shows a new
		// dialog, kept in mshow so onClick and bind_number can dismiss it.
		if (mbuilder == null) {
			mbuilder = new AlertDialog.Builder(this);
		}
		mbuilder.setView(view);
		mbuilder.setCancelable(false);
		mshow = mbuilder.show();
	}

	@OnClick(R.id.iv_back)
	private void back(View v) {
		finish();
	}
	
	@ViewInject(R.id.iv_back)
	private ImageView mback;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_code:
			String number1 = mnewNumber.getText().toString().trim();
			send_verification_code(number1, msend_cond);
			break;
		case R.id.bt_positiveButton:
			String newnumber = mnewNumber.getText().toString().trim();
			String getcode = mcode.getText().toString().trim();
			boolean isnumber = isnumber(newnumber);
			boolean empty = TextUtils.isEmpty(getcode);
			// The bind request is sent only for a valid number with a non-empty code; otherwise
			// nothing is sent.
			if (isnumber&&!empty) {
				bind_number(newnumber,getcode);
			}
			break;
		case R.id.bt_negative:
			// Since the dialog cannot be cancelled with back, this button is the dialog's way out,
			// and it also closes the screen.
			mshow.dismiss();
			finish();
			break;

		default:
			break;
		}
		
	}
	
	private void bind_number(final String newnumber, String code) {
		String token = SPUtil.getInstance(getApplicationContext()).ReadToken();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",token);
		params.addQueryStringParameter("mobile",newnumber);
		params.addQueryStringParameter("code",code);
		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=bind.phone", params, this) {
			
			@Override
			public void onParseSuccess(GsonObjModel<String> result, String listStr) {
				if ("10000".equalsIgnoreCase(result.code)) {
					DlgUtil.showToastMessage(getApplicationContext(), "修改成功");
					// newnumber is final so this callback can store it. The number is saved and
					// the dialog dismissed only on success, before the screen finishes.
					SPUtil.getInstance(getApplicationContext()).SaveNumber(newnumber);
					mshow.dismiss();
					finish();
				}
				else{
					DlgUtil.showToastMessage(getApplicationContext(), "修改失败，错误信息："+result.message);
				}
			}
			
			@Override
			public void onParseError(GsonObjModel<String> result, String listStr) {
				super.onParseError(result, listStr);
				Log.e("TAG", String.valueOf(result.message));
				DlgUtil.showToastMessage(getApplicationContext(), "修改失败，错误信息："+result.message);
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown holds this screen's button; it ends with the screen.
		if (mTime != null) {
			mTime.cancel();
		}
	}
}
