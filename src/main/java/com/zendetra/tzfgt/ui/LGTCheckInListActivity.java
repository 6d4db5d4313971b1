/*
 * Shows the check-in records of one house, or of one room when a room was passed in, and runs the
 * actions on each record. The house and optional room arrive as serializable extras. init copies
 * the house's rooms into roomList and starts RequestLGTCheckInData on a worker thread. Its reply
 * comes back through lgtCheckInListHandler, which fills mList and recomputes per-room counts for
 * the adapter. Row buttons call the public handler_* and on*Event methods, which send coded
 * requests and reload or trim mList on success, and child screens report back through
 * onActivityResult under request codes 1, 2 and 3.
 */
package com.zendetra.tzfgt.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.RoomRentCountBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.JKMEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LGTCheckInAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.DataHolder;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 入住登记列表，跟上个界面获取的房间列表匹配显示
 */
public class LGTCheckInListActivity extends BaseActivity {

    /**
     * Kept so that anonymous handlers and listeners can use the activity as a context without
     * qualifying this.
     */
    LGTCheckInListActivity mContext = this;

    private ListView mListView;
    private LGTCheckInAdapter adapter;
    /**
     * Rows shown by the adapter, which holds this same list. Every change here must be followed by
     * a what-0 message to mainHandler for the view to redraw.
     */
    private List<LGTCheckInBean> mList = new ArrayList<>();

    private HouseDetail houseDetail;       //房屋信息
    private RoomDetail roomDetail;         //房间信息
    private String houseId;                //房屋ID

    private EditText et_keyword;

    /**
     * Copy of the house's rooms, used to resolve a record's roomId and to offer a room choice. It
     * is replaced when the house detail is reloaded after a room is added.
     */
    private List<RoomDetail> roomList = new ArrayList<>();      //房屋下所有房间的信息

    /**
     * Set by onLeftEvent or onLogoutEvent. It is read later, after the confirm dialog or the
     * reason picker returns, by leftPeopleEvent and logoutPeopleEvent.
     */
    private LGTCheckInBean selectLGTCheckInBean;       //点击的那条数据
    /**
     * Holds "left" or "logout"; handler_enter switches on it to choose the action after
     * confirmation.
     */
    private String selectMode;                         //选择的模式

    /**
     * Extra keys shared with the screens launched from here.
     */
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";
    public static final String ROOM_DETAIL = "ROOM_DETAIL";

    /**
     * Redraws the list on message 0. Senders post it with zero delay, so the refresh runs on the
     * main thread after the current handler returns.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Created on first use by handler_renzai and reused, with its id changed, for each later row.
     */
    public RZLocationListener rzLocationListener;
    LocationClient client;
    /**
     * Both location permissions are checked together. Request code 99 links the permission request
     * to onPermissionsGranted and onPermissionsDenied.
     */
    private String[] locationPers = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_people_registration);
        BaseApplication.getInstance().addActivity(this);
        mListView = (ListView) findViewById(R.id.lv_check_in);
        et_keyword = (EditText)findViewById(R.id.et_keyword);
        initTitle("流动人口登记");
        // getIntentData must run before init, because init reads houseDetail to set houseId and
        // fill roomList.
        getIntentData();
        init();
    }

    /**
     * 获取上个界面传递刷新的数据
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // roomDetail may stay null, which means the list covers the whole house and the
            // identity check must first pick a room.
            houseDetail = (HouseDetail) extras.getSerializable(HOUSE_DETAIL);
            roomDetail = (RoomDetail) extras.getSerializable(ROOM_DETAIL);
            if (houseDetail == null) {
                toast("请重新获取房间信息");
                // finish only schedules the close, so onCreate still goes on into init with a null
                // house.
                finish();
            }
        }
    }


    @Override
    public void handler_back(View v) {
        // Leaving through handler_back returns result code 1 to the caller.
        setResult(1);
        this.finish();
    }

    private void init() {

        adapter = new LGTCheckInAdapter(mContext, mList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row click loads the full record as request 007032 and opens LGTCheckInActivity
                // with OPERATION_CHECK set.
                String checkId = mList.get(position).getId();
                LoadDialog.show(mContext);
                GSONBean gsonBean = new GSONBean();
                gsonBean.setId(checkId);
                startNetworkRequest("007032", gsonBean, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        Bundle data = msg.getData();
                        LoadDialog.dismiss();
                        switch (msg.what) {
                            case 200: { // 请求到了数据
                                String result = data.getString("result");
                                LGTCheckInBean bean = stringToJsonObject(result, new TypeToken<LGTCheckInBean>() {
                                }.getType());
                                if (bean != null) {
                                    // An oversized photo is decoded from Base64, compressed and
                                    // re-encoded before the bean is handed on. If decoding yields
                                    // null, the photo is left as it was.
                                    if (isBigImage(bean)) { // 返回的图片比较大在这里处理
                                        LoadDialog.show(mContext);
                                        Bitmap img = BitmapUtils.base64ToBitmap(bean.getPhoto());
                                        if (img != null) {
                                            bean.setPhoto(BitmapUtils.bitmapToBase64(BitmapUtils.compressImage(img)));
                                        }
                                        LoadDialog.dismiss();
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, LGTCheckInActivity.class);
                                    // The bean travels through DataHolder under CHECK_IN_DATA
                                    // rather than as an Intent extra, so the opened screen must
                                    // read it from there.
                                    DataHolder.getInstance().save("CHECK_IN_DATA", bean);
                                    intent.putExtra("HOUSE_DETAIL", houseDetail);
                                    intent.putExtra("OPERATION_CHECK", true);
                                    // getRoomDetail returns null when the record's roomId is blank
                                    // or not among this house's rooms, so this extra can be null.
                                    intent.putExtra("ROOM_DETAIL", getRoomDetail(bean.getRoomId()));
                                    // Request code 1: a result code of 1 makes onActivityResult
                                    // reload the list.
                                    startActivityForResult(intent, 1);
                                }
                            }
                            break;
                            case 300: { // 请求失败toast失败原因
                                String resultMsg = data.getString("msg");
                                toast(resultMsg);
                            }
                            break;
                        }
                    }
                });
            }
        });

        et_keyword.setHint("请输入要查询的身份证号");
        // Typed characters are limited by the key listener from TextUtils; RequestLGTCheckInData
        // sends the text as sfzh.
        et_keyword.setKeyListener(TextUtils.getIDCardKeyListener());
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search resets maxPage and page and clears the rows, then redraws the empty
                // list at once and reloads. Returning true consumes the action.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    maxPage = false;
                    page = 1;
                    mList.clear();
                    mainHandler.sendEmptyMessageDelayed(0, 0);
                    LoadDialog.show(mContext);
                    new Thread(new RequestLGTCheckInData()).start();
                    return true;
                }
                return false;
            }
        });

        // houseId stays null when no house was passed.
        if (houseDetail != null) houseId = houseDetail.getId();

        if (houseDetail != null && houseDetail.getRooms() != null) {
            roomList.addAll(houseDetail.getRooms());
        }

        // This is the first load on entry; lgtCheckInListHandler dismisses the dialog.
        LoadDialog.show(mContext);
        new Thread(new RequestLGTCheckInData()).start();
    }

    /**
     * 流动登记列表请求回调处理
     */
    Handler lgtCheckInListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200: {
                    String result = data.getString("result");
                    // The reply is appended to mList, not swapped in, so callers clear mList first
                    // when they want a fresh list. An empty or unparsable reply leaves the rows
                    // and counts unchanged.
                    List<LGTCheckInBean> list = stringToJsonObject(result, new TypeToken<List<LGTCheckInBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mList.addAll(list);
                        // Counts must be rebuilt after every change to mList, since getCount works
                        // from the list's current order.
                        adapter.setCountList(getCount());
                        mainHandler.sendEmptyMessageDelayed(0, 0);
                    }
                }
                break;
                case 300: {
                    String resultMsg = data.getString("msg");
                    toast(resultMsg);
                }
                break;
            }
        }
    };

    /**
     * Runs on a worker thread and builds the list query from houseId, the optional room id and the
     * keyword. It posts the query as request 007014 and hands the raw reply to
     * lgtCheckInListHandler. It returns without a reply when no user is stored, and any exception
     * is only printed.
     */
    class RequestLGTCheckInData implements Runnable {

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata == null || StringUtils.isBlank(userdata.getUserid())) return;

                GSONBean gsonBean = new GSONBean();
                gsonBean.setHouseId(houseId);
                // With no room passed in, no roomId is sent and the query covers the whole house.
                if (roomDetail != null) gsonBean.setRoomId(roomDetail.getId());
                String keyWords = et_keyword.getText().toString();

                // A blank keyword adds no sfzh filter.
                if(StringUtils.isNotBlank(keyWords)) gsonBean.setSfzh(keyWords);

                StringBuilder postParameter = createRequestParameter("007014", gsonBean);
                String data = HttpUtil.doPost(Constant.getHTTP_POST_URL(), postParameter);
                handlerCallback(lgtCheckInListHandler, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 人在何处登记
     */
    private void request2RenZai(String renZhai, LatLng loc) {
        // Sends the record id with the fix's coordinates as request 007119, the coordinates as
        // decimal strings (30.5 becomes "30.5"). On success it shows the server's message and
        // reloads the list from the first page.
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id", renZhai);
        map.put("lat", loc.latitude + "");
        map.put("lng", loc.longitude + "");
        startNetworkRequest("007119", map, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200: {
                        String msg2 = data.getString("msg");
                        toast(msg2);
                        maxPage = false;
                        page = 1;
                        mList.clear();
                        mainHandler.sendEmptyMessageDelayed(0, 0);
                        LoadDialog.show(mContext);
                        new Thread(new RequestLGTCheckInData()).start();
                    }
                    break;
                    case 300: {
                        String resultMsg = data.getString("msg");
                        toast(resultMsg);
                    }
                    break;
                }
            }
        });
    }

    public void handler_renzai(View v){
        // The tag holds the row position; out-of-range positions and empty rows are ignored.
        int position = (int) v.getTag();
        if (position < 0 || position >= mList.size() || mList.get(position) == null) return;
        String id = mList.get(position).getId();

        // One listener serves every row and only its id changes, so the fix is reported for the
        // last row tapped.
        if (rzLocationListener == null) rzLocationListener = new RZLocationListener();
        rzLocationListener.setId(id);
        // The client is built once, with GPS on, bd09ll coordinates, address lookup and a scan
        // span of 0. It is started only after the user confirms.
        if (client == null) {
            client = new LocationClient(LGTCheckInListActivity.this);
            client.registerLocationListener(rzLocationListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setScanSpan(0);
            client.setLocOption(option);
        }
        if (EasyPermissions.hasPermissions(this, locationPers)) {
            AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage("是否继续操作").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    client.start();
                }
            }).setNegativeButton("取消", null).create();
            dialog.show();
        } else {
            // Without permission, the request goes out with code 99 and the flow resumes in
            // onPermissionsGranted.
            EasyPermissions.requestPermissions(this, "该功能需要获取地理位置，请授权", 99, locationPers);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // After a grant, this builds a new client with the same options except the scan span and
        // starts it once the user confirms. rzLocationListener was already created by
        // handler_renzai before the request.
        if (requestCode == 99) {
            AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage("是否继续操作").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    client = new LocationClient(mContext);
                    client.registerLocationListener(rzLocationListener);
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true);
                    option.setCoorType("bd09ll");
                    option.setIsNeedAddress(true);
                    client.setLocOption(option);
                    client.start();
                }
            }).setNegativeButton("取消", null).create();
            dialog.show();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == 99) {
            toast("无法获取地理位置信息，无法使用该功能");
        }
    }

    public void handler_mobile(View v){
        // Uses the tapped view's text as the number. ACTION_DIAL opens the dialer with the number
        // filled in and places no call.
        String s = ((TextView)v).getText().toString();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + s));
        startActivity(intent);
    }

    public void onCheckJKM(View v){
        // The tag holds the row position. The record is fetched as request 007116, and its fields
        // and JKMEnums status are shown in a dialog.
        final int key = (int) v.getTag();
        String checkId = mList.get(key).getId();
        LoadDialog.show(mContext);
        GSONBean gsonBean = new GSONBean();
        gsonBean.setId(checkId);
        startNetworkRequest("007116", gsonBean, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200: { // 请求到了数据
                        String result = data.getString("result");
                        LGTCheckInBean bean = stringToJsonObject(result, new TypeToken<LGTCheckInBean>() {
                        }.getType());
                        // The isFinishing check keeps a dialog off a closing activity. Empty
                        // fields print as blank, and a status with no match in JKMEnums also
                        // prints as blank.
                        if (bean != null && !mContext.isFinishing()) {
                            StringBuilder sb = new StringBuilder()
                                    .append("姓名：").append(android.text.TextUtils.isEmpty(bean.getXm())?"":bean.getXm()).append("\n")
                                    .append("身份证：").append(android.text.TextUtils.isEmpty(bean.getSfzh())?"":bean.getSfzh()).append("\n")
                                    .append("联系电话：").append(android.text.TextUtils.isEmpty(bean.getLxdh())?"":bean.getLxdh()).append("\n")
                                    .append("健康码状态：").append(JKMEnums.getByKey(bean.getMzt())!=null?JKMEnums.getByKey(bean.getMzt()).getValue():"");
                            new android.support.v7.app.AlertDialog.Builder(mContext).setTitle("查验结果").setMessage(sb.toString()).setPositiveButton("关闭", null).show();
                        }
                    }
                    break;
                    case 300: { // 请求失败toast失败原因
                        String resultMsg = data.getString("msg");
                        toast(resultMsg);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Worker that reloads the house by id as request 400002. It runs after a room is added, so
     * roomList picks up the new room.
     */
    class HouseDetailThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata == null || StringUtils.isBlank(userdata.getUserid()))
                    return;
                HouseDetail detail = new HouseDetail();
                detail.setId(houseDetail.getId());
                StringBuilder postParameter = createRequestParameter("400002",
                        detail);
                String data = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
                        postParameter);
                handlerCallback(houseDetailHandler, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 房屋详情请求回调处理
     */
    Handler houseDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200: { // 请求到了数据
                    String result = data.getString("result");
                    HouseDetail details = stringToJsonObject(result,
                            new TypeToken<HouseDetail>() {
                            }.getType());
                    // On success both houseDetail and roomList are replaced, so
                    // onIdentityCheckEvent and getRoomDetail see the new rooms.
                    if (details != null) {
                        houseDetail = details;
                        roomList.clear();
                        roomList.addAll(houseDetail.getRooms());
                    }
                }
                break;
                case 300: { // 请求失败toast失败原因
                    String resultMsg = data.getString("msg");
                    toast(resultMsg);
                }
                break;
            }
        }
    };


    /**
     * 在房间列表中选择房间后进入人脸核查
     */
    public void handler_list_item_select(View v){
        // The room dialog is dismissed first, even when the tag index is out of range and nothing
        // opens.
        dialog_show_roomlist.dismiss();
        int index = (int) v.getTag();
        if(index>=0 && index<roomList.size()){
            RoomDetail detail = roomList.get(index);
            Intent intent = new Intent(mContext, LGTIdentityCheckActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROOM_DETAIL, detail);
            bundle.putSerializable(HOUSE_DETAIL, houseDetail);
            intent.putExtras(bundle);
            // Uses the same request code 1 as the direct identity check, so a result of 1 reloads
            // the list.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Linear search of roomList by id. It returns null for a blank id, an empty list or no match.
     */
    private RoomDetail getRoomDetail(String roomId) {
        if (StringUtils.isBlank(roomId) || roomList == null || roomList.size() == 0) return null;
        for (RoomDetail roomDetail : roomList) {
            if (roomDetail != null && roomId.equals(roomDetail.getId())) return roomDetail;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 comes from child screens that changed records; the list is cleared and fetched
        // again.
        if (requestCode == 1 && resultCode == 1) {
            mList.clear();
            mainHandler.sendEmptyMessageDelayed(0, 0);
            LoadDialog.show(mContext);
            new Thread(new RequestLGTCheckInData()).start();
        }

        // Code 2 comes from the reason picker opened by handler_enter; its chosen item under
        // "data" drives the logout request.
        if(requestCode == 2 && resultCode == 1){
            Bundle bundle = data.getExtras();
            if(bundle != null) logoutPeopleEvent((LGTBaseDataBean)bundle.get("data"));
        }

        // Code 3 comes from the room screen opened by onIdentityCheckEvent. A result of 66 reloads
        // the house so the new room can be chosen.
        if (requestCode == 3 && resultCode == 66) {
            LoadDialog.show(mContext);
            new Thread(new HouseDetailThread()).start();
        }
    }

    public void onLeftEvent(View v){
        // Here the tag is the record itself, not a position as in handler_renzai and onCheckJKM.
        selectLGTCheckInBean = (LGTCheckInBean) v.getTag();
        if(selectLGTCheckInBean != null){
            selectMode = "left";
            enter_cancel_dialog(mContext, "是否把该用户离开");
        }
    }

    public void onLogoutEvent(View v){
        selectLGTCheckInBean = (LGTCheckInBean) v.getTag();
        if(selectLGTCheckInBean!=null){
            selectMode = "logout";
            enter_cancel_dialog(mContext, "是否注销该用户");
        }
    }

    /**
     * 取消按钮事件
     */
    public void handler_cancel(View v){
        dialog_enter_cancel.dismiss();
    }


    /**
     * 确定按钮事件
     */
    public void handler_enter(View v){
        dialog_enter_cancel.dismiss();
        // For "logout" no request is sent yet. The user first picks a zxyy item, and
        // onActivityResult then calls logoutPeopleEvent with it.
        switch(selectMode){
            case "left":
                leftPeopleEvent();
                break;
            case "logout":
                Intent intent = new Intent();
                intent.setClass(mContext, LGTSelectItemTypeDataActivity.class);
                intent.putExtra("TYPE", "zxyy");
                startActivityForResult(intent, 2);
                break;
        }
    }

    private void leftPeopleEvent(){
        // Sends the selected record's id as request 007016. On success the record is removed from
        // mList by equality and the counts and view are refreshed, without reloading from the
        // server.
        Map<String, Object> map = new HashMap<>();
        map.put("id", selectLGTCheckInBean.getId());
        startNetworkRequest("007016", map, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200: {
                        toast("该人员离开成功");
                        mList.remove(selectLGTCheckInBean);
                        adapter.setCountList(getCount());
                        mainHandler.sendEmptyMessageDelayed(0, 0);
                    }
                    break;
                    case 300: {
                        String resultMsg = data.getString("msg");
                        toast(resultMsg);
                    }
                    break;
                }
            }
        });
    }

    private void logoutPeopleEvent(LGTBaseDataBean bean){
        // Sends the picked item's code as zxyy and the selected record id as lpwId, as request
        // 007010. On success the record is removed locally, as in leftPeopleEvent.
        GSONBean gsonBean = new GSONBean();
        gsonBean.setZxyy(bean.getCode());
        gsonBean.setLpwId(selectLGTCheckInBean.getId());
        LoadDialog.show(this);
        startNetworkRequest("007010", gsonBean, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200: {
                        toast("该人员注销成功");
                        mList.remove(selectLGTCheckInBean);
                        adapter.setCountList(getCount());
                        mainHandler.sendEmptyMessageDelayed(0, 0);
                    }
                    break;
                    case 300: {
                        String resultMsg = data.getString("msg");
                        toast(resultMsg);
                    }
                    break;
                }
            }
        });
    }

    /**
     * 点击身份核查按钮
     * 1、已指定房间时，直接进入人脸核查界面
     * 2、未指定房间时，出租房没有房间则提示先新增房间，否则选择房间
     */
    public void onIdentityCheckEvent(View view){
        if(this.roomDetail == null){
            if(ObjectUtil.isEmpty(roomList)){
                new android.support.v7.app.AlertDialog.Builder(mContext).setTitle("提示").setMessage("该出租房暂无房间，请先新增房间")
                        .setPositiveButton("新增房间", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mContext, ActivityRoomInfo.class);
                                intent.putExtra("title", "房间添加");
                                intent.putExtra("houseId", houseId);
                                // Request code 3; a result of 66 makes onActivityResult start
                                // HouseDetailThread.
                                startActivityForResult(intent, 3);
                            }
                        }).setCancelable(true).setNegativeButton("取消",null).show();
            }else{
                showRoomList(mContext, "请选择房间", roomList);
            }
        }else{
            Intent intent = new Intent(mContext, LGTIdentityCheckActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROOM_DETAIL, roomDetail);
            bundle.putSerializable(HOUSE_DETAIL, houseDetail);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 合计各房间的人数
     */
    private List<RoomRentCountBean> getCount(){
        // Walks mList once, grouping consecutive records with equal rzfh into one
        // RoomRentCountBean. Because i jumps past each run, equal rzfh values that are not
        // adjacent give separate entries. Relation and legal come from the first record in the run
        // with a non-blank relation value, and legal is true when isLegal is "1". Example: rzfh A,
        // A, B gives A with count 2 and B with count 1; A, B, A gives three entries of count 1. An
        // empty list gives an empty result.
        List<RoomRentCountBean> rentList = new ArrayList<>();
        for(int i=0;i<mList.size();i++){
            RoomRentCountBean bean = new RoomRentCountBean();
            LGTCheckInBean mainBean = mList.get(i);
            bean.setRoomNum(mainBean.getRzfh());
            int count = 0;
            for(int j=i;j<mList.size();j++){
                LGTCheckInBean bean2 = mList.get(j);
                // Before the last element, a differing rzfh closes the run. Setting i to j-1 makes
                // the outer i++ start the next run at j.
                if(j<mList.size()-1){
                    if(mainBean.getRzfh().equals(bean2.getRzfh())){
                        count++;
                        if(StringUtils.isNotBlank(bean2.getRelationVal()) && StringUtils.isBlank(bean.getRelation())){
                            if(StringUtils.isNotBlank(bean2.getRelationVal()))bean.setRelation(bean2.getRelationVal());
                            if(StringUtils.isNotBlank(bean2.getIsLegal())) bean.setLegal(bean2.getIsLegal().equals("1"));
                        }
                        continue;
                    }else{
                        bean.setCount(count);
                        rentList.add(bean);
                        i=j-1;
                        break;
                    }
                }else{
                    // At the last element the run closes either way. A match includes it and sets
                    // i to j, so the outer loop ends. A mismatch leaves it for the next pass.
                    if(mainBean.getRzfh().equals(bean2.getRzfh())) {
                        count++;
                        if(StringUtils.isNotBlank(bean2.getRelationVal()) && StringUtils.isBlank(bean.getRelation())){
                            if(StringUtils.isNotBlank(bean2.getRelationVal()))bean.setRelation(bean2.getRelationVal());
                            if(StringUtils.isNotBlank(bean2.getIsLegal())) bean.setLegal(bean2.getIsLegal().equals("1"));
                        }
                        bean.setCount(count);
                        rentList.add(bean);
                        i=j;
                        break;
                    }else{
                        bean.setCount(count);
                        rentList.add(bean);
                        i=j-1;
                        break;
                    }
                }
            }
        }
        return rentList;
    }

    /**
     * 迁居历史
     */
    public void onHistoryEvent(View view){
        // Opens the moving history with both the house id and the house.
        Intent intent = new Intent();
        intent.setClass(mContext, LGTTenantHistoryActivity.class);
        intent.putExtra("HOUSE_ID", houseId);
        intent.putExtra("HOUSE_DETAIL", houseDetail);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so that no fix reaches the listener after the screen is gone.
        if (client != null) {
            client.stop();
        }
        super.onDestroy();
    }

    /**
     * Receives fixes for the row chosen in handler_renzai and forwards the first GPS or network
     * fix to request2RenZai.
     */
    public class RZLocationListener implements BDLocationListener {

        /**
         * Record id to report with the next usable fix; handler_renzai sets it before the client
         * starts.
         */
        String id;

        public void setId(String id){
            this.id = id;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) return;

            // Any non-null reply is stored in mBDLocation before its type is checked.
            mBDLocation = bdLocation;
            Log.e("BAIDU_", mBDLocation.getLocType() + "");
            // Only GPS or network fixes are used; other location types are ignored and the client
            // keeps running until a usable fix or the screen is destroyed.
            if (mBDLocation.getLocType() == BDLocation.TypeGpsLocation || mBDLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                mLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                request2RenZai(id, mLatLng);
                // Stopping after the first usable fix ties each confirmed tap to a single 007119
                // request.
                client.stop();
            }
        }
    }

}
