/*
 * Read-only device record: only getters exist, so values come in from outside and absent ones stay
 * null; three status texts (manualStatusVal, smorkStatusVal, statusVal) are held separately and
 * never combined here.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A device of the device list and device map.
 */
public class DeviceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    private String houseId;
    private String id;
    private String imei;
    /**
     * Coordinates are text, so a map caller has to parse them; null or empty values would fail to
     * parse.
     */
    private String lat;
    private String lng;
    private String manualStatusVal;
    private String remark;
    private String smorkStatusVal;
    private String statusVal;

    public String getAddress() {
        return address;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getManualStatusVal() {
        return manualStatusVal;
    }

    public String getRemark() {
        return remark;
    }

    public String getSmorkStatusVal() {
        return smorkStatusVal;
    }

    public String getStatusVal() {
        return statusVal;
    }
}
