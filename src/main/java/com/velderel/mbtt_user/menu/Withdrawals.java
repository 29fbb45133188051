/*
 * Collects a withdrawal request (bank, card number, amount and name) and posts it with the stored
 * token. When the server accepts it, a confirmation dialog appears, and dismissing it closes the
 * screen. On creation the screen also fetches a reminder text from the server and shows it below
 * the form.
 */
package com.velderel.mbtt_user.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.List;

/**
 * 提现
 * 
 * 
 */
public class Withdrawals extends BaseActivity implements View.OnClickListener {

	private EditText mbank;
	private Button mwithdrawal;
	private EditText mcard_number;
	private EditText mbalance;
	private EditText mname;
	private TextView mtv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_withdrawal);
		initview();
	}

	private void initview() {
		setTitle("提现");
		mwithdrawal = (Button) findViewById(R.id.bt_withdraw);
		mwithdrawal.setOnClickListener(this);
		mbank = (EditText) findViewById(R.id.et_bank);
		mcard_number = (EditText) findViewById(R.id.et_card_number);
		mbalance = (EditText) findViewById(R.id.et_balance);
		mname = (EditText) findViewById(R.id.et_name);
		mtv_info = (TextView) findViewById(R.id.tv_info);
		aboutus();
	}

	@Override
	public void onClick(View v) {
		// The click is passed to BaseActivity first, and then the withdraw button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_withdraw:
			apply();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交提现申请信息
	 */
	private void apply() {
		// Fields are checked in the order bank, card number, amount, name. The first empty one
		// shakes, shows a toast and stops the request, so a click shows at most one message.
		final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		final String bank = mbank.getText().toString().trim();
		if (TextUtils.isEmpty(bank)) {
			mbank.startAnimation(shake);
			Toast.makeText(this, "提现银行不能为空", Toast.LENGTH_SHORT).show();
		} else {
			final String card_number = mcard_number.getText().toString().trim();
			if (TextUtils.isEmpty(card_number)) {
				mcard_number.startAnimation(shake);
				Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
			} else {
				final String balance = mbalance.getText().toString().trim();
				if (TextUtils.isEmpty(balance)) {
					mbalance.startAnimation(shake);
					Toast.makeText(this, "提现金额不能为空", Toast.LENGTH_SHORT).show();
				} else {
					final String name = mname.getText().toString().trim();
					if (TextUtils.isEmpty(name)) {
						mname.startAnimation(shake);
						Toast.makeText(this, "提现姓名不能为空", Toast.LENGTH_SHORT).show();
					} else {
						RequestParams params = new RequestParams();
						// The token is read from SPUtil at send time rather than kept in a field.
						params.addBodyParameter("token", SPUtil.getInstance(getApplicationContext()).ReadToken());
						// push_type "2" and circle "user" are fixed values sent with every
						// request.
						params.addBodyParameter("push_type", "2");
						params.addBodyParameter("push_bank", bank);
						// The amount is sent exactly as typed after trimming; it is not parsed or
						// range-checked here.
						params.addBodyParameter("push_money", balance);
						params.addBodyParameter("push_name", name);
						params.addBodyParameter("push_card", card_number);
						params.addBodyParameter("circle", "user");

						new HttpPost<GsonObjModel<String>>("/service/index.php?controller=delivery.balance.push", params,
								this) {
							@Override
							public void onParseSuccess(GsonObjModel<String> response, String result) {
								// Only the success code leads to the dialog; any other code shows
								// the server's message prefixed with the error label.
								if ("10000".equalsIgnoreCase(response.code)) {
									showDialog();
								} else {
									DlgUtil.showToastMessage(getApplicationContext(), "错误：" + response.message);
								}
							}

							@Override
							public void onFailure(HttpException exception, String message) {
								super.onFailure(exception, message);
							}
						};
					}
				}
			}
		}

	}

	/**
	 * 弹出提示框，显示提现成功
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("转账成功")
				.setMessage("你好，你的转账信息已经收到，请耐心等待1到2个工作日，钱款可以到账！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the dialog closes the withdrawal screen.
						finish();
					}
				}).show();
	}

	/**
	 * 底部留言
	 */
	private void aboutus() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("set", "remind");
		new HttpPost<GsonObjModel<List<String>>>("/service/index.php?controller=system.set", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<String>> response, String result) {
				// Unlike the other checks, this compares the code case-sensitively. Only the first
				// entry of the returned list is shown, and a null or empty list leaves the text
				// view unchanged.
				if ("10000".equals(response.code)) {
					List<String> aboutus = response.resultCode;
					if (aboutus != null && !aboutus.isEmpty()) {
						mtv_info.setText(aboutus.get(0));
					}
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}
		};

	}

}
