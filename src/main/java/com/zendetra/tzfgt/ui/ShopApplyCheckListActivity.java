/*
 * Lists the shops waiting for approval and lets the user approve or decline each one, filtered by
 * a keyword and by an org code picked in a city, district, town and village selector. The user's
 * stored org code decides where the selector starts: initArea works out the level from the code's
 * length, and OrgListThread fetches the matching org list in the background for orgListHandler to
 * store. Choosing a village in SelectedOrgItemActivity sets departmentCode and triggers a refresh.
 * Each refresh or load-more goes through queryUnitCheckListData, which pages through the results
 * with the inherited page counter.
 */
package com.zendetra.tzfgt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.zendetra.tzfgt.entity.ShopInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ShopApplyCheckListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺审核列表
 */

public class ShopApplyCheckListActivity extends BaseActivity {
    /**
     * Holds the activity itself, so anonymous listeners and handlers can pass it as a Context
     * where this would refer to the listener.
     */
    ShopApplyCheckListActivity mContext = this;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ShopApplyCheckListAdapter mAdapter;
    EditText keyEdit;
    /**
     * The org code chosen most recently in the selector, compared against each new pick to skip
     * repeated queries; handler_list_item_select also matches it against "district", "town" and
     * "area".
     */
    String selectmode = "";
    private Userdata data;
    private LinearLayout ll_org;
    /**
     * 当前选中区域
     */
    private TextView tv_area;

    /**
     * 区县
     */
    private TextView tv_district;

    /**
     * 乡镇
     */
    private TextView tv_town;

    /**
     * 市级
     */
    private String cityCode;

    /**
     * 区县
     */
    private String districtCode;

    /**
     * 乡镇
     */
    private String townCode;
    /**
     * 用户类型
     */
    private String userType;

    /**
     * The logged-in user's org code; in initArea its length of 4, 6 or 9 decides which selector
     * level the user starts at.
     */
    private String orgCode;

    /**
     * Filter sent with the shop query; while it is blank, queryUnitCheckListData falls back to the
     * user's own org code.
     */
    String departmentCode;

    /**
     * Filled by orgListHandler according to orgType and read by index in handler_list_item_select.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();
    /**
     * 点击的组织机构类型
     */
    private String orgType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_list);
        BaseApplication.getInstance().addActivity(this);
        // initView may start a refresh before initArea runs, but departmentCode is still null at
        // that point, so that first query filters by the user's org code.
        initView();
        initArea();
    }

    /**
     * 取得审核及组织选择返回数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 is the approval screen opened from the agree button; a successful return
        // reloads the list so the approved shop drops out.
        if (resultCode == RESULT_OK && requestCode == 99) {
            refreshLayout.autoRefresh();
        } else if (requestCode == 121 && resultCode == RESULT_OK && data != null) {//从select选中的数据
            // The picked org comes back as a serializable extra under "code", and launch_mode says
            // which selector level produced it.
            FGTOrgDataBean organization = (FGTOrgDataBean) data.getSerializableExtra("code");
            // A missing extra falls back to MODE_DISTRICT, the district level.
            int lauchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
            switch (lauchMode) {
                case SelectedOrgItemActivity.MODE_DISTRICT://区县
                    // A pick equal to the current code changes nothing, so reopening the picker
                    // and choosing the same district keeps the town and village labels.
                    if (!TextUtils.equals(districtCode, organization.getCode())) {
                        districtCode = organization.getCode();
                        selectmode = districtCode;
                        departmentCode = selectmode;
                        tv_district.setText(organization.getName());
                        tv_town.setText("乡镇街道");
                        // Clearing townCode stops handler_area from opening until a new town is
                        // chosen; picking a district or town never reloads the list, only a
                        // village pick does.
                        townCode = "";
                        //村居选择
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_TOWN://乡镇
                    if (!TextUtils.equals(townCode, organization.getCode())) {
                        townCode = organization.getCode();
                        selectmode = townCode;
                        departmentCode = selectmode;
                        tv_town.setText(organization.getName());
                        //村居选择
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_AREA://村居
                    if (!TextUtils.equals(selectmode, organization.getCode())) {//2次不一样才进行查询，防止重复查询
                        selectmode = organization.getCode();
                        departmentCode = selectmode;
                        tv_area.setText(organization.getName());
                        // Only a village pick reloads the shops, and only when it differs from
                        // selectmode.
                        refreshLayout.autoRefresh();
                    }
                    break;
            }
        }
    }

    private void initView() {
        initTitle("店铺审核");
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        int toWidth = getWindowManager().getDefaultDisplay().getWidth();
        //头部广告栏 宽：高=1920:524
        LinearLayout.LayoutParams wxParams = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
        // Keeps the banner at 1920:524; on a 1080-pixel-wide screen, 1080 * 524 / 1920 = 294.75,
        // which integer division makes 294.
        wxParams.height = toWidth * 524 / 1920;
        rl_top.setLayoutParams(wxParams);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        keyEdit = (EditText) findViewById(R.id.et_keyword);
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for the search key consumes the action; any other action falls
                // through to the default handling.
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
                // Moves to the next page before the request; queryUnitCheckListData steps it back
                // if the server reports an error.
                page++;
                queryUnitCheckListData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // A pull-to-refresh starts again from page 1 and turns load-more back on, since
                // the last page may have turned it off.
                refreshLayout.setEnableLoadmore(true);
                queryUnitCheckListData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));// 添加分割线
        mAdapter = new ShopApplyCheckListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(new ShopApplyCheckListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View v, int position) {
                // Reads the row from the adapter's own list at click time, and keeps it final so
                // both dialog buttons can use it.
                final ShopInfo unitInfo = mAdapter.getUnitInfoList().get(position);
                switch (v.getId()) {
                    case R.id.check:
                        new AlertDialog.Builder(mContext).setMessage("是否同意该审核")
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("data", unitInfo);
                                        // Opens the approval screen with request code 99, so
                                        // onActivityResult refreshes the list when it returns
                                        // RESULT_OK.
                                        ChangeActivityFunc.enter_activity_slide_result(mContext, LGTShopCheckActivity.class, 99, bundle);
                                    }
                                })
                                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Declining skips the approval screen and posts status "9"
                                        // straight to the server.
                                        checkYesOrNoApply(unitInfo, "9");
                                    }
                                }).setNeutralButton("取消", null).create().show();
                        break;
                }
            }
        });
        data = User.getUserDataForSharedPreferences(this);
        if(data!=null){
           String orgCode= data.getOrgCode();
            String userType = data.getUserType();
            // Parsed as (non-blank code longer than 9 characters) or (area manager). Other users
            // see no list until they search or pick a village, since initArea handles codes of 9
            // characters or fewer.
            if (StringUtils.isNotBlank(orgCode) && orgCode.length() > 9 || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                refreshLayout.autoRefresh();
            }
        }
    }

    public void onSearchEvent(View v) {
        refreshLayout.autoRefresh();
    }


    private void queryUnitCheckListData() {
        Userdata userData = getUserDataForSharedPreferences(mContext);
        Map<String, Object> params = new HashMap<>();
        // The keyword is sent even when empty, as an empty string.
        params.put("dpmc", keyEdit.getText().toString());
        if (StringUtils.isNotBlank(departmentCode)) {
            params.put("departmentCode", departmentCode);
        } else {
            params.put("departmentCode", userData.getOrgCode());
        }
        startNetworkRequest("016012", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                // Stops the spinner that started this request: the header on page 1, the footer on
                // any later page. This happens before the status is checked, so errors stop it
                // too.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200:
                        String result = b.getString("result");
                        try {
                            JSONObject ary = new JSONObject(result);
                            if (ary.has("data")) {
                                // Without a "data" key the adapter and the load-more state stay
                                // unchanged.
                                List<ShopInfo> infoList = (List<ShopInfo>) stringToJsonObject(ary.getString("data"), new TypeToken<List<ShopInfo>>() {
                                }.getType());
                                if (page == 1) {
                                    // Page 1 replaces the adapter's rows; later pages are appended
                                    // after them.
                                    mAdapter.setData(infoList);
                                } else {
                                    mAdapter.addData(infoList);
                                }
                                int pageCount = ary.getInt("pageCount");
                                int pageSize = ary.getInt("pageSize");
                                int recordCount = ary.getInt("recordCount");
                                // With pageCount 3, page 3 turns load-more off, and pages 1 and 2
                                // leave it on.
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
                        String msgStr = b.getString("msg");
                        toast(msgStr);
                        // Undoes the increment from onLoadmore, so after a failed page 3 the
                        // counter is 2 and the next swipe asks for page 3 again; page 1 is never
                        // lowered.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }

    private void checkYesOrNoApply(final ShopInfo unitInfo, final String status) {
        LoadDialog.show(this);
        Map<String, Object> params = new HashMap<>();
        // sdId names the shop application and shzt carries the review status.
        params.put("sdId", unitInfo.getId());
        params.put("shzt", status);
        startNetworkRequest("016011", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle b = msg.getData();
                String msgStr = b.getString("msg");
                switch (msg.what) {
                    case 200:
                        toast(msgStr);
                        // Drops the row at once, then refreshes so the list matches the server.
                        mAdapter.remove(unitInfo);
                        refreshLayout.autoRefresh();
                        break;
                    case 300:
                        toast(msgStr);
                        break;
                }
            }
        });
    }

    /**
     * 初始化区域
     */
    private void initArea() {
        ll_org = (LinearLayout) findViewById(R.id.ll_org);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_town = (TextView) findViewById(R.id.tv_town);
        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }
        // Codes longer than 9 characters hide the selector, since those users cannot pick an org
        // above their own.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            // A 4-character code is a city, 6 a district, 9 a town; each length sets only its own
            // level's code field.
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                // For a 6- to 9-character code the first six characters name the district, and its
                // label comes from TzareaEnums if the key is known there.
                TzareaEnums districts = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (districts != null) {
                    tv_district.setText(districts.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                // Codes of exactly 9 characters show the user's own org name as the town label.
                tv_town.setText(data.getOrgName());
            }
            // The checks run from top to bottom, so the most specific code present decides
            // orgType: a 4-character code loads districts, 6 loads towns, 9 loads villages.
            // Lengths 5, 7 and 8 set no code, leaving orgType empty.
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }
            // The org list is fetched off the main thread because OrgListThread posts with a
            // blocking HTTP call.
            new Thread(new OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    @Override
    public void handler_back(View v) {
        finish();
    }

    /**
     * 区县选择
     *
     * @param view
     */
    public void handler_district(View view) {
        // Taps are ignored while a refresh is running, so the filter cannot change under an active
        // query.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        // cityCode is set only for a 4-character org code, so for other users this button does
        // nothing.
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    /**
     * 乡镇选择
     *
     * @param view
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
     * 村居选择
     *
     * @param view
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
     * Handles a row picked from the area list dialog; the view's tag holds the row index into the
     * list for the current level.
     */
    public void handler_list_item_select(View v) {
        dialog_show_areaList.dismiss();
        int index = (int) v.getTag();
        switch (selectmode) {
            case "district":
                // Picking a district clears both lower lists and loads the towns for it, without
                // reloading the shops.
                FGTOrgDataBean district = mDistrictList.get(index);
                selectmode = district.getCode();
                tv_district.setText(district.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                selectmode = district.getCode();
                districtCode = district.getCode();
                departmentCode =selectmode;
                new Thread(new OrgListThread()).start();
                break;
            case "town":
                // Picking a town clears the village list, then loads the villages under that town.
                FGTOrgDataBean town = mTownList.get(index);
                selectmode = town.getCode();
                tv_town.setText(town.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = town.getCode();
                departmentCode =selectmode;
                selectmode = town.getCode();
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            case "area":
                FGTOrgDataBean area = mAreaList.get(index);
                tv_area.setText(area.getName());
                // The shops reload only when the village differs from the current selection.
                if (!area.getCode().equals(selectmode)) {
                    selectmode = area.getCode();
                    departmentCode =selectmode;
                    // The refresh that follows sets page back to 1 in onRefresh.
                    page = 0;
                    refreshLayout.autoRefresh();
                }
                break;
        }
    }

    /**
     * @Description 请求组织列表
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int what = msg.what;
            switch (what) {
                case 200:
                    List<FGTOrgDataBean> organizationslist = (List<FGTOrgDataBean>) stringToJsonObject(b.getString("result"),
                            new TypeToken<List<FGTOrgDataBean>>() {
                            }.getType());
                    // An empty or missing result leaves the existing lists untouched.
                    if (ObjectUtil.isNotEmpty(organizationslist)) {
                        if ("district".equals(orgType)) {//区县选择
                            mDistrictList.clear();
                            mDistrictList.addAll(organizationslist);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(organizationslist);
                        }
                        if ("area".equals(orgType)) {
                            // Villages are appended without clearing here; the town pick in
                            // handler_list_item_select clears this list before starting a new
                            // fetch.
                            mAreaList.addAll(organizationslist);
                        }
                    }
                    break;
                case 300:
                    String msgStr = b.getString("msg");
                    // Status 300 carries a server message, which is shown as a toast; other status
                    // codes are ignored.
                    toast(msgStr);
                    break;
            }
        }
    };
    /**
     * Fetches the orgs one level below the current code and sends the response to orgListHandler;
     * it reads orgType and the code fields as they are when run() executes.
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userData = getUserDataForSharedPreferences(mContext);
                // Without a stored user id nothing is requested and the handler is never called.
                if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
                    FGTOrgDataBean FGTOrgDataBean = new FGTOrgDataBean();
                    if ("district".equals(orgType)) {
                        FGTOrgDataBean.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        FGTOrgDataBean.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) {
                        // Only the village request carries the user type along with the town code.
                        FGTOrgDataBean.setUserType(userType);
                        FGTOrgDataBean.setCode(townCode);
                    }
                    StringBuilder sb = createRequestParameter("200002", FGTOrgDataBean);
                    String str = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
                    handlerCallback(orgListHandler, str);
                }
            } catch (Exception e) {
                // Any failure, network errors included, is printed and dropped, so the lists keep
                // their previous contents.
                e.printStackTrace();
            }
        }
    }
}
