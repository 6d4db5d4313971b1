/*
 * Shows one counter device's current readings in a header and, below it, that device's log entries
 * fetched from the network for the given house. The caller passes HOUSE_ID and a FlowListBean
 * under FLOW_DATA. getIntentData stores the bean and its imei, init fires the request, and
 * initView fills the header from the bean. The whole log arrives in one response, so load-more is
 * switched off after the first success, while pull-to-refresh clears mList and asks again.
 */
package com.zendetra.tzfgt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FlowDayLogs;
import com.zendetra.tzfgt.entity.FlowListBean;
import com.zendetra.tzfgt.ui.adapter.FlowLogsAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人数流量记录
 *
 */
public class FlowLogDetailsActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    private FlowLogsAdapter flowLogsAdapter;
    private PullToRefreshSwipeMenuListView flowsView;
    public static final String HOUSE_ID = "HOUSE_ID";
    public static final String FLOW_DATA = "FLOW_DATA";

    /**
     * Adapter backing list; requestData appends to it and onRefresh empties it.
     */
    private List<FlowDayLogs> mList = new ArrayList<>();
    private String houseId = "";
    /**
     * Device identifier sent with each log request, copied from the passed bean.
     */
    private String imei = "";
    private FlowListBean flowListBean;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_details);
        BaseApplication.getInstance().addActivity(this);
        flowsView = (PullToRefreshSwipeMenuListView) findViewById(R.id.plv_camera);
        initTitle("人数流量记录");
        getIntentData();
        init();
        // initView runs after getIntentData because it reads flowListBean.
        initView();
    }

    private void initView() {
        TextView flowLogsIemiTv = (TextView) findViewById(R.id.flow_logs_iemi_tv);
        TextView flowLogsInTv = (TextView) findViewById(R.id.flow_logs_in_tv);
        TextView flowLogsOutTv = (TextView) findViewById(R.id.flow_logs_out_tv);
        TextView flowLogsTotalTv = (TextView) findViewById(R.id.flow_logs_total_tv);
        TextView flowLogsTimeTv = (TextView) findViewById(R.id.flow_logs_time_tv);
        TextView flowLogsBatTv = (TextView) findViewById(R.id.flow_logs_bat_tv);

        // Header values come from the bean passed in, not from the log request, so a refresh does
        // not change them.
        flowLogsIemiTv.setText("设备：" + flowListBean.getImei());
        flowLogsInTv.setText(flowListBean.getInCount());
        flowLogsOutTv.setText(flowListBean.getOutCount());
        flowLogsTotalTv.setText(flowListBean.getTotal());
        flowLogsTimeTv.setText("更新时间：" + flowListBean.getUpdateTime());
        // The battery level is shown with a percent sign appended, so a value of 85 shows as
        // "85%".
        flowLogsBatTv.setText(flowListBean.getBatPercent() + "%");
    }

    /**
     * 获取页面传参
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            houseId = intent.getStringExtra(HOUSE_ID);
            // FLOW_DATA must hold a FlowListBean; FlowMapActivity sets it to the bean of the
            // tapped marker.
            flowListBean = (FlowListBean) intent.getSerializableExtra(FLOW_DATA);
            imei = flowListBean.getImei();
        }
    }

    private void init() {
        flowLogsAdapter = new FlowLogsAdapter(this, mList);
        flowsView.setAdapter(flowLogsAdapter);
        flowLogsAdapter.notifyDataSetChanged();
        // 启动上拉和下拉
        flowsView.setPullRefreshEnable(true);
        flowsView.setPullLoadEnable(true);
        flowsView.setXListViewListener(this);
        // First load, made only after getIntentData has set houseId and imei.
        requestData();
    }

    @SuppressLint("HandlerLeak")
    private void requestData() {

        // With a blank houseId no request is sent, and the list stays empty even after a refresh.
        if (StringUtils.isNotBlank(houseId)) {
            FlowDayLogs flowDayLogs = new FlowDayLogs();
            flowDayLogs.setHouseId(houseId);
            flowDayLogs.setImei(imei);
            startNetworkRequest("006007", flowDayLogs, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    String result;
                    switch (msg.what) {
                        case 200:
                            result = bundle.getString("result");
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // "data" holds the log rows as a JSON array, which is parsed into
                                // FlowDayLogs objects.
                                String dataStr = jsonObject.getString("data");
                                List<FlowDayLogs> list = (List<FlowDayLogs>) stringToJsonObject(dataStr, new TypeToken<List<FlowDayLogs>>() {
                                }.getType());
                                // Rows are appended, so onRefresh clears mList before requesting
                                // again to avoid duplicate rows.
                                mList.addAll(list);
                                flowLogsAdapter.notifyDataSetChanged();
                                // 禁用加载更多
                                flowsView.setPullLoadEnable(false);
                            } catch (JSONException e) {
                                // A bad body is only logged; mList and the adapter are left
                                // unchanged.
                                e.printStackTrace();
                            }
                            break;
                        case 300:
                            // On what 300 the server's message is shown as a toast.
                            result = bundle.getString("msg");
                            toast(result);
                            break;

                    }
                }
            });
        }
    }

    private void onLoad() {
        flowsView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        // The spinners are stopped before the new request is sent, not when its reply arrives.
        flowsView.stopRefresh();
        flowsView.stopLoadMore();
        if (!maxPage) {
            page++;
            requestData();
        }
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), sdf.format(new Date()));
                // Reset to 0 so the increment in onLoad brings it to 1.
                page = 0;
                mList.clear();
                flowLogsAdapter.notifyDataSetChanged();
                maxPage = false;
                // Load-more is re-enabled here and switched off again once the fresh log arrives.
                flowsView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Load-more also waits one second before calling onLoad.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);
    }

}
