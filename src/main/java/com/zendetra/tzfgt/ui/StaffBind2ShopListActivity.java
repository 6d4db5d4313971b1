/*
 * Lists shops matching a keyword in a paged pull-to-refresh list and lets the user pick one. The
 * keyboard search key and onSearchEvent both start a refresh, which resets page to 1, while
 * scrolling to the end increments page. Both paths call queryList, which posts the keyword and a
 * department code and then replaces or appends the adapter data depending on page. Tapping a row
 * asks for confirmation, then either calls guanLian with the renId extra and the shop id, or
 * returns the chosen ShopInfo to the caller as the "house" result. page and pagesize are not
 * declared here, so they come from BaseActivity.
 */
package com.zendetra.tzfgt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ShopInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ShopListAdapter;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class   StaffBind2ShopListActivity extends BaseActivity {


    StaffBind2ShopListActivity mContext;
    SmartRefreshLayout mSmartrefreshlayout;
    RecyclerView mRecyclerView;
    ShopListAdapter mAdapter;
    EditText et_keyword;
    String orgId;
    String renId;
    boolean isNeedGuanLian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true when the extra is absent; false makes the confirm dialog return the
        // chosen item instead of calling guanLian.
        isNeedGuanLian = getIntent().getBooleanExtra("isNeedGL", true);
        setContentView(R.layout.activity_wrzldrk_link2to_house_list);
        mContext = this;
        // If org_id is blank or missing, queryList falls back to the logged-in user's stored org
        // code.
        orgId = getIntent().getStringExtra("org_id");
        renId = getIntent().getStringExtra("renId");
        initView();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            //处理扫描结果
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            String[] strings = scanResult.split("qrCode=");
            if (strings != null && strings.length >= 2) {
                String code6 = strings[1].replace("#/result", "");
            }
        }
    }

    private void initView() {
        initTitle("关联企业");
        et_keyword = (EditText) findViewById(R.id.et_keyword);

        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // autoRefresh goes through onRefresh, which resets page to 1 before querying.
                    mSmartrefreshlayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        mSmartrefreshlayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        mSmartrefreshlayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartrefreshlayout.setRefreshFooter(new ClassicsFooter(this));
        mSmartrefreshlayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is advanced before the request is sent; a 300 reply in queryList rolls it
                // back.
                page++;
                queryList();

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                queryList();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // 添加分割线，若不添加，默认无分割线
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter = new ShopListAdapter(this));
        mAdapter.setClickListener(new ShopListAdapter.OnChildeClickListener() {
            /**
             * 子view点击回调
             *
             * @param v        被点击的view
             * @param position 被点击的view 所在Item位置
             */
            @Override
            public void onChildeClick(View v, int position) {
                // position indexes the adapter's current list; item is final so the dialog
                // listener below can use it.
                final ShopInfo item = mAdapter.getUnitInfoList().get(position);
                switch (v.getId()) {
                    case R.id.tv_mobile:
                        if (StringUtils.isNotBlank(item.getLxrdh())) {
                            //用intent启动拨打电话
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getLxrdh()));
                            startActivity(intent);
                        }
                        break;
                    case R.id.itemview:
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("是否关联该企业").setPositiveButton
                                ("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Either way, nothing happens unless the user presses the
                                        // positive button; "取消" just closes the dialog.
                                        if (isNeedGuanLian) {
                                            guanLian(renId, item.getId());
                                        } else {
                                            // Returns the selected ShopInfo under "house" with
                                            // RESULT_OK and closes, for callers that started this
                                            // screen for a result.
                                            Intent intent = new Intent();
                                            intent.putExtra("house", item);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                }).setNegativeButton("取消", null).create().show();
                        break;
                    default:
                        break;
                }
            }
        });
        // The first load runs as a refresh, so it uses page 1 and the refresh header.
        mSmartrefreshlayout.autoRefresh();
    }

    public void onSearchEvent(View view) {
        // Skips the call while a refresh is already running, so the query is not restarted on top
        // of itself.
        if (!mSmartrefreshlayout.isRefreshing()){
            mSmartrefreshlayout.autoRefresh();
        }
    }

    private void queryList() {
        Map<String, Object> map = new HashMap<>();
        // The keyword goes out as "dpmc"; an empty box sends an empty string.
        map.put("dpmc", et_keyword.getText().toString());
        if (StringUtils.isNotBlank(orgId))
            map.put("departmentCode", orgId);
        else {//没传入  就用当前村居ID
            // If no user data is stored, departmentCode is left out of the request.
            Userdata userdata = getUserDataForSharedPreferences(mContext);
            if (userdata != null)
                map.put("departmentCode", userdata.getOrgCode());

        }
        startNetworkRequest("016001", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();

                // The loading indicator that matches page is stopped before msg.what is checked,
                // so it stops on every reply code.
                LoadDialog.dismiss();
                if (page == 1)
                    mSmartrefreshlayout.finishRefresh();
                else
                    mSmartrefreshlayout.finishLoadmore();

                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            // A reply with no "data" key leaves both the list and the load-more
                            // setting unchanged.
                            if (resultJson.has("data")) {
                                String data = resultJson.getString("data");
                                List<ShopInfo> list = (List<ShopInfo>) ObjectUtil.stringToJsonObject(data, new TypeToken<List<ShopInfo>>() {
                                }.getType());
                                // Page 1 replaces the adapter contents; later pages are appended.
                                if (page == 1)
                                    mAdapter.setData(list);
                                else
                                    mAdapter.addData(list);
                                // A short page means there is nothing more to load; for example, 7
                                // items when pagesize is 10 turns load-more off. A null list keeps
                                // load-more on.
                                if (list != null && list.size() < pagesize)
                                    mSmartrefreshlayout.setEnableLoadmore(false);
                                else
                                    mSmartrefreshlayout.setEnableLoadmore(true);
                            }
                        } catch (Exception e) {
                            Log.e("ERROR", e.getMessage());
                        }

                        break;
                    // On 300, stepping page back means the next load-more asks for the same page
                    // again instead of skipping it.
                    case 300:
                        String resultMsg = bundle.getString("msg");
                        toast(resultMsg);
                        if (page > 1) page--;
                        break;

                }
            }
        });
    }

    public void guanLian(String staffId, String shopId) {
    }


}
