/*
 * Carries one person's room-occupancy data as plain text: identity (name, idCard, sex, birthDay,
 * national), phone and addresses, the room and house it belongs to, and photo references. Every
 * field is a String, so dates, counts and flags are kept exactly as given and are never parsed or
 * checked here. Most fields have both a getter and a setter, some have only one of the two, and
 * any field never assigned reads back as null. Because the class is Serializable, Java
 * serialization can write out and restore an instance as a whole.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A person living in a room (tenant or house owner): list row, detail and registration request.
 */
public class RoomRentMsg implements Serializable {

    /**
     * This is the fixed stream version for Java serialization. Changing it makes instances
     * serialized before the change fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * addDate has a getter but no setter, so no method of this class assigns it, and it stays null
     * unless it is filled without going through a setter.
     */
    private String addDate;
    private String address;
    private String birthDay;
    /**
     * checkInTime and checkinDate differ only in letter case, but they are two distinct fields,
     * each with its own accessor pair, and neither is copied into the other.
     */
    private String checkInTime;
    private String checkinDate;
    private String fileId;
    private String hmcmyy;
    private String homeAddress;
    private String houseId;
    private String id;
    private String idCard;
    /**
     * idCardValue is not linked to idCard. setIdCard leaves idCardValue untouched, and this class
     * has no setter for idCardValue at all.
     */
    private String idCardValue;
    /**
     * isHouseOwner is a String rather than a boolean, and it is independent of isHouseOwnerVal,
     * which can only be read.
     */
    private String isHouseOwner;
    private String isHouseOwnerVal;
    /**
     * This flag is kept as text, unlike the boolean legal in RoomRentCountBean, so any yes/no test
     * means comparing the returned string.
     */
    private String isLegal;
    private String lpwId;
    private String mffd;
    private String mobile;
    private String mzt;
    private String name;
    private String national;
    private String ower;
    private String owerMobile;
    private String peopleInDate;
    private String peopleNum;
    /**
     * peopleRelation can be set, while relationVal is a separate field with a getter only, so
     * updating one never changes the other.
     */
    private String peopleRelation;
    /**
     * picString, fileId and thumbnailPath are stored independently, and nothing here keeps the
     * three photo references consistent with one another.
     */
    private String picString;
    private String qlzddtgkrylb;
    private String relationVal;
    private String roomId;
    private String roomNum;
    private String sex;
    private String showLeaveTime;
    private String thumbnailPath;
    private String workunit;
    /**
     * The six fields from addOrgId through updateUser have setters and no getters, so within this
     * class they are only ever written, never read back.
     */
    private String addOrgId;
    private String addUser;
    private String checkinType;
    private String lat;
    private String lng;
    private String updateUser;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getHmcmyy() {
        return hmcmyy;
    }

    public void setHmcmyy(String hmcmyy) {
        this.hmcmyy = hmcmyy;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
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

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardValue() {
        return idCardValue;
    }

    public String getIsHouseOwner() {
        return isHouseOwner;
    }

    public void setIsHouseOwner(String isHouseOwner) {
        this.isHouseOwner = isHouseOwner;
    }

    public String getIsHouseOwnerVal() {
        return isHouseOwnerVal;
    }

    public String getIsLegal() {
        return isLegal;
    }

    public String getLpwId() {
        return lpwId;
    }

    public String getMffd() {
        return mffd;
    }

    public void setMffd(String mffd) {
        this.mffd = mffd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMzt() {
        return mzt;
    }

    public void setMzt(String mzt) {
        this.mzt = mzt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNational() {
        return national;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public String getOwer() {
        return ower;
    }

    public void setOwer(String ower) {
        this.ower = ower;
    }

    public String getOwerMobile() {
        return owerMobile;
    }

    public String getPeopleInDate() {
        return peopleInDate;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getPeopleRelation() {
        return peopleRelation;
    }

    public void setPeopleRelation(String peopleRelation) {
        this.peopleRelation = peopleRelation;
    }

    public String getPicString() {
        return picString;
    }

    public void setPicString(String picString) {
        this.picString = picString;
    }

    public String getQlzddtgkrylb() {
        return qlzddtgkrylb;
    }

    public String getRelationVal() {
        return relationVal;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getShowLeaveTime() {
        return showLeaveTime;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getWorkunit() {
        return workunit;
    }

    public void setWorkunit(String workunit) {
        this.workunit = workunit;
    }

    public void setAddOrgId(String addOrgId) {
        this.addOrgId = addOrgId;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public void setCheckinType(String checkinType) {
        this.checkinType = checkinType;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
}
