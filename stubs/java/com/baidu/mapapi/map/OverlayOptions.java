/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions: the description of
 * something to put on the map (BaiduMap.addOverlay makes the overlay from it).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay(BaiduMap map);
}
