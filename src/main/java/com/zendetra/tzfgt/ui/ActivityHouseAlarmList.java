/*
 * Lists the manual alarm devices of one house and lets the user refresh the list, page through it,
 * unbind a device after a confirmation dialog, and bind a new one by choosing a device type and
 * scanning a code. Every network call runs on a fresh background thread and passes its reply to
 * one of three Handlers, which treat what 200 as success carrying "result" and what 300 as failure
 * carrying "msg". mList backs the adapter and is changed only inside handlers and posted
 * runnables. The field location links the unbind tap, the confirmation and the unbind reply.
 * currentDeviceType and scanResult link device type selection, the scan result and the bind
 * request.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.DeviceTypeBean;
import com.zendetra.tzfgt.entity.ManualAlarmInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.AlarmListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  手动报警器列表
 */
public class ActivityHouseAlarmList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    /**
     * The activity itself, used as the Context for dialogs, the adapter and intents, including
     * from inner classes where this would mean something else.
     */
    ActivityHouseAlarmList mContext = this;
    private PullToRefreshSwipeMenuListView mListView;
    /**
     * Backing list shared with mAlarmListAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<ManualAlarmInfo> mList = new ArrayList<>();
    /**
     * Filled from the intent extras in init; while it stays blank, no list request is made and
     * binding is ignored.
     */
    private String houseId = "";
    private String exampleId = "";
    private AlarmListAdapter mAlarmListAdapter;
    /**
     * Row index of the alarm whose unbind button was tapped, read again by handler_enter and
     * alarmUnbindHandler.
     */
    private int location = 0;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_house_smoke_list);
        BaseApplication.getInstance().addActivity(ActivityHouseAlarmList.this);
        mListView = findViewById(R.id.smoke_list);
        RelativeLayout ll_top = findViewById(R.id.rl_top);
        Display display = getWindowManager().getDefaultDisplay();
        findViewById(R.id.tv_bind).setVisibility(View.VISIBLE);
        int screenWidth = display.getWidth();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_top.getLayoutParams();
        // Banner height keeps a 524:1920 ratio to the screen width, e.g. 1080 px wide gives
        // 1080*524/1920 = 294 px after integer division.
        lp.height = screenWidth * 524 / 1920;
        ll_top.setLayoutParams(lp);
        initTitle("手动报警器查看");
        init();
    }

    public void handler_unbind(View view) {
        // The button's tag must hold an Integer row index, or this cast throws.
        location = (int) view.getTag();
        enter_cancel_dialog(this.mContext, "是否确定解绑该手动报警器");
    }

    public void handler_cancel(View view) {
        if (dialog_enter_cancel != null) {
            dialog_enter_cancel.dismiss();
        }
    }

    /**
     * Positive button of the unbind dialog; the loading dialog shown here is dismissed by
     * alarmUnbindHandler when the reply arrives.
     */
    public void handler_enter(View view) {
        if (dialog_enter_cancel != null) {
            dialog_enter_cancel.dismiss();
        }
        LoadDialog.show(mContext);
        // The id is read now, on the main thread, so the worker thread never touches mList.
        ManualAlarmInfo alarmInfo = mList.get(location);
        AlarmUnbindThread alarmUnbindThread = new AlarmUnbindThread();
        alarmUnbindThread.id = alarmInfo.getId();
        new Thread(alarmUnbindThread).start();
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            houseId = bundle.getString("houseId");
            exampleId = bundle.getString("exampleId");
        }
        mAlarmListAdapter = new AlarmListAdapter(mContext, mList);
        mListView.setAdapter(mAlarmListAdapter);
        mAlarmListAdapter.notifyDataSetChanged();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Item positions are shifted by one relative to mList, so position 1 maps to
                // mList[0] and position 0 opens nothing.
                int position = i - 1;
                if (position >= 0) {
                            startActivity(new Intent(mContext, ManualAlarmInfoActivity.class).putExtra("ALARM_INFO", (Serializable) mList.get(position)));
                }
            }
        });
        // The first page is requested only when a house id arrived with the intent.
        if (StringUtils.isNotBlank(houseId)) {
            new Thread(new AlarmListThread()).start();
        }
    }

    @Override
    public void onRefresh() {
        // After a one-second delay the paging state is reset and the list emptied; onLoad then
        // raises page to 1 and fetches again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                String time = format.format(new Date());
                RefreshTime.setRefreshTime(getApplicationContext(), time);
                page = 0;
                mList.clear();
                maxPage = false;
                mListView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);
    }

    /**
     * 设置列表刷新和加载
     */
    private void onLoad() {
        // Both pull indicators are stopped before the maxPage check, so they never stay spinning
        // even when no request follows.
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (maxPage) {
            return;
        }
        // page is raised before the thread starts, so each load-more call moves one page forward.
        page++;
        new Thread(new AlarmListThread()).start();
    }

    public void onBindEvent(View v) {
        // Binding requires a known house; with a blank houseId the tap does nothing.
        if (StringUtils.isNotBlank(houseId)) {
            getDeviceTypeData("manual");
        }
    }

    /**
     * <p>绑定手动报警器的线程</p>
     */
    class AlarmBindThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                // Without a stored user id the request is skipped and no handler receives a
                // message.
                if (userdata == null || StringUtils.isBlank(userdata.getUserid())) {
                    return;
                }
                ManualAlarmInfo alarmInfo = new ManualAlarmInfo();
                // Coordinates are sent only when a location is known; otherwise lat and lng stay
                // unset.
                if (mLatLng != null) {
                    alarmInfo.setLat(mLatLng.latitude + "");
                    alarmInfo.setLng(mLatLng.longitude + "");
                }
                alarmInfo.setHouseId(houseId);
                // Falls back to houseId when no exampleId came with the intent.
                alarmInfo.setExampleId(StringUtils.isNotBlank(exampleId) ? exampleId : houseId);
                // Holds the scanned text with the device type code appended, e.g. "ABC123;05".
                alarmInfo.setQrCode(scanResult);
                alarmInfo.setType("00");
                // The operation code picks the server action: 013001 binds, 013002 unbinds and
                // 013004 lists alarms.
                StringBuilder sbf = createRequestParameter("013001", alarmInfo);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sbf);
                // The reply goes to AlarmBindHandler, so all UI work happens in its handleMessage
                // and not on this thread.
                handlerCallback(AlarmBindHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>获取手动报警器列表的线程</p>
     */
    class AlarmListThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata == null || StringUtils.isBlank(userdata.getUserid())) {
                    return;
                }
                ManualAlarmInfo alarmInfo = new ManualAlarmInfo();
                // Only non-blank ids are placed in the request, so blank values are left out.
                if (StringUtils.isNotBlank(houseId)) {
                    alarmInfo.setHouseId(houseId);
                }
                if (StringUtils.isNotBlank(exampleId)) {
                    alarmInfo.setExampleId(exampleId);
                }
                StringBuilder sbf = createRequestParameter("013004", alarmInfo);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sbf);
                handlerCallback(alarmListHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler alarmListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    try {
                        String data = bundle.getString("result");
                        // A reply that contains the text "data" is unwrapped to its data field;
                        // any other reply is parsed whole as the list.
                        if (data.contains("data")) {
                            data = new JSONObject(bundle.getString("result")).getString("data");
                        }
                        List<ManualAlarmInfo> alarms = (List<ManualAlarmInfo>) stringToJsonObject(data, new TypeToken<List<ManualAlarmInfo>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(alarms)) {
                            mList.addAll(alarms);
                            mAlarmListAdapter.notifyDataSetChanged();
                            // A page with fewer than 10 items is taken as the last one, e.g. 7
                            // items turns load-more off, and an empty reply does the same.
                            if (alarms.size() < 10) {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                        //通知更新界面
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 300:
                    // A failure shows the server's message and leaves the list as it is.
                    String errorMsg = bundle.getString("msg");
                    toast(errorMsg);
                    break;
            }
        }
    };

    class AlarmUnbindThread implements Runnable {
        /**
         * Set by handler_enter before the thread starts.
         */
        public String id;

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata == null || StringUtils.isBlank(userdata.getUserid())) {
                    return;
                }
                ManualAlarmInfo alarmInfo = new ManualAlarmInfo();
                alarmInfo.setId(id);
                StringBuilder sbf = createRequestParameter("013002", alarmInfo);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sbf);
                handlerCallback(alarmUnbindHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler alarmUnbindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    // Removes the row chosen in handler_unbind, so location must still point at
                    // that row when the reply arrives.
                    mList.remove(location);
                    mAlarmListAdapter.notifyDataSetChanged();
                    break;
                case 300:
                    String errorMsg = bundle.getString("msg");
                    toast(errorMsg);
                    break;
            }
        }
    };

    private String scanResult = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // requestCode is not checked, so any OK result is treated as a scan whose text is
            // under "result".
            scanResult = data.getExtras().getString("result");
            // currentDeviceType was set in handler_list_item_select before the scanner opened.
            scanResult += ";" + currentDeviceType.getCode();
            if (StringUtils.isNotBlank(scanResult)) {
                LoadDialog.show(this.mContext);
                new Thread(new AlarmBindThread()).start();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    Handler AlarmBindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String data = bundle.getString("result");
                    // On success the whole reply is parsed as a single alarm, and the detail
                    // screen opens only if that parse gives a value.
                    ManualAlarmInfo info = (ManualAlarmInfo) stringToJsonObject(data, new TypeToken<ManualAlarmInfo>() {
                    }.getType());
                    if (info != null) {
                        Bundle bundleInfo = new Bundle();
                        bundleInfo.putSerializable("data", info);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseAlarmDetail.class, bundleInfo);
                    }
                    toast("绑定成功！");
                    // The list is reset and reloaded as in onRefresh, but with no delay, and page
                    // stays 0 because onLoad is not called.
                    page = 0;
                    mList.clear();
                    maxPage = false;
                    mListView.setPullLoadEnable(true);
                    requestAlarmListData();
                    break;
                case 300:
                    String errorMsg = bundle.getString("msg");
                    toast(errorMsg);
                    break;
            }
        }
    };

    private DeviceTypeBean currentDeviceType;

    private void requestAlarmListData() {
        new Thread(new AlarmListThread()).start();
    }

    public void handler_list_item_select(View view) {
        // The tapped view's tag must hold a DeviceTypeBean; with a null tag the dialog closes and
        // no scan starts.
        currentDeviceType = ((DeviceTypeBean) view.getTag());
        deviceTypeDialogDismiss();
        if (currentDeviceType != null) {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            intent.putExtra("SHOW_INPUT_NUM_VIEW", true);
            // Opens the scanner with request code 0; its result comes back to onActivityResult.
            startActivityForResult(intent, 0);
        }
    }
}
