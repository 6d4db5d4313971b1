/*
 * Collects request parameters as strings, each null until a caller sets it, so an instance carries
 * only the values its caller fills. The first nine fields, appID through type, have a getter and a
 * setter; the last ten, address through zxyy, have setters only, so they can be filled here but
 * not read back through any method of this class.
 */
package com.zendetra.tzfgt.entity;

/**
 * A bag of request parameters that several screens fill and send as the data of a request.
 */
public class GSONBean {

    /**
     * No default, so a request built without setAppID leaves it null.
     */
    private String appID;
    private String colorLevel;
    /**
     * Kept as text with no format check; the caller decides what form the date takes.
     */
    private String date;
    /**
     * first and last are independent strings; nothing here checks that they form a valid range or
     * that either is set.
     */
    private String first;
    private String last;
    private String lgtCheckInNum;
    private String orgCode;
    private String statisticsid;
    private String type;
    private String address;
    private String code;
    private String etzxyy;
    private String houseId;
    private String id;
    /**
     * A string rather than a boolean, so any flag value is passed on exactly as the caller spells
     * it.
     */
    private String isRefresh;
    private String lpwId;
    private String roomId;
    private String sfzh;
    private String zxyy;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getColorLevel() {
        return colorLevel;
    }

    public void setColorLevel(String colorLevel) {
        this.colorLevel = colorLevel;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getLgtCheckInNum() {
        return lgtCheckInNum;
    }

    public void setLgtCheckInNum(String lgtCheckInNum) {
        this.lgtCheckInNum = lgtCheckInNum;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getStatisticsid() {
        return statisticsid;
    }

    public void setStatisticsid(String statisticsid) {
        this.statisticsid = statisticsid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEtzxyy(String etzxyy) {
        this.etzxyy = etzxyy;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRefresh(String isRefresh) {
        this.isRefresh = isRefresh;
    }

    public void setLpwId(String lpwId) {
        this.lpwId = lpwId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public void setZxyy(String zxyy) {
        this.zxyy = zxyy;
    }
}
