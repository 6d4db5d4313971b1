package com.zendetra.tzfgt.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zendetra.tzfgt.tools.DeviceUuidFactory;

/**
 * Facts about this device.
 */
public class DeviceUtils {

    /**
     * An id of this installation that stays the same across calls (32 hex characters). It is the
     * device token sent at log-in and the MQTT client id.
     */
    public static String getUniqueId(Context context) {
        return new DeviceUuidFactory(context).getDeviceUuid().toString().replace("-", "");
    }

    /**
     * The height in pixels of the navigation bar at the bottom of the screen: the real display
     * height less the height available to apps; 0 when there is none.
     */
    public static int getBottomStatusHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return Math.max(0, realMetrics.heightPixels - metrics.heightPixels);
    }
}
