/*
 * Shows one manual-alarm record. It takes a ManualAlarmRecordBean from the intent, refetches the
 * full record by id with request 013008, then fills in address, name, a coloured phone number, up
 * to three handling entries and a map marker. The model field is shared by the call, camera and
 * address buttons, so until the fetch succeeds they act on the intent copy. The MapView gets its
 * lifecycle calls forwarded from this activity's onResume, onPause and onDestroy.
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
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ManualAlarmInfo;
import com.zendetra.tzfgt.entity.ManualAlarmRecordBean;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 手动报警器报警记录地图界面
 *
 */
public class HouseManualAlarmRecordDetailActivity extends BaseActivity {

    /**
     * Extras key under which the caller passes the record to show.
     */
    public static final String ALARM_BEAN = "ALARM_BEAN";
    private Activity mContext;
    private ManualAlarmRecordBean model;

    private TextView fireDescribeView;
    private MapView mMapView = null;
    /**
     * Assigned only inside handlerManualAlarmInfoData, so it stays null until a fetch succeeds.
     */
    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_smoke_alarm_record_detail);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // Must run before initView, because initView reads model's id for the request.
        getIntentData();
        baiduInit();
        initView();
    }

    private void getIntentData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            model = (ManualAlarmRecordBean) bundle.getSerializable(ALARM_BEAN);
        }
    }

    private void initView() {
        initTitle("手动报警器报警信息");
        fireDescribeView = (TextView) findViewById(R.id.tv_fire_describe);
        mMapView = (MapView) findViewById(R.id.map_view);
        TextView descTitle = (TextView) findViewById(R.id.desc_title);
        descTitle.setText("手动报警器报警记录详情");
        // The dialog is dismissed whatever code arrives. A 300 shows the server message; other
        // codes leave the views empty.
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id", model.getId());
        startNetworkRequest("013008", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        // The server copy replaces the intent copy and fills the views only if
                        // it parsed.
                        ManualAlarmRecordBean parsed = (ManualAlarmRecordBean) stringToJsonObject(result, new TypeToken<ManualAlarmRecordBean>() {
                        }.getType());
                        if (parsed != null) {
                            model = parsed;
                            handlerManualAlarmInfoData();
                        }
                        break;
                    case 300:
                        String msg1 = data.getString("msg");
                        toast(msg1);
                        break;
                }
            }
        });

    }

    /**
     * 退出按钮事件
     *
     * @param view
     */
    public void onCloseEvent(View view) {
        finish();
    }

    private void handlerManualAlarmInfoData() {
        fireDescribeView.setText("地址：" + model.getAddress());
        TextView name = (TextView) findViewById(R.id.tv_name);
        name.setText("姓名：" + model.getName());
        TextView mobile = (TextView) findViewById(R.id.tv_mobile);
        String mobileStr = "电话：" + model.getMobile();
        SpannableStringBuilder builder = new SpannableStringBuilder(mobileStr);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#00A0E9"));
        // Colouring starts at index 3 to skip the three-character "电话：" label. With "电话：123",
        // indices 3 to 6 turn blue, which covers only the digits.
        builder.setSpan(blueSpan, 3, mobileStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mobile.setText(builder);

        // Status "00" means unhandled: only the notice shows and all three entries are hidden.
        // Otherwise entry one always shows, and entries two and three show only when their status
        // is non-blank and not "00".
        if (StringUtils.isNotBlank(model.getStatus()) && "00".equals(model.getStatus())) { // 未处理
            findViewById(R.id.tv_no_deal).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_deal1).setVisibility(View.GONE);
            findViewById(R.id.ll_deal2).setVisibility(View.GONE);
            findViewById(R.id.ll_deal3).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_no_deal).setVisibility(View.GONE);
            findViewById(R.id.ll_deal1).setVisibility(View.VISIBLE);
            TextView dealView1 = (TextView) findViewById(R.id.tv_deal_name1);
            dealView1.setText("处理人:" + model.getDealName() + "\n" +
                    "处理时间:" + model.getDealDate() + " \n" +
                    "处理结果:" + getDealValue(model.getStatus()));
            if (StringUtils.isNotBlank(model.getStatus2())) {
                if (!"00".equals(model.getStatus2())) {
                    findViewById(R.id.ll_deal2).setVisibility(View.VISIBLE);
                    TextView dealView2 = (TextView) findViewById(R.id.tv_deal_name2);
                    dealView2.setText("处理人:" + model.getDealName2() + " \n" +
                            "处理时间:" + model.getDealDate2() + " \n" +
                            "处理结果:" + getDealValue(model.getStatus2()));
                }
            }
            if (StringUtils.isNotBlank(model.getStatus3())) {
                if (!"00".equals(model.getStatus3())) {
                    findViewById(R.id.ll_deal3).setVisibility(View.VISIBLE);
                    TextView dealView3 = (TextView) findViewById(R.id.tv_deal_name3);
                    dealView3.setText("处理人:" + model.getDealName3() + " \n" +
                            "处理时间:" + model.getDealDate3() + " \n" +
                            "处理结果:" + getDealValue(model.getStatus3()));
                }
            }
        }

        mBaiduMap = mMapView.getMap();
        // Latitude and longitude arrive as strings and go through ObjectUtil.strToDouble. The
        // camera then centres on that point at zoom 17.
        LatLng cenpt = new LatLng(ObjectUtil.strToDouble(model.getLat()), ObjectUtil.strToDouble(model.getLng()));
        MapStatus.Builder builder1 = new MapStatus.Builder();
        builder1.target(cenpt).zoom(17f);
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder1.build());
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_fire);   //构建Marker图标
        MarkerOptions option = new MarkerOptions()  //构建MarkerOption，用于在地图上添加Marker
                .position(cenpt)
                .icon(bitmap);
        // A marker is added each time this method runs.
        mBaiduMap.addOverlay(option);      //在地图上添加Marker，并显示
    }

    /**
     * Turns a handling status code into its label, for example "01" becomes 误报. Null or any
     * unlisted code gives an empty string.
     */
    private String getDealValue(String value) {
        String val = "";
        if (value == null) {
            return val;
        }
        switch (value) {
            case "00":
                val = "未处理";
                break;
            case "01":
                val = "误报";
                break;
            case "02":
                val = "真实手动报警器报警";
                break;
        }
        return val;
    }

    /**
     * 点击拨打电话
     *
     * @param view
     */
    @Override
    public void onCallEvent(View view) {
        // A blank number does nothing. Otherwise the dialer opens with the number filled in, and
        // the user still places the call.
        if (StringUtils.isNotBlank(model.getMobile())) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getMobile())));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Baidu MapView needs these lifecycle calls passed on to manage its rendering and
        // release its resources.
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
     * 查看摄像头
     *
     * @param v
     */
    public void onCheckCameraEvent(View v) {
        // Does nothing when the record has no house id. Otherwise it opens the camera list for
        // that house with the SMOKE_ALARM flag set.
        if (StringUtils.isNotBlank(model.getHouseId())) {
            Bundle bundle = new Bundle();
            bundle.putString("HOUSE_ID", model.getHouseId());
            bundle.putBoolean("SMOKE_ALARM", true);
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityCameras360List.class, bundle);
        }
    }

    /**
     * 查看详细地址
     *
     * @param v
     */
    public void onCheckAddressEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, AlarmMapActivity.class);
        // modelA2B converts the record into a ManualAlarmInfo. The cast selects the Serializable
        // overload of putExtra.
        intent.putExtra("MANUAL_ALARM_INFO", (Serializable) modelA2B(model, ManualAlarmInfo.class));
        startActivity(intent);
    }
}
