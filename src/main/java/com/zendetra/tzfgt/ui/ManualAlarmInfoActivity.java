/*
 * Shows a single manual alarm device passed in by the caller. The map is centred on the device, a
 * marker is placed there, and its status, id, address, owner, install date and org are listed. A
 * button opens the device's alarm records. The map view's lifecycle is driven from this activity's
 * own callbacks.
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
import com.baidu.mapapi.model.LatLng;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ManualAlarmInfo;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

/**
 * 手动报警器信息
 */
public class ManualAlarmInfoActivity extends BaseActivity {

    /**
     * Extras key under which the caller must put the ManualAlarmInfo object.
     */
    public static final String ALARM_INFO = "ALARM_INFO";
    private Context mContext;
    private ManualAlarmInfo deviceBean;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_info);
        BaseApplication.getInstance().addActivity(this);

        // The context is kept so onAlarmRecordEvent can build its intent later.
        mContext = this;

        // This order is required, because initView reads deviceBean for the map position and for
        // every text field.
        getIntentData();
        initView();
    }

    /***
     * 获取页面传递过来的参数
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // deviceBean stays null when the intent carries no extras.
            deviceBean = (ManualAlarmInfo) bundle.get(ALARM_INFO);
        }
    }

    /***
     * 初始化view
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("手动报警器信息");
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();


        // Latitude and longitude arrive as strings and are converted with ObjectUtil.strToDouble.
        // The same point is used both to centre the camera and to place the marker.
        LatLng latLng = new LatLng(ObjectUtil.strToDouble(deviceBean.getLat()), ObjectUtil.strToDouble(deviceBean.getLng()));
        //定义地图状态
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom level 17 centred on the device gives a street-level view around it.
        builder.target(latLng).zoom(17);
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());

        // The camera is moved first, then a marker is added at the same point. The status text
        // reads online when either the manualStatusVal or the manualStatus field equals "在线", and
        // offline in every other case, including null.
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_smoke_online_big);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);


        //内容
        if ("在线".equals(deviceBean.getManualStatusVal()) || "在线".equals(deviceBean.getManualStatus())) {
            ((TextView) findViewById(R.id.tv_status)).setText("状态:在线");
        } else {
            ((TextView) findViewById(R.id.tv_status)).setText("状态:离线");
        }
        ((TextView) findViewById(R.id.tv_imei)).setText("设备号:" + deviceBean.getImei());
        ((TextView) findViewById(R.id.tv_address)).setText("手动报警器安装地址:" + deviceBean.getAddress());
        ((TextView) findViewById(R.id.tv_name)).setText("房东姓名:" + deviceBean.getName());
        ((TextView) findViewById(R.id.tv_add_date)).setText("手动报警器安装日期:" + deviceBean.getAddDate());
        ((TextView) findViewById(R.id.tv_org)).setText("房东村:" + deviceBean.getOrgName());
    }

    /***
     * 手动报警器报警记录
     */
    public void onAlarmRecordEvent(View view) {
        // Public with a View parameter so a layout onClick can bind to it; it passes the device id
        // under "MANUAL_ALARM_INFO_ID".
        startActivity(new Intent(mContext, ActivityHouseManualAlarmRecord.class).putExtra("MANUAL_ALARM_INFO_ID", deviceBean.getId()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view does not follow the activity lifecycle by itself, so destroy, resume and
        // pause are each forwarded to it.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Map rendering resumes together with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Map rendering pauses together with the activity.
        mMapView.onPause();
    }
}
