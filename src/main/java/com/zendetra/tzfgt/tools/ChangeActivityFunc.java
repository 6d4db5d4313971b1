package com.zendetra.tzfgt.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zendetra.tzfgt.ui.application.BaseApplication;

/**
 * Opens and closes screens with a sideways slide.
 */
public class ChangeActivityFunc {

    /**
     * Opens the screen; the new one slides in from the right.
     */
    public static void enter_activity_slide(Activity activity, Class<?> cls) {
        enter_activity_slide(activity, cls, null);
    }

    /**
     * Opens the screen with the bundle as its extras.
     */
    public static void enter_activity_slide(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Opens the screen for a result with the bundle as its extras.
     */
    public static void enter_activity_slide_result(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Closes the screen, sliding it out.
     */
    public static void exit_activity_slide(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Closes every open screen of the app.
     */
    public static void exit_all_activity() {
        BaseApplication.getInstance().finishAllActivity();
    }
}
