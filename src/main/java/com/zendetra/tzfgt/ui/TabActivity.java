/*
 * Hosts five tabs, each an embedded activity run by a LocalActivityManager inside a TabHost.
 * onCreate creates the manager, builds the tabs and asks for runtime permissions, and onPause and
 * onResume pass the host's lifecycle on to the embedded activities. The selected tab's label uses
 * the enable colour and the rest the disable colour. Activity and permission results come to this
 * host and go on to the unit or shop tab's activity when that tab is current, else to the main
 * tab's. A second back press within two seconds exits the app.
 */
package com.zendetra.tzfgt.ui;

import android.Manifest;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.OnTabActivityResultListener;
import com.zendetra.tzfgt.utils.TextUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class TabActivity extends BaseActivity {
    private TabHost mTabHost;
    private LocalActivityManager localActivityManager;
    public static final String TAB_MAIN = "TAB_MAIN";
    public static final String TAB_PERSONAL = "TAB_PERSONAL";
    public static final String TAB_DEVICES = "TAB_DEVICES";
    public static final String TAB_PHONE_BOOK = "TAB_PHONE_BOOK";
    public static final String TAB_UNIT_MAIN = "TAB_UNIT_MAIN";
    public static final String TAB_SHOP_MAIN = "TAB_SHOP_MAIN";
    /**
     * Runtime permissions checked as a set; if any one is missing, the whole set is requested with
     * code 99.
     */
    String[] perssioms = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE
    };
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long firstBackPressedTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        BaseApplication.getInstance().addActivity(this);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // dispatchCreate runs before init because tabs with Intent content start their activities
        // through this manager.
        localActivityManager = new LocalActivityManager(this, false);
        localActivityManager.dispatchCreate(savedInstanceState);
        init();//初始化Tab
        requestPermission();
    }

    private void requestPermission() {
        if (!EasyPermissions.hasPermissions(this, perssioms)) {

            EasyPermissions.requestPermissions(this, "请授权以下权限以便更好使用应用功能", 99, perssioms);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing isFinishing() lets the embedded activities know whether the host is being
        // finished or only paused.
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    private void init() {
        // setup must get the manager before any tab with Intent content is added.
        mTabHost.setup(localActivityManager);
        Intent mainActivity = new Intent(this, ActivityMain.class);
        Intent personalActivity = new Intent(this, MainPersonalActivity.class);
        Intent devicesActivity = new Intent(this, DevicesActivity.class);
        Intent unitMainActivity = new Intent(this, UnitMainActivity.class);
        Intent shopMainActivity = new Intent(this, ShopMainActivity.class);

        // Tab order here fixes the widget child indexes: main is 0, unit 1, shop 2, devices 3,
        // personal 4.
        this.mTabHost.addTab(mTabHost.newTabSpec(TAB_MAIN).setIndicator(getMenuItem("首页", R.drawable.tab_main)).setContent(mainActivity));
        this.mTabHost.addTab(mTabHost.newTabSpec(TAB_UNIT_MAIN).setIndicator(getMenuItem("企业", R.drawable.tab_unit_main)).setContent(unitMainActivity));
        this.mTabHost.addTab(mTabHost.newTabSpec(TAB_SHOP_MAIN).setIndicator(getMenuItem("店铺", R.drawable.tab_shop_selector)).setContent(shopMainActivity));
        this.mTabHost.addTab(mTabHost.newTabSpec(TAB_DEVICES).setIndicator(getMenuItem("物联", R.drawable.tab_devices)).setContent(devicesActivity));
        this.mTabHost.addTab(mTabHost.newTabSpec(TAB_PERSONAL).setIndicator(getMenuItem("个人中心", R.drawable.tab_personal)).setContent(personalActivity));

        this.mTabHost.setCurrentTabByTag(TAB_MAIN);
        ((TextView) this.mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_title)).setTextColor(getResources().getColor(R.color.enable));
        this.mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mTabHost.setCurrentTabByTag(tabId);
                updateTabHost(mTabHost);
            }
        });
    }

    /**
     * Called on each tab change: every label is reset to the disable colour, then the current
     * tab's label gets the enable colour.
     */
    private void updateTabHost(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_title);
            tv.setTextColor(this.getResources().getColor(R.color.disable));
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(this.getResources().getColor(R.color.enable));
            }
        }
    }

    /**
     * Builds one tab indicator from tab_item with the given label and icon; labels start in the
     * disable colour until init or updateTabHost marks one selected.
     */
    public View getMenuItem(String itemName, int id) {
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        ImageView img = (ImageView) rl.findViewById(R.id.icon);
        TextView tab_title = (TextView) rl.findViewById(R.id.tab_title);
        tab_title.setText(itemName);
        tab_title.setTextColor(this.getResources().getColor(R.color.disable));
        img.setImageResource(id);
        return rl;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with firstBackPressedTime 0, a press at 10000 ms is more than 2000 ms later, so
        // the toast shows and 10000 is stored; a press at 11500 is 1500 ms later and exits, while
        // one at 12500 would show the toast again.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            long secondBackPressedTime = System.currentTimeMillis();
            if(secondBackPressedTime - firstBackPressedTime > 2000){
                Toast.makeText(TabActivity.this, "再按一次退出！", Toast.LENGTH_LONG).show();
                firstBackPressedTime = secondBackPressedTime;
            }else{
                BaseApplication.getInstance().exitApp();
            }
            return true;
        }
        // Only the back key is consumed here; other keys get default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the unit and shop tabs are matched; devices, personal and main all route to the
        // main tab's activity. The cast requires each routed activity to implement
        // OnTabActivityResultListener.
        String currentTabTag = mTabHost.getCurrentTabTag();
        OnTabActivityResultListener activity;
        if (TextUtils.equals(TAB_UNIT_MAIN, currentTabTag)) {
            activity = (OnTabActivityResultListener) localActivityManager.getActivity(TAB_UNIT_MAIN);
        } else if (TextUtils.equals(TAB_SHOP_MAIN, currentTabTag)) {
            activity = (OnTabActivityResultListener) localActivityManager.getActivity(TAB_SHOP_MAIN);
        } else {
            activity = (OnTabActivityResultListener) localActivityManager.getActivity(TAB_MAIN);
        }

        activity.onTabActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Same routing as onActivityResult, with a null check before the embedded activity is
        // used.
        String currentTabTag = mTabHost.getCurrentTabTag();
        Activity activity = null;
        if (TextUtils.equals(TAB_UNIT_MAIN, currentTabTag)) {
            activity = localActivityManager.getActivity(TAB_UNIT_MAIN);
        } else if (TextUtils.equals(TAB_SHOP_MAIN, currentTabTag)) {
            activity = localActivityManager.getActivity(TAB_SHOP_MAIN);
        } else {
            activity = localActivityManager.getActivity(TAB_MAIN);
        }

        if (activity != null) {
            ((OnTabActivityResultListener) activity).onTabRequestPermissionsResult(requestCode, permissions, grantResults);

            // Activity.onRequestPermissionsResult exists only from API 23, so the direct call is
            // made just there; the listener call above runs on every version.
            if (Build.VERSION.SDK_INT >= 23) { // 23 Android 6.0
                activity.onRequestPermissionsResult(
                        requestCode, // 请求码
                        permissions, // 请求的权限组
                        grantResults); // 授权结果
            }
        }
    }
}
