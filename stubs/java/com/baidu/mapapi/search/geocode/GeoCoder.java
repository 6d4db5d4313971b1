/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCoder, which asks Baidu's
 * servers for the address of a point. There is no address service here, so the answer is made
 * from the coordinates alone: the address text names the point (e.g. "北纬28.665408° 东经121.427564°")
 * and the address parts are not known (""). The answer reaches the listener on the main thread,
 * after reverseGeoCode has returned, as a search answer would.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** Asks for the address of the option's point; false when there is no point. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.mLocation == null) {
            return false;
        }
        final LatLng point = option.mLocation;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(
                            describe(point), new ReverseGeoCodeResult.AddressComponent()));
                }
            }
        });
        return true;
    }

    /** Releases the coder: no result is handed to the listener any more. */
    public void destroy() {
        mListener = null;
    }

    /** The point in words, e.g. "北纬28.665408° 东经121.427564°". */
    static String describe(LatLng p) {
        return String.format(Locale.US, "%s%.6f° %s%.6f°",
                p.latitude >= 0 ? "北纬" : "南纬", Math.abs(p.latitude),
                p.longitude >= 0 ? "东经" : "西经", Math.abs(p.longitude));
    }
}
