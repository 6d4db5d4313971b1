/*
 * Stand-in for the Xiongmai FunSDK's com.lib.funsdk.support.utils.DeviceWifiManager: looks up the
 * phone's WiFi scan results.
 */
package com.lib.funsdk.support.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class DeviceWifiManager {
    private static DeviceWifiManager sInstance;

    private final WifiManager mWifiManager;

    private DeviceWifiManager(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized DeviceWifiManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceWifiManager(context);
        }
        return sInstance;
    }

    /**
     * The latest scan result of the network named ssid (quotes ignored), or null when it was not
     * seen or scan results cannot be read.
     */
    public ScanResult getCurScanResult(String ssid) {
        if (ssid == null || mWifiManager == null) {
            return null;
        }
        String name = ssid.replace("\"", "");
        List<ScanResult> results;
        try {
            results = mWifiManager.getScanResults();
        } catch (SecurityException e) {
            return null;
        }
        if (results == null) {
            return null;
        }
        for (ScanResult result : results) {
            if (result != null && name.equals(result.SSID)) {
                return result;
            }
        }
        return null;
    }
}
