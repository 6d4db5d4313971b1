/*
 * Stand-in for the Hikvision mobile SDK's com.mobile.netSDK.DataAndMessageCallback: what a
 * NetSDKEngine reports to its user, the stream data (type 1 stream head, 2 stream data) and the
 * engine's messages.
 */
package com.mobile.netSDK;

public interface DataAndMessageCallback {
    void onDataCallback(int dataType, byte[] data, int dataLength);

    void onMessageCallback(int messageNo, int dataType, byte[] data);
}
