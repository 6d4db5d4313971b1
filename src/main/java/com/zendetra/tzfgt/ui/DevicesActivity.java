/*
 * Acts as the entry screen for device features: each public method that takes a View opens one
 * device list or archive screen. It also implements the OnTabActivityResultListener callbacks.
 * Activity results are ignored here, and permission results are passed to EasyPermissions.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.door_lock.DoorLockListActivity;
import com.zendetra.tzfgt.utils.OnTabActivityResultListener;

import pub.devrel.easypermissions.EasyPermissions;

public class DevicesActivity extends BaseActivity implements OnTabActivityResultListener {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_devices);
        BaseApplication.getInstance().addActivity(this);

        // mContext is this activity and is the source of every Intent below.
        mContext = this;

        initView();
    }

    private void initView() {
        // Hides the back control, so the title bar of this screen has no back button.
        findViewById(R.id.ll_back).setVisibility(View.GONE);
        initTitle("物联");
    }

    // 流动档案
    public void onFlowEvent(View view) {
        // Each handler is public, returns void and takes one View, which is the signature a layout
        // onClick attribute needs.
        startActivity(new Intent(mContext, FlowListActivity.class));
    }

    // 摄像头
    public void onCameraEvent(View view) {
        // These strings equal DeviceMapActivity.DEVICE_TYPE and DEVICE_CAMERA. DevicesListActivity
        // serves both cameras and smoke devices, told apart only by this extra.
        Intent intent = new Intent(mContext, DevicesListActivity.class);
        intent.putExtra("DEVICE_TYPE", "DEVICE_CAMERA");
        startActivity(intent);
    }

    // 消防设备
    public void onSmokeEvent(View view) {
        Intent intent = new Intent(mContext, DevicesListActivity.class);
        intent.putExtra("DEVICE_TYPE", "DEVICE_SMOKE");
        startActivity(intent);
    }

    // 一键报警设备
    public void onAlarmEvent(View view) {
        startActivity(new Intent(mContext, AlarmListActivity.class));
    }

    // 智能充电桩
    public void onChargingPileEvent(View view) {
        startActivity(new Intent(mContext, ChargingPileListActivity.class));
    }

    // 门禁考勤机
    public void onDoorClockEvent(View view) {
        startActivity(new Intent(mContext, DoorClockListActivity.class));
    }

    // 智能门锁
    public void onDoorLockEvent(View view) {
        startActivity(new Intent(mContext, DoorLockListActivity.class));
    }

    // 智慧用电
    public void onZHYDEvent(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, ElectricityListActivity.class);
        startActivity(intent);
    }

    // 瑞智海亿设备
    public void onRZHYEvent(View view) {
        // Setting the target with setClass has the same effect as the Intent constructor used in
        // the other handlers.
        Intent intent = new Intent();
        intent.setClass(mContext, RZHYDeciceListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onTabRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission results to EasyPermissions without changing them.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
