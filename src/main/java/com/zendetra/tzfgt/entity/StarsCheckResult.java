/*
 * Holds one house rating in three groups of fields. The read-back part (addDate, address,
 * houseOwnerName, mobile, score, id) has getters only. The addOrgId, addUser, houseId, keyword,
 * lat and lng fields have setters only. siList is the one field with both a getter and a setter.
 */
package com.zendetra.tzfgt.entity;

import java.util.List;

/**
 * A five-star rating of a house, with its items.
 */
public class StarsCheckResult {

    private String addDate;
    private String address;
    private String houseOwnerName;
    private String id;
    private String mobile;
    /**
     * score is text and nothing here computes it from siList, so comparing or totalling scores
     * needs parsing first.
     */
    private String score;
    private List<StarsItem> siList;
    private String addOrgId;
    private String addUser;
    private String houseId;
    private String keyword;
    private String lat;
    private String lng;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public String getHouseOwnerName() {
        return houseOwnerName;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getScore() {
        return score;
    }

    public List<StarsItem> getSiList() {
        return siList;
    }

    /**
     * This stores the given list reference itself, so later changes to the caller's list show up
     * here. Passing null makes getSiList return null.
     */
    public void setSiList(List<StarsItem> siList) {
        this.siList = siList;
    }

    public void setAddOrgId(String addOrgId) {
        this.addOrgId = addOrgId;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
