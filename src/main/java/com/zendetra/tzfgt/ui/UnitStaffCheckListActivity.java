/*
 * Shows a paged list of staff registration records for review, filtered by a name keyword and an
 * organisation code, and sends the reviewer on to StaffRegisteCheckActivity for a chosen record.
 * Pull-to-refresh and load-more both go through queryUnitListData, which shares the page counter
 * with the refresh callbacks. A record with no enterprise id must first be linked to one, either
 * by picking from StaffBind2UnitListActivity (request 3) or by scanning a QR code (request 2, then
 * queryUnitByQrcode); both paths set the id on clickStaffInfo and call gotoCheck. Users whose
 * orgCode has at most 9 characters also get a district/town/village selector whose choices set
 * departmentCode, the filter used by the next query.
 */
package com.zendetra.tzfgt.ui;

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
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.entity.UnitDetail;
import com.zendetra.tzfgt.entity.UnitInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.UnitStaffCheckListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitStaffCheckListActivity extends BaseActivity{

    /**
     * Kept as a field so the anonymous listeners and handlers below can reach the activity,
     * because inside them `this` means the listener.
     */
    UnitStaffCheckListActivity mContext = this;

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    EditText keyEdit;
    Dialog cDialog;


    /**
     * Set on every adapter click and read later by onSelectRecTypevent, queryUnitByQrcode and
     * onActivityResult, so those callbacks always act on the record tapped most recently.
     */
    StaffInfo clickStaffInfo;//当前被点击的登记人员
    UnitStaffCheckListAdapter mAdapter;
    /**
     * Overrides the user's own orgCode as the query filter once it is set; it is filled only by
     * the organisation selector.
     */
    String departmentCode;

    private Userdata data;
    private LinearLayout ll_org;
    /**
     * Chosen in initArea from the length of orgCode and changed by handler_list_item_select; it
     * decides which parent code OrgListThread sends and which list orgListHandler fills.
     */
    private String orgType = "";
    private String orgCode;
    private String userType;
    private String cityCode;
    private String districtCode;
    private String townCode;

    private TextView tv_district;//区县
    private TextView tv_town;//乡镇
    private TextView tv_area;//村居
    /**
     * Filled by orgListHandler and indexed by the Integer tag of the view passed to
     * handler_list_item_select.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_list);
        BaseApplication.getInstance().addActivity(this);
        initView();
        initArea();
    }

    /**
     * Wires the keyword box, the refresh layout, the list adapter and its button click, then
     * starts the first load only for users who qualify.
     */
    private void initView(){
        initTitle("员工审核");
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_top.setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        keyEdit = (EditText) findViewById(R.id.et_keyword);

        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search key triggers a reload; autoRefresh ends in onRefresh, so a
                // search always starts again from page 1.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    refreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

        //初始化SmartRefreshLayout
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advances page before the query; on a 300 reply queryUnitListData steps it back,
                // so the next load-more asks for the same page again.
                page++;
                queryUnitListData();
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts again from page 1 and turns load-more back on, because reaching
                // the last page of an earlier result turned it off.
                page=1;
                refreshlayout.setEnableLoadmore(true);
                queryUnitListData();
            }
        });

        //初始化recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new UnitStaffCheckListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(new UnitStaffCheckListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int position) {
                // position indexes the adapter's current list, which is page 1 plus every appended
                // page.
                clickStaffInfo = mAdapter.getUnitInfoList().get(position);
                switch (view.getId()){
                    case R.id.btn_re_register:
                        // An empty eid means the record has no enterprise. The user is asked to
                        // link one through showDialog, and the check screen opens only after that
                        // link succeeds.
                        if (TextUtils.isEmpty(clickStaffInfo.getEid())){
                            new AlertDialog.Builder(mContext)
                                    .setMessage("当前申报记录未关联企业，请先关联企业")
                                    .setPositiveButton("去关联", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showDialog();
                                        }
                                    }).setNegativeButton("取消",null)
                                    .create()
                                    .show();
                        }else {
                            gotoCheck(clickStaffInfo);
                        }
                        break;
                }
            }
        });

        // The first load starts by itself only when orgCode is longer than 9 characters or the
        // user is an area manager. Otherwise the list stays empty until a search or a village
        // selection triggers a refresh.
        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            // These locals hide the orgCode and userType fields; the fields themselves are filled
            // in initArea.
            String orgCode = data.getOrgCode();
            String userType = data.getUserType();

            if ((StringUtils.isNotBlank(orgCode) && orgCode.length() > 9) || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                refreshLayout.autoRefresh();
            }
        }

    }

    /**
     * Opens the check screen in MODE_CHECK with the record and a UnitDetail that carries only the
     * record's id. is_staff_quarter is true only when sfqyss equals "1". Request code 0 makes
     * onActivityResult reload the list when the check returns RESULT_OK.
     */
    private void gotoCheck(StaffInfo staffInfo) {
        Intent intent = new Intent(mContext, StaffRegisteCheckActivity.class);
        intent.putExtra("staff_info", staffInfo);
        intent.putExtra("mode", StaffRegisteCheckActivity.MODE_CHECK);

        UnitDetail unitDetail = new UnitDetail();
        unitDetail.setId(staffInfo.getId());
        intent.putExtra("unit_info", unitDetail);
        intent.putExtra("is_staff_quarter",com.zendetra.tzfgt.utils.TextUtils.equals("1", staffInfo.getSfqyss()));
        startActivityForResult(intent, 0);
    }

    //查询列表
    private void queryUnitListData() {
        // The loading dialog is dismissed first thing in the reply handler, whatever the result.
        LoadDialog.show(this);
        Userdata mUserData = getUserDataForSharedPreferences(mContext);
        Map<String,Object> map = new HashMap<>();
        map.put("xm", keyEdit.getText().toString());
        // A selected organisation code wins over the user's own; for example, after a village is
        // picked, its code replaces the user's orgCode as the filter.
        if (StringUtils.isNotBlank(departmentCode)){
            map.put("departmentCode", departmentCode);
        }else {
            map.put("departmentCode", mUserData.getOrgCode());
        }
        Log.e("HTTP", "map = " + map.toString());
        startNetworkRequest("014053", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                // page tells which indicator is running: onRefresh set it to 1, while onLoadmore
                // raised it above 1.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200: {
                        String resultString = bundle.getString("result");
                        try {
                            JSONObject jo = new JSONObject(resultString);
                            // A reply without data leaves the list and the load-more state as they
                            // were.
                            if (jo.has("data")) {
                                List<StaffInfo> staffInfoList = (List<StaffInfo>) stringToJsonObject(jo.getString("data"),
                                        new TypeToken<List<StaffInfo>>(){}.getType());
                                // Page 1 replaces the whole list and later pages are appended to
                                // it.
                                if (page == 1) {
                                    mAdapter.setData(staffInfoList);
                                }else {
                                    mAdapter.addData(staffInfoList);
                                }
                                // With pageCount 3, page 3 turns load-more off and page 2 keeps it
                                // on. If pageCount is absent, getInt throws after the rows are
                                // already shown, and the catch below leaves load-more as it was.
                                int pageCount = jo.getInt("pageCount");
                                if (page >= pageCount) {
                                    refreshLayout.setEnableLoadmore(false);
                                }else {
                                    refreshLayout.setEnableLoadmore(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 300:
                        toast(bundle.getString("msg"));
                        // A failed load-more gives its page back so it can be retried; page never
                        // drops below 1 here.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }

    /**
     * 通过二维码查询企业
     */
    private void queryUnitByQrcode(String qrCodeUrl) {
        // Sends the scanned content, and the last known location when there is one, to service
        // 014003. Only a reply of type "enterprise" with parseable data links that enterprise to
        // clickStaffInfo and opens the check. Any other type shows a toast, and a reply without a
        // type does nothing.
        Map<String,Object> map = new HashMap<>();
        map.put("qrCodeUrl",qrCodeUrl);
        if (mLatLng != null) {
            map.put("locationLat ", mLatLng.latitude);
            map.put("locationLng ", mLatLng.longitude);
        }
        startNetworkRequest("014003", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200: {
                        String resultString = bundle.getString("result");
                        try {
                            JSONObject jo = new JSONObject(resultString);
                            if(jo.has("type")){
                                String type = jo.getString("type");
                                switch (type){
                                    case "enterprise":
                                        if (jo.has("data")) {
                                            UnitInfo unitInfo = (UnitInfo) stringToJsonObject(jo.getString("data"),
                                                    new TypeToken<UnitInfo>(){}.getType());
                                            if(unitInfo != null){
                                                // The enterprise's id becomes the record's eid,
                                                // which is the same link that the list-pick path in
                                                // onActivityResult makes.
                                                clickStaffInfo.setEid(unitInfo.getId());
                                                gotoCheck(clickStaffInfo);
                                            }
                                        }
                                        break;
                                    default:
                                        toast("该二维码不为企业二维码！请确认后重试");
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }
            }
        });
    }

    //点击扫码
    public void onSelectRecTypevent(View view) {
        // The choice dialog is closed before either screen is launched, so it is not left open
        // when the user comes back.
        if (cDialog != null) {
            cDialog.dismiss();
        }
        // The clicked button's String tag picks the path: "1" opens the enterprise list (request
        // 3) and "2" opens the scanner (request 2); any other tag only closes the dialog.
        String tag = (String) view.getTag();
        switch (tag) {
            case "1":
                //手动选择
                Userdata mUserData = getUserDataForSharedPreferences(mContext);
                if (mUserData == null){
                    return;
                }
                Intent intent = new Intent(this,StaffBind2UnitListActivity.class);
                // Passes the user's orgCode as the list scope and the record id as renId; the
                // chosen enterprise comes back in the "house" extra.
                intent.putExtra("org_id",mUserData.getOrgCode());
                intent.putExtra("isNeedGL",false);
                intent.putExtra("renId",clickStaffInfo.getId());
                startActivityForResult(intent, 3);
                break;
            case "2":
                //扫一扫
                startActivityForResult(new Intent(this, CaptureActivity.class), 2);
                break;
        }
    }

    //选择登记方式
    public void showDialog() {
        // The dialog is inflated once and reused, so the button labels are set only on the first
        // call. Its buttons call onSelectRecTypevent.
        if (cDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View root = inflater.inflate(R.layout.dialog_show_rectype, null);
            TextView tv_1 = (TextView) root.findViewById(R.id.btn_1);
            tv_1.setText("列表查找");
            TextView tv_2 = (TextView) root.findViewById(R.id.btn_2);
            tv_2.setText("扫一扫");
            cDialog = new Dialog(this, R.style.AlertDialog);
            cDialog.setContentView(root);
            cDialog.setCancelable(true);
        }
        cDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 is the check screen returning, 2 the scanner, 3 the enterprise list,
        // and 121 the organisation picker.
        if (resultCode == RESULT_OK && requestCode == 0) {
            refreshLayout.autoRefresh();
        }else if (resultCode == RESULT_OK && requestCode == 2){
            // Blank scan results are ignored, so no lookup request is made for them.
            String result = data.getExtras().getString("result");
            if (StringUtils.isNotBlank(result)){
                queryUnitByQrcode(result);
            }
        }else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            // The selected enterprise comes back under the "house" key; its id is linked to the
            // record and the check screen opens at once.
            UnitInfo item = (UnitInfo) data.getSerializableExtra("house");
            if (item != null){
                clickStaffInfo.setEid(item.getId());
                gotoCheck(clickStaffInfo);
            }
        }else if ((requestCode == 121) && resultCode == RESULT_OK && data != null) {
            // A reply without launch_mode is handled as a district selection. Each branch acts
            // only when the chosen code differs from the stored one, so picking the same entry
            // again changes nothing.
            FGTOrgDataBean org = (FGTOrgDataBean) data.getSerializableExtra("code");
            // A missing launch_mode is treated as MODE_DISTRICT, the district level. Each branch
            // acts only when the selected code differs from the current one.
            int mode = data.getIntExtra("launch_mode",SelectedOrgItemActivity.MODE_DISTRICT);
            switch (mode) {
                case SelectedOrgItemActivity.MODE_AREA:
                    // Only a village choice reloads the list. Town and district choices just set
                    // departmentCode, which the next refresh will use.
                    if (!TextUtils.equals(selectmode, org.getCode())) {
                        selectmode = org.getCode();
                        departmentCode = selectmode;
                        tv_area.setText(org.getName());
                        refreshLayout.autoRefresh();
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
                case SelectedOrgItemActivity.MODE_DISTRICT:
                    if (!TextUtils.equals(districtCode, org.getCode())) {
                        districtCode = org.getCode();
                        selectmode = districtCode;
                        departmentCode = districtCode;
                        tv_district.setText(org.getName());
                        tv_town.setText("乡镇街道");
                        // Clearing townCode makes handler_area do nothing until a new town is
                        // chosen, so no village list for a stale town can be opened.
                        townCode = "";
                        tv_area.setText("村居选择");
                    }
                    break;
            }
        }
    }

    @Override
    public void handler_back(View v) {
        finish();
    }

    //点击搜索按钮
    public void onSearchEvent(View v){
        refreshLayout.autoRefresh();
    }

    /**
     * Sets up the selector row from the user's orgCode: a 4-character code sets cityCode and
     * orgType "district", 6 characters set districtCode and "town", and 9 characters set townCode
     * and "area". For example, a 6-character code shows the district name from TzareaEnums and
     * loads its towns. Codes of 5, 7 or 8 characters set no parent code, so orgType stays empty.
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

        // isNotBlank is checked before length(), so a missing orgCode hides the row instead of
        // failing here.
        if ((StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9)) {
            ll_org.setVisibility(View.VISIBLE);

            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                // The first six characters of any code of 6 or more characters name its district,
                // so town-level users also see their district label.
                TzareaEnums tzareaEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (tzareaEnums != null) {
                    tv_district.setText(tzareaEnums.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if(orgCode.length() >= 9) {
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
            // The org list is fetched on a new thread because OrgListThread calls HttpUtil.doPost
            // synchronously.
            new Thread(new OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    /**
     * 获取行政区域列表
     */
    protected class OrgListThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata data = getUserDataForSharedPreferences(mContext);
                if (data != null && StringUtils.isNotBlank(data.getUserid())) {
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
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
                    handlerCallback(orgListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created as the activity is built, so its messages arrive on the main thread and may touch
     * views and lists. A null or empty reply list leaves the stored lists unchanged.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200: {
                    String result = bundle.getString("result");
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
                        // Village results are appended, so callers clear mAreaList before starting
                        // a new fetch, as the town branch of handler_list_item_select does.
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(list);
                        }
                    }
                }
                break;
                case 300:
                    toast(bundle.getString("msg"));
                    break;
            }
        }
    };

    public void handler_district(View v){
        // Selector taps are ignored while a refresh is running, so the filter cannot change in the
        // middle of a query.
        if(refreshLayout.isRefreshing()){
            return;
        }

        // Each picker needs its parent code: districts need cityCode (set only for 4-character org
        // codes), towns need districtCode, and villages need townCode.
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this,cityCode);
        }
    }

    public void handler_town(View v){
        if(refreshLayout.isRefreshing()){
            return;
        }

        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this,districtCode);
        }
    }

    public void handler_area(View v){
        if(refreshLayout.isRefreshing()){
            return;
        }

        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this,townCode);
        }
    }

    /**
     * Starts empty. onActivityResult stores the most recently chosen code in it, and
     * handler_list_item_select switches on it.
     */
    String selectmode = "";

    /**
     * Closes the list dialog, then reads the tapped row's index from the view's Integer tag and
     * looks it up in the list for the current level.
     */
    public void handler_list_item_select(View v){
        dialog_show_areaList.dismiss();
        int index = (Integer) v.getTag();
        switch (selectmode) {
            case "area":
                FGTOrgDataBean area = mAreaList.get(index);
                tv_area.setText(area.getName());
                // A village reloads the list only when its code differs from the stored one.
                if(!area.getCode().equals(selectmode)){
                    selectmode = area.getCode();
                    departmentCode = selectmode;
                    page = 0;
                    refreshLayout.autoRefresh();
                }
                break;

            case "town":
                FGTOrgDataBean town = mTownList.get(index);
                tv_town.setText(town.getName());
                tv_area.setText("村居选择");

                // Choosing a town moves the selector down one level: the village list is emptied
                // and refetched for the new townCode.
                orgType = "area";
                townCode = town.getCode();
                selectmode = town.getCode();
                departmentCode = selectmode;
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;

            case "district":
                FGTOrgDataBean district = mDistrictList.get(index);
                tv_district.setText(district.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");

                // Choosing a district empties both lower lists and then fetches the towns of the
                // new districtCode.
                mTownList.clear();
                mAreaList.clear();

                orgType = "town";
                selectmode = district.getCode();
                departmentCode = selectmode;
                districtCode = district.getCode();
                new Thread(new OrgListThread()).start();
                break;
        }
    }
}
