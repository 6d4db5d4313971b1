/*
 * Opens the electricity alarm screen when a notification click broadcast arrives, but only if the
 * intent has extras, a stored user exists, and the extras hold an ElectricityAlarmInfoBean under
 * "data". The extras are passed on with the alarm's id added under "ID", and the info is put back
 * under the same "data" key it came from.
 */
package com.zendetra.tzfgt.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.ElectricityAlarmInfoBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.ui.ElectricityAlarmActivity;

/**
 * <p>通知栏点击事件--用电</p>
 */
public class ElectricityNotificationClickReceiver extends BroadcastReceiver {
    /**
     * Reloaded on each broadcast and only checked for null, so a missing user drops the click.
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
            ElectricityAlarmInfoBean info = (ElectricityAlarmInfoBean) bundle.getSerializable("data");
            if (info != null) {
                Intent intent2 = new Intent(context, ElectricityAlarmActivity.class);
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // Context.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bundle.putString("ID", info.getId());
                bundle.putSerializable("data", info);
                intent2.putExtras(bundle);
                context.startActivity(intent2);
            }
        }
    }
}
