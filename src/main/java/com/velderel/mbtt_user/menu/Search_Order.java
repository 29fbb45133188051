/*
 * Express tracking screen with two paths. initview loads a public tracking page into the WebView
 * with JavaScript turned on, and hides the progress bar once a page finishes loading. The submit
 * button works only for a logged-in user: it sends the waybill and company fields with the saved
 * token to the order.search controller and fills the list with the returned tracking entries. A
 * response with any code other than 10000 leaves the list as it was.
 */
package com.velderel.mbtt_user.menu;

import android.app.Activity;
import android.content.Context;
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

public class Search_Order extends Activity {

	@ViewInject(R.id.lv_order)
	private ListView lv_order;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.et_number2)
	private EditText et_number2;
	@ViewInject(R.id.et_number3)
	private EditText et_number3;

	private Context context=this;
	private String mtoken;
	private String order_waybill;
	private String site_company;
	
 
	/**
	 * Tracking entries from the last successful search, shared with the adapter built from them.
	 */
	private List<OrderDetail.wuliu> list;
	/**
	 * Found in initview rather than injected. The loading bar is hidden when a page finishes, and
	 * nothing in this class shows it again.
	 */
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
		String Url2 = "http://m.kuaidi100.com/index_all.html";
			mquery.loadUrl(Url2);

			mquery.getSettings().setJavaScriptEnabled(true);
	}
	
	@OnClick( { R.id.btn_submit })
	private void MyClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// When is_login is false, the click does nothing and shows no message.
			if(islogin()){
				requestOrder();
			}
			break;
		default:
			break;
		}
	}
	
	private void requestOrder() {

		// Neither field is checked for emptiness; empty strings are sent as they are.
		order_waybill = et_number2.getText().toString().trim();
		site_company = et_number3.getText().toString().trim();
	
		mtoken = SPUtil.getInstance(Search_Order.this).ReadToken();

		RequestParams params = new RequestParams();
		// These parameters go into the query string, not the request body as in the recommend
		// request.
		params.addQueryStringParameter("token", mtoken);
		params.addQueryStringParameter("order_waybill", order_waybill);
		params.addQueryStringParameter("site_company", site_company);

		new HttpPost<GsonObjModel<OrderDetail>>("/service/index.php?controller=order.search",
				params,Search_Order.this) {

			@Override
			public void onParseSuccess(GsonObjModel<OrderDetail> response,
					String result) {
				// For example, a reply with code 10000 and three wuliu entries shows three rows,
				// and a reply with no entries empties the list.
				if ("10000".equalsIgnoreCase(response.code)) {
					OrderDetail detail = response.resultCode;
					// A missing wuliu array counts as an empty one.
					list = detail.wuliu != null ? detail.wuliu : new ArrayList<OrderDetail.wuliu>();
					Log.e("物流", list.size() + "");
					// An empty list clears the rows of an earlier search.
					if (list.size() > 0) {
						lv_order.setAdapter(new OrderDetailAdapter(context,list));
					}else{
						lv_order.setAdapter(null);
						Log.e("物流请求", "请求失败");
					}
					
				}	
			}
		};
	}
	//判断是否登陆
	private boolean islogin() {
		return SPUtil.getInstance(Search_Order.this).read("is_login", false);
	}
	
	@OnClick(R.id.iv_back)
	private void back(View v) {
		finish();
	}
	
}
