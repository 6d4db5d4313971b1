/*
 * A single reading exposed as strings only: no setters and no parsing, so every value, numeric or
 * not, reaches the caller as text and must be converted, and checked for null or empty, before any
 * comparison.
 */
package com.zendetra.tzfgt.entity;

/**
 * One reading of a smart-electricity device: leakage current (ld), phase voltages and currents
 * (axdy/axdl ...) and the temperatures wda to wdd.
 */
public class ElectricityItemBean {

    private String addDate;
    private String axdl;
    private String axdy;
    private String bxdl;
    private String bxdy;
    private String cxdl;
    private String cxdy;
    private String imei;
    /**
     * Text, not a number: "10" and "10.0" differ as strings, so compare only after parsing.
     */
    private String ld;
    private String statusVal;
    private String type;
    private String typeVal;
    /**
     * The four temperatures are separate fields rather than a list, so code showing them has to
     * read each getter.
     */
    private String wda;
    private String wdb;
    private String wdc;
    private String wdd;

    public String getAddDate() {
        return addDate;
    }

    public String getAxdl() {
        return axdl;
    }

    public String getAxdy() {
        return axdy;
    }

    public String getBxdl() {
        return bxdl;
    }

    public String getBxdy() {
        return bxdy;
    }

    public String getCxdl() {
        return cxdl;
    }

    public String getCxdy() {
        return cxdy;
    }

    public String getImei() {
        return imei;
    }

    public String getLd() {
        return ld;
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

    public String getWda() {
        return wda;
    }

    public String getWdb() {
        return wdb;
    }

    public String getWdc() {
        return wdc;
    }

    public String getWdd() {
        return wdd;
    }
}
