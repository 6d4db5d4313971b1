/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. It reports the
 * device's last known location from Android's LocationManager, from the sources the option
 * allows (network, and the satellites when openGps), taking the newest; there is no Baidu
 * engine, so there is no fresh fix and no conversion to Baidu's coordinates (the fix is in
 * wgs84, as getCoorType says). start() and requestLocation() (once started) look it up on a
 * worker thread and hand it to every registered listener on the main thread, unless the client
 * was stopped meanwhile. With no known location (or no permission) the listeners are not called.
 * When an address is asked for, it is made from the coordinates alone (no address service):
 * the address text names the point (e.g. "北纬28.665408° 东经121.427564°"), its parts are "".
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final List<BDAbstractLocationListener> mAbstractListeners = new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private volatile boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
        BMapManager.init(context);
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mAbstractListeners.contains(listener)) {
            mAbstractListeners.add(listener);
        }
    }

    public synchronized void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void start() {
        mStarted = true;
        locate();
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Asks for a fix again; 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        locate();
        return 0;
    }

    private void locate() {
        final LocationClientOption option;
        synchronized (this) {
            option = mOption;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation fix = lastKnown(option);
                if (fix == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
            }
        }, "LocationClient").start();
    }

    private void deliver(BDLocation fix) {
        if (!mStarted) {
            return;
        }
        List<BDLocationListener> listeners;
        List<BDAbstractLocationListener> abstractListeners;
        synchronized (this) {
            listeners = new ArrayList<BDLocationListener>(mListeners);
            abstractListeners = new ArrayList<BDAbstractLocationListener>(mAbstractListeners);
        }
        for (BDLocationListener l : listeners) {
            l.onReceiveLocation(fix);
        }
        for (BDAbstractLocationListener l : abstractListeners) {
            l.onReceiveLocation(fix);
        }
    }

    private BDLocation lastKnown(LocationClientOption option) {
        LocationManager manager;
        try {
            manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        } catch (RuntimeException e) {
            return null;
        }
        if (manager == null) {
            return null;
        }
        List<String> providers = new ArrayList<String>();
        LocationClientOption.LocationMode mode = option.locationMode;
        if (option.openGps && mode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        Location newest = null;
        for (String provider : providers) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (RuntimeException e) {
                // no permission, or no such provider on this device
                continue;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest == null) {
            return null;
        }
        int type = LocationManager.GPS_PROVIDER.equals(newest.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        Address address = option.isNeedAddress
                ? new Address(describe(newest.getLatitude(), newest.getLongitude()), "", "", "", "", "")
                : new Address(null, null, null, null, null, null);
        return new BDLocation(newest.getLatitude(), newest.getLongitude(), newest.getAccuracy(), type,
                "wgs84", address);
    }

    /** The point in words, e.g. "北纬28.665408° 东经121.427564°". */
    private static String describe(double latitude, double longitude) {
        return String.format(Locale.US, "%s%.6f° %s%.6f°",
                latitude >= 0 ? "北纬" : "南纬", Math.abs(latitude),
                longitude >= 0 ? "东经" : "西经", Math.abs(longitude));
    }
}
