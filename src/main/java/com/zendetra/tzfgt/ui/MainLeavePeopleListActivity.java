/*
 * Shows a paged, pull-to-refresh list of leave records for people, fetched with request code
 * 400204 by keyword and an org code, and lets the user act on each row. A row can be confirmed as
 * left (400203) after a confirm dialog. It can be re-registered, which chains a check-in fetch
 * (007032), a background house-detail fetch (400002) and LGTCheckInActivity. It can also open the
 * house page. An optional district/town/village selector narrows departmentCode, the org code sent
 * with the list request. Rows removed on the user's behalf are counted in changeDataCount and
 * returned to the caller on exit as RESULT_OK with extra "count".
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.LeavePeopleBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LeavePeopleAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;
import com.zendetra.tzfgt.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainLeavePeopleListActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter. Refresh clears it, load-more appends to it, and
     * confirm or re-register success removes the selected bean from it.
     */
    private List<LeavePeopleBean> list = new ArrayList<>();
    private LeavePeopleAdapter adapter;
    private ListView peopleView;
    private EditText ed_keyword;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Holds the stored user record. It is read in initArea and read again in initView.
     */
    private Userdata data;
    /**
     * Only OrgListThread sends this, and only when orgType is "area".
     */
    private String userType;

    private LinearLayout ll_org;
    private TextView tv_district;
    private TextView tv_town;
    private TextView tv_area;

    /**
     * Row bean taken from the tapped view's tag. The asynchronous confirm, re-register and
     * onActivityResult code paths later read it to know which entry to remove.
     */
    private LeavePeopleBean selectLeavePeopleBean;
    private Activity mContext;
    private HouseDetail mHouseDetail;
    /**
     * Check-in record from the 007032 response. houseDetailHandler reads it to compress its photo
     * and to pick the room, so it must be set before HouseDetailThread starts.
     */
    private LGTCheckInBean lgtCheckInBean;

    // 行政区，乡镇，村组选择
    String departmentCode;//选中部门编码
    /**
     * Despite its name, this ends up holding the last picked org code. handler_list_item_select
     * still switches on the words "area", "town" and "district".
     */
    String selectmode = "";//操作模式（选择行政区还是乡镇）
    /**
     * Level of the next org list to fetch, set to the level below the most specific code known.
     * OrgListThread uses it to choose the request code, and orgListHandler uses it to choose the
     * target list.
     */
    private String orgType = "";
    private String cityCode; //地级市
    private String districtCode;//行政区编码，长度为6
    private String townCode;
    private String orgCode;
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();

    private Userdata userdata;
    /**
     * Parsed from the shared preference "lgt_item_type_data". It stays null when that preference
     * is blank, and it is handed to the adapter as-is.
     */
    private List<LGTBaseDataBean> cancelTypeList;

    /**
     * Posting message 0 here makes the adapter refresh run as a separate main-thread message,
     * after the current network callback returns.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Counts rows removed after a successful confirm or re-register. It is non-zero only if
     * something changed, which decides whether handler_back and onBackPressed set a result.
     */
    private int changeDataCount = 0;

    /**
     * initArea must run before initView, because initView can hide ll_org, which only initArea
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_level_people_list);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initArea();
        initView();
    }

    /**
     * A caller-supplied "orgCode" extra takes priority over the user's own org for the list
     * request and hides the org selector.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        departmentCode = intent.getStringExtra("orgCode");
    }

    /**
     * Sets up the list, the refresh callbacks and the search key. It then starts the first load
     * only when the user's scope is already narrow enough. Otherwise the list stays empty until a
     * search or a village pick.
     */
    private void initView() {
        String typeData = SharedPreferenceUtils.getString(mContext, "lgt_item_type_data", "zxlx", "");
        if (StringUtils.isNotBlank(typeData)){
            cancelTypeList = (List<LGTBaseDataBean>) stringToJsonObject(typeData, new TypeToken<List<LGTBaseDataBean>>() {}.getType());
        }
        initTitle("流动人口离开列表");
        ed_keyword = (EditText) this.findViewById(R.id.et_keyword);
        peopleView = this.findViewById(R.id.lv_people);
        adapter = new LeavePeopleAdapter(mContext, list);
        peopleView.setAdapter(adapter);
        // cancelTypeList may be null here when no type data was stored.
        adapter.setDataList(cancelTypeList);
        adapter.notifyDataSetChanged();
        // The org code of this record is the fallback for the list request when departmentCode is
        // blank.
        userdata = getUserDataForSharedPreferences(mContext);

        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Load-more fires only on an explicit pull-up, never automatically when the list end is
        // reached.
        smartRefreshLayout.setEnableAutoLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A previous page may have switched load-more off on a short result, so a fresh
                // refresh switches it back on before reloading from page 1.
                smartRefreshLayout.setEnableLoadmore(true);
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestLeavePeopleData();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // requestLeavePeopleData appends to the list. On a failed reply its handler moves
                // page back by one, as long as page is above 1.
                page++;
                requestLeavePeopleData();
            }
        });
        // The keyboard search action starts the same refresh as a pull-down, so the keyword in
        // ed_keyword is read inside requestLeavePeopleData.
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        // With no caller-supplied code, an automatic first load happens only for an org code
        // longer than 9 characters or an area-manager user type. A 6-character district code, for
        // example, waits for a selection.
        if (TextUtils.isEmpty(departmentCode)) {
            data = User.getUserDataForSharedPreferences(this);
            if (data!=null){
                String orgCode = data.getOrgCode();
                String userType = data.getUserType();
                if (StringUtils.isNotBlank(orgCode)&&orgCode.length()>9){
                    smartRefreshLayout.autoRefresh();
                }else if(SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)){
                    smartRefreshLayout.autoRefresh();
                }
            }
        } else {
            // The caller fixed the org, so the selector is hidden and the list loads at once.
            ll_org.setVisibility(View.GONE);
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Derives the selector state from the length of the user's org code. Length 4 is a city, 6 a
     * district and 9 a town. Anything blank or longer than 9 hides the selector and starts no org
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
        if (StringUtils.isBlank(orgCode) || orgCode.length() > 9) {
            ll_org.setVisibility(View.GONE);
            return;
        } else {
            ll_org.setVisibility(View.VISIBLE);
        }
        // Example: a 6-character code sets districtCode, shows the district name looked up from
        // its first 6 characters, and leaves orgType as "town". OrgListThread then fetches the
        // towns under that district.
        if (orgCode.length() == 4) {
            cityCode = orgCode;
        }
        if (orgCode.length() == 6) {
            districtCode = orgCode;
        }
        if (orgCode.length() >= 6) {
            String cityOrgCode = orgCode.substring(0, 6);
            TzareaEnums tzareaEnums = TzareaEnums.getByKey(cityOrgCode);
            if (tzareaEnums != null) {
                tv_district.setText(tzareaEnums.getValue());
            }
        }
        if (orgCode.length() == 9) {
            townCode = orgCode;
        }
        // For a 9-character code the town label comes from the user's org name, not from a lookup.
        if (orgCode.length() >= 9) {
            tv_town.setText(data.getOrgName());
        }
        // These checks run from least to most specific, so the last one that matches wins. A town
        // code gives "area" even if other codes were set.
        if (StringUtils.isNotBlank(cityCode)) {
            orgType = "district";
        }
        if (StringUtils.isNotBlank(districtCode)) {
            orgType = "town";
        }
        if (StringUtils.isNotBlank(townCode)) {
            orgType = "area";
        }
        // The org list is fetched off the main thread, and its result reaches orgListHandler on
        // the main thread.
        new Thread(new OrgListThread()).start();
    }

    public void onSearchEvent(View v) {
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Re-registering works only for records that carry an lpwId. postUnLeavePeopleData checks this
     * before any request.
     */
    public void onUnLeaveConfirmEvent(View v) {
        selectLeavePeopleBean = (LeavePeopleBean) v.getTag();
        postUnLeavePeopleData();
    }

    /**
     * The dialog's confirm button calls handler_enter, which posts the confirmation for the bean
     * stored here.
     */
    public void onLeaveConfirmEvent(View v) {
        selectLeavePeopleBean = (LeavePeopleBean) v.getTag();
        enter_cancel_dialog(mContext, "是否确定不再提醒?");
    }

    /**
     * Fetches the house by the row's houseId and opens ActivityHouseDetail with the parsed
     * HouseDetail as the "data" extra. A row view without a bean tag does nothing.
     */
    public void onGo2RoomEvent(View v) {
        LeavePeopleBean bean = (LeavePeopleBean) v.getTag();
        if (bean==null){
            return;
        }
        LoadDialog.show(MainLeavePeopleListActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getHouseId());

        startNetworkRequest("400002", map, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                switch (msg.what) {
                    // Code 200 carries the JSON house record under "result". Code 300 carries a
                    // message under "msg" to show.
                    case 200:
                        String result = data.getString("result");
                        mHouseDetail = (HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>() {
                        }.getType());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mHouseDetail);
                        Intent intent = new Intent(mContext, ActivityHouseDetail.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 300:
                        String msgToast = data.getString("msg");
                        toast(msgToast);
                        break;
                }
            }
        });
    }

    public void handler_cancel(View v) {
        if (dialog_enter_cancel != null) dialog_enter_cancel.dismiss();
    }

    /**
     * Dismisses the confirm dialog before the request. handler_cancel is the only path that checks
     * the dialog for null.
     */
    public void handler_enter(View v) {
        dialog_enter_cancel.dismiss();
        postLeavePeopleData();
    }

    /**
     * Sends the selected record's id with request code 400203. On success the row is removed
     * locally and counted, with no reload from the server.
     */
    private void postLeavePeopleData(){
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id", selectLeavePeopleBean.getId());

        startNetworkRequest("400203", map, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("确认成功");
                        list.remove(selectLeavePeopleBean);
                        adapter.notifyDataSetChanged();
                        changeDataCount ++;
                        break;
                    case 300:
                        String msgToast = data.getString("msg");
                        toast(msgToast);
                        break;
                }
            }
        });
    }
    /**
     * Starts a two-step chain. First it fetches the check-in record by lpwId (007032), then
     * HouseDetailThread fetches its house. houseDetailHandler finally opens the check-in screen.
     */
    private void postUnLeavePeopleData(){
        String id = selectLeavePeopleBean.getLpwId();
        if (TextUtils.isEmpty(id)){
            toast("当前数据未通过手机端登记，无法重新登记");
            return;
        }
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        startNetworkRequest("007032", map, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        lgtCheckInBean = (LGTCheckInBean) stringToJsonObject(result, new TypeToken<LGTCheckInBean>() {}.getType());
                        // When the check-in record does not parse, the chain stops here and no
                        // screen opens.
                        if (lgtCheckInBean != null) {
                            // houseId must be written before the thread starts, because
                            // HouseDetailThread reads this field to build its request.
                            houseId = lgtCheckInBean.getHouseId();
                            LoadDialog.show(mContext);
                            new Thread(new HouseDetailThread()).start();
                        }
                        break;
                    case 300:
                        String msgToast = data.getString("msg");
                        toast(msgToast);
                        break;
                }
            }
        });
    }

    /**
     * Last step of the re-register chain. A large photo is shrunk before the record is put into
     * the Intent. The check-in screen is started with request code 1 so that onActivityResult can
     * remove the row.
     */
    Handler houseDetailHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // The dialog is dismissed for every message, including the empty message 0 that
            // HouseDetailThread sends when it cannot make the request. That message matches no
            // case below, so it only closes the dialog.
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    mHouseDetail = (HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>() {
                    }.getType());
                    if (mHouseDetail != null) {
                        // The photo is re-encoded only when decoding succeeds. A photo that cannot
                        // be decoded is passed on unchanged.
                        if(isBigImage(lgtCheckInBean)){
                            LoadDialog.show(mContext);
                            Bitmap bitmap = BitmapUtils.base64ToBitmap(lgtCheckInBean.getPhoto());
                            if(bitmap!=null){
                                bitmap = BitmapUtils.compressImage(bitmap);
                                lgtCheckInBean.setPhoto(BitmapUtils.bitmapToBase64(bitmap));
                            }
                            LoadDialog.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, LGTCheckInActivity.class);
                        intent.putExtra("CHECK_IN_DATA",lgtCheckInBean);
                        intent.putExtra("HOUSE_DETAIL",mHouseDetail);
                        intent.putExtra("OPERATION_CHECK",true);
                        // 通过房屋详情设置出选中的房间详情
                        intent.putExtra("ROOM_DETAIL",getRoomDetail(lgtCheckInBean.getRoomId()));
                        // ROOM_DETAIL can be null when the record's room id is blank or not found
                        // among the house's rooms.
                        startActivityForResult(intent, 1);
                    }
                    break;
                case 300:
                    String msgToast = data.getString("msg");
                    toast(msgToast);
                    break;
            }
        }
    };
    private String houseId;

    /**
     * Fills the list that matches orgType at the time of the reply. District and town lists are
     * replaced, but the village list is appended to. Callers therefore clear mAreaList before
     * fetching villages.
     */
    Handler orgListHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    List<FGTOrgDataBean> orgList =
                            (List<FGTOrgDataBean>) stringToJsonObject(result, new TypeToken<List<FGTOrgDataBean>>() {
                            }.getType());
                    // An empty or unparsable reply leaves all three lists as they were.
                    if (ObjectUtil.isNotEmpty(orgList)){
                        if("district".equals(orgType)){
                            mDistrictList.clear();
                            mDistrictList.addAll(orgList);
                        }
                        if("town".equals(orgType)){
                            mTownList.clear();
                            mTownList.addAll(orgList);
                        }
                        if("area".equals(orgType)){
                            mAreaList.addAll(orgList);
                        }
                    }
                    break;
                case 300:
                    String msgToast = data.getString("msg");
                    toast(msgToast);
                    break;
            }
        }
    };

    /**
     * Builds the 200002 request from orgType. The district level sends cityCode, the town level
     * sends districtCode, and the village level sends townCode plus the user type. It runs only
     * for a stored user with a non-blank id. Failures are only printed.
     */
    protected class OrgListThread implements Runnable {

        @Override
        public void run() {
            try {
                // It reads the stored user again, and the outer field data is not used here.
                Userdata data = getUserDataForSharedPreferences(mContext);
                if (data != null && StringUtils.isNotBlank(data.getUserid())) {
                    FGTOrgDataBean orgDataBeanParam = new FGTOrgDataBean();
                    if("district".equals(orgType)){
                        orgDataBeanParam.setCode(cityCode);
                    }
                    if("town".equals(orgType)){
                        orgDataBeanParam.setCode(districtCode);
                    }
                    if("area".equals(orgType)){
                        orgDataBeanParam.setUserType(userType);
                        orgDataBeanParam.setCode(townCode);
                    }
                    StringBuilder postData = createRequestParameter("200002", orgDataBeanParam);
                    String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), postData);
                    handlerCallback(orgListHandler,response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requests the house for the current houseId in the background. When there is no usable user
     * or an exception is thrown, it still messages houseDetailHandler so the loading dialog shown
     * by the caller is closed.
     */
    class HouseDetailThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata data = getUserDataForSharedPreferences(mContext);
                if (data != null && StringUtils.isNotBlank(data.getUserid())) {
                    HouseDetail houseDetail = new HouseDetail();
                    houseDetail.setId(houseId);

                    StringBuilder postData = createRequestParameter("400002", houseDetail);
                    String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), postData);

                    handlerCallback(houseDetailHandler,response);
                } else {
                    houseDetailHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                houseDetailHandler.sendEmptyMessage(0);
            }
        }
    }
    /**
     * Request code 1 returns from the check-in screen, where result code 1 means the person was
     * registered again, so the row is removed. Request code 121 carries an org pick in the extras
     * "code" and "launch_mode".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    list.remove(selectLeavePeopleBean);
                    adapter.notifyDataSetChanged();
                    changeDataCount ++;
                }
                break;
            case 121:
                if (resultCode == RESULT_OK && data != null) {
                    FGTOrgDataBean orgDataBean = (FGTOrgDataBean) data.getSerializableExtra("code");
                    // launch_mode is a district, town or village pick, with MODE_DISTRICT as the
                    // default. Picking the same code again changes nothing. Only a village pick
                    // starts a refresh; a district or town pick only narrows departmentCode.
                    int launchType = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                    switch (launchType) {
                        case SelectedOrgItemActivity.MODE_AREA:
                            // Only this branch reloads the list. The comparison is made against
                            // selectmode, which holds the last picked code.
                            if (!android.text.TextUtils.equals(selectmode, orgDataBean.getCode())) {
                                selectmode = departmentCode = orgDataBean.getCode();
                                tv_area.setText(orgDataBean.getName());
                                departmentCode = selectmode;
                                smartRefreshLayout.autoRefresh();
                            }
                            break;
                        case SelectedOrgItemActivity.MODE_TOWN:
                            if (!android.text.TextUtils.equals(townCode, orgDataBean.getCode())) {
                                selectmode = townCode = orgDataBean.getCode();
                                departmentCode = selectmode = townCode;
                                tv_town.setText(orgDataBean.getName());
                                tv_area.setText("村居选择");
                            }
                            break;
                        case SelectedOrgItemActivity.MODE_DISTRICT:
                            // A new district resets townCode to empty. handler_area then refuses
                            // to open the village picker until a town is picked again.
                            if (!android.text.TextUtils.equals(districtCode, orgDataBean.getCode())) {
                                selectmode = districtCode = orgDataBean.getCode();
                                departmentCode = selectmode = districtCode;
                                tv_district.setText(orgDataBean.getName());
                                tv_town.setText("乡镇街道");
                                townCode = "";
                                tv_area.setText("村居选择");
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // The base class sees every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the list query. The name filter is sent only when the keyword is non-blank. The org
     * code is departmentCode when set, otherwise the user's own org code. The stored userdata must
     * therefore be non-null when departmentCode is blank.
     */
    private void requestLeavePeopleData() {

        Map<String, String> map = new HashMap<>();
        String keyword = ed_keyword.getText().toString();
        if (StringUtils.isNotBlank(keyword)) {
            map.put("name", keyword);
        }
        if (StringUtils.isNotBlank(departmentCode)) {
            map.put("orgCode", departmentCode);
        } else {
            map.put("orgCode", userdata.getOrgCode());
        }

        startNetworkRequest("400204", map, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        try {
                            // The reply wraps the rows in a "data" field, so the raw result is
                            // unwrapped before the list is parsed.
                            JSONObject jsonObject = new JSONObject(data.getString("result"));
                            String dataStr = jsonObject.getString("data");
                            List<LeavePeopleBean> leavePeopleList =
                                    (List<LeavePeopleBean>) stringToJsonObject(dataStr, new TypeToken<List<LeavePeopleBean>>() {
                                    }.getType());
                            // A page is taken as full at 10 rows. For example, 7 rows are appended
                            // and load-more is switched off, while 10 rows leave it on for another
                            // pull-up.
                            if (ObjectUtil.isNotEmpty(leavePeopleList)){
                                list.addAll(leavePeopleList);
                                mainHandler.sendEmptyMessageDelayed(0,0);
                                // 少于一页说明没有更多数据
                                if (leavePeopleList.size() < 10){
                                    smartRefreshLayout.setEnableLoadmore(false);
                                }
                            }else {
                                smartRefreshLayout.setEnableLoadmore(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        String msgToast = data.getString("msg");
                        toast(msgToast);
                        // A failed load-more rolls page back so the next pull-up asks for the same
                        // page, but it never goes below 1.
                        if (page > 1) page--;
                        break;
                }
                // Both spinners are stopped on every message, success or failure, so the layout
                // never stays stuck in a loading state.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Linear search of the current house's rooms by id. It returns null for a blank id, a missing
     * house, no rooms, or no match, and it skips null room entries.
     */
    private RoomDetail getRoomDetail(String roomId){
        if(!StringUtils.isBlank(roomId) && mHouseDetail != null && !ObjectUtil.isEmpty(mHouseDetail.getRooms()) && mHouseDetail.getRooms().size() != 0){
            for (RoomDetail room:mHouseDetail.getRooms()) {
                if(room != null && roomId.equals(room.getId())){
                    return room;
                }
            }
        }
        return null;
    }

    /**
     * A result is set only when rows were removed, so a caller that sees RESULT_OK can read
     * "count" and reload.
     */
    @Override
    public void handler_back(View v) {
        if (changeDataCount !=0){

            Intent intent = new Intent();
            intent.putExtra("count", changeDataCount);
            // 设置返回码和返回携带的数据
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (changeDataCount !=0){

            Intent intent = new Intent();
            intent.putExtra("count", changeDataCount);
            // 设置返回码和返回携带的数据
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The district picker is blocked while a refresh runs and needs a city code, so it opens only
     * for users whose org code has 4 characters.
     */
    public void handler_district(View view) {
        if(smartRefreshLayout.isRefreshing()){
            return;
        }
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }
    /**
     * It needs a districtCode, from a 6-character user code or an earlier district pick.
     */
    public void handler_town(View view) {
        if(smartRefreshLayout.isRefreshing()){
            return;
        }
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }
    /**
     * It needs a townCode, from a 9-character user code or an earlier town pick, and this is
     * cleared by a district pick.
     */
    public void handler_area(View view) {
        if(smartRefreshLayout.isRefreshing()){
            return;
        }
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(MainLeavePeopleListActivity.this, townCode);
        }
    }

    /**
     * Handles a tap in the org list dialog. The row's tag is the index into the list chosen by
     * selectmode. A district or town tap clears the lower levels and fetches the next level. Only
     * a village tap changes departmentCode in a way that reloads the people list.
     */
    public void handler_list_item_select(View v) {
        dialog_show_areaList.dismiss();
        int position = (Integer) v.getTag();
        switch (selectmode) {
            case "area":
                FGTOrgDataBean area = mAreaList.get(position);
                tv_area.setText(area.getName());
                if (!area.getCode().equals(selectmode)) {
                    selectmode = area.getCode();
                    departmentCode = selectmode;
                    // The page set here is replaced by 1 when the refresh callback runs.
                    page = 0;
                    smartRefreshLayout.autoRefresh();
                }

                break;
            case "town":
                FGTOrgDataBean town = mTownList.get(position);
                selectmode = town.getCode();
                tv_town.setText(town.getName());
                tv_area.setText("村居选择");

                // orgType must be set before the thread starts, because OrgListThread and
                // orgListHandler both read it to choose the request and the target list.
                orgType = "area";
                townCode = town.getCode();
                selectmode = town.getCode();
                departmentCode = selectmode;
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            case "district":
                FGTOrgDataBean district = mDistrictList.get(position);
                selectmode = district.getCode();
                tv_district.setText(district.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");

                // Lower levels are cleared first so that stale towns and villages of the old
                // district cannot be picked while the new town list loads.
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                districtCode = district.getCode();
                selectmode = district.getCode();
                departmentCode = selectmode;
                new Thread(new OrgListThread()).start();
                break;
        }
    }

}
