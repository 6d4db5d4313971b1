/*
 * Stand-in for the lazy-load demo's com.geniusgithub.lazyloaddemo.cache.ImageLoader: shows a
 * picture given by address in an ImageView without blocking the screen. The picture is loaded on
 * a worker thread, from the web (http/https, with HttpURLConnection), from a local file (a path
 * or file://) or from a content:// address, scaled down to at most MAX_SIDE pixels on its longer
 * side, and set on the ImageView on the main thread, unless the view has been given another
 * address since (list rows are reused). Pictures are kept in a memory cache shared by all loaders
 * and, for web pictures, in a file cache in the context's cache folder (lazyload/), so a picture
 * is downloaded once. The two flags of DisplayImage say whether those caches are used. A picture
 * that cannot be loaded leaves the view as it was.
 */
package com.geniusgithub.lazyloaddemo.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    /** Longest side of a loaded picture, in pixels */
    private static final int MAX_SIDE = 1280;
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final String CACHE_DIR = "lazyload";

    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /** The address each view was last given */
    private final Map<ImageView, String> mRequests =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /** May be null or not yet attached (a field of an Activity); only used when loading */
    private final Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }

    /**
     * Shows the picture at url in imageView. useMemoryCache: take it from and keep it in the
     * memory cache; useFileCache: keep a web picture in the file cache and read it from there.
     */
    public void DisplayImage(final String url, final ImageView imageView, final Activity activity,
                             final boolean useMemoryCache, final boolean useFileCache) {
        if (imageView == null) {
            return;
        }
        mRequests.put(imageView, url);
        if (url == null || url.length() == 0) {
            return;
        }
        if (useMemoryCache) {
            Bitmap cached = MEMORY_CACHE.get(url);
            if (cached != null && !cached.isRecycled()) {
                imageView.setImageBitmap(cached);
                return;
            }
        }
        final Context context = mContext != null ? mContext : activity;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(context, url, useFileCache);
                if (bitmap == null) {
                    return;
                }
                if (useMemoryCache) {
                    MEMORY_CACHE.put(url, bitmap);
                }
                Runnable show = new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(mRequests.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                };
                if (activity != null) {
                    activity.runOnUiThread(show);
                } else {
                    new Handler(Looper.getMainLooper()).post(show);
                }
            }
        });
    }

    private static Bitmap load(Context context, String url, boolean useFileCache) {
        try {
            String lower = url.toLowerCase();
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                File cacheFile = useFileCache ? cacheFile(context, url) : null;
                if (cacheFile != null) {
                    if (!cacheFile.exists()) {
                        download(url, cacheFile);
                    }
                    return decodeFile(cacheFile);
                }
                return decodeBytes(downloadBytes(url));
            }
            if (lower.startsWith("content://")) {
                if (context == null) {
                    return null;
                }
                return decodeBytes(readAll(context.getContentResolver().openInputStream(Uri.parse(url))));
            }
            String path = lower.startsWith("file://") ? Uri.parse(url).getPath() : url;
            File file = new File(path);
            return file.isFile() ? decodeFile(file) : null;
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } catch (OutOfMemoryError e) {
            MEMORY_CACHE.evictAll();
            return null;
        }
    }

    private static File cacheFile(Context context, String url) {
        if (context == null) {
            return null;
        }
        File cacheRoot;
        try {
            cacheRoot = context.getCacheDir();
        } catch (RuntimeException e) {
            return null;
        }
        if (cacheRoot == null) {
            return null;
        }
        File dir = new File(cacheRoot, CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, md5(url));
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        conn.setInstanceFollowRedirects(true);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        }
        return conn;
    }

    /** Downloads into a temporary file first, so a broken download leaves no cache file. */
    private static void download(String url, File target) throws IOException {
        HttpURLConnection conn = open(url);
        File tmp = new File(target.getPath() + ".part");
        try {
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot store " + target);
            }
        } finally {
            conn.disconnect();
            tmp.delete();
        }
    }

    private static byte[] downloadBytes(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no stream");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static Bitmap decodeFile(File file) throws IOException {
        return decodeBytes(readAll(new FileInputStream(file)));
    }

    private static Bitmap decodeBytes(byte[] data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
