/*
 * Holds a set of integer counts, a few identifying values and a list of HouseDetail objects, as a
 * serializable bean. Each method is a plain getter or setter with no computation, so totals or
 * ratios across the counts must be worked out by whoever reads them. Counts default to 0 and
 * references to null until set, and setters may be called in any order.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class's
 * structure. Adding, removing or retyping a field changes it, and streams written before the
 * change then fail to read back with InvalidClassException.
 */
public class Statistics implements Serializable {
    /**
     * These counts are independent ints, and no code computes a total from them. A reader summing
     * green 3, yellow 2 and red 1 gets 6 only by adding them itself, and very large sums wrap past
     * Integer.MAX_VALUE.
     */
    private int nohealth;
    private int green;
    private int yellow;
    private int red;
    private int faceCount;
    private int lgttbNum;
    private int declarecount;
    private int qyygxxbqNum;
    private int lpwNum;
    private int leaveNum;
    private int hmcacount;
    private int undahcount;
    private int housecount;
    private int unbindcount;
    private int bindcount;
    private int uninspectcount;
    private int inspectcount;
    /**
     * Serializing this object also writes the list's elements. Each element's class must itself be
     * serializable, or writeObject throws NotSerializableException.
     */
    private List<HouseDetail> colorList;
    /**
     * These numbered counters are separate fields. Nothing relates them to each other or to the
     * named color counts above.
     */
    private int color_0;
    private int color_1;
    private int color_3;
    private int color_4;

    private int gridcount;
    private int firecount;
    private int checkin;
    private int checkout;
    private int rectifycount;
    private int room;
    private int house;
    /**
     * name and code are typed String, while the area and organisation values below are typed
     * Object.
     */
    private String name;
    private String code;
    private int approvecount;
    private int qbrzcount;
    private int byrzcount;
    private int supplementcount;
    private int starscount;
    private int monthNum;
    private int weekNum;
    private String relationVal;
    /**
     * An Object field accepts any value. Readers must check the runtime type before casting, and
     * whatever is stored must be serializable for the whole object to serialize.
     */
    private Object areaName;
    private Object orgId;
    private Object orgCode;
    private int num;

    /**
     * Plain int counts with no link to personNum or any other field. Each returns 0 until set.
     */
    private int auditNum;
    private int personNum;
    private int outNum;

    public int getNohealth() {
        return nohealth;
    }

    public void setNohealth(int nohealth) {
        this.nohealth = nohealth;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getYellow() {
        return yellow;
    }

    public void setYellow(int yellow) {
        this.yellow = yellow;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public int getLgttbNum() {
        return lgttbNum;
    }

    public void setLgttbNum(int lgttbNum) {
        this.lgttbNum = lgttbNum;
    }

    public int getDeclarecount() {
        return declarecount;
    }

    public void setDeclarecount(int declarecount) {
        this.declarecount = declarecount;
    }

    public int getQyygxxbqNum() {
        return qyygxxbqNum;
    }

    public void setQyygxxbqNum(int qyygxxbqNum) {
        this.qyygxxbqNum = qyygxxbqNum;
    }

    public int getLpwNum() {
        return lpwNum;
    }

    public void setLpwNum(int lpwNum) {
        this.lpwNum = lpwNum;
    }

    public int getLeaveNum() {
        return leaveNum;
    }

    public void setLeaveNum(int leaveNum) {
        this.leaveNum = leaveNum;
    }

    public int getHmcacount() {
        return hmcacount;
    }

    public void setHmcacount(int hmcacount) {
        this.hmcacount = hmcacount;
    }

    public int getUndahcount() {
        return undahcount;
    }

    public void setUndahcount(int undahcount) {
        this.undahcount = undahcount;
    }

    public int getHousecount() {
        return housecount;
    }

    public void setHousecount(int housecount) {
        this.housecount = housecount;
    }

    public int getUnbindcount() {
        return unbindcount;
    }

    public void setUnbindcount(int unbindcount) {
        this.unbindcount = unbindcount;
    }

    public int getBindcount() {
        return bindcount;
    }

    public void setBindcount(int bindcount) {
        this.bindcount = bindcount;
    }

    public int getUninspectcount() {
        return uninspectcount;
    }

    public void setUninspectcount(int uninspectcount) {
        this.uninspectcount = uninspectcount;
    }

    public int getInspectcount() {
        return inspectcount;
    }

    public void setInspectcount(int inspectcount) {
        this.inspectcount = inspectcount;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null if setColorList was never
     * called.
     */
    public List<HouseDetail> getColorList() {
        return colorList;
    }

    /**
     * Keeps the caller's reference, so later changes to that list are visible here.
     */
    public void setColorList(List<HouseDetail> colorList) {
        this.colorList = colorList;
    }

    public int getColor_0() {
        return color_0;
    }

    public void setColor_0(int color_0) {
        this.color_0 = color_0;
    }

    public int getColor_1() {
        return color_1;
    }

    public void setColor_1(int color_1) {
        this.color_1 = color_1;
    }

    public int getColor_3() {
        return color_3;
    }

    public void setColor_3(int color_3) {
        this.color_3 = color_3;
    }

    public int getColor_4() {
        return color_4;
    }

    public void setColor_4(int color_4) {
        this.color_4 = color_4;
    }

    public int getGridcount() {
        return gridcount;
    }

    public void setGridcount(int gridcount) {
        this.gridcount = gridcount;
    }

    public int getFirecount() {
        return firecount;
    }

    public void setFirecount(int firecount) {
        this.firecount = firecount;
    }

    public int getCheckin() {
        return checkin;
    }

    public void setCheckin(int checkin) {
        this.checkin = checkin;
    }

    public int getCheckout() {
        return checkout;
    }

    public void setCheckout(int checkout) {
        this.checkout = checkout;
    }

    public int getRectifycount() {
        return rectifycount;
    }

    public void setRectifycount(int rectifycount) {
        this.rectifycount = rectifycount;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public int getHouse() {
        return house;
    }

    public void setHouse(int house) {
        this.house = house;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getApprovecount() {
        return approvecount;
    }

    public void setApprovecount(int approvecount) {
        this.approvecount = approvecount;
    }

    public int getQbrzcount() {
        return qbrzcount;
    }

    public void setQbrzcount(int qbrzcount) {
        this.qbrzcount = qbrzcount;
    }

    public int getByrzcount() {
        return byrzcount;
    }

    public void setByrzcount(int byrzcount) {
        this.byrzcount = byrzcount;
    }

    public int getSupplementcount() {
        return supplementcount;
    }

    public void setSupplementcount(int supplementcount) {
        this.supplementcount = supplementcount;
    }

    public int getStarscount() {
        return starscount;
    }

    public void setStarscount(int starscount) {
        this.starscount = starscount;
    }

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

    public String getRelationVal() {
        return relationVal;
    }

    public void setRelationVal(String relationVal) {
        this.relationVal = relationVal;
    }

    /**
     * Returns Object. For example, a caller treating it as text needs an instanceof String check
     * before casting, or a ClassCastException follows.
     */
    public Object getAreaName() {
        return areaName;
    }

    public void setAreaName(Object areaName) {
        this.areaName = areaName;
    }

    public Object getOrgId() {
        return orgId;
    }

    public void setOrgId(Object orgId) {
        this.orgId = orgId;
    }

    public Object getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(Object orgCode) {
        this.orgCode = orgCode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getAuditNum() {
        return auditNum;
    }

    public void setAuditNum(int auditNum) {
        this.auditNum = auditNum;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public int getOutNum() {
        return outNum;
    }

    /**
     * Accepts any int, including negative values. No range check is made here or in the other
     * setters.
     */
    public void setOutNum(int outNum) {
        this.outNum = outNum;
    }
}
