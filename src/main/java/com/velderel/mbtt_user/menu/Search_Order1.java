/*
 * The same express tracking screen as Search_Order, except that the first web page is built from
 * the english_site and order_waybill extras of the starting Intent. The caller therefore lands
 * directly on the result for one waybill. The form works the same way: a logged-in user's submit
 * sends the typed waybill, the company and the saved token to the order.search controller. The
 * tracking entries returned with code 10000 are then listed.
 */
package com.velderel.mbtt_user.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.OrderDetailAdapter;
import com.velderel.mbtt_user.bean.OrderDetail;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class Search_Order1 extends Activity {

	
	@ViewInject(R.id.lv_order)
	private ListView lv_order;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.et_number2)
	private EditText et_number2;
	@ViewInject(R.id.et_number3)
	private EditText et_number3;

	private Context context = this;
	private String mtoken;
	private String order_waybill;
	private String site_company;

	private List<OrderDetail.wuliu> list;
	private ProgressBar mloading;
	private WebView mquery;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_order_search);
		ViewUtils.inject(this);
		initview();
	}

	private void initview() {
		Intent intent = getIntent();
		String english_site= intent.getStringExtra("english_site");
		// This local variable only feeds the start URL. The order_waybill field is set later, from
		// the form, in requestOrder.
		String order_waybill= intent.getStringExtra("order_waybill");
		mquery = (WebView) findViewById(R.id.wb_order);
		mloading = (ProgressBar) findViewById(R.id.pb_loading);
		iv_back.setVisibility(View.VISIBLE);
		title_tv.setText("快递查询");
		mquery.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				mloading.setVisibility(View.GONE);

			}
		});
		// The extras are inserted as they are. With extras x and 123, the page gets type=x and
		// postid=123 and jumps to the result anchor. A missing extra is concatenated as the text
		// null.
		String Url1 = "http://m.kuaidi100.com/index_all.html?type=" + english_site + "&postid="+order_waybill+"#result";
			String Url2 = "http://www.kuaidihelp.com/result/query?company="+english_site+"&orderid="+order_waybill+"#result";
		mquery.loadUrl(Url1);

		mquery.getSettings().setJavaScriptEnabled(true);
	}

	@OnClick({ R.id.btn_submit })
	private void MyClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// Without the saved is_login flag, the click is ignored silently.
			if (islogin()) {
				requestOrder();
			}
			break;
		default:
			break;
		}
	}

	private void requestOrder() {

		// The typed values are sent without an empty check and are separate from the extras used
		// for the start page.
		order_waybill = et_number2.getText().toString().trim();
		site_company = et_number3.getText().toString().trim();

		mtoken = SPUtil.getInstance(Search_Order1.this).ReadToken();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", mtoken);
		params.addQueryStringParameter("order_waybill", order_waybill);
		params.addQueryStringParameter("site_company", site_company);

		new HttpPost<GsonObjModel<OrderDetail>>("/service/index.php?controller=order.search",
				params, Search_Order1.this) {

			@Override
			public void onParseSuccess(GsonObjModel<OrderDetail> response,
					String result) {
				// Other codes leave the list unchanged. With code 10000 and two entries, the
				// adapter gets a list of two and shows two rows.
				if ("10000".equalsIgnoreCase(response.code)) {
					OrderDetail detail = response.resultCode;
					// A missing wuliu array counts as an empty one.
					list = detail.wuliu != null ? detail.wuliu : new ArrayList<OrderDetail.wuliu>();
					Log.e("物流", list.size() + "");
					// An empty result list clears the rows of an earlier search.
					if (list.size() > 0) {
						lv_order.setAdapter(new OrderDetailAdapter(context,
								list));
					} else {
						lv_order.setAdapter(null);
						Log.e("物流请求", "请求失败");
					}

				}
			}
		};
	}

	// 判断是否登陆
	private boolean islogin() {
		return SPUtil.getInstance(Search_Order1.this).read("is_login", false);
	}

	/**
	 * Bound by xUtils to the back icon, which initview makes visible.
	 */
	@OnClick(R.id.iv_back)
	private void back(View v) {
		finish();
	}

}
