/*
 * Shows a staff member's registration form for an enterprise and submits it as a new registration,
 * a change, a re-registration or an approval check, chosen by the "mode" intent extra. onCreate
 * reads the intent and starts loading the enterprise's dormitories. The first onResume takes the
 * StaffInfo from the intent or DataHolder and either fills the form at once (register mode) or
 * reloads the record from the server first. Picker rows keep their chosen values in view tags,
 * drawn from code lists fetched on demand and cached in typeMaps, and onSubmit copies those tags
 * back into mStaffInfo. Submitting queues an optional photo upload and then the post on one
 * single-thread executor, and registerHandler closes the screen on success.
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class StaffRegisteCheckActivity extends BaseActivity {

    /**
     * Values of the "mode" intent extra. They decide the title and button text, whether the ID
     * number can be edited, which appId onBindEvent sends, and whether onResume reloads the record
     * from the server.
     */
    public static final int MODE_REGISTER = 0;
    public static final int MODE_CHANGE = 1;
    public static final int MODE_RE_REGISTER = 2;
    public static final int MODE_CHECK = 3;

    ImageView picView;

    /**
     * Camera path needs all three of these; onPermissionsGranted compares the granted count
     * against this array's length of 3.
     */
    private String[] perssioms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Picker rows. Each stores its current choice in its view tag (a code bean, an id string or a
     * code string), and onSubmit reads the tag rather than the shown text for most of them.
     */
    TextViewLinearLayoutLeft mTLLRegisterTime, mTLLSex, mTLLNation, mTLLMaritalStatus, mTLLType, mTLLAddressType,
            mTLLCszy, mTLLZzmm, mTLLJzsy, mTLLHukouCounty, mTvllAddress, mTvllAddressRoom, mTvllIsQyss;
    /**
     * Health-code rows; initView disables them and fillDataView only copies the record's values
     * into them.
     */
    TextViewLinearLayoutLeft mTllJKMMffd, mTllJKMMzt, mTllJKMHmcmyy;
    TextViewLinearLayoutLeft mTllWhcd;
    EditTextLinearLayout mETLName, mETLPhone, mETLIdCard, mETLHukouAddress, mETLAddress;
    StaffInfo mStaffInfo;
    UnitDetail mUnitDetail;
    /**
     * Code lists keyed by type string ("mz", "hyzk", "zslb", "zzsy", "zzmm", "cszy", "whcd"); a
     * missing or null entry makes the next lookup fetch the list again.
     */
    HashMap<String, List<LGTBaseDataBean>> typeMaps = new HashMap<>();
    /**
     * Stays null until queryQuarterList answers, which lets handler_select_staff_quarter tell
     * "still loading" apart from "no dormitories".
     */
    List<StaffQuarterInfo> staffQuarterInfoList;
    List<StaffQuarterDetail.RoomsBean> staffQuarterRoomList;

    IdCardValidator mIdcardValidator;

    Dialog showIsQuarterDialog;
    Dialog showingDialog;
    Dialog staffQuarterInfoDialog;
    StaffRegisteCheckActivity mContext;
    /**
     * Row that the latest picker will write into. While it is still null the fetch handlers fill
     * rows from the record instead of opening a dialog.
     */
    TextViewLinearLayoutLeft curClickView;

    /**
     * Fallbacks used by fillDataView when the record has no nation or residence-reason code; both
     * carry code "01".
     */
    LGTBaseDataBean defaultMZ;
    LGTBaseDataBean defaultZzsy;

    /**
     * Overwritten by getIntentData before anything reads it, where a missing extra means
     * MODE_REGISTER.
     */
    private int mode = MODE_CHECK;
    /**
     * Makes the record load in onResume run once, not on every return from the camera, album or
     * picker screens.
     */
    private boolean firstLoad = true;

    /**
     * Set by onBindEvent and read later by RegisterThread on the executor thread to build the
     * request.
     */
    String appId = "";
    private ImageLoader mImageLoader = new ImageLoader(this);

    /**
     * Receives the outcome of RegisterThread through handlerCallback: what 200 means success, 300
     * means a failure whose text is in the "msg" entry.
     */
    Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the switch, so a reply with any other code still closes the loading
            // dialog.
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            String errMsg = data.getString("msg");
            switch (msg.what) {
                case 200:
                    LoadDialog.dismiss();
                    toast(errMsg);
                    // RESULT_OK tells the calling screen that the record changed before this
                    // screen finishes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 300:
                    LoadDialog.dismiss();
                    toast(errMsg);
                    break;
            }
        }
    };

    protected String path = "";
    /**
     * Local path of a newly chosen or captured photo; empty means no new photo, which both
     * onSubmit and request2Apply check.
     */
    private String photoPath = "";
    private boolean deletePic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_register);
        mContext = this;
        mIdcardValidator = new IdCardValidator();
        // Order matters: getIntentData must set mUnitDetail, mode and isStaffQuarter before
        // queryQuarterList uses the unit id and initView uses the mode and the unit's flags.
        getIntentData();
        queryQuarterList();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            // The intent extra wins; DataHolder is the fallback store, cleared again in onDestroy.
            mStaffInfo = (StaffInfo) getIntent().getSerializableExtra("staff_info");
            if (null == mStaffInfo) {
                mStaffInfo = (StaffInfo) DataHolder.getInstance().retrieve("staff_info");
            }
            // A new registration shows the passed-in data as is, while every other mode first
            // fetches the full record by id and fills the form in the reply.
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
        // Drops the staff_info handed over through DataHolder so it does not leak into the next
        // screen that reads it.
        DataHolder.getInstance().clearData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the household-county list screen started by onHukouCountyEvent; its
        // chosen bean becomes the tag that onSubmit reads.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    LGTDomicilePlaceBean mDomicilePlaceBean = (LGTDomicilePlaceBean) data.getSerializableExtra("data");
                    mTLLHukouCounty.setTag(mDomicilePlaceBean);
                    mTLLHukouCounty.setText(mDomicilePlaceBean.getName());
                }
            }
        }
        switch (requestCode) {
            // Album result: the returned content URI is turned into a file path through the
            // MediaStore DATA column, then sent to the crop screen.
            case 6: // 从系统相册选择
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj,
                            null, null, null);
                    // A null cursor or an empty or column-less result leaves photoPath unchanged
                    // and skips the crop step.
                    if (cursor == null) {
                        break;
                    }

                    int columnIndex = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    if (!cursor.moveToFirst() || columnIndex < 0) {
                        cursor.close();
                        break;
                    }
                    photoPath = cursor.getString(columnIndex);
                    cursor.close();
                    // The cropped image returns under request code 7, handled below.
                    Intent intent = new Intent(this, ImageCropActivity.class);
                    intent.putExtra("path", photoPath);
                    startActivityForResult(intent, 7);

                }
                break;
            case 7:
                // Crop result: the "path" extra holds the cropped file, which replaces photoPath
                // and is shown rotated upright by BitmapUtils.amendRotatePhoto.
                if (data != null && resultCode == RESULT_OK) {
                    photoPath = data.getStringExtra("path");
                    try {
                        picView.setImageBitmap(BitmapUtils.amendRotatePhoto(photoPath, mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 8:
                // Request code 8 is the device photo screen started from the popup's device
                // button; it also returns the file in the "path" extra.
                if (data != null && resultCode == RESULT_OK) {
                    photoPath = data.getStringExtra("path");
                    try {
                        picView.setImageBitmap(BitmapUtils.amendRotatePhoto(photoPath, mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 19://拍照
                // Camera result: the file path comes in the "result" extra, and deletePic is set
                // only on this path.
                if (resultCode == RESULT_OK && data != null) {
                    deletePic = true;
                    photoPath = data.getStringExtra("result");
                    try {
                        picView.setImageBitmap(BitmapUtils.amendRotatePhoto(photoPath, mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void getIntentData() {
        mUnitDetail = (UnitDetail) getIntent().getSerializableExtra("unit_info");
        isStaffQuarter = getIntent().getBooleanExtra("is_staff_quarter", false);
        // Without a "mode" extra the screen behaves as a new registration.
        mode = getIntent().getIntExtra("mode", MODE_REGISTER);
    }

    /**
     * Builds the dialogs and binds every row; the record itself is filled later by fillDataView.
     */
    private void initView() {
        createIsQuarterDialog();
        mETLName = (EditTextLinearLayout) findViewById(R.id.etl_name);
        mETLIdCard = (EditTextLinearLayout) findViewById(R.id.etl_idcard);
        TextView tv = (TextView) findViewById(R.id.tv_bind);
        tv.setVisibility(View.VISIBLE);
        // The ID number cannot be edited when changing, re-registering or checking, because
        // onSubmit then uses the number already on the record.
        if (MODE_CHANGE == mode) {
            initTitle("员工信息");
            tv.setText("修改");
            mETLIdCard.setEnable(false);
        } else if (MODE_CHECK == mode) {
            initTitle("员工信息");
            tv.setText("提交");
            mETLIdCard.setEnable(false);
        } else {
            initTitle("员工登记");
            tv.setText("提交");
            if (MODE_RE_REGISTER == mode) {
                mETLIdCard.setEnable(false);
            }
        }
        // Anchor view for the photo popup shown in onShowPopupWindowEvent.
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
        // Health-code rows are shown for reading only and are never copied back into mStaffInfo by
        // onSubmit.
        mTllJKMMffd.setEnabled(false);
        mTllJKMMzt = (TextViewLinearLayoutLeft) findViewById(R.id.tll_jkm_mzt);
        mTllJKMMzt.setEnabled(false);
        mTllJKMHmcmyy = (TextViewLinearLayoutLeft) findViewById(R.id.tll_jkm_hmcmyy);
        mTllJKMHmcmyy.setEnabled(false);

        // initPopupWindow reads mUnitDetail, so getIntentData must have run first.
        initPopupWindow();
        defaultMZ = new LGTBaseDataBean();
        defaultMZ.setCode("01");
        defaultMZ.setName("汉族");
        defaultZzsy = new LGTBaseDataBean();
        defaultZzsy.setCode("01");
        defaultZzsy.setName("务工");
        // Label follows the "is_staff_quarter" extra until fillDataView or the dormitory dialog
        // changes it.
        if (isStaffQuarter) {
            mTvllIsQyss.setText("住宿舍");
        } else {
            mTvllIsQyss.setText("不住宿舍");
        }
    }

    /**
     * Copies mStaffInfo into the form. Each code-list row is matched against typeMaps when the
     * list is cached; otherwise the list is fetched and the fetch handler sets the row, as long as
     * curClickView is still null.
     */
    private void fillDataView() {
        if (mStaffInfo == null) {
            return;
        }
        //健康码信息
        mTllJKMMffd.setText(mStaffInfo.getMffd());
        // The tag repeats the text, though onSubmit never reads this row back.
        mTllJKMMffd.setTag(mStaffInfo.getMffd());
        if (!TextUtils.isEmpty(mStaffInfo.getMzt())) {
            // The reason row is filled only for a status other than GREEN; an unknown status key
            // leaves all three status rows untouched.
            JKMEnums jkm_enums = JKMEnums.getByKey(mStaffInfo.getMzt());
            if (jkm_enums != null) {
                mTllJKMMzt.setText(jkm_enums.getValue());
                mTllJKMMzt.setTag(jkm_enums.getKey());
                if (jkm_enums != JKMEnums.GREEN) {
                    mTllJKMHmcmyy.setText(mStaffInfo.getHmcmyy());
                }
            }
        }
        if (!TextUtils.isEmpty(mStaffInfo.getUrl())) {
            // The record holds a relative file path; prefixing the file server base gives the URL
            // the image loader fetches.
            String url = Constant.getHTTP_FILE_URL() + mStaffInfo.getUrl();
            mImageLoader.DisplayImage(url, picView, this, true, true);
        }
        if (!TextUtils.isEmpty(mStaffInfo.getXm())) {
            mETLName.setText(mStaffInfo.getXm());
        }
        if (!TextUtils.isEmpty(mStaffInfo.getLxdh())) {
            mETLPhone.setText(mStaffInfo.getLxdh());
        }
        // The ID number is copied even when empty, unlike the fields above, so the row always
        // mirrors the record.
        mETLIdCard.setText(mStaffInfo.getSfzh());
        if (!TextUtils.isEmpty(mStaffInfo.getHkxz())) {
            mETLHukouAddress.setText(mStaffInfo.getHkxz());
        }
        // Residence-category list, shared by both branches below, which differ only in which
        // address widget is visible and in the default code.
        List<LGTBaseDataBean> addressList = typeMaps.get("zslb");
        if (isStaffQuarter) {
            mTvllIsQyss.setText("住宿舍");
            mTvllAddress.setVisibility(View.VISIBLE);
            mTvllAddressRoom.setVisibility(View.VISIBLE);
            mETLAddress.setVisibility(View.GONE);
            // Only non-register modes show the stored dormitory and room; their tags hold house
            // and room ids that onSubmit and handler_list_item_select compare.
            if (MODE_REGISTER != mode) {
                mTvllAddress.setText(mStaffInfo.getZzdz());
                mTvllAddress.setTag(mStaffInfo.getHouseId());
                mTvllAddressRoom.setTag(mStaffInfo.getRoomId());
                mTvllAddressRoom.setText(mStaffInfo.getRoomNum());
            }
            if (addressList != null && addressList.size() > 0) {
                // A new registration picks a fixed category code, "25" with a dormitory and "34"
                // without; queryBaseTypeData's "zslb" branch uses the same pair.
                if (mode == MODE_REGISTER) {
                    for (LGTBaseDataBean data : addressList) {
                        if (TextUtils.equals("25", data.getCode())) {
                            mTLLAddressType.setText(data.getName());
                            mTLLAddressType.setTag(data);
                            break;
                        }
                    }
                } else {
                    for (LGTBaseDataBean data : addressList) {
                        if (TextUtils.equals(mStaffInfo.getZslb(), data.getCode())) {
                            mTLLAddressType.setText(data.getName());
                            mTLLAddressType.setTag(data);
                            break;
                        }
                    }
                }
            } else {
                // List not cached yet, so the category is set later by queryBaseTypeData when the
                // reply arrives.
                queryBaseTypeData("zslb");
            }
        } else {
            mTvllIsQyss.setText("不住宿舍");
            mTvllAddress.setVisibility(View.GONE);
            mTvllAddressRoom.setVisibility(View.GONE);
            mETLAddress.setVisibility(View.VISIBLE);
            mETLAddress.setText(mStaffInfo.getZzdz());
            if (addressList != null && addressList.size() > 0) {
                if (mode == MODE_REGISTER) {
                    for (LGTBaseDataBean data : addressList) {
                        if (TextUtils.equals("34", data.getCode())) {
                            mTLLAddressType.setText(data.getName());
                            mTLLAddressType.setTag(data);
                            break;
                        }
                    }
                } else {
                    for (LGTBaseDataBean data : addressList) {
                        if (TextUtils.equals(mStaffInfo.getZslb(), data.getCode())) {
                            mTLLAddressType.setText(data.getName());
                            mTLLAddressType.setTag(data);
                            break;
                        }
                    }
                }
            } else {
                queryBaseTypeData("zslb");
            }
        }
        // With no stored sex the value is derived from the ID number by IdCardValidator, and the
        // row keeps the key as tag and the enum's text as label.
        if (!TextUtils.isEmpty(mStaffInfo.getXb())) {
            mTLLSex.setTag(mStaffInfo.getXb());
            mTLLSex.setText(SexEnums.getByKey(mStaffInfo.getXb()).getValue());
        } else {
            if (!TextUtils.isEmpty(mStaffInfo.getSfzh())) {
                String sex = mIdcardValidator.geSex(mStaffInfo.getSfzh());
                mTLLSex.setTag(sex);
                mTLLSex.setText(SexEnums.getByKey(sex).getValue());
            }
        }
        // New registrations and re-registrations leave the start date empty, so it must be picked
        // before onSubmit accepts the form.
        if (mode == MODE_CHANGE || mode == MODE_CHECK) {
            if (!TextUtils.isEmpty(mStaffInfo.getRzrq())) {
                mTLLRegisterTime.setTag(mStaffInfo.getRzrq());
                // The stored value may carry a time after a space; only the part before the first
                // space is shown, while the tag keeps the whole value.
                mTLLRegisterTime.setText(mStaffInfo.getRzrq().split(" ")[0]);
            } else if (!TextUtils.isEmpty(mStaffInfo.getRzrqStr())) {
                mTLLRegisterTime.setTag(mStaffInfo.getRzrqStr());
                mTLLRegisterTime.setText(mStaffInfo.getRzrqStr());
            }
        }
        // The household county is first looked up in the local database by code; with no local
        // match the full list is fetched and stored by queryHKSXData.
        if (!TextUtils.isEmpty(mStaffInfo.getHksx())) {
            Selector selector = Selector.from(LGTDomicilePlaceBean.class);
            selector.where("code", "=", mStaffInfo.getHksx());

            try {
                List<LGTDomicilePlaceBean> list = BaseApplication.getInstance().initDb().findAll(selector);
                if (list != null && list.size() > 0) {
                    // When several rows share the code, the last one found is used.
                    LGTDomicilePlaceBean temp = list.get(list.size() - 1);
                    mTLLHukouCounty.setText(temp.getName());
                    mTLLHukouCounty.setTag(temp);
                } else {
                    queryHKSXData();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // A record without a nation code gets defaultMZ, so the row is never left empty for
        // onSubmit.
        if (TextUtils.isEmpty(mStaffInfo.getMz())) {
            mTLLNation.setTag(defaultMZ);
            mTLLNation.setText(defaultMZ.getName());
        } else {
            List<LGTBaseDataBean> list = typeMaps.get("mz");
            if (list != null && list.size() > 0) {
                for (LGTBaseDataBean data : list) {
                    if (TextUtils.equals(mStaffInfo.getMz(), data.getCode())) {
                        mTLLNation.setText(data.getName());
                        mTLLNation.setTag(data);
                        break;
                    }
                }
            } else {
                queryBaseTypeData("mz");
            }
        }
        // Marital status has no default; with no matching code the row stays empty and onSubmit
        // asks for it.
        List<LGTBaseDataBean> list = typeMaps.get("hyzk");
        if (list != null && list.size() > 0) {
            for (LGTBaseDataBean data : list) {
                if (TextUtils.equals(mStaffInfo.getHyzk(), data.getCode())) {
                    mTLLMaritalStatus.setText(data.getName());
                    mTLLMaritalStatus.setTag(data);
                    break;
                }
            }
        } else {
            queryBaseTypeData("hyzk");
        }
        // Only "0" and "2" have labels here, the same two values handler_checkintype_select
        // offers; any other code keeps the tag but shows no text.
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

        // Residence reason falls back to defaultZzsy; the other lists below have no default.
        if (TextUtils.isEmpty(mStaffInfo.getZzsy())) {
            mTLLJzsy.setTag(defaultZzsy);
            mTLLJzsy.setText(defaultZzsy.getName());
        } else {
            list = typeMaps.get("zzsy");
            if (list != null && list.size() > 0) {
                for (LGTBaseDataBean data : list) {
                    if (TextUtils.equals(mStaffInfo.getZzsy(), data.getCode())) {
                        mTLLJzsy.setText(data.getName());
                        mTLLJzsy.setTag(data);
                        break;
                    }
                }
            } else {
                // These four lists come from queryBaseTypeData2, which uses a different request
                // code from queryBaseTypeData.
                queryBaseTypeData2("zzsy");
            }
        }
        list = typeMaps.get("zzmm");
        if (list != null && list.size() > 0) {
            for (LGTBaseDataBean data : list) {
                if (TextUtils.equals(mStaffInfo.getZzmm(), data.getCode())) {
                    mTLLZzmm.setText(data.getName());
                    mTLLZzmm.setTag(data);
                    break;
                }
            }
        } else {
            queryBaseTypeData2("zzmm");
        }
        list = typeMaps.get("cszy");
        if (list != null && list.size() > 0) {
            for (LGTBaseDataBean data : list) {
                if (TextUtils.equals(mStaffInfo.getCszy(), data.getCode())) {
                    mTLLCszy.setText(data.getName());
                    mTLLCszy.setTag(data);
                    break;
                }
            }
        } else {
            queryBaseTypeData2("cszy");
        }
        list = typeMaps.get("whcd");
        if (list != null && list.size() > 0) {
            for (LGTBaseDataBean data : list) {
                if (TextUtils.equals(mStaffInfo.getWhcd(), data.getCode())) {
                    mTllWhcd.setText(data.getName());
                    mTllWhcd.setTag(data);
                    break;
                }
            }
        } else {
            queryBaseTypeData2("whcd");
        }
    }

    /**
     * Builds the dormitory yes/no dialog once; its buttons call onSelectIsQuarterEvent with tag
     * "1" or "0".
     */
    public void createIsQuarterDialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_show_is_quarter, null);
        showIsQuarterDialog = new Dialog(this, R.style.AlertDialog);
        showIsQuarterDialog.setContentView(view);
        showIsQuarterDialog.setCancelable(true);
    }


    public void handler_is_staff_quarter(View view) {
        showIsQuarterDialog.show();
    }

    /**
     * Decides which address widget is visible, which address onSubmit stores and the "1" or "0"
     * written to sfqyss.
     */
    boolean isStaffQuarter;

    /**
     * Switching here only toggles visibility; any house, room or typed address already entered is
     * kept and used if the user switches back.
     */
    public void onSelectIsQuarterEvent(View view) {
        String isQuarterTag = (String) view.getTag();
        switch (isQuarterTag) {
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

    public void onSexSelectedEvent(View view) {
        // The sex dialog is built on the first tap and reused afterwards.
        if (showSelectSexDialog == null) {
            createSelectSexDialog();
        }
        showSelectSexDialog.show();
        // The clicked row is remembered so onSelectSexEvent knows which row to fill.
        curClickView = (TextViewLinearLayoutLeft) view;
    }

    public void onSelectSexEvent(View view) {
        String tag = (String) view.getTag();
        showSelectSexDialog.dismiss();
        // Tag "1" maps to one value; every other tag, including null, maps to "2".
        if ("1".equals(tag)) {
            curClickView.setText("男");
            curClickView.setTag("1");
        } else {
            curClickView.setText("女");
            curClickView.setTag("2");
        }
    }

    /**
     * Shared click handler for every list dialog. It closes whichever dialog is open and writes
     * the picked item into curClickView according to the item's type.
     */
    public void handler_list_item_select(View view) {
        if (null != showingDialog) {
            showingDialog.dismiss();
        }
        if (null != staffQuarterInfoDialog) {
            staffQuarterInfoDialog.dismiss();
        }
        // Code beans and county beans are stored whole as the tag, dormitories and rooms only by
        // id.
        if (view.getTag() instanceof LGTBaseDataBean) {
            LGTBaseDataBean itemData = (LGTBaseDataBean) view.getTag();
            if (null != itemData) {
                curClickView.setTag(itemData);
                curClickView.setText(itemData.getName());
            }
        } else if (view.getTag() instanceof LGTDomicilePlaceBean) {
            LGTDomicilePlaceBean mLGTDomicilePlaceBean = (LGTDomicilePlaceBean) view.getTag();
            if (null != mLGTDomicilePlaceBean) {
                curClickView.setTag(mLGTDomicilePlaceBean);
                curClickView.setText(mLGTDomicilePlaceBean.getName());
            }
        } else if (view.getTag() instanceof StaffQuarterInfo) {
            StaffQuarterInfo staffQuarterInfo = (StaffQuarterInfo) view.getTag();
            if (null != staffQuarterInfo) {
                // Picking a different dormitory clears the room, since rooms belong to one house;
                // picking the same dormitory again keeps the room.
                if (!TextUtils.equals((String) mTvllAddress.getTag(), staffQuarterInfo.getId())) {
                    mTvllAddressRoom.setTag(null);
                    mTvllAddressRoom.setText("");
                }
                curClickView.setTag(staffQuarterInfo.getId());
                curClickView.setText(staffQuarterInfo.getAddress());
            }
        } else if (view.getTag() instanceof StaffQuarterDetail.RoomsBean) {
            StaffQuarterDetail.RoomsBean roomsBean = (StaffQuarterDetail.RoomsBean) view.getTag();
            if (null != roomsBean) {
                curClickView.setTag(roomsBean.getId());
                curClickView.setText(roomsBean.getRoomNum());
            }
        }
    }
    //选择企业住宿舍

    public void handler_select_staff_quarter(View view) {
        // Null means queryQuarterList has not answered yet; its handler turns a null reply into an
        // empty list, which leads to the second message.
        if (staffQuarterInfoList == null) {
            toast("数据加载中...请稍后再试");
            return;
        }
        if (staffQuarterInfoList.size() <= 0) {
            toast("暂无宿舍，请先创建宿舍");
            return;
        }
        curClickView = (TextViewLinearLayoutLeft) view;
        staffQuarterInfoDialog = DialogUtil.showStaffQuarterListDialog(mContext, "请选择企业宿舍", staffQuarterInfoList);
    }
    //选择住宿舍的房间

    public void handler_select_staff_quarter_room(View view) {
        // The house id stored in the dormitory row's tag is required because rooms are fetched per
        // house.
        String tag = (String) mTvllAddress.getTag();
        if (TextUtils.isEmpty(tag)) {
            toast("请先选择企业宿舍");
            return;
        }
        curClickView = (TextViewLinearLayoutLeft) view;
        // Rooms are fetched fresh on every tap and the dialog opens in the reply.
        queryQuarterRoomList(tag);


    }

    public void onHukouCountyEvent(View view) {
        Intent mIntent = new Intent(this, LGTDomicilePlaceSelectListActivity.class);
        // The result comes back under request code 0 in onActivityResult.
        startActivityForResult(mIntent, 0);
    }

    public void onRegisterTimeEvent(View view) {
        curClickView = (TextViewLinearLayoutLeft) view;
        // The picked date is written into whichever row was tapped, both as text and as tag.
        DialogUtil.createDateDialog(this, 0, 0, 0, 0)
                .setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Joins the three parts with dashes, so year "Y", month "M" and day "D" give
                // "Y-M-D", the same text onSubmit stores as rzrqStr.
                StringBuilder timeBuilder = new StringBuilder();
                timeBuilder.append(year);
                timeBuilder.append("-");
                timeBuilder.append(month);
                timeBuilder.append("-");
                timeBuilder.append(day);
                curClickView.setTag(timeBuilder.toString());
                curClickView.setText(timeBuilder.toString());
            }
        });
    }

    public void onNationSelectedEvent(View view) {
        curClickView = (TextViewLinearLayoutLeft) view;
        // With the list cached the dialog opens at once; otherwise queryBaseTypeData opens it once
        // the reply arrives, because curClickView is now set.
        List<LGTBaseDataBean> list = typeMaps.get("mz");
        if (list != null && list.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择民族", list);
        } else {
            queryBaseTypeData("mz");
        }
    }

    public void onMaritalStatusSelectedEvent(View view) {
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> list = typeMaps.get("hyzk");
        if (list != null && list.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择婚姻状况", list);
        } else {
            queryBaseTypeData("hyzk");
        }
    }

    public void onTypeSelectedEvent(View view) {
        curClickView = (TextViewLinearLayoutLeft) view;
        // The population-type dialog's buttons call handler_checkintype_select with tag "0" or
        // "2".
        showingDialog = DialogUtil.createPopulationTypeDialog(this);
    }

    public void handler_checkintype_select(View view) {
        String tag = (String) view.getTag();
        // The tag is stored as given; a tag other than "0" or "2" changes the tag but not the
        // label.
        curClickView.setTag(tag);
        if (TextUtils.equals("0", tag)) {
            curClickView.setText("流动人口");
        } else if (TextUtils.equals("2", tag)) {
            curClickView.setText("本地人口");
        }
        if (null != showingDialog) {
            showingDialog.dismiss();
        }
    }

    public void onAddressTypeSelectedEvent(View view) {
        curClickView = (TextViewLinearLayoutLeft) view;
        // Same pattern as the nation picker, using the residence-category list.
        List<LGTBaseDataBean> list = typeMaps.get("zslb");
        if (list != null && list.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择住所类别", list);
        } else {
            queryBaseTypeData("zslb");
        }
    }

    public void onZzsySelectedEvent(View view) {
        curClickView = (TextViewLinearLayoutLeft) view;
        // Same pattern, using the residence-reason list from queryBaseTypeData2.
        List<LGTBaseDataBean> list = typeMaps.get("zzsy");
        if (list != null && list.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择住所类别", list);
        } else {
            queryBaseTypeData2("zzsy");
        }
    }

    public void onZzmmSelectedEvent(View view) {
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> list = typeMaps.get("zzmm");
        if (list != null && list.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择政治面貌", list);
        } else {
            queryBaseTypeData2("zzmm");
        }
    }

    public void onCszySelectedEvent(View view) {
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> list = typeMaps.get("cszy");
        if (list != null && list.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择从事职业", list);
        } else {
            queryBaseTypeData2("cszy");
        }
    }

    public void onWhcdSelectedEvent(View view) {
        curClickView = (TextViewLinearLayoutLeft) view;
        List<LGTBaseDataBean> list = typeMaps.get("whcd");
        if (list != null && list.size() > 0) {
            showingDialog = DialogUtil.showListDialog(this, "请选择文化程度", list);
        } else {
            queryBaseTypeData2("whcd");
        }
    }

    /**
     * Review status sent with the record: SHZT_TONGGUO when the form passes onSubmit's checks,
     * SHZT_JUJUE straight from the reject button.
     */
    public static final String SHZT_TONGGUO = "1";
    public static final String SHZT_JUJUE = "9";

    /**
     * Picks the request code for the current mode, prepares the record's ids, then asks whether to
     * approve or reject.
     */
    public void onBindEvent(View view) {
        if (mode == MODE_REGISTER) {
            appId = "014019";
        } else if (mode == MODE_CHANGE) {
            appId = "014020";
        } else if (mode == MODE_CHECK) {
            appId = "014052";
            // Approval check clears the record id and links it to the current unit before it is
            // sent.
            mStaffInfo.setId("");
            mStaffInfo.setEpdId(mUnitDetail.getId());
        } else if (mode == MODE_RE_REGISTER) {
            appId = "014026";
            // Re-registration nulls the id so the record goes out without one.
            mStaffInfo.setId(null);
        } else {
            return;
        }
        // Approving runs the full field checks in onSubmit; rejecting skips them and sends the
        // record as currently held with status "9".
        new AlertDialog.Builder(this).setMessage("是否通过该申请").setPositiveButton(
                "通过", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onSubmit();
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                request2Apply(SHZT_JUJUE);
            }
        }).create().show();
    }

    /**
     * Validates the form in screen order and copies each value into mStaffInfo as it passes; the
     * first failing check shows a message and returns, leaving earlier fields already copied.
     */
    public void onSubmit() {
        // A photo is required unless the record already has a stored URL or photo, or a new local
        // file was chosen.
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
        String phone = mETLPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            toast("请输入联系电话");
            return;
        }
        // Only the length is checked: 11 characters pass, 14 are rejected.
        if (phone.length() > 13) {
            toast("联系电话格式错误");
            return;
        }
        mStaffInfo.setLxdh(phone);
        String idCard;
        // Outside register mode the ID field is read-only, so the number on the record is used
        // instead of the field text.
        if (mode == MODE_REGISTER) {
            idCard = mETLIdCard.getText().toString();
        } else {
            idCard = mStaffInfo.getSfzh();
        }
        if (TextUtils.isEmpty(idCard)) {
            toast("请输入身份证号");
            return;
        }
        mStaffInfo.setSfzh(idCard);
        // The sex tag is the "1" or "2" key set by onSelectSexEvent or fillDataView.
        String sex = (String) mTLLSex.getTag();
        if (TextUtils.isEmpty(sex)) {
            toast("请选择性别");
            return;
        }
        mStaffInfo.setXb(sex);
        LGTDomicilePlaceBean domiciple = (LGTDomicilePlaceBean) mTLLHukouCounty.getTag();
        if (null == domiciple) {
            toast("请选择户口省县");
            return;
        }
        mStaffInfo.setHksx(domiciple.getCode());
        String hukouAddress = mETLHukouAddress.getText().toString();
        if (TextUtils.isEmpty(hukouAddress)) {
            toast("请输入户口详址");
            return;
        }
        mStaffInfo.setHkxz(hukouAddress);
        // With a dormitory both the house name and its id are stored, and the room only when one
        // is selected; without one the typed address is stored even when empty.
        if (isStaffQuarter) {
            String houseAddress = mTvllAddress.getText().toString();
            if (TextUtils.isEmpty(houseAddress)) {
                toast("请选择员工宿舍");
                return;
            }
            mStaffInfo.setZzdz(houseAddress);
            mStaffInfo.setHouseId(mTvllAddress.getTag().toString());
            String roomId = (String) mTvllAddressRoom.getTag();
            if (!TextUtils.isEmpty(roomId)) {
                mStaffInfo.setRoomId(roomId);
            }
        } else {
            String houseAddress = mETLAddress.getText().toString();
            mStaffInfo.setZzdz(houseAddress);
        }
        // The start date is read from the shown text, which holds only the date part.
        String rzrqstr = mTLLRegisterTime.getText().toString();
        if (TextUtils.isEmpty(rzrqstr)) {
            toast("请选择入职日期");
            return;
        }
        mStaffInfo.setRzrqStr(rzrqstr);
        LGTBaseDataBean nation = (LGTBaseDataBean) mTLLNation.getTag();
        if (null == nation) {
            toast("请选择民族");
            return;
        }
        mStaffInfo.setMz(nation.getCode());
        LGTBaseDataBean maritalStatus = (LGTBaseDataBean) mTLLMaritalStatus.getTag();
        if (null == maritalStatus) {
            toast("请选择婚姻状况");
            return;
        }
        mStaffInfo.setHyzk(maritalStatus.getCode());

        // Person type is stored as the plain string tag set by handler_checkintype_select or
        // fillDataView.
        String personType = (String) mTLLType.getTag();
        if (TextUtils.isEmpty(personType)) {
            toast("请选择人员类别");
            return;
        }
        mStaffInfo.setRylb(personType);
        LGTBaseDataBean addressType = (LGTBaseDataBean) mTLLAddressType.getTag();
        if (null == addressType) {
            toast("请选择住所类别");
            return;
        }
        mStaffInfo.setZslb(addressType.getCode());
        LGTBaseDataBean zzsy = (LGTBaseDataBean) mTLLJzsy.getTag();
        if (null == zzsy) {
            toast("请选择居住事由");
            return;
        }
        mStaffInfo.setZzsy(zzsy.getCode());
        LGTBaseDataBean zzmm = (LGTBaseDataBean) mTLLZzmm.getTag();
        if (null == zzmm) {
            toast("请选择政治面貌");
            return;
        }
        mStaffInfo.setZzmm(zzmm.getCode());
        LGTBaseDataBean cszy = (LGTBaseDataBean) mTLLCszy.getTag();
        if (null == cszy) {
            toast("请选择从事职业");
            return;
        }
        mStaffInfo.setCszy(cszy.getCode());
        LGTBaseDataBean whcd = (LGTBaseDataBean) mTllWhcd.getTag();
        if (null == whcd) {
            toast("请选择文化程度");
            return;
        }
        mStaffInfo.setWhcd(whcd.getCode());
        // sfqyss records the dormitory choice as "1" or "0" next to the house and room ids.
        if (isStaffQuarter) {
            mStaffInfo.setSfqyss("1");
        } else {
            mStaffInfo.setSfqyss("0");
        }

        request2Apply(SHZT_TONGGUO);
    }

    /**
     * Shows the loading dialog, sets the review status and queues the work on one background
     * thread; the dialog is closed later by registerHandler or RegisterThread.
     */
    public void request2Apply(String shzt) {
        LoadDialog.show(this);
        mStaffInfo.setShzt(shzt);
        // A single-thread executor runs its tasks in the order submitted, so the upload finishes
        // before RegisterThread reads uploadImaID.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        // The upload is queued only for a newly chosen photo; without one, RegisterThread sends
        // the record using its existing photo data.
        if (!TextUtils.isEmpty(photoPath)) {
            UploadImageThread uploadImageThread = new UploadImageThread();
            try {
                //把图片进行压缩
                Bitmap bitmap = ReadImgToBinary.revitionImageSize(photoPath);
                // Creates the app's storage folder before the compressed file is written to the
                // temp path.
                File dir = new File(Constant.SDCARD_BASE_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The compressed bytes are written to a fixed temp file, which is what gets
                // uploaded.
                uploadImageThread.mFile = BitmapUtils.bytesToImageFile(ReadImgToBinary.bitmapBytes(bitmap, 20 * 1024), Constant.SDCARD_PIC_PATH_TEMP);

            } catch (IOException e) {
                e.printStackTrace();
            }
            executorService.execute(uploadImageThread);
        }

        // Queued after the upload so it sees the upload's result.
        executorService.execute(new RegisterThread());
        // shutdown lets the queued tasks finish and lets the thread end afterwards.
        executorService.shutdown();
    }

    //获取员工详情

    private void queryStaffInfo() {

        // The record is fetched by the id passed in; the approval-check mode uses a different
        // request code.
        Map<String, String> map = new HashMap<>();
        map.put("id", mStaffInfo.getId());
        String appId = "014018";
        if (mode == MODE_CHECK) {
            appId = "014054";
        }
        // The enterprise picked on the list (去关联) is not stored yet: it goes out with the approval.
        final String eid = mStaffInfo.getEid();
        LoadDialog.show(this);
        startNetworkRequest(appId, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                String result;
                switch (msg.what) {
                    case 200:
                        result = data.getString("result");
                        Type type = new TypeToken<StaffInfo>() {
                        }.getType();
                        // A null parse, such as an empty result, is treated as a missing person
                        // and leaves the form empty.
                        StaffInfo staffInfo = stringToJsonObject(result, type);
                        if (staffInfo == null) {
                            toast("该人员不存在，请重试");
                        } else {
                            mStaffInfo = staffInfo;
                            if (TextUtils.isEmpty(mStaffInfo.getEid())) {
                                mStaffInfo.setEid(eid);
                            }
                            // 无户口省县时取身份证号前6位
                            if (TextUtils.isEmpty(mStaffInfo.getHksx())) {
                                if (!TextUtils.isEmpty(mStaffInfo.getSfzh())) {
                                    // For an 18-character ID number, characters 0 to 5 become the
                                    // county code that fillDataView looks up.
                                    mStaffInfo.setHksx(mStaffInfo.getSfzh().substring(0, 6));
                                }
                            }
                            // Fills the form only after the fresh record is in place.
                            fillDataView();
                        }
                        break;
                    case 300:
                        result = data.getString("msg");
                        toast(result);
                        break;
                }
            }
        });
    }
    //查询企业住宿舍

    private void queryQuarterList() {
        // Runs from onCreate without a loading dialog; the list is needed only when the dormitory
        // picker is tapped.
        Map<String, String> map = new HashMap<>();
        map.put("eid", mUnitDetail.getId());
        startNetworkRequest("014023", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String result;
                switch (msg.what) {
                    case 200:
                        result = data.getString("result");
                        Type type = new TypeToken<List<StaffQuarterInfo>>() {
                        }.getType();
                        staffQuarterInfoList = stringToJsonObject(result, type);
                        // A null parse becomes an empty list, so the picker then reports that no
                        // dormitories exist instead of still loading.
                        if (null == staffQuarterInfoList) {
                            staffQuarterInfoList = new ArrayList<>();
                        }
                        break;
                    case 300:
                        result = data.getString("msg");
                        toast(result);
                        break;
                }
            }
        });
    }
    //查询宿舍房间列表

    private void queryQuarterRoomList(String houseId) {
        // Loads the house's detail and opens a room dialog for curClickView, which
        // handler_select_staff_quarter_room set to the room row.
        LoadDialog.show(this);
        Map<String, String> map = new HashMap<>();
        map.put("id", houseId);
        startNetworkRequest("014016", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                String result;
                switch (msg.what) {
                    case 200:
                        result = data.getString("result");
                        Type type = new TypeToken<StaffQuarterDetail>() {
                        }.getType();
                        StaffQuarterDetail quarterDetail = stringToJsonObject(result, type);
                        if (null != quarterDetail) {
                            // A house whose room list is null or empty shows a message and opens
                            // no dialog.
                            if (quarterDetail.getRooms() != null && quarterDetail.getRooms().size() > 0) {
                                staffQuarterRoomList = quarterDetail.getRooms();
                                showingDialog = DialogUtil.showStaffQuarterRoomListDialog(StaffRegisteCheckActivity.this, "请选择文化程度", staffQuarterRoomList);
                            } else {
                                toast("该宿舍暂无房间");
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fetches the whole household-county list with no filter and caches it in the local database
     * so later fillDataView lookups find it.
     */
    private void queryHKSXData() {
        Map<String, String> map = new HashMap<>();
        startNetworkRequest("007003", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String result;
                switch (msg.what) {
                    case 200:
                        result = data.getString("result");
                        Type type = new TypeToken<List<LGTDomicilePlaceBean>>() {
                        }.getType();
                        List<LGTDomicilePlaceBean> tempList = stringToJsonObject(result, type);
                        try {
                            // The return leaves handleMessage, so nothing is saved and the county
                            // row stays empty.
                            if (null == tempList) {
                                toast("暂无户口省县数据");
                                return;
                            }
                            // Saving first means the next fillDataView finds the county locally
                            // without a request.
                            BaseApplication.getInstance().initDb().saveAll(tempList);
                            // Only while no picker row has been tapped is the county matched
                            // against the record's code.
                            if (null == curClickView) {
                                for (LGTDomicilePlaceBean itemData : tempList) {
                                    if (TextUtils.equals(itemData.getCode(), mStaffInfo.getHksx())) {
                                        mTLLHukouCounty.setTag(itemData);
                                        mTLLHukouCounty.setText(itemData.getName());
                                        break;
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
     * Fetches one code list by type, caches it in typeMaps, then either sets the row from the
     * record (curClickView null) or opens the picker dialog for the tapped row.
     */
    private void queryBaseTypeData(final String typeStr) {
        Map<String, String> map = new HashMap<>();
        map.put("type", typeStr);
        startNetworkRequest("0000001", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String result;
                switch (msg.what) {
                    case 200:
                        result = data.getString("result");
                        Type type = new TypeToken<List<LGTBaseDataBean>>() {
                        }.getType();
                        List<LGTBaseDataBean> tempList = stringToJsonObject(result, type);
                        // Stored before the null check, so a null reply is cached as null and the
                        // next lookup fetches the list again.
                        typeMaps.put(typeStr, tempList);
                        if (null == tempList) {
                            break;
                        }
                        switch (typeStr) {
                            case "mz":
                                if (null == curClickView) {
                                    for (LGTBaseDataBean itemData : tempList) {
                                        if (TextUtils.equals(itemData.getCode(), mStaffInfo.getMz())) {
                                            mTLLNation.setTag(itemData);
                                            mTLLNation.setText(itemData.getName());
                                            break;
                                        }
                                    }
                                } else {
                                    showingDialog = DialogUtil.showListDialog(mContext, "请选择民族", tempList);
                                }
                                break;
                            case "hyzk":
                                if (null == curClickView) {
                                    for (LGTBaseDataBean itemData : tempList) {
                                        if (TextUtils.equals(itemData.getCode(), mStaffInfo.getHyzk())) {
                                            mTLLMaritalStatus.setTag(itemData);
                                            mTLLMaritalStatus.setText(itemData.getName());
                                            break;
                                        }
                                    }
                                } else {
                                    showingDialog = DialogUtil.showListDialog(mContext, "请选择婚姻状况", tempList);
                                }
                                break;
                            case "zslb":
                                if (null == curClickView) {
                                    for (LGTBaseDataBean itemData : tempList) {
                                        // Same defaults as fillDataView: register mode picks "25"
                                        // or "34" by isStaffQuarter, other modes match the
                                        // record's zslb.
                                        if (mode == MODE_REGISTER) {
                                            if (TextUtils.equals(itemData.getCode(), isStaffQuarter ? "25" : "34")) {
                                                mTLLAddressType.setTag(itemData);
                                                mTLLAddressType.setText(itemData.getName());
                                                break;
                                            }
                                        } else {
                                            if (TextUtils.equals(itemData.getCode(), mStaffInfo.getZslb())) {
                                                mTLLAddressType.setTag(itemData);
                                                mTLLAddressType.setText(itemData.getName());
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    showingDialog = DialogUtil.showListDialog(mContext, "请选择住所类别", tempList);
                                }
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Same flow as queryBaseTypeData for the residence reason, political status, occupation and
     * education lists, using another request code.
     */
    private void queryBaseTypeData2(final String typeStr) {
        Map<String, String> map = new HashMap<>();
        map.put("type", typeStr);
        startNetworkRequest("007001", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String result;
                switch (msg.what) {
                    case 200:
                        result = data.getString("result");
                        Type type = new TypeToken<List<LGTBaseDataBean>>() {
                        }.getType();
                        List<LGTBaseDataBean> tempList = stringToJsonObject(result, type);
                        // As in queryBaseTypeData, a null reply is cached too and triggers a new
                        // fetch on the next lookup.
                        typeMaps.put(typeStr, tempList);
                        if (null == tempList) {
                            break;
                        }
                        switch (typeStr) {
                            case "zzsy":
                                if (null == curClickView) {
                                    for (LGTBaseDataBean itemData : tempList) {
                                        if (TextUtils.equals(itemData.getCode(), mStaffInfo.getZzsy())) {
                                            mTLLJzsy.setTag(itemData);
                                            mTLLJzsy.setText(itemData.getName());
                                            break;
                                        }
                                    }
                                } else {
                                    showingDialog = DialogUtil.showListDialog(mContext, "请选择居住事由", tempList);
                                }
                                break;
                            case "zzmm":
                                if (null == curClickView) {
                                    for (LGTBaseDataBean itemData : tempList) {
                                        if (TextUtils.equals(itemData.getCode(), mStaffInfo.getZzmm())) {
                                            mTLLZzmm.setTag(itemData);
                                            mTLLZzmm.setText(itemData.getName());
                                            break;
                                        }
                                    }
                                } else {
                                    showingDialog = DialogUtil.showListDialog(mContext, "请选择政治面貌", tempList);
                                }
                                break;
                            case "cszy":
                                if (null == curClickView) {
                                    for (LGTBaseDataBean itemData : tempList) {
                                        if (TextUtils.equals(itemData.getCode(), mStaffInfo.getCszy())) {
                                            mTLLCszy.setTag(itemData);
                                            mTLLCszy.setText(itemData.getName());
                                            break;
                                        }
                                    }
                                } else {
                                    showingDialog = DialogUtil.showListDialog(mContext, "请选择从事职业", tempList);
                                }
                                break;
                            case "whcd":
                                if (null == curClickView) {
                                    for (LGTBaseDataBean itemData : tempList) {
                                        if (TextUtils.equals(itemData.getCode(), mStaffInfo.getWhcd())) {
                                            mTllWhcd.setTag(itemData);
                                            mTllWhcd.setText(itemData.getName());
                                            break;
                                        }
                                    }
                                } else {
                                    showingDialog = DialogUtil.showListDialog(mContext, "请选择文化程度", tempList);
                                }
                                break;
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Code 1 is the camera request with all three permissions, code 0 the album request with
        // the two storage permissions.
        if (requestCode == 1) {
            // The camera opens only if every requested permission was granted in this callback;
            // fewer than 3 shows the denial message.
            if (perms.size() == perssioms.length) {
                onTakingPictureEvent();
                popupWindow.dismiss();
            } else {
                toast("权限被禁止，请授权后重试");
            }
        } else if (requestCode == 0) {
            // Storage permission granted: the album picker starts under request code 6 and the
            // popup closes.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 6); // 从系统相册选择
            popupWindow.dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both codes show a message and leave the popup open for another try.
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == 1) {
            toast("权限被禁止，请授权后重试");
        } else if (requestCode == 0) {
            toast("存储权限被禁止，无法获取相册图片");
        }
    }

    // 拍照/相册选择弹窗
    private PopupWindow popupWindow;

    private View screenView;

    /**
     * Builds the photo source popup once, from initView. Its buttons start the camera, album or
     * device screen after permission checks, and closing it restores the window's full brightness.
     */
    private void initPopupWindow() {

        LayoutInflater mLayoutInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.window_media_select, null);
        // The final true makes the popup focusable, so it takes touches while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        Button cameraPhoto = (Button) contentView.findViewById(R.id.btn_media_camera_photo);
        Button album = (Button) contentView.findViewById(R.id.btn_media_album);
        Button cancel = (Button) contentView.findViewById(R.id.btn_media_cancle);
        // The device button and its divider appear only when the unit's flag equals "1"; the photo
        // comes back under request code 8.
        if (TextUtils.equals("1", mUnitDetail.getQykqktbz())) {
            Button device = (Button) contentView.findViewById(R.id.btn_device);
            device.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line_device).setVisibility(View.VISIBLE);
            device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(StaffRegisteCheckActivity.this, PhotoFromDeciceActivity.class);
                    intent.putExtra("eId", mUnitDetail.getId());
                    startActivityForResult(intent, 8);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });

        cameraPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With permissions already held the camera starts at once; otherwise request code
                // 1 asks and onPermissionsGranted resumes.
                if (EasyPermissions.hasPermissions(StaffRegisteCheckActivity.this, perssioms)) {
                    onTakingPictureEvent();
                    popupWindow.dismiss();
                } else {
                    EasyPermissions.requestPermissions(StaffRegisteCheckActivity.this, "请授权使用相机和存储功能以便使用", 1, perssioms);
                }
            }
        });

        album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The album needs only the storage permissions and uses request code 0 when they
                // are missing.
                if (EasyPermissions.hasPermissions(StaffRegisteCheckActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 6); // 从系统相册选择
                    popupWindow.dismiss();
                } else {
                    EasyPermissions.requestPermissions(StaffRegisteCheckActivity.this, "请授权使用存储功能以便使用", 0, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });

        // Undoes the dimming set in onShowPopupWindowEvent whenever the popup closes, whichever
        // button closed it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;// 设置本身透明度
                getWindow().setAttributes(lp);

            }
        });
    }

    public void onShowPopupWindowEvent(View view) {

        // 0x000000 has alpha zero as ARGB, so the popup background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window while the popup is open; the dismiss listener puts it back to 1.0.
        lp.alpha = 0.4f; //0.0-1.0
        getWindow().setAttributes(lp);

        // Anchored to screenView at the bottom of the screen with no offset.
        popupWindow.showAtLocation(screenView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Opens the custom camera; its photo path is read in onActivityResult's case 19.
     */
    private void onTakingPictureEvent() {
        //拍照过程
        PhotoCameraActivity.navToCamera(this);
    }


    /**
     * Runs on the request2Apply executor. It uploads mFile and, when the reply status is "200" and
     * the result parses, stores the file id in uploadImaID for RegisterThread.
     */
    class UploadImageThread implements Runnable {
        public File mFile;

        @Override
        public void run() {
            try {
                RequestBase requestBase = new RequestBase();
                Map<String, String> map = createRequestMap("0000011", requestBase);
                // The upload uses the same post URL as other requests, with a request map built
                // for its own request code.
                String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), map, mFile);
                JSONObject jsonResult = new JSONObject(result);
                String content = jsonResult.getString("result");
                // Any status other than "200" leaves uploadImaID unchanged.
                if ("200".equals(jsonResult.getString("status"))) {
                    Type type = new TypeToken<FileDetail>() {
                    }.getType();
                    FileDetail fileDetail = BaseActivity.stringToJsonObject(content, type);
                    if (fileDetail != null) {
                        uploadImaID = fileDetail.getId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Written by UploadImageThread and read by RegisterThread on the same executor thread.
     */
    String uploadImaID;

    /**
     * Sends mStaffInfo with the current appId and passes the raw reply to registerHandler through
     * handlerCallback.
     */
    class RegisterThread implements Runnable {
        @Override
        public void run() {
            // No file id plus a new local photo means the upload failed, so the post is dropped
            // and the user is asked to submit again.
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
                // A successful upload links the new file to the record by its id.
                mStaffInfo.setFileId(uploadImaID);
            }
            StringBuilder parameter = createRequestParameter(appId, mStaffInfo);
            String resultStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
            // handlerCallback turns the reply into a message for registerHandler, which shows the
            // text and finishes on success.
            handlerCallback(registerHandler, resultStr);
        }
    }
}
