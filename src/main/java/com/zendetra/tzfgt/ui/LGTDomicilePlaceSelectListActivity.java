/*
 * Shows a searchable list of household regions and returns the tapped one to the caller. Opening
 * the screen starts a refresh, which loads the regions from the local database cache and filters
 * them by the search box text. When the cache is empty or cannot be read, the list comes from
 * request 007003 instead. A fetched list is saved to the cache, so later refreshes skip the
 * network. Tapping a name sets RESULT_OK with that item under data and finishes the screen.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;
import com.zendetra.tzfgt.ui.adapter.SelectItemTypeDataAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LGTDomicilePlaceSelectListActivity extends BaseActivity {


    RecyclerView recyclerView;
    EditText editTextKey;
    SelectItemTypeDataAdapter mAdapter;
    SmartRefreshLayout smartRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item_type_data);
        initView();
    }


    protected void initView() {

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");

        initTitle(title);
        editTextKey = (EditText) findViewById(R.id.et_search);
        // The listener reads smartRefreshLayout only when a key action happens, which is after the
        // field is assigned below. Action id 3 is IME_ACTION_SEARCH, and both search and next
        // restart the refresh. Returning false leaves the keyboard's default handling in place.
        editTextKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 3) {
                    smartRefreshLayout.autoRefresh();
                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    smartRefreshLayout.autoRefresh();
                }
                return false;
            }
        });
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectItemTypeDataAdapter(this);
        // Only taps on the tv_name child return a result, and position indexes the adapter's
        // current filtered list.
        mAdapter.setClickListener(new SelectItemTypeDataAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_name:
                        Intent intent = new Intent();
                        intent.putExtra("data", (Serializable) mAdapter.getDatas().get(position));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Load-more is turned off, so the list is only ever refilled by a full refresh.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestTypeData();
            }
        });
        // This first automatic refresh is what loads the list when the screen opens.
        smartRefreshLayout.autoRefresh();

    }

    /**
     * Keeps entries whose name contains key and always drops entries with an empty name. An empty
     * key matches every non-empty name, so an empty search box shows the whole list.
     */
    private List<LGTDomicilePlaceBean> queryByKey(String key, List<LGTDomicilePlaceBean> originList) {
        List<LGTDomicilePlaceBean> newList = new ArrayList<>();
        for (LGTDomicilePlaceBean bean : originList) {
            if (!TextUtils.isEmpty(bean.getName())) {
                if (bean.getName().contains(key)) {
                    newList.add(bean);
                }
            }
        }

        return newList;
    }

    /**
     * A non-empty cached list is filtered and shown without a network call. An empty cache or a
     * database error falls back to request 007003 with no parameters, and its reply goes to
     * handler.
     */
    private void requestTypeData() {
        try {
            BaseApplication baseApplication = BaseApplication.getInstance();
            List<LGTDomicilePlaceBean> dataList = baseApplication.initDb().findAll(LGTDomicilePlaceBean.class);
            if (dataList != null && dataList.size() > 0) {
                mAdapter.setDatas(queryByKey(editTextKey.getText().toString(), dataList));
                smartRefreshLayout.finishRefresh();
            } else {
                Map<String, String> paramMap = new HashMap<>();
                startNetworkRequest("007003", paramMap, handler);
            }
        } catch (DbException e) {
            e.printStackTrace();
            Map<String, String> paramMap = new HashMap<>();
            startNetworkRequest("007003", paramMap, handler);
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The refresh indicator is stopped before the reply code is checked, so it also ends
            // on failure replies.
            smartRefreshLayout.finishRefresh();
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String msgStr = b.getString("msg");
            switch (msg.what) {
                case 300:
                    toast(msgStr);
                    break;
                case 200:
                    smartRefreshLayout.finishRefresh();
                    String result = b.getString("result");
                    List<LGTDomicilePlaceBean> dataList = (List<LGTDomicilePlaceBean>) BaseActivity.stringToJsonObject(result,
                            new TypeToken<List<LGTDomicilePlaceBean>>() {
                            }.getType());
                    // The adapter is filled before the save, so the list still shows if saving
                    // throws. The whole unfiltered list is cached, not just the matches.
                    if (dataList != null) {
                        try {
                            mAdapter.setDatas(queryByKey(editTextKey.getText().toString(), dataList));
                            BaseApplication baseApplication = BaseApplication.getInstance();
                            baseApplication.initDb().saveAll(dataList);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }

                    break;


            }
        }
    };
}
