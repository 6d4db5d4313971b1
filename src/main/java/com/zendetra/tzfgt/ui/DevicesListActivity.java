/*
 * Shows a searchable, paged list of either cameras or smoke detectors, with the kind chosen by the
 * DEVICE_TYPE extra, and opens detail, alarm-record or map screens from it. Every device fetch
 * goes through requestDeviceData. Its response handler reads the shared flags isMoreData and
 * isRequestAllData to decide whether rows are appended, replace the list, or go to
 * DeviceMapActivity instead. Search, pull-to-refresh and load-more each reset or advance page and
 * those flags before calling it. Separate code loads org levels on a worker thread and, once a
 * village-level org is picked, stores its code so later device requests are filtered by it.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.DeviceBean;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.SmokeInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.DeviceAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the pull-to-refresh list calls onRefresh and onLoadMore back
 * into this activity.
 */
public class DevicesListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

    /**
     * Extra key that selects the device kind; its value is expected to be DEVICE_CAMERA or
     * DEVICE_SMOKE, and the same key passes the kind on to DeviceMapActivity.
     */
    public static final String DEVICE_TYPE = "DEVICE_TYPE";
    public static final String DEVICE_CAMERA = "DEVICE_CAMERA";
    public static final String DEVICE_SMOKE = "DEVICE_SMOKE";


    private Activity mContext;
    private String deviceType;

    private PullToRefreshSwipeMenuListView deviceListView;
    private List<DeviceBean> mList = new ArrayList<>();
    private DeviceAdapter adapter;
    /**
     * When true, the next successful response goes to DeviceMapActivity as a whole instead of
     * filling this list; only onChangeTypeShowEvent sets it, and search, refresh and load-more
     * clear it.
     */
    private boolean isRequestAllData = false;
    /**
     * When true, a successful response is appended to mList (load-more); when false it replaces
     * the list.
     */
    private boolean isMoreData = false;
    /**
     * Redraws the list on message what 0; an org pick uses it so the cleared list shows before new
     * data arrives.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_map);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    /**
     * Leaves deviceType null when the activity is started without extras.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceType = bundle.getString(DEVICE_TYPE);
        }
    }

    /**
     * Endpoint id used by requestDeviceData; set per device kind in initView and replaced in
     * onChangeTypeShowEvent.
     */
    private String apiId;

    private void initView() {
        // deviceType must be non-null here, because a switch on a null String throws
        // NullPointerException; a value matching neither constant leaves apiId null and the title
        // unset.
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

        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new query; returning false for other
                // actions lets default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Same reset as onSearchEvent: back to page 1 with an empty list, so the
                    // results replace whatever was shown.
                    isMoreData = false;
                    isRequestAllData = false;
                    maxPage = false;
                    page = 1;
                    mList.clear();
                    LoadDialog.show(mContext);
                    requestDeviceData();
                    return true;
                }
                return false;
            }
        });
        deviceListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.pflv_device);
        adapter = new DeviceAdapter(mContext, mList);
        deviceListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        deviceListView.setPullRefreshEnable(true);
        deviceListView.setPullLoadEnable(true);
        deviceListView.setXListViewListener(this);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one ahead of mList indexes, e.g. position 3 maps to
                // mList.get(2); positions that fall outside the list after the shift, such as 0,
                // are ignored.
                position -= 1;
                if (position >= 0 && position < mList.size()) {
                    SmokeOrCameraDetailEvent(mList.get(position));
                }
            }
        });
        adapter.notifyDataSetChanged();
        // The first load runs without the loading dialog; code is still unset here, so no village
        // filter is sent.
        requestDeviceData();
    }

    public void onSearchEvent(View view) {
        isMoreData = false;
        isRequestAllData = false;
        maxPage = false;
        page = 1;
        mList.clear();
        LoadDialog.show(mContext);
        requestDeviceData();
    }

    /**
     * Switches apiId to a second endpoint for the current kind and marks the request so its
     * response opens DeviceMapActivity rather than changing the list.
     */
    public void onChangeTypeShowEvent(View view) {
        switch (deviceType) {
            case DEVICE_CAMERA:
                apiId = "005006";
                break;
            case DEVICE_SMOKE:
                apiId = "003012";
                break;
        }
        isRequestAllData = true;
        LoadDialog.show(mContext);
        requestDeviceData();
    }

    /**
     * Builds the query from the current keyword, sent as the address, and the selected village
     * code; blank values are left off. The callback dismisses the dialog in every case and handles
     * what 200 as success and 300 as a server message.
     */
    private void requestDeviceData() {
        GSONBean gsonBean = new GSONBean();
        String name = ed_keyword.getText().toString();
        if (StringUtils.isNotBlank(name)) {
            gsonBean.setAddress(name);
        }
        if (StringUtils.isNotBlank(code)) {
            gsonBean.setOrgCode(code);
        }

        startNetworkRequest(apiId, gsonBean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        try {
                            String result = data.getString("result");
                            // If the text contains "data" anywhere, it is parsed as an object and
                            // its "data" field is taken as the list; otherwise the whole text is
                            // parsed as the list, and a parse failure lands in the catch below.
                            if (result.contains("data")) {
                                result = new JSONObject(data.getString("result")).getString("data");
                            }

                            List<DeviceBean> dataList = (List<DeviceBean>) stringToJsonObject(result, new TypeToken<List<DeviceBean>>() {
                            }.getType());

                            // An empty or missing list turns off load-more and stops both
                            // indicators; the list is redrawn, so rows cleared before the
                            // request go.
                            if (!ObjectUtil.isNotEmpty(dataList)) {
                                toast("暂无数据");
                                adapter.notifyDataSetChanged();
                                deviceListView.setPullLoadEnable(false);
                                deviceListView.stopRefresh();
                                deviceListView.stopLoadMore();
                                return;
                            }

                            // Example: load-more with 10 rows shown and 10 new rows leaves 20 in
                            // mList, while a search or refresh response of 4 rows leaves exactly
                            // those 4.
                            if (!isRequestAllData) {
                                if (isMoreData) {
                                    mList.addAll(dataList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    mList.clear();
                                    mList.addAll(dataList);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                Intent intent = new Intent(mContext, DeviceMapActivity.class);
                                intent.putExtra(DEVICE_TYPE, deviceType);
                                intent.putExtra("DATA", ((Serializable) dataList));
                                startActivity(
                                        intent
                                );
                            }

                            // A short page is taken as the last one, e.g. 7 rows disables
                            // load-more until a pull-to-refresh turns it back on.
                            if (dataList.size() < 10) {
                                deviceListView.setPullLoadEnable(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached after success or a JSON parse failure, so the pull indicators
                        // stop in both cases.
                        deviceListView.stopRefresh();
                        deviceListView.stopLoadMore();
                        break;
                    case 300:
                        // Undoes the increment made by onLoad so the next load-more asks for the
                        // same page again; page is never lowered below 1 here.
                        if (page > 1) page--;
                        String msg1 = data.getString("msg");
                        toast(msg1);
                        deviceListView.stopRefresh();
                        deviceListView.stopLoadMore();
                        break;
                }
            }
        });

    }

    /**
     * Runs the one-second delays of refresh and load-more.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onRefresh() {
        // After one second, stores the refresh time, resets to page 0 with an empty list and
        // re-enables load-more; onLoad then raises page to 1 and requests.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));

                page = 0;
                isMoreData = false;
                isRequestAllData = false;
                mList.clear();
                maxPage = false;

                deviceListView.setPullLoadEnable(true);

                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Marks the next response to be appended; onLoad advances page before requesting, e.g.
        // page 2 becomes 3.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isMoreData = true;
                isRequestAllData = false;
                onLoad();
            }
        }, 1000);
    }

    /**
     * Shows the stored refresh time, then advances page and requests only while maxPage is false;
     * otherwise no request is made.
     */
    private void onLoad() {
        deviceListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        if (!maxPage) {
            page++;
            requestDeviceData();
        }
    }

    /**
     * Cameras go to video through getCameraDataToVideo; smoke detectors are converted with
     * modelA2B into a SmokeInfo and passed to SmokeInfoActivity.
     */
    private void SmokeOrCameraDetailEvent(final DeviceBean deviceBean) {
        switch (deviceType) {
            case DEVICE_CAMERA:
                getCameraDataToVideo(deviceBean);
                break;
            case DEVICE_SMOKE:
                startActivity(
                        new Intent(mContext, SmokeInfoActivity.class)
                                .putExtra("SMOKE_INFO", ((Serializable) modelA2B(deviceBean, SmokeInfo.class)))
                );
                break;
        }
    }

    /**
     * Reads the DeviceBean stored as the clicked view's tag, and a view without one does nothing.
     * Cameras open their record list by house id and IMEI, and smoke detectors by device id.
     */
    public void onAlarmRecordEvent(View view) {
        DeviceBean deviceBean = (DeviceBean) view.getTag();
        if (deviceBean != null) {

            switch (deviceType) {
                case DEVICE_CAMERA:
                    Intent intent = new Intent();
                    intent.setClass(mContext, CameraAlarmRecordListActivity.class);
                    intent.putExtra("HOUSE_ID", deviceBean.getHouseId());
                    intent.putExtra("IMEI", deviceBean.getImei());
                    startActivity(intent);
                    break;
                case DEVICE_SMOKE:
                    startActivity(
                            new Intent(mContext, ActivityHouseSmokeAlarmRecord.class)
                                    .putExtra("SMOKE_INFO_ID", deviceBean.getId())
                    );
                    break;
            }
        }
    }

    private TextView tv_area, tv_district, tv_town;//区县/乡镇/社区
    private LinearLayout ll_org;
    private EditText ed_keyword;//关键字
    private String userType;
    private Userdata data;
    /**
     * Names the child level the next org fetch loads ("district", "town" or "area"); OrgListThread
     * and orgListHandler both route on it.
     */
    private String orgType = "";
    private String orgCode;
    private String cityCode;
    private String districtCode;
    private String townCode;

    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();
    //社区
    private String code;


    /**
     * 初始化行政区域
     */
    private void init_area() {
        // Reads the stored user's org code and type, fills the district and town labels, and
        // starts the first org fetch.
        ll_org = (LinearLayout) findViewById(R.id.ll_org);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_town = (TextView) findViewById(R.id.tv_town);
        data = User.getUserDataForSharedPreferences(mContext);
        if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }
        // The org bar is shown only for codes of at most nine characters. Length picks the level:
        // 4 sets cityCode, 6 sets districtCode and 9 sets townCode, and the later checks leave
        // orgType at the deepest level set, so a 6-character code gives "town" and the first fetch
        // lists towns. Other lengths set no code and leave orgType empty.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                // The first six characters name the district even for a longer town code; an
                // unknown key leaves the label unchanged.
                TzareaEnums areaEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (areaEnums != null) {
                    tv_district.setText(areaEnums.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }

            // Fetches the child org list off the main thread, and the result is handled in
            // orgListHandler.
            new Thread(new OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    /**
     * Each picker opens only once its parent code is known and its child list has arrived;
     * otherwise the tap does nothing.
     */
    public void handler_district(View v) {
        if (StringUtils.isNotBlank(cityCode) && ObjectUtil.isNotEmpty(mDistrictList)) {
            selectmode = "district";
            showAreaList(mContext, "请选择县市区", mDistrictList);
        }
    }

    public void handler_town(View v) {
        if (StringUtils.isNotBlank(districtCode) && ObjectUtil.isNotEmpty(mTownList)) {
            selectmode = "town";
            showAreaList(mContext, "请选择乡镇街道", mTownList);
        }
    }

    public void handler_area(View v) {
        if (StringUtils.isNotBlank(townCode) && ObjectUtil.isNotEmpty(mAreaList)) {
            selectmode = "area";
            showAreaList(mContext, "请选择村居", mAreaList);
        }
    }

    /**
     * The tapped row's tag must be an Integer index into the list named by selectmode, which the
     * handler_ methods set just before opening the dialog.
     */
    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        int index = (Integer) view.getTag();
        FGTOrgDataBean orgData = null;
        switch (selectmode) {
            case "district":
                // Picking a district discards the town and village choices below it and fetches
                // that district's towns.
                orgData = mDistrictList.get(index);
                tv_district.setText(orgData.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                districtCode = orgData.getCode();
                new Thread(new OrgListThread()).start();
                break;
            case "town":
                orgData = mTownList.get(index);
                tv_town.setText(orgData.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = orgData.getCode();
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            case "area":
                // Only a different village code starts a new device query; picking the same one
                // again just closes the dialog.
                orgData = mAreaList.get(index);
                tv_area.setText(orgData.getName());
                if (!orgData.getCode().equals(code)) {
                    code = orgData.getCode();
                    page = 1;
                    mList.clear();
                    // Redraws the now empty list at once, before the request completes.
                    mainHandler.sendEmptyMessageDelayed(0, 0);
                    isMoreData = false;
                    isRequestAllData = false;
                    maxPage = false;
                    page = 1;
                    mList.clear();
                    LoadDialog.show(mContext);
                    requestDeviceData();
                }
                break;
        }

    }

    /**
     * Names the list the open picker shows; read by handler_list_item_select.
     */
    private String selectmode = "";

    /**
     * Runs on a worker thread. orgType and the matching parent code must be set before start and
     * stay unchanged until orgListHandler runs, since both sides route by orgType. Without a
     * stored user id nothing is sent and no list changes.
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata user = getUserDataForSharedPreferences(mContext);
                if (user != null && StringUtils.isNotBlank(user.getUserid())) {
                    FGTOrgDataBean orgDataBean = new FGTOrgDataBean();
                    if ("district".equals(orgType)) {
                        //获取city下的所有县市区
                        orgDataBean.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        //获取区县下的所有乡镇街道
                        orgDataBean.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) {
                        //获取乡镇街道下的所有村居
                        orgDataBean.setUserType(userType);
                        // The village-level request also carries the user type.
                        orgDataBean.setCode(townCode);
                    }
                    StringBuilder commonBody = createRequestParameter("200002", orgDataBean);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), commonBody);
                    handlerCallback(orgListHandler, result);
                }
            } catch (Exception e) {
                // Any failure, such as a network error, is only printed, so the pickers keep their
                // previous lists.
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String msgs;
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    //解析json，获取机构列表数据
                    List<FGTOrgDataBean> dataList = (List<FGTOrgDataBean>) stringToJsonObject(result, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    //结果判定
                    if (ObjectUtil.isNotEmpty(dataList)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(dataList);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(dataList);
                        }
                        if ("area".equals(orgType)) {
                            // The village list is appended to, not replaced; the selection handler
                            // clears mAreaList before each village fetch it starts.
                            mAreaList.addAll(dataList);
                        }
                    }

                    break;
                case 300:
                    // A 300 reply shows the server message and leaves all lists unchanged.
                    msgs = data.getString("msg");
                    toast(msgs);
                    break;
            }
        }
    };

}
