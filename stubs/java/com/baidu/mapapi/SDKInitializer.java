/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer: starts the SDK with the
 * application context (kept by BMapManager). There is no map engine to load here.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        BMapManager.init(context);
    }
}
