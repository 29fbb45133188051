/*
 * Fetches the legal terms from system.set with set=lawclause and lists them one string per row.
 * Nothing is shown unless the response code is "10000".
 */
package com.velderel.mbtt_user.settings;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;

import java.util.List;

/**
 * 法律条款：每行一条，取自 system.set
 */
public class LawClause extends BaseActivity {
	private ListView mtv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		setTitle("法律条款");
		mtv_info = (ListView) findViewById(R.id.tv_info);
		RequestParams params = new RequestParams();
		params.addBodyParameter("set", "lawclause");
		new HttpPost<GsonObjModel<List<String>>>("/service/index.php?controller=system.set", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<String>> response, String result) {
				// The comparison is case-sensitive, and any other code leaves the list empty.
				if ("10000".equals(response.code)) {
					// ArrayAdapter needs this row layout to be a TextView, and the list is shown
					// as returned.
					mtv_info.setAdapter(new ArrayAdapter<String>(LawClause.this, R.layout.layout_site_item,
							response.resultCode));
				}
			}
		};
	}
}
