/*
 * Lists devices filtered by a name keyword, with paging, unbinding and a link to the bind screen.
 * The refresh layout, the keyboard search action, onSearchEvent, a successful unbind and an OK
 * return from RZHYDeviceCreateActivity all lead to queryList. queryList uses the inherited page
 * counter to choose between replacing and appending adapter data. unBindRZHYDevice runs only after
 * the user confirms in a dialog; it sends the item id and reloads the list on success.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.RZHYDeviceBean;
import com.zendetra.tzfgt.tools.LoadDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RZHYDeciceListActivity extends BaseActivity {
    /**
     * Holds the activity itself so the anonymous listeners can pass it as a Context to
     * AlertDialog.Builder.
     */
    RZHYDeciceListActivity mContext;
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;
    ItemAdapter mAdapter;
    EditText mKeyEdit;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches onBindEvent; only an OK result reloads the list from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rzhe_device);
        mContext = this;
        initTitle("人证合一设备列表");
        findViewById(R.id.tv_bind).setVisibility(View.VISIBLE);
        mKeyEdit = findViewById(R.id.et_keyword);
        mKeyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false lets other editor actions
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        // The editor listener above reads smartRefreshLayout only when an action fires, which
        // happens after this assignment.
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                queryList();
            }


            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                queryList();
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                RZHYDeviceBean item = (RZHYDeviceBean) baseQuickAdapter.getItem(i);
                switch (view.getId()) {
                    // Only the tv_status_offline child starts an unbind, and only after
                    // confirmation. Cancel has a null listener, so it just closes the dialog.
                    case R.id.tv_status_offline:
                        new AlertDialog.Builder(mContext).setMessage("是否解绑该设备").setNegativeButton("取消",null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unBindRZHYDevice(item.getId());

                            }
                        }).create().show();
                        break;
                }
            }
        });
        smartRefreshLayout.autoRefresh();
        
    }

    private void unBindRZHYDevice(String id) {
        // The loading dialog shown here is dismissed in the handler before the switch, so it
        // closes whatever code comes back. On 200 the server message is toasted and the list
        // reloads.
        LoadDialog.show(this);
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("id", id);
        startNetworkRequest("018002", postData, new Handler() {
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                LoadDialog.dismiss();
                switch (message.what) {
                    case 200:
                        String msg = data.getString("msg");
                        toast(msg);
                        smartRefreshLayout.autoRefresh();
                        break;
                    case 300:
                        msg = data.getString("msg");
                        toast(msg);
                        break;
                }
            }
        });


    }

    /**
     * This calls queryList directly instead of autoRefresh, so page is reset by hand. That makes
     * the handler take the page-1 path, which replaces the data and calls finishRefresh.
     */
    public void onSearchEvent(View view) {
        page = 1;
        queryList();
    }

    public void onBindEvent(View view) {
        startActivityForResult(new Intent(this, RZHYDeviceCreateActivity.class), 0);
    }

    private void queryList() {
        Map<String, String> postData = new HashMap<String, String>();
        // Sends the current keyword text, which is an empty string when the field is blank.
        postData.put("name", mKeyEdit.getText().toString());
        startNetworkRequest("018003", postData, new Handler() {
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                LoadDialog.dismiss();

                if (page == 1) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadmore();
                }
                switch (message.what) {
                    case 200:
                        String result = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            //解析属性
                            String cdata = jsonObject.getString("data");
                            //解析列表
                            Type type = new TypeToken<List<RZHYDeviceBean>>() {
                            }.getType();
                            List<RZHYDeviceBean> list = (List<RZHYDeviceBean>) stringToJsonObject(cdata, type);

                            if (page == 1) {
                                smartRefreshLayout.finishRefresh();
                                mAdapter.setNewData(list);
                            } else {
                                smartRefreshLayout.finishLoadmore();
                                mAdapter.addData(list);
                            }
                            // A null list or a page shorter than pagesize is treated as the last
                            // page. For example, with a pagesize of 20, a page of 20 items keeps
                            // load-more on, while 12 items turns it off.
                            if (list == null) {
                                smartRefreshLayout.setEnableLoadmore(false);
                            } else {
                                if (list.size() < pagesize) {
                                    smartRefreshLayout.setEnableLoadmore(false);
                                } else {
                                    smartRefreshLayout.setEnableLoadmore(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure, as with a 300 response, a load-more page is
                            // rolled back so the next load-more requests it again.
                            if (page > 1) {
                                page--;
                            }
                        }
                        break;
                    case 300:
                        String msg = data.getString("msg");
                        toast(msg);
                        if (page > 1) {
                            page--;
                        }
                        break;
                }
            }
        });


    }

    public static class ItemAdapter extends BaseQuickAdapter<RZHYDeviceBean, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.list_item_device_rzhy);
        }

        @Override
        protected void convert(BaseViewHolder helper, RZHYDeviceBean item) {
            // Registers tv_status_offline so its taps reach the activity's unbind listener.
            helper.addOnClickListener(R.id.tv_status_offline);
            // Shows the device name, factory and sn in their text views.
            helper.setText(R.id.tv_remark, item.getName()).setText(R.id.tv_factory, item.getFactoryZw())
                    .setText(R.id.tv_imei, item.getSn());
        }
    }
}
