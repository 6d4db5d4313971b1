/*
 * Drives the home dashboard: it builds a menu and badge layout chosen by the stored user's type
 * and org code, fills the badges from server statistics, shows a reminder dialog of
 * floating-population counts, checks app and base-data versions, and routes taps and QR scans to
 * other screens. onCreate calls init2, which stores the badge views in fields, and onStart then
 * fires the count requests whose Handlers write into those fields. Worker Runnables post their
 * results to Handler fields that run on the main thread. The activity lives inside a parent
 * activity: it starts scans through getParent() and receives results through onTabActivityResult,
 * which adjusts the cached reminder counts and redraws the dialog.
 */
package com.zendetra.tzfgt.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.ApkUpdateManager;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.AppVersion;
import com.zendetra.tzfgt.entity.BaseDataBean;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.Jcheckorg;
import com.zendetra.tzfgt.entity.NotifyDetail;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.ShopInfo;
import com.zendetra.tzfgt.entity.StaffQuarterInfo;
import com.zendetra.tzfgt.entity.Statistics;
import com.zendetra.tzfgt.entity.UnitInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResNotify;
import com.zendetra.tzfgt.enums.FireFightInspectionStatusEnums;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.jkm.JKMHomeActivity;
import com.zendetra.tzfgt.utils.BaseDataUtils;
import com.zendetra.tzfgt.utils.DeviceUtils;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.OnTabActivityResultListener;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;
import com.zendetra.tzfgt.view.ImageViewRelativeLayout;
import com.zendetra.tzfgt.view.ScrollTextView;
import com.zendetra.tzfgt.view.TextViewLinearLayoutStatistics;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements OnTabActivityResultListener so the hosting parent can pass permission results and
 * activity results into this screen, which it cannot receive directly for requests started through
 * getParent().
 */
@SuppressLint({"SetTextI18n", "SimpleDateFormat", "InlinedApi", "UseSparseArrays"})
public class ActivityMain extends BaseActivity implements OnTabActivityResultListener {
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    // Self reference used as the Context inside anonymous listeners and Handlers, where a bare
    // this would mean the inner object rather than the activity.
    ActivityMain mContext = this;
    private Dialog checkInDialog;
    private LinearLayout ll_bt;// 业务办理
    private LinearLayout ll_statistics;// 统计列表
    private LinearLayout ll_duidhome;// 业务办理布局
    private LinearLayout ll_rzrs;// 6张统计列表

    private ScrollTextView tv_nofity;
    private TextView tv_department;// 单位
    private String clientId;// cid
    private RelativeLayout rl_top;

    private ImageViewRelativeLayout my_mharea;// 公共服务平台

    private ImageViewRelativeLayout my_aisafe;// 三合一微警
    // Scan mode, set just before a scan starts: "edithouse" from the header scan button and
    // "inspector" from the inspector scan. The house and room result paths read it to pick the
    // detail screen, and with any other value a scanned house opens nothing.
    private String scanqrcode = "";
    private TextView houseClaimCountView;// 待认领
    private TextView tv_fire_approve_num;
    private TextView tv_fire_rectification_num;
    private TextViewLinearLayoutStatistics my_colorlevel_0;// 低风险数
    private TextViewLinearLayoutStatistics my_colorlevel_1;// 中风险数
    private TextViewLinearLayoutStatistics my_colorlevel_3;// 较高风险数
    private TextViewLinearLayoutStatistics my_colorlevel_4;// 高风险数
    private TextViewLinearLayoutStatistics my_bind;// 已绑定数量
    private TextViewLinearLayoutStatistics my_unbind;// 未绑定数量
    private TextViewLinearLayoutStatistics my_inspect;// 已巡查数量
    private TextViewLinearLayoutStatistics my_uninspect;// 未巡查数量
    private TextViewLinearLayoutStatistics fireTroubleView;// 火灾隐患
    private TextViewLinearLayoutStatistics my_house;// 出租屋数量
    private TextViewLinearLayoutStatistics my_peoplenum_month;// 本月新增
    private TextViewLinearLayoutStatistics my_peoplenum_all;// 全部入住人口
    private TextView tv_unbind_num;// 待绑定数量
    private TextView noFileNONumberView;// 房屋档案缺失的数量
    private TextView tv_apply_num;// 待申报数量
    private TextView tv_stars_num;// 安全星级房屋数量
    private EditText et_keyword;
    // Role parsed from the stored user type in init2. onStart uses it to choose between the
    // inspector request and the five count requests, and several click handlers branch on it to
    // pick a screen or a preset status.
    private SystemUserInfoEnums systemUserInfoEnums;
    // Role flags set in init2 from the user type and org code. The click handlers read them to
    // send city-level managers to statistics screens with a TYPE extra, and everyone else to the
    // plain list screens.
    private boolean isCityManageAccount = false;// 市级管理账号
    private boolean isLQAccount = false;// 是否路桥
    private boolean isYHAccount = false;// 是否玉环
    private boolean isWLAccount = false;// 是否温岭
    private boolean isManageAccount = false;// 是否管理账号
    private boolean isWGYAccount = false;// 是否网格员

    // 下拉刷新
    SmartRefreshLayout refreshLayout;
    // True only while onRefresh runs onStart synchronously. The count methods read it while they
    // build their request maps, so a pull-down adds isRefresh=1 to each request, while a normal
    // onStart does not.
    boolean refreshFlag;
    private boolean showNoFileNODialog = true;
    // Stored user record loaded in init2. Later handlers read its org code and device token, and
    // the device-token Handler writes the server-issued token back into it.
    private Userdata data = null;

    private TextView tv_jiaojiang_num;// 椒江区
    private TextView tv_huangyan_num;// 黄岩区
    private TextView tv_luqiao_num;// 路桥区
    private TextView tv_linhai_num;// 临海市
    private TextView tv_wenling_num;// 温岭市
    private TextView tv_yuhuan_num;// 玉环县
    private TextView tv_tiantai_num;// 天台县
    private TextView tv_sanmen_num;// 三门县
    private TextView tv_xianju_num;// 仙居县

    private TextView tv_fire_num;// 未巡查/待审核单位数
    private TextView tv_supplement_num; // 待补充房屋信息

    // Cached reminder counts from the last reminder response. onTabActivityResult lowers them
    // after a list screen reports work done, then redraws the dialog from these fields rather than
    // asking the server again.
    private int monthNum;
    private int weekNum;
    private int leaveNum;
    private int xxbqNum;
    private int lgttbNum;
    private int faceCount;

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 下拉刷新start
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this)); // 添加头部Header
        refreshLayout.setEnableLoadmore(false);// 屏蔽底部加载更多的View
        // 下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // refreshFlag brackets a direct onStart call, so only the requests built during
                // that call carry isRefresh. The pull-down animation is ended by UserInfoThread,
                // which this onStart starts.
                refreshFlag = true;
                ActivityMain.this.onStart();
                refreshFlag = false;
            }
        });

        ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
        ll_statistics = (LinearLayout) findViewById(R.id.ll_statistics);
        tv_nofity = (ScrollTextView) findViewById(R.id.tv_nofity);

        tv_department = (TextView) findViewById(R.id.tv_department);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        findViewById(R.id.iv_scanqrcode).setVisibility(View.VISIBLE);// 显示扫一扫
        findViewById(R.id.iv_help).setVisibility(View.VISIBLE);// 显示帮助

        // 设置头部背景图片长宽自适应
        int width = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
        // Keeps the header at the 1920 by 524 proportion. On a 1080-pixel-wide screen, 1080 * 524
        // / 1920 = 294 pixels after integer division.
        params.height = width * 524 / 1920;
        rl_top.setLayoutParams(params);

        // Must run before onStart, because it loads data, sets systemUserInfoEnums and the role
        // flags, and assigns the badge views the count Handlers write into. If the org code is
        // blank it returns early and those views stay null. The version check thread and the
        // base-data version request follow and run independently of it.
        init2();

        // 版本更新检查信息
        new Thread(new AppVersionThread()).start();

        // 查询基础数据版本号第一部分
        getBaseDataVersionCode();

        // The reminder counts are fetched once here, and again each time the header warning button
        // is tapped. They are not fetched on each onStart.
        getLGTOverdueMonthAndWillOverdueData();

        // Checked once per creation. When notifications are off, a dialog with a single confirm
        // button opens this app's system details page, built from the application-details settings
        // action and a package URI.
        boolean notificationEnabled = isNotificationEnabled(mContext);
        if (!notificationEnabled){
            new android.support.v7.app.AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("通知权限关闭，请到设置里面打开通知！")
                    .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent localIntent = new Intent();
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
                            startActivity(localIntent);
                        }
                    })
                    .show();
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        // NotificationManagerCompat reports the app-wide notification switch for the given
        // context, so this does not check individual channels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
    
    /** 授权定位权限 **/
    private void getLocationPermission() {
        // Asks only when either location permission is missing. Request code 2 is the code that
        // onPermissionsGranted and onRequestPermissionsResult treat as the location request, and
        // both answer it by starting the location client.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The request is made on the parent activity, so its results arrive there and reach
            // this class through onTabRequestPermissionsResult.
            EasyPermissions.requestPermissions(getParent(), "请打开定位权限已便App的使用", 2,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onTabRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Sends host-delivered results both to this activity's own handler, which starts location
        // on code 2, and to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied. For code 2 both paths call mLocClient.start().
        onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Storage permission belongs to the update flow. Once it is granted, the download dialog
        // of the update manager that checkUpdateInfo created is shown.
        if (requestCode == ApkUpdateManager.REQUEST_PERMISSION_STORAGE){
            if (updateManager != null) {
                updateManager.showDownloadDialog();
            }
        } else if (requestCode == 2) {
            mLocClient.start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Without storage permission the download cannot go ahead. The user only gets a toast, and
        // nothing retries.
        if (requestCode == ApkUpdateManager.REQUEST_PERMISSION_STORAGE){
            toast("手机存储权限禁止，无法执行更新操作");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only grantResults[0] is checked, which is the coarse-location result because coarse
        // location is requested first.
        if (requestCode == 2){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocClient.start();
            } else {
                toast("请打开定位权限！");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 初始化
     */
    @SuppressLint("InflateParams")
    private void init() {
        // Sets up the same header button, device token and MQTT start as init2, but inflates a
        // different set of menu layouts with more badge views. It also adds extra tiles for the
        // 331004 and 331021 prefixes and loads the common code table when none is cached.
        page = 1;// 默认加载第一页数据
        LinearLayout btn_back_left = (LinearLayout) findViewById(R.id.ll_back);
        btn_back_left.setVisibility(View.VISIBLE);
        btn_back_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getLGTOverdueMonthAndWillOverdueData();
            }
        });
        ImageView back_left = (ImageView) findViewById(R.id.iv_back);
        TextView content_right = (TextView) findViewById(R.id.desc_back);
        content_right.setText("");
        back_left.setImageResource(R.drawable.icon_warning_circle);

        // 业务办理数字显示区域
        data = getUserDataForSharedPreferences(mContext);
        if (data != null) {
            String deviceToken = data.getDeviceToken();
            // A blank stored token means the server has none yet. A device id is generated, handed
            // to the application, and sent by UpdateDeviceTokenThread.
            if (StringUtils.isBlank(deviceToken)) {
                clientId = DeviceUtils.getUniqueId(mContext);
                BaseApplication.getInstance().setClientId(clientId);
                new Thread(new UpdateDeviceTokenThread()).start();
            } else {
                clientId = data.getDeviceToken();
                BaseApplication.getInstance().setClientId(clientId);
            }

            // 启动MQTT服务通道实例
            Intent intentable = new Intent();
            intentable.setAction(("com.zendetra.fgt.mqttservice"));
            intentable.setPackage(getPackageName());
            mContext.startService(intentable);

            // A blank org code stops initialisation here, before any menu or statistics layout is
            // added.
            String orgCode = data.getOrgCode();
            if (StringUtils.isBlank(orgCode)) {
                toast("请重新登录");
                return;
            }
            // Each prefix check sets its own flag; in this method the 331004 and 331021 flags
            // reveal the extra house-check and star tiles.
            if (orgCode.startsWith("331004")) {
                isLQAccount = true;
            }
            if (orgCode.startsWith("331021")) {
                isYHAccount = true;
            }
            if (orgCode.startsWith("331081")) {
                isWLAccount = true;
            }

            // Inspectors get the district badge layout and a search box. Every other role gets an
            // optional menu plus the statistics strip.
            systemUserInfoEnums = SystemUserInfoEnums.getByKey(data.getUserType());
            if (systemUserInfoEnums == SystemUserInfoEnums.INSPECTOR) {// 排查人员显示...start
                LinearLayout l = (LinearLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_main_inspector, null);

                tv_jiaojiang_num = (TextView) l.findViewById(R.id.tv_jiaojiang_num);
                tv_huangyan_num = (TextView) l.findViewById(R.id.tv_huangyan_num);
                tv_luqiao_num = (TextView) l.findViewById(R.id.tv_luqiao_num);
                tv_linhai_num = (TextView) l.findViewById(R.id.tv_linhai_num);
                tv_wenling_num = (TextView) l.findViewById(R.id.tv_wenling_num);
                tv_yuhuan_num = (TextView) l.findViewById(R.id.tv_yuhuan_num);
                tv_tiantai_num = (TextView) l.findViewById(R.id.tv_tiantai_num);
                tv_sanmen_num = (TextView) l.findViewById(R.id.tv_sanmen_num);
                tv_xianju_num = (TextView) l.findViewById(R.id.tv_xianju_num);

                ll_bt.addView(l);

                et_keyword = (EditText) l.findViewById(R.id.et_keyword);
                et_keyword.setOnEditorActionListener(new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String address = et_keyword.getText().toString();
                            Bundle b = new Bundle();
                            b.putString("address", address);
                            ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHouseList.class, b);
                            return true;
                        }
                        return false;
                    }
                });
            } else {// 排查人员显示...end
                if (StringUtils.isNotBlank(data.getDepartmentName())) {
                    tv_department.setText(data.getDepartmentName());// 显示当前登录用户所在部门名称
                }
                LinearLayout ll = null;
                // Grid, firefighter and combined accounts share one menu layout, and the optional
                // tiles in it are revealed by the org-code flags.
                if (systemUserInfoEnums == SystemUserInfoEnums.GRIDER || systemUserInfoEnums == SystemUserInfoEnums.FIREFIGHTER || systemUserInfoEnums == SystemUserInfoEnums.FIREFIGHTERANDGRIDER) {// 网格员处理,消防和网格人员账号
                    isWGYAccount = true;
                    ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_main_xfwgy, null);
                    if (isLQAccount) {
                        ll.findViewById(R.id.ivrl_house_check).setVisibility(View.VISIBLE);
                    }
                    if (isYHAccount) {
                        ll.findViewById(R.id.rl_five_start).setVisibility(View.VISIBLE);
                    }
                    noFileNONumberView = (TextView) ll.findViewById(R.id.tv_file_number);
                    tv_unbind_num = (TextView) ll.findViewById(R.id.tv_unbind_num);
                    tv_apply_num = (TextView) ll.findViewById(R.id.tv_apply_num);
                    tv_fire_num = (TextView) ll.findViewById(R.id.tv_fire_num);
                    tv_stars_num = (TextView) ll.findViewById(R.id.tv_stars_num);
                    tv_supplement_num = (TextView) ll.findViewById(R.id.tv_supplement_num);
                    houseClaimCountView = (TextView) ll.findViewById(R.id.tv_house_claim);
                } else if (systemUserInfoEnums == SystemUserInfoEnums.WORKSTATSION || //
                        systemUserInfoEnums == SystemUserInfoEnums.SYSTEMMANAGER || // 管理员
                        systemUserInfoEnums == SystemUserInfoEnums.AREAMANAGER) {// 管理员处理
                    isManageAccount = true;
                    // An area manager, or any manager whose org code has 12 or more characters,
                    // gets the village layout. Shorter codes get the city layout, whose fire-check
                    // tile is retitled, and set the city-level flag.
                    if (systemUserInfoEnums == SystemUserInfoEnums.AREAMANAGER || orgCode.length() >= 12) {// 村级管理员
                        ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.main_view_village_account, null);
                        if (isLQAccount) {
                            ll.findViewById(R.id.ivrl_house_check).setVisibility(View.VISIBLE);
                        }
                        if (isYHAccount) {
                            ll.findViewById(R.id.rl_five_start).setVisibility(View.VISIBLE);
                        }
                    } else {// 市级,县级,街道管理员
                        ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.main_view_city_account, null);
                        ImageViewRelativeLayout tv_fire_check = (ImageViewRelativeLayout) ll.findViewById(R.id.tv_fire_check);
                        tv_fire_check.setTitle("排查工作");
                        // This flag later switches many taps to statistics screens and swaps the
                        // bound-house cell for the fire-hazard cell.
                        isCityManageAccount = true;
                        if (isLQAccount) {
                            ll.findViewById(R.id.ivrl_house_check).setVisibility(View.VISIBLE);
                        }
                        if (isYHAccount) {
                            ll.findViewById(R.id.rl_five_start).setVisibility(View.VISIBLE);
                        }
                    }
                    if (systemUserInfoEnums == SystemUserInfoEnums.AREAMANAGER) {
                        tv_department.setText(data.getDepartmentName() + data.getName());
                    }
                    noFileNONumberView = (TextView) ll.findViewById(R.id.tv_file_number);
                    tv_fire_rectification_num = (TextView) ll.findViewById(R.id.tv_fire_rectification_num);
                    tv_fire_approve_num = (TextView) ll.findViewById(R.id.tv_fire_approve_num);
                    tv_unbind_num = (TextView) ll.findViewById(R.id.tv_unbind_num);
                    tv_apply_num = (TextView) ll.findViewById(R.id.tv_apply_num);
                    tv_fire_num = (TextView) ll.findViewById(R.id.tv_fire_num);
                    tv_stars_num = (TextView) ll.findViewById(R.id.tv_stars_num);
                    tv_supplement_num = (TextView) ll.findViewById(R.id.tv_supplement_num);
                    houseClaimCountView = (TextView) ll.findViewById(R.id.tv_house_claim);
                }
                if (ll != null) {
                    ll_bt.addView(ll);
                }

                LinearLayout rzrs = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_main_count_all, null);
                if (rzrs != null) {
                    // 开始添加查询数量
                    my_colorlevel_0 = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_colorlevel_0);
                    my_colorlevel_0.setText("刷新中...");
                    my_colorlevel_1 = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_colorlevel_1);
                    my_colorlevel_1.setText("刷新中...");
                    my_colorlevel_3 = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_colorlevel_3);
                    my_colorlevel_3.setText("刷新中...");
                    my_colorlevel_4 = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_colorlevel_4);
                    my_colorlevel_4.setText("刷新中...");
                    my_bind = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_bind);
                    my_bind.setText("刷新中...");
                    fireTroubleView = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.tv_fire_trouble);
                    my_house = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_house);
                    my_house.setText("刷新中...");
                    my_peoplenum_month = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_peoplenum_month);
                    my_peoplenum_month.setText("刷新中...");
                    my_peoplenum_all = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_peoplenum_all);
                    my_peoplenum_all.setText("刷新中...");
                    ll_rzrs = (LinearLayout) rzrs.findViewById(R.id.ll_rzrs);
                    // 隐藏和显示火灾隐患栏
                    if (isCityManageAccount) {
                        my_bind.setVisibility(View.GONE);
                        fireTroubleView.setVisibility(View.VISIBLE);
                        fireTroubleView.setText("刷新中...");
                    } else {
                        fireTroubleView.setVisibility(View.GONE);
                        my_bind.setVisibility(View.VISIBLE);
                    }

                    ll_statistics.addView(rzrs);
                }
            }
        }

        // 开始读取公共码表
        boolean commonSortListEmpty = ObjectUtil.isEmpty(CommonInfo.getCommonSortList(mContext, null));
        // The common code table is requested only when CommonInfo returns an empty list. The
        // result is stored by commonSortHandler.
        if (commonSortListEmpty) {
            new Thread(new CommonSortThread()).start();
        }
    }

    /**
     * 初始化
     */
    @SuppressLint("InflateParams")
    private void init2() {
        page = 1;// 默认加载第一页数据
        LinearLayout btn_back_left = (LinearLayout) findViewById(R.id.ll_back);
        btn_back_left.setVisibility(View.VISIBLE);
        // The header's left button is reused as a warning icon. Tapping it refetches the reminder
        // counts, which shows the reminder dialog again when any of its deciding counts is
        // nonzero.
        btn_back_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getLGTOverdueMonthAndWillOverdueData();
            }
        });
        ImageView back_left = (ImageView) findViewById(R.id.iv_back);
        TextView content_right = (TextView) findViewById(R.id.desc_back);
        content_right.setText("");
        back_left.setImageResource(R.drawable.icon_warning_circle);

        // 业务办理数字显示区域
        data = getUserDataForSharedPreferences(mContext);
        // With no stored user nothing below runs: no layout is inflated, the role stays unset and
        // every badge field stays null.
        if (data != null) {
            String deviceToken = data.getDeviceToken();
            // A blank stored token is replaced by a generated device id, which is published to the
            // application and sent by UpdateDeviceTokenThread. That thread's Handler saves the
            // token the server returns into data.
            if (StringUtils.isBlank(deviceToken)) {
                clientId = DeviceUtils.getUniqueId(mContext);
                BaseApplication.getInstance().setClientId(clientId);
                new Thread(new UpdateDeviceTokenThread()).start();
            } else {
                clientId = data.getDeviceToken();
                BaseApplication.getInstance().setClientId(clientId);
            }

            // 启动MQTT服务通道实例
            Intent intentable = new Intent();
            // Setting this package on the intent makes the action explicit to this app, so only
            // this app's MQTT service can be started by it.
            intentable.setAction(("com.zendetra.fgt.mqttservice"));
            intentable.setPackage(getPackageName());
            startService(intentable);

            String orgCode = data.getOrgCode();
            // A blank org code stops initialisation before any layout is added, leaving the
            // dashboard empty and systemUserInfoEnums unset, so onStart takes the non-inspector
            // branch.
            if (StringUtils.isBlank(orgCode)) {
                toast("请重新登录");
                return;
            }
            // Each prefix sets its own flag. In this method only their side effects in the click
            // handlers matter; for example, the 331081 flag chooses the investigation statistics
            // TYPE.
            if (orgCode.startsWith("331004")) {
                isLQAccount = true;
            }
            if (orgCode.startsWith("331021")) {
                isYHAccount = true;
            }
            if (orgCode.startsWith("331081")) {
                isWLAccount = true;
            }
            // 开始加载业务办理应用列表...start
            systemUserInfoEnums = SystemUserInfoEnums.getByKey(data.getUserType());
            // Role from the stored user type. A role outside the listed ones gets no menu layout,
            // but still gets the statistics strip below.
            if (systemUserInfoEnums == SystemUserInfoEnums.INSPECTOR) {// 排查人员显示...start
                // The inspector layout has one badge per district. setInspectorMap fills these
                // badges after InspectorThread's request answers.
                LinearLayout l = (LinearLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_main_inspector, null);

                tv_jiaojiang_num = (TextView) l.findViewById(R.id.tv_jiaojiang_num);
                tv_huangyan_num = (TextView) l.findViewById(R.id.tv_huangyan_num);
                tv_luqiao_num = (TextView) l.findViewById(R.id.tv_luqiao_num);
                tv_linhai_num = (TextView) l.findViewById(R.id.tv_linhai_num);
                tv_wenling_num = (TextView) l.findViewById(R.id.tv_wenling_num);
                tv_yuhuan_num = (TextView) l.findViewById(R.id.tv_yuhuan_num);
                tv_tiantai_num = (TextView) l.findViewById(R.id.tv_tiantai_num);
                tv_sanmen_num = (TextView) l.findViewById(R.id.tv_sanmen_num);
                tv_xianju_num = (TextView) l.findViewById(R.id.tv_xianju_num);

                ll_bt.addView(l);

                et_keyword = (EditText) l.findViewById(R.id.et_keyword);
                // The keyboard's search action opens the house list filtered by the typed address,
                // even when the address is empty. Other editor actions return false so default
                // handling continues.
                et_keyword.setOnEditorActionListener(new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String address = et_keyword.getText().toString();
                            Bundle b = new Bundle();
                            b.putString("address", address);
                            ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHouseList.class, b);
                            return true;
                        }
                        return false;
                    }
                });
            } else {// 排查人员显示...end
                if (StringUtils.isNotBlank(data.getDepartmentName())) {
                    tv_department.setText(data.getDepartmentName());// 显示当前登录用户所在部门名称
                }
                LinearLayout ll = null;
                // Grid, firefighter and combined accounts are marked as grid accounts. This makes
                // handler_people ignore taps and sends the workload and house-card taps to the
                // grid screens.
                if (systemUserInfoEnums == SystemUserInfoEnums.GRIDER || systemUserInfoEnums == SystemUserInfoEnums.FIREFIGHTER || systemUserInfoEnums == SystemUserInfoEnums.FIREFIGHTERANDGRIDER) {// 网格员处理,消防和网格人员账号
                    isWGYAccount = true;
                    ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_home_menu_1, null);
                    tv_unbind_num = (TextView) ll.findViewById(R.id.tv_unbind_num);
                    tv_apply_num = (TextView) ll.findViewById(R.id.tv_apply_num);
                    tv_fire_num = (TextView) ll.findViewById(R.id.tv_fire_num);
                } else if (systemUserInfoEnums == SystemUserInfoEnums.WORKSTATSION || //
                        systemUserInfoEnums == SystemUserInfoEnums.SYSTEMMANAGER || // 管理员
                        systemUserInfoEnums == SystemUserInfoEnums.AREAMANAGER) {// 管理员处理
                    isManageAccount = true;
                    // Area managers, or managers whose org code has 12 or more characters, count
                    // as village level and share the first menu. Shorter codes get the second menu
                    // and the city-level flag.
                    if (systemUserInfoEnums == SystemUserInfoEnums.AREAMANAGER || orgCode.length() >= 12) {// 村级管理员
                        ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_home_menu_1, null);
                        tv_unbind_num = (TextView) ll.findViewById(R.id.tv_unbind_num);
                        tv_apply_num = (TextView) ll.findViewById(R.id.tv_apply_num);
                        tv_fire_num = (TextView) ll.findViewById(R.id.tv_fire_num);
                    } else {// 市级,县级,街道管理员
                        ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_home_menu_2, null);
                        isCityManageAccount = true;
                        tv_unbind_num = (TextView) ll.findViewById(R.id.tv_unbind_num);
                        tv_apply_num = (TextView) ll.findViewById(R.id.tv_apply_num);
                        tv_fire_num = (TextView) ll.findViewById(R.id.tv_fire_num);
                    }
                }
                if (ll != null) {
                    ll_bt.addView(ll);
                }
                // 开始添加查询数量...start
                LinearLayout rzrs = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_main_count_all, null);
                // The statistics strip is added for every non-inspector role. Each cell shows the
                // refreshing placeholder until its count request answers.
                if (rzrs != null) {
                    // 开始添加查询数量
                    my_colorlevel_0 = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_colorlevel_0);
                    my_colorlevel_0.setText("刷新中...");
                    my_colorlevel_1 = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_colorlevel_1);
                    my_colorlevel_1.setText("刷新中...");
                    my_colorlevel_3 = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_colorlevel_3);
                    my_colorlevel_3.setText("刷新中...");
                    my_colorlevel_4 = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_colorlevel_4);
                    my_colorlevel_4.setText("刷新中...");
                    my_bind = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_bind);
                    my_bind.setText("刷新中...");
                    fireTroubleView = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.tv_fire_trouble);
                    my_house = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_house);
                    my_house.setText("刷新中...");
                    my_peoplenum_month = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_peoplenum_month);
                    my_peoplenum_month.setText("刷新中...");
                    my_peoplenum_all = (TextViewLinearLayoutStatistics) rzrs.findViewById(R.id.my_peoplenum_all);
                    my_peoplenum_all.setText("刷新中...");
                    ll_rzrs = (LinearLayout) rzrs.findViewById(R.id.ll_rzrs);
                    // 隐藏和显示火灾隐患栏
                    if (isCityManageAccount) {
                        // City-level managers see the fire-hazard cell in place of the bound-house
                        // cell. getFireTroubleData fills the fire-hazard cell for every role, but
                        // only one of the two cells is visible.
                        my_bind.setVisibility(View.GONE);
                        fireTroubleView.setVisibility(View.VISIBLE);
                        fireTroubleView.setText("刷新中...");
                    } else {
                        fireTroubleView.setVisibility(View.GONE);
                        my_bind.setVisibility(View.VISIBLE);
                    }
                    ll_statistics.addView(rzrs);
                }
                // 开始添加查询数量...end
            }
            // 开始加载业务办理应用列表...end
        }
    }

    /**
     * 触发事件火灾隐患详情
     * 
     * @param v
     */
    public void onFireTroubleEvent(View v) {
        TextViewLinearLayoutStatistics view = (TextViewLinearLayoutStatistics) v;
        String text = view.getText().toString();
        // Taps are ignored while the cell's text still equals the refreshing placeholder set in
        // init2.
        if ("刷新中...".equals(text)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsFireTroubleActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initSharedPreferences may restore a saved session. If the login flag is still false
        // afterwards, the activity closes before any request is made.
        if (User.isLogin == false) {
            initSharedPreferences(mContext);// 读取用户数据,并根据用户权限初始化界面
        }
        if (User.isLogin == false) {
            finish();
            return;
        }
        // onPause drops the location client, so each return to the foreground builds a new one
        // here.
        if (mLocClient == null){
            baiduInit();
        }

        // 读取用户信息
        new Thread(new UserInfoThread()).start();

        // Inspectors only need the district counts. All other roles, including those without a
        // menu, fire five count requests, and each of them reads refreshFlag while its map is
        // built.
        if (systemUserInfoEnums == SystemUserInfoEnums.INSPECTOR) {
            new Thread(new InspectorThread()).start();
        } else {
            getFireTroubleData();// 读取火灾隐患数量
            getCheckInCountData();// 读取登记入住人数
            getFireInfoData();// 读取所有消防信息
            getHouseInfoCountData();// 出租屋信息
            getDeclareMySelfData();
        }
    }


    /**
     * 读取当前街道的火灾隐患数量
     */
    private void getFireTroubleData() {
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        GSONBean gb = new GSONBean();
        // Only the org code is sent, through a GSONBean. isRefresh is added only when this runs
        // inside a pull-down refresh.
        gb.setOrgCode(userdata.getOrgCode());
        if (refreshFlag) {
            gb.setIsRefresh("1");
        }
        startNetworkRequest("200026", gb, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                LoadDialog.dismiss();
                String result = b.getString("result");
                if (msg.what == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The body is read as a JSON object and its num string is shown with the 处
                        // suffix. A missing num throws JSONException, which is only logged, so the
                        // placeholder stays.
                        String num = jsonObject.getString("num");
                        fireTroubleView.setDownLineText(num + "处");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 读取申报数量
     */
    private void getDeclareMySelfData() {
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        Map<String,String> map = new HashMap<>();
        map.put("orgCode",userdata.getOrgCode());
        map.put("userid",userdata.getUserid());
        map.put("userType",userdata.getUserType());
        if (refreshFlag) {
            map.put("isRefresh", "1");
        }
        startNetworkRequest("200034", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                String result = b.getString("result");
                if (msg.what == 200) {
                    Statistics s = (Statistics) stringToJsonObject(result, new TypeToken<Statistics>() {}.getType());
                    if (s != null) {
                        // The apply badge shows check-ins plus check-outs, for example 3 + 2 = 5.
                        // A total of 0 hides the badge, and a null parse result leaves it
                        // unchanged.
                        int totalCount = s.getCheckin() + s.getCheckout();
                        if (tv_apply_num != null){
                            if (totalCount > 0){
                                tv_apply_num.setVisibility(View.VISIBLE);
                                tv_apply_num.setText(totalCount + "");
                            } else {
                                tv_apply_num.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 读取登记入住人数
     */
    @SuppressLint("SetTextI18n")
    private void getCheckInCountData() {
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("orgCode", userdata.getOrgCode());
        map.put("userid", userdata.getUserid());
        map.put("userType", userdata.getUserType());
        if (refreshFlag) {
            map.put("isRefresh", "1");
        }
        startNetworkRequest("200031", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                String result = b.getString("result");
                if (msg.what == 200) {
                    // Both people counts come from one response and are shown with the 人 suffix.
                    // Views absent from the current layout are null and skipped.
                    Statistics s = (Statistics) stringToJsonObject(result, new TypeToken<Statistics>() {}.getType());
                    int qbrzcount = s.getQbrzcount();// 全部入住人数
                    if (my_peoplenum_all != null) {
                        my_peoplenum_all.setDownLineText(qbrzcount + "人");
                    }
                    int byrzcount = s.getByrzcount();// 本月入住人数
                    if (my_peoplenum_month != null) {
                        my_peoplenum_month.setDownLineText(byrzcount + "人");
                    }
                }
            }
        });
    }

    /****************** 流动人口管理 ******************/

    private void getLGTOverdueMonthAndWillOverdueData(){
        // The loading dialog stays up until this request answers. The Handler dismisses it first,
        // whatever the result code.
        LoadDialog.show(mContext);
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("orgCode", userdata.getOrgCode());
        map.put("userid", userdata.getUserid());
        map.put("userType", userdata.getUserType());
        startNetworkRequest("007021", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss();
                Bundle b = msg.getData();
                String result = b.getString("result");
                if (msg.what == 200) {
                    // weekNum comes from getLpwNum. All six counts are cached in fields so that
                    // onTabActivityResult can redraw the dialog after a list screen reduces one of
                    // them.
                    Statistics s = (Statistics) stringToJsonObject(result, new TypeToken<Statistics>() {}.getType());
                    // A null parse result returns early, keeping the previous cached counts and
                    // showing no dialog.
                    if (s == null){
                        return;
                    }
                    monthNum = s.getMonthNum();
                    weekNum = s.getLpwNum();
                    leaveNum = s.getLeaveNum();
                    xxbqNum = s.getQyygxxbqNum();
                    lgttbNum = s.getLgttbNum();
                    faceCount = s.getFaceCount();

                    showLGTOverDueDialog(monthNum,s.getLpwNum(),leaveNum,xxbqNum,lgttbNum,faceCount);
                }
            }
        });
    }

    // The current reminder dialog. Each call to showLGTOverDueDialog builds a new Dialog and
    // replaces this reference, and onTabActivityResult dismisses the old one before redrawing.
    public Dialog lgtOverdueDialog;

    public void showLGTOverDueDialog(int monthNum, int weekNum,int leaveNum,int xxbqNum,int lgttbNum,int faceCount) {
        // Only monthNum, weekNum, leaveNum and xxbqNum decide whether anything is shown. When all
        // four are 0, any open dialog is closed and nothing is drawn, whatever lgttbNum and
        // faceCount hold. monthNum has no section of its own and matters only in this check.
        if (monthNum == 0 && weekNum == 0 && leaveNum == 0 && xxbqNum == 0){
            if (lgtOverdueDialog != null){
                lgtOverdueDialog.dismiss();
            }
            return;
        }
        //动态绘制提醒窗口
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_over_due,null);
        //退出窗口点击事件
        dialogView.findViewById(R.id.btn_finish_dialog).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses through the field. This works because the button can only be pressed
                // after the field has been assigned and the dialog shown below.
                lgtOverdueDialog.dismiss();
            }
        });

        // A count of 0 hides its section; otherwise the count is coloured red. The span starts
        // after the 8-character prefix and stops before the fixed 12-character suffix. With 35,
        // the text is 8 + 2 + 12 = 22 characters long, so characters 8 to 10 are coloured, which
        // are exactly the digits.
        if (weekNum == 0){
            dialogView.findViewById(R.id.ll_will_over_due).setVisibility(View.GONE);
        } else {
            TextView tv_layout_r = (TextView) dialogView.findViewById(R.id.tv_will_over_due_hint);
            SpannableString spannableString_month = new SpannableString("您当前辖区内共有" + weekNum + "个流动人口居住证到期过期");
            spannableString_month.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 8, spannableString_month.length() - 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_layout_r.setText(spannableString_month);
        }

        if (leaveNum == 0){
            dialogView.findViewById(R.id.ll_leave_people).setVisibility(View.GONE);
        } else {
            TextView tv_layout_r = (TextView) dialogView.findViewById(R.id.tv_leave_people);
            // The suffix after the number is 10 characters here, hence length - 10 as the span
            // end.
            SpannableString spannableString_month = new SpannableString("您当前辖区内共有" + leaveNum + "个流动人口被自动注销");
            spannableString_month.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 8, spannableString_month.length() - 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_layout_r.setText(spannableString_month);
        }

        if (xxbqNum == 0){
            dialogView.findViewById(R.id.ll_xxbq).setVisibility(View.GONE);
        } else {
            TextView tv_layout_r = (TextView) dialogView.findViewById(R.id.tv_xxbq);
            SpannableString spannableString_month = new SpannableString("您当前辖区内共有" + xxbqNum + "个员工信息不全");
            // The suffix here is 7 characters, so length - 7 ends the red span at the last digit.
            spannableString_month.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 8, spannableString_month.length() - 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_layout_r.setText(spannableString_month);
        }

        if (lgttbNum == 0){
            dialogView.findViewById(R.id.ll_djsb).setVisibility(View.GONE);
        } else {
            TextView tv_layout_r = (TextView) dialogView.findViewById(R.id.tv_djsb);
            SpannableString spannableString_month = new SpannableString("您当前辖区内共有" + lgttbNum + "个流动人口写入内网时失败");
            // The suffix is 12 characters again, matching the length - 12 end offset.
            spannableString_month.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 8, spannableString_month.length() - 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_layout_r.setText(spannableString_month);
        }

        if (faceCount == 0){
            dialogView.findViewById(R.id.ll_msr).setVisibility(View.GONE);
        } else {
            TextView tv_layout_r = (TextView) dialogView.findViewById(R.id.tv_msr);
            SpannableString spannableString_month = new SpannableString("您当前辖区内共有" + faceCount + "个疑似陌生人频繁进出");
            // This section's suffix is 10 characters, so the span covers only the number.
            spannableString_month.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 8, spannableString_month.length() - 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_layout_r.setText(spannableString_month);
        }

        // The dialog is built only after every section has been filled or hidden, and the field is
        // assigned before show so the finish button can reach it.
        this.lgtOverdueDialog = new Dialog(this, R.style.AlertDialog);
        lgtOverdueDialog.setContentView(dialogView);
        lgtOverdueDialog.show();
    }

    /**
     * 读取消防信息
     */
    @SuppressLint("SetTextI18n")
    private void getFireInfoData() {
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("orgCode", userdata.getOrgCode());
        map.put("userid", userdata.getUserid());
        map.put("userType", userdata.getUserType());
        if (refreshFlag) {
            map.put("isRefresh", "1");
        }
        startNetworkRequest("200032", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                LoadDialog.dismiss();
                String result = b.getString("result");
                if (msg.what == 200) {
                    Statistics s = (Statistics) stringToJsonObject(result, new TypeToken<Statistics>() {}.getType());
                    if (s == null) {
                        return;
                    }
                    // Each badge here is made visible and then hidden again when its count is 0.
                    // Views missing from the current layout are null and skipped.
                    if (tv_fire_approve_num != null){
                        tv_fire_approve_num.setVisibility(View.VISIBLE);
                        int approvecount = s.getApprovecount();// 待审核
                        if (approvecount > 0){
                            tv_fire_approve_num.setText(approvecount + "");
                        } else {
                            tv_fire_approve_num.setVisibility(View.GONE);
                        }
                    }
                    if (tv_fire_rectification_num != null){
                        tv_fire_rectification_num.setVisibility(View.VISIBLE);
                        int rectifycount = s.getRectifycount();// 待整改
                        if (rectifycount > 0){
                            tv_fire_rectification_num.setText(rectifycount + "");
                        } else {
                            tv_fire_rectification_num.setVisibility(View.GONE);
                        }
                    }
                    // The uninspected count drives the fire badge present in every menu layout. It
                    // is hidden at 0 and shown with the number otherwise.
                    int uninspectcount = s.getUninspectcount();
                    if (tv_fire_num != null) {
                        if (uninspectcount > 0){
                            tv_fire_num.setText(uninspectcount + "");
                            tv_fire_num.setVisibility(View.VISIBLE);
                        } else {
                            tv_fire_num.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 读取出租屋统计数量
     */
    @SuppressLint("SetTextI18n")
    private void getHouseInfoCountData() {
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("orgCode", userdata.getOrgCode());
        map.put("userid", userdata.getUserid());
        map.put("userType", userdata.getUserType());
        if (refreshFlag) {
            map.put("isRefresh", "1");
        }
        startNetworkRequest("200033", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                LoadDialog.dismiss();
                String result = b.getString("result");
                if (msg.what == 200) {
                    Statistics s = (Statistics) stringToJsonObject(result, new TypeToken<Statistics>() {}.getType());
                    // The response carries the colour-level, inspection, binding, claim,
                    // declared-house, star and supplement counts in one Statistics object.
                    int color_0 = s.getColor_0();// 0色
                    int color_1 = s.getColor_1();// 1色
                    int color_3 = s.getColor_3();// 3色
                    int color_4 = s.getColor_4();// 4色
                    int uninspectcount = s.getUninspectcount();// 未巡查
                    int inspectcount = s.getInspectcount();// 已巡查
                    int unbindcount = s.getUnbindcount();// 未绑定
                    int bindcount = s.getBindcount();// 已绑定

                    // The unbound count feeds both the menu badge and the unbound cell. Every view
                    // is null-checked because the layout chosen in init2 decides which of them
                    // exist.
                    if (tv_unbind_num != null) {// 待绑定房屋
                        if (unbindcount > 0){
                            tv_unbind_num.setText(unbindcount + "");
                            tv_unbind_num.setVisibility(View.VISIBLE);
                        } else {
                            tv_unbind_num.setVisibility(View.GONE);
                        }
                    }
                    if (my_colorlevel_0 != null) {// 低风险房屋数
                        my_colorlevel_0.setDownLineText(color_0 + "家");
                    }
                    if (my_colorlevel_1 != null) {// 中风险房屋
                        my_colorlevel_1.setDownLineText(color_1 + "家");
                    }
                    if (my_colorlevel_3 != null) {// 较高风险房屋
                        my_colorlevel_3.setDownLineText(color_3 + "家");
                    }
                    if (my_colorlevel_4 != null) {// 高风险房屋
                        my_colorlevel_4.setDownLineText(color_4 + "家");
                    }
                    if (my_bind != null) {// 已绑定房屋
                        my_bind.setDownLineText(bindcount + "家");
                    }
                    if (my_unbind != null) {// 未绑定房屋
                        my_unbind.setDownLineText(unbindcount + "家");
                    }
                    if (my_inspect != null) {// 已巡查房屋
                        my_inspect.setDownLineText(inspectcount + "家");
                    }
                    if (my_uninspect != null) {// 未巡查房屋
                        my_uninspect.setDownLineText(uninspectcount + "家");
                    }
                    if (houseClaimCountView != null){// 待认领房屋
                        int hmcacount = s.getHmcacount();
                        if (hmcacount > 0){
                            houseClaimCountView.setVisibility(View.VISIBLE);
                            houseClaimCountView.setText(hmcacount + "");
                        } else {
                            houseClaimCountView.setVisibility(View.GONE);
                        }
                    }

                    // Declared houses fill the house cell with the 家 suffix, like the colour-level
                    // cells above.
                    int housecount = s.getHousecount();// 已申报房屋
                    if (my_house != null) {
                        my_house.setDownLineText(housecount + "家");
                    }
                    if (tv_stars_num != null) {// 安全星级房屋预警
                        int starscount = s.getStarscount();
                        if (starscount > 0){
                            tv_stars_num.setText(starscount + "");
                            tv_stars_num.setVisibility(View.VISIBLE);
                        } else {
                            tv_stars_num.setVisibility(View.GONE);
                        }
                    }
                    if (tv_supplement_num != null) {// 待补充房屋信息
                        tv_supplement_num.setVisibility(View.VISIBLE);
                        int supplementcount = s.getSupplementcount();
                        if (supplementcount > 0) {
                            tv_supplement_num.setText(supplementcount + "");
                        } else {
                            tv_supplement_num.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and drops the location client whenever the screen leaves the foreground. onStart
        // creates a new one, so location updates run only while this screen is visible.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
            mLocClient = null;
        }
    }

    public void handler_more_menu(View v) {
        Intent intent = new Intent(ActivityMain.this, MoreMenuActivity.class);
        startActivity(intent);
    }

    public void handler_aisafe(View v) {
        doStartAISafe();
    }

    /**
     * 启动 公共服务平台微警
     * 
     * @param v
     */
    public void handler_mharea(View v) {
        doStartMharea();
    }

    /**
     * 打开下载三合一微警url地址
     */
    private void startAppUrl() {
        // Opens the download page with a VIEW intent, handled by whatever app the system picks for
        // that URI, normally a browser.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://c.menhey.com/fireapp.html");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 启动三合一微警
     */
    private void doStartAISafe() {
        // Installation is detected by asking PackageManager for the other app's package.
        // NameNotFoundException leaves packageInfo null, and the download page opens instead.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("com.menhey.aisafe", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            startAppUrl();
        } else {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.menhey.aisafe", "com.menhey.mhsafe.activity.guid.GuidHomeAcitvity");
            intent.setComponent(componentName);
            intent.setAction("android.intent.action.MAIN");
            // FLAG_ACTIVITY_NEW_TASK starts the other app's entry screen in its own task rather
            // than on this app's back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 启动公共服务平台微警
     */
    private void doStartMharea() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("com.menhey.mharea", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            startAppUrl();
        } else {
            // This launch adds the launcher category and no new-task flag, unlike doStartAISafe.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory("android.intent.category.LAUNCHER");
            ComponentName cn = new ComponentName("com.menhey.mharea", "com.menhey.mhjf.activity.guid.GuidHomeAcitvity");
            intent.setComponent(cn);
            startActivity(intent);
        }
    }

    /**
     * 待补充的房屋数量列表
     *
     * @param v
     */
    public void handler_supplement(View v) {
        // City-level managers get the statistics screen with TYPE 290; everyone else gets the
        // per-house supplement list.
        if (isCityManageAccount) {
            Intent intent = new Intent();
            intent.setClass(mContext, StatisticsActivity.class);
            intent.putExtra("TYPE", "290");
            startActivity(intent);
        } else {
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseSupplementList.class);
        }
    }

    /**
     * 开始添加出租屋房屋
     * 
     * @param v
     */
    public void hanlder_house_add(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHouseAddSub.class);
    }

    /**
     * 触发事件房屋档案缺失
     * 
     * @param v
     */
    public void onCheckHouseFileNOEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, CheckHouseNoFileNOActivity.class);
        startActivity(intent);
    }

    /**
     * 触发事件房证绑定
     *
     * @param v
     */
    public void onHouseCardEvent(View v) {
        // Grid accounts open the house list in QR-code mode. Other accounts open the count screen
        // with TYPE 8.
        if (isWGYAccount) {
            Bundle b = new Bundle();
            b.putString("isewm", "1");
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseList.class, b);
        } else {
            Bundle b = new Bundle();
            b.putString("TYPE", "8");
            ChangeActivityFunc.enter_activity_slide(mContext, HouseCountActivity.class, b);
        }
    }

    /**
     * 按区划加载乡镇街道列表
     * 
     * @param view
     */
    public void handler_inspector(View view) {
        // The tapped district view's tag is the key into jcheckorgMap. Nothing happens until
        // InspectorThread's response has filled the map, or when the district has no sub-list.
        String areaid = (String) view.getTag();// 获取选项的行政编码
        if (jcheckorgMap != null) {
            Jcheckorg c = jcheckorgMap.get(areaid);
            if (c != null && ObjectUtil.isNotEmpty(c.getList())) {
                showJcheckorgList(mContext, "请选择乡镇街道", c.getList());
            }
        }
    }

    // Taken by setInspectorMap from the first district entry with a non-blank title. It is sent
    // with the chosen area code and also shown as the department text.
    private String title;

    /**
     * 加载选择的列表
     * 
     * @param view
     */
    public void handler_list_item_select(View view) {
        // The list row's tag carries the area code. The list screen receives that code together
        // with the title cached from the district map.
        String code = (String) view.getTag();// 获取列表选项的行政编码
        Bundle b = new Bundle();
        b.putString("code", code);
        b.putString("title", title);
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHouseList.class, b);
    }

    /**
     * 流动人口登记
     *
     * @param view
     */
    public void handler_setting(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, LGTCheckInActivity.class);
        startActivity(intent);
    }

    /**
     * 工作总结，工作汇总表
     * 
     * @param view
     */
    public void handler_workload_count(View view) {
        // Managers open the phone book in workload mode for their own organisation, read from data
        // loaded in init2. Other roles open the workload screen.
        if (isManageAccount) {// 管理员界面
            Bundle b = new Bundle();
            b.putString("id", data.getOrgId());
            b.putString("orgName", data.getOrgName());
            b.putBoolean("IS_WORK_COUNT", true);
            ChangeActivityFunc.enter_activity_slide(mContext, PhoneBookActivity.class, b);
        } else {// 网格员进来
            ChangeActivityFunc.enter_activity_slide(mContext, WorkloadCountActivity.class);
        }

    }

    /**
     * 通知公告列表
     * 
     * @param v
     */
    public void handler_notify_list(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityNotifyList.class);
    }

    /**
     * 房屋管理
     * 
     * @param view
     */
    public void handler_houselist(View view) {
        // If the check-in dialog was created, it is closed before navigating, so it is not left
        // over this screen.
        if (checkInDialog != null) {
            checkInDialog.dismiss();
        }
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseList.class);
    }

    /**
     * 申报列表
     * 
     * @param view
     */
    public void handler_applylist(View view) {
        // City-level managers open the statistics screen with TYPE 103; others open the apply
        // list.
        if (isCityManageAccount) {
            Intent intent = new Intent();
            intent.setClass(mContext, StatisticsActivity.class);
            intent.putExtra("TYPE", "103");
            startActivity(intent);
        } else {
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityApplyList.class);
        }
    }

    /**
     * 专项整治拍照上报
     * 
     * @param v
     */
    public void handler_report(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityProblemReport.class);
    }

    /************ 房屋信息补全 ************/
    public void handler_infosub(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, HouseInfoSearchActivity.class);
    }

    /*********** 房屋绑定 ***********/
    public void handler_housebind(View v) {
        // City-level managers open the count screen with TYPE 8, the same screen the house-card
        // tap uses for non-grid accounts.
        if (isCityManageAccount) {
            Intent intent = new Intent();
            intent.putExtra("TYPE", "8");
            intent.setClass(mContext, HouseCountActivity.class);
            startActivity(intent);
        } else {
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseBindList.class);
        }
    }

    /**
     * 查看出租屋安全星级
     * 
     * @param v
     */
    public void handler_house_quality(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityQualityHouseList.class);
    }

    /**
     * 加载本村或社区的绑定二维码的出租屋
     * 
     * @param v
     */
    public void handler_houselist_ewm(View v) {
        Bundle b = new Bundle();
        b.putString("isewm", YesNoEnums.YES.getKey());
        // System managers and workstations whose org code has 12 or more characters see the house
        // list. Shorter codes go to the count screen for their own organisation. Every other role
        // gets the house list directly.
        if (systemUserInfoEnums == SystemUserInfoEnums.SYSTEMMANAGER || systemUserInfoEnums == SystemUserInfoEnums.WORKSTATSION) {
            Userdata userdata = getUserDataForSharedPreferences(mContext);
            if (userdata != null) {
                String orgCode = userdata.getOrgCode();
                if (StringUtils.isNotBlank(orgCode) && orgCode.length() >= 12) {
                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseList.class, b);
                } else {
                    b.putString("code", userdata.getOrgCode());
                    b.putString("orgname", userdata.getOrgName());
                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityCount.class, b);
                }
            }
        } else {
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseList.class, b);
        }
    }

    // 实有人口
    public void handler_people(View v) {
        // Grid accounts ignore this tap. For others, the view's tag supplies the TYPE passed to
        // the count screen.
        if (isWGYAccount) {
            return;
        }
        String type = (String) v.getTag();
        Bundle b = new Bundle();
        b.putString("TYPE", type);
        ChangeActivityFunc.enter_activity_slide(mContext, HouseCountActivity.class, b);
    }

    /**
     * 打开管理人员通讯录
     * 
     * @param v
     */
    public void handler_phonebook(View v) {
        // Fallback organisation id and name. They are replaced by the stored user's values only
        // when both of those are non-blank.
        String id = "2fac953c77c44a01b313c83f364c75e9";
        String orgName = "台州市";
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        if (userdata != null && StringUtils.isNotBlank(userdata.getOrgId()) && StringUtils.isNotBlank(userdata.getOrgName())) {
            id = userdata.getOrgId();
            orgName = userdata.getOrgName();
        }
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("orgName", orgName);
        ChangeActivityFunc.enter_activity_slide(mContext, PhoneBookActivity.class, b);
    }

    public void handler_investigation(View v) {
        // City-level managers open statistics with TYPE 102 when the org code has the 331081
        // prefix, and 101 otherwise. Other roles open the inspection list.
        if (isCityManageAccount) {
            Intent intent = new Intent();
            intent.setClass(mContext, StatisticsActivity.class);
            if (isWLAccount) {
                intent.putExtra("TYPE", "102");
            } else {
                intent.putExtra("TYPE", "101");
            }
            startActivity(intent);
        } else {
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireInspectionList.class);
        }
    }

    /**
     * 消防排查
     * 
     * @param view
     */
    public void handlerInvestigation(View view) {
        if (checkInDialog != null) {
            checkInDialog.dismiss();
        }
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireInspectionList.class);
    }

    /**
     * 隐患排查
     * 
     * @param v
     */
    public void handler_firecheck(View v) {
        // City-level managers open statistics with TYPE 109; others open the hazard screen.
        if (isCityManageAccount) {
            Intent intent = new Intent();
            intent.setClass(mContext, StatisticsActivity.class);
            intent.putExtra("TYPE", "109");
            startActivity(intent);
        } else {
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireHazard.class);
        }
    }

    /**
     * 查询
     * 
     * @param view
     */
    public void onQueryEvent(View view) {
        ChangeActivityFunc.enter_activity_slide(mContext, StatisticsListActivity.class);
    }

    /**
     * 审批
     * 
     * @param view
     */
    public void handler_approve(View view) {
        if (isCityManageAccount) {
            Intent intent = new Intent();
            intent.setClass(mContext, StatisticsActivity.class);
            intent.putExtra("TYPE", "106");
            startActivity(intent);
        } else {
            Bundle b = new Bundle();
            // Preset status for the approval list: system managers get _0, workstations get _1,
            // and other roles get no status key.
            if (systemUserInfoEnums == SystemUserInfoEnums.SYSTEMMANAGER) {
                b.putString("status", FireFightInspectionStatusEnums._0.getKey());
            } else if(systemUserInfoEnums == SystemUserInfoEnums.WORKSTATSION){
                b.putString("status", FireFightInspectionStatusEnums._1.getKey());
            }

            ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireApproveList.class, b);
        }
    }

    /**
     * 扫一扫入口
     * 
     * @param v
     */
    public void handler_scanqrcode(View v) {
        if (checkInDialog != null) {
            checkInDialog.dismiss();
        }
        // The mode must be set before the scanner starts, because the result path reads it to pick
        // the house screen.
        scanqrcode = "edithouse";
        Intent intent = new Intent(mContext, CaptureActivity.class);
        // Started from the parent with request code 0. onTabActivityResult passes the scanned text
        // to queryDetailByQrcode.
        getParent().startActivityForResult(intent, 0);
    }

    /**
     * 关闭对话框
     * 
     * @param view
     */
    public void onDismissEvent(View view) {
        // Expects onCheckInEvent to have created the dialog, because checkInDialog is null until
        // then.
        checkInDialog.dismiss();
    }

    /**
     * 弹出登记对话框
     * 
     * @param view
     */
    public void onCheckInEvent(View view) {
        // Each tap creates a new cancelable dialog and replaces the reference, so handlers that
        // dismiss checkInDialog close only the latest one.
        View checkInView = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_check_in, null);
        checkInDialog = new Dialog(mContext, R.style.AlertDialog);
        checkInDialog.setContentView(checkInView);
        checkInDialog.setCancelable(true);
        checkInDialog.show();
    }

    public void handler_colorlevel(View v) {
        Bundle b = new Bundle();
        // The cell's tag is the colour level, and -1 stands for the all-houses cell. A blank tag
        // adds no colorLevel extra.
        String colorlevel = (String) v.getTag();
        if (StringUtils.isNotBlank(colorlevel)) {
            b.putString("colorLevel", colorlevel);
        }
        if (systemUserInfoEnums == SystemUserInfoEnums.SYSTEMMANAGER || systemUserInfoEnums == SystemUserInfoEnums.WORKSTATSION || systemUserInfoEnums == SystemUserInfoEnums.AREAMANAGER) {
            Userdata userdata = getUserDataForSharedPreferences(mContext);
            if (userdata != null) {
                String orgCode = userdata.getOrgCode();
                if (StringUtils.isNotBlank(orgCode) && orgCode.length() >= 12) {
                    // Village-level managers go straight to the house list. The -1 tag is sent as
                    // an empty colorLevel there.
                    if ("-1".equals(colorlevel)) {
                        b.putString("colorLevel", "");
                    }
                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseList.class, b);
                } else {
                    // Higher-level managers get the count screen, with the tag mapped to a TYPE:
                    // -1 to 3, 1 to 4, 3 to 5, 4 to 6, 0 to 7. For example, tag "3" sends
                    // colorLevel 3 and TYPE 5. Any other tag adds no TYPE.
                    switch (colorlevel) {
                        case "-1":
                            b.putString("TYPE", "3");
                            break;
                        case "1":
                            b.putString("TYPE", "4");
                            break;
                        case "3":
                            b.putString("TYPE", "5");
                            break;
                        case "4":
                            b.putString("TYPE", "6");
                            break;
                        case "0":
                            b.putString("TYPE", "7");
                            break;
                        default:
                            break;
                    }
                    ChangeActivityFunc.enter_activity_slide(mContext, HouseCountActivity.class, b);
                }
            }
        } else {
            if ("-1".equals(colorlevel)) {
                b.putString("colorLevel", "");
            }
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseList.class, b);
        }
    }

    /**
     * 查看出租屋安全星级列表
     * 
     * @param v
     */
    public void handler_house_stars(View v) {
        // City-level managers open statistics with TYPE 105; others open the star-rated house
        // list.
        if (isCityManageAccount) {
            Intent intent = new Intent();
            intent.setClass(mContext, StatisticsActivity.class);
            intent.putExtra("TYPE", "105");
            startActivity(intent);
        } else {
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityStarsHouseList.class);
        }
    }

    // 实有人口列表
    public void handler_peoplelist(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPeopleList.class);
    }

    // Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
    // hint.
    private long firstBackPressedTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit the app. For example, a press at 10000 ms only
        // stores its time, and a press at 11500 ms, 1500 ms later, calls exitApp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondBackPressedTime = System.currentTimeMillis();
            if (secondBackPressedTime - firstBackPressedTime > 2000) {
                toast("再按一次退出！");
                firstBackPressedTime = secondBackPressedTime;
            } else {
                BaseApplication.getInstance().exitApp();
            }
        }
        return true;
    }

    /********************** 以下所有请求进入及处理回调函数部分 **********************/
    /** 用户信息修改处理程序 **/
    Handler updateDeviceTokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handler fields are created while the activity is constructed on the main thread, so
            // the results that worker threads post to them are handled there. This one stores the
            // server-issued token into data and saves data.
            Bundle b = msg.getData();
            String result = b.getString("result");
            LoadDialog.dismiss();
            if (msg.what == 200) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    String deviceToken = obj.getString("deviceToken");
                    // data is non-null here because UpdateDeviceTokenThread is only started inside
                    // init2's data != null branch.
                    data.setDeviceToken(deviceToken);
                    setUserDataToSharedPreferences(mContext, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /********************** 以下所有请求进入及处理回调函数部分 **********************/
    /** 更新DeviceToken的处理程序 **/
    class UpdateDeviceTokenThread implements Runnable {
        @Override
        public void run() {
            try {
                // A fresh Userdata carries only the generated clientId. The raw response is posted
                // to updateDeviceTokenHandler.
                Userdata data = new Userdata();
                data.setDeviceToken(clientId);
                StringBuilder parameter = createRequestParameter("100006", data);
                String data_result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                handlerCallback(updateDeviceTokenHandler, data_result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /********************** 以下所有请求进入及处理回调函数部分 **********************/
    /** 获取通知列表处理程序 **/
    Handler notifyListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A 200 result with notices fills the scrolling bar with their titles in list order. A
            // 300 result shows the server's msg text.
            Bundle b = msg.getData();
            String result = b.getString("result");
            switch (msg.what) {
                case 200:
                    ResNotify resNotify = (ResNotify) stringToJsonObject(result, new TypeToken<ResNotify>() {}.getType());
                    if (resNotify != null && resNotify.getData() != null && resNotify.getData().size() > 0) {
                        final List<NotifyDetail> list = resNotify.getData();
                        int listSize = list.size();
                        String[] tips = new String[listSize];
                        for (int i = 0; i < listSize; i++) {
                            NotifyDetail detail = list.get(i);
                            String noticeTitle = detail.getTitle();
                            tips[i] = noticeTitle;
                        }

                        // The titles' order matches list, so the bar's current position indexes
                        // the same notice.
                        tv_nofity.setItems(tips);
                        tv_nofity.startScroll();
                        tv_nofity.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The size check keeps an out-of-range position from opening
                                // anything.
                                int noticeIndex = tv_nofity.getCurrentPosition();
                                if (noticeIndex < list.size()) {
                                    NotifyDetail notifyDetail = list.get(noticeIndex);
                                    Bundle b = new Bundle();
                                    b.putString("id", notifyDetail.getId());
                                    ChangeActivityFunc
                                            .enter_activity_slide(mContext, ActivityNotifyDetail.class, b);
                                }
                            }
                        });
                    }
                    break;
                case 300:
                    String errorDesc = b.getString("msg");
                    toast(errorDesc);
                    break;
                default:
                    break;
            }
        }
    };

    // 处理对二维码返回处理...start
    Handler roomDetailHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // A null RoomDetail means the scanned code is not bound to a room. Otherwise the room
            // screen opens only in edithouse mode.
            Bundle b = msg.getData();
            String result = b.getString("result");
            switch (msg.what) {
                case 200:
                    RoomDetail detail = (RoomDetail) stringToJsonObject(result, new TypeToken<RoomDetail>() {}.getType());
                    if (detail != null) {
                        Bundle data = new Bundle();
                        // The room screen gets both the room id and its house id.
                        if ("edithouse".equals(scanqrcode)) {// 根据房间获取的房屋所有信息
                            data.putString("id", detail.getId());
                            data.putString("houseId", detail.getHouseId());
                            ChangeActivityFunc.enter_activity_slide(mContext, ActivityRoomDetail.class, data);
                        }
                    } else {
                        toast("该二维码未绑定房间！");
                    }
                    break;
                case 300:
                    String errorDesc = b.getString("msg");
                    toast(errorDesc);
                    break;
                default:
                    break;
            }
        }
    };

    Handler houseDetailHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // A null HouseDetail means the code is not bound to a house.
            Bundle b = msg.getData();
            String result = b.getString("result");
            switch (msg.what) {
                case 200:
                    HouseDetail detail = (HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>() {}.getType());
                    if (detail != null) {
                        Bundle data = new Bundle();
                        // The edithouse and inspector modes open different house screens. With any
                        // other mode a found house opens nothing.
                        if ("edithouse".equals(scanqrcode)) {// 编辑房屋信息
                            data.putSerializable("data", detail);
                            data.putBoolean("IS_SCAN_IN_HOUSE", true);
                            ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseDetail.class, data);
                        }
                        if ("inspector".equals(scanqrcode)) {// 打开巡查楼仔房屋信息
                            data.putString("id", detail.getId());
                            data.putSerializable("data", detail);
                            data.putSerializable("code", detail.getOrgCode());
                            ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHouseDetail.class, data);
                        }
                    } else {
                        toast("该二维码未绑定出租屋！");
                    }
                    break;
                case 300:
                    String errorDesc = b.getString("msg");
                    toast(errorDesc);
                    break;
                default:
                    break;
            }
        }
    };
    // 处理对二维码返回处理...end

    /********************** 以下所有请求进入及处理回调函数部分 **********************/
    /** 公共码表处理程序 **/
    Handler commonSortHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("result");
            // A non-blank body replaces the cached common code table through CommonInfo. Other
            // result codes are ignored.
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    if (StringUtils.isNotBlank(result)) {
                        CommonInfo.updateCommonSortInfo(mContext, result);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /********************** 以下所有请求进入及处理回调函数部分 **********************/
    /** 版本信息处理程序 **/
    Handler appVersionHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("result");
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    // The parsed version may be null, and checkUpdateInfo returns on null.
                    AppVersion appVersion = (AppVersion) stringToJsonObject(result, new TypeToken<AppVersion>() {}.getType());
                    checkUpdateInfo(appVersion);
                    break;
                default:
                    break;
            }
        }
    };

    // Created by checkUpdateInfo only when a newer version exists. The storage-permission and
    // install-permission paths use it afterwards.
    ApkUpdateManager updateManager;

    private void checkUpdateInfo(AppVersion version) {
        // 用户登录时检查版本信息
        if (version == null) {
            return;
        }
        try {
            // Compares the installed versionCode with the server's code converted by
            // ObjectUtil.strToInt. For example, installed 12 and server "13" starts the update
            // check on the parent activity with the download URL. An equal or lower server code
            // does nothing, and any exception is only logged.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = info.versionCode;
            if (versionCode < ObjectUtil.strToInt(version.getVersioncode(), 0)) {
                // 如果本地版本代码小于服务端发布版本则触发升级提示框
                updateManager = new ApkUpdateManager(getParent(), version.getUrl());
                updateManager.checkUpdateInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭更新对话框
     * @param view
     */
    public void handler_update_cancel(View view) {
        // dialog_app_update is inherited state. Both buttons only dismiss it.
        dialog_app_update.dismiss();
    }

    /**
     * 关闭更新对话框
     * @param view
     */
    public void handler_update_enter(View view) {
        dialog_app_update.dismiss();
    }

    /**
     * 查看用户信息修改的提醒窗口
     */
    private void showNoticeDialog() {
        // The only button leads to the password change screen. onStart's user-info response shows
        // this whenever isChange is not YES.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("消息提醒");

        builder.setMessage("您的密码已被管理员修改，为了您账号信息安全请修改密码！");
        builder.setNegativeButton("修改密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ChangeActivityFunc.enter_activity_slide(mContext, ActivityPwdChange.class);
            }
        });

        // Any exception from creating or showing the dialog is logged and swallowed.
        try {
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************** 巡查楼仔相关 ******************/
    /**
     * 巡查楼仔二维码扫描
     *
     * @param v
     */
    public void handler_inspector_qrcode(View v) {
        // Inspector scans use the same scanner and request code 0. Only the mode string differs,
        // and it routes a scanned house to the inspection detail screen.
        scanqrcode = "inspector";
        Intent intent = new Intent(mContext, CaptureActivity.class);
        getParent().startActivityForResult(intent, 0);
    }

    /**
     * 进入待监控的列表
     * @param view
     */
    public void handler_cameras(View view) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityCamerasList.class);
    }

    /**
     * 加载出租屋关键字查询
     *
     * @param v
     */
    public void handler_inspector_search(View v) {
        // Does the same as the search key on et_keyword, which exists only in the inspector
        // layout.
        String address = et_keyword.getText().toString();
        Bundle b = new Bundle();
        b.putString("address", address);
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHouseList.class, b);
    }

    // District key to Jcheckorg, filled by inspectorHandler. handler_inspector reads it for the
    // sub-list.
    Map<String, Jcheckorg> jcheckorgMap = null;
    /********************** 以下所有请求进入及处理回调函数部分 **********************/
    /** 巡查区划列表处理程序 **/
    Handler inspectorHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("result");
            switch (msg.what) {
                case 200:
                    // The body is a map from district key to Jcheckorg. It is kept for
                    // handler_inspector and drawn by setInspectorMap.
                    jcheckorgMap = (Map<String, Jcheckorg>) stringToJsonObject(result, new TypeToken<Map<String, Jcheckorg>>() {}.getType());
                    if (jcheckorgMap != null) {
                        setInspectorMap(jcheckorgMap);
                    }
                    break;
                case 300:
                    String errorDesc = b.getString("msg");
                    toast(errorDesc);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示街道的巡查情况
     *
     * @param jcmap
     */
    private void setInspectorMap(Map<String, Jcheckorg> jcmap) {
        // Entries are handled in the map's iteration order, which decides which entry supplies
        // title.
        for (Map.Entry<String, Jcheckorg> entry : jcmap.entrySet()) {
            String key = entry.getKey();
            Jcheckorg o = entry.getValue();
            // The first non-blank title is kept, and later entries do not overwrite it.
            if (StringUtils.isBlank(title)) {
                title = o.getTitle();
            }
            // Missing totals count as 0, so an entry with no numbers gives 0 and shows no badge.
            Integer checksum = o.getChecksum() == null ? 0 : o.getChecksum();
            Integer checknum = o.getChecknum() == null ? 0 : o.getChecknum();
            // The pending count is the total minus the checked, for example 40 - 33 = 7.
            int num = checksum - checknum;
            // Keys that match no district are skipped. Badges are only made visible here, so a
            // district whose count drops to 0 keeps its earlier number.
            TzareaEnums tzenum = TzareaEnums.getByKey(key);
            if (tzenum != null) {
                if (TzareaEnums._JIAOJIANG == tzenum) {
                    if (tv_jiaojiang_num != null && num > 0) {
                        tv_jiaojiang_num.setVisibility(View.VISIBLE);
                        tv_jiaojiang_num.setText(num + "");
                    }
                }
                if (TzareaEnums._HUANGYAN == tzenum) {
                    if (tv_huangyan_num != null && num > 0) {
                        tv_huangyan_num.setVisibility(View.VISIBLE);
                        tv_huangyan_num.setText(num + "");
                    }
                }
                if (TzareaEnums._LUQIAO == tzenum) {
                    if (tv_luqiao_num != null && num > 0) {
                        tv_luqiao_num.setVisibility(View.VISIBLE);
                        tv_luqiao_num.setText(num + "");
                    }
                }
                if (TzareaEnums._LINHAI == tzenum) {
                    if (tv_linhai_num != null && num > 0) {
                        tv_linhai_num.setVisibility(View.VISIBLE);
                        tv_linhai_num.setText(num + "");
                    }
                }
                if (TzareaEnums._WENLING == tzenum) {
                    if (tv_wenling_num != null && num > 0) {
                        tv_wenling_num.setVisibility(View.VISIBLE);
                        tv_wenling_num.setText(num + "");
                    }
                }
                if (TzareaEnums._YUHUAN == tzenum) {
                    if (tv_yuhuan_num != null && num > 0) {
                        tv_yuhuan_num.setVisibility(View.VISIBLE);
                        tv_yuhuan_num.setText(num + "");
                    }
                }
                if (TzareaEnums._TIANTAI == tzenum) {
                    if (tv_tiantai_num != null && num > 0) {
                        tv_tiantai_num.setVisibility(View.VISIBLE);
                        tv_tiantai_num.setText(num + "");
                    }
                }
                if (TzareaEnums._SANMEN == tzenum) {
                    if (tv_sanmen_num != null && num > 0) {
                        tv_sanmen_num.setVisibility(View.VISIBLE);
                        tv_sanmen_num.setText(num + "");
                    }
                }
                if (TzareaEnums._XIANJU == tzenum) {
                    if (tv_xianju_num != null && num > 0) {
                        tv_xianju_num.setVisibility(View.VISIBLE);
                        tv_xianju_num.setText(num + "");
                    }
                }
            }
        }
        // The department text becomes the cached title, replacing the department name set for
        // other roles.
        tv_department.setText(title);
    }

    /********************** 以下所有请求进入及处理回调函数部分 **********************/
    /** 获取用户信息处理程序 **/
    Handler userInfoHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("result");
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    // The fresh user record overwrites the stored one.
                    Userdata ud = (Userdata) stringToJsonObject(result, new TypeToken<Userdata>() {}.getType());
                    if (ud != null) {
                        // A non-blank local device token is kept over the server's, so a token
                        // registered by UpdateDeviceTokenThread survives the overwrite below.
                        if (StringUtils.isNotBlank(data.getDeviceToken())) {
                            ud.setDeviceToken(data.getDeviceToken());
                        }
                        setUserDataToSharedPreferences(mContext, ud);
                        // A haveMobile of "0" shows a non-cancelable dialog. Bind opens the phone
                        // screen through the parent with request 99, and a successful result
                        // fetches user info again. Logout clears the stored user, closes all
                        // screens and opens login.
                        if (ud.getHaveMobile().equals("0")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("需要绑定手机号码")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, BindPhoneNumActivity.class);
                                            getParent().startActivityForResult(intent, 99);
                                        }
                                    });
                            builder.setNeutralButton("退出登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 退出登录需要处理的东西...start
                                    SharedPreferenceUtils.saveString(mContext, "data", "user", "");// 清空保存的用户登录信息
                                    BaseApplication.getInstance().finishAllActivity();// 关闭所有界面
                                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityLogin.class);
                                    // 退出登录需要处理的东西...end
                                }
                            }).setCancelable(false).show();
                        }
                        // Any isChange value other than YES, including an unmatched one, shows the
                        // password notice.
                        YesNoEnums yn = YesNoEnums.getByKey(ud.getIsChange());
                        if (YesNoEnums.YES != yn) {
                            showNoticeDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    class UserInfoThread implements Runnable {
        @Override
        public void run() {
            try {
                // Ends the pull-down animation as the request starts, not when it finishes. The
                // request sends an empty Userdata.
                refreshLayout.finishRefresh();
                Userdata data = new Userdata();
                StringBuilder parameter = createRequestParameter("1000003", data);
                String data_result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                handlerCallback(userInfoHandler, data_result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class InspectorThread implements Runnable {
        @Override
        public void run() {
            try {
                // The district request is sent only when a stored user id exists; otherwise
                // nothing is posted.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    Userdata data = new Userdata();
                    StringBuilder parameter = createRequestParameter("200006", data);
                    String data_result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                    handlerCallback(inspectorHandler, data_result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /********************** 以下所有请求进入及处理回调函数部分 **********************/
    /** 处理对二维码返回处理...start **/
    class ScanqrcodeRoomDetailThread implements Runnable {
        /**
         * Must be assigned before the thread starts. It is sent as the scanned code, together with
         * the current location when one is known.
         */
        public String ewmurl;

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    RoomDetail detail = new RoomDetail();
                    // The location comes from the inherited location fix and is left out when
                    // there is none.
                    if (mLatLng != null) {
                        detail.setLat("" + mLatLng.latitude);
                        detail.setLng("" + mLatLng.longitude);
                    }

                    detail.setEwmUrl(ewmurl);
                    StringBuilder parameter = createRequestParameter("900008", detail);
                    String data_result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                    handlerCallback(roomDetailHandler, data_result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ScanqrcodeHouseDetailThread implements Runnable {
        /**
         * Same contract as the room thread: assign the scanned code first. The response goes to
         * houseDetailHandler.
         */
        public String ewmurl;

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    HouseDetail detail = new HouseDetail();
                    if (mLatLng != null) {
                        detail.setLocationLat("" + mLatLng.latitude);
                        detail.setLocationLng("" + mLatLng.longitude);
                    }
                    detail.setQrcode(ewmurl);
                    StringBuilder parameter = createRequestParameter("900006", detail);
                    String data_result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                    handlerCallback(houseDetailHandler, data_result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /********************** 以下所有请求进入及处理回调函数部分 **********************/
    /** 获取公共码表信息处理程序 **/
    class CommonSortThread implements Runnable {
        @Override
        public void run() {
            try {
                // An empty type is sent to ask for the common code table. The raw result goes to
                // commonSortHandler.
                FGTBaseDataBean data = new FGTBaseDataBean();
                data.setType("");
                StringBuilder parameter = createRequestParameter("0000001", data);
                String data_result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                handlerCallback(commonSortHandler, data_result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /********************** 以下所有请求进入及处理回调函数部分 **********************/
    /** 版本信息处理程序 **/
    class AppVersionThread implements Runnable {
        @Override
        public void run() {
            try {
                AppVersion data = new AppVersion();
                // Sends the platform name and the installed version code. appVersionHandler
                // compares the reply again in checkUpdateInfo.
                data.setApptype("android");
                int versionCode = getVersionCode(mContext);
                data.setVersionCode(versionCode);
                StringBuilder parameter = createRequestParameter("0000005", data);
                String data_result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                handlerCallback(appVersionHandler, data_result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /********************** 以下所有请求进入及处理回调函数部分 **********************/
    /** 通知列表线程，当前不发起请求 **/
    class NotifyListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null) {
                    StringUtils.isNotBlank(userdata.getUserid());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handler_jkm_tongji(View v) {
        // Blocks the health-code screen when init2 loaded no user data.
        if (data == null) {
            toast("用户数据错误，请重新登录");
            return;
        }
        Intent intent = new Intent(mContext, JKMHomeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /** 查询基础数据版本号第一部分 */
    private void getBaseDataVersionCode() {
        Map<String, String> map = new HashMap<>();
        // The request body is empty.
        startNetworkRequest("0000008", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                String result = b.getString("result");
                switch (msg.what) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int version = jsonObject.getInt("version");
                            // The stored base-data version defaults to 0, so a first run always
                            // fetches. For example, stored 3 and server 5 start
                            // GetBaseDataRunnable, while stored 5 and server 5 do nothing.
                            int versionCode = SharedPreferenceUtils.getInteger(mContext, "data", "baseDataVersionCode", 0);
                            // 判断之前记录版本号与本次返回版本号是否一致
                            if (versionCode < version) {
                                // 去请求基础数据 第二部分
                                new Thread(new GetBaseDataRunnable(version)).start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        String errorDesc = b.getString("msg");
                        toast(errorDesc);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** 查询基础数据第二部分 */
    public class GetBaseDataRunnable implements Runnable {
        /**
         * Server version to store once the data has been saved.
         */
        private int versionCode;

        public GetBaseDataRunnable(int versionCode) {
            this.versionCode = versionCode;
        }

        @Override
        public void run() {
            // A Handler created on a thread without a Looper throws, so one is prepared for this
            // worker thread first.
            Looper.prepare();
            Map<String, String> map = new HashMap<>();
            // The callback Handler is bound to this worker's Looper, so the save runs on this
            // thread, not the main thread.
            startNetworkRequest("0000009", map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle b = msg.getData();
                    String result = b.getString("result");
                    switch (msg.what) {
                        case 200:
                            BaseDataBean bdb = (BaseDataBean) stringToJsonObject(result, new TypeToken<BaseDataBean>() {}.getType());
                            // 保存信息到SP
                            BaseDataUtils.saveBaseDataToSP(mContext, bdb);
                            // The version is stored only after a 200 result, so a failed fetch is
                            // retried on the next launch.
                            SharedPreferenceUtils.saveInteger(mContext, "data", "baseDataVersionCode", versionCode);
                            break;
                        case 300:
                            LoadDialog.dismiss();
                            String errorDesc = b.getString("msg");
                            toast(errorDesc);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Blocks this thread to deliver the Handler's messages. Nothing shown here quits the
            // loop.
            Looper.loop();
        }
    }

    /**
     * 触发事件 房屋认领
     * @param v
     */
    public void onHouseApplyEvent(View v) {
        startActivity(new Intent(mContext,HouseClaimListActivity.class));
    }

    /**
     * 触发事件 帮助
     * @param v
     */
    public void onAppHelpEvent(View v) {
        startActivity(new Intent(mContext,AppHelpActivity.class));
    }

    /**
     * 触发事件 已逾期流动人口
     * @param v
     */
    public void onOverdueEvent(View v) {
        String orgCode = data.getOrgCode();
        // Org codes of 15 or more characters open the per-organisation list with request 1,
        // started from this activity. Shorter codes open the summary statistics through the
        // parent.
        if (orgCode.length() >= 15) {
            Intent intent = new Intent(mContext, LGTOverdueActivity.class).putExtra("orgCode", orgCode);
            startActivityForResult(intent,1);
        } else {
            StatisticsActivity2.launchJJDQ(getParent());
        }
    }
    /**
     * 触发事件 即将逾期流动人口
     * @param v
     */
    public void onWillOverdueEvent(View v) {
        String orgCode = data.getOrgCode();
        if (orgCode.length() >= 15) {
            Intent intent = new Intent(mContext, LGTOverdueActivity.class).putExtra("orgCode", orgCode);
            // Same split with request 2. A RESULT_OK lowers weekNum by one in onTabActivityResult.
            startActivityForResult(intent,2);
        } else {
            StatisticsActivity2.launchJJDQ(getParent());
        }
    }

    /**
     * 触发事件 自动注销的流动人口列表
     * @param v
     */
    public void onLeavePeopleEvent(View v) {
        String orgCode = data.getOrgCode();
        if (orgCode.length() >= 15) {
            Intent intent = new Intent(mContext, MainLeavePeopleListActivity.class).putExtra("orgCode", orgCode);
            // Started through the parent with request 3. The result's count extra is subtracted
            // from leaveNum.
            getParent().startActivityForResult(intent,3);
        } else {
            StatisticsActivity2.launchZDZX(getParent());
        }
    }
    /**
     * 触发事件 员工信息不全，员工信息缺失
     * @param v
     */
    public void onStaffXXBQEvent(View v) {
        String orgCode = data.getOrgCode();
        if (orgCode.length() >= 15) {
            Intent intent = new Intent(mContext, StaffInfoLossListActivity.class).putExtra("orgCode", orgCode);
            // Request 4 is started through the parent, and the result's count extra is subtracted
            // from xxbqNum.
            getParent().startActivityForResult(intent, 4);
        } else {
            StatisticsActivity2.launchXXBQ(getParent());
        }
    }

    /**
     * 触发事件 疑似陌生人频繁进出
     * @param v
     */
    public void onMSREvent(View v) {
        String orgCode = data.getOrgCode();
        if (orgCode.length() >= 15) {
            Intent intent = new Intent(mContext, MSRFiveCountListActivity.class).putExtra("orgCode", orgCode);
            // Uses request code 4 as well, so its result also goes through the xxbqNum branch of
            // onTabActivityResult.
            getParent().startActivityForResult(intent, 4);
        } else {
            StatisticsActivity2.launchMSR5C(getParent());
        }
    }

    /**
     * 触发事件 流动人口写入内网失败列表
     * @param v
     */
    public void onLGTTBEvent(View v) {
        String orgCode = data.getOrgCode();
        if (orgCode.length() >= 15) {
            Intent intent = new Intent(mContext, LGTTBFailedListActivity.class).putExtra("orgCode", orgCode);
            // Also uses request code 4, so its result is handled by the same branch.
            getParent().startActivityForResult(intent, 4);
        } else {
            StatisticsActivity2.launchTBSB(getParent());
        }
    }

    private void queryDetailByQrcode(String result) {
        // Sends the scanned text, plus latitude and longitude when a location fix exists. The
        // server's type field chooses the screen.
        Map<String, Object> map = new HashMap<>();
        map.put("qrCodeUrl", result);
        if (mLatLng != null){
            map.put("locationLat ", mLatLng.latitude);
            map.put("locationLng ", mLatLng.longitude);
        }
        startNetworkRequest("014003", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle b = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = b.getString("result");
                        try {
                            JSONObject obj = new JSONObject(result);
                            // A body without a type field does nothing. An unknown type shows the
                            // not-an-enterprise toast.
                            if (obj.has("type")) {
                                String type = obj.getString("type");
                                switch (type) {
                                    case "enterprise":// 企业信息
                                        if (obj.has("data")) {
                                            UnitInfo unitInfo = (UnitInfo) stringToJsonObject(obj.getString("data"), new TypeToken<UnitInfo>() {}.getType());
                                            Intent intent = new Intent(mContext, UnitDetailActivity.class);
                                            intent.putExtra("data", unitInfo);
                                            startActivity(intent);
                                        }
                                        break;
                                    case "shop":// 商铺卡信息
                                        if (obj.has("data")) {
                                            ShopInfo unitInfo = (ShopInfo) stringToJsonObject(obj.getString("data"), new TypeToken<ShopInfo>() {}.getType());
                                            Intent intent = new Intent(mContext, ShopDetailActivity.class);
                                            intent.putExtra("data", unitInfo);
                                            startActivity(intent);
                                        }
                                        break;
                                    case "ehouse":// 集体宿舍信息

                                        if (obj.has("data")) {
                                            StaffQuarterInfo staffQuarterInfo = (StaffQuarterInfo) stringToJsonObject(obj.getString("data"), new TypeToken<StaffQuarterInfo>() {}.getType());
                                            if (staffQuarterInfo != null) {
                                                Intent intent = new Intent(mContext, UnitQuarterDetailActivity.class);
                                                intent.putExtra("staff_quarter_info", staffQuarterInfo);
                                                // The dormitory screen is started from this activity
                                                // with request code 0, the same code the scanner
                                                // uses.
                                                mContext.startActivityForResult(intent, 0);
                                            }
                                        }
                                        break;
                                    case "eroom":// 集体宿舍房间信息

                                        if (obj.has("data")) {
                                            RoomDetail roomDetail = (RoomDetail) stringToJsonObject(obj.getString("data"), new TypeToken<RoomDetail>() {}.getType());
                                            // The room screen also needs a HouseDetail, assembled
                                            // here from the room's house id, address and name.
                                            Bundle data = new Bundle();
                                            data.putSerializable("data", roomDetail);
                                            data.putString("houseId", roomDetail.getHouseId());
                                            HouseDetail houseDetail = new HouseDetail();
                                            houseDetail.setId(roomDetail.getHouseId());
                                            houseDetail.setAddress(roomDetail.getAddress());
                                            houseDetail.setHouseOwner(roomDetail.getName());
                                            data.putSerializable("houseDetail", houseDetail);
                                            data.putString("id", roomDetail.getId());
                                            Intent intent = new Intent(mContext, ActivityRoomDetailForUnitQuarter.class);
                                            intent.putExtras(data);
                                            startActivityForResult(intent,70);
                                        }
                                        break;
                                    case "house":// 出租屋二维码
                                        if (obj.has("data")) {
                                            HouseDetail detail = (HouseDetail) stringToJsonObject(obj.getString("data"), new TypeToken<HouseDetail>() {}.getType());
                                            if (detail != null) {
                                                Bundle data = new Bundle();
                                                // Same routing by scan mode as houseDetailHandler:
                                                // edithouse and inspector modes open different
                                                // screens.
                                                if ("edithouse".equals(scanqrcode)) {// 编辑房屋信息
                                                    data.putSerializable("data", detail);
                                                    data.putBoolean("IS_SCAN_IN_HOUSE", true);
                                                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseDetail.class,
                                                            data);
                                                }
                                                if ("inspector".equals(scanqrcode)) {// 打开巡查楼仔房屋信息
                                                    data.putString("id", detail.getId());
                                                    data.putSerializable("data", detail);
                                                    data.putSerializable("code", detail.getOrgCode());
                                                    ChangeActivityFunc.enter_activity_slide(mContext,
                                                            ActivityJcheckHouseDetail.class, data);
                                                }
                                            }
                                        }
                                        break;
                                    case "room":// 房间二维码
                                        if (obj.has("data")) {
                                            RoomDetail detail = (RoomDetail) stringToJsonObject(obj.getString("data"), new TypeToken<RoomDetail>() {}.getType());
                                            if (detail != null) {
                                                Bundle data = new Bundle();
                                                data.putString("id", detail.getId());
                                                data.putString("houseId", detail.getHouseId());
                                                ChangeActivityFunc.enter_activity_slide(mContext, ActivityRoomDetail.class,
                                                        data);
                                            }
                                        }
                                        break;
                                    default:
                                        toast("该二维码不为企业二维码！请确认后重试");
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        String errorDesc = b.getString("msg");
                        toast(errorDesc);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // updateManager is created by checkUpdateInfo before the install permission can be
        // requested, so it is set when this code returns.
        if (requestCode == ApkUpdateManager.REQUEST_INSTALL_PERMISSION) {
            // 安装下载好的应用
            updateManager.installApk();
        }
        // A successful scan returns its text in the result extra. Blank text is ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                if (StringUtils.isNotBlank(result)) {
                    queryDetailByQrcode(result);
                }
            }
        }
        // Each handled list screen lowers a cached count and redraws the dialog. For example, with
        // monthNum 1 and the other deciding counts 0, the decrement makes all four 0, so the
        // redraw closes the dialog.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (lgtOverdueDialog != null){
                lgtOverdueDialog.dismiss();
                monthNum--;
                showLGTOverDueDialog(monthNum,weekNum,leaveNum,xxbqNum,lgttbNum,faceCount);
            }
        }

        // Lowers weekNum by one, so its red number drops, and the section disappears at 0.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (lgtOverdueDialog != null){
                lgtOverdueDialog.dismiss();
                weekNum--;
                showLGTOverDueDialog(monthNum,weekNum,leaveNum,xxbqNum,lgttbNum,faceCount);
            }
        }
        // Subtracts the returned count, for example leaveNum 5 with count 2 leaves 3. A missing
        // extra subtracts 0.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            if (lgtOverdueDialog != null){
                lgtOverdueDialog.dismiss();
                int count = data.getIntExtra("count", 0);
                leaveNum = leaveNum - count;
                showLGTOverDueDialog(monthNum,weekNum,leaveNum,xxbqNum,lgttbNum,faceCount);
            }
        }
        // Subtracts the returned count from xxbqNum for every request-4 result, whichever screen
        // returned it.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            if (lgtOverdueDialog != null){
                lgtOverdueDialog.dismiss();
                int count = data.getIntExtra("count", 0);
                xxbqNum = xxbqNum - count;
                showLGTOverDueDialog(monthNum,weekNum,leaveNum,xxbqNum,lgttbNum,faceCount);
            }
        }
        // After binding a phone number, user info is fetched again so the stored record and the
        // dialogs reflect it.
        if (requestCode == 99 && resultCode == RESULT_OK){
            new Thread(new UserInfoThread()).start();
        }
        // Also passes every result on to the standard activity-result handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
