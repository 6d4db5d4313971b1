/*
 * Collects, edits and submits one staff member's record for a unit. The launching intent supplies
 * the unit, the dormitory flag and a mode. The form is filled from a StaffInfo passed in, or
 * fetched from the server outside register mode. Picker rows keep their chosen values as view
 * tags, and code lists are fetched per type on demand and cached in typeMaps. Each fetch callback
 * either opens the picker, when curClickView is set, or matches the record's stored code. On
 * submit, onBindEvent copies tags and texts back into mStaffInfo, and a single-thread executor
 * runs an optional photo upload before the registration post, so the uploaded file id exists when
 * the post is built.
 */
package com.zendetra.tzfgt.ui;

import android.Manifest;
import android.app.Dialog;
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
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.entity.StaffQuarterDetail;
import com.zendetra.tzfgt.entity.StaffQuarterInfo;
import com.zendetra.tzfgt.entity.UnitDetail;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The mode constants decide the title, the submit label, whether the ID number field is editable,
 * where the ID number comes from on submit, and which request code the submission uses.
 */
public class StaffRegisteActivity extends BaseActivity {
    public static final int MODE_REGISTER = 0;//登记
    public static final int MODE_CHANGE = 1;//修改
    public static final int MODE_RE_REGISTER = 2;//重新登记
    /**
     * Check mode matches change mode on screen (title, locked ID field, stored entry date shown),
     * but its button reads like register mode and it submits with its own request code.
     */
    public static final int MODE_CHECK = 3;
    /**
     * Self reference for the inner Handlers and the DialogUtil helpers, which need the activity
     * rather than the anonymous class they run in.
     */
    StaffRegisteActivity mContext;
    EditTextLinearLayout mETLAddress,mETLName, mETLIdCard, mETLHukouAddress, mETLPhone;
    /**
     * Each picker row keeps its selection in its view tag. Code-list pickers hold a
     * LGTBaseDataBean and the hukou county holds a LGTDomicilePlaceBean. Sex, type, date,
     * dormitory and room hold plain String codes or ids. onBindEvent casts each tag back to that
     * same type.
     */
    TextViewLinearLayoutLeft mTvllIsQyss,mTvllAddress,mTvllAddressRoom,mTllWhcd,mTLLZzmm,mTLLSex, mTLLHukouCounty, mTLLRegisterTime, mTLLNation, mTLLMaritalStatus, mTLLType, mTLLAddressType, mTLLJzsy, mTLLCszy;
    /**
     * These rows are disabled in initView and filled only from mStaffInfo in fillDataView;
     * onBindEvent never reads them.
     */
    TextViewLinearLayoutLeft mTllJKMMffd,mTllJKMMzt,mTllJKMHmcmyy;
    ImageView picView;
    /**
     * Starts from the "is_staff_quarter" extra and is flipped by onSelectIsQuarterEvent. It
     * decides which address widgets are visible, which address is submitted, the default address
     * type in register mode, and the value passed to setSfqyss.
     */
    boolean isStaffQuarter;

    /**
     * Used only to derive the sex key from the ID number when the record has no stored sex.
     */
    IdCardValidator mIdcardValidator;

    /**
     * Null until queryQuarterList succeeds, and an empty list if the reply parses to null.
     * handler_select_staff_quarter reads null as still loading and empty as no dormitories.
     */
    List<StaffQuarterInfo> staffQuarterInfoList;
    /**
     * Replaced by each successful room query for the currently chosen dormitory.
     */
    List<StaffQuarterDetail.RoomsBean> staffQuarterRoomList;

    /**
     * Taken from the "unit_info" extra. Its id is sent when querying dormitories, shown to the
     * device photo screen and submitted as the eid. It is dereferenced without a check in
     * onCreate's query, initPopupWindow and onBindEvent, so the extra must be present.
     */
    UnitDetail mUnitDetail;
    TextViewLinearLayoutLeft curClickView;//核心变量，通过取巧，带到不同的Dialog中
    /**
     * Latest list dialog opened by a picker or a fetch callback; handler_list_item_select and
     * handler_checkintype_select dismiss it after a choice.
     */
    Dialog showingDialog;
    Dialog staffQuarterInfoDialog; // 选择的企业宿舍列表
    Dialog showIsQuarterDialog;// 是否住宿舍选择框

    /**
     * Defaults applied in fillDataView when the record has no Mz or Zzsy code, so those two rows
     * need no server list to show a value.
     */
    LGTBaseDataBean defaultMZ;
    LGTBaseDataBean defaultZzsy;
    /**
     * Code lists cached by type key: "mz", "hyzk" and "zslb" come from queryBaseTypeData, and
     * "zzsy", "zzmm", "cszy" and "whcd" from queryBaseTypeData2. A reply that parses to null is
     * stored as null, and callers treat that like a missing key and fetch again.
     */
    HashMap<String, List<LGTBaseDataBean>> typeMaps = new HashMap<>();

    /**
     * Form model. It is set on the first onResume from the intent or DataHolder, and replaced by
     * queryStaffInfo's result outside register mode. onBindEvent writes it field by field, and
     * RegisterThread serializes it for the post.
     */
    StaffInfo mStaffInfo;

    /**
     * Limits the initial load to the first onResume, so coming back from the gallery, crop, camera
     * or county screens does not reload the record and overwrite the user's edits.
     */
    private boolean firstLoad = true;
    /**
     * Set by onBindEvent from the mode and read by RegisterThread on the executor thread when
     * building the post.
     */
    String appId = "";
    /**
     * Written by UploadImageThread only on a "200" reply. RegisterThread reads it afterwards,
     * since both run in order on one single-thread executor. It is never cleared, so a later
     * submit in the same activity still sees an id from an earlier successful upload.
     */
    String uploadImaID;//上传图片ID
    /**
     * Loads the record's stored photo from the file server into picView.
     */
    private ImageLoader mImageLoader = new ImageLoader(this);
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_register);
        mContext = this;
        mIdcardValidator = new IdCardValidator();
        // Intent data must be read first: queryQuarterList needs mUnitDetail, and initView needs
        // mode and isStaffQuarter.
        getIntentData();
        // Starts the dormitory list request without a loading dialog; its callback only fills
        // staffQuarterInfoList, so it never touches views built later in initView.
        queryQuarterList();//查询企业宿舍列表

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record is loaded here rather than in onCreate, and only once, guarded by firstLoad.
        if (firstLoad) {
            firstLoad = false;
            // The intent extra wins; the DataHolder copy is used only when the extra is absent,
            // and onDestroy clears the holder.
            mStaffInfo = (StaffInfo) getIntent().getSerializableExtra("staff_info");
            if (mStaffInfo == null) {
                mStaffInfo = (StaffInfo) DataHolder.getInstance().retrieve("staff_info");
            }
            // Register mode shows the passed object as is. Other modes use its id to fetch the
            // stored record, so mStaffInfo must be non-null there because queryStaffInfo reads
            // getId() from it.
            if(mode == MODE_REGISTER){
                fillDataView();
            }else{
                queryStaffInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every entry in the shared DataHolder, not only "staff_info".
        DataHolder.getInstance().clearData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from onHukouCountyEvent. The whole LGTDomicilePlaceBean is kept as the
        // tag, because onBindEvent reads its code from there. This check sits outside the switch,
        // which has no case 0.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {// 户口省县
            LGTDomicilePlaceBean bean = (LGTDomicilePlaceBean) data.getSerializableExtra("data");
            mTLLHukouCounty.setTag(bean);
            mTLLHukouCounty.setText(bean.getName());
        }

        // Photo results: 6 is a gallery pick that is then cropped, 7 is the crop result, 8 is the
        // device photo screen, and 19 delivers a path under "result". Each success stores a local
        // file path in photoPath, which onBindEvent uploads.
        switch (requestCode){
            case 6:
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    // The content Uri is resolved to a file path through the MediaStore DATA
                    // column, because the crop screen and the upload both take a path.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
                    // A null cursor, an empty cursor or a missing DATA column each end the case
                    // quietly, keeping the previous photo.
                    if (cursor == null) {
                        break;
                    }
                    if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
                        cursor.close();
                        break;
                    }
                    String arg = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    photoPath = arg;
                    cursor.close();

                    Intent intent = new Intent(this, ImageCropActivity.class);
                    intent.putExtra("path", photoPath);
                    // The gallery path is not shown directly; the crop screen's result comes back
                    // as request 7.
                    startActivityForResult(intent, 7);

                }

                break;
            // The crop and device screens both return the path under "path". amendRotatePhoto
            // fixes orientation for the preview only. If it throws, photoPath already holds the
            // new file, so the upload still uses it.
            case 7:
            case 8:
                if (data != null && resultCode == RESULT_OK){
                    photoPath = data.getStringExtra("path");


                    try {
                        picView.setImageBitmap(BitmapUtils.amendRotatePhoto(photoPath,mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 19:
                // The camera branch reads "result" instead of "path" and also sets deletePic.
                if (resultCode == RESULT_OK && data != null){
                    deletePic = true;
                    photoPath = data.getStringExtra("result");

                    try {
                        picView.setImageBitmap(BitmapUtils.amendRotatePhoto(photoPath,mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    /**
     * Missing extras default to no dormitory and register mode; a missing "unit_info" leaves
     * mUnitDetail null.
     */
    private void getIntentData() {
        mUnitDetail = (UnitDetail) getIntent().getSerializableExtra("unit_info");
        isStaffQuarter = getIntent().getBooleanExtra("is_staff_quarter", false);
        mode = getIntent().getIntExtra("mode",MODE_REGISTER);
    }

    private void initView() {
        // Built once here and reused every time handler_is_staff_quarter shows it.
        createIsQuarterDialog();
        mETLName = (EditTextLinearLayout) findViewById(R.id.etl_name);
        mETLIdCard = (EditTextLinearLayout) findViewById(R.id.etl_idcard);
        TextView bind = (TextView) findViewById(R.id.tv_bind);
        bind.setVisibility(View.VISIBLE);
        // Change, check and re-register modes lock the ID number, since onBindEvent takes it from
        // mStaffInfo outside register mode.
        if(MODE_CHANGE == mode){
            initTitle("员工信息");
            bind.setText("修改");
            mETLIdCard.setEnable(false);
        }else if(MODE_CHECK == mode){
            initTitle("员工信息");
            bind.setText("提交");
            mETLIdCard.setEnable(false);
        } else{
            initTitle("员工登记");
            bind.setText("提交");
            if (MODE_RE_REGISTER == mode) {
                mETLIdCard.setEnable(false);
            }
        }

        // Anchor view for showing the photo source popup at the bottom of the screen.
        screenView = findViewById(R.id.screenView);
        picView = (ImageView) findViewById(R.id.photo);
        mETLPhone = (EditTextLinearLayout) findViewById(R.id.etl_phone);
        mETLHukouAddress = (EditTextLinearLayout) findViewById(R.id.etl_hukou_address);
        mTvllIsQyss = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_isQyss);
        mETLAddress = (EditTextLinearLayout) findViewById(R.id.etl_address);
        mTvllAddress = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_address);
        mTvllAddressRoom = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_address_room);
        mTLLSex = (TextViewLinearLayoutLeft) findViewById(R.id.tll_sex);
        mTLLHukouCounty = (TextViewLinearLayoutLeft) findViewById(R.id.tll_hukou_county);
        mTLLRegisterTime = (TextViewLinearLayoutLeft) findViewById(R.id.tll_register_time);
        mTLLNation = (TextViewLinearLayoutLeft) findViewById(R.id.tll_nation);
        mTLLMaritalStatus = (TextViewLinearLayoutLeft) findViewById(R.id.tll_marital_status);
        mTLLType = (TextViewLinearLayoutLeft) findViewById(R.id.tll_type);
        mTLLAddressType = (TextViewLinearLayoutLeft) findViewById(R.id.tll_address_type);
        mTLLJzsy = (TextViewLinearLayoutLeft) findViewById(R.id.tll_jzsy);
        mTLLZzmm = (TextViewLinearLayoutLeft) findViewById(R.id.tll_zzmm);
        mTLLCszy = (TextViewLinearLayoutLeft) findViewById(R.id.tll_cszy);
        mTllWhcd = (TextViewLinearLayoutLeft) findViewById(R.id.tll_whcd);
        mTllJKMMffd = (TextViewLinearLayoutLeft) findViewById(R.id.tll_jkm_mffd);
        // The health code rows are display only; fillDataView sets their text and tags from the
        // record.
        mTllJKMMffd.setEnabled(false);
        mTllJKMMzt = (TextViewLinearLayoutLeft) findViewById(R.id.tll_jkm_mzt);
        mTllJKMMzt.setEnabled(false);
        mTllJKMHmcmyy = (TextViewLinearLayoutLeft) findViewById(R.id.tll_jkm_hmcmyy);
        mTllJKMHmcmyy.setEnabled(false);

        // Must run after getIntentData, because it reads mUnitDetail to decide whether the device
        // photo button appears.
        initPopupWindow();

        // 默认民族
        defaultMZ = new LGTBaseDataBean();
        defaultMZ.setCode("01");
        defaultMZ.setName("汉族");

        //默认居住事由
        defaultZzsy = new LGTBaseDataBean();
        defaultZzsy.setCode("01");
        defaultZzsy.setName("务工");

        // Sets only the label. Address widget visibility is set later by fillDataView or
        // onSelectIsQuarterEvent, so with a null record the layout's default visibility stays.
        if (isStaffQuarter) {
            mTvllIsQyss.setText("住宿舍");
        } else {
            mTvllIsQyss.setText("不住宿舍");
        }


    }

    private void fillDataView() {
        // A null record, such as register mode launched with neither the extra nor DataHolder
        // data, leaves the form empty and skips every lookup below.
        if(mStaffInfo == null){
            return;
        }
        // The Mffd value is both shown and kept as the tag.
        mTllJKMMffd.setText(mStaffInfo.getMffd());
        mTllJKMMffd.setTag(mStaffInfo.getMffd());

        // The Mzt key is mapped through JKMEnums to display text. The Hmcmyy reason is shown only
        // when the status is not GREEN, and an unknown key leaves all three rows blank.
        if(!TextUtils.isEmpty(mStaffInfo.getMzt())){
            JKMEnums enums = JKMEnums.getByKey(mStaffInfo.getMzt());
            if(enums != null){
                mTllJKMMzt.setText(enums.getValue());
                mTllJKMMzt.setTag(enums.getKey());
                if(enums != JKMEnums.GREEN){
                    mTllJKMHmcmyy.setText(mStaffInfo.getHmcmyy());
                }
            }
        }

        if (!TextUtils.isEmpty(mStaffInfo.getUrl())) {
            // The stored photo URL is the file server base followed by the record's relative url.
            // Having a url also satisfies onBindEvent's photo requirement without a new upload.
            mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + mStaffInfo.getUrl(), picView, this,true,true);
        }
        if (!TextUtils.isEmpty(mStaffInfo.getXm())) {
            mETLName.setText(mStaffInfo.getXm());
        }
        if (!TextUtils.isEmpty(mStaffInfo.getLxdh())) {
            mETLPhone.setText(mStaffInfo.getLxdh());
        }

        // The ID number is set with no empty check, because outside register mode the field is
        // locked and this is the only place it is shown.
        mETLIdCard.setText(mStaffInfo.getSfzh());
        if (!TextUtils.isEmpty(mStaffInfo.getHkxz())) {
            mETLHukouAddress.setText(mStaffInfo.getHkxz());
        }
        // The address type choice depends on the cached "zslb" list. If the list is missing,
        // queryBaseTypeData("zslb") repeats the same choice in its callback, as long as
        // curClickView is still null.
        List<LGTBaseDataBean> datas = typeMaps.get("zslb");
        if (isStaffQuarter) {// 住宿舍
            mTvllIsQyss.setText("住宿舍");
            mTvllAddress.setVisibility(View.VISIBLE);
            mTvllAddressRoom.setVisibility(View.VISIBLE);
            mETLAddress.setVisibility(View.GONE);
            // Only stored records carry a dormitory address, house id, room id and room number;
            // the tags hold the ids that onBindEvent and the room picker read.
            if(mode != MODE_REGISTER){
                mTvllAddress.setText(mStaffInfo.getZzdz());
                mTvllAddress.setTag(mStaffInfo.getHouseId());
                mTvllAddressRoom.setTag(mStaffInfo.getRoomId());
                mTvllAddressRoom.setText(mStaffInfo.getRoomNum());
            }

            // Register mode picks a fixed default code, "25" with a dormitory and "34" without.
            // Other modes match the stored Zslb. For example, register mode with the dormitory
            // flag and a list containing code "25" makes that bean the tag and its name the text.
            // No match leaves the row empty, and onBindEvent then asks for a choice.
            if (datas != null && datas.size() > 0) {
                if(mode == MODE_REGISTER){
                    for (LGTBaseDataBean bean : datas) {
                        if (TextUtils.equals("25", bean.getCode())) {
                            mTLLAddressType.setTag(bean);
                            mTLLAddressType.setText(bean.getName());
                            break;
                        }
                    }
                }
                else{
                    for (LGTBaseDataBean bean : datas) {
                        if (TextUtils.equals(mStaffInfo.getZslb(), bean.getCode())) {
                            mTLLAddressType.setTag(bean);
                            mTLLAddressType.setText(bean.getName());
                            break;
                        }
                    }
                }

            } else {
                queryBaseTypeData("zslb");
            }
        } else {
            mTvllIsQyss.setText("不住宿舍");
            mTvllAddress.setVisibility(View.GONE);
            mTvllAddressRoom.setVisibility(View.GONE);
            mETLAddress.setVisibility(View.VISIBLE);
            // Without a dormitory, the free-text address field is shown and holds the record's
            // Zzdz.
            mETLAddress.setText(mStaffInfo.getZzdz());
            if (datas != null && datas.size() > 0) {
                if(mode == MODE_REGISTER){
                    for (LGTBaseDataBean bean : datas) {
                        if (TextUtils.equals("34", bean.getCode())) {
                            mTLLAddressType.setTag(bean);
                            mTLLAddressType.setText(bean.getName());
                            break;
                        }
                    }
                }
                else{
                    for (LGTBaseDataBean bean : datas) {
                        if (TextUtils.equals(mStaffInfo.getZslb(), bean.getCode())) {
                            mTLLAddressType.setTag(bean);
                            mTLLAddressType.setText(bean.getName());
                            break;
                        }
                    }
                }

            } else {
                queryBaseTypeData("zslb");
            }

        }
        // A stored Xb wins. Otherwise the key comes from the ID number via geSex. Either key goes
        // straight into SexEnums.getByKey(...).getValue() and becomes the tag that onBindEvent
        // reads.
        if (!TextUtils.isEmpty(mStaffInfo.getXb())) {
            mTLLSex.setTag(mStaffInfo.getXb());
            mTLLSex.setText(SexEnums.getByKey(mStaffInfo.getXb()).getValue());
        } else if (!TextUtils.isEmpty(mStaffInfo.getSfzh())) {
            String tag = mIdcardValidator.geSex(mStaffInfo.getSfzh());
            mTLLSex.setTag(tag);
            mTLLSex.setText(SexEnums.getByKey(tag).getValue());
        }

        // Only change and check modes show a stored entry date. The text keeps what comes before
        // the first space while the tag keeps the whole string, so a value "D T" shows as "D".
        if((mode == MODE_CHANGE || mode == MODE_CHECK) && !TextUtils.isEmpty(mStaffInfo.getRzrq())){
            mTLLRegisterTime.setTag(mStaffInfo.getRzrq());
            mTLLRegisterTime.setText(mStaffInfo.getRzrq().split(" ")[0]);
        }
        // The county is looked up by code in the local database, and if several rows match the
        // last one is used. With no row, queryHKSXData downloads all places, saves them, and sets
        // the match itself. A DbException is only printed, leaving the row empty.
        if (!TextUtils.isEmpty(mStaffInfo.getHksx())) {
            Selector selector = Selector.from(LGTDomicilePlaceBean.class);
            selector.where("code", "=", mStaffInfo.getHksx());

            try {
                List<LGTDomicilePlaceBean> list = BaseApplication.getInstance().initDb().findAll(selector);
                if (list != null && list.size() > 0) {
                    LGTDomicilePlaceBean bean = list.get(list.size() - 1);
                    mTLLHukouCounty.setText(bean.getName());
                    mTLLHukouCounty.setTag(bean);

                } else {
                    queryHKSXData();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // An empty Mz takes defaultMZ with no list needed. Otherwise the stored code is matched
        // against the cached "mz" list, which is fetched if missing.
        if(TextUtils.isEmpty(mStaffInfo.getMz())){
            mTLLNation.setTag(defaultMZ);
            mTLLNation.setText(defaultMZ.getName());
        }
        else{
            datas = typeMaps.get("mz");
            if (datas != null && datas.size() > 0) {
                for (LGTBaseDataBean bean : datas) {
                    if (TextUtils.equals(mStaffInfo.getMz(), bean.getCode())) {
                        mTLLNation.setText(bean.getName());
                        mTLLNation.setTag(bean);
                        break;
                    }
                }
            } else {
                queryBaseTypeData("mz");
            }

        }
        // Marital status has no default: it is set only when the stored Hyzk matches a list entry,
        // and otherwise stays empty for the user to choose.
        datas = typeMaps.get("hyzk");
        if (datas != null && datas.size() > 0) {
            for (LGTBaseDataBean bean : datas) {
                if (TextUtils.equals(mStaffInfo.getHyzk(), bean.getCode())) {
                    mTLLMaritalStatus.setText(bean.getName());
                    mTLLMaritalStatus.setTag(bean);
                    break;
                }
            }
        } else {
            queryBaseTypeData("hyzk");
        }

        // The raw Rylb string is kept as the tag. Only "0" and "2" get display text; any other
        // value keeps its tag but shows nothing.
        if(!TextUtils.isEmpty(mStaffInfo.getRylb())){
            mTLLType.setTag(mStaffInfo.getRylb());
            switch (mStaffInfo.getRylb()){
                case "0":
                    mTLLType.setText("流动人口");
                    break;
                case "2":
                    mTLLType.setText("本地人口");
                    break;
            }
        }

        // Zzsy follows the same rule as Mz, but the list comes from queryBaseTypeData2, which uses
        // a different request code from queryBaseTypeData.
        if(TextUtils.isEmpty(mStaffInfo.getZzsy())){
            mTLLJzsy.setTag(defaultZzsy);
            mTLLJzsy.setText(defaultZzsy.getName());
        }
        else{
            datas = typeMaps.get("zzsy");
            if (datas != null && datas.size() > 0) {
                for (LGTBaseDataBean bean : datas) {
                    if (TextUtils.equals(mStaffInfo.getZzsy(), bean.getCode())) {
                        mTLLJzsy.setText(bean.getName());
                        mTLLJzsy.setTag(bean);
                        break;
                    }
                }
            } else {
                queryBaseTypeData2("zzsy");
            }
        }


        // Zzmm, Cszy and Whcd are matched the same way as marital status: no default, and a fetch
        // through queryBaseTypeData2 when the list is missing.
        datas = typeMaps.get("zzmm");
        if (datas != null && datas.size() > 0) {
            for (LGTBaseDataBean bean : datas) {
                if (TextUtils.equals(mStaffInfo.getZzmm(), bean.getCode())) {
                    mTLLZzmm.setText(bean.getName());
                    mTLLZzmm.setTag(bean);
                    break;
                }
            }
        } else {
            queryBaseTypeData2("zzmm");
        }
        datas = typeMaps.get("cszy");
        if (datas != null && datas.size() > 0) {
            for (LGTBaseDataBean bean : datas) {
                if (TextUtils.equals(mStaffInfo.getCszy(), bean.getCode())) {
                    mTLLCszy.setText(bean.getName());
                    mTLLCszy.setTag(bean);
                    break;
                }
            }
        } else {
            queryBaseTypeData2("cszy");
        }

        datas = typeMaps.get("whcd");
        if (datas != null && datas.size() > 0) {
            for (LGTBaseDataBean bean : datas) {
                if (TextUtils.equals(mStaffInfo.getWhcd(), bean.getCode())) {
                    mTllWhcd.setText(bean.getName());
                    mTllWhcd.setTag(bean);
                    break;
                }
            }
        } else {
            queryBaseTypeData2("whcd");
        }
    }

    /**
     * 是否住宿舍选择框
     */

    public void createIsQuarterDialog() {
        View dialogView;
        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.dialog_show_is_quarter, null);
        // The dialog is built once with the app's AlertDialog style and can be cancelled by back
        // or an outside touch, in which case isStaffQuarter is unchanged.
        showIsQuarterDialog = new Dialog(this, R.style.AlertDialog);
        showIsQuarterDialog.setContentView(dialogView);
        showIsQuarterDialog.setCancelable(true);
    }

    public void handler_is_staff_quarter(View view){
        showIsQuarterDialog.show();
    }

    /**
     * The clicked option carries a String tag, "1" for dormitory or "0" for none. Only the flag,
     * the label and visibility change. A dormitory, room, typed address or address type picked
     * earlier stays as it was, and onBindEvent reads whichever group the flag now selects.
     */
    public void onSelectIsQuarterEvent(View view){
        String tag = (String) view.getTag();
        switch (tag){
            case "1":
                isStaffQuarter = true;
                mTvllIsQyss.setText("住宿舍");
                mETLAddress.setVisibility(View.GONE);
                mTvllAddress.setVisibility(View.VISIBLE);
                mTvllAddressRoom.setVisibility(View.VISIBLE);
                break;
            case "0":
                isStaffQuarter = false;
                mTvllIsQyss.setText("不住宿舍");
                mETLAddress.setVisibility(View.VISIBLE);
                mTvllAddress.setVisibility(View.GONE);
                mTvllAddressRoom.setVisibility(View.GONE);
                break;
        }
        showIsQuarterDialog.dismiss();
    }


    /**
     * 以下是性别选择框
     */
    public void onSexSelectedEvent(View view) {
        // The sex dialog is created on first use and reused afterwards.
        if (showSelectSexDialog == null) {
            createSelectSexDialog();
        }
        showSelectSexDialog.show();
        // onSelectSexEvent writes the choice into curClickView, so this row must be recorded
        // before a choice can arrive.
        curClickView = (TextViewLinearLayoutLeft) view;
    }
    public void onSelectSexEvent(View view) {
        String tag = (String) view.getTag();
        showSelectSexDialog.dismiss();

        // Tag "1" stores text "男" with tag "1". Any other tag, including null, stores "女" with tag
        // "2".
        if ("1".equals(tag)) {
            curClickView.setText("男");
            curClickView.setTag("1");
        } else {
            curClickView.setText("女");
            curClickView.setTag("2");
        }
    }

    /**
     * 列表数据选择（包括民族）
     *
     * @param view
     */
    public void handler_list_item_select(View view) {
        // Shared click handler for every list dialog. It closes both possible dialogs, then acts
        // on the runtime type of the clicked item's tag and writes into curClickView, which the
        // opening picker set.
        if(showingDialog != null){
            showingDialog.dismiss();
        }

        if(staffQuarterInfoDialog != null){
            staffQuarterInfoDialog.dismiss();
        }

        // Code-list items are stored whole, because onBindEvent later reads getCode() from the
        // tag.
        if(view.getTag() instanceof  LGTBaseDataBean){
            LGTBaseDataBean itemData = (LGTBaseDataBean) view.getTag();
            if (itemData != null) {
                curClickView.setTag(itemData);
                curClickView.setText(itemData.getName());
            }
        }
        else if(view.getTag() instanceof  LGTDomicilePlaceBean){
            LGTDomicilePlaceBean itemData = (LGTDomicilePlaceBean) view.getTag();
            if (itemData != null) {
                curClickView.setTag(itemData);
                curClickView.setText(itemData.getName());
            }
        }
        else if(view.getTag() instanceof StaffQuarterInfo){
            StaffQuarterInfo itemData = (StaffQuarterInfo) view.getTag();
            if (itemData != null) {
                String currentQuarterId = (String) mTvllAddress.getTag();
                if(!TextUtils.equals(currentQuarterId,itemData.getId())){
                    mTvllAddressRoom.setTag(null);
                    mTvllAddressRoom.setText("");
                }
                curClickView.setTag(itemData.getId());
                curClickView.setText(itemData.getAddress());
            }
        }
        else if(view.getTag() instanceof StaffQuarterDetail.RoomsBean){
            StaffQuarterDetail.RoomsBean itemData = (StaffQuarterDetail.RoomsBean) view.getTag();
            if (itemData != null) {
                curClickView.setTag(itemData.getId());
                curClickView.setText(itemData.getRoomNum());
            }
        }
    }

    /**
     * 选择企业宿舍
     */
    public void handler_select_staff_quarter(View view){
        // Null means queryQuarterList has not answered yet. An empty list means it answered with
        // nothing or a null parse.
        if(staffQuarterInfoList == null){
            toast("数据加载中...请稍后再试");
            return;
        }
        if(staffQuarterInfoList.size() <= 0){
            toast("暂无宿舍，请先创建宿舍");
            return;
        }
        curClickView = (TextViewLinearLayoutLeft) view;
        staffQuarterInfoDialog = DialogUtil.showStaffQuarterListDialog(mContext,"请选择企业宿舍",staffQuarterInfoList);
    }

    public void handler_select_staff_quarter_room(View view){
        // The room query needs the dormitory id held in the address row's tag, so a dormitory must
        // be picked first.
        String staffQuarterId = (String) mTvllAddress.getTag();
        if(TextUtils.isEmpty(staffQuarterId)){
            toast("请先选择企业宿舍");
            return;
        }
        curClickView = (TextViewLinearLayoutLeft) view;
        queryQuarterRoomList(staffQuarterId);
    }

    /**
     * 户口省县
     */
    public void onHukouCountyEvent(View view) {
        // Opens the county list with request 0. The chosen bean returns through onActivityResult,
        // not through handler_list_item_select.
        Intent intent = new Intent(this, LGTDomicilePlaceSelectListActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 入职日期
     */
    public void onRegisterTimeEvent(View view) {
        // The row is recorded before the picker opens, because the pick callback writes into
        // curClickView.
        curClickView = (TextViewLinearLayoutLeft) view;
        DialogUtil.createDateDialog(this, 0, 0, 0, 0)
                .setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                StringBuilder sBuilder = new StringBuilder();
                // Tag and text are both the picker's year, month and day strings joined with
                // hyphens in that order, with no padding or parsing added here.
                sBuilder.append(year).append("-").append(month).append("-").append(day);
                curClickView.setTag(sBuilder.toString());
                curClickView.setText(sBuilder.toString());
            }
        });
    }

    /**
     * 民族
     */
    public void onNationSelectedEvent(View view) {
        // curClickView is set before checking the cache. If the list has to be fetched, the
        // callback sees a non-null curClickView and opens the dialog when the data arrives. A
        // failed fetch shows nothing.
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> datas = typeMaps.get("mz");
        if (datas != null && datas.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择民族", datas);
        } else {
            queryBaseTypeData("mz");
        }
    }

    /**
     * 婚姻状况
     */
    public void onMaritalStatusSelectedEvent(View view) {
        // Same lazy pattern as the nation picker, using the "hyzk" list.
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> datas = typeMaps.get("hyzk");
        if (datas != null && datas.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择婚姻状况", datas);
        } else {
            queryBaseTypeData("hyzk");
        }
    }

    /**
     * 人员类别：流动人口，本地人口
     */
    public void onTypeSelectedEvent(View view) {
        curClickView = (TextViewLinearLayoutLeft) view;
        // The dialog's choices are handled by handler_checkintype_select, which dismisses
        // showingDialog.
        showingDialog = DialogUtil.createPopulationTypeDialog(this);
    }

    /**
     * 人员类别：流动人口，本地人口
     *
     * @param view
     */
    public void handler_checkintype_select(View view) {
        // The raw tag is stored, and only "0" and "2" update the text. Any other tag is stored
        // with the previous text left in place.
        String type = (String) view.getTag();
        curClickView.setTag(type);
        if (TextUtils.equals("0", type)) {
            curClickView.setText("流动人口");
        } else if (TextUtils.equals("2", type)) {
            curClickView.setText("本地人口");
        }
        if (showingDialog != null) {
            showingDialog.dismiss();
        }
    }

    /**
     * 住所类别
     */
    public void onAddressTypeSelectedEvent(View view) {
        // Same lazy pattern with the "zslb" list. In this case the fetch callback opens the dialog
        // instead of applying the register mode default.
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> datas = typeMaps.get("zslb");
        if (datas != null && datas.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择住所类别", datas);
        } else {
            queryBaseTypeData("zslb");
        }
    }

    /**
     * 居住事由
     */
    public void onZzsySelectedEvent(View view) {
        // Same lazy pattern, but the missing list is fetched through queryBaseTypeData2.
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> datas = typeMaps.get("zzsy");
        if (datas != null && datas.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择居住事由", datas);
        } else {
            queryBaseTypeData2("zzsy");
        }
    }

    /**
     * 政治面貌
     */
    public void onZzmmSelectedEvent(View view) {
        // Same lazy pattern with the "zzmm" list from queryBaseTypeData2.
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> datas = typeMaps.get("zzmm");
        if (datas != null && datas.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择政治面貌", datas);
        } else {
            queryBaseTypeData2("zzmm");
        }
    }

    /**
     * 从事职业
     */
    public void onCszySelectedEvent(View view) {
        // Same lazy pattern with the "cszy" list from queryBaseTypeData2.
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> datas = typeMaps.get("cszy");
        if (datas != null && datas.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择从事职业", datas);
        } else {
            queryBaseTypeData2("cszy");
        }
    }

    /**
     * 文化程度
     */
    public void onWhcdSelectedEvent(View view) {
        // Same lazy pattern with the "whcd" list from queryBaseTypeData2.
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> datas = typeMaps.get("whcd");
        if (datas != null && datas.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择文化程度", datas);
        } else {
            queryBaseTypeData2("whcd");
        }
    }

    /**
     * 提交登记
     * @param view
     */
    public void onBindEvent(View view) {
        // Fields are checked in form order, and the first failure toasts and returns. Fields that
        // passed earlier are already written into mStaffInfo. A photo is accepted from the stored
        // url, the stored photo, or a newly chosen photoPath.
        if (TextUtils.isEmpty(mStaffInfo.getUrl()) && TextUtils.isEmpty(mStaffInfo.getPhoto())
                && TextUtils.isEmpty(photoPath)) {
            toast("请上传人员照片");
            return;
        }
        String tempStr = mETLName.getText().toString();
        if (TextUtils.isEmpty(tempStr)) {
            toast("请输入姓名");
            return;
        }
        mStaffInfo.setXm(tempStr);

        tempStr = mETLPhone.getText().toString();
        if (TextUtils.isEmpty(tempStr)) {
            toast("请输入联系电话");
            return;
        } else if (tempStr.length() > 13) {
            toast("联系电话格式错误");
            return;
        }
        mStaffInfo.setLxdh(tempStr);

        // The ID number comes from the field only in register mode. Other modes keep the record's
        // stored Sfzh, which matches the locked field.
        if(mode == MODE_REGISTER){
            tempStr = mETLIdCard.getText().toString();
        }
        else{
            tempStr = mStaffInfo.getSfzh();
        }
        if (TextUtils.isEmpty(tempStr)) {
            toast("请输入身份证号");
            return;
        }
        mStaffInfo.setSfzh(tempStr);

        tempStr = (String) mTLLSex.getTag();
        if (TextUtils.isEmpty(tempStr)) {
            toast("请选择性别");
            return;
        }
        mStaffInfo.setXb(tempStr);

        LGTDomicilePlaceBean hukouBean = (LGTDomicilePlaceBean) mTLLHukouCounty.getTag();
        if (hukouBean == null) {
            toast("请选择户口省县");
            return;
        }
        mStaffInfo.setHksx(hukouBean.getCode());

        tempStr = mETLHukouAddress.getText().toString();
        if (TextUtils.isEmpty(tempStr)) {
            toast("请输入户口详址");
            return;
        }
        mStaffInfo.setHkxz(tempStr);


        // With a dormitory, the address text must be non-empty and the house id is the address
        // row's tag. The room id is copied only when one is chosen, so otherwise the record keeps
        // whatever RoomId it already had.
        if (isStaffQuarter) { // 住宿舍
            tempStr = mTvllAddress.getText().toString();
            if (TextUtils.isEmpty(tempStr)) {
                toast("请选择员工宿舍");
                return;
            }
            mStaffInfo.setZzdz(tempStr);

            String houseId = mTvllAddress.getTag().toString();
            mStaffInfo.setHouseId(houseId);

            String roomId = (String) mTvllAddressRoom.getTag();
            if (!TextUtils.isEmpty(roomId)) {
                mStaffInfo.setRoomId(roomId);
            }
        } else {
            // The free-text address is stored without an empty check.
            tempStr = mETLAddress.getText().toString();
            mStaffInfo.setZzdz(tempStr);
        }

        tempStr = mTLLRegisterTime.getText().toString();
        if (TextUtils.isEmpty(tempStr)) {
            toast("请选择入职日期");
        }
        // The row's text is submitted, not its tag; in change and check modes that is the date
        // part trimmed in fillDataView.
        mStaffInfo.setRzrqStr(tempStr);

        // Each code-list row must hold a bean in its tag, and only its code is copied into the
        // record.
        LGTBaseDataBean nation = (LGTBaseDataBean) mTLLNation.getTag();
        if (nation == null) {
            toast("请选择民族");
            return;
        }
        mStaffInfo.setMz(nation.getCode());

        LGTBaseDataBean hyzk = (LGTBaseDataBean) mTLLMaritalStatus.getTag();
        if (hyzk == null) {
            toast("请选择婚姻状况");
            return;
        }
        mStaffInfo.setHyzk(hyzk.getCode());
        tempStr = (String) mTLLType.getTag();
        if (TextUtils.isEmpty(tempStr)) {
            toast("请选择人员类别");
            return;
        }
        mStaffInfo.setRylb(tempStr);

        LGTBaseDataBean zslbBean2 = (LGTBaseDataBean) mTLLAddressType.getTag();
        if (zslbBean2 == null) {
            toast("请选择住所类别");
            return;
        }
        mStaffInfo.setZslb(zslbBean2.getCode());

        LGTBaseDataBean jzsyBean = (LGTBaseDataBean) mTLLJzsy.getTag();
        if (jzsyBean == null) {
            toast("请选择居住事由");
            return;
        }
        mStaffInfo.setZzsy(jzsyBean.getCode());

        LGTBaseDataBean zzmmBean = (LGTBaseDataBean) mTLLZzmm.getTag();
        if (zzmmBean == null) {
            toast("请选择政治面貌");
            return;
        }
        mStaffInfo.setZzmm(zzmmBean.getCode());

        LGTBaseDataBean cszyBean = (LGTBaseDataBean) mTLLCszy.getTag();
        if (cszyBean == null) {
            toast("请选择从事职业");
            return;
        }
        mStaffInfo.setCszy(cszyBean.getCode());

        LGTBaseDataBean whcdBean = (LGTBaseDataBean) mTllWhcd.getTag();
        if (whcdBean == null) {
            toast("请选择文化程度");
            return;
        }
        mStaffInfo.setWhcd(whcdBean.getCode());

        // The dormitory flag is sent as the string "1" or "0".
        if(isStaffQuarter){
            mStaffInfo.setSfqyss("1");
        }
        else{
            mStaffInfo.setSfqyss("0");
        }

        mStaffInfo.setEid(mUnitDetail.getId());

        // The request code follows the mode. Re-register also clears the record id, so it is
        // submitted as a new entry rather than an update of the old one.
        if(mode == MODE_REGISTER){
            appId = "014019";
        }
        else if(mode == MODE_CHANGE) {
            appId = "014020";
        }
        else if(mode == MODE_CHECK) {
            appId = "014052";
        }
        else if(mode == MODE_RE_REGISTER) {//重新登记
            appId = "014026";
            mStaffInfo.setId(null);
        }
        else {
            return;
        }

        // The loading dialog stays until RegisterThread reports an upload failure or
        // registerHandler receives the server reply.
        LoadDialog.show(this);
        // One single-thread executor runs the upload and then the registration in submission
        // order, so uploadImaID is set before the post is built. shutdown still lets both queued
        // tasks finish.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();

        // Only a newly chosen photo is uploaded; a stored url or photo is reused as it stands.
        if (!TextUtils.isEmpty(photoPath)) {
            UploadImageThread uploadImageThread = new UploadImageThread();
            try {
                // The photo is read at a reduced size, re-encoded through ReadImgToBinary, and
                // written to SDCARD_PIC_PATH_TEMP once the base directory exists. If this throws,
                // mFile stays null, the upload task still runs and fails, and RegisterThread then
                // reports it.
                Bitmap bitmap = ReadImgToBinary.revitionImageSize(photoPath);
                File file = new File(Constant.SDCARD_BASE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                uploadImageThread.mFile = BitmapUtils.bytesToImageFile(ReadImgToBinary.bitmapBytes(bitmap, 20 * 1024),
                        Constant.SDCARD_PIC_PATH_TEMP);
            } catch (IOException e) {
                e.printStackTrace();
            }
            threadPool.execute(uploadImageThread);
        }
        RegisterThread registerThread = new RegisterThread();
        threadPool.execute(registerThread);
        threadPool.shutdown();
    }

    /**
     * 查询员工信息
     */
    private void queryStaffInfo() {
        Map<String, String> params = new HashMap<>();
        // The query is keyed only by the id of the record passed in at launch.
        params.put("id", mStaffInfo.getId());

        LoadDialog.show(this);
        startNetworkRequest("014018", params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();

                Bundle bundle = msg.getData();
                switch (msg.what) {
                    // A reply that parses to null keeps the old record and toasts. Otherwise the
                    // record is replaced and the form refilled. Status 300 shows the server
                    // message, and any other status only closes the loading dialog.
                    case 200:
                        String json = bundle.getString("result");
                        StaffInfo staffInfo = (StaffInfo) stringToJsonObject(json, new TypeToken<StaffInfo>() {
                        }.getType());
                        if(staffInfo == null){
                            toast("该人员不存在，请重试");
                            return;
                        }
                        mStaffInfo = staffInfo;
                        fillDataView();
                        break;

                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * 查询企业宿舍列表
     */
    private void queryQuarterList(){
        Map<String, String> parameter = new HashMap<>();
        // Dormitories are listed for the current unit only.
        parameter.put("eid", mUnitDetail.getId());

        startNetworkRequest("014023", parameter, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        // A null parse becomes an empty list, so the picker can tell "loaded,
                        // none" from "still loading". A 300 reply leaves the list null.
                        staffQuarterInfoList = (List<StaffQuarterInfo>) stringToJsonObject(result, new TypeToken<List<StaffQuarterInfo>>() {
                        }.getType());
                        if(staffQuarterInfoList == null){
                            staffQuarterInfoList = new ArrayList<>();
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
     * 查询企业宿舍房间
     */
    private void queryQuarterRoomList(String staffQuarterId){
        // Shown while rooms load and dismissed on any reply; only status 200 is acted on.
        LoadDialog.show(this);
        Map<String, String> parameter = new HashMap<>();
        parameter.put("id", staffQuarterId);

        startNetworkRequest("014016", parameter, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        StaffQuarterDetail quarterDetail = (StaffQuarterDetail) stringToJsonObject(result, new TypeToken<StaffQuarterDetail>() {
                        }.getType());
                        if(quarterDetail != null){
                            // A dormitory with no rooms just toasts. Otherwise the rooms list
                            // opens, and the chosen RoomsBean comes back through
                            // handler_list_item_select.
                            if(quarterDetail.getRooms() == null || quarterDetail.getRooms().size() <= 0){
                                toast("该宿舍暂无房间");
                            }
                            else{
                                staffQuarterRoomList = quarterDetail.getRooms();
                                showingDialog = DialogUtil.showStaffQuarterRoomListDialog(mContext,"请选择文化程度",staffQuarterRoomList);
                            }
                        }
                        break;

                }

            }
        });
    }

    /**
     * 查询户口省县
     */
    private void queryHKSXData() {
        // The request carries no parameters and returns the whole place list.
        Map<String, String> parameter = new HashMap<>();
        startNetworkRequest("007003", parameter, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        List<LGTDomicilePlaceBean> placeBeans = (List<LGTDomicilePlaceBean>) stringToJsonObject(result, new TypeToken<List<LGTDomicilePlaceBean>>() {
                        }.getType());
                        try {
                            if(placeBeans == null){
                                toast("暂无户口省县数据");
                                return;
                            }
                            // The list is stored locally, so fillDataView's database lookup finds
                            // codes on later loads.
                            BaseApplication.getInstance().initDb().saveAll(placeBeans);
                            // Once the user has opened any picker, curClickView is non-null and
                            // the automatic county fill is skipped, leaving the user's own choices
                            // alone.
                            if(curClickView != null){
                                break;
                            }
                            for (LGTDomicilePlaceBean placeBean : placeBeans) {
                                if (TextUtils.equals(placeBean.getCode(), mStaffInfo.getHksx())) {
                                    mTLLHukouCounty.setTag(placeBean);
                                    mTLLHukouCounty.setText(placeBean.getName());
                                    break;
                                }
                            }

                        } catch (DbException e) {
                            e.printStackTrace();
                            Log.e("DBUtils", "错误：" + e.getMessage());
                        }
                        break;

                }

            }
        });
    }

    /**
     * 查询基础数据
     */
    private void queryBaseTypeData(final String typeStr) {
        Map<String, String> parameter = new HashMap<>();
        // Serves the "mz", "hyzk" and "zslb" lists; the key passed in is both the request
        // parameter and the typeMaps key.
        parameter.put("type", typeStr);
        startNetworkRequest("0000001", parameter, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        List<LGTBaseDataBean> dataBeans = (List<LGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<LGTBaseDataBean>>() {
                        }.getType());
                        // The result is cached even when it is null, so the next tap on the picker
                        // fetches again.
                        typeMaps.put(typeStr, dataBeans);
                        if (null == dataBeans) {
                            break;
                        }
                        // A non-null curClickView means a picker tap started this fetch, so the
                        // list dialog opens. Otherwise this is the initial fill from fillDataView,
                        // and the record's stored code is matched.
                        switch (typeStr) {
                            case "mz"://民族
                                if(curClickView != null) {
                                    showingDialog = DialogUtil.showListDialog(mContext, "请选择民族", dataBeans);
                                    break;
                                }
                                for (LGTBaseDataBean bean : dataBeans) {
                                    if (TextUtils.equals(mStaffInfo.getMz(), bean.getCode())) {
                                        mTLLNation.setTag(bean);
                                        mTLLNation.setText(bean.getName());
                                        break;
                                    }
                                }
                                break;
                            case "hyzk"://婚姻状况
                                if(curClickView != null){
                                    showingDialog = DialogUtil.showListDialog(mContext,"请选择婚姻状况",dataBeans);
                                    break;
                                }
                                for (LGTBaseDataBean bean : dataBeans) {
                                    if (TextUtils.equals(mStaffInfo.getHyzk(), bean.getCode())) {
                                        mTLLMaritalStatus.setTag(bean);
                                        mTLLMaritalStatus.setText(bean.getName());
                                        break;
                                    }
                                }

                                break;

                            case "zslb":
                                if(curClickView != null){
                                    showingDialog = DialogUtil.showListDialog(mContext,"请选择住所类别",dataBeans);
                                    break;
                                }
                                // Repeats fillDataView's address type rule, with the default "25"
                                // or "34" in register mode and the stored Zslb otherwise. The
                                // inner breaks leave the loop at the first match.
                                for (LGTBaseDataBean bean : dataBeans) {
                                    if(mode == MODE_REGISTER){
                                        if (isStaffQuarter) {
                                            if (TextUtils.equals("25", bean.getCode())) {
                                                mTLLAddressType.setTag(bean);
                                                mTLLAddressType.setText(bean.getName());
                                                break;
                                            }
                                        } else {
                                            if (TextUtils.equals("34", bean.getCode())) {
                                                mTLLAddressType.setTag(bean);
                                                mTLLAddressType.setText(bean.getName());
                                                break;
                                            }
                                        }
                                    }
                                    else{
                                        if (TextUtils.equals(mStaffInfo.getZslb(), bean.getCode())) {
                                            mTLLAddressType.setTag(bean);
                                            mTLLAddressType.setText(bean.getName());
                                            break;
                                        }
                                    }
                                }
                                break;
                        }
                        break;

                }

            }
        });
    }

    /**
     * 查询基础数据
     */
    private void queryBaseTypeData2(final String typeStr) {
        Map<String, String> parameter = new HashMap<>();
        // Same flow as queryBaseTypeData, but with its own request code and for the "zzsy",
        // "zzmm", "cszy" and "whcd" lists.
        parameter.put("type", typeStr);
        startNetworkRequest("007001", parameter, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        List<LGTBaseDataBean> dataBeans = (List<LGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<LGTBaseDataBean>>() {
                        }.getType());
                        // Cached even when null, so a failed list is fetched again on the next
                        // tap.
                        typeMaps.put(typeStr, dataBeans);
                        if (null == dataBeans) {
                            break;
                        }
                        // Each case opens the picker if a tap started the fetch, and otherwise
                        // matches the record's stored code. None of these has a register mode
                        // default.
                        switch (typeStr) {
                            case "zzsy"://居住事由
                                if(curClickView != null){
                                    showingDialog = DialogUtil.showListDialog(mContext,"请选择居住事由",dataBeans);
                                    break;
                                }
                                for (LGTBaseDataBean bean : dataBeans) {
                                    if (TextUtils.equals(mStaffInfo.getZzsy(), bean.getCode())) {
                                        mTLLJzsy.setTag(bean);
                                        mTLLJzsy.setText(bean.getName());
                                        break;
                                    }
                                }
                                break;
                            case "zzmm"://政治面貌
                                if(curClickView != null){
                                    showingDialog = DialogUtil.showListDialog(mContext,"请选择政治面貌",dataBeans);
                                    break;
                                }
                                for (LGTBaseDataBean bean : dataBeans) {
                                    if (TextUtils.equals(mStaffInfo.getZzmm(), bean.getCode())) {
                                        mTLLZzmm.setTag(bean);
                                        mTLLZzmm.setText(bean.getName());
                                        break;
                                    }
                                }
                                break;
                            case "cszy"://从事职业
                                if(curClickView != null){
                                    showingDialog = DialogUtil.showListDialog(mContext,"请选择从事职业",dataBeans);
                                    break;
                                }
                                for (LGTBaseDataBean bean : dataBeans) {
                                    if (TextUtils.equals(mStaffInfo.getCszy(), bean.getCode())) {
                                        mTLLCszy.setTag(bean);
                                        mTLLCszy.setText(bean.getName());
                                        break;
                                    }
                                }

                                break;

                            case "whcd":
                                if(curClickView != null) {
                                    showingDialog = DialogUtil.showListDialog(mContext, "请选择文化程度", dataBeans);
                                    break;
                                }
                                for (LGTBaseDataBean bean : dataBeans) {
                                    if (TextUtils.equals(mStaffInfo.getWhcd(), bean.getCode())) {
                                        mTllWhcd.setTag(bean);
                                        mTllWhcd.setText(bean.getName());
                                        break;
                                    }
                                }
                                break;
                        }
                        break;

                }

            }
        });
    }

    /**
     * Runs on the executor thread after any queued upload, and blocks on the post.
     */
    class RegisterThread implements Runnable {

        @Override
        public void run() {
            // An empty uploadImaID together with a chosen photo counts as a failed upload, so the
            // submit stops with a toast posted to the UI thread. With no new photo the record is
            // posted without a file id. A present id is attached as FileId.
            if (com.zendetra.tzfgt.utils.TextUtils.isEmpty(uploadImaID)) {
                if (!com.zendetra.tzfgt.utils.TextUtils.isEmpty(photoPath)) {
                    LoadDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("人像照上传失败，请重新提交");
                        }
                    });
                    return;
                }
            } else {
                mStaffInfo.setFileId(uploadImaID);
            }
            // The record is serialized under the appId chosen by mode. The raw reply goes to
            // registerHandler through handlerCallback.
            StringBuilder sBuilder = createRequestParameter(appId, mStaffInfo);
            String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sBuilder);
            handlerCallback(registerHandler, json);
        }
    }

    /**
     * Created as a field on the main thread, so replies from the worker thread are handled on the
     * UI thread.
     */
    Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadDialog.dismiss();
            Bundle bundle = msg.getData();
            String message = bundle.getString("msg");

            switch (msg.what) {
                // Success returns RESULT_OK to the caller and closes the form. A 300 reply keeps
                // the form open with the server message so the user can correct it and resubmit.
                case 200:// 成功
                    LoadDialog.dismiss();
                    toast(message);
                    StaffRegisteActivity.this.setResult(RESULT_OK);
                    StaffRegisteActivity.this.finish();
                    break;

                case 300:
                    LoadDialog.dismiss();
                    toast(message);
                    break;
            }
        }
    };

    protected String path = "";
    /**
     * Local path of the most recently chosen photo. It stays empty until a photo result arrives,
     * and onBindEvent treats empty as no new photo.
     */
    private String photoPath = "";

    class UploadImageThread implements Runnable {
        /**
         * Temp image file prepared by onBindEvent before the task is queued; it stays null if that
         * preparation threw.
         */
        public File mFile;

        @Override
        public void run() {
            try {
                RequestBase requestBase = new RequestBase();

                // The upload uses request code "0000011" with an empty RequestBase and sends mFile
                // with it.
                Map<String, String> map = createRequestMap("0000011", requestBase);
                String response = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(),
                        map, mFile);
                // The reply's "status" is compared as a string, and only "200" with a parsable
                // FileDetail sets uploadImaID. Any exception, including a null reply or missing
                // keys, is printed and swallowed, leaving uploadImaID unchanged for RegisterThread
                // to check.
                JSONObject jsonObject = new JSONObject(response);
                String result = jsonObject.getString("result");
                String message = jsonObject.getString("status");
                switch (message) {
                    case "200":

                        FileDetail fileDetail = (FileDetail) stringToJsonObject(result, new TypeToken<FileDetail>() {
                        }.getType());
                        if (fileDetail != null) {
                            uploadImaID = fileDetail.getId();
                        }

                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The camera flow needs all three permissions, while the gallery flow asks only for the two
     * storage permissions.
     */
    private String[] perssioms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the result to EasyPermissions triggers onPermissionsGranted and
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Request 1 is the camera flow and needs every requested permission. For example, storage
        // granted but camera denied gives 2 granted against 3 requested, so a toast is shown
        // instead of the camera. Request 0 opens the gallery with request 6.
        if (requestCode == 1) {
            boolean cameraAccept = perms.size() == perssioms.length;
            if (cameraAccept) {//权限都打开了
                onTakingPictureEvent();
                popupWindow.dismiss();
            } else {//某一个权限被禁止了
                toast("权限被禁止，请授权后重试");
            }
        } else if (requestCode == 0) {
            Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent1, 6);
            popupWindow.dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // The denial toasts mirror the two request codes used by the popup buttons.
        if (requestCode == 1) {
            //相机的权限被禁止了
            toast("权限被禁止，请授权后重试");
        } else if (requestCode == 0) {
            toast("存储权限被禁止，无法获取相册图片");
        }
    }

    private PopupWindow popupWindow;
    private View screenView;

    private void initPopupWindow(){
        // Builds the photo source sheet once, with camera, gallery and cancel buttons. A device
        // button is added only when the unit's Qykqktbz equals "1".
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.window_media_select, null);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Button btnCameraPhoto = (Button) view.findViewById(R.id.btn_media_camera_photo); // 单拍
        Button btnAlbum = (Button) view.findViewById(R.id.btn_media_album); // 从相册中选择
        Button btnCancle = (Button) view.findViewById(R.id.btn_media_cancle); // 取消

        if(TextUtils.equals("1",mUnitDetail.getQykqktbz())) {
            Button btnDevice = (Button) view.findViewById(R.id.btn_device); // 从设备获取
            btnDevice.setVisibility(View.VISIBLE);
            view.findViewById(R.id.line_device).setVisibility(View.VISIBLE);
            // The device screen receives the unit id as "eId", and its path comes back as request
            // 8.
            btnDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StaffRegisteActivity.this,PhotoFromDeciceActivity.class);
                    intent.putExtra("eId",mUnitDetail.getId());
                    startActivityForResult(intent,8);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        btnCameraPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens at once when all three permissions are held; otherwise a
                // request with code 1 is made, and onPermissionsGranted finishes the flow.
                if(EasyPermissions.hasPermissions(StaffRegisteActivity.this,perssioms)){
                    onTakingPictureEvent();
                    popupWindow.dismiss();
                }
                else{
                    EasyPermissions.requestPermissions(StaffRegisteActivity.this, "请授权使用相机和存储功能以便使用", 1,
                            perssioms);
                }
            }
        });

        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the storage permissions are needed to pick from the gallery; a missing one
                // leads to a request with code 0.
                if (EasyPermissions.hasPermissions(StaffRegisteActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent1, 6);
                    popupWindow.dismiss();
                } else {
                    EasyPermissions.requestPermissions(StaffRegisteActivity.this, "请授权使用存储功能以便使用", 0,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });

        // 当PopupWindow消失 屏幕变为不透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the full window alpha that onShowPopupWindowEvent lowers to 0.4.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

    }

    public void onShowPopupWindowEvent(View view) {
        // A transparent background is set before each show; the window is then dimmed and the
        // sheet anchored to the bottom of screenView.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(screenView, Gravity.BOTTOM, 0, 0);
    }

    private boolean deletePic = false;

    /**
     * 自定义相机拍照
     */
    private void onTakingPictureEvent() {
        // Reached only after all camera flow permissions are held, either from the button check or
        // from onPermissionsGranted.
        PhotoCameraActivity.navToCamera(this);
    }
}
