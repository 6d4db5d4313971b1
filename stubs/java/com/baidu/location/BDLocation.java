/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one location fix. Its type
 * says where it came from: TypeGpsLocation (satellites) or TypeNetWorkLocation (network).
 */
package com.baidu.location;

public class BDLocation {
    /** A fix from the satellites */
    public static final int TypeGpsLocation = 61;
    /** A fix from the network (cell towers, WiFi) */
    public static final int TypeNetWorkLocation = 161;

    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final int mLocType;
    private final String mCoorType;
    private final Address mAddress;

    BDLocation(double latitude, double longitude, float radius, int locType, String coorType, Address address) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mLocType = locType;
        mCoorType = coorType;
        mAddress = address;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Accuracy, in metres */
    public float getRadius() {
        return mRadius;
    }

    public int getLocType() {
        return mLocType;
    }

    /** The coordinate system of the latitude and longitude */
    public String getCoorType() {
        return mCoorType;
    }

    /** The city's code ("" when not known, null when no address was asked for) */
    public String getCityCode() {
        return mAddress.cityCode;
    }

    public Address getAddress() {
        return mAddress;
    }
}
