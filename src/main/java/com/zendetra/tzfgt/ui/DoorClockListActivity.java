/*
 * Shows a paged, pull-to-refresh list of door-access devices and lets the user bind a new device
 * to a house and open a door remotely. The list can be limited to one house and filtered by an
 * address keyword. Search, a successful bind and a matching activity result all reset the
 * inherited page and maxPage state, clear doorClockList and call requestClockData, which appends
 * each page it gets back. Binding runs in order: onBindEvent fetches lock device types,
 * handler_list_item_select stores the chosen type and opens the QR scanner, and the scanned code
 * reaches postBindDoorClock through onActivityResult. Pull gestures go through a one-second delay
 * into onLoad, which moves to the next page.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DeviceTypeBean;
import com.zendetra.tzfgt.entity.DoorClockInfoBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.IPBean;
import com.zendetra.tzfgt.entity.LockTypeBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseDoorClockAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门禁卡列表
 */
public class DoorClockListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

    /**
     * Holds this activity; dialogs, the adapter and LoadDialog use it as their context.
     */
    private Activity mContext;
    private PullToRefreshSwipeMenuListView doorClockView;
    /**
     * The adapter shares this list instance, so appending to it and calling notifyDataSetChanged
     * is enough to update the screen; every reset clears it before reloading.
     */
    private List<DoorClockInfoBean> doorClockList;
    private HouseDoorClockAdapter adapter;
    private EditText ed_keyword;
    /**
     * Main-thread handler used only to delay pull refresh and load-more by one second.
     */
    private Handler mHandler = new Handler();
    private AlertDialog dialog;
    /**
     * Bind dialog layout, inflated once in initView; its SN field, row visibility and operation
     * label keep whatever state getIP leaves them in.
     */
    private View bindView;
    /**
     * Extras key for the serializable HouseDetail; without it the list is not filtered by house
     * and the bind button stays hidden.
     */
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";
    private HouseDetail houseDetail;
    /**
     * ip and doorNo are filled from the getIP response and passed on to postBindDoorClock.
     */
    private String ip;
    private String ccid;
    private String doorNo;
    /**
     * Its label text also acts as the bind dialog's mode: lookup by SN or bind.
     */
    private TextView operationView;
    private LinearLayout ipView, roomNoView;
    private View ccidView;
    private Userdata user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before initView, because initView reads houseDetail and sends the
        // first list request.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_door_clock);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
        baiduInit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the scanner started in handler_list_item_select; with RESULT_OK its
        // "result" extra is bound straight away with empty ip and door number.
        if (resultCode == RESULT_OK && requestCode == 0) {//建立绑定条码连接
            Bundle bundle = data.getExtras();
            String qrr = bundle.getString("result");
            postBindDoorClock("", qrr, "");
        } else if (requestCode == 1 && resultCode == 1) {
            maxPage = false;
            page = 1;
            doorClockList.clear();
            adapter.notifyDataSetChanged();
            requestClockData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getIntentData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            houseDetail = (HouseDetail) bundle.getSerializable(HOUSE_DETAIL);
        }
        // The stored user's id is sent as landlordId when opening a door.
        user = getUserDataForSharedPreferences(this);
    }

    private void initView() {
        initTitle("门禁列表");
        //根据屏幕尺寸进行高宽比例调整
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
        // Keeps the header at a 520:1920 height-to-width ratio; for a 1080 px wide screen, 1080 *
        // 520 / 1920 = 292 after integer division.
        lp.height = width * 520 / 1920;
        rl_top.setLayoutParams(lp);

        doorClockView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_clock);
        ed_keyword = (EditText) findViewById(R.id.et_keyword);

        // Binding needs a house id, so the bind button appears only when a house was passed in.
        if (houseDetail != null) {//显示绑定按钮
            findViewById(R.id.tv_bind).setVisibility(View.VISIBLE);
        }

        doorClockView.setPullRefreshEnable(true);
        doorClockView.setPullLoadEnable(true);
        doorClockView.setXListViewListener(this);

        doorClockList = new ArrayList<DoorClockInfoBean>();
        adapter = new HouseDoorClockAdapter(mContext, doorClockList);
        adapter.setHouseDetail(houseDetail);
        doorClockView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Inflated without a parent so it can be used later as dialog content.
        bindView = LayoutInflater.from(mContext).inflate(R.layout.dialog_door_clock_bind, null);
        ipView = (LinearLayout) bindView.findViewById(R.id.ll_ip);
        ccidView = bindView.findViewById(R.id.ll_ccid);
        roomNoView = (LinearLayout) bindView.findViewById(R.id.ll_room_no);
        operationView = (TextView) bindView.findViewById(R.id.tv_operation);

        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key does the same reset and reload as onSearchEvent;
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    maxPage = false;
                    page = 1;
                    doorClockList.clear();
                    adapter.notifyDataSetChanged();
                    requestClockData();
                    return true;
                }
                return false;
            }
        });
        // First list request, sent once the view is set up.
        requestClockData();
    }

    /**
     * 查询门禁列表
     */
    public void onSearchEvent(View v) {
        maxPage = false;
        page = 1;
        doorClockList.clear();
        adapter.notifyDataSetChanged();
        requestClockData();
    }

    /**
     * 获取门禁列表
     */
    private void requestClockData() {
        // Adds houseId only when a house was given and address only when the keyword is not blank;
        // results are appended to doorClockList.
        LoadDialog.show(mContext);
        Map<String, String> bizParams = new HashMap<>();
        if (houseDetail != null) {
            bizParams.put("houseId", houseDetail.getId());
        }

        String pattern = ed_keyword.getText().toString();
        if (StringUtils.isNotBlank(pattern)) {
            bizParams.put("address", pattern);
        }
        // The handler receives 200 on success, with the body under "result", and 300 on failure,
        // with the message under "msg".
        startNetworkRequest("010001", bizParams, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        try {
                            // The response is a JSON object whose "data" field holds the list,
                            // which Gson turns into beans through the type token.
                            String dataJson = new JSONObject(bundle.getString("result")).getString("data");
                            List<DoorClockInfoBean> data = (List<DoorClockInfoBean>) stringToJsonObject(dataJson, new TypeToken<List<DoorClockInfoBean>>() {
                            }.getType());
                            if (data != null && data.size() != 0) {
                                doorClockList.addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                            // A page shorter than pagesize is taken as the last one and turns off
                            // pull-up loading; with pagesize 10, a page of 7 rows disables it.
                            if (data != null && data.size() < pagesize) {
                                doorClockView.setPullLoadEnable(false);
                            }
                            doorClockView.stopLoadMore();
                            doorClockView.stopRefresh();
                            LoadDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        // Rolls the page back on failure so the next load-more asks for the same
                        // page again; if page 3 fails, page drops to 2 and onLoad raises it to 3
                        // next time.
                        if (page > 1) page--;
                        LoadDialog.dismiss();
                        doorClockView.stopLoadMore();
                        doorClockView.stopRefresh();
                        String error = bundle.getString("msg");
                        toast(error);
                        break;
                }
            }

        });
    }

    /**
     * Set when the user picks a type in handler_list_item_select; getIP, onBindGetDataEvent and
     * postBindDoorClock read its name or code, so a type must be chosen first.
     */
    private DeviceTypeBean currentLockType;

    /**
     * 获取门锁类型
     */
    public void onBindEvent(final View v) {
        // Requests device types of kind "lock", but only when the house has a non-blank id.
        if (StringUtils.isNotBlank(houseDetail.getId())) {
            getDeviceTypeData("lock");
        }
    }

    public void handler_list_item_select(View v) {
        // The tapped row's tag holds the chosen DeviceTypeBean; the type dialog is closed before
        // the scanner opens.
        currentLockType = (DeviceTypeBean) v.getTag();
        deviceTypeDialogDismiss();
        if (currentLockType != null) {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            intent.putExtra("SHOW_INPUT_NUM_VIEW", true);//是否支持手动输入
            // Request code 0 routes the scanned code back to onActivityResult.
            startActivityForResult(intent, 0);
        }
    }

    protected Dialog lockTypeDialog;

    /**
     * Builds a list dialog showing only the LockTypeBean entries whose field1 is "out"; a null or
     * empty list shows nothing.
     */
    private void lockTypeDialogShow(Context context, String title, List<LockTypeBean> list) {
        if (list != null && list.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout relativeLayoutStyle1 = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.dialog_list, null);
            LinearLayout ll_list_item = (LinearLayout) relativeLayoutStyle1.findViewById(R.id.ll_list_item);
            TextView tv_list_title = (TextView) relativeLayoutStyle1.findViewById(R.id.tv_list_title);
            tv_list_title.setText(title);
            for (int i = 0; i < list.size(); i++) {
                LockTypeBean lockTypeBean = list.get(i);
                if (lockTypeBean != null && StringUtils.isNotBlank(lockTypeBean.getField1()) && "out".equals(lockTypeBean.getField1())) {
                    RelativeLayout item_dialog_list = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
                    TextView tv_content = (TextView) item_dialog_list.findViewById(R.id.tv_content);
                    tv_content.setText(lockTypeBean.getName());
                    // Each row carries its bean as its tag, so a click handler can read the chosen
                    // type.
                    item_dialog_list.setTag(lockTypeBean);
                    tv_content.setTextSize(18);
                    tv_content.setTextColor(getResources().getColor(R.color.black_black_grey));
                    tv_content.setPadding(8, 8, 8, 8);
                    ll_list_item.addView(item_dialog_list);
                }
            }
            // A new dialog is created on each call and kept in lockTypeDialog.
            lockTypeDialog = new Dialog(context, R.style.AlertDialog);
            lockTypeDialog.setContentView(relativeLayoutStyle1);
            lockTypeDialog.show();
        }
    }

    /**
     * 绑定门禁卡Dialog弹出框输入SN事件
     */
    public void onBindGetDataEvent(View v) {
        // Two-step handler for the bind dialog: the first press looks up IP and door number by SN,
        // and once getIP has switched the label, the next press binds.
        String sn = ((EditText) bindView.findViewById(R.id.et_sn)).getText().toString();
        if (StringUtils.isBlank(sn)) {
            toast("请输入SN");
            return;
        }
        // Compares the label with the lookup-mode text to choose the step.
        if ("输入SN查验IP".equals(operationView.getText().toString())) {
            //获取门禁IP
            getIP(sn);
        } else {//绑定
            if (currentLockType.getName().equals("HTHT")) {
                ccid = ((EditText) bindView.findViewById(R.id.et_sn)).getText().toString();
                if (StringUtils.isBlank(ccid)) {
                    toast("请输入ccid");
                    return;
                }
            }
            // Binds using the SN typed in and the values getIP stored.
            postBindDoorClock(ip, sn, doorNo);
            dialog.dismiss();
        }
    }

    /**
     * 获取IP
     *
     * @param sn
     */
    private void getIP(String sn) {
        // The response body is parsed directly into an IPBean; success needs both ip and doorNo to
        // be non-blank.
        LoadDialog.show(mContext);
        Map<String, String> bizParams = new HashMap<>();
        bizParams.put("sn", sn);
        startNetworkRequest("010012", bizParams, new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle bundle = message.getData();
                // Dismissed before the switch so the loading dialog closes on both outcomes.
                LoadDialog.dismiss();
                switch (message.what) {
                    case 200:
                        String result = bundle.getString("result");
                        if (StringUtils.isNotBlank(result)) {
                            IPBean ipInfo = (IPBean) stringToJsonObject(result, new TypeToken<IPBean>() {
                            }.getType());
                            if (ipInfo != null) {
                                ip = ipInfo.getIp();
                                doorNo = ipInfo.getDoorNo();
                                if (StringUtils.isNotBlank(doorNo) && StringUtils.isNotBlank(ip)) {
                                    //填充ip和房门号
                                    ((TextView) bindView.findViewById(R.id.tv_room_no)).setText(doorNo);
                                    ((TextView) bindView.findViewById(R.id.tv_ip)).setText(ip);
                                    // Locks the SN field so the SN that gets bound is the one that
                                    // was looked up.
                                    bindView.findViewById(R.id.et_sn).setEnabled(false);

                                    ipView.setVisibility(View.VISIBLE);
                                    if (currentLockType.getName().equals("HTHT")) {
                                        ccidView.setVisibility(View.VISIBLE);
                                    }
                                    roomNoView.setVisibility(View.VISIBLE);
                                    // Switches the dialog into bind mode for the next
                                    // onBindGetDataEvent.
                                    operationView.setText("绑定");
                                } else {
                                    // Each case without a usable ip and door number shows a
                                    // message asking the user to swipe a card first.
                                    toast("获取IP前请先刷卡");
                                }
                            } else {
                                toast("获取IP前请先刷卡");
                            }
                        } else {
                            toast("获取IP前请先刷卡!");
                        }
                        break;
                    case 300:
                        String msg = bundle.getString("msg");
                        toast(msg);
                        break;
                }
            }

        });
    }

    /**
     * 绑定门禁
     */
    private void postBindDoorClock(String ip, String sn, String doorNo) {
        // Sends the SN joined to the chosen type's code with a semicolon; for SN "ABC123" and code
        // "7" the qrCode is "ABC123;7".
        LoadDialog.show(mContext);
        Map<String, String> bizParams = new HashMap<>();
        bizParams.put("houseId", houseDetail.getId());
        bizParams.put("qrCode", sn + ";" + currentLockType.getCode());
        // Latitude and longitude are sent only when a location is known.
        if (mLatLng != null) {
            bizParams.put("lat", mLatLng.latitude + "");
            bizParams.put("lng", mLatLng.longitude + "");
        }
        startNetworkRequest("010002", bizParams, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("绑定成功");
                        // On success the list is reloaded from page 1 so the new device appears.
                        page = 1;
                        maxPage = false;
                        doorClockList.clear();
                        adapter.notifyDataSetChanged();
                        requestClockData();
                        break;
                    case 300:
                        String error = bundle.getString("msg");
                        toast(error);
                        break;

                }
            }
        });
    }

    public void onOpenDoorEvent(View v) {
        // The clicked view's tag holds the row's bean; a view without one is ignored.
        DoorClockInfoBean info = (DoorClockInfoBean) v.getTag();
        if (info != null) {
            this.onOpenDoorEvent(info);
        }
    }

    /**
     * 点击开门记录
     */
    public void onOpenDoorRecordEvent(View v) {
        // Opens the record screen for this device, passing the bean under
        // DoorClockOpenDoorRecordActivity.DOOR_CLOCK_INFO.
        DoorClockInfoBean info = (DoorClockInfoBean) v.getTag();
        if (info != null) {
            Intent intent = new Intent();
            intent.setClass(mContext, DoorClockOpenDoorRecordActivity.class);
            intent.putExtra(DoorClockOpenDoorRecordActivity.DOOR_CLOCK_INFO, info);
            startActivity(intent);
        }
    }

    /**
     * 开门
     */
    public void onOpenDoorEvent(DoorClockInfoBean info) {
        // Sends the device id and the stored user's id; both success and failure show the server's
        // "msg" text.
        LoadDialog.show(mContext);
        Map<String, String> bizParams = new HashMap<>();
        bizParams.put("id", info.getId());
        bizParams.put("landlordId", user.getUserId());
        startNetworkRequest("010013", bizParams, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String error = bundle.getString("msg");
                        toast(error);
                        break;
                    case 300:
                        String error_fail = bundle.getString("msg");
                        toast(error_fail);
                        break;

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Saves the refresh time as month-day hour:minute, for example "03-14 09:05".
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
                // Set to 0 rather than 1 because onLoad increments it before requesting.
                page = 0;
                doorClockList.clear();
                adapter.notifyDataSetChanged();
                maxPage = false;
                // Turns load-more back on, since an earlier short page may have turned it off.
                doorClockView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000L);
    }

    @Override
    public void onLoadMore() {
        // Load-more goes through the same one-second delay as refresh.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 1000L);
    }

    private void onLoad() {
        // Does nothing once maxPage is set; otherwise it shows the last saved refresh time, moves
        // to the next page and requests it.
        if (!maxPage) {
            doorClockView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
            page++;
            requestClockData();
        }
    }

}
