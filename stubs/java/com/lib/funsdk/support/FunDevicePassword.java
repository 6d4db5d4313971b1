/*
 * Stand-in for the Xiongmai FunSDK's com.lib.funsdk.support.FunDevicePassword: remembers the login
 * password of each device by serial number, for the life of the process.
 */
package com.lib.funsdk.support;

import java.util.HashMap;
import java.util.Map;

public class FunDevicePassword {
    private static final FunDevicePassword INSTANCE = new FunDevicePassword();

    private final Map<String, String> mPasswords = new HashMap<String, String>();

    private FunDevicePassword() {
    }

    public static FunDevicePassword getInstance() {
        return INSTANCE;
    }

    public synchronized void saveDevicePassword(String devSn, String password) {
        if (devSn != null) {
            mPasswords.put(devSn, password == null ? "" : password);
        }
    }
}
