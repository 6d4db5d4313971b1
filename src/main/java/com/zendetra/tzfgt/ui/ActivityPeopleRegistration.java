/*
 * Shows the people registered as living in one house and drives every change to that list. On
 * start it reads the house from the Intent extras and loads the rent records and the room list on
 * worker threads, each posting its result to its own main-thread Handler. List rows carry their
 * position as a view tag, and the row buttons use it for a health-code check, a location-stamped
 * request, dialing, a room change or a check-out. After any successful change, or a matching
 * child-activity result, the screen clears mList and its room counts and runs RoomRentListThread
 * again. The two dialogs and the room picker share the mode, roomId, roomNum and location fields.
 */
package com.zendetra.tzfgt.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.JKMInfo;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.RoomRentCountBean;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.CheckInTypeEnums;
import com.zendetra.tzfgt.enums.JKMEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.NewRoomRentAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BitmapUtils;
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

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 居住登记
 */
public class ActivityPeopleRegistration extends BaseActivity{

    /**
     * The activity itself. Anonymous listeners and handlers use it as their Context and as the
     * target for startActivityForResult.
     */
    ActivityPeopleRegistration mContext = this;

    /**
     * 页面控件
     */
    private ListView mListView;
    /**
     * RoomRentListThread reads this text on its worker thread and sends it as the name filter.
     * Because it is read at send time, whatever is typed when a reload starts filters that reload.
     */
    private EditText et_keyword;

    /**
     * 房产信息
     */
    private HouseDetail mHouseDetail;

    /**
     * 适配器
     */
    private NewRoomRentAdapter mRoomRentAdapter;

    /**
     * 集合
     */
    private List<RoomRentMsg> mList = new ArrayList<RoomRentMsg>();

    /**
     * 集合
     */
    private List<RoomDetail> roomList = new ArrayList<RoomDetail>();

    /**
     * 条目点击
     */
    private int location;//条目点击

    /**
     * 条目
     */
    private RoomRentMsg mRoomRentMsg;
    /**
     * Holds the record sent for check-out, so checkoutHandler can remove that record from mList
     * after success without relying on the row position.
     */
    private RoomRentMsg checkOutMsg;
    /**
     * Comes from the "houseId" extra and can be replaced by houseDetailHandler. It goes into every
     * rent-list, room-list and house-detail request, and into the screens opened from the prompt
     * dialog.
     */
    private String houseId;
    /**
     * Set together with roomId by handler_list_item_select. Both are cleared to null whenever the
     * check-in or room-change dialog opens.
     */
    private String roomNum;
    /**
     * Room chosen in the picker. If it is blank, handler_checkin_submit refuses to submit, and
     * handler_roomchange_submit only closes its dialog.
     */
    private String roomId;

    /**************************弹框**********************************/
    private RelativeLayout rl_prompet;
    /**
     * Built by showPrompetDialog. queryInfoByJKM dismisses it after a successful scan lookup, so
     * the dialog must have been shown before a scan result arrives.
     */
    private Dialog prompet_dialog;

    /****************************遍历显示dialog相关字段***********************/
    private Dialog dialog_show_roomchange;
    private LinearLayout rl_show_roomchange;
    private Dialog dialog_show_checkin;
    private LinearLayout rl_show_checkin;

    /**
     * Either "register", set by showCheckin, or "changeroom", set by handler_changeroom.
     * handler_list_item_select uses it to decide which dialog's room label gets the picked room.
     */
    private String mode;
    /**
     * Room label in the check-in dialog. It is filled in only when mode is "register".
     */
    private TextViewLinearLayoutLeft my_room;
    /**
     * Room label in the room-change dialog. It starts with the current room number and changes
     * only when a room is picked while mode is "changeroom".
     */
    private TextViewLinearLayoutLeft my_newroom;
    /**
     * Input rows of the check-in dialog. They are rebound each time showCheckin inflates a new
     * layout, and handler_checkin_submit reads them.
     */
    private EditTextLinearLayout my_name,my_mobile,my_peoplenum,my_idcard, my_workunit;
    private TextViewLinearLayoutLeft my_checkindate;

    /**
     * 常量信息
     */
    private String checkInType;

    /**
     * 百度地图相关
     */
    public RZLocationListener rzLocationListener;//定位回调
    /**
     * Created lazily by handler_renzai or replaced in onPermissionsGranted. It is stopped after
     * the first usable fix and again in onDestroy.
     */
    protected LocationClient client;//定位服务


    /**
     * peermission 相关
     */
    private String[] locationPers = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};


    /**
     * NFC
     */
    private NfcAdapter m_NfcAdpater;

    /**
     * Looks up the list and keyword views before init runs, because init attaches its click and
     * editor listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_registration);
        BaseApplication.getInstance().addActivity(this);
        mListView = (ListView)findViewById(R.id.lv_check_in);
        et_keyword = (EditText) findViewById(R.id.et_keyword);

        initTitle("\u5c45\u4f4f\u767b\u8bb0");
        // 百度定位初始化
        baiduInit();

        init();
    }

    /**
     * Binds the adapter to the shared mList, so later changes only need a notify, and wires the
     * row click and the search key. If the Intent has extras, it starts the first loads of rent
     * records and rooms.
     */
    private void init() {
        mRoomRentAdapter = new NewRoomRentAdapter(mContext,mList);
        mListView.setAdapter(mRoomRentAdapter);
        mRoomRentAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Whichever row is tapped, its record decides the target: one owner/relation
                // combination goes to LGTCheckInActivity, and every other record goes to
                // ActivityPeopleDetail.
                if (position >= 0) {
                    final RoomRentMsg roomRentMsg = mList.get(position);

                    String isHouseOwner = roomRentMsg.getIsHouseOwner();
                    String peopleRelation = roomRentMsg.getPeopleRelation();
                    // Both values are compared as strings. Only isHouseOwner "0" together with
                    // peopleRelation "1" takes this branch. A blank or any other value falls
                    // through to the detail screen.
                    if (StringUtils.isNotBlank(isHouseOwner) && "0".equals(roomRentMsg.getIsHouseOwner())
                            && StringUtils.isNotBlank(peopleRelation) && "1".equals(peopleRelation)) {
                        String lpwId = roomRentMsg.getLpwId();
                        // With no lpwId the record has no stored LGT entry yet, so
                        // LGTCheckInActivity opens in add mode, prefilled with name, ID card and
                        // phone. Otherwise the stored entry is fetched first.
                        if (TextUtils.isEmpty(lpwId)){
                            Intent intent = new Intent();
                            intent.setClass(mContext, LGTCheckInActivity.class);
                            intent.putExtra("HOUSE_DETAIL", mHouseDetail);
                            intent.putExtra("OPERATION_ADD", true);
                            intent.putExtra("ROOM_DETAIL", getRoomDetail(roomRentMsg.getRoomId()));
                            intent.putExtra("NAME", roomRentMsg.getName());
                            intent.putExtra("ID_CARD", roomRentMsg.getIdCard());
                            intent.putExtra("FROM_CHECK_IN", roomRentMsg.getId());
                            intent.putExtra("PHONE_NUM", roomRentMsg.getMobile());
                            startActivityForResult(intent, 1);

                        }else {
                            // Asks the server for the stored entry by lpwId. The reply arrives on
                            // the Handler below, which also dismisses the loading dialog in both
                            // outcomes.
                            Map<String, String> requestParam = new HashMap<>();
                            requestParam.put("id", lpwId);
                            LoadDialog.show(mContext);
                            startNetworkRequest("007032", requestParam, new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    Bundle data = msg.getData();
                                    LoadDialog.dismiss();
                                    switch (msg.what){
                                        case 200:
                                            // Parses the JSON result into an LGTCheckInBean. If
                                            // parsing gives null, nothing opens and only the
                                            // loader closes.
                                            LGTCheckInBean result = (LGTCheckInBean) stringToJsonObject(data.getString("result"),new TypeToken<LGTCheckInBean>(){}.getType());
                                            if (result != null) {
                                                // When isBigImage reports the photo as large, the
                                                // photo is decoded from base64, compressed and
                                                // re-encoded before the hand-off. If decoding
                                                // returns null, the original photo string is kept.
                                                if (isBigImage(result)){
                                                    LoadDialog.show(mContext);
                                                    Bitmap bitmap = BitmapUtils.base64ToBitmap(result.getPhoto());
                                                    if (bitmap != null){
                                                        bitmap = BitmapUtils.compressImage(bitmap);
                                                        result.setPhoto(BitmapUtils.bitmapToBase64(bitmap));
                                                    }
                                                    LoadDialog.dismiss();
                                                }
                                                Intent intent = new Intent();
                                                intent.setClass(mContext, LGTCheckInActivity.class);
                                                // The bean, including its photo, is not put in the
                                                // Intent extras. It is stored in DataHolder under
                                                // "CHECK_IN_DATA", and the extras carry only the
                                                // house, the room and the record id.
                                                DataHolder.getInstance().save("CHECK_IN_DATA", result);
                                                intent.putExtra("HOUSE_DETAIL", mHouseDetail);
                                                intent.putExtra("OPERATION_CHECK", true);
                                                intent.putExtra("FROM_CHECK_IN", roomRentMsg.getId());
                                                intent.putExtra("ROOM_DETAIL", getRoomDetail(roomRentMsg.getRoomId()));
                                                startActivityForResult(intent, 1);
                                            }
                                            break;
                                        // 300 is the failure path used by every handler here: the
                                        // message text from the Bundle is shown as a toast.
                                        case 300:
                                            String msg_name = data.getString("msg");
                                            toast(msg_name);
                                            break;
                                    }
                                }
                            });
                        }
                    }else {
                        // Opens the detail screen with the record and room ids under request code
                        // 68. onActivityResult reloads the list only when that screen returns
                        // result code 68.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", roomRentMsg.getId());
                        bundle.putString("roomId",roomRentMsg.getRoomId());
                        bundle.putString("roomNum",roomRentMsg.getRoomNum());
                        bundle.putString("houseId",roomRentMsg.getHouseId());
                        // Only a peopleRelation of exactly "3" adds a TITLE extra. Every other
                        // record opens the detail screen without one.
                        if (StringUtils.isNotBlank(roomRentMsg.getPeopleRelation()) && "3".equals(roomRentMsg.getPeopleRelation())){
                            bundle.putString("TITLE","\u513f\u7ae5\u4fe1\u606f\u4fee\u6539");
                        }
                        mContext.startActivityForResult(new Intent(mContext, ActivityPeopleDetail.class).putExtras(bundle),68);
                    }
                }
            }
        });

        // Pressing the keyboard's search action runs the same reset-and-reload as handler_search.
        // Other editor actions are not consumed, so the default handling still applies to them.
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Resets paging and clears both the list and the room counts. The empty state
                    // is then drawn through mainHandler before the reload, so stale rows vanish at
                    // once.
                    maxPage = false;
                    page = 1;
                    mList.clear();
                    mRoomRentAdapter.setCountList(null);
                    mainHandler.sendEmptyMessageDelayed(0, 0);
                    LoadDialog.show(mContext);
                    new Thread(new RoomRentListThread()).start();
                    return true;
                }
                return false;
            }
        });

        // Without extras, houseId and mHouseDetail stay null, no request runs and the list stays
        // empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            mHouseDetail = (HouseDetail) extras.getSerializable("houseDetail");
            houseId = extras.getString("houseId");
            LoadDialog.show(mContext);
            // The rent-list and room-list requests run in parallel. Only the rent list shows the
            // loading dialog, because roomListHandler never dismisses it.
            new Thread(new RoomRentListThread()).start();

            //房间列表
            new Thread(new RoomListThread()).start();
        }

    }

    /**
     * Linear search of roomList by id. It returns null for a blank id, an empty list or no match.
     * For example, roomId "r2" against rooms [r1, r2] returns the second entry.
     */
    private RoomDetail getRoomDetail(String roomId) {
        if (!StringUtils.isBlank(roomId)){
            if (roomList != null && roomList.size() != 0){
                for (RoomDetail roomDetail : roomList){
                    if (roomDetail != null && TextUtils.equals(roomId, roomDetail.getId())){
                        return roomDetail;
                    }
                }
            }
        }
        return null;
    }


    //健康码查验
    public void handler_check_jkm(View view) {

        int location = (int) view.getTag();
        String recid = mList.get(location).getId();

        LoadDialog.show(mContext);
        GSONBean param = new GSONBean();
        param.setId(recid);
        startNetworkRequest("600403", param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        JKMInfo jkmInfo = (JKMInfo) stringToJsonObject(result, new TypeToken<JKMInfo>() {
                        }.getType());

                        // Stops silently when the result string is missing or does not parse into
                        // a JKMInfo.
                        if (result == null || jkmInfo == null) {
                            return;
                        }

                        // Skips the dialog if the activity is already finishing, since an
                        // AlertDialog needs a live window.
                        if (!mContext.isFinishing()) {
                            StringBuilder sb = new StringBuilder();
                            // Each missing field is written as an empty value, so the dialog
                            // always has the same four lines.
                            sb.append("\u59d3\u540d\uff1a").append(StringUtils.isEmpty(jkmInfo.getName()) ? "" : jkmInfo.getName()).append("\n");
                            sb.append("\u8eab\u4efd\u8bc1\uff1a").append(StringUtils.isEmpty(jkmInfo.getIdcardNo()) ? "" : jkmInfo.getIdcardNo()).append("\n");
                            sb.append("\u8054\u7cfb\u7535\u8bdd\uff1a").append(StringUtils.isEmpty(jkmInfo.getPhone()) ? "" : jkmInfo.getPhone()).append("\n");

                            // The level is mapped through JKMEnums.getByKey. An unknown level
                            // leaves the status line's value blank.
                            JKMEnums jkmEnums = JKMEnums.getByKey(jkmInfo.getLevel());
                            sb.append("\u5065\u5eb7\u7801\u72b6\u6001\uff1a").append(jkmEnums != null ? jkmEnums.getValue() : "");
                            new AlertDialog.Builder(mContext).setTitle("\u67e5\u9a8c\u7ed3\u679c")
                                    .setMessage(sb.toString()).setPositiveButton("\u5173\u95ed", null).show();
                        }

                        break;
                    case 300:

                        String msgCode = data.getString("msg");
                        toast(msgCode);
                        break;
                }
            }
        });
    }

    //给用户点人仔
    private void request2RenZai(String recid, LatLng mLatLng) {
        LoadDialog.show(mContext);
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("id", recid);
        mapParam.put("lat", String.valueOf(mLatLng.latitude));
        mapParam.put("lng", String.valueOf(mLatLng.longitude));
        startNetworkRequest("600406", mapParam, new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle bd = msg.getData();
                String msgCode;
                switch (msg.what) {
                    case 200:
                        msgCode = bd.getString("msg");
                        toast(msgCode);
                        maxPage = false;
                        page = 1;
                        mList.clear();
                        mRoomRentAdapter.setCountList(null);
                        LoadDialog.show(mContext);
                        new Thread(new RoomRentListThread()).start();
                        break;
                    case 300:
                        msgCode = bd.getString("msg");
                        toast(msgCode);
                        break;
                }
            }
        });
    }

    //点人仔
    public void handler_renzai(View view) {
        // The tag is the row position. Out-of-range positions or null records are ignored, so a
        // stale tag after the list reloads cannot reach mList.get.
        int index = (int) view.getTag();
        if (index < 0 || index >= mList.size() || mList.get(index) == null) {
            return;
        }

        String recid = mList.get(index).getId();
        if (rzLocationListener == null) {
            rzLocationListener = new RZLocationListener();
        }

        // One listener instance is reused for every row. Each tap overwrites its id, so the fix is
        // reported for the last row tapped.
        rzLocationListener.setId(recid);
        // The client is built once and keeps this listener. Later taps only change the listener's
        // id and start the client again.
        if (client == null) {
            client = new LocationClient(this);
            client.registerLocationListener(rzLocationListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps

            // Asks for bd09ll coordinates, the latitude/longitude form used by the Baidu location
            // SDK, plus an address.
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            client.setLocOption(option);
        }

        // With both location permissions granted, the client starts only after the user confirms.
        // Without them, request code 99 routes the answer to onPermissionsGranted or
        // onPermissionsDenied.
        boolean pers = EasyPermissions.hasPermissions(this, locationPers);
        if (pers) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
            builder.setMessage("\u662f\u5426\u7ee7\u7eed\u64cd\u4f5c");
            builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 开始
                    client.start();
                }
            });

            builder.setNegativeButton("\u53d6\u6d88", null);
            builder.create().show();
        } else {
            EasyPermissions.requestPermissions(this, "\u8be5\u529f\u80fd\u9700\u8981\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\uff0c\u8bf7\u6388\u6743", 99, locationPers);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 99) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
            builder.setMessage("\u662f\u5426\u7ee7\u7eed\u64cd\u4f5c");
            builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    client = new LocationClient(mContext);
                    client.registerLocationListener(rzLocationListener);
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true);// 打开gps

                    option.setCoorType("bd09ll");
                    option.setIsNeedAddress(true);
                    client.setLocOption(option);
                    // 开始
                    client.start();
                }
            });

            builder.setNegativeButton("\u53d6\u6d88", null);
            builder.create().show();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == 99) {
            toast("\u65e0\u6cd5\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u4fe1\u606f\uff0c\u65e0\u6cd5\u4f7f\u7528\u8be5\u529f\u80fd");
        }
    }


    /**
     * 更换房间
     * @param view
     */
    public void handler_changeroom(View view) {
        // Stores the row position in the shared location field, which showRoomChange and
        // handler_roomchange_submit both read, then opens the dialog in "changeroom" mode.
        location = (Integer) view.getTag();
        mode = "changeroom";
        showRoomChange();
    }

    /**
     * 房间更换提交
     * @param view
     */
    public void handler_roomchange_submit(View view) {
        // Nothing is sent if no room was picked, or if the picked room is the record's current
        // room; both cases just close the dialog. For example, current room r1 with pick r1
        // closes, while a pick of r2 submits.
        RoomRentMsg roomRentMsg = mList.get(location);
        if (StringUtils.isNotBlank(roomId)){
            if (TextUtils.equals(roomId, roomRentMsg.getRoomId())){
                dialog_show_roomchange.dismiss();
            }else{
                LoadDialog.show(mContext);
                RoomChangeThread roomChangeThread = new RoomChangeThread();

                // The change request carries only the record id and the new roomId in a fresh
                // RoomRentMsg. The record in mList is not modified before the server answers.
                RoomRentMsg model = new RoomRentMsg();
                model.setRoomId(roomId);
                model.setId(roomRentMsg.getId());
                roomChangeThread.model = model;

                new Thread(roomChangeThread).start();
            }
        }else{
            dialog_show_roomchange.dismiss();
        }
    }

    /**
     * 更换房间弹框
     */
    private void showRoomChange() {
        // With an empty list there is no record to show, so the dialog is not built.
        if (ObjectUtil.isEmpty(mList)){
            return;
        }
        RoomRentMsg msgList = mList.get(location);
        // Clears any earlier pick, so submitting without choosing a room counts as "no change".
        roomId = null;
        roomNum = null;
        rl_show_roomchange = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_roomchange, null);

        my_newroom = (TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_room);
        TextViewLinearLayoutLeft my_name = (TextViewLinearLayoutLeft)rl_show_roomchange.findViewById(R.id.my_name);
        TextViewLinearLayoutLeft my_mobile = (TextViewLinearLayoutLeft)rl_show_roomchange.findViewById(R.id.my_mobile);
        TextViewLinearLayoutLeft my_peoplenum = (TextViewLinearLayoutLeft)rl_show_roomchange.findViewById(R.id.my_peoplenum);
        TextViewLinearLayoutLeft my_idcard = (TextViewLinearLayoutLeft)rl_show_roomchange.findViewById(R.id.my_idcard);
        TextViewLinearLayoutLeft my_checkindate = (TextViewLinearLayoutLeft)rl_show_roomchange.findViewById(R.id.my_checkindate);
        TextViewLinearLayoutLeft my_workunit = (TextViewLinearLayoutLeft)rl_show_roomchange.findViewById(R.id.my_workunit);
        // The dialog shows the record read-only. These local rows shadow the check-in dialog's
        // fields of the same names and are used only here.
        String room = msgList.getRoomNum();
        my_newroom.setText(room);
        my_name.setText(msgList.getName());
        my_mobile.setText(msgList.getMobile());
        my_peoplenum.setText(msgList.getPeopleNum());
        String idcard = msgList.getIdCardValue();
        my_idcard.setText(idcard);
        // The check-in timestamp comes in with a time part and is shown as the day only.
        String date = DateUtil.stringToStr(msgList.getCheckinDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        my_checkindate.setText(date);
        if (StringUtils.isNotBlank(msgList.getWorkunit())){
            my_workunit.setText(msgList.getWorkunit());
        }else{
            my_workunit.setText("");
        }
        // A new Dialog is created on each call, and the field keeps the latest one, so the submit
        // and success handlers always close the current instance.
        dialog_show_roomchange = new Dialog(mContext, R.style.AlertDialog);
        dialog_show_roomchange.setContentView(rl_show_roomchange);
        dialog_show_roomchange.show();
    }

    /**
     * 电话
     * @param view
     */
    public void handler_mobile(View view) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. A
        // blank number does nothing.
        Integer index = (Integer) view.getTag();
        RoomRentMsg msgList = mList.get(index);
        if (StringUtils.isNotBlank(msgList.getMobile())){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ msgList.getMobile()));
            startActivity(intent);
        }
    }

    /**
     * 搜索
     * @param view
     */
    public void handler_search(View view) {
        // Button version of the keyboard search. It restarts from page 1 and reads the current
        // keyword on the worker thread.
        maxPage = false;
        page = 1;
        mList.clear();
        mRoomRentAdapter.setCountList(null);
        mainHandler.sendEmptyMessageDelayed(0, 0);
        LoadDialog.show(mContext);
        new Thread(new RoomRentListThread()).start();
    }

    /**
     * 入住登记
     * @param view
     */
    public void handler_checkin(View view) {
        // With no rooms loaded, the user is offered ActivityRoomInfo under request code 3. A
        // result code of 66 then runs HouseDetailThread to refresh roomList. Otherwise the
        // check-in type chooser opens.
        if(ObjectUtil.isEmpty(roomList)){
            new android.support.v7.app.AlertDialog.Builder(mContext)
                .setTitle("\u63d0\u793a").setMessage("\u8be5\u51fa\u79df\u623f\u6682\u65e0\u623f\u95f4\uff0c\u8bf7\u5148\u65b0\u589e\u623f\u95f4")
                .setPositiveButton("\u65b0\u589e\u623f\u95f4", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, ActivityRoomInfo.class);
                        intent.putExtra("title", "\u623f\u95f4\u6dfb\u52a0");
                        intent.putExtra("houseId", houseId);
                        startActivityForResult(intent, 3);
                    }
                }).setCancelable(true).setNegativeButton("\u53d6\u6d88", null).show();
        }else{
            showCheckinType();
        }
    }

    /**
     * Closes the type chooser first. Tag "0" opens LGTCheckInListActivity. Any other tag is used
     * only if CheckInTypeEnums recognises it, and is then kept in checkInType for the screens
     * opened from the prompt dialog.
     */
    public void handler_checkintype_select(View view) {
        dialog_show_checkintype.dismiss();
        String checkinType = (String) view.getTag();

        if ("0".equals(checkinType)){
            Intent intent = new Intent(mContext, LGTCheckInListActivity.class);
            if (mHouseDetail != null){
                // Attaches the currently loaded rooms to the house detail before it is passed on.
                // If mHouseDetail is null, the extra is sent as null.
                mHouseDetail.setRooms(roomList);
            }
            intent.putExtra("HOUSE_DETAIL", mHouseDetail);
            startActivityForResult(intent, 1);
            return;
        }

        CheckInTypeEnums checkInTypeEnums = CheckInTypeEnums.getByKey(checkinType);
        if (checkInTypeEnums != null){
            checkInType = checkinType;
            showPrompetDialog();
        }
    }

    /**
     * 房间点击
     * @param view
     */
    public void handler_room(View view) {
        // Same empty-room handling as handler_checkin. When rooms exist, the picker lists
        // roomList, and a pick comes back through handler_list_item_select.
        if(ObjectUtil.isEmpty(roomList)){
            new android.support.v7.app.AlertDialog.Builder(mContext)
                    .setTitle("\u63d0\u793a").setMessage("\u8be5\u51fa\u79df\u623f\u6682\u65e0\u623f\u95f4\uff0c\u8bf7\u5148\u65b0\u589e\u623f\u95f4")
                    .setPositiveButton("\u65b0\u589e\u623f\u95f4", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, ActivityRoomInfo.class);
                            intent.putExtra("title", "\u623f\u95f4\u6dfb\u52a0");
                            intent.putExtra("houseId", houseId);
                            startActivityForResult(intent, 3);
                        }
                    }).setCancelable(true).setNegativeButton("\u53d6\u6d88", null).show();
        }else{
            showRoomList(mContext, "\u8bf7\u9009\u62e9\u623f\u95f4", roomList);
        }
    }

    /**
     * 房间选择
     * @param view
     */
    public void handler_list_item_select(View view) {
        // The picker is closed whatever the result. A position outside roomList changes nothing,
        // so the earlier pick stays in place.
        dialog_show_roomlist.dismiss();
        int index = (int) view.getTag();
        if (index >= 0 && index < roomList.size()) {
            RoomDetail roomDetail = roomList.get(index);
            // mode decides which dialog gets the picked room. roomId and roomNum are shared and
            // are cleared whenever either dialog opens, so only a pick in the open dialog is used.
            if("register".equals(mode)){
                roomId = roomDetail.getId();
                roomNum = roomDetail.getRoomNum();
                my_room.setText(roomNum);
            }
            if("changeroom".equals(mode)){
                roomId = roomDetail.getId();
                roomNum = roomDetail.getRoomNum();
                my_newroom.setText(roomNum);
            }
        }
    }

    /**
     * Opens the inline check-in form in "register" mode with the previous room pick cleared.
     * Today's date and one person are filled in as defaults.
     */
    protected void showCheckin() {
        mode = "register";
        roomId = null;
        roomNum = null;
        rl_show_checkin = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_checkin, null);
        my_room = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_room);
        my_name = (EditTextLinearLayout)rl_show_checkin.findViewById(R.id.my_name);
        my_mobile = (EditTextLinearLayout)rl_show_checkin.findViewById(R.id.my_mobile);
        my_peoplenum = (EditTextLinearLayout)rl_show_checkin.findViewById(R.id.my_peoplenum);
        my_idcard = (EditTextLinearLayout)rl_show_checkin.findViewById(R.id.my_idcard);
        my_checkindate = (TextViewLinearLayoutLeft)rl_show_checkin.findViewById(R.id.my_checkindate);
        my_workunit = (EditTextLinearLayout)rl_show_checkin.findViewById(R.id.my_workunit);

        String today = DateUtil.dateToString(new Date(), "yyyy-MM-dd");
        my_checkindate.setText(today);
        // The date row opens a picker that starts on today. Whatever the user picks replaces the
        // text that handler_checkin_submit later reads.
        my_checkindate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        DatePickerDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker gives a zero-based month. Month index 2 becomes 3 and
                                // is written as "03", and day 7 is written as "07", so the text
                                // keeps the yyyy-MM-dd shape.
                                monthOfYear += 1;
                                //修改日期控件的显示文字
                                String strDate = year + "-";
                                if (monthOfYear < 10) {
                                    strDate += "0" + monthOfYear + "-";
                                } else {
                                    strDate += monthOfYear + "-";
                                }

                                if (dayOfMonth < 10) {
                                    strDate += "0" + dayOfMonth;
                                } else {
                                    strDate +=  dayOfMonth;
                                }
                                my_checkindate.setText(strDate);
                            }
                        }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                //显示日历的方法
                datePickerDialog.show();
            }
        });
        // Default occupant count. The user can edit it, but submit rejects it if left blank.
        my_peoplenum.setText("1");
        my_room.setVisibility(View.VISIBLE);
        dialog_show_checkin = new Dialog(mContext, R.style.AlertDialog);
        dialog_show_checkin.setContentView(rl_show_checkin);
        dialog_show_checkin.show();
    }


    /**
     * Saves the tapped position in the shared location field before the confirm dialog opens.
     * handler_enter reads it after confirmation. A position outside mList shows no dialog.
     */
    public void handler_register(View view) {
        int location = (int) view.getTag();
        this.location = location;
        if (location >= 0 && location < mList.size()) {
            enter_cancel_dialog(mContext, "\u662f\u5426\u767b\u8bb0\u8be5\u7528\u6237\u79bb\u5f00");
        }
    }

    public void handler_cancel(View view) {
        dialog_enter_cancel.dismiss();
    }

    /**
     * 退房办理
     * @param view
     */
    public void handler_enter(View view) {
        // Uses the position saved by handler_register. The same record object goes to
        // CheckoutThread and to checkOutMsg, so the success handler removes exactly that entry.
        dialog_enter_cancel.dismiss();
        CheckoutThread checkoutThread = new CheckoutThread();
        checkoutThread.model = mList.get(location);
        checkOutMsg = mList.get(location);
        LoadDialog.show(mContext, "\u6b63\u5728\u63d0\u4ea4...");
        new Thread(checkoutThread).start();
    }

    /**
     * 入住登记内部提交
     * @param view
     */
    public void handler_checkin_submit(View view) {
        // Checks fields in a fixed order and stops at the first failure with a toast. The checks
        // are room, people count, name, ID card presence and format, then phone presence and
        // length. The work unit is optional.
        mRoomRentMsg = new RoomRentMsg();
        if (StringUtils.isBlank(roomId)){
            toast("\u8bf7\u9009\u62e9\u5165\u4f4f\u623f\u95f4");
            return;
        }
        if (StringUtils.isBlank(roomNum)){
            toast("\u8bf7\u9009\u62e9\u5165\u4f4f\u623f\u95f4");
            return;
        }
        mRoomRentMsg.setRoomId(roomId);
        mRoomRentMsg.setRoomNum(roomNum);
        // A blank date falls back to today in the same yyyy-MM-dd format the picker writes.
        String checkindate = my_checkindate.getText();
        if(StringUtils.isBlank(checkindate)){
            checkindate = DateUtil.dateToString(new Date(), "yyyy-MM-dd");
        }
        mRoomRentMsg.setCheckInTime(checkindate);
        String peoplenum = my_peoplenum.getText();
        if (StringUtils.isBlank(peoplenum)){
            toast("\u8bf7\u586b\u5199\u5165\u4f4f\u4eba\u6570");
            return ;
        }
        mRoomRentMsg.setPeopleNum(peoplenum);
        String name = my_name.getText();
        if (StringUtils.isBlank(name)){
            toast("\u8bf7\u586b\u5199\u5165\u4f4f\u4eba\u59d3\u540d");
            return ;
        }
        mRoomRentMsg.setName(name);
        String idcard = my_idcard.getText();
        if (StringUtils.isBlank(idcard)){
            toast("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7\u7801");
            return ;
        }
        // The ID number must pass IdCardValidator before it is stored on the record.
        IdCardValidator idCardValidator = new IdCardValidator();
        boolean isValidatedAllIdCard = idCardValidator.isValidatedAllIdcard(idcard);
        if (!isValidatedAllIdCard){
            toast("\u8eab\u4efd\u8bc1\u683c\u5f0f\u4e0d\u6b63\u786e");
            return;
        }
        mRoomRentMsg.setIdCard(idcard);
        String mobile = my_mobile.getText();
        if (StringUtils.isBlank(mobile)){
            toast("\u8bf7\u586b\u5199\u5165\u4f4f\u4eba\u8054\u7cfb\u7535\u8bdd");
            return ;
        }
        // Up to 13 characters is accepted, so 13 passes and 14 is rejected.
        if (mobile.length() > 13) {
            toast("\u5165\u4f4f\u4eba\u8054\u7cfb\u7535\u8bdd\u8fc7\u957f");
            return;
        }
        mRoomRentMsg.setMobile(mobile);
        String workunit = my_workunit.getText();
        mRoomRentMsg.setWorkunit(workunit);
        LoadDialog.show(mContext);
        // CheckinThread reads mRoomRentMsg from this field on its worker thread, so the field must
        // be fully filled before the thread starts.
        new Thread(new CheckinThread()).start();
    }

    /**
     * Collapses consecutive records with the same room number into one count bean per run.
     * Relation and legal flag come from the first record in the run with a non-blank relation
     * value. Trace for rooms [A, A, B]: at i=0 the inner loop counts two As, meets B at the last
     * index and sets i=1, adding A:2. Then at i=2, B is added with count 1. An empty list gives an
     * empty result.
     */
    private List<RoomRentCountBean> getCount() {
        List<RoomRentCountBean> list = new ArrayList<RoomRentCountBean>();
        for (int i = 0; i < mList.size(); i++) {
            RoomRentCountBean countBean = new RoomRentCountBean();
            RoomRentMsg nowCheckInMsg = mList.get(i);
            countBean.setRoomNum(nowCheckInMsg.getRoomNum());

            int count = 0;
            for (int j = i; j < mList.size(); j++) {
                RoomRentMsg next = mList.get(j);
                // The last record ends every inner scan. It is counted only when it belongs to the
                // current run.
                if (j >= mList.size() - 1){
                    if (TextUtils.equals(nowCheckInMsg.getRoomNum(), next.getRoomNum())) {
                        count++;
                        if (StringUtils.isNotBlank(next.getRelationVal()) && StringUtils.isBlank(countBean.getRelation())){
                            if(StringUtils.isNotBlank(next.getRelationVal()))
                                countBean.setRelation(next.getRelationVal());
                            if(StringUtils.isNotBlank(next.getIsLegal()))
                                countBean.setLegal(TextUtils.equals("1", next.getIsLegal()));
                        }

                        countBean.setCount(count);
                        list.add(countBean);
                        // j is the last index, so after i = j the outer i++ ends the loop.
                        i = j;

                    }else{
                        countBean.setCount(count);
                        // The outer loop's i++ then lands on j, the first record of the next run.
                        // Same-room records that are not adjacent produce separate beans.
                        i = j - 1;

                        list.add(countBean);
                    }
                    break;
                }else if (TextUtils.equals(nowCheckInMsg.getRoomNum(), next.getRoomNum())) {
                    count++;
                    if (StringUtils.isNotBlank(next.getRelationVal()) && StringUtils.isBlank(countBean.getRelation())){
                        if(StringUtils.isNotBlank(next.getRelationVal()))
                            countBean.setRelation(next.getRelationVal());
                        if(StringUtils.isNotBlank(next.getIsLegal()))
                            countBean.setLegal(TextUtils.equals(next.getIsLegal(),"1"));
                    }

                } else {
                    countBean.setCount(count);
                    i = j - 1;

                    list.add(countBean);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Builds the check-in method prompt. The NFC row and its divider are hidden when the device
     * has no NFC adapter. The photo and direct-entry options open their screens with request code
     * 81, and onActivityResult reloads when one returns result 81.
     */
    private void showPrompetDialog() {
        m_NfcAdpater = NfcAdapter.getDefaultAdapter(mContext);

        rl_prompet = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt, null);
        LinearLayout ll_jkm_scan = (LinearLayout) rl_prompet.findViewById(R.id.ll_jkm_scan);
        LinearLayout ll_nfc = (LinearLayout) rl_prompet.findViewById(R.id.ll_nfc);
        LinearLayout ll_read = (LinearLayout) rl_prompet.findViewById(R.id.ll_read);
        LinearLayout ll_other = (LinearLayout) rl_prompet.findViewById(R.id.ll_other);
        LinearLayout ll_lgt = (LinearLayout) rl_prompet.findViewById(R.id.ll_lgt);
        ImageView imageView = (ImageView) rl_prompet.findViewById(R.id.iv_close);
        View line = rl_prompet.findViewById(R.id.line_nfc);
        if (m_NfcAdpater == null){
            //不支持NFC功能
            ll_nfc.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        prompet_dialog = new Dialog(mContext, R.style.AlertDialog);
        prompet_dialog.setContentView(rl_prompet);

        // Scanning keeps the prompt open. It is closed in queryInfoByJKM only after the scanned
        // code resolves to a person.
        ll_jkm_scan.setOnClickListener(new View.OnClickListener() {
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

        //拍照登记----读身份证
        ll_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prompet_dialog.dismiss();
                Bundle bd = new Bundle();
                bd.putString("houseId", houseId);
                bd.putString("checkInType",checkInType);
                Intent intent = new Intent(mContext, ActivityPeopleCheckinCamera.class);
                intent.putExtras(bd);
                startActivityForResult(intent, 81);
            }
        });

        //直接登记
        ll_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prompet_dialog.dismiss();
                Bundle bd = new Bundle();
                bd.putString("houseId", houseId);
                bd.putString("checkInType",checkInType);
                Intent intent = new Intent(mContext, ActivityPeopleCheckinEdit.class);
                intent.putExtras(bd);
                startActivityForResult(intent, 81);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prompet_dialog.dismiss();
            }
        });

        // Closes the prompt before handing off to the external app, so the prompt is gone when the
        // user returns.
        ll_lgt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prompet_dialog.dismiss();
                doStartApplicationWithPackageName();
            }
        });

        prompet_dialog.show();
    }

    /**
     * Checks whether the hard-coded package is installed by asking PackageManager for its info.
     * NameNotFoundException leaves packageinfo null, which leads to a toast and no launch.
     * Otherwise it starts that package's LoginActivity as an explicit launcher Intent.
     */
    private void doStartApplicationWithPackageName() {
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        String packagename = "com.zjjcnt.zk.sx";
        try {
            packageinfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            toast("\u8bf7\u5b89\u88c5\u6d41\u7ba1\u901aAPP");
            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setComponent(new ComponentName(packagename, packagename + ".LoginActivity"));
        startActivity(resolveIntent);
    }

    /**
     * Request codes 1, 81 and 68 reload the list from page 1 only when the result code equals the
     * request code. Code 3 refreshes rooms when the result is 66. Code 123 handles a scan result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle;

        switch (requestCode){
            case 1:
                if (resultCode == 1){
                    mList.clear();
                    mRoomRentAdapter.setCountList(null);
                    mainHandler.sendEmptyMessageDelayed(0,0);
                    LoadDialog.show(mContext);
                    page = 1;
                    new Thread(new RoomRentListThread()).start();
                }
                break;
            case 81:
                if (resultCode == 81){
                    mList.clear();
                    mRoomRentAdapter.setCountList(null);
                    mainHandler.sendEmptyMessageDelayed(0,0);
                    LoadDialog.show(mContext);
                    page = 1;
                    new Thread(new RoomRentListThread()).start();
                }
                break;
            case 68:
                if (resultCode == 68){
                    mList.clear();
                    mRoomRentAdapter.setCountList(null);
                    mainHandler.sendEmptyMessageDelayed(0,0);
                    LoadDialog.show(mContext);
                    page = 1;
                    new Thread(new RoomRentListThread()).start();
                }
                break;
            case 3:
                if (resultCode == 66){
                    new Thread(new HouseDetailThread()).start();
                }
                break;
            case 123:
                // A cancelled scan delivers no data and is ignored. Otherwise the scanned text is
                // sent as both qrCode and ewmUrl.
                if (data == null){
                    break;
                }
                bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                queryInfoByJKM(scanResult,scanResult);
                break;
        }
    }

    /**
     * Looks the scanned code up with request code 600404. On success the person data is parsed
     * from the "extra" entry, and the edit screen opens prefilled under request code 81. If it
     * does not parse, nothing opens.
     */
    private void queryInfoByJKM(final String qrCode, final String ewmUrl) {
        LoadDialog.show(mContext);
        Map<String, String> param = new HashMap<>();
        param.put("qrCode", qrCode);
        param.put("ewmUrl", ewmUrl);
        startNetworkRequest("600404", param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        data.getString("result");
                        JKMInfo jkmInfo = (JKMInfo) stringToJsonObject(data.getString("extra"), new TypeToken<JKMInfo>() {
                        }.getType());
                        if (jkmInfo != null) {
                            // Closes the method prompt before opening the edit screen, so the
                            // prompt is gone when that screen returns.
                            prompet_dialog.dismiss();
                            Bundle bd = new Bundle();
                            bd.putString("houseId", houseId);
                            bd.putString("checkInType", checkInType);
                            bd.putSerializable("jkm_info", jkmInfo);
                            Intent intent = new Intent(mContext, ActivityPeopleCheckinEdit.class);
                            intent.putExtras(bd);
                            startActivityForResult(intent, 81);
                        }

                        break;
                    case 300:
                        String msgCode = data.getString("msg");
                        toast(msgCode);
                        break;
                }
            }
        });
    }

    /**
     * Message 0 redraws the list. Callers post it with zero delay, so the redraw runs on the main
     * thread after the current message finishes.
     */
    Handler mainHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mRoomRentAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 租住信息历史信息
     * @param view
     */
    public void onHistoryEvent(View view){
        Intent intent = new Intent();
        intent.setClass(mContext, LocalTenantHistoryActivity.class);
        intent.putExtra("HOUSE_DETAIL", mHouseDetail);
        startActivity(intent);
    }

    /***********************网络操作*********************/

    Handler roomRentListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    List<RoomRentMsg> list = (List<RoomRentMsg>) stringToJsonObject(data.getString("result"), new TypeToken<List<RoomRentMsg>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mList.addAll(list);
                        mRoomRentAdapter.setCountList(getCount());
                        mainHandler.sendEmptyMessageDelayed(0,0);
                    }
                    break;
                case 300:
                    String msgCode = data.getString("msg");
                    toast(msgCode);
                    break;
            }
        }
    };

    /**
     * Posts request 600304 with houseId and, when the keyword is non-blank, that keyword as the
     * name filter. Without a stored user id, no request is made. Exceptions are reported to the
     * same handler through sendFailMessage.
     */
    class RoomRentListThread implements Runnable {
        public void run(){
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    String code = "600304";
                    RoomRentMsg roomRentMsg = new RoomRentMsg();
                    roomRentMsg.setHouseId(houseId);
                    String trim = et_keyword.getText().toString();
                    if (StringUtils.isNotBlank(trim)) {
                        roomRentMsg.setName(trim);
                    }
                    StringBuilder parameter = createRequestParameter(code,roomRentMsg);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                    // Logs the raw response body at error level under the "HTTP-" tag.
                    Log.e("HTTP-", result);
                    handlerCallback(roomRentListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(roomRentListHandler, "\u7f51\u7edc\u5f02\u5e38");
            }
        }
    }

    /**
     * Replaces roomList on success. A null or empty reply clears it, and handler_checkin and
     * handler_room then offer to add a room. It never touches the loading dialog.
     */
    Handler roomListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();

            switch (msg.what) {
                case 200:
                    List<RoomDetail> list = (List<RoomDetail>) stringToJsonObject(data.getString("result"), new TypeToken<List<RoomDetail>>() {
                    }.getType());
                    roomList.clear();
                    if (ObjectUtil.isNotEmpty(list)) {
                        roomList.addAll(list);
                    }
                    break;
                case 300:
                    String msgCode = data.getString("msg");
                    toast(msgCode);
                    break;
            }
        }
    };

    /**
     * Posts request 400101 for the house's rooms. Exceptions are only printed, so roomList keeps
     * its earlier contents.
     */
    class RoomListThread implements Runnable {
        public void run(){
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    String code = "400101";
                    RoomDetail room = new RoomDetail();
                    room.setHouseId(houseId);
                    StringBuilder parameter = createRequestParameter(code,room);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                    handlerCallback(roomListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Completes mRoomRentMsg with the organisation and user ids and, when a fix exists, the last
     * known coordinates, then posts request 600002.
     */
    class CheckinThread implements Runnable {
        public void run(){
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    String code = "600002";
                    mRoomRentMsg.setAddOrgId(userdata.getOrgId());
                    if (mLatLng != null){
                        mRoomRentMsg.setLat(mLatLng.latitude + "");
                        mRoomRentMsg.setLng(mLatLng.longitude + "");
                    }
                    mRoomRentMsg.setAddUser(userdata.getUserid());
                    StringBuilder parameter = createRequestParameter(code,mRoomRentMsg);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                    handlerCallback(checkinHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success it clears the name and phone inputs, closes the check-in dialog and reloads from
     * page 1. On failure the dialog stays open with the user's input.
     */
    Handler checkinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    my_mobile.setText("");
                    my_name.setText("");
                    dialog_show_checkin.dismiss();
                    toast("\u5904\u7406\u6210\u529f");
                    mList.clear();
                    mRoomRentAdapter.setCountList(null);
                    mainHandler.sendEmptyMessageDelayed(0,0);
                    page = 1;
                    new Thread(new RoomRentListThread()).start();
                    break;
                case 300:
                    String msgCode = data.getString("msg");
                    toast(msgCode);
                    break;
            }
        }
    };

    /**
     * Posts request 400002 for houseId. It runs after a room is added, so the handler can replace
     * roomList with the house's current rooms.
     */
    class HouseDetailThread implements Runnable{
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    String code = "400002";
                    HouseDetail house = new HouseDetail();
                    house.setId(houseId);
                    StringBuilder parameter = createRequestParameter(code,house);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                    handlerCallback(houseDetailHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler houseDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    HouseDetail houseDetail = (HouseDetail) stringToJsonObject(data.getString("result"), new TypeToken<HouseDetail>() {
                    }.getType());
                    if(houseDetail != null){
                        // Takes the id from the server's house detail, then swaps in its rooms in
                        // place of the old roomList contents.
                        houseId = houseDetail.getId();
                        roomList.clear();
                        roomList.addAll(houseDetail.getRooms());
                    }
                    break;
                case 300:
                    String msgCode = data.getString("msg");
                    toast(msgCode);
                    break;
            }
        }
    };

    /**
     * model is the record object from mList itself. Coordinates and the updating user are written
     * into that shared object before request 600003 is posted.
     */
    class CheckoutThread implements Runnable {
        public RoomRentMsg model;

        public void run(){
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    String code = "600003";
                    if (mLatLng != null){
                        model.setLat(mLatLng.latitude + "");
                        model.setLng(mLatLng.longitude + "");
                    }
                    model.setUpdateUser(userdata.getUserid());
                    StringBuilder parameter = createRequestParameter(code,model);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                    handlerCallback(checkoutHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(checkoutHandler, "\u7f51\u7edc\u5f02\u5e38");
            }
        }
    }

    /**
     * On success it removes only the checked-out record and recomputes the counts, without a
     * server reload.
     */
    Handler checkoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    toast("\u5904\u7406\u6210\u529f");
                    mList.remove(checkOutMsg);
                    mRoomRentAdapter.setCountList(getCount());
                    mainHandler.sendEmptyMessageDelayed(0,0);
                    break;
                case 300:
                    String msgCode = data.getString("msg");
                    toast(msgCode);
                    break;
            }
        }
    };

    /**
     * model is the fresh id-plus-roomId record built in handler_roomchange_submit. Coordinates and
     * the updating user are added before request 600004 is posted.
     */
    class RoomChangeThread implements Runnable {
        public RoomRentMsg model;

        public void run(){
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    String code = "600004";
                    if (mLatLng != null){
                        model.setLat(mLatLng.latitude + "");
                        model.setLng(mLatLng.longitude + "");
                    }
                    model.setUpdateUser(userdata.getUserid());
                    StringBuilder parameter = createRequestParameter(code,model);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                    handlerCallback(roomChangeHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success it closes the room-change dialog and reloads from page 1, so every room count is
     * rebuilt from the server.
     */
    Handler roomChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    dialog_show_roomchange.dismiss();
                    toast("\u5904\u7406\u6210\u529f");
                    mList.clear();
                    mRoomRentAdapter.setCountList(null);
                    mainHandler.sendEmptyMessageDelayed(0,0);
                    LoadDialog.show(mContext);
                    page = 1;
                    new Thread(new RoomRentListThread()).start();
                    break;
                case 300:
                    String msgCode = data.getString("msg");
                    toast(msgCode);
                    break;
            }
        }
    };

    /**
     * Stops location updates so no fix reaches the listener after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (client != null) {
            client.stop();
        }
        super.onDestroy();
    }

    /**
     * Receives fixes from the client and stores each one in mBDLocation. Only GPS or network fixes
     * set mLatLng, send request2RenZai for the stored id and stop the client, so one start gives
     * at most one request. Other fix types leave the client running until a usable fix arrives.
     */
    public class RZLocationListener implements BDLocationListener {

        /**
         * Record id of the row that started the current lookup. handler_renzai overwrites it on
         * each tap.
         */
        String id;

        public RZLocationListener() {
            super();
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (bdLocation == null) {
                return;
            }

            mBDLocation = bdLocation;

            // Logs each fix's type code for diagnosis, including fixes that are then rejected.
            Log.e("BAIDU_", bdLocation.getLocType() + "");

            if (mBDLocation.getLocType() == BDLocation.TypeGpsLocation || mBDLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                mLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

                request2RenZai(id, mLatLng);

                client.stop();
            }
        }
    }

}
