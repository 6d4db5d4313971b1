/*
 * Stand-in for the Xiongmai FunSDK's com.lib.funsdk.support.models.FunDevType: kinds of device.
 */
package com.lib.funsdk.support.models;

public enum FunDevType {
    /** An ordinary monitoring camera */
    EE_DEV_NORMAL_MONITOR
}
