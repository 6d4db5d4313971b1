/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: the picture of a marker
 * or info window, either a bitmap or a drawable resource decoded when first drawn.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private Bitmap mBitmap;
    private final int mResId;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
        mResId = 0;
    }

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    /** The picture, decoded from the resource with context on first use; null if it cannot be. */
    Bitmap getBitmap(Context context) {
        if (mBitmap == null && mResId != 0 && context != null) {
            try {
                Drawable drawable = context.getResources().getDrawable(mResId);
                int w = Math.max(1, drawable.getIntrinsicWidth());
                int h = Math.max(1, drawable.getIntrinsicHeight());
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(bitmap));
                mBitmap = bitmap;
            } catch (RuntimeException e) {
                return null;
            }
        }
        return mBitmap;
    }
}
