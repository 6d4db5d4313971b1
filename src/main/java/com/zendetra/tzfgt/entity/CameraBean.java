/*
 * Serves both directions: the getters expose what a detail reply carries, while the setters fill
 * the fields a binding request needs (id, coordinates, remark, house, online flag, photo, QR code,
 * type), so reply fields such as imei and statusVal can't be set by callers, and houseId, online,
 * photoUrl, qrCode and type can't be read back.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A camera (or flow counter) bound to a house: binding request and detail reply.
 */
public class CameraBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    /**
     * Has no initial value, so it is null when nothing filled it and must be checked before
     * iterating; each entry's url is relative to Constant.getHTTP_FILE_URL().
     */
    private List<FileDetail> fileList;
    private String id;
    private String imei;
    private String lat;
    private String lng;
    private String mobile;
    private String name;
    private String remark;
    private String status;
    private String statusVal;
    private String houseId;
    /**
     * A primitive, so it is false unless setOnline is called, and it can't express an unknown
     * state.
     */
    private boolean online;
    private String photoUrl;
    private String qrCode;
    private String type;

    public String getAddress() {
        return address;
    }

    public List<FileDetail> getFileList() {
        return fileList;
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

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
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

    public String getStatusVal() {
        return statusVal;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setType(String type) {
        this.type = type;
    }
}
