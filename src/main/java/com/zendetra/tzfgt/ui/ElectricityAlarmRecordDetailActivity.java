/*
 * Shows one alarm record fetched by id and lets the user dial its contact, open it on a map, list
 * the house's cameras, or change its status. onCreate reads the id, then initView requests the
 * record with code 008011. On a 200 reply it fills the views and stores houseId, which the camera
 * button needs. Confirm and cancel both send request 003009, confirm with status 02 and cancel
 * with status 01, and both read the shared electricityAlarmInfo, so they depend on the fetch
 * having filled it.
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
import com.zendetra.tzfgt.entity.ElectricityAlarmInfoBean;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class ElectricityAlarmRecordDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the alarm id; without an id nothing is fetched and the views stay
     * empty.
     */
    public static final String ID = "ID";

    private Activity mContext;
    private String id;
    private TextView timeView;
    private TextView fireDescribeView;
    /**
     * Holds only the id until the 008011 reply arrives, then the parsed record. A null parse
     * result overwrites it with null.
     */
    private ElectricityAlarmInfoBean electricityAlarmInfo;
    private String houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_alarm);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        initTitle("智慧用电报警信息");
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
        }
    }


    public void onCloseEvent(View v) {
        finish();
    }

    /**
     * Does nothing until houseId is non-blank, which needs handlerElectricityInfoData to have run
     * on a record carrying a house id.
     */
    public void onCheckCameraEvent(View v) {
        if (StringUtils.isNotBlank(houseId)) {
            Bundle bundle = new Bundle();
            bundle.putString("HOUSE_ID", houseId);
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityCameras360List.class, bundle);
        }

    }

    public void onCheckAddressEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext,
                AlarmMapActivity.class);
        // Before the fetch completes, the extra sent here is the bean holding only the id.
        intent.putExtra("ELECTRICITY_ALARM_INFO", electricityAlarmInfo);
        startActivity(intent);
    }

    private void initView() {
        timeView = (TextView) findViewById(R.id.tv_time);
        fireDescribeView = (TextView) findViewById(R.id.tv_fire_describe);
        if (StringUtils.isNotBlank(id)) {
            LoadDialog.show(mContext);
            electricityAlarmInfo = new ElectricityAlarmInfoBean();
            electricityAlarmInfo.setId(id);
            startNetworkRequest("008011", electricityAlarmInfo, new Handler() {
                @Override
                public void handleMessage(Message message) {
                    LoadDialog.dismiss();
                    Bundle data = message.getData();
                    // Only code 200 is acted on; other replies just close the loading dialog.
                    switch (message.what) {
                        case 200:
                            String result = data.getString("result");
                            electricityAlarmInfo = (ElectricityAlarmInfoBean) stringToJsonObject(result, new TypeToken<ElectricityAlarmInfoBean>() {
                            }.getType());
                            if (electricityAlarmInfo != null) {
                                handlerElectricityInfoData();
                            }
                            break;

                    }
                }
            });
        }
    }

    private void handlerElectricityInfoData() {
        timeView.setText("时间：" + electricityAlarmInfo.getAdddate());
        fireDescribeView.setText("地址：" + electricityAlarmInfo.getAddress());
        houseId = electricityAlarmInfo.getHouseid();
        ((TextView) findViewById(R.id.tv_name)).setText("姓名：" + electricityAlarmInfo.getName());
        String mobileStr = "电话：" + electricityAlarmInfo.getMobile();
        SpannableStringBuilder builder = new SpannableStringBuilder(mobileStr);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#00A0E9"));
        // 3 is the length of the label 電話：. With an 11-digit number the span runs from index 3 to
        // 14 and colours only the digits.
        int startIndex = 3;
        builder.setSpan(blueSpan, startIndex, mobileStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_mobile)).setText(builder);
    }

    /**
     * Reads electricityAlarmInfo directly, so that field must hold a record.
     */
    @Override
    public void onCallEvent(View v) {
        if (StringUtils.isNotBlank(electricityAlarmInfo.getMobile())) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + electricityAlarmInfo.getMobile())));
        }
    }


    /**
     * Does not wait for the reply. It starts request 003009 with status 02, then at once opens
     * AlarmInfoActivity with the record under SMOKE_ALARM_INFO and finishes. Only a 300 reply is
     * handled, by toasting the server's msg.
     */
    public void onConfirmEvent(View v) {
        Map<String, String> map = new HashMap<>();
        map.put("id", electricityAlarmInfo.getId());
        map.put("status", "02");
        startNetworkRequest("003009", map, new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                switch (message.what) {
                    case 300:
                        String errMsg = data.getString("msg");
                        toast(errMsg);
                        break;
                }
                super.handleMessage(message);
            }
        });
        Intent intent = new Intent();
        intent.setClass(mContext,
                AlarmInfoActivity.class);
        intent.putExtra("SMOKE_ALARM_INFO", electricityAlarmInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Sends status 01 and closes the screen only after a 200 reply. A 300 reply shows the server's
     * msg and keeps the screen open.
     */
    public void onCancelEvent(View v) {

        Map<String, String> map = new HashMap<>();
        map.put("id", electricityAlarmInfo.getId());
        map.put("status", "01");
        startNetworkRequest("003009", map, new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                switch (message.what) {
                    case 200:
                        toast("解除报警成功");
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


}
