/*
 * Stand-in for the Hikvision mobile SDK's com.mobile.netSDK.NetSDKEngine: a stream source for a
 * player, live view or playback of a recording by time, with recording of the received stream to
 * a file. The in-tree PNetSDKEngine implements it over the RTSP client.
 */
package com.mobile.netSDK;

import android.net.Uri;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.PNetSDKException;

public interface NetSDKEngine {
    void setDataAndMessageListener(DataAndMessageCallback listener);

    void liveStart(Uri uri) throws PNetSDKException, DNetSDKException;

    void liveStop();

    boolean startRecord(String path, String fileName);

    void stopRecord();

    void playbackStart(Uri uri) throws PNetSDKException, DNetSDKException;

    void playbackStop();

    void playbackResume() throws PNetSDKException, DNetSDKException;

    void playbackPause() throws PNetSDKException, DNetSDKException;

    void playbackFast() throws PNetSDKException, DNetSDKException;

    void playbackSlow() throws PNetSDKException, DNetSDKException;

    void playbackLocate(long ms) throws PNetSDKException, DNetSDKException;

    void playbackLocate(long ms, Uri uri) throws PNetSDKException, DNetSDKException;

    int getPlaybackPosition() throws PNetSDKException, DNetSDKException;
}
