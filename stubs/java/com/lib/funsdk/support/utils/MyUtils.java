/*
 * Stand-in for the Xiongmai FunSDK's com.lib.funsdk.support.utils.MyUtils: network helpers for
 * the WiFi quick config.
 */
package com.lib.funsdk.support.utils;

public class MyUtils {

    /**
     * Dotted text of an IPv4 address held as Android's DhcpInfo/WifiInfo hold it (first byte in
     * the low bits), e.g. 0x0101A8C0 gives "192.168.1.1".
     */
    public static String formatIpAddress(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "."
                + ((ip >>> 24) & 0xff);
    }

    /**
     * Kind of WiFi security from a ScanResult's capabilities: 0 open, 1 WPA/WPA2 (PSK or EAP),
     * 2 WEP.
     */
    public static int getEncrypPasswordType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        String caps = capabilities.toUpperCase();
        if (caps.contains("WPA") || caps.contains("RSN") || caps.contains("SAE")) {
            return 1;
        }
        if (caps.contains("WEP")) {
            return 2;
        }
        return 0;
    }
}
