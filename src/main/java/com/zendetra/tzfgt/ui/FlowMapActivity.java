/*
 * Shows the counter devices from the DATA list on a Baidu map, with one marker for each device
 * that has coordinates. Tapping a marker's info window opens FlowLogDetailsActivity for that
 * device. getIntentData takes the list, and initView sets the camera, registers the marker-click
 * listener and places each device through handlerSingleDeviceShowInMap, which records the marker
 * beside its bean in deviceMapBeanList. The click listener looks up the tapped marker in that
 * list, so a marker is clickable only if it was added through that method. The MapView is told of
 * resume, pause and destroy along with the activity.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.baidu.mapapi.model.LatLng;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FlowListBean;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 人数流量计百度地图
 *
 */
public class FlowMapActivity extends BaseActivity {
    public static final String DATA = "DATA";
    public static final String DEVICE_TYPE = "DEVICE_TYPE";
    private Activity mContext;

    // 地图
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    // 标记点弹窗
    private View deviceMapPopView;

    /**
     * Starts empty, so a launch without extras shows only the default camera position.
     */
    private List<FlowListBean> deviceBeanList = new ArrayList<>();
    /**
     * Pairs each added marker with its bean; filled only for devices that have coordinates.
     */
    private List<DeviceMapBean> deviceMapBeanList = new ArrayList<>();
    private String deviceType;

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
        Bundle exData = getIntent().getExtras();
        if (exData != null) {
            deviceBeanList = (List<FlowListBean>) exData.getSerializable(DATA);
        }
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        // One popup view is reused for every marker and is rendered into a fresh bitmap each time
        // a window is shown.
        deviceMapPopView = mInflater.inflate(R.layout.popwin_device_map, null);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers are matched by identity against the stored pairs.
                for (final DeviceMapBean deviceMapBean : deviceMapBeanList) {
                    if (marker == deviceMapBean.getMarker()) {
                        TextView tvAddress = (TextView) deviceMapPopView.findViewById(R.id.tv_address);
                        // The address is set before fromView below takes its snapshot, so the
                        // window shows the tapped device's address.
                        tvAddress.setText(deviceMapBean.getModel().getAddress());
                        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                            public void onInfoWindowClick() {
                                mBaiduMap.hideInfoWindow();
                                Intent intent = new Intent(mContext, FlowLogDetailsActivity.class);
                                // Passes the device's house id and its whole bean, which
                                // FlowLogDetailsActivity needs for its header and for the imei it
                                // requests.
                                intent.putExtra(FlowLogDetailsActivity.HOUSE_ID, deviceMapBean.getModel().getHouseId());
                                intent.putExtra(FlowLogDetailsActivity.FLOW_DATA, deviceMapBean.getModel());
                                mContext.startActivity(intent);
                            }
                        };
                        LatLng ll = marker.getPosition();
                        // The info window is placed at the marker's position with a y offset of
                        // -47 and shows a bitmap of the popup view.
                        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(deviceMapPopView), ll, -47, listener);

                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }
                }
                // Returning true marks the click as handled for every marker, whether or not it
                // matched.
                return true;
            }
        });
        // Unless exactly one device was passed, the camera first goes to a fixed point at zoom 11;
        // a single device is framed by its own marker below.
        if (1 != deviceBeanList.size()) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(new LatLng(28.665408, 121.427564))
                    .zoom(11);
            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(builder.build());
            mBaiduMap.setMapStatus(msu);
        }
        // Each device with coordinates moves the camera to itself at zoom 15, so with three placed
        // devices the last one ends up centered; if none have coordinates, the zoom-11 view
        // remains.
        for (FlowListBean strJson : deviceBeanList) {
            handlerSingleDeviceShowInMap(strJson);
        }
    }

    private void handlerSingleDeviceShowInMap(FlowListBean model) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Devices with a blank latitude or longitude are skipped and get no marker; non-blank
        // values must parse as doubles.
        if (!StringUtils.isBlank(model.getLat())
                && !StringUtils.isBlank(model.getLng())) {
            LatLng ll = new LatLng(Double.parseDouble(model.getLat()),
                    Double.parseDouble(model.getLng()));
            builder.target(ll).zoom(15);
            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(builder.build());
            mBaiduMap.setMapStatus(msu);
            //构建Marker图标
            MarkerOptions option = new MarkerOptions()
                    .position(ll)
                    .icon(getBitmapDescriptor());
            //在地图上添加Marker，并显示
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            DeviceMapBean deviceMapBean = new DeviceMapBean();
            deviceMapBean.setMarker(marker);
            deviceMapBean.setModel(model);
            deviceMapBeanList.add(deviceMapBean);
        }
    }

    private BitmapDescriptor getBitmapDescriptor() {
        // Every marker uses the same drawable icon.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_smoke_online);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarding the lifecycle calls keeps the map view in step with the activity.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Links a map marker to the device bean it was drawn for, so a click can be traced back to its
     * device.
     */
    private class DeviceMapBean {
        private FlowListBean model;
        private Marker marker;

        public FlowListBean getModel() {
            return model;
        }

        public void setModel(FlowListBean model) {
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
