package com.mobile.testDemo;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short sound from the app's resources, e.g. the shutter sound after a capture.
 */
public class AudioPlayUtil {

    /**
     * Plays the raw resource once and releases the player when it ends. A resource that is not a
     * playable sound is ignored.
     */
    public static void playAudioFile(Context context, int resId) {
        if (context == null) {
            return;
        }
        MediaPlayer player;
        try {
            player = MediaPlayer.create(context, resId);
        } catch (Exception e) {
            return;
        }
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
