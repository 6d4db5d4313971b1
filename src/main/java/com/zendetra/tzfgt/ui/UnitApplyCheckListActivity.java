/*
 * Shows a paged, keyword-searchable list of units awaiting review, scoped to an organisation code,
 * and lets the reviewer approve each one on another screen or reject it directly. The scope is the
 * user's stored orgCode unless a district, town or area has been picked. initArea works out which
 * org levels are known from the length of orgCode, and a background OrgListThread fetches child
 * org lists into orgListHandler. Org selections come back through onActivityResult with request
 * code 121 and finished approvals with 99, and either can trigger autoRefresh. The refresh
 * listener resets the shared page counter and calls queryUnitCheckListData, and that counter
 * decides whether a reply replaces or appends adapter data.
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
import com.zendetra.tzfgt.entity.UnitInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.UnitApplyCheckListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitApplyCheckListActivity extends BaseActivity {
    /**
     * Reference to the activity itself, for use inside anonymous listeners and handlers where
     * "this" would mean the inner class.
     */
    UnitApplyCheckListActivity mContext = UnitApplyCheckListActivity.this;
    EditText keyEdit;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    UnitApplyCheckListAdapter mAdapter;
    /**
     * Organisation code sent as the list filter. When blank, queryUnitCheckListData falls back to
     * the user's stored orgCode.
     */
    String departmentCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_list);
        BaseApplication.getInstance().addActivity(this);
        initView();
        initArea();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 is the approval screen opened from the dialog's agree button. A
        // successful return reloads from page one.
        if (resultCode == RESULT_OK && requestCode == 99) {
            refreshLayout.autoRefresh();
        }else if (requestCode == 121 && resultCode == RESULT_OK) {
            if (data != null) {
                FGTOrgDataBean fgtOrgDataBean = (FGTOrgDataBean) data.getSerializableExtra("code");
                // The level defaults to MODE_DISTRICT when the extra is absent.
                int launch_mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                switch (launch_mode) {
                    case SelectedOrgItemActivity.MODE_DISTRICT:
                        // Re-picking the current district changes nothing. A new district resets
                        // townCode and the town and area labels but does not reload the list; only
                        // an area pick below starts a refresh.
                        if (!TextUtils.equals(districtCode, fgtOrgDataBean.getCode())){
                            districtCode = selectmode = departmentCode = fgtOrgDataBean.getCode();
                            tv_district.setText(fgtOrgDataBean.getName());
                            tv_town.setText("乡镇街道");
                            townCode = "";
                            tv_area.setText("村居选择");

                        }
                        break;
                    case SelectedOrgItemActivity.MODE_TOWN:
                        // A new town resets only the area label, and as with districts the list is
                        // not reloaded here.
                        if (!TextUtils.equals(townCode, fgtOrgDataBean.getCode())){
                            townCode = selectmode = departmentCode = fgtOrgDataBean.getCode();
                            tv_town.setText(fgtOrgDataBean.getName());
                            tv_area.setText("村居选择");

                        }
                        break;
                    case SelectedOrgItemActivity.MODE_AREA:
                        // selectmode holds the last picked code, so picking the same area again is
                        // ignored.
                        if (!TextUtils.equals(selectmode, fgtOrgDataBean.getCode())){
                            departmentCode = selectmode = fgtOrgDataBean.getCode();
                            tv_area.setText(fgtOrgDataBean.getName());
                            refreshLayout.autoRefresh();
                        }
                        break;
                }
            }
        }
    }


    private void initView() {
        initTitle("企业审核");
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // Scales the top banner to a 524:1920 height-to-width ratio. For example, a 1080 px wide
        // screen gives 524*1080/1920 = 294, because integer division drops the .75.
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams_one = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
        layoutParams_one.height = 524 * displayWidth / 1920;
        rl_top.setLayoutParams(layoutParams_one);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        keyEdit = (EditText) findViewById(R.id.et_keyword);
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a reload. Other actions return false so
                // their default handling still runs.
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
                // Load-more asks for the next page. If that request fails, the 300 branch in
                // queryUnitCheckListData steps page back so the next attempt asks for the same
                // page.
                page++;
                queryUnitCheckListData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page one and re-enables load-more, which an earlier last
                // page may have turned off.
                page = 1;
                refreshlayout.setEnableLoadmore(true);
                queryUnitCheckListData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(this.mAdapter = new UnitApplyCheckListAdapter(this));
        mAdapter.setClickListener(new UnitApplyCheckListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int pos) {
                // The unit is taken from the adapter's current list by position and captured as
                // final, so the dialog buttons act on that object.
                final UnitInfo unit = mAdapter.getUnitInfoList().get(pos);
                switch (view.getId()) {
                    // Only clicks on the check view are handled. Agree opens the approval screen
                    // for result 99, disagree sends status "2" at once, and the neutral button
                    // just closes the dialog.
                    case R.id.check:
                        AlertDialog checkDialog = new AlertDialog.Builder(mContext)
                                .setMessage("是否同意该审核")
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("data", unit);
                                        ChangeActivityFunc.enter_activity_slide_result( mContext, LGTUnitCheckActivity.class, 99, bundle);
                                    }
                                })
                                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        checkYesOrNoApply(unit,"2");
                                    }
                                })
                                .setNeutralButton("取消", null)
                                .create();
                        checkDialog.show();
                        break;
                }
            }
        });
        data = User.getUserDataForSharedPreferences(this);
        if (data != null){
            String orgCode = data.getOrgCode();
            String userType = data.getUserType();
            // && binds tighter than ||, so the list loads at once for an org code longer than nine
            // characters or for an area-manager user type. Other users start with an empty list
            // until a search, a pull or an area pick starts a refresh.
            if (StringUtils.isNotBlank(orgCode) && orgCode.length() > 9 || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)){
                refreshLayout.autoRefresh();
            }
        }

    }


    /**
     * Has the public void (View) shape Android uses for layout onClick handlers, and starts the
     * same reload as the keyboard search.
     */
    public void onSearchEvent(View view) {
        refreshLayout.autoRefresh();
    }

    private void queryUnitCheckListData() {
        // The stored user is read afresh on each request and is dereferenced below when no
        // departmentCode is set.
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put("qymc", keyEdit.getText().toString());
        if (StringUtils.isNotBlank(departmentCode)){
            contentMap.put("departmentCode", departmentCode);
        }else {
            contentMap.put("departmentCode",userdata.getOrgCode());
        }
        // Request "014011" sends the keyword and org code, and the reply arrives on this Handler.
        startNetworkRequest("014011", contentMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                // Which spinner to stop depends on page, which onRefresh sets to 1 and onLoadmore
                // increments before requesting.
                if (page==1){
                    refreshLayout.finishRefresh();
                }else {
                    refreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        try {
                            JSONObject obj = new JSONObject(result);
                            // A 200 reply without "data" leaves the adapter and load-more state
                            // unchanged.
                            if (obj.has("data")) {
                                List<UnitInfo> unitInfoList = (List<UnitInfo>) stringToJsonObject(obj.getString("data"), new TypeToken<List<UnitInfo>>() {
                                }.getType());
                                if (page == 1) {
                                    mAdapter.setData(unitInfoList);
                                }else {
                                    mAdapter.addData(unitInfoList);
                                }
                                int pageCount = obj.getInt("pageCount");
                                obj.getInt("pageSize");
                                obj.getInt("recordCount");
                                // For example, page 3 with pageCount 3 disables load-more, while
                                // page 2 of 3 keeps it on. A pageCount of 0 also disables it.
                                if (page >= pageCount) {
                                    refreshLayout.setEnableLoadmore(false);
                                }else{
                                    refreshLayout.setEnableLoadmore(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        // Undoes the increment from onLoadmore so the failed page is requested
                        // again; page 1 is never decremented.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }



    /**
     * Sends review status shzt for one unit with request "014006"; the reject button passes "2". A
     * loading dialog shows until the reply arrives.
     */
    private void checkYesOrNoApply(final UnitInfo unitInfo , String shzt) {
        LoadDialog.show(this);
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put("id", unitInfo.getId());
        contentMap.put("shzt", shzt);
        startNetworkRequest("014006", contentMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is dismissed before the switch so it closes for any reply code.
                LoadDialog.dismiss();
                Bundle bd = msg.getData();
                String tips = bd.getString("msg");
                switch (msg.what) {
                    case 200:
                        toast(tips);
                        // The unit is removed locally for immediate feedback, and autoRefresh then
                        // reloads page one from the server.
                        mAdapter.remove(unitInfo);
                        refreshLayout.autoRefresh();
                        break;
                    case 300:
                        toast(tips);
                        break;
                }
            }
        });
    }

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
        // Only org codes of at most nine characters get the selector panel. Length picks the
        // level: 4 characters means city, 6 district and 9 town.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length()<=9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4){
                cityCode = orgCode;
            }
            if (orgCode.length() == 6){
                districtCode = orgCode;
            }
            // The first six characters look up the district name, so town-level codes also show
            // their district label.
            if (orgCode.length() >= 6){
                TzareaEnums tzareaEnums =  TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (tzareaEnums != null) {
                    tv_district.setText(tzareaEnums.getValue());
                }
            }
            if (orgCode.length() == 9){
                townCode = orgCode;
            }
            if (orgCode.length() >= 9){
                tv_town.setText(data.getOrgName());
            }
            // Each known level sets orgType to the level beneath it. For example, a 6-character
            // code sets districtCode, makes orgType "town" and has the thread load that district's
            // towns.
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }
            // The org list is fetched on a worker thread, and its result returns through
            // orgListHandler.
            new Thread(new OrgListThread()).start();
        }else{
            ll_org.setVisibility(View.GONE);
        }
    }
    /**
     * Codes of the currently known or selected org levels. A blank code blocks the picker for the
     * level below it in handler_district, handler_town and handler_area.
     */
    private String cityCode;
    private String districtCode;
    private String townCode;
    private LinearLayout ll_org;
    private TextView tv_area;
    private TextView tv_district;
    private TextView tv_town;
    private Userdata data;
    private String userType;
    /**
     * Starts empty and otherwise holds the last selected org code; handler_list_item_select also
     * switches on its value.
     */
    String selectmode = "";
    private String orgCode;
    /**
     * The level that OrgListThread fetches and orgListHandler stores into: "district", "town" or
     * "area".
     */
    private String orgType = "";
    /**
     * Child org lists filled by orgListHandler and indexed by position in
     * handler_list_item_select.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<FGTOrgDataBean>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<FGTOrgDataBean>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<FGTOrgDataBean>();

    @Override
    public void handler_back(View view){
        finish();
    }

    public void handler_district(View view){
        // Taps are ignored while a refresh runs. The picker opens only when the parent code is
        // known, so a district-level user, who has no cityCode, cannot change district.
        if (refreshLayout.isRefreshing()){
            return;
        }
        if(StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    public void handler_town(View view){
        if (refreshLayout.isRefreshing()){
            return;
        }
        if(StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }
    public void handler_area(View view){
        if (refreshLayout.isRefreshing()){
            return;
        }
        if(StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }

    /**
     * Takes the chosen entry's position from the tapped view's tag and acts according to the
     * current value of selectmode.
     */
    public void handler_list_item_select(View view){
        dialog_show_areaList.dismiss();
        int position = (Integer) view.getTag();
        switch (selectmode) {
            case "area":
                FGTOrgDataBean areaBean = mAreaList.get(position);
                tv_area.setText(areaBean.getName());
                if (!areaBean.getCode().equals(selectmode)) {
                    departmentCode = selectmode = areaBean.getCode();
                    // page 0 is overwritten by onRefresh, which sets page 1 before querying.
                    page = 0;
                    refreshLayout.autoRefresh();
                }
                break;
            case "town":
                FGTOrgDataBean townBean = mTownList.get(position);
                selectmode = townBean.getCode();
                tv_town.setText(townBean.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = townBean.getCode();
                departmentCode = selectmode = townBean.getCode();
                // The area list is cleared before refetching because orgListHandler appends area
                // results rather than replacing them.
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            case "district":
                FGTOrgDataBean districtBean = mDistrictList.get(position);
                selectmode = districtBean.getCode();
                tv_district.setText(districtBean.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                // Clears both lower lists and loads towns for the new district; the unit list
                // itself is not reloaded here.
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                departmentCode = selectmode = districtBean.getCode();
                districtCode = districtBean.getCode();
                new Thread(new OrgListThread()).start();
                break;
        }
    }

    /**
     * Built in a field initialiser on the main thread, so handleMessage runs on the UI thread and
     * can update the lists fed by OrgListThread.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            switch (msg.what) {
                case 300:
                    String tips = bd.getString("msg");
                    toast(tips);
                    break;
                case 200:
                    String result = bd.getString("result");
                    Type collectionType = new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType();
                    List<FGTOrgDataBean> detailInfoList = (List<FGTOrgDataBean>) stringToJsonObject(result, collectionType);
                    // A null or empty result leaves all stored lists unchanged.
                    if (ObjectUtil.isNotEmpty(detailInfoList)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(detailInfoList);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(detailInfoList);
                        }
                        // Area results are appended, and callers clear mAreaList before fetching.
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(detailInfoList);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Fetches the children of the current org level with request "200002", using the code that
     * matches orgType.
     */
    class OrgListThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                // Without a stored user or with a blank userid, nothing is sent and orgListHandler
                // is never called.
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    FGTOrgDataBean fGTOrgDataBean = new FGTOrgDataBean();
                    if ("district".equals(orgType)) {
                        fGTOrgDataBean.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        fGTOrgDataBean.setCode(districtCode);
                    }
                    // Area requests also carry the user's type.
                    if ("area".equals(orgType)) {
                        fGTOrgDataBean.setUserType(userType);
                        fGTOrgDataBean.setCode(townCode);
                    }

                    StringBuilder content = createRequestParameter("200002", fGTOrgDataBean);
                    // A blocking POST, which is why this runs off the main thread; Android rejects
                    // network calls on the main thread.
                    String msgInfo = HttpUtil.doPost(Constant.getHTTP_POST_URL(), content);
                    handlerCallback(orgListHandler, msgInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
