/*
 * Lists people-flow counter devices for one house and organisation, loading them page by page from
 * a network service and handing one or all of them to FlowMapActivity. onCreate reads HOUSE_ID and
 * ORG_CODE from the intent, binds the adapter to mList and fires the first requestData.
 * Pull-to-refresh, load-more and the keyboard search all lead back into requestData. Each
 * successful response is appended to mList, which the adapter, the item click handler and the map
 * button all read, so the list must be cleared before a fresh query. Refresh and search reset the
 * inherited page and maxPage counters, and onLoad advances page.
 */
package com.zendetra.tzfgt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FlowListBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.FlowAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人数流量计
 *
 */
public class FlowListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    private String TAG = "ActivityCameras360List";
    private FlowAdapter flowAdapter;
    private PullToRefreshSwipeMenuListView flowsView;
    private EditText ed_keyword;
    public static final String HOUSE_ID = "HOUSE_ID";
    public static final String ORG_CODE = "ORG_CODE";

    private String houseId = "";
    private String orgCode = "";

    /**
     * Lets the anonymous listeners below pass the activity as a Context.
     */
    FlowListActivity mContext = this;
    /**
     * Backing list of the adapter. requestData only appends to it and refresh and search empty it,
     * so rows from successive pages accumulate here.
     */
    private List<FlowListBean> mList = new ArrayList<FlowListBean>();
    /**
     * Handler created with the activity, used only to delay refresh and load-more work by one
     * second.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameras360_list);
        BaseApplication.getInstance().addActivity(this);
        flowsView = (PullToRefreshSwipeMenuListView) findViewById(R.id.plv_camera);

        findViewById(R.id.tv_show_type).setVisibility(View.VISIBLE);
        RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlTop.getLayoutParams();
        // Sizes the header to 524/1920 of the screen width using integer math, so a
        // 1080-pixel-wide screen gives 1080 * 524 / 1920 = 294 pixels.
        params.height = width * 524 / 1920;
        rlTop.setLayoutParams(params);

        initTitle("人数流量计查看");
        // getIntentData must run before init, because the first requestData in init sends houseId
        // and orgCode.
        getIntentData();
        init();
        flowsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mList, so position 0 matches no row and position
                // 3 opens mList.get(2); the bounds check drops clicks outside the loaded rows.
                if (position - 1 >= 0 && position - 1 < mList.size()) {
                    // The single row is wrapped in a new list because FlowMapActivity reads a list
                    // under DATA, and a list of size one makes it skip its default camera
                    // position.
                    List<FlowListBean> list = new ArrayList<FlowListBean>();
                    list.add(mList.get(position - 1));
                    Intent intent = new Intent(mContext, FlowMapActivity.class);
                    intent.putExtra(FlowMapActivity.DATA, (Serializable) list);
                    startActivity(intent);
                }
            }
        });
    }

    public void onChangeTypeShowEvent(View view) {
        // With nothing loaded the map would have no markers, so a toast is shown instead.
        if (mList.size() == 0) {
            toast("暂无数据");
            return;
        }
        Intent intent = new Intent(mContext, FlowMapActivity.class);
        // mList is an ArrayList, which is what makes the Serializable cast valid for the intent
        // extra.
        intent.putExtra(FlowMapActivity.DATA, (Serializable) mList);
        startActivity(intent);
    }

    /**
     * 获取页面传参
     */
    private void getIntentData() {
        Bundle exData = getIntent().getExtras();
        if (exData != null) {
            // Either value becomes null if its key is absent; when there are no extras at all,
            // both stay empty strings.
            houseId = exData.getString(HOUSE_ID);
            orgCode = exData.getString(ORG_CODE);
        }
    }

    private void init() {
        flowAdapter = new FlowAdapter(mContext, mList);
        flowsView.setAdapter(flowAdapter);
        flowAdapter.notifyDataSetChanged();
        // 启动上拉和下拉
        flowsView.setPullRefreshEnable(true);
        flowsView.setPullLoadEnable(true);
        flowsView.setXListViewListener(this);
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        // On the search action the query restarts from page 1 with an empty list. Load-more is
        // re-enabled and the loading dialog is shown before requesting with the typed keyword.
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    maxPage = false;
                    page = 1;
                    mList.clear();
                    flowAdapter.notifyDataSetChanged();
                    flowsView.setPullLoadEnable(true);
                    LoadDialog.show(mContext);
                    requestData();
                    return true;
                }
                return false;
            }
        });
        // Initial load, made only after ed_keyword is assigned, because requestData reads it.
        requestData();

    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the default time zone into epoch milliseconds; an
     * unparseable string is logged and yields 0.
     */
    public static long getTime(String time) {
        long millionSeconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 将时间转换为时间戳
        try {
            millionSeconds = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millionSeconds;
    }

    @SuppressLint("HandlerLeak")
    private void requestData() {
        HouseDetail houseDetail = new HouseDetail();
        houseDetail.setHouseId(houseId);
        houseDetail.setOrgCode(orgCode);
        // The keyword is sent as the address filter only when it contains non-whitespace text, and
        // it is passed as typed, not trimmed.
        String address = ed_keyword.getText().toString();
        if (StringUtils.isNotBlank(address)) {
            houseDetail.setAddress(address);
        }
        // The handler receives what 200 with a JSON "result" string whose "data" field holds the
        // row array, or what 300 with a "msg" text; other codes fall through the switch untouched.
        startNetworkRequest("006008", houseDetail, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String result;
                switch (msg.what) {
                    case 200:
                        result = bundle.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String dataStr = jsonObject.getString("data");
                            List<FlowListBean> list = (List<FlowListBean>) stringToJsonObject(dataStr, new TypeToken<List<FlowListBean>>() {
                            }.getType());
                            // An empty page means there are no more rows: load-more is turned off
                            // and both spinners are stopped, leaving mList as it was.
                            if (list.size() == 0) {
                                toast("暂无数据");
                                flowsView.setPullLoadEnable(false);
                                flowAdapter.notifyDataSetChanged();
                                flowsView.stopRefresh();
                                flowsView.stopLoadMore();
                                return;
                            }
                            // Rows are appended rather than replaced, so refresh and search must
                            // clear mList first.
                            mList.addAll(list);
                            flowAdapter.notifyDataSetChanged();
                            // 告诉加载更多完毕
                            flowsView.stopRefresh();
                            flowsView.stopLoadMore();
                            //如果少于10条说明没有下一页了，禁用加载更多功能
                            if (list.size() < 10) {
                                flowsView.setPullLoadEnable(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a malformed body the spinners are still stopped, so the list does
                            // not stay in its loading state.
                            flowAdapter.notifyDataSetChanged();
                            flowsView.stopRefresh();
                            flowsView.stopLoadMore();
                        }
                        break;
                    case 300:
                        result = bundle.getString("msg");
                        toast(result);
                        flowAdapter.notifyDataSetChanged();
                        flowsView.stopRefresh();
                        flowsView.stopLoadMore();
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The refresh work runs one second later on the Handler's thread.
        mHandler.postDelayed(new Runnable() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), sdf.format(new Date()));
                // Set to 0 rather than 1 because onLoad increments it before requesting, so the
                // refresh asks for page 1.
                page = 0;
                mList.clear();
                flowAdapter.notifyDataSetChanged();
                maxPage = false;
                flowsView.setPullLoadEnable(true);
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

    private void onLoad() {
        // Shows the stored last-refresh time in the list header.
        flowsView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        // page advances and requestData runs only while maxPage is false; the new rows are then
        // appended to mList.
        if (!maxPage) {
            page++;
            requestData();
        }
    }
}
