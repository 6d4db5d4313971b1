/*
 * Builds the personal tab page. On every resume it shows the user's organisation, duty and name
 * from the stored user data, and it offers handlers that open the personal, settings, fire check,
 * apply, report and device pages with a slide transition. A back press needs a second press within
 * 2000 ms to pass through to the default handling. Tab activity results are ignored, and
 * permission results are forwarded to EasyPermissions.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.h5test.ActivityGuideDeviceListLan;
import com.zendetra.tzfgt.utils.OnTabActivityResultListener;

import pub.devrel.easypermissions.EasyPermissions;

public class MainPersonalActivity extends BaseActivity implements OnTabActivityResultListener {

    MainPersonalActivity mContext = this;

    private TextView tv_duty, tv_name;
    private ImageView iv_head;

    private ImageLoader mImageLoader;

    /**
     * Starting at 0 means the first back press is always more than 2000 ms after it, so that press
     * only shows the hint.
     */
    private long firstBackPressedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_personal);
        BaseApplication.getInstance().addActivity(this);

        tv_duty = (TextView) findViewById(R.id.tv_duty);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        initTitle("我");
    }

    @Override
    protected void onResume() {
        // init runs on every resume, so changes to the stored user data appear when the user
        // returns to this tab.
        init();
        super.onResume();
    }

    private void init() {
        mImageLoader = new ImageLoader(mContext);
        Userdata userdata = User.getUserDataForSharedPreferences(mContext);
        if (userdata != null) {
            // The organisation and duty are joined with a space. For example, org "A" with duty
            // "B" shows "A B", duty alone shows " B" with a leading space, and neither shows an
            // empty text.
            String userDuty = "";
            if (StringUtils.isNotBlank(userdata.getOrgName())) {
                userDuty = userdata.getOrgName();
            }
            if (StringUtils.isNotBlank(userdata.getDuty())) {
                userDuty = userDuty + " " + userdata.getDuty();
            }
            tv_duty.setText(userDuty);
            // A blank name leaves whatever text the view already shows.
            if (StringUtils.isNotBlank(userdata.getName()))
                tv_name.setText(userdata.getName());
        }
    }

    /** 个人信息页 */
    public void handler_personalinfo(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPersonal.class);
    }

    /** 设置页面 */
    public void handler_setting(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivitySetting.class);
    }

    /** 防火检查 */
    public void handler_firecheck(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPersonalFireInspectionList.class);
    }

    /** 申请列表 */
    public void handler_apply(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPersonalApplyList.class);
    }

    /** 上报列表 */
    public void handler_report(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPersonalReportList.class);
    }

    /** 设备管理 */
    public void handler_device_lan(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityGuideDeviceListLan.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondBackPressedTime = System.currentTimeMillis();
            // For example, a press at time t followed by one at t+1500 passes through. A second
            // press at t+2500 only shows the hint again and restarts the 2000 ms window from that
            // press.
            if ((secondBackPressedTime - firstBackPressedTime) > 2000) {
                toast("再按一次退出！");
                firstBackPressedTime = secondBackPressedTime;
            } else {
                // The return value of the default handling is ignored here, because the branch
                // below always reports the key as consumed.
                super.onKeyDown(keyCode, event);// 结束程序退出app
            }
            // The back key is reported as handled in both branches.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onTabRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes this activity as the receiver, so EasyPermissions can deliver the grant or denial
        // callbacks to it.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
