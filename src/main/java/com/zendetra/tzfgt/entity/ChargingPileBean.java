/*
 * Read-only snapshot of a charging pile: only getters exist and every field is a String, so counts
 * such as chargeNum and the coordinates must be parsed by the caller, and any field the source
 * leaves out reads as null.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * An electric-bike charging pile.
 */
public class ChargingPileBean implements Serializable {

    /**
     * Pinned so that serialized piles stay readable when fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String addDate;
    private String address;
    private String chargeNum;
    private String chargerName;
    private String id;
    private String lat;
    private String lng;
    private String onlyId;
    private String status;
    private String street;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public String getChargeNum() {
        return chargeNum;
    }

    public String getChargerName() {
        return chargerName;
    }

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getOnlyId() {
        return onlyId;
    }

    public String getStatus() {
        return status;
    }

    public String getStreet() {
        return street;
    }
}
