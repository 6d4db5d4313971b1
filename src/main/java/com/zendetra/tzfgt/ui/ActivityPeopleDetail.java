/*
 * Loads one local resident's check-in record from the server, shows it in a separately inflated
 * form, lets the user edit it and posts it back. onCreate reads the intent extras and starts
 * background threads that fetch the record and the house's room list. Their responses reach the
 * main thread through Handlers that take 200 as a result and 300 as an error message. The pickers
 * write sex, nation and birthday into the shared mRoomRentMsg as they are chosen, and
 * handler_submit validates and copies in the typed fields. Submit then runs an optional photo
 * upload and the save request, in that order, on one single-thread executor.
 */
package com.zendetra.tzfgt.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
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
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ActivityPeopleDetail extends BaseActivity {

	/**
	 * Used as the Context for dialogs, the layout inflater, the loading dialog and the
	 * shared-preferences lookup in the worker threads.
	 */
	ActivityPeopleDetail mContext = this;
	private String id;
	private String houseId;
	private String roomId;
	private String roomNum;
	public TextView tv_checkindate;
	public TextView tv_peoplenum;
	public TextView tv_birth;
	public EditText et_name;
	public EditText et_mobile;
	public EditText et_idcard;
	public EditText et_address;
	public TextView tv_sex;
	public LinearLayout ll_sex;
	public TextView tv_volk;
	public LinearLayout ll_volk;
	public TextView tv_fh;
	public TextView tv_jkm_mffd;
	public TextView tv_jkm_mzt;
	public TextView tv_jkm_hmcmyy;
	public TextView localCheckInTypeView;

    /**
     * Holds "1" for adult or "3" for child. It is read from the tag of localCheckInTypeView at
     * submit time and sent as the people relation.
     */
    private String localCheckInType;

	public ImageView iv_idcard;
	private String select_list_mode;
	/**
	 * Path of the photo returned for requestCode 19; handler_submit uploads it only when it is
	 * non-empty.
	 */
	String peoplePicPath;
	private LinearLayout ll_domestic;
	private TextView tv_adddate;
	/**
	 * Intent extra key. When it is true, the load and the save use the re-check-in request codes,
	 * and the save clears the record id.
	 */
	public static final String RE_CHECK_IN = "RE_CHECK_IN";
	/**
	 * Intent extra key for an optional title that replaces the default one at the end of init.
	 */
	public static final String TITLE = "TITLE";
	private String title;
	private boolean isReCheckIn;
	/**
	 * Created anew on each submit. UploadImageThread calls shutdownNow on it, which drops the
	 * queued save task when the upload fails.
	 */
	ExecutorService pool;
	/**
	 * File id from a successful upload. RoomRentMsgChangeThread reads it afterwards on the same
	 * executor thread.
	 */
	String uploadImaID;
	public ImageView iv_delete;

	/**
	 * Rooms of the house, filled by roomListHandler and indexed by the Integer tag of a room row
	 * in handler_list_item_select.
	 */
	private List<RoomDetail> roomList = new ArrayList<RoomDetail>();
	/**
	 * Receives RoomListThread's response on the main thread. The list is replaced rather than
	 * appended to, and it stays empty when the parsed result is null or empty.
	 */
	Handler roomListHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");
				List<RoomDetail> roomDetails = (List<RoomDetail>) ActivityPeopleDetail.this
						.stringToJsonObject(result,
								new TypeToken<List<RoomDetail>>() {
								}.getType());
				// The list is cleared first so that a repeated load does not duplicate rooms.
				roomList.clear();
				if (ObjectUtil.isNotEmpty(roomDetails)) {
					roomList.addAll(roomDetails);
				}
				break;
			case 300:
				String error = bundle.getString("msg");
				ActivityPeopleDetail.this.toast(error);
				break;
			}
		}

	};

	/**
	 * Receives the record loaded by RoomRentMsgDetailThread and dismisses the loading dialog shown
	 * in init. It then copies the record into the form; from here on mRoomRentMsg is the object
	 * that the pickers and submit write into.
	 */
	Handler roomRentMsgDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");
				ActivityPeopleDetail.this.mRoomRentMsg = (RoomRentMsg) ActivityPeopleDetail.this
						.stringToJsonObject(result,
								new TypeToken<RoomRentMsg>() {
								}.getType());
                if (mRoomRentMsg != null){
                    tv_jkm_mffd.setText(mRoomRentMsg.getMffd());
                    // The tag keeps the raw value because handler_submit reads this field back
                    // from the tag, not from the displayed text.
                    tv_jkm_mffd.setTag(mRoomRentMsg.getMffd());
                    if (!TextUtils.isEmpty(mRoomRentMsg.getMzt())){
                        JKMEnums jkmEnums = JKMEnums.getByKey(mRoomRentMsg.getMzt());
                        if (jkmEnums != null){
                            tv_jkm_mzt.setText(jkmEnums.getValue());
                            // The text shows the enum's value while the tag stores its key, which
                            // submit sends back; an unknown key leaves both untouched.
                            tv_jkm_mzt.setTag(jkmEnums.getKey());
                            // The reason text is filled only for non-GREEN states, so for GREEN it
                            // keeps what the layout already shows.
                            if (jkmEnums != JKMEnums.GREEN){
                                tv_jkm_hmcmyy.setText(mRoomRentMsg.getHmcmyy());
                            }
                        }
                    }
                }
				// The server's room id overrides the roomId extra, so submit keeps the record's
				// room unless the user picks another one.
				if (ActivityPeopleDetail.this.mRoomRentMsg != null) {

					// 房间id获取
					ActivityPeopleDetail.this.roomId = ActivityPeopleDetail.this.mRoomRentMsg
							.getRoomId();

					// A thumbnail is fetched only when a file id exists; its URL is the file base
					// URL followed by the thumbnail path.
					if (!com.zendetra.tzfgt.utils.TextUtils
							.isEmpty(ActivityPeopleDetail.this.mRoomRentMsg
									.getFileId())) {
						ImageLoader imageloader = new ImageLoader(
								ActivityPeopleDetail.this);
						imageloader.DisplayImage(Constant.getHTTP_FILE_URL()
								+ ActivityPeopleDetail.this.mRoomRentMsg
										.getThumbnailPath(),
								ActivityPeopleDetail.this.iv_idcard,
								ActivityPeopleDetail.this, true, true);
					}

                    // The value "1" shows adult and "3" shows child, with the key kept in the tag
                    // for submit. Any other value leaves the view and its tag as the layout set
                    // them.
                    String peopleRelation = ActivityPeopleDetail.this.mRoomRentMsg.getPeopleRelation();
                    if (StringUtils.isNotBlank(peopleRelation)){
                        if ("1".equals(peopleRelation)){
                            localCheckInTypeView.setText("成人");
                            localCheckInTypeView.setTag(peopleRelation);
                        }
                        if ("3".equals(peopleRelation)){
                            localCheckInTypeView.setText("儿童");
                            localCheckInTypeView.setTag(peopleRelation);
                        }
                    }
					// 时间修正
					String checkinDate = ActivityPeopleDetail.this.mRoomRentMsg
							.getCheckinDate();
					// Server dates carry a time part, and only the "yyyy-MM-dd" part is shown, so
					// a value ending in " 08:30:00" is cut back to the day.
					if (StringUtils.isNotBlank(checkinDate)) {
						checkinDate = DateUtil.stringToStr(checkinDate,
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
					}
					ActivityPeopleDetail.this.tv_checkindate
							.setText(checkinDate);
					tv_peoplenum.setText(mRoomRentMsg.getPeopleNum());
					tv_adddate.setText(mRoomRentMsg.getAddDate());

					// 时间修正
					String birthday = ActivityPeopleDetail.this.mRoomRentMsg
							.getBirthDay();
					if (StringUtils.isNotBlank(birthday)) {
						birthday = DateUtil.stringToStr(birthday,
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
					}
					ActivityPeopleDetail.this.tv_birth.setText(birthday);
					// 姓名
					ActivityPeopleDetail.this.et_name
							.setText(ActivityPeopleDetail.this.mRoomRentMsg
									.getName());
					// 联系手机
					ActivityPeopleDetail.this.et_mobile
							.setText(ActivityPeopleDetail.this.mRoomRentMsg
									.getMobile());
					// 家庭地址
					ActivityPeopleDetail.this.et_address
							.setText(ActivityPeopleDetail.this.mRoomRentMsg
									.getHomeAddress());
					// 身份证
					ActivityPeopleDetail.this.et_idcard
							.setText(ActivityPeopleDetail.this.mRoomRentMsg
									.getIdCard());

					// 性别
					SexEnums sex = SexEnums
							.getByKey(ActivityPeopleDetail.this.mRoomRentMsg
									.getSex());
					// Unknown sex or nation keys leave the labels unchanged, but the keys stay in
					// mRoomRentMsg and are sent back on submit.
					if (sex != null) {
						tv_sex.setText(sex.getValue());
					}
					// 民族
					NationEnums nation = NationEnums
							.getByKey(ActivityPeopleDetail.this.mRoomRentMsg
									.getNational());
					if (nation != null) {
						tv_volk.setText(nation.getValue());
					}

				}
				break;
			case 300:
				String error = bundle.getString("msg");
				ActivityPeopleDetail.this.toast(error);
				break;
			}
		}

	};

    /**
     * Stays null until the detail load succeeds. Every picker and handler_submit write into it,
     * and it is posted as the save body.
     */
    private RoomRentMsg mRoomRentMsg;
	/**
	 * Handles the save response. A 200 sets result 1 and finishes the activity; any other code
	 * toasts the "msg" string from the bundle.
	 */
	Handler roomRentMsgChangeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LoadDialog.dismiss();
			Bundle bundle = msg.getData();
			String result = bundle.getString("msg");
			switch (msg.what) {
			case 200:
				toast("修改成功！");
				ActivityPeopleDetail.this.setResult(1);
				ActivityPeopleDetail.this.finish();
				break;
			default:
				ActivityPeopleDetail.this.toast(result);
				break;
			}

		}

	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_people_detail);
        BaseApplication.getInstance().addActivity(this);
        initTitle("本地人口信息修改");
        // findview must run before init, because init and the detail handler write into the views
        // it binds.
        findview();
        init();
    }

    private void findview() {

		ll_domestic = (LinearLayout) findViewById(R.id.ll_domestic);
		// The form fields live in a separately inflated layout appended to ll_domestic, so they
		// are looked up on rl_people rather than on the activity.
		final RelativeLayout rl_people = (RelativeLayout) LayoutInflater
				.from(mContext).inflate(R.layout.item_people_detail, null);
		tv_jkm_mffd = (TextView) rl_people.findViewById(R.id.tv_jkm_mffd);
        tv_jkm_mzt = (TextView) rl_people.findViewById(R.id.tv_jkm_mzt);
        tv_jkm_hmcmyy = (TextView) rl_people.findViewById(R.id.tv_jkm_hmcmyy);
		ll_sex = (LinearLayout) rl_people.findViewById(R.id.ll_sex);
		ll_volk = (LinearLayout) rl_people.findViewById(R.id.ll_volk);
		tv_birth = (TextView) rl_people.findViewById(R.id.tv_birth);
		tv_checkindate = (TextView) rl_people.findViewById(R.id.tv_checkindate);
		et_name = (EditText) rl_people.findViewById(R.id.et_name);
		tv_sex = (TextView) rl_people.findViewById(R.id.tv_sex);
		tv_volk = (TextView) rl_people.findViewById(R.id.tv_volk);
		et_address = (EditText) rl_people.findViewById(R.id.et_address);
		et_idcard = (EditText) rl_people.findViewById(R.id.et_idcard);
		iv_idcard = (ImageView) rl_people.findViewById(R.id.iv_idcard);
		localCheckInTypeView = (TextView) rl_people.findViewById(R.id.tv_local_check_in_type);
		tv_fh = (TextView) rl_people.findViewById(R.id.tv_fh);
		tv_adddate = (TextView) rl_people.findViewById(R.id.tv_adddate);
		et_mobile = (EditText) rl_people.findViewById(R.id.et_mobile);
		tv_peoplenum = (TextView) rl_people.findViewById(R.id.tv_peoplenum);
		ll_domestic.addView(rl_people);
	}

	private void init() {
        baiduInit();
        // 本地数据
		Bundle bundle = this.getIntent().getExtras();
		// Without extras nothing loads, so mRoomRentMsg stays null and handler_submit returns at
		// once.
		if (bundle != null) {
			this.id = bundle.getString("id");
			this.roomId = bundle.getString("roomId");
			this.houseId = bundle.getString("houseId");
			this.roomNum = bundle.getString("roomNum");
			this.title = bundle.getString(TITLE, "");
			this.isReCheckIn = bundle.getBoolean(RE_CHECK_IN, false);
            if (StringUtils.isNotBlank(this.roomNum)) {
                this.tv_fh.setText(this.roomNum);
            }
			// Only the record load shows the loading dialog. Its handler, or the thread's failure
			// path, dismisses it.
			if (StringUtils.isNotBlank(this.id)) {
				LoadDialog.show(mContext);
				// 人口信息回显
				new Thread(new RoomRentMsgDetailThread()).start();

			}

			// The room list loads alongside the record without a dialog.
			if (StringUtils.isNotBlank(this.houseId)) {
				// 加载房间列表
				new Thread(new RoomListThread()).start();
			}

			if (StringUtils.isNotBlank(this.title)) {
			    initTitle(this.title);
			}
		}
	}

	public void handler_birth(View view) {
		showBirthDialog();
	}

	private void showBirthDialog() {
		// 获取Calendar对象，用于获取当前时间
		final Calendar calendar = Calendar.getInstance();

		DatePickerDialog dateDlg = new DatePickerDialog(mContext,
				DatePickerDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {// 单击OK的按钮事件
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so one is added, and month and day are padded
						// to two digits: month index 2 and day 5 give "-03-05" after the year.
						String birthday = "";
						birthday = year + "-";
						if ((monthOfYear + 1) < 10) {
							birthday += "0" + (monthOfYear + 1) + "-";
						} else {
							birthday += (monthOfYear + 1) + "-";
						}
						if (dayOfMonth < 10) {
							birthday += "0" + dayOfMonth;
						} else {
							birthday += dayOfMonth;
						}

						// The birthday is also written into the record here, although
						// handler_submit overwrites it with tv_birth's text anyway.
						if (mRoomRentMsg != null) {
							mRoomRentMsg.setBirthDay(birthday);
						}
						// 更新并显示时间
						tv_birth.setText(birthday);
					}
				},
				// 初始化当前DatePickerDialog上显示的年、月、日
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}

	public void handler_volk(View view) {
		// Rebinds tv_volk to the label inside the tapped view; handler_list_item_select later
		// writes the chosen nation name there.
		tv_volk = (TextView) view.findViewById(R.id.tv_volk);
		// select_list_mode tells the shared row callback which list the tapped row came from.
		select_list_mode = SelectItemEnums.NATION.getKey();
		String title = "请选择民族";
		show_volk_item(title);
	}

	/**
	 * Shared click callback for list rows. In NATION mode the row's tag is a nation key string; in
	 * ROOM mode it is an Integer index into roomList.
	 */
	public void handler_list_item_select(View view) {

		if (dialog_show_volk != null) {
			dialog_show_volk.dismiss();
		}

		SelectItemEnums selectItemEnums = SelectItemEnums
				.getByKey(select_list_mode);
		if (SelectItemEnums.NATION == selectItemEnums) {
			// The key goes into the record at once, because handler_submit does not read tv_volk
			// back.
			String nationItemKey = (String) view.getTag();
			NationEnums nationEnums = NationEnums.getByKey(nationItemKey);
			if (nationEnums != null) {
				tv_volk.setText(nationEnums.getValue());
				if (mRoomRentMsg != null) {
					mRoomRentMsg.setNational(nationItemKey);
				}
			}
		}

		if (SelectItemEnums.ROOM == selectItemEnums) {
			dialog_show_roomlist.dismiss();
			int index = (Integer) view.getTag();

			// The index is range-checked, so a row index outside the current roomList is ignored
			// instead of throwing.
			if (index >= 0 && index < roomList.size()) {
				RoomDetail roomDetail = roomList.get(index);
				this.roomId = roomDetail.getId();
				this.roomNum = roomDetail.getRoomNum();
				tv_fh.setText(this.roomNum);
			}

		}

	}

	public void handler_sex(View view) {
		showSex();
	}

	/**
	 * The tapped option's tag is the sex key. The record is updated only if it has already loaded,
	 * because submit does not re-read tv_sex.
	 */
	public void handle_sex_enter(View view) {

		String sexKey = (String) view.getTag();
		dialog_show_sex.dismiss();

		SexEnums sexEnums = SexEnums.getByKey(sexKey);
		if (sexEnums != null) {
			if (mRoomRentMsg != null) {
				mRoomRentMsg.setSex(sexKey);
			}
			tv_sex.setText(sexEnums.getValue());
		}
	}

	public void handler_checkintype(View view) {
		showCheckinType();
	}

	/**
	 * 本地入住人口类型选择
	 */
    public void onLocalCheckInTypeEvent(View view) {
        this.localCheckInTypeDialog.dismiss();
        String checkTypeKey = (String) view.getTag();
        // Any tag other than "1" is displayed as child, but the tag itself is stored unchanged and
        // sent as it is.
        if ("1".equals(checkTypeKey)) {
            localCheckInTypeView.setText("成人");
            localCheckInTypeView.setTag(checkTypeKey);
        } else {
            localCheckInTypeView.setText("儿童");
            localCheckInTypeView.setTag(checkTypeKey);
        }
    }

	/**
	 * Returns silently until the record has loaded. Validation stops at the first failure with a
	 * toast, and fields accepted in earlier steps stay written into mRoomRentMsg even when a later
	 * check fails.
	 */
	public void handler_submit(View view) {

		if (mRoomRentMsg == null) {
            return;
        }

        // Read once here; the checks below and RoomRentMsgChangeThread use this field.
        localCheckInType = (String) localCheckInTypeView.getTag();
        if (StringUtils.isBlank(roomId)) {
            toast("请选择入住房间！");
            return;
        }
        mRoomRentMsg.setRoomId(roomId);

        String nameInput = et_name.getText().toString();
        if (StringUtils.isBlank(nameInput)) {
            toast("请输入名字！");
            return;
        }
        mRoomRentMsg.setName(nameInput);

        String mobileInput = et_mobile.getText().toString();
        // Adults ("1") must give a mobile number and children may leave it blank. Any value over
        // 13 characters is rejected, for example 14 digits.
        if ("1".equals(localCheckInType)) {
            if (StringUtils.isBlank(mobileInput)) {
                toast("请填写入住人联系电话");
                return;
            }
        }

        if (StringUtils.isNotBlank(mobileInput)) {
            if (mobileInput.length() > 13) {
                toast("入住人联系电话过长");
                return;
            }
        }

        mRoomRentMsg.setMobile(mobileInput);

        String idCardInput = et_idcard.getText().toString();
        // The ID card is required only for adults, but any non-blank value is validated whatever
        // the type.
        if ("1".equals(localCheckInType)){
            if (StringUtils.isBlank(idCardInput)) {
                toast("请输入身份证号码！");
                return;
            }
        }

        IdCardValidator idCardValidator = new IdCardValidator();
        if (StringUtils.isNotBlank(idCardInput) && !idCardValidator.isValidatedAllIdcard(idCardInput)) {
            toast("身份证号码错误！");
            return;
        }
        mRoomRentMsg.setIdCard(idCardInput);

        String addresInput = et_address.getText().toString();
        mRoomRentMsg.setHomeAddress(addresInput);

        String birthdayInput = tv_birth.getText().toString();
        // Children ("3") must have a birthday, and the displayed "yyyy-MM-dd" text is what is
        // sent.
        if ("3".equals(localCheckInType)){
            if (StringUtils.isBlank(birthdayInput)) {
                toast("儿童需要填写出生日期");
                return;
            }
        }

        mRoomRentMsg.setBirthDay(birthdayInput);


        // These keys come from the tags set by roomRentMsgDetailHandler, not from the display
        // text.
        String mffd = (String) tv_jkm_mffd.getTag();
        if (!TextUtils.isEmpty(mffd)) {
            mRoomRentMsg.setMffd(mffd);
        }
        String mzt = (String) tv_jkm_mzt.getTag();
        if (!TextUtils.isEmpty(mzt)) {
            mRoomRentMsg.setMzt(mzt);
        }

        // This value is read from the display text because its handler sets no tag.
        String hmcmyy = (String) tv_jkm_hmcmyy.getText();
        if (!TextUtils.isEmpty(hmcmyy)) {
            mRoomRentMsg.setHmcmyy(hmcmyy);
        }


        LoadDialog.show(mContext);
        // A single-thread executor runs tasks in submission order, so the upload finishes and sets
        // uploadImaID before the save task reads it. shutdown still lets the queued tasks run.
        pool = Executors.newSingleThreadExecutor();
        check2UploadPic(peoplePicPath, pool);
        pool.execute(new RoomRentMsgChangeThread());
        pool.shutdown();
    }

	public void handler_room_select(View view) {

	}

    public void onTakingPictureEvent(View view) {
        PhotoCameraActivity.navToCamera(this);
    }



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the requestCode 19 branch sets peoplePicPath, so only that photo is uploaded on
        // submit. The 112 branch shows a resized image, deletes the file at imgUrl and keeps the
        // image path in the tag.
        if (requestCode == 19){
            if (resultCode == RESULT_OK && data != null) {
                peoplePicPath = data.getStringExtra("result");
                try {
                    ImageView imageView = (ImageView) findViewById(R.id.iv_idcard);
                    // FIT_XY stretches the rotation-corrected photo to fill the image view.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // 显示拍照图片的缩略图
                    imageView.setImageBitmap(BitmapUtils.amendRotatePhoto(peoplePicPath, mContext));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 112
                && data != null) {
            String imgUrl = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
            String imagePath = data.getStringExtra("EXTRA_KEY_RESULT_AVATAR");
            Bitmap avatar = null;
            try {
                avatar = ReadImgToBinary
                        .revitionImageSize(imagePath);
                deleteImageFile(imgUrl);
                iv_idcard.setImageBitmap(avatar);
                iv_idcard.setTag(imagePath);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 有拍照图片时，压缩后加入上传任务
	 */
	private void check2UploadPic(String picPath, ExecutorService service) {
		// With no photo nothing is queued, so the save runs alone and the record keeps its
		// existing file id.
		if (!TextUtils.isEmpty(picPath)) {
			UploadImageThread uploadImageThread = new UploadImageThread();
			try {
				Bitmap bitmap = ReadImgToBinary.revitionImageSize(picPath);
				// The compressed image is written to a temp path, so this base directory is
				// created first if it is missing.
				File dir = new File(Constant.SDCARD_BASE_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// If compressing or writing throws, the task is still queued with mFile left null.
				uploadImageThread.mFile = BitmapUtils.bytesToImageFile(
						ReadImgToBinary.bitmapBytes(bitmap, 51200),
						Constant.SDCARD_PIC_PATH_TEMP);
			} catch (IOException e) {
				e.printStackTrace();
			}
			service.execute(uploadImageThread);
		}
	}

	// ===========================================Thread===================
	/**
	 * 上传文件线程
	 */
	class UploadImageThread implements Runnable {
		/**
		 * Set by check2UploadPic before the task is queued.
		 */
		public File mFile;

		public UploadImageThread() {
		}

		/**
		 * Uploads mFile and parses the JSON reply for "status" and "result"; status "200" yields a
		 * FileDetail whose id becomes uploadImaID. Any other status, or any exception, dismisses
		 * the loading dialog, toasts on the UI thread and calls shutdownNow so the queued save
		 * does not run.
		 */
		@Override
		public void run() {
			try {
				RequestBase requestDevice = new RequestBase();
				Map<String, String> map = ActivityPeopleDetail.this
						.createRequestMap("0000011", requestDevice);
				String response = HttpUtil.uploadFile(
						Constant.getHTTP_POST_URL(), map, mFile);
				JSONObject json = new JSONObject(response);
				String result = json.getString("result");
				String status = json.getString("status");
				if ("200".equals(status)) {
					FileDetail fileDetail = (FileDetail) stringToJsonObject(
							result, new TypeToken<FileDetail>() {
							}.getType());
					if (fileDetail != null) {
						ActivityPeopleDetail.this.uploadImaID = fileDetail
								.getId();
					}
				} else {
					LoadDialog.dismiss();
					// 在UI线程提示上传失败
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							toast("图片上传失败");
						}
					});
					ActivityPeopleDetail.this.pool.shutdownNow();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				LoadDialog.dismiss();
				ActivityPeopleDetail.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toast("图片上传失败");
					}
				});
				ActivityPeopleDetail.this.pool.shutdownNow();
			}
		}
	}

	class RoomRentMsgChangeThread implements Runnable {
		/**
		 * Completes the record with the user's org and user id, the uploaded file id when one
		 * exists, mLatLng when it is set, and the people relation. It then posts the record and
		 * hands the response to roomRentMsgChangeHandler; an exception dismisses the dialog and
		 * toasts.
		 */
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				// Without a logged-in user the task ends without posting.
				if (userdata == null
						|| StringUtils.isBlank(userdata.getUserid()))
					return;

				ActivityPeopleDetail.this.mRoomRentMsg.setAddOrgId(userdata
						.getOrgId());
				// 图片信息
				if (!com.zendetra.tzfgt.utils.TextUtils
						.isEmpty(ActivityPeopleDetail.this.uploadImaID)) {
					ActivityPeopleDetail.this.mRoomRentMsg
							.setFileId(ActivityPeopleDetail.this.uploadImaID);
				}
				if (mLatLng != null) {
					mRoomRentMsg.setLat(mLatLng.latitude + "");
					mRoomRentMsg.setLng(mLatLng.longitude + "");
				}
				// 人口关系：1：成人；3：儿童
                ActivityPeopleDetail.this.mRoomRentMsg.setPeopleRelation(ActivityPeopleDetail.this.localCheckInType);

				ActivityPeopleDetail.this.mRoomRentMsg.setAddUser(userdata.getUserid());

                String code = "600005";
                // A re-check-in posts under a different request code from an ordinary edit.
                if (isReCheckIn){
                    code = "400208";
                    // 重新入住时清空业务ID
                    ActivityPeopleDetail.this.mRoomRentMsg.setId("");
                }

				StringBuilder body = ActivityPeopleDetail.this
						.createRequestParameter(code,
								ActivityPeopleDetail.this.mRoomRentMsg);
				String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						body);
				ActivityPeopleDetail.this
						.handlerCallback(
								ActivityPeopleDetail.this.roomRentMsgChangeHandler,
								response);
			} catch (Exception ex) {
				ex.printStackTrace();
				ActivityPeopleDetail.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadDialog.dismiss();
						toast("修改失败");
					}
				});
			}
		}
	}

	class RoomRentMsgDetailThread implements Runnable {
		/**
		 * Posts the id extra wrapped in a RoomDetail, using the re-check-in code when that flag is
		 * set. The response goes to roomRentMsgDetailHandler; failures dismiss the dialog and
		 * toast.
		 */
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata == null
						|| StringUtils.isBlank(userdata.getUserid()))
					return;

				RoomDetail roomDetail = new RoomDetail();
				roomDetail.setId(ActivityPeopleDetail.this.id);
				String code = "600006";
				if (isReCheckIn){
				    code = "400207";
                }
				StringBuilder body = ActivityPeopleDetail.this
						.createRequestParameter(code, roomDetail);
				String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						body);
				ActivityPeopleDetail.this.handlerCallback(
						ActivityPeopleDetail.this.roomRentMsgDetailHandler,
						response);
			} catch (Exception ex) {
				ex.printStackTrace();
				ActivityPeopleDetail.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadDialog.dismiss();
						toast("加载失败");
					}
				});
			}
		}
	}

	class RoomListThread implements Runnable {
		/**
		 * Posts houseId wrapped in a RoomDetail and passes the response to roomListHandler. Errors
		 * are only printed, so roomList stays as it was.
		 */
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata == null
						|| StringUtils.isBlank(userdata.getUserid()))
					return;

				RoomDetail roomRentMsg = new RoomDetail();
				roomRentMsg.setHouseId(ActivityPeopleDetail.this.houseId);

				StringBuilder body = ActivityPeopleDetail.this
						.createRequestParameter("400101", roomRentMsg);
				String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						body);
				ActivityPeopleDetail.this.handlerCallback(
						ActivityPeopleDetail.this.roomListHandler, response);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


}
