/*
 * Shows the account balance and entries for two recharge screens and a withdrawal screen. When the
 * stored login flag is false, both recharge entries are disabled and a toast asks the user to log
 * in. Otherwise the balance is requested with the stored token and shown as text. The withdrawal
 * tap goes through the activity's onClick override, and the two recharge taps go through an
 * annotated handler.
 */
package com.velderel.mbtt_user.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.pay.PayActivity;
import com.velderel.mbtt_user.utils.SPUtil;

/**
 * 我的钱包页面
 */
public class My_Wallet extends BaseActivity {

	@ViewInject(R.id.left_tip_text)
	private TextView left_tip_text;// 支付宝充值
	@ViewInject(R.id.right_tip_text)
	private TextView right_tip_text;// 微信充值
	@ViewInject(R.id.tv_balance)
	private TextView mbalance;// 账户余额

	private String mtoken;
	private TextView mtv_withdrawl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_wallet);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		mtv_withdrawl = (TextView) findViewById(R.id.tv_withdrawl);
		// The activity is the listener, so this tap reaches the onClick override below.
		mtv_withdrawl.setOnClickListener(this);
		setTitle("充值");
		// The withdrawal entry stays active whether or not the user is logged in.
		if (islogin()) {
			left_tip_text.setEnabled(true);
			right_tip_text.setEnabled(true);
			requestMoney();
		} else {
			left_tip_text.setEnabled(false);
			right_tip_text.setEnabled(false);
			Toast.makeText(this, "请先登陆！", Toast.LENGTH_SHORT).show();
		}
		left_tip_text.setText("支付宝充值");
		right_tip_text.setText(" 微信充值 ");
	}

	/**
	 * true表示已经登录
	 * 
	 * @return boolean
	 */

	private boolean islogin() {
		return SPUtil.getInstance(this).read("is_login", false);
	}

	/**
	 * 获取当前账户余额
	 */
	private void requestMoney() {
		mtoken = SPUtil.getInstance(this).ReadToken();

		RequestParams mParams = new RequestParams();
		// The token goes as a query string parameter here, unlike the body parameters used by the
		// order requests.
		mParams.addQueryStringParameter("token", mtoken);

		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=user.balance", mParams,
				this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					// The result string is shown as-is as the balance; any other code shows the
					// server's message.
					mbalance.setText(response.resultCode);
				} else {
					Toast.makeText(getApplicationContext(), response.message,
							Toast.LENGTH_SHORT).show();
				}
				
			}
			
		};
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the withdrawal id is acted on here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_withdrawl:
			startActivity(new Intent(this, Withdrawals.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Bound by view injection in onCreate; while logged out both views are disabled, so these taps
	 * do not arrive.
	 */
	@OnClick({ R.id.left_tip_text, R.id.right_tip_text })
	public void rechargeOnClick(View view) {
		switch (view.getId()) {
		case R.id.left_tip_text: // 支付宝充值
			Intent mAlipayIntent = new Intent(this, PayActivity.class);
			startActivity(mAlipayIntent);
			break;
		case R.id.right_tip_text: // 微信充值
			Intent mWebchatIntent = new Intent(this, WXPaymentActivity.class);
			startActivity(mWebchatIntent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Balance is fetched again on every resume when logged in, so onCreate and the first
		// onResume request it twice.
		if (islogin()) {
			requestMoney();
		}
	}

}
