/*
 * Shows one smoke sensor's details. The caller passes a SmokeInfo under SMOKE_INFO, and initView
 * centres a Baidu map on its coordinates, adds a marker there and fills in the status, device
 * number, address, owner name, install date and org name text views. The record is read once in
 * onCreate and kept in deviceBean; the alarm record button later uses its id. Map lifecycle calls
 * are passed on to the MapView.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.zendetra.tzfgt.entity.SmokeInfo;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;

/**
 * 类说明：烟感设备详细信息界面
 */
public class SmokeInfoActivity extends BaseActivity {


    /**
     * The value is fetched with bundle.get and cast, so the caller must store a SmokeInfo object
     * under this key or the cast throws.
     */
    public static final String SMOKE_INFO = "SMOKE_INFO";//烟感设备信息
    /**
     * 动态展示所需的MapView和Baidumap
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Context mContext;//上下文
    /**
     * Set once from the intent and never reloaded, so the screen shows the record as the caller
     * passed it.
     */
    private SmokeInfo deviceBean;//烟感设备信息bean

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_info);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // Must come before initView, which dereferences deviceBean without a null check.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceBean = (SmokeInfo) bundle.get(SMOKE_INFO);
        }
    }

    /**
     * 初始化视图组件
     */
    private void initView() {
        mMapView = (MapView) findViewById(R.id.map_view);
        //获得BaiduMap
        mBaiduMap = mMapView.getMap();
        //获得 百度经纬度（double）
        LatLng center = new LatLng(ObjectUtil.strToDouble(deviceBean.getLat()),
                ObjectUtil.strToDouble(deviceBean.getLng()));

        //定义地图状态
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(center).zoom(17.0f);
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_smoke_online_big);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(center).icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        // The device shows as online if either status field equals "在线"; any other value,
        // including null, shows as offline.
        if ("在线".equals(deviceBean.getStatusVal()) || "在线".equals(deviceBean.getSmorkStatusVal())) {
            ((TextView) findViewById(R.id.tv_status)).setText("状态:在线");
        } else {
            ((TextView) findViewById(R.id.tv_status)).setText("状态:离线");
        }
        // Each empty field shows only its label, so a missing value never appears as the text
        // "null".
        if (TextUtils.isEmpty(deviceBean.getImei())) {
            ((TextView) findViewById(R.id.tv_imei)).setText("设备号:");
        } else {
            ((TextView) findViewById(R.id.tv_imei)).setText("设备号:" + deviceBean.getImei());
        }
        if (TextUtils.isEmpty(deviceBean.getAddress())) {
            ((TextView) findViewById(R.id.tv_address)).setText("烟感安装地址:");
        } else {
            ((TextView) findViewById(R.id.tv_address)).setText("烟感安装地址:" + deviceBean.getAddress());
        }
        if (TextUtils.isEmpty(deviceBean.getName())) {
            ((TextView) findViewById(R.id.tv_name)).setText("房东姓名:");
        } else {
            ((TextView) findViewById(R.id.tv_name)).setText("房东姓名:" + deviceBean.getName());
        }
        if (TextUtils.isEmpty(deviceBean.getAddDate())) {
            ((TextView) findViewById(R.id.tv_add_date)).setText("烟感安装日期:");
        } else {
            ((TextView) findViewById(R.id.tv_add_date)).setText("烟感安装日期:" + deviceBean.getAddDate());
        }
        if (TextUtils.isEmpty(deviceBean.getOrgName())) {
            ((TextView) findViewById(R.id.tv_org)).setText("村居:");
        } else
            ((TextView) findViewById(R.id.tv_org)).setText("村居:" + deviceBean.getOrgName());
    }

    /**
     * 报警记录
     */
    public void onAlarmRecordEvent(View view) {
        // Opens the alarm history for this device, passing its id as SMOKE_INFO_ID.
        startActivity(new Intent(mContext, ActivityHouseSmokeAlarmRecord.class)
                .putExtra("SMOKE_INFO_ID", deviceBean.getId()));
    }

    @Override
    protected void onDestroy() {
        // mMapView is set in initView during onCreate, so these map lifecycle calls always have a
        // view.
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
