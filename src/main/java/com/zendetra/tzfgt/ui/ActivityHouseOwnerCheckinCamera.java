/*
 * Runs the landlord check-in screen. On creation it reads the house and room ids from the intent
 * extras, starts a background room-list request and opens the ID-card scanner under request code
 * 112. The scan result fills the shared mRoomRentMsg and the form fields, and the pickers for sex,
 * nation, room, person type and dates write into the same object. handler_submit checks the form,
 * copies the field text into mRoomRentMsg and posts it from a worker thread, whose reply reaches
 * checkinHandler. After a successful check-in, leaving the screen sets result code 81 for the
 * caller.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.umeng.analytics.MobclickAgent;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.SidContent;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.NationEnums;
import com.zendetra.tzfgt.enums.SelectItemEnums;
import com.zendetra.tzfgt.enums.SexEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 入住登记
 */
public class ActivityHouseOwnerCheckinCamera extends BaseActivity {

    /**
     * Self-reference used by the inner Runnables, handlers and helper calls that need the
     * activity.
     */
    ActivityHouseOwnerCheckinCamera mContext = this;
    public TextView tv_volk;
    public LinearLayout ll_volk;
    public LinearLayout ll_sex;
    public EditText et_idcard;
    public EditText et_name;
    public TextView tv_sex;

    public TextView tv_birth;
    public TextView tv_checkindate;
    public TextView localCheckInTypeView;
    public EditText et_address;

    public ImageView iv_delete;
    public TextView tv_fh;
    public EditText et_mobile;
    public TextView peopleNumView;
    public ImageView iv_idcard;

    private LinearLayout ll_domestic;
    /**
     * Holds everything sent on submit. clear() replaces it with a new object that keeps only the
     * house and room ids.
     */
    private RoomRentMsg mRoomRentMsg;
    private String houseId;
    private String roomId;
    private String roomNum;
    private String checkindate;
    private String localCheckInType;
    private String select_list_mode;

    /**
     * Becomes "1" after the first successful check-in and nothing here resets it, so back
     * navigation reports 81 even after the form has been cleared for the next person.
     */
    private String ischeckin = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_camera);
        BaseApplication.getInstance().addActivity(this);
        initTitle("房东登记");
        // findview must run before init, because init_list writes into tv_checkindate and
        // peopleNumView, which findview assigns.
        findview();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void findview() {

        ll_domestic = (LinearLayout) findViewById(R.id.ll_domestic);
        // The form row is inflated with no parent and appended to ll_domestic at the end, so every
        // field lookup goes through rl rather than through the activity's own findViewById.
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_domestic_list, null);
        ll_sex = (LinearLayout) rl.findViewById(R.id.ll_sex);
        View rel_pic = rl.findViewById(R.id.rl_pic);
        rel_pic.setClickable(false);
        ll_volk = (LinearLayout) rl.findViewById(R.id.ll_volk);
        tv_birth = (TextView) rl.findViewById(R.id.tv_birth);
        tv_checkindate = (TextView) rl.findViewById(R.id.tv_checkindate);
        localCheckInTypeView = (TextView) rl.findViewById(R.id.tv_local_check_in_type);

        et_name = (EditText) rl.findViewById(R.id.et_name);
        tv_sex = (TextView) rl.findViewById(R.id.tv_sex);
        tv_volk = (TextView) rl.findViewById(R.id.tv_volk);
        et_address = (EditText) rl.findViewById(R.id.et_address);
        et_idcard = (EditText) rl.findViewById(R.id.et_idcard);
        iv_idcard = (ImageView) rl.findViewById(R.id.iv_idcard);
        iv_delete = (ImageView) rl.findViewById(R.id.iv_delete);
        tv_fh = (TextView) rl.findViewById(R.id.tv_fh);
        et_mobile = (EditText) rl.findViewById(R.id.et_mobile);
        peopleNumView = (TextView) rl.findViewById(R.id.tv_people_num);

        ll_domestic.addView(rl);
    }

    private void init() {
        mRoomRentMsg = new RoomRentMsg();
        // The room list is fetched only when houseId is non-blank. The room label is shown only
        // when both roomNum and roomId are given.
        Bundle bundle = getIntent().getExtras();
        houseId = bundle.getString("houseId");
        roomId = bundle.getString("roomId");
        roomNum = bundle.getString("roomNum");
        if (StringUtils.isNotBlank(houseId)) {
            mRoomRentMsg.setHouseId(houseId);
            // The request runs off the main thread. Its reply arrives through roomListHandler,
            // which fills roomList for handler_room_select.
            new Thread(new RoomListThread()).start();
        }
        if (StringUtils.isNotBlank(roomNum) && StringUtils.isNotBlank(roomId)) {
            tv_fh.setText(roomNum);
            mRoomRentMsg.setRoomId(roomId);
        }
        baiduInit();
        init_list();
    }

    private void init_list() {
        checkindate = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
        mRoomRentMsg.setCheckInTime(checkindate);
        tv_checkindate.setText(checkindate);
        // The people count starts at 1, and no method in this class changes it.
        peopleNumView.setText("1");
        //识别开始   调用例子
        Intent intent = new Intent(this, ISCardScanActivity.class);// 跳转到识别界面
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");    // 身份证头像和被裁剪后的身份证图像保存路径
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);    // 四条边和四个角匹配成功时，框线和角的颜色
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);    // 四个角离匹配框还有些距离时，角的颜色
        intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_APP_KEY");    // 应用ID
        intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");    // 提示信息
        // The scanner opens as soon as the screen is created. Its result returns to
        // onActivityResult under request code 112, the same code handler_rphoto uses.
        startActivityForResult(intent, 112);

        //识别结束
    }


    /**
     * 删除
     *
     * @param view
     */
    public void handler_delete(View view) {
        clear();
    }

    /**
     * 初始化界面数据
     */
    private void clear() {
        // The room label and people count stay as they are. The check-in date label is emptied,
        // and the new mRoomRentMsg has no check-in time, so a later submit stops at the check-in
        // time check until a date is picked.
        tv_birth.setText("");
        tv_checkindate.setText("");
        et_mobile.setText("");
        et_name.setText("");
        tv_sex.setText("");
        tv_volk.setText("");
        et_address.setText("");
        et_idcard.setText("");
        iv_idcard.setImageBitmap(null);
        // The person type goes back to adult, tag "1", which makes the mobile and the ID number
        // required on submit.
        localCheckInTypeView.setText("成人");
        localCheckInTypeView.setTag("1");
        // A new message drops the scanned photo, sex and nation of the previous person but keeps
        // the house and room ids.
        mRoomRentMsg = new RoomRentMsg();
        mRoomRentMsg.setHouseId(houseId);
        mRoomRentMsg.setRoomId(roomId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only scanner results are handled, and only when a data intent came back. A scan that
        // returns no intent changes nothing.
        if (requestCode == 112 && data != null) {
            String idCardImage = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
            String idCardAvatar = data.getStringExtra("EXTRA_KEY_RESULT_AVATAR");
            ResultData resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            System.out.print("");
            if (resultData != null) {
                String borth = resultData.getBirthday();
                String address = resultData.getAddress();
                String nation = resultData.getNational();
                String sex = resultData.getSex();
                String id = resultData.getId();
                String name = resultData.getName();
                SidContent sid = new SidContent();
                if (StringUtils.isNotBlank(borth)) {
                    // The scanner's birthday, written as year年month月day日, is converted to an
                    // 8-digit yyyyMMdd string, which CreateDomesticGuests later splits back with
                    // dashes.
                    sid.setCsrq(DateUtil.stringToStr(borth, "yyyy年MM月dd日", "yyyyMMdd"));
                }
                sid.setHeadPath(idCardAvatar);
                sid.setPicString(idCardImage);
                sid.setMz(nation);
                sid.setXb(sex);
                sid.setXm(name);
                sid.setZjhm(id);
                sid.setZz(address);

                CreateDomesticGuests(sid);
            }
        }

    }

    /**
     * 扫描到身份证的照片
     *
     * @param view
     */
    public void handler_rphoto(View view) {

        Intent intent = new Intent(this, ISCardScanActivity.class);// 跳转到识别界面
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");    // 身份证头像和被裁剪后的身份证图像保存路径
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);    // 四条边和四个角匹配成功时，框线和角的颜色
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);    // 四个角离匹配框还有些距离时，角的颜色
        intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_APP_KEY");    // 应用ID
        intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");    // 提示信息
        startActivityForResult(intent, 112);
    }

    /**
     * 房间选择
     *
     * @param view
     */
    public void handler_room_select(View view) {

        // roomList stays empty if no houseId was given, if the request has not answered yet, or if
        // it returned no rooms.
        if (ObjectUtil.isEmpty(roomList)) {
            toast("该出租房暂无房间...");
        } else {
            // select_list_mode tells the shared handler_list_item_select callback which dialog the
            // tap came from.
            select_list_mode = SelectItemEnums.ROOM.getKey();
            showRoomList(mContext, "请选择房间", roomList);
        }

    }


    /**
     * 入住人员类型
     *
     * @param view
     */
    public void onLocalCheckInTypeEvent(View view) {
        // The option views carry the type in their tags. Any tag other than "1" is labelled as a
        // child, but the raw tag is kept, and handler_submit compares it with "1" and "3".
        localCheckInTypeDialog.dismiss();
        String checkInType = (String) view.getTag();
        if ("1".equals(checkInType)) {
            localCheckInTypeView.setText("成人");
            localCheckInTypeView.setTag(checkInType);
        } else {
            localCheckInTypeView.setText("儿童");
            localCheckInTypeView.setTag(checkInType);
        }
    }

    /**
     * 点击选择民族
     *
     * @param view
     */
    public void handler_volk(View view) {
        // Rebinds tv_volk to the label inside the tapped view, so the chosen nation is written to
        // that label.
        tv_volk = (TextView) view.findViewById(R.id.tv_volk);
        select_list_mode = SelectItemEnums.NATION.getKey();
        show_volk_item("请选择民族");

    }

    /**
     * dialog 选择事件回调
     **/
    public void handler_list_item_select(View view) {
        if (dialog_show_volk != null) {
            dialog_show_volk.dismiss();
        }
        // One callback serves both the nation and room dialogs. The mode stored when the dialog
        // opened decides how the tag is read: a nation key String, or an Integer index into
        // roomList.
        SelectItemEnums selectItemEnums = SelectItemEnums.getByKey(select_list_mode);
        if (SelectItemEnums.NATION == selectItemEnums) {
            String selectKey = (String) view.getTag();
            NationEnums nationEnums = NationEnums.getByKey(selectKey);
            if (nationEnums != null) {
                tv_volk.setText(nationEnums.getValue());
                mRoomRentMsg.setNational(selectKey);
            }
        }

        if (SelectItemEnums.ROOM == selectItemEnums) {
            dialog_show_roomlist.dismiss();
            int selectIndex = (Integer) view.getTag();
            // Tags outside the bounds of roomList are ignored. Only the fields change here;
            // mRoomRentMsg receives roomId in handler_submit.
            if (selectIndex >= 0 && selectIndex < roomList.size()) {
                RoomDetail r = roomList.get(selectIndex);
                roomId = r.getId();
                roomNum = r.getRoomNum();
                tv_fh.setText(roomNum);
            }
        }


    }

    /**
     * 点击 打开性别
     */
    public void handler_sex(View view) {

        showSex();

    }

    /**
     * 选择完 性别
     */
    public void handle_sex_enter(View view) {
        // The tag holds the SexEnums key. An unknown key only closes the dialog and leaves the
        // message and the label unchanged.
        String selectKey = (String) view.getTag();
        dialog_show_sex.dismiss();
        SexEnums sexEnums = SexEnums.getByKey(selectKey);
        if (sexEnums != null) {
            mRoomRentMsg.setSex(selectKey);
            tv_sex.setText(sexEnums.getValue());
        }
    }

    /**
     * bytes转换为十六进制字符串
     */
    public String byte2hex(byte[] b) {
        // Each byte is masked to 0..255 and written as two lowercase hex digits, padded with a
        // leading zero. For example, bytes {10, -1} give "0aff", and an empty array gives "".
        StringBuffer sb = new StringBuffer();
        String tmp = "";
        for (int i = 0; i < b.length; i++) {
            tmp = Integer.toHexString(b[i] & 0xFF);
            if (tmp.length() == 1) {// 每个字节8为，转为16进制标志，2个16进制位
                sb.append("0" + tmp);
            } else {
                sb.append(tmp);
            }

        }
        return sb.toString();

    }

    /**
     * 解析二代身份证信息
     *
     * @param sid
     */
    private void CreateDomesticGuests(SidContent sid) {
        // The avatar file is decoded, turned into bytes and hex-encoded into picString. Both
        // scanner files are deleted once the bitmap is in memory, and the preview uses that
        // in-memory bitmap.
        String headPath = sid.getHeadPath();
        String picString = sid.getPicString();
        try {
            Bitmap bitmap = ReadImgToBinary.revitionImageSize(headPath);
            byte[] faceBytes = ReadImgToBinary.imgToByte(bitmap);
            deleteImageFile(headPath);
            deleteImageFile(picString);
            iv_idcard.setImageBitmap(bitmap);
            String facestring = byte2hex(faceBytes);
            mRoomRentMsg.setPicString(facestring);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An 8-character yyyyMMdd value becomes yyyy-MM-dd. Any other length leaves the birthday
        // in the message as it was.
        if (StringUtils.isNotBlank(sid.getCsrq()) && sid.getCsrq().length() == 8) {
            String csrq1 = sid.getCsrq().substring(0, 4);
            String csrq2 = sid.getCsrq().substring(4, 6);
            String csrq3 = sid.getCsrq().substring(6, 8);
            mRoomRentMsg.setBirthDay(csrq1 + "-" + csrq2 + "-" + csrq3);
        }

        mRoomRentMsg.setName(sid.getXm());
        mRoomRentMsg.setIdCard(sid.getZjhm());
        mRoomRentMsg.setAddress(sid.getZz());
        // Sex and nation arrive as display text and are mapped back to enum keys through
        // getByValue. Text with no match leaves both the message and the label unchanged.
        SexEnums sexEnums = SexEnums.getByValue(sid.getXb());
        if (sexEnums != null) {
            mRoomRentMsg.setSex(sexEnums.getKey());
            tv_sex.setText(sexEnums.getValue());
        }

        NationEnums nationEnums = NationEnums.getByValue(sid.getMz());
        if (nationEnums != null) {
            String selectKey = nationEnums.getKey();
            mRoomRentMsg.setNational(selectKey);
            tv_volk.setText(nationEnums.getValue());
        }

        // The fields are refilled from mRoomRentMsg, not from sid, so the birthday label shows the
        // dashed form and the mobile keeps whatever the message already held.
        tv_birth.setText(mRoomRentMsg.getBirthDay());
        et_name.setText(mRoomRentMsg.getName());

        et_address.setText(mRoomRentMsg.getAddress());
        et_idcard.setText(mRoomRentMsg.getIdCard());


        et_mobile.setText(mRoomRentMsg.getMobile());
    }

    /**
     * 点击出生时间按钮
     *
     * @param view
     */
    public void handler_birth(View view) {

        // getToday supplies year, month and day strings, which are parsed to ints to preset the
        // picker.
        String[] today = getToday();
        createDateDialog(Integer.parseInt(today[0]), Integer.parseInt(today[1]), Integer.parseInt(today[2]));
        datePickerDialog.show();
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String date = year + "-" + month + "-" + day;
                // The message stores the birthday with a midnight time while the label shows only
                // the date. handler_submit later overwrites the message with the label text.
                mRoomRentMsg.setBirthDay(date + " 00:00:00");
                tv_birth.setText(date);
            }
        });

    }

    /**
     * 入住日期
     *
     * @param view
     */
    public void handler_checkindate(View view) {
        String[] today = getToday();
        createDateDialog(Integer.parseInt(today[0]), Integer.parseInt(today[1]), Integer.parseInt(today[2]));
        datePickerDialog.show();
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Unlike the birthday, both the label and the message get the midnight time suffix
                // here.
                String date = year + "-" + month + "-" + day + " 00:00:00";
                mRoomRentMsg.setCheckInTime(date);
                tv_checkindate.setText(date);
            }
        });

    }


    class RoomListThread implements Runnable {

        @Override
        public void run() {

            try {
                // The request is posted only when a stored user with a non-blank user id exists.
                // Otherwise nothing is sent and roomList stays empty.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    RoomDetail roomdetail = new RoomDetail();
                    roomdetail.setHouseId(houseId);
                    StringBuilder requestParameters = createRequestParameter("400101", roomdetail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameters);
                    // The raw response goes to roomListHandler, which branches on the what codes
                    // 200 and 300.
                    handlerCallback(roomListHandler, result);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This is created while the activity is being constructed, so handleMessage runs on the main
     * thread and roomList is changed only there.
     */
    Handler roomListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    Type type = new TypeToken<List<RoomDetail>>() {
                    }.getType();
                    // The "result" string is parsed as a JSON list of RoomDetail. The list is
                    // emptied first, so repeated replies do not duplicate rooms.
                    List<RoomDetail> rdl = (List<RoomDetail>) stringToJsonObject(data.getString("result"), type);
                    roomList.clear();
                    if (ObjectUtil.isNotEmpty(rdl)) {
                        roomList.addAll(rdl);
                    }
                    break;
                case 300:
                    toast(data.getString("msg"));
                    break;
            }
        }

    };

    /**
     * This is initialised after roomListHandler, but the handler reads it only when a message
     * arrives, after construction has finished.
     */
    private List<RoomDetail> roomList = new ArrayList<RoomDetail>();


    /**
     * 登记入住
     *
     * @param view
     */
    public void handler_submit(View view) {

        // The type tag drives the checks below: "1" (adult) requires a mobile and an ID number,
        // and "3" requires a birthday.
        localCheckInType = (String) localCheckInTypeView.getTag();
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
        // A blank mobile passes for non-adults. Any mobile longer than 13 characters is refused,
        // for example 14 digits.
        if ("1".equals(localCheckInType) && StringUtils.isBlank(mobile)) {
            toast("请填写入住人联系电话");
            return;
        } else if (mobile.length() > 13) {
            toast("入住人联系电话过长");
            return;
        }
        mRoomRentMsg.setMobile(mobile);

        String peopleNum = peopleNumView.getText().toString();
        if (StringUtils.isBlank(peopleNum)) {
            toast("请填写入住人数！");
            return;
        }
        mRoomRentMsg.setPeopleNum(peopleNum);

        String idCard = et_idcard.getText().toString();
        // An ID number is required for adults. For other types it is validated only when one was
        // typed.
        if ("1".equals(localCheckInType) && StringUtils.isBlank(idCard)) {
            toast("请输入身份证号码！");
            return;
        } else if (StringUtils.isNotBlank(idCard)) {
            IdCardValidator cardValidator = new IdCardValidator();
            boolean result = cardValidator.isValidatedAllIdcard(idCard);
            if (!result) {
                toast("身份证号码错误！");
                return;
            }
        }
        mRoomRentMsg.setIdCard(idCard);

        // The birthday is taken from the label text, replacing the value set by the picker or the
        // scan.
        String birthday = tv_birth.getText().toString();
        if ("3".equals(localCheckInType) && StringUtils.isBlank(birthday)) {
            toast("儿童需要填写出生日期");
            return;
        }
        mRoomRentMsg.setBirthDay(birthday);

        String address = et_address.getText().toString();
        mRoomRentMsg.setAddress(address);

        // The loading dialog stays up until checkinHandler dismisses it, which it does for every
        // message, success or failure.
        LoadDialog.show(mContext);
        new Thread(new CheckInThread()).start();
    }

    class CheckInThread implements Runnable {

        @Override
        public void run() {

            try {
                // With no stored user id, or after an exception, control falls through to the
                // failure message with what 0. The return after the post skips that message.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    mRoomRentMsg.setAddOrgId(userdata.getOrgId());
                    if (mLatLng != null) {
                        mRoomRentMsg.setLat(String.valueOf(mLatLng.latitude));
                        mRoomRentMsg.setLng(String.valueOf(mLatLng.longitude));
                    }
                    mRoomRentMsg.setAddUser(userdata.getUserid());
                    mRoomRentMsg.setCheckinType("2");//scan 登记
                    // The person type tag from the form is sent as the relation field.
                    mRoomRentMsg.setPeopleRelation(localCheckInType);
                    StringBuilder requestParameters = createRequestParameter("600002", mRoomRentMsg);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameters);
                    handlerCallback(checkinHandler, result);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Message message = checkinHandler.obtainMessage(0);
            Bundle bundle = new Bundle();
            bundle.putString("msg", "登记失败！");
            message.setData(bundle);
            checkinHandler.sendMessage(message);
        }
    }

    /**
     * Any what other than 200 shows the "msg" text, including the what 0 fallback from
     * CheckInThread.
     */
    Handler checkinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            String result = data.getString("msg");
            switch (msg.what) {
                case 200:
                    toast("登记成功！");
                    // The flag is set before clear(), so the caller learns of the check-in even
                    // though the form is emptied for the next person.
                    ischeckin = "1";
                    clear();
                    break;
                default:
                    toast(result);
                    break;

            }

        }
    };

    @Override
    public void handler_back(View view) {
        // Result 81 is set only after at least one successful check-in; otherwise the screen
        // closes without setting a result.
        if ("1".equals(ischeckin)) {
            setResult(81);
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the result and then lets the base class handle the key. Every key returns
        // true, so other keys are consumed without their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(ischeckin)) {
                setResult(81);
            }
            super.onKeyDown(keyCode, event);
        }
        return true;
    }


}
