/*
 * Lets the user crop an image named by the "path" extra. An http URL is loaded through
 * ImageLoader. Any other path is decoded from file at a size near the screen and rotated by its
 * stored orientation. Tapping "完成" saves the crop as a 250×350 rectangle into
 * Constant.SDCARD_BASE_PATH, and the success callback returns the saved file's absolute path as a
 * RESULT_OK "path" extra, then finishes.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.geniusgithub.lazyloaddemo.widget.CropImageView;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.utils.BitmapUtils;

import java.io.File;

public class ImageCropActivity extends BaseActivity implements CropImageView.OnBitmapSaveCompleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        initView();
    }

    /**
     * Reports save results back to this activity, which registers itself as listener in initView.
     */
    CropImageView mCropImageView;

    /**
     * Output width, height and rectangle flag are fixed in initView and only used when saving.
     */
    private int mOutputX;
    private int mOutputY;
    private boolean mIsSaveRectangle;

    private Bitmap mBitmap;

    private void initView() {
        initTitle("图片裁剪");
        TextView tv_enter =  findViewById(R.id.tv_enter);
        tv_enter.setVisibility(View.VISIBLE);
        tv_enter.setText("完成");
        mCropImageView =  findViewById(R.id.cropImageView);
        mCropImageView.setOnBitmapSaveCompleteListener(this);

        mOutputX = 250;
        mOutputY = 350;
        mIsSaveRectangle = true;
        String path = getIntent().getStringExtra("path");

        // The focus box is 85% of the screen width tall and 5/7 of that wide; on a 1080 px screen,
        // height 918 and width (int)(5·918/7) = 655.
        float width = 0.85f * getResources().getDisplayMetrics().widthPixels;
        mCropImageView.setFocusWidth((int) (5.0f * width / 7.0f));
        mCropImageView.setFocusHeight((int) (width));
        // Any path containing "http" counts as a URL; a null or empty path goes to the file
        // branch.
        if (!TextUtils.isEmpty(path) && path.contains("http")) {
            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.DisplayImage(path, mCropImageView, this, true, true);
        } else {
            // 获取这个图片的宽和高
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, without allocating pixels, so the sample
            // size can be chosen first.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // 计算缩放比
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int sampleSize = calculateInSampleSize(options, displayMetrics.widthPixels, displayMetrics.heightPixels);
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            mBitmap = BitmapFactory.decodeFile(path, options);
            // Rotation by the degree read from the file keeps camera photos upright.
            mCropImageView.setImageBitmap(mCropImageView.rotate(mBitmap, BitmapUtils.readPictureDegree(path)));
        }
    }

    public void handler_enter(View view) {
        // The directory is created if missing, before the crop view writes into it.
        File File = new File(Constant.SDCARD_BASE_PATH);
        if (!File.exists()) {
            File.mkdirs();
        }
        mCropImageView.saveBitmapToFile(File, mOutputX, mOutputY, mIsSaveRectangle);
    }

    // 计算图片的缩放值
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的宽度
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // With integer division, a 4000×3000 image on a 1080×1920 screen takes the width ratio
        // 4000/1080 = 3, while 3000×4000 takes 4000/1920 = 2.
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽度和目标宽度的比率
            int widthRatio = width / reqWidth;

            if (width > height) {
                inSampleSize = widthRatio;
            } else {
                inSampleSize = height / reqHeight;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onBitmapSaveSuccess(File file) {
        Intent intent = new Intent();
        intent.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBitmapSaveError(File file) {
    }

}
