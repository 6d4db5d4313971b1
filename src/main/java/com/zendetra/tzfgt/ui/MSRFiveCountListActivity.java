/*
 * Shows a paged, searchable list of MSRInfoBean records for one organisation code, with a
 * district, town and village picker that narrows the query. The shared field departmentCode is the
 * filter. It is set from the launching intent, from picker results in onActivityResult or
 * handler_list_item_select, and read by queryList whenever SmartRefreshLayout fires a refresh or
 * load-more. Row buttons mark a record as no longer reminded, open its house detail, open the face
 * list, or start registration. Registration chains three requests and then starts
 * LGTCheckInActivity for result 1, and an OK result from it reloads the list. Organisation lists
 * are fetched on a worker thread and delivered through orgListHandler into the list that matches
 * orgType.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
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
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.MSRInfoBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MSRFiveCountListActivity extends BaseActivity {
    SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRecyclerView;
    ItemAdapter mAdapter;

    private Activity mContext;
    private EditText ed_keyword;
    private Userdata data;
    private HouseDetail mHouseDetail;
    LGTCheckInBean lgtCheckInBean;
    String houseId;
    MSRInfoBean currentBean;
    /**
     * Holds the most recently picked organisation code, or is compared against the level names
     * "district", "town" and "area" in handler_list_item_select; it starts empty.
     */
    String selectmode = "";

    private LinearLayout ll_org;
    private TextView tv_area;
    private TextView tv_district;//区县
    private TextView tv_town;//乡镇街道
    /**
     * Sent as orgCode by queryList; when blank, queryList falls back to the logged-in user's own
     * organisation code.
     */
    String departmentCode;//  需要请求的id
    private String cityCode;// 市
    private String districtCode;// 区
    private String townCode;// 镇
    private String orgCode;// 组织id
    private String userType;
    /**
     * Names the level that OrgListThread requests children for and that orgListHandler fills; set
     * in initArea and handler_list_item_select.
     */
    private String orgType = "";
    /**
     * Child organisation lists for the three picker levels, filled by orgListHandler and indexed
     * by row position in handler_list_item_select.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 equals the 0x01 used by houseDetailHandler when starting
        // LGTCheckInActivity, so a completed check-in reloads the list from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            mSmartRefreshLayout.autoRefresh();
        } else if (requestCode == 121 && resultCode == Activity.RESULT_OK && data != null) {
            FGTOrgDataBean orgDataBean = (FGTOrgDataBean) data.getSerializableExtra("code");
            int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
            switch (launchMode) {
                case SelectedOrgItemActivity.MODE_DISTRICT:// 区县
                    // Only a changed district resets state. It clears townCode and restores the
                    // town and village labels, but does not reload; the list reloads only after a
                    // village pick or a search.
                    if (!TextUtils.equals(districtCode, orgDataBean.getCode())) {
                        districtCode = orgDataBean.getCode();
                        selectmode = districtCode;
                        departmentCode = districtCode;
                        tv_district.setText(orgDataBean.getName());
                        tv_town.setText("乡镇街道");
                        townCode = "";
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_TOWN:// 乡镇
                    // A new town restores the village label but keeps the district, and also does
                    // not reload the list.
                    if (!TextUtils.equals(townCode, orgDataBean.getCode())) {
                        townCode = orgDataBean.getCode();
                        selectmode = townCode;
                        departmentCode = townCode;
                        tv_town.setText(orgDataBean.getName());
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_AREA:// 村居
                    // selectmode holds the last code picked at any level, so picking the village
                    // that is already current does nothing, while a new one reloads the list.
                    if (!TextUtils.equals(selectmode, orgDataBean.getCode())) {
                        selectmode = orgDataBean.getCode();
                        departmentCode = selectmode;
                        tv_area.setText(orgDataBean.getName());
                        mSmartRefreshLayout.autoRefresh();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msr_five_count_list);
        mContext = this;
        // When the caller passes an org code, initView hides the picker and loads the list at
        // once.
        departmentCode = getIntent().getStringExtra("orgCode");
        // initArea must run before initView, because initView may hide ll_org, which only initArea
        // looks up; reversing them would dereference a null view.
        initArea();
        initView();
    }

    private void initView() {
        initTitle("陌生人");
        mSmartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more advances the page before querying; queryList steps it back if the
                // server reports failure.
                page++;
                queryList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets to page 1, so queryList replaces the adapter data rather than
                // appending.
                page = 1;
                queryList();
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter = new ItemAdapter());
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Kept in a field so the confirm dialog's callback and houseDetailHandler, which
                // run later, can still read the tapped record.
                currentBean = (MSRInfoBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_not_report://不再提醒
                        new AlertDialog.Builder(mContext)
                                .setTitle("确定设置不再提醒吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (currentBean == null) return;
                                        noReport(currentBean);
                                    }
                                })
                                .create().show();
                        break;
                    case R.id.tv_modify://登记
                        onModifyEvent(currentBean);
                        break;
                    case R.id.itemview://人脸比对
                        // The face list is opened with the record's id as countId.
                        Intent intent = new Intent(mContext, FaceList2Activity.class);
                        intent.putExtra("countId", currentBean.getId());
                        startActivity(intent);
                        break;
                    case R.id.tv_go2room:
                        onGo2RoomEvent(currentBean);
                        break;
                }
            }
        });
        userdata = getUserDataForSharedPreferences(mContext);
        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        userdata = getUserDataForSharedPreferences(mContext);
        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        // The search key on the soft keyboard triggers a refresh, which rereads the keyword and
        // restarts at page 1.
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSmartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        // With no org code from the intent, the list loads automatically only when the user's org
        // code is longer than 9 characters or the user type is AREAMANAGER. Because && binds
        // tighter than ||, a 6-character district code with another user type loads nothing until
        // a pick or a search.
        if (TextUtils.isEmpty(departmentCode)) {
            data = User.getUserDataForSharedPreferences(this);
            if (data != null) {
                String departCode = data.getOrgCode();
                String userType = data.getUserType();
                if (StringUtils.isNotBlank(departCode) && departCode.length() > 9
                        || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                    mSmartRefreshLayout.autoRefresh();
                }
            }
        } else {
            ll_org.setVisibility(View.GONE);
            mSmartRefreshLayout.autoRefresh();
        }
    }

    public void onSearchEvent(View view) {
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * Requests house 400002 by the record's houseId and opens ActivityHouseDetail with the parsed
     * HouseDetail; a 300 reply shows the server message. The loading dialog is dismissed on every
     * reply before branching.
     */
    public void onGo2RoomEvent(MSRInfoBean bean) {
        if (bean == null) return;
        LoadDialog.show(this);
        Map<String, Object> map = new HashMap<>();
        map.put("id", bean.getHouseId());
        startNetworkRequest("400002", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        Type type = new TypeToken<HouseDetail>() {
                        }.getType();
                        HouseDetail data = (HouseDetail) stringToJsonObject(result, type);
                        Bundle lunchBundle = new Bundle();
                        lunchBundle.putSerializable("data", data);
                        Intent intent = new Intent(mContext, ActivityHouseDetail.class);
                        intent.putExtras(lunchBundle);
                        startActivity(intent);
                        break;
                    case 300:
                        String msg1 = bundle.getString("msg");
                        toast(msg1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 登记数据  用于登记
     */
    public void onModifyEvent(MSRInfoBean currentBean) {
        // Registration needs lpwId. The id check below only gates the request, and lpwId is what
        // is sent as id to 007032.
        if (currentBean == null) return;
        if (TextUtils.isEmpty(currentBean.getLpwId())) {
            toast("当前人员无法登记");
            return;
        }
        LoadDialog.show(mContext);
        Map<String, Object> map = new HashMap<>();
        if (StringUtils.isNotBlank(currentBean.getId())) {
            map.put("id", currentBean.getLpwId());
            // 获取LGT详情数据
            startNetworkRequest("007032", map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    switch (msg.what) {
                        case 200:
                            String data = bundle.getString("result");
                            Type type = new TypeToken<LGTCheckInBean>() {
                            }.getType();
                            lgtCheckInBean = (LGTCheckInBean) stringToJsonObject(data, type);
                            // A reply that parses to null ends the flow here. Otherwise houseId is
                            // stored for HouseDetailThread, and the loading dialog stays up until
                            // houseDetailHandler dismisses it.
                            if (lgtCheckInBean == null) {
                                LoadDialog.dismiss();
                                toast("该人员无法登记");
                            } else {
                                houseId = currentBean.getHouseId();
                                Thread thread = new Thread(new HouseDetailThread());
                                thread.start();
                            }
                            break;
                        case 300:
                            LoadDialog.dismiss();
                            String msg1 = bundle.getString("msg");
                            toast(msg1);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            toast("数据错误");
        }
    }

    /**
     * 获取对应的房间信息
     */
    private RoomDetail getRoomDetail(String rid) {
        // Linear scan of the loaded house's rooms for a matching id. It returns null when rid is
        // blank, no house is loaded, the house has no rooms, or nothing matches.
        if (!StringUtils.isBlank(rid) && mHouseDetail != null && !ObjectUtil.isEmpty(mHouseDetail.getRooms())) {
            if (mHouseDetail.getRooms().size() != 0) {
                for (RoomDetail detail : mHouseDetail.getRooms()) {
                    if (detail != null && rid.equals(detail.getId()))
                        return detail;
                }
            }
        }
        return null;
    }

    // 设置不再提醒
    private void noReport(MSRInfoBean bean) {
        // Sends 007037 with the record id; on success it shows the server message and reloads so
        // the record's new state is listed.
        LoadDialog.show(mContext);
        Map<String, Object> map = new HashMap<>();
        if (StringUtils.isNotBlank(bean.getId())) {
            map.put("id", bean.getId());
            startNetworkRequest("007037", map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    LoadDialog.dismiss();
                    switch (msg.what) {
                        case 200:
                            String message = bundle.getString("msg");
                            toast(message);
                            mSmartRefreshLayout.autoRefresh();
                            break;
                        case 300:
                            String msg1 = bundle.getString("msg");
                            toast(msg1);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            toast("数据错误");
        }
    }
    /**
     * 查询列表
     */
    private void queryList() {
        // orgCode is always sent: departmentCode when set, otherwise the user's code. xm is added
        // only for a non-blank keyword, so an empty search box lists everything for the
        // organisation.
        Map<String, Object> map = new HashMap<>();
        map.put("orgCode", "");
        String xm = ed_keyword.getText().toString();
        if (StringUtils.isNotBlank(xm))
            map.put("xm", xm);
        if (StringUtils.isNotBlank(departmentCode)) {
            map.put("orgCode", departmentCode);
        } else {
            // userdata is loaded in initView, which runs before any refresh can call this.
            map.put("orgCode", userdata.getOrgCode());
        }
        startNetworkRequest("007036", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // Page 1 comes from a refresh and later pages from load-more, so the matching
                // animation is stopped before the reply is handled.
                if (page == 1) {
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    mSmartRefreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        JSONObject responseData = null;
                        try {
                            responseData = new JSONObject(result);
                            // A reply without "data" leaves the adapter contents and the load-more
                            // state unchanged.
                            if (responseData.has("data")) {
                                Type data_type = new TypeToken<List<MSRInfoBean>>() {
                                }.getType();
                                List<MSRInfoBean> list = (List<MSRInfoBean>) stringToJsonObject(responseData.getString("data"), data_type);
                                if (page == 1) {
                                    mAdapter.setNewData(list);
                                } else {
                                    mAdapter.addData(list);
                                }
                                // Load-more stays on while pages remain. For example, page 1 of a
                                // pageCount of 3 keeps it on, while page 2 of a pageCount of 2
                                // turns it off.
                                int pageCount = responseData.getInt("pageCount");
                                if (page >= pageCount) {
                                    mSmartRefreshLayout.setEnableLoadmore(false);
                                } else {
                                    mSmartRefreshLayout.setEnableLoadmore(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        String msg1 = bundle.getString("msg");
                        toast(msg1);
                        // A failed load-more steps page back so that the next attempt requests the
                        // same page; page 1 is never decremented.
                        if (page > 1) page--;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Login data read in initView and used by queryList as the fallback org code.
     */
    private Userdata userdata;

    /**
     * 查询机构
     */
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
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                // An unknown six-character prefix returns null, and the district label keeps its
                // layout text.
                TzareaEnums orgDecode = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (orgDecode != null) {
                    tv_district.setText(orgDecode.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }
            // The checks run from shallow to deep, so the deepest code that is set decides
            // orgType.
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }
            // Fetches the children of the user's own level so the matching picker list is ready.
            Thread thread = new Thread(new MSRFiveCountListActivity.OrgListThread());
            thread.start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored while a refresh runs. Otherwise it opens the district picker under the city, and
     * does nothing when no city code is known; the choice returns through onActivityResult.
     */
    public void handler_district(View view) {
        if (mSmartRefreshLayout.isRefreshing())
            return;
        // 区县
        if (StringUtils.isNotBlank(cityCode))
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
    }

    /**
     * Opens the town picker under the current district; it does nothing during a refresh or when
     * no district code is set.
     */
    public void handler_town(View view) {
        if (mSmartRefreshLayout.isRefreshing())
            return;
        // 乡镇
        if (StringUtils.isNotBlank(districtCode))
            SelectedOrgItemActivity.launchTown(this, districtCode);
    }

    /**
     * Opens the village picker under the current town; it does nothing during a refresh or when no
     * town code is set.
     */
    public void handler_area(View view) {
        if (mSmartRefreshLayout.isRefreshing())
            return;
        // 村居
        if (StringUtils.isNotBlank(townCode))
            SelectedOrgItemActivity.launchArea(this, townCode);
    }

    /**
     * The clicked view's tag holds the row position in the list for the level named by selectmode.
     * A district pick clears the town and village lists, moves orgType to "town" and fetches
     * towns. A town pick clears the villages and fetches them. A village pick reloads the list
     * only when its code differs.
     */
    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        int position = (int) view.getTag();
        switch (selectmode) {
            case "district":// 区县
                FGTOrgDataBean areaBean_dis = mDistrictList.get(position);
                selectmode = areaBean_dis.getCode();
                tv_district.setText(areaBean_dis.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                departmentCode = selectmode = areaBean_dis.getCode();
                districtCode = areaBean_dis.getCode();
                Thread thread = new Thread(new MSRFiveCountListActivity.OrgListThread());
                thread.start();
                break;
            case "town":// 乡镇
                FGTOrgDataBean areaBean_t = mTownList.get(position);
                selectmode = areaBean_t.getCode();
                tv_town.setText(areaBean_t.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = areaBean_t.getCode();
                departmentCode = selectmode = areaBean_t.getCode();
                mAreaList.clear();
                Thread thread1 = new Thread(new MSRFiveCountListActivity.OrgListThread());
                thread1.start();
                break;
            case "area":// 村居
                FGTOrgDataBean areaBean = mAreaList.get(position);
                tv_area.setText(areaBean.getName());
                if (!areaBean.getCode().equals(selectmode)) {
                    departmentCode = selectmode = areaBean.getCode();
                    // onRefresh sets page back to 1 before querying, so the value set here is
                    // overwritten.
                    page = 0;
                    mSmartRefreshLayout.autoRefresh();
                }
                break;
            default:
        }
    }

    /**
     * 查询机构列表
     */
    protected class OrgListThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata == null || !StringUtils.isNotBlank(userdata.getUserid()))
                    return;

                FGTOrgDataBean department = new FGTOrgDataBean();
                if ("district".equals(orgType)) {
                    department.setCode(cityCode);
                }
                if ("town".equals(orgType)) {
                    department.setCode(districtCode);
                }
                if ("area".equals(orgType)) {
                    department.setUserType(userType);
                    department.setCode(townCode);
                }
                StringBuilder data = createRequestParameter("200002", department);
                String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), data);
                handlerCallback(orgListHandler, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created while the activity is constructed, so it processes messages on the main thread. An
     * empty or unparsable list leaves every list unchanged. The village list is appended rather
     * than replaced, so callers clear it before fetching.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    Type orgListType = new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType();
                    List<FGTOrgDataBean> datalist = (List<FGTOrgDataBean>) stringToJsonObject(result, orgListType);
                    if (ObjectUtil.isNotEmpty(datalist)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(datalist);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(datalist);
                        }
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(datalist);
                        }
                    }
                    break;
                case 300:
                    String msg1 = bundle.getString("msg");
                    toast(msg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the houseId field, which onModifyEvent sets before starting this thread, and sends the
     * result to houseDetailHandler.
     */
    class HouseDetailThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata == null || !StringUtils.isNotBlank(userdata.getUserid()))
                    return;
                HouseDetail housedetal = new HouseDetail();
                housedetal.setId(houseId);
                StringBuilder data = createRequestParameter("400002", housedetal);
                String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), data);
                handlerCallback(houseDetailHandler, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes the registration chain started by onModifyEvent. It needs both the house detail
     * parsed here and the check-in record from the earlier 007032 reply; if either is null,
     * nothing is launched.
     */
    Handler houseDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    Type type_detail = new TypeToken<HouseDetail>() {
                    }.getType();
                    mHouseDetail = (HouseDetail) stringToJsonObject(result, type_detail);

                    if (mHouseDetail != null && lgtCheckInBean != null) {

                        // A large photo is converted from base64 to a bitmap, compressed and
                        // re-encoded before being put in the intent; an undecodable photo is
                        // passed on unchanged.
                        if (isBigImage(lgtCheckInBean)) {
                            // 压缩图片
                            LoadDialog.show(mContext);
                            Bitmap bitmap = BitmapUtils.base64ToBitmap(lgtCheckInBean.getPhoto());
                            if(bitmap != null) {
                                bitmap = BitmapUtils.compressImage(bitmap);
                                lgtCheckInBean.setPhoto(BitmapUtils.bitmapToBase64(bitmap));
                            }
                            LoadDialog.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, LGTCheckInActivity.class);
                        intent.putExtra("CHECK_IN_DATA", lgtCheckInBean);
                        intent.putExtra("HOUSE_DETAIL", mHouseDetail);
                        intent.putExtra("OPERATION_CHECK", true);
                        // Matches the check-in record's roomId against the rooms of the house just
                        // loaded; null when none matches.
                        intent.putExtra("ROOM_DETAIL", getRoomDetail(lgtCheckInBean.getRoomId()));
                        intent.putExtra("faceId", currentBean.getId());
                        // 0x01 is request code 1, which onActivityResult treats as a signal to
                        // reload the list.
                        startActivityForResult(intent, 0x01);

                    }
                    break;
                case 300:
                    String msg1 = bundle.getString("msg");
                    toast(msg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds one MSRInfoBean per row. Registering the four child views lets the activity's
     * item-child listener receive their clicks. The image loader is created only when the first
     * row with a photo URL is bound.
     */
    public static class ItemAdapter extends BaseQuickAdapter<MSRInfoBean, BaseViewHolder> {
        ImageLoader mImageLoader;

        public ItemAdapter() {
            super(R.layout.list_item_msr_five_count);
        }

        @Override
        protected void convert(BaseViewHolder helper, MSRInfoBean item) {
            helper.addOnClickListener(R.id.tv_not_report)
                    .addOnClickListener(R.id.tv_modify)
                    .addOnClickListener(R.id.itemview)
                    .addOnClickListener(R.id.tv_go2room);

            ImageView iconView = helper.getView(R.id.icon);
            // Rows without a photo URL show the default person drawable; otherwise the URL is
            // appended to the file server base.
            if (TextUtils.isEmpty(item.getUrl())) {
                helper.setImageResource(R.id.icon, R.drawable.default_person_photo);
            } else {
                if (mImageLoader == null) mImageLoader = new ImageLoader(mContext);
                mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + item.getUrl(), iconView, (Activity) mContext, true, true);
            }
            // The visit count is appended to the name; a blank name falls back to the fixed label,
            // so a record with count 3 shows that label followed by "(3次)".
            String cishu = "(" + item.getNum() + "次)";
            helper.setText(R.id.tv_name, "姓名：" + (TextUtils.isEmpty(item.getXm()) ? "陌生人" + cishu : item.getXm() + cishu))
                    .setText(R.id.tv_id_card, item.getSfzh())
                    .setText(R.id.tv_zzdz, "暂住地址：" + (TextUtils.isEmpty(item.getZzdz()) ? "无" : item.getZzdz()))
                    .setText(R.id.tv_address, "比对位置：" + (!TextUtils.isEmpty(item.getAddress()) ? item.getAddress() : "无"))
                    .setText(R.id.tv_time, "时间：" + (TextUtils.isEmpty(item.getUpdateDate()) ? "" : item.getUpdateDate()));
        }
    }
}
