/*
 * Stand-in for the Hikvision mobile SDK's com.mobile.exception.PNetSDKException: the checked exception of
 * the platform network SDK (an error of the platform / RTSP connection), carrying a message and an error code. Callers catch the four SDK exceptions in either
 * order, so each extends Exception directly.
 */
package com.mobile.exception;

public class PNetSDKException extends Exception {
    private final int mErrorCode;

    public PNetSDKException(String message, int errorCode) {
        super(message + " (error " + errorCode + ")");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
