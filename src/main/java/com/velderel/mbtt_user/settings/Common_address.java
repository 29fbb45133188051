/*
 * Manages the user's saved addresses through server calls that each carry the stored token.
 * onCreate injects the views and calls initview, which prepares the region picker popup and calls
 * show_address. A successful show.address reply goes to processData, which builds an AddressPager
 * over the returned list and installs the row click listener. Adding an address takes a region
 * from the picker plus typed text, posts add.address, then reloads the whole list. Tapping a row
 * remembers its index in mposition and opens a small popup whose set-default and remove actions
 * read mresult_address at that index. Row actions therefore depend on a list having loaded first.
 */
package com.velderel.mbtt_user.settings;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.AddressPager;
import com.velderel.mbtt_user.bean.Address;
import com.velderel.mbtt_user.picker.CityPicker;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.List;

/**
 * 常用地址管理
 * 
 */
public class Common_address extends Activity implements View.OnClickListener {

	@ViewInject(R.id.title_tv)
	private TextView mtitle;
	@ViewInject(R.id.iv_back)
	private ImageView mback;
	@ViewInject(R.id.tv_input_location)
	private TextView mlocation;// 地区选择框
	@ViewInject(R.id.et_input_address)
	private EditText mdetailed_address;// 详细地址输入框
	@ViewInject(R.id.bt_positive)
	private Button mpositive;
	/**
	 * Set only when the picker's confirm button is handled in onClick; positive sends them as the
	 * province, city and area fields.
	 */
	private CityPicker mcityPicker;// 城市选择器
	private String areaProvince;
	private String areaCity;
	private String areaCouny;
	private PopupWindow mLocationPopupWindow;
	private Button mselection;
	private ListView mshow_address;// 显示添加的地址
	/**
	 * Replaced on every successful load, and passed to AddressPager in processData. set_default
	 * and request_remove look up ids in it, and set_remove deletes from it.
	 */
	private List<Address> mresult_address;// 返回的当前地址
	private AddressPager maddressPager;
	private PopupWindow maddressWindow;
	private View mpop_listadress;
	/**
	 * Index of the last tapped row, written by onItemClick and read by set_default, request_remove
	 * and set_remove.
	 */
	private int mposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_address);
		// Injection must come before initview, because initview calls methods on mtitle and mback,
		// which are only filled by the @ViewInject binding.
		ViewUtils.inject(this);
		mshow_address = (ListView) findViewById(R.id.lv_current_address);

		initview();
	}

	private void initview() {
		// Inflated once and reused: each createPopupWindowLocation wraps this same view in a new
		// PopupWindow. mcityPicker and mselection are looked up from it here, so they exist before
		// the popup is ever shown.
		mViewLocation = View.inflate(getApplicationContext(), R.layout.popup_window_location, null);

		/* 城市选择器 */
		mcityPicker = (CityPicker) mViewLocation.findViewById(R.id.citypicker);
		mselection = (Button) mViewLocation.findViewById(R.id.btn_area_selection_confirm);
		mselection.setOnClickListener(this);
		mtitle.setText("常用地址管理");
		mback.setVisibility(View.VISIBLE);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		show_address();
	}

	private void show_address() {
		String readToken = SPUtil.getInstance(getApplicationContext()).ReadToken();
		if (TextUtils.isEmpty(readToken)) {
			Toast.makeText(getApplicationContext(), "登陆之后才能添加地址", Toast.LENGTH_LONG).show();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", readToken);

		new HttpPost<GsonObjModel<List<Address>>>(
				"/service/index.php?controller=show.address", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<Address>> response, String result) {
				// Only code "10000" replaces the list and rebuilds the adapter; any other code
				// keeps whatever is shown.
				if ("10000".equals(response.code)) {
					mresult_address = response.resultCode;
					processData(mresult_address);

				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}

		};
	}

	/**************************** 添加地址处理 ****************************/

	/**
	 * 点击地区进行初始化，并启动PopupWindowLocation
	 */
	@SuppressWarnings("static-access")
	@OnClick(R.id.ll_main)
	private void locationBar_click(View v) {
		createPopupWindowLocation(v);

	}

	private View mViewLocation;

	/**
	 * 滑出pop
	 */
	private void createPopupWindowLocation(View v) {
		// A fresh window is built on every tap around the shared picker view. The transparent
		// background together with setOutsideTouchable lets a touch outside the window close it.
		mLocationPopupWindow = new PopupWindow(mViewLocation, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		mLocationPopupWindow.setFocusable(true);
		mLocationPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mLocationPopupWindow.setOutsideTouchable(true);

		// v only supplies the window to attach to; Gravity.BOTTOM with zero offsets pins the
		// picker to the bottom edge.
		mLocationPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 确定保存
	 * 
	 * @param v
	 */
	@OnClick(R.id.bt_positive)
	private void positive(View v) {
		final String readToken = SPUtil.getInstance(getApplicationContext()).ReadToken();
		// An empty token warns and stops the add request.
		if (TextUtils.isEmpty(readToken)) {
			Toast.makeText(getApplicationContext(), "登陆之后才能添加地址", Toast.LENGTH_LONG).show();
			return;
		}

		// The typed detail is checked first, then the region label; the request is built only when
		// both are non-empty after trimming.
		String address = mdetailed_address.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			Toast.makeText(getApplicationContext(), "请输入详细的地址", Toast.LENGTH_SHORT).show();
		} else {
			String location = mlocation.getText().toString().trim();
			if (TextUtils.isEmpty(location)) {
				Toast.makeText(getApplicationContext(), "请选择所在地区", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", readToken);
				params.addBodyParameter("province", areaProvince);
				params.addBodyParameter("city", areaCity);
				params.addBodyParameter("area", areaCouny);
				params.addBodyParameter("address", address);

				new HttpPost<GsonObjModel<String>>(
						"/service/index.php?controller=add.address", params, this) {

					@Override
					public void onParseSuccess(GsonObjModel<String> response, String result) {
						if ("10000".equals(response.code)) {
							Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
							// After a successful add the whole list is fetched again, so the new
							// entry appears as the server returns it rather than being inserted
							// locally.
							show_address();
						}
					}

					@Override
					public void onParseError(GsonObjModel<String> response, String result) {
						super.onParseError(response, result);
					}

				};

			}
		}
	}

	/* 地址选择框 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the picker's confirm button is registered with this listener, so any other id falls
		// through.
		case R.id.btn_area_selection_confirm:

			areaProvince = mcityPicker.getProvince();
			areaCity = mcityPicker.getCity();
			areaCouny = mcityPicker.getCouny();
			// For example, a picker reading province "A", city "B" and county "C" puts "A — B — C"
			// in the label.
			String area_String = areaProvince + " — " + areaCity + " — " + areaCouny;
			// The confirm button sits inside the popup's content, so the popup has already been
			// created by the time this runs.
			mLocationPopupWindow.dismiss();
			mlocation.setText(area_String);
			break;

		default:
			break;
		}

	}

	private void processData(List<Address> resultCode) {
		// Each load builds a new adapter and a new listener, which replace the previous ones.
		maddressPager = new AddressPager(this, resultCode);
		mshow_address.setAdapter(maddressPager);
		mshow_address.setOnItemClickListener(new myOnItemClickListener());

	}

	/**
	 * Handles both row taps and the two buttons inside the row popup. The popup and its buttons
	 * are created on the first tap and reused afterwards.
	 */
	class myOnItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
		private Button mdefault;
		private Button mremove;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mposition = position;
			if (maddressWindow == null) {
				mpop_listadress = View.inflate(getApplicationContext(), R.layout.popup_addresslist_list, null);
				// Size is taken from the first tapped row only; later taps reuse that width and
				// height.
				maddressWindow = new PopupWindow(mpop_listadress, view.getWidth(), view.getHeight(), false);
				maddressWindow.setFocusable(true);
				maddressWindow.setBackgroundDrawable(new BitmapDrawable());
				maddressWindow.setOutsideTouchable(true);
				mdefault = (Button) mpop_listadress.findViewById(R.id.bt_default);
				mdefault.setOnClickListener(this);
				mremove = (Button) mpop_listadress.findViewById(R.id.bt_remove);
				mremove.setOnClickListener(this);
			}
			// Closing a showing popup first lets it reopen at the newly tapped row.
			if (maddressWindow.isShowing()) {
				maddressWindow.dismiss();
			}
			// The y offset lifts the popup from below the row back over it. For a 120-pixel row
			// the offset is -100, so the popup starts 20 pixels below the row's top.
			maddressWindow.showAsDropDown(view, 0, -view.getHeight() + 20);

			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(500);
			// A 500 ms fade from transparent to opaque runs every time the popup is shown.
			mpop_listadress.startAnimation(alphaAnimation);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_default:
				// Set-default closes the popup before its request goes out, whereas remove keeps
				// it open until the reply arrives.
				maddressWindow.dismiss();
				set_default();
				break;
			case R.id.bt_remove:
				request_remove();
				// Remove stays disabled until the delete is answered, which blocks repeated taps;
				// set_remove, a refusal or a failure turns it back on.
				mremove.setEnabled(false);
				break;

			default:
				break;
			}

		}

		private void set_remove() {
			if (maddressWindow != null) {
				maddressWindow.dismiss();
			}
			mremove.setEnabled(true);
			// This removes the entry at the remembered position from the same list the adapter
			// shows; mposition must still point at the deleted row.
			mresult_address.remove(mposition);
			// Invalidating the adapter makes the ListView redraw from the shortened list.
			maddressPager.notifyDataSetInvalidated();

		}

		/* 删除地址 */
		private void request_remove() {
			String readToken = SPUtil.getInstance(getApplicationContext()).ReadToken();
			// mposition comes from the last row tap; if the list has been replaced since then, the
			// index is read against the new list.
			Address address = mresult_address.get(mposition);
			String id = address.id;
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", readToken);
			params.addBodyParameter("address_id", id);

			new HttpPost<GsonObjModel<String>>(
					"/service/index.php?controller=del.address", params, getApplicationContext()) {

				@Override
				public void onParseSuccess(GsonObjModel<String> response, String result) {
					if ("10000".equals(response.code)) {
						set_remove();
						Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
					} else {
						// The popup closes and remove works again; the address stays listed.
						maddressWindow.dismiss();
						mremove.setEnabled(true);
						Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onParseError(GsonObjModel<String> response, String result) {
					super.onParseError(response, result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					maddressWindow.dismiss();
					mremove.setEnabled(true);
				}

			};

		}

		/* 设置默认地址 */
		private void set_default() {
			if (maddressWindow != null) {
				maddressWindow.dismiss();
			}
			String readToken = SPUtil.getInstance(getApplicationContext()).ReadToken();
			// Reads the row at mposition under the same rule as request_remove.
			Address address = mresult_address.get(mposition);
			String id = address.id;
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", readToken);
			params.addBodyParameter("address_id", id);

			new HttpPost<GsonObjModel<String>>(
					"/service/index.php?controller=default.address", params, getApplicationContext()) {

				@Override
				public void onParseSuccess(GsonObjModel<String> response, String result) {
					if ("10000".equals(response.code)) {
						Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
						// A successful change reloads the list, so the default marking shown comes
						// from the server's data.
						show_address();
					}
				}

				@Override
				public void onParseError(GsonObjModel<String> response, String result) {
					super.onParseError(response, result);
					// After the base handling, a parse error here also shows a network toast,
					// which the other requests in this screen do not add.
					Toast.makeText(getApplicationContext(), "网络不给力！", Toast.LENGTH_SHORT).show();

				}

			};

		}
	}
}
