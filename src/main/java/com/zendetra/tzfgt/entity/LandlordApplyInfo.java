/*
 * Holds an application's listing details for reading, plus a status that can only be written, so
 * status can be set on an instance but not read back through it.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A landlord application waiting for review.
 */
public class LandlordApplyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addDate;
    private String address;
    private String areaName;
    private String id;
    private String mobile;
    private String name;
    /**
     * statutVal has only a getter and status only a setter; they are separate fields, so setStatus
     * does not change what getStatutVal returns.
     */
    private String statutVal;
    private String status;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getStatutVal() {
        return statutVal;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
