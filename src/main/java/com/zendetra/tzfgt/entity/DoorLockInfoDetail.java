/*
 * Received fields are read through getters, while the setters cover only remark, coordinates and
 * photoUrl, the parts a change request edits; lat, lng and photoUrl have no getters, so they can't
 * be read back from this class.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a door lock, also sent back when it is changed.
 */
public class DoorLockInfoDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    /**
     * Null unless supplied, so check before iterating; each entry's url is relative to
     * Constant.getHTTP_FILE_URL().
     */
    private List<FileDetail> fileList;
    private String id;
    private String mobile;
    private String name;
    /**
     * The one received field that can also be changed before the detail is sent back.
     */
    private String remark;
    private String sn;
    private String lat;
    private String lng;
    private String photoUrl;

    public String getAddress() {
        return address;
    }

    public List<FileDetail> getFileList() {
        return fileList;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSn() {
        return sn;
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
}
