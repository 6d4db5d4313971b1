/*
 * Shows the tenants linked to one smoke-alarm record and lets the user dial a tenant or dial 119.
 * onCreate reads the SmokeAlarmInfo extra, then initView binds mList to the adapter and sends the
 * first request. Responses are appended to mList. Pull-to-refresh clears the list and pull-up asks
 * for more, and both reach onLoad after a one-second delay. The page, maxPage and pagesize values
 * used here are inherited state, shared between the refresh callbacks and the response handler.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.SmokeAlarmInfo;
import com.zendetra.tzfgt.entity.response.ResRoomRentMsg;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.SmokeAlarmPeopleAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmInfoActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

    private Context mContext;
    private Handler mHandler;
    /**
     * Set only from the SMOKE_ALARM_INFO extra. requestTenantsData reads its house id, so the
     * extra must be present before initView runs.
     */
    private SmokeAlarmInfo smokeAlarmInfo;
    private PullToRefreshSwipeMenuListView peopleListView;
    private SmokeAlarmPeopleAdapter adapter;
    /**
     * The same list instance is handed to the adapter, and every change to it is followed by
     * notifyDataSetChanged so the rows stay in step.
     */
    private List<RoomRentMsg> mList = new ArrayList<>();

    /**
     * Extra key callers use to pass the SmokeAlarmInfo; the value must be of that type or the cast
     * in getIntentData fails.
     */
    public static final String SMOKE_ALARM_INFO = "SMOKE_ALARM_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_info);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // Created on the UI thread in onCreate, so the delayed refresh and load-more runnables
        // also run on the UI thread.
        mHandler = new Handler();
        // Must run before initView, because initView sends the first tenant request, which reads
        // smokeAlarmInfo.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            smokeAlarmInfo = (SmokeAlarmInfo) extras.get(SMOKE_ALARM_INFO);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        peopleListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.people_list);
        adapter = new SmokeAlarmPeopleAdapter(mContext, mList);
        peopleListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        peopleListView.setPullRefreshEnable(true);
        peopleListView.setPullLoadEnable(true);
        peopleListView.setXListViewListener(this);

        requestTenantsData();
    }

    /**
     * 获取租户数据
     */
    private void requestTenantsData() {
        RoomRentMsg roomRentMsg = new RoomRentMsg();
        // A blank house id is left unset on the request object rather than sent as an empty
        // string.
        if (StringUtils.isNotBlank(smokeAlarmInfo.getHouseId())) {
            roomRentMsg.setHouseId(smokeAlarmInfo.getHouseId());
        }
        startNetworkRequest("600301", roomRentMsg, new Handler() {
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:   //成功
                        String result = data.getString("result");  //得到返回的数据
                        Type type = (new TypeToken<ResRoomRentMsg>() {
                        }).getType();
                        ResRoomRentMsg resRoomRentMsg = (ResRoomRentMsg) stringToJsonObject(result, type);
                        // A null response, or data that fails ObjectUtil.isNotEmpty, falls to the
                        // else branch, which turns off load-more because there is nothing further
                        // to fetch.
                        if (resRoomRentMsg != null && ObjectUtil.isNotEmpty(resRoomRentMsg.getData())) {
                            mList.addAll(resRoomRentMsg.getData());
                            adapter.notifyDataSetChanged();
                            // A short page marks the end: if pagesize were 10 and 7 rows came
                            // back, pull-up loading would be switched off, while a full 10 keeps
                            // it on.
                            if (resRoomRentMsg.getData().size() < pagesize) {  //服务器端请求最后一页
                                peopleListView.setPullLoadEnable(false);
                            }
                            peopleListView.stopRefresh(); //结束刷新动作
                            peopleListView.stopLoadMore();
                        } else {
                            peopleListView.setPullLoadEnable(false);
                            peopleListView.stopRefresh();
                            peopleListView.stopLoadMore();
                        }
                        break;
                    // Failure code: shows the server message and only ends the animations, leaving
                    // the current rows and the load-more setting as they were.
                    case 300:
                        toast(data.getString("msg"));
                        peopleListView.stopRefresh();
                        peopleListView.stopLoadMore();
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
                // Reset to 0 because onLoad increments page before requesting, so a refresh asks
                // for page 1.
                page = 0;
                mList.clear();
                adapter.notifyDataSetChanged();
                maxPage = false;
                peopleListView.setPullLoadEnable(true);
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
     * Shared tail of refresh and load-more: it stamps the saved refresh time on the header and,
     * unless maxPage is set, advances page and requests again.
     */
    private void onLoad() {
        peopleListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext())); //刷新时间（保存）
        if (!maxPage) {  //不是最后一页  则加载
            page++;
            requestTenantsData();
        }
    }

    @Override
    public void onCallEvent(View view) {
        // The button's tag must hold an Integer row position into mList. ACTION_DIAL only opens
        // the dialer with the number filled in, and a blank mobile does nothing.
        int position = (int) view.getTag();
        RoomRentMsg item = mList.get(position);
        if (StringUtils.isNotBlank(item.getMobile())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMobile()));
            startActivity(intent);
        }
    }

    public void onCall119Event(View view) {
        // Opens the dialer prefilled with 119; nothing is dialled until the user confirms.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "119"));
        startActivity(intent);
    }
}
