/*
 * Shows one rental room and lets the user manage it. Background runnables post requests for the
 * room detail, its images, its occupants, the other rooms in the same house and three dictionary
 * lists, and hand each reply to a Handler that updates the views on the main thread. The fields
 * mode and tag are shared state between the button callbacks, the shared confirmation dialog and
 * the reply handlers, so a pending action and the occupant it targets survive until the reply
 * arrives. Scans, edits and check-in screens return through onActivityResult, and any change sets
 * isChangeData so that leaving the screen reports result code 70.
 */
package com.zendetra.tzfgt.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.JKMInfo;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.SmokeInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.CheckInTypeEnums;
import com.zendetra.tzfgt.enums.FileTypeEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ImagePagerAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DataHolder;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lives on the main thread. Each XxxThread runnable does blocking HTTP and hands its result to the
 * matching Handler field, which is the only place the result touches views.
 */
public class ActivityRoomDetail extends BaseActivity {
	/**
	 * Kept as a field so inner runnables, handlers and listeners can pass the activity as a
	 * Context without qualifying this.
	 */
	ActivityRoomDetail mContext = this;
	/**
	 * Read from the intent extra "id". When it is blank, init starts neither the detail nor the
	 * occupant request, and the scan buttons do nothing.
	 */
	private String id; // 房间编号
	private ViewPager mViewPager;
	private NfcAdapter m_NfcAdpater;
	/**
	 * Key of the chosen check-in type, set in handler_checkintype_select and passed on to the
	 * check-in form and the check-in screens.
	 */
	private String checkInType;
	/**
	 * Each of the three dictionary lists is first replaced by the cached list from CommonInfo and,
	 * when that is empty, filled in place by its handler from a server reply.
	 */
	private List<FGTBaseDataBean> mDecorationList = new ArrayList<FGTBaseDataBean>();
	private List<FGTBaseDataBean> mLeaseTypeList = new ArrayList<FGTBaseDataBean>();
	private List<FGTBaseDataBean> mConfigurationList = new ArrayList<FGTBaseDataBean>();
	/**
	 * Other rooms of the same house, used as the choices in the change-room picker; it is emptied
	 * on every room-list reply.
	 */
	private List<RoomDetail> roomList = new ArrayList<RoomDetail>();
	private RadioGroup rg_nav_content;
	private TextView tv_roomnum;
	private TextView tv_decoration;
	private TextView tv_bindtime;
	private TextView tv_leasetype;
	private TextView tv_price;
	private TextView tv_qrcode;
	private TextView tv_roomsize;
	private TextView tv_roomgalleryful;
	/**
	 * Null until roomDetailHandler parses a reply, or until the edit screen returns a new one;
	 * several handlers and buttons dereference it.
	 */
	private RoomDetail mRoomDetail;
	private String houseId;
	/**
	 * Left edge, in pixels, of the last checked indicator button; used as the start point of the
	 * next indicator animation.
	 */
	private int currentIndicatorLeft = 0;
	private LayoutInflater mInflater;
	/**
	 * Occupants of this room in display order. Index i matches child i of ll_roomrent and the tag
	 * stored on that row's views.
	 */
	private List<RoomRentMsg> mList = new ArrayList<RoomRentMsg>();
	private LinearLayout ll_roomrent;
	/**
	 * Set after a checkout, a room change or an edit, so the back handlers return result 70
	 * instead of leaving the result unset.
	 */
	private boolean isChangeData = false;
	private HouseDetail mHouseDetail;
	private LinearLayout ll_structure;
	/**
	 * Raw text returned by the scanner for request 67, sent by the room QR bind or the smoke bind
	 * request.
	 */
	private String scanResult;
	/**
	 * Set by the two scan buttons before the scanner opens, so onActivityResult can tell a
	 * smoke-device scan from a room QR scan.
	 */
	private String scanmode = "";
	protected LinearLayout rl_show_checkin;
	protected Dialog dialog_show_checkin;
	/**checkIn dialog init start*/
	private TextViewLinearLayoutLeft my_room;
	private EditTextLinearLayout my_name;
	private EditTextLinearLayout my_mobile;
	private EditTextLinearLayout my_peoplenum;
	private EditTextLinearLayout my_idcard;
	private TextViewLinearLayoutLeft my_checkindate;
	private EditTextLinearLayout my_workunit;
	private TextViewLinearLayoutLeft peopleTypeView;
	/**checkIn dialog init end*/
	private TextViewLinearLayoutLeft my_newroom;
	private RelativeLayout rl_prompet;
	private Dialog prompet_dialog;
	/**
	 * Index into mList of the occupant being checked out or moved. checkoutHandler and
	 * roomChangeHandler remove the row at this index once the server confirms.
	 */
	private int tag = 0;
	private RoomRentMsg mRoomRentMsg;
	/**
	 * Names the pending confirmed action ("register", "delete", "unbind" or "changeroom") that
	 * handler_enter and handler_list_item_select branch on. It is not cleared after use.
	 */
	private String mode = "";
	private LinearLayout rl_show_roomchange;
	private Dialog dialog_show_roomchange;
	/**
	 * Target room chosen in the change-room dialog; showRoomChange resets it to null so a pick
	 * from an earlier dialog is not reused.
	 */
	private String roomId;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_detail);
		/** 添加activity到application,关闭进程时使用 */
		BaseApplication.getInstance().addActivity(this);
		// Views are looked up before init, because the reply handlers started there write straight
		// into them.
		ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
		mViewPager = (ViewPager) findViewById(R.id.image_pager);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		tv_roomnum = (TextView) findViewById(R.id.tv_roomnum);
		tv_roomsize = (TextView) findViewById(R.id.tv_roomsize);
		tv_roomgalleryful = (TextView) findViewById(R.id.tv_roomgalleryful);
		tv_decoration = (TextView) findViewById(R.id.tv_decoration);
		tv_leasetype = (TextView) findViewById(R.id.tv_leasetype);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_bindtime = (TextView) findViewById(R.id.tv_bindtime);
		tv_qrcode = (TextView) findViewById(R.id.tv_qrcode);
		ll_roomrent = (LinearLayout) findViewById(R.id.ll_roomrent);
		// 页面标题赋值
		initTitle("房间详情");
		// 百度地图定位
		baiduInit();
		// 图片初始化
		initImage();
		// 控件初始化
		init();
	}

	/**
	 * Opens the scanner with request code 67, the same code as QR binding, so scanmode is set
	 * first to route the result. scanResult is cleared so a previous code is not resent.
	 */
	public void handler_smokebind(View v) {
		scanmode = "somke";
		if (StringUtils.isNotBlank(id)) {
			scanResult = "";
			startActivityForResult(new Intent(mContext, CaptureActivity.class), 67);
		}
	}

	/**
	 * Opens the smoke-device list filtered by this house and this room id.
	 */
	public void handler_smokelist(View v) {
		if (StringUtils.isNotBlank(id)) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", houseId);
			bundle.putString("exampleId", id);
			ChangeActivityFunc.enter_activity_slide(mContext,
					ActivityHouseSmokeList.class, bundle);
		}
	}

	/**
	 * The tag is the occupant index stored by roomRentListHandler or roomrentReset. It is kept in
	 * tag so that handler_enter and checkoutHandler act on the same row.
	 */
	public void handler_register(View v) {
		int index = (Integer) v.getTag();
		tag = index;
		if (index >= 0 && index < mList.size()) {
			mode = "register";
			enter_cancel_dialog(mContext, "是否登记该用户离开");
		}
	}

	/**
	 * Closes the shared confirmation dialog opened by enter_cancel_dialog, leaving mode and tag
	 * unchanged.
	 */
	public void handler_cancel(View v) {
		dialog_enter_cancel.dismiss();
	}

	/**
	 * Runs the action named by mode once the user confirms. Checkout sends the occupant at tag,
	 * delete is refused for rooms whose isLgtGenerate is YES, and unbind posts the QR unbind
	 * request.
	 */
	public void handler_enter(View v) {
		dialog_enter_cancel.dismiss();
		if (mode.equals("register")) {
			CheckoutThread checkoutThread = new CheckoutThread();
			checkoutThread.model = mList.get(tag);
			LoadDialog.show(mContext, "正在登记离开...");
			new Thread(checkoutThread).start();
		}
		if(mode.equals("delete")){
			if(YesNoEnums.getByKey(mRoomDetail.getIsLgtGenerate())==YesNoEnums.YES){
				toast("系统房间不可删除");
				return ;
			}
			LoadDialog.show(mContext, "正在删除...");
			DeleteRoomThread deleteRoomThread = new DeleteRoomThread();
			deleteRoomThread.roomId = mRoomDetail.getId();
			new Thread(deleteRoomThread).start();
		}
		if(mode.equals("unbind")){
			unBindQrUnitCode();
		}
	}

	/**
	 * 绑定二维码到房间
	 */
	private void bindQrCode2Unit() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mRoomDetail.getId());
		params.put("qrCodeUrl", scanResult);
		params.put("type", "room");
		params.put("locationLat ", mRoomDetail.getLat());
		params.put("locationLng ", mRoomDetail.getLng());
		// Dismissed by the reply handler on both outcomes; any other what value leaves only the
		// dismissal and no toast.
		LoadDialog.show(this);
		startNetworkRequest("014001", params, new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				LoadDialog.dismiss();
				String msgStr = data.getString("msg");
				switch (msg.what) {
				case 200:
					toast(msgStr);
					new Thread(new RoomDetailThread()).start();
					break;
				case 300:
					toast(msgStr);
					break;
				}
			}
		});
	}

	/**
	 * 解绑房间的二维码
	 */
	private void unBindQrUnitCode() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mRoomDetail.getId());
		params.put("type", "room");
		params.put("lat ", mRoomDetail.getLat());
		params.put("lng ", mRoomDetail.getLng());
		LoadDialog.show(this);
		startNetworkRequest("014002", params, new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				LoadDialog.dismiss();
				Bundle data = msg.getData();
				String msgStr = data.getString("msg");
				switch (msg.what) {
				case 200:
					toast(msgStr);
					new Thread(new RoomDetailThread()).start();
					break;
				case 300:
					toast(msgStr);
					break;
				}
			}
		});
	}

	/**
	 * 二维码绑定
	 */
	public void handler_bind(View view) {
		scanmode = "qrcode";
		if (StringUtils.isNotBlank(id)) {
			startActivityForResult(new Intent(mContext, CaptureActivity.class), 67);
		}
	}

	/**
	 * 二维码解绑
	 */
	public void handler_unbind(View view) {
		if (mRoomDetail != null
				&& StringUtils.isNotBlank(mRoomDetail.getEwm())) {
			mode = "unbind";
			enter_cancel_dialog(mContext, "是否解绑二维码");
		} else {
			toast("该房间未绑定二维码");
		}
	}

	/**
	 * Links the image pager and the indicator radio group in both directions. Selecting a page
	 * clicks the button at the same index, and checking a button moves the pager. This works
	 * because fileListHandler gives each button an id equal to its index.
	 */
	private void initImage() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					// Remembered so fileListHandler can re-check the same page after it rebuilds
					// the indicators.
					mCheckedId = position;
					rg_nav_content.getChildAt(position).performClick();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked id is used as a child index. This only holds because the ids
						// were set to 0..n-1, and an id with no child is ignored.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									rg_nav_content.getChildAt(checkedId)
											.getLeft(), 0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							// ViewPager 跟随一起切换
							mViewPager.setCurrentItem(checkedId);
							// 记录当前 下标的距最左侧的 距离
							currentIndicatorLeft = rg_nav_content.getChildAt(
									checkedId).getLeft();
						}
					}
				});
	}

	/**
	 * Rebuilds the configuration grid with four checkboxes per row. The row count is ceil(n/4),
	 * computed as (n+3)/4. For example, 10 items give 13/4 = 3 rows, and the last row holds items
	 * 8 and 9 plus two invisible placeholders that keep every cell the same weighted width.
	 */
	private void initConfiguration() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cleared first because this method runs again whenever the list or its checked flags
		// change; without it rows would be appended twice.
		ll_structure.removeAllViews();
		// 每行4个配置项
		if (ObjectUtil.isNotEmpty(mConfigurationList)) {
			for (int i = 0; i < (mConfigurationList.size() + 3) / 4; i++) {
				int lineNum = i * 4; // 本行第一项的下标
				LinearLayout rowLinearLayout = new LinearLayout(this);// 创建一个水平的线性布局
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				rowLinearLayout.setLayoutParams(layoutParams);
				rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < 4; j++) {
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					final AppCompatCheckBox checkBox = (AppCompatCheckBox) mInflater
							.inflate(R.layout.configuration_checkbox_item, null);
					checkBox.setLayoutParams(layoutParams2);
					// Absolute list index of this cell: row i, column j gives i*4+j.
					final int num = lineNum + j;
					if (num < mConfigurationList.size()) {
						final FGTBaseDataBean model = mConfigurationList
								.get(num);
						int resID = 0;
						// getIdentifier returns 0 when no drawable is named by the item's spell
						// value, so such items, like blank ones, are left invisible.
						if (StringUtils.isNotBlank(model.getSpell())) {
							resID = getResources()
									.getIdentifier(
											model.getSpell(),
											"drawable",
											getPackageName());
						}
						if (resID <= 0) {
							checkBox.setVisibility(View.INVISIBLE);
						} else {
							// The boxes are display-only; disabling them means the listener below
							// changes isCheck only when the state is set programmatically.
							checkBox.setClickable(false);
							checkBox.setEnabled(false);
							checkBox.setVisibility(View.VISIBLE);
							
							checkBox.setButtonDrawable(getResources().getDrawable(resID)); // 设置CheckBox的图标
							checkBox.setText(model.getName());
							// Checked state comes from the item's isCheck flag, which the handlers
							// set from the room's configurateOption ids.
							if(YesNoEnums.getByKey(model.getIsCheck())==YesNoEnums.YES){
								checkBox.setChecked(true);
							}else{
								checkBox.setChecked(false);
							}
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {
										model.setIsCheck(YesNoEnums.YES.getKey());
									} else {
										model.setIsCheck(YesNoEnums.NO.getKey());
									}
								}
							});
						}
					} else {
						checkBox.setVisibility(View.INVISIBLE);
					}
					rowLinearLayout.addView(checkBox);
				}
				ll_structure.addView(rowLinearLayout);
			}
		}
	}

	/**
	 * Reads the house id, the house detail and the room id from the intent. It starts the detail
	 * and occupant requests only when a room id exists, and the room-list request only when a
	 * house id exists. Then, for each dictionary list, it uses the cache or starts a fetch.
	 */
	private void init() {
		Bundle record = this.getIntent().getExtras(); // 获取activity传递过来的数据
		if (record != null) {
			houseId = record.getString("houseId");
			mHouseDetail = (HouseDetail) record.getSerializable("houseDetail");
			this.id = record.getString("id");
			if (StringUtils.isNotBlank(id)) {
				new Thread(new RoomDetailThread()).start();
				new Thread(new RoomRentListThread()).start();
			}
			if (StringUtils.isNotBlank(houseId)) {
				new Thread(new RoomListThread()).start();
			}
		}
		mDecorationList = CommonInfo.getCommonSortList(mContext,
				"decoration");
		if (ObjectUtil.isEmpty(mDecorationList)) {
			new Thread(new DecorationThread()).start();
		}
		mLeaseTypeList = CommonInfo.getCommonSortList(
				mContext, "leaseType");
		if (ObjectUtil.isEmpty(mLeaseTypeList)) {
			new Thread(new LeaseTypeThread()).start();
		}
		mConfigurationList = CommonInfo.getCommonSortList(mContext,
				"configuration");
		// With a cached configuration list the grid is drawn now; otherwise configurationHandler
		// draws it when the fetch returns.
		if (ObjectUtil.isEmpty(mConfigurationList)) {
			new Thread(new ConfigurationThread()).start();
		} else {
			initConfiguration();
		}
	}

	/**
	 * 删除房间
	 */
	public void handler_delete(View view) {
		if (mRoomDetail != null
				&& StringUtils.isNotBlank(mRoomDetail.getId())
				) {
			mode = "delete";
			enter_cancel_dialog(mContext, "是否删除当前房间");
		}
	}

	/**
	 * 修改房间信息
	 */
	public void handler_editinfo(View view) {
		if (mRoomDetail != null) {
			if (YesNoEnums.getByKey(mRoomDetail.getIsLgtGenerate()) == YesNoEnums.YES) {
				toast("系统房间修改");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", mRoomDetail);
			bundle.putString("title", "房间信息修改");
			bundle.putString("houseId", houseId);
			Intent intent = new Intent(mContext, ActivityRoomInfo.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 66);
		}
	}

	/**
	 * Index of the selected image page, written by the pager listener and re-checked after the
	 * indicators are rebuilt.
	 */
	private int mCheckedId;
	/**
	 * Fills the decoration list from the reply, then shows the name of the code stored on the
	 * room. The label is set here only if the room detail has already arrived; otherwise
	 * roomDetailHandler does the mapping.
	 */
	Handler decorationHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 200:
				String result = data.getString("result");
				List<FGTBaseDataBean> models = (List<FGTBaseDataBean>) stringToJsonObject(result,
						new TypeToken<List<FGTBaseDataBean>>() {
						}.getType());
				if (ObjectUtil.isNotEmpty(models)) {
					mDecorationList.clear();
					mDecorationList.addAll(models);
					if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getDecoration())){
						for(FGTBaseDataBean model:mDecorationList){
							if(mRoomDetail.getDecoration().equals(model.getCode())){
								tv_decoration.setText(model.getName());
							}
						}
					}
				}
				break;
			}
		}
	};
	/**
	 * Marks each configuration whose id appears in the room's comma-separated configurateOption,
	 * then redraws the grid. For example, "3,7" marks the items with ids "3" and "7"; ids with no
	 * matching item are ignored.
	 */
	Handler configurationHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String result = data.getString("result");
				List<FGTBaseDataBean> models = (List<FGTBaseDataBean>) stringToJsonObject(result,
						new TypeToken<List<FGTBaseDataBean>>() {
						}.getType());
				if (ObjectUtil.isNotEmpty(models)) {
					mConfigurationList.clear();
					mConfigurationList.addAll(models);
					if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getConfigurateOption())){
						String[] options = mRoomDetail.getConfigurateOption().split(",");
						if(ObjectUtil.isNotEmpty(mConfigurationList) && options !=null && options.length >0){
							for(FGTBaseDataBean model :mConfigurationList){
								for(int i=0;i<options.length;i++){
									if(model.getId().equals(options[i])){
										model.setIsCheck(YesNoEnums.YES.getKey());
									}
								}
							}
						}
					}
					initConfiguration();
				}
				break;
			}
		}
	};
	/**
	 * Same as the decoration handler, but for lease types: it replaces the list and maps the
	 * room's leaseType code to its name.
	 */
	Handler leaseTypeHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 200:
				String result = data.getString("result");
				List<FGTBaseDataBean> models = (List<FGTBaseDataBean>) stringToJsonObject(result,
						new TypeToken<List<FGTBaseDataBean>>() {
						}.getType());
				if (ObjectUtil.isNotEmpty(models)) {
					mLeaseTypeList.clear();
					mLeaseTypeList.addAll(models);
					if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())){
						for(FGTBaseDataBean model:mLeaseTypeList){
							if(mRoomDetail.getLeaseType().equals(model.getCode())){
								tv_leasetype.setText(model.getName());
							}
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Requests the "decoration" dictionary. Exceptions are only printed, so on failure no message
	 * reaches the handler and the list stays as it was.
	 */
	class DecorationThread implements Runnable {
		public void run() {
			try {
				FGTBaseDataBean model = new FGTBaseDataBean();
				model.setType("decoration");
				StringBuilder json = createRequestParameter("0000001", model);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						json);
				handlerCallback(decorationHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests the "configuration" dictionary for configurationHandler, which also draws the grid.
	 */
	class ConfigurationThread implements Runnable {
		public void run() {
			try {
				FGTBaseDataBean model = new FGTBaseDataBean();
				model.setType("configuration");
				StringBuilder json = createRequestParameter("0000001", model);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						json);
				handlerCallback(configurationHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests the "leaseType" dictionary for leaseTypeHandler.
	 */
	class LeaseTypeThread implements Runnable {
		public void run() {
			try {
				FGTBaseDataBean model = new FGTBaseDataBean();
				model.setType("leaseType");
				StringBuilder json = createRequestParameter("0000001", model);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						json);
				handlerCallback(leaseTypeHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the room's file list and rebuilds one indicator button per file, with id equal to
	 * its index, then installs a new pager adapter. An empty reply leaves the previous images and
	 * indicators in place.
	 */
	Handler fileListHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 200:
				String result = data.getString("result");
				List<FileDetail> models = (List<FileDetail>) stringToJsonObject(result,
						new TypeToken<List<FileDetail>>() {
						}.getType());
				if (mRoomDetail != null && ObjectUtil.isNotEmpty(models)) {
					mRoomDetail.setFileList(models);
					if (ObjectUtil.isNotEmpty(mRoomDetail.getFileList())) {
						rg_nav_content.removeAllViews();
						mViewPager.removeAllViews();
						for (int i = 0; i < mRoomDetail.getFileList().size(); i++) {
							RadioButton radioButton = (RadioButton) mInflater
									.inflate(R.layout.image_radiogroup_item,
											null);
							// The id doubles as the child index that the radio group listener
							// relies on.
							radioButton.setId(i);
							int w = getResources().getDimensionPixelSize(
									R.dimen.radiogroup_width);// 单位是像素
							int h = getResources().getDimensionPixelSize(
									R.dimen.radiogroup_height);
							radioButton.setLayoutParams(new ViewGroup.LayoutParams(w, h));
							rg_nav_content.addView(radioButton);
						}
						ImagePagerAdapter adapter = new ImagePagerAdapter(
								getSupportFragmentManager(),
								mRoomDetail.getFileList());
						mViewPager.setAdapter(adapter);
						// Checking the remembered id fires the group listener, which also moves
						// the pager to that page.
						rg_nav_content.check(mCheckedId);
					}
				}
				break;
			}
		}
	};

	/**
	 * Parses the room and fills the labels, adding the unit suffixes for room number, size,
	 * capacity and price. It starts the image request, maps decoration and lease-type codes
	 * through cached or freshly fetched lists, and draws the configuration grid with the room's
	 * options marked.
	 */
	Handler roomDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String msgStr = "";
			switch (msg.what) {
			case 200:
				String result = data.getString("result");
				mRoomDetail = (RoomDetail) stringToJsonObject(result,
						new TypeToken<RoomDetail>() {
						}.getType());
				if (mRoomDetail != null) {
					if (StringUtils.isNotBlank(mRoomDetail.getId())) {
						// FileListThread reads mRoomDetail.getId(), so it is started only after
						// the field holds the parsed room.
						new Thread(new FileListThread()).start();
					}
					tv_roomnum.setText(mRoomDetail.getRoomNum() + "房间");
					if (mRoomDetail.getRoomSize() != null) {
						tv_roomsize.setText(mRoomDetail.getRoomSize() + "平米");
					}
					if(StringUtils.isNotBlank(mRoomDetail.getRoomGalleryFul())){
						tv_roomgalleryful.setText(mRoomDetail.getRoomGalleryFul() + "人");
					}
					if (mRoomDetail.getPrice() != null) {
						tv_price.setText(mRoomDetail.getPrice() + "元");
					}

					// Bind time is shown only together with a QR code, so a room without one keeps
					// both labels unchanged.
					if (StringUtils.isNotBlank(mRoomDetail.getEwm())) {
						tv_qrcode.setText(mRoomDetail.getEwm());
						if (StringUtils.isNotBlank(mRoomDetail.getBindDate())) {
							tv_bindtime.setText(mRoomDetail.getBindDate());
						}
					}
					mDecorationList = CommonInfo.getCommonSortList(
							mContext, "decoration");
					if (ObjectUtil.isEmpty(mDecorationList)) {
						new Thread(new DecorationThread()).start();
					}else{
						if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getDecoration())){
							for(FGTBaseDataBean model:mDecorationList){
								if(mRoomDetail.getDecoration().equals(model.getCode())){
									tv_decoration.setText(model.getName());
								}
							}
						}
					}
					mLeaseTypeList = CommonInfo.getCommonSortList(
							mContext, "leaseType");
					if (ObjectUtil.isEmpty(mLeaseTypeList)) {
						new Thread(new LeaseTypeThread()).start();
					} else {
						if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())){
							for(FGTBaseDataBean model:mLeaseTypeList){
								if(mRoomDetail.getLeaseType().equals(model.getCode())){
									tv_leasetype.setText(model.getName());
								}
							}
						}
					}
					mConfigurationList = CommonInfo.getCommonSortList(
							mContext, "configuration");
					if (ObjectUtil.isEmpty(mConfigurationList)) {
						new Thread(new ConfigurationThread()).start();
					} else {
						// The grid is drawn once from the cached flags. It is then drawn again
						// after the room's options are marked, so the checkboxes match this room.
						initConfiguration();
						// 配置选项
						if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getConfigurateOption())){
							String[] options = mRoomDetail.getConfigurateOption().split(",");
							if(ObjectUtil.isNotEmpty(mConfigurationList) && options !=null && options.length >0){
								for(FGTBaseDataBean model :mConfigurationList){
									for(int i=0;i<options.length;i++){
										if(model.getId().equals(options[i])){
											model.setIsCheck(YesNoEnums.YES.getKey());
										}
									}
								}
								// 重新初始化配置数据
								initConfiguration();
							}
						}
					}
				}
				break;
			case 300:
				msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};
	/**
	 * Success is reached only after showCheckin built the form, because it clears that dialog's
	 * fields and closes it. The occupant list is then reloaded so the new person appears.
	 */
	Handler checkinHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			String msgStr = "";
			switch (msg.what) {
			case 200:
				my_mobile.setText("");
				my_name.setText("");
				dialog_show_checkin.dismiss();
				new Thread(new RoomRentListThread()).start();
				toast("处理成功");
				break;
			case 300:
				msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};
	
	/**
	 * Rebuilds the occupant rows only when the reply is non-empty; an empty reply leaves the
	 * existing rows. Each row's views are tagged with its index so the button callbacks can find
	 * the entry in mList.
	 */
	Handler roomRentListHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			String msgStr = "";
			switch (msg.what) {
			case 200:
				String result = data.getString("result");
				List<RoomRentMsg> models = (List<RoomRentMsg>) stringToJsonObject(result,
						new TypeToken<List<RoomRentMsg>>() {
						}.getType());
				if (ObjectUtil.isNotEmpty(models)) {
					ll_roomrent.removeAllViews();
					// 刷新入住人员数据至页面
					mList.clear();
					mList.addAll(models);
					if (ObjectUtil.isNotEmpty(mList)) {
						ll_roomrent.setVisibility(View.VISIBLE);
						for (int i = 0; i < mList.size(); i++) {
							final int tag = i;
							final RoomRentMsg model = mList.get(i);
							LinearLayout ll_item = (LinearLayout) LayoutInflater
									.from(mContext).inflate(
											R.layout.item_room_roomrent_list,
											null);
							TextView tv_mobile = (TextView) ll_item
									.findViewById(R.id.tv_mobile);
							TextView tv_name = (TextView) ll_item
									.findViewById(R.id.tv_name);
							Button bt_register = (Button) ll_item
									.findViewById(R.id.bt_register);
							Button bt_changeroom = (Button) ll_item
									.findViewById(R.id.bt_changeroom);
							TextView tv_time = (TextView) ll_item
									.findViewById(R.id.tv_time);
							TextView tv_idcard = (TextView) ll_item
									.findViewById(R.id.tv_idcard);
							TextView tv_peoplenum = (TextView) ll_item
									.findViewById(R.id.tv_peoplenum);
							ImageView iv_star = (ImageView) ll_item
									.findViewById(R.id.iv_star);
							// The star shows only when getQlzddtgkrylb is "2" or "4"; blank or any
							// other value hides it.
							if(StringUtils.isNotBlank(model.getQlzddtgkrylb())){
								if("2".equals(model.getQlzddtgkrylb()) || "4".equals(model.getQlzddtgkrylb())){
									iv_star.setVisibility(View.VISIBLE);
								}else{
									iv_star.setVisibility(View.GONE);
								}
							}else{
								iv_star.setVisibility(View.GONE);
							}
							
							bt_register.setTag(tag);
							bt_changeroom.setTag(tag);
							ll_item.setTag(tag);
							// The check-in timestamp arrives as yyyy-MM-dd HH:mm:ss and only the
							// date part is shown.
							tv_time.setText(DateUtil.stringToStr(model.getCheckinDate(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
							if (CheckInTypeEnums.getByKey(model
									.getIsHouseOwner()) == CheckInTypeEnums.HOUSEOWNER) {
								tv_name.setText(model.getName() + "（房东）");
							} else {
								tv_name.setText(model.getName());
							}
							tv_idcard.setText(model.getIdCardValue());
							tv_mobile.setText(model.getMobile());
							tv_mobile.setTag(tag);
							if(StringUtils.isNotBlank(model.getPeopleNum())){
								tv_peoplenum.setText("登记人数：" + model.getPeopleNum());
							}else{
								tv_peoplenum.setText("");
							}
							// The index is read from the row's tag at click time, not from the
							// captured loop variable. Tags renumbered by roomrentReset after a
							// removal therefore still point at the right entry.
							ll_item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int tag = (Integer) v.getTag();
									if (tag >= 0) {
										final RoomRentMsg model = mList.get(tag);
										String isHouseOwner = model.getIsHouseOwner();
										String peopleRelation = model.getPeopleRelation();
										String lpwId = model.getLpwId();
										// 非房东且人员关系为"1"时，进入流管通登记
										if (StringUtils.isNotBlank(isHouseOwner)
												&& "0".equals(model.getIsHouseOwner())
												&& StringUtils.isNotBlank(peopleRelation)
												&& "1".equals(peopleRelation)) {
											// 无流管通记录编号时新增登记，否则先查询已有登记信息
											if(TextUtils.isEmpty(lpwId)){
												Intent intent = new Intent();
												intent.setClass(mContext,LGTCheckInActivity.class);
												intent.putExtra("HOUSE_DETAIL", mHouseDetail);
												intent.putExtra("OPERATION_ADD", true);
												intent.putExtra("ROOM_DETAIL",mRoomDetail);
												intent.putExtra("NAME", model.getName());
												intent.putExtra("FROM_CHECK_IN",model.getId());
												intent.putExtra("ID_CARD",model.getIdCard());
												intent.putExtra("PHONE_NUM",model.getMobile());
												startActivityForResult(intent, 1);
											}else{
												LoadDialog.show(mContext);
												GSONBean gSONBean = new GSONBean();
												gSONBean.setId(lpwId);
												startNetworkRequest("007032",gSONBean,new Handler(){
													@Override
													public void handleMessage(Message msg) {
														Bundle data = msg.getData();
														LoadDialog.dismiss();
														switch (msg.what) {
														case 200:
															String result = data.getString("result");
															LGTCheckInBean lgtCheckInModel = (LGTCheckInBean) stringToJsonObject(result,
																	new TypeToken<LGTCheckInBean>(){}.getType());
															if(lgtCheckInModel!=null){
																Intent intent = new Intent();
																intent.setClass(mContext,
																		LGTCheckInActivity.class);
																// The fetched record is handed over through
																// DataHolder under "CHECK_IN_DATA" instead of the
																// intent; the screen opens in check mode.
																DataHolder.getInstance().save("CHECK_IN_DATA",lgtCheckInModel);
																intent.putExtra("HOUSE_DETAIL",
																		mHouseDetail);
																intent.putExtra("OPERATION_CHECK", true);
																intent.putExtra("FROM_CHECK_IN",model.getId());
																intent.putExtra("ROOM_DETAIL",mRoomDetail);
																startActivityForResult(intent, 1);
															}
															break;
														case 300:
															String msgStr = data.getString("msg");
															toast(msgStr);
															break;
														}
													}
												});
											}
										} else {
											Bundle bundle = new Bundle();
											bundle.putString("id", model.getId());
											bundle.putString("roomId", model.getRoomId());
											if (mRoomDetail == null) {
												toast("房间信息错误,重新获取中...");
												new Thread(new RoomDetailThread()).start();
												return;
											}
											bundle.putString("roomNum",
													mRoomDetail.getRoomNum());
											bundle.putString("houseId", houseId);
											if(StringUtils.isNotBlank(model.getPeopleRelation()) && "3".equals(model.getPeopleRelation())){
												bundle.putString("TITLE", "儿童信息修改");
											}
											if (CheckInTypeEnums.getByKey(model
													.getIsHouseOwner()) == CheckInTypeEnums.HOUSEOWNER) {
												ChangeActivityFunc
														.enter_activity_slide(
																mContext,
																ActivityHouseOwnerDetail.class,
																bundle);
											} else {
												ChangeActivityFunc
														.enter_activity_slide(
																mContext,
																ActivityPeopleDetail.class,
																bundle);
											}
										}
									}
								}
							});
							ll_roomrent.addView(ll_item);
						}
					}
				}
				break;
			case 300:
				msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};
	/**
	 * The row view and the list entry are removed at the same index, because both were built in
	 * the same order. roomrentReset then renumbers the tags. For example, after removing row 1 of
	 * rows 0, 1, 2, the old row 2 gets tag 1.
	 */
	Handler checkoutHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			String msgStr = "";
			switch (msg.what) {
			case 200:
				// 移除该入住人员条目
				toast("处理成功");
				ll_roomrent.removeViewAt(tag);
				mList.remove(tag);
				// 重新设置控件绑定的事件tag
				roomrentReset();
				isChangeData = true;
				break;
			case 300:
				msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};
	/**
	 * Result code 70 is reported before finishing, as the back handlers do after other changes.
	 */
	Handler roomDeleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			String msgStr = "";
			switch (msg.what) {
			case 200:
				toast("删除成功");
				setResult(70);
				finish();
				break;
			case 300:
				msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};
	/**
	 * Takes the value of the ewm= parameter from the scanned URL, up to the next "&" or to the
	 * end. For "a?ewm=ABC&t=1", "ewm=" is at 2 and "&" is at 9, so substring(6, 9) gives "ABC". A
	 * URL without "ewm=" is shown whole.
	 */
	Handler qrcodeBindHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String msgStr = "";
			switch (msg.what) {
			case 200:
				mRoomDetail.setEwmUrl(scanResult);
				String ewmUrl = mRoomDetail.getEwmUrl();
				if (StringUtils.isNotBlank(ewmUrl)) {
					int indexOf = ewmUrl.indexOf("ewm=");
					String ewm = "";
					if (indexOf > -1) {
						// ewm参数值截取到其后的第一个&为止
						int index = ewmUrl.indexOf("&", indexOf);
						if (index <= -1) {
							index = ewmUrl.length();
						}
						ewm = ewmUrl.substring(indexOf + 4, index);
						tv_qrcode.setText(ewm);
						mRoomDetail.setEwm(ewm);
					} else {
						tv_qrcode.setText(ewmUrl);
					}
					tv_bindtime.setText(DateUtil.dateToString(new Date(),
							"yyyy-MM-dd HH:mm:ss"));
				}
				toast("绑定成功！");
				break;
			case 300:
				msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};
	/**
	 * Clears the QR code, its URL and the bind date locally without refetching the room.
	 */
	Handler unbindRoomHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			String msgStr = "";
			switch (msg.what) {
			case 200:
				toast("解绑成功");
				tv_qrcode.setText("");
				tv_bindtime.setText("");
				mRoomDetail.setEwm("");
				mRoomDetail.setEwmUrl("");
				mRoomDetail.setBindDate("");
				break;
			case 300:
				msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};
	/**
	 * The list is cleared even on an empty reply, so handler_room then reports that the house has
	 * no rooms.
	 */
	Handler roomListHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 200:
				String result = data.getString("result");
				List<RoomDetail> models = (List<RoomDetail>) stringToJsonObject(result,
						new TypeToken<List<RoomDetail>>() {
						}.getType());
				roomList.clear();
				if (ObjectUtil.isNotEmpty(models)) {
					roomList.addAll(models);
				}
				break;
			case 300:
				String msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};
	/**
	 * A moved occupant no longer belongs to this room, so the row at tag is removed exactly as in
	 * a checkout and the tags are renumbered.
	 */
	Handler roomChangeHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			String msgStr = "";
			switch (msg.what) {
			case 200:
				// 移除该入住人员条目
				toast("处理成功");
				ll_roomrent.removeViewAt(tag);
				mList.remove(tag);
				// 重新设置控件绑定的事件tag
				roomrentReset();
				isChangeData = true;
				break;
			case 300:
				msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};
	/**
	 * Opens the smoke-device detail when the reply carries a device. The success toast is shown
	 * either way.
	 */
	Handler smokeBindHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 200:
				String result = data.getString("result");
				SmokeInfo model = (SmokeInfo) stringToJsonObject(result,new TypeToken<SmokeInfo>() {}.getType());
				if (model != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", model);
					ChangeActivityFunc.enter_activity_slide(mContext,
							ActivityHouseSmokeDetail.class, bundle);
				}
				toast("绑定成功！");
				break;
			case 300:
				String msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};

	/**
	 * Every request runnable first reads the logged-in user from shared preferences and sends
	 * nothing when there is no user id. This one lists the rooms of houseId.
	 */
	class RoomListThread implements Runnable {
		public void run() {
			try {
				Userdata ud = getUserDataForSharedPreferences(mContext);
				if (ud != null && StringUtils.isNotBlank(ud.getUserid())) {
					RoomDetail model = new RoomDetail();
					model.setHouseId(houseId);
					StringBuilder json = createRequestParameter("400101", model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							json);
					handlerCallback(roomListHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the room id and the current user, plus the device location when mLatLng is known;
	 * coordinates are sent as decimal strings.
	 */
	class UnbindRoomThread implements Runnable {
		public void run() {
			try {
				Userdata ud = getUserDataForSharedPreferences(mContext);
				if (ud != null && StringUtils.isNotBlank(ud.getUserid())) {
					RoomDetail model = new RoomDetail();
					model.setId(id);
					model.setAddUser(ud.getUserid());
					if (mLatLng != null) {
						model.setLat("" + mLatLng.latitude);
						model.setLng("" + mLatLng.longitude);
					}
					StringBuilder json = createRequestParameter("400104", model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							json);
					handlerCallback(unbindRoomHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the room id with the scanned URL and the device location when known; the reply goes to
	 * qrcodeBindHandler.
	 */
	class QrcodeBindThread implements Runnable {
		public void run() {
			try {
				Userdata ud = getUserDataForSharedPreferences(mContext);
				if (ud != null && StringUtils.isNotBlank(ud.getUserid())) {
					RoomDetail model = new RoomDetail();
					model.setId(id);
					model.setEwmUrl(scanResult);
					if (mLatLng != null) {
						model.setLat("" + mLatLng.latitude);
						model.setLng("" + mLatLng.longitude);
					}
					StringBuilder json = createRequestParameter("400103", model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							json);
					handlerCallback(qrcodeBindHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the room by the id from the intent; roomDetailHandler then triggers the image and
	 * dictionary work.
	 */
	class RoomDetailThread implements Runnable {
		public void run() {
			try {
				Userdata ud = getUserDataForSharedPreferences(mContext);
				if (ud != null && StringUtils.isNotBlank(ud.getUserid())) {
					RoomDetail model = new RoomDetail();
					model.setId(id);
					StringBuilder json = createRequestParameter("400102", model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							json);
					handlerCallback(roomDetailHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the room's files by the loaded room id and the room file type; it must not run
	 * before mRoomDetail is set.
	 */
	class FileListThread implements Runnable {
		public void run() {
			try {
				FileDetail model = new FileDetail();
				model.setExampleId(mRoomDetail.getId());
				model.setType(FileTypeEnums.ROOMFILE.getKey());
				StringBuilder json = createRequestParameter("900004", model);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						json);
				handlerCallback(fileListHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The room id is captured when the delete is confirmed, and the current user is recorded as
	 * the updater.
	 */
	class DeleteRoomThread implements Runnable {
		public String roomId;
		@Override
		public void run() {
			try {
				Userdata ud = getUserDataForSharedPreferences(mContext);
				if (ud != null && StringUtils.isNotBlank(ud.getUserid())) {
					RoomDetail model = new RoomDetail();
					model.setId(roomId);
					model.setUpdateUser(ud.getUserid());
					if (mLatLng != null) {
						model.setLat("" + mLatLng.latitude);
						model.setLng("" + mLatLng.longitude);
					}
					StringBuilder json = createRequestParameter("400107", model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							json);
					handlerCallback(roomDeleteHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The model is the occupant object taken from mList, so the location and updater are written
	 * onto that shared entry. House owners use a different request method from other occupants.
	 */
	class CheckoutThread implements Runnable {
		public RoomRentMsg model;

		public void run() {
			try {
				Userdata ud = getUserDataForSharedPreferences(mContext);
				if (ud != null && StringUtils.isNotBlank(ud.getUserid())) {
					if (mLatLng != null) {
						model.setLat("" + mLatLng.latitude);
						model.setLng("" + mLatLng.longitude);
					}
					model.setUpdateUser(ud.getUserid());
					String method = "600003";
					if (CheckInTypeEnums.getByKey(model.getIsHouseOwner()) == CheckInTypeEnums.HOUSEOWNER) {
						method = "600008";
					}
					StringBuilder json = createRequestParameter(method, model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							json);
					handlerCallback(checkoutHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lists the occupants of this room by its id, for roomRentListHandler.
	 */
	class RoomRentListThread implements Runnable {
		public void run() {
			try {
				Userdata ud = getUserDataForSharedPreferences(mContext);
				if (ud != null && StringUtils.isNotBlank(ud.getUserid())) {
					RoomRentMsg model = new RoomRentMsg();
					model.setRoomId(id);
					StringBuilder json = createRequestParameter("600302", model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							json);
					handlerCallback(roomRentListHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends mRoomRentMsg as built and validated by handler_checkin_submit, adding the user's org,
	 * user id and location. It must run only after that method fills the field.
	 */
	class CheckinThread implements Runnable {
		public void run() {
			try {
				Userdata ud = getUserDataForSharedPreferences(mContext);
				if (ud != null && StringUtils.isNotBlank(ud.getUserid())) {
					mRoomRentMsg.setAddOrgId(ud.getOrgId());
					if (mLatLng != null) {
						mRoomRentMsg.setLat("" + mLatLng.latitude);
						mRoomRentMsg.setLng("" + mLatLng.longitude);
					}
					mRoomRentMsg.setAddUser(ud.getUserid());
					StringBuilder json = createRequestParameter("600002",
							mRoomRentMsg);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							json);
					handlerCallback(checkinHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The model is a fresh object built in handler_roomchange_submit with the target room, the
	 * occupant id and the owner flag. The owner flag selects between the two request methods.
	 */
	class RoomChangeThread implements Runnable {
		public RoomRentMsg model;

		public void run() {
			try {
				Userdata ud = getUserDataForSharedPreferences(mContext);
				if (ud != null && StringUtils.isNotBlank(ud.getUserid())) {
					if (mLatLng != null) {
						model.setLat("" + mLatLng.latitude);
						model.setLng("" + mLatLng.longitude);
					}
					model.setUpdateUser(ud.getUserid());
					String method = "600004";
					if (CheckInTypeEnums.getByKey(model.getIsHouseOwner()) == CheckInTypeEnums.HOUSEOWNER) {
						method = "600011";
					}
					StringBuilder json = createRequestParameter(method, model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							json);
					handlerCallback(roomChangeHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds the scanned device code to this house and room; the reply opens the device detail
	 * screen.
	 */
	class SmokeBindThread implements Runnable {
		public void run() {
			try {
				Userdata ud = getUserDataForSharedPreferences(mContext);
				if (ud != null && StringUtils.isNotBlank(ud.getUserid())) {
					SmokeInfo model = new SmokeInfo();
					model.setHouseId(houseId);
					model.setExampleId(id);
					model.setQrCode(scanResult);
					model.setType("01");
					StringBuilder json = createRequestParameter("003001", model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							json);
					handlerCallback(smokeBindHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens the check-in type chooser; its buttons call handler_checkintype_select.
	 */
	public void handler_checkin(View v){
		showCheckinType();
	}
	/**
	 * The button tag carries the choice. "0" opens the LGT check-in list for this room. Any key
	 * known to CheckInTypeEnums is stored and opens the prompt dialog. Unknown keys do nothing.
	 */
	public void handler_checkintype_select(View v){
		dialog_show_checkintype.dismiss();
		String type = (String) v.getTag();
		if("0".equals(type)){
			Intent intent=new Intent(mContext,LGTCheckInListActivity.class);
			intent.putExtra("HOUSE_DETAIL", mHouseDetail);
			intent.putExtra("ROOM_DETAIL", mRoomDetail);
			startActivity(intent);
		}else{
			CheckInTypeEnums checkInType2 = CheckInTypeEnums.getByKey(type);
			if(checkInType2!=null){
				this.checkInType = type;
				showPrompetDialog();
			}
		}
	}
	
	/**
	 * Builds the manual check-in form dialog. It defaults the date to today and the count to 1,
	 * shows the chosen type's label and hides the room row. Setting mode to "register" here means
	 * a later confirmation dialog would run the checkout branch.
	 */
	private void showCheckin() {
		mode = "register";
		rl_show_checkin = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_checkin, null);
		my_room = (TextViewLinearLayoutLeft) rl_show_checkin
				.findViewById(R.id.my_room);
		my_name = (EditTextLinearLayout) rl_show_checkin
				.findViewById(R.id.my_name);
		my_mobile = (EditTextLinearLayout) rl_show_checkin
				.findViewById(R.id.my_mobile);
		my_peoplenum = (EditTextLinearLayout) rl_show_checkin
				.findViewById(R.id.my_peoplenum);
		my_idcard = (EditTextLinearLayout) rl_show_checkin
				.findViewById(R.id.my_idcard);
		my_checkindate = (TextViewLinearLayoutLeft) rl_show_checkin
				.findViewById(R.id.my_checkindate);
		my_workunit = (EditTextLinearLayout) rl_show_checkin
				.findViewById(R.id.my_workunit);
		peopleTypeView = (TextViewLinearLayoutLeft) rl_show_checkin
				.findViewById(R.id.tvll_people_type);
		
		String nowDate = DateUtil.dateToString(new Date(), "yyyy-MM-dd");
		my_checkindate.setText(nowDate);
		my_checkindate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
		        Dialog dialog =  new DatePickerDialog(mContext,AlertDialog.THEME_HOLO_LIGHT,
		                new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// DatePicker months are zero-based, so the month is incremented
								// and both parts are zero-padded. For example, month index 2 and
								// day 7 give "-03-07".
								monthOfYear++;
								String date = year + "-";
								if(monthOfYear<10){
									date += "0" + monthOfYear ;
								}else{
									date += monthOfYear ;
								}
								date += "-";
								if(dayOfMonth<10){
									date += "0" + dayOfMonth;
								}else{
									date += dayOfMonth;
								}
								my_checkindate.setText(date); 
							}
		                },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		        dialog.show();
			}
		});
		my_peoplenum.setText("1");

		CheckInTypeEnums checkInTypeEnums = CheckInTypeEnums.getByKey(checkInType);
		if (checkInTypeEnums != null) {
			peopleTypeView.setText(checkInTypeEnums.getValue());
		}
		my_room.setVisibility(View.GONE);
		
		dialog_show_checkin = new Dialog(mContext, R.style.AlertDialog);
		dialog_show_checkin.setContentView(rl_show_checkin);
		dialog_show_checkin.show();
	}
	/**
	 * Checks the fields in order: people count, name, id card format, then phone of at most 13
	 * characters. The first failure shows a toast and stops. The date falls back to today and the
	 * work unit is optional. It needs a loaded room, since its id and number are copied first.
	 */
	public void handler_checkin_submit(View v) {
		mRoomRentMsg = new RoomRentMsg();
		mRoomRentMsg.setCheckinType(checkInType);
		mRoomRentMsg.setRoomId(mRoomDetail.getId());
		mRoomRentMsg.setRoomNum(mRoomDetail.getRoomNum());
		String checkindate = my_checkindate.getText();
		if (StringUtils.isBlank(checkindate)) {
			checkindate = DateUtil.dateToString(new Date(), "yyyy-MM-dd");
		}
		mRoomRentMsg.setCheckInTime(checkindate);
		String peoplenum = my_peoplenum.getText();
		if (StringUtils.isBlank(peoplenum)) {
			toast("请填写入住人数");
			return;
		}
		mRoomRentMsg.setPeopleNum(peoplenum);

		String name = my_name.getText();
		if (StringUtils.isBlank(name)) {
			toast("请填写入住人姓名");
			return;
		}
		mRoomRentMsg.setName(name);

		String idcard = my_idcard.getText();
		if (StringUtils.isBlank(idcard)) {
			toast("请填写身份证号码");
			return;
		}else{
			IdCardValidator idCardValidator = new IdCardValidator();
			boolean validatedAllIdcard = idCardValidator.isValidatedAllIdcard(idcard);
			if(!validatedAllIdcard){
				toast("身份证格式不正确");
				return ;
			}
		}
		mRoomRentMsg.setIdCard(idcard);

		String mobile = my_mobile.getText();
		if (StringUtils.isBlank(mobile)) {
			toast("请填写入住人联系电话");
			return;
		} else if (mobile.length() > 13) {
			toast("入住人联系电话过长");
			return;
		}
		mRoomRentMsg.setMobile(mobile);
		String workunit = my_workunit.getText();
		mRoomRentMsg.setWorkunit(workunit);
		LoadDialog.show(mContext);
		new Thread(new CheckinThread()).start();
	}
	
	/**
	 * 换房操作
	 */
	public void handler_changeroom(View v){
		tag = (Integer) v.getTag();
		mode = "changeroom";
		showRoomChange();
	}
	
	/**
	 * Offers the house's other rooms, loaded by RoomListThread; the pick arrives in
	 * handler_list_item_select.
	 */
	public void handler_room(View v){
		if(ObjectUtil.isEmpty(roomList)){
			toast("该出租房暂无房间...");
		}else{
			showRoomList(mContext,"请选择房间",roomList);
		}
	}
	
	/**
	 * A pick is used only while mode is "changeroom". It records the target room id and shows its
	 * number in the dialog.
	 */
	public void handler_list_item_select(View v){
		dialog_show_roomlist.dismiss();
		int position = (Integer) v.getTag();
		if (position >= 0 && position < roomList.size()) {
			RoomDetail model = roomList.get(position);
			if ("changeroom".equals(mode)) {
				roomId = model.getId();
				String roomNum = model.getRoomNum();
				my_newroom.setText(roomNum);
			}
		}
	}
	
	/**
	 * With no target chosen, or with the occupant's current room chosen, the dialog just closes.
	 * Otherwise a room change is sent for the occupant at tag.
	 */
	public void handler_roomchange_submit(View v){
		if (tag >= mList.size()) {
			return;
		}
		RoomRentMsg roomRentMsg = mList.get(tag);
		if(StringUtils.isNotBlank(roomId)){
			if(roomId.equals(roomRentMsg.getRoomId())){
				dialog_show_roomchange.dismiss();
			}else{
				dialog_show_roomchange.dismiss();
				RoomChangeThread rct = new RoomChangeThread();
				RoomRentMsg model = new RoomRentMsg();
				model.setRoomId(roomId);
				model.setId(roomRentMsg.getId());
				model.setIsHouseOwner(roomRentMsg.getIsHouseOwner());
				rct.model = model;
				new Thread(rct).start();
			}
		}else{
			dialog_show_roomchange.dismiss();
		}
	}
	
	/**
	 * Fills a read-only summary of the occupant at tag and initially shows their current room as
	 * the new room. The local views are separate from the check-in form fields of the same names,
	 * which stay untouched.
	 */
	private void showRoomChange() {
		final RoomRentMsg roomRentMsg = mList.get(tag);
		roomId = null;
		rl_show_roomchange = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_roomchange, null);
		my_newroom = (TextViewLinearLayoutLeft) rl_show_roomchange
				.findViewById(R.id.my_room);
		TextViewLinearLayoutLeft my_oldroom = (TextViewLinearLayoutLeft) rl_show_roomchange
				.findViewById(R.id.my_name);
		TextViewLinearLayoutLeft my_mobile = (TextViewLinearLayoutLeft) rl_show_roomchange
				.findViewById(R.id.my_mobile);
		TextViewLinearLayoutLeft my_peoplenum = (TextViewLinearLayoutLeft) rl_show_roomchange
				.findViewById(R.id.my_peoplenum);
		TextViewLinearLayoutLeft my_idcard = (TextViewLinearLayoutLeft) rl_show_roomchange
				.findViewById(R.id.my_idcard);
		TextViewLinearLayoutLeft my_checkindate = (TextViewLinearLayoutLeft) rl_show_roomchange
				.findViewById(R.id.my_checkindate);
		TextViewLinearLayoutLeft my_workunit = (TextViewLinearLayoutLeft) rl_show_roomchange
				.findViewById(R.id.my_workunit);
		my_newroom.setText(roomRentMsg.getRoomNum());
		my_oldroom.setText(roomRentMsg.getName());
		my_mobile.setText(roomRentMsg.getMobile());
		my_peoplenum.setText(roomRentMsg.getPeopleNum());
		my_idcard.setText(roomRentMsg.getIdCardValue());
		my_checkindate.setText(DateUtil.stringToStr(roomRentMsg.getCheckinDate(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
		if(StringUtils.isNotBlank(roomRentMsg.getWorkunit())){
			my_workunit.setText(roomRentMsg.getWorkunit());
		}else{
			my_workunit.setText("");
		}
		dialog_show_roomchange = new Dialog(mContext, R.style.AlertDialog);
		dialog_show_roomchange.setContentView(rl_show_roomchange);
		dialog_show_roomchange.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes map to flows: 123 is the health-code scan, 67 is the QR or smoke scan, 66
		// is the room edit, and 1, 73, 80 and 81 return from check-in screens. They only reload
		// the occupant list when the result code matches the request code, or is 81, which both
		// check-in screens (73 and 81) return after a check-in.
		super.onActivityResult(requestCode, resultCode, data);
		// 处理健康码扫描结果
		if (requestCode == 123 && resultCode == RESULT_OK) {
			// A cancelled or empty result carries no intent, so there is no code to look up.
			if(data==null) return;
			Bundle bundle = data.getExtras();
			String qrcode = bundle.getString("result");
			// The scanned text is sent both as the code and as the URL.
			queryInfoByJKM(qrcode,qrcode);
		}
		if (requestCode == 1 && resultCode == 1) {
			LoadDialog.show(mContext);
			new Thread(new RoomRentListThread()).start();
		}
		if(73==requestCode && resultCode==73){
			new Thread(new RoomRentListThread()).start();
		}
		if(80==requestCode && resultCode==80){
			new Thread(new RoomRentListThread()).start();
		}
		if(81==resultCode){
			new Thread(new RoomRentListThread()).start();
		}
		// scanmode, set by whichever scan button opened the scanner, decides between the
		// smoke-device bind and the room QR bind.
		if(67==requestCode && resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			scanResult = bundle.getString("result");
			if("somke".equals(scanmode)){
				new Thread(new SmokeBindThread()).start();
			}else{
				bindQrCode2Unit();
			}
		}
		// Edits count as a change even when no room comes back. A returned room replaces the
		// current one, and the labels are redrawn with codes mapped through the lists already in
		// memory.
		if (resultCode == 66 && requestCode == 66) {
			isChangeData = true;
			if(data==null || data.getExtras()==null) return;
			RoomDetail rd = (RoomDetail) data.getExtras().getSerializable(
					"data");
			if(rd!=null){
				mRoomDetail = rd;
				if (StringUtils.isNotBlank(mRoomDetail.getId())) {
					new Thread(new FileListThread()).start();
				}
				tv_roomnum.setText(mRoomDetail.getRoomNum() + "房间");
				if (mRoomDetail.getRoomSize() != null) {
					tv_roomsize.setText(mRoomDetail.getRoomSize() + "平米");
				}
				if(StringUtils.isNotBlank(mRoomDetail.getRoomGalleryFul())){
					tv_roomgalleryful.setText(mRoomDetail.getRoomGalleryFul() + "人");
				}
				if (mRoomDetail.getPrice() != null) {
					tv_price.setText(mRoomDetail.getPrice() + "元");
				}
				if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getDecoration())){
					for(FGTBaseDataBean model:mDecorationList){
						if(mRoomDetail.getDecoration().equals(model.getCode())){
							tv_decoration.setText(model.getName());
						}
					}
				}
				if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())){
					for(FGTBaseDataBean model:mLeaseTypeList){
						if(mRoomDetail.getLeaseType().equals(model.getCode())){
							tv_leasetype.setText(model.getName());
						}
					}
				}
			}
		}
	}

	
	/**
	 * Looks up health-code info and parses it from the reply's "extra" value. When present, it
	 * closes the prompt dialog and opens the check-in edit screen with that info under request 81,
	 * whose result reloads the occupants.
	 */
	private void queryInfoByJKM(String qrcode, String ewmUrl) {
		LoadDialog.show(mContext);
		Map<String,String> params = new HashMap<String,String>();
		params.put("qrCode", qrcode);
		params.put("ewmUrl", ewmUrl);
		startNetworkRequest("600404", params, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadDialog.dismiss();
				Bundle data = msg.getData();
				switch (msg.what) {
				case 200:
					data.getString("result");
					String extra = data.getString("extra");
					JKMInfo jkmInfo = (JKMInfo) stringToJsonObject(extra,
							new TypeToken<JKMInfo>(){}.getType());
					if (jkmInfo != null) {
						prompet_dialog.dismiss();
						Bundle bundle = new Bundle();
						bundle.putString("houseId", houseId);
						bundle.putString("checkInType", checkInType);
						bundle.putSerializable("jkm_info", jkmInfo);
						Intent intent = new Intent(mContext,ActivityPeopleCheckinEdit.class);
						intent.putExtras(bundle);
						ActivityRoomDetail.this.startActivityForResult(intent,
								81);
					}
					break;
				case 300:
					toast(data.getString("msg"));
					break;
				}
			}
		});
	}
	/**
	 * Offers the check-in methods for the chosen type: health-code scan (123), camera reading
	 * (73), manual entry (81) and launching the external LGT app. Without a loaded room it
	 * refetches and shows nothing. The NFC row is hidden on devices with no NFC adapter.
	 */
	private void showPrompetDialog() {
		if (mRoomDetail == null) {
			toast("房间信息错误,重新获取中...");
			new Thread(new RoomDetailThread()).start();
			return;
		}
		m_NfcAdpater = NfcAdapter.getDefaultAdapter(mContext);
		rl_prompet = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.dialog_prompt, null);
		LinearLayout ll_jkmscan = (LinearLayout) rl_prompet.findViewById(R.id.ll_jkm_scan);
		LinearLayout ll_nfc = (LinearLayout) rl_prompet.findViewById(R.id.ll_nfc);
		LinearLayout ll_read = (LinearLayout) rl_prompet.findViewById(R.id.ll_read);
		LinearLayout ll_other = (LinearLayout) rl_prompet.findViewById(R.id.ll_other);
		LinearLayout ll_lgt = (LinearLayout) rl_prompet.findViewById(R.id.ll_lgt);
		ImageView iv_close = (ImageView) rl_prompet.findViewById(R.id.iv_close);
		View line_nfc = rl_prompet.findViewById(R.id.line_nfc);
		if (m_NfcAdpater == null) {
			ll_nfc.setVisibility(View.GONE);
			line_nfc.setVisibility(View.GONE);
		}

		prompet_dialog = new Dialog(mContext, R.style.AlertDialog);
		prompet_dialog.setContentView(rl_prompet);
		ll_jkmscan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CaptureActivity.class);
				startActivityForResult(intent, 123);
			}
		});
		ll_nfc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ll_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prompet_dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("houseId", houseId);
				bundle.putString("roomId", ActivityRoomDetail.this.id);
				bundle.putString("roomNum", mRoomDetail.getRoomNum());
				Intent intent = new Intent(mContext,
						ActivityPeopleCheckinCamera.class);
				intent.putExtras(bundle);
				ActivityRoomDetail.this.startActivityForResult(intent,
						73);
			}
		});
		ll_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prompet_dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("houseId", houseId);
				bundle.putString("checkInType", checkInType);
				bundle.putString("roomId", ActivityRoomDetail.this.id);
				bundle.putString("roomNum", mRoomDetail.getRoomNum());
				Intent intent = new Intent(mContext,
						ActivityPeopleCheckinEdit.class);
				intent.putExtras(bundle);
				ActivityRoomDetail.this.startActivityForResult(intent,
						81);
			}
		});
		ll_lgt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prompet_dialog.dismiss();
				doStartApplicationWithPackageName();
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prompet_dialog.dismiss();
			}
		});
		prompet_dialog.show();
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, leaving packageinfo
	 * null, so the user is asked to install it. Otherwise the app's login activity is started by
	 * explicit component name.
	 */
	private void doStartApplicationWithPackageName() {
        // 通过包名获取此APP信息，判断是否已安装
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(
            		"com.zjjcnt.zk.sx", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
        	toast("请安装流管通APP");
            return;
        }
        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setComponent(new ComponentName(
        		"com.zjjcnt.zk.sx", "com.zjjcnt.zk.sx"+ ".LoginActivity"));
        startActivity(resolveIntent);
    }
	
	/**
	 * After a row is removed, the rows after it shift down by one. Resetting every row's tags to
	 * its current child index keeps the click, register, change-room and call callbacks pointing
	 * at the matching mList entry.
	 */
	private void roomrentReset() {
		if (ll_roomrent != null) {
			int childCount = ll_roomrent.getChildCount();
			if (childCount > 0) {
				for (int i = 0; i < childCount; i++) {
					LinearLayout ll_item = (LinearLayout) ll_roomrent
							.getChildAt(i);
					if (ll_item != null) {
						TextView tv_mobile = (TextView) ll_item
								.findViewById(R.id.tv_mobile);
						Button bt_register = (Button) ll_item
								.findViewById(R.id.bt_register);
						Button bt_changeroom = (Button) ll_item
								.findViewById(R.id.bt_changeroom);
						bt_changeroom.setTag(i);
						bt_register.setTag(i);
						tv_mobile.setTag(i);
						ll_item.setTag(i);
					}
				}
			}
		}
	}

	/**
	 * Uses the row index from the tag to dial the occupant with ACTION_CALL. This places the call
	 * directly and so needs the call-phone permission.
	 */
	public void handler_mobile(View v) {
		int tag = (Integer) v.getTag();
		RoomRentMsg model = mList.get(tag);
		if (StringUtils.isNotBlank(model.getMobile())) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+model.getMobile())));
		}
	}

	/**
	 * Reports result 70 only when something changed, then leaves with the slide transition.
	 */
	@Override
	public void handler_back(View view) {
		if(isChangeData){
			setResult(70);
		}
		ChangeActivityFunc.exit_activity_slide(this);
	}

	/**
	 * Same result rule as handler_back, before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if(isChangeData){
			setResult(70);
		}
		ChangeActivityFunc.exit_activity_slide(this);
		super.onBackPressed();
	}

}
