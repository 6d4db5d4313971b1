/*
 * Shows a paged, keyword-searchable list of shops for review, filtered by the organisation code
 * held in departmentCode, which the user narrows through district, town and village pickers.
 * Pull-to-refresh resets page to 1 and load-more increments it, and both call queryUnitListData;
 * its handler either replaces or appends the adapter data and switches load-more on or off from
 * pageCount. The picker row appears only when the stored user's orgCode is non-blank and at most 9
 * characters long. The code's length sets which level, orgType, can be picked next, and
 * OrgListThread fetches that level's child organisations on a background thread and posts them to
 * orgListHandler. Picks come back through onActivityResult with request code 121, and a RESULT_OK
 * from the shop detail screen triggers a refresh.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.net.Uri;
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
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ShopListAdapter;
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
public class ShopCheckListActivity extends BaseActivity {
    /**
     * Kept as a field so anonymous listeners and OrgListThread can use the activity as a Context
     * and as the launcher of ShopDetailActivity.
     */
    ShopCheckListActivity mContext = this;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ShopListAdapter mAdapter;
    EditText keyEdit;
    /**
     * Filter sent as departmentCode. Every picker choice overwrites it, so it follows the most
     * recently picked level; when blank, queryUnitListData falls back to the user's own orgCode.
     */
    String departmentCode;
    private Userdata data;
    private LinearLayout ll_org;
    private TextView tv_area, tv_district, tv_town;
    /**
     * initArea seeds at most one of these from orgCode by its length: 4 for cityCode, 6 for
     * districtCode, 9 for townCode. Each one is the parent code that the next picker needs.
     */
    private String cityCode, districtCode, townCode, orgCode, userType;
    /**
     * Code of the last picked organisation. A new village pick is compared with it so that
     * repeating the same pick does not query again.
     */
    String selectmode = "";
    /**
     * Selects both which parent code OrgListThread sends and which list orgListHandler fills:
     * "district", "town" or "area". It stays empty when initArea seeds no code.
     */
    private String orgType = "";
    /**
     * These three lists are filled by orgListHandler, and handler_list_item_select reads them by
     * the index held in a tapped view's tag.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<FGTOrgDataBean>();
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
    private void initView() {
        initTitle("员工审核");
        RelativeLayout rl_top = ((RelativeLayout) findViewById(R.id.rl_top));  //头部有隐藏
        rl_top.setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        keyEdit = (EditText) findViewById(R.id.et_keyword);
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Returning false leaves every other
                // editor action to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // autoRefresh ends up in onRefresh, so a keyword search always starts again
                    // from page 1.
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
                // Advances before querying. If the request fails, the response handler's 300
                // branch steps page back.
                page++;
                queryUnitListData();
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarts at page 1 and turns load-more back on, because the previous last-page
                // response may have switched it off.
                page= 1;
                refreshlayout.setEnableLoadmore(true);
                queryUnitListData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new ShopListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(new ShopListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int position) {
                // position indexes the adapter's current list, which holds every page loaded so
                // far.
                ShopInfo shopInfo = mAdapter.getUnitInfoList().get(position);
                switch (view.getId()) {
                    case R.id.itemview:
                        Intent intent = new Intent(mContext, ShopDetailActivity.class);
                        intent.putExtra("data", shopInfo);
                        // Request code 0 makes onActivityResult refresh the list when the detail
                        // screen returns RESULT_OK.
                        startActivityForResult(intent, 0);
                        break;
                    case R.id.unit_fr_phone:
                        // Opens the dialer only for a non-blank Lxrdh. ACTION_DIAL pre-fills the
                        // number but does not place the call.
                        if (StringUtils.isNotBlank(shopInfo.getLxrdh())) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopInfo.getLxrdh()));
                            startActivity(callIntent);
                        }
                        break;
                }
            }
        });
        // The list loads at once only for users who get no picker: an orgCode longer than 9
        // characters, or the AREAMANAGER user type. Others start empty until a search or a pick
        // triggers a refresh. These locals shadow the fields that initArea fills.
        data = User.getUserDataForSharedPreferences(this);
        if (data != null){
            String orgCode=data.getOrgCode();
            String userType=data.getUserType();
            if (StringUtils.isNotBlank(orgCode) && orgCode.length()>9){
                refreshLayout.autoRefresh();
            }else if(SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)){
                refreshLayout.autoRefresh();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {   //刷新
                refreshLayout.autoRefresh();
            } else if (requestCode == 121 && data != null) {
                FGTOrgDataBean orgBean = (FGTOrgDataBean) data.getSerializableExtra("code");
                int launch_mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                // A missing launch_mode counts as MODE_DISTRICT. Only a village pick (MODE_AREA)
                // refreshes the list. District and town picks only reset the levels below them and
                // wait for a village.
                switch (launch_mode) {
                    case SelectedOrgItemActivity.MODE_DISTRICT:
                        // Picking the same district again changes nothing. A new district clears
                        // townCode and resets both lower labels but does not query.
                        if (!TextUtils.equals(districtCode, orgBean.getCode())) {
                            districtCode = orgBean.getCode();
                            selectmode = orgBean.getCode();
                            departmentCode = orgBean.getCode();
                            tv_district.setText(orgBean.getName());
                            tv_town.setText("乡镇街道");
                            townCode = "";
                            tv_area.setText("村居选择");
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_TOWN:
                        // A new town resets only the village label. The new townCode becomes the
                        // parent that handler_area passes on.
                        if (!TextUtils.equals(townCode, orgBean.getCode())) {
                            townCode = orgBean.getCode();
                            selectmode = orgBean.getCode();
                            departmentCode = orgBean.getCode();
                            tv_town.setText(orgBean.getName());
                            tv_area.setText("村居选择");
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_AREA:
                        // Example: picking village V1 sets selectmode to V1 and refreshes with
                        // departmentCode V1; picking V1 again is ignored; picking V2 refreshes
                        // again.
                        if (!TextUtils.equals(selectmode, orgBean.getCode())) {
                            selectmode = orgBean.getCode();
                            departmentCode = orgBean.getCode();
                            tv_area.setText(orgBean.getName());
                            refreshLayout.autoRefresh();
                        }
                        break;
                }
            }
        }

    }

    /**
     * Example: a 9-character orgCode sets townCode, labels the district from its first 6
     * characters and the town with the user's orgName, and ends with orgType "area". A 6-character
     * code sets districtCode and orgType "town". The three orgType checks run in order, so the
     * deepest non-blank code wins.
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
        // Codes longer than 9 characters, and blank codes, hide the picker row and leave every
        // level code null.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                // An unknown prefix gives null from getByKey, and the district label then keeps
                // its layout text.
                TzareaEnums areaEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (areaEnums != null) {
                    tv_district.setText(areaEnums.getValue());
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
            // Loads the child organisations of the seeded level so the selection list has data
            // before the user opens it.
            new Thread(new OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }

    }

    @Override
    public void handler_back(View v) {
        finish();
    }

    public void onSearchEvent(View v) {
        refreshLayout.autoRefresh();
    }

    /**
     * All three picker handlers are ignored while a refresh is running and need their parent code.
     * cityCode is set only from a 4-character orgCode, so the district picker opens only for those
     * users.
     */
    public void handler_district(View v){
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }
    public void handler_town(View v){
        if (refreshLayout.isRefreshing()) {
            return;
        }
        // districtCode comes from a 6-character orgCode or from an earlier district pick.
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }
    public void handler_area(View v){
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }
    /**
     * Handles a tap in the organisation list dialog. The view's tag holds an index into the list
     * that matches the current orgType.
     */
    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        int index = (int) view.getTag();
        switch (orgType) {
            case "area":
                FGTOrgDataBean bean1 = mAreaList.get(index);
                tv_area.setText(bean1.getName());
                if (!bean1.getCode().equals(selectmode)) {
                    selectmode = bean1.getCode();
                    departmentCode = bean1.getCode();
                    // autoRefresh calls onRefresh, which sets page to 1 before queryUnitListData
                    // runs.
                    page = 0;
                    refreshLayout.autoRefresh();
                }
                break;
            // Picking a town moves orgType to "area" and fetches that town's villages. The shop
            // list itself is not re-queried until a village is picked.
            case "town":
                FGTOrgDataBean bean2 = mTownList.get(index);
                tv_town.setText(bean2.getName()); // 切换乡镇街道  村居选择置空
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = bean2.getCode();
                selectmode = bean2.getCode();
                departmentCode = bean2.getCode();
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            // Picking a district clears both lower lists and moves orgType to "town", so the fetch
            // that follows loads that district's towns.
            case "district":
                FGTOrgDataBean bean = mDistrictList.get(index);
                tv_district.setText(bean.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                selectmode = bean.getCode();
                departmentCode = bean.getCode();
                districtCode = bean.getCode();
                new Thread(new OrgListThread()).start();
                break;
        }


    }

    /**
     * Reads orgType and the level codes when it runs, so callers set them before starting the
     * thread. It does nothing without a stored user id, and any exception is only printed.
     */
    protected class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata loginUser = getUserDataForSharedPreferences(mContext);
                if (loginUser != null) {
                    if (StringUtils.isNotBlank(loginUser.getUserid())) {
                        FGTOrgDataBean body = new FGTOrgDataBean();
                        if ("district".equals(orgType)) {
                            body.setCode(cityCode);
                        }
                        if ("town".equals(orgType)) {
                            body.setCode(districtCode);
                        }
                        if ("area".equals(orgType)) {
                            // userType is sent only when villages are requested.
                            body.setUserType(userType);
                            body.setCode(townCode);
                        }
                        // Builds the request for service code 200002 with body as its parameters.
                        StringBuilder str = createRequestParameter("200002", body);
                        String jsonString = HttpUtil.doPost(Constant.getHTTP_POST_URL(), str);
                        // Hands the raw response to orgListHandler, so the lists are changed on
                        // the handler's thread rather than on this worker.
                        handlerCallback(orgListHandler, jsonString);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created as a field while the activity is constructed, so it runs on the main thread where
     * orgType and the lists are also changed by taps.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String info = bundle.getString("result");
                    List<FGTOrgDataBean> list = (List<FGTOrgDataBean>) stringToJsonObject(info, new TypeToken<List<FGTOrgDataBean>>() {}.getType());
                    // A null or empty result leaves every list as it was.
                    if (ObjectUtil.isNotEmpty(list)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(list);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(list);
                        }
                        // Village results are appended; handler_list_item_select clears mAreaList
                        // before it fetches a new town's villages.
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(list);
                        }
                    }


                    break;
                // Code 300 carries a "msg" text, which is shown as a toast.
                case 300:
                    String msg1 = bundle.getString("msg");
                    toast(msg1);
                    break;
            }
        }
    };
/**
 * Sends the keyword as dpmc together with the department filter. The loading dialog shown here is
 * dismissed by the response handler on every response code.
 */
private void queryUnitListData() {
    LoadDialog.show(ShopCheckListActivity.this);
    Userdata user = getUserDataForSharedPreferences(mContext);
    Map<String, Object> params = new HashMap<>();
    params.put("dpmc", keyEdit.getText().toString());
    // Example: with no pick made, departmentCode is null and the user's orgCode is sent in its
    // place.
    if (StringUtils.isNotBlank(departmentCode)) {
        params.put("departmentCode", departmentCode);
    } else {
        params.put("departmentCode", user.getOrgCode());
    }
    startNetworkRequest("???", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle bundle = msg.getData();
                    LoadDialog.dismiss();
                    // page is already 1 for a pull-to-refresh and already incremented for a
                    // load-more, so it decides which spinner to stop. A failed load-more steps
                    // page back in the 300 branch.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                    switch (msg.what) {
                        case 200:
                            String info = bundle.getString("result");
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                // A response without "data" leaves the adapter, pageCount and
                                // load-more state unchanged.
                                if (jsonObject.has("data")) {
                                    List<ShopInfo> shopInfoList = (List<ShopInfo>) stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<ShopInfo>>() {
                                    }.getType());
                                    // Page 1 replaces the list, and later pages append, so adapter
                                    // positions keep matching earlier items.
                                    if (page == 1) {
                                        mAdapter.setData(shopInfoList);
                                    } else {
                                        mAdapter.addData(shopInfoList);
                                    }
                                    // Example: on page 3 with pageCount 3, load-more is switched
                                    // off; on page 2 it stays on.
                                    int pageCount = jsonObject.getInt("pageCount");
                                    if (page >= pageCount) {
                                        refreshLayout.setEnableLoadmore(false); //不能加载了
                                    } else {
                                        refreshLayout.setEnableLoadmore(true); //能加载下一页
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 300:
                            String msg1 = bundle.getString("msg");
                            toast(msg1);
                            // Undoes onLoadmore's increment so the next load-more asks for the
                            // same page again. A failed page 1 stays at 1.
                            if (page > 1) page--;
                            break;
                    }

                }
            }
    );
}
}
