/*
 * Shows circle members as markers on a map together with the user's own location. The member list
 * comes from the "circle" extra or, when absent, from a listmember request by "circleid". Each
 * location fix moves the map to the user and, once members are known, redraws all markers through
 * show_Position. Tapping a marker opens a reusable popup with that member's name and phone. The
 * location client starts in onCreate, stops in onStop and restarts in onResume, and onStop also
 * recycles the shared marker icon.
 */
package com.velderel.mbtt_user.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Circle_Member_Bean;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.List;

/**
 * 查看圈子成员定位
 */
public class Member_Position extends Activity {
	protected MapView mMapView;
	public BaiduMap mBaiduMap;
	protected InfoWindow infoWindow;
	private BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Set from each fix by the listener.
	 */
	public double latitude;
	public double longitude;
	protected LocationClient mLocClient;
	/**
	 * Created with the activity, so it exists before initBaidumapview registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Null until the extra or the server supplies a list; the listener draws markers only while it
	 * is non-null.
	 */
	private List<Circle_Member_Bean> member_Bean;
	/**
	 * Built on the first marker tap and reused; later taps only refill its text and move it.
	 */
	private PopupWindow mmarker;
	protected TextView mtipTextView;
	private View popup;
	public boolean isShowInfoWindow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before setContentView inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_member_position);
		initview();
	}
	private void initview() {
		//接收Intent中bean的数据
		Intent intent = getIntent();
		// Unchecked cast: the extra must hold a serializable List of Circle_Member_Bean.
		member_Bean = (List<Circle_Member_Bean>) intent.getSerializableExtra("circle");

		//没有传入成员列表时按圈子id请求
		if(member_Bean == null){
			String circleid = intent.getStringExtra("circleid");
			// When the extra list is given, no request is made and the first location fix draws
			// it.
			initdata(circleid);
		}
			//百度地图(log,Bmapview)
			mMapView = (MapView) findViewById(R.id.mv_bmapView);
			// The map is set up in both cases; markers from the request are drawn in its callback.
			initBaidumapview();
	}
	/**
	 * 初始化百度地图
	 */
	private void initBaidumapview() {
		// 地图初始化
		mBaiduMap = mMapView.getMap();
		// 开启图层定位
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, false, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		// Timeout of 10000 ms; bd09ll coordinates are requested for the fixes, and member
		// coordinates are plotted as given.
		option.setTimeOut(10000);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		// Starting zoom 15; later moves change only the centre.
		MapStatus ms = new MapStatus.Builder().zoom(15).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.setMapStatus(msu);
		mLocClient.setLocOption(option);
		mLocClient.requestLocation();
		// Fixes arrive in MyLocationListenner.onReceiveLocation.
		mLocClient.start();
	
		
		/**
		 * 地图标注点击事件
		 */
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				//取出Marker传过来的info信息，得到成员信息
				Circle_Member_Bean mapBean = (Circle_Member_Bean) marker
						.getExtraInfo().get("info");
				// The "info" extra read above is the member object that show_Position attached.
				LatLng latLng = marker.getPosition();//获得标注的坐标。
				Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
				// Example: a marker projected to (500, 800) becomes (500, 790), and the popup's
				// top-left lands at (300, 680) after the -200 and -110 offsets below.
				p.y -= 10;
				// 显示自定义弹窗页面
				if (mmarker == null) {
					// 得到弹窗控件，设置数据
					popup = View.inflate(getApplicationContext(),
							R.layout.layout_pop1, null);
					mmarker = new PopupWindow(Member_Position.this);
					mmarker.setContentView(popup);
					mmarker.setWidth(LayoutParams.WRAP_CONTENT);
					mmarker.setHeight(LayoutParams.WRAP_CONTENT);
					// Focusable and outside-touchable, so a tap elsewhere closes it.
					mmarker.setFocusable(true);
					mmarker.setOutsideTouchable(true);
					mmarker.update();
				}
				TextView name = (TextView) popup.findViewById(R.id.tv_name);
				name.setText(mapBean.username);
				
				TextView phone = (TextView) popup.findViewById(R.id.tv_phone);
				phone.setText(mapBean.mobile);
				View decorView = Member_Position.this.getWindow().getDecorView();
				ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
				mmarker.setBackgroundDrawable(dw);
				mmarker.showAtLocation(decorView, Gravity.NO_GRAVITY, p.x - 200,
						p.y - 110);
				return true;
			}
		});
	}
	
	/**
	 * xutils请求获取服务器圈子成员的经纬度
	 */
	private void initdata(String circleid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SPUtil.getInstance(this)
				.ReadToken());
		params.addBodyParameter("circle_id", circleid);
		params.addBodyParameter("circle", "user");

		new HttpPost<GsonObjModel<List<Circle_Member_Bean>>>(
				"/service/index.php?controller=delivery.listmember", params,
				Member_Position.this) {
			@Override
			public void onParseSuccess(
					GsonObjModel<List<Circle_Member_Bean>> gsonObj,
					String errMsg) {
				// On "10000" the list replaces member_Bean, so later location fixes redraw it too;
				// otherwise the server message is toasted and no markers appear.
				if ("10000".equalsIgnoreCase(gsonObj.code)) {
					member_Bean = gsonObj.resultCode;
				 show_Position(member_Bean);
				} else {
					Toast.makeText(Member_Position.this.getApplicationContext(), gsonObj.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Only delegates to HttpPost's own failure handling.
				super.onFailure(arg0, arg1);
			}
		};
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map view; the location client is stopped here as well as in onStop.
		mMapView.onDestroy();
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
	}

	
	
	/**
	 * Icon made by the latest show_Position call, replaced by each redraw and recycled in onStop.
	 */
	private BitmapDescriptor bdGround = null;

	@Override
	protected void onStop() {
		super.onStop();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Null until members have been drawn at least once.
		if (bdGround != null) {
			// The one descriptor of the last show_Position is held here and recycled.
			bdGround.recycle();// 回收标注图标资源
		}
	}
	
	
	/**
	 * 展示圈子成员的位置
	 */
	private void show_Position(List<Circle_Member_Bean> member_Bean) {
		// The markers of the last drawing go first, so each member is marked once.
		mBaiduMap.clear();
		// 定义Maker坐标点, one icon for all members
		bdGround = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_location);
		//通过遍历得到每个成员的经纬度
		for (Circle_Member_Bean mapBean : member_Bean) {
			//设置定位坐标
			LatLng latLng = new LatLng(
					Double.valueOf(mapBean.latitude),
					Double.valueOf(mapBean.longitude));
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(
					latLng).icon(bdGround);
			// 在地图上添加Marker，并显示
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
			// Each marker carries its member object under "info", which the click listener reads
			// back.
			Bundle bundle = new Bundle();
			// 传递成员对象
			bundle.putSerializable("info", mapBean);
			// The loop then centres the map on this member, so its last setMapStatus targets the
			// last member in the list; an empty list leaves the map cleared with no move.
			marker.setExtraInfo(bundle);
			//设置定位的状态
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(latLng);
			// 设置地图的中心点
			mBaiduMap.setMapStatus(u);
		}
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时 执行mMapView.onResume ()，实现地图生命周期管理
		mMapView.onResume();
		// Restarts the location client that onStop stopped; it is already running after onCreate.
		mLocClient.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时 执行mMapView.onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		boolean isFirstLocate;

		private LatLng point;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix radius; direction is always 0, whatever the device
			// heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// 获取当前所在的经纬度
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// 以当前位置作为地图中心
			point = new LatLng(location.getLatitude(),
					location.getLongitude());

			MapStatus mapStatus = new MapStatus.Builder(
					mBaiduMap.getMapStatus()).target(point).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mapStatus);
			// Animated move to the user; with members present, show_Position below then sets the
			// centre to members in turn.
			mBaiduMap.animateMapStatus(mapStatusUpdate);

			// Markers are redrawn on every fix, each time clearing the map and creating a new
			// icon.
			if (member_Bean != null) {
				show_Position(member_Bean);
			}
		}

		/**
		 * Empty; POI fixes are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
