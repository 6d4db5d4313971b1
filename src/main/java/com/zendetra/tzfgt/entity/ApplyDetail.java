/*
 * Holds one application record as a serializable bean: a flat set of string fields for the person,
 * house, room, dates, location and organization, plus nested HouseDetail, RoomDetail and
 * LGTCheckInBean objects and two lists. Each member is a private field reached through a plain
 * getter and setter pair. None of them validates, converts or defaults anything, so every field
 * stays null until set, and dates, counts and coordinates are kept as text exactly as given.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes houseDetail, roomDetail, lpw, both lists and each
 * of their elements, so all of these must be serializable whenever they are non-null or writing
 * the object fails.
 */
public class ApplyDetail implements Serializable{
	private String id;
	private String type;
	private String houseId;
	private String status;
	private String name;
	private String tenantid;
	/**
	 * addDate, checkinDate and leaveDate are plain strings, and no format or ordering between them
	 * is enforced here.
	 */
	private String addDate;
	private String mobile;
	/**
	 * peopleNum is held as a String, so any arithmetic on it needs parsing by the caller, and an
	 * empty or non-numeric value passes through unchecked.
	 */
	private String peopleNum;
	private String roomId;
	private String checkinDate;
	private String reporterType;
	private String colorLevel;
	private String address;
	private String typeName;
	private String statusName;
	private String reporterTypeName;
	private String roomNum;
	private String leaveDate;
	private String keyWord;
	/**
	 * lng and lat are stored as text with no range check, and a caller gets back exactly the
	 * string it set.
	 */
	private String lng;
	private String lat;
	/**
	 * ower and owerMobile are separate fields from ownerMobile below, and setting one does not
	 * change the other, so readers must use the same accessor the writer used.
	 */
	private String ower;
	private String owerMobile;
	private String idCard;
	private String ownerMobile;
	private String orgId;
	private String orgCode;
	private String confirmStatus;
	private HouseDetail houseDetail;
	private RoomDetail roomDetail;

	/**
	 * checkInType is a distinct field from checkinType further down, whose comment lists different
	 * codes; their accessors differ only in letter case, getCheckInType versus getCheckinType, and
	 * a change to one leaves the other untouched.
	 */
	private String checkInType;//1:小孩，2:老人，3:青壮年
	//流管通小孩返回字段
	private String zzmm;//政治面貌
	private String orgName;//人员所属街道

	//流管通老人返回字段
	private String idCardImage;//证件扫描
	private String photoImage;//头像信息
	/**
	 * The URL fields are stored and returned independently of the image and file-id fields beside
	 * them, and nothing here keeps them consistent with each other.
	 */
	private String idCardUrl;
	private String photoUrl;
	private String photoThumbUrl;
	private String photoFileId;//头像id
	private String checkinType;//0:老人登记，1:小孩登记
	private String idCardValue;//身份证号
	private String num;//区域编号
	
	/**
	 * lpw, lptList and lfppList are held by reference: each getter returns the same object or list
	 * that was passed to its setter, so changes made through either side are seen by both.
	 */
	private LGTCheckInBean lpw;
	private List<LgtPeopleTogether> lptList;
	private List<LGTCompanyWithPeopleBean> lfppList;

	//流管通青壮年返回字段
	private String idCardFileId;//身份证证件id
	/**
	 * The count fields are strings, so they compare as text unless parsed; for example "10" sorts
	 * before "9" in a string comparison.
	 */
	private String checkincount;//指数
	private String checkoutcount;//离户指数
	private String checkcount;//检查情况指数
	private String houseAddress;//房屋地址
	
	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getZzmm() {
		return zzmm;
	}

	public void setZzmm(String zzmm) {
		this.zzmm = zzmm;
	}

	public String getHouseAddress() {
		return houseAddress;
	}

	public void setHouseAddress(String houseAddress) {
		this.houseAddress = houseAddress;
	}

	public String getIdCardFileId() {
		return idCardFileId;
	}

	public void setIdCardFileId(String idCardFileId) {
		this.idCardFileId = idCardFileId;
	}

	public String getIdCardValue() {
		return idCardValue;
	}

	public void setIdCardValue(String idCardValue) {
		this.idCardValue = idCardValue;
	}

	public String getCheckcount() {
		return checkcount;
	}

	public void setCheckcount(String checkcount) {
		this.checkcount = checkcount;
	}

	public String getCheckincount() {
		return checkincount;
	}

	public void setCheckincount(String checkincount) {
		this.checkincount = checkincount;
	}

	public String getCheckoutcount() {
		return checkoutcount;
	}

	public void setCheckoutcount(String checkoutcount) {
		this.checkoutcount = checkoutcount;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPhotoFileId() {
		return photoFileId;
	}

	public void setPhotoFileId(String photoFileId) {
		this.photoFileId = photoFileId;
	}

	public String getPhotoThumbUrl() {
		return photoThumbUrl;
	}

	public void setPhotoThumbUrl(String photoThumbUrl) {
		this.photoThumbUrl = photoThumbUrl;
	}

	public String getIdCardUrl() {
		return idCardUrl;
	}

	public void setIdCardUrl(String idCardUrl) {
		this.idCardUrl = idCardUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getCheckinType() {
		return checkinType;
	}

	public void setCheckinType(String checkinType) {
		this.checkinType = checkinType;
	}

	public String getIdCardImage() {
		return idCardImage;
	}

	public void setIdCardImage(String idCardImage) {
		this.idCardImage = idCardImage;
	}

	public String getPhotoImage() {
		return photoImage;
	}

	public void setPhotoImage(String photoImage) {
		this.photoImage = photoImage;
	}

	/**
	 * Returns the stored list itself, or null if it was never set, since nothing here initializes
	 * it.
	 */
	public List<LGTCompanyWithPeopleBean> getLfppList() {
		return lfppList;
	}

	public void setLfppList(List<LGTCompanyWithPeopleBean> lfppList) {
		this.lfppList = lfppList;
	}

	public List<LgtPeopleTogether> getLptList() {
		return lptList;
	}

	public void setLptList(List<LgtPeopleTogether> lptList) {
		this.lptList = lptList;
	}

	public LGTCheckInBean getLpw() {
		return lpw;
	}

	public void setLpw(LGTCheckInBean lpw) {
		this.lpw = lpw;
	}

	public HouseDetail getHouseDetail() {
		return houseDetail;
	}

	public void setHouseDetail(HouseDetail houseDetail) {
		this.houseDetail = houseDetail;
	}

	public RoomDetail getRoomDetail() {
		return roomDetail;
	}

	public void setRoomDetail(RoomDetail roomDetail) {
		this.roomDetail = roomDetail;
	}

	public String getConfirmStatus() {
		return confirmStatus;
	}

	public void setConfirmStatus(String confirmStatus) {
		this.confirmStatus = confirmStatus;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	/**
	 * Reads checkInType only, never the separately stored checkinType.
	 */
	public String getCheckInType() {
		return checkInType;
	}

	public void setCheckInType(String checkInType) {
		this.checkInType = checkInType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTenantid() {
		return tenantid;
	}

	public void setTenantid(String tenantid) {
		this.tenantid = tenantid;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getCheckinDate() {
		return checkinDate;
	}

	public void setCheckinDate(String checkinDate) {
		this.checkinDate = checkinDate;
	}

	public String getReporterType() {
		return reporterType;
	}

	public void setReporterType(String reporterType) {
		this.reporterType = reporterType;
	}

	public String getColorLevel() {
		return colorLevel;
	}

	public void setColorLevel(String colorLevel) {
		this.colorLevel = colorLevel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getReporterTypeName() {
		return reporterTypeName;
	}

	public void setReporterTypeName(String reporterTypeName) {
		this.reporterTypeName = reporterTypeName;
	}

	public String getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public void setLeaveDate(String leaveDate) {
		this.leaveDate = leaveDate;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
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

	public String getOwer() {
		return ower;
	}

	public void setOwer(String ower) {
		this.ower = ower;
	}

	public String getOwerMobile() {
		return owerMobile;
	}

	public void setOwerMobile(String owerMobile) {
		this.owerMobile = owerMobile;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	/**
	 * Reads ownerMobile only, not the value stored through setOwerMobile.
	 */
	public String getOwnerMobile() {
		return ownerMobile;
	}

	public void setOwnerMobile(String ownerMobile) {
		this.ownerMobile = ownerMobile;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
