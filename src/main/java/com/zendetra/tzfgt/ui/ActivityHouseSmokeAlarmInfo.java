/*
 * Holds the smoke-alarm detail screen. init() reads an "id" string and a serializable "data"
 * SmokeAlarmInfo from the intent extras. SmokeDetailThread posts that id under service code
 * "003003" for a signed-in user and passes the response to smokeDetailHandler. On the main thread,
 * the handler parses the response into mSmokeAlarmInfo, and on what 300 it shows the server's
 * message as a toast.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.SmokeAlarmInfo;
import com.zendetra.tzfgt.entity.SmokeInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

/**
 * 烟感详细信息
 */
public class ActivityHouseSmokeAlarmInfo extends BaseActivity {

	ActivityHouseSmokeAlarmInfo mContext = this;
	private SmokeAlarmInfo mSmokeAlarmInfo;
	private String id;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(ActivityHouseSmokeAlarmInfo.this);
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			// The object passed in extras is held only in this local variable. mSmokeAlarmInfo is
			// set only from the server response.
			SmokeAlarmInfo smokeAlarmInfo = (SmokeAlarmInfo) bundle.getSerializable("data");
			if (StringUtils.isNotBlank(id)) {
			}
		}
	}

	// 获取烟感详情填值
	Handler smokeDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");
				// Gson parses the JSON into a single SmokeAlarmInfo object. A null result leaves
				// mSmokeAlarmInfo null.
				mSmokeAlarmInfo = (SmokeAlarmInfo) stringToJsonObject(result, new TypeToken<SmokeAlarmInfo>() {
				}.getType());
				if (mSmokeAlarmInfo != null) {
					
				}
				break;
			case 300:
				toast(bundle.getString("msg"));
				break;
			}
		}
	};

	// 获取烟感详情线程
	class SmokeDetailThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				// The request needs a stored user with a non-blank user id. Without one the thread
				// ends and no message reaches the handler.
				if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
					SmokeInfo param = new SmokeInfo();
					param.setId(id);
					StringBuilder parameter = createRequestParameter("003003",
							param);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
					handlerCallback(smokeDetailHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
