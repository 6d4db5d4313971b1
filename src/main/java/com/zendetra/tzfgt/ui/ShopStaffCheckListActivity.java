/*
 * Shows staff registration records awaiting review in a paged, pull-to-refresh list, filtered by a
 * name keyword and a department code. Users whose org code has nine characters or fewer get a
 * district, town and village picker, and each pick narrows departmentCode. Tapping a record's
 * button opens the review screen. If the record has no shop id, the user first links a shop,
 * either by picking from a list or by scanning a QR code, and that result writes the id into the
 * tapped record. Org lists load on a background thread and reach orgListHandler, which fills the
 * list for the level named in orgType.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.ShopDetail;
import com.zendetra.tzfgt.entity.ShopInfo;
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ShopStaffCheckListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工审核页
 */
public class ShopStaffCheckListActivity extends BaseActivity {

    /**
     * Alias for the activity, used inside anonymous listeners where this would mean the listener.
     */
    ShopStaffCheckListActivity mContext = this;
    RecyclerView recyclerView;

    ShopStaffCheckListAdapter mAdapter;


    SmartRefreshLayout refreshLayout;

    EditText keyEdit;

    /**
     * Built once by showDialog and reused after that; onSelectRecTypevent dismisses it before
     * acting on a choice.
     */
    Dialog cDialog;

    /**
     * Row last tapped in the list. Shop-link results from the list picker and the QR lookup write
     * sid into this same object before it goes to gotoCheck, so it must be set before showDialog
     * runs.
     */
    StaffInfo clickStaffInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_list);
        BaseApplication.getInstance().addActivity(this);
        initView();
        initArea();
    }

    private void initView() {
        initTitle("员工审核");
        RelativeLayout rl_top = findViewById(R.id.rl_top);
        // The top bar of the shared layout is hidden on this screen.
        rl_top.setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);

        keyEdit = findViewById(R.id.et_keyword);
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action goes through autoRefresh, so onRefresh resets to
                // page 1. Returning true consumes the action.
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
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. A 300 reply rolls it back, so the next
                // load-more asks for the same page again.
                page++;
                queryUnitListData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                // Load-more may have been turned off when the last page was reached, so a fresh
                // load turns it back on.
                refreshlayout.setEnableLoadmore(true);
                queryUnitListData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new ShopStaffCheckListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(new ShopStaffCheckListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int position) {
                // The position indexes the adapter's current list, which setData or addData last
                // filled.
                clickStaffInfo = mAdapter.getUnitInfoList().get(position);
                if (view.getId() == R.id.btn_re_register) {
                    // A null or empty sid means the record has no linked shop yet, so the user
                    // must link one before review.
                    if (TextUtils.isEmpty(clickStaffInfo.getSid())) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("当前申报记录未关联店铺，请先关联店铺")
                                .setPositiveButton("去关联", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showDialog();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show();
                    } else {
                        gotoCheck(clickStaffInfo);
                    }
                }
            }
        });

        // Records load at once only for org codes longer than nine characters or for area
        // managers. For example, a 12-character code loads right away, while a 6-character
        // district code shows the picker and waits for a search or a village pick.
        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            String orgCode = data.getOrgCode();
            String userType = data.getUserType();
            if ((StringUtils.isNotBlank(orgCode) && orgCode.length() > 9) || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                refreshLayout.autoRefresh();
            }
        }
    }


    private void queryUnitListData() {
        LoadDialog.show(this);
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        // The keyword is sent even when empty.
        Map contentMap = new HashMap();
        contentMap.put("xm", keyEdit.getText().toString());
        // A code chosen in the picker takes priority. Otherwise the user's own org code sets the
        // scope.
        if (StringUtils.isNotBlank(departmentCode)) {
            contentMap.put("departmentCode", departmentCode);
        } else {
            contentMap.put("departmentCode", userdata.getOrgCode());
        }

        Log.e("HTTP", "map = " + contentMap.toString());
        // page goes out in the request envelope; it also decides whether results replace or
        // extend the adapter and which spinner to stop.
        startNetworkRequest("016113", contentMap, new Handler() {
            @Override
            public void handleMessage(Message hmsg) {
                super.handleMessage(hmsg);
                Bundle data = hmsg.getData();
                LoadDialog.dismiss();
                // The spinner to stop depends on page: the refresh header on page 1, the load-more
                // footer on later pages.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                switch (hmsg.what) {
                    case 200:
                        String result = data.getString("result");

                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.has("data")) {
                                Type type = new TypeToken<List<StaffInfo>>() {
                                }.getType();
                                List<StaffInfo> list = stringToJsonObject(json.getString("data"), type);
                                // Page 1 replaces the adapter contents and later pages append to
                                // them.
                                if (page == 1) {
                                    mAdapter.setData(list);
                                } else {
                                    mAdapter.addData(list);
                                }
                                int pageCount = json.getInt("pageCount");
                                // For example, page 3 with pageCount 3 turns load-more off, while
                                // page 2 of 3 leaves it on. If the reply has no data key, paging
                                // is left unchanged.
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
                        String msg = data.getString("msg");
                        toast(msg);
                        // Only pages after the first are rolled back, so page never drops below 1
                        // here.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }

    /**
     * Sends the scanned text as qrCodeUrl and adds the location when one is known. A shop match
     * links the shop to clickStaffInfo and opens the review.
     */
    private void queryUnitByQrcode(String id) {
        Map contentMap = new HashMap();
        contentMap.put("qrCodeUrl", id);

        if (mLatLng != null) {
            contentMap.put("locationLat ", mLatLng.latitude);
            contentMap.put("locationLng ", mLatLng.longitude);
        }
        startNetworkRequest("014003", contentMap, new Handler() {
            @Override
            public void handleMessage(Message hmsg) {
                super.handleMessage(hmsg);
                Bundle data = hmsg.getData();
                switch (hmsg.what) {
                    case 200:
                        String result = data.getString("result");
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.has("type")) {
                                String type = json.getString("type");
                                // Only a "shop" reply is accepted. Any other type shows a toast,
                                // and a reply with no type key does nothing.
                                switch (type) {
                                    case "shop":
                                        if (json.has("data")) {
                                            ShopInfo shop = stringToJsonObject(json.getString("data"), new TypeToken<ShopInfo>() {
                                            }.getType());
                                            if (shop != null) {
                                                clickStaffInfo.setSid(shop.getId());
                                                gotoCheck(clickStaffInfo);
                                            }
                                        }
                                        break;
                                    default:
                                        toast("该二维码不为店铺二维码！请确认后重试");
                                        break;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        String msg = data.getString("msg");
                        toast(msg);
                        break;
                }

            }
        });
    }

    /**
     * Opens review mode with request code 0, so a RESULT_OK return refreshes the list. The
     * ShopDetail sent as unit_info carries the staff record's own id, not its sid.
     */
    private void gotoCheck(StaffInfo staffInfo) {
        Intent intent = new Intent(mContext, ShopStaffRegisteCheckActivity.class);
        intent.putExtra("staff_info", staffInfo);
        intent.putExtra("mode", ShopStaffRegisteCheckActivity.MODE_CHECK);
        ShopDetail shopDetail = new ShopDetail();
        shopDetail.setId(staffInfo.getId());
        intent.putExtra("unit_info", shopDetail);
        startActivityForResult(intent, 0);
    }

    /**
     * Set in initArea from the length of the user's org code and changed by later picks.
     */
    private String cityCode, districtCode, townCode,
            orgCode /* 用户机构 */;
    /**
     * Stays null until a picker choice is made, and queryUnitListData falls back to the user's org
     * code until then.
     */
    String departmentCode /* 搜索条件 */;
    /**
     * Tells OrgListThread which parent code to send and tells orgListHandler which list to fill.
     */
    private String orgType = "";

    private TextView tv_area, tv_district, tv_town;
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>(),
            mTownList = new ArrayList<>(),
            mAreaList = new ArrayList<>();
    private String userType;
    private Userdata data;
    private LinearLayout ll_org;

    /**
     * Maps org-code length to a level. A 4-character code sets cityCode and orgType "district". A
     * 6-character code sets districtCode, orgType "town" and the district label from TzareaEnums.
     * A 9-character code sets townCode and orgType "area", takes the district label from its first
     * six characters and uses the org name as the town label. Other lengths up to nine set no code
     * and leave orgType empty.
     */
    private void initArea() {
        ll_org = findViewById(R.id.ll_org);
        tv_area = findViewById(R.id.tv_area);
        tv_district = findViewById(R.id.tv_district);
        tv_town = findViewById(R.id.tv_town);

        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }
        // Codes longer than nine characters hide the picker row completely.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            /* 0、判断机构类型 */
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                TzareaEnums tz = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (tz != null) {
                    tv_district.setText(tz.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }
            new Thread(new OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    /**
     * The tapped view's tag must be the String "1" or "2": "1" opens the shop list (request 3) for
     * the tapped staff id, and "2" opens the scanner (request 2). Any other tag only dismisses the
     * dialog.
     */
    public void onSelectRecTypevent(View view) {
        if (cDialog != null) {
            cDialog.dismiss();
        }
        String rectype = (String) view.getTag();
        switch (rectype) {
            case "1":
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null) {
                    Intent intent = new Intent(ShopStaffCheckListActivity.this, StaffBind2ShopListActivity.class);
                    intent.putExtra("org_id", userdata.getOrgCode());
                    intent.putExtra("isNeedGL", false);
                    intent.putExtra("renId", clickStaffInfo.getId());
                    startActivityForResult(intent, 3);
                }
                break;
            case "2":
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 2);
                break;

        }
    }


    /**
     * Labels the two choices as list search and scan. The inflated view is kept inside cDialog, so
     * the labels are set only once.
     */
    public void showDialog() {
        if (cDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_show_rectype, null);
            ((TextView) view.findViewById(R.id.btn_1)).setText("列表查找");
            ((TextView) view.findViewById(R.id.btn_2)).setText("扫一扫");
            cDialog = new Dialog(this, R.style.AlertDialog);
            cDialog.setContentView(view);
            cDialog.setCancelable(true);
        }
        cDialog.show();
    }

    @Override
    public void handler_back(View view) {
        finish();
    }

    public void onSearchEvent(View view) {
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes returns by request code: 0 means review finished, so reload; 2 is a scan result;
        // 3 is a shop picked from the list; 121 is an org picked at some level.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            refreshLayout.autoRefresh();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            Bundle bundle = data.getExtras();
            String id = bundle.getString("result");
            if (StringUtils.isNotBlank(id)) {
                queryUnitByQrcode(id);
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            ShopInfo shop = (ShopInfo) data.getSerializableExtra("house");
            if (shop != null) {
                clickStaffInfo.setSid(shop.getId());
                gotoCheck(clickStaffInfo);
            }
        } else if (requestCode == 121 && resultCode == Activity.RESULT_OK && data != null) {
            FGTOrgDataBean org = (FGTOrgDataBean) data.getSerializableExtra("code");
            // launch_mode tells which level was picked: district, town or village. A missing
            // extra counts as district.
            int mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
            // A level acts only when its code changes. Picking a district clears townCode and
            // resets the lower labels, and picking a town resets the village label. Only a village
            // pick reloads the list; the other two just change departmentCode for the next search.
            switch (mode) {
                case SelectedOrgItemActivity.MODE_DISTRICT:
                    if (!TextUtils.equals(districtCode, org.getCode())) {
                        districtCode = org.getCode();
                        selectmode = districtCode;
                        departmentCode = districtCode;

                        tv_district.setText(org.getName());
                        tv_town.setText("乡镇街道");
                        townCode = "";
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_TOWN:
                    if (!TextUtils.equals(townCode, org.getCode())) {
                        townCode = org.getCode();
                        selectmode = townCode;
                        departmentCode = townCode;

                        tv_town.setText(org.getName());
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_AREA:
                    if (!TextUtils.equals(selectmode, org.getCode())) {
                        selectmode = org.getCode();
                        departmentCode = selectmode;
                        tv_area.setText(org.getName());
                        /* 刷新 */
                        refreshLayout.autoRefresh();
                    }
                    break;
            }
        }
    }

    /**
     * Ignored while a refresh is running, and it needs cityCode, which only a 4-character org code
     * sets.
     */
    public void handler_district(View view) {
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    /**
     * Ignored while a refresh is running. It needs districtCode, which comes from a 6-character
     * org code or a district pick.
     */
    public void handler_town(View view) {
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }

    /**
     * Ignored while a refresh is running. It needs townCode, which comes from a 9-character org
     * code or a town pick.
     */
    public void handler_area(View view) {
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }

    /**
     * Compared against the level names in handler_list_item_select, while the other branches store
     * an org code here. The village branch of onActivityResult compares against it to detect a
     * changed pick.
     */
    String selectmode = "";// area,town,district

    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        // The tag is the row's index into the list for the current level.
        int pos = (int) view.getTag();
        switch (selectmode) {
            case "area":// 选择的村
                FGTOrgDataBean area = mAreaList.get(pos);
                tv_area.setText(area.getName());
                if (!area.getCode().equals(selectmode)) {
                    selectmode = area.getCode();
                    departmentCode = selectmode;
                    // onRefresh sets page back to 1 before the request, so this value is not what
                    // gets sent.
                    page = 0;
                    /* 刷新 */
                    refreshLayout.autoRefresh();
                }
                break;
            case "town":// 选择的镇
                FGTOrgDataBean town = mTownList.get(pos);
                tv_town.setText(town.getName());
                tv_area.setText("村居选择");
                // Setting orgType to "area" makes the thread load the villages of the chosen town.
                // mAreaList is cleared first because orgListHandler appends village results
                // instead of replacing them.
                orgType = "area";
                townCode = town.getCode();
                selectmode = town.getCode();
                departmentCode = selectmode;
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            case "district":// 选择的是区
                FGTOrgDataBean district = mDistrictList.get(pos);
                tv_district.setText(district.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                mTownList.clear();
                mAreaList.clear();
                // Setting orgType to "town" makes the thread load the towns of the chosen
                // district. The lower-level lists are cleared, and the label texts fall back to
                // their prompts.
                orgType = "town";
                selectmode = district.getCode();
                departmentCode = selectmode;
                districtCode = district.getCode();
                new Thread(new OrgListThread()).start();
                break;
        }
    }

    /**
     * 显示组织机构查询
     */
    protected class OrgListThread implements Runnable {
        /**
         * Runs the blocking POST off the UI thread and sends the parent code that matches orgType;
         * a village request also carries the user type. With no logged-in user id, nothing is
         * sent. Any exception is printed and dropped, so the lists stay as they were.
         */
        @Override
        public void run() {
            try {
                /* 填充组织机构列表 */
                Userdata user = getUserDataForSharedPreferences(mContext);
                if (user != null && StringUtils.isNotBlank(user.getUserid())) {
                    FGTOrgDataBean category = new FGTOrgDataBean();
                    /* 登陆后，区域级和其它机构，查询的方式不一样，根据不同角色 */
                    if ("district".equals(orgType)) {
                        category.setCode(cityCode);// 区划代码
                    }
                    if ("town".equals(orgType)) {
                        category.setCode(districtCode);// 区划代码
                    }
                    if ("area".equals(orgType)) {
                        category.setUserType(userType);
                        category.setCode(townCode);// 区划代码
                    }
                    StringBuilder contentStr = createRequestParameter("200002", category);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), contentStr);
                    handlerCallback(orgListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so its messages run where views and
     * lists can be changed. It reads orgType when the message arrives. District and town results
     * replace their lists, while village results append. An empty or null result changes nothing.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    Type type = new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType();
                    List<FGTOrgDataBean> orgList = stringToJsonObject(result, type);
                    if (ObjectUtil.isNotEmpty(orgList)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(orgList);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(orgList);
                        }
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(orgList);
                        }
                    }
                    break;
                case 300:
                    String msg0 = data.getString("msg");
                    toast(msg0);
                    break;
            }
        }
    };

}
