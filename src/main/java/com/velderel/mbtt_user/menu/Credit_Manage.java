/*
 * Shows the user's point balance and lets them exchange points through a dialog. initData wires
 * the exchange text to onClick and calls requestCredit, which fetches the balance with the saved
 * token and writes it into mcredit_number. The dialog's confirm button posts the entered amount to
 * the convertpoints service. On success it calls requestCredit again, so the balance shown follows
 * the exchange.
 */
package com.velderel.mbtt_user.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.utils.SPUtil;

/**
 * 积分兑换
 * 
 * 
 */
public class Credit_Manage extends BaseActivity {
	@ViewInject(R.id.left_tip_text)
	private TextView left_tip_text;
	@ViewInject(R.id.right_tip_text)
	private TextView right_tip_text;
	private TextView mtv_exchange;// 兑换
	@ViewInject(R.id.tv_credit_number)
	private TextView mcredit_number;// 显示积分数量
	/**
	 * Placeholder text kept until the first balance reply replaces it with response.resultCode.
	 */
	private String Credit = "0积分";// 积分
	/**
	 * Built once and reused, so every later show keeps the same buttons and only gets a new
	 * content view.
	 */
	private AlertDialog.Builder mdialog;// 对话框
	private EditText met_number;// 输入兑换积分的数量
	private String mtoken;// 用户
	/**
	 * Holds the dialog from the latest show so the exchange success callback can close it.
	 */
	private AlertDialog showDialog;// 显示窗口
	private AlertDialog mshow;
	/**
	 * Reassigned on each show to the field in the newly inflated view, which is the one the
	 * confirm button reads.
	 */
	private EditText met_number2;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_credit);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		setTitle("积分管理");
		// 兑换积分
		mtv_exchange = (TextView) findViewById(R.id.tv_exchange);
		mtv_exchange.setOnClickListener(this);
		requestCredit();
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; only the exchange text is dispatched here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_exchange:
			showaddDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示兑换积分的对话框
	 */
	private void showaddDialog() {
		// A fresh view is inflated for each show because a view can have only one parent; the
		// phone icon and info text of the shared layout are hidden.
		View addview = View.inflate(this.getApplicationContext(),
				R.layout.layout_add, null);
		met_number2 = (EditText) addview.findViewById(R.id.et_number);
		met_number2.setHint("请输入积分");
		ImageView miv_phone = (ImageView) addview.findViewById(R.id.iv_phone);
		miv_phone.setVisibility(View.GONE);
		TextView mtv_info = (TextView) addview.findViewById(R.id.tv_info);
		mtv_info.setVisibility(View.GONE);
		if (mdialog == null) {
			mdialog = new AlertDialog.Builder(this);
		}

		mdialog
				.setView(addview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String number =met_number2.getText().toString().trim();// 获取输入积分                                                         

						// Only blank input is rejected here; any other text, digits or not, goes
						// to the server as the points value.
						if (TextUtils.isEmpty(number)) {
							Toast.makeText(getApplicationContext(), "输入无效，请输入正确积分数量",
									Toast.LENGTH_SHORT).show();
						} else {
							exchange(number);
						}

					}

					/**
					 * 兑换积分
					 * 
					 * @param number
					 */
					private void exchange(String number) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("token", SPUtil.getInstance(
								Credit_Manage.this).ReadToken());
						params.addBodyParameter("points", number);
						new HttpPost<GsonObjModel<String>>("/service/index.php?controller=convertpoints",
								params, Credit_Manage.this) {

							@Override
							public void onParseSuccess(GsonObjModel<String> response, String result) {
								// Only the code "10000" counts as success; any other code shows
								// the server's message and leaves the balance untouched.
								if("10000".equalsIgnoreCase(response.code)){
									Toast.makeText(getApplicationContext(), "兑换成功！", Toast.LENGTH_SHORT).show();
									requestCredit();
									showDialog.dismiss();
								}else{
									Toast.makeText(getApplicationContext(),
											response.message, Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								super.onFailure(error, msg);
							}
						};
					}
				}).setNegativeButton("取消", null).setCancelable(false);
		showDialog = mdialog.show();

	}

	/**
	 * 请求积分
	 */
	private void requestCredit() {
		// The token is read again on every call, so a changed login is picked up on the next
		// refresh.
		mtoken = SPUtil.getInstance(this).ReadToken();
		/**
		 * 请求数据
		 */
		RequestParams param = new RequestParams();
		// Sent as a query parameter, while the exchange request sends the token in the body.
		param.addQueryStringParameter("token", mtoken);
		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=point.show", param,
				this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {

				if ("10000".equalsIgnoreCase(response.code)) {

					// The balance comes back as a string and is shown exactly as received.
					Credit = response.resultCode;
					mcredit_number.setText(Credit);
				} else {
					Toast.makeText(mContext, response.message,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
}
