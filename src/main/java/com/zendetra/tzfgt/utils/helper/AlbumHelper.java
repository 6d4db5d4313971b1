/*
 * Loads image file paths from the MediaStore tables on external storage, either as FileDetail
 * objects or as plain strings. Each method queries through the context's ContentResolver, walks
 * the cursor from its first row, reads only the DATA column and closes the cursor before
 * returning. When the query yields no rows, the list is never created and null is returned, so
 * callers must check for null rather than for an empty list.
 */
package com.zendetra.tzfgt.utils.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zendetra.tzfgt.entity.FileDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体加载类
 */

public class AlbumHelper {

    /**
     * 得到Thumbnail列表
     */
    public static List<FileDetail> getThumbnailPathList(Context context) {
        String[] projection = {
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };
        ContentResolver cr = context.getContentResolver();
        // No selection or sort order is given, so thumbnails come back in whatever order the
        // provider returns them.
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        List<FileDetail> urls = null;
        // moveToFirst returns false for an empty result, which leaves urls null.
        if (cursor.moveToFirst()) {
            urls = new ArrayList();
            // The column index is looked up once, before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException if DATA is absent from the projection.
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
            do {
                String filePath = cursor.getString(dataIndex);
                FileDetail fileDetail = new FileDetail();
                fileDetail.setUrl(filePath);
                urls.add(fileDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return urls;
    }

    /**
     * 获取图片列表
     */
    public static List<FileDetail> buildImageList(Context context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        ContentResolver cr = context.getContentResolver();
        // Sorting by date_added descending puts the most recently added images first.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added desc");
        List<FileDetail> images = null;
        if (cursor.moveToFirst()) {
            images = new ArrayList();
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            do {
                String filePath = cursor.getString(dataIndex);
                FileDetail fileDetail = new FileDetail();
                fileDetail.setUrl(filePath);
                images.add(fileDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return images;
    }

    /**
     * Runs the same newest-first query as buildImageList but returns the raw path strings without
     * wrapping them.
     */
    public static List<String> imageList(Context context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added desc");
        List<String> images = null;
        if (cursor.moveToFirst()) {
            images = new ArrayList();
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            do {
                String url = cursor.getString(dataIndex);
                images.add(url);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return images;
    }

}
