/*
 * Stand-in for the Hikvision mobile SDK's com.mobile.mediaplayer.MediaPlayerFactory: makes the
 * player for a stream or file address.
 */
package com.mobile.mediaplayer;

import android.net.Uri;

import com.mobile.exception.MediaPlayerException;

public class MediaPlayerFactory {

    public static MediaPlayer createMediaPlayer(Uri uri) throws MediaPlayerException {
        if (uri == null) {
            throw new MediaPlayerException("createMediaPlayer() uri is null", MediaPlayer.ERR_PARAMETER);
        }
        return new MediaPlayer(uri);
    }
}
