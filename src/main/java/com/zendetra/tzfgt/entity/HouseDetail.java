/*
 * Gathers the profile of one house: identifiers and address, administrative area and organisation
 * codes, owner and contact data, two coordinate pairs, room and bed counts, inspection and hazard
 * results, door-plate data, deletion-request state, archive data, and lists of residents, rooms,
 * files and rectification items. It is a Serializable bean of Strings and Lists with plain getters
 * and setters; nothing is computed, converted or validated, and every field starts as null.
 * Several look-alike fields are separate storage, so writing one leaves its neighbour unchanged.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, including the four lists, so each list
 * instance and its elements must themselves be serializable or writing the object throws
 * NotSerializableException.
 */
public class HouseDetail implements Serializable {
    /**
     * With serialVersionUID fixed at 1L, Java does not reject a stream written by a differently
     * shaped version of the class; when reading, fields absent from the stream stay null and
     * unknown ones are skipped.
     */
    private static final long serialVersionUID = 1L;
    private String houseType;
    /**
     * pcs and jwh hold ids while pcsName and jwhName hold matching names; each is set on its own
     * and nothing here keeps an id and its name in step.
     */
    private String pcs;//派出所id
    private String pcsName;
    private String jwh;//居委会id
    private String jwhName;
    private String zxbz;

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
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

    public String getZxbz() {
        return zxbz;
    }

    public void setZxbz(String zxbz) {
        this.zxbz = zxbz;
    }


    /**
     * unrrmList is null until set rather than an empty list, so callers must check for null before
     * iterating.
     */
    private List<MigrantBean> unrrmList;//外来人口
    /**
     * idCard here and idcard further down are distinct fields with distinct accessors, getIdCard
     * versus getIdcard; setting one leaves the other untouched.
     */
    private String idCard;//身份证
    private String isZero;//是否零房租
    /**
     * rentBedNum, bedNum, checkInNum and lgtCheckInNum are separate String counts; none is derived
     * from another, so a caller comparing them must parse each and handle null.
     */
    private String rentBedNum;

    private String lgtCheckInNum;

    public String getLgtCheckInNum() {
        return lgtCheckInNum;
    }

    public void setLgtCheckInNum(String lgtCheckInNum) {
        this.lgtCheckInNum = lgtCheckInNum;
    }


    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIsZero() {
        return isZero;
    }

    public void setIsZero(String isZero) {
        this.isZero = isZero;
    }


    public List<MigrantBean> getUnrrmList() {
        return unrrmList;
    }

    public void setUnrrmList(List<MigrantBean> unrrmList) {
        this.unrrmList = unrrmList;
    }

    public String getPcs() {
        return pcs;
    }

    public void setPcs(String pcs) {
        this.pcs = pcs;
    }

    public String getJwh() {
        return jwh;
    }

    public void setJwh(String jwh) {
        this.jwh = jwh;
    }

    /**
     * 申请删除标志
     */
    private String isApplyDelete;
    /**
     * 后台申请删除时间
     */
    private String applyDeleteTime;
    /**
     * 楼房联排
     */
    private String numUp;
    /**
     * 是否有出租区域
     */
    private String isHaveChargeArea;
    /**
     * 房屋属性
     */
    private String houseAttr;
    private String userType;

    /**
     * isApplyDelete and applyDeleteTime are set independently, so a time can be present without
     * the flag or the reverse, and no format is enforced on the time.
     */
    public String getIsApplyDelete() {
        return isApplyDelete;
    }

    public void setIsApplyDelete(String isApplyDelete) {
        this.isApplyDelete = isApplyDelete;
    }

    public String getApplyDeleteTime() {
        return applyDeleteTime;
    }

    public void setApplyDeleteTime(String applyDeleteTime) {
        this.applyDeleteTime = applyDeleteTime;
    }

    public String getNumUp() {
        return numUp;
    }

    public void setNumUp(String numUp) {
        this.numUp = numUp;
    }

    public String getIsHaveChargeArea() {
        return isHaveChargeArea;
    }

    public void setIsHaveChargeArea(String isHaveChargeArea) {
        this.isHaveChargeArea = isHaveChargeArea;
    }

    public String getHouseAttr() {
        return houseAttr;
    }

    public void setHouseAttr(String houseAttr) {
        this.houseAttr = houseAttr;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * These accessors appear before archiveNumber is declared; Java allows this because a method
     * can use a field declared anywhere in the class.
     */
    public String getArchiveNumber() {
        return archiveNumber;
    }

    public void setArchiveNumber(String archiveNumber) {
        this.archiveNumber = archiveNumber;
    }

    /**
     * 档案编号
     */
    private String archiveNumber;

    /**
     * 审核原因名称
     */
    private String deleteReasonName;

    /*建筑类型*/
    private String buildType;
    /*是否党员户*/
    private String isPartyMember;
    /*是否为违法建建筑*/
    private String isInfractBuild;

    /*报警人员*/
    private String num;

    /**
     * num is a String, not a counter, so it has no default of zero and reads as null until set.
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * houseId and id are separate fields; getId and getHouseId return different storage, so
     * callers must set whichever one their consumer reads.
     */
    private String houseId;
    /**
     * 社区编码
     */
    private String orgCode;
    /**
     * 床位数
     */
    private String bedNum;

    /**
     * orgCode, addOrgCode and departmentCode are three independent codes, each with its own
     * accessor pair and no link between them.
     */
    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getBedNum() {
        return bedNum;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public String getRentBedNum() {
        return rentBedNum;
    }

    public void setRentBedNum(String rentBedNum) {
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

    public String getDeleteReasonName() {
        return deleteReasonName;
    }

    public void setDeleteReasonName(String deleteReasonName) {
        this.deleteReasonName = deleteReasonName;
    }

    /**
     * 档案保存位置
     */
    private String dahbzw;
    public String getDahbzw() {
        return dahbzw;
    }

    public void setDahbzw(String dahbzw) {
        this.dahbzw = dahbzw;
    }

    private String dah;//户档案袋
    public String getDah() {
        return dah;
    }

    public void setDah(String dah) {
        this.dah = dah;
    }

    private String xm;
    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    private String sfzh;
    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    private String czfwdz;
    public String getCzfwdz() {
        return czfwdz;
    }

    public void setCzfwdz(String czfwdz) {
        this.czfwdz = czfwdz;
    }
    private String lxdh;
    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * point is a single String alongside lat and lng; nothing here splits it into or builds it
     * from those two, so keeping them consistent is left to callers.
     */
    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * colorLevel and colorLevelVal are set separately, as are isRiskName and isrisk; nothing here
     * derives a name from its id or the reverse, so the caller must fill both.
     */
    public String getColorLevel() {
        return colorLevel;
    }

    public void setColorLevel(String colorLevel) {
        this.colorLevel = colorLevel;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getHouseOwner() {
        return houseOwner;
    }

    public void setHouseOwner(String houseOwner) {
        this.houseOwner = houseOwner;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getAllPathAreaName() {
        return allPathAreaName;
    }

    public void setAllPathAreaName(String allPathAreaName) {
        this.allPathAreaName = allPathAreaName;
    }

    public String getIsRiskName() {
        return isRiskName;
    }

    public void setIsRiskName(String isRiskName) {
        this.isRiskName = isRiskName;
    }

    public String getColorLevelVal() {
        return colorLevelVal;
    }

    public void setColorLevelVal(String colorLevelVal) {
        this.colorLevelVal = colorLevelVal;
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

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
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

    /**
     * ownerId, houseOwner and ownerMobile are stored independently; nothing here looks up owner
     * details from ownerId, so whoever builds the object must fill each one it needs.
     */
    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * price and maxprice are Strings with no check that price stays within maxprice; compared as
     * text they order wrongly, e.g. "900".compareTo("1000") is positive because '9' sorts after
     * '1', so parse them before comparing.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMaxprice() {
        return maxprice;
    }

    public void setMaxprice(String maxprice) {
        this.maxprice = maxprice;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getGalleryFul() {
        return galleryFul;
    }

    public void setGalleryFul(String galleryFul) {
        this.galleryFul = galleryFul;
    }

    public String getCheckInNum() {
        return checkInNum;
    }

    public void setCheckInNum(String checkInNum) {
        this.checkInNum = checkInNum;
    }

    public List<RoomDetail> getRooms() {
        return rooms;
    }

    /**
     * setRooms keeps the caller's list rather than a copy, so later changes to that list show
     * through this object.
     */
    public void setRooms(List<RoomDetail> rooms) {
        this.rooms = rooms;
    }

    public String getHouseFire() {
        return houseFire;
    }

    public void setHouseFire(String houseFire) {
        this.houseFire = houseFire;
    }

    /**
     * This accessor pair yields the property fireFighteEquipment, while DailyAudit's yields
     * firefighteEquipment; copying between the two classes by exact property name will not pair
     * them.
     */
    public String getFireFighteEquipment() {
        return fireFighteEquipment;
    }

    public void setFireFighteEquipment(String fireFighteEquipment) {
        this.fireFighteEquipment = fireFighteEquipment;
    }

    public String getHouseStructure() {
        return houseStructure;
    }

    public void setHouseStructure(String houseStructure) {
        this.houseStructure = houseStructure;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    /**
     * security, houseQuality, hygiene and informationRegister share names and the String type with
     * the DailyAudit fields, so property-name copying between the two classes does pair these
     * four.
     */
    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getHouseQuality() {
        return houseQuality;
    }

    public void setHouseQuality(String houseQuality) {
        this.houseQuality = houseQuality;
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

    /**
     * roomarray is a single String kept next to the rooms list; the two are not kept in step, so
     * filling one leaves the other as it was.
     */
    public String getRoomarray() {
        return roomarray;
    }

    public void setRoomarray(String roomarray) {
        this.roomarray = roomarray;
    }

    public String getConfigurateOption() {
        return configurateOption;
    }

    public void setConfigurateOption(String configurateOption) {
        this.configurateOption = configurateOption;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    /**
     * qrcode, qrCodeUrl, isewm and bindDate are independent Strings; no binding state is inferred
     * from any of them, so a caller must set each one it relies on.
     */
    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getFireFighterUserId() {
        return fireFighterUserId;
    }

    public void setFireFighterUserId(String fireFighterUserId) {
        this.fireFighterUserId = fireFighterUserId;
    }

    public String getIsewm() {
        return isewm;
    }

    public void setIsewm(String isewm) {
        this.isewm = isewm;
    }

    /**
     * getRooms, getFileList and getFfihList return the stored reference itself, and each is null
     * until set; unlike FireFightHousePoint there is no empty-list default here.
     */
    public List<FileDetail> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileDetail> fileList) {
        this.fileList = fileList;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getBindDate() {
        return bindDate;
    }

    public void setBindDate(String bindDate) {
        this.bindDate = bindDate;
    }

    public String getIsdangerous() {
        return isdangerous;
    }

    public void setIsdangerous(String isdangerous) {
        this.isdangerous = isdangerous;
    }

    public String getIsapprove() {
        return isapprove;
    }

    public void setIsapprove(String isapprove) {
        this.isapprove = isapprove;
    }

    /**
     * locationLat and locationLng form a second coordinate pair beside lat and lng; the class
     * keeps both and never copies one into the other.
     */
    public String getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(String locationLat) {
        this.locationLat = locationLat;
    }

    public String getLocationLng() {
        return locationLng;
    }

    public void setLocationLng(String locationLng) {
        this.locationLng = locationLng;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public List<InvestigationDetail> getFfihList() {
        return ffihList;
    }

    public void setFfihList(List<InvestigationDetail> ffihList) {
        this.ffihList = ffihList;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    /**
     * Most accessors above read fields declared from here to the end; declaration order has no
     * effect on how they behave.
     */
    private String id;
    private String address;//房屋地址
    private String point;//房屋点坐标
    private String mobile;// 居住人员联系方式
    private String colorLevel;//房屋等级
    private String areaName;//小组名称
    private String houseOwner;//法定代表人
    private String star;
    private String allPathAreaName;
    private String isRiskName;//重点关注名称
    private String colorLevelVal;//房屋等级id
    private String addUser;
    /**
     * addDate is text, so sorting records by it follows date order only if every writer uses the
     * same fixed-width format, and nothing here enforces one.
     */
    private String  addDate;//添加时间
    private String updateUser;//修改人id
    private String lng;
    private String lat;
    private String room;//房间号
    private String area;//小组编号
    private String addOrgCode;
    private String isrisk;//重点关注id
    private String ownerId;
    private String price;
    private String maxprice;
    private String isPublic;
    /**
     * Yes/no values such as galleryFul, isPublic, isdangerous and isapprove are Strings, so null,
     * empty and any agreed codes are all possible, and nothing here maps them to booleans.
     */
    private String galleryFul;//是否饱和
    private String checkInNum;//居住人员
    private List<RoomDetail> rooms;
    private String houseFire;//火灾隐患
    private String fireFighteEquipment;//配备消防器
    private String houseStructure;//房屋结构
    private String floor;//楼层
    private String security;//安全隐患
    private String houseQuality;//房屋质量
    private String hygiene;//卫生隐患
    private String informationRegister;//信息登记
    private String roomarray;
    private String configurateOption;//绩效考核选项
    private String idcard;//资格证件id
    private String qrCodeUrl;//电子门牌位置

    private String fireFighterUserId;//消防员
    private String isewm;//电子门牌是否固定

    private List<FileDetail> fileList;
    private String qrcode;//电子门牌
    private String bindDate;
    private String isdangerous;//是否危房
    private String isapprove;
    private String locationLat;
    private String locationLng;
    //街道名字
    private String streetName;
    //网格名字
    private String orgName;
    private String departmentCode;
    //注册情况
    private String isRegister;
    //联系电话
    private String ownerMobile;
    //消防整改对象集合
    private List<InvestigationDetail> ffihList;

}
