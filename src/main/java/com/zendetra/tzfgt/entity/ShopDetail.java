/*
 * Holds a read-back record of one shop's details as eighteen String fields. Only id has a setter;
 * the other seventeen have getters alone, so within this class they are never assigned and stay
 * null unless filled some other way. The class is Serializable, so a whole record can be written
 * out and restored with Java serialization.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * Detail of a shop: name dpmc, address dpdz, contact lxrxm/lxrdh/lxrsfzh, org and street.
 */
public class ShopDetail implements Serializable {

    /**
     * This is the fixed stream version for Java serialization; changing it breaks deserialization
     * of instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    private String dpdz;
    private String dpmc;
    private String id;
    private String jwhName;
    /**
     * lat and lng are text, not numbers, so any position use must parse them and must cope with
     * null.
     */
    private String lat;
    private String lng;
    /**
     * The contact fields here use all-lowercase names (lxrdh, lxrxm). ShopInfo also carries
     * lxrDh/lxrXm, which are separate fields and not aliases of these.
     */
    private String lxrdh;
    private String lxrsfzh;
    private String lxrxm;
    private String num;
    private String orgCode;
    private String orgName;
    private String ouNum;
    private String pcsName;
    private String qrcode;
    private String streetName;
    private String updateDate;
    private String zxbz;

    public String getDpdz() {
        return dpdz;
    }

    public String getDpmc() {
        return dpmc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJwhName() {
        return jwhName;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLxrdh() {
        return lxrdh;
    }

    public String getLxrsfzh() {
        return lxrsfzh;
    }

    public String getLxrxm() {
        return lxrxm;
    }

    public String getNum() {
        return num;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOuNum() {
        return ouNum;
    }

    public String getPcsName() {
        return pcsName;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getZxbz() {
        return zxbz;
    }
}
