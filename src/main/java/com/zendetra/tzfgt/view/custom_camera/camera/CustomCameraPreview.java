package com.zendetra.tzfgt.view.custom_camera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zendetra.tzfgt.view.custom_camera.util.CamParaUtil;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览
 * Shows the back camera's preview in portrait. The camera is opened when the surface is created
 * and released when it is destroyed. PhotoCameraActivity sizes this view to the screen width,
 * and to a 4:3 height when setIs16_9(false) is called, so the preview and picture sizes are
 * chosen with the same aspect ratio.
 */
public class CustomCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CustomCameraPreview";

    private Camera mCamera;
    /**
     * Rotation of the back camera's image relative to the portrait screen, in degrees.
     */
    private int mOrientation = 90;
    private boolean is16_9 = true;

    public CustomCameraPreview(Context context) {
        this(context, null);
    }

    public CustomCameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /**
     * true: 16:9 preview and picture sizes; false: 4:3. Must be called before the surface is
     * created, as PhotoCameraActivity does right after setContentView.
     */
    public void setIs16_9(boolean is16_9) {
        this.is16_9 = is16_9;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCamera = CamParaUtil.openCamera();
        if (mCamera == null) {
            Log.w(TAG, "no camera");
            return;
        }
        mOrientation = getBackCameraOrientation();
        try {
            mCamera.setDisplayOrientation(mOrientation);
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size previewSize = bestSize(parameters.getSupportedPreviewSizes());
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            Camera.Size pictureSize = bestSize(parameters.getSupportedPictureSizes());
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            // The JPEG is marked (or turned) to portrait, so PhotoCameraActivity's EXIF rotation
            // gives an upright picture matching the preview.
            parameters.setRotation(mOrientation);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private Camera.Size bestSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        return is16_9 ? CamParaUtil.getBestSize(sizes) : CamParaUtil.getBestSize4_3(sizes);
    }

    /**
     * CamParaUtil.openCamera opens the first back-facing camera, so its sensor orientation is
     * the one read here. 90 when there is none.
     */
    private int getBackCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return info.orientation;
            }
        }
        return 90;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 0: flash on, 1: flash off, 2: auto (PhotoCameraActivity toggles between 0 and 1). A mode
     * the camera does not support is ignored.
     */
    public void setFlashMode(int mode) {
        if (mCamera == null) {
            return;
        }
        String flashMode;
        switch (mode) {
            case 0:
                flashMode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case 1:
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                break;
            default:
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                mCamera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击对焦
     */
    public void focus() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.d(TAG, "focus: " + success);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照. The JPEG goes to the callback. Without a camera nothing is taken.
     */
    public void takePhoto(Camera.PictureCallback callback) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.takePicture(null, null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
