/*
 * Stand-in for the Hikvision mobile SDK's com.mobile.exception.PlayerException: the checked exception of
 * the player's decoding/rendering engine (no stream to decode or render), carrying a message and an error code. Callers catch the four SDK exceptions in either
 * order, so each extends Exception directly.
 */
package com.mobile.exception;

public class PlayerException extends Exception {
    private final int mErrorCode;

    public PlayerException(String message, int errorCode) {
        super(message + " (error " + errorCode + ")");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
