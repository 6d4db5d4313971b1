/*
 * Collects a new rental-house record (owner name, mobile, detailed address and a street/village
 * choice) and posts it to the server. City and district come from the periodic Baidu location
 * fixes or from ActivityLocation, and TzareaEnums maps the district to a code. That code picks a
 * district node among the children of the first root in allOrgList, and its children fill orgList
 * (streets); choosing a street fills cOrgList (villages). If no cached org tree exists,
 * OrgListThread fetches a flat list that orgListHandler assembles and caches. Submission runs
 * HouseCollectingThread, whose reply reaches houseCollectingHandler on the main thread.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.JcheckRecord;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增出租房
 * 
 */
public class ActivityJcheckHouseAddSub extends BaseActivity {

	/**
	 * Kept as a field so the inner runnables, handlers and listener can pass this activity as the
	 * Context for preferences, dialogs and toasts.
	 */
	ActivityJcheckHouseAddSub mContext = this;
	// 业主信息
	private String houseOwner;
	// 业主手机
	private String mobile;
	// 社区ID
	private String area;
	// 街道名称
	private String town;
	// 村名称
	private String country;
	// 地址门牌号
	private String address;
	// 选择模式 town：选择街道 area：选择社区
	private String select_mode = "";

	private EditTextLinearLayout my_address, my_name, my_mobile;
	private TextViewLinearLayoutLeft my_area, my_town;

	private TextView tv_location;// 定位地址区
	/**
	 * Read from stored user data in init; a street is preselected when its code occurs inside this
	 * value, and a village only when its code equals it exactly.
	 */
	private String orgCode;// 用户所属地区编码

	// 弹出选择框绑定数据
	private List<FGTOrgDataBean> orgList = new ArrayList<FGTOrgDataBean>();// 街道列表
	private List<FGTOrgDataBean> cOrgList = new ArrayList<FGTOrgDataBean>();// 村列表
	private List<FGTOrgDataBean> allOrgList = new ArrayList<FGTOrgDataBean>();// 所有
	// 定位
	private LocationClient mLocClient_Location;
	private BDLocation mBDLocatio_Locationn;
	/**
	 * Assigned only when TzareaEnums recognises the district, so it stays null until a usable
	 * location arrives.
	 */
	private String code;// 区县编码
	/**
	 * city and district are taken from the first fix that has both, and are overwritten by
	 * ActivityLocation only when it returns both non-blank.
	 */
	private String city;
	private String district;
	private MyLocationListenner myListener_Location = new MyLocationListenner();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jcheck_house_add);
		BaseApplication.getInstance().addActivity(this);
		my_address = (EditTextLinearLayout) findViewById(R.id.my_address);
		my_name = (EditTextLinearLayout) findViewById(R.id.my_name);
		my_mobile = (EditTextLinearLayout) findViewById(R.id.my_mobile);
		my_area = (TextViewLinearLayoutLeft) findViewById(R.id.my_area);
		my_town = (TextViewLinearLayoutLeft) findViewById(R.id.my_town);
		tv_location = (TextView) findViewById(R.id.tv_location);

		initTitle("新增出租房");
		init();
	}

	/**
	 * orgCode is read before location starts so the first fixes can preselect street and village;
	 * until allOrgList is non-empty, the listener's tree lookup finds nothing and leaves the lists
	 * empty.
	 */
	private void init() {
		Userdata userdata = getUserDataForSharedPreferences(mContext);
		if (userdata != null) {
			orgCode = userdata.getOrgCode();
		}
		initBaidu();
		allOrgList = CommonInfo.getOrgList(mContext);
		if (ObjectUtil.isEmpty(allOrgList)) {
			new Thread(new OrgListThread()).start();
		}
	}

	private void initBaidu() {
		// 要使用百度地图，请先启动LocationClient
		mLocClient_Location = new LocationClient(this);
		mLocClient_Location
				.registerLocationListener(myListener_Location);
		LocationClientOption option_Location = new LocationClientOption();

		option_Location.setOpenGps(true); // 打开gps
		option_Location.setCoorType("bd09ll"); // 设置坐标类型

		// With a 1000 ms scan span the listener fires repeatedly, and each fix rebuilds orgList
		// from allOrgList, so streets appear once a background fetch completes.
		option_Location.setScanSpan(1000);
		option_Location.setIsNeedAddress(true);
		mLocClient_Location.setLocOption(option_Location);
		mLocClient_Location.start();
	}

	/**
	 * The tapped view's tag is its index in the list last shown. Choosing a street blanks area and
	 * the village label, so submit is refused until a village of the new street is picked.
	 */
	public void handler_list_item_select(View v) {
		if (dialog_show_commonSortList != null)
			dialog_show_commonSortList.dismiss();
		if (dialog_show_areaList != null)
			dialog_show_areaList.dismiss();
		int pos = (Integer) v.getTag();
		if ("area".equals(select_mode)) {
			FGTOrgDataBean bean = cOrgList.get(pos);
			my_area.setText(bean.getName());
			area = bean.getId();
			country = bean.getName();
		}

		if ("town".equals(select_mode)) {
			FGTOrgDataBean bean = orgList.get(pos);
			my_town.setText(bean.getName());
			my_area.setText("");// 重置为空
			area = "";
			town = bean.getName();
			cOrgList.clear();
			if (ObjectUtil.isNotEmpty(bean.getList())) {
				cOrgList.addAll(bean.getList());
			}
		}
	}

	public void handler_location(View v) {
		Intent intent = new Intent(this, ActivityLocation.class);
		startActivityForResult(intent, 0x41);
	}

	// 选择街道
	public void handler_town(View v) {
		select_mode = "town";
		// Without streets and without a district code there is nothing to look up. Past this check
		// code is non-null, because orgList is only ever filled after code has been assigned.
		if (ObjectUtil.isEmpty(orgList) && StringUtils.isBlank(code)) {
			toast("正在定位置中...");
			return;
		}

		// 刷新街道村数据
		if (ObjectUtil.isNotEmpty(allOrgList)) {
			FGTOrgDataBean temp = allOrgList.get(0);
			List<FGTOrgDataBean> temp_list = temp.getList();
			if (ObjectUtil.isNotEmpty(temp_list)) {
				for (FGTOrgDataBean bean : temp_list) {
					if (code.equals(bean.getCode())
							&& ObjectUtil.isNotEmpty(bean.getList())) {
						orgList.clear();
						orgList.addAll(bean.getList());
					}
				}
			}
		}

		if (ObjectUtil.isNotEmpty(orgList)) {
			showAreaList(mContext, "请选择街道乡镇", orgList);
		} else {
			toast("网络不给力正在加载中...");
		}
	}

	// 选择村、社区
	public void handler_area(View v) {
		select_mode = "area";
		// No dialog opens while no street has been chosen, since cOrgList is empty until then.
		if (ObjectUtil.isNotEmpty(cOrgList)) {
			showAreaList(mContext, "请选择社区（村）", cOrgList);
		}
	}

	public void handler_submit(View v) {
		address = my_address.getText();
		houseOwner = my_name.getText();
		mobile = my_mobile.getText();
		
		// The village id is checked, not the label, because selecting a street blanks area even if
		// the label is set elsewhere.
		if (StringUtils.isBlank(area)) {
			toast("请选择社区（村）");
			return;
		}
		
		if(StringUtils.isBlank(address)){
			toast("请填写详细地址");
			return;
		}

		// 上传数据
		address = district + town + country + address;
		LoadDialog.show(mContext);
		new Thread(new HouseCollectingThread()).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			// Both codes are 0x41. Unlike the listener, this path reselects street and village
			// even if the user already chose one, and tv_location is refreshed even when city and
			// district stay unchanged.
			if (requestCode == 0x41 && resultCode == 0x41) {
				if (data != null) {
					if (data.getExtras() == null)
						return;
					Bundle myBundle = data.getExtras();
					String myDistrict = myBundle.getString("district");
					String myCity = myBundle.getString("city");
					String myStreet = myBundle.getString("street");
					String myStreetNumber = myBundle.getString("streetNumber");

					String myAddress = "";
					if (StringUtils.isNotBlank(myStreet))
						myAddress += myStreet;
					if (StringUtils.isNotBlank(myStreetNumber))
						myAddress += myStreetNumber;

					if (StringUtils.isNotBlank(myDistrict)
							&& StringUtils.isNotBlank(myCity)) {
						city = myCity;
						district = myDistrict;
					}
					tv_location.setText(city + district);
					if (StringUtils.isNotBlank(myAddress)) {
						my_address.setText(myAddress);
						address = myAddress;
					}

					// 初始化街道及村名等选项值数据
					TzareaEnums temp_enums = TzareaEnums
							.getByValue(district);
					if (temp_enums != null) {
						code = temp_enums.getKey();
						if (ObjectUtil.isNotEmpty(allOrgList)) {
							FGTOrgDataBean temp = allOrgList.get(0);
							List<FGTOrgDataBean> temp_list = temp.getList();
							if (ObjectUtil.isNotEmpty(temp_list)) {
								for (FGTOrgDataBean bean : temp_list) {
									if (code.equals(bean.getCode())
											&& ObjectUtil.isNotEmpty(bean
													.getList())) {
										orgList.clear();
										orgList.addAll(bean.getList());

										if (StringUtils.isNotBlank(orgCode)) {
											// 初始化街道名字
											for (FGTOrgDataBean tbean : orgList) {
												// A street matches by substring, e.g. street code
												// "1001" matches orgCode "100102"; the breaks stop
												// at the first matching street and the first
												// matching village.
												if (orgCode.indexOf(tbean
														.getCode()) >= 0
														&& ObjectUtil
																.isNotEmpty(tbean
																		.getList())) {
													my_town.setText(tbean
															.getName());
													town = tbean.getName();
													// 初始化村
													cOrgList.clear();
													cOrgList.addAll(tbean
															.getList());
													for (FGTOrgDataBean abean : cOrgList) {
														if (orgCode
																.equals(abean
																		.getCode())) {
															my_area.setText(abean
																	.getName());
															area = abean
																	.getId();
															country = abean
																	.getName();
															break;
														}
													}
													break;
												}
											}
										}
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives every periodic fix. The address box is filled only while it is empty and unfocused,
	 * so typing is not overwritten, and street/village preselection runs only while town is blank,
	 * so a manual choice survives later fixes even though orgList is rebuilt.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			mBDLocatio_Locationn = location;
			address = my_address.getText();
			EditText et_content = my_address.getEt_content();
			if (mBDLocatio_Locationn != null
					&& mBDLocatio_Locationn.getAddress() != null) {
				String temp_address = "";
				if (StringUtils.isBlank(address) && !et_content.isFocused()) {
					if (StringUtils
							.isNotBlank(mBDLocatio_Locationn.getAddress().street))
						temp_address += mBDLocatio_Locationn.getAddress().street;
					if (StringUtils
							.isNotBlank(mBDLocatio_Locationn.getAddress().streetNumber))
						temp_address += mBDLocatio_Locationn.getAddress().streetNumber;
				}
				if (StringUtils.isNotBlank(temp_address)) {
					address = temp_address;
					my_address.setText(address);
				}
				// 初始化定位地址
				if (StringUtils.isNotBlank(mBDLocatio_Locationn.getAddress().city)
						&& StringUtils
								.isNotBlank(mBDLocatio_Locationn.getAddress().district)
						&& StringUtils.isBlank(city) && StringUtils.isBlank(district)) {
					city = mBDLocatio_Locationn.getAddress().city;
					district = mBDLocatio_Locationn.getAddress().district;
					tv_location.setText(city + district);
				}
				// 初始化街道及村名等选项值数据
				TzareaEnums temp_enums = TzareaEnums
						.getByValue(district);
				if (temp_enums != null) {
					code = temp_enums.getKey();
					if (ObjectUtil.isNotEmpty(allOrgList)) {
						FGTOrgDataBean temp = allOrgList.get(0);
						List<FGTOrgDataBean> temp_list = temp.getList();
						if (ObjectUtil.isNotEmpty(temp_list)) {
							for (FGTOrgDataBean bean : temp_list) {
								if (code.equals(bean.getCode())
										&& ObjectUtil.isNotEmpty(bean
												.getList())) {
									orgList.clear();
									orgList.addAll(bean.getList());

									if (StringUtils.isNotBlank(orgCode)
											&& StringUtils.isBlank(town)) {
										// 初始化街道名字
										for (FGTOrgDataBean tbean : orgList) {
											if (orgCode.indexOf(tbean
													.getCode()) >= 0
													&& ObjectUtil
															.isNotEmpty(tbean
																	.getList())) {
												my_town.setText(tbean
														.getName());
												town = tbean.getName();
												// 初始化村
												cOrgList.clear();
												cOrgList.addAll(tbean.getList());
												for (FGTOrgDataBean abean : cOrgList) {
													if (orgCode
															.equals(abean
																	.getCode())) {
														my_area.setText(abean
																.getName());
														area = abean.getId();
														country = abean
																.getName();
														break;
													}
												}
												break;
											}
										}
									}
									break;
								}
							}
						}
					}
				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends the periodic fixes, so no further callbacks reach this
		// destroyed activity.
		if (mLocClient_Location != null)
			mLocClient_Location.stop();
		mLocClient_Location = null;
		super.onDestroy();
	}

	/**
	 * Runs on the main thread. For what 200, the JSON in "result" is parsed as a flat list,
	 * assembled into a tree from the roots whose pid is "0", and stored through CommonInfo so
	 * later launches skip the fetch; orgList is not refreshed here but by the next fix or
	 * handler_town.
	 */
	Handler orgListHandler = new Handler() {
		public void handleMessage(Message message) {
			Bundle b = message.getData();
			LoadDialog.dismiss();
			switch (message.what) {
			case 200:
				String result = b.getString("result");
				if (StringUtils.isNotBlank(result)) {
					List<FGTOrgDataBean> oneList = (List<FGTOrgDataBean>) ObjectUtil
							.stringToJsonObject(result,
									new TypeToken<List<FGTOrgDataBean>>() {
									}.getType());
					if (ObjectUtil.isNotEmpty(oneList)) {
						allOrgList = recursion(oneList, "0");
						if (ObjectUtil.isNotEmpty(allOrgList)) {
							Gson gson = new Gson();
							String allOrgStr = gson.toJson(allOrgList);
							CommonInfo.updateAreaListInfo(mContext, allOrgStr);
						}

					}
				}
				break;
			}
		}
	};

	/**
	 * 递归组装地区
	 */
	private List<FGTOrgDataBean> recursion(List<FGTOrgDataBean> oneList,
			String id) {
		List<FGTOrgDataBean> alist = new ArrayList<FGTOrgDataBean>();
		for (FGTOrgDataBean o : oneList) {
			String pId = o.getPid();
			String itemId = o.getId();

			if (id.equals(pId)) {
				alist.add(o);
				List<FGTOrgDataBean> tempList = recursion(oneList, itemId);
				o.getList().addAll(tempList);
			}
		}
		return alist;
	}

	/**
	 * Posts request code "200003" with an empty bean off the main thread and passes the reply to
	 * handlerCallback with orgListHandler; a failure is only printed, so the tree stays empty
	 * until the next launch.
	 */
	class OrgListThread implements Runnable {
		public void run() {
			try {
				FGTOrgDataBean request = new FGTOrgDataBean();
				StringBuilder parameter = createRequestParameter("200003",
						request);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						parameter);
				handlerCallback(orgListHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Code 200 closes the screen after a success toast; code 300 shows the server's "msg" text.
	 */
	Handler houseCollectingHandler = new Handler() {
		public void handleMessage(Message message) {
			Bundle b = message.getData();
			LoadDialog.dismiss();
			switch (message.what) {
			case 200:
				finish();
				toast("检查成功！");
				break;
			case 300:
				String msg = b.getString("msg");
				toast(msg);
				break;
			}
		}
	};

	// 提交检查记录
	class HouseCollectingThread implements Runnable {
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null
						&& StringUtils.isNotBlank(userdata.getUserid())) {
					JcheckRecord request = new JcheckRecord();
					request.setHouseareaid(area);
					request.setOwnername(houseOwner);
					request.setMobile(mobile);
					request.setAddress(address);

					StringBuilder parameter = createRequestParameter("002007",
							request);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							parameter);
					handlerCallback(houseCollectingHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(houseCollectingHandler, "网络不给力，请稍后重试");
			}
		}
	}

}
