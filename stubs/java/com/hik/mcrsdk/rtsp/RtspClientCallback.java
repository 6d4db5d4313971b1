/*
 * Stand-in for the Hikvision MCR SDK's com.hik.mcrsdk.rtsp.RtspClientCallback: how an RTSP engine
 * hands its user the received stream and its messages (e.g. 256 playback finished, 258 connection
 * exception).
 */
package com.hik.mcrsdk.rtsp;

public interface RtspClientCallback {
    void onDataCallBack(int iRtspHandle, int iDataType, byte[] pData, int pData_offset,
                        int iDataSize, int iIsKeyFram, int iTimeStamp);

    void onMessageCallBack(int iRtspHandle, int iMsgType, int iParaType, int iPara1, int iPara2);
}
