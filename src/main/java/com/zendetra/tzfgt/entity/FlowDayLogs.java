/*
 * Holds one daily log for a device keyed by imei: in and out counts, a running total, battery
 * percentage and voltage, a focus state, the update and creation times and the linked house id.
 * The fields are public, so code can read or write them directly as well as through the accessors,
 * and both paths reach the same storage.
 */
package com.zendetra.tzfgt.entity;

import java.util.Date;

public class FlowDayLogs {
    public String imei;//智能门磁id
    /**
     * Counts, totals and battery figures are Strings, so nothing here sums or range-checks them; a
     * caller computing totals must parse each one and handle null.
     */
    public String inCount;//入流量
    public String outCount;//出流量
    public String totalCount;//累计使用量
    public String updateTime;//日期
    public String batPercent;//电池百分比
    public String batVoltage;//电池电压
    public String focusState;
    /**
     * createTime is the only Date; its setter stores the object it is given, so later changes to
     * that Date show through this record.
     */
    public Date createTime; //录入日期
    public String houseId ;//房屋id

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getInCount() {
        return inCount;
    }

    public String getOutCount() {
        return outCount;
    }

    public void setOutCount(String outCount) {
        this.outCount = outCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * setupdateTime and setUpdateTime both assign updateTime, so either call leaves the same
     * value.
     */
    public void setupdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getBatPercent() {
        return batPercent;
    }

    public void setBatPercent(String batPercent) {
        this.batPercent = batPercent;
    }

    public String getBatVoltage() {
        return batVoltage;
    }

    public void setBatVoltage(String batVoltage) {
        this.batVoltage = batVoltage;
    }

    public String getFocusState() {
        return focusState;
    }

    public void setFocusState(String focusState) {
        this.focusState = focusState;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setInCount(String inCount) {
        this.inCount = inCount;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
