/*
 * Shows the logged-in user's circles, split into the ones the user owns and the others. initdata
 * posts the stored token to the circle-list service, and on code "10000" processData divides the
 * result by isowner and gives both parts to a new CircleAdapter on the list view. onResume also
 * calls initdata, so the list is fetched in onCreate and again on every resume, which reloads it
 * after returning from AddCircle.
 */
package com.velderel.mbtt_user.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.CircleAdapter;
import com.velderel.mbtt_user.bean.Circle_Bean;
import com.velderel.mbtt_user.circle.AddCircle;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class My_Circle extends Activity {
	@ViewInject(R.id.iv_back)
	private ImageView mback;
	@ViewInject(R.id.iv_add)
	private ImageView madd;
	private TextView mtitle;
	private ListView mfound;
	private CircleAdapter adapter;
	private List<Circle_Bean> my_circle;
	private List<Circle_Bean> circle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_circle);
		initview();
		initdata();
	}

	private void initdata() {
		String token = SPUtil.getInstance(this).ReadToken();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		// The token travels in the query string, while "circle" = "user" is sent as a body
		// parameter.
		params.addBodyParameter("circle", "user");
		new HttpPost<GsonObjModel<List<Circle_Bean>>>("/service/index.php?controller=delivery.circle.list", params,
				this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<Circle_Bean>> result, String listStr) {
				if ("10000".equalsIgnoreCase(result.code)) {
					processData(result.resultCode);
				} else {
					Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On first launch this runs right after onCreate's own call, so two list requests are
		// sent.
		initdata();
	}

	private void initview() {
		mfound = (ListView) findViewById(R.id.lv_mycircle);
		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText("我的圈子");
		// Injection runs after the findViewById calls but before mback and madd are used, because
		// those two fields are filled only by injection.
		ViewUtils.inject(this);
		mback.setVisibility(View.VISIBLE);
		madd.setVisibility(View.VISIBLE);

	}

	@OnClick(R.id.iv_back)
	private void back(View v) {
		finish();
	}

	@OnClick(R.id.iv_add)
	private void add(View v) {
		startActivity(new Intent(this, AddCircle.class));
	}

	private void processData(List<Circle_Bean> list) {
		my_circle = new ArrayList<Circle_Bean>();
		circle = new ArrayList<Circle_Bean>();
		// Only an isowner value of exactly 1 counts as owned; every other value goes to circle,
		// and each part keeps the server's order. An empty list gives two empty parts, and the
		// adapter is still set.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isowner == 1) {
				my_circle.add(list.get(i));
			} else {
				circle.add(list.get(i));
			}
		}
		// Each successful fetch builds new lists and a new adapter instead of updating the old
		// ones.
		adapter = new CircleAdapter(this, my_circle, circle,mfound);
		mfound.setAdapter(adapter);
	}
}
