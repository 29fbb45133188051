/*
 * Shows a courier's details with the comments left on a delivery and lets the user post a new
 * rated comment. initview binds the views and reads the ids from the starting intent, then
 * initdata fetches the comment list. processData fills the header and list, attaches the send
 * listener and swaps the spinner for the page. send_evaluate posts the comment and star rating,
 * and on success calls initdata again so the list is rebuilt with the new entry.
 */
package com.velderel.mbtt_user.menu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.EvaluateAdapter;
import com.velderel.mbtt_user.bean.Evaluate_bean;
import com.velderel.mbtt_user.utils.SPUtil;
import com.common.util.CircleImageView;

import java.util.Collections;
import java.util.List;

/**
 * 评价页面
 * 
 * 
 */
public class Evaluate extends Activity implements View.OnClickListener {

	private CircleImageView mexpress_pic;// 快递员头像
	private TextView mcourier_name;// 快递员名字
	private TextView mcontact_phone;// 联系方式
	private TextView maddress;// 地址
	private ListView mcomment_list;// 用户评论列表
	private EditText mcomment_input;// 输入评论
	private Button msend;// 发送评论
	private RatingBar mrating;// 评论星级
	/**
	 * Kept hidden until processData runs, so the page never shows half-filled data.
	 */
	private RelativeLayout mevaluate_page;// 评论页面
	private ProgressBar mloading;// 正在加载菊花
	/**
	 * Taken from the intent extra "evaluate" and sent as order_delivery_id when loading the list.
	 */
	private String evaluate;//评价ID
	/**
	 * Taken from the intent extra "details" and sent as order_id when posting a comment.
	 */
	private String details;
	
	/**
	 * These four header values are overwritten by each delivery entry in processData.
	 */
	private String userpic;
	private String phone;
	private String address;
	private String username;
	/**
	 * The list as last received, reversed in place before it is handed to the adapter.
	 */
	private List<Evaluate_bean.CurrentList> currentList;
	@ViewInject(R.id.title_tv)
	private TextView mtitle;

	@ViewInject(R.id.iv_back)
	private ImageView mback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		initview();

	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		ViewUtils.inject(this);
		mtitle.setText("评价");
		mback.setVisibility(View.VISIBLE);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 快递员头像
		mexpress_pic = (CircleImageView) findViewById(R.id.cv_express_pic);
		// 快递员名字
		mcourier_name = (TextView) findViewById(R.id.tv_courier_name);
		// 快递员联系方式
		mcontact_phone = (TextView) findViewById(R.id.tv_contact2);
		// 快递员地址
		maddress = (TextView) findViewById(R.id.tv_address2);
		// 评论列表
		mcomment_list = (ListView) findViewById(R.id.lv_comment);
		// 输入评论
		mcomment_input = (EditText) findViewById(R.id.et_comment);
		// 发送评论
		msend = (Button) findViewById(R.id.bt_send);
		// 评价星级
		mrating = (RatingBar) findViewById(R.id.rb_rating);
		// 评论页面
		mevaluate_page = (RelativeLayout) findViewById(R.id.rl_evaluate);
		// 加载进度条
		mloading = (ProgressBar) findViewById(R.id.pb_loading);

		// The ids come only from the starting intent; nothing on this screen sets them later.
		evaluate = getIntent().getStringExtra("evaluate");
		details = getIntent().getStringExtra("details");
		initdata();
		
	}

	/**
	 * 绑定资源数据
	 */
	private void initdata() {
		
		
		RequestParams params= new RequestParams();
		params.addBodyParameter("token", SPUtil.getInstance(this).ReadToken());
		params.addBodyParameter("order_delivery_id", evaluate);
		// On an error the message is shown and the spinner goes; the page stays hidden.
		new HttpPost<GsonObjModel<Evaluate_bean>>("/service/index.php?controller=user.evaluate.list",params,this) {

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				mloading.setVisibility(View.GONE);
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
				Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
				mloading.setVisibility(View.GONE);
			}

			@Override
			public void onParseSuccess(GsonObjModel<Evaluate_bean> response, String result) {
				// Only the code "10000" goes on to processData; other codes show the message and
				// stop the spinner while the page stays hidden.
				if("10000".equalsIgnoreCase(response.code)){
					Evaluate_bean resultCode = response.resultCode;
					
					processData(resultCode);
				} else {
					Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
					mloading.setVisibility(View.GONE);
				}
			}
		};
		
		

	}
	private void processData (Evaluate_bean resultCode){
		
		currentList = resultCode.currentList;
		List<Evaluate_bean.Delivery> delivery = resultCode.delivery;
		// Reverses the received order in place, e.g. entries a, b, c are shown as c, b, a.
		Collections.reverse(currentList);
		// Each entry overwrites the four fields, so with several entries the last one is shown;
		// with none, the values from an earlier load, or null on the first, remain.
		for (Evaluate_bean.Delivery evaluate : delivery) {
			userpic = evaluate.userpic;
			phone = evaluate.mobile;
			address = evaluate.address;
			username = evaluate.username;
		}
		BitmapHelp.displayOnImageView(getApplicationContext(), mexpress_pic, userpic, R.drawable.ic_courier_pic);
		mcourier_name.setText(username);
		mcontact_phone.setText(phone);
		maddress.setText(address);
		// A new adapter is set on every load, so a refresh after sending replaces the whole list.
		mcomment_list.setAdapter(new EvaluateAdapter(getApplicationContext(), currentList));
		// The send button only responds after the first successful load, so no comment can be sent
		// before the page is shown.
		msend.setOnClickListener(this);
		mloading.setVisibility(View.GONE);
		mevaluate_page.setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send:// 发送评价
			send_evaluate();
			break;

		default:
			break;
		}
	}

	/**
	 * 发送评论
	 */
	private void send_evaluate() {
		
		String comment = mcomment_input.getText().toString().trim();
		// The rating is sent as float text, e.g. 4.5 stars gives "4.5" and 5 gives "5.0".
		float rating = mrating.getRating();
		// Blank or whitespace-only input is rejected, so a rating is never sent on its own.
		if (TextUtils.isEmpty(comment)) {
			Toast.makeText(getApplicationContext(), "请输入有效评论！", Toast.LENGTH_SHORT)
					.show();
		} else {
		 RequestParams params = new 	RequestParams();
		 params.addBodyParameter("token", SPUtil.getInstance(this).ReadToken());
		 params.addBodyParameter("order_id", details);
		 params.addBodyParameter("evaluate", comment);
		 params.addBodyParameter("evaluatestar", String.valueOf(rating));
		 new HttpPost<GsonObjModel<String>>("/service/index.php?controller=evaluate.add",params , this) {

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if("10000".equalsIgnoreCase(response.code)){
					// Reloads the list so the new comment appears; the spinner is not shown again
					// during this reload.
					initdata();//刷新数据
					Toast.makeText(getApplicationContext(), "评论提交成功！", Toast.LENGTH_SHORT)
					.show();
					mcomment_input.setText("");
					// Resets the stars to 5 for the next comment.
					mrating.setRating(5);
				} else {
					Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
				}
			}
		};

		}

	}
}
