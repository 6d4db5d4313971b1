/*
 * Runs a portrait camera screen that captures one photo and returns only the part under an
 * on-screen crop frame. On creation it opens the camera briefly to read the supported sizes, then
 * picks a 16:9 or 4:3 layout and records that choice in picMode. The shutter button hides the
 * menu, disables the preview and takes a picture. The callback passes the JPEG bytes to a worker
 * on a single-thread executor chosen by picMode. The worker decodes the image, rotates it per
 * EXIF, crops the frame region, saves the file, sets the activity result and finishes.
 */
package com.zendetra.tzfgt.view.custom_camera.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.view.custom_camera.util.CamParaUtil;
import com.zendetra.tzfgt.view.custom_camera.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoCameraActivity extends Activity implements View.OnClickListener {

    private int[] flashMode = {0, 1, 2};
    /**
     * Current flash state handed to the preview; starts at 0 and toggles between 0 and 1 in
     * onClick.
     */
    private int curFlahMode = 0;

    CustomCameraPreview mCustomCameraPreview;
    TextView mDescView;
    ImageView mCropView;
    LinearLayout mMenuLayout;
    ImageView mFlashView;
    /**
     * Set to 1 by the 16:9 layout and 2 by the 4:3 layout, and read in the picture callback to
     * choose the worker; it stays 0 if neither layout is applied.
     */
    int picMode;

    public static final int REQUEST_CODE = 19;

    /**
     * The context must be an Activity, since the cast fails otherwise. The caller gets the saved
     * image path back under REQUEST_CODE in the "result" extra, or RESULT_CANCELED if saving fails.
     */
    public static void navToCamera(Context context) {
        Intent intent = new Intent(context, PhotoCameraActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any setContentView, which initView performs, so
        // these calls cannot be reordered after initView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picture callback may already have shut the pool down; a second shutdown on an
        // ExecutorService has no further effect.
        pool.shutdown();
        pool = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_flash:
                // Only 0 and 1 are reached: 0 becomes 1, and 1 wraps back to 0.
                curFlahMode = (++curFlahMode) % 2;
                mCustomCameraPreview.setFlashMode(curFlahMode);
                switch (curFlahMode) {
                    case 0:
                        mFlashView.setImageResource(R.drawable.icon_flash_on);
                        break;
                    case 1:
                        mFlashView.setImageResource(R.drawable.icon_flash_off);
                        break;
                }
                break;
            // A tap on the preview surface triggers focusing rather than a capture.
            case R.id.camera_surface_p:
                mCustomCameraPreview.focus();
                break;
            case R.id.camera_take_p:
                takePhoto();
                break;
            case R.id.camera_close_p:
                finish();
                break;
        }
    }

    /**
     * Single-thread executor that keeps decoding, cropping and saving off the camera callback.
     * After its first task is submitted it is shut down, so later submissions would be rejected.
     */
    ExecutorService pool;

    private void initView() {
        pool = Executors.newSingleThreadExecutor();
        // The camera is opened only to read its parameters and is released before any layout is
        // inflated.
        Camera camera = CamParaUtil.openCamera();
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> picList = parameters.getSupportedPictureSizes();
            List<Camera.Size> preList = parameters.getSupportedPreviewSizes();
            Camera.Size supportPreSize = CamParaUtil.getBestSizeMax(preList);
            Camera.Size supportPicSize = CamParaUtil.getBestPicSize(picList, supportPreSize);
            camera.release();
            if (supportPreSize != null && supportPicSize != null) {
                // pick the layout matching the preview aspect ratio (16:9 or otherwise 4:3)
                if (supportPreSize.width * 1.0f / supportPreSize.height == 16f / 9) {
                    init16_9View();
                } else {
                    init4_3View();
                }
            }
        }
    }

    private void init16_9View() {
        picMode = 1;
        setContentView(R.layout.layout_camera_face_16_9);
        mCustomCameraPreview = (CustomCameraPreview) findViewById(R.id.camera_surface_p);
        mCropView = findViewById(R.id.camera_crop_p);
        mDescView = findViewById(R.id.desc_p);
        mMenuLayout = findViewById(R.id.camera_option);
        int screenW = getResources().getDisplayMetrics().widthPixels;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCustomCameraPreview.getLayoutParams();
        // Only the width is forced to the screen width; the height comes from the layout.
        layoutParams.width = screenW;
        mCustomCameraPreview.setLayoutParams(layoutParams);

        // The crop frame keeps a 5:7 width-to-height ratio; on a 1080 px wide screen cpw is 918,
        // giving a 655x918 frame.
        float cpw = screenW * 0.85f;
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) mCropView.getLayoutParams();
        layoutParams1.width = (int) (5f * cpw / 7);
        layoutParams1.height = (int) cpw;
        mCropView.setLayoutParams(layoutParams1);
        mCustomCameraPreview.setOnClickListener(this);
        findViewById(R.id.camera_close_p).setOnClickListener(this);
        findViewById(R.id.camera_take_p).setOnClickListener(this);
        mFlashView = findViewById(R.id.camera_flash);
        mFlashView.setOnClickListener(this);

    }

    private void init4_3View() {
        picMode = 2;
        setContentView(R.layout.layout_camera_face_4_3);

        mCustomCameraPreview = (CustomCameraPreview) findViewById(R.id.camera_surface_p);
        mCustomCameraPreview.setIs16_9(false);
        mDescView = findViewById(R.id.desc_p);
        mMenuLayout = findViewById(R.id.camera_option);
        mCropView = findViewById(R.id.camera_crop_p);


        int screenW = getResources().getDisplayMetrics().widthPixels;


        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCustomCameraPreview.getLayoutParams();
        layoutParams.width = screenW;
        // The preview height follows a 3:4 portrait ratio, so a 1080 px width gives 1440 px.
        layoutParams.height = (int) (screenW / 3f * 4f);
        mCustomCameraPreview.setLayoutParams(layoutParams);

        // A smaller factor than the 16:9 layout; at 1080 px wide, cpw is 756 and the frame is
        // 540x756.
        float cpw = screenW * 0.7f;
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) mCropView.getLayoutParams();
        layoutParams1.width = (int) (5f * cpw / 7);
        layoutParams1.height = (int) cpw;
        mCropView.setLayoutParams(layoutParams1);
        mCustomCameraPreview.setOnClickListener(this);

        findViewById(R.id.camera_close_p).setOnClickListener(this);
        findViewById(R.id.camera_take_p).setOnClickListener(this);
        mFlashView = findViewById(R.id.camera_flash);
        mFlashView.setOnClickListener(this);

    }


    private void takePhoto() {
        // Hiding the menu and disabling the preview stops further shutter, flash or focus taps
        // while the capture is processed.
        mMenuLayout.setVisibility(View.GONE);
        mCustomCameraPreview.setEnabled(false);
        mCustomCameraPreview.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {
                // picMode picks the worker that matches the inflated layout, so the crop math
                // reads views that exist in that layout.
                if (picMode == 1) {
                    pool.execute(new Thread16_9(bytes, camera));
                } else if (picMode == 2) {
                    pool.execute(new Thread4_3(bytes, camera));
                }
                pool.shutdown();
            }
        });
    }


    /**
     * Worker for the 16:9 layout that turns the captured JPEG into a cropped, portrait-oriented
     * file and reports its path as the activity result.
     */
    class Thread16_9 implements Runnable {

        byte[] data;
        Camera camera;

        public Thread16_9(byte[] data, Camera camera) {
            this.data = data;
            this.camera = camera;
        }


        @Override
        public void run() {
            Bitmap bmp = null;

            if (data != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                // The ExifInterface constructor that takes an InputStream needs API 24; on older
                // devices the image is decoded without any EXIF rotation.
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        ExifInterface exifInterface = new ExifInterface(bis);
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // -1 means no rotation, which covers ORIENTATION_NORMAL and every
                        // orientation value not listed below.
                        int degree = -1;
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                degree = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                degree = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                degree = 270;
                                break;
                            default:
                                break;
                        }
                        Log.w("DEGREE", "旋转角度：" + degree);
                        // Decoding reads the byte array directly, so it does not depend on how far
                        // the EXIF reader advanced the stream. If reading EXIF throws, bmp stays
                        // null and the crop step below is skipped.
                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (degree != -1) {
                            bmp = BitmapUtils.rotaingImageView(degree, bmp);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                }

            }


            if (bmp != null) {

                int l = mCropView.getLeft();
                int t = mCropView.getTop();
                int pvl = mCustomCameraPreview.getLeft();
                int pvt = mCustomCameraPreview.getTop();

                int pw = mCustomCameraPreview.getWidth();
                int ph = mCustomCameraPreview.getHeight();


                // The crop frame's offset inside the preview, in view pixels. Below it becomes a
                // fraction of the preview size and is scaled to the bitmap. For example, an offset
                // of 212 in a 1080 px wide preview with a 3000 px wide bitmap starts the crop at
                // 212/1080*3000 ≈ 588.
                float x = mCropView.getLeft() - mCustomCameraPreview.getLeft();
                float y = mCropView.getTop() - mCustomCameraPreview.getTop();

                // The frame size as a fraction of the preview. The mapping assumes the rotated
                // bitmap has the same proportions as the preview.
                float w = mCropView.getLayoutParams().width / (pw * 1f);
                float h = mCropView.getLayoutParams().height / (ph * 1f);
                Bitmap bitmap = Bitmap.createBitmap(bmp,
                        (int) (x / (pw * 1f) * bmp.getWidth()),
                        (int) (y / (ph * 1f) * bmp.getHeight()),
                        (int) (w * bmp.getWidth()),
                        (int) (h * bmp.getHeight()));

                // keep the saved photo in portrait
                int w1 = bitmap.getWidth();
                // For example, a 1200x900 crop is rotated 90 degrees to 900x1200, while a 655x918
                // crop is left unchanged.
                if (bitmap.getHeight() < w1) {
                    bitmap = BitmapUtils.rotaingImageView(90, bitmap);
                }

                String imgPath = FileUtil.saveBitmap(bitmap);
                // Bitmap.createBitmap can return the source itself when the region covers the
                // whole image, so each recycle is guarded by isRecycled.
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                Intent intent = new Intent();
                intent.putExtra("result", imgPath);
                // The result intent is set either way; the code is RESULT_CANCELED when saving
                // returns no path.
                setResult(imgPath != null ? RESULT_OK : RESULT_CANCELED, intent);
                finish();
            }

        }
    }


    /**
     * Worker for the 4:3 layout. It decodes and rotates the image like the 16:9 worker but skips
     * the extra portrait rotation after cropping.
     */
    class Thread4_3 implements Runnable {

        byte[] data;
        Camera camera;

        public Thread4_3(byte[] data, Camera camera) {
            this.data = data;
            this.camera = camera;
        }


        @Override
        public void run() {

            Bitmap bmp = null;

            if (data != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        ExifInterface exifInterface = new ExifInterface(bis);
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int degree = -1;
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                degree = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                degree = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                degree = 270;
                                break;
                            default:
                                break;
                        }
                        Log.w("DEGREE", "旋转角度：" + degree);
                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (degree != -1) {
                            bmp = BitmapUtils.rotaingImageView(degree, bmp);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                }

            }


            if (bmp != null) {

                int pw = mCustomCameraPreview.getWidth();
                int ph = mCustomCameraPreview.getHeight();

                int dh = mDescView.getHeight();
                int ch = findViewById(R.id.view_top).getHeight();
                int cw = findViewById(R.id.view_left).getWidth();

                int l = mCropView.getLeft();
                int t = mCropView.getTop();
                int pvl = mCustomCameraPreview.getLeft();
                int pvt = mCustomCameraPreview.getTop();


                // The frame offset relative to the preview, mapped to bitmap pixels below by the
                // same proportional scaling as the 16:9 path.
                float x = l - pvl;
                float y = t - pvt;

                float w = mCropView.getLayoutParams().width / (pw * 1f);
                float h = mCropView.getLayoutParams().height / (ph * 1f);
                Bitmap bitmap = Bitmap.createBitmap(bmp,
                        (int) (x / (pw * 1f) * bmp.getWidth()),
                        (int) (y / (ph * 1f) * bmp.getHeight()),
                        (int) (w * bmp.getWidth()),
                        (int) (h * bmp.getHeight()));

                // The cropped bitmap is saved before both bitmaps are recycled, since recycling
                // first would leave nothing to write.
                String imgPath = FileUtil.saveBitmap(bitmap);
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                Intent intent = new Intent();
                intent.putExtra("result", imgPath);
                intent.putExtra("result", FileUtil.getImgPath());
                setResult(imgPath != null ? RESULT_OK : RESULT_CANCELED, intent);
                finish();
            }
        }
    }


}
