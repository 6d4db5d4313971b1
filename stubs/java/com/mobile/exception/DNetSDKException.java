/*
 * Stand-in for the Hikvision mobile SDK's com.mobile.exception.DNetSDKException: the checked exception of
 * the device network SDK (an error talking to a device directly), carrying a message and an error code. Callers catch the four SDK exceptions in either
 * order, so each extends Exception directly.
 */
package com.mobile.exception;

public class DNetSDKException extends Exception {
    private final int mErrorCode;

    public DNetSDKException(String message, int errorCode) {
        super(message + " (error " + errorCode + ")");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
