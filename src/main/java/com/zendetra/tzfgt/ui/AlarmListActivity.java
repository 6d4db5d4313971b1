/*
 * Lists manual alarm devices, filtered by an address keyword, with pull-to-refresh and pull-up
 * paging, and can send the full result set to a map screen instead. Search, refresh, load-more and
 * the view-all button each set the isMoreData and isRequestAllData flags and the inherited
 * page/maxPage values, then call requestDeviceData. Its response handler reads those flags to
 * decide whether to replace mList, append to it, or open DeviceMapActivity. Tapping a row opens
 * ManualAlarmInfoActivity with the device converted to a ManualAlarmInfo, and a per-row button
 * opens that device's alarm record screen.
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
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DeviceBean;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.ManualAlarmInfo;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.DeviceAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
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

public class AlarmListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

    private PullToRefreshSwipeMenuListView deviceListView;
    private EditText ed_keyword;
    private DeviceAdapter adapter;
    private Activity mContext;
    private Handler mHandler;
    /**
     * When true, the next response goes to DeviceMapActivity rather than the list.
     * onChangeTypeShowEvent sets it, and search, refresh and load-more clear it.
     */
    private boolean isRequestAllData = false;
    /**
     * True only on the load-more path, where the response is appended; when false, the response
     * replaces mList.
     */
    private boolean isMoreData = false;
    private List<DeviceBean> mList = new ArrayList<>();
    /**
     * Request code, chosen afresh on each requestDeviceData call from isRequestAllData.
     */
    String  appid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_map);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        mHandler = new Handler();
        getIntentData();
        initView();
    }

    private void getIntentData() {
        getIntent().getExtras();
    }

    private void initView() {
        initTitle("手动报警器");

        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard search action does the same reset as onSearchEvent: flags cleared,
                // page back to 1, list emptied and loading dialog shown. Other editor actions
                // return false so the system handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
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
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The list view's positions run one ahead of mList indices, so row position 1 maps
                // to index 0. Position 0 and anything past the end of mList are ignored.
                int pos = position - 1;
                if (pos >= 0 && pos < mList.size()) {
                    // modelA2B builds a ManualAlarmInfo from the DeviceBean, and the result is
                    // cast to Serializable for the intent, so it must implement that interface.
                    startActivity(new Intent(mContext, ManualAlarmInfoActivity.class)
                            .putExtra("ALARM_INFO", (Serializable) modelA2B(mList.get(pos), ManualAlarmInfo.class)));
                }
            }
        });

        adapter.notifyDataSetChanged();
        requestDeviceData();
    }

    /**
     * Bound to the search button; it resets paging and the flags so the response replaces the list
     * with the filtered results.
     */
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
     * 点击【查看全部】按钮事件
     *
     * @param view
     */
    public void onChangeTypeShowEvent(View view) {
        // Clears neither mList nor the paging values, so the current list stays as it is while the
        // map screen opens with the result.
        isRequestAllData = true;
        LoadDialog.show(mContext);
        requestDeviceData();
    }

    /**
     * 跳转至报警记录页面
     *
     * @param view
     */
    public void onAlarmRecordEvent(View view) {
        // The button's tag must carry its DeviceBean; with no tag, nothing happens.
        DeviceBean item = (DeviceBean) view.getTag();
        if (item != null) {
            startActivity(new Intent(mContext, ActivityHouseManualAlarmRecord.class)
                    .putExtra("MANUAL_ALARM_INFO_ID", item.getId()));
        }
    }

    /**
     * 请求设备数据
     */
    private void requestDeviceData() {
        GSONBean gsonBean = new GSONBean();
        // The keyword becomes the address filter; a blank box sends no address at all.
        String s = ed_keyword.getText().toString();
        if (StringUtils.isNotBlank(s)) {
            gsonBean.setAddress(s);
        }

        // After view-all, isRequestAllData is true and "013003" is sent; search, refresh and
        // load-more clear the flag first, so they send "013004".
        appid = isRequestAllData ? "013003" : "013004";

        startNetworkRequest(appid, gsonBean, new Handler() {
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:   //成功
                        try {
                            String result = data.getString("result");  //得到返回的数据  想要的数据是data这个字段里边的对象
                            // contains is a plain substring test on the raw text. If "data"
                            // appears anywhere, the body is parsed as a JSON object and its data
                            // field is taken; otherwise the whole body is treated as the device
                            // array. A body that mentions "data" without having that key throws
                            // JSONException, which jumps to the catch below.
                            result = result.contains("data") ? new JSONObject(data.getString("result")).getString("data") : result;
                            Type type = (new TypeToken<List<DeviceBean>>() {
                            }).getType();
                            List<DeviceBean> withSectionBeen = (List<DeviceBean>) stringToJsonObject(result, type);
                            // A result that fails ObjectUtil.isNotEmpty needs its own stop calls
                            // here, because the return skips the ones after the try block.
                            if (!ObjectUtil.isNotEmpty(withSectionBeen)) {
                                toast("暂无数据");
                                deviceListView.setPullLoadEnable(false);
                                deviceListView.stopRefresh();
                                deviceListView.stopLoadMore();
                                return;
                            }
                            if (!isRequestAllData) { //不是全部
                                if (isMoreData) {
                                    mList.addAll(withSectionBeen);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A new search or a refresh (isMoreData false) replaces the
                                    // list, and only load-more appends.
                                    mList.clear();
                                    mList.addAll(withSectionBeen);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // View-all results skip mList entirely and are passed as a
                                // Serializable list to the map screen, tagged with the
                                // manual-alarm device type.
                                Intent intent = new Intent(mContext, DeviceMapActivity.class);
                                intent.putExtra("DEVICE_TYPE", "DEVICE_MANUS_ALSRM");
                                intent.putExtra("DATA", (Serializable) withSectionBeen);
                                startActivity(intent);
                            }

                            // The page size here is fixed at 10: 10 devices keep load-more on, and
                            // 9 or fewer switch it off.
                            if (withSectionBeen.size() < 10) {  //服务器端请求最后一页
                                deviceListView.setPullLoadEnable(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Also reached after a JSONException, so the refresh and load-more
                        // animations end after a parse failure too.
                        deviceListView.stopRefresh(); //结束刷新动作
                        deviceListView.stopLoadMore();
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        deviceListView.stopRefresh(); //结束刷新动作
                        deviceListView.stopLoadMore();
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
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
                // Set to 0 because onLoad increments page before requesting, so a refresh fetches
                // page 1.
                page = 0;
                isMoreData = false;
                isRequestAllData = false;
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
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Marks the coming response for appending and forces list mode, even if view-all
                // was the last action.
                isMoreData = true;
                isRequestAllData = false;
                onLoad();
            }
        }, 1000);
    }

    /**
     * Shared tail of refresh and load-more: it shows the saved refresh time and, unless maxPage is
     * set, advances page and requests again.
     */
    private void onLoad() {
        deviceListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext())); //刷新时间（保存）
        if (!maxPage) {  //不是最后一页  则加载
            page++;
            requestDeviceData();
        }
    }
}
