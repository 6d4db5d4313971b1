/*
 * Shows a paged, searchable list of one unit's staff filtered by a single health-code status, with
 * the status key read from the "mzt" extra and the unit from the "data" extra. Pull-to-refresh
 * resets the page counter to 1 and load-more advances it; both then call queryListData. That query
 * sends the name keyword, the status and the unit id, then replaces or appends adapter rows
 * depending on the page. Its handler stops the spinner, rolls the page back after a failed
 * load-more, and turns load-more off at the last page. The other request methods act on one record
 * by id and answer with a toast, a result dialog or a list reload.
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
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.entity.UnitDetail;
import com.zendetra.tzfgt.enums.JKMEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.ui.InformationInspectionActivity;
import com.zendetra.tzfgt.ui.adapter.IncumbencyOrQuitStaffListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>企业健康码列表</p>
 */
public class UnitStaffJKMListActivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous Handler and listener classes can pass it as the Context
     * for dialogs.
     */
    UnitStaffJKMListActivity mContext = this;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    IncumbencyOrQuitStaffListAdapter mAdapter;
    UnitDetail mUnitDetail;
    EditText keyEdit;
    /**
     * The status key does two jobs: it picks the screen title and is sent as the "mzt" query
     * parameter, so one screen always lists a single status.
     */
    String mzt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incumbency_or_quit_staff_list);
        BaseApplication.getInstance().addActivity(this);
        // Both extras must be read before initView, which needs mzt for the title and mUnitDetail
        // to decide whether to load.
        mzt = getIntent().getStringExtra("mzt");
        mUnitDetail = (UnitDetail) getIntent().getSerializableExtra("data");
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches onStaffRegisterEvent; on RESULT_OK, autoRefresh fires onRefresh
        // and the list reloads from page 1.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            refreshLayout.autoRefresh();
        }
    }

    private void initView() {
        // A key that matches none of the four branches leaves the title unset.
        JKMEnums mJkmEnum = JKMEnums.getByKey(mzt);
        if (mJkmEnum == JKMEnums.GREEN) {
            initTitle("绿码员工");
        } else if (mJkmEnum == JKMEnums.YELLOW) {
            initTitle("黄码员工");
        } else if (mJkmEnum == JKMEnums.RED) {
            initTitle("红码员工");
        } else if (mJkmEnum == JKMEnums.NONE) {
            initTitle("无码员工");
        }
        // The layout's register button is hidden on this screen.
        findViewById(R.id.btn_staff_regist).setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        keyEdit = (EditText) findViewById(R.id.et_keyword);

        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads the list; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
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
                // The page is advanced before querying, and queryListData rolls it back if the
                // request fails or the unit is missing.
                page++;
                queryListData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and turns load-more back on, since an earlier query
                // may have turned it off at the last page.
                page = 1;
                refreshLayout.setEnableLoadmore(true);
                queryListData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter = new IncumbencyOrQuitStaffListAdapter(this));
        // Without unit data there is no eid to send, so the first load is skipped and only a toast
        // is shown.
        if (mUnitDetail == null) {
            toast("数据异常，请重试");
        } else {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Sends the record number as the id; on 200 it shows the server message and reloads from page
     * 1, on 300 it shows the error, and any other code only closes the dialog.
     */
    private void requestZhuXiao(String xh) {
        LoadDialog.show(mContext);
        GSONBean bean = new GSONBean();
        bean.setId(xh);
        startNetworkRequest("014050", bean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final Bundle data = msg.getData();
                // Closing the dialog before the switch means it closes for every result code.
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String success = data.getString("msg");
                        toast(success);
                        refreshLayout.autoRefresh();
                        break;
                    case 300:
                        String resultError = data.getString("msg");
                        toast(resultError);
                        break;
                }
            }
        });
    }

    /**
     * Fetches one staff record by id and shows its name, ID number, phone and code status in a
     * dialog.
     */
    public void onShowJKM(String id) {
        LoadDialog.show(mContext);
        GSONBean bean = new GSONBean();
        bean.setId(id);
        startNetworkRequest("014048", bean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        // The anonymous TypeToken subclass keeps the target type available at
                        // runtime for the parser.
                        StaffInfo mStaffInfo = (StaffInfo) stringToJsonObject(result, new TypeToken<StaffInfo>() {
                        }.getType());
                        // The dialog is only built while the activity is not finishing, because a
                        // finishing activity's window should not host a new dialog.
                        if (result != null && !mContext.isFinishing()) {
                            StringBuilder stringBuilder = new StringBuilder();
                            // An empty field prints as an empty value after its label.
                            stringBuilder.append("姓名：").append(TextUtils.isEmpty(mStaffInfo.getXm()) ? "" : mStaffInfo.getXm()).append("\n");
                            stringBuilder.append("身份证：").append(TextUtils.isEmpty(mStaffInfo.getSfzh()) ? "" : mStaffInfo.getSfzh()).append("\n");
                            stringBuilder.append("联系电话：").append(TextUtils.isEmpty(mStaffInfo.getLxdh()) ? "" : mStaffInfo.getLxdh()).append("\n");
                            // An unknown status key makes getByKey return null, so the status line
                            // is left blank.
                            stringBuilder.append("健康码状态：").append(JKMEnums.getByKey(mStaffInfo.getMzt()) != null ? JKMEnums.getByKey(mStaffInfo.getMzt()).getValue() : "");
                            new AlertDialog.Builder(mContext)
                                    .setTitle("查验结果")
                                    .setMessage(stringBuilder.toString())
                                    .setPositiveButton("关闭", null).show();
                        }
                        break;
                    case 300:
                        String resultError = data.getString("msg");
                        toast(resultError);
                        break;
                }
            }
        });
    }

    /**
     * 员工申报离职
     */
    private void request2StaffQuit(final StaffInfo mStaffInfo) {
        // Sends the whole staff object; on 200 that same object is removed from the adapter
        // without a reload, so the list shrinks in place.
        LoadDialog.show(this);
        startNetworkRequest("014021", mStaffInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                String desc = msg.getData().getString("msg");
                switch (msg.what) {
                    case 200:
                        toast(desc);
                        mAdapter.remove(mStaffInfo);
                        break;
                    case 300:
                        toast(desc);
                        break;
                }
            }
        });
    }

    /**
     * 员工查询
     */
    private void queryListData() {
        // Even without a unit, the spinner must be stopped; after a load-more the page is undone
        // so the next try asks for the same page again.
        if (mUnitDetail == null) {
            toast("数据异常，请重试");
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                page--;
                refreshLayout.finishLoadmore();
            }
            return;
        }
        LoadDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("xm", keyEdit.getText().toString());
        params.put("mzt", mzt);
        params.put("eid", mUnitDetail.getId());
        Log.e("HTTP", "参数：" + params);
        startNetworkRequest("017008", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final Bundle data = msg.getData();
                LoadDialog.dismiss();
                // The spinner stops before the result is read, so it stops for any code. Only
                // load-more rolls back: if page 2 fails with 300, page returns to 1 and the next
                // load-more asks for 2 again.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                    if (msg.what != 200) {
                        page--;
                    }
                }
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A result with no "data" field leaves the rows and the load-more
                            // state unchanged.
                            if (jsonObject.has("data")) {
                                List<StaffInfo> convertList = (List<StaffInfo>) stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<StaffInfo>>() {
                                }.getType());
                                // Page 1 replaces the rows, as after a refresh or a new search;
                                // later pages append.
                                if (page == 1) {
                                    mAdapter.setData(convertList);
                                } else {
                                    mAdapter.addData(convertList);
                                }
                                int pageCount = jsonObject.getInt("pageCount");
                                jsonObject.getInt("pageSize");
                                jsonObject.getInt("recordCount");
                                // With pageCount 3, load-more stays on after page 2 and is turned
                                // off after page 3; a pageCount of 0 turns it off right after page
                                // 1.
                                if (page >= pageCount) {
                                    refreshLayout.setEnableLoadmore(false);
                                } else {
                                    refreshLayout.setEnableLoadmore(true);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }

    @Override
    public void handler_back(View view) {
        finish();
    }

    public void onSearchEvent(View view) {
        // Runs the same reload path as the keyboard search action.
        refreshLayout.autoRefresh();
    }

    public void onStaffRegisterEvent(View view) {
        // Opens the inspection screen for this unit with request code 0, so onActivityResult
        // reloads the list when that screen returns RESULT_OK.
        if (mUnitDetail == null) {
            toast("企业信息错误，请重试");
            return;
        }
        Intent mIntent = new Intent(this, InformationInspectionActivity.class);
        mIntent.putExtra("data", mUnitDetail);
        startActivityForResult(mIntent, 0);

    }
}
