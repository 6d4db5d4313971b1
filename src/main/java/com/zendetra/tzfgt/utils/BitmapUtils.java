/*
 * Static helpers that turn images between Uri, file, byte array, Base64 string and Bitmap forms.
 * Large images are shrunk by a decoder sample size or by JPEG quality, and Bitmaps can be scaled,
 * rotated or measured. getSmallBitmap reads bounds first, then decodes at a sample size from
 * calculateInSampleSize. No state is shared between methods. readPictureDegree yields an angle in
 * the form rotaingImageView takes.
 */
package com.zendetra.tzfgt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.zendetra.tzfgt.tools.ReadImgToBinary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Decodes at inSampleSize 4, a quarter of each side and a sixteenth of the pixels, so
     * 4000x3000 becomes 1000x750. A Uri that cannot be opened returns null.
     */
    public static Bitmap getBitmapFromUri(Context mContext, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(uri), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Re-encodes as JPEG at qualities 50, 40, 30 and so on until length/1024 is at most 100
     * or quality 0 has been tried.
     * Integer division lets up to 103423 bytes pass.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts from a quality-100 encoding, so an image already within the limit comes back
        // re-decoded from that. The result keeps the original pixel dimensions, since only quality
        // changes.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 50;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset(); // 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * Encodes the bitmap as a quality-100 JPEG and passes the bytes to this package's Base64
     * class. A null bitmap or an IOException gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encode(bitmapBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * The first decode is full size and supplies outWidth and outHeight. A second decode runs only
     * when the scale is not 1. Landscape images wider than 360 or portrait images taller than 600
     * scale down, so 1080x720 gives 1080/360 = 3, while square images keep 1. A failure is printed
     * and returns whatever was decoded, possibly null.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64Data);
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inJustDecodeBounds = true;
            int w = options.outWidth;
            int h = options.outHeight;
            int be = 1;
            if (w > h && w > 360) {
                be = (int) (w / 360F);
            } else if (w < h && h > 600) {
                be = (int) (h / 600f);
            }
            if (be <= 0)
                be = 1;
            options.inJustDecodeBounds = false;
            if (be != 1) {
                options.inSampleSize = be;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * An empty array returns null without decoding; a null array throws.
     */
    public static Bitmap bytes2Bitmap(byte[] imgByte) {
        Bitmap bitmap = null;
        if (imgByte.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
        }
        return bitmap;
    }

    /***
     * 缩放图片到固定大小
     *
     * @param bm
     * @param newWidth（缩放后的宽度）
     * @param newHeight（缩放后的高度）
     * @return bitmap
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) { // 得到图片的宽，高
        int width = bm.getWidth();
        int height = bm.getHeight(); // 计算缩放比例
        // 定义矩阵操作对象
        Matrix matrix = new Matrix(); // 缩放比例
        // Each axis is scaled on its own, so the aspect ratio changes when the ratios differ:
        // 200x100 to 100x100 uses 0.5 and 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height; // 缩放比例设置
        matrix.postScale(scaleWidth, scaleHeight); // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * The bounds pass fills outWidth and outHeight, then calculateInSampleSize against 480x800
     * picks the sample size for the real decode.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // Must be reset, since a decode with inJustDecodeBounds set returns no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Decodes at full size: the bounds pass only fills outWidth and outHeight, and inSampleSize
     * stays at its default.
     */
    public static Bitmap geteBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Takes the smaller of the rounded ratios, so the larger side stays close to its target. For
     * example, 960x3200 against 480x800 gives width 2 and height 4, so 2. Images already within
     * both limits get 1, full size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Both ratios are rounded, so a side only 1.4 times over rounds to 1: 672x800 against
        // 480x800 gives no reduction.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Reports the byte size by platform level: the allocation size from KitKat on, the byte count
     * from Honeycomb MR1 on, and otherwise row bytes times height.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Read the orientation of the image when taken. Note: third party camera
     * apps might not store the orientation in Exif information.
     *
     * @param pathName
     * @return
     */
    public static int readPictureDegree(String pathName) {
        // Only the three pure rotation tags map to 90, 180 or 270. Normal, missing, flipped or
        // transposed orientations and read errors all give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(pathName);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            degree = 0;
        }
        return degree;
    }


    /**
     * 功能描述: 有时拍出来的图片不符合预览角度，故特此纠正
     *
     * @param: filePath
     */
    public static Bitmap amendRotatePhoto(String filePath, Context context) throws IOException {
        // Hands the whole job to ReadImgToBinary.revitionImageSize with the file path.
        Bitmap afterRevitionImage = ReadImgToBinary.revitionImageSize(filePath);
        return afterRevitionImage;
    }

    /**
     * 功能描述: 按压缩倍率读取图片
     *
     * @param: filePath
     */
    public static Bitmap getCompressPhoto(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        // The decoder rounds a sample size down to a power of two, so 10 acts as 8, reading each
        // side at one eighth.
        opts.inSampleSize = 10;// 压缩的倍率
        Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
        return bmp;
    }

    /**
     * Returns the rotated copy and recycles the input, so callers must stop using the bitmap they
     * passed in. If createBitmap runs out of memory, the input is returned unrecycled. The
     * identity check also covers createBitmap handing back its own source, as it can for angle 0
     * on an immutable bitmap.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (resizedBitmap == null) {
            resizedBitmap = bitmap;
        }
        if (bitmap != resizedBitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Creates or overwrites the file at filePath. Write errors are printed and the File is still
     * returned, so its existence does not prove a full write.
     */
    public static File bytesToImageFile(byte[] bytes, String filePath) {
        File f = new File(filePath);
        try {
            FileOutputStream is = new FileOutputStream(f);
            is.write(bytes, 0, bytes.length);
            is.flush();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }
}
