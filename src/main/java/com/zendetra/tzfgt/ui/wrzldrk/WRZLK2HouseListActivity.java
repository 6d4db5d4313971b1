/*
 * Shows a paged list of rental houses and lets the user pick one, either to link a person to it or
 * to return it to the caller. The list is fetched in pages by queryList, filtered by an address
 * keyword, orgId and the region code in selectCode, and the page counter decides whether a
 * response replaces or extends the adapter. The length of the stored user's orgCode decides which
 * region selectors are shown and which child org list OrgListThread loads in the background;
 * picker results in onActivityResult then narrow selectCode. A confirmed pick either calls
 * guanLian and finishes, or loads the house detail with queryHouseDetail and returns the house,
 * plus a chosen room when need_room is set.
 */
package com.zendetra.tzfgt.ui.wrzldrk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.HouseLevelEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.ui.SelectedOrgItemActivity;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 需要人员关联出租房的页面
 */
public class WRZLK2HouseListActivity extends BaseActivity {
    /**
     * The activity itself, used as the Context for dialogs and for the preference read in
     * OrgListThread.
     */
    WRZLK2HouseListActivity mContext;

    /**
     * Region code sent as departmentCode in queryList; starts empty and takes the code of the most
     * recently picked region level.
     */
    String selectCode = "";
    /**
     * Seeded from orgCode in initArea and updated by picker results; each non-blank code enables
     * the picker for the level below it.
     */
    private String cityCode, districtCode, townCode;
    /**
     * orgType is "district", "town" or "area" and names the child level OrgListThread fetches; it
     * stays empty when no level code is set.
     */
    private String userType, orgType = "";
    private LinearLayout ll_org;
    private TextView tv_area, tv_district, tv_town;
    /**
     * Filled from the org list response in orgListHandler, one list per child level.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();

    /**
     * orgId comes from the "org_id" extra, is sent with every list query and is replaced by a
     * village pick; renId is the person passed to guanLian.
     */
    String orgId, renId;
    /**
     * isNeedGuanLian defaults to true, so a confirmed pick links the person; when false the house
     * is returned instead. isNeedRoom defaults to false; when true a room must also be chosen.
     */
    boolean isNeedGuanLian, isNeedRoom;

    RecyclerView mRecyclerView;
    ItemAdapter mAdapter;
    SmartRefreshLayout mSmartrefreshlayout;
    EditText et_keyword;

    private Userdata data;
    private String orgCode;

    /**
     * Set only when a queryHouseDetail request succeeds; handler_list_item_select returns it
     * together with the chosen room.
     */
    private HouseDetail selectedHouse;
    private RoomDetail selectedRoom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedGuanLian = getIntent().getBooleanExtra("isNeedGL", true);
        setContentView(R.layout.activity_wrzldrk_link2to_house_list);
        mContext = this;
        orgId = getIntent().getStringExtra("org_id");
        renId = getIntent().getStringExtra("renId");
        isNeedRoom = getIntent().getBooleanExtra("need_room", false);
        // initArea must run before initView because it loads data, which initView checks to decide
        // on the first automatic refresh; in the other order data would still be null and no list
        // would load on open.
        initArea();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                String[] str = scanResult.split("qrCode=");
                if (str == null || str.length < 2) {
                    return;
                } else {
                    String qrcode = str[1];
                    qrcode = qrcode.replace("#/result", "");
                }
            }
        }
        // Request 121 carries a region picked in SelectedOrgItemActivity; the launch_mode extra
        // tells which level it was.
        if (requestCode == 121) {
            if (resultCode == RESULT_OK) {
                if (data == null) return;
                //取回地区
                FGTOrgDataBean bean = (FGTOrgDataBean) data.getSerializableExtra("code");
                int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                // A missing launch_mode extra is treated as a district pick.
                switch (launchMode) {
                    case SelectedOrgItemActivity.MODE_AREA:
                        // Picking the village that is already selected returns early, so no
                        // duplicate refresh is started.
                        if (TextUtils.equals(selectCode, bean.getCode())) {
                            return;
                        }
                        selectCode = bean.getCode();
                        // A village pick replaces both the region code and orgId, then autoRefresh
                        // runs onRefresh, which reloads page 1 with the new filters.
                        orgId = bean.getId();
                        orgId = bean.getId();
                        tv_area.setText(bean.getName());
                        mSmartrefreshlayout.autoRefresh();
                        break;
                    // A town pick only updates state and labels and resets the village label; the
                    // list is not reloaded until the user searches. The non-empty townCode now
                    // enables the village picker.
                    case SelectedOrgItemActivity.MODE_TOWN:
                        if (TextUtils.equals(townCode, bean.getCode())) {
                            return;
                        }
                        townCode = bean.getCode();
                        selectCode = townCode;
                        tv_town.setText(bean.getName());
                        tv_area.setText("村居选择");
                        break;
                    // A district pick clears townCode, so the village picker stays disabled until
                    // a new town is chosen, and both lower labels go back to their placeholders.
                    case SelectedOrgItemActivity.MODE_DISTRICT:
                        if (TextUtils.equals(districtCode, bean.getCode())) {
                            return;
                        }
                        districtCode = bean.getCode();
                        selectCode = districtCode;
                        tv_district.setText(bean.getName());
                        tv_town.setText("乡镇街道");
                        townCode = "";
                        tv_area.setText("村居选择");
                        break;
                }
            }
        }
    }

    private void initView() {
        initTitle("关联出租房");

        et_keyword = findViewById(R.id.et_keyword);
        // The keyboard search action starts a refresh, which reloads the list from page 1 with the
        // current keyword.
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSmartrefreshlayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

        mSmartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        mSmartrefreshlayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartrefreshlayout.setRefreshFooter(new ClassicsFooter(this));
        mSmartrefreshlayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the query; if the request fails, queryList moves it
                // back so the next load-more asks for the same page again.
                page++;
                queryList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the response handler replace the adapter data instead
                // of appending to it.
                page = 1;
                queryList();
            }
        });

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        mAdapter = new ItemAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Only clicks on the itemview child react, because convert registers exactly that view for
        // child clicks.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HouseDetail item = (HouseDetail) adapter.getItem(position);
                if (view.getId() == R.id.itemview) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("是否关联该出租房")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // After the confirmation dialog, the pick either links the
                                    // person to the house or fetches the full house detail to
                                    // return to the caller.
                                    if (isNeedGuanLian) {
                                        guanLian(renId, item.getId());
                                    } else {
                                        queryHouseDetail(item);
                                    }
                                }
                            }).setNegativeButton("取消", null).create().show();
                }
            }
        });
        // The first load runs automatically only when the user's orgCode has 12 or more
        // characters. Those users never see the region bar, because initArea shows it only for
        // codes of 9 characters or fewer; users with shorter codes must search first.
        if (data != null && data.getOrgCode() != null && data.getOrgCode().length() >= 12) {
            mSmartrefreshlayout.autoRefresh();
        }
    }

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
        // The orgCode length selects the level: 4 characters set cityCode, 6 set districtCode and
        // 9 set townCode, and any non-blank code up to 9 characters shows the region bar. For
        // example, a 6-character code fills the district label from TzareaEnums and sets orgType
        // to "town", so the background fetch loads the towns under that district.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) cityCode = orgCode;//市
            if (orgCode.length() == 6) districtCode = orgCode;//区县
            if (orgCode.length() >= 6) {
                TzareaEnums areaEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (areaEnums != null) {
                    tv_district.setText(areaEnums.getValue());
                }
            }
            if (orgCode.length() == 9) townCode = orgCode;//乡镇、街道办
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }
            // The checks run from the top level down, so the deepest code that is set decides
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

            // The org list request runs on a worker thread, and its result comes back through
            // orgListHandler.
            new Thread(new OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    /**
     * Taps on search are ignored while a refresh is already running, so no second query starts on
     * top of it.
     */
    public void onSearchEvent(View view) {
        if (!mSmartrefreshlayout.isRefreshing()) {
            mSmartrefreshlayout.autoRefresh();
        }
    }

    /**
     * Fetches the full record of the picked house by id and stores it in selectedHouse. When a
     * room is needed and the house has no rooms, a toast is shown and the screen stays open;
     * otherwise a room list opens or the house is returned directly.
     */
    private void queryHouseDetail(HouseDetail houseDetail) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", houseDetail.getId());
        startNetworkRequest("400002", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        Type mType = new TypeToken<HouseDetail>() {
                        }.getType();
                        selectedHouse = (HouseDetail) ObjectUtil.stringToJsonObject(result, mType);
                        if (selectedHouse != null) {
                            if (isNeedRoom) {
                                if (selectedHouse.getRooms() == null || selectedHouse.getRooms().size() <= 0) {
                                    toast("暂无房间，请先添加房间");
                                    return;
                                }
                                showRoomList2(mContext, "请选择房间", selectedHouse.getRooms());
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("house", selectedHouse);
                                setResult(RESULT_OK, intent);
                                finish();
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

    /**
     * Shows the loading dialog for the link request. The handler dismisses it before checking the
     * outcome, so both success and failure close it; on success the server message is shown and
     * RESULT_OK is set with no data.
     */
    public void guanLian(String renId, String houseId) {
        LoadDialog.show(this);
        Map<String, Object> params = new HashMap<>();
        params.put("id", renId);
        params.put("houseId", houseId);
        startNetworkRequest("007123", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast(bundle.getString("msg"));
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * Sends the keyword, orgId and selectCode to the backend. The page counter decides how the
     * response is applied, and its value at response time also picks which refresh animation to
     * end.
     */
    private void queryList() {//查询列表数据
        Map<String, Object> params = new HashMap<>();
        params.put("address", et_keyword.getText().toString());
        params.put("orgId", orgId);
        params.put("departmentCode", selectCode);
        startNetworkRequest("400011", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                if (page == 1) {
                    mSmartrefreshlayout.finishRefresh();
                } else {
                    mSmartrefreshlayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("data")) {
                                String userListStr = jsonObject.getString("data");
                                Type mType = new TypeToken<List<HouseDetail>>() {
                                }.getType();
                                List<HouseDetail> mDatas = (List<HouseDetail>) ObjectUtil.stringToJsonObject(userListStr, mType);
                                // Page 1 replaces the rows and any later page appends to them.
                                if (page == 1) {
                                    mAdapter.setNewData(mDatas);
                                } else {
                                    mAdapter.addData(mDatas);
                                }
                                // Load-more stays on only while the adapter holds fewer rows than
                                // recordCount. For example, with a recordCount of 25, 20 loaded
                                // rows keep it on and 25 turn it off; a response without
                                // recordCount turns it off.
                                if (jsonObject.has("recordCount")) {
                                    int recordCount = jsonObject.getInt("recordCount");
                                    if (mAdapter.getItemCount() < recordCount) {
                                        mSmartrefreshlayout.setEnableLoadmore(true);
                                    } else {
                                        mSmartrefreshlayout.setEnableLoadmore(false);
                                    }
                                } else {
                                    mSmartrefreshlayout.setEnableLoadmore(false);
                                }
                            }
                        } catch (Exception e) {
                            // A JSON parse failure is only logged, and the rows already shown stay
                            // as they are.
                            Log.e("ERROR", e.getMessage());
                        }
                        break;
                    case 300:
                        String msg1 = bundle.getString("msg");
                        toast(msg1);
                        // A failed later page rolls the counter back, so the page that failed is
                        // requested again on the next load-more.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }

    //拨打电话
    public void handler_mobile(View view) {
        // The tag is the row's HouseDetail, set on tv_mobile in convert. ACTION_DIAL only opens
        // the dialer with the number filled in, and nothing happens when the mobile number is
        // blank.
        HouseDetail houseDetail = (HouseDetail) view.getTag();
        if (StringUtils.isNotBlank(houseDetail.getMobile())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + houseDetail.getMobile()));
            startActivity(intent);
        }

    }

    public void handler_district(View view) {//区县
        // The region pickers cannot be opened during a refresh. The district picker needs
        // cityCode, so only users with a 4-character orgCode can change the district.
        if (mSmartrefreshlayout.isRefreshing()) return;
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    public void handler_town(View view) {//街道、乡镇
        if (mSmartrefreshlayout.isRefreshing()) return;
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }

    public void handler_area(View view) {//村居
        if (mSmartrefreshlayout.isRefreshing()) return;
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }

    public void handler_list_item_select(View view) {
        // Acts only on views tagged with a RoomDetail. It returns that room together with
        // selectedHouse, which queryHouseDetail must already have set.
        if (view.getTag() instanceof RoomDetail) {
            selectedRoom = (RoomDetail) view.getTag();
            if (selectedRoom == null) return;

            Intent intent = new Intent();
            intent.putExtra("house", selectedHouse);
            intent.putExtra("room", selectedRoom);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reads the stored user and stops quietly if there is none or the user id is blank. It puts
     * the parent code for orgType into the request bean, plus userType for the village level,
     * posts the request synchronously on this worker thread, and passes the raw response to
     * handlerCallback for orgListHandler.
     */
    protected class OrgListThread implements Runnable {
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata == null || !StringUtils.isNotBlank(userdata.getUserid())) return;
                FGTOrgDataBean dataBean = new FGTOrgDataBean();
                if ("district".equals(orgType)) {//市-》区
                    dataBean.setCode(cityCode);
                }
                if ("town".equals(orgType)) {//区-》街道
                    dataBean.setCode(districtCode);
                }
                if ("area".equals(orgType)) {//街道-》社区
                    dataBean.setUserType(userType);
                    dataBean.setCode(townCode);
                }
                StringBuilder requBuffer = createRequestParameter("200002", dataBean);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requBuffer);
                handlerCallback(orgListHandler, result);
            } catch (Exception e) {
                // Network or parse errors are only printed, so the org lists simply stay empty.
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the org list response and copies it into the list that matches orgType; an empty or
     * missing list leaves the current contents untouched.
     */
    Handler orgListHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    Type listType = new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType();
                    List<FGTOrgDataBean> mOrgList = (List<FGTOrgDataBean>) stringToJsonObject(result, listType);
                    if (ObjectUtil.isNotEmpty(mOrgList)) {
                        if ("district".equals(orgType)) {//市-》区
                            mDistrictList.clear();
                            mDistrictList.addAll(mOrgList);
                        }
                        if ("town".equals(orgType)) {//区-》街道
                            mTownList.clear();
                            mTownList.addAll(mOrgList);
                        }
                        if ("area".equals(orgType)) {//街道-》社区
                            mAreaList.addAll(mOrgList);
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

    /**
     * Binds each HouseDetail to one row of item_house_list: owner, phone, address, status icons
     * and a star rating.
     */
    public static class ItemAdapter extends BaseQuickAdapter<HouseDetail, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.item_house_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, HouseDetail item) {
            // Registers itemview for child clicks, which the listener set up in initView depends
            // on.
            helper.addOnClickListener(R.id.itemview);
            // handler_mobile reads this tag to get the HouseDetail whose number it dials.
            helper.setTag(R.id.tv_mobile, item);//拨打电话

            // The level icon is looked up by drawable name from HouseLevelEnums; a key that is not
            // in the enum falls back to colorlevel_0.
            HouseLevelEnums colorLevelEnums = HouseLevelEnums.getByKey(item.getColorLevel());
            if (colorLevelEnums != null) {
                int imgId = mContext.getResources().getIdentifier(colorLevelEnums.getImg(), "drawable", mContext.getPackageName());
                helper.setImageResource(R.id.iv_level, imgId);
            } else {
                helper.setImageResource(R.id.iv_level, R.drawable.colorlevel_0);
            }

            if (StringUtils.isNotBlank(item.getHouseOwner())) {
                helper.setText(R.id.tv_name, item.getHouseOwner());
            } else {
                helper.setText(R.id.tv_name, "");
            }
            if (StringUtils.isNotBlank(item.getMobile())) {
                helper.setText(R.id.tv_mobile, item.getMobile());
                helper.setTag(R.id.ll_mobile, item.getMobile());
            } else {
                helper.setText(R.id.tv_mobile, "");
            }
            if (StringUtils.isNotBlank(item.getAddress())) {
                helper.setText(R.id.tv_address, item.getAddress());
            } else {
                helper.setText(R.id.tv_address, "");
            }

            if (StringUtils.isNotBlank(item.getQrcode())) {
                helper.setVisible(R.id.iv_qrcode, true);
            } else {
                helper.setVisible(R.id.iv_qrcode, false);
            }

            // The illegal-building and party-member icons appear only when the flag is exactly
            // "1"; any other value, including null, hides them.
            if ("1".equals(item.getIsInfractBuild())) {//是否违建
                helper.setVisible(R.id.iv_build, true);
            } else {
                helper.setVisible(R.id.iv_build, false);
            }
            if ("1".equals(item.getIsPartyMember())) {//是否党员
                helper.setVisible(R.id.iv_member, true);
            } else {
                helper.setVisible(R.id.iv_member, false);
            }
            //房屋类别 0 出租    3自购
            if (!com.zendetra.tzfgt.utils.TextUtils.isEmpty(item.getHouseType())) {
                // "0" shows the rental label and "3" the self-purchased label; any other value
                // leaves tv_status unchanged.
                switch (item.getHouseType()) {
                    case "0":
                        helper.setText(R.id.tv_status, "租赁房屋");
                        break;
                    case "3":
                        helper.setText(R.id.tv_status, "自购房屋");
                        break;
                }
            }

            //按积分显示星级
            int point = ObjectUtil.strToInt(item.getPoint(), 0);
            // The score is parsed with a default of 0. Below 75 the stars are hidden, 75 to 84
            // shows three, 85 to 94 shows four, and 95 or more shows five; for example, "88" shows
            // four stars.
            if (point < 75) {
                helper.setVisible(R.id.iv_stars, false);
            } else if (point >= 75 && point < 85) {
                helper.setVisible(R.id.iv_stars, true);
                helper.setImageDrawable(R.id.iv_stars, mContext.getResources().getDrawable(R.drawable.three_stars));
            } else if (point >= 85 && point < 95) {
                helper.setVisible(R.id.iv_stars, true);
                helper.setImageDrawable(R.id.iv_stars, mContext.getResources().getDrawable(R.drawable.four_stars));
            } else {
                helper.setVisible(R.id.iv_stars, true);
                helper.setImageDrawable(R.id.iv_stars, mContext.getResources().getDrawable(R.drawable.five_stras));
            }
        }
    }
}
