package com.mobile.testDemo;

import android.os.Environment;

import java.io.File;

/**
 * Folders the demo players save into: captured pictures and recorded clips, under a folder of the
 * demo on the external storage. Each getter creates its folder when missing.
 */
public class FilePathUtil {
    private static final String ROOT_DIR = "MobileDemo";
    private static final String PICTURE_DIR = "Picture";
    private static final String VIDEO_DIR = "Video";

    public static File getPictureDirPath() {
        return getDir(PICTURE_DIR);
    }

    public static File getVideoDirPath() {
        return getDir(VIDEO_DIR);
    }

    private static File getDir(String name) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), ROOT_DIR), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
