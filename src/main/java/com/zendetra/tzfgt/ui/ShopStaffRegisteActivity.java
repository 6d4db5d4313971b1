/*
 * Shows a form for creating or editing one staff record of a shop. It loads and displays the
 * record, lets the user pick coded values and a portrait, then validates the form and posts it.
 * The "mode" extra decides whether the ID number can be edited, whether onResume reloads the
 * record from the server, and which service code onBindEvent submits. Each pickable row keeps its
 * choice in its view tag for onBindEvent to read back. Lookup lists are fetched into typeMaps on
 * demand, and their callbacks either open a dialog or fill the form, depending on curClickView.
 * Submission runs the photo upload and then the save on one background thread.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ShopStaffRegisteActivity extends BaseActivity {

    /**
     * Modes arrive in the "mode" intent extra, and MODE_REGISTER is used when none is sent. They
     * decide the title and the top button text, whether the ID field is locked, whether onResume
     * fetches the record, and which service code onBindEvent sends.
     */
    public static final int MODE_REGISTER = 0;
    public static final int MODE_CHANGE = 1;
    public static final int MODE_RE_REGISTER = 2;
    public static final int MODE_CHECK = 3;

    /**
     * Tag types per row: lookup rows hold an LGTBaseDataBean, sex holds a "1" or "2" string, type
     * holds a "0" or "2" string, and the hukou county holds an LGTDomicilePlaceBean. onBindEvent
     * casts each tag to exactly these types, so any code that sets a tag must use the same type.
     * The three JKM rows only display record values and are disabled in initView.
     */
    TextViewLinearLayoutLeft mTLLHukouCounty, // 户口所在省市县
            mTLLSex, // 性别
            mTLLType, // 类别
            mTLLNation, // 民族
            mTLLMaritalStatus, // 婚姻状况
            mTLLAddressType, // 住所类别
            mTLLJzsy, // 居住事由
            mTLLZzmm, // 政治面貌
            mTLLCszy, // 从事职业
            mTllWhcd, // 文化程度
            mTllJKMMffd,
            mTllJKMMzt,
            mTllJKMHmcmyy;
    EditTextLinearLayout mETLName, mETLIdCard, mETLPhone, mETLHukouAddress;
    ImageView picView;
    /**
     * Lookup lists keyed by the type string sent to the server. A null list parsed from a reply is
     * stored as well. Every reader treats null or empty as missing and requests the list again.
     */
    HashMap<String, List<LGTBaseDataBean>> typeMaps = new HashMap<>();
    LGTBaseDataBean defaultMZ, defaultZzsy;
    ShopStaffRegisteActivity mContext;
    /**
     * Row the user tapped last; pickers write their result into it. While it is null, lookup
     * callbacks fill fields from mStaffInfo. Once it is set, they open a choice dialog instead.
     * Nothing in this class sets it back to null.
     */
    TextViewLinearLayoutLeft curClickView;
    IdCardValidator mIdcardValidator;
    Dialog showingDialog, staffQuarterInfoDialog;

    /**
     * Lets onResume load and fill the form only on the first resume. Without it, returning from
     * the album, crop, camera or county screens would overwrite the user's edits with the record
     * again.
     */
    private boolean firstLoad = true;

    private int mode; // 用户操作模式
    boolean isStaffQuarter; // 是否员工宿舍

    /**
     * Shop passed in the "unit_info" extra. Its id becomes the record's sid on submit and the eid
     * of the dormitory list query.
     */
    ShopDetail mUnitDetail; // 所在单位
    StaffInfo mStaffInfo;
    List<StaffQuarterInfo> staffQuarterInfoList;
    List<StaffQuarterDetail.RoomsBean> staffQuarterRoomList;

    private PopupWindow popupWindow; // 图片选择的PopupWindow
    private View screenView; // 根视图


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__shop_staff_register);

        mContext = this;
        mIdcardValidator = new IdCardValidator();

        // Extras must be read before initView, which uses mode to choose the title and to lock the
        // ID field.
        getIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            // The record comes from the "staff_info" extra, or from DataHolder when the extra is
            // absent. In register mode it is shown as passed, and fillDataView returns at once if
            // there is none. In the other modes only its id is used, to fetch the full record, and
            // the reply then fills the form.
            mStaffInfo = (StaffInfo) getIntent().getSerializableExtra("staff_info");
            if (mStaffInfo == null) {
                mStaffInfo = (StaffInfo) DataHolder.getInstance().retrieve("staff_info");
            }
            if (mode == MODE_REGISTER) {
                fillDataView();
            } else {
                queryStaffInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears everything DataHolder holds, including a "staff_info" record that onResume may
        // have read from it.
        DataHolder.getInstance().clearData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the county picker started by onHukouCountyEvent. The returned place
        // bean becomes the tag that onBindEvent reads. This check runs before the switch, which
        // has no case for 0, so it falls to default.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    LGTDomicilePlaceBean bean = (LGTDomicilePlaceBean) data.getSerializableExtra("data");
                    mTLLHukouCounty.setTag(bean);
                    mTLLHukouCounty.setText(bean.getName());
                }
            }
        }
        switch (requestCode) {
            // Album pick (code 6): the content URI is turned into a file path through the
            // MediaStore DATA column of the first row. That path is then handed to
            // ImageCropActivity under code 7. Any failure here is caught and only logged, so the
            // current photo stays as it was.
            case 6:
                if (data != null) {
                    try {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        photoPath = cursor.getString(columnIndex);
                        cursor.close();
                        Intent intent = new Intent(this, ImageCropActivity.class);
                        intent.putExtra("path", photoPath);
                        startActivityForResult(intent, 7);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Crop result (code 7): the cropped file becomes photoPath, which onBindEvent uploads,
            // and the preview is redrawn from BitmapUtils.amendRotatePhoto. If decoding throws,
            // photoPath is still replaced even though the preview is not.
            case 7:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        String path = data.getStringExtra("path");
                        photoPath = path;
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapUtils.amendRotatePhoto(path, mContext);
                            picView.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Code 19 carries the path in the "result" extra instead of "path" and also sets
            // deletePic. Apart from that it updates photoPath and the preview the same way as a
            // crop result.
            case 19:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        String path = data.getStringExtra("result");
                        deletePic = true;
                        photoPath = path;
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapUtils.amendRotatePhoto(path, mContext);
                            picView.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void getIntentData() {
        mUnitDetail = (ShopDetail) getIntent().getSerializableExtra("unit_info");
        isStaffQuarter = getIntent().getBooleanExtra("is_staff_quarter", false);

        mode = getIntent().getIntExtra("mode", MODE_REGISTER);
    }

    /**
     * Change, check and re-register modes lock the ID card input, since onBindEvent takes the
     * number from mStaffInfo outside register mode. Register leaves it editable.
     */
    private void initView() {
        mETLName = (EditTextLinearLayout) findViewById(R.id.etl_name);
        mETLIdCard = (EditTextLinearLayout) findViewById(R.id.etl_idcard);

        // The top button reads "修改" only in change mode and "提交" in all other modes.
        TextView topRightBtn = (TextView) findViewById(R.id.tv_bind);

        topRightBtn.setVisibility(View.VISIBLE);
        if (MODE_CHANGE == mode) {
            initTitle("员工信息");
            topRightBtn.setText("修改");
            mETLIdCard.setEnable(false);
        } else if (MODE_CHECK == mode) {
            initTitle("员工信息");
            topRightBtn.setText("提交");
            mETLIdCard.setEnable(false);
        } else {
            initTitle("员工登记");
            topRightBtn.setText("提交");
            if (MODE_RE_REGISTER == mode) {
                mETLIdCard.setEnable(false);
            }
        }

        screenView = findViewById(R.id.screenView);

        picView = (ImageView) findViewById(R.id.photo);

        mETLPhone = (EditTextLinearLayout) findViewById(R.id.etl_phone);
        mETLHukouAddress = (EditTextLinearLayout) findViewById(R.id.etl_hukou_address);

        mTLLSex = (TextViewLinearLayoutLeft) findViewById(R.id.tll_sex);
        mTLLHukouCounty = (TextViewLinearLayoutLeft) findViewById(R.id.tll_hukou_county);
        mTLLNation = (TextViewLinearLayoutLeft) findViewById(R.id.tll_nation);
        mTLLMaritalStatus = (TextViewLinearLayoutLeft) findViewById(R.id.tll_marital_status);
        mTLLType = (TextViewLinearLayoutLeft) findViewById(R.id.tll_type);
        mTLLAddressType = (TextViewLinearLayoutLeft) findViewById(R.id.tll_address_type);
        mTLLJzsy = (TextViewLinearLayoutLeft) findViewById(R.id.tll_jzsy);
        mTLLZzmm = (TextViewLinearLayoutLeft) findViewById(R.id.tll_zzmm);

        mTLLCszy = (TextViewLinearLayoutLeft) findViewById(R.id.tll_cszy);
        mTllWhcd = (TextViewLinearLayoutLeft) findViewById(R.id.tll_whcd);
        mTllJKMMffd = (TextViewLinearLayoutLeft) findViewById(R.id.tll_jkm_mffd);
        // The JKM rows show server values only, so their clicks are turned off and they have no
        // picker.
        mTllJKMMffd.setEnabled(false);
        mTllJKMMzt = (TextViewLinearLayoutLeft) findViewById(R.id.tll_jkm_mzt);
        mTllJKMMzt.setEnabled(false);
        mTllJKMHmcmyy = (TextViewLinearLayoutLeft) findViewById(R.id.tll_jkm_hmcmyy);
        mTllJKMHmcmyy.setEnabled(false);

        // The photo source popup is built once here; onShowPopupWindowEvent only shows it.
        initPopupWindow();
        // These defaults are applied by fillDataView, not by the pickers. A record with no nation
        // gets code "01" 汉族, and one with no residence reason gets code "01" 务工.
        defaultMZ = new LGTBaseDataBean();
        defaultMZ.setCode("01");
        defaultMZ.setName("汉族");

        defaultZzsy = new LGTBaseDataBean();
        defaultZzsy.setCode("01");
        defaultZzsy.setName("务工");
    }

    /**
     * Copies mStaffInfo into the form. Text fields are set directly. Each coded field is matched
     * against its cached lookup list; when the list is not cached, the matching query starts and
     * its callback completes the field later. Because curClickView is normally still null at this
     * point, those callbacks fill fields rather than open dialogs. A code with no match in its
     * list leaves the field unchanged.
     */
    private void fillDataView() {
        if (mStaffInfo == null) {
            return;
        }
        // mffd is shown and tagged as the raw string. The reason text appears only when the status
        // maps to a JKMEnums value other than GREEN. An unknown status key leaves both the status
        // and reason rows untouched.
        mTllJKMMffd.setText(mStaffInfo.getMffd());
        mTllJKMMffd.setTag(mStaffInfo.getMffd());
        if (!TextUtils.isEmpty(mStaffInfo.getMzt())) {
            JKMEnums jkm = JKMEnums.getByKey(mStaffInfo.getMzt());
            if (jkm != null) {
                mTllJKMMzt.setText(jkm.getValue());
                mTllJKMMzt.setTag(jkm.getKey());
                if (jkm != JKMEnums.GREEN) {
                    mTllJKMHmcmyy.setText(mStaffInfo.getHmcmyy());
                }
            }
        }
        if (!TextUtils.isEmpty(mStaffInfo.getUrl())) {
            // A relative photo path on the record is joined to the file server base URL before
            // loading. A record with a url already satisfies the photo check in onBindEvent, even
            // if no new photo is picked.
            String imgUrl = Constant.getHTTP_FILE_URL() + mStaffInfo.getUrl();
            mImageLoader.DisplayImage(imgUrl, picView, this, true, true);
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

        // In register mode the residence type is preset to code "34" whatever the record holds; in
        // other modes the record's own code is matched. When the list is not cached,
        // queryBaseTypeData chooses the preset instead, using "25" for a staff dormitory.
        List<LGTBaseDataBean> addressTypes = typeMaps.get("zslb");
        if (addressTypes != null && addressTypes.size() > 0) {
            if (mode == MODE_REGISTER) {
                for (LGTBaseDataBean bean : addressTypes) {
                    if (TextUtils.equals("34", bean.getCode())) {
                        mTLLAddressType.setText(bean.getName());
                        mTLLAddressType.setTag(bean);
                        break;
                    }
                }
            } else {
                for (LGTBaseDataBean bean : addressTypes) {
                    if (TextUtils.equals(mStaffInfo.getZslb(), bean.getCode())) {
                        mTLLAddressType.setText(bean.getName());
                        mTLLAddressType.setTag(bean);
                        break;
                    }
                }
            }
        } else {
            queryBaseTypeData("zslb");
        }

        // 无性别时按身份证号推算
        if (!TextUtils.isEmpty(mStaffInfo.getXb())) {
            // The tag keeps the sex key string, the same form that onSelectSexEvent writes and
            // onBindEvent reads.
            mTLLSex.setTag(mStaffInfo.getXb());
            SexEnums sex = SexEnums.getByKey(mStaffInfo.getXb());
            mTLLSex.setText(sex.getValue());
        } else {
            if (!TextUtils.isEmpty(mStaffInfo.getSfzh())) {
                // With no sex on the record, the key is derived from the ID number. It is stored
                // as the tag too, so it is submitted unless the user changes it.
                String sexId = mIdcardValidator.geSex(mStaffInfo.getSfzh());
                mTLLSex.setTag(sexId);
                SexEnums sex = SexEnums.getByKey(sexId);
                mTLLSex.setText(sex.getValue());
            }
        }
        // The county is looked up in the local database by code. If no row matches, queryHKSXData
        // fetches the whole list, saves it and then sets the field. If several rows match, the
        // last one returned is used.
        if (!TextUtils.isEmpty(mStaffInfo.getHksx())) {
            Selector sle = Selector.from(LGTDomicilePlaceBean.class);
            sle.where("code", "=", mStaffInfo.getHksx());
            try {
                List<LGTDomicilePlaceBean> tempPlaceList = BaseApplication.getInstance().initDb()
                        .findAll(sle);
                if (tempPlaceList == null || tempPlaceList.size() <= 0) {
                    queryHKSXData();
                } else {
                    LGTDomicilePlaceBean bean = tempPlaceList.get(tempPlaceList.size() - 1);
                    mTLLHukouCounty.setText(bean.getName());
                    mTLLHukouCounty.setTag(bean);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(mStaffInfo.getMz())) {
            mTLLNation.setTag(defaultMZ);
            mTLLNation.setText(defaultMZ.getName());
        } else {
            // A nation code on the record is shown only once the "mz" list is available; until the
            // fetch returns, the row stays empty.
            List<LGTBaseDataBean> mzList = typeMaps.get("mz");
            if (mzList != null && mzList.size() > 0) {
                for (LGTBaseDataBean bean : mzList) {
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
        List<LGTBaseDataBean> marriedList = typeMaps.get("hyzk");
        if (marriedList != null && marriedList.size() > 0) {
            for (LGTBaseDataBean bean : marriedList) {
                if (TextUtils.equals(mStaffInfo.getHyzk(), bean.getCode())) {
                    mTLLMaritalStatus.setText(bean.getName());
                    mTLLMaritalStatus.setTag(bean);
                    break;
                }
            }
        } else {
            queryBaseTypeData("hyzk");
        }
        // Type is kept as the raw code string: "0" shows 流动人口 and "2" shows 本地人口, the same pair
        // that handler_checkintype_select writes. Any other code is tagged but gets no label.
        if (!TextUtils.isEmpty(mStaffInfo.getRylb())) {
            mTLLType.setTag(mStaffInfo.getRylb());
            switch (mStaffInfo.getRylb()) {
                case "0":
                    mTLLType.setText("流动人口");
                    break;
                case "2":
                    mTLLType.setText("本地人口");
                    break;
                default:
                    break;
            }
        }
        // Residence reason, political status, occupation and education are loaded through
        // queryBaseTypeData2, the second lookup service, not through queryBaseTypeData.
        if (TextUtils.isEmpty(mStaffInfo.getZzsy())) {
            mTLLJzsy.setTag(defaultZzsy);
            mTLLJzsy.setText(defaultZzsy.getName());
        } else {
            List<LGTBaseDataBean> zzsyList = typeMaps.get("zzsy");
            if (zzsyList != null && zzsyList.size() > 0) {
                for (LGTBaseDataBean bean : zzsyList) {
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
        List<LGTBaseDataBean> zzmmList = typeMaps.get("zzmm");
        if (zzmmList != null && zzmmList.size() > 0) {
            for (LGTBaseDataBean bean : zzmmList) {
                if (TextUtils.equals(mStaffInfo.getZzmm(), bean.getCode())) {
                    mTLLZzmm.setText(bean.getName());
                    mTLLZzmm.setTag(bean);
                    break;
                }
            }
        } else {
            queryBaseTypeData2("zzmm");
        }

        List<LGTBaseDataBean> cszyList = typeMaps.get("cszy");
        if (cszyList != null && cszyList.size() > 0) {
            for (LGTBaseDataBean bean : cszyList) {
                if (TextUtils.equals(mStaffInfo.getCszy(), bean.getCode())) {
                    mTLLCszy.setText(bean.getName());
                    mTLLCszy.setTag(bean);
                    break;
                }
            }
        } else {
            queryBaseTypeData2("cszy");
        }

        List<LGTBaseDataBean> whcdList = typeMaps.get("whcd");
        if (whcdList != null && whcdList.size() > 0) {
            for (LGTBaseDataBean bean : whcdList) {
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

    public void onSexSelectedEvent(View v) {
        // The sex dialog is created once and reused. curClickView is set after show, so the dialog
        // buttons, handled in onSelectSexEvent, write into this row.
        if (showSelectSexDialog == null) {
            createSelectSexDialog();
        }
        showSelectSexDialog.show();
        curClickView = (TextViewLinearLayoutLeft) v;
    }

    /**
     * A button tag of "1" gives 男 with tag "1". Any other tag, including null, gives 女 with tag
     * "2".
     */
    public void onSelectSexEvent(View v) {
        String sex = (String) v.getTag();
        showSelectSexDialog.dismiss();

        if ("1".equals(sex)) {
            curClickView.setText("男");
            curClickView.setTag("1");
        } else {
            curClickView.setText("女");
            curClickView.setTag("2");
        }
    }

    /**
     * Shared click handler for rows in the list dialogs. Whichever dialog is open is dismissed
     * first. The row's tag then decides what curClickView receives: lookup and place beans are
     * stored whole, while a dormitory room stores only its id string and shows its room number. A
     * row with any other tag closes the dialog and changes nothing.
     */
    public void handler_list_item_select(View view) {
        if (showingDialog != null) {
            showingDialog.dismiss();
        }
        if (staffQuarterInfoDialog != null) {
            staffQuarterInfoDialog.dismiss();
        }
        if (view.getTag() instanceof LGTBaseDataBean) {
            LGTBaseDataBean bean = (LGTBaseDataBean) view.getTag();
            if (bean != null) {
                curClickView.setTag(bean);
                curClickView.setText(bean.getName());
            }
        } else if (view.getTag() instanceof LGTDomicilePlaceBean) {
            LGTDomicilePlaceBean bean = (LGTDomicilePlaceBean) view.getTag();
            if (bean != null) {
                curClickView.setTag(bean);
                curClickView.setText(bean.getName());
            }
        } else if (view.getTag() instanceof StaffQuarterDetail.RoomsBean) {
            StaffQuarterDetail.RoomsBean roomBean = (StaffQuarterDetail.RoomsBean) view.getTag();
            if (roomBean != null) {
                curClickView.setTag(roomBean.getId());
                curClickView.setText(roomBean.getRoomNum());
            }
        }
    }

    /**
     * The picker returns under request code 0 to onActivityResult. curClickView is not touched
     * here, so it keeps its previous value.
     */
    public void onHukouCountyEvent(View v) {
        Intent intent = new Intent(this, LGTDomicilePlaceSelectListActivity.class);
        startActivityForResult(intent, 0);
    }

    public void onRegisterTimeEvent(View v) {
        // The chosen date is stored as a "year-month-day" string in both the tag and the text of
        // the tapped row. The picker's strings are joined exactly as given.
        curClickView = (TextViewLinearLayoutLeft) v;
        DatePicker picker = DialogUtil.createDateDialog(this, 0, 0, 0, 0);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                StringBuilder sb = new StringBuilder();
                sb.append(year).append("-").append(month).append("-")
                        .append(day);
                curClickView.setTag(sb.toString());
                curClickView.setText(sb.toString());
            }
        });
    }

    public void onNationSelectedEvent(View v) {
        // curClickView must be set before the lookup. If the list is not cached, queryBaseTypeData
        // fetches it and, finding curClickView set, opens this same dialog when the reply arrives.
        // A second tap while the fetch is pending starts another fetch.
        curClickView = (TextViewLinearLayoutLeft) v;
        List<LGTBaseDataBean> tempList = typeMaps.get("mz");
        if (tempList != null && tempList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择民族", tempList);
        } else {
            queryBaseTypeData("mz");
        }
    }

    public void onMaritalStatusSelectedEvent(View v) {
        // Same pattern as the nation row, for the "hyzk" list.
        curClickView = (TextViewLinearLayoutLeft) v;
        List<LGTBaseDataBean> tempList = typeMaps.get("hyzk");
        if (tempList != null && tempList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择婚姻状况", tempList);
        } else {
            queryBaseTypeData("hyzk");
        }
    }

    public void onTypeSelectedEvent(View v) {
        curClickView = (TextViewLinearLayoutLeft) v;
        // The population type dialog reports the choice through handler_checkintype_select.
        showingDialog = DialogUtil.createPopulationTypeDialog(this);
    }

    /**
     * Stores the raw type string as the tag. Only "0" and "2" get a label; any other value is
     * still stored as the tag, while the text keeps its previous label.
     */
    public void handler_checkintype_select(View v) {
        String type = (String) v.getTag();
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

    public void onAddressTypeSelectedEvent(View v) {
        // Residence type uses the "zslb" list. When fetched from here, the callback opens the
        // dialog instead of applying the register-mode preset, because curClickView is set.
        curClickView = (TextViewLinearLayoutLeft) v;
        List<LGTBaseDataBean> tempList = typeMaps.get("zslb");
        if (tempList != null && tempList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择住所类别", tempList);
        } else {
            queryBaseTypeData("zslb");
        }
    }

    // 居住事由
    public void onZzsySelectedEvent(View v) {
        // The four rows from here on fetch missing lists with queryBaseTypeData2, whose callback
        // then opens the dialog for the tapped row.
        curClickView = (TextViewLinearLayoutLeft) v;
        List<LGTBaseDataBean> tempList = typeMaps.get("zzsy");
        if (tempList != null && tempList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择居住事由", tempList);
        } else {
            queryBaseTypeData2("zzsy");
        }
    }

    // 政治面貌
    public void onZzmmSelectedEvent(View v) {
        curClickView = (TextViewLinearLayoutLeft) v;
        List<LGTBaseDataBean> tempList = typeMaps.get("zzmm");
        if (tempList != null && tempList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择政治面貌", tempList);
        } else {
            queryBaseTypeData2("zzmm");
        }
    }

    // 从事职业
    public void onCszySelectedEvent(View v) {
        curClickView = (TextViewLinearLayoutLeft) v;
        List<LGTBaseDataBean> tempList = typeMaps.get("cszy");
        if (tempList != null && tempList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择从事职业", tempList);
        } else {
            queryBaseTypeData2("cszy");
        }
    }

    // 文化程度
    public void onWhcdSelectedEvent(View v) {
        curClickView = (TextViewLinearLayoutLeft) v;
        List<LGTBaseDataBean> tempList = typeMaps.get("whcd");
        if (tempList != null && tempList.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择文化程度", tempList);
        } else {
            queryBaseTypeData2("whcd");
        }
    }

    /**
     * Checks the form in display order and writes each value into mStaffInfo as soon as it passes.
     * It stops at the first failure with a toast, and values already written stay in mStaffInfo.
     * When every check passes, it picks the service code for the mode, shows the loading dialog,
     * and queues the photo upload and the save on one background thread.
     */
    public void onBindEvent(View v) {
        // No record was passed, or the reload by id found none. A new record is filled; outside
        // register mode it has no ID number, so the checks below stop there.
        if (mStaffInfo == null) {
            mStaffInfo = new StaffInfo();
        }
        // A photo is required: either one already on the record (url or photo) or a newly picked
        // file in photoPath.
        if (TextUtils.isEmpty(mStaffInfo.getUrl()) && TextUtils.isEmpty(mStaffInfo.getPhoto()) && TextUtils.isEmpty(photoPath)) {
            toast("请上传人员照片");
            return;
        }
        String xm = mETLName.getText().toString();
        if (TextUtils.isEmpty(xm)) {
            toast("请输入姓名");
            return;
        }
        mStaffInfo.setXm(xm);

        String lxdh = mETLPhone.getText().toString();
        if (TextUtils.isEmpty(lxdh)) {
            toast("请输入联系电话");
            return;
        }

        // Only the length is checked: up to 13 characters passes, so an 11-digit number is
        // accepted and a 14-character value is rejected. Characters themselves are not checked.
        if (lxdh.length() > 13) {
            toast("联系电话格式错误");
            return;
        }
        mStaffInfo.setLxdh(lxdh);

        // Outside register mode the ID field is locked, so the number comes from the record, not
        // from the input.
        String sfzh = MODE_REGISTER == mode ? mETLIdCard.getText().toString() : mStaffInfo.getSfzh();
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
        // These casts depend on the tag types written by the pickers; a tag of another type would
        // throw ClassCastException here.
        LGTDomicilePlaceBean mPlaceBean = (LGTDomicilePlaceBean) mTLLHukouCounty.getTag();
        if (mPlaceBean == null) {
            toast("请选择户口省县");
            return;
        }
        mStaffInfo.setHksx(mPlaceBean.getCode());

        String hukouAddr = mETLHukouAddress.getText().toString();
        if (TextUtils.isEmpty(hukouAddr)) {
            toast("请输入户口详址");
            return;
        }

        mStaffInfo.setHkxz(hukouAddr);

        LGTBaseDataBean nationBean = (LGTBaseDataBean) mTLLNation.getTag();
        if (nationBean == null) {
            toast("请选择民族");
            return;
        }

        mStaffInfo.setMz(nationBean.getCode());

        LGTBaseDataBean maritalStatusBean = (LGTBaseDataBean) mTLLMaritalStatus.getTag();
        if (maritalStatusBean == null) {
            toast("请选择婚姻状况");
            return;
        }

        mStaffInfo.setHyzk(maritalStatusBean.getCode());

        String type = (String) mTLLType.getTag();
        if (TextUtils.isEmpty(type)) {
            toast("请选择人员类别");
            return;
        }
        mStaffInfo.setRylb(type);

        LGTBaseDataBean addressTypeBean = (LGTBaseDataBean) mTLLAddressType.getTag();
        if (addressTypeBean == null) {
            toast("请选择住所类别");
            return;
        }
        mStaffInfo.setZslb(addressTypeBean.getCode());

        LGTBaseDataBean zzsyBean = (LGTBaseDataBean) mTLLJzsy.getTag();
        if (zzsyBean == null) {
            toast("请选择居住事由");
            return;
        }
        mStaffInfo.setZzsy(zzsyBean.getCode());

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

        mStaffInfo.setSid(mUnitDetail.getId());

        // 提交
        if (mode == MODE_REGISTER) {
            // The mode selects the service code sent with the record. Re-register also clears the
            // id, so the record is sent without one.
            appId = "016102";
        } else if (mode == MODE_CHANGE) {
            appId = "016103";
        } else if (mode == MODE_CHECK) {
            appId = "016112";
        } else if (mode == MODE_RE_REGISTER) {
            appId = "016106";
            mStaffInfo.setId(null);
        } else {
            // An unknown mode stops here, after all the checks have written into mStaffInfo,
            // without showing the loading dialog or sending anything.
            return;
        }
        LoadDialog.show(this);

        // A single-thread executor runs the two tasks in the order they are queued. RegisterThread
        // therefore starts only after UploadImageThread has finished, on the same thread, and sees
        // the uploadImaID it set. shutdown lets both queued tasks finish and refuses any more.
        ExecutorService registeThreadPool = Executors.newSingleThreadExecutor();
        if (!TextUtils.isEmpty(photoPath)) {
            UploadImageThread uploadImageThread = new UploadImageThread();
            try {
                // The picked image is resized, encoded by ReadImgToBinary.bitmapBytes with 20 *
                // 1024 as its second argument, and written to a temp file for the upload. The base
                // directory is created first if it is missing. If any step throws IOException, the
                // error is only logged and the upload task still runs with mFile null.
                Bitmap bitmap = ReadImgToBinary.revitionImageSize(photoPath);
                File fileDir = new File(Constant.SDCARD_BASE_PATH);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                byte[] bitmapBytes = ReadImgToBinary.bitmapBytes(bitmap, 20 * 1024);
                uploadImageThread.mFile = BitmapUtils.bytesToImageFile(bitmapBytes, Constant.SDCARD_PIC_PATH_TEMP);
            } catch (IOException e) {
                e.printStackTrace();
            }

            registeThreadPool.execute(uploadImageThread);
        }

        registeThreadPool.execute(new RegisterThread());
        registeThreadPool.shutdown();
    }

    /**
     * Reloads the record by id with service "016101", and the loading dialog is dismissed on any
     * reply. On 200 the parsed record replaces mStaffInfo and fills the form. A null parse shows a
     * toast and leaves mStaffInfo null, so onBindEvent later starts from a new StaffInfo. On 300
     * the server's message is shown.
     */
    private void queryStaffInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mStaffInfo.getId());

        LoadDialog.show(this);
        startNetworkRequest("016101", params, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        mStaffInfo = stringToJsonObject(result, new TypeToken<StaffInfo>() {
                        }.getType());
                        if (mStaffInfo == null) {
                            toast("该人员不存在，请重试");
                        } else {
                            fillDataView();
                        }
                        break;
                    case 300:
                        String msgTip = data.getString("msg");
                        toast(msgTip);
                        break;
                }

            }
        });
    }

    /**
     * Fetches the shop's staff dormitories with service "014023", passing the shop id as eid. A
     * null parse becomes an empty list, so staffQuarterInfoList is non-null after any 200 reply.
     */
    private void queryQuarterList() {
        Map<String, String> params = new HashMap<>();
        params.put("eid", mUnitDetail.getId());

        startNetworkRequest("014023", params, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        staffQuarterInfoList = stringToJsonObject(result,
                                new TypeToken<List<StaffQuarterInfo>>() {
                                }.getType());
                        if (staffQuarterInfoList == null) {
                            staffQuarterInfoList = new ArrayList<>();
                        }
                        break;
                    case 300:
                        String msgTip = data.getString("msg");
                        toast(msgTip);
                        break;
                }
            }
        });
    }

    /**
     * Fetches one dormitory's rooms with service "014016" and shows them in a list dialog whose
     * rows go to handler_list_item_select. A dormitory without rooms only shows a toast. A 300
     * reply just dismisses the loading dialog.
     */
    private void queryQuarterRoomList(String staffQuarterId) {
        LoadDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("id", staffQuarterId);

        startNetworkRequest("014016", params, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        StaffQuarterDetail quarterDetail = stringToJsonObject(result,
                                new TypeToken<StaffQuarterDetail>() {
                                }.getType());
                        if (quarterDetail != null) {
                            if (quarterDetail.getRooms() == null || quarterDetail.getRooms().size() <= 0) {
                                toast("该宿舍暂无房间");
                            } else {
                                staffQuarterRoomList = quarterDetail.getRooms();
                                showingDialog = DialogUtil.showStaffQuarterRoomListDialog(mContext,
                                        "请选择文化程度", staffQuarterRoomList);
                            }
                        }
                        break;
                    case 300:
                        break;
                }
            }
        });
    }

    // 查询户口省县数据
    private void queryHKSXData() {
        // Sends no parameters and receives the whole county list. A non-null reply is saved to the
        // local database, where later fillDataView calls find it. Then, only while curClickView is
        // null, the record's county code is matched. A database error is logged and the match is
        // skipped.
        Map<String, String> params = new HashMap<String, String>();

        startNetworkRequest("007003", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        List<LGTDomicilePlaceBean> tempPlaceList = stringToJsonObject(result,
                                new TypeToken<List<LGTDomicilePlaceBean>>() {
                                }.getType());
                        try {
                            if (tempPlaceList == null) {
                                toast("暂无户口省县数据");
                            } else {
                                BaseApplication.getInstance().initDb().saveAll(tempPlaceList);
                                if (curClickView == null) {
                                    for (LGTDomicilePlaceBean bean : tempPlaceList) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getHksx())) {
                                            mTLLHukouCounty.setTag(bean);
                                            mTLLHukouCounty.setText(bean.getName());
                                            break;
                                        }
                                    }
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
     * Loads the "mz", "hyzk" and "zslb" lists from service "0000001". The reply is cached in
     * typeMaps first, even when null. It is then used either to open the choice dialog for the
     * tapped row or, while curClickView is null, to set the matching field from mStaffInfo. Other
     * type strings are only cached, and 300 or other replies do nothing.
     */
    private void queryBaseTypeData(final String typeStr) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", typeStr);

        startNetworkRequest("0000001", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        final List<LGTBaseDataBean> dataList = stringToJsonObject(result,
                                new TypeToken<List<LGTBaseDataBean>>() {
                                }.getType());
                        typeMaps.put(typeStr, dataList);
                        if (null == dataList) {
                            break;
                        }

                        switch (typeStr) {
                            case "mz":
                                if (curClickView != null) {
                                    showingDialog = DialogUtil.showListDialog(mContext,
                                            "请选择民族", dataList);
                                } else {
                                    for (LGTBaseDataBean bean : dataList) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getMz())) {
                                            mTLLNation.setTag(bean);
                                            mTLLNation.setText(bean.getName());
                                            break;
                                        }
                                    }
                                }
                                break;
                            case "hyzk":
                                if (curClickView != null) {
                                    showingDialog = DialogUtil.showListDialog(mContext,
                                            "请选择婚姻状况", dataList);
                                } else {
                                    for (LGTBaseDataBean bean : dataList) {
                                        if (TextUtils.equals(bean.getCode(),
                                                mStaffInfo.getHyzk())) {
                                            mTLLMaritalStatus.setTag(bean);
                                            mTLLMaritalStatus.setText(bean.getName());
                                            break;
                                        }
                                    }
                                }
                                break;
                            case "zslb":
                                if (curClickView != null) {
                                    showingDialog = DialogUtil.showListDialog(mContext,
                                            "请选择住所类别", dataList);
                                } else {
                                    for (LGTBaseDataBean bean : dataList) {
                                        // For a new registration the residence type is preset
                                        // rather than read from the record: "25" when the intent
                                        // marked a staff dormitory, otherwise "34".
                                        if (mode == MODE_REGISTER) {
                                            if (TextUtils.equals(bean.getCode(),
                                                    isStaffQuarter ? "25" : "34")) {
                                                mTLLAddressType.setTag(bean);
                                                mTLLAddressType.setText(bean.getName());
                                                break;
                                            }
                                        } else {
                                            if (TextUtils.equals(bean.getCode(),
                                                    mStaffInfo.getZslb())) {
                                                mTLLAddressType.setTag(bean);
                                                mTLLAddressType.setText(bean.getName());
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 300:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 居住事由/政治面貌/从事职业/文化程度
    private void queryBaseTypeData2(final String typeStr) {
        // Same flow as queryBaseTypeData, for the four types served by "007001".
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", typeStr);

        startNetworkRequest("007001", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        final List<LGTBaseDataBean> dataList = stringToJsonObject(result,
                                new TypeToken<List<LGTBaseDataBean>>() {
                                }.getType());
                        typeMaps.put(typeStr, dataList);
                        if (null == dataList) {
                            break;
                        }

                        switch (typeStr) {
                            case "zzsy":
                                if (curClickView != null) {
                                    showingDialog = DialogUtil.showListDialog(mContext,
                                            "请选择居住事由", dataList);
                                } else {
                                    for (LGTBaseDataBean bean : dataList) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getZzsy())) {
                                            mTLLJzsy.setTag(bean);
                                            mTLLJzsy.setText(bean.getName());
                                            break;
                                        }
                                    }
                                }
                                break;
                            case "zzmm":
                                if (curClickView != null) {
                                    showingDialog = DialogUtil.showListDialog(mContext,
                                            "请选择政治面貌", dataList);
                                } else {
                                    for (LGTBaseDataBean bean : dataList) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getZzmm())) {
                                            mTLLZzmm.setTag(bean);
                                            mTLLZzmm.setText(bean.getName());
                                            break;
                                        }
                                    }
                                }
                                break;
                            case "cszy":
                                if (curClickView != null) {
                                    showingDialog = DialogUtil.showListDialog(mContext,
                                            "请选择从事职业", dataList);
                                } else {
                                    for (LGTBaseDataBean bean : dataList) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getCszy())) {
                                            mTLLCszy.setTag(bean);
                                            mTLLCszy.setText(bean.getName());
                                            break;
                                        }
                                    }
                                }
                                break;
                            case "whcd":
                                if (curClickView != null) {
                                    showingDialog = DialogUtil.showListDialog(mContext,
                                            "请选择文化程度", dataList);
                                } else {
                                    for (LGTBaseDataBean bean : dataList) {
                                        if (TextUtils.equals(bean.getCode(), mStaffInfo.getWhcd())) {
                                            mTllWhcd.setTag(bean);
                                            mTllWhcd.setText(bean.getName());
                                            break;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 300:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Id of the uploaded portrait, written by UploadImageThread and read by RegisterThread on the
     * same executor thread. It keeps its value between submits.
     */
    String uploadImaID;

    /**
     * Uploads mFile with request code "0000011". When the reply's status is "200" and its result
     * parses, the file id is stored in uploadImaID. Any exception, such as a bad JSON reply or a
     * missing field, is caught and leaves uploadImaID unchanged.
     */
    class UploadImageThread implements Runnable {

        public File mFile;

        @Override
        public void run() {
            try {
                RequestBase requestBase = new RequestBase();
                Map<String, String> params = createRequestMap("0000011", requestBase);
                String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), params, mFile);
                JSONObject jsonObject = new JSONObject(result);
                String resultJson = jsonObject.getString("result");
                String status = jsonObject.getString("status");
                if ("200".equals(status)) {
                    FileDetail detail = stringToJsonObject(resultJson, new TypeToken<FileDetail>() {
                    }.getType());
                    if (detail != null) {
                        uploadImaID = detail.getId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Service code for the save; onBindEvent sets it before RegisterThread is queued.
     */
    String appId = "";
    private ImageLoader mImageLoader = new ImageLoader(this);

    /**
     * Created on the main thread along with the activity, so the messages from handlerCallback are
     * handled there. On 200 it shows the message, returns RESULT_OK to the caller and closes the
     * activity. On 300 it shows the message and keeps the form open for another try.
     */
    Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            String tipMsg = data.getString("msg");
            switch (msg.what) {
                case 200:
                    LoadDialog.dismiss();
                    toast(tipMsg);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 300:
                    LoadDialog.dismiss();
                    toast(tipMsg);
                    break;
            }
        }
    };

    class RegisterThread implements Runnable {

        @Override
        public void run() {
            // When a new photo was picked but there is no upload id, the save is skipped and the
            // toast is posted to the UI thread. With no new photo, the record is sent without a
            // file id.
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
            StringBuilder params = createRequestParameter(appId, mStaffInfo);
            String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
            // The reply of the save is turned into a message for registerHandler, which then
            // closes or keeps the form.
            handlerCallback(registerHandler, result);
        }
    }

    protected String path = "";
    /**
     * Local path of the newly picked or captured photo. Empty means none; only then does
     * onBindEvent rely on the record's existing url or photo.
     */
    private String photoPath = "";
    private boolean deletePic = false;
    /**
     * Camera plus the two storage permissions needed to take a picture. onPermissionsGranted
     * compares the granted count with this array's length of three.
     */
    private String[] perssioms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, which reports them through onPermissionsGranted
        // and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);  //接收权限处理结果
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Code 1 is the camera request: the camera opens only when all three permissions came back
        // granted, because a partial grant is also reported here. Code 0 is the album request and
        // opens the picker under code 6.
        switch (requestCode) {
            case 1:
                if (perms.size() == perssioms.length) {
                    onTakingPictureEvent();
                    popupWindow.dismiss();
                } else {
                    toast("权限被禁止，请授权后重试");
                }
                break;
            case 0:
                Intent getAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getAlbum, 6);
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        switch (requestCode) {
            case 1:
                toast("权限被禁止，请授权后重试");
                break;
            case 0:
                toast("存储权限被禁止，无法获取相册图片");
                break;
        }

    }

    /**
     * Builds the photo source popup once. It is focusable, and outside touches may dismiss it.
     * Every dismissal restores the window alpha that onShowPopupWindowEvent dimmed.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.window_media_select, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Button takePhoto = (Button) view.findViewById(R.id.btn_media_camera_photo);
        Button fromPhotos = (Button) view.findViewById(R.id.btn_media_album);
        Button cancle = (Button) view.findViewById(R.id.btn_media_cancle);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((popupWindow != null) && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // 拍照
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With camera and storage permissions already held, the camera opens at once.
                // Otherwise request code 1 continues in onPermissionsGranted or
                // onPermissionsDenied.
                if (EasyPermissions.hasPermissions(ShopStaffRegisteActivity.this, perssioms)) {  //有权限
                    onTakingPictureEvent();
                    popupWindow.dismiss();
                } else {
                    EasyPermissions.requestPermissions(ShopStaffRegisteActivity.this, "请授权使用相机和存储功能以便使用", 1, perssioms);//请求权限
                }
            }
        });

        // 从图库
        fromPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album needs only the two storage permissions. It opens under request code 6;
                // if permissions are missing, request code 0 resumes in the permission callbacks.
                if (EasyPermissions.hasPermissions(ShopStaffRegisteActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {  //有权限
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 6);
                    popupWindow.dismiss();
                } else {
                    EasyPermissions.requestPermissions(ShopStaffRegisteActivity.this, "请授权使用存储功能以便使用", 0, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);//请求权限
                }

            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    public void onShowPopupWindowEvent(View v) {
        // A transparent background is set before showing so outside touches can close the popup.
        // The window is dimmed to 0.4 alpha while the popup sits at the bottom of screenView, and
        // the dismiss listener restores it to 1.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        popupWindow.showAtLocation(screenView, Gravity.BOTTOM, 0, 0);
    }

    private void onTakingPictureEvent() {
        // Opens the custom camera screen through PhotoCameraActivity.navToCamera.
        PhotoCameraActivity.navToCamera(this);
    }
}
