/*
 * Shows a nine-page check-in form, filled from a record passed in the starting intent, in which
 * only the due date and the portrait photo can be changed, and sends the edited record back to the
 * server. onCreate reads the extras and builds the pages. The first time the window gains focus,
 * the pages are filled and locked. A popup offers the camera or the gallery. The chosen ImageView
 * (currentPicView) and, for the camera, the output file path are stored in fields before the
 * picture activity starts, and onActivityResult reads them back. onSaveEvent checks the due date,
 * writes the photo and date into the same record, and sends it. On success it finishes with result
 * 1.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import cn.qqtheme.framework.picker.DatePicker;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.LgtPeopleTogether;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LGTCheckInFragmentPagerAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.fragment.LGTBaseFragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn1Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn2Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn3Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn4Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn5Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn6Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn7Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn8Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn9Fragment;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LGTCheckInModifyDateActivity extends BaseActivity
{
	private Activity mContext; // 上下文变量
	
	private ViewPager myViewPager;
	/**
	 * One indicator dot per page, taken in layout order, so the dot index equals the ViewPager
	 * page index.
	 */
	private List<ImageView> pointList = new ArrayList<ImageView>();
	/**
	 * The order is fixed: index 0..8 holds LGTCheckIn1..9Fragment, and every cast in this class
	 * depends on it.
	 */
	private List<LGTBaseFragment> fragmentList;
	private LGTCheckInFragmentPagerAdapter adapter;
	
	private PopupWindow popupWindow;
	private View screenView;
	
	/**
	 * Comes from the CHECK_IN_DATA extra. Filling reads it, and saving writes the new photo and
	 * due date into this same object before sending it.
	 */
	private LGTCheckInBean checkInData; // 登记信息
	private List<LgtPeopleTogether> lptList; // 同住人信息
	/**
	 * Set by onShowPopupWindowEvent before the popup opens, and read later in onActivityResult to
	 * show the picked image.
	 */
	private ImageView currentPicView; // 当前选中控件
	private TextView currentView; // 当前选中的textView
	
	/**
	 * Passed unchanged to pages 1-7 when filling. Nothing in this class puts entries into it.
	 */
	private Map<String,Object> typeDataMap = new HashMap<String,Object>(); // 类型数据字典
	
	/**
	 * These stay empty strings until a photo is picked, so the startsWith checks in the save
	 * handler work without a null check.
	 */
	private String cardPicPath = ""; // 证件照片绝对路径
	private String peoplePicPath = ""; // 人像照片绝对路径
	
	private boolean isModifyDateOperation; // 是否是修改到期日期操作
	private String phoneNum;
	private String name;
	private String orgCode;
	private String idCard;
	private String idCardPath;
	
	/**
	 * A one-shot guard, so the fill-and-lock step in onWindowFocusChanged runs on the first focus
	 * gain only.
	 */
	private boolean hadFillData = false; // 是否有填充过数据
	private boolean hadChangeData = false; // 页面是否已改变数据
	
	/**
	 * Extra keys that callers must use when starting this activity.
	 */
	public static final String CHECK_IN_DATA = "CHECK_IN_DATA";
	public static final String NAME = "NAME";
	public static final String PHONE_NUM = "PHONE_NUM";
	public static final String OPERATION_MODIFY_DATE = "OPERATION_MODIFY_DATE";
	
	/**
	 * 入口函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lgt_check_in);
		BaseApplication.getInstance().addActivity(this);
		mContext = this;
		
		// Extras are read before the views are built, so checkInData is ready when the first focus
		// gain fills the pages.
		getIntentData();
		initView();
	}
	
	/**
	 * 点击相机相机事件回调
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
		// Request code 1 comes from onTakingPictureEvent and 2 from the gallery button. Any other
		// code, such as 3 from onCheckKidEvent, goes to default and is ignored.
		switch (requestCode) {
		case 1: // 相机回调
			// A cancelled or failed result leaves the previous image and stored path unchanged.
			if(resultCode == Activity.RESULT_OK){
		        try {
		        	currentPicView.setScaleType(ImageView.ScaleType.FIT_XY);
		        	// The camera wrote to the file named in path (EXTRA_OUTPUT), so the returned
		        	// intent is not used here. The bitmap is loaded from that file.
		        	currentPicView.setImageBitmap(BitmapUtils.amendRotatePhoto(path, mContext));
		        	
		        	// The ImageView's own tag, not the clicked view's tag, picks the field. Any
		        	// tag other than "card" stores into peoplePicPath.
		        	if ("card".equals(currentPicView.getTag())) {
		        		cardPicPath = path;
		        	} else {
		        		peoplePicPath = path;
		        	}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		    break;
		case 2: // 相册回调
			if(resultCode == Activity.RESULT_OK){
				try {
					// Resolves the picked content Uri to a file path through the MediaStore DATA
					// column, so it can be loaded. The gallery file is kept after a save.
					Uri selectedImage = data.getData(); 
					String[] filePathColumn = { MediaStore.Images.Media.DATA }; 
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null); 
					// A single picked item gives one row, so the first row holds its path.
					cursor.moveToFirst(); 
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]); 
					String picturePath = cursor.getString(columnIndex); 
					
					currentPicView.setScaleType(ImageView.ScaleType.FIT_XY);
					currentPicView.setImageBitmap(BitmapUtils.amendRotatePhoto(picturePath, mContext));
					
					if ("card".equals(currentPicView.getTag())) {
		        		cardPicPath = picturePath;
		        	} else {
		        		peoplePicPath = picturePath;
		        	}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取intent data数据
	 * @method getIntentData
	 */
	private void getIntentData()
	{
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// This defaults to false when absent, and checkInData stays null if the CHECK_IN_DATA
			// extra is missing.
			isModifyDateOperation = bundle.getBoolean(OPERATION_MODIFY_DATE, false);
			checkInData = (LGTCheckInBean) bundle.getSerializable(CHECK_IN_DATA);
			name = bundle.getString(NAME);
			phoneNum = bundle.getString(PHONE_NUM);
		}
	}
	
	/**
	 * 初始化视图
	 * @method initView
	 */
	private void initView()
	{
		initTitle("流管通登记");
		createYesOrNoDialog();
		createSelectSexDialog(); // 选择性别
		createHasOrNoDialog(); // 选择是否
		initPopupWindow(); // 初始化PopupWindow
		// The listener keeps the indicator dots in step with the visible page.
		myViewPager = (ViewPager) findViewById(R.id.vp_fragment);
		screenView = findViewById(R.id.screenView);
		myViewPager.setOnPageChangeListener(new MyPagerChangeListener());
		FragmentManager fm = getSupportFragmentManager();
		fragmentList = new ArrayList<LGTBaseFragment>();
		fragmentList.add(new LGTCheckIn1Fragment()); 
		fragmentList.add(new LGTCheckIn2Fragment());
		fragmentList.add(new LGTCheckIn3Fragment());
		fragmentList.add(new LGTCheckIn4Fragment());
		fragmentList.add(new LGTCheckIn5Fragment());
		fragmentList.add(new LGTCheckIn6Fragment());
		fragmentList.add(new LGTCheckIn7Fragment());
		fragmentList.add(new LGTCheckIn8Fragment());
		fragmentList.add(new LGTCheckIn9Fragment());
		adapter = new LGTCheckInFragmentPagerAdapter(fm, fragmentList);
		myViewPager.setAdapter(adapter);
		myViewPager.setCurrentItem(0);
		// A limit of 10 covers all nine pages, so every fragment stays alive. That lets the
		// activity call any page directly, for example reading page 3's dates while another page
		// is showing.
		myViewPager.setOffscreenPageLimit(10);
		
		// Every dot is reset first, and then page 0's dot is highlighted to match
		// setCurrentItem(0).
		initPointView();
		resetPointView();
		pointList.get(0).setBackgroundResource(R.drawable.icon_point_select);
	}
	
	/**
	 * 初始化PopupWindow
	 * @method initPopupWindow
	 */
	@SuppressWarnings("deprecation")
	private void initPopupWindow()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
		View view = inflater.inflate(R.layout.window_media_select, null);		    
		// The window is focusable, so the back key and outside touches reach it. Dismissing on an
		// outside touch also needs the background set in onShowPopupWindowEvent.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Button btn_take_photo = (Button) view.findViewById(R.id.btn_media_camera_photo);
		Button btn_pick_photo = (Button) view.findViewById(R.id.btn_media_album);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_media_cancle);
		
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setOutsideTouchable(true);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing here also runs the dismiss listener, which undims the window.
				onTakingPictureEvent();
				popupWindow.dismiss();
			}
		});
		
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 2 routes the picked image to the gallery branch of
				// onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
				startActivityForResult(intent, 2);
				popupWindow.dismiss();
			}
		});
		
		// This undoes the 0.4 dimming from onShowPopupWindowEvent. Every way of closing the popup
		// (cancel, either media button, an outside touch) passes through it.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int index) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int index) {
			// With nine pages and nine dots, index is always a valid position in pointList.
			resetPointView();
			pointList.get(index).setBackgroundResource(R.drawable.icon_point_select);
		}
	}
	
	/**
	 * 初始化点
	 * @method initPointView
	 */
	private void initPointView()
	{
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_point);
		// Takes the first nine children of ll_point in order, one per page.
		for (int i = 0; i < 9; i++) {
			ImageView iv = (ImageView) ll.getChildAt(i);
			pointList.add(iv);
		}
	}
	
	/**
	 * 重置点的状态
	 * @method resetPointView
	 */
	private void resetPointView()
	{
		for (int i = 0; i < 9; i++) {
			pointList.get(i).setBackgroundResource(R.drawable.icon_point_un_select);
		}
	}
	
	/**
	 * 填入登记信息
	 * @method fillCheckInData
	 */
	private void fillCheckInData()
	{
		// The stored photo is Base64 text. It is decoded into iv_people, which is stretched to
		// fill its parent.
		if (null != checkInData && StringUtils.isNotBlank(checkInData.getPhoto())) {
			ImageView iv_people = (ImageView) findViewById(R.id.iv_people);
			iv_people.setImageBitmap(BitmapUtils.base64ToBitmap(checkInData.getPhoto()));
			ViewGroup.LayoutParams lp = iv_people.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			iv_people.setLayoutParams(lp);
		}
		
		// Every page gets the same record and map. Page 3 uses its overdue variant, and page 4
		// takes an extra empty-string argument.
		if (null != checkInData) {
			((LGTCheckIn1Fragment)fragmentList.get(0)).setCheckInDataAndShow(checkInData,typeDataMap);
			((LGTCheckIn2Fragment)fragmentList.get(1)).setCheckInDataAndShow(checkInData,typeDataMap);
			((LGTCheckIn3Fragment)fragmentList.get(2)).setOverDueCheckInDataAndShow(checkInData,typeDataMap);
			((LGTCheckIn4Fragment)fragmentList.get(3)).setCheckInDataAndShow(checkInData,typeDataMap,"");
			((LGTCheckIn5Fragment)fragmentList.get(4)).setCheckInDataAndShow(checkInData,typeDataMap);
			((LGTCheckIn6Fragment)fragmentList.get(5)).setCheckInDataAndShow(checkInData,typeDataMap);
			((LGTCheckIn7Fragment)fragmentList.get(6)).setCheckInDataAndShow(checkInData,typeDataMap);
			// The first companion goes to page 8. Page 9 is filled only when there are exactly
			// two, so a list of three fills page 8 alone.
			if (ObjectUtil.isNotEmpty(checkInData.getLfppList()) && checkInData.getLfppList().size() != 0) {
				((LGTCheckIn8Fragment)fragmentList.get(7)).fillCompanyPeopleData(checkInData.getLfppList().get(0),checkInData.getZzdz());
				if (checkInData.getLfppList().size() == 2) {
					((LGTCheckIn9Fragment)fragmentList.get(8)).fillCompanyPeopleData(checkInData.getLfppList().get(1),checkInData.getZzdz());		
				}
			}
		}
	}

	/**
	 * 点击到期日期事件
	 * @param view
	 */
	public void onShowDueToDateDialogEvent(final View view)
	{
		// The date dialog is built on each click, and then its listener is attached.
		createDueToDateDialog();
		datePickerDialog.show();
		datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			
			@Override
			public void onDatePicked(String year, String month, String day) {
				String dateStrSelect = year + "-" + month + "-" + day;
				// The chosen day is compared with the check-in date shown on page 3.
				String predictCheckInDateStr = ((LGTCheckIn3Fragment)fragmentList.get(2)).getCheckInDate();
				if (DateUtil.isDate1Bigger(predictCheckInDateStr, dateStrSelect)) {
					toast("到期日期不能早于登记日期");
					return ;
				}
				// A same-day pick also jumps to page 3, while an earlier-date pick stays on the
				// current page. In both cases the field keeps its old value.
				if (DateUtil.isSameDate(predictCheckInDateStr, dateStrSelect)) {
					toast("到期日期跟登记日期不能同一天");
					myViewPager.setCurrentItem(2);
					return ;
				}
				((TextView)view).setText(dateStrSelect);
				// The tag holds "year-month-day 00:00:00", and save reads this tag rather than the
				// displayed text.
				view.setTag(year + "-" + month + "-" + day + " 00:00:00");
			}
		});
	}
	
	/**
	 * 查看同住人事件
	 */
	public void onCheckKidEvent(View view)
	{			
		Intent intent = new Intent();
		// The record's companion list is the default. lptList replaces it under the same key only
		// when it is non-empty.
		intent.putExtra("KID_LIST", (Serializable) checkInData.getLptList());
		if(null != lptList && lptList.size() > 0) {
			intent.putExtra("KID_LIST", (Serializable) lptList);
		}
		intent.setClass(mContext, LGTKidListActivity.class);
		// Opened read-only with request code 3.
		intent.putExtra("OPERATION_LOOK", true);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * 点击拍照事件
	 */
	private void onTakingPictureEvent()
	{
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File dir = new File(Constant.SDCARD_BASE_PATH);
	        // The target folder is created on demand, so the camera can write into it.
	        if (!dir.exists()) {  
	            dir.mkdirs();
	        }
	        
	        // A timestamped name keeps shots from overwriting one another. The shared path field
	        // carries this name to onActivityResult.
	        path = Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(intent, 1);
		} else {
			toast("没有存储卡！");
		}
	}
	
	/**
	 * 展示PopupWindow
	 * @param view
	 */
	public void onShowPopupWindowEvent(View view)
	{
		// The clicked view's tag chooses the target: "card" goes to iv_card, and anything else
		// goes to iv_people.
		if ("card".equals(view.getTag())) {
			currentPicView = (ImageView) findViewById(R.id.iv_card);
		} else {
			currentPicView = (ImageView) findViewById(R.id.iv_people);
		}
		
		// An ARGB value with zero alpha is fully transparent. It is set only so that outside
		// touches dismiss the popup.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		// The popup is anchored to the bottom edge over screenView.
		popupWindow.showAtLocation(screenView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击保存信息事件
	 * @param v
	 */
	public void onSaveEvent(View v)
	{
		// The record's photo is replaced only when a new portrait was picked. If reading it
		// throws, the old photo is kept.
		if (StringUtils.isNotBlank(peoplePicPath)) {
			try {
				checkInData.setPhoto(BitmapUtils.bitmapToBase64(BitmapUtils.amendRotatePhoto(peoplePicPath, mContext)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		String predictCheckInDate = "";
		String dueToDate = "";
		// These read the tag values with the time suffix, not the displayed text. Each failed
		// check below jumps to page 3 and returns before anything is sent.
		predictCheckInDate = ((LGTCheckIn3Fragment)fragmentList.get(2)).getCheckInDateTag();
		dueToDate = ((LGTCheckIn3Fragment)fragmentList.get(2)).getDueToDateTag();
		// 到期日期为空
		if (StringUtils.isBlank(dueToDate)) {
			toast("请选择到期日期");
			myViewPager.setCurrentItem(2);
			return;
		}
		
		// 登记日期大于到期日期
		if (DateUtil.isDate1Bigger(predictCheckInDate, dueToDate)) {
			toast("到期日期不能早于登记日期");
			myViewPager.setCurrentItem(2);
			return;
		}
		
		// 到期日期不能跟登记日期同一天
		if (DateUtil.isSameDate(predictCheckInDate, dueToDate)) {
			toast("到期日期跟登记日期不能同一天");
			myViewPager.setCurrentItem(2);
			return;
		}
		
		// 到期日期不能小于当前日期的后一天
		if (DateUtil.isDate1Bigger(getTomorrowStr(), dueToDate)) {
			// For example, a due date of today that is after the check-in date passes the earlier
			// checks but fails here, because tomorrow is later.
			toast("到期日期不能早于明天");
			myViewPager.setCurrentItem(2);
			return;
		}
		
		// The due date is written into the record only after every check passes.
		checkInData.setDqrq(dueToDate);
		LoadDialog.show(mContext);
		// The Handler is created on the UI thread, so the callbacks can touch views and finish the
		// activity.
		startNetworkRequest("007022", checkInData, new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// The loading dialog closes for every reply code before the branch runs.
				LoadDialog.dismiss();
				switch (msg.what) {
				// 200 means saved. The captured image files are deleted and result code 1 goes back
				// to the caller. 300 shows the message the server sent back.
				case 200:
					deleteImageFile(idCardPath);
					if (cardPicPath.startsWith(Constant.SDCARD_BASE_PATH)) {
						deleteImageFile(cardPicPath);
					}
					if (peoplePicPath.startsWith(Constant.SDCARD_BASE_PATH)) {
						deleteImageFile(peoplePicPath);
					}
					toast("保存成功");
					// Callers started with startActivityForResult receive result code 1 on
					// success.
					setResult(1,null);
					finish();
					break;
				case 300:
					String errorMsg = bundle.getString("msg");
					toast(errorMsg);
					break;
				// Other codes leave the user on the form with nothing changed.
				default:
					break;
				}
			}
		});	
	}
	
	/**
	 * 初始化UI和数据
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		 // The pages are filled and locked on the first focus gain, not in onCreate.
		 if (hasFocus && !hadFillData) {
			 hadFillData = true;
			 fillCheckInData();
			 // The portrait area stays clickable so the photo can change, while ID-card scanning
			 // is disabled and hidden.
			 findViewById(R.id.rl_people).setClickable(true);
			 // After this, every page is disabled except page 3's due-date view, which is
			 // re-enabled with setDueToDateView(true).
			 findViewById(R.id.tv_id_card_scan).setClickable(false);
			 ((LGTCheckIn1Fragment)fragmentList.get(0)).setIsEnable(false);
			 ((LGTCheckIn2Fragment)fragmentList.get(1)).setIsEnable(false);
			 ((LGTCheckIn3Fragment)fragmentList.get(2)).setIsEnable(false,null,null);
			 ((LGTCheckIn3Fragment)fragmentList.get(2)).setDueToDateView(true);
			 ((LGTCheckIn4Fragment)fragmentList.get(3)).setIsEnable(false);
			 ((LGTCheckIn5Fragment)fragmentList.get(4)).setIsEnable(false);
			 ((LGTCheckIn4Fragment)fragmentList.get(3)).setRoomIsSelect(false);
			 ((LGTCheckIn6Fragment)fragmentList.get(5)).setIsEnable(false);
			 ((LGTCheckIn7Fragment)fragmentList.get(6)).setIsEnable(false);
			 ((LGTCheckIn8Fragment)fragmentList.get(7)).setIsEnable(false);
			 ((LGTCheckIn9Fragment)fragmentList.get(8)).setIsEnable(false);
			 ((LGTCheckIn1Fragment)fragmentList.get(0)).setRelationViewVisibility(View.GONE);
			 findViewById(R.id.tv_id_card_scan).setVisibility(View.GONE);
			 
			 // The hint is shown until the user taps the neutral button, which stores false under
			 // the "over_due_hint" key. The default is true.
			 if (SharedPreferenceUtils.getBoolean(mContext, "zjyc", "over_due_hint", true)) {
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("只能修改预计到期时间或者修改身份证人像照")
					.setPositiveButton("确定", null).setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						SharedPreferenceUtils.saveBoolean(mContext, "zjyc", "over_due_hint", false);
					}
				}).show();
			 }
		 }
	}

	
	/**
	 * 返回事件
	 */
	@Override
	public void handler_back(View view)
	{
		// Leaving by the title-bar back button needs a confirmation, and only "是" finishes the
		// activity.
		new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否返回到上一界面?").setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton("否", null).show();
	}
	
	@Override
	public void onBackPressed()
	{
		// The hardware back key asks the same question, using the framework AlertDialog instead of
		// the support one.
		new android.app.AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否返回到上一界面?").setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton("否", null).show();
	}
}
