/*
 * Shows a paged, pull-to-refresh list of staff, in service or departed as chosen by the
 * search_mode extra, filtered by a name keyword and an organisation code. A refresh, the keyboard
 * search action or the search button resets the page to 1 and calls queryUnitListData, which posts
 * the keyword and departmentCode and fills the adapter; load-more advances the page and appends.
 * An org bar, shown for users whose org code has at most 9 characters, narrows departmentCode
 * through district, town and village pickers started via SelectedOrgItemActivity and answered in
 * onActivityResult. OrgListThread fetches child organisations on a worker thread and
 * orgListHandler stores them by orgType.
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
import com.zendetra.tzfgt.ui.adapter.ShopIncumbencyOrQuitStaffListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopIncumbencyOrQuitAllStaffListActivity extends BaseActivity {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ShopIncumbencyOrQuitStaffListAdapter mAdapter;
    EditText keyEdit;
    /**
     * Read from the search_mode extra with default 0; it picks the title, the adapter mode and the
     * function id queryUnitListData sends.
     */
    int searchMode;//0在职 1离职
    ShopIncumbencyOrQuitAllStaffListActivity mContext = this;
    /**
     * Holds the code of the last organisation picked in onActivityResult or
     * handler_list_item_select; a village pick equal to it is ignored.
     */
    String selectmode = "";

    /**
     * initView runs before initArea, so a refresh started from initView sees departmentCode still
     * null and queries with the user's own org code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incumbency_or_quit_allstaff_list);
        BaseApplication.getInstance().addActivity(this);
        searchMode = getIntent().getIntExtra("search_mode", 0);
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
        // Only the IME search action is consumed; returning false for other actions leaves the
        // default editor handling in place.
        this.keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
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
            // Load-more advances page before querying; a 300 reply steps it back, so page again
            // matches the last page received.
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                queryUnitListData();
            }

            // Refresh restarts at page 1 and turns load-more back on, since reaching the last page
            // earlier may have disabled it.
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                refreshlayout.setEnableLoadmore(true);
                queryUnitListData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new ShopIncumbencyOrQuitStaffListAdapter(this);
        mAdapter.setMode(searchMode);
        recyclerView.setAdapter(mAdapter);
        // The list loads at once only for users whose org code is longer than 9 characters or who
        // are area managers. Others see the org bar from initArea and get no list until a village
        // is picked or a search starts. Example: a 6-character code with a non-manager type gives
        // no automatic refresh.
        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            String orgCode = data.getOrgCode();
            String userType = data.getUserType();
            if ((StringUtils.isNotBlank(orgCode) && orgCode.length() > 9) || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                refreshLayout.autoRefresh();
            }
        }

    }

    /**
     * Posts the keyword as xm and a departmentCode, preferring the code chosen in the org bar over
     * the user's own org code. Modes 0 and 1 each map to a fixed function id; any other mode
     * leaves the id empty.
     */
    private void queryUnitListData() {
        LoadDialog.show(this);
        Userdata userdata = this.getUserDataForSharedPreferences(this.mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("xm", keyEdit.getText().toString());
        if (StringUtils.isNotBlank(departmentCode)) {
            params.put("departmentCode", departmentCode);
        } else {
            params.put("departmentCode", userdata.getOrgCode());
        }

        String functionId = "";
        switch (searchMode) {
            case 0:
                functionId = "016006";
                break;
            case 1:
                functionId = "016007";
                break;

        }
        startNetworkRequest(functionId, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                // page still holds the number just requested, so page 1 closes the refresh
                // animation and any later page closes the load-more footer.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200:
                        String resultData = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(resultData);
                            // A reply without data leaves the list and load-more state unchanged.
                            // The three counts are read with getInt, which throws JSONException if
                            // one is missing; the adapter has already been updated by then and the
                            // exception is only printed.
                            if (jsonObject.has("data")) {
                                List<StaffInfo> infos = (List<StaffInfo>) stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<StaffInfo>>() {
                                }.getType());
                                if (page == 1) {
                                    mAdapter.setData(infos);
                                } else {
                                    mAdapter.addData(infos);
                                }
                                int pageCount = jsonObject.getInt("pageCount");
                                int pageSize = jsonObject.getInt("pageSize");
                                int recordCount = jsonObject.getInt("recordCount");
                                // Load-more stays on only while pages remain. Example: pageCount 3
                                // with page 3 turns it off; page 2 keeps it on.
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
                        String result = data.getString("msg");
                        toast(result);
                        // Undoes the increment from onLoadmore; page 1 is left alone because
                        // onRefresh sets it directly.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }


    @Override
    public void handler_back(View view) {
        finish();
    }

    /**
     * Same path as the keyboard search action: autoRefresh leads to onRefresh, which resets the
     * page and queries.
     */
    public void onSearchEvent(View view) {
        refreshLayout.autoRefresh();
    }

    //行政省市区街道
    private TextView tv_area, tv_district, tv_town;
    private LinearLayout ll_org;
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();
    /**
     * The user's org code; its length of 4, 6 or 9 characters decides which of cityCode,
     * districtCode and townCode initArea fills.
     */
    private String orgCode;
    private String cityCode;
    private String districtCode;
    private String townCode;
    private String userType;
    private Userdata data;
    /**
     * Level of children OrgListThread requests and orgListHandler stores: district, town or area;
     * stays empty when the org code length matches none of those cases.
     */
    private String orgType = "";
    /**
     * Code chosen in the org bar; when blank, queryUnitListData falls back to the user's org code.
     */
    String departmentCode;

    /**
     * Later checks overwrite orgType, so the deepest code set wins. Example: a 9-character code
     * sets townCode, shows the district name looked up from its first 6 characters and the user's
     * org name as the town, and makes orgType area; a 4-character code only sets cityCode and
     * orgType district. A 5-character code sets no code and leaves orgType empty.
     */
    private void initArea() {
        ll_org = findViewById(R.id.ll_org);
        tv_area = findViewById(R.id.tv_area);
        tv_district = findViewById(R.id.tv_district);
        tv_town = findViewById(R.id.tv_town);
        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            this.orgCode = data.getOrgCode();
            this.userType = data.getUserType();
        }
        if (StringUtils.isNotBlank(this.orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                TzareaEnums districtEnum = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (districtEnum != null) {
                    tv_district.setText(districtEnum.getValue());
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
            // The request runs on a new thread; its result returns through orgListHandler.
            new Thread(new ShopIncumbencyOrQuitAllStaffListActivity.OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    /**
     * 请求组织数据
     */
    class OrgListThread implements Runnable {

        /**
         * Reads orgType and the level codes when it runs, so callers set them before start.
         * District sends cityCode, town sends districtCode, and area sends townCode with the user
         * type. It stops early when no user id is stored, and any exception, network failures
         * included, is only printed.
         */
        @Override
        public void run() {
            try {
                Userdata datas = getUserDataForSharedPreferences(mContext);
                if (datas == null || StringUtils.isBlank(datas.getUserid())) {
                    return;
                }
                FGTOrgDataBean d = new FGTOrgDataBean();
                if ("district".equals(orgType)) {
                    d.setCode(cityCode);
                }
                if ("town".equals(orgType)) {
                    d.setCode(districtCode);
                }
                if ("area".equals(orgType)) {
                    d.setUserType(userType);
                    d.setCode(townCode);
                }

                StringBuilder params = createRequestParameter("200002", d);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                // The raw reply goes to handlerCallback together with orgListHandler, which
                // handles the resulting 200 and 300 messages.
                handlerCallback(orgListHandler, result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread.
     * District and town results replace their lists, while area results are appended to mAreaList,
     * which handler_list_item_select clears before fetching a new town's villages. An empty or
     * missing list leaves all three untouched.
     */
    Handler orgListHandler = new Handler() {
        public void handleMessage(final Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    String resultMsg = data.getString("result");
                    List<FGTOrgDataBean> orgList = (List<FGTOrgDataBean>) stringToJsonObject(resultMsg, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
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
                    String msgStr = data.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 121 is the request code for org selector results. A missing launch_mode is treated as
        // MODE_DISTRICT, the district picker.
        if (requestCode == 121 && resultCode == RESULT_OK && data != null) {
            // Each case acts only when the picked code differs from the current one. District and
            // town picks only update the filter and labels; only a village pick starts a refresh.
            FGTOrgDataBean bean = (FGTOrgDataBean) data.getSerializableExtra("code");
            int mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
            switch (mode) {
                case SelectedOrgItemActivity.MODE_DISTRICT://选择区县
                    // Clearing townCode below keeps handler_area from opening until a town in the
                    // new district is picked.
                    if (!TextUtils.equals(districtCode, bean.getCode())) {
                        selectmode = bean.getCode();
                        departmentCode = bean.getCode();//区县改变后将所有的部门改为当前区县码
                        districtCode = bean.getCode();//区县选择完以后将区县重新赋值
                        tv_district.setText(bean.getName());
                        tv_town.setText("乡镇街道");
                        townCode = "";//重新选择了区县 需要将乡镇街道改为 未选择
                        tv_area.setText("村居选择");
                    }

                    break;
                case SelectedOrgItemActivity.MODE_TOWN://选择乡镇街道
                    if (!TextUtils.equals(townCode, bean.getCode())) {
                        townCode = bean.getCode();
                        selectmode = bean.getCode();
                        departmentCode = bean.getCode();//乡镇街道改变后将所有的部门改为当前乡镇街道码
                        tv_town.setText(bean.getName());
                        tv_area.setText("村居选择");
                    }

                    break;
                case SelectedOrgItemActivity.MODE_AREA://选择村居
                    // Compared with selectmode, which any earlier pick also sets, so choosing the
                    // same village twice in a row does nothing.
                    if (!TextUtils.equals(selectmode, bean.getCode())) {
                        selectmode = bean.getCode();
                        departmentCode = selectmode;
                        tv_area.setText(bean.getName());
                        refreshLayout.autoRefresh();
                    }

                    break;
            }

        }
    }

    /**
     * Each picker is ignored while a refresh runs. The district picker opens only when cityCode is
     * set, which initArea does only for a 4-character org code.
     */
    public void handler_district(View view) {
        if(refreshLayout.isRefreshing()){
            return;
        }
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);

        }
    }

    /**
     * Needs districtCode, set from a 6-character org code or by a district pick.
     */
    public void handler_town(View view) {
        if(refreshLayout.isRefreshing()){
            return;
        }
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }

    /**
     * Needs townCode, set from a 9-character org code or by a town pick; a district pick clears
     * it.
     */
    public void handler_area(View view) {
        if(refreshLayout.isRefreshing()){
            return;
        }
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);

        }
    }

    /**
     * Expects the tapped view's tag to hold its Integer position in the list matching selectmode,
     * and closes dialog_show_areaList first. District and town picks set orgType to the next
     * level, clear the deeper lists and start OrgListThread to fetch that level's children.
     */
    public void handler_list_item_select(View v) {
        dialog_show_areaList.dismiss();
        int position = (int) v.getTag();
        switch (selectmode) {
            case "district":
                FGTOrgDataBean districtChildrenBean = mDistrictList.get(position);
                tv_district.setText(districtChildrenBean.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                selectmode = districtChildrenBean.getCode();
                departmentCode = districtChildrenBean.getCode();//区县改变后将所有的部门改为当前区县码
                districtCode = districtChildrenBean.getCode();//区县选择完以后将区县重新赋值
                new Thread(new ShopIncumbencyOrQuitAllStaffListActivity.OrgListThread()).start();
                break;
            case "town":
                FGTOrgDataBean townChildrenBean = mTownList.get(position);
                tv_town.setText(townChildrenBean.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = townChildrenBean.getCode();
                selectmode = townChildrenBean.getCode();
                departmentCode = townChildrenBean.getCode();//乡镇街道改变后将所有的部门改为当前乡镇街道码
                mAreaList.clear();
                new Thread(new ShopIncumbencyOrQuitAllStaffListActivity.OrgListThread()).start();
                break;
            case "area":
                FGTOrgDataBean areaChildrenBean = mAreaList.get(position);
                tv_area.setText(areaChildrenBean.getName());
                if (!areaChildrenBean.getCode().equals(selectmode)) {
                    selectmode = areaChildrenBean.getCode();
                    departmentCode = selectmode;
                    // onRefresh sets page to 1 when the refresh runs, so the query starts from the
                    // first page.
                    page = 0;
                    refreshLayout.autoRefresh();
                }
                break;
            default:
                break;
        }
    }
}
