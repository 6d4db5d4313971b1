/*
 * Second level of the operation manual: shows the entries filed under the sortId of the bean
 * passed from APPOperationManual1ListActivity. getIntentData stores that bean. initView then binds
 * an empty list to OperationManual2Adapter and sends request "011006" with the sortId, and the
 * reply is appended to the list. Tapping an entry opens it in APPOperationManualDetailActivity.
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
import com.zendetra.tzfgt.ui.adapter.OperationManual2Adapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APPOperationManual2ListActivity extends BaseActivity {

    /**
     * Key the first level uses to pass the parent entry; its text is "BEAN", the same as the
     * detail screen's key.
     */
    public static final String BEAN = "BEAN";

    private ListView listView;
    private OperationManual2Adapter adapter;
    private List<APPVersionAndOperationBean> list;
    /**
     * Parent entry from the intent; its sortId selects which entries are loaded.
     */
    private APPVersionAndOperationBean bean;

    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_version);
        BaseApplication.getInstance().addActivity(APPOperationManual2ListActivity.this);
        mContext = this;
        // Order matters: initView reads bean.getSortId() for the request, so the extra must be
        // read first.
        getIntentData();
        initView();
    }

    /**
     * 获取数据
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bean = (APPVersionAndOperationBean) bundle.getSerializable(BEAN);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        list = new ArrayList<>();
        listView = (ListView) findViewById(R.id.lv_version);
        adapter = new OperationManual2Adapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                APPVersionAndOperationBean bean = list.get(position);
                Intent intent = new Intent();
                intent.setClass(mContext, APPOperationManualDetailActivity.class);
                // The detail screen loads the full content itself, using this bean's id.
                intent.putExtra(APPOperationManualDetailActivity.BEAN, list.get(position));
                startActivity(intent);

            }
        });

        initTitle("操作手册");
        LoadDialog.show(mContext);

        Map<String, Object> param = new HashMap<>();
        param.put("sortId", bean.getSortId());
        startNetworkRequest("011006", param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        // Shadows the field list; the field is reached below through the
                        // outer-class qualifier.
                        List<APPVersionAndOperationBean> list = (List<APPVersionAndOperationBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<APPVersionAndOperationBean>>() {}.getType());
                        // With no entries in the reply, nothing changes and no message is shown.
                        if (ObjectUtil.isNotEmpty(list)) {
                            APPOperationManual2ListActivity.this.list.addAll(list);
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
