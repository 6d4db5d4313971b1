/*
 * Holds the full record of one enterprise unit as a mutable bean. Each private field has a direct
 * getter and setter with no validation, defaults or conversion. Every value except the int num is
 * a String, including dates, coordinates, capital and head counts. It carries every field of
 * UnitInfo under the same names and types, plus the dw-prefixed fields, jwhName and qykqktbz.
 * Neither class extends or refers to the other, so moving data between them is a field-by-field
 * copy.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM computes one from the
 * class shape. Adding, removing or retyping a field changes that value, and previously serialized
 * instances then fail to deserialize. All fields are Strings or an int, so serialization needs no
 * further handling.
 */
public class UnitDetail implements Serializable {
    //id
    private String id;
    //添加用户
    private String addUser;
    //添加时间
    private String addDate;
    //    修改用户
    private String updateUser;
    //    修改时间
    private String updateDate;
    //企业名称
    private String qymc;
    //    企业地址
    private String qydz;
    //    企业代码
    private String qydm;
    //    企业法人姓名
    private String qyfrxm;
    //   企业法人电话
    private String qyfrlxdh;
    //    企业联系人姓名
    private String qylxrxm;
    //    企业联系人电话
    private String qylxrdh;
    //   企业联系电话
    private String qylxdh;
    //    经度
    private String lng;
    //    纬度
    private String lat;
    //    片区联动网格
    private String orgId;
    //    注册资本
    private String zczb;
    //    成立日期
    private String clrq;
    //    经营范围
    private String jyfw;
    //    营业开始日期
    private String yyksrq;
    //    营业到期日期
    private String yydqrq;
    //    企业负责人姓名
    private String qyfzrxm;
    //   企业负责人电话
    private String qyfzrlxdh;
    //    所属派出所id
    private String pcs;
    //    审核状态
    private String shzt;
    //    启用标志
    private String zxbz;
    //    企业经济属性
    private String qyjjsx;
    //    所属行业
    private String sshy;
    //    企经济类型
    private String qyjjlx;
    /**
     * Like the other fields from here to dwxq, this carries no note. orgName and orgId are set
     * independently, so one can be present while the other is null.
     */
    private String orgName;
    private String pcsName;
    private String statusVal;
    private String orgCode;
    private String streetName;
    /**
     * qrcode and ewmurl are separate Strings; neither setter builds or updates the other.
     */
    private String qrcode;
    private String ewmurl;
    /**
     * Held as a String, so any time format passes through unchecked.
     */
    private String bdsj;
    private String bdr;
    /**
     * The only primitive field here. It defaults to 0 rather than null, so a bean that never had
     * setNum called reports 0.
     */
    private int num;
    /**
     * dwbm through dwxq exist only in this class, not in UnitInfo, so a copy from a UnitInfo
     * leaves all five null.
     */
    private String dwbm;
    private String dwmc;
    private String dwdh;
    private String fzr;
    private String dwxq;

//    所属居委会名称
    private String jwhName;
//    所属居委会编号
    private String jwh;
//    企业用工数
    private String qyygs;
//    企业本省用工
    private String qyssfws;
//    企业外省用工
    private String qyssfjs;
//    是否开设口区
    private String qykqktbz;

    /**
     * qykqktbz, jwh and jwhName are plain Strings. jwh and jwhName are not linked, so code that
     * sets one must also set the other if readers need both.
     */
    public String getQykqktbz() {
        return qykqktbz;
    }

    public void setQykqktbz(String qykqktbz) {
        this.qykqktbz = qykqktbz;
    }

    public String getJwh() {
        return jwh;
    }

    public void setJwh(String jwh) {
        this.jwh = jwh;
    }

    public String getJwhName() {
        return jwhName;
    }

    public void setJwhName(String jwhName) {
        this.jwhName = jwhName;
    }

    public String getQylxrxm() {
        return qylxrxm;
    }

    public void setQylxrxm(String qylxrxm) {
        this.qylxrxm = qylxrxm;
    }

    public String getQylxrdh() {
        return qylxrdh;
    }

    public void setQylxrdh(String qylxrdh) {
        this.qylxrdh = qylxrdh;
    }

    /**
     * Accessors return the stored reference unchanged. Strings are immutable, so a caller can
     * change the bean only through a setter, never through a returned value.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getQymc() {
        return qymc;
    }

    public void setQymc(String qymc) {
        this.qymc = qymc;
    }

    public String getQydz() {
        return qydz;
    }

    public void setQydz(String qydz) {
        this.qydz = qydz;
    }

    public String getQydm() {
        return qydm;
    }

    public void setQydm(String qydm) {
        this.qydm = qydm;
    }

    public String getQyfrxm() {
        return qyfrxm;
    }

    public void setQyfrxm(String qyfrxm) {
        this.qyfrxm = qyfrxm;
    }

    public String getQyfrlxdh() {
        return qyfrlxdh;
    }

    public void setQyfrlxdh(String qyfrlxdh) {
        this.qyfrlxdh = qyfrlxdh;
    }

    /**
     * Coordinates are Strings, so no numeric range is checked. A caller doing map calculations
     * must parse them and handle null or non-numeric text.
     */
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

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * zczb is stored as text, so the caller must parse it before any sum or comparison.
     */
    public String getZczb() {
        return zczb;
    }

    public void setZczb(String zczb) {
        this.zczb = zczb;
    }

    /**
     * clrq, yyksrq and yydqrq are String dates with no format rule. Comparing them as strings
     * matches date order only when all share one zero-padded, year-first format.
     */
    public String getClrq() {
        return clrq;
    }

    public void setClrq(String clrq) {
        this.clrq = clrq;
    }

    public String getJyfw() {
        return jyfw;
    }

    public void setJyfw(String jyfw) {
        this.jyfw = jyfw;
    }

    public String getYyksrq() {
        return yyksrq;
    }

    public void setYyksrq(String yyksrq) {
        this.yyksrq = yyksrq;
    }

    public String getQylxdh() {
        return qylxdh;
    }

    public void setQylxdh(String qylxdh) {
        this.qylxdh = qylxdh;
    }

    public String getYydqrq() {
        return yydqrq;
    }

    public void setYydqrq(String yydqrq) {
        this.yydqrq = yydqrq;
    }

    public String getQyfzrxm() {
        return qyfzrxm;
    }

    public void setQyfzrxm(String qyfzrxm) {
        this.qyfzrxm = qyfzrxm;
    }

    public String getQyfzrlxdh() {
        return qyfzrlxdh;
    }

    public void setQyfzrlxdh(String qyfzrlxdh) {
        this.qyfzrlxdh = qyfzrlxdh;
    }

    public String getPcs() {
        return pcs;
    }

    public void setPcs(String pcs) {
        this.pcs = pcs;
    }

    public String getZxbz() {
        return zxbz;
    }

    public void setZxbz(String zxbz) {
        this.zxbz = zxbz;
    }

    /**
     * shzt, zxbz and statusVal are independent; changing one through its setter leaves the others
     * as they were.
     */
    public String getShzt() {
        return shzt;
    }

    public void setShzt(String shzt) {
        this.shzt = shzt;
    }

    public String getQyjjsx() {
        return qyjjsx;
    }

    public void setQyjjsx(String qyjjsx) {
        this.qyjjsx = qyjjsx;
    }

    public String getSshy() {
        return sshy;
    }

    public void setSshy(String sshy) {
        this.sshy = sshy;
    }

    public String getQyjjlx() {
        return qyjjlx;
    }

    public void setQyjjlx(String qyjjlx) {
        this.qyjjlx = qyjjlx;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPcsName() {
        return pcsName;
    }

    public void setPcsName(String pcsName) {
        this.pcsName = pcsName;
    }

    public String getStatusVal() {
        return statusVal;
    }

    public void setStatusVal(String statusVal) {
        this.statusVal = statusVal;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getEwmurl() {
        return ewmurl;
    }

    public void setEwmurl(String ewmurl) {
        this.ewmurl = ewmurl;
    }

    public String getBdsj() {
        return bdsj;
    }

    public void setBdsj(String bdsj) {
        this.bdsj = bdsj;
    }

    public String getBdr() {
        return bdr;
    }

    public void setBdr(String bdr) {
        this.bdr = bdr;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * qyygs, qyssfws and qyssfjs are Strings, so they need parsing before any arithmetic and may
     * be null or non-numeric.
     */
    public String getQyygs() {
        return qyygs;
    }

    public void setQyygs(String qyygs) {
        this.qyygs = qyygs;
    }

    public String getQyssfws() {
        return qyssfws;
    }

    public void setQyssfws(String qyssfws) {
        this.qyssfws = qyssfws;
    }

    public String getQyssfjs() {
        return qyssfjs;
    }

    public void setQyssfjs(String qyssfjs) {
        this.qyssfjs = qyssfjs;
    }

    public String getDwbm() {
        return dwbm;
    }

    public void setDwbm(String dwbm) {
        this.dwbm = dwbm;
    }

    public String getDwmc() {
        return dwmc;
    }

    public void setDwmc(String dwmc) {
        this.dwmc = dwmc;
    }

    public String getDwdh() {
        return dwdh;
    }

    public void setDwdh(String dwdh) {
        this.dwdh = dwdh;
    }

    public String getFzr() {
        return fzr;
    }

    public void setFzr(String fzr) {
        this.fzr = fzr;
    }

    public String getDwxq() {
        return dwxq;
    }

    /**
     * Stores the reference as given; passing null clears the value.
     */
    public void setDwxq(String dwxq) {
        this.dwxq = dwxq;
    }
}
