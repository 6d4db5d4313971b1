/*
 * Device data: getters expose the received fields, and the few setters (remark, coordinates,
 * photoUrl) cover the parts an edit sends back; lat, lng and photoUrl have no getters, so they
 * can't be read from a received device through this class.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A smart-electricity device of a house.
 */
public class ElectricityBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addDate;
    private String address;
    private String id;
    private String imei;
    private String mobile;
    private String name;
    private String remark;
    /**
     * Plain text rather than an enum, so comparisons must use equals and allow for null.
     */
    private String status;
    private String type;
    private String lat;
    private String lng;
    private String photoUrl;
    /**
     * Left without an initial value, so it is null until supplied; each entry's url is relative to
     * Constant.getHTTP_FILE_URL().
     */
    private List<FileDetail> fileList;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public List<FileDetail> getFileList() {
        return fileList;
    }
}
