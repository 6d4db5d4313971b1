/*
 * Combines an outgoing report and a list row in one class: address, content and location can be
 * set and read, addDate and statusName only read, and the rest, the photo list included, only set.
 * A report read back therefore shows no photos or coordinates through this class.
 */
package com.zendetra.tzfgt.entity;

import java.util.List;

/**
 * A problem report: sent with its photos, and read back in the report list.
 */
public class ProblemReport {

    private String addDate;
    private String address;
    private String content;
    private String location;
    private String statusName;
    private String addOrgId;
    private String addUser;
    /**
     * The setter stores the caller's list itself, so changes made to that list before sending
     * still show here.
     */
    private List<FileDetail> fileList;
    private String houseId;
    /**
     * A string flag, passed on exactly as the caller spells it.
     */
    private String isDiscipline;
    private String lat;
    private String lng;
    /**
     * status and statusName are separate fields; setStatus does not change what getStatusName
     * returns.
     */
    private String status;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setAddOrgId(String addOrgId) {
        this.addOrgId = addOrgId;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public void setFileList(List<FileDetail> fileList) {
        this.fileList = fileList;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setIsDiscipline(String isDiscipline) {
        this.isDiscipline = isDiscipline;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
