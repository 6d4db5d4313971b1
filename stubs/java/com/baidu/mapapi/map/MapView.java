/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView, the view that renders a map
 * (declared in layouts). There are no map tiles here: it draws a plain ground with a grid that
 * moves with the map, the markers of its BaiduMap at their points and the info window above its
 * point. One finger drags the map; a tap goes to BaiduMap (info window, marker or map click).
 * onResume/onPause/onDestroy follow the activity; after onDestroy the map is cleared.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private static final float GRID_STEP = 256f;

    private final BaiduMap mMap;
    private final Paint mGridPaint = new Paint();
    private final Paint mIconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;
    private boolean mDestroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BMapManager.init(context);
        mMap = new BaiduMap(this);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        mGridPaint.setColor(Color.rgb(0xDD, 0xD8, 0xCF));
        mGridPaint.setStrokeWidth(1f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** Nothing runs in the background here, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing runs in the background here, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        mDestroyed = true;
        mMap.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // grid anchored to the world, so it moves when the map is dragged
        PointF origin = mMap.toScreen(new LatLng(0, 0), width, height);
        float startX = ((origin.x % GRID_STEP) + GRID_STEP) % GRID_STEP;
        float startY = ((origin.y % GRID_STEP) + GRID_STEP) % GRID_STEP;
        for (float x = startX; x < width; x += GRID_STEP) {
            canvas.drawLine(x, 0, x, height, mGridPaint);
        }
        for (float y = startY; y < height; y += GRID_STEP) {
            canvas.drawLine(0, y, width, y, mGridPaint);
        }
        for (Overlay overlay : mMap.overlaysInOrder()) {
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Bitmap icon = marker.mIcon.getBitmap(getContext());
            if (icon == null) {
                continue;
            }
            RectF rect = mMap.markerRect(marker, icon, width, height);
            canvas.save();
            // anticlockwise about the anchor point
            canvas.rotate(-marker.mRotate, rect.left + marker.mAnchorX * icon.getWidth(),
                    rect.top + marker.mAnchorY * icon.getHeight());
            canvas.drawBitmap(icon, rect.left, rect.top, mIconPaint);
            canvas.restore();
        }
        InfoWindow window = mMap.infoWindow();
        if (window != null && window.mBitmap != null) {
            Bitmap bitmap = window.mBitmap.getBitmap(getContext());
            if (bitmap != null) {
                RectF rect = mMap.infoWindowRect(window, bitmap, width, height);
                canvas.drawBitmap(bitmap, rect.left, rect.top, mIconPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDestroyed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && (Math.abs(event.getX() - mDownX) > mTouchSlop
                        || Math.abs(event.getY() - mDownY) > mTouchSlop)) {
                    mDragging = true;
                }
                if (mDragging) {
                    mMap.pan(event.getX() - mLastX, event.getY() - mLastY, getWidth(), getHeight());
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    mMap.onTap(event.getX(), event.getY(), getWidth(), getHeight());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
