/*
 * Carries one audit submission for a house: the house id, who added it and from which
 * organisation, a position, the result for fire equipment, four separate state results and an
 * overall status. Every field is a String that starts as null and passes through plain accessors
 * with no validation, so callers must supply whatever codes or text the consumer expects.
 */
package com.zendetra.tzfgt.entity;

public class DailyAudit {
    private String houseId;
    private String addUser;
    private String addOrgId;
    /**
     * Latitude and longitude are kept as text rather than numbers; nothing here parses or
     * range-checks them, so any string, including an empty one, is accepted as given.
     */
    private String lat;
    private String lng;

    private String firefighteEquipment;/* 消防设施检查结果 */
    private String status;/*房屋审核管理状态 */

    /**
     * The four state fields below are independent of each other and of status; setting one leaves
     * the rest unchanged.
     */
    private String houseQuality;//房屋修缮状态
    private String security;//房屋安全状态
    private String hygiene;//环境卫生状态
    private String informationRegister;//信息登记状态

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getAddUser() {
        return addUser;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public String getAddOrgId() {
        return addOrgId;
    }

    public void setAddOrgId(String addOrgId) {
        this.addOrgId = addOrgId;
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

    public String getFirefighteEquipment() {
        return firefighteEquipment;
    }

    public void setFirefighteEquipment(String firefighteEquipment) {
        this.firefighteEquipment = firefighteEquipment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
}
