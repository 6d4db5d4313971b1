/*
 * Opens the default camera and picks camera sizes from lists of supported sizes. Each selector
 * walks its list and keeps a match chosen by an exact float aspect-ratio test, a size equality or
 * the scan order, and returns null when nothing matches. The methods share no state and can be
 * called in any order. The picture-size selector needs a preview size chosen beforehand.
 */
package com.zendetra.tzfgt.view.custom_camera.util;

import android.hardware.Camera;

import java.util.List;

/**
 * 摄像头操作类
 */
public class CamParaUtil {

    /**
     * 打开默认的(后置)摄像头
     * @return Camera, 打开失败时为null
     */
    public static Camera openCamera() {
        Camera mCamera = null;
        try {
            // Camera.open() with no id opens the first back-facing camera; if it throws, the null
            // set above is returned.
            mCamera = Camera.open();
        } catch (Exception e) {
            return mCamera;
        }
        return mCamera;
    }

    public static Camera.Size getBestSize4_3(List<Camera.Size> sizes) {
        Camera.Size bestSize = null;
        for (Camera.Size s : sizes) {
            // Exact float equality: 1440x1080 gives 1.3333334f, equal to (float)4.0/3, so it
            // passes; a size whose ratio rounds differently is skipped.
            if ((float)s.width / (float)s.height == (float)4.0 / 3) {
                if (bestSize == null) {
                    bestSize = s;
                } else if (s.width > bestSize.width) {
                    bestSize = s;
                }
            }
        }
        return bestSize;
    }

    public static Camera.Size getBestSize(List<Camera.Size> sizes) {
        Camera.Size bestSize = null;
        for (Camera.Size s : sizes) {
            if ((float)s.width / (float)s.height == 16f / 9f) {
                if (bestSize == null) {
                    bestSize = s;
                } else if (s.width > bestSize.width) {
                    bestSize = s;
                }
            }
        }
        return bestSize;
    }

    public static Camera.Size getBestSize(List<Camera.Size> sizes, List<Camera.Size> previewSizes, float displayRatio) {
        // Both lists are scanned from the end, so the first preview size found, taken from the
        // end, that also appears in sizes wins.
        for (int j = previewSizes.size() - 1; j >= 0; j--) {
            Camera.Size previewSize = previewSizes.get(j);
            for (int i = sizes.size() - 1; i >= 0; i--) {
                Camera.Size size = sizes.get(i);
                if (previewSize.width == size.width && previewSize.height == size.height) {
                    return previewSize;
                }
            }
        }

        return null;
    }

    public static Camera.Size getBestSizeMax(List<Camera.Size> sizes) {

        Camera.Size bestSize = null;

        for (Camera.Size size : sizes) {

            // Height over width: 4:3 sizes give 0.75f and 16:9 sizes give 0.5625f.
            float ratio = (float) size.height * 1.0f / (float) size.width;

            if (bestSize == null) {
                if (ratio == 0.75f || ratio == 0.5625f) {
                    bestSize = size;
                }
            } else {
                if (ratio == 0.75f || ratio == 0.5625f) {
                    // Replaces on either dimension being larger, so with mixed ratios the result
                    // depends on list order.
                    if (bestSize.height < size.height || bestSize.width < size.width) {
                        bestSize = size;
                    }
                }
            }

        }

        return bestSize;

    }

    public static Camera.Size getBestPicSize(List<Camera.Size> sizes, Camera.Size previewSize) {

        Camera.Size bestPicSize = null;

        float aspectRatio = (float) previewSize.width * 1.0f / (float) previewSize.height;

        for (Camera.Size size : sizes) {

            float ratio = (float) size.width * 1.0f / (float) size.height;

            if (ratio == aspectRatio) {

                // The last matching size in list order wins, not the largest; null if none shares
                // the preview ratio.
                if (size.height >= previewSize.height || size.width >= previewSize.width) {

                    bestPicSize = size;

                }

            }
        }

        return bestPicSize;

    }
}
