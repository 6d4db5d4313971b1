/*
 * Changes the logged-in user's password: the form's three fields are checked on the UI thread,
 * then a worker thread posts the old, new and confirmed passwords and a Handler shows the outcome.
 * Checks run in a fixed order and stop at the first failure, so only one message is shown.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

public class ActivityPwdChange extends BaseActivity{

	ActivityPwdChange mContext = this;
	private String pwd,newpwd,oldpwd;
	private EditText my_oldpwd,my_newpwd,my_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_change);
		BaseApplication.getInstance().addActivity(this);
		
		initTitle("密码修改");
		
		my_oldpwd=(EditText)findViewById(R.id.et_oldpwd);
		my_newpwd=(EditText)findViewById(R.id.et_newpwd);
		my_pwd=(EditText)findViewById(R.id.et_pwd);
	}
	/**
	 * 提交
	 * @param view
	 */
	public void handler_submit(View view){
		oldpwd=my_oldpwd.getText().toString();
		newpwd=my_newpwd.getText().toString();
		pwd=my_pwd.getText().toString();
		if(StringUtils.isBlank(oldpwd)){
			toast("请输入旧密码");
			return;
		}
		if(StringUtils.isBlank(newpwd)){
			toast("请输入新密码");
			return;
		}
		if(StringUtils.isBlank(pwd)){
			toast("请输入确认密码");
			return;
		}
		// Both the new password and the confirmation are length-checked before they are compared,
		// so a short pair gets the length message rather than a mismatch message.
		if(newpwd.length()<8){
			toast("密码长度不能小于8位");
			return;
		}
		if(pwd.length()<8){
			toast("密码长度不能小于8位");
			return;
		}
		if(!pwd.equals(newpwd)){
			toast("两次密码不一致");
			return;
		}
		// Requires two of the three character classes: "abcd1234" scores 2 and passes, "abcdefgh"
		// scores 1 and is refused.
		if(checkPwd(newpwd)<2){
			toast("密码至少包含数字、字母、英文符号中两种类型");
			return;
		}
		LoadDialog.show(mContext);
		new Thread(new PwdChangeThread()).start();
	}
	/**
	 * 检查密码强度
	 * @param pwd
	 * @return
	 */
	private int checkPwd(String pwd){
		// Returns 0 for blank input or fewer than 8 characters; otherwise it scores one point each
		// for ASCII punctuation, digits and ASCII letters, giving 0 to 3. Characters outside those
		// code ranges, such as a space or a non-ASCII letter, count toward none.
		int lvl = 0;
		if(StringUtils.isBlank(pwd)){
			return lvl;
		}
		if(pwd.length()<8){
			return lvl;
		}
		char[] cp = pwd.toCharArray();
		int hasNum = 0,hasLel=0,hasCha=0;
		for(int i=0;i<cp.length;i++){
			char c = cp[i];
			int code = c;
			// The four ranges are the printable ASCII symbols around the digits and letters:
			// 33-47, 58-64, 91-96 and 123-126.
			if(code >= 33 && code <=47 || code >= 58 && code <=64 || code >= 91 && code <=96 || code >= 123 && code <=126){
				hasCha=1;
			}
			if(code >= 48 && code <=57){
				hasNum=1;
			}
			if(code >= 65 && code <=90 || code >= 97 && code <=122){
				hasLel=1;
			}
		}
		return hasNum+hasLel+hasCha;
	}
	/**
	 * 修改密码回调
	 */
	Handler changePwdHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle=msg.getData();
			LoadDialog.dismiss();
			// 取出bundle中的错误信息：
			String error = bundle.getString("msg");
			int what = msg.what;
			switch (what) {
			case 200:
				toast("修改成功");
				ActivityPwdChange.this.finish();
				break;
			default:
				toast(error);
				break;
			}
		}
	};
	class PwdChangeThread implements Runnable {
		public PwdChangeThread() {}
		@Override
		public void run() {
			try {
				Userdata udt = getUserDataForSharedPreferences(mContext);
				// Nothing is posted when no user with an id is stored.
				if(udt!=null && StringUtils.isNotBlank(udt.getUserid())){
					Userdata user = new Userdata();
					// The confirmation is sent along with the new and old passwords, and the user
					// id comes from the stored user data.
					user.setPwd(pwd);
					user.setNewPwd(newpwd);
					user.setOldPwd(oldpwd);
					user.setId(udt.getUserid());
					StringBuilder parameter = createRequestParameter("800001", user);
					String data = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
					handlerCallback(changePwdHandler, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// obtainMessage() leaves what as 0, so the handler takes its default branch,
				// dismisses the dialog and shows this text.
				Message errMsg = changePwdHandler.obtainMessage();
				Bundle errData = new Bundle();
				errData.putString("msg", "修改失败，请检查网络");
				errMsg.setData(errData);
				changePwdHandler.sendMessage(errMsg);
			}
		}
	}
}
