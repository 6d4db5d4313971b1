/*
 * Shows one device's location on a Baidu map and links to its alarm records. onCreate reads the
 * device's CameraBean under FLOW_INFO and a FlowListBean under DATA from the intent. initView then
 * converts the device's lat and lng strings to doubles, centres the map there at zoom 17 and adds
 * a marker icon at that point.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.CameraBean;
import com.zendetra.tzfgt.entity.FlowListBean;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

public class FlowInfoActivity extends BaseActivity{

	private MapView mMapView;
	private FlowListBean data;
	private Context mContext;
	private CameraBean deviceBean;

	public static final String FLOW_INFO = "FLOW_INFO";
	public static final String DATA = "DATA";

	private BaiduMap mBaiduMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_info);
		BaseApplication.getInstance().addActivity(this);
		
		mContext = this;
		// Intent data must be read before initView, which uses deviceBean's coordinates.
		getIntentData();
		initView();

	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			deviceBean = (CameraBean) bundle.get(FLOW_INFO);
			data = (FlowListBean) bundle.get(DATA);
		}
	}

	private void initView() {
		/* 初始化地图 */
		mMapView = (MapView) findViewById(R.id.map_view);
		mBaiduMap = mMapView.getMap();
		LatLng latlng = new LatLng(ObjectUtil.strToDouble(deviceBean.getLat()), ObjectUtil.strToDouble(deviceBean.getLng()));
		MapStatus.Builder builder = new MapStatus.Builder();
		// Centre and zoom level 17 are applied together in a single status update.
		builder.target(latlng).zoom(17.0f);
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
		mBaiduMap.setMapStatus(update);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_smoke_online);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions().position(latlng).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
	}
	
	public void onAlarmRecordEvent(View view) {
		// Passes the device id under SMOKE_INFO_ID to the alarm record screen.
		startActivity(new Intent(mContext, ActivityHouseSmokeAlarmRecord.class).putExtra("SMOKE_INFO_ID", deviceBean.getId()));
	}
}
