/*
 * Loads a recorded camera alarm by its ID extra with request "003022". When the reply arrives,
 * handlerSmokeInfoData fills the text, contact, picture and a handling-status label. There is no
 * confirm or cancel action on this screen. The remaining handlers open the dialer, the camera
 * video, the alarm map or the picture browser, and each reads the cameraAlarmInfo field set by the
 * fetch.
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
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CameraAlarmRecordDetailActivity extends BaseActivity {
    public static final String ID = "ID";
    /**
     * Null until initView runs with an ID; it then holds only the id until the server reply
     * replaces it.
     */
    private CameraAlarmInfo cameraAlarmInfo;
    private Activity mContext;
    private String id;

    private TextView timeView; //事件发生时间
    private TextView fireDescribeView; //警情描述
    private TextView wordDescribeView; //文字描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_alarm_record_detail);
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
            // Only the ID extra is read; no alarm object is taken from the intent.
            id = bundle.getString(ID);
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
        intent.putExtra("CAMERA_ALARM_INFO", cameraAlarmInfo);
        startActivity(intent);
    }

    private void initView() {
        timeView = (TextView) findViewById(R.id.tv_time);
        fireDescribeView = (TextView) findViewById(R.id.tv_fire_describe);
        wordDescribeView = (TextView) findViewById(R.id.tv_word_describe);
        // Without an ID nothing is fetched and cameraAlarmInfo stays null, yet every button
        // handler reads it.
        if (StringUtils.isNotBlank(id)) {
            LoadDialog.show(mContext);
            cameraAlarmInfo = new CameraAlarmInfo();
            cameraAlarmInfo.setId(id);
            startNetworkRequest("003022", cameraAlarmInfo, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoadDialog.dismiss();
                    Bundle data = msg.getData();
                    // Only 200 is handled; other replies just close the loading dialog.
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
        }
    }

    @Override
    public void onCallEvent(View view) {
        // The number comes straight from the alarm; the view's tag is not read here.
        if(StringUtils.isNotBlank(cameraAlarmInfo.getMobile())){
            String phone = cameraAlarmInfo.getMobile();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }



    /**
     * 处理主数据
     */
    private void handlerSmokeInfoData() {
        timeView.setText("时间：" + cameraAlarmInfo.getAddDate());
        fireDescribeView.setText("警情描述:发现电动车违章");
        wordDescribeView.setText("文字描述:" + cameraAlarmInfo.getRemark());

        cameraAlarmInfo.getHouseId();

        // Name and phone labels change only when the value is not blank; otherwise the layout's
        // own text stays.
        if(StringUtils.isNotBlank(cameraAlarmInfo.getName())){
            ((TextView) findViewById(R.id.tv_name)).setText("姓名：" + cameraAlarmInfo.getName());
        }
        if(StringUtils.isNotBlank(cameraAlarmInfo.getMobile())){
            ((TextView) findViewById(R.id.tv_mobile)).setText("电话：" + cameraAlarmInfo.getMobile());
        }
        findViewById(R.id.tv_mobile).setTag(0);

        //加载图片
        ImageView picView = (ImageView) findViewById(R.id.iv_pic);
        ImageLoader loader = new ImageLoader(mContext);
        loader.DisplayImage(cameraAlarmInfo.getPicUrl(), picView, mContext, true, true);

        //根据状态显示处理结果
        String status = cameraAlarmInfo.getStatus();
        // Maps the status code to a label: "00" shows 未处理, "01" (sent by confirm in
        // CameraAlarmActivity) shows 已处理, "02" (sent by cancel) shows 误报处理, and any other value
        // leaves the label unchanged.
        switch (status) {
            case "00":
                ((TextView) findViewById(R.id.tv_operation)).setText("未处理");
                break;
            case "01":
                ((TextView) findViewById(R.id.tv_operation)).setText("已处理");
                break;
            case "02":
                ((TextView) findViewById(R.id.tv_operation)).setText("误报处理");
                break;
        }

    }

    /**
     * 查看大图
     * @param view
     */
    @Override
    public void onBigPicEvent(View view) {
        List<String> mListUrl = new ArrayList<>();
        // A one-entry list, so CURRENT 0 opens the browser on this picture.
        mListUrl.add(cameraAlarmInfo.getPicUrl());

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) mListUrl);
        bundle.putBoolean("IS_LOCAL_PIC", true);
        bundle.putInt("CURRENT", 0);
        ChangeActivityFunc.enter_activity_slide(CameraAlarmRecordDetailActivity.this,
                ActivityPictureBrowse.class, bundle);
    }
}
