/*
 * Stand-in for the Xiongmai FunSDK's com.lib.sdk.struct.H264_DVR_FILE_DATA: one recording file on
 * a device, as listed by the device's file search (only passed around as an array here).
 */
package com.lib.sdk.struct;

public class H264_DVR_FILE_DATA {
}
