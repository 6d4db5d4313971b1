/*
 * Carries one staff member's personal, residence and employment data as plain String fields, used
 * both to read a record back and to send one. Most fields have a getter and a setter, but some can
 * only be read and a few can only be written. Every value is text, so dates and codes are neither
 * parsed nor validated here, and any unset field reads as null.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * An employee of a unit or shop (the migrant fields: name xm, ID sfzh, phone lxdh, ...).
 */
public class StaffInfo implements Serializable {

    /**
     * This is the fixed stream version for Java serialization; changing it makes instances
     * serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * addDate, like dpmc, lzrq, photo, qymc and url, has a getter but no setter, so within this
     * class it is only ever read.
     */
    private String addDate;
    private String cszy;
    private String dpmc;
    /**
     * eid can be set, while eName has a getter only. They are separate fields, so setEid never
     * fills eName.
     */
    private String eid;
    private String hksx;
    private String hkxz;
    private String hmcmyy;
    private String houseId;
    private String hyzk;
    private String id;
    private String lxdh;
    private String lzrq;
    private String mffd;
    private String mz;
    private String mzt;
    private String photo;
    private String qlzddtgkrylb;
    private String qymc;
    private String roomId;
    /**
     * roomNum has only a getter while roomId has both, so a caller can set the room by its id here
     * but not by its number.
     */
    private String roomNum;
    private String rylb;
    /**
     * rzrq and rzrqStr are independent fields, and only rzrqStr has a setter. A date written
     * through setRzrqStr therefore leaves getRzrq unchanged.
     */
    private String rzrq;
    private String rzrqStr;
    private String sfqyss;
    /**
     * sfzh and sfzhValue follow the same split: sfzh can be set, while sfzhValue can only be read
     * and is never derived from sfzh.
     */
    private String sfzh;
    private String sfzhValue;
    private String sid;
    private String url;
    private String whcd;
    /**
     * xbVal is separate from xb and has no setter, so calling setXb does not change what getXbVal
     * returns.
     */
    private String xb;
    private String xbVal;
    private String xm;
    private String zslb;
    private String zzdz;
    private String zzmm;
    private String zzsy;
    private String eName;
    private String epdId;
    private String fileId;
    private String shzt;
    /**
     * epdId, fileId, shzt and spdId have setters and no getters, so values stored in them are
     * never read back by this class.
     */
    private String spdId;

    public String getAddDate() {
        return addDate;
    }

    public String getCszy() {
        return cszy;
    }

    public void setCszy(String cszy) {
        this.cszy = cszy;
    }

    public String getDpmc() {
        return dpmc;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getHksx() {
        return hksx;
    }

    public void setHksx(String hksx) {
        this.hksx = hksx;
    }

    public String getHkxz() {
        return hkxz;
    }

    public void setHkxz(String hkxz) {
        this.hkxz = hkxz;
    }

    public String getHmcmyy() {
        return hmcmyy;
    }

    public void setHmcmyy(String hmcmyy) {
        this.hmcmyy = hmcmyy;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHyzk() {
        return hyzk;
    }

    public void setHyzk(String hyzk) {
        this.hyzk = hyzk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getLzrq() {
        return lzrq;
    }

    public String getMffd() {
        return mffd;
    }

    public void setMffd(String mffd) {
        this.mffd = mffd;
    }

    public String getMz() {
        return mz;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    public String getMzt() {
        return mzt;
    }

    public void setMzt(String mzt) {
        this.mzt = mzt;
    }

    public String getPhoto() {
        return photo;
    }

    public String getQlzddtgkrylb() {
        return qlzddtgkrylb;
    }

    public String getQymc() {
        return qymc;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public String getRylb() {
        return rylb;
    }

    public void setRylb(String rylb) {
        this.rylb = rylb;
    }

    public String getRzrq() {
        return rzrq;
    }

    public String getRzrqStr() {
        return rzrqStr;
    }

    public void setRzrqStr(String rzrqStr) {
        this.rzrqStr = rzrqStr;
    }

    public String getSfqyss() {
        return sfqyss;
    }

    public void setSfqyss(String sfqyss) {
        this.sfqyss = sfqyss;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public String getSfzhValue() {
        return sfzhValue;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUrl() {
        return url;
    }

    public String getWhcd() {
        return whcd;
    }

    public void setWhcd(String whcd) {
        this.whcd = whcd;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getXbVal() {
        return xbVal;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getZslb() {
        return zslb;
    }

    public void setZslb(String zslb) {
        this.zslb = zslb;
    }

    public String getZzdz() {
        return zzdz;
    }

    public void setZzdz(String zzdz) {
        this.zzdz = zzdz;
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

    /**
     * The getter is spelled geteName, with a lowercase e after get, which matches the field name
     * letter for letter; renaming either the field or the getter changes the accessor name that
     * callers use.
     */
    public String geteName() {
        return eName;
    }

    public void setEpdId(String epdId) {
        this.epdId = epdId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setShzt(String shzt) {
        this.shzt = shzt;
    }

    public void setSpdId(String spdId) {
        this.spdId = spdId;
    }
}
