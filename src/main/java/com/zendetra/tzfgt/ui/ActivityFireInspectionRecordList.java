/*
 * Shows a paged, searchable list of fire inspection records and opens a detail screen for a tapped
 * record. onCreate binds the views and calls init. init reads optional department, status and
 * house filters from the launching extras, wires up the list and search box, and starts the first
 * fetch. Every fetch runs RecordListThread on a new thread, which posts the server reply to
 * recordListHandler. The handler appends records to mList, which the adapter shares, and turns
 * load-more off once a page comes back short or empty; search and the pull gestures reset or
 * advance page before fetching again.
 */
package com.zendetra.tzfgt.ui;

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
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResInvestigation;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.FireCheckListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 火警-检查记录列表
 */
public class ActivityFireInspectionRecordList extends BaseActivity implements
        PullToRefreshSwipeMenuListView.IXListViewListener {
    /**
     * Self reference, so anonymous listeners and the worker thread can pass this activity as a
     * Context.
     */
    ActivityFireInspectionRecordList mContext = this;
    /**
     * Backing list shared with FireCheckListAdapter. The handler appends to it and search and
     * refresh clear it, so the adapter has to be notified after each change.
     */
    private List<InvestigationDetail> mList = new ArrayList<InvestigationDetail>();
    private PullToRefreshSwipeMenuListView mListView;
    private FireCheckListAdapter mFireCheckListAdapter;
    private EditText ed_keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firecheck_record_list);
        BaseApplication.getInstance().addActivity(this); // 添加Activity到Activity集合
        initTitle("检查记录");
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.record_list);
        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        init();
    }

    private void init() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            departmentCode = bundle.getString("departmentCode");
            status = bundle.getString("status");
            houseId = bundle.getString("houseId");
        }
        page = 1;
        mFireCheckListAdapter = new FireCheckListAdapter(mContext, mList);
        mListView.setAdapter(mFireCheckListAdapter);
        mFireCheckListAdapter.notifyDataSetChanged();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mList indexes, and the range check drops clicks
                // that map to no record, such as position 0.
                int index = position - 1;
                if (index >= 0 && index < mList.size()) {
                    InvestigationDetail mSinglePlace = mList.get(index);
                    String mId = mSinglePlace.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mId);
                    bundle.putString("houseId", mSinglePlace.getHouseId());
                    bundle.putString("address", mSinglePlace.getAddress());
                    // The detail screen receives the record's id, house id and address under these
                    // keys.
                    ChangeActivityFunc.enter_activity_slide(mContext,
                            ActivityFireInspectionDetail.class, bundle);
                }

            }
        });
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a new search. Returning false for any
                // other action leaves it to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search restarts from page 1 with an empty list and turns load-more
                    // back on, because an earlier short page may have turned it off.
                    maxPage = false;
                    page = 1;
                    mList.clear();
                    mFireCheckListAdapter.notifyDataSetChanged();
                    mListView.setPullLoadEnable(true);
                    LoadDialog.show(mContext);
                    new Thread(new RecordListThread()).start();
                    return true;
                }
                return false;
            }
        });
        // Initial load with whatever filters came from the extras. No loading dialog is shown for
        // this first request.
        new Thread(new RecordListThread()).start();
    }

    /**
     * Runs the same reset-and-fetch sequence as the keyboard search action, for a search button in
     * the layout.
     */
    public void onSearchEvent(View v) {
        maxPage = false;
        page = 1;
        mList.clear();
        mFireCheckListAdapter.notifyDataSetChanged();
        mListView.setPullLoadEnable(true);
        LoadDialog.show(mContext);
        new Thread(new RecordListThread()).start();
    }

    private Handler mHandler = new Handler();
    /**
     * Runs on the main thread, so the list, adapter and toasts can be touched here. The loading
     * dialog is dismissed for every message, whether it reports success, failure or anything else.
     */
    Handler recordListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    Type type = new TypeToken<ResInvestigation>() {
                    }.getType();
                    ResInvestigation response = (ResInvestigation) BaseActivity
                            .stringToJsonObject(result, type);
                    // A null response, null data or zero records all count as the end of the list.
                    if (response != null && response.getData() != null && response.getData().size() > 0) {
                        mList.addAll(response.getData());
                        mFireCheckListAdapter.notifyDataSetChanged();
                        // A page shorter than pagesize is the last one. For example, with a
                        // pagesize of 10, a reply of 7 records is appended and load-more is then
                        // switched off.
                        if (response.getData().size() < pagesize) {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    break;
                case 300:
                    String errormsg = bundle.getString("msg");
                    toast(errormsg);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onRefresh() {
        // After a one-second delay, the list is emptied and load-more is re-enabled before
        // reloading.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
                // Set to 0 rather than 1 because onLoad increments page before fetching, so the
                // reload requests page 1.
                page = 0;
                mList.clear();
                mFireCheckListAdapter.notifyDataSetChanged();
                maxPage = false;
                mListView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Waits the same one second and then calls onLoad, which moves page, for example, from 1
        // to 2.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);
    }

    /**
     * Stops both pull indicators at once, then fetches the next page unless maxPage is set.
     */
    private void onLoad() {
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (!maxPage) {
            page = page + 1;
            new Thread(new RecordListThread()).start();
        }
    }


    /**
     * Builds the query from the stored user and the current filters, then hands the raw reply to
     * recordListHandler. If no user with a non-blank id is stored, no request is sent and no
     * message is posted.
     */
    class RecordListThread implements Runnable {

        @Override
        public void run() {
            try {
                // 组织请求参数
                Userdata userData = getUserDataForSharedPreferences(mContext);
                if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
                    InvestigationDetail detail = new InvestigationDetail();
                    // The search box text filters by address. Blank text and blank extras are left
                    // unset, so they do not narrow the query.
                    String address = ed_keyword.getText().toString();
                    if (StringUtils.isNotBlank(address)) {
                        detail.setAddress(address);
                    }
                    if (StringUtils.isNotBlank(status)) {
                        detail.setStatus(status);
                    }
                    if (StringUtils.isNotBlank(houseId)) {
                        detail.setHouseId(houseId);
                    }
                    if (StringUtils.isNotBlank(departmentCode)) {
                        detail.setDepartmentCode(departmentCode);
                    }
                    StringBuilder requestParams = createRequestParameter("500005", detail);
                    //发送请求
                    String respString = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParams);
                    //执行回调
                    handlerCallback(recordListHandler, respString);
                }
            } catch (Exception e) {
                // A failed request posts an error message so the handler closes the dialog.
                e.printStackTrace();
                sendFailMessage(recordListHandler, "网络请求失败");
            }

        }

    }

    public void handler_mobile(View v) {

    }

    /**
     * Optional filters, read once from the launching extras in init and applied by every fetch
     * when not blank.
     */
    private String departmentCode;
    private String status;
    private String houseId;
}
