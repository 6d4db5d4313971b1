/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager: keeps the application context
 * the SDK was started with (SDKInitializer.initialize), which the app also uses as a context of
 * its own. The SDK's map views and location clients also hand it their application context, so
 * it is set even when the SDK was not started first.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private static Context sContext;

    /** The application context given at initialisation, or null before it. */
    public static synchronized Context getContext() {
        return sContext;
    }

    /** Keeps the application context of context. */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }
}
