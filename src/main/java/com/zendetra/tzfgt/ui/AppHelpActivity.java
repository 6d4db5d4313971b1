/*
 * Loads a help and version list from the server once, when the screen opens, and shows it in a
 * plain ListView. The request goes out from initView, and its handler appends the parsed entries
 * and refreshes the adapter. Tapping a row opens APPHistoryVersionDetailActivity with the matching
 * APPVersionAndOperationBean as a Serializable extra.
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title：AppHelpActivity<br>
 * Description:APP使用帮助界面
 */
public class AppHelpActivity extends BaseActivity {
    private ListView versionView;
    /**
     * Passed to the adapter at construction. Rows are only appended, never cleared, because the
     * list is filled by a single request.
     */
    private List<APPVersionAndOperationBean> appVersionList;
    private HistoryVersionAdapter adapter;
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_version);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    private void getIntentData() {
        getIntent().getExtras();
    }

    private void initView() {
        appVersionList = new ArrayList<>();
        versionView = (ListView) findViewById(R.id.lv_version);
        adapter = new HistoryVersionAdapter(mContext, appVersionList);
        versionView.setAdapter(adapter);
        versionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext, APPHistoryVersionDetailActivity.class);
                // A plain ListView has no header row here, so position indexes appVersionList
                // directly; the bean is cast to Serializable for the intent.
                intent.putExtra("BEAN", (Serializable) appVersionList.get(position));
                startActivity(intent);
            }
        });

        initTitle("帮助列表");
        // The dialog is dismissed at the start of the response handler, whatever the status code.
        LoadDialog.show(mContext);
        Map<String, String> paramsMap = new HashMap<>();
        // The request carries only this appType entry and no paging values, so one response fills
        // the whole list.
        paramsMap.put("appType", "android");
        startNetworkRequest("012001", paramsMap, new Handler() {
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:   //成功
                        try {
                            // The reply must be a JSON object whose data field holds the array. A
                            // non-object body or a missing data key throws JSONException, which is
                            // printed and leaves the list empty.
                            JSONObject object = new JSONObject(data.getString("result"));
                            Type type = (new TypeToken<List<APPVersionAndOperationBean>>() {
                            }).getType();
                            List<APPVersionAndOperationBean> temp = (List<APPVersionAndOperationBean>) stringToJsonObject(object.getString("data"), type);
                            // A parse result that fails ObjectUtil.isNotEmpty leaves the list as
                            // it was.
                            if (ObjectUtil.isNotEmpty(temp)) {
                                appVersionList.addAll(temp);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        // Code 300 only shows the server message, and the list stays empty.
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }
}
