/*
 * Shows one smoke-alarm record in detail. The record passed in the intent under ALARM_BEAN
 * supplies an id, and that id is sent with request code "003025". A non-null parsed reply then
 * fills the address, name, phone, up to three handling stages and a map marker. getIntentData must
 * run before initView, because the request reads model's id. Buttons on the screen dial the phone,
 * list the house's cameras or open the alarm map, and the map view follows this activity's
 * lifecycle.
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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.SmokeAlarmInfo;
import com.zendetra.tzfgt.entity.SmokeAlarmRecordBean;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**烟感报警记录---详情
 * 传入一个SmokeAlarmRecordBean对象
 *
 */
public class HouseSmokeAlarmRecordDetailActivity extends BaseActivity {

    /**
     * Kept for the loading dialog and for screen switches started from click handlers.
     */
    private Activity mContext;
    /**
     * Extras key under which the caller puts a Serializable SmokeAlarmRecordBean.
     */
    public static final String ALARM_BEAN = "ALARM_BEAN";//传递详情 bean

    //报警记录
    private SmokeAlarmRecordBean model;
    // 地址 描述
    private TextView fireDescribeView;

    // 声明地图
    private BaiduMap mBaiduMap;
    private MapView mMapView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_smoke_alarm_record_detail);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;

        getIntentData();
        baiduInit();//初始化百度地图
        initView();//初始化页面
    }

    /**
     * 获取 跳转穿过来的值
     */
    private void getIntentData() {
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle != null) {
            // With no extras, model stays null.
            model = (SmokeAlarmRecordBean) dataBundle.getSerializable(ALARM_BEAN);
        }
    }

    private void initView() {
        initTitle("烟雾报警信息");
        fireDescribeView =  findViewById(R.id.tv_fire_describe);
        mMapView =  findViewById(R.id.map_view);

        // The dialog is dismissed at the top of the handler, so it closes for every reply code,
        // including ones the switch ignores.
        LoadDialog.show(mContext);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id",model.getId());
        // A Handler built with no arguments binds to the looper of the thread creating it;
        // initView runs from onCreate on the main thread, so handleMessage may touch views.
        startNetworkRequest("003025", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    // 200 carries the JSON record under "result", 300 carries an error text under
                    // "msg", and any other code only closes the dialog.
                    case 200:
                        String objStr = data.getString("result");
                        // A non-null server result replaces the bean that came in the intent. The
                        // view is filled only when the parsed result is non-null.
                        SmokeAlarmRecordBean result = (SmokeAlarmRecordBean) stringToJsonObject(objStr, new TypeToken<SmokeAlarmRecordBean>() {
                        }.getType());
                        if (result != null) {
                            model = result;
                            handlerSmokeInfoData();
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });

    }

    public void onCloseEvent(View view) {
        finish();
    }

    /**
     * 展示 烟雾报警数据
     */
    private void handlerSmokeInfoData() {

        // 房屋位置
        fireDescribeView.setText("地址：" + model.getAddress());
        ((TextView) findViewById(R.id.tv_name)).setText("姓名：" + model.getName());
        String mobile = "电话：" + model.getMobile();
        SpannableStringBuilder style = new SpannableStringBuilder(mobile);
        // The span starts at index 3, right after the three-character prefix "电话：", so only the
        // number is coloured; for mobile "123" it covers indexes 3 to 6.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#00A0E9")), 3, mobile.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_mobile)).setText(style);

        // 处理结果（“00”未处理、“01”误报、“02”真实烟雾报警）
        if (StringUtils.isNotBlank(model.getStatus()) && "00".equals(model.getStatus())) {
            // Status "00" shows only the unhandled label and hides all three stage rows.
            findViewById(R.id.tv_no_deal).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_deal1).setVisibility(View.GONE);
            findViewById(R.id.ll_deal2).setVisibility(View.GONE);
            findViewById(R.id.ll_deal3).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_no_deal).setVisibility(View.GONE);
            // Stage one is shown for any status other than "00", including a blank one, whose
            // result text is then empty.
            findViewById(R.id.ll_deal1).setVisibility(View.VISIBLE);
            ((TextView ) findViewById(R.id.tv_deal_name1)).setText("处理人:"+ model.getDealName()+"\n处理时间:"+ model.getDealDate()+" \n处理结果:"+getDealValue(model.getStatus()));
            // Stages two and three appear only when their own status is non-blank and not "00";
            // otherwise their visibility is left untouched.
            if (StringUtils.isNotBlank(model.getStatus2()) && !"00".equals(model.getStatus2())) {
                findViewById(R.id.ll_deal2).setVisibility(View.VISIBLE);
                ((TextView ) findViewById(R.id.tv_deal_name2)).setText("处理人:"+ model.getDealName2()+" \n处理时间:"+ model.getDealDate2()+" \n处理结果:"+getDealValue(model.getStatus2()));
            }
            if (StringUtils.isNotBlank(model.getStatus3()) && !"00".equals(model.getStatus3())) {
                findViewById(R.id.ll_deal3).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_deal_name3)).setText("处理人:"+ model.getDealName3()+" \n处理时间:"+ model.getDealDate3()+" \n处理结果:"+getDealValue(model.getStatus3()));
            }
        }

        /**
         * 百度地图部分
         */
        // 获取地图
        mBaiduMap = mMapView.getMap();
        // 传经纬度（纬度：latitude 经度:longitude）
        LatLng ll = new LatLng(ObjectUtil.strToDouble(model.getLat()), ObjectUtil.strToDouble(model.getLng()));

        //设置地图中心点以及缩放级别
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(17.0f);
        // Zoom 17 centres the map tightly on the record's coordinates.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        //设置Marker
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_fire);
        // A marker with the fire icon is added each time this method runs, with no earlier
        // overlays cleared.
        OverlayOptions option = new MarkerOptions()
                .position(ll)
                .icon(bitmap);
        //添加Marker
        mBaiduMap.addOverlay(option);
    }

    /**
     * 处理结果 转 中文
     */
    private String getDealValue(String value) {
        // Null and any code other than "00", "01" or "02" give an empty string.
        String res = "";
        if (value == null) {
            return res;
        }
        switch (value) {
            case "00":
                res = "未处理";
                break;
            case "01":
                res = "误报";
                break;
            case "02":
                res = "真实烟雾报警";
                break;
        }
        return res;
    }

    @Override
    public void onCallEvent(View v) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; a blank number does nothing.
        if (StringUtils.isNotBlank(model.getMobile())) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getMobile()));//打开拨号界面
            startActivity(dialIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Baidu's MapView must be told of destroy, resume and pause so it can release and restart
        // its rendering.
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
     * 查看监控
     */
    public void onCheckCameraEvent(View v) {
        // The camera list opens only when the record has a non-blank house id, and the
        // "SMOKE_ALARM" flag tells it the request comes from an alarm.
        if (StringUtils.isNotBlank(model.getHouseId())) {
            Bundle bundle = new Bundle();
            bundle.putString("HOUSE_ID", model.getHouseId());
            bundle.putBoolean("SMOKE_ALARM", true);
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityCameras360List.class, bundle);
        }
    }

    /**
     * 查看地址
     */
    public void onCheckAddressEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, AlarmMapActivity.class);
        // modelA2B copies the record into a SmokeAlarmInfo; the cast to Serializable throws
        // ClassCastException if the result is not Serializable.
        intent.putExtra("SMOKE_ALARM_INFO",(Serializable)modelA2B(model,SmokeAlarmInfo.class));
        startActivity(intent);
    }
}
