/*
 * Shows a circle member's profile (avatar, name, sex, phone and company) from the
 * Circle_Member_Bean passed under "circle". It also lets a circle owner remove that member. The
 * delete button appears only when an owner views a member who is not the owner. Pressing it opens
 * a confirmation dialog whose positive button calls cicle_delete. That method posts the token,
 * circle_id and delivery_id. On a "10000" reply it closes the dialog and returns to
 * Circle_Member_Manage; on any other code it shows the server message.
 */
package com.velderel.mbtt_user.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Circle_Member_Bean;
import com.velderel.mbtt_user.utils.SPUtil;

/**
 * 普通成员个人资料
 */
public class Circle_Personal_Data extends Activity implements View.OnClickListener {

	private ImageView mback;
	private TextView mtitle;
	private TextView mname;
	private TextView muser_name;
	private TextView muser_sex;
	private TextView muser_phone;
	private TextView muser_company;
	private Circle_Member_Bean circle_Bean;
	private ImageView muserpic;
	private Button mdelete;
	/**
	 * Created on the first showDialog call and then reused. Each call sets the title again with
	 * the current member's name.
	 */
	private AlertDialog.Builder mbuilder;
	/**
	 * The dialog from the latest showDialog call. The success callback of cicle_delete dismisses
	 * it.
	 */
	private AlertDialog mshow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_personal_data);
		initview();
	}

	private void initview() {
		circle_Bean = (Circle_Member_Bean) getIntent().getSerializableExtra(
				"circle");
		mdelete = (Button) findViewById(R.id.bt_delete);
		mdelete.setOnClickListener(this);
		// The stored "isowner" flag reads as 0 when unset. Three cases follow: an owner (1)
		// viewing a non-owner member sees the button, an owner viewing the owner does not, and any
		// other viewer never sees it.
		int isowner=SPUtil.getInstance(getApplicationContext()).read("isowner", 0);
		if(isowner==1){ //圈主
			if(circle_Bean.is_owner==1){//该成员为圈主 隐藏底部删除控件
				mdelete.setVisibility(View.GONE);
			}else{
				mdelete.setVisibility(View.VISIBLE);
			}
		}else{
			mdelete.setVisibility(View.GONE);
		}
		muserpic = (ImageView) findViewById(R.id.iv_userpic);
		BitmapHelp.displayOnImageView(getApplicationContext(), muserpic,
				circle_Bean.userpic, R.drawable.ic_user_pic);
		mname = (TextView) findViewById(R.id.tv_name);
		muser_name = (TextView) findViewById(R.id.tv_user_name);
		muser_sex = (TextView) findViewById(R.id.tv_sex);
		muser_phone = (TextView) findViewById(R.id.tv_phone);
		muser_company = (TextView) findViewById(R.id.tv_company);

		// The username fills both the header name and the name row.
		mname.setText(circle_Bean.username);
		muser_name.setText(circle_Bean.username);
		muser_sex.setText(circle_Bean.sex);
		muser_phone.setText(circle_Bean.mobile);
		muser_company.setText(circle_Bean.site_company);
		mback = (ImageView) findViewById(R.id.iv_back);
		mback.setVisibility(View.VISIBLE);
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText("个人资料");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_delete:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出dialog 给予用户选择
	 */
	private void showDialog() {
		if (mbuilder == null)
			mbuilder = new AlertDialog.Builder(Circle_Personal_Data.this);
		// setCancelable(false) blocks closing by the back key or an outside tap, so the dialog
		// ends only through its two buttons. Cancel does nothing further.
		mbuilder.setTitle("确认要将" + circle_Bean.username + "删除?")
				.setMessage("这个操作不可挽回！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cicle_delete();
					}
				}).setNegativeButton("取消", null).setCancelable(false);

		mshow = mbuilder.show();

	}

	/**
	 * 删除成员
	 */
	private void cicle_delete() {
		RequestParams params = new RequestParams();
		String _token = SPUtil.getInstance(Circle_Personal_Data.this)
				.ReadToken();
		params.addBodyParameter("token", _token);
		params.addBodyParameter("circle_id", circle_Bean.circle_id);
		params.addBodyParameter("delivery_id", circle_Bean.delivery_id);
		// Unlike the other circle requests, this one sends no circle=user field, only the token
		// and the two ids.
		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=delivery.delmember", params,
				Circle_Personal_Data.this) {
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					Toast.makeText(getApplicationContext(), "成员 已被删除!",
							Toast.LENGTH_SHORT).show();
					mshow.dismiss();
					Intent intent = new Intent(getApplicationContext(),
							Circle_Member_Manage.class);
					// Brings an existing Circle_Member_Manage forward and clears the screens above
					// it, including this one, if it is on the back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					// The member stays in place and the dialog reference is left as it is. The
					// button can be pressed again, which builds a new dialog.
					Toast.makeText(getApplicationContext(), response.message,
							Toast.LENGTH_SHORT).show();
				}
			};

			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			};
		};
	}
}
