/*
 * Pays for an order through Alipay and reports how it ended. ZhiFuBaoPay posts the token, order
 * id, waybill and price to the alipay controller. On code 10000, a worker thread passes the
 * server's resultCode to the Alipay PayTask and sends the returned string, wrapped in a PayInfo,
 * to the caller's handler; every other outcome sends an empty message. result reads that PayInfo
 * and shows a toast for the status. cancelPay posts a cancel request and shows a toast for its
 * reply code.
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

public class PaymentUtils {

	/* 支付宝支付 */
	private static final String zhifubao = "/service/index.php?controller=alipay";
	/**
	 * This value equals PayUtils.MSG_ID_ZHIFUBAO, 101. A handler that serves both classes cannot
	 * tell a payment reply from a top-up reply by what alone.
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
    * @param price 支付的金额
    */
	public static void ZhiFuBaoPay(final Activity context, final Handler handler, final String token, final String price, final String order_id,
								   final String waybill) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("waybill", waybill);
		params.addBodyParameter("price", price);
		params.addBodyParameter("pay", "1");

		new HttpPost<GsonObjModel<String>>(zhifubao, params,context) {
			@Override
			public void onParseSuccess(final GsonObjModel<String> response, String result) {
				// Only 10000 starts payment. Any other code shows the server message and posts a
				// message without a result to the handler.
				if ("10000".equalsIgnoreCase(response.code)) {
					// pay returns only after the Alipay flow ends, so it runs off the thread that
					// delivers the HTTP callback, and its result goes back through the handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.i("PayUtil", response.resultCode);
							PayTask alipay = new PayTask(context);
							String result = alipay.pay(response.resultCode);
							Message msg = Message.obtain(handler);
							msg.what = MSG_ID_ZHIFUBAO;
							PayInfo obj = new PayInfo();
							// PayInfo has no field for the order or the waybill, so price is
							// stored in money. Only price, token and result reach the handler.
							obj.money = price;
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
	 *            支付宝返回结果 交给支付类处理
	 */
	public static void result(Activity context, Message msg) {
		// An empty message, sent on a refused or failed request, shows nothing here. A status
		// outside the five compared below also shows nothing.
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
			// HttpPost's own callbacks, with no handler to notify.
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
