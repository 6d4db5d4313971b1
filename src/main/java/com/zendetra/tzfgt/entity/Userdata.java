/*
 * Holds the signed-in user's profile as plain Strings and also serves as the body for password
 * requests. Most profile fields have a getter and a setter. birthDay, email, isChange and userId
 * can only be read. msg, newPwd, oldPwd and pwd can only be set, so this class never reads those
 * four back. Being Serializable, the whole object can be written out and restored in one piece.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * The logged-in user as the login reply gives it and as it is kept in the preferences; also the
 * body of the password requests (pwd, oldPwd, newPwd, msg). userid and userId are separate keys.
 */
public class Userdata implements Serializable {

    /**
     * This is the fixed stream version for Java serialization; changing it makes previously
     * serialized user objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String birthDay;
    private String code;
    private String departmentName;
    private String deviceId;
    private String deviceToken;
    private String duty;
    private String email;
    /**
     * haveMobile is a String kept apart from mobile; it is neither computed from mobile nor
     * updated when setMobile is called.
     */
    private String haveMobile;
    /**
     * id, userGuid, userid and userinfoid are four separately stored identifiers, and none of them
     * is derived from another here.
     */
    private String id;
    private String isChange;
    /**
     * isOnlyScan is stored as text, and no method here turns it into a boolean or acts on its
     * value.
     */
    private String isOnlyScan;
    /**
     * manageorgs is kept as one String whatever it contains, and no splitting or parsing happens
     * here.
     */
    private String manageorgs;
    private String mobile;
    private String name;
    private String orgCode;
    private String orgId;
    private String orgName;
    private String sex;
    private String userGuid;
    /**
     * Only userid has a setter; getUserId returns whatever userId already holds, and setUserid
     * never touches it.
     */
    private String userId;
    private String userName;
    private String userType;
    private String userid;
    private String userinfoid;
    private String msg;
    private String newPwd;
    private String oldPwd;
    private String pwd;

    public String getBirthDay() {
        return birthDay;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getEmail() {
        return email;
    }

    public String getHaveMobile() {
        return haveMobile;
    }

    public void setHaveMobile(String haveMobile) {
        this.haveMobile = haveMobile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsChange() {
        return isChange;
    }

    public String getIsOnlyScan() {
        return isOnlyScan;
    }

    public void setIsOnlyScan(String isOnlyScan) {
        this.isOnlyScan = isOnlyScan;
    }

    public String getManageorgs() {
        return manageorgs;
    }

    public void setManageorgs(String manageorgs) {
        this.manageorgs = manageorgs;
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

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserinfoid() {
        return userinfoid;
    }

    public void setUserinfoid(String userinfoid) {
        this.userinfoid = userinfoid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
