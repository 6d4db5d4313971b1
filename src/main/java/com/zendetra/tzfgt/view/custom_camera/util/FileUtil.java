package com.zendetra.tzfgt.view.custom_camera.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件存储类
 */
public class FileUtil {

    private static final String DST_FOLDER_NAME = "fgt";
    private static final File parentPath = Environment.getExternalStorageDirectory();
    private static String storagePath = "";

    private static String initPath() {
        // An empty string means the folder has not been set up yet, so it is built and created
        // only once.
        if (storagePath.equals("")) {
            storagePath = parentPath.getAbsolutePath() + "/" + DST_FOLDER_NAME;
            File f = new File(storagePath);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        return storagePath;
    }

    private static String imgPath;

    /**
     * 保存bitmap到本地
     *
     * @param bitmap Bitmap
     * @return String
     */
    public static String saveBitmap(Bitmap bitmap) {
        String path = initPath();
        long timeStamp = System.currentTimeMillis();
        // The file is named by milliseconds, so two saves in the same millisecond share a path.
        // The path is stored and returned only if writing succeeds; otherwise null is returned.
        String filePath = path + "/" + timeStamp + ".jpg";
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            if (!written) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(filePath).delete();
            return null;
        }
        imgPath = filePath;
        return imgPath;
    }

    /**
     * Null until the first save.
     */
    public static String getImgPath() {
        return imgPath;
    }
}
