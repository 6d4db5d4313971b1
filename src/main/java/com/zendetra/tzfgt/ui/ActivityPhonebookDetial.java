/*
 * Shows one contact passed as a Userdata in the "data" extra, with the "orgName" extra as its
 * address line, and lets the user start a text message or a call to the contact's mobile number.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SexEnums;
import com.zendetra.tzfgt.ui.application.BaseApplication;

public class ActivityPhonebookDetial extends BaseActivity {
	private TextView tv_address;
	private TextView tv_name_round;
	private TextView tv_mobile, tv_sex, tv_duty, tv_mail;

	private Userdata mUserInfo;
	private String orgName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonebook_detail);
		BaseApplication.getInstance().addActivity(this);

		tv_name_round = (TextView) findViewById(R.id.tv_name_round);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_duty = (TextView) findViewById(R.id.tv_duty);
		tv_mail = (TextView) findViewById(R.id.tv_mail);
		initTitle("通讯录");
		init();

	}

	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// All fields keep their layout defaults when the extras or the data object are
			// missing.
			mUserInfo = (Userdata) bundle.getSerializable("data");
			orgName = bundle.getString("orgName");
			if (mUserInfo != null) {
				tv_name_round.setText(mUserInfo.getName());
				tv_mail.setText(mUserInfo.getEmail());
				tv_mobile.setText(mUserInfo.getMobile());
				// An unmatched sex key gives null here and leaves tv_sex unchanged.
				SexEnums sex = SexEnums.getByKey(mUserInfo.getSex());
				if (sex != null) {
					tv_sex.setText(sex.getValue());
				}
				tv_duty.setText(mUserInfo.getDuty());
				// The address line shows the organisation name from the extras, not a field of the
				// user.
				tv_address.setText(orgName);
			}
		}
	}

	public void handler_sms(View v) {
		// Opens a messaging app through an smsto: URI; does nothing when the mobile number is
		// blank.
		if (mUserInfo != null && StringUtils.isNotBlank(mUserInfo.getMobile())) {
			Uri uri = Uri.parse("smsto:" + mUserInfo.getMobile());
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	public void handler_phone(View v) {
		if (mUserInfo != null && StringUtils.isNotBlank(mUserInfo.getMobile())) {
			// ACTION_DIAL only puts the number in the dialer; the user still places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mUserInfo.getMobile()));
			startActivity(intent);
		}
	}
}
