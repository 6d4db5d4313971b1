/*
 * Stand-in for the Xiongmai FunSDK's com.lib.funsdk.support.models.FunDevStatus: whether a device
 * answers.
 */
package com.lib.funsdk.support.models;

public enum FunDevStatus {
    STATUS_UNKNOWN,
    STATUS_ONLINE,
    STATUS_OFFLINE
}
