package com.zendetra.tzfgt.entity;

/**
 * A domestic hotel guest read from an ID card (name xm, sex xb, nation mz, birth date csrq,
 * address zz, ID number zjhm, room fh, check-in time rzsj, phone lxdh, photo picString).
 */
public class HotelDomesticGuest {

    private String csrq;
    private String fh;
    private String lxdh;
    private String mz;
    private String picString;
    private String rzsj;
    private String xb;
    private String xm;
    private String zjhm;
    private String zz;

    public String getCsrq() {
        return csrq;
    }

    public String getFh() {
        return fh;
    }

    public String getLxdh() {
        return lxdh;
    }

    public String getMz() {
        return mz;
    }

    public String getPicString() {
        return picString;
    }

    public String getRzsj() {
        return rzsj;
    }

    public String getXb() {
        return xb;
    }

    public String getXm() {
        return xm;
    }

    public String getZjhm() {
        return zjhm;
    }

    public String getZz() {
        return zz;
    }
}
