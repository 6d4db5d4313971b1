/*
 * Builds the first level of the operation manual from the server and routes each tap by the
 * entry's sortId. initView binds an empty list to OperationManual1Adapter and installs the click
 * handler. It then requests "011004" for Android with type "1", and on success the reply is
 * appended to the shared list and the adapter refreshed. Each target screen receives the tapped
 * bean under that screen's own key constant.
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

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.APPVersionAndOperationBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.OperationManual1Adapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * First level of the operation manual. It lists type "1" entries from the same request as the
 * history version list. Tapping an entry with a sortId opens APPOperationManual2ListActivity, one
 * without opens its own content in APPOperationManualDetailActivity.
 */
public class APPOperationManual1ListActivity extends BaseActivity {

    private ListView listView;
    private OperationManual1Adapter adapter;
    /**
     * Shared with the adapter and read by position in the click handler, so it must only be
     * changed in place.
     */
    private List<APPVersionAndOperationBean> list;

    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the history version layout; only its lv_version list is looked up.
        setContentView(R.layout.activity_history_version);
        BaseApplication.getInstance().addActivity(APPOperationManual1ListActivity.this);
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
        list = new ArrayList<>();
        listView = (ListView) findViewById(R.id.lv_version);
        adapter = new OperationManual1Adapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                APPVersionAndOperationBean bean = list.get(position);
                // isNotBlank treats a null, empty or whitespace-only sortId such as " " as
                // missing, so such an entry opens directly as a detail page.
                if (StringUtils.isNotBlank(bean.getSortId())) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, APPOperationManual2ListActivity.class);
                    // The second level reads the sortId from this bean and sends it with its own
                    // request.
                    intent.putExtra(APPOperationManual2ListActivity.BEAN, bean);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, APPOperationManualDetailActivity.class);
                    intent.putExtra(APPOperationManualDetailActivity.BEAN, bean);
                    startActivity(intent);
                }
            }
        });

        initTitle("操作手册");
        LoadDialog.show(mContext);

        Map<String, Object> param = new HashMap<>();
        param.put("appType", "android");
        param.put("type", "1");
        startNetworkRequest("011004", param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        // This local list shadows the field, which is why the field is reached as
                        // APPOperationManual1ListActivity.this.list below.
                        List<APPVersionAndOperationBean> list = (List<APPVersionAndOperationBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<APPVersionAndOperationBean>>() {}.getType());
                        if (ObjectUtil.isNotEmpty(list)) {
                            APPOperationManual1ListActivity.this.list.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 300:
                        // On code 300 the server message is shown and the list stays empty.
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }

}
