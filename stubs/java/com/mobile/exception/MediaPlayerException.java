/*
 * Stand-in for the Hikvision mobile SDK's com.mobile.exception.MediaPlayerException: the checked exception of
 * the media player (bad argument or a call the player's state does not allow), carrying a message and an error code. Callers catch the four SDK exceptions in either
 * order, so each extends Exception directly.
 */
package com.mobile.exception;

public class MediaPlayerException extends Exception {
    private final int mErrorCode;

    public MediaPlayerException(String message, int errorCode) {
        super(message + " (error " + errorCode + ")");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
