/*
 * Shows one bound charging pile passed in the CHARGING_PILE_BEAN extra, with its name, device
 * number, charge count, status, address and binding time, plus a Baidu map centred on its
 * coordinates with a marker. The MapView is passed the activity's onResume, onPause and onDestroy
 * calls. Unbinding asks for confirmation, sends request "009004" with the pile's id, and on
 * success returns result 1 and closes.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import com.zendetra.tzfgt.entity.ChargingPileBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.HashMap;
import java.util.Map;

public class ChargingPileDetailActivity extends BaseActivity{

    private Activity mContext;
    /**
     * Extra key under which callers put the ChargingPileBean to show.
     */
    public static final String CHARGING_PILE_BEAN = "CHARGING_PILE_BEAN";
    private ChargingPileBean chargingPileBean;
    /**
     * MapView 是地图主控件
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_pile_detail);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to receive these lifecycle calls; initView creates it during onCreate,
        // so it exists by the time this runs.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is torn down before the activity's own teardown.
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // Callers must supply this extra, because initView reads the bean's fields directly.
            chargingPileBean = (ChargingPileBean) bundle.getSerializable(CHARGING_PILE_BEAN);
        }
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_charging_pile_name)).setText(chargingPileBean.getChargerName());
        ((TextView)findViewById(R.id.tv_only_id)).setText("设备号:"+chargingPileBean.getOnlyId());
        ((TextView)findViewById(R.id.tv_charging_num)).setText("充电数量:"+chargingPileBean.getChargeNum());
        ((TextView)findViewById(R.id.tv_status)).setText("状态:"+getStatus(chargingPileBean.getStatus()));
        ((TextView)findViewById(R.id.tv_address)).setText("地址:"+chargingPileBean.getStreet());
        ((TextView)findViewById(R.id.tv_add_date)).setText("绑定时间:"+chargingPileBean.getAddDate());
        ((TextView)findViewById(R.id.tv_only_id)).setText("设备号:"+chargingPileBean.getOnlyId());
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        //构建Marker图标
        LatLng point = new LatLng(ObjectUtil.strToDouble(chargingPileBean.getLat()),ObjectUtil.strToDouble(chargingPileBean.getLng()));
        // The camera centres on the pile's point at zoom 17, and the marker is then placed on the
        // same point.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(point).zoom(17);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
        BitmapDescriptor bitmap;
        // The online icon is used whatever the pile's status is.
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_charging_pile_online);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * Turns status codes "1" to "4" into the idle, charging, fault and under-construction labels;
     * any other code gives an empty label.
     */
    private String getStatus(String status) {
        String txt = "";
        switch (status) {
            case "1":
                txt = "空闲";
                break;
            case "2":
                txt = "充电中";
                break;
            case "3":
                txt = "故障";
                break;
            case "4":
                txt = "建设中";
                break;
            default:
                txt = "";
                break;
        }
        return txt;
    }

    /**
     * Called from the layout. The dialog has only a confirm button, and closing it by back or an
     * outside tap sends nothing.
     */
    public void onDeleteEvent(View view) {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("是否解绑该充电桩?")
                .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postUnBindData();
                    }
                })
                .setCancelable(true)
                .show();


    }
    /**
     * The unbind request carries only the pile id.
     */
    private void postUnBindData() {
        LoadDialog.show(mContext);
        Map<String, Object> param = new HashMap<>();
        param.put("id", chargingPileBean.getId());
        // startNetworkRequest delivers the reply to this handler. The loading dialog closes for
        // every code; 200 returns result 1 and closes, and 300 shows the server's msg.
        startNetworkRequest("009004", param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle dataBundle = msg.getData();
                LoadDialog.dismiss();
                String data = "";
                switch (msg.what) {
                    case 200:
                        data = dataBundle.getString("result");
                        toast("该充电桩已经解绑");
                        setResult(1);
                        finish();
                        break;
                    case 300:
                        data = dataBundle.getString("msg");
                        toast(data);
                        break;
                }
            }
        });
    }
}
