package com.zendetra.tzfgt.utils;

import android.content.Intent;

/**
 * Implemented by the activities embedded as tabs in TabActivity: the tab host receives activity
 * and permission results and hands them to the activity of the current tab.
 */
public interface OnTabActivityResultListener {

    void onTabActivityResult(int requestCode, int resultCode, Intent data);

    void onTabRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
