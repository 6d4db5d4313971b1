/*
 * Holds one counter's location, battery, in and out counts and online flag behind getters only, so
 * each value stays at its default unless the field itself is written. The counts are text, and
 * total is stored on its own rather than computed from inCount and outCount.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A people-flow counter with its counts.
 */
public class FlowListBean implements Serializable {

    /**
     * Fixed at 1, so serialized data keeps loading after fields change; a removed field is simply
     * lost on reading.
     */
    private static final long serialVersionUID = 1L;

    private String address;
    private String batPercent;
    private String houseId;
    private String imei;
    /**
     * A string, so any sum or comparison with outCount or total needs parsing first.
     */
    private String inCount;
    private String lat;
    private String lng;
    private String outCount;
    private String total;
    private String updateTime;
    /**
     * A primitive, so it reads false when never set, which looks the same as a counter reported
     * offline.
     */
    private boolean online;

    public String getAddress() {
        return address;
    }

    public String getBatPercent() {
        return batPercent;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getImei() {
        return imei;
    }

    public String getInCount() {
        return inCount;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getOutCount() {
        return outCount;
    }

    public String getTotal() {
        return total;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isOnline() {
        return online;
    }
}
