/*
 * Shows one unit's staff, either currently in post or already quit according to the search_mode
 * extra, in a paged pull-to-refresh list filtered by a name keyword. Refresh, load-more, the
 * keyboard search key and successful returns from child screens all lead to queryUnitListData. Its
 * handler replaces or appends adapter rows and turns load-more on or off from pageCount, sharing
 * the page counter with the refresh listener. Row buttons open the registration screen for editing
 * or re-registering, confirm and send quit or deregistration requests, or show a health-code
 * dialog. A separate district/town/village picker keeps its codes, labels and cached option lists
 * in shared fields, fetching options on a worker thread and storing them through orgListHandler.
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
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.entity.UnitDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.JKMEnums;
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

public class IncumbencyOrQuitStaffListActivity extends BaseActivity {

    /**
     * Kept so anonymous listeners and handlers below can pass the activity as a Context, where
     * this would refer to the inner object.
     */
    IncumbencyOrQuitStaffListActivity mContext = this;

    SmartRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    IncumbencyOrQuitStaffListAdapter mAdapter;

    /**
     * The unit whose staff are listed, taken from the data extra. Its id becomes the eid query
     * parameter, and it is forwarded to the registration screens; when it is null, initView never
     * starts the first refresh.
     */
    UnitDetail mUnitDetail;

    EditText keyEdit;


    // 0 查询在岗人员列表。   1查询离岗人员列表
    int searchMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incumbency_or_quit_staff_list);
        BaseApplication.getInstance().addActivity(this);

        // A missing search_mode defaults to 0, the in-post list. The value also decides the title,
        // whether the register button shows, the row actions and the request code in
        // queryUnitListData.
        searchMode = getIntent().getIntExtra("search_mode", 0);
        mUnitDetail = (UnitDetail) getIntent().getSerializableExtra("data");

        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used for every child screen started here (edit, re-register, new
        // registration), so any RESULT_OK return reloads the list from page 1 to show the change.
        if(requestCode == 0 && resultCode == RESULT_OK){
            refreshLayout.autoRefresh();
        }else if (requestCode == REQUEST_CODE_ORG_ITEM && resultCode == RESULT_OK && data != null) {
            FGTOrgDataBean mOrgdata = (FGTOrgDataBean) data.getSerializableExtra(INTENT_PARAM_CODE);
            // If the extra is absent, the launch mode defaults to MODE_DISTRICT.
            int launchMode = data.getIntExtra(INTENT_PARAM_LAUNCHMODE, SelectedOrgItemActivity.MODE_DISTRICT);
            // Each branch returns early when the picked code equals the one already held, so
            // picking the same item again changes nothing.
            switch (launchMode) {
                case SelectedOrgItemActivity.MODE_DISTRICT:
                    if (TextUtils.equals(districtCode,mOrgdata.getCode())){
                        return;
                    }
                    // A new district makes the town and village choices stale, so their labels and
                    // townCode are reset; no reload happens until a village is picked.
                    districtCode = mOrgdata.getCode();
                    selectmode = districtCode;
                    departmentCode = districtCode;
                    tv_district.setText(mOrgdata.getName());
                    //选择行政区域后清空乡镇和村居
                    tv_town.setText("乡镇街道");
                    townCode = "";
                    tv_area.setText("村居选择");
                    break;
                case SelectedOrgItemActivity.MODE_TOWN:
                    if (TextUtils.equals(townCode,mOrgdata.getCode())){
                        return;
                    }
                    townCode = mOrgdata.getCode();
                    selectmode = townCode;
                    departmentCode = townCode;
                    tv_town.setText(mOrgdata.getName());
                    //选择乡镇街道后重置村居
                    tv_area.setText("村居选择");
                    break;
                case SelectedOrgItemActivity.MODE_AREA:
                    if (TextUtils.equals(selectmode,mOrgdata.getCode())){
                        return;
                    }
                    // Only a village choice reloads the list; district and town choices just set
                    // the parent code for the next picker.
                    selectmode = mOrgdata.getCode();
                    departmentCode = mOrgdata.getCode();
                    tv_area.setText(mOrgdata.getName());
                    //选择村居后刷新列表
                    refreshLayout.autoRefresh();
                    break;
            }
        }
    }

    private void initView() {
        // Any non-zero mode is treated as the quit list here and hides the register button.
        if (searchMode == 0) {
            initTitle("在职查询");
        } else {
            initTitle("离职查询");
            findViewById(R.id.btn_staff_regist).setVisibility(View.GONE);
        }

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);

        keyEdit = findViewById(R.id.et_keyword);
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a reload; returning false for other
                // actions leaves them to the EditText's default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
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
                // The page is advanced before the request; queryUnitListData's handler steps it
                // back if the request fails, so the next load-more asks for the same page again.
                page++;
                queryUnitListData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 and re-enables load-more, which an earlier load may
                // have turned off on the last page.
                page = 1;
                refreshlayout.setEnableLoadmore(true);
                queryUnitListData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        mAdapter = new IncumbencyOrQuitStaffListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setMode(searchMode);
        mAdapter.setClickListener(new IncumbencyOrQuitStaffListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int position) {
                // position indexes the adapter's current list, and staffInfo is captured by the
                // dialog listeners below.
                StaffInfo staffInfo = mAdapter.getUnitInfoList().get(position);
                switch (view.getId()) {
                    case R.id.itemview:   // 修改 在职人员信息
                        // Only in-post rows open for editing (MODE_CHANGE). Tapping a quit-list row
                        // does nothing.
                        if (searchMode == 0) {
                            Intent intent = new Intent(mContext, StaffRegisteActivity.class);
                            intent.putExtra("staff_info", staffInfo);
                            intent.putExtra("mode", StaffRegisteActivity.MODE_CHANGE);
                            intent.putExtra("unit_info", mUnitDetail);
                            // is_staff_quarter is true only when getSfqyss() is exactly "1"; null
                            // or any other value gives false.
                            intent.putExtra("is_staff_quarter", com.zendetra.tzfgt.utils.TextUtils.equals("1", staffInfo.getSfqyss()));
                            startActivityForResult(intent, 0);
                        }
                        break;
                    case R.id.btn_zhuxiao:  //  注销人员暂住信息
                        // Deregistration asks for confirmation first; on success requestZhuXiao
                        // reloads the whole list rather than removing just this row.
                        new AlertDialog.Builder(mContext)
                                .setMessage("此操作将注销该人员所有的暂住信息，是否继续注销！")
                                .setPositiveButton("继续注销", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        requestZhuXiao(staffInfo.getId());
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create().show();
                        break;
                    case R.id.btn_quit:   //在职人员退出
                        new AlertDialog.Builder(mContext)
                                .setMessage("是否确认该员工已离职")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        request2StaffQuit(staffInfo);
                                    }
                                })
                                .create().show();
                        break;
                    case R.id.btn_re_register: //  离职人员重新登记
                        // Re-registering (MODE_RE_REGISTER) applies only to the quit list.
                        if (searchMode == 0) {
                            return;
                        }
                        Intent intent = new Intent(mContext, StaffRegisteActivity.class);
                        intent.putExtra("mode", StaffRegisteActivity.MODE_RE_REGISTER);
                        intent.putExtra("staff_info", staffInfo);
                        intent.putExtra("unit_info", mUnitDetail);
                        intent.putExtra("is_staff_quarter", com.zendetra.tzfgt.utils.TextUtils.equals("1", staffInfo.getSfqyss()));
                        startActivityForResult(intent, 0);
                        break;
                    case R.id.btn_check_jkm:  // 查看健康码
                        onShowJKM(staffInfo.getId());
                        break;
                }
            }
        });

        // Without a unit there is no eid to query, so the list is never loaded and only a toast is
        // shown.
        if(mUnitDetail == null){
            toast("数据异常，请重试");
        }else {
            refreshLayout.autoRefresh();
        }

    }

    private void requestZhuXiao(String id) {
        LoadDialog.show(mContext);
        GSONBean gsonBean = new GSONBean();
        gsonBean.setId(id);
        // The Handler is created on the UI thread, so handleMessage runs there. 200 is handled as
        // success and 300 as a failure with a message; any other code only closes the loading
        // dialog.
        startNetworkRequest("014050", gsonBean, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what){
                    case 200:
                        toast(bundle.getString("msg"));
                        refreshLayout.autoRefresh();
                        break;
                    case 300:
                        String msg1 = bundle.getString("msg");
                        toast(msg1);
                        break;
                }
            }
        });
    }

    /**
     * 查询员工健康码
     */
    public void onShowJKM(String id) {
        LoadDialog.show(mContext);
        GSONBean gsonBean = new GSONBean();
        gsonBean.setId(id);
        startNetworkRequest("014048", gsonBean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        StaffInfo mStaffInfo = (StaffInfo) stringToJsonObject(result, new TypeToken<StaffInfo>() {
                        }.getType());
                        // A result that does not parse to a StaffInfo shows nothing, and the
                        // dialog is skipped once the activity is finishing.
                        if (mStaffInfo != null) {
                            if (!mContext.isFinishing()) {
                                StringBuilder stringBuilder = new StringBuilder();
                                // A null or empty name, ID number or phone prints as a blank value
                                // rather than the text "null".
                                stringBuilder.append("姓名：").append(TextUtils.isEmpty(mStaffInfo.getXm()) ? "" : mStaffInfo.getXm()).append("\n");
                                stringBuilder.append("身份证：").append(TextUtils.isEmpty(mStaffInfo.getSfzh()) ? "" : mStaffInfo.getSfzh()).append("\n");
                                stringBuilder.append("联系电话：").append(TextUtils.isEmpty(mStaffInfo.getLxdh()) ? "" : mStaffInfo.getLxdh()).append("\n");
                                // An mzt key unknown to JKMEnums gives null, which is shown as an
                                // empty status.
                                JKMEnums jkmEnums = JKMEnums.getByKey(mStaffInfo.getMzt());
                                stringBuilder.append("健康码状态：").append(jkmEnums == null ? "" : jkmEnums.getValue());
                                new android.support.v7.app.AlertDialog.Builder(mContext)
                                        .setTitle("查验结果")
                                        .setMessage(stringBuilder.toString())
                                        .setPositiveButton("关闭", null)
                                        .show();
                            }
                        }
                        break;
                    case 300:
                        String msg1 = bundle.getString("msg");
                        toast(msg1);
                        break;
                }
            }
        });
    }

    // 员工退出
    private void request2StaffQuit(final StaffInfo data){
        LoadDialog.show(this);
        startNetworkRequest("014021", data, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle bundle = msg.getData();
                String msg1 = bundle.getString("msg");
                switch (msg.what){
                    case 200:
                        toast(msg1);
                        // On success the row is removed from the adapter directly instead of
                        // reloading the list.
                        mAdapter.remove(data);
                        break;
                    case 300:
                        toast(msg1);
                        break;
                }
            }
        });
    }

    /**
     * 查询在岗离岗人员列表
     */
    private void queryUnitListData() {
        LoadDialog.show(this);
        Map<String, String> params = new HashMap<>();
        // An empty keyword is still sent as xm.
        params.put("xm", keyEdit.getText().toString());
        // Requires mUnitDetail; initView only starts a refresh when it is non-null.
        params.put("eid", mUnitDetail.getId());

        String code = "";
        // Both modes send the same parameters and differ only in the request code.
        if (searchMode == 0) {
            code = "014012";
        } else if (searchMode == 1) {
            code = "014013";
        }
        startNetworkRequest(code, params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();

                // page shows which gesture started the request: page 1 always comes from onRefresh
                // and later pages from onLoadmore, so the matching spinner is stopped, whatever
                // the outcome.
                if(page == 1)refreshLayout.finishRefresh();
                else refreshLayout.finishLoadmore();

                switch (msg.what){
                    case 200:
                        String temp = bundle.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(temp);
                            if (jsonObject.has("data")) {
                                // A response without a data key leaves the rows, the page and the
                                // load-more state unchanged.
                                List<StaffInfo> mStaffData = (List<StaffInfo>) stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<StaffInfo>>() {
                                }.getType());

                                if(page == 1){
                                    mAdapter.setData(mStaffData);
                                }else{
                                    mAdapter.addData(mStaffData);
                                }

                                // Load-more stays on until the current page reaches pageCount. For
                                // example, with pageCount 3, pages 1 and 2 keep it enabled and
                                // page 3 disables it, and a pageCount of 0 disables it already on
                                // page 1. A missing key throws JSONException after the rows were
                                // already added, and the exception is only printed.
                                int pageCount = jsonObject.getInt("pageCount");
                                jsonObject.getInt("pageSize");
                                jsonObject.getInt("recordCount");
                                if(page >= pageCount){
                                    refreshLayout.setEnableLoadmore(false);
                                }else {
                                    refreshLayout.setEnableLoadmore(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        // A failed load-more rolls the page back, e.g. failing page 3 leaves page
                        // at 2; a failed refresh keeps page 1.
                        if (page > 1) page--;
                        break;
                    default:
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }

    @Override
    public void handler_back(View v) {
        finish();
    }

    public void onSearchEvent(View v) {
        refreshLayout.autoRefresh();
    }

    public void onStaffRegisterEvent(View v) {
        if (mUnitDetail == null) {
            toast("企业信息错误，请重试");
            return;
        }
        // New staff registration goes through InformationInspectionActivity with request code 0,
        // so a RESULT_OK return reloads the list.
        Intent intent = new Intent(this, InformationInspectionActivity.class);
        intent.putExtra("data", mUnitDetail);
        startActivityForResult(intent, 0);
    }

    private LinearLayout ll_org;
    private TextView tv_area;
    private TextView tv_district;
    private TextView tv_town;
    private Userdata data;//用户信息model
    private String userType;
    private String cityCode;//市代码
    private String districtCode;//行政区区域代码
    private String townCode;//乡镇街道区域代码
    private String orgCode;//组织部门代码
    private String orgType = "";//机构类型
    String departmentCode;//所选机构代码
    /**
     * Picker options cached by orgListHandler; handler_list_item_select indexes into them by the
     * tapped view's tag.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<FGTOrgDataBean>();//行政区域数据集合
    private List<FGTOrgDataBean> mTownList = new ArrayList<FGTOrgDataBean>();//乡镇街道数据集合
    private List<FGTOrgDataBean> mAreaList = new ArrayList<FGTOrgDataBean>();//村居数据集合
    String selectmode = "";//当前选择模式或所选代码

    /**
     * 初始化地区选择（行政区域/乡镇街道/村居）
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
        // Only a non-blank org code of at most 9 characters shows the picker; a missing or longer
        // code hides it and skips the option fetch.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
        } else {
            ll_org.setVisibility(View.GONE);
            return;
        }
        // The code's length gives its level: 4 characters for a city, 6 for a district, 9 for a
        // town. For a 9-character code, the first six characters are still used to look up the
        // district label in TzareaEnums, and the town label comes from the stored org name.
        if (orgCode.length() == 4) {
            cityCode = orgCode;
        }
        if (orgCode.length() == 6) {
            districtCode = orgCode;
        }
        if (orgCode.length() >= 6) {
            String districtString = orgCode.substring(0, 6);
            TzareaEnums districtAreaCode = TzareaEnums.getByKey(districtString);
            if (districtAreaCode != null) {
                districtString = districtAreaCode.getValue();
                tv_district.setText(districtString);
            }
        }
        if (orgCode.length() == 9) {
            townCode = orgCode;
        }
        if (orgCode.length() >= 9) {
            tv_town.setText(data.getOrgName());
        }

        // orgType names the level of options to fetch next, one below the user's own level: a city
        // code fetches districts, a district code fetches towns, and a town code fetches villages.
        // Later checks win, and a 7- or 8-character code sets none of the three codes here, so
        // orgType keeps its value.
        if (StringUtils.isNotBlank(cityCode)) {
            orgType = "district";
        }
        if (StringUtils.isNotBlank(districtCode)) {
            orgType = "town";
        }
        if (StringUtils.isNotBlank(townCode)) {
            orgType = "area";
        }

        // Options are fetched off the UI thread, and the results arrive in orgListHandler.
        new Thread(new OrgListThread()).start();
    }

    private static final String INTENT_PARAM_CODE = "code";
    private static final String INTENT_PARAM_LAUNCHMODE = "launch_mode";
    private static final int REQUEST_CODE_ORG_ITEM = 121;


    public void handler_district(View view) {
        // Picker launches are ignored while the list is refreshing. Each level opens only once its
        // parent code is known; for example, towns need districtCode.
        if (refreshLayout.isRefreshing()) {
            return;
        }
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
     * Runs on a worker thread. It sends the parent code for the level in orgType, plus userType
     * for villages, through HttpUtil.doPost, then passes the raw response to handlerCallback for
     * orgListHandler. Nothing is sent unless a stored user with a non-blank user id exists, and
     * any exception is only printed.
     */
    class OrgListThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata data = getUserDataForSharedPreferences(mContext);
                if (data != null && StringUtils.isNotBlank(data.getUserid())) {
                    FGTOrgDataBean orgDataBean = new FGTOrgDataBean();
                    if ("district".equals(orgType)) {
                        orgDataBean.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        orgDataBean.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) {
                        orgDataBean.setUserType(userType);
                        orgDataBean.setCode(townCode);
                    }
                    StringBuilder mRequestJson = createRequestParameter("200002", orgDataBean);
                    String mResultJson = HttpUtil.doPost(Constant.getHTTP_POST_URL(), mRequestJson);
                    handlerCallback(orgListHandler, mResultJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Constructed with the activity on the UI thread, so results posted by OrgListThread are
     * handled on that thread.
     */
    Handler orgListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    List<FGTOrgDataBean> orglist = (List<FGTOrgDataBean>) stringToJsonObject(result, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    // An empty or unparsable option list leaves the caches untouched. District and
                    // town lists are replaced, while village results are appended;
                    // handler_list_item_select clears mAreaList before fetching villages again.
                    if (ObjectUtil.isNotEmpty(orglist)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(orglist);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(orglist);
                        }
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(orglist);
                        }
                    }
                    break;
                case 300:
                    String errinfo = data.getString("msg");
                    toast(errinfo);
                    break;
            }
        }

    };

    /**
     * dialog选择框点击事件（行政区域/乡镇街道/村居）
     */
    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        // The tapped view's tag holds the option's index in the list for the current selectmode.
        int code = (int) view.getTag();
        // selectmode is matched against the level names area, town and district. Town and district
        // picks clear the lower lists, set orgType one level down and fetch that level's options.
        switch (selectmode) {
            case "area": {
                FGTOrgDataBean mDataBean = mAreaList.get(code);
                tv_area.setText(mDataBean.getName());
                if (!mDataBean.getCode().equals(selectmode)) {
                    selectmode = mDataBean.getCode();
                    // onRefresh sets page back to 1 when the automatic refresh starts.
                    page = 0;
                    refreshLayout.autoRefresh();
                }
                break;
            }
            case "town": {
                FGTOrgDataBean mDataBean = mTownList.get(code);
                selectmode = mDataBean.getCode();
                tv_town.setText(mDataBean.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = mDataBean.getCode();
                selectmode = mDataBean.getCode();
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            }
            case "district": {
                FGTOrgDataBean mDataBean = mDistrictList.get(code);
                selectmode = mDataBean.getCode();
                tv_district.setText(mDataBean.getName());
                //选择行政区域后清空乡镇和村居
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                selectmode = mDataBean.getCode();
                districtCode = mDataBean.getCode();
                new Thread(new OrgListThread()).start();
                break;
            }
        }
    }
}
