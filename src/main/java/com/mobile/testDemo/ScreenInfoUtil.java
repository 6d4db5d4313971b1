package com.mobile.testDemo;

import android.content.Context;

/**
 * Screen size, for sizing the video views.
 */
public class ScreenInfoUtil {

    /**
     * Width of the screen in pixels.
     */
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
