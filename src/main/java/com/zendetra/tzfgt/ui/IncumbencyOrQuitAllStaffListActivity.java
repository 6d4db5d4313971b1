/*
 * Shows an administrator a paged list of in-service or departed staff, filtered by a name keyword
 * and an org unit. onCreate reads search_mode, then initView sets up the pull-to-refresh list and
 * may load it at once, then initArea works out the user's city, district or town code from the org
 * code's length. initArea also starts OrgListThread, which fetches child org units off the main
 * thread and hands them to orgListHandler. Refresh and load-more both go through
 * queryUnitListData. The picker results in onActivityResult and handler_list_item_select rewrite
 * the shared codes, departmentCode and selectmode that later requests read.
 */
package com.zendetra.tzfgt.ui;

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
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.IncumbencyOrQuitStaffListAdapter;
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
 * 在职/离职人员 管理员界面
 */
public class IncumbencyOrQuitAllStaffListActivity extends BaseActivity {
    /**
     * Reference to this activity, so the worker thread can read the stored user without capturing
     * the enclosing instance implicitly.
     */
    IncumbencyOrQuitAllStaffListActivity mContext = this;
    /**
     * Org unit code sent as the list filter; when blank, queryUnitListData falls back to the
     * logged-in user's own org code.
     */
    String departmentCode;
    private LinearLayout ll_org;
    private TextView tv_area;
    private TextView tv_district;
    private TextView tv_town;
    private Userdata data;
    private String orgCode;
    private String userType;
    /**
     * Position in the org hierarchy: set in initArea from orgCode's length (4, 6 or 9 characters)
     * and overwritten by later selections; OrgListThread sends one of them as the parent code.
     */
    private String cityCode;
    private String districtCode;
    private String townCode;

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    IncumbencyOrQuitStaffListAdapter mAdapter;
    EditText keyEdit;
    /**
     * Holds the code of the last selection; MODE_AREA compares against it so picking the same unit
     * twice does not reload the list.
     */
    String selectmode = "";
    /**
     * 0 lists in-service staff and 1 lists departed staff; it picks the title, the adapter mode
     * and the transaction code.
     */
    int searchMode;

    /**
     * Level whose children OrgListThread requests and which list orgListHandler fills: "district",
     * "town" or "area"; empty means none applies.
     */
    private String orgType = "";

    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();

    /**
     * Created with the activity, so replies are handled on the main thread where the lists and
     * views are touched.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:// 数据回来
                    String jsonStr = bundle.getString("result");
                    // The target list is chosen by orgType at the time the reply is handled; an
                    // empty or null result leaves all three lists as they were.
                    List<FGTOrgDataBean> org = (List<FGTOrgDataBean>) stringToJsonObject(jsonStr, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(org)) {
                        // District and town results replace their list, while area results are
                        // only appended, so callers clear mAreaList before asking for a new area
                        // list.
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(org);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(org);
                        }
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(org);
                        }
                    }
                    break;
                // Error replies only show the message; no list changes.
                case 300:
                    String errorMsg = bundle.getString("msg");
                    toast(errorMsg);
                    break;
            }
        }
    };


    /**
     * Runs one org-list request on a background thread and hands the raw response, with
     * orgListHandler, to handlerCallback.
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata data = getUserDataForSharedPreferences(mContext);
                // Without a stored user id no request is made and the handler never runs, so the
                // lists keep their old contents.
                if (data != null && StringUtils.isNotBlank(data.getUserid())) {

                    // The bean carries the parent of the wanted level: the city code to get
                    // districts, the district code to get towns, and the town code plus user type
                    // to get areas.
                    FGTOrgDataBean bean = new FGTOrgDataBean();
                    if ("district".equals(orgType)) {
                        bean.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        bean.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) {
                        bean.setUserType(userType);
                        bean.setCode(townCode);
                    }

                    StringBuilder sb = createRequestParameter("200002", bean);

                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL() , sb);

                    handlerCallback(orgListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incumbency_or_quit_allstaff_list);
        BaseApplication.getInstance().addActivity(this);
        searchMode = getIntent().getIntExtra("search_mode", 0);
        // initView runs first, so a qualifying user's list load can start before initArea has set
        // any area codes.
        initView();
        initArea();

    }

    private void initView() {
        if (searchMode == 0) {
            initTitle("在职员工");
        } else {
            initTitle("离职员工");
        }
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        keyEdit = findViewById(R.id.et_keyword);
        // 监听输入事件
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action triggers a reload; returning false lets other
                // actions keep their default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // autoRefresh goes through onRefresh, so a search always restarts at page 1.
                    refreshLayout.autoRefresh();

                    return true;
                }
                return false;
            }
        });

        // 默认就是经典样式
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number is advanced before the request; a failed reply rolls it back.
                page++;
                queryUnitListData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Load-more is re-enabled here because reaching the last page may have turned it
                // off.
                page = 1;
                refreshlayout.setEnableLoadmore(true);
                queryUnitListData();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new IncumbencyOrQuitStaffListAdapter(this);
        mAdapter.setMode(searchMode);
        recyclerView.setAdapter(mAdapter);
        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            String orgCode = data.getOrgCode();
            String userType = data.getUserType();

            // Auto-load only for users whose org code is longer than 9 characters or who are area
            // managers; others see an empty list until a search or area pick triggers a refresh.
            if ((StringUtils.isNotBlank(orgCode) && orgCode.length() > 9) || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                //自动拉去数据
                refreshLayout.autoRefresh();
            }
        }
    }


    /**
     * 员工列表
     */
    private void queryUnitListData() {
        // 显示进度条
        LoadDialog.show(this);
        // 从SharedPreference 获取当前用户信息
        Userdata clientUser = getUserDataForSharedPreferences(mContext);
        // xm carries the keyword as typed, including an empty string, which sends no name filter
        // text.
        Map<String, String> pageMap = new HashMap<>();
        pageMap.put("xm", keyEdit.getText().toString());
        if (StringUtils.isNotBlank(departmentCode)) {
            pageMap.put("departmentCode", departmentCode);
        } else {
            pageMap.put("departmentCode", clientUser.getOrgCode());
        }
        // searchMode 0 maps to 014008 and 1 to 014009; any other value leaves the code empty.
        String txcode = "";
        if (searchMode == 0) {
            txcode = "014008";
        } else if (searchMode == 1) {
            txcode = "014009";
        }
        startNetworkRequest(txcode, pageMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // 取消进度条
                LoadDialog.dismiss();
                // The indicator is stopped before the result is examined, so it also stops on
                // failure; page 1 means a refresh, later pages a load-more.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200:// 刷新列表
                        String resultStr = bundle.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            // A reply without "data" leaves the adapter and the load-more state
                            // untouched.
                            if (jsonObject.has("data")) {
                                String listStr = jsonObject.getString("data");
                                List<StaffInfo> list = (List<StaffInfo>) stringToJsonObject(listStr, new TypeToken<List<StaffInfo>>() {
                                }.getType());
                                // Page 1 replaces the list and later pages append, so the adapter
                                // holds every page loaded since the last refresh.
                                if (page == 1) {
                                    mAdapter.setData(list);
                                } else {
                                    mAdapter.addData(list);
                                }

                                // If any of these keys is missing, getInt throws after the rows
                                // were already shown; the catch below only prints it.
                                int pageCount = jsonObject.getInt("pageCount");
                                int pageSize = jsonObject.getInt("pageSize");
                                int recordCount = jsonObject.getInt("recordCount");
                                // Example: with pageCount 3, loading page 2 keeps load-more on and
                                // page 3 turns it off; a pageCount of 0 turns it off at page 1.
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
                        String errorMsg = bundle.getString("msg");
                        toast(errorMsg);
                        // A failed load-more steps page back so the next attempt asks for the same
                        // page again; page 1 is never lowered.
                        if (page > 1) page--;
                        break;

                }

            }
        });
    }

    /**
     * 监听按钮事件
     */
    @Override
    public void handler_back(View view) {
        this.finish();
    }

    /**
     * Same effect as the keyboard search action: a refresh from page 1 with the current keyword
     * and department.
     */
    public void onSearchEvent(View view) {
        refreshLayout.autoRefresh();
    }

    /**
     * 初始化选择区域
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

        // The org selector only shows for codes of 1 to 9 characters, and the length gives the
        // level: 4 is a city, 6 a district, 9 a town.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            // For codes of 6 to 9 characters the district label comes from the first six; e.g. a
            // 9-character town code shows its parent district's name and the user's org name as
            // town.
            if (orgCode.length() >= 6) {
                TzareaEnums tzareaEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (tzareaEnums != null) {
                    tv_district.setText(tzareaEnums.getValue());
                }

            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }

            // Each rule sets orgType from the code present, so a 6-character code yields "town"
            // and the thread fetches that district's towns; other lengths, such as 5, leave
            // orgType empty.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picker results with request code 121 are handled; a cancelled pick
        // changes nothing.
        if (requestCode == 121 && resultCode == RESULT_OK) {
            if (data != null) {

                FGTOrgDataBean bean = (FGTOrgDataBean) data.getSerializableExtra("code");
                // A result without launch_mode is treated as a district pick.
                int lanchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                // An unchanged code does nothing.
                switch (lanchMode) {
                    // A new district clears townCode and resets both lower labels, so the area
                    // picker stays closed until a town is chosen; the list is not reloaded here,
                    // but the next refresh uses the new departmentCode.
                    case SelectedOrgItemActivity.MODE_DISTRICT:
                        if (!TextUtils.equals(districtCode, bean.getCode())) {
                            selectmode = bean.getCode();
                            districtCode = bean.getCode();
                            departmentCode = bean.getCode();
                            tv_district.setText(bean.getName());
                            tv_town.setText("乡镇街道");
                            townCode = "";
                            tv_area.setText("村居选择");

                        }

                        break;
                    case SelectedOrgItemActivity.MODE_TOWN:
                        // A new town resets only the area label; the list again waits for a
                        // refresh.
                        if (!TextUtils.equals(townCode, bean.getCode())) {
                            selectmode = bean.getCode();
                            townCode = bean.getCode();
                            departmentCode = bean.getCode();
                            tv_town.setText(bean.getName());
                            tv_area.setText("村居选择");

                        }

                        break;

                    case SelectedOrgItemActivity.MODE_AREA:
                        // Area picks are compared with selectmode, the last picked code, and only
                        // a change reloads the list.
                        if (!TextUtils.equals(selectmode, bean.getCode())) {
                            selectmode = bean.getCode();
                            departmentCode = bean.getCode();
                            tv_area.setText(bean.getName());
                            refreshLayout.autoRefresh();
                        }

                        break;

                }

            }
        }
    }

    public void handler_district(View view) {
        // Pickers are blocked while a refresh runs, so codes cannot change under a request in
        // flight.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        // Only a user whose org code had 4 characters has cityCode set, so only such a user can
        // open the district picker.
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    public void handler_town(View view) {
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }

    public void handler_area(View view) {
        if (refreshLayout.isRefreshing()) {
            return;
        }

        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }


    /**
     * The branch is chosen by selectmode matching "area", "town" or "district", and the view's tag
     * must be a valid index into that level's list.
     */
    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        int index = (Integer) view.getTag();
        switch (selectmode) {
            case "area":
                FGTOrgDataBean areaBean = mAreaList.get(index);
                tv_area.setText(areaBean.getName());
                if (!areaBean.getCode().equals(selectmode)) {
                    selectmode = areaBean.getCode();
                    departmentCode = areaBean.getCode();
                    // The area branch reloads only when the picked code differs from selectmode,
                    // and only after it has set the label.
                    page = 0;
                    refreshLayout.autoRefresh();


                }
                break;
            case "town":
                FGTOrgDataBean townBean = mTownList.get(index);
                tv_town.setText(townBean.getName());
                tv_area.setText("村居选择");
                selectmode = townBean.getCode();
                townCode = townBean.getCode();
                departmentCode = townBean.getCode();
                // 请求村居数据

                orgType = "area";
                mAreaList.clear();

                new Thread(new OrgListThread()).start();

                break;
            case "district":
                FGTOrgDataBean districtBean = mDistrictList.get(index);
                tv_district.setText(districtBean.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                selectmode = districtBean.getCode();
                departmentCode = districtBean.getCode();
                districtCode = districtBean.getCode();
                // 请求乡镇数据
                orgType = "town";
                mTownList.clear();
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;

        }
    }
}
