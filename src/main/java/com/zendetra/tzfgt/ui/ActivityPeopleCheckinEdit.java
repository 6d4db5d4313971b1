/*
 * Runs a single-person check-in form: optional health-code details passed in the intent prefill
 * it, and the house's room list is fetched in the background for the room picker. Picker and date
 * callbacks write into a shared RoomRentMsg and into the roomId, peoplePicPath and uploadImaID
 * fields. On submit, the form is validated, then a fresh single-thread executor runs an optional
 * photo upload and then the check-in post, in that order. Results come back to main-thread
 * handlers; a success clears the form for the next person and marks the screen so that leaving it
 * returns result 81.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.JKMInfo;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.JKMEnums;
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
import com.zendetra.tzfgt.view.custom_camera.camera.PhotoCameraActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/***
 *   单人入住登记
 */

public class ActivityPeopleCheckinEdit extends BaseActivity {

	public LinearLayout ll_sex;//性别点击选择
	public LinearLayout ll_volk;//民族点击选择
	public TextView tv_volk;//民族
	public EditText et_mobile;//电话
	public TextView tv_checkindate;//入住日期
	/**
	 * Self reference used as the Context for dialogs, preferences and inflation, including from
	 * the background runnables.
	 */
	ActivityPeopleCheckinEdit mContext = this;
	public EditText et_name;//姓名
	public TextView tv_sex;//性别
	private RoomRentMsg mRoomRentMsg;
	public ImageView iv_idcard;//身份证图片
	private String roomId;
	private String roomNum;
	public TextView tv_fh;//房号
	public EditText et_idcard;//身份证号码
	public EditText et_address;//地址
	private String checkInType;
	public TextView tv_birth;//出生日期
	private String houseId;
	private String checkindate;
	private String select_list_mode;
	public ImageView iv_delete;//清空按钮
	/**
	 * Set to "1" only by checkinHandler on a successful post; both back paths then report result
	 * 81 to the caller.
	 */
	private String ischeckin = "0";//是否登记成功 1为成功

	public static final String PEOPLE_RELATION = "PEOPLE_RELATION";//人员关系
	public TextView localCheckInTypeView;
	/**
	 * Tag of localCheckInTypeView captured at submit: "1" requires mobile and ID number, "3"
	 * requires a birth date; it is also sent as the people relation.
	 */
	private String localCheckInType;
	//健康码
	public TextView tv_jkm_mffd, tv_jkm_mzt, tv_jkm_hmcmyy;
	private LinearLayout ll_domestic;
	public TextView peopleNumView;
	/**
	 * Set only by activity result 19 and cleared by clear(); when non-empty at submit, this file
	 * is compressed and uploaded before the check-in.
	 */
	String peoplePicPath;
	JKMInfo jkmInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_edit);//填充布局
		BaseApplication.getInstance().addActivity(this);
		initTitle("入住登记");
		findView();
		init();
	}

	private void findView() {
		ll_domestic = findViewById(R.id.ll_domestic);
		// The form fields live in this inflated row, so they are looked up on it before it is
		// attached.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_domestic_list,
				null);
		tv_jkm_mffd = layout.findViewById(R.id.tv_jkm_mffd);
		tv_jkm_mzt = layout.findViewById(R.id.tv_jkm_mzt);
		tv_jkm_hmcmyy = layout.findViewById(R.id.tv_jkm_hmcmyy);

		ll_sex = layout.findViewById(R.id.ll_sex);
		ll_volk = layout.findViewById(R.id.ll_volk);
		tv_birth = layout.findViewById(R.id.tv_birth);
		tv_checkindate = layout.findViewById(R.id.tv_checkindate);
		et_name = layout.findViewById(R.id.et_name);
		tv_sex = layout.findViewById(R.id.tv_sex);
		tv_volk = layout.findViewById(R.id.tv_volk);
		localCheckInTypeView = layout.findViewById(R.id.tv_local_check_in_type);
		et_address = layout.findViewById(R.id.et_address);
		et_idcard = layout.findViewById(R.id.et_idcard);
		iv_idcard = layout.findViewById(R.id.iv_idcard);
		iv_delete = layout.findViewById(R.id.iv_delete);
		tv_fh = layout.findViewById(R.id.tv_fh);
		et_mobile = layout.findViewById(R.id.et_mobile);
		peopleNumView = layout.findViewById(R.id.tv_people_num);
		// Once attached, activity-level findViewById also reaches these views, as onActivityResult
		// relies on.
		ll_domestic.addView(layout);
	}

	private void init() {
		mRoomRentMsg = new RoomRentMsg();
		Bundle extras = getIntent().getExtras();
		// Extras may be absent, leaving every key null; the blank checks below then skip room
		// loading and preselection.
		if (extras != null) {
			checkInType = extras.getString("checkInType");
			houseId = extras.getString("houseId");
			roomId = extras.getString("roomId");
			roomNum = extras.getString("roomNum");
			jkmInfo = (JKMInfo) extras.getSerializable("jkm_info");
		}

		if (jkmInfo != null) {
			et_name.setText(jkmInfo.getName());
			et_mobile.setText(jkmInfo.getPhone());
			et_idcard.setText(jkmInfo.getIdcardNo());

			tv_jkm_mffd.setText(jkmInfo.getCityNo());
			// The tag holds the code that submit sends; the text is only what the user sees.
			tv_jkm_mffd.setTag(jkmInfo.getCityNo());
			if (!TextUtils.isEmpty(jkmInfo.getLevel())) {
				JKMEnums byKey = JKMEnums.getByKey(jkmInfo.getLevel());
				if (byKey != null) {
					tv_jkm_mzt.setText(byKey.getValue());
					tv_jkm_mzt.setTag(byKey.getKey());
					// A reason is shown only for levels other than GREEN; an unknown level key
					// leaves all three health fields empty.
					if (byKey != JKMEnums.GREEN) {
						tv_jkm_hmcmyy.setText(jkmInfo.getReason());
					}
				}
			}

		}

		if (StringUtils.isNotBlank(houseId)) {
			mRoomRentMsg.setHouseId(houseId);
			// The room list is fetched only when a house is known; without it roomList stays empty
			// and the room picker only shows a toast.
			new Thread(new RoomListThread()).start();
		}
		// A room is preselected only when both its number and its id were passed.
		if (StringUtils.isNotBlank(roomNum) && StringUtils.isNotBlank(roomId)) {
			tv_fh.setText(roomNum);
			mRoomRentMsg.setRoomId(roomId);
		}
		baiduInit();
		init_list();
	}

	/***
	 *  初始化默认入住时间和入住人数
	 */
	private void init_list() {
		// Defaults to the current time with seconds, e.g. "2024-03-01 14:05:09"; picking a date
		// later replaces it with midnight of that day.
		checkindate = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
		mRoomRentMsg.setCheckInTime(checkindate);
		tv_checkindate.setText(checkindate);
		peopleNumView.setText("1");
	}

	/***
	 *    清空所有内容
	 */
	public void handler_delete(View v) {
		clear();
	}

	/**
	 * Resets the form after a successful check-in or on the delete button. The message is rebuilt
	 * without a check-in time, so a new submit asks for a date again.
	 */
	private void clear() {
		tv_birth.setText("");//出生日期
		tv_jkm_mffd.setText("");
		tv_jkm_mffd.setTag(null);
		tv_jkm_mzt.setText("");
		tv_jkm_mzt.setTag(null);
		tv_jkm_hmcmyy.setText("");
		tv_checkindate.setText("");//入住日期
		et_mobile.setText("");
		et_name.setText("");//姓名
		tv_sex.setText("");
		tv_volk.setText("");
		et_address.setText("");
		et_idcard.setText("");
		iv_idcard.setImageBitmap(null);
		peoplePicPath = null;
		uploadImaID = null;
		// Back to adult, code "1", which makes mobile and ID number mandatory again.
		localCheckInTypeView.setText("成人");
		localCheckInTypeView.setTag("1");
		// A fresh message drops every previously chosen field, but houseId and roomId are kept so
		// the house and the selected room survive.
		mRoomRentMsg = new RoomRentMsg();
		if (StringUtils.isNotBlank(houseId)) {
			mRoomRentMsg.setHouseId(houseId);
		}
		mRoomRentMsg.setRoomId(roomId);
	}

	/***
	 *   选择房间
	 */
	public void handler_room_select(View v) {
		// roomList fills only after RoomListThread's response reaches roomListHandler, so an early
		// tap gets the toast.
		if (ObjectUtil.isEmpty(roomList)) {
			toast("该出租房暂无房间...");
		} else {
			// The mode tells handler_list_item_select whether a tapped item is a nation or a room.
			select_list_mode = SelectItemEnums.ROOM.getKey();
			showRoomList(mContext, "请选择房间", roomList);
		}
	}

	/***
	 *  选择成人或儿童
	 */
	public void onLocalCheckInTypeEvent(View v) {
		localCheckInTypeDialog.dismiss();
		// Any tag other than "1" shows the child label but keeps its own code, e.g. "3", which
		// submit checks for the birth-date rule.
		String typeCode = (String) v.getTag();
		if ("1".equals(typeCode)) {
			localCheckInTypeView.setText("成人");
			localCheckInTypeView.setTag(typeCode);
		} else {
			localCheckInTypeView.setText("儿童");
			localCheckInTypeView.setTag(typeCode);
		}
	}

	/***
	 *  选择民族
	 */
	public void handler_volk(View v) {
		// Rebinds tv_volk to the label inside the tapped row, which handler_list_item_select then
		// fills.
		tv_volk = v.findViewById(R.id.tv_volk);
		select_list_mode = SelectItemEnums.NATION.getKey();
		show_volk_item("请选择民族");
	}

	/***
	 *  对民族或房间进行选择
	 */
	public void handler_list_item_select(View v) {
		if (dialog_show_volk != null) {
			dialog_show_volk.dismiss();
		}

		// Both pickers share this click handler; select_list_mode, set when the list was opened,
		// decides how the tag is read.
		SelectItemEnums mode = SelectItemEnums.getByKey(select_list_mode);

		if (SelectItemEnums.NATION == mode) {
			// For nations the tag is the enum key string; an unknown key leaves both the label and
			// the message unchanged.
			String group_id = (String) v.getTag();
			NationEnums groupEnum = NationEnums.getByKey(group_id);
			if (groupEnum != null) {
				tv_volk.setText(groupEnum.getValue());
				mRoomRentMsg.setNational(group_id);
			}
		}
		if (SelectItemEnums.ROOM == mode) {
			dialog_show_roomlist.dismiss();
			// For rooms the tag is an Integer index into roomList; out-of-range indexes are
			// ignored.
			int index = (Integer) v.getTag();
			if (index >= 0 && index < roomList.size()) {
				RoomDetail item = roomList.get(index);
				// Only the field changes here; submit copies roomId into the message.
				roomId = item.getId();
				roomNum = item.getRoomNum();
				tv_fh.setText(roomNum);
			}
		}
	}

	/***
	 * 性别选择
	 */
	public void handler_sex(View v) {
		showSex();
	}

	/***
	 *  确认所选性别
	 */
	public void handle_sex_enter(View v) {
		String optValue = (String) v.getTag();
		dialog_show_sex.dismiss();
		// Unknown keys are ignored, keeping the previous sex.
		SexEnums item = SexEnums.getByKey(optValue);
		if (item != null) {
			mRoomRentMsg.setSex(optValue);
			tv_sex.setText(item.getValue());
		}
	}

	/**
	 * Formats bytes as lowercase hex, two digits per byte: {10, -5} gives "0a" (10 → "a" padded)
	 * plus "fb" (0xFF & -5 = 251), so "0afb".
	 */
	public String byte2hex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		String tmp = null;
		for (int i = 0; i < bytes.length; i++) {
			// 将每个字节与0xFF进行与运算，再转化为16进制
			tmp = Integer.toHexString(0xFF & bytes[i]);
			if (tmp.length() == 1) {// 每个字节输出2个16进制位，不足补0
				sb.append("0" + tmp);
			} else {
				sb.append(tmp);
			}
		}
		return sb.toString();
	}

	/***
	 * 选择出生日期
	 */
	public void handler_birth(View v) {
		// getToday's year, month and day strings are parsed to seed the dialog.
		String[] today = getToday();
		createDateDialog(Integer.parseInt(today[0]), Integer.parseInt(today[1]),
				Integer.parseInt(today[2]));
		datePickerDialog.show();

		datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				String selectDate = year + "-" + month + "-" + day;
				// The message gets midnight appended, but submit later overwrites the birthday
				// with the bare label text.
				mRoomRentMsg.setBirthDay(selectDate + " 00:00:00");
				tv_birth.setText(selectDate);
			}
		});
	}

	/***
	 * 选择入住日期
	 */
	public void handler_checkindate(View v) {
		String[] today = getToday();
		createDateDialog(Integer.parseInt(today[0]), Integer.parseInt(today[1]),
				Integer.parseInt(today[2]));
		datePickerDialog.show();

		datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				String selectDate = year + "-" + month + "-" + day;
				// Overrides the default "now" time from init_list with midnight of the picked day.
				mRoomRentMsg.setCheckInTime(selectDate + " 00:00:00");
				tv_checkindate.setText(selectDate);
			}
		});

	}

	class RoomListThread implements Runnable {

		@Override
		public void run() {
			try {

				// Without a logged-in user the request is skipped and the room list stays empty.
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata == null || StringUtils.isBlank(userdata.getUserid())) {
					return;
				}

				RoomDetail entity = new RoomDetail();
				entity.setHouseId(houseId);
				StringBuilder parameter = createRequestParameter("400101", entity);
				String responseBody = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
				// The response reaches roomListHandler through handlerCallback; exceptions are
				// only printed.
				handlerCallback(roomListHandler, responseBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private List<RoomDetail> roomList = new ArrayList<RoomDetail>();
	Handler roomListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 得到消息中的Bundle 数据包对象
			Bundle data = msg.getData();
			switch (msg.what) {
				case 200:// 处理成功
					String responseBodyStr = data.getString("result");
					// On success the "result" string is parsed as a JSON array of RoomDetail.
					List<RoomDetail> rooms = (List<RoomDetail>) stringToJsonObject(responseBodyStr, new TypeToken<List<RoomDetail>>() {
					}.getType());

					// The list is replaced, not appended, so a repeated fetch cannot duplicate
					// rooms.
					roomList.clear();
					if (ObjectUtil.isNotEmpty(rooms)) {
						roomList.addAll(rooms);
					}

					break;
				case 300:// 后台异常
					String message = data.getString("msg");
					toast(message);
					break;
				default:// 未知
					break;
			}
		}
	};

	/***
	 * 点击提交按钮
	 */
	public void handler_submit(View v) {
		// Read once here and shared with CheckInThread, which sends it as the people relation.
		localCheckInType = (String) localCheckInTypeView.getTag();

		// Checks run in form order; the first failure shows a toast and nothing is sent.
		if (StringUtils.isBlank(roomId)) {
			toast("请选择入住房间！");
			return;
		}
		mRoomRentMsg.setRoomId(roomId);

		if (StringUtils.isBlank(mRoomRentMsg.getCheckInTime())) {
			toast("请选择入住时间！");
			return;
		}

		String name = et_name.getText().toString();
		if (StringUtils.isBlank(name)) {
			toast("请输入名字！");
			return;
		}
		mRoomRentMsg.setName(name);

		String mobile = et_mobile.getText().toString();
		if ("1".equals(localCheckInType) && StringUtils.isBlank(mobile)) {
			toast("请填写入住人联系电话");
			return;
		}

		// At most 13 characters; a blank mobile is accepted for non-adults.
		if (StringUtils.isNotBlank(mobile) && mobile.length() > 13) {
			toast("入住人联系电话过长");
			return;
		}

		mRoomRentMsg.setMobile(mobile);

		// Prefilled with "1" by init_list and not reset by clear().
		String peopleNum = peopleNumView.getText().toString();
		if (StringUtils.isBlank(peopleNum)) {
			toast("请填写入住人数！");
			return;
		}
		mRoomRentMsg.setPeopleNum(peopleNum);

		String idCard = et_idcard.getText().toString();
		//身份证核对
		if ("1".equals(localCheckInType) && StringUtils.isBlank(idCard)) {
			toast("请输入身份证号码！");
			return;
		}
		IdCardValidator idCardValidator = new IdCardValidator();
		// An ID number is checked whenever given, even when not required.
		if (StringUtils.isNotBlank(idCard) && !idCardValidator.isValidatedAllIdcard(idCard)) {
			toast("身份证号码错误！");
			return;
		}
		mRoomRentMsg.setIdCard(idCard);

		String address = et_address.getText().toString();
		mRoomRentMsg.setAddress(address);

		String birthDay = tv_birth.getText().toString();
		if ("3".equals(localCheckInType) && StringUtils.isBlank(birthDay)) {
			toast("儿童需要填写出生日期");
			return;
		}
		mRoomRentMsg.setBirthDay(birthDay);

		//健康码操作
		String mffdCode = (String) tv_jkm_mffd.getTag();
		if (!TextUtils.isEmpty(mffdCode)) {
			mRoomRentMsg.setMffd(mffdCode);
		}

		String mztCode = (String) tv_jkm_mzt.getTag();
		if (!TextUtils.isEmpty(mztCode)) {
			mRoomRentMsg.setMzt(mztCode);
		}

		String hmcmyy = (String) tv_jkm_hmcmyy.getText();
		if (!TextUtils.isEmpty(hmcmyy)) {
			mRoomRentMsg.setHmcmyy(hmcmyy);
		}

		LoadDialog.show(mContext);
		// A new executor per submission; being single-threaded, the upload queued first finishes
		// before CheckInThread reads uploadImaID.
		pool = Executors.newSingleThreadExecutor();
		//判断是否上传图片
		check2UploadPic(peoplePicPath, pool);
		pool.execute(new CheckInThread());
		// shutdown still runs the queued tasks; an upload failure calls shutdownNow, which drops
		// the queued check-in.
		pool.shutdown();
	}

	class CheckInThread implements Runnable {

		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata == null || StringUtils.isBlank(userdata.getUserid())) {
					return;
				}
				mRoomRentMsg.setAddOrgId(userdata.getOrgId());

				// Set only if the upload task succeeded earlier on the same executor.
				if (!TextUtils.isEmpty(uploadImaID))
					mRoomRentMsg.setFileId(uploadImaID);

				// Coordinates are sent only when a location is known.
				if (mLatLng != null) {
					mRoomRentMsg.setLat(mLatLng.latitude + "");
					mRoomRentMsg.setLng(mLatLng.longitude + "");
				}
				mRoomRentMsg.setCheckinType(checkInType);
				mRoomRentMsg.setPeopleRelation(localCheckInType);//人口关系 1=成人
				mRoomRentMsg.setAddUser(userdata.getUserid());
				StringBuilder parameter = createRequestParameter("600405", mRoomRentMsg);
				String responseBody = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
				handlerCallback(checkinHandler, responseBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler checkinHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every outcome, ending the loading shown at submit.
			LoadDialog.dismiss();
			// 得到消息中的Bundle 数据包对象
			Bundle data = msg.getData();
			String message = data.getString("msg");
			switch (msg.what) {
				case 200:// 处理成功

					toast("登记成功！");
					ischeckin = "1";
					// Clearing also keeps the house and room, so the next person can be entered
					// into the same room.
					clear();
					break;
				default: // 处理出错
					toast(message);
					break;
			}
		}
	};
	/**
	 * Recreated on each submit; upload failures stop it to cancel the pending check-in.
	 */
	ExecutorService pool;

	@Override
	public void handler_back(View view) {
		if ("1".equals(ischeckin)) {
			setResult(81);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true, so keys other than back get no default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if ("1".equals(ischeckin)) {
				setResult(81);
			}
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 拍照
	 */
	public void onTakingPictureEvent(View v) {
		PhotoCameraActivity.navToCamera(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Result 19 delivers a photo path under "result"; only this path is stored for upload.
			case 19:
				if (resultCode == RESULT_OK && data != null) {
					peoplePicPath = data.getStringExtra("result");
					try {
						ImageView ivCash = (ImageView) findViewById(R.id.iv_idcard);
						ivCash.setScaleType(ImageView.ScaleType.FIT_XY);
						// The bitmap is rotation-corrected before display; a read failure keeps
						// the old image but the path stays set.
						ivCash.setImageBitmap(BitmapUtils.amendRotatePhoto(peoplePicPath, mContext));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 112:
				if (data != null) {
					String imgPath = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
					String avatarPath = data.getStringExtra("EXTRA_KEY_RESULT_AVATAR");
					try {
						// Without an avatar path nothing changes and the full image is kept.
						if (StringUtils.isBlank(avatarPath))
							return;
						Bitmap bp = ReadImgToBinary.revitionImageSize(avatarPath);
						// Only the avatar is kept; it is shown and stored as the view's tag, not
						// in peoplePicPath.
						deleteImageFile(imgPath);
						iv_idcard.setImageBitmap(bp);
						iv_idcard.setTag(avatarPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
		}

	}

	/**
	 * Written by the upload task, read by CheckInThread and reset by clear().
	 */
	String uploadImaID;

	private void check2UploadPic(final String picPath, ExecutorService pool) {
		// An empty path queues nothing and the check-in is sent without a file id.
		if (!TextUtils.isEmpty(picPath)) {
			UploadImageThread thread = new UploadImageThread();
			try {
				Bitmap bitMapTemp = ReadImgToBinary.revitionImageSize(picPath);
				File file = new File(Constant.SDCARD_BASE_PATH);
				if (!file.exists())
					file.mkdirs();
				// The image is re-encoded with 50 * 1024 = 51200 as the size argument and written
				// to a fixed temp path under the base directory created above.
				thread.mFile = BitmapUtils.bytesToImageFile(ReadImgToBinary.bitmapBytes(bitMapTemp, 50 * 1024), Constant.SDCARD_PIC_PATH_TEMP);
			} catch (IOException e) {
				e.printStackTrace();
			}
			pool.execute(thread);
		}
	}

	class UploadImageThread implements Runnable {
		public File mFile;

		@Override
		public void run() {
			try {
				RequestBase requestBase = new RequestBase();
				Map<String, String> paramMap = createRequestMap("0000011", requestBase);
				String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), paramMap, mFile);
				// The reply is JSON whose "status" must be "200" and whose "result" holds the
				// FileDetail.
				JSONObject jsonObject = new JSONObject(result);
				String responseBody = jsonObject.getString("result");
				String status = jsonObject.getString("status");
				if ("200".equals(status)) {
					FileDetail file = (FileDetail) stringToJsonObject(responseBody, new TypeToken<FileDetail>() {
					}.getType());
					if (file != null)
						uploadImaID = file.getId();
				} else {
					LoadDialog.dismiss();
					toast("图片上传失败");
					// Stopping the executor drops the queued check-in, so no registration is sent
					// without its photo.
					pool.shutdownNow();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LoadDialog.dismiss();
				toast("图片上传失败");
				pool.shutdownNow();
			}
		}
	}
}
