/*
 * Collects one house record for the enterprise named by the "eid" intent extra and posts it to the
 * server. On start it loads four lookup lists (configuration, housestructure, buildtype,
 * houseattr) and the organisation tree. Each comes from the CommonInfo cache when present;
 * otherwise a background Runnable posts a request, and a main-thread Handler fills the list and
 * rebuilds its views. The user then picks district, street and community through
 * SelectedOrgItemActivity, then a PCS and a JWH fetched over the network, and each higher pick
 * clears the picks below it. The floor count generates room tiles; tiles, configuration checkboxes
 * and house-type chips keep their selection in roomList, mConfigurationList and
 * selectHouseTypeNames. handler_submit turns these into comma strings, validates the fields in a
 * fixed order and posts them.
 */
package com.zendetra.tzfgt.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fynn.fluidlayout.FluidLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HousecollectingRoom;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.FormPicturesAdapter;
import com.zendetra.tzfgt.utils.DialogUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.FlowGridView;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectHouseActivity extends BaseActivity {

    FlowGridView mFlowGridView;
    /**
     * The three area pickers store their current FGTOrgDataBean selection as the view tag;
     * handler_town, handler_area, onSelectPCSEvent and handler_submit read those tags back instead
     * of keeping separate fields.
     */
    TextViewLinearLayoutLeft tvllArea;
    TextViewLinearLayoutLeft tvllAreaStreet;
    TextViewLinearLayoutLeft tvllAreaCommunity;
    TextViewLinearLayoutLeft tvllPcs;
    TextViewLinearLayoutLeft tvllJwh;
    @SuppressWarnings("unused")
    private Drawable selectHouseTypeDrawable, unSelectHouseTypeDrawable;
    /**
     * code, district, town, area and country are filled by setDistrict and the picker handlers;
     * lat and lng come from the location listener as decimal strings.
     */
    private String userType, orgCode, country, district, town, area, code, lat, lng;
    private String address;
    /**
     * Latest non-null fix delivered by the Baidu location client.
     */
    private BDLocation mBDLocatio_Locationn;// 位置
    private TextView tv_location;
    private EditTextLinearLayout my_address, my_room, my_floor;
    private TextViewLinearLayoutLeft my_housestructure, batteryCarParkView;
    private TextViewLinearLayoutLeft my_buildtype;
    private TextViewLinearLayoutLeft my_houseType;
    private FluidLayout houseTypeView;
    CollectHouseActivity mContext = this;
    /**
     * Handler objects created here bind to the main looper, so handleMessage may touch views.
     * LoadDialog is dismissed for every message, whether it succeeded or not.
     */
    Handler configurationHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            // what 200 marks a successful response; the Bundle's "result" string holds the JSON
            // array. Any other code, or an empty list, leaves the current list and views as they
            // are.
            if (msg.what == 200) {
                String result = bundle.getString("result");
                List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) BaseActivity
                        .stringToJsonObject(
                                result,
                                new TypeToken<List<FGTBaseDataBean>>() {
                                }.getType());
                if (ObjectUtil.isNotEmpty(list)) {
                    mConfigurationList.clear();
                    mConfigurationList.addAll(list);
                    // The checkbox grid is rebuilt only after the list is replaced, so it always
                    // reflects the fetched items.
                    initConfiguration();
                }
            }
        }
    };
    /**
     * Only fills the list; the structure dialog is built later, when handler_housestructure is
     * tapped.
     */
    Handler housestructureHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            if (msg.what == 200) {
                String result = bundle.getString("result");
                List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) BaseActivity
                        .stringToJsonObject(
                                result,
                                new TypeToken<List<FGTBaseDataBean>>() {
                                }.getType());
                if (ObjectUtil.isNotEmpty(list)) {
                    mHousestructureList.clear();
                    mHousestructureList.addAll(list);
                }
            }
        }
    };
    /**
     * Same flow as configurationHandler, but the fetched items become house-type chips.
     */
    Handler houseTypeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            if (msg.what == 200) {
                String result = bundle.getString("result");
                List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) BaseActivity
                        .stringToJsonObject(
                                result,
                                new TypeToken<List<FGTBaseDataBean>>() {
                                }.getType());
                if (ObjectUtil.isNotEmpty(list)) {
                    mHouseTypeList.clear();
                    mHouseTypeList.addAll(list);
                    initHouseTypeView();
                }
            }
        }
    };
    /**
     * Only fills the list; handler_buildtype shows it on demand.
     */
    Handler buildtypeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            if (msg.what == 200) {
                String result = bundle.getString("result");
                List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) BaseActivity
                        .stringToJsonObject(
                                result,
                                new TypeToken<List<FGTBaseDataBean>>() {
                                }.getType());
                if (ObjectUtil.isNotEmpty(list)) {
                    mBuildTypeList.clear();
                    mBuildTypeList.addAll(list);
                }
            }
        }
    };
    /**
     * init replaces these with the cached lists from CommonInfo, so the handlers above clear and
     * refill whichever list init stored.
     */
    private List<FGTBaseDataBean> mConfigurationList = new ArrayList<>();
    private List<FGTBaseDataBean> mHousestructureList = new ArrayList<>();
    private List<FGTBaseDataBean> mBuildTypeList = new ArrayList<>();
    private List<FGTBaseDataBean> mHouseTypeList = new ArrayList<>();
    private LinearLayout ll_structure;
    private LinearLayout ll_room;
    /**
     * One entry per room tile. An entry's index is the tile's tag, and its isCheck key records
     * whether the tile is selected.
     */
    private List<HousecollectingRoom> roomList = new ArrayList<HousecollectingRoom>();
    /**
     * orgList holds the streets under the chosen district, cOrgList the communities under the
     * chosen street, and allOrgList the root level of the whole tree.
     */
    private List<FGTOrgDataBean> orgList = new ArrayList<>();
    private List<FGTOrgDataBean> cOrgList = new ArrayList<>();
    private List<FGTOrgDataBean> allOrgList = new ArrayList<>();
    /**
     * Turns the flat organisation list into a tree, caches it and, when the user's orgCode allows,
     * prefills the area pickers.
     */
    Handler orgListHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            if (msg.what == 200) {
                String result = bundle.getString("result");
                if (StringUtils.isNotBlank(result)) {
                    List<FGTOrgDataBean> list = (List<FGTOrgDataBean>) ObjectUtil
                            .stringToJsonObject(
                                    result,
                                    new TypeToken<List<FGTOrgDataBean>>() {
                                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        // Roots are the items whose pid is "0"; recursion attaches every deeper
                        // level to its parent's list.
                        allOrgList = recursion(list, "0");
                        if (ObjectUtil.isNotEmpty(allOrgList)) {
                            Gson gson = new Gson();
                            String jsonList = gson.toJson(allOrgList);
                            // The tree is stored as JSON so that a later init can read it through
                            // CommonInfo.getOrgList and skip the request.
                            CommonInfo.updateAreaListInfo(mContext, jsonList);
                            // setDistrict may already have run in init while the tree was still
                            // empty; calling it again now fills the pickers from the loaded tree.
                            if (StringUtils.isNotBlank(orgCode) && orgCode.length() >= 6) {
                                TzareaEnums ee = TzareaEnums.getByKey(orgCode.substring(0, 6));
                                if (ee != null) {
                                    setDistrict(ee);
                                }
                            }
                        }
                    }
                }

            }
        }
    };
    private FormPicturesAdapter mGridAdapter;
    private LayoutInflater mInflater;
    private List<FileDetail> list;
    /**
     * Codes of the chosen structure, build type and house type; handler_submit requires all three
     * to be non-empty.
     */
    String houseStructure;
    TextViewLinearLayoutLeft currentClickView;
    /**
     * floor holds the last floor text the initView watcher acted on, so retyping the same value
     * does not rebuild the grid.
     */
    String buildType, houseType, floor;
    String path;

    /**
     * roomarray and configurateOption are rebuilt on every submit; selectHouseTypeNames is the
     * comma-joined list of chip names currently selected.
     */
    private String roomarray = "", configurateOption = "";
    private String selectHouseTypeNames = "", selectHouseTypeCodes = "";
    private MyLocationListenner myListener_Location = new MyLocationListenner();
    private LocationClient mLocClient_Location;
    /**
     * Tells handler_list_item_select which list a tapped row's index refers to, so it must be set
     * before a list dialog is shown.
     */
    private String select_mode = "";

    /**
     * Shared by the house-type dialog and the charging-area dialog; their select handlers dismiss
     * whichever dialog is showing.
     */
    Dialog showingDialog;
    String eid;
    protected Dialog pcsOrJWHListDialog;
    /**
     * The chosen JWH depends on the chosen PCS, so selecting a new PCS resets selectJWHData to
     * null.
     */
    private FGTBaseDataBean selectPCSData;
    private FGTBaseDataBean selectJWHData;
    private List<FGTBaseDataBean> pcsList;
    private List<FGTBaseDataBean> jwhList;
    /**
     * "0" means no charging area and any other tag value means one exists; the default lets submit
     * pass before the user opens the dialog.
     */
    private String isHaveChargingArea = "0";

    /**
     * Order matters: eid is read first, views are bound before init and the handlers use them, and
     * the location client is started before init's own initBaidu call, which then returns at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quater_collecting_new);
        eid = getIntent().getStringExtra("eid");
        initView();
        initBaidu(); // 初始化定位
        init();
    }

    protected void initView() {
        initTitle("添加企业宿舍");
        tvllArea = (TextViewLinearLayoutLeft) findViewById(R.id.area);
        tvllAreaStreet = (TextViewLinearLayoutLeft) findViewById(R.id.area_street);
        tvllAreaCommunity = (TextViewLinearLayoutLeft) findViewById(R.id.area_community);
        tvllPcs = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_pcs);
        tvllJwh = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_jwh);
        my_address = (EditTextLinearLayout) findViewById(R.id.my_address);
        my_housestructure = (TextViewLinearLayoutLeft) findViewById(R.id.my_housestructure);
        my_room = (EditTextLinearLayout) findViewById(R.id.my_roomnum);
        batteryCarParkView = (TextViewLinearLayoutLeft) findViewById(R.id.my_battery_car_park);
        my_buildtype = (TextViewLinearLayoutLeft) findViewById(R.id.my_buildtype);
        my_houseType = (TextViewLinearLayoutLeft) findViewById(R.id.my_houseType);
        my_floor = (EditTextLinearLayout) findViewById(R.id.my_floor);
        tv_location = (TextView) findViewById(R.id.tv_location);
        ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
        ll_room = (LinearLayout) findViewById(R.id.ll_room);
        mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);
        houseTypeView = (FluidLayout) findViewById(R.id.fl_house_type);
        // Rebuilds the room grid when the floor text changes to a new value.
        my_floor.getEt_content().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String floorTemp = s.toString();
                if (!TextUtils.isEmpty(floorTemp)) {
                    // More than two characters is rejected with a toast, so the largest floor
                    // count accepted is 99.
                    if (floorTemp.length() > 2) {
                        toast("楼层数不能大于100");
                        return;
                    }
                    if (!floorTemp.equals(floor)) {
                        floor = floorTemp;
                        // Parsed with 1 passed to ObjectUtil.strToInt as the fallback; for example
                        // "05" becomes 5 and rebuilds five floors of rooms.
                        floorTemp = ObjectUtil.strToInt(floorTemp, 1) + "";
                        int floorInt = Integer.valueOf(floorTemp);
                        // Skips values such as "0" or "00", which would produce no rooms.
                        if (floorInt >= 1) {
                            initRoomList(floorInt);
                        }
                    }
                }
            }
        });
    }

    private void init() {
        // orgCode and userType stay null when no Userdata is stored, and the orgCode-based prefill
        // further down is then skipped.
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        if (userdata != null) {
            orgCode = userdata.getOrgCode();
            userType = userdata.getUserType();
        }

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        selectHouseTypeDrawable = getResources().getDrawable(
                R.drawable.icon_house_type_select);
        // Icon edge in pixels, scaled from 64 px at a 1080 px screen width; a 720 px wide screen
        // gives 720 * 64 / 1080 = 42 after integer division.
        int dpToPx = screenWidth * 64 / 1080;
        selectHouseTypeDrawable.setBounds(0, 0, dpToPx, dpToPx);
        unSelectHouseTypeDrawable = getResources().getDrawable(
                R.drawable.icon_house_type_unselect);
        unSelectHouseTypeDrawable.setBounds(0, 0, dpToPx, dpToPx);
        initBaidu(); // 初始化定位

        // Each lookup list is first taken from CommonInfo under its type key. Only an empty result
        // starts a fetch, and lists with views build them at once when cached or later in their
        // handler.
        mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
        if (ObjectUtil.isEmpty(mConfigurationList)) {
            Thread configurationThread = new Thread(new ConfigurationThread());
            configurationThread.start();
        } else {
            initConfiguration();
        }

        mHousestructureList = CommonInfo.getCommonSortList(mContext, "housestructure");
        if (ObjectUtil.isEmpty(mHousestructureList)) {
            Thread housestructureThread = new Thread(new HousestructureThread());
            housestructureThread.start();
        }

        mBuildTypeList = CommonInfo.getCommonSortList(mContext, "buildtype");
        if (ObjectUtil.isEmpty(mBuildTypeList)) {
            Thread buildtypeThread = new Thread(new BuildtypeThread());
            buildtypeThread.start();
        }

        mHouseTypeList = CommonInfo.getCommonSortList(mContext, "houseattr");
        if (ObjectUtil.isEmpty(mHouseTypeList)) {
            Thread houseTypeThread = new Thread(new HouseTypeThread());
            houseTypeThread.start();
        } else {
            initHouseTypeView();
        }

        // When the tree is not cached, OrgListThread fetches it and orgListHandler repeats the
        // setDistrict prefill once it arrives.
        allOrgList = CommonInfo.getOrgList(mContext);
        if (ObjectUtil.isEmpty(allOrgList)) {
            Thread agencyThread = new Thread(new OrgListThread());
            agencyThread.start();
        }

        my_floor.getEt_content().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            // Same length limit as the initView watcher, but this one never updates floor.
            @Override
            public void afterTextChanged(Editable s) {
                String floorTemp = s.toString();
                if (StringUtils.isNotBlank(floorTemp)) {
                    if (floorTemp.length() > 2) {
                        toast("楼层数不能大于100");
                        return;
                    }
                    if (!floorTemp.equals(floor)) {
                        floorTemp = ObjectUtil.strToInt(floorTemp, 1) + "";
                        int floorInt = Integer.valueOf(floorTemp);
                        if (floorInt >= 1) {
                            initRoomList(floorInt);
                        }
                    }
                }
            }
        });

        // Codes shorter than six characters leave the district open for the user; longer codes fix
        // it through their first six characters, for example a ten-character code is looked up by
        // its leading six.
        if (StringUtils.isNotBlank(orgCode)) {
            if (orgCode.length() < 6) {
            } else {
                String code = orgCode.substring(0, 6);
                TzareaEnums ee = TzareaEnums.getByKey(code);
                if (ee != null) {
                    tv_location.setText(ee.getValue());
                    setDistrict(ee);
                }
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initHouseTypeView() {
        // Rebuilding from scratch keeps one chip per item when the handler reloads the list after
        // a cached list was already shown.
        houseTypeView.removeAllViews();
        houseTypeView.setGravity(Gravity.CENTER);
        for (final FGTBaseDataBean bean : mHouseTypeList) {
            final TextView tv = new TextView(this);
            tv.setText(bean.getName());
            tv.setTextSize(13f);
            // The tag is the chip's Boolean selected flag, read and flipped in onClick.
            tv.setTag(false);
            tv.setClickable(true);
            tv.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    String name = ((TextView) v).getText().toString();
                    boolean isSelect = (boolean) v.getTag();
                    if (!isSelect) {
                        // Names are comma-joined in the order they were tapped; selecting A and
                        // then B gives "A,B".
                        if (StringUtils.isEmpty(selectHouseTypeNames)) {
                            selectHouseTypeNames += name;
                        } else {
                            selectHouseTypeNames += "," + name;
                        }
                        v.setTag(true);
                        tv.setTextColor(Color.parseColor("#4594D5"));
                        tv.setCompoundDrawables(selectHouseTypeDrawable, null, null, null);
                    } else {
                        // Removal cuts the name together with one comma. With "A,B", removing A
                        // (index 0) keeps substring(2) = "B". Removing B (index 2) keeps
                        // substring(0, 1) + substring(3) = "A". A lone name becomes "".
                        int index = selectHouseTypeNames.indexOf(name);
                        int nameLength = name.length();
                        int houseTypeNamesLength = selectHouseTypeNames.length();
                        if (index == 0) {
                            if (nameLength < houseTypeNamesLength) {
                                selectHouseTypeNames = selectHouseTypeNames
                                        .substring(nameLength + 1,
                                                houseTypeNamesLength);
                            } else {
                                selectHouseTypeNames = "";
                            }
                        } else {
                            selectHouseTypeNames = selectHouseTypeNames
                                    .substring(0, index - 1) + selectHouseTypeNames
                                    .substring(nameLength + index,
                                            houseTypeNamesLength);
                        }
                        v.setTag(false);
                        tv.setTextColor(Color.parseColor("#333333"));
                        tv.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
                    }
                }
            });

            FluidLayout.LayoutParams params = new FluidLayout.LayoutParams(FluidLayout.LayoutParams.WRAP_CONTENT,
                    FluidLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the spacing is not scaled by screen density.
            params.setMargins(12, 12, 12, 12);
            houseTypeView.addView(tv, params);
        }
    }

    private void initRoomList(int floor) {

        // Any earlier room selection is discarded, because every floor change rebuilds the list.
        ll_room.removeAllViews();
        roomList.clear();

        // 每层 10 个房间：101..110
        for (int i = 1; i < floor + 1; i++) {
            // Ten rooms per floor, named floor number plus a two-digit index: floor 3 gives "301"
            // to "310", and floor 12 gives "1201" to "1210".
            for (int j = 1; j <= 10; j++) {
                HousecollectingRoom room = new HousecollectingRoom();
                // For j below 10 a "0" is inserted, so room 7 on floor 3 reads "307" and not "37".
                room.setRoomName(j < 10 ? "" + i + "0" + j : "" + i + j);
                room.setIsCheck(YesNoEnums.NO.getKey());
                roomList.add(room);
            }
        }

        // Rows of five tiles. Each floor adds exactly two full rows, so (size + 4) / 5 equals size
        // / 5 and index 5 * i + 4 always exists; 3 floors give 30 rooms in 6 rows.
        for (int i = 0; i < (roomList.size() + 4) / 5; i++) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.item_housecollecting_room,
                            null);
            HousecollectingRoom r1 = roomList.get(5 * i + 0);
            TextView tv1 = (TextView) ll.findViewById(R.id.tv_room_1);
            tv1.setText(r1.getRoomName());
            // The tag is the roomList index that handler_romm_click reads back to find the room to
            // toggle.
            tv1.setTag(5 * i + 0);
            HousecollectingRoom r2 = roomList.get(5 * i + 1);
            TextView tv2 = (TextView) ll.findViewById(R.id.tv_room_2);
            tv2.setText(r2.getRoomName());
            tv2.setTag(5 * i + 1);
            HousecollectingRoom r3 = roomList.get(5 * i + 2);
            TextView tv3 = (TextView) ll.findViewById(R.id.tv_room_3);
            tv3.setText(r3.getRoomName());
            tv3.setTag(5 * i + 2);
            HousecollectingRoom r4 = roomList.get(5 * i + 3);
            TextView tv4 = (TextView) ll.findViewById(R.id.tv_room_4);
            tv4.setText(r4.getRoomName());
            tv4.setTag(5 * i + 3);
            HousecollectingRoom r5 = roomList.get(5 * i + 4);
            TextView tv5 = (TextView) ll.findViewById(R.id.tv_room_5);
            tv5.setText(r5.getRoomName());
            tv5.setTag(5 * i + 4);
            ll_room.addView(ll);
        }

    }

    private void initConfiguration() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll_structure.removeAllViews();
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            // Rows of four equally weighted checkboxes; 10 items give (10 + 3) / 4 = 3 rows, and
            // the last row holds 2 visible boxes and 2 invisible fillers.
            for (int i = 0; i < (mConfigurationList.size() + 3) / 4; i++) {
                int baseIndex = 4 * i;
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                for (int j = 0; j < 4; j++) {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    AppCompatCheckBox checkbox = (AppCompatCheckBox) mInflater.inflate(
                            R.layout.configuration_checkbox_item, null);
                    checkbox.setLayoutParams(param);
                    // Positions past the end of the list still get an invisible box, so the last
                    // row's boxes keep the same width as the others.
                    if (baseIndex + j < mConfigurationList.size()) {
                        final FGTBaseDataBean model = mConfigurationList.get(baseIndex + j);

                        int drawableId = 0;
                        String name = "";
                        if (StringUtils.isNotBlank(model.getSpell())) {
                            name = model.getSpell();
                            // The item's spell is used as a drawable resource name; getIdentifier
                            // returns 0 when no such drawable exists.
                            drawableId = getResources().getIdentifier(name, "drawable", getPackageName());
                        }
                        // Items without a matching icon stay in the grid as invisible boxes, so
                        // they can never be checked.
                        if (drawableId <= 0) {
                            checkbox.setVisibility(View.INVISIBLE);
                        } else {
                            checkbox.setVisibility(View.VISIBLE);
                            Drawable selectDrawable = getResources().getDrawable(
                                    drawableId);
                            checkbox.setButtonDrawable(selectDrawable);
                            checkbox.setText(model.getName());
                            // The initial checked state comes from the item's own isCheck key, and
                            // the listener below writes changes back to the item.
                            if (YesNoEnums.getByKey(model.getIsCheck()) == YesNoEnums.YES) {
                                checkbox.setChecked(true);
                            } else {
                                checkbox.setChecked(false);
                            }

                            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // The selection lives in the FGTBaseDataBean itself, which
                                    // handler_submit reads when it builds configurateOption.
                                    if (isChecked) {
                                        model.setIsCheck(YesNoEnums.YES.getKey());
                                    } else {
                                        model.setIsCheck(YesNoEnums.NO.getKey());
                                    }
                                }
                            });
                        }
                    } else {
                        checkbox.setVisibility(View.INVISIBLE);
                    }
                    linearLayout.addView(checkbox);
                }
                ll_structure.addView(linearLayout);
            }
        }
    }

    private void initBaidu() {
        // Keeps a single client, since init calls this again after onCreate has already done so.
        if (mLocClient_Location != null) {
            return;
        }
        // 定位SDK初始化
        mLocClient_Location = new LocationClient(this);
        mLocClient_Location.registerLocationListener(myListener_Location);// 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // At 1000 ms the client reports fixes periodically rather than once, so the listener keeps
        // receiving updates until onDestroy stops it.
        option.setScanSpan(1000); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        mLocClient_Location.setLocOption(option);
        mLocClient_Location.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the periodic updates before the activity goes away.
        if (mLocClient_Location != null) {
            mLocClient_Location.stop();
        }
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private void setDistrict(TzareaEnums ee) {
        // code and district are recorded even when the tree is still empty; the pickers are filled
        // only once allOrgList holds data.
        code = ee.getKey();
        district = ee.getValue();
        if (ObjectUtil.isNotEmpty(allOrgList)) {
            // The first root's children are the districts; the one whose code equals the
            // six-character key becomes the area selection.
            List<FGTOrgDataBean> list = allOrgList.get(0).getList();
            if (ObjectUtil.isNotEmpty(list)) {
                for (FGTOrgDataBean d : list) {
                    if (code.equals(d.getCode())) {
                        if (ObjectUtil.isNotEmpty(d.getList())) {
                            tvllArea.setText(d.getName());
                            tvllArea.setTag(d);
                            orgList.clear();
                            orgList.addAll(d.getList());

                            // Runs only while town is blank, so a second call, such as the one
                            // from orgListHandler, does not overwrite a street already set.
                            if (StringUtils.isNotBlank(orgCode) && StringUtils.isBlank(town)) {
                                for (FGTOrgDataBean org : orgList) {
                                    // A street matches when its code occurs anywhere in orgCode,
                                    // and the first match with children wins; its communities are
                                    // then searched for an exact orgCode match.
                                    if (orgCode.indexOf(org.getCode()) >= 0) {
                                        if (ObjectUtil.isNotEmpty(org.getList())) {
                                            tvllAreaStreet.setText(org.getName());
                                            tvllAreaStreet.setTag(org);
                                            town = org.getName();

                                            cOrgList.clear();
                                            cOrgList.addAll(org.getList());

                                            for (FGTOrgDataBean org2 : cOrgList) {
                                                if (orgCode.equals(org2.getCode())) {
                                                    tvllAreaCommunity.setText(org2
                                                            .getName());
                                                    tvllAreaCommunity
                                                            .setTag(org2);
                                                    // area takes the community's id here, which is also
                                                    // the value handler_submit sends as "area".
                                                    area = org2.getId();
                                                    country = org2.getName();
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public void handler_romm_click(View view) {
        // The tag is the roomList index set in initRoomList.
        int position = (int) view.getTag();
        TextView tv = (TextView) view;
        HousecollectingRoom room = roomList.get(position);
        YesNoEnums yn = YesNoEnums.getByKey(room.getIsCheck());
        // Padding is saved first because a new background drawable can bring its own padding; it
        // is restored after the swap.
        int paddingBottom = tv.getPaddingBottom();
        int paddingTop = tv.getPaddingTop();
        int paddingLeft = tv.getPaddingLeft();
        int paddingRight = tv.getPaddingRight();

        if (yn == YesNoEnums.NO) {
            room.setIsCheck(YesNoEnums.YES.getKey());
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setBackground(getResources().getDrawable(
                    R.drawable.frame_bg_5dp_bule));
        } else {
            room.setIsCheck(YesNoEnums.NO.getKey());
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setBackground(getResources().getDrawable(
                    R.drawable.frame_bg_5dp));
        }
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * One click handler for the rows of every list dialog; select_mode decides which list the
     * row's tag indexes into.
     */
    public void handler_list_item_select(View view) {
        // dialog_show_commonSortList and dialog_show_areaList are inherited fields; all three
        // dialogs are closed, since only one of them is open at a time.
        if (dialog_show_commonSortList != null) {
            dialog_show_commonSortList.dismiss();
        }
        if (dialog_show_areaList != null) {
            dialog_show_areaList.dismiss();
        }
        if (pcsOrJWHListDialog != null) {
            pcsOrJWHListDialog.dismiss();
        }

        if ("housestructure".equals(select_mode)) {
            int position = (int) view.getTag();
            FGTBaseDataBean bean = mHousestructureList.get(position);
            my_housestructure.setText(bean.getName());
            houseStructure = bean.getCode();
        }

        if ("buildtype".equals(select_mode)) {
            int position = (int) view.getTag();
            FGTBaseDataBean bean = mBuildTypeList.get(position);
            my_buildtype.setText(bean.getName());
            buildType = bean.getCode();
        }

        // A new PCS invalidates the JWH, because onSelectJWHEvent requests JWH entries by the
        // PCS's getDmzm code.
        if ("selectPCS".equals(select_mode)) {
            int position = (int) view.getTag();
            selectPCSData = pcsList.get(position);
            selectJWHData = null;

            TextViewLinearLayoutLeft tvll_pcs = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_pcs);
            tvll_pcs.setText(selectPCSData.getDmmc());

            TextViewLinearLayoutLeft tvll_jwh = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_jwh);
            tvll_jwh.setText("");
        }
        if ("selectJWH".equals(select_mode)) {
            int position = (int) view.getTag();
            selectJWHData = jwhList.get(position);

            TextViewLinearLayoutLeft tvll_jwh = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_jwh);
            tvll_jwh.setText(selectJWHData.getDmmc());
        }


        // In this mode the row tag is a TzareaEnums key string, not a list index.
        if (TextUtils.equals("district", select_mode)) {
            String key = (String) view.getTag();
            TzareaEnums tzareaEnums = TzareaEnums.getByKey(key);
            String oldCode = (String) tvllArea.getTag();
            this.code = tzareaEnums.getKey();
            tvllArea.setText(tzareaEnums.getValue());
            tvllArea.setTag(tzareaEnums.getKey());
            // Street, community, PCS and JWH are cleared only when the district actually changed;
            // picking the same district keeps them.
            if (!TextUtils.equals(oldCode, code)) {
                /** 清空后面选择条件 */
                tvllAreaStreet.setText("");
                tvllAreaStreet.setTag(null);
                tvllAreaCommunity.setText("");
                tvllAreaCommunity.setTag(null);
                tvllPcs.setText("");
                selectPCSData = null;
                tvllJwh.setText("");
                selectJWHData = null;
            }
        }
        if (TextUtils.equals("town", select_mode)) {
            int position = (int) view.getTag();
            FGTOrgDataBean model = orgList.get(position);
            FGTOrgDataBean oldModel = (FGTOrgDataBean) tvllAreaStreet.getTag();

            town = model.getCode();
            tvllAreaStreet.setText(model.getName());
            tvllAreaStreet.setTag(model);

            // With no earlier street there is nothing below it to clear; a different street clears
            // the community, PCS and JWH.
            if (oldModel != null && !TextUtils.equals(oldModel.getCode(), town)) {
                /** 清空后面选择条件 */
                tvllAreaCommunity.setText("");
                tvllAreaCommunity.setTag(null);
                tvllPcs.setText("");
                selectPCSData = null;
                tvllJwh.setText("");
                selectJWHData = null;
            }
        }
        if (TextUtils.equals("area", select_mode)) {
            int position = (int) view.getTag();
            FGTOrgDataBean model = cOrgList.get(position);
            FGTOrgDataBean oldModel = (FGTOrgDataBean) tvllAreaCommunity.getTag();

            area = model.getCode();
            tvllAreaCommunity.setText(model.getName());
            tvllAreaCommunity.setTag(model);

            // A new community invalidates the PCS list fetched for the old one, so both station
            // picks are reset.
            if (oldModel != null && !TextUtils.equals(oldModel.getCode(), area)) {
                tvllPcs.setText("");
                selectPCSData = null;
                tvllJwh.setText("");
                selectJWHData = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 121 with RESULT_OK and non-null data is handled; the extra "code"
        // carries the picked FGTOrgDataBean.
        if (requestCode == 121) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    FGTOrgDataBean org = (FGTOrgDataBean) data.getSerializableExtra("code");
                    int mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                    // launch_mode tells which level the picker returned: district, street or
                    // community. A missing extra counts as a district.
                    switch (mode) {
                        case SelectedOrgItemActivity.MODE_DISTRICT: {

                            // A null tag counts as "", so the first pick always differs and is
                            // applied.
                            String valueCodeOld = tvllArea.getTag() == null ? "" : ((FGTOrgDataBean) tvllArea.getTag()).getCode();
                            // Re-picking the current value changes nothing, so lower selections
                            // survive; a different value sets code and clears the levels below.
                            if (!TextUtils.equals(valueCodeOld, org.getCode())) {
                                /** 设置选择值 */
                                code = org.getCode();
                                tvllArea.setText(org.getName());
                                tvllArea.setTag(org);
                                /** 清空后面选择条件 */
                                tvllAreaStreet.setText("");
                                tvllAreaStreet.setTag(null);
                                tvllAreaCommunity.setText("");
                                tvllAreaCommunity.setTag(null);
                            }
                            break;
                        }
                        case SelectedOrgItemActivity.MODE_TOWN: {
                            String valueCodeOld = tvllAreaStreet.getTag() == null ? "" : ((FGTOrgDataBean) tvllAreaStreet.getTag()).getCode();
                            if (!TextUtils.equals(valueCodeOld, org.getCode())) {
                                /** 设置选择值 */
                                code = org.getCode();
                                tvllAreaStreet.setText(org.getName());
                                tvllAreaStreet.setTag(org);
                                /** 清空后面选择条件 */
                                tvllAreaCommunity.setText("");
                                tvllAreaCommunity.setTag(null);
                            }
                            break;
                        }
                        // PCS and JWH belong to a community, so a new community resets both.
                        case SelectedOrgItemActivity.MODE_AREA: {
                            String valueCodeOld = tvllAreaCommunity.getTag() != null ? ((FGTOrgDataBean) tvllAreaCommunity.getTag()).getCode() : "";
                            if (!TextUtils.equals(valueCodeOld, org.getCode())) {
                                /** 设置选择值 */
                                code = org.getCode();
                                tvllAreaCommunity.setText(org.getName());
                                tvllAreaCommunity.setTag(org);
                                tvllPcs.setText("");
                                selectPCSData = null;
                                tvllJwh.setText("");
                                selectJWHData = null;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The district picker opens only for a non-blank orgCode of at most four characters; longer
     * codes already fix the district in init.
     */
    public void handler_location(View v) {
        if (StringUtils.isNotBlank(orgCode)) {
            if (orgCode.length() <= 4) {
                SelectedOrgItemActivity.launchDistrict(CollectHouseActivity.this, orgCode);
            }
        }
    }

    /**
     * Streets are looked up under the selected district's code, so a district must be chosen
     * first.
     */
    public void handler_town(View view) {
        FGTOrgDataBean org = (FGTOrgDataBean) tvllArea.getTag();
        if (org == null) {
            toast("请选择县市区");
            return;
        }
        SelectedOrgItemActivity.launchTown(CollectHouseActivity.this, org.getCode());
    }

    /**
     * Communities are looked up under the selected street's code, so a street must be chosen
     * first.
     */
    public void handler_area(View view) {
        FGTOrgDataBean town = (FGTOrgDataBean) tvllAreaStreet.getTag();
        if (town == null) {
            toast("请选择乡镇街道");
            return;
        }
        SelectedOrgItemActivity.launchArea(CollectHouseActivity.this, town.getCode());
    }

    public void handler_housetype(View v) {
        showingDialog = DialogUtil.createHouseTypeDialog(CollectHouseActivity.this, false);
    }

    public void handler_housetype_select(View v) {
        if (showingDialog != null) {
            showingDialog.dismiss();
        }
        // The tapped option's tag is the house-type code "0" to "3", each shown with its label;
        // any other tag is stored but leaves the label unchanged.
        houseType = (String) v.getTag();

        switch (houseType) {
            case "0":
                my_houseType.setText("租赁房屋");
                break;
            case "1":
                my_houseType.setText("集中登记点");
                break;
            case "2":
                my_houseType.setText("企业内部");
                break;
            case "3":
                my_houseType.setText("自购房屋");
                break;
        }
    }

    public void handler_housestructure(View v) {
        // select_mode is set before the empty check, so a row tap maps into mHousestructureList.
        select_mode = "housestructure";
        if (ObjectUtil.isEmpty(mHousestructureList)) {
            toast("网络不给力，数据加载中！");
        } else {
            showCommonSortList(mContext, "请选择房屋结构", mHousestructureList);
        }
    }

    /**
     * When the list is still empty, the fetch started by init has not filled it yet, and the user
     * is told to wait.
     */
    public void handler_buildtype(View v) {
        if (ObjectUtil.isEmpty(mBuildTypeList)) {
            toast("网络不给力，数据加载中！");
        } else {
            select_mode = "buildtype";
            showCommonSortList(mContext, "请选择建筑类型", mBuildTypeList);
        }
    }

    public void onCarParkEvent(View v) {
        // The dialog is kept in showingDialog so onSelectCarParkEvent can dismiss it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_battery_car_park, null);
        showingDialog = new Dialog(mContext, R.style.AlertDialog);
        showingDialog.setContentView(view);
        showingDialog.show();
    }

    public void onSelectCarParkEvent(View v) {
        if (showingDialog != null) {
            showingDialog.dismiss();
        }
        //是否有充电区域的标志 0 没有，其余为有充电区域
        isHaveChargingArea = (String) v.getTag();
        if (isHaveChargingArea.equals("0")) {
            batteryCarParkView.setText("无");
        } else {
            batteryCarParkView.setText("有");
        }

    }

    public void onSelectPCSEvent(View view) {
        // PCS entries are requested by community code, so a community must be chosen first.
        if (tvllAreaCommunity.getTag() == null) {
            toast("请选择村社区");
            return;
        }

        // The loading dialog shown here is dismissed by the handler for every reply.
        LoadDialog.show(mContext);
        String streetCode = ((FGTOrgDataBean) tvllAreaCommunity.getTag()).getCode();
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", streetCode);
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                // 200 carries the list in "result"; 300 carries a message in "msg" that is shown
                // as a toast. An empty 200 list opens no dialog.
                switch (msg.what) {
                    case 200: {
                        String json = bundle.getString("result");
                        pcsList = (List<FGTBaseDataBean>) BaseActivity.stringToJsonObject(
                                json,
                                new TypeToken<List<FGTBaseDataBean>>() {
                                }.getType());
                        if (ObjectUtil.isNotEmpty(pcsList)) {
                            select_mode = "selectPCS";
                            showPCSListDialog("请选择派出所", pcsList);
                        }
                        break;
                    }
                    case 300: {
                        toast(bundle.getString("msg"));
                        break;
                    }
                }
            }
        };
        // "007101" is the request code for the PCS list; the reply is delivered to the local
        // handler.
        startNetworkRequest("007101", params, handler);
    }

    public void onSelectJWHEvent(View view) {
        if (selectPCSData == null) {
            toast("请先选择派出所");
            return;
        }
        LoadDialog.show(mContext);
        Map<String, String> params = new HashMap<String, String>();
        // JWH entries are keyed by the chosen PCS's getDmzm value, not by the area code.
        params.put("code", selectPCSData.getDmzm());
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200: {
                        String json = bundle.getString("result");
                        jwhList = (List<FGTBaseDataBean>) BaseActivity.stringToJsonObject(
                                json,
                                new TypeToken<List<FGTBaseDataBean>>() {
                                }.getType());
                        if (ObjectUtil.isNotEmpty(jwhList)) {
                            select_mode = "selectJWH";
                            showPCSListDialog("请选择居委会", jwhList);
                        } else {
                            toast("数据为空");
                        }
                        break;
                    }
                    case 300: {
                        toast(bundle.getString("msg"));
                        break;
                    }
                }
            }
        };
        // "007102" is the request code for the JWH list.
        startNetworkRequest("007102", params, handler);
    }

    protected void showPCSListDialog(String title, List<FGTBaseDataBean> list) {
        // A null or empty list shows nothing and leaves pcsOrJWHListDialog unchanged.
        if (list != null && list.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null);
            LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.ll_list_item);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_list_title);
            tv_title.setText(title);
            for (int i = 0; i < list.size(); i++) {
                FGTBaseDataBean pcs = list.get(i);
                // Null entries are skipped, but each row's tag is still its position in the list,
                // so handler_list_item_select indexes the same list it was built from.
                if (pcs != null) {
                    RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
                    TextView tv = (TextView) rl.findViewById(R.id.tv_content);
                    tv.setText(pcs.getDmmc());
                    rl.setTag(i);
                    tv.setTextSize(18);
                    tv.setTextColor(getResources().getColor(R.color.black_black_grey));
                    tv.setPadding(8, 8, 8, 8);
                    linearLayout.addView(rl);
                }
            }
            // Stored in the field so handler_list_item_select can dismiss it after a row is
            // picked.
            pcsOrJWHListDialog = new Dialog(mContext, R.style.AlertDialog);
            pcsOrJWHListDialog.setContentView(v);
            pcsOrJWHListDialog.show();
        }

    }

    public void handler_submit(View view) {
        // The selection strings are rebuilt from scratch on every attempt, so a failed validation
        // leaves no stale values behind.
        roomarray = "";
        int num = 0;
        if (ObjectUtil.isNotEmpty(roomList)) {
            for (HousecollectingRoom room : roomList) {
                YesNoEnums yn = YesNoEnums.getByKey(room
                        .getIsCheck());
                if (yn == YesNoEnums.YES) {
                    num++;
                    // Checked rooms are joined with a trailing comma and counted; rooms 101 and
                    // 103 give "101,103," and num 2.
                    roomarray += room.getRoomName() + ",";
                }
            }
        }
        configurateOption = "";
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            for (FGTBaseDataBean bean : mConfigurationList) {
                YesNoEnums yn = YesNoEnums.getByKey(bean.getIsCheck());
                if (yn == YesNoEnums.YES) {
                    // Configuration items are sent by id, also with a trailing comma, for example
                    // "5,9,".
                    configurateOption += bean.getId() + ",";
                }
            }
        }
        getSelectTypeCodes();
        // The community's FGTOrgDataBean supplies the "area" id; without it submission stops.
        FGTOrgDataBean org = (FGTOrgDataBean) tvllAreaCommunity.getTag();

        // Validation runs in a fixed order, and the first failing check shows its toast and
        // returns without sending anything.
        if (org == null) {
            toast("请选择村社区");
            return;
        }

        if (selectPCSData == null) {
            toast("请选择派出所");
            return;
        }
        if (selectJWHData == null) {
            toast("请选择居委会");
            return;
        }

        String buildingNum = my_address.getText();
        if (TextUtils.isEmpty(buildingNum)) {
            toast("请输入详细地址");
            return;
        }

        String floorNum = my_floor.getText();
        if (TextUtils.isEmpty(floorNum)) {
            toast("请输入楼层数");
            return;
        }
        // Same two-character limit as the floor watchers, so at most 99 floors are submitted.
        if (floorNum.length() > 2) {
            toast("楼层数不能大于100");
            return;
        }


        if (TextUtils.isEmpty(houseType)) {
            toast("请选择处所类别");
            return;
        }

        if (TextUtils.isEmpty(buildType)) {
            toast("请选择建筑类型");
            return;
        }

        if (TextUtils.isEmpty(houseStructure)) {
            toast("请选择房屋结构");
            return;
        }

        if (TextUtils.isEmpty(isHaveChargingArea)) {
            toast("请选择有无充电区域");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("area", org.getId());
        params.put("pcs", selectPCSData.getDmzm());
        params.put("jwh", selectJWHData.getDmzm());
        params.put("address", buildingNum);
        params.put("houseType", houseType);
        params.put("buildType", buildType);
        params.put("houseStructure", houseStructure);
        // houseAttr carries the comma-joined house-type codes that getSelectTypeCodes just
        // computed.
        params.put("houseAttr", selectHouseTypeCodes);
        params.put("isHaveChargeArea", isHaveChargingArea);
        params.put("floor", TextUtils.isEmpty(floorNum) ? "1" : floorNum);
        // room is the count of checked tiles, not the number of tiles generated.
        params.put("room", "" + num);
        params.put("roomarray", roomarray);
        params.put("configurateOption", configurateOption);
        params.put("eid", eid);
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String resultMsg = bundle.getString("msg");
                // On 200 the caller receives RESULT_OK and the activity closes; on 300 the server
                // message is shown and the form stays open for another try.
                switch (msg.what) {
                    case 200: {
                        toast(resultMsg);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    }
                    case 300: {
                        toast(resultMsg);
                        break;
                    }
                }
            }
        };
        // "014043" is the request code for saving the house record.
        startNetworkRequest("014043", params, handler);
    }

    private void getSelectTypeCodes() {
        // Codes follow the order of mHouseTypeList, not the tap order. With the list order A, B
        // and names "B,A", the result is "a,b" for codes a and b.
        selectHouseTypeCodes = "";
        for (FGTBaseDataBean bean : mHouseTypeList) {
            // A type counts as selected when its name occurs in the comma-joined name string.
            if (selectHouseTypeNames.contains(bean.getName())) {
                if (StringUtils.isEmpty(selectHouseTypeCodes)) {
                    selectHouseTypeCodes += bean.getCode();
                } else {
                    selectHouseTypeCodes += "," + bean.getCode();
                }
            }
        }
    }

    // 按 pid 组装机构树
    private List<FGTOrgDataBean> recursion(List<FGTOrgDataBean> list, String pid) {
        // Each call scans the whole flat list for items whose pid equals the given id, then
        // recurses with each match's id. Children are appended to bean.getList(), so that list
        // must be non-null, and building twice from the same beans would add the children twice.
        List<FGTOrgDataBean> children = new ArrayList<>();
        for (FGTOrgDataBean bean : list) {
            String beanPid = bean.getPid();
            String id = bean.getId();
            if (pid.equals(beanPid)) {
                children.add(bean);
                List<FGTOrgDataBean> subList = recursion(list, id);
                bean.getList().addAll(subList);
            }
        }
        return children;
    }

    // 获取机构列表
    class OrgListThread implements Runnable {
        /**
         * Runs off the main thread. Request code "200028" with an empty FGTOrgDataBean returns the
         * flat organisation list, and handlerCallback passes the raw response to orgListHandler.
         * An exception is only printed, so no message is sent.
         */
        @Override
        public void run() {
            try {
                FGTOrgDataBean org = new FGTOrgDataBean();
                StringBuilder builder = createRequestParameter("200028", org);
                String requestResult = HttpUtil.doPost(
                        Constant.getHTTP_POST_URL(), builder);
                handlerCallback(orgListHandler, requestResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The four lookup Runnables differ only in the type they request through code "0000001" and
     * the handler that receives the reply; this one asks for "houseattr".
     */
    class HouseTypeThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean bean = new FGTBaseDataBean();
                bean.setType("houseattr");
                StringBuilder builder = createRequestParameter("0000001", bean);
                String requestResult = HttpUtil.doPost(
                        Constant.getHTTP_POST_URL(), builder);
                handlerCallback(houseTypeHandler, requestResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class BuildtypeThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean bean = new FGTBaseDataBean();
                bean.setType("buildtype");
                StringBuilder builder = createRequestParameter("0000001", bean);
                String requestResult = HttpUtil.doPost(
                        Constant.getHTTP_POST_URL(), builder);
                handlerCallback(buildtypeHandler, requestResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class HousestructureThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean bean = new FGTBaseDataBean();
                bean.setType("housestructure");
                StringBuilder builder = createRequestParameter("0000001", bean);
                String requestResult = HttpUtil.doPost(
                        Constant.getHTTP_POST_URL(), builder);
                handlerCallback(housestructureHandler, requestResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ConfigurationThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean bean = new FGTBaseDataBean();
                bean.setType("configuration");
                StringBuilder builder = createRequestParameter("0000001", bean);
                String requestResult = HttpUtil.doPost(
                        Constant.getHTTP_POST_URL(), builder);
                handlerCallback(configurationHandler, requestResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 定位监听，记录最新位置与经纬度
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * A null fix is ignored. Otherwise the fix is stored, and lat and lng are refreshed only
         * when the fix carries an address.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            mBDLocatio_Locationn = location;

            address = my_address.getText();
            EditText et_content = my_address.getEt_content();
            if (mBDLocatio_Locationn != null && mBDLocatio_Locationn.getAddress() != null) {
                if (StringUtils.isBlank(address) && !et_content.isFocused()) {
                    if (StringUtils.isNotBlank(mBDLocatio_Locationn.getAddress().street)) {
                    }
                    if (StringUtils.isNotBlank(mBDLocatio_Locationn.getAddress().streetNumber)) {
                    }
                }

                lat = mBDLocatio_Locationn.getLatitude() + "";
                lng = mBDLocatio_Locationn.getLongitude() + "";
            }
        }

        /**
         * Point-of-interest results are not used; the method only satisfies the listener callback
         * and does nothing.
         */
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
}
