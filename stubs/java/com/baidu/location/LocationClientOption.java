/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: how a
 * LocationClient locates. This stand-in uses the location mode and openGps (which sources to
 * ask) and isNeedAddress. The others are kept but have no effect here: coorType (there is no
 * conversion to Baidu's coordinates, fixes stay in wgs84 as Android gives them) and the settings
 * of the Baidu engine (scan span, notify modes, POIs, altitude, process handling).
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** Satellites (when openGps) and network */
        Hight_Accuracy,
        /** Network only */
        Battery_Saving,
        /** Satellites only (when openGps) */
        Device_Sensors
    }

    boolean openGps;
    String coorType = "gcj02";
    boolean isNeedAddress;
    int scanSpan;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean autoNotify;
    boolean isNeedLocationDescribe;
    boolean needDeviceDirect;
    boolean locationNotify;
    boolean isNeedLocationPoiList;
    boolean isNeedAltitude;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = true;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOpenAutoNotifyMode() {
        this.autoNotify = true;
    }

    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
        this.autoNotify = true;
    }

    public void setIsNeedLocationDescribe(boolean isNeed) {
        this.isNeedLocationDescribe = isNeed;
    }

    public void setNeedDeviceDirect(boolean isNeed) {
        this.needDeviceDirect = isNeed;
    }

    public void setLocationNotify(boolean notify) {
        this.locationNotify = notify;
    }

    public void setIsNeedLocationPoiList(boolean isNeed) {
        this.isNeedLocationPoiList = isNeed;
    }

    public void setIsNeedAltitude(boolean isNeed) {
        this.isNeedAltitude = isNeed;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        this.ignoreKillProcess = ignore;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        this.ignoreCacheException = ignore;
    }
}
