/*
 * Shows a paged, searchable list of staff records with incomplete information. The list is loaded
 * from the server with request "007020" and filtered by keyword and an organisation code. That
 * code comes from the launching intent, from the signed-in user, or from a county, town and
 * village navigation bar, whose choices arrive either as SelectedOrgItemActivity results or from a
 * list dialog. OrgListThread fetches the child organisations for the current level off the main
 * thread, and orgListHandler fills the district, town or area list that matches orgType. Row
 * buttons open the unit detail, open the edit screen (the list reloads on return), or mark a
 * record as not to be reminded and remove it from the adapter.
 */
package com.zendetra.tzfgt.ui;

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
import com.zendetra.tzfgt.entity.UnitDetail;
import com.zendetra.tzfgt.entity.UnitInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.StaffInfoLossListAdapter;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述: 信息不全列表 <br>
 */
public class StaffInfoLossListActivity extends BaseActivity {
    EditText mKeyEdit; // 关键字
    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;
    StaffInfoLossListAdapter mAdapter;
    /**
     * Holds this activity so the anonymous listeners and OrgListThread can pass it where a Context
     * is needed.
     */
    StaffInfoLossListActivity mContext;
    /**
     * Organisation code sent as orgCode in queryList; it is set from the intent, from the user's
     * own org, or by each navigation choice.
     */
    String departmentCode;
    private Userdata data;
    private LinearLayout ll_org;
    private String cityCode, districtCode, townCode; //导航
    /**
     * Copied from the stored user in initArea; userType is only sent with the village-level
     * organisation request.
     */
    private String orgCode, userType;
    private TextView tv_area, tv_district, tv_town;
    /**
     * The code of the most recent navigation choice, compared with a new choice so that picking
     * the same village twice does not reload.
     */
    String selectmode = "";
    /**
     * One of "district", "town" or "area"; it decides which parent code OrgListThread sends and
     * which list the reply and the dialog index use.
     */
    private String orgType = "";//选择哪个区域类型的导航
    /**
     * Filled by orgListHandler and read by handler_list_item_select at the index stored in the
     * tapped row's tag.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();//镇党委、街道党工委
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();//包含各种地域

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_staff_info_loss);
        // May be null when the activity is launched without "orgCode"; initView then decides from
        // the user's own org whether to load at once.
        departmentCode = getIntent().getStringExtra("orgCode");
        // initArea must run first because it looks up ll_org, which initView may hide.
        initArea();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 0 returns from StaffRegisteActivity after editing, so the list is reloaded.
        // requestCode 121 carries the picked org and a launch_mode of MODE_DISTRICT,
        // MODE_TOWN or MODE_AREA.
        if (resultCode == RESULT_OK && requestCode == 0) {
            // autoRefresh goes through onRefresh, which resets page to 1, so the edited record is
            // reloaded from the first page.
            smartRefreshLayout.autoRefresh();
        } else if (requestCode == 121 && resultCode == RESULT_OK && data != null) {
            FGTOrgDataBean orgDataBean = (FGTOrgDataBean) data.getSerializableExtra("code");
            // A missing launch_mode extra is treated as a county choice.
            int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
            switch (launchMode) {
                // Choosing a county clears townCode, so the village picker stays disabled until a
                // town is chosen. Only a village choice (MODE_AREA) reloads the list; district and
                // town choices only change departmentCode for the next refresh.
                case SelectedOrgItemActivity.MODE_DISTRICT:
                    // 选择的是县市
                    if (!TextUtils.equals(districtCode, orgDataBean.getCode())) {
                        selectmode = orgDataBean.getCode();
                        districtCode = selectmode;
                        departmentCode = selectmode;
                        tv_district.setText(orgDataBean.getName());
                        tv_town.setText("乡镇街道");
                        townCode = "";
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_TOWN:
                    // 选择的是乡镇街道
                    if (!TextUtils.equals(townCode, orgDataBean.getCode())) {
                        selectmode = orgDataBean.getCode();
                        townCode = selectmode;
                        departmentCode = selectmode;
                        tv_town.setText(orgDataBean.getName());
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_AREA:
                    // 选择的是村居
                    if (!TextUtils.equals(selectmode, orgDataBean.getCode())) {
                        selectmode = orgDataBean.getCode();
                        departmentCode = selectmode;
                        tv_area.setText(orgDataBean.getName());
                        smartRefreshLayout.autoRefresh();
                    }
                    break;
            }
        }
    }

    /**
     * Wires the keyword box, the pull-to-refresh and load-more paging, and the row buttons, then
     * starts the first load only when an organisation scope is already known.
     */
    private void initView() {
        initTitle("信息不全列表");
        mKeyEdit = (EditText) findViewById(R.id.et_keyword);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mKeyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action reloads; any other action returns false so its
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more asks for the next page; queryList's handler steps page back if the
                // server replies with 300.
                page += 1;
                queryList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                queryList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new StaffInfoLossListAdapter(this);
        mAdapter.setClickListener(new StaffInfoLossListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int position) {
                // position indexes the adapter's current list, so it must be read before any
                // removal changes that list.
                final StaffInfo staffInfo = mAdapter.getUnitInfoList().get(position);
                switch (view.getId()) {
                    case R.id.tv_go2unit: //楼栋/工厂
                        UnitInfo unitInfo = new UnitInfo();
                        // Only the id is filled in, taken from the staff record's eid, for the
                        // detail screen to load from.
                        unitInfo.setId(staffInfo.getEid());
                        Intent unitIntent = new Intent(mContext, UnitDetailActivity.class);
                        unitIntent.putExtra("data", unitInfo);
                        startActivity(unitIntent);
                        break;
                    case R.id.tv_not_report: // 不再提醒
                        new AlertDialog.Builder(mContext).setMessage("确定设置不再提醒吗？").setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The request is sent only after the user confirms in the
                                        // dialog.
                                        requestNoReport(staffInfo);
                                    }
                                }).create().show();
                        break;
                    case R.id.tv_modify: // 去完善
                        Intent intent = new Intent(mContext, StaffRegisteActivity.class);
                        intent.putExtra("staff_info", staffInfo);
                        intent.putExtra("mode", StaffRegisteActivity.MODE_CHANGE);
                        UnitDetail unitDetail = new UnitDetail();
                        unitDetail.setId(staffInfo.getEid());
                        intent.putExtra("unit_info", unitDetail);
                        // Passes true only when the staff record's flag equals "1".
                        intent.putExtra("is_staff_quarter", com.zendetra.tzfgt.utils.TextUtils.equals("1", staffInfo.getSfqyss()));
                        // Request code 0 is what makes onActivityResult reload the list after
                        // editing.
                        startActivityForResult(intent, 0);
                        break;
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        if (com.zendetra.tzfgt.utils.TextUtils.isEmpty(departmentCode)) {//没有单位编码时按当前用户的组织决定是否请求
            data = User.getUserDataForSharedPreferences(this);
            if (data != null) {
                String areaType = data.getOrgCode();
                String userType = data.getUserType();
                // Example: an org code of 10 or more characters, or a user whose type matches
                // AREAMANAGER, loads at once with the user's own org. A code of 9 or fewer
                // characters waits for a navigation choice or a search.
                if ((StringUtils.isNotBlank(areaType) && areaType.length() > 9) || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                    departmentCode = data.getOrgCode();
                    smartRefreshLayout.autoRefresh();
                }
            }
        } else {
            // A code from the intent fixes the scope, so the navigation bar is hidden and the list
            // loads right away.
            ll_org.setVisibility(View.GONE);
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Same reload as the keyboard search action.
     */
    public void onSearchEvent(View view) {
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Sends the record with request "007030"; a null record sends nothing.
     */
    private void requestNoReport(final StaffInfo staffInfo) {
        if (staffInfo == null) return;
        LoadDialog.show(this);
        startNetworkRequest("007030", staffInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        toast(data.getString("msg"));
                        // The row is removed only on a 200 reply; a 300 reply only shows the
                        // server message.
                        mAdapter.removeData(staffInfo);
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * Builds the query from the stored user, the optional keyword and the scope, then fills or
     * extends the adapter depending on whether page is 1.
     */
    public void queryList() {
        Userdata data = getUserDataForSharedPreferences(this);
        mKeyEdit.getText().toString();
        Map<String, String> param = new HashMap<>();
        param.put("userid", data.getUserid());
        param.put("userType", data.getUserType());
        String keyword = mKeyEdit.getText().toString();
        // A blank or whitespace-only keyword sends no xm, so the list is unfiltered.
        if (StringUtils.isNotBlank(keyword)) {
            param.put("xm", keyword);
        }
        // With no chosen scope, the query falls back to the user's own org code.
        if (StringUtils.isNotBlank(departmentCode)) {
            param.put("orgCode", departmentCode);
        } else {
            param.put("orgCode", data.getOrgCode());
        }
        startNetworkRequest("007020", param, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // Ends whichever animation started this call: refresh for the first page,
                // load-more otherwise.
                if (page == 1) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(data.getString("result"));
                            // The reply's "data" field holds the JSON array of staff records.
                            List<StaffInfo> staffInfoList = (List<StaffInfo>) stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<StaffInfo>>() {
                            }.getType());
                            if (page == 1) {
                                mAdapter.setData(staffInfoList);
                            } else {
                                mAdapter.addData(staffInfoList);
                            }
                            int pageCount = jsonObject.getInt("pageCount");
                            // Example: pageCount 3 after loading page 3 disables load-more; on
                            // page 2 it stays enabled.
                            if (page >= pageCount) {//这里进行判断不要在用adapter的数据量了。直接判断pageCount和page的公式判断
                                smartRefreshLayout.setEnableLoadmore(false);
                            } else {
                                smartRefreshLayout.setEnableLoadmore(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        // Steps back so the next load-more asks for the same page again; page
                        // never drops below 1 here.
                        if (page > 1) page -= 1;
                        break;
                }
                // Both animations are ended whatever the reply, so a JSON error or an unhandled
                // code does not leave a spinner running.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
            }

        });
    }

    /**
     * Reads the user's org code, whose length gives its level (4 city, 6 county, 9 town). It seeds
     * the navigation codes and labels, picks orgType, and starts the first child-organisation
     * fetch.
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
        // The navigation bar is only shown for codes of 9 or fewer characters; longer codes get no
        // navigation.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {  // 市级编码是4位
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) { // 县市编码是6位
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                // The county label comes from the first six characters, so a 9-character town code
                // still shows its county name.
                TzareaEnums areaEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (areaEnums != null) {
                    tv_district.setText(areaEnums.getValue());
                }
            }
            if (orgCode.length() == 9) {//乡镇编码是9位
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }
            // Later checks override earlier ones, so orgType ends at the deepest level known.
            // Example: a 9-character code sets only townCode, so orgType is "area" and the thread
            // fetches that town's villages.
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }
            Thread thread = new Thread(new StaffInfoLossListActivity.OrgListThread());
            thread.start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    public void handler_district(View v) {//县市
        // Ignored while a refresh is running, so the scope cannot change in the middle of a load.
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        // cityCode is only set for a 4-character user org code, so other users cannot open the
        // county picker.
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    public void handler_town(View v) {//乡镇街道
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        // Needs a known county, either from a 6-character user code or from an earlier county
        // choice.
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }

    public void handler_area(View v) {//村居
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        // Needs a known town, either from a 9-character user code or from an earlier town choice.
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }

    /**
     * 选择列表地域
     */
    public void handler_list_item_select(View v) {
        // Closes the dialog before the choice is applied.
        dialog_show_areaList.dismiss();
        // The view's tag holds the index into whichever list matches the current orgType.
        int index = (int) v.getTag();
        switch (orgType) {
            case "area": //村居
                FGTOrgDataBean areavalues = mAreaList.get(index);
                tv_area.setText(areavalues.getName());
                // The label always updates, but the list reloads only when the village differs
                // from the last choice.
                if (!areavalues.getCode().equals(selectmode)) {
                    selectmode = areavalues.getCode();
                    departmentCode = selectmode;
                    // onRefresh sets page to 1 anyway when autoRefresh runs it.
                    page = 0;
                    smartRefreshLayout.autoRefresh();
                }
                break;
            case "district": //区县
                FGTOrgDataBean districtvalues = mDistrictList.get(index);
                selectmode = districtvalues.getCode();
                tv_district.setText(districtvalues.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                // A new county makes the town and village lists stale, so both are cleared and
                // orgType moves down one level before its towns are fetched. The staff list is not
                // reloaded; departmentCode only takes effect on the next refresh.
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                selectmode = districtvalues.getCode();
                departmentCode = selectmode;
                districtCode = districtvalues.getCode();
                Thread thread = new Thread(new OrgListThread());
                thread.start();
                break;
            case "town": //乡镇街道
                FGTOrgDataBean townvalues = mTownList.get(index);
                selectmode = townvalues.getCode();
                tv_town.setText(townvalues.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                selectmode = townvalues.getCode();
                departmentCode = selectmode;
                townCode = townvalues.getCode();
                // The village list is cleared here because orgListHandler appends to it rather
                // than replacing it.
                mAreaList.clear();
                Thread thread1 = new Thread(new OrgListThread());
                thread1.start();
                break;
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so replies from
     * OrgListThread are handled on the UI thread. orgType is read when the reply arrives to choose
     * the list it fills.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    List<FGTOrgDataBean> allOrgDataBean = (List<FGTOrgDataBean>) stringToJsonObject(data.getString("result"),
                            new TypeToken<List<FGTOrgDataBean>>() {
                            }.getType());
                    // A null or empty reply leaves every list unchanged.
                    if (ObjectUtil.isNotEmpty(allOrgDataBean)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(allOrgDataBean);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(allOrgDataBean);
                        }
                        // Villages are appended; a new town's choice clears this list before the
                        // fetch.
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(allOrgDataBean);
                        }
                    }
                    break;
                case 300:
                    String err = data.getString("msg");
                    toast(err);
                    break;
            }
        }
    };

    /**
     * Runs the blocking HttpUtil.doPost off the main thread and passes the raw result to
     * orgListHandler.
     */
    protected class OrgListThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata data = getUserDataForSharedPreferences(mContext);
                // No request is made when there is no stored user or its userid is blank, so the
                // handler receives nothing.
                if (data != null && StringUtils.isNotBlank(data.getUserid())) {
                    FGTOrgDataBean bean = new FGTOrgDataBean();
                    // Sends the parent code of the level being fetched: the city for counties, the
                    // county for towns, and the town plus userType for villages.
                    if ("district".equals(orgType)) {
                        bean.setCode(cityCode);//市级编码
                    }
                    if ("town".equals(orgType)) {
                        bean.setCode(districtCode);//县市编码
                    }
                    if ("area".equals(orgType)) {
                        bean.setUserType(userType);
                        bean.setCode(townCode);// 乡镇街道编码
                    }
                    StringBuilder builder = createRequestParameter("200002", bean);//组织信息
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                    handlerCallback(orgListHandler, result);
                }
            } catch (Exception e) {
                // Any failure is only printed; the handler gets no message and the lists keep
                // their contents.
                e.printStackTrace();
            }
        }
    }
}
