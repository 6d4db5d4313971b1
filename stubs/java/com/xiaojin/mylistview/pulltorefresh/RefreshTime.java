/*
 * Stand-in for the xiaojin "mylistview" demo library's RefreshTime: keeps the text of the last
 * refresh time in the app's SharedPreferences so every list shows it in its header.
 */
package com.xiaojin.mylistview.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;

public class RefreshTime {

    private static final String PREFERENCES_NAME = "pull_to_refresh_time";
    private static final String KEY_REFRESH_TIME = "refresh_time";

    /**
     * The time saved by the last setRefreshTime, or "" when none was saved.
     */
    public static String getRefreshTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_REFRESH_TIME, "");
    }

    public static void setRefreshTime(Context context, String newPullRefreshTime) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_REFRESH_TIME, newPullRefreshTime).apply();
    }
}
