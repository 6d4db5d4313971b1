/*
 * Shows one camera alarm and lets the user act on it. The alarm either arrives whole as the
 * CAMERA_DATA extra or is fetched by its ID extra; in both cases handlerSmokeInfoData fills the
 * time, description, contact and picture. It also stores the contact as a one-entry RoomRentMsg
 * list that onCallEvent reads back through the mobile view's tag. Confirm and cancel send the
 * alarm id with status "01" or "02" under the same request code and close the screen on success.
 * The other buttons open the camera video, the alarm map or a full-size picture browser, all built
 * from the cameraAlarmInfo field.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.CameraAlarmInfo;
import com.zendetra.tzfgt.entity.DeviceBean;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.SmokeAlarmInfo;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CameraAlarmActivity extends BaseActivity {
    /**
     * Intent extra key for an alarm id to fetch from the server.
     */
    public static final String ID = "ID";
    /**
     * Intent extra key for a ready CameraAlarmInfo object, used only when no ID is given.
     */
    public static final String CAMERA_DATA = "CAMERA_DATA";
    private CameraAlarmInfo cameraAlarmInfo;
    private Activity mContext;
    private String id;

    private String houseId; //当前智能终端绑定的id

    private TextView timeView; //事件发生时间
    private TextView fireDescribeView; //警情描述
    private TextView wordDescribeView; //文字描述

    /**
     * Contacts shown on screen; handlerSmokeInfoData appends one entry, and the mobile view's tag
     * is its index.
     */
    private List<RoomRentMsg> mList = new ArrayList<>();
    private String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_alarm);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        initTitle("摄像头报警信息");
        getIntentData();
        baiduInit();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            id = bundle.getString(ID);
            // Either extra may be missing; a bundle without them leaves the fields null.
            cameraAlarmInfo = (CameraAlarmInfo) bundle.getSerializable(CAMERA_DATA);
        }
    }

    /**
     * 关闭当前页面
     *
     * @param view
     */
    public void onCloseEvent(View view) {
        finish();
    }

    /**
     * 查看摄像头
     * @param view
     */
    public void onCheckCameraEvent(View view) {
        // Before a fetch by ID returns, cameraAlarmInfo holds only the id, so the DeviceBean built
        // from it has no other camera fields.
        DeviceBean deviceBean = modelA2B(cameraAlarmInfo,DeviceBean.class);
        getCameraDataToVideo(deviceBean);
    }

    /**
     * 查看报警地点
     *
     * @param view
     */
    public void onCheckAddressEvent(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, AlarmMapActivity.class);
        // The whole alarm is passed under "CAMERA_ALARM_INFO" for the map screen to read.
        intent.putExtra("CAMERA_ALARM_INFO", cameraAlarmInfo);
        startActivity(intent);
    }

    private void initView() {
        timeView = (TextView) findViewById(R.id.tv_time);
        fireDescribeView = (TextView) findViewById(R.id.tv_fire_describe);
        wordDescribeView = (TextView) findViewById(R.id.tv_word_describe);
        // Without an ID nothing is fetched. A passed CAMERA_DATA alarm is shown directly.
        if (StringUtils.isNotBlank(id)) {
            LoadDialog.show(mContext);
            cameraAlarmInfo = new CameraAlarmInfo();
            cameraAlarmInfo.setId(id);
            startNetworkRequest("005007", cameraAlarmInfo, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoadDialog.dismiss();
                    Bundle data = msg.getData();
                    // Only 200 is handled; any other reply just closes the loading dialog and
                    // leaves the screen empty.
                    if (msg.what == 200) {
                        String result = data.getString("result");
                        cameraAlarmInfo = (CameraAlarmInfo) stringToJsonObject(result,
                                new TypeToken<CameraAlarmInfo>() {
                                }.getType());

                        // A result that parses to null leaves the views unfilled.
                        if (cameraAlarmInfo != null) {
                            handlerSmokeInfoData();
                        }
                    }
                }
            });
        } else if (cameraAlarmInfo != null) {
            handlerSmokeInfoData();
        }
    }

    @Override
    public void onCallEvent(View view) {
        // The tag is the contact's index in mList, set to 0 in handlerSmokeInfoData; a view
        // without a tag is ignored.
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        int position = (int) tag;
        RoomRentMsg msg = mList.get(position);
        // A blank number opens nothing; ACTION_DIAL opens the dialer with the number filled in but
        // does not place the call.
        if(StringUtils.isNotBlank(msg.getMobile())){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg.getMobile()));
            startActivity(intent);
        }
    }

    /**
     * 确认报警
     * @param view
     */
    public void onConfirmEvent(View view){
        // Confirm sends status "01", which the record detail screen labels "已处理"; no loading
        // dialog is shown for this request.
        SmokeAlarmInfo info = new SmokeAlarmInfo();
        info.setId(cameraAlarmInfo.getId());
        // On 300 the server's message is shown and the screen stays open.
        info.setStatus("01");
        startNetworkRequest("003021", info, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        toast("处理成功");
                        finish();
                        break;
                    case 300:
                        String info = data.getString("msg");
                        toast(info);
                        break;
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * 取消报警
     * @param view
     */
    public void onCancelEvent(View view){
        SmokeAlarmInfo info = new SmokeAlarmInfo();
        info.setId(cameraAlarmInfo.getId());
        // Cancel sends status "02", which the record detail screen labels "误报处理".
        info.setStatus("02");
        startNetworkRequest("003021", info, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        toast("解除成功");
                        finish();
                        break;
                    case 300:
                        String info = data.getString("msg");
                        toast(info);
                        break;
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * 处理主数据
     */
    private void handlerSmokeInfoData() {
        timeView.setText("时间：" + cameraAlarmInfo.getAddDate());
        // The description is fixed text and does not come from the alarm data.
        fireDescribeView.setText("警情描述:发现电动车违章");
        wordDescribeView.setText("文字描述:" + cameraAlarmInfo.getRemark());

        houseId = cameraAlarmInfo.getHouseId();
        RoomRentMsg msg = new RoomRentMsg();
        msg.setOwer(cameraAlarmInfo.getName());
        msg.setMobile(cameraAlarmInfo.getMobile());
        // Appended on each call; both load paths call this once, so the contact sits at index 0.
        mList.add(msg);

        ((TextView) findViewById(R.id.tv_name)).setText("姓名：" + msg.getOwer());
        ((TextView) findViewById(R.id.tv_mobile)).setText("电话：" + msg.getMobile());
        // Tag 0 is the index onCallEvent uses to find this contact in mList.
        findViewById(R.id.tv_mobile).setTag(0);

        //加载图片
        ImageView picView = (ImageView) findViewById(R.id.iv_pic);
        ImageLoader loader = new ImageLoader(mContext);
        loader.DisplayImage(cameraAlarmInfo.getPicUrl(), picView, mContext, true, true);
    }

    /**
     * 查看大图
     * @param view
     */
    @Override
    public void onBigPicEvent(View view) {
        List<String> mListUrl = new ArrayList<>();
        // A one-entry list, so CURRENT 0 opens the browser on this picture; ArrayList is
        // Serializable, so the cast holds.
        mListUrl.add(cameraAlarmInfo.getPicUrl());

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) mListUrl);
        bundle.putBoolean("IS_LOCAL_PIC", true);
        bundle.putInt("CURRENT", 0);
        ChangeActivityFunc.enter_activity_slide(CameraAlarmActivity.this,
                ActivityPictureBrowse.class, bundle);
    }
}
