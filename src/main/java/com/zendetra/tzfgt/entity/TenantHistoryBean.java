/*
 * Holds one tenant residence record as a mutable bean. Each value sits in its own private field
 * behind a plain getter and setter, with no constructor logic, validation, conversion or
 * cross-field checks. Dates, times, identifiers and flags are all Strings in whatever form the
 * caller supplies, and only the three counters are int. Several fields carry the same label in
 * their notes, such as two name, two ID-number and two sex fields. Each is still stored on its
 * own, so a caller must fill whichever copy its readers expect.
 */
package com.zendetra.tzfgt.entity;

/**
 * Not Serializable and declares no equals or hashCode. Two beans with identical field values are
 * equal only when they are the same instance, and sets or map keys built from them match by
 * identity.
 */
public class TenantHistoryBean {
    private String id;
    //    暂住类型
    private String zxlx;
    //暂住证号
    private String zzzh;
    //姓名
    private String xm;
//    身份证号
    private String sfzh;
    //    登记时间
    private String djrq;
    //    房主id
    private String fz_id;
    //    租客id
    private String tenantId;
    //    入住日期
    private String checkinDate;
    //    人员关系
    private String peopleRelation;
    //    同住人数
    private String peopleNum;
    //    是否房主
    private String isHouseOwner;
    //    房屋id
    private String houseId;
    //    姓名
    private String name;
    //    手机
    private String mobile;
    //    入住时间
    private String showCheckInTime;
    //    身份类型
    private String idCardValue;
    //    性别
    private String sex;
    //    是否房主值
    private String isHouseOwnerVal;
    //    离开次数
    private int leaveNum;
    //    地址
    private String address;
    //    登记地址
    private String zzdz;
    //    登记时间
    private String showdjrqstr;
    //    身份证号
    private String idCard;
    /**
     * Kept as free text beside roomId; the bean never checks that the two refer to the same room.
     */
    private String roomNum;
    //    房间id
    private String roomId;
    //修改时间
    private String updateDate;
    //该业务操作人
    private String updateUser;
    //创建日期
    private String addDate;
    //创建人
    private String addUser;
    //    退房时间
    private String leaveDate;
    //    同住人数关系
    private String relationVal;
    //    暂住月数
    private int monthNum;
    //    暂住周数
    private int weekNum;
    //    身份类型
    private String dmmc;
    //    有效截至日期
    private String zxrq;
    //    居住证号
    private String rzfh;
    //    性别
    private String xb;
    /**
     * Stored as given by setZxbz, including null or empty; no set of allowed values is enforced
     * here.
     */
    private String zxbz;
    //    小区id
    private String lpwId;
    //   离开时间
    private String showLeaveTime;

    /**
     * Each accessor pair reads or writes one field directly, with no copying or trimming. Because
     * Strings are immutable, a returned value cannot be used to alter the bean's state.
     */
    public String getZxlx() {
        return zxlx;
    }

    public void setZxlx(String zxlx) {
        this.zxlx = zxlx;
    }

    /**
     * idCard and sfzh are separate fields, and setting one leaves the other unchanged. A record
     * filled only through setSfzh returns null here.
     */
    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getLpwId() {
        return lpwId;
    }

    public void setLpwId(String lpwId) {
        this.lpwId = lpwId;
    }

    public String getShowLeaveTime() {
        return showLeaveTime;
    }

    public void setShowLeaveTime(String showLeaveTime) {
        this.showLeaveTime = showLeaveTime;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    /**
     * leaveDate and showLeaveTime are independent Strings and nothing derives one from the other,
     * so both must be set when both are read.
     */
    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZzzh() {
        return zzzh;
    }

    public void setZzzh(String zzzh) {
        this.zzzh = zzzh;
    }

    /**
     * xm and name are never kept in step; getXm returns only what setXm stored.
     */
    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public String getDjrq() {
        return djrq;
    }

    public void setDjrq(String djrq) {
        this.djrq = djrq;
    }

    public String getZzdz() {
        return zzdz;
    }

    public void setZzdz(String zzdz) {
        this.zzdz = zzdz;
    }

    public String getShowdjrqstr() {
        return showdjrqstr;
    }

    public void setShowdjrqstr(String showdjrqstr) {
        this.showdjrqstr = showdjrqstr;
    }

    /**
     * monthNum and weekNum are ints that default to 0, so an unset count reads as 0 and cannot be
     * told apart from a real zero. The setters also accept negative values unchanged.
     */
    public int getMonthNum() {
        return monthNum;
    }

    public void setMonthNum(int monthNum) {
        this.monthNum = monthNum;
    }

    public int getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(int weekNum) {
        this.weekNum = weekNum;
    }

    public String getDmmc() {
        return dmmc;
    }

    public void setDmmc(String dmmc) {
        this.dmmc = dmmc;
    }

    public String getRelationVal() {
        return relationVal;
    }

    public void setRelationVal(String relationVal) {
        this.relationVal = relationVal;
    }

    public String getZxrq() {
        return zxrq;
    }

    public void setZxrq(String zxrq) {
        this.zxrq = zxrq;
    }

    public String getRzfh() {
        return rzfh;
    }

    public void setRzfh(String rzfh) {
        this.rzfh = rzfh;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getZxbz() {
        return zxbz;
    }

    public void setZxbz(String zxbz) {
        this.zxbz = zxbz;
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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * The accessor names keep the underscore, so bean introspection exposes this property as
     * fz_id. Renaming the accessors would change the property name seen by any code that binds by
     * bean properties.
     */
    public String getFz_id() {
        return fz_id;
    }

    public void setFz_id(String fz_id) {
        this.fz_id = fz_id;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public String getPeopleRelation() {
        return peopleRelation;
    }

    public void setPeopleRelation(String peopleRelation) {
        this.peopleRelation = peopleRelation;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    /**
     * This is a String getter named getIsHouseOwner, so the bean property is isHouseOwner of type
     * String, not a boolean. isHouseOwnerVal is a separate String set on its own.
     */
    public String getIsHouseOwner() {
        return isHouseOwner;
    }

    public void setIsHouseOwner(String isHouseOwner) {
        this.isHouseOwner = isHouseOwner;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * showCheckInTime is kept apart from checkinDate; neither setter fills or reformats the other.
     */
    public String getShowCheckInTime() {
        return showCheckInTime;
    }

    public void setShowCheckInTime(String showCheckInTime) {
        this.showCheckInTime = showCheckInTime;
    }

    public String getIdCardValue() {
        return idCardValue;
    }

    public void setIdCardValue(String idCardValue) {
        this.idCardValue = idCardValue;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIsHouseOwnerVal() {
        return isHouseOwnerVal;
    }

    public void setIsHouseOwnerVal(String isHouseOwnerVal) {
        this.isHouseOwnerVal = isHouseOwnerVal;
    }

    /**
     * leaveNum starts at 0 and changes only through setLeaveNum; nothing here increments it. A
     * caller that counts departures must read the value, add to it and write it back.
     */
    public int getLeaveNum() {
        return leaveNum;
    }

    public void setLeaveNum(int leaveNum) {
        this.leaveNum = leaveNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    /**
     * updateDate and updateUser change only through explicit calls; the bean does not stamp them
     * when other setters run.
     */
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
