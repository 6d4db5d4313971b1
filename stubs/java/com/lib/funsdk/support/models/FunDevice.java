/*
 * Stand-in for the Xiongmai FunSDK's com.lib.funsdk.support.models.FunDevice: a camera known by
 * its serial number, with its status and login.
 */
package com.lib.funsdk.support.models;

public class FunDevice {
    /** Serial number of the device */
    public String devSn;
    /** Address the device is known by (its serial number here, as the app matches it) */
    public String devMac;
    public FunDevType devType = FunDevType.EE_DEV_NORMAL_MONITOR;
    public FunDevStatus devStatus = FunDevStatus.STATUS_UNKNOWN;
    public String loginName = "admin";
    public String loginPsw = "";

    public FunDevice(FunDevType type, String sn) {
        devType = type;
        devSn = sn;
        devMac = sn;
    }

    public String getDevSn() {
        return devSn;
    }
}
