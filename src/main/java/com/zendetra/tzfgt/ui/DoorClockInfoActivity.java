/*
 * Shows one door lock's details and runs the landlord's actions on it as chains of server
 * requests. The lock and house arrive as intent extras. The lock is reloaded from the server on
 * start and again after the edit screen returns result 1, and the tenant list is fetched only when
 * a house was passed. Issuing a card and changing a permission share one path: a list dialog
 * records its mode in dialogType, a row tap picks an entry by index, the date picker fills
 * startDate and endDate, and the confirm button sends the request for that mode. Removing a card
 * reuses the list dialog in "unBind" mode and can also check the tenant out. Each request goes
 * through startNetworkRequest, and each Handler treats what 200 as success and what 300 as an
 * error whose msg is toasted.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DoorClockBindInfoBean;
import com.zendetra.tzfgt.entity.DoorClockInfoBean;
import com.zendetra.tzfgt.entity.DoorLockRecordDetailBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.RoomTenantInfoBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every Handler below is created on the UI thread by its no-argument constructor, so the fields
 * are read and written on that thread.
 */
public class DoorClockInfoActivity extends BaseActivity {
    /**
     * Extra keys under which the caller puts the serialized DoorClockInfoBean and HouseDetail;
     * getIntentData reads both.
     */
    public static final String DOOR_CLOCK = "DOOR_CLOCK";
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";
    private Activity mContext;
    private DoorClockInfoBean doorClockInfoBean;
    private HouseDetail houseDetail;
    private RoomTenantInfoBean selectTenantInfoBean;
    private Userdata user;
    /**
     * Holds "bind", "unBind" or "changePermission". It is set before a list dialog opens and read
     * later by the row tap and the confirm button, so a tap acts under the last mode set.
     */
    private String dialogType;
    /**
     * startDate and endDate stay empty until the date picker fires; both are sent as startTime and
     * endTime with request 010006.
     */
    private String endDate="";
    private String startDate="";
    /**
     * Latest swipe record from request 010007; its idNo is sent as the card holder's ID when a
     * card is issued.
     */
    private DoorLockRecordDetailBean recordDetail;
    private List<RoomTenantInfoBean> roomTenantList;
    protected Dialog tenantListDialog;
    private Dialog bindListDialog;
    private List<DoorClockBindInfoBean> doorClockBindInfoList;
    private DoorClockBindInfoBean selectDoorClockBindInfo;
    /**
     * hadPostTenantData turns true once request 010014 answers, with either outcome. hadTenantData
     * is true only when that answer parsed to a non-null list.
     */
    private boolean hadPostTenantData=false;
    private boolean hadTenantData;
    /**
     * Set when the edit screen reports a change, so leaving this screen returns result 1 to the
     * caller.
     */
    private boolean isHadChangeData = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_clock_info);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // Must run before initView, because every request reads doorClockInfoBean.getId().
        getIntentData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one passed by onChangeClockInfoEvent; result 1 from that screen
        // means the lock was edited, so the details are reloaded.
        if (requestCode == 1 && resultCode==1){
            isHadChangeData=true;
           requestClockInfoData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without extras, doorClockInfoBean and houseDetail stay null. The stored user supplies the
     * landlordId that most requests send.
     */
    private void getIntentData() {
        Bundle bindBundle = getIntent().getExtras();
        if (bindBundle != null) {
            doorClockInfoBean = (DoorClockInfoBean) bindBundle.getSerializable(DOOR_CLOCK);
            houseDetail = (HouseDetail) bindBundle.getSerializable(HOUSE_DETAIL);
        }
        user =getUserDataForSharedPreferences(DoorClockInfoActivity.this);
    }

    private void initView() {
        initTitle("门禁信息");
        requestClockInfoData();
        // The action buttons below also return early without houseDetail, so with no house this
        // screen only shows details.
        if (houseDetail!=null){
            requestTenantData();
        }
    }

    /**
     * Asks request 010004 for the lock by id and shows a loading dialog until the reply arrives.
     */
    private void requestClockInfoData() {
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id",doorClockInfoBean.getId());
        startNetworkRequest("010004", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String listData = data.getString("result");
                        // A parsed server copy replaces the lock passed in the intent, so later
                        // requests use the refreshed fields.
                        DoorClockInfoBean loadedBean = (DoorClockInfoBean) BaseActivity.stringToJsonObject(listData, new TypeToken<DoorClockInfoBean>() {
                        }.getType());
                        // When the reply does not parse, the intent's copy is kept and the fields
                        // are left unfilled.
                        if (loadedBean!=null){
                            doorClockInfoBean = loadedBean;
                            fillData();
                        }else {
                            toast("无数据");
                        }
                        break;
                    case 300:
                        LoadDialog.dismiss();
                        String error = data.getString("msg");
                        toast(error);
                        break;
                }
            }
        });

    }

    /**
     * Writes the lock's fields into the labels; a blank remark shows a fixed "none" text in place
     * of an empty value.
     */
    private void fillData() {
        ((TextView)findViewById(R.id.tv_sn)).setText("SN:"+doorClockInfoBean.getSn());
        if (StringUtils.isNotBlank(doorClockInfoBean.getRemark())){
            ((TextView)findViewById(R.id.tv_remark)).setText("备注:"+doorClockInfoBean.getRemark());
        }else
            ((TextView)findViewById(R.id.tv_remark)).setText("备注:无");

        ((TextView)findViewById(R.id.tv_room_no)).setText("房门:"+doorClockInfoBean.getAddress());
        ((TextView)findViewById(R.id.tv_name)).setText("姓名:"+doorClockInfoBean.getName());
        ((TextView)findViewById(R.id.tv_mobile)).setText("电话:"+doorClockInfoBean.getMobile());
    }

    //开门
    public void onOpenDoorEvent(View view) {
        // Sends request 010013 with the lock id and landlordId; on success the server's msg, not a
        // result, is shown.
        if (houseDetail==null)return;
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id",doorClockInfoBean.getId());
        map.put("landlordId",user.getUserId());
        startNetworkRequest("010013", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String listData = data.getString("msg");
                        toast(listData);
                        break;
                    case 300:
                        String error = data.getString("msg");
                        toast(error);
                        break;
                }
            }
        });
    }

    //开卡
    public void onOpenCardEvent(View view) {
        // There are three outcomes. If the tenant reply has not come yet, the request is sent
        // again and the user must tap again. If it came without a list, a toast ends the action.
        // Otherwise the tenant dialog opens in "bind" mode.
        if (houseDetail==null)return;
        if (!hadPostTenantData){
            toast("租客信息数据加载中!");
            requestTenantData();
            return;
        }
        if (!hadTenantData){
            toast("该出租房下面暂无租客");
            return;
        }
        showTenantDialog();
    }

    //获取刷卡的最新记录
    private void getLastRecord() {
        // Runs after the user confirms a swipe in "bind" mode and asks request 010007 for the
        // lock's latest swipe record.
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id",doorClockInfoBean.getId());
        map.put("landlordId",user.getUserId());
        startNetworkRequest("010007", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String listData = data.getString("result");
                        recordDetail= (DoorLockRecordDetailBean) BaseActivity.stringToJsonObject(listData, new TypeToken<DoorLockRecordDetailBean>() {
                        }.getType());
                        // With no record, the user is asked to swipe and the chain stops; the
                        // whole pick-tenant, pick-date sequence must be repeated.
                        if (recordDetail!=null){
                            postOpenCardEvent();
                        }else{
                            toast("请刷卡");
                        }
                        break;
                    case 300:
                        LoadDialog.dismiss();
                        String error = data.getString("msg");
                        toast(error);
                        break;
                }
            }
        });
    }

    /**
     * Issues a card by combining the lock id, the swipe record's idNo, the picked dates and the
     * chosen tenant's id as rrmId. Request 010006 with no "id" key, unlike
     * postChangePermissionEvent.
     */
    private void postOpenCardEvent() {
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("lockId",doorClockInfoBean.getId());
        map.put("landlordId",user.getUserId());
        map.put("idNo",recordDetail.getIdNo());
        map.put("startTime",startDate);
        map.put("endTime",endDate);
        map.put("rrmId",selectTenantInfoBean.getId());

        startNetworkRequest("010006", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("开卡成功");
                        break;
                    case 300:
                        String error = data.getString("msg");
                        toast(error);
                        break;
                }
            }
        });
    }
    /**
     * Reuses request 010006 but takes lock, ID number and rrmId from the chosen existing binding
     * and adds its "id", with new dates from the picker.
     */
    private void postChangePermissionEvent(){
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("lockId",selectDoorClockBindInfo.getLockId());
        map.put("landlordId",user.getUserId());
        map.put("idNo",selectDoorClockBindInfo.getIdNo());
        map.put("startTime",startDate);
        map.put("endTime",endDate);
        map.put("rrmId",selectDoorClockBindInfo.getRrmId());
        map.put("id",selectDoorClockBindInfo.getId());

        startNetworkRequest("010006", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("权限修改成功");
                        break;
                    case 300:
                        String error = data.getString("msg");
                        toast(error);
                        break;
                }
            }
        });
    }

    /**
     * Loads the tenants under this lock with request 010014. It also runs after a card is removed,
     * so the tenant dialog is rebuilt with fresh card status.
     */
    private void requestTenantData() {
        Map<String, String> map = new HashMap<>();
        map.put("lockId",doorClockInfoBean.getId());
        startNetworkRequest("010014", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // Set before the switch so that any reply, including an error, ends the loading
                // state that onOpenCardEvent checks.
                hadPostTenantData=true;
                switch (msg.what) {
                    case 200:
                        String listData = data.getString("result");
                        roomTenantList = (List<RoomTenantInfoBean>) BaseActivity.stringToJsonObject(listData, new TypeToken<List<RoomTenantInfoBean>>() {
                        }.getType());
                        // A non-null but empty list still sets hadTenantData. initTenantDialog
                        // then builds nothing, and showTenantDialog falls back to its own null
                        // check.
                        if (roomTenantList!=null){
                            hadTenantData=true;
                            initTenantDialog(mContext,"请选择开卡人员",roomTenantList);
                        }else {
                            hadTenantData=false;
                        }
                        LoadDialog.dismiss();
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        LoadDialog.dismiss();
                        // A failed tenant load closes the whole screen, not just the card action.
                        finish();
                        break;
                }
            }
        });
    }

    //初始化租客选择框
    private void initTenantDialog(Context ctx,String title, List<RoomTenantInfoBean> list) {
        // A null or empty list leaves tenantListDialog as it was.
        if (list != null && list.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout Rl = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.dialog_list, null);
            final LinearLayout linear_list = (LinearLayout) Rl.findViewById(R.id.ll_list_item);
            final TextView titles = (TextView) Rl.findViewById(R.id.tv_list_title);
            titles.setText(title);
            for (int i = 0; i < list.size(); i++) {
                final RoomTenantInfoBean dia = list.get(i);
                // Null entries get no row, but each row's tag keeps its index i in the full list,
                // so the tap handler's get(position) still reaches the right tenant.
                if (dia != null) {
                    RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
                    TextView text = (TextView) rl.findViewById(R.id.tv_content);
                    if (StringUtils.isNotBlank(dia.getStatus())){
                        // Status "1" adds an already-issued marker after the name; any other or
                        // blank status shows only the name.
                        if ("1".equals(dia.getStatus())){
                            text.setText(dia.getName()+"(已开卡)");
                        }else {
                            text.setText(dia.getName());
                        }
                    }else {
                        text.setText(dia.getName());
                    }
                    rl.setTag(i);
                    text.setTextSize(18);
                    text.setTextColor(getResources().getColor(R.color.black_black_grey));
                    text.setPadding(8, 8, 8, 8);
                    linear_list.addView(rl);
                }
            }
            // The dialog is only built here; showTenantDialog opens it later, on demand.
            tenantListDialog = new Dialog(ctx, R.style.AlertDialog);
            tenantListDialog.setContentView(Rl);
        }
    }
    /**
     * Sets "bind" mode just before showing, because the same row handler also serves the binding
     * list dialog.
     */
    private void showTenantDialog() {
        if (tenantListDialog==null){
            toast("该出租房下面暂无租客");
            return;
        }
        dialogType="bind";
        tenantListDialog.show();
    }

    // 每一个item的点击监听
    public void handler_list_item_select(View v) {
        int position = (Integer) v.getTag();
        switch (dialogType){
            case "bind":
                // roomTenantList and the dialog are replaced together in the same reply, so the
                // index matches the list the rows were built from.
                selectTenantInfoBean=roomTenantList.get(position);
                tenantListDialog.dismiss();
                onShowDueToDateDialogEvent();
                break;
            case "unBind":
                // doorClockBindInfoList is replaced in the same reply that builds bindListDialog,
                // so index and list stay in step.
                DoorClockBindInfoBean bindInfoBean=doorClockBindInfoList.get(position);
                bindListDialog.dismiss();
                showConfirmUnBindDialog(bindInfoBean);
                break;
            case"changePermission":
                selectDoorClockBindInfo=doorClockBindInfoList.get(position);
                bindListDialog.dismiss();
                onShowDueToDateDialogEvent();
                break;
        }
    }

    /**
     * Shared by "bind" and "changePermission": it opens the due-date picker, and the pick opens a
     * confirm dialog that routes by dialogType.
     */
    public void onShowDueToDateDialogEvent(){
        createDueToDateDialog();
        datePickerDialog.show();
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picker's year, month and day strings are joined with hyphens exactly as
                // given, so any zero padding comes from the picker.
                endDate=year+"-"+month+"-"+day;
                String[] toadyDate = getToday();
                // The start is today, built the same way from the first three elements of
                // getToday().
                startDate=toadyDate[0]+"-"+toadyDate[1]+"-"+toadyDate[2];

                new AlertDialog.Builder(mContext).setTitle("提示")
                        .setMessage("请用该人身份证进行刷卡!")
                        .setPositiveButton("已刷卡", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "unBind" never reaches this dialog, because that mode goes to
                                // showConfirmUnBindDialog from the row tap.
                                if (dialogType.equals("bind")){
                                    getLastRecord();
                                }
                                if (dialogType.equals("changePermission")){
                                    postChangePermissionEvent();
                                }
                            }
                        }).setNegativeButton("取消",null)
                                    .show();
            }
        });
    }

    /**
     * 解绑
     */
    public void onUnbindCardEvent(View v) {
        if (houseDetail==null)return;
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("sn", doorClockInfoBean.getSn());
        map.put("doorNo", doorClockInfoBean.getDoorNo());
        map.put("lockId", doorClockInfoBean.getId());

        startNetworkRequest("010008", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        doorClockBindInfoList = (List<DoorClockBindInfoBean>) BaseActivity.stringToJsonObject(result, new TypeToken<List<DoorClockBindInfoBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(doorClockBindInfoList)){
                            // The mode is set before the dialog appears, so a tap cannot run under
                            // the previous mode.
                            dialogType="unBind";
                            initClockBindListDialogAndShow(mContext,"请选择解绑人员",doorClockBindInfoList);
                        }else{
                            toast("该门禁无数据");
                        }
                        break;
                    case 300:
                        LoadDialog.dismiss();
                        String error = data.getString("msg");
                        toast(error);
                        break;
                }
            }
        });

    }

    /**
     * Unlike initTenantDialog, this builds a fresh dialog on every call, shows it at once and adds
     * no status marker. Tags hold indices in the same way.
     */
    private void initClockBindListDialogAndShow(Context ctx,String title, List<DoorClockBindInfoBean> list) {
        if (list != null && list.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout Rl = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.dialog_list, null);
            final LinearLayout linear_list = (LinearLayout) Rl.findViewById(R.id.ll_list_item);
            final TextView titles = (TextView) Rl.findViewById(R.id.tv_list_title);
            titles.setText(title);
            for (int i = 0; i < list.size(); i++) {
                final DoorClockBindInfoBean dia = list.get(i);
                if (dia != null) {
                    RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
                    TextView text = (TextView) rl.findViewById(R.id.tv_content);
                    text.setText(dia.getName());
                    rl.setTag(i);
                    text.setTextSize(18);
                    text.setTextColor(getResources().getColor(R.color.black_black_grey));
                    text.setPadding(8, 8, 8, 8);
                    linear_list.addView(rl);
                }
            }
            bindListDialog = new Dialog(ctx, R.style.AlertDialog);
            bindListDialog.setContentView(Rl);
            bindListDialog.show();
        }

    }

    //提示是否离开-取消绑定的门禁卡
    private void showConfirmUnBindDialog(final DoorClockBindInfoBean selectBindInfoBean) {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("是否解卡?")
                .setPositiveButton("解卡并离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The two requests are sent back to back, not chained, so the checkout
                        // does not wait for the card removal's outcome.
                        postUnbindCardEvent(selectBindInfoBean);
                        postCheckOutNetwork(selectBindInfoBean);

                    }
                }).setNegativeButton("解卡不离开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postUnbindCardEvent(selectBindInfoBean);
            }
        }).setNeutralButton("取消", null)
                .setCancelable(true)
                .show();
    }
    /**
     * Checks out the tenant linked to the binding by its rrmId. Latitude and longitude are added
     * only when mLatLng is known, and the user is read again from shared preferences.
     */
    private void postCheckOutNetwork(DoorClockBindInfoBean bean) {
        Map<String, String> params2 = new HashMap<String, String>();
        Userdata user =getUserDataForSharedPreferences(mContext);
        if(mLatLng!=null){
            params2.put("lat", mLatLng.latitude+"");
            params2.put("lng", mLatLng.longitude+"");
        }
        params2.put("id", bean.getRrmId());
        params2.put("updateUser", user.getUserid());
        startNetworkRequest("600003", params2, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // No loading dialog is shown here, yet it is dismissed on reply; when both
                // requests run, the first reply hides the one postUnbindCardEvent showed.
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("离开成功");
                        break;
                    case 300:
                        String list = data.getString("msg");
                        toast(list);
                        break;
                }
            }
        });

    }

    //解绑
    private void postUnbindCardEvent(DoorClockBindInfoBean selectBindInfoBean) {
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id", selectBindInfoBean.getId() );
        map.put("landlordId",user.getUserId());

        startNetworkRequest("010009", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("解卡成功");
                        requestTenantData();
                        break;
                    case 300:
                        String error = data.getString("msg");
                        toast(error);
                        break;
                }
            }
        });

    }

    /**
     * Request code 1 ties this launch to the check in onActivityResult.
     */
    public void onChangeClockInfoEvent(View view) {
        if (houseDetail==null)return;
        Intent intent=new Intent();
        intent.setClass(mContext,ChangeDoorClockInfoActivity.class);
        intent.putExtra("DOOR_CLOCK_INFO",doorClockInfoBean);
        startActivityForResult(intent,1);

    }
    /**
     * Loads the bindings with request 010008 and opens the list in "changePermission" mode; an
     * empty list only gets a toast.
     */
    public void onChangePermissionEvent(View view) {
        if (houseDetail==null)return;
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("sn", doorClockInfoBean.getSn());
        map.put("lockId", doorClockInfoBean.getId());
        map.put("doorNo", doorClockInfoBean.getDoorNo());

        startNetworkRequest("010008", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        doorClockBindInfoList = (List<DoorClockBindInfoBean>) BaseActivity.stringToJsonObject(result, new TypeToken<List<DoorClockBindInfoBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(doorClockBindInfoList)){
                            dialogType="changePermission";
                            initClockBindListDialogAndShow(mContext,"请选择修改人员",doorClockBindInfoList);
                        }else{
                            toast("该门禁无开卡人员");
                        }
                        break;
                    case 300:
                        LoadDialog.dismiss();
                        String error = data.getString("msg");
                        toast(error);
                        break;
                }
            }
        });
    }

    /**
     * Sends request 010005 to detach the whole lock, and on success closes the screen without
     * setting a result.
     */
    private void postUnBindDoorClock(){
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id", doorClockInfoBean.getId());

        startNetworkRequest("010005", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("解绑成功");
                        finish();
                        break;
                    case 300:
                        String error = data.getString("msg");
                        toast(error);
                        break;
                }
            }
        });

    }
    /**
     * Asks for confirmation first, because the message warns that all permissions on the lock are
     * deleted.
     */
    public void onUnBindEvent(View view) {
        if (houseDetail==null)return;
        new android.support.v7.app.AlertDialog.Builder(mContext
        ).setTitle("提示")
                .setMessage("确定解绑该门禁？所有权限都会删除！")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postUnBindDoorClock();
                    }
                }).setNeutralButton("否",null)
                .setCancelable(true)
                .show();

    }
    /**
     * Result 1 tells the caller the lock data changed; with no change, no result is set.
     */
    @Override
    public void onBackPressed() {
        if(isHadChangeData){
            setResult(1);
            finish();
        }else{
            finish();
        }
        super.onBackPressed();
    }
    @Override
    public void handler_back(View view) {
        if(isHadChangeData){
            setResult(1);
            finish();
        }else
            finish();
    }

    /**
     * Not guarded by houseDetail; only the lock id is passed on.
     */
    public void onDoorSettingEvent(View view) {
        Intent intent=new Intent(mContext,DoorSettingActivity.class);
        intent.putExtra("DOOR_ID",doorClockInfoBean.getId());
        startActivity(intent);
    }
}
