/*
 * Holds one related person's details as String fields with plain accessors, and implements
 * Serializable so instances can go through Java serialization. The only logic is the birthday
 * getter, which falls back from birthDay to birthDayStr.
 */
package com.zendetra.tzfgt.entity;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and adding or
 * removing members changes it.
 */
public class LGTOtherPeopleBean implements Serializable {

    private String id;
    private String realtion;
    private String idCard;
    private String pname;
    private String birthDay;
    private String birthDayStr;
    private String sex;
    private String hkAddress;
    private String xzAddress;
    private String workAddress;
    private String professional;
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealtion() {
        return realtion;
    }

    public void setRealtion(String realtion) {
        this.realtion = realtion;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    /**
     * Uses birthDay unless StringUtils.isBlank finds it null, empty or whitespace only; in that
     * case it returns birthDayStr, which may itself be null. For example, birthDay " " with
     * birthDayStr "X" returns "X", and both null returns null.
     */
    public String getBirthDay() {
        return StringUtils.isBlank(this.birthDay) ? birthDayStr : this.birthDay;
    }

    /**
     * A blank value here makes getBirthDay fall back to birthDayStr.
     */
    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    /**
     * Returns the raw field with no fallback, unlike getBirthDay.
     */
    public String getBirthDayStr() {
        return birthDayStr;
    }

    public void setBirthDayStr(String birthDayStr) {
        this.birthDayStr = birthDayStr;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHkAddress() {
        return hkAddress;
    }

    public void setHkAddress(String hkAddress) {
        this.hkAddress = hkAddress;
    }

    public String getXzAddress() {
        return xzAddress;
    }

    public void setXzAddress(String xzAddress) {
        this.xzAddress = xzAddress;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
