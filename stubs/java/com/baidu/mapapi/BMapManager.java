/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager: keeps the application context
 * the SDK was started with (SDKInitializer.initialize), which the app also uses as a context of
 * its own. If the SDK was not started, the first map view or location client created sets it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private static Context sContext;

    /** The application context given at initialisation, or null before it. */
    public static synchronized Context getContext() {
        return sContext;
    }

    static synchronized void init(Context context, boolean replace) {
        if (context == null || (sContext != null && !replace)) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /** Used by the SDK's views and clients: sets the context if none was given yet. */
    public static void initIfNeeded(Context context) {
        init(context, false);
    }
}
