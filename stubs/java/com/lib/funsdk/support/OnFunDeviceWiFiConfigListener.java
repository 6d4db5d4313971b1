/*
 * Stand-in for the Xiongmai FunSDK's com.lib.funsdk.support.OnFunDeviceWiFiConfigListener: the
 * result of a WiFi quick config, the device that joined the network, or null when none did.
 */
package com.lib.funsdk.support;

import com.lib.funsdk.support.models.FunDevice;

public interface OnFunDeviceWiFiConfigListener {
    void onDeviceWiFiConfigSetted(FunDevice funDevice);
}
