/*
 * Holds one smoke detector's data in three groups of fields. Some are read-only: addDate, address,
 * fileList, imei, mobile, name, orgName, smorkStatusVal and statusVal. Some are write-only:
 * exampleId, houseId, photoUrl, qrCode, smorkInfoId and type. The four fields id, lat, lng and
 * remark have both a getter and a setter. Every scalar field is a String, and fileList is the only
 * collection.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A smoke detector of a house: list row, detail and binding request.
 */
public class SmokeInfo implements Serializable {

    /**
     * Serializing an instance also serializes fileList, so that list and its FileDetail elements
     * must themselves be Serializable, or writing throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private String addDate;
    private String address;
    /**
     * fileList has no initializer and no setter, so getFileList returns null when no list was
     * supplied. The getter returns the stored list itself, not a copy.
     */
    private List<FileDetail> fileList;
    private String id;
    private String imei;
    /**
     * lat and lng are Strings that setLat and setLng store as given, with no numeric check or
     * range check.
     */
    private String lat;
    private String lng;
    private String mobile;
    private String name;
    private String orgName;
    private String remark;
    /**
     * smorkStatusVal and statusVal are two independent read-only fields, and neither is computed
     * from the other.
     */
    private String smorkStatusVal;
    private String statusVal;
    private String exampleId;
    private String houseId;
    private String photoUrl;
    private String qrCode;
    private String smorkInfoId;
    private String type;

    public String getAddDate() {
        return addDate;
    }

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

    public String getOrgName() {
        return orgName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSmorkStatusVal() {
        return smorkStatusVal;
    }

    public String getStatusVal() {
        return statusVal;
    }

    public void setExampleId(String exampleId) {
        this.exampleId = exampleId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setSmorkInfoId(String smorkInfoId) {
        this.smorkInfoId = smorkInfoId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
