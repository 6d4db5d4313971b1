/*
 * Stand-in for UMeng share's com.umeng.socialize.weixin.view.WXCallbackActivity, the activity
 * WeChat starts (as <app package>.wxapi.WXEntryActivity) to return the result of a share or
 * login. There is no WeChat share here, so it has no result to take and closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
