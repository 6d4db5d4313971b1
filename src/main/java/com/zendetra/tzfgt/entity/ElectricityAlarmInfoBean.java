/*
 * Each field is a String and only id has a setter, so a caller holding just an alarm id can create
 * an instance, set the id and send it as the lookup; every other value is read from the reply.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A smart-electricity alarm, pushed over MQTT and loaded by id (the reply keys adddate and
 * houseid are lower-case).
 */
public class ElectricityAlarmInfoBean implements Serializable {

    /**
     * Fixed so serialized alarms remain readable after the class gains fields.
     */
    private static final long serialVersionUID = 1L;

    private String adddate;
    private String address;
    private String houseid;
    private String id;
    private String imei;
    private String lat;
    private String lng;
    private String mobile;
    private String name;
    private String remark;
    private String statusVal;
    /**
     * type and typeVal are kept side by side, and statusVal has no raw counterpart; the class
     * never derives one from another.
     */
    private String type;
    private String typeVal;

    public String getAdddate() {
        return adddate;
    }

    public String getAddress() {
        return address;
    }

    public String getHouseid() {
        return houseid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatusVal() {
        return statusVal;
    }

    public String getType() {
        return type;
    }

    public String getTypeVal() {
        return typeVal;
    }
}
