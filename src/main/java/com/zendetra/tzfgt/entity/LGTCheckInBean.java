/*
 * Models one check-in record as mutable text fields plus three child lists, with a getter and
 * setter for each and an ordering by rzfh. compareTo turns rzfh into an int through rzfhValue, so
 * sorting a list of these beans orders them by that number and moves blank ones to the end.
 * getRzfh returns a placeholder for blank values instead, so the ordering and callers of the
 * getter see different values for the same field. Apart from rzfh, nothing is parsed, checked or
 * copied: each setter stores what it is given and each other getter returns it.
 */
package com.zendetra.tzfgt.entity;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Equality under this ordering depends on rzfh alone. Two records with the same rzfh, or with both
 * blank, compare as 0 even if every other field differs, so a TreeSet or TreeMap built on it would
 * keep only one of them.
 */
public class LGTCheckInBean implements Serializable, Comparable<LGTCheckInBean>{

    /**
     * Kept apart from exampleId, houseId, roomId and tenantRelationId; the class does not link or
     * check any of these identifiers against each other.
     */
    private String id;
    private String exampleId;//实例ID
    private String houseId;//houseID
    private String roomId;
    private String fileId;//缩略图附件id
    private String url;//缩略图URL
    private String policeNo;//警号
    private String pname;//派出所民警姓名
    private String lkbz;//留宿标志
    private String lksj;//留宿时间
    private String isLegal;//是否为法定代表人
    private String unitName;//派出所名称
    private String ip;//ip
    /**
     * Must be null, blank or plain decimal int text such as "12" for compareTo to work; anything
     * else makes parsing throw when the bean is compared.
     */
    private String rzfh;
    private String level;//红黄路标
    private String cityNo;//二级派出所代码

    /**
     * Reached through getThumbNailPath and setThumbNailPath, whose names capitalize the N unlike
     * this field, so code that matches accessors to fields by name will see two different
     * spellings.
     */
    private String thumbnailPath;
    private String zxlxVal;//注销理由
    private String zxbz;//注销标志
    //租客人员关系id
    private String tenantRelationId;
    //与房主
    private String relation;
    /**
     * Set and read independently of relation; nothing here keeps the two in step.
     */
    private String relationVal;

    private String addDate;
    private String addUser;
    private String bm;
    private String djrq;

    /**
     * Every personal and work field from here on is plain text; the class stores and returns it as
     * given and never parses, trims or checks a format.
     */
    private String xm;
    private String xb;
    private String csrq;
    private String mz;
    private String sfzh;
    private String hksx;
    private String gzcs;
    private String whcd;
    private String hkxz;
    private String zzdz;
    private String lxdh;
    private String jwh;
    private String cszy;
    private String dqrq;
    private String pcs;
    private String pcsName;
    private String jwhName;
    private String bz;//备注
    private String zxyy;//注销原因
    private String reason;
    private String zxrq;//注销日期
    private String mffd;//民风风貌
    private String mzt;//民族团
    private String hmcmyy;//红名残名原因
    private String fzxm;
    private String fzsfzh;
    private String fzlxdh;
    private String gzdz;

    private String gzdwfzr;
    private String dwdh;
    private String zcjsdj;
    private String gsbx;
    private String potx;
    private String syubx;
    private String ysynhs;
    private String ysynvhs;
    private String hybycs;
    private String hyzjbh;
    private String hyzk;
    private String ylbx;
    private String yilbx;
    private String sybx;

    private String zzcs;//暂住城市
    private String zzsy;

    private String ldhtqk;
    private String peopleInDate;
    private String lgtResult;
    private String status;//审核状态
    private String submitTime;//申请时间

    /**
     * 希望同住的其他社会人员
     */
    private List<LGTCompanyWithPeopleBean> lfppList;
    /**
     * 租客 - 存宿信息
     */
    private List<LgtPeopleTogether> lptList;

    /**
     * 存宿信息
     */
    private List<RoomRentMsg> rrmList;

    public String getRelationVal() {
        return relationVal;
    }

    public void setRelationVal(String relationVal) {
        this.relationVal = relationVal;
    }


    // 按rzfh的数值大小比较
    @Override
    public int compareTo(LGTCheckInBean o) {
        // Both sides read the raw field; an unset or blank rzfh sorts after every numeric one.
        int rzfh2 = rzfhValue(this.rzfh);
        // The raw field is read rather than getRzfh, whose placeholder "暂无" would not parse.
        int rzfh3 = rzfhValue(o.rzfh);
        // An explicit three-way test is used instead of rzfh2 - rzfh3. If a blank side maps to
        // Integer.MAX_VALUE and the other is -1, the subtraction would overflow to a negative
        // value and put the blank record first. Worked example: rzfh "3" against "12" gives 3 <
        // 12, so -1, a numeric order where string order would have put "12" first.
        return rzfh2 < rzfh3 ? - 1 : (rzfh2 == rzfh3 ? 0 : 1);
    }

    /**
     * Null, empty or whitespace-only text maps to Integer.MAX_VALUE so it sorts last; a stored
     * "2147483647" therefore ties with a blank value. Other text goes to Integer.parseInt, which
     * does not trim, so " 5" passes the blank check yet throws NumberFormatException, as does any
     * non-digit text.
     */
    private static int rzfhValue(String rzfh) {
        return StringUtils.isNotBlank(rzfh) ? Integer.parseInt(rzfh) : Integer.MAX_VALUE;
    }

    public String getLdhtqk() {
        return ldhtqk;
    }

    public void setLdhtqk(String ldhtqk) {
        this.ldhtqk = ldhtqk;
    }

    public String getPeopleInDate() {
        return peopleInDate;
    }

    public void setPeopleInDate(String peopleInDate) {
        this.peopleInDate = peopleInDate;
    }

    public String getLgtResult() {
        return lgtResult;
    }

    public void setLgtResult(String lgtResult) {
        this.lgtResult = lgtResult;
    }

    public String getThumbNailPath() {
        return thumbnailPath;
    }

    /**
     * Writes thumbnailPath; the parameter name follows the accessor spelling, not the field's.
     */
    public void setThumbNailPath(String thumbNailPath) {
        this.thumbnailPath = thumbNailPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getLkbz() {
        return lkbz;
    }

    public void setLkbz(String lkbz) {
        this.lkbz = lkbz;
    }

    public String getLksj() {
        return lksj;
    }

    public void setLksj(String lksj) {
        this.lksj = lksj;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this bean; it is null until setRrmList runs.
     */
    public List<RoomRentMsg> getRrmList() {
        return rrmList;
    }

    /**
     * Keeps the caller's list reference; later changes to that list remain visible through
     * getRrmList.
     */
    public void setRrmList(List<RoomRentMsg> rrmList) {
        this.rrmList = rrmList;
    }

    public String getZxlxVal() {
        return zxlxVal;
    }

    public void setZxlxVal(String zxlxVal) {
        this.zxlxVal = zxlxVal;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getZxbz() {
        return zxbz;
    }

    public void setZxbz(String zxbz) {
        this.zxbz = zxbz;
    }

    public String getTenantRelationId() {
        return tenantRelationId;
    }

    public void setTenantRelationId(String tenantRelationId) {
        this.tenantRelationId = tenantRelationId;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getIsLegal() {
        return isLegal;
    }

    public void setIsLegal(String isLegal) {
        this.isLegal = isLegal;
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

    public String getZxyy() {
        return zxyy;
    }

    public void setZxyy(String zxyy) {
        this.zxyy = zxyy;
    }

    public String getZxrq() {
        return zxrq;
    }

    public void setZxrq(String zxrq) {
        this.zxrq = zxrq;
    }

    public String getMffd() {
        return mffd;
    }

    public void setMffd(String mffd) {
        this.mffd = mffd;
    }

    public String getMzt() {
        return mzt;
    }

    public void setMzt(String mzt) {
        this.mzt = mzt;
    }

    public String getHmcmyy() {
        return hmcmyy;
    }

    public void setHmcmyy(String hmcmyy) {
        this.hmcmyy = hmcmyy;
    }

    public String getCityNo() {
        return cityNo;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getFzsfzh() {
        return fzsfzh;
    }

    public void setFzsfzh(String fzsfzh) {
        this.fzsfzh = fzsfzh;
    }

    public String getFzlxdh() {
        return fzlxdh;
    }

    public void setFzlxdh(String fzlxdh) {
        this.fzlxdh = fzlxdh;
    }

    public String getFzxm() {
        return fzxm;
    }

    public void setFzxm(String fzxm) {
        this.fzxm = fzxm;
    }

    public String getZzcs() {
        return zzcs;
    }

    public void setZzcs(String zzcs) {
        this.zzcs = zzcs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Never returns null or blank. A copy made with setRzfh(getRzfh()) therefore stores the
     * placeholder, and compareTo on that copy then throws because the placeholder is not a number.
     */
    public String getRzfh() {
        return StringUtils.isNotBlank(rzfh) ? rzfh : "暂无";
    }

    /**
     * Stores the value without checking it; the number is only parsed when compareTo runs.
     */
    public void setRzfh(String rzfh) {
        this.rzfh = rzfh;
    }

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

    public String getHkxz() {
        return hkxz;
    }

    public void setHkxz(String hkxz) {
        this.hkxz = hkxz;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getDjrq() {
        return djrq;
    }

    public void setDjrq(String djrq) {
        this.djrq = djrq;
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

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPoliceNo() {
        return policeNo;
    }

    public void setPoliceNo(String policeNo) {
        this.policeNo = policeNo;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    /**
     * Reads zzzh, which is declared after the methods near the end of the class; Java field access
     * does not depend on declaration order.
     */
    public String getZzzh() {
        return zzzh;
    }

    public void setZzzh(String zzzh) {
        this.zzzh = zzzh;
    }

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getCsrq() {
        return csrq;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getMz() {
        return mz;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    public String getHksx() {
        return hksx;
    }

    public void setHksx(String hksx) {
        this.hksx = hksx;
    }

    public String getWhcd() {
        return whcd;
    }

    public void setWhcd(String whcd) {
        this.whcd = whcd;
    }

    public String getHyzk() {
        return hyzk;
    }

    public void setHyzk(String hyzk) {
        this.hyzk = hyzk;
    }

    public String getZzmm() {
        return zzmm;
    }

    public void setZzmm(String zzmm) {
        this.zzmm = zzmm;
    }

    public String getZzsy() {
        return zzsy;
    }

    public void setZzsy(String zzsy) {
        this.zzsy = zzsy;
    }

    public String getCszy() {
        return cszy;
    }

    public void setCszy(String cszy) {
        this.cszy = cszy;
    }


    public String getDqrq() {
        return dqrq;
    }

    public void setDqrq(String dqrq) {
        this.dqrq = dqrq;
    }

    public String getKkbz() {
        return kkbz;
    }

    public void setKkbz(String kkbz) {
        this.kkbz = kkbz;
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

    public String getZzdz() {
        return zzdz;
    }

    public void setZzdz(String zzdz) {
        this.zzdz = zzdz;
    }

    public String getGzcs() {
        return gzcs;
    }

    public void setGzcs(String gzcs) {
        this.gzcs = gzcs;
    }


    public String getGzdz() {
        return gzdz;
    }

    public void setGzdz(String gzdz) {
        this.gzdz = gzdz;
    }

    public String getGzdwfzr() {
        return gzdwfzr;
    }

    public void setGzdwfzr(String gzdwfzr) {
        this.gzdwfzr = gzdwfzr;
    }


    public String getDwdh() {
        return dwdh;
    }

    public void setDwdh(String dwdh) {
        this.dwdh = dwdh;
    }


    public String getZcjsdj() {
        return zcjsdj;
    }

    public void setZcjsdj(String zcjsdj) {
        this.zcjsdj = zcjsdj;
    }

    public String getYlbx() {
        return ylbx;
    }

    public void setYlbx(String ylbx) {
        this.ylbx = ylbx;
    }

    public String getYilbx() {
        return yilbx;
    }

    public void setYilbx(String yilbx) {
        this.yilbx = yilbx;
    }

    public String getSybx() {
        return sybx;
    }

    public void setSybx(String sybx) {
        this.sybx = sybx;
    }

    public String getGsbx() {
        return gsbx;
    }

    public void setGsbx(String gsbx) {
        this.gsbx = gsbx;
    }

    public String getSyubx() {
        return syubx;
    }

    public void setSyubx(String syubx) {
        this.syubx = syubx;
    }

    public String getPotx() {
        return potx;
    }

    public void setPotx(String potx) {
        this.potx = potx;
    }

    public String getYsynhs() {
        return ysynhs;
    }

    public void setYsynhs(String ysynhs) {
        this.ysynhs = ysynhs;
    }

    public String getYsynvhs() {
        return ysynvhs;
    }

    public void setYsynvhs(String ysynvhs) {
        this.ysynvhs = ysynvhs;
    }


    public String getHybycs() {
        return hybycs;
    }

    public void setHybycs(String hybycs) {
        this.hybycs = hybycs;
    }

    public String getHyzjbh() {
        return hyzjbh;
    }

    public void setHyzjbh(String hyzjbh) {
        this.hyzjbh = hyzjbh;
    }

    /**
     * Same pattern: photo is declared further down, next to zzzh, zzmm and kkbz.
     */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * status and submitTime are free text here; this class enforces no set of allowed values and
     * no time format.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getExampleId() {
        return exampleId;
    }

    public void setExampleId(String exampleId) {
        this.exampleId = exampleId;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Like getRrmList, this returns the live list and yields null when nothing was set.
     */
    public List<LGTCompanyWithPeopleBean> getLfppList() {
        return lfppList;
    }

    public void setLfppList(List<LGTCompanyWithPeopleBean> lfppList) {
        this.lfppList = lfppList;
    }

    /**
     * Also the live reference; an empty list and an unset null list stay distinct to callers.
     */
    public List<LgtPeopleTogether> getLptList() {
        return lptList;
    }

    public void setLptList(List<LgtPeopleTogether> lptList) {
        this.lptList = lptList;
    }

    /**
     * Declared after the accessors but part of the same field set; getPhoto and setPhoto are its
     * only users here.
     */
    private String photo;//照片路径

    private String zzzh;//暂住证号
    private String zzmm;//政治面貌
    private String kkbz;

    /**
     * Leaves every field null, so every getter except getRzfh returns null until a setter runs;
     * getRzfh returns its placeholder.
     */
    public LGTCheckInBean() {
    }


}
