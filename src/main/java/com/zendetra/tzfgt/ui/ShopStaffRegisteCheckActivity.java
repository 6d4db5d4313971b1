/*
 * Android screen for registering, changing, re-registering or checking one shop staff record,
 * chosen by the "mode" extra. onCreate reads the extras and wires the views. The first onResume
 * loads the StaffInfo from the intent or DataHolder and either fills the form (register) or first
 * fetches the stored record. Pick-list values are cached in typeMaps and fetched lazily; each
 * fetch callback fills its field while curClickView is still null, or opens a list dialog once a
 * field has been tapped. onBindEvent picks appId and asks to approve or reject; approval validates
 * the view tags into mStaffInfo, then request2Apply uploads any new photo and posts the record on
 * one worker thread, reporting back through registerHandler.
 */
package com.zendetra.tzfgt.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;
import com.zendetra.tzfgt.entity.ShopDetail;
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.entity.StaffQuarterDetail;
import com.zendetra.tzfgt.entity.StaffQuarterInfo;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.JKMEnums;
import com.zendetra.tzfgt.enums.SexEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.DataHolder;
import com.zendetra.tzfgt.utils.DialogUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;
import com.zendetra.tzfgt.view.custom_camera.camera.PhotoCameraActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ShopStaffRegisteCheckActivity  extends BaseActivity {

    /**
     * Review states written into the record with setShzt: "1" only after onSubmit's validation
     * passes, "9" straight from the reject button with no validation.
     */
    public static final String SHZT_TONGGUO = "1";
    public static final String SHZT_JUJUE = "9";
    /**
     * Mode values come from the "mode" extra. getIntentData defaults to MODE_REGISTER, so the
     * MODE_CHECK initializer below is always overwritten in onCreate.
     */
    public static final int MODE_REGISTER = 0;
    public static final int MODE_CHANGE = 1;
    public static final int MODE_RE_REGISTER = 2;
    public static final int MODE_CHECK = 3;
    /**
     * Makes the record load run on the first onResume only, so coming back from the place picker,
     * camera, album or crop screens does not reload and overwrite edits.
     */
    private boolean firstLoad = true;

    /**
     * Cache keyed by type string: "mz", "hyzk" and "zslb" come from queryBaseTypeData, and "zzsy",
     * "zzmm", "cszy" and "whcd" from queryBaseTypeData2. A failed parse stores null, and readers
     * treat null or empty as "fetch again".
     */
    HashMap<String ,List<LGTBaseDataBean>> typeMaps = new HashMap<>();
    ShopStaffRegisteCheckActivity mContext;
    EditTextLinearLayout mETLName, mETLIdCard, mETLHukouAddress, mETLPhone;

    /**
     * The picker field tapped last; the selection handlers write the chosen tag and text into it.
     * It stays null until the first tap, and the fetch callbacks rely on that to tell form prefill
     * from a user opening a picker.
     */
    TextViewLinearLayoutLeft curClickView;

    /**
     * The record being edited: filled from the intent, DataHolder or the query reply, and updated
     * field by field in onSubmit before it is sent as the request body.
     */
    StaffInfo mStaffInfo;
    ShopDetail mUnitDetail;
    IdCardValidator mIdcardValidator;

    /**
     * Each picker field keeps its value in the view tag, and onSubmit casts the tags back. Sex and
     * person type hold a String, the hukou county holds an LGTDomicilePlaceBean, and the other
     * pickers hold an LGTBaseDataBean. Writers must keep these types or the casts throw
     * ClassCastException.
     */
    TextViewLinearLayoutLeft mTLLSex, mTLLHukouCounty, mTLLNation, mTLLMaritalStatus, mTLLType, mTLLAddressType, mTLLCszy, mTLLJzsy, mTLLZzmm, mTllWhcd, mTllJKMMffd, mTllJKMMzt, mTllJKMHmcmyy;
    ImageView picView;
    /**
     * Set in onBindEvent on the main thread and read by RegisterThread on the worker thread when
     * it builds the request.
     */
    String appId = "";

    /**
     * showingDialog holds whichever list dialog was opened last, so the selection handlers can
     * close it.
     */
    Dialog showingDialog, staffQuarterInfoDialog;
    List<StaffQuarterInfo> staffQuarterInfoList;
    List<StaffQuarterDetail.RoomsBean> staffQuarterRoomList;

    /**
     * Loads the stored staff photo from the server into picView in fillDataView.
     */
    private ImageLoader mImageLoader = new ImageLoader(ShopStaffRegisteCheckActivity.this);
    private int mode = MODE_CHECK;

    /**
     * Built as an activity field, so it runs on the main thread and can touch views.
     * RegisterThread reaches it through sendFailMessage or handlerCallback, with the text under
     * "msg". A 200 closes the screen with RESULT_OK, and a 300 keeps it open so the user can
     * retry.
     */
    Handler registerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Dismissed before the switch so the loading dialog closes for any status, including
            // ones the switch does not handle.
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            String val = data.getString("msg");
            switch(msg.what){
                case 200:
                    LoadDialog.dismiss();
                    toast(val);
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 300:
                    LoadDialog.dismiss();
                    toast(val);
                    break;
            }
        }
    };
    /**
     * From the "is_staff_quarter" extra. Only the zslb fetch callback in register mode reads it,
     * choosing default code "25" when true and "34" when false.
     */
    boolean isStaffQuarter;
    protected String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntentData must run before initView, because initView reads mode to set the title,
        // the button text and whether the ID field is editable.
        setContentView(R.layout.activity__shop_staff_register);
        
        mContext = this;
        mIdcardValidator = new IdCardValidator();

        getIntentData();

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The record is read here, not in onCreate, and only once (see firstLoad). DataHolder is
        // the fallback when the caller did not pass the object as an extra.
        if (firstLoad){
            firstLoad = false;
            mStaffInfo = (StaffInfo) getIntent().getSerializableExtra("staff_info");
            if (mStaffInfo == null) {
                mStaffInfo = (StaffInfo) DataHolder.getInstance().retrieve("staff_info");
            }
            // Register mode shows what was passed in, or nothing if no record exists, since
            // fillDataView returns on null. Every other mode reloads the record from the server by
            // its id first, so those modes need a non-null record with an id.
            if (mode == MODE_REGISTER){
                fillDataView();
            }else {
                queryStaffInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared holder so a record left there does not turn up when the screen is next
        // opened.
        DataHolder.getInstance().clearData();
    }

    private void getIntentData() {

        // unit_info is only read in MODE_CHECK, where onBindEvent copies its id into the record's
        // spdId.
        mUnitDetail = (ShopDetail) getIntent().getSerializableExtra("unit_info");
        isStaffQuarter = getIntent().getBooleanExtra("is_staff_quarter", false);
        mode = getIntent().getIntExtra("mode", MODE_REGISTER);
    }

    private void initView(){
        mETLName = findViewById(R.id.etl_name);
        mETLIdCard = findViewById(R.id.etl_idcard);
        TextView rightBtn = findViewById(R.id.tv_bind);
        rightBtn.setVisibility(View.VISIBLE);
        // The ID number is read-only when changing, re-registering or checking an existing record.
        if (MODE_CHANGE == mode) {
            initTitle("员工信息");
            rightBtn.setText("修改");
            mETLIdCard.setEnable(false);
        } else if (MODE_CHECK == mode) {
            initTitle("员工信息");
            rightBtn.setText("提交");
            mETLIdCard.setEnable(false);
        } else {
            initTitle("员工登记");
            rightBtn.setText("提交");
            if (MODE_RE_REGISTER == mode) {
                mETLIdCard.setEnable(false);
            }
        }
        // screenView is only used as the anchor when the photo popup is shown at the bottom.
        screenView = findViewById(R.id.screenView);
        picView = findViewById(R.id.photo);
        mETLPhone = findViewById(R.id.etl_phone);
        mETLHukouAddress = findViewById(R.id.etl_hukou_address);

        mTLLSex = findViewById(R.id.tll_sex);
        mTLLHukouCounty = findViewById(R.id.tll_hukou_county);
        mTLLNation = findViewById(R.id.tll_nation);
        mTLLMaritalStatus = findViewById(R.id.tll_marital_status);
        mTLLType = findViewById(R.id.tll_type);
        mTLLAddressType = findViewById(R.id.tll_address_type);
        mTLLJzsy = findViewById(R.id.tll_jzsy);
        mTLLZzmm = findViewById(R.id.tll_zzmm);
        mTLLCszy = findViewById(R.id.tll_cszy);
        mTllWhcd = findViewById(R.id.tll_whcd);

        // 健康码信息，仅展示
        mTllJKMMffd = findViewById(R.id.tll_jkm_mffd);
        mTllJKMMffd.setEnabled(false);
        mTllJKMMzt = findViewById(R.id.tll_jkm_mzt);
        mTllJKMMzt.setEnabled(false);
        mTllJKMHmcmyy = findViewById(R.id.tll_jkm_hmcmyy);
        mTllJKMHmcmyy.setEnabled(false);

        // Builds the photo source popup once; onShowPopupWindowEvent only shows it.
        initPopupWindow();

        // Fallbacks for records with an empty mz or zzsy: fillDataView puts these beans straight
        // into the tags, so those fields count as filled without a fetch.
        defaultMZ = new LGTBaseDataBean();
        defaultMZ.setCode("01");
        defaultMZ.setName("汉族");

        defaultZzsy = new LGTBaseDataBean();
        defaultZzsy.setCode("01");
        defaultZzsy.setName("务工");
    }

    /**
     * Copies mStaffInfo into the views. Text fields are set directly. A pick field is matched by
     * code against typeMaps; if that list is not cached yet, a fetch starts, and its callback does
     * the same match later because curClickView is still null. Fields with no matching code keep
     * no tag, and onSubmit will then ask for them.
     */
    private void fillDataView() {
        if (mStaffInfo == null) return;

        // The mffd value goes into both text and tag. The three health-code views are only
        // displayed and never read back in onSubmit.
        mTllJKMMffd.setText(mStaffInfo.getMffd());
        mTllJKMMffd.setTag(mStaffInfo.getMffd());
        if (!TextUtils.isEmpty(mStaffInfo.getMzt())) {
            JKMEnums jkmEnum = JKMEnums.getByKey(mStaffInfo.getMzt());
            if (jkmEnum != null) {
                mTllJKMMzt.setText(jkmEnum.getValue());
                mTllJKMMzt.setTag(jkmEnum.getKey());
                // The reason text is shown only when the status maps to a non-GREEN JKMEnums
                // value; an unknown key leaves all three fields untouched apart from mffd.
                if (jkmEnum != JKMEnums.GREEN) {
                    mTllJKMHmcmyy.setText(mStaffInfo.getHmcmyy());
                }
            }
        }

        if (!TextUtils.isEmpty(mStaffInfo.getUrl())) {
            // The full image address is the configured file base URL followed by the record's
            // relative url.
            mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + mStaffInfo.getUrl() , picView, mContext, true, true);
        }
        if (!TextUtils.isEmpty(mStaffInfo.getXm())) {
            mETLName.setText(mStaffInfo.getXm());
        }
        if (!TextUtils.isEmpty(mStaffInfo.getLxdh())) {
            mETLPhone.setText(mStaffInfo.getLxdh());
        }
        mETLIdCard.setText(mStaffInfo.getSfzh());
        if (!TextUtils.isEmpty(mStaffInfo.getHkxz())) {
            mETLHukouAddress.setText(mStaffInfo.getHkxz());
        }

        List<LGTBaseDataBean> zslbList = typeMaps.get("zslb");
        if (zslbList == null || zslbList.size() <= 0) {
            queryBaseTypeData("zslb");
        } else {
            // With a cached list, register mode always preselects code "34"; only the fetch path
            // in queryBaseTypeData looks at isStaffQuarter. Other modes select the record's own
            // zslb code.
            if (MODE_REGISTER == mode) {
                for (LGTBaseDataBean bean : zslbList) {
                    if (TextUtils.equals(bean.getCode(), "34")) {
                        mTLLAddressType.setText(bean.getName());
                        mTLLAddressType.setTag(bean);
                        break;
                    }
                }
            } else {
                for (LGTBaseDataBean bean : zslbList) {
                    if (TextUtils.equals(bean.getCode(), mStaffInfo.getZslb())) {
                        mTLLAddressType.setText(bean.getName());
                        mTLLAddressType.setTag(bean);
                        break;
                    }
                }
            }
        }


        // Sex comes from the record when present, otherwise it is derived from the ID number with
        // geSex. Either way the tag holds the sex key and the text holds the SexEnums value for
        // that key.
        if (!TextUtils.isEmpty(mStaffInfo.getXb())) {
            mTLLSex.setTag(mStaffInfo.getXb());
            mTLLSex.setText(SexEnums.getByKey(mStaffInfo.getXb()).getValue());
        } else if (!TextUtils.isEmpty(mStaffInfo.getSfzh())) {
            String sex = mIdcardValidator.geSex(mStaffInfo.getSfzh());
            mTLLSex.setTag(sex);
            mTLLSex.setText(SexEnums.getByKey(sex).getValue());
        }

        if (!TextUtils.isEmpty(mStaffInfo.getHksx())) {
            // Looks the county code up in the local database table, which queryHKSXData fills.
            // When several rows share the code, the last one wins.
            Selector selector = Selector.from(LGTDomicilePlaceBean.class);
            selector.where("code", "=", mStaffInfo.getHksx());
            try {
                List<LGTDomicilePlaceBean> beans = BaseApplication.getInstance().initDb().findAll(selector);
                if (beans != null && beans.size() > 0) {
                    LGTDomicilePlaceBean bean = beans.get(beans.size()-1);
                    mTLLHukouCounty.setText(bean.getName());
                    mTLLHukouCounty.setTag(bean);
                }else {
                    // No local match means the table has not been downloaded yet; queryHKSXData
                    // stores the whole list and then fills this field. A DbException skips both,
                    // leaving the county empty.
                    queryHKSXData();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // 民族
        if (TextUtils.isEmpty(mStaffInfo.getMz())) {
            mTLLNation.setTag(defaultMZ);
            mTLLNation.setText(defaultMZ.getName());
        }else {
            List<LGTBaseDataBean> mzList = typeMaps.get("mz");
            if (mzList == null || mzList.size() <= 0) {
                queryBaseTypeData("mz");
            } else {
                for (LGTBaseDataBean bean : mzList) {
                    if (TextUtils.equals(mStaffInfo.getMz(), bean.getCode())) {
                        mTLLNation.setText(bean.getName());
                        mTLLNation.setTag(bean);
                        break;
                    }
                }
            }
        }

        List<LGTBaseDataBean> hyzkList = typeMaps.get("hyzk");
        if (hyzkList == null || hyzkList.size() <= 0) {
            queryBaseTypeData("hyzk");
        } else {
            for (LGTBaseDataBean bean : hyzkList) {
                if (TextUtils.equals(mStaffInfo.getHyzk(), bean.getCode())) {
                    mTLLMaritalStatus.setText(bean.getName());
                    mTLLMaritalStatus.setTag(bean);
                    break;
                }
            }
        }

        // Only codes "0" and "2" get text; any other code keeps the tag but shows no label.
        if (!TextUtils.isEmpty(mStaffInfo.getRylb())) {
            mTLLType.setTag(mStaffInfo.getRylb());
            switch (mStaffInfo.getRylb()) {
                case "0":
                    mTLLType.setText("流动人口");
                    break;
                case "2":
                    mTLLType.setText("本地人口");
                    break;
            }
        }

        // 居住事由
        if (TextUtils.isEmpty(mStaffInfo.getZzsy())) {
            mTLLJzsy.setTag(defaultZzsy);
            mTLLJzsy.setText(defaultZzsy.getName());
        }else {
            List<LGTBaseDataBean> zzsyList = typeMaps.get("zzsy");
            if (zzsyList == null || zzsyList.size() <= 0) {
                queryBaseTypeData2("zzsy");
            } else {
                for (LGTBaseDataBean bean : zzsyList) {
                    if (TextUtils.equals(mStaffInfo.getZzsy(), bean.getCode())) {
                        mTLLJzsy.setText(bean.getName());
                        mTLLJzsy.setTag(bean);
                        break;
                    }
                }
            }
        }

        // 政治面貌
        List<LGTBaseDataBean> zzmmList = typeMaps.get("zzmm");
        if (zzmmList == null || zzmmList.size() <= 0) {
            queryBaseTypeData2("zzmm");
        } else {
            for (LGTBaseDataBean bean : zzmmList) {
                if (TextUtils.equals(mStaffInfo.getZzmm(), bean.getCode())) {
                    mTLLZzmm.setText(bean.getName());
                    mTLLZzmm.setTag(bean);
                    break;
                }
            }
        }


        // 从事职业
        List<LGTBaseDataBean> cszyList = typeMaps.get("cszy");
        if (cszyList == null || cszyList.size() <= 0) {
            queryBaseTypeData2("cszy");
        } else {
            for (LGTBaseDataBean bean : cszyList) {
                if (TextUtils.equals(mStaffInfo.getCszy(), bean.getCode())) {
                    mTLLCszy.setText(bean.getName());
                    mTLLCszy.setTag(bean);
                    break;
                }
            }
        }

        // 文化程度
        List<LGTBaseDataBean> whcdList = typeMaps.get("whcd");
        if (whcdList == null || whcdList.size() <= 0) {
            queryBaseTypeData2("whcd");
        } else {
            for (LGTBaseDataBean bean : whcdList) {
                if (TextUtils.equals(mStaffInfo.getWhcd(), bean.getCode())) {
                    mTllWhcd.setText(bean.getName());
                    mTllWhcd.setTag(bean);
                    break;
                }
            }
        }
    }

    /**
     * 性别
     */
    public void onSexSelectedEvent(View view){
        // The sex dialog is built on first use and reused afterwards; its rows call
        // onSelectSexEvent.
        if (showSelectSexDialog == null) {
            createSelectSexDialog();
        }
        showSelectSexDialog.show();
        curClickView = (TextViewLinearLayoutLeft) view;
    }

    /**
     * Any row tag other than "1" is stored as "2". For example, a row tagged "1" yields text 男 and
     * tag "1", while a row tagged "0" yields 女 and "2".
     */
    public void onSelectSexEvent(View view) {
        String sex = (String) view.getTag();
        showSelectSexDialog.dismiss();
        if ("1".equals(sex)) {
            curClickView.setText("男");
            curClickView.setTag("1");
        }else{
            curClickView.setText("女");
            curClickView.setTag("2");
        }
    }

    /**
     * Shared row handler for the list dialogs. It closes both dialogs first, then writes into
     * curClickView according to the row tag's type. A room stores its id as the tag and its room
     * number as the text, unlike the bean types, which store the bean itself.
     */
    public void handler_list_item_select(View view) {
        if (null != showingDialog) {
            showingDialog.dismiss();
        }

        if (null != staffQuarterInfoDialog) {
            staffQuarterInfoDialog.dismiss();
        }

        if (view.getTag() instanceof LGTBaseDataBean) {
            LGTBaseDataBean bean = (LGTBaseDataBean) view.getTag();
            if (bean != null) {
                curClickView.setTag(bean);
                curClickView.setText(bean.getName());
            }
        }else if (view.getTag() instanceof LGTDomicilePlaceBean) {
            LGTDomicilePlaceBean bean = (LGTDomicilePlaceBean) view.getTag();
            if (bean != null) {
                curClickView.setTag(bean);
                curClickView.setText(bean.getName());
            }
        }else if (view.getTag() instanceof StaffQuarterDetail.RoomsBean) {
            StaffQuarterDetail.RoomsBean bean = (StaffQuarterDetail.RoomsBean) view.getTag();
            if (bean != null) {
                curClickView.setTag(bean.getId());
                curClickView.setText(bean.getRoomNum());
            }
        }
    }

    /**
     * 户口省县
     */
    public void onHukouCountyEvent(View view){
        // The place is chosen on a separate screen; request code 0 is matched in onActivityResult,
        // which puts the returned bean into the county field.
        Intent intent = new Intent(this, LGTDomicilePlaceSelectListActivity.class);
        startActivityForResult(intent, 0);
    }

    public void onRegisterTimeEvent(View view){
        curClickView = (TextViewLinearLayoutLeft) view;

        // The picked date is stored as "year-month-day" from the picker's strings, identical in
        // tag and text.
        DatePicker picker = DialogUtil.createDateDialog(this, 0, 0, 0, 0);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                StringBuilder sb = new StringBuilder();
                sb.append(year).append("-").append(month).append("-").append(day);
                curClickView.setTag(sb.toString());
                curClickView.setText(sb.toString());
            }
        });
    }

    /**
     * 民族
     */
    public void onNationSelectedEvent(View view){
        // The same pattern is used by every list picker below: remember the tapped field, then
        // show the cached list, or fetch it. Because curClickView is now set, the fetch callback
        // opens the dialog itself rather than prefilling.
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> mzList = typeMaps.get("mz");
        if (mzList != null && mzList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择民族", mzList);
        }else {
            queryBaseTypeData("mz");
        }
    }

    /**
     * 婚姻状况
     */
    public void onMaritalStatusSelectedEvent(View view){
        curClickView = (TextViewLinearLayoutLeft) view;

        List<LGTBaseDataBean> hyzkList = typeMaps.get("hyzk");
        if (hyzkList != null && hyzkList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择婚姻状况", hyzkList);
        }else {
            queryBaseTypeData("hyzk");
        }
    }

    /**
     * 人员类别
     */
    public void onTypeSelectedEvent(View view){
        curClickView = (TextViewLinearLayoutLeft) view;

        // The dialog rows for this picker call handler_checkintype_select, not
        // handler_list_item_select.
        showingDialog = DialogUtil.createPopulationTypeDialog(this);
    }

    public void handler_checkintype_select(View view){
        String type = (String) view.getTag();
        // The tag is stored even for codes other than "0" and "2", in which case the old text
        // stays on screen.
        curClickView.setTag(type);
        // 0：流动人口，2：本地人口
        if (TextUtils.equals("0", type)) {
            curClickView.setText("流动人口");
        }else if (TextUtils.equals("2", type)) {
            curClickView.setText("本地人口");
        }

        if (null != showingDialog) {
            showingDialog.dismiss();
        }
    }

    /**
     * 住所类别
     */
    public void onAddressTypeSelectedEvent(View view){
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> zslbList = typeMaps.get("zslb");
        if (zslbList != null && zslbList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择住所类别", zslbList);
        }else {
            queryBaseTypeData("zslb");
        }
    }

    /**
     * 居住事由
     */
    public void onZzsySelectedEvent(View view){
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> zzsyList = typeMaps.get("zzsy");
        if (zzsyList != null && zzsyList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择居住事由", zzsyList);
        }else {
            queryBaseTypeData2("zzsy");
        }
    }

    /**
     * 政治面貌
     */
    public void onZzmmSelectedEvent(View view){
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> zzmmList = typeMaps.get("zzmm");
        if (zzmmList != null && zzmmList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择政治面貌", zzmmList);
        }else {
            queryBaseTypeData2("zzmm");
        }
    }

    /**
     * 从事职业
     */
    public void onCszySelectedEvent(View view){
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> cszyList = typeMaps.get("cszy");
        if (cszyList != null && cszyList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择从事职业", cszyList);
        }else {
            queryBaseTypeData2("cszy");
        }
    }

    /**
     * 文化程度
     */
    public void onWhcdSelectedEvent(View view){
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> whcdList = typeMaps.get("whcd");
        if (whcdList != null && whcdList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择文化程度", whcdList);
        }else {
            queryBaseTypeData2("whcd");
        }
    }

    /**
     * Chooses the request appId by mode and adjusts the record. Register creates an empty record
     * if none exists. Check clears the id and links the record to the shop from unit_info.
     * Re-register nulls the id. Any other mode does nothing. Every mode then asks the same approve
     * or reject question.
     */
    public void onBindEvent(View view) {
        if (MODE_REGISTER == mode) {
            appId = "016102";
            if (mStaffInfo == null) {
                mStaffInfo = new StaffInfo();
            }
        } else if (MODE_CHANGE == mode) {
            appId = "016103";
        } else if (MODE_CHECK == mode) {
            appId = "016112";
            mStaffInfo.setId("");
            mStaffInfo.setSpdId(mUnitDetail.getId());
        } else if (MODE_RE_REGISTER == mode) {
            appId = "016106";
            mStaffInfo.setId(null);
        }else {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("是否通过该申请")
                .setPositiveButton("通过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Approval goes through full validation in onSubmit, which sends status
                        // "1" only if every field passes.
                        onSubmit();
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rejection sends status "9" with mStaffInfo as it stands, skipping
                        // validation and the form values.
                        request2Apply(SHZT_JUJUE);
                    }
                }).create();
        dialog.show();

    }

    /**
     * Checks the form in screen order and stops at the first gap with a toast; values already
     * copied into mStaffInfo stay there. The photo check passes if the record already has a url or
     * photo, or a new local photoPath exists.
     */
    public void onSubmit() {
        if (TextUtils.isEmpty(mStaffInfo.getUrl()) && TextUtils.isEmpty(mStaffInfo.getPhoto()) && TextUtils.isEmpty(photoPath)) {
            toast("请上传人员照片");
            return;
        }

        String name = mETLName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            toast("请输入姓名");
            return;
        }
        mStaffInfo.setXm(name);

        String lxdh = mETLPhone.getText().toString();
        if (TextUtils.isEmpty(lxdh)) {
            toast("请输入联系电话");
            return;
        }
        // Only the length is checked: a 14-character number is rejected, while 13 characters or
        // fewer of any content are accepted.
        if (lxdh.length() > 13) {
            toast("联系电话格式错误");
            return;
        }
        mStaffInfo.setLxdh(lxdh);

        String sfzh;
        // Outside register mode the ID field is disabled, so the number comes from the record
        // rather than the input.
        if (MODE_REGISTER == mode) {
            sfzh = mETLIdCard.getText().toString();
        }else {
            sfzh = mStaffInfo.getSfzh();
        }
        if (TextUtils.isEmpty(sfzh)) {
            toast("请输入身份证号");
            return;
        }
        mStaffInfo.setSfzh(sfzh);

        String sex = (String) mTLLSex.getTag();
        if (TextUtils.isEmpty(sex)) {
            toast("请选择性别");
            return;
        }
        mStaffInfo.setXb(sex);

        // These tags are cast to their stored types; see the note on the picker fields.
        LGTDomicilePlaceBean hkszc = (LGTDomicilePlaceBean) mTLLHukouCounty.getTag();
        if (hkszc == null) {
            toast("请选择户口省县");
            return;
        }
        mStaffInfo.setHksx(hkszc.getCode());

        String hkxz = mETLHukouAddress.getText().toString();
        if (TextUtils.isEmpty(hkxz)) {
            toast("请输入户口详址");
            return;
        }
        mStaffInfo.setHkxz(hkxz);

        // 民族
        LGTBaseDataBean mz = (LGTBaseDataBean) mTLLNation.getTag();
        if (mz == null) {
            toast("请选择民族");
            return;
        }
        mStaffInfo.setMz(mz.getCode());

        // 婚姻状况
        LGTBaseDataBean hyzk = (LGTBaseDataBean) mTLLMaritalStatus.getTag();
        if (hyzk == null) {
            toast("请选择婚姻状况");
            return;
        }
        mStaffInfo.setHyzk(hyzk.getCode());

        String rylb = (String) mTLLType.getTag();
        if (TextUtils.isEmpty(rylb)) {
            toast("请选择人员类别");
            return;
        }
        mStaffInfo.setRylb(rylb);

        // 住所类别
        LGTBaseDataBean zstype = (LGTBaseDataBean) mTLLAddressType.getTag();
        if (zstype == null) {
            toast("请选择住所类别");
            return;
        }
        mStaffInfo.setZslb(zstype.getCode());

        // 居住事由
        LGTBaseDataBean jzsy = (LGTBaseDataBean) mTLLJzsy.getTag();
        if (jzsy == null) {
            toast("请选择居住事由");
            return;
        }
        mStaffInfo.setZzsy(jzsy.getCode());

        // 政治面貌
        LGTBaseDataBean zzmm = (LGTBaseDataBean) mTLLZzmm.getTag();
        if (zzmm == null) {
            toast("请选择政治面貌");
            return;
        }
        mStaffInfo.setZzmm(zzmm.getCode());

        // 从事职业
        LGTBaseDataBean cszy = (LGTBaseDataBean) mTLLCszy.getTag();
        if (cszy == null) {
            toast("请选择从事职业");
            return;
        }
        mStaffInfo.setCszy(cszy.getCode());

        // 文化程度
        LGTBaseDataBean whcd = (LGTBaseDataBean) mTllWhcd.getTag();
        if (whcd == null) {
            toast("请选择文化程度");
            return;
        }
        mStaffInfo.setWhcd(whcd.getCode());

        request2Apply(SHZT_TONGGUO);
    }

    /**
     * Sets the review status, then queues an optional photo upload followed by the registration on
     * one single-thread executor. The single thread makes the upload finish before RegisterThread
     * reads uploadImaID. The photo is resized, passed through bitmapBytes with 20480, and written
     * to the temp picture path.
     */
    private void request2Apply(String type) {
        LoadDialog.show(mContext);
        mStaffInfo.setShzt(type);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        if (!TextUtils.isEmpty(photoPath)) {
            UploadImageThread uploadImageThread = new UploadImageThread();
            try {
                Bitmap bm = ReadImgToBinary.revitionImageSize(photoPath);
                File fd = new File(Constant.SDCARD_BASE_PATH);
                if (!fd.exists()) {
                    fd.mkdirs();
                }
                uploadImageThread.mFile = BitmapUtils.bytesToImageFile(ReadImgToBinary
                        .bitmapBytes(bm, 20480), Constant.SDCARD_PIC_PATH_TEMP);
            } catch (IOException e) {
                e.printStackTrace();
            }
            executorService.execute(uploadImageThread);
        }

        executorService.execute(new RegisterThread());
        // shutdown lets both queued tasks finish and frees the thread afterwards; every submission
        // builds its own executor.
        executorService.shutdown();
    }

    /**
     * 查询人员信息
     */
    private void queryStaffInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("id", mStaffInfo.getId());
        final String sid = mStaffInfo.getSid();
        LoadDialog.show(mContext);
        startNetworkRequest("016114", params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String responseStr = data.getString("result");
                        // The reply replaces the in-memory record (a reply without a person keeps the
                        // passed one); the shop picked on the list (去关联) is not stored yet, so it is
                        // kept to go out with the approval.
                        StaffInfo staffInfo = (StaffInfo) stringToJsonObject(responseStr, new TypeToken<StaffInfo>(){}.getType());
                        if (staffInfo == null) {
                            toast("该人员不存在，请重试");
                        }else {
                            mStaffInfo = staffInfo;
                            if (TextUtils.isEmpty(mStaffInfo.getSid())) {
                                mStaffInfo.setSid(sid);
                            }
                            if (TextUtils.isEmpty(mStaffInfo.getHksx()) && !TextUtils.isEmpty(mStaffInfo.getSfzh())) {
                                // Falls back to the first six characters of the ID number as the
                                // county code, so for an 18-character number the code is its
                                // leading six. The number must have at least six characters or
                                // substring throws.
                                mStaffInfo.setHksx(mStaffInfo.getSfzh().substring(0, 6));
                            }
                            fillDataView();
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * 查询户口所在省县
     */
    private void queryHKSXData() {
        Map<String,String> params = new HashMap<>();
        startNetworkRequest("007003", params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String responseStr = data.getString("result");
                        List<LGTDomicilePlaceBean> list = (List<LGTDomicilePlaceBean>) stringToJsonObject(responseStr, new TypeToken<List<LGTDomicilePlaceBean>>(){}.getType());
                        try {
                            if (list == null) {
                                toast("暂无户口省县数据");
                                // The return leaves handleMessage entirely, so nothing is saved or
                                // filled for an empty reply.
                                return;
                            }else {
                                BaseApplication.getInstance().initDb().saveAll(list);
                            }

                            if (curClickView == null) {
                                for (LGTDomicilePlaceBean bean : list) {
                                    if (TextUtils.equals(bean.getCode(), mStaffInfo.getHksx())) {
                                        mTLLHukouCounty.setTag(bean);
                                        mTLLHukouCounty.setText(bean.getName());
                                        break;
                                    }
                                }
                            }

                        } catch (DbException e) {
                            e.printStackTrace();
                            Log.e("DBUtils", "错误："+e.getMessage());
                        }
                        break;
                }
            }
        });
    }

    /**
     * 查询基础类型值 ①民族 ②婚姻状况 ③住所类别
     */
    private void queryBaseTypeData(final String typeStr) {
        Map<String, String> params = new HashMap<>();
        params.put("type", typeStr);
        startNetworkRequest("0000001", params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String responseStr = data.getString("result");
                        List<LGTBaseDataBean> list = (List<LGTBaseDataBean>) stringToJsonObject(responseStr, new TypeToken<List<LGTBaseDataBean>>(){}.getType());
                        typeMaps.put(typeStr, list);
                        // A null list is still cached as null, which the pickers treat as "not
                        // loaded" and fetch again on the next tap.
                        if (null == list) {
                            break;
                        }

                        switch (typeStr) {
                            case "mz":
                                if (curClickView == null) {
                                    for (LGTBaseDataBean bean : list) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getMz())) {
                                            mTLLNation.setTag(bean);
                                            mTLLNation.setText(bean.getName());
                                            break;
                                        }
                                    }
                                    break;
                                }
                                showingDialog = DialogUtil.showListDialog(mContext, "请选择民族", list);
                                break;
                            case "hyzk":
                                if (curClickView == null) {
                                    for (LGTBaseDataBean bean : list) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getHyzk())) {
                                            mTLLMaritalStatus.setTag(bean);
                                            mTLLMaritalStatus.setText(bean.getName());
                                            break;
                                        }
                                    }
                                    break;
                                }
                                showingDialog = DialogUtil.showListDialog(mContext, "请选择婚姻状况", list);
                                break;
                            case "zslb":
                                if (curClickView == null) {
                                    // 登记时默认住所类别：员工宿舍为 25，否则为 34
                                    for (LGTBaseDataBean bean : list) {
                                        if (MODE_REGISTER == mode) {
                                            if (TextUtils.equals(bean.getCode(), isStaffQuarter ? "25" : "34")) {
                                                mTLLAddressType.setTag(bean);
                                                mTLLAddressType.setText(bean.getName());
                                                break;
                                            }
                                        } else {
                                            if (TextUtils.equals(bean.getCode(), mStaffInfo.getZslb())) {
                                                mTLLAddressType.setTag(bean);
                                                mTLLAddressType.setText(bean.getName());
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                showingDialog = DialogUtil.showListDialog(mContext, "请选择住所类别", list);
                            break;
                        }

                        break;
                }
            }
        });
    }

    /**
     * Set in initView and used by fillDataView for records with no mz or zzsy value.
     */
    LGTBaseDataBean defaultMZ, defaultZzsy;
    /**
     * Same flow as queryBaseTypeData through a different service code, for the zzsy, zzmm, cszy
     * and whcd lists.
     */
    private void queryBaseTypeData2(final String typeStr) {
        Map<String, String> params = new HashMap<>();
        params.put("type", typeStr);
        startNetworkRequest("007001", params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String responseStr = data.getString("result");
                        List<LGTBaseDataBean> list = (List<LGTBaseDataBean>) stringToJsonObject(responseStr, new TypeToken<List<LGTBaseDataBean>>(){}.getType());
                        typeMaps.put(typeStr, list);
                        if (null == list) {
                            break;
                        }

                        switch (typeStr) {
                            case "zzsy":
                                if (curClickView == null) {
                                    for (LGTBaseDataBean bean : list) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getZzsy())) {
                                            mTLLJzsy.setTag(bean);
                                            mTLLJzsy.setText(bean.getName());
                                            break;
                                        }
                                    }
                                    break;
                                }
                                showingDialog = DialogUtil.showListDialog(mContext, "请选择居住事由", list);
                            break;
                            case "zzmm":
                                if (curClickView == null) {
                                    for (LGTBaseDataBean bean : list) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getZzmm())) {
                                            mTLLZzmm.setTag(bean);
                                            mTLLZzmm.setText(bean.getName());
                                            break;
                                        }
                                    }
                                    break;
                                }
                                showingDialog = DialogUtil.showListDialog(mContext, "请选择政治面貌", list);
                            break;


                            case "cszy":
                                if (curClickView == null) {
                                    for (LGTBaseDataBean bean : list) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getCszy())) {
                                            mTLLCszy.setTag(bean);
                                            mTLLCszy.setText(bean.getName());
                                            break;
                                        }
                                    }
                                    break;
                                }
                                showingDialog = DialogUtil.showListDialog(mContext, "请选择从事职业", list);
                                break;
                            case "whcd":
                                if (curClickView == null) {
                                    for (LGTBaseDataBean bean : list) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getWhcd())) {
                                            mTllWhcd.setTag(bean);
                                            mTllWhcd.setText(bean.getName());
                                            break;
                                        }
                                    }
                                    break;
                                }
                                showingDialog = DialogUtil.showListDialog(mContext, "请选择文化程度", list);
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Request codes passed to EasyPermissions and matched in the grant and deny callbacks below.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final int PERMISSION_REQUEST_CAMERA_CODE = 1;

    //PopupWindow对象
    private PopupWindow popupWindow;
    //屏幕
    private View screenView;
    /**
     * Local path of a newly chosen photo; empty means no new photo. The camera result sets it, the
     * album result sets it to the gallery file, and the crop result replaces that with the cropped
     * file.
     */
    private String photoPath = "";
    /**
     * Set to true when a camera photo arrives.
     */
    private boolean deletePic = false;
    /**
     * The camera button needs all three permissions; the album button checks only the two storage
     * ones.
     */
    private String[] perssioms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which answers through onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);

        if (requestCode == PERMISSION_REQUEST_CAMERA_CODE) {
            // EasyPermissions passes only the permissions that were granted, so the camera opens
            // only when the count matches all three; a partial grant shows the toast.
            if (perms.size() == perssioms.length) {
                onTakingPictureEvent();
                popupWindow.dismiss();
            }else {
                toast("权限被禁止，请授权后重试");
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE) {
            // The storage grant opens the gallery with request code 6, which onActivityResult
            // handles.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 6);
            popupWindow.dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);

        if (requestCode == PERMISSION_REQUEST_CAMERA_CODE) {
            toast("权限被禁止，请授权后重试");
        }else if (requestCode == PERMISSION_REQUEST_CODE) {
            toast("存储权限被禁止，无法获取相册图片");
        }
    }

    private void onTakingPictureEvent() {
        PhotoCameraActivity.navToCamera(this);
    }

    /**
     * Builds the camera / album / cancel popup once. Width is MATCH_PARENT, height is
     * WRAP_CONTENT, and it is focusable. Its dismiss listener undoes the dimming applied in
     * onShowPopupWindowEvent.
     */
    private void initPopupWindow() {
        //加载PopupWindow布局
        View contentView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.window_media_select, null);
        //参数依次为：布局View、宽度（MATCH_PARENT）、高度（WRAP_CONTENT）、是否获取焦点
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        Button btnCamera = contentView.findViewById(R.id.btn_media_camera_photo);
        Button btnAlbum = contentView.findViewById(R.id.btn_media_album);
        Button btnCancle = contentView.findViewById(R.id.btn_media_cancle);
        //设置动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        //点击PopupWindow外部区域时使其消失
        popupWindow.setOutsideTouchable(true);
        //点击取消事件
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != popupWindow && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the missing permissions if any is absent; the grant callback then
                // repeats the camera launch and closes the popup.
                if (EasyPermissions.hasPermissions(mContext, perssioms)) {
                    onTakingPictureEvent();
                    popupWindow.dismiss();
                }else {
                    //otherwise we will request the permission
                    EasyPermissions.requestPermissions(mContext/*the host context*/,
                            "请授权使用相机和存储功能以便使用", PERMISSION_REQUEST_CAMERA_CODE/*a request code*/, perssioms);
                }
            }
        });

        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 6);
                    popupWindow.dismiss();
                }else {
                    //otherwise we will request the permission
                    EasyPermissions.requestPermissions(mContext/*the host context*/,
                            "请授权使用存储功能以便使用", PERMISSION_REQUEST_CODE/*a request code*/, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });

        //当popupWindow消失时响应
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复窗口透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Restores full opacity, which onShowPopupWindowEvent lowered to 0.4.
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    public void onShowPopupWindowEvent(View view) {
        // Gives the popup a transparent background and dims the activity to 0.4 until the dismiss
        // listener resets it.
        ColorDrawable cd = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(screenView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the county picker; it has no case in the switch below, so only this
        // block handles it.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            LGTDomicilePlaceBean bean = (LGTDomicilePlaceBean) data.getSerializableExtra("data");
            mTLLHukouCounty.setTag(bean);
            mTLLHukouCounty.setText(bean.getName());
        }

        switch (requestCode) {
            // Code 19 is handled as the camera result. -1 is Activity.RESULT_OK, and the photo is
            // shown after amendRotatePhoto adjusts its rotation.
            case 19:
                if (resultCode == -1 && data != null) {
                    deletePic = true;
                    photoPath = data.getStringExtra("result");
                    try {
                        picView.setImageBitmap(BitmapUtils.amendRotatePhoto(photoPath, this));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 6://相册
                // Only data is checked here, not resultCode. The path is read from the MediaStore
                // DATA column and the image is sent to the crop screen with code 7; any failure,
                // such as a null cursor, is caught and printed.
                if (data != null) {
                    try {
                        Uri origUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(origUri, proj, null, null, null);
                        cursor.moveToFirst();
                        photoPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                        cursor.close();
                        Intent intent = new Intent(this, ImageCropActivity.class);
                        intent.putExtra("path", photoPath);
                        startActivityForResult(intent, 7);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;

            case 7://裁剪结果
                if (null != data && resultCode == RESULT_OK) {
                    // The cropped file becomes the photo that request2Apply will upload.
                    photoPath = data.getStringExtra("path");
                    try {
                        picView.setImageBitmap(BitmapUtils.amendRotatePhoto(photoPath, mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Runs on the submission executor after any upload. With no upload id, it fails only if a new
     * photo was chosen; otherwise it sends the record with its existing photo. A present id
     * becomes the record's fileId. The reply goes to registerHandler through handlerCallback.
     */
    class RegisterThread implements Runnable {
        @Override
        public void run() {
            if (com.zendetra.tzfgt.utils.TextUtils.isEmpty(uploadImaID)) {
                if (!com.zendetra.tzfgt.utils.TextUtils.isEmpty(photoPath)) {
                    sendFailMessage(registerHandler, "人像照上传失败，请重新提交");
                    return;
                }
            } else {
                mStaffInfo.setFileId(uploadImaID);
            }

            StringBuilder stringBuilder = createRequestParameter(appId, mStaffInfo);
            String responseStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
            handlerCallback(registerHandler, responseStr);
        }

    }

    /**
     * Written by UploadImageThread and read by RegisterThread, both on the same single executor
     * thread, one after the other.
     */
    String uploadImaID;
    /**
     * Uploads mFile under service "0000011" and reads the JSON reply's "status" and "result". Only
     * status "200" with a parsable FileDetail sets uploadImaID. Any exception, including a missing
     * file, is printed and leaves the id as it was.
     */
    class UploadImageThread implements Runnable {
        public File mFile;
        @Override
        public void run() {
            try {
                RequestBase baseVO = new RequestBase();
                Map<String, String> map = createRequestMap("0000011", baseVO);

                String responseStr = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), map, mFile);
                JSONObject object = new JSONObject(responseStr);
                String result = object.getString("result");
                String status = object.getString("status");
                if ("200".equals(status)) {
                    FileDetail photoBean = (FileDetail) stringToJsonObject(result, new TypeToken<FileDetail>(){}.getType());
                    if (photoBean != null) {
                        uploadImaID = photoBean.getId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
