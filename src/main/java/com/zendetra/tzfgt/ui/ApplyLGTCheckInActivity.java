/*
 * Runs a nine-page form that registers a person's check-in to a room of a house, copies a
 * declaration into a new check-in, or shows an existing record for change or viewing, and sends
 * the result to the server. getIntentData sets the mode flags and builds checkInBean, and initView
 * creates the pages and asks the server (007041) for the person's co-residents.
 * onWindowFocusChanged then fills the pages once. Picker buttons share currentView and
 * typeDataMap: each result is written into currentView and, for coded values, stored in the map
 * under its type key, which onSaveEvent reads back. onSaveEvent validates page by page, builds an
 * LGTJsonBean, and runs the portrait upload and then the submit on one background thread;
 * applyAuditHandler reports the reply and closes the screen on success.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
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
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import cn.qqtheme.framework.picker.DatePicker;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.intsig.idcardscan.sdk.ResultData;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.ApplyDetail;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.LGTCompanyWithPeopleBean;
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;
import com.zendetra.tzfgt.entity.LGTJsonBean;
import com.zendetra.tzfgt.entity.LgtPeopleTogether;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.SidContent;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.AuditStatusEnums;
import com.zendetra.tzfgt.enums.PoliceOrgEnum;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.LGTCheckInFragmentPagerAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.fragment.ApplyLGTCheckIn1Fragment;
import com.zendetra.tzfgt.ui.fragment.ApplyLGTCheckIn2Fragment;
import com.zendetra.tzfgt.ui.fragment.ApplyLGTCheckIn3Fragment;
import com.zendetra.tzfgt.ui.fragment.ApplyLGTCheckIn4Fragment;
import com.zendetra.tzfgt.ui.fragment.ApplyLGTCheckIn5Fragment;
import com.zendetra.tzfgt.ui.fragment.ApplyLGTCheckIn6Fragment;
import com.zendetra.tzfgt.ui.fragment.ApplyLGTCheckIn7Fragment;
import com.zendetra.tzfgt.ui.fragment.ApplyLGTCheckIn8Fragment;
import com.zendetra.tzfgt.ui.fragment.ApplyLGTCheckIn9Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTBaseFragment;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.DataHolder;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SoftKeyBoardListener;
import com.zendetra.tzfgt.utils.TextUtils;
import com.zendetra.tzfgt.view.custom_camera.camera.PhotoCameraActivity;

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
 * The mode flags read once in getIntentData (isAddOperation, isAddOperationWithData,
 * isCheckOperation, isLookOperation) decide which pages are editable, whether co-residents are
 * reconciled, and which submit path onSaveEvent takes.
 */
public class ApplyLGTCheckInActivity extends BaseActivity {

    /**
     * Intent extra keys read by getIntentData. The submit mode is read separately, under the key
     * "mode".
     */
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";
    public static final String ROOM_DETAIL = "ROOM_DETAIL";
    public static final String ID_CARD = "ID_CARD";
    public static final String ID_CARD_PATH = "ID_CARD_PATH";
    public static final String PEOPLE_PATH = "PEOPLE_PATH";
    public static final String SCAN_DATA = "SCAN_DATA";
    public static final String NAME = "NAME";
    public static final String PHONE_NUM = "PHONE_NUM";
    /**
     * The four OPERATION_ keys are boolean extras. A missing key reads as false, so an intent with
     * none of them leaves every mode flag off.
     */
    public static final String OPERATION_ADD = "OPERATION_ADD";
    public static final String OPERATION_ADD_WITH_DATA = "OPERATION_ADD_WITH_DATA";
    public static final String OPERATION_CHECK = "OPERATION_CHECK";
    public static final String OPERATION_LOOK = "OPERATION_LOOK";
    public static final String DATA_KID_LPTLIST = "LPT_LIST";
    public static final String DATA_COMPANY_LFPPTLIST = "LFPPT_LIST";
    public static final String COMPARE_DATA = "COMPARE_DATA";
    public final static String CHECK_IN_ID = "FROM_CHECK_IN";
    public final static String CHECK_IN_DATA = "CHECK_IN_DATA";

    private boolean isAddOperation;
    //是否是登记复制进入页面
    private boolean isAddOperationWithData;
    private boolean isLookOperation;
    private boolean isCheckOperation;
    private String idCard;
    private String idCardPath;
    private String phoneNum;
    private String name;
    private String checkInId;
    private HouseDetail houseDetail;
    /**
     * 选择该房屋的房间信息
     */
    private RoomDetail roomDetail;
    /**
     * Picker results keyed by type. onSaveEvent reads mz, hksx, hyzk, whcd, zzmm, zzsy, zzcs, pcs,
     * jwh and cszy as required entries and stops with a toast when one is missing; jsdj and hyqk
     * are optional and go out as empty strings. The same map is handed to the page fragments when
     * they are filled.
     */
    private Map<String, Object> typeDataMap = new HashMap<>();
    /**
     * The nine page-indicator dots, added in page order by initPointView, so a dot's index equals
     * its page index.
     */
    private List<ImageView> pointList = new ArrayList<>();
    /**
     * Children list returned by LGTKidListActivity (request 3). When it is non-empty, onSaveEvent
     * sends it instead of checkInBean's own list.
     */
    private List<LgtPeopleTogether> lptList;
    /**
     * Co-residents from the copied declaration, from the server reply (007041) or as confirmed in
     * CompanyListDialog. In add modes, onSaveEvent takes entry 0 and entry 1 for the id, example
     * id and default profession of page indices 7 and 8.
     */
    private List<LGTCompanyWithPeopleBean> companyWithPeopleList;
    private ViewPager myViewPager;
    private List<LGTBaseFragment> fragmentList;
    /**
     * Page index, 7 or 8, parsed from the tag of the relation field that opened the relation
     * picker. Request 11 uses it to choose which co-resident page receives the legality answer.
     */
    private int currentFragment;
    private LGTCheckInFragmentPagerAdapter adapter;
    /**
     * Organisation code of the house. getOrgId reads it and needs it to be non-null.
     */
    private String orgCode;
    /**
     * Target field of the open picker or dialog. Each picker handler overwrites it before opening,
     * and each result is written to whichever view was set last, so only one picker can be pending
     * at a time.
     */
    private TextView currentView;
    /**
     * Set by onShowYesNoDialogEvent when the yes/no dialog was opened from the legality field of
     * page index 7 or 8. At most one of the two is true.
     */
    private boolean isCheckIsLegal1, isCheckIsLegal2;
    private Activity mContext;
    /**
     * 拍照或相册图片设置框
     */
    private PopupWindow popupWindow;
    /**
     * Local path of a card picture, set by results 5 and 7 when the current picture view is tagged
     * "card".
     */
    private String cardPicPath = "";
    /**
     * Portrait to upload on save. It holds a file path from the camera, album, crop or scan
     * results, or the base64 photo string copied from a declaration. An empty value means no new
     * portrait, and picking a history portrait empties it again.
     */
    private String peoplePicPath = "";
    /**
     * 图片选择窗口
     */
    private View screenView;
    /**
     * 当前的图片选择框
     */
    private ImageView currentPicView;

    /**
     * Lets onWindowFocusChanged fill the pages only on the first focus gain, so later focus
     * changes do not overwrite what the user typed.
     */
    private boolean hadFillData = false;
    /**
     * Read by onCheckKidEvent in modes other than look and add. While it is false, the child list
     * opens read-only.
     */
    private boolean hadChangeData = false;
    /**
     * Set true by camera results and false by album picks.
     */
    private boolean deletePic = false;
    /**
     * File id of the portrait to submit. It is set by UploadImageThread after a successful upload,
     * or by a history pick (request 124). ApplyLiuDongAuditThread reads it on the same executor,
     * after the upload task.
     */
    private String uploadImaID;
    /**
     * Chooses the submit path of a declaration: 0 sends lgtJsonBean, 1 sends applyDetail.
     */
    private int applyMode;
    /**
     * Fills pages 7 and 8 from checkInBean's saved co-residents, once, after the delay set in
     * initView.
     */
    private Handler defaultLFPTHandler;

    /**
     * Dialog where the user confirms which server co-residents to keep. showCompanyList2 builds
     * it.
     */
    CompanyListDialog companyListDialog;
    /**
     * Card-scan data. It is either passed in under SCAN_DATA or built from a scan (request 112),
     * and both onWindowFocusChanged and result 112 copy it into page 0.
     */
    private SidContent sidContent;

    /**
     * Declaration copied in through DataHolder in add-with-data mode, and null otherwise. When it
     * is present, the save either sends its id with the check-in (007110) or, in MODE_BENDI, posts
     * the declaration itself.
     */
    private ApplyDetail applyDetail;
    /**
     * 核查的随户人员数据
     */
    private List<LGTCompanyWithPeopleBean> checkCompanyWithPeopleList;
    /**
     * Record shown and saved. Add mode builds it from the extras, add-with-data may swap in the
     * declaration's record, and check and look modes receive it under CHECK_IN_DATA. onSaveEvent
     * reads it without a null check, so it must be set in every saving mode.
     */
    private LGTCheckInBean checkInBean;
    /**
     * Portrait picked from history (request 124). Its presence alone satisfies the portrait check
     * in onSaveEvent.
     */
    FileDetail mHistoryHeaderPic;
    /**
     * Loads server images into the portrait view from Constant.getHTTP_FILE_URL() followed by a
     * relative path taken from the record.
     */
    private ImageLoader mImageLoader = new ImageLoader(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lifecycle order matters: the extras are read before any view work so that initView sees
        // the mode flags.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_check_in);
        // Registers this screen with the application's activity list.
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // getIntentData must run before initView, which reads the mode flags, idCardPath and
        // checkInBean that it sets.
        getIntentData();
        initView();
    }

    /**
     * Reads the extras into fields and, in add modes, builds the record to show; check and look
     * modes keep the record passed in.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras every flag stays false and checkInBean stays null. The screen then acts
        // as none of the modes, and saving needs a record.
        if (bundle == null) {
            return;
        }
        // onSaveEvent compares applyMode with PeopleApplyActivity.MODE_LIUDONG and MODE_BENDI. A
        // missing "mode" extra reads as 0.
        applyMode = bundle.getInt("mode");
        isAddOperation = bundle.getBoolean(OPERATION_ADD);
        isAddOperationWithData = bundle.getBoolean(OPERATION_ADD_WITH_DATA);
        isCheckOperation = bundle.getBoolean(OPERATION_CHECK);
        isLookOperation = bundle.getBoolean(OPERATION_LOOK, false);
        roomDetail = (RoomDetail) bundle.getSerializable(ROOM_DETAIL);
        houseDetail = (HouseDetail) bundle.getSerializable(HOUSE_DETAIL);
        idCard = bundle.getString(ID_CARD);
        idCardPath = bundle.getString(ID_CARD_PATH);
        sidContent = (SidContent) bundle.getSerializable(SCAN_DATA);
        name = bundle.getString(NAME);
        phoneNum = bundle.getString(PHONE_NUM);
        checkInId = bundle.getString(CHECK_IN_ID);
        // Check and look modes show the record passed in. Add mode replaces it below.
        checkInBean = (LGTCheckInBean) bundle.getSerializable(CHECK_IN_DATA);
        // Add mode starts a fresh record from the name, phone and idCard extras; setSfzh receives
        // the idCard extra.
        if (isAddOperation) {
            checkInBean = new LGTCheckInBean();
            checkInBean.setXm(name);
            checkInBean.setLxdh(phoneNum);
            checkInBean.setSfzh(idCard);
            if (isAddOperationWithData) {
                // The copied declaration supplies the whole record through getLpw. When getLpw is
                // null, the fresh bean is kept and only its photo fields and zzmm come from the
                // declaration.
                applyDetail = (ApplyDetail) DataHolder.getInstance().retrieve("people_apply_detail");
                if (applyDetail != null) {
                    if (applyDetail.getLpw() != null) {
                        checkInBean = applyDetail.getLpw();
                    }
                    // File id, URL and thumbnail of the declaration's photo. onWindowFocusChanged
                    // uses the thumbnail or URL to show the portrait, and a stored URL satisfies
                    // the add-mode portrait rule in onSaveEvent.
                    checkInBean.setFileId(applyDetail.getPhotoFileId());
                    checkInBean.setUrl(applyDetail.getPhotoUrl());
                    checkInBean.setThumbNailPath(applyDetail.getPhotoThumbUrl());
                    // zzmm is overwritten only when the declaration has a value, so an empty one
                    // keeps what getLpw carried.
                    if (!TextUtils.isEmpty(applyDetail.getZzmm())) {
                        checkInBean.setZzmm(applyDetail.getZzmm());
                    }
                }
                // The card image and the portrait arrive as base64 strings stored under these
                // DataHolder keys. initView decodes both with BitmapUtils.base64ToBitmap.
                idCardPath = (String) DataHolder.getInstance().retrieve("people_apply_idcard_image");
                // The null guard covers a record that getLpw might leave unset; the photo string
                // is only stored on an existing bean.
                if (checkInBean != null) {
                    checkInBean.setPhoto((String) DataHolder.getInstance().retrieve("people_apply_people_image"));
                }
                String lptJson = bundle.getString(DATA_KID_LPTLIST);
                // An empty extra or the literal text "null" means there is no list. Only other
                // values are parsed as JSON.
                if (!TextUtils.isEmpty(lptJson) && !TextUtils.equals("null", lptJson)) {
                    List<LgtPeopleTogether> list = (List<LgtPeopleTogether>) stringToJsonObject(lptJson, new TypeToken<List<LgtPeopleTogether>>() {
                    }.getType());
                    if (checkInBean != null) {
                        checkInBean.setLptList(list);
                    }
                }
                String lfppJson = bundle.getString(DATA_COMPANY_LFPPTLIST);
                if (!TextUtils.isEmpty(lfppJson) && !TextUtils.equals("null", lfppJson)) {
                    List<LGTCompanyWithPeopleBean> list2 = (List<LGTCompanyWithPeopleBean>) stringToJsonObject(lfppJson, new TypeToken<List<LGTCompanyWithPeopleBean>>() {
                    }.getType());
                    if (checkInBean != null) {
                        checkInBean.setLfppList(list2);
                    }
                    // Also becomes the working co-resident list, so onSaveEvent can pair pages 7
                    // and 8 with it until the server reply of getCompanyPeopleData replaces it.
                    companyWithPeopleList = list2;
                }
            }
        }
        // orgCode stays null when there is no house, and getOrgId cannot run then.
        if (houseDetail != null) {
            orgCode = houseDetail.getOrgCode();
        }
    }

    /**
     * Builds the dialogs, the media popup and the nine pages, schedules the saved co-resident fill
     * and the server fetch, and applies look-mode limits. Each page is created here exactly once
     * and is reached later through adapter.getItem by index.
     */
    private void initView() {
        // Check mode relabels the operation button. onPicWatchEvent allows history selection only
        // while the label is "保存", so check mode cannot select.
        if (isCheckOperation) {
            ((TextView) findViewById(R.id.tv_operation)).setText("变更");
        }
        // Portrait and card strip, hidden while the soft keyboard is up.
        final RelativeLayout picView = (RelativeLayout) findViewById(R.id.ll_pic);
        initTitle("流管通登记");
        createYesOrNoDialog();
        createSelectSexDialog();
        createHasOrNoDialog();
        initPopupWindow();
        myViewPager = (ViewPager) findViewById(R.id.vp_fragment);
        screenView = findViewById(R.id.screenView);
        myViewPager.setOnPageChangeListener(new MyPagerChangeListener());
        fragmentList = new ArrayList<>();
        fragmentList.add(new ApplyLGTCheckIn1Fragment());
        fragmentList.add(new ApplyLGTCheckIn2Fragment());
        fragmentList.add(new ApplyLGTCheckIn3Fragment());
        fragmentList.add(new ApplyLGTCheckIn4Fragment());
        fragmentList.add(new ApplyLGTCheckIn5Fragment());
        fragmentList.add(new ApplyLGTCheckIn6Fragment());
        fragmentList.add(new ApplyLGTCheckIn7Fragment());
        // Both branches add the same two co-resident pages at indices 7 and 8. Only add-with-data
        // also shows the copied card image and portrait.
        if (isAddOperation && isAddOperationWithData) {
            fragmentList.add(new ApplyLGTCheckIn8Fragment());
            fragmentList.add(new ApplyLGTCheckIn9Fragment());
            // idCardPath holds the base64 card image from DataHolder at this point, not a file
            // path.
            if (StringUtils.isNotBlank(idCardPath)) {
                ImageView ivCard = (ImageView) findViewById(R.id.iv_card);
                ivCard.setScaleType(ImageView.ScaleType.FIT_XY);
                ivCard.setImageBitmap(BitmapUtils.base64ToBitmap(idCardPath));
                ViewGroup.LayoutParams params = ivCard.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                ivCard.setLayoutParams(params);
            }
            if (checkInBean != null && StringUtils.isNotBlank(checkInBean.getPhoto())) {
                // Setting peoplePicPath to the base64 photo makes onSaveEvent upload it. Because
                // it then equals checkInBean.getPhoto(), the save takes the base64 branch instead
                // of reading a file.
                peoplePicPath = checkInBean.getPhoto();
                ImageView ivPeople = (ImageView) findViewById(R.id.iv_people);
                ivPeople.setScaleType(ImageView.ScaleType.FIT_XY);
                ivPeople.setImageBitmap(BitmapUtils.base64ToBitmap(peoplePicPath));
                ViewGroup.LayoutParams params = ivPeople.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                ivPeople.setLayoutParams(params);
            }
        } else {
            fragmentList.add(new ApplyLGTCheckIn8Fragment());
            fragmentList.add(new ApplyLGTCheckIn9Fragment());
        }
        // The handler reads adapter only when its message arrives, and adapter is assigned further
        // down in this method, before that can happen.
        defaultLFPTHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 39321) {
                    if (checkInBean != null && checkInBean.getLfppList() != null) {
                        for (int i = 0; i < checkInBean.getLfppList().size(); i++) {
                            // Saved entry i goes to page i + 7: entry 0 to the first co-resident
                            // page and entry 1 to the second. The instanceof checks pick the
                            // matching fragment type.
                            LGTBaseFragment fragment = (LGTBaseFragment) adapter.getItem(i + 7);
                            if (fragment instanceof ApplyLGTCheckIn9Fragment) {
                                ApplyLGTCheckIn9Fragment fragment2 = (ApplyLGTCheckIn9Fragment) fragment;
                                LGTCompanyWithPeopleBean bean = checkInBean.getLfppList().get(i);
                                fragment2.fillCompanyPeopleData(bean, houseDetail == null ? null : houseDetail.getAddress());
                            } else if (fragment instanceof ApplyLGTCheckIn8Fragment) {
                                ApplyLGTCheckIn8Fragment fragment2 = (ApplyLGTCheckIn8Fragment) fragment;
                                LGTCompanyWithPeopleBean bean = checkInBean.getLfppList().get(i);
                                fragment2.fillCompanyPeopleData(bean, houseDetail == null ? null : houseDetail.getAddress());
                            }
                        }
                    }
                }
            }
        };
        // Fires once, 2000 ms later, and does anything only if checkInBean holds saved
        // co-residents at that moment.
        defaultLFPTHandler.sendEmptyMessageDelayed(39321, 2000);
        adapter = new LGTCheckInFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        myViewPager.setAdapter(adapter);
        myViewPager.setCurrentItem(0);
        // With nine pages, a limit of 9 keeps every page alive, so the fragments onSaveEvent reads
        // through adapter.getItem keep their entered values while the user swipes.
        myViewPager.setOffscreenPageLimit(9);
        initPointView();
        // The dots are reset and then dot 0 is highlighted to match page 0. Both steps need
        // initPointView to have collected all nine dots first.
        resetPointView();
        pointList.get(0).setBackgroundResource(R.drawable.icon_point_select);
        // Hides the photo strip while the soft keyboard is shown and brings it back when it hides.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                picView.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                picView.setVisibility(View.VISIBLE);
            }
        });
        // Co-residents are fetched in every mode except look mode entered with copied data, where
        // both flags are set.
        if (!isLookOperation || !isAddOperationWithData) {
            getCompanyPeopleData();
        }
        // Look mode removes the scan and save controls entirely.
        if (isLookOperation) {
            findViewById(R.id.tv_id_card_scan).setVisibility(View.GONE);
            findViewById(R.id.tv_operation).setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server (007041) for the co-residents of this person in this house and room. The
     * outcome reaches comoanyDiaHandler 500 ms after the reply.
     */
    private void getCompanyPeopleData() {
        Map<String, String> requestDatas = new HashMap<>();
        // The idCard extra wins. Otherwise the record's number is sent, so checkInBean must be set
        // whenever the extra is blank.
        if (StringUtils.isNotBlank(idCard)) {
            requestDatas.put("idCard", idCard);
        } else {
            requestDatas.put("idCard", checkInBean.getSfzh());
        }
        // House and room ids are added only when known; the request goes out without them
        // otherwise.
        if (houseDetail != null) {
            requestDatas.put("houseId", houseDetail.getId());
        }
        if (roomDetail != null) {
            requestDatas.put("roomId", roomDetail.getId());
        }
        LoadDialog.show(mContext);
        startNetworkRequest("007041", requestDatas, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                // The loading dialog is dismissed for any reply status, but only status 200 is
                // processed further.
                LoadDialog.dismiss();
                if (msg.what == 200) {
                    String json = bundle.getString("result");
                    companyWithPeopleList = (List<LGTCompanyWithPeopleBean>) stringToJsonObject(json, new TypeToken<List<LGTCompanyWithPeopleBean>>() {
                    }.getType());
                    // A non-empty list triggers the reconcile step (what 0) in add modes only. An
                    // empty or unparsable list clears pages 7 and 8 (what 1) in every mode.
                    if (ObjectUtil.isNotEmpty(companyWithPeopleList)) {
                        if (isAddOperation) {
                            comoanyDiaHandler.sendEmptyMessageDelayed(0, 500);
                        }
                    } else {
                        comoanyDiaHandler.sendEmptyMessageDelayed(1, 500);
                    }
                }
            }
        });
    }
    /**
     * What 0 reconciles the saved co-residents with the server list, then either fills pages 7 and
     * 8 directly or asks through CompanyListDialog. What 1 empties and locks both pages.
     */
    public Handler comoanyDiaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadDialog.dismiss();
                    // Copies remark, relation and legality from saved entries onto server entries
                    // with the same id card, so earlier choices survive into the new list.
                    if (checkInBean != null && checkInBean.getLfppList() != null && companyWithPeopleList != null) {
                        for (LGTCompanyWithPeopleBean databaseBean : checkInBean.getLfppList()) {
                            for (LGTCompanyWithPeopleBean returnBean : companyWithPeopleList) {
                                if (TextUtils.equals(databaseBean.getIdCard(), returnBean.getIdCard())) {
                                    returnBean.setRemark(databaseBean.getRemark());
                                    returnBean.setRealtion(databaseBean.getRealtion());
                                    returnBean.setIsLegal(databaseBean.getIsLegal());
                                }
                            }
                        }
                    }
                    // A missing saved list with a non-empty server list, different sizes, or more
                    // than two entries all open the dialog. Only equal sizes of at most two, with
                    // every saved id card found, skip it. Example: saved [A, B] and server [B, A]
                    // fill the pages directly in server order B, A; saved [A, B] and server [A, C]
                    // open the dialog because B is missing.
                    if (checkInBean.getLfppList() != null && checkInBean.getLfppList().size() > 0) {
                        if (companyWithPeopleList != null && companyWithPeopleList.size() > 0) {
                            if (companyWithPeopleList.size() != checkInBean.getLfppList().size()) {
                                showCompanyList2();
                            } else {
                                if (companyWithPeopleList.size() <= 2) {
                                    boolean isHava = false;
                                    for (LGTCompanyWithPeopleBean databaseBean : checkInBean.getLfppList()) {
                                        boolean isFind = false;
                                        for (LGTCompanyWithPeopleBean returnBean : companyWithPeopleList) {
                                            if (TextUtils.equals(databaseBean.getIdCard(), returnBean.getIdCard())) {
                                                returnBean.setRemark(databaseBean.getRemark());
                                                returnBean.setRealtion(databaseBean.getRealtion());
                                                returnBean.setIsLegal(databaseBean.getIsLegal());
                                                isFind = true;
                                            }
                                        }
                                        if (!isFind) {
                                            isHava = false;
                                            break;
                                        } else {
                                            isHava = true;
                                        }
                                    }
                                    // isHava ends true only when every saved entry was found,
                                    // because the loop breaks with false at the first one that is
                                    // missing.
                                    if (isHava) {
                                        checkCompanyWithPeopleList = companyWithPeopleList;
                                        // Without a dialog, the merged server list becomes the
                                        // check list and the pages are filled without moving the
                                        // pager.
                                        fillCompanyData2UI(false);
                                    } else {
                                        showCompanyList2();
                                    }
                                } else {
                                    showCompanyList2();
                                }

                            }
                        }
                    } else if (companyWithPeopleList != null && companyWithPeopleList.size() > 0) {
                        showCompanyList2();
                    }
                    break;
                //没有数据 清空界面
                case 1:
                    ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).clearView();
                    ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(false);
                    ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).clearView();
                    ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(false);
                    break;
            }
        }
    };

    /**
     * Builds the camera, album and cancel choices for a picture. The album leads to request 6 and
     * then crop request 7, and the camera goes through PhotoCameraActivity.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.window_media_select, null);
        // A focusable popup as wide as the screen, so taps outside reach it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Button btnPhoto = (Button) view.findViewById(R.id.btn_media_camera_photo);
        Button btnAlbum = (Button) view.findViewById(R.id.btn_media_album);
        Button btnCancel = (Button) view.findViewById(R.id.btn_media_cancle);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTakingPictureEvent();
                popupWindow.dismiss();
            }
        });
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Album pick, answered under request 6, which resolves the file path and sends it
                // on to cropping.
                startActivityForResult(intent, 6);
                popupWindow.dismiss();
            }
        });
        // onShowPopupWindowEvent dims the window to alpha 0.4 before showing the popup, and this
        // listener undoes that however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复透明度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Takes the first nine children of ll_point as the dots, so the layout must hold at least nine
     * children.
     */
    private void initPointView() {
        LinearLayout llPoint = (LinearLayout) findViewById(R.id.ll_point);
        for (int i = 0; i < 9; i++) {
            ImageView iv = (ImageView) llPoint.getChildAt(i);
            pointList.add(iv);
        }
    }

    /**
     * Marks all nine dots unselected; callers then select exactly one.
     */
    private void resetPointView() {
        for (int i = 0; i < 9; i++) {
            pointList.get(i).setBackgroundResource(R.drawable.icon_point_un_select);
        }
    }

    /**
     * Pushes checkInBean into every page. The thumbnail is preferred over the full URL for the
     * portrait. Page indices 0 to 6 get the record and typeDataMap; index 3 also gets house and
     * room, and the house's station and committee when a house is present.
     */
    private void fillCheckInData() {
        if (checkInBean != null) {
            ImageView iv = (ImageView) findViewById(R.id.iv_people);
            if (StringUtils.isNotBlank(checkInBean.getThumbNailPath())) {
                mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + checkInBean.getThumbNailPath(), iv, mContext, true, true);
            } else if (!TextUtils.isEmpty(checkInBean.getUrl())){
                mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + checkInBean.getUrl(), iv, mContext, true, true);
            }
            ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).setCheckInDataAndShow(checkInBean, typeDataMap);
            ((ApplyLGTCheckIn2Fragment) adapter.getItem(1)).setCheckInDataAndShow(checkInBean, typeDataMap);
            ((ApplyLGTCheckIn3Fragment) adapter.getItem(2)).setCheckInDataAndShow(checkInBean, typeDataMap);
            ((ApplyLGTCheckIn4Fragment) adapter.getItem(3)).setCheckInDataAndShow(checkInBean, houseDetail, roomDetail, typeDataMap, "");
            if (houseDetail != null) {
                ((ApplyLGTCheckIn4Fragment) adapter.getItem(3)).setHouseDetailPCSAndJWH(houseDetail, typeDataMap);
            }
            ((ApplyLGTCheckIn5Fragment) adapter.getItem(4)).setCheckInDataAndShow(checkInBean, typeDataMap);
            ((ApplyLGTCheckIn6Fragment) adapter.getItem(5)).setCheckInDataAndShow(checkInBean, typeDataMap);
            ((ApplyLGTCheckIn7Fragment) adapter.getItem(6)).setCheckInDataAndShow(checkInBean, typeDataMap);
            // Saved entry 0 fills page index 7. Entry 1 fills page index 8 only when exactly two
            // entries are saved. Without a house, both pages show "暂无" as the address.
            if (ObjectUtil.isNotEmpty(checkInBean.getLfppList()) && checkInBean.getLfppList().size() != 0) {
                if (houseDetail != null) {
                    ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkInBean.getLfppList().get(0), houseDetail.getAddress());
                } else {
                    ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkInBean.getLfppList().get(0), "暂无");
                }
                if (checkInBean.getLfppList().size() == 2) {
                    if (houseDetail != null) {
                        ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(checkInBean.getLfppList().get(1), houseDetail.getAddress());
                    } else {
                        ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(checkInBean.getLfppList().get(1), "暂无");
                    }
                }
            }
        }
    }

    /**
     * Shows checkCompanyWithPeopleList on pages 7 and 8: entry 0 on page 7, and entry 1 on page 8
     * when there are two or more; otherwise page 8 is cleared and disabled. The list must hold at
     * least one entry. The address is the house address or "暂无".
     */
    private void fillCompanyData2UI(boolean isMove) {
        if (houseDetail == null) {
            if (checkCompanyWithPeopleList.size() > 1) {
                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(true);
                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(0), "暂无");
                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(true);
                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(1), "暂无");
            } else {
                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(true);
                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(0), "暂无");
                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(false);
                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).clearView();
            }
        } else {
            if (checkCompanyWithPeopleList.size() > 1) {
                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(true);
                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(0), houseDetail.getAddress());
                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(true);
                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(1), houseDetail.getAddress());
            } else {
                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(true);
                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(0), houseDetail.getAddress());
                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(false);
                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).clearView();
            }
        }
        // The dialog path passes true, so after confirming the user lands on the first co-resident
        // page. The direct path passes false.
        if (isMove) {
            myViewPager.setCurrentItem(7);
        }
    }

    /**
     * Opens the confirmation dialog over companyWithPeopleList as it stands after
     * comoanyDiaHandler has copied the saved choices onto it.
     */
    private void showCompanyList2() {
        companyListDialog = CompanyListDialog.newInstance((ArrayList<LGTCompanyWithPeopleBean>) companyWithPeopleList);
        // The dialog cannot be cancelled, so the user has to confirm a selection. The confirmed
        // list becomes checkCompanyWithPeopleList, which save validates in check mode, and
        // companyWithPeopleList, which add mode pairs with the pages by position on save.
        companyListDialog.setCancelable(false);
        companyListDialog.setListener(new CompanyListDialog.ConfirmListener() {
            @Override
            public void onConfimr(List<LGTCompanyWithPeopleBean> source) {
                checkCompanyWithPeopleList = source;
                companyWithPeopleList = source;
                fillCompanyData2UI(true);
            }
        });
        companyListDialog.show(getSupportFragmentManager(), "company");
    }

    /**
     * Opens the history portraits for this id number under request 124. Selection is allowed only
     * while the operation button reads "保存" and is visible, which excludes check mode (relabelled)
     * and look mode (hidden).
     */
    public void onPicWatchEvent(View view) {
        Intent intent = new Intent(this, LGTHistoryHeaderPicActivity.class);
        // Without a record, the idCard extra is used as the number.
        if (checkInBean == null) {
            intent.putExtra("sfzh", idCard);
        } else {
            intent.putExtra("sfzh", checkInBean.getSfzh());
        }
        if (((TextView) findViewById(R.id.tv_operation)).getText().toString().equals("保存")
                && findViewById(R.id.tv_operation).getVisibility() == View.VISIBLE) {
            intent.putExtra("can_selected", true);
        } else {
            intent.putExtra("can_selected", false);
        }
        startActivityForResult(intent, 124);
    }

    /**
     * Opens this person's history by id number and name, so it needs checkInBean and refuses with
     * a toast without it.
     */
    public void onLSGJEvent(View view) {
        if (checkInBean == null) {
            toast("数据错误");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, LGTPeopleHistoryActivity.class);
        intent.putExtra("SFZH", checkInBean.getSfzh());
        intent.putExtra("NAME", checkInBean.getXm());
        startActivity(intent);
    }

    /**
     * 识别身份证
     *
     * @param view
     */
    public void onCardScanEvent(View view) {
        // Starts the card scanner under request 112. The extras give it the image folder, frame
        // colours, key and hint, and result 112 reads back the fields, the card image path and the
        // avatar path.
        Intent cameraScan = new Intent(this, ISCardScanActivity.class);
        cameraScan.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
        cameraScan.putExtra("EXTRA_KEY_COLOR_MATCH", 0xFFFF0000);
        cameraScan.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xFF00FF00);
        cameraScan.putExtra("EXTRA_KEY_APP_KEY", "YOUR_APP_KEY");
        cameraScan.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");
        startActivityForResult(cameraScan, 112);
    }

    /**
     * 选择是否
     *
     * @param view
     */
    public void onSelectYesOrNoEvent(View view) {
        // The tapped option carries "0" or "1" in its tag. The field receives matching text and
        // the same tag, so the page can read the choice back.
        String yesOrNo = (String) view.getTag();
        showYesOrNoDialog.dismiss();
        if ("0".equals(yesOrNo)) {
            currentView.setText("否");
            currentView.setTag("0");

            // Answering no shows the remark field on the page whose legality field opened the
            // dialog, because the save then requires a remark.
            if (isCheckIsLegal1) {
                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setNoLegalRemarkVisibility(View.VISIBLE);
            }
            if (isCheckIsLegal2) {
                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setNoLegalRemarkVisibility(View.VISIBLE);
            }
        } else {
            currentView.setText("是");
            currentView.setTag("1");
            // Answering yes hides the remark unless the page's relation is "其他". That relation
            // needs a remark either way, which matches the save rules.
            if (isCheckIsLegal1 && !((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).getRelation().equals("其他")) {
                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setNoLegalRemarkVisibility(View.GONE);
            }
            if (isCheckIsLegal2&& !((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).getRelation().equals("其他")) {
                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setNoLegalRemarkVisibility(View.GONE);
            }
        }

    }

    /**
     * 选择有无
     */
    public void onSelectHasOrNoEvent(View view) {
        // Writes "无" with tag "0" or "有" with tag "1" into the field that opened the dialog.
        String hasOrNo = (String) view.getTag();
        showHasOrNoDialog.dismiss();
        if ("0".equals(hasOrNo)) {
            currentView.setText("无");
            currentView.setTag("0");
        } else {
            currentView.setText("有");
            currentView.setTag("1");
        }
    }

    /**
     * 选择是否合法
     *
     * @param view
     */
    public void onShowYesNoDialogEvent(View view) {
        // Exactly one flag is true when the view is tv_is_legal_1 or tv_is_legal_2, and neither is
        // true for other fields that use the same dialog.
        isCheckIsLegal1 = (view.getId() == R.id.tv_is_legal_1);
        isCheckIsLegal2 = (view.getId() == R.id.tv_is_legal_2);
        showYesOrNoDialog.show();
        // currentView is set after show(), but the dialog's option callbacks only run on a later
        // tap, so they still see this view.
        currentView = (TextView) view;
    }


    /**
     * 选择有无
     */
    public void onShowHasNoDialogEvent(View view) {
        // Opens the has/no dialog for the tapped field; onSelectHasOrNoEvent writes the answer
        // into it.
        showHasOrNoDialog.show();
        currentView = (TextView) view;
    }

    /**
     * 选择性别
     */
    public void onShowSelectSexDialogEvent(View view) {
        // Opens the sex dialog for the tapped field; onSelectSexEvent writes the answer into it.
        showSelectSexDialog.show();
        currentView = (TextView) view;
    }


    /**
     * 选择性别
     */
    public void onSelectSexEvent(View view) {
        // Tag "1" gives "男" with tag "1". Any other tag gives "女" with tag "2".
        String sexString = (String) view.getTag();
        showSelectSexDialog.dismiss();
        if ("1".equals(sexString)) {
            currentView.setText("男");
            currentView.setTag("1");
        } else {
            currentView.setText("女");
            currentView.setTag("2");
        }
    }

    /**
     * 展示选择日期对话框
     */
    public void onShowDateDialogEvent(View view) {
        // Presets the picker from a date already shown. Example: "1990-05-07" gives year 1990,
        // month 5, day 7. Text without "-" opens the picker at its default.
        String time = ((TextView) view).getText().toString();
        if (time.contains("-")) {
            String[] times = time.split("-");
            createDateDialog(Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(times[2]));
        } else {
            createDateDialog();
        }

        datePickerDialog.show();
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                ((TextView) view).setText(year + "-" + month + "-" + day);
                // The text shows the date only, while the tag holds the same date with " 00:00:00"
                // appended.
                view.setTag(year + "-" + month + "-" + day + " 00:00:00");
            }
        });

    }

    /**
     * 展示选择到期日期对话框
     */
    public void onShowDueToDateDialogEvent(View view) {
        // The pick is checked against the check-in date of page index 2 before it is accepted. A
        // rejected pick leaves the field unchanged.
        createDueToDateDialog();
        datePickerDialog.show();
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                ApplyLGTCheckIn3Fragment fragment = (ApplyLGTCheckIn3Fragment) adapter.getItem(2);
                String dataCheckIn = fragment.getCheckInDate();
                // Rejects a due date that isDate1Bigger places before the check-in date, then one
                // on the same day. The same-day case also moves the pager to page index 2.
                if (DateUtil.isDate1Bigger(dataCheckIn, year + "-" + month + "-" + day)) {
                    toast("到期日期不能早于登记日期");
                    return;
                }
                if (DateUtil.isSameDate(dataCheckIn, year + "-" + month + "-" + day)) {
                    toast("到期日期跟登记日期不能同一天");
                    myViewPager.setCurrentItem(2);
                    return;
                }
                ((TextView) view).setText(year + "-" + month + "-" + day);
                view.setTag(year + "-" + month + "-" + day + " 00:00:00");
            }
        });

    }

    /**
     * 选择同住人员关系
     *
     * @param view
     */
    public void onSelectCompanyRelationDataEvent(View view) {
        currentView = (TextView) view;
        // The relation field's tag holds its page index as text, "7" or "8". A tag that is not
        // numeric throws here.
        currentFragment = Integer.parseInt((String) view.getTag());
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectItemTypeDataActivity.class);
        intent.putExtra("TYPE", "lkshgx");
        // Request 11 opens the relation picker with type lkshgx.
        startActivityForResult(intent, 11);
    }

    /**
     * 选择基础数据
     *
     * @param view
     */
    public void onSelectTypeDataEvent(View view) {
        currentView = (TextView) view;
        // The field's tag names the code type to list. The chosen item returns under request 1 and
        // is stored by its own getType.
        String type = (String) view.getTag();
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectItemTypeDataActivity.class);
        intent.putExtra("TYPE", type);
        startActivityForResult(intent, 1);
    }

    /**
     * 选择核准户籍省市县
     *
     * @param view
     */
    public void onSelectPeopleAccountEvent(View view) {
        currentView = (TextView) view;
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectAccountActivity.class);
        // The domicile picker answers under request 2, and the result is stored as hksx.
        startActivityForResult(intent, 2);
    }

    /**
     * 选择子女
     *
     * @param view
     */
    public void onCheckKidEvent(View view) {
        // Sends the children to edit: lptList from an earlier edit when it is set, otherwise the
        // record's list. checkInBean must be set.
        Intent intent = new Intent();
        intent.putExtra("KID_LIST", (Serializable) checkInBean.getLptList());
        if (lptList != null && lptList.size() >= 0) {
            intent.putExtra("KID_LIST", (Serializable) lptList);
        }
        intent.setClass(mContext, LGTKidListActivity.class);
        // OPERATION_LOOK: look mode is always read-only and add modes are always editable; other
        // modes are editable only while hadChangeData is true.
        if (isLookOperation) {
            intent.putExtra("OPERATION_LOOK", true);
        } else {
            if (hadChangeData) {
                intent.putExtra("OPERATION_LOOK", false);
            } else {
                intent.putExtra("OPERATION_LOOK", true);
            }
            if (isAddOperation) {
                intent.putExtra("OPERATION_LOOK", false);
            }
        }
        startActivityForResult(intent, 3);
    }

    /**
     * 选择派出所居委会
     *
     * @param view
     */
    public void onSelectOrgEvent(View view) {
        // Station choices are scoped by the house's org code, and committee choices by the chosen
        // station's getDmzm, so a committee needs a station first.
        if (houseDetail == null) {
            toast("房屋信息错误");
            return;
        }
        String type = (String) view.getTag();
        if ("jwh".equals(type)) {
            if (typeDataMap.get("pcs") == null) {
                toast("请先选择派出所");
                return;
            }
        }
        currentView = (TextView) view;
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectOrgDataActivity.class);
        if (type.equals("pcs")) {
            intent.putExtra("CODE", houseDetail.getOrgCode());
        } else {
            intent.putExtra("CODE", ((LGTBaseDataBean) typeDataMap.get("pcs")).getDmzm());
        }
        intent.putExtra("TYPE", type);
        // Answers under request 4; choosing a station there also clears the committee.
        startActivityForResult(intent, 4);
    }

    /**
     * For "pcs", a four-character orgCode gives "". Any other code has its first six characters
     * looked up in PoliceOrgEnum, so it must be at least six long. Other types return the chosen
     * station's id, which needs a station in typeDataMap.
     */
    private String getOrgId(String orgType) {
        if ("pcs".equals(orgType)) {
            if (orgCode.length() == 4) {
                return "";
            }
            return PoliceOrgEnum.getByKey(orgCode.substring(0, 6)).getValue();
        } else {
            return ((LGTBaseDataBean) typeDataMap.get("pcs")).getId();
        }
    }

    /**
     * Opens the custom camera; onActivityResult reads the photo it returns.
     */
    private void onTakingPictureEvent() {
        PhotoCameraActivity.navToCamera(this);

    }

    /**
     * 拍照或者相册
     *
     * @param view
     */
    public void onShowPopupWindowEvent(View view) {
        // Tag "card" targets the card picture, and any other tag targets the portrait. Results 5
        // and 7 later route on that view's own tag.
        if ("card".equals((String) view.getTag())) {
            currentPicView = (ImageView) findViewById(R.id.iv_card);
        } else {
            currentPicView = (ImageView) findViewById(R.id.iv_people);
        }
        // A fully transparent popup background plus window alpha 0.4 gives the dimmed look, and
        // the dismiss listener restores alpha 1.0.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        popupWindow.showAtLocation(screenView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Validates the pages in order and stops at the first problem with a toast, usually moving the
     * pager to the page concerned. Only when every check passes does it show the loading dialog
     * and queue the upload and submit. It needs checkInBean and houseDetail, and it checks
     * roomDetail itself.
     */
    public void onSaveEvent(View view) throws IOException {
        final LGTJsonBean lgtJsonBean = new LGTJsonBean();
        // Portrait rule: check mode accepts a stored file id and other modes a stored URL. A new
        // photo or a history pick satisfies either.
        if (isCheckOperation) {
            if (TextUtils.isEmpty(checkInBean.getFileId()) && TextUtils.isEmpty(peoplePicPath) && mHistoryHeaderPic == null) {
                toast("请上传人像照");
                return;
            }
        } else {
            if (TextUtils.isEmpty(checkInBean.getUrl()) && TextUtils.isEmpty(peoplePicPath) && mHistoryHeaderPic == null) {
                toast("请上传人像照");
                return;
            }
        }
        // The checkInId extra wins over the record's own example id.
        if (StringUtils.isNotBlank(checkInId)) {
            lgtJsonBean.setExampleId(checkInId);
        } else if (StringUtils.isNotBlank(checkInBean.getExampleId())) {
            lgtJsonBean.setExampleId(checkInBean.getExampleId());
        }
        if (StringUtils.isNotBlank(checkInBean.getZzzh())) {
            lgtJsonBean.setZzzh(checkInBean.getZzzh());
        }
        // The id number on page index 0 must be non-blank and pass IdCardValidator before anything
        // else on the page is read.
        String sfzh = ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).getIdCard();
        if (StringUtils.isBlank(sfzh)) {
            toast("请输入身份证号码");
            myViewPager.setCurrentItem(0);
            return;
        }
        IdCardValidator v = new IdCardValidator();
        if (!v.isValidatedAllIdcard(sfzh)) {
            toast("身份证输入有误");
            return;
        }

        // A lower-case x is sent as X.
        if (sfzh.contains("x")) {
            sfzh = sfzh.replace("x", "X");
        }
        lgtJsonBean.setSfzh(sfzh);
        String name = ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).getName();
        if (StringUtils.isBlank(name)) {
            toast("请输入姓名");
            myViewPager.setCurrentItem(0);
            return;
        } else {
            lgtJsonBean.setXm(name);
        }
        lgtJsonBean.setBm(((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).getAlias());
        // Birthday, sex, ethnicity, domicile, address and phone are all required on page index 0,
        // in this order.
        String birthDay = ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).getBirthDay();
        if (StringUtils.isBlank(birthDay)) {
            myViewPager.setCurrentItem(0);
            toast("请选择出生日期");
            return;
        } else {
            lgtJsonBean.setCsrq(birthDay);
        }
        String sex = ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).getSex();
        if (StringUtils.isBlank(sex)) {
            toast("请选择性别");
            myViewPager.setCurrentItem(0);
            return;
        } else {
            lgtJsonBean.setXb(sex);
        }
        LGTBaseDataBean mz = (LGTBaseDataBean) typeDataMap.get("mz");
        if (mz == null) {
            toast("请选择民族");
            myViewPager.setCurrentItem(0);
            return;
        }
        lgtJsonBean.setMz(mz.getCode());
        // The domicile entry is needed again below, where its name is stripped from the detailed
        // address.
        LGTDomicilePlaceBean hksx = (LGTDomicilePlaceBean) typeDataMap.get("hksx");
        if (hksx == null) {
            toast("请选择户口省县");
            myViewPager.setCurrentItem(0);
            return;
        }
        lgtJsonBean.setHksx(hksx.getCode());

        String accountAddress = ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).getAccountAddress();
        if (StringUtils.isBlank(accountAddress)) {
            toast("请输入户口详址");
            myViewPager.setCurrentItem(0);
            return;
        }

        // Strips the domicile name from the front of the typed address. Example: name "ABC" and
        // address "ABC Road 5" split into "" and " Road 5", two parts, so " Road 5" is sent. When
        // the name ends the address or occurs twice, the split does not give two parts and the
        // address is sent whole.
        if (accountAddress.contains(hksx.getName())) {
            String[] address = accountAddress.split(hksx.getName());
            if (address.length == 2) {
                accountAddress = address[1];
            }
        }
        lgtJsonBean.setHkxz(accountAddress);
        String phone = ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).getPhone();
        if (StringUtils.isBlank(phone)) {
            toast("请输入联系电话");
            myViewPager.setCurrentItem(0);
            return;
        }
        lgtJsonBean.setLxdh(phone);
        // The current address is optional and sent as typed.
        lgtJsonBean.setZzdz(((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).getCurrentAddress());
        // Page index 1 requires marital status, education and political status codes. Its remark
        // is optional.
        LGTBaseDataBean hyzk = (LGTBaseDataBean) typeDataMap.get("hyzk");
        if (hyzk == null) {
            myViewPager.setCurrentItem(1);
            toast("请选择婚姻状况");
            return;
        }
        lgtJsonBean.setHyzk(hyzk.getCode());
        LGTBaseDataBean whcd = (LGTBaseDataBean) typeDataMap.get("whcd");
        if (whcd == null) {
            toast("请选择文化程度");
            myViewPager.setCurrentItem(1);
            return;
        }
        lgtJsonBean.setWhcd(whcd.getCode());
        LGTBaseDataBean zzmm = (LGTBaseDataBean) typeDataMap.get("zzmm");
        if (zzmm == null) {
            toast("请选择政治面貌");
            myViewPager.setCurrentItem(1);
            return;
        }
        lgtJsonBean.setZzmm(zzmm.getCode());
        lgtJsonBean.setBz(((ApplyLGTCheckIn2Fragment) adapter.getItem(1)).getRemark());
        // Both dates come from the tags of the fields on page index 2. The checks run in order:
        // due date present, not before check-in, not on the same day, and not before
        // getTomorrowStr().
        String checkInTime = ((ApplyLGTCheckIn3Fragment) adapter.getItem(2)).getCheckInDateTag();
        String dueToTime = ((ApplyLGTCheckIn3Fragment) adapter.getItem(2)).getDueToDateTag();
        if (StringUtils.isBlank(dueToTime)) {
            toast("请选择到期日期");
            myViewPager.setCurrentItem(2);
            return;
        }
        if (DateUtil.isDate1Bigger(checkInTime, dueToTime)) {
            toast("到期日期不能早于登记日期");
            myViewPager.setCurrentItem(2);
            return;
        }
        if (DateUtil.isSameDate(checkInTime, dueToTime)) {
            toast("到期日期跟登记日期不能同一天");
            myViewPager.setCurrentItem(2);
            return;
        }
        if (DateUtil.isDate1Bigger(getTomorrowStr(), dueToTime)) {
            toast("到期日期不能早于明天");
            myViewPager.setCurrentItem(2);
            return;
        }
        lgtJsonBean.setDjrq(checkInTime);
        lgtJsonBean.setDqrq(dueToTime);
        LGTBaseDataBean zzsy = (LGTBaseDataBean) typeDataMap.get("zzsy");
        if (zzsy == null) {
            toast("请选择居住事由");
            myViewPager.setCurrentItem(2);
            return;
        }
        lgtJsonBean.setZzsy(zzsy.getCode());
        LGTBaseDataBean zzcs = (LGTBaseDataBean) typeDataMap.get("zzcs");
        if (zzcs == null) {
            toast("请选择住所类别");
            myViewPager.setCurrentItem(2);
            return;
        }
        lgtJsonBean.setZzcs(zzcs.getCode());
        // Station and committee are sent by getDmzm rather than by code. Both are required on page
        // index 3.
        LGTBaseDataBean pcs = (LGTBaseDataBean) typeDataMap.get("pcs");
        if (pcs == null) {
            toast("请选择派出所");
            myViewPager.setCurrentItem(3);
            return;
        }
        lgtJsonBean.setPcs(pcs.getDmzm());
        LGTBaseDataBean jwh = (LGTBaseDataBean) typeDataMap.get("jwh");
        if (jwh == null) {
            toast("请选择居委会");
            myViewPager.setCurrentItem(3);
            return;
        }
        lgtJsonBean.setJwh(jwh.getDmzm());

        // House owner id, name and phone go with the record, so houseDetail must not be null here.
        lgtJsonBean.setFzsfzh(houseDetail.getIdCard());
        lgtJsonBean.setFzxm(houseDetail.getHouseOwner());
        lgtJsonBean.setFzlxdh(houseDetail.getOwnerMobile());
        if (roomDetail == null) {
            toast("请选择入住房号");
            myViewPager.setCurrentItem(3);
            return;
        }
        lgtJsonBean.setRzfh(roomDetail.getRoomNum());
        // Profession is required on page index 4. The work unit fields beside it are sent as
        // typed.
        LGTBaseDataBean cszy = (LGTBaseDataBean) typeDataMap.get("cszy");
        if (cszy == null) {
            toast("请选择从事职业");
            myViewPager.setCurrentItem(4);
            return;
        }
        lgtJsonBean.setCszy(cszy.getCode());
        lgtJsonBean.setGzdwfzr(((ApplyLGTCheckIn5Fragment) adapter.getItem(4)).getUnitHead());
        lgtJsonBean.setDwdh(((ApplyLGTCheckIn5Fragment) adapter.getItem(4)).getUnitPhone());
        lgtJsonBean.setGzdz(((ApplyLGTCheckIn5Fragment) adapter.getItem(4)).getUnitAddress());
        lgtJsonBean.setGzcs(((ApplyLGTCheckIn5Fragment) adapter.getItem(4)).getUnit());
        // From here on, optional coded or tagged fields go out as empty strings when unset, never
        // as null.
        LGTBaseDataBean jsdj = (LGTBaseDataBean) typeDataMap.get("jsdj");
        if (jsdj == null) {
            lgtJsonBean.setZcjsdj("");
        } else {
            lgtJsonBean.setZcjsdj(jsdj.getCode());
        }
        String ldhtqk = ((ApplyLGTCheckIn6Fragment) adapter.getItem(5)).getLDHTQK();
        if (StringUtils.isBlank(ldhtqk)) {
            lgtJsonBean.setLdhtqk("");
        } else {
            lgtJsonBean.setLdhtqk(ldhtqk);
        }
        String oldTag = ((ApplyLGTCheckIn6Fragment) adapter.getItem(5)).getOldTag();
        if (StringUtils.isBlank(oldTag)) {
            lgtJsonBean.setYlbx("");
        } else {
            lgtJsonBean.setYlbx(oldTag);
        }
        String medicalTag = ((ApplyLGTCheckIn6Fragment) adapter.getItem(5)).getMedicalTag();
        if (StringUtils.isBlank(medicalTag)) {
            lgtJsonBean.setYilbx("");
        } else {
            lgtJsonBean.setYilbx(medicalTag);
        }
        String unemploymentTag = ((ApplyLGTCheckIn6Fragment) adapter.getItem(5)).getUnemploymentTag();
        if (StringUtils.isBlank(unemploymentTag)) {
            lgtJsonBean.setSybx("");
        } else {
            lgtJsonBean.setSybx(unemploymentTag);
        }
        String occupationalInjuryTag = ((ApplyLGTCheckIn6Fragment) adapter.getItem(5)).getOccupationalInjuryTag();
        if (StringUtils.isBlank(occupationalInjuryTag)) {
            lgtJsonBean.setGsbx("");
        } else {
            lgtJsonBean.setGsbx(occupationalInjuryTag);
        }
        String fertilityTag = ((ApplyLGTCheckIn6Fragment) adapter.getItem(5)).getFertilityTag();
        if (StringUtils.isBlank(fertilityTag)) {
            lgtJsonBean.setSyubx("");
        } else {
            lgtJsonBean.setSyubx(fertilityTag);
        }
        String couplePeerTag = ((ApplyLGTCheckIn7Fragment) adapter.getItem(6)).getCouplePeerTag();
        if (StringUtils.isBlank(couplePeerTag)) {
            lgtJsonBean.setPotx("");
        } else {
            lgtJsonBean.setPotx(couplePeerTag);
        }
        // The counts of boys and girls may be empty or one character. Example: "12" is rejected
        // and the pager moves to page index 6.
        String boyTag = ((ApplyLGTCheckIn7Fragment) adapter.getItem(6)).getBoys();
        if (boyTag.length() > 1) {
            toast("生育男孩数不正确");
            myViewPager.setCurrentItem(6);
            return;
        } else {
            lgtJsonBean.setYsynhs(boyTag);
        }
        String girlTag = ((ApplyLGTCheckIn7Fragment) adapter.getItem(6)).getGirls();
        if (girlTag.length() > 1) {
            toast("生育女孩数不正确");
            myViewPager.setCurrentItem(6);
            return;
        } else {
            lgtJsonBean.setYsynvhs(girlTag);
        }
        LGTBaseDataBean hyqk = (LGTBaseDataBean) typeDataMap.get("hyqk");
        if (hyqk == null) {
            lgtJsonBean.setHybycs("");
        } else {
            lgtJsonBean.setHybycs(hyqk.getCode());
        }
        // The certificate number is sent as typed.
        lgtJsonBean.setHyzjbh(((ApplyLGTCheckIn7Fragment) adapter.getItem(6)).getFertilityNumber());

        // Both co-resident pages are read up front. Which of them is validated and sent depends on
        // the mode checks below.
        LGTCompanyWithPeopleBean cpData1 = ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).getRelationData();
        LGTCompanyWithPeopleBean cpData2 = ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).getRelationData();
        // Copied-data add mode pairs server entry i with page index i + 7 for i of 0 and 1. Any
        // further entries are skipped.
        if (isAddOperation && isAddOperationWithData) {
            if (companyWithPeopleList != null && companyWithPeopleList.size() > 0) {
                for (int i = 0; i < companyWithPeopleList.size(); i++) {
                    if (i == 0) {
                        LGTCompanyWithPeopleBean bean = ((ApplyLGTCheckIn8Fragment) fragmentList.get(i + 7)).getRelationData();
                        if (bean != null) {
                            // Rules for each co-resident: relation required; legality required;
                            // remark required when legality is "0" or the relation is "其他";
                            // otherwise, with legality "1", any remark is cleared. Example:
                            // relation "配偶", legality "1" and remark "abc" is sent with an empty
                            // remark.
                            if (StringUtils.isBlank(bean.getRealtion())) {
                                toast("请选择与同住人员的关系");
                                myViewPager.setCurrentItem(i + 7);
                                return;
                            }
                            if (StringUtils.isBlank(bean.getIsLegal())) {
                                toast("请确认与同住人员关系是否合法？");
                                myViewPager.setCurrentItem(i + 7);
                                return;
                            }
                            if ("0".equals(bean.getIsLegal()) && StringUtils.isBlank(bean.getRemark())) {
                                toast("请输入关系备注");
                                myViewPager.setCurrentItem(i + 7);
                                return;
                            }
                            if (bean.getRealtion().equals("其他") && StringUtils.isBlank(bean.getRemark())) {
                                toast("请输入关系备注");
                                myViewPager.setCurrentItem(i + 7);
                                return;
                            }
                            if (!bean.getRealtion().equals("其他") && "1".equals(bean.getIsLegal())) {
                                bean.setRemark("");
                            }
                            // ID and example ID come from the server list entry at the same
                            // position, not from the page, and so does the profession unless one
                            // was picked on the page. Entry 0 belongs to the page at index 7 and
                            // entry 1 to the page at index 8.
                            bean.setProfessional(StringUtils.defaultIfBlank(bean.getProfessional(), companyWithPeopleList.get(0).getProfessional()));
                            bean.setId(companyWithPeopleList.get(0).getId());
                            bean.setExampleId(companyWithPeopleList.get(0).getExampleId());
                            lgtJsonBean.addCompanyPeopleRelation(bean);
                        }
                    } else if (i == 1) {
                        LGTCompanyWithPeopleBean bean = ((ApplyLGTCheckIn9Fragment) fragmentList.get(i + 7)).getRelationData();
                        if (bean != null) {
                            if (StringUtils.isBlank(bean.getRealtion())) {
                                toast("请选择与同住人员的关系");
                                myViewPager.setCurrentItem(i + 7);
                                return;
                            }
                            if (StringUtils.isBlank(bean.getIsLegal())) {
                                toast("请确认与同住人员关系是否合法？");
                                myViewPager.setCurrentItem(i + 7);
                                return;
                            }
                            if ("0".equals(bean.getIsLegal()) && StringUtils.isBlank(bean.getRemark())) {
                                toast("请输入关系备注");
                                myViewPager.setCurrentItem(i + 7);
                                return;
                            }
                            if (bean.getRealtion().equals("其他") && StringUtils.isBlank(bean.getRemark())) {
                                toast("请输入关系备注");
                                myViewPager.setCurrentItem(i + 7);
                                return;
                            }
                            if (!bean.getRealtion().equals("其他") && "1".equals(bean.getIsLegal())) {
                                bean.setRemark("");
                            }
                            bean.setProfessional(StringUtils.defaultIfBlank(bean.getProfessional(), companyWithPeopleList.get(1).getProfessional()));
                            bean.setId(companyWithPeopleList.get(1).getId());
                            bean.setExampleId(companyWithPeopleList.get(1).getExampleId());
                            lgtJsonBean.addCompanyPeopleRelation(bean);
                        }
                    }
                }
            }
            // The validated relations also go onto the declaration, which MODE_BENDI posts instead
            // of lgtJsonBean.
            applyDetail.setLfppList(lgtJsonBean.getLfppList());
        }
        // In plain add mode (copied data took its relations in the loop above), page 8 is
        // validated and sent only when the server list holds exactly two entries.
        if (isAddOperation && !isAddOperationWithData && ObjectUtil.isNotEmpty(companyWithPeopleList)) {
            // Page index 7 is sent only when its page returns data. Entry 0 of the server list
            // supplies its ids and default profession.
            if (cpData1 != null) {
                if (StringUtils.isBlank(cpData1.getRealtion())) {
                    toast("请选择与同住人员的关系");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if (StringUtils.isBlank(cpData1.getIsLegal())) {
                    toast("请确认与同住人员关系是否合法？");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if ("0".equals(cpData1.getIsLegal()) && StringUtils.isBlank(cpData1.getRemark())) {
                    toast("请输入关系备注");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if (cpData1.getRealtion().equals("其他") && StringUtils.isBlank(cpData1.getRemark())) {
                    toast("请输入关系备注");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if (!cpData1.getRealtion().equals("其他") && "1".equals(cpData1.getIsLegal())) {
                    cpData1.setRemark("");
                }
                cpData1.setProfessional(StringUtils.defaultIfBlank(cpData1.getProfessional(), companyWithPeopleList.get(0).getProfessional()));
                cpData1.setId(companyWithPeopleList.get(0).getId());
                cpData1.setExampleId(companyWithPeopleList.get(0).getExampleId());
                lgtJsonBean.addCompanyPeopleRelation(cpData1);
            }
            if (companyWithPeopleList.size() == 2) {
                if (cpData2 != null) {
                    if (StringUtils.isBlank(cpData2.getRealtion())) {
                        toast("请选择与同住人员的关系");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if (StringUtils.isBlank(cpData2.getIsLegal())) {
                        toast("请确认与同住人员关系是否合法？");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if ("0".equals(cpData2.getIsLegal()) && StringUtils.isBlank(cpData2.getRemark())) {
                        toast("请输入关系备注");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if (cpData2.getRealtion().equals("其他") && StringUtils.isBlank(cpData2.getRemark())) {
                        toast("请输入关系备注");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if (!cpData2.getRealtion().equals("其他") && "1".equals(cpData2.getIsLegal())) {
                        cpData2.setRemark("");
                    }
                    cpData2.setProfessional(StringUtils.defaultIfBlank(cpData2.getProfessional(), companyWithPeopleList.get(1).getProfessional()));
                    cpData2.setId(companyWithPeopleList.get(1).getId());
                    cpData2.setExampleId(companyWithPeopleList.get(1).getExampleId());
                    lgtJsonBean.addCompanyPeopleRelation(cpData2);
                }
            }
        }
        // Check mode pairs the pages with the list the user confirmed or that matched the saved
        // one (checkCompanyWithPeopleList), not with the raw server list.
        if (isCheckOperation && ObjectUtil.isNotEmpty(checkCompanyWithPeopleList)) {
            if (cpData1 != null) {
                if (StringUtils.isBlank(cpData1.getRealtion())) {
                    toast("请选择与同住人员的关系");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if (StringUtils.isBlank(cpData1.getIsLegal())) {
                    toast("请确认与同住人员关系是否合法？");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if ("0".equals(cpData1.getIsLegal()) && StringUtils.isBlank(cpData1.getRemark())) {
                    toast("请输入关系备注");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if (cpData1.getRealtion().equals("其他") && StringUtils.isBlank(cpData1.getRemark())) {
                    toast("请输入关系备注");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if (!cpData1.getRealtion().equals("其他") && "1".equals(cpData1.getIsLegal())) {
                    cpData1.setRemark("");
                }
                cpData1.setProfessional(StringUtils.defaultIfBlank(cpData1.getProfessional(), checkCompanyWithPeopleList.get(0).getProfessional()));
                cpData1.setId(checkCompanyWithPeopleList.get(0).getId());
                cpData1.setExampleId(checkCompanyWithPeopleList.get(0).getExampleId());
                lgtJsonBean.addCompanyPeopleRelation(cpData1);
            }
            if (checkCompanyWithPeopleList.size() == 2) {
                if (cpData2 != null) {
                    if (StringUtils.isBlank(cpData2.getRealtion())) {
                        toast("请选择与同住人员的关系");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if (StringUtils.isBlank(cpData2.getIsLegal())) {
                        toast("请确认与同住人员关系是否合法？");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if ("0".equals(cpData2.getIsLegal()) && StringUtils.isBlank(cpData2.getRemark())) {
                        toast("请输入关系备注");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if (cpData2.getRealtion().equals("其他") && StringUtils.isBlank(cpData2.getRemark())) {
                        toast("请输入关系备注");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if (!cpData2.getRealtion().equals("其他") && "1".equals(cpData2.getIsLegal())) {
                        cpData2.setRemark("");
                    }
                    cpData2.setProfessional(StringUtils.defaultIfBlank(cpData2.getProfessional(), checkCompanyWithPeopleList.get(1).getProfessional()));
                    cpData2.setId(checkCompanyWithPeopleList.get(1).getId());
                    cpData2.setExampleId(checkCompanyWithPeopleList.get(1).getExampleId());
                    lgtJsonBean.addCompanyPeopleRelation(cpData2);
                }
            }
        }

        if (ObjectUtil.isNotEmpty(lptList)) {
            // For a declaration (applyDetail) in MODE_LIUDONG every child record has its ID
            // cleared before sending. The server then receives the children with no IDs attached,
            // so they go out as new entries rather than references to existing rows. Plain add
            // and check modes keep the IDs, as LGTCheckInActivity sends them.
            if (applyDetail != null && applyMode == PeopleApplyActivity.MODE_LIUDONG) {
                for (LgtPeopleTogether bean : lptList) {
                    bean.setId(null);
                }
            }
            // Children from an earlier edit replace the record's children entirely.
            lgtJsonBean.setLptList(lptList);
        } else {
            if (applyDetail != null && applyMode == PeopleApplyActivity.MODE_LIUDONG) {
                if (checkInBean.getLptList() != null) {
                    for (LgtPeopleTogether bean : checkInBean.getLptList()) {
                        bean.setId(null);
                    }
                }
            }
            lgtJsonBean.setLptList(checkInBean.getLptList());
        }
        // House and room ids always go. The record id goes only when the record has one.
        lgtJsonBean.setHouseId(houseDetail.getId());
        lgtJsonBean.setRoomId(roomDetail.getId());
        if (StringUtils.isNotBlank(checkInBean.getId())) {
            lgtJsonBean.setId(checkInBean.getId());
        }
        // applyAuditHandler dismisses this dialog when the submit reports back.
        LoadDialog.show(mContext);
        // The upload and submit steps below run in every saving mode: add, add with copied data
        // and check.
        if (isAddOperation || isCheckOperation) {
            // A single-thread executor runs the queued tasks one after another, so the submit
            // starts only after the upload has finished and set uploadImaID.
            ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
            if (!android.text.TextUtils.isEmpty(peoplePicPath)) {
                UploadImageThread thread = new UploadImageThread();
                Bitmap bitmap = null;
                try {
                    // A file photo is reduced with revitionImageSize and a copied base64 photo is
                    // decoded; either is written to Constant.SDCARD_PIC_PATH_TEMP for upload. The
                    // second argument to bitmapBytes is 20 * 1024 = 20480. An IOException leaves
                    // thread.mFile unset, and the upload task is still queued.
                    if (checkInBean != null && peoplePicPath.equals(checkInBean.getPhoto())) {
                        bitmap = BitmapUtils.base64ToBitmap(peoplePicPath);
                    } else {
                        bitmap = ReadImgToBinary.revitionImageSize(peoplePicPath);
                    }
                    // Creates the base folder before the temp file is written into it.
                    File SaveDir = new File(Constant.SDCARD_BASE_PATH);
                    if (!SaveDir.exists()) {
                        SaveDir.mkdirs();
                    }
                    thread.mFile = BitmapUtils.bytesToImageFile(ReadImgToBinary.bitmapBytes(bitmap, 20 * 1024), Constant.SDCARD_PIC_PATH_TEMP);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mThreadPool.execute(thread);
            } else if (TextUtils.isEmpty(uploadImaID)) {
                // Only the branches with no new portrait reach here; the file id then comes from a
                // history pick or the record.
                lgtJsonBean.setFileId(uploadImaID);
            } else if (!android.text.TextUtils.isEmpty(checkInBean.getFileId())) {
                lgtJsonBean.setFileId(checkInBean.getFileId());
            }
            // A declaration (applyDetail) in MODE_BENDI is posted through ApplyAuditThread. Every
            // other save posts the assembled lgtJsonBean through ApplyLiuDongAuditThread.
            if (applyDetail != null && applyMode == PeopleApplyActivity.MODE_BENDI) {
                mThreadPool.execute(new ApplyAuditThread());
            } else {
                ApplyLiuDongAuditThread thread = new ApplyLiuDongAuditThread();
                thread.setLgtJsonBean(lgtJsonBean);
                mThreadPool.execute(thread);
            }
            // shutdown accepts no new tasks but lets the two queued ones run to the end.
            mThreadPool.shutdown();
        }
    }

    /**
     * Status 200 shows the server message, returns RESULT_OK and closes the screen. Status 300
     * shows the message and keeps the form for another try. The loading dialog closes in both
     * cases.
     */
    Handler applyAuditHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String json = bundle.getString("msg");
                    toast(json);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 300:
                    json = bundle.getString("msg");
                    toast(json);
                    break;
            }
        }
    };

    /**
     * Posts the declaration applyDetail (600102) with checkinType "2" and the THROUGH status,
     * carrying the co-residents and children set on it earlier. It needs a stored user with an id;
     * otherwise, or on any exception, it sends a failure message to applyAuditHandler.
     */
    class ApplyAuditThread implements Runnable {

        public String action;

        @Override
        public void run() {

            try {
                applyDetail.setCheckinType("2");
                applyDetail.setStatus(AuditStatusEnums.THROUGH.getKey());
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                action = "600102";
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    // Location is added only when mLatLng is known.
                    if (mLatLng != null) {
                        applyDetail.setLat(mLatLng.latitude + "");
                        applyDetail.setLng(mLatLng.longitude + "");
                    }
                    StringBuilder builder = createRequestParameter(action, applyDetail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                    handlerCallback(applyAuditHandler, result);
                } else {
                    sendFailMessage(applyAuditHandler, "用户信息错误");
                }

            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(applyAuditHandler, "提交失败，请重试");
            }
        }
    }
    /**
     * Sends the assembled check-in with the portrait file id resolved at run time, after any
     * upload on the same executor.
     */
    class ApplyLiuDongAuditThread implements Runnable {

        LGTJsonBean lgtJsonBean;

        @Override
        public void run() {

            // The uploaded or history id wins. With no id but a pending photo, the upload failed
            // and the submit is refused. With neither, the record's stored file id is sent.
            if (TextUtils.isEmpty(uploadImaID)) {
                if (!TextUtils.isEmpty(peoplePicPath)) {
                    sendFailMessage(applyAuditHandler, "人像照上传失败，请重新提交");
                    return;
                } else if (checkInBean != null) {
                    lgtJsonBean.setFileId(checkInBean.getFileId());
                }
            } else {
                lgtJsonBean.setFileId(uploadImaID);
            }
            // The apply ID links this submission to the record in applyDetail (007110). Plain add
            // and check modes have no declaration and save the check-in itself with 007114, as
            // LGTCheckInActivity does.
            String action = "007114";
            if (applyDetail != null) {
                lgtJsonBean.setIrId(applyDetail.getId());
                action = "007110";
            }
            StringBuilder builder = createRequestParameter(action, lgtJsonBean);
            String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
            LoadDialog.dismiss();
            handlerCallback(applyAuditHandler, result);
        }

        /**
         * Must be called before the task is queued; run reads the bean without a null check.
         */
        public void setLgtJsonBean(final LGTJsonBean lgtJsonBean) {
            this.lgtJsonBean = lgtJsonBean;
        }

    }
    /**
     * Uploads mFile (0000011). Only a reply with status "200" whose result parses to a FileDetail
     * sets uploadImaID. Any other reply or exception leaves it unchanged, and
     * ApplyLiuDongAuditThread then refuses the submit when a photo is pending.
     */
    class UploadImageThread implements Runnable {
        public File mFile;
        @Override
        public void run() {
            try {
                RequestBase requestBase = new RequestBase();
                Map<String, String> mParams = createRequestMap("0000011", requestBase);
                FileDetail mFileDetail;
                String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), mParams, mFile);
                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.getString("result");
                String status = jsonObject.getString("status");
                if ("200".equals(status)) {
                    mFileDetail = (FileDetail) stringToJsonObject(data, new TypeToken<FileDetail>() {
                    }.getType());
                    if (mFileDetail != null) {
                        uploadImaID = mFileDetail.getId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes picker, camera, crop, scan and history results by request code. The pickers answer
     * with result code 1, the media requests with RESULT_OK, and the scan (112) is read whenever
     * it returns data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 11:
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        LGTBaseDataBean baseData = (LGTBaseDataBean) bundle.get("data");
                        String sfzh = ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).getIdCard();
                        // For "配偶", the pick is refused when sexFlag gives the same value for the
                        // registrant's and the co-resident's id numbers, and the field keeps its
                        // old text. Otherwise legality is set to "1" without asking.
                        if (baseData.getName().equals("配偶")) {
                            if (currentFragment == 7) {
                                String idCard = ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).getIdCard();
                                if (StringUtils.isNotBlank(sfzh) && StringUtils.isNotBlank(idCard)) {
                                    if (sexFlag(sfzh) == sexFlag(idCard)) {
                                        toast("同性不能选择配偶关系");
                                        return;
                                    }
                                }
                                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setIsLegal("1");
                            }
                            if (currentFragment == 8) {
                                String idCard = ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).getIdCard();
                                if (StringUtils.isNotBlank(sfzh) && StringUtils.isNotBlank(idCard)) {
                                    if (sexFlag(sfzh) == sexFlag(idCard)) {
                                        toast("同性不能选择配偶关系");
                                        return;
                                    }
                                }
                                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setIsLegal("1");
                            }
                            currentView.setText(baseData.getName());
                        } else {
                            // Other relations ask whether the relation is legal: "是" stores "1"
                            // and "否" stores "0". "其他" shows the remark field with either answer,
                            // since the save requires a remark for it.
                            currentView.setText(baseData.getName());
                            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否合法?").setPositiveButton("是",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (currentFragment == 7) {
                                                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setIsLegal("1");
                                            }
                                            if (currentFragment == 8) {
                                                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setIsLegal("1");
                                            }
                                            if (baseData.getName().equals("其他")) {
                                                if (currentFragment == 7) {
                                                    ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setNoLegalRemarkVisibility(View.VISIBLE);
                                                }
                                                if (currentFragment == 8) {
                                                    ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setNoLegalRemarkVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                    })
                                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (currentFragment == 7) {
                                                ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setIsLegal("0");
                                            }
                                            if (currentFragment == 8) {
                                                ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setIsLegal("0");
                                            }
                                            if (baseData.getName().equals("其他")) {
                                                if (currentFragment == 7) {
                                                    ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setNoLegalRemarkVisibility(View.VISIBLE);
                                                }
                                                if (currentFragment == 8) {
                                                    ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setNoLegalRemarkVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                    })
                                    .show();
                        }

                    }
                }
                break;
            case 1:
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        LGTBaseDataBean baseData = (LGTBaseDataBean) bundle.get("data");
                        currentView.setText(baseData.getName());
                        // A co-resident's profession stays on its page, where getRelationData
                        // reads it. The map's "cszy" is the registrant's own profession.
                        if (currentView.getId() == R.id.tv_other_professional) {
                            currentView.setTag(R.id.tv_other_professional, baseData.getCode());
                        } else {
                            typeDataMap.put(baseData.getType(), baseData);
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        LGTDomicilePlaceBean baseData = (LGTDomicilePlaceBean) bundle.get("data");
                        currentView.setText(baseData.getName());
                        // The domicile choice is kept under hksx; onSaveEvent sends its code and
                        // strips its name from the address.
                        typeDataMap.put("hksx", baseData);
                    }
                }
                break;
            case 3:
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        List<LgtPeopleTogether> list = (List<LgtPeopleTogether>) bundle.get("data");
                        // The edited children replace any earlier edit and are sent on save
                        // instead of the record's list.
                        lptList = list;
                        // In add-with-data mode the edited children also go onto applyDetail,
                        // which MODE_BENDI posts.
                        if (isAddOperation && isAddOperationWithData && applyDetail!=null){
                            applyDetail.setLptList(list);
                        }

                    }
                }
                break;
            case 4:
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        LGTBaseDataBean baseData = (LGTBaseDataBean) bundle.get("data");
                        String type = (String) bundle.get("type");
                        if ("jwh".equals(type)) {
                            typeDataMap.put("jwh", baseData);
                        } else {
                            // A new station makes the old committee invalid, so the committee
                            // entry and its field are both cleared.
                            typeDataMap.put("pcs", baseData);
                            //清空居委会值
                            typeDataMap.put("jwh", null);
                            ApplyLGTCheckIn4Fragment fragment = (ApplyLGTCheckIn4Fragment) adapter.getItem(3);
                            fragment.setNeighborhoodCommittee("");
                        }
                        currentView.setText(baseData.getDmmc());
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    try {
                        // Camera result using the inherited path field. The picture goes to
                        // currentPicView, and its path becomes the card or portrait path depending
                        // on the view's tag.
                        deletePic = true;
                        currentPicView.setScaleType(ImageView.ScaleType.FIT_XY);
                        currentPicView.setImageBitmap(BitmapUtils.amendRotatePhoto(path, mContext));
                        if ("card".equals(currentPicView.getTag())) {
                            cardPicPath = path;
                        } else {
                            peoplePicPath = path;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    try {
                        deletePic = false;
                        Uri uri = data.getData();
                        // Resolves the picked content URI to a file path through the DATA column,
                        // then hands that path to ImageCropActivity under request 7.
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        String imagePath = c.getString(columnIndex);
                        currentPicView.setScaleType(ImageView.ScaleType.FIT_XY);
                        Intent intent = new Intent(this, ImageCropActivity.class);
                        intent.putExtra("path", imagePath);
                        startActivityForResult(intent, 7);
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 7:
                // The crop result routes by the view's tag, the same way as request 5.
                if (data != null && resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");
                    try {
                        currentPicView.setImageBitmap(BitmapUtils.amendRotatePhoto(path, mContext));
                        if ("card".equals(currentPicView.getTag())) {
                            cardPicPath = path;
                        } else {
                            peoplePicPath = path;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 19:
                //自定义相机拍照返回
                if (resultCode == RESULT_OK && data != null) {
                    deletePic = true;
                    // The custom camera always targets the portrait, whatever view opened the
                    // popup.
                    peoplePicPath = data.getStringExtra("result");
                    try {
                        ImageView ivPeople = (ImageView) findViewById(R.id.iv_people);
                        ivPeople.setScaleType(ImageView.ScaleType.FIT_XY);
                        ivPeople.setImageBitmap(BitmapUtils.amendRotatePhoto(peoplePicPath, mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 112:
                if (data != null) {
                    String imagePath = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
                    String avatarPath = data.getStringExtra("EXTRA_KEY_RESULT_AVATAR");
                    ResultData resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
                    System.out.print("");
                    if (resultData != null) {
                        String birthday = resultData.getBirthday();
                        String address = resultData.getAddress();
                        String nation = resultData.getNational();
                        String sexString = resultData.getSex();
                        String iDNumber = resultData.getId();
                        String name = resultData.getName();
                        String personalPicPath = avatarPath;
                        sidContent = new SidContent();
                        if (StringUtils.isNotBlank(birthday)) {
                            // Example: "1990年05月07日" becomes "19900507".
                            String newDate = DateUtil.stringToStr(birthday, "yyyy年MM月dd日", "yyyyMMdd");
                            sidContent.setCsrq(newDate);
                        }
                        sidContent.setHeadPath(personalPicPath);
                        sidContent.setPicString(imagePath);
                        sidContent.setMz(nation);
                        sidContent.setXb(sexString);
                        sidContent.setXm(name);
                        sidContent.setZjhm(iDNumber);
                        sidContent.setZz(address);
                        if (sidContent != null) {
                            ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).fillScanData(sidContent, typeDataMap);
                        }
                        try {
                            ImageView ivPeople = (ImageView) findViewById(R.id.iv_people);
                            ivPeople.setScaleType(ImageView.ScaleType.FIT_XY);
                            ivPeople.setImageBitmap(ReadImgToBinary.revitionImageSize(personalPicPath));
                            ViewGroup.LayoutParams params = ivPeople.getLayoutParams();
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            ivPeople.setLayoutParams(params);
                            // The scanned avatar becomes the portrait that onSaveEvent uploads.
                            peoplePicPath = personalPicPath;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 124:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // A history pick supplies the file id directly, so no upload happens on
                        // save.
                        mHistoryHeaderPic = (FileDetail) data.getSerializableExtra("data");
                        if (mHistoryHeaderPic != null) {
                            //选择了 历史头像
                            uploadImaID = mHistoryHeaderPic.getId();
                            //清空拍照的图片
                            peoplePicPath = "";
                            ImageView ivPeople = (ImageView) findViewById(R.id.iv_people);
                            ivPeople.setScaleType(ImageView.ScaleType.FIT_XY);
                            if (StringUtils.isNotBlank(mHistoryHeaderPic.getUrl())) {
                                mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + mHistoryHeaderPic.getUrl(), ivPeople, mContext, true, true);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the pages on the first focus gain, after onCreate has returned and the pager has its
     * fragments. hadFillData keeps later focus changes from overwriting edits.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Add modes fill from the extras, then the record, then the house. Later calls
            // overwrite earlier ones where they touch the same field.
            if (!isCheckOperation && !isLookOperation) {
                if (!hadFillData) {
                    hadFillData = true;
                    ImageView iv = (ImageView) findViewById(R.id.iv_people);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    // checkInBean is read without a null check here. Add modes always set it, but
                    // a screen with no mode flags also reaches this branch.
                    if (StringUtils.isNotBlank(checkInBean.getThumbNailPath())) {
                        mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + checkInBean.getThumbNailPath(), iv, mContext, true, true);
                    } else if (!TextUtils.isEmpty(checkInBean.getUrl())){
                        mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + checkInBean.getUrl(), iv, mContext, true, true);
                    }

                    if (StringUtils.isNotBlank(idCard)) {
                        ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).setIdCard(idCard);
                        ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).setAccountView(idCard, typeDataMap);
                        //男的是奇数  女的是偶数
                        if (idCard.length() == 15) {
                            // Example: a 15-character number ending in 7 gives 7, which is odd, so
                            // setSex(true). An 18-character number with 4 at index 16 gives 4,
                            // which is even, so setSex(false).
                            int a = idCard.charAt(idCard.length() - 1) - '0';
                            ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).setSex(a % 2 == 0 ? false : true);
                        }
                        if (idCard.length() == 18) {
                            int a = Integer.parseInt(idCard.charAt(16) + "");
                            ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).setSex(a % 2 == 0 ? false : true);
                        }
                    }
                    if (StringUtils.isNotBlank(phoneNum)) {
                        ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).setPhoneNum(phoneNum);
                    }
                    if (StringUtils.isNotBlank(name)) {
                        ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).setName(name);
                    }
                    // Scan data is applied after the extras, so any field that both set ends with
                    // the scan's value.
                    if (sidContent != null) {
                        ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).fillScanData(sidContent, typeDataMap);
                    }
                    if (roomDetail != null) {
                        ((ApplyLGTCheckIn4Fragment) adapter.getItem(3)).setRoomNumView(roomDetail.getRoomNum());
                    }

                    if (checkInBean != null) {
                        fillCheckInData();
                    }
                    if (houseDetail != null) {
                        ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).setAddress(houseDetail.getAddress());
                        ((ApplyLGTCheckIn4Fragment) adapter.getItem(3)).setOwnerNameView(houseDetail.getHouseOwner());
                        ((ApplyLGTCheckIn4Fragment) adapter.getItem(3)).setOwnerPhoneView(houseDetail.getOwnerMobile());
                        ((ApplyLGTCheckIn4Fragment) adapter.getItem(3)).setOwnerIdCardView(houseDetail.getIdCard());
                        ((ApplyLGTCheckIn4Fragment) adapter.getItem(3)).setHouseDetailPCSAndJWH(houseDetail, typeDataMap);
                    }
                }
            } else {
                // Check and look modes fill from the record once, then lock every page, the
                // portrait area and the scan button.
                if (!hadFillData) {
                    hadFillData = true;
                    fillCheckInData();
                    if (isCheckOperation || isLookOperation) {
                        findViewById(R.id.rl_people).setClickable(false);
                        findViewById(R.id.tv_id_card_scan).setClickable(false);
                        ((ApplyLGTCheckIn1Fragment) adapter.getItem(0)).setIsEnable(false);
                        ((ApplyLGTCheckIn2Fragment) adapter.getItem(1)).setIsEnable(false);
                        ((ApplyLGTCheckIn3Fragment) adapter.getItem(2)).setIsEnable(false, null, null);
                        ((ApplyLGTCheckIn4Fragment) adapter.getItem(3)).setIsEnable(false);
                        ((ApplyLGTCheckIn5Fragment) adapter.getItem(4)).setIsEnable(false);
                        ((ApplyLGTCheckIn4Fragment) adapter.getItem(3)).setRoomIsSelect(false);
                        ((ApplyLGTCheckIn6Fragment) adapter.getItem(5)).setIsEnable(false);
                        ((ApplyLGTCheckIn7Fragment) adapter.getItem(6)).setIsEnable(false);
                        ((ApplyLGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(false);
                        ((ApplyLGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(false);
                    }
                }
            }
        }

    }

    /**
     * The tapped row's tag holds its index into houseDetail.getRooms(). An out-of-range index only
     * closes the list.
     */
    public void handler_list_item_select(View view) {
        dialog_show_roomlist.dismiss();
        int position = (Integer) view.getTag();
        if (position >= 0 && position < houseDetail.getRooms().size()) {
            roomDetail = houseDetail.getRooms().get(position);
            ((ApplyLGTCheckIn4Fragment) adapter.getItem(3)).setRoomNumView(roomDetail.getRoomNum());
        }

    }

    public void onSelectRoomEvent(View view) {
        // The room list comes from the house.
        if (houseDetail == null) {
            toast("房屋信息错误");
            return;
        }
        // The chosen row comes back through handler_list_item_select.
        showRoomList(mContext, "请选择房屋", houseDetail.getRooms());
    }

    /**
     * Both back paths ask before leaving. "否" keeps the form as it is.
     */
    @Override
    public void handler_back(View view) {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否返回到上一界面?").setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否返回到上一界面?").setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    /**
     * 获取同住人员信息
     *
     * @param newCompanyWithPeopleList 本地数据
     * @param companyWithPeopleList 服务器来源
     */
    private List<LGTCompanyWithPeopleBean> getCompanyWithPeopleData(List<LGTCompanyWithPeopleBean> newCompanyWithPeopleList, List<LGTCompanyWithPeopleBean> companyWithPeopleList) {
        // Merges saved choices onto the server list. An empty local list returns the server list
        // itself, and an empty server list returns null. With one or two local entries, every
        // server entry is kept in server order, and those with a matching id card take the local
        // remark, relation and legality. Example: local [A] and server [A, C] give [A with local
        // choices, C]. With three or more local entries the result is an empty list.
        List<LGTCompanyWithPeopleBean> list = new ArrayList<>();
        if (ObjectUtil.isEmpty(newCompanyWithPeopleList)) {
            return companyWithPeopleList;
        }
        if (ObjectUtil.isEmpty(companyWithPeopleList)) {
            return null;
        }
        if (newCompanyWithPeopleList.size() == 1) {
            LGTCompanyWithPeopleBean oldBean = newCompanyWithPeopleList.get(0);
            for (LGTCompanyWithPeopleBean newBean : companyWithPeopleList) {
                if (newBean.getIdCard().equals(oldBean.getIdCard())) {
                    newBean.setRemark(oldBean.getRemark());
                    newBean.setRealtion(oldBean.getRealtion());
                    newBean.setIsLegal(oldBean.getIsLegal());
                    list.add(newBean);
                } else {
                    list.add(newBean);
                }
            }
        }
        if (newCompanyWithPeopleList.size() == 2) {
            for (LGTCompanyWithPeopleBean newBean : companyWithPeopleList) {
                boolean isHava = false;
                for (LGTCompanyWithPeopleBean oldBean : newCompanyWithPeopleList) {
                    if (oldBean.getIdCard().equals(newBean.getIdCard())) {
                        newBean.setRemark(oldBean.getRemark());
                        newBean.setRealtion(oldBean.getRealtion());
                        newBean.setIsLegal(oldBean.getIsLegal());
                        list.add(newBean);
                        isHava = true;
                    }
                }
                if (!isHava) {
                    list.add(newBean);
                }
            }
        }
        return list;
    }

    /**
     * Keeps the dots in step with the pager: every page change clears all nine and selects the one
     * at the new position.
     */
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            resetPointView();
            pointList.get(position).setBackgroundResource(R.drawable.icon_point_select);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }
}
