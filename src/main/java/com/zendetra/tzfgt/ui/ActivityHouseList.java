/*
 * Shows a paged, searchable list of houses from the server and lets the user filter it by house
 * type, address keyword and an administrative area picked as district, then town, then village.
 * Background threads (HouseListThread for houses, OrgListThread for area lists) build a request
 * from the current filter fields and pass the raw reply to handlerCallback with houseListHandler
 * or orgListHandler. Those handlers update the shared lists on the main thread and end the refresh
 * animations. Tapping a row either returns the house to the caller or opens its detail screen, and
 * onActivityResult applies deletions and area picks to the same filter state.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResHouse;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.ui.adapter.HouseListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的房源
 */
public class ActivityHouseList extends BaseActivity {

    /**
     * Self reference used as the Context for the adapter, the intents and the stored-user lookups,
     * including those made on the worker threads.
     */
    ActivityHouseList mContext = this;

    private ListView houseView;
    /**
     * Backing list shared with the adapter. It is cleared on refresh and on a new village pick,
     * and each successful page reply appends to it.
     */
    private List<HouseDetail> mList = new ArrayList<HouseDetail>();
    private HouseListAdapter mHouseListAdapter;

    private String mode;
    private String title;
    private String colorLevel;
    private String isewm;
    /**
     * Department code sent with each house query. It starts from the "code" extra and is replaced
     * by district, town or village picks. When it is blank, the logged-in user's org code is sent
     * instead.
     */
    private String code;
    private String lgtCheckInNum;//流动人口编号
    private String isZero;//是否0房源

    private EditText ed_keyword;
    private SmartRefreshLayout smartRefreshLayout;
    private RelativeLayout rl_top;
    TextView mRightMenu;//顶部右侧菜单按钮
    Dialog showSelectHoustTypeDialog; //选择楼宇类型
    /**
     * Index of the last tapped row. onActivityResult removes this index when the detail screen
     * reports result 72.
     */
    private int location;//选中的索引

    /**
     * Message 0 tells the adapter to redraw. Callers post it with zero delay, so the redraw is
     * queued on the main thread rather than run inline.
     */
    Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //更新到控件
                    mHouseListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };
    // 我的房源列表
    Handler houseListHandler = new Handler() {
        // Runs on the main thread. The message's what is 200 with the JSON in "result", or 300
        // with an error text in "msg".
        public void handleMessage(android.os.Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = b.getString("result");
                    ResHouse resHouse = (ResHouse) stringToJsonObject(result, new TypeToken<ResHouse>() {
                    }.getType());
                    // A non-empty page is appended. A page shorter than pagesize turns load-more
                    // off: with pagesize 10 and 7 rows returned, no further page is offered. An
                    // empty or unparsable reply also turns it off.
                    if (resHouse != null && resHouse.getData() != null && resHouse.getData().size() > 0) {
                        mList.addAll(resHouse.getData());
                        mainHandler.sendEmptyMessageDelayed(0, 0);

                        if (resHouse.getData().size() < pagesize) {
                            smartRefreshLayout.setEnableLoadmore(false);
                        }
                    } else {
                        smartRefreshLayout.setEnableLoadmore(false);
                    }
                    break;
                case 300:
                    String msgDetail = b.getString("msg");
                    toast(msgDetail);
                    // On failure the page counter steps back, so the next load-more asks for the
                    // same page again. Page 1 is never decremented below 1.
                    if (page > 1) page--;
                    break;
            }
            // Both finish calls run for every reply, so the spinner ends whether a refresh or a
            // load-more started the request.
            smartRefreshLayout.finishLoadmore();
            smartRefreshLayout.finishRefresh();
            ed_keyword.setEnabled(true);
        }
    };

    private String cityCode;
    private String townCode;
    private String districtCode;
    private String orgType = "";
    private Userdata data;
    private LinearLayout ll_org;
    private TextView tv_area, tv_district, tv_town;

    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();
    private String orgCode;
    private String userType;

    /**
     * Files the area list by the orgType value current when the reply arrives. The district and
     * town lists are replaced, while the village list is appended here and cleared by the callers
     * before they request it.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case 200:
                    String data = b.getString("result");
                    List<FGTOrgDataBean> areaList = (List<FGTOrgDataBean>) stringToJsonObject(data, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(areaList)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(areaList);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(areaList);
                        }
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(areaList);
                        }

                    }
                    break;
                case 300:
                    toast(b.getString("msg"));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * An empty string means all types. Otherwise it holds the tag of the chosen dialog button, one
     * of "0" to "3", and is sent as the house-type filter.
     */
    private String houseType = "";//房源类型
    /**
     * Chooses which area list handler_list_item_select indexes into.
     */
    private String selectmode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_house_list);
        BaseApplication.getInstance().addActivity(this);
        // Maps a type tag to a title index: "3" → 0, "1" → 1, "2" → 2, "0" → 3; any other value
        // falls to the default "all houses" title. At this point houseType still holds its initial
        // "", so the default title is shown.
        int val = -1;
        switch (houseType) {
            case "3":
                val = 0;
                break;
            case "1":
                val = 1;
                break;
            case "2":
                val = 2;
                break;
            case "0":
                val = 3;
                break;
        }
        switch (val) {
            case 0:
                initTitle("自购房查询");
                break;
            case 1:
                initTitle("集体户查询");
                break;
            case 2:
                initTitle("企业宿舍查询");
                break;
            case 3:
                initTitle("出租房查询");
                break;
            default:
                initTitle("全部房屋查询");
        }
        //设置右边菜单
        mRightMenu = findViewById(R.id.tv_enter);
        mRightMenu.setVisibility(View.VISIBLE);
        mRightMenu.setText("房屋类型选择");
        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);

        // 获取屏幕的宽
        int wight = this.getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top
                .getLayoutParams();
        params.height = wight * 524 / 1920;
        rl_top.setLayoutParams(params);
        // init reads the intent and may start a refresh; init_area then fills the area bar and
        // starts the org list load.
        init();
        init_area();
    }

    private void init() {
        createSelectHouseTpeDialog();
        // A local copy of the stored user, separate from the data field that init_area fills.
        Userdata data = getUserDataForSharedPreferences(mContext);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mode = bundle.getString("mode");
            colorLevel = bundle.getString("colorLevel");
            title = bundle.getString("title");
            isewm = bundle.getString("isewm");
            code = bundle.getString("code");
            lgtCheckInNum = bundle.getString("lgtCheckInNum", "");
            isZero = bundle.getString("isZero", "");
            // A non-blank "title" extra replaces the type title set in onCreate.
            if (StringUtils.isNotBlank(title)) {
                initTitle(title);
            }
        }
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        houseView = (ListView) findViewById(R.id.lv_house);
        mHouseListAdapter = new HouseListAdapter(mContext, mList);
        houseView.setAdapter(mHouseListAdapter);
        mainHandler.sendEmptyMessageDelayed(0, 0);

        // Load-more waits for the user's pull-up gesture instead of firing automatically at the
        // list's end.
        smartRefreshLayout.setEnableAutoLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Re-enables load-more, which a short page may have turned off, and resets to page
                // 1. The list is cleared before the thread starts, so the reply appends to an
                // empty list.
                smartRefreshLayout.setEnableLoadmore(true);
                page = 1;
                mList.clear();
                new Thread(new HouseListThread()).start();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. The failure branch in houseListHandler
                // undoes this step.
                page++;
                new Thread(new HouseListThread()).start();
            }
        });

        houseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is kept so a later delete result can remove this row.
                location = position;
                if (location >= 0) {
                    Bundle bundle = new Bundle();
                    HouseDetail house = mList.get(location);
                    // In "select" mode the house goes back under "model" with result code 64 and
                    // the screen closes. Otherwise it opens ActivityHouseDetail under "data" with
                    // request code 0.
                    if ("select".equals(mode)) {
                        bundle.putSerializable("model", house);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(64, intent);
                        finish();
                    } else {
                        bundle.putSerializable("data", house);
                        Intent intent = new Intent(mContext, ActivityHouseDetail.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }

                }
            }
        });

        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 按下搜索键时刷新列表
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        // With intent extras the list loads at once. Without them it loads only when the user's
        // org code is non-blank and longer than 9 characters, or when the user is an area manager;
        // && binds tighter than || here. Other users must first pick a village.
        if(bundle!=null){
            smartRefreshLayout.autoRefresh();
        }else if (data != null) {
            String code = data.getOrgCode();
            String userType = data.getUserType();
            if (StringUtils.isNotBlank(code) && code.length() > 9 || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                smartRefreshLayout.autoRefresh();
            }
        }

    }

    /**
     * 创建选择房屋类型的弹窗
     */
    public void createSelectHouseTpeDialog() {
        // The dialog is built once here, and handler_enter and onSelectHouseTypeEvent reuse it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_select_housetype, null);
        showSelectHoustTypeDialog = new Dialog(this, R.style.AlertDialog);
        showSelectHoustTypeDialog.setContentView(view);
        showSelectHoustTypeDialog.setCancelable(true);
    }


    /**
     * 选择房屋类型
     *
     * @param v
     */
    public void onSelectHouseTypeEvent(View v) {
        showSelectHoustTypeDialog.dismiss();
        // The clicked button's tag carries the type code. An empty tag selects all types.
        String tag = (String) v.getTag();
        if (TextUtils.isEmpty(tag)) {
            houseType = "";
        } else {
            houseType = tag;
        }
        int val = -1;
        switch (tag) {
            case "3":
                val = 0;
                break;
            case "1":
                val = 1;
                break;
            case "2":
                val = 2;
                break;
            case "0":
                val = 3;
                break;
        }
        switch (val) {
            case 0:
                initTitle("自购房查询");
                break;
            case 1:
                initTitle("集体户查询");
                break;
            case 2:
                initTitle("企业宿舍查询");
                break;
            case 3:
                initTitle("出租房查询");
                break;
            default:
                initTitle("全部房屋查询");
        }
        // Reloads from page 1 with the new type, since the refresh listener clears the list.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * 显示房屋类型选择的弹窗
     *
     * @param v
     */
    public void handler_enter(View v) {
        showSelectHoustTypeDialog.show();
    }


    /**
     * Same effect as the keyboard search key: a full reload using the current keyword.
     */
    public void onSearchEvent(View v) {
        smartRefreshLayout.autoRefresh();
    }

    public void handler_mobile(View v) {
        // The phone view's tag holds the row index as an Integer, so it must be set before this
        // click.
        int i = (int) v.getTag();

        HouseDetail house = mList.get(i);
        String mobile = house.getMobile();
        if (StringUtils.isNotBlank(mobile)) {
            // Opens the dialer with the number filled in rather than placing the call. A blank
            // number does nothing.
            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mobile));
            startActivity(phoneIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 72 is checked before the request code, so it removes the last tapped row no
        // matter which request returned it.
        if (resultCode == 72) {
            mList.remove(location);
            mainHandler.sendEmptyMessageDelayed(0, 0);
        } else if (requestCode == 121) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                FGTOrgDataBean dataBean = (FGTOrgDataBean) data.getSerializableExtra("code");
                // launch_mode tells which level was picked: district, town or village. A district
                // is assumed when the extra is absent.
                int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                switch (launchMode) {
                    case SelectedOrgItemActivity.MODE_DISTRICT:
                        // A new district also clears the town code and resets the town and village
                        // labels. Only a village choice (MODE_AREA) reloads the house list.
                        if (!TextUtils.equals(districtCode, dataBean.getCode())) {
                            code = districtCode = dataBean.getCode();
                            tv_district.setText(dataBean.getName());
                            tv_town.setText("乡镇街道");
                            townCode = "";
                            tv_area.setText("村居选择");
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_TOWN:
                        // A new town resets only the village label and leaves the district as it
                        // is.
                        if (!TextUtils.equals(townCode, dataBean.getCode())) {
                            code = townCode = dataBean.getCode();
                            tv_town.setText(dataBean.getName());
                            tv_area.setText("村居选择");
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_AREA:
                        // Nothing reloads if the same village is picked again. A new village
                        // clears the list and redraws it before the refresh fetches page 1.
                        if (!TextUtils.equals(code, dataBean.getCode())) {
                            code = dataBean.getCode();
                            tv_area.setText(dataBean.getName());
                            page = 1;
                            mList.clear();
                            mainHandler.sendEmptyMessageDelayed(0, 0);
                            smartRefreshLayout.autoRefresh();
                        }
                        break;
                }
            }
        }

    }

    // 房屋列表
    class HouseListThread implements Runnable {
        /**
         * Runs off the main thread and sends nothing unless the stored user has a non-blank user
         * id. Each non-blank filter field is copied into a HouseDetail, posted under request id
         * 400001, and the reply goes to houseListHandler.
         */
        @Override
        public void run() {
            try {
                Userdata data = getUserDataForSharedPreferences(mContext);
                if (data != null && StringUtils.isNotBlank(data.getUserid())) {
                    HouseDetail houseDetail = new HouseDetail();
                    if (StringUtils.isNotBlank(colorLevel)) {
                        houseDetail.setColorLevel(colorLevel);
                    }

                    String keyword = ed_keyword.getText().toString();
                    if (StringUtils.isNotBlank(keyword)) {
                        houseDetail.setAddress(keyword);
                    }
                    if (StringUtils.isNotBlank(isewm)) {
                        houseDetail.setIsewm(isewm);
                    }
                    // The picked area code takes priority; otherwise the user's own org code
                    // limits the query.
                    if (StringUtils.isNotBlank(code)) {
                        houseDetail.setDepartmentCode(code);
                    } else {
                        houseDetail.setDepartmentCode(data.getOrgCode());
                    }
                    if (StringUtils.isNotBlank(lgtCheckInNum)) {
                        houseDetail.setLgtCheckInNum(lgtCheckInNum);
                    }
                    if (StringUtils.isNotBlank(isZero)) {
                        // Any non-blank isZero value is sent as "1".
                        houseDetail.setIsZero("1");
                    }

                    houseDetail.setHouseType(String.valueOf(houseType));
                    StringBuilder buffer = createRequestParameter("400001", houseDetail);
                    String resultStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), buffer);
                    handlerCallback(houseListHandler, resultStr);

                }
            } catch (Exception e) {
                // An exception is only printed, and no reply is passed to houseListHandler.
                e.printStackTrace();
            }
        }

    }

    /**
     * 选择所在地区
     */
    private void init_area() {
        // Reads the org code from the intent, or else from the stored user, and only in that case
        // also the user type. Codes of length 4, 6 and 9 mark city, district and town levels.
        // Codes of 9 characters or fewer show the area bar, and longer ones hide it.
        ll_org = (LinearLayout) findViewById(R.id.ll_org);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_town = (TextView) findViewById(R.id.tv_town);
        data = User.getUserDataForSharedPreferences(mContext);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orgCode = bundle.getString("code");
        } else if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {// 市 or 县
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {// 市 or 县
                districtCode = orgCode;
            }
            // The district label comes from the enum keyed by the first six characters. A
            // 9-character code therefore shows both its district and its town.
            if (orgCode.length() >= 6) {
                TzareaEnums districtNameEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (districtNameEnums != null) {
                    tv_district.setText(districtNameEnums.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                // The town label uses the stored user's org name, not a lookup by code.
                tv_town.setText(data.getOrgName());
            }
            // At most one of the three codes is set, since each needs an exact length. A
            // 4-character code gives "district", 6 gives "town" and 9 gives "area", which decides
            // which child list OrgListThread fetches.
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
     * 点击区县查村居
     *
     * @param v
     */
    public void handler_district(View v) {
        // Picks are ignored while a refresh is running. The district picker also needs cityCode,
        // which is set only when the org code had 4 characters.
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    /**
     * 点击乡镇查村居
     *
     * @param v
     */
    public void handler_town(View v) {
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        // districtCode comes from a 6-character org code or from an earlier district pick.
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }

    /**
     * 点击村居查产权户
     *
     * @param v
     */
    public void handler_area(View v) {
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        // The village picker opens only once a town code is known, either from a 9-character org
        // code or from a town pick.
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }

    public void handler_list_item_select(View v) {
        dialog_show_areaList.dismiss();
        // The clicked item's tag holds its index into the list chosen by selectmode.
        int i = (int) v.getTag();
        switch (selectmode) {
            case "district":
                FGTOrgDataBean district = mDistrictList.get(i);
                tv_district.setText(district.getName());

                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");

                // A new district clears both lower lists and points code at the district, then
                // fetches its towns.
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                code = district.getCode();
                districtCode = district.getCode();
                new Thread(new OrgListThread()).start();
                break;
            case "town":
                FGTOrgDataBean town = mTownList.get(i);
                tv_town.setText(town.getName());

                tv_area.setText("村居选择");
                // A new town clears the village list before asking for that town's villages,
                // because orgListHandler appends villages.
                orgType = "area";
                townCode = town.getCode();
                code = town.getCode();
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            case "area":
                FGTOrgDataBean area = mAreaList.get(i);
                tv_area.setText(area.getName());
                // A village different from the current code clears the list and reloads it;
                // picking the same village again changes only the label.
                if (!area.getCode().equals(code)) {
                    code = area.getCode();
                    page = 1;
                    mList.clear();
                    mainHandler.sendEmptyMessageDelayed(0, 0);
                    smartRefreshLayout.autoRefresh();
                }
                break;
        }
    }

    /**
     * Fetches the children of the current level under request id 200002: the city code for
     * districts, the district code for towns, and the town code plus the user type for villages.
     * Like HouseListThread, it sends nothing without a stored user id.
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {

            try {
                Userdata data = getUserDataForSharedPreferences(mContext);
                if (data != null && StringUtils.isNotBlank(data.getUserid())) {
                    FGTOrgDataBean orgData = new FGTOrgDataBean();

                    if ("district".equals(orgType)) {
                        orgData.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        orgData.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) {
                        orgData.setUserType(userType);
                        orgData.setCode(townCode);
                    }
                    StringBuilder buffer = createRequestParameter("200002", orgData);
                    String resultStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), buffer);
                    // orgListHandler reads orgType again when the reply arrives to decide which
                    // list to fill.
                    handlerCallback(orgListHandler, resultStr);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
