/*
 * Submits a delivery order built from the launching intent's extras, then polls the current-order
 * list until a courier takes it, the 60-second countdown runs out, or the user pauses. send()
 * posts the order and, on success, queues the first poll ten seconds later. Each order() call then
 * requeues runnable on the shared handler while missend is false. missend is the shared pause
 * flag: the button toggles it, stopping or restarting both the countdown and the queued poll. A
 * response code other than "10000" sends the user to the order list.
 */
package com.velderel.mbtt_user.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.OrderInfo;
import com.velderel.mbtt_user.menu.My_Order;
import com.velderel.mbtt_user.pay.PaymentActivity;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.List;

public class WaitReceiveActivity extends BaseActivity {
	private TextView mtv_time, mtv_number;
	private String destination;
	private String address;
	private String site;
	private String latitude;
	private String longitude;
	/**
	 * Latest current-order list from order(); the dialog button reads its first entry for the
	 * order id, so it must be filled before NormalDialogOneBtn runs.
	 */
	private List<OrderInfo.currentList> list;
	/**
	 * True while polling is paused or over; every place that queues a poll checks it first.
	 */
	private boolean missend = false;
	ProgressDialog mProgress;
	private Button mbt_send;
	/**
	 * Ticks each second for 60 seconds; the label shows whole seconds by integer division, e.g.
	 * 42,700 ms left shows 42.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mtv_time.setText("抢单倒计时" + millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// The queued poll is dropped and missend set, so a response already in flight cannot
			// queue another poll while the activity closes.
			handler.removeCallbacks(runnable);
			missend = true;
			finish();
		}
	};
	Handler handler = new Handler();
	/**
	 * One poll on the main-thread handler; exceptions from order() are caught and logged so they
	 * do not escape the handler.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				order();
				Log.e("TAG", "sendorder");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_receive);
		initview();
	}

	private void initview() {
		setTitle("等待应答");
		Intent intent = getIntent();
		address = intent.getStringExtra("address");
		destination = intent.getStringExtra("destination");
		site = intent.getStringExtra("site");
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		mtv_number = (TextView) findViewById(R.id.tv_number);
		mtv_time = (TextView) findViewById(R.id.tv_time);
		bas_in = new BounceTopEnter();
		bas_out = new SlideBottomExit();
		mbt_send = (Button) findViewById(R.id.bt_send);
		mbt_send.setOnClickListener(this);
		// The order request and the countdown start together; polling begins only once send()
		// succeeds.
		send();
		timer.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_send:
			// missend true means paused, so this branch resumes: the first poll comes after one
			// second instead of ten, and the countdown restarts from the full 60 seconds.
			if (missend == true) {
				mbt_send.setBackgroundResource(R.drawable.custom_button_bg_red_edge);
				mbt_send.setText("取消发送快递指令！");
				// Removing before posting keeps at most one poll queued.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000);
				missend = false;
				timer.start();
			} else {
				// Pausing drops the queued poll and the countdown. A response already on its way
				// sees missend and does not queue another.
				handler.removeCallbacks(runnable);
				timer.cancel();
				mtv_time.setText("0秒");
				mbt_send.setBackgroundResource(R.drawable.custom_button_orange);
				mbt_send.setText("继续发送快递！");
				missend = true;
			}
			break;
		}
	}

	private void order() {
		String token = SPUtil.getInstance(getApplicationContext()).ReadToken();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("type", "current");

		// Only the first entry of the current list is checked for status 2.
		new HttpPost<GsonObjModel<OrderInfo>>("/service/index.php?controller=order.list", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<OrderInfo> response, String result) {
				if ("10000".equals(response.code)) {
					OrderInfo orderInfo = response.resultCode;
					list = orderInfo.currentList;
					if (list.size() > 0) {
						// status 2: the order has been taken by a courier
						if (list.get(0).order_status == 2) {
							// Polling and the countdown stop here for good; the dialog button
							// leads on to payment.
							handler.removeCallbacks(runnable);
							timer.cancel();
							notification();
							NormalDialogOneBtn();
							Log.e("TAG", "stop");
						} else {
							// Reschedules itself, so polling continues every 10 seconds while the
							// order is untaken and the user has not paused.
							handler.removeCallbacks(runnable);
							if (!missend) {
								handler.postDelayed(runnable, 10000);
							}
							Log.e("TAG", "无人接单继续操作");
						}
					} else {
						Log.e("TAG", "继续");
						// An empty list is handled like an untaken order and keeps polling.
						handler.removeCallbacks(runnable);
						if (!missend) {
							handler.postDelayed(runnable, 10000);
						}
					}
				} else {
					// Any other code leaves for the order list, with the server message shown as a
					// toast.
					Intent intent = new Intent(getApplicationContext(), My_Order.class);
					startActivity(intent);
					finish();
					Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}

		};
	}

	private void NormalDialogOneBtn() {
		final NormalDialog dialog = new NormalDialog(WaitReceiveActivity.this);
		dialog.isTitleShow(false).content("恭喜您的订单已被快递师傅抢单，请耐心等待快递快递师傅上门收件")
				.contentTextColor(getResources().getColor(R.color.black)).contentGravity(Gravity.CENTER)
				.btnNum(1).btnText("确定").btnTextColor(getResources().getColor(R.color.black)).showAnim(bas_in)
				.dismissAnim(bas_out).show();
		// Touching outside does not close the dialog, so its button is the path to payment.
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnBtnClickL(new OnBtnClickL() {

			@Override
			public void onBtnClick() {
				Intent notificationIntent = new Intent(getApplicationContext(), PaymentActivity.class);
				// Passes the id of the first current order, the one found with status 2.
				notificationIntent.putExtra("orderid", list.get(0).order_id);
				startActivity(notificationIntent);
				finish();
				dialog.dismiss();
			}
		});

	}

	private void send() {
		String token = SPUtil.getInstance(getApplicationContext()).ReadToken();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("longitude", longitude);
		params.addBodyParameter("latitude", latitude);
		params.addBodyParameter("order_from", address);
		params.addBodyParameter("order_address", destination);
		// site is optional and is left out of the body when the extra is absent.
		if (site != null) {
			params.addBodyParameter("site", site);
		}
		new HttpPost<GsonObjModel<waitBean>>("/service/index.php?controller=order1.add", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<waitBean> response, String result) {
				if ("10000".equals(response.code)) {
					// The count is shown as it arrives in waitBean, as the number of couriers
					// notified.
					mtv_number.setText("已通知了" + response.resultCode.count + "个快递师傅");
					Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
					// A pause pressed meanwhile holds the first poll back until the user resumes.
					if (!missend) {
						handler.postDelayed(runnable, 10000);
					}
				} else {
					Intent intent = new Intent(getApplicationContext(), My_Order.class);
					startActivity(intent);
					finish();
					Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
				Intent intent = new Intent(getApplicationContext(), My_Order.class);
				startActivity(intent);
				finish();
				Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
			}

		};
	}

	/**
	 * Gson target for the add call's result; count stays a string and is only displayed.
	 */
	public class waitBean {
		String count;
	}

	private void notification() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("恭喜你的订单已被接收！").setContentText("来自马不停递")
				.setTicker("恭喜你的订单已被接收！").setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setAutoCancel(true).setOngoing(false).setDefaults(NotificationCompat.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_launcher);
		// A fixed id of 1 means a later notification from this screen replaces the earlier one.
		mNotificationManager.notify(1, mBuilder.build());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending poll and stops the countdown.
		handler.removeCallbacks(runnable); 
		timer.cancel();
	}
}
