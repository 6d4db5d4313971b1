/*
 * Shows one alarm record (time, address, name and a coloured phone number) and lets the user dial
 * it, open it on a map, view its camera, or set its status. The record comes either from an ID
 * extra, fetched with request 005007 when the screen starts, or from a serialized
 * ElectricityAlarmInfoBean under CAMERA_DATA; a non-blank id takes precedence. Every button
 * handler reads the shared electricityAlarmInfoBean, so each one sees whatever the intent or the
 * fetch last stored there. Confirm and cancel both send request 003021, differ only in the status
 * value, and close the screen on a 200 reply.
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

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.CameraAlarmInfo;
import com.zendetra.tzfgt.entity.DeviceBean;
import com.zendetra.tzfgt.entity.ElectricityAlarmInfoBean;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.SmokeAlarmInfo;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ElectricityAlarmActivity extends BaseActivity {

    /**
     * ID carries an alarm id to fetch; CAMERA_DATA carries a ready bean to show without a request.
     */
    public static final String ID = "ID";
    public static final String CAMERA_DATA = "CAMERA_DATA";

    private Activity mContext;
    private List<RoomRentMsg> mList = new ArrayList<RoomRentMsg>();
    private String id;
    private TextView timeView;
    private TextView fireDescribeView;
    private TextView wordDescribeView;
    /**
     * Read by the camera, address, confirm and cancel handlers, so it must be set by getIntentData
     * or initView before they run.
     */
    private ElectricityAlarmInfoBean electricityAlarmInfoBean;
    private String roomId;
    private String houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_alarm);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        initTitle("摄像头报警信息");
        getIntentData();
        baiduInit();
        initView();
    }

    /**
     * 获取意图值
     */
    private void getIntentData() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString(ID);
            electricityAlarmInfoBean= (ElectricityAlarmInfoBean) bundle.getSerializable(CAMERA_DATA);
        }
    }


    public void onCloseEvent(View v) {
        finish();
    }

    /**
     * Converts the current record with modelA2B and passes it to getCameraDataToVideo. Until the
     * 005007 reply arrives, the bean holds only the id.
     */
    public void onCheckCameraEvent(View v) {
        DeviceBean cameraBean= modelA2B(electricityAlarmInfoBean,DeviceBean.class);
        getCameraDataToVideo(cameraBean);
    }

    public void onCheckAddressEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext,
                AlarmMapActivity.class);
        intent.putExtra("CAMERA_ALARM_INFO", electricityAlarmInfoBean);
        startActivity(intent);
    }

    private void initView() {
        timeView = (TextView) findViewById(R.id.tv_time);
        fireDescribeView = (TextView) findViewById(R.id.tv_fire_describe);
        wordDescribeView = (TextView) findViewById(R.id.tv_word_describe);
        // A non-blank id replaces any CAMERA_DATA bean with a new bean that carries only the id.
        // That bean is both the request body and what the handlers see until the reply arrives.
        if (StringUtils.isNotBlank(id)) {
            LoadDialog.show(mContext);
            electricityAlarmInfoBean=new ElectricityAlarmInfoBean();
            electricityAlarmInfoBean.setId(id);
            startNetworkRequest("005007", electricityAlarmInfoBean, new Handler() {
                @Override
                public void handleMessage(Message message) {
                    LoadDialog.dismiss();
                    Bundle data = message.getData();
                    // Only code 200 is acted on; any other reply just closes the loading dialog
                    // and leaves the views empty.
                    switch (message.what) {
                        case 200:
                            String result = data.getString("result");
                            ElectricityAlarmInfoBean loadedBean = (ElectricityAlarmInfoBean) stringToJsonObject(result, new TypeToken<ElectricityAlarmInfoBean>() {
                            }.getType());
                            // A null parse result is not stored, so later button handlers keep
                            // the bean holding the id.
                            if (loadedBean != null) {
                                electricityAlarmInfoBean = loadedBean;
                                handlerSmokeInfoData();
                            }
                            break;

                    }
                }
            });
        } else if (electricityAlarmInfoBean != null) {
            // Reached only with a blank id. The intent bean is shown at once without a request,
            // and with neither extra the views stay empty.
            handlerSmokeInfoData();
        }
    }

    /**
     * Fills the labels by string concatenation, so a null field shows as the text null, for
     * example 電話：null, with the colour span covering those four characters. Also copies the
     * record's house id into houseId.
     */
    private void handlerSmokeInfoData() {
        timeView.setText("时间：" + electricityAlarmInfoBean.getAdddate());
        fireDescribeView.setText("地址：" + electricityAlarmInfoBean.getAddress());
        houseId = electricityAlarmInfoBean.getHouseid();
        ((TextView) findViewById(R.id.tv_name)).setText("姓名：" + electricityAlarmInfoBean.getName());
        String mobileStr = "电话：" + electricityAlarmInfoBean.getMobile();
        SpannableStringBuilder builder = new SpannableStringBuilder(mobileStr);
        // Only the number after the three-character label "电话：" is coloured.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00A0E9")), 3, mobileStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_mobile)).setText(builder);
    }

    @Override
    public void onCallEvent(View v) {
        // The tag is read as a row index but used only when mList has entries. With mList empty,
        // the number is taken from the record.
        Integer position = (Integer) v.getTag();
        if (mList.isEmpty()) {
            // This screen shows a single alarm, so the number shown for it is dialled.
            if (electricityAlarmInfoBean != null && StringUtils.isNotBlank(electricityAlarmInfoBean.getMobile())) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + electricityAlarmInfoBean.getMobile())));
            }
            return;
        }
        RoomRentMsg rentMsg = mList.get(position);
        if (StringUtils.isNotBlank(rentMsg.getMobile())) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + rentMsg.getMobile())));
        }
    }

    public void onConfirmEvent(View v) {
        // Sends status 01 for the record's id through request 003021. On 200 it toasts and closes
        // the screen; on 300 it shows the server's msg. It reads electricityAlarmInfoBean.getId(),
        // so the bean must be set.
        SmokeAlarmInfo smokeAlarmInfo = new SmokeAlarmInfo();
        smokeAlarmInfo.setId(electricityAlarmInfoBean.getId());
        smokeAlarmInfo.setStatus("01");
        startNetworkRequest("003021", smokeAlarmInfo, new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                switch (message.what) {
                    case 200:
                        toast("处理成功");
                        finish();
                        break;
                    case 300:
                        String errMsg = data.getString("msg");
                        toast(errMsg);
                        break;
                }
                super.handleMessage(message);
            }
        });
    }

    public void onCancelEvent(View v) {
        // Same request as onConfirmEvent but with status 02. Success shows 解除成功 and closes the
        // screen.
        SmokeAlarmInfo smokeAlarmInfo = new SmokeAlarmInfo();
        smokeAlarmInfo.setId(electricityAlarmInfoBean.getId());
        smokeAlarmInfo.setStatus("02");
        startNetworkRequest("003021", smokeAlarmInfo, new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                switch (message.what) {
                    case 200:
                        toast("解除成功");
                        finish();
                        break;
                    case 300:
                        String errMsg = data.getString("msg");
                        toast(errMsg);
                        break;
                }
                super.handleMessage(message);
            }
        });
    }


    /**
     * Opens ActivityPictureBrowse with the list built here under data, starting at index 0,
     * flagged as local pictures.
     */
    @Override
    public void onBigPicEvent(View v) {
        List<String> imgList = new ArrayList<String>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) imgList);
        bundle.putBoolean("IS_LOCAL_PIC", true);
        bundle.putInt("CURRENT", 0);
        ChangeActivityFunc.enter_activity_slide(ElectricityAlarmActivity.this, ActivityPictureBrowse.class, bundle);
    }
}
