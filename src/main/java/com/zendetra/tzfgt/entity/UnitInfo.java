/*
 * Holds a summary record of one enterprise unit as a mutable bean. Each private field is read and
 * written directly by its own getter and setter, with no validation or defaults. All values are
 * Strings except the int num, so dates, coordinates and head counts keep whatever text the caller
 * sets. Every field here also exists in UnitDetail with the same name and type. The two classes
 * are still unrelated, so converting between them means copying field by field.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * Serializable with a JVM-computed serial version, since none is declared. Changing the field list
 * alters that value, so serialized instances of the old shape no longer read back.
 */
public class UnitInfo implements Serializable {
    //id
    private String id;
    //添加时间
    private String addDate;
    //企业名称
    private String qymc;
    //    企业地址
    private String qydz;
    //    企业代码
    private String qydm;
    //   企业联系电话
    private String qylxdh;
    //    派出所id
    private String orgId;
    //    派出所名称
    private String orgName;
    //    启用标志值
    private String statusVal;
    //    启用标志
    private String zxbz;
    //添加用户
    private String addUser;
    //    修改用户
    private String updateUser;
    //    修改时间
    private String updateDate;
    //    企业法人姓名
    private String qyfrxm;
    //   企业法人电话
    private String qyfrlxdh;
    //    经度
    private String lng;
    //    纬度
    private String lat;
    //    片区联动网格
    private String streetName;
    //    片区联动网格编码
    private String orgCode;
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
    //    所属派出所name
    private String pcsName;
    //    审核状态
    private String shzt;
    //    企业经济属性
    private String qyjjsx;
    //    所属行业
    private String sshy;
    //    企经济类型
    private String qyjjlx;
    //    二维码
    private String qrcode;

    /**
     * Kept apart from qrcode; setting either leaves the other untouched.
     */
    private String ewmurl;
    //    绑定时间
    private String bdsj;
    //    绑定人
    private String bdr;

    /**
     * An int, so it reads 0 until setNum is called and cannot signal absence the way the null
     * String fields do.
     */
    private int num;
//    用工数

    private String qyygs;
//    本市用工
    private String qyssfws;
//    外省用工数
    private String qyssfjs;

    /**
     * qylxrxm, qylxrdh and jwh carry no notes; each is stored exactly as passed, null included.
     */
    private String qylxrxm;
    private String qylxrdh;
    /**
     * This class has no jwhName field, so copying a UnitDetail into it drops that value.
     */
    private String jwh;

    /**
     * No accessor derives or formats a value; each returns the field as last set, or null if never
     * set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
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

    public String getQylxdh() {
        return qylxdh;
    }

    public void setQylxdh(String qylxdh) {
        this.qylxdh = qylxdh;
    }

    /**
     * orgName is not looked up from orgId; both are filled separately and can disagree.
     */
    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * statusVal and zxbz are stored separately, so changing zxbz through setZxbz does not refresh
     * statusVal.
     */
    public String getStatusVal() {
        return statusVal;
    }

    public void setStatusVal(String statusVal) {
        this.statusVal = statusVal;
    }

    public String getAddUser() {
        return addUser;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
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
     * lng and lat are free text; callers must parse them and decide how to treat null or
     * non-numeric values.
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

    public String getZczb() {
        return zczb;
    }

    public void setZczb(String zczb) {
        this.zczb = zczb;
    }

    /**
     * clrq, yyksrq and yydqrq carry no format rule. String order equals date order only when all
     * use one zero-padded, year-first layout.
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

    /**
     * pcsName is independent of pcs; setting the id never fills the name.
     */
    public String getPcsName() {
        return pcsName;
    }

    public void setPcsName(String pcsName) {
        this.pcsName = pcsName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    /**
     * streetName and orgCode are separate fields, and no link between them is enforced.
     */
    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * The head-count fields are Strings, so they need parsing before arithmetic and may be null or
     * non-numeric.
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

    public String getJwh() {
        return jwh;
    }

    /**
     * Stores the value unchanged. The bean keeps no history, so a later set overwrites the earlier
     * one.
     */
    public void setJwh(String jwh) {
        this.jwh = jwh;
    }
}
