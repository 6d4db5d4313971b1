/*
 * Shows one smoke alarm test record whose id comes from the launching intent's extras. init starts
 * a background Runnable that posts a request for that id and passes the raw result to
 * smokeAlarmInfoHandler on the main thread. The handler parses the result into the smokeAlarmInfo
 * field and setHeader writes it into the views. The dial action reads the same field, so it does
 * nothing until a response has been parsed.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.SmokeAlarmInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SmokeAlarmEnums;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

/**
 * 烟感测试信息
 */
public class ActivitySmokeAlarmInfo0100 extends BaseActivity {
	ActivitySmokeAlarmInfo0100 mContext = this;

	/** 类型 */
	private TextViewLinearLayoutLeft my_type;
	/** 业主姓名 */
	private TextViewLinearLayoutLeft my_name;
	/** 业主手机号 */
	private TextViewLinearLayoutLeft my_mobile;
	/** 备注 */
	private TextViewLinearLayoutLeft my_remark;
	/** 房号 */
	private TextViewLinearLayoutLeft my_roomnum;
	/** 地址 */
	private TextView tv_address;
	/** id */
	private String id = "";

	/**
	 * Stays null until a 200 response is parsed, which is why handler_owner_mobile checks it
	 * before dialing.
	 */
	private SmokeAlarmInfo smokeAlarmInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smoke_alarm_info_0100);
		BaseApplication.getInstance().addActivity(this);
		my_type = (TextViewLinearLayoutLeft) findViewById(R.id.my_type);
		my_name = (TextViewLinearLayoutLeft) findViewById(R.id.my_name);
		my_mobile = (TextViewLinearLayoutLeft) findViewById(R.id.my_mobile);
		my_remark = (TextViewLinearLayoutLeft) findViewById(R.id.my_remark);
		my_roomnum = (TextViewLinearLayoutLeft) findViewById(R.id.my_roomnum);
		tv_address = (TextView) findViewById(R.id.tv_address);
		initTitle("烟感测试信息");
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			// A missing or blank id sends no request, so the views keep their layout defaults and
			// dialing stays inert.
			if (StringUtils.isNotBlank(id)) {
				SmokeAlarmInfoThread thread = new SmokeAlarmInfoThread();
				thread.id = id;
				new Thread(thread).start();
			}
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
	 * call.
	 */
	public void handler_owner_mobile(View v) {
		if (smokeAlarmInfo != null
				&& StringUtils.isNotBlank(smokeAlarmInfo.getMobile())) {
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + smokeAlarmInfo.getMobile()));
			startActivity(phoneIntent);
		}
	}

	/**
	 * 设置头部
	 *
	 * @param smokeAlarmInfo
	 */
	private void setHeader(SmokeAlarmInfo smokeAlarmInfo) {
		tv_address.setText(smokeAlarmInfo.getAddress());
		my_mobile.setText(smokeAlarmInfo.getMobile());
		my_name.setText(smokeAlarmInfo.getName());
		my_remark.setText(smokeAlarmInfo.getInfoRemark());
		my_roomnum.setText(smokeAlarmInfo.getRoomNum());
		// An unknown type key yields null, and then my_type keeps whatever text it already had.
		SmokeAlarmEnums smokeAlarmEnums = SmokeAlarmEnums
				.getByKey(smokeAlarmInfo.getType());
		if (smokeAlarmEnums != null) {
			my_type.setText(smokeAlarmEnums.getValue());
		}
	}

	/**
	 * 烟感测试详情
	 */
	class SmokeAlarmInfoThread implements Runnable {
		/**
		 * init sets this before the thread starts, and Thread.start makes the value visible to the
		 * worker.
		 */
		public String id;

		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				// Without a stored user with a non-blank userid, no request is sent and the
				// handler never gets a message.
				if (userData != null
						&& StringUtils.isNotBlank(userData.getUserid())) {

					/* 创建请求参数 */
					SmokeAlarmInfo smokeAlarmInfo = new SmokeAlarmInfo();
					smokeAlarmInfo.setId(id);
					StringBuilder parameter = createRequestParameter("003005",
							smokeAlarmInfo);

					/* 发送请求 */
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							parameter);
					handlerCallback(smokeAlarmInfoHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it is
	 * bound to the main looper where the views may be touched.
	 */
	Handler smokeAlarmInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result;
			switch (msg.what) {
			case 200:
				result = data.getString("result");
				smokeAlarmInfo = (SmokeAlarmInfo) stringToJsonObject(result, new TypeToken<SmokeAlarmInfo>() {
				}.getType());
				if (smokeAlarmInfo != null) {
					setHeader(smokeAlarmInfo);
				}
				break;
			}
		}
	};
}
