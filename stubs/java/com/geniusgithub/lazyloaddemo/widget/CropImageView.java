/*
 * Stand-in for the lazy-load demo's com.geniusgithub.lazyloaddemo.widget.CropImageView: an
 * ImageView (declared in layouts) that shows a picture behind a crop frame (the focus area,
 * focusWidth x focusHeight, centred in the view, the outside dimmed). The user moves the picture
 * with one finger and zooms it with two; the picture always covers the frame.
 * saveBitmapToFile crops the part of the picture inside the frame, scales it to outX x outY and
 * writes it on a worker thread into the given folder (JPEG when rectangle, otherwise a round
 * PNG), then tells the listener on the main thread with the file.
 */
package com.geniusgithub.lazyloaddemo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    /** Largest zoom, relative to the smallest one that covers the frame */
    private static final float MAX_ZOOM = 4f;

    private int mFocusWidth = 250;
    private int mFocusHeight = 250;
    private final RectF mFocusRect = new RectF();
    private final Matrix mMatrix = new Matrix();
    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private OnBitmapSaveCompleteListener mListener;
    private float mLastX;
    private float mLastY;
    private boolean mLaidOut;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(0xAA000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        mListener = listener;
    }

    public void setFocusWidth(int width) {
        mFocusWidth = width;
        updateFocusRect();
        fitPicture();
    }

    public void setFocusHeight(int height) {
        mFocusHeight = height;
        updateFocusRect();
        fitPicture();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitPicture();
    }

    /**
     * The bitmap turned clockwise by degree (the bitmap itself when degree is 0 or it is null).
     */
    public Bitmap rotate(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Crops the picture inside the frame, scales it to outX x outY and writes it into folder:
     * a JPEG when rectangle, otherwise the largest circle in it as a PNG. The listener hears of
     * the file (or of the file that could not be written) on the main thread.
     */
    public void saveBitmapToFile(final File folder, final int outX, final int outY, final boolean rectangle) {
        final Bitmap source = currentBitmap();
        final RectF crop = cropRectInBitmap(source);
        final File file = new File(folder, "IMG_" + System.currentTimeMillis() + (rectangle ? ".jpg" : ".png"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = source != null && crop != null && outX > 0 && outY > 0
                        && writeCrop(source, crop, outX, outY, rectangle, file);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (ok) {
                            mListener.onBitmapSaveSuccess(file);
                        } else {
                            mListener.onBitmapSaveError(file);
                        }
                    }
                });
            }
        }, "CropImageSave").start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mLaidOut = w > 0 && h > 0;
        updateFocusRect();
        fitPicture();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipRect(mFocusRect, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mMaskPaint);
        canvas.restore();
        canvas.drawRect(mFocusRect, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentBitmap() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastX = event.getX(0);
                mLastY = event.getY(0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the first finger that stays down becomes the one that moves the picture
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(stay);
                mLastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepFrameCovered();
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    private void updateFocusRect() {
        float left = (getWidth() - mFocusWidth) / 2f;
        float top = (getHeight() - mFocusHeight) / 2f;
        mFocusRect.set(left, top, left + mFocusWidth, top + mFocusHeight);
        invalidate();
    }

    /** Scales the picture to just cover the frame and centres it on the frame. */
    private void fitPicture() {
        Bitmap bitmap = currentBitmap();
        if (bitmap == null || !mLaidOut) {
            return;
        }
        float scale = minScale(bitmap);
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mFocusRect.centerX() - bitmap.getWidth() * scale / 2f,
                mFocusRect.centerY() - bitmap.getHeight() * scale / 2f);
        setImageMatrix(mMatrix);
    }

    private float minScale(Bitmap bitmap) {
        return Math.max(mFocusWidth / (float) bitmap.getWidth(), mFocusHeight / (float) bitmap.getHeight());
    }

    private void zoom(float factor, float px, float py) {
        Bitmap bitmap = currentBitmap();
        if (bitmap == null) {
            return;
        }
        float[] values = new float[9];
        mMatrix.getValues(values);
        float current = values[Matrix.MSCALE_X];
        float min = minScale(bitmap);
        float target = Math.max(min, Math.min(min * MAX_ZOOM, current * factor));
        mMatrix.postScale(target / current, target / current, px, py);
        keepFrameCovered();
        setImageMatrix(mMatrix);
    }

    /** Moves the picture back so that it covers the whole frame. */
    private void keepFrameCovered() {
        Bitmap bitmap = currentBitmap();
        if (bitmap == null) {
            return;
        }
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mMatrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        if (shown.left > mFocusRect.left) {
            dx = mFocusRect.left - shown.left;
        } else if (shown.right < mFocusRect.right) {
            dx = mFocusRect.right - shown.right;
        }
        if (shown.top > mFocusRect.top) {
            dy = mFocusRect.top - shown.top;
        } else if (shown.bottom < mFocusRect.bottom) {
            dy = mFocusRect.bottom - shown.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    private Bitmap currentBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                return bitmap;
            }
        }
        return null;
    }

    /** The frame in the bitmap's pixels, clipped to the bitmap; null when nothing is inside. */
    private RectF cropRectInBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (!mLaidOut) {
            // not laid out: the frame, centred on the picture at the scale that covers it
            fitPictureMatrixFor(bitmap);
        }
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return null;
        }
        RectF rect = new RectF(mFocusRect);
        inverse.mapRect(rect);
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        return rect;
    }

    private void fitPictureMatrixFor(Bitmap bitmap) {
        float scale = minScale(bitmap);
        mFocusRect.set(0, 0, mFocusWidth, mFocusHeight);
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mFocusRect.centerX() - bitmap.getWidth() * scale / 2f,
                mFocusRect.centerY() - bitmap.getHeight() * scale / 2f);
    }

    private static boolean writeCrop(Bitmap source, RectF crop, int outX, int outY, boolean rectangle, File file) {
        int x = Math.max(0, Math.round(crop.left));
        int y = Math.max(0, Math.round(crop.top));
        int w = Math.min(source.getWidth() - x, Math.max(1, Math.round(crop.width())));
        int h = Math.min(source.getHeight() - y, Math.max(1, Math.round(crop.height())));
        if (w <= 0 || h <= 0) {
            return false;
        }
        OutputStream out = null;
        try {
            Bitmap cropped = Bitmap.createBitmap(source, x, y, w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, outX, outY, true);
            Bitmap result = rectangle ? scaled : circle(scaled);
            File folder = file.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                return false;
            }
            out = new FileOutputStream(file);
            boolean ok = result.compress(rectangle ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        } catch (OutOfMemoryError e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /** The largest centred circle of the bitmap on a transparent ground. */
    private static Bitmap circle(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return out;
    }
}
