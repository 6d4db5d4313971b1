/*
 * Shows the details of one rental house from a house id passed in the launching intent. init
 * starts a worker thread that posts the id; the reply reaches houseDetailHandler on the main
 * thread, which fills the labels, a grid of room cells, an image pager with one indicator radio
 * button per image, and ticks in a grid of configuration icons. The configuration options come
 * from a cached list or, when that is empty, from a separate request whose handler redraws the
 * grid. The click handlers open sub-pages or start navigation only once the detail has parsed,
 * forwarding the id, address, owner, mobile and code fields that the intent and reply fill.
 * Returning from sub-pages with request and result codes 66 or 68 fetches the detail again.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.DangerousEnums;
import com.zendetra.tzfgt.enums.HouseLevelEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ImagePagerAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 出租房详情
 * @ClassName: ActivityJcheckHouseDetail
 */
public class ActivityJcheckHouseDetail extends BaseActivity {

	/**
	 * Bound once in onCreate and written by houseDetailHandler; tv_address is also set in init
	 * from the intent, so it shows before the fetch returns.
	 */
	private TextView tv_address, tv_czfbh,// 房屋地址、出租房编码
			tv_xfpd, //消防评定
			tv_mobile // 房主电话
	, tv_hosuerowner //房主姓名
	, tv_fjs //房间数
	, tv_qy //区域(街道)
	, tv_yzrs //遗租人数
	, tv_cj //所属村居
	, tv_spsj //审批时间
	, tv_sfwf //是否违房
	;

	/**
	 * Self reference used as the Context for inflating views, navigation and the SharedPreferences
	 * read on the worker thread.
	 */
	ActivityJcheckHouseDetail mContext = this;
	/*消防*/
	private List<InvestigationDetail> ffihList = new ArrayList<InvestigationDetail>();
	/*房屋结构*/
	private List<FGTBaseDataBean> mConfigurationList = new ArrayList<FGTBaseDataBean>();
	/*房间列表*/
	private List<RoomDetail> roomList = new ArrayList<RoomDetail>();
	/*房屋图片*/
	private List<FileDetail> fileList = new ArrayList<FileDetail>();
	/*房屋对象*/
	private HouseDetail mHouseDetail;
	/**
	 * Holds one radio button per image with ids 0 to n-1, so a checked id is also the child index
	 * and the pager page.
	 */
	private RadioGroup rg_nav_content;
	private ViewPager mViewPager;
	private LayoutInflater mInflater;
	/**
	 * Left edge in pixels of the last checked indicator button, used as the start X of the next
	 * translate animation.
	 */
	private int currentIndicatorLeft = 0;
	/*房屋标识码*/
	private String code;
	/*出租房ID*/
	private String id;
	/*出租房地址*/
	private String address;
	/*房主手机*/
	private String mobile;
	/*房主姓名*/
	private String houseOwner;
	/**
	 * Index of the selected image page, checked again after a reload so the indicator returns to
	 * the page last viewed.
	 */
	private int mCheckedId;

	/**
	 * Rows of three room cells, rebuilt by initRoom.
	 */
	private LinearLayout ll_room_list;
	/**
	 * Rows of four configuration icons, rebuilt by initConfiguration.
	 */
	private LinearLayout ll_structure;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jcheck_house_detail);
		BaseApplication.getInstance().addActivity(mContext);
		tv_hosuerowner = (TextView) findViewById(R.id.tv_hosuerowner);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_spsj = (TextView) findViewById(R.id.tv_file_no);
		tv_czfbh = (TextView) findViewById(R.id.tv_czfbh);
		tv_xfpd = (TextView) findViewById(R.id.tv_xfpd);
		tv_fjs = (TextView) findViewById(R.id.tv_fjs);
		tv_qy = (TextView) findViewById(R.id.tv_qy);
		tv_yzrs = (TextView) findViewById(R.id.tv_yzrs);
		tv_cj = (TextView) findViewById(R.id.tv_cj);
		tv_sfwf = (TextView) findViewById(R.id.tv_sfwf);
		mViewPager = (ViewPager) findViewById(R.id.image_pager);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);

		ll_room_list = (LinearLayout) findViewById(R.id.ll_room_list);
		ll_structure = (LinearLayout) findViewById(R.id.ll_structure);


		initTitle("出租房详情");

		baiduInit();
		// Order matters: init_1 may call initConfiguration before init has set mInflater, and init
		// runs last because it starts the detail fetch whose handler inflates indicator buttons
		// with mInflater.
		init_1();
		init();

	}

	/**
	 * Built during construction on the main thread, so this no-argument Handler runs handleMessage
	 * on the main looper and may touch views; the worker thread reaches it through
	 * handlerCallback.
	 */
	Handler houseDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					//服务器通讯成功并响应(后台此时不一定处理成功)

					String result = bundle.getString("result");
					Type type = new TypeToken<HouseDetail>() {
					}.getType();
					// If the conversion yields null, nothing below runs and the screen keeps only
					// the address taken from the intent.
					mHouseDetail = (HouseDetail) BaseActivity.stringToJsonObject(result, type);
					if (mHouseDetail != null){
						// Kept in fields because the sub-page handlers forward them.
						mobile = mHouseDetail.getOwnerMobile();
						houseOwner = mHouseDetail.getHouseOwner();
						if (StringUtils.isNotBlank(houseOwner)){
							tv_hosuerowner.setText(houseOwner);
						}
						if (StringUtils.isNotBlank(mobile)){
							tv_mobile.setText(mobile);
						}

						if (ObjectUtil.isNotEmpty(mHouseDetail.getFfihList())){
							ffihList.addAll(mHouseDetail.getFfihList());
						}

						tv_address.setText(mHouseDetail.getAddress());

						/******************************************出租房编码**************************************************/
						String ewmForMat = mHouseDetail.getQrcode();
						if(StringUtils.isNotBlank(ewmForMat)){
							int ewmIndex = ewmForMat.indexOf("ewm=");
							if (ewmIndex > -1){
								String ewumResult = "";
								int endIndex = ewmForMat.indexOf("&", ewmIndex);
								if (endIndex <= -1){
									endIndex = ewmForMat.length();
								}
								// Shows only the value after "ewm=" up to the next "&", or to the
								// end if there is none. For example, "a?ewm=A12&t=1" shows "A12".
								// A code without "ewm=" is shown whole.
								ewumResult = ewmForMat.substring(ewmIndex + "ewm=".length(), endIndex);
								tv_czfbh.setText(ewumResult);
							}else{
								tv_czfbh.setText(ewmForMat);
							}
						}

						/******************************************消防评定**************************************************/
						HouseLevelEnums hle = HouseLevelEnums.getByKey(mHouseDetail.getColorLevel());
						// Only levels mapping to _0, _1, _3 and _4 recolour the label; any other
						// key, or a null result, leaves the layout's background.
						if(hle == HouseLevelEnums._0){
							tv_xfpd.setBackgroundColor(getResources().getColor(R.color.gray));
						}
						if(hle == HouseLevelEnums._1){
							tv_xfpd.setBackgroundColor(getResources().getColor(R.color.green));
						}
						if(hle == HouseLevelEnums._3){
							tv_xfpd.setBackgroundColor(getResources().getColor(R.color.yellow));
						}
						if(hle == HouseLevelEnums._4){
							tv_xfpd.setBackgroundColor(getResources().getColor(R.color.red));
						}
						/******************************************是否违房**************************************************/
						DangerousEnums de = DangerousEnums.getByKey(mHouseDetail.getIsdangerous());
						// An unknown key gives null and leaves the label text as laid out.
						if(de != null){
							tv_sfwf.setText(de.getValue());
						}/******************************************房间数**************************************************/
						tv_fjs.setText(mHouseDetail.getRoom()+"间");

						/******************************************遗租人数**************************************************/
						tv_yzrs.setText(mHouseDetail.getCheckInNum() + "人");
						/******************************************所属村居**************************************************/
						tv_cj.setText(mHouseDetail.getOrgName());

						tv_qy.setText(mHouseDetail.getStreetName());
						/******************************************审批时间**************************************************/
						if(StringUtils.isNotBlank(mHouseDetail.getBindDate())){
							// Drops the time of day, turning a timestamp in the first pattern into
							// the second.
							tv_spsj.setText(DateUtil.stringToStr(mHouseDetail.getBindDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
						}
						if (ObjectUtil.isNotEmpty(mHouseDetail.getFfihList())){
							ffihList.addAll(mHouseDetail.getFfihList());
						}

						/******************************************房间列表**************************************************/
						if (ObjectUtil.isNotEmpty(mHouseDetail.getRooms())){
							// Cleared first so a reload from onActivityResult replaces the rooms
							// instead of appending them.
							roomList.clear();
							roomList.addAll(mHouseDetail.getRooms());
							initRoom();
						}

						/******************************************房屋图片**************************************************/
						if (ObjectUtil.isNotEmpty(mHouseDetail.getFileList())){
							// Indicator buttons are rebuilt from scratch on each reply, one per
							// file.
							rg_nav_content.removeAllViews();
							mViewPager.removeAllViews();
							for (int i = 0; i < mHouseDetail.getFileList().size(); i++) {
								//新建RadioButton 并配置
								RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.image_radiogroup_item, null);

								// The id equals the index i, which onCheckedChanged relies on to
								// pass a checked id straight to getChildAt and setCurrentItem.
								radioButton.setId(i);
								int radioButtonWidth = getResources().getDimensionPixelSize(R.dimen.radiogroup_width);
								int radioButtonHeight = getResources().getDimensionPixelSize(R.dimen.radiogroup_height);
								ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(radioButtonWidth, radioButtonHeight);
								radioButton.setLayoutParams(layoutParams);
								//添加到 RadioGroup
								rg_nav_content.addView(radioButton);

							}
							fileList.clear();
							fileList.addAll(mHouseDetail.getFileList());
							// The adapter receives the reply's list directly, not fileList.
							ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
									mHouseDetail.getFileList());
							mViewPager.setAdapter(mAdapter);
							// On the first load mCheckedId is 0, so the first button is checked,
							// and onCheckedChanged then moves the pager to page 0.
							rg_nav_content.check(mCheckedId);
						}

						/******************************************房屋配置**************************************************/
						if (StringUtils.isNotBlank(mHouseDetail.getConfigurateOption())){
							// For example, "3,7" marks the beans whose id is "3" or "7" as YES;
							// ids are compared as exact strings, so " 7" with a space would not
							// match.
							String[] configurations = mHouseDetail.getConfigurateOption().split(",");
							// Ticks are applied only when the configuration list is already
							// loaded; otherwise the grid stays as configurationHandler draws it.
							if (ObjectUtil.isNotEmpty(mConfigurationList) && configurations != null && configurations.length > 0){
								for (FGTBaseDataBean mBean : mConfigurationList){
									for (int i = 0; i < configurations.length; i++) {
										// Each bean's id must be non-null for this comparison.
										if (mBean.getId().equals(configurations[i])){
											mBean.setIsCheck(YesNoEnums.YES.getKey());
										}
									}
								}
								initConfiguration();
							}
						}
					}
					break;

				case 300:
					//服务器响应失败或者连接服务器失败
					String errorMsg = bundle.getString("msg");
					toast(errorMsg);
					break;

			}
		}
	};

	/**
	 * Click target taking a View. It needs both the device position mLatLng and the house
	 * coordinates; any coordinate at or below zero counts as missing, so a lat of "0" gives 0.0
	 * and shows the no-coordinates toast.
	 */
	public void handler_startnavi(View view){
		if (mHouseDetail != null){
			// mLatLng is not declared here; it comes from the superclass.
			if (mLatLng == null || mLatLng.latitude <= 0 || mLatLng.longitude <= 0){
				toast("手机或房管通未开启定位");
				return ;
			}
			Double lat = ObjectUtil.strToDouble(mHouseDetail.getLat());
			Double lng = ObjectUtil.strToDouble(mHouseDetail.getLng());
			if (lat != null && lng != null && lng > 0 && lat > 0){
				LatLng endLatLng = new LatLng(lat, lng);
				startNavi(mLatLng, endLatLng, mContext);
			}else{
				toast("该出租房没有定位地理坐标");
			}
		}else{
			toast("出租房信息加载中，请稍后");
		}
	}

	private void init(){
		// Must be set before the detail reply arrives, because houseDetailHandler inflates the
		// indicator buttons with it.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Skips page indexes that have no matching button, for example while the buttons
				// are being rebuilt.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position){
					mCheckedId = position;
					// performClick checks the button, which fires onCheckedChanged when it was not
					// already checked; that listener's setCurrentItem targets the page already
					// shown.
					rg_nav_content.getChildAt(position).performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId works as a child index because the buttons get setId(i); the -1 of a
				// cleared group has no child, so nothing happens.
				View currentView = rg_nav_content.getChildAt(checkedId);
				if(currentView != null){
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft, currentView.getLeft(),
							0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);

					mViewPager.setCurrentItem(checkedId);

					currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
				}

			}
		});

		// Extras are a "code" string and "data", a Serializable that must be a HouseDetail or the
		// cast throws; without "data" no fetch starts and the page stays empty.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			code = bundle.getString("code");
			Serializable mHouseDatail = bundle.getSerializable("data");
			if (mHouseDatail != null){
				HouseDetail mHouse = (HouseDetail)mHouseDatail;
				id = mHouse.getId();
				address = mHouse.getAddress();
				// Shows the address before the network reply arrives.
				tv_address.setText(address);
				new Thread(new HouseDetailThread()).start();
			}
		}

	}

	public void handler_investigationdetail(View view){
		// Opens only the first entry of ffihList and does nothing when the list is empty.
		if (ObjectUtil.isNotEmpty(ffihList)){
			InvestigationDetail mFH = ffihList.get(0);
			String ffihId = mFH.getId();
			Bundle bundle = new Bundle();
			bundle.putString("id", ffihId);
			bundle.putString("houseId", mFH.getHouseId());
			bundle.putString("address", mFH.getAddress());
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityJckeckHouseFireDetail.class, bundle);
		}
	}

	/**
	 * 出租房内人员列表(子页面)
	 * @param view
	 */
	public void handler_people(View view){
		// Ignored until the intent has supplied an id and the detail reply has parsed.
		if (StringUtils.isNotBlank(id) && mHouseDetail != null){
			Bundle bundle = new Bundle();
			bundle.putString("houseId", id);
			bundle.putString("address", address);
			bundle.putString("mobile", mobile);
			bundle.putString("name", houseOwner);
			bundle.putString("code", code);
			String lgtNum = mHouseDetail.getLgtCheckInNum();
			// A blank count becomes "0", so the sub-page always receives a number string.
			if (StringUtils.isBlank(lgtNum)){
				lgtNum = "0";
			}

			bundle.putString("lgtCheckInNum", lgtNum);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHousePeopleSub.class, bundle);
		}
	}

	/**
	 * 消防隐患信息（子页面）
	 */
	public void handler_investigation(View view){
		if (StringUtils.isNotBlank(id) && mHouseDetail != null){
			// ffihId stays null when there is no entry, and the sub-page then receives null under
			// "id".
			String ffihId = null;
			if (ObjectUtil.isNotEmpty(ffihList)){
				ffihId = ffihList.get(0).getId();
			}

			Bundle bundle = new Bundle();
			bundle.putString("id", ffihId);
			bundle.putString("houseId", id);
			bundle.putString("address", address);
			bundle.putString("mobile", mobile);
			bundle.putString("name", houseOwner);
			// Writes back into the field, so after this runs, handler_people, handler_universal
			// and handler_info also pass the org code.
			if (StringUtils.isBlank(code)){
				code = mHouseDetail.getOrgCode();
			}
			bundle.putString("code", code);

			ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHouseFireSub.class, bundle);
		}
	}

	/**
	 * 通用信息（子页面）
	 */
	public void handler_universal(View view){
		if (StringUtils.isNotBlank(id) && mHouseDetail != null){
			Bundle bundle = new Bundle();
			bundle.putString("houseId", id);
			bundle.putString("address", address);
			bundle.putString("mobile", mobile);
			bundle.putString("name", houseOwner);
			bundle.putString("code", code);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHouseUniversalSub.class, bundle);
		}
	}

	/**
	 * 基本信息（子页面）
	 * @param view
	 */
	public void handler_info(View view){
		if (StringUtils.isNotBlank(id) && mHouseDetail != null){
			Bundle bundle = new Bundle();
			bundle.putString("houseId", id);
			bundle.putString("address", address);
			bundle.putString("mobile", mobile);
			bundle.putString("name", houseOwner);
			bundle.putString("code", code);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHouseInfoSub.class, bundle);
		}
	}


	/**
	 * 加载房间列表
	 */
	private void initRoom(){
		ll_room_list.removeAllViews();
		// Row count: for 5 rooms, (5+3)/3 gives 2 rows and six cells, the sixth an invisible
		// placeholder; for 6 rooms, (6+3)/3 gives 3 rows, the last made only of placeholders.
		for (int j = 0; j < (roomList.size() + 3) / 3 ; j++) {
			LinearLayout lineLayout = new LinearLayout(mContext);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			lineLayout.setBackgroundColor(getResources().getColor(R.color.white));
			lineLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			for (int i = 0; i < 3; i++) {
				int m = j * 3 + i;
				if (m < roomList.size()) {
					LinearLayout mLinearLayout = (LinearLayout) LayoutInflater
							.from(mContext).inflate(R.layout.item_house_room_list,
									null);
					// Weight 1 on each cell splits the row into equal thirds.
					mLinearLayout
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
					lineLayout.addView(mLinearLayout);
					RoomDetail mRoomDetail = roomList.get(m);
					TextView tv_roomname, tv_checkin, tv_ful;
					tv_roomname = (TextView) mLinearLayout.findViewById(R.id.tv_roomname);
					tv_checkin = (TextView) mLinearLayout.findViewById(R.id.tv_checkin);
					tv_ful = (TextView) mLinearLayout.findViewById(R.id.tv_ful);
					Integer checkInNum = mRoomDetail.getRoomCheckInNum();
					// A null count is shown as 0.
					if(checkInNum == null){
						checkInNum = 0;
					}
					tv_checkin.setText(checkInNum+"");
					tv_ful.setText(mRoomDetail.getRoomGalleryFul()+"");
					tv_roomname.setText(mRoomDetail.getRoomNum());
				} else {
					LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_house_room_list, null);
					mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
					lineLayout.addView(mLinearLayout);
					// Invisible rather than gone, so the placeholder still takes its third of the
					// width and keeps real cells aligned in columns.
					mLinearLayout.setVisibility(View.INVISIBLE);

				}
			}

			ll_room_list.addView(lineLayout);
		}
	}

	/**
	 * 房屋结构
	 */
	private void initConfiguration(){
		// Fetched here too because init_1 can call this method before init has set mInflater.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_structure.removeAllViews();
		if (ObjectUtil.isNotEmpty(mConfigurationList)){
			// Ceiling division: 9 options give (9+3)/4 = 3 rows of four, with cells 9 to 11 left
			// invisible.
			for (int i = 0; i < (mConfigurationList.size() + (4 - 1)) / 4; i++){
				final int firstIndex = i * 4;
				LinearLayout radioGroup = new LinearLayout(this);
				radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				radioGroup.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < 4; j++){
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					AppCompatCheckBox mCheckBox = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);

					mCheckBox.setLayoutParams(layoutParams);
					final int m = firstIndex + j;

					if (m < mConfigurationList.size()){
						final FGTBaseDataBean model = mConfigurationList.get(m);
						int drawableId = 0;
						if(StringUtils.isNotBlank(model.getSpell())){
							// The icon is looked up as a drawable named by the bean's spell value;
							// getIdentifier returns 0 when there is none, and such options are
							// hidden.
							drawableId = getResources().getIdentifier(model.getSpell(),
									"drawable", getPackageName());
						}
						if(drawableId <= 0){
							mCheckBox.setVisibility(View.INVISIBLE);
						} else {
							// Disabled and not clickable, so the grid only displays the house's
							// options.
							mCheckBox.setClickable(false);
							mCheckBox.setEnabled(false);
							mCheckBox.setVisibility(View.VISIBLE);
							mCheckBox.setButtonDrawable(getResources().getDrawable(drawableId));
							mCheckBox.setText(model.getName());
							// The initial state is set before the listener is attached, so setting
							// it does not fire the listener.
							if (YesNoEnums.getByKey(model.getIsCheck()) == YesNoEnums.YES){
								mCheckBox.setChecked(true);
							} else {
								mCheckBox.setChecked(false);
							}

							// Keeps the bean's isCheck in step with any later setChecked call.
							mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
									if (isChecked){
										model.setIsCheck(YesNoEnums.YES.getKey());
									} else {
										model.setIsCheck(YesNoEnums.NO.getKey());
									}
								}
							});
						}

					}else{
						mCheckBox.setVisibility(View.INVISIBLE);
					}
					radioGroup.addView(mCheckBox);

				}
				ll_structure.addView(radioGroup);
			}
		}
	}

	class HouseDetailThread implements Runnable {
		@Override
		public void run() {
			try{
				// Runs off the main thread. No request is sent when no user id is stored, and
				// exceptions are only printed, so the screen keeps its previous content.
				Userdata mUserdata = getUserDataForSharedPreferences(mContext);
				if(mUserdata != null && StringUtils.isNotBlank(mUserdata.getUserid())){
					HouseDetail mHouse = new HouseDetail();
					// Only the id is set on the request object.
					mHouse.setId(id);
					StringBuilder requestParameter = createRequestParameter("400002", mHouse);
					String resultMsg = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
					// Passes the raw reply and houseDetailHandler to handlerCallback.
					handlerCallback(houseDetailHandler, resultMsg);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fetches again only when the request and result codes are both 66 or both 68; other
		// returns leave the page as it is.
		if (resultCode == 66 && requestCode == 66){
			new Thread(new HouseDetailThread()).start();
		}
		if (resultCode == 68 && requestCode == 68){
			new Thread(new HouseDetailThread()).start();
		}
	}

	/**************************************************** 初始化数据 *****************************************************/
	private void init_1() {
		// An empty cached list starts a fetch whose handler draws the grid; otherwise the grid is
		// drawn now, before any detail reply adds ticks.
		mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");// 房屋配置

		if (ObjectUtil.isEmpty(mConfigurationList)) {
			new Thread(new ConfigurationThread()).start();
		} else {
			initConfiguration();
		}
	}

	/*************************************************** 异步访问网络 ****************************************************/
	class ConfigurationThread implements Runnable {
		public ConfigurationThread() {
		}

		public void run() {
			try {
				FGTBaseDataBean mLM = new FGTBaseDataBean();
				// Asks for the "configuration" type, the same key used for the cached lookup in
				// init_1.
				mLM.setType("configuration");
				StringBuilder requestParameter = createRequestParameter("0000001", mLM);
				String httpPostUrl = Constant.getHTTP_POST_URL();
				String resultMsg = HttpUtil.doPost(httpPostUrl, requestParameter);
				handlerCallback(configurationHandler, resultMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler configurationHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			// Dismisses the loading dialog on every message, whether it reports success or not.
			LoadDialog.dismiss();
			// Only 200 is handled, so other codes leave the grid empty.
			switch (msg.what) {
			case 200:
				// 服务器通讯成功并响应(后台此时不一定处理成功)
				String result = bundle.getString("result");
				Type type = new TypeToken<List<FGTBaseDataBean>>() {
				}.getType();
				List<FGTBaseDataBean> data = (List<FGTBaseDataBean>) BaseActivity.stringToJsonObject(result,
						type);
				if (ObjectUtil.isNotEmpty(data)) {
					// The contents are replaced in place; the field itself is not reassigned.
					mConfigurationList.clear();
					mConfigurationList.addAll(data);
					initConfiguration();
				}
				break;
			}
		}
	};

}
