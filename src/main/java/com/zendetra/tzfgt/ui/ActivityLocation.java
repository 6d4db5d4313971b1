/*
 * Lets the user choose a point on a Baidu map and returns it to the calling Activity. A
 * LocationClient reports fixes every second, but only the first one is used to place a marker,
 * centre the map and fill the address fields. Tapping the map moves the marker to the tapped spot
 * and stores its coordinates. It also starts a reverse geocode whose result later overwrites the
 * address fields. handler_enter packs coordinates and address into the result with code 65 and
 * finishes.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.ui.application.BaseApplication;

/**
 * 定位当前位置、选择地理位置
 * 获取经纬度
 */
public class ActivityLocation extends BaseActivity implements OnGetGeoCoderResultListener {
	private TextView tv_enter;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Boxed so that null means no fix or tap has arrived yet; handler_enter relies on this.
	 */
	private Double latitude;					//纬度
	private Double longitude;					//经度
	private String address;						//详细地址
	private String cityCode;					//城市编码
	private String streetNumber;				//门牌号
	private String district;					//区	
	private String street;						//街道
	private String city;						//城市
	private LocationClient mLocClient_Location;
	private MyLocationListenner myListener_Location = new MyLocationListenner();
	private GeoCoder mSearch_Location = null; // 搜索模块
	/**
	 * Stops later one-second fixes from moving the marker back after the user has tapped
	 * elsewhere.
	 */
	private boolean isFirstLoc = true;		//首次定位
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		BaseApplication.getInstance().addActivity(this);
		tv_enter = (TextView) findViewById(R.id.tv_enter);
		tv_enter.setVisibility(View.VISIBLE);
		initTitle(R.string.title_location);
		initLocation();
	}

	private void initLocation(){
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);//设置定位数据
		mLocClient_Location = new LocationClient(this); //定位初始化
		mLocClient_Location.registerLocationListener(myListener_Location);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// Fixes come back in Baidu's bd09ll coordinate system, so the returned latitude and
		// longitude are in that system too.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient_Location.setLocOption(option);
		mLocClient_Location.start();
		mSearch_Location = GeoCoder.newInstance(); //初始化搜索模块，注册事件监听
		mSearch_Location.setOnGetGeoCodeResultListener(this);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng latLng) {
				latitude = latLng.latitude;
				longitude = latLng.longitude;
				//1、清除所有覆盖物
				mBaiduMap.clear();
				//2、覆盖物设置
				BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
				MarkerOptions option = new MarkerOptions()
				.position(latLng)
				.icon(bd)
				.perspective(false)
				.anchor(0.5f, 0.5f)
				.rotate(30)
				.zIndex(12);
				mBaiduMap.addOverlay(option);
				//3.地图缩放
				//MapStatusUpdateFactory:地图状态的更新工厂，可以设置经纬度，缩放比例
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(latLng).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));		
				//反解析地址
				mSearch_Location.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			}
		});
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	/**
	 * Location updates are stopped before the map is destroyed; the listener's mMapView null check
	 * covers any fix that still arrives.
	 */
	@Override
	protected void onDestroy() {
		mLocClient_Location.stop(); //停止定位
		mLocClient_Location = null;
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();		//销毁地图
		mMapView = null;
		super.onDestroy();
	}
	
	public void handler_enter(View view){
		Bundle bundle = new Bundle();
		// Coordinates are sent only when both are set; the address fields are always put and may
		// be null if no fix or geocode has arrived.
		if(longitude != null && latitude != null){
			bundle.putString("longitude", longitude+""); //经度
			bundle.putString("latitude", latitude+"");	//纬度
		}
		bundle.putString("address", address);	//详细地址
		bundle.putString("cityCode", cityCode);//城市编码
		bundle.putString("city", city);//城市
		bundle.putString("streetNumber", streetNumber);//门牌号
		bundle.putString("street", street);//街道
		bundle.putString("district", district); //区
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// The caller has to check for result code 65 to read these extras.
		setResult(65,intent);
		finish();
	}
	
	/**
	 * 定位
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Skips fixes that arrive after onDestroy has cleared mMapView.
			if (location == null || mMapView == null)
				return;
			if (isFirstLoc) {
				isFirstLoc = false;
				if(location.getAddress() != null){
					address = location.getAddress().address;
					cityCode = location.getAddress().cityCode;
					streetNumber = location.getAddress().streetNumber;
					district = location.getAddress().district;
					street = location.getAddress().street;
					city = location.getAddress().city;
				}
				// The top-level city code, when present, takes precedence over the one from the
				// address object.
				if(location.getCityCode() != null){
					cityCode = location.getCityCode();
				}
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
				MarkerOptions option = new MarkerOptions()
					.position(ll)
					.icon(bd)
					.perspective(false)
					.anchor(0.5f, 0.5f)
					.rotate(30)
					.zIndex(12);
				mBaiduMap.addOverlay(option);
				//MapStatusUpdateFactory:地图状态的更新工厂，可以设置经纬度，缩放比例
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		System.out.print("");
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// cityCode is not updated here, so after a tap it still holds the code from the first fix.
		if( result != null && result.getAddressDetail() != null ){
			district = result.getAddressDetail().district;
			address = result.getAddress();
			streetNumber = result.getAddressDetail().streetNumber;
			district = result.getAddressDetail().district;
			street = result.getAddressDetail().street;
			city = result.getAddressDetail().city;
		}
	}
}
