/*
 * Registers one person's check-in to a rental room. On open it starts an ID card scan, then fills
 * an inflated form from the scan result or from health code data passed in the intent, and lets
 * the user pick the room, nation, sex, dates and an adult/child type. Every picker callback and
 * the submit step write into one shared RoomRentMsg, which clear replaces after each successful
 * check-in. Submit validates the form, then queues an optional photo upload and the check-in post
 * on a single-thread executor so the uploaded file id is set before the post reads it. A room list
 * is fetched in the background when a house id is given, and both network results come back
 * through Handlers.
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
import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.intsig.idcardscan.sdk.ResultData;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.JKMInfo;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.SidContent;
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

/**
 * 入住登记-摄像头
 */
public class ActivityPeopleCheckinCamera extends BaseActivity {

    public static final String PEOPLE_RELATION = "PEOPLE_RELATION";

    /**
     * Self reference, used wherever a Context or this activity is needed inside inner classes and
     * anonymous handlers.
     */
    ActivityPeopleCheckinCamera mContext = this;
    JKMInfo jkmInfo;
    /**
     * Its tag holds the check-in type key. "1" is shown as adult and any other key as child;
     * submit reads this tag to decide which fields are required.
     */
    public TextView localCheckInTypeView;

    public TextView tv_checkindate;
    public TextView tv_birth;
    public TextView tv_volk;
    public TextView tv_sex;
    public TextView tv_jkm_mffd;
    public TextView tv_jkm_mzt;
    public TextView tv_jkm_hmcmyy;
    public TextView tv_fh;
    public ImageView iv_delete;
    public ImageView iv_idcard;
    public LinearLayout ll_volk;
    public LinearLayout ll_sex;
    public EditText et_name;
    public EditText et_idcard;
    public EditText et_address;
    public EditText et_mobile;
    public TextView peopleNumView;
    /**
     * Path of a photo taken with the in-app camera. When it is set, it wins over the scan avatar
     * both for upload and for the preview image.
     */
    String peoplePicPath;
    /**
     * Avatar path returned by the ID scan, used for upload only when no camera photo exists.
     */
    String peoplePicPathFromOcr;

    private LinearLayout ll_domestic;
    /**
     * 入住类型
     */
    private String checkInType;
    // 成人/儿童
    private String localCheckInType;
    private String houseId;//房屋ID
    private String roomId;//房间ID
    private String roomNum;//房间号
    /**
     * Key of the list dialog currently open, so that handler_list_item_select knows whether the
     * tapped row is a nation or a room.
     */
    private String select_list_mode;
    /**
     * Accumulates the record that submit posts. It is rebuilt from scratch in clear, so each
     * registration starts from empty.
     */
    private RoomRentMsg mRoomRentMsg;
    /**
     * Becomes "1" after any successful check-in and is never reset, so leaving the screen reports
     * a result code to the caller.
     */
    private String ischeckin = "0";
    private String checkindate;
    /**
     * Written by the upload task on the executor thread and read by the check-in task that runs
     * after it on the same thread.
     */
    String uploadImaID;
    /**
     * Created anew on every submit; the upload task calls shutdownNow on it to drop the queued
     * check-in.
     */
    ExecutorService pool;
    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findview, because findview looks up ll_domestic in it.
        setContentView(R.layout.activity_checkin_camera);
        BaseApplication.getInstance().addActivity(this);
        initTitle("入住登记");
        findview();
        // init runs after findview because it writes prefilled values into the views that findview
        // binds.
        init();
    }

    private void findview() {
        ll_domestic = findViewById(R.id.ll_domestic);
        // The form row is inflated with no parent and attached at the end of this method. Its
        // fields must therefore be found on domesticLayout, not on the activity, until it is
        // added.
        RelativeLayout domesticLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_domestic_list, null);
        tv_jkm_mffd = domesticLayout.findViewById(R.id.tv_jkm_mffd);
        tv_jkm_mzt = domesticLayout.findViewById(R.id.tv_jkm_mzt);
        tv_jkm_hmcmyy = domesticLayout.findViewById(R.id.tv_jkm_hmcmyy);
        ll_sex = domesticLayout.findViewById(R.id.ll_sex);
        ll_volk = domesticLayout.findViewById(R.id.ll_volk);
        tv_birth = domesticLayout.findViewById(R.id.tv_birth);
        tv_checkindate = domesticLayout.findViewById(R.id.tv_checkindate);
        et_name = domesticLayout.findViewById(R.id.et_name);
        tv_sex = domesticLayout.findViewById(R.id.tv_sex);
        tv_volk = domesticLayout.findViewById(R.id.tv_volk);
        localCheckInTypeView = domesticLayout.findViewById(R.id.tv_local_check_in_type);
        et_address = domesticLayout.findViewById(R.id.et_address);
        et_idcard = domesticLayout.findViewById(R.id.et_idcard);
        iv_idcard = domesticLayout.findViewById(R.id.iv_idcard);
        iv_delete = domesticLayout.findViewById(R.id.iv_delete);
        tv_fh = domesticLayout.findViewById(R.id.tv_fh);
        et_mobile = domesticLayout.findViewById(R.id.et_mobile);
        peopleNumView = domesticLayout.findViewById(R.id.tv_people_num);
        // Once it is attached, activity-level findViewById can also reach these views, as
        // onActivityResult does for iv_idcard.
        ll_domestic.addView(domesticLayout);
    }

    private void init() {
        // A fresh message per screen; the bundle values and the room prefill below are copied into
        // it.
        mRoomRentMsg = new RoomRentMsg();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            checkInType = bundle.getString("checkInType");
            houseId = bundle.getString("houseId");
            roomId = bundle.getString("roomId");
            roomNum = bundle.getString("roomNum");
            jkmInfo = (JKMInfo) bundle.getSerializable("jkm_info");
        }
        // Health code data from the caller fills the ID number and tags the city and status views.
        // submit posts the tags, not the displayed text.
        if (jkmInfo != null) {
            et_idcard.setText(jkmInfo.getIdcardNo());
            tv_jkm_mffd.setText(jkmInfo.getCityNo());
            tv_jkm_mffd.setTag(jkmInfo.getCityNo());
            if (!TextUtils.isEmpty(jkmInfo.getLevel())) {
                JKMEnums jkmEnums = JKMEnums.getByKey(jkmInfo.getLevel());
                if (jkmEnums != null) {
                    tv_jkm_mzt.setText(jkmEnums.getValue());
                    tv_jkm_mzt.setTag(jkmEnums.getKey());
                    // A reason is shown only for a non-green status; for green the reason view
                    // stays empty.
                    if (jkmEnums != JKMEnums.GREEN) {
                        tv_jkm_hmcmyy.setText(jkmInfo.getReason());
                    }
                }
            }
        }

        if (StringUtils.isNotBlank(houseId)) {
            mRoomRentMsg.setHouseId(houseId);
            // Fetching rooms runs off the main thread. Until roomListHandler fills roomList, the
            // room picker reports that there are no rooms.
            new Thread(new RoomListThread()).start();
        }

        // Both values are needed to prefill; with only one of them, roomId stays as given but the
        // room label is not shown.
        if (StringUtils.isNotBlank(roomNum) && StringUtils.isNotBlank(roomId)) {
            tv_fh.setText(roomNum);
            mRoomRentMsg.setRoomId(roomId);
        }

        baiduInit();
        init_list();
    }

    private void init_list() {
        // The check-in time defaults to now with seconds, so submit passes its time check without
        // the user picking a date.
        checkindate = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
        mRoomRentMsg.setCheckInTime(checkindate);
        tv_checkindate.setText(checkindate);
        peopleNumView.setText("1");

        /*idscan*/
        Intent intent = new Intent(this, ISCardScanActivity.class);
        /*扫描图片保存路径*/
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", -65536);
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", -16711936);
        intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_IDCARD_SCAN_APP_KEY");
        /*设置别的提示*/
        intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");
        // The scan opens as soon as the screen starts. Its result is handled under the same
        // request code in onActivityResult.
        startActivityForResult(intent, 112);
    }

    public void handler_delete(View view) {
        clear();
    }

    private void clear() {
        tv_birth.setText("");
        tv_birth.setTag(null);
        tv_jkm_mffd.setText("");
        tv_jkm_mffd.setTag(null);
        tv_jkm_mzt.setText("");
        tv_jkm_mzt.setTag(null);
        tv_jkm_hmcmyy.setText("");
        tv_checkindate.setText("");
        et_mobile.setText("");
        et_name.setText("");
        tv_sex.setText("");
        tv_volk.setText("");
        et_address.setText("");
        et_idcard.setText("");

        // clear resets the type to adult with tag "1", so the next registration again requires a
        // mobile number and an ID number.
        localCheckInTypeView.setText("成人");
        localCheckInTypeView.setTag("1");
        //clear pic
        iv_idcard.setImageBitmap(null);
        peoplePicPath = null;
        peoplePicPathFromOcr = null;
        uploadImaID = null;
        // Starting from a fresh RoomRentMsg drops the check-in time, sex and nation codes. The
        // next submit asks for a check-in time again, and only houseId and roomId are carried over.
        mRoomRentMsg = new RoomRentMsg();
        if (StringUtils.isNotBlank(houseId)) {
            mRoomRentMsg.setHouseId(houseId);
        }
        mRoomRentMsg.setRoomId(roomId);
    }

    //-------------------------------------idscan-------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan results are taken whenever data is present, whatever the result code. Camera
        // results also require RESULT_OK.
        switch (requestCode) {
            case 112:
                if (data != null) {
                    String resultBase64 = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
                    String iconPath = data.getStringExtra("EXTRA_KEY_RESULT_AVATAR");
                    ResultData rd = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
                    if (rd != null) {
                        String birthday = rd.getBirthday();
                        String address = rd.getAddress();
                        String national = rd.getNational();
                        String sex = rd.getSex();
                        String idcard = rd.getId();
                        String name = rd.getName();
                        // The scan avatar path is kept separately so that a later camera photo can
                        // override it without losing it.
                        peoplePicPathFromOcr = iconPath;

                        SidContent sc = new SidContent();
                        if (StringUtils.isNotBlank(birthday)) {
                            // The birthday is converted from the scan's year-month-day text into
                            // an eight-digit form that CreateDomesticGuests splits, for example
                            // 1990年01月02日 to 19900102.
                            birthday = DateUtil.stringToStr(birthday, "yyyy年MM月dd日", "yyyyMMdd");
                            sc.setCsrq(birthday);
                        }
                        sc.setHeadPath(peoplePicPathFromOcr);
                        sc.setPicString(resultBase64);
                        sc.setMz(national);
                        sc.setXb(sex);
                        sc.setXm(name);
                        sc.setZjhm(idcard);
                        sc.setZz(address);
                        CreateDomesticGuests(sc);

                    }
                }
                break;

            /** 摄像头 */
            case 19:
                if (resultCode == RESULT_OK && data != null) {
                    // Setting this path makes check2UploadPic upload the camera photo, and stops
                    // later scan results from replacing the preview.
                    peoplePicPath = data.getStringExtra("result");
                    try {
                        ImageView iv = (ImageView) findViewById(R.id.iv_idcard);
                        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
                        iv.setScaleType(scaleType);
                        iv.setImageBitmap(BitmapUtils.amendRotatePhoto(peoplePicPath, mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    //--------------------------------------------------------------------------------

    public void handler_rphoto(View view) {
        Intent intent = new Intent(this, ISCardScanActivity.class);
        /*扫描图片保存路径*/
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", -65536);
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", -16711936);
        intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_IDCARD_SCAN_APP_KEY");
        /*设置别的提示*/
        intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");
        startActivityForResult(intent, 112);
    }

    public void handler_room_select(View view) {
        // roomList is empty until the background fetch succeeds, and also when the house has no
        // rooms.
        if (ObjectUtil.isEmpty(roomList)) {
            toast("该出租房暂无房间...");
            return;
        }
        select_list_mode = SelectItemEnums.ROOM.getKey();
        showRoomList(mContext, "请选择房间", roomList);
    }

    public void handler_volk(View view) {
        // Rebinds tv_volk to the view found within the tapped view, so the nation picked next is
        // written there.
        tv_volk = view.findViewById(R.id.tv_volk);
        select_list_mode = SelectItemEnums.NATION.getKey();
        show_volk_item("请选择民族");
    }

    public void handler_list_item_select(View v) {
        if (dialog_show_volk != null) {
            dialog_show_volk.dismiss();
        }

        // The mode set when the dialog opened decides how the tapped view's tag is read: a nation
        // key string, or an integer index into roomList.
        SelectItemEnums sie = SelectItemEnums.getByKey(select_list_mode);
        if (SelectItemEnums.NATION == sie) {
            String key = (String) v.getTag();
            NationEnums nationEnums = NationEnums.getByKey(key);
            if (nationEnums != null) {
                tv_volk.setText(nationEnums.getValue());
                mRoomRentMsg.setNational(key);
            }
        }
        if (SelectItemEnums.ROOM == sie) {
            dialog_show_roomlist.dismiss();
            int index = (int) v.getTag();
            // The index is bounds-checked because roomList may have been replaced by a later
            // fetch. A picked room updates only the roomId and roomNum fields, and submit copies
            // roomId into the message.
            if (index >= 0 && index < roomList.size()) {
                RoomDetail rd = roomList.get(index);
                roomId = rd.getId();
                roomNum = rd.getRoomNum();
                tv_fh.setText(roomNum);
            }
        }
    }

    public void handler_sex(View v) {
        showSex();
    }

    public void handle_sex_enter(View view) {
        // The tag is a sex key; an unknown key closes the dialog without changing anything.
        String key = (String) view.getTag();
        dialog_show_sex.dismiss();
        SexEnums sexEnums = SexEnums.getByKey(key);
        if (sexEnums != null) {
            mRoomRentMsg.setSex(key);
            tv_sex.setText(sexEnums.getValue());
        }
    }

    /**
     * Converts each byte to two lowercase hex digits, masking with 0xFF to drop the sign. For
     * example, byte -1 gives ff and byte 10 gives a, which is padded to 0a.
     */
    public String byte2hex(byte[] buffer) {
        StringBuffer h = new StringBuffer();
        for (int i = 0; i < buffer.length; i++) {
            String temp = Integer.toHexString(buffer[i] & 0xFF);
            if (temp.length() == 1) {
                h.append("0" + temp);
            } else {
                h.append(temp);
            }
        }
        return h.toString();
    }

    /**
     * 根据身份证识别结果填充登记信息
     */
    private void CreateDomesticGuests(SidContent sc) {
        Bitmap bitmap = null;
        String headPath = sc.getHeadPath();
        String bas64Pic = sc.getPicString();
        try {
            // The scan avatar is resized for the preview. On IOException the preview is left
            // unchanged, but the text fields below are still filled.
            bitmap = ReadImgToBinary.revitionImageSize(headPath);
            byte[] zpBase64 = ReadImgToBinary.imgToByte(bitmap);

            //未拍照时使用识别出的人口头像
            if (TextUtils.isEmpty(peoplePicPath)) {
                iv_idcard.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only an eight-character birthday is split. For example, 19900102 becomes 1990-01-02; any
        // other length leaves the previous birthday in the message.
        if (StringUtils.isNotBlank(sc.getCsrq()) && sc.getCsrq().length() == 8) {
            String y = sc.getCsrq().substring(0, 4);
            String m = sc.getCsrq().substring(4, 6);
            String d = sc.getCsrq().substring(6, 8);
            mRoomRentMsg.setBirthDay(y + "-" + m + "-" + d);
        }
        mRoomRentMsg.setName(sc.getXm());
        mRoomRentMsg.setIdCard(sc.getZjhm());
        mRoomRentMsg.setAddress(sc.getZz());
        // Sex and nation arrive from the scan as display text and are mapped back to keys.
        // Unmatched text leaves both the message and the view as they were.
        SexEnums sexEnums = SexEnums.getByValue(sc.getXb());
        if (sexEnums != null) {
            mRoomRentMsg.setSex(sexEnums.getKey());
            tv_sex.setText(sexEnums.getValue());
        }
        NationEnums ne = NationEnums.getByValue(sc.getMz());
        if (ne != null) {
            String nk = ne.getKey();
            mRoomRentMsg.setNational(nk);
            tv_volk.setText(ne.getValue());
        }
        tv_birth.setText(mRoomRentMsg.getBirthDay());
        // The tag holds the full timestamp that submit posts; for 1990-01-02 the tag is 1990-01-02
        // 00:00:00.
        tv_birth.setTag(mRoomRentMsg.getBirthDay() + " 00:00:00");
        et_name.setText(mRoomRentMsg.getName());
        et_address.setText(mRoomRentMsg.getAddress());
        et_idcard.setText(mRoomRentMsg.getIdCard());
        // Filled from the message, so a mobile number set by an earlier entry on this form is kept
        // rather than blanked.
        et_mobile.setText(mRoomRentMsg.getMobile());

    }

    public void onLocalCheckInTypeEvent(View view) {
        // The tapped view's tag is the type key. Any key other than "1" is labelled child but
        // stored as given.
        localCheckInTypeDialog.dismiss();
        String key = (String) view.getTag();
        if ("1".equals(key)) {
            localCheckInTypeView.setText("成人");
            localCheckInTypeView.setTag(key);
        } else {
            localCheckInTypeView.setText("儿童");
            localCheckInTypeView.setTag(key);
        }
    }

    public void handler_birth(View view) {
        String[] arr_today = this.getToday();
        // The picker opens on today's date, using the three parts of the array returned by
        // getToday.
        createDateDialog(Integer.parseInt(arr_today[0]), Integer.parseInt(arr_today[1]), Integer.parseInt(arr_today[2]));
        datePickerDialog.show();
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String date = year + "-" + month + "-" + day;
                // The birth date is stored with a midnight time, both in the message and in the
                // tag that submit reads back.
                mRoomRentMsg.setBirthDay(date + " 00:00:00");
                tv_birth.setText(date);
                tv_birth.setTag(date + " 00:00:00");
            }
        });
    }

    public void handler_checkindate(View view) {
        String[] arr_today = this.getToday();
        createDateDialog(Integer.parseInt(arr_today[0]), Integer.parseInt(arr_today[1]), Integer.parseInt(arr_today[2]));
        datePickerDialog.show();
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String date = year + "-" + month + "-" + day;
                // A picked check-in date is stored with no time part, replacing the full timestamp
                // set by init_list.
                mRoomRentMsg.setCheckInTime(date);
                tv_checkindate.setText(date);
            }
        });
    }

    public void handler_submit(View view) {
        // Checks run in a fixed order and stop at the first failure with a toast, so only one
        // problem is reported per tap.
        localCheckInType = (String) localCheckInTypeView.getTag();
        // 房间号
        if (StringUtils.isBlank(roomId)) {
            toast("请选择入住房间！");
            return;
        }
        mRoomRentMsg.setRoomId(roomId);
        // 入住时间
        if (StringUtils.isBlank(mRoomRentMsg.getCheckInTime())) {
            toast("请选择入住时间！");
            return;
        }
        // 姓名
        String v = et_name.getText().toString();
        if (StringUtils.isBlank(v)) {
            toast("请输入名字！");
            return;
        }
        mRoomRentMsg.setName(v);

        // 入住人员联系电话
        v = et_mobile.getText().toString();
        // The mobile number is required only for type "1". Any non-blank value longer than 13
        // characters is rejected, whatever the type.
        if ("1".equals(localCheckInType) && StringUtils.isBlank(v)) {
            toast("请填写入住人联系电话");
            return;
        }
        if (StringUtils.isNotBlank(v) && v.length() > 13) {
            toast("入住人联系电话过长");
            return;
        }
        mRoomRentMsg.setMobile(v);
        // 入住人数
        v = peopleNumView.getText().toString();
        if (StringUtils.isBlank(v)) {
            toast("请填写入住人数！");
            return;
        }
        mRoomRentMsg.setPeopleNum(v);

        // 身份证号
        v = et_idcard.getText().toString();
        // An ID number is required only for type "1", but any non-blank value must pass the
        // validator for every type.
        if ("1".equals(localCheckInType) && StringUtils.isBlank(v)) {
            toast("请输入身份证号码！");
            return;
        }
        IdCardValidator idCardValidator = new IdCardValidator();
        if (StringUtils.isNotBlank(v) && !idCardValidator.isValidatedAllIdcard(v)) {
            toast("身份证号码错误！");
            return;
        }
        mRoomRentMsg.setIdCard(v);
        // 出生日期
        v = (String) tv_birth.getTag();
        // Type "3" requires a birth date. The value comes from tv_birth's tag, which clear sets to
        // null.
        if ("3".equals(localCheckInType) && StringUtils.isBlank(v)) {
            toast("儿童需要填写出生日期");
            return;
        }
        mRoomRentMsg.setBirthDay(v);

        // 现居地址
        v = et_address.getText().toString();
        mRoomRentMsg.setAddress(v);

        // 健康码
        v = (String) tv_jkm_mffd.getTag();
        if (!TextUtils.isEmpty(v)) {
            mRoomRentMsg.setMffd(v);
        }
        v = (String) tv_jkm_mzt.getTag();
        if (!TextUtils.isEmpty(v)) {
            mRoomRentMsg.setMzt(v);
        }
        v = (String) tv_jkm_hmcmyy.getText();
        if (!TextUtils.isEmpty(v)) {
            mRoomRentMsg.setHmcmyy(v);
        }

        LoadDialog.show(mContext);
        // A single-thread executor runs the tasks in the order they are queued: the upload, if
        // any, runs first, then the check-in. shutdown lets both finish.
        pool = Executors.newSingleThreadExecutor();
        // 上传图片到服务器
        check2UploadPic(TextUtils.isEmpty(peoplePicPath) ? peoplePicPathFromOcr : peoplePicPath, pool);
        pool.execute(new CheckInThread());
        pool.shutdown();
    }

    Handler checkinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle back = msg.getData();
            int what = msg.what;
            String remsg = back.getString("msg");
            // A what value of 200 counts as success and clears the form for the next person. Any
            // other value shows the msg string from the bundle.
            if (what == 200) {
                toast("登记成功！");
                ischeckin = "1";
                clear();
            } else {
                toast(remsg);
            }
        }
    };

    @Override
    public void handler_back(View v) {
        // 81 is returned to the caller only if at least one check-in succeeded on this screen.
        if ("1".equals(ischeckin)) {
            setResult(81);
        }
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets default handling through super. Every key returns true, so other
        // keys are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(ischeckin)) {
                setResult(81);
            }
            super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void onTakingPictureEvent(View v) {
        PhotoCameraActivity.navToCamera(this);
    }

    class CheckInThread implements Runnable {
        @Override
        public void run() {
            try {
                // Posting requires stored user data with a non-blank user id; otherwise the task
                // returns without posting or sending a message.
                Userdata ud = getUserDataForSharedPreferences(mContext);
                if (ud != null) {
                    String userId = ud.getUserid();
                    if (StringUtils.isNotBlank(userId)) {
                        mRoomRentMsg.setAddOrgId(ud.getOrgId());
                        // 上传图片fileId
                        if (!TextUtils.isEmpty(uploadImaID)) {
                            mRoomRentMsg.setFileId(uploadImaID);
                        }
                        // The location is attached only when mLatLng has been set; otherwise the
                        // record is posted without coordinates.
                        if (mLatLng != null) {
                            mRoomRentMsg.setLat(mLatLng.latitude + "");
                            mRoomRentMsg.setLng(mLatLng.longitude + "");
                        }
                        mRoomRentMsg.setCheckinType(checkInType);
                        mRoomRentMsg.setAddUser(ud.getUserid());
                        StringBuilder params = createRequestParameter("600405", mRoomRentMsg);
                        String backData = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                        handlerCallback(checkinHandler, backData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during the post reaches the UI as a failure message asking the
                // user to retry.
                sendFailMessage(checkinHandler, "登记失败，请重试");
            }
        }
    }

    private void check2UploadPic(String path, ExecutorService pool) {
        // An empty path queues nothing, and the check-in then posts with no file id.
        if (!TextUtils.isEmpty(path)) {
            UploadImageThread uit = new UploadImageThread();
            Bitmap _bitmap = null;
            try {
                _bitmap = ReadImgToBinary.revitionImageSize(path);
                File destDir = new File(Constant.SDCARD_BASE_PATH);
                if (!destDir.exists()) destDir.mkdirs();
                // The resized bitmap is turned into bytes with 51200 passed to bitmapBytes, then
                // written to a temp file. On IOException mFile stays null, but the task is still
                // queued.
                byte[] bytes = ReadImgToBinary.bitmapBytes(_bitmap, 51200);
                File file = BitmapUtils.bytesToImageFile(bytes, Constant.SDCARD_PIC_PATH_TEMP);
                uit.mFile = file;
            } catch (IOException e) {
                e.printStackTrace();
            }
            pool.execute(uit);
        }
    }

    /**
     * 上传图片
     */
    class UploadImageThread implements Runnable {
        /**
         * The file to upload, set by check2UploadPic before the task is queued.
         */
        public File mFile;

        @Override
        public void run() {
            try {
                RequestBase base = new RequestBase();
                Map<String, String> params = createRequestMap("0000011", base);
                String returnStr = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), params, mFile);

                JSONObject jsdata = new JSONObject(returnStr);
                String result = jsdata.getString("result");
                String status = jsdata.getString("status");
                // Only a status of "200" yields a file id, parsed from the result JSON. Any other
                // status, a parse error or a network error stops the executor with shutdownNow,
                // which removes the queued check-in so it never posts.
                if ("200".equals(status)) {
                    FileDetail fd = (FileDetail) stringToJsonObject(result, new TypeToken<FileDetail>() {
                    }.getType());
                    if (fd != null) {
                        uploadImaID = fd.getId();
                    }
                } else {
                    LoadDialog.dismiss();
                    toast("图片上传失败");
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

    /**
     * Replaced in place by roomListHandler, and read by the room picker and
     * handler_list_item_select.
     */
    private List<RoomDetail> roomList = new ArrayList<RoomDetail>();
    Handler roomListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int messageFlag = msg.what;
            switch (messageFlag) {
                // Code 200 replaces the list with the parsed rooms, clearing it when the result is
                // empty. Code 300 shows the server message, and other codes are ignored.
                case 200:
                    String result = data.getString("result");
                    List<RoomDetail> list = (List<RoomDetail>) stringToJsonObject(result, new TypeToken<List<RoomDetail>>() {
                    }.getType());
                    roomList.clear();
                    if (ObjectUtil.isNotEmpty(list)) {
                        roomList.addAll(list);
                    }
                    break;
                case 300:
                    toast(data.getString("msg"));
                    break;
            }
        }
    };

    class RoomListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata ud = getUserDataForSharedPreferences(mContext);
                if (ud != null) {
                    String userId = ud.getUserid();
                    if (StringUtils.isNotBlank(userId)) {
                        // Only the house id is set on the request object, so rooms are asked for
                        // by house.
                        RoomDetail rm = new RoomDetail();
                        rm.setHouseId(houseId);
                        StringBuilder params = createRequestParameter("400101", rm);
                        String backData = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                        handlerCallback(roomListHandler, backData);
                    }
                }
            } catch (Exception e) {
                // Errors are only logged, which leaves roomList empty, so the room picker then
                // reports that there are no rooms.
                e.printStackTrace();
            }
        }
    }
}
