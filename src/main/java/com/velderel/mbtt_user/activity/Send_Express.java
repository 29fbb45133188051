/*
 * Collects a pickup address, a destination province and a set of nearby couriers, then opens
 * WaitReceiveActivity with them as extras. On start it reads the position, detailed address and
 * coordinates from the launching intent. It then asks the server for couriers near those
 * coordinates and for the user's saved addresses. Two indicator images record which pickup source
 * is chosen: the current location plus the typed detail, or the saved common address, which can be
 * picked only when one marked "1" was found. Courier choice is kept in each bean's isselect flag,
 * set by row clicks or the check-all icon and read when sending.
 */
package com.velderel.mbtt_user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.adapter.Send_ExpressAdapter;
import com.velderel.mbtt_user.bean.Address;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.List;

/**
 * 我要寄快递
 */

public class Send_Express extends BaseActivity implements OnItemClickListener,OnClickListener {

	/**
	 * Rebuilt on every showDestinationList call.
	 */
	private ListView mlv_site;
	private PopupWindow mpop_site;
	private TextView mdestination;
	private ProgressDialog mProgress;
	private EditText maddress;
	private TextView met_location;
	private ImageView miv_choose,miv_choose1;
	private TextView met_common;
	/**
	 * Holds the province names for the open popup; the item click reads from it by position.
	 */
	private String[] strings ;
	private ListView mlv_express;
	/**
	 * Null until express() succeeds. Rows can only be clicked after that, because the list adapter
	 * is set at the same moment.
	 */
	private List<Send_ExpressBean> mlist;
	private Send_ExpressAdapter adapter;
	private ImageView miv_checkall;
	/**
	 * Tracks whether the last check-all tap selected or cleared every courier; single row clicks
	 * do not change it.
	 */
	private boolean isAll=false;
	/**
	 * Set by show_address; true only when a saved address marked "1" was found.
	 */
	private boolean iscommon;
	private Button mpositive;
	/**
	 * Read as strings from the intent and passed on unchanged, both to the nearby request and to
	 * WaitReceiveActivity.
	 */
	private String latitude;
	private String longitude;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send__express);
		initview();
	}
	private void initview() {
		setTitle("我要发快递！");
		Intent intent = getIntent();
		String myPosition = intent.getStringExtra("myPosition");
		String _detailed = intent.getStringExtra("detailed");
		// The coordinates must be read before express() runs below, because it sends them as query
		// parameters.
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		maddress = (EditText) findViewById(R.id.tv_address);
		if (_detailed!=null) {
			maddress.setText(_detailed);
		}
		met_location = (TextView) findViewById(R.id.et_location);
		met_location.setOnClickListener(this);
		if (myPosition!=null) {
			met_location.setText(myPosition);
		}
		mdestination = (TextView) findViewById(R.id.tv_destination);
		mdestination.setOnClickListener(this);
		mpositive = (Button) findViewById(R.id.bt_positive);
		mpositive.setOnClickListener(this);
		mlv_express = (ListView) findViewById(R.id.lv_express);
		mlv_express.setOnItemClickListener(this);
		miv_choose = (ImageView) findViewById(R.id.iv_choose);
		miv_choose1 = (ImageView) findViewById(R.id.iv_choose1);
		met_common = (TextView) findViewById(R.id.et_common);
		met_common.setOnClickListener(this);
		miv_checkall = (ImageView) findViewById(R.id.iv_checkall);
		miv_checkall.setOnClickListener(this);
		// Both requests start here without waiting for each other; their results fill different
		// views.
		express();
		show_address();

	}
	/**
	 * 显示我的常用地址
	 */
	private void show_address() {
		// With no token the request is skipped, so iscommon stays false and the common-address
		// text keeps its layout value.
		String readToken = SPUtil.getInstance(getApplicationContext()).ReadToken();
		if (TextUtils.isEmpty(readToken)) {
			Toast.makeText(getApplicationContext(), "登陆之后才能添加地址", Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", readToken);
		new HttpPost<GsonObjModel<List<Address>>>(
				"/service/index.php?controller=show.address", params, this){

			@Override
			public void onParseSuccess(GsonObjModel<List<Address>> response,
									   String result) {
				if ("10000".equals(response.code)) {
					List<Address> mlist = response.resultCode;
					// Stops at the first address marked "1" and shows its province, city, area and
					// street joined with no separators. Each earlier entry sets the "not set"
					// text, and a later match overwrites it. For marks "0","1", the text is first
					// replaced, then filled from the second address. An empty list runs neither
					// branch.
					for (int i = 0; i < mlist.size(); i++) {
						String mark = mlist.get(i).mark;
						if ("1".equals(mark)) {
							Address address = mlist.get(i);
							met_common.setText(address.province+address.city+address.area+address.address);
							iscommon = true;
							break;
						}else{
							iscommon = false;
							met_common.setText("没有设置常用地址");
						}
					}
				}
				
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}
		};
		

	}
	@Override
	public void onClick(View v) {
		// BaseActivity sees the click before the switch below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_destination:
			showDestinationList();
			break;
		case R.id.bt_positive:
			sendExpress();
			break;
		// 选择当前位置
		case R.id.et_location:
			// sendExpress reads these two visibilities to decide which address to send.
			miv_choose.setVisibility(View.VISIBLE);
			miv_choose1.setVisibility(View.INVISIBLE);
			break;
			// 选择常用地址
		case R.id.et_common:
			if (iscommon) {
				miv_choose.setVisibility(View.INVISIBLE);
				miv_choose1.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(this, "没有设置常用地址不可以点！", Toast.LENGTH_SHORT).show();
			}
			
			break;
			//点击全选
		case R.id.iv_checkall:
			Log.e("TAG", "iv_checkall");
			// Courier data may not have arrived yet. The adapter is created together with mlist,
			// so past this check it is non-null.
			if (mlist == null) {
				break;
			}
			// Alternates between selecting and clearing every bean, then redraws the list.
			if (!isAll) {
                for (int i = 0; i < mlist.size(); i++) {
                    mlist.get(i).isselect = true;
                    isAll=true;
                }
            }else{
                //取消全选
                for (int i = 0; i < mlist.size(); i++) {
                    mlist.get(i).isselect = false;
                    isAll=false;
                }
            }
            //有数据改变，就要刷新
            adapter.notifyDataSetChanged();
			break;
			//返回
		case R.id.iv_back:
			finish();
			break;
		}
		
	}
	/**
	 * 立即发货
	 */
	private void sendExpress() {
		Intent intent = new Intent(this, WaitReceiveActivity.class);
		String _address = maddress.getText().toString().trim();
		// The current location (iv_choose shown) needs the detailed address; a common one does not.
		if (miv_choose.getVisibility() == View.VISIBLE&&TextUtils.isEmpty(_address)) {
			Toast.makeText(getApplicationContext(), "请输入详细地址", Toast.LENGTH_SHORT).show();
		}else{
			// When neither indicator is visible, the common-address text is sent.
			int choose = miv_choose.getVisibility();
			int choose1 = miv_choose1.getVisibility();
			Log.e("TAG", choose+"详细地址");
			Log.e("TAG", choose1+"常用地址");
			if (choose==View.VISIBLE) {
				
				String _location = met_location.getText().toString().trim();
				// The location and the detailed address are joined with no separator.
				intent.putExtra("address", _location+_address);
			}else{
				String _common = met_common.getText().toString().trim();
				intent.putExtra("address", _common);
			}
			String _destination = mdestination.getText().toString().trim();
			intent.putExtra("destination", _destination);
			// Joins the ids of selected couriers with commas and drops the trailing comma: ids 3
			// and 7 give "3,7". With nothing selected, or no list, the site extra is left out.
			StringBuilder sb = new StringBuilder();
			if (mlist!=null) {
				for (int i = 0; i < mlist.size(); i++) {
					if (mlist.get(i).isselect) {
						sb.append(mlist.get(i).id).append(",");
					}
				}
				if (sb.length()>0) {
					intent.putExtra("site", sb.toString().substring(0, sb.toString().length()-1));
				}
			}
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			startActivity(intent);
		}
	}
	/**
	 * 显示目的地
	 */
	private void showDestinationList() {
		// A new list and a new popup are built on every call, so no earlier popup is reused.
		mlv_site = new ListView(getApplicationContext());
		strings = new String[]{
				"北京市","天津市","上海市","重庆市","河北省","河南省","云南省","辽宁省",
				"黑龙江省","湖南省","安徽省","山东省","新疆维吾尔","江苏省","浙江省","江西省","湖北省","广西壮族",
				"甘肃省","山西省","内蒙古","陕西省","吉林省","福建省","贵州省","广东省","青海省","西藏","四川省","宁夏回族",
				"海南省"};

		// This local adapter serves only the province list, and inside this method it hides the
		// courier adapter field.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.layout_site_item, strings);
		mlv_site.setDivider(new ColorDrawable(Color.GRAY));
		mlv_site.setDividerHeight(1);
		mlv_site.setAdapter(adapter);

		// 显示到目的地输入框下面
		mpop_site = null;
		if (mpop_site == null) {
			mpop_site = new PopupWindow(this);
			// The popup is as wide as the destination field and drops down directly beneath it.
			mpop_site.setWidth(mdestination.getWidth());
			mpop_site.setHeight(LayoutParams.MATCH_PARENT);
			mpop_site.setContentView(mlv_site);
			// Being focusable lets the popup take touches while it is shown.
			mpop_site.setFocusable(true); // 获取焦点
			mpop_site.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
		}

		mpop_site.showAsDropDown(mdestination, 0, 0);

		mlv_site.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Reads the name from strings, which this call has just filled, then closes the
				// popup.
				String site = strings[position];
				mdestination.setText(site);
				mpop_site.dismiss();
			}
		});

	}
	/**
	 * 附近可发快递公司
	 */
	private void express() {
		RequestParams params = new RequestParams();
		String readToken = SPUtil.getInstance(getApplicationContext()).ReadToken();
		// The token is sent as read, without the empty check that show_address makes.
		params.addQueryStringParameter("token", readToken);
		params.addQueryStringParameter("longitude", longitude);
		params.addQueryStringParameter("latitude", latitude);
		new HttpPost<GsonObjModel<List<Send_ExpressBean>>>(
				"/service/index.php?controller=delivery.nearby", params, Send_Express.this){

			@Override
			public void onParseSuccess(GsonObjModel<List<Send_ExpressBean>> response,
									   String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					// The list and its adapter are replaced together, so check-all and
					// notifyDataSetChanged act on the list that is shown.
					mlist = response.resultCode;
					adapter = new Send_ExpressAdapter(getApplicationContext(), mlist);
					mlv_express.setAdapter(adapter);
				}
				
			}
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}
		};
		

	}
	/**
	 * 快递公司集合
	 *
	 */
	public class Send_ExpressBean{

			public String id;
			public String pic;
			public String expressname;
			public String mobile;
			public String username;
			public String site_company;
			public String company_pic;
			/**
			 * Changed only by row clicks and check-all here; sendExpress reads it to build the
			 * site list.
			 */
			public boolean isselect;

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's tag holds the adapter's ViewHolder. The checkbox is toggled and its new state
		// copied into the bean at the same position, so sendExpress and check-all see it.
		Send_ExpressAdapter.ViewHolder holder = (Send_ExpressAdapter.ViewHolder) view.getTag();
		holder.cb_select.toggle();
		mlist.get(position).isselect=holder.cb_select.isChecked();
	}

}
