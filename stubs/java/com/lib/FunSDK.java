/*
 * Stand-in for the Xiongmai FunSDK's native entry class com.lib.FunSDK: here only the local login
 * (user and password) the SDK uses for a device, kept per serial number for the life of the
 * process.
 */
package com.lib;

import java.util.HashMap;
import java.util.Map;

public class FunSDK {
    private static final Map<String, String[]> sLocalLogins = new HashMap<String, String[]>();

    /**
     * Sets the user and password used to log in to the device sn; returns 0, or -1 without sn.
     */
    public static synchronized int DevSetLocalPwd(String sn, String user, String password) {
        if (sn == null) {
            return -1;
        }
        sLocalLogins.put(sn, new String[] {user, password});
        return 0;
    }
}
