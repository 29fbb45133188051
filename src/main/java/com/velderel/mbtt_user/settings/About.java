/*
 * Shows a list of text lines fetched from the server, on a screen launched with an "about" string
 * extra. onCreate loads the layout and calls initview. initview reads that extra, uses it to
 * choose the title, wires the button that opens LawClause, and then passes the same value to
 * aboutus. aboutus posts the value as the "set" field. When the reply code is "10000", it hands
 * the returned list to an ArrayAdapter, so each string becomes one row of the ListView.
 */
package com.velderel.mbtt_user.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;

import java.util.List;

/**
 * 关于我们
 * 
 */
public class About extends BaseActivity {
	private Button mbt_fl;
	private ListView mtv_info;
	private List<String> aboutus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initview();

	}

	private void initview() {
		/* 获取父页面传入的数据 */
		String about = getIntent().getStringExtra("about");

		mtv_info = (ListView) findViewById(R.id.tv_info);
		// Only the exact value "aboutus" gets the first title; any other value, including a
		// missing extra (null), gets the second.
		if ("aboutus".equals(about)) {
			setTitle("关于我们");
		} else {
			setTitle("加入我们");
		}
		/* 法律条款 */
		mbt_fl = (Button) findViewById(R.id.bt_fl);
		mbt_fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), LawClause.class));
			}
		});
		aboutus(about);
	}

	/* 请求关于我们/加入我们的内容 */
	private void aboutus(String about) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("set", about);
		new HttpPost<GsonObjModel<List<String>>>(
				"/service/index.php?controller=system.set", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<String>> response, String result) {
				// With any other code the ListView never gets an adapter and stays empty.
				if("10000".equals(response.code)){
					aboutus = response.resultCode;
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(About.this, R.layout.layout_site_item,
					aboutus);
					mtv_info.setAdapter(adapter);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}

		};
	}

}
