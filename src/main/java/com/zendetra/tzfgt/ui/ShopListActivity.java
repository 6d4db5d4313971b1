/*
 * Shows a searchable, paged list of shops, filtered by an administrative-division code taken from
 * the logged-in user or picked through district, town and village selectors. Pull-to-refresh,
 * load-more, the search key and the selectors all end in queryUnitListData, which posts request
 * "016001" and either replaces or extends the adapter depending on the shared page counter. When
 * the user's orgCode is 9 characters or shorter, initArea fixes the starting level in orgType and
 * runs OrgListThread, whose result orgListHandler stores in one of the three lists. Picks come
 * back through onActivityResult or handler_list_item_select, which rewrite the cached codes and
 * departmentCode.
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

public class ShopListActivity extends BaseActivity {
    /**
     * Kept so anonymous handlers and the inner thread class can pass this activity as a Context.
     */
    ShopListActivity mContext = this;
    EditText keyEdit;
    RecyclerView recyclerView;
    ShopListAdapter mAdapter;
    SmartRefreshLayout refreshLayout;
    /**
     * Division code sent as the list filter; while blank, queryUnitListData falls back to the
     * stored user's orgCode.
     */
    String departmentCode;

    /**
     * Holds the code of the most recent pick at any level, and is compared with incoming codes so
     * a repeat pick of the same village causes no reload.
     */
    String selectmode = "";
    /**
     * Chooses which child list OrgListThread requests and which list orgListHandler fills:
     * "district", "town" or "area".
     */
    private String orgType = "";
    private LinearLayout ll_org;
    private String cityCode;
    private String districtCode;
    private String townCode;
    private String orgCode;
    private String userType;
    private TextView tv_area;
    private TextView tv_district;
    private TextView tv_town;
    private Userdata data;
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_list);
        //将本 Activity 加入 Activity 堆栈
        BaseApplication.getInstance().addActivity(this);
        initView();
        initArea();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the shop detail screen, so an OK result reloads the list from
        // page 1.
        if (resultCode == RESULT_OK && requestCode == 0) {
            refreshLayout.autoRefresh();
        } else if (requestCode == 121 && resultCode == RESULT_OK) {
            if (data != null) {
                FGTOrgDataBean selectedResultData = (FGTOrgDataBean) data.getSerializableExtra("code");
                // A missing launch_mode is handled as a district pick.
                int launchType = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                switch (launchType) {
                    case SelectedOrgItemActivity.MODE_DISTRICT:
                        // Only a changed district resets the lower levels; the list is not
                        // reloaded here, so the new departmentCode takes effect on the next search
                        // or refresh.
                        if (!TextUtils.equals(districtCode, selectedResultData.getCode())) {
                            districtCode = selectedResultData.getCode();
                            selectmode = districtCode;
                            departmentCode = districtCode;
                            tv_district.setText(selectedResultData.getName());
                            tv_town.setText("乡镇街道");
                            // Clearing townCode makes handler_area do nothing until a town is
                            // picked under the new district.
                            townCode = "";
                            tv_area.setText("村居选择");
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_TOWN:
                        if (!TextUtils.equals(townCode, selectedResultData.getCode())) {
                            townCode = selectedResultData.getCode();
                            selectmode = townCode;
                            departmentCode = townCode;
                            tv_town.setText(selectedResultData.getName());
                            tv_area.setText("村居选择");
                        }
                        break;
                    // Only a village pick reloads the list at once.
                    case SelectedOrgItemActivity.MODE_AREA:
                        if (!TextUtils.equals(selectmode, selectedResultData.getCode())) {
                            selectmode = selectedResultData.getCode();
                            departmentCode = selectmode;
                            tv_area.setText(selectedResultData.getName());
                            refreshLayout.autoRefresh();
                        }
                        break;
                }

            }
        }
    }

    private void initView() {
        initTitle("店铺查询");

        //top layout
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // Sets the banner height to the screen width scaled by 524/1920; a 1080-pixel-wide screen
        // gives 1080*524/1920 = 294 after integer division.
        final int widths = this.getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
        layout.height = widths * 524 / 1920;
        rl_top.setLayoutParams(layout);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        keyEdit = (EditText) findViewById(R.id.et_keyword);
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a reload; returning false for other
                // actions leaves them to the default handling.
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
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts again at page 1 and re-enables load-more, which the last page
                // of an earlier query may have switched off.
                page = 1;
                refreshLayout.setEnableLoadmore(true);
                queryUnitListData();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; a failed response (case 300) steps it
                // back.
                page++;
                queryUnitListData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter = new ShopListAdapter(this));
        mAdapter.setClickListener(new ShopListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View childView, int position) {
                // The position indexes the adapter's current list, so it matches the rows shown
                // after setData or addData.
                ShopInfo unitInfo = mAdapter.getUnitInfoList().get(position);
                switch (childView.getId()) {
                    case R.id.unit_fr_phone: { //拨打电话
                        // The dialer opens only when the contact phone is non-blank.
                        if (StringUtils.isNotBlank(unitInfo.getLxrdh()))
                        {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + unitInfo.getLxrdh()));
                            startActivity(intent);
                        }
                        break;
                    }
                    case R.id.itemview: //店铺详情
                    {
                        Intent intent = new Intent(mContext, ShopDetailActivity.class);
                        intent.putExtra("data", unitInfo);
                        // Uses request code 0 so that an OK result from the detail screen triggers
                        // the refresh in onActivityResult.
                        startActivityForResult(intent, 0);
                        break;
                    }
                }
            }
        });

        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            String orgCode = data.getOrgCode();
            String userType = data.getUserType();
            // The list loads on its own only for an orgCode longer than 9 characters or an
            // area-manager user; others must search or pick a division first.
            if ((StringUtils.isNotBlank(orgCode) && orgCode.length() > 9) ||
                    SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                refreshLayout.autoRefresh();
            }
        }
    }

    private void queryUnitListData() {
        LoadDialog.show(this);
        Userdata data = getUserDataForSharedPreferences(mContext);
        Map<String, String> map = new HashMap<>();
        // The keyword is sent as typed, including an empty string.
        map.put("dpmc", keyEdit.getText().toString());
        if (StringUtils.isNotBlank(departmentCode)) {
            map.put("departmentCode", departmentCode);
        } else {
            map.put("departmentCode", data.getOrgCode());
        }

        startNetworkRequest("016001", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle mBundle = msg.getData();
                LoadDialog.dismiss();
                // Ends whichever spinner is running before the result is read, so both success and
                // failure stop it; page 1 means a refresh, anything else a load-more.
                if (page == 1) refreshLayout.finishRefresh();
                else refreshLayout.finishLoadmore();
                switch (msg.what) {
                    case 200:
                        String result = mBundle.getString("result");
                        try {
                            //确定渲染所需的JSONObject部分
                            JSONObject json = new JSONObject(result);
                            // A response without "data" changes neither the adapter nor the
                            // load-more state.
                            if (json.has("data")) {
                                List<ShopInfo> list = (List<ShopInfo>) stringToJsonObject(json.getString("data"), new TypeToken<List<ShopInfo>>() {
                                }.getType());
                                //判断是第一页还是下一页
                                if (page == 1) mAdapter.setData(list);
                                else mAdapter.addData(list);
                                // Load-more is off once the current page reaches the total, for
                                // example page 3 of pageCount 3, and stays on for page 2 of 3.
                                int pageCount = json.getInt("pageCount");    //获取总页码
                                //判断总页数是否大于当前页，若无则不允许上拉加载
                                if (page >= pageCount) refreshLayout.setEnableLoadmore(false);
                                else refreshLayout.setEnableLoadmore(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(mBundle.getString("msg"));
                        // Undoes the increment from onLoadmore so the next pull asks for the same
                        // page; page 1 is left as is.
                        if (page > 1) page--;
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
        // Selectors are shown only for codes of at most 9 characters; longer codes hide them and
        // use the code directly as the filter.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            // Any code of 6 or more characters labels the district from its first 6 characters;
            // for a 9-character code the town label comes from the user's org name.
            if (orgCode.length() >= 6) {
                TzareaEnums city = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (city != null) {
                    tv_district.setText(city.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }

            // These checks run from broadest to narrowest, so the last code set wins: a
            // 4-character code gives "district", 6 gives "town", 9 gives "area", and lengths 5, 7
            // or 8 leave orgType empty.
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }
            // The division list is fetched off the UI thread; results reach the lists only through
            // orgListHandler.
            new Thread(new OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    @Override
    public void handler_back(View v) {
        finish();
    }

    public void onSearchEvent(View view) {
        refreshLayout.autoRefresh();
    }

    //----- 选择区划 start ---------
    protected class OrgListThread implements Runnable {
        @Override
        public void run() {
            // Sends nothing unless stored user data with a non-blank user id exists; any exception
            // is printed and no message reaches the user.
            try {
                Userdata userData = getUserDataForSharedPreferences(mContext);
                if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
                    FGTOrgDataBean orgDataBean = new FGTOrgDataBean();
                    // The request carries the parent code for the level in orgType; the village
                    // level also sends the user type, and an empty orgType sends a bean with no
                    // code set.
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
                    StringBuilder request = createRequestParameter("200002", orgDataBean);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), request);
                    // The raw response is handed to handlerCallback together with orgListHandler,
                    // which parses and stores it.
                    handlerCallback(orgListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread, so the three lists are only changed here and in the selection
     * handlers.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle mBundle = msg.getData();
            switch (msg.what) {
                case 200: // 成功
                    String result = mBundle.getString("result");
                    List<FGTOrgDataBean> orgDataBeanList = (List<FGTOrgDataBean>) BaseActivity.stringToJsonObject(result,
                            new TypeToken<List<FGTOrgDataBean>>() {
                            }.getType());
                    // An empty or unparsable result keeps whatever list was loaded before.
                    if (ObjectUtil.isNotEmpty(orgDataBeanList)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(orgDataBeanList);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(orgDataBeanList);
                        }
                        if ("area".equals(orgType)) {
                            // The village list is appended rather than replaced; it is cleared
                            // beforehand by handler_list_item_select when a new town or district
                            // is picked.
                            mAreaList.addAll(orgDataBeanList);
                        }
                    }
                    break;
                case 300: // 失败
                    String msg2 = mBundle.getString("msg");
                    toast(msg2);
                    break;
            }
        }
    };

    public void handler_district(View view) {
        // Taps are ignored during a refresh; a selector opens only when its parent code is known,
        // so the district picker needs a 4-character orgCode.
        if (refreshLayout.isRefreshing())
            return;
        if (StringUtils.isNotBlank(cityCode))
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
    }

    public void handler_town(View view) {
        if (refreshLayout.isRefreshing())
            return;
        if (StringUtils.isNotBlank(districtCode))
            SelectedOrgItemActivity.launchTown(this, districtCode);
    }

    public void handler_area(View view) {
        if (refreshLayout.isRefreshing())
            return;
        if (StringUtils.isNotBlank(townCode))
            SelectedOrgItemActivity.launchArea(this, townCode);
    }

    /**
     * The row position is read from the tapped view's tag, and the branch taken depends on the
     * string in selectmode.
     */
    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        int selectedPosition = (Integer) view.getTag();
        switch (selectmode) {
            case "district":
                FGTOrgDataBean district = mDistrictList.get(selectedPosition);
                tv_district.setText(district.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                mTownList.clear();
                mAreaList.clear();
                // Moving orgType down one level makes the thread started below fetch the towns of
                // the picked district.
                orgType = "town";
                selectmode = district.getCode();
                departmentCode = selectmode;
                districtCode = district.getCode();
                new Thread(new OrgListThread()).start();
                break;
            case "town":
                FGTOrgDataBean town = mTownList.get(selectedPosition);
                tv_town.setText(town.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = town.getCode();
                selectmode = town.getCode();
                departmentCode = selectmode;
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            case "area":
                FGTOrgDataBean area = mAreaList.get(selectedPosition);
                tv_area.setText(area.getName());
                // Picking the same village again does nothing; a new one sets page to 0, and the
                // refresh's onRefresh then sets it to 1 before querying.
                if (!area.getCode().equals(selectmode)) {
                    selectmode = area.getCode();
                    departmentCode = selectmode;
                    page = 0;
                    refreshLayout.autoRefresh();
                }
                break;
        }
    }
    //----- 选择区划 end ---------
}
