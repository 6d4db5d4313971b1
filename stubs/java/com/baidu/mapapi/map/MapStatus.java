/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus: what the map shows, its centre
 * (target) and zoom level (3 to 21, each level doubling the scale).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng mTarget;
        private float mZoom = Float.NaN;

        public Builder() {
        }

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        /** Unset parts keep the map's current ones when the status is applied. */
        public MapStatus build() {
            return new MapStatus(mTarget, mZoom);
        }
    }
}
