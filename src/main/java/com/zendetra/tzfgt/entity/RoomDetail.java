/*
 * Describes one room with its location, lease and price details, photos and code fields; most
 * fields have both accessors, while address, name, isLgtGenerate and roomCheckInNum can only be
 * read and addUser and updateUser can only be set. price, roomCheckInNum and roomSize are Integer
 * objects, so they can be null, and unboxing them into an int without a check throws
 * NullPointerException.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A room of a rental house.
 */
public class RoomDetail implements Serializable {

    /**
     * Fixed at 1, so serialized rooms keep loading after fields change; renamed or removed fields
     * lose their values.
     */
    private static final long serialVersionUID = 1L;

    private String address;
    private String bindDate;
    private String configurateOption;
    private String decoration;
    /**
     * ewm and ewmUrl are set independently; changing one leaves the other as it was.
     */
    private String ewm;
    private String ewmUrl;
    /**
     * The setter stores the caller's list, not a copy, and the field stays null until set, so
     * getFileList can return null.
     */
    private List<FileDetail> fileList;
    private String houseId;
    private String id;
    private String isLgtGenerate;
    private String lat;
    private String leaseType;
    private String lng;
    private String name;
    /**
     * Integer, not int: a room with no price reads null rather than 0, so price + 1 on such a room
     * throws instead of giving 1.
     */
    private Integer price;
    /**
     * Read-only here, so a room built on the phone leaves it null.
     */
    private Integer roomCheckInNum;
    private String roomGalleryFul;
    private String roomNum;
    private Integer roomSize;
    private String addUser;
    private String updateUser;

    public String getAddress() {
        return address;
    }

    public String getBindDate() {
        return bindDate;
    }

    public void setBindDate(String bindDate) {
        this.bindDate = bindDate;
    }

    public String getConfigurateOption() {
        return configurateOption;
    }

    public void setConfigurateOption(String configurateOption) {
        this.configurateOption = configurateOption;
    }

    public String getDecoration() {
        return decoration;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    public String getEwm() {
        return ewm;
    }

    public void setEwm(String ewm) {
        this.ewm = ewm;
    }

    public String getEwmUrl() {
        return ewmUrl;
    }

    public void setEwmUrl(String ewmUrl) {
        this.ewmUrl = ewmUrl;
    }

    public List<FileDetail> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileDetail> fileList) {
        this.fileList = fileList;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsLgtGenerate() {
        return isLgtGenerate;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLeaseType() {
        return leaseType;
    }

    public void setLeaseType(String leaseType) {
        this.leaseType = leaseType;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getRoomCheckInNum() {
        return roomCheckInNum;
    }

    public String getRoomGalleryFul() {
        return roomGalleryFul;
    }

    public void setRoomGalleryFul(String roomGalleryFul) {
        this.roomGalleryFul = roomGalleryFul;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public Integer getRoomSize() {
        return roomSize;
    }

    public void setRoomSize(Integer roomSize) {
        this.roomSize = roomSize;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
}
