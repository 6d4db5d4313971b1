/*
 * Wraps Android SharedPreferences so that each read or write names the preferences file, key and
 * value in one static call. Every call opens the file in private mode through getPreferences, and
 * a read returns the given default when the key is absent.
 */
package com.zendetra.tzfgt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in a named private preferences file.
 */
public class SharedPreferenceUtils {

    private static SharedPreferences getPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return getPreferences(context, fileName).getString(key, defValue);
    }

    public static void saveString(Context context, String fileName, String key, String value) {
        // commit writes the change to disk before returning, so the next read sees it, at the cost
        // of blocking the calling thread.
        getPreferences(context, fileName).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return getPreferences(context, fileName).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String fileName, String key, boolean value) {
        getPreferences(context, fileName).edit().putBoolean(key, value).commit();
    }

    public static int getInteger(Context context, String fileName, String key, int defValue) {
        // If a value of another type is stored under the key, getInt throws ClassCastException
        // instead of returning the default.
        return getPreferences(context, fileName).getInt(key, defValue);
    }

    public static void saveInteger(Context context, String fileName, String key, int value) {
        getPreferences(context, fileName).edit().putInt(key, value).commit();
    }
}
