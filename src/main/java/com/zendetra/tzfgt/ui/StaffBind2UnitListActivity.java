/*
 * Shows a searchable, paged list of units for a department and lets the user pick one. initView
 * wires the keyword field, the pull-to-refresh layout and the RecyclerView, then starts a refresh.
 * A refresh resets page to 1 and a load-more raises it before queryList sends the keyword and
 * department code as a network request. The handler replaces or appends the adapter's rows and
 * keeps load-more on only while full pages arrive. A confirmed row tap either calls guanLian with
 * renId or returns the chosen UnitInfo to the caller, and a tap on the phone field opens the
 * dialer.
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
import com.zendetra.tzfgt.entity.UnitInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.UnitListAdapter;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 人员关联企业列表
 */
public class StaffBind2UnitListActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners can use it as the dialog context and for
     * reading the stored user data.
     */
    StaffBind2UnitListActivity mContext;
    UnitListAdapter mAdapter;
    EditText et_keyword;
    SmartRefreshLayout mSmartrefreshlayout;
    RecyclerView mRecyclerView;
    String renId; // 人员id
    /**
     * Department code from the "org_id" extra; when blank, queryList falls back to the logged-in
     * user's org code.
     */
    String orgId;
    boolean isNeedGuanLian;// 是否需要立即关联 true:立即关联  false:返回关联的数据，不调用关联接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true when the caller passes no "isNeedGL" extra, so a caller that wants the
        // picked unit handed back must pass false.
        isNeedGuanLian = getIntent().getBooleanExtra("isNeedGL", true);
        // The layout must be set before initView, because initView looks up all its views with
        // findViewById.
        setContentView(R.layout.activity_wrzldrk_link2to_house_list);
        mContext = this;
        this.orgId = getIntent().getStringExtra("org_id");
        renId = getIntent().getStringExtra("renId");
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                String[] params = scanResult.split("qrCode=");
                if (params == null || params.length < 2) {
                    return;
                }
                String key = params[1].replace("#/result", "");
            }
        }
    }


    private void initView() {
        initTitle("关联企业");
        et_keyword = findViewById(R.id.et_keyword);
        // The search key calls autoRefresh, which goes through onRefresh and so restarts from page
        // 1 with the current keyword.
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSmartrefreshlayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        // This assignment follows the editor listener that uses the field, which works because the
        // listener only fires after initView has finished.
        mSmartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        mSmartrefreshlayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartrefreshlayout.setRefreshFooter(new ClassicsFooter(this));
        mSmartrefreshlayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is raised before the request; if the request then fails, the 300 branch
                // lowers it again.
                page++;
                queryList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                queryList();
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter = new UnitListAdapter(this));
        mAdapter.setClickListener(new UnitListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int position) {
                // The position indexes the adapter's current list directly, and item is final so
                // the dialog callback can use it after this method returns.
                final UnitInfo item = mAdapter.getUnitInfoList().get(position);
                switch (view.getId()) {
                    case R.id.itemview:
                        AlertDialog dialog = new AlertDialog.Builder(mContext)
                                .setMessage("是否关联该企业")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (isNeedGuanLian) {
                                            guanLian(renId, item.getId());
                                        } else {
                                            Intent intent = new Intent();
                                            // The chosen unit goes back to the caller under the
                                            // "house" key, and finish closes the picker.
                                            intent.putExtra("house", item);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                        dialog.show();
                        break;
                    case R.id.tv_mobile:
                        // 拨打电话
                        String qyfrlxdh = item.getQyfrlxdh();
                        // A blank contact number leaves the tap without effect.
                        if (StringUtils.isNotBlank(qyfrlxdh)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + qyfrlxdh));
                            startActivity(intent);
                        }

                        break;
                }
            }
        });
        // Loads the first page as soon as the screen opens.
        mSmartrefreshlayout.autoRefresh();
    }


    public void onSearchEvent(View view) {
        // Skips the call while a refresh is running, so a repeated tap does not restart a load
        // already in progress.
        if (!mSmartrefreshlayout.isRefreshing()) {
            mSmartrefreshlayout.autoRefresh();
        }
    }


    // 取列表
    private void queryList() {
        Map<String, String> map = new HashMap<>();
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        // The keyword is always sent, even when empty.
        map.put("dpmc", et_keyword.getText().toString());
        // An org_id from the intent takes precedence over the user's own org code.
        if(StringUtils.isNotBlank(orgId)){
            map.put("departmentCode", orgId);
        }else {
            map.put("departmentCode", userdata.getOrgCode());
        }
        startNetworkRequest("014004", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                LoadDialog.dismiss();
                // page is 1 only after a refresh, so it tells which indicator to stop: the refresh
                // header or the load-more footer.
                if (page == 1) {
                    mSmartrefreshlayout.finishRefresh();
                } else {
                    mSmartrefreshlayout.finishLoadmore();
                }
                switch (msg.what) {
                    // 返回成功调用方法
                    case 200:
                        String result = b.getString("result");
                        try {
                            JSONObject object = new JSONObject(result);
                            // Without a "data" key the adapter and the load-more setting are left
                            // unchanged.
                            if (object.has("data")) {
                                List<UnitInfo> unitInfos = ObjectUtil.stringToJsonObject(object.getString("data"), new TypeToken<List<UnitInfo>>() {
                                }.getType());
                                // The first page replaces the list, and any later page is appended
                                // to it.
                                if (page == 1) {
                                    mAdapter.setData(unitInfos);
                                } else {
                                    mAdapter.addData(unitInfos);
                                }
                                //数据等于pageSize，还有下一页，可以上拉刷新
                                if (unitInfos != null && unitInfos.size() >= pagesize) {
                                    mSmartrefreshlayout.setEnableLoadmore(true);
                                } else {
                                    mSmartrefreshlayout.setEnableLoadmore(false);
                                }

                            }
                        } catch (Exception e) {
                            // A reply that fails to parse is only logged, so the list keeps its
                            // previous rows.
                            Log.e("ERROR", e.getMessage());
                        }
                        break;
                    case 300:
                        String msgStr = b.getString("msg");
                        toast(msgStr);
                        // Rolls the page back after a failed load-more so the next pull asks for
                        // the same page again; for example, a failure on page 3 sets page to 2 and
                        // the next load-more requests 3 again.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }

    public void guanLian(String staffId, String houseId) {
    }
}
