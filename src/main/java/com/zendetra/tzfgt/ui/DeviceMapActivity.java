/*
 * Draws the devices passed in the launching Intent as markers on a Baidu map. Tapping a marker's
 * popup opens a screen chosen by the device-type string. getIntentData must run before initView,
 * which sets the marker click handler, an optional default view, and then one marker per device.
 * Each marker is paired with its DeviceBean in deviceMapBeanList, and the click handler finds the
 * bean by comparing marker references. The MapView is driven through the activity's resume, pause
 * and destroy callbacks.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DeviceBean;
import com.zendetra.tzfgt.entity.ManualAlarmInfo;
import com.zendetra.tzfgt.entity.SmokeInfo;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class DeviceMapActivity extends BaseActivity {

    /**
     * These are the values of the DEVICE_TYPE extra. getBitmapDescriptor and
     * handlerOverlayClickEvent switch on the first three, and DEVICE_FLOW has no case in either.
     */
    public static final String DEVICE_MANUS_ALSRM = "DEVICE_MANUS_ALSRM"; // 报警设备
    public static final String DEVICE_SMOKE = "DEVICE_SMOKE"; // 烟感设备
    public static final String DEVICE_CAMERA = "DEVICE_CAMERA"; // 摄像头设备
    public static final String DEVICE_FLOW = "DEVICE_FLOW";


    public static final String DEVICE_TYPE = "DEVICE_TYPE"; // 设备类型键
    public static final String DATA = "DATA"; // 数据键

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private Activity mContext;

    private String deviceType;
    /**
     * Starts empty and is replaced by the DATA extra in getIntentData when the Intent carries
     * extras.
     */
    private List<DeviceBean> deviceBeanList = new ArrayList<>();
    private List<DeviceMapBean> deviceMapBeanList = new ArrayList<>();
    /**
     * One popup view is shared by all markers. It is refilled with the tapped device's address on
     * each marker click.
     */
    private View deviceMapPopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_map);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;

        initTitle("设备地图展示");
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // This is an unchecked cast: the DATA extra is expected to hold a Serializable list of
            // DeviceBean.
            deviceBeanList = (List<DeviceBean>) bundle.getSerializable(DATA);
            deviceType = bundle.getString(DEVICE_TYPE);
        }
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();

        deviceMapPopView = LayoutInflater.from(mContext).inflate(R.layout.popwin_device_map, null);

        //添加标记物监听事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Markers are matched by reference against the pairs built in
                // handlerSingleDeviceShowInMap.
                for (DeviceMapBean item : deviceMapBeanList) {

                    if (marker == item.getMarker()) {

                        final DeviceBean model = item.getModel();
                        // The address must be set before BitmapDescriptorFactory.fromView below,
                        // which turns the shared view, as it stands, into the popup image.
                        TextView tvAddress = (TextView) deviceMapPopView.findViewById(R.id.tv_address);
                        tvAddress.setText(model.getAddress());

                        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick() {
                                mBaiduMap.hideInfoWindow();
                                handlerOverlayClickEvent(model);
                            }
                        };
                        // The popup is anchored at the marker's position and shifted by -47 on the
                        // y axis.
                        LatLng ll = marker.getPosition();
                        //为弹出的InfoWindow添加点击事件
                        InfoWindow mInfoWindow = new InfoWindow(
                                BitmapDescriptorFactory
                                        .fromView(deviceMapPopView),
                                ll, -47, listener);
                        //显示InfoWindow
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }
                }
                // Returning true marks the click as handled, even when no pair matched.
                return true;
            }
        });

        // For any count other than one, the map first gets a fixed center at zoom 11. Each device
        // with coordinates then recenters the map, so this view remains only when no device has
        // both latitude and longitude.
        if (1 != deviceBeanList.size()) {
            //设定中心点坐标
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(new LatLng(28.665408, 121.427564)).zoom(11.0f);
            //改变地图状态
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }

        for (DeviceBean model : deviceBeanList) {
            handlerSingleDeviceShowInMap(model);
        }
    }

    /**
     * Adds one marker and recenters the map on it at zoom 15. After the loop in initView, the map
     * therefore shows the last device that had coordinates.
     */
    private void handlerSingleDeviceShowInMap(DeviceBean model) {

        MapStatus.Builder builder = new MapStatus.Builder();

        // A device missing either coordinate is skipped and gets no marker and no pair. A value
        // that is not blank but is not a number makes Double.parseDouble throw
        // NumberFormatException.
        if (StringUtils.isBlank(model.getLat()) || StringUtils.isBlank(model.getLng())) {
            return;
        }

        LatLng ll = new LatLng(Double.parseDouble(model.getLat()), Double.parseDouble(model.getLng()));

        builder.target(ll).zoom(15.0f);
        //改变地图状态
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(ll).icon(getBitmapDescriptor());
        //在地图上添加Marker，并显示
        Marker maker = (Marker) mBaiduMap.addOverlay(option);

        // Pairing the marker with its bean lets the click handler recover the device from a tapped
        // marker.
        DeviceMapBean itemModel = new DeviceMapBean();
        itemModel.setMarker(maker);
        itemModel.setModel(model);

        deviceMapBeanList.add(itemModel);
    }

    /**
     * The icon depends on deviceType and on whether exactly one device was passed in; in that case
     * the larger _big drawable is used. A type string with no matching case reaches the null
     * return.
     */
    private BitmapDescriptor getBitmapDescriptor() {
        switch (deviceType) {
            case DEVICE_CAMERA:
                if (1 == deviceBeanList.size()) {
                    return BitmapDescriptorFactory.fromResource(R.drawable.icon_camera_online_big);
                }
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_camera_online);
            case DEVICE_SMOKE:
                if (1 == deviceBeanList.size()) {
                    return BitmapDescriptorFactory.fromResource(R.drawable.icon_smoke_online_big);
                }
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_smoke_online);
            case DEVICE_MANUS_ALSRM:
                if (1 == deviceBeanList.size()) {
                    return BitmapDescriptorFactory.fromResource(R.drawable.icon_smoke_online_big);
                }
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_smoke_online);

        }
        return null;
    }

    /**
     * Routes a popup tap by deviceType. Cameras go to getCameraDataToVideo. Smoke and manual alarm
     * devices open their info activities, with the bean passed through modelA2B into SmokeInfo or
     * ManualAlarmInfo under SMOKE_INFO or ALARM_INFO. Other types do nothing.
     */
    private void handlerOverlayClickEvent(DeviceBean model) {

        switch (deviceType) {
            case DEVICE_CAMERA:
                getCameraDataToVideo(model);
                break;
            case DEVICE_SMOKE:
                startActivity(new Intent(mContext, SmokeInfoActivity.class).putExtra("SMOKE_INFO", modelA2B(model, SmokeInfo.class)));
                break;
            case DEVICE_MANUS_ALSRM:
                startActivity(new Intent(mContext, ManualAlarmInfoActivity.class).putExtra("ALARM_INFO", modelA2B(model, ManualAlarmInfo.class)));
                break;

        }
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

    /**
     * Built during activity construction on the main thread, so messages are handled on the main
     * looper. A what of 1 shows the "msg" string from the message data, 200 and 300 show fixed HLS
     * result texts, and other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    toast(data.getString("msg"));
                    break;
                case 200:
                    toast("获取HLS成功");
                    break;
                case 300:
                    toast("获取HLS失败");
                    break;
            }
        }
    };

    /**
     * Holds one marker and the device it was drawn for.
     */
    private class DeviceMapBean {
        private DeviceBean model;
        private Marker marker;

        public DeviceBean getModel() {
            return model;
        }

        public void setModel(DeviceBean model) {
            this.model = model;
        }

        public Marker getMarker() {
            return marker;
        }

        public void setMarker(Marker marker) {
            this.marker = marker;
        }
    }
}
