/*
 * Runs a ten-page ViewPager form that records a person living in a house room, then submits the
 * record together with its co-resident relations. getIntentData reads the mode flags and any
 * prefilled data, initView builds the pages and starts the co-resident query, and
 * onWindowFocusChanged waits for every page view before filling them. Picker screens are opened
 * with startActivityForResult and write their answers into currentView and typeDataMap, which
 * onSaveEvent later reads in page order. Saving queues a photo upload and then the check-in
 * request on one single-thread executor, and the main-thread handlers close the screen when the
 * server accepts the record.
 */
package com.zendetra.tzfgt.ui;

import android.Manifest;
import android.app.Activity;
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
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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
import com.zendetra.tzfgt.entity.JKMInfo;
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
import com.zendetra.tzfgt.ui.fragment.LGTBaseFragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn10Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn1Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn2Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn3Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn4Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn5Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn6Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn7Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn8Fragment;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn9Fragment;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.DataHolder;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Calls helpers it does not declare, such as toast, startNetworkRequest, stringToJsonObject,
 * createRequestParameter, handlerCallback and the dialog fields, so they are inherited from
 * BaseActivity or above. Every page is reached through adapter.getItem with a fixed index and a
 * cast, so the order of fragmentList is part of this class's contract.
 */
public class LGTCheckInActivity extends BaseActivity{
    /**
     * Holds the co-residents that are actually used, either copied from the query result when it
     * matches the saved list or taken from CompanyListDialog. onSaveEvent reads entries 0 and 1
     * for id, exampleId and a fallback profession, and ignores any entries after those two.
     */
    private List<LGTCompanyWithPeopleBean> checkCompanyWithPeopleList = new ArrayList<>();

    /**
     * Extra keys read in getIntentData. CHECK_IN_ID maps to the string "FROM_CHECK_IN", not to its
     * own name, so callers must use the constant and not the literal.
     */
    public static final String CHECK_IN_DATA = "CHECK_IN_DATA";
    public static final String NAME = "NAME";
    public static final String PHONE_NUM = "PHONE_NUM";
    public static final String ROOM_DETAIL = "ROOM_DETAIL";
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";
    public static final String SCAN_DATA = "SCAN_DATA";
    public static final String ID_CARD = "ID_CARD";
    public static final String ID_CARD_PATH = "ID_CARD_PATH";
    public static final String PEOPLE_PATH = "PEOPLE_PATH";
    public static final String COMPARE_DATA = "COMPARE_DATA";
    public static final String OPERATION_ADD ="OPERATION_ADD";
    public static final String OPERATION_ADD_WITH_DATA = "OPERATION_ADD_WITH_DATA"; //新增操作是否已有数据
    public static final String OPERATION_CHECK = "OPERATION_CHECK";
    public static final String CHECK_IN_ID = "FROM_CHECK_IN";
    public static final String JKM_DETAIL = "JKM_DETAIL";

  /**
   * Filled from DataHolder only in add-with-data mode. Both case 3 and onSaveEvent write lists
   * into it, and ApplyAuditThread sends it, so it has to be non-null whenever both add flags are
   * set.
   */
  ApplyDetail applyDetail;
  public static final String OPERATION_LOOK ="OPERATION_LOOK";
  /**
   * These two keys carry JSON text, not objects. getIntentData parses them with Gson TypeTokens
   * into lists of LgtPeopleTogether and LGTCompanyWithPeopleBean.
   */
  public static final String DATA_KID_LPTLIST = "LPT_LIST";
  public static final String DATA_COMPANY_LFPPTLIST = "LFPPT_LIST";
  private Activity mContext;
  private LGTCheckInFragmentPagerAdapter adapter;
  private ViewPager myViewPager;
    private PopupWindow popupWindow;
    private View screenView;
    private ImageLoader mImageLoader;
    private String faceId;//人脸核验通过返回的faceId
    /**
     * Read from the "mode" extra, default 0. ApplyAuditThread turns 1 into checkin type "2" and 0
     * into "1", and any other value leaves the type as it was.
     */
    private int applyMode;
    /**
     * Fires once, 2000 ms after initView, and copies up to two saved co-residents from checkInData
     * into pages 7 and 8.
     */
    private Handler defaultLFPTHandler;

    /**
     * The image view a popup-window pick writes into. Its tag decides the target: "card" fills
     * cardPicPath and any other value fills peoplePicPath.
     */
    private ImageView currentPicView;
  /**
   * Camera plus storage. onPermissionsGranted continues only when the granted list is as long as
   * this array, so all three must be granted in one go.
   */
  private String[] permsStr = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
  /**
   * Storage only, used for the album pick. It is compared by length in onPermissionsGranted in the
   * same way.
   */
  private String[] permsStr2 = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
  /**
   * The ten page-indicator dots, in page order, so page position can index it directly.
   */
  private List<ImageView> pointList = new ArrayList<ImageView>();
  /**
   * Picker results keyed by type string, for example "mz", "pcs", "jwh" or "cszy". Values are
   * LGTBaseDataBean, except "hksx", which holds an LGTDomicilePlaceBean. The map is also handed to
   * the pages' fill methods. onSaveEvent treats a missing key as an unanswered required field.
   */
  private Map<String,Object> typeDataMap = new HashMap<String, Object>();

  private LGTCheckInBean checkInData;
  private RoomDetail roomDetail;
  private HouseDetail houseDetail;
  private String idCard;
  private String idCardPath;
  private String name;
  private String phoneNum;
  /**
   * An empty peoplePicPath means no new local photo. A non-empty one makes onSaveEvent queue an
   * upload. In add-with-data mode it can hold Base64 text instead of a file path.
   */
  private String cardPicPath = "";
  private String peoplePicPath ="";
  /**
   * The server file id of the portrait. It is set by the history-picture pick (case 124) or by
   * UploadImageThread, and CheckInThread sends it as fileId.
   */
  String uploadImaID;
  /**
   * One-shot guard in onWindowFocusChanged, so a later regain of focus does not refill the pages
   * over the user's edits.
   */
  private boolean hadFillData = false;
  /**
   * Set by changeData. onCheckKidEvent reads it to open the co-resident child list as editable.
   */
  private boolean hadChangeData = false;
  /**
   * True when the portrait came from a camera (cases 5 and 19), so checkInHandler deletes that
   * file after a successful save. An album pick resets it to false.
   */
  private boolean deletePic = false;
  private List<LGTBaseFragment> fragmentList;
    /**
     * Records whether the open yes/no dialog belongs to the legality field of page 7 or of page 8,
     * so onSelectYesOrNoEvent knows which remark to toggle.
     */
    private boolean isCheckIsLegal1,isCheckIsLegal2;
    /**
     * Adapter index of the relation page that opened the relation picker, parsed from the view
     * tag. Case 11 acts only on 7 and 8.
     */
    private int currentFragment;

  /**
   * Mode flags from the intent. Look shows read-only data, check starts read-only and can be
   * switched to editing, and add starts a new record.
   */
  private boolean isLookOperation;
  private SidContent sidContent;
  private TextView currentView;
  private boolean isAddOperation;
  private boolean isAddOperationWithData;
  private boolean isCheckOperation;
  /**
   * The child list returned by LGTKidListActivity. When it is non-empty, onSaveEvent sends it
   * instead of checkInData's own list.
   */
  private List<LgtPeopleTogether> lptList;
    JKMInfo mJKMInfo;
  private String checkInId;

  /**
   * The co-residents returned by the server query, or seeded from the intent in add-with-data
   * mode. comoanyDiaHandler compares it with the saved list to decide whether to ask the user.
   */
  private List<LGTCompanyWithPeopleBean> companyWithPeopleList = new ArrayList<>();
    FileDetail mHistoryHeaderPic;
  /**
   * getIntentData must run before initView, because initView reads the mode flags and checkInData
   * to choose pages, the photo and whether to query.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lgt_check_in);
    BaseApplication.getInstance().addActivity(this);
    mContext = this;
    getIntentData();
    initView();
  }


  /**
   * Clears DataHolder, which getIntentData reads for "CHECK_IN_DATA" and the apply data, so stale
   * records do not leak into the next opening of this screen.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    DataHolder.getInstance().clearData();
  }

  /**
   * Dispatches each result by the request code used at launch: 1 type picker, 2 account, 3 child
   * list, 4 organisation, 6 album, 7 crop, 11 relation, 19 custom camera, 112 card scan and 124
   * history picture. The picker screens report success with result code 1, while the image results
   * use -1, which is Activity.RESULT_OK.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Bundle bundle = null;
    switch (requestCode){
      case 1:
        if (resultCode == 1) {
          bundle = data.getExtras();
          if (bundle != null) {
            LGTBaseDataBean baseDataBean = (LGTBaseDataBean) bundle.get("data");
            // Shows the picked name on the tapped view. Only the value's storage differs between
            // the two branches below.
            currentView.setText(baseDataBean.getName());
            // A co-resident's profession stays on its page, where getRelationData reads it. The
            // map's "cszy" is the registrant's own profession.
            if (currentView.getId() == R.id.tv_other_professional) {
              currentView.setTag(R.id.tv_other_professional, baseDataBean.getCode());
            } else {
              // Keyed by the bean's own type, so picking the same type again replaces the earlier
              // answer rather than adding one.
              typeDataMap.put(baseDataBean.getType(), baseDataBean);
            }
          }
        }
        break;
        case 2:
          if (resultCode == 1) {
              bundle = data.getExtras();
              if (bundle != null) {
                  LGTDomicilePlaceBean baseDataBean = (LGTDomicilePlaceBean) bundle.get("data");
                  currentView.setText(baseDataBean.getName());
                  // Stored under "hksx". onSaveEvent sends its code and also strips its name from
                  // the front of the detailed address.
                  typeDataMap.put("hksx", baseDataBean);
              }
          }
          break;
      case 3:
        if (resultCode == 1) {
          bundle = data.getExtras();
          if (bundle != null) {
            // Replaces the whole child list with the returned one. In add-with-data mode it is
            // also mirrored into applyDetail for the audit request.
            lptList = (List<LgtPeopleTogether>) bundle.get("data");
            if(isAddOperation&&isAddOperationWithData){
              if(applyDetail!=null){
                applyDetail.setLptList(lptList);
              }
            }
          }
        }
        break;
      case 4:
        if (resultCode == 1) {
          bundle = data.getExtras();
          if (bundle != null) {
           LGTBaseDataBean baseDataBean = (LGTBaseDataBean)bundle.get("data");
            // The committee list depends on the chosen station, because onSelectOrgEvent passes
            // the station's getDmzm as CODE for a "jwh" pick. So a new "pcs" pick drops "jwh" and
            // blanks the committee text, and the user must choose it again.
            if("jwh".equals(bundle.get("type"))){
              typeDataMap.put("jwh", baseDataBean);
            }else{
              typeDataMap.put("pcs",baseDataBean);
              typeDataMap.put("jwh",null);

              ((LGTCheckIn4Fragment)adapter.getItem(3)).setNeighborhoodCommittee("");
            }
            // Organisation beans show getDmmc here, not getName as the type pickers do.
            currentView.setText(baseDataBean.getDmmc());
          }
        }
        break;

      case 5:
        // Camera result: the photo path comes from the path field, not from the intent, and is
        // shown rotation-corrected. deletePic is set so the file is removed after a successful
        // save.
        if (resultCode == -1) {
          try {
            deletePic=true;
            currentPicView.setScaleType(ImageView.ScaleType.FIT_XY);
            String imagePath = path;
            currentPicView.setImageBitmap(BitmapUtils.amendRotatePhoto(imagePath, mContext));
            if ("card".equals(currentPicView.getTag())){
              cardPicPath = imagePath;
            }else{
              peoplePicPath = imagePath;
              }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
      case 6:
        // Album result: the content URI is resolved to a file path through the MediaStore DATA
        // column, then sent to ImageCropActivity. Nothing is shown yet; the cropped image arrives
        // in case 7.
        if (resultCode == -1) {
          try {
            deletePic=false;
            Uri uri = data.getData();
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor actualImageCursor =
                getContentResolver().query(uri, proj, null, null, null);
            actualImageCursor.moveToFirst();
            final String imagePath =
                actualImageCursor.getString(actualImageCursor.getColumnIndex(proj[0]));
              currentPicView.setScaleType(ImageView.ScaleType.FIT_XY);

            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("path", imagePath);
            startActivityForResult(intent, 7);
            actualImageCursor.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
      case 7:
        // Crop result: shows the cropped file and stores its path by the same "card" tag rule as
        // the camera case. deletePic keeps the false set in case 6.
        if (data != null&&resultCode==-1) {
          String imagePath = data.getStringExtra("path");
          try {
              currentPicView.setImageBitmap(BitmapUtils.amendRotatePhoto(imagePath, mContext));
              if ("card".equals(currentPicView.getTag())){
                  cardPicPath = imagePath;
              }else{
                  peoplePicPath = imagePath;
              }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        break;

      // Relation picked. For "配偶" (spouse), sexFlag is compared for the applicant's ID from page 0
      // and the co-resident's ID, and an equal result is refused with a toast. Otherwise the
      // relation is marked legal ("1") with no question. Any other relation shows a "是否合法?"
      // dialog, and its answer sets the page's legality to "1" or "0".
      case 11:
        if (resultCode == 1) {
          bundle = data.getExtras();
          if (bundle != null) {
            LGTBaseDataBean baseDataBean = (LGTBaseDataBean) bundle.get("data");
            String skId=((LGTCheckIn1Fragment)adapter.getItem(0)).getIdCard();
              if(baseDataBean.getName().equals("配偶")) {
                  // currentFragment 7 is the LGTCheckIn8Fragment at adapter index 7, and 8 is the
                  // LGTCheckIn9Fragment at index 8. Case 11 does nothing to the pages for any
                  // other value.
                  if (currentFragment == 7) {

                        String xyId= ((LGTCheckIn8Fragment)adapter.getItem(7)).getIdCard();

                      if(StringUtils.isNotBlank(skId) && StringUtils.isNotBlank(xyId)){
                          if(sexFlag( skId)==sexFlag(xyId)){
                              toast("同性不能选择配偶关系");
                              // Returning before the setText below leaves the old relation text in
                              // place, so a refused spouse choice shows no change.
                              return;
                          }

                      }

                      ((LGTCheckIn8Fragment) adapter.getItem(7)).setIsLegal("1");
                  }
                if (currentFragment == 8) {
                    String xyId= ((LGTCheckIn9Fragment)adapter.getItem(8)).getIdCard();
                    if(StringUtils.isNotBlank(skId) && StringUtils.isNotBlank(xyId)){
                        if(sexFlag( skId)==sexFlag(xyId)){
                            toast("同性不能选择配偶关系");
                            return;
                        }

                    }
                    ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsLegal("1");
                }
                // The spouse text is written only after both page checks pass.
                currentView.setText(baseDataBean.getName());
            }else {
                  currentView.setText(baseDataBean.getName());
                  AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                  builder.setTitle("提示").setMessage("是否合法?")
                          .setPositiveButton("是", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialogInterface, int i) {
                          if (currentFragment == 7) {
                              ((LGTCheckIn8Fragment) adapter.getItem(7)).setIsLegal("1");
                          }
                          if (currentFragment == 8) {
                              ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsLegal("1");
                          }
                          // "其他" (other) shows the remark field whichever answer is given, because
                          // onSaveEvent requires a remark for that relation.
                          if (baseDataBean.getName().equals("其他")) {
                              if (currentFragment == 7) {
                                  ((LGTCheckIn8Fragment) adapter.getItem(7)).setNoLegalRemarkVisibility(View.VISIBLE);
                              }
                              if (currentFragment == 8) {
                                  ((LGTCheckIn9Fragment) adapter.getItem(8)).setNoLegalRemarkVisibility(View.VISIBLE);
                              }
                          }
                      }
                  }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialogInterface, int i) {
                          // "否" (no) marks the relation illegal. onSaveEvent then requires a
                          // remark whatever the relation is.
                          if (currentFragment == 7) {
                              ((LGTCheckIn8Fragment) adapter.getItem(7)).setIsLegal("0");
                          }
                          if (currentFragment == 8) {
                              ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsLegal("0");
                          }
                          if (baseDataBean.getName().equals("其他")) {
                              if (currentFragment == 7) {
                                  ((LGTCheckIn8Fragment) adapter.getItem(7)).setNoLegalRemarkVisibility(View.VISIBLE);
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
        //自定义相机拍照返回
        case 19:
            if (resultCode == -1 && data != null) {
                deletePic = true;
                peoplePicPath = data.getStringExtra("result");
                try {
                    ImageView headIcon = (ImageView) findViewById(R.id.iv_people);
                    headIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    headIcon.setImageBitmap(BitmapUtils.amendRotatePhoto(peoplePicPath, mContext));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
        //身份证扫描返回
        case 112:
            // Card scan result. Only a non-null intent is required; resultCode is not checked.
            if (data != null) {
                String img_path = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE"); //身份证拍照图
                String avatar_path = data.getStringExtra("EXTRA_KEY_RESULT_AVATAR"); //身份证正面头像
                ResultData resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
                System.out.print("");

                if (resultData != null) {
                    String date = resultData.getBirthday();
                    String address = resultData.getAddress();
                    String nation = resultData.getNational();
                    String sex = resultData.getSex();
                    String num = resultData.getId();
                    String name = resultData.getName();

                    sidContent=new SidContent();

                    // The birthday text is converted from "yyyy年MM月dd日" to "yyyyMMdd", so
                    // "1990年05月03日" becomes "19900503". A blank birthday leaves csrq unset.
                    if(StringUtils.isNotBlank(date)) {
                        sidContent.setCsrq( DateUtil.stringToStr(date,"yyyy年MM月dd日","yyyyMMdd"));
                    }

                    sidContent.setHeadPath(avatar_path);//人像照片临时路径
                    sidContent.setPicString(img_path);//身份证临时路径
                    sidContent.setMz(nation);
                    sidContent.setXb(sex);
                    sidContent.setXm(name);
                    sidContent.setZjhm(num);
                    sidContent.setZz(address);

                    if(sidContent!=null){
                        ((LGTCheckIn1Fragment)adapter.getItem(0)).fillScanData(sidContent, typeDataMap);
                    }

                    try {
                        ImageView headIcon = (ImageView) findViewById(R.id.iv_people);
                            headIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                            // The scanned avatar is downscaled for display and becomes
                            // peoplePicPath, so saving uploads it. deletePic is left as it was.
                            headIcon.setImageBitmap(ReadImgToBinary.revitionImageSize(avatar_path));
                            peoplePicPath = avatar_path;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

        // A history picture already has a server id. uploadImaID takes it and peoplePicPath is
        // cleared, so onSaveEvent queues no upload and CheckInThread sends this id as fileId.
        case 124:
            if(resultCode == Activity.RESULT_OK&&data!=null){
                FileDetail picDetail = (FileDetail)data.getSerializableExtra("data");
                mHistoryHeaderPic=picDetail;
                if(mHistoryHeaderPic!=null){
                    uploadImaID = mHistoryHeaderPic.getId();
                    peoplePicPath="";
                    ImageView headIcon = (ImageView) findViewById(R.id.iv_people);
                    headIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    if(StringUtils.isNotBlank(mHistoryHeaderPic.getUrl())) {
                        mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + mHistoryHeaderPic.getUrl(), headIcon, this, true, true);
                    }
                }
            }

          default:
        break;
    }
  }

  /**
   * Request codes match the requestPermissions calls: 1 resumes the card scan, 2 the camera and 3
   * the album pick. Each resumes only when every permission in its array was granted.
   */
  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
    super.onPermissionsGranted(requestCode, perms);
    if(requestCode == 1 && perms.size() == permsStr.length) {
      openCardScan();
    }else if(requestCode == 2 && perms.size() == permsStr.length) {
      onTakingPictureEvent();
    }else if(requestCode == 3 && perms.size() == permsStr2.length) {
      Intent intent = new Intent(
              Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

      startActivityForResult(intent, 6);
      popupWindow.dismiss();
    }
  }

  /**
   * Any partial or full denial only shows a toast, so the user must tap the button again.
   */
  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    super.onPermissionsDenied(requestCode, perms);
    toast("未授权，无法使用");
  }

  /**
   * Everything is read inside the extras check. With no extras all fields keep their defaults and
   * checkInData stays null, which makes onSaveEvent stop with "数据错误".
   */
  private void getIntentData() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
        mJKMInfo = (JKMInfo) extras.getSerializable(JKM_DETAIL);
        faceId = extras.getString("faceId");
        applyMode=extras.getInt("mode");
        isAddOperation = extras.getBoolean(OPERATION_ADD);
      isAddOperationWithData = extras.getBoolean(OPERATION_ADD_WITH_DATA);
      isCheckOperation = extras.getBoolean(OPERATION_CHECK);
      isLookOperation = extras.getBoolean(OPERATION_LOOK,false);
      checkInData = (LGTCheckInBean) extras.getSerializable(CHECK_IN_DATA);
      // Falls back to the copy kept in DataHolder when the record was too large, or absent, as an
      // extra.
      if(checkInData==null){
          LGTCheckInBean checkInBean=(LGTCheckInBean) DataHolder.getInstance().retrieve("CHECK_IN_DATA");
          if(checkInBean!=null){
              checkInData=checkInBean;
          }
      }


      roomDetail = (RoomDetail) extras.getSerializable(ROOM_DETAIL);
      houseDetail = (HouseDetail) extras.getSerializable(HOUSE_DETAIL);
      idCard = extras.getString(ID_CARD);
      idCardPath = extras.getString(ID_CARD_PATH);
      sidContent = (SidContent) extras.getSerializable(SCAN_DATA);
      name = extras.getString(NAME);
      phoneNum = extras.getString(PHONE_NUM);

      checkInId = extras.getString(CHECK_IN_ID);
      // Add mode always starts from a fresh bean, discarding any CHECK_IN_DATA read above. Without
      // JKM info only the ID number is seeded; with it, name, phone, ID and the three JKM fields
      // are seeded.
      if(isAddOperation){
        checkInData = new LGTCheckInBean();
          if(mJKMInfo==null) {
              checkInData.setSfzh(idCard);
          }else{
              checkInData.setMffd(mJKMInfo.getCityNo());
              checkInData.setMzt(mJKMInfo.getLevel());
              checkInData.setHmcmyy(mJKMInfo.getReason());
              checkInData.setXm(mJKMInfo.getName());
              checkInData.setLxdh(mJKMInfo.getPhone());
              checkInData.setSfzh(mJKMInfo.getIdcardNo());
          }
        // Add-with-data mode copies an earlier application. The stored photo is put into
        // checkInData as Base64 text, which initView decodes and onSaveEvent later re-encodes into
        // a file.
        if(isAddOperationWithData){
          applyDetail = (ApplyDetail) DataHolder.getInstance().retrieve("people_apply_detail");

          String kIds = extras.getString(DATA_KID_LPTLIST);

          idCardPath = (String) DataHolder.getInstance().retrieve("people_apply_idcard_image");

          checkInData.setPhoto((String) DataHolder.getInstance().retrieve("people_apply_people_image"));

          if(!TextUtils.isEmpty(kIds)){
            final Type type = new TypeToken<List<LgtPeopleTogether>>() {
            }.getType();
            // A non-empty kIds string becomes the saved child list. An empty one leaves the list
            // unset.
            List<LgtPeopleTogether> lgtKidBeans = (List<LgtPeopleTogether>) stringToJsonObject(kIds, type);
            checkInData.setLptList(lgtKidBeans);
          }

          String companyPeopleList = extras.getString(DATA_COMPANY_LFPPTLIST);
          if(!TextUtils.isEmpty(companyPeopleList)){
            final Type type = new TypeToken<List<LGTCompanyWithPeopleBean>>(){}.getType();
            List<LGTCompanyWithPeopleBean> companyPeopleBeans = (List<LGTCompanyWithPeopleBean>) stringToJsonObject(companyPeopleList, type);
            checkInData.setLfppList(companyPeopleBeans);
            // Seeds companyWithPeopleList as well, so comoanyDiaHandler has a comparison list even
            // before the query returns.
            companyWithPeopleList = companyPeopleBeans;
          }

        }
      }
      if(houseDetail!=null) {
        // orgCode is read only by getOrgId.
        orgCode = houseDetail.getOrgCode();
      }
    }
  }

  /**
   * Builds the pages, dialogs and handlers. It does not fill data; that waits for
   * onWindowFocusChanged, when the page views exist.
   */
  private void initView() {
      mImageLoader = new ImageLoader(this);
      // Check mode starts read-only with the button labelled "变更". The first press of that button
      // switches to editing through onSaveEvent.
      if(isCheckOperation){
          ((TextView)findViewById(R.id.tv_operation)).setText("变更");
      }
       final RelativeLayout pic=(RelativeLayout)findViewById(R.id.ll_pic);
    initTitle("流管通登记");
    createYesOrNoDialog();
    createSelectSexDialog();
      createHasOrNoDialog();
    initPopupWindow();

    myViewPager = (ViewPager)findViewById(R.id.vp_fragment);
    screenView = findViewById(R.id.screenView);
    myViewPager.setOnPageChangeListener(new MyPagerChangeListener());
    // Always ten pages, and their order fixes the adapter indices used everywhere: index 7 is
    // LGTCheckIn8Fragment, 8 is LGTCheckIn9Fragment and 9 is LGTCheckIn10Fragment. Both branches
    // add the same pages; the add-with-data branch also shows the copied photo.
    fragmentList = new ArrayList<LGTBaseFragment>();
    fragmentList.add(new LGTCheckIn1Fragment());
    fragmentList.add(new LGTCheckIn2Fragment());
    fragmentList.add(new LGTCheckIn3Fragment());
    fragmentList.add(new LGTCheckIn4Fragment());
    fragmentList.add(new LGTCheckIn5Fragment());
    fragmentList.add(new LGTCheckIn6Fragment());
    fragmentList.add(new LGTCheckIn7Fragment());
    if(isAddOperation&&isAddOperationWithData){
      fragmentList.add(new LGTCheckIn8Fragment());
        fragmentList.add(new LGTCheckIn9Fragment());
        if(StringUtils.isNotBlank(checkInData.getPhoto())) {
            peoplePicPath=checkInData.getPhoto();
            ImageView headIcon = (ImageView) findViewById(R.id.iv_people);
            headIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            // peoplePicPath now holds Base64 text. onSaveEvent recognises this by comparing it
            // with checkInData.getPhoto() before decoding.
            headIcon.setImageBitmap(BitmapUtils.base64ToBitmap(peoplePicPath));
        }
    }else{
      fragmentList.add(new LGTCheckIn8Fragment());
        fragmentList.add(new LGTCheckIn9Fragment());
    }
    fragmentList.add(new LGTCheckIn10Fragment());

    defaultLFPTHandler = new Handler() {
      @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 0x9999) {
          if(checkInData != null && checkInData.getLfppList() != null) {
            // Caps the fill at two entries, so a saved list of three fills pages 7 and 8 only.
            // instanceof picks the right page type for each index.
            int size = checkInData.getLfppList().size() > 2 ? 2 : checkInData.getLfppList().size();
            for (int i = 0; i < size; i++) {

              Object fragment = adapter.getItem(7 + i);
              if (fragment instanceof LGTCheckIn9Fragment) {
                ((LGTCheckIn9Fragment) fragment).fillCompanyPeopleData(checkInData.getLfppList().get(i),houseDetail==null?null:houseDetail.getAddress());
              } else if (fragment instanceof LGTCheckIn8Fragment) {
                ((LGTCheckIn8Fragment) fragment).fillCompanyPeopleData(checkInData.getLfppList().get(i),houseDetail==null?null:houseDetail.getAddress());
              }
            }
          }
        }
      }
    };
    // The fill runs after a fixed 2000 ms delay, not after the page-readiness wait in
    // onWindowFocusChanged.
    defaultLFPTHandler. sendEmptyMessageDelayed(0x9999, 2 * 1000);

    adapter = new LGTCheckInFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
    myViewPager.setAdapter(adapter);
    myViewPager.setCurrentItem(0);
    // Keeps all ten pages alive. With a smaller limit, pages far from the current one would lose
    // their views, and the getters called in onSaveEvent read those views.
    myViewPager.setOffscreenPageLimit(10);

    initPointView();

    // Sets every dot to unselected and then marks page 0, matching setCurrentItem(0) above.
    resetPointView();
    pointList.get(0).setBackgroundResource(R.drawable.icon_point_select);
    // Hides the photo area while the soft keyboard is up and shows it again when the keyboard
    // closes.
    SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
      @Override
      public void keyBoardShow(int height) {
          pic.setVisibility(View.GONE);
      }

      @Override
      public void keyBoardHide(int height) {
          pic.setVisibility(View.VISIBLE);
      }
    });
    // The co-resident query is skipped only when both the look and the add-with-data flags are
    // set.
    if(!(isLookOperation && isAddOperationWithData)){
      getCompanyPeopleData();
    }

    if(isLookOperation){
      findViewById(R.id.tv_id_card_scan).setVisibility(View.GONE);
      findViewById(R.id.tv_operation).setVisibility(View.GONE);
    }
  }

  /**
   * Set on any reply to the co-resident query, success or not. onSaveEvent refuses to save until
   * it is true.
   */
  boolean isQueryCompanySuccess;
  /**
   * Builds the query from the intent's ID number, falling back to checkInData's sfzh, plus the
   * house id and a room id taken from roomDetail or else from checkInData.
   */
  private void getCompanyPeopleData(){
      Map<String,Object> map = new HashMap<>();
      if(StringUtils.isNotBlank(idCard)) {
          map.put("idCard", idCard);
      }else{
          if(checkInData!=null){
              map.put("idCard",checkInData.getSfzh());
          }
      }
      if(houseDetail != null) {
          map.put("houseId", houseDetail.getId());
      }
      if(roomDetail != null) {
          map.put("roomId", roomDetail.getId());
      }else{
          if(checkInData!=null && !TextUtils.isEmpty(checkInData.getRoomId())){
              map.put("roomId", checkInData.getRoomId());
          }
      }
      LoadDialog.show(mContext);

      startNetworkRequest("007041",map,new Handler(){
          @Override
          public void handleMessage(Message msg) {
              Bundle bundle = msg.getData();
              LoadDialog.dismiss();
              // Set before the status switch, so a failed reply also unblocks saving.
              isQueryCompanySuccess = true;
              switch (msg.what) {
                  case 200:
                      String result = bundle.getString("result");
                      companyWithPeopleList = (List<LGTCompanyWithPeopleBean>) stringToJsonObject(result, new TypeToken<List<LGTCompanyWithPeopleBean>>(){}.getType());
                      // A non-empty result starts the auto-fill or choice flow only in add mode;
                      // check mode waits for changeData. An empty result, in any mode, posts
                      // message 1 to clear and lock both relation pages.
                      if(ObjectUtil.isNotEmpty(companyWithPeopleList)) {
                          if (isAddOperation) {
                              comoanyDiaHandler.sendEmptyMessageDelayed(0, 500);
                          }
                      }else{
                          comoanyDiaHandler.sendEmptyMessageDelayed(1, 500);
                      }
                      break;
                  default:

                      break;
              }
          }
      });
  }

    /**
     * Message 0 first copies remark, relation and legality from the saved co-residents into the
     * query results with the same ID card. It then auto-fills without asking only when the saved
     * and queried lists have equal size of at most two and every saved ID appears in the query.
     * Otherwise it opens the choice dialog. For example, saved [A,B] with query [A,B] auto-fills,
     * saved [A] with query [A,C] asks because the sizes differ, and three equal entries ask
     * because only two pages exist.
     */
    public Handler comoanyDiaHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    LoadDialog.dismiss();
                    if(checkInData!=null && checkInData.getLfppList() != null && companyWithPeopleList!=null){
                        for(LGTCompanyWithPeopleBean bean : checkInData.getLfppList()){
                            for(LGTCompanyWithPeopleBean bean1 : companyWithPeopleList){
                                if(TextUtils.equals(bean.getIdCard(),bean1.getIdCard())){
                                    bean1.setRemark(bean.getRemark());
                                    bean1.setRealtion(bean.getRealtion());
                                    bean1.setIsLegal(bean.getIsLegal());
                                }
                            }
                        }
                    }

                    if(checkInData.getLfppList()!=null&&checkInData.getLfppList().size()>0){
                        if(companyWithPeopleList!=null && companyWithPeopleList.size()>0){
                            if(companyWithPeopleList.size() != checkInData.getLfppList().size()){
                                showCompanyList2();
                            }else{
                                if(companyWithPeopleList.size() <=2){
                                    boolean isContain = true;
                                    for(LGTCompanyWithPeopleBean bean : checkInData.getLfppList()){
                                       boolean isHad = false;
                                        for(LGTCompanyWithPeopleBean bean1 : companyWithPeopleList){
                                            if(TextUtils.equals(bean.getIdCard(),bean1.getIdCard())){
                                                isHad = true;
                                            }
                                        }
                                        if(!isHad){
                                            isContain = false;
                                            break;
                                        }
                                    }
                                    if(isContain){
                                        checkCompanyWithPeopleList = companyWithPeopleList;
                                        fillCompanyData2UI(false);
                                    }else{
                                        showCompanyList2();
                                    }
                                }else{
                                    showCompanyList2();
                                }
                            }
                        }
                    }else{
                        if(companyWithPeopleList!=null && companyWithPeopleList.size()>0){
                            showCompanyList2();
                        }
                    }
                    break;
                // Message 1 means no co-residents, so both relation pages are emptied and locked.
                case 1:
                    ((LGTCheckIn8Fragment)adapter.getItem(7)).clearView();
                    ((LGTCheckIn8Fragment)adapter.getItem(7)).setIsEnable(false);
                    ((LGTCheckIn9Fragment)adapter.getItem(8)).clearView();
                    ((LGTCheckIn9Fragment)adapter.getItem(8)).setIsEnable(false);

                    break;
            }

        }
    };

    CompanyListDialog companyListDialog;
    /**
     * The dialog cannot be cancelled, so the user must confirm a selection. The confirmed list
     * becomes checkCompanyWithPeopleList, and the pager then jumps to the first relation page.
     */
    private void showCompanyList2(){
        companyListDialog = CompanyListDialog.newInstance((ArrayList) companyWithPeopleList);
        companyListDialog.setCancelable(false);
        companyListDialog.setListener(new CompanyListDialog.ConfirmListener() {
            @Override
            public void onConfimr(List<LGTCompanyWithPeopleBean> selectedData) {
                checkCompanyWithPeopleList = selectedData;
                fillCompanyData2UI(true);
            }
        });
        companyListDialog.show(getSupportFragmentManager(), "company");
    }

    /**
     * Builds the photo-source popup once. Its dismiss listener restores the window alpha that
     * onShowPopupWindowEvent lowers to 0.4.
     */
    private void initPopupWindow (){
    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View popView = layoutInflater.inflate(R.layout.window_media_select, null);
    popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

    Button btnPhoto = (Button) popView.findViewById(R.id.btn_media_camera_photo);
    Button btnAlbum = (Button)popView.findViewById(R.id.btn_media_album);
    Button btnCancle = (Button)popView.findViewById(R.id.btn_media_cancle);

    popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    popupWindow.setOutsideTouchable(true);

    btnCancle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v){
        if(popupWindow!=null&& popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
      }
    });

    btnPhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The popup closes even when the camera is waiting for a permission grant;
        // onPermissionsGranted then opens the camera directly.
        onTakingPictureEvent();
        popupWindow.dismiss();
      }
    });
    btnAlbum.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With storage granted the album opens at once with request 6. Otherwise request code 3
        // resumes it from onPermissionsGranted.
        if (EasyPermissions.hasPermissions(LGTCheckInActivity.this, permsStr2)) {
          Intent intent = new Intent(
              Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
          startActivityForResult(intent, 6);
          popupWindow.dismiss();
        } else {
          EasyPermissions.requestPermissions(LGTCheckInActivity.this, "授权存储权限以便使用", 3, permsStr2);
        }
      }
    });
    // Restoring alpha to 1.0 here covers every dismissal path: the buttons, a tap outside and the
    // back key.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
      }
    });
  }
  /**
   * Takes the first ten children of ll_point, one dot per page. The layout must hold at least ten,
   * or getChildAt returns null and later calls fail.
   */
  private void initPointView() {
    LinearLayout llPoint  = (LinearLayout)findViewById(R.id.ll_point);
    int count = 10;
    for(int i=0; i<count; i++) {
      ImageView iv = (ImageView)llPoint.getChildAt(i);
      pointList.add(iv);
    }
  }


  private void resetPointView() {
    int count = 10;
    for(int i=0; i<count; i++) {
      pointList.get(i).setBackgroundResource(R.drawable.icon_point_un_select);
    }
  }

  /**
   * Photo priority: with no fileId but a Base64 photo, the photo is decoded, shown and written to
   * a file that becomes peoplePicPath, so saving uploads it again. A thumbnail URL, or else the
   * full URL, then replaces the displayed image. Pages 0 to 6 are filled from the record, and the
   * relation pages from its co-resident list.
   */
  private void fillCheckInData() {
    if(checkInData != null) {
      ImageView headIcon = (ImageView)findViewById(R.id.iv_people);
        headIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        if(TextUtils.isEmpty(checkInData.getFileId())&&!TextUtils.isEmpty(checkInData.getPhoto())) {
            Bitmap bitmap=BitmapUtils.base64ToBitmap(checkInData.getPhoto());
            if (bitmap != null) {
                headIcon.setImageBitmap(bitmap);
                peoplePicPath=FileUtil.saveBitmap(bitmap);
            }
        }
        if(StringUtils.isNotBlank(checkInData.getThumbNailPath())){
            mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL()+checkInData.getThumbNailPath(),headIcon,this,true,true );
        }else if(!TextUtils.isEmpty(checkInData.getUrl())){
            mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL()+checkInData.getUrl(),headIcon,this,true,true );
        }
      ((LGTCheckIn1Fragment)adapter.getItem(0)).setCheckInDataAndShow(checkInData, typeDataMap);
      ((LGTCheckIn2Fragment)adapter.getItem(1)).setCheckInDataAndShow(checkInData, typeDataMap);
      ((LGTCheckIn3Fragment)adapter.getItem(2)).setCheckInDataAndShow(checkInData, typeDataMap);
      ((LGTCheckIn4Fragment)adapter.getItem(3)).setCheckInDataAndShow(checkInData, typeDataMap,"");
      ((LGTCheckIn5Fragment)adapter.getItem(4)).setCheckInDataAndShow(checkInData, typeDataMap);
        ((LGTCheckIn6Fragment)adapter.getItem(5)).setCheckInDataAndShow(checkInData,typeDataMap);
        ((LGTCheckIn7Fragment)adapter.getItem(6)).setCheckInDataAndShow(checkInData,typeDataMap);


        // Page 8 is filled only when the saved list has exactly two entries; a longer list fills
        // page 7 alone. Without house details the address shown is "暂无".
        if(ObjectUtil.isNotEmpty(checkInData.getLfppList()) && checkInData.getLfppList().size() != 0) {
        if(houseDetail != null) {
          ((LGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkInData.getLfppList().get(0), houseDetail.getAddress());
        }else{
          ((LGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkInData.getLfppList().get(0), "暂无");
        }
          if(checkInData.getLfppList().size()==2) {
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
     * Opens the person's past portraits with request 124. Selection is allowed only while the
     * operation button is visible and reads "保存", which is when the form is editable.
     */
    public void onPicWatchEvent(View view) {
        Intent intent=new Intent(this, LGTHistoryHeaderPicActivity.class);
        if(checkInData==null){
            intent.putExtra("sfzh",idCard);
        }else {
            intent.putExtra("sfzh",checkInData.getSfzh());
        }
        if(((TextView)findViewById(R.id.tv_operation)).getText().toString().equals("保存")&&findViewById(R.id.tv_operation).getVisibility()==View.VISIBLE){
            intent.putExtra("can_selected",true);
        }else {
            intent.putExtra("can_selected", false);
        }
        startActivityForResult(intent,124);
    }
    //流管轨迹
    public void onLSGJEvent(View view) {
          // The history screen needs the record's ID number and name, so it cannot open without a
          // record.
          if(checkInData==null){
              toast("数据错误");
              return;
          }
        Intent intent = new Intent();
        intent.setClass(mContext, LGTPeopleHistoryActivity.class);
        intent.putExtra("SFZH", checkInData.getSfzh());
        intent.putExtra("NAME", checkInData.getXm());
        startActivity(intent);
  }
  /**
   * Scans at once when camera and storage are granted. Otherwise request code 1 resumes the scan
   * from onPermissionsGranted.
   */
  public void onCardScanEvent(View v) {
    if (EasyPermissions.hasPermissions(this, permsStr)) {
      openCardScan();
    } else {
      EasyPermissions.requestPermissions(this, "授权摄像头和存储权限以便使用", 1, permsStr);
    }
  }
  /**
   * Starts the ID-card scanner and stores its images under /sdcard/idcardscan/. The result comes
   * back as request 112.
   */
  public void openCardScan() {
    Intent intent = new Intent(this, ISCardScanActivity.class);
    intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
    intent.putExtra("EXTRA_KEY_COLOR_MATCH", 0xFFFF0000); //边框匹配时线框线条颜色
    intent.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xFF00FF00); //边框未匹配时线框线条颜色
    intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_IDCARD_SCAN_APP_KEY");
    intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");
    startActivityForResult(intent, 112);
  }

  /**
   * Tag "0" means "否" and any other tag means "是"; the tag written on the view is what the pages
   * read. A "no" shows the remark field of the page chosen in onShowYesNoDialogEvent. A "yes"
   * hides it unless that page's relation is "其他", which always needs a remark.
   */
  public void onSelectYesOrNoEvent(View v) {
    String str = (String)v.getTag();
    showYesOrNoDialog.dismiss();
    if ("0".equals(str)) {
      currentView.setText("否");
      currentView.setTag("0");
        if(isCheckIsLegal1){
            ((LGTCheckIn8Fragment)adapter.getItem(7)).setNoLegalRemarkVisibility(View.VISIBLE);
        }
        if(isCheckIsLegal2){
            ((LGTCheckIn9Fragment)adapter.getItem(8)).setNoLegalRemarkVisibility(View.VISIBLE);
        }

    } else {
      currentView.setText("是");
      currentView.setTag("1");
        if(isCheckIsLegal1) {
            if(!((LGTCheckIn8Fragment)adapter.getItem(7)).getRelation().equals("其他")){
                ((LGTCheckIn8Fragment) adapter.getItem(7)).setNoLegalRemarkVisibility(View.GONE);
            }
        }
        if(isCheckIsLegal2) {
            if(!((LGTCheckIn9Fragment)adapter.getItem(8)).getRelation().equals("其他")){
                ((LGTCheckIn9Fragment) adapter.getItem(8)).setNoLegalRemarkVisibility(View.GONE);
            }
        }
    }
  }

    /**
     * Writes "无" with tag "0" or "有" with tag "1" onto the view that opened the dialog.
     */
    public void onSelectHasOrNoEvent(View v) {
        String str = (String)v.getTag();
        showHasOrNoDialog.dismiss();
        if ("0".equals(str)) {
            currentView.setText("无");
            currentView.setTag("0");
        } else {
            currentView.setText("有");
            currentView.setTag("1");
        }
    }

  /**
   * Both flags are recomputed on each open, so a legality view on one page never triggers the
   * other page's remark.
   */
  public void onShowYesNoDialogEvent(View v) {
    isCheckIsLegal1=(v.getId()==R.id.tv_is_legal_1);
    isCheckIsLegal2=(v.getId()==R.id.tv_is_legal_2);
    showYesOrNoDialog.show();
    currentView = (TextView)v;
  }

    public void onShowHasNoDialogEvent(View v) {
        showHasOrNoDialog.show();
        currentView = (TextView)v;
    }

    /**
     * onSelectSexEvent writes "男" with tag "1" for a "1" button tag, and "女" with tag "2" for
     * anything else.
     */
    public void onShowSelectSexDialogEvent(View v) {
    showSelectSexDialog.show();
    currentView = (TextView)v;
  }

  public void onSelectSexEvent(View v) {
    String str = (String)v.getTag();
    showSelectSexDialog.dismiss();
    if ("1".equals(str)) {
      currentView.setText("男");
      currentView.setTag("1");
    } else {
      currentView.setText("女");
      currentView.setTag("2");
    }
  }
  /**
   * When the view already shows a dash-separated date, the dialog opens on it: "2020-03-15" splits
   * into 2020, 3 and 15. A picked date sets the text to year-month-day and the tag to the same
   * value plus " 00:00:00".
   */
  public void onShowDateDialogEvent(final View v) {
    TextView tv_view =((TextView)v);
    String string=tv_view.getText().toString();
    if(string.contains("-")){
      String dateString[]=string.split("-");
      createDateDialog(Integer.parseInt(dateString[0]),Integer.parseInt(dateString[1]),Integer.parseInt(dateString[2]));
    }else {
        createDateDialog();
    }
    datePickerDialog.show();
    datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
      @Override public void onDatePicked(String year, String month, String day) {
        ((TextView)v).setText(year + "-" + month + "-" + day);
        v.setTag(year + "-" + month + "-" + day + " 00:00:00");
      }
    });
  }

    /**
     * Checks the picked due date against page 2's check-in date. An earlier date is refused, and
     * the same day is refused with a jump to page 2. onSaveEvent repeats both checks and adds a
     * not-before-tomorrow rule.
     */
    public void onShowDueToDateDialogEvent(final View v) {
        createDueToDateDialog();
        datePickerDialog.show();
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override public void onDatePicked(String year, String month, String day) {
                String checkinDate= ((LGTCheckIn3Fragment)adapter.getItem(2)).getCheckInDate();
                if(DateUtil.isDate1Bigger(checkinDate,year + "-" + month + "-" + day)){
                    toast("到期日期不能早于登记日期");
                }else if(DateUtil.isSameDate(checkinDate,year + "-" + month + "-" + day)){
                    toast("到期日期跟登记日期不能同一天");
                    myViewPager.setCurrentItem(2);
                }else {

                    ((TextView)v).setText(year + "-" + month + "-" + day);
                    v.setTag(year + "-" + month + "-" + day + " 00:00:00");
                }
            }
        });
    }

    /**
     * The view tag holds the page index as text ("7" or "8") and is kept in currentFragment for
     * case 11. The picker is opened with type "lkshgx".
     */
    public void onSelectCompanyRelationDataEvent(View v) {
        currentView = (TextView)v;
        currentFragment=Integer.parseInt((String)v.getTag());
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectItemTypeDataActivity.class);
        intent.putExtra("TYPE", "lkshgx");
        startActivityForResult(intent, 11);
    }

    /**
     * The view tag is the type key sent to the picker. Case 1 stores the result under the bean's
     * own type, so the tag and the picker's type must agree.
     */
    public void onSelectTypeDataEvent(View v) {
    currentView = (TextView)v;
    String type = (String)v.getTag();
    Intent intent = new Intent();
    intent.setClass(mContext, LGTSelectItemTypeDataActivity.class);
    intent.putExtra("TYPE", type);
    startActivityForResult(intent, 1);
  }

  /**
   * Domicile picks return in case 2 and are stored under "hksx".
   */
  public void onSelectPeopleAccountEvent(View v) {
    currentView = (TextView)v;
    Intent intent = new Intent();
    intent.setClass(mContext, LGTSelectAccountActivity.class);
    startActivityForResult(intent, 2);
  }

  /**
   * Sends the record's child list, replaced by the list last returned from the child screen when
   * there is one. The child screen is read-only in look mode. Otherwise it is editable in add mode
   * or after changeData, and read-only before that.
   */
  public void onCheckKidEvent(View v) {
    Intent intent = new Intent();
    intent.putExtra("KID_LIST", (Serializable)checkInData.getLptList());
        if(lptList!=null&&lptList.size()>=0){
            intent.putExtra("KID_LIST",(Serializable)this.lptList);
        }
    intent.setClass(mContext, LGTKidListActivity.class);
        if(isLookOperation){
            intent.putExtra(OPERATION_LOOK,true);
        }else {
            if (hadChangeData) {
                intent.putExtra(OPERATION_LOOK, false);
            } else {
                intent.putExtra(OPERATION_LOOK, true);
            }
            if(isAddOperation){
                intent.putExtra(OPERATION_LOOK,false);
            }
        }
   startActivityForResult(intent, 3);
  }


    private String orgCode;
    /**
     * Needs house details. A committee ("jwh") pick also needs a station ("pcs") first, because
     * the station's getDmzm becomes the CODE for the committee list. A station pick uses the
     * house's org code instead.
     */
    public void onSelectOrgEvent(View v) {
      if(houseDetail==null){
          toast("房屋信息错误");
          return;
      }
      String type = (String)v.getTag();
      if("jwh".equals(type)&&typeDataMap.get("pcs")==null){
          toast("请先选择派出所");
          return;
      }
    currentView = (TextView)v;
    Intent intent = new Intent();
    intent.setClass(mContext, LGTSelectOrgDataActivity.class);
    if(type.equals("pcs")){
      intent.putExtra("CODE", houseDetail.getOrgCode());
    }else{
      intent.putExtra("CODE", ((LGTBaseDataBean)typeDataMap.get("pcs")).getDmzm());
    }
    intent.putExtra("TYPE", type);
    startActivityForResult(intent, 4);
  }


    /**
     * For "pcs", a four-character orgCode gives "". Any other orgCode has its first six characters
     * looked up in PoliceOrgEnum, so it must be at least six long. Other types return the chosen
     * station's id, which assumes "pcs" is in typeDataMap.
     */
    private String getOrgId(String type){
        if("pcs".equals(type)){
            if(orgCode.length()==4){
                return "";
            }
            return PoliceOrgEnum.getByKey(orgCode.substring(0,6)).getValue();
        }else{
            return ((LGTBaseDataBean)typeDataMap.get("pcs")).getId();
        }

    }

  /**
   * Opens the custom camera, whose result returns as request 19, or asks for camera and storage
   * with request code 2.
   */
  private void onTakingPictureEvent() {
    if (EasyPermissions.hasPermissions(this, permsStr)) {
      PhotoCameraActivity.navToCamera(this);
    } else {
      EasyPermissions.requestPermissions(this, "授权摄像头和存储权限以便使用", 2, permsStr);
    }
  }

  /**
   * Points currentPicView at the card or the portrait view by the tag, then dims the window to 40%
   * while the popup is open.
   */
  public void onShowPopupWindowEvent(View v) {
    String type = (String)v.getTag();
        if ("card".equals(type)){
            currentPicView = (ImageView)findViewById(R.id.iv_card);
        }else {
            currentPicView = (ImageView)findViewById(R.id.iv_people);
        }
    // The colour's alpha byte is zero, so the popup background is fully transparent.
    ColorDrawable cd = new ColorDrawable(0x000000);
    popupWindow.setBackgroundDrawable(cd);
    //  设置背景颜色变暗
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = 0.4f;
    getWindow().setAttributes(lp);
    popupWindow.showAtLocation(screenView, Gravity.BOTTOM, 0, 0);
  }

  /**
   * In check mode the first press only turns "变更" into "保存" and unlocks the pages through
   * changeData. Later presses validate page by page, jumping to the page of the first missing
   * field. They then build an LGTJsonBean and queue the requests.
   */
  public void onSaveEvent(View v) throws IOException{
   final  TextView textView=((TextView)v);
    if(textView.getText().toString().equals("变更")){
        textView.setText("保存");
        changeData();
      return;
    }
    if(!isQueryCompanySuccess){
      toast("正在获取同住人员关系数据，请稍后再试");
      return;
    }
    // Opened with no record at all (流动人口登记 on the home tab) there is nothing to save into.
    if(checkInData==null){
        toast("数据错误");
        return;
    }
    LGTJsonBean jsonBean = new LGTJsonBean();
      // A portrait is required. Check mode accepts an existing fileId, while the other modes
      // accept an existing url. A new local photo or a picked history picture also satisfies the
      // check in every mode.
      if(isCheckOperation){
          if (TextUtils.isEmpty(checkInData.getFileId())&&TextUtils.isEmpty(peoplePicPath)&& mHistoryHeaderPic == null) {
              toast("请上传人像照");
              return;
          }
      }else{
          if (TextUtils.isEmpty(checkInData.getUrl())&&TextUtils.isEmpty(peoplePicPath)&& mHistoryHeaderPic == null) {
              toast("请上传人像照");
              return;
          }
      }
      // An id passed in the intent wins over the record's own exampleId; with neither, none is
      // sent.
      if(StringUtils.isNotBlank(checkInId)){
          jsonBean.setExampleId(checkInId);
      } else {
          if(StringUtils.isNotBlank(checkInData.getExampleId())){
              jsonBean.setExampleId(checkInData.getExampleId());
          }
      }
      if(StringUtils.isNotBlank(checkInData.getZzzh())){
        jsonBean.setZzzh(checkInData.getZzzh());
      }

    String idCard = ((LGTCheckIn1Fragment)adapter.getItem(0)).getIdCard();
    if(StringUtils.isBlank(idCard)) {
        toast("请输入身份证号码");
        myViewPager.setCurrentItem(0);
        return;
    }
    IdCardValidator idCardValidator=new IdCardValidator();
    if(!idCardValidator.isValidatedAllIdcard(idCard)){
        toast("身份证输入有误");
        return;
    }
    // A lowercase check letter is upper-cased, so "…123x" is sent as "…123X".
    if(idCard.contains("x")){
        idCard = idCard.replace("x","X");
    }

    jsonBean.setSfzh(idCard);
    String name = ((LGTCheckIn1Fragment)adapter.getItem(0)).getName();
    if(StringUtils.isBlank(name)) {
        toast("请输入姓名");
        myViewPager.setCurrentItem(0);
        return;
    }
    jsonBean.setXm(name);
    String alias =((LGTCheckIn1Fragment)adapter.getItem(0)).getAlias();
    jsonBean.setBm(alias);

    String birthDay = ((LGTCheckIn1Fragment)adapter.getItem(0)).getBirthDay();
    if(StringUtils.isBlank(birthDay)) {
        myViewPager.setCurrentItem(0);
        toast("请选择出生日期");
        return;
    }
    jsonBean.setCsrq(birthDay);

    String sex = ((LGTCheckIn1Fragment)adapter.getItem(0)).getSex();
    if(StringUtils.isBlank(sex)) {
        toast("请选择性别");
        myViewPager.setCurrentItem(0);
        return;
    }
    jsonBean.setXb(sex);

    // Read from typeDataMap, which holds the whole bean, so the code sent is bean.getCode(), not
    // the text shown on the page.
    LGTBaseDataBean mz = (LGTBaseDataBean)typeDataMap.get("mz");
    if(mz == null) {
        toast("请选择民族");
        myViewPager.setCurrentItem(0);
        return;
    }
    jsonBean.setMz(mz.getCode());


    LGTDomicilePlaceBean hksxBean = (LGTDomicilePlaceBean)typeDataMap.get("hksx");
    if(hksxBean == null) {
        toast("请选择户口省县");
        myViewPager.setCurrentItem(0);
        return;
    }
    jsonBean.setHksx(hksxBean.getCode());
    String hkxz = ((LGTCheckIn1Fragment)adapter.getItem(0)).getAccountAddress();
      if(StringUtils.isBlank(hkxz)) {
          toast("请输入户口详址");
          myViewPager.setCurrentItem(0);
          return;
      }
      // If the detailed address contains the domicile name and splitting on it gives exactly two
      // parts, only the part after the name is kept. With name "A县", "A县B路1号" gives "B路1号". Since
      // split takes a regular expression, a name appearing twice gives three parts and the text is
      // kept whole.
      if(hkxz.contains(hksxBean.getName())) {
          String[] xz = hkxz.split(hksxBean.getName());
          if(xz.length == 2) {
              hkxz = xz[1];
          }
      }
      jsonBean.setHkxz(hkxz);

    String lxdh = ((LGTCheckIn1Fragment)adapter.getItem(0)).getPhone();
    if(StringUtils.isBlank(lxdh)) {
        toast("请输入联系电话");
        myViewPager.setCurrentItem(0);
        return;
    }
    jsonBean.setLxdh(lxdh);
    String zzdz =((LGTCheckIn1Fragment)adapter.getItem(0)).getCurrentAddress();
    jsonBean.setZzdz(zzdz);

    // These three fields are on page 1, so a missing one jumps there.
    LGTBaseDataBean hyzk = (LGTBaseDataBean)typeDataMap.get("hyzk");
    if(hyzk == null) {
        myViewPager.setCurrentItem(1);
        toast("请选择婚姻状况");
        return;
    }
    jsonBean.setHyzk(hyzk.getCode());
    LGTBaseDataBean whcd = (LGTBaseDataBean)typeDataMap.get("whcd");
    if(whcd == null) {
        toast("请选择文化程度");
        myViewPager.setCurrentItem(1);
        return;
    }
    jsonBean.setWhcd(whcd.getCode());
    LGTBaseDataBean zzmm = (LGTBaseDataBean)typeDataMap.get("zzmm");
    if(zzmm == null) {
        toast("请选择政治面貌");
        myViewPager.setCurrentItem(1);
        return;
    }
    jsonBean.setZzmm(zzmm.getCode());
    String remark = ((LGTCheckIn2Fragment)adapter.getItem(1)).getRemark();
    jsonBean.setBz(remark);
    // Both values are the view tags, with the " 00:00:00" suffix. The due date must be set, must
    // not be before the check-in date or on the same day, and must not be before tomorrow.
    String checkInDate = ((LGTCheckIn3Fragment)adapter.getItem(2)).getCheckInDateTag();
    String dueToDate = ((LGTCheckIn3Fragment)adapter.getItem(2)).getDueToDateTag();
    if(StringUtils.isBlank(dueToDate)) {
        toast("请选择到期日期");
        myViewPager.setCurrentItem(2);
        return;
    }
    if(DateUtil.isDate1Bigger(checkInDate,dueToDate)){
        toast("到期日期不能早于登记日期");
        myViewPager.setCurrentItem(2);
        return;
    }
    if(DateUtil.isSameDate(checkInDate,dueToDate)){
        toast("到期日期跟登记日期不能同一天");
        myViewPager.setCurrentItem(2);
        return;
    }
    if(DateUtil.isDate1Bigger(getTomorrowStr(),dueToDate)){
        toast("到期日期不能早于明天");
        myViewPager.setCurrentItem(2);
        return;
    }
    jsonBean.setDjrq(checkInDate);
    jsonBean.setDqrq(dueToDate);

    LGTBaseDataBean zzsy = (LGTBaseDataBean)typeDataMap.get("zzsy");
    if(zzsy == null) {
        toast("请选择居住事由");
        myViewPager.setCurrentItem(2);
        return;
    }
    jsonBean.setZzsy(zzsy.getCode());

      LGTBaseDataBean zzcs = (LGTBaseDataBean)typeDataMap.get("zzcs");
      if(zzcs == null) {
          toast("请选择住所类别");
          myViewPager.setCurrentItem(2);
          return;
      }
    jsonBean.setZzcs(zzcs.getCode());


    // Station and committee are sent as getDmzm codes. Both are required, so choosing a new
    // station forces choosing the committee again.
    LGTBaseDataBean pcs = (LGTBaseDataBean)typeDataMap.get("pcs");
    if(pcs == null) {
        toast("请选择派出所");
        myViewPager.setCurrentItem(3);
        return;
    }
    jsonBean.setPcs(pcs.getDmzm());

    LGTBaseDataBean jwh = (LGTBaseDataBean)typeDataMap.get("jwh");
    if(jwh == null) {
        toast("请选择居委会");
        myViewPager.setCurrentItem(3);
        return;
    }
    jsonBean.setJwh(jwh.getDmzm());
    // houseDetail is used without a null check, so saving needs house details. The owner fields
    // come from the house, not from the page.
    jsonBean.setFzsfzh(houseDetail.getIdCard());
    jsonBean.setFzxm(houseDetail.getHouseOwner());
    jsonBean.setFzlxdh(houseDetail.getOwnerMobile());
      if(roomDetail==null){
          toast("请选择入住房号");
          myViewPager.setCurrentItem(3);
          return;
      }
    jsonBean.setRzfh(roomDetail.getRoomNum());

    // Only the profession is required on page 4. The employer fields are sent as the page returns
    // them.
    LGTBaseDataBean cszy = (LGTBaseDataBean)typeDataMap.get("cszy");
    if(cszy == null) {
        toast("请选择从事职业");
        myViewPager.setCurrentItem(4);
        return;
    }
    jsonBean.setCszy(cszy.getCode());
    jsonBean.setGzdwfzr(((LGTCheckIn5Fragment)adapter.getItem(4)).getUnitHead());
    jsonBean.setDwdh(((LGTCheckIn5Fragment)adapter.getItem(4)).getUnitPhone());
    jsonBean.setGzdz(((LGTCheckIn5Fragment)adapter.getItem(4)).getUnitAddress());
    jsonBean.setGzcs(((LGTCheckIn5Fragment)adapter.getItem(4)).getUnit());
    // Optional fields are sent as "" when blank or not picked, never left out.
    LGTBaseDataBean jsdj = (LGTBaseDataBean)typeDataMap.get("jsdj");
    if(jsdj == null) {
        jsonBean.setZcjsdj("");
    }else{
        jsonBean.setZcjsdj(jsdj.getCode());
    }

    String htqk = ((LGTCheckIn6Fragment)adapter.getItem(5)).getLDHTQK();
    if(StringUtils.isBlank(htqk)) {
        jsonBean.setLdhtqk("");
    }else {
        jsonBean.setLdhtqk(htqk);
    }

      String yl=((LGTCheckIn6Fragment)adapter.getItem(5)).getOldTag();
      if(StringUtils.isBlank(yl)) {
          jsonBean.setYlbx("");
      }else {
          jsonBean.setYlbx(yl);
      }

      String yil=((LGTCheckIn6Fragment)adapter.getItem(5)).getMedicalTag();
      if(StringUtils.isBlank(yil)) {
          jsonBean.setYilbx("");
      }else {
          jsonBean.setYilbx(yil);
      }

      String sy=((LGTCheckIn6Fragment)adapter.getItem(5)).getUnemploymentTag();
      if(StringUtils.isBlank(sy)) {
          jsonBean.setSybx("");
      }else {
          jsonBean.setSybx(sy);
      }

      String gs=((LGTCheckIn6Fragment)adapter.getItem(5)).getOccupationalInjuryTag();
      if(StringUtils.isBlank(gs)) {
          jsonBean.setGsbx("");
      }else {
          jsonBean.setGsbx(gs);
      }

      String sy_Fertility_bx=((LGTCheckIn6Fragment)adapter.getItem(5)).getFertilityTag();
      if(StringUtils.isBlank(sy_Fertility_bx)) {
          jsonBean.setSyubx("");
      }else {
          jsonBean.setSyubx(sy_Fertility_bx);
      }
      String potx=((LGTCheckIn7Fragment)adapter.getItem(6)).getCouplePeerTag();
      if(StringUtils.isBlank(potx)) {
          jsonBean.setPotx("");
      }else {
          jsonBean.setPotx(potx);
      }



      // Each child count must be at most one character, so "0" to "9" pass and "10" is refused.
      // The boys value is used without a null check, while the girls value is checked first.
      String ynanhs=((LGTCheckIn7Fragment)adapter.getItem(6)).getBoys();

      if(ynanhs.length() > 1) {
          toast("生育男孩数不正确");
          myViewPager.setCurrentItem(6);
          return;
      }
      jsonBean.setYsynhs(ynanhs);

    String ynanvhs=  ((LGTCheckIn7Fragment)adapter.getItem(6)).getGirls();

      if(ynanvhs != null && ynanvhs.length() > 1) {
          toast("生育女孩数不正确");
          myViewPager.setCurrentItem(6);
          return;
      }
      jsonBean.setYsynvhs(ynanvhs);

     LGTBaseDataBean hyqk=(LGTBaseDataBean)typeDataMap.get("hyqk");

     if(hyqk==null){
         jsonBean.setHybycs("");
     }else {
         jsonBean.setHybycs(hyqk.getCode());
     }
     String birthCer=((LGTCheckIn7Fragment)adapter.getItem(6)).getFertilityNumber();
    jsonBean.setHyzjbh(birthCer);

    // Both relation pages are read once here. The add and check blocks below use these objects,
    // while the add-with-data loop reads the pages again.
    LGTCompanyWithPeopleBean lfpEntity1 = ((LGTCheckIn8Fragment)adapter.getItem(7)).getRelationData();
    LGTCompanyWithPeopleBean lfpEntity2 = ((LGTCheckIn9Fragment)adapter.getItem(8)).getRelationData();


    // Add-with-data: walks the chosen co-residents, using page 7 for entry 0 and page 8 for entry
    // 1, and ignores later entries. Each relation needs a type and a legality. It also needs a
    // remark when illegal or when the type is "其他". A legal, non-other relation has its remark
    // cleared. Profession falls back to the chosen co-resident's, and id and exampleId always come
    // from it.
    if(isAddOperation&&isAddOperationWithData){
      if(checkCompanyWithPeopleList!=null&&checkCompanyWithPeopleList.size()>0){

        for (int i = 0; i < checkCompanyWithPeopleList.size(); i++) {
          if(i==0){
            LGTCompanyWithPeopleBean bean = ((LGTCheckIn8Fragment)fragmentList.get(7)).getRelationData();
            if(bean != null) {
              if (StringUtils.isBlank(bean.getRealtion())) {
                toast("请选择与同住人员的关系");
                myViewPager.setCurrentItem(7);
                return;
              }
              if (StringUtils.isBlank(bean.getIsLegal())) {
                toast("请确认与同住人员关系是否合法？");
                myViewPager.setCurrentItem(7);
                return;
              }
              if("0".equals(bean.getIsLegal())&&StringUtils.isBlank(bean.getRemark())){
                toast("请输入关系备注");
                myViewPager.setCurrentItem(7);
                return;
              }

              if(bean.getRealtion().equals("其他")&&StringUtils.isBlank(bean.getRemark())){
                toast("请输入关系备注");
                myViewPager.setCurrentItem(7);
                return;
              }
              if(!bean.getRealtion().equals("其他")&&"1".equals(bean.getIsLegal())){
                bean.setRemark("");
              }
              bean.setProfessional(StringUtils.defaultIfBlank(bean.getProfessional(), checkCompanyWithPeopleList.get(0).getProfessional()));
              bean.setId(checkCompanyWithPeopleList.get(0).getId());
              bean.setExampleId(checkCompanyWithPeopleList.get(0).getExampleId());
              jsonBean.addCompanyPeopleRelation(bean);
            }
          }
          if(i==1) {
            LGTCompanyWithPeopleBean bean = ((LGTCheckIn9Fragment)fragmentList.get(8)).getRelationData();

            if(bean != null) {
              if (StringUtils.isBlank(bean.getRealtion())) {
                toast("请选择与同住人员的关系");
                myViewPager.setCurrentItem(8);
                return;
              }
              if (StringUtils.isBlank(bean.getIsLegal())) {
                toast("请确认与同住人员关系是否合法？");
                myViewPager.setCurrentItem(8);
                return;
              }
              if("0".equals(bean.getIsLegal())&&StringUtils.isBlank(bean.getRemark())){
                toast("请输入关系备注");
                myViewPager.setCurrentItem(8);
                return;
              }

              if(bean.getRealtion().equals("其他")&&StringUtils.isBlank(bean.getRemark())){
                toast("请输入关系备注");
                myViewPager.setCurrentItem(8);
                return;
              }
              if(!bean.getRealtion().equals("其他")&&"1".equals(bean.getIsLegal())){
                bean.setRemark("");
              }

              bean.setProfessional(StringUtils.defaultIfBlank(bean.getProfessional(), checkCompanyWithPeopleList.get(1).getProfessional()));
              bean.setId(checkCompanyWithPeopleList.get(1).getId());
              bean.setExampleId(checkCompanyWithPeopleList.get(1).getExampleId());
              jsonBean.addCompanyPeopleRelation(bean);

            }
          }
        }
      }
      // The validated relations also go into applyDetail for ApplyAuditThread. An empty selection
      // leaves applyDetail with an empty relation list.
      applyDetail.setLfppList(jsonBean.getLfppList());
    }

    // Plain add mode (copied data took its relations in the loop above). The second page is
    // validated only when exactly two co-residents were selected. With one, whatever page 9
    // holds is ignored.
    if(isAddOperation&&!isAddOperationWithData&&ObjectUtil.isNotEmpty(checkCompanyWithPeopleList)) {
      if(checkCompanyWithPeopleList.size() > 0) {
        if (lfpEntity1 != null) {
          if (StringUtils.isBlank(lfpEntity1.getRealtion())) {
            toast("请选择与同住人员的关系");
            myViewPager.setCurrentItem(7);
            return;
          }
          if (StringUtils.isBlank(lfpEntity1.getIsLegal())) {
            toast("请确认与同住人员关系是否合法？");
            myViewPager.setCurrentItem(7);
            return;
          }
          if("0".equals(lfpEntity1.getIsLegal())&&StringUtils.isBlank(lfpEntity1.getRemark())){
            toast("请输入关系备注");
            myViewPager.setCurrentItem(7);
            return;
          }

          if(lfpEntity1.getRealtion().equals("其他")&&StringUtils.isBlank(lfpEntity1.getRemark())){
            toast("请输入关系备注");
            myViewPager.setCurrentItem(7);
            return;
        }
          if(!lfpEntity1.getRealtion().equals("其他")&&"1".equals(lfpEntity1.getIsLegal())){
              lfpEntity1.setRemark("");
          }

          lfpEntity1.setProfessional(StringUtils.defaultIfBlank(lfpEntity1.getProfessional(), checkCompanyWithPeopleList.get(0).getProfessional()));
          lfpEntity1.setId(checkCompanyWithPeopleList.get(0).getId());
          lfpEntity1.setExampleId(checkCompanyWithPeopleList.get(0).getExampleId());

          jsonBean.addCompanyPeopleRelation(lfpEntity1);
        }
      }
      if(checkCompanyWithPeopleList.size() == 2) {
        if (lfpEntity2 != null) {
          if (StringUtils.isBlank(lfpEntity2.getRealtion())) {
            toast("请选择与同住人员的关系");
            myViewPager.setCurrentItem(8);
            return;
          }
          if (StringUtils.isBlank(lfpEntity2.getIsLegal())) {
            toast("请确认与同住人员关系是否合法？");
            myViewPager.setCurrentItem(8);
            return;
          }
          if("0".equals(lfpEntity2.getIsLegal())&&StringUtils.isBlank(lfpEntity2.getRemark())){
            toast("请输入关系备注");
            myViewPager.setCurrentItem(8);
            return;
          }

          if(lfpEntity2.getRealtion().equals("其他")&&StringUtils.isBlank(lfpEntity2.getRemark())){
            toast("请输入关系备注");
            myViewPager.setCurrentItem(8);
            return;
        }
          if(!lfpEntity2.getRealtion().equals("其他")&&"1".equals(lfpEntity2.getIsLegal())){
              lfpEntity2.setRemark("");
          }
          lfpEntity2.setProfessional(StringUtils.defaultIfBlank(lfpEntity2.getProfessional(), checkCompanyWithPeopleList.get(1).getProfessional()));
          lfpEntity2.setId(checkCompanyWithPeopleList.get(1).getId());
          lfpEntity2.setExampleId(checkCompanyWithPeopleList.get(1).getExampleId());

          jsonBean.addCompanyPeopleRelation(lfpEntity2);

        }
      }
    }


      // Check mode uses the same rules as plain add mode. With one chosen co-resident only page 7
      // is validated and sent.
      if(isCheckOperation&&ObjectUtil.isNotEmpty(checkCompanyWithPeopleList)) {
          if(checkCompanyWithPeopleList.size() > 0) {
              if (lfpEntity1 != null) {
                  if (StringUtils.isBlank(lfpEntity1.getRealtion())) {
                      toast("请选择与同住人员的关系");
                      myViewPager.setCurrentItem(7);
                      return;
                  }
                  if (StringUtils.isBlank(lfpEntity1.getIsLegal())) {
                      toast("请确认与同住人员关系是否合法？");
                      myViewPager.setCurrentItem(7);
                      return;
                  }
                  if("0".equals(lfpEntity1.getIsLegal())&&StringUtils.isBlank(lfpEntity1.getRemark())){
                      toast("请输入关系备注");
                      myViewPager.setCurrentItem(7);
                      return;
                  }
                  if(lfpEntity1.getRealtion().equals("其他")&&StringUtils.isBlank(lfpEntity1.getRemark())){
                      toast("请输入关系备注");
                      myViewPager.setCurrentItem(7);
                      return;
                  }
                  if(!lfpEntity1.getRealtion().equals("其他")&&"1".equals(lfpEntity1.getIsLegal())){
                      lfpEntity1.setRemark("");
                  }
                  lfpEntity1.setProfessional(StringUtils.defaultIfBlank(lfpEntity1.getProfessional(), checkCompanyWithPeopleList.get(0).getProfessional()));
                  lfpEntity1.setId(checkCompanyWithPeopleList.get(0).getId());
                  lfpEntity1.setExampleId(checkCompanyWithPeopleList.get(0).getExampleId());

                  jsonBean.addCompanyPeopleRelation(lfpEntity1);
              }
          }
          if(checkCompanyWithPeopleList.size() == 2) {
              if (lfpEntity2 != null) {
                  if (StringUtils.isBlank(lfpEntity2.getRealtion())) {
                      toast("请选择与同住人员的关系");
                      myViewPager.setCurrentItem(8);
                      return;
                  }
                  if (StringUtils.isBlank(lfpEntity2.getIsLegal())) {
                      toast("请确认与同住人员关系是否合法？");
                      myViewPager.setCurrentItem(8);
                      return;
                  }
                  if("0".equals(lfpEntity2.getIsLegal())&&StringUtils.isBlank(lfpEntity2.getRemark())){
                      toast("请输入关系备注");
                      myViewPager.setCurrentItem(8);
                      return;
                  }
                  if(lfpEntity2.getRealtion().equals("其他")&&StringUtils.isBlank(lfpEntity2.getRemark())){
                      toast("请输入关系备注");
                      myViewPager.setCurrentItem(8);
                      return;
                  }
                  if(!lfpEntity2.getRealtion().equals("其他")&&"1".equals(lfpEntity2.getIsLegal())){
                      lfpEntity2.setRemark("");
                  }
                  lfpEntity2.setProfessional(StringUtils.defaultIfBlank(lfpEntity2.getProfessional(), checkCompanyWithPeopleList.get(1).getProfessional()));
                  lfpEntity2.setId(checkCompanyWithPeopleList.get(1).getId());
                  lfpEntity2.setExampleId(checkCompanyWithPeopleList.get(1).getExampleId());

                  jsonBean.addCompanyPeopleRelation(lfpEntity2);

              }
          }
      }



    // The list from the child screen wins when non-empty; otherwise the record's own list is
    // resent unchanged.
    if(ObjectUtil.isNotEmpty(lptList)) {
        jsonBean.setLptList(lptList);
    }else {
        jsonBean.setLptList(checkInData.getLptList());
    }
    // roomDetail is non-null here because the room check above already returned otherwise.
    jsonBean.setHouseId(houseDetail.getId());
    jsonBean.setRoomId(roomDetail.getId());

      if(StringUtils.isNotBlank(checkInData.getId())) {
          jsonBean.setId(checkInData.getId());
      }
      // Fields from page 9 are set only when non-empty, so values seeded from JKM info stay on the
      // record otherwise.
      String mffd=((LGTCheckIn10Fragment)adapter.getItem(9)).getMffd();
      if(!android.text.TextUtils.isEmpty(mffd)) {
          jsonBean.setMffd(mffd);
      }
      String mzt=((LGTCheckIn10Fragment)adapter.getItem(9)).getMzt();
      if(!android.text.TextUtils.isEmpty(mzt)) {
          jsonBean.setMzt(mzt);
      }
      String hmcmyy=((LGTCheckIn10Fragment)adapter.getItem(9)).getReason();
      if(!android.text.TextUtils.isEmpty(hmcmyy)){
          jsonBean.setHmcmyy(hmcmyy);
      }
    // The loading dialog is shown on the main thread and dismissed by the worker tasks or
    // handlers, on every outcome.
    LoadDialog.show(mContext);


      // The audit request runs on its own executor, in parallel with the check-in chain. Both
      // handlers finish the activity on success, so whichever replies first closes the screen.
      if(isAddOperationWithData&&isAddOperation){
          ExecutorService service1 = Executors.newSingleThreadExecutor();
          ApplyAuditThread auditThread = new ApplyAuditThread();
          service1.execute(auditThread);
          service1.shutdown();
      }

      // One single-thread executor runs the upload before the check-in, in submission order.
      // CheckInThread depends on this, because it reads the uploadImaID that UploadImageThread
      // sets.
      final ExecutorService service = Executors.newSingleThreadExecutor();
      if(!android.text.TextUtils.isEmpty(peoplePicPath)) {
          Log.e("HTTP", "上传 ：" + "UploadImageThread");

          final UploadImageThread uploadThread = new UploadImageThread();
          try {
              // If decoding or writing throws, mFile stays unset but the upload task is still
              // queued. The check-in task then sees an empty uploadImaID next to a non-empty
              // peoplePicPath and stops. The copied photo of add-with-data mode is Base64 text,
              // not a file path, and is decoded as such.
              Bitmap bitmap;
              if(checkInData!=null&&peoplePicPath.equals(checkInData.getPhoto())){
                  bitmap=BitmapUtils.base64ToBitmap(peoplePicPath);
              }else{
                  bitmap=ReadImgToBinary.revitionImageSize(peoplePicPath);
              }
              File filedir = new File(Constant.SDCARD_BASE_PATH);
              if (!filedir.exists()) {
                  filedir.mkdirs();
              }
              // The bitmap is re-encoded with the size argument 20*1024 and written to the fixed
              // temp path SDCARD_PIC_PATH_TEMP, which becomes the file to upload.
              uploadThread.mFile=BitmapUtils.bytesToImageFile(ReadImgToBinary.bitmapBytes(bitmap,20*1024), Constant.SDCARD_PIC_PATH_TEMP);
          } catch (IOException e) {
              e.printStackTrace();
          }
          service.execute(uploadThread);
      }
      // A non-empty faceId switches to FaceCheckInThread, which sends the same bean with the face
      // id under a different request action.
      if(TextUtils.isEmpty(faceId)){
          final CheckInThread checkInThread = new CheckInThread(jsonBean);
          service.execute(checkInThread);
      }else{
          jsonBean.setFaceId(faceId);
          final FaceCheckInThread checkInThread = new FaceCheckInThread(jsonBean);
          service.execute(checkInThread);
      }
      // shutdown only stops new tasks; the queued upload and check-in still run.
      service.shutdown();


  }




  /**
   * 窗口获得焦点后，等待所有页面视图准备完毕，再按操作类型填充数据
   *
   * @param hasFocus Whether the window of this activity has focus.
   */
  @Override public void onWindowFocusChanged(boolean hasFocus) {
    if(hasFocus) {
        // Waits until every fragment in the adapter reports its view is ready, because every fill
        // below writes straight into fragment views. The views are made on this main thread, so
        // while one page is still unready this looks again once the queued work has run.
        while(true) {
            boolean isPrepared = false;
            if(adapter.getmList() != null) {
                for (LGTBaseFragment fragment : adapter.getmList()) {
                    if(!fragment.isViewPrepare()) {
                        myViewPager.post(new Runnable() {
                            @Override public void run() {
                                onWindowFocusChanged(true);
                            }
                        });
                        return;
                    }
                }
                isPrepared = true;
            }
            if(isPrepared) {
                break;
            }
        }
        ((LGTCheckIn10Fragment)adapter.getItem(9)).setCheckInDataAndShow(checkInData);
        // Check and look modes fill the pages from the record once and then lock every page, the
        // portrait and the scan button. changeData unlocks them later.
        if(isCheckOperation||isLookOperation) {
            if (!hadFillData) {
                hadFillData = true;
            } else {
                return;
            }
            fillCheckInData();
            if(isCheckOperation||isLookOperation) {
                findViewById(R.id.rl_people).setClickable(false);
                findViewById(R.id.tv_id_card_scan).setClickable(false);
                ((LGTCheckIn1Fragment) adapter.getItem(0)).setIsEnable(false);
                ((LGTCheckIn2Fragment) adapter.getItem(1)).setIsEnable(false);
                ((LGTCheckIn3Fragment) adapter.getItem(2)).setIsEnable(false,null,null);
                ((LGTCheckIn4Fragment) adapter.getItem(3)).setIsEnable(false);
                ((LGTCheckIn5Fragment) adapter.getItem(4)).setIsEnable(false);
                ((LGTCheckIn4Fragment) adapter.getItem(3)).setRoomIsSelect(false);
                ((LGTCheckIn6Fragment) adapter.getItem(5)).setIsEnable(false);
                ((LGTCheckIn7Fragment) adapter.getItem(6)).setIsEnable(false);
                ((LGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(false);
                ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(false);
            }
        } else {
            // Add mode: the one-shot guard keeps focus changes from returning dialogs or pickers
            // from refilling the pages over the user's input.
            if(!hadFillData) {
                hadFillData = true;
            }else{
                return;
            }
            // JKM details overwrite name, phone and ID on page 0.
            if(mJKMInfo!=null){
                ((LGTCheckIn1Fragment) adapter.getItem(0)).setName(mJKMInfo.getName());
                ((LGTCheckIn1Fragment) adapter.getItem(0)).setMobile(mJKMInfo.getPhone());
                ((LGTCheckIn1Fragment) adapter.getItem(0)).setIdCard(mJKMInfo.getIdcardNo());
                ((LGTCheckIn10Fragment) adapter.getItem(9)).setCheckInDataAndShow(checkInData);
            }
            // checkInData shows a remote thumbnail or full image when it has one. Without a
            // record, the intent's card image becomes the portrait and peoplePicPath, so it is
            // uploaded on save.
            if(checkInData != null) {
                ImageView headIcon = (ImageView)findViewById(R.id.iv_people);
                headIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                if(StringUtils.isNotBlank(checkInData.getThumbNailPath())){
                    mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL()+checkInData.getThumbNailPath(),headIcon,this,true,true );
                }else if(!TextUtils.isEmpty(checkInData.getUrl())){
                    mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL()+checkInData.getUrl(),headIcon,this,true,true );
                }
            }else{
                if(StringUtils.isNotBlank(idCardPath)) {
                    try {
                        ImageView headIcon = (ImageView)findViewById(R.id.iv_people);
                        headIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                        headIcon.setImageBitmap(ReadImgToBinary.revitionImageSize(idCardPath));
                        peoplePicPath = idCardPath;
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
            // Sex comes from the ID number: an odd digit is male and an even digit female. A
            // 15-character ID uses its last digit, and an 18-character ID uses the 17th character
            // (index 16); for example, '3' there gives male and '4' gives female. Other lengths
            // leave sex unset.
            if(StringUtils.isNotBlank(idCard)) {
                boolean isMale = true;
                ((LGTCheckIn1Fragment) adapter.getItem(0)).setIdCard(idCard);
                ((LGTCheckIn1Fragment) adapter.getItem(0)).setAccountView(idCard, typeDataMap);
                if(idCard.length()==15){
                    int sex=(idCard.charAt(idCard.length() - 1) - '0');
                    ((LGTCheckIn1Fragment) adapter.getItem(0)).setSex(sex % 2 == 0 ? false : isMale);
                }
                if(idCard.length()==18) {
                    int sex=Integer.parseInt("" + idCard.charAt(16));
                    isMale = sex % 2 == 0 ? false : isMale;
                    ((LGTCheckIn1Fragment) adapter.getItem(0)).setSex(isMale);
                }
            }
            if(StringUtils.isNotBlank(phoneNum)) {
                ((LGTCheckIn1Fragment) adapter.getItem(0)).setPhoneNum(phoneNum);
            }
            if(StringUtils.isNotBlank(name)) {
                ((LGTCheckIn1Fragment) adapter.getItem(0)).setName(name);
            }
            // Scan data is applied after the name and phone above, so scanned values overwrite
            // them.
            if(sidContent!=null){
                ((LGTCheckIn1Fragment) adapter.getItem(0)).fillScanData(sidContent, typeDataMap);
            }
            if(roomDetail!=null){
                ((LGTCheckIn4Fragment)adapter.getItem(3)).setRoomNumView(roomDetail.getRoomNum());
            }
            // Page 4 shows the house owner and derives the station and committee through
            // setHouseDetailPCSAndJWH, which receives typeDataMap.
            if(houseDetail!=null){
                ((LGTCheckIn1Fragment)adapter.getItem(0)).setAddress(houseDetail.getAddress());
                ((LGTCheckIn4Fragment)adapter.getItem(3)).setOwnerNameView(houseDetail.getHouseOwner());
                ((LGTCheckIn4Fragment)adapter.getItem(3)).setOwnerPhoneView(houseDetail.getOwnerMobile());
                ((LGTCheckIn4Fragment)adapter.getItem(3)).setOwnerIdCardView(houseDetail.getIdCard());
                ((LGTCheckIn4Fragment)adapter.getItem(3)).setHouseDetailPCSAndJWH(houseDetail, typeDataMap);

            }
        }
    }
  }



  /**
   * Switches check mode to editing. Both relation pages are cleared, then message 0 is posted
   * after 1000 ms when query results exist, which repeats the auto-fill or choice flow; otherwise
   * message 1 locks them. All other pages are unlocked, and page 2 receives the record and house
   * for its dates. House and room views are refreshed.
   */
  private void changeData(){
      hadChangeData= true;
      ((LGTCheckIn1Fragment)adapter.getItem(0)).setJKMInfo(mJKMInfo);
      ((LGTCheckIn8Fragment)adapter.getItem(7)).clearView();
      ((LGTCheckIn9Fragment)adapter.getItem(8)).clearView();
      if(companyWithPeopleList !=null&&companyWithPeopleList.size()>0){
          LoadDialog.show(this);
          // The loading dialog shown here is dismissed by message 0 itself.
          comoanyDiaHandler.sendEmptyMessageDelayed(0,1000);
          ((LGTCheckIn8Fragment)adapter.getItem(7)).setIsEnable(true);
          ((LGTCheckIn9Fragment)adapter.getItem(8)).setIsEnable(true);
      }else{
          comoanyDiaHandler.sendEmptyMessageDelayed(1,1000);
      }
    findViewById(R.id.tv_id_card_scan).setClickable(true);
    findViewById(R.id.rl_people).setClickable(true);
    ((LGTCheckIn1Fragment)adapter.getItem(0)).setIsEnable(true);
    ((LGTCheckIn2Fragment)adapter.getItem(1)).setIsEnable(true);
    ((LGTCheckIn3Fragment)adapter.getItem(2)).setIsEnable(true,checkInData,houseDetail);
    ((LGTCheckIn4Fragment)adapter.getItem(3)).setIsEnable(true);
    ((LGTCheckIn4Fragment)adapter.getItem(3)).setRoomIsSelect(true);
    ((LGTCheckIn5Fragment)adapter.getItem(4)).setIsEnable(true);

      ((LGTCheckIn6Fragment)adapter.getItem(5)).setIsEnable(true);
      ((LGTCheckIn7Fragment)adapter.getItem(6)).setIsEnable(true);

      if(houseDetail!=null){
          ((LGTCheckIn1Fragment)adapter.getItem(0)).setAddress(houseDetail.getAddress());
          ((LGTCheckIn4Fragment)adapter.getItem(3)).setOwnerNameView(houseDetail.getHouseOwner());
          ((LGTCheckIn4Fragment)adapter.getItem(3)).setOwnerPhoneView(houseDetail.getMobile());
          ((LGTCheckIn4Fragment)adapter.getItem(3)).setOwnerIdCardView(houseDetail.getIdCard());
          ((LGTCheckIn4Fragment)adapter.getItem(3)).setHouseDetailPCSAndJWH(houseDetail,typeDataMap);

      }
      if(roomDetail!=null){
          ((LGTCheckIn4Fragment)adapter.getItem(3)).setRoomNumView(roomDetail.getRoomNum());
      }
  }

  /**
   * Needs at least one chosen co-resident, because entry 0 is read unconditionally. With two or
   * more, the first two fill pages 7 and 8; with exactly one, page 8 is cleared and locked. isNext
   * is true only on the dialog path, which then jumps to page 7.
   */
  private void fillCompanyData2UI(boolean isNext){
    if(houseDetail==null){
      if(checkCompanyWithPeopleList.size() > 1) {
        ((LGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(true);
        ((LGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(0), "暂无");
        ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(true);
        ((LGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(1), "暂无");
      }else{
        ((LGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(true);
        ((LGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(0), "暂无");
        ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(false);
        ((LGTCheckIn9Fragment) adapter.getItem(8)).clearView();
      }
    }else {
      if(checkCompanyWithPeopleList.size() > 1) {
        ((LGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(true);
        ((LGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(0), houseDetail.getAddress());
        ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(true);
        ((LGTCheckIn9Fragment) adapter.getItem(8)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(1), houseDetail.getAddress());
      }else{
        ((LGTCheckIn8Fragment) adapter.getItem(7)).setIsEnable(true);
        ((LGTCheckIn8Fragment) adapter.getItem(7)).fillCompanyPeopleData(checkCompanyWithPeopleList.get(0), houseDetail.getAddress());
        ((LGTCheckIn9Fragment) adapter.getItem(8)).setIsEnable(false);
        ((LGTCheckIn9Fragment) adapter.getItem(8)).clearView();
      }
    }
    if(isNext){
      myViewPager.setCurrentItem(7);
    }
  }

  /**
   * The row tag is an index into the house's room list; an out-of-range index is ignored after the
   * dialog closes.
   */
  public void handler_list_item_select(View view) {
    dialog_show_roomlist.dismiss();
    int index = (int)view.getTag();
    if (index >= 0 && index < houseDetail.getRooms().size()) {
      roomDetail = houseDetail.getRooms().get(index);
      ((LGTCheckIn4Fragment)adapter.getItem(3)).setRoomNumView(roomDetail.getRoomNum());
    }
  }

  /**
   * Room choice needs house details, because the rooms come from houseDetail.
   */
  public void onSelectRoomEvent(View v) {
      if(houseDetail==null){
          toast("房屋信息错误");
          return;
      }
    showRoomList(mContext, "请选择房屋", houseDetail.getRooms());
  }

  /**
   * The title-bar back button and the system back key both ask for confirmation before finishing,
   * so unsaved input is not lost by one tap.
   */
  @Override public void handler_back(View v) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setTitle("提示").setMessage("是否返回到上一界面?")
        .setPositiveButton("是", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            finish();
          }
        }).setNegativeButton("否", null).show();
  }

  @Override
  public void onBackPressed() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setTitle("提示").setMessage("是否返回到上一界面?")
            .setPositiveButton("是", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                finish();
              }
            }).setNegativeButton("否", null).show();
  }

  /**
   * 将已选同住人员的关系、备注、是否合法合并到查询结果中
   */
  private List<LGTCompanyWithPeopleBean> getCompanyWithPeopleData(List<LGTCompanyWithPeopleBean> selectedList,
          List<LGTCompanyWithPeopleBean> queryList) {
      // An empty selection returns the query list itself, and an empty query returns null.
      // Otherwise every query entry goes into a new list, and those matching a selected ID card
      // first take its remark, relation and legality. For example, selected [A] with query [A,B]
      // gives [A with A's relation, B]. The beans are changed in place, so the query list sees the
      // same changes.
      List<LGTCompanyWithPeopleBean> resultList = new ArrayList<>();
      if(ObjectUtil.isEmpty(selectedList)){
          return queryList;
      }
      if(ObjectUtil.isEmpty(queryList)){
          return null;
      }
      if(selectedList.size() == 1){
          LGTCompanyWithPeopleBean selected = selectedList.get(0);
          for(LGTCompanyWithPeopleBean bean : queryList){
              if(bean.getIdCard().equals(selected.getIdCard())){
                  bean.setRemark(selected.getRemark());
                  bean.setRealtion(selected.getRealtion());
                  bean.setIsLegal(selected.getIsLegal());
                  resultList.add(bean);
                  continue;
              }
              resultList.add(bean);
          }
      }
      if(selectedList.size() >= 2){
          for(LGTCompanyWithPeopleBean bean : queryList){
              boolean isAdded = false;
              for(LGTCompanyWithPeopleBean selected : selectedList){
                  if(selected.getIdCard().equals(bean.getIdCard())){
                      bean.setRemark(selected.getRemark());
                      bean.setRealtion(selected.getRealtion());
                      bean.setIsLegal(selected.getIsLegal());
                      // The contains check stops a query entry from being added twice when two
                      // selected entries share its ID card.
                      if(!resultList.contains(bean)){
                          resultList.add(bean);
                          isAdded = true;
                      }
                  }
              }
              if(!isAdded){
                  resultList.add(bean);
              }
          }
      }
      return resultList;
  }

  public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
    @Override public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Only page selection matters: every dot is reset and the dot at the new position, from 0 to
     * 9, is marked.
     */
    @Override public void onPageSelected(int position) {
      resetPointView();
      pointList.get(position).setBackgroundResource(R.drawable.icon_point_select);
    }
  }

  /**
   * Runs on the executor thread and uploads mFile, which onSaveEvent sets before queueing. On
   * status "200" the returned FileDetail id goes into uploadImaID for the check-in task that
   * follows. On other statuses or errors it shows a toast through runOnUiThread and leaves
   * uploadImaID unchanged.
   */
  class UploadImageThread implements Runnable {

      public File mFile;

    @Override public void run() {
      try {
        RequestBase requestBase = new RequestBase();
        Map<String, String> paramMap = createRequestMap("0000011",  requestBase);
        String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), paramMap, mFile);
        Log.e("HTTP_UploadImageThread", "结果 ：" + result);
        JSONObject json = new JSONObject(result);
        String resultValue = json.getString("result");
        String status = json.getString("status");
        final  String msg=json.getString("msg");
        if( "200".equals(status)) {
          FileDetail fileDetail = (FileDetail) stringToJsonObject(resultValue, new TypeToken<FileDetail>(){}.getType());
          if(fileDetail != null) {
            uploadImaID = fileDetail.getId();
          }
        }else {
            if(json.has("msg")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast(msg);
                    }
                });
            }
            LoadDialog.dismiss();
        }
      } catch (Exception e) {
        e.printStackTrace();
          runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  toast("上传失败");
              }
          });
        LoadDialog.dismiss();
      }
    }
  }

  /**
   * Replies with what 200 or 300 come from handlerCallback or sendFailMessage. On 200, a camera
   * photo file is deleted, the result is set to 1 and the screen closes. On 300, the server
   * message is shown and the user can retry.
   */
  Handler checkInHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      Bundle bundle = msg.getData();
      switch (msg.what) {
        case 200:
          if(deletePic&&!TextUtils.isEmpty(peoplePicPath)){
              deleteImageFile(peoplePicPath);
          }
            toast("保存成功");
            setResult(1, null);
          finish();
          break;
        case 300:
          String msg1 = bundle.getString("msg");
          toast(msg1);
          break;
        default:
          break;
      }
    }
  };
    /**
     * Dismisses loading first on every reply. On 200 it finishes with RESULT_OK, which can close
     * the screen before the check-in reply arrives.
     */
    Handler applyAuditHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String msg1 = bundle.getString("msg");

                    toast(msg1);
                    setResult(Activity.RESULT_OK);
                    finish();

                    break;
                case 300:
                    String msg2 = bundle.getString("msg");
                    toast(msg2);
                    break;
                default:
                    break;
            }
        }
    };

  /**
   * Runs after the upload on the same executor. An empty uploadImaID with a non-empty
   * peoplePicPath means the upload failed, so it stops with a toast. With no new photo it reuses
   * the record's fileId. The server reply is passed to checkInHandler, and any exception becomes a
   * failure message.
   */
  class CheckInThread implements Runnable {

    LGTJsonBean lgtJsonBean;
    public CheckInThread(LGTJsonBean lgtJsonBean) {
      this.lgtJsonBean = lgtJsonBean;
    }

    @Override public void run() {
      try {
        if(TextUtils.isEmpty(uploadImaID)) {
            if(!TextUtils.isEmpty(peoplePicPath)){
                LoadDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("人像照上传失败，请重新提交");
                    }
                });
                return;
            }
            if(checkInData != null) {
                lgtJsonBean.setFileId(checkInData.getFileId());
            }

        }else {
          lgtJsonBean.setFileId(uploadImaID);
        }
        StringBuilder sbBuilder = createRequestParameter("007114", lgtJsonBean);
        String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sbBuilder);
        Log.e("HTTP_CheckInThread", "结果 ：" + result);
        LoadDialog.dismiss();
        handlerCallback(checkInHandler, result);
      } catch (Exception e) {
        e.printStackTrace();
        LoadDialog.dismiss();
        sendFailMessage(checkInHandler, getString(R.string.http_exception));
      }
    }
  }

    /**
     * Same flow as CheckInThread, including the upload check. It differs only in its request
     * action, and the bean already carries faceId.
     */
    class FaceCheckInThread implements Runnable {

        LGTJsonBean lgtJsonBean;
        public FaceCheckInThread(LGTJsonBean lgtJsonBean) {
            this.lgtJsonBean = lgtJsonBean;
        }

        @Override public void run() {
            try {
                if(TextUtils.isEmpty(uploadImaID)) {
                    if(!TextUtils.isEmpty(peoplePicPath)){
                        LoadDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast("人像照上传失败，请重新提交");
                            }
                        });
                        return;
                    }
                    if(checkInData != null) {
                        lgtJsonBean.setFileId(checkInData.getFileId());
                    }

                }else {
                    lgtJsonBean.setFileId(uploadImaID);
                }
                StringBuilder sbBuilder = createRequestParameter("007039", lgtJsonBean);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sbBuilder);
                LoadDialog.dismiss();
                handlerCallback(checkInHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                LoadDialog.dismiss();
                sendFailMessage(checkInHandler, getString(R.string.http_exception));
            }
        }
    }


  /**
   * Sets the checkin type from applyMode and the status to the THROUGH key. It adds location when
   * mLatLng exists. The request is sent only when the stored user has an id; otherwise no message
   * is sent, and the check-in chain alone handles the dialog and result.
   */
  class ApplyAuditThread implements Runnable {
      public String action;

      @Override
      public void run() {
          try {
              if(applyMode==1){
                  applyDetail.setCheckinType("2");
              }else if (applyMode ==0) {
                  applyDetail.setCheckinType("1");
              }
              applyDetail.setStatus(AuditStatusEnums.THROUGH.getKey());

              Userdata userdata = getUserDataForSharedPreferences(mContext);
              action = "600102";
              if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                  if(mLatLng!=null) {
                      applyDetail.setLat(mLatLng.latitude+"");
                      applyDetail.setLng(mLatLng.longitude+"");
                  }
                  StringBuilder sbf = createRequestParameter(action, applyDetail);
                  String reStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sbf);
                  handlerCallback(applyAuditHandler, reStr);
              }
          } catch (Exception e) {
              e.printStackTrace();
              sendFailMessage(applyAuditHandler, getString(R.string.http_exception));
          }
      }
  }

}
