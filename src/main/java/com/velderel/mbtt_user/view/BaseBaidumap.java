/*
 * Shows a Baidu map of nearby courier sites around the user's current position and routes the user
 * to sending, address and location screens. onCreate initializes the map SDK and sets the layout,
 * and initview then binds the views and calls initBaidumapview, which configures the map and
 * starts the location client. Each location fix stores the coordinates and address in public
 * fields, reloads the sites through getuser_map, reports the position through getlocation, and
 * recenters the map. Each site marker carries its UserMapBean, so a tap opens a reused popup with
 * the site's details and distance. The lifecycle methods forward to mMapView, which only initview
 * assigns, so initview has to run before onResume.
 */
package com.velderel.mbtt_user.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.CircleImageView;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.activity.Express_Delivery;
import com.velderel.mbtt_user.activity.GPSLocationActivity;
import com.velderel.mbtt_user.activity.LoginActivity;
import com.velderel.mbtt_user.activity.Send_Express;
import com.velderel.mbtt_user.bean.UserMapBean;
import com.velderel.mbtt_user.settings.Common_address;
import com.velderel.mbtt_user.utils.SPUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 *         基本的userMap
 */
public class BaseBaidumap extends Activity implements View.OnClickListener {
	protected MapView mMapView;
	/**
	 * Obtained from mMapView in initBaidumapview. The site markers, the my-location layer and the
	 * info window are all drawn on it.
	 */
	public BaiduMap mBaiduMap;
	private BitmapDescriptor mCurrentMarker;// BitmapDescriptor遮盖物的内容
	private MyLocationConfiguration.LocationMode mCurrentMode;// 图片定位模式

	protected LocationClient mLocClient;// 定位服务的客户端。宿主程序在客户端声明此类，并调用，目前只支持在主线程中启动
	/**
	 * Created when the field is initialized, so it already exists when initBaidumapview registers
	 * it with the location client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();// 定位接口

	/**
	 * Inflated without a parent and never attached. initInfoWindow turns it into a bitmap for
	 * infoWindow, with mtipTextView holding the address text.
	 */
	protected View mtipView;// 定位提示图层显示
	protected TextView mtipTextView;// 定位点击客户显示的信息
	protected InfoWindow infoWindow;// 百度地图的信息窗.
	/**
	 * Shared by the location listener and LocationOverlay. When it is true, the next tap on the
	 * location icon shows infoWindow; when it is false, that tap hides it.
	 */
	public boolean isShowInfoWindow = false;
	private TextView mtv_nationwide;// 全国分站
	private TextView mtv_city_wide;// 同城快递
	private TextView mcurrent_position;// 定位按钮
	private TextView mcommon;// 常用地址
	private ImageView mvoice;// 语音输入地址
	/**
	 * Replaced with the address string of each location fix and passed on as an intent extra to
	 * the screens this activity opens.
	 */
	public String myPosition;// 定位显示的信息
	private Button msend_express;// 立即寄件
	private List<UserMapBean> usermap;
	/**
	 * These stay 0.0 until the first location fix, so any site request before then sends 0.0
	 * coordinates.
	 */
	public double latitude;
	public double longitude;
	/**
	 * Holds the icon of the most recently added marker; onStop recycles it.
	 */
	private BitmapDescriptor bdGround = null;
	/**
	 * Created on the first marker tap and reused for every later tap.
	 */
	private PopupWindow mmarker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK has to be initialized before setContentView inflates the layout that contains
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_main);
	}

	protected void initview() {
		mtipView = View.inflate(this, R.layout.layout_baidumap_location_tip, null);
		mtipTextView = (TextView) mtipView.findViewById(R.id.tv_view_fragment_campus_baidumap_location_tip);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mcommon = (TextView) findViewById(R.id.tv_common);
		mcommon.setOnClickListener(this);
		mvoice = (ImageView) findViewById(R.id.iv_voice);
		mvoice.setOnClickListener(this);
		mtv_nationwide = (TextView) findViewById(R.id.tv_nationwide);
		mtv_nationwide.setOnClickListener(this);
		mtv_city_wide = (TextView) findViewById(R.id.tv_city_wide);
		mtv_city_wide.setOnClickListener(this);
		msend_express = (Button) findViewById(R.id.bt_send_express);
		msend_express.setOnClickListener(this);
		mcurrent_position = (TextView) findViewById(R.id.tv_current_position);
		mcurrent_position.setOnClickListener(this);
		// Requests sites before the first fix, using whatever latitude and longitude hold at this
		// point.
		getuser_map(null);
		initBaidumapview();// 初始化基本信息

	}

	/**
	 * With no stored token and an existing map, clears every overlay and sends no request.
	 * Otherwise it posts the token, the current coordinates, a distance of "5" and, when given, a
	 * site_company filter.
	 */
	public void getuser_map(String site_company) {
		SPUtil sputil = SPUtil.getInstance(getApplicationContext());
		final String mToken = sputil.ReadToken();
		if (mToken == null && mBaiduMap != null) {
			mBaiduMap.clear();
		} else {
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("token", mToken);
			rp.addBodyParameter("longitude", String.valueOf(longitude));
			rp.addBodyParameter("latitude", String.valueOf(latitude));
			rp.addBodyParameter("distance", "5");
			if (site_company != null) {
				rp.addBodyParameter("site_company", site_company);
			}
			// The anonymous subclass is only constructed. onParseSuccess receives the parsed list
			// of sites.
			new HttpPost<GsonObjModel<List<UserMapBean>>>("/service/index.php?controller=user.map", rp, BaseBaidumap.this) {

				@Override
				public void onParseSuccess(GsonObjModel<List<UserMapBean>> object, String result) {
					// Markers are drawn only when the code equals "10000", ignoring case. Any
					// other code shows the server's message in a toast.
					if ("10000".equalsIgnoreCase(object.code)) {
						usermap = object.resultCode;
						// Markers are added without removing earlier ones; only the clear in the
						// no-token branch removes overlays.
						for (UserMapBean userMapBean : usermap) {
							// The coordinates arrive as strings. Double.valueOf throws
							// NumberFormatException on non-numeric text.
							LatLng point = new LatLng(Double.valueOf(userMapBean.latitude),
									Double.valueOf(userMapBean.longitude));
							// The icon is chosen by an exact match of site_company against six
							// known names. Any other name falls through to the default icon.
							if ("圆通快递".equals(userMapBean.site_company)) {
								bdGround = BitmapDescriptorFactory.fromResource(R.drawable.ic_yuantong);
							} else if ("全峰快递".equals(userMapBean.site_company)) {
								bdGround = BitmapDescriptorFactory.fromResource(R.drawable.ic_quanfeng);
							} else if ("韵达快递".equals(userMapBean.site_company)) {
								bdGround = BitmapDescriptorFactory.fromResource(R.drawable.ic_yunda);
							} else if ("中通快递".equals(userMapBean.site_company)) {
								bdGround = BitmapDescriptorFactory.fromResource(R.drawable.ic_zto);
							} else if ("申通快递".equals(userMapBean.site_company)) {
								bdGround = BitmapDescriptorFactory.fromResource(R.drawable.ic_sto);
							} else if ("顺丰快递".equals(userMapBean.site_company)) {
								bdGround = BitmapDescriptorFactory.fromResource(R.drawable.ic_shunfeng);
							}else{//如果没有识别的公司名字则设置默认图片
								bdGround = BitmapDescriptorFactory.fromResource(R.drawable.umeng_socialize_location_on);
							}
							MarkerOptions optionA = new MarkerOptions().position(point).icon(bdGround);
							Marker marker = (Marker) (mBaiduMap.addOverlay(optionA));
							// 给Marker设置值
							Bundle bundle = new Bundle();
							// The bean is stored under "info" so that onMarkerClick can read it
							// back from the marker.
							bundle.putSerializable("info", userMapBean);
							marker.setExtraInfo(bundle);

							// The map is recentered on each site in turn, so it ends centered on
							// the last site in the list.
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
							mBaiduMap.setMapStatus(u);
						}
					} else {
						Toast.makeText(mContext, object.message, Toast.LENGTH_SHORT).show();
					}
				}
			};
		}

	}

	// 隐藏百度地图的放大放小 [UI控制]
	private void gonebaidumap() {
		// Hides the first ZoomControls child found in the MapView, if there is one.
		int count = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null) {
			zoom.setVisibility(View.GONE);
		}
		int count2 = mMapView.getChildCount();
		View scale = null;
		for (int i = 0; i < count2; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				scale = child;
				break;
			}
		}
		if (scale != null) {
			scale.setVisibility(View.GONE);
		}
		// Turns off the compass and the tilt gesture.
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);

	}

	// 初始化百度地图基本参数
	private void initBaidumapview() {
		// Sets up the map before starting location, because the listener writes location data into
		// mBaiduMap.
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMyLocationClickListener(new LocationOverlay());
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_loca);
		// false turns off the direction display. ic_loca replaces the default location marker.
		MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker);
		mBaiduMap.setMyLocationConfigeration(config);
		mBaiduMap.setMyLocationEnabled(true);// 开启地图的定位图层

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		// The timeout is given in milliseconds, so 10000 is 10 seconds.
		option.setTimeOut(10000);
		// Baidu's lat/lng coordinates match the map's own system, so fixes can be placed on the
		// map without conversion.
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		// Starts at zoom level 15. Later recentering keeps the current zoom.
		MapStatus ms = new MapStatus.Builder().zoom(15).build();
		// 设定地图的状态
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.setMapStatus(msu);
		mLocClient.setLocOption(option);
		mLocClient.requestLocation();// 调用此方法开始定位。
		mLocClient.start();
		gonebaidumap();
		// 点击图标时的监听器
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			private View popup;

			public boolean onMarkerClick(Marker marker) {
				// 获取extarinfo对象
				Bundle info = marker.getExtraInfo();
				// Reads back the bean that getuser_map stored under "info".
				final UserMapBean userMapBean = (UserMapBean) info.getSerializable("info");

				LatLng polyLatlng = marker.getPosition();

				// Converts the marker's position to screen pixels and lifts it by 10.
				// showAtLocation then offsets the popup by a further -200 x and -110 y relative to
				// the decor view.
				Point p = mBaiduMap.getProjection().toScreenLocation(polyLatlng);
				p.y -= 10;
				// The `popup` field keeps the content view, so each later tap refills the same
				// TextViews.
				if (mmarker == null) {
					// 获得一个popup
					popup = View.inflate(getApplicationContext(), R.layout.layout_pop, null);
					mmarker = new PopupWindow(BaseBaidumap.this);
					mmarker.setContentView(popup);
					// 设置popupWindow的宽和高
					mmarker.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
					mmarker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					// 设置popupWindow 获取焦点
					mmarker.setFocusable(true);
					// 设置popupWindow 点击周围消失
					mmarker.setOutsideTouchable(true);
					mmarker.update();
				}
				TextView company = (TextView) popup.findViewById(R.id.tv_company);
				company.setText(userMapBean.site_company + " | ");
				TextView address = (TextView) popup.findViewById(R.id.tv_address);
				address.setText(userMapBean.address);
				TextView username = (TextView) popup.findViewById(R.id.tv_username);
				username.setText(userMapBean.username);
				TextView distance = (TextView) popup.findViewById(R.id.tv_distance);
				// getDistance returns metres, so dividing by 1000 gives kilometres. Worked
				// example: 1234.5 m becomes "1.23KM", and 2000 m becomes "2KM".
				float distance1 = (float) (getDistance(latitude, longitude, Double.valueOf(userMapBean.latitude),
						Double.valueOf(userMapBean.longitude)) / 1000);
				DecimalFormat df = new DecimalFormat("0.##");
				distance.setText(df.format(distance1) + "KM");
				TextView phone = (TextView) popup.findViewById(R.id.tv_phone);
				phone.setText(userMapBean.mobile);
				TextView site_phone = (TextView) popup.findViewById(R.id.tv_site_phone);
				site_phone.setText(userMapBean.site_phone);
				CircleImageView user_pic = (CircleImageView) popup.findViewById(R.id.iv_user_pic);
				// The picture is loaded only when userpic is not the empty string.
				if (!"".equals(userMapBean.userpic)) {
					BitmapHelp.displayOnImageView(BaseBaidumap.this, user_pic, userMapBean.userpic, R.drawable.ic_user_pic);
				}
				ImageView mcall = (ImageView) popup.findViewById(R.id.ic_call);
				mcall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到拨号
						Uri telUri = Uri.parse("tel:" + userMapBean.mobile);
						Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
						startActivity(intent);

					}
				});

				View vParent = getWindow().getDecorView();
				ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
				mmarker.setBackgroundDrawable(dw);
				mmarker.showAtLocation(vParent, Gravity.NO_GRAVITY, p.x - 200, p.y - 110);
				// The listener is replaced on every marker tap, so it always captures the current
				// tap's bean.
				popup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), Express_Delivery.class);
						intent.putExtra("latitude", latitude + "");
						intent.putExtra("longitude", longitude + "");
						intent.putExtra("myPosition", myPosition);
						intent.putExtra("evaluate", userMapBean.id);
						startActivity(intent);

					}
				});
				// Returning true consumes the tap.
				return true;

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restarts the location client that onStop stopped; the first start is initBaidumapview's.
		if (mLocClient != null) {
			mLocClient.start();
		}
	}

	// 位置信息传给服务器
	private void getlocation(LatLng point) {
		// Skipped when there is no token. Otherwise it posts type "1" with the point, and the
		// response is ignored.
		SPUtil sputil = SPUtil.getInstance(getApplicationContext());
		// 获取token
		final String token = sputil.ReadToken();
		if (token != null) {
			// 封装请求参数
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("token", token);
			rp.addBodyParameter("type", "1");
			rp.addBodyParameter("longitude", String.valueOf(point.longitude));
			rp.addBodyParameter("latitude", String.valueOf(point.latitude));
			new HttpPost<GsonObjModel<String>>("/service/index.php?controller=getlocation", rp, BaseBaidumap.this) {

				@Override
				public void onParseSuccess(GsonObjModel<String> object, String result) {
				}
			};
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView is destroyed before the location client is stopped.
		mMapView.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates while the activity is hidden; onStart starts them again.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if(bdGround!=null){
			bdGround.recycle();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the sites each time the activity returns to the foreground.
		getuser_map(null);
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onClick(View v) {
		// The three send-related ids share one branch. Without a token it opens LoginActivity;
		// with one it opens Send_Express. Coordinates are sent as strings, so 39.9 becomes "39.9".
		switch (v.getId()) {
		case R.id.tv_nationwide:// 全国快递
		case R.id.tv_city_wide:
		case R.id.bt_send_express:// 立即寄件
			SPUtil sputil = SPUtil.getInstance(getApplicationContext());
			// 获取token
			String mToken = sputil.ReadToken();
			if (mToken == null) {
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			} else {
				Intent nationwide = new Intent(getApplicationContext(), Send_Express.class);
				nationwide.putExtra("myPosition", myPosition);
				nationwide.putExtra("latitude", latitude + "");
				nationwide.putExtra("longitude", longitude + "");
				nationwide.putExtra("send", 1);//值为1
				startActivity(nationwide);
			}
			break;
		case R.id.tv_common:// 常用地址
			SPUtil sputil1 = SPUtil.getInstance(getApplicationContext());
			// 获取token
			String mToken1 = sputil1.ReadToken();
			// For common addresses and the current position, a missing token only shows a toast
			// instead of opening the login screen.
			if (mToken1 == null) {
				Toast.makeText(getApplicationContext(), "请先登录，谢谢！", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(getApplicationContext(), Common_address.class));
			}

			break;
		case R.id.tv_current_position:// 当前定位
			SPUtil sputil2 = SPUtil.getInstance(getApplicationContext());
			// 获取token
			String mToken2 = sputil2.ReadToken();
			if (mToken2 == null) {
				Toast.makeText(getApplicationContext(), "请先登录，谢谢！", Toast.LENGTH_SHORT).show();
			} else {
				Intent Gpsloc = new Intent(this, GPSLocationActivity.class);
				Gpsloc.putExtra("myPosition", myPosition);
				Gpsloc.putExtra("latitude", latitude + "");
				Gpsloc.putExtra("longitude", longitude + "");
				startActivity(Gpsloc);
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * The latest fix, which is passed to getlocation and to initInfoWindow.
		 */
		private LatLng point;
		boolean isFirstLocate; // 第一次定位

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix radius, and the direction is fixed at 0.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			latitude = location.getLatitude();
			longitude = location.getLongitude();

			point = new LatLng(location.getLatitude(), location.getLongitude());

			// Each fix reloads the sites around the new coordinates.
			getuser_map(null);

			// 获取并保存定位的详细位置信息可以根据自己的定位策略，这里我定位在地图上就调用这个方法来获取
			myPosition = location.getAddrStr();

			getlocation(point);
			// 更新地图的状态
			MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(point).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			mBaiduMap.animateMapStatus(mapStatusUpdate);
			if (location != null) {
				mtipTextView.setText(myPosition);// 显示详细的位置信息内容
				// Rebuilds the info window at the new point with the new address, then hides it.
				// The flag is set to true so the next tap on the location icon shows it.
				initInfoWindow(point);// 保存并记录 位置信息
				isShowInfoWindow = true;// 窗口显示 状态 true.
				mBaiduMap.hideInfoWindow();
			}
		}

		private void initInfoWindow(LatLng point) {
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {// 给信息窗口注册监听器
				public void onInfoWindowClick() {
					mBaiduMap.hideInfoWindow();
					isShowInfoWindow = false;

				}
			};
			// fromView captures mtipView as it looks at this moment, placed at point with a y
			// offset of -47.
			infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mtipView), point, -47, listener);// 创建信息窗口对象

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 定位图标点击事件
	 * 
	 */

	private class LocationOverlay implements BaiduMap.OnMyLocationClickListener {

		@Override
		public boolean onMyLocationClick() {
			// Flips the flag and shows or hides infoWindow as the flag's comment describes.
			if (!isShowInfoWindow) {
				isShowInfoWindow = true;
				mBaiduMap.hideInfoWindow();

			} else {
				isShowInfoWindow = false;
				mBaiduMap.showInfoWindow(infoWindow);
			}
			// Returning false leaves the tap unconsumed.
			return false;
		}
	}

	/**
	 * Approximates distance in metres on a flat projection. The longitude difference is scaled by
	 * the cosine of the mean latitude, and the result is the hypotenuse of the two offsets. Worked
	 * example: 0.01° of latitude at the same longitude gives y = 0.01·π·6371229/180 ≈ 1112 m.
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double R = 6371229.0D;

		double x = (lng2 - lng1) * Math.PI * R * Math.cos((lat1 + lat2) / 2.0D * Math.PI / 180.0D) / 180.0D;

		double y = (lat2 - lat1) * Math.PI * R / 180.0D;

		return Math.hypot(x, y);
	}
}
