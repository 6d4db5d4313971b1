/*
 * Carries one inspection record as a Serializable bean: identifiers for the house, landlord, users
 * and organisations involved, status and point text, dates, coordinates, and two lists of
 * FireFightPoint and FireFightHousePoint entries. Each private field has a public getter and
 * setter that read or assign it directly, with no checks, conversion or derived values, so the
 * object holds whatever callers put in. Apart from ffpList, which starts as an empty ArrayList,
 * every field is null until set.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvestigationDetail implements Serializable{
	/**
	 * statusStr is stored separately from status, and nothing here keeps the two in step, so
	 * changing one leaves the other as it was.
	 */
	private String statusStr;
	private String id;
	private String addUser;
	private String addOrgId;
	private String type;
	private String status;
	/**
	 * point, days, approvePoint, rectificationPoint and numUp are Strings, so no numeric range is
	 * enforced and any text, empty string or null is accepted; arithmetic on them needs parsing
	 * outside this class.
	 */
	private String point;
	private String content;
	private String submitcontent;
	private String days;
	private String houseId;
	private String address;
	/**
	 * isveto, isFirstCheck and isSendLandlord are String flags rather than booleans, so any text
	 * is accepted and an unset flag reads as null, not false.
	 */
	private String isveto;
	private String isFirstCheck;
	private String isSendLandlord;
	/**
	 * Coordinates are kept as the text they were given, with no parsing or range check on
	 * longitude or latitude.
	 */
	private String lng;
	private String lat;
	
    private String rectificationUserId;
    /**
     * rectificationDate, termTime, updateDate and inspectionDate are plain Strings with no
     * enforced format, so comparing or ordering them depends on the format the writers used.
     */
    private String rectificationDate;
    private String rectificationOrgId;
    private String approvePoint;
	private String rectificationPoint;
	private String termTime;
	/**
	 * Boxed Integer, null until set; unboxing that null into an int throws NullPointerException.
	 */
	private Integer lgtCheckInNum;
	private String updateDate;
    private String numUp;
    
	/**
	 * version is plain text; nothing in this class compares, increments or checks it.
	 */
	private String version;
    public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNumUp() {
		return numUp;
	}

	public void setNumUp(String numUp) {
		this.numUp = numUp;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	private String departmentCode;

	public String getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getTermTime() {
		return termTime;
	}

	public void setTermTime(String termTime) {
		this.termTime = termTime;
	}

	public String getApprovePoint() {
		return approvePoint;
	}

	public void setApprovePoint(String approvePoint) {
		this.approvePoint = approvePoint;
	}

	public String getRectificationPoint() {
		return rectificationPoint;
	}

	public void setRectificationPoint(String rectificationPoint) {
		this.rectificationPoint = rectificationPoint;
	}

	public String getRectificationUserId() {
		return rectificationUserId;
	}

	public void setRectificationUserId(String rectificationUserId) {
		this.rectificationUserId = rectificationUserId;
	}

	public String getRectificationDate() {
		return rectificationDate;
	}

	public void setRectificationDate(String rectificationDate) {
		this.rectificationDate = rectificationDate;
	}

	public String getRectificationOrgId() {
		return rectificationOrgId;
	}

	public void setRectificationOrgId(String rectificationOrgId) {
		this.rectificationOrgId = rectificationOrgId;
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

	public String getIsSendLandlord() {
		return isSendLandlord;
	}

	public void setIsSendLandlord(String isSendLandlord) {
		this.isSendLandlord = isSendLandlord;
	}

	public String getIsFirstCheck() {
		return isFirstCheck;
	}

	public void setIsFirstCheck(String isFirstCheck) {
		this.isFirstCheck = isFirstCheck;
	}

	/**
	 * The accessors for statisticsid, colorChangeType, checkName and ffhpList come before those
	 * fields are declared; Java allows this, and declaration order has no effect on behaviour.
	 */
	public String getStatisticsid() {
		return statisticsid;
	}

	public void setStatisticsid(String statisticsid) {
		this.statisticsid = statisticsid;
	}

	public String getColorChangeType() {
		return colorChangeType;
	}

	public void setColorChangeType(String colorChangeType) {
		this.colorChangeType = colorChangeType;
	}

	public String getCheckName() {
		return checkName;
	}

	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through the returned reference
	 * show in this object.
	 */
	public List<FireFightHousePoint> getFfhpList() {
		return ffhpList;
	}

	public void setFfhpList(List<FireFightHousePoint> ffhpList) {
		this.ffhpList = ffhpList;
	}

	/**
	 * Has no initializer, unlike ffpList, so a fresh instance returns null from getFfhpList until
	 * a list is set.
	 */
	private List<FireFightHousePoint> ffhpList;
	private String checkName;
	private String colorChangeType;
	private String statisticsid;
	private String orgCode;
	private String colorLevel;
	
	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getColorLevel() {
		return colorLevel;
	}

	public void setColorLevel(String colorLevel) {
		this.colorLevel = colorLevel;
	}

	public String getExceptStatus() {
		return exceptStatus;
	}

	public void setExceptStatus(String exceptStatus) {
		this.exceptStatus = exceptStatus;
	}

	private String exceptStatus;

	public String getLandlordId() {
		return landlordId;
	}

	public void setLandlordId(String landlordId) {
		this.landlordId = landlordId;
	}

	private String landlordId;

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getInspectionDate() {
		return inspectionDate;
	}

	public void setInspectionDate(String inspectionDate) {
		this.inspectionDate = inspectionDate;
	}

	private String inspectionDate;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddOrgId() {
		return addOrgId;
	}

	public void setAddOrgId(String addOrgId) {
		this.addOrgId = addOrgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getSubmitcontent() {
		return submitcontent;
	}

	public void setSubmitcontent(String submitcontent) {
		this.submitcontent = submitcontent;
	}

	public String getIsveto() {
		return isveto;
	}

	public void setIsveto(String isveto) {
		this.isveto = isveto;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns the live list, so adding to or removing from it changes this record's contents.
	 */
	public List<FireFightPoint> getFfpList() {
		return ffpList;
	}

	/**
	 * Replaces the reference outright, so passing null discards the default empty list and later
	 * getFfpList calls return null.
	 */
	public void setFfpList(List<FireFightPoint> ffpList) {
		this.ffpList = ffpList;
	}

	/**
	 * Initialized when an instance is constructed even though it is declared after other members,
	 * so a new record returns an empty list, not null, from getFfpList.
	 */
	private List<FireFightPoint> ffpList = new ArrayList<FireFightPoint>();
	public String getAddUser() {
		return addUser;
	}

	public void setAddUser(String addUser) {
		this.addUser = addUser;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getApproveUserId() {
		return approveUserId;
	}

	public void setApproveUserId(String approveUserId) {
		this.approveUserId = approveUserId;
	}

	public String getApproveOrgId() {
		return approveOrgId;
	}

	public void setApproveOrgId(String approveOrgId) {
		this.approveOrgId = approveOrgId;
	}

	private String approveUserId;
    private String approveOrgId;

	public Integer getLgtCheckInNum() {
		return lgtCheckInNum;
	}

	public void setLgtCheckInNum(Integer lgtCheckInNum) {
		this.lgtCheckInNum = lgtCheckInNum;
	}
    
}
