/*
 * Stand-in for the Xiongmai FunSDK's com.lib.funsdk.support.FunSupport, the SDK's front object
 * that talks to cameras over the network and the vendor's cloud and reports to listeners. There
 * is no camera or cloud to reach here, so it answers as for devices that cannot be reached,
 * through the same listener calls, always on the main thread and never from inside the request:
 * a status request reports the device STATUS_OFFLINE, a login fails and a config change fails
 * with FunError.EE_DEV_NOT_ONLINE, and a WiFi quick config ends with no device having joined
 * (onDeviceWiFiConfigSetted(null)) once its wait is over.
 */
package com.lib.funsdk.support;

import android.os.Handler;
import android.os.Looper;

import com.lib.funsdk.support.config.ModifyPassword;
import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevType;
import com.lib.funsdk.support.models.FunDevice;

import java.util.ArrayList;
import java.util.List;

public class FunSupport {
    /** How long a WiFi quick config waits for a device when no wait is given, in ms */
    public static final long WIFI_CONFIG_DEFAULT_WAIT_MS = 30000;

    private static FunSupport sInstance;

    private final List<OnFunDeviceListener> mDeviceListeners = new ArrayList<OnFunDeviceListener>();
    private final List<OnFunDeviceOptListener> mOptListeners = new ArrayList<OnFunDeviceOptListener>();
    private final List<OnFunDeviceWiFiConfigListener> mWiFiConfigListeners = new ArrayList<OnFunDeviceWiFiConfigListener>();
    private Runnable mWiFiConfigEnd;
    private Handler mWiFiConfigHandler;

    private FunSupport() {
    }

    public static synchronized FunSupport getInstance() {
        if (sInstance == null) {
            sInstance = new FunSupport();
        }
        return sInstance;
    }

    public synchronized void registerOnFunDeviceListener(OnFunDeviceListener l) {
        if (l != null && !mDeviceListeners.contains(l)) {
            mDeviceListeners.add(l);
        }
    }

    public synchronized void removeOnFunDeviceListener(OnFunDeviceListener l) {
        mDeviceListeners.remove(l);
    }

    public synchronized void registerOnFunDeviceOptListener(OnFunDeviceOptListener l) {
        if (l != null && !mOptListeners.contains(l)) {
            mOptListeners.add(l);
        }
    }

    public synchronized void removeOnFunDeviceOptListener(OnFunDeviceOptListener l) {
        mOptListeners.remove(l);
    }

    public synchronized void registerOnFunDeviceWiFiConfigListener(OnFunDeviceWiFiConfigListener l) {
        if (l != null && !mWiFiConfigListeners.contains(l)) {
            mWiFiConfigListeners.add(l);
        }
    }

    public synchronized void removeOnFunDeviceWiFiConfigListener(OnFunDeviceWiFiConfigListener l) {
        mWiFiConfigListeners.remove(l);
    }

    /**
     * Asks whether the device sn is online; the device listeners get its status.
     */
    public void requestDeviceStatus(FunDevType type, String sn) {
        final FunDevice device = new FunDevice(type, sn);
        main().post(new Runnable() {
            @Override
            public void run() {
                device.devStatus = FunDevStatus.STATUS_OFFLINE;
                for (OnFunDeviceListener l : deviceListeners()) {
                    l.onDeviceStatusChanged(device);
                }
            }
        });
    }

    /**
     * Logs in to the device with its loginName/loginPsw; the option listeners get the result.
     */
    public void requestDeviceLoginByDefault(final FunDevice device) {
        main().post(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    device.devStatus = FunDevStatus.STATUS_OFFLINE;
                }
                for (OnFunDeviceOptListener l : optListeners()) {
                    l.onDeviceLoginFailed(device, device == null ? FunError.EE_PARAMETER : FunError.EE_DEV_NOT_ONLINE);
                }
            }
        });
    }

    /**
     * Sends the password change to the device; the option listeners get the result under the
     * config name "ModifyPassword".
     */
    public void requestDeviceSetConfig(final FunDevice device, final ModifyPassword config) {
        main().post(new Runnable() {
            @Override
            public void run() {
                int err = device == null || config == null ? FunError.EE_PARAMETER : FunError.EE_DEV_NOT_ONLINE;
                for (OnFunDeviceOptListener l : optListeners()) {
                    l.onDeviceSetConfigFailed(device, ModifyPassword.CONFIG_NAME, err);
                }
            }
        });
    }

    /**
     * Offers the WiFi settings (ssid, "S:..P:..T:.." data, the phone's network info) to a device
     * in configuration mode and waits waitMs (the default when 0 or less) for it to join the
     * network; the WiFi config listeners then get the device, or null. No device can join here,
     * so they get null when the wait is over. A new call replaces a running one.
     */
    public void startWiFiQuickConfig(String ssid, String data, String info, String gateway,
                                     int authType, int encType, String mac, int waitMs) {
        synchronized (this) {
            if (mWiFiConfigEnd != null) {
                mWiFiConfigHandler.removeCallbacks(mWiFiConfigEnd);
            }
            mWiFiConfigEnd = new Runnable() {
                @Override
                public void run() {
                    synchronized (FunSupport.this) {
                        mWiFiConfigEnd = null;
                    }
                    for (OnFunDeviceWiFiConfigListener l : wiFiConfigListeners()) {
                        l.onDeviceWiFiConfigSetted(null);
                    }
                }
            };
            mWiFiConfigHandler = main();
            mWiFiConfigHandler.postDelayed(mWiFiConfigEnd, waitMs > 0 ? waitMs : WIFI_CONFIG_DEFAULT_WAIT_MS);
        }
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private synchronized List<OnFunDeviceListener> deviceListeners() {
        return new ArrayList<OnFunDeviceListener>(mDeviceListeners);
    }

    private synchronized List<OnFunDeviceOptListener> optListeners() {
        return new ArrayList<OnFunDeviceOptListener>(mOptListeners);
    }

    private synchronized List<OnFunDeviceWiFiConfigListener> wiFiConfigListeners() {
        return new ArrayList<OnFunDeviceWiFiConfigListener>(mWiFiConfigListeners);
    }
}
