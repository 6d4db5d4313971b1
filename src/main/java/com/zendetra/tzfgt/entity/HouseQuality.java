/*
 * Describes one house check with its property details and its list of check items. address through
 * structure, the item list included, can be set and read; addDate can only be read; addOrgId,
 * addUser and houseId can only be set, which suits the two uses: some values arrive with a record
 * read back, others are supplied only when submitting.
 */
package com.zendetra.tzfgt.entity;

import java.util.List;

/**
 * A house quality check: the record read back, and the record submitted with its items.
 */
public class HouseQuality {

    /**
     * Has no setter, so a record built on the phone leaves it null.
     */
    private String addDate;
    private String address;
    private String area;
    private String content;
    private String floor;
    /**
     * The setter stores the caller's own list, so items changed after setHsiList still show up in
     * this record; it stays null until set.
     */
    private List<HouseQualityItem> hsiList;
    private String id;
    private String mobile;
    private String name;
    private String property;
    private String structure;
    private String addOrgId;
    private String addUser;
    private String houseId;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public List<HouseQualityItem> getHsiList() {
        return hsiList;
    }

    public void setHsiList(List<HouseQualityItem> hsiList) {
        this.hsiList = hsiList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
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
}
