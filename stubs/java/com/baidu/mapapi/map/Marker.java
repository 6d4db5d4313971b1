/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker: an icon at a point of the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final LatLng mPosition;
    final BitmapDescriptor mIcon;
    final float mAnchorX;
    final float mAnchorY;
    final float mRotate;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options.mZIndex);
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mAnchorX = options.mAnchorX;
        mAnchorY = options.mAnchorY;
        mRotate = options.mRotate;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
