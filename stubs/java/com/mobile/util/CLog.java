/*
 * Stand-in for the Hikvision mobile SDK's com.mobile.util.CLog: the SDK's log helper, which
 * writes to Android's log.
 */
package com.mobile.util;

import android.util.Log;

public class CLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
