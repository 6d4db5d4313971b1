/*
 * Lets a signed-in user reset their password with an SMS verification code. onSendCodeEvent
 * requests a code for the stored mobile number and, once the server confirms, starts a 60-second
 * countdown on the send button. handler_submit validates the three inputs and then runs
 * PwdChangeThread on a new thread to post them. The fields verifyCode, newpwd and pwd are written
 * by handler_submit and read later by that worker thread. Results come back through Handler
 * objects that dismiss the loading dialog and then either toast the server message or, on status
 * 200, close the screen.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码重置Activity
 */
public class ActivityPwdReset extends BaseActivity {
	
	ActivityPwdReset mContext = ActivityPwdReset.this;

	private EditText my_verifycode, my_newpwd, my_pwd;
	private String verifyCode, newpwd, pwd;
	private TextView sendCodeView;
	private boolean hadSendCode;
	private CountDownTimer countDownTimer;

	private String phoneNum = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pwd_reset);
		BaseApplication.getInstance().addActivity(this);

		initTitle("密码重置");

		my_verifycode = (EditText) findViewById(R.id.et_oldpwd);
		my_newpwd = (EditText) findViewById(R.id.et_newpwd);
		my_pwd = (EditText) findViewById(R.id.et_pwd);
		hadSendCode = false;
		sendCodeView = (TextView) findViewById(R.id.tv_send_code);
		// Runs for 60 seconds with a tick every second; it is started only after the server
		// confirms a code was sent, and while it runs the send button is not clickable.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendCodeView.setClickable(false);

				// Whole seconds left come from integer division, so 59500 ms remaining shows
				// 59秒重新发送.
				sendCodeView.setText( + millisUntilFinished / 1000 + "秒重新发送");
				sendCodeView.setBackgroundResource(R.drawable.bg_login_un_send_code);
			}

			@Override
			public void onFinish() {
				// Restores the original label, background and clickability so a new code can be
				// requested.
				sendCodeView.setClickable(true);

				sendCodeView.setText("发送验证码");
				sendCodeView.setBackgroundResource(R.drawable.bg_login_send_code);
			}
		};

	}
	

	/**
	 * 确认重置事件
	 * 
	 * @param v
	 */
	public void handler_submit(View v) {
		// verifyCode is sent as the msg field below.
		verifyCode = my_verifycode.getText().toString();
		newpwd = my_newpwd.getText().toString();
		pwd = my_pwd.getText().toString();

		// Checks run in order and stop at the first failure, each with its own toast: blank
		// fields, then the 8-character minimum, then matching entries, then character variety.
		if (StringUtils.isBlank(verifyCode)) {
			toast("请输入验证码");
			return;
		}
		if (StringUtils.isBlank(newpwd)) {
			toast("请输入新密码");
			return;
		}
		if (StringUtils.isBlank(pwd)) {
			toast("请输入确认密码");
			return;
		}

		if (newpwd.length() < 8 ) {
			toast("密码长度不能小于8位");
			return;
		}
		if (pwd.length() < 8) {
			toast("密码长度不能小于8位");
			return;
		}
	
		if (!pwd.equals(newpwd)) {
			toast("两次密码不一致");
			return;
		}

		// Both entries are equal at this point, so checking newpwd covers both; abcd1234 scores 2
		// (letters and digits) and passes, while abcdefgh scores 1 and is rejected.
		if (checkPwd(newpwd) < 2) {
			toast("密码至少包含数字、字母、英文符号中两种类型");
			return;
		}

		// The dialog shown here is dismissed in changePwdHandler when the result arrives.
		LoadDialog.show(mContext);
		new Thread(new PwdChangeThread()).start();
	}

	class PwdChangeThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				// The request is built only for a stored user with a non-blank user id; otherwise
				// nothing is sent.
				if (user != null
						&& StringUtils.isNotBlank(user.getUserid())) {
					Userdata userParam = new Userdata();

					userParam.setPwd(pwd);
					userParam.setNewPwd(newpwd);
					userParam.setMsg(verifyCode);
					userParam.setId(user.getUserid());

					// Request code 100008 carries both password entries, the verification code and
					// the user id.
					StringBuilder param = createRequestParameter("100008",
							userParam);
					String orgContent = HttpUtil.doPost(
							Constant.getHTTP_POST_URL(), param);
					handlerCallback(changePwdHandler, orgContent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 修改密码回执
	 */
	Handler changePwdHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			int what = msg.what;
			String errorMsg = data.getString("msg");
			switch (what) {
			// Status 200 means success and closes the screen; any other status shows the server's
			// msg text.
			case 200:
				toast("重置成功");
				finish();
				break;
			default:
				toast(errorMsg);
			}
		}
	};

	public void onSendCodeEvent(View view) {
		LoadDialog.show(mContext);

		// The code goes to the mobile number in the stored user data, not to anything typed on
		// this screen.
		phoneNum = getUserDataForSharedPreferences(mContext).getMobile();

		Map map = new HashMap();
		map.put("mobile", phoneNum);
		map.put("flag", "1");

		// Request 011001 is sent with flag 1; the handler dismisses the dialog but shows a message
		// only for 200 and 300, so other statuses close the dialog silently.
		startNetworkRequest("011001", map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				LoadDialog.dismiss();
				int what = msg.what;
				switch (what) {
					case 200:
						toast("验证码发送成功");
						hadSendCode = true;
						// Starting the timer here disables the button until the countdown
						// finishes.
						countDownTimer.start();
						break;
					
					case 300:
						String errorMsg = data.getString("msg");
						toast(errorMsg);
						break;
				}
			}
		});
	}

	/**
	 * Scores password variety as the number of character classes present (printable ASCII symbols,
	 * digits, letters), from 0 to 3; blank input or fewer than 8 characters scores 0.
	 */
	private int checkPwd(String pwd) {
		if (StringUtils.isBlank(pwd)) {
			return 0;
		}
		if (pwd.length() < 8) {
			return 0;
		}

		char[] pwdChars = pwd.toCharArray();
		boolean containsSymbol = false;
		boolean containsNumber = false;
		boolean containsAlphabet = false;
		for (int i = 0; i < pwdChars.length; i++) {
			int aciicode = Integer.valueOf(pwdChars[i]);

			// These four ranges are the printable ASCII punctuation between the space and the
			// tilde, e.g. '!' is 33 and '~' is 126; the space and any non-ASCII character count
			// toward no class.
			if ((aciicode >= 33 && aciicode <= 47)
					|| (aciicode >= 58 && aciicode <= 64)
					|| (aciicode >= 91 && aciicode <= 96)
					|| (aciicode >= 123 && aciicode <= 126)) {
				containsSymbol = true;
			}

			if ((aciicode >= 48 && aciicode <= 57)) {
				containsNumber = true;
			}

			if ((aciicode >= 65 && aciicode <= 90)
					|| (aciicode >= 97 && aciicode <= 122)) {
				containsAlphabet = true;
			}
		}

		int step = 0;
		if (containsSymbol) {
			step++;
		}
		if (containsNumber) {
			step++;
		}
		if (containsAlphabet) {
			step++;
		}

		return step;
	}
}
