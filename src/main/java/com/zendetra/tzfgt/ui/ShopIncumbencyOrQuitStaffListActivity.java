/*
 * Shows the staff of one shop, passed in as a serialized ShopDetail under "data", either currently
 * employed (search_mode 0) or departed (search_mode 1), and lets the user act on each row. Every
 * list load goes through the refresh layout: a refresh resets page to 1 and calls
 * queryUnitListData, a load-more increments page first, and the reply handler replaces or appends
 * the adapter's rows and turns load-more off once the last page is reached. Row buttons either
 * open the registration screen or send a one-off request (mark departed, cancel registration,
 * check health code), each showing LoadDialog until its Handler gets a 200 (success) or 300
 * (failure) message. A second group of fields tracks a district, town and village selection,
 * seeded from the logged-in user's org code and from SelectedOrgItemActivity results.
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
import com.zendetra.tzfgt.entity.ShopDetail;
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.JKMEnums;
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

public class ShopIncumbencyOrQuitStaffListActivity extends BaseActivity {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Holds the displayed rows; the click listener reads its list by position, so a click always
     * acts on the adapter's current data.
     */
    ShopIncumbencyOrQuitStaffListAdapter mAdapter;
    EditText keyEdit;
    /**
     * Shop whose staff are listed; its id is sent as sid in each list query, and the initial load
     * and both search paths check it for null first and only show a toast.
     */
    ShopDetail mUnitDetail;
    int searchMode;  //搜索模式 0 在职查询  1 离职查询
    /**
     * Lets anonymous listeners and handlers reach the activity, where a plain this would mean the
     * inner object.
     */
    ShopIncumbencyOrQuitStaffListActivity mContext = this;
    /**
     * Mirrors selectmode each time a district, town or village is picked in onActivityResult.
     */
    String departmentCode;
    String selectmode = "";//镇街村居编码

    /**
     * Org code of the logged-in user; in initArea its length (4, 6 or 9) decides which of
     * cityCode, districtCode and townCode it seeds.
     */
    private String orgCode;
    private String userType;
    private Userdata data;
    private String cityCode;  //市
    private String districtCode;  //区
    private String townCode;  //乡镇街道
    /**
     * Also decides which parent code OrgListThread sends and which cached list orgListHandler
     * fills.
     */
    private String orgType = "";  // 类型（district、town、area）
    private LinearLayout ll_org;
    private TextView tv_area, tv_district, tv_town;
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();//区列表
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();//乡镇,街道列表
    /**
     * orgListHandler appends to this list without clearing it, so the town and district branches
     * of handler_list_item_select clear it before starting a new fetch.
     */
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();//村居列表


    /**
     * Reads search_mode (default 0, employed) and the shop before initView, because initView picks
     * the title, the adapter mode and the first load from these values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incumbency_or_quit_staff_list);
        BaseApplication.getInstance().addActivity(this);

        searchMode = getIntent().getIntExtra("search_mode", 0);
        mUnitDetail = (ShopDetail) getIntent().getSerializableExtra("data");
        initView();
    }

    /**
     * Request code 0 comes back from the registration and inspection screens started here, and any
     * RESULT_OK reloads the list from page 1. Request code 121 carries a FGTOrgDataBean under
     * "code" and a launch_mode saying which level was picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            refreshLayout.autoRefresh();
        } else if (requestCode == 121 && resultCode == RESULT_OK && data != null) {
            FGTOrgDataBean code = (FGTOrgDataBean) data.getSerializableExtra("code");
            int mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
            switch (mode) {
                // A new district clears townCode and resets the town and village labels, since
                // they belonged to the old district; this branch does not reload the list.
                case SelectedOrgItemActivity.MODE_DISTRICT://区=====如果编码与之相同就不选择了
                    if (!TextUtils.equals(districtCode, code.getCode())) {
                        districtCode = code.getCode();
                        selectmode = districtCode;
                        departmentCode = selectmode;
                        tv_district.setText(code.getName());
                        tv_town.setText("乡镇街道");
                        townCode = "";
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_TOWN://乡镇、街道=====如果编码与之相同就不选择了
                    // A new town resets only the village label; like the district branch it leaves
                    // the list as it is.
                    if (!TextUtils.equals(townCode, code.getCode())) {
                        townCode = code.getCode();
                        selectmode = townCode;
                        departmentCode = selectmode;
                        tv_town.setText(code.getName());
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_AREA://村居=====如果编码与之相同就不选择了
                    // The village branch is the only one that reloads the list, and it skips the
                    // reload when the picked code equals selectmode, that is, when the same code
                    // is picked again.
                    if (!TextUtils.equals(selectmode, code.getCode())) {
                        selectmode = code.getCode();
                        departmentCode = selectmode;
                        tv_area.setText(code.getName());
                        refreshLayout.autoRefresh();
                    }
                    break;
            }
        }
    }

    /**
     * Sets the title by mode and hides the register button for the departed list, wires the
     * keyboard search, the refresh listener and the row actions, then starts the first load last,
     * once all listeners are in place.
     */
    private void initView() {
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
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mUnitDetail == null) {
                        toast("数据异常，请重试");
                        return true;
                    }
                    refreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        // refreshLayout
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is raised before the request; if the request fails, the 300 branch of
                // queryUnitListData steps it back so the next load-more asks for the same page
                // again.
                page++;
                queryUnitListData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and re-enables load-more, which the reply handler
                // may have switched off after reaching the last page.
                page = 1;
                refreshLayout.setEnableLoadmore(true);
                queryUnitListData();
            }
        });
        // recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter = new ShopIncumbencyOrQuitStaffListAdapter(this));
        mAdapter.setMode(searchMode);
        mAdapter.setClickListener(new ShopIncumbencyOrQuitStaffListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int position) {
                // The item is read once and kept final, so the dialog callbacks below act on the
                // row that was clicked even if they run later.
                final StaffInfo item = mAdapter.getUnitInfoList().get(position);
                switch (view.getId()) {
                    case R.id.itemview: {
                        // Tapping a row edits only employed staff (MODE_CHANGE). Rows in the
                        // departed list ignore it.
                        if (searchMode != 0) {
                            return;
                        }
                        Intent intent = new Intent(mContext, ShopStaffRegisteActivity.class);
                        intent.putExtra("staff_info", item);
                        intent.putExtra("mode", ShopStaffRegisteActivity.MODE_CHANGE);
                        intent.putExtra("unit_info", mUnitDetail);
                        startActivityForResult(intent, 0);
                        break;
                    }
                    case R.id.btn_zhuxiao:// 注销
                        // Cancellation is confirmed first and sends only the staff id; on success
                        // the whole list is reloaded rather than the row removed.
                        new AlertDialog.Builder(mContext)
                                .setMessage("此操作将注销该人员所有的暂住信息，是否继续注销！")
                                .setPositiveButton("继续注销", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestZhuXiao(item.getId());
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show();
                        break;
                    case R.id.btn_re_register: {// 重新录入
                        // Re-registering (MODE_RE_REGISTER) is offered only in the departed list.
                        if (searchMode == 0) {
                            return;
                        }
                        Intent intent = new Intent(mContext, ShopStaffRegisteActivity.class);
                        intent.putExtra("mode", ShopStaffRegisteActivity.MODE_RE_REGISTER);
                        intent.putExtra("staff_info", item);
                        intent.putExtra("unit_info", mUnitDetail);
                        startActivityForResult(intent, 0);
                        break;
                    }
                    case R.id.btn_quit:// 离职
                        // Marking as departed is confirmed first and sends the whole StaffInfo; on
                        // success only that row is removed locally, with no reload.
                        new AlertDialog.Builder(mContext)
                                .setMessage("是否确认该员工已离职")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        request2StaffQuit(item);
                                    }
                                })
                                .create()
                                .show();
                        break;
                    // The health-code check needs only the staff id and is not limited to one
                    // mode.
                    case R.id.btn_check_jkm:// 核对健康码
                        onShowJKM(item.getId());
                        break;
                }
            }
        });
        // Without a shop there is no sid to query with, so the first load is skipped and only a
        // toast is shown.
        if (mUnitDetail == null) {
            toast("数据异常，请重试");
        } else {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 离职
     */
    private void request2StaffQuit(StaffInfo staffInfo) {
        // Sends request 016104 with the StaffInfo as its body; the dialog is dismissed before the
        // reply is read, whatever its code.
        LoadDialog.show(this);
        startNetworkRequest("016104", staffInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                //1.1  响应数据处理
                Bundle data = msg.getData();
                String resultStr = data.getString("msg");
                switch (msg.what) {
                    case 200:
                        toast(resultStr);
                        // Drops the row from the adapter instead of reloading, so no new list
                        // request is made and the current page stays loaded.
                        mAdapter.remove(staffInfo);
                        break;
                    case 300:
                        toast(resultStr);
                        break;
                }
            }
        });
    }

    /**
     * 注销
     */
    private void requestZhuXiao(String staffId) {
        // Sends request 016111 with a GSONBean that carries only the staff id.
        LoadDialog.show(mContext);
        GSONBean bean = new GSONBean();
        bean.setId(staffId);
        startNetworkRequest("016111", bean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //1.1  响应数据处理
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        //获取服务器响应的数据
                        String resultStr = data.getString("msg");
                        toast(resultStr);
                        // Reloads from page 1 instead of editing the adapter, so the rows show
                        // whatever the server now returns.
                        refreshLayout.autoRefresh();
                        break;
                    case 300:
                        String message = data.getString("msg");
                        toast(message);
                        break;
                }
            }
        });
    }

    /**
     * 核对健康码
     */
    public void onShowJKM(String id) {
        // Sends request 016109 with the staff id; on success the reply's result is parsed as one
        // StaffInfo and shown in a dialog.
        LoadDialog.show(mContext);
        GSONBean bean = new GSONBean();
        bean.setId(id);
        startNetworkRequest("016109", bean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //1.1  响应数据处理
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        //获取服务器响应的数据
                        String resultStr = data.getString("result");
                        StaffInfo staff = (StaffInfo) stringToJsonObject(resultStr, new TypeToken<StaffInfo>() {
                        }.getType());

                        // The dialog is shown only while the activity is not finishing, since
                        // showing a dialog on a finishing activity's window can fail.
                        if (resultStr != null && !mContext.isFinishing()) {
                            // Each blank name, ID number or phone is printed as an empty string,
                            // so the labels always appear in the same order.
                            StringBuilder messageBuilder = new StringBuilder()
                                    .append("姓名：").append(TextUtils.isEmpty(staff.getXm()) ? "" : staff.getXm()).append("\n")
                                    .append("身份证：").append(TextUtils.isEmpty(staff.getSfzh()) ? "" : staff.getSfzh()).append("\n")
                                    .append("联系电话：").append(TextUtils.isEmpty(staff.getLxdh()) ? "" : staff.getLxdh()).append("\n")
                                    .append("健康码状态：");
                            // 显示查验结果：健康码状态
                            JKMEnums jkmEnums = JKMEnums.getByKey(staff.getMzt());
                            // An unknown or missing status key gives null from getByKey, and the
                            // status line then ends empty.
                            messageBuilder.append(jkmEnums != null ? jkmEnums.getValue() : "");

                            new android.support.v7.app.AlertDialog.Builder(mContext)
                                    .setTitle("查验结果")
                                    .setMessage(messageBuilder.toString())
                                    .setPositiveButton("关闭", null)
                                    .show();
                        }
                        break;
                    case 300:
                        String message = data.getString("msg");
                        toast(message);
                        break;
                }
            }
        });
    }

    /**
     * 获取人员列表
     */
    private void queryUnitListData() {
        // Posts xm (the keyword, possibly empty) and sid (the shop id); the reply is merged by
        // page, page 1 replacing the rows and later pages appending to them.
        LoadDialog.show(this);
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("xm", keyEdit.getText().toString());
        stringMap.put("sid", mUnitDetail.getId());
        // option_code stays empty when searchMode is neither 0 nor 1.
        String option_code = "";
        if (searchMode == 0) {
            option_code = "016008";
        } else if (searchMode == 1) {
            option_code = "016009";
        }
        startNetworkRequest(option_code, stringMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //1.1  响应数据处理
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                // The spinner to stop is chosen from page: a refresh always starts at 1, so page 1
                // means the header is spinning and higher pages mean the footer.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200: {
                        String result = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without data changes neither the rows nor the load-more
                            // state.
                            if (jsonObject.has("data")) {
                                String recordContent = jsonObject.getString("data");
                                List<StaffInfo> staffList = (List<StaffInfo>) stringToJsonObject(recordContent,
                                        new TypeToken<List<StaffInfo>>() {
                                        }.getType());
                                if (page == 1) {
                                    mAdapter.setData(staffList);
                                } else {
                                    mAdapter.addData(staffList);
                                }
                                int pageCount = jsonObject.getInt("pageCount");
                                int pageSize = jsonObject.getInt("pageSize");
                                int recordCount = jsonObject.getInt("recordCount");

                                // Example: with pageCount 3, pages 1 and 2 keep load-more on and
                                // page 3 turns it off; a pageCount of 0 also turns it off at page
                                // 1.
                                if (page >= pageCount) {
                                    refreshLayout.setEnableLoadmore(false);
                                } else {
                                    refreshLayout.setEnableLoadmore(true);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the rows stay as they were.
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 300:
                        toast(data.getString("msg"));
                        // Undoes the increment from onLoadmore so a retry fetches the same page;
                        // page is never lowered below 1 here.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }

    /**
     * 初始化区域选择
     */
    private void initArea() {
        // Shows the area bar only for a non-blank org code of at most 9 characters, seeds the
        // level code that matches its length, and starts a background fetch of the child list for
        // the deepest level set.
        ll_org = findViewById(R.id.ll_org);
        tv_area = findViewById(R.id.tv_area);  // 村居
        tv_district = findViewById(R.id.tv_district);  // 区
        tv_town = findViewById(R.id.tv_town);  // 街道
        data = User.getUserDataForSharedPreferences(this);  // 获得登陆人信息
        if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                cityCode = orgCode;  // 设置市
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode; // 设置区
            }
            // For a 9-character code, the first 6 characters are looked up in TzareaEnums for the
            // district label and the user's org name becomes the town label, while only townCode
            // is set.
            if (orgCode.length() >= 6) {
                TzareaEnums tzareaEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (tzareaEnums != null) {
                    tv_district.setText(tzareaEnums.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;  // 设置乡镇街道
            }
            if (orgCode.length() >= 9) { // 设置乡镇街道名称
                tv_town.setText(data.getOrgName());
            }

            // Later checks overwrite earlier ones, so orgType names the level below the deepest
            // code set: a city code gives district, a district code gives town, a town code gives
            // area. Lengths 5, 7 or 8 set no code and leave orgType empty.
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
     * Gets the 200002 reply on the thread the activity was built on and files the list under the
     * current orgType; an empty or missing list leaves every cached list untouched.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    List<FGTOrgDataBean> list = (List<FGTOrgDataBean>) stringToJsonObject(result,
                            new TypeToken<List<FGTOrgDataBean>>() {
                            }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(list);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(list);
                        }
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(list);
                        }
                    }
                    break;
                case 300:
                    String msgstr = data.getString("msg");
                    toast(msgstr);
                    break;
            }
        }
    };

    /**
     * Runs off the main thread because HttpUtil.doPost blocks. It sends 200002 with the parent
     * code of the level named by orgType (city for district, district for town, town for area, the
     * last one also with the user type) and hands the raw reply to orgListHandler through
     * handlerCallback.
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userData = getUserDataForSharedPreferences(mContext);
                if (userData != null) {
                    // No request is sent when no user is stored or the stored user id is blank.
                    if (StringUtils.isNotBlank(userData.getUserid())) {  // 过滤登录人信息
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
                        StringBuilder requestStr = createRequestParameter("200002", bean);
                        // 发送请求
                        String resultStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestStr);
                        handlerCallback(orgListHandler, resultStr);
                    }
                }
            } catch (Exception e) {
                // Any failure, network errors included, is only logged, so no message reaches
                // orgListHandler and the cached lists keep their old contents.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void handler_back(View view) {
        finish();
    }

    /**
     * Search button handler with the same null check as the keyboard search; it reloads from page
     * 1 with the current keyword.
     */
    public void onSearchEvent(View view) {
        if (mUnitDetail == null) {
            toast("数据异常，请重试");
            return;
        }
        refreshLayout.autoRefresh();
    }

    /**
     * Opens the shop inspection screen with request code 0, so a RESULT_OK from it reloads the
     * list through onActivityResult.
     */
    public void onStaffRegisterEvent(View view) {
        if (mUnitDetail == null) {
            toast("企业信息错误，请重试");
            return;
        }
        Intent intent = new Intent(this, InformationInspectionShopActivity.class);
        intent.putExtra("data", mUnitDetail);
        startActivityForResult(intent, 0);
    }

    /**
     * 区回调
     */
    public void handler_district(View view) {
        // The district picker opens only when no refresh is running and cityCode is set; its
        // choice returns through onActivityResult.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    /**
     * 镇、街 回调
     */
    public void handler_town(View view) {
        // The town picker opens only when no refresh is running and a district code is set.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }

    /**
     * 村 回调
     */
    public void handler_area(View view) {
        // The village picker opens only when no refresh is running and a town code is set.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }

    /**
     * 区域列表 选择
     */
    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        // The index comes from the clicked view's tag, which must be an Integer that is a valid
        // position in the cached list being read.
        int index = (int) view.getTag();
        switch (selectmode) {
            case "area": // 村居
                FGTOrgDataBean area = mAreaList.get(index);
                tv_area.setText(area.getName());
                if (!area.getCode().equals(selectmode)) {
                    selectmode = area.getCode();
                    page = 0;
                    refreshLayout.autoRefresh();
                }
                break;
            case "town": // 街道、镇
                FGTOrgDataBean town = mTownList.get(index);
                selectmode = town.getCode();
                tv_town.setText(town.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = town.getCode();
                selectmode = town.getCode();
                mAreaList.clear();
                // Starts fetching the villages of the chosen town; orgListHandler fills mAreaList
                // when the reply arrives.
                new Thread(new OrgListThread()).start();
                break;
            case "district": //区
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
                // Starts fetching the towns of the chosen district with orgType set to town, so
                // the reply lands in mTownList.
                new Thread(new OrgListThread()).start();
                break;
        }

    }
}
