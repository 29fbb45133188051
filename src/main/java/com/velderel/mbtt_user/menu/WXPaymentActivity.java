/*
 * Recharges the account through WeChat Pay. A click on the left button checks the amount and asks
 * the server for a prepaid order. The order's fields go into a PayReq, which is sent to WeChat
 * through the IWXAPI registered in onCreate, and WeChat's result arrives in onResp. The left
 * button stays disabled from the click until the request fails or a result arrives, so one click
 * sends one order request.
 */
package com.velderel.mbtt_user.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.utils.SPUtil;
import com.velderel.mbtt_user.wxapi.Constants;
import com.velderel.mbtt_user.wxapi.weixin;

/**
 * 微信充值：读取金额，向服务器申请预支付订单，再交给微信支付，显示结果
 */
public class WXPaymentActivity extends BaseActivity implements IWXAPIEventHandler {
	private EditText mpay_money;
	private TextView mbt;
	/**
	 * Created and registered with the app id before any request is sent; onClick relies on it
	 * being ready.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		setTitle("微信充值");
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		// Results delivered through the launching intent are passed to onResp.
		api.handleIntent(getIntent(), this);
		mpay_money = (EditText) findViewById(R.id.pay_money);
		mbt = (TextView) findViewById(R.id.left_tip_btn);
		mbt.setOnClickListener(this);
		findViewById(R.id.right_tip_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Calling super first keeps the back arrow in the title bar working.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_tip_btn:
			String money = mpay_money.getEditableText().toString().trim();
			// Only emptiness is checked here; the amount text is sent as entered, after trimming.
			if (TextUtils.isEmpty(money)) {
				Toast.makeText(getApplicationContext(), "请输入有效的金额!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabling here blocks a second order while one is in progress.
			mbt.setEnabled(false);
			prepay(money);
			break;
		case R.id.right_tip_btn:
			finish();
			break;
		}
	}

	/**
	 * 向服务器申请微信预支付订单
	 */
	private void prepay(String money) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SPUtil.getInstance(getApplicationContext()).ReadToken());
		params.addBodyParameter("pay_money", money);
		params.addBodyParameter("pay", "2");
		new HttpPost<GsonObjModel<weixin>>("/service/index.php?controller=weixin.recharge", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<weixin> response, String result) {
				// Code "10000" marks success, compared without case; any other code shows the
				// server's message and re-enables the button.
				if ("10000".equalsIgnoreCase(response.code)) {
					weixin order = response.resultCode;
					PayReq req = new PayReq();
					req.appId = order.appid;
					req.partnerId = order.mch_id;
					req.prepayId = order.prepay_id;
					// WeChat app payment expects this fixed package value.
					req.packageValue = "Sign=WXPay";
					req.nonceStr = String.valueOf(System.nanoTime());
					req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
					req.sign = order.sign;
					// sendReq returns false when the request cannot be handed to WeChat; no result
					// will come, so the button is re-enabled here.
					if (!api.sendReq(req)) {
						mbt.setEnabled(true);
						DlgUtil.showToastMessage(WXPaymentActivity.this, "无法打开微信支付");
					}
				} else {
					mbt.setEnabled(true);
					DlgUtil.showToastMessage(WXPaymentActivity.this, "充值失败，原因如下:" + response.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				// The base handling runs first, then the button is re-enabled and the message
				// shown.
				super.onParseError(response, result);
				mbt.setEnabled(true);
				DlgUtil.showToastMessage(WXPaymentActivity.this, "充值失败，原因如下:" + response.message);
			}
		};
	}

	/**
	 * 微信返回的支付结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Re-enabled for every outcome, so the user can try again after success, cancel or
		// failure.
		mbt.setEnabled(true);
		if (resp.errCode == BaseResp.ERR_OK) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
		} else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
			Toast.makeText(this, "您取消了支付", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
