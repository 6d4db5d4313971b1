/*
 * Shows one room of a rented house and lets the user manage its occupants, QR code, smoke detector
 * link, details and deletion. onCreate binds the views, then init reads the house and room ids
 * from the intent and starts background Runnables. Each Runnable passes its HTTP result to
 * handlerCallback with a matching Handler, and that Handler's 200 and 300 branches update the
 * views and shared fields such as mRoomDetail, mList and the lookup lists. Occupant rows are built
 * from mList, and their view tags hold list indexes that the tag field carries into confirmation
 * dialogs, so removing a row must be followed by roomrentReset. Confirm buttons are routed by the
 * mode field, and scanner results by scanmode.
 */
package com.zendetra.tzfgt.ui;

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

public class ActivityRoomDetailForUnitQuarter extends BaseActivity{

	/**
	 * Alias of this activity, so the anonymous listeners and inner Runnables can pass the activity
	 * as a Context without writing the outer-class this.
	 */
	ActivityRoomDetailForUnitQuarter mContext = this;
	
	private ViewPager mViewPager;
	private RadioGroup rg_nav_content;
	private LinearLayout ll_structure;
	private TextView tv_roomnum;
	private TextView tv_roomsize;
    private TextView tv_roomgalleryful;
	private TextView tv_decoration;
	private TextView tv_leasetype;
	private TextView tv_price;
	private TextView tv_bindtime;
	private TextView tv_qrcode;
	private LinearLayout ll_roomrent;
	
	private LayoutInflater mInflater;
	/**
	 * Index of the selected image page; fileListHandler checks this button again after rebuilding
	 * the pager, so the selection survives a reload.
	 */
	private int mCheckedId;
	
	private String id;
	private String houseId;
	
	/**
	 * Set by roomDetailHandler or replaced by an edit result; many handlers check it for null
	 * before they read it.
	 */
	private RoomDetail mRoomDetail;
	/**
	 * Passed to the LGT screens as HOUSE_DETAIL and refreshed by queryHouseDetail.
	 */
	private HouseDetail mHouseDetail;
	
  	//入住对话框
  	protected LinearLayout rl_show_checkin;
    //退房换房
  	private LinearLayout rl_show_roomchange;
	//提示.
	private Dialog prompet_dialog;
	//提示.
	private RelativeLayout rl_prompet;
	
  	//入住对话框
  	protected Dialog dialog_show_checkin;
  	//退房换房.
  	private Dialog dialog_show_roomchange;
    
	private TextViewLinearLayoutLeft my_newroom;
	private TextViewLinearLayoutLeft my_room;
	private EditTextLinearLayout my_name;
	private EditTextLinearLayout my_mobile;
	private EditTextLinearLayout my_peoplenum;
	private EditTextLinearLayout my_idcard;
	private TextViewLinearLayoutLeft my_checkindate;
	private EditTextLinearLayout my_workunit;
	private TextViewLinearLayoutLeft peopleTypeView;
	
	/**
	 * Lookup lists that map stored codes or ids to display names; each is either replaced by
	 * CommonInfo's list or filled in place from the server.
	 */
	private List<FGTBaseDataBean> mDecorationList = new ArrayList<FGTBaseDataBean>();
	private List<FGTBaseDataBean> mLeaseTypeList = new ArrayList<FGTBaseDataBean>();
	private List<FGTBaseDataBean> mConfigurationList = new ArrayList<FGTBaseDataBean>();
	/**
	 * Rooms of the same house, offered by the room-change picker.
	 */
	private List<RoomDetail> roomList = new ArrayList<RoomDetail>();
	/**
	 * Key of the chosen check-in type, set only when CheckInTypeEnums.getByKey accepts it; read by
	 * showCheckin, handler_checkin_submit and the manual-entry screen extras.
	 */
	private String checkInType;
	
	/**
	 * Left pixel offset of the last checked image button, used as the start point of the next
	 * indicator animation.
	 */
	private int currentIndicatorLeft = 0;
	
	// 入住信息model.
	private RoomRentMsg mRoomRentMsg;
	/**
	 * Occupants of this room in display order; entry i belongs to child i of ll_roomrent, whose
	 * clickable views carry i as their tag.
	 */
	private List<RoomRentMsg> mList = new ArrayList<RoomRentMsg>();
	/**
	 * Set after an edit, a check-out or a room change; the back handlers then return result 70 so
	 * the caller can reload.
	 */
	private boolean isChangeData = false;
	// 二维码扫描结果.
	private String scanResult;
	private NfcAdapter m_NfcAdpater;
	// 用于确认操作.
	private String mode = "";
	// 当前操作的列表位置.
	private int tag = 0;
	/**
	 * Id of the room picked in the room-change dialog; cleared each time that dialog opens.
	 */
	private String roomId;
	// 二维码扫描类型.
	private String scanmode = "";
	
	/**
	 * Binds the detail views first because init, and the handlers it triggers, write into them;
	 * the ll_jzdj section is hidden on this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_detail);
		BaseApplication.getInstance().addActivity(this);  
		findViewById(R.id.ll_jzdj).setVisibility(View.GONE);
		ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
		mViewPager = (ViewPager) findViewById(R.id.image_pager);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		tv_roomnum = (TextView) findViewById(R.id.tv_roomnum);
		tv_roomsize = (TextView) findViewById(R.id.tv_roomsize);
		tv_roomgalleryful =(TextView) findViewById(R.id.tv_roomgalleryful);
		tv_decoration = (TextView) findViewById(R.id.tv_decoration);
		tv_leasetype = (TextView) findViewById(R.id.tv_leasetype);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_bindtime = (TextView) findViewById(R.id.tv_bindtime);
		tv_qrcode = (TextView) findViewById(R.id.tv_qrcode);
		ll_roomrent = (LinearLayout) findViewById(R.id.ll_roomrent);
		initTitle("房间详情");
		baiduInit();
		initImage();
		init();
	}
	
	/**
	 * 安装智能烟感.
	 * 
	 * @param view
	 */
	public void handler_smokebind(View view) {
		// scanmode is set before the id check so that onActivityResult sends this scan to the
		// smoke binding; without a room id no scan starts.
		scanmode = "somke";
		if (!StringUtils.isNotBlank(id)) {
			return;
		}
		scanResult = "";
		// Request 67 is shared with the QR binding; onActivityResult reads the result extra only
		// for RESULT_OK and then picks the action from scanmode.
		startActivityForResult(new Intent(mContext, CaptureActivity.class), 67);
	}
	
	/**
	 * 智能烟感.
	 * 
	 * @param view
	 */
	public void handler_smokelist(View view) {
		if (!StringUtils.isNotBlank(id)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("houseId", houseId);
		bundle.putString("exampleId", id);
		ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseSmokeList.class, bundle);
	}
	
	// 登记离开事件.
	public void handler_register(View view)
	{
		// The row index stored by roomRentListHandler or roomrentReset; it stays in the tag field
		// until checkoutHandler removes that row.
		tag = (Integer)view.getTag();
		
		// Rejects indexes outside mList, so the later mList.get(tag) in handler_enter cannot
		// throw.
		if(tag < 0 || tag >= mList.size())
		{
			return;
		}
		
		// handler_enter reads mode after the user confirms, so mode must be set before the dialog
		// opens.
		mode = "register";
		enter_cancel_dialog(mContext, "是否登记该用户离开");
	}
	
	public void handler_cancel(View view)
	{
		dialog_enter_cancel.dismiss();
	}
	
	// 点击事件 enter.
	public void handler_enter(View view)
	{
		dialog_enter_cancel.dismiss();
		
		// The three checks are separate ifs; only one can match because mode holds one value at a
		// time. Register posts the stored row to CheckoutThread behind a loading dialog.
		if (mode.equals("register")) {
			CheckoutThread thread = new CheckoutThread();
			thread.model = mList.get(tag);
			LoadDialog.show(mContext, "正在登记离开...");
			new Thread(thread).start();
		}
		
		if (mode.equals("delete")) {
			// A room whose getIsLgtGenerate maps to YES is refused before any request; otherwise
			// the current room id is handed to DeleteRoomThread.
			if(YesNoEnums.getByKey(mRoomDetail.getIsLgtGenerate()) == YesNoEnums.YES)
			{
				toast("系统房间不可删除");
				return;
			}else{
				LoadDialog.show(mContext, "正在删除...");
				DeleteRoomThread thread = new DeleteRoomThread();
				thread.roomId = mRoomDetail.getId();
				new Thread(thread).start();
			}
		}
		if(mode.equals("unbind")){
			unBindQrUnitCode();
			
		}
	}	
	
	/**
	 * 绑定二维码到单位房间
	 */
	private void bindQrCode2Unit()
	{
		// Builds the 014001 request from the current room id, the last scan text and the room's
		// stored coordinates; it needs mRoomDetail loaded, and onActivityResult only calls it
		// after a scan.
		Map<String,String> paramap = new HashMap<String, String>();
		paramap.put("id", mRoomDetail.getId());
		paramap.put("qrCodeUrl", scanResult);
		paramap.put("type", "room");
		paramap.put("locationLat ", mRoomDetail.getLat());
		paramap.put("locationLng ", mRoomDetail.getLng());
		LoadDialog.show(this);
		// Both branches close the loading dialog and toast the msg text; only 200 reloads the
		// room, so the new QR code and bind date are shown.
		startNetworkRequest("014001", paramap, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				LoadDialog.dismiss();
				String result = bundle.getString("msg");
				switch (msg.what) {
				case 200:
					toast(result);
					// 刷新数据.
					new Thread(new RoomDetailThread()).start();
					break;
				case 300:
					toast(result);
					break;
				}
			}
		});
	}
	
	/**
	 * 解绑房间绑定的二维码
	 */
	private void unBindQrUnitCode()
	{
		// Same shape as the binding request but sent as 014002 with no scan text; the 200 branch
		// reloads the room, and a blank getEwm there clears the QR and time labels.
		Map<String,String> paramap = new HashMap<String, String>();
		paramap.put("id", mRoomDetail.getId());
		paramap.put("type", "room");
		paramap.put("lat ", mRoomDetail.getLat());
		paramap.put("lng ", mRoomDetail.getLng());
		LoadDialog.show(this);
		startNetworkRequest("014002", paramap, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadDialog.dismiss();
				Bundle bundle = msg.getData();
				String result = bundle.getString("msg");
				switch (msg.what) {
				case 200:
					toast(result);
					// 刷新数据.
					new Thread(new RoomDetailThread()).start();
					break;
				case 300:
					toast(result);
					break;
				}
			}
		});
	}
	// 绑定二维码.
	public void handler_bind(View view) {
		// Unlike the smoke path, scanResult is not cleared here; it is overwritten when the scan
		// returns RESULT_OK.
		scanmode = "qrcode";
		if (!StringUtils.isNotBlank(id)) {
			return;
		}
		startActivityForResult(new Intent(mContext, CaptureActivity.class), 67);
	}
	
	// 解绑二维码.
	public void handler_unbind(View view) {
		// Unbinding is offered only when the loaded room has a QR code; mode then sends the
		// confirmation to unBindQrUnitCode.
		if (mRoomDetail == null || !StringUtils.isNotBlank(mRoomDetail.getEwm())) {
			toast("该房间未绑定二维码");
			return;
		}
		mode = "unbind";
		enter_cancel_dialog(mContext, "是否解绑二维码");
	}
	
    private void initImage()
    {
	    mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The pager and the radio group drive each other: a page swipe clicks the matching button,
	    // and a checked button moves the pager.
	    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position){
				// Guards against a page index with no matching button, for which getChildAt would
				// return null.
				if (rg_nav_content == null || rg_nav_content.getChildCount() <= position) {
					return;
				}
				mCheckedId = position;
				rg_nav_content.getChildAt(position).performClick();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	    rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// checkedId is used as a child index; this works because fileListHandler sets each
				// button's id to its position, 0 to n-1.
				if (rg_nav_content.getChildAt(checkedId) == null) {
					return;
				}
				
				// The animation is built from the previous left offset to the new button's left;
				// currentIndicatorLeft is updated afterwards so the next move starts there.
				TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				animation.setFillAfter(true);
				// setCurrentItem also fires onPageSelected, whose click on the already checked
				// RadioButton leaves it checked, so the two listeners do not loop.
				mViewPager.setCurrentItem(checkedId);
				currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
			}
		});
    }
	
	/**
	 * Rebuilds the configuration grid from mConfigurationList, four check boxes per row; it
	 * removes the old rows first, so it can be called again after the list or its check flags
	 * change.
	 */
	private void initConfiguration(){
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_structure.removeAllViews();
		if(ObjectUtil.isNotEmpty(mConfigurationList)){
			// The row count rounds up: 10 items give (10 + 3) / 4 = 3 rows, and in the last row
			// the cells k = 10 and 11 are hidden.
			for (int i = 0; i < (mConfigurationList.size() + 3) / 4; i++) {
				int index = i*4;
				LinearLayout ll=new LinearLayout(this);
		        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		        ll.setOrientation(LinearLayout.HORIZONTAL);
		     
				for (int j = 0; j < 4; j++) {
					LinearLayout.LayoutParams layoutParames=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					 final AppCompatCheckBox radioButton = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);
					 radioButton.setLayoutParams(layoutParames);
					 // k is the flat index into the list; row 2, column 1 gives k = 8 + 1 = 9.
					 final int k = index + j;
					 if(k < mConfigurationList.size()){
						 final FGTBaseDataBean model = mConfigurationList.get(k);
						 int resId = 0;
						 if(StringUtils.isNotBlank(model.getSpell())){
							 // The item's spell value names a drawable resource; getIdentifier
							 // returns 0 when no such drawable exists.
							 resId = getResources().getIdentifier(model.getSpell(),  "drawable",  getPackageName());
						 }
						 // Items with no drawable keep their cell as INVISIBLE rather than GONE,
						 // so the row keeps four equal columns.
						 if(resId <= 0){
							 radioButton.setVisibility(View.INVISIBLE);
						 }else{
							 // The boxes are display-only: disabled and not clickable, each
							 // showing the item's check flag.
							 radioButton.setClickable(false);
							 radioButton.setEnabled(false);
							 radioButton.setVisibility(View.VISIBLE);
							 radioButton.setButtonDrawable(getResources().getDrawable(resId));
							 radioButton.setText(model.getName());
							 if(YesNoEnums.getByKey(model.getIsCheck()) == YesNoEnums.YES){
								 radioButton.setChecked(true);
							 }else{
								 radioButton.setChecked(false);
							 }
							 // Writes any change back to the item's check flag, so the next
							 // rebuild shows the latest state.
							 radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									
									@Override
									public void onCheckedChanged(CompoundButton buttonView,
											boolean isChecked) {
										if(isChecked){
											model.setIsCheck(YesNoEnums.YES.getKey());
										}else{
											model.setIsCheck(YesNoEnums.NO.getKey());
										}
									}
								});
						 }
					 }else{
						 // Padding cells past the end of the list are made invisible for the same
						 // column reason.
						 radioButton.setVisibility(View.INVISIBLE);
					 }
					 ll.addView(radioButton);
				}
				ll_structure.addView(ll);
			}
		}
	}
	
	/**
	 * Reads the extras and starts the loads. Room detail and occupants need a nonblank id, and the
	 * room picker list needs a nonblank houseId; without extras only the lookup lists are loaded.
	 */
	private void init(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			houseId = bundle.getString("houseId");
			mHouseDetail = (HouseDetail) bundle.getSerializable("houseDetail");
			// Runs before id is read; it only refreshes mHouseDetail when the caller passed one.
			queryHouseDetail();
			id = bundle.getString("id");
			if(StringUtils.isNotBlank(id)){
				new Thread(new RoomDetailThread()).start();
				new Thread(new RoomRentListThread()).start();
			}
		
			if(StringUtils.isNotBlank(houseId)){
				new Thread(new RoomListThread()).start();
			}
		}
		
		// Each lookup list comes from CommonInfo first and is fetched only when that list is
		// empty; the configuration grid is drawn right away only when a cached list exists.
		mDecorationList = CommonInfo.getCommonSortList(mContext, "decoration");
		if(ObjectUtil.isEmpty(mDecorationList)){
			new Thread(new DecorationThread()).start();
		}
		
		mLeaseTypeList = CommonInfo.getCommonSortList(mContext, "leaseType");
		if(ObjectUtil.isEmpty(mLeaseTypeList)){
			new Thread(new LeaseTypeThread()).start();
		}
		
		mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
		if(ObjectUtil.isEmpty(mConfigurationList)){
			new Thread(new ConfigurationThread()).start();
		}else{
			initConfiguration();
		}
	}
	
	// 删除房间
	public void handler_delete(View view){
		// Nothing happens until the room detail is loaded with an id.
		if(mRoomDetail == null || !StringUtils.isNotBlank(mRoomDetail.getId())){
			return;
		}
		mode = "delete";
		enter_cancel_dialog(mContext, "是否删除当前房间");
	}
	// 修改房间
	public void handler_editinfo(View view){
		if(mRoomDetail == null){
			return;
		}
		// Rooms whose getIsLgtGenerate maps to YES cannot be edited; others open the edit screen
		// with the current detail and house id.
		if(YesNoEnums.getByKey(mRoomDetail.getIsLgtGenerate()) == YesNoEnums.YES)
		{
			toast("系统房间修改");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", this.mRoomDetail);
		bundle.putString("title", "房间信息修改");
		bundle.putString("houseId", houseId);
		Intent intent = new Intent(mContext, ActivityRoomInfoForUnitQuarter.class);
		intent.putExtras(bundle);
		// Request 66: onActivityResult accepts the returned room only when the result code is also
		// 66.
		startActivityForResult(intent, 66);
	}
	
	// 点击事件 入住.
	public void handler_checkin(View view)
	{
		showCheckinType();
	}
	
	public void handler_checkintype_select(View view)
	{
		dialog_show_checkintype.dismiss();
		// The tapped option's tag holds the type key; key "0" opens the list screen with the house
		// and room details instead of choosing a type.
		String key = (String)view.getTag();
		
		if("0".equals(key))
		{
			Intent intent = new Intent(mContext, LGTCheckInListActivity.class);
			intent.putExtra("HOUSE_DETAIL", mHouseDetail);
			intent.putExtra("ROOM_DETAIL", mRoomDetail);
			startActivity(intent);
			return;
		}
		
		// Any other key must be known to CheckInTypeEnums; for an unknown key the type dialog just
		// closes.
		if(CheckInTypeEnums.getByKey(key) != null){
			checkInType = key;
			showPrompetDialog();
		}
	}
	/**
	 * 入住
	 */
	private void showCheckin(){
		// Sets mode and builds a fresh dialog on every call, binding the my_* fields to the new
		// views that handler_checkin_submit and checkinHandler read.
		mode = "register";
		rl_show_checkin = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_checkin, null);
		my_room = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_room);
		my_name = (EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_name);
		my_mobile = (EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_mobile);
		my_peoplenum = (EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_peoplenum);
		my_idcard = (EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_idcard);
		my_checkindate = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_checkindate);
		my_workunit = (EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_workunit);
		peopleTypeView = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.tvll_people_type);
		// The check-in date defaults to today, in yyyy-MM-dd format.
		String date = DateUtil.dateToString(new Date(), "yyyy-MM-dd");
		my_checkindate.setText(date);
		
		my_checkindate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int myear, int mmonth, int mday) {
						// The picker's month is zero-based: month 8 and day 7 become -09-07 after
						// one is added and both are zero-padded to two digits.
						mmonth = mmonth + 1;
						String date = myear + "-";
						if (mmonth < 10) {
							date += "0" + mmonth + "-";
						} else {
							date += mmonth + "-";
						}
						if (mday < 10) {
							date += "0" +mday;
						} else {
							date += mday;
						}
						my_checkindate.setText(date);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		// The people count starts at 1, and the room row is hidden because the room is this one.
		my_peoplenum.setText("1");
		
		CheckInTypeEnums typeEnums = CheckInTypeEnums.getByKey(checkInType);
		if(typeEnums != null){
			peopleTypeView.setText(typeEnums.getValue());
		}
		my_room.setVisibility(View.GONE);
		dialog_show_checkin = new Dialog(mContext, R.style.AlertDialog);
		dialog_show_checkin.setContentView(rl_show_checkin);
		dialog_show_checkin.show();
	}
	/**
	 * 入住 Submit.
	 * @param view
	 */
	public void handler_checkin_submit(View view){
		// Fills a new RoomRentMsg from this room and the dialog. It stops at the first failed
		// check with a toast, and only when all checks pass does it start CheckinThread.
		mRoomRentMsg = new RoomRentMsg();
		mRoomRentMsg.setCheckinType(checkInType);
		mRoomRentMsg.setRoomId(mRoomDetail.getId());
		mRoomRentMsg.setRoomNum(mRoomDetail.getRoomNum());
		
		// A blank date falls back to today.
		String inTime = my_checkindate.getText();
		if(StringUtils.isBlank(inTime)){
			inTime = DateUtil.dateToString(new Date(), "yyyy-MM-dd");
		}
		mRoomRentMsg.setCheckInTime(inTime);
		
		String peopleNum = my_peoplenum.getText();
		if(StringUtils.isBlank(peopleNum)){
			toast("请填写入住人数");return;
		}
		mRoomRentMsg.setPeopleNum(peopleNum);
		
		String name = my_name.getText();
		if(StringUtils.isBlank(name)){
			toast("请填写入住人姓名");return;
		}
		mRoomRentMsg.setName(name);
		
		String idCard = my_idcard.getText();
		if(StringUtils.isBlank(idCard)){
			toast("请填写身份证号码");return;
		}
		// After the blank check, the id number must also pass IdCardValidator.
		if(!new IdCardValidator().isValidatedAllIdcard(idCard)){
			toast("身份证格式不正确");return;
		}
		mRoomRentMsg.setIdCard(idCard);
		
		String mobile = my_mobile.getText();
		if(StringUtils.isBlank(mobile)){
			toast("请填写入住人联系电话");return;
		} else if(mobile.length() > 13){
			toast("入住人联系电话过长");return;
		}
		mRoomRentMsg.setMobile(mobile);
		
		String workunit = my_workunit.getText();
		// The work unit is optional and is sent as typed, even when blank.
		mRoomRentMsg.setWorkunit(workunit);
		
		LoadDialog.show(mContext);
		new Thread(new CheckinThread()).start();
	}
	
	
	/**
	 * 退房换房
	 * @param view
	 */
	public void handler_changeroom(View view){
		// Stores the row index in tag before showRoomChange, which reads mList at that index.
		tag = (Integer)view.getTag();
		mode = "changeroom";
		showRoomChange();
	}
	
	// 房间列表选择.
	public void handler_room(View view){
		// The picker uses roomList, filled by roomListHandler; while that list is empty only a
		// toast is shown.
		if (ObjectUtil.isEmpty(roomList)) {
			toast("该出租房暂无房间...");
		} else {        
			showRoomList(mContext, "请选择房间", roomList);
		}
	}
	
	public void handler_list_item_select(View view)
	{
		dialog_show_roomlist.dismiss();
		int position = (Integer)view.getTag();
		
		// An out-of-range position closes the dialog and changes nothing.
		if(position < 0 || position >= roomList.size())
		{
			return;
		}
		
		RoomDetail roomDetail = roomList.get(position);
		
		// Only the room-change flow uses the pick: it records the new room id and shows its
		// number.
		if("changeroom".equals(mode)){
			roomId = roomDetail.getId();
			String roomNum = roomDetail.getRoomNum();
			my_newroom.setText(roomNum);
		}
	}
	
	public void handler_roomchange_submit(View view)
	{
		// Returns without a request when tag is past the end of mList.
		if(tag >= mList.size()){
			return;
		}
		
		RoomRentMsg model = mList.get(tag);
		
		// No pick, or picking the occupant's current room, just closes the dialog.
		if(StringUtils.isNotBlank(roomId)){
			if(roomId.equals(model.getRoomId())){
				dialog_show_roomchange.dismiss();return;
			}
		}else{
			dialog_show_roomchange.dismiss();return;
		}
		
		dialog_show_roomchange.dismiss();
		
		RoomChangeThread thread = new RoomChangeThread();
		// Sends a fresh message holding only the new room id, the record id and the owner flag, so
		// the other fields of the list entry are not posted.
		RoomRentMsg msg = new RoomRentMsg();
		msg.setRoomId(roomId);
		msg.setId(model.getId());
		msg.setIsHouseOwner(model.getIsHouseOwner());
		thread.model = msg;
		new Thread(thread).start();
	}

	/**
	 * 房间调整.
	 * 
	 */
	private void showRoomChange(){
		RoomRentMsg model = mList.get(tag);
		// Clears any earlier pick, so submitting without choosing a room sends nothing.
		roomId = null;
		rl_show_roomchange = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_roomchange, null);
		my_newroom = (TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_room);
		
		TextViewLinearLayoutLeft my_oldroom = (TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_name);
		TextViewLinearLayoutLeft my_mobile = (TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_mobile);
		TextViewLinearLayoutLeft my_peoplenum = (TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_peoplenum);
		TextViewLinearLayoutLeft my_idcard = (TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_idcard);
		TextViewLinearLayoutLeft my_checkindate = (TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_checkindate);
		TextViewLinearLayoutLeft my_workunit = (TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_workunit);
		
		// The new-room row shows the current room number until a room is picked.
		my_newroom.setText(model.getRoomNum());
		
		my_oldroom.setText(model.getName());
		my_mobile.setText(model.getMobile());
		my_peoplenum.setText(model.getPeopleNum());
		my_idcard.setText(model.getIdCardValue());
		// The check-in date is shown without its time part.
		String date = DateUtil.stringToStr(model.getCheckinDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		my_checkindate.setText(date);
		if(StringUtils.isNotBlank(model.getWorkunit())){
			my_workunit.setText(model.getWorkunit());
		}else{
			my_workunit.setText("");
		}
		dialog_show_roomchange = new Dialog(mContext, R.style.AlertDialog);
		dialog_show_roomchange.setContentView(rl_show_roomchange);
		dialog_show_roomchange.show();
	}
	
	private void queryHouseDetail(){
		// Sends the passed house detail as 014030 and replaces mHouseDetail with the response on
		// 200; a 300 keeps the old one.
		if(mHouseDetail == null){
			return;
		}
		startNetworkRequest("014030", mHouseDetail, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				LoadDialog.dismiss();
				switch (msg.what) {
				case 200:
					String result = bundle.getString("result"); 
					// This parsed house detail is what the LGT screens later receive as
					// HOUSE_DETAIL.
					mHouseDetail = (HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>(){}.getType());
					break;
				case 300:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results 1, 73 and 80 each reload the occupant list when they return with a matching
		// result code. Both check-in screens (requests 73 and 81) return 81 after a check-in.
		if(requestCode == 1 && resultCode == 1 ){
			LoadDialog.show(mContext);
			new Thread(new RoomRentListThread()).start();
		}
		
		if(73 == resultCode && 73 == requestCode){
			new Thread(new RoomRentListThread()).start();
		}
		
		if(80 == resultCode && 80 == requestCode){
			new Thread(new RoomRentListThread()).start();
		}
		
		if(81 == resultCode){
			new Thread(new RoomRentListThread()).start();
		}
		
		// Both scan buttons use 67; scanmode chooses between the smoke binding thread and the QR
		// binding request.
		if(67 == requestCode && RESULT_OK == resultCode){
			scanResult = data.getExtras().getString("result");
			if("somke".equals(scanmode)){
				new Thread(new SmokeBindThread()).start();
			}else{
				bindQrCode2Unit();
			}
		}
		// An edited room replaces mRoomDetail and refreshes the text labels and images; the QR
		// labels are left as they were, and isChangeData makes the exit return 70.
		if(resultCode == 66 && requestCode == 66)
		{
			isChangeData = true;
			if(data != null && data.getExtras() != null)
			{
				RoomDetail model  = (RoomDetail) data.getExtras().getSerializable("data");
				
				if(model != null){
					mRoomDetail = model;
					if(StringUtils.isNotBlank(mRoomDetail.getId())){
						new Thread(new FileListThread()).start();
					}
					tv_roomnum.setText(mRoomDetail.getRoomNum() + "房间");
					if(mRoomDetail.getRoomSize() != null){
						tv_roomsize.setText(mRoomDetail.getRoomSize() + "平米");
					}
					if(StringUtils.isNotBlank(mRoomDetail.getRoomGalleryFul())){
						tv_roomgalleryful.setText(mRoomDetail.getRoomGalleryFul() + "人");
					}
					if(mRoomDetail.getPrice() != null){
						tv_price.setText(mRoomDetail.getPrice() + "元");
					}
					// Decoration and lease type are stored as codes and shown by their names from
					// the lookup lists; if a list is still empty, the label keeps its old text.
					if(mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getDecoration())){
						for (FGTBaseDataBean dataBean : mDecorationList) {
							if(mRoomDetail.getDecoration().equals(dataBean.getCode())){
								tv_decoration.setText(dataBean.getName());
							}
						}
					}
					if(mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())){
						for (FGTBaseDataBean dataBean : mLeaseTypeList) {
							if(mRoomDetail.getLeaseType().equals(dataBean.getCode())){
								tv_leasetype.setText(dataBean.getName());
							}
						}
					}
				}
			}	
		}
	}

/**
 * 弹出层.
 */
private void showPrompetDialog(){
	// Without a loaded room the dialog is not shown; a reload starts and the user must tap again.
	if(mRoomDetail == null){
		toast("房间信息错误,重新获取中...");
		new Thread(new RoomDetailThread()).start();
		return;
	}
	
	// A device without NFC gets a null adapter, and the NFC option and its divider are hidden.
	m_NfcAdpater = NfcAdapter.getDefaultAdapter(this);
	rl_prompet = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt, null);
	
	LinearLayout ll_nfc = (LinearLayout) rl_prompet.findViewById(R.id.ll_nfc);
	LinearLayout ll_read = (LinearLayout) rl_prompet.findViewById(R.id.ll_read);
	LinearLayout ll_other = (LinearLayout) rl_prompet.findViewById(R.id.ll_other);
	LinearLayout ll_lgt = (LinearLayout) rl_prompet.findViewById(R.id.ll_lgt);
	ImageView iv_close = (ImageView) rl_prompet.findViewById(R.id.iv_close);
	View line_nfc = rl_prompet.findViewById(R.id.line_nfc);
	
	if(m_NfcAdpater == null){
		ll_nfc.setVisibility(View.GONE);
		line_nfc.setVisibility(View.GONE);
	}
	
	prompet_dialog = new Dialog(mContext, R.style.AlertDialog);
	prompet_dialog.setContentView(rl_prompet);
	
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
			bundle.putString("roomId", id);
			bundle.putString("roomNum", mRoomDetail.getRoomNum());
			Intent intent = new Intent(mContext, ActivityPeopleCheckinCamera.class);
			intent.putExtras(bundle);
			// Request 73 with result 73 triggers the occupant reload in onActivityResult.
			startActivityForResult(intent, 73);
		}
	});
	
	ll_other.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			prompet_dialog.dismiss();
			Bundle bundle = new Bundle();
			bundle.putString("houseId", houseId);
			bundle.putString("checkInType", checkInType);
			bundle.putString("roomId", id);
			bundle.putString("roomNum", mRoomDetail.getRoomNum());
			Intent intent = new Intent(mContext, ActivityPeopleCheckinEdit.class);
			intent.putExtras(bundle);
			// Passes the chosen checkInType; a result of 81 reloads the occupants whatever the
			// request code.
			startActivityForResult(intent, 81);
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

private void doStartApplicationWithPackageName(){
    final String PACKAGE_NAME="com.zjjcnt.zk.sx";
    
    PackageInfo packageinfo = null;
    // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
    // packageinfo null and shows the install prompt.
    try {
        packageinfo = getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
    }
    if (packageinfo == null) {
    	toast("请安装流管通APP");
        return;
    }

    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    // Starts that package's LoginActivity through an explicit component with the launcher action
    // and category.
    resolveIntent.setComponent(new ComponentName(PACKAGE_NAME, PACKAGE_NAME+".LoginActivity"));
    startActivity(resolveIntent);
}

/**
 * DecorationThread, LeaseTypeThread and ConfigurationThread differ only in the type they request
 * with 0000001 and the handler they report to; an exception is printed, and no handler is called.
 */
class DecorationThread implements Runnable {

	@Override
	public void run() {
		try {
			FGTBaseDataBean model = new FGTBaseDataBean();
			model.setType("decoration");
			StringBuilder requestData = createRequestParameter("0000001", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(decorationHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

/**
 * Refills the decoration list in place and sets the label from the room's code; an empty response
 * leaves the list untouched.
 */
Handler decorationHandler = new Handler() {
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 200:
			String result = bundle.getString("result");
			List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>(){}.getType());
			if (ObjectUtil.isNotEmpty(list)) {
				mDecorationList.clear();
				mDecorationList.addAll(list);
				if(mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getDecoration())){
					// If several entries share the code, the last one's name is shown.
					for (FGTBaseDataBean dataBean : mDecorationList) {
						if(mRoomDetail.getDecoration().equals(dataBean.getCode())){
							tv_decoration.setText(dataBean.getName());
						}
					}
				}
			}
			break;
		case 300: break;
		}
	}
};

class LeaseTypeThread implements Runnable {

	@Override
	public void run() {
		try {
			FGTBaseDataBean model = new FGTBaseDataBean();
			model.setType("leaseType");
			StringBuilder requestData = createRequestParameter("0000001", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(leaseTypeHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

class ConfigurationThread implements Runnable {

	@Override
	public void run() {
		try {
			FGTBaseDataBean model = new FGTBaseDataBean();
			model.setType("configuration");
			StringBuilder requestData = createRequestParameter("0000001", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(configurationHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}


/**
 * Same steps as the decoration handler, but for lease types and tv_leasetype.
 */
Handler leaseTypeHandler = new Handler() {
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 200:
			String result = bundle.getString("result");
			List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>(){}.getType());
			if (ObjectUtil.isNotEmpty(list)) {
				mLeaseTypeList.clear();
				mLeaseTypeList.addAll(list);
				if(mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())){
					for (FGTBaseDataBean dataBean : mLeaseTypeList) {
						if(mRoomDetail.getLeaseType().equals(dataBean.getCode())){
							tv_leasetype.setText(dataBean.getName());
						}
					}
				}
			}
			break;
		case 300: break;
		}
	}
};

/**
 * Also dismisses the loading dialog. It marks the items whose id appears in the room's
 * comma-separated option string, then redraws the grid.
 */
Handler configurationHandler = new Handler() {
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		LoadDialog.dismiss();
		switch (msg.what) {
		case 200:
			String result = bundle.getString("result");
			List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>(){}.getType());
			if (ObjectUtil.isNotEmpty(list)) {
				mConfigurationList.clear();
				mConfigurationList.addAll(list);
				// For an option string "3,7", the items with ids "3" and "7" get YES; no flag is
				// set to NO here.
				if(mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getConfigurateOption())){
					String[] configuration = mRoomDetail.getConfigurateOption().split(",");
					if (ObjectUtil.isNotEmpty(mConfigurationList) && configuration != null && configuration.length > 0) {
						for(FGTBaseDataBean data : mConfigurationList){
							for (int i = 0; i < configuration.length; i++) {
								if(data.getId().equals(configuration[i])){
									data.setIsCheck(YesNoEnums.YES.getKey());
								}
							}
						}
					}
				}
				// The grid is redrawn only when the list came back non-empty.
				initConfiguration();
			}
			break;
		case 300: break;
		}
	}
};

/**
 * Loads the room's images as 900004 with the room-file type; callers start it only after
 * mRoomDetail has an id.
 */
class FileListThread implements Runnable{
	@Override
	public void run() {
		try{
			FileDetail model = new FileDetail();
			model.setExampleId(mRoomDetail.getId());
			model.setType(FileTypeEnums.ROOMFILE.getKey());
			StringBuilder requestData = createRequestParameter("900004", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(fileListHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

/**
 * Replaces the buttons and pager pages only when images exist; an empty list keeps what is already
 * shown.
 */
Handler fileListHandler = new Handler() {
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 200:
			String result = bundle.getString("result");
			List<FileDetail> list = (List<FileDetail>) stringToJsonObject(result, new TypeToken<List<FileDetail>>(){}.getType());
			if (mRoomDetail != null && ObjectUtil.isNotEmpty(list)) {
				mRoomDetail.setFileList(list);
				if (ObjectUtil.isNotEmpty(mRoomDetail.getFileList())) {
					rg_nav_content.removeAllViews();
					mViewPager.removeAllViews();
					for(int i = 0; i < mRoomDetail.getFileList().size(); i++) {
						RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.image_radiogroup_item, null);
						// Ids equal positions, which the radio-group listener relies on to find
						// the page.
						radioButton.setId(i);
						int widths = getResources().getDimensionPixelSize(R.dimen.radiogroup_width);
						int heights = getResources().getDimensionPixelSize(R.dimen.radiogroup_height);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widths, heights);
						radioButton.setLayoutParams(params);
						rg_nav_content.addView(radioButton);
					}
					ImagePagerAdapter adapter=new ImagePagerAdapter(getSupportFragmentManager(),  mRoomDetail.getFileList());
					mViewPager.setAdapter(adapter);
					// Checking mCheckedId fires the group listener and moves the pager back to the
					// last selected image.
					rg_nav_content.check(mCheckedId);
				}
			}
			break;
		case 300: break;
		}
	}
};

/**
 * Loads the room detail as 014041; like the other worker Runnables, it returns without a request
 * when no user with an id is stored.
 */
class RoomDetailThread implements Runnable{
	@Override
	public void run() {
		try{
			Userdata user = getUserDataForSharedPreferences(mContext);
			if(user == null || !StringUtils.isNotBlank(user.getUserid())){
				return;
			}
			RoomDetail model = new RoomDetail();
			model.setId(id);
			StringBuilder requestData = createRequestParameter("014041", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(roomDetailHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

Handler roomDetailHandler = new Handler(){
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 200:
			String result = bundle.getString("result");
			// Replaces mRoomDetail as a whole; a null parse sets it to null and skips every view
			// update.
			mRoomDetail = (RoomDetail) stringToJsonObject(result, new TypeToken<RoomDetail>(){}.getType());
			if(mRoomDetail != null){
				if(StringUtils.isNotBlank(mRoomDetail.getId())){
					new Thread(new FileListThread()).start();
				}
				tv_roomnum.setText(mRoomDetail.getRoomNum() + "房间");
				if(mRoomDetail.getRoomSize() != null){
					tv_roomsize.setText(mRoomDetail.getRoomSize() + "平米");
				}
				if(StringUtils.isNotBlank(mRoomDetail.getRoomGalleryFul())){
					tv_roomgalleryful.setText(mRoomDetail.getRoomGalleryFul() + "人");
				}
				if(mRoomDetail.getPrice() != null){
					tv_price.setText(mRoomDetail.getPrice() + "元");
				}
				// A blank QR code clears both the code and bind-time labels, which is how an
				// unbind shows after the reload.
				if(StringUtils.isNotBlank(mRoomDetail.getEwm())){
					tv_qrcode.setText(mRoomDetail.getEwm());
					if(StringUtils.isNotBlank(mRoomDetail.getBindDate())){
						tv_bindtime.setText(mRoomDetail.getBindDate());
					}
				}else{
					tv_qrcode.setText("");
					tv_bindtime.setText("");
				}
				// Lookup lists are read again from CommonInfo; a fetch starts only when a list is
				// empty, and its handler then sets the label.
				mDecorationList = CommonInfo.getCommonSortList(mContext, "decoration");
				if(ObjectUtil.isEmpty(mDecorationList)){
					new Thread(new DecorationThread()).start();
				}else{
					if(mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getDecoration())){
						for (FGTBaseDataBean dataBean : mDecorationList) {
							if(mRoomDetail.getDecoration().equals(dataBean.getCode())){
								tv_decoration.setText(dataBean.getName());
							}
						}
					}
				}
				
				mLeaseTypeList = CommonInfo.getCommonSortList(mContext, "leaseType");
				if(ObjectUtil.isEmpty(mLeaseTypeList)){
					new Thread(new LeaseTypeThread()).start();
				}else{
					if(mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())){
						for (FGTBaseDataBean dataBean : mLeaseTypeList) {
							if(mRoomDetail.getLeaseType().equals(dataBean.getCode())){
								tv_leasetype.setText(dataBean.getName());
							}
						}
					}
				}
				mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
				if(ObjectUtil.isEmpty(mConfigurationList)){
					new Thread(new ConfigurationThread()).start();
				}else{
					// The cached grid is drawn immediately, then drawn again once the room's
					// option string has marked its items.
					initConfiguration();
					
					if(mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getConfigurateOption())){
						String[] configuration = mRoomDetail.getConfigurateOption().split(",");
						if (ObjectUtil.isNotEmpty(mConfigurationList) && configuration != null && configuration.length > 0) {
							for(FGTBaseDataBean data : mConfigurationList){
								for (int i = 0; i < configuration.length; i++) {
									if(data.getId().equals(configuration[i])){
										data.setIsCheck(YesNoEnums.YES.getKey());
									}
								}
							}
							initConfiguration();
						}
					}
				}
			}
			break;
		case 300: 
			String msgStr = bundle.getString("msg");
			toast(msgStr);
			break;
		}
	}
};
/**
 * Completes the mRoomRentMsg built by handler_checkin_submit with the user's org and id and, when
 * known, the current location, then posts it as 600002.
 */
class CheckinThread implements Runnable {

	@Override
	public void run() {
		try {
			Userdata user = getUserDataForSharedPreferences(mContext);
			if(user == null || !StringUtils.isNotBlank(user.getUserid())){
				return;
			}
			mRoomRentMsg.setAddOrgId(user.getOrgId());
			if(mLatLng != null) {
				mRoomRentMsg.setLat(mLatLng.latitude + "");
				mRoomRentMsg.setLng(mLatLng.longitude + "");
			}
			mRoomRentMsg.setAddUser(user.getUserid());
			StringBuilder requestData = createRequestParameter("600002", mRoomRentMsg);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(checkinHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
/**
 * On 200 it clears name and mobile, closes the check-in dialog and reloads the occupant list; on
 * 300 the dialog stays open with its input.
 */
Handler checkinHandler = new Handler(){
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		LoadDialog.dismiss();
		switch (msg.what) {
		case 200:
			my_mobile.setText("");
			my_name.setText("");
			dialog_show_checkin.dismiss();
			new Thread(new RoomRentListThread()).start();
			toast("处理成功");
			break;
		case 300: 
			String msgStr = bundle.getString("msg");
			toast(msgStr);
		break;
		}
	}
};

/**
 * roomId is set by handler_enter before the thread starts; the request is 014037, with the user as
 * updater.
 */
class DeleteRoomThread implements Runnable {
	public String roomId;
	@Override
	public void run() {
		try {
			Userdata user = getUserDataForSharedPreferences(mContext);
			if(user == null || !StringUtils.isNotBlank(user.getUserid())){
				return;
			}
			RoomDetail model = new RoomDetail();
			model.setId(roomId);
			model.setUpdateUser(user.getUserid());
			if(mLatLng != null) {
				model.setLat(mLatLng.latitude+"");
		        model.setLng(mLatLng.longitude+"");
			}
			StringBuilder requestData = createRequestParameter("014037", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(roomDeleteHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
Handler roomDeleteHandler = new Handler() {
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		LoadDialog.dismiss();
		switch (msg.what) {
		case 200:
			toast("删除成功");
			// Result 70 tells the caller the room list changed before this screen closes.
			setResult(70);
			finish();
			break;
		case 300: 
			toast(bundle.getString("msg"));
			break;
		}
	}
};

/**
 * Loads the occupants of room id as 014040.
 */
class RoomRentListThread implements Runnable {
	@Override
	public void run() {
		try {
			Userdata user = getUserDataForSharedPreferences(mContext);
			if(user == null || !StringUtils.isNotBlank(user.getUserid())){
				return;
			}
			RoomRentMsg model = new RoomRentMsg();
			model.setRoomId(id);
			StringBuilder requestData = createRequestParameter("014040", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(roomRentListHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

/**
 * Rebuilds every occupant row from the response; an empty or failed parse leaves the current rows
 * and mList as they are.
 */
Handler roomRentListHandler = new Handler(){
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		LoadDialog.dismiss();
		switch (msg.what) {
		case 200:
			String result = bundle.getString("result");
			List<RoomRentMsg> list = (List<RoomRentMsg>) stringToJsonObject(result, new TypeToken<List<RoomRentMsg>>(){}.getType());
			if(ObjectUtil.isNotEmpty(list)){
				ll_roomrent.removeAllViews();;
				mList.clear();
				mList.addAll(list);
				if(ObjectUtil.isNotEmpty(mList)){
					ll_roomrent.setVisibility(View.VISIBLE);
					for (int i = 0; i < mList.size(); i++) {
						final RoomRentMsg dataBean = mList.get(i);
						LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_room_roomrent_list, null);
						final TextView tv_mobile = (TextView) ll.findViewById(R.id.tv_mobile);
						TextView tv_name = (TextView) ll.findViewById(R.id.tv_name);
						Button bt_register = (Button) ll.findViewById(R.id.bt_register);
						Button bt_changeroom = (Button) ll.findViewById(R.id.bt_changeroom);
						TextView tv_time = (TextView) ll.findViewById(R.id.tv_time);
						TextView tv_idcard = (TextView) ll.findViewById(R.id.tv_idcard);
						TextView tv_peoplenum = (TextView) ll.findViewById(R.id.tv_peoplenum);
						ImageView iv_star = (ImageView) ll.findViewById(R.id.iv_star);
						
						// The star shows only for the values "2" and "4"; a blank or any other
						// value hides it.
						if(StringUtils.isNotBlank(dataBean.getQlzddtgkrylb())){
							if("2".equals(dataBean.getQlzddtgkrylb()) || "4".equals(dataBean.getQlzddtgkrylb())){
								iv_star.setVisibility(View.VISIBLE);
							}else{
								iv_star.setVisibility(View.GONE);
							}
						}else{
							iv_star.setVisibility(View.GONE);
						}
						// Every clickable view in the row carries its index i, which the handlers
						// use to look up mList; roomrentReset renumbers them after a removal.
						bt_register.setTag(i);
						bt_changeroom.setTag(i);
						ll.setTag(i);
						
						String checkinDate =  DateUtil.stringToStr(dataBean.getCheckinDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
						tv_time.setText(checkinDate);
						
						// Owner records get a suffix after the name.
						if(CheckInTypeEnums.getByKey(dataBean.getIsHouseOwner()) == CheckInTypeEnums.HOUSEOWNER){
							tv_name.setText(dataBean.getName() + "（房东）");
						}else{
							tv_name.setText(dataBean.getName());
						}
						tv_idcard.setText(dataBean.getIdCardValue());
						tv_mobile.setText(dataBean.getMobile());
						tv_mobile.setTag(i);
						if(StringUtils.isNotBlank(dataBean.getPeopleNum())){
							tv_peoplenum.setText("登记人数：" + dataBean.getPeopleNum());
						}else{
							tv_peoplenum.setText("");
						}
						
						ll.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// This local tag shadows the field, so opening a row does not
								// change the index used by register or room change.
								int tag = (Integer) v.getTag();
								if(tag < 0){return;}
								final RoomRentMsg dataBean = mList.get(tag);
								String isHouseOwner = dataBean.getIsHouseOwner();
								String peopleRelation = dataBean.getPeopleRelation();
								String lpwId = dataBean.getLpwId();
								// Records with owner flag "0" and relation "1" go to the LGT
								// check-in screen; all others open a detail screen.
								if(StringUtils.isNotBlank(isHouseOwner) && "0".equals(dataBean.getIsHouseOwner()) &&
										StringUtils.isNotBlank(peopleRelation) && "1".equals(peopleRelation)) {
									if(TextUtils.isEmpty(lpwId)) { //未上传
										// Without an lpwId the screen opens in add mode, prefilled
										// with name, id card and phone, under request 1.
										Intent intent = new Intent();
										intent.setClass(mContext, LGTCheckInActivity.class);
										intent.putExtra("HOUSE_DETAIL", mHouseDetail);
										intent.putExtra("OPERATION_ADD", true);
										intent.putExtra("ROOM_DETAIL", mRoomDetail);
										intent.putExtra("NAME", dataBean.getName());
										intent.putExtra("FROM_CHECK_IN", dataBean.getId());
										intent.putExtra("ID_CARD", dataBean.getIdCard());
										intent.putExtra("PHONE_NUM", dataBean.getMobile());
										startActivityForResult(intent, 1);
									}else {
										// With an lpwId the record is fetched as 007032 and handed
										// over through DataHolder under CHECK_IN_DATA rather than
										// the intent; the screen opens in check mode only if the
										// response parses.
										LoadDialog.show(mContext);
										GSONBean model = new GSONBean();
										model.setId(lpwId);
										startNetworkRequest("007032", model, new Handler(){
											@SuppressWarnings("unchecked")
											@Override
											public void handleMessage(Message msg) {
												Bundle bundle = msg.getData();
												LoadDialog.dismiss();
												switch (msg.what) {
													case 200:
														String result = bundle.getString("result");
														LGTCheckInBean checkInBean = (LGTCheckInBean) stringToJsonObject(result, new TypeToken<LGTCheckInBean>(){}.getType());
														if(checkInBean != null){
															Intent intent = new Intent();
															intent.setClass(mContext, LGTCheckInActivity.class);
															DataHolder.getInstance().save("CHECK_IN_DATA", checkInBean);
															intent.putExtra("HOUSE_DETAIL", mHouseDetail);
															intent.putExtra("OPERATION_CHECK", true);
															intent.putExtra("FROM_CHECK_IN", dataBean.getId());
															intent.putExtra("ROOM_DETAIL", mRoomDetail);
															startActivityForResult(intent, 1);
												        }
														break;
														case 300: 
															String msgStr = bundle.getString("msg");
															toast(msgStr);
													break;
												}
											}
										});
									}
								}else {
									// Detail screens need the room number, so a missing room
									// detail triggers a reload and the click is dropped.
									Bundle bundle = new Bundle();
									bundle.putString("id", dataBean.getId());
									bundle.putString("roomId", dataBean.getRoomId());
									if(mRoomDetail == null){
										toast("房间信息错误,重新获取中...");
										new Thread(new RoomDetailThread()).start();
										return;
									}
									bundle.putString("roomNum", mRoomDetail.getRoomNum());
									bundle.putString("houseId", houseId);
									// Relation "3" adds a TITLE extra for the detail screen; owner
									// records then go to the owner screen, all others to the
									// people screen.
									if(StringUtils.isNotBlank(dataBean.getPeopleRelation()) && "3".equals(dataBean.getPeopleRelation())){
										bundle.putString("TITLE", "儿童信息修改");
									}
									if(CheckInTypeEnums.getByKey(dataBean.getIsHouseOwner()) == CheckInTypeEnums.HOUSEOWNER){
										ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseOwnerDetail.class, bundle);
									}else{
										ChangeActivityFunc.enter_activity_slide(mContext, ActivityPeopleDetail.class, bundle);
									}
								}
							}
						});
						ll_roomrent.addView(ll);
					}
				}
			}
			break;
		case 300: 
			String msgStr = bundle.getString("msg");
			toast(msgStr);
		break;
		}
	}
};

/**
 * Posts the mList entry itself as 014039, after stamping the location and updater onto that same
 * object.
 */
class CheckoutThread implements Runnable {
	/**
	 * Set by handler_enter to mList.get(tag) before the thread starts.
	 */
	public RoomRentMsg model;
	@Override
	public void run() {
		try {
			Userdata user = getUserDataForSharedPreferences(mContext);
			if(user == null || !StringUtils.isNotBlank(user.getUserid())){
				return;
			}
			if(mLatLng != null) {
				model.setLat(mLatLng.latitude + "");
				model.setLng(mLatLng.longitude + "");
			}
			model.setUpdateUser(user.getUserid());
			StringBuilder requestData = createRequestParameter("014039", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(checkoutHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
Handler checkoutHandler = new Handler(){
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		LoadDialog.dismiss();
		switch (msg.what) {
		case 200:
			toast("处理成功");
			// Removes the row at tag from both the views and mList, then renumbers the remaining
			// tags: with rows 0, 1 and 2, removing 1 retags the old row 2 as 1.
			ll_roomrent.removeViewAt(tag);
			mList.remove(tag);
			roomrentReset();
			isChangeData = true;
			break;
		case 300: 
			String msgStr = bundle.getString("msg");
			toast(msgStr);
		break;
		}
	}
};

/**
 * Posts the room id and scanned text as 400103; its handler stores the scan and shows the code
 * part.
 */
class QrcodeBindThread implements Runnable {

	@Override
	public void run() {
		try {
			Userdata user = getUserDataForSharedPreferences(mContext);
			if(user == null || !StringUtils.isNotBlank(user.getUserid())){
				return;
			}
			RoomDetail model = new RoomDetail();
			model.setId(id);
			model.setEwmUrl(scanResult);
			if(mLatLng != null) {
				model.setLat(mLatLng.latitude + "");
				model.setLng(mLatLng.longitude + "");
			}
			StringBuilder requestData = createRequestParameter("400103", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(qrcodeBindHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

Handler qrcodeBindHandler = new Handler(){
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 200:
			mRoomDetail.setEwmUrl(scanResult);
			String url = mRoomDetail.getEwmUrl();
			if(StringUtils.isNotBlank(url)){
				// Takes the text between ewm= and the next &, or the end: for a scan ending
				// ?ewm=AB12&t=1, index points at ewm= and end at &, so AB12 is shown and stored as
				// the code.
				int index = url.indexOf("ewm=");
				if(index > -1){
					// 取 ewm= 之后第一个 & 之前的部分
					int end = url.indexOf("&", index);
					if(end <= -1){
						end = url.length();
					}
					url = url.substring(index + 4, end);
					tv_qrcode.setText(url);
					mRoomDetail.setEwm(url);
				}else{
					// Without ewm= the whole scan is shown, and getEwm keeps its old value.
					tv_qrcode.setText(url);
				}
				// The bind time is set to the device's current time, not read from the response.
				tv_bindtime.setText(DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
			}
			toast("绑定成功！");
			break;
		case 300: 
			String msgStr = bundle.getString("msg");
			toast(msgStr);
		break;
		}
	}
};

/**
 * Posts the room id as 400104 with the user as adder; on 200 its handler clears the code, url and
 * bind date locally.
 */
class UnbindRoomThread implements Runnable {

	@Override
	public void run() {
		try {
			Userdata user = getUserDataForSharedPreferences(mContext);
			if(user == null || !StringUtils.isNotBlank(user.getUserid())){
				return;
			}
			RoomDetail model = new RoomDetail();
			model.setId(id);
			model.setAddUser(user.getUserid());
			if(mLatLng != null) {
				model.setLat(mLatLng.latitude + "");
				model.setLng(mLatLng.longitude + "");
			}
			StringBuilder requestData = createRequestParameter("400104", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(unbindRoomHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

Handler unbindRoomHandler = new Handler(){
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		LoadDialog.dismiss();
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
			toast(bundle.getString("msg"));
		break;
		}
	}
};

/**
 * Posts the house id, room id and scanned code as 003001 with the fixed type "01".
 */
class SmokeBindThread implements Runnable {
	@Override
	public void run() {
		try {
			Userdata user = getUserDataForSharedPreferences(mContext);
			if(user == null || !StringUtils.isNotBlank(user.getUserid())){
				return;
			}
			SmokeInfo model = new SmokeInfo();
			model.setHouseId(houseId);
			model.setExampleId(id);
			model.setQrCode(scanResult);
			model.setType("01");
			StringBuilder requestData = createRequestParameter("003001", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(smokeBindHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

Handler smokeBindHandler = new Handler(){
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 200:
			SmokeInfo model = (SmokeInfo) stringToJsonObject(bundle.getString("result"), new TypeToken<SmokeInfo>(){}.getType());
			if(model != null){
				Bundle bundles = new Bundle();
				bundles.putSerializable("data", model);
				ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseSmokeDetail.class, bundles);
			}
			// The toast is shown either way; the smoke detail screen opens only when the response
			// parses to a record.
			toast("绑定成功！");
			break;
		case 300: 
			String msgStr = bundle.getString("msg");
			toast(msgStr);
		break;
		}
	}
};

/**
 * Loads the house's rooms as 400101 for the room-change picker.
 */
class RoomListThread implements Runnable {
	@Override
	public void run() {
		try {
			Userdata user = getUserDataForSharedPreferences(mContext);
			if(user == null || !StringUtils.isNotBlank(user.getUserid())){
				return;
			}
			RoomDetail model = new RoomDetail();
			model.setHouseId(houseId);
			StringBuilder requestData = createRequestParameter("400101", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(roomListHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

Handler roomListHandler = new Handler(){
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 200:
			String result = bundle.getString("result");
			List<RoomDetail> list = (List<RoomDetail>) stringToJsonObject(result, new TypeToken<List<RoomDetail>>(){}.getType());
			// Unlike the other list handlers, roomList is cleared before the empty check, so an
			// empty response empties the picker.
			roomList.clear();
			if(ObjectUtil.isNotEmpty(list)){
				roomList.addAll(list);
			}
			break;
		case 300: 
			String msgStr = bundle.getString("msg");
			toast(msgStr);
		break;
		}
	}
};

/**
 * 房间调整
 */
class RoomChangeThread implements Runnable {
	/**
	 * Set by handler_roomchange_submit before the thread starts.
	 */
	public RoomRentMsg model;
	@Override
	public void run() {
		try {
			Userdata user = getUserDataForSharedPreferences(mContext);
			if(user == null || !StringUtils.isNotBlank(user.getUserid())){
				return;
			}
			if(mLatLng != null) {
				model.setLat(mLatLng.latitude + "");
				model.setLng(mLatLng.longitude + "");
			}
			model.setUpdateUser(user.getUserid());
			StringBuilder requestData = createRequestParameter("014042", model);
			String result =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestData);
			handlerCallback(roomChangeHandler, result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

Handler roomChangeHandler = new Handler(){
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		LoadDialog.dismiss();
		switch (msg.what) {
		case 200:
			toast("处理成功");
			// Same removal and renumbering as checkout, since the moved occupant no longer belongs
			// to this room.
			ll_roomrent.removeViewAt(tag);
			mList.remove(tag);
			roomrentReset();
			isChangeData = true;
			break;
		case 300: 
			String msgStr = bundle.getString("msg");
			toast(msgStr);
		break;
		}
	}
};

/**
 * Rewrites every row's tags to match its current position after a removal has shifted the later
 * rows up.
 */
private void roomrentReset(){
	if(ll_roomrent == null){return;}
	
	int count = ll_roomrent.getChildCount();
	if(count > 0){
		for (int i = 0; i < count; i++) {
			LinearLayout ll = (LinearLayout)ll_roomrent.getChildAt(i);
			if(ll == null){continue;}
			TextView tv_mobile = (TextView) ll.findViewById(R.id.tv_mobile);
			Button bt_register = (Button) ll.findViewById(R.id.bt_register);
			Button bt_changeroom = (Button) ll.findViewById(R.id.bt_changeroom);
			bt_changeroom.setTag(i);
			bt_register.setTag(i);
			tv_mobile.setTag(i);
			ll.setTag(i);
		}
	}
}
// 拨打电话
 public void handler_mobile(View view) {
        // The tag is the row index set on tv_mobile; an empty number does nothing.
        int tag =(Integer)view.getTag();
 		
 		RoomRentMsg dataBean = mList.get(tag);
        if(StringUtils.isNotBlank(dataBean.getMobile())){
            // ACTION_CALL places the call directly instead of opening the dialer.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataBean.getMobile()));
            startActivity(intent);
        }
    }
 
/**
 * Both exit paths return 70 only when isChangeData was set.
 */
@Override
public void handler_back(View view) {
	if(isChangeData)
	{
		setResult(70);
	}
	ChangeActivityFunc.exit_activity_slide(this);
}

@Override
public void onBackPressed() {
	if(isChangeData)
	{
		setResult(70);
	}
    ChangeActivityFunc.exit_activity_slide(this);
    super.onBackPressed();
}
}
