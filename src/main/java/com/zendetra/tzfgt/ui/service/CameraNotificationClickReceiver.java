/*
 * Opens the camera alarm screen when a notification click broadcast arrives, but only if the
 * intent has extras, a stored user exists, and the extras hold a CameraAlarmInfo under "data". The
 * extras are passed on, with the alarm's id added under "ID" and the info under "CAMERA_DATA".
 */
package com.zendetra.tzfgt.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.CameraAlarmInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.ui.CameraAlarmActivity;

/**
 * <p>通知栏点击事件--摄像头</p>
 */
public class CameraNotificationClickReceiver extends BroadcastReceiver {
    /**
     * Reloaded on each broadcast and only checked for null.
     */
    private Userdata data;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            data = User.getUserdate(context);
            if (data == null) {
                return;
            }
            CameraAlarmInfo info = (CameraAlarmInfo) bundle.getSerializable("data");
            if (info != null) {
                Intent intent2 = new Intent(context, CameraAlarmActivity.class);
                // NEW_TASK is required because a receiver's Context is not an activity.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bundle.putString("ID", info.getId());
                bundle.putSerializable("CAMERA_DATA", info);
                intent2.putExtras(bundle);
                context.startActivity(intent2);
            }
        }
    }
}
