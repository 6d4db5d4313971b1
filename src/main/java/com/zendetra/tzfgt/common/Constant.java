package com.zendetra.tzfgt.common;

import android.content.Context;
import android.os.Environment;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.io.File;

/**
 * App-wide constants: the back-end address (chosen in FWQHActivity and kept in the "Post_url"
 * preferences under "IpAddress"), the folders for pictures and the request signing key.
 */
public class Constant {

    /** The three back-end addresses offered by FWQHActivity (host:port). */
    public static final String HTTP_POST_IP_DEFAULT = "127.0.0.1:18080";
    public static final String HTTP_POST_IP_DEFAULT_1 = "127.0.0.1:18081";
    public static final String HTTP_POST_IP_DEFAULT_2 = "localhost:18080";

    /** The MQTT broker that pushes device alarms (MqttService), unless a setting names another. */
    public static final String MQTT_SERVER_URI_DEFAULT = "tcp://127.0.0.1:61613";

    /** Path of the service every request is posted to (and uploads go to). */
    private static final String HTTP_POST_PATH = "api/service";

    /**
     * Folder for pictures taken or converted before upload; ends with a separator so callers can
     * append a file name.
     */
    public static final String SDCARD_BASE_PATH = basePath();

    /** The single temporary picture file that is re-encoded before an upload. */
    public static final String SDCARD_PIC_PATH_TEMP = SDCARD_BASE_PATH + "temp.jpg";

    private static String basePath() {
        // The app's own folder on external storage needs no storage permission; the shared
        // storage root is used only when there is no application yet.
        File dir = null;
        Context context = BaseApplication.getInstance();
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir.getPath() + File.separator + "tzfgt" + File.separator;
    }

    /**
     * The host:port saved by FWQHActivity, or HTTP_POST_IP_DEFAULT when none was saved.
     */
    public static String getHTTP_POST_IP() {
        return SharedPreferenceUtils.getString(BaseApplication.getInstance(), "Post_url", "IpAddress", HTTP_POST_IP_DEFAULT);
    }

    /**
     * The broker address kept in the "Mqtt_url" preferences under "ServerUri", or
     * MQTT_SERVER_URI_DEFAULT when none was saved.
     */
    public static String getMQTT_SERVER_URI() {
        return SharedPreferenceUtils.getString(BaseApplication.getInstance(), "Mqtt_url", "ServerUri", MQTT_SERVER_URI_DEFAULT);
    }

    /**
     * The URL every request is posted to.
     */
    public static String getHTTP_POST_URL() {
        return "http://" + getHTTP_POST_IP() + "/" + HTTP_POST_PATH;
    }

    /**
     * The base URL of stored files; callers append a relative url such as "upload/2026/a.jpg".
     */
    public static String getHTTP_FILE_URL() {
        return "http://" + getHTTP_POST_IP() + "/";
    }

    /**
     * The PKCS#8 private key (Base64) that encrypts and signs request bodies, from the string
     * resource rsa_private_key.
     */
    public static String getRSA_PRIVATE_KEY() {
        return BaseApplication.getInstance().getString(R.string.rsa_private_key);
    }
}
