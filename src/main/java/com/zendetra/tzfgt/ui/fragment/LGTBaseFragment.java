/*
 * Shared base for fragments that talk to the server. It builds a JSON request envelope from the
 * device id, the stored user and the app version, RSA-encrypts and signs it, posts it on a worker
 * thread, and turns the JSON reply into a Handler message with what 200 or 300. A reply whose
 * status means re-login is routed instead to an internal handler. That handler shows one blocking
 * dialog, logs out in the background, clears the stored user and returns to the login screen. The
 * class also reads and writes the stored user fields, caches code lists per type for display, and
 * checks a digit's parity in an ID-card number.
 */
package com.zendetra.tzfgt.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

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
import com.zendetra.tzfgt.ui.ActivityLogin;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.RSAUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LGTBaseFragment extends Fragment {

    private int location = 0;

    private Activity activity;

    /**
     * 监测页面(view)是否已经加载完全
     */
    boolean viewPrepare;

    /**
     * 判断view是否准备完毕
     */
    public boolean isViewPrepare() {
        return viewPrepare;
    }

    protected String getAndroidID() {
        // The UUID from the device factory is prefixed with "android:"; createRequestContent sends
        // this as the request's only-id on every call.
        return "android:" + new DeviceUuidFactory(getContext()).getDeviceUuid().toString();
    }

    /**
     * Builds the plain JSON envelope before encryption. A String data value is taken as
     * already-serialized JSON and passed through unchanged, while any other non-null object goes
     * through Gson. Blank data or a blank api id leaves that field unset rather than empty.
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
        // getUserDataForSharedPreferences returns a new object on every call, so this branch
        // always runs; with no stored login the person id and user guid come out as the stored
        // defaults.
        Userdata userData = getUserDataForSharedPreferences(getActivity());
        if (userData != null) {
            requestBase.setPersonid(userData.getUserid());
            requestBase.setUserGuid(userData.getUserGuid());
        }
        requestBase.setDeviceType("android");
        requestBase.setVersionCode(getVersionCode(getActivity()));
        // Paging is fixed at page 1 with size 1 for every request built here.
        requestBase.setPage(1);
        requestBase.setPagesize(1);
        return new Gson().toJson(requestBase);
    }

    /**
     * Returns the integer versionCode as a string, e.g. 42 becomes "42"; if the package lookup
     * fails the stack trace is printed and an empty string is returned.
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
     * Produces the form body posted by RequestThread and LogoutThread. The envelope is encrypted
     * with the private key, and then the resulting cipher text, not the plain JSON, is signed with
     * the same key, giving cipher=<cipher>&sign=<signature>. Any exception in these steps is
     * swallowed and null is returned.
     */
    protected StringBuilder createRequestParameter(String apiId, Object data) {
        StringBuilder requestData = null;
        try {
            //1. 首先获得RequestBase
            String requestContent = createRequestContent(apiId, data);

            //2. 对RequestBase进行RSA私钥加密
            String prikey = RSAUtil.encryptByPrivateKey(requestContent, Constant.getRSA_PRIVATE_KEY());

            //3. 对prikey再进行签名
            String sign = RSAUtil.sign(prikey, Constant.getRSA_PRIVATE_KEY());

            //4. 拼接到一起
            requestData = new StringBuilder();
            requestData.append("cipher=");
            requestData.append(prikey);
            requestData.append("&sign=");
            requestData.append(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestData;
    }

    /**
     * Runs the whole request off the UI thread. If anything throws before handlerCallback, the
     * handler gets 300 with the generic network error text.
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
                // Everything here runs on the worker thread; only the final Message reaches the
                // caller's Handler, so UI work belongs in that Handler.
                StringBuilder params = createRequestParameter(apiId, object);
                String resultJson = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                handlerCallback(handler, resultJson);
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when building or posting the request throws; handlerCallback catches its
                // own parse errors. getContext falls back to the application, so the error text
                // resolves even when the fragment has no activity.
                Message msg = new Message();
                msg.what = 300;
                Bundle bundle = new Bundle();
                bundle.putString("msg", getContext().getString(R.string.http_exception));
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Maps the server reply to a Message for the caller. The reply must contain result, msg,
     * status and extra; JSONObject.getString throws on any missing key, which lands in the catch
     * and yields 300 with the generic error text. OK gives 200 with result, msg and extra, and
     * ERROR gives 300 with only msg.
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
                // The caller's handler gets no message in this case, so a screen waiting on it is
                // left as is; the dialog is shown through reLoginHandler instead.
                reLoginHandler.sendEmptyMessageDelayed(0, 0);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 300;
            bundle.putString("msg", getString(R.string.http_exception));
        }
        // A status matching none of the three branches still sends a message, with what left at 0
        // and an empty bundle.
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Reads every stored user field from User.preferences after initializing them for the
     * activity. Missing keys default to an empty string, and a new Userdata is returned on each
     * call, never null.
     */
    protected Userdata getUserDataForSharedPreferences(Activity activity) {
        User.init_SharedPreferences(activity);
        Userdata userData = new Userdata();
        userData.setId(User.preferences.getString("id", ""));
        userData.setCode(User.preferences.getString("code", ""));
        userData.setDuty(User.preferences.getString("duty", ""));
        userData.setManageorgs(User.preferences.getString("manageOrgs", ""));
        userData.setMobile(User.preferences.getString("mobile", ""));
        userData.setName(User.preferences.getString("name", ""));
        userData.setOrgName(User.preferences.getString("orgName", ""));
        userData.setUserType(User.preferences.getString("userType", ""));
        userData.setOrgId(User.preferences.getString("orgid", ""));
        userData.setSex(User.preferences.getString("sex", ""));
        userData.setUserid(User.preferences.getString("userid", ""));
        userData.setUserinfoid(User.preferences.getString("userinfoid", ""));
        userData.setOrgCode(User.preferences.getString("orgCode", ""));
        userData.setDepartmentName(User.preferences.getString("departmentName", ""));
        userData.setIsOnlyScan(User.preferences.getString("isOnlyScan", ""));
        userData.setDeviceId(User.preferences.getString("deviceId", ""));
        userData.setUserGuid(User.preferences.getString("userGuid", ""));
        userData.setHaveMobile(User.preferences.getString("haveMobile", ""));
        userData.setDeviceToken(User.preferences.getString("deviceToken", ""));
        return userData;
    }

    /**
     * Writes the same keys read by getUserDataForSharedPreferences and commits synchronously.
     * Passing a fresh Userdata is how the re-login flow clears the stored user; a null argument
     * writes nothing.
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
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * dialog is built on that thread even though handlerCallback runs on a worker thread.
     */
    private Handler reLoginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The application-wide flag keeps several requests that all receive re-login from
            // stacking dialogs: only the first one shows, and the flag is set right after show().
            if(!BaseApplication.getInstance().isHadShowReLoginDialog()){
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("该账号已在其他设备登录，请重新登录!")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Order matters here: the stored user is read and the logout
                                // request is built before the stored fields are overwritten with
                                // an empty Userdata.
                                Userdata userData = getUserDataForSharedPreferences(getActivity());
                                String deviceToken = userData.getDeviceToken();
                                new Thread(new LogoutThread(deviceToken, userData.getUserid())).start();
                                CommonInfo.setLoginUserName(getActivity(), userData.getUserName());
                                setUserDataToSharedPreferences(getActivity(), new Userdata());
                                BaseApplication.getInstance().finishAllActivity();
                                ChangeActivityFunc.enter_activity_slide(getActivity(), ActivityLogin.class);
                            }
                        })
                        .setCancelable(false)
                        .show();
                BaseApplication.getInstance().setHadShowReLoginDialog(true);
            }
        }
    };

    class LogoutThread implements Runnable {
        /**
         * Holds the encrypted form body built in the constructor, so run only posts it.
         */
        private StringBuilder p;

        public LogoutThread(String deviceToken, String userId) {
            // Built on the caller's thread, while the stored user is still present.
            Userdata userData = new Userdata();
            userData.setDeviceToken(deviceToken);
            userData.setId(userId);
            // The device token and user id are sent under api id 100005, and the response is
            // ignored.
            this.p = createRequestParameter("100005", userData);
        }

        @Override
        public void run() {
            try {
                // Any failure is only logged; the re-login flow on the UI thread neither waits for
                // nor depends on this call.
                HttpUtil.doPost(Constant.getHTTP_POST_URL(), p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses JSON into the given Type, reading dates as yyyy-MM-dd HH:mm:ss. Returns null if Gson
     * throws. The cast to T is unchecked, so a mismatched type only shows up where the caller uses
     * the value.
     */
    protected static <T> T stringToJsonObject(String jsonData, Type clazz) {
        T object = null;
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            object = gson.fromJson(jsonData, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 设置单项数据显示，并将数据暂存到map中
     */
    public void setViewTag(final TextView currentView, final String type, final String code, final Map<String, Object> dataMap) {
        // Code lists are cached in the lgt_item_type_data preferences with the type as key,
        // holding the raw JSON array returned by the server.
        String lgtItemTypeData = SharedPreferenceUtils.getString(BaseApplication.getInstance().getCurrentActivity(), "lgt_item_type_data", type, "");
        // On a cache miss the result arrives later on the Handler, so dataMap and the view are
        // filled asynchronously; on a hit both are filled before this method returns.
        if(StringUtils.isBlank(lgtItemTypeData)) {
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
                            // The raw result is cached before parsing, so a reply that fails to
                            // parse is still stored and read back on the next call.
                            SharedPreferenceUtils.saveString(BaseApplication.getInstance().getCurrentActivity(), "lgt_item_type_data", type, result);
                            Type listType = new TypeToken<List<LGTBaseDataBean>>() {}.getType();
                            List<LGTBaseDataBean> datas = (List<LGTBaseDataBean>) stringToJsonObject(result, listType);
                            if(datas != null) {
                                for(LGTBaseDataBean json:datas) {
                                    // Every entry whose code matches is applied, so with duplicate
                                    // codes the last match wins in both dataMap and the view.
                                    if(json.getCode().equals(code)) {
                                        dataMap.put(type, json);
                                        if(currentView != null) {
                                            currentView.setText(json.getName());
                                        }
                                    }
                                }
                            }
                            break;
                        case 300:
                            // A failed lookup is not cached, so the next call for the same type
                            // requests it again.
                            LoadDialog.dismiss();
                            String msg2 = bundle.getString("msg");
                            if (getContext() != null) {
                                Toast.makeText(getContext(), msg2, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            })).start();
        }else {
            // Same matching as the network path, run synchronously on the cached JSON.
            Type listType = new TypeToken<List<LGTBaseDataBean>>() {}.getType();
            List<LGTBaseDataBean> datas = (List<LGTBaseDataBean>) stringToJsonObject(lgtItemTypeData, listType);
            if(datas != null) {
                for(LGTBaseDataBean json:datas) {
                    if(json.getCode().equals(code)) {
                        dataMap.put(type, json);
                        if(currentView != null) {
                            currentView.setText(json.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * 参数必须是身份证
     */
    public boolean isMan(String idCard) {
        // For a 15-character number the last character's parity decides, and for 18 characters the
        // character at index 16 does. Odd means true: with '3' at index 16, '3' - '0' is 3 and 3 %
        // 2 is 1. Any other length returns false, and a null argument throws.
        if(idCard.length() == 15) {
            if ((idCard.charAt(idCard.length() - 1) - '0') % 2 != 0) {
                return true;
            } else {
                return false;
            }
        }
        if(idCard.length() == 18) {
            if ((idCard.charAt(16) - '0') % 2 != 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is also kept after detach, so getContext keeps returning it.
        activity = this.getActivity();
    }

    @Override
    public Context getContext() {
        // Returns the application instance when the fragment was never attached, so callers such
        // as RequestThread can resolve strings without checking attachment.
        return activity == null ? BaseApplication.getInstance() : activity;
    }
}
