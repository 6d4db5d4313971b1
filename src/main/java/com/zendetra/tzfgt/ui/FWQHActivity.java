/*
 * Lets the user pick one of three preset service addresses and stores the choice under the
 * "Post_url" preference key "IpAddress". onCreate wires three check views into a one-or-none
 * selection and pre-checks the one that matches Constant.getHTTP_POST_IP(). handler_enter then
 * saves the choice. If a user is logged in, saving first logs them out, broadcasts an MQTT close
 * action and restarts at the login screen; otherwise the activity just closes.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

/**
 * 服务地址切换
 */
public class FWQHActivity extends BaseActivity {
	FWQHActivity mContext;

	/**
	 * The three options. At most one is checked at a time, but tapping the checked one unchecks
	 * it, so none may be checked.
	 */
	CheckedTextView checkbox_ip_default;
	CheckedTextView checkbox_ip_default1;
	CheckedTextView checkbox_ip_default2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_fwqh);
		TextView tv_enter=findViewById(R.id.tv_enter);
		tv_enter.setVisibility(View.VISIBLE);
		checkbox_ip_default=findViewById(R.id.checkbox_ip_60);
		checkbox_ip_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A CheckedTextView does not toggle itself on click, so the new state is computed
				// here, and checking this option clears the other two first. The listener reads
				// checkbox_ip_default1 and checkbox_ip_default2, which are assigned further down;
				// that works because it only runs after onCreate has finished.
				boolean checked = !checkbox_ip_default.isChecked();
				if(checked) {
					checkbox_ip_default1.setChecked(false);
					checkbox_ip_default2.setChecked(false);
				}
				checkbox_ip_default.setChecked(checked);
			}
		});
		checkbox_ip_default1=findViewById(R.id.checkbox_ip_android);
		checkbox_ip_default1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean checked = !checkbox_ip_default1.isChecked();
				if(checked) {
					checkbox_ip_default.setChecked(false);
					checkbox_ip_default2.setChecked(false);
				}
				checkbox_ip_default1.setChecked(checked);
			}
		});
		checkbox_ip_default2=findViewById(R.id.checkbox_ip_dx);
		checkbox_ip_default2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean checked = !checkbox_ip_default2.isChecked();
				if(checked) {
					checkbox_ip_default.setChecked(false);
					checkbox_ip_default1.setChecked(false);
				}
				checkbox_ip_default2.setChecked(checked);
			}
		});
		// If the current address equals none of the three defaults, nothing starts checked and the
		// user must pick one before confirming.
		String http_post_ip= Constant.getHTTP_POST_IP();
		if(TextUtils.equals(http_post_ip,Constant.HTTP_POST_IP_DEFAULT))
			checkbox_ip_default.setChecked(true);
		else if(TextUtils.equals(http_post_ip,Constant.HTTP_POST_IP_DEFAULT_1))
			checkbox_ip_default1.setChecked(true);
		else if(TextUtils.equals(http_post_ip,Constant.HTTP_POST_IP_DEFAULT_2))
			checkbox_ip_default2.setChecked(true);
	}
	/**
	 * Takes a View so it can serve as the confirm button's click handler. If no option is checked,
	 * it only shows a toast and saves nothing.
	 */
	public void handler_enter(View v){
		if(checkbox_ip_default.isChecked()||checkbox_ip_default1.isChecked()||checkbox_ip_default2.isChecked()){
			// When no user is logged in, only the preference is written, using the same
			// option-to-address chain as below, and the screen closes.
			if(!User.isLogin){
				if(checkbox_ip_default.isChecked())
					SharedPreferenceUtils.saveString(BaseApplication.getInstance(), "Post_url", "IpAddress", Constant.HTTP_POST_IP_DEFAULT);
				else if(checkbox_ip_default1.isChecked())
					SharedPreferenceUtils.saveString(BaseApplication.getInstance(), "Post_url", "IpAddress", Constant.HTTP_POST_IP_DEFAULT_1);
				else if(checkbox_ip_default2.isChecked())
					SharedPreferenceUtils.saveString(BaseApplication.getInstance(), "Post_url", "IpAddress", Constant.HTTP_POST_IP_DEFAULT_2);
				finish();
				return;
			}
			// The stored user data is read before it is overwritten two lines later, because the
			// logout thread needs this device token and user id.
			Userdata mData = getUserDataForSharedPreferences(mContext);
			new Thread(new LogoutThread(mData.getDeviceToken(), mData.getUserid())).start();
			// Storing an empty Userdata replaces the saved login details, and isLogin is cleared
			// to match.
			mData = new Userdata();
			setUserDataToSharedPreferences(mContext, mData);
			User.isLogin = false;
			Intent i = new Intent();
			i.setAction("com.zendetra.mqttclose");//发送全局广播
			mContext.sendBroadcast(i);
			// Same option-to-address mapping as in the logged-out branch, applied after the logout
			// and the close broadcast.
			if(checkbox_ip_default.isChecked())
				SharedPreferenceUtils.saveString(BaseApplication.getInstance(), "Post_url", "IpAddress", Constant.HTTP_POST_IP_DEFAULT);
			else if(checkbox_ip_default1.isChecked())
				SharedPreferenceUtils.saveString(BaseApplication.getInstance(), "Post_url", "IpAddress", Constant.HTTP_POST_IP_DEFAULT_1);
			else if(checkbox_ip_default2.isChecked())
				SharedPreferenceUtils.saveString(BaseApplication.getInstance(), "Post_url", "IpAddress", Constant.HTTP_POST_IP_DEFAULT_2);
			// 关闭之前打开的activity
			BaseApplication.getInstance().finishAllActivity();
			// The login screen is started with FLAG_ACTIVITY_NEW_TASK once all earlier activities
			// have been finished, and then this activity closes too.
			Intent intent = new Intent(this, ActivityLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}else toast("请选择一个作为当前使用的服务地址");
	}
}
