/*
 * Screen for editing the signed-in user's name, sex and mobile number, with the change confirmed
 * by an SMS code. At creation, the stored user record is read from shared preferences and its
 * values are filled into the fields. onSendCodeEvent requests a code for the typed mobile number.
 * When that succeeds, it sets hadSendCode and starts a 60-second lockout on the send button.
 * onChangeEvent checks the inputs, submits them together with the user id, and on success saves
 * the returned record and closes the screen. The chosen sex travels as the tag of sexView, either
 * "1" or "2".
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人信息
 */
public class ChangeUserInfoActivity extends BaseActivity{

	private EditText nameView;
	private EditText mobileView;
	private TextView sexView;
	/**
	 * Supplies the starting field values and the user id sent with a change request.
	 */
	private Userdata userdata;
	
	private CountDownTimer countDownTimer;
	/**
	 * Becomes true only after a code request succeeds, and nothing in this class sets it back to
	 * false. onChangeEvent refuses to submit while it is false.
	 */
	private boolean hadSendCode;
	private TextView sendCodeView;
	private Activity mContext;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_change_user_info);

		BaseApplication.getInstance().addActivity(this);
		this.mContext = this;

		getIntentData();
		initView();
	}

	/** 获取 数据*/
	private void getIntentData() {
		getIntent().getExtras();
		// Must run before initView, which reads userdata right away.
		userdata = getUserDataForSharedPreferences(mContext);
	}


	/** 初始化界面 */
	private void initView() {
		initTitle("个人信息修改");
		createSelectSexDialog();
		
		nameView = (EditText) findViewById(R.id.et_name);
		mobileView = (EditText) findViewById(R.id.et_mobile);
		sexView = (TextView) findViewById(R.id.tv_sex);
		
		nameView.setText(userdata.getName());
		mobileView.setText(userdata.getMobile());
		
		// When the stored sex is blank, the tag stays null, so onChangeEvent asks the user to pick
		// one. Any non-blank value other than "1" shows as female with tag "2".
		if (StringUtils.isNotBlank(userdata.getSex())) {
			if ("1".equals(userdata.getSex())) {
				sexView.setText("男");
				sexView.setTag("1");
			}else{
				sexView.setText("女");
				sexView.setTag("2");
			}
		}
		hadSendCode = false;
		sendCodeView = (TextView) findViewById(R.id.tv_send_code);
		// Ticks once a second for 60 seconds. Integer division turns 59500 ms remaining into
		// "59秒重新发送". The button stays unclickable until onFinish.
		countDownTimer = new CountDownTimer(1000 * 60, 1000) {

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
	
	public void onShowSelectSexDialogEvent(View view){
		showSelectSexDialog.show();
	}
	
	public void onSelectSexEvent(View view){
		// The tapped option's tag carries the sex code, and anything other than "1" is stored as
		// "2".
		String sex = (String) view.getTag();
		showSelectSexDialog.dismiss();
		if ("1".equals(sex)) {
			sexView.setText("男");
			sexView.setTag("1");
		}else{
			sexView.setText("女");
			sexView.setTag("2");
		}
	}
	
	public void onChangeEvent(View view){
		
		// Checks run in this order: code requested, name, sex, an 11-character mobile, a
		// 6-character code. The first failure shows a toast and stops.
		if (!hadSendCode) {
			toast("请先获取验证码");
			return;
		}
		String name = nameView.getText().toString();
		if (StringUtils.isBlank(name)) {
			toast("请输入姓名");
			return;
		}
		String sex = (String) sexView.getTag();
		if (StringUtils.isBlank(sex)) {
			toast("请选择性别");
			return;
		}
		String mobile = mobileView.getText().toString();
		if (StringUtils.isBlank(mobile)) {
			toast("请输入手机号码");
			return;
		}
		if(mobile.length()!=11){
			toast("请输入正确的手机号码");
			return;
		}
		EditText codeView = (EditText) findViewById(R.id.et_code);
		String code = codeView.getText().toString();
		if (StringUtils.isBlank(code)) {
			toast("请输入验证码");
			return;
		}
		
		if (code.length()!=6) {
			toast("请输入正确的验证码");
			return;
		}
				
		Map params = new HashMap<>();
		params.put("pname", name);
		params.put("sex", sex);
		params.put("mobile", mobile);
		params.put("id", userdata.getUserid());
		params.put("msg", code);
		
		// The handler dismisses this dialog whatever result code comes back.
		LoadDialog.show(mContext);
		
		startNetworkRequest("100007", params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				LoadDialog.dismiss();
				// 200 means success, 300 carries a server message in "msg", and any other code
				// only closes the dialog.
				switch (msg.what) {
				case 200: {
					Userdata userdata = (Userdata) stringToJsonObject(data.getString("result"), new TypeToken<Userdata>() {}.getType());

					if (userdata!=null) {
						CommonInfo.setLoginUserName(mContext, userdata.getUserName());
						if (StringUtils.isNotBlank(userdata.getDeviceToken())) {
							userdata.setDeviceToken(userdata.getDeviceToken());
						}
						// Overwrites the stored record, so other screens that read it pick up the
						// new values.
						setUserDataToSharedPreferences(mContext, userdata);
						getUserDataForSharedPreferences(mContext);
						toast("修改成功");
						finish();
					}else{
						toast("返回数据错误");
					}
					break;
				}
				case 300: {
					toast(data.getString("msg"));
					break;
				}
				default:
					break;
				}
			}
		});
		
	}
	/**
	 * 发送短信验证码
	 */
	public void onSendCodeEvent(View view) {
		// The dialog is shown before validation, so each early return has to dismiss it.
		LoadDialog.show(mContext);
		EditText mobileView = (EditText) findViewById(R.id.et_mobile);
		String mobile = mobileView.getText().toString();
		if (StringUtils.isBlank(mobile)) {
			LoadDialog.dismiss();
			toast("请输入手机号");
			return;
		}
		if (mobile.length() != 11) {
			LoadDialog.dismiss();
			toast("请输入正确的手机号");
			return;
		}

		Map params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("flag", "2");

		startNetworkRequest("011001", params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				LoadDialog.dismiss();
				switch (msg.what) {
				case 200:

					toast("验证码发送成功");
					hadSendCode = true;
					// The countdown starts only on success, so after a failure the button stays
					// clickable for a retry.
					countDownTimer.start();
					
					break;
				case 300: {
					String message = data.getString("msg");
					toast(message);
					break;
				}
				default:
					break;
				}
			}
		});

	}
}
