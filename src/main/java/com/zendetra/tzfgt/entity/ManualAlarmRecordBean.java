/*
 * Holds one alarm record and its three handling steps as parallel field groups: dealName, dealDate
 * and status for the first step, then the same names ending in 2 and 3 for the next two. All
 * fields are read-only strings, so any group the data leaves out reads null.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A manual alarm record with its three handling steps.
 */
public class ManualAlarmRecordBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addDate;
    private String address;
    /**
     * The steps are separate fields rather than a list, so adding a fourth step means new fields
     * and getters here.
     */
    private String dealDate;
    private String dealDate2;
    private String dealDate3;
    private String dealName;
    private String dealName2;
    private String dealName3;
    private String houseId;
    private String id;
    private String imei;
    private String lat;
    private String lng;
    private String mobile;
    private String name;
    private String remark;
    private String status;
    private String status2;
    private String status3;
    /**
     * statusVal and typeVal sit beside status with no link here; nothing checks that they agree.
     */
    private String statusVal;
    private String typeVal;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public String getDealDate() {
        return dealDate;
    }

    public String getDealDate2() {
        return dealDate2;
    }

    public String getDealDate3() {
        return dealDate3;
    }

    public String getDealName() {
        return dealName;
    }

    public String getDealName2() {
        return dealName2;
    }

    public String getDealName3() {
        return dealName3;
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

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus2() {
        return status2;
    }

    public String getStatus3() {
        return status3;
    }

    public String getStatusVal() {
        return statusVal;
    }

    public String getTypeVal() {
        return typeVal;
    }
}
