/*
 * Lets the user edit an existing house record: it loads the record by id, fills the form, and
 * sends the edited record back to the server. Network calls run on plain threads or a
 * single-thread executor. Their results come back through handlerCallback to Handlers created on
 * the main thread, and those Handlers update the views and the shared mHouseDetail. Four lookup
 * lists (configuration, house structure, build type, house attribute) come from the CommonInfo
 * cache or are fetched. Whichever arrives last between a list and the record applies the record's
 * codes to that list. select_mode tells the shared list-item handler which list a tapped index
 * belongs to, and index ties the three steps of a picture delete together.
 */
package com.zendetra.tzfgt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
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
import com.zendetra.tzfgt.utils.TextUtils;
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
 * 房屋修改页面
 */

public class ActivityHouseChange extends BaseActivity {

    /**
     * The activity itself, used as the Context for dialogs, adapters and helper calls made from
     * the inner runnables and handlers.
     */
    ActivityHouseChange mContext = this;
    private LayoutInflater mInflater;//布局装载器对象
    private FlowGridView mFlowGridView;
    private FormPicturesAdapter mGridAdapter;
    /**
     * Pictures shown in the grid. Entries with a non-blank id are already stored on the server;
     * entries without an id hold a local path and are uploaded only when the form is submitted.
     */
    private List<FileDetail> list;
    private String id;
    /**
     * Position of the picture chosen for deletion. handler_img_delete sets it, handler_enter reads
     * it to pick the entry to send, and deleteImageHandler removes that position once the server
     * confirms.
     */
    private int index;
    private LinearLayout ll_structure;
    private EditTextLinearLayout my_name, my_mobile, my_bed, my_rentbrbed, my_room, my_floor;
    private TextViewLinearLayoutLeft my_housestructure, my_buildtype,my_battery_car_park;
    private EditText et_address;
    private AppCompatCheckBox cb_infractbuild, cb_partymember,electricCarParkView;
    private List<FGTBaseDataBean> mConfigurationList = new ArrayList<>();
    private List<FGTBaseDataBean> mHousestructureList = new ArrayList<>();
    private List<FGTBaseDataBean> mBuildTypeList = new ArrayList<>();
    private List<FGTBaseDataBean> mHouseTypeList = new ArrayList<>();
    /**
     * Starts as an empty object so setters called before the record loads have a target.
     * houseDetailHandler replaces it with the server copy, and HouseChangeThread sends whatever it
     * holds at submit time.
     */
    private HouseDetail mHouseDetail = new HouseDetail();
    private ExecutorService pool;
    /**
     * Picture records returned by UploadImageThread. handler_submit clears it, the upload tasks
     * fill it on the executor thread, and HouseChangeThread copies it into the record on that same
     * thread.
     */
    private List<FileDetail> fileList = new ArrayList<>();
    /**
     * select_mode names the list that handler_list_item_select indexes into. lng and lat hold the
     * coordinates returned by ActivityLocation. isHaveChargingArea holds the tag of the last
     * charging-area choice and starts at "0".
     */
    private String sfzh, select_mode, lng, lat, isHaveChargingArea = "0";
    private FluidLayout houseTypeView;
    private String[] houseTypes;
    private EditTextLinearLayout my_maxprice;
    private EditTextLinearLayout my_price;
    private EditTextLinearLayout idCardView;
    /**
     * Station list, kept after the first fetch that returns items, so later taps reuse it without
     * another request.
     */
    private List<FGTBaseDataBean> pcsList;
    /**
     * Chosen station. Only its dmzm code is read when the form is submitted, so houseDetailHandler
     * can rebuild it from the loaded record with just that code.
     */
    private FGTBaseDataBean selectPCSData;
    private FGTBaseDataBean selectJWHData;
    /**
     * Committee list for the current station. It is fetched again on every tap, because it depends
     * on which station is selected.
     */
    private List<FGTBaseDataBean> jwhList ;
    protected Dialog pcsOrJWHListDialog;

    /**
     * Receives DeleteImageThread's result on the main thread. On 200 it drops the deleted picture
     * from the grid; on 300 it shows the server's msg text, and the list stays unchanged.
     */
    Handler deleteImageHandler = new Handler() {
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle b = msg.getData();
            switch (msg.what) {
                case 200:
                    toast("删除成功");
                    // Relies on index still pointing at the same entry that handler_enter passed
                    // to DeleteImageThread.
                    list.remove(index);
                    mGridAdapter.notifyDataSetChanged();
                    break;
                case 300:
                    String message = b.getString("msg");
                    toast(message);
                    break;
            }
        }
    };


    /**
     * Binds all form views, then runs initTitle, baiduInit, initImage and init. initImage must
     * come before init, because init adds the passed-in pictures to list and notifies
     * mGridAdapter, and initImage creates both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_change);
        BaseApplication.getInstance().addActivity(this);
        ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
        my_mobile = (EditTextLinearLayout) findViewById(R.id.my_mobile);
        my_price = (EditTextLinearLayout) findViewById(R.id.my_price);
        my_maxprice = (EditTextLinearLayout) findViewById(R.id.my_maxprice);
        my_bed = (EditTextLinearLayout) findViewById(R.id.my_bed);
        my_rentbrbed = (EditTextLinearLayout) findViewById(R.id.my_rentbrbed);
        my_room = (EditTextLinearLayout) findViewById(R.id.my_roomnum);
        my_floor = (EditTextLinearLayout) findViewById(R.id.my_floor);
        et_address = (EditText) findViewById(R.id.et_address);
        my_name = (EditTextLinearLayout) findViewById(R.id.my_name);
        my_housestructure = (TextViewLinearLayoutLeft) findViewById(R.id.my_housestructure);
        my_battery_car_park = (TextViewLinearLayoutLeft) findViewById(R.id.my_battery_car_park);
        my_buildtype = (TextViewLinearLayoutLeft) findViewById(R.id.my_buildtype);
        my_housetype = (TextViewLinearLayoutLeft) findViewById(R.id.my_housetype);
        // The room field is hidden, but houseDetailHandler still writes the loaded value into it.
        my_room.setVisibility(View.GONE);
        mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);
        cb_infractbuild = (AppCompatCheckBox) findViewById(R.id.cb_infractbuild);
        cb_partymember = (AppCompatCheckBox) findViewById(R.id.cb_partymember);
        electricCarParkView = (AppCompatCheckBox) findViewById(R.id.cb_electric_car_park);
        houseTypeView = (FluidLayout) findViewById(R.id.fl_house_type);
        idCardView = (EditTextLinearLayout) findViewById(R.id.my_id_card);
        initTitle(R.string.title_housechange);
        baiduInit(); // 初始化百度地图
        initImage();
        init();
    }

    /**
     * Creates the picture list and an adapter that shares it, so any later change to list followed
     * by notifyDataSetChanged refreshes the grid.
     */
    private void initImage(){
        list  = new ArrayList<>();
        mGridAdapter = new FormPicturesAdapter(mContext, list);
        mFlowGridView.setAdapter(mGridAdapter);
        mGridAdapter.notifyDataSetChanged();

        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to list.size() is the cell past the last picture. The value
                // passed is 9 minus the picture count; for example, with 3 pictures the call
                // receives 6.
                if(position ==  list.size()){//新增
                    showPopwindow(mContext,mFlowGridView,9-position);
                }else{
                    List<String> urlList = new ArrayList<>();
                    if (position >= 0 && position < list.size()) {
                        FileDetail file = list.get(position);
                        if (StringUtils.isNotBlank(file.getUrl())) {
                           String imgUrl = file.getUrl();
                           // Pictures that already have a server id carry a relative url, which is
                           // prefixed with the file URL. Local pictures keep their path unchanged.
                           // Only the tapped picture is put in urlList.
                           if(StringUtils.isNotBlank(file.getId())){
                               imgUrl= Constant.getHTTP_FILE_URL() + file.getUrl();
                           }
                            urlList.add(imgUrl);
                        }
                    }
                    if (ObjectUtil.isNotEmpty(urlList)) {
                        Bundle b = new Bundle();
                        b.putSerializable("data", (Serializable) urlList);
                        b.putBoolean("IS_LOCAL_PIC", true);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, b);
                    }
                }
            }
        });
    }

    /**
     * Reads the grid position from the view tag and ignores a null or out-of-range tag. A picture
     * already on the server needs a confirmation and a delete request; a local picture is simply
     * removed from the list.
     */
    public void handler_img_delete(View view){
        Integer position = (Integer) view.getTag();
        if(position!=null && list.size()>position){
            index = position;
            FileDetail fileDetail = list.get(index);
            if(StringUtils.isNotBlank(fileDetail.getId())){
                enter_cancel_dialog(mContext,"是否删除该图片");
            }else{
                list.remove(index);
                mGridAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * 取消弹出框
     * @param view
     */
    public void handler_cancel(View view){
        dialog_enter_cancel.dismiss();
    }
    /**
     * 确定删除弹出框
     * @param view
     */
    public void handler_enter(View view){
        // Runs after the confirmation dialog opened by handler_img_delete. It sends the entry at
        // index to a delete thread, and the loading dialog stays open until deleteImageHandler
        // dismisses it.
        dialog_enter_cancel.dismiss();
        DeleteImageThread deleteThread = new DeleteImageThread();
        deleteThread.fileDetail = list.get(index);
        LoadDialog.show(mContext,"正在删除...");
        new Thread(deleteThread).start();
    }

    /**
     * 点击查看电动车停车位描述
     * @param view
     */
    public void onCarParkEvent(View view) {
        // The dialog is kept in showCarParkDialog so that onSelectCarParkEvent can close it.
        View showView = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_battery_car_park, null);
        showCarParkDialog = new Dialog(mContext, R.style.AlertDialog);
        showCarParkDialog.setContentView(showView);
        showCarParkDialog.show();
    }

    private Dialog showCarParkDialog;

    /**
     * 选择电动车停车棚的点击事件
     * @param view
     */
    public void onSelectCarParkEvent(View view){
        // Expects onCarParkEvent to have opened showCarParkDialog first. The option's tag string
        // is stored both in the field and in the record; tag "0" sets one label and any other tag
        // sets the other.
        showCarParkDialog.dismiss();
        isHaveChargingArea = (String) view.getTag();
        mHouseDetail.setIsHaveChargeArea(isHaveChargingArea);
        if(isHaveChargingArea.equals("0")){
            my_battery_car_park.setText("无");
        }else {
            my_battery_car_park.setText("有");
        }
    }

    /**
     * 读取传入数据，加载房屋详情及各类基础数据
     */
    private void init(){
        // Extras carry the house id, an address and an optional list of pictures. Without extras
        // no record is requested, but the lookup lists below are still loaded.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getString("houseId");
            String address = b.getString("address");
            et_address.setText(address);
            List<FileDetail> list_new = (List<FileDetail>) b.getSerializable("list");
            if (ObjectUtil.isNotEmpty(list_new)) {
                list.addAll(list_new);
                mGridAdapter.notifyDataSetChanged();
            }
            LoadDialog.show(mContext);
            Thread thread = new Thread(new HouseDetailThread());
            thread.start();
        }
        Display display = getWindowManager().getDefaultDisplay();
        // Both house-type icons are scaled to 64/1080 of the screen width. For a 720-pixel-wide
        // screen, 64*720/1080 gives 42 pixels after integer division.
        int width = display.getWidth();
        selectHouseTypeDrawable = getResources().getDrawable(R.drawable.icon_house_type_select);
        selectHouseTypeDrawable.setBounds(0, 0, 64 * width / 1080, 64 * width / 1080);
        unSelectHouseTypeDrawable = getResources().getDrawable(R.drawable.icon_house_type_unselect);
        unSelectHouseTypeDrawable.setBounds(0, 0, 64 * width / 1080, 64 * width / 1080);

        // Each lookup list is read first from the CommonInfo cache under its key, and fetched on a
        // thread only when the cache is empty. Only the configuration grid is drawn right away;
        // the other cached lists are applied to the form when houseDetailHandler runs.
        mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
        if (ObjectUtil.isEmpty(mConfigurationList)) {
            //获取配置信息
            Thread configurationThread = new Thread(new ConfigurationThread());
            configurationThread.start();
        } else {
            initConfiguration();
        }

        mHousestructureList = CommonInfo.getCommonSortList(mContext, "housestructure");
        if (ObjectUtil.isEmpty(mHousestructureList)) {
            //展示房屋结构
            Thread housestructureThread = new Thread(new HousestructureThread());
            housestructureThread.start();
        }

        mBuildTypeList = CommonInfo.getCommonSortList(mContext, "buildtype");
        if (ObjectUtil.isEmpty(mBuildTypeList)) {
            //展示建筑型类
            Thread buildtypeThread = new Thread(new BuildtypeThread());
            buildtypeThread.start();
        }

        mHouseTypeList = CommonInfo.getCommonSortList(mContext, "houseattr");
        if (ObjectUtil.isEmpty(mHouseTypeList)) {
            //房屋属性
            Thread housetypeThread = new Thread(new HouseTypeThread());
            housetypeThread.start();
        }
    }

    /**
     * 地址定位点击事件
     * @param view
     */
    public void handler_location(View view){
        // Request code 65 is matched in onActivityResult, which stores the returned longitude and
        // latitude strings.
        startActivityForResult(new Intent(this,ActivityLocation.class),65);
    }


    /**
     * 初始化房屋属性选择视图，type 为已选属性的编码
     * 记录的是选中属性的名称，提交时再转换为编码
     */
    private void initHouseTypeView(String type) {
        // type is a comma-separated code string. A code counts as selected when it is one of them.
        // Selected names are appended to selectHouseTypeNames, joined by commas, e.g. "A,B".
        houseTypeView.removeAllViews();
        // Clears the existing chips so that a rebuild from houseTypeHandler or houseDetailHandler
        // does not add duplicates.
        houseTypeView.setGravity(Gravity.CENTER);
        for (final FGTBaseDataBean temp : mHouseTypeList) {
            final TextView textView = new TextView(this);
            textView.setText(temp.getName());
            textView.setTextSize(13);
            textView.setClickable(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            if (StringUtils.isNotEmpty(type)) {
                // Wrapping both sides in commas stops a short code matching inside a longer one.
                // For example, with type "1,12", code "2" is tested as ",2," against ",1,12," and
                // fails, while code "12" matches.
                if (!("," + type + ",").contains("," + temp.getCode() + ",")) {
                    // The Boolean tag is the chip's selection state; the click listener reads it
                    // and flips it.
                    textView.setTag(false);
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
                } else {
                    textView.setTag(true);
                    if (StringUtils.isEmpty(selectHouseTypeNames)) {
                        selectHouseTypeNames = selectHouseTypeNames + temp.getName();
                    } else {
                        selectHouseTypeNames = selectHouseTypeNames + "," + temp.getName();
                    }
                    textView.setTextColor(Color.parseColor("#4594D5"));
                    textView.setCompoundDrawables(selectHouseTypeDrawable, null, null, null);
                }
            } else {
                textView.setTag(false);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
            }
            textView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView selectTextView = (TextView) v;
                            String selectHouseTypeName = selectTextView.getText().toString();
                            // An unselected chip appends its name to selectHouseTypeNames. A
                            // selected chip has its name cut out of that string, and its colour
                            // and icon are switched back.
                            if (!(Boolean) v.getTag()) {
                                if (StringUtils.isEmpty(selectHouseTypeNames)) {
                                    selectHouseTypeNames = selectHouseTypeNames + selectHouseTypeName;
                                } else {
                                    selectHouseTypeNames = selectHouseTypeNames + "," + selectHouseTypeName;
                                }
                                v.setTag(true);
                                selectTextView.setTextColor(Color.parseColor("#4594D5"));
                                selectTextView.setCompoundDrawables(selectHouseTypeDrawable, null, null, null);
                            } else {
                                // 当已经选中的情况下
                                int selectHouseTypeNameStart = selectHouseTypeNames.indexOf(selectHouseTypeName);
                                int selectHouseTypeNameLength = selectHouseTypeName.length();
                                int selectHouseTypeNamesLength = selectHouseTypeNames.length();
                                // 位于开头时去掉名称及其后的逗号，否则去掉名称及其前的逗号
                                if (selectHouseTypeNameStart == 0) {
                                    // When the name is at the start: names "A,B,C" minus "A" gives
                                    // the substring from index 2, which is "B,C". When the name is
                                    // the whole string, the result is "".
                                    if (selectHouseTypeNameLength < selectHouseTypeNamesLength) {
                                        selectHouseTypeNames = selectHouseTypeNames.substring(selectHouseTypeNameLength + 1, selectHouseTypeNamesLength);
                                    } else {
                                        selectHouseTypeNames = "";
                                    }
                                } else {
                                    // Names "A,B,C" minus "B": start is 2, so the prefix is "A"
                                    // (up to index 1) and the suffix from index 3 is ",C", giving
                                    // "A,C".
                                    selectHouseTypeNames = selectHouseTypeNames.substring(0, selectHouseTypeNameStart - 1) + selectHouseTypeNames.substring(selectHouseTypeNameStart + selectHouseTypeNameLength, selectHouseTypeNamesLength);
                                }
                                v.setTag(false);
                                selectTextView.setTextColor(Color.parseColor("#333333"));
                                selectTextView.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
                            }
                        }
                    }
            );
            FluidLayout.LayoutParams lp = new FluidLayout.LayoutParams(FluidLayout.LayoutParams.WRAP_CONTENT, FluidLayout.LayoutParams.WRAP_CONTENT);
            // Each chip gets a margin of 12 pixels on every side inside the flow layout.
            lp.setMargins(12, 12, 12, 12);
            houseTypeView.addView(textView, lp);
        }
    }

    private Drawable selectHouseTypeDrawable;
    private Drawable unSelectHouseTypeDrawable;
    /**
     * Comma-joined names of the selected house attributes. getSelectTypeCodes turns them into
     * codes at submit time.
     */
    private String selectHouseTypeNames = "";
    /**
     * Place-type code, taken from the dialog tag or from the loaded record. Submission is refused
     * while it is empty.
     */
    private String houseType;

    /**
     * 处所类别
     *  houseType属性
     */

    private Dialog showingDialog;

    /**
     * The returned dialog is kept so that handler_housetype_select can dismiss it.
     */
    public void handler_housetype(View view) {
        showingDialog = DialogUtil.createHouseTypeDialog(mContext, true);
    }

    public void handler_housetype_select(View view) {
        if (showingDialog != null)
            showingDialog.dismiss();
        // Any tag is stored as houseType, but only tags "0" and "3" change the text shown in the
        // field.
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

    public void handler_housestructure(View view) {
        // While a list is still empty the user only gets a toast. Otherwise select_mode is set
        // before the shared list dialog opens, so the tap handler knows which list to index.
        if (ObjectUtil.isEmpty(mHousestructureList)) {
            toast("网络不给力，数据加载中！");
        } else {
            select_mode = "housestructure";
            showCommonSortList(mContext, "请选择房屋结构", mHousestructureList);
        }
    }

    public void handler_buildtype(View view) {
        if (ObjectUtil.isEmpty(mBuildTypeList)) {
            toast("网络不给力，数据加载中！");
        } else {
            select_mode = "buildtype";
            showCommonSortList(mContext, "请选择建筑类型", mBuildTypeList);
        }
    }

   private TextViewLinearLayoutLeft my_housetype;

    /**listDialog item点击事件，多种点击事件
     * @param view
     */
    public void handler_list_item_select(View view) {
        // One item handler serves both the common list dialog and the station/committee dialog, so
        // whichever is open is dismissed. The tag is an index into the list named by select_mode.
        if (dialog_show_commonSortList != null) {
            dialog_show_commonSortList.dismiss();
        }
        if(pcsOrJWHListDialog != null){
            pcsOrJWHListDialog.dismiss();
        }
        int position = (int) view.getTag();
        if ("housestructure".equals(select_mode)) {
            final FGTBaseDataBean selectData = mHousestructureList.get(position);
            my_housestructure.setText(selectData.getName());
            mHouseDetail.setHouseStructure(selectData.getCode());
        }
        if ("buildtype".equals(select_mode)) {
            final FGTBaseDataBean selectData = mBuildTypeList.get(position);
            my_buildtype.setText(selectData.getName());
            mHouseDetail.setBuildType(selectData.getCode());
        }

        // Choosing a new station clears the committee choice and its label, because committees are
        // fetched by station code.
        if("selectPCS".equals(select_mode)){
            selectPCSData = pcsList.get(position);
            selectJWHData = null;
            TextViewLinearLayoutLeft tvll_pcs = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_pcs);
            tvll_pcs.setText(selectPCSData.getDmmc());
            TextViewLinearLayoutLeft tvll_jwh = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_jwh);
            tvll_jwh.setText("");
        }

        if("selectJWH".equals(select_mode)){
            selectJWHData = jwhList.get(position);
            TextViewLinearLayoutLeft tvll_jwh = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_jwh);
            tvll_jwh.setText(selectJWHData.getDmmc());
        }
    }

    /**
     * 房屋修改信息提交
     * @param view
     */
    public void handler_submit(View view) {

        //地址判断
        String address = et_address.getText().toString();
        // Checks run in form order, and each failure shows a toast and returns before the loading
        // dialog or executor starts. Values set on mHouseDetail by the checks that passed stay
        // set.
        if (StringUtils.isBlank(address)) {
            toast("请填写出租房地址");
            return;
        }
        mHouseDetail.setAddress(address);
        fileList.clear();
        // The device location in mLatLng is written first. Coordinates picked in ActivityLocation
        // then override it, but only when both are non-blank.
        if (mLatLng != null) {
            //直接保存定位到的经纬度信息
            mHouseDetail.setLat(mLatLng.latitude + "");
            mHouseDetail.setLng(mLatLng.longitude + "");
        }
        if(StringUtils.isNotBlank(lat) && StringUtils.isNotBlank(lng)){
            //直接保存搜索到的经纬度信息
            mHouseDetail.setLat(lat);
            mHouseDetail.setLng(lng);
        }

        //派出所  居委会 、房主判断
        if (selectPCSData == null) {
            toast("请选择派出所");
            return;
        }
        // The record stores the station and committee by their dmzm codes.
        mHouseDetail.setPcs(selectPCSData.getDmzm());
        if (selectJWHData == null) {
            toast("请选择居委会");
            return;
        }
        mHouseDetail.setJwh(selectJWHData.getDmzm());
        String name = my_name.getText();
        if (StringUtils.isBlank(name)) {
            toast("请填写房东姓名");
            return;
        }
        mHouseDetail.setHouseOwner(name);


        String mobile = my_mobile.getText();
        if (StringUtils.isBlank(mobile)) {
            toast("请填写手机号码");
            return;
        }
        mHouseDetail.setMobile(mobile);
        // The field shows the masked number produced by getIdCardValue. If the text still equals
        // the mask of the stored number, the stored number is kept. Otherwise any non-blank input
        // must pass IdCardValidator, and a blank field leaves the stored number untouched because
        // setIdCard runs only for non-blank values.
        sfzh = idCardView.getText();
        String idCardValue = getIdCardValue(mHouseDetail.getIdCard());
        if(!sfzh.equals(idCardValue)){
            IdCardValidator idCardValidator = new IdCardValidator();
            if(StringUtils.isNotBlank(sfzh)&&!idCardValidator.isValidatedAllIdcard(sfzh)){
                toast("请填写正确的身份证号");
                return;
            }
        }else {
            sfzh = mHouseDetail.getIdcard();
        }

        if (StringUtils.isNotBlank(sfzh)) {
            mHouseDetail.setIdCard(sfzh);
        }

        //价格判断
        String price = my_price.getText();
        if (StringUtils.isBlank(price)) {
            toast("请填写最低价");
            return;
        }
        // Length, not numeric value, is checked: "123456789" passes and "1234567890" is refused.
        // The maximum price may be blank.
        if (price.length() > 9) {
            toast("价格过大请重新填写价格!");
            return;
        }
        mHouseDetail.setPrice(price);
        String maxPrice = my_maxprice.getText();
        if (StringUtils.isNotBlank(maxPrice) && maxPrice.length() > 9) {
            toast("价格过大请重新填写价格!");
            return;
        }
        mHouseDetail.setMaxprice(maxPrice);

        //楼层及床位判断
        String floor = my_floor.getText();
        if (StringUtils.isBlank(floor)) {
            toast("请填写楼层数");
            return;
        }
        // More than two characters is refused, so the largest accepted floor is two digits, such
        // as 99.
        if(floor.length() > 2){
            toast("楼层数不能大于100");
            return;
        }
        mHouseDetail.setFloor(floor);
        String bedNum = my_bed.getText();
        if (StringUtils.isBlank(bedNum)) {
            toast("请填写总床位数");
            return;
        }
        // StringUtils.isNumeric accepts digits only, so input such as "-1" or "2.5" is refused.
        // Blank input was already caught by the check above.
        if (!StringUtils.isNumeric(bedNum)) {
            toast("总床位数请填写数字");
            return;
        }
        mHouseDetail.setBedNum(bedNum);
        String rentBedNum = my_rentbrbed.getText();
        if (StringUtils.isBlank(rentBedNum)) {
            toast("请填写可租床位数");
            return;
        }
        if (!StringUtils.isNumeric(rentBedNum)) {
            toast("可租床位数请填写数字");
            return;
        }
        mHouseDetail.setRentBedNum(rentBedNum);

        // House structure has to be set, either from the structure list or from the loaded record.
        if (StringUtils.isBlank(mHouseDetail.getHouseStructure())) {
            toast("请选择房间结构");
            return;
        }

        if(TextUtils.isEmpty(houseType)){
            toast("请选择处所类别");
            return;
        }else {
            mHouseDetail.setHouseType(houseType);
        }

        // Converts the selected names into codes; the result is null when no attribute is
        // selected.
        getSelectTypeCodes();
        mHouseDetail.setHouseAttr(selectHouseTypeCodes);
        //获取配置结果
        String configOptions = "";
        // Checked ids are joined with a trailing comma, e.g. ids 3 and 7 give "3,7,". If none are
        // checked, the value is "". While the option list is not loaded the saved options stay.
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            for (FGTBaseDataBean model : mConfigurationList) {
                // isCheck on each bean is kept current by the checkbox listeners set in
                // initConfiguration and by the marking in houseDetailHandler.
                if (YesNoEnums.YES == YesNoEnums.getByKey(model.getIsCheck())) {
                    configOptions += model.getId() + ",";
                }
            }
            mHouseDetail.setConfigurateOption(configOptions);
        }
        LoadDialog.show(mContext);
        // A new single-thread executor is created on each submit. Its tasks run one at a time in
        // the order given, so every upload finishes before HouseChangeThread reads fileList.
        pool = Executors.newSingleThreadExecutor();
        if (ObjectUtil.isNotEmpty(list)) {
            for (FileDetail m : list) {//新增
                // Only pictures without a server id are uploaded; pictures that already have an id
                // get no upload task.
                if (StringUtils.isBlank(m.getId())) {
                    UploadImageThread uploadThread = new UploadImageThread();
                    // Each uploaded picture is tagged with the id of the house being edited.
                    uploadThread.exampleId = mHouseDetail.getId();
                    try {
                        // The upload file is built by bitmapToFile from the image that
                        // ReadImgToBinary.revitionImageSize returns for the local path.
                        uploadThread.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(m.getUrl()), m.getUrl());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //线程管理器，添加线程任务
                    pool.execute(uploadThread);
                }
            }
        }
        //添加 线程任务
        pool.execute(new HouseChangeThread());
        //执行完线程请关闭
        pool.shutdown();

    }

    /**
     * 根据选中的名称拼接对应的编码
     */
    private void getSelectTypeCodes() {
        // Starts from null and walks mHouseTypeList in list order, adding the code of each entry
        // whose name occurs in selectHouseTypeNames. For example, names "B,A" with list A(1), B(2)
        // give "1,2".
        selectHouseTypeCodes = null;
        for (FGTBaseDataBean temp : mHouseTypeList) {
            if (selectHouseTypeNames.contains(temp.getName())) {
                if (StringUtils.isEmpty(selectHouseTypeCodes)) {
                    selectHouseTypeCodes = temp.getCode();
                } else {
                    selectHouseTypeCodes = selectHouseTypeCodes + "," + temp.getCode();
                }
            }
        }
    }

    private String selectHouseTypeCodes;


    /**
     * Lays out the configuration options as checkboxes in rows of four inside ll_structure, after
     * clearing whatever was drawn before.
     */
    private void initConfiguration() {
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll_structure.removeAllViews();

        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            // (size + 3) / 4 rounds up. For example, 10 options give 3 rows, and the last row
            // holds 2 options and 2 placeholders.
            for (int i = 0; i < (mConfigurationList.size() + 3) / 4; i++) {
                int start = 0;
                int end = 0;
                int position = 0;
                start = i * 4;
                end = (i + 1) * 4;

                LinearLayout categoryDetailLayout = new LinearLayout(this);
                categoryDetailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                categoryDetailLayout.setOrientation(LinearLayout.HORIZONTAL);

                for (int j = start; j < end; j++) {
                    // Weight 1 on every box gives each of the four columns the same width.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    final AppCompatCheckBox cb = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);
                    cb.setLayoutParams(lp);

                    position = j;//每一行都是从 start = i * 4 开始扫描
                    if (position < mConfigurationList.size()) {
                        final FGTBaseDataBean itemModel = mConfigurationList.get(position);

                        //1 根据文件名获取R.drawable.文件.id
                        int rid = 0;
                        if (StringUtils.isNotBlank(itemModel.getSpell())) {
                            // getIdentifier returns 0 when there is no drawable with the option's
                            // spell name, and such an option is hidden.
                            rid = getResources().getIdentifier(itemModel.getSpell(), "drawable", this.getPackageName());
                        }

                        //2 根据id获取drawable并设置到选择框
                        if (rid > 0) {
                            cb.setVisibility(View.VISIBLE);
                            cb.setButtonDrawable(getResources().getDrawable(rid));
                            cb.setText(itemModel.getName());
                            // The box starts from the bean's isCheck, and the listener writes
                            // every change back to the bean, which is what handler_submit reads.
                            if (YesNoEnums.YES == YesNoEnums.getByKey(itemModel.getIsCheck())) {
                                cb.setChecked(true);
                            } else {
                                cb.setChecked(false);
                            }
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {//选中
                                        itemModel.setIsCheck(YesNoEnums.YES.getKey());
                                    } else {
                                        itemModel.setIsCheck(YesNoEnums.NO.getKey());
                                    }
                                }
                            });
                        } else {
                            // INVISIBLE keeps the box's space, so options in later rows stay in
                            // the same columns.
                            cb.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        cb.setVisibility(View.INVISIBLE);
                    }
                    categoryDetailLayout.addView(cb);
                }
                ll_structure.addView(categoryDetailLayout);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Adds a local picture whose url is the path field, but only when the result is
            // RESULT_OK.
            case 4:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        FileDetail fileDetail = new FileDetail();
                        fileDetail.setUrl(path);
                        list.add(fileDetail);
                        mGridAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The result code must also be 71. The returned pictures are appended after the
            // current ones.
            case 71:
                try {
                    if (resultCode == 71 && data != null && data.getExtras() != null) {
                        Bundle b = data.getExtras();
                        List<FileDetail> list_new = (List<FileDetail>) b.getSerializable("list");
                        list.addAll(list_new);
                        mGridAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The result code must also be 65. The strings stored here are applied to the record
            // by handler_submit.
            case 65:
                try {
                    if (resultCode == 65 && data != null && data.getExtras() != null) {
                        Bundle b = data.getExtras();
                        lng = b.getString("longitude");
                        lat = b.getString("latitude");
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
     * 选择派出所点击事件
     * 加载派出所列表
     */
    public void onSelectPCSEvent(View view) {
        // Reuses the cached station list when it has items. Otherwise it fetches the list with the
        // record's org code, and opens the dialog only if the result is non-empty.
        if (ObjectUtil.isNotEmpty(pcsList)) {
            select_mode = "selectPCS";
            showPCSListDialog("请选择派出所", pcsList);
        } else {
            LoadDialog.show(this);
            Map<String, String> map = new HashMap<>();
            map.put("code", mHouseDetail.getOrgCode());
            startNetworkRequest("007101", map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle b = msg.getData();
                    LoadDialog.dismiss();
                    switch (msg.what) {
                        case 200:
                            String result = b.getString("result");
                            pcsList = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                            }.getType());
                            if (ObjectUtil.isNotEmpty(pcsList)) {
                                select_mode = "selectPCS";
                                showPCSListDialog("请选择派出所", pcsList);
                            }
                            break;
                        case 300:
                            toast(b.getString("msg"));
                            break;
                    }
                }
            });
        }
    }

    /**
     * 点击选择居委会
     */
    public void onSelectJWHEvent(View view) {
        // A station has to be chosen first. The committee list is always fetched again using the
        // station's dmzm code.
        if (selectPCSData == null) {
            toast("请先选择派出所");
            return;
        }
        LoadDialog.show(this);
        Map<String, String> map = new HashMap<>();
        map.put("code", selectPCSData.getDmzm());
        startNetworkRequest("007102", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = b.getString("result");
                        jwhList = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(jwhList)) {
                            select_mode = "selectJWH";
                            showPCSListDialog("请选择居委会", jwhList);
                        }
                        break;
                    case 300:
                        toast(b.getString("msg"));
                        break;
                }
            }
        });
    }


    /**
     * 显示展示列表的界面
     *
     * @param selectData
     */
    @SuppressLint("ResourceAsColor")
    protected void showPCSListDialog(String title, List<FGTBaseDataBean> selectData) {
        // Does nothing for a null or empty list. Each row's tag is its index in selectData; null
        // entries are skipped, but the other rows keep their original index, so the tags still
        // match list positions.
        if (selectData != null && selectData.size() > 0) {
            LayoutInflater inflater = null;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View select = LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null);
            LinearLayout ll_list_item = (LinearLayout) select.findViewById(R.id.ll_list_item);
            TextView tv_list_title = (TextView) select.findViewById(R.id.tv_list_title);
            tv_list_title.setText(title);
            for (int i = 0; i < selectData.size(); i++) {
                FGTBaseDataBean model = selectData.get(i);
                if (model != null) {
                    RelativeLayout ll_itemView = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
                    TextView tv_item_select = (TextView) ll_itemView.findViewById(R.id.tv_content);
                    tv_item_select.setText(model.getDmmc());
                    ll_itemView.setTag(i);
                    tv_item_select.setTextSize(18);
                    tv_item_select.setTextColor(getResources().getColor(R.color.black_black_grey));
                    tv_item_select.setPadding(8, 8, 8, 8);
                    ll_list_item.addView(ll_itemView);
                }
            }
            // This method is called from network callbacks, which may arrive after the activity
            // has started finishing, so the dialog is shown only when it has not.
            if (!mContext.isFinishing()
                    && !mContext.isDestroyed()) {
                pcsOrJWHListDialog = new Dialog(mContext, R.style.AlertDialog);
                pcsOrJWHListDialog.setContentView(select);
                pcsOrJWHListDialog.show();
            }
        }
    }



    /**
     * Fetches the configuration options off the main thread and passes the response to
     * configurationHandler. An exception is only printed, so the handler then receives nothing.
     */
    class ConfigurationThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean request = new FGTBaseDataBean();
                request.setType("configuration");
                StringBuilder stringBuilder = createRequestParameter("0000001", request);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                handlerCallback(configurationHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On 200 with a non-empty parse, the list contents are replaced in place and the grid is
     * redrawn. Status 300 is ignored.
     */
    Handler configurationHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = b.getString("result");
                    List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mConfigurationList.clear();
                        mConfigurationList.addAll(list);
                        initConfiguration();
                    }
                    break;
                case 300:
                    break;
            }
        }
    };

    /**
     * Fetches the house attribute list and passes the response to houseTypeHandler.
     */
    class HouseTypeThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean request = new FGTBaseDataBean();
                request.setType("houseattr");
                StringBuilder stringBuilder = createRequestParameter("0000001", request);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                handlerCallback(houseTypeHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills mHouseTypeList and rebuilds the chips using the attribute codes of the record as
     * currently loaded.
     */
    Handler houseTypeHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = b.getString("result");
                    List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mHouseTypeList.clear();
                        mHouseTypeList.addAll(list);
                        initHouseTypeView(mHouseDetail.getHouseAttr());
                    }
                    break;
                case 300:
                    break;
            }
        }
    };


    /**
     * Fetches the build type list and passes the response to buildtypeHandler.
     */
    class BuildtypeThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean request = new FGTBaseDataBean();
                request.setType("buildtype");
                StringBuilder stringBuilder = createRequestParameter("0000001", request);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                handlerCallback(buildtypeHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills mBuildTypeList, then labels the build-type field from the record's build type code
     * when the record has a house structure set.
     */
    Handler buildtypeHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = b.getString("result");
                    List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mBuildTypeList.clear();
                        mBuildTypeList.addAll(list);
                        //展示建筑型类
                        if (mHouseDetail != null) {
                            if (StringUtils.isNotBlank(mHouseDetail.getHouseStructure())) {
                                for (FGTBaseDataBean model : mBuildTypeList) {
                                    if (model.getCode().equals(mHouseDetail.getBuildType())) {
                                        my_buildtype.setText(model.getName());
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 300:
                    break;
            }
        }
    };

    /**
     * Fetches the house structure list and passes the response to housestructureHandler.
     */
    class HousestructureThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean request = new FGTBaseDataBean();
                request.setType("housestructure");
                StringBuilder stringBuilder = createRequestParameter("0000001", request);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                handlerCallback(housestructureHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills mHousestructureList, then labels the structure field with the name whose code
     * matches the loaded record.
     */
    Handler housestructureHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = b.getString("result");
                    List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mHousestructureList.clear();
                        mHousestructureList.addAll(list);
                        //展示房屋结构
                        if (mHouseDetail != null) {
                            if (StringUtils.isNotBlank(mHouseDetail.getHouseStructure())) {
                                for (FGTBaseDataBean model : mHousestructureList) {
                                    if (model.getCode().equals(mHouseDetail.getHouseStructure())) {
                                        my_housestructure.setText(model.getName());
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 300:
                    break;
            }
        }
    };

    /**
     * 获取脱敏显示的身份证号
     * @param oringin
     * @return
     */
    private String getIdCardValue(String oringin){
        // Keeps the first six and last two characters and masks the rest. An 18-character number
        // gives 6 + 10 stars + 2, and a 15-character number gives 6 + 7 stars + 2, so the length
        // is kept. Any other length, or a blank input, returns "".
        String value = "";
        if(StringUtils.isNotBlank(oringin)) {
            if (oringin.length() == 18) {
                value = oringin.substring(0, 6) + "**********" + oringin.substring(16, 18);
            }
            if (oringin.length() == 15) {
                value = oringin.substring(0, 6) + "*******" + oringin.substring(13, 15);
            }
        }
        return value;
    }
    /**
     * Requests the record by id, but only when the stored user has a non-blank user id.
     */
    class HouseDetailThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata user = getUserDataForSharedPreferences(mContext);
                if(user != null && StringUtils.isNotBlank(user.getUserid())) {
                    HouseDetail request = new HouseDetail();
                    request.setId(id);
                    StringBuilder stringBuilder = createRequestParameter("400002", request);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                    handlerCallback(houseDetailHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the loaded record to the form and to every lookup list that has already arrived.
     */
    Handler houseDetailHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = b.getString("result");
                    // The parsed record replaces mHouseDetail entirely, so it becomes the object
                    // that the later submit sends.
                    mHouseDetail = (HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>() {
                    }.getType());
                    if (mHouseDetail != null) {
                        if(StringUtils.isNotBlank(mHouseDetail.getPcs())){
                            TextViewLinearLayoutLeft tvll_pcs = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_pcs);
                            tvll_pcs.setText(mHouseDetail.getPcsName());

                            // A bean holding only the dmzm code is enough for handler_submit, so a
                            // saved station and committee pass the checks without reopening the
                            // lists.
                            selectPCSData = new FGTBaseDataBean();
                            selectPCSData.setDmzm(mHouseDetail.getPcs());
                        }
                        if(StringUtils.isNotBlank(mHouseDetail.getJwh())){
                            TextViewLinearLayoutLeft tvll_jwh = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_jwh);
                            tvll_jwh.setText(mHouseDetail.getJwhName());

                            selectJWHData = new FGTBaseDataBean();
                            selectJWHData.setDmzm(mHouseDetail.getJwh());
                        }
                        houseType = mHouseDetail.getHouseType();
                        // A null houseType is mapped to "", because a switch on a null String
                        // throws NullPointerException.
                        switch (houseType == null ? "" : houseType){
                            case "0":
                                my_housetype.setText("租赁房屋");
                                break;
                            case "3":
                                my_housetype.setText("自购房屋");
                                break;
                        }
                        my_mobile.setText(mHouseDetail.getMobile());
                        my_price.setText(mHouseDetail.getPrice());
                        my_maxprice.setText(mHouseDetail.getMaxprice());
                        my_room.setText(mHouseDetail.getRoom());
                        my_floor.setText(mHouseDetail.getFloor());
                        et_address.setText(mHouseDetail.getAddress());
                        my_name.setText(mHouseDetail.getHouseOwner());
                        my_bed.setText(mHouseDetail.getBedNum());
                        my_rentbrbed.setText(mHouseDetail.getRentBedNum());
                        // The charging-area label changes only for the values "1" and "0".
                        if(TextUtils.equals("1",mHouseDetail.getIsHaveChargeArea())){
                            my_battery_car_park.setText("有");
                        }else  if(TextUtils.equals("0",mHouseDetail.getIsHaveChargeArea())){
                            my_battery_car_park.setText("无");
                        }

                        if (StringUtils.isNotBlank(mHouseDetail.getIdCard())) {
                            idCardView.setText(getIdCardValue(mHouseDetail.getIdCard()));
                        }
                        // The box is checked before its listener is attached, so the listener only
                        // reacts to later changes by the user.
                        if ("1".equals(mHouseDetail.getIsInfractBuild())) {
                            cb_infractbuild.setChecked(true);
                        }
                        cb_infractbuild.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    mHouseDetail.setIsInfractBuild("1");
                                } else {
                                    mHouseDetail.setIsInfractBuild("0");
                                }
                            }
                        });
                        if ("1".equals(mHouseDetail.getIsPartyMember())) {
                            cb_partymember.setChecked(true);
                        }
                        cb_partymember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    mHouseDetail.setIsPartyMember("1");
                                } else {
                                    mHouseDetail.setIsPartyMember("0");
                                }
                            }
                        });

                        //是否有电动车停车位
                        if ("1".equals(mHouseDetail.getIsHaveChargeArea())) {
                            electricCarParkView.setChecked(true);
                        }
                        electricCarParkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    mHouseDetail.setIsHaveChargeArea("1");
                                } else {
                                    mHouseDetail.setIsHaveChargeArea("0");
                                }
                            }
                        });

                        // If the attribute list is already loaded, the chips are built now;
                        // otherwise houseTypeHandler builds them when the list arrives.
                        if (ObjectUtil.isNotEmpty(mHouseTypeList)) {
                            initHouseTypeView(mHouseDetail.getHouseAttr());
                        }

                        //展示房屋结构
                        if (ObjectUtil.isNotEmpty(mHousestructureList)) {
                            for (FGTBaseDataBean model : mHousestructureList) {
                                if (model.getCode().equals(mHouseDetail.getHouseStructure())) {
                                    my_housestructure.setText(model.getName());
                                }
                            }
                        }

                        //展示建筑型类
                        if (ObjectUtil.isNotEmpty(mBuildTypeList)) {
                            for (FGTBaseDataBean model : mBuildTypeList) {
                                if (model.getCode().equals(mHouseDetail.getBuildType())) {
                                    my_buildtype.setText(model.getName());
                                }
                            }
                        }

                        //配置信息初始化
                        if (StringUtils.isNotBlank(mHouseDetail.getConfigurateOption())) {
                            // Saved options are comma-separated ids. For example, "3,7," splits to
                            // ["3","7"], because String.split drops trailing empty strings.
                            // Matching beans are marked as checked and the grid is redrawn.
                            String[] arrays = mHouseDetail.getConfigurateOption().split(",");
                            if (ObjectUtil.isNotEmpty(mConfigurationList) && arrays != null && arrays.length > 0) {
                                for (FGTBaseDataBean model : mConfigurationList) {
                                    for (int i = 0; i < arrays.length; i++) {
                                        if (model.getId().equals(arrays[i])) {
                                            model.setIsCheck(YesNoEnums.YES.getKey());
                                        }
                                    }
                                }
                                initConfiguration();
                            }
                        }
                    }
                    break;
                case 300:
                    String msgStr = b.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };


    /**
     * Uploads one picture file. When the response status is "200", the returned picture record,
     * tagged with the house id, is added to fileList; on any other status or an exception the
     * picture is left out.
     */
    class UploadImageThread implements Runnable {
        public File mFile;
        public String exampleId;

        @Override
        public void run() {
            try {
                RequestBase requestBase = new RequestBase();
                Map<String, String> map = createRequestMap("0000003", requestBase);
                String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), map, mFile);
                JSONObject jsonObject = new JSONObject(result);
                String stringResult = jsonObject.getString("result");
                String status = jsonObject.getString("status");
                if ("200".equals(status)) {
                    FileDetail bean = (FileDetail) stringToJsonObject(stringResult, new TypeToken<FileDetail>() {
                    }.getType());
                    if (bean != null) {
                        bean.setExampleId(exampleId);
                        fileList.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the edited record. Its existing file list is emptied and, when uploads succeeded,
     * replaced with a copy of fileList; mLatLng is also stored as the location coordinates, and
     * the stored user id is set as the updating user.
     */
    class HouseChangeThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata user = getUserDataForSharedPreferences(mContext);
                if(user != null && StringUtils.isNotBlank(user.getUserid())) {
                    if (mHouseDetail.getFileList() != null) {
                        mHouseDetail.getFileList().clear();
                    }

                    if (ObjectUtil.isNotEmpty(fileList)) {
                        mHouseDetail.setFileList(new ArrayList<>(fileList));
                    }

                    if (mLatLng != null) {
                        mHouseDetail.setLocationLat(mLatLng.latitude + "");
                        mHouseDetail.setLocationLng(mLatLng.longitude + "");
                    }
                    mHouseDetail.setUpdateUser(user.getUserid());
                    StringBuilder stringBuilder = createRequestParameter("400005", mHouseDetail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                    handlerCallback(houseChangeHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * On 200, returns result code 68 to the caller and closes the activity. On 300 the form stays
     * open and the server's msg text is shown.
     */
    Handler houseChangeHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    toast("修改成功");
                    setResult(68);
                    finish();
                    break;
                case 300:
                    String msgStr = b.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    /**
     * Sends the picture record set by handler_enter to the server and passes the response to
     * deleteImageHandler.
     */
    class DeleteImageThread implements Runnable {

        public FileDetail fileDetail;

        @Override
        public void run() {
            try {
                StringBuilder stringBuilder = createRequestParameter("0000004", fileDetail);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                handlerCallback(deleteImageHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
