/*
 * Shows one smoke alarm's details on a Baidu map and lets the user confirm or cancel it. onCreate
 * reads the alarm id and the IS_REALLY_SMOKE flag from the launching intent, and initView then
 * sends a request carrying that id. When the reply parses, handlerSmokeInfoData fills the text
 * views, stores houseId, hides or relabels the operation buttons and centres the map on a fire
 * marker. The button handlers read the shared smokeAlarmInfo field, so until the reply arrives
 * they see only a record that holds the id. The MapView is passed the activity's resume, pause and
 * destroy calls.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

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
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.SmokeAlarmInfo;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

/**
 * 类说明： 烟雾通警报警信息
 */
public class SmokeAlarmActivity extends BaseActivity {


    /**
     * Keys for the launching Bundle; ID is read as a string and IS_REALLY_SMOKE as a boolean.
     */
    public final static String ID = "ID";
    /**
     * When false, which is also the value used if the extra is missing, initView hides the
     * operation layout.
     */
    public final static String IS_REALLY_SMOKE = "IS_REALLY_SMOKE";//是否判断真实烟雾
    /**
     * Starts null, becomes a placeholder holding only the id in initView, and is replaced by the
     * parsed reply when one arrives.
     */
    private SmokeAlarmInfo smokeAlarmInfo;//烟雾报警信息
    private boolean isReallySmoke;
    private String id;
    private TextView timeView;
    private TextView fireDescribeView;
    /**
     * Set only from the reply, so onCheckCameraEvent does nothing until the alarm data has loaded.
     */
    private String houseId;
    /**
     * 动态展示所需的MapView和Baidumap
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private Activity mContext;//上下文


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_alarm);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        initTitle("烟雾报警信息");
        // Must run before initView, which reads id and isReallySmoke to decide whether to send a
        // request and whether to hide the buttons.
        getIntentData();
        baiduInit();
        initView();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, id stays null and initView sends no request.
        if (bundle != null) {
            id = bundle.getString(ID);
            isReallySmoke = bundle.getBoolean(IS_REALLY_SMOKE, false);
        }
    }


    public void onCloseEvent(View view) {
        finish();
    }

    /**
     * 查看摄像头
     */
    public void onCheckCameraEvent(View view) {
        // The camera list opens only once houseId is known; it receives HOUSE_ID and SMOKE_ALARM
        // set to true.
        if (StringUtils.isNotBlank(houseId)) {
            Bundle bundle = new Bundle();
            bundle.putString("HOUSE_ID", houseId);
            bundle.putBoolean("SMOKE_ALARM", true);
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityCameras360List.class, bundle);
        }
    }

    public void onCheckAddressEvent(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, AlarmMapActivity.class);
        // Passes whatever smokeAlarmInfo holds now: the id-only placeholder before the reply, or
        // null if no id was supplied.
        intent.putExtra("SMOKE_ALARM_INFO", smokeAlarmInfo);
        startActivity(intent);
    }

    /**
     * 初始化视图组件
     */
    private void initView() {
        timeView = (TextView) findViewById(R.id.tv_time);
        fireDescribeView = (TextView) findViewById(R.id.tv_fire_describe);
        // Nothing in this class shows the layout again, and handlerSmokeInfoData may also hide it
        // for userTypee "02".
        if (!isReallySmoke) {
            findViewById(R.id.ll_operation).setVisibility(View.GONE);
        }
        mMapView = (MapView) findViewById(R.id.map_view);
        // A null or blank id means no dialog and no request, so the views keep their layout text.
        if (StringUtils.isNotBlank(id)) {
            LoadDialog.show(mContext);
            smokeAlarmInfo = new SmokeAlarmInfo();
            smokeAlarmInfo.setId(id);
            // The request body is a SmokeAlarmInfo with only its id set.
            startNetworkRequest("003005", smokeAlarmInfo, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The dialog is dismissed before msg.what is checked, so it closes whatever
                    // code comes back.
                    LoadDialog.dismiss();
                    Bundle bundle = msg.getData();
                    switch (msg.what) {
                        // Only code 200 is handled; for any other code the dialog just closes and
                        // the placeholder stays.
                        case 200:
                            String result = bundle.getString("result");
                            SmokeAlarmInfo info = (SmokeAlarmInfo) stringToJsonObject(result, new TypeToken<SmokeAlarmInfo>() {
                            }.getType());
                            // If parsing yields null, the placeholder and the views are left
                            // unchanged.
                            if (info != null) {
                                smokeAlarmInfo = info;
                                handlerSmokeInfoData();
                            }
                            break;

                    }
                }
            });
        }
    }

    /**
     * 确定报警信息
     */
    public void onConfirmEvent(View view) {
        // A fresh object carries only the id and status "02", so the other loaded fields are not
        // sent. This relies on smokeAlarmInfo being non-null.
        SmokeAlarmInfo ainfo = new SmokeAlarmInfo();
        ainfo.setId(smokeAlarmInfo.getId());
        ainfo.setStatus("02");
        // The handler only shows the returned msg. The navigation below runs right after the
        // request is queued, not inside the handler, so AlarmInfoActivity opens whatever the reply
        // turns out to be.
        startNetworkRequest("003009", ainfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String resultMsg = bundle.getString("msg");
                switch (msg.what) {
                    case 200:
                        toast(resultMsg);
                        break;
                    case 300:
                        toast(resultMsg);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        });
        Intent intent = new Intent();
        intent.setClass(mContext, AlarmInfoActivity.class);
        // Hands the loaded record to the next screen before this one finishes.
        intent.putExtra("SMOKE_ALARM_INFO", smokeAlarmInfo);
        startActivity(intent);
        finish();
    }


    /**
     * 取消警报
     */
    public void onCancelEvent(View view) {
        // Built the same way as in onConfirmEvent, but with status "01".
        SmokeAlarmInfo ainfo = new SmokeAlarmInfo();
        ainfo.setId(smokeAlarmInfo.getId());
        ainfo.setStatus("01");
        startNetworkRequest("003009", ainfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    // The screen closes only on 200; on 300 it shows the server's msg and stays
                    // open so the user can try again.
                    case 200:
                        toast("解除报警成功");
                        finish();
                        break;
                    case 300:
                        String resultMsg = bundle.getString("msg");
                        toast(resultMsg);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        });
    }

    private void handlerSmokeInfoData() {
        timeView.setText("时间：" + smokeAlarmInfo.getAddDate());
        fireDescribeView.setText("地址：" + smokeAlarmInfo.getAddress());
        // Storing houseId here is what enables the camera button.
        houseId = smokeAlarmInfo.getHouseId();
        ((TextView) findViewById(R.id.tv_name)).setText("姓名：" + smokeAlarmInfo.getName());
        String mobile = "电话：" + smokeAlarmInfo.getMobile();
        SpannableStringBuilder sb = new SpannableStringBuilder(mobile);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#00A0E9"));
        // The span starts at index 3, the length of the "电话：" label, so only the number is
        // coloured. For mobile "12345" the text has 8 characters and the span covers indices 3 to
        // 8.
        sb.setSpan(redSpan, 3, mobile.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_mobile)).setText(sb);
        // These checks run after initView's isReallySmoke check, so either one can hide the
        // operation layout.
        if ("02".equals(smokeAlarmInfo.getUserTypee())) {//二级人员 确认警情按钮不显示
            findViewById(R.id.ll_operation).setVisibility(View.GONE);
        }
        if ("04".equals(smokeAlarmInfo.getUserTypee())) {//四级人员 确认警情改为上报到街道
            ((TextView) findViewById(R.id.tv_confirm)).setText("上报到街道");
        }
        mBaiduMap = mMapView.getMap();
        // The latitude and longitude strings are converted with ObjectUtil.strToDouble, and the
        // same point is used for both the map centre and the marker.
        LatLng center = new LatLng(ObjectUtil.strToDouble(smokeAlarmInfo.getLat()),
                ObjectUtil.strToDouble(smokeAlarmInfo.getLng()));
        //定义地图状态
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 17 is a close street-level view around the alarm location.
        builder.target(center).zoom(17.0f);
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_fire);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(center).icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * 重写 打电话事件
     */
    @Override
    public void onCallEvent(View v) {
        // Guards against the record being null and against a blank number. ACTION_DIAL opens the
        // dialer with the number filled in and does not place the call.
        if (smokeAlarmInfo != null && StringUtils.isNotBlank(smokeAlarmInfo.getMobile())) {
            //用intent启动拨打电话
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + smokeAlarmInfo.getMobile()));
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // mMapView is assigned in initView during onCreate, so it is non-null for these lifecycle
        // callbacks.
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
