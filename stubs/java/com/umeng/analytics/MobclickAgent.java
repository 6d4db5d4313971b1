/*
 * Stand-in for UMeng's analytics agent com.umeng.analytics.MobclickAgent, which reports page
 * visits to UMeng's statistics service. No statistics are collected here: the calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
