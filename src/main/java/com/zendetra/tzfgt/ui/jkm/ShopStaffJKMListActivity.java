/*
 * Lists a shop's staff filtered by one health-code status (mzt) and an optional name keyword,
 * paged through SmartRefreshLayout. A refresh, whether from pulling, the search key or
 * autoRefresh, sets page to 1 and queryUnitListData replaces the adapter's data; load-more
 * increments page and appends, and the page is rolled back if that request fails. Each response
 * also turns load-more on or off by comparing page with the server's pageCount. onShowJKM fetches
 * one staff member and shows a dialog with the result, and returning with RESULT_OK from the
 * inspection screen reloads the list.
 */
package com.zendetra.tzfgt.ui.jkm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.ShopDetail;
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.enums.JKMEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.ui.InformationInspectionShopActivity;
import com.zendetra.tzfgt.ui.adapter.ShopIncumbencyOrQuitStaffListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**设置员工健康码界面
 */
public class ShopStaffJKMListActivity extends BaseActivity {

    ShopStaffJKMListActivity mContext =  this;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    EditText keyEdit;
    ShopIncumbencyOrQuitStaffListAdapter mAdapter;

    ShopDetail mShopDetail;
    /**
     * Status key taken from the "mzt" extra; it chooses the title and is sent as the filter with
     * every list request.
     */
    String mzt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incumbency_or_quit_staff_list);

        BaseApplication.getInstance().addActivity(this);

        mzt = getIntent().getStringExtra("mzt");
        // The shop passed as a Serializable "data" extra; when it is null, nothing is requested
        // and a toast is shown instead.
        mShopDetail = (ShopDetail) getIntent().getSerializableExtra("data");
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used by onStaffRegisterEvent, so a successful return from that
        // screen reloads the list from page 1.
        if(requestCode == 0 && resultCode == RESULT_OK) {
            refreshLayout.autoRefresh();
        }
    }

    private void initView(){
        // A key that matches none of the four constants leaves the title unset.
        JKMEnums jkmEnums = JKMEnums.getByKey(mzt);
        if(jkmEnums == JKMEnums.GREEN) {
            initTitle("绿码员工");
        } else if(jkmEnums == JKMEnums.YELLOW) {
            initTitle("黄码员工");
        } else if(jkmEnums == JKMEnums.RED) {
            initTitle("红码员工");
        } else if(jkmEnums == JKMEnums.NONE) {
            initTitle("无码员工");
        }

        findViewById(R.id.btn_staff_regist).setVisibility(View.GONE);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        keyEdit = (EditText) findViewById(R.id.et_keyword);
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action starts a refresh, so the keyword query always begins again at
                // page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    refreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is advanced before the request; queryUnitListData moves it back if the load
                // fails.
                page++;
                queryUnitListData();
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                refreshLayout.setEnableLoadmore(true);//防止没满一页，上拉加载隐藏，刷新后再次出现上拉加载功能
                queryUnitListData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration deco = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(deco);

        mAdapter = new ShopIncumbencyOrQuitStaffListAdapter(this);
        recyclerView.setAdapter(mAdapter);


        // Loading starts only when a shop is present, because every list request needs its id.
        if(mShopDetail == null) {
            toast("数据异常，请重试");
        } else {
            refreshLayout.autoRefresh();
        }
    }

    /**员工离职
     */
    private void request2StaffQuit(final StaffInfo s){
        LoadDialog.show(this);
        startNetworkRequest("016104", s,new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                String msgStr = data.getString("msg");
                switch(msg.what) {
                    case 200:
                        toast(msgStr);
                        mAdapter.remove(s);
                        break;
                    case 300:
                        toast(msgStr);
                        break;
                    default:break;
                }
            }
        });
    }

    /**注销员工健康码
     * @param id
     */
    private void requestZhuXiao(String id) {
        LoadDialog.show(mContext);
        GSONBean gsonBean = new GSONBean();
        gsonBean.setId(id);
        startNetworkRequest("016111", gsonBean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String message = data.getString("msg");
                        toast(message);
                        refreshLayout.autoRefresh();
                        break;

                    case 300:
                        message = data.getString("msg");
                        toast(message);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**员工查验健康码
     * @param id
     */
    public void onShowJKM(String id) {
        LoadDialog.show(mContext);
        GSONBean gsonBean = new GSONBean();
        gsonBean.setId(id);
        startNetworkRequest("016109", gsonBean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String message = data.getString("result");
                        StaffInfo staffInfo = (StaffInfo) stringToJsonObject(message, new TypeToken<StaffInfo>() {
                        }.getType());
                        // Builds the dialog text line by line, with empty name, ID or phone fields
                        // printed blank and an unknown status key printed as an empty status; the
                        // isFinishing check keeps the dialog from being shown on an activity that
                        // is closing.
                        if (message != null && !mContext.isFinishing()) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("姓名：").append(TextUtils.isEmpty(staffInfo.getXm()) ? "" : staffInfo.getXm()).append("\n");
                            builder.append("身份证：").append(TextUtils.isEmpty(staffInfo.getSfzh()) ? "" : staffInfo.getSfzh()).append("\n");
                            builder.append("联系电话：").append(TextUtils.isEmpty(staffInfo.getLxdh()) ? "" : staffInfo.getLxdh()).append("\n");

                            builder.append("健康码状态：");
                            JKMEnums jkmEnums = JKMEnums.getByKey(staffInfo.getMzt());
                            builder.append(jkmEnums != null ? jkmEnums.getValue():"");

                            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                            dialog.setTitle("查验结果").setMessage(builder.toString()).setPositiveButton("关闭", null).show();
                        }
                        break;

                    case 300:
                        message = data.getString("msg");
                        toast(message);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void queryUnitListData() {
        // Without a shop, the spinner that triggered the call is stopped; for load-more the page
        // is also restored, for example from 3 back to 2.
        if(mShopDetail == null) {
            toast("数据异常，请重试");
            if(page == 1){
                refreshLayout.finishRefresh();
            } else {
                page--;
                refreshLayout.finishLoadmore();
            }
            return;
        }
        LoadDialog.show(this);

        // Sends the keyword as xm, the status filter as mzt and the shop id as sid; an empty
        // keyword is sent as an empty string.
        Map<String,Object> params = new HashMap<>();
        params.put("xm", keyEdit.getText().toString());
        params.put("mzt", mzt);
        params.put("sid", mShopDetail.getId());

        Log.e("HTTP", "参数：" + params);

        startNetworkRequest("017009", params,new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                LoadDialog.dismiss();

                // Stops whichever indicator matches the request type; a load-more that does not
                // return 200 moves the page back so it can be retried.
                if(page == 1){
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                    if(msg.what != 200) {
                        page--;
                    }
                }

                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        try {
                            JSONObject jObject = new JSONObject(result);
                            // The result is a JSON object holding a "data" array plus paging
                            // fields; without "data", the list and the load-more state are left
                            // unchanged.
                            if(jObject.has("data")) {

                                List<StaffInfo> mData = (List<StaffInfo>) stringToJsonObject(jObject.getString("data"), new TypeToken<List<StaffInfo>>() {}.getType());
                                if(page == 1){
                                    mAdapter.setData(mData);
                                } else {
                                    mAdapter.addData(mData);
                                }

                                int pageCount = jObject.getInt("pageCount");
                                int pageSize = jObject.getInt("pageSize");
                                int recordCount = jObject.getInt("recordCount");
                                // Load-more is turned off once page reaches pageCount. For
                                // example, with pageCount 3 it stays on for pages 1 and 2 and
                                // turns off on page 3; the next refresh turns it back on.
                                if(page >= pageCount){
                                    refreshLayout.setEnableLoadmore(false);
                                } else {
                                    refreshLayout.setEnableLoadmore(true);
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        break;

                    case 300:
                        toast(data.getString("msg"));
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void handler_back(View view) {
        finish();
    }

    public void onSearchEvent(View v){
        refreshLayout.autoRefresh();
    }

    /**
     * Opens the inspection screen with request code 0 so that onActivityResult can reload the list
     * after a successful return.
     */
    public void onStaffRegisterEvent(View v) {
        if(mShopDetail == null) {
            toast("企业信息错误，请重试");
            return;
        }

        Intent intent = new Intent(this, InformationInspectionShopActivity.class);
        intent.putExtra("data", mShopDetail);
        startActivityForResult(intent, 0);
    }
}
