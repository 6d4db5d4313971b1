/*
 * Stand-in for the intsig ID-card scan SDK's com.intsig.idcardscan.sdk.ISCardScanActivity, the
 * camera screen that reads a Chinese ID card with the vendor's OCR engine after checking the
 * app key (EXTRA_KEY_APP_KEY) with the vendor's licence server. Here it checks the key first, as
 * that server would: a missing key or a placeholder ("YOUR_...") is refused. Either way there is
 * neither an OCR engine nor a camera to read a card with, so it closes at once with
 * RESULT_CANCELED and no data (no EXTRA_KEY_RESULT, no image paths), after a toast saying why;
 * the callers then leave the form for the user to type.
 */
package com.intsig.idcardscan.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class ISCardScanActivity extends Activity {
    public static final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
    public static final String EXTRA_KEY_COLOR_MATCH = "EXTRA_KEY_COLOR_MATCH";
    public static final String EXTRA_KEY_COLOR_NORMAL = "EXTRA_KEY_COLOR_NORMAL";
    public static final String EXTRA_KEY_TIPS = "EXTRA_KEY_TIPS";
    public static final String EXTRA_KEY_IMAGE_FOLDER = "EXTRA_KEY_IMAGE_FOLDER";
    public static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";
    public static final String EXTRA_KEY_RESULT_IMAGE = "EXTRA_KEY_RESULT_IMAGE";
    public static final String EXTRA_KEY_RESULT_AVATAR = "EXTRA_KEY_RESULT_AVATAR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appKey = getIntent().getStringExtra(EXTRA_KEY_APP_KEY);
        if (!isLicensed(appKey)) {
            Toast.makeText(this, "身份证识别授权失败，请手动输入", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "身份证识别不可用，请手动输入", Toast.LENGTH_LONG).show();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /** A key is refused when it is missing, blank or a "YOUR_..." placeholder. */
    private static boolean isLicensed(String appKey) {
        return appKey != null && appKey.trim().length() > 0 && !appKey.trim().startsWith("YOUR_");
    }
}
