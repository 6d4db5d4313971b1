/*
 * Shows a paged, searchable list of staff quarters for the unit passed in the "data" extra, and
 * offers ways to bind a house to that unit as a quarter. The refresh layout drives paging: a
 * refresh resets the page counter to 1, a load-more increments it, and both call queryQuarterList,
 * whose response handler replaces or appends adapter data and turns load-more on or off. The
 * drop-down menu opens either a search screen or the QR scanner. A scanned code is resolved by
 * queryDetailByQrcode, which opens the bind screen only for a "house" result. Every child screen
 * is started with request code 0, and an OK result there reloads the list from page 1.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.StaffQuarterInfo;
import com.zendetra.tzfgt.entity.UnitDetail;
import com.zendetra.tzfgt.ui.adapter.MenuAdapter;
import com.zendetra.tzfgt.ui.adapter.StaffQuarterListAdapter;
import com.zendetra.tzfgt.view.MenuPopwindow;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工宿舍管理页面
 */

public class StaffQuarterListActivity extends BaseActivity{


    StaffQuarterListActivity mContext;
    UnitDetail mUnitDetail;
    EditText mKeyEdit;
    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;
    StaffQuarterListAdapter mAdapter;
    /**
     * Labels for the drop-down menu; their order fixes the positions the menu click handler
     * switches on (0 opens query search, 1 opens the QR scanner).
     */
    private List<String> menuOperations = new ArrayList<>();
    private MenuPopwindow menuPopwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_quarters);
        // Its id is sent as "eid" with every list request and passed to each child screen, so the
        // activity needs this extra to be present.
        mUnitDetail = (UnitDetail) getIntent().getSerializableExtra("data");
        mContext = this;
        baiduInit();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is shared by the search, bind and collect screens; autoRefresh fires
        // onRefresh, which reloads from page 1.
        if (resultCode == RESULT_OK && requestCode == 0) {
            smartRefreshLayout.autoRefresh();
        } else if (resultCode == RESULT_OK && requestCode == 1) {//二维码扫描返回的数据
            // The scanner, started with request code 1, returns its text under "result"; a blank
            // result sends no request.
            String result = data.getExtras().getString("result");
            if (StringUtils.isNotBlank(result)) {
                queryDetailByQrcode(result);
            }
        }
    }

    /**
     * 根据二维码查询房屋详情
     */
    private void queryDetailByQrcode(String qrcode) {
        Map<String, Object> map = new HashMap<>();
        map.put("qrCodeUrl", qrcode);
        // Coordinates are added only when a location fix exists; otherwise the QR code is sent
        // alone.
        if (mLatLng != null) {
            map.put("locationLat ",mLatLng.latitude);
            map.put("locationLng ",mLatLng.longitude);
        }
        // The Handler is created on the UI thread, so toasts and activity starts run there; what
        // 200 carries the JSON under "result", and 300 carries an error text under "msg".
        startNetworkRequest("014003", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("type")) {
                                String type = jsonObject.getString("type");
                                // Only "house" leads further. "enterprise" and "room" get the same
                                // not-a-rental-house toast, any other type gets a different toast,
                                // and a response without "type" does nothing.
                                switch (type) {
                                    case "enterprise":
                                        toast("该二维码不是出租房二维码，请确认后重试");
                                        break;
                                    case "house":
                                        if (jsonObject.has("data")) {
                                            // If the "data" field does not parse into a
                                            // HouseDetail, nothing happens; otherwise the bind
                                            // screen gets the house and this unit's id, and a
                                            // successful bind refreshes the list via request code
                                            // 0.
                                            HouseDetail houseDetail = (HouseDetail) stringToJsonObject(jsonObject.getString("data"), new TypeToken<HouseDetail>(){}.getType());
                                            if (houseDetail != null) {
                                                Intent intent = new Intent(mContext, House2QuaterBindActivity.class);
                                                intent.putExtra("house", houseDetail);
                                                intent.putExtra("eid", mUnitDetail.getId());
                                                startActivityForResult(intent, 0);
                                            }
                                        }
                                        break;
                                    case "room":
                                        toast("该二维码不是出租房二维码，请确认后重试");
                                        break;
                                    default:
                                        toast("该二维码不为企业二维码！请确认后重试");
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged; the user sees no message.
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }
            }
        });
    }

    private void initView() {
        initTitle("员工宿舍");
        mKeyEdit = (EditText) findViewById(R.id.et_keyword);
        TextView mBindEdit = (TextView) findViewById(R.id.tv_bind);
        mBindEdit.setText("宿舍绑定");
        mBindEdit.setVisibility(View.VISIBLE);
        menuOperations.add("查询找房");
        menuOperations.add("扫码找房");
        initMenuPopWindow();//初始化下拉菜单
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Pressing the keyboard's search action reloads from page 1 with the current keyword.
        mKeyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    smartRefreshLayout.autoRefresh();
                }
                // Returning false leaves the editor action unconsumed.
                return false;
            }
        });

        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Refresh and load-more share the page counter, which the response handler reads to decide
        // between replacing and appending rows.
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is raised before the request; if the request fails, the 300 branch
                // lowers it again so the next load-more asks for the same page.
                page++;
                queryQuarterList();
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                // Load-more is switched back on because reaching the last page earlier may have
                // disabled it.
                smartRefreshLayout.setEnableLoadmore(true);
                queryQuarterList();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new StaffQuarterListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        //首次刷新页面
        smartRefreshLayout.autoRefresh();
    }

    private void initMenuPopWindow() {
        MenuAdapter adapter=new MenuAdapter(this, menuOperations);
        menuPopwindow=new MenuPopwindow(this, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the query-based house search and position 1 the scanner; other
                // positions only close the menu.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(mContext, House2QuaterListActivity.class);
                        intent.putExtra("eid", mUnitDetail.getId());
                        startActivityForResult(intent, 0);
                        break;
                    case 1:
                        Intent intent2 = new Intent(mContext, CaptureActivity.class);
                        startActivityForResult(intent2, 1);
                        break;
                    default:
                        break;
                }
                // The menu closes after every selection, including unmatched positions.
                menuPopwindow.dismiss();
            }
        });
    }

    public void onSearchEvent(View v) {
        // Takes the same path as the keyboard search action: a refresh from page 1 with the
        // keyword.
        smartRefreshLayout.autoRefresh();
    }

    public void onQharterAdd(View v) {
        // Opens the house collection screen for this unit; request code 0 makes an OK result
        // reload the list.
        Intent intent = new Intent(this, CollectHouseActivity.class);
        intent.putExtra("eid", mUnitDetail.getId());
        startActivityForResult(intent, 0);
    }

    public void onBindEvent(View v) {
        // The bind label opens the two-item menu anchored below the tapped view.
        menuPopwindow.showAsDropDown(v);
    }

    /**
     * 查询员工宿舍列表
     */
    private void queryQuarterList() {
        Map<String, Object> map = new HashMap<>();
        // Every page request repeats the unit id and the keyword, so paging keeps the same filter;
        // an empty box sends an empty address.
        map.put("eid", mUnitDetail.getId());
        map.put("address", mKeyEdit.getText().toString());
        startNetworkRequest("014015", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The spinner is closed from the page value before parsing: page 1 means this was
                // a refresh, anything higher a load-more.
                if (page == 1) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadmore();
                }
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("data")) {
                                List<StaffQuarterInfo> tempData = (List<StaffQuarterInfo>) stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<StaffQuarterInfo>>() {}.getType());
                                // Page 1 replaces the adapter contents and later pages append, so
                                // a refresh never keeps stale rows.
                                if (page == 1) {
                                    mAdapter.setDatas(tempData);
                                } else {
                                    mAdapter.addDatas(tempData);
                                }
                            }
                            // Load-more is adjusted only when all three paging keys are present.
                            // Example: with pageCount 3, page 2 keeps it enabled and page 3
                            // disables it.
                            if (jsonObject.has("recordCount") && jsonObject.has("pageSize") && jsonObject.has("pageCount")) {
                                jsonObject.getInt("recordCount");
                                jsonObject.getInt("pageSize");
                                int pageCount = jsonObject.getInt("pageCount");
                                if (page >= pageCount) {
                                    smartRefreshLayout.setEnableLoadmore(false);
                                } else {
                                    smartRefreshLayout.setEnableLoadmore(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        // Undoes the increment from onLoadmore; page 1 is left as is, because a
                        // refresh did not change it.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }
}
