/*
 * Plain data with no logic: each field is a String that stays null until filled, and id alone has
 * a setter, so a caller holding only an alarm id can build an instance, set it and send it as the
 * lookup request.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A camera alarm, pushed over MQTT and loaded by id for the alarm screens.
 */
public class CameraAlarmInfo implements Serializable {

    /**
     * A fixed version number keeps serialized instances readable after fields change; a different
     * value makes reading old ones fail.
     */
    private static final long serialVersionUID = 1L;

    private String addDate;
    private String address;
    private String houseId;
    private String id;
    private String lat;
    private String lng;
    private String mobile;
    private String name;
    private String picUrl;
    private String remark;
    private String status;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPicUrl() {
        return picUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }
}
