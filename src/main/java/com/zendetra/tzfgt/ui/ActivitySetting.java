/*
 * Runs the settings screen. It shows the app version and sends most buttons to other screens,
 * while update, clean and exit first go through a shared confirm dialog whose choice is kept in
 * mode. Confirming exit sends a logout request on a worker thread, wipes the stored user,
 * broadcasts an MQTT close and returns to login. Confirming update asks the server for the
 * base-data version and, if the stored one is older, fetches and stores the data on a worker
 * thread that has its own message loop. Two further handlers store dictionary and
 * organisation-list replies, sharing flag so that only the second reply ends the loading dialog.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.BaseDataBean;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BaseDataUtils;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 *
 */
public class ActivitySetting extends BaseActivity {
    /**
     * Used as the Context for dialogs, preferences and navigation, including from inner handlers
     * and threads.
     */
    ActivitySetting mContext = this;
    /**
     * Cleared when an update is confirmed. Whichever of the two reply handlers runs first sets it,
     * and the one that runs second sees it set, dismisses the loading dialog and shows the done
     * toast.
     */
    private boolean flag;
    /**
     * Set by each confirm button before the dialog opens, and read by handler_enter to decide what
     * confirming does: "update", "clean" or "exit".
     */
    private String mode;
    /**
     * 公共字典
     */
    Handler commonsortHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            // Only code 200 is handled, so other codes leave flag and the loading dialog as they
            // are.
            if(msg.what==200)
            {
                String data = bundle.getString("result");
                // A blank result skips storing but still counts toward flag.
                if (StringUtils.isNotBlank(data)) {
                    CommonInfo.updateCommonSortInfo(mContext, data);
                }

                if (flag) {
                    LoadDialog.dismiss();
                    toast("更新完成");
                }
                flag = true;
            }
        };
    };

    /**
     * 收取组织列表
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (msg.what == 200) {
                String data = bundle.getString("result");
                if (StringUtils.isNotBlank(data)) {
                    // Parses the flat JSON array into beans, builds a tree rooted at parent id "0"
                    // and stores that tree as JSON.
                    List<FGTOrgDataBean> rs = (List<FGTOrgDataBean>) ObjectUtil.stringToJsonObject(data, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if(ObjectUtil.isNotEmpty(rs)) {
                        // An empty tree, meaning no node has pid "0", leaves the stored area list
                        // unchanged.
                        List<FGTOrgDataBean> list = recursion(rs, "0");
                        if(ObjectUtil.isNotEmpty(list)) {
                            Gson gson = new Gson();
                            String areaListJson = gson.toJson(list);
                            CommonInfo.updateAreaListInfo(mContext, areaListJson);
                        }
                    }
                }

                if (flag) {
                    LoadDialog.dismiss();
                    toast("更新完成");
                }
                flag = true;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        BaseApplication.getInstance().addActivity(this);

        initTitle("设置");
        initView();
    }

    private void initView() {
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // getVersionName returns an empty string on failure, so the label then shows only its
        // prefix.
        tv_version.setText("版本号：" + getVersionName());
    }

    /**
     * 修改密码
     *
     * @param view
     */
    public void handler_changepwd(View view) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPwdChange.class);
    }

    /**
     * 找回密码
     *
     * @param view
     */
    public void handler_resetpwd(View view) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPwdReset.class);
    }

    /**
     * 更新基础数据
     *
     * @param view
     */
    public void handler_updatedata(View view) {
        this.mode = "update";
        enter_cancel_dialog(mContext, "是否更新基础数据");
    }

    /**
     * 清除缓存
     *
     * @param view
     */
    public void handler_clean(View view) {
        this.mode = "clean";
        enter_cancel_dialog(mContext, "是否清除缓存");
    }

    public void handler_exit(View view) {
        this.mode = "exit";
        enter_cancel_dialog(mContext, "是否退出当前用户");
    }

    public void handler_fwqh(View view) {
        ChangeActivityFunc.enter_activity_slide(mContext, FWQHActivity.class);
    }

    public void handler_cancel(View view) {
        // Closes the confirm dialog without acting on mode.
        dialog_enter_cancel.dismiss();
    }

    /**
     * 分享
     *
     * @param view
     */
    public void handler_share(View view) {
        ChangeActivityFunc.enter_activity_slide(mContext, ShareActivity.class);
    }

    public void handler_enter(View view) {
        // Closes the dialog first, then acts on whichever mode the last confirm button set.
        dialog_enter_cancel.dismiss();
        if (this.mode.equals("exit")) {
            // The stored token and user id are read before the empty Userdata overwrites them, so
            // the logout request still names this user.
            Userdata userData = this.getUserDataForSharedPreferences(mContext);
//            logout
            new Thread(new LogoutThread(userData.getDeviceToken(), userData.getUserid())).start();
//        清空用户信息
            Userdata user = new Userdata();
            // Storing a fresh Userdata replaces the saved login fields.
            this.setUserDataToSharedPreferences(mContext, user);
            User.isLogin = false;

//        断开MQTT连接
            Intent i = new Intent();
            i.setAction("com.zendetra.mqttclose");
            mContext.sendBroadcast(i);

//          退出所有界面
            ChangeActivityFunc.exit_all_activity();
//          跳转到登录页面
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityLogin.class);
            // Also closes this screen after the login screen has been started.
            finish();
        }

        if (this.mode.equals("clean")) {
            CommonInfo.clean(mContext);
        }

        if (this.mode.equals("update")) {
            // Resets the reply count so the dictionary and organisation handlers start afresh.
            flag = false;
            getBaseDataVersionCode();
        }
    }


    /**
     * 获取基础数据版本号
     */
    private void getBaseDataVersionCode() {
        // The handler reads an integer "version" from the result JSON. Code 300 replies carry a
        // text in "msg" that is shown as a toast.
        startNetworkRequest("0000008", new HashMap<String, Object>(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        try {
                            JSONObject result = new JSONObject(bundle.getString("result"));
                            int serverBaseDataVersionCode = result.getInt("version");
                            // A missing local value counts as 0, so any positive server version
                            // triggers a download when no version has been saved yet.
                            int localBaseDataVersionCode = SharedPreferenceUtils.getInteger(mContext, "data", "baseDataVersionCode", 0);

                            // Example: local 3 and server 5 starts the download and later stores
                            // 5, while local 5 and server 5 only shows the up-to-date toast. A
                            // malformed reply falls into the JSONException catch and is only
                            // logged.
                            if (localBaseDataVersionCode < serverBaseDataVersionCode) {
                                new Thread(new GetBaseDataRunnable(serverBaseDataVersionCode)).start();
                            } else {
                                toast("已经是最新基础数据");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        String errMsg = bundle.getString("msg");
                        toast(errMsg);
                        break;
                }
            }
        });
    }

    /**
     * 获取基础数据
     *
     */
    public class GetBaseDataRunnable implements Runnable {

        /**
         * Server version from the check. It is saved only after the data itself is saved, so a
         * failed download keeps the old number and the next update tries again.
         */
        private int versionCode;

        public GetBaseDataRunnable(int versionCode) {
            this.versionCode = versionCode;
        }

        @Override
        public void run() {
            // Prepares a Looper on this worker thread so the Handler created below is bound to it.
            // Looper.loop then blocks until that handler quits the loop.
            Looper.prepare();
            LoadDialog.show(mContext);
            HashMap<String, Object> map = new HashMap<String, Object>();
            startNetworkRequest("0000009", map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    switch (msg.what) {
                        case 200:
                            BaseDataBean baseDataBean = (BaseDataBean) stringToJsonObject(bundle.getString("result"), new TypeToken<BaseDataBean>() {
                            }.getType());
                            BaseDataUtils.saveBaseDataToSP(mContext, baseDataBean);
                            // Saved only after the data on success, so a 300 reply leaves the
                            // local version unchanged.
                            SharedPreferenceUtils.saveInteger(mContext, "data", "baseDataVersionCode", versionCode);
                            LoadDialog.dismiss();
                            break;
                        case 300:
                            LoadDialog.dismiss();
                            String errMsg = bundle.getString("msg");
                            toast(errMsg);
                            break;
                    }
                    // Quitting after any reply code ends Looper.loop and lets the thread finish.
                    Looper.myLooper().quit();
                }
            });
            Looper.loop();
        }
    }

    /**
     * The request is built at construction, so it still carries the stored user, which is cleared
     * right after this starts.
     */
    class LogoutThread implements Runnable {
        /**
         * Request body built once in the constructor and reused by run.
         */
        private StringBuilder builder;

        public LogoutThread(String token, String userId) {
            Userdata user = new Userdata();
            user.setDeviceToken(token);
            user.setId(userId);
            builder = createRequestParameter("100005", user);
        }

        @Override
        public void run() {
            try {
                // The response is ignored and failures are only logged, so the local logout goes
                // ahead whatever the server says.
                HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * 收取基础数据
     */
    class CommonSortThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean baseDataBean = new FGTBaseDataBean();
                baseDataBean.setType("");
                // Request "0000001" with an empty type. The raw reply is passed to
                // commonsortHandler.
                StringBuilder builder = createRequestParameter("0000001", baseDataBean);
                String resultString = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                handlerCallback(commonsortHandler, resultString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 收取组织列表
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTOrgDataBean fgtOrgDataBean = new FGTOrgDataBean();
                // Request "200003" with an empty bean. The raw reply is passed to orgListHandler.
                StringBuilder builder = createRequestParameter("200003", fgtOrgDataBean);
                String resultString = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                handlerCallback(orgListHandler, resultString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void onHouseApplyEvent(View view){
        startActivity(new Intent(mContext, HouseClaimListActivity.class));
    }

    /**
     * 递归生成树
     *
     * @param orgList 节点列表
     * @param pid     根节点ID
     * @return 以根节点为顶点的树
     */
    private List<FGTOrgDataBean> recursion(List<FGTOrgDataBean> orgList, String pid) {
        // Collects the nodes whose pid equals the given id and fills each node's own list by
        // recursing on that node's id. Example: with A(id 1, pid 0), B(id 2, pid 1) and C(id 3,
        // pid 0), pid "0" gives [A, C], and A's list holds B. Each level scans the whole input,
        // and the node objects are changed in place rather than copied.
        List<FGTOrgDataBean> tree = new ArrayList<>();
        for (FGTOrgDataBean org : orgList) {
            String nodePid = org.getPid();
            String nodeId = org.getId();
            if (pid.equals(nodePid)) {
                tree.add(org);
                List<FGTOrgDataBean> item = recursion(orgList, nodeId);
                // getList must return a non-null list, since the children are appended to it.
                org.getList().addAll(item);
            }
        }
        return tree;
    }

    /**
     * 获取版本号
     * 返回当前程序版本名
     */
    private String getVersionName() {
        // Stays empty if the package lookup throws.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 修改用户信息
     * @param view
     */
    public void onChangeUserInfoEvent(View view) {
        startActivity(new Intent(mContext, ChangeUserInfoActivity.class));
    }

    /**
     * 历史版本
     * @param view
     */
    public void onHistoryVersionEvent(View view) {
        startActivity(new Intent(mContext, APPHistoryVersionListActivity.class));
    }

    /**
     * 操作手册
     * @param view
     */
    public void onCheckOperationEvent(View view) {
        startActivity(new Intent(mContext, APPOperationManual1ListActivity.class));
    }

}
