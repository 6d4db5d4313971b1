/*
 * Shows the open records of one door lock, passed in as the "data" extra, in a paged list with
 * keyword search. Refresh and load-more both call queryDoorLockData, which sends the lock id and
 * keyword. It uses the inherited page counter to replace rows on page one and append them after
 * that. The screen reuses the door lock list layout, so the search box and refresh views come from
 * there.
 */
package com.zendetra.tzfgt.ui.door_lock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DoorLockInfoBean;
import com.zendetra.tzfgt.entity.DoorLockOpenRecordBean;
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.ui.door_lock.adapter.DoorLockRecordListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorLockRecordListActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    DoorLockRecordListActivity mContext;
    SmartRefreshLayout mRefreshlayout;
    RecyclerView mRecyclerview;
    EditText mKeyEdit;
    DoorLockRecordListAdapter mAdapter;
    boolean isWithHouse;
    DoorLockInfoBean mDoorLockInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_door_lock_list);
        // The extra must be present, since every query reads its id.
        mDoorLockInfo = (DoorLockInfoBean) getIntent().getSerializableExtra("data");
        initView();
    }

    private void initView() {
        initTitle("开门记录");
        mKeyEdit = (EditText) findViewById(R.id.et_keyword);
        mKeyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing search on the keyboard reloads from page one through onRefresh;
                // returning false keeps the default key handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mRefreshlayout.autoRefresh();
                }
                return false;
            }
        });
        mRefreshlayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        mRefreshlayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshlayout.setRefreshFooter(new ClassicsFooter(this));
        mRefreshlayout.setOnRefreshLoadmoreListener(this);

        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new DoorLockRecordListAdapter(this);
        mRecyclerview.setAdapter(mAdapter);
        // The first load starts here and ends in onRefresh, which asks for page one.
        mRefreshlayout.autoRefresh();
    }

    /**
     * Clears paging state before reloading so the keyword applies from the first page.
     */
    public void onSearchEvent(View view) {
        maxPage = false;
        page = 1;
        mRefreshlayout.autoRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Moves ahead one page before asking; the handler steps back if that page fails.
        ++page;
        queryDoorLockData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        queryDoorLockData();
    }

    private void queryDoorLockData() {
        Map<Object, Object> params = new HashMap<>();
        params.put("id", mDoorLockInfo.getId());
        // The keyword is sent as name; an empty box sends an empty string.
        params.put("name", mKeyEdit.getText().toString());
        startNetworkRequest("015008", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Stops whichever indicator started this request, and does so before parsing so
                // failures stop it too. A failed later page is then rolled back, for example from
                // 3 to 2.
                if (page == 1) {
                    mRefreshlayout.finishRefresh();
                } else {
                    mRefreshlayout.finishLoadmore();
                }
                if (msg.what != 200 && page > 1) --page;

                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200: // success
                        String response = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("data")) {
                                List<DoorLockOpenRecordBean> resultBeanList = (List<DoorLockOpenRecordBean>) stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<DoorLockOpenRecordBean>>() {
                                }.getType());
                                // Page one replaces the records; later pages are appended.
                                if (page == 1) {
                                    mAdapter.setDatas(resultBeanList);
                                } else {
                                    mAdapter.addDatas(resultBeanList);
                                }
                                if (jsonObject.has("recordCount") && jsonObject.has("pageSize") && jsonObject.has("pageCount")) {
                                    int recordCount = jsonObject.getInt("recordCount");
                                    int pageSize = jsonObject.getInt("pageSize");
                                    int pageCount = jsonObject.getInt("pageCount");
                                    // Turns load-more off once page reaches pageCount, for example
                                    // page 5 of 5. If the paging fields are missing, the setting
                                    // is left unchanged.
                                    if (page >= pageCount) {
                                        mRefreshlayout.setEnableLoadmore(false);
                                    } else {
                                        mRefreshlayout.setEnableLoadmore(true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // On failure the server message is shown and the current rows stay as they
                    // were.
                    case 300: // fail
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }
}
