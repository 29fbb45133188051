/*
 * Shows an order and pays it through Alipay. The order id from the intent is sent to order.show,
 * and on code "10000" the number, company and fee are displayed and the pay button is enabled. A
 * click disables the button again and starts payment with the order's fee, id and waybill.
 * mhandler re-enables it when a message arrives and hands that message to PaymentUtils.result.
 */
package com.velderel.mbtt_user.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Order_Details_bean;
import com.velderel.mbtt_user.utils.SPUtil;

/**
 * 订单支付：显示订单("orderid")及其价格，通过支付宝支付
 */
public class PaymentActivity extends BaseActivity {
	private TextView morder_number;
	private TextView mexpress_company;
	private TextView mmoney;
	private Button mpay;
	/**
	 * Set only when the order loads; onClick reads it, which is why the button starts disabled.
	 */
	private Order_Details_bean morder;
	private Handler mhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		initview();
	}

	private void initview() {
		setTitle("订单支付");
		morder_number = (TextView) findViewById(R.id.tv_order_number);
		mexpress_company = (TextView) findViewById(R.id.tv_express_company);
		mmoney = (TextView) findViewById(R.id.tv_mmoney);
		mpay = (Button) findViewById(R.id.bt_zfb);
		mpay.setOnClickListener(this);
		// The button stays disabled until the order loads, so a click never sees a null order.
		mpay.setEnabled(false);
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mpay.setEnabled(true);
				PaymentUtils.result(PaymentActivity.this, msg);
			}
		};
		// The order id comes from the intent extra "orderid".
		request(getIntent().getStringExtra("orderid"));
	}

	private void request(String orderid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SPUtil.getInstance(this).ReadToken());
		params.addBodyParameter("order_id", orderid);
		new HttpPost<GsonObjModel<Order_Details_bean>>("/service/index.php?controller=order.show", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<Order_Details_bean> response, String result) {
				// Any other code leaves the button disabled and shows the server's message.
				if ("10000".equalsIgnoreCase(response.code)) {
					morder = response.resultCode;
					morder_number.setText(morder.order_id);
					mexpress_company.setText(morder.site_company);
					mmoney.setText(morder.order_fee);
					mpay.setEnabled(true);
				} else {
					Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Calling super keeps the back arrow working.
		super.onClick(v);
		if (v.getId() == R.id.bt_zfb) {
			// Disabled during payment; mhandler enables it again when a message arrives.
			mpay.setEnabled(false);
			PaymentUtils.ZhiFuBaoPay(this, mhandler, SPUtil.getInstance(this).ReadToken(), morder.order_fee,
					morder.order_id, morder.order_waybill);
		}
	}
}
