/*
 * Shows a searchable, paged list of enterprises for the logged-in user's organization and lets the
 * user narrow it by district, town and village. The refresh layout drives loading: a pull or
 * autoRefresh resets page to 1 and a load-more increments it, and both call queryUnitListData,
 * whose handler replaces or appends adapter data and turns load-more on or off from pageCount.
 * initArea derives cityCode, districtCode or townCode from the length of the user's orgCode and
 * starts OrgListThread, which posts organization lists to orgListHandler. Picker results arrive in
 * onActivityResult and update departmentCode, the filter sent with every list query.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.UnitListAdapter;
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
 * @desc 企业列表
 */
public class UnitListActivity extends BaseActivity {

    UnitListActivity mContext = this;

    EditText keyEdit;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private TextView tv_area, tv_district, tv_town;
    UnitListAdapter mAdapter;//数据
    private LinearLayout ll_org;
    private Userdata data;
    private String userType;
    private String orgCode;
    private String cityCode;
    private String districtCode;
    private String townCode;
    /**
     * Organization filter sent with each list query; while it is blank, queryUnitListData falls
     * back to the logged-in user's own orgCode.
     */
    String departmentCode;
    /**
     * Holds the code of the most recent selection so repeated picks can be skipped;
     * handler_list_item_select also switches on it, expecting the literal values "district",
     * "town" or "area".
     */
    String selectmode = "";
    /**
     * Tells OrgListThread which parent code to query with and tells orgListHandler which list to
     * fill: "district", "town", "area", or empty when no level applies.
     */
    private String orgType = "";
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();//存放县级信息
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();//存放乡镇级信息
    /**
     * orgListHandler appends to this list instead of replacing it, so code that reloads villages
     * clears it first.
     */
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();//存放区域信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_list);
        BaseApplication.getInstance().addActivity(this);
        // initView runs first: it reads the stored user and may start the first list load, and
        // initArea then sets up the organization filter row and its codes.
        initView();
        initArea();
    }

    private void initView() {
        initTitle("企业查询");
        RelativeLayout view = findViewById(R.id.rl_top);
        WindowManager wm = this.getWindowManager();
        int wmWidth = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Keeps the header height at a 524:1920 ratio to the screen width using integer math, e.g.
        // a 1080-pixel width gives 1080*524/1920 = 294 pixels (294.75 truncated).
        int mheight = wmWidth * 524 / 1920;
        layoutParams.height = mheight;
        view.setLayoutParams(layoutParams);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        keyEdit = findViewById(R.id.et_keyword);
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard search key goes through the refresh layout, so onRefresh resets
                    // the page before the query runs.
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
                // Moves to the next page; if the request fails with status 300, the handler steps
                // page back so the same page is asked for again.
                page++;
                queryUnitListData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Returns to the first page and re-enables load-more, which may have been turned
                // off when the last page was reached.
                page = 1;
                refreshlayout.setEnableLoadmore(true);
                queryUnitListData();
            }
        });

        //初始化RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));
        mAdapter = new UnitListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(new UnitListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int position) {
                List<UnitInfo> unitInfoList = mAdapter.getUnitInfoList();
                UnitInfo unitInfo = unitInfoList.get(position);
                // Only the row itself and the phone field open the detail screen; clicks on any
                // other child view return without navigating.
                switch (view.getId()) {
                    case R.id.itemview:
                        break;
                    case R.id.unit_fr_phone:
                        //法人电话，拨号后继续打开详情
                        if (StringUtils.isNotBlank(unitInfo.getQyfrlxdh())) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + unitInfo.getQyfrlxdh()));
                            startActivity(intent);
                        }
                        break;
                    default:
                        return;
                }
                Intent intent = new Intent(mContext, UnitDetailActivity.class);
                intent.putExtra("data", unitInfo);
                startActivity(intent);

            }
        });
        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            String orgCode = data.getOrgCode();
            String userType = data.getUserType();
            //机构code长度大于9的用户，或者产业区域管理权限用户刷新列表
            if ((StringUtils.isNotBlank(orgCode) && orgCode.length() > 9) ||
                    SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                refreshLayout.autoRefresh();
            }
        }


    }

    private void queryUnitListData() {
        LoadDialog.show(mContext);
        Userdata data = getUserDataForSharedPreferences(mContext);
        Map<String, String> map = new HashMap<>();
        // Keyword from the search box; an empty box sends an empty qymc value.
        String key = keyEdit.getText().toString();
        map.put("qymc", key);
        if (StringUtils.isNotBlank(departmentCode)) {
            map.put("departmentCode", departmentCode);
        } else {
            //使用当前登录用户的机构code
            map.put("departmentCode", data.getOrgCode());
        }
        String toString = map.toString();
        Log.e("HTTP", "map = " + toString);
        // The response arrives on this Handler, and the refresh or load-more indicator is stopped
        // before the status is checked, so it ends on success and on failure alike.
        startNetworkRequest("014004", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                // page decides which indicator to stop: page 1 comes from onRefresh, and higher
                // pages come from onLoadmore.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.has("data")) {
                                String dataList = json.getString("data");
                                List<UnitInfo> list = (List<UnitInfo>) stringToJsonObject(dataList, new TypeToken<List<UnitInfo>>() {
                                }.getType());
                                // Page 1 replaces the adapter contents; later pages are appended
                                // after the rows already shown.
                                if (page == 1) {
                                    mAdapter.setData(list);
                                } else {
                                    mAdapter.addData(list);
                                }
                                int pageCount = json.getInt("pageCount");
                                //当前页大于或等于总页数时禁止加载更多，否则允许加载更多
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
                        String errMsg = bundle.getString("msg");
                        toast(errMsg);
                        // Undoes the increment from onLoadmore so the next load-more requests the
                        // failed page again; page 1 is left as is.
                        if (page > 1) page--;
                        break;
                }
            }
        });

    }

    private void initArea() {
        ll_org = findViewById(R.id.ll_org);
        tv_area = findViewById(R.id.tv_area);
        tv_district = findViewById(R.id.tv_district);
        tv_town = findViewById(R.id.tv_town);
        //获取当前登录用户信息
        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            //当前登录用户的机构orgCode
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }

        // Only organization codes of at most 9 characters get the filter row, and the code's
        // length sets the level: 4 is city, 6 is district, 9 is town. For example, a 9-character
        // code shows the district name looked up from its first 6 characters, stores townCode,
        // shows the org name as the town label and ends with orgType "area".
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                //市级
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                //县级
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                //获取县级机构
                String district = orgCode.substring(0, 6);
                TzareaEnums byKey = TzareaEnums.getByKey(district);
                if (byKey != null) {
                    tv_district.setText(byKey.getValue());
                }
            }
            if (orgCode.length() == 9) {
                //乡镇级
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }

            // The three codes need different exact lengths, so at most one of these assignments
            // applies; lengths 5, 7 or 8 leave orgType empty.
            if (StringUtils.isNotBlank(cityCode)) {
                //拥有台州区域权限，根据当前权限查询县级信息
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                //拥有台州区域权限和县级机构权限，根据当前权限查询乡镇机构信息
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                //拥有台州区域权限和乡镇级机构权限，根据当前权限查询行政村级机构信息
                orgType = "area";
            }
            // The organization list is fetched off the main thread; OrgListThread posts the result
            // to orgListHandler.
            new Thread(new OrgListThread()).start();

        } else {
            ll_org.setVisibility(View.GONE);
        }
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
        // Results with request code 121 carry the chosen FGTOrgDataBean under "code"; a cancelled
        // picker or a missing Intent changes nothing.
        if (requestCode == 121 && resultCode == RESULT_OK && data != null) {
            FGTOrgDataBean bean = (FGTOrgDataBean) data.getSerializableExtra("code");
            // The launch mode defaults to MODE_DISTRICT when the extra is absent.
            int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
            switch (launchMode) {
                case SelectedOrgItemActivity.MODE_DISTRICT:
                    //选择县级机构
                    if (!TextUtils.equals(districtCode, bean.getCode())) {
                        districtCode = selectmode = bean.getCode();
                        departmentCode = bean.getCode();
                        tv_district.setText(bean.getName());
                        tv_town.setText("乡镇街道");
                        townCode = "";
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_TOWN:
                    //选择乡镇级机构
                    if (!TextUtils.equals(townCode, bean.getCode())) {
                        townCode = selectmode = bean.getCode();
                        departmentCode = bean.getCode();
                        tv_town.setText(bean.getName());
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_AREA:
                    //选择区域
                    if (!TextUtils.equals(selectmode, bean.getCode())) {
                        departmentCode = selectmode = bean.getCode();
                        tv_area.setText(bean.getName());
                        refreshLayout.autoRefresh();
                    }
                    break;
            }
        }
    }

    public void handler_district(View view) {
        // Pickers do not open while a list refresh is running.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        // cityCode is set only for a 4-character orgCode, so only city-level users can open the
        // district picker.
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    public void handler_town(View view) {
        if (refreshLayout.isRefreshing()) {
            return;
        }
        // A district code comes from a 6-character orgCode or from a district selection; without
        // one, the town picker stays closed.
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }

    public void handler_area(View view) {
        if (refreshLayout.isRefreshing()) {
            return;
        }
        // townCode comes from a 9-character orgCode or from a town selection, and a district
        // change resets it to "", which closes the village picker again.
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }

    /***
     * 地区选择项点击监听事件
     *
     * @param v
     */
    public void handler_list_item_select(View v) {
        // The dialog closes first; the clicked view's tag holds the row's index in whichever list
        // matches selectmode.
        dialog_show_areaList.dismiss();
        int pos = (int) v.getTag();
        // Only the literal values "district", "town" and "area" act here; any other value, such as
        // a stored code, does nothing after the dialog closes.
        switch (selectmode) {
            case "district":
                //县级选择
                FGTOrgDataBean bean1 = mDistrictList.get(pos);
                tv_district.setText(bean1.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                // A new district makes the lower levels stale, so both lower lists are emptied
                // before the towns of the new district are fetched with orgType "town".
                mTownList.clear();
                mAreaList.clear();

                orgType = "town";
                departmentCode = bean1.getCode();
                selectmode = bean1.getCode();
                districtCode = bean1.getCode();
                new Thread(new OrgListThread()).start();
                break;
            case "town":
                //乡镇级选择
                FGTOrgDataBean bean2 = mTownList.get(pos);
                tv_town.setText(bean2.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = bean2.getCode();
                departmentCode = bean2.getCode();
                selectmode = bean2.getCode();

                // Cleared here because orgListHandler appends village results instead of replacing
                // them.
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            case "area":
                //村居级选择
                FGTOrgDataBean bean3 = mAreaList.get(pos);
                tv_area.setText(bean3.getName());
                if (!bean3.getCode().equals(selectmode)) {
                    selectmode = bean3.getCode();
                    departmentCode = bean3.getCode();
                    // Resets page, and autoRefresh then goes through onRefresh, which sets page to
                    // 1 before querying.
                    page = 0;
                    refreshLayout.autoRefresh();
                }
                break;
        }


    }

    /**
     * Fetches one organization level on a worker thread by posting request "200002" with a bean
     * whose code is the parent of the level named by orgType, then hands the raw response to
     * handlerCallback with orgListHandler.
     */
    protected class OrgListThread implements Runnable {

        @Override
        public void run() {
            try {
                //获取当前登录用户的数据
                Userdata data = getUserDataForSharedPreferences(mContext);
                // With no stored user or a blank user id, the fetch ends without sending anything
                // to the handler.
                if (data == null || StringUtils.isBlank(data.getUserid())) {
                    return ;
                }
                FGTOrgDataBean bean = new FGTOrgDataBean();
                if ("district".equals(orgType)) {
                    //市级级用户查询县级信息
                    bean.setCode(cityCode);
                }
                if ("town".equals(orgType)) {
                    //县级级用户查询乡镇级信息
                    bean.setCode(districtCode);
                }
                // Only the village query also sends the user type; with an empty orgType, the bean
                // goes out with no code set.
                if ("area".equals(orgType)) {
                    //乡镇级用户查询行政村级信息
                    bean.setUserType(userType);
                    bean.setCode(townCode);
                }
                StringBuilder builder = createRequestParameter("200002", bean);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                handlerCallback(orgListHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created as a field of the activity, so it handles messages on the main thread; status 200
     * fills the list that matches orgType, and status 300 shows the server message.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    List<FGTOrgDataBean> list = (List<FGTOrgDataBean>) stringToJsonObject(result, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    // The lists change only when ObjectUtil reports the parsed result as
                    // non-empty.
                    if (ObjectUtil.isNotEmpty(list)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(list);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(list);
                        }
                        // Village results are added to what is already there; the selection code
                        // clears mAreaList before it starts a new village fetch.
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(list);
                        }

                    }
                    break;
                case 300:
                    String msg1 = bundle.getString("msg");
                    toast(msg1);
                    break;
            }
        }
    };
}
