/*
 * Shows the profile fields from stored user data and offers logout and password change. Logout
 * confirms through the base class dialog, overwrites stored user data with an empty Userdata,
 * clears User.isLogin and opens the login screen. The in-page password path goes through
 * handler_submit, which validates the three fields of the dialog built by showChangepwd, then
 * ChangePwdThread, which posts them, then changePwdHandler, which reports the result on the UI
 * thread.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SexEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutRight;

public class ActivityPersonal extends BaseActivity {
	ActivityPersonal mContext=this;
	private TextViewLinearLayoutRight my_name,my_mobile,my_sex,my_area; 
	protected Dialog dialog_show_change_pwd;
    protected LinearLayout rl_show_change_pwd;
    /**
     * Captured from the dialog on the UI thread by handler_submit and read later by
     * ChangePwdThread on its worker thread.
     */
    private String oldpwd,pwd,newpwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		BaseApplication.getInstance().addActivity(this);
		my_name=(TextViewLinearLayoutRight)findViewById(R.id.my_name);
		my_mobile=(TextViewLinearLayoutRight)findViewById(R.id.my_mobile);
		my_sex=(TextViewLinearLayoutRight)findViewById(R.id.my_sex);
		my_area=(TextViewLinearLayoutRight)findViewById(R.id.my_area);
		initTitle(R.string.title_userinfo);
		init();
	}
	
	private void init() {
		// With no stored user data every field keeps its layout default.
		Userdata userdata=getUserDataForSharedPreferences(mContext);
		if(userdata!=null){
			my_name.setText(userdata.getName());
			my_mobile.setText(userdata.getMobile());
			// An unknown sex key yields null here and leaves the field unchanged.
			SexEnums sexEnums=SexEnums.getByKey(userdata.getSex());
			if(sexEnums!=null){
				my_sex.setText(sexEnums.getValue());
			}
			my_area.setText(userdata.getOrgName());			
		}
		
	}
	/**
	 * 点击修改密码
	 * @param view
	 */
	public void handler_changepwd(View view) {
		ChangeActivityFunc.enter_activity_slide(mContext, ActivityPwdChange.class);
	}
	
	/**
	 * 修改密码弹窗确认
	 * 校验当前认证密码 
	 * @param view
	 */
	public void handler_submit(View view){
		// The fields are looked up in the layout inflated by showChangepwd, so that method must
		// have run first.
		EditTextLinearLayout my_oldpwd = (EditTextLinearLayout)this.rl_show_change_pwd.findViewById(R.id.my_oldpwd);
		EditTextLinearLayout my_pwd = (EditTextLinearLayout)this.rl_show_change_pwd.findViewById(R.id.my_pwd);
		EditTextLinearLayout my_newpwd = (EditTextLinearLayout)this.rl_show_change_pwd.findViewById(R.id.my_newpwd);
		this.oldpwd = my_oldpwd.getText();
		this.pwd = my_pwd.getText();
		this.newpwd = my_newpwd.getText();
		// Fields are checked in order old, new, confirm, each blank one stopping with its own
		// toast; then confirm must equal new exactly, case included.
		if (StringUtils.isBlank(this.oldpwd)){
			toast("请输入旧密码");
			return;
		}
		if (StringUtils.isBlank(this.pwd)){
			toast("请输入新密码");
			return;
		}
		if (StringUtils.isBlank(this.newpwd)){
			toast("请输入确认密码");
			return;
		}	
		if (!this.pwd.equals(this.newpwd)){
			toast("确认密码与新密码不一致！");
			return;
		}
		// The three captured fields are set before the thread starts, since it reads them.
		new Thread(new ChangePwdThread()).start();
	}
	
	/**
	 * 点击退出登录
	 * @param view
	 */
	public void handler_exit(View view) {
		enter_cancel_dialog(mContext, "是否退出当前用户");
	}
	
    public void handler_cancel(View view) {
    	this.dialog_enter_cancel.dismiss();
	}
	
	public void handler_enter(View view) {
		this.dialog_enter_cancel.dismiss();
		Userdata userdata = new Userdata();
		setUserDataToSharedPreferences(mContext, userdata);// 用空的用户数据覆盖已保存的用户数据
		// The in-memory login flag is cleared alongside the stored data.
		User.isLogin = false;
		
		// Finishing first removes this screen from the back stack, so going back from the login
		// screen does not return here.
		this.finish();
		ChangeActivityFunc.enter_activity_slide(mContext, ActivityLogin.class);
	}	
	protected void showChangepwd(){
		// Inflated without a parent and kept in rl_show_change_pwd so handler_submit can find its
		// fields.
		this.rl_show_change_pwd = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_change_pwd, null);
		this.dialog_show_change_pwd = new Dialog(mContext, R.style.AlertDialog);
		this.dialog_show_change_pwd.setContentView(this.rl_show_change_pwd);
		this.dialog_show_change_pwd.show();
	}
	
	/**
	 * 200 closes the password dialog after the toast; 300 shows the server text from msg.
	 */
	Handler changePwdHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				toast("修改成功");
				dialog_show_change_pwd.dismiss();
				break;
			case 300:
				String errormsg = b.getString("msg");
				toast(errormsg);
				break;
			default:
				break;
			}
		}
	};
	class ChangePwdThread implements Runnable {// 修改密码
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null&& StringUtils.isNotBlank(userdata.getUserid())) {
					// A fresh Userdata carries only the three passwords and the user id as id, not
					// the stored record.
					Userdata userd = new Userdata();
					userd.setPwd(pwd);
					userd.setNewPwd(newpwd);
					userd.setOldPwd(oldpwd);
					userd.setId(userdata.getUserid());
					StringBuilder parameterForRequest = createRequestParameter("800001",userd);
					String retsult = HttpUtil.doPost(Constant.getHTTP_POST_URL(),parameterForRequest);
					handlerCallback(changePwdHandler, retsult);//解析并设置结果
				}}catch(Exception e){
					// Exceptions are only printed, so changePwdHandler gets no message.
					e.printStackTrace();
				}
		       };
		    }
	
}
