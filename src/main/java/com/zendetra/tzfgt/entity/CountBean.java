/*
 * Carries one row of statistics as plain strings: counts, percentages, names and identifiers, each
 * set and read through its own accessor. Nothing here parses or calculates, so any number or
 * percentage arrives already formatted by whoever fills the bean. Most accessors simply store or
 * return one field. The exceptions are getters that pair two similarly named fields and return the
 * first one StringUtils.isNotBlank accepts, falling back to the other. As a result, what such a
 * getter returns depends on which of its two setters a caller used, and the preferred field is not
 * the same for every pair.
 */
package com.zendetra.tzfgt.entity;

import org.apache.commons.lang3.StringUtils;

/**
 * No constructor is declared, so the implicit no-argument one is used and every field starts as
 * null until its setter runs; getters on untouched fields therefore return null, except the
 * fallback getters, which may return the partner field's value instead.
 */
public class CountBean {
    private String num;
    private String orderNum;
    private String pid;
    private String orgId;
    private String orgCode;


    /**
     * Counts kept as strings: the class never converts or compares them numerically, so a value
     * such as "12" or "12.5%" is returned exactly as stored.
     */
    private String checkNum;
    private String checkNumPercent;
    private String checkNumPercentDouble;
    private String peopleNum;
    /**
     * No getter in this class reads hosueNum directly; it surfaces only through getHouseNum, and
     * only when houseNum is blank.
     */
    private String hosueNum;
    /**
     * zeroHosueNum is the preferred field for getZeroHouseNum, so a non-blank value here hides
     * whatever setZeroHouseNum stored.
     */
    private String zeroHosueNum;
    private String zeroHouseNum;
    /**
     * As with the zero pair, getGreaterZeroHouseNum prefers greaterZeroHosueNum and reads
     * greaterZeroHouseNum only when this one is blank.
     */
    private String greaterZeroHosueNum;
    private String greaterZeroHouseNum;
    private String greaterZeroPeopleNum;
    /**
     * getTenHouseNum prefers tenHosueNum and falls back to tenHouseNum, which is the same
     * direction as the zero and greater-than-zero pairs.
     */
    private String tenHosueNum;
    private String tenHouseNum;
    private String tenPeopleNum;
    /**
     * The reverse of the ten pair: getLessTenHouseNum prefers lessTenHouseNum and falls back to
     * lessTenHosueNum.
     */
    private String lessTenHosueNum;
    private String lessTenHouseNum;
    private String lessTenPeopleNum;

    private String unCheckNum;
    private String floatPopulationNum;
    private String localPeopleNum;

    /**
     * orgName and areaName feed both getOrgName and getAreaName, with areaName always taking
     * precedence when it is not blank.
     */
    private String orgName;
    private String areaName;

    private String bindNum;
    private String unbindNum;
    private String houseMsgCount;
    private String checkcount;
    private String checkincount;
    private String checkoutcount;

    private String greyNum;
    private String greenNum;
    private String redNum;
    private String yellowNum;


    private String greyPeopleNum;
    private String greenPeopleNum;
    private String redPeopleNum;
    private String yellowPeopleNum;

    private String qrCodeCount;//已核注二维码数
    private String noQrCodeCount;//未核注二维码数

    private String isHaveRoomNum;
    private String notHaveRoomNum;
    /**
     * getHouseNum prefers this field over hosueNum, the opposite direction from the zero,
     * greater-than-zero and ten pairs.
     */
    private String houseNum;
    private String checkInNum;
    private String checkOutNum;
    private String houseRoomNum;


    /**
     * getThirtyHouseNum prefers thirtyHouseNum and uses thirtyHosueNum, the one written by
     * setThirtyHosueNum, only when thirtyHouseNum is blank.
     */
    private String thirtyHosueNum;
    private String thirtyHouseNum;
    private String thirtyPeopleNum;
    private String starNum;
    private String noStarNum;
    private String landlordNum;

    private String userNum;//组织架构所有人员数
    private String appUserNum;//注册APP人员数
    private String appOperationNum;//APP非法操作次数
    private String appActiveNum;//APP活跃度

    private String checkpendNum;//待审核
    private String throughNum;//审核通过
    private String noThroughNum;//审核没通过

    private String colorLevelChangeType;//变色等级变化类型

    private String pendingNum;//待审
    private String auditedNum;//已审
    private String otherNum;//其它
    private String typeName;//上报类型
    private String reporterTypeName;//上报模块
    private String statusName;//状态
    private String redToYellowNum;//红变黄码
    private String redToGreenNum;//红变绿码
    private String yellowToGreenNum;//黄变绿码
    private String greyToGreen;//灰码变绿码
    private String greyToRed;//灰码变红码
    private String greyToYellow;//灰码变黄码
    private String greenToYellow;//绿码变黄码
    private String greenToRed;//绿码变红码
    private String yellowToRed;//黄码变红码
    private String yellowToGreen;//黄码变绿码
    private String redToGreen;//红码变绿码
    private String redToYellow;//红码变黄码
    private String zhenggAllNum;//整改后分布合计
    private String dnum;//变色前的红色绿色编 数
    private String rnum;//变色后的红色绿色编 数
    private String statisticsName;//统计类型名称或者是人口类型名称
    private String statisticsid;//统计id
    private String allnum;//合 计
    private String minusnum;//减少
    private String greyToYellowNum;//灰变黄码
    private String greyToGreenNum;//灰变绿码
    private String greyToRedNum;//灰变红码
    private String yellowToRedNum;//黄变红码
    private String greenToRedNum;//绿变红码
    private String greenToYellowNum;//绿变黄码

    /**
     * Percentages are stored as text; no check ties them to the matching counts or makes them add
     * up to a whole.
     */
    private String greenPercent;//绿码百分比
    private String yellowPercent;//黄码百分比
    private String redPercent;//红码百分比
    private String greyPercent;//灰码百分比

    private String qrCodePercent;//已核注二维码百分比
    private String noQrCodePercent;//未核注二维码百分比


    private String haveRoomPercent;
    private String noHaveRoomPercent;

    private String unchangedNum;

    private String noDistributionNum;//未分布

    private String noAppearanceNum;//整改-外观不洁
    private String noCompleteNum;//整改-设施不齐全
    private String noHouseOwnerNum;//整改-无房主来源证明
    private String noPriceNum;//整改-房屋未价格公示
    private String noInternalNum;//整改-室内不洁


    private String unum;//总户数
    private String rectifyPercent;//整改率

    private String scanNum;//已扫描
    private String scanNumPercent;//扫描百分比
    private String unScanNum; //未扫描
    private String nohealth;//不健康出租屋

    public String getNohealth() {
        return nohealth;
    }

    public void setNohealth(String nohealth) {
        this.nohealth = nohealth;
    }

    /**
     * green, yellow and red are independent of greenNum, yellowNum and redNum; setting one never
     * changes what the other's getter returns.
     */
    private  String  green;
    private  String  yellow;
    private  String  red;


    public String getGreen() {
        return green;
    }

    public void setGreen(String green) {
        this.green = green;
    }

    public String getYellow() {
        return yellow;
    }

    public void setYellow(String yellow) {
        this.yellow = yellow;
    }

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public String getNoDistributionNum() {
        return noDistributionNum;
    }

    public void setNoDistributionNum(String noDistributionNum) {
        this.noDistributionNum = noDistributionNum;
    }

    public String getScanNum() {
        return scanNum;
    }

    public void setScanNum(String scanNum) {
        this.scanNum = scanNum;
    }

    public String getUnScanNum() {
        return unScanNum;
    }

    public void setUnScanNum(String unScanNum) {
        this.unScanNum = unScanNum;
    }

    public String getScanNumPercent() {
        return scanNumPercent;
    }

    public void setScanNumPercent(String scanNumPercent) {
        this.scanNumPercent = scanNumPercent;
    }

    public String getNoCompleteNum() {
        return noCompleteNum;
    }

    public void setNoCompleteNum(String noCompleteNum) {
        this.noCompleteNum = noCompleteNum;
    }

    public String getNoAppearanceNum() {
        return noAppearanceNum;
    }

    public void setNoAppearanceNum(String noAppearanceNum) {
        this.noAppearanceNum = noAppearanceNum;
    }

    public String getNoInternalNum() {
        return noInternalNum;
    }

    public void setNoInternalNum(String noInternalNum) {
        this.noInternalNum = noInternalNum;
    }

    public String getNoHouseOwnerNum() {
        return noHouseOwnerNum;
    }

    public void setNoHouseOwnerNum(String noHouseOwnerNum) {
        this.noHouseOwnerNum = noHouseOwnerNum;
    }

    public String getNoPriceNum() {
        return noPriceNum;
    }

    public void setNoPriceNum(String noPriceNum) {
        this.noPriceNum = noPriceNum;
    }

    public String getUnum() {
        return unum;
    }

    public void setUnum(String unum) {
        this.unum = unum;
    }

    public String getRectifyPercent() {
        return rectifyPercent;
    }

    public void setRectifyPercent(String rectifyPercent) {
        this.rectifyPercent = rectifyPercent;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getAppUserNum() {
        return appUserNum;
    }

    public void setAppUserNum(String appUserNum) {
        this.appUserNum = appUserNum;
    }

    public String getAppOperationNum() {
        return appOperationNum;
    }

    public void setAppOperationNum(String appOperationNum) {
        this.appOperationNum = appOperationNum;
    }

    public String getAppActiveNum() {
        return appActiveNum;
    }

    public void setAppActiveNum(String appActiveNum) {
        this.appActiveNum = appActiveNum;
    }

    /**
     * Returns thirtyHouseNum unless it is blank, then thirtyHosueNum. Example: thirtyHouseNum null
     * and thirtyHosueNum "4" returns "4"; thirtyHouseNum "7" returns "7" whatever the other field
     * holds.
     */
    public String getThirtyHouseNum() {
        return StringUtils.isNotBlank(thirtyHouseNum) ? thirtyHouseNum : thirtyHosueNum;
    }

    /**
     * Fills the fallback field of the thirty pair; the value is returned by getThirtyHouseNum only
     * while thirtyHouseNum is blank.
     */
    public void setThirtyHosueNum(String thirtyHosueNum) {
        this.thirtyHosueNum = thirtyHosueNum;
    }

    public String getThirtyPeopleNum() {
        return thirtyPeopleNum;
    }

    public void setThirtyPeopleNum(String thirtyPeopleNum) {
        this.thirtyPeopleNum = thirtyPeopleNum;
    }

    public String getLandlordNum() {
        return landlordNum;
    }

    public void setLandlordNum(String landlordNum) {
        this.landlordNum = landlordNum;
    }

    public String getNoStarNum() {
        return noStarNum;
    }

    public void setNoStarNum(String noStarNum) {
        this.noStarNum = noStarNum;
    }

    public String getStarNum() {
        return starNum;
    }

    public void setStarNum(String starNum) {
        this.starNum = starNum;
    }

    /**
     * Returns zeroHosueNum unless it is blank, then zeroHouseNum. Example: zeroHosueNum " " and
     * zeroHouseNum "5" returns "5", because a whitespace-only string counts as blank.
     */
    public String getZeroHouseNum() {
        return StringUtils.isNotBlank(zeroHosueNum) ? zeroHosueNum : zeroHouseNum;
    }

    /**
     * Writes the fallback field of the zero pair, so a value set here is hidden whenever
     * setZeroHosueNum has stored anything non-blank.
     */
    public void setZeroHouseNum(String zeroHouseNum) {
        this.zeroHouseNum = zeroHouseNum;
    }

    /**
     * Same rule as getZeroHouseNum: greaterZeroHosueNum wins when not blank. Example:
     * greaterZeroHosueNum "3" and greaterZeroHouseNum "9" returns "3".
     */
    public String getGreaterZeroHouseNum() {
        return StringUtils.isNotBlank(greaterZeroHosueNum) ? greaterZeroHosueNum : greaterZeroHouseNum;
    }

    /**
     * Fills the fallback field of the greater-than-zero pair; it is visible through
     * getGreaterZeroHouseNum only while greaterZeroHosueNum is blank.
     */
    public void setGreaterZeroHouseNum(String greaterZeroHouseNum) {
        this.greaterZeroHouseNum = greaterZeroHouseNum;
    }

    /**
     * Returns houseNum unless it is blank, then hosueNum. Example: houseNum "" and hosueNum "20"
     * returns "20"; if both are null the result is null.
     */
    public String getHouseNum() {
        return StringUtils.isNotBlank(houseNum) ? houseNum : hosueNum;
    }

    /**
     * Sets the preferred field of the house pair, so a non-blank value here overrides anything
     * passed to setHosueNum.
     */
    public void setHouseNum(String houseNum) {
        this.houseNum = houseNum;
    }

    /**
     * Returns lessTenHouseNum unless it is blank, then lessTenHosueNum. Example: lessTenHouseNum
     * "2" and lessTenHosueNum "8" returns "2".
     */
    public String getLessTenHouseNum() {
        return StringUtils.isNotBlank(lessTenHouseNum) ? lessTenHouseNum : lessTenHosueNum;
    }

    /**
     * Sets the preferred field of the less-than-ten pair; it overrides setLessTenHosueNum whenever
     * the value is not blank.
     */
    public void setLessTenHouseNum(String lessTenHouseNum) {
        this.lessTenHouseNum = lessTenHouseNum;
    }

    /**
     * Returns tenHosueNum unless it is blank, then tenHouseNum. Example: tenHosueNum null and
     * tenHouseNum "6" returns "6".
     */
    public String getTenHouseNum() {
        return StringUtils.isNotBlank(tenHosueNum) ? tenHosueNum : tenHouseNum;
    }

    /**
     * Fills the fallback field of the ten pair; getTenHouseNum shows it only while tenHosueNum is
     * blank.
     */
    public void setTenHouseNum(String tenHouseNum) {
        this.tenHouseNum = tenHouseNum;
    }

    public String getGreyNum() {
        return greyNum;
    }

    public void setGreyNum(String greyNum) {
        this.greyNum = greyNum;
    }

    public String getGreenNum() {
        return greenNum;
    }

    public void setGreenNum(String greenNum) {
        this.greenNum = greenNum;
    }

    public String getRedNum() {
        return redNum;
    }

    public void setRedNum(String redNum) {
        this.redNum = redNum;
    }

    public String getYellowNum() {
        return yellowNum;
    }

    public void setYellowNum(String yellowNum) {
        this.yellowNum = yellowNum;
    }

    public String getHouseMsgCount() {
        return houseMsgCount;
    }

    public void setHouseMsgCount(String houseMsgCount) {
        this.houseMsgCount = houseMsgCount;
    }

    public String getBindNum() {
        return bindNum;
    }

    public void setBindNum(String bindNum) {
        this.bindNum = bindNum;
    }

    public String getUnbindNum() {
        return unbindNum;
    }

    public void setUnbindNum(String unbindNum) {
        this.unbindNum = unbindNum;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    /**
     * Returns areaName when it is not blank, otherwise orgName. Example: areaName null and orgName
     * "North" returns "North".
     */
    public String getAreaName() {
        return StringUtils.isNotBlank(areaName) ? areaName : orgName;
    }

    /**
     * A non-blank area name replaces the result of both getAreaName and getOrgName, not just this
     * property.
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Uses exactly the same expression as getAreaName, so both getters always return the same
     * string; orgName is visible here only when areaName is blank.
     */
    public String getOrgName() {
        return StringUtils.isNotBlank(areaName) ? areaName : orgName;
    }

    /**
     * The stored orgName is returned by either getter only while areaName is blank; setting both
     * leaves orgName unreachable through the getters.
     */
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getFloatPopulationNum() {
        return floatPopulationNum;
    }

    public void setFloatPopulationNum(String floatPopulationNum) {
        this.floatPopulationNum = floatPopulationNum;
    }

    public String getLocalPeopleNum() {
        return localPeopleNum;
    }

    public void setLocalPeopleNum(String localPeopleNum) {
        this.localPeopleNum = localPeopleNum;
    }

    /**
     * Sets the preferred field of the zero pair, so once it holds a non-blank value,
     * getZeroHouseNum ignores setZeroHouseNum.
     */
    public void setZeroHosueNum(String zeroHosueNum) {
        this.zeroHosueNum = zeroHosueNum;
    }

    /**
     * Sets the preferred field of the greater-than-zero pair, which takes over
     * getGreaterZeroHouseNum whenever it is not blank.
     */
    public void setGreaterZeroHosueNum(String greaterZeroHosueNum) {
        this.greaterZeroHosueNum = greaterZeroHosueNum;
    }

    public String getGreaterZeroPeopleNum() {
        return greaterZeroPeopleNum;
    }

    public void setGreaterZeroPeopleNum(String greaterZeroPeopleNum) {
        this.greaterZeroPeopleNum = greaterZeroPeopleNum;
    }

    /**
     * Fills the fallback field read by getHouseNum; it has effect only while houseNum is blank.
     */
    public void setHosueNum(String hosueNum) {
        this.hosueNum = hosueNum;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    /**
     * Sets the preferred field of the ten pair; a non-blank value here decides what getTenHouseNum
     * returns.
     */
    public void setTenHosueNum(String tenHosueNum) {
        this.tenHosueNum = tenHosueNum;
    }

    public String getTenPeopleNum() {
        return tenPeopleNum;
    }

    public void setTenPeopleNum(String tenPeopleNum) {
        this.tenPeopleNum = tenPeopleNum;
    }

    /**
     * Fills the fallback field read by getLessTenHouseNum; it is returned only while
     * lessTenHouseNum is blank.
     */
    public void setLessTenHosueNum(String lessTenHosueNum) {
        this.lessTenHosueNum = lessTenHosueNum;
    }

    public String getLessTenPeopleNum() {
        return lessTenPeopleNum;
    }

    public void setLessTenPeopleNum(String lessTenPeopleNum) {
        this.lessTenPeopleNum = lessTenPeopleNum;
    }

    public String getUnCheckNum() {
        return unCheckNum;
    }

    public void setUnCheckNum(String unCheckNum) {
        this.unCheckNum = unCheckNum;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Returns the stored count unchanged; checkNumPercent beside it is set separately, so nothing
     * keeps the two consistent.
     */
    public String getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }

    public String getCheckNumPercent() {
        return checkNumPercent;
    }

    public void setCheckNumPercent(String checkNumPercent) {
        this.checkNumPercent = checkNumPercent;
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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCheckpendNum() {
        return checkpendNum;
    }

    public void setCheckpendNum(String checkpendNum) {
        this.checkpendNum = checkpendNum;
    }

    public String getThroughNum() {
        return throughNum;
    }

    public void setThroughNum(String throughNum) {
        this.throughNum = throughNum;
    }

    public String getNoThroughNum() {
        return noThroughNum;
    }

    public void setNoThroughNum(String noThroughNum) {
        this.noThroughNum = noThroughNum;
    }

    /**
     * Holds whatever change-type label the caller supplies; the class does not relate it to any of
     * the colour-transition counts.
     */
    public String getColorLevelChangeType() {
        return colorLevelChangeType;
    }

    public void setColorLevelChangeType(String colorLevelChangeType) {
        this.colorLevelChangeType = colorLevelChangeType;
    }

    public String getPendingNum() {
        return pendingNum;
    }

    public void setPendingNum(String pendingNum) {
        this.pendingNum = pendingNum;
    }

    public String getAuditedNum() {
        return auditedNum;
    }

    public void setAuditedNum(String auditedNum) {
        this.auditedNum = auditedNum;
    }

    public String getOtherNum() {
        return otherNum;
    }

    public void setOtherNum(String otherNum) {
        this.otherNum = otherNum;
    }

    /**
     * redToYellowNum is a separate field from redToYellow further down; setting one never feeds
     * the other's getter.
     */
    public String getRedToYellowNum() {
        return redToYellowNum;
    }

    public void setRedToYellowNum(String redToYellowNum) {
        this.redToYellowNum = redToYellowNum;
    }

    public String getRedToGreenNum() {
        return redToGreenNum;
    }

    public void setRedToGreenNum(String redToGreenNum) {
        this.redToGreenNum = redToGreenNum;
    }

    public String getYellowToGreenNum() {
        return yellowToGreenNum;
    }

    public void setYellowToGreenNum(String yellowToGreenNum) {
        this.yellowToGreenNum = yellowToGreenNum;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * The greyToGreen-style fields without the Num suffix are independent of greyToGreenNum and
     * its siblings, so callers must read the getter matching the setter they used.
     */
    public String getGreyToGreen() {
        return greyToGreen;
    }

    public void setGreyToGreen(String greyToGreen) {
        this.greyToGreen = greyToGreen;
    }

    public String getGreyToYellow() {
        return greyToYellow;
    }

    public void setGreyToYellow(String greyToYellow) {
        this.greyToYellow = greyToYellow;
    }

    public String getGreyToRed() {
        return greyToRed;
    }

    public void setGreyToRed(String greyToRed) {
        this.greyToRed = greyToRed;
    }

    public String getGreenToYellow() {
        return greenToYellow;
    }

    public void setGreenToYellow(String greenToYellow) {
        this.greenToYellow = greenToYellow;
    }

    public String getGreenToRed() {
        return greenToRed;
    }

    public void setGreenToRed(String greenToRed) {
        this.greenToRed = greenToRed;
    }

    public String getYellowToGreen() {
        return yellowToGreen;
    }

    public void setYellowToGreen(String yellowToGreen) {
        this.yellowToGreen = yellowToGreen;
    }

    public String getYellowToRed() {
        return yellowToRed;
    }

    public void setYellowToRed(String yellowToRed) {
        this.yellowToRed = yellowToRed;
    }

    public String getRedToGreen() {
        return redToGreen;
    }

    public void setRedToGreen(String redToGreen) {
        this.redToGreen = redToGreen;
    }

    /**
     * Reads only redToYellow; the similarly named redToYellowNum is returned by getRedToYellowNum
     * instead.
     */
    public String getRedToYellow() {
        return redToYellow;
    }

    public void setRedToYellow(String redToYellow) {
        this.redToYellow = redToYellow;
    }

    public String getZhenggAllNum() {
        return zhenggAllNum;
    }

    public void setZhenggAllNum(String zhenggAllNum) {
        this.zhenggAllNum = zhenggAllNum;
    }

    public String getDnum() {
        return dnum;
    }

    public void setDnum(String dnum) {
        this.dnum = dnum;
    }

    public String getRnum() {
        return rnum;
    }

    public void setRnum(String rnum) {
        this.rnum = rnum;
    }

    public String getStatisticsName() {
        return statisticsName;
    }

    public void setStatisticsName(String statisticsName) {
        this.statisticsName = statisticsName;
    }

    public String getStatisticsid() {
        return statisticsid;
    }

    public void setStatisticsid(String statisticsid) {
        this.statisticsid = statisticsid;
    }

    /**
     * allnum and minusnum are stored as given; the class does not derive the total or the decrease
     * from the other counts.
     */
    public String getAllnum() {
        return allnum;
    }

    public void setAllnum(String allnum) {
        this.allnum = allnum;
    }

    public String getMinusnum() {
        return minusnum;
    }

    public void setMinusnum(String minusnum) {
        this.minusnum = minusnum;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getGreyPeopleNum() {
        return greyPeopleNum;
    }

    public void setGreyPeopleNum(String greyPeopleNum) {
        this.greyPeopleNum = greyPeopleNum;
    }

    public String getGreenPeopleNum() {
        return greenPeopleNum;
    }

    public void setGreenPeopleNum(String greenPeopleNum) {
        this.greenPeopleNum = greenPeopleNum;
    }

    public String getRedPeopleNum() {
        return redPeopleNum;
    }

    public void setRedPeopleNum(String redPeopleNum) {
        this.redPeopleNum = redPeopleNum;
    }

    public String getYellowPeopleNum() {
        return yellowPeopleNum;
    }

    public void setYellowPeopleNum(String yellowPeopleNum) {
        this.yellowPeopleNum = yellowPeopleNum;
    }

    public String getQrCodeCount() {
        return qrCodeCount;
    }

    public void setQrCodeCount(String qrCodeCount) {
        this.qrCodeCount = qrCodeCount;
    }

    public String getNoQrCodeCount() {
        return noQrCodeCount;
    }

    public void setNoQrCodeCount(String noQrCodeCount) {
        this.noQrCodeCount = noQrCodeCount;
    }

    public String getIsHaveRoomNum() {
        return isHaveRoomNum;
    }

    public void setIsHaveRoomNum(String isHaveRoomNum) {
        this.isHaveRoomNum = isHaveRoomNum;
    }

    public String getNotHaveRoomNum() {
        return notHaveRoomNum;
    }

    public void setNotHaveRoomNum(String notHaveRoomNum) {
        this.notHaveRoomNum = notHaveRoomNum;
    }

    public String getCheckInNum() {
        return checkInNum;
    }

    public void setCheckInNum(String checkInNum) {
        this.checkInNum = checkInNum;
    }

    public String getCheckOutNum() {
        return checkOutNum;
    }

    public void setCheckOutNum(String checkOutNum) {
        this.checkOutNum = checkOutNum;
    }

    public String getHouseRoomNum() {
        return houseRoomNum;
    }

    public void setHouseRoomNum(String houseRoomNum) {
        this.houseRoomNum = houseRoomNum;
    }

    /**
     * Percentage getters return the stored text as is, with no rounding or suffix added, so
     * formatting is fixed by whoever sets the value.
     */
    public String getGreyPercent() {
        return greyPercent;
    }

    public void setGreyPercent(String greyPercent) {
        this.greyPercent = greyPercent;
    }

    public String getRedPercent() {
        return redPercent;
    }

    public void setRedPercent(String redPercent) {
        this.redPercent = redPercent;
    }

    public String getGreenPercent() {
        return greenPercent;
    }

    public void setGreenPercent(String greenPercent) {
        this.greenPercent = greenPercent;
    }

    public String getYellowPercent() {
        return yellowPercent;
    }

    public void setYellowPercent(String yellowPercent) {
        this.yellowPercent = yellowPercent;
    }

    public String getQrCodePercent() {
        return qrCodePercent;
    }

    public void setQrCodePercent(String qrCodePercent) {
        this.qrCodePercent = qrCodePercent;
    }

    public String getNoQrCodePercent() {
        return noQrCodePercent;
    }

    public void setNoQrCodePercent(String noQrCodePercent) {
        this.noQrCodePercent = noQrCodePercent;
    }

    public String getHaveRoomPercent() {
        return haveRoomPercent;
    }

    public void setHaveRoomPercent(String haveRoomPercent) {
        this.haveRoomPercent = haveRoomPercent;
    }

    public String getNoHaveRoomPercent() {
        return noHaveRoomPercent;
    }

    public void setNoHaveRoomPercent(String noHaveRoomPercent) {
        this.noHaveRoomPercent = noHaveRoomPercent;
    }

    public String getGreenToYellowNum() {
        return greenToYellowNum;
    }

    public void setGreenToYellowNum(String greenToYellowNum) {
        this.greenToYellowNum = greenToYellowNum;
    }

    public String getGreenToRedNum() {
        return greenToRedNum;
    }

    public void setGreenToRedNum(String greenToRedNum) {
        this.greenToRedNum = greenToRedNum;
    }

    public String getYellowToRedNum() {
        return yellowToRedNum;
    }

    public void setYellowToRedNum(String yellowToRedNum) {
        this.yellowToRedNum = yellowToRedNum;
    }

    /**
     * Pairs with getGreyToGreen in name only: each returns its own field, and a null here does not
     * fall back to greyToGreen.
     */
    public String getGreyToGreenNum() {
        return greyToGreenNum;
    }

    public void setGreyToGreenNum(String greyToGreenNum) {
        this.greyToGreenNum = greyToGreenNum;
    }

    public String getGreyToYellowNum() {
        return greyToYellowNum;
    }

    public void setGreyToYellowNum(String greyToYellowNum) {
        this.greyToYellowNum = greyToYellowNum;
    }

    public String getGreyToRedNum() {
        return greyToRedNum;
    }

    public void setGreyToRedNum(String greyToRedNum) {
        this.greyToRedNum = greyToRedNum;
    }

    /**
     * unchangedNum is not derived from the transition counts; it returns only what setUnchangedNum
     * stored, or null.
     */
    public String getUnchangedNum() {
        return unchangedNum;
    }

    public void setUnchangedNum(String unchangedNum) {
        this.unchangedNum = unchangedNum;
    }
}
