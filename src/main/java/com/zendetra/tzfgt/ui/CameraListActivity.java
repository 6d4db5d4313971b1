/*
 * Shows a pageable list of devices of one kind, chosen by the DEVICE_TYPE extra, and opens
 * DeviceMapActivity for one tapped device or for a whole map reply. Pull-to-refresh and load-more
 * both go through onRefresh or onLoadMore, then onLoad, then requestDeviceData. The reply handler
 * in requestDeviceData parses the JSON and either appends to mList or starts the map screen. The
 * DEVICE_TYPE extra is read before initView, which switches on it to pick the request code and
 * title. isRequestData is read and cleared by the next requestDeviceData call, so only the request
 * started by onChangeTypeShowEvent goes to the map.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.lib.funsdk.support.OnFunDeviceListener;
import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.CameraBean;
import com.zendetra.tzfgt.entity.DeviceBean;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.DeviceAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener,
        OnFunDeviceListener {

    private PullToRefreshSwipeMenuListView deviceListView;
    private DeviceAdapter adapter;
    private Activity mContext;
    private Handler mHandler;
    /**
     * Rows for the adapter, which is built over this list. requestDeviceData appends each
     * list-mode batch here and onRefresh empties it, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<DeviceBean> mList = new ArrayList<>();
    /**
     * Request code passed to startNetworkRequest. initView sets it to the list code, and it is
     * swapped only while onChangeTypeShowEvent sends its one call.
     */
    private String apiId;
    /**
     * One-shot switch read by requestDeviceData: when it is true, that one reply opens the map
     * instead of filling the list.
     */
    private boolean isRequestData = false;

    public static final String DEVICE_CAMERA = "DEVICE_CAMERA";
    public static final String DEVICE_SMOKE = "DEVICE_SMOKE";
    public static final String DEVICE_TYPE = "DEVICE_TYPE";
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_map);
        BaseApplication.getInstance().addActivity(this);
        mHandler = new Handler();
        mContext = this;
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceType = bundle.getString(DEVICE_TYPE);
        }
    }

    private void initView() {
        // Picks the list request code and the title for the two known device types.
        switch (deviceType) {
            case DEVICE_CAMERA:
                apiId = "005001";
                initTitle("摄像头");
                break;
            case DEVICE_SMOKE:
                apiId = "003010";
                initTitle("烟感");
                break;
        }
        deviceListView = (PullToRefreshSwipeMenuListView) this.findViewById(R.id.pflv_device);
        adapter = new DeviceAdapter(mContext, mList);
        deviceListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        deviceListView.setPullRefreshEnable(true);
        deviceListView.setPullLoadEnable(true);
        deviceListView.setXListViewListener(this);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long long1) {
                // List positions run one ahead of mList indexes, so position 3 opens mList.get(2).
                // Positions outside the list, such as the first, are ignored.
                int darPos = position - 1;
                if (darPos >= 0 && darPos < mList.size()) {
                    Intent i = new Intent(mContext, DeviceMapActivity.class);
                    i.putExtra(DEVICE_TYPE, deviceType);
                    // The map screen takes a list under DATA, so a single tapped device is wrapped
                    // in a one-item list.
                    List<DeviceBean> tempList = new ArrayList<>();
                    tempList.add(mList.get(darPos));
                    i.putExtra("DATA", (Serializable) tempList);
                    startActivity(i);
                }
            }
        });
        adapter.notifyDataSetChanged();

        // Loads the first batch straight away, without the refresh delay, and without advancing
        // page.
        requestDeviceData();

    }

    /**
     * 切换接口并在地图上显示设备
     */
    public void onChangeTypeShowEvent(View view) {
        // Keeps the list code so it can be put back once the map request has been sent.
        String listApiId = apiId;
        switch (deviceType) {
            case DEVICE_CAMERA:
                apiId = "005006";
                break;
            case DEVICE_SMOKE:
                apiId = "003012";
                break;
        }
        // The flag is taken by this request only, and apiId goes back to the list endpoint, so
        // later refreshes append to the list again.
        isRequestData = true;
        LoadDialog.show(mContext);
        requestDeviceData();
        apiId = listApiId;
    }

    private void onSearchEvent(View view) {
        onRefresh();
    }

    private void requestDeviceData() {
        GSONBean gsonBean = new GSONBean();
        // Copied into a final local so the reply handler, which runs later, still knows which mode
        // its own request was in. Clearing the field right away makes every later request a list
        // request.
        final boolean showOnMap = isRequestData;
        isRequestData = false;
        startNetworkRequest(apiId, gsonBean, new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        try {
                            String result = data.getString("result");
                            // A reply whose text contains "data" is unwrapped to that field's
                            // value; any other reply is parsed as the list itself.
                            if (result.contains("data")) {
                                result = new JSONObject(data.getString("result")).getString("data");
                            }
                            Type type = new TypeToken<List<DeviceBean>>() {
                            }.getType();
                            List<DeviceBean> deviceList = (List<DeviceBean>) stringToJsonObject(result, type);
                            if (ObjectUtil.isNotEmpty(deviceList)) {
                                if (!showOnMap) {
                                    mList.addAll(deviceList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Intent i = new Intent(mContext, DeviceMapActivity.class);
                                    i.putExtra(DEVICE_TYPE, deviceType);
                                    i.putExtra("DATA", (Serializable) deviceList);
                                    startActivity(i);
                                }
                                // A batch of fewer than 10 items is taken as the last one. For
                                // example, 7 devices turn load-more off until the next onRefresh
                                // turns it back on. This check runs for map replies too.
                                if (deviceList.size() < 10) {
                                    deviceListView.setPullLoadEnable(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Both indicators are stopped whichever gesture started the request, so
                        // neither a refresh nor a load-more spinner stays up.
                        deviceListView.stopRefresh();
                        deviceListView.stopLoadMore();
                        break;
                    // Code 300 carries an error text under "msg"; any other code only dismisses
                    // the loading dialog.
                    case 300:
                        String msgStr = data.getString("msg");
                        toast(msgStr);
                        deviceListView.stopRefresh();
                        deviceListView.stopLoadMore();
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // 设置下拉刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Stores the time as month-day hour:minute, for example 03-07 14:05, and onLoad
                // shows it in the list header.
                SimpleDateFormat myFmt2 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), myFmt2.format(new Date()));
                // Resets paging before onLoad, so page goes from 0 to 1. The list is emptied first
                // so the new batch does not append to old rows. Load-more is re-enabled in case a
                // short last batch had turned it off.
                page = 0;
                mList.clear();
                adapter.notifyDataSetChanged();

                maxPage = false;
                deviceListView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                onLoad();
            }
        }, 1000);
    }

    private void onLoad() {
        deviceListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        // When maxPage is set, no request is sent and page is left unchanged, but the refresh time
        // is still shown.
        if (maxPage) {
            return;
        }
        page++;
        requestDeviceData();
    }

    @Override
    public void onDeviceStatusChanged(FunDevice device) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getImei().equals(device.devMac)) {
                if (device.devStatus == FunDevStatus.STATUS_ONLINE || device.devStatus == FunDevStatus.STATUS_OFFLINE) {
                    return;
                }
            }
        }
    }

    @Override
    public void onDeviceListChanged() {

    }

    @Override
    public void onDeviceAddedFailed(Integer integer) {

    }

    @Override
    public void onDeviceAddedSuccess() {

    }

    @Override
    public void onDeviceRemovedFailed(Integer integer) {

    }

    @Override
    public void onDeviceRemovedSuccess() {

    }

    @Override
    public void onAPDeviceListChanged() {
    }

    @Override
    public void onLanDeviceListChanged() {
        Log.d("", "onLanDeviceListChanged: ");

    }

    /**
     * Shows the server message for code 300; any other code only closes the loading dialog.
     */
    Handler cameraUnbindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 300:
                    String msgStr = data.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    /**
     * Asks the server, with request code 005003, to unbind the camera whose id is set in the id
     * field before the runnable runs. The post is sent only when stored user data has a non-blank
     * user id, and the reply goes to cameraUnbindHandler. Exceptions are only logged.
     */
    class CameraUnbindThread implements Runnable {

        public String id;

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null) {
                    String userid = userdata.getUserid();
                    if (StringUtils.isNotBlank(userid)) {
                        CameraBean reqBean = new CameraBean();
                        reqBean.setId(id);
                        StringBuilder reqParam = createRequestParameter("005003", reqBean);
                        String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), reqParam);
                        handlerCallback(cameraUnbindHandler, result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
