/*
 * Edits one staff quarter record. The record's id comes from the launching intent, and its detail
 * is fetched, shown in the form, changed by the user and posted back, after which the activity
 * finishes with RESULT_OK. Option lists for configuration, house structure, build type and house
 * type come from a local cache or from background requests. Each request hands its response to its
 * own Handler, whose handleMessage runs on the main thread and refills the shared lists and views.
 * staffQuarterDetail is the shared record: loading fills it, the selection handlers and room taps
 * change it, and submission sends it, so most handlers need it loaded first. Choices are kept in
 * view tags and in fields such as select_mode, selectHouseTypeNames, roomList and the option
 * models, and handler_submit reads them back.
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
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.fynn.fluidlayout.FluidLayout;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HousecollectingRoom;
import com.zendetra.tzfgt.entity.StaffQuarterDetail;
import com.zendetra.tzfgt.entity.StaffQuarterInfo;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.FormPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.FlowGridView;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class EditStaffQuarterActivity extends BaseActivity {
    /**
     * Self reference used as the Context for dialogs, the loading indicator, inflation and cache
     * reads inside the anonymous classes below.
     */
    EditStaffQuarterActivity mContext = EditStaffQuarterActivity.this;

    /**
     * select_mode names the list shown in the open dialog: "housestructure", "buildtype",
     * "selectPCS" or "selectJWH". handler_list_item_select reads it to decide which field a picked
     * row updates.
     */
    private String select_mode, sfzh;
    private TextViewLinearLayoutLeft mTvllArea;
    private TextViewLinearLayoutLeft mTvllAreaStree;
    private TextViewLinearLayoutLeft mTvllCommunity;
    private EditTextLinearLayout my_address;
    private EditTextLinearLayout my_room, my_floor;
    private TextViewLinearLayoutLeft tvll_pcs;
    private TextViewLinearLayoutLeft tvll_jwh;

    private TextViewLinearLayoutLeft my_housestructure;
    private TextViewLinearLayoutLeft my_buildtype;

    private TextViewLinearLayoutLeft my_battery_car_park;
    private AppCompatCheckBox electricCarParkView;

    private FlowGridView mFlowGridView;
    private FormPicturesAdapter mGridAdapter;
    private List<FileDetail> list;

    protected Dialog pcsOrJWHListDialog;


    private List<FGTBaseDataBean> pcsList;
    private List<FGTBaseDataBean> jwhList;

    /**
     * Configuration options. The check boxes write their state into each model's isCheck, and
     * handler_submit reads those values to build the option id list.
     */
    private List<FGTBaseDataBean> mConfigurationList = new ArrayList<>();
    private List<FGTBaseDataBean> mHousestructureList = new ArrayList<>();
    private List<FGTBaseDataBean> mBuildTypeList = new ArrayList<>();
    private List<FGTBaseDataBean> mHouseTypeList = new ArrayList<>();
    private List<FileDetail> fileList = new ArrayList<FileDetail>();

    private FGTBaseDataBean selectPCSData;
    private FGTBaseDataBean selectJWHData;

    /**
     * selectHouseTypeNames holds the chosen house type names, comma-separated with no trailing
     * comma, for example "A,B". getSelectTypeCodes rebuilds selectHouseTypeCodes from it just
     * before submit.
     */
    private String selectHouseTypeCodes = "";
    private String selectHouseTypeNames = "";

    private List<FGTOrgDataBean> allOrgList = new ArrayList<FGTOrgDataBean>();


    private String lng;
    private String lat;
    private LayoutInflater mInflater;
    private LinearLayout ll_structure;
    private FluidLayout houseTypeView;
    private Drawable selectHouseTypeDrawable;
    private Drawable unSelectHouseTypeDrawable;
    String floor;
    /**
     * One entry per generated room, 10 per floor, in floor-then-number order. An entry's index is
     * the tag of its TextView in the grid.
     */
    private List<HousecollectingRoom> roomList = new ArrayList<>();
    LinearLayout ll_room;


    /**
     * Stays null until queryStaffQuarterDetail gets a parsable record.
     */
    StaffQuarterDetail staffQuarterDetail;
    StaffQuarterInfo staffQuarterInfo;

    /**
     * Reads the StaffQuarterInfo passed under "staff_quarter_info", whose id drives the detail
     * query, so the activity needs that extra. The area, street, community, police station and
     * committee fields are display-only. The room number field is hidden because rooms are picked
     * from the grid that initRoomList builds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        staffQuarterInfo = (StaffQuarterInfo) getIntent().getSerializableExtra("staff_quarter_info");
        setContentView(R.layout.activity_edit_staff_quqrter);
        initTitle("员工宿舍修改");
        BaseApplication.getInstance().addActivity(this);
        mTvllArea = (TextViewLinearLayoutLeft) findViewById(R.id.area); // 地区
        mTvllArea.setEnabled(false);
        mTvllAreaStree = (TextViewLinearLayoutLeft) findViewById(R.id.area_street); // 街道
        ll_room = (LinearLayout) findViewById(R.id.ll_room);
        mTvllAreaStree.setEnabled(false);
        mTvllCommunity = (TextViewLinearLayoutLeft) findViewById(R.id.area_community); // 社区
        mTvllCommunity.setEnabled(false);
        tvll_pcs = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_pcs);
        tvll_pcs.setEnabled(false);
        tvll_jwh = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_jwh);
        tvll_jwh.setEnabled(false);
        my_address = (EditTextLinearLayout) findViewById(R.id.my_address);
        my_room = (EditTextLinearLayout) findViewById(R.id.my_roomnum);
        my_room.setVisibility(View.GONE);
        my_floor = (EditTextLinearLayout) findViewById(R.id.my_floor);
        my_housestructure = (TextViewLinearLayoutLeft) findViewById(R.id.my_housestructure);
        my_buildtype = (TextViewLinearLayoutLeft) findViewById(R.id.my_buildtype);
        my_battery_car_park = (TextViewLinearLayoutLeft) findViewById(R.id.my_battery_car_park);
        my_room.setVisibility(View.GONE);
        mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);
        electricCarParkView = (AppCompatCheckBox) findViewById(R.id.cb_electric_car_park);
        ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
        houseTypeView = (FluidLayout) findViewById(R.id.fl_house_type);

        // The configuration list and the detail load at the same time and may finish in either
        // order. If the list arrives first, it is drawn unchecked, and fillData2View redraws it
        // with the saved options. If the detail arrives first, configurateOption already holds
        // them when configurationHandler draws.
        new Thread(new ConfigurationThread()).start();

        //宿舍详情
        queryStaffQuarterDetail();
    }

    //配置项回填
    String configurateOption = "";

    /**
     * Builds one toggle view per house type, with a Boolean tag holding its selected state. A type
     * is preselected when its code is one of the comma-separated codes in houseType, and
     * preselected names are appended to selectHouseTypeNames, comma-separated.
     */
    private void initHouseTypeView(String houseType) {
        // Clears earlier toggles so that a second call does not add a second set of views.
        houseTypeView.removeAllViews();
        houseTypeView.setGravity(Gravity.CENTER);
        for (FGTBaseDataBean item : mHouseTypeList) {
            final TextView textView = new TextView(this);
            textView.setText(item.getName());
            textView.setTextSize(13);
            textView.setClickable(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            if (StringUtils.isNotEmpty(houseType)) {
                // Commas are wrapped around both sides so only whole codes match. With houseType
                // "1,12", code "2" is tested against ",1,12,", which does not contain ",2,".
                if (("," + houseType + ",").contains("," + item.getCode() + ",")) {
                    textView.setTag(true);

                    if (StringUtils.isEmpty(selectHouseTypeNames)) {
                        selectHouseTypeNames += item.getName();
                    } else {
                        selectHouseTypeNames += "," + item.getName();
                    }

                    // setCompoundDrawables draws with the drawables' own bounds. fillData2View
                    // sets those bounds to a width-scaled square before any call here; without
                    // them the icon would have zero size.
                    textView.setTextColor(Color.parseColor("#4594D5"));
                    textView.setCompoundDrawables(selectHouseTypeDrawable, null, null, null);
                } else {
                    textView.setTag(false);
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
                }
            } else {
                textView.setTag(false);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    String houseTypeName = textView.getText().toString();
                    // The Boolean tag is the selection state. It is set for every toggle when the
                    // view is built, so this cast always finds a value.
                    boolean isSelected = (boolean) v.getTag();
                    if (!isSelected) {
                        if (StringUtils.isEmpty(selectHouseTypeNames)) {
                            selectHouseTypeNames += houseTypeName;
                        } else {
                            selectHouseTypeNames += "," + houseTypeName;
                        }

                        v.setTag(true);
                        textView.setTextColor(Color.parseColor("#4594D5"));
                        textView.setCompoundDrawables(selectHouseTypeDrawable, null, null, null);

                    } else {
                        // Removes the name together with its separating comma. From "A,B,C",
                        // removing "B" gives start 2, sub0 "A" and sub1 ",C", so the result is
                        // "A,C". Removing "A" gives start 0, which keeps substring(2), "B,C".
                        // Removing "C" gives start 4, so "A,B". Removing the only name gives "".
                        int start = selectHouseTypeNames.indexOf(houseTypeName);
                        int endLength = houseTypeName.length();
                        int length = selectHouseTypeNames.length();
                        if (start == 0) {
                            if (endLength < length) {
                                selectHouseTypeNames = selectHouseTypeNames.substring(endLength + 1, length);
                            } else {
                                selectHouseTypeNames = "";
                            }
                        } else {
                            String sub0 = selectHouseTypeNames.substring(0, start - 1);
                            String sub1 = selectHouseTypeNames.substring(start + endLength, length);
                            String names = sub0 + sub1;
                            selectHouseTypeNames = names;
                        }

                        v.setTag(false);
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
                    }

                }
            });


            // The margins are 12 pixels on every side.
            FluidLayout.LayoutParams params = new FluidLayout.LayoutParams(FluidLayout.LayoutParams.WRAP_CONTENT, FluidLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(12, 12, 12, 12);
            houseTypeView.addView(textView, params);
        }
    }

    private ExecutorService pool;

    //选择房屋结构
    public void handler_housestructure(View view) {
        // The list is filled from the cache in fillData2View or later by housestructureHandler;
        // until then only a toast is shown. select_mode is set before the dialog opens so that
        // handler_list_item_select applies the picked row to house structure.
        if (ObjectUtil.isEmpty(mHousestructureList)) {
            toast("网络不给力，数据加载中！");
            return;
        }
        select_mode = "housestructure";
        showCommonSortList(mContext, "请选择房屋结构", mHousestructureList);
    }

    //选择建筑类型
    public void handler_buildtype(View view) {
        // Same rule for build type: no dialog until mBuildTypeList has entries.
        if (ObjectUtil.isEmpty(mBuildTypeList)) {
            toast("网络不给力，数据加载中！");
            return;
        }
        select_mode = "buildtype";
        showCommonSortList(mContext, "请选择建筑类型", mBuildTypeList);
    }

    /**
     * Closes whichever list dialog is open. It then reads the row position from the clicked view's
     * tag and, according to select_mode, copies that row's name to the form field and its code to
     * staffQuarterDetail. The position indexes the list that was shown, so that list must stay
     * unchanged while the dialog is open, and staffQuarterDetail must already be loaded.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public void handler_list_item_select(View view) {
        if (dialog_show_commonSortList != null) {
            dialog_show_commonSortList.dismiss();
        }
        if (pcsOrJWHListDialog != null) {
            pcsOrJWHListDialog.dismiss();
        }
        int position = (int) view.getTag();
        if ("housestructure".equals(select_mode)) {
            FGTBaseDataBean item = mHousestructureList.get(position);
            my_housestructure.setText(item.getName());
            staffQuarterDetail.setHouseStructure(item.getCode());
        }

        if ("buildtype".equals(select_mode)) {
            FGTBaseDataBean item = mBuildTypeList.get(position);
            my_buildtype.setText(item.getName());
            staffQuarterDetail.setBuildType(item.getCode());
        }

    }

    /**
     * Builds the yes/no dialog through the base class and shows it. The chosen option comes back
     * through onSelectHasOrNoEvent.
     */
    public void onCarParkEvent(View view) {
        createHasOrNoDialog();
        showHasOrNoDialog.show();
    }

    /**
     * A tag of "1" means yes, and any other tag reads as no. The tag is stored on
     * my_battery_car_park because handler_submit sends the tag as the charging area flag, not the
     * shown text.
     */
    public void onSelectHasOrNoEvent(View view) {
        showHasOrNoDialog.dismiss();
        String tag = (String) view.getTag();
        boolean isOn = TextUtils.equals("1", tag);
        my_battery_car_park.setText(isOn ? "有" : "无");
        my_battery_car_park.setTag(tag);
    }

    //修改提交
    public void handler_submit(View view) {
        // Stays null while the detail has not loaded, e.g. when queryStaffQuarterDetail failed.
        if (staffQuarterDetail == null) {
            toast("网络不给力，数据加载中！");
            return;
        }
        // Each value is written into staffQuarterDetail as soon as it is read. Values set before a
        // failed check therefore stay on the record and go out with the next attempt.
        String address = my_address.getText().toString();
        staffQuarterDetail.setAddress(address);
        String f = my_floor.getText();
        if (StringUtils.isBlank(f)) {
            toast("请填写楼层数");
            return;
        }

        // Only one or two characters pass, so the largest floor accepted is 99. parseInt then
        // turns the text into the floor count.
        if (f.length() > 2) {
            toast("楼层数不能大于100");
            return;
        }
        int floor = Integer.parseInt(f);
        staffQuarterDetail.setFloor(floor);

        // Sends the tag set by fillData2View or onSelectHasOrNoEvent.
        String tag = (String) my_battery_car_park.getTag();
        staffQuarterDetail.setIsHaveChargeArea(tag);
        int totalRoomNum = 0;
        String roomarray = "";
        // Counts the checked rooms and joins their names, each followed by a comma. With 101 and
        // 102 checked, room is 2 and roomarray is "101,102,". With none checked, they are 0 and
        // "".
        if (ObjectUtil.isNotEmpty(roomList)) {
            for (HousecollectingRoom item : roomList) {
                YesNoEnums checkValue = YesNoEnums.getByKey(item.getIsCheck());
                if (checkValue == YesNoEnums.YES) {
                    totalRoomNum++;
                    roomarray += item.getRoomName() + ",";
                }
            }
        }
        staffQuarterDetail.setRoom(totalRoomNum);
        staffQuarterDetail.setRoomarray(roomarray);


        // Runs after the rooms are counted, so the room values are already on the record even when
        // this check stops the submit.
        if (StringUtils.isBlank(staffQuarterDetail.getHouseStructure())) {
            toast("请选择房间结构");
            return;
        }


        // House type codes are recomputed from the selected names just before sending, so clicks
        // made after loading are included. While the type list is not loaded the saved codes stay.
        if (ObjectUtil.isNotEmpty(mHouseTypeList)) {
            getSelectTypeCodes();
            staffQuarterDetail.setHouseAttr(selectHouseTypeCodes);
        }

        // 房间结构配置
        String configurateOption_new = "";
        // The checked configuration ids are joined with a trailing comma, for example "3,7,", or
        // "" when none are checked. While the option list is not loaded the saved options stay.
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            for (FGTBaseDataBean item : mConfigurationList) {
                YesNoEnums checkValue = YesNoEnums.getByKey(item.getIsCheck());
                if (checkValue == YesNoEnums.YES) {
                    configurateOption_new += item.getId() + ",";
                }
            }
            staffQuarterDetail.setConfigurateOption(configurateOption_new);
        }

        // Sends the whole record as request 014032. Code 200 shows the server message, returns
        // RESULT_OK and closes the screen. Code 300 only shows the message and leaves the form
        // open for another try.
        LoadDialog.show(mContext);
        startNetworkRequest("014032", staffQuarterDetail, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle bundle = msg.getData();
                String result_msg = bundle.getString("msg");
                switch (msg.what) {
                    case 200:
                        toast(result_msg);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 300:
                        toast(result_msg);
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * Maps the chosen names back to codes in the order of mHouseTypeList, not in click order. With
     * types A (code 1) and B (code 2) and names "B,A", the result is "1,2". Each name is found by
     * a substring search in selectHouseTypeNames.
     */
    private void getSelectTypeCodes() {
        selectHouseTypeCodes = "";
        for (FGTBaseDataBean item : mHouseTypeList) {
            String itemName = item.getName();
            if (selectHouseTypeNames.contains(itemName)) {
                if (StringUtils.isEmpty(selectHouseTypeCodes)) {
                    selectHouseTypeCodes += item.getCode();
                } else {
                    selectHouseTypeCodes += "," + item.getCode();
                }
            }
        }
    }


    /**
     * Lays out the configuration options four per row with (n + 3) / 4 rows. For example, 9
     * options give 3 rows, and the last row has one box plus three invisible padding boxes. An
     * option is checked when its id is one of the comma-separated ids in options; otherwise its
     * existing isCheck is kept.
     */
    private void initConfiguration(String options) {
        // 得到布局填充器
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Removes earlier rows so that a redraw, after either the detail or the option list
        // arrives, does not stack a second grid.
        ll_structure.removeAllViews();
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            // 多少行
            for (int row = 0; row < (mConfigurationList.size() + 3) / 4; row++) {
                int index = row * 4;
                LinearLayout item = new LinearLayout(this);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                item.setOrientation(LinearLayout.HORIZONTAL);
                // 铺放CheckBox
                // 每行四列
                for (int col = 0; col < 4; col++) {
                    // Each of the four boxes gets weight 1, so the row splits into equal columns.
                    // Padding boxes are INVISIBLE rather than GONE, so they still take their
                    // column and the last row lines up with the others.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);
                    checkBox.setLayoutParams(param);
                    if ((col + index) < mConfigurationList.size()) {
                        final FGTBaseDataBean model = mConfigurationList.get(col + index);
                        // Wrapping the list in commas matches whole ids only. A match sets isCheck
                        // to "1"; a miss leaves the current value, so a later redraw keeps changes
                        // the user already made with the boxes.
                        if (!TextUtils.isEmpty(options) && ("," + options + ",").contains("," + model.getId() + ",")) {
                            model.setIsCheck("1");
                        }

                        int configurationImgId = 0;
                        if (StringUtils.isNotBlank(model.getSpell())) {
                            // The option's spell is looked up as a drawable resource name.
                            // getIdentifier returns 0 when no such drawable exists, and that
                            // option is hidden, so it cannot be toggled and keeps its isCheck.
                            configurationImgId = getResources().getIdentifier(model.getSpell(), "drawable", getPackageName());
                        }
                        if (configurationImgId <= 0) {
                            checkBox.setVisibility(View.INVISIBLE);
                        } else {
                            checkBox.setVisibility(View.VISIBLE);

                            //设置view
                            Drawable imgDrawable = getResources().getDrawable(configurationImgId);
                            checkBox.setButtonDrawable(imgDrawable);
                            checkBox.setText(model.getName());
                            //设置默认是否选中
                            YesNoEnums checkValue = YesNoEnums.getByKey(model.getIsCheck());
                            if (checkValue == YesNoEnums.YES) {
                                checkBox.setChecked(true);
                            } else {
                                checkBox.setChecked(false);
                            }
                            //点击事件
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
                        checkBox.setVisibility(View.INVISIBLE);
                    }
                    item.addView(checkBox);
                }
                ll_structure.addView(item);
            }
        }
    }

    /**
     * Runs off the main thread because HttpUtil.doPost blocks. It sends request 0000001 with type
     * "configuration" and passes the response to configurationHandler through handlerCallback. An
     * exception before that call is only printed, so the handler never runs and no boxes are
     * drawn.
     */
    class ConfigurationThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean sbData = new FGTBaseDataBean();
                sbData.setType("configuration");
                // 获取提交数据
                StringBuilder param = createRequestParameter("0000001", sbData);
                // 数据返回
                String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
                handlerCallback(configurationHandler, response);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request with type "housestructure". fillData2View starts it only when the cached list
     * is empty.
     */
    class HousestructureThread implements Runnable {

        @Override
        public void run() {
            try {
                FGTBaseDataBean sbData = new FGTBaseDataBean();
                sbData.setType("housestructure");
                // 获取提交数据
                StringBuilder param = createRequestParameter("0000001", sbData);
                // 数据返回
                String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
                handlerCallback(housestructureHandler, response);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses the loading dialog for any result. Only code 200 with a non-empty list replaces
     * the contents of mConfigurationList and redraws the boxes, using whatever configurateOption
     * holds at that moment: "" before the detail arrives, the saved ids after.
     */
    Handler configurationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    List<FGTBaseDataBean> res_data = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(res_data)) {
                        mConfigurationList.clear();
                        mConfigurationList.addAll(res_data);
                        initConfiguration(configurateOption);
                    }
                    break;
            }
        }
    };

    /**
     * On code 200 with a non-empty list, replaces the contents of mHousestructureList so
     * handler_housestructure can open its dialog. If the record is loaded and has a structure
     * code, it shows the name whose code matches.
     */
    Handler housestructureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    List<FGTBaseDataBean> res_data = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(res_data)) {
                        mHousestructureList.clear();
                        mHousestructureList.addAll(res_data);
                        if (staffQuarterDetail != null && StringUtils.isNotBlank(staffQuarterDetail.getHouseStructure())) {
                            for (FGTBaseDataBean item : mHousestructureList) {
                                if (item.getCode().equals(staffQuarterDetail.getHouseStructure())) {
                                    my_housestructure.setText(item.getName());
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Same request with type "buildtype", started only when the cached build type list is empty.
     */
    class BuildtypeThread implements Runnable {

        public void run() {
            try {
                FGTBaseDataBean sbData = new FGTBaseDataBean();
                sbData.setType("buildtype");
                // 获取提交数据
                StringBuilder param = createRequestParameter("0000001", sbData);
                // 数据返回
                String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
                handlerCallback(buildtypeHandler, response);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On code 200 with a non-empty list, replaces the contents of mBuildTypeList so
     * handler_buildtype can open its dialog, then looks for the saved build type's name.
     */
    Handler buildtypeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    List<FGTBaseDataBean> res_data = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(res_data)) {
                        mBuildTypeList.clear();
                        mBuildTypeList.addAll(res_data);

                        if (staffQuarterDetail != null && StringUtils.isNotBlank(staffQuarterDetail.getHouseStructure())) {
                            for (FGTBaseDataBean item : mBuildTypeList) {
                                if (item.getCode().equals(staffQuarterDetail.getBuildType())) {
                                    my_buildtype.setText(item.getName());
                                }
                            }
                        }

                    }
                    break;
            }
        }
    };


    /**
     * Same request with type "houseattr", started only when the cached house type list is empty.
     */
    class HouseTypeThread implements Runnable {

        public void run() {
            try {
                FGTBaseDataBean sbData = new FGTBaseDataBean();
                sbData.setType("houseattr");
                // 获取提交数据
                StringBuilder param = createRequestParameter("0000001", sbData);
                // 数据返回
                String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
                handlerCallback(houseTypeHandler, response);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The thread that feeds this handler starts only from fillData2View, after staffQuarterDetail
     * is set, so getHouseAttr is called on a loaded record. The house type toggles are drawn here
     * only when the cache was empty; otherwise fillData2View draws them.
     */
    Handler houseTypeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    List<FGTBaseDataBean> res_data = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(res_data)) {
                        mHouseTypeList.clear();
                        mHouseTypeList.addAll(res_data);
                        initHouseTypeView(staffQuarterDetail.getHouseAttr());
                    }
                    break;
            }
        }
    };


    /**
     * Builds 10 rooms per floor for floors 1 up to floor, named by the floor number followed by a
     * two-digit room number. Floor 3 gives 301 to 310, and floor 12 gives 1201 to 1210. A floor of
     * 0 or less gives no rooms and no rows.
     */
    private void initRoomList(int floor) {
        ll_room.removeAllViews();
        roomList.clear();
        for (int cengshu = 1; cengshu < floor + 1; cengshu++) {
            for (int roomNum = 1; roomNum <= 10; roomNum++) {
                HousecollectingRoom room = new HousecollectingRoom();
                String roomName = "";
                if (roomNum < 10) {
                    roomName = cengshu + "0" + roomNum;
                } else {
                    roomName = cengshu + "" + roomNum;
                }
                room.setRoomName(roomName);
                room.setIsCheck(YesNoEnums.NO.getKey());

                // A room starts checked when its name is one of the comma-separated entries of the
                // saved roomarray.
                if (staffQuarterDetail != null && !TextUtils.isEmpty(staffQuarterDetail.getRoomarray()) && ("," + staffQuarterDetail.getRoomarray() + ",").contains("," + roomName + ",")) {
                    room.setIsCheck(YesNoEnums.YES.getKey());
                }
                roomList.add(room);
            }
        }
        // 多少行
        for (int row = 0; row < (roomList.size() + 4) / 5; row++) {
            LinearLayout item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_housecollecting_room, null);
            int index = row * 5;
            HousecollectingRoom room_1 = roomList.get(index);
            TextView tv_room_1 = (TextView) item.findViewById(R.id.tv_room_1);
            tv_room_1.setText(room_1.getRoomName());
            // The tag is the room's index in roomList, which handler_romm_click reads back.
            tv_room_1.setTag(index);
            YesNoEnums is_check_1 = YesNoEnums.getByKey(room_1.getIsCheck());
            tv_room_1.setBackgroundResource(is_check_1 == YesNoEnums.YES ? R.drawable.frame_bg_5dp_bule : R.drawable.frame_bg_5dp);

            HousecollectingRoom room_2 = roomList.get(index + 1);
            TextView tv_room_2 = (TextView) item.findViewById(R.id.tv_room_2);
            tv_room_2.setText(room_2.getRoomName());
            tv_room_2.setTag(index + 1);
            YesNoEnums is_check_2 = YesNoEnums.getByKey(room_2.getIsCheck());
            tv_room_2.setBackgroundResource(is_check_2 == YesNoEnums.YES ? R.drawable.frame_bg_5dp_bule : R.drawable.frame_bg_5dp);


            HousecollectingRoom room_3 = roomList.get(index + 2);
            TextView tv_room_3 = (TextView) item.findViewById(R.id.tv_room_3);
            tv_room_3.setText(room_3.getRoomName());
            tv_room_3.setTag(index + 2);
            YesNoEnums is_check_3 = YesNoEnums.getByKey(room_3.getIsCheck());
            tv_room_3.setBackgroundResource(is_check_3 == YesNoEnums.YES ? R.drawable.frame_bg_5dp_bule : R.drawable.frame_bg_5dp);

            HousecollectingRoom room_4 = roomList.get(index + 3);
            TextView tv_room_4 = (TextView) item.findViewById(R.id.tv_room_4);
            tv_room_4.setText(room_4.getRoomName());
            tv_room_4.setTag(index + 3);
            YesNoEnums is_check_4 = YesNoEnums.getByKey(room_4.getIsCheck());
            tv_room_4.setBackgroundResource(is_check_4 == YesNoEnums.YES ? R.drawable.frame_bg_5dp_bule : R.drawable.frame_bg_5dp);

            HousecollectingRoom room_5 = roomList.get(index + 4);
            TextView tv_room_5 = (TextView) item.findViewById(R.id.tv_room_5);
            tv_room_5.setText(room_5.getRoomName());
            tv_room_5.setTag(index + 4);
            YesNoEnums is_check_5 = YesNoEnums.getByKey(room_5.getIsCheck());
            tv_room_5.setBackgroundResource(is_check_5 == YesNoEnums.YES ? R.drawable.frame_bg_5dp_bule : R.drawable.frame_bg_5dp);
            ll_room.addView(item);
        }

    }


    /**
     * Toggles the tapped room in roomList and restyles it. A room listed in the saved roomarray
     * cannot be unchecked, so rooms that already exist are never dropped through this form. New
     * rooms can be checked and unchecked freely.
     */
    public void handler_romm_click(View view) {
        int position = (int) view.getTag();
        TextView tv_room = (TextView) view;

        HousecollectingRoom room = roomList.get(position);
        YesNoEnums is_check = YesNoEnums.getByKey(room.getIsCheck());

        // The padding is saved here and restored after setBackground, because setting a background
        // drawable can replace the view's padding with the drawable's own.
        int paddingBottom = tv_room.getPaddingBottom();
        int paddingTop = tv_room.getPaddingTop();
        int paddingLeft = tv_room.getPaddingLeft();
        int paddingRight = tv_room.getPaddingRight();
        if (is_check == YesNoEnums.NO) {
            room.setIsCheck(YesNoEnums.YES.getKey());
            tv_room.setTextColor(getResources().getColor(R.color.white));
            tv_room.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp_bule));
        } else {
            if (staffQuarterDetail != null && !TextUtils.isEmpty(staffQuarterDetail.getRoomarray()) && ("," + staffQuarterDetail.getRoomarray() + ",").contains("," + room.getRoomName() + ",")) {
                toast("已创建的房间暂不支持删除");
                return;
            }

            room.setIsCheck(YesNoEnums.NO.getKey());
            tv_room.setTextColor(getResources().getColor(R.color.black));
            tv_room.setBackground(getResources().getDrawable(R.drawable.frame_bg_5dp));
        }
        tv_room.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

    }

    //查询员工宿舍详情
    private void queryStaffQuarterDetail() {
        // Requests the detail, request 014016, for the id of the StaffQuarterInfo from the intent.
        // Only code 200 with a parsable record fills the form. On any other result
        // staffQuarterDetail stays null, and handler_submit refuses to send.
        LoadDialog.show(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", staffQuarterInfo.getId());
        startNetworkRequest("014016", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        staffQuarterDetail = (StaffQuarterDetail) stringToJsonObject(result, new TypeToken<StaffQuarterDetail>() {
                        }.getType());
                        if (staffQuarterDetail != null) {
                            fillData2View();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Copies the loaded record into the form and starts the option list loads that the cache
     * cannot serve. Needs staffQuarterDetail to be non-null.
     */
    private void fillData2View() {
        // Rebuilds roomarray from the existing rooms, each number followed by a comma; rooms 101
        // and 203 give "101,203,". initRoomList and handler_romm_click read this string, so it
        // must be set before the room grid is built.
        if (staffQuarterDetail.getRooms() != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (StaffQuarterDetail.RoomsBean roomsBean : staffQuarterDetail.getRooms()) {
                stringBuilder.append(roomsBean.getRoomNum());
                stringBuilder.append(",");
            }
            staffQuarterDetail.setRoomarray(stringBuilder.toString());
        }


        int width = getWindowManager().getDefaultDisplay().getWidth();

        selectHouseTypeDrawable = getResources().getDrawable(R.drawable.icon_house_type_select);
        // The icon's side scales with screen width against a 1080-pixel base: 1080 gives 64, and
        // 720 gives 42 (46080 / 1080, truncated). The bounds are set before any call to
        // initHouseTypeView, which draws with them.
        int num = (width * 64) / 1080;
        selectHouseTypeDrawable.setBounds(0, 0, num, num);
        unSelectHouseTypeDrawable = getResources().getDrawable(R.drawable.icon_house_type_unselect);
        unSelectHouseTypeDrawable.setBounds(0, 0, num, num);

        // Kept in the field as well, so configurationHandler can apply it if the option list
        // arrives after the detail. An empty value skips drawing here, and configurationHandler
        // draws the boxes in that case.
        configurateOption = staffQuarterDetail.getConfigurateOption();
        if (!TextUtils.isEmpty(configurateOption)) {
            initConfiguration(configurateOption);
        }

        // Organization data comes from local storage. setAreaData shows a toast asking for an
        // update when that data is empty.
        allOrgList = CommonInfo.getOrgList(this);
        String dqdm = staffQuarterDetail.getAreaCode();
        setAreaData(dqdm);

        my_address.setText(staffQuarterDetail.getAddress());
        tvll_pcs.setText(staffQuarterDetail.getPcsName());
        tvll_jwh.setText(staffQuarterDetail.getJwhName());


        my_floor.setText(String.valueOf(staffQuarterDetail.getFloor()));
        initRoomList(staffQuarterDetail.getFloor());

        // A value of "1" reads as yes, and any other value, null included, shows no. The raw value
        // is kept as the tag so that handler_submit sends it back unchanged.
        String tag = staffQuarterDetail.getIsHaveChargeArea();
        boolean isOn = TextUtils.equals("1", tag);
        my_battery_car_park.setText(isOn ? "有" : "无");
        my_battery_car_park.setTag(tag);

        // The cached lists replace the field lists, and the network is used only when the cache is
        // empty. The saved structure and build type names and the house type view are shown here
        // only on a cache hit; otherwise the handlers show them.
        mHousestructureList = CommonInfo.getCommonSortList(mContext, "housestructure");
        if (ObjectUtil.isEmpty(mHousestructureList)) {
            new Thread(new HousestructureThread()).start();
        }
        for (FGTBaseDataBean item : mHousestructureList) {
            if (TextUtils.equals(item.getCode(), staffQuarterDetail.getHouseStructure())) {
                my_housestructure.setText(item.getName());
            }
        }

        mBuildTypeList = CommonInfo.getCommonSortList(mContext, "buildtype");
        if (ObjectUtil.isEmpty(mBuildTypeList)) {
            new Thread(new BuildtypeThread()).start();
        }
        for (FGTBaseDataBean item : mBuildTypeList) {
            if (TextUtils.equals(item.getCode(), staffQuarterDetail.getBuildType())) {
                my_buildtype.setText(item.getName());
            }
        }

        mHouseTypeList = CommonInfo.getCommonSortList(mContext, "houseattr");
        if (ObjectUtil.isEmpty(mHouseTypeList)) {
            new Thread(new HouseTypeThread()).start();
        } else {
            initHouseTypeView(staffQuarterDetail.getHouseAttr());
        }


    }

    /**
     * Resolves a code of at least 9 characters through three levels under the first organization
     * entry. The first 6 characters select an entry whose name goes to mTvllArea, the first 9
     * select an entry within it whose name goes to mTvllAreaStree, and the whole code selects an
     * entry within that whose name goes to mTvllCommunity. The loops stop at the community match;
     * a level with no match leaves the later fields unset and shows no message.
     */
    private void setAreaData(String dqdm) {
        if (StringUtils.isNotBlank(dqdm) && dqdm.length() >= 9 && ObjectUtil.isNotEmpty(allOrgList)) {
            String streetCode = dqdm.substring(0, 6);
            String cunCode = dqdm.substring(0, 9);
            List<FGTOrgDataBean> streetList = allOrgList.get(0).getList();
            for (FGTOrgDataBean street : streetList) {
                if (TextUtils.equals(streetCode, street.getCode())) {
                    mTvllArea.setText(street.getName());
                    List<FGTOrgDataBean> cunList = street.getList();
                    for (FGTOrgDataBean cun : cunList) {
                        if (TextUtils.equals(cunCode, cun.getCode())) {
                            mTvllAreaStree.setText(cun.getName());
                            List<FGTOrgDataBean> communityList = cun.getList();
                            for (FGTOrgDataBean ct : communityList) {
                                if (TextUtils.equals(dqdm, ct.getCode())) {
                                    mTvllCommunity.setText(ct.getName());
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Reached when the code is blank or shorter than 9 characters, or when no organization
            // data is stored.
            toast("请更新基础数据");
        }
    }


    /**
     * Handles three request codes. For 4 with RESULT_OK, a FileDetail built from the path field is
     * appended to list and the picture grid is refreshed. For 65 and 71 the result code must equal
     * the request code: 65 stores the longitude and latitude strings, and 71 appends the returned
     * FileDetail list. An exception in any branch is printed and ignored.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    try {
                        FileDetail file = new FileDetail();
                        file.setUrl(path);
                        list.add(file);
                        mGridAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 65:
                try {
                    if (resultCode == 65 && data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        lng = bundle.getString("longitude");
                        lat = bundle.getString("latitude");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 71:
                try {
                    if (resultCode == 71 && data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        List<FileDetail> listdata = (List<FileDetail>) bundle.getSerializable("list");
                        list.addAll(listdata);
                        mGridAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the cached pcsList when it has entries. Otherwise it requests the list, request 007101,
     * for the record's addOrgCode, keeps the result and opens the dialog. Code 300 shows the
     * server message, and a 200 with an empty list opens nothing. The request needs
     * staffQuarterDetail loaded.
     */
    public void onSelectPCSEvent(View view) {
        if (ObjectUtil.isNotEmpty(pcsList)) {
            select_mode = "selectPCS";
            showPCSListDialog("请选择派出所", pcsList);
        } else {
            LoadDialog.show(mContext);
            Map<String, String> data = new HashMap<String, String>();

            data.put("code", staffQuarterDetail.getAddOrgCode());
            startNetworkRequest("007101", data, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    LoadDialog.dismiss();
                    switch (msg.what) {
                        case 200:
                            String result = bundle.getString("result");
                            pcsList = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                            }.getType());
                            if (ObjectUtil.isNotEmpty(pcsList)) {
                                select_mode = "selectPCS";
                                showPCSListDialog("请选择派出所", pcsList);
                            }
                            break;
                        case 300:
                            toast(bundle.getString("msg"));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * A police station must be chosen first. The committee list is fetched again on every tap,
     * request 007102, using that station's dmzm; unlike pcsList, it is not reused from an earlier
     * fetch.
     */
    public void onSelectJWHEvent(View view) {
        if (selectPCSData == null) {
            toast("请先选择派出所");
            return;
        }
        LoadDialog.show(mContext);
        Map<String, String> data = new HashMap<String, String>();
        data.put("code", selectPCSData.getDmzm());
        startNetworkRequest("007102", data, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        jwhList = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(jwhList)) {
                            select_mode = "selectJWH";
                            showPCSListDialog("请选择居委会", jwhList);

                        }
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds one row per non-null item, showing its dmmc. Each row's tag is its index m in
     * listdata, so skipping a null item does not shift the positions of the items after it.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected void showPCSListDialog(String title, List<FGTBaseDataBean> listdata) {
        if (listdata == null || listdata.size() <= 0) {
            return;
        }
        LayoutInflater flater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null);

        LinearLayout ll_data = (LinearLayout) v.findViewById(R.id.ll_list_item);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_list_title);
        tv_title.setText(title);
        for (int m = 0; m < listdata.size(); m++) {
            FGTBaseDataBean item = listdata.get(m);
            if (item == null) {
                continue;
            }
            RelativeLayout rl_item = (RelativeLayout) flater.inflate(R.layout.item_dialog_list, null);
            TextView tv_content = (TextView) rl_item.findViewById(R.id.tv_content);
            tv_content.setText(item.getDmmc());
            rl_item.setTag(m);
            tv_content.setTextSize(18);
            tv_content.setTextColor(getResources().getColor(R.color.black_black_grey));
            int paddinng = 8;
            tv_content.setPadding(paddinng, paddinng, paddinng, paddinng);
            ll_data.addView(rl_item);
        }

        // No dialog is created for an activity that is finishing or destroyed, since a network
        // reply can arrive after the screen has closed.
        if (mContext.isFinishing() || mContext.isDestroyed()) {
            return;
        }
        pcsOrJWHListDialog = new Dialog(mContext, R.style.AlertDialog);
        pcsOrJWHListDialog.setContentView(v);
        pcsOrJWHListDialog.show();
    }

    /**
     * Masks an ID number, keeping the first 6 and the last 2 characters. 18 characters become 6 +
     * 10 stars + 2, and 15 characters become 6 + 7 stars + 2. A blank value or any other length
     * gives "".
     */
    private String getIdCardValue(String idNum) {
        String idCard = "";
        if (StringUtils.isNotBlank(idNum)) {
            if (idNum.length() == 18) {
                idCard = idNum.substring(0, 6) + "**********" + idNum.substring(16, 18);
            }
            if (idNum.length() == 15) {
                idCard = idNum.substring(0, 6) + "*******" + idNum.substring(13, 15);
            }
        }
        return idCard;
    }

}
