/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: something on the map, drawn in
 * the order of its zIndex.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    final BaiduMap mMap;
    final int mZIndex;

    Overlay(BaiduMap map, int zIndex) {
        mMap = map;
        mZIndex = zIndex;
    }
}
