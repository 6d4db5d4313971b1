/*
 * Stand-in for the Hikvision mobile SDK's com.mobile.mediaplayer.MediaPlayerMessageCallback: how a
 * MediaPlayer reports its messages (MediaPlayer.MSG_PLAY_STARTED when a stream starts, and the
 * stream engine's own message numbers passed on).
 */
package com.mobile.mediaplayer;

public interface MediaPlayerMessageCallback {
    void onMessageCallback(int message, int param1, int param2);
}
