/*
 * Lists the app's history versions and opens one in APPHistoryVersionDetailActivity when tapped.
 * initView binds an empty list to HistoryVersionAdapter, then sends request "011004" with appType
 * "android" and type "0". The reply's entries are appended to that same list and the adapter is
 * notified. The bean passed on click is the list element at the tapped position.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.APPVersionAndOperationBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HistoryVersionAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APPHistoryVersionListActivity extends BaseActivity {

    private ListView versionView;
    private HistoryVersionAdapter adapter;
    private List<APPVersionAndOperationBean> appVersionList;

    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_version);
        BaseApplication.getInstance().addActivity(APPHistoryVersionListActivity.this);
        mContext = this;
        getIntentData();
        initView();
    }

    /**
     * 获取数据
     */
    private void getIntentData() {
        getIntent().getExtras();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // This exact instance is shared with the adapter and the click handler; the reply is added
        // into it rather than replacing it, or the adapter would keep showing the old, empty list.
        appVersionList = new ArrayList<>();
        versionView = (ListView) findViewById(R.id.lv_version);
        adapter = new HistoryVersionAdapter(mContext, appVersionList);
        versionView.setAdapter(adapter);
        versionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext, APPHistoryVersionDetailActivity.class);
                // The whole bean goes as a Serializable extra; the detail screen reads it with the
                // same key and uses its title and id.
                intent.putExtra(APPHistoryVersionDetailActivity.APP_VERSION_BEAN, appVersionList.get(position));
                startActivity(intent);
            }
        });

        initTitle("历史版本");
        LoadDialog.show(mContext);

        Map<String, Object> param = new HashMap<>();
        param.put("appType", "android");
        // APPOperationManual1ListActivity sends the same request with type "1" to get manual
        // entries instead.
        param.put("type", "0");
        startNetworkRequest("011004", param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        List<APPVersionAndOperationBean> list = (List<APPVersionAndOperationBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<APPVersionAndOperationBean>>() {}.getType());
                        // An empty or missing reply leaves the list as it is, with no message
                        // shown.
                        if (ObjectUtil.isNotEmpty(list)) {
                            // Appends; the request runs once per onCreate, so each entry is added
                            // once.
                            appVersionList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }

}
