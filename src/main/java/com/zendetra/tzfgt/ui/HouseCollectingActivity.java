/*
 * Collects one rental house record on a single screen and submits it to the server. onCreate reads
 * an optional search result, the district, town and community, and the owner name from the intent,
 * then fills the pickers either from cached base data or from background requests whose Handlers
 * update lists and views on the main thread. Taps toggle check flags on shared list entries for
 * configuration items and rooms, and editing the floor field rebuilds the room grid.
 * handler_submit validates the form, then queues image uploads and the save request on one
 * single-thread executor, so every upload finishes before the save reads fileList. The save's
 * Handler resets the form, returns the saved house to the caller and finishes the activity.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fynn.fluidlayout.FluidLayout;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.HouseSearchInfoBean;
import com.zendetra.tzfgt.entity.HousecollectingRoom;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.FormPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DialogUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.FlowGridView;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 采集房源
 */
public class HouseCollectingActivity extends BaseActivity {
    /**
     * Activity reference used wherever a Context is needed, including inside the anonymous
     * listeners, Handlers and Runnables below.
     */
    HouseCollectingActivity mContext = this;
    private TextView tv_location;//地址（区-街道-社区）
    /**
     * Form values that handler_submit copies out of the views and that HouseCollectingThread later
     * reads on the executor thread. address is also written by the location listener and by the
     * map-picker result. roomarray holds the names of the selected rooms, each followed by a
     * comma, and room holds their count as text.
     */
    private String address, houseOwnerName, area, bedNum, roomarray, room, city, rentBedNum;
    private String code;
    private EditTextLinearLayout my_address;
    private TextViewLinearLayoutLeft my_name, my_housestructure, my_buildtype, my_housetype;
    private TextViewLinearLayoutLeft batteryCarParkView;
    private EditTextLinearLayout my_mobile, my_price, my_maxprice, my_room, my_floor, my_bed, my_rentbrbed;
    private String houseOwner, houseType, mobile, price, maxprice;
    private FluidLayout houseTypeView;
    private EditTextLinearLayout idCardView;
    private LinearLayout ll_structure, ll_room;
    /**
     * houseStructure and buildType hold the codes picked in the list dialogs. configurateOption is
     * rebuilt on every submit from the ids of the checked configuration items.
     */
    private String houseStructure, buildType, configurateOption, informationRegister;
    private LayoutInflater mInflater;
    private Dialog showCarParkDialog;
    private Dialog showingDialog;
    private FlowGridView mFlowGridView;// 图片集合
    /**
     * Pictures shown in the grid. An entry with a blank id is a local file that still has to be
     * uploaded, and an entry with an id is already on the server.
     */
    private List<FileDetail> list;
    private FormPicturesAdapter mGridAdapter;
    /**
     * Created anew on each submit. It is single-threaded, so the queued uploads and the save run
     * one after another in the order they were queued.
     */
    private ExecutorService pool;
    /**
     * floor is the floor-count text read at submit. The floor watcher compares new input against
     * it.
     */
    private String floor, hygiene, security, houseQuality;
    private String sfzh;

    /**
     * Base-data lists. init takes each one from the CommonInfo cache, and when that is empty the
     * matching Handler later replaces the contents in place. For configuration entries, the
     * isCheck flag records whether the user ticked the item.
     */
    private List<FGTBaseDataBean> mConfigurationList = new ArrayList<>();// 配置
    private List<FGTBaseDataBean> mHousestructureList = new ArrayList<>();// 房屋结构
    private List<FGTBaseDataBean> mBuildTypeList = new ArrayList<>();// 建筑类型
    private List<FGTBaseDataBean> mHouseTypeList = new ArrayList<>();// 房屋属性
    /**
     * Ten entries per floor, built by initRoomList. The position of an entry in this list is the
     * tag of its TextView.
     */
    private List<HousecollectingRoom> roomList = new ArrayList<>();// 房间
    // 区县一二级联动
    private List<FGTOrgDataBean> orgList = new ArrayList<>();// 所有
    private List<FGTOrgDataBean> cOrgList = new ArrayList<>();
    /**
     * Community hierarchy passed in by the caller. areaData supplies the area id and the code for
     * the police-station lookup. All three names are prefixed to the address when the record is
     * saved.
     */
    private FGTOrgDataBean districtData, townData, areaData;
    //地图 定位
    private BDLocation mBDLocatio_Locationn;
    private LocationClient mLocClient_Location;
    private MyLocationListenner myListener_Location = new MyLocationListenner();
    private List<FileDetail> fileList = new ArrayList<>();
    private String lat, lng;
    /**
     * Set once a map-picker result arrives. From then on the listener stops overwriting lat and
     * lng.
     */
    private boolean isMapLocation;// 是否已在地图上选择位置
    /**
     * Tag taken from the charging-area dialog button. "0" is shown as none, and any other value is
     * shown as available and is sent unchanged.
     */
    private String isHaveChargingArea = "0";
    /**
     * Tells handler_list_item_select which list the tapped index belongs to. It holds one of
     * "housestructure", "buildtype", "selectPCS" or "selectJWH".
     */
    private String select_mode = "";// 选择的模式
    private String district;

    /**
     * Icons drawn to the left of each house-attribute label. init sizes them to the screen width.
     */
    private Drawable selectHouseTypeDrawable, unSelectHouseTypeDrawable;
    /**
     * Names of the selected house attributes, joined with commas in the order they were tapped.
     * getSelectTypeCodes turns them into selectHouseTypeCodes just before submit.
     */
    private String selectHouseTypeNames = "";
    private String selectHouseTypeCodes = "";
    private String userType;// 用户类型

    /**
     * When present, its address takes precedence over located or picked addresses, and its id and
     * archive number are added to the save request.
     */
    private HouseSearchInfoBean searchResultBean;// 搜索的房屋信息
    private FGTBaseDataBean selectJWHData;// 居委会
    private FGTBaseDataBean selectPCSData;// 派出所
    /**
     * pcsList is fetched once and then reused. jwhList is fetched again on every committee tap,
     * because it depends on the selected station.
     */
    private List<FGTBaseDataBean> pcsList;// 派出所
    private List<FGTBaseDataBean> jwhList;// 居委会
    protected Dialog pcsOrJWHListDialog;// 派出所或居委会列表对话框

    /**
     * Intent extra keys. Callers put serializable beans under the first four keys and the owner
     * name as a string under the last.
     */
    public final static String RESULT_DATA = "RESULT_DATA";// 搜索的房源信息
    public final static String DISTRICT_DATA = "DISTRICT_DATA";
    public final static String TOWN_DATA = "TOWN_DATA";
    public final static String AREA_DATA = "AREA_DATA";
    public final static String HOUSE_OWNER_NAME = "HOUSE_OWNER_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_collecting_new);
        BaseApplication.getInstance().addActivity(HouseCollectingActivity.this);
        my_address = (EditTextLinearLayout) findViewById(R.id.my_address);
        my_name = (TextViewLinearLayoutLeft) findViewById(R.id.my_name);
        my_mobile = (EditTextLinearLayout) findViewById(R.id.my_mobile);
        my_housestructure = (TextViewLinearLayoutLeft) findViewById(R.id.my_housestructure);
        my_price = (EditTextLinearLayout) findViewById(R.id.my_price);
        my_maxprice = (EditTextLinearLayout) findViewById(R.id.my_maxprice);
        my_room = (EditTextLinearLayout) findViewById(R.id.my_roomnum);// 居室数
        my_bed = (EditTextLinearLayout) findViewById(R.id.my_bed);// 床位数
        my_rentbrbed = (EditTextLinearLayout) findViewById(R.id.my_rentbrbed);// 可租床位数
        batteryCarParkView = (TextViewLinearLayoutLeft) findViewById(R.id.my_battery_car_park);// 电瓶车停靠情况
        my_buildtype = (TextViewLinearLayoutLeft) findViewById(R.id.my_buildtype);
        my_housetype = (TextViewLinearLayoutLeft) findViewById(R.id.my_housetype);// 处所类别
        my_floor = (EditTextLinearLayout) findViewById(R.id.my_floor);// 楼层数
        tv_location = (TextView) findViewById(R.id.tv_location);// 地址设置
        ll_structure = (LinearLayout) findViewById(R.id.ll_structure);// 配置布局
        ll_room = (LinearLayout) findViewById(R.id.ll_room);// 房间布局
        mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);// 房屋图片
        houseTypeView = (FluidLayout) findViewById(R.id.fl_house_type);//房屋属性
        idCardView = (EditTextLinearLayout) findViewById(R.id.my_id_card);// 房东身份证
        // getIntentData must run before init, because init reads districtData, townData, areaData
        // and houseOwnerName to prefill the location line and the owner name.
        initTitle("新增出租房");
        getIntentData();
        initImage();
        init();
    }

    /**
     * 获取传递过来的数据
     */
    private void getIntentData() {
        // Every extra is optional. With no bundle the fields stay null, and submit then stops at
        // the community check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchResultBean = (HouseSearchInfoBean) bundle.getSerializable(RESULT_DATA);
            districtData = (FGTOrgDataBean) bundle.getSerializable(DISTRICT_DATA);
            townData = (FGTOrgDataBean) bundle.getSerializable(TOWN_DATA);
            areaData = (FGTOrgDataBean) bundle.getSerializable(AREA_DATA);
            houseOwnerName = bundle.getString(HOUSE_OWNER_NAME);
        }
    }

    /**
     * 删除图片
     */
    public void handler_img_delete(View view) {
        // The delete button's tag holds the picture's position. The size check ignores a position
        // that is no longer in the list.
        int p = (Integer) view.getTag();
        if (list.size() > p) {
            list.remove(p);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the grid to the picture list. The adapter and the click handler both read the same
     * list object, which the camera, gallery and delete paths modify before calling
     * notifyDataSetChanged.
     */
    private void initImage() {
        list = new ArrayList<FileDetail>();
        mGridAdapter = new FormPicturesAdapter(mContext, list);
        mFlowGridView.setAdapter(mGridAdapter);
        mGridAdapter.notifyDataSetChanged();
        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell right after the last picture is the add button. 9 - position is how
                // many pictures may still be added, so with 3 pictures up to 6 more are allowed.
                if (position == list.size()) {// 点击添加图片
                    showPopwindow(mContext, mFlowGridView, 9 - position);
                } else {// 点击查看图片
                    List<String> picList = new ArrayList<String>();
                    if (position >= 0 && list.size() > position) {
                        FileDetail fdb = list.get(position);
                        if (StringUtils.isNotBlank(fdb.getUrl())) {
                            // A server picture (non-blank id) holds a relative URL and gets the
                            // file base URL prefixed. A local picture's path is used as it is.
                            // Only the tapped picture is passed to the browser.
                            picList.add(StringUtils.isNotBlank(fdb.getId()) ? Constant.getHTTP_FILE_URL() + fdb.getUrl() : fdb.getUrl());
                        }
                    }
                    if (ObjectUtil.isNotEmpty(picList)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) picList);
                        bundle.putBoolean("IS_LOCAL_PIC", true);// 图片路径是否是本地路径
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * Runs once from onCreate. It reads the user type, sizes the house-attribute icons, starts
     * location updates, loads the four base-data lists, attaches the floor watcher and prefills
     * the fields that came from the intent.
     */
    private void init() {
        /**
         * 用户对象
         */
        Userdata user = getUserDataForSharedPreferences(mContext);
        if (user != null) {
            userType = user.getUserType();
        }
        /**
         * 房屋属性图标
         */
        //获取手机窗口.
        WindowManager windowManager = getWindowManager();
        //获取窗口中显示区域大小.
        Display display = windowManager.getDefaultDisplay();
        //获取窗口宽度
        int screen_width = display.getWidth();
        selectHouseTypeDrawable = getResources().getDrawable(R.drawable.icon_house_type_select);
        /**这一步必须要做,否则不会显示.*/
        int size = screen_width * 64 / 1080;// 单位px
        selectHouseTypeDrawable.setBounds(0, 0, size, size);
        unSelectHouseTypeDrawable = getResources().getDrawable(R.drawable.icon_house_type_unselect);
        unSelectHouseTypeDrawable.setBounds(0, 0, size, size);

        initBaidu();
        /** 配置 */
        mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
        if (ObjectUtil.isEmpty(mConfigurationList)) {
            new Thread(new ConfigurationThread()).start();
        } else {
            initConfiguration();
        }
        /** 房屋结构 */
        mHousestructureList = CommonInfo.getCommonSortList(mContext, "housestructure");
        if (ObjectUtil.isEmpty(mHousestructureList)) {
            new Thread(new HousestructureThread()).start();
        }
        /** 建筑类型 */
        mBuildTypeList = CommonInfo.getCommonSortList(mContext, "buildtype");
        if (ObjectUtil.isEmpty(mBuildTypeList)) {
            new Thread(new BuildtypeThread()).start();
        }
        // 房屋属性
        mHouseTypeList = CommonInfo.getCommonSortList(mContext, "houseattr");
        if (ObjectUtil.isEmpty(mHouseTypeList)) {
            new Thread(new HouseTypeThread()).start();
        } else {
            initHouseTypeView();
        }

        /** 楼层 */
        my_floor.getEt_content().addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Input longer than two characters is refused, so at most 99 floors can be entered.
            // floor is only assigned on submit, so until then every change rebuilds the grid, and
            // each rebuild discards the rooms already selected. A value below 1, such as "0",
            // builds no rooms.
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (StringUtils.isNotBlank(text)) {
                    if (text.length() > 2) {
                        toast("楼层数不能大于100");
                        return;
                    }
                    if (!text.equals(floor)) {// 值改变的时候
                        int flo = ObjectUtil.strToInt(text, 1);
                        if (flo >= 1) {
                            initRoomList(flo);
                        }
                    }
                }
            }
        });

        // The location line is filled only when all three levels came in through the intent. It
        // shows their names joined without separators.
        if (districtData != null && townData != null && areaData != null) {
            tv_location.setText(districtData.getName() + townData.getName() + areaData.getName());
        }
        if (StringUtils.isNotBlank(houseOwnerName)) {
            my_name.setText(houseOwnerName);
        }

    }

    /**
     * Starts the location client with GPS on, bd09ll coordinates and address lookup, so each fix
     * carries the street and number the listener uses. It keeps running until onDestroy stops it.
     */
    private void initBaidu() {
        mLocClient_Location = new LocationClient(this);
        mLocClient_Location.registerLocationListener(myListener_Location);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // 定位间隔1秒
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient_Location.setLocOption(option);
        mLocClient_Location.start();
    }

    /**
     * 可停靠和不可停靠电瓶车
     *
     * @param view
     */
    public void onCarParkEvent(View view) {
        // Creates and shows a new dialog on each call. onSelectCarParkEvent dismisses the dialog
        // held in showCarParkDialog, so this method must have run first.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View diaView = inflater.inflate(R.layout.dialog_show_battery_car_park, null);
        showCarParkDialog = new Dialog(mContext, R.style.AlertDialog);
        showCarParkDialog.setContentView(diaView);//设置用户定义的view
        showCarParkDialog.show();
    }

    /**
     * 电瓶车停靠情况选近
     *
     * @param view
     */
    public void onSelectCarParkEvent(View view) {
        showCarParkDialog.dismiss();
        // The tapped button's tag becomes the stored value. Only "0" is shown as none; every other
        // value is shown as available.
        isHaveChargingArea = (String) view.getTag();
        if (isHaveChargingArea.equals("0")) {
            batteryCarParkView.setText("无");
        } else {
            batteryCarParkView.setText("有");
        }
    }

    /**
     * 选择处所类别
     */
    public void handler_housetype(View view) {
        // Keeps the dialog in showingDialog so that handler_housetype_select can dismiss it.
        showingDialog = DialogUtil.createHouseTypeDialog(HouseCollectingActivity.this, true);
    }

    /**
     * 选择处所类别
     */
    public void handler_housetype_select(View view) {
        if (showingDialog != null) {
            showingDialog.dismiss();
        }
        // Tags "0" and "3" set the label. Any other tag is still stored as houseType but leaves
        // the label unchanged. A null tag would make the switch throw.
        houseType = (String) view.getTag();
        switch (houseType) {
            case "0":
                my_housetype.setText("租赁房屋");
                break;
            case "3":
                my_housetype.setText("自购房屋");
                break;
        }
    }

    /**
     * 点击改变颜色和状态
     *
     * @param view
     */
    public void handler_structure_click(View view) {
        // The tag is the index into mConfigurationList. Each tap flips that entry's isCheck and
        // swaps the text colour and the background between the plain and blue frames.
        int index = (Integer) view.getTag();
        TextView tv = (TextView) view;
        FGTBaseDataBean psc = mConfigurationList.get(index);
        YesNoEnums status = YesNoEnums.getByKey(psc.getIsCheck());
        // The four paddings are read first and put back at the end, because setBackground can
        // apply the new drawable's own padding.
        int paddingBottom = tv.getPaddingBottom();
        int paddingTop = tv.getPaddingTop();
        int paddingLeft = tv.getPaddingLeft();
        int paddingRight = tv.getPaddingRight();
        if (status == YesNoEnums.YES) {
            psc.setIsCheck(YesNoEnums.NO.getKey());
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp));

        } else {
            psc.setIsCheck(YesNoEnums.YES.getKey());
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp_bule));
        }
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 初始化配置信息
     */
    private void initConfiguration() {
        // Lays the configuration items out as check boxes, four per row, with row = ceil(count /
        // 4). For example, 10 items give (10 + 3) / 4 = 3 rows, and the last row holds 2 items
        // plus 2 invisible fillers that keep every cell the same width through weight 1.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取系统的Inflater
        ll_structure.removeAllViews();
        int num = 4;// 列数
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            int count = mConfigurationList.size();
            // 总行数
            int row = (count + num - 1) / num;
            for (int i = 0; i < row; i++) {
                int index = i * num;
                LinearLayout ll_row_parent = new LinearLayout(this);
                ll_row_parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                ll_row_parent.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < num; j++) {
                    LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);
                    checkBox.setLayoutParams(param);
                    if (index + j < mConfigurationList.size()) {
                        final FGTBaseDataBean model = mConfigurationList.get(index + j);
                        int resId = 0;
                        // spell must name a drawable resource. getIdentifier returns 0 when there
                        // is none, and that entry stays INVISIBLE: it still takes up its cell but
                        // cannot be checked.
                        if (StringUtils.isNotBlank(model.getSpell())) {
                            resId = getResources().getIdentifier(model.getSpell(), "drawable", getPackageName());
                        }
                        if (resId <= 0) {
                            checkBox.setVisibility(View.INVISIBLE);// 不显示
                        } else {
                            checkBox.setVisibility(View.VISIBLE);// 显示
                            checkBox.setButtonDrawable(getResources().getDrawable(resId));
                            checkBox.setText(model.getName());
                            if (YesNoEnums.getByKey(model.getIsCheck()) == YesNoEnums.YES) {
                                checkBox.setChecked(true);
                            } else {
                                checkBox.setChecked(false);
                            }
                            // The listener writes the checked state back into the same bean, and
                            // handler_submit reads it from there.
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
                        checkBox.setVisibility(View.INVISIBLE);// 不显示
                    }
                    ll_row_parent.addView(checkBox);
                }
                ll_structure.addView(ll_row_parent);
            }
        }

    }

    /**
     * 房屋属性
     */
    private void initHouseTypeView() {
        // Rebuilds one tappable label per attribute, all unselected. Each label's tag holds its
        // selected state as a Boolean. This method runs again after a successful save, once the
        // selection strings have been cleared.
        houseTypeView.removeAllViews();
        houseTypeView.setGravity(Gravity.CENTER);
        for (FGTBaseDataBean name : mHouseTypeList) {
            @SuppressWarnings("ResourceType") final TextView tv = new TextView(this);
            tv.setText(name.getName());
            tv.setTextSize(13);
            tv.setTag(false);
            tv.setClickable(true);
            tv.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String houseType = ((TextView) view).getText().toString();
                    // Selecting appends the label text to selectHouseTypeNames, with a comma in
                    // front unless the string is still empty.
                    if (!((boolean) view.getTag())) {
                        if (StringUtils.isEmpty(selectHouseTypeNames)) {
                            selectHouseTypeNames += houseType;
                        } else {
                            selectHouseTypeNames += ("," + houseType);
                        }
                        view.setTag(true);
                        tv.setTextColor(Color.parseColor("#4594D5"));
                        tv.setCompoundDrawables(selectHouseTypeDrawable, null, null, null);
                    } else {
                        // Deselecting cuts the name and one adjacent comma out of the string.
                        // endIndex is the name's length. For "A,BB,C" with "BB": startIndex is 2,
                        // so substring(0, 1) "A" plus substring(4) ",C" gives "A,C". For "A":
                        // startIndex is 0 and 1 < 6, giving "BB,C". A sole name leaves "".
                        int startIndex = selectHouseTypeNames.indexOf(houseType);
                        int endIndex = houseType.length();
                        int length = selectHouseTypeNames.length();
                        String tmp;
                        if (startIndex == 0) {
                            if (endIndex < length) {
                                tmp = selectHouseTypeNames.substring(endIndex + 1, length);
                            } else {
                                tmp = "";
                            }
                            selectHouseTypeNames = tmp;
                        } else {
                            tmp = selectHouseTypeNames.substring(0, startIndex - 1) + selectHouseTypeNames.substring(endIndex + startIndex, length);
                            selectHouseTypeNames = tmp;
                        }
                        view.setTag(false);
                        tv.setTextColor(Color.parseColor("#333333"));
                        tv.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
                    }
                }
            });
            FluidLayout.LayoutParams layoutParams = new FluidLayout.LayoutParams(FluidLayout.LayoutParams.WRAP_CONTENT,
                    FluidLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, applied on all four sides of each label.
            layoutParams.setMargins(12, 12, 12, 12);
            houseTypeView.addView(tv, layoutParams);
        }
    }

    /**
     * 初始化房间数量
     *
     * @param floor
     */
    private void initRoomList(int floor) {
        // Clearing first drops every earlier room selection. Each floor gets ten rooms named by
        // the floor number plus a two-digit room number: floor 3 room 7 is "307", floor 3 room 10
        // is "310", and floor 12 room 5 is "1205".
        ll_room.removeAllViews();
        roomList.clear();
        LinearLayout ll_row;
        int paddingSize = 5;
        for (int i = 1; i < floor + 1; i++) {// 楼层
            for (int j = 1; j <= 10; j++) {// 房间
                HousecollectingRoom room = new HousecollectingRoom();
                room.setRoomName(j < 10 ? i + "0" + j : i + "" + j);
                room.setIsCheck(YesNoEnums.NO.getKey());
                roomList.add(room);
            }
        }
        int sizes = roomList.size();
        // Five rooms per row. Each floor adds ten rooms, so the size is always a multiple of five
        // and all five lookups from index to index + 4 stay in range. For example, 2 floors give
        // 20 rooms and 4 rows.
        int row = (sizes + paddingSize - 1) / paddingSize;
        for (int i = 0; i < row; i++) {
            ll_row = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_housecollecting_room, null);
            int index = i * paddingSize;
            HousecollectingRoom room1 = roomList.get(index);
            TextView tv_room_1 = (TextView) ll_row.findViewById(R.id.tv_room_1);
            tv_room_1.setText(room1.getRoomName());
            // Each room view's tag is its index in roomList, which handler_romm_click reads.
            tv_room_1.setTag(index);
            HousecollectingRoom room2 = roomList.get(index + 1);
            TextView tv_room_2 = (TextView) ll_row.findViewById(R.id.tv_room_2);
            tv_room_2.setText(room2.getRoomName());
            tv_room_2.setTag(index + 1);
            HousecollectingRoom room3 = roomList.get(index + 2);
            TextView tv_room_3 = (TextView) ll_row.findViewById(R.id.tv_room_3);
            tv_room_3.setText(room3.getRoomName());
            tv_room_3.setTag(index + 2);
            HousecollectingRoom room4 = roomList.get(index + 3);
            TextView tv_room_4 = (TextView) ll_row.findViewById(R.id.tv_room_4);
            tv_room_4.setText(room4.getRoomName());
            tv_room_4.setTag(index + 3);
            HousecollectingRoom room5 = roomList.get(index + 4);
            TextView tv_room_5 = (TextView) ll_row.findViewById(R.id.tv_room_5);
            tv_room_5.setText(room5.getRoomName());
            tv_room_5.setTag(index + 4);
            ll_room.addView(ll_row);
        }
    }

    /**
     * 点击改变颜色和状态
     *
     * @param view
     */
    public void handler_romm_click(View view) {
        // Toggles the tapped room's isCheck in roomList and swaps its colours. Padding is restored
        // for the same reason as in handler_structure_click.
        int index = (Integer) view.getTag();
        TextView tv = (TextView) view;
        HousecollectingRoom room = roomList.get(index);
        YesNoEnums status = YesNoEnums.getByKey(room.getIsCheck());
        int paddingBottom = tv.getPaddingBottom();
        int paddingTop = tv.getPaddingTop();
        int paddingLeft = tv.getPaddingLeft();
        int paddingRight = tv.getPaddingRight();
        if (status == YesNoEnums.NO) {
            room.setIsCheck(YesNoEnums.YES.getKey());
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp_bule));

        } else {
            room.setIsCheck(YesNoEnums.NO.getKey());
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp));
        }
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 房屋结构
     *
     * @param view
     */
    public void handler_housestructure(View view) {
        // select_mode has to be set before the dialog opens, so that the shared selection callback
        // reads the tapped index from the house-structure list.
        select_mode = "housestructure";
        if (ObjectUtil.isEmpty(mHousestructureList)) {
            toast("网络不给力，数据加载中！");
        } else {
            showCommonSortList(mContext, "请选择房屋结构", mHousestructureList);
        }
    }

    /**
     * 建筑类型
     *
     * @param view
     */
    public void handler_buildtype(View view) {
        if (ObjectUtil.isEmpty(mBuildTypeList)) {
            toast("网络不给力，数据加载中！");
        } else {
            select_mode = "buildtype";
            showCommonSortList(mContext, "请选择建筑类型", mBuildTypeList);
        }
    }

    /**
     * 点击选择效果
     *
     * @param view
     */
    public void handler_list_item_select(View view) {
        // One callback serves every list dialog, so all three are dismissed whichever one is open.
        // The tag is then looked up in the list that select_mode names, and no branch runs for any
        // other mode.
        if (dialog_show_commonSortList != null) {
            dialog_show_commonSortList.dismiss();
        }
        if (dialog_show_areaList != null) {
            dialog_show_areaList.dismiss();
        }
        if (pcsOrJWHListDialog != null) {
            pcsOrJWHListDialog.dismiss();
        }

        if ("housestructure".equals(select_mode)) {// 房屋结构
            int index = (Integer) view.getTag();
            FGTBaseDataBean model = mHousestructureList.get(index);
            my_housestructure.setText(model.getName());
            houseStructure = model.getCode();
        }

        if ("buildtype".equals(select_mode)) {// 建筑类型
            int index = (Integer) view.getTag();
            FGTBaseDataBean model = mBuildTypeList.get(index);
            my_buildtype.setText(model.getName());
            buildType = model.getCode();
        }

        if ("selectPCS".equals(select_mode)) {// 派出所
            int index = (Integer) view.getTag();
            selectPCSData = pcsList.get(index);
            // Choosing a station clears the committee. The committee list is fetched with the
            // station's dmzm, so a new committee has to be picked.
            selectJWHData = null;
            ((TextViewLinearLayoutLeft) findViewById(R.id.tvll_pcs)).setText(selectPCSData.getDmmc());
            ((TextViewLinearLayoutLeft) findViewById(R.id.tvll_jwh)).setText("");
        }

        if ("selectJWH".equals(select_mode)) {// 居委会
            int index = (Integer) view.getTag();
            selectJWHData = jwhList.get(index);
            ((TextViewLinearLayoutLeft) findViewById(R.id.tvll_jwh)).setText(selectJWHData.getDmmc());
        }
    }

    /**
     * 提交
     *
     * @param view
     */
    public void handler_submit(View view) {
        // Collects the selected rooms. For example, with 101 and 203 selected, roomarray becomes
        // "101,203," and room becomes "2". The configuration ids below are joined the same way,
        // with a trailing comma.
        roomarray = "";
        int selNum = 0;
        if (ObjectUtil.isNotEmpty(roomList)) {
            for (HousecollectingRoom room : roomList) {
                YesNoEnums status = YesNoEnums.getByKey(room.getIsCheck());
                if (status == YesNoEnums.YES) {// 选择
                    selNum++;
                    roomarray += room.getRoomName() + ",";
                }
            }
        }

        configurateOption = "";
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            for (FGTBaseDataBean psc : mConfigurationList) {
                YesNoEnums status = YesNoEnums.getByKey(psc.getIsCheck());
                if (status == YesNoEnums.YES) {// 选择
                    configurateOption += psc.getId() + ",";
                }
            }
        }
        address = my_address.getText();
        houseOwner = my_name.getText();
        mobile = my_mobile.getText();
        price = my_price.getText();
        maxprice = my_maxprice.getText();
        room = selNum + "";
        floor = my_floor.getText();
        sfzh = idCardView.getText();
        // area comes only from areaData. Without it, the first check stops the submit.
        if (areaData != null) {
            area = areaData.getId();
        }

        // Checks run in a fixed order: community, station, committee, address, owner name, mobile,
        // ID card (only when filled in), price, floor, beds, rentable beds, floor length, house
        // type. The first failure shows a toast and returns before anything is sent.
        if (StringUtils.isBlank(area)) {
            toast("请选择社区（村）");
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

        if (StringUtils.isBlank(address)) {
            toast("请填写详细地址");
            return;
        }
        if (StringUtils.isBlank(houseOwner)) {
            toast("请填写房东姓名");
            return;
        }
        if (StringUtils.isBlank(mobile)) {
            toast("请填写房东手机号码");
            return;
        }

        IdCardValidator iv = new IdCardValidator();
        if (StringUtils.isNotBlank(sfzh) && !iv.isValidatedAllIdcard(sfzh)) {
            toast("请填写正确的身份证号");
            return;
        }
        if (StringUtils.isBlank(price)) {
            toast("请填写价格");
            return;
        }
        // The limit counts characters, not value. "999999999" (9 characters) passes and
        // "1234567890" (10) is refused. The same limit applies to the maximum price when one is
        // given.
        if (price.length() > 9) {
            toast("价格过大请重新填写价格!");
            return;
        }
        if (StringUtils.isNotBlank(maxprice) && maxprice.length() > 9) {
            toast("价格过大请重新填写价格!");
            return;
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

        // isNumeric accepts only digits, so "2.5" or "-1" is refused. Blank input has already been
        // refused above.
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
        // The same two-character limit as the floor watcher, so at most 99 floors are submitted.
        if (floor.length() > 2) {
            toast("楼层数不能大于100");
            return;
        }

        if (TextUtils.isEmpty(houseType)) {
            toast("请选择处所类别");
            return;

        }
        // Converts the selected names to codes on the main thread, before the worker reads
        // selectHouseTypeCodes.
        getSelectTypeCodes();
        // The loading dialog stays up until houseCollectingHandler dismisses it.
        LoadDialog.show(mContext);
        // Emptied so that files uploaded by an earlier attempt are not attached again.
        fileList.clear();
        // 图片上传
        pool = Executors.newSingleThreadExecutor();
        if (ObjectUtil.isNotEmpty(list)) {
            for (FileDetail fdb : list) {
                // Only pictures without a server id are uploaded, each as a resized copy written
                // to a file. If that throws IOException, mFile stays null and the task is queued
                // anyway.
                if (StringUtils.isBlank(fdb.getId())) {
                    UploadImageThread imgThread = new UploadImageThread();
                    try {
                        imgThread.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(fdb.getUrl()), fdb.getUrl());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pool.execute(imgThread);
                }
            }
        }
        // Queued last on the single-thread executor, so it runs after every upload and sees all of
        // their results in fileList.
        pool.execute(new HouseCollectingThread());
        // 提交完毕后关闭线程池
        pool.shutdown();
    }

    /**
     * 获取房屋属性代码值
     */
    private void getSelectTypeCodes() {
        // Every attribute whose name appears in selectHouseTypeNames adds its code, in
        // mHouseTypeList order and joined with commas. For example, selections "BB,A" with the
        // list A(1), BB(2) give "1,2".
        selectHouseTypeCodes = "";
        for (FGTBaseDataBean fgtBaseDataBean : mHouseTypeList) {
            if (selectHouseTypeNames.contains(fgtBaseDataBean.getName())) {
                if (StringUtils.isEmpty(selectHouseTypeCodes)) {
                    selectHouseTypeCodes += fgtBaseDataBean.getCode();
                } else {
                    selectHouseTypeCodes += ("," + fgtBaseDataBean.getCode());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception raised while handling a result is printed and otherwise ignored.
        try {
            switch (requestCode) {
                // Camera result: the photo is at the path field inherited from the base activity,
                // and it is added only on RESULT_OK.
                case 4: // 相机拍照
                    if (resultCode == RESULT_OK) {
                        FileDetail fileDetailBean = new FileDetail();
                        fileDetailBean.setUrl(path);
                        list.add(fileDetailBean);
                        mGridAdapter.notifyDataSetChanged();
                    }
                    break;
                // Gallery result: request and result code are both 71, and the chosen FileDetail
                // list is read from the "list" extra and appended.
                case 71:// 图片
                    if (resultCode == 71) {
                        if (data != null && data.getExtras() != null) {
                            List<FileDetail> fileList = (List<FileDetail>) data.getExtras().getSerializable("list");
                            list.addAll(fileList);
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Map-picker result, with request and result code 65. The address is street plus
                // number. city and district are replaced only when both are non-blank, and the
                // coordinates from the pick are kept from then on.
                case 65://根据地图定位添加位置和自动填写地址
                    if (resultCode == 65) {
                        if (data != null && data.getExtras() != null) {
                            Bundle bundle = data.getExtras();
                            String district = bundle.getString("district");// 区
                            String city = bundle.getString("city");// 市
                            String street = bundle.getString("street");// 街道
                            String streetNumber = bundle.getString("streetNumber");// 门牌号
                            String address = "";
                            if (StringUtils.isNotBlank(street)) {
                                address += street;
                            }
                            if (StringUtils.isNotBlank(streetNumber)) {
                                address += streetNumber;
                            }
                            lng = bundle.getString("longitude");
                            lat = bundle.getString("latitude");
                            isMapLocation = true;
                            if (StringUtils.isNotBlank(district) && StringUtils.isNotBlank(city)) {
                                this.city = city;
                                this.district = district;
                            }
                            tv_location.setText(this.city + this.district);
                            // A search result's address always wins over the picked one. When the
                            // pick gave no street, the address field changes only if a search
                            // result exists.
                            if (StringUtils.isNotBlank(address)) {
                                if (searchResultBean != null) {
                                    my_address.setText(searchResultBean.getAddress());
                                    this.address = searchResultBean.getAddress();
                                } else {
                                    my_address.setText(address);
                                    this.address = address;
                                }
                            } else {
                                if (searchResultBean != null) {
                                    my_address.setText(searchResultBean.getAddress());
                                    this.address = searchResultBean.getAddress();
                                }
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates, so that no fix reaches the listener after the activity is gone.
        if (mLocClient_Location != null) {
            mLocClient_Location.stop();
        }
        mLocClient_Location = null;
        super.onDestroy();
    }

    /**
     * 递归
     *
     * @param all
     * @param pid
     * @return
     */
    private List<FGTOrgDataBean> recursion(List<FGTOrgDataBean> all, String pid) {
        // Returns the entries whose pid equals the given pid. Each match gets its own descendants
        // appended to getList(), found by recursing on its id. Every level scans the whole list
        // again. pid must be non-null, because equals is called on it.
        List<FGTOrgDataBean> cList = new ArrayList<FGTOrgDataBean>();
        for (FGTOrgDataBean org : all) {
            String bpid = org.getPid();
            String id = org.getId();
            if (pid.equals(bpid)) {
                cList.add(org);
                List<FGTOrgDataBean> ccList = recursion(all, id);
                org.getList().addAll(ccList);
            }
        }
        return cList;
    }

    /**
     * 选择派出所
     *
     * @param view
     */
    public void onSelectPCSEvent(View view) {
        // The station list is fetched once with the community's code and then cached. Later taps
        // open the dialog without a request.
        if (ObjectUtil.isNotEmpty(pcsList)) {
            select_mode = "selectPCS";
            showPCSListDialog("请选择派出所", pcsList);
        } else {
            LoadDialog.show(mContext);
            Map param = new HashMap<>();
            param.put("code", areaData.getCode());
            // The Handler dismisses the loading dialog first, whatever the message. 200 carries
            // the JSON list under "result", and 300 carries an error text under "msg". An empty
            // list opens no dialog.
            startNetworkRequest("007101", param, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    LoadDialog.dismiss();
                    switch (msg.what) {
                        case 200:
                            String result = data.getString("result");
                            pcsList = stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                            }.getType());
                            if (ObjectUtil.isNotEmpty(pcsList)) {
                                select_mode = "selectPCS";
                                showPCSListDialog("请选择派出所", pcsList);
                            }
                            break;
                        case 300:
                            toast(data.getString("msg"));
                            break;
                    }
                }
            });
        }
    }

    /**
     * 选择居委会
     *
     * @param view
     */
    public void onSelectJWHEvent(View view) {
        // Requires a station. The committee list is requested anew each time with the station's
        // dmzm, and an empty result shows a toast instead of a dialog.
        if (selectPCSData == null) {
            toast("请先选择派出所");
        } else {
            LoadDialog.show(mContext);
            Map param = new HashMap<>();
            param.put("code", selectPCSData.getDmzm());
            startNetworkRequest("007102", param, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    LoadDialog.dismiss();
                    switch (msg.what) {
                        case 200:
                            String result = data.getString("result");
                            jwhList = stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                            }.getType());
                            if (ObjectUtil.isNotEmpty(jwhList)) {
                                select_mode = "selectJWH";
                                showPCSListDialog("请选择居委会", jwhList);
                            } else {
                                toast("数据为空");
                            }
                            break;
                        case 300:
                            toast(data.getString("msg"));
                            break;
                    }
                }
            });
        }
    }

    /**
     * 加载派出所或居委会列表
     *
     * @param title
     * @param list
     */
    protected void showPCSListDialog(String title, final List<FGTBaseDataBean> list) {
        // Builds one row per non-null entry. Each row's tag is its index i in list, so a skipped
        // null entry does not shift the positions that handler_list_item_select looks up.
        if (list != null && list.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            View rootView = mInflater.inflate(R.layout.dialog_list, null);
            LinearLayout ll_parent = (LinearLayout) rootView.findViewById(R.id.ll_list_item);
            ((TextView) rootView.findViewById(R.id.tv_list_title)).setText(title);
            for (int i = 0; i < list.size(); i++) {
                FGTBaseDataBean model = list.get(i);
                if (model != null) {
                    RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
                    TextView item_tv_content = (TextView) ll.findViewById(R.id.tv_content);
                    item_tv_content.setText(model.getDmmc());
                    ll.setTag(i);
                    item_tv_content.setTextSize(18);
                    item_tv_content.setTextColor(getResources().getColor(R.color.black_black_grey));
                    item_tv_content.setPadding(8, 8, 8, 8);
                    ll_parent.addView(ll);
                }
            }
            // A new dialog is created on each call and kept in pcsOrJWHListDialog, so that the
            // selection callback can dismiss it.
            pcsOrJWHListDialog = new Dialog(mContext, R.style.AlertDialog);
            pcsOrJWHListDialog.setContentView(rootView);//设置用户定义的view
            pcsOrJWHListDialog.show();
        }
    }

    /**
     * Runs off the main thread. It posts the "houseattr" type under request code "0000001" and
     * passes the raw response to handlerCallback with houseTypeHandler. Exceptions are only
     * printed, so the list stays empty and no labels are built.
     */
    class HouseTypeThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean fgtBaseDataBean = new FGTBaseDataBean();
                fgtBaseDataBean.setType("houseattr");
                StringBuilder homeLog = createRequestParameter("0000001", fgtBaseDataBean);
                String houseTypeData = HttpUtil.doPost(Constant.getHTTP_POST_URL(), homeLog);
                handlerCallback(houseTypeHandler, houseTypeData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 房屋属性回调
     */
    Handler houseTypeHandler = new Handler() {
        // Created with the activity on the main thread, so handleMessage runs there and may touch
        // views. On 200 the list contents are replaced in place and the labels rebuilt. An empty
        // result leaves the earlier contents.
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    List<FGTBaseDataBean> list = stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {// 保存数据
                        mHouseTypeList.clear();
                        mHouseTypeList.addAll(list);
                        initHouseTypeView();
                    }
                    break;
            }
        }
    };

    /**
     * Same request as the house-attribute thread, with type "buildtype" and buildtypeHandler as
     * the receiver.
     */
    class BuildtypeThread implements Runnable {

        @Override
        public void run() {
            try {
                FGTBaseDataBean fgtBaseDataBean = new FGTBaseDataBean();
                fgtBaseDataBean.setType("buildtype");
                StringBuilder homeLog = createRequestParameter("0000001", fgtBaseDataBean);
                String buildtypeData = HttpUtil.doPost(Constant.getHTTP_POST_URL(), homeLog);
                handlerCallback(buildtypeHandler, buildtypeData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 建筑类型回调
     */
    Handler buildtypeHandler = new Handler() {
        // On 200 it only refills mBuildTypeList in place. The picker reads the list when it is
        // next opened.
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    List<FGTBaseDataBean> list = stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {// 保存数据
                        mBuildTypeList.clear();
                        mBuildTypeList.addAll(list);
                    }
                    break;
            }
        }
    };

    /**
     * Same request pattern with type "housestructure". The result goes to housestructureHandler.
     */
    class HousestructureThread implements Runnable {

        public void run() {
            try {
                FGTBaseDataBean fgtBaseDataBean = new FGTBaseDataBean();
                fgtBaseDataBean.setType("housestructure");
                StringBuilder homeLog = createRequestParameter("0000001", fgtBaseDataBean);
                String housestructureData = HttpUtil.doPost(Constant.getHTTP_POST_URL(), homeLog);
                handlerCallback(housestructureHandler, housestructureData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 房屋结构回调
     */
    Handler housestructureHandler = new Handler() {
        // On 200 it refills mHousestructureList in place. No view depends on it until the
        // structure picker opens.
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    List<FGTBaseDataBean> list = stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {// 保存数据
                        mHousestructureList.clear();
                        mHousestructureList.addAll(list);

                    }
                    break;
            }
        }
    };

    /**
     * Same request pattern with type "configuration". The result goes to configurationHandler.
     */
    class ConfigurationThread implements Runnable {

        public void run() {
            try {
                FGTBaseDataBean fgtBaseDataBean = new FGTBaseDataBean();
                fgtBaseDataBean.setType("configuration");
                StringBuilder homeLog = createRequestParameter("0000001", fgtBaseDataBean);
                String configurationData = HttpUtil.doPost(Constant.getHTTP_POST_URL(), homeLog);
                handlerCallback(configurationHandler, configurationData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 配置回调
     */
    Handler configurationHandler = new Handler() {
        // On 200 it replaces the configuration entries and redraws the check-box grid. Entries
        // arrive with whatever isCheck value the server sends.
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    List<FGTBaseDataBean> list = stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {// 保存数据
                        mConfigurationList.clear();
                        mConfigurationList.addAll(list);
                        initConfiguration();
                    }
                    break;
            }
        }
    };

    /**
     * Uploads mFile under request code "0000003". The response must be JSON with "status" and
     * "result". A missing key or a failed upload is caught and printed, so that picture is left
     * out while the save still runs.
     */
    class UploadImageThread implements Runnable {
        public File mFile = null;
        /**
         * Copied onto the returned FileDetail. handler_submit never sets it, so it stays null
         * there.
         */
        public String exampleId;// 示例图片的id

        @Override
        public void run() {
            String result;
            try {
                RequestBase requestBase = new RequestBase();
                Map<String, String> requestMap = createRequestMap("0000003", requestBase);
                result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), requestMap, mFile);
                JSONObject json = new JSONObject(result);
                String resultValue = json.getString("result");
                String status = json.getString("status");
                // 成功
                if ("200".equals(status)) {
                    FileDetail fileBean = stringToJsonObject(resultValue, new TypeToken<FileDetail>() {
                    }.getType());
                    if (fileBean != null) {// 保存数据
                        fileBean.setExampleId(exampleId);
                        // fileList is shared with HouseCollectingThread. Both run on the same pool
                        // thread, one after the other.
                        fileList.add(fileBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存房屋采集信息
     */
    class HouseCollectingThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userData = getUserDataForSharedPreferences(mContext);
                // Nothing is sent unless a stored user with a non-blank user id exists.
                if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
                    HouseDetail request = new HouseDetail();
                    request.setJwh(selectJWHData.getDmzm());
                    request.setPcs(selectPCSData.getDmzm());
                    request.setArea(area);
                    request.setAddUser(userData.getUserid());
                    request.setUpdateUser(userData.getUserid());
                    request.setHouseOwner(houseOwner);
                    request.setMobile(mobile);
                    request.setHouseType(houseType);
                    request.setAddOrgCode(userData.getOrgId());
                    if (StringUtils.isNotBlank(sfzh)) {
                        request.setIdCard(sfzh);
                    }
                    // Missing names are prefixed in area, town, district order, so the district
                    // ends up first. For example, "12 Road" with district A, town B and area C
                    // becomes "ABC12 Road". A name already found in the text is not added again.
                    if (!address.contains(areaData.getName())) {
                        address = areaData.getName() + address;
                    }
                    if (!address.contains(townData.getName())) {
                        address = townData.getName() + address;
                    }
                    if (!address.contains(districtData.getName())) {
                        address = districtData.getName() + address;
                    }
                    request.setAddress(address);
                    request.setLat(lat);
                    request.setLng(lng);
                    request.setBedNum(bedNum);
                    request.setRentBedNum(rentBedNum);
                    request.setBuildType(buildType);
                    request.setHouseQuality(houseQuality);
                    request.setInformationRegister(informationRegister);
                    request.setSecurity(security);
                    request.setHygiene(hygiene);
                    if (StringUtils.isBlank(floor)) {
                        floor = "1";
                    }
                    request.setFloor(floor);
                    request.setRoom(room);
                    request.setPrice(price);
                    request.setMaxprice(maxprice);
                    request.setConfigurateOption(configurateOption);
                    request.setHouseStructure(houseStructure);
                    request.setIsHaveChargeArea(isHaveChargingArea);//是否有充电区域
                    request.setHouseAttr(selectHouseTypeCodes);
                    // roomarray and fileList are set only when non-empty. Otherwise the request
                    // keeps its default for them.
                    if (StringUtils.isNotBlank(roomarray)) {
                        request.setRoomarray(roomarray);
                    }
                    if (ObjectUtil.isNotEmpty(fileList)) {
                        request.setFileList(fileList);
                    }
                    // A house that came from a search carries its id and archive number into the
                    // request.
                    if (searchResultBean != null) {
                        if (StringUtils.isNotBlank(searchResultBean.getId())) {
                            request.setId(searchResultBean.getId());
                        }
                        if (StringUtils.isNotBlank(searchResultBean.getArchiveNumber())) {
                            request.setArchiveNumber(searchResultBean.getArchiveNumber());
                        }
                    }
                    // Posts the record under request code "400703" and hands the response to
                    // houseCollectingHandler. Any exception before that sends a failure message to
                    // the same Handler instead.
                    StringBuilder homeLog = createRequestParameter("400703", request);
                    String collectingData = HttpUtil.doPost(Constant.getHTTP_POST_URL(), homeLog);
                    handlerCallback(houseCollectingHandler, collectingData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(houseCollectingHandler, "网络不给力，提交失败！");
            }
        }
    }

    /**
     * 房屋采集回调
     */
    Handler houseCollectingHandler = new Handler() {
        // On 200 it clears the form, returns the saved HouseDetail under "data" with result code 1
        // and finishes. On 300 it shows the server message and keeps the form, so the user can
        // submit again.
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    // 清空数据
                    // 房间
                    ll_room.removeAllViews();
                    roomList.clear();
                    // 楼层
                    my_floor.setText("");
                    // 基本信息
                    my_mobile.setText("");
                    my_name.setText("");
                    my_price.setText("");
                    my_maxprice.setText("");
                    // 配置
                    for (FGTBaseDataBean psc : mConfigurationList) {
                        psc.setIsCheck(YesNoEnums.NO.getKey());
                        initConfiguration();
                    }
                    // 结构
                    houseStructure = "";
                    initHouseTypeView();
                    my_housestructure.setText("");
                    isHaveChargingArea = "0";
                    // 房屋属性
                    selectHouseTypeCodes = "";
                    selectHouseTypeNames = "";
                    batteryCarParkView.setText("");
                    list.clear();
                    mGridAdapter.notifyDataSetChanged();
                    toast("采集成功！");
                    String result = data.getString("result");
                    HouseDetail houseDetail = stringToJsonObject(result, new TypeToken<HouseDetail>() {
                    }.getType());
                    Intent intent = new Intent();
                    intent.putExtra("data", houseDetail);
                    setResult(1, intent);
                    finish();
                    break;
                case 300:
                    toast(data.getString("msg"));
                    break;
            }
        }
    };

    /**
     * Receives location fixes about once a second. It refreshes address from the field's text on
     * every fix. When a located street is used and a search result exists, the field shows the
     * search address; otherwise only the address variable changes and the field text stays as
     * typed.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            mBDLocatio_Locationn = location;
            address = my_address.getText();
            EditText et_content = my_address.getEt_content();
            if (mBDLocatio_Locationn != null && mBDLocatio_Locationn.getAddress() != null) {
                String address2 = "";
                // 地址未填写且输入框无焦点时才使用定位地址
                if (StringUtils.isBlank(address) && !et_content.isFocused()) {
                    if (StringUtils.isNotBlank(mBDLocatio_Locationn.getAddress().street)) {
                        address2 = mBDLocatio_Locationn.getAddress().street;
                    }
                    if (StringUtils.isNotBlank(mBDLocatio_Locationn.getAddress().streetNumber)) {
                        address2 += mBDLocatio_Locationn.getAddress().streetNumber;
                    }
                }

                if (StringUtils.isNotBlank(address2)) {
                    if (searchResultBean != null) {
                        address = searchResultBean.getAddress();
                        my_address.setText(searchResultBean.getAddress());
                    } else {
                        address = address2;
                    }
                }
                // Every fix, about once a second, overwrites lat and lng until a position is
                // chosen from the map picker in onActivityResult.
                if (!isMapLocation) {
                    lat = mBDLocatio_Locationn.getLatitude() + "";
                    lng = mBDLocatio_Locationn.getLongitude() + "";
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
