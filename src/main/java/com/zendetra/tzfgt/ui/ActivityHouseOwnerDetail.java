/*
 * Lets the user view and edit one record, chosen by the "id" extra, together with its room
 * assignment. onCreate inflates the detail form into a container, and init reads the intent extras
 * and starts two worker threads: one loads the record and one loads the house's rooms. Each thread
 * posts its reply to its own main-thread Handler. Those handlers fill mRoomRentMsg, the form views
 * and roomList. The date, sex, nation and room pickers and the card scan write into the form and,
 * once loaded, into mRoomRentMsg. handler_submit does nothing until that record exists; it
 * validates the form, copies it into the record, encodes any scanned image and posts the record on
 * a third thread whose handler closes the screen on success.
 */
package com.zendetra.tzfgt.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
 * 房东信息详情页面
 */
public class ActivityHouseOwnerDetail extends BaseActivity {
    /**
     * Outer-instance reference used as the Context for dialogs, view inflation and the worker
     * threads' preference lookups.
     */
    ActivityHouseOwnerDetail mContext = ActivityHouseOwnerDetail.this;
    private String id;//入住人员编号
    private String roomId;//入住房间编号
    private String houseId;//房屋编号
    /**
     * Stays null until roomRentMsgDetailHandler parses a code-200 reply; pickers write into it
     * only when it is non-null, and handler_submit returns early while it is null.
     */
    private RoomRentMsg mRoomRentMsg;
    /**
     * Holds a SelectItemEnums key set just before a list dialog opens; handler_list_item_select
     * reads it to decide whether a tapped item's tag is a nation key or a room position.
     */
    private String select_list_mode;//弹出列表类型
    /**
     * Mutated only by roomListHandler on the main thread; handler_room_select refuses to open the
     * picker while it is empty, and room item tags are positions in this list.
     */
    private List<RoomDetail> roomList = new ArrayList<>();
    private String roomNum;

    private LinearLayout ll_domestic;

    private LinearLayout ll_checkintype;//入住类型

    public TextView tv_birth;
    public TextView tv_checkindate;
    private TextView tv_adddate;

    public EditText et_name;
    public TextView tv_sex;
    public LinearLayout ll_sex;
    public TextView tv_volk;
    public EditText et_mobile;
    public TextView tv_peoplenum;

    public LinearLayout ll_volk;
    public EditText et_address;
    public EditText et_idcard;
    public TextView tv_fh;
    public ImageView iv_idcard;
    public ImageView iv_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_detail);
        BaseApplication.getInstance().addActivity(this);
        // Default title; init replaces it when the intent carries a non-blank TITLE extra.
        initTitle("房东信息修改");
        // findview must run before init, because init writes tv_fh and the reply handlers later
        // write the other form views.
        findview();
        init();
    }

    /**
     * 查找控件
     */
    private void findview() {
        ll_domestic = (LinearLayout) findViewById(R.id.ll_domestic);

        // Inflated with a null parent, so the root's XML layout params are not applied; the row
        // appears only once it is added to ll_domestic below.
        RelativeLayout convertView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.item_people_detail, null);
        ll_sex = (LinearLayout) convertView.findViewById(R.id.ll_sex);
        ll_volk = (LinearLayout) convertView.findViewById(R.id.ll_volk);

        tv_birth = (TextView) convertView.findViewById(R.id.tv_birth);
        tv_checkindate = (TextView) convertView.findViewById(R.id.tv_checkindate);

        et_name = (EditText) convertView.findViewById(R.id.et_name);
        tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
        tv_volk = (TextView) convertView.findViewById(R.id.tv_volk);
        et_address = (EditText) convertView.findViewById(R.id.et_address);
        et_idcard = (EditText) convertView.findViewById(R.id.et_idcard);
        iv_idcard = (ImageView) convertView.findViewById(R.id.iv_idcard);
        tv_fh = (TextView) convertView.findViewById(R.id.tv_fh);
        tv_adddate = (TextView) convertView.findViewById(R.id.tv_adddate);
        et_mobile = (EditText) convertView.findViewById(R.id.et_mobile);
        tv_peoplenum = (TextView) convertView.findViewById(R.id.tv_peoplenum);
        ll_checkintype = (LinearLayout) convertView.findViewById(R.id.ll_checkintype);
        // The check-in type row is hidden on this screen.
        ll_checkintype.setVisibility(View.GONE);

        ll_domestic.addView(convertView);
    }

    /**
     * 初始化
     */
    private void init() {
        baiduInit();//百度SDK初始化
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            id = bundle.getString("id");//入住人员编号
            roomId = bundle.getString("roomId");//入住房间编号
            houseId = bundle.getString("houseId");//房屋编号
            roomNum = bundle.getString("roomNum");//房号
            String title = bundle.getString("TITLE");//设置标题
            if (StringUtils.isNotBlank(title)) {
                initTitle(title);
            }
            if (StringUtils.isNotBlank(roomNum)) {
                tv_fh.setText(roomNum);//填写房号
            }
            // The two requests run on separate threads and their replies may arrive in either
            // order, each through its own Handler. Without an id nothing is loaded, so
            // mRoomRentMsg stays null and submit does nothing.
            if (StringUtils.isNotBlank(id)) {
                new Thread(new RoomRentMsgDetailThread()).start();//获取入住人员详情
            }
            if (StringUtils.isNotBlank(houseId)) {
                new Thread(new RoomListThread()).start();//获取房间列表信息
            }
        }
    }

    /**
     * 选择出生日期
     */
    public void handler_birth(View view) {
        showBirthDialog();
    }

    /**
     * 出生日期选择框、设置默认选择时间
     */
    private void showBirthDialog() {
        Calendar calendar = Calendar.getInstance();

        // The picker opens on today's date, not on the birth date already shown.
        DatePickerDialog dlg = new DatePickerDialog(mContext,
                DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added and month and day are
                        // zero-padded; year 1990, month index 2, day 5 becomes "1990-03-05".
                        monthOfYear = monthOfYear + 1;
                        String dateTime = year + "-";
                        if (monthOfYear < 10) {
                            dateTime += "0" + monthOfYear + "-";
                        } else {
                            dateTime += monthOfYear + "-";
                        }
                        if (dayOfMonth < 10) {
                            dateTime += "0" + dayOfMonth;
                        } else {
                            dateTime += dayOfMonth;
                        }
                        // Before the record is loaded, only the label changes.
                        if (null != mRoomRentMsg) {
                            mRoomRentMsg.setBirthDay(dateTime);
                        }
                        tv_birth.setText(dateTime);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dlg.show();
    }

    /**
     * 房间列表选择
     */
    public void handler_room_select(View view) {
        if (ObjectUtil.isEmpty(roomList)) {
            toast("该出租房暂无房间...");
            return;
        }
        select_list_mode = SelectItemEnums.ROOM.getKey();//弹出列表为房间号选择模式
        showRoomList(mContext, "请选择房间", roomList);
    }

    /**
     * 民族选择
     */
    public void handler_volk(View view) {
        tv_volk = (TextView) view.findViewById(R.id.tv_volk);
        select_list_mode = SelectItemEnums.NATION.getKey();
        show_volk_item("请选择民族");
    }

    /**
     * 选择列表，选择值
     */
    public void handler_list_item_select(View view) {
        // The nation dialog is dismissed on every item click, whatever the current mode.
        if (null != dialog_show_volk) {
            dialog_show_volk.dismiss();
        }
        SelectItemEnums selectItemEnums = SelectItemEnums.getByKey(select_list_mode);

        //民族选择
        if (SelectItemEnums.NATION == selectItemEnums) {
            //根据key获取value
            String key = (String) view.getTag();
            // The tag carries the nation key: the label shows the enum's value while the record
            // stores the key, and an unknown key changes neither.
            NationEnums nationEnums = NationEnums.getByKey(key);
            if (null != nationEnums) {
                tv_volk.setText(nationEnums.getValue());
                if (null != mRoomRentMsg) {
                    mRoomRentMsg.setNational(key);
                }
            }
        }
        //房间号选择
        if (SelectItemEnums.ROOM == selectItemEnums) {
            dialog_show_roomlist.dismiss();
            // In ROOM mode the tag is the item's position in roomList; out-of-range positions are
            // ignored, so tag 3 with a two-room list leaves roomId and the label unchanged.
            int position = (int) view.getTag();
            if (position >= 0 && position < roomList.size()) {
                RoomDetail roomDetail = roomList.get(position);
                // The chosen room's id replaces the roomId that handler_submit will send.
                roomId = roomDetail.getId();
                roomNum = roomDetail.getRoomNum();
                tv_fh.setText(roomNum);//填写房号
            }
        }
    }

    /**
     * 性别选择
     */
    public void handler_sex(View view) {
        showSex();
    }

    /**
     * 选择性别值（男、女）
     */
    public void handle_sex_enter(View view) {
        // The tag is a SexEnums key; an unknown key leaves both the label and the record
        // untouched, though the dialog still closes.
        String key = (String) view.getTag();

        dialog_show_sex.dismiss();
        //根据key 获得枚举值的value（男、女）；
        SexEnums sex = SexEnums.getByKey(key);
        if (null != sex) {
            if (null != mRoomRentMsg) {
                mRoomRentMsg.setSex(key);
            }
            tv_sex.setText(sex.getValue());
        }
    }

    /**
     * 提交数据，修改入住人员信息
     */
    public void handler_submit(View view) {
        // Submit is silently ignored until the detail reply has produced a record.
        if (mRoomRentMsg == null) {
            return;
        }
        //选择房间号
        if (StringUtils.isBlank(roomId)) {
            toast("请选择入住房间！");
            return;
        }
        mRoomRentMsg.setRoomId(roomId);

        //姓名
        String name = et_name.getText().toString();
        if (StringUtils.isBlank(name)) {
            toast("请输入名字！");
            return;
        }
        mRoomRentMsg.setName(name);

        //手机
        String mobile = et_mobile.getText().toString();
        if (StringUtils.isBlank(mobile)) {
            toast("请填写入住人联系电话");
            return;
        }
        // Only length is checked: a 14-character entry is rejected, while any content up to 13
        // characters passes.
        if (mobile.length() > 13) {
            toast("入住人联系电话过长");
            return;
        }
        mRoomRentMsg.setMobile(mobile);

        //证件号码
        String idcard = et_idcard.getText().toString();
        //关系不为空且不为"3"时，必须填写证件号码
        if (StringUtils.isNotBlank(mRoomRentMsg.getPeopleRelation())
                && !"3".equals(mRoomRentMsg.getPeopleRelation())) {
            if (StringUtils.isBlank(idcard)) {
                toast("请输入身份证号码！");
                return;
            }
            //校验身份证件有效性
            if (!idcard.equals(mRoomRentMsg.getIdCard())) {

                IdCardValidator iv = new IdCardValidator();
                if (!iv.isValidatedAllIdcard(idcard)) {
                    toast("身份证号码错误！");
                    return;
                }
                mRoomRentMsg.setIdCard(idcard);
            }
        } else {
            if (StringUtils.isNotBlank(idcard)) {
                if (!idcard.equals(mRoomRentMsg.getIdCard())) {
                    IdCardValidator iv = new IdCardValidator();
                    if (!iv.isValidatedAllIdcard(idcard)) {
                        toast("身份证号码错误！");
                        return;
                    }
                    mRoomRentMsg.setIdCard(idcard);
                }
            }
        }
        // After the checks above, the field text becomes the ID card value, including an empty
        // string when the optional branch is taken with an empty field.
        mRoomRentMsg.setIdCard(idcard);

        //家庭住址
        String homeAddress = et_address.getText().toString();
        mRoomRentMsg.setHomeAddress(homeAddress);
        //是否换照片
        String tag = (String) iv_idcard.getTag();
        if (StringUtils.isBlank(tag)) {
            mRoomRentMsg.setPicString("");
        } else {
            Bitmap img = BitmapUtils.getSmallBitmap(tag);
            //质量压缩、大小压缩
            img = BitmapUtils.compressImage(img);
            String picString = BitmapUtils.bitmapToBase64(img);
            mRoomRentMsg.setPicString(picString);
        }
        // The loading dialog is closed only by roomRentMsgChangeHandler; every path in
        // RoomRentMsgChangeThread ends in handlerCallback or sendFailMessage on that handler.
        LoadDialog.show(mContext);
        //提交数据
        new Thread(new RoomRentMsgChangeThread()).start();
    }

    /**
     * 房间号列表获取Handler
     */
    Handler roomListHandler = new Handler() {
        // Handlers built with no Looper argument bind to the looper of the thread that constructs
        // the activity, so these replies are processed on the main thread.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    List<RoomDetail> list = (List<RoomDetail>) stringToJsonObject(result, new TypeToken<List<RoomDetail>>() {
                    }.getType());
                    // The list is cleared before adding, so a null or empty parse leaves the room
                    // picker empty rather than stale.
                    roomList.clear();
                    if (ObjectUtil.isNotEmpty(list)) {
                        roomList.addAll(list);
                    }
                    break;
                case 300:
                    // Code 300 shows the message carried in the "msg" entry.
                    String msgStr = bundle.getString("msg");
                    toast(msgStr);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 入住人员详情获取Handler
     */
    Handler roomRentMsgDetailHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    // If parsing yields null, the form stays blank and submit stays disabled.
                    mRoomRentMsg = (RoomRentMsg) stringToJsonObject(result, new TypeToken<RoomRentMsg>() {
                    }.getType());
                    if (null != mRoomRentMsg) {
                        // The record's room id overrides the roomId taken from the intent extras.
                        roomId = mRoomRentMsg.getRoomId();
                        if (StringUtils.isNotBlank(mRoomRentMsg.getPicString())) {
                            iv_idcard.setImageBitmap(BitmapUtils.base64ToBitmap(mRoomRentMsg.getPicString()));
                        }
                        String checkinDate = mRoomRentMsg.getCheckinDate();
                        if (StringUtils.isNotBlank(checkinDate)) {
                            // Server dates carry a time part; they are reformatted from
                            // "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" before display. Blank values
                            // are shown as they are.
                            checkinDate = DateUtil.stringToStr(checkinDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        }
                        tv_checkindate.setText(checkinDate);

                        tv_peoplenum.setText(mRoomRentMsg.getPeopleNum());

                        tv_adddate.setText(mRoomRentMsg.getAddDate());
                        String birthDay = mRoomRentMsg.getBirthDay();
                        if (StringUtils.isNotBlank(birthDay)) {
                            birthDay = DateUtil.stringToStr(birthDay, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        }
                        tv_birth.setText(birthDay);
                        et_name.setText(mRoomRentMsg.getName());
                        et_mobile.setText(mRoomRentMsg.getMobile());
                        et_address.setText(mRoomRentMsg.getHomeAddress());
                        // The field shows getIdCardValue, while handler_submit compares the edited
                        // text with getIdCard to decide whether to revalidate.
                        et_idcard.setText(mRoomRentMsg.getIdCardValue());

                        // Stored keys are mapped to display labels; unknown keys leave the
                        // existing labels in place.
                        SexEnums sex = SexEnums.getByKey(mRoomRentMsg.getSex());
                        if (null != sex) {
                            tv_sex.setText(sex.getValue());
                        }
                        NationEnums nation = NationEnums.getByKey(mRoomRentMsg.getNational());
                        if (null != nation) {
                            tv_volk.setText(nation.getValue());
                        }
                    }
                    break;
                case 300:
                    String msgStr = bundle.getString("msg");
                    toast(msgStr);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 数据提交Handler
     */
    Handler roomRentMsgChangeHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The loading dialog is dismissed first on every outcome.
            LoadDialog.dismiss();
            Bundle bundle = msg.getData();
            String result = bundle.getString("msg");
            // Code 200 ends the screen; any other code shows the returned message and keeps the
            // form open for another attempt.
            if (msg.what == 200) {
                toast("修改成功！");
                finish();
            } else {
                toast(result);
            }
        }
    };

    /**
     * 提交房东信息修改
     */
    class RoomRentMsgChangeThread implements Runnable {
        @Override
        public void run() {
            try {
                // This runs off the main thread. The request is only posted for a logged-in user
                // with a user id; otherwise a failure callback is sent.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (null != userdata && StringUtils.isNotBlank(userdata.getUserid())) {
                    // The record is stamped with the logged-in user's org and user id just before
                    // posting.
                    mRoomRentMsg.setAddOrgId(userdata.getOrgId());
                    // Coordinates are added only when mLatLng is non-null, and are converted to
                    // strings by concatenation.
                    if (null != mLatLng) {
                        mRoomRentMsg.setLat("" + mLatLng.latitude);
                        mRoomRentMsg.setLng("" + mLatLng.longitude);
                    }
                    mRoomRentMsg.setAddUser(userdata.getUserid());
                    // The request is built from the operation code and the record; the raw reply
                    // is passed to handlerCallback, which routes it to the submit handler.
                    StringBuilder param = createRequestParameter("600009", mRoomRentMsg);
                    String retStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
                    handlerCallback(roomRentMsgChangeHandler, retStr);
                } else {
                    sendFailMessage(roomRentMsgChangeHandler, "提交失败！");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception produces the same failure message, so the loading dialog still
                // closes.
                sendFailMessage(roomRentMsgChangeHandler, "提交失败！");
            }
        }
    }

    /**
     * 获取入住人员详情
     */
    class RoomRentMsgDetailThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                // There is no else branch: without a logged-in user nothing is requested, the form
                // stays empty and submit stays disabled; exceptions are only printed.
                if (null != userdata && StringUtils.isNotBlank(userdata.getUserid())) {

                    RoomDetail roomDetail = new RoomDetail();
                    // The query object carries only the record id.
                    roomDetail.setId(id);

                    StringBuilder param = createRequestParameter("600006", roomDetail);
                    String retStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
                    handlerCallback(roomRentMsgDetailHandler, retStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取房间列表信息
     */
    class RoomListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (null != userdata && StringUtils.isNotBlank(userdata.getUserid())) {
                    RoomDetail roomDetail = new RoomDetail();
                    // Rooms are queried by houseId alone.
                    roomDetail.setHouseId(houseId);
                    StringBuilder param = createRequestParameter("400101", roomDetail);
                    String retStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
                    handlerCallback(roomListHandler, retStr);
                }
            } catch (Exception e) {
                // Failures are only logged; roomList stays empty and the room picker shows its
                // empty-list toast.
                e.printStackTrace();
            }
        }
    }

    /**
     * 识别身份证事件
     */
    public void onTakingPictureEvent(View view) {
        Intent intent = new Intent(this, ISCardScanActivity.class);
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);
        intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_CARD_SCAN_APP_KEY");

        intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");
        // The same request code is matched in onActivityResult.
        startActivityForResult(intent, 112);
    }

    /**
     * 回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for this request code that carry data are handled; resultCode is not
        // checked.
        if (requestCode == 112 && data != null) {
            //识别结果图片的路径，显示后删除
            String faceImagePath = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
            //头像图片的路径
            String idCardimagePath = data.getStringExtra("EXTRA_KEY_RESULT_AVATAR");
            //把图片设置到View上
            try {
                // The image at the avatar path is loaded at reduced size and shown, and its path
                // is kept in the view's tag so handler_submit can re-read and encode it. The other
                // result image is deleted afterwards. If loading throws, the view, the tag and
                // both files are left as they were.
                Bitmap bitmap = ReadImgToBinary.revitionImageSize(idCardimagePath);
                deleteImageFile(faceImagePath);
                iv_idcard.setImageBitmap(bitmap);
                iv_idcard.setTag(idCardimagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
