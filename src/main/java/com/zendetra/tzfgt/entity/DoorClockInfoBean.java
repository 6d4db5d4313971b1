/*
 * Received fields are exposed through getters, while a change request can set only remark, type,
 * coordinates and photoUrl; lat, lng and photoUrl have no getters, so a received lock's position
 * can't be read from this class.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A door lock of a house: list row, detail and change request.
 */
public class DoorClockInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addDate;
    private String address;
    private String doorNo;
    /**
     * Null unless supplied, so check before iterating; each entry's url is relative to
     * Constant.getHTTP_FILE_URL().
     */
    private List<FileDetail> fileList;
    private String id;
    private String mobile;
    private String name;
    private String remark;
    private String sn;
    /**
     * Both read and written, so a received value can be changed in place and sent back.
     */
    private String type;
    private String lat;
    private String lng;
    private String photoUrl;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public String getDoorNo() {
        return doorNo;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
