/*
 * Shows a paged list of check-in records fetched from the server, filtered by a typed keyword and
 * an organisation code. The organisation code comes from the launching Intent, from a district,
 * town and village picker shown to users whose own code is at most nine characters, or else from
 * the user's own code. Each row offers three actions: edit (load the full record, then its house
 * on a background thread, then open LGTCheckInActivity), open the house detail, or stop reminders.
 * The list, the row actions and the picker share mutable fields such as currentBean, mHouseDetail,
 * houseId, page, departmentCode, selectmode and orgType. Each network callback arrives on a
 * Handler, where what 200 carries "result" and 300 carries "msg".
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
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LGTFailedListAdapter;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临管同步失败列表
 */
public class LGTTBFailedListActivity extends BaseActivity {

    /**
     * Set in onCreate before anything else runs, and used as the Context inside anonymous
     * handlers, listeners and worker threads.
     */
    LGTTBFailedListActivity mContext;
    EditText mKeyEdit;
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;
    LGTFailedListAdapter mAdapter;
    /**
     * Sent as orgCode by queryList; when blank, queryList sends the user's own organisation code
     * instead.
     */
    String departmentCode; // 由上一个页面传递的组织机构
    /**
     * The record the last row action worked on. onModifyEvent replaces it with the server copy,
     * and houseDetailHandler reads it later, so another tap before the house lookup returns
     * changes which record is opened.
     */
    LGTCheckInBean currentBean;
    HouseDetail mHouseDetail;
    /**
     * Holds the last organisation code picked in onActivityResult; the village branch compares
     * against it so that picking the same village again does not reload the list.
     */
    String selectmode = "";
    /**
     * Written by onModifyEvent before HouseDetailThread starts, then read by that thread as the
     * house id to look up.
     */
    String houseId;
    private Userdata data;
    /**
     * Receives the house lookup posted by HouseDetailThread. Every message closes the loading
     * dialog first, including the empty message 0 the thread sends on failure, which needs no
     * other handling.
     */
    Handler houseDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200: {
                    String result = data.getString("result");
                    mHouseDetail =  stringToJsonObject(result, new TypeToken<HouseDetail>() {
                    }.getType());
                    if (mHouseDetail != null && currentBean != null) {
                        // Large photos are decoded, compressed and re-encoded before going into
                        // the Intent extra, which keeps the extra smaller; if decoding gives null,
                        // the original photo string stays.
                        if (isBigImage(currentBean)) { // 判断原图片是否是大图
                            LoadDialog.show(mContext);
                            Bitmap bitmap = BitmapUtils.base64ToBitmap(currentBean.getPhoto());
                            if (bitmap != null) {
                                bitmap = BitmapUtils.compressImage(bitmap);
                                String photoBase64 = BitmapUtils.bitmapToBase64(bitmap);
                                currentBean.setPhoto(photoBase64);
                            }
                            LoadDialog.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, LGTCheckInActivity.class);
                        intent.putExtra("CHECK_IN_DATA", currentBean);
                        intent.putExtra("HOUSE_DETAIL", mHouseDetail);
                        intent.putExtra("OPERATION_CHECK", true);
                        // Null when the room id is blank or when no room of the loaded house has
                        // that id.
                        intent.putExtra("ROOM_DETAIL", getRoomDetail(currentBean.getRoomId()));
                        // Request code 1 is matched in onActivityResult, which refreshes the list
                        // when the editor returns result code 1.
                        startActivityForResult(intent, 1);
                    }
                    break;
                }
                case 300: {
                    String msg1 = data.getString("msg");
                    toast(msg1);
                    break;
                }
            }
        }
    };
    private LinearLayout ll_org;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initArea and initView, because the handlers and threads they start
        // read it.
        mContext = this;
        setContentView(R.layout.activity_staff_info_loss);
        Intent intent = getIntent();
        // When this extra is present, initView hides the organisation picker and loads the list at
        // once.
        departmentCode = intent.getStringExtra("orgCode");
        // initArea must run first: it looks up ll_org, which initView then hides when
        // departmentCode came from the Intent.
        initArea();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 121 returns a chosen organisation in extra "code" and the picked level in
        // "launch_mode", which defaults to MODE_DISTRICT.
        // LGTCheckInActivity (request 1) returns result code 1 after a successful save.
        if ((resultCode == Activity.RESULT_OK && requestCode == 0) || (requestCode == 1 && resultCode == 1)) {
            smartRefreshLayout.autoRefresh();
        } else if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                FGTOrgDataBean bean = (FGTOrgDataBean) data.getSerializableExtra("code");
                // 由那个界面启动区划
                int mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                switch (mode) {
                    case SelectedOrgItemActivity.MODE_DISTRICT: {
                        // A new district replaces both districtCode and departmentCode and clears
                        // townCode, so handler_area does nothing until a town is picked. The list
                        // is not reloaded here; only a village pick reloads it.
                        if (!TextUtils.equals(districtCode, bean.getCode())) {
                            selectmode = districtCode = bean.getCode();
                            selectmode = departmentCode = bean.getCode();
                            tv_district.setText(bean.getName());
                            tv_town.setText("乡镇街道");
                            townCode = "";
                            tv_area.setText("村居选择");
                        }
                        break;
                    }
                    case SelectedOrgItemActivity.MODE_TOWN: {
                        // 选择区划
                        if (!TextUtils.equals(townCode, bean.getCode())) {
                            selectmode =  townCode = bean.getCode();
                            selectmode = departmentCode = townCode;
                            tv_town.setText(bean.getName());
                            tv_area.setText("村居选择");
                        }
                        break;
                    }

                    case SelectedOrgItemActivity.MODE_AREA: {
                        // 选择村居区划
                        if (!TextUtils.equals(selectmode, bean.getCode())) {
                            departmentCode= selectmode = bean.getCode();
                            tv_area.setText(bean.getName());
                            smartRefreshLayout.autoRefresh();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 刷新UI与事件.
     */
    private void initView() {
        initTitle("同步失败列表");
        mKeyEdit = (EditText) findViewById(R.id.et_keyword);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // The keyboard's search action starts the same refresh as the search button, so the
        // keyword in mKeyEdit is sent from page 1.
        mKeyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        //下拉刷新
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Refresh resets page to 1 and load-more increments it before querying. queryList reads
        // page to choose between replacing and appending, and it steps page back on failure.
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                //加载下一页
                page++;
                queryList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                page = 1;
                queryList();
            }
        });
        //显示内容
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new LGTFailedListAdapter();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        recyclerView.setAdapter(mAdapter);
        //第一次进入触发自动刷新
        if (com.zendetra.tzfgt.utils.TextUtils.isEmpty(departmentCode)) {
            data = User.getUserDataForSharedPreferences(this);
            if (null != data) {
                String orgCode = data.getOrgCode();
                String userType = data.getUserType();
                if (StringUtils.isNotBlank(orgCode) && orgCode.length() > 9 ||
                        SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                    smartRefreshLayout.autoRefresh();
                }
            }
        } else {
            // ll_org was looked up in initArea; the picker is hidden because the organisation is
            // fixed by the caller.
            ll_org.setVisibility(View.GONE);
            smartRefreshLayout.autoRefresh();
        }
    }


    /**
     * 搜索事件.
     */
    public void onSearchEvent(View view) {
        smartRefreshLayout.autoRefresh();
    }

    /**
     * 修改事件
     */
    public void onModifyEvent(View view) {
        // The clicked view's tag must hold the row's LGTCheckInBean; without one the click does
        // nothing.
        currentBean = (LGTCheckInBean)view.getTag();
        if (currentBean == null) {
            return;
        }
        LoadDialog.show(mContext);
        Map<String, String> pmMap = new HashMap<String, String>();
        // A blank id closes the dialog and shows an error toast without any request.
        if (StringUtils.isNotBlank(currentBean.getId())) {
            pmMap.put("id", currentBean.getId());
            // Step one of the edit flow fetches the full record by id. Step two loads the house on
            // HouseDetailThread, whose result houseDetailHandler turns into the editor launch.
            startNetworkRequest("007032", pmMap, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    LoadDialog.dismiss();
                    switch (msg.what) {
                        case 200: {
                            String result = data.getString("result");
                            // The server copy replaces the tapped row's bean; if parsing yields
                            // null, no house lookup follows.
                            currentBean =  stringToJsonObject(result, new TypeToken<LGTCheckInBean>() {
                            }.getType());
                            if (currentBean != null) {
                                houseId = currentBean.getHouseId();
                                // The dialog closed above is shown again for the house lookup, and
                                // houseDetailHandler closes it.
                                LoadDialog.show(mContext);
                                new Thread(new HouseDetailThread()).start();
                            }
                            break;
                        }
                        case 300: {
                            String msg1 = data.getString("msg");
                            toast(msg1);
                            break;
                        }
                    }
                }
            });
        } else {
            LoadDialog.dismiss();
            toast("数据错误");
        }
    }

    /**
     * 跳转到地址
     */
    public void onGo2RoomEvent(View view) {
        // Unlike onModifyEvent, this uses the tapped row's house id directly and shows no loading
        // dialog.
        currentBean = (LGTCheckInBean)view.getTag();
        if (currentBean == null) {
            return;
        }
        // 获取公寓详情.
        Map<String, String> pmMap = new HashMap<String, String>();
        pmMap.put("id", currentBean.getHouseId());
        startNetworkRequest("400002", pmMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200: {
                        String result = data.getString("result");
                        mHouseDetail =  stringToJsonObject(result, new TypeToken<HouseDetail>() {
                        }.getType());

                        // The parsed HouseDetail goes to ActivityHouseDetail under "data", even
                        // when parsing returned null.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mHouseDetail);
                        Intent intent = new Intent(mContext, ActivityHouseDetail.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case 300: {
                        String msg1 = data.getString("msg");
                        toast(msg1);
                        break;
                    }
                }
            }
        });
    }

    /**
     * 不再提醒.
     */
    public void onNotRemindEvent(View view) {
        // The row's tag is read only after the user confirms, and the dialog's cancel button does
        // nothing.
        new AlertDialog.Builder(this).
                setTitle("确定设置不再提醒吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentBean = (LGTCheckInBean)view.getTag();
                        if (currentBean == null) {
                            return;
                        }
                        LoadDialog.show(mContext);
                        Map<String, String> pmMap = new HashMap<String, String>();
                        if (StringUtils.isNotBlank(currentBean.getId())) {
                            pmMap.put("id", currentBean.getId());
                            // On success the list is reloaded from page 1; on failure the server
                            // message is shown.
                            startNetworkRequest("007112", pmMap, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Bundle data = msg.getData();
                                    LoadDialog.dismiss();
                                    switch (msg.what) {
                                        case 200: {
                                            // 刷新页面，重新获取数据
                                            smartRefreshLayout.autoRefresh();
                                            break;
                                        }
                                        case 300: {
                                            String msg1 = data.getString("msg");
                                            toast(msg1);
                                            break;
                                        }
                                    }
                                }
                            });
                        } else {
                            LoadDialog.dismiss();
                            toast("数据错误");
                        }
                    }
                }).show();
    }

    /**
     * 根据房间ID取得房间信息
     */
    private RoomDetail getRoomDetail(String roomId) {
        // Returns null for a blank id, a missing house or an empty room list. Otherwise it returns
        // the first room whose id equals roomId, skipping null entries.
        if (StringUtils.isBlank(roomId) ||
                mHouseDetail == null || ObjectUtil.isEmpty(mHouseDetail.getRooms())) {
            return null;
        } else if(mHouseDetail.getRooms().size() == 0) {
            return null;
        }
        for (RoomDetail roomDetail: mHouseDetail.getRooms()) {
            if (roomDetail != null && roomId.equals(roomDetail.getId())) { // 找到房间信息.
                return roomDetail;
            }
        }
        return null;
    }


    /**
     * 查询列表.
     */
    public void queryList() {
        // Assumes a stored user is present, since its fields are read without a check. The keyword
        // is sent as xm only when it is not blank.
        Userdata userdata = getUserDataForSharedPreferences(this);
        String xm_jsyw = mKeyEdit.getText().toString();
        Map<String, String> pmMap = new HashMap<String, String>();
        pmMap.put("userid", userdata.getUserid());
        pmMap.put("userType", userdata.getUserType());
        String key = mKeyEdit.getText().toString();
        if (StringUtils.isNotBlank(key)) {
            pmMap.put("xm", key);
        }
        // The explicit organisation wins over the user's own code; for example, after a village
        // pick, departmentCode holds the village code and that code is sent.
        if (StringUtils.isNotBlank(departmentCode)) {
            pmMap.put("orgCode", departmentCode);
        } else {
            pmMap.put("orgCode", userdata.getOrgCode());
        }

        startNetworkRequest("007035", pmMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // Stops the spinner that matches the request: the pull-down header for page 1, the
                // footer otherwise.
                if (page == 1) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200: {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(data.getString("result"));
                            String rows = jsonObject.getString("data");
                            List<LGTCheckInBean> rowsList = stringToJsonObject(rows, new TypeToken<List<LGTCheckInBean>>() {}.getType());

                            // Page 1 replaces the adapter's rows; later pages are appended after
                            // the rows already shown.
                            if (page == 1) {
                                //第一次加载，将数据设置给Adapter
                                mAdapter.setNewData(rowsList);
                            } else  {
                                //第2-n次加载，因为adapter本身有数据，通过add方法添加进去，否则界面只会显示第一页数据
                                mAdapter.addData(rowsList);
                            }
                            // Load-more stays enabled only while pages remain. For example, page 2
                            // of pageCount 3 keeps it on, and page 3 of 3 turns it off.
                            int pageCount = jsonObject.getInt("pageCount");
                            if (page >= pageCount) { // 已到最后一页
                                smartRefreshLayout.setEnableLoadmore(false);
                            } else {
                                smartRefreshLayout.setEnableLoadmore(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 300: {
                        String msg1 = data.getString("msg");
                        toast(msg1);
                        // A failed load-more rolls page back, so the next pull asks for the same
                        // page again. For example, page 3 fails, page becomes 2, and the next
                        // load-more increments it back to 3.
                        if (page > 1) page--;
                        break;
                    }
                }
                // Both indicators are finished again regardless of the message code, so neither
                // spinner is left running for codes other than 200 and 300.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    private TextView tv_area, tv_district, tv_town;
    private String userType;
    private String cityCode;
    private String districtCode;
    private String townCode;
    private String orgCode;

    /**
     * Seeds the picker from the user's org code by its length: 4 sets cityCode, 6 sets
     * districtCode and 9 sets townCode, while other lengths up to 9 set none. The district label
     * comes from the first six characters and the town label from the org name. For a
     * nine-character code only townCode is set, orgType becomes "area", and the village list for
     * that town is loaded.
     */
    private void initArea() {
        ll_org=findViewById(R.id.ll_org);
        tv_area=findViewById(R.id.tv_area);
        tv_district=findViewById(R.id.tv_district);
        tv_town=findViewById(R.id.tv_town);

        // The user record is also kept in the data field, which initView reads again.
        data = User.getUserDataForSharedPreferences(this);
        if (null != data) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }

        // Codes longer than nine characters, and blank codes, hide the picker; such users query
        // with their own code.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                String s = orgCode.substring(0, 6);
                TzareaEnums tzareaEnums = TzareaEnums.getByKey(s);
                if (tzareaEnums != null) {
                    tv_district.setText(tzareaEnums.getValue());
                }
            }

            if (orgCode.length() == 9) {
                townCode = orgCode;
            }

            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }
            // Because each length sets at most one code, orgType names the level below the user's
            // own, which OrgListThread then loads.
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
     * Ignored while a refresh runs; opens the district picker for cityCode, and does nothing when
     * cityCode is blank.
     */
    public void handler_district(View view) {
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        String code = cityCode;
        if (StringUtils.isNotBlank(code)) { // 获取区县
            SelectedOrgItemActivity.launchDistrict(this, code);
        }
    }

    /**
     * Ignored while refreshing; opens the town picker for districtCode, and does nothing when
     * districtCode is blank.
     */
    public void handler_town(View view) {
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        String code = districtCode;
        if (StringUtils.isNotBlank(code)) { // 获取乡镇街道
            SelectedOrgItemActivity.launchTown(this, code);
        }
    }

    /**
     * Ignored while refreshing; opens the village picker for townCode, and does nothing when
     * townCode is blank.
     */
    public void handler_area(View view) {
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        String code = townCode;
        if (StringUtils.isNotBlank(code)) { // 获取区划.
            SelectedOrgItemActivity.launchArea(this, code);
        }
    }

    /**
     * The tapped view's tag is an index into the list for the level named by selectmode. A village
     * pick reloads the rows, while a town or district pick resets the lower labels and reloads the
     * lower list through OrgListThread.
     */
    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        int index = (int) view.getTag();
        switch (selectmode) {
            case "area": {
                FGTOrgDataBean org = mAreaList.get(index);
                tv_area.setText(org.getName());
                if (org.getCode().equals(selectmode)) {
                    return;
                }
                selectmode = org.getCode();
                departmentCode = org.getCode();
                // onRefresh, which autoRefresh triggers, sets page back to 1 before querying.
                page = 0;
                smartRefreshLayout.autoRefresh();
                break;
            }
            case "town": {
                FGTOrgDataBean org = mTownList.get(index);
                selectmode = org.getCode();
                tv_town.setText(org.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = org.getCode();
                selectmode = org.getCode();
                departmentCode = org.getCode();

                // Cleared here because orgListHandler appends village results instead of replacing
                // them.
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            }
            case "district": {
                FGTOrgDataBean org = mDistrictList.get(index);
                selectmode = org.getCode();
                tv_district.setText(org.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");

                // Both lower lists are emptied; orgType "town" makes OrgListThread fetch towns for
                // the new districtCode.
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                selectmode = org.getCode();
                departmentCode = org.getCode();
                districtCode = org.getCode();

                new Thread(new OrgListThread()).start();
                break;
            }
        }
    }

    /**
     * Chooses which parent code OrgListThread sends and which list orgListHandler fills, so it
     * must be set before the thread starts.
     */
    private String orgType = "";

    private List<FGTOrgDataBean> mAreaList = new ArrayList<FGTOrgDataBean>();

    private List<FGTOrgDataBean> mDistrictList = new ArrayList<FGTOrgDataBean>();

    private List<FGTOrgDataBean> mTownList = new ArrayList<FGTOrgDataBean>();

    /**
     * Runs on the main thread with OrgListThread's result. District and town lists are replaced,
     * and the village list is appended to, so callers clear it first. An empty or unparsable
     * result leaves every list unchanged, and a 300 message shows the server text.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200: {
                    String result = data.getString("result");
                    List<FGTOrgDataBean> orgDataBeanListbs =  BaseActivity.stringToJsonObject(result, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(orgDataBeanListbs)) {
                        if ("district".equals(orgType)) { // 获取区县
                            mDistrictList.clear();
                            mDistrictList.addAll(orgDataBeanListbs);
                        }
                        if ("town".equals(orgType)) { // 获取乡镇街道
                            mTownList.clear();
                            mTownList.addAll(orgDataBeanListbs);
                        }
                        if ("area".equals(orgType)) { // 获取区划
                            mAreaList.addAll(orgDataBeanListbs);
                        }
                    }
                    break;
                }
                case 300: {
                    String msg1 = data.getString("msg");
                    toast(msg1);
                    break;
                }
            }
        }
    };

    /**
     * Posts a child-organisation query for the level in orgType, sending the matching parent code,
     * plus userType for villages. It runs only for a stored user with a non-blank id. Exceptions
     * are printed and no message reaches orgListHandler.
     */
    protected class OrgListThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    FGTOrgDataBean pmDto = new FGTOrgDataBean();
                    if ("district".equals(orgType)) { // 获取区县
                        pmDto.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) { // 获取乡镇街道
                        pmDto.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) { // 获取区划
                        pmDto.setUserType(userType);
                        pmDto.setCode(townCode);
                    }
                    StringBuilder reqParam = createRequestParameter("200002", pmDto);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), reqParam);
                    handlerCallback(orgListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the house for houseId off the main thread and hands the reply to houseDetailHandler
     * through handlerCallback. Any exception still sends message 0, so the loading dialog shown by
     * onModifyEvent is closed.
     */
    class HouseDetailThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                // Nothing is requested without a logged-in user id; houseDetailHandler still gets
                // an empty message so the loading dialog closes.
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    HouseDetail houseDetail = new HouseDetail();
                    houseDetail.setId(houseId); // 获取公寓详情
                    StringBuilder reqParam = createRequestParameter("400002", houseDetail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), reqParam);
                    handlerCallback(houseDetailHandler, result);
                } else {
                    houseDetailHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                houseDetailHandler.sendEmptyMessage(0);
            }
        }
    }
}
