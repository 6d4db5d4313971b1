/*
 * Shows the authority entries of one door lock as a paged list that can be filtered by a keyword.
 * Pull-down, the keyboard search key and onSearchEvent all end in autoRefresh, which calls
 * onRefresh and sets the inherited page counter to 1. Pull-up calls onLoadmore, which raises the
 * counter by one. Both go through queryDoorLockData, whose reply handler reads page when the reply
 * arrives, not when the request was sent. It uses page to pick which indicator to stop and whether
 * to replace or append the adapter's rows.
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
import com.zendetra.tzfgt.entity.DoorLockAuthorityInfo;
import com.zendetra.tzfgt.entity.DoorLockInfoDetail;
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.ui.door_lock.adapter.DoorLockAuthorityListAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorLockAuthorityListActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    DoorLockAuthorityListActivity mContext;
    EditText mKeyEdit;
    /**
     * Comes from the "data" extra in onCreate and must be non-null, because queryDoorLockData
     * reads its id on every request, starting with the one initView triggers.
     */
    DoorLockInfoDetail mDoorLockInfo;
    SmartRefreshLayout mRefreshlayout;
    RecyclerView mRecyclerview;

    DoorLockAuthorityListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_door_lock_list);
        mDoorLockInfo = (DoorLockInfoDetail) getIntent().getSerializableExtra("data");
        initView();
    }

    private void initView() {
        initTitle("门锁权限列表");
        mKeyEdit = findViewById(R.id.et_keyword);
        // The keyboard's search action starts a refresh, which goes back to page 1 through
        // onRefresh. Returning false leaves the event unconsumed, so the editor's default handling
        // still runs.
        mKeyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mRefreshlayout.autoRefresh();
                }
                return false;
            }
        });

        mRefreshlayout = findViewById(R.id.refreshlayout);
        mRefreshlayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshlayout.setRefreshFooter(new ClassicsFooter(this));
        mRefreshlayout.setOnRefreshLoadmoreListener(this);

        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new DoorLockAuthorityListAdapter(this);
        mRecyclerview.setAdapter(mAdapter);

        // Runs last, so the adapter and listener already exist when the first page is requested
        // and its reply arrives.
        mRefreshlayout.autoRefresh();
    }

    public void onSearchEvent(View v) {
        // Clears maxPage and page before refreshing. onRefresh sets page to 1 again anyway.
        maxPage = false;
        page = 1;
        mRefreshlayout.autoRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The request map carries lockId and the keyword; page goes in the request envelope and
        // also decides which indicator is stopped when the reply arrives.
        page++;
        queryDoorLockData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh always asks for the first page, and the reply to that page replaces the list
        // instead of extending it.
        page = 1;
        queryDoorLockData();
    }

    private void queryDoorLockData() {
        // The keyword is read from the box on every request, so a load-more sends whatever text is
        // there at that moment.
        Map map = new HashMap<>();
        map.put("lockId", mDoorLockInfo.getId());
        map.put("name", mKeyEdit.getText().toString());
        startNetworkRequest("015006", map,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // The indicator is stopped before the result is examined, so it stops on
                        // success, on failure and on any other message code.
                        if (page == 1) {
                            mRefreshlayout.finishRefresh();
                        } else {
                            mRefreshlayout.finishLoadmore();
                        }

                        Bundle bundle = msg.getData();
                        switch (msg.what) {
                            case 200:
                                String result = bundle.getString("result");
                                // The anonymous TypeToken subclass keeps the generic element type,
                                // so the parser can build DoorLockAuthorityInfo rows.
                                Type type = new TypeToken<List<DoorLockAuthorityInfo>>() {
                                }.getType();
                                List<DoorLockAuthorityInfo> list = (List<DoorLockAuthorityInfo>) stringToJsonObject(result, type);
                                // A null parse result keeps the rows already shown. Otherwise page 1
                                // replaces the rows and later pages are appended.
                                if (null != list) {
                                    if (page == 1) {
                                        mAdapter.setDatas(list);
                                    } else {
                                        mAdapter.addDatas(list);
                                    }
                                }
                                break;
                            case 300:
                                // A failed load-more rolls page back so the next pull asks for the
                                // same page again. If page 3 fails, page returns to 2 and the next
                                // onLoadmore requests 3. A failed refresh leaves page at 1.
                                if (page > 1) page--;
                                String msgs = bundle.getString("msg");
                                toast(msgs);
                                break;
                        }
                    }
                });
    }
}
