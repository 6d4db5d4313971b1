/*
 * Daily inspection form for one rental house, made of four yes/no radio pairs plus a grid of
 * fire-safety items the user can toggle. init reads the house id and builds the grid from the
 * cached "firesafety" list, or fetches the list with request 0000001 through FiresafetyThread and
 * firesafetyHandler, then wires the radio pairs. handler_submit checks the id and packs the
 * answers, the checked item ids and any known location into mDailyAudit. It then shows a loading
 * dialog and starts DailyAuditThread, which adds the user's org and id and posts request 400004.
 * dailyAuditHandler closes the dialog, then finishes the screen on success or toasts the server
 * message.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.DailyAudit;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityDailyaudit extends BaseActivity{
	ActivityDailyaudit mContext = ActivityDailyaudit.this;
	
	private LinearLayout ll_structure;
	
	
	private String id;// 出租房id
	
	private String houseQuality;// 房屋质量
	private String security;// 安全巡防
	private String hygiene;// 卫生
	private String informationRegister;//信息登记
	
	
	/**
	 * Built fresh on each submit and read by DailyAuditThread, so it must be assigned before that
	 * thread starts.
	 */
	private DailyAudit mDailyAudit;

	/**
	 * Selection state for the grid lives in each item's isCheck value; grid cells store their
	 * index into this list as a tag.
	 */
	private List<FGTBaseDataBean> mFiresafetyList = new ArrayList<FGTBaseDataBean>();// 消防 
	private RadioButton ra_quality_l;
	private RadioButton ra_quality_r;
	private RadioButton ra_security_l;
	private RadioButton ra_security_r;
	private RadioButton ra_hygiene_l;
	private RadioButton ra_hygiene_r;
	private RadioButton ra_info_l;
	private RadioButton ra_info_r;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailyaudit);
		BaseApplication.getInstance().addActivity(this);
		
		ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
		initTitle(R.string.title_dailyaudit);
		init();
		
		baiduInit();
	}

	private void init() {
		Bundle bund = getIntent().getExtras();
		// ActivityHouseDetailView passes the house as "id"; ActivityHouseDetail and
		// UnitQuarterDetailActivity pass it as "houseId".
		if (bund != null)
			id = bund.getString("id", bund.getString("houseId"));
		// A non-empty cached list is drawn at once; an empty one triggers a server fetch, and the
		// grid is drawn when firesafetyHandler receives the list.
		mFiresafetyList = CommonInfo.getCommonSortList(mContext, "firesafety");

		if (ObjectUtil.isEmpty(mFiresafetyList)) {
			new Thread(new FiresafetyThread()).start();
		}else {
			initConfiguration();
		}
		
		// The radio pairs are wired in both cases, whichever way the grid gets its data.
		initra();
	}

	private void initConfiguration() {
		if (ObjectUtil.isNotEmpty(mFiresafetyList)) {
			// Rows hold three items each, rounded up: 7 items give (7 + 2) / 3 = 3 rows starting
			// at indexes 0, 3 and 6, and the last row fills only index 6.
			for (int i = 0; i < (mFiresafetyList.size() + 2) / 3; i++) {
				int index = i * 3;

				LinearLayout ll_structure_item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_housecollecting_configuration, null);

				TextView tv_structure_1 = (TextView) ll_structure_item.findViewById(R.id.tv_structure_1);
				if (index < mFiresafetyList.size()) {
					tv_structure_1.setTag(index);
					tv_structure_1.setText(mFiresafetyList.get(index).getName());
				} else {
					// INVISIBLE rather than GONE keeps the empty slot's space, so a short last row
					// stays aligned with the full rows above.
					tv_structure_1.setVisibility(View.INVISIBLE);
				}
				TextView tv_structure_2 = (TextView) ll_structure_item.findViewById(R.id.tv_structure_2);
				if (index + 1 < mFiresafetyList.size()) {
					tv_structure_2.setTag(index + 1);
					tv_structure_2.setText(mFiresafetyList.get(index + 1).getName());
				} else {
					tv_structure_2.setVisibility(View.INVISIBLE);
				}
				TextView tv_structure_3 = (TextView) ll_structure_item.findViewById(R.id.tv_structure_3);
				if (index + 2 < mFiresafetyList.size()) {
					tv_structure_3.setTag(index + 2);
					tv_structure_3.setText(mFiresafetyList.get(index + 2).getName());
				} else {
					tv_structure_3.setVisibility(View.INVISIBLE);
				}
				ll_structure.addView(ll_structure_item);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initra() {
		// Every answer starts as YES and changes only when a button in its pair is checked.
		houseQuality = YesNoEnums.YES.getKey();
		security = YesNoEnums.YES.getKey();
		hygiene = YesNoEnums.YES.getKey();
		informationRegister = YesNoEnums.YES.getKey();
		ra_quality_l = (RadioButton) findViewById(R.id.ra_quality_l);
		ra_quality_r = (RadioButton) findViewById(R.id.ra_quality_r);
		ra_security_l = (RadioButton) findViewById(R.id.ra_security_l);
		ra_security_r = (RadioButton) findViewById(R.id.ra_security_r);
		ra_hygiene_l = (RadioButton) findViewById(R.id.ra_hygiene_l);
		ra_hygiene_r = (RadioButton) findViewById(R.id.ra_hygiene_r);
		ra_info_l = (RadioButton) findViewById(R.id.ra_info_l);
		ra_info_r = (RadioButton) findViewById(R.id.ra_info_r);
		
		// Each pair is kept exclusive in code: checking one button unchecks its partner and sets
		// the field, and the isChecked test ignores the unchecked event this fires on the partner.
		ra_quality_l.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					ra_quality_l.setChecked(true);
					ra_quality_r.setChecked(false);
					houseQuality = YesNoEnums.YES.getKey();
				}
			}
		});
		ra_quality_r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					ra_quality_r.setChecked(true);
					ra_quality_l.setChecked(false);
					houseQuality = YesNoEnums.NO.getKey();
				}
			}
		});
		
		ra_security_l.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					ra_security_l.setChecked(true);
					ra_security_r.setChecked(false);
					security = YesNoEnums.YES.getKey();
				}
			}
		});
		ra_security_r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					ra_security_r.setChecked(true);
					ra_security_l.setChecked(false);
					security = YesNoEnums.NO.getKey();
				}
			}
		});
		
		ra_hygiene_l.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					ra_hygiene_l.setChecked(true);
					ra_hygiene_r.setChecked(false);
					hygiene = YesNoEnums.YES.getKey();
				}
			}
		});
		ra_hygiene_r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					ra_hygiene_r.setChecked(true);
					ra_hygiene_l.setChecked(false);
					hygiene = YesNoEnums.NO.getKey();
				}
			}
		});
		
		ra_info_l.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					ra_info_l.setChecked(true);
					ra_info_r.setChecked(false);
					informationRegister = YesNoEnums.YES.getKey();
				}
			}
		});
		ra_info_r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					ra_info_r.setChecked(true);
					ra_info_l.setChecked(false);
					informationRegister = YesNoEnums.NO.getKey();
				}
			}
		});
	}
	
	/**
	 * 设置结构设施button样式和选择状态
	 * 
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	public void handler_structure_click(View v) {
		// The tag is the list index assigned in initConfiguration, so the clicked cell maps
		// straight to its FGTBaseDataBean.
		int index = (Integer) v.getTag();
		TextView tv = (TextView) v;
		FGTBaseDataBean select_param = mFiresafetyList.get(index);
		YesNoEnums check = YesNoEnums.getByKey(select_param.getIsCheck());
		
		// Padding is saved because setBackground applies the new drawable's padding; restoring it
		// afterwards keeps the cell size stable across toggles.
		int b = tv.getPaddingBottom();
		int t = tv.getPaddingTop();
		int l = tv.getPaddingLeft();
		int r = tv.getPaddingRight();
		// Anything other than YES, including an unset or unknown isCheck, counts as unchecked and
		// becomes YES with white text on the blue frame.
		if (check == YesNoEnums.YES) {
			select_param.setIsCheck(YesNoEnums.NO.getKey());
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp));
		} else {
			select_param.setIsCheck(YesNoEnums.YES.getKey());
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp_bule));
		}
		tv.setPadding(l, t, r, b);
	}
	
	/**
	 * 确定
	 * 
	 * @param v
	 */
	public void handler_submit(View v) {
		
		// Collects the checked item ids, each followed by a comma; for example, ids 3 and 7 give
		// "3,7,", and no checked items leave "".
		String firefighteE_equipment = "";
		
		// Submission needs a house id; without one the user is told and nothing is sent.
		if(StringUtils.isBlank(id)) {
			toast("请选择出租房！");
			return ;
		}
		if (ObjectUtil.isNotEmpty(mFiresafetyList)) {
			for (FGTBaseDataBean param : mFiresafetyList) {
				if (YesNoEnums.getByKey(param.getIsCheck()) == YesNoEnums.YES) {
					firefighteE_equipment += param.getId() + ",";
				}
			}
		}
		
		mDailyAudit = new DailyAudit();
		mDailyAudit.setHouseId(id);
		
		mDailyAudit.setSecurity(security);
		mDailyAudit.setHouseQuality(houseQuality);
		mDailyAudit.setHygiene(hygiene);
		mDailyAudit.setInformationRegister(informationRegister);
		
		mDailyAudit.setFirefighteEquipment(firefighteE_equipment);
		// Latitude and longitude are sent only when mLatLng is known; otherwise they stay unset on
		// the request.
		if(mLatLng != null) {
			mDailyAudit.setLat("" + mLatLng.latitude);
			mDailyAudit.setLng("" + mLatLng.longitude);
		}
		
		// dailyAuditHandler dismisses this dialog when the thread reports back.
		LoadDialog.show(mContext);
		new Thread(new DailyAuditThread()).start();
	}
	
	Handler firesafetyHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(final Message msg) {
			Bundle bundle = msg.getData();
			// Dismissed for every message, though only the 200 branch acts on the data.
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					String result = bundle.getString("result");
					List<FGTBaseDataBean> data_list = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {}.getType());
					// A null or empty list leaves the grid unbuilt, and message codes other than
					// 200 are ignored here.
					if (ObjectUtil.isNotEmpty(data_list)) {
						// Clearing before addAll replaces the contents in place, so the index tags
						// set by initConfiguration point into the new data.
						mFiresafetyList.clear();
						mFiresafetyList.addAll(data_list);
						initConfiguration();
					}
					break;
				}
			}
	};

	class FiresafetyThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean param = new FGTBaseDataBean();
				param.setType("firesafety");
				
				// Request 0000001 with type firesafety asks the server for the item list;
				// exceptions are only logged.
				StringBuilder requestParameter = createRequestParameter("0000001", param);
				String doPost = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
				handlerCallback(firesafetyHandler, doPost);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	Handler dailyAuditHandler = new Handler() {
		public void handleMessage(final Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					// Success closes the form and confirms it with a toast.
					finish();
					toast("检查成功");
					break;
				// Failure branch: shows the message the server returned.
				case 300: 
					String msgstr = bundle.getString("msg");
					toast(msgstr);
					break;
				}
			}
	};

	class DailyAuditThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				// Submission needs a logged-in user id; without one the thread returns without
				// posting.
				if (user == null || StringUtils.isBlank(user.getUserid())) {
					return;
				}
				// The submitter's org id and user id are attached on this thread just before
				// posting.
				mDailyAudit.setAddOrgId(user.getOrgId());
				mDailyAudit.setAddUser(user.getUserid());

				StringBuilder requestParameter = createRequestParameter("400004", mDailyAudit);
				String doPost = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
				handlerCallback(dailyAuditHandler, doPost);

			} catch (Exception e) {
				e.printStackTrace();
				// A failure message goes to dailyAuditHandler, which dismisses the dialog for any
				// message it receives.
				sendFailMessage(dailyAuditHandler, "检查提交失败");
			}
		}
	}
	
}
