/*
 * Centres a map on one alarm's location and drops a fire marker there. getIntentData reads up to
 * four alarm extras (smoke, camera, electricity, manual). initView turns whichever are present
 * into a LatLng, with later checks overwriting earlier ones, then sets the map centre and adds the
 * marker at that same point. The map view is then driven through the activity's resume, pause and
 * destroy callbacks.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.CameraAlarmInfo;
import com.zendetra.tzfgt.entity.ElectricityAlarmInfoBean;
import com.zendetra.tzfgt.entity.ManualAlarmInfo;
import com.zendetra.tzfgt.entity.SmokeAlarmInfo;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

public class AlarmMapActivity extends BaseActivity {
    /**
     * Kept as a field so the lifecycle overrides below can forward to it; it is assigned in
     * initView.
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private Context mContext;
    private SmokeAlarmInfo smokeAlarmInfo;
    private CameraAlarmInfo cameraAlarmInfo;
    private ElectricityAlarmInfoBean electricityAlarmInfoBean;
    private ManualAlarmInfo manualAlarmInfo;

    //智能烟感传感器数据
    public static final String SMOKE_ALARM_INFO = "SMOKE_ALARM_INFO";
    //摄像头数据
    public static final String CAMERA_ALARM_INFO = "CAMERA_ALARM_INFO";
    //智能用电传感器数据
    public static final String ELECTRICITY_ALARM_INFO = "ELECTRICITY_ALARM_INFO";
    //手动报警器数据
    public static final String MANUAL_ALARM_INFO = "MANUAL_ALARM_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_map);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }


    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key gives null, so each field stays null unless its extra was passed; a
            // value of another type fails the cast.
            smokeAlarmInfo = (SmokeAlarmInfo) extras.get(SMOKE_ALARM_INFO);
            cameraAlarmInfo = (CameraAlarmInfo) extras.get(CAMERA_ALARM_INFO);
            electricityAlarmInfoBean = (ElectricityAlarmInfoBean) extras.getSerializable(ELECTRICITY_ALARM_INFO);
            manualAlarmInfo = (ManualAlarmInfo) extras.getSerializable(MANUAL_ALARM_INFO);
        }
    }


    private void initView() {
        initTitle("报警位置");
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();

        // Each non-null alarm below replaces this value, so the order of preference is manual,
        // then electricity, then camera, then smoke. With both a smoke and a manual extra, the
        // manual coordinates are used.
        LatLng latLng = null;

        if (smokeAlarmInfo != null) {
            // Latitude and longitude arrive as strings and go through ObjectUtil.strToDouble
            // before the point is built.
            latLng = new LatLng(ObjectUtil.strToDouble(smokeAlarmInfo.getLat()),
                    ObjectUtil.strToDouble(smokeAlarmInfo.getLng()));
        }
        if (cameraAlarmInfo != null) {
            latLng = new LatLng(ObjectUtil.strToDouble(cameraAlarmInfo.getLat()),
                    ObjectUtil.strToDouble(cameraAlarmInfo.getLng()));
        }
        if (electricityAlarmInfoBean != null) {
            latLng = new LatLng(ObjectUtil.strToDouble(electricityAlarmInfoBean.getLat()),
                    ObjectUtil.strToDouble(electricityAlarmInfoBean.getLng()));
        }
        if (manualAlarmInfo != null){
            latLng = new LatLng(ObjectUtil.strToDouble(manualAlarmInfo.getLat()),
                    ObjectUtil.strToDouble(manualAlarmInfo.getLng()));
        }

        //以报警位置为中心设置地图状态
        MapStatus.Builder builder = new MapStatus.Builder();
        // The same point serves as the map centre here and as the marker position below.
        builder.target(latLng).zoom(17.0f);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        // Centre and zoom are applied together in one status update.
        mBaiduMap.setMapStatus(mapStatusUpdate);

        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_fire_big);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }
}
