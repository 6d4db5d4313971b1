/*
 * Shows the signed-in user's profile, read from shared preferences when the screen is created, in
 * labeled rows for name, sex, department, mobile, email and birthday.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SexEnums;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.view.TextViewLinearLayoutRight;

public class PersonalInfoActivity extends BaseActivity {

	
 private ImageLoader mImageLoader;   
	private ImageView  iv_head;
	private TextViewLinearLayoutRight my_name,my_sex,my_department,my_mobile,
		my_email,my_birthday;
	
    PersonalInfoActivity mContext = this;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personl_info);
		BaseApplication.getInstance().addActivity(this);
		initTitle("个人信息");	
		my_name = (TextViewLinearLayoutRight) findViewById(R.id.my_name);
		my_sex = (TextViewLinearLayoutRight) findViewById(R.id.my_sex);	
		my_department =(TextViewLinearLayoutRight)findViewById(R.id.my_department);
		my_mobile =(TextViewLinearLayoutRight)findViewById(R.id.my_mobile);
		my_email =(TextViewLinearLayoutRight)findViewById(R.id.my_email);
		my_birthday =(TextViewLinearLayoutRight)findViewById(R.id.my_birthday);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		mImageLoader = new ImageLoader(mContext); 
		init();
	}

	

	private void init(){
		// The profile is read once in onCreate, so changes stored elsewhere appear only after the
		// activity is recreated.
		setInfo(User.getUserDataForSharedPreferences(mContext));
	}
	
	private void setInfo(Userdata info){
		// A null profile leaves every row at its layout default.
		if(info!=null){
			my_name.setText(info.getName());
			 // The stored sex key is mapped through SexEnums. An unknown key gives null, which
			 // leaves the sex row unset instead of showing the raw key.
			 SexEnums mSexEnums = SexEnums.getByKey(info.getSex());
			 if(mSexEnums!=null)
			    my_sex.setText(mSexEnums.getValue());
			my_department.setText(info.getOrgName());
			my_mobile.setText(info.getMobile());
			my_email.setText(info.getEmail());
			my_birthday.setText(info.getBirthDay());
		}
	}
	
}
