/*
 * Collects one rental-house record on a form and posts it, with its photos, to the server.
 * Reference lists come first from the local store through CommonInfo; any list that is empty is
 * fetched by a background Runnable, whose response returns through a Handler bound to the main
 * thread that refills the list and, for some lists, rebuilds its view. Region fields follow a
 * district → town → community cascade over an org tree, prefilled from the user's org code and
 * from location results. On submit the main thread validates the inputs and copies them into
 * activity fields. A single-thread executor then uploads new photos before the record is posted,
 * and the success handler clears only the per-house fields.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.HousecollectingRoom;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.FormPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.FlowGridView;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Description：新增出租房\n
 */
public class ActivityHouseCollecting extends BaseActivity {
    /**
     * The activity itself, kept in a field so anonymous listeners and worker Runnables can pass it
     * where a Context or ActivityHouseCollecting is needed.
     */
    ActivityHouseCollecting mContext = this;
    //房屋地址
    private EditTextLinearLayout my_address;
    //房东姓名
    private EditTextLinearLayout my_name;
    //联系电话
    private EditTextLinearLayout my_mobile;
    //房屋结构
    private TextViewLinearLayoutLeft my_housestructure;
    //社区（村）
    private TextViewLinearLayoutLeft my_area;
    //街道乡镇
    private TextViewLinearLayoutLeft my_town;
    //价格
    private EditTextLinearLayout my_price;
    //最大价格
    private EditTextLinearLayout my_maxprice;
    //房间数
    private EditTextLinearLayout my_room;
    //床位数
    private EditTextLinearLayout my_bed;
    //可租床位数
    private EditTextLinearLayout my_rentbrbed;
    //是否有充电车位
    private TextViewLinearLayoutLeft batteryCarParkView;
    //建筑类型
    private TextViewLinearLayoutLeft my_buildtype;
    //楼层数
    private EditTextLinearLayout my_floor;
    //位置信息
    private TextView tv_location;
    //存放房屋配置checkbox的容器
    private LinearLayout ll_structure;
    //存放房间的容器
    private LinearLayout ll_room;
    //图片流式布局
    private FlowGridView mFlowGridView;
    //图片adapter
    private FormPicturesAdapter mGridAdapter;
    //房屋类型
    private FluidLayout houseTypeView;
    //选择时的drawable
    private Drawable selectHouseTypeDrawable;
    //未选择时的drawable
    private Drawable unSelectHouseTypeDrawable;
    //图片list
    private List<FileDetail> list;


    /**
     * Records which picker opened the shared list dialog ("housestructure", "buildtype",
     * "district", "town" or "area"), so handler_list_item_select knows how to read the tapped
     * item's tag.
     */
    private String select_mode = "";

    private String informationRegister;
    private String hygiene;
    private String security;
    private String houseQuality;
    private String houseOwner;
    private String address;
    private String area;
    private String mobile;
    private String price;
    private String maxprice;
    private String buildType;
    private String floor;
    private String bedNum;
    private String rentBedNum;
    private String houseStructure;
    private String configurateOption;
    //是否有充电车位
    private String isHaveChargingArea = "0";
    /**
     * Number of rooms ticked in the room grid, stored as a string; handler_submit sets it from its
     * counter, so "0" is sent when none are ticked.
     */
    private String room;
    private String lat; //纬度
    private String lng; //经度
    private String orgCode; //所属部门
    private String code; //县市区code
    private String district; //县市区
    private String town; //街道乡镇
    private String country; //社区村
    private String city; //市
    /**
     * Comma-terminated list of the ticked room names, e.g. "101,203,", rebuilt from roomList on
     * each submit.
     */
    private String roomarray;
    private String userType;
    //所有的房屋配置
    private List<FGTBaseDataBean> mConfigurationList = new ArrayList<>();
    //房屋结构
    private List<FGTBaseDataBean> mHousestructureList = new ArrayList<>();
    //建筑类型
    private List<FGTBaseDataBean> mBuildTypeList = new ArrayList<>();
    //房屋类型
    private List<FGTBaseDataBean> mHouseTypeList = new ArrayList<>();
    //房间list
    private List<HousecollectingRoom> roomList = new ArrayList<>();

    /**
     * Towns of the current district, taken from the children of the matching district node in
     * allOrgList; it backs the town picker.
     */
    private List<FGTOrgDataBean> orgList = new ArrayList<>();
    /**
     * Communities of the current town; handler_area shows it, and indexes into it are read as tags
     * in handler_list_item_select.
     */
    private List<FGTOrgDataBean> cOrgList = new ArrayList<>();
    /**
     * Org tree whose first element is the root, whose children are districts, then towns, then
     * communities; it comes from CommonInfo or from orgListHandler after recursion builds it.
     */
    private List<FGTOrgDataBean> allOrgList = new ArrayList<>();
    /**
     * Last fix delivered by the location listener; it is only read inside the listener.
     */
    private BDLocation mBDLocatio_Locationn;
    private LocationClient mLocClient_Location;
    private MyLocationListenner myListener_Location = new MyLocationListenner();
    /**
     * Server-side FileDetail objects returned by photo uploads during the current submit; it is
     * cleared before uploads start and attached to the record if non-empty.
     */
    private List<FileDetail> fileList = new ArrayList<>();
    /**
     * A new single-thread executor on each submit, so photo uploads finish in order before the
     * record is posted.
     */
    private ExecutorService pool;

    //正常的LayoutInflater 对象
    private LayoutInflater mInflater;
    private Dialog showCarParkDialog; //是否有充电车位dialog

    /**
     * The view lookups must come before init(), because init() attaches a watcher to my_floor and
     * may write tv_location, my_town and my_area right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_collecting);
        BaseApplication.getInstance().addActivity(this);
        my_address = (EditTextLinearLayout) findViewById(R.id.my_address);
        my_name = (EditTextLinearLayout) findViewById(R.id.my_name);
        my_mobile = (EditTextLinearLayout) findViewById(R.id.my_mobile);
        my_housestructure = (TextViewLinearLayoutLeft) findViewById(R.id.my_housestructure);
        my_area = (TextViewLinearLayoutLeft) findViewById(R.id.my_area);
        my_town = (TextViewLinearLayoutLeft) findViewById(R.id.my_town);
        my_price = (EditTextLinearLayout) findViewById(R.id.my_price);
        my_maxprice = (EditTextLinearLayout) findViewById(R.id.my_maxprice);
        my_room = (EditTextLinearLayout) findViewById(R.id.my_roomnum);
        my_bed = (EditTextLinearLayout) findViewById(R.id.my_bed);
        my_rentbrbed = (EditTextLinearLayout) findViewById(R.id.my_rentbrbed);
        batteryCarParkView = (TextViewLinearLayoutLeft) findViewById(R.id.my_battery_car_park);
        my_buildtype = (TextViewLinearLayoutLeft) findViewById(R.id.my_buildtype);
        my_floor = (EditTextLinearLayout) findViewById(R.id.my_floor);
        tv_location = (TextView) findViewById(R.id.tv_location);
        ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
        ll_room = (LinearLayout) findViewById(R.id.ll_room);
        mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);
        houseTypeView = (FluidLayout) findViewById(R.id.fl_house_type);

        initTitle("新增出租房");
        initImage();
        init();
    }

    /**
     * Removes the picture whose adapter position is stored in the delete button's tag; the size
     * check ignores a stale tag that points past the list end.
     */
    public void handler_img_delete(View v) {
        int position = (int) v.getTag();
        if (list.size() > position) {
            list.remove(position);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the picture grid to list; an entry's id being blank or set later tells local photos
     * apart from pictures already on the server.
     */
    private void initImage() {
        list = new ArrayList<>();
        mGridAdapter = new FormPicturesAdapter(mContext, list);
        mFlowGridView.setAdapter(mGridAdapter);
        mGridAdapter.notifyDataSetChanged();
        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the position just past the last picture is the trailing add cell; 9 -
                // position is the remaining room out of nine, so with 3 pictures the picker is
                // offered 6.
                if (position == list.size()) {
                    //点击的是末尾的添加按钮
                    showPopwindow(mContext, mFlowGridView, 9 - position);
                } else {
                    // Only the tapped picture is sent to the browser, as a one-element list.
                    List<String> imgList = new ArrayList<>();
                    if (position >= 0 && position < list.size()) {
                        FileDetail file = list.get(position);
                        if (StringUtils.isNotBlank(file.getUrl())) {
                            // A picture with an id holds a server-relative URL that needs the file
                            // base URL in front; a picture without an id is a local path and is
                            // passed unchanged.
                            if (StringUtils.isNotBlank(file.getId())) {
                                String fileUrl = Constant.getHTTP_FILE_URL() + file.getUrl();
                                imgList.add(fileUrl);
                            } else {
                                imgList.add(file.getUrl());
                            }
                        }
                    }
                    if (ObjectUtil.isNotEmpty(imgList)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) imgList);
                        bundle.putBoolean("IS_LOCAL_PIC", true);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * Loads the user's org code and type, then prepares drawables, location, reference lists and
     * the floor watcher. It ends with a district prefill, which can only work if allOrgList is
     * already filled from the local store.
     */
    private void init() {
        Userdata mUserdata = getUserDataForSharedPreferences(mContext);
        if (mUserdata != null) {
            orgCode = mUserdata.getOrgCode();
            userType = mUserdata.getUserType();
        }
        // Scales the 64-pixel house-type icon to screen width against a 1080-pixel design; on a
        // 720-pixel screen 64*720/1080 gives 42 with integer division.
        int screenW = getWindowManager().getDefaultDisplay().getWidth();
        selectHouseTypeDrawable = getResources().getDrawable(R.drawable.icon_house_type_select);
        selectHouseTypeDrawable.setBounds(0, 0, 64 * screenW / 1080, 64 * screenW / 1080);
        unSelectHouseTypeDrawable = getResources().getDrawable(R.drawable.icon_house_type_unselect);
        unSelectHouseTypeDrawable.setBounds(0, 0, 64 * screenW / 1080, 64 * screenW / 1080);

        initBaidu();

        //查询数据字典中属性
        mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
        // With nothing stored locally, the configuration checkboxes appear only after
        // configurationHandler fills the list and calls initConfiguration.
        if (ObjectUtil.isEmpty(mConfigurationList)) {
            // 数据字典中没有室内设施信息 向服务端线程请求
            Thread t = new Thread(new ConfigurationThread());
            t.start();
        } else {
            initConfiguration();
        }
        // House structure and build type have no view to build; their lists are only read when the
        // user opens a picker, so a fetch still running makes the picker show a loading toast.
        mHousestructureList = CommonInfo.getCommonSortList(mContext, "housestructure");
        if (ObjectUtil.isEmpty(mHousestructureList)) {
            // 数据字典中没有房屋结构信息 向服务端线程请求
            Thread t = new Thread(new HousestructureThread());
            t.start();
        }
        mBuildTypeList = CommonInfo.getCommonSortList(mContext, "buildtype");
        if (ObjectUtil.isEmpty(mBuildTypeList)) {
            // 数据字典中没有建筑类型信息 向服务端线程请求
            Thread t = new Thread(new BuildtypeThread());
            t.start();
        }
        mHouseTypeList = CommonInfo.getCommonSortList(mContext, "houseattr");
        if (ObjectUtil.isEmpty(mHouseTypeList)) {
            // 数据字典中没有房屋类型信息 向服务端线程请求
            Thread t = new Thread(new HouseTypeThread());
            t.start();
        } else {
            initHouseTypeView();
        }

        //查询部门
        allOrgList = CommonInfo.getOrgList(mContext);
        // A fetched org tree reaches allOrgList through orgListHandler, but the district prefill
        // at the end of init has already run by then, so it finds no towns on that first launch.
        if (ObjectUtil.isEmpty(allOrgList)) {
            // 本地没有部门信息 向服务端线程请求
            Thread t = new Thread(new OrgListThread());
            t.start();
        }


        //监听楼层数
        my_floor.getEt_content().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Floor input drives the room grid: more than two characters is rejected with a
                // toast, so 99 is the largest floor count accepted.
                String input = s.toString();
                if (StringUtils.isNotBlank(input)) {
                    if (input.length() > 2) {
                        toast("楼层数不能大于100");
                        return;
                    } else {
                        //与上次提交的楼层数相同时不重建房间列表
                        if (input.equals(floor)) {
                            return;
                        } else {
                            // Comparing with floor, which holds the value from the last submit and
                            // is cleared on success, keeps a submitted grid and its ticks when the
                            // same number is typed again.
                            int intRoom = ObjectUtil.strToInt(input, 1);
                            if (intRoom >= 1) {
                                initRoomList(intRoom);
                            }
                        }
                    }
                }
            }
        });
        // The first six characters of a long enough org code are looked up as a district key; a
        // shorter code leaves the district to location or to the district picker.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() >= 6) {
            TzareaEnums districtEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
            if (districtEnums != null) {
                tv_location.setText(districtEnums.getValue());
                setDistrict(districtEnums);
            }
        }
    }

    /**
     * Starts a GPS-enabled location client that reports bd09ll coordinates with an address;
     * onDestroy stops it.
     */
    private void initBaidu() {
        // 定位初始化
        mLocClient_Location = new LocationClient(this);
        mLocClient_Location.registerLocationListener(myListener_Location);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix about every 1000 ms, so onReceiveLocation keeps firing while the form is
        // open.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);

        mLocClient_Location.setLocOption(option);
        mLocClient_Location.start();
    }

    /**
     * Opens the yes/no charging-area dialog and keeps it in showCarParkDialog;
     * onSelectCarParkEvent dismisses that same instance.
     */
    public void onCarParkEvent(View v) {
        LayoutInflater inflaterDL = LayoutInflater.from(mContext);
        View dialog_view = inflaterDL.inflate(R.layout.dialog_show_battery_car_park, null);
        showCarParkDialog = new Dialog(mContext, R.style.AlertDialog);
        showCarParkDialog.setContentView(dialog_view);
        showCarParkDialog.show();
    }

    /**
     * The tapped option's tag is the value sent as isHaveChargingArea; "0" shows "无" and any other
     * tag shows "有".
     */
    public void onSelectCarParkEvent(View v) {
        showCarParkDialog.dismiss();
        isHaveChargingArea = (String) v.getTag();
        if (isHaveChargingArea.equals("0")) {
            batteryCarParkView.setText("无");
        } else {
            batteryCarParkView.setText("有");
        }

    }

    //房屋配置点击
    public void handler_structure_click(View v) {
        // The tag is an index into mConfigurationList; the bean's isCheck flips between the YES
        // and NO keys, and the view is restyled to match.
        int position = (int) v.getTag();
        TextView displayData = (TextView) v;
        FGTBaseDataBean bean = mConfigurationList.get(position);
        YesNoEnums yesNoEnums = YesNoEnums.getByKey(bean.getIsCheck());
        // Padding is read before setBackground and put back afterward, because setting a
        // background drawable can replace a view's padding with the drawable's own.
        int paddingBottom = displayData.getPaddingBottom();
        int paddingTop = displayData.getPaddingTop();

        int paddingLeft = displayData.getPaddingLeft();
        int paddingRight = displayData.getPaddingRight();

        if (yesNoEnums == YesNoEnums.YES) {
            bean.setIsCheck(YesNoEnums.NO.getKey());
            displayData.setTextColor(getResources().getColor(R.color.black));
            displayData.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp));
        } else {
            bean.setIsCheck(YesNoEnums.YES.getKey());
            displayData.setTextColor(getResources().getColor(R.color.white));
            displayData.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp_bule));
        }
        displayData.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Lays out configuration options four to a row with equal weights; a checkbox's change
     * listener writes straight into its bean, which handler_submit later scans.
     */
    private void initConfiguration() {

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll_structure.removeAllViews();
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            // Rows are ceil(n / 4); for 10 options this gives 3 rows, and the last row has 2 real
            // checkboxes and 2 invisible fillers that keep column widths equal.
            for (int i = 0; i < (mConfigurationList.size() + 3) / 4; i++) {
                int p = i * 4;
                LinearLayout weightLl = new LinearLayout(this);
                LinearLayout.LayoutParams weightLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                weightLl.setLayoutParams(weightLp);
                weightLl.setOrientation(LinearLayout.HORIZONTAL);

                for (int j = 0; j < 4; j++) {
                    //每行四个等宽的选项
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    // Each checkbox is inflated with no parent, and the weighted LayoutParams set
                    // next are what give equal widths.
                    AppCompatCheckBox radioButton = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);
                    radioButton.setLayoutParams(params);
                    if (p + j < mConfigurationList.size()) {
                        final FGTBaseDataBean model = mConfigurationList.get(p + j);
                        int resId = 0;
                        if (StringUtils.isNotBlank(model.getSpell())) {
                            // An option's spell value is used as a drawable resource name; if no
                            // such drawable exists, getIdentifier returns 0 and the option is
                            // hidden, so its bean can't be ticked from this grid.
                            resId = getResources().getIdentifier(model.getSpell(), "drawable", getPackageName());
                        }
                        if (resId <= 0) {
                            radioButton.setVisibility(View.INVISIBLE);
                        } else {
                            radioButton.setVisibility(View.VISIBLE);
                            radioButton.setButtonDrawable(getResources().getDrawable(resId));
                            radioButton.setText(model.getName());
                            YesNoEnums yesNoEnums = YesNoEnums.getByKey(model.getIsCheck());
                            if (yesNoEnums == YesNoEnums.YES) {
                                radioButton.setChecked(true);
                            } else {
                                radioButton.setChecked(false);
                            }
                            // The bean is captured as final so that the listener updates that
                            // bean's isCheck, which handler_submit reads.
                            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        model.setIsCheck(YesNoEnums.YES.getKey());
                                    } else {
                                        model.setIsCheck(YesNoEnums.NO.getKey());
                                    }
                                }
                            });

                        }
                    } else {
                        //超出部分占位隐藏
                        radioButton.setVisibility(View.INVISIBLE);
                    }
                    weightLl.addView(radioButton);
                }

                ll_structure.addView(weightLl);
            }
        }

    }

    /**
     * Rebuilds the house-type chips from mHouseTypeList with every chip shown unselected;
     * selection lives in each chip's Boolean tag and in the comma-joined selectHouseTypeNames.
     */
    private void initHouseTypeView() {
        houseTypeView.removeAllViews();
        houseTypeView.setGravity(Gravity.CENTER);
        for (FGTBaseDataBean bean : mHouseTypeList) {
            TextView textView = new TextView(this);
            textView.setText(bean.getName());
            textView.setTextSize(13);
            // The tag starts as false, and the click listener casts it to boolean to decide
            // between adding and removing the name.
            textView.setTag(false);
            textView.setClickable(true);
            textView.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String productName = ((TextView) v).getText().toString();
                    // Selecting appends the name, with a comma only when the string already has
                    // names, e.g. "" → "A" → "A,BB".
                    if (!(boolean) v.getTag()) {
                        if (StringUtils.isEmpty(selectHouseTypeNames)) {
                            selectHouseTypeNames = selectHouseTypeNames + productName;
                        } else {
                            selectHouseTypeNames = selectHouseTypeNames + "," + productName;
                        }
                        v.setTag(true);
                        textView.setTextColor(Color.parseColor("#4594D5"));
                        textView.setCompoundDrawables(selectHouseTypeDrawable, null, null, null);
                    } else {
                        // Removal cuts the name and its separating comma out by position, using
                        // the first match found by indexOf.
                        int p = selectHouseTypeNames.indexOf(productName);
                        int len = productName.length();
                        int totalLen = selectHouseTypeNames.length();
                        String str;
                        // With the name at the start, the name and the comma after it are dropped:
                        // removing "A" from "A,BB,C" gives "BB,C"; if the name is the whole string
                        // the result is "".
                        if (p == 0) {
                            if (len < totalLen) {
                                str = selectHouseTypeNames.substring(len + 1, totalLen);
                                selectHouseTypeNames = str;
                            } else {
                                selectHouseTypeNames = "";
                            }
                        } else {
                            // Otherwise the comma before the name is dropped together with the
                            // name: removing "BB" from "A,BB,C" (p=2, len=2) joins "A" and ",C"
                            // into "A,C".
                            str = selectHouseTypeNames.substring(0, p - 1) + selectHouseTypeNames.substring(len + p,
                                    totalLen);
                            selectHouseTypeNames = str;
                        }

                        v.setTag(false);
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);

                    }

                }
            });
            FluidLayout.LayoutParams params = new FluidLayout.LayoutParams(FluidLayout.LayoutParams.WRAP_CONTENT,
                    FluidLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(12, 12, 12, 12);
            houseTypeView.addView(textView, params);
        }
    }


    /**
     * Replaces the room grid with ten unticked rooms per floor and drops any ticks made before.
     */
    private void initRoomList(int floor) {
        ll_room.removeAllViews();
        roomList.clear();
        for (int f = 1; f < floor + 1; f++) {
            for (int r = 1; r <= 10; r++) {
                HousecollectingRoom room = new HousecollectingRoom();
                // Names are the floor followed by a two-digit room number: floor 1 gives "101" to
                // "110", and floor 12 room 5 gives "1205".
                room.setRoomName(r < 10 ? f + "0" + r : "" + f + r);
                room.setIsCheck(YesNoEnums.NO.getKey());
                roomList.add(room);
            }
        }

        // Each inflated row shows five rooms whose tags are their indexes in roomList; with ten
        // rooms per floor the size is a multiple of five, so p + 4 stays in range.
        for (int i = 0; i < (roomList.size() + 4) / 5; i++) {
            LinearLayout roomLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_housecollecting_room, null);
            int p = i * 5;
            HousecollectingRoom room1 = roomList.get(p);

            TextView tv_room = (TextView) roomLayout.findViewById(R.id.tv_room_1);
            tv_room.setText(room1.getRoomName());
            tv_room.setTag(p);

            HousecollectingRoom room2 = roomList.get(p + 1);
            TextView tv_room_2 = (TextView) roomLayout.findViewById(R.id.tv_room_2);
            tv_room_2.setText(room2.getRoomName());
            tv_room_2.setTag(p + 1);


            HousecollectingRoom room3 = roomList.get(p + 2);
            TextView tv_room_3 = (TextView) roomLayout.findViewById(R.id.tv_room_3);
            tv_room_3.setText(room3.getRoomName());
            tv_room_3.setTag(p + 2);

            HousecollectingRoom room4 = roomList.get(p + 3);
            TextView tv_room_4 = (TextView) roomLayout.findViewById(R.id.tv_room_4);
            tv_room_4.setText(room4.getRoomName());
            tv_room_4.setTag(p + 3);

            HousecollectingRoom room5 = roomList.get(p + 4);
            TextView tv_room_5 = (TextView) roomLayout.findViewById(R.id.tv_room_5);
            tv_room_5.setText(room5.getRoomName());
            tv_room_5.setTag(p + 4);

            ll_room.addView(roomLayout);
        }

    }


    /**
     * Toggles the tapped room's isCheck by the index in its tag and restyles it, keeping padding
     * just as handler_structure_click does.
     */
    public void handler_romm_click(View v) {
        int position = (int) v.getTag();
        TextView displayData = (TextView) v;
        HousecollectingRoom room = roomList.get(position);
        YesNoEnums yesNoEnums = YesNoEnums.getByKey(room.getIsCheck());
        int paddingBottom = displayData.getPaddingBottom();
        int paddingTop = displayData.getPaddingTop();

        int paddingLeft = displayData.getPaddingLeft();
        int paddingRight = displayData.getPaddingRight();

        if (yesNoEnums == YesNoEnums.NO) {
            room.setIsCheck(YesNoEnums.YES.getKey());
            displayData.setTextColor(getResources().getColor(R.color.white));
            displayData.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp_bule));
        } else {
            room.setIsCheck(YesNoEnums.NO.getKey());
            displayData.setTextColor(getResources().getColor(R.color.black));
            displayData.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp));
        }
        displayData.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Sets select_mode before the emptiness check, so after the loading toast the mode is already
     * "housestructure".
     */
    public void handler_housestructure(View v) {
        select_mode = "housestructure";
        if (ObjectUtil.isEmpty(mHousestructureList)) {
            toast("网络不给力，数据加载中！");
        } else {
            showCommonSortList(mContext, "请选择房屋结构", mHousestructureList);
        }

    }

    /**
     * Unlike handler_housestructure, the mode changes only when the list is ready to show.
     */
    public void handler_buildtype(View v) {
        if (ObjectUtil.isEmpty(mBuildTypeList)) {
            toast("网络不给力，数据加载中！");
        } else {
            select_mode = "buildtype";
            showCommonSortList(mContext, "请选择建筑类型", mBuildTypeList);
        }

    }

    /**
     * Shared item handler for both list dialogs; both are dismissed first because either may be
     * the one open.
     */
    public void handler_list_item_select(View v) {
        if (dialog_show_commonSortList != null) {
            dialog_show_commonSortList.dismiss();
        }
        if (dialog_show_areaList != null) {
            dialog_show_areaList.dismiss();
        }

        // For the picker modes the tag is an index into the list that picker showed; the display
        // name goes to the form and the code or id is kept for submit.
        if ("housestructure".equals(select_mode)) {
            int position = (int) v.getTag();
            FGTBaseDataBean selectedSortBean = mHousestructureList.get(position);
            my_housestructure.setText(selectedSortBean.getName());
            houseStructure = selectedSortBean.getCode();
        }

        if ("buildtype".equals(select_mode)) {
            int position = (int) v.getTag();
            FGTBaseDataBean selectedSortBean = mBuildTypeList.get(position);
            my_buildtype.setText(selectedSortBean.getName());
            buildType = selectedSortBean.getCode();
        }
        if ("area".equals(select_mode)) {
            int position = (int) v.getTag();
            FGTOrgDataBean selectedSortBean = cOrgList.get(position);
            my_area.setText(selectedSortBean.getName());
            area = selectedSortBean.getId();
            country = selectedSortBean.getName();
        }
        // Picking a town clears the chosen community and loads that town's communities into
        // cOrgList, so the community picker shows only children of this town.
        if ("town".equals(select_mode)) {
            int position = (int) v.getTag();
            FGTOrgDataBean selectedSortBean = orgList.get(position);
            my_town.setText(selectedSortBean.getName());
            my_area.setText("");
            area = "";
            town = selectedSortBean.getName();
            cOrgList.clear();
            if (ObjectUtil.isNotEmpty(selectedSortBean.getList())) {
                cOrgList.addAll(selectedSortBean.getList());
            }
        }
        // District items carry a String key, not an index; choosing one resets town and community
        // before setDistrict reloads the towns.
        if ("district".equals(select_mode)) {
            String position = (String) v.getTag();
            TzareaEnums districtEnums = TzareaEnums.getByKey(position);
            if (districtEnums != null) {
                orgList.clear();
                cOrgList.clear();
                tv_location.setText(districtEnums.getValue());
                my_town.setText("");
                my_area.setText("");
                area = "";
                town = "";
                setDistrict(districtEnums);
            }
        }
    }

    //根据区县设置街道列表
    private void setDistrict(TzareaEnums districtEnums) {
        // Sets the district code and name, then finds the district node under the tree root and
        // loads its towns; each path returns after the first matching district.
        code = districtEnums.getKey();
        district = districtEnums.getValue();
        if (ObjectUtil.isNotEmpty(allOrgList)) {
            // Only the root's child list is searched, so district nodes must sit directly under
            // the first element of allOrgList.
            List<FGTOrgDataBean> districtList = allOrgList.get(0).getList();
            if (ObjectUtil.isNotEmpty(districtList)) {
                for (FGTOrgDataBean item : districtList) {
                    String districtCode = item.getCode();
                    if (code.equals(districtCode) && ObjectUtil.isNotEmpty(item.getList())) {
                        //街道数据
                        orgList.clear();
                        orgList.addAll(item.getList());
                        // The user's own town and community are prefilled only while no town is
                        // chosen, so an earlier manual pick is not overwritten.
                        if (StringUtils.isNotBlank(orgCode) && StringUtils.isBlank(town)) {
                            for (FGTOrgDataBean orgData : orgList) {
                                // A town matches when its code occurs anywhere in the user's org
                                // code, e.g. town code "123456" inside org code "123456789".
                                if (orgCode.indexOf(orgData.getCode()) >= 0) {
                                    if (ObjectUtil.isNotEmpty(orgData.getList())) {
                                        my_town.setText(orgData.getName());
                                        town = orgData.getName();
                                        cOrgList.clear();
                                        cOrgList.addAll(orgData.getList());
                                        for (FGTOrgDataBean org : cOrgList) {
                                            // The community needs an exact code match; if none
                                            // matches, only town and community list are set and
                                            // area stays unchanged.
                                            if (orgCode.equals(org.getCode())) {
                                                my_area.setText(org.getName());
                                                area = org.getId();
                                                country = org.getName();
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                        return;
                    }
                }
            }
        }
    }


    /**
     * Only users whose org code has at most four characters may change the district; longer codes
     * keep the prefilled one.
     */
    public void handler_location(View v) {
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 4) {
            select_mode = "district";
            showAreaList(mContext, "请选择县市区");
        }

    }

    /**
     * The town picker needs an org code of at most six characters; a longer code keeps the town
     * set by prefill.
     */
    public void handler_town(View v) {
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 6) {
            select_mode = "town";
            // With no towns and no district code yet, no district is known, so the user is told
            // location is still in progress.
            if (ObjectUtil.isEmpty(orgList) && StringUtils.isBlank(code)) {
                toast("正在定位置中...");
            } else {
                // Towns are re-read from allOrgList on each open, so a tree that arrived after the
                // district was set is used here.
                if (ObjectUtil.isNotEmpty(allOrgList)) {
                    List<FGTOrgDataBean> districtList = allOrgList.get(0).getList();
                    if (ObjectUtil.isNotEmpty(districtList)) {
                        for (FGTOrgDataBean item : districtList) {
                            String districtCode = item.getCode();
                            if (code.equals(districtCode) && ObjectUtil.isNotEmpty(item.getList())) {
                                //街道数据
                                orgList.clear();
                                orgList.addAll(item.getList());
                            }
                        }
                    }

                }


                if (ObjectUtil.isNotEmpty(orgList)) {
                    showAreaList(mContext, "请选择街道乡镇", orgList);
                } else {
                    toast("网络不给力正在加载中...");
                }
            }
        }

    }

    public void handler_area(View v) {
        SystemUserInfoEnums userTypeEnums = SystemUserInfoEnums.getByKey(userType);
        // Codes up to nine characters, or an area-manager user type, may pick the community;
        // nothing is shown when the town has no communities loaded.
        if (StringUtils.isNotBlank(orgCode) && (orgCode.length() <= 9 || userTypeEnums == SystemUserInfoEnums.AREAMANAGER)) {
            select_mode = "area";
            if (ObjectUtil.isNotEmpty(cOrgList)) {
                showAreaList(mContext, "请选择社区（村）", cOrgList);
            }
        }
    }

    /**
     * Names of the selected house-type chips joined by commas, maintained by the chip click
     * listener.
     */
    private String selectHouseTypeNames = "";
    /**
     * Codes matching selectHouseTypeNames, rebuilt by getSelectTypeCodes just before each submit.
     */
    private String selectHouseTypeCodes = "";

    /**
     * Collects the form into fields, validates it in a fixed order with a toast for the first
     * problem, and then queues uploads and the post on a new executor.
     */
    public void handler_submit(View v) {
        roomarray = "";
        int r = 0;
        // Walks all rooms so r counts the ticked ones, e.g. ticking 101 and 203 gives r=2 and
        // roomarray "101,203,".
        if (ObjectUtil.isNotEmpty(roomList)) {
            for (HousecollectingRoom item : roomList) {
                YesNoEnums yesNoEnums = YesNoEnums.getByKey(item.getIsCheck());
                if (yesNoEnums == YesNoEnums.YES) {
                    r++;
                    roomarray += item.getRoomName() + ",";
                }
            }
        }
        // Ticked configuration ids are joined with a trailing comma, e.g. "3,7,", and an empty
        // string is sent when none are ticked.
        configurateOption = "";
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            for (FGTBaseDataBean item : mConfigurationList) {
                YesNoEnums yesNoEnums = YesNoEnums.getByKey(item.getIsCheck());
                if (yesNoEnums == YesNoEnums.YES) {
                    configurateOption += item.getId() + ",";
                }
            }
        }

        // Values are re-read from the views on every submit, so the region prefix added to address
        // below is never doubled by a repeated tap.
        address = my_address.getText();
        houseOwner = my_name.getText();
        mobile = my_mobile.getText();
        price = my_price.getText();
        maxprice = my_maxprice.getText();
        room = "" + r;
        floor = my_floor.getText();

        // The community is checked first because area holds the community id that the record is
        // filed under.
        if (StringUtils.isBlank(area)) {
            toast("请选择社区（村）");
            return;
        }
        if (StringUtils.isBlank(address)) {
            toast("请填写详细地址");
            return;
        } else {
            // The stored address becomes district + town + community + typed text, skipping any
            // blank part.
            String s = "";
            if (StringUtils.isNotBlank(district)) {
                s += district;
            }
            if (StringUtils.isNotBlank(town)) {
                s += town;
            }
            if (StringUtils.isNotBlank(country)) {
                s += country;
            }
            if (StringUtils.isNotBlank(s)) {
                address = s + address;
            }
        }
        if (StringUtils.isBlank(houseOwner)) {
            toast("请填写房东姓名");
            return;
        }
        if (StringUtils.isBlank(mobile)) {
            toast("请填写房东手机号码");
            return;
        }
        if (StringUtils.isBlank(price)) {
            toast("请填写价格");
            return;
        } else {
            // Length, not value, is checked, so "1234567890" (ten characters) is refused while
            // "999999.99" (nine) passes.
            if (price.length() > 9) {
                toast("价格过大请重新填写价格!");
                return;
            }
        }
        if (StringUtils.isNotBlank(maxprice)) {
            if (maxprice.length() > 9) {
                toast("价格过大请重新填写价格!");
                return;
            }
        }
        if (StringUtils.isBlank(floor)) {
            toast("请填写楼层数");
            return;
        }
        bedNum = my_bed.getText();
        if (StringUtils.isBlank(bedNum)) {
            toast("请填写床位数");
            return;
        }
        // StringUtils.isNumeric accepts only digits, so "1.5" or "-2" is refused here.
        if (!StringUtils.isNumeric(bedNum)) {
            toast("床位数请填写数字");
            return;
        }
        rentBedNum = my_rentbrbed.getText();
        if (StringUtils.isBlank(rentBedNum)) {
            toast("请填写可租床位数");
            return;
        }
        if (!StringUtils.isNumeric(rentBedNum)) {
            toast("可租床位数请填写数字");
            return;
        }

        // The watcher's two-character limit only shows a toast, so the floor count is limited
        // again here before sending.
        if (floor.length() > 2) {
            toast("楼层数不能大于100");
            return;
        }

        // Codes are worked out on the main thread before the worker reads selectHouseTypeCodes.
        getSelectTypeCodes();

        LoadDialog.show(mContext);
        fileList.clear();
        // One thread runs tasks in queue order, so every upload finishes and adds to fileList
        // before HouseCollectingThread reads it.
        pool = Executors.newSingleThreadExecutor();
        if (ObjectUtil.isNotEmpty(list)) {

            for (FileDetail file : list) {
                // Only pictures without an id are uploaded; entries with an id are skipped and so
                // are not added to fileList.
                if (StringUtils.isBlank(file.getId())) {
                    UploadImageThread thread = new UploadImageThread();
                    try {
                        File file_upload = bitmapToFile(ReadImgToBinary.revitionImageSize(file.getUrl()), file.getUrl());
                        thread.mFile = file_upload;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pool.execute(thread);
                }
            }
        }
        // Queued last, the post runs after all uploads; shutdown below lets queued tasks finish
        // but refuses new ones.
        HouseCollectingThread houseCollectingThread = new HouseCollectingThread();
        pool.execute(houseCollectingThread);
        pool.shutdown();

    }

    /**
     * Maps selected names back to codes in mHouseTypeList order: with types A:1, B:2, C:3 and
     * names "A,C", this gives "1,3".
     */
    private void getSelectTypeCodes() {
        selectHouseTypeCodes = "";
        for (FGTBaseDataBean fgtBaseDataBean : mHouseTypeList) {
            // Selection is tested with contains on the joined string rather than by splitting it.
            if (selectHouseTypeNames.contains(fgtBaseDataBean.getName())) {
                if (StringUtils.isEmpty(selectHouseTypeCodes)) {
                    selectHouseTypeCodes += fgtBaseDataBean.getCode();
                } else {
                    selectHouseTypeCodes += ("," + fgtBaseDataBean.getCode());
                }
            }
        }
    }

    //拍照、定位、选图回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results for request codes 4, 65 and 71; any other code is ignored.
        switch (requestCode) {
            // A successful capture is added as a local picture without id, so the next submit
            // uploads it.
            case 4://假如是拍照事件
                try {
                    if (resultCode == RESULT_OK) {
                        FileDetail file = new FileDetail();
                        file.setUrl(path);
                        list.add(file);
                        mGridAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // A location result gives the street address and coordinates and, when both district
            // and city are present, replaces them; the town and community cascade matches
            // setDistrict.
            case 65:
                try {
                    if (resultCode == 65 && data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        String resultDistrict = bundle.getString("district");
                        String resultCity = bundle.getString("city");
                        String street = bundle.getString("street");
                        String streetNumber = bundle.getString("streetNumber");
                        String myAddress = "";
                        if (StringUtils.isNotBlank(street)) {
                            myAddress += street;
                        }
                        if (StringUtils.isNotBlank(streetNumber)) {
                            myAddress += streetNumber;
                        }
                        lng = bundle.getString("longitude");
                        lat = bundle.getString("latitude");
                        // City and district change only together, so a result missing either keeps
                        // the previous pair.
                        if ((StringUtils.isNotBlank(resultDistrict)) && (StringUtils.isNotBlank(resultCity))) {
                            //如果两个都不为null 那么才进行切换
                            city = resultCity;
                            district = resultDistrict;
                        }
                        tv_location.setText(city + district);
                        if (StringUtils.isNotBlank(myAddress)) {
                            my_address.setText(myAddress);
                            address = myAddress;
                        }
                        // The district is matched by its name; an unknown name leaves code and the
                        // town lists as they were.
                        TzareaEnums districtEnum = TzareaEnums.getByValue(district);
                        if (districtEnum != null) {
                            code = districtEnum.getKey();
                            if (ObjectUtil.isNotEmpty(allOrgList)) {
                                List<FGTOrgDataBean> districtList = allOrgList.get(0).getList();
                                if (ObjectUtil.isNotEmpty(districtList)) {
                                    for (FGTOrgDataBean item : districtList) {
                                        String districtCode = item.getCode();
                                        if (code.equals(districtCode) && ObjectUtil.isNotEmpty(item.getList())) {
                                            //街道数据
                                            orgList.clear();
                                            orgList.addAll(item.getList());
                                            // Unlike setDistrict, the prefill here runs even when
                                            // a town is already chosen, so the user's own town and
                                            // community replace an earlier pick.
                                            if (StringUtils.isNotBlank(orgCode)) {
                                                for (FGTOrgDataBean orgData : orgList) {
                                                    if (orgCode.indexOf(orgData.getCode()) >= 0) {
                                                        if (ObjectUtil.isNotEmpty(orgData.getList())) {
                                                            my_town.setText(orgData.getName());
                                                            town = orgData.getName();
                                                            cOrgList.clear();
                                                            cOrgList.addAll(orgData.getList());
                                                            for (FGTOrgDataBean org : cOrgList) {
                                                                if (orgCode.equals(org.getCode())) {
                                                                    my_area.setText(org.getName());
                                                                    area = org.getId();
                                                                    country = org.getName();
                                                                    return;
                                                                }
                                                            }
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                            return;
                                        }
                                    }
                                }

                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            case 71://添加图片事件/删除图片事件
                try {
                    // Control also reaches here from the case-65 branch, which ends without break;
                    // the requestCode test keeps that pass from touching the picture list.
                    if (requestCode == 71) {
                        if (resultCode == 71) {
                            if ((data != null) && (data.getExtras() != null)) {
                                list.addAll((List<FileDetail>) data.getExtras().getSerializable("list"));
                                mGridAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    //上传图片
    class UploadImageThread implements Runnable {
        /**
         * Compressed image file made in handler_submit; it is sent by run() as the upload body.
         */
        public File mFile;
        /**
         * Copied onto each returned FileDetail; handler_submit doesn't set it.
         */
        public String exampleId;

        @Override
        public void run() {
            // Posts the file as a multipart upload and expects JSON with result and status; any
            // exception is printed and swallowed, so a failed photo is simply missing from
            // fileList.
            try {
                RequestBase mRequestBase = new RequestBase();
                Map<String, String> mapString = createRequestMap("0000003", mRequestBase);
                String message = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), mapString, mFile);
                JSONObject json = new JSONObject(message);
                String result = json.getString("result");
                String found_status = json.getString("status");
                // 查询成功
                if ("200".equals(found_status)) {
                    // Only status "200" counts as success, and the parsed result is what later
                    // goes into the record's file list.
                    FileDetail fileDetail = (FileDetail) stringToJsonObject(result, new TypeToken<FileDetail>() {
                    }.getType());
                    if (fileDetail != null) {
                        fileDetail.setExampleId(exampleId);
                        fileList.add(fileDetail);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //百度地图回调监听
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Has no body; only onReceiveLocation acts on fixes.
         */
        public void onReceivePoi(BDLocation arg0) {
        }

        /**
         * Runs on each fix, about once a second; it can fill the address and always refreshes lat
         * and lng.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            mBDLocatio_Locationn = location;
            // This local copy of the address text shadows the field of the same name; the field is
            // set from the view again on submit.
            String address = my_address.getText();
            final EditText address_ed = my_address.getEt_content();
            if ((mBDLocatio_Locationn != null) && (mBDLocatio_Locationn.getAddress() != null)) {
                String myAddress = "";
                // The street address is filled only into an empty field that is not focused, so
                // typed text is never overwritten.
                if (StringUtils.isBlank(address) && !address_ed.isFocused()) {
                    if (StringUtils.isNotBlank(mBDLocatio_Locationn.getAddress().street)) {
                        myAddress += mBDLocatio_Locationn.getAddress().street;
                    }
                    if (StringUtils.isNotBlank(mBDLocatio_Locationn.getAddress().streetNumber)) {
                        myAddress += mBDLocatio_Locationn.getAddress().streetNumber;
                    }
                }
                if (StringUtils.isNotBlank(myAddress)) {
                    address = myAddress;
                    my_address.setText(address);
                }
                // Coordinates are overwritten on every fix, including those set by a location
                // result, so the latest fix is what gets submitted.
                lat = mBDLocatio_Locationn.getLatitude() + "";
                lng = mBDLocatio_Locationn.getLongitude() + "";
            }

        }
    }

    /**
     * Stops location updates before the activity is destroyed and drops the client reference.
     */
    @Override
    protected void onDestroy() {
        if (mLocClient_Location != null) {
            mLocClient_Location.stop();
        }
        mLocClient_Location = null;
        super.onDestroy();
    }

    //查询部门列表
    class OrgListThread implements Runnable {

        /**
         * Requests the flat org list and passes the raw response to orgListHandler through
         * handlerCallback.
         */
        @Override
        public void run() {
            try {
                FGTOrgDataBean mFGTOrgDataBean = new FGTOrgDataBean();
                StringBuilder stringBuilder = createRequestParameter("200028", mFGTOrgDataBean);
                String message = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                handlerCallback(orgListHandler, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //部门列表回调监听
    Handler orgListHandler = new Handler() {
        // Created on the main thread, so tree building and saving run there after the worker
        // thread has finished its network call.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Every handler in this class dismisses the loading dialog, whatever the message code.
            LoadDialog.dismiss();
            int what = msg.what;
            switch (what) {
                case 200:
                    String result = data.getString("result");
                    if (StringUtils.isNotBlank(result)) {
                        List<FGTOrgDataBean> list = (List<FGTOrgDataBean>) ObjectUtil.stringToJsonObject(result, new TypeToken<List<FGTOrgDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(list)) {
                            // The flat list becomes a tree rooted at entries whose pid is "0" and
                            // is saved through CommonInfo, so later launches read it locally.
                            allOrgList = recursion(list, "0");
                            if (ObjectUtil.isNotEmpty(allOrgList)) {
                                Gson gson = new Gson();
                                String jsonlist = gson.toJson(allOrgList);
                                CommonInfo.updateAreaListInfo(mContext, jsonlist);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    //采集提交回调监听
    Handler houseCollectingHandler = new Handler() {
        // Handles the submit result: 200 clears the per-house fields, and 300 shows the server's
        // or the worker's failure text.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            int what = msg.what;
            switch (what) {
                case 200: // 提交成功

                    // Address, region, build type and coordinates are left as they are, so the
                    // next house in the same community needs only its own details.
                    ll_room.removeAllViews();
                    roomList.clear();
                    my_floor.setText("");
                    // Clearing floor means that typing the earlier floor count again rebuilds the
                    // room grid.
                    floor = "";
                    my_mobile.setText("");
                    my_name.setText("");
                    my_price.setText("");
                    my_maxprice.setText("");
                    // Every configuration bean is unticked and the grid rebuilt, so the checkboxes
                    // match the cleared state.
                    for (FGTBaseDataBean fb : mConfigurationList) {
                        fb.setIsCheck(YesNoEnums.NO.getKey());
                        initConfiguration();
                    }
                    houseStructure = "";
                    // Rebuilding the chips resets each chip's tag to false to match the cleared
                    // selectHouseTypeNames.
                    initHouseTypeView();
                    my_housestructure.setText("");
                    isHaveChargingArea = "0";
                    selectHouseTypeCodes = "";
                    selectHouseTypeNames = "";
                    batteryCarParkView.setText("");
                    list.clear();
                    mGridAdapter.notifyDataSetChanged();
                    toast("采集成功！");

                    break;
                // The worker posts "提交失败" here when an exception is caught during submit.
                case 300: // 提交失败
                    String showMessage_error = data.getString("msg");
                    toast(showMessage_error);
                    break;
                default:
                    break;
            }
        }
    };

    //室内设施回调监听
    Handler configurationHandler = new Handler() {
        // Refills the configuration list in place and rebuilds its checkbox grid; an empty or
        // unparsable result leaves things as they were.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            int what = msg.what;
            switch (what) {
                case 200:
                    String message = data.getString("result");
                    List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(message, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mConfigurationList.clear();
                        mConfigurationList.addAll(list);
                        initConfiguration();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Asks the server for "configuration" dictionary entries and passes the response to
     * configurationHandler.
     */
    class ConfigurationThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean mFGTBaseDataBean = new FGTBaseDataBean();
                mFGTBaseDataBean.setType("configuration");
                StringBuilder stringBuilder = createRequestParameter("0000001", mFGTBaseDataBean);
                String message = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                handlerCallback(configurationHandler, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //房屋结构回调监听
    Handler housestructureHandler = new Handler() {
        // Refills the house-structure list in place; no view depends on it until the picker opens.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            int what = msg.what;
            switch (what) {
                case 200:
                    String message = data.getString("result");
                    List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(message, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mHousestructureList.clear();
                        mHousestructureList.addAll(list);

                    }
                    break;
                default:
                    break;
            }
        }
    };
    //房屋类型回调监听
    Handler houseTypeHandler = new Handler() {
        // Refills the house-type list and rebuilds the chips, which clears any chip selected while
        // waiting.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            int what = msg.what;
            switch (what) {
                case 200:
                    String message = data.getString("result");
                    List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(message, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mHouseTypeList.clear();
                        mHouseTypeList.addAll(list);
                        initHouseTypeView();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //建筑类型回调监听
    Handler buildtypeHandler = new Handler() {
        // Refills the build-type list in place for the build-type picker.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            int what = msg.what;
            switch (what) {
                case 200:
                    String message = data.getString("result");
                    List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(message, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mBuildTypeList.clear();
                        mBuildTypeList.addAll(list);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same dictionary request as ConfigurationThread, with type "housestructure".
     */
    class HousestructureThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean mFGTBaseDataBean = new FGTBaseDataBean();
                mFGTBaseDataBean.setType("housestructure");
                StringBuilder stringBuilder = createRequestParameter("0000001", mFGTBaseDataBean);
                String message = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                handlerCallback(housestructureHandler, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same dictionary request with type "houseattr", answered through houseTypeHandler.
     */
    class HouseTypeThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean mFGTBaseDataBean = new FGTBaseDataBean();
                mFGTBaseDataBean.setType("houseattr");
                StringBuilder stringBuilder = createRequestParameter("0000001", mFGTBaseDataBean);
                String message = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                handlerCallback(houseTypeHandler, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same dictionary request with type "buildtype", answered through buildtypeHandler.
     */
    class BuildtypeThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean mFGTBaseDataBean = new FGTBaseDataBean();
                mFGTBaseDataBean.setType("buildtype");
                StringBuilder stringBuilder = createRequestParameter("0000001", mFGTBaseDataBean);
                String message = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                handlerCallback(buildtypeHandler, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //提交出租房采集信息
    class HouseCollectingThread implements Runnable {
        /**
         * Builds a HouseDetail from fields set on the main thread by handler_submit and the
         * pickers, then posts it and hands the response to houseCollectingHandler.
         */
        @Override
        public void run() {
            try {
                Userdata mUserdata = getUserDataForSharedPreferences(mContext);
                // Without a stored user id nothing is posted and no message is sent, so the
                // loading dialog shown by handler_submit stays up.
                if (mUserdata != null && StringUtils.isNotBlank(mUserdata.getUserid())) {
                    HouseDetail houseDetail = new HouseDetail();
                    houseDetail.setArea(area);
                    houseDetail.setAddUser(mUserdata.getUserid());
                    houseDetail.setUpdateUser(mUserdata.getUserid());
                    houseDetail.setHouseOwner(houseOwner);
                    houseDetail.setMobile(mobile);
                    houseDetail.setAddOrgCode(mUserdata.getOrgId());
                    houseDetail.setAddress(address);
                    houseDetail.setLat(lat);
                    houseDetail.setLng(lng);
                    houseDetail.setBedNum(bedNum);
                    houseDetail.setRentBedNum(rentBedNum);
                    houseDetail.setBuildType(buildType);
                    houseDetail.setHouseQuality(houseQuality);  //房屋质量
                    houseDetail.setInformationRegister(informationRegister); //信息登记
                    houseDetail.setSecurity(security);  //安全管理
                    houseDetail.setHygiene(hygiene);//卫生管理
                    // floor has already been checked as non-blank in handler_submit; this default
                    // of "1" applies only if the field was cleared before the worker ran.
                    if (StringUtils.isBlank(floor)) {
                        floor = "1";
                    }
                    houseDetail.setFloor(floor);//楼层数
                    houseDetail.setRoom(room); //房间数
                    houseDetail.setPrice(price);  //价格
                    houseDetail.setMaxprice(maxprice);
                    houseDetail.setConfigurateOption(configurateOption); //室内设施
                    houseDetail.setHouseStructure(houseStructure); //房屋结构
                    houseDetail.setIsHaveChargeArea(isHaveChargingArea);
                    houseDetail.setHouseAttr(selectHouseTypeCodes);
                    // Room list and files are set only when non-empty, so an empty selection
                    // leaves those HouseDetail fields unset rather than empty.
                    if (StringUtils.isNotBlank(roomarray)) {
                        houseDetail.setRoomarray(roomarray);
                    }
                    if (ObjectUtil.isNotEmpty(fileList)) {
                        houseDetail.setFileList(fileList);
                    }
                    StringBuilder stringBuilder = createRequestParameter("900001", houseDetail);
                    String message = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                    handlerCallback(houseCollectingHandler, message);
                }
            } catch (Exception e) {
                // Any exception during building or posting becomes a 300 message to the handler,
                // so the user sees a failure toast.
                e.printStackTrace();
                sendFailMessage(houseCollectingHandler, "提交失败");
            }

        }
    }

    /**
     * Returns the entries whose pid equals id, after first attaching each one's descendants to its
     * own list by recursing on its id. For A(id 1, pid 0), B(id 2, pid 1), C(id 3, pid 2), the
     * call with "0" returns [A] with A→B→C. Each call scans the whole flat list.
     */
    private List<FGTOrgDataBean> recursion(List<FGTOrgDataBean> authorities, String id) {
        List<FGTOrgDataBean> authoritieList = new ArrayList<>();
        for (FGTOrgDataBean fgtOrgDataBean : authorities) {
            String pid = fgtOrgDataBean.getPid();
            String fid = fgtOrgDataBean.getId();
            if (id.equals(pid)) {
                authoritieList.add(fgtOrgDataBean);
                List<FGTOrgDataBean> lists = recursion(authorities, fid);
                // Children are appended to the bean's existing list, which the code expects to be
                // non-null; a bean that already has children ends up with both sets.
                fgtOrgDataBean.getList().addAll(lists);
            }
        }
        return authoritieList;
    }

}
