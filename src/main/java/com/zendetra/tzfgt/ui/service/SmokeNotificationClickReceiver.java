/*
 * Handles a tap on a smoke alarm notification posted by MqttService, reading the alarm from the
 * data extra and opening SmokeAlarmActivity for two alarm types when a user is stored.
 */
package com.zendetra.tzfgt.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.SmokeAlarmInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SmokeAlarmEnums;
import com.zendetra.tzfgt.ui.SmokeAlarmActivity;

public class SmokeNotificationClickReceiver extends BroadcastReceiver {

	/**
	 * Refreshed on every broadcast; only whether it is null is checked.
	 */
	private Userdata data;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}

		data = User.getUserdate(context);

		if (data == null) {
			return;
		}
		SmokeAlarmInfo mSmokeAlarmItem = (SmokeAlarmInfo) bundle
				.getSerializable("data");
		
		// 取不到报警数据时不做处理
		if (mSmokeAlarmItem == null) {
			return;
		}
		SmokeAlarmEnums smokeAlarmEnum = SmokeAlarmEnums
				.getByKey(mSmokeAlarmItem.getType());

		// Only types _0011 and _0100 open SmokeAlarmActivity, and only _0011 also sets
		// IS_REALLY_SMOKE to true; any other or unknown type does nothing. The incoming bundle is
		// reused, so its extras travel along with ID.
		if (smokeAlarmEnum == SmokeAlarmEnums._0011) {
			// NEW_TASK is required because the activity is started from a receiver's context, not
			// from an activity.
			Intent smokeIntent = new Intent(context, SmokeAlarmActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			bundle.putString("ID", mSmokeAlarmItem.getId());
			// 是火警
			bundle.putBoolean("IS_REALLY_SMOKE", true);
			bundle.putSerializable("data", mSmokeAlarmItem);
			smokeIntent.putExtras(bundle);
			context.startActivity(smokeIntent);
		}
		if (smokeAlarmEnum == SmokeAlarmEnums._0100) {
			Intent smokeIntent = new Intent(context, SmokeAlarmActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			bundle.putString("ID", mSmokeAlarmItem.getId());
			bundle.putSerializable("data", mSmokeAlarmItem);
			smokeIntent.putExtras(bundle);
			context.startActivity(smokeIntent);
		}
	}

}
