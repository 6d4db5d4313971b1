/*
 * Stand-in for AndroidPicker's ConvertUtils: only the dp-to-pixel conversion the app calls.
 */
package cn.qqtheme.framework.util;

import android.content.Context;

public class ConvertUtils {

    /**
     * Pixels for a size in dp on this context's screen, rounded.
     */
    public static int toPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
