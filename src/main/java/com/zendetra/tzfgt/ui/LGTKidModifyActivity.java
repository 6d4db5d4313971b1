/*
 * Loads one resident record by id from the server, fills an inflated detail form with it, lets the
 * user edit fields through pickers and a card-scan screen, and posts the edited record back. The
 * detail, room-list and save requests each run on a plain background thread and report through
 * their own Handler on the main thread. mRoomRentMsg, set only by the detail handler, is the
 * shared record that the pickers and submit write into. Submit does nothing until that detail
 * response has arrived, and findview must run before init because init and the handlers write into
 * the bound views.
 */
package com.zendetra.tzfgt.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.CheckInTypeEnums;
import com.zendetra.tzfgt.enums.NationEnums;
import com.zendetra.tzfgt.enums.SelectItemEnums;
import com.zendetra.tzfgt.enums.SexEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 本地人口信息修改
 *
 */
public class LGTKidModifyActivity extends BaseActivity {

	/**
	 * Alias for this activity, used as the Context for the inflater, dialogs, load dialog and
	 * stored-user lookups from background threads.
	 */
	LGTKidModifyActivity mContext = this;

	private LinearLayout ll_domestic;

	private String title;
	
	/**
	 * Id of the record to fetch; when blank no detail request is made and mRoomRentMsg stays null.
	 */
	private String id;
	/**
	 * Starts from the intent extra, is then replaced by the loaded record's room or by the room
	 * picker, and must be non-blank for submit to proceed.
	 */
	private String roomId;
	private String houseId;
	private String roomNum;
	/**
	 * Set only by the check-in type picker and copied onto the record in the save thread only when
	 * non-blank, so the loaded value is kept otherwise.
	 */
	private String checkinType;
	/**
	 * Records which list dialog is open, so handler_list_item_select knows whether a tapped tag is
	 * a nation key or a room position.
	 */
	private String select_list_mode;

	public ImageView iv_delete;
	public EditText et_name;
	public TextView tv_sex;
	public EditText et_idcard;
	public LinearLayout ll_sex;
	public TextView tv_checkintype;
	public TextView tv_checkindate;
	public EditText et_mobile;
	public TextView tv_peoplenum;
	public TextView tv_adddate;
	public TextView tv_birth;
	public EditText et_address;
	public LinearLayout ll_volk;
	public TextView tv_volk;
	public TextView tv_fh;
	public ImageView iv_idcard;


	private RoomRentMsg mRoomRentMsg;
	/**
	 * Filled by roomListHandler; room picker tags are indexes into this list.
	 */
	private List<RoomDetail> roomList = new ArrayList<RoomDetail>();

	/**
	 * Extra key for an optional title that replaces the default one set in onCreate.
	 */
	public static final String TITLE = "TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_detail);

		BaseApplication.getInstance().addActivity(this);

		initTitle("本地人口信息修改");

		findview();
		init();
	}

	private void findview() {
		ll_domestic = (LinearLayout) findViewById(R.id.ll_domestic);

		// The item layout is inflated without a parent, its fields are looked up on it rather than
		// on the activity, and it is attached to ll_domestic at the end.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_people_detail, null);

		ll_sex = (LinearLayout) layout.findViewById(R.id.ll_sex);
		ll_volk = (LinearLayout) layout.findViewById(R.id.ll_volk);
		tv_birth = (TextView) layout.findViewById(R.id.tv_birth);
		tv_checkindate = (TextView) layout.findViewById(R.id.tv_checkindate);
		et_name = (EditText) layout.findViewById(R.id.et_name);
		tv_sex = (TextView) layout.findViewById(R.id.tv_sex);
		tv_volk = (TextView) layout.findViewById(R.id.tv_volk);
		et_address = (EditText) layout.findViewById(R.id.et_address);
		et_idcard = (EditText) layout.findViewById(R.id.et_idcard);
		iv_idcard = (ImageView) layout.findViewById(R.id.iv_idcard);
		tv_fh = (TextView) layout.findViewById(R.id.tv_fh);
		tv_adddate = (TextView) layout.findViewById(R.id.tv_adddate);
		et_mobile = (EditText) layout.findViewById(R.id.et_mobile);
		tv_peoplenum = (TextView) layout.findViewById(R.id.tv_peoplenum);

		layout.findViewById(R.id.ll_people_num).setVisibility(View.GONE);
		layout.findViewById(R.id.ll_checkintype).setVisibility(View.GONE);

		ll_domestic.addView(layout);
	}

	private void init() {
		baiduInit();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			roomId = bundle.getString("roomId");
			houseId = bundle.getString("houseId");
			roomNum = bundle.getString("roomNum");
			title = bundle.getString(TITLE, "");

			if (StringUtils.isNotBlank(roomNum)) {
				tv_fh.setText(roomNum);
			}

			// Without an id nothing is loaded, so the form stays empty and submit returns at once.
			if (StringUtils.isNotBlank(id)) {
				// Closed by roomRentMsgDetailHandler when the response arrives.
				LoadDialog.show(mContext);
				new Thread(new RoomRentMsgDetailThread()).start();
			}

			if (StringUtils.isNotBlank(houseId)) {
				// The room list loads independently of the detail and shows no load dialog.
				new Thread(new RoomListThread()).start();
			}

			if (StringUtils.isNotBlank(title)) {
				initTitle(title);
			}
		}
	}
	
	public void handler_birth(View v) {
		showBirthDialog();
	}

	private void showBirthDialog() {
		Calendar calendar = Calendar.getInstance();

		// The picker opens on today's date.
		DatePickerDialog dialog = new DatePickerDialog(mContext, 3, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Builds a zero-padded yyyy-MM-dd string; DatePicker months are zero-based, so
				// year 1990, monthOfYear 2, dayOfMonth 5 gives "1990-03-05".
				String birth = (year + "-");

				if (monthOfYear + 1 < 10) {
					birth += "0" + (monthOfYear + 1);
				} else {
					birth += (monthOfYear + 1);
				}

				birth += "-";

				if (dayOfMonth < 10) {
					birth += "0" + dayOfMonth;
				} else {
					birth += dayOfMonth;
				}

				// The record is only updated once it has loaded; before that only the label
				// changes.
				if (mRoomRentMsg != null) mRoomRentMsg.setBirthDay(birth);
				tv_birth.setText(birth);
			}

		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		dialog.show();
	}

	public void handler_volk(View v) {
		// Rebinds tv_volk to the TextView found inside the tapped view, so the chosen nation is
		// written to that label.
		tv_volk = (TextView) v.findViewById(R.id.tv_volk);
		select_list_mode = SelectItemEnums.NATION.getKey();
		show_volk_item("请选择民族");
	}

	public void handler_list_item_select(View v) {
		if (dialog_show_volk != null) {
			dialog_show_volk.dismiss();
		}

		// The mode set by the opener decides how the tag is read.
		SelectItemEnums e = SelectItemEnums.getByKey(select_list_mode);

		/** 民族选择 */
		if (SelectItemEnums.NATION == e) {
			// The tag is a nation key; unknown keys leave the label and record unchanged.
			String key = (String) v.getTag();
			NationEnums ne = NationEnums.getByKey(key);
			if (ne != null) {
				tv_volk.setText(ne.getValue());
				if (mRoomRentMsg != null) mRoomRentMsg.setNational(key);
			}
		}

		/** 新增租户 选择房间 */
		if (SelectItemEnums.ROOM == e) {
			dialog_show_roomlist.dismiss();
			// The tag is an index into roomList; out-of-range values are ignored, and a valid one
			// replaces roomId so submit uses the picked room.
			int position = (Integer) v.getTag();
			if (position >= 0 && position < roomList.size()) {
				RoomDetail roomDetail = roomList.get(position);
				roomId = roomDetail.getId();
				roomNum = roomDetail.getRoomNum();
				tv_fh.setText(roomNum);
			}
		}
	}

	public void handler_sex(View v) {
		showSex();
	}

	public void handle_sex_enter(View v) {
		// The dialog is closed first, so an unknown key still dismisses it without changing
		// anything.
		String key = (String) v.getTag();
		dialog_show_sex.dismiss();
		SexEnums se = SexEnums.getByKey(key);

		if (se != null) {
			if (mRoomRentMsg != null) mRoomRentMsg.setSex(key);
			tv_sex.setText(se.getValue());
		}
	}

	public void handler_checkintype(View v) {
		showCheckinType();
	}

	public void handler_checkintype_select(View v) {
		dialog_show_checkintype.dismiss();
		String key = (String) v.getTag();
		CheckInTypeEnums e = CheckInTypeEnums.getByKey(key);
		if (e != null) {
			// Kept in a field rather than on the record until the save thread runs.
			checkinType = key;
			tv_checkintype.setText(e.getValue());
		}
	}

	public void handler_room_select(View V) {
	}

	/**
	 * Checks room, name, mobile and id card in that order, toasting and stopping at the first
	 * failure. Each value that passes is written to mRoomRentMsg straight away, so a submit that
	 * stops later still leaves the earlier fields already set on the record.
	 */
	public void handler_submit(View v) {
		if (mRoomRentMsg == null) {
			return;
		}

		if (StringUtils.isBlank(roomId)) {
			toast("请选择入住房间！");
			return;
		}

		mRoomRentMsg.setRoomId(roomId);

		String name = et_name.getText().toString();
		if (StringUtils.isBlank(name)) {
			toast("请输入名字！");
			return;
		}
		mRoomRentMsg.setName(name);

		String mobile = et_mobile.getText().toString();
		if (StringUtils.isBlank(mobile)) {
			toast("请填写入住人联系电话");
			return;
		}
		// Up to 13 characters are accepted; a 14-character number is rejected.
		if (mobile.length() > 13) {
			toast("入住人联系电话过长");
			return;
		}
		mRoomRentMsg.setMobile(mobile);

		String idcard = et_idcard.getText().toString();
		if (StringUtils.isBlank(idcard)) {
			toast("请输入身份证号码！");
			return;
		}

		// The validator runs only when the number differs from the loaded value, so an unchanged
		// loaded number is sent without validation.
		if (!idcard.equals(mRoomRentMsg.getIdCardValue())) {
			IdCardValidator idCardValidator = new IdCardValidator();
			if (!idCardValidator.isValidatedAllIdcard(idcard)) {
				toast("身份证号码错误！");
				return;
			}
		}
		mRoomRentMsg.setIdCard(idcard);

		// The address is optional; a blank value is stored as is.
		String address = et_address.getText().toString();
		mRoomRentMsg.setHomeAddress(address);

		// The tag is the crop path set in onActivityResult. With no scan in this session, an empty
		// picture string is sent even if the loaded record had one.
		String filePath = (String) iv_idcard.getTag();
		if (StringUtils.isBlank(filePath)) {
			mRoomRentMsg.setPicString("");
		} else {
			// The scan is downscaled, compressed and Base64-encoded before being placed on the
			// record.
			Bitmap bitmap = BitmapUtils.getSmallBitmap(filePath);
			Bitmap compressImage = BitmapUtils.compressImage(bitmap);
			String base64ToBitmap = BitmapUtils.bitmapToBase64(compressImage);
			mRoomRentMsg.setPicString(base64ToBitmap);
		}

		// Closed by roomRentMsgChangeHandler.
		LoadDialog.show(mContext);

		new Thread(new RoomRentMsgChangeThread()).start();
	}
	
	/**
	 * Opens the card-scan screen with an output folder, match and normal frame colours, a key and
	 * tip text; request code 112 is matched in onActivityResult.
	 */
	public void onTakingPictureEvent(View v) {
		Intent it = new Intent(this, ISCardScanActivity.class);
		// 裁切图像保存的文件夹
		it.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
		// 画框的颜色，例如红色
		int color = 0xffff0000;// 红色
		it.putExtra("EXTRA_KEY_COLOR_MATCH", color);
		// 画框的颜色，例如绿色
		int color2 = 0xff00ff00;// 绿色
		it.putExtra("EXTRA_KEY_COLOR_NORMAL", color2);
		// 申请的appkey
		String appkey = "YOUR_APP_KEY";
		it.putExtra("EXTRA_KEY_APP_KEY", appkey);
		// 扫描界面上方显示文字完全自定义
		it.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");
		startActivityForResult(it, 112);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and a non-null intent are checked; resultCode is not examined.
		if (requestCode == 112 && data != null) {
			// 压缩图像的路径
			String imagePath = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
			// 裁切图像的路径
			String cropPath = data.getStringExtra("EXTRA_KEY_RESULT_AVATAR");
			try {
				// The cropped image is shown and its path stored as the view tag for submit, and
				// the full image is deleted; on IOException the preview and tag are left as they
				// were.
				Bitmap revitionImageSize = ReadImgToBinary.revitionImageSize(cropPath);
				// 删除原始图
				deleteImageFile(imagePath);
				iv_idcard.setImageBitmap(revitionImageSize);
				iv_idcard.setTag(cropPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// 入住租户详情回调函数
	Handler roomRentMsgDetailHandler = new Handler() {
		// Code 200 carries the record JSON under "result" and 300 carries an error under "msg";
		// any other code only closes the load dialog.
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String result = data.getString("result");
				// The parsed record becomes the shared state that the pickers and submit modify.
				mRoomRentMsg = (RoomRentMsg) BaseActivity.stringToJsonObject(result, new TypeToken<RoomRentMsg>() {
				}.getType());
				if (mRoomRentMsg != null) {
					// The loaded record's room overrides the roomId from the intent.
					roomId = mRoomRentMsg.getRoomId();

					if (StringUtils.isNotBlank(mRoomRentMsg.getPicString())) {
						iv_idcard.setImageBitmap(BitmapUtils.base64ToBitmap(mRoomRentMsg.getPicString()));
					}

					CheckInTypeEnums checkInTypeEmums = CheckInTypeEnums.getByKey(mRoomRentMsg.getIsHouseOwner());

					// 入住类别一栏已隐藏，未绑定控件
					if (checkInTypeEmums != null && tv_checkintype != null) {
						tv_checkintype.setText(checkInTypeEmums.getValue());
					}

					String checkinDate = mRoomRentMsg.getCheckinDate();
					if (StringUtils.isNotBlank(checkinDate)) {
						// Server timestamps in "yyyy-MM-dd HH:mm:ss" are cut down to the date part
						// for display.
						checkinDate = DateUtil.stringToStr(checkinDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
					}
					tv_checkindate.setText(checkinDate);

					tv_peoplenum.setText(mRoomRentMsg.getPeopleNum());
					tv_adddate.setText(mRoomRentMsg.getAddDate());

					String roomBirthDay = mRoomRentMsg.getBirthDay();
					if (StringUtils.isNotBlank(roomBirthDay)) {
						roomBirthDay = DateUtil.stringToStr(roomBirthDay, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
					}
					tv_birth.setText(roomBirthDay);

					et_name.setText(mRoomRentMsg.getName());
					et_mobile.setText(mRoomRentMsg.getMobile());
					et_address.setText(mRoomRentMsg.getHomeAddress());
					// Submit compares the field against this same value to decide whether to
					// validate it.
					et_idcard.setText(mRoomRentMsg.getIdCardValue());

					SexEnums sexEnum = SexEnums.getByKey(mRoomRentMsg.getSex());
					if (sexEnum != null) {
						tv_sex.setText(sexEnum.getValue());
					}

					NationEnums nationEnum = NationEnums.getByKey(mRoomRentMsg.getNational());
					if (nationEnum != null) {
						tv_volk.setText(nationEnum.getValue());
					}
				}

				break;
			case 300:
				String msg2 = data.getString("msg");
				toast(msg2);
				break;
			}
		}
	};

	// 入住租户修改回调函数
	Handler roomRentMsgChangeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 200 closes the screen after a success toast; any other code shows the server's
			// message and stays.
			LoadDialog.dismiss();
			Bundle data = msg.getData();
			String msg2 = data.getString("msg");
			int what = msg.what;
			if (what == 200) {
				toast("修改成功！");
				finish();
			} else {
				toast(msg2);
			}
		}
	};

	// 获取入住租户详情线程类
	class RoomRentMsgDetailThread implements Runnable {
		@Override
		public void run() {
			// The request is sent only when a stored user with a non-blank user id exists;
			// otherwise, or on an exception, no message reaches the handler.
			try {
				Userdata mUserdata = getUserDataForSharedPreferences(mContext);
				if (mUserdata != null) {
					if (StringUtils.isNotBlank(mUserdata.getUserid())) {
						RoomDetail json = new RoomDetail();
						json.setId(id);
						// The request body is a RoomDetail carrying only the record id.
						StringBuilder param = createRequestParameter("600006", json);
						String doPost = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
						handlerCallback(roomRentMsgDetailHandler, doPost);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取房间列表信息
	class RoomListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata mUserdata = getUserDataForSharedPreferences(mContext);
				if (mUserdata != null) {
					if (StringUtils.isNotBlank(mUserdata.getUserid())) {
						RoomDetail json = new RoomDetail();
						json.setHouseId(houseId);
						// The request body is a RoomDetail carrying only the house id.
						StringBuilder param = createRequestParameter("400101", json);
						String doPost = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
						handlerCallback(roomListHandler, doPost);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取房间列表信息
	Handler roomListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 200:
				String result = data.getString("result");
				List<RoomDetail> rooms = (List<RoomDetail>) BaseActivity.stringToJsonObject(result, new TypeToken<List<RoomDetail>>() {
				}.getType());
				// The list is cleared before refilling, so an empty or unparsable response leaves
				// it empty rather than stale.
				roomList.clear();
				if (ObjectUtil.isNotEmpty(rooms)) {
					roomList.addAll(rooms);
				}
				break;
			case 300:
				String msg2 = data.getString("msg");
				toast(msg2);
				break;
			}
		}
	};

	// 修改入住租户详情线程类
	class RoomRentMsgChangeThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata mUserdata = getUserDataForSharedPreferences(mContext);
				if (mUserdata != null) {
					if (StringUtils.isNotBlank(mUserdata.getUserid())) {
						// Stamps the organisation, location when available, user id and any picked
						// check-in type onto the shared record on this background thread, then
						// posts it.
						mRoomRentMsg.setAddOrgId(mUserdata.getOrgId());
						
						if(mLatLng != null) {
							mRoomRentMsg.setLat(mLatLng.latitude + "");
                            mRoomRentMsg.setLng(mLatLng.longitude + "");
						}

						mRoomRentMsg.setAddUser(mUserdata.getUserid());
						if (StringUtils.isNotBlank(checkinType)) {
							mRoomRentMsg.setIsHouseOwner(checkinType);
						}
						StringBuilder json = createRequestParameter("600005", mRoomRentMsg);
						String doPost = HttpUtil.doPost(Constant.getHTTP_POST_URL(), json);
						handlerCallback(roomRentMsgChangeHandler, doPost);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
