/*
 * Stand-in for the Xiongmai FunSDK's com.lib.funsdk.support.utils.StringUtils.
 */
package com.lib.funsdk.support.utils;

public class StringUtils {

    /** True for null, "" and text of blanks only. */
    public static boolean isStringNULL(String s) {
        return s == null || s.trim().length() == 0;
    }
}
