/*
 * Shows a paged list of houses filtered by an address keyword and an organisation code, and sends
 * a tapped house with the incoming eid to House2QuaterBindActivity; a successful bind closes this
 * screen with RESULT_OK too. onCreate first builds the list and pull-to-refresh in initView, then
 * the district/town/area selector in initArea. initArea picks the starting level from the length
 * of the stored user org code and loads the child org list on a worker thread, whose result
 * arrives in orgListHandler. Picks returned to onActivityResult update the shared level codes and
 * departmentCode. queryUnitListData then sends departmentCode, the keyword and the current page.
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
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.House2QuaterListAdapter;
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
 * 房屋列表
 */
public class House2QuaterListActivity extends BaseActivity {
    /**
     * Keeps a reference to the activity so the anonymous listeners, handlers and OrgListThread can
     * pass it where an inner `this` would be a different object.
     */
    House2QuaterListActivity mContext = this;

    private LinearLayout ll_org;
    private TextView tv_area, tv_district, tv_town;
    /**
     * cityCode, districtCode and townCode are the parent codes for the three selector levels, and
     * each handler_* method opens its picker only when its parent code is non-blank. orgCode and
     * userType are copied from the stored user data in initArea.
     */
    private String cityCode, districtCode, townCode, orgCode, userType;
    private Userdata data;
    RecyclerView recyclerView;
    House2QuaterListAdapter mAdapter;
    SmartRefreshLayout refreshLayout;
    EditText keyEdit;
    /**
     * Arrives in the launching intent and is forwarded unchanged to the bind screen for each
     * tapped house.
     */
    String eid;

    /**
     * When non-blank, departmentCode replaces the user's own org code as the list filter.
     * selectmode is set to the same last-picked code, and new area picks are compared with it to
     * skip reloading an unchanged choice.
     */
    String selectmode = "", departmentCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_list);
        eid = getIntent().getStringExtra("eid");
        BaseApplication.getInstance().addActivity(this);

        initView();
        initArea();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the bind screen; a successful bind closes this list and reports
        // RESULT_OK to whoever opened it.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 121 && resultCode == RESULT_OK && data != null) {
            FGTOrgDataBean item = (FGTOrgDataBean) data.getSerializableExtra("code");
            int launch_mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);

            switch (launch_mode) {
                case SelectedOrgItemActivity.MODE_DISTRICT://市地区
                    // A new district invalidates any town: townCode is emptied so handler_area
                    // stays inactive until a town is picked, and both lower labels return to their
                    // prompts. The house list itself is not reloaded here.
                    if (!TextUtils.equals(districtCode, item.getCode())) {
                        districtCode = selectmode = departmentCode = item.getCode();
                        tv_district.setText(item.getName());
                        tv_town.setText("乡镇街道");
                        townCode = "";
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_TOWN://乡镇街道
                    // A new town only resets the area label, and its code becomes the parent for
                    // the next area picker.
                    if (!TextUtils.equals(townCode, item.getCode())) {
                        townCode = selectmode = departmentCode = item.getCode();
                        tv_town.setText(item.getName());
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_AREA://村居
                    // Only an area pick reloads the list, and only when its code differs from the
                    // current selection, so picking the same area again does nothing.
                    if (!TextUtils.equals(selectmode, item.getCode())) {
                        selectmode = departmentCode = item.getCode();
                        tv_area.setText(item.getName());
                        refreshLayout.autoRefresh();
                    }
                    break;
            }
        }
    }

    private void initView() {
        initTitle("房屋列表");
        RelativeLayout rl_top = findViewById(R.id.rl_top);
        // The header height keeps a 524:1920 ratio to the screen width; for a screen 1080 pixels
        // wide, 1080 * 524 / 1920 truncates to 294 pixels.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
        linearParams.height = screenWidth * 524 / 1920;
        rl_top.setLayoutParams(linearParams);


        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);

        keyEdit = findViewById(R.id.et_keyword);
        // The keyboard's search action starts the same refresh as a pull, so the keyword is read
        // from the field at query time rather than stored.
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull always restarts at page 1 and re-enables load-more, which the response
                // handler may switch off again once the last page is reached.
                page = 1;
                refreshlayout.setEnableLoadmore(true);
                queryUnitListData();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is incremented before the request, and a 300 response decrements it again
                // so the next load-more retries the same page.
                page++;
                queryUnitListData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter = new House2QuaterListAdapter(this));
        mAdapter.setClickListener(new UnitListAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int position) {
                // position indexes the adapter's current list, so the house passed on is the row
                // as shown, including appended pages.
                HouseDetail houseDetail = mAdapter.getUnitInfoList().get(position);
                Intent intent = new Intent(mContext, House2QuaterBindActivity.class);
                intent.putExtra("eid", eid);
                intent.putExtra("house", houseDetail);
                startActivityForResult(intent, 0);
            }
        });

        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            String orgCode = data.getOrgCode();
            String userType = data.getUserType();

            // Users whose org code is longer than nine characters, or who have the area-manager
            // type, get the list loaded at once. Others load it only by picking an area or by
            // searching.
            if ((StringUtils.isNotBlank(orgCode) && orgCode.length() > 9)
                    || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType))
                refreshLayout.autoRefresh();
        }
    }

    //获取列表
    private void queryUnitListData() {
        // The loading dialog is dismissed at the start of every response, whatever its status.
        LoadDialog.show(this);
        Userdata data = getUserDataForSharedPreferences(mContext);


        Map<String, String> unitInfo = new HashMap<>();
        unitInfo.put("address", keyEdit.getText().toString());

        // Until a level has been picked in the selector, the filter falls back to the user's
        // stored org code.
        if (StringUtils.isNotBlank(departmentCode))
            unitInfo.put("departmentCode", departmentCode);
        else
            unitInfo.put("departmentCode", data.getOrgCode());

        startNetworkRequest("014044", unitInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                LoadDialog.dismiss();

                // page decides which animation to stop, so it matches the pull or load-more that
                // started this request.
                if (page == 1) refreshLayout.finishRefresh();
                else
                    refreshLayout.finishLoadmore();

                switch (msg.what) {
                    case 200:
                        String houseInfo = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(houseInfo);
                            // A response without "data" leaves the adapter and the load-more state
                            // untouched.
                            if (jsonObject.has("data")) {
                                String jsonData = jsonObject.getString("data");
                                List<HouseDetail> unitInfoList = (List<HouseDetail>) stringToJsonObject(jsonData, new TypeToken<List<HouseDetail>>() {
                                }.getType());

                                if (page == 1)
                                    mAdapter.setData(unitInfoList);
                                else
                                    mAdapter.addData(unitInfoList);

                                // Load-more stays on while pages remain: with pageCount 3, page 2
                                // keeps it on and page 3 turns it off. A missing pageCount throws
                                // JSONException after the rows were already applied, and the catch
                                // below handles it.
                                int pageCount = jsonObject.getInt("pageCount");
                                if (page >= pageCount)
                                    refreshLayout.setEnableLoadmore(false);
                                else refreshLayout.setEnableLoadmore(true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        // The rollback happens only above page 1, so page never drops below 1
                        // here.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }

    //==============================地区===============================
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

        // A code of nine characters or fewer shows the selector, and its length picks the level: 4
        // is a city, 6 a district and 9 a town. Blank or longer codes hide it.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);

            if (orgCode.length() == 4)
                cityCode = orgCode;

            if (orgCode.length() == 6)
                districtCode = orgCode;

            // The district label is looked up in TzareaEnums by the first six characters, so a
            // nine-character town code also names its district.
            if (orgCode.length() >= 6) {
                TzareaEnums tzareaEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (tzareaEnums != null)
                    tv_district.setText(tzareaEnums.getValue());
            }

            if (orgCode.length() == 9)
                townCode = orgCode;

            if (orgCode.length() >= 9)
                tv_town.setText(data.getOrgName());

            // The checks run from city to town, so the most specific code decides orgType, which
            // names the child level to fetch. For example, a six-character code gives "town", and
            // the thread then requests the towns under that district. Lengths such as 5, 7 or 8
            // set no code and leave orgType empty.
            if (StringUtils.isNotBlank(cityCode))
                orgType = "district";
            if (StringUtils.isNotBlank(districtCode))
                orgType = "town";
            if (StringUtils.isNotBlank(townCode))
                orgType = "area";

            new Thread(new OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    @Override
    public void handler_back(View view) {
        finish();
    }

    /**
     * The tapped view's tag must hold the phone number. The number is opened in the dialer rather
     * than called, and a blank tag does nothing.
     */
    public void handler_mobile(View view) {
        Object tag = view.getTag();
        String phone = (String) tag;
        if (StringUtils.isNotBlank(phone)) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    public void onSearchEvent(View view) {
        refreshLayout.autoRefresh();
    }

    public void handler_district(View view) {
        // Each picker is ignored while a refresh runs and needs the code of the level above it. A
        // four-character city code enables only the district picker until a district is chosen.
        if (refreshLayout.isRefreshing()) return;
        if (StringUtils.isNotBlank(cityCode))
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
    }

    public void handler_town(View view) {
        if (refreshLayout.isRefreshing()) return;
        if (StringUtils.isNotBlank(districtCode))
            SelectedOrgItemActivity.launchTown(this, districtCode);
    }

    public void handler_area(View view) {
        if (refreshLayout.isRefreshing()) return;
        if (StringUtils.isNotBlank(townCode))
            SelectedOrgItemActivity.launchArea(this, townCode);
    }

    /**
     * Names the level whose children the next OrgListThread fetches, and also the list
     * orgListHandler stores the reply in. It is read when the response arrives, not when the
     * request was sent.
     */
    private String orgType = "";
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();// 市 - 区
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();//  区 - 镇
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();//  镇 - 村居

    /**
     * Receives OrgListThread results: status 200 carries the org list as JSON under "result", and
     * 300 carries a message under "msg".
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    String orgResult = data.getString("result");
                    List<FGTOrgDataBean> orgList = (List<FGTOrgDataBean>) stringToJsonObject(orgResult, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    // An empty or unparsed list leaves the stored lists as they were. The district
                    // and town lists are replaced, while the area list is appended to and relies
                    // on the selection code below clearing it first.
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
                    String msgs = data.getString("msg");
                    toast(msgs);
                    break;
            }
        }
    };

    //地区点判断
    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();

        // The tapped row's tag holds its index into the list for the level being chosen.
        int position = (int) view.getTag();
        FGTOrgDataBean bean;

        // Choosing a district clears both lower lists and fetches its towns. Choosing a town
        // clears the areas and fetches them. Choosing an area reloads the houses only if the code
        // changed.
        switch (selectmode) {
            case "district"://市-区
                bean = mDistrictList.get(position);
                tv_district.setText(bean.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");

                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                selectmode = departmentCode = bean.getCode();
                districtCode = bean.getCode();

                new Thread(new OrgListThread()).start();
                break;
            case "town"://区-镇
                bean = mTownList.get(position);
                tv_town.setText(bean.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                selectmode = departmentCode = townCode = bean.getCode();

                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            case "area"://镇-村
                bean = mAreaList.get(position);
                tv_area.setText(bean.getName());

                if (!bean.getCode().equals(selectmode)) {
                    selectmode = departmentCode = bean.getCode();
                    // The refresh callback sets page to 1 before querying, so this value is
                    // overwritten before the request is built.
                    page = 0;
                    refreshLayout.autoRefresh();
                }
                break;
        }
    }

    protected class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                // Nothing is requested without a stored user id. Any exception is only printed, so
                // the handler gets no message and the lists keep their previous contents.
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {


                    FGTOrgDataBean area = new FGTOrgDataBean();
                    if ("district".equals(orgType))
                        area.setCode(cityCode);
                    if ("town".equals(orgType))
                        area.setCode(districtCode);
                    // Only the area request carries the user type along with the town code.
                    if ("area".equals(orgType)) {
                        area.setUserType(userType);
                        area.setCode(townCode);
                    }
                    // The request is built under code "200002" from the bean's fields and posted
                    // to the shared endpoint. handlerCallback then passes the raw result to
                    // orgListHandler.
                    StringBuilder info = createRequestParameter("200002", area);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), info);
                    handlerCallback(orgListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
