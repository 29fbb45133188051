/*
 * Starts an Alipay top-up and reports how it ended. ZhiFuBaoPay posts the token and amount to the
 * recharge controller. On code 10000, a worker thread hands the server's resultCode to the Alipay
 * PayTask and sends the returned string, wrapped in a PayInfo, to the caller's handler; every
 * other outcome sends an empty message. result then reads that PayInfo on the handler's thread and
 * shows a toast for the status. cancelPay posts a cancel request and shows a toast for the reply
 * code.
 */
package com.velderel.mbtt_user.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class PayUtils {

	/* 支付宝充值 */
	private static final String URL_zhifubao = "/service/index.php?controller=alipay.recharge";
	/**
	 * This is the what of every message ZhiFuBaoPay sends, with or without a result. PaymentUtils
	 * uses the same value, 101, and PayActivity's handler never checks it.
	 */
	public static final int MSG_ID_ZHIFUBAO = 101;

	/*
	 * 微信充值
	 */
	public static final int MSG_ID_WEIXIN = 102;

	/*
	 * 银联充值
	 */
	public static final int MSG_ID_YINLIAN = 103;
   /**
    *
    * @param context
    * @param handler
    * @param token 当前用户登入的凭证
    * @param money 充值的金额
    */
	public static void ZhiFuBaoPay(final Activity context, final Handler handler, final String token, final String money) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("pay_money",money);
		params.addBodyParameter("pay", "1");

		new HttpPost<GsonObjModel<String>>(URL_zhifubao, params,context) {
			@Override
			public void onParseSuccess(final GsonObjModel<String> response, String result) {
				// 10000 is the server's success code. On any other code, or a failure, the caller's
				// handler gets a message without a result.
				if ("10000".equalsIgnoreCase(response.code)) {
					// PayTask.pay returns its result string only once the Alipay flow is over. It
					// therefore runs on a new thread, and its result reaches the caller through
					// the handler. The server's resultCode is what pay receives as its order
					// string.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.i("PayUtil", response.resultCode);
							PayTask alipay = new PayTask(context);
							String result = alipay.pay(response.resultCode);
							Message msg = Message.obtain(handler);
							msg.what = MSG_ID_ZHIFUBAO;
							PayInfo obj = new PayInfo();
							obj.money = money;
							obj.result = result;
							obj.token = token;
							msg.obj = obj;
							handler.sendMessage(msg);
						}
					}).start();
				} else {
					DlgUtil.showToastMessage(context, "充值失败，原因如下:" + response.message);
					// A message without a result lets the caller enable its button again.
					handler.sendEmptyMessage(MSG_ID_ZHIFUBAO);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
				handler.sendEmptyMessage(MSG_ID_ZHIFUBAO);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				handler.sendEmptyMessage(MSG_ID_ZHIFUBAO);
			}

		};

	}

	/**
	 * @param context
	 * @param msg
	 *            支付宝充值返回结果 交给支付类处理
	 */
	public static void result(Activity context, Message msg) {
		// A message with no obj comes from a refused or failed request and shows nothing here. A
		// status other than the five compared below, for example 5000, also falls through with no
		// toast.
		if (msg.obj != null) {
			PayInfo payinfo = (PayInfo) msg.obj;
			// 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
			PayResult payResult = new PayResult(payinfo.result);
			// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

				Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();

			} else if (TextUtils.equals(resultStatus, "8000")) {
				// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
				Toast.makeText(context, "订单支付正在处理中", Toast.LENGTH_SHORT).show();

			} else if (TextUtils.equals(resultStatus, "4000")) {
				// 该支付结果里，交易失败。
				Toast.makeText(context, "订单支付失败:" + payResult.getMemo(), Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(resultStatus, "6001")) {
				Toast.makeText(context, "您取消了支付", Toast.LENGTH_SHORT).show();

			} else if (TextUtils.equals(resultStatus, "6002")) {
				// 该支付结果里，交易失败。
				Toast.makeText(context, "网络连接出错,请您检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 
	 * @param context
	 * @param token
	 *            取消充值的操作
	 */
    protected static void cancelPay(Activity context, String token, String  orderID ) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("payId", orderID);
		new HttpPost<GsonObjModel<String>>("", params, context) {
			// Only a parsed reply shows a toast. Parse errors and network failures fall to
			// HttpPost's own callbacks, and no handler is passed in to be told.
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if (response.code.compareTo("10000") == 0) {
					DlgUtil.showToastMessage(context, "您取消了充值");
				} else {
					DlgUtil.showToastMessage(context, "你取消订单时，发生了异常!");
				}
			}

		};

	}

}
