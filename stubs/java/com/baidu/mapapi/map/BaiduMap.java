/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap, the map of a MapView: keeps the
 * map status (centre and zoom), the overlays (markers), the info window shown, and the
 * listeners, and asks its view to redraw when they change. Points are placed with the Web
 * Mercator projection, the world being 256 * 2^zoom pixels wide; a tap on the view goes to the
 * info window's listener if it hits the window, else to the marker listener if it hits a marker
 * (the topmost), else to the map click listener with the point tapped. Status changes are applied
 * at once (animateMapStatus does not animate).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapView mView;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12f);
    private InfoWindow mInfoWindow;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private boolean mMyLocationEnabled;

    BaiduMap(MapView view) {
        mView = view;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null || update.status == null) {
            return;
        }
        LatLng target = update.status.target != null ? update.status.target : mStatus.target;
        float zoom = Float.isNaN(update.status.zoom) ? mStatus.zoom : update.status.zoom;
        mStatus = new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        mView.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        mOverlays.add(overlay);
        mView.invalidate();
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        mOverlays.clear();
        mInfoWindow = null;
        mView.invalidate();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
        mView.invalidate();
    }

    public void hideInfoWindow() {
        mInfoWindow = null;
        mView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    /** Whether the "my location" layer is on; this map has no location layer to show. */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    // ---- used by MapView ----

    /** Overlays in drawing order (zIndex, then order added). */
    List<Overlay> overlaysInOrder() {
        List<Overlay> list = new ArrayList<Overlay>(mOverlays);
        Collections.sort(list, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.mZIndex < b.mZIndex ? -1 : (a.mZIndex == b.mZIndex ? 0 : 1);
            }
        });
        return list;
    }

    InfoWindow infoWindow() {
        return mInfoWindow;
    }

    private double worldSize() {
        return 256.0 * Math.pow(2.0, mStatus.zoom);
    }

    private static double[] world(LatLng p, double size) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, p.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (p.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[] {x, y};
    }

    /** Where the point is on a view of width x height. */
    PointF toScreen(LatLng p, int width, int height) {
        double size = worldSize();
        double[] c = world(mStatus.target, size);
        double[] w = world(p, size);
        return new PointF((float) (w[0] - c[0] + width / 2.0), (float) (w[1] - c[1] + height / 2.0));
    }

    /** The point at (x, y) of a view of width x height. */
    LatLng fromScreen(float x, float y, int width, int height) {
        double size = worldSize();
        double[] c = world(mStatus.target, size);
        double wx = c[0] + x - width / 2.0;
        double wy = c[1] + y - height / 2.0;
        double lng = wx / size * 360.0 - 180.0;
        lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * wy / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /** Moves the centre by the drag (dx, dy) in pixels. */
    void pan(float dx, float dy, int width, int height) {
        LatLng target = fromScreen(width / 2f - dx, height / 2f - dy, width, height);
        mStatus = new MapStatus(target, mStatus.zoom);
        mView.invalidate();
    }

    /** Where the marker's icon is drawn, before rotation. */
    RectF markerRect(Marker marker, Bitmap icon, int width, int height) {
        PointF p = toScreen(marker.mPosition, width, height);
        float left = p.x - marker.mAnchorX * icon.getWidth();
        float top = p.y - marker.mAnchorY * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    /** Where the info window is drawn. */
    RectF infoWindowRect(InfoWindow window, Bitmap bitmap, int width, int height) {
        PointF p = toScreen(window.mPosition, width, height);
        float left = p.x - bitmap.getWidth() / 2f;
        float bottom = p.y + window.mYOffset;
        return new RectF(left, bottom - bitmap.getHeight(), left + bitmap.getWidth(), bottom);
    }

    /** A tap at (x, y) of the view. */
    void onTap(float x, float y, int width, int height) {
        InfoWindow window = mInfoWindow;
        if (window != null) {
            Bitmap bitmap = window.mBitmap == null ? null : window.mBitmap.getBitmap(mView.getContext());
            if (bitmap != null && infoWindowRect(window, bitmap, width, height).contains(x, y)) {
                if (window.mListener != null) {
                    window.mListener.onInfoWindowClick();
                }
                return;
            }
        }
        List<Overlay> overlays = overlaysInOrder();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlays.get(i);
            Bitmap icon = marker.mIcon.getBitmap(mView.getContext());
            if (icon != null && markerRect(marker, icon, width, height).contains(x, y)) {
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(fromScreen(x, y, width, height));
        }
    }
}
