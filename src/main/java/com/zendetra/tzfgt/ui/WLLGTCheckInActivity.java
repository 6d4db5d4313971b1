/*
 * Runs a nine-page form that registers one person in a room of a house, or shows and then changes
 * an existing registration. Each page is a fragment in a ViewPager, and most picker screens return
 * through onActivityResult, which writes the chosen value into the TextView held in currentView
 * and, for coded choices, into typeDataMap. The pages are filled once, on the first window focus,
 * from the intent extras or the saved record. onSaveEvent then checks the fields in page order and
 * builds an LGTJsonBean. On one single-thread executor it queues the portrait upload ahead of the
 * save request, and the outcome reaches checkInHandler on the main thread.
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
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.LGTCompanyWithPeopleBean;
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;
import com.zendetra.tzfgt.entity.LGTJsonBean;
import com.zendetra.tzfgt.entity.LgtPeopleTogether;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.PoliceOrgEnum;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.LGTCheckInFragmentPagerAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.fragment.LGTBaseFragment;
import com.zendetra.tzfgt.ui.fragment.WLLGTCheckIn1Fragment;
import com.zendetra.tzfgt.ui.fragment.WLLGTCheckIn2Fragment;
import com.zendetra.tzfgt.ui.fragment.WLLGTCheckIn3Fragment;
import com.zendetra.tzfgt.ui.fragment.WLLGTCheckIn4Fragment;
import com.zendetra.tzfgt.ui.fragment.WLLGTCheckIn5Fragment;
import com.zendetra.tzfgt.ui.fragment.WLLGTCheckIn6Fragment;
import com.zendetra.tzfgt.ui.fragment.WLLGTCheckIn7Fragment;
import com.zendetra.tzfgt.ui.fragment.WLLGTCheckIn8Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn9Fragment;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SoftKeyBoardListener;
import com.zendetra.tzfgt.utils.TextUtils;
import com.zendetra.tzfgt.view.custom_camera.camera.PhotoCameraActivity;
import com.zendetra.tzfgt.view.custom_camera.util.FileUtil;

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
 * 登记界面
 */

public class WLLGTCheckInActivity extends BaseActivity {

    /**
     * Keys for the intent extras read in getIntentData. OPERATION_LOOK is not read here;
     * onCheckKidEvent writes it into the intent for the kid list screen.
     */
    public static final String CHECK_IN_DATA = "CHECK_IN_DATA";
    public static final String ROOM_DETAIL = "ROOM_DETAIL";
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";
    public static final String ID_CARD = "ID_CARD";
    public static final String NAME = "NAME";
    public static final String PHONE_NUM = "PHONE_NUM";
    public static final String SCAN_DATA = "SCAN_DATA";
    public static final String OPERATION_ADD = "OPERATION_ADD";
    public static final String OPERATION_LOOK = "OPERATION_LOOK";
    public static final String OPERATION_CHECK = "OPERATION_CHECK";

    /**
     * Hosts the nine fragment pages. Validation in onSaveEvent moves it to the page that holds a
     * missing or bad field, using indexes 0 to 8.
     */
    private ViewPager myViewPager;

    /**
     * The activity itself, kept for building intents and dialogs inside anonymous listeners.
     */
    private Activity mContext;
    /**
     * Photo source menu with camera, album and cancel buttons, built once in initPopupWindow and
     * shown by onShowPopupWindowEvent.
     */
    private PopupWindow popupWindow;
    /**
     * Anchor view for showing the popup at the bottom of the screen.
     */
    private View screenView;
    /**
     * The TextView that the most recent picker or dialog was opened from. Results from
     * onActivityResult and the choice dialogs write their text and tag into it, so it must be set
     * before the picker starts.
     */
    private TextView currentView;
    /**
     * Target image view for the next album or crop result. Its tag "card" sends the result path to
     * cardPicPath; any other tag sends it to peoplePicPath.
     */
    private ImageView currentPicView;

    /**
     * The nine page indicator dots, taken from the children of ll_point in initPointView and
     * indexed like the pager pages.
     */
    private List<ImageView> pointList = new ArrayList<>();
    /**
     * Fragments in page order. adapter.getItem(n) is cast back to the concrete page class all
     * through this file, so the order here must match those casts.
     */
    private List<LGTBaseFragment> fragmentList;
    private LGTCheckInFragmentPagerAdapter adapter;
    /**
     * Co-residents taken from the saved record in getCompanyPeopleData. Entry 0 feeds page 8 and
     * entry 1 feeds page 9.
     */
    private List<LGTCompanyWithPeopleBean> companyWithPeopleList;
    /**
     * Coded choices keyed by type code. Besides the picker codes it holds "hksx" for the household
     * place and "pcs"/"jwh" for the station and committee. The fragments' fill methods receive
     * this same map, so they can store the values they show.
     */
    private Map<String, Object> typeDataMap = new HashMap<>();

    /**
     * Record being shown or edited. In add mode getIntentData replaces it with a new bean that
     * carries only the ID number and name.
     */
    private LGTCheckInBean checkInData;
    private RoomDetail roomDetail;
    private HouseDetail houseDetail;
    /**
     * House organisation code, set only when a HouseDetail was passed in. getOrgId reads it.
     */
    private String orgCode;

    /**
     * Local file path of the ID card image; it stays empty until a card image is picked or
     * cropped.
     */
    private String cardPicPath = "";    // 身份证头像路径
    /**
     * Local file path of the portrait. A non-empty value makes onSaveEvent upload it, and makes
     * CheckInThread refuse to save when that upload gave no file id.
     */
    private String peoplePicPath = "";  // 现场照路径

    /**
     * True when the caller asked to add a new registration. It picks the fill path in
     * onWindowFocusChanged and turns on the add-mode relation checks.
     */
    private boolean isAddOperation;
    /**
     * Defaults to true when the extras lack OPERATION_CHECK. It locks all pages after the first
     * fill and relaxes the portrait check to accept an existing file id.
     */
    private boolean isCheckOperation;
    /**
     * Set by onShowYesNoDialogEvent when the legality field of page 8 opened the dialog, so
     * onSelectYesOrNoEvent knows which remark field to show or hide.
     */
    private boolean isCheckIsLegal1;
    /**
     * Same as isCheckIsLegal1, but for the legality field of page 9.
     */
    private boolean isCheckIsLegal2;
    /**
     * Guards the one-time page fill in onWindowFocusChanged, because focus can be gained many
     * times.
     */
    private boolean hadFillData = false;
    /**
     * Set once changeData unlocks the form. After that the kid list opens editable instead of
     * read-only.
     */
    private boolean hadChangeData = false;
    /**
     * True when the portrait path is a file made by this screen's camera flow. After a successful
     * save, that file is deleted; album picks clear the flag so the gallery file is kept.
     */
    private boolean deletePic = false;

    /**
     * Co-residents after changeData merged the saved relations into them. The change-mode relation
     * checks in onSaveEvent read this list.
     */
    private List<LGTCompanyWithPeopleBean> checkCompanyWithPeopleList;

    /**
     * Accompanying children returned by the kid list screen. When it is not empty it replaces the
     * record's own list at save time.
     */
    private List<LgtPeopleTogether> lptList;

    /**
     * ID number, name and phone from the intent. In add mode they are written into page 1 on first
     * focus.
     */
    private String idCard;
    private String name;
    private String phoneNum;
    /**
     * File id from a successful portrait upload. The upload task writes it and CheckInThread reads
     * it. Both tasks run in order on the same single-thread executor, so the upload finishes
     * first.
     */
    String uploadImaID;
    private ImageLoader mImageLoader = new ImageLoader(this);
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * may touch views and finish the activity.
     */
    Handler checkInHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case 200:
                    // Only a camera-made portrait is removed after the save. Album or crop paths
                    // leave deletePic false and keep their files.
                    if (deletePic && !TextUtils.isEmpty(peoplePicPath)) {
                        deleteImageFile(peoplePicPath);
                    }
                    toast("保存成功");
                    // Result code 1 tells the caller that a record was saved.
                    setResult(1, null);
                    finish();
                    break;
                case 300:
                    // A failure message carries its text under the "msg" key of the message data.
                    String errorStr = b.getString("msg");
                    toast(errorStr);
                    break;
            }
        }
    };
    /**
     * Which relation page (7 or 8) started the relation picker, parsed from the tag of the clicked
     * view in onSelectCompanyRelationDataEvent. Result case 11 uses it to reach the right
     * fragment.
     */
    private int currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wl_lgt_check_in);
        // Registers the activity with the application-wide list kept by BaseApplication.
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // Must run before initView, which reads isCheckOperation to decide the save button label.
        getIntentData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes: 1 coded type pick, 2 household place, 3 kid list, 4 station or committee,
        // 5 camera photo, 6 album pick, 7 crop, 11 co-resident relation, plus the custom camera's
        // own code. Pickers reply with result code 1; the photo flows use RESULT_OK.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        LGTBaseDataBean baseDataBean = (LGTBaseDataBean) bundle.get("data");
                        currentView.setText(baseDataBean.getName());
                        // The picked bean is stored under its own type code ("mz", "hyzk", "cszy"
                        // and so on). onSaveEvent reads these keys back, and a missing key means
                        // the field was never chosen. A co-resident's profession stays on its
                        // page instead, where getRelationData reads it, because "cszy" is the
                        // registrant's own.
                        if (currentView.getId() == R.id.tv_other_professional) {
                            // The code is stored as a keyed tag on the view itself, under the
                            // view's own id as the key.
                            currentView.setTag(R.id.tv_other_professional, baseDataBean.getCode());
                        } else {
                            typeDataMap.put(baseDataBean.getType(), baseDataBean);
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        LGTDomicilePlaceBean domicilePlaceBean = (LGTDomicilePlaceBean) bundle.get("data");
                        currentView.setText(domicilePlaceBean.getName());
                        typeDataMap.put("hksx", domicilePlaceBean);
                    }
                }
                break;
            case 3:
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Replaces the whole children list. onCheckKidEvent and onSaveEvent prefer
                        // this list over the one in the saved record.
                        lptList = (List<LgtPeopleTogether>) bundle.get("data");
                    }
                }
                break;
            case 4:
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        LGTBaseDataBean baseDataBean = (LGTBaseDataBean) bundle.get("data");
                        String type = (String) bundle.get("type");
                        // The org picker echoes back the type it was opened for ("pcs" or "jwh").
                        if ("jwh".equals(type)) {
                            typeDataMap.put("jwh", baseDataBean);
                        } else {
                            typeDataMap.put("pcs", baseDataBean);
                            // A new station clears the committee value, because committees are
                            // looked up under the chosen station's code in onSelectOrgEvent. The
                            // save check then asks for a committee again.
                            typeDataMap.put("jwh", null);
                            //派出所改变 清空居委会
                            ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setNeighborhoodCommittee("");
                        }
                        currentView.setText(baseDataBean.getDmmc());
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    try {
                        // The camera result is a file made for this screen, so it is marked for
                        // deletion once a save succeeds.
                        deletePic = true;
                        currentPicView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Shows the photo after BitmapUtils corrects its rotation. Which path
                        // field receives the file depends on the tag of currentPicView.
                        Bitmap bitmap = BitmapUtils.amendRotatePhoto(path, mContext);
                        currentPicView.setImageBitmap(bitmap);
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
                        // A gallery image is not ours to delete, so the flag is cleared before the
                        // image goes on to cropping.
                        deletePic = false;
                        Uri mImageCaptureUri = data.getData();

                        // Turns the content URI returned by the gallery into a file path by
                        // reading the MediaStore DATA column from the first row.
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(mImageCaptureUri, filePathColumns, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        String picturePath = c.getString(columnIndex);
                        currentPicView.setScaleType(ImageView.ScaleType.FIT_XY);

                        Intent intent = new Intent(this, ImageCropActivity.class);
                        intent.putExtra("path", picturePath);
                        // The cropped image comes back under request code 7, which stores its path
                        // in cardPicPath or peoplePicPath.
                        startActivityForResult(intent, 7);

                        c.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 7:
                // A cancelled crop leaves the previous image and paths as they were.
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }
                // This path is the cropped file's path; case 5 reads a path with the same name.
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
                break;
            case 11:
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        final LGTBaseDataBean baseDataBean = (LGTBaseDataBean) bundle.get("data");
                        // The registrant's ID number from page 1, used for the same-sex check on a
                        // spouse choice.
                        String idCard = ((WLLGTCheckIn1Fragment) adapter.getItem(0)).getIdCard();
                        // A spouse choice is made legal with no prompt, but only when the two ID
                        // numbers give different sexFlag results. If either number is blank the
                        // check is skipped and the choice is still accepted.
                        if (baseDataBean.getName().equals("配偶")) {
                            if (currentFragment == 7) {
                                String idCard2 = ((WLLGTCheckIn8Fragment) adapter.getItem(7)).getIdCard();
                                if (StringUtils.isNotBlank(idCard) && StringUtils.isNotBlank(idCard2)) {
                                    if (sexFlag(idCard) == sexFlag(idCard2)) {
                                        toast("同性不能选择配偶关系");
                                        // Returning here leaves the relation text unchanged, so
                                        // the rejected choice is never shown.
                                        return;
                                    }
                                }
                                ((WLLGTCheckIn8Fragment) adapter.getItem(7)).setIsLegal("1");
                            }

                            if (currentFragment == 8) {
                                String idCard2 = ((LGTCheckIn9Fragment) adapter.getItem(8)).getIdCard();
                                if (StringUtils.isNotBlank(idCard) && StringUtils.isNotBlank(idCard2)) {
                                    if (sexFlag(idCard) == sexFlag(idCard2)) {
                                        toast("同性不能选择配偶关系");
                                        return;
                                    }
                                }
                                ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsLegal("1");
                            }
                            currentView.setText(baseDataBean.getName());
                        } else {

                            currentView.setText(baseDataBean.getName());

                            // Any relation except spouse shows its text at once, then asks whether
                            // it is legal. The answer goes to the page recorded in currentFragment
                            // as isLegal "1" or "0".
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("是否合法?")
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            if (currentFragment == 7) {
                                                ((WLLGTCheckIn8Fragment) adapter.getItem(7)).setIsLegal("1");
                                            }

                                            if (currentFragment == 8) {
                                                ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsLegal("1");
                                            }

                                            // "其他" always opens the remark field, whatever the
                                            // legality answer, because onSaveEvent requires a
                                            // remark for that relation.
                                            if (baseDataBean.getName().equals("其他")) {
                                                if (currentFragment == 7) {
                                                    ((WLLGTCheckIn8Fragment) adapter.getItem(7)).setNoLegalRemarkVisibility(View.VISIBLE);
                                                }

                                                if (currentFragment == 8) {
                                                    ((LGTCheckIn9Fragment) adapter.getItem(8)).setNoLegalRemarkVisibility(View.VISIBLE);
                                                }
                                            }

                                        }

                                    }).
                                    setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (currentFragment == 7) {
                                                ((WLLGTCheckIn8Fragment) adapter.getItem(7)).setIsLegal("0");
                                            }

                                            if (currentFragment == 8) {
                                                ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsLegal("0");
                                            }

                                            if (baseDataBean.getName().equals("其他")) {
                                                if (currentFragment == 7) {
                                                    ((WLLGTCheckIn8Fragment) adapter.getItem(7)).setNoLegalRemarkVisibility(View.VISIBLE);
                                                }

                                                if (currentFragment == 8) {
                                                    ((LGTCheckIn9Fragment) adapter.getItem(8)).setNoLegalRemarkVisibility(View.VISIBLE);
                                                }
                                            }


                                        }
                                    }).show();
                        }
                    }
                }
                break;
            // The custom camera always fills the portrait, whatever currentPicView points to, and
            // its file is marked for deletion after a successful save.
            case PhotoCameraActivity.REQUEST_CODE:
                //自定义相机拍照返回
                if (resultCode == RESULT_OK && data != null) {
                    deletePic = true;
                    peoplePicPath = data.getStringExtra("result");
                    try {
                        ImageView iv_people = (ImageView) findViewById(R.id.iv_people);
                        iv_people.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv_people.setImageBitmap(BitmapUtils.amendRotatePhoto(peoplePicPath, mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 获取 intent 传递过来的数据
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing OPERATION_ADD means not adding, while a missing OPERATION_CHECK means
            // check mode.
            isAddOperation = extras.getBoolean(OPERATION_ADD, false);
            isCheckOperation = extras.getBoolean(OPERATION_CHECK, true);
            checkInData = (LGTCheckInBean) extras.getSerializable(CHECK_IN_DATA);
            roomDetail = (RoomDetail) extras.getSerializable(ROOM_DETAIL);
            houseDetail = (HouseDetail) extras.getSerializable(HOUSE_DETAIL);
            idCard = extras.getString(ID_CARD);
            name = extras.getString(NAME);
            phoneNum = extras.getString(PHONE_NUM);

            // In add mode any record passed in is discarded. The new bean starts with only the ID
            // number and name from the extras.
            if (isAddOperation) {
                checkInData = new LGTCheckInBean();
                checkInData.setSfzh(idCard);
                checkInData.setXm(name);
            }
            if (houseDetail != null) {
                orgCode = houseDetail.getOrgCode();
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The label "变更" turns the save button into a change switch. onSaveEvent compares against
        // this exact text to decide between unlocking and saving.
        if (isCheckOperation) {
            TextView textView = (TextView) findViewById(R.id.tv_operation);
            textView.setText("变更");
        }

        final RelativeLayout picView = (RelativeLayout) findViewById(R.id.ll_pic);
        initTitle("流管通登记");
        // Builds the shared yes/no, sex and has/none choice dialogs, which the show*DialogEvent
        // handlers open later.
        createYesOrNoDialog();
        createSelectSexDialog();
        createHasOrNoDialog();
        initPopupWindow();


        myViewPager = (ViewPager) findViewById(R.id.vp_fragment);
        screenView = findViewById(R.id.screenView);
        myViewPager.setOnPageChangeListener(new MyPagerChangeListener());

        fragmentList = new ArrayList<>();
        fragmentList.add(new WLLGTCheckIn1Fragment());
        fragmentList.add(new WLLGTCheckIn2Fragment());
        fragmentList.add(new WLLGTCheckIn3Fragment());
        fragmentList.add(new WLLGTCheckIn4Fragment());
        fragmentList.add(new WLLGTCheckIn5Fragment());
        fragmentList.add(new WLLGTCheckIn6Fragment());
        fragmentList.add(new WLLGTCheckIn7Fragment());
        fragmentList.add(new WLLGTCheckIn8Fragment());
        fragmentList.add(new LGTCheckIn9Fragment());

        adapter = new LGTCheckInFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        myViewPager.setAdapter(adapter);
        myViewPager.setCurrentItem(0);
        // A limit of 9 with nine pages keeps every page alive, so the fragments read back by
        // adapter.getItem keep their views and entered values while the user swipes.
        myViewPager.setOffscreenPageLimit(9);

        initPointView();
        resetPointView();
        // Highlights the first dot because the pager starts on page 0. Page changes are tracked by
        // MyPagerChangeListener.
        pointList.get(0).setBackgroundResource(R.drawable.icon_point_select);

        // Hides the photo strip while the soft keyboard is up and shows it again when the keyboard
        // closes, leaving more room for the form.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            //软键盘的显示
            public void keyBoardShow(int height) {
                picView.setVisibility(View.GONE);

            }

            //软键盘的隐藏
            public void keyBoardHide(int height) {
                picView.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * 填充人与人关系
     */
    private void getCompanyPeopleData() {
        // Keeps the saved co-residents for later use. onSaveEvent in add mode and changeData both
        // read companyWithPeopleList. A missing house gives the pages the text "暂无" as the
        // address.
        companyWithPeopleList = checkInData.getLfppList();
        if (ObjectUtil.isNotEmpty(companyWithPeopleList)) {
            if (houseDetail != null) {
                ((WLLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(companyWithPeopleList.get(0), houseDetail.getAddress());
            } else {
                ((WLLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(companyWithPeopleList.get(0), "暂无");
            }
            // A third or later co-resident is never shown, because there are only two relation
            // pages.
            if (companyWithPeopleList.size() == 2) {
                if (houseDetail != null) {
                    ((LGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(companyWithPeopleList.get(1), houseDetail.getAddress());
                } else {
                    ((LGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(companyWithPeopleList.get(1), "暂无");
                }
            }
        }
    }

    /**
     * 初始化照片选择弹出窗
     */
    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.window_media_select, null);
        // The last argument makes the popup focusable, so it takes touches and back presses while
        // shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Button btnPhoto = (Button) view.findViewById(R.id.btn_media_camera_photo);
        Button btnAlbum = (Button) view.findViewById(R.id.btn_media_album);
        Button btnCancle = (Button) view.findViewById(R.id.btn_media_cancle);

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);

        btnCancle.setOnClickListener(new View.OnClickListener() {//取消按钮创建点击监听事件

            // Dismissing also runs the dismiss listener below, which restores the window
            // brightness.
            public void onClick(View v) {

                if (popupWindow != null && popupWindow.isShowing()) {

                    popupWindow.dismiss();

                }

            }

        });

        btnPhoto.setOnClickListener(new View.OnClickListener() {//拍照按钮创建点击监听事件

            public void onClick(View v) {

                // Opens the custom camera. Its result arrives under
                // PhotoCameraActivity.REQUEST_CODE and always fills the portrait.
                onTakingPictureEvent();

                popupWindow.dismiss();

            }

        });

        btnAlbum.setOnClickListener(new View.OnClickListener() {//相册按钮创建点击监听事件

            public void onClick(View v) {

                // Lets the user pick from the gallery; the result arrives as request code 6.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 6);

                popupWindow.dismiss();

            }

        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override

            public void onDismiss() {

                // Undoes the 0.4 dimming set in onShowPopupWindowEvent, however the popup was
                // closed.
                WindowManager.LayoutParams lp = getWindow().getAttributes();

                lp.alpha = 1f;

                getWindow().setAttributes(lp);

            }

        });
    }

    /**
     * 初始化小圆点
     */
    private void initPointView() {
        LinearLayout pointLayout = (LinearLayout) findViewById(R.id.ll_point);
        // Assumes ll_point has at least nine child image views, one for each page.
        for (int i = 0; i < 9; i++) {
            ImageView pointView = (ImageView) pointLayout.getChildAt(i);
            pointList.add(pointView);
        }
    }

    /**
     * 重置小圆点背景
     */
    private void resetPointView() {
        for (int i = 0; i < 9; i++) {
            pointList.get(i).setBackgroundResource(R.drawable.icon_point_un_select);
        }
    }

    /**
     * 填充登记信息
     */
    private void fillCheckInData() {
        // Fills all nine pages from the saved record. It runs once, from onWindowFocusChanged,
        // outside add mode.
        if (checkInData != null) {
            ImageView iv_people = (ImageView) findViewById(R.id.iv_people);
            iv_people.setScaleType(ImageView.ScaleType.FIT_XY);

            // A record with only an inline base64 photo and no file id is decoded and written to a
            // file. This makes peoplePicPath non-empty, which passes the portrait check and sends
            // the image through a fresh upload at save time.
            if (TextUtils.isEmpty(checkInData.getFileId()) && !TextUtils.isEmpty(checkInData.getPhoto())) {
                Bitmap bitmap = BitmapUtils.base64ToBitmap(checkInData.getPhoto());
                if (bitmap != null) {
                    iv_people.setImageBitmap(bitmap);
                    peoplePicPath = FileUtil.saveBitmap(bitmap);
                }
            }
            // A thumbnail path on the server is preferred over the full URL. Either one is loaded
            // into the same view after any inline photo.
            if (StringUtils.isNotBlank(checkInData.getThumbNailPath())) {
                mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + checkInData.getThumbNailPath(), iv_people, this, true, true);
            } else if (!TextUtils.isEmpty(checkInData.getUrl())) {
                mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + checkInData.getUrl(), iv_people, this, true, true);
            }
            ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setCheckInDataAndShow(checkInData, typeDataMap);
            ((WLLGTCheckIn2Fragment) adapter.getItem(1)).setCheckInDataAndShow(checkInData, typeDataMap);
            ((WLLGTCheckIn3Fragment) adapter.getItem(2)).setCheckInDataAndShow(checkInData, typeDataMap);
            ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setCheckInDataAndShow(checkInData, typeDataMap, "");
            ((WLLGTCheckIn5Fragment) adapter.getItem(4)).setCheckInDataAndShow(checkInData, typeDataMap);
            ((WLLGTCheckIn6Fragment) adapter.getItem(5)).setCheckInDataAndShow(checkInData, typeDataMap);
            ((WLLGTCheckIn7Fragment) adapter.getItem(6)).setCheckInDataAndShow(checkInData, typeDataMap);

            // Page 8 gets co-resident 0 and page 9 gets co-resident 1, but only when the list
            // holds exactly two. getCompanyPeopleData, called just after this, does the same fill
            // again.
            if (ObjectUtil.isNotEmpty(checkInData.getLfppList()) && checkInData.getLfppList().size() != 0) {
                if (houseDetail != null) {
                    ((WLLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkInData.getLfppList().get(0), houseDetail.getAddress());
                } else {
                    ((WLLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkInData.getLfppList().get(0), "暂无");
                }
                if (checkInData.getLfppList().size() == 2) {
                    if (houseDetail != null) {
                        ((LGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(checkInData.getLfppList().get(1), houseDetail.getAddress());
                    } else {
                        ((LGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(checkInData.getLfppList().get(1), "暂无");
                    }
                }
            }

        }
    }

    /**
     * 选择是或否的点击事件
     *
     * @param view
     */
    public void onSelectYesOrNoEvent(View view) {
        // The dialog buttons carry tag "0" for no and anything else for yes. The chosen text and
        // the tag go onto currentView, and the pages read the tag back as the value.
        String tag = (String) view.getTag();
        showYesOrNoDialog.dismiss();
        if ("0".equals(tag)) {
            currentView.setText("否");
            currentView.setTag("0");

            // Saying "否" (not legal) opens the remark field of the page the dialog was started
            // from, since an illegal relation needs a remark at save time.
            if (isCheckIsLegal1) {
                ((WLLGTCheckIn8Fragment) adapter.getItem(7)).setNoLegalRemarkVisibility(View.VISIBLE);
            }

            if (isCheckIsLegal2) {
                ((LGTCheckIn9Fragment) adapter.getItem(8)).setNoLegalRemarkVisibility(View.VISIBLE);
            }


        } else {
            currentView.setText("是");
            currentView.setTag("1");

            if (isCheckIsLegal1) {
                // Saying "是" hides the remark again unless the relation is "其他", which always
                // needs a remark.
                if (!((WLLGTCheckIn8Fragment) adapter.getItem(7)).getRelation().equals("其他")) {
                    ((WLLGTCheckIn8Fragment) adapter.getItem(7)).setNoLegalRemarkVisibility(View.GONE);
                }

            }

            if (isCheckIsLegal2) {
                if (!((LGTCheckIn9Fragment) adapter.getItem(8)).getRelation().equals("其他")) {
                    ((LGTCheckIn9Fragment) adapter.getItem(8)).setNoLegalRemarkVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * 有或没有的点击事件
     *
     * @param view
     */
    public void onSelectHasOrNoEvent(View view) {
        String tag = (String) view.getTag();
        showHasOrNoDialog.dismiss();
        // Tag "0" stores "无" and tag "0"; any other tag stores "有" and tag "1".
        if ("0".equals(tag)) {
            currentView.setText("无");
            currentView.setTag("0");
        } else {
            currentView.setText("有");
            currentView.setTag("1");

        }
    }

    /**
     * 显示是或否选择框的点击事件
     *
     * @param view
     */
    public void onShowYesNoDialogEvent(View view) {
        // Notes which relation page, if any, opened the dialog. Every other yes/no field clears
        // both flags, so it never touches a remark field.
        isCheckIsLegal1 = (view.getId() == R.id.tv_is_legal_1);
        isCheckIsLegal2 = (view.getId() == R.id.tv_is_legal_2);
        showYesOrNoDialog.show();
        // currentView is set after show(); the choice handler runs later on a button click, when
        // it is already set.
        currentView = (TextView) view;
    }

    /**
     * 显示有或无选择框的点击事件
     *
     * @param view
     */
    public void onShowHasNoDialogEvent(View view) {
        showHasOrNoDialog.show();
        currentView = (TextView) view;
    }

    /**
     * 选择性别的点击事件
     *
     * @param view
     */
    public void onShowSelectSexDialogEvent(View view) {
        showSelectSexDialog.show();
        currentView = (TextView) view;
    }

    /**
     * 选择性别时，点击男或女的点击事件
     *
     * @param view
     */
    public void onSelectSexEvent(View view) {
        String tag = (String) view.getTag();
        showSelectSexDialog.dismiss();
        // Tag "1" stores "男" with tag "1"; any other tag stores "女" with tag "2".
        if ("1".equals(tag)) {
            currentView.setText("男");
            currentView.setTag("1");
        } else {
            currentView.setText("女");
            currentView.setTag("2");
        }
    }

    /**
     * 选择时间的点击事件
     *
     * @param view
     */
    public void onShowDateDialogEvent(final View view) {
        // Text already in yyyy-M-d form opens the picker on that date. Any text without a dash
        // opens it on the default date from createDateDialog().
        String dateStr = ((TextView) view).getText().toString();
        String[] split;
        if (dateStr.contains("-")) {
            split = dateStr.split("-");
            // Assumes three numeric parts. Text such as 2000-1-2 is split into 2000, 1 and 2 and
            // passed as year, month and day.
            createDateDialog(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
        } else {
            createDateDialog();
        }
        datePickerDialog.show();
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                ((TextView) view).setText(year + "-" + month + "-" + day);
                // The text shows only the date, while the tag holds the date plus " 00:00:00", the
                // form the pages hand back for submission.
                view.setTag(year + "-" + month + "-" + day + " 00:00:00");
            }
        });
    }

    public void onShowDueToDateDialogEvent(final View view) {

        // The due date is checked against the check-in date on page 3 as soon as it is picked. A
        // day before it is rejected, and so is the same day, which also moves the pager to page 3.
        createDueToDateDialog();
        datePickerDialog.show();
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String checkInDate = ((WLLGTCheckIn3Fragment) adapter.getItem(2)).getCheckInDate();
                // isDate1Bigger is given the check-in date first, so true here means the picked
                // due date is earlier.
                if (DateUtil.isDate1Bigger(checkInDate, year + "-" + month + "-" + day)) {
                    toast("到期日期不能早于登记日期");
                } else {
                    if (DateUtil.isSameDate(checkInDate, year + "-" + month + "-" + day)) {
                        toast("到期日期跟登记日期不能同一天");
                        myViewPager.setCurrentItem(2);
                    } else {
                        ((TextView) view).setText(year + "-" + month + "-" + day);
                        view.setTag(year + "-" + month + "-" + day + " 00:00:00");
                    }

                }

            }
        });
    }

    /**
     * The clicked view's tag is the index of its relation page, "7" or "8". Result case 11 uses it
     * to update the right fragment.
     */
    public void onSelectCompanyRelationDataEvent(View view) {
        currentView = (TextView) view;
        String tag = (String) view.getTag();
        currentFragment = Integer.parseInt(tag);
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectItemTypeDataActivity.class);
        // "lkshgx" is the type code of the relation list in the shared type picker.
        intent.putExtra("TYPE", "lkshgx");
        startActivityForResult(intent, 11);
    }


    /**
     * 选择类型
     *
     * @param view
     */
    public void onSelectTypeDataEvent(View view) {
        currentView = (TextView) view;
        // The view's tag is the type code to pick from. The result comes back in case 1 and is
        // stored in typeDataMap under the bean's own type.
        String type = (String) view.getTag();
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectItemTypeDataActivity.class);
        intent.putExtra("TYPE", type);
        startActivityForResult(intent, 1);

    }

    /**
     * 户口所在地的点击事件
     *
     * @param view
     */
    public void onSelectPeopleAccountEvent(View view) {
        currentView = (TextView) view;
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectAccountActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * 查看随迁子女
     *
     * @param view
     */
    public void onCheckKidEvent(View view) {
        Intent intent = new Intent();
        // Starts with the saved record's children. A list returned earlier by the kid screen takes
        // its place, so edits survive reopening the screen.
        intent.putExtra("KID_LIST", (Serializable) checkInData.getLptList());
        if (lptList != null && lptList.size() >= 0) {
            intent.putExtra("KID_LIST", (Serializable) lptList);
        }
        intent.setClass(mContext, LGTKidListActivity.class);
        //变更及查看操作 hadChangeData
        if (hadChangeData) {
            intent.putExtra(OPERATION_LOOK, false);
        } else {
            intent.putExtra(OPERATION_LOOK, true);
        }
        //添加操作
        if (isAddOperation) {
            intent.putExtra(OPERATION_LOOK, false);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * 选择派出所或居委会
     *
     * @param view
     */
    public void onSelectOrgEvent(View view) {
        // Both org pickers need the house; the station list is looked up by the house's org code.
        if (houseDetail == null) {
            toast("房屋信息错误");
            return;
        }
        String tag = (String) view.getTag();
        // A committee can only be chosen under a station, because its lookup code is the chosen
        // station's dmzm.
        if ("jwh".equals(tag) && typeDataMap.get("pcs") == null) {
            toast("请先选择派出所");
            return;
        }
        currentView = (TextView) view;
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectOrgDataActivity.class);
        if (tag.equals("pcs")) {
            intent.putExtra("CODE", houseDetail.getOrgCode());
        } else {
            intent.putExtra("CODE", ((LGTBaseDataBean) typeDataMap.get("pcs")).getDmzm());
        }
        intent.putExtra("TYPE", tag);
        startActivityForResult(intent, 4);
    }

    /**
     * For a station, an org code of exactly four characters gives an empty id. Otherwise the first
     * six characters are looked up in PoliceOrgEnum, so orgCode must be non-null and at least six
     * long. Any other type returns the id of the station chosen in typeDataMap, which must be set.
     */
    private String getOrgId(String type) {
        if ("pcs".equals(type)) {
            if (orgCode.length() == 4) {
                return "";
            }
            return PoliceOrgEnum.getByKey(orgCode.substring(0, 6)).getValue();
        }

        return ((LGTBaseDataBean) typeDataMap.get("pcs")).getId();
    }

    /**
     * 拍照
     */
    private void onTakingPictureEvent() {
        PhotoCameraActivity.navToCamera(this);
    }

    /**
     * 显示相机照片选择
     *
     * @param view
     */
    public void onShowPopupWindowEvent(View view) {
        // A "card" tag aims later album and crop results at the ID card image; any other tag aims
        // them at the portrait.
        String tag = (String) view.getTag();
        if ("card".equals(tag)) {
            currentPicView = (ImageView) findViewById(R.id.iv_card);
        } else {
            currentPicView = (ImageView) findViewById(R.id.iv_people);
        }
        // A transparent background drawable set before showing is what lets setOutsideTouchable
        // close the popup on outside touches.
        ColorDrawable dw = new ColorDrawable(0x00000000);

        popupWindow.setBackgroundDrawable(dw);

        //背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window to 40 % while the menu is open; the dismiss listener sets it back
        // to 1.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(screenView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 保存数据的点击事件
     *
     * @param view 点击的View
     */
    public void onSaveEvent(View view) throws IOException {

        TextView saveView = (TextView) view;
        // The first tap on a "变更" button only unlocks the pages and relabels the button "保存". The
        // next tap takes the save path below.
        if (saveView.getText().toString().equals("变更")) {
            saveView.setText("保存");
            changeData();
            return;
        }

        LGTJsonBean jsonBean = new LGTJsonBean();
        // Opened with no record at all there is nothing to save into.
        if (checkInData == null) {
            toast("数据错误");
            return;
        }

        //检测照片是否上传
        if (isCheckOperation) {
            // A change may keep the record's existing photo file id, but a new record needs a
            // local portrait file.
            if (TextUtils.isEmpty(checkInData.getFileId()) && TextUtils.isEmpty(peoplePicPath)) {
                toast("请上传人像照");
                return;
            }

        } else {
            if (TextUtils.isEmpty(peoplePicPath)) {
                toast("请上传人像照");
                return;
            }
        }

        // Record ids that are already known are carried into the request, so the server gets the
        // same registration.
        if (StringUtils.isNotBlank(checkInData.getExampleId())) {
            jsonBean.setExampleId(checkInData.getExampleId());
        }

        if (StringUtils.isNotBlank(checkInData.getZzzh())) {
            jsonBean.setZzzh(checkInData.getZzzh());
        }

        //检测身份证号
        String idCardNum = ((WLLGTCheckIn1Fragment) adapter.getItem(0)).getIdCard();
        if (StringUtils.isBlank(idCardNum)) {
            toast("请输入身份证号码");
            myViewPager.setCurrentItem(0);
            return;
        }

        //验证身份证号
        IdCardValidator idCardValidator = new IdCardValidator();
        // Rejected numbers toast an error but leave the pager where it is. A lower-case x is then
        // made upper-case, so a number ending in 123x is sent ending in 123X.
        if (!idCardValidator.isValidatedAllIdcard(idCardNum)) {
            toast("身份证输入有误");
            return;
        }
        if (idCardNum.contains("x")) {
            idCardNum = idCardNum.replace("x", "X");
        }
        jsonBean.setSfzh(idCardNum);

        //检测姓名
        String nameText = ((WLLGTCheckIn1Fragment) adapter.getItem(0)).getName();
        if (StringUtils.isBlank(nameText)) {
            toast("请输入姓名");
            myViewPager.setCurrentItem(0);
            return;
        }

        jsonBean.setXm(nameText);
        jsonBean.setBm(((WLLGTCheckIn1Fragment) adapter.getItem(0)).getAlias());

        //检测出生日期
        String birthDayText = ((WLLGTCheckIn1Fragment) adapter.getItem(0)).getBirthDay();
        if (StringUtils.isBlank(birthDayText)) {
            myViewPager.setCurrentItem(0);
            toast("请选择出生日期");
            return;
        }
        jsonBean.setCsrq(birthDayText);

        //检测性别
        String sexText = ((WLLGTCheckIn1Fragment) adapter.getItem(0)).getSex();
        if (StringUtils.isBlank(sexText)) {
            toast("请选择性别");
            myViewPager.setCurrentItem(0);
            return;
        }
        jsonBean.setXb(sexText);

        //检测民族
        LGTBaseDataBean baseDataBean = (LGTBaseDataBean) typeDataMap.get("mz");
        if (baseDataBean == null) {
            toast("请选择民族");
            myViewPager.setCurrentItem(0);
            return;
        }
        jsonBean.setMz(baseDataBean.getCode());

        // 检测户口省县
        LGTDomicilePlaceBean domicilePlaceBean = (LGTDomicilePlaceBean) typeDataMap.get("hksx");
        if (domicilePlaceBean == null) {
            toast("请选择户口省县");
            myViewPager.setCurrentItem(0);
            return;
        }
        jsonBean.setHksx(domicilePlaceBean.getCode());

        //检测户口详址
        String accountAddress = ((WLLGTCheckIn1Fragment) adapter.getItem(0)).getAccountAddress();
        if (StringUtils.isBlank(accountAddress)) {
            toast("请输入户口详址");
            myViewPager.setCurrentItem(0);
            return;
        }

        //处理户口详址
        if (accountAddress.contains(domicilePlaceBean.getName())) {
            String[] split = accountAddress.split(domicilePlaceBean.getName());
            if (split.length == 2) {
                accountAddress = split[1];
            }
        }
        jsonBean.setHkxz(accountAddress);


        //检测联系电话
        String phoneNum = ((WLLGTCheckIn1Fragment) adapter.getItem(0)).getPhone();
        if (StringUtils.isBlank(phoneNum)) {
            toast("请输入联系电话");
            myViewPager.setCurrentItem(0);
            return;
        }

        jsonBean.setLxdh(phoneNum);

        //现在住址
        jsonBean.setZzdz(((WLLGTCheckIn1Fragment) adapter.getItem(0)).getCurrentAddress());
        //工作处所非必填
        jsonBean.setGzcs(((WLLGTCheckIn1Fragment) adapter.getItem(0)).getUnit());

        //检测婚姻状况
        LGTBaseDataBean marriageBean = (LGTBaseDataBean) typeDataMap.get("hyzk");
        if (marriageBean == null) {
            myViewPager.setCurrentItem(1);
            toast("请选择婚姻状况");
            return;
        }
        jsonBean.setHyzk(marriageBean.getCode());

        //检测文化程度
        LGTBaseDataBean eduBean = (LGTBaseDataBean) typeDataMap.get("whcd");
        if (eduBean == null) {
            toast("请选择文化程度");
            myViewPager.setCurrentItem(1);
            return;
        }
        jsonBean.setWhcd(eduBean.getCode());

        //检测政治面貌
        LGTBaseDataBean politicsBean = (LGTBaseDataBean) typeDataMap.get("zzmm");
        if (politicsBean == null) {
            toast("请选择政治面貌");
            myViewPager.setCurrentItem(1);
            return;
        }
        jsonBean.setZzmm(politicsBean.getCode());

        //备注非必填
        jsonBean.setBz(((WLLGTCheckIn2Fragment) adapter.getItem(1)).getRemark());

        //检测登记日期和到期日期
        String checkInDate = ((WLLGTCheckIn3Fragment) adapter.getItem(2)).getCheckInDateTag();
        String dueToDate = ((WLLGTCheckIn3Fragment) adapter.getItem(2)).getDueToDateTag();
        if (StringUtils.isBlank(dueToDate)) {
            toast("请选择到期日期");
            myViewPager.setCurrentItem(2);
            return;
        }
        //检测到期日期和登记日期
        if (DateUtil.isDate1Bigger(checkInDate, dueToDate)) {
            toast("到期日期不能早于登记日期");
            myViewPager.setCurrentItem(2);
            return;
        } else {
            if (DateUtil.isSameDate(checkInDate, dueToDate)) {
                toast("到期日期跟登记日期不能同一天");
                myViewPager.setCurrentItem(2);
                return;
            }
        }

        if (DateUtil.isDate1Bigger(getTomorrowStr(), dueToDate)) {
            toast("到期日期不能早于明天");
            myViewPager.setCurrentItem(2);
            return;
        }

        jsonBean.setDjrq(checkInDate);
        jsonBean.setDqrq(dueToDate);

        //检测居住事由
        LGTBaseDataBean zzsyBean = (LGTBaseDataBean) typeDataMap.get("zzsy");
        if (zzsyBean == null) {
            toast("请选择居住事由");
            myViewPager.setCurrentItem(2);
            return;
        }
        jsonBean.setZzsy(zzsyBean.getCode());

        //检测住所类别
        LGTBaseDataBean zzcsBean = (LGTBaseDataBean) typeDataMap.get("zzcs");
        if (zzcsBean == null) {
            toast("请选择住所类别");
            myViewPager.setCurrentItem(2);
            return;
        }
        jsonBean.setZzcs(zzcsBean.getCode());

        //检测派出所
        LGTBaseDataBean pcsBean = (LGTBaseDataBean) typeDataMap.get("pcs");
        if (pcsBean == null) {
            toast("请选择派出所");
            myViewPager.setCurrentItem(3);
            return;
        }
        // The station and committee are sent by their dmzm codes, not by id.
        jsonBean.setPcs(pcsBean.getDmzm());


        //检测居委会
        LGTBaseDataBean jwhBean = (LGTBaseDataBean) typeDataMap.get("jwh");
        if (jwhBean == null) {
            toast("请选择居委会");
            myViewPager.setCurrentItem(3);
            return;
        }
        jsonBean.setJwh(jwhBean.getDmzm());


        //房主身份证号，名字,房主电话
        jsonBean.setFzsfzh(houseDetail.getIdCard());
        jsonBean.setFzxm(houseDetail.getHouseOwner());
        jsonBean.setFzlxdh(houseDetail.getOwnerMobile());
        // The room comes from the intent or from handler_list_item_select. Its id is sent near the
        // end as roomId.
        if (roomDetail == null) {
            toast("请选择入住房号");
            myViewPager.setCurrentItem(3);
            return;
        }
        jsonBean.setRzfh(roomDetail.getRoomNum());

        //检测从事职业
        LGTBaseDataBean cszyBean = (LGTBaseDataBean) typeDataMap.get("cszy");
        if (cszyBean == null) {
            toast("请选择从事职业");
            myViewPager.setCurrentItem(4);
            return;
        }
        jsonBean.setCszy(cszyBean.getCode());

        //工作单位负责人,单位地址，单位电话 不是必填
        jsonBean.setGzdwfzr(((WLLGTCheckIn5Fragment) adapter.getItem(4)).getUnitHead());
        jsonBean.setDwdh(((WLLGTCheckIn5Fragment) adapter.getItem(4)).getUnitPhone());
        jsonBean.setGzdz(((WLLGTCheckIn5Fragment) adapter.getItem(4)).getUnitAddress());

        //专业技术等级
        LGTBaseDataBean zyjsBean = (LGTBaseDataBean) typeDataMap.get("jsdj");
        if (zyjsBean == null) {
            jsonBean.setZcjsdj("");
        } else {
            jsonBean.setZcjsdj(zyjsBean.getCode());
        }

        //养老保险
        String oldPayTag = ((WLLGTCheckIn6Fragment) adapter.getItem(5)).getOldTag();
        if (StringUtils.isBlank(oldPayTag)) {
            jsonBean.setYlbx("");
        } else {
            jsonBean.setYlbx(oldPayTag);
        }

        //医疗保险
        String medicalPayTag = ((WLLGTCheckIn6Fragment) adapter.getItem(5)).getMedicalTag();
        if (StringUtils.isBlank(medicalPayTag)) {
            jsonBean.setYilbx("");
        } else {
            jsonBean.setYilbx(medicalPayTag);
        }

        //失业
        String unemploymentPayTag = ((WLLGTCheckIn6Fragment) adapter.getItem(5)).getUnemploymentTag();
        if (StringUtils.isBlank(unemploymentPayTag)) {
            jsonBean.setSybx("");
        } else {
            jsonBean.setSybx(unemploymentPayTag);
        }

        //工伤保险
        String unemploymentInjuryPayTag = ((WLLGTCheckIn6Fragment) adapter.getItem(5)).getOccupationalInjuryTag();
        if (StringUtils.isBlank(unemploymentInjuryPayTag)) {
            jsonBean.setGsbx("");
        } else {
            jsonBean.setGsbx(unemploymentInjuryPayTag);
        }

        //生育保险
        String childPayTag = ((WLLGTCheckIn6Fragment) adapter.getItem(5)).getFertilityTag();
        if (StringUtils.isBlank(childPayTag)) {
            jsonBean.setSyubx("");
        } else {
            jsonBean.setSyubx(childPayTag);
        }


        //夫妻同行
        String isCouplePeer = ((WLLGTCheckIn7Fragment) adapter.getItem(6)).getCouplePeerTag();
        if (StringUtils.isBlank(isCouplePeer)) {
            jsonBean.setPotx("");
        } else {
            jsonBean.setPotx(isCouplePeer);
        }

        //生育男孩
        String kidBoys = ((WLLGTCheckIn7Fragment) adapter.getItem(6)).getBoys();
        // Each child count allows at most one character, so 0 to 9 or empty text pass. A value
        // like "10" is rejected and the pager moves to page 7.
        if (kidBoys.length() > 1) {
            toast("生育男孩数不正确");
            myViewPager.setCurrentItem(6);
            return;
        }
        jsonBean.setYsynhs(kidBoys);

        //生育女孩
        String kidGirls = ((WLLGTCheckIn7Fragment) adapter.getItem(6)).getGirls();
        if (kidGirls != null && kidGirls.length() > 1) {
            toast("生育女孩数不正确");
            myViewPager.setCurrentItem(6);
            return;
        }
        jsonBean.setYsynvhs(kidGirls);

        //避孕措施
        LGTBaseDataBean markQuestBean = (LGTBaseDataBean) typeDataMap.get("hyqk");
        if (markQuestBean == null) {
            jsonBean.setHybycs("");
        } else {
            jsonBean.setHybycs(markQuestBean.getCode());
        }

        //生育证证号
        String childCertificate = ((WLLGTCheckIn7Fragment) adapter.getItem(6)).getFertilityNumber();
        jsonBean.setHyzjbh(childCertificate);


        // Read from both relation pages up front. Each block below decides whether to use them
        // from the co-resident lists.
        LGTCompanyWithPeopleBean relationCompanyWithPeopleData = (((WLLGTCheckIn8Fragment) adapter.getItem(7)).getRelationData());
        LGTCompanyWithPeopleBean relationCompanyWithPeopleData1 = (((LGTCheckIn9Fragment) adapter.getItem(8)).getRelationData());

        // Add-mode relation rules for each co-resident page: a relation and a legality answer are
        // required; a "0" legality needs a remark; "其他" needs a remark whatever the legality; any
        // other legal relation has its remark cleared.
        if (isAddOperation && ObjectUtil.isNotEmpty(companyWithPeopleList)) {
            if (relationCompanyWithPeopleData != null) {
                if (StringUtils.isBlank(relationCompanyWithPeopleData.getRealtion())) {
                    toast("请选择与同住人员的关系");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if (StringUtils.isBlank(relationCompanyWithPeopleData.getIsLegal())) {
                    toast("请确认与同住人员关系是否合法？");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if ("0".equals(relationCompanyWithPeopleData.getIsLegal())) {
                    if (StringUtils.isBlank(relationCompanyWithPeopleData.getRemark())) {
                        toast("请输入关系备注");
                        myViewPager.setCurrentItem(7);
                        return;
                    }
                }
                //配偶不填备注
                if (relationCompanyWithPeopleData.getRealtion().equals("其他")) {
                    if (StringUtils.isBlank(relationCompanyWithPeopleData.getRemark())) {
                        toast("请输入关系备注");
                        myViewPager.setCurrentItem(7);
                        return;
                    }
                } else {
                    if ("1".equals(relationCompanyWithPeopleData.getIsLegal())) {
                        relationCompanyWithPeopleData.setRemark("");
                    }

                }
                // A blank profession falls back to the co-resident's saved one. The id and
                // exampleId always come from the matching list entry, so the relation is tied to
                // that co-resident.
                relationCompanyWithPeopleData.setProfessional(StringUtils.defaultIfBlank(relationCompanyWithPeopleData.getProfessional(), companyWithPeopleList.get(0).getProfessional()));
                relationCompanyWithPeopleData.setId(companyWithPeopleList.get(0).getId());
                relationCompanyWithPeopleData.setExampleId(companyWithPeopleList.get(0).getExampleId());
                jsonBean.addCompanyPeopleRelation(relationCompanyWithPeopleData);
            }
            // The second page is only checked and sent when exactly two co-residents exist.
            if (companyWithPeopleList.size() == 2) {
                if (relationCompanyWithPeopleData1 != null) {
                    if (StringUtils.isBlank(relationCompanyWithPeopleData1.getRealtion())) {
                        toast("请选择与同住人员的关系");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if (StringUtils.isBlank(relationCompanyWithPeopleData1.getIsLegal())) {
                        toast("请确认与同住人员关系是否合法？");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if ("0".equals(relationCompanyWithPeopleData1.getIsLegal())) {
                        if (StringUtils.isBlank(relationCompanyWithPeopleData1.getRemark())) {
                            toast("请输入关系备注");
                            myViewPager.setCurrentItem(8);
                            return;
                        }
                    }
                    //配偶不填备注
                    if (relationCompanyWithPeopleData1.getRealtion().equals("其他")) {
                        if (StringUtils.isBlank(relationCompanyWithPeopleData1.getRemark())) {
                            toast("请输入关系备注");
                            myViewPager.setCurrentItem(8);
                            return;
                        }
                    } else {
                        if ("1".equals(relationCompanyWithPeopleData1.getIsLegal())) {
                            relationCompanyWithPeopleData1.setRemark("");
                        }

                    }
                    relationCompanyWithPeopleData1.setProfessional(StringUtils.defaultIfBlank(relationCompanyWithPeopleData1.getProfessional(), companyWithPeopleList.get(1).getProfessional()));
                    relationCompanyWithPeopleData1.setId(companyWithPeopleList.get(1).getId());
                    relationCompanyWithPeopleData1.setExampleId(companyWithPeopleList.get(1).getExampleId());
                    jsonBean.addCompanyPeopleRelation(relationCompanyWithPeopleData1);
                }


            }
        }

        //变更下若存在同住人员
        if (isCheckOperation && ObjectUtil.isNotEmpty(checkCompanyWithPeopleList)) {
            if (relationCompanyWithPeopleData != null) {
                if (StringUtils.isBlank(relationCompanyWithPeopleData.getRealtion())) {
                    toast("请选择与同住人员的关系");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if (StringUtils.isBlank(relationCompanyWithPeopleData.getIsLegal())) {
                    toast("请确认与同住人员关系是否合法？");
                    myViewPager.setCurrentItem(7);
                    return;
                }
                if ("0".equals(relationCompanyWithPeopleData.getIsLegal())) {
                    if (StringUtils.isBlank(relationCompanyWithPeopleData.getRemark())) {
                        toast("请输入关系备注");
                        myViewPager.setCurrentItem(7);
                        return;
                    }
                }

                //配偶不填备注
                if (relationCompanyWithPeopleData.getRealtion().equals("其他")) {
                    if (StringUtils.isBlank(relationCompanyWithPeopleData.getRemark())) {
                        toast("请输入关系备注");
                        myViewPager.setCurrentItem(7);
                        return;
                    }
                } else {
                    if ("1".equals(relationCompanyWithPeopleData.getIsLegal())) {
                        relationCompanyWithPeopleData.setRemark("");
                    }

                }
                relationCompanyWithPeopleData.setProfessional(StringUtils.defaultIfBlank(relationCompanyWithPeopleData.getProfessional(), checkCompanyWithPeopleList.get(0).getProfessional()));
                relationCompanyWithPeopleData.setId(checkCompanyWithPeopleList.get(0).getId());
                relationCompanyWithPeopleData.setExampleId(checkCompanyWithPeopleList.get(0).getExampleId());
                jsonBean.addCompanyPeopleRelation(relationCompanyWithPeopleData);
            }
            if (checkCompanyWithPeopleList.size() == 2) {
                if (relationCompanyWithPeopleData1 != null) {
                    if (StringUtils.isBlank(relationCompanyWithPeopleData1.getRealtion())) {
                        toast("请选择与同住人员的关系");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if (StringUtils.isBlank(relationCompanyWithPeopleData1.getIsLegal())) {
                        toast("请确认与同住人员关系是否合法？");
                        myViewPager.setCurrentItem(8);
                        return;
                    }
                    if ("0".equals(relationCompanyWithPeopleData1.getIsLegal())) {
                        if (StringUtils.isBlank(relationCompanyWithPeopleData1.getRemark())) {
                            toast("请输入关系备注");
                            myViewPager.setCurrentItem(8);
                            return;
                        }
                    }
                    //配偶不填备注
                    if (relationCompanyWithPeopleData1.getRealtion().equals("其他")) {
                        if (StringUtils.isBlank(relationCompanyWithPeopleData1.getRemark())) {
                            toast("请输入关系备注");
                            myViewPager.setCurrentItem(8);
                            return;
                        }
                    } else {
                        if ("1".equals(relationCompanyWithPeopleData1.getIsLegal())) {
                            relationCompanyWithPeopleData1.setRemark("");
                        }
                    }

                    relationCompanyWithPeopleData1.setProfessional(StringUtils.defaultIfBlank(relationCompanyWithPeopleData1.getProfessional(), checkCompanyWithPeopleList.get(1).getProfessional()));
                    relationCompanyWithPeopleData1.setId(checkCompanyWithPeopleList.get(1).getId());
                    relationCompanyWithPeopleData1.setExampleId(checkCompanyWithPeopleList.get(1).getExampleId());
                    jsonBean.addCompanyPeopleRelation(relationCompanyWithPeopleData1);
                }


            }
        }
        //同住子女
        if (ObjectUtil.isNotEmpty(lptList)) {
            jsonBean.setLptList(lptList);
        } else {
            jsonBean.setLptList(checkInData.getLptList());
        }

        jsonBean.setHouseId(houseDetail.getId());
        jsonBean.setRoomId(roomDetail.getId());

        // An existing record id makes this an update of that record instead of a new entry.
        if (StringUtils.isNotBlank(checkInData.getId())) {
            jsonBean.setId(checkInData.getId());
        }

        LoadDialog.show(mContext);
        // One worker thread runs the queued tasks in order, so the upload below finishes before
        // CheckInThread reads uploadImaID.
        ExecutorService cachedThreadPool = Executors.newSingleThreadExecutor();

        if (!android.text.TextUtils.isEmpty(peoplePicPath)) {

            UploadImageThread uploadImageThread = new UploadImageThread();
            try {
                // The portrait is shrunk, compressed with the limit argument 20 * 1024 = 20480,
                // and written to the temp picture path. Its directory under SDCARD_BASE_PATH is
                // created first.
                Bitmap bitmap = ReadImgToBinary.revitionImageSize(peoplePicPath);
                File file = new File(Constant.SDCARD_BASE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                uploadImageThread.mFile = BitmapUtils.bytesToImageFile(ReadImgToBinary.bitmapBytes(bitmap, 20 * 1024), Constant.SDCARD_PIC_PATH_TEMP);
            } catch (IOException e) {
                // If preparing the file fails, the upload task still runs; its own catch handles
                // the failed upload, and CheckInThread then reports that the portrait upload
                // failed.
                e.printStackTrace();
            }

            cachedThreadPool.execute(uploadImageThread);

        }

        cachedThreadPool.execute(new CheckInThread(jsonBean));
        // shutdown lets both queued tasks finish and then stops the thread; no new tasks can be
        // queued on it.
        cachedThreadPool.shutdown();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Filling waits for the first focus instead of onCreate, because the pager creates the
        // fragment views only after layout. hadFillData keeps refocusing from filling the pages
        // again.
        if (hasFocus) {
            if (isAddOperation) {
                if (!hadFillData) {
                    hadFillData = true;
                    if (checkInData != null) {
                        ImageView iv_people = (ImageView) findViewById(R.id.iv_people);
                        iv_people.setScaleType(ImageView.ScaleType.FIT_XY);
                        if (StringUtils.isNotBlank(checkInData.getThumbNailPath())) {
                            mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + checkInData.getThumbNailPath(), iv_people, this, true, true);
                        } else if (!TextUtils.isEmpty(checkInData.getUrl())) {
                            mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + checkInData.getUrl(), iv_people, this, true, true);
                        }
                    }
                    if (StringUtils.isNotBlank(idCard)) {
                        ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setIdCard(idCard);
                        ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setAccountView(idCard, typeDataMap);
                        // The sex is derived from the ID number. For 15 digits the last digit is
                        // used, and for 18 digits the 17th character (index 16). An odd digit, as
                        // in an 18-digit number whose 17th digit is 3, passes true to setSex, and
                        // an even digit passes false.
                        if (idCard.length() == 15) {
                            int thisbit = idCard.charAt(idCard.length() - 1) - '0';

                            if ((thisbit % 2) != 0) {
                                ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setSex(true);
                            } else {
                                ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setSex(false);
                            }
                        }
                        if (idCard.length() == 18) {
                            int isChoose = Integer.parseInt(idCard.charAt(16) + "");
                            if (isChoose % 2 == 0) {
                                ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setSex(false);
                            } else {
                                ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setSex(true);
                            }
                        }
                    }

                    if (StringUtils.isNotBlank(phoneNum)) {
                        ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setPhoneNum(phoneNum);
                    }

                    if (StringUtils.isNotBlank(name)) {
                        ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setName(name);
                    }

                    // Room and house data from the intent pre-fill the room, the owner and the
                    // station/committee defaults. setHouseDetailPCSAndJWH receives typeDataMap, so
                    // it can fill the station and committee there.
                    if (roomDetail != null) {
                        ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setRoomNumView(roomDetail.getRoomNum());
                    }

                    if (houseDetail != null) {
                        ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setAddress(houseDetail.getAddress());
                        ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setOwnerNameView(houseDetail.getHouseOwner());
                        ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setOwnerPhoneView(houseDetail.getOwnerMobile());
                        ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setOwnerIdCardView(houseDetail.getIdCard());
                        ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setHouseDetailPCSAndJWH(houseDetail, typeDataMap);
                    }
                    // Fills the relation pages from the record's co-residents and keeps that list
                    // for onSaveEvent.
                    getCompanyPeopleData();
                }

            } else {
                if (!hadFillData) {
                    hadFillData = true;
                    fillCheckInData();
                    // Check mode starts read-only. The portrait area and every page are locked
                    // until the "变更" tap calls changeData.
                    if (isCheckOperation) {
                        findViewById(R.id.rl_people).setClickable(false);
                        ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setIsEnable(false);
                        ((WLLGTCheckIn2Fragment) adapter.getItem(1)).setIsEnable(false);
                        ((WLLGTCheckIn3Fragment) adapter.getItem(2)).setIsEnable(false);
                        ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setIsEnable(false);
                        ((WLLGTCheckIn5Fragment) adapter.getItem(4)).setIsEnable(false);
                        ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setRoomIsSelect(false);
                        ((WLLGTCheckIn6Fragment) adapter.getItem(5)).setIsEnable(false);
                        ((WLLGTCheckIn7Fragment) adapter.getItem(6)).setIsEnable(false);
                        ((WLLGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(false);
                        ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(false);
                    }
                    getCompanyPeopleData();
                }
            }
        }
    }

    /**
     * Unlocks every page for editing. It rebuilds the relation pages from the current co-residents
     * merged with the saved relations, and sets the house and room fields again. After this,
     * onSaveEvent checks relations against checkCompanyWithPeopleList.
     */
    private void changeData() {
        hadChangeData = true;
        ((WLLGTCheckIn8Fragment) adapter.getItem(7)).clearView();
        ((LGTCheckIn9Fragment) adapter.getItem(8)).clearView();
        // Merges by ID number. A co-resident whose saved relation matches keeps that relation,
        // legality and remark, and the result order follows companyWithPeopleList.
        checkCompanyWithPeopleList = getCompanyWithPeopleData(checkInData.getLfppList(), companyWithPeopleList);
        if (ObjectUtil.isNotEmpty(checkCompanyWithPeopleList)) {
            ((WLLGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(true);
            if (houseDetail != null) {
                ((WLLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(0), houseDetail.getAddress());
            } else {
                ((WLLGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(0), "暂无");
            }
            if (checkCompanyWithPeopleList.size() == 2) {
                ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(true);
                if (houseDetail != null) {
                    ((LGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(1), houseDetail.getAddress());
                } else {
                    ((LGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(1), "暂无");
                }
            }
        }
        // Fields that are not relations are unlocked no matter how many co-residents exist.
        findViewById(R.id.rl_people).setClickable(true);
        ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setIsEnable(true);
        ((WLLGTCheckIn2Fragment) adapter.getItem(1)).setIsEnable(true);
        ((WLLGTCheckIn3Fragment) adapter.getItem(2)).setIsEnable(true);
        ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setIsEnable(true);
        ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setRoomIsSelect(true);
        // The relation pages are enabled again according to the saved record's count, even if the
        // merge above gave a different list.
        if (ObjectUtil.isNotEmpty(checkInData.getLfppList())) {
            ((WLLGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(true);
            if (checkInData.getLfppList().size() == 2) {
                ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(true);
            }
        }
        ((WLLGTCheckIn5Fragment) adapter.getItem(4)).setIsEnable(true);
        ((WLLGTCheckIn6Fragment) adapter.getItem(5)).setIsEnable(true);
        ((WLLGTCheckIn7Fragment) adapter.getItem(6)).setIsEnable(true);

        if (houseDetail != null) {
            ((WLLGTCheckIn1Fragment) adapter.getItem(0)).setAddress(houseDetail.getAddress());
            ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setOwnerNameView(houseDetail.getHouseOwner());
            ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setOwnerPhoneView(houseDetail.getMobile());
            ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setOwnerIdCardView(houseDetail.getIdCard());
            ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setHouseDetailPCSAndJWH(houseDetail, typeDataMap);
        }

        if (roomDetail != null) {
            ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setRoomNumView(roomDetail.getRoomNum());
        }

    }

    /**
     * 房间号选定点击事件
     *
     * @param view
     */
    public void handler_list_item_select(View view) {
        // The list row's tag is its index in houseDetail.getRooms(). An index outside the list is
        // ignored and the room stays as it was.
        dialog_show_roomlist.dismiss();
        int position = (Integer) view.getTag();
        if (position >= 0 && position < houseDetail.getRooms().size()) {
            roomDetail = houseDetail.getRooms().get(position);
            ((WLLGTCheckIn4Fragment) adapter.getItem(3)).setRoomNumView(roomDetail.getRoomNum());
        }
    }

    /**
     * 选择房间号
     * 调用父类的showRoomList（显示房间号选择）
     *
     * @param view
     */
    public void onSelectRoomEvent(View view) {
        if (houseDetail == null) {
            toast("房屋信息错误");
            return;
        }
        // showRoomList comes from BaseActivity. Each row it shows calls back into
        // handler_list_item_select.
        showRoomList(mContext, "请选择房屋", houseDetail.getRooms());
    }

    @Override
    public void handler_back(View paramView) {
        // Asks before leaving, so entered data is not dropped by one stray tap.
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("是否返回到上一界面?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }
                })
                .setNegativeButton("否", null).show();
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back only closes the screen after the user confirms.
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("是否返回到上一界面?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }
                })
                .setNegativeButton("否", null).show();
    }

    private List<LGTCompanyWithPeopleBean> getCompanyWithPeopleData(List<LGTCompanyWithPeopleBean> selectedList, List<LGTCompanyWithPeopleBean> queryList) {
        // selectedList holds the saved relations and queryList the current co-residents. With no
        // saved relations, queryList itself is returned; with no co-residents, the result is null.
        // With one or two saved entries, the result follows queryList's order and queryList's
        // entries are changed in place. Any other count returns an empty list.
        List<LGTCompanyWithPeopleBean> li = new ArrayList<LGTCompanyWithPeopleBean>();
        boolean flag;
        // An empty saved list is tested first, so with both lists empty the null or empty
        // queryList is returned as is.
        if (ObjectUtil.isEmpty(selectedList)) {
            return queryList;
        }
        if (ObjectUtil.isEmpty(queryList)) {
            return null;
        }
        if (selectedList.size() == 1) {
            LGTCompanyWithPeopleBean selected = selectedList.get(0);
            for (LGTCompanyWithPeopleBean bean : queryList) {
                // getIdCard is called on every co-resident entry, so each one needs a non-null ID
                // number.
                if (bean.getIdCard().equals(selected.getIdCard())) {
                    bean.setRemark(selected.getRemark());
                    bean.setRealtion(selected.getRealtion());
                    bean.setIsLegal(selected.getIsLegal());
                    li.add(bean);
                } else {
                    li.add(bean);
                }

            }
        }
        if (selectedList.size() == 2) {
            for (LGTCompanyWithPeopleBean bean : queryList) {
                flag = false;
                // A co-resident matching both saved entries would be added twice. With distinct ID
                // numbers each one matches at most once.
                for (LGTCompanyWithPeopleBean selected : selectedList) {
                    if (selected.getIdCard().equals(bean.getIdCard())) {

                        bean.setRemark(selected.getRemark());
                        bean.setRealtion(selected.getRealtion());
                        bean.setIsLegal(selected.getIsLegal());
                        li.add(bean);
                        flag = true;
                    }

                }
                if (!flag) {
                    li.add(bean);
                }


            }

        }

        return li;
    }

    /**
     * Uploads the portrait file to the shared post URL and keeps the returned file id in
     * uploadImaID. mFile must be set before the task runs.
     */
    class UploadImageThread implements Runnable {

        public File mFile;

        @Override
        public void run() {
            try {
                RequestBase request = new RequestBase();
                // The two parts join into "0000011", which createRequestMap receives as its first
                // argument.
                String preFix = "000001";
                String no = "1";
                Map<String, String> map = createRequestMap(preFix + no, request);
                String upResult = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), map, mFile);
                JSONObject jsonObject = new JSONObject(upResult);
                String uploadResult = jsonObject.getString("result");
                String code = jsonObject.getString("status");
                // Only status "200" sets an id. Any other status, a parse error or a network
                // failure leaves uploadImaID as it was and only prints the exception.
                if ("200".equals(code)) {
                    FileDetail file = (FileDetail) BaseActivity.stringToJsonObject(uploadResult, new TypeToken<FileDetail>() {
                    }.getType());
                    if (file != null) {
                        uploadImaID = file.getId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 工作线程
     */
    class CheckInThread implements Runnable {

        /**
         * Request body built and checked by onSaveEvent before this task is queued.
         */
        LGTJsonBean lgtJsonBean;

        public CheckInThread(LGTJsonBean jsonBean) {
            this.lgtJsonBean = jsonBean;
        }

        @Override
        public void run() {
            try {
                // Picks the photo file id. A new upload's id wins; with a local portrait but no
                // uploaded id the save stops; with no local portrait the record's existing file id
                // is reused.
                if (TextUtils.isEmpty(uploadImaID)) {
                    if (!TextUtils.isEmpty(peoplePicPath)) {
                        // The loading dialog is dismissed on every path out of run, so it never
                        // stays on screen after the task ends.
                        LoadDialog.dismiss();
                        sendFailMessage(checkInHandler, "人像照上传失败，请重新提交");
                        return;
                    } else {
                        if (checkInData != null) {
                            lgtJsonBean.setFileId(checkInData.getFileId());
                        }
                    }
                } else {
                    lgtJsonBean.setFileId(uploadImaID);
                }
                // Posts the record with operation code "007033". handlerCallback turns the server
                // reply into a message for checkInHandler.
                StringBuilder parameter = createRequestParameter("007033", lgtJsonBean);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                LoadDialog.dismiss();
                handlerCallback(checkInHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                LoadDialog.dismiss();
                sendFailMessage(checkInHandler, "保存失败，请重新提交");
            }
        }
    }

    /**
     * ViewPager 页面切换监听事件
     */
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Clears all nine dots before highlighting the selected page, so only one dot is ever
            // shown as selected.
            resetPointView();
            pointList.get(position).setBackgroundResource(R.drawable.icon_point_select);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
