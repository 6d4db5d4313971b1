/*
 * Holds one record's properties as a mutable bean: many text and integer fields, a list of nested
 * RoomsBean entries in rooms, and an untyped hmList. Every method is a plain getter or setter over
 * one field, with no validation, conversion or derived value, so the object returns exactly what
 * the last setter call stored. A new instance starts with null references and zero counts, is
 * filled one property at a time, and is read back the same way. No method depends on another, and
 * there is no required order of calls. The nested RoomsBean follows the same pattern for a single
 * entry of the rooms list.
 */
package com.zendetra.tzfgt.entity;

import java.util.List;

/**
 * No constructor is declared, so the compiler supplies a public no-argument one. Tools that build
 * a bean by instantiating it and then calling setters rely on that constructor, so adding a
 * constructor with arguments would also require keeping an explicit no-argument one.
 */
public class StaffQuarterDetail {

    /**
     * Kept as plain text, like the other date-named fields here. The class neither parses nor
     * checks the format, so sorting or comparing these values works on characters unless the
     * caller parses them first.
     */
    private String addDate;
    private String addOrgCode;
    private String addUser;
    private String address;
    private String area;
    private String areaCode;
    private String areaName;
    /**
     * Counts are primitive int, so an unset value reads as 0 and cannot be told apart from a real
     * zero. A freshly constructed bean reports bedNum 0, checkInNum 0 and floor 0.
     */
    private int bedNum;
    private String buildType;
    /**
     * No code links this to lgtCheckInNum or to the per-room roomCheckInNum values. Each holds
     * only what its own setter stored.
     */
    private int checkInNum;
    private String cjsj;
    private String colorLevel;
    private String colorLevelUpdateDate;
    private String colorLevelVal;
    private String configurateOption;
    private String dahbzw;
    private String deleteReasonName;
    private String eid;
    private String fireFightColor;
    private String fireFightName;
    private String fireFightPoint;
    private String fireFighterUserId;
    /**
     * Accepts any int, including negative values. No range is enforced.
     */
    private int floor;
    private int galleryFul;
    /**
     * The wildcard element type means readers get each element as Object. Through this reference
     * nothing except null can be added.
     */
    private List<?> hmList;
    private String houseAttr;
    private String houseOwner;
    private String houseQuality;
    private String houseStructure;
    private String houseType;
    private String hygiene;
    /**
     * Neither this class nor RoomsBean overrides equals or hashCode. Two beans with the same id
     * are therefore still unequal in a HashSet or List.contains check, because identity decides.
     */
    private String id;
    private String informationRegister;
    /**
     * The is-prefixed flags are Strings, not booleans, so null, empty text and any other text are
     * all possible values. Tests on them must compare contents with equals, because == compares
     * references.
     */
    private String isApplyDelete;
    private String isDelete;
    private String isHaveChargeArea;
    private String isInfractBuild;
    private String isLedger;
    private String isPartyMember;
    private String isPublic;
    private String isRegister;
    private String isapprove;
    private String isdangerous;
    private String isrisk;
    private String jwh;
    private String jwhName;
    /**
     * Coordinates are stored as text with no parsing. Numeric use needs something like
     * Double.parseDouble, which throws NumberFormatException on text that is not a number and
     * NullPointerException when the field was never set.
     */
    private String lat;
    private String ledgerVal;
    private int lgtCheckInNum;
    private String lng;
    private String num;
    private String orgPid;
    private String ownerId;
    private String ownerMobile;
    private String pcs;
    private String pcsName;
    private String point;
    /**
     * Nothing checks this against bedNum. A bean with bedNum 4 and rentBedNum 6 is stored exactly
     * as given.
     */
    private int rentBedNum;
    private String rentStatus;
    private String reseauLeaderName;
    private String reseauLeaderUserId;
    private String reseauName;
    private String reseauUserId;
    /**
     * The room count, the roomNum text, the roomarray text and the rooms list are four independent
     * fields. Setting rooms to a three-element list leaves getRoom at whatever setRoom last
     * stored, or 0 if it was never called.
     */
    private int room;
    private String roomNum;
    private String roomarray;
    /**
     * Null until setRooms is called. Callers iterating it must check for null first.
     */
    private List<RoomsBean> rooms;
    private String security;
    private String top;
    private String topDate;
    private String updateDate;
    private String updateUser;
    private String zxbz;

    /**
     * Accessors follow the get/set naming pattern, so reflection-based bean tools derive the
     * property name houseAttr from getHouseAttr and setHouseAttr. Renaming a method therefore
     * renames the property those tools see.
     */
    public String getHouseAttr() {
        return houseAttr;
    }

    public void setHouseAttr(String houseAttr) {
        this.houseAttr = houseAttr;
    }

    public String getRoomarray() {
        return roomarray;
    }

    public void setRoomarray(String roomarray) {
        this.roomarray = roomarray;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddUser() {
        return addUser;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Because the field is a String, the accessor uses the get prefix. Introspection therefore
     * sees a property spelled isapprove, all lower case after "is", unlike isDelete. Tools
     * matching by property name need that exact spelling.
     */
    public String getIsapprove() {
        return isapprove;
    }

    public void setIsapprove(String isapprove) {
        this.isapprove = isapprove;
    }

    public String getIsdangerous() {
        return isdangerous;
    }

    public void setIsdangerous(String isdangerous) {
        this.isdangerous = isdangerous;
    }

    public String getDahbzw() {
        return dahbzw;
    }

    public void setDahbzw(String dahbzw) {
        this.dahbzw = dahbzw;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Returns the stored int count, which is unrelated to the size of the rooms list.
     */
    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddOrgCode() {
        return addOrgCode;
    }

    public void setAddOrgCode(String addOrgCode) {
        this.addOrgCode = addOrgCode;
    }

    public String getIsrisk() {
        return isrisk;
    }

    public void setIsrisk(String isrisk) {
        this.isrisk = isrisk;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * Returns 0 when never set, just like the other int properties.
     */
    public int getGalleryFul() {
        return galleryFul;
    }

    public void setGalleryFul(int galleryFul) {
        this.galleryFul = galleryFul;
    }

    public int getCheckInNum() {
        return checkInNum;
    }

    public void setCheckInNum(int checkInNum) {
        this.checkInNum = checkInNum;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getColorLevel() {
        return colorLevel;
    }

    public void setColorLevel(String colorLevel) {
        this.colorLevel = colorLevel;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getTopDate() {
        return topDate;
    }

    public void setTopDate(String topDate) {
        this.topDate = topDate;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getHouseStructure() {
        return houseStructure;
    }

    public void setHouseStructure(String houseStructure) {
        this.houseStructure = houseStructure;
    }

    public String getConfigurateOption() {
        return configurateOption;
    }

    public void setConfigurateOption(String configurateOption) {
        this.configurateOption = configurateOption;
    }

    public String getColorLevelUpdateDate() {
        return colorLevelUpdateDate;
    }

    public void setColorLevelUpdateDate(String colorLevelUpdateDate) {
        this.colorLevelUpdateDate = colorLevelUpdateDate;
    }

    public String getHouseQuality() {
        return houseQuality;
    }

    public void setHouseQuality(String houseQuality) {
        this.houseQuality = houseQuality;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getHygiene() {
        return hygiene;
    }

    public void setHygiene(String hygiene) {
        this.hygiene = hygiene;
    }

    public String getInformationRegister() {
        return informationRegister;
    }

    public void setInformationRegister(String informationRegister) {
        this.informationRegister = informationRegister;
    }

    public String getRentStatus() {
        return rentStatus;
    }

    public void setRentStatus(String rentStatus) {
        this.rentStatus = rentStatus;
    }

    public String getFireFightColor() {
        return fireFightColor;
    }

    public void setFireFightColor(String fireFightColor) {
        this.fireFightColor = fireFightColor;
    }

    public String getFireFightPoint() {
        return fireFightPoint;
    }

    public void setFireFightPoint(String fireFightPoint) {
        this.fireFightPoint = fireFightPoint;
    }

    /**
     * The is-prefix form of getter applies only to boolean properties. For this String field the
     * getter must stay getIsDelete for introspection to pair it with setIsDelete.
     */
    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public String getIsLedger() {
        return isLedger;
    }

    public void setIsLedger(String isLedger) {
        this.isLedger = isLedger;
    }

    public int getLgtCheckInNum() {
        return lgtCheckInNum;
    }

    public void setLgtCheckInNum(int lgtCheckInNum) {
        this.lgtCheckInNum = lgtCheckInNum;
    }

    public int getBedNum() {
        return bedNum;
    }

    public void setBedNum(int bedNum) {
        this.bedNum = bedNum;
    }

    public int getRentBedNum() {
        return rentBedNum;
    }

    public void setRentBedNum(int rentBedNum) {
        this.rentBedNum = rentBedNum;
    }

    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public String getIsPartyMember() {
        return isPartyMember;
    }

    public void setIsPartyMember(String isPartyMember) {
        this.isPartyMember = isPartyMember;
    }

    public String getIsInfractBuild() {
        return isInfractBuild;
    }

    public void setIsInfractBuild(String isInfractBuild) {
        this.isInfractBuild = isInfractBuild;
    }

    public String getIsHaveChargeArea() {
        return isHaveChargeArea;
    }

    public void setIsHaveChargeArea(String isHaveChargeArea) {
        this.isHaveChargeArea = isHaveChargeArea;
    }

    public String getIsApplyDelete() {
        return isApplyDelete;
    }

    public void setIsApplyDelete(String isApplyDelete) {
        this.isApplyDelete = isApplyDelete;
    }

    public String getCjsj() {
        return cjsj;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public String getJwh() {
        return jwh;
    }

    public void setJwh(String jwh) {
        this.jwh = jwh;
    }

    public String getPcs() {
        return pcs;
    }

    public void setPcs(String pcs) {
        this.pcs = pcs;
    }

    public String getZxbz() {
        return zxbz;
    }

    public void setZxbz(String zxbz) {
        this.zxbz = zxbz;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getLedgerVal() {
        return ledgerVal;
    }

    public void setLedgerVal(String ledgerVal) {
        this.ledgerVal = ledgerVal;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getHouseOwner() {
        return houseOwner;
    }

    public void setHouseOwner(String houseOwner) {
        this.houseOwner = houseOwner;
    }

    public String getReseauUserId() {
        return reseauUserId;
    }

    public void setReseauUserId(String reseauUserId) {
        this.reseauUserId = reseauUserId;
    }

    public String getReseauName() {
        return reseauName;
    }

    public void setReseauName(String reseauName) {
        this.reseauName = reseauName;
    }

    public String getReseauLeaderUserId() {
        return reseauLeaderUserId;
    }

    public void setReseauLeaderUserId(String reseauLeaderUserId) {
        this.reseauLeaderUserId = reseauLeaderUserId;
    }

    public String getReseauLeaderName() {
        return reseauLeaderName;
    }

    public void setReseauLeaderName(String reseauLeaderName) {
        this.reseauLeaderName = reseauLeaderName;
    }

    public String getFireFighterUserId() {
        return fireFighterUserId;
    }

    public void setFireFighterUserId(String fireFighterUserId) {
        this.fireFighterUserId = fireFighterUserId;
    }

    public String getFireFightName() {
        return fireFightName;
    }

    public void setFireFightName(String fireFightName) {
        this.fireFightName = fireFightName;
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public String getOrgPid() {
        return orgPid;
    }

    public void setOrgPid(String orgPid) {
        this.orgPid = orgPid;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPcsName() {
        return pcsName;
    }

    public void setPcsName(String pcsName) {
        this.pcsName = pcsName;
    }

    public String getJwhName() {
        return jwhName;
    }

    public void setJwhName(String jwhName) {
        this.jwhName = jwhName;
    }

    public String getDeleteReasonName() {
        return deleteReasonName;
    }

    public void setDeleteReasonName(String deleteReasonName) {
        this.deleteReasonName = deleteReasonName;
    }

    public String getColorLevelVal() {
        return colorLevelVal;
    }

    public void setColorLevelVal(String colorLevelVal) {
        this.colorLevelVal = colorLevelVal;
    }

    /**
     * Returns the stored list itself. Adding or removing elements through the returned reference
     * changes this bean's list as well.
     */
    public List<RoomsBean> getRooms() {
        return rooms;
    }

    /**
     * Stores the caller's list as is. Later changes the caller makes to that list show through
     * getRooms, and passing null makes getRooms return null.
     */
    public void setRooms(List<RoomsBean> rooms) {
        this.rooms = rooms;
    }

    /**
     * Callers receive List<?>, so they must cast elements to whatever type they expect. A wrong
     * cast fails with ClassCastException at the point of use.
     */
    public List<?> getHmList() {
        return hmList;
    }

    /**
     * Accepts a list of any element type, since the parameter is a wildcard list.
     */
    public void setHmList(List<?> hmList) {
        this.hmList = hmList;
    }

    /**
     * Declared static, so an instance carries no hidden reference to an enclosing
     * StaffQuarterDetail. It can be created on its own with new StaffQuarterDetail.RoomsBean(),
     * and nothing links an entry back to the bean whose rooms list holds it.
     */
    public static class RoomsBean {

        private String addDate;
        private String id;
        /**
         * isCheck and isCheckName are set separately, and no code derives one from the other.
         * Updating isCheck leaves isCheckName unchanged unless its setter is also called.
         */
        private String isCheck;
        private String isCheckName;
        private String isDelete;
        private String isLgtGenerate;
        /**
         * Per-room counts are not summed into the outer checkInNum. With two rooms holding 2 and
         * 3, the outer value still reads whatever setCheckInNum stored.
         */
        private int roomCheckInNum;
        private int roomGalleryFul;
        /**
         * This roomNum is separate from the outer bean's roomNum of the same name. Changing one
         * never changes the other.
         */
        private String roomNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAddDate() {
            return addDate;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }

        public String getRoomNum() {
            return roomNum;
        }

        public void setRoomNum(String roomNum) {
            this.roomNum = roomNum;
        }

        public String getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(String isCheck) {
            this.isCheck = isCheck;
        }

        public int getRoomGalleryFul() {
            return roomGalleryFul;
        }

        public void setRoomGalleryFul(int roomGalleryFul) {
            this.roomGalleryFul = roomGalleryFul;
        }

        public int getRoomCheckInNum() {
            return roomCheckInNum;
        }

        public void setRoomCheckInNum(int roomCheckInNum) {
            this.roomCheckInNum = roomCheckInNum;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public String getIsLgtGenerate() {
            return isLgtGenerate;
        }

        public void setIsLgtGenerate(String isLgtGenerate) {
            this.isLgtGenerate = isLgtGenerate;
        }

        public String getIsCheckName() {
            return isCheckName;
        }

        /**
         * Stores the text as given, with no check against the current isCheck value.
         */
        public void setIsCheckName(String isCheckName) {
            this.isCheckName = isCheckName;
        }
    }
}
