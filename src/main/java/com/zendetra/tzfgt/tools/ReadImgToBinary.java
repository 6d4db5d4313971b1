package com.zendetra.tzfgt.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.zendetra.tzfgt.common.Constant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reading pictures into bitmaps and turning bitmaps into bytes for upload.
 */
public class ReadImgToBinary {

    /** Pictures are scaled down by powers of two until both sides fit this many pixels. */
    private static final int MAX_SIDE = 1000;

    /**
     * Reads the picture file at the path, scaled down by a power of two so that neither side
     * exceeds 1000 pixels.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int scale = 1;
        while ((options.outWidth / scale) > MAX_SIDE || (options.outHeight / scale) > MAX_SIDE) {
            scale *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        in = new BufferedInputStream(new FileInputStream(new File(path)));
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Not a picture: " + path);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /**
     * The bitmap as JPEG bytes, the quality lowered step by step until they fit maxSize bytes
     * (or the lowest quality is reached).
     */
    public static byte[] bitmapBytes(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * The bitmap as full-quality JPEG bytes.
     */
    public static byte[] imgToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Decodes a Base64 picture; null when the text is not a picture.
     */
    public static Bitmap stringtoBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the picture file at the path, if there is one.
     */
    public static boolean deleteImageFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Loads a picture: a full http(s) URL, a file on this device, or a stored file's relative
     * url (below Constant.getHTTP_FILE_URL()). Blocks; run it off the main thread.
     */
    public static Bitmap getBitmapFromUrl(String url) throws IOException {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (new File(url).isFile()) {
                return revitionImageSize(url);
            }
            url = Constant.getHTTP_FILE_URL() + url;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Not a picture: " + url);
                }
                return bitmap;
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
