package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import c_ga_org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.RequestStatusEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.DeviceUuidFactory;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.RSAUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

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
        requestBase.setVersionCode(getVersionCode(this));
        requestBase.setPage(page);
        requestBase.setPagesize(pagesize);
        return new Gson().toJson(requestBase);
    }

    /**
     * Returns "" if the package lookup fails.
     */
    public String getVersionCode(Context context) {
        String versionCode = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The version name of the app, or "" if the package lookup fails.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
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
     * handler gets no message at all.
     */
    class RequestThread implements Runnable {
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
            }
        }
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

    class LogoutThread implements Runnable {
        private String deviceToken;
        private String userId;

        public LogoutThread(String deviceToken, String userId) {
            this.deviceToken = deviceToken;
            this.userId = userId;
        }

        @Override
        public void run() {
            try {
                Userdata userData = new Userdata();
                userData.setDeviceToken(deviceToken);
                userData.setId(userId);
                // The logout reply is not read. Failures are only printed.
                StringBuilder p = createRequestParameter("100005", userData);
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
            for (LGTBaseDataBean json1 : datas) {
                if (json1.getCode().equals(code)) {
                    dataMap.put(type, json1);
                    if (currentView != null) {
                        currentView.setText(json1.getName());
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
