/*
 * Stand-in for the Xiongmai FunSDK's com.lib.funsdk.support.FunError: the SDK's error codes and
 * their text for the user.
 */
package com.lib.funsdk.support;

public class FunError {
    /** The device did not answer (not on the network, or switched off) */
    public static final int EE_DEV_NOT_ONLINE = -10005;
    /** A connection to the device could not be made in time */
    public static final int EE_DEV_CONNECT_TIMEOUT = -10006;
    /** No device joined the network during a WiFi quick config */
    public static final int EE_DEV_WIFI_CONFIG_TIMEOUT = -10007;
    /** A bad argument */
    public static final int EE_PARAMETER = -10008;

    public static String getErrorStr(Integer errCode) {
        if (errCode == null) {
            return "未知错误";
        }
        switch (errCode) {
            case EE_DEV_NOT_ONLINE:
                return "设备不在线";
            case EE_DEV_CONNECT_TIMEOUT:
                return "连接设备超时";
            case EE_DEV_WIFI_CONFIG_TIMEOUT:
                return "WiFi配置超时，未发现设备";
            case EE_PARAMETER:
                return "参数错误";
            default:
                return "未知错误(" + errCode + ")";
        }
    }
}
