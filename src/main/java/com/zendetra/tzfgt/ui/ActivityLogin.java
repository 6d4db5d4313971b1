/*
 * Runs the login screen in two modes, which onChangeLoginTypeEvent switches between: user name and
 * password, or phone number plus an SMS code. Password login hashes the input and posts it from
 * LoginThread, and the reply reaches loginHandler on the main thread. Phone login first needs a
 * successful send-code request, which sets hadSendCode and starts the 60-second resend countdown;
 * the login itself goes through startNetworkRequest with an inline handler. On success the parsed
 * Userdata is saved, TabActivity is opened and the tracked activities are finished. A password
 * account with no bound phone is first sent to BindPhoneNumActivity, and a result of 1 from it
 * triggers UserInfoThread to reload the user.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DeviceUtils;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

public class ActivityLogin extends BaseActivity {
	ActivityLogin mContext = this;

	private CountDownTimer countDownTimer;
	/**
	 * True selects the user-name/password branch of handler_login, and false selects the
	 * phone-code branch.
	 */
	private boolean isAccountLogin = true;
	private EditText et_username, et_pwd;
	/**
	 * Set to true only after the send-code request returns 200, and reset only in initView; the
	 * phone branch of handler_login stops while it is false.
	 */
	private boolean hadSendCode;
	/**
	 * userName and pwd are written on the UI thread before LoginThread starts, and LoginThread
	 * reads them; deviceToken is re-read by both login paths and copied into the saved Userdata.
	 */
	private String deviceToken, userName, pwd;
	private TextView sendCodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		BaseApplication.getInstance().addActivity(this);
		TextView tv_check_update = (TextView) findViewById(R.id.tv_enter);
		tv_check_update.setText("设置");
		tv_check_update.setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setVisibility(View.GONE);
		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		// Prefills the field with the user name saved by an earlier successful login.
		String loginUserName = CommonInfo.getLoginUserName(mContext);
		if(StringUtils.isNotBlank(loginUserName)){
			et_username.setText(loginUserName);
		}
		initView();
	}

	/**
	 * 隐私政策
	 *
	 * @param v
	 */
	public void handler_yszc(View v) {
		Intent intent = new Intent(mContext, YinSiWebActivity.class);
		startActivity(intent);
	}

	/**
	 * 设置
	 *
	 * @param v
	 */
	public void handler_enter(View v) {
		ChangeActivityFunc.enter_activity_slide(mContext, FWQHActivity.class);
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_version_name)).setText("版本号：4.3.1");
		deviceToken = DeviceUtils.getUniqueId(mContext);
		hadSendCode = false;
		sendCodeView = (TextView) findViewById(R.id.tv_send_code);
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		// Runs 60000 ms with 1000 ms ticks, and the button stays unclickable while it runs; the
		// label uses integer seconds, so 59800 ms remaining shows as 59. onFinish makes the button
		// clickable again and restores its label.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendCodeView.setClickable(false);
				sendCodeView.setText((millisUntilFinished / 1000) + "秒重新发送");
				sendCodeView.setBackgroundResource(R.drawable.bg_login_un_send_code);
			}

			@Override
			public void onFinish() {
				sendCodeView.setClickable(true);
				sendCodeView.setText("发送验证码");
				sendCodeView.setBackgroundResource(R.drawable.bg_login_send_code);
			}
		};
	}

	public void handler_login(View v) {
		if (isAccountLogin) {
			userName = et_username.getText().toString();
			if (StringUtils.isBlank(userName)) {
				toast("用户名不能为空");
				return;
			}
			String pwdStr = et_pwd.getText().toString();
			if (StringUtils.isBlank(pwdStr)) {
				toast("请输入密码");
				return;
			}
			// Only this hash, not the raw password, is placed in the request by LoginThread;
			// hashing the name together with the password means that the same password gives
			// different hashes for different user names.
			pwd = MD5Util.doMD5(userName + pwdStr);
			LoadDialog.show(mContext);
			new Thread(new LoginThread()).start();
		} else {
			// The sent-code flag is checked before the phone and code fields, so the user cannot
			// reach the field checks without a successful send first.
			if (!hadSendCode) {
				toast("请先发送验证码");
				return;
			}
			String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString();
			if (StringUtils.isBlank(phone)) {
				toast("请输入手机号");
				return;
			}
			// Only the length is checked: the number must have exactly 11 characters.
			if (phone.length() != 11) {
				toast("请输入正确的手机号");
				return;
			}
			String code = ((EditText) findViewById(R.id.et_code)).getText().toString();
			if (StringUtils.isBlank(code)) {
				toast("请输入验证码");
				return;
			}
			if (code.length() != 6) {
				toast("请输入正确的验证码");
				return;
			}
			Map<String, String> extras = new HashMap<>();
			extras.put("mobile", phone);
			extras.put("msg", code);
			// The token is read again just before the request, so the token that is sent is the
			// same token the handler stores in Userdata.
			deviceToken = DeviceUtils.getUniqueId(mContext);
			extras.put("deviceToken", deviceToken);
			LoadDialog.show(mContext);
			// A 200 reply with a parsable result enters the main screen, and a 300 reply shows the
			// server's message; any other code only dismisses the dialog.
			startNetworkRequest("011002", extras, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Bundle data = msg.getData();
					LoadDialog.dismiss();
					switch (msg.what) {
						case 200:
							Userdata userdata = (Userdata) stringToJsonObject(data.getString("result"), new TypeToken<Userdata>() {
							}.getType());
							if (userdata != null) {
								BaseApplication.getInstance().setHadShowReLoginDialog(false);
								userdata.setDeviceToken(deviceToken);
								CommonInfo.setLoginUserName(mContext, userName);
								setUserDataToSharedPreferences(mContext, userdata);
								ChangeActivityFunc.enter_activity_slide(mContext, TabActivity.class);
								BaseApplication.getInstance().finishAllActivity();
								ActivityLogin.this.finish();
							}
							break;
						case 300:
							toast(data.getString("msg"));
							break;
					}
				}
			});
		}
	}

	/**
	 * A tag of "account" switches to phone-code mode and "verifyCode" switches back to account
	 * mode; any other tag changes nothing.
	 */
	public void onChangeLoginTypeEvent(View view) {
		String tag = (String) view.getTag();
		if ("account".equals(tag)) {
			isAccountLogin = false;
			findViewById(R.id.ll_phone).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_account).setVisibility(View.GONE);
		}
		if ("verifyCode".equals(tag)) {
			isAccountLogin = true;
			findViewById(R.id.ll_phone).setVisibility(View.GONE);
			findViewById(R.id.ll_account).setVisibility(View.VISIBLE);
		}
	}

	public void onSendCodeEvent(View view) {
		// The loading dialog is shown before validation, so each early return has to dismiss it
		// again.
		LoadDialog.show(mContext);
		String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString();
		if (StringUtils.isBlank(phone)) {
			LoadDialog.dismiss();
			toast("请输入手机号");
			return;
		}
		if (phone.length() != 11) {
			LoadDialog.dismiss();
			toast("请输入正确的手机号");
			return;
		}
		Map<String, String> extras = new HashMap<>();
		extras.put("mobile", phone);
		extras.put("flag", "1");
		startNetworkRequest("011001", extras, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				LoadDialog.dismiss();
				switch (msg.what) {
					case 200:
						toast("验证码发送成功");
						hadSendCode = true;
						// Each successful send restarts the countdown, which keeps the button
						// disabled until the countdown finishes.
						countDownTimer.start();
						break;
					case 300:
						toast(data.getString("msg"));
						break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 99 matches the request code used when BindPhoneNumActivity is started; any other result
		// leaves the user on this screen, with the user data already saved.
		if (requestCode == 99 && resultCode == 1) {
			LoadDialog.show(mContext);
			new Thread(new UserInfoThread()).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//权限登录
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			// The 200 and 300 codes come through handlerCallback or sendFailMessage from
			// LoginThread; the dialog is dismissed before the switch, so it closes for every code.
			switch (msg.what) {
				case 200:
					Userdata userdata = (Userdata) stringToJsonObject(data.getString("result"), new TypeToken<Userdata>() {
					}.getType());
					if (userdata != null) {
						BaseApplication.getInstance().setHadShowReLoginDialog(false);
						userdata.setDeviceToken(deviceToken);
						CommonInfo.setLoginUserName(mContext, userName);
						setUserDataToSharedPreferences(mContext, userdata);
						//判断是否绑定手机
						if (TextUtils.equals(userdata.getHaveMobile(), "0")) {
							// The user data has already been saved above, before the binding
							// screen opens; its result is handled in onActivityResult.
							Intent intent = new Intent();
							intent.setClass(mContext, BindPhoneNumActivity.class);
							startActivityForResult(intent, 99);
						} else {
							ChangeActivityFunc.enter_activity_slide(mContext, TabActivity.class);
							BaseApplication.getInstance().finishAllActivity();
							ActivityLogin.this.finish();
						}
					}
					break;
				case 300:
					toast(data.getString("msg"));
					break;
			}
		}
	};
	//权限登录线程
	class LoginThread implements Runnable {
		@Override
		public void run() {
			try {
				// Written on the worker thread and later read in loginHandler, which copies it
				// into the stored Userdata.
				deviceToken = DeviceUtils.getUniqueId(mContext);
				Userdata user = new Userdata();
				user.setUserName(userName);
				user.setPwd(pwd);
				user.setDeviceToken(deviceToken);
				StringBuilder builder = createRequestParameter("100004", user);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
				handlerCallback(loginHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, network failures included, becomes a failure message, so the
				// handler still dismisses the loading dialog.
				sendFailMessage(loginHandler, getString(R.string.http_exception));
			}
		}
	}

	//获取用户信息线程
	class UserInfoThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata user = new Userdata();
				StringBuilder builder = createRequestParameter("1000003", user);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
				handlerCallback(userInfoHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(userInfoHandler, getString(R.string.http_exception));
			}
		}
	}
	//获取用户信息
	Handler userInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			// A 200 reply replaces the saved user data and enters the main screen; a 300 reply
			// only shows the message and leaves the login screen open.
			switch (msg.what) {
				case 200:
					Userdata userdata = (Userdata) stringToJsonObject(data.getString("result"), new TypeToken<Userdata>() {
					}.getType());
					if (userdata != null) {
						setUserDataToSharedPreferences(mContext, userdata);
						ChangeActivityFunc.enter_activity_slide(mContext, TabActivity.class);
						BaseApplication.getInstance().finishAllActivity();
						ActivityLogin.this.finish();
					}
					break;
				case 300:
					toast(data.getString("msg"));
					break;
			}
		}
	};
}
