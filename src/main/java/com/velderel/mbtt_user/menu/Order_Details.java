/*
 * Shows one order's details, fetched with the stored token and the order id from the intent's
 * "details" extra. On a success code, processData fills every field and shows the delivery person
 * block only when the passed-in status is 3. It then swaps the progress bar for the scroll view.
 * The fetched bean is kept so that taps on the waybill number or the delivery phone open the
 * dialer with the order phone. The query button opens the tracking screen with the company code
 * and waybill.
 */
package com.velderel.mbtt_user.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.TimeUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Order_Details_bean;
import com.velderel.mbtt_user.utils.SPUtil;

/**
 * 订单详情界面
 */
public class Order_Details extends BaseActivity {
	private TextView mplace; // 起点
	private TextView mtarget; // 终点
	private TextView maddressee; // 收件人
	private TextView morder_number; // 订单编号
	private TextView mcourier_number; // 快递单号
	private TextView mexpress_company; // 快递公司
	private TextView morders_time; // 下单时间
	private TextView mconfirm; // 预约时间
	private TextView mdeliver; // 配送时间
	private TextView mmoney; // 价格（邮费）
	private TextView mmode; // 物品种类
	private String mdetails; // 从前一页传过来的订单的id
	private int mstatus; // 从前一页传过来的订单状态
	private String mToken; // 用户的登陆码
	/**
	 * Set only in processData; the click handler reads its phone, company code and waybill.
	 */
	private Order_Details_bean morder_list; // 对象数据
	private ProgressBar morder_load; // 加载小圈圈
	private ScrollView msl_order; // 详情页面
	private TextView mtv_express_name;// 配送员姓名
	private TextView mtv_express_phone;// 配送员电话
	private Button mbt_cx;
	private LinearLayout mll_express;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order__details);
		initview();
	}

	/**
	 * 初始化数据
	 */
	private void initview() {
		setTitle("订单详情");
		// Injection runs after setContentView; the fields here are then bound one by one with
		// findViewById.
		ViewUtils.inject(this);
		mdetails = getIntent().getStringExtra("details"); // 从前一页传过来的订单的id
		// Status is 0 when the extra is absent, which keeps the delivery block hidden.
		mstatus = getIntent().getIntExtra("status", 0); // 从前一页传过来的订单状态
		mplace = (TextView) findViewById(R.id.tv_place);
		mtarget = (TextView) findViewById(R.id.tv_target);
		maddressee = (TextView) findViewById(R.id.tv_addressee);
		morder_number = (TextView) findViewById(R.id.tv_order_number);
		mcourier_number = (TextView) findViewById(R.id.tv_courier_number);
		mcourier_number.setOnClickListener(this);
		mexpress_company = (TextView) findViewById(R.id.tv_express_company);
		morders_time = (TextView) findViewById(R.id.tv_orders_time);
		mconfirm = (TextView) findViewById(R.id.tv_mconfirm);
		mdeliver = (TextView) findViewById(R.id.tv_deliver);
		mmoney = (TextView) findViewById(R.id.tv_mmoney);
		mmode = (TextView) findViewById(R.id.tv_mmode);
		msl_order = (ScrollView) findViewById(R.id.sl_order);
		morder_load = (ProgressBar) findViewById(R.id.pb_order_loder);
		mtv_express_phone = (TextView) findViewById(R.id.tv_express_phone);
		mtv_express_name = (TextView) findViewById(R.id.tv_express_name);
		mbt_cx = (Button) findViewById(R.id.bt_cx);
		mbt_cx.setOnClickListener(this);
		mll_express = (LinearLayout) findViewById(R.id.ll_express);
		mtv_express_phone.setOnClickListener(this);
		// The request starts only after every view is found, since the success callback writes
		// into them.
		initdata();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both the waybill number and the phone view dial the same number, order_phone, not the
		// waybill.
		case R.id.tv_courier_number: // 跳转到dial
		case R.id.tv_express_phone: // 跳转到dial
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			
			if (morder_list.order_phone != null) { // 当返回数据不为空的时候，跳到拨号界面
				intent.setData(Uri.parse("tel:" + morder_list.order_phone));
				startActivity(intent);
			}
			break;
		case R.id.bt_cx: // 点击查询，进入Search_Order1页面查询快递
			// 根据运单号进行定位
			Intent mIntent = new Intent(getApplicationContext(), Search_Order1.class);
			mIntent.putExtra("english_site", morder_list.english_site); // 传递快递公司标识
			mIntent.putExtra("order_waybill", morder_list.order_waybill); // 传递运单号
			startActivity(mIntent);
			break;
		}
	}

	/**
	 * 请求数据
	 */
	private void initdata() {
		mToken = SPUtil.getInstance(this).ReadToken(); // 获取用户登陆码
		RequestParams params = new RequestParams(); // 获取对象
		params.addBodyParameter("token", mToken);
		params.addBodyParameter("order_id", mdetails);
		new HttpPost<GsonObjModel<Order_Details_bean>>("/service/index.php?controller=order.show",
				params, this) {// 请求网络数据的匿名内部类
					@Override
					public void onParseSuccess(
							GsonObjModel<Order_Details_bean> response,
							String result) {
						if ("10000".equalsIgnoreCase(response.code)) { // 请求网络数据成功返回的状态码
							// Any other code toasts the server's message and leaves the progress
							// bar showing.
							processData(response.resultCode);
						} else {
							Toast.makeText(mContext, response.message,
									Toast.LENGTH_SHORT).show();
						}
					}
				};
	}

	/**
	 * 对返回数据的处理
	 * 
	 * @param resultCode
	 */
	private void processData(Order_Details_bean resultCode) {
		morder_list = resultCode;
		mplace.setText(resultCode.order_from); // 显示起点
		mtarget.setText(resultCode.order_address); // 显示终点
		maddressee.setText(resultCode.from_person); // 显示收件人
		morder_number.setText(resultCode.order_id); // 显示订单编号
		mcourier_number.setText(resultCode.order_waybill); // 显示快递单号
		mexpress_company.setText(resultCode.site_company); // 显示快递公司

		String _ordertime = TimeUtil.timeStamp2Date(
				getApplicationContext(), resultCode.order_createtime); // 将服务器返回的时间戳进行格式化
		morders_time.setText(_ordertime);// 显示下单时间
		// Appointment and delivery times are shown as the server sends them; only the creation
		// time goes through TimeUtil.
		mconfirm.setText(resultCode.order_arrivetime); // 显示预约时间
		mdeliver.setText(resultCode.order_deliverytime); // 配送时间
		mmoney.setText(resultCode.order_fee); // 显示价格
		mmode.setText(resultCode.order_type); // 显示物品种类
		mtv_express_phone.setText(resultCode.order_phone);
		mtv_express_name.setText(resultCode.delivery_person);
		// Status 3 is the only value that shows the delivery person's name and phone.
		if (mstatus == 3) {
			mll_express.setVisibility(View.VISIBLE);
		} else {
			mll_express.setVisibility(View.GONE);
		}
		// The progress bar is hidden and the details are shown only after all fields are filled.
		morder_load.setVisibility(View.GONE); // 隐藏加载框
		msl_order.setVisibility(View.VISIBLE); // 显示详情
	}
}
