/*
 * Shows one staff quarter's details and lets the user manage it: its rooms, bound QR code,
 * devices, inspections and deletion. onCreate builds the configuration checkbox grid from the
 * cached "configuration" list, or fetches it in the background. It then reads the StaffQuarterInfo
 * extra and starts HouseDetailThread. houseDetailHandler turns the result into mHouseDetail, which
 * fills the labels, the image pager, the room grid and the checked options. Most button handlers
 * do nothing until houseId and mHouseDetail are set, and then open another screen. Scans and child
 * screens report back through onActivityResult, which usually reloads the detail. Background
 * runnables post their replies to Handler fields that run on the main thread.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.CameraBean;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.HouseSearchInfoBean;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.LeavePeopleBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.SmokeInfo;
import com.zendetra.tzfgt.entity.StaffQuarterInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.FirePointOptionNumUpEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ImagePagerAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.door_lock.DoorLockListActivity;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;
import com.zendetra.tzfgt.view.MenuPopwindow;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The casts of stringToJsonObject results to typed lists and beans are unchecked, and this
 * annotation silences those warnings for the whole class. The class keeps shared mutable state:
 * houseId and mHouseDetail, roomList and location, and mode and scanmode. Confirm dialogs, scan
 * results and network replies all read this state later, so any code that sets one of these must
 * run before the callback that reads it.
 */
@SuppressWarnings("unchecked")
public class UnitQuarterDetailActivity extends BaseActivity {

    /**
     * Explicit self reference for use inside the anonymous Handler, listener and Runnable classes
     * below, where a bare this would refer to the inner object rather than the activity.
     */
    UnitQuarterDetailActivity mContext = this;

    /**
     * 选择防火检查人数的dialog
     */
    private Dialog showFirePeopleNumDialog;

    /**
     * Shown as a drop-down under the tapped view by onMenuEvent.
     */
    private MenuPopwindow menuPopwindow;
    /**
     * houseId comes from the StaffQuarterInfo extra in init and is sent as the id in most
     * requests. It stays null when the extra is absent, which makes every handler guarded by
     * isNotBlank(houseId) do nothing. houseOwner is copied from each loaded detail and passed on
     * as the name for fire inspections.
     */
    private String houseId, houseOwner;

    /**
     * 出租房信息
     */
    private HouseDetail mHouseDetail;

    /**
     * 出租房地址
     */
    private TextView tv_address;

    /**
     * 出租房编号
     */
    private TextView houseFileNoView;

    /**
     * 管理二维码
     */
    private TextView tv_czfbh;

    /**
     * 房间数
     */
    private TextView tv_fjs;
    /**
     * Shows the detail's lgtCheckInNum followed by the person unit.
     */
    private TextView tv_yzrs;
    /**
     * Shows the detail's organisation name.
     */
    private TextView tv_cj;
    /**
     * Shows the detail's street name.
     */
    private TextView tv_qy;

    /**
     * 当前第几个房间信息
     */
    private int location;

    /**
     * 宿舍信息
     */
    StaffQuarterInfo model;
    /**
     * Owner mobile copied from each loaded detail; forwarded to the fire inspection screen.
     */
    private String mobile;
    /**
     * Set once from the StaffQuarterInfo extra and not updated by later detail loads (those only
     * change tv_address); forwarded to the fire inspection and house change screens.
     */
    private String address;
    /**
     * Tells handler_enter what the shared confirm dialog is confirming. The value is "room" (set
     * by a long press on a room), "unbind" (set by handler_undbind) or "house", and any other
     * value makes confirm do nothing.
     */
    private String mode;
    /**
     * Index of the last page selected in the image pager. houseDetailHandler passes it to
     * rg_nav_content.check after a reload, so the indicator returns to the same page position.
     */
    private int mCheckedId;
    /**
     * Cleared before each scan starts and filled from the "result" extra in onActivityResult. The
     * bind requests and bind threads then read it, so it must be set before any of them runs.
     */
    private String scanResult;
    /**
     * Names the scan in progress ("smoke", "qrcode" or "flowBind"). onActivityResult only tests
     * for "smoke"; the other scans are routed by request code or fall through to bindQrCode2Unit.
     */
    String scanmode = "";
    /**
     * 是否从扫一扫首页进入
     */
    public static final String IS_SCAN_IN_HOUSE = "IS_SCAN_IN_HOUSE";
    /**
     * When false and the logged-in user's isOnlyScan flag is "1", handler_investigation refuses to
     * start a fire inspection.
     */
    private boolean isScanInHouse;

    /**
     * Assigned in show() and reused by handler_know to save the "don't remind" flag, so
     * handler_know relies on show() having run first.
     */
    private SharedPreferences preferences;

    /**
     * 房间列表
     */
    private List<RoomDetail> roomList = new ArrayList<RoomDetail>();

    /**
     * 相对应的消防检查记录
     */
    private List<InvestigationDetail> ffihList = new ArrayList<InvestigationDetail>();

    /**
     * 图片文件列表
     */
    private List<FileDetail> fileList = new ArrayList<FileDetail>();

    /**
     * 出租房类型
     */
    private List<FGTBaseDataBean> mHouseTypeList = new ArrayList<FGTBaseDataBean>();

    /**
     * Pages through the quarter's image files, one page per FileDetail, using ImagePagerAdapter.
     */
    private ViewPager mViewPager;
    /**
     * Holds one radio button per image. Each button's id is set to its page index, so ids can be
     * used directly as child indices and pager positions.
     */
    private RadioGroup rg_nav_content;


    /**
     * 当前指示器横坐标
     */
    private int currentIndicatorLeft = 0;

    /**
     * 是否已加载出租房详情
     */
    private boolean flag = false;

    /**
     * Container that initConfiguration clears and refills with rows of configuration checkboxes.
     */
    private LinearLayout ll_structure;
    /**
     * Obtained in both init and initConfiguration. houseDetailHandler uses it to inflate the image
     * radio buttons, which works because init runs in onCreate before any detail reply can arrive.
     */
    private LayoutInflater mInflater;

    /**
     * Configuration options shown as checkboxes. Each item's isCheck is set to YES for ids listed
     * in the detail's configurateOption, and initConfiguration reads it to set the box state.
     */
    private List<FGTBaseDataBean> mConfigurationList = new ArrayList<>();

    /**
     * 房间列表列布局
     */
    private LinearLayout ll_room_list;
    private AlertDialog houseDeleteRemarkDialog;
    /**
     * When true, houseDeleteReasonHandler calls onDeleteHouseEvent again once the delete reasons
     * have been fetched and cached.
     */
    private boolean clickHouseDelete = false;
    private String otherReasonCode = "";

    /**
     * Makes checkHouseFileNo show its bind or change prompt at most once per activity instance;
     * set false after either prompt is shown.
     */
    private boolean isFirstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before setContentView so vector drawables referenced by the layout can be
        // inflated through the compat loader.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Must come before the findViewById calls below, which return null until the layout is
        // set.
        setContentView(R.layout.activity_quarter_detail);
        // Registers this activity with the application instance.
        BaseApplication.getInstance().addActivity(this);
        initTitle("宿舍详情");
        tv_address = (TextView) findViewById(R.id.tv_address);
        houseFileNoView = (TextView) findViewById(R.id.tv_file_no);
        tv_czfbh = (TextView) findViewById(R.id.tv_czfbh);
        tv_fjs = (TextView) findViewById(R.id.tv_fjs);
        tv_qy = (TextView) findViewById(R.id.tv_qy);
        tv_yzrs = (TextView) findViewById(R.id.tv_yzrs);
        tv_cj = (TextView) findViewById(R.id.tv_cj);
        ll_room_list = (LinearLayout) findViewById(R.id.ll_room_list);
        mViewPager = (ViewPager) findViewById(R.id.image_pager);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
        // init_1 runs before init so the cached configuration list is in place before the detail
        // request starts. When the detail arrives, houseDetailHandler can then mark its options on
        // an existing list.
        init_1();
        init();
    }

    /***
     * 配电箱信息
     */
    public void onElectricityEvent(View view) {
        // Needs both a house id and a loaded detail because the whole HouseDetail is passed on
        // under "HOUSE_DETAIL".
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            Intent intent = new Intent();
            intent.setClass(mContext, ElectricityListActivity.class);
            intent.putExtra("HOUSE_DETAIL", mHouseDetail);
            startActivity(intent);
        }
    }

    /***
     * 流量仪绑定
     */
    private void flowMachineBind() {
        // scanmode is set even if houseId is blank and no scan starts. The later result is routed
        // by request code 83 to bindFlowMachineNetwork, not by this mode.
        scanmode = "flowBind";
        if (StringUtils.isNotBlank(houseId)) {
            scanResult = "";
            Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
            // Request code 83 is what onActivityResult checks to call bindFlowMachineNetwork.
            startActivityForResult(openCameraIntent, 83);
        }
    }

    /***
     * 烟感绑定
     */
    public void handler_smokebind(View view) {
        // Request code 0 is shared with the QR code scan, so scanmode "smoke" is what makes
        // onActivityResult start SmokeBindThread instead of bindQrCode2Unit.
        scanmode = "smoke";
        if (StringUtils.isNotBlank(houseId)) {
            scanResult = "";
            Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
            startActivityForResult(openCameraIntent, 0);
        }
    }

    /***
     * 人员台账
     */
    public void onPeopleLedgerEvent(View view) {
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            Intent intent = new Intent();
            intent.setClass(mContext, PeopleLedgerActivity.class);
            intent.putExtra("HOUSE_DETAIL", mHouseDetail);
            startActivity(intent);
        }
    }

    /***
     * 显示菜单
     */
    public void onMenuEvent(View view) {
        // Anchors the popup menu to the view that was tapped.
        menuPopwindow.showAsDropDown(view);
    }


    /**
     * 跳转到摄像头列表
     */
    private void cameraList() {
        // Passes the house id and the detail's organisation code under "HOUSE_ID" and "ORG_CODE"
        // to the camera list.
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("HOUSE_ID", houseId);
            bundle.putString("ORG_CODE", mHouseDetail.getOrgCode());
            ChangeActivityFunc.enter_activity_slide(mContext,
                    ActivityCameras360List.class, bundle);
        }
    }

    /**
     * 跳转到流量计列表
     */
    private void onFlowListEvent() {
        // Same extras as cameraList, sent to the flow meter list.
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("HOUSE_ID", houseId);
            bundle.putString("ORG_CODE", mHouseDetail.getOrgCode());
            ChangeActivityFunc.enter_activity_slide(mContext,
                    ActivityFlowList.class, bundle);
        }
    }

    /**
     * 跳转到烟感列表
     */
    public void handler_smokelist(View view) {
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            Bundle bundle = new Bundle();
            // The house id is sent both as "houseId" and as "exampleId".
            bundle.putString("houseId", houseId);
            bundle.putString("exampleId", houseId);
            ChangeActivityFunc.enter_activity_slide(mContext,
                    ActivityHouseSmokeList.class, bundle);
        }
    }

    /**
     * 跳转到报警点列表
     */
    public void handler_Alarmlist(View view) {
        // Same pair of extras as the smoke list, sent to the alarm point list.
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("houseId", houseId);
            bundle.putString("exampleId", houseId);
            ChangeActivityFunc.enter_activity_slide(mContext,
                    ActivityHouseAlarmList.class, bundle);
        }
    }

    /**
     * 智能门锁
     */
    public void onDoorLockEvent(View view) {
        // Only checks for a loaded detail, not houseId, because the target reads everything from
        // the "HOUSE_DETAIL" extra.
        if (mHouseDetail != null) {
            Intent intent = new Intent(mContext, DoorLockListActivity.class);
            intent.putExtra("HOUSE_DETAIL", mHouseDetail);
            startActivity(intent);
        }
    }

    /***
     * 导航到出租房
     */
    public void handler_startnavi(View view) {
        if (mHouseDetail != null) {
            // strToDouble can yield null for a missing or unparsable value; the check below
            // handles that case.
            Double lat = ObjectUtil.strToDouble(mHouseDetail.getLat());
            Double lng = ObjectUtil.strToDouble(mHouseDetail.getLng());

            // Coordinates must be non-null and strictly positive. A stored 0 or a negative value
            // counts as having no location and only shows a toast.
            if (lat != null && lng != null && lng > 0 && lat > 0) {
                LatLng ll = new LatLng(lat, lng);
                // mLatLng, the user's current position kept by the base class, is passed as the
                // start point and the house's coordinates as the end point.
                startNavi(mLatLng, ll, mContext);
            } else {
                toast("该出租房没有定位地理坐标");
            }
        } else {
            toast("出租房信息加载中，请稍后");
        }
    }

    /***
     * 初始化配置项
     */
    private void init_1() {
        // Uses the locally cached "configuration" list first. If it is empty, the list is fetched
        // on a background thread and configurationHandler builds the grid; otherwise the grid is
        // built here at once.
        mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
        if (ObjectUtil.isEmpty(mConfigurationList)) {
            new Thread(new ConfigurationThread()).start();
        } else {
            initConfiguration();
        }
    }

    public void onDeleteHouseEvent(View view) {
        // Deletion is only offered when the detail is loaded and its lgtCheckInNum is present.
        // Otherwise the detail is fetched again and the user has to tap again.
        if (mHouseDetail != null && StringUtils.isNotBlank(mHouseDetail.getLgtCheckInNum())) {
            int checkInNum = Integer.parseInt(mHouseDetail.getLgtCheckInNum());
            // Any registered occupant blocks deletion. The user is told to record the occupants as
            // having left first.
            if (checkInNum > 0) {
                toast("该房屋人员未离开,请先离开！");
                return;
            } else {
                CommonInfo.getCommonSortList(mContext, "housedeletereason");
                // Only the positive button sends the delete request; the negative button has no
                // listener and just closes the dialog.
                new AlertDialog.Builder(this).setMessage("是否删除该宿舍？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        houseDeleteNetwork();
                    }
                }).setNegativeButton("取消", null).create().show();
            }
        } else {
            toast("房屋信息错误，重新获取中...");
            new Thread(new HouseDetailThread()).start();
        }
    }

    /***
     * 出租房删除网络请求
     */
    private void houseDeleteNetwork() {
        Map<String, String> params = new HashMap<>();
        // The id comes from the loaded detail, so this must only run after mHouseDetail is set,
        // which onDeleteHouseEvent checks.
        params.put("id", mHouseDetail.getId());
        startNetworkRequest("014031", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        toast(bundle.getString("msg"));
                        // On success, RESULT_OK is returned to the calling screen before this
                        // activity closes.
                        mContext.setResult(RESULT_OK);
                        mContext.finish();
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * 初始化基础信息
     */
    private void initConfiguration() {
        // Safe to call more than once: existing rows are removed first, so each rebuild replaces
        // the grid instead of adding to it.
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ll_structure.removeAllViews();
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            // Rounds up to whole rows of four. For example, 10 options give (10 + 3) / 4 = 3 rows,
            // covering slots 0 to 11; slots 10 and 11 become invisible placeholders.
            int row = (mConfigurationList.size() + 3) / 4;
            int count = 0;
            for (int i = 0; i < row; i++) {
                // count is the index of the first option in this row, so slot k of row i shows
                // option i * 4 + k.
                count = i * 4;
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int k = 0; k < 4; k++) {
                    final int index = k + count;
                    // Every checkbox gets weight 1, and placeholders are INVISIBLE rather than
                    // GONE, so each row always splits its width into four equal columns.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);
                    checkBox.setLayoutParams(params);
                    if (index < mConfigurationList.size()) {
                        final FGTBaseDataBean model = mConfigurationList.get(index);
                        int resId = 0;
                        if (StringUtils.isNotBlank(model.getSpell())) {
                            // The option's spell value is looked up as a drawable resource name.
                            // getIdentifier returns 0 when no such drawable exists.
                            resId = getResources().getIdentifier(model.getSpell(), "drawable", getPackageName());
                        }
                        // An option without a matching icon keeps its slot but is hidden, so the
                        // columns stay aligned.
                        if (resId <= 0) {
                            checkBox.setVisibility(View.INVISIBLE);
                        } else {
                            // The boxes are display only: they are neither clickable nor enabled,
                            // so the user cannot toggle them here.
                            checkBox.setClickable(false);
                            checkBox.setEnabled(false);
                            checkBox.setVisibility(View.VISIBLE);
                            checkBox.setButtonDrawable(getResources().getDrawable(resId));
                            checkBox.setText(model.getName());
                            // The box is ticked only when the option's isCheck maps to YES; any
                            // other or unknown key leaves it clear.
                            if (YesNoEnums.getByKey(model.getIsCheck()) == YesNoEnums.YES) {
                                checkBox.setChecked(true);
                            } else {
                                checkBox.setChecked(false);
                            }
                            // Keeps the option's isCheck in step if the box state is changed in
                            // code later.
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
                    linearLayout.addView(checkBox);
                }
                ll_structure.addView(linearLayout);
            }
        }
    }

    /**
     * 初始化出租房详情
     */
    private void init() {
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Expects a Serializable StaffQuarterInfo under "staff_quarter_info". Without it, no
        // detail request starts and houseId stays unset.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            model = (StaffQuarterInfo) bundle.getSerializable("staff_quarter_info");
            if (model != null) {
                houseId = model.getId();
                address = model.getAddress();
                tv_address.setText(address);
                // The detail is fetched off the main thread; houseDetailHandler applies the reply
                // on the main thread.
                new Thread(new HouseDetailThread()).start();
            }
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page clicks the matching radio button, which checks it and so runs
                // the group listener below.
                if (rg_nav_content != null
                        && rg_nav_content.getChildCount() > position) {
                    mCheckedId = position;
                    // The loop stops after one round trip. setCurrentItem on the page already
                    // shown does not fire onPageSelected again, and clicking an already checked
                    // radio button does not change the group's checked id.
                    rg_nav_content.getChildAt(position).performClick();
                }

            }
        });
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is used as a child index, which works only because houseDetailHandler
                // sets each radio's id to its position.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    // Keeps the pager in step when a radio button is tapped directly.
                    mViewPager.setCurrentItem(checkedId);
                    // Records where the indicator now sits so the next movement starts from this
                    // button's left edge.
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 检查流动人口的人员变更信息
     */
    private void requestLeavePeopleData() {
        Map<String, String> params = new HashMap<>();
        // Called from houseDetailHandler after each successful detail load, so mHouseDetail is
        // already set.
        params.put("houseId", mHouseDetail.getId());
        startNetworkRequest("400202", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        final List<LeavePeopleBean> result = (List<LeavePeopleBean>) stringToJsonObject(
                                bundle.getString("result"), new TypeToken<List<LeavePeopleBean>>() {
                                }.getType());
                        // The prompt appears only when the server returns at least one
                        // auto-deregistered person, and its message includes that count.
                        if (ObjectUtil.isNotEmpty(result)) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage(
                                            "当前出租房有" + result.size()
                                                    + "个流动人口被自动注销")
                                    .setPositiveButton("查看明细",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(mContext, LeavePeopleListActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    // The list object itself is put in the bundle, so
                                                    // the concrete list returned by the JSON conversion
                                                    // has to be Serializable.
                                                    bundle.putSerializable("LEVEL_PEOPLE_DATA", (Serializable) result);
                                                    bundle.putSerializable("HOUSE_DETAIL", mHouseDetail);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                }
                                            })
                                    .setNeutralButton("取消", null)
                                    .setCancelable(true)
                                    .show();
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
     * 检测房屋编号修改页面
     */
    private void checkHouseFileNo() {
        // Two cases are handled. A blank archive number shows the "add" label and prompts to bind.
        // A zxbz of "1" shows the "change" label and prompts to change the file number. Either
        // prompt's button opens onChangeFileNoEvent.
        findViewById(R.id.tv_file_no_change).setVisibility(View.VISIBLE);
        if (StringUtils.isBlank(mHouseDetail.getArchiveNumber())) {
            ((TextView) findViewById(R.id.tv_file_no_change)).setText(getResources()
                    .getString(R.string.file_no_add));
            if (isFirstIn) {
                new AlertDialog.Builder(mContext).setTitle("提示")
                        .setMessage("检测到该房屋未与流管通绑定，请去绑定。")
                        .setPositiveButton("去绑定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        onChangeFileNoEvent(null);
                                    }
                                }).setNeutralButton("取消", null).setCancelable(true)
                        .show();
                isFirstIn = false;
            }
        } else {
            if (StringUtils.isNotBlank(mHouseDetail.getZxbz())
                    && "1".equals(mHouseDetail.getZxbz())) {
                ((TextView) findViewById(R.id.tv_file_no_change)).setText(getResources()
                        .getString(R.string.file_no_change));
                if (isFirstIn) {
                    new AlertDialog.Builder(mContext).setTitle("提示")
                            .setMessage("检测到该房屋在流管通已注销，请去变更档案号")
                            .setPositiveButton("去变更档案号",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            onChangeFileNoEvent(null);
                                        }
                                    }).setNeutralButton("取消", null)
                            .setCancelable(true).show();
                    isFirstIn = false;
                }
            }
        }
    }

    /**
     * 出租房重名查询操作
     */
    private void requestHouseSearchData() {
        // Looks up houses with the same owner name in the same area, and shows a loading dialog
        // until the reply arrives.
        Map<String, String> params = new HashMap<>();

        params.put("area", mHouseDetail.getArea());
        params.put("name", mHouseDetail.getHouseOwner());

        LoadDialog.show(mContext);
        startNetworkRequest("400702", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                // Dismissed before the switch so the loading dialog closes on success and on error
                // alike.
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        List<HouseSearchInfoBean> result = (List<HouseSearchInfoBean>) stringToJsonObject(
								bundle.getString("result"), new TypeToken<List<HouseSearchInfoBean>>() {
								}.getType());
                        if (mHouseDetail != null) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, HouseInfoSearchResultActivity.class);
                            intent.putExtra("NAME", mHouseDetail.getHouseOwner());
                            intent.putExtra("HOUSE_DETAIL", mHouseDetail);
                            intent.putExtra("RESULT_LIST", (Serializable) result);
                            // The search results go to the next screen as a Serializable extra,
                            // together with the owner's name and the current detail.
                            startActivityForResult(intent, 2);
                        }
                        break;
                    case 300:
                        String msgStr = bundle.getString("msg");
                        toast(msgStr);
                        break;
                }
            }
        });
    }

    /**
     * 检查流动人员信息，如果存在则自动提醒
     */
    private void checkIsMigrantPeople() {
        // Prompts only when the detail lists unregistered residents and the per-house preference
        // is still true. The preference lives in the "data" file under "migrant" plus the house
        // id, and it defaults to true when never saved.
        if (mHouseDetail.getUnrrmList() != null
                && mHouseDetail.getUnrrmList().size() > 0
                && SharedPreferenceUtils.getBoolean(mContext, "data",
                "migrant" + mHouseDetail.getHouseId(), true)) {
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage(
                            "该出租房有" + mHouseDetail.getUnrrmList().size()
                                    + "人未登记到流管通")
                    .setPositiveButton("查看详情",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // dialog_check_msg is a dialog held by the base class; it is
                                    // closed before moving on so it is not left showing behind the
                                    // next screen.
                                    if (dialog_check_msg != null) {
                                        dialog_check_msg.dismiss();
                                    }
                                    Intent intent = new Intent(mContext, LGTMigrantActivity.class);
                                    intent.putExtra("HOUSE_DETAIL", mHouseDetail);
                                    // Request code 99 with result code 1 makes onActivityResult
                                    // reload the detail.
                                    startActivityForResult(intent, 99);
                                }
                            })
                    .setNeutralButton("不再提醒",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Saves false under the same key, so later loads of this house
                                    // skip the prompt.
                                    SharedPreferenceUtils.saveBoolean(mContext,
                                            "data", "migrant"
                                                    + mHouseDetail.getHouseId(),
                                            false);
                                }
                            }).setCancelable(true).show();
        }
    }

    /***
     * 处理出租房删除申请
     */
    private void handlerHouseDeleteApply() {
        // The label is shown only when isApplyDelete is exactly "1", and it includes the
        // applyDeleteTime value.
        if ("1".equals(mHouseDetail.getIsApplyDelete())) {
            findViewById(R.id.tv_delete_apply).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_delete_apply)).setText("该房屋申请注销成功。时间："
                    + mHouseDetail.getApplyDeleteTime());
        }
    }

    /***
     * 是否存在房屋类型
     */
    private void checkHouseType() {
        // Uses the cached "houseattr" list if present; otherwise fetches it, and houseTypeHandler
        // fills the label later.
        mHouseTypeList = CommonInfo.getCommonSortList(mContext, "houseattr");
        if (ObjectUtil.isEmpty(mHouseTypeList)) {
            new Thread(new HouseTypeThread()).start();
        } else {
            getAndSetHouseTypeStr(mHouseDetail.getHouseAttr());
        }
    }

    /***
     * 是否存在房屋删除原因
     */
    private void getHouseDeleteReason() {
        // Only starts a fetch when no delete reasons are cached; when some are cached it does
        // nothing.
        List<FGTBaseDataBean> list = CommonInfo.getCommonSortList(mContext, "housedeletereason");
        if (ObjectUtil.isEmpty(list)) {
            new Thread(new HouseDeleteReasonThread()).start();
        }
    }

    /***
     * 获取出租房类型
     */
    private void getAndSetHouseTypeStr(String houseAttr) {
        // A blank attribute shows "无" and skips the lookup.
        if (StringUtils.isBlank(houseAttr)) {
            ((TextView) findViewById(R.id.tv_house_type)).setText("无");
            return;
        }
        String houseTypeStr = "";
        for (FGTBaseDataBean obj : mHouseTypeList) {
            // Matching is plain substring containment. Matching names are joined with commas in
            // list order; for houseAttr "01,03" and codes 01 A, 02 B, 03 C the label is "A,C".
            if (houseAttr.contains(obj.getCode())) {
                if (StringUtils.isEmpty(houseTypeStr)) {
                    houseTypeStr += obj.getName();
                } else {
                    houseTypeStr += ("," + obj.getName());
                }
            }
        }
        ((TextView) findViewById(R.id.tv_house_type)).setText(houseTypeStr);
    }

    /**
     * 加载房间信息，每行三个，末尾放添加房间项
     */
    private void initRoom() {
        // Clears old rows first, so a rebuild after a delete or reload does not stack rows.
        ll_room_list.removeAllViews();
        // Computes floor(n / 3) + 1 rows, which always leaves room for the add tile after the last
        // room. For 4 rooms that is 7 / 3 = 2 rows and 6 slots: rooms in 0 to 3, the add tile in 4
        // and a hidden placeholder in 5. With no rooms it is a single row holding the add tile and
        // two placeholders.
        int l = (roomList.size() + 3) / 3;
        for (int i = 0; i < l; i++) {
            LinearLayout layoutRow = new LinearLayout(mContext);
            layoutRow.setOrientation(LinearLayout.HORIZONTAL);
            layoutRow.setBackgroundColor(getResources().getColor(R.color.white));
            layoutRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < 3; j++) {
                // Slot j of row i maps to room index i * 3 + j; the index is final so the click
                // listeners below can capture it.
                final int roomIndex = i * 3 + j;
                if (roomIndex < roomList.size()) {
                    LinearLayout ll_room = (LinearLayout) LayoutInflater.from(mContext)
                            .inflate(R.layout.item_house_room_list, null);
                    ll_room.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    layoutRow.addView(ll_room);
                    final RoomDetail roomDetail = roomList.get(roomIndex);
                    TextView tv_roomname = (TextView) ll_room.findViewById(R.id.tv_roomname);
                    TextView tv_checkin = (TextView) ll_room.findViewById(R.id.tv_checkin);
                    TextView tv_ful = (TextView) ll_room.findViewById(R.id.tv_ful);
                    // A null check-in count is shown as 0.
                    int checkInNum = roomDetail.getRoomCheckInNum() == null ? 0
                            : roomDetail.getRoomCheckInNum();
                    tv_checkin.setText("" + checkInNum);
                    tv_ful.setText(roomDetail.getRoomGalleryFul()+"");
                    tv_roomname.setText(roomDetail.getRoomNum());

                    ll_room.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View arg0) {
                            // Records the room index and sets mode to "room" before the confirm
                            // dialog opens, because handler_enter reads both when the user
                            // confirms.
                            location = roomIndex;
                            mode = "room";
                            enter_cancel_dialog(mContext, "是否删除当前房间");
                            // Returning true consumes the long-press so a normal click does not also fire.
                            return true;
                        }
                    });
                    ll_room.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the room detail with request code 70. A result of 70 clears
                            // roomList and reloads the whole detail.
                            if (StringUtils.isNotBlank(houseId)) {
                                location = roomIndex;
                                if (mHouseDetail != null && roomDetail != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", roomDetail);
                                    bundle.putString("houseId", houseId);
                                    bundle.putSerializable("houseDetail", mHouseDetail);
                                    bundle.putString("id", roomDetail.getId());
                                    Intent intent = new Intent(mContext, ActivityRoomDetailForUnitQuarter.class);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 70);
                                }

                            }
                        }
                    });
                } else {
                    // The first slot after the last room gets the add tile. Any later slots in
                    // that row get an invisible room layout so the three columns keep equal
                    // widths.
                    if (roomList.size() == roomIndex) {
                        LinearLayout ll_room = (LinearLayout) LayoutInflater.from(mContext)
                                .inflate(R.layout.item_house_room_add, null);
                        ll_room.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                        layoutRow.addView(ll_room);
                    } else {
                        LinearLayout ll_room = (LinearLayout) LayoutInflater.from(mContext)
                                .inflate(R.layout.item_house_room_list, null);
                        ll_room.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                        layoutRow.addView(ll_room);
                        ll_room.setVisibility(View.INVISIBLE);
                    }

                }
            }
            // Each row is added only after all three of its slots are filled.
            ll_room_list.addView(layoutRow);
        }


    }

    /***
     * 房主登记
     */
    public void handler_owner_register(View view) {
        // Opens owner registration with the house id only.
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("houseId", houseId);
            ChangeActivityFunc.enter_activity_slide(mContext,
                    ActivityHouseOwnerRegistration.class, bundle);
        }
    }

    /***
     * 火警记录
     */
    public void handler_firerecord(View view) {
        // Opens the fire record list with the house id only.
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("houseId", houseId);
            ChangeActivityFunc.enter_activity_slide(mContext,
                    ActivityHouseFireRecordList.class, bundle);
        }
    }

    /***
     * 防火检查明细
     */
    public void handler_investigationdetail(View view) {
        // Opens the detail of the first inspection record in ffihList; does nothing when the list
        // is empty.
        if (ObjectUtil.isNotEmpty(ffihList)) {
            InvestigationDetail id = ffihList.get(0);
            String ffihId = id.getId();
            Bundle bundle = new Bundle();
            bundle.putString("id", ffihId);
            bundle.putString("houseId", id.getHouseId());
            bundle.putString("address", id.getAddress());
            ChangeActivityFunc.enter_activity_slide(mContext,
                    ActivityFireInspectionDetail.class, bundle);
        }
    }

    /**
     * 跳转到烟感报警记录列表
     */
    public void onSmokeAlarmEvent(View view) {
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("houseId", houseId);
            bundle.putString("exampleId", houseId);
            ChangeActivityFunc.enter_activity_slide(mContext,
                    ActivityHouseSmokeAlarmRecord.class, bundle);
        }
    }

    protected void showPeopleNumView() {
        // Builds a new dialog on each call and keeps it in showFirePeopleNumDialog, which
        // onCheckFirePeopleNumEvent dismisses.
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_show_people_num, null);
        showFirePeopleNumDialog = new Dialog(mContext, R.style.AlertDialog);
        showFirePeopleNumDialog.setContentView(layout);
        showFirePeopleNumDialog.show();
    }

    public void onCheckFirePeopleNumEvent(View view) {
        // Assumes showPeopleNumView has already created the dialog.
        showFirePeopleNumDialog.dismiss();
        String type = (String) view.getTag();
        // The tapped view's tag is the type key. Only keys that FirePointOptionNumUpEnums
        // recognises open the inspection form; any other tag just closes the dialog.
        if (FirePointOptionNumUpEnums.getByKey(type) != null) {
            Bundle bundle = new Bundle();
            bundle.putString("houseId", houseId);
            bundle.putString("address", address);
            bundle.putString("mobile", mobile);
            bundle.putString("name", houseOwner);
            bundle.putString("checkFirePeopleNumType", type);
            // Request code 69. A result code of 69 makes onActivityResult set RESULT_OK on this
            // activity for its caller.
            ChangeActivityFunc.enter_activity_slide_result(mContext,
                    ActivityFireInspectionSub.class, 69, bundle);
        }
    }

    /**
     * 删除dialog取消
     */
    public void handler_cancel(View view) {
        // Closes the shared confirm dialog held by the base class without acting on mode.
        dialog_enter_cancel.dismiss();
    }

    /**
     * 删除dialog确认
     */
    public void handler_enter(View view) {
        // The dialog is closed first, then the action chosen by mode runs.
        dialog_enter_cancel.dismiss();
        if ("house".equals(mode)) {
            // The loading dialog shown here is closed by deleteHouseHandler when the reply
            // arrives.
            LoadDialog.show(mContext);
            new Thread(new DeleteHouseThread()).start();
        } else if ("room".equals(mode)) {
            // location is the index saved by the room's long-press listener; its roomId is set
            // before the thread starts so run() reads it.
            RoomDetail detail = roomList.get(location);
            if (detail != null) {
                DeleteRoomThread deleteRoomThread = new DeleteRoomThread();
                deleteRoomThread.roomId = detail.getId();
                new Thread(deleteRoomThread).start();
            }

        } else if ("unbind".equals(mode)) {
            // Sends the unbind request directly; unBindQrUnitCode shows its own loading dialog.
            unBindQrUnitCode();
        }
    }

    /**
     * 跳转到星级评定页面
     */
    public void handler_stars(View view) {
        // Sends the detail's own id, address, owner and mobile rather than the fields copied in
        // init.
        if (mHouseDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("houseId", mHouseDetail.getId());
            bundle.putString("address", mHouseDetail.getAddress());
            bundle.putString("houseOwner", mHouseDetail.getHouseOwner());
            bundle.putString("mobile", mHouseDetail.getMobile());
            ChangeActivityFunc.enter_activity_slide(mContext,
                    ActivityStarsSub.class, bundle);
        }
    }

    private Dialog showCheckinTypeDialog;

    private void initCheckInTypeDialog() {
        View layout = LayoutInflater.from(this).inflate(
                R.layout.dialog_show_check_in_type, null);
        // The dialog is built and stored but not shown here; it can be closed by tapping outside
        // it.
        showCheckinTypeDialog = new Dialog(this, R.style.AlertDialog);
        showCheckinTypeDialog.setContentView(layout);
        showCheckinTypeDialog.setCancelable(true);
    }

    /**
     * 跳转到人口登记页面
     */
    public void handler_peopleregistration(View view) {
        // Request code 84. onActivityResult reloads the detail for any result code.
        if (mHouseDetail != null) {
            Intent intent = new Intent(mContext,
                    ActivityPeopleRegistration.class);
            intent.putExtra("houseDetail", mHouseDetail);
            intent.putExtra("houseId", houseId);
            startActivityForResult(intent, 84);
        }
    }

    /**
     * 跳转到流管通入住列表
     */
    public void onLGTCheckInEvent(View view) {
        // Request code 1. A result code of 1 reloads the detail.
        if (mHouseDetail != null) {
            Intent intent = new Intent(mContext, LGTCheckInListActivity.class);
            intent.putExtra("HOUSE_DETAIL", mHouseDetail);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 跳转到出租房房修改页面
     */
    public void handler_changeinfo(View view) {
        // The current image list is included only when it has items, so the change screen receives
        // no "list" extra for a quarter without images.
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("houseDetail", mHouseDetail);
            bundle.putString("houseId", houseId);
            bundle.putString("address", address);
            if (ObjectUtil.isNotEmpty(fileList)) {
                bundle.putSerializable("list", (Serializable) fileList);
            }
            Intent intent = new Intent(mContext, ActivityHouseChangeForUnitQuarter.class);
            intent.putExtras(bundle);
            // Request code 68. A result code of 68 reloads the detail.
            startActivityForResult(intent, 68);
        }
    }

    /**
     * 防火检查
     */
    public void handler_investigation(View view) {
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            // Accounts whose isOnlyScan is "1" may start a fire inspection only when the screen
            // was entered by scanning.
            if ("1".equals(getUserDataForSharedPreferences(mContext).getIsOnlyScan()) && !isScanInHouse) {
                toast("该账号只能用扫一扫进行消防检查");
                return;
            }
            if (StringUtils.isNotBlank(houseId)) {
                showPeopleNumView();
            }
        }
    }

    /**
     * 日审核抽查跳转
     */
    public void handler_dailyaudit(View view) {
        // Needs only the house id, not a loaded detail.
        if (StringUtils.isNotBlank(houseId)) {
            Bundle bundle = new Bundle();
            bundle.putString("houseId", houseId);
            ChangeActivityFunc.enter_activity_slide(mContext,
                    ActivityDailyaudit.class, bundle);
        }
    }

    /**
     * 扫描二维码
     */
    public void handler_scanqrcode(View view) {
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            // The mode is set so that onActivityResult does not take the smoke branch; the result
            // then falls through to bindQrCode2Unit.
            scanmode = "qrcode";
            if (StringUtils.isNotBlank(houseId)) {
                scanResult = "";
                Intent openCameraIntent = new Intent(mContext,
                        CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
            }
        }
    }

    /**
     * 解绑出租房二维码
     */
    public void handler_undbind(View view) {
        // Unbinding needs a loaded detail that already has a QR code; the confirmed action is then
        // unBindQrUnitCode.
        if (mHouseDetail != null
                && StringUtils.isNotBlank(mHouseDetail.getQrcode())) {
            mode = "unbind";
            enter_cancel_dialog(mContext, "是否解绑二维码");
        } else {
            toast("该出租房未绑定二维码");
        }
    }

    /**
     * 添加房间
     */
    public void handler_addroom(View view) {
        // Request code 66. A result code of 66 reloads the detail and redraws the room grid.
        if (StringUtils.isNotBlank(houseId)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "房间添加");
            bundle.putString("houseId", houseId);
            Intent intent = new Intent(mContext, ActivityRoomInfoForUnitQuarter.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 66);
        } else {
            toast("数据加载中...");
        }
    }

    /**
     * 批量添加房间
     */
    public void onBatchAddRoomEvent(View view) {
        // Shares request code 66 with the single-room add, so both trigger the same reload.
        if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(mContext, BatchAddRoomForUnitQuarterActivity.class);
            bundle.putString("HOUSE_ID", houseId);
            bundle.putString("code", mHouseDetail.getOrgCode());
            intent.putExtras(bundle);
            // Passes the organisation code under "code", while the single add sends a title
            // instead.
            startActivityForResult(intent, 66);
        } else {
            toast("数据加载中...");
        }
    }

    public void handler_hquality(View view) {
        if (mHouseDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("houseId", mHouseDetail.getId());
            bundle.putString("address", mHouseDetail.getAddress());
            ChangeActivityFunc.enter_activity_slide(mContext,
                    ActivityHouseQualitySub.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a completed fire inspection on to this screen's caller as RESULT_OK.
        if (requestCode == 69 && resultCode == 69) {
            this.setResult(RESULT_OK);
        }
        // This branch looks only at resultCode. Inside it, requestCode 82 or 83 chooses the camera
        // or flow meter bind; otherwise scanmode "smoke" chooses the smoke sensor; anything else
        // binds the QR code to the house.
        if (resultCode == RESULT_OK) { // 扫描二维码
            // A blank scan result skips every bind.
            scanResult = data.getExtras().getString("result");
            if (StringUtils.isNotBlank(scanResult)) {
                if (82 == requestCode) { // 扫摄像头，绑定
                    bindCameraNetwork();
                } else if (83 == requestCode) { // 流量检测绑定
                    bindFlowMachineNetwork();
                } else if ("smoke".equals(scanmode)) {
                    LoadDialog.show(mContext);
                    // The loading dialog is shown before the thread starts and is closed by
                    // smokeBindHandler.
                    new Thread(new SmokeBindThread()).start();
                } else {
                    bindQrCode2Unit();
                }
            }
        }
        // Each of the following reloads the detail in the background when its request and result
        // codes match.
        if (requestCode == 66 && resultCode == 66) {
            new Thread(new HouseDetailThread()).start();
        }
        if (resultCode == 68 && requestCode == 68) {
            new Thread(new HouseDetailThread()).start();
        }
        if (resultCode == 70 && requestCode == 70) {
            // Clears the room list before the reload, and shows a loading dialog that
            // houseDetailHandler closes.
            roomList.clear();
            LoadDialog.show(mContext);
            new Thread(new HouseDetailThread()).start();
        }
        if (requestCode == 84) {
            new Thread(new HouseDetailThread()).start();
        }
        if (requestCode == 99 && resultCode == 1) {
            new Thread(new HouseDetailThread()).start();
        }
        if (requestCode == 1 && resultCode == 1) {
            new Thread(new HouseDetailThread()).start();
        }
    }

    private void bindQrCode2Unit() {
        Map<String, String> params = new HashMap<>();
        // The bind request sends the detail's id, the scanned URL and type "house", plus the
        // house's stored coordinates.
        params.put("id", mHouseDetail.getId());
        params.put("qrCodeUrl", scanResult);
        params.put("type", "house");
        params.put("locationLat ", mHouseDetail.getLat());
        params.put("locationLng ", mHouseDetail.getLng());

        // The loading dialog is closed in the reply handler whatever the outcome.
        com.zendetra.tzfgt.tools.LoadDialog.show(this);

        startNetworkRequest("014001", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                com.zendetra.tzfgt.tools.LoadDialog.dismiss();
                String message = bundle.getString("msg");
                switch (msg.what) {
                    case 200:
                        toast(message);
                        // After a successful bind the detail is reloaded, so tv_czfbh shows the
                        // code stored by the server.
                        new Thread(new HouseDetailThread()).start();
                        break;
                    case 300:
                        toast(message);
                        break;
                }
            }
        });
    }

    private void unBindQrUnitCode() {
        Map<String, String> params = new HashMap<>();
        // Sends the detail's id, type "house" and its stored coordinates.
        params.put("id", mHouseDetail.getId());
        params.put("type", "house");
        params.put("lat ", mHouseDetail.getLat());
        params.put("lng ", mHouseDetail.getLng());

        com.zendetra.tzfgt.tools.LoadDialog.show(this);

        startNetworkRequest("014002", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                com.zendetra.tzfgt.tools.LoadDialog.dismiss();
                Bundle bundle = msg.getData();
                String message = bundle.getString("msg");
                switch (msg.what) {
                    case 200:
                        toast(message);
                        // After a successful unbind the reload returns a blank qrcode, so
                        // houseDetailHandler clears tv_czfbh.
                        new Thread(new HouseDetailThread()).start();
                        break;
                    case 300:
                        toast(message);
                        break;
                }
            }
        });
    }

    /***
     * 摄像头绑定
     */
    private void bindCameraNetwork() {
        // Binds the scanned camera to this house with type "00", adding the current location only
        // when one is known.
        CameraBean detail = new CameraBean();
        detail.setQrCode(scanResult);
        detail.setHouseId(houseId);
        detail.setType("00");
        if (mLatLng != null) {
            detail.setLat(mLatLng.latitude + "");
            detail.setLng(mLatLng.longitude + "");
        }
        startNetworkRequest("005002", detail, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        CameraBean result = (CameraBean) stringToJsonObject(bundle.getString("result"), new TypeToken<CameraBean>() {
						}.getType());
                        // Opens the camera detail only when the reply converts to a bean; the
                        // success toast appears either way.
                        if (result != null) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("CAMERA_BEAN", result);
                            ChangeActivityFunc.enter_activity_slide(mContext, CameraDetailActivity.class, bundle1);
                        }
                        toast("绑定成功！");
                        break;
                    case 300:
                        String message = bundle.getString("msg");
                        toast(message);
                        break;
                }
            }
        });
    }

    /***
     * 流量检测绑定
     */
    private void bindFlowMachineNetwork() {
        // Builds the same kind of request as bindCameraNetwork but sends it under a different
        // service code.
        CameraBean detail = new CameraBean();
        detail.setQrCode(scanResult);
        detail.setHouseId(houseId);
        detail.setType("00");
        if (mLatLng != null) {
            detail.setLat(mLatLng.latitude + "");
            detail.setLng(mLatLng.longitude + "");
        }
        startNetworkRequest("006002", detail, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        CameraBean result = (CameraBean) stringToJsonObject(bundle.getString("result"), new TypeToken<CameraBean>() {
						}.getType());
                        if (result != null) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("CAMERA_BEAN", result);
                            // The bound flow meter is shown on the same camera detail screen,
                            // using the returned bean.
                            ChangeActivityFunc.enter_activity_slide(mContext, CameraDetailActivity.class, bundle1);
                        }
                        toast("绑定成功！");
                        break;
                    case 300:
                        String message = bundle.getString("msg");
                        toast(message);
                        break;
                }
            }
        });
    }

    private void show(String message) {
        // Reads the "checkinnum_msg" preference file. Any non-blank stored value suppresses the
        // reminder.
        preferences = getSharedPreferences("checkinnum_msg", MODE_PRIVATE);
        String msg = preferences.getString("checkinnum_msg", "");
        if (StringUtils.isBlank(msg)) {
            check_msg_dialog(mContext, "出租房入住人数提醒", message);
        }

    }

    public void handler_know(View view) {
        // The flag is saved only when the base class's checkbox exists and is ticked; the dialog
        // closes either way.
        if (cb_msg != null && cb_msg.isChecked()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("checkinnum_msg", "checkinnum_msg");
            // commit writes the change synchronously on the main thread before the dialog is
            // dismissed.
            editor.commit();
        }
        dialog_check_msg.dismiss();
    }

    //门锁信息
    public void onDoorClockEvent(View view) {
        // Opens the lock list with the loaded detail, and does nothing until it is loaded.
        if (mHouseDetail != null) {
            Intent intent = new Intent(mContext, DoorClockListActivity.class);
            intent.putExtra("HOUSE_DETAIL", mHouseDetail);
            startActivity(intent);
        }

    }

    /***
     * 房屋档案号修改
     */
    public void onChangeFileNoEvent(View view) {
        // view may be null because the file-number prompts call this directly.
        if (mHouseDetail == null) return;
        Intent intent = new Intent();
        intent.setClass(mContext, HouseFileNoSearchActivity.class);
        intent.putExtra("HOUSE_DETAIL", mHouseDetail);
        // Request code 99; a result code of 1 reloads the detail.
        mContext.startActivityForResult(intent, 99);
    }

    class QrcodeBindThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata mUserData = getUserDataForSharedPreferences(mContext);
                if (mUserData != null
                        && StringUtils.isNotBlank(mUserData.getUserid())) {
                    HouseDetail detail = new HouseDetail();
                    detail.setId(houseId);
                    detail.setQrCodeUrl(scanResult);
                    if (mLatLng != null) {
                        detail.setLocationLat(mLatLng.latitude + "");
                        detail.setLocationLng(mLatLng.longitude + "");
                    }
                    StringBuilder requestParameter = createRequestParameter("400003",
                            detail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
                            requestParameter);
                    // Hands the raw response to qrcodeBindHandler on the main thread.
                    handlerCallback(qrcodeBindHandler, result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 二维码绑定
     */
    Handler qrcodeBindHandler = new Handler() {
        // Like the other Handler fields, this one is created when the activity is constructed on
        // the main thread, so handleMessage can touch views.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String qrcode = null;
                    if (mHouseDetail != null) {
                        // On success the scanned code is written into the loaded detail. With no
                        // detail yet, the scanned text is shown instead.
                        mHouseDetail.setQrcode(scanResult);
                        qrcode = mHouseDetail.getQrcode();
                    } else {
                        qrcode = scanResult;
                    }

                    if (StringUtils.isNotBlank(qrcode)) {
                        // Uses the same "ewm=" extraction as houseDetailHandler to show only the
                        // code part of the scanned URL.
                        int flag = qrcode.indexOf("ewm=");
                        if (flag > -1) {
                            int endFlag = qrcode.indexOf("&", flag);
                            if (endFlag <= -1) {
                                endFlag = qrcode.length();
                            }
                            qrcode = qrcode.substring(flag + 4, endFlag);
                            tv_czfbh.setText(qrcode);
                        } else {
                            tv_czfbh.setText(qrcode);
                        }
                    }
                    toast("绑定成功！");
                    break;
                case 300:
                    String msgStr = bundle.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    class SmokeBindThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata mUserData = getUserDataForSharedPreferences(mContext);
                if (mUserData != null
                        && StringUtils.isNotBlank(mUserData.getUserid())) {
                    SmokeInfo detail = new SmokeInfo();
                    if (mLatLng != null) {
                        detail.setLat(mLatLng.latitude + "");
                        detail.setLng(mLatLng.longitude + "");
                    }
                    detail.setHouseId(houseId);
                    // As in the smoke list handlers, the house id is used both as houseId and as
                    // exampleId.
                    detail.setExampleId(houseId);
                    detail.setQrCode(scanResult);
                    detail.setType("00");
                    StringBuilder requestParameter = createRequestParameter(
                            "003011", detail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
                            requestParameter);
                    handlerCallback(smokeBindHandler, result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 绑定烟感设备
     */
    Handler smokeBindHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    // Opens the sensor detail only when the reply converts to a SmokeInfo; the
                    // success toast appears either way.
                    SmokeInfo mSmokeInfo = (SmokeInfo) stringToJsonObject(bundle.getString("result"), new TypeToken<SmokeInfo>() {
					}.getType());
                    if (mSmokeInfo != null) {
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("data", mSmokeInfo);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseSmokeDetail.class, mBundle);
                    }
                    toast("绑定成功！");
                    break;
                case 300:
                    String msgStr = bundle.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    class UnbindHouseThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata mUserData = getUserDataForSharedPreferences(mContext);
                if (mUserData != null
                        && StringUtils.isNotBlank(mUserData.getUserid())) {
                    HouseDetail detail = new HouseDetail();
                    detail.setId(houseId);
                    detail.setAddUser(mUserData.getUserid());
                    if (mLatLng != null) {
                        detail.setLocationLat(mLatLng.latitude + "");
                        detail.setLocationLng(mLatLng.longitude + "");
                    }
                    StringBuilder requestParameter = createRequestParameter("400008",
                            detail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
                            requestParameter);
                    handlerCallback(unbindHouseHandler, result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 解绑二维码
     */
    Handler unbindHouseHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    toast("解绑成功");
                    // Success only clears the label; the detail is not reloaded here.
                    tv_czfbh.setText("");
                    break;
                case 300:
                    String msgStr = bundle.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };


    class DeleteHouseThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata mUserData = getUserDataForSharedPreferences(mContext);
                if (mUserData != null
                        && StringUtils.isNotBlank(mUserData.getUserid())) {
                    HouseDetail detail = new HouseDetail();
                    detail.setId(houseId);
                    detail.setAddUser(mUserData.getUserid());
                    if (mLatLng != null) {
                        detail.setLocationLat(mLatLng.latitude + "");
                        detail.setLocationLng(mLatLng.longitude + "");
                    }
                    StringBuilder requestParameter = createRequestParameter("400007",
                            detail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
                            requestParameter);
                    handlerCallback(deleteHouseHandler, result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 删除出租房操作
     */
    Handler deleteHouseHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    toast("删除成功");
                    // Returns result code 72 to the caller instead of RESULT_OK, then closes.
                    setResult(72);
                    finish();
                    break;
                case 300:
                    String msgStr = bundle.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    class DeleteRoomThread implements Runnable {
        /**
         * Must be set before the runnable is started; run() sends it as the room id.
         */
        public String roomId;

        @Override
        public void run() {
            try {
                Userdata mUserData = getUserDataForSharedPreferences(mContext);
                if (mUserData != null
                        && StringUtils.isNotBlank(mUserData.getUserid())) {
                    RoomDetail detail = new RoomDetail();
                    detail.setId(roomId);
                    detail.setUpdateUser(mUserData.getUserid());
                    if (mLatLng != null) {
                        detail.setLat(mLatLng.latitude + "");
                        detail.setLng(mLatLng.longitude + "");
                    }
                    StringBuilder requestParameter = createRequestParameter("400107",
                            detail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
                            requestParameter);
                    // The reply goes to roomInfoSaveHandler, which removes the room locally.
                    handlerCallback(roomInfoSaveHandler, result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 房间删除
     */
    Handler roomInfoSaveHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    toast("删除成功");
                    // Removes the entry at location and redraws the grid without reloading. This
                    // relies on location still pointing at the room the user long-pressed.
                    roomList.remove(location);
                    initRoom();
                    break;
                case 300:
                    String msgStr = bundle.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    class ConfigurationThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean detail = new FGTBaseDataBean();
                detail.setType("configuration");
                StringBuilder requestParameter = createRequestParameter("0000001",
                        detail);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
                        requestParameter);
                handlerCallback(configurationHandler, result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    Handler configurationHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(
                            bundle.getString("result"),
                            new TypeToken<List<FGTBaseDataBean>>() {
                            }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        // The list is cleared and refilled rather than replaced, so the same list
                        // object is kept.
                        mConfigurationList.clear();
                        mConfigurationList.addAll(list);
                        // The detail may have arrived first. If so, its options are marked here,
                        // because houseDetailHandler only marks them when the list is already
                        // filled.
                        if (mHouseDetail != null && StringUtils.isNotBlank(mHouseDetail.getConfigurateOption())) {
                            for (FGTBaseDataBean model : mConfigurationList) {
                                for (String option : mHouseDetail.getConfigurateOption().split(",")) {
                                    if (model.getId().equals(option)) {
                                        model.setIsCheck(YesNoEnums.YES.getKey());
                                    }
                                }
                            }
                        }
                        // Builds the grid only when the reply held at least one option; an empty
                        // reply leaves the old grid as it was.
                        initConfiguration();
                    }
                    break;
            }
        }
    };

    class HouseDetailThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata mUserData = getUserDataForSharedPreferences(mContext);
                if (mUserData != null
                        && StringUtils.isNotBlank(mUserData.getUserid())) {
                    HouseDetail detail = new HouseDetail();
                    detail.setId(houseId);
                    StringBuilder requestParameter = createRequestParameter("014030",
                            detail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
                            requestParameter);
                    handlerCallback(houseDetailHandler, result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 出租房详情
     */
    Handler houseDetailHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Closes any loading dialog shown by a caller, whatever the outcome.
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    // Old room rows are removed before parsing, so a null detail still ends with
                    // initRoom drawing just the add tile.
                    ll_room_list.removeAllViews();
                    String result = bundle.getString("result");
                    mHouseDetail = (HouseDetail) stringToJsonObject(result,
                            new TypeToken<HouseDetail>() {
                            }.getType());
                    // roomList is cleared on every successful reply and refilled from getRooms
                    // below, so rooms are not duplicated across reloads.
                    roomList.clear();
                    if (mHouseDetail != null) {
                        // Each successful load also checks for auto-deregistered residents, which
                        // may open a prompt.
                        requestLeavePeopleData();
                        mobile = mHouseDetail.getOwnerMobile();
                        houseOwner = mHouseDetail.getHouseOwner();
                        int migrantNum = 0;
                        if (StringUtils.isNotBlank(mHouseDetail.getLgtCheckInNum())) {
                            migrantNum = Integer.parseInt(mHouseDetail.getLgtCheckInNum());
                        }
                        int bedNum = 0;
                        if (StringUtils.isNotBlank(mHouseDetail.getBedNum())) {
                            bedNum = ObjectUtil.strToInt(mHouseDetail.getBedNum(), 0);
                        }

                        if (ObjectUtil.isNotEmpty(mHouseDetail.getFfihList())) {
                            // Fills the inspection list that handler_investigationdetail reads its
                            // first record from.
                            ffihList.addAll(mHouseDetail.getFfihList());
                        }
                        tv_address.setText(mHouseDetail.getAddress());
                        // Shows the delete-application label when the detail says the application
                        // succeeded.
                        handlerHouseDeleteApply();
                        // configurateOption is a comma-separated list of option ids. Matching
                        // options are only ever set to YES here, never reset to NO. This is
                        // applied only when mConfigurationList is already loaded; a list fetched
                        // later by ConfigurationThread gets them applied in configurationHandler.
                        if (StringUtils.isNotBlank(mHouseDetail.getConfigurateOption())) {
                            String[] configurations = mHouseDetail.getConfigurateOption().split(",");
                            if (ObjectUtil.isNotEmpty(mConfigurationList) && configurations != null && configurations.length > 0) {
                                for (FGTBaseDataBean model : mConfigurationList) {
                                    for (int j = 0; j < configurations.length; j++) {
                                        if (model.getId().equals(configurations[j])) {
                                            model.setIsCheck(YesNoEnums.YES.getKey());
                                        }
                                    }
                                }
                                initConfiguration();
                            }
                        }
                        // Marks that a detail has been loaded. A local int named flag below
                        // shadows this field within the block.
                        flag = true;

                        String qrcode = mHouseDetail.getQrcode();
                        if (StringUtils.isNotBlank(qrcode)) {
                            int flag = qrcode.indexOf("ewm=");
                            if (flag > -1) {
                                int endFlag = qrcode.indexOf("&", flag);
                                if (endFlag <= -1) {
                                    endFlag = qrcode.length();
                                }
                                // The shown code is the text after "ewm=" (4 characters) up to the
                                // next "&" after it. For example, "...?ewm=ABC123&t=1" shows "ABC123".
                                // With no "&", it runs to the end, and a code without "ewm=" is
                                // shown whole.
                                qrcode = qrcode.substring(flag + 4, endFlag);
                                tv_czfbh.setText(qrcode);
                            } else {
                                tv_czfbh.setText(qrcode);
                            }
                        } else {
                            // A blank code clears the label, for example after an unbind.
                            tv_czfbh.setText("");
                        }

                        // Shows the room count followed by the room unit.
                        tv_fjs.setText(mHouseDetail.getRoom() + "间");
                        tv_yzrs.setText(mHouseDetail.getLgtCheckInNum() + "人");
                        tv_cj.setText(mHouseDetail.getOrgName());
                        tv_qy.setText(mHouseDetail.getStreetName());

                        // With an archive number, the number and the "change" label are shown.
                        // Without one, the number shows "无" and the label's visibility is left
                        // unchanged.
                        if (StringUtils.isNotBlank(mHouseDetail.getArchiveNumber())) {
                            houseFileNoView.setText(mHouseDetail.getArchiveNumber());
                            findViewById(R.id.tv_file_no_change).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_file_no_change)).setText(
                                    getResources().getString(R.string.file_no_change));
                        } else {
                            houseFileNoView.setText("无");
                        }

                        if (ObjectUtil.isNotEmpty(mHouseDetail.getRooms())) {
                            // Rooms are copied only when present; an empty or null list leaves
                            // roomList empty, so the grid shows just the add tile.
                            roomList.addAll(mHouseDetail.getRooms());
                        }
                        // Radio buttons and pager are rebuilt only when there are image files;
                        // otherwise the previous images stay as they were.
                        if (ObjectUtil.isNotEmpty(mHouseDetail.getFileList())) {
                            rg_nav_content.removeAllViews();
                            mViewPager.removeAllViews();
                            for (int i = 0; i < mHouseDetail.getFileList().size(); i++) {
                                RadioButton radio = (RadioButton) mInflater.inflate(R.layout.image_radiogroup_item, null);
                                // The radio id equals its index, which both listeners in init rely
                                // on.
                                radio.setId(i);
                                int dw = getResources().getDimensionPixelSize(R.dimen.radiogroup_width);
                                int dh = getResources().getDimensionPixelSize(R.dimen.radiogroup_height);
                                radio.setLayoutParams(new ViewGroup.LayoutParams(dw, dh));
                                rg_nav_content.addView(radio);
                            }
                            fileList.clear();
                            fileList.addAll(mHouseDetail.getFileList());
                            ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(),
                                    mHouseDetail.getFileList());
                            mViewPager.setAdapter(adapter);
                            // Restores the previously selected page index. Checking the radio
                            // fires the group listener, which moves the pager to that page.
                            rg_nav_content.check(mCheckedId);
                        }
                    }
                    // Runs after roomList has been refilled, so the grid matches the new detail.
                    initRoom();
                    break;
                case 300:
                    String msgStr = bundle.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    /**
     * 房屋公开状态设置
     */
    Handler openCloseHandler = new Handler() {
        // Unlike the other reply handlers, this one closes no loading dialog.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    toast("操作成功");
                    break;
                case 300:
                    String msgStr = bundle.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    class OpenCloseThread implements Runnable {
        /**
         * Must be set before the runnable starts; it is sent as isPublic with the house id and the
         * updating user.
         */
        public String ispublic;

        @Override
        public void run() {
            try {
                Userdata mUserData = getUserDataForSharedPreferences(mContext);
                if (mUserData != null
                        && StringUtils.isNotBlank(mUserData.getUserid())) {
                    HouseDetail detail = new HouseDetail();
                    detail.setId(houseId);
                    detail.setIsPublic(ispublic);
                    if (mLatLng != null) {
                        detail.setLocationLat(mLatLng.latitude + "");
                        detail.setLocationLng(mLatLng.longitude + "");
                    }
                    detail.setUpdateUser(mUserData.getUserid());
                    StringBuilder requestParameter = createRequestParameter("400006",
                            detail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
                            requestParameter);
                    handlerCallback(openCloseHandler, result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class HouseTypeThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean detail = new FGTBaseDataBean();
                detail.setType("houseattr");
                StringBuilder requestParameter = createRequestParameter("0000001",
                        detail);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
                        requestParameter);
                handlerCallback(houseTypeHandler, result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 房屋类型
     */
    Handler houseTypeHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    if (StringUtils.isNotBlank(result)) {
                        // Writes the raw reply into the common cache so that later checkHouseType
                        // calls find the list without fetching.
                        CommonInfo.updateCommonSortInfo(mContext, result);
                    }
                    List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(result,
                            new TypeToken<List<FGTBaseDataBean>>() {
                            }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mHouseTypeList.clear();
                        mHouseTypeList.addAll(list);
                        // Fills mHouseTypeList and updates the type label using the loaded
                        // detail's houseAttr.
                        getAndSetHouseTypeStr(mHouseDetail.getHouseAttr());
                    }
                    break;
            }
        }
    };

    class HouseDeleteReasonThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean detail = new FGTBaseDataBean();
                detail.setType("housedeletereason");
                StringBuilder requestParameter = createRequestParameter("0000001",
                        detail);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
                        requestParameter);
                handlerCallback(houseDeleteReasonHandler, result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 房屋删除原因
     */
    Handler houseDeleteReasonHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    if (StringUtils.isNotBlank(result)) {
                        // Caches the reasons so that later getHouseDeleteReason calls find them.
                        CommonInfo.updateCommonSortInfo(mContext, result);
                    }

                    // If a delete was waiting on these reasons, it is retried here once they are
                    // cached.
                    if (clickHouseDelete) {
                        onDeleteHouseEvent(null);
                    }
                    break;
            }
        }
    };

}
