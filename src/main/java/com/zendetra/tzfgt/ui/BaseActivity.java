package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.DeviceBean;
import com.zendetra.tzfgt.entity.DeviceTypeBean;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.CheckInTypeEnums;
import com.zendetra.tzfgt.enums.JKMEnums;
import com.zendetra.tzfgt.enums.NationEnums;
import com.zendetra.tzfgt.enums.RequestStatusEnums;
import com.zendetra.tzfgt.enums.SexEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.DeviceUuidFactory;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.DialogUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.RSAUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import cn.qqtheme.framework.picker.DatePicker;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's screens. Like LGTBaseFragment it builds signed request bodies, turns server
 * replies into Handler messages, keeps the logged-in user in shared preferences and shows the
 * single re-login prompt; besides it sends list requests with the screen's page and page size,
 * registers the screen in BaseApplication's stack, and offers the title bar, toasts, the
 * confirm dialog and the small pickers that many screens share.
 */
public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /** The page of a list to request next (from 1) and the rows per page, sent in RequestBase. */
    protected int page = 1;
    protected int pagesize = 10;
    /** Set by list screens once the last page has arrived. */
    protected boolean maxPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    protected String getAndroidID() {
        return "android:" + new DeviceUuidFactory(this).getDeviceUuid().toString();
    }

    /**
     * String data is sent as is; any other object is serialized with Gson. A blank apiId or blank
     * JSON leaves that field unset. Page and page size are this screen's page and pagesize.
     */
    protected String createRequestContent(String apiId, Object data) {
        RequestBase requestBase = new RequestBase();
        String jsonData = null;
        if (data != null) {
            if (data instanceof String) {
                jsonData = (String) data;
            } else {
                jsonData = new Gson().toJson(data);
            }
        }
        if (StringUtils.isNotBlank(jsonData)) {
            requestBase.setData(jsonData);
        }
        if (StringUtils.isNotBlank(apiId)) {
            requestBase.setAppid(apiId);
        }
        requestBase.setOnlyid(getAndroidID());
        // When nobody is logged in the stored fields come back as empty strings.
        Userdata userData = getUserDataForSharedPreferences(this);
        if (userData != null) {
            requestBase.setPersonid(userData.getUserid());
            requestBase.setUserGuid(userData.getUserGuid());
        }
        requestBase.setDeviceType("android");
        requestBase.setVersionCode(String.valueOf(getVersionCode(this)));
        requestBase.setPage(page);
        requestBase.setPagesize(pagesize);
        return new Gson().toJson(requestBase);
    }

    /**
     * The app's version code, or 0 if the package lookup fails.
     */
    public int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns null if building, encrypting or signing throws. The signature covers the encrypted
     * text, not the plain JSON. The body has the form "cipher=<encrypted>&sign=<signature>".
     */
    protected StringBuilder createRequestParameter(String apiId, Object data) {
        StringBuilder requestData = null;
        try {
            Map<String, String> map = createRequestMap(apiId, data);
            requestData = new StringBuilder();
            requestData.append("cipher=");
            requestData.append(map.get("cipher"));
            requestData.append("&sign=");
            requestData.append(map.get("sign"));
        } catch (Exception e) {
            e.printStackTrace();
            requestData = null;
        }
        return requestData;
    }

    /**
     * The two form fields of a request, "cipher" and "sign", built as createRequestParameter
     * builds the POST body; uploads send them as text parts next to the file.
     */
    protected Map<String, String> createRequestMap(String apiId, Object data) throws Exception {
        //1. 首先获得RequestBase
        String requestContent = createRequestContent(apiId, data);
        //2. 对RequestBase进行RSA私钥加密
        String cipher = RSAUtil.encryptByPrivateKey(requestContent, Constant.getRSA_PRIVATE_KEY());
        //3. 对密文再进行签名
        String sign = RSAUtil.sign(cipher, Constant.getRSA_PRIVATE_KEY());
        Map<String, String> map = new HashMap<>();
        map.put("cipher", cipher);
        map.put("sign", sign);
        return map;
    }

    /**
     * Sends the request on a worker thread; the reply reaches the handler as handlerCallback
     * describes.
     */
    protected void startNetworkRequest(String apiId, Object data, Handler handler) {
        new Thread(new RequestThread(apiId, data, handler)).start();
    }

    /**
     * Runs the whole request off the UI thread. If anything throws before handlerCallback, the
     * handler gets 300 with the generic network error text.
     */
    protected class RequestThread implements Runnable {
        private String apiId;
        private Object object;
        private Handler handler;

        public RequestThread(String apiId, Object object, Handler handler) {
            this.apiId = apiId;
            this.object = object;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                StringBuilder params = createRequestParameter(apiId, object);
                String resultJson = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                handlerCallback(handler, resultJson);
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(handler, getString(R.string.http_exception));
            }
        }
    }

    /**
     * Sends the handler what an ERROR reply sends: 300 with the text under "msg". For a request
     * that fails before or outside handlerCallback.
     */
    protected void sendFailMessage(Handler handler, String text) {
        Message msg = handler.obtainMessage(300);
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Every reply must carry result, msg, status and extra. A missing key makes getString throw,
     * and the reply is then reported as 300 with the generic network error text. OK sends 200 with
     * result, msg and extra. ERROR sends 300 with msg. RELOGIN sends nothing to the handler and
     * shows the re-login prompt. Any other status still sends a message, with what left at 0 and
     * an empty bundle.
     */
    protected void handlerCallback(Handler handler, String resultJson) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(resultJson);
            String result = jsonObject.getString("result");
            String message = jsonObject.getString("msg");
            String status = jsonObject.getString("status");
            String extra = jsonObject.getString("extra");
            RequestStatusEnums statusEnum = RequestStatusEnums.getByKey(status);
            if (statusEnum == RequestStatusEnums.OK) {
                msg.what = 200;
                bundle.putString("result", result);
                bundle.putString("msg", message);
                bundle.putString("extra", extra);
            } else if (statusEnum == RequestStatusEnums.ERROR) {
                msg.what = 300;
                bundle.putString("msg", message);
            } else if (statusEnum == RequestStatusEnums.RELOGIN) {
                //如果错误是账户在其他设备登录的话，就要停止其他操作，并退回到登录界面
                LoadDialog.dismiss();
                reLoginHandler.sendEmptyMessageDelayed(0, 0);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 300;
            bundle.putString("msg", getString(R.string.http_exception));
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Always returns a new object. A key that was never stored reads as "".
     */
    protected Userdata getUserDataForSharedPreferences(Activity activity) {
        return User.getUserDataForSharedPreferences(activity);
    }

    /**
     * A null userData writes nothing. Saving an empty Userdata overwrites every key listed here
     * with that object's getter values.
     */
    protected void setUserDataToSharedPreferences(Activity activity, Userdata userData) {
        User.init_SharedPreferences(activity);
        if (userData != null) {
            User.editor.putString("id", userData.getId());
            User.editor.putString("code", userData.getCode());
            User.editor.putString("duty", userData.getDuty());
            User.editor.putString("manageOrgs", userData.getManageorgs());
            User.editor.putString("mobile", userData.getMobile());
            User.editor.putString("name", userData.getName());
            User.editor.putString("orgid", userData.getOrgId());
            User.editor.putString("orgName", userData.getOrgName());
            User.editor.putString("userType", userData.getUserType());
            User.editor.putString("sex", userData.getSex());
            User.editor.putString("userid", userData.getUserid());
            User.editor.putString("userinfoid", userData.getUserinfoid());
            User.editor.putString("orgCode", userData.getOrgCode());
            User.editor.putString("departmentName", userData.getDepartmentName());
            User.editor.putString("isOnlyScan", userData.getIsOnlyScan());
            User.editor.putString("deviceId", userData.getDeviceId());
            User.editor.putString("deviceToken", userData.getDeviceToken());
            User.editor.putString("userGuid", userData.getUserGuid());
            User.editor.putString("haveMobile", userData.getHaveMobile());
            User.editor.commit();
        }
    }

    /**
     * Reads the stored user and sets User.isLogin: someone is logged in when a user id is stored.
     */
    protected void initSharedPreferences(Context context) {
        Userdata userData = User.getUserDataForSharedPreferences(context);
        User.isLogin = StringUtils.isNotBlank(userData.getUserid());
    }

    /**
     * The flag lives on the application, so only one re-login dialog appears across all fragments
     * and activities. The dialog cannot be cancelled, so the user must confirm.
     */
    private Handler reLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!BaseApplication.getInstance().isHadShowReLoginDialog()) {
                new AlertDialog.Builder(BaseActivity.this)
                        .setTitle("提示")
                        .setMessage("该账号已在其他设备登录，请重新登录!")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Read the stored user before it is overwritten below. The logout
                                // request and the saved login name need the old values.
                                Userdata userData = getUserDataForSharedPreferences(BaseActivity.this);
                                String deviceToken = userData.getDeviceToken();
                                new Thread(new LogoutThread(deviceToken, userData.getUserid())).start();
                                CommonInfo.setLoginUserName(BaseActivity.this, userData.getUserName());
                                setUserDataToSharedPreferences(BaseActivity.this, new Userdata());
                                User.isLogin = false;
                                // Close every activity before opening the login screen, so none
                                // remains behind it.
                                BaseApplication.getInstance().finishAllActivity();
                                ChangeActivityFunc.enter_activity_slide(BaseActivity.this, ActivityLogin.class);
                            }
                        })
                        .setCancelable(false)
                        .show();
                BaseApplication.getInstance().setHadShowReLoginDialog(true);
            }
        }
    };

    protected class LogoutThread implements Runnable {
        private StringBuilder p;

        public LogoutThread(String deviceToken, String userId) {
            // Built on the caller's thread, while the stored user is still present.
            Userdata userData = new Userdata();
            userData.setDeviceToken(deviceToken);
            userData.setId(userId);
            this.p = createRequestParameter("100005", userData);
        }

        @Override
        public void run() {
            try {
                // The logout reply is not read. Failures are only printed.
                HttpUtil.doPost(Constant.getHTTP_POST_URL(), p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when parsing fails or the JSON is null. Dates in the JSON must be in
     * "yyyy-MM-dd HH:mm:ss" form.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T stringToJsonObject(String jsonData, Type clazz) {
        T object = null;
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            object = (T) gson.fromJson(jsonData, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 设置单项数据显示，并将数据暂存到map中
     */
    public void setViewTag(final TextView currentView, final String type, final String code, final Map<String, Object> dataMap) {
        // Item lists are cached per type under the "lgt_item_type_data" preference store. The
        // first call fetches from the server and caches the raw result string. Later calls parse
        // the cache without a request.
        String lgtItemTypeData = SharedPreferenceUtils.getString(this, "lgt_item_type_data", type, "");
        if (StringUtils.isBlank(lgtItemTypeData)) {
            //如果本地没有此数据，先从服务器获取，存入本地，并存入map中
            GSONBean requestData = new GSONBean();
            requestData.setType(type);
            new Thread(new RequestThread("007001", requestData, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    switch (msg.what) {
                        case 200:
                            String result = bundle.getString("result");
                            SharedPreferenceUtils.saveString(BaseActivity.this, "lgt_item_type_data", type, result);
                            setViewTagFromList(result, currentView, type, code, dataMap);
                            break;
                        case 300:
                            LoadDialog.dismiss();
                            toast(bundle.getString("msg"));
                            break;
                    }
                }
            })).start();
        } else {
            setViewTagFromList(lgtItemTypeData, currentView, type, code, dataMap);
        }
    }

    /**
     * Every entry whose code matches overwrites the map entry for this type, so the last match
     * wins.
     */
    private void setViewTagFromList(String json, TextView currentView, String type, String code, Map<String, Object> dataMap) {
        Type listType = new TypeToken<List<LGTBaseDataBean>>() {
        }.getType();
        List<LGTBaseDataBean> datas = stringToJsonObject(json, listType);
        if (datas != null) {
            for (LGTBaseDataBean item : datas) {
                if (item.getCode().equals(code)) {
                    dataMap.put(type, item);
                    if (currentView != null) {
                        currentView.setText(item.getName());
                    }
                }
            }
        }
    }

    /**
     * 参数必须是身份证
     */
    public boolean isMan(String idCard) {
        // Sex comes from the parity of one digit; odd means male. For a 15-character number it is
        // the last digit, for 18 characters index 16. Any other length gives false.
        if (idCard.length() == 15) {
            return (idCard.charAt(idCard.length() - 1) - '0') % 2 != 0;
        }
        if (idCard.length() == 18) {
            return (idCard.charAt(16) - '0') % 2 != 0;
        }
        return false;
    }

    /**
     * A short toast.
     */
    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the title bar's text (R.id.tv_title of the screen's layout).
     */
    protected void initTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void initTitle(int titleResId) {
        initTitle(getString(titleResId));
    }

    /**
     * The title bar's back button (android:onClick="handler_back"): closes the screen.
     */
    public void handler_back(View view) {
        ChangeActivityFunc.exit_activity_slide(this);
    }

    // ---------------------------------------------------------------- dialogs

    /**
     * The confirm dialog of enter_cancel_dialog. Its buttons call the screen's handler_enter and
     * handler_cancel, which close it.
     */
    protected Dialog dialog_enter_cancel;

    /**
     * Shows the message with 确定 (calls handler_enter) and 取消 (calls handler_cancel).
     */
    public void enter_cancel_dialog(final Activity activity, String message) {
        if (dialog_enter_cancel != null && dialog_enter_cancel.isShowing()) {
            dialog_enter_cancel.dismiss();
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .show();
        dialog_enter_cancel = dialog;
        // The buttons call the screen's handlers instead of closing the dialog themselves, so a
        // handler may keep it open (e.g. to show an input error).
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler_enter(v);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler_cancel(v);
            }
        });
    }

    /**
     * 确定 of the confirm dialog; screens that ask for confirmation override it.
     */
    public void handler_enter(View view) {
        if (dialog_enter_cancel != null) {
            dialog_enter_cancel.dismiss();
        }
    }

    /**
     * 取消 of the confirm dialog.
     */
    public void handler_cancel(View view) {
        if (dialog_enter_cancel != null) {
            dialog_enter_cancel.dismiss();
        }
    }

    /** The notice of check_msg_dialog and its "do not show again" box (read by handler_know). */
    protected Dialog dialog_check_msg;
    protected CheckBox cb_msg;

    /**
     * Shows a notice with a "不再提示" box and a 我知道了 button that calls the screen's
     * handler_know, which reads cb_msg and closes the dialog.
     */
    public void check_msg_dialog(final Activity activity, String title, String message) {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);
        ScrollView scrollView = new ScrollView(activity);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setLineSpacing(0, 1.2f);
        scrollView.addView(messageView);
        layout.addView(scrollView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        cb_msg = new CheckBox(activity);
        cb_msg.setText("不再提示");
        layout.addView(cb_msg);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("我知道了", null)
                .setCancelable(false)
                .show();
        dialog_check_msg = dialog;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callHandler("handler_know", v, dialog_check_msg);
            }
        });
    }

    /**
     * The points to mind during a fire safety inspection, shown by check_msg_dialog.
     */
    public String getFireCheckStr() {
        return "1. 检查前应出示证件，说明检查事由，由房东或管理人员陪同检查。\n"
                + "2. 逐项查看疏散通道、安全出口是否畅通，有无堵塞、锁闭。\n"
                + "3. 查看灭火器、应急照明、疏散指示标志、独立式烟感等消防设施是否配备且完好有效。\n"
                + "4. 查看电气线路是否规范敷设，有无私拉乱接、超负荷用电。\n"
                + "5. 查看电动自行车是否在室内、楼道停放或充电，有无飞线充电。\n"
                + "6. 查看厨房用火用气是否安全，液化气钢瓶是否合规存放。\n"
                + "7. 发现隐患应当场告知整改要求和期限，对隐患部位拍照留存。\n"
                + "8. 检查结果如实填写，提交后不得随意修改。";
    }

    /** The date picker of createDateDialog / createDueToDateDialog, shown by the caller. */
    protected DatePicker datePickerDialog;

    /**
     * A date picker (not shown) that opens on today.
     */
    public void createDateDialog() {
        datePickerDialog = new DatePicker(this);
    }

    /**
     * A date picker (not shown) that opens on the given day (month 1-12).
     */
    public void createDateDialog(int year, int month, int day) {
        datePickerDialog = new DatePicker(this);
        datePickerDialog.setSelectedItem(year, month, day);
    }

    /**
     * A date picker (not shown) for a due date: from today on, opening on tomorrow.
     */
    public void createDueToDateDialog() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePicker(this);
        datePickerDialog.setRangeStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setRangeEnd(calendar.get(Calendar.YEAR) + 50, 12, 31);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        datePickerDialog.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Today as {year, month, day}, zero-padded ("2026", "03", "07").
     */
    public String[] getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()).split("-");
    }

    /**
     * Tomorrow as "yyyy-MM-dd".
     */
    public String getTomorrowStr() {
        return DateUtil.getAfterDateByDay(1);
    }

    /** The pick-one dialogs below; a choice calls the named handler of the screen. */
    protected Dialog showSelectSexDialog;
    protected Dialog showYesOrNoDialog;
    protected Dialog showHasOrNoDialog;
    protected Dialog dialog_show_sex;
    protected Dialog dialog_show_volk;
    protected Dialog dialog_show_checkintype;
    protected Dialog localCheckInTypeDialog;
    protected Dialog dialog_show_commonSortList;
    protected Dialog dialog_show_areaList;
    protected Dialog dialog_show_roomlist;
    /** Kept for screens that close an update dialog of their own. */
    protected Dialog dialog_app_update;
    private Dialog deviceTypeDialog;

    /**
     * Builds showSelectSexDialog (not shown): 男 (tag "1"), 女 ("2"); a choice calls
     * onSelectSexEvent.
     */
    public void createSelectSexDialog() {
        showSelectSexDialog = DialogUtil.createOptionDialog(this, "请选择性别", Arrays.asList("男", "女"),
                Arrays.asList("1", "2"), "onSelectSexEvent");
    }

    /**
     * Builds showYesOrNoDialog (not shown): 是 (tag "1"), 否 ("0"); a choice calls
     * onSelectYesOrNoEvent.
     */
    public void createYesOrNoDialog() {
        showYesOrNoDialog = DialogUtil.createOptionDialog(this, "请选择", Arrays.asList("是", "否"),
                Arrays.asList("1", "0"), "onSelectYesOrNoEvent");
    }

    /**
     * Builds showHasOrNoDialog (not shown): 有 (tag "1"), 无 ("0"); a choice calls
     * onSelectHasOrNoEvent.
     */
    public void createHasOrNoDialog() {
        showHasOrNoDialog = DialogUtil.createOptionDialog(this, "请选择", Arrays.asList("有", "无"),
                Arrays.asList("1", "0"), "onSelectHasOrNoEvent");
    }

    /**
     * Shows dialog_show_sex: the sexes (tag = SexEnums key); a choice calls handle_sex_enter.
     */
    public void showSex() {
        List<String> labels = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        for (SexEnums sex : SexEnums.values()) {
            labels.add(sex.getValue());
            tags.add(sex.getKey());
        }
        dialog_show_sex = DialogUtil.createOptionDialog(this, "请选择性别", labels, tags, "handle_sex_enter");
        dialog_show_sex.show();
    }

    /**
     * Shows dialog_show_volk: the nations (tag = NationEnums key); a choice calls
     * handler_list_item_select.
     */
    public void show_volk_item(String title) {
        List<String> labels = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        for (NationEnums nation : NationEnums.values()) {
            labels.add(nation.getValue());
            tags.add(nation.getKey());
        }
        dialog_show_volk = DialogUtil.createOptionDialog(this, title, labels, tags, "handler_list_item_select");
        dialog_show_volk.show();
    }

    /**
     * Shows dialog_show_checkintype: the kinds of residents (tag = CheckInTypeEnums key); a
     * choice calls handler_checkintype_select.
     */
    public void showCheckinType() {
        List<String> labels = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        for (CheckInTypeEnums type : CheckInTypeEnums.values()) {
            labels.add(type.getValue());
            tags.add(type.getKey());
        }
        dialog_show_checkintype = DialogUtil.createOptionDialog(this, "请选择入住人员类型", labels, tags,
                "handler_checkintype_select");
        dialog_show_checkintype.show();
    }

    /**
     * Shows localCheckInTypeDialog for a local resident's row: 成人 (tag "1"), 儿童 ("3"); a
     * choice calls onLocalCheckInTypeEvent.
     */
    public void onShowLocalCheckInTypeEvent(View view) {
        localCheckInTypeDialog = DialogUtil.createOptionDialog(this, "请选择人员类型", Arrays.asList("成人", "儿童"),
                Arrays.asList("1", "3"), "onLocalCheckInTypeEvent");
        localCheckInTypeDialog.show();
    }

    /**
     * Shows dialog_show_commonSortList: the code table entries by name (tag = position); a
     * choice calls handler_list_item_select.
     */
    public void showCommonSortList(Activity activity, String title, List<FGTBaseDataBean> list) {
        List<String> labels = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            labels.add(list.get(i).getName());
            tags.add(i);
        }
        dialog_show_commonSortList = DialogUtil.createOptionDialog(activity, title, labels, tags,
                "handler_list_item_select");
        dialog_show_commonSortList.show();
    }

    /**
     * Shows dialog_show_areaList with the districts of the city (tag = TzareaEnums key); a
     * choice calls handler_list_item_select.
     */
    public void showAreaList(Activity activity, String title) {
        List<String> labels = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        for (TzareaEnums area : TzareaEnums.values()) {
            labels.add(area.getValue());
            tags.add(area.getKey());
        }
        dialog_show_areaList = DialogUtil.createOptionDialog(activity, title, labels, tags, "handler_list_item_select");
        dialog_show_areaList.show();
    }

    /**
     * Shows dialog_show_areaList with the organisations by name (tag = position); a choice
     * calls handler_list_item_select.
     */
    public void showAreaList(Activity activity, String title, List<FGTOrgDataBean> list) {
        List<String> labels = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            labels.add(list.get(i).getName());
            tags.add(i);
        }
        dialog_show_areaList = DialogUtil.createOptionDialog(activity, title, labels, tags, "handler_list_item_select");
        dialog_show_areaList.show();
    }

    /**
     * Shows dialog_show_areaList with the organisations by name (tag = the organisation's
     * code); a choice calls handler_list_item_select.
     */
    public void showJcheckorgList(Activity activity, String title, List<FGTOrgDataBean> list) {
        List<String> labels = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        for (FGTOrgDataBean org : list) {
            labels.add(org.getName());
            tags.add(org.getCode());
        }
        dialog_show_areaList = DialogUtil.createOptionDialog(activity, title, labels, tags, "handler_list_item_select");
        dialog_show_areaList.show();
    }

    /**
     * Shows dialog_show_roomlist: the rooms by number (tag = position); a choice calls
     * handler_list_item_select.
     */
    public void showRoomList(Activity activity, String title, List<RoomDetail> list) {
        List<String> labels = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            labels.add(list.get(i).getRoomNum());
            tags.add(i);
        }
        dialog_show_roomlist = DialogUtil.createOptionDialog(activity, title, labels, tags, "handler_list_item_select");
        dialog_show_roomlist.show();
    }

    /**
     * Shows dialog_show_roomlist: the rooms by number (tag = the RoomDetail itself); a choice
     * closes it and calls handler_list_item_select.
     */
    public void showRoomList2(Activity activity, String title, List<RoomDetail> list) {
        List<String> labels = new ArrayList<>();
        for (RoomDetail room : list) {
            labels.add(room.getRoomNum());
        }
        dialog_show_roomlist = DialogUtil.createOptionDialog(activity, title, labels, list, "handler_list_item_select");
        dialog_show_roomlist.show();
    }

    /**
     * Fetches the device types of the kind ("flow", "smoke", "camera", "manual", "lock",
     * "wisdomelec"; the code table entries of that type) and lists them by name (tag = the
     * DeviceTypeBean); a choice calls handler_list_item_select, which closes the list with
     * deviceTypeDialogDismiss.
     */
    public void getDeviceTypeData(String type) {
        FGTBaseDataBean request = new FGTBaseDataBean();
        request.setType(type);
        LoadDialog.show(this);
        startNetworkRequest("0000001", request, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss();
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        List<DeviceTypeBean> types = stringToJsonObject(bundle.getString("result"),
                                new TypeToken<List<DeviceTypeBean>>() {
                                }.getType());
                        if (types == null || types.isEmpty()) {
                            toast("暂无可绑定的设备类型");
                            return;
                        }
                        List<String> labels = new ArrayList<>();
                        for (DeviceTypeBean deviceType : types) {
                            labels.add(deviceType.getName());
                        }
                        deviceTypeDialog = DialogUtil.createOptionDialog(BaseActivity.this, "请选择设备类型", labels, types,
                                "handler_list_item_select");
                        deviceTypeDialog.show();
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }
            }
        });
    }

    public void deviceTypeDialogDismiss() {
        if (deviceTypeDialog != null) {
            deviceTypeDialog.dismiss();
        }
    }

    /**
     * Calls the screen's public method name(View) with the view, as android:onClick does, after
     * closing the dialog. A screen without the method just closes the dialog.
     */
    private void callHandler(String name, View view, Dialog dialog) {
        try {
            getClass().getMethod(name, View.class).invoke(this, view);
        } catch (NoSuchMethodException e) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Could not execute " + name, e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("Could not execute " + name, e.getCause());
        }
    }

    // ---------------------------------------------------------------- pictures

    /** The file the camera writes the photo to (request code 4). */
    protected String path;

    /**
     * Offers 拍照 (the camera writes to path; request code 4) and 从相册选择 (ActivityAlbumSelect
     * for at most maxTotal pictures; request code 71, result 71 with a FileDetail list under
     * "list").
     */
    public void showPopwindow(final Activity activity, View anchor, final int maxTotal) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            File dir = new File(Constant.SDCARD_BASE_PATH);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            path = Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
                            activity.startActivityForResult(intent, 4);
                        } else {
                            Intent intent = new Intent(activity, ActivityAlbumSelect.class);
                            intent.putExtra("maxTotal", maxTotal);
                            activity.startActivityForResult(intent, 71);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Writes the bitmap as a JPEG file at the path (replacing what is there) and returns it.
     */
    public File bitmapToFile(Bitmap bitmap, String filePath) throws IOException {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Deletes the file at the path, if there is one.
     */
    public void deleteImageFile(String filePath) {
        if (StringUtils.isNotBlank(filePath)) {
            File file = new File(filePath);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Whether the record's Base64 photo is over 100K characters, too big to travel in an Intent
     * as it is.
     */
    public boolean isBigImage(LGTCheckInBean bean) {
        return bean != null && bean.getPhoto() != null && bean.getPhoto().length() > 100 * 1024;
    }

    /**
     * Widens the pictures of an HTML text to the page width.
     */
    public String changeImgWidth(String html) {
        if (html == null) {
            return null;
        }
        return html.replaceAll("<img", "<img style=\"max-width:100%;height:auto;\"");
    }

    /**
     * For the picture row of detail screens; screens that show a big picture override it.
     */
    public void onBigPicEvent(View view) {
    }

    // ---------------------------------------------------------------- small helpers

    /**
     * Copies the fields of one bean into a new bean of another class (by JSON field name).
     */
    public <T> T modelA2B(Object source, Class<T> cls) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return gson.fromJson(gson.toJson(source), cls);
    }

    /**
     * 1 for a man, 2 for a woman, from an ID card number (see isMan).
     */
    public int sexFlag(String idCard) {
        return isMan(idCard) ? 1 : 2;
    }

    /**
     * Whether the text is made of digits only (a phone number that can be dialled).
     */
    public boolean isInteger(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Dials (opens the dialer with) the number shown in the tapped text view.
     */
    public void onCallEvent(View view) {
        String phone = ((TextView) view).getText().toString().trim();
        if (isInteger(phone)) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    /**
     * What a found residence registration says, for the 查验结果 dialog.
     */
    public String getHintText(LGTCheckInBean bean) {
        StringBuilder text = new StringBuilder();
        text.append("姓名：").append(nullToEmpty(bean.getXm()));
        text.append("\n身份证号：").append(nullToEmpty(bean.getSfzh()));
        text.append("\n居住地址：").append(nullToEmpty(bean.getZzdz()));
        text.append("\n登记日期：").append(DateUtil.stringToStr(bean.getDjrq(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        return text.toString();
    }

    /**
     * The health code line appended (in red) to a check result: name, ID number and the code's
     * colour (level is a JKMEnums key).
     */
    public String getHintJKMText(String name, String idcardNo, String level) {
        JKMEnums jkm = JKMEnums.getByKey(level);
        return "\n健康码：" + nullToEmpty(name) + " " + nullToEmpty(idcardNo) + " "
                + (jkm != null ? jkm.getValue() : nullToEmpty(level));
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    // ---------------------------------------------------------------- location

    /** The location client of baiduInit, and the last fix it reported. */
    protected LocationClient mLocClient;
    protected BDLocation mBDLocation;
    protected LatLng mLatLng;
    /** The address search of baiduInit_1 and the address it found for the last fix. */
    protected GeoCoder mSearch;
    protected String baiduAddress;

    /**
     * Starts locating this device (Baidu coordinates, every few seconds); each fix is kept in
     * mBDLocation and mLatLng.
     */
    public void baiduInit() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                mBDLocation = location;
                mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                onLocationFix(mLatLng);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * As baiduInit, and the address of each fix is looked up into baiduAddress.
     */
    public void baiduInit_1() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null && StringUtils.isNotBlank(result.getAddress())) {
                    baiduAddress = result.getAddress();
                }
            }
        });
        baiduInit();
    }

    private void onLocationFix(LatLng latLng) {
        if (mSearch != null) {
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    /**
     * Opens navigation from start (this device; may be null) to end in the Baidu map app, or
     * in any map app when it is not installed.
     */
    public void startNavi(LatLng start, LatLng end, Activity activity) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (start != null) {
            uri.append("origin=").append(start.latitude).append(",").append(start.longitude).append("&");
        }
        uri.append("destination=").append(end.latitude).append(",").append(end.longitude);
        uri.append("&coord_type=bd09ll&mode=driving&src=").append(activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:" + end.latitude + "," + end.longitude + "?q=" + end.latitude + "," + end.longitude));
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            toast("未安装地图应用，无法导航");
            return;
        }
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------- cameras

    /**
     * Asks the server for the camera's live stream address and plays it in ActivityCameraVideo.
     * The request is the one ActivityCamerasList sends for a camera of the camera tree, whose
     * orgCode is the camera's device code (the imei).
     */
    public void getCameraDataToVideo(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        Map<String, String> request = new HashMap<>();
        request.put("orgCode", deviceBean.getImei());
        LoadDialog.show(this);
        startNetworkRequest("004003", request, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss();
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String url = bundle.getString("result");
                        if (StringUtils.isNotBlank(url)) {
                            startActivity(new Intent(BaseActivity.this, ActivityCameraVideo.class).putExtra("url", url));
                        } else {
                            toast("暂无该摄像头的视频");
                        }
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }
            }
        });
    }

    // ---------------------------------------------------------------- permissions

    /**
     * Hands the result to EasyPermissions, which calls onPermissionsGranted/Denied here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Screens that ask for permissions override this and call super first.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Screens that ask for permissions override this and call super first.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
